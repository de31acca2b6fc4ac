/*
 * Supplies a three-column Swing table model for application permission rows, built on
 * ixvevikModel's dataVector. Column 0 is typed as an ImageIcon with a blank header, and columns 1
 * and 2 are Strings headed Application and Permissions. Each source row is treated as a Vector,
 * and its first two entries are copied into the cached row.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.tclient.client;

import java.util.Vector;

import javax.swing.ImageIcon;

public class userPermissionModel extends ixvevikModel {

    public userPermissionModel() {
    }

    public userPermissionModel(Vector theData){
        super(theData);
    }

    /**
     * Returns the raw row Vector at rowIndex. Any exception is swallowed, so an index out of range
     * or a row that is not a Vector yields null.
     */
    public Vector getDetailsForRow(int rowIndex)
    {
        try
        {
            return (Vector) dataVector.elementAt(rowIndex);
        }
        catch(Exception E)
        {
            return null;
        }
    }

    public int getColumnCount() {
        return 3;
    }

    public String getColumnName(int colIndex) {
        switch(colIndex)
        {
            case 0:
                return "";
            case 1:
                return "Application";
            case 2:
                return "Permissions";
            default:
                return "";
        }
    }

    /**
     * Copies only entries 0 and 1 of the incoming Vector into element. A non-Vector or shorter row
     * is logged through client.logClientError and leaves element holding whatever was added before
     * the failure.
     */
    protected void fillDataCache(Object data, Vector element)
    {
        try {
            Vector details = (Vector) data;
            
            element.add(details.get(0));
            element.add(details.get(1));

        } catch (Exception E) {
            client.logClientError(this.getClass().getName(), "Error filling data cache", "Error filling data cache. Error was:" + E.getMessage());
        }
    }

    public java.lang.Class getColumnClass(int colIndex) {
        switch(colIndex)
        {
            case 0:
                return javax.swing.ImageIcon.class;
            case 1:
                return String.class;
            case 2:
                return String.class;
            default:
                return null;
        }
    }

    /**
     * Loads the image relative to mainForm's class location, so permissions.gif must sit in an
     * images folder beside that class.
     */
    public ImageIcon getIcon()
    {
        return new ImageIcon(com.gallaria.ixvevik.tclient.mainForm.class.getResource("images/permissions.gif"));
    }
}
