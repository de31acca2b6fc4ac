/*
 * Lists services whose rows are Vectors holding the service name at index 1 and an Integer status
 * code at index 2. The code is turned into a status word using the ixvevikService constants, and
 * an icon is shown before the two text columns.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.tclient.mainForm;
import ixvevik.server.services.ixvevikService;

import java.util.Vector;

import javax.swing.ImageIcon;

public class serviceStatusModel extends ixvevikModel {
    
    public serviceStatusModel() {
        super( );
    }
    
    public serviceStatusModel(Vector pVector) {
        super(pVector);
    }
    
    // implementation of abstract methods from ixvevikModel
    public int getColumnCount() { return 3; }
    
    public String getColumnName(int column) {
        switch (column) {
            case -1 : return "";
            case 0 : return "";
            case 1 : return "Service Name";
            case 2 : return"Service Status";
            default : return "";
        }
    }
    
    /**
     * Element 0 of the raw row is not read. A status that is missing or not an Integer throws
     * after the name is added. getValueAt catches it, so the status cell then shows an error
     * string.
     */
    protected void fillDataCache(Object val, Vector cacheEntry) {
        Vector parts = (Vector)val;
        cacheEntry.add(parts.get(1));
        String serviceStatus = null;
        // Only loaded, stopped, running and paused have names. Any other value shows as "Unknown".
        switch (((Integer)parts.get(2)).intValue()) {
            case ixvevikService.LOADED : serviceStatus = "Loaded"; break;
            case ixvevikService.STOPPED : serviceStatus = "Stopped"; break;
            case ixvevikService.RUNNING : serviceStatus = "Running"; break;
            case ixvevikService.PAUSED : serviceStatus = "Paused"; break;
            default : serviceStatus = "Unknown"; break;
        }
        cacheEntry.add(serviceStatus);
    }



    
    public Class getColumnClass(int column) {
        switch (column) {
            case 0 : return ImageIcon.class;
            case 1 : return String.class;
            case 2 : return String.class;
            // Columns past 2 also report String, unlike the other models, which return null.
            default : return String.class;
        }
    }
    
    /**
     * The same icon is used for every row.
     */
    protected ImageIcon getIcon() {return new ImageIcon(mainForm.class.getResource("images/s-monitor.gif"));}
}
