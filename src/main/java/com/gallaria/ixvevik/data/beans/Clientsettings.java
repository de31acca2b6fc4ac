/*
 * Clientsettings maps one row of per-user client settings to a bean on baseBean, keyed by
 * CS_USERID. initFromData loads a row Vector by fixed position into the fields. The setters report
 * each change to setFieldModified before storing it, and getUpdateWhereSQL builds the WHERE clause
 * that picks out the row by user id. Its getters follow the same rule as Certregen: the two String
 * getters trim and map null to "", while the Integer getters return the raw value.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Clientsettings.java
 */

public class Clientsettings extends baseBean {
	/**
	 * These fields are public, so code that assigns them directly skips setFieldModified; only
	 * changes made through the setters are reported.
	 */
	public String csUserid;
	public String csHost;
	public Integer csRecEncryption;
	public Integer csRecExpDigSig;
	public Integer csRecSendReceipt;
	public Integer csSendSecEnv;
	public Integer csSendEncryption;
	public Integer csSendDigSig;
	public Integer csSendExpectReceipt;
	public Integer csSendActiveTransport;
	public Integer csSendMimeSize;
	public Integer csMiscTrackingRefresh;
	public Integer csCertValid;
	public Integer csCertValidTimeUnit;
	public Integer csCertUsageEncryption;
	public Integer csCertUsageSignature;
	public Integer csCertVersion;
	public Integer csCertDaysBeforeEff;
	public Integer csCertKeylength;
	public Integer csCertRegenOption;
	public Integer csCertRegenPeriod;
	public Integer csCertAlgorithm;
	public Integer csPort;
	/**
	 * Default Constructor
	 */
	public Clientsettings() {
	}
	/**
	 * Hands the home to the baseBean constructor; the no-argument constructor above omits it.
	 */
	public Clientsettings(baseHome home) {
		super(home);
		}
    /**
    * CS_PORT
    */
	public Integer getCsPort() {
		// Returns the stored Integer unchanged, so it is null until the field is loaded or set.
		return csPort;
	}

	public void setCsPort(Integer aValue) {
		// The current value is read as the third argument before the next line overwrites it, so
		// setFieldModified sees the new and the old port together.
		setFieldModified("CS_PORT", aValue, this.csPort);
		this.csPort = aValue;
	}

    /**
    * CS_USERID
    */
	public String getCsUserid() {
		// A null user id reads as "" and stored text is trimmed, so " u1 " comes back as "u1"; the
		// setter below stores whatever it is given, untrimmed.
		return csUserid == null ? "" : csUserid.trim();
	}

	public void setCsUserid(String aValue) {
		setFieldModified("CS_USERID", aValue, this.csUserid);
		this.csUserid = aValue;
	}

    /**
    * CS_HOST
    */
	public String getCsHost() {
		return csHost == null ? "" : csHost.trim();
	}

	public void setCsHost(String aValue) {
		setFieldModified("CS_HOST", aValue, this.csHost);
		this.csHost = aValue;
	}

    /**
    * CS_REC_ENCRYPTION
    */
	public Integer getCsRecEncryption() {
		return csRecEncryption;
	}

	public void setCsRecEncryption(Integer aValue) {
		setFieldModified("CS_REC_ENCRYPTION", aValue, this.csRecEncryption);
		this.csRecEncryption = aValue;
	}

    /**
    * CS_REC_EXP_DIG_SIG
    */
	public Integer getCsRecExpDigSig() {
		return csRecExpDigSig;
	}

	public void setCsRecExpDigSig(Integer aValue) {
		setFieldModified("CS_REC_EXP_DIG_SIG", aValue, this.csRecExpDigSig);
		this.csRecExpDigSig = aValue;
	}

    /**
    * CS_REC_SEND_RECEIPT
    */
	public Integer getCsRecSendReceipt() {
		return csRecSendReceipt;
	}

	public void setCsRecSendReceipt(Integer aValue) {
		setFieldModified("CS_REC_SEND_RECEIPT", aValue, this.csRecSendReceipt);
		this.csRecSendReceipt = aValue;
	}

    /**
    * CS_SEND_SEC_ENV
    */
	public Integer getCsSendSecEnv() {
		return csSendSecEnv;
	}

	public void setCsSendSecEnv(Integer aValue) {
		setFieldModified("CS_SEND_SEC_ENV", aValue, this.csSendSecEnv);
		this.csSendSecEnv = aValue;
	}

    /**
    * CS_SEND_ENCRYPTION
    */
	public Integer getCsSendEncryption() {
		return csSendEncryption;
	}

	public void setCsSendEncryption(Integer aValue) {
		setFieldModified("CS_SEND_ENCRYPTION", aValue, this.csSendEncryption);
		this.csSendEncryption = aValue;
	}

    /**
    * CS_SEND_DIG_SIG
    */
	public Integer getCsSendDigSig() {
		return csSendDigSig;
	}

	public void setCsSendDigSig(Integer aValue) {
		setFieldModified("CS_SEND_DIG_SIG", aValue, this.csSendDigSig);
		this.csSendDigSig = aValue;
	}

    /**
    * CS_SEND_EXPECT_RECEIPT
    */
	public Integer getCsSendExpectReceipt() {
		return csSendExpectReceipt;
	}

	public void setCsSendExpectReceipt(Integer aValue) {
		setFieldModified("CS_SEND_EXPECT_RECEIPT", aValue, this.csSendExpectReceipt);
		this.csSendExpectReceipt = aValue;
	}

    /**
    * CS_SEND_ACTIVE_TRANSPORT
    */
	public Integer getCsSendActiveTransport() {
		return csSendActiveTransport;
	}

	public void setCsSendActiveTransport(Integer aValue) {
		setFieldModified("CS_SEND_ACTIVE_TRANSPORT", aValue, this.csSendActiveTransport);
		this.csSendActiveTransport = aValue;
	}

    /**
    * CS_SEND_MIME_SIZE
    */
	public Integer getCsSendMimeSize() {
		return csSendMimeSize;
	}

	public void setCsSendMimeSize(Integer aValue) {
		setFieldModified("CS_SEND_MIME_SIZE", aValue, this.csSendMimeSize);
		this.csSendMimeSize = aValue;
	}

    /**
    * CS_MISC_TRACKING_REFRESH
    */
	public Integer getCsMiscTrackingRefresh() {
		return csMiscTrackingRefresh;
	}

	public void setCsMiscTrackingRefresh(Integer aValue) {
		setFieldModified("CS_MISC_TRACKING_REFRESH", aValue, this.csMiscTrackingRefresh);
		this.csMiscTrackingRefresh = aValue;
	}

    /**
    * CS_CERT_VALID
    */
	public Integer getCsCertValid() {
		return csCertValid;
	}

	public void setCsCertValid(Integer aValue) {
		setFieldModified("CS_CERT_VALID", aValue, this.csCertValid);
		this.csCertValid = aValue;
	}

    /**
    * CS_CERT_VALID_TIME_UNIT
    */
	public Integer getCsCertValidTimeUnit() {
		return csCertValidTimeUnit;
	}

	public void setCsCertValidTimeUnit(Integer aValue) {
		setFieldModified("CS_CERT_VALID_TIME_UNIT", aValue, this.csCertValidTimeUnit);
		this.csCertValidTimeUnit = aValue;
	}

    /**
    * CS_CERT_USAGE_ENCRYPTION
    */
	public Integer getCsCertUsageEncryption() {
		return csCertUsageEncryption;
	}

	public void setCsCertUsageEncryption(Integer aValue) {
		setFieldModified("CS_CERT_USAGE_ENCRYPTION", aValue, this.csCertUsageEncryption);
		this.csCertUsageEncryption = aValue;
	}

    /**
    * CS_CERT_USAGE_SIGNATURE
    */
	public Integer getCsCertUsageSignature() {
		return csCertUsageSignature;
	}

	public void setCsCertUsageSignature(Integer aValue) {
		setFieldModified("CS_CERT_USAGE_SIGNATURE", aValue, this.csCertUsageSignature);
		this.csCertUsageSignature = aValue;
	}

    /**
    * CS_CERT_VERSION
    */
	public Integer getCsCertVersion() {
		return csCertVersion;
	}

	public void setCsCertVersion(Integer aValue) {
		setFieldModified("CS_CERT_VERSION", aValue, this.csCertVersion);
		this.csCertVersion = aValue;
	}

    /**
    * CS_CERT_DAYS_BEFORE_EFF
    */
	public Integer getCsCertDaysBeforeEff() {
		return csCertDaysBeforeEff;
	}

	public void setCsCertDaysBeforeEff(Integer aValue) {
		setFieldModified("CS_CERT_DAYS_BEFORE_EFF", aValue, this.csCertDaysBeforeEff);
		this.csCertDaysBeforeEff = aValue;
	}

    /**
    * CS_CERT_KEYLENGTH
    */
	public Integer getCsCertKeylength() {
		return csCertKeylength;
	}

	public void setCsCertKeylength(Integer aValue) {
		setFieldModified("CS_CERT_KEYLENGTH", aValue, this.csCertKeylength);
		this.csCertKeylength = aValue;
	}

    /**
    * CS_CERT_REGEN_OPTION
    */
	public Integer getCsCertRegenOption() {
		return csCertRegenOption;
	}

	public void setCsCertRegenOption(Integer aValue) {
		setFieldModified("CS_CERT_REGEN_OPTION", aValue, this.csCertRegenOption);
		this.csCertRegenOption = aValue;
	}

    /**
    * CS_CERT_REGEN_PERIOD
    */
	public Integer getCsCertRegenPeriod() {
		return csCertRegenPeriod;
	}

	public void setCsCertRegenPeriod(Integer aValue) {
		setFieldModified("CS_CERT_REGEN_PERIOD", aValue, this.csCertRegenPeriod);
		this.csCertRegenPeriod = aValue;
	}

    /**
    * CS_CERT_ALRITHM
    */
	public Integer getCsCertAlgorithm() {
		return csCertAlgorithm;
	}

	public void setCsCertAlgorithm(Integer aValue) {
		setFieldModified("CS_CERT_ALRITHM", aValue, this.csCertAlgorithm);
		this.csCertAlgorithm = aValue;
	}

	/**
	 * Assigns the public fields directly, so no setFieldModified calls are made while loading. The
	 * same per-element rules apply as in the Certregen loader: Strings are cast, and the Integer
	 * values are parsed from toString, so null or non-numeric text throws.
	 */
	public void initFromData(Vector newData) throws SQLException {
		// Index 0 is skipped; the row's values start at position 1.
		csUserid = (String) newData.get(1);
		csHost = (String) newData.get(2);
		// The port is read from position 3, right after the host, even though the field is
		// declared last; the Vector must follow this positional order, not the order of the
		// declarations.
		csPort = new Integer(newData.get(3).toString());
		csRecEncryption = new Integer(newData.get(4).toString());
		csRecExpDigSig = new Integer(newData.get(5).toString());
		csRecSendReceipt = new Integer(newData.get(6).toString());
		csSendSecEnv = new Integer(newData.get(7).toString());
		csSendEncryption = new Integer(newData.get(8).toString());
		csSendDigSig = new Integer(newData.get(9).toString());
		csSendExpectReceipt = new Integer(newData.get(10).toString());
		csSendActiveTransport = new Integer(newData.get(11).toString());
		csSendMimeSize = new Integer(newData.get(12).toString());
		csMiscTrackingRefresh = new Integer(newData.get(13).toString());
		csCertValid = new Integer(newData.get(14).toString());
		csCertValidTimeUnit = new Integer(newData.get(15).toString());
		csCertUsageEncryption = new Integer(newData.get(16).toString());
		csCertUsageSignature = new Integer(newData.get(17).toString());
		csCertVersion = new Integer(newData.get(18).toString());
		csCertDaysBeforeEff = new Integer(newData.get(19).toString());
		csCertKeylength = new Integer(newData.get(20).toString());
		csCertRegenOption = new Integer(newData.get(21).toString());
		csCertRegenPeriod = new Integer(newData.get(22).toString());
		// The last read is index 23, so the row needs at least 24 elements.
		csCertAlgorithm = new Integer(newData.get(23).toString());
	}

	/**
	 * The clause starts with a space before WHERE, and the user id is quoted as an SQL string
	 * literal with its single quotes doubled.
	 */
	protected String getUpdateWhereSQL() {
		StringBuffer buf = new StringBuffer(" WHERE CS_USERID = '");
		// single quotes are doubled so the user id stays inside the SQL literal
		buf.append(csUserid == null ? null : csUserid.replace("'", "''")).append("'");

		// For a user id a'b the result is " WHERE CS_USERID = 'a''b'".
		return buf.toString();
	}

}
