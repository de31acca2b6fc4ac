/*
 * Describes a four-column table of CRL detail records: an icon column, then issuer, URL and update
 * type. fillDataCache narrows each data object to Crldetails and appends its issuer DN, its URL
 * and a text label for its update type to dataLine. getDetailsForRow recovers the Crldetails for a
 * row through getObjectForRow with a new CrldetailsHome. Every row shares one revocation icon
 * loaded at construction.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.data.beans.Crldetails;
import com.gallaria.ixvevik.data.homes.CrldetailsHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.mainForm;
import com.gallaria.ixvevik.tclient.support.EJBControl;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.Name;

import java.text.DateFormat;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Class: CRLModel
 *
 * Table model for CRLDetails
 *
 */
public class CRLModel extends ixvevikModel {
    /**
     * One icon instance is built in each constructor, and getIcon returns it for every row.
     */
    ImageIcon icon;
    /**
     * Short date format in the default locale; dfm2 holds the medium time format for the same
     * locale.
     */
    DateFormat dfm1;
    DateFormat dfm2;

    public CRLModel () {
      super(null);
      icon = new ImageIcon(mainForm.class.getResource("images/c-certrevoke.gif"));
      dfm1 = DateFormat.getDateInstance(DateFormat.SHORT, java.util.Locale.getDefault());
      dfm2 = DateFormat.getTimeInstance(DateFormat.MEDIUM, java.util.Locale.getDefault());
    }

    public CRLModel(Vector dataVector) {
      super(dataVector);
      icon = new ImageIcon(mainForm.class.getResource("images/c-certrevoke.gif"));
      dfm1 = DateFormat.getDateInstance(DateFormat.SHORT, java.util.Locale.getDefault());
      dfm2 = DateFormat.getTimeInstance(DateFormat.MEDIUM, java.util.Locale.getDefault());
    }

    /**
     * getDetailsForRow
     *
     * @param row int
     * @return Crldetails
     */
    public Crldetails getDetailsForRow(int row) {
        // A new home object is handed to getObjectForRow on each call, and the cast throws
        // ClassCastException if the returned object is not a Crldetails.
        CrldetailsHome fd = new CrldetailsHome();
        return (Crldetails) getObjectForRow(row, fd);
    }

    /**
     * getColumnCount
     *
     * @return int
     */
    public int getColumnCount() {
        return 4;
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
            // Column 0 holds the icon and has no title; indices past 3 also fall through to an
            // empty name.
            return "";
        case 1:
            return "Issuer";
        case 2:
            return "URL";
        case 3:
            return "Type";
		}
		return new String("");
	}

    /**
     * getIcon
     *
     * @return ImageIcon
     */
    protected ImageIcon getIcon(Vector dataLine) {
        return icon;
    }

    /**
     * fillDataCache
     *
     * @param dataObj Object
     * @param dataLine Vector
     */
    protected void fillDataCache(Object dataObj, Vector dataLine) {
        // Any exception is logged and not rethrown, so dataLine keeps whatever entries were
        // appended before the failure.
        try {
            Crldetails fd = EJBControl.narrowCrldetails(dataObj);
            dataLine.add(fd.getCrlissuerdn());
            dataLine.add(fd.getCrlurl());
            // Update type 0 maps to NONE, 1 to CRL and 2 to OCSP; any other value, for example 5,
            // shows UNKNOWN.
            switch (fd.getCrlupdatetype()){
                case 0: dataLine.add("NONE"); break;
                case 1: dataLine.add("CRL"); break;
                case 2: dataLine.add("OCSP"); break;
                default: dataLine.add("UNKNOWN"); break;

            }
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
        default:
          // Indices outside 0 to 3 report no class.
          return null;
     }
   }

   /**
    * Builds a short label from a distinguished name by trying the common name first, then the
    * organizational unit, then the organization. Null and empty values both count as absent, so
    * the result can still be null or empty when none of the three is present.
    */
   String getRDNDescription(Name theName) {
	   String strDesc = theName.getRDN(ObjectID.commonName);
	   if (strDesc == null || strDesc.equals("")) {
        strDesc = theName.getRDN(ObjectID.organizationalUnit);
   	}
   	if (strDesc == null || strDesc.equals("")) {
           strDesc = theName.getRDN(ObjectID.organization);
   	}
   	return strDesc;
   }

}
