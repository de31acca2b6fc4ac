/*
 * A Swing tree node that carries an integer tag and a string tag beside its user object. The
 * constructors assign the inherited fields directly, and each sets at most one tag, leaving the
 * other at 0 or null.
 */
package com.gallaria.ixvevik.tclient;

import javax.swing.tree.DefaultMutableTreeNode;

public class ixvevikNode extends DefaultMutableTreeNode {
    int tag;
    private String stringTag; 

    public int getTag() {
        return tag;
    }

    public void setTag(int newval) {
        tag = newval;
    }

    public void setStringTag(String newStringTag) {
    	stringTag = newStringTag;
    }
    
    public String getStringTag() {
    	return stringTag;
    }
    
    public ixvevikNode() {
    }

    /**
     * Constructors without an allowsChildren argument set it to true, matching
     * DefaultMutableTreeNode's own default.
     */
    public ixvevikNode(Object userObject, boolean allowsChildren) {
        this.parent = null;
        this.allowsChildren = allowsChildren;
        this.userObject = userObject;
    }

    public ixvevikNode(Object userObject, boolean allowsChildren, int Tag) {
        this.tag = Tag;
        this.parent = null;
        this.allowsChildren = allowsChildren;
        this.userObject = userObject;
    }

    public ixvevikNode(Object userObject, int Tag) {
        this.allowsChildren = true;
        this.tag = Tag;
        this.parent = null;
        this.userObject = userObject;
    }

    public ixvevikNode(Object userObject, boolean allowsChildren, String Tag) {
    	this.stringTag = Tag;
        this.parent = null;
        this.allowsChildren = allowsChildren;
        this.userObject = userObject;
    }

    public ixvevikNode(Object userObject, String Tag) {
        this.allowsChildren = true;
    	this.stringTag = Tag;
        this.parent = null;
        this.userObject = userObject;
    }
}
