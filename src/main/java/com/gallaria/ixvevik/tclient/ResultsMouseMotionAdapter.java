/*
 * Passes mouse drags to mainForm.Results_mouseDragged; plain mouse moves fall through to
 * MouseMotionAdapter's empty default.
 */
package com.gallaria.ixvevik.tclient;

import java.awt.event.MouseEvent;

class ResultsMouseMotionAdapter extends java.awt.event.MouseMotionAdapter {
    final mainForm owner;

    ResultsMouseMotionAdapter(mainForm form) {
        owner = form;
    }

    public void mouseDragged(MouseEvent e) {
        owner.Results_mouseDragged(e);
    }
}
