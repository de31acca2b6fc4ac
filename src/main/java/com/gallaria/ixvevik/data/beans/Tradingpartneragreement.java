/*
 * Holds one database record keyed by TPAID and TPAREVNO as a lazily loaded bean, plus extra
 * settings read from TPAPROPERTIES rows for the same key. A bean built from a key holds only that
 * key. The first checkLoaded call, made by most getters and setters, loads the record.
 * initFromData copies the record's columns into fields and then calls InitializeTPAProperties to
 * apply the named property rows. Setters report each change through setFieldModified under its
 * column name, and getUpdateWhereSQL supplies the matching WHERE clause for that key.
 * Retransmission rows are fetched once on demand, while MIME header settings load only when
 * InitializeMIMEHeaders is called.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.TparetransmissionHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.homes.baseHome;
import com.gallaria.ixvevik.data.primaryKeys.TradingpartneragreementPK;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

import ixvevik.server.support.Debugger;

public class Tradingpartneragreement extends baseBean {

	/**
	 * Key part, paired with tparevno: checkLoaded builds its primary key from both, and
	 * getUpdateWhereSQL builds its WHERE clause from both. Stays 0 until the key constructor,
	 * setTpaid or initFromData sets it.
	 */
	Integer tpaid = new Integer(0);

	Integer tparevno = new Integer(0);

	String tparemname = "";

	String tpalocname = "";

	String tparemkeyid = "";

	String tparemediqual = "";

	String tparemediid = "";

	String tpalockeyid = "";

	String tpalocediqual = "";

	String tpalocediid = "";

	Integer tpaibrstatus = new Integer(0);

	Integer tpaibrdatatype = new Integer(0);

	Integer tpaibrnrometh = new Integer(0);

	Integer tpaibrnrrmeth = new Integer(0);

	String tpaibrnrrremqual = "";

	String tpaibrnrrremid = "";

	String tpaibrnrrlocqual = "";

	String tpaibrnrrlocid = "";

	Integer tpaibrencryptmeth = new Integer(0);

	String tpaibrpath = "";

	Integer tpaibrisfile = new Integer(0);

	Integer tpaibractiontype = new Integer(0);

	String tpaibrcmd = "";

	Integer tpaibrxporttype = new Integer(0);

	Integer tpaibrdigmeth = new Integer(0);

	Integer tpaobrstatus = new Integer(0);

	Integer tpaobrdatatype = new Integer(0);

	Integer tpaobrnrometh = new Integer(0);

	String tpaobrnroremqual = "";

	String tpaobrnroremid = "";

	String tpaobrnrolocqual = "";

	String tpaobrnrolocid = "";

	Integer tpaobrnrrmeth = new Integer(0);

	Integer tpaobrencryptmeth = new Integer(0);

	Integer tpaobrxporttype = new Integer(0);

	Integer tpaobrdigmeth = new Integer(0);

	Integer tpaobrsecenvtype = new Integer(0);

	Integer tpadeleted = new Integer(0);

	String tpapostreceiptcmd = "";

	String tpapostsendcmd = "";

	String tparemkeyidsign = "";

	String tpalockeyidencrypt = "";

	/**
	 * Cache for getTparetransmissions; null means not fetched yet, so the next call queries again.
	 */
	Collection tparetransmissions = null;

	/**
	 * Only filled through setTransportdetailss; nothing in this class loads it, so it stays null
	 * until set.
	 */
	Collection transportdetailss = null;

	/**
	 * Set by checkLoaded after a load that did not throw, so the record is not read again for this
	 * bean; initFromData itself does not touch it.
	 */
	boolean loaded = false;

	// Loads the full record by primary key on first access; failures are
	// logged and the bean stays unloaded.
	public void checkLoaded() {
		try {
			if (!loaded) {
				// Builds the key through getTpaid and getTparevno, which do not call checkLoaded
				// themselves; if they did, this call would recurse, since loaded is still false
				// here.
				initFromData(new TradingpartneragreementPK(getTpaid(), getTparevno()));
			}
			// Reached only when the load did not throw, so after a failure the next getter or
			// setter call tries the load again.
			loaded = true;
		} catch (Exception e) {
			Debugger.logError(e);
		}
	}

	public Tradingpartneragreement() {

	}

	public Tradingpartneragreement(baseHome home) {
		super(home);
	}

	/**
	 * Sets only the key; every other field keeps its default until the first checkLoaded loads the
	 * record.
	 */
	public Tradingpartneragreement(baseHome home, TradingpartneragreementPK pk) {
		super(home);
		tpaid = pk.tpaid;
		tparevno = pk.tparevno;

	}

	/**
	 * Copies one result row into the fields by position: indexes 1 and 2 are the key, 3 to 42
	 * follow the order of the assignments below, and index 0 is not read. Numeric columns pass
	 * through toString and new Integer, so an Integer, a Long or a whole BigDecimal all parse,
	 * while a null throws NullPointerException and text such as 5.0 throws NumberFormatException.
	 * String columns are cast as they are and may stay null, which the String getters turn into an
	 * empty string.
	 */
	@SuppressWarnings("unchecked")
	public void initFromData(Vector newData) throws SQLException {
		tpaid = new Integer(newData.get(1).toString());
		tparevno = new Integer(newData.get(2).toString());
		tparemname = (String) newData.get(3);
		tpalocname = (String) newData.get(4);
		tparemkeyid = (String) newData.get(5);
		tparemediqual = (String) newData.get(6);
		tparemediid = (String) newData.get(7);
		tpalockeyid = (String) newData.get(8);
		tpalocediqual = (String) newData.get(9);
		tpalocediid = (String) newData.get(10);
		tpaibrstatus = new Integer(newData.get(11).toString());
		tpaibrdatatype = new Integer(newData.get(12).toString());
		tpaibrnrometh = new Integer(newData.get(13).toString());
		tpaibrnrrmeth = new Integer(newData.get(14).toString());
		tpaibrnrrremqual = (String) newData.get(15);
		tpaibrnrrremid = (String) newData.get(16);
		tpaibrnrrlocqual = (String) newData.get(17);
		tpaibrnrrlocid = (String) newData.get(18);
		tpaibrencryptmeth = new Integer(newData.get(19).toString());
		tpaibrpath = (String) newData.get(20);
		tpaibrisfile = new Integer(newData.get(21).toString());
		tpaibractiontype = new Integer(newData.get(22).toString());
		tpaibrcmd = (String) newData.get(23);
		tpaibrxporttype = new Integer(newData.get(24).toString());
		tpaibrdigmeth = new Integer(newData.get(25).toString());
		tpaobrstatus = new Integer(newData.get(26).toString());
		tpaobrdatatype = new Integer(newData.get(27).toString());
		tpaobrnrometh = new Integer(newData.get(28).toString());
		tpaobrnroremqual = (String) newData.get(29);
		tpaobrnroremid = (String) newData.get(30);
		tpaobrnrolocqual = (String) newData.get(31);
		tpaobrnrolocid = (String) newData.get(32);
		tpaobrnrrmeth = new Integer(newData.get(33).toString());
		tpaobrencryptmeth = new Integer(newData.get(34).toString());
		tpaobrxporttype = new Integer(newData.get(35).toString());
		tpaobrdigmeth = new Integer(newData.get(36).toString());
		tpaobrsecenvtype = new Integer(newData.get(37).toString());
		tpadeleted = new Integer(newData.get(38).toString());
		tpapostreceiptcmd = (String) newData.get(39);
		tpapostsendcmd = (String) newData.get(40);
		tparemkeyidsign = (String) newData.get(41);
		tpalockeyidencrypt = (String) newData.get(42);
		// Runs a second query for the property rows of the same key, so a load makes two round
		// trips, and an SQLException there propagates out of initFromData.
		InitializeTPAProperties();

	}

	/**
	 * Example: tpaid 5 and tparevno 2 give " WHERE TPAID = 5 AND TPAREVNO = 2". It reads the key
	 * through the getters, which skip checkLoaded, so it also works on a bean that holds only a
	 * key.
	 */
	protected String getUpdateWhereSQL() {
		return (new StringBuffer(" WHERE TPAID = ").append(getTpaid()).append(
				" AND TPAREVNO = ").append(getTparevno())).toString();
	}

	/**
	 * Neither this getter nor getTparevno calls checkLoaded, because checkLoaded calls both to
	 * build its key.
	 */
	public Integer getTpaid() {
		return tpaid;
	}

	/**
	 * Does not trigger a load; changing the key before the first load makes checkLoaded fetch the
	 * record for the new key.
	 */
	public void setTpaid(Integer tpaid) {
		setFieldModified("TPAID", tpaid, this.tpaid);
		this.tpaid = tpaid;
	}

	public Integer getTparevno() {
		return tparevno;
	}

	public void setTparevno(Integer tparevno) {
		setFieldModified("TPAREVNO", tparevno, this.tparevno);
		this.tparevno = tparevno;
	}

	/**
	 * Like every String getter here, it loads first and then returns the value trimmed, with null
	 * mapped to an empty string; the stored field keeps any padding.
	 */
	public String getTparemname() {
		checkLoaded();
		return tparemname == null ? "" : tparemname.trim();
	}

	public void setTparemname(String tparemname) {
		// Like every setter below, it loads first. That way a successful lazy load cannot later
		// overwrite the new value, and setFieldModified receives the stored value as the old one
		// rather than the default.
		checkLoaded();
		setFieldModified("TPAREMNAME", tparemname, this.tparemname);
		this.tparemname = tparemname;
	}

	public String getTpalocname() {
		checkLoaded();
		return tpalocname == null ? "" : tpalocname.trim();
	}

	public void setTpalocname(String tpalocname) {
		checkLoaded();
		setFieldModified("TPALOCNAME", tpalocname, this.tpalocname);
		this.tpalocname = tpalocname;
	}

	public String getTparemkeyid() {
		checkLoaded();
		return tparemkeyid == null ? "" : tparemkeyid.trim();
	}

	public void setTparemkeyid(String tparemkeyid) {
		checkLoaded();
		setFieldModified("TPAREMKEYID", tparemkeyid, this.tparemkeyid);
		this.tparemkeyid = tparemkeyid;
	}

	public String getTparemediqual() {
		checkLoaded();
		return tparemediqual == null ? "" : tparemediqual.trim();
	}

	public void setTparemediqual(String tparemediqual) {
		checkLoaded();
		setFieldModified("TPAREMEDIQUAL", tparemediqual, this.tparemediqual);
		this.tparemediqual = tparemediqual;
	}

	public String getTparemediid() {
		checkLoaded();
		return tparemediid == null ? "" : tparemediid.trim();
	}

	public void setTparemediid(String tparemediid) {
		checkLoaded();
		setFieldModified("TPAREMEDIID", tparemediid, this.tparemediid);
		this.tparemediid = tparemediid;
	}

	public String getTpalockeyid() {
		checkLoaded();
		return tpalockeyid == null ? "" : tpalockeyid.trim();
	}

	public void setTpalockeyid(String tpalockeyid) {
		checkLoaded();
		setFieldModified("TPALOCKEYID", tpalockeyid, this.tpalockeyid);
		this.tpalockeyid = tpalockeyid;
	}

	public String getTpalocediqual() {
		checkLoaded();
		return tpalocediqual == null ? "" : tpalocediqual.trim();
	}

	public void setTpalocediqual(String tpalocediqual) {
		checkLoaded();
		setFieldModified("TPALOCEDIQUAL", tpalocediqual, this.tpalocediqual);
		this.tpalocediqual = tpalocediqual;
	}

	public String getTpalocediid() {
		checkLoaded();
		return tpalocediid == null ? "" : tpalocediid.trim();
	}

	public void setTpalocediid(String tpalocediid) {
		checkLoaded();
		setFieldModified("TPALOCEDIID", tpalocediid, this.tpalocediid);
		this.tpalocediid = tpalocediid;
	}

	/**
	 * Integer getters return the stored object as is. Values from initFromData are never null, but
	 * a null passed to a setter comes back as null; only getTpaibrnrometh maps null to 0.
	 */
	public Integer getTpaibrstatus() {
		checkLoaded();
		return tpaibrstatus;
	}

	public void setTpaibrstatus(Integer tpaibrstatus) {
		checkLoaded();
		setFieldModified("TPAIBRSTATUS", tpaibrstatus, this.tpaibrstatus);
		this.tpaibrstatus = tpaibrstatus;
	}

	public Integer getTpaibrdatatype() {
		checkLoaded();
		return tpaibrdatatype;
	}

	public void setTpaibrdatatype(Integer tpaibrdatatype) {
		checkLoaded();
		setFieldModified("TPAIBRDATATYPE", tpaibrdatatype, this.tpaibrdatatype);
		this.tpaibrdatatype = tpaibrdatatype;
	}

	public Integer getTpaibrnrometh() {
		checkLoaded();
		// Returns 0 instead of null, for example after setTpaibrnrometh(null).
		return tpaibrnrometh != null ? tpaibrnrometh : new Integer(0);
	}

	public void setTpaibrnrometh(Integer tpaibrnrometh) {
		checkLoaded();
		setFieldModified("TPAIBRNROMETH", tpaibrnrometh, this.tpaibrnrometh);
		this.tpaibrnrometh = tpaibrnrometh;
	}

	public Integer getTpaibrnrrmeth() {
		checkLoaded();
		return tpaibrnrrmeth;
	}

	public void setTpaibrnrrmeth(Integer tpaibrnrrmeth) {
		checkLoaded();
		setFieldModified("TPAIBRNRRMETH", tpaibrnrrmeth, this.tpaibrnrrmeth);
		this.tpaibrnrrmeth = tpaibrnrrmeth;
	}

	public String getTpaibrnrrremqual() {
		checkLoaded();
		return tpaibrnrrremqual == null ? "" : tpaibrnrrremqual.trim();
	}

	public void setTpaibrnrrremqual(String tpaibrnrrremqual) {
		checkLoaded();
		setFieldModified("TPAIBRNRRREMQUAL", tpaibrnrrremqual,
				this.tpaibrnrrremqual);
		this.tpaibrnrrremqual = tpaibrnrrremqual;
	}

	public String getTpaibrnrrremid() {
		checkLoaded();
		return tpaibrnrrremid == null ? "" : tpaibrnrrremid.trim();
	}

	public void setTpaibrnrrremid(String tpaibrnrrremid) {
		checkLoaded();
		setFieldModified("TPAIBRNRRREMID", tpaibrnrrremid, this.tpaibrnrrremid);
		this.tpaibrnrrremid = tpaibrnrrremid;
	}

	public String getTpaibrnrrlocqual() {
		checkLoaded();
		return tpaibrnrrlocqual == null ? "" : tpaibrnrrlocqual.trim();
	}

	public void setTpaibrnrrlocqual(String tpaibrnrrlocqual) {
		checkLoaded();
		setFieldModified("TPAIBRNRRLOCQUAL", tpaibrnrrlocqual,
				this.tpaibrnrrlocqual);
		this.tpaibrnrrlocqual = tpaibrnrrlocqual;
	}

	public String getTpaibrnrrlocid() {
		checkLoaded();
		return tpaibrnrrlocid == null ? "" : tpaibrnrrlocid.trim();
	}

	public void setTpaibrnrrlocid(String tpaibrnrrlocid) {
		checkLoaded();
		setFieldModified("TPAIBRNRRLOCID", tpaibrnrrlocid, this.tpaibrnrrlocid);
		this.tpaibrnrrlocid = tpaibrnrrlocid;
	}

	public Integer getTpaibrencryptmeth() {
		checkLoaded();
		return tpaibrencryptmeth;
	}

	public void setTpaibrencryptmeth(Integer tpaibrencryptmeth) {
		checkLoaded();
		setFieldModified("TPAIBRENCRYPTMETH", tpaibrencryptmeth,
				this.tpaibrencryptmeth);
		this.tpaibrencryptmeth = tpaibrencryptmeth;
	}

	public String getTpaibrpath() {
		checkLoaded();
		return tpaibrpath == null ? "" : tpaibrpath.trim();
	}

	public void setTpaibrpath(String tpaibrpath) {
		checkLoaded();
		setFieldModified("TPAIBRPATH", tpaibrpath, this.tpaibrpath);
		this.tpaibrpath = tpaibrpath;
	}

	public Integer getTpaibrisfile() {
		checkLoaded();
		return tpaibrisfile;
	}

	public void setTpaibrisfile(Integer tpaibrisfile) {
		checkLoaded();
		setFieldModified("TPAIBRISFILE", tpaibrisfile, this.tpaibrisfile);
		this.tpaibrisfile = tpaibrisfile;
	}

	public Integer getTpaibractiontype() {
		checkLoaded();
		return tpaibractiontype;
	}

	public void setTpaibractiontype(Integer tpaibractiontype) {
		checkLoaded();
		setFieldModified("TPAIBRACTIONTYPE", tpaibractiontype,
				this.tpaibractiontype);
		this.tpaibractiontype = tpaibractiontype;
	}

	public String getTpaibrcmd() {
		checkLoaded();
		return tpaibrcmd == null ? "" : tpaibrcmd.trim();
	}

	public void setTpaibrcmd(String tpaibrcmd) {
		checkLoaded();
		setFieldModified("TPAIBRCMD", tpaibrcmd, this.tpaibrcmd);
		this.tpaibrcmd = tpaibrcmd;
	}

	public Integer getTpaibrxporttype() {
		checkLoaded();
		return tpaibrxporttype;
	}

	public void setTpaibrxporttype(Integer tpaibrxporttype) {
		checkLoaded();
		setFieldModified("TPAIBRXPORTTYPE", tpaibrxporttype,
				this.tpaibrxporttype);
		this.tpaibrxporttype = tpaibrxporttype;
	}

	public Integer getTpaibrdigmeth() {
		checkLoaded();
		return tpaibrdigmeth;
	}

	public void setTpaibrdigmeth(Integer tpaibrdigmeth) {
		checkLoaded();
		setFieldModified("TPAIBRDIGMETH", tpaibrdigmeth, this.tpaibrdigmeth);
		this.tpaibrdigmeth = tpaibrdigmeth;
	}

	public Integer getTpaobrstatus() {
		checkLoaded();
		return tpaobrstatus;
	}

	public void setTpaobrstatus(Integer tpaobrstatus) {
		checkLoaded();
		setFieldModified("TPAOBRSTATUS", tpaobrstatus, this.tpaobrstatus);
		this.tpaobrstatus = tpaobrstatus;
	}

	public Integer getTpaobrdatatype() {
		checkLoaded();
		return tpaobrdatatype;
	}

	public void setTpaobrdatatype(Integer tpaobrdatatype) {
		checkLoaded();
		setFieldModified("TPAOBRDATATYPE", tpaobrdatatype, this.tpaobrdatatype);
		this.tpaobrdatatype = tpaobrdatatype;
	}

	public Integer getTpaobrnrometh() {
		checkLoaded();
		return tpaobrnrometh;
	}

	public void setTpaobrnrometh(Integer tpaobrnrometh) {
		checkLoaded();
		setFieldModified("TPAOBRNROMETH", tpaobrnrometh, this.tpaobrnrometh);
		this.tpaobrnrometh = tpaobrnrometh;
	}

	public String getTpaobrnroremqual() {
		checkLoaded();
		return tpaobrnroremqual == null ? "" : tpaobrnroremqual.trim();
	}

	public void setTpaobrnroremqual(String tpaobrnroremqual) {
		checkLoaded();
		setFieldModified("TPAOBRNROREMQUAL", tpaobrnroremqual,
				this.tpaobrnroremqual);
		this.tpaobrnroremqual = tpaobrnroremqual;
	}

	public String getTpaobrnroremid() {
		checkLoaded();
		return tpaobrnroremid == null ? "" : tpaobrnroremid.trim();
	}

	public void setTpaobrnroremid(String tpaobrnroremid) {
		checkLoaded();
		setFieldModified("TPAOBRNROREMID", tpaobrnroremid, this.tpaobrnroremid);
		this.tpaobrnroremid = tpaobrnroremid;
	}

	public String getTpaobrnrolocqual() {
		checkLoaded();
		return tpaobrnrolocqual == null ? "" : tpaobrnrolocqual.trim();
	}

	public void setTpaobrnrolocqual(String tpaobrnrolocqual) {
		checkLoaded();
		setFieldModified("TPAOBRNROLOCQUAL", tpaobrnrolocqual,
				this.tpaobrnrolocqual);
		this.tpaobrnrolocqual = tpaobrnrolocqual;
	}

	public String getTpaobrnrolocid() {
		checkLoaded();
		return tpaobrnrolocid == null ? "" : tpaobrnrolocid.trim();
	}

	public void setTpaobrnrolocid(String tpaobrnrolocid) {
		checkLoaded();
		setFieldModified("TPAOBRNROLOCID", tpaobrnrolocid, this.tpaobrnrolocid);
		this.tpaobrnrolocid = tpaobrnrolocid;
	}

	public Integer getTpaobrnrrmeth() {
		checkLoaded();
		return tpaobrnrrmeth;
	}

	public void setTpaobrnrrmeth(Integer tpaobrnrrmeth) {
		checkLoaded();
		setFieldModified("TPAOBRNRRMETH", tpaobrnrrmeth, this.tpaobrnrrmeth);
		this.tpaobrnrrmeth = tpaobrnrrmeth;
	}

	public Integer getTpaobrencryptmeth() {
		checkLoaded();
		return tpaobrencryptmeth;
	}

	public void setTpaobrencryptmeth(Integer tpaobrencryptmeth) {
		checkLoaded();
		setFieldModified("TPAOBRENCRYPTMETH", tpaobrencryptmeth,
				this.tpaobrencryptmeth);
		this.tpaobrencryptmeth = tpaobrencryptmeth;
	}

	public Integer getTpaobrxporttype() {
		checkLoaded();
		return tpaobrxporttype;
	}

	public void setTpaobrxporttype(Integer tpaobrxporttype) {
		checkLoaded();
		setFieldModified("TPAOBRXPORTTYPE", tpaobrxporttype,
				this.tpaobrxporttype);
		this.tpaobrxporttype = tpaobrxporttype;
	}

	public Integer getTpaobrdigmeth() {
		checkLoaded();
		return tpaobrdigmeth;
	}

	public void setTpaobrdigmeth(Integer tpaobrdigmeth) {
		checkLoaded();
		setFieldModified("TPAOBRDIGMETH", tpaobrdigmeth, this.tpaobrdigmeth);
		this.tpaobrdigmeth = tpaobrdigmeth;
	}

	public Integer getTpaobrsecenvtype() {
		checkLoaded();
		return tpaobrsecenvtype;
	}

	public void setTpaobrsecenvtype(Integer tpaobrsecenvtype) {
		checkLoaded();
		setFieldModified("TPAOBRSECENVTYPE", tpaobrsecenvtype,
				this.tpaobrsecenvtype);
		this.tpaobrsecenvtype = tpaobrsecenvtype;
	}

	public Integer getTpadeleted() {
		checkLoaded();
		return tpadeleted;
	}

	public void setTpadeleted(Integer tpadeleted) {
		checkLoaded();
		setFieldModified("TPADELETED", tpadeleted, this.tpadeleted);
		this.tpadeleted = tpadeleted;
	}

	public String getTpapostreceiptcmd() {
		checkLoaded();
		return tpapostreceiptcmd == null ? "" : tpapostreceiptcmd.trim();
	}

	public void setTpapostreceiptcmd(String tpapostreceiptcmd) {
		checkLoaded();
		setFieldModified("TPAPOSTRECEIPTCMD", tpapostreceiptcmd,
				this.tpapostreceiptcmd);
		this.tpapostreceiptcmd = tpapostreceiptcmd;
	}

	public String getTpapostsendcmd() {
		checkLoaded();
		return tpapostsendcmd == null ? "" : tpapostsendcmd.trim();
	}

	public void setTpapostsendcmd(String tpapostsendcmd) {
		checkLoaded();
		setFieldModified("TPAPOSTSENDCMD", tpapostsendcmd, this.tpapostsendcmd);
		this.tpapostsendcmd = tpapostsendcmd;
	}

	public String getTparemkeyidsign() {
		checkLoaded();
		return tparemkeyidsign == null ? "" : tparemkeyidsign.trim();
	}

	public void setTparemkeyidsign(String tparemkeyidsign) {
		checkLoaded();
		setFieldModified("TPAREMKEYIDSIGN", tparemkeyidsign,
				this.tparemkeyidsign);
		this.tparemkeyidsign = tparemkeyidsign;
	}

	public String getTpalockeyidencrypt() {
		checkLoaded();
		return tpalockeyidencrypt == null ? "" : tpalockeyidencrypt.trim();
	}

	public void setTpalockeyidencrypt(String tpalockeyidencrypt) {
		checkLoaded();
		setFieldModified("TPALOCKEYIDENCRYPT", tpalockeyidencrypt,
				this.tpalockeyidencrypt);
		this.tpalockeyidencrypt = tpalockeyidencrypt;
	}

	/**
	 * Does not call checkLoaded; it passes this bean to a fresh TparetransmissionHome, caches the
	 * returned collection and closes the home. Later calls return the cache until
	 * setTparetransmissions replaces it, and setting null makes the next call query again.
	 */
	public Collection getTparetransmissions() throws SQLException {
		if (tparetransmissions == null) {
			TparetransmissionHome rth = new TparetransmissionHome();
			tparetransmissions = rth.findByTradingpartneragreement(this);
			rth.close();
		}

		return tparetransmissions;
	}

	public void setTparetransmissions(Collection tparetransmissions) {
		this.tparetransmissions = tparetransmissions;
	}

	public Collection getTransportdetailss() {
		return transportdetailss;
	}

	public void setTransportdetailss(Collection transportdetailss) {
		this.transportdetailss = transportdetailss;
	}

	/**
	 * Values of the send.custom.mimeheader rows, one entry per row; null until
	 * InitializeMIMEHeaders or setTpaMIMEHeaders runs.
	 */
	String[] tpaMIMEHeaders;

	boolean tpaMIMEEnabled = false;

	/**
	 * Reads every send.custom.mimeheader row for this key. initFromData does not call it, so
	 * callers must invoke it before getTpaMIMEHeaders or getTpaMIMEEnabled reflect the stored
	 * rows.
	 */
	public void InitializeMIMEHeaders() throws SQLException {
		try {
			TradingpartneragreementHome hme = new TradingpartneragreementHome();
			Vector params = new Vector(3);
			String SQL = "SELECT TPENABLED, TPPROPVALUE FROM TPAPROPERTIES WHERE TPTPAID=? AND TPTPAREVNO=? AND TPPROPNAME=?";
			params.add(this.getTpaid());
			params.add(this.getTparevno());
			params.add("send.custom.mimeheader");

			Vector res = hme.ExecRemotelyGetFullResults(SQL, params);
			// Reset before the loop, so with no matching rows the headers become an empty array
			// and the flag stays false.
			this.tpaMIMEEnabled = false;
			this.tpaMIMEHeaders = new String[res.size()];
			Vector line;
			for (int i = 0; i < res.size(); i++) {

				// Row positions 1 and 2 hold TPENABLED and TPPROPVALUE in SELECT order; position 0
				// is not read.
				line = (Vector) res.elementAt(i);
				tpaMIMEHeaders[i] = (String) line.elementAt(2);
				Object lineObj = line.elementAt(1);
				// The enabled column may arrive as BigInteger, BigDecimal or Integer, and any
				// other type fails the cast with ClassCastException. Each row overwrites the flag,
				// so with rows enabled 1 and then 0 the result is false: the last row decides.
				if (lineObj instanceof BigInteger)
					this.tpaMIMEEnabled = ((BigInteger) line.elementAt(1))
							.intValue() == 1;
				else if (lineObj instanceof BigDecimal)
					this.tpaMIMEEnabled = ((BigDecimal) line.elementAt(1))
							.intValue() == 1;
				else
					this.tpaMIMEEnabled = ((Integer) line.elementAt(1))
							.intValue() == 1;
			}
		} catch (SQLException E) {
			// Only SQLException is logged here, and it is rethrown unchanged.
			Debugger.logError(E);
			throw E;
		}
	}

	public boolean getTpaMIMEEnabled() {
		return tpaMIMEEnabled;
	}

	public void setTpaMIMEEnabled(boolean tpaMIMEEnabled) {
		this.tpaMIMEEnabled = tpaMIMEEnabled;
	}

	/**
	 * @return Returns the tpaMIMEHeaders.
	 */
	public String[] getTpaMIMEHeaders() throws SQLException {
		// Never returns null: an array that was never set is replaced by an empty one, and that
		// empty array is kept.
		if (tpaMIMEHeaders == null) {
			tpaMIMEHeaders = new String[0];
		}
		return tpaMIMEHeaders;
	}

	/**
	 * @param tpaMIMEHeaders
	 *            The tpaMIMEHeaders to set.
	 */
	public void setTpaMIMEHeaders(String[] tpaMIMEHeaders,
			boolean tpaMIMEEnabled) {
		// Stores the array reference as passed, without copying it, and sets the flag in the same
		// step.
		this.tpaMIMEHeaders = tpaMIMEHeaders;
		this.tpaMIMEEnabled = tpaMIMEEnabled;
	}

	/**
	 * Filled by InitializeTPAProperties. This flag and tpaRcvSaveOrigFilename are reset to false
	 * on every call there, while the String settings below keep their previous value when their
	 * row is absent.
	 */
	boolean tpaRcvTmpFileEnabled = false;

	boolean tpaRcvSaveOrigFilename = false;

	/**
	 * Default kept until a receive.tmp.filename.extension row supplies a value.
	 */
	String tpaRcvTmpFileExtension = ".tmp";

	String tpaOutputName = "";

	String tpaPickupMask = "";

	String tpaNotes= "";
	
	String tpaAlias = "";

	/**
	 * Reads all property rows for this key and applies six known names; rows with any other name
	 * are ignored. initFromData calls it after copying the columns.
	 */
	@SuppressWarnings("unchecked")
	public void InitializeTPAProperties() throws SQLException {
		try {
			TradingpartneragreementHome hme = new TradingpartneragreementHome();
			Vector params = new Vector(2);
			String SQL = "SELECT TPPROPNAME, TPENABLED, TPPROPVALUE FROM TPAPROPERTIES WHERE TPTPAID=? AND TPTPAREVNO=?";
			params.add(getTpaid());
			params.add(getTparevno());

			Vector res = hme.ExecRemotelyGetFullResults(SQL, params);
			// Only these two flags are reset; a setting from an earlier call survives if its row
			// is gone now.
			tpaRcvTmpFileEnabled = false;
			tpaRcvSaveOrigFilename = false;
			// A null result skips the loop, leaving both flags false.
			if (res != null) {
				Vector line = null;
				String propName = null;
				Object lineObj = null;
				boolean propEnabled = false;
				for (int i = 0; i < res.size(); i++) {

					line = (Vector) res.elementAt(i);
					// Row positions 1 to 3 follow SELECT order: name, enabled, value. Position 0
					// is not read.
					lineObj = line.elementAt(2);

					// Only the number 1 counts as enabled; 0, 2 or any other value gives false.
					if (lineObj instanceof BigInteger) {
						propEnabled = ((BigInteger) lineObj).intValue() == 1;
					} else if (lineObj instanceof BigDecimal) {
						propEnabled = ((BigDecimal) lineObj).intValue() == 1;
					} else {
						propEnabled = ((Integer) lineObj).intValue() == 1;
					}

					propName = (String) line.elementAt(1);
					// compareTo(...) == 0 is an exact, case-sensitive match. The extension is
					// stored even when the row is disabled; only the flag records whether it is
					// enabled.
					if (propName.compareTo("receive.tmp.filename.extension") == 0) {
						tpaRcvTmpFileEnabled = propEnabled;
						tpaRcvTmpFileExtension = (String) line.elementAt(3);
					} else if (propName
							.compareTo("receive.filename.save.original") == 0) {
						tpaRcvSaveOrigFilename = propEnabled;
					} else if (propName.compareTo("receive.output.name") == 0) {
						tpaOutputName = (String) line.elementAt(3);
						// The stored value "////" becomes an empty string, and the pickup mask,
						// notes and alias are handled the same way. A null value in one of these
						// rows throws NullPointerException at this comparison, which the
						// SQLException handler does not catch.
						if (tpaOutputName.compareTo("////") == 0) {
							tpaOutputName = "";
						}
					} else if (propName.compareTo("transmit.pickup.mask") == 0) {
						tpaPickupMask= (String) line.elementAt(3);
						if (tpaPickupMask.compareTo("////") == 0) {
							tpaPickupMask= "";
						}	
					}else if(propName.compareTo("tpa.notes")==0){
						tpaNotes = (String) line.elementAt(3);
						if(tpaNotes.compareTo("////") ==0){
							tpaNotes = "";
						}	
					}else if(propName.compareTo("tpa.alias")==0){
						tpaAlias = (String) line.elementAt(3);
						if(tpaAlias.compareTo("////") ==0){
							tpaAlias = "";
						}						
					}

				}

			}
		} catch (SQLException E) {
			Debugger.logError(E);
			throw E;
		}
	}

	public boolean getTpaRcvTmpFileEnabled() {
		return tpaRcvTmpFileEnabled;
	}

	/**
	 * Sets only tpaRcvTmpFileEnabled and leaves tpaMIMEEnabled untouched.
	 */
	public void setTpaRcvTmpFileEnabled(boolean tpaMIMEEnabled) {
		tpaRcvTmpFileEnabled = tpaMIMEEnabled;
	}

	public boolean getTpaRcvSaveOrigFilename() {
		return tpaRcvSaveOrigFilename;
	}

	public void setTpaRcvSaveOrigFilename(boolean tpaRcvSaveOrigFilename) {
		this.tpaRcvSaveOrigFilename = tpaRcvSaveOrigFilename;
	}

	/**
	 * Restores ".tmp" when the field is null, for example after a property row with a null value
	 * or setTpaRcvTmpFileExtension(null, ...).
	 */
	public String getTpaRcvTmpFileExtension() throws SQLException {
		if (tpaRcvTmpFileExtension == null) {
			tpaRcvTmpFileExtension = ".tmp";
		}
		return tpaRcvTmpFileExtension;
	}

	/**
	 * Sets the extension and its enabled flag together, as one receive.tmp.filename.extension row
	 * does in InitializeTPAProperties.
	 */
	public void setTpaRcvTmpFileExtension(String tpaRcvTmpFileExtension,
			boolean tpaRcvTmpFileEnabled) {
		this.tpaRcvTmpFileExtension = tpaRcvTmpFileExtension;
		this.tpaRcvTmpFileEnabled = tpaRcvTmpFileEnabled;
	}

	/**
	 * Unlike the column getters, these property getters neither trigger a load nor trim, and they
	 * return null if null was set.
	 */
	public String getTpaOutputName() {
		return tpaOutputName;
	}

	public void setTpaOutputName(String tpaOutputName) {
		this.tpaOutputName = tpaOutputName;
	}

	public String getTpaPickupMask() {
		return tpaPickupMask;
	}

	public void setTpaPickupMask(String tpaPickupMask) {
		this.tpaPickupMask = tpaPickupMask;
	}
	
	public String getTpaNotes() {
		return tpaNotes;
	}

	public void setTpaNotes(String tpaNotes) {
		this.tpaNotes = tpaNotes;
	}

	public String getTpaAlias() {
		return tpaAlias;
	}

	public void setTpaAlias(String tpaAlias) {
		this.tpaAlias = tpaAlias;
	}
	
	/**
	 * Loads first, then formats the key, the alias and the name and identifier fields through the
	 * trimming getters. Example: key 5/2, alias A, tpalocname L, tparemname R,
	 * tpalocediqual/tpalocediid 01/111 and tparemediqual/tparemediid ZZ/222 give TPA 5-2 Alias:
	 * 'A' 'L'/'R '01/111' 'ZZ/222'.
	 */
	public String toString()
	{
	  checkLoaded();
	  return (new StringBuffer("TPA ")).append(getTpaid()).append("-").append(
		  getTparevno()).append(" Alias: '").append(getTpaAlias()).append("' '").append(getTpalocname())
	  .append("'/'").append(getTparemname()).append(" '").append(
	  getTpalocediqual()).append("/").append(getTpalocediid()).append("' '").append(
	  getTparemediqual()).append("/").append(getTparemediid()).append("'")
	  .toString();

	}
}
