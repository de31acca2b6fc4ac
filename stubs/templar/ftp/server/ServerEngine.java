// Stand-in for the outside FTP server's templar.ftp.server.ServerEngine: the running server, over
// Apache FtpServer 1.2.1 (org.apache.ftpserver.FtpServer).
package templar.ftp.server;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.ftplet.FtpException;

public class ServerEngine {

    private final FtpServer server;

    public ServerEngine(FtpServer server) {
        this.server = server;
    }

    /** Binds the listener and starts accepting connections. */
    public void start() throws FtpException {
        server.start();
    }

    /** Closes the listener and every open session. */
    public void stop() {
        if (!server.isStopped()) {
            server.stop();
        }
    }
}
