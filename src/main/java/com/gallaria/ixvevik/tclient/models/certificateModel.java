/*
 * Shows certificate records in a table: each row object is narrowed to a Pkidetails bean and
 * turned into an eight-slot cache of display values ending in a status icon. fillDataCache builds
 * that cache and getIcon reads the icon back from its last slot. The column methods describe eight
 * columns with the icon first, so slots 0 to 6 sit under headings 1 to 7.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.data.beans.Pkidetails;
import com.gallaria.ixvevik.data.homes.PkidetailsHome;
import com.gallaria.ixvevik.tclient.mainForm;
import com.gallaria.ixvevik.tclient.support.EJBControl;

import java.util.Vector;

import javax.swing.ImageIcon;

import ixvevik.server.support.Debugger;

public class certificateModel extends ixvevikModel {

	ImageIcon theIcon;
	
	public certificateModel(){
		super(null);
		theIcon = new ImageIcon(mainForm.class.getResource("images/certiconprob.gif"));
	}
	public certificateModel(Vector data)
	{
	  super(data);
	  theIcon = new ImageIcon(mainForm.class.getResource("images/certiconprob.gif"));
	}

	public Pkidetails getDetailsForRow(int r){
		return (Pkidetails)this.getObjectForRow(r, new PkidetailsHome());

	}

	public int getColumnCount() {
	 return 8;
	}

	public String getColumnName(int columnIndex) {
	 switch (columnIndex){
		case  0:
				return "";
	  case 1:
			  return "Alias";
	  case 2:
			  return "Issued To";
	  case 3:
			  return "Issued By";
	  case 4:
			  return "Expiration Date";
	  case 5:
			  return "Type";
	  case 6:
			  return "Usage";
		case 7:
			  return "Status";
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
			  return String.class;
	  case 4:
			  return java.util.Date.class;
	  case 5:
			  return String.class;
	  case 6:
			  return String.class;
	  case 7:
			  return String.class;
	 }
	 return null;
	}

	protected ImageIcon getIcon(Vector element)
	{
	 return (ImageIcon)element.elementAt(7);
	}

	protected void fillDataCache(Object dataObj, Vector element){
		Pkidetails cert = null;
		try {
			 cert = EJBControl.narrowPKIDetails(dataObj);
			 // Each add names its index, so element must be empty on entry, because Vector.add(i,
			 // x) throws when i exceeds the current size; such a throw would be logged by the
			 // outer catch.
			 element.add(0, cert.getPkiAlias().trim());
			 element.add(1, cert.getPkiIssuedTo().trim());
			 element.add(2, cert.getPkiIssuedBy().trim());
			 try {
					// If reading the expiry date throws, slot 3 gets an empty string instead, so
					// the later slots keep their positions.
					element.add(3, cert.getPkiValidTo());
			 } catch (Exception E){
					element.add(3, "");
			 }
			 String tVal = "";
			 // Locality code 0 shows Remote and 1 shows Local; any other value leaves the text
			 // empty.
			 switch (cert.getPkiLocality()){
				case 0 :
						tVal = "Remote";
						break;
				case 1 :
						tVal = "Local";
						break;
			 }
			 element.add(4, tVal);
			 tVal = "";
			 // The separator is added only once tVal is non-empty. For example, encryption and
			 // root CA flags set to 1 give "Encryption, Root CA".
			 if (cert.getPkiUsageEncryption().shortValue() == 1)
				tVal += (!tVal.equals("") ? ", " : "") + "Encryption";
			 if (cert.getPkiUsageSignature().shortValue() == 1)
				tVal += (!tVal.equals("") ? ", " : "") + "Signature";
			 if (cert.getPkiUsageProveident().shortValue() == 1)
				tVal += (!tVal.equals("") ? ", " : "") + "Prove Identity";
			 if (cert.getPkiUsageValidation().shortValue() == 1)
				tVal += (!tVal.equals("") ? ", " : "") + "Validation";
			 if (cert.getPkiUsageRootca().shortValue() == 1)
				tVal += (!tVal.equals("") ? ", " : "") + "Root CA";
			 element.add(5, tVal);
			 // The text starts as Accepted with no icon, and status codes 0, 1 and 2 replace both;
			 // any other code keeps Accepted and stores a null icon.
			 tVal = "Accepted";
			 ImageIcon Icon = null;
			 switch (cert.getPkiStatus()){
				case 0 :
						tVal = "Not Yet Valid";
						Icon = new ImageIcon(mainForm.class.getResource("images/certiconprob.gif"));
						break;
				case 1 :
						tVal = "Expired";
						Icon = new ImageIcon(mainForm.class.getResource("images/certiconprob.gif"));
						break;
				case 2 :
						tVal = "Valid";
						Icon = new ImageIcon(mainForm.class.getResource("images/c-certificate.gif"));
						break;
			 }
			 element.add(6, tVal);
			 element.add(7, Icon);
		} catch (Exception E){
			 Debugger.logError(E);
		}

	}
}
