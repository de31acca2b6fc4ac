/*
 * Holds one schedule row keyed by scheduleid, mapping fifteen columns onto fields: job name and
 * criteria, date and time settings, and several integer control values. Values come in only
 * through initFromData, and the getters read fields directly with no lazy loading. Every setter
 * except the key setter reports the old and new values to the base class under its column name
 * before assigning, and getUpdateWhereSQL names the row by scheduleid.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

public class Scheduleinfo extends baseBean
{
	/**
	 * The row key; setScheduleid assigns it without recording a change, and getUpdateWhereSQL
	 * reads it to pick the row.
	 */
	Integer scheduleid;
	Integer sctype;
	String scjobname;
	String scjobcriteria;
	Integer scdatepreference;
	Integer scdaysofweek;
	Integer scdayofmnth;
	Timestamp sconetimedt;
	Integer scrunhour;
	Integer scrunmin;
	Integer scintermitmin;
	Timestamp scnextrundt;
	Integer scprocid;
	Integer scmandatory;
	Integer scblockedby;

	public Scheduleinfo() { }

	public Scheduleinfo(baseHome h)
	{
		super(h);
	}

	public Integer getScheduleid()
	{
		return scheduleid;
	}

	/**
	 * Changing this value points later update clauses at a different row instead of flagging a
	 * column change.
	 */
	public void setScheduleid(Integer scheduleid)
	{
		this.scheduleid = scheduleid;
	}

	public Integer getSctype()
	{
		return sctype;
	}

	public void setSctype(Integer sctype)
	{
                // The old value is read before the assignment, so the base class receives both
                // values; calling this after the assignment would pass two identical values.
                this.setFieldModified("SCTYPE", sctype, this.sctype);
		this.sctype = sctype;
	}

	public String getScjobname()
	{
		// A null value reads as an empty string and padding is trimmed; the job criteria getter
		// works the same way.
		return scjobname==null?"":scjobname.trim();
	}

	public void setScjobname(String scjobname)
	{
                this.setFieldModified("SCJOBNAME", scjobname, this.scjobname);
		this.scjobname = scjobname;
	}

	public String getScjobcriteria()
	{
		return scjobcriteria==null?"":scjobcriteria.trim();
	}

	public void setScjobcriteria(String scjobcriteria)
	{
	      this.setFieldModified("SCJOBCRITERIA", scjobcriteria, this.scjobcriteria);
		this.scjobcriteria = scjobcriteria;
	}

	public Integer getScdatepreference()
	{
		return scdatepreference;
	}

	public void setScdatepreference(Integer scdatepreference)
	{
                this.setFieldModified("SCDATEPREFERENCE", scdatepreference, this.scdatepreference);
		this.scdatepreference = scdatepreference;
	}

	public Integer getScdaysofweek()
	{
		return scdaysofweek;
	}

	public void setScdaysofweek(Integer scdaysofweek)
	{
                this.setFieldModified("SCDAYSOFWEEK", scdaysofweek, this.scdaysofweek);
		this.scdaysofweek = scdaysofweek;
	}

	public Integer getScdayofmnth()
	{
		return scdayofmnth;
	}

	public void setScdayofmnth(Integer scdayofmnth)
	{
                this.setFieldModified("SCDAYOFMNTH", scdayofmnth, this.scdayofmnth);
		this.scdayofmnth = scdayofmnth;
	}

	public Timestamp getSconetimedt()
	{
		// Returned as stored, so a null timestamp column stays null instead of raising an error.
		return sconetimedt;
	}

	public void setSconetimedt(Timestamp sconetimedt)
	{
                this.setFieldModified("SCONETIMEDT", sconetimedt, this.sconetimedt);
		this.sconetimedt = sconetimedt;
	}

	public Integer getScrunhour()
	{
		return scrunhour;
	}

	public void setScrunhour(Integer scrunhour)
	{
                this.setFieldModified("SCRUNHOUR", scrunhour, this.scrunhour);
		this.scrunhour = scrunhour;
	}

	public Integer getScrunmin()
	{
		return scrunmin;
	}

	public void setScrunmin(Integer scrunmin)
	{
                this.setFieldModified("SCRUNMIN", scrunmin, this.scrunmin);
		this.scrunmin = scrunmin;
	}

	public Integer getScintermitmin()
	{
		return scintermitmin;
	}

	public void setScintermitmin(Integer scintermitmin)
	{
                this.setFieldModified("SCINTERMITMIN", scintermitmin, this.scintermitmin);
		this.scintermitmin = scintermitmin;
	}

	public Timestamp getScnextrundt()
	{
		return scnextrundt;
	}

	public void setScnextrundt(Timestamp scnextrundt)
	{
                this.setFieldModified("SCNEXTRUNDT", scnextrundt, this.scnextrundt);
		this.scnextrundt = scnextrundt;
	}

	public Integer getScprocid()
	{
		return scprocid;
	}

	public void setScprocid(Integer scprocid)
	{
                this.setFieldModified("SCPROCID", scprocid, this.scprocid);
		this.scprocid = scprocid;
	}
        
        public Integer getScmandatory(){
        return scmandatory;   
        }
        
        public void setScmandatory(Integer scmandatory)
        {
                this.setFieldModified("SCMANDATORY", scmandatory, this.scmandatory);
		this.scmandatory = scmandatory;
        
        }
        public Integer getScblockedby(){
        return scblockedby;   
        }
        
        public void setScblockedby(Integer scblockedby)
        {
                this.setFieldModified("SCBLOCKEDBY", scblockedby, this.scblockedby);
		this.scblockedby = scblockedby;
        
        }

	/**
	 * Positions 1 to 15 map to the fields in declaration order; index 0 is never read here.
	 */
	public void initFromData(Vector newData) throws SQLException
	{
		// Each integer column is parsed from its toString text, so a null column throws
		// NullPointerException and non-numeric text throws NumberFormatException, and any fields
		// assigned before the failure keep their new values.
		scheduleid = new Integer(newData.get(1).toString());

		sctype = new Integer(newData.get(2).toString());

		scjobname = (String)newData.get(3);

		scjobcriteria = (String)newData.get(4);

		scdatepreference = new Integer(newData.get(5).toString());

		scdaysofweek = new Integer(newData.get(6).toString());

		scdayofmnth = new Integer(newData.get(7).toString());

		// A plain cast, so the column must come back as a Timestamp or null; any other type throws
		// ClassCastException.
		sconetimedt = (Timestamp)newData.get(8);

		scrunhour = new Integer(newData.get(9).toString());

		scrunmin = new Integer(newData.get(10).toString());

		scintermitmin = new Integer(newData.get(11).toString());

		scnextrundt = (Timestamp)newData.get(12);

		scprocid = new Integer(newData.get(13).toString());
                
                // A row with fewer than 16 entries makes Vector.get throw
                // ArrayIndexOutOfBoundsException at these last reads.
                scmandatory = new Integer(newData.get(14).toString());
                scblockedby = new Integer(newData.get(15).toString());
	}
	
	protected String getUpdateWhereSQL()
	{
		StringBuffer whereSQL = new StringBuffer();
		// For scheduleid 7 this yields "WHERE SCHEDULEID = 7"; a null id appends the text null.
		whereSQL.append("WHERE SCHEDULEID = ");
		whereSQL.append(scheduleid);
		return whereSQL.toString();
	}
}
