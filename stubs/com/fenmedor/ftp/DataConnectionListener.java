// Stand-in for the outside FTP client library's com.fenmedor.ftp.DataConnectionListener: the listener type
// the FTPClient interface names; the project registers none.
package com.fenmedor.ftp;

import java.util.EventListener;

public interface DataConnectionListener extends EventListener {
}
