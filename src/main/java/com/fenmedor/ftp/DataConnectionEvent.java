package com.fenmedor.ftp;

import java.util.EventObject;

/**
 * An object of this class is generated when data is being uploaded or
 * downloaded over data connection.
 *
 */
public class DataConnectionEvent extends EventObject {

    /**
     * This id is used for sending data over data connection.
     */
    public final static int  SEND = 1;

    /**
     * This id is used for receiving data over data connection.
     */
    public final static int  RECEIVE = 2;


    /*************************************************
     * INSTANCE VARIABLES - PRIVATE
     ************************************************/

    private int id = 0;
    /**
     * A long, so running totals above 2,147,483,647 bytes do not overflow.
     */
    private long bytesTransferred = 0;


    /*************************************************
     * CONSTRUCTORS - PUBLIC
     ************************************************/

    /**
     * Creates new data connection event object for specified source, id
     * and bytes transferred.
     *
     * @param source event source
     * @param id event id
     * @param bytesTransferred number of bytes transferred till now
     */
    public DataConnectionEvent(Object source, int id, long bytesTransferred) {
        // EventObject throws IllegalArgumentException when the source is null.
        super(source);
        // The id is stored as given and is not checked against SEND or RECEIVE.
        this.id = id;
        this.bytesTransferred = bytesTransferred;
    }


    /**
     * Returns event id.
     *
     * @return event id
     */
    public int getId() {
        return id;
    }


    /**
     * Returns number of bytes transferred till now.
     *
     * @return number of bytes transferred
     */
    public long getBytesTransferred() {
        return bytesTransferred;
    }


    /**
     * Returns string representation of this object.
     *
     * @return string representation of this object
     */
    public String toString() {
        // Prints the numeric id, for example "Type: 2 Bytes Transferred: 4096" for a receive
        // event.
        return (new StringBuffer()).append("Type: ").append(id).
            append(" Bytes Transferred: ").append(bytesTransferred).toString();
    }

}
