// Stand-in for the outside FTP server's templar.ftp.server.ftp.usermanager.UserManager: the base of the
// configured user manager (FtpServer.server.config.user.manager), which FtpServer hands Apache
// FtpServer's user look-ups and logins on to.
package templar.ftp.server.ftp.usermanager;

import java.util.Collection;

import templar.ftp.server.ftp.FtpConfig;

public abstract class UserManager {

    private final FtpConfig config;

    public UserManager(FtpConfig cfg) throws Exception {
        config = cfg;
    }

    public FtpConfig getConfig() {
        return config;
    }

    public abstract void save(User user) throws Exception;
    public abstract void delete(String name) throws Exception;
    /** Returns null if there is no such user. */
    public abstract User getUserByName(String name);
    /** The login names, as Strings. */
    public abstract Collection getAllUserNames();
    public abstract boolean doesExist(String name);
    public abstract boolean authenticate(String user, String password);
}
