// Stand-in for the outside FTP server's templar.ftp.io.Logger: the logger the embedded FTP server
// (templar.ftp.server.ftp.FtpServer over Apache FtpServer) reports through; the configured class extends it.
package templar.ftp.io;

public abstract class Logger {
    public abstract int getLogLevel();
    public abstract void setLogLevel(int level);
    public abstract void debug(String msg);
    public abstract void info(String msg);
    public abstract void warn(String msg);
    public abstract void error(String msg);
    public abstract void debug(Throwable th);
    public abstract void info(Throwable th);
    public abstract void warn(Throwable th);
    public abstract void error(Throwable th);
    public abstract void write(int level, Throwable th);
    public abstract void dispose();
}
