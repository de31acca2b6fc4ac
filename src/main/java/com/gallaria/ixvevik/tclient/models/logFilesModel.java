/*
 * Lists server log files: each row object is a Vector holding a name and a Long millisecond
 * timestamp, cached as the name and a Date. getDetailsForRow returns the raw row Vector.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.mainForm;
import com.gallaria.ixvevik.tclient.support.IxveVikDateTime;

import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;

public class logFilesModel extends ixvevikModel {

	public logFilesModel(){
		super();
	}
	public logFilesModel(Vector data)
	{
	  super(data);
	}

	public Vector getDetailsForRow(int r) {
		try {
			// Any failure, such as an index out of range or a row that is not a Vector, yields
			// null without logging.
			return (Vector)dataVector.elementAt(r);
		} catch (Exception E){
			return null;
		}
	}

	public int getColumnCount() {
	 return 3;
	}

	public String getColumnName(int columnIndex) {
	 switch (columnIndex){
		case  0:
				return "";
	  	case 1:
			  return "Log File (On Server)";
	  	case 2:
			  return "Modified Date";
	 }
	 return "";
	}

	protected void fillDataCache(Object dataObj, Vector element){
		try {
			Vector perms = (Vector)dataObj;
			element.add(perms.get(0));
			// Item 1 must be a Long of milliseconds since the epoch. A failed cast is caught and
			// logged, leaving only the name in the row.
			Date dt = new Date(((Long)perms.get(1)).longValue());
			element.add(dt);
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
          return IxveVikDateTime.class;
	  }
	  return null;

	}

	public ImageIcon getIcon(){
	 return 	new ImageIcon(mainForm.class.getResource("images/a-log.gif"));
	}
}
