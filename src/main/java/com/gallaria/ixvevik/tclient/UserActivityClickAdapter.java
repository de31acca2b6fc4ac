/*
 * Reports each mouse click to mainForm.handleUserActivity without passing the event along; presses
 * and releases are not reported.
 */
package com.gallaria.ixvevik.tclient;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class UserActivityClickAdapter extends MouseAdapter {
    final mainForm owner;

    UserActivityClickAdapter(mainForm form) {
        owner = form;
    }

    public void mouseClicked(MouseEvent event) {
        owner.handleUserActivity();
    }
}
