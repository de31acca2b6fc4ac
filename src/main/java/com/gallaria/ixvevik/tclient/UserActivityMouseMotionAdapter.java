/*
 * Reports each mouse move to mainForm.handleUserActivity without passing on the event; drags are
 * not reported here.
 */
package com.gallaria.ixvevik.tclient;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class UserActivityMouseMotionAdapter extends MouseMotionAdapter {
    final mainForm owner;

    UserActivityMouseMotionAdapter(mainForm form) {
        owner = form;
    }

    public void mouseMoved(MouseEvent event) {
        owner.handleUserActivity();
    }
}
