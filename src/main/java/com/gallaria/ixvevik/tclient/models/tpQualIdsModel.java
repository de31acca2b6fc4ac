/*
 * Shows qualifier and ID pairs whose rows are Vectors with the qualifier at index 0 and the ID at
 * index 1. The values are copied unchanged into the display cache, after an icon column.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.tclient.mainForm;

import java.util.Vector;

import javax.swing.ImageIcon;

public class tpQualIdsModel extends ixvevikModel {

    public tpQualIdsModel() {
        super( );
    }

    /**
     * Has no bounds check, so an out-of-range index throws to the caller instead of returning
     * null.
     */
    public Vector getDetailsForRow(int rowNum) {
        return (Vector)dataVector.get(rowNum);
    }
    public tpQualIdsModel(Vector pVector) {
        super(pVector);
    }

    // implementation of abstract methods from ixvevikModel
    public int getColumnCount() { return 3; }

    public String getColumnName(int column) {
        switch (column) {
            case -1 : return "";
            case 0 : return "";
            case 1 : return "Qualifier";
            case 2 : return "ID";
            default : return "";
        }
    }

    protected ImageIcon getIcon() {return new ImageIcon(mainForm.class.getResource("images/d-data.gif"));}


    /**
     * Copies the two raw elements without conversion; a row with fewer than two elements throws
     * into getValueAt, which shows an error string.
     */
    protected void fillDataCache(Object val, Vector cacheEntry) {
        cacheEntry.add(((Vector)val).get(0));
        cacheEntry.add(((Vector)val).get(1));
    }




    public Class getColumnClass(int column) {
        switch (column) {
            case 0 : return ImageIcon.class;
            case 1 : return String.class;
            case 2 : return String.class;
            default : return null;
        }
    }
}
