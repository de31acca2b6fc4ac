/*
 * Relays resize events of the component it listens to into mainForm.treeScroll_componentResized;
 * other component events are ignored.
 */
package com.gallaria.ixvevik.tclient;

import java.awt.event.ComponentEvent;

class TreeScrollComponentAdapter extends java.awt.event.ComponentAdapter {
    final mainForm owner;

    TreeScrollComponentAdapter(mainForm form) {
        owner = form;
    }

    public void componentResized(ComponentEvent e) {
        owner.treeScroll_componentResized(e);
    }
}
