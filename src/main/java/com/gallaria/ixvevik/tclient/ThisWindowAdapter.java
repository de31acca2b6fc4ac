/*
 * Relays window opened and activated events to mainForm's this_windowOpened and
 * this_windowActivated; other window events use WindowAdapter's empty defaults.
 */
package com.gallaria.ixvevik.tclient;

import java.awt.event.WindowEvent;

class ThisWindowAdapter extends java.awt.event.WindowAdapter {
    final mainForm owner;

    ThisWindowAdapter(mainForm form) {
        owner = form;
    }

    public void windowOpened(WindowEvent e) {
        owner.this_windowOpened(e);
    }

    public void windowActivated(java.awt.event.WindowEvent e) {
        owner.this_windowActivated(e);
    }
}
