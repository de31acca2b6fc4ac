/*
 * Table model for security schemes with an icon column, Scheme and Description. fillDataCache
 * narrows each stored object to a Securityscheme and appends its name and description.
 * getDetailsForRow returns the bean through the inherited getObjectForRow, and getIcon loads a
 * fresh icon on every call.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.data.beans.Securityscheme;
import com.gallaria.ixvevik.data.homes.SecurityschemeHome;
import com.gallaria.ixvevik.tclient.mainForm;
import com.gallaria.ixvevik.tclient.support.EJBControl;

import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Main Securityscheme model	
 */
public class securitySchemeModel extends ixvevikModel 
{
	public securitySchemeModel()
	{
		super(null);	
	}
	public Securityscheme getDetailsForRow(int row)
	{
		return (Securityscheme)getObjectForRow(row, new SecurityschemeHome());
	}
	public securitySchemeModel(Vector data)
	{
		super(data);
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
			case 1: {return "Scheme";}
			case 2: {return "Description";}
			default: {return "";}
		}
	}
	/**
	 * Failures are logged, and element may be left with fewer than two entries.
	 */
	protected void fillDataCache(Object dataObj, Vector element)
	{
		try
		{
			Securityscheme scheme = EJBControl.narrowSecurityscheme(dataObj);
			element.add(scheme.getSscheme());
			element.add(scheme.getSsdescription());
		} catch (Exception e)
		{
			// Failures go to standard error through printStackTrace rather than to the client
			// error log.
			e.printStackTrace();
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
		return new ImageIcon(mainForm.class.getResource("images/secenvelope.gif"));
	}
}
