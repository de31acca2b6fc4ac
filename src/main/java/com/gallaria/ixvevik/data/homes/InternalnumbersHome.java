/*
 * Creates named number-generator records keyed by ingentype. create stores the type with its
 * current and maximum values and reloads by type, and the one-argument form starts both values at
 * zero.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Internalnumbers;

import java.sql.SQLException;
import java.util.Vector;

public class InternalnumbersHome extends baseHome {

	public InternalnumbersHome() {
		super();
	}
	public Internalnumbers create(String ingentype, Integer ingenno, Integer ingennomax)
		throws SQLException {
		
		Vector params = new Vector(3);
		params.add(ingentype);
		params.add(ingenno);
		params.add(ingennomax);
		ExecRemotelyByProp(makeProp("createSQL"), params);
		return (Internalnumbers) findByPrimaryKey(ingentype); 
	}
	
	public Internalnumbers create(String ingentype) throws SQLException {
		return create(ingentype, new Integer(0), new Integer(0));
	}
}
