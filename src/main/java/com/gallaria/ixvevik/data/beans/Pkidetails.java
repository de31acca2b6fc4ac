/*
 * Holds a record keyed by alias, with issued-to and issued-by names, a validity window, and
 * integer and short usage columns. Unlike the lazily loaded beans beside it, this bean reads
 * nothing on access: its fields stay empty until initFromData fills them all from one row. Every
 * setter except the alias setter reports old and new values under its column name, and
 * getUpdateWhereSQL targets the row by alias.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

public class Pkidetails extends baseBean
{
	/**
	 * Serves as the row key in getUpdateWhereSQL, so changing it changes which row the clause
	 * names.
	 */
	String pkiAlias;
	String pkiIssuedTo;
	String pkiIssuedBy;
	Timestamp pkiValidFrom;
	Timestamp pkiValidTo;
	Integer pkiUsage;
	Integer pkiLocality;
	Integer pkiStatus;
	Short pkiUsageSignature;
	Short pkiUsageProveident;
	Short pkiUsageEncryption;
	Short pkiUsageValidation;
	Short pkiUsageRootca;

	public Pkidetails() {
	}
	public Pkidetails(baseHome h)
	{
		super(h);
	}
    public String getPkiAlias() {
            // A null value reads as an empty string and padding is trimmed; the two issued-name
            // getters behave the same way.
            return pkiAlias==null?"":pkiAlias.trim();
    }
    public void setPkiAlias(String pkiAlias) {
            
		// Assigned without a setFieldModified call, so the base class is not told that this column
		// changed.
		this.pkiAlias = pkiAlias;
		
    }
    public String getPkiIssuedTo() {
            
            return pkiIssuedTo==null?"":pkiIssuedTo.trim();
    }
    public void setPkiIssuedTo(String pkiIssuedTo) {
		this.setFieldModified("PKI_ISSUED_TO", pkiIssuedTo, this.pkiIssuedTo);
		this.pkiIssuedTo = pkiIssuedTo;
    }
    public String getPkiIssuedBy() {
            
            return pkiIssuedBy==null?"":pkiIssuedBy.trim();
    }
    public void setPkiIssuedBy(String pkiIssuedBy) {
		this.setFieldModified("PKI_ISSUED_BY", pkiIssuedBy, this.pkiIssuedBy);
		this.pkiIssuedBy = pkiIssuedBy;
    }
    public Timestamp getPkiValidFrom() {
            // Timestamps are returned as stored, including null.
            return pkiValidFrom;
    }
    public void setPkiValidFrom(Timestamp pkiValidFrom) {
		this.setFieldModified("PKI_VALID_FROM", pkiValidFrom, this.pkiValidFrom);
                this.pkiValidFrom = pkiValidFrom;
    }
    public Timestamp getPkiValidTo() {
            return pkiValidTo;
    }
    public void setPkiValidTo(Timestamp pkiValidTo) {
		this.setFieldModified("PKI_VALID_TO", pkiValidTo, this.pkiValidTo);
		this.pkiValidTo = pkiValidTo;
    }
    public Integer getPkiUsage() {
            return pkiUsage;
    }
    
    public void remove()throws SQLException{
        
    }
    public void setPkiUsage(Integer pkiUsage) {
		this.setFieldModified("PKI_USAGE", pkiUsage, this.pkiUsage);
		this.pkiUsage = pkiUsage;
    }
    public Integer getPkiLocality() {
            return pkiLocality;
    }
    public void setPkiLocality(Integer pkiLocality) {
		this.setFieldModified("PKI_LOCALITY", pkiLocality, this.pkiLocality);
		this.pkiLocality = pkiLocality;
    }
    public Integer getPkiStatus() {
            return pkiStatus;
    }
    public void setPkiStatus(Integer pkiStatus) {
		this.setFieldModified("PKI_STATUS", pkiStatus, this.pkiStatus);
		this.pkiStatus = pkiStatus;
    }
    public Short getPkiUsageSignature() {
            return pkiUsageSignature;
    }
    public void setPkiUsageSignature(Short pkiUsageSignature) {
		this.setFieldModified("PKI_USAGE_SIGNATURE", pkiUsageSignature, this.pkiUsageSignature);
                this.pkiUsageSignature = pkiUsageSignature;
    }
    public Short getPkiUsageProveident() {
            return pkiUsageProveident;
    }
    public void setPkiUsageProveident(Short pkiUsageProveident) {
		this.setFieldModified("PKI_USAGE_PROVEIDENT", pkiUsageProveident, this.pkiUsageProveident);
		this.pkiUsageProveident = pkiUsageProveident;
    }
    public Short getPkiUsageEncryption() {
            return pkiUsageEncryption;
    }
    public void setPkiUsageEncryption(Short pkiUsageEncryption) {
		this.setFieldModified("PKI_USAGE_ENCRYPTION", pkiUsageEncryption, this.pkiUsageEncryption);
		this.pkiUsageEncryption = pkiUsageEncryption;
    }
    public Short getPkiUsageValidation() {
            return pkiUsageValidation;
    }
    public void setPkiUsageValidation(Short pkiUsageValidation) {
		this.setFieldModified("PKI_USAGE_VALIDATION", pkiUsageValidation, this.pkiUsageValidation);
		this.pkiUsageValidation = pkiUsageValidation;
    }
    public Short getPkiUsageRootca() {
            return pkiUsageRootca;
    }
    public void setPkiUsageRootca(Short pkiUsageRootca) {
		this.setFieldModified("PKI_USAGE_ROOTCA", pkiUsageRootca, this.pkiUsageRootca);
		this.pkiUsageRootca = pkiUsageRootca;
    }
	
	/**
	 * Positions 1 to 13 map to the fields in order. The two timestamps are plain casts, so a null
	 * column stays null. Each integer and short column goes through toString, which fails with
	 * NullPointerException when the column is null and with NumberFormatException when its text is
	 * not numeric.
	 */
	public void initFromData(Vector newData) throws SQLException
	{
			this.pkiAlias = (String)newData.get(1);
			this.pkiIssuedTo = (String)newData.get(2);
			this.pkiIssuedBy = (String)newData.get(3);
			this.pkiValidFrom = (Timestamp)newData.get(4);
			this.pkiValidTo = (Timestamp)newData.get(5);
			this.pkiUsage = new Integer(newData.get(6).toString());
			this.pkiLocality = new Integer(newData.get(7).toString());
			this.pkiStatus = new Integer(newData.get(8).toString());
			// Short parsing also rejects values outside -32768 to 32767, so a stored 40000 throws
			// NumberFormatException.
			this.pkiUsageSignature = new Short(newData.get(9).toString());
			this.pkiUsageProveident = new Short(newData.get(10).toString());
			this.pkiUsageEncryption = new Short(newData.get(11).toString());
			this.pkiUsageValidation = new Short(newData.get(12).toString());
			this.pkiUsageRootca = new Short(newData.get(13).toString());

	}
	
	protected String getUpdateWhereSQL()
	{
		// quotes in the alias are doubled so they stay inside the SQL literal
		String alias = this.pkiAlias == null ? null : this.pkiAlias.replace("'", "''");
		// For the alias a'b the clause is " WHERE PKI_ALIAS = 'a''b'"; with a null alias the text
		// null is appended between the quotes.
		return new StringBuffer(" WHERE PKI_ALIAS = '").append(alias).append("'").toString();
	}
}
