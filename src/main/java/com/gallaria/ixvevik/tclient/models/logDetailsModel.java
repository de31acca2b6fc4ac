/*
 * Shows transfer log entries: each row object is narrowed to a Tldetailinfo bean and cached as a
 * sent date/time string, a bare file name, a status word and a raw status code. getIcon uses that
 * code to pick an outgoing or incoming icon. Both icons are loaded once per model, along with the
 * two formatters fillDataCache uses.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.homes.TldetailinfoHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.mainForm;
import com.gallaria.ixvevik.tclient.support.EJBControl;

import java.io.File;
import java.text.DateFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;

public class logDetailsModel extends ixvevikModel {

	ImageIcon iconIncoming;
	ImageIcon iconOutgoing;
	/**
	 * These are a short date format and a medium time format in the default locale; fillDataCache
	 * joins their output with a space for the first column.
	 */
	DateFormat dfm1;
	DateFormat dfm2;

	public logDetailsModel(){
		super(null);
		iconIncoming = new ImageIcon(mainForm.class.getResource("images/m-inbox.gif"));
		iconOutgoing = new ImageIcon(mainForm.class.getResource("images/m-outbox.gif"));
		dfm1 = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		dfm2 = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.getDefault());
	}

	public logDetailsModel(Vector data)
	{
	  super(data);
	  iconIncoming = new ImageIcon(mainForm.class.getResource("images/m-inbox.gif"));
		iconOutgoing = new ImageIcon(mainForm.class.getResource("images/m-outbox.gif"));
		dfm1 = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		dfm2 = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.getDefault());
	}

	public Tldetailinfo getDetailsForRow(int r) {
		return (Tldetailinfo)this.getObjectForRow(r, new TldetailinfoHome());
	}
	public int getColumnCount() {
	 return 4;
	}

	public String getColumnName(int columnIndex) {
	 switch (columnIndex){
		case  0:
				return "";
	  case 1:
			  return "Date / Time";
	  case 2:
			  return "Filename";
	  case 3:
			  return "Status";
	 }
	 return "";
	}

	protected ImageIcon getIcon(Vector element)
	{
	 // Slot 3 holds the raw getTlnrrstatus value and is cast to Integer here: 0 picks the outgoing
	 // icon, and any other value picks the incoming one.
	 if ((((Integer)element.get(3))).intValue()==0)
		return iconOutgoing;
	 else
		return iconIncoming;
	}

	protected void fillDataCache(Object dataObj, Vector element){
		try {
        Tldetailinfo log = EJBControl.narrowTldetailinfo(dataObj);
        element.add(dfm1.format(log.getTl1stsentdt()) + " " + dfm2.format(log.getTl1stsentdt()));
        // The getTlautackfile name is used when non-empty, otherwise getTledidatafile.
        // File.getName then strips directories, so "out/msg1.edi" shows as "msg1.edi".
        String fileName = (!log.getTlautackfile().equals("")) ? (log.getTlautackfile()) : (log.getTledidatafile());
        File f = new File(fileName);
        element.add(f.getName());
        // Status codes 1, 2 and 3 map to In Progress, Complete and Error; anything else shows
        // Undefined.
        switch (log.getTlnrostatus()){
          case 1: element.add("In Progress"); break;
          case 2: element.add("Complete"); break;
          case 3: element.add("Error"); break;
          default: element.add("Undefined");
        }
        element.add(log.getTlnrrstatus());
		} catch (Exception E) {
	    client.logClientError(getClass().getName(), "Error filling data cache", "Error filling data cache. Error was:"+E.getMessage());
		}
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
	 }
	 return null;
	}
}
