/*
 * Reports both presses and clicks to mainForm.handleUserActivity, so one ordinary click calls it
 * twice: once on press, again on click.
 */
package com.gallaria.ixvevik.tclient;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class UserActivityPressAndClickAdapter extends MouseAdapter {
    final mainForm owner;

    UserActivityPressAndClickAdapter(mainForm form) {
        owner = form;
    }

    public void mousePressed(MouseEvent e) {
        owner.handleUserActivity();
    }

    public void mouseClicked(MouseEvent e) {
        owner.handleUserActivity();
    }
}
