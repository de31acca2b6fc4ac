/*
 * Stores lookup entries keyed by type plus code (LookupsPK) and reads them by section, by id or by
 * position. create and the key helpers keep the type-then-code order. findBySection and findForTPA
 * return collections from their statements. findByID and findByPosition take the first full result
 * row and load it into a fresh bean from getBeanObject; when the query returns nothing they throw
 * SQLException with "No Record Found" instead of returning null.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Lookups;
import com.gallaria.ixvevik.data.primaryKeys.LookupsPK;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class LookupsHome extends baseHome {
	/**
	 * Builds the key from columns 1 and 2 as strings, in the same order setupPrimaryKey writes
	 * them.
	 */
	public void addPKToRes(ResultSet Res, Collection coll) throws SQLException {
		LookupsPK pk = new LookupsPK(Res.getString(1), Res.getString(2)); 
		coll.add(pk);
	}
	
	public void close() {
		super.close();
	}
	public Lookups create(
		String luType,
		String luCode,
		Integer luOrder,
		Integer luId,
		String luIntcode)
		throws SQLException {

				
		// The five values go in declaration order, with type and code first as in the key.
		Vector params = new Vector();
		params.add(luType);
		params.add(luCode);
		params.add(luOrder);
		params.add(luId);
		params.add(luIntcode);
		
		ExecRemotelyByProp(makeProp("createSQL"), params);
		return (Lookups) findByPrimaryKey(new  com.gallaria.ixvevik.data.primaryKeys.LookupsPK(luType, luCode)); 
	}

	public Lookups create(
		String luType,
		String luCode)
		throws SQLException {
			
		Integer tint = new Integer(0);
		return create(luType, luCode, tint, tint, "");	
	}
	
	public Collection findBySection(String section) throws SQLException{
		
		Vector params = new Vector(1);
		params.add(section);
		return ExecRemotelyByPropGetCollection(makeProp("findBySectionSQL"), params);
	}

	public Collection findForTPA() throws SQLException {
		return ExecRemotelyByPropGetCollection(makeProp("findForTPASQL"));
	}
	
	public Lookups findByID(String section, int ID) throws SQLException {
		Vector params = new Vector(2);
		params.add(section);
		params.add(new Integer(ID));
		// The bean is obtained before the query runs, and an empty result leaves it unused.
		Lookups lup = (Lookups) getBeanObject();
		Vector res = ExecRemotelyByPropGetFullResults(makeProp("findByIDSQL"), params);
		// An empty result becomes an exception. When there are several rows, only res.get(0) is
		// used.
		if (res.isEmpty()) throw new SQLException("No Record Found");
		// Each element of res is cast to a Vector holding one row, and initFromData fills the bean
		// from it.
		lup.initFromData((Vector) res.get(0));
		return lup;		
	}
	
	/**
	 * Works like findByID, but through findByPositionSQL with the position as the second
	 * parameter.
	 */
	public Lookups findByPosition(String section, int Position) throws SQLException {
		Vector params = new Vector(2);
		params.add(section);
		params.add(new Integer(Position));

		Lookups lup = (Lookups) getBeanObject();
		Vector res = ExecRemotelyByPropGetFullResults(makeProp("findByPositionSQL"), params);
		if (res.isEmpty()) throw new SQLException("No Record Found");
		lup.initFromData((Vector) res.get(0));
		return lup;
	}

	protected void setupPrimaryKey(Vector params, Object primaryKey)
		throws SQLException {
		// Adds type, then code, in the order addPKToRes reads them; any other key type throws
		// ClassCastException at the cast.
		LookupsPK pk = (LookupsPK) primaryKey;
		params.add(pk.luType);
		params.add(pk.luCode);
	}
	
	
}
