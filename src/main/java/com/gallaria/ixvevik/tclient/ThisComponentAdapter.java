/*
 * Relays component resize and move events to mainForm's this_componentResized and
 * this_componentMoved; shown and hidden events are ignored.
 */
package com.gallaria.ixvevik.tclient;

import java.awt.event.ComponentEvent;

class ThisComponentAdapter extends java.awt.event.ComponentAdapter {
    final mainForm owner;

    ThisComponentAdapter(mainForm form) {
        owner = form;
    }

    public void componentResized(ComponentEvent e) {
        owner.this_componentResized(e);
    }

    public void componentMoved(ComponentEvent e) {
        owner.this_componentMoved(e);
    }
}
