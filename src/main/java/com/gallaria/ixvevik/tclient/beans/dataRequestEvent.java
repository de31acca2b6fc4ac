/*
 * An event that carries only its source; it is passed to both dataRequestListener callbacks.
 */
package com.gallaria.ixvevik.tclient.beans;

import java.util.EventObject;

public class dataRequestEvent extends EventObject {

    public dataRequestEvent(Object source) {
        super(source);
    }
}
