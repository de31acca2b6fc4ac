/*
 * Shows FTP user accounts in a three-column table: a user icon, the login ID and the home
 * directory. fillDataCache appends the login ID, the home directory and then the icon, and getIcon
 * reads the icon back from slot 2. getDetailsForRow narrows a row object to an FTPUser bean.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.data.beans.FTPUser;
import com.gallaria.ixvevik.data.homes.FTPUserHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.mainForm;
import com.gallaria.ixvevik.tclient.support.EJBControl;

import java.sql.SQLException;
import java.util.Vector;

import javax.swing.ImageIcon;

public class ftpUserModel extends ixvevikModel {


	public ftpUserModel(){
		super();
	}

	public FTPUser getDetailsForRow(int r) {
		// Rows at or past the end give null. A negative index throws inside the try below, so it
		// is logged and also gives null.
		if (r>=dataVector.size())
			return null;
		else {
			try {
				FTPUser res = (FTPUser)FTPUser.Narrow(new FTPUserHome(), dataVector.elementAt(r));
				return res;
			} catch (Exception E){
				client.logClientError(getClass().getName(), "Unable to return object for row", "Unable to return object for row. Error was:"+E.getMessage());
				return null;
			}
		}
	}
	public ftpUserModel(Vector data)
	{
	  super(data);
	}

	public int getColumnCount() {
	 return 3;
	}

	public String getColumnName(int columnIndex) {
	 switch (columnIndex){
		case  0:
				return "";
	  	case 1:
			  return "User";
	  	case 2:
			  return "Home Directory";
	 }
	 return "";
	}

	protected ImageIcon getIcon(Vector element)
	{
	 return (ImageIcon)element.elementAt(2);
	}

	protected void fillDataCache(Object dataObj, Vector element){
		FTPUser user = null;
		// A SQLException is logged and the missing slots are filled with blanks and the user icon.
		try {
			user = EJBControl.narrowFTPUserdetails(dataObj);
			element.add(user.getLoginID());
			element.add(user.getHomeDir());
			String iconName = "user.gif";
			element.add(new ImageIcon(mainForm.class.getResource("images/"+iconName)));
		} catch (SQLException sqlE){
			client.logClientError(getClass().getName(), "Unable to read FTP user details", "Unable to read FTP user details. Error was:"+sqlE.getMessage());
			// The padding counts from zero, so it assumes element was empty on entry. Only
			// SQLException is handled here.
			while (element.size() < 2)
				element.add("");
			element.add(new ImageIcon(mainForm.class.getResource("images/user.gif")));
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
	  }
	  return null;

	}
}
