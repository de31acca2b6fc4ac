// Stand-in for the outside FTP client library's com.fenmedor.ftp.ControlConnectionEvent: one command sent
// or reply received on the control connection.
package com.fenmedor.ftp;

import java.util.EventObject;

public class ControlConnectionEvent extends EventObject {

    private final String message;

    public ControlConnectionEvent(Object source, String message) {
        super(source);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
