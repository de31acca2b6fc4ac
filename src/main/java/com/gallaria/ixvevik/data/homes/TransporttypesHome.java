package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Transporttypes;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Defines the TransporttypesHome bean. For more documentation, see
 * com.gallaria.ixvevik.data.beans.Transporttypes
 * 
 */
public class TransporttypesHome extends baseHome {
	/**
	 * Creates a new instance of the TransporttypesHome bean.
	 * 
	 */
	public TransporttypesHome() {
		super();
	}

	/**
	 * Creates a new instance of the Transporttypes bean.
	 * 
	 * @param   transid the value of the attibute to create.
	 * @param   trdescription the value of the attibute to create.
	 * @return  an object of class Transporttypes
	 * @exception  java.sql.SQLException
	 */
	public Transporttypes create(Integer transid, String trdescription) throws SQLException {
		//prep the prop call
		Vector params = new Vector(2);
		params.add(transid);
		params.add(trdescription);
		//make the call
		ExecRemotelyByProp(makeProp("createSQL"), params);
		// The primary key is the transid Integer itself. The bean is read back from the database
		// after the insert.
		return (Transporttypes) findByPrimaryKey(transid);
	}

	/**
	 * Creates an empty init instance of the Transporttypes bean.
	 * 
	 * @param   transid the value of the attibute to create.
	 * @return  an object of class Transporttypes
	 * @exception  java.sql.SQLException
	 */
	public Transporttypes create(Integer transid) throws SQLException {
		// This creates an empty record: the description is "" and only transid carries a value.
		return create(transid, "");
	}
}
