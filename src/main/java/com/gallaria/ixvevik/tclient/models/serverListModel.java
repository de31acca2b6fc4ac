/*
 * Shows server entries whose rows are Vectors with a server value at index 0 and a port at index
 * 1, as an icon, the server and the port text.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.mainForm;

import java.util.Vector;

import javax.swing.ImageIcon;

public class serverListModel extends ixvevikModel {
  
    public serverListModel() {
        super( );
    }
    
    public serverListModel(Vector pVector) {
        super(pVector);
    }
    
    /**
     * Returns the raw row Vector, or null when the index is out of range or the row is not a
     * Vector.
     */
    public Vector getDetailsForRow(int rowNum) {
        try {
            return ((Vector)dataVector.elementAt(rowNum));
        } catch (Exception E) {
            return null;
        }
    }
    
    // implementation of abstract methods from ixvevikModel
    public int getColumnCount() { return 3; }
    
    public String getColumnName(int column) {
        switch (column) {
            case -1 : return "";
            case 0 : return "";
            case 1 : return "Server";
            case 2 : return "Port Number";
            default : return "";
        }
    }
    
    /**
     * Cache elements 0 and 1 feed table columns 1 and 2, and the port is stored as text. On
     * failure the error is logged and the entry is left short, so getValueAt shows an error string
     * for the missing columns.
     */
    protected void fillDataCache(Object val, Vector cacheEntry) {
        try {
            Vector Perms = (Vector)val;
            cacheEntry.add(Perms.get(0));
            cacheEntry.add(Perms.get(1).toString());
        }
        catch (Exception E) {client.logClientError(this.getClass().getName(), "Error filling data cache", "Error filling data cache. Error was:" + E.getMessage()); }
    }


    
    public Class getColumnClass(int column) {
        switch (column) {
            case 0 : return ImageIcon.class;
            case 1 : return String.class;
            case 2 : return String.class;
            default : return null;
        }
    }
    
    /**
     * Every row gets the same image, loaded as a new ImageIcon on each call.
     */
    public ImageIcon getIcon() {return new ImageIcon(mainForm.class.getResource("images/serverprefs.gif"));}

}
