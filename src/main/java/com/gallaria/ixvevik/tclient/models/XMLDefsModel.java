/*
 * Describes a five-column table of XML definitions: an icon column, then description, root XPath,
 * sender XPath and recipient XPath. fillDataCache narrows each data object to XMLInfo and appends
 * four text values to dataLine. getDetailsForRow recovers the XMLInfo for a row through
 * getObjectForRow with a new XMLInfoHome. Every row uses the same XML icon.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.data.beans.XMLInfo;
import com.gallaria.ixvevik.data.homes.XMLInfoHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.mainForm;
import com.gallaria.ixvevik.tclient.support.EJBControl;

import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Class: XMLDefsModel
 *
 * Table model for XML definitions
 *
 */
public class XMLDefsModel extends ixvevikModel {
    /**
     * Loaded in each constructor and returned by getIcon whatever the row.
     */
    ImageIcon theIcon;

    public XMLDefsModel() {
      super(null);
      theIcon = new ImageIcon(mainForm.class.getResource("images/xml.gif"));
    }

    public XMLDefsModel(Vector dataVector) {
      super(dataVector);
      theIcon = new ImageIcon(mainForm.class.getResource("images/xml.gif"));
    }

    /**
     * getDetailsForRow
     *
     * @param row int
     * @return XMLInfo
     */
    public XMLInfo getDetailsForRow(int row) {
        XMLInfoHome fd = new XMLInfoHome();
        // The cast throws ClassCastException if getObjectForRow returns something other than an
        // XMLInfo.
        return (XMLInfo) getObjectForRow(row, fd);
    }

    /**
     * getColumnCount
     *
     * @return int
     */
    public int getColumnCount() {
        return 5;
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
            return "Description";
        case 2:
            return "Root XPath";
        case 3:
            return "Sender XPath";
        case 4:
            return "Recipient XPath";
		}
		// Column 0, the icon column, and any index past 4 get an empty header.
		return new String("");
	}

    /**
     * getIcon
     *
     * @return ImageIcon
     */
    protected ImageIcon getIcon(Vector dataLine) {
        return theIcon;
    }

    /**
     * fillDataCache
     *
     * @param dataObj Object
     * @param dataLine Vector
     */
    protected void fillDataCache(Object dataObj, Vector dataLine) {
        try {
            // Values are appended in column order: xmlid feeds Root XPath, fromid feeds Sender
            // XPath and toid feeds Recipient XPath. An exception is logged without being rethrown,
            // which leaves dataLine partly filled.
            XMLInfo inf = EJBControl.narrowXMLInfo(dataObj);
            dataLine.add(inf.getDescription());
            dataLine.add(inf.getXmlid());
            dataLine.add(inf.getFromid());
            dataLine.add(inf.getToid());
        }
        catch (Exception E) {
            client.logClientError(this.getClass().getName(),"Error filling data cache",
                            "Error filling data cache. Error was:"+E.getMessage());
        }

    }

    public Class getColumnClass(int columnIndex) {
      switch (columnIndex) {
        case 0:
          return javax.swing.ImageIcon.class;
        case 1:
          return java.lang.String.class;
        case 2:
          return java.lang.String.class;
        case 3:
          return java.lang.String.class;
        case 4:
          return java.lang.String.class;
        default:
          // Indices outside 0 to 4 report no class.
          return null;
     }
   }

}
