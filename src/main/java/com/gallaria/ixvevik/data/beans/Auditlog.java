/*
 * Maps one audit log row to a bean. A row arrives through initFromData as a Vector read by
 * position from index 1 to 12, and the values are written straight into the fields, so loading a
 * row calls setFieldModified for none of them. Later edits go through the setters, which pass the
 * column name, the new value and the old value to setFieldModified before storing.
 * getUpdateWhereSQL keys updates on alid, and the string getters return "" for null and trim
 * otherwise.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

public class Auditlog extends baseBean
{
    private static final long serialVersionUID = 1L;
    
    /**
     * The fields have package access, so classes in this package can set them without the change
     * tracking the setters do.
     */
    Timestamp aldt;
    Integer alprocid;
    Integer alprocseqno;
    String alprogram;
    String almsgid;
    String alshortmsg;
    String allongmsg;
    Integer allongmsglen;
    Integer altrackingid;
    Integer altlseqno;
    Integer almsglevel;

    /**
     * Row key used by getUpdateWhereSQL; initFromData fills it last, from index 12.
     */
    Integer alid;
    public Auditlog(){}

    public Auditlog(baseHome home)
    {
         super(home);
    }

    public Integer getAlid() {
      return alid;
    }

    /**
     * The old value is passed before the field is overwritten, so setFieldModified receives both
     * values.
     */
    public void setAlid(Integer alid) {
       this.setFieldModified("ALID", alid, this.alid);
       this.alid = alid;
    }

    public Timestamp getAldt()
    {
        return aldt;
    }

    public void setAldt(Timestamp aldt) {
       this.setFieldModified("ALDT", aldt, this.aldt);
       this.aldt = aldt;
    }

    public Integer getAlprocid() {
      return alprocid;
    }

    public void setAlprocid(Integer alprocid) {
       this.setFieldModified("ALPROCID", alprocid, this.alprocid);
       this.alprocid = alprocid;
    }

    public Integer getAlprocseqno() {
      return alprocseqno;
    }

    public void setAlprocseqno(Integer alprocseqno) {
       this.setFieldModified("ALPROCSEQNO", alprocseqno, this.alprocseqno);
       this.alprocseqno = alprocseqno;
    }

    public String getAlprogram() {
      return alprogram == null ? "" : alprogram.trim();
    }

    public void setAlprogram(String alprogram) {
       this.setFieldModified("ALPROGRAM", alprogram, this.alprogram);
       this.alprogram = alprogram;
    }

    public String getAlmsgid() {
      return almsgid == null ? "" : almsgid.trim();
    }

    public void setAlmsgid(String almsgid) {
       this.setFieldModified("ALMSGID", almsgid, this.almsgid);
       this.almsgid = almsgid;
    }

    public String getAlshortmsg() {
      return alshortmsg == null ? "" : alshortmsg.trim();
    }

    public void setAlshortmsg(String alshortmsg) {
       this.setFieldModified("ALSHORTMSG", alshortmsg, this.alshortmsg);
       this.alshortmsg = alshortmsg;
    }

    public String getAllongmsg() {
      return allongmsg == null ? "" : allongmsg.trim();
    }

    public void setAllongmsg(String allongmsg) {
       this.setFieldModified("ALLONGMSG", allongmsg, this.allongmsg);
       this.allongmsg = allongmsg;
    }

    public Integer getAllongmsglen() {
      return allongmsglen;
    }

    public void setAllongmsglen(Integer allongmsglen) {
       this.setFieldModified("ALLONGMSGLEN", allongmsglen, this.allongmsglen);
       this.allongmsglen = allongmsglen;
    }

    public Integer getAltrackingid() {
      return altrackingid;
    }

    public void setAltrackingid(Integer altrackingid) {
       this.setFieldModified("ALTRACKINGID", altrackingid, this.altrackingid);
       this.altrackingid = altrackingid;
    }

    public Integer getAltlseqno()
    {
        return altlseqno;
    }

    public void setAltlseqno(Integer altlseqno)
    {
        this.setFieldModified("ALTLSEQNO", altlseqno, this.altlseqno);
        this.altlseqno = altlseqno;
    }

    public Integer getAlmsglevel() {
      return almsglevel;
    }

    public void setAlmsglevel(Integer almsglevel) {
       this.setFieldModified("ALMSGLEVEL", almsglevel, this.almsglevel);
       this.almsglevel = almsglevel;
    }

    /**
     * Index 0 of the row is never read; a null element at any numeric position throws
     * NullPointerException on toString, and a wrong type at the Timestamp or String positions
     * throws ClassCastException.
     */
    public void initFromData(Vector newData) throws SQLException
    {
       aldt = (Timestamp) newData.get(1);
       // Numbers are parsed from their text form, so any numeric driver type fits: a Long 7 or a
       // BigDecimal 7 both become 7, but a BigDecimal printed as "7.0" makes new Integer throw
       // NumberFormatException.
       alprocid = new Integer(newData.get(2).toString());
       alprocseqno = new Integer(newData.get(3).toString());
       alprogram = (String)newData.get(4);
       almsgid = (String)newData.get(5);
       alshortmsg = (String)newData.get(6);
       // Depending on the driver, the long message arrives either as raw bytes or as a String;
       // bytes are decoded with the platform default charset.
       Object longmsg = newData.get(7);
       if (longmsg instanceof byte[]) {
           allongmsg = new String(((byte[])longmsg));
       } else {
           allongmsg = (String)longmsg;
       }
       // The length is read from its own column and is not derived from the decoded message, so
       // the two may differ.
       allongmsglen = new Integer(newData.get(8).toString());
       altrackingid = new Integer(newData.get(9).toString());
       altlseqno = new Integer(newData.get(10).toString());
       almsglevel = new Integer(newData.get(11).toString());
       alid = new Integer(newData.get(12).toString());
    }

    protected String getUpdateWhereSQL()
    {
         // Gives " WHERE ALID = 15" for alid 15, with a leading space so it can follow the UPDATE
         // text directly.
         return new StringBuffer(" WHERE ALID = ").append(this.getAlid()).toString();
    }

}
