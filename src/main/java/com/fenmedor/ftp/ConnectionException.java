package com.fenmedor.ftp;

/**
 * This class represents an exception which is thrown when there is an error
 * while connection is opened between FTP client and FTP server.
 *
 */
public class ConnectionException extends Exception {


    /*************************************************
     * CONSTRUCTORS - PUBLIC
     ************************************************/

    /**
     * Creates new connection exception object.
     */
    public ConnectionException() {
    }


    /**
     * Creates new connection exception object with specified message.
     *
     * @param message exception message
     */
    public ConnectionException(String message) {
        // Exception keeps the message and getMessage returns it. The no-argument constructor
        // leaves the message null.
        super(message);
    }
}
