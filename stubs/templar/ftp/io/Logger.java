// Stand-in for the outside FTP server's templar.ftp.io.Logger: the logger the embedded FTP server
// (templar.ftp.server.ftp.FtpServer over Apache FtpServer) reports through; the configured class extends it.
package templar.ftp.io;

public abstract class Logger {
    public abstract void info(String msg);
    public abstract void error(Throwable th);
}
