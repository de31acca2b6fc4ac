package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.Timestamp;
import java.util.Vector;

/**
 * Row bean for one tracking log header, identified by TLID alone, as the update WHERE clause
 * shows.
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
	 * Uses the same positional layout as the detail bean: index 0 is skipped, and columns 1 to 20
	 * must follow the query's column order exactly.
	 */
	public void initFromData(Vector newData)
		throws java.sql.SQLException
	{
		// A null TLID, TLSTATUS, TLDIRECTION or TLTRANSPORTTYPE value throws here, because
		// toString is called before parsing. The three Timestamp columns and all String columns
		// may be null.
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
		// The status request column is read as a String, even though TLSTATUS is parsed as a
		// number.
		tlstatusrequest = (String) newData.get(20);
	}

	/**
	 * The key is appended unquoted, so it must be numeric. A null key yields " WHERE TLID = null".
	 */
	protected String getUpdateWhereSQL()
	{
		return new StringBuffer( " WHERE TLID = " ).
		    append( tlid ).toString();
	}

	public void setTlid(Integer newTlid)
	{
		setFieldModified("TLID",tlid,newTlid);
		tlid = newTlid;
	}

	public Integer getTlid()
	{
		return tlid;
	}

	public void setTllocalpartner(String newTllocalpartner)
	{
		tllocalpartner = newTllocalpartner;
		setFieldModified("TLLOCALPARTNER",tllocalpartner,newTllocalpartner);
	}

	public String getTllocalpartner()
	{
		return tllocalpartner;
	}

	public void setTlremotepartner(String newTlremotepartner)
	{
		setFieldModified("TLREMOTEPARTNER",tlremotepartner,newTlremotepartner);
		tlremotepartner = newTlremotepartner;
	}

	public String getTlremotepartner()
	{
		return tlremotepartner;
	}

	public void setTlfiledigest(String newTlfiledigest)
	{
		tlfiledigest = newTlfiledigest;
		setFieldModified("TLFILEDIGEST",tlfiledigest,newTlfiledigest);
	}

	public String getTlfiledigest()
	{
		return tlfiledigest;
	}

	public void setTlstartdate(Timestamp newTlstartdate)
	{
		// The old value is handed to setFieldModified before the field is overwritten.
		setFieldModified("TLSTARTDATE",tlstartdate,newTlstartdate);
		tlstartdate = newTlstartdate;
	}

	public Timestamp getTlstartdate()
	{
		return tlstartdate;
	}

	public void setTlenddate(Timestamp newTlenddate)
	{
		setFieldModified("TLENDDATE",tlenddate,newTlenddate);
		tlenddate = newTlenddate;
	}

	public Timestamp getTlenddate()
	{
		return tlenddate;
	}

	public void setTllaststep(Timestamp newTllaststep)
	{
		setFieldModified("TLLASTSTEP",tllaststep,newTllaststep);
		tllaststep = newTllaststep;
	}

	public Timestamp getTllaststep()
	{
		return tllaststep;
	}

	public void setTlstatus(Integer newTlstatus)
	{
		setFieldModified("TLSTATUS",tlstatus,newTlstatus);
		tlstatus = newTlstatus;
	}

	public Integer getTlstatus()
	{
		return tlstatus;
	}

	public void setTldirection(Integer newTldirection)
	{
		setFieldModified("TLDIRECTION",tldirection,newTldirection);
		tldirection = newTldirection;
	}

	public Integer getTldirection()
	{
		return tldirection;
	}

	public void setTlsenderid(String newTlsenderid)
	{
		setFieldModified("TLSENDERID",tlsenderid,newTlsenderid);
		tlsenderid = newTlsenderid;
	}

	public String getTlsenderid()
	{
		return tlsenderid;
	}

	public void setTlsenderqual(String newTlsenderqual)
	{
		setFieldModified("TLSENDERQUAL",tlsenderqual,newTlsenderqual);
		tlsenderqual = newTlsenderqual;
	}

	/**
	 * Qualifiers come back trimmed and never null. A null column reads as an empty string.
	 */
	public String getTlsenderqual()
	{
		return ((tlsenderqual==null)?"":tlsenderqual.trim());
	}

	public void setTlrecipid(String newTlrecipid)
	{
		setFieldModified("TLRECIPID",tlrecipid,newTlrecipid);
		tlrecipid = newTlrecipid;
	}

	public String getTlrecipid()
	{
		return tlrecipid;
	}

	public void setTlrecipqual(String newTlrecipqual)
	{
		setFieldModified("TLRECIPQUAL",tlrecipqual,newTlrecipqual);
		tlrecipqual = newTlrecipqual;
	}

	public String getTlrecipqual()
	{
		return ((tlrecipqual==null)?"":tlrecipqual.trim());
	}

	public void setTlautackfiledir(String newTlautackfiledir)
	{
		setFieldModified("TLAUTACKFILEDIR",tlautackfiledir,newTlautackfiledir);
		tlautackfiledir = newTlautackfiledir;
	}

	public String getTlautackfiledir()
	{
		return tlautackfiledir;
	}

	public void setTlautackfilename(String newTlautackfilename)
	{
		setFieldModified("TLAUTACKFILENAME",tlautackfilename,newTlautackfilename);
		tlautackfilename = newTlautackfilename;
	}

	public String getTlautackfilename()
	{
		return tlautackfilename;
	}

	public void setTltransporttype(Integer newTltransporttype)
	{
		setFieldModified("TLTRANSPORTTYPE",tltransporttype,newTltransporttype);
		tltransporttype = newTltransporttype;
	}

	public Integer getTltransporttype()
	{
		return tltransporttype;
	}

	public void setTlorigfiledir(String newTlorigfiledir)
	{
		setFieldModified("TLORIGFILEDIR",tlorigfiledir,newTlorigfiledir);
		tlorigfiledir = newTlorigfiledir;
	}

	public String getTlorigfiledir()
	{
		return tlorigfiledir;
	}

	public void setTlorigfilename(String newTlorigfilename)
	{
		setFieldModified("TLORIGFILENAME",tlorigfilename,newTlorigfilename);
		tlorigfilename = newTlorigfilename;
	}

	public String getTlorigfilename()
	{
		return tlorigfilename;
	}

	public void setTldescription(String newTldescription)
	{
		setFieldModified("TLDESCRIPTION",tldescription,newTldescription);
		tldescription = newTldescription;
	}

	public String getTldescription()
	{
		return tldescription;
	}

	public void setTlstatusrequest(String newTlstatusrequest)
	{
		setFieldModified("TLSTATUSREQUEST",tlstatusrequest,newTlstatusrequest);
		tlstatusrequest = newTlstatusrequest;
	}

	public String getTlstatusrequest()
	{
		return tlstatusrequest;
	}

}
