/*
 * Table model for retransmission actions, where each stored row object is itself a Vector of raw
 * fields. fillDataCache turns one such Vector into three cells. The time is copied as is from
 * position 0, an action label is chosen by the flags at positions 1 and 2, and a command or e-mail
 * text comes from position 3 or 4. getDetailsForRow hands back the raw Vector, or null if the row
 * is out of range or not a Vector.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.mainForm;

import java.util.Vector;

import javax.swing.ImageIcon;

public class retransModel extends ixvevikModel 
{
	//Doing this cause the icon never changes.
	ImageIcon theIcon = new ImageIcon(mainForm.class.getResource("images/d-data.gif")); 	
	
	public retransModel()
	{
		super(null);	
	}
	public retransModel(Vector data)
	{
		super(data);
	}
	public Vector getDetailsForRow(int row)
	{
		try
		{
			Vector res = (Vector)dataVector.elementAt(row);	
			return res;
		}catch (Exception E)
		{
			return null;
		}
	}
	public int getColumnCount()
	{
		return 4;
	}
	public String getColumnName(int columnIndex)
	{
		switch(columnIndex)
		{
			case 0: {return "";}
			case 1: {return "Time";}
			case 2: {return "Action";}
			case 3: {return "Command";}
			default: {return "";}
		}
	}
	public ImageIcon getIcon()
	{
		return theIcon;
	}
	protected void fillDataCache(Object dataObj, Vector element)
	{
		try
		{
			Vector retrans = (Vector)dataObj;
			String action = "";
			String cmdDetails = "";
			
			element.add((Integer)retrans.get(0));
			
			// Position 1 picks retransmit (1), error (2) or neither, and position 2 equal to 1
			// adds e-mail; for example [t, 2, 1, c, null] gives "Error and Send E-mail" with
			// "<system operator>", and [t, 3, 0, c, x] gives "User Defined" with c.
			if (((Integer)retrans.get(1)).intValue() == 1)
				if (((Integer)retrans.get(2)).intValue() == 1)
				{
					action = "Retransmit and Send E-mail";
					cmdDetails = (String)retrans.get(4);
					
					if (cmdDetails == null || cmdDetails.equals(""))
						cmdDetails = "<system operator>";
				} else
				{
					action = "Retransmit";
					cmdDetails = "";
				}
			else if (((Integer)retrans.get(1)).intValue() == 2)
				if (((Integer)retrans.get(2)).intValue() == 1)
				{
					action = "Error and Send E-mail";
					
					cmdDetails = (String)retrans.get(4);
					
					if (cmdDetails == null || cmdDetails.equals(""))
						cmdDetails = "<system operator>";					
				} else
				{
					action = "Complete With Error";
					cmdDetails = "";
				}			
			else if (((Integer)retrans.get(2)).intValue() == 1)
				{
					action = "Send E-mail";
					cmdDetails = (String)retrans.get(4);
					
					// Unlike the two e-mail branches above, only null falls back to the operator
					// placeholder here; an empty string stays empty.
					if (cmdDetails == null)
						cmdDetails = "<system operator>";
				}else
				{
					action = "User Defined";
					cmdDetails = (String)retrans.get(3);
				}
			
			element.add(action);
			if (cmdDetails == null)
				cmdDetails = "";
			element.add(cmdDetails);
			
		} catch (Exception E)
		{
			client.logClientError(getClass().getName(), "Error filling data cache", "Error filling data cache. Error was:"+E.getMessage());
		}
	}
	public Class getColumnClass(int columnIndex)
	{
		switch (columnIndex)
		{
			case 0: {return javax.swing.ImageIcon.class;}
			case 1: {return String.class;}
			case 2: {return String.class;}
			case 3: {return String.class;}
			default: {return null;}
		}
	}		
}
