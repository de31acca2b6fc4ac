/*
 * Holds one tracking log row of 36 columns. initFromData loads the columns by position from a row
 * Vector, every setter except setTltrackingid passes the column name, new value and current value
 * to setFieldModified before overwriting, and getUpdateWhereSQL finds the row by tracking id
 * alone. Most string getters trim and turn null into an empty string, but tlchangedby, tldumpfile,
 * tlorigfilename, tlorigmsgid and tlmdnmsgid come back raw and may be null. The transmit date
 * falls back to the start date both when loading and when read.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

public class Trackinglog extends baseBean {
    /**
     * This is the only column in the update WHERE clause, so it must be loaded or set before any
     * update is built.
     */
    Integer tltrackingid;
    String tltotpid;
    String tlfromtpid;
    Integer tldirectiontype;
    Integer tldatatype;
    String tlsndremailaddr;
    String tlrcvremailaddr;
    String tlstatus;
    /**
     * Timestamps read from the row are copied into new objects by initFromData, so later changes
     * to the row's own objects do not reach these fields.
     */
    Timestamp tlstartdt;
    Integer tlretransmits;
    Timestamp tllastretrandt;
    String tluserdefined;
    String tlinputfile;
    Integer tltotalbytes;
    Integer tldatabytes;
    Integer tlreprocesses;
    String tlchangedby;
    Integer tldeleted;
    Integer tlarchived;
    Integer tlrestored;
    String tldumpfile;
    Integer tlnxtdtlseq;
    Timestamp tlcompletiondt;
    Integer tltotalinterchanges;
    Integer tlokinterchanges;
    Integer tlremtrackingid;
    Integer tlinterimstatus;
    Integer tlnonrrexpected;
    Integer tlnonrrdone;
    String tlinterchangeid;
    String tlchecksum;
    Timestamp tltransmitdt;
    String tlorigmsgid;
    String tlmdnmsgid;
    String tlorigfilename;
    String tlstatusrequest;

    public Trackinglog(baseHome newHome) {
        super(newHome);
    }

    public Trackinglog() {
        super();
    }

    public Integer getTltrackingid() {
        return tltrackingid;
    }

    /**
     * Unlike the other setters, this does not call setFieldModified, so the new id is not reported
     * as a changed column. It only changes which row getUpdateWhereSQL targets.
     */
    public void setTltrackingid(Integer newTltrackingid) {
        tltrackingid = newTltrackingid;
    }

    /**
     * String getters of this kind trim padding, so a value stored with trailing spaces reads back
     * shorter than the field holds.
     */
    public String getTlinterchangeid() {
        return (tlinterchangeid == null) ? "" : tlinterchangeid.trim();
    }

    public String getTlchecksum() {
        return (tlchecksum == null) ? "" : tlchecksum.trim();
    }

    public String getTltotpid() {
        return (tltotpid == null) ? "" : tltotpid.trim();
    }

    public void setTlinterchangeid(String newTlinterchangeid) {
        // setFieldModified gets the current value before the assignment below replaces it; every
        // setter keeps the same order.
        setFieldModified("TLINTERCHANGEID", newTlinterchangeid, tlinterchangeid);

        tlinterchangeid = newTlinterchangeid;
    }

    public void setTlchecksum(String newTlchecksum) {
        setFieldModified("TLCHECKSUM", newTlchecksum, tlchecksum);

        tlchecksum = newTlchecksum;
    }

    public void setTltotpid(String newTltotpid) {
        setFieldModified("TLTOTPID", newTltotpid, tltotpid);

        tltotpid = newTltotpid;
    }

    public String getTlfromtpid() {
        return (tlfromtpid == null) ? "" : tlfromtpid.trim();
    }

    public void setTlfromtpid(String newTlfromtpid) {
        setFieldModified("TLFROMTPID", newTlfromtpid, tlfromtpid);

        tlfromtpid = newTlfromtpid;
    }

    /**
     * Direction and data type are kept as plain Integers with no range check here; any value given
     * is stored and reported.
     */
    public Integer getTldirectiontype() {
        return tldirectiontype;
    }

    public void setTldirectiontype(Integer newTldirectiontype) {
        setFieldModified("TLDIRECTIONTYPE", newTldirectiontype, tldirectiontype);

        tldirectiontype = newTldirectiontype;
    }

    public Integer getTldatatype() {
        return tldatatype;
    }

    public void setTldatatype(Integer newTldatatype) {
        setFieldModified("TLDATATYPE", newTldatatype, tldatatype);

        tldatatype = newTldatatype;
    }

    public String getTlsndremailaddr() {
        return (tlsndremailaddr == null) ? "" : tlsndremailaddr.trim();
    }

    public void setTlsndremailaddr(String newTlsndremailaddr) {
        setFieldModified("TLSNDREMAILADDR", newTlsndremailaddr, tlsndremailaddr);

        tlsndremailaddr = newTlsndremailaddr;
    }

    public String getTlrcvremailaddr() {
        return (tlrcvremailaddr == null) ? "" : tlrcvremailaddr.trim();
    }

    public void setTlrcvremailaddr(String newTlrcvremailaddr) {
        setFieldModified("TLRCVREMAILADDR", newTlrcvremailaddr, tlrcvremailaddr);

        tlrcvremailaddr = newTlrcvremailaddr;
    }

    public String getTlstatus() {
        return (tlstatus == null) ? "" : tlstatus.trim();
    }

    /**
     * Stores the processing status request.
     * @param newTlstatusrequest the status request code
     */
    public void setTlstatusRequest(String newTlstatusrequest) {
        setFieldModified("TLSTATUSREQUEST", newTlstatusrequest, tlstatusrequest);
        tlstatusrequest = newTlstatusrequest;
    }

    /**
     * Returns the processing status request.
     * @return the status request code, or NOCHANGEREQ when none is set
     */
    public String getTlstatusRequest() {
        return (tlstatusrequest == null) ? "NOCHANGEREQ" : tlstatusrequest.trim();
    }



    /**
     * Status and status request are separate columns; setting one leaves the other unchanged.
     */
    public void setTlstatus(String newTlstatus) {
        setFieldModified("TLSTATUS", newTlstatus, tlstatus);

        tlstatus = newTlstatus;
    }

    /**
     * The stored object itself is returned, and getTltransmitdt may hand out the same object after
     * its fallback.
     */
    public Timestamp getTlstartdt() {
        return tlstartdt;
    }

    public void setTlstartdt(Timestamp newTlstartdt) {
        setFieldModified("TLSTARTDT", newTlstartdt, tlstartdt);

        tlstartdt = newTlstartdt;
    }

    /**
     * Retransmit and reprocess counts are stored as given; nothing here increments them.
     */
    public Integer getTlretransmits() {
        return tlretransmits;
    }

    public void setTlretransmits(Integer newTlretransmits) {
        setFieldModified("TLRETRANSMITS", newTlretransmits, tlretransmits);

        tlretransmits = newTlretransmits;
    }

    public Timestamp getTllastretrandt() {
        return tllastretrandt;
    }

    public void setTllastretrandt(Timestamp newTllastretrandt) {
        setFieldModified("TLLASTRETRANDT", newTllastretrandt, tllastretrandt);

        tllastretrandt = newTllastretrandt;
    }

    public String getTluserdefined() {
        return (tluserdefined == null) ? "" : tluserdefined.trim();
    }

    public void setTluserdefined(String newTluserdefined) {
        setFieldModified("TLUSERDEFINED", newTluserdefined, tluserdefined);

        tluserdefined = newTluserdefined;
    }

    public String getTlinputfile() {
        return (tlinputfile == null) ? "" : tlinputfile.trim();
    }

    public void setTlinputfile(String newTlinputfile) {
        setFieldModified("TLINPUTFILE", newTlinputfile, tlinputfile);

        tlinputfile = newTlinputfile;
    }

    public Integer getTltotalbytes() {
        return tltotalbytes;
    }

    public void setTltotalbytes(Integer newTltotalbytes) {
        setFieldModified("TLTOTALBYTES", newTltotalbytes, tltotalbytes);

        tltotalbytes = newTltotalbytes;
    }

    public Integer getTldatabytes() {
        return tldatabytes;
    }

    public void setTldatabytes(Integer newTldatabytes) {
        setFieldModified("TLDATABYTES", newTldatabytes, tldatabytes);

        tldatabytes = newTldatabytes;
    }

    public Integer getTlreprocesses() {
        return tlreprocesses;
    }

    public void setTlreprocesses(Integer newTlreprocesses) {
        setFieldModified("TLREPROCESSES", newTlreprocesses, tlreprocesses);

        tlreprocesses = newTlreprocesses;
    }

    /**
     * Returned untrimmed and may be null, unlike the trimmed string getters above.
     */
    public String getTlchangedby() {
        return tlchangedby;
    }

    public void setTlchangedby(String newTlchangedby) {
        setFieldModified("TLCHANGEDBY", newTlchangedby, tlchangedby);

        tlchangedby = newTlchangedby;
    }

    public Integer getTldeleted() {
        return tldeleted;
    }

    public void setTldeleted(Integer newTldeleted) {
        setFieldModified("TLDELETED", newTldeleted, tldeleted);

        tldeleted = newTldeleted;
    }

    public Integer getTlarchived() {
        return tlarchived;
    }

    public void setTlarchived(Integer newTlarchived) {
        setFieldModified("TLARCHIVED", newTlarchived, tlarchived);

        tlarchived = newTlarchived;
    }

    public Integer getTlrestored() {
        return tlrestored;
    }

    public void setTlrestored(Integer newTlrestored) {
        setFieldModified("TLRESTORED", newTlrestored, tlrestored);

        tlrestored = newTlrestored;
    }

    public String getTldumpfile() {
        return tldumpfile;
    }

    public void setTldumpfile(String newTldumpfile) {
        setFieldModified("TLDUMPFILE", newTldumpfile, tldumpfile);

        tldumpfile = newTldumpfile;
    }

    public Integer getTlnxtdtlseq() {
        return tlnxtdtlseq;
    }

    public void setTlnxtdtlseq(Integer newTlnxtdtlseq) {
        setFieldModified("TLNXTDTLSEQ", newTlnxtdtlseq, tlnxtdtlseq);

        tlnxtdtlseq = newTlnxtdtlseq;
    }

    /**
     * initFromData requires a completion date, so this is null only if it was set that way
     * afterwards.
     */
    public Timestamp getTlcompletiondt() {
        return tlcompletiondt;
    }

    public void setTlcompletiondt(Timestamp newTlcompletiondt) {
        setFieldModified("TLCOMPLETIONDT", newTlcompletiondt, tlcompletiondt);

        tlcompletiondt = newTlcompletiondt;
    }

    /**
     * The interchange totals are independent fields; nothing here ties the OK count to the total.
     */
    public Integer getTltotalinterchanges() {
        return tltotalinterchanges;
    }

    public void setTltotalinterchanges(Integer newTltotalinterchanges) {
        setFieldModified("TLTOTALINTERCHANGES", newTltotalinterchanges, tltotalinterchanges);

        tltotalinterchanges = newTltotalinterchanges;
    }

    public Integer getTlokinterchanges() {
        return tlokinterchanges;
    }

    public void setTlokinterchanges(Integer newTlokinterchanges) {
        setFieldModified("TLOKINTERCHANGES", newTlokinterchanges, tlokinterchanges);

        tlokinterchanges = newTlokinterchanges;
    }

    /**
     * The remote tracking id is a separate column and does not take part in the update WHERE
     * clause.
     */
    public Integer getTlremtrackingid() {
        return tlremtrackingid;
    }

    public void setTlremtrackingid(Integer newTlremtrackingid) {
        setFieldModified("TLREMTRACKINGID", newTlremtrackingid, tlremtrackingid);

        tlremtrackingid = newTlremtrackingid;
    }

    public Integer getTlinterimstatus() {
        return tlinterimstatus;
    }

    public void setTlinterimstatus(Integer newTlinterimstatus) {
        setFieldModified("TLINTERIMSTATUS", newTlinterimstatus, tlinterimstatus);

        tlinterimstatus = newTlinterimstatus;
    }

    public Integer getTlnonrrexpected() {
        return tlnonrrexpected;
    }

    public void setTlnonrrexpected(Integer newTlnonrrexpected) {
        setFieldModified("TLNONRREXPECTED", newTlnonrrexpected, tlnonrrexpected);

        tlnonrrexpected = newTlnonrrexpected;
    }

    public Integer getTlnonrrdone() {
        return tlnonrrdone;
    }

    public void setTlnonrrdone(Integer newTlnonrrdone) {
        setFieldModified("TLNONRRDONE", newTlnonrrdone, tlnonrrdone);

        tlnonrrdone = newTlnonrrdone;
    }

    /**
     * On the first read with no transmit date, the start date is adopted and reported to
     * setFieldModified, so a later update can write it. The field then refers to the same
     * Timestamp object as tlstartdt, so changing that object changes both values. If tlstartdt is
     * also null, the result is null and this step runs again on each read.
     */
    public Timestamp getTltransmitdt() {
        if (tltransmitdt == null) {
            setFieldModified("TLTRANSMITDT", tlstartdt, tltransmitdt);

            tltransmitdt = tlstartdt;
        }

        return tltransmitdt;
    }

    /**
     * An explicit transmit date, null included, replaces the fallback; a null set here is replaced
     * by the start date on the next read.
     */
    public void setTltransmitdt(Timestamp newTltransmitdt) {
        setFieldModified("TLTRANSMITDT", newTltransmitdt, tltransmitdt);

        tltransmitdt = newTltransmitdt;
    }

    /**
     * The original file name and both message ids are returned as stored, null included.
     */
    public String getTlorigFilename() {
        return tlorigfilename;
    }

    public void setTlorigFilename(String newTlorigfilename) {
        setFieldModified("TLORIGFILENAME", newTlorigfilename, tlorigfilename);

        tlorigfilename = newTlorigfilename;
    }

    public String getTlOrigMsgID() {
        return tlorigmsgid;
    }

    public void setTlOrigMsgID(String newTlOrigMsgid) {
        setFieldModified("TLORIGMSGID", newTlOrigMsgid, tlorigmsgid);

        tlorigmsgid = newTlOrigMsgid;
    }

    public String getTlMDNMsgID() {
        return tlmdnmsgid;
    }

    public void setTlMDNMsgID(String newTlMDNMsgid) {
        setFieldModified("TLMDNMSGID", newTlMDNMsgid, tlmdnmsgid);

        tlmdnmsgid = newTlMDNMsgid;
    }

    /**
     * Element 0 of the row is not read; columns run from element 1 to 36 in table order. Integer
     * columns are parsed from toString, so a null element throws NullPointerException and
     * non-numeric text throws NumberFormatException.
     */
    public void initFromData(Vector newData) throws SQLException {
        tltrackingid = new Integer(newData.get(1).toString());
        tltotpid = (String) newData.get(2);
        tlfromtpid = (String) newData.get(3);
        tldirectiontype = new Integer(newData.get(4).toString());
        tldatatype = new Integer(newData.get(5).toString());
        tlsndremailaddr = (String) newData.get(6);
        tlrcvremailaddr = (String) newData.get(7);
        tlstatus = (String) newData.get(8);

        // Dates are cast to java.sql.Timestamp and rebuilt from getTime, which keeps milliseconds
        // but drops finer nanoseconds. A null start, last retransmit or completion date throws
        // NullPointerException, unlike the transmit date.
        tlstartdt = new Timestamp(((java.sql.Timestamp) newData.get(9)).getTime());
        tlretransmits = new Integer(newData.get(10).toString());
        tllastretrandt = new Timestamp(((java.sql.Timestamp) newData.get(11)).getTime());
        tluserdefined = (String) newData.get(12);
        tlinputfile = (String) newData.get(13);
        tltotalbytes = new Integer(newData.get(14).toString());
        tldatabytes = new Integer(newData.get(15).toString());
        tlreprocesses = new Integer(newData.get(16).toString());
        tlchangedby = (String) newData.get(17);
        tldeleted = new Integer(newData.get(18).toString());
        tlarchived = new Integer(newData.get(19).toString());
        tlrestored = new Integer(newData.get(20).toString());
        tldumpfile = (String) newData.get(21);
        // A null sequence column throws here before the fields after it are set, so those fields
        // keep whatever values they held before.
        tlnxtdtlseq = new Integer(newData.get(22).toString());
        tlcompletiondt = new Timestamp(((java.sql.Timestamp) newData.get(23)).getTime());
        tltotalinterchanges = new Integer(newData.get(24).toString());
        tlokinterchanges = new Integer(newData.get(25).toString());
        tlremtrackingid = new Integer(newData.get(26).toString());
        tlinterimstatus = new Integer(newData.get(27).toString());
        tlnonrrexpected = new Integer(newData.get(28).toString());
        tlnonrrdone = new Integer(newData.get(29).toString());
        tlinterchangeid = (String) newData.get(30);
        tlchecksum = (String) newData.get(31);
        // Only the transmit date is guarded: a null element, a non-Timestamp value or a row too
        // short to reach this element all end here as null.
        try {
            tltransmitdt = new Timestamp(((java.sql.Timestamp) newData.get(32)).getTime());
        } catch (Exception e) {
            tltransmitdt = null;
        }
        // fall back to the start date when no transmit date is stored
        if (tltransmitdt == null) {
            // A fresh copy of the start date is made here, so the two fields do not share one
            // object, unlike the fallback in getTltransmitdt.
            tltransmitdt = new Timestamp(tlstartdt.getTime());
        }
        // Elements 33 to 36 are cast as strings; a null status request later reads as NOCHANGEREQ
        // through its getter.
        tlorigmsgid = (String) newData.get(33);
        tlmdnmsgid = (String) newData.get(34);
        tlorigfilename = (String) newData.get(35);
        tlstatusrequest = (String) newData.get(36);
    }

    /**
     * Example: tracking id 1024 gives " WHERE TLTRACKINGID = 1024". The other columns play no
     * part, so any of them can change without losing the row.
     */
    protected String getUpdateWhereSQL() {
        return new StringBuffer(" WHERE TLTRACKINGID = ").
                append(tltrackingid).toString();
    }
}
