/*
 * Represents a pairing of an object type and a transport type, each identified by an integer id
 * read from a row. initFromData builds both sides as keyed beans, each with its own new home, and
 * getUpdateWhereSQL matches the row on both ids.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.ObjecttypesHome;
import com.gallaria.ixvevik.data.homes.TransporttypesHome;
import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.SQLException;
import java.util.Vector;

public class Objecttransports extends baseBean
{
	Objecttypes objecttypes = null;
	Transporttypes transporttypes = null;

	public Objecttypes getObjecttypes()
	{
		return this.objecttypes;
	}

	public void setObjecttypes(Objecttypes objecttypes)
	{
		this.objecttypes = objecttypes;
	}
	public Transporttypes getTransporttypes()
	{
		return this.transporttypes;
	}

	public void setTransporttypes(Transporttypes transporttypes)
	{
		this.transporttypes = transporttypes;
	}
	public Objecttransports(baseHome h)
	{
		super(h);
	}
	public Objecttransports()
	{
	}
	public void initFromData(Vector newData) throws SQLException
	{
		// Positions 1 and 2 hold the two ids. The object type bean created here holds only its key
		// until its own checkLoaded runs.
		this.objecttypes = new Objecttypes(new ObjecttypesHome(),new Integer(newData.get(1).toString()));
		this.transporttypes = new Transporttypes(new TransporttypesHome(),new Integer(newData.get(2).toString()));
	}

	protected String getUpdateWhereSQL()
	{
		StringBuffer whereSQL = new StringBuffer();
		whereSQL.append(" WHERE OTOBJID = ");
		// Both related beans must be set before this is called, or the dereference throws
		// NullPointerException.
		whereSQL.append(objecttypes.getObjid());
		whereSQL.append(" AND OTTRANSID = ");		
		whereSQL.append(transporttypes.getTransid());
		return whereSQL.toString();
	}

}
