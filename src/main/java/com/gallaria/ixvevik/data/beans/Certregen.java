/*
 * Certregen maps one row of key-regeneration settings to a bean, built on baseBean and keyed by
 * KDRKEYID. A row arrives as a Vector through initFromData, which fills the fields directly by
 * fixed position. Callers then read the values through getters, and change them through setters
 * that report each change to setFieldModified before storing it. getUpdateWhereSQL builds the
 * WHERE clause that picks out this row by its key. String getters never return null, while Integer
 * and Date getters return the stored value as is, which may be null.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.Date;
import java.sql.SQLException;
import java.util.Vector;

/** Certregen.java
 */
public class Certregen extends baseBean {
    /**
     * KDRKEYID
     */
    String	kdrkeyid	;
    /**
     * KDRINTERVALTYPE
     */
    Integer	kdrintervaltype	;
    /**
     * KDRINTERVALLEN
     */
    Integer	kdrintervallen	;
    /**
     * KDRINTERVALSUBTYPE
     */
    Integer	kdrintervalsubtype	;
    /**
     * KDRINTERVALDAY
     */
    Integer	kdrintervalday	;
    /**
     * KDRWAITBEFOREEFF
     */
    Integer	kdrwaitbeforeeff	;
    /**
     * KDRLIFEQUALIFIER
     */
    Integer	kdrlifequalifier	;
    /**
     * KDRLIFELEN
     */
    Integer	kdrlifelen	;
    /**
     * KDRNEXTREGENDATE
     */
    Date kdrnextregendate	;
    /**
     * KDRTPID
     */
    String	kdrtpid	;
    /**
     * KDRSUBCOUNTRY
     */
    String	kdrsubcountry	;
    /**
     * KDRSUBORGANIZATION
     */
    String	kdrsuborganization	;
    /**
     * KDRSUBORGUNIT
     */
    String	kdrsuborgunit	;
    /**
     * KDRSUBEMAIL
     */
    String	kdrsubemail	;
    /**
     * KDRSUBLOCALE
     */
    String	kdrsublocale	;
    /**
     * KDRSUBSTATE
     */
    String	kdrsubstate	;
    /**
     * KDRSUBSTREET
     */
    String	kdrsubstreet	;
    /**
     * KDRSUBZIP
     */
    String	kdrsubzip	;
    /**
     * KDRSUBPHONE
     */
    String	kdrsubphone	;
    /**
     * KDRSUBCOMMONNAME
     */
    String	kdrsubcommonname	;
    /**
     * KDRSUBTITLE
     */
    String	kdrsubtitle	;
    /**
     * KDRKEYLEN
     */
    Integer	kdrkeylen	;
    /**
     * KDRAUTOSEND
     */
    Integer	kdrautosend	;
    /**
     * KDRNEXTREGENOVR
     */
    Integer	kdrnextregenovr	;
    /**
     * KDRLASTREGENDATE
     */
    Date kdrlastregendate	;
    /**
     * KDRLASTSENDDATE
     */
    Date kdrlastsenddate	;
    /**
     * KDRLASTSENDTO
     */
    String	kdrlastsendto	;
    /**
     * Default Constructor
     */
    public Certregen() {}
    /**
     * Hands the home to the baseBean constructor; the no-argument constructor above leaves that
     * call out, so it falls back to baseBean's no-argument constructor.
     */
    public Certregen(baseHome home) {
        super(home);
    }

    /**
     * A null field reads as "" and stored text is trimmed, so "  K1 " comes back as "K1"; callers
     * can compare the result without a null check, but they cannot tell a null key from an empty
     * one.
     */
    public String getKdrkeyid()	{
        return kdrkeyid == null ? "" : kdrkeyid.trim();
    }
    public void setKdrkeyid(String aValue)	{
        // The old value is passed before the assignment on the next line, so setFieldModified gets
        // both the new and the previous value; swapping these two lines would hand it the new
        // value twice. The value is stored untrimmed, as given.
        setFieldModified("KDRKEYID", aValue, this.kdrkeyid);
        this.kdrkeyid=aValue;
    }
    /**
     * The Integer getters have no null default, unlike the String getters, so a field never loaded
     * or set comes back as null and unboxing it to int throws NullPointerException.
     */
    public Integer getKdrintervaltype()	{
        return kdrintervaltype;
    }
    public void setKdrintervaltype(Integer aValue)	{
        setFieldModified("KDRINTERVALTYPE", aValue, this.kdrintervaltype);
        this.kdrintervaltype=aValue;
    }
    public Integer getKdrintervallen()	{
        return kdrintervallen;
    }
    public void setKdrintervallen(Integer aValue)	{
        setFieldModified("KDRINTERVALLEN", aValue, this.kdrintervallen);
        this.kdrintervallen=aValue;
    }
    public Integer getKdrintervalsubtype()	{
        return kdrintervalsubtype;
    }
    public void setKdrintervalsubtype(Integer aValue)	{
        setFieldModified("KDRINTERVALSUBTYPE", aValue, this.kdrintervalsubtype);
        this.kdrintervalsubtype=aValue;
    }
    public Integer getKdrintervalday()	{
        return kdrintervalday;
    }
    public void setKdrintervalday(Integer aValue)	{
        setFieldModified("KDRINTERVALDAY", aValue, this.kdrintervalday);
        this.kdrintervalday=aValue;
    }
    public Integer getKdrwaitbeforeeff()	{
        return kdrwaitbeforeeff;
    }
    public void setKdrwaitbeforeeff(Integer aValue)	{
        setFieldModified("KDRWAITBEFOREEFF", aValue, this.kdrwaitbeforeeff);
        this.kdrwaitbeforeeff=aValue;
    }
    public Integer getKdrlifequalifier()	{
        return kdrlifequalifier;
    }
    public void setKdrlifequalifier(Integer aValue)	{
        setFieldModified("KDRLIFEQUALIFIER", aValue, this.kdrlifequalifier);
        this.kdrlifequalifier=aValue;
    }
    public Integer getKdrlifelen()	{
        return kdrlifelen;
    }
    public void setKdrlifelen(Integer aValue)	{
        setFieldModified("KDRLIFELEN", aValue, this.kdrlifelen);
        this.kdrlifelen=aValue;
    }
    /**
     * Returns the stored java.sql.Date reference itself, so a caller that mutates it changes the
     * bean's value without any setFieldModified call.
     */
    public Date getKdrnextregendate()	{
        return kdrnextregendate;
    }
    /**
     * Keeps the caller's Date reference, so later changes the caller makes to that object show up
     * in this bean without being recorded.
     */
    public void setKdrnextregendate(Date aValue)	{
        setFieldModified("KDRNEXTREGENDATE", aValue, this.kdrnextregendate);
        this.kdrnextregendate=aValue;
    }
    /**
     * Same null-to-"" and trim behaviour as the key getter, applied to the KDRTPID column.
     */
    public String getKdrtpid()	{
        return kdrtpid == null ? "" : kdrtpid.trim();
    }
    public void setKdrtpid(String aValue)	{
        setFieldModified("KDRTPID", aValue, this.kdrtpid);
        this.kdrtpid=aValue;
    }
    public String getKdrsubcountry()	{
        return kdrsubcountry == null ? "" : kdrsubcountry.trim();
    }
    public void setKdrsubcountry(String aValue)	{
        setFieldModified("KDRSUBCOUNTRY", aValue, this.kdrsubcountry);
        this.kdrsubcountry=aValue;
    }
    public String getKdrsuborganization()	{
        return kdrsuborganization == null ? "" : kdrsuborganization.trim();
    }
    public void setKdrsuborganization(String aValue)	{
        setFieldModified("KDRSUBORGANIZATION", aValue, this.kdrsuborganization);
        this.kdrsuborganization=aValue;
    }
    public String getKdrsuborgunit()	{
        return kdrsuborgunit == null ? "" : kdrsuborgunit.trim();
    }
    public void setKdrsuborgunit(String aValue)	{
        setFieldModified("KDRSUBORGUNIT", aValue, this.kdrsuborgunit);
        this.kdrsuborgunit=aValue;
    }
    public String getKdrsubemail()	{
        return kdrsubemail == null ? "" : kdrsubemail.trim();
    }
    public void setKdrsubemail(String aValue)	{
        setFieldModified("KDRSUBEMAIL", aValue, this.kdrsubemail);
        this.kdrsubemail=aValue;
    }
    public String getKdrsublocale()	{
        return kdrsublocale == null ? "" : kdrsublocale.trim();
    }
    public void setKdrsublocale(String aValue)	{
        setFieldModified("KDRSUBLOCALE", aValue, this.kdrsublocale);
        this.kdrsublocale=aValue;
    }
    public String getKdrsubstate()	{
        return kdrsubstate == null ? "" : kdrsubstate.trim();
    }
    public void setKdrsubstate(String aValue)	{
        setFieldModified("KDRSUBSTATE", aValue, this.kdrsubstate);
        this.kdrsubstate=aValue;
    }
    public String getKdrsubstreet()	{
        return kdrsubstreet == null ? "" : kdrsubstreet.trim();
    }
    public void setKdrsubstreet(String aValue)	{
        setFieldModified("KDRSUBSTREET", aValue, this.kdrsubstreet);
        this.kdrsubstreet=aValue;
    }
    public String getKdrsubzip()	{
        return kdrsubzip == null ? "" : kdrsubzip.trim();
    }
    public void setKdrsubzip(String aValue)	{
        setFieldModified("KDRSUBZIP", aValue, this.kdrsubzip);
        this.kdrsubzip=aValue;
    }
    public String getKdrsubphone()	{
        return kdrsubphone == null ? "" : kdrsubphone.trim();
    }
    public void setKdrsubphone(String aValue)	{
        setFieldModified("KDRSUBPHONE", aValue, this.kdrsubphone);
        this.kdrsubphone=aValue;
    }
    public String getKdrsubcommonname()	{
        return kdrsubcommonname == null ? "" : kdrsubcommonname.trim();
    }
    public void setKdrsubcommonname(String aValue)	{
        setFieldModified("KDRSUBCOMMONNAME", aValue, this.kdrsubcommonname);
        this.kdrsubcommonname=aValue;
    }
    public String getKdrsubtitle()	{
        return kdrsubtitle == null ? "" : kdrsubtitle.trim();
    }
    public void setKdrsubtitle(String aValue)	{
        setFieldModified("KDRSUBTITLE", aValue, this.kdrsubtitle);
        this.kdrsubtitle=aValue;
    }
    public Integer getKdrkeylen()	{
        return kdrkeylen;
    }
    public void setKdrkeylen(Integer aValue)	{
        setFieldModified("KDRKEYLEN", aValue, this.kdrkeylen);
        this.kdrkeylen=aValue;
    }
    public Integer getKdrautosend()	{
        return kdrautosend;
    }
    public void setKdrautosend(Integer aValue)	{
        setFieldModified("KDRAUTOSEND", aValue, this.kdrautosend);
        this.kdrautosend=aValue;
    }
    public Integer getKdrnextregenovr()	{
        return kdrnextregenovr;
    }
    public void setKdrnextregenovr(Integer aValue)	{
        setFieldModified("KDRNEXTREGENOVR", aValue, this.kdrnextregenovr);
        this.kdrnextregenovr=aValue;
    }
    public Date getKdrlastregendate()	{
        return kdrlastregendate;
    }
    public void setKdrlastregendate(Date aValue)	{
        setFieldModified("KDRLASTREGENDATE", aValue, this.kdrlastregendate);
        this.kdrlastregendate=aValue;
    }
    public Date getKdrlastsenddate()	{
        return kdrlastsenddate;
    }
    public void setKdrlastsenddate(Date aValue)	{
        setFieldModified("KDRLASTSENDDATE", aValue, this.kdrlastsenddate);
        this.kdrlastsenddate=aValue;
    }
    public String getKdrlastsendto()	{
        return kdrlastsendto == null ? "" : kdrlastsendto.trim();
    }
    public void setKdrlastsendto(String aValue)	{
        setFieldModified("KDRLASTSENDTO", aValue, this.kdrlastsendto);
        this.kdrlastsendto=aValue;
    }
    /**
     * Fills every field straight from the row, without going through the setters, so loading
     * records no modifications. Each position must hold the type expected for it: a String or Date
     * of the wrong class throws ClassCastException.
     */
    public void initFromData(Vector newData) throws SQLException  {
		// Position 0 is skipped; the columns this bean reads start at index 1.
		kdrkeyid=(String)newData.get(1);
		// Numeric columns are read through toString and reparsed, so any value whose text is a
		// plain integer works; for example an Integer 12 or a String "12" both yield 12. A null
		// element throws NullPointerException, and text such as " 12" or "12.0" throws
		// NumberFormatException.
		kdrintervaltype=new Integer(newData.get(2).toString());
		kdrintervallen=new Integer(newData.get(3).toString());
		kdrintervalsubtype=new Integer(newData.get(4).toString());
		kdrintervalday=new Integer(newData.get(5).toString());
		kdrwaitbeforeeff=new Integer(newData.get(6).toString());
		kdrlifequalifier=new Integer(newData.get(7).toString());
		kdrlifelen=new Integer(newData.get(8).toString());
		// Dates are cast, not parsed, so a null element simply leaves the field null.
		kdrnextregendate=(Date)newData.get(9);
		kdrtpid=(String)newData.get(10);
		kdrsubcountry=(String)newData.get(11);
		kdrsuborganization=(String)newData.get(12);
		kdrsuborgunit=(String)newData.get(13);
		kdrsubemail=(String)newData.get(14);
		kdrsublocale=(String)newData.get(15);
		kdrsubstate=(String)newData.get(16);
		kdrsubstreet=(String)newData.get(17);
		kdrsubzip=(String)newData.get(18);
		kdrsubphone=(String)newData.get(19);
		kdrsubcommonname=(String)newData.get(20);
		kdrsubtitle=(String)newData.get(21);
		// After the String columns at positions 10 to 21, the numeric columns resume at 22 to 24,
		// with the same parse rules as above.
		kdrkeylen=new Integer(newData.get(22).toString());
		kdrautosend=new Integer(newData.get(23).toString());
		kdrnextregenovr=new Integer(newData.get(24).toString());
		kdrlastregendate=(Date)newData.get(25);
		kdrlastsenddate=(Date)newData.get(26);
		// The last read is index 27, so the Vector needs at least 28 elements or get throws
		// ArrayIndexOutOfBoundsException.
		kdrlastsendto=(String)newData.get(27);
    }
    /**
     * The key is quoted as an SQL string literal, and the clause begins directly with WHERE, with
     * no leading space.
     */
    protected  String getUpdateWhereSQL() {
        StringBuffer buf = new StringBuffer("WHERE KDRKEYID = '");
        // single quotes are doubled so the key stays inside the SQL literal
        buf.append(kdrkeyid == null ? null : kdrkeyid.replace("'", "''")).append("'");
        // For a key a'b the result is WHERE KDRKEYID = 'a''b'.
        return buf.toString();
    }
}
