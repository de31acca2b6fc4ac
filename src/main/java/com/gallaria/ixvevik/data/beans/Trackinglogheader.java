/*
 * Maps one database row of twenty TL columns onto typed fields of a baseBean. initFromData fills
 * all fields from a positional Vector without recording changes. Each setter passes the column
 * name with the new and old value to setFieldModified before storing. getUpdateWhereSQL targets
 * the row by TLID alone. After loading, the String and Timestamp fields may be null, but the four
 * Integer fields cannot be. The two qualifier getters trim and replace null with an empty string.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.Timestamp;
import java.util.Vector;

/**
 * tlid is the only field used to identify the row in updates; the remaining nineteen fields are
 * ordinary column values.
 */
public class Trackinglogheader extends baseBean
{
	private Integer tlid;

	private String tllocalpartner;

	private String tlremotepartner;

	private String tlfiledigest;

	private Timestamp tlstartdate;

	private Timestamp tlenddate;

	private Timestamp tllaststep;

	private Integer tlstatus;

	private Integer tldirection;

	private String tlsenderid;

	private String tlsenderqual;

	private String tlrecipid;

	private String tlrecipqual;

	private String tlautackfiledir;

	private String tlautackfilename;

	private Integer tltransporttype;

	private String tlorigfiledir;

	private String tlorigfilename;

	private String tldescription;

	private String tlstatusrequest;

	public Trackinglogheader(baseHome myhome)
	{
		super(myhome);
	}

	public Trackinglogheader()
	{
		super();
	}

	/**
	 * Positions 1 to 20 are read in column order and index 0 is skipped, so a Vector shorter than
	 * 21 elements makes get throw ArrayIndexOutOfBoundsException. The four Integer columns, tlid,
	 * tlstatus, tldirection and tltransporttype, are parsed from toString text, so null throws
	 * NullPointerException and non-integer text throws NumberFormatException. The Timestamp and
	 * String columns are cast and must be that exact type or null. Fields are assigned directly,
	 * not through setters, so a load leaves no modification record.
	 */
	public void initFromData(Vector newData)
		throws java.sql.SQLException
	{
		tlid = new Integer(newData.get(1).toString());
		tllocalpartner = (String) newData.get(2);
		tlremotepartner = (String) newData.get(3);
		tlfiledigest = (String) newData.get(4);
		tlstartdate = (Timestamp) newData.get(5);
		tlenddate = (Timestamp) newData.get(6);
		tllaststep = (Timestamp) newData.get(7);
		tlstatus = new Integer(newData.get(8).toString());
		tldirection = new Integer(newData.get(9).toString());
		tlsenderid = (String) newData.get(10);
		tlsenderqual = (String) newData.get(11);
		tlrecipid = (String) newData.get(12);
		tlrecipqual = (String) newData.get(13);
		tlautackfiledir = (String) newData.get(14);
		tlautackfilename = (String) newData.get(15);
		tltransporttype = new Integer(newData.get(16).toString());
		tlorigfiledir = (String) newData.get(17);
		tlorigfilename = (String) newData.get(18);
		tldescription = (String) newData.get(19);
		tlstatusrequest = (String) newData.get(20);
	}

	/**
	 * Only the current tlid keys the statement: tlid 125 gives " WHERE TLID = 125", and a null
	 * tlid yields " WHERE TLID = null". Because setTlid updates the field, calling it before an
	 * update makes the statement target the new id.
	 */
	protected String getUpdateWhereSQL()
	{
		return new StringBuffer( " WHERE TLID = " ).
		    append( tlid ).toString();
	}

	/**
	 * setFieldModified must see the old value, so it is called before the field is overwritten;
	 * each setter below repeats this order with its own column name.
	 */
	public void setTlid(Integer newTlid)
	{
		setFieldModified("TLID",newTlid,tlid);
		tlid = newTlid;
	}

	public Integer getTlid()
	{
		return tlid;
	}

	public void setTllocalpartner(String newTllocalpartner)
	{
		setFieldModified("TLLOCALPARTNER",newTllocalpartner,tllocalpartner);
		tllocalpartner = newTllocalpartner;
	}

	public String getTllocalpartner()
	{
		return tllocalpartner;
	}

	public void setTlremotepartner(String newTlremotepartner)
	{
		setFieldModified("TLREMOTEPARTNER",newTlremotepartner,tlremotepartner);
		tlremotepartner = newTlremotepartner;
	}

	public String getTlremotepartner()
	{
		return tlremotepartner;
	}

	public void setTlfiledigest(String newTlfiledigest)
	{
		setFieldModified("TLFILEDIGEST",newTlfiledigest,tlfiledigest);
		tlfiledigest = newTlfiledigest;
	}

	public String getTlfiledigest()
	{
		return tlfiledigest;
	}

	public void setTlstartdate(Timestamp newTlstartdate)
	{
		setFieldModified("TLSTARTDATE",newTlstartdate,tlstartdate);
		tlstartdate = newTlstartdate;
	}

	public Timestamp getTlstartdate()
	{
		return tlstartdate;
	}

	public void setTlenddate(Timestamp newTlenddate)
	{
		setFieldModified("TLENDDATE",newTlenddate,tlenddate);
		tlenddate = newTlenddate;
	}

	public Timestamp getTlenddate()
	{
		return tlenddate;
	}

	public void setTllaststep(Timestamp newTllaststep)
	{
		setFieldModified("TLLASTSTEP",newTllaststep,tllaststep);
		tllaststep = newTllaststep;
	}

	public Timestamp getTllaststep()
	{
		return tllaststep;
	}

	public void setTlstatus(Integer newTlstatus)
	{
		setFieldModified("TLSTATUS",newTlstatus,tlstatus);
		tlstatus = newTlstatus;
	}

	public Integer getTlstatus()
	{
		return tlstatus;
	}

	public void setTldirection(Integer newTldirection)
	{
		setFieldModified("TLDIRECTION",newTldirection,tldirection);
		tldirection = newTldirection;
	}

	public Integer getTldirection()
	{
		return tldirection;
	}

	public void setTlsenderid(String newTlsenderid)
	{
		setFieldModified("TLSENDERID",newTlsenderid,tlsenderid);
		tlsenderid = newTlsenderid;
	}

	public String getTlsenderid()
	{
		return tlsenderid;
	}

	public void setTlsenderqual(String newTlsenderqual)
	{
		setFieldModified("TLSENDERQUAL",newTlsenderqual,tlsenderqual);
		tlsenderqual = newTlsenderqual;
	}

	public String getTlsenderqual()
	{
		// Returns the trimmed qualifier, so " 01 " becomes "01", or "" for null. The stored field
		// is left as is, and the id getters beside it return untrimmed values.
		return ((tlsenderqual==null)?"":tlsenderqual.trim());
	}

	public void setTlrecipid(String newTlrecipid)
	{
		setFieldModified("TLRECIPID",newTlrecipid,tlrecipid);
		tlrecipid = newTlrecipid;
	}

	public String getTlrecipid()
	{
		return tlrecipid;
	}

	public void setTlrecipqual(String newTlrecipqual)
	{
		setFieldModified("TLRECIPQUAL",newTlrecipqual,tlrecipqual);
		tlrecipqual = newTlrecipqual;
	}

	public String getTlrecipqual()
	{
		return ((tlrecipqual==null)?"":tlrecipqual.trim());
	}

	public void setTlautackfiledir(String newTlautackfiledir)
	{
		setFieldModified("TLAUTACKFILEDIR",newTlautackfiledir,tlautackfiledir);
		tlautackfiledir = newTlautackfiledir;
	}

	public String getTlautackfiledir()
	{
		return tlautackfiledir;
	}

	public void setTlautackfilename(String newTlautackfilename)
	{
		setFieldModified("TLAUTACKFILENAME",newTlautackfilename,tlautackfilename);
		tlautackfilename = newTlautackfilename;
	}

	public String getTlautackfilename()
	{
		return tlautackfilename;
	}

	public void setTltransporttype(Integer newTltransporttype)
	{
		setFieldModified("TLTRANSPORTTYPE",newTltransporttype,tltransporttype);
		tltransporttype = newTltransporttype;
	}

	public Integer getTltransporttype()
	{
		return tltransporttype;
	}

	public void setTlorigfiledir(String newTlorigfiledir)
	{
		setFieldModified("TLORIGFILEDIR",newTlorigfiledir,tlorigfiledir);
		tlorigfiledir = newTlorigfiledir;
	}

	public String getTlorigfiledir()
	{
		return tlorigfiledir;
	}

	public void setTlorigfilename(String newTlorigfilename)
	{
		setFieldModified("TLORIGFILENAME",newTlorigfilename,tlorigfilename);
		tlorigfilename = newTlorigfilename;
	}

	public String getTlorigfilename()
	{
		return tlorigfilename;
	}

	public void setTldescription(String newTldescription)
	{
		setFieldModified("TLDESCRIPTION",newTldescription,tldescription);
		tldescription = newTldescription;
	}

	public String getTldescription()
	{
		return tldescription;
	}

	public void setTlstatusrequest(String newTlstatusrequest)
	{
		setFieldModified("TLSTATUSREQUEST",newTlstatusrequest,tlstatusrequest);
		tlstatusrequest = newTlstatusrequest;
	}

	public String getTlstatusrequest()
	{
		return tlstatusrequest;
	}

}
