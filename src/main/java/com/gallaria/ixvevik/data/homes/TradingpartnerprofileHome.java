package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

/**
 * Defines the TradingpartnerprofileHome bean. For more documentation, see
 * com.gallaria.ixvevik.data.beans.Tradingpartnerprofile
 * 
 */
public class TradingpartnerprofileHome extends baseHome {

	/**
	 * Creates a new instance of the Tradingpartnerprofile bean.
	 * 
	 * @param   tpid the value of the attibute to create.
	 * @param   tpcompname the value of the attibute to create.
	 * @param   tplocality the value of the attibute to create.
	 * @param   tpaddr1 the value of the attibute to create.
	 * @param   tpaddr2 the value of the attibute to create.
	 * @param   tpaddr3 the value of the attibute to create.
	 * @param   tpcontname the value of the attibute to create.
	 * @param   tpconttitle the value of the attibute to create.
	 * @param   tpcontphone the value of the attibute to create.
	 * @param   tpcontfax the value of the attibute to create.
	 * @param   tpcontemail the value of the attibute to create.
	 * @param   tpcmt the value of the attibute to create.
	 * @param   tpdefemailaddr the value of the attibute to create.
	 * @param   tptype the value of the attibute to create.
	 * @return  an object of class Tradingpartnerprofile
	 * @exception  java.sql.SQLException
	 */
	public Tradingpartnerprofile create(
		String tpid,
		String tpcompname,
		Integer tplocality,
		String tpaddr1,
		String tpaddr2,
		String tpaddr3,
		String tpcontname,
		String tpconttitle,
		String tpcontphone,
		String tpcontfax,
		String tpcontemail,
		String tpcmt,
		String tpdefemailaddr,
		Integer tptype)
		throws SQLException {
		//prep the prop call
		Vector params = new Vector(10);
		// The 14 values are bound by position in the column order createSQL expects. The Vector
		// grows past its initial capacity of 10.
		params.add(tpid);
		params.add(tpcompname);
		params.add(tplocality);
		params.add(tpaddr1);
		params.add(tpaddr2);
		params.add(tpaddr3);
		params.add(tpcontname);
		params.add(tpconttitle);
		params.add(tpcontphone);
		params.add(tpcontfax);
		params.add(tpcontemail);
		params.add(tpcmt);
		params.add(tpdefemailaddr);
		params.add(tptype);

		//make the prop call
		ExecRemotelyByProp(makeProp("createSQL"), params);
		// This table has no key class; the primary key is the tpid string itself. addPKToRes adds
		// the same plain string, so the finders return collections of tpid values.
		return (Tradingpartnerprofile)findByPrimaryKey(tpid);
	}

	
	/**
	 * Creates an empty init instance of the Tradingpartnerprofile bean.
	 * 
	 * @param   tpid the value of the attibute to create.
	 * @return  an object of class Tradingpartnerprofile
	 * @exception  java.sql.SQLException
	 */
	public Tradingpartnerprofile create(String tpid) throws SQLException {
		// This creates an empty record: every string is "", and tplocality and tptype are 0. Only
		// tpid is meaningful.
		return create(
			tpid,
			"",
			new Integer(0),
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			new Integer(0));
	}

	/**
	 * Find a collection of all the local trading partners.
	 * 
	 * @return the collection of local trading partners. Throws an exception otherwise.
	 * @exception  SQLException gets thrown if any of the basic SQL methods fail, or
	 *    if there is a problem in the search.
	 */

	public Collection findLocal() throws SQLException {
		// No parameters are passed. The findLocalSQL statement alone decides which partners count
		// as local. findRemote relies on findRemoteSQL in the same way.
		return ExecRemotelyByPropGetCollection(makeProp("findLocalSQL"));
	}

	/**
	 * Find a collection of all the remote trading partners.
	 * 
	 * @return the collection of remote trading partners. Throws an exception otherwise.
	 * @exception  SQLException gets thrown if any of the basic SQL methods fail, or
	 *    if there is a problem in the search.
	 */
	public Collection findRemote() throws SQLException {
		return ExecRemotelyByPropGetCollection(makeProp("findRemoteSQL"));
	}

	/**
	 * Find a collection of trading partners that are not included in the passed in TP Group.
	 * 
	 * @param groupID The trading partner group name.
	 * @return the collection of trading partners. Throws an exception otherwise.
	 * @exception  SQLException gets thrown if any of the basic SQL methods fail, or
	 *    if there is a problem in the search.
	 */
	public Collection findNotInGroup(String groupID) throws SQLException {
		//prep the prop call
		Vector params = new Vector(1);
		params.add(groupID);
		//make the call
		return ExecRemotelyByPropGetCollection(makeProp("findNotInGroupSQL"), params);
	}

	/**
	 * Find a collection of trading partners that are included in the passed in TP Group.
	 * 
	 * @param groupID The trading partner group name.
	 * @return the collection of trading partners. Throws an exception otherwise.
	 * @exception  SQLException gets thrown if any of the basic SQL methods fail, or
	 *    if there is a problem in the search.
	 */
	public Collection findInGroup(String groupID) throws SQLException {
		//prep the prop bundle
		Vector params = new Vector(1);
		params.add(groupID);
		//make the call
		return ExecRemotelyByPropGetCollection(makeProp("findInGroupSQL"), params);
	}
	
	/**
	 * Find a collection of local trading partners that are not in a trading partner group.
	 * 
	 * @return the collection of local trading partners. Throws an exception otherwise.
	 * @exception  SQLException gets thrown if any of the basic SQL methods fail, or
	 *    if there is a problem in the search.
	 */
	public Collection findLocalNoGroups() throws SQLException {
		//make the call
		return ExecRemotelyByPropGetCollection(makeProp("findLocalNoGroupsSQL"));
	}

	/**
	 * Find a collection of remote trading partners that are not in a trading partner group.
	 * 
	 * @return the collection of remote trading partners. Throws an exception otherwise.
	 * @exception  SQLException gets thrown if any of the basic SQL methods fail, or
	 *    if there is a problem in the search.
	 */
	public Collection findRemoteNoGroups() throws SQLException {
		//make the call
		return ExecRemotelyByPropGetCollection(makeProp("findRemoteNoGroupsSQL"));
	}

	/**
	 * Add the PK of an individual object into a collection.
	 * 
	 * @param Res a recordset of data returned from the server.
	 * @param coll the collection to put the PK into.
	 */
	public void addPKToRes(ResultSet Res, Collection coll) throws SQLException {
		// Every finder must select tpid as column 1. Each entry is a String key, the same form
		// used by findByPrimaryKey(tpid) in create.
		coll.add(Res.getString(1));
	}
}
