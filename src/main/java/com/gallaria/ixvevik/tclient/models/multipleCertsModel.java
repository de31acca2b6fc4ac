/*
 * Shows a list of X509Certificate objects held directly as row data, each with one shared
 * certificate icon. fillDataCache caches a readable subject name, issuer name and short-format
 * expiry date, using getRDNDescription to pick one naming attribute. getDetailsForRow returns the
 * certificate itself.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.mainForm;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.Name;
import iaik.x509.X509Certificate;

import java.text.DateFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;

public class multipleCertsModel extends ixvevikModel {

	ImageIcon theIcon;

	public multipleCertsModel(){
		super(null);
		theIcon = new ImageIcon(mainForm.class.getResource("images/c-certificate.gif"));
	}
	public multipleCertsModel(Vector data)
	{
	  super(data);
	  theIcon = new ImageIcon(mainForm.class.getResource("images/c-certificate.gif"));
	}

	public X509Certificate getDetailsForRow(int r) {
		// Past the end gives null. A negative index, or a row that is not an X509Certificate, is
		// caught, logged and also gives null.
		if (r>=dataVector.size())
			return null;
		else {
			try {
				return (X509Certificate)dataVector.elementAt(r);
			} catch (Exception E){
				client.logClientError(getClass().getName(), "Unable to return object for row", "Unable to return object for row. Error was:"+E.getMessage());
				return null;
			}
		}
	}

	public int getColumnCount() {
		 return 4;
	}

	public String getColumnName(int columnIndex) {
	 switch (columnIndex){
		case  0:
				return "";
	  case 1:
			  return "Issued To";
	  case 2:
			  return "Issued By";
	  case 3:
			  return "Expiry Date";
	 }
	 return "";
	}

	public Class getColumnClass(int columnIndex) {
	 switch (columnIndex){
		case  0:
				return ImageIcon.class;
	  case 1:
			  return String.class;
	  case 2:
			  return String.class;
	  case 3:
			  // Expiry is declared as String because fillDataCache stores it already formatted,
			  // not as a Date.
			  return String.class;
	 }
	 return null;

	}

	protected ImageIcon getIcon() {
	 return theIcon;
	}

	/**
	 * Slots are subject, issuer and expiry. Any exception is logged and the slots not yet filled
	 * are left empty.
	 */
	protected void fillDataCache(Object dataObj, Vector element){
		// start marks the size before this row's slots, so padding adds only what is missing. For
		// example, if start is 0 and the issuer read fails, one slot is filled and two blanks
		// follow.
		int start = element.size();
		try {
			X509Certificate cert =  (X509Certificate)dataObj;
			element.add(getRDNDescription((Name)cert.getSubjectDN()));
			element.add(getRDNDescription((Name)cert.getIssuerDN()));
			DateFormat dfm = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
			element.add(dfm.format(cert.getNotAfter()));
		} catch (Exception e) {
			client.logClientError(getClass().getName(), "Unable to read certificate details", "Unable to read certificate details. Error was:"+e.getMessage());
			while (element.size() < start + 3)
				element.add("");
		}
	 }

	/**
	 * Tries the common name, then the organizational unit, then the organization, moving on only
	 * when the previous value is null or empty. If the first two are unset, it returns the
	 * organization value, which may itself be null or empty.
	 */
	String getRDNDescription(Name subject) {
				String strDesc = subject.getRDN(ObjectID.commonName);
		if(strDesc == null || strDesc.equals(""))
			strDesc = subject.getRDN(ObjectID.organizationalUnit);
		if(strDesc == null || strDesc.equals(""))
			strDesc = subject.getRDN(ObjectID.organization);
				return strDesc;
	}

}
