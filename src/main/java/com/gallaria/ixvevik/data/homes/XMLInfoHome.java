/*
 * Creates XML info records keyed by xmlid, sending thirteen values under "XMLINFO.createSQL" and
 * then reading the new row back by that id.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.XMLInfo;

import java.sql.SQLException;

import ixvevik.server.support.Debugger;

public class XMLInfoHome extends baseHome
{
	
	
	public void addPKToRes(java.sql.ResultSet Res, java.util.Collection coll)
		throws SQLException
	{
		// The first column of each row is taken as the key, just as baseHome does.
		coll.add(Res.getObject(1));
	}
	
	public XMLInfo create(String xmlid, String description, String fromid, String fromqual, String toid, String toqual, String icdate, String standardsid, String icvers, String ackreq, String testind, String digest, String controlnum)
		throws SQLException
	{
		// The Vector grows past its initial capacity of 10 to hold all thirteen values.
		java.util.Vector params = new java.util.Vector(10);
		params.add(xmlid);
		params.add(description);
		params.add(fromid);
		params.add(fromqual);
		params.add(toid);
		params.add(toqual);
		params.add(icdate);
		params.add(standardsid);
		params.add(icvers);
		params.add(ackreq);
		params.add(testind);
		params.add(digest);
		params.add(controlnum);
		this.ExecRemotelyByProp(makeProp("createSQL"),params);
		return (XMLInfo) findByPrimaryKey(xmlid);
	}
	public XMLInfo create(String xmlid)
		throws SQLException
	{
		try
		{
			// Every field but xmlid is set to an empty string.
			return create(xmlid, "", "", "", "", "", "", "", "","","","","");
		}
		catch (SQLException E)
		{
			// The failure is logged and then rethrown, so the caller still sees it.
			Debugger.logError(E);
			throw E;
		}
	}

}
