// Stand-in for the outside FTP server's templar.ftp.server.ftp.usermanager.VirtualDirectory: a user's
// home directory and write permission, handed on to Apache FtpServer by FtpServer's user manager.
package templar.ftp.server.ftp.usermanager;

import java.io.File;

public class VirtualDirectory {

    private String rootDir = "/";
    private boolean writePermission;

    /** The home directory as set, relative paths resolving against user.dir. */
    public String getRootDirectory() {
        return rootDir;
    }

    public void setRootDirectory(File root) {
        rootDir = root.getPath();
    }

    public boolean getWritePermission() {
        return writePermission;
    }

    public void setWritePermission(boolean perm) {
        writePermission = perm;
    }
}
