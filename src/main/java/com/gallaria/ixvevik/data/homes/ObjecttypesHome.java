/*
 * Inserts an object-type row through the remotely executed "createSQL" statement, then reads it
 * back by its key; the one-argument overload fills both text columns with empty strings.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Objecttypes;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Class definition for ObjecttypesHome
 */
public class ObjecttypesHome extends baseHome {
	
	public Objecttypes create(
			Integer objid,
			String obdescription,
			String obmimetype) throws SQLException { 
		Vector params = new Vector(3); 
		params.add(objid); 
		params.add(obdescription);
		params.add(obmimetype);
		
		ExecRemotelyByProp(makeProp("createSQL"),params);
		
		// The bare Integer objid is passed as the whole key, so the read-back matches on that
		// single column.
		return (Objecttypes)findByPrimaryKey((java.lang.Object) objid); 
	}
	
	public Objecttypes create(
			Integer objid
	) throws SQLException {

		return create(objid, "", ""); 
	}
    
}
