// Stand-in for the outside FTP client library's com.fenmedor.ftp.FTPConnectionListener: the listener type
// the FTPClient interface names; the project registers none.
package com.fenmedor.ftp;

import java.util.EventListener;

public interface FTPConnectionListener extends EventListener {
}
