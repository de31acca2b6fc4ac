/*
 * Table model listing FTP orchestrations, one row per entry of the inherited dataVector, shown as
 * an icon column followed by Code and Description. fillDataCache narrows each stored object
 * through EJBControl and adds its code and description to the row's element vector.
 * getDetailsForRow narrows the stored object again to hand a caller the bean itself. The same
 * icon, loaded once per model instance, serves every row.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.data.beans.FTPOrchestrations;
import com.gallaria.ixvevik.data.homes.FTPOrchestrationsHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.mainForm;
import com.gallaria.ixvevik.tclient.support.EJBControl;

import java.util.Vector;

import javax.swing.ImageIcon;

public class orchListModel extends ixvevikModel 
{
	//Icon shown for every row
	ImageIcon theIcon = new ImageIcon(mainForm.class.getResource("images/ftporchs.gif"));
	
	public orchListModel()
	{
		super(null);	
	}
	public orchListModel(Vector data)
	{
		super(data);
	}
	public FTPOrchestrations getDetailsForRow(int row)
	{
		// Rows at or past the end give null without logging; any other failure, including a failed
		// narrow, is logged below and also gives null.
		if (row >= dataVector.size())
			return null;
		try
		{
			FTPOrchestrations res = (FTPOrchestrations)FTPOrchestrations.Narrow(new FTPOrchestrationsHome(), dataVector.elementAt(row));
			return res;
		} catch (Exception E)
		{
			client.logClientError(getClass().getName(), "Unable to return object for row", "Unable to return object for row. Error was:"+E.getMessage());
			return null;
		}
	}
	public int getColumnCount()
	{
		return 3;
	}
	public String getColumnName(int columnIndex)
	{
		switch(columnIndex)
		{
			case 0: {return "";}
			case 1: {return "Code";}
			case 2: {return "Description";}
			default: {return "";}
		}
	}
	public Class getColumnClass(int columnIndex)
	{
		switch (columnIndex)
		{
			case 0: {return javax.swing.ImageIcon.class;}
			case 1: {return String.class;}
			case 2: {return String.class;}
			default: {return null;}
		}
	}
	protected ImageIcon getIcon()
	{
		return theIcon;
	}
	protected void fillDataCache(Object dataObj, Vector element)
	{
		try
		{
			// If narrowing or a getter fails, element stays partly or wholly unfilled and the
			// error is logged.
			FTPOrchestrations step = EJBControl.narrowFTPOrchestrations(dataObj);
			//Now we got the step we have to fill the Element vector
			//with the appropriate details
			element.add(0, step.getOrchCode());
			// Code and description sit at positions 0 and 1 of element; the icon column is
			// declared separately and is not added here.
			element.add(1, step.getOrchDescription());
		} catch (Exception e)
		{
			client.logClientError(getClass().getName(), "Unable to fill data for row", "Unable to fill data for row. Error was:"+e.getMessage());
		}
	}
}
