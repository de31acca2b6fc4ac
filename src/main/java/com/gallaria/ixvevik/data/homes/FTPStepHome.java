/*
 * Creates FTP steps keyed by the lower-cased description. create lower-cases it for both the
 * insert and the reload, so descriptions that differ only in case map to one key, while the
 * command is stored unchanged.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.FTPStep;

import java.sql.SQLException;
import java.util.Vector;

public class FTPStepHome extends baseHome {

	public FTPStepHome() {
		super();
	}
	public FTPStep create(String description, String command) throws SQLException  {
	    Vector params = new Vector(2);
		params.add(description.toLowerCase());
		params.add(command);

		ExecRemotelyByProp(makeProp("createSQL"), params);
		return (FTPStep) findByPrimaryKey(description.toLowerCase());
	}

	public FTPStep create(String description) throws SQLException {
		return create(description, "");
	}
	

}
