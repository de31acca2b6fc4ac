/*
 * Forwards mouse presses and clicks to the owning mainForm's Results_mousePressed and
 * Results_mouseClicked handlers, passing the event unchanged.
 */
package com.gallaria.ixvevik.tclient;

import java.awt.event.MouseEvent;

class ResultsMouseAdapter extends java.awt.event.MouseAdapter {
    final mainForm owner;

    ResultsMouseAdapter(mainForm form) {
        owner = form;
    }

    public void mousePressed(MouseEvent e) {
        owner.Results_mousePressed(e);
    }

    public void mouseClicked(MouseEvent e) {
        owner.Results_mouseClicked(e);
    }
}
