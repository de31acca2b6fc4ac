/*
 * Represents one row keyed by a tracking id and a sequence number, and loads the rest of the row
 * lazily. The key-only constructor stores just the key and leaves loaded false, and every getter
 * and every column setter first calls checkLoaded, which fetches the full row through the
 * key-taking initFromData overload. initFromData(Vector) fills the fields, marks the bean loaded
 * and builds a Tldetailinfo bean for the same key pair. Setters report changes through the
 * overridden setFieldModified, and getUpdateWhereSQL keys updates on both numbers.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.TldetailinfoHome;
import com.gallaria.ixvevik.data.homes.baseHome;
import com.gallaria.ixvevik.data.primaryKeys.EcicreplyPK;
import com.gallaria.ixvevik.data.primaryKeys.TldetailinfoPK;

import java.sql.SQLException;
import java.util.Vector;

public class Ecicreply extends baseBean
{

    Integer ertrackingid;
    Integer ertrkseqno;
    String erintchg;
    String eroutdatadigest;
    Integer eroutdigestmethod;
    Integer erincount;
    String erindatafile;
    Tldetailinfo tldetailinfo;

    /**
     * Stays false until initFromData(Vector) runs; checkLoaded uses it to decide whether the row
     * still has to be fetched.
     */
    boolean loaded=false;


    public Ecicreply()
    {
    }

    public Ecicreply(baseHome home)
    {
        super(home);
    }

    /**
     * Only the two key fields are set here; the other columns stay null until the first accessor
     * triggers checkLoaded.
     */
    public Ecicreply(baseHome home,EcicreplyPK pk)
    {
    	super(home);
		ertrackingid = pk.ertrackingid;
		ertrkseqno = pk.ertrkseqno;
	}
    
    public Integer getErtrackingid()
    {
        checkLoaded();
        return ertrackingid;
    }

    public Integer getErtrkseqno()
    {
        checkLoaded();
        return ertrkseqno;
    }

    public String getErintchg()
    {
        checkLoaded();
        return erintchg == null ? "" : erintchg.trim();
    }

    public void setErintchg(String erintchg)
    {
        checkLoaded();
        this.setFieldModified("ERINTCHG", erintchg, this.erintchg);
        this.erintchg = erintchg;
    }

    public String getEroutdatadigest()
    {
        checkLoaded();
        return eroutdatadigest == null ? "" : eroutdatadigest.trim();
    }

    public void setEroutdatadigest(String eroutdatadigest)
    {
        checkLoaded();
        this.setFieldModified("EROUTDATADIGEST", eroutdatadigest, this.eroutdatadigest);
        this.eroutdatadigest = eroutdatadigest;
    }

    public Integer getEroutdigestmethod()
    {
        checkLoaded();
        return eroutdigestmethod;
    }

    public void setEroutdigestmethod(Integer eroutdigestmethod)
    {
        checkLoaded();
        this.setFieldModified("EROUTDIGESTMETHOD", eroutdigestmethod, this.eroutdigestmethod);
        this.eroutdigestmethod = eroutdigestmethod;
    }

    public Integer getErincount()
    {
        checkLoaded();
        return erincount;
    }

    public void setErincount(Integer erincount)
    {
        checkLoaded();
        this.setFieldModified("ERINCOUNT", erincount, this.erincount);
        this.erincount = erincount;
    }

    public String getErindatafile()
    {
        checkLoaded();
        return erindatafile == null ? "" : erindatafile.trim();
    }

    public void setErindatafile(String erindatafile)
    {
        checkLoaded();
        this.setFieldModified("ERINDATAFILE", erindatafile, this.erindatafile);
        this.erindatafile = erindatafile;
    }

    public Tldetailinfo getTldetailinfo()
    {
        checkLoaded();
        return this.tldetailinfo;
    }

    /**
     * Does not call checkLoaded, so a later load replaces this value with a new Tldetailinfo built
     * from the key.
     */
    public void setTldetailinfo(Tldetailinfo tldetailinfo)
    {
        this.tldetailinfo = tldetailinfo;
    }

    // This will just set the bean data fields
    public void initFromData(Vector newData) throws SQLException
    {
        // Marked loaded before parsing, so if a later conversion throws, the bean still counts as
        // loaded and checkLoaded will not retry the fetch.
        this.loaded = true;
        // Columns 1 and 2 hold the key, and the numeric columns are parsed from their text, so a
        // null in any of them throws NullPointerException.
        ertrackingid = new Integer(newData.get(1).toString());
        ertrkseqno = new Integer(newData.get(2).toString());
        erintchg = (String)newData.get(3);
        eroutdatadigest = (String)newData.get(4);
        eroutdigestmethod = new Integer(newData.get(5).toString());
        erincount = new Integer(newData.get(6).toString());
        erindatafile = (String)newData.get(7);
        // The related bean gets a fresh TldetailinfoHome and the same key pair, e.g. tracking id
        // 42 and sequence 3 give a Tldetailinfo for key (42, 3).
        this.tldetailinfo = new Tldetailinfo(new TldetailinfoHome(), new TldetailinfoPK(ertrackingid, ertrkseqno));
    }

    protected String getUpdateWhereSQL()
    {
        // Both keys are numbers and are appended unquoted, e.g. 42 and 3 give " WHERE ERTRACKINGID
        // = 42 AND ERTRKSEQNO = 3"; a null key appends the text null.
        return new StringBuffer(" WHERE ERTRACKINGID = ").append(ertrackingid).append(" AND ERTRKSEQNO = ").append(ertrkseqno).toString();
    }

    /**
     * Loads the row before recording the change, so the value a setter assigns afterwards is not
     * overwritten by a later load.
     */
    protected void setFieldModified(String FieldName, Object newVal, Object oldVal)
    {
        this.checkLoaded();
        super.setFieldModified(FieldName, newVal, oldVal);
    }

    public void checkLoaded()
    {
        try
        {
            if (!this.loaded)
            {
                // Any exception from the fetch is caught and dropped. The fields stay as they
                // were, and loaded stays false unless initFromData(Vector) had already set it.
                this.initFromData(new EcicreplyPK(this.ertrackingid,this.ertrkseqno));
            }
        }
        catch (Exception ignore)
        {
        }
    }

}
