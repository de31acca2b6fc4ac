/*
 * Manages user authority records, each keyed by a user id paired with an authority type string,
 * through baseHome's remote database calls under the "USERAUTHORITY" property prefix. create
 * inserts a row and then reads it back through findByPrimaryKey, which relies on the overridden
 * setupPrimaryKey to bind both parts of the key. findByUserdetails lists a user's authorities, and
 * addPKToRes turns each result row into a UserauthorityPK.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Userauthority;
import com.gallaria.ixvevik.data.beans.Userdetails;
import com.gallaria.ixvevik.data.primaryKeys.UserauthorityPK;

import java.sql.SQLException;
import java.util.Collection;

public class UserauthorityHome extends baseHome 
{
		
	protected void setupPrimaryKey(java.util.Vector params, Object primaryKey)
		throws SQLException
	{
		//Overridden as the Userauthority bean home has multiple primary keys
		UserauthorityPK pk = (UserauthorityPK) primaryKey;
		// The user id is bound before the type, the same order create uses; both are trimmed here,
		// while create binds them as given.
		params.add(pk.userdetails.getUserid().trim());
		params.add(pk.userauthoritytype.trim());
	}
	
	public Userauthority create(String userauthoritytype, Integer userauthority, Userdetails userdetails)
		throws SQLException
	{
		java.util.Vector params = new java.util.Vector(3);
		params.add(userdetails.getUserid());
		params.add(userauthoritytype);
		params.add(userauthority);
		this.ExecRemotelyByProp(makeProp("createSQL"),params);
		// The row is read back straight after the insert, so a row the key lookup cannot find
		// makes create throw "No Record Found".
		return (Userauthority) findByPrimaryKey(new UserauthorityPK(userauthoritytype,userdetails));
	}
	public Userauthority create(String userauthoritytype, Userdetails userdetails)
		throws SQLException
	{
		// The authority level defaults to 0.
		return create(userauthoritytype, new Integer(0), userdetails);
	}
	public Collection findByUserdetails(Userdetails userdetails)
		throws SQLException
	{
		java.util.Vector params = new java.util.Vector(1);
		params.add(userdetails.getUserid());
		return ExecRemotelyByPropGetCollection(makeProp("userIDSQL"), params);
	}
	
	public void addPKToRes(java.sql.ResultSet Res, Collection coll)
		throws SQLException
	{
		// Column 1 is read as the user id and column 2 as the authority type; each row gets its
		// own UserdetailsHome, closed once the key is added.
		UserdetailsHome ud = new UserdetailsHome();
		Userdetails dets = new Userdetails(ud, Res.getString(1));
		UserauthorityPK pk = new UserauthorityPK(Res.getString(2), dets);
		coll.add(pk);
		ud.close();
	}

}
