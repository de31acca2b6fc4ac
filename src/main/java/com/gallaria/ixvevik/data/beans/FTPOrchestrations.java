/*
 * Represents one orchestration row keyed by its code, with the description as the only editable
 * column. A bean made from a code alone is loaded on the first setOrchDescription call. That call
 * goes through the overridden setFieldModified, which calls checkLoaded to hand the raw code to
 * the key-taking initFromData overload; getters never load.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.SQLException;
import java.util.Vector;

public class FTPOrchestrations extends baseBean {

	String orchCode;
	String orchDescription;

	boolean loaded=false;

	public FTPOrchestrations() {

	}

	/**
	 * Quotes in the trimmed code are doubled, e.g. A'B gives " WHERE ORCHCODE = 'A''B'".
	 */
	protected String getUpdateWhereSQL() {
		return
			new StringBuffer("")
			.append(" WHERE ORCHCODE = '")
			.append(getOrchCode().replace("'", "''"))
			.append("'")
			.toString();
	}

	/**
	 * Marks the bean loaded, then reads positions 1 and 2; position 0 is not read.
	 */
	public void initFromData(Vector newData) throws SQLException {
		this.loaded = true;
		orchCode = (String) newData.get(1);
		orchDescription = (String)newData.get(2);
	}

	public FTPOrchestrations(baseHome home) {
		super(home);
	}

	public FTPOrchestrations(baseHome home,String pk)
	{
		super(home);
		orchCode = pk;
	}

	public String getOrchCode() {
		return orchCode == null ? "" : orchCode.trim();
	}

	public String getOrchDescription() {
		return orchDescription == null ? "" : orchDescription.trim();
	}

	public void setOrchDescription(String orchDescription) {
		this.setFieldModified("ORCHDESCRIPTION", orchDescription, this.orchDescription);
		this.orchDescription = orchDescription;
	}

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
				// Passes the untrimmed code, unlike the WHERE clause, and any exception from the
				// fetch is caught and dropped.
				this.initFromData(orchCode);
			}
		}
		catch (Exception ignore)
		{
		}
	}

	public String toString() {
		return getOrchCode() + " - " + getOrchDescription();
	}
}
