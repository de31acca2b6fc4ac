/*
 * Placeholder two-column table model whose rows carry only a fixed waiting message: fillDataCache
 * ignores the data object and appends the same text for every row. getDetailsForRow still looks up
 * an Auditlog through getObjectForRow with a new AuditlogHome.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.data.beans.Auditlog;
import com.gallaria.ixvevik.data.homes.AuditlogHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.mainForm;

import java.util.Vector;

import javax.swing.ImageIcon;

public class blankModel extends  ixvevikModel {

    public blankModel() {
        super(null);
    }

    public blankModel(Vector dataVector) {
        super(dataVector);
    }

    /**
     * getDetailsForRow
     *
     * @param row int
     * @return Auditlog
     */
    public Auditlog getDetailsForRow(int row) {
        AuditlogHome fd = new AuditlogHome();
        // The cast throws ClassCastException if getObjectForRow returns something other than an
        // Auditlog.
        return (Auditlog) getObjectForRow(row, fd);
    }

    /**
     * getColumnCount
     *
     * @return int
     */
    public int getColumnCount() {
        return 2;
    }

    /**
     * getColumnName
     *
     * @param columnIndex int
     * @return String
     */
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
        case 0:
            return "";
        case 1:
            // Both columns, and any other index, have an empty header.
            return "";
      }
      return new String("");
    }

    /**
     * getIcon
     *
     * @return ImageIcon
     */
    public ImageIcon getIcon() {
        // Takes no row, and on every call builds a new icon from the resource.
        return new ImageIcon(mainForm.class.getResource("images/d-data.gif"));
    }


    /**
     * fillDataCache
     *
     * @param dataObj Object
     * @param dataLine Vector
     */
    protected void fillDataCache(Object dataObj, Vector dataLine) {
        try {
            // dataObj is never read here, so every row gets this same message.
            dataLine.add("Retrieving data, please wait");
        }
        catch (Exception E) {
            client.logClientError(this.getClass().getName(),"Error filling data cache",
                            "Error filling data cache. Error was:"+E.getMessage());
        }
    }

  public Class getColumnClass(int columnIndex) {
    switch (columnIndex) {
      case 0:
        // Indices 1 to 7 report String, and any other index reports no class.
        return javax.swing.ImageIcon.class;
      case 1:
        return java.lang.String.class;
      case 2:
        return java.lang.String.class;
      case 3:
        return java.lang.String.class;
      case 4:
        return java.lang.String.class;
      case 5:
        return java.lang.String.class;
      case 6:
        return java.lang.String.class;
      case 7:
        return java.lang.String.class;
      default:
        return null;
   }
 }
}
