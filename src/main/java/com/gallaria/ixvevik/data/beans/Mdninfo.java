/*
 * Maps one row, keyed by tracking id and sequence number, onto a bean that loads itself on first
 * use. The constructor that takes the key stores only the two key values. Every getter except the
 * ones for the tracking id and the detail link calls checkLoaded, and so does every setter through
 * setFieldModified; checkLoaded fills all columns through initFromData and sets the loaded flag.
 * Setters report old and new values to the base class under their column names, and
 * getUpdateWhereSQL supplies the composite-key clause that names this row.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.TldetailinfoHome;
import com.gallaria.ixvevik.data.homes.baseHome;
import com.gallaria.ixvevik.data.primaryKeys.MdninfoPK;
import com.gallaria.ixvevik.data.primaryKeys.TldetailinfoPK;

import java.sql.SQLException;
import java.util.Vector;

public class Mdninfo extends baseBean
{
	Integer mdtrackingid;
	Integer mdtrkseqno;
	String mdorigmessageid;
	Integer mdoutnrrmethod;
	String mdoutdatadigest;
	Integer mdoutdigestmethod;
	Integer mdincount;
	Integer mdindisposition;
	String mdindatafile;
	Tldetailinfo tldetailinfo;
        
        /**
         * Set only at the end of initFromData, so a failed conversion partway through leaves the
         * bean unloaded and the next access tries again.
         */
        boolean loaded = false;

	public Mdninfo() { }

	public Mdninfo(baseHome h)
	{
		super(h);
	}

	public Mdninfo(baseHome h, MdninfoPK pk)
	{
		super(h);
		// Only the key is copied here; the other columns stay null until checkLoaded runs.
		mdtrackingid = pk.mdtrackingid;
		mdtrkseqno = pk.mdtrkseqno;
	}

	/**
	 * Returns the field directly without triggering a load, so it can be read on a bean that holds
	 * only its key.
	 */
	public Integer getMdtrackingid()
	{
		return mdtrackingid;
	}

	public Integer getMdtrkseqno()
	{
	        checkLoaded();        
		return mdtrkseqno;
	}

	public String getMdorigmessageid()
	{
	        checkLoaded();        
		// A null column reads as an empty string and padding is trimmed, so callers cannot tell a
		// null column from a blank one.
		return mdorigmessageid==null?"":mdorigmessageid.trim();
	}

	public void setMdorigmessageid(String mdorigmessageid)
	{
	       this.setFieldModified("MDORIGMESSAGEID",mdorigmessageid,this.mdorigmessageid);
		this.mdorigmessageid = mdorigmessageid;
	}

	public Integer getMdoutnrrmethod()
	{
	        checkLoaded();        
		return mdoutnrrmethod;
	}

	public void setMdoutnrrmethod(Integer mdoutnrrmethod)
	{
	        this.setFieldModified("MDOUTNRRMETHOD",mdoutnrrmethod,this.mdoutnrrmethod);
		this.mdoutnrrmethod = mdoutnrrmethod;
	}

	public String getMdoutdatadigest()
	{
	        checkLoaded();        
		return mdoutdatadigest==null?"":mdoutdatadigest.trim();
	}

	public void setMdoutdatadigest(String mdoutdatadigest)
	{
	       this.setFieldModified("MDOUTDATADIGEST",mdoutdatadigest,this.mdoutdatadigest);
               this.mdoutdatadigest = mdoutdatadigest;
	}

	public Integer getMdoutdigestmethod()
	{
	        checkLoaded();        
		return mdoutdigestmethod;
	}

	public void setMdoutdigestmethod(Integer mdoutdigestmethod)
	{
	       this.setFieldModified("MDOUTDIGESTMETHOD",mdoutdigestmethod,this.mdoutdigestmethod);
	       this.mdoutdigestmethod = mdoutdigestmethod;
	}

	public Integer getMdincount()
	{
	        checkLoaded();        
		return mdincount;
	}

	public void setMdincount(Integer mdincount)
	{
	       this.setFieldModified("MDINCOUNT",mdincount,this.mdincount);
                this.mdincount = mdincount;
	}

	public Integer getMdindisposition()
	{
	        checkLoaded();        
		return mdindisposition;
	}

	public void setMdindisposition(Integer mdindisposition)
	{
	            this.setFieldModified("MDINDISPOSITION",mdindisposition,this.mdindisposition);
                this.mdindisposition = mdindisposition;
	}

	public String getMdindatafile()
	{
	        checkLoaded();        
		return mdindatafile==null?"":mdindatafile.trim();
	}

	public void setMdindatafile(String mdindatafile)
	{
	        this.setFieldModified("MDINDATAFILE",mdindatafile,this.mdindatafile);
                this.mdindatafile = mdindatafile;
	}

	public Tldetailinfo getTldetailinfo()
	{
		return this.tldetailinfo;
	}

	public void setTldetailinfo(Tldetailinfo tldetailinfo)
	{
		this.tldetailinfo = tldetailinfo;
	}

		
	/**
	 * Reads columns from position 1 onward. Each numeric column goes through toString and the
	 * Integer string constructor, so a null value throws NullPointerException and non-numeric text
	 * throws NumberFormatException.
	 */
	public void initFromData(Vector newData) throws SQLException
	{
		mdtrackingid = new Integer(newData.get(1).toString());
		mdtrkseqno = new Integer(newData.get(2).toString());
		mdorigmessageid = (String)newData.get(3);
		mdoutnrrmethod = new Integer(newData.get(4).toString());
		mdoutdatadigest = (String)newData.get(5);
		mdoutdigestmethod = new Integer(newData.get(6).toString());
		mdincount = new Integer(newData.get(7).toString());
		mdindisposition = new Integer(newData.get(8).toString());
		mdindatafile = (String)newData.get(9);
		
		// The detail bean reuses this row's two key values, and its home is closed as soon as the
		// bean is constructed.
		TldetailinfoHome tldh = new TldetailinfoHome();
		this.tldetailinfo = new Tldetailinfo(tldh,new TldetailinfoPK(this.mdtrackingid,this.mdtrkseqno));
		tldh.close();
		this.loaded = true;
		
	}
	
	protected String getUpdateWhereSQL()
	{
		StringBuffer whereSQL = new StringBuffer();
		// For tracking id 42 and sequence 3 this yields "WHERE MDTRACKINGID = 42 AND MDTRKSEQNO =
		// 3"; a null key value appends the text null.
		whereSQL.append("WHERE MDTRACKINGID = ");
		whereSQL.append(mdtrackingid);
		whereSQL.append(" AND MDTRKSEQNO = ");		
		whereSQL.append(mdtrkseqno);
		return whereSQL.toString();
	}
        
        /**
         * Loading first matters because the setter assigns the field right after this call; a load
         * that ran later would overwrite the new value with the stored one.
         */
        protected void setFieldModified(String FieldName,Object newVal,Object oldVal)
        {
            checkLoaded();
            super.setFieldModified(FieldName,newVal,oldVal);
            
        }
        public void checkLoaded(){
            try{
            if (!this.loaded)
                this.initFromData(new MdninfoPK(mdtrackingid,mdtrkseqno));
            }catch(Exception e){
                // Wrapping the failure in an unchecked exception lets the getters keep signatures
                // without throws clauses while still failing when the row cannot be read.
                throw new RuntimeException(e);
            }
            
        }
}
