/*
 * Stores and looks up rows that pair a group ID with a trading partner profile ID, running the SQL
 * that the base home resolves from property names. Keys hold the group ID together with a profile
 * object: setupPrimaryKey binds them in that order, and addPKToRes rebuilds them from result rows.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Tradingpartnergroupids;
import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.primaryKeys.TradingpartnergroupidsPK;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class TradingpartnergroupidsHome extends baseHome {
	
	/**
	 * Inserts the pair, then reads it back through findByPrimaryKey. The profile must be non-null,
	 * since its ID is taken before the insert.
	 */
	public Tradingpartnergroupids create(String tpgid, Tradingpartnerprofile tradingpartnerprofile)
		throws SQLException
	{
		//prep the params
		Vector params = new Vector(2);
		params.add(tpgid);
		params.add(tradingpartnerprofile.getTpid());
		ExecRemotelyByProp(makeProp("createSQL"), params);
		return (Tradingpartnergroupids)findByPrimaryKey(
			new TradingpartnergroupidsPK(tpgid, tradingpartnerprofile));
	}
	
	protected void setupPrimaryKey(Vector params, Object primaryKey) throws SQLException {
		TradingpartnergroupidsPK pk = (TradingpartnergroupidsPK)primaryKey;
		// Both key parts are trimmed before binding, while create binds them as given.
		params.add(pk.tpgid.trim());
		params.add(pk.tradingpartnerprofile.getTpid().trim());
	}

	public Collection findByTradingpartnerprofile(Tradingpartnerprofile tradingpartnerprofile)
		throws SQLException
	{
		Vector params = new Vector(1);
		params.add(tradingpartnerprofile.getTpid());
		return ExecRemotelyByPropGetCollection(makeProp("findByTPSQL"), params);
	}
	
	public Collection findByGroup(String group)
		throws SQLException
	{
		Vector params = new Vector(1);
		params.add(group);
		return ExecRemotelyByPropGetCollection(makeProp("findByGroupsSQL"), params);
	}
	
	public void addPKToRes(ResultSet Res, Collection coll) throws SQLException {
		// Column 1 holds the group ID and column 2 the profile ID. Each row gets a new profile
		// object backed by its own TradingpartnerprofileHome.
		TradingpartnergroupidsPK pk = new TradingpartnergroupidsPK(
				Res.getString(1),
				new Tradingpartnerprofile(new TradingpartnerprofileHome(), Res.getString(2))
			);
		coll.add(pk);
	}
}
