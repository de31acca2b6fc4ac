/*
 * Writes and reads audit-log rows through baseHome. create adds one row and then re-reads it by
 * alID, and the finders select rows by a numeric type through the single findByType query.
 * findError, findWarning, findDiagnostic and findSuccessful are fixed-argument shortcuts over
 * findByType, so changing the findTypeSQL statement changes all four.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Auditlog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Vector;

public class AuditlogHome extends baseHome {

	private static final long serialVersionUID = 1L;

	/**
	 * Collects column 1 of each result row without converting it.
	 */
	public void addPKToRes(ResultSet Res, Collection coll) throws SQLException {
		coll.add(Res.getObject(1));
	}

	public AuditlogHome() {
		super();	
	}
	
	public void close() {
		super.close();
	}
	
	/**
	 * Passes type as the only parameter of findTypeSQL. A null type is added to the Vector as it
	 * is.
	 */
	public Collection findByType(Integer type) throws SQLException{
		Vector params = new Vector(1);		
		params.add(type);
		return ExecRemotelyByPropGetCollection(makeProp("findTypeSQL"), params);
	}


	public Auditlog create(
		Integer alID,
		Timestamp aldt,
		Integer alprocid,
		Integer alprocseqno,
		String alprogram,
		String almsgid,
		String alshortmsg,
		String allongmsg,
		Integer allongmsglen,
		Integer altrackingid,
		Integer altlseqno,
		Integer almsglevel)
		throws SQLException {
		// Twelve values go in declaration order. The first, alID, is also the key used to read the
		// row back.
		Vector params = new Vector(12);
		params.add(alID);
		params.add(aldt);
		params.add(alprocid);
		params.add(alprocseqno);
		params.add(alprogram);
		params.add(almsgid);
		params.add(alshortmsg);
		params.add(allongmsg);
		params.add(allongmsglen);
		params.add(altrackingid);
		params.add(altlseqno);
		params.add(almsglevel);
		ExecRemotelyByProp(makeProp("createSQL"), params);
		return (Auditlog) findByPrimaryKey(alID); 
	}

	public Auditlog create(
		Integer alID,
		Timestamp aldt,
		Integer alprocid,
		Integer alprocseqno) throws SQLException {
		
		// Fills the message fields with empty strings, and the length, tracking, sequence and
		// level fields with zero.
		return create(alID, aldt, alprocid, alprocseqno, "", "", "", "", new Integer(0), new Integer(0), new Integer(0), new Integer(0));
	}
	
	public Collection findError() throws SQLException {
		// Passes the fixed value 20 to findByType. The shortcuts below do the same with 30, 40 and
		// 0.
		return findByType(new Integer(20));
	}

	public Collection findWarning() throws SQLException {
		return findByType(new Integer(30));	
	}
	
	public Collection findDiagnostic() throws SQLException {
		return findByType(new Integer(40));	
	}
	
	public Collection findSuccessful() throws SQLException {
		return findByType(new Integer(0));	
	}
	
	
}
