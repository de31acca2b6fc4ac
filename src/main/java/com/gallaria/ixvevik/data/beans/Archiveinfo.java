/*
 * Holds one archive record as a bean mapped to table columns: each column has a public field, a
 * getter and a setter. Every setter passes the column name, the new value and the old value to
 * setFieldModified, inherited from baseBean, before it stores the new value. getUpdateWhereSQL
 * gives the row key clause built from archiveid, so the id must be set before that clause is
 * built. Two string getters normalise on read: the version control text becomes an empty string
 * when null, the archive path stays null, and both are trimmed otherwise.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.Date;
import java.sql.SQLException;
import java.util.Vector;

public class Archiveinfo extends baseBean
{
    /**
     * Fixed serial version so that serialised instances stay compatible while the field list is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * The fields are public, so assigning them directly skips the setFieldModified call that every
     * setter makes.
     */
    public Integer archiveid;
    public String arversioncontrol;
    public String archivepath;
    /**
     * The date fields are java.sql.Date values, so they carry a date with no time of day.
     */
    public Date arcriteriastartdt;
    public Date arcriteriaenddt;
    public Integer arcriteriastarttrackingid;
    public Integer arcriteriaendtrackingid;
    public Integer arcriteriagraceperiod;
    public String arcriteriauserdefined;
    public Integer arcriteriadatapreference;
    public Integer arrunnumoftrk;
    public Date arrunstartdt;
    public Date arrunenddt;
    public Integer arrunstatus;
    public Integer arruntrackingid;
    public Integer arrunprocessid;
    public Archiveinfo(){}
    /**
     * Passes the home to baseBean; the no-argument constructor above leaves that link to the
     * superclass default.
     */
    public Archiveinfo(baseHome home)
    {
         super(home);
    }
    public void initFromData(Vector newData) throws SQLException
    {

    }
    /**
     * Starts with a space so it can be appended straight after an UPDATE statement; for archiveid
     * 42 it gives " WHERE ARCHIVEID = 42", and a null id is appended as the text null.
     */
    protected String getUpdateWhereSQL()
    {
         return new StringBuffer(" WHERE ARCHIVEID = ").append(this.getArchiveid()).toString();
    }
    public Integer getArchiveid() {
      return archiveid;
    }

    /**
     * The old value is read from the field as an argument before the assignment below, so
     * setFieldModified sees both values; swapping the two lines would report the new value as the
     * old one.
     */
    public void setArchiveid(Integer archiveid) {
       this.setFieldModified("ARCHIVEID", archiveid, this.archiveid);
       this.archiveid = archiveid;
    }

    public String getArversioncontrol() {
      // Never returns null: a missing value reads as "", and a stored value such as "v1  " reads
      // as "v1".
      return arversioncontrol == null ? "" : arversioncontrol.trim();
    }

    public void setArversioncontrol(String arversioncontrol) {
       this.setFieldModified("ARVERSIONCONTROL", arversioncontrol, this.arversioncontrol);
       this.arversioncontrol = arversioncontrol;
    }

    public String getArchivepath() {
      // Unlike the version control getter, a missing path stays null, so callers must check for
      // null before using the result.
      return archivepath == null ? null : archivepath.trim();
    }

    public void setArchivepath(String archivepath) {
       this.setFieldModified("ARCHIVEPATH", archivepath, this.archivepath);
       this.archivepath = archivepath;
    }

    public Date getArcriteriastartdt() {
      return arcriteriastartdt;
    }

    public void setArcriteriastartdt(Date arcriteriastartdt) {
       this.setFieldModified("ARCRITERIASTARTDT", arcriteriastartdt, this.arcriteriastartdt);
       this.arcriteriastartdt = arcriteriastartdt;
    }

    public Date getArcriteriaenddt() {
      return arcriteriaenddt;
    }

    public void setArcriteriaenddt(Date arcriteriaenddt) {
       this.setFieldModified("ARCRITERIAENDDT", arcriteriaenddt, this.arcriteriaenddt);
       this.arcriteriaenddt = arcriteriaenddt;
    }

    public Integer getArcriteriastarttrackingid() {
      return arcriteriastarttrackingid;
    }

    public void setArcriteriastarttrackingid(Integer arcriteriastarttrackingid) {
       this.setFieldModified("ARCRITERIASTARTTRACKINGID", arcriteriastarttrackingid, this.arcriteriastarttrackingid);
       this.arcriteriastarttrackingid = arcriteriastarttrackingid;
    }

    public Integer getArcriteriaendtrackingid() {
      return arcriteriaendtrackingid;
    }

    public void setArcriteriaendtrackingid(Integer arcriteriaendtrackingid) {
       this.setFieldModified("ARCRITERIAENDTRACKINGID", arcriteriaendtrackingid, this.arcriteriaendtrackingid);
       this.arcriteriaendtrackingid = arcriteriaendtrackingid;
    }

    public Integer getArcriteriagraceperiod() {
      return arcriteriagraceperiod;
    }

    public void setArcriteriagraceperiod(Integer arcriteriagraceperiod) {
       this.setFieldModified("ARCRITERIAGRACEPERIOD", arcriteriagraceperiod, this.arcriteriagraceperiod);
       this.arcriteriagraceperiod = arcriteriagraceperiod;
    }

    public String getArcriteriauserdefined() {
      // Returned exactly as stored, with no trimming and no empty-string default, unlike the other
      // string getters.
      return arcriteriauserdefined;
    }

    public void setArcriteriauserdefined(String arcriteriauserdefined) {
       this.setFieldModified("ARCRITERIAUSERDEFINED", arcriteriauserdefined, this.arcriteriauserdefined);
       this.arcriteriauserdefined = arcriteriauserdefined;
    }

    public Integer getArcriteriadatapreference() {
      return arcriteriadatapreference;
    }

    public void setArcriteriadatapreference(Integer arcriteriadatapreference) {
       this.setFieldModified("ARCRITERIADATAPREFERENCE", arcriteriadatapreference, this.arcriteriadatapreference);
       this.arcriteriadatapreference = arcriteriadatapreference;
    }

    public Integer getArrunnumoftrk() {
      return arrunnumoftrk;
    }

    public void setArrunnumoftrk(Integer arrunnumoftrk) {
       this.setFieldModified("ARRUNNUMOFTRK", arrunnumoftrk, this.arrunnumoftrk);
       this.arrunnumoftrk = arrunnumoftrk;
    }

    public Date getArrunstartdt() {
      return arrunstartdt;
    }

    public void setArrunstartdt(Date arrunstartdt) {
       this.setFieldModified("ARRUNSTARTDT", arrunstartdt, this.arrunstartdt);
       this.arrunstartdt = arrunstartdt;
    }

    public Date getArrunenddt() {
      return arrunenddt;
    }

    public void setArrunenddt(Date arrunenddt) {
       this.setFieldModified("ARRUNENDDT", arrunenddt, this.arrunenddt);
       this.arrunenddt = arrunenddt;
    }

    public Integer getArrunstatus() {
      return arrunstatus;
    }

    public void setArrunstatus(Integer arrunstatus) {
       this.setFieldModified("ARRUNSTATUS", arrunstatus, this.arrunstatus);
       this.arrunstatus = arrunstatus;
    }

    public Integer getArruntrackingid() {
      return arruntrackingid;
    }

    public void setArruntrackingid(Integer arruntrackingid) {
       this.setFieldModified("ARRUNTRACKINGID", arruntrackingid, this.arruntrackingid);
       this.arruntrackingid = arruntrackingid;
    }

    public Integer getArrunprocessid() {
      return arrunprocessid;
    }

    public void setArrunprocessid(Integer arrunprocessid) {
       this.setFieldModified("ARRUNPROCESSID", arrunprocessid, this.arrunprocessid);
       this.arrunprocessid = arrunprocessid;
    }

}
