/*
 * Reports each mouse press to mainForm.handleUserActivity without passing on the event; clicks and
 * releases are not reported.
 */
package com.gallaria.ixvevik.tclient;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class UserActivityMousePressAdapter extends MouseAdapter {
    final mainForm owner;

    UserActivityMousePressAdapter(mainForm form) {
        owner = form;
    }

    public void mousePressed(MouseEvent e) {
        owner.handleUserActivity();
    }
}
