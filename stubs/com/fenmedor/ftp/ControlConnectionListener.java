// Stand-in for the outside FTP client library's com.fenmedor.ftp.ControlConnectionListener: told of each
// command DefaultFTPClient sends (passwords masked) and each reply it receives.
package com.fenmedor.ftp;

import java.util.EventListener;

public interface ControlConnectionListener extends EventListener {
    void commandSent(ControlConnectionEvent event);
    void replyReceived(ControlConnectionEvent event);
}
