/*
 * Table model that lists users in an icon column and three text columns: user ID, real name and
 * description. A single icon is loaded when the model is built, and getIcon returns it for every
 * row. getDetailsForRow narrows the stored data vector entry directly into a Userdetails.
 * fillDataCache inserts the three text values at the front of a row.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.data.beans.Userdetails;
import com.gallaria.ixvevik.data.homes.UserdetailsHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.mainForm;
import com.gallaria.ixvevik.tclient.support.EJBControl;

import java.util.Vector;

import javax.swing.ImageIcon;

public class userListModel extends ixvevikModel{

ImageIcon theIcon;

public userListModel()
    {
    super(null);
    theIcon=new ImageIcon(mainForm.class.getResource("images/user.gif"));
    }

public userListModel(Vector dataVector)
    {
    super(dataVector);
    theIcon=new ImageIcon(mainForm.class.getResource("images/user.gif"));
    }

public Userdetails getDetailsForRow(int aRow)
    {
    // A row at or past the end returns null without logging; a negative row throws inside the try,
    // is logged, and also returns null.
    if (aRow>=dataVector.size()){return null;}
    try
      {
    	  // Narrows the raw entry with a new UserdetailsHome itself, rather than through the
    	  // inherited getObjectForRow.
    	  Userdetails res=(Userdetails) Userdetails.Narrow(new UserdetailsHome(),dataVector.elementAt(aRow));
        return res;
        }
        catch (Exception E)
          {
          client.logClientError(this.getClass().getName(), "Unable to return object for row", "Unable to return object for row. Error was:"+E.getMessage());
          }
    return null;
    }


public int getColumnCount()
    {
    return 4;
    }

public String getColumnName(int aColumn)
    {
    switch (aColumn)
        {
        case 0 : {return "";}
        case 1 : {return "User ID";}
        case 2 : {return "Real Name";}
        case 3 : {return "Description";}
        default : {return "";}
        }
    }

    public Class getColumnClass(int columnIndex)
      {
       switch(columnIndex)
         {
         case 0: return javax.swing.ImageIcon.class;
         case 1: return java.lang.String.class;
         case 2: return java.lang.String.class;
         case 3: return java.lang.String.class;
         default : return null;
         }
      }
protected ImageIcon getIcon(){
	return theIcon;
	}

protected void fillDataCache(Object dataObj, Vector element)
    {
    // Any failure is logged, leaving the row with the values already inserted.
    try
    	{
    	Userdetails user=EJBControl.narrowUserdetails(dataObj);
        // Values are inserted by index, so they land at positions 0 to 2 ahead of anything already
        // in element. The insert at index 1 succeeds because the ID insert has made the size at
        // least 1.
        element.add(0, user.getUserid());
        element.add(1, user.getUserfullname());
        element.add(2, user.getUserdes());
        }
    catch (Exception E)
      {
      client.logClientError(this.getClass().getName(), "Unable to fill row", "Unable to fill row. Error was:"+E.getMessage());
      }
    };
}
