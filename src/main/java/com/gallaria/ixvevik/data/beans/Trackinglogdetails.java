/*
 * Maps one database row of twenty columns, TLDHEADER through TLDDESCRIPTION, onto typed fields of
 * a baseBean. initFromData fills every field at once from a positional Vector. Each setter passes
 * the column name with the new and old value to setFieldModified before storing. getUpdateWhereSQL
 * names the row by the pair TLDHEADER and TLDID. Getters return stored values unchanged, except
 * the two qualifier getters, which trim and turn null into an empty string.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.Timestamp;
import java.util.Vector;

/**
 * tldheader and tldid together identify the row in update statements; the other eighteen fields
 * are plain column values.
 */
public class Trackinglogdetails extends baseBean
{
	private Integer tldheader;

	private Integer tldid;

	private Timestamp tlddate;

	private Integer tlddirection;

	private String tldinputdir;

	private String tldinputfile;

	private String tldoutputdir;

	private String tldoutputfile;

	private Integer tldaction;

	private Integer tldstatus;

	private Integer tldfiletype;

	private String tldsenderid;

	private String tldsenderqual;

	private String tldrecipid;

	private String tldrecipqual;

	private String tldinterchangenum;

	private Integer tldfilesize;

	private Integer tldtpaid;

	private Integer tldtparevno;

	private String tlddescription;

	/**
	 * Hands the home to baseBean; the no-argument form below leaves that to baseBean's default
	 * constructor.
	 */
	public Trackinglogdetails(baseHome myhome)
	{
		super(myhome);
	}

	public Trackinglogdetails()
	{
		super();
	}

	/**
	 * Columns are read by fixed position starting at index 1, so element 0 is never read, and a
	 * Vector with fewer than 21 elements makes get throw ArrayIndexOutOfBoundsException. Integer
	 * columns go through toString and the Integer constructor, so a Long 42 or the String "42"
	 * both work, but a null element throws NullPointerException and "4.0" throws
	 * NumberFormatException. String and Timestamp columns are cast directly, so they may be null
	 * but must otherwise be exactly that type. Fields are assigned directly rather than through
	 * setters, so loading records no modifications.
	 */
	public void initFromData(Vector newData)
		throws java.sql.SQLException
	{
		tldheader = new Integer(newData.get(1).toString());
		tldid = new Integer(newData.get(2).toString());
		tlddate = (Timestamp) newData.get(3);
		tlddirection = new Integer(newData.get(4).toString());
		tldinputdir = (String) newData.get(5);
		tldinputfile = (String) newData.get(6);
		tldoutputdir = (String) newData.get(7);
		tldoutputfile = (String) newData.get(8);
		tldaction = new Integer(newData.get(9).toString());
		tldstatus = new Integer(newData.get(10).toString());
		tldfiletype = new Integer(newData.get(11).toString());
		tldsenderid = (String) newData.get(12);
		tldsenderqual = (String) newData.get(13);
		tldrecipid = (String) newData.get(14);
		tldrecipqual = (String) newData.get(15);
		tldinterchangenum = (String) newData.get(16);
		tldfilesize = new Integer(newData.get(17).toString());
		tldtpaid = new Integer(newData.get(18).toString());
		tldtparevno = new Integer(newData.get(19).toString());
		tlddescription = (String) newData.get(20);
	}

	/**
	 * The key condition is built from the current field values, so setting tldheader or tldid
	 * changes which row is targeted. With tldheader 7 and tldid 3 the result is " WHERE
	 * TLDHEADER=7 AND TLDID = 3". The leading space lets it follow earlier SQL text directly, and
	 * a null key field appears as the word null.
	 */
	protected String getUpdateWhereSQL()
	{
		return new StringBuffer( " WHERE TLDHEADER=" ).
		    append( tldheader ).
		    append(" AND TLDID = ").
		    append(tldid).toString();
	}

	/**
	 * Every setter follows this pattern. setFieldModified receives the column name, the new value
	 * and the current value, and it must run before the assignment, because afterwards the field
	 * no longer holds the old value.
	 */
	public void setTldheader(Integer newTldheader)
	{
		setFieldModified("TLDHEADER",newTldheader,tldheader);
		tldheader = newTldheader;
	}

	public Integer getTldheader()
	{
		return tldheader;
	}

	public void setTldid(Integer newTldid)
	{
		setFieldModified("TLDID",newTldid,tldid);
		tldid = newTldid;
	}

	public Integer getTldid()
	{
		return tldid;
	}

	public void setTlddate(Timestamp newTlddate)
	{
		setFieldModified("TLDDATE",newTlddate,tlddate);
		tlddate = newTlddate;
	}

	public Timestamp getTlddate()
	{
		return tlddate;
	}

	public void setTlddirection(Integer newTlddirection)
	{
		setFieldModified("TLDDIRECTION",newTlddirection,tlddirection);
		tlddirection = newTlddirection;
	}

	public Integer getTlddirection()
	{
		return tlddirection;
	}

	public void setTldinputdir(String newTldinputdir)
	{
		setFieldModified("TLDINPUTDIR",newTldinputdir,tldinputdir);
		tldinputdir = newTldinputdir;
	}

	public String getTldinputdir()
	{
		return tldinputdir;
	}

	public void setTldinputfile(String newTldinputfile)
	{
		setFieldModified("TLDINPUTFILE",newTldinputfile,tldinputfile);
		tldinputfile = newTldinputfile;
	}

	public String getTldinputfile()
	{
		return tldinputfile;
	}

	public void setTldoutputdir(String newTldoutputdir)
	{
		setFieldModified("TLDOUTPUTDIR",newTldoutputdir,tldoutputdir);
		tldoutputdir = newTldoutputdir;
	}

	public String getTldoutputdir()
	{
		return tldoutputdir;
	}

	public void setTldoutputfile(String newTldoutputfile)
	{
		setFieldModified("TLDOUTPUTFILE",newTldoutputfile,tldoutputfile);
		tldoutputfile = newTldoutputfile;
	}

	public String getTldoutputfile()
	{
		return tldoutputfile;
	}

	public void setTldaction(Integer newTldaction)
	{
		setFieldModified("TLDACTION",newTldaction,tldaction);
		tldaction = newTldaction;
	}

	public Integer getTldaction()
	{
		return tldaction;
	}

	public void setTldstatus(Integer newTldstatus)
	{
		setFieldModified("TLDSTATUS",newTldstatus,tldstatus);
		tldstatus = newTldstatus;
	}

	public Integer getTldstatus()
	{
		return tldstatus;
	}

	public void setTldfiletype(Integer newTldfiletype)
	{
		setFieldModified("TLDFILETYPE",newTldfiletype,tldfiletype);
		tldfiletype = newTldfiletype;
	}

	public Integer getTldfiletype()
	{
		return tldfiletype;
	}

	public void setTldsenderid(String newTldsenderid)
	{
		setFieldModified("TLDSENDERID",newTldsenderid,tldsenderid);
		tldsenderid = newTldsenderid;
	}

	public String getTldsenderid()
	{
		return tldsenderid;
	}

	public void setTldsenderqual(String newTldsenderqual)
	{
		setFieldModified("TLDSENDERQUAL",newTldsenderqual,tldsenderqual);
		tldsenderqual = newTldsenderqual;
	}

	public String getTldsenderqual()
	{
		// The qualifier getters never return null: a null field gives "", and a stored "ZZ " comes
		// back as "ZZ". The field itself keeps the untrimmed value, and the id getters beside them
		// return their values as stored.
		return ((tldsenderqual==null)?"":tldsenderqual.trim());
	}

	public void setTldrecipid(String newTldrecipid)
	{
		setFieldModified("TLDRECIPID",newTldrecipid,tldrecipid);
		tldrecipid = newTldrecipid;
	}

	public String getTldrecipid()
	{
		return tldrecipid;
	}

	public void setTldrecipqual(String newTldrecipqual)
	{
		setFieldModified("TLDRECIPQUAL",newTldrecipqual,tldrecipqual);
		tldrecipqual = newTldrecipqual;
	}

	public String getTldrecipqual()
	{
		return ((tldrecipqual==null)?"":tldrecipqual.trim());
	}

	public void setTldinterchangenum(String newTldinterchangenum)
	{
		setFieldModified("TLDINTERCHANGENUM",newTldinterchangenum,tldinterchangenum);
		tldinterchangenum = newTldinterchangenum;
	}

	public String getTldinterchangenum()
	{
		return tldinterchangenum;
	}

	public void setTldfilesize(Integer newTldfilesize)
	{
		setFieldModified("TLDFILESIZE",newTldfilesize,tldfilesize);
		tldfilesize = newTldfilesize;
	}

	public Integer getTldfilesize()
	{
		return tldfilesize;
	}

	public void setTldtpaid(Integer newTldtpaid)
	{
		setFieldModified("TLDTPAID",newTldtpaid,tldtpaid);
		tldtpaid = newTldtpaid;
	}

	public Integer getTldtpaid()
	{
		return tldtpaid;
	}

	public void setTldtparevno(Integer newTldtparevno)
	{
		setFieldModified("TLDTPAREVNO",newTldtparevno,tldtparevno);
		tldtparevno = newTldtparevno;
	}

	public Integer getTldtparevno()
	{
		return tldtparevno;
	}

	public void setTlddescription(String newTlddescription)
	{
		setFieldModified("TLDDESCRIPTION",newTlddescription,tlddescription);
		tlddescription = newTlddescription;
	}

	public String getTlddescription()
	{
		return tlddescription;
	}

}
