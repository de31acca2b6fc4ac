// Stand-in for the outside FTP client library's com.fenmedor.ftp.RemoteFile: a file or directory on the
// FTP server, as DefaultFTPClient and the list parser hand them out.
package com.fenmedor.ftp;

public interface RemoteFile {
    /** The last part of the path. */
    String getName();
    /** The path as given to or read from the server. */
    String getPath();
    boolean isFile();
    /** Milliseconds since 1970, 0 when not known. */
    long getLastModified();
}
