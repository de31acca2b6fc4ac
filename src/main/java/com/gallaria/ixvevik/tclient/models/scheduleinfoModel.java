/*
 * Table model for schedule entries with six columns: icon, ID, job type, when, run time and next
 * run date. fillDataCache narrows each stored object to a Scheduleinfo and appends five cells in
 * column order. It turns the job name into a label, the schedule type and its fields into a
 * readable "when" text, and the hour and minute into HH:MM, and it stores an unset next run date
 * as null. Any exception there, such as a null field, is logged and leaves the row partly filled.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.data.beans.Scheduleinfo;
import com.gallaria.ixvevik.data.homes.ScheduleinfoHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.mainForm;
import com.gallaria.ixvevik.tclient.support.EJBControl;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Main scheduleinfo model
 */
public class scheduleinfoModel extends ixvevikModel 
{
	public scheduleinfoModel()
	{
		super(null);	
	}
	public scheduleinfoModel(Vector data)
	{
		super(data);
	}
	public Scheduleinfo getDetailsForRow(int row)
	{
		return (Scheduleinfo)getObjectForRow(row, new ScheduleinfoHome());
	}
	public int getColumnCount()
	{
		return 6;
	}
	public String getColumnName(int columnIndex)
	{
		switch(columnIndex)
		{
			case 0: {return "";}
			case 1: {return "ID";}
			case 2: {return "Job Type";}
			case 3: {return "When";}
			case 4: {return "Time";}
			case 5: {return "Next Run Date";}
			default: {return "";}
		}
	}
	public ImageIcon getIcon()
	{
		return new ImageIcon(mainForm.class.getResource("images/s-schedule.gif"));
	}
	/**
	 * Only exact matches of the known command strings get a label; any other name is returned
	 * unchanged, and a null name throws.
	 */
	protected String getJobType(String jt)
	{
		if (jt.equals("adminjob -p a"))
			return "Archive";
		else if (jt.equals("adminjob -p c"))
			return "Clean Up Database";
		else if (jt.equals("adminjob -p d"))
			return "Delete Data";
		else if (jt.equals("User Command"))
			return "User Defined";
		else if (jt.equals("adminjob auditLogClean"))
			return "Clean Up Audit Log";
		else
			return jt;
	}
	/**
	 * Bits 0x01 to 0x40 stand for Sunday to Saturday, each shown as its letter or a dash; for
	 * example 0x22 gives "- M - - - F -".
	 */
	protected String decodeDays(Integer inDay)
	{
		int nval = inDay.intValue();
		String Result = "";
		
		//Decode day bitmask
		//First Bit = S
		Result += (nval & 0x0001) != 0 ? "S " : "- ";
		Result += (nval & 0x0002) != 0 ? "M " : "- ";
		Result += (nval & 0x0004) != 0 ? "T " : "- ";
		Result += (nval & 0x0008) != 0 ? "W " : "- ";
		Result += (nval & 0x0010) != 0 ? "T " : "- ";
		Result += (nval & 0x0020) != 0 ? "F " : "- ";
		Result += (nval & 0x0040) != 0 ? "S" : "-";
		
		return Result;
	}
	protected void fillDataCache(Object dataObj, Vector element)
	{
		DateFormat dfm = DateFormat.getDateInstance (DateFormat.SHORT, Locale.getDefault());
		try
		{
			Scheduleinfo nfo = EJBControl.narrowScheduleinfo(dataObj);
		
			element.add(0, nfo.getScheduleid());
			element.add(1, getJobType(nfo.getScjobname()));
			String theDays = "";
			
			//What scheduling type are we using
			switch (nfo.getSctype())
			{
				//One-time Schedule
				case 0: {theDays = nfo.getSconetimedt().getTime() != 0 ? dfm.format(nfo.getSconetimedt()) : "Undefined";break;}
				//Weekly Schedule
				case 1: {theDays = decodeDays(nfo.getScdaysofweek());break;}
				//Monthly Schedule
				case 2: {theDays = nfo.getScdayofmnth().toString() + " of month"; break;}
				//End Month Schedule
				case 3: {theDays = "Last day of month"; break;}
			}	
			// A zero one-time date shows as "Undefined", and a schedule type outside 0 to 3 leaves
			// this cell empty.
			element.add(2, theDays);
			
			//Format the run time as HH:MM
			int hour = nfo.getScrunhour();
			int mins = nfo.getScrunmin();
			String time = "";
			// Only values below 10 are zero-padded, so hour 9 and minute 5 give "09:05" while 14
			// and 30 give "14:30".
			if (hour < 10)
				time = "0";
			time += hour;
			time += ":";
			if (mins < 10)
				time += "0"; 
			time += mins;
			
			element.add(3, time);
			
			// Both branches fill position 4, since four cells precede it; a date whose time is 0
			// counts as unset.
			if (nfo.getScnextrundt().getTime() != 0)
			{
				element.add(nfo.getScnextrundt());
			} else
			{
				element.add(4, null);
			}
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
			case 1: {return Integer.class;}
			case 2: {return String.class;}
			case 3: {return String.class;}
			case 4: {return String.class;}
			case 5: {return Date.class;}
			default: {return null;}
		}
	}		
}
