/*
 * Implementers must provide both callbacks, each of which receives a dataRequestEvent that holds
 * nothing but its source.
 */
package com.gallaria.ixvevik.tclient.beans;

import java.util.EventListener;

public interface dataRequestListener extends EventListener {

    public void dataChanged(dataRequestEvent e);
    public void newEvent1(dataRequestEvent e);
}
