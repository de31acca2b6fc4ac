/*
 * Creates orchestration records keyed by the upper-cased orchestration code. create upper-cases
 * the code for both the insert and the reload, so "abc" and "ABC" address the same record.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.FTPOrchestrations;

import java.sql.SQLException;
import java.util.Vector;

public class FTPOrchestrationsHome  extends baseHome {

	public FTPOrchestrationsHome() {
		super();
	}
	public FTPOrchestrations create(String orchCode, String orchDescription) throws SQLException {
	    Vector params = new Vector(2);
		params.add(orchCode.toUpperCase());
		params.add(orchDescription);
		ExecRemotelyByProp(makeProp("createSQL"), params);
		return (FTPOrchestrations) findByPrimaryKey(orchCode.toUpperCase());
	}
	public FTPOrchestrations create(String orchCode) throws SQLException {
		return create(orchCode, "");
	}

}
