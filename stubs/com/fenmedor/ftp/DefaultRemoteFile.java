// Stand-in for the outside FTP client library's com.fenmedor.ftp.DefaultRemoteFile: a remote path with
// optional listing details.
package com.fenmedor.ftp;

public class DefaultRemoteFile implements RemoteFile {

    private final String path;
    private final boolean directory;
    private final long lastModified;

    public DefaultRemoteFile(String path) {
        this(path, false, 0);
    }

    public DefaultRemoteFile(String path, boolean directory, long lastModified) {
        this.path = path;
        this.directory = directory;
        this.lastModified = lastModified;
    }

    public String getName() {
        String p = path;
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.substring(p.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public boolean isFile() {
        return !directory;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String toString() {
        return path;
    }
}
