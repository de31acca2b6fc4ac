package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Objecttransports;
import com.gallaria.ixvevik.data.beans.Objecttypes;
import com.gallaria.ixvevik.data.beans.Transporttypes;
import com.gallaria.ixvevik.data.primaryKeys.ObjecttransportsPK;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

/**
 * Class definition for ObjecttransportsHome
 */

public class ObjecttransportsHome extends baseHome {
	
	/**
	 *  override addPKToRes fnc to add correct primary key
	 *  based on the query that was executed
	 *  the order of the data on the object passed in should
	 *  be the same as the order of the data coming out of the SQLExec
	 */
	public void addPKToRes(ResultSet Res, Collection coll)
		throws SQLException
	{
		Objecttypes ot;
		Transporttypes tp;
		// Column 1 becomes the object type id and column 2 the transport type id. This matches the
		// order bound in setupPrimaryKey.
		ot = new Objecttypes(
				new ObjecttypesHome(),
				new Integer(Res.getObject(1).toString()));
		
		tp = new Transporttypes(
				new TransporttypesHome(),
				new Integer(Res.getObject(2).toString()));
		
		ObjecttransportsPK pk = new ObjecttransportsPK(ot,tp);
		coll.add(pk);
	}

	/** 
	 *  override setupPrimaryKey which is called to setup the primary key
	 *  based on the primary key class
	 */
	protected  void setupPrimaryKey(Vector params, Object primaryKey)
		throws SQLException
	{
		// The key is bound as object type id, then transport id. addPKToRes and create rely on the
		// same order.
		ObjecttransportsPK pk = (ObjecttransportsPK) primaryKey;
		params.add(pk.objecttypes.getObjid());
		params.add(pk.transporttypes.getTransid());
	}
	
	public Objecttransports create(
				Objecttypes objecttypes,
				Transporttypes transporttypes) throws SQLException
	{
		Vector params = new Vector(2);
		params.add(objecttypes.getObjid());
		params.add(transporttypes.getTransid());
		// Only the two ids are inserted, so a link row carries nothing beyond the pair. The
		// re-read returns it as a bean.
		ExecRemotelyByProp(makeProp("createSQL"), params);
		return (Objecttransports)findByPrimaryKey(new ObjecttransportsPK(objecttypes, transporttypes));
	}
		
	public Collection findByObjecttypes(Objecttypes objecttypes) throws SQLException {
		Vector params = new Vector(1);
		params.add(objecttypes.getObjid());
		// Returns every link row for this object type, one primary key per row through addPKToRes.
		return ExecRemotelyByPropGetCollection(makeProp("findByObjecttypesSQL"),params); 
		
	}
	
	public Collection findByTransporttypes(Transporttypes transporttypes) throws SQLException {
		Vector params = new Vector(1);
		params.add(transporttypes.getTransid());
		return ExecRemotelyByPropGetCollection(makeProp("findByTransporttypesSQL"),params); 
		
	}
}
