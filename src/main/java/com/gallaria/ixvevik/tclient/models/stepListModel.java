/*
 * Lists FTP steps whose raw rows are narrowed to FTPStep objects, and shows each step's
 * description and command after a shared icon. The icon is loaded once in each constructor and
 * then reused for every row.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.data.beans.FTPStep;
import com.gallaria.ixvevik.data.homes.FTPStepHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.mainForm;
import com.gallaria.ixvevik.tclient.support.EJBControl;

import java.util.Vector;

import javax.swing.ImageIcon;

public class stepListModel extends ixvevikModel {
    /**
     * Set by both constructors; getIcon returns it for every row.
     */
    ImageIcon theIcon; 
    public stepListModel() {
        super( );
        theIcon = new ImageIcon(mainForm.class.getResource("images/ftpsteps.gif"));
    }
    
    public stepListModel(Vector pVector) {
        super(pVector);
        theIcon = new ImageIcon(mainForm.class.getResource("images/ftpsteps.gif"));
    }
    
    /**
     * Narrows with a fresh FTPStepHome directly instead of through getObjectForRow. It returns
     * null after logging when the row is past the end or the narrowing fails, including for a
     * negative index, which makes elementAt throw.
     */
    public FTPStep getDetailsForRow(int rowNum) {
        if (rowNum >= dataVector.size()) return null;
        try {
            FTPStep res = (FTPStep)FTPStep.Narrow(new FTPStepHome(),dataVector.elementAt(rowNum));
            return res;
        }
        catch (Exception E) {
            client.logClientError(this.getClass().getName(), "Unable to return object for row", "Unable to return object for row. Error was:" + E.getMessage());
            return null;
        }
    }
    
    // implementation of abstract methods from ixvevikModel
    public int getColumnCount() { return 3; }
    
    public String getColumnName(int column) {
        switch (column) {
            case -1 : return "";
            case 0 : return "";
            case 1 : return "Step Description";
            case 2 : return "Command";
            default : return "";
        }
    }
    
      
    public Class getColumnClass(int column) {
        switch (column) {
            case 0 : return ImageIcon.class;
            case 1 : return String.class;
            case 2 : return String.class;
            default : return null;
        }
    }

    
    protected ImageIcon getIcon() {return theIcon;}
    
    /**
     * Positions 0 and 1 feed table columns 1 and 2. If narrowing or a getter fails, the error is
     * logged and the entry keeps whatever was added, so the row's cells show error strings until
     * that row is invalidated.
     */
    protected void fillDataCache(Object val, Vector cacheEntry) {
        try {
            FTPStep theStep = EJBControl.narrowFTPStep(val);
            cacheEntry.add(0,theStep.getDescription());
            cacheEntry.add(1,theStep.getCommand());
        }
        catch(Exception E) {
            client.logClientError(this.getClass().getName(), "Unable to fill data cache", "Unable to fill data cache. Error was:" + E.getMessage());
        }
    }

}
