/*
 * Reports each key press to mainForm.handleUserActivity without passing on the event; key releases
 * are ignored.
 */
package com.gallaria.ixvevik.tclient;

import java.awt.event.KeyEvent;

class UserActivityKeyAdapter extends java.awt.event.KeyAdapter {
    final mainForm owner;

    UserActivityKeyAdapter(mainForm form) {
        owner = form;
    }

    public void keyPressed(KeyEvent event) {
        owner.handleUserActivity();
    }
}
