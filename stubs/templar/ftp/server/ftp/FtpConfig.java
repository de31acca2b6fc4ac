// Stand-in for the outside FTP server's templar.ftp.server.ftp.FtpConfig: the configuration handed to
// the user manager; only the configured logger is asked for.
package templar.ftp.server.ftp;

import templar.ftp.io.Logger;

public class FtpConfig {

    private final Logger logger;

    public FtpConfig(Logger logger) {
        this.logger = logger;
    }

    public Logger getLogger() {
        return logger;
    }
}
