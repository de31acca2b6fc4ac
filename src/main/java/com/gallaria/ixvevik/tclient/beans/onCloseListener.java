/*
 * Declares two listener callbacks, each receiving an onCloseEvent that carries its source object.
 */
package com.gallaria.ixvevik.tclient.beans;

import java.util.EventListener;

/**
 * Listener interface for onCloseEvents.
 */

public interface onCloseListener extends EventListener
{
    public void onClose(onCloseEvent e);
    public void dataChanged(onCloseEvent e);
}
