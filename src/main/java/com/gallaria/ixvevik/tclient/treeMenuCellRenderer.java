/*
 * Draws menu tree rows in one of three ways, depending on the node's user object. A user record is
 * shown as its id and full name with the users icon, and a plain JLabel lends its text and icon.
 * Anything else falls back to the tree's own text with the standard leaf, open or closed icon. The
 * renderer returns itself for every row, so each call must reset the text, colour, icons and state
 * left over from the previous row.
 */
package com.gallaria.ixvevik.tclient;

import com.gallaria.ixvevik.data.beans.Userdetails;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 *
 * Specialized cell renderer for the menu tree
 *
 */
public class treeMenuCellRenderer extends DefaultTreeCellRenderer
{
    public Component getTreeCellRendererComponent(JTree tree,	Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
	String stringValue;
	boolean useDefaults=true;
	
	// Every value is cast to DefaultMutableTreeNode, so the tree must hold only nodes of that
	// type.
	if (((DefaultMutableTreeNode)value).getUserObject() instanceof Userdetails)
	{
	    try
	    {
		Userdetails det = (Userdetails)((DefaultMutableTreeNode)value).getUserObject();
		stringValue= det.getUserid()+" - "+det.getUserfullname();
		ImageIcon oIcon = new ImageIcon(mainForm.class.getResource("images/users.gif"));
		setIcon(oIcon);
		setDisabledIcon(oIcon);
		useDefaults=false;
	    }
	    catch (Exception E)
	    {
		// On failure the error text is shown, but useDefaults stays true, so the row still gets a
		// standard icon.
		stringValue= "Error getting User Details. Error Was "+E.getMessage();
	    }
	}
	else if(((DefaultMutableTreeNode)value).getUserObject().getClass().getName().equalsIgnoreCase("javax.swing.jlabel"))
	{
	    // This branch is chosen by exact class name, ignoring case, so a subclass of JLabel does
	    // not match and is drawn by the default branch.
	    try
	    {
		JLabel det = (JLabel)((DefaultMutableTreeNode)value).getUserObject();
		stringValue= det.getText();
		Icon oIcon = det.getIcon();
		setIcon(oIcon);
		setDisabledIcon(oIcon);
		useDefaults=false;
	    }
	    catch (Exception E)
	    {
		stringValue= "Error getting Details. Error Was "+E.getMessage();
	    }
	}
	else
	    stringValue = tree.convertValueToText(value, sel,  expanded, leaf, row, hasFocus);

	this.hasFocus = hasFocus;
	setText(stringValue);
	if(sel)
	    setForeground(getTextSelectionColor());
	else
	    setForeground(getTextNonSelectionColor());

	// There needs to be a better way to find out about the icon.
	if(useDefaults)
	{
	    // Applies only to default icons. A disabled tree greys the row and sets the disabled icon;
	    // otherwise the icon is chosen by leaf first, then expanded, then collapsed.
	    if (!tree.isEnabled())
	    {
		setEnabled(false);
		if(leaf)
		    setDisabledIcon(getLeafIcon());
		else if(expanded)
		    setDisabledIcon(getOpenIcon());
		else
		    setDisabledIcon(getClosedIcon());
	    }
	    else
	    {
		setEnabled(true);
		if(leaf)
		    setIcon(getLeafIcon());
		else if(expanded)
		    setIcon(getOpenIcon());
		else
		    setIcon(getClosedIcon());
	    }
	}
	setComponentOrientation(tree.getComponentOrientation());
	selected = sel;
	return this;
    }
}
