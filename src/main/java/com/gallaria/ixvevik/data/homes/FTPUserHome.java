/*
 * Handles FTP user rows. create builds the eight-value parameter list itself and reloads by
 * LoginID. deleteUser, createUser and findByUserID take a Vector built by the caller and pass it
 * straight to the deleteSQL, createSQL and findPKSQL statements, so the caller must supply the
 * values in the order each statement expects.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.FTPUser;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class FTPUserHome  extends baseHome {

	public FTPUserHome() {
		super();
	}
	
	public void deleteUser(Vector name) throws SQLException {
	    ExecRemotelyByProp(makeProp("deleteSQL"), name);	
	}
	
	public FTPUser create(String LoginID,
						  String Password,
						  String HomeDir,
						  String Enabled,
						  String WritePerm,
						  Integer idletime,
						  Integer upload_rate,
						  Integer download_rate) throws SQLException {
	                  
	    Vector params = new Vector(8);
		params.add(LoginID);
		params.add(Password);
		params.add(HomeDir);
		params.add(Enabled);
		params.add(WritePerm);
		params.add(idletime);
		params.add(upload_rate);
		params.add(download_rate);

		ExecRemotelyByProp(makeProp("createSQL"), params);
		return (FTPUser) findByPrimaryKey(LoginID);
	}
	
	public String getTableName() {
		return "FTP_USER";
	}

	public void createUser(Vector user) throws SQLException {
		ExecRemotelyByProp(makeProp("createSQL"), user);
	}
	
	public Collection findByUserID(Vector userid) throws SQLException {
		// Returns the full result rows from ExecRemotelyByPropGetFullResults, not a collection of
		// keys.
		return ExecRemotelyByPropGetFullResults(makeProp("findPKSQL"), userid);
	}
}
