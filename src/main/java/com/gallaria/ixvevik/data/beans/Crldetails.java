/*
 * Maps one row of CRL detail data onto a baseBean. initFromData fills the fields from a row vector
 * by position, and each setter reports the column name with the new and old values to
 * setFieldModified before storing. getUpdateWhereSQL keys updates on the serial. String getters
 * return trimmed text and turn null into an empty string, while the Integer and Timestamp getters
 * return the stored value as is, null included.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

public class Crldetails extends baseBean
{
    private String crlissuerdn;
    private String crlurl;
    private Integer crlupdatetype;
    private Timestamp crllastupdate;
    private Timestamp crlnextupdate;
    private Integer crlupdatefrequency;
    private String crlserial;
    private String crlfileloc;


    public Crldetails()
    {
    }

    public Crldetails(baseHome home)
    {
        super(home);
    }


    /**
     * Reads positions 1 to 8 of the row; position 0 is not read. The two Integer columns go
     * through toString and Integer parsing, so any value whose text is a plain integer works, e.g.
     * 30 or "30". A null there throws NullPointerException and text like 30.5 throws
     * NumberFormatException. Fields are assigned directly, so nothing is reported as modified.
     */
    public void initFromData(Vector newData) throws SQLException
    {
        crlserial = (String)newData.get(1);
        crlissuerdn = (String)newData.get(2);
        crlurl = (String)newData.get(3);
        crlupdatetype = new Integer(newData.get(4).toString());
        crllastupdate = (Timestamp)newData.get(5);
        crlnextupdate = (Timestamp)newData.get(6);
        crlupdatefrequency = new Integer(newData.get(7).toString());
        crlfileloc = (String)newData.get(8);
    }

    /**
     * Single quotes in the serial are doubled so the literal stays closed, e.g. serial AB'1 yields
     * WHERE CRLSERIAL = 'AB''1'. The untrimmed field is used, unlike in getCrlserial, and
     * String.valueOf turns a null serial into the text null rather than throwing.
     */
    protected String getUpdateWhereSQL()
    {
        return new StringBuffer(" WHERE CRLSERIAL = '").append(String.valueOf(crlserial).replace("'", "''")).append("'").toString();
    }


    public void setCrlissuerdn(String newCrlissuerdn)
    {
        setFieldModified("CRLISSUERDN",newCrlissuerdn,crlissuerdn);
        crlissuerdn = newCrlissuerdn;
    }

    public String getCrlissuerdn()
    {
        return crlissuerdn == null ? "" :crlissuerdn.trim();
    }

    public void setCrlurl(String newCrlurl)
    {
        setFieldModified("CRLURL",newCrlurl,crlurl);
        crlurl = newCrlurl;
    }

    public String getCrlurl()
    {
        return crlurl == null ? "" :crlurl.trim();
    }

    public void setCrlupdatetype(Integer newCrlupdatetype)
    {
        setFieldModified("CRLUPDATETYPE",newCrlupdatetype,crlupdatetype);
        crlupdatetype = newCrlupdatetype;
    }

    public Integer getCrlupdatetype()
    {
        return crlupdatetype;
    }

    public void setCrllastupdate(Timestamp newCrllastupdate)
    {
        setFieldModified("CRLLASTUPDATE",newCrllastupdate,crllastupdate);
        crllastupdate = newCrllastupdate;
    }

    public Timestamp getCrllastupdate()
    {
        return crllastupdate;
    }

    public void setCrlnextupdate(Timestamp newCrlnextupdate)
    {
        setFieldModified("CRLNEXTUPDATE",newCrlnextupdate,crlnextupdate);
        crlnextupdate = newCrlnextupdate;
    }

    public Timestamp getCrlnextupdate()
    {
        return crlnextupdate;
    }

    public void setCrlupdatefrequency(Integer newCrlupdatefrequency)
    {
        setFieldModified("CRLUPDATEFREQUENCY",newCrlupdatefrequency,crlupdatefrequency);
        crlupdatefrequency = newCrlupdatefrequency;
    }

    public Integer getCrlupdatefrequency()
    {
        return crlupdatefrequency;
    }

    /**
     * The serial is also the update key, so after this call getUpdateWhereSQL matches the new
     * value.
     */
    public void setCrlserial(String newCrlserial)
    {
        setFieldModified("CRLSERIAL",newCrlserial,crlserial);
        crlserial = newCrlserial;
    }

    public String getCrlserial()
    {
        return crlserial == null ? "" :crlserial.trim();
    }

    public void setCrlfileloc(String newCrlfileloc)
    {
        setFieldModified("CRLFILELOC",newCrlfileloc,crlfileloc);
        crlfileloc = newCrlfileloc;
    }

    public String getCrlfileloc()
    {
        return crlfileloc == null ? "" :crlfileloc.trim();
    }
}
