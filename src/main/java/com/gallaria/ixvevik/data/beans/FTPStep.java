/*
 * Represents one FTP step row keyed by its description text, with the command as the only editable
 * column. setCommand goes through the overridden setFieldModified, which calls checkLoaded to
 * fetch the row by description before the change is recorded. Getters never load.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.SQLException;
import java.util.Vector;

public class FTPStep extends baseBean {

	String description;
	String command;

	boolean loaded=false;

	public FTPStep() {

	}

	/**
	 * The trimmed description is the key with quotes doubled, e.g. it's becomes " WHERE
	 * DESCRIPTION = 'it''s'".
	 */
	protected String getUpdateWhereSQL() {
		return
			new StringBuffer("")
			.append(" WHERE DESCRIPTION = '")
			.append(getDescription().replace("'", "''"))
			.append("'")
			.toString();
	}

	public void initFromData(Vector newData) throws SQLException {
		this.loaded = true;
		description = (String) newData.get(1);
		command = (String)newData.get(2);
	}

	public FTPStep(baseHome home) {
		super(home);
	}

	public FTPStep(baseHome home,String pk)
	{
		super(home);
		description = pk;
	}

	public String getDescription() {
		return description == null ? "" : description.trim();
	}

	public String getCommand() {
		return command == null ? "" : command.trim();
	}

	public void setCommand(String command) {
		this.setFieldModified("COMMAND", command, this.command);
		this.command = command;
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
				// Hands the raw description to the key-taking initFromData overload. Exceptions
				// are caught and dropped, leaving loaded false if the fetch failed before
				// initFromData(Vector) ran.
				this.initFromData(description);
			}
		}
		catch (Exception ignore)
		{
		}
	}

	public String toString() {
		return getDescription() + " - " + getCommand();
	}
}
