/*
 * Creates user detail records and searches them by id prefix, through baseHome's remote calls
 * under the "USERDETAILS" property prefix.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Userdetails;

import java.sql.SQLException;

public class UserdetailsHome extends baseHome {
		
	public Userdetails create(String userid, String userfullname, String userdes, String userpass)
		throws SQLException
	{
		java.util.Vector params = new java.util.Vector(4);
		// The id is lowercased both here and in the read-back below, so "Bob" is stored and found
		// as "bob".
		params.add(userid.toLowerCase());
		params.add(userfullname);
		params.add(userdes);
		params.add(userpass);
		this.ExecRemotelyByProp(makeProp("createSQL"),params);
		return (Userdetails) findByPrimaryKey(userid.toLowerCase());
	}
	public Userdetails create(String userid)
		throws SQLException
	{
		// Name, description and password all default to empty strings.
		return create(userid, "", "", "");
	}
	
	public java.util.Collection findUsersStartingWith(String compareWith)
		throws SQLException
	{
		java.util.Vector params = new java.util.Vector(1);
		params.add(compareWith);
		// compareWith is sent unchanged as the single parameter of
		// "USERDETAILS.findStartsWithSQL".
		return this.ExecRemotelyByPropGetCollection(makeProp("findStartsWithSQL"), params);
	}


}
