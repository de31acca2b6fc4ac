/*
 * Reports each mouse drag to mainForm.handleUserActivity without passing on the event; plain moves
 * are not reported.
 */
package com.gallaria.ixvevik.tclient;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class UserActivityMouseDragAdapter extends MouseMotionAdapter {
    final mainForm owner;

    UserActivityMouseDragAdapter(mainForm form) {
        owner = form;
    }

    public void mouseDragged(MouseEvent e) {
        owner.handleUserActivity();
    }
}
