/*
 * Represents one step row of an orchestration, keyed by orchestration code and step number. A bean
 * built from a key holds only those two fields until a setter runs. Setters go through the
 * overridden setFieldModified, which calls checkLoaded to fetch the row through the key-taking
 * initFromData overload. Getters do not load, so until then getStepDescription returns an empty
 * string.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.baseHome;
import com.gallaria.ixvevik.data.primaryKeys.FTPOrchDetailsPK;

import java.sql.SQLException;
import java.util.Vector;

public class FTPOrchDetails extends baseBean {

	String orchCode;
	Integer stepNumber;
	String stepDescription;

	boolean loaded=false;

	public FTPOrchDetails() {

	}

	protected String getUpdateWhereSQL() {
		// Uses the trimmed getters and doubles quotes, e.g. code AB'C and step 2 give " WHERE
		// ORCHCODE = 'AB''C' AND STEPNUMBER = 2"; a null code becomes ''.
		return
			new StringBuffer("")
			.append(" WHERE ORCHCODE = '")
			.append(getOrchCode().replace("'", "''"))
			.append("' AND STEPNUMBER = ")
			.append(getStepNumber())
			.toString();
	}

	/**
	 * Sets loaded first, then reads positions 1 to 3 and parses the step number from its text.
	 */
	public void initFromData(Vector newData) throws SQLException {
		this.loaded = true;
		orchCode = (String) newData.get(1);
		stepNumber = new Integer(newData.get(2).toString());
		stepDescription = (String)newData.get(3);
	}

	public FTPOrchDetails(baseHome home) {
		super(home);
	}

	public FTPOrchDetails(baseHome home,FTPOrchDetailsPK pk)
	{
		super(home);
		orchCode = pk.orchCode;
		stepNumber = pk.stepNumber;
		
	}

	public String getOrchCode() {
		return orchCode == null ? "" : orchCode.trim();
	}

	public Integer getStepNumber() {
		return stepNumber;
	}

	public String getStepDescription() {
		return stepDescription == null ? "" : stepDescription.trim();
	}

	public void setOrchCode(String orchCode) {
		this.setFieldModified("ORCHCODE", orchCode, this.orchCode);
		this.orchCode = orchCode;
	}

	public void setStepNumber(Integer stepNumber) {
		this.setFieldModified("STEPNUMBER", stepNumber, this.stepNumber);
		this.stepNumber = stepNumber;
	}

	public void setStepDescription(String stepDescription) {
		this.setFieldModified("STEPDESCRIPTION", stepDescription, this.stepDescription);
		this.stepDescription = stepDescription;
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
				// The key is rebuilt from the trimmed getters, and any exception from the fetch is
				// caught and dropped.
				this.initFromData(new FTPOrchDetailsPK(getOrchCode(),getStepNumber()));
			}
		}
		catch (Exception ignore)
		{
		}
	}


	/**
	 * Expects a non-null step number, since its toString is called directly.
	 */
	public String toString() {
		return getOrchCode() + " - " + getStepNumber().toString() +
			" - " + getStepDescription();
	}
}
