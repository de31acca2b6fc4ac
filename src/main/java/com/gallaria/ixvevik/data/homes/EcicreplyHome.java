/*
 * Handles reply records identified by a two-part key of tracking id and sequence number, held in
 * EcicreplyPK. setupPrimaryKey and addPKToRes translate between that key object and two ordered
 * values: tracking id first, sequence number second. create inserts through createSQL and reloads
 * through a new EcicreplyPK. findByTldetailinfo passes a Tldetailinfo's tracking id and sequence
 * number to findPKSQL.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Ecicreply;
import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.primaryKeys.EcicreplyPK;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class EcicreplyHome extends baseHome {

	public void addPKToRes(ResultSet Res, Collection coll) throws SQLException {
		// Both columns pass through toString and then new Integer, so any numeric type the driver
		// returns becomes an Integer. A null in either column throws NullPointerException, and
		// text that is not an integer throws NumberFormatException.
		coll.add(new EcicreplyPK(new Integer(Res.getObject(1).toString()), new Integer(Res.getObject(2).toString())));
	}
	
	/**
	 * Appends the key's parts in the same order addPKToRes reads them: tracking id, then sequence
	 * number. Any other key type throws ClassCastException at the cast.
	 */
	protected void setupPrimaryKey(Vector params, Object primaryKey) throws SQLException {
		EcicreplyPK pk = (EcicreplyPK) primaryKey;
		params.add(pk.ertrackingid);
		params.add(pk.ertrkseqno);
	}
	
	public EcicreplyHome() {
		super();
	}

	public Ecicreply create(
		Integer ertrackingid,
		Integer ertrkseqno,
		String erintchg,
		String eroutdatadigest,
		Integer eroutdigestmethod,
		Integer erincount,
		String erindatafile)
		throws SQLException {

		Vector params = new Vector(7);
		params.add(ertrackingid);
		params.add(ertrkseqno);
		params.add(erintchg);
		params.add(eroutdatadigest);
		params.add(eroutdigestmethod);
		params.add(erincount);
		params.add(erindatafile);
		ExecRemotelyByProp(makeProp("createSQL"), params);
		return (Ecicreply) findByPrimaryKey(new EcicreplyPK(ertrackingid, ertrkseqno));

	}
	
	public Ecicreply create(Integer ertrackingid, Integer ertrkseqno) throws SQLException {
		// Defaults the text and file fields to empty strings and the digest method and count to
		// zero.
		return create(ertrackingid, ertrkseqno, "", "", new Integer(0), new Integer(0), "");
	}
	
	/**
	 * Takes tltrackingid, then tlseqno, from the Tldetailinfo as the two parameters of findPKSQL.
	 */
	public Collection findByTldetailinfo(Tldetailinfo tldetailinfo) throws SQLException {
		Vector params = new Vector(2);
		params.add(tldetailinfo.getTltrackingid());
		params.add(tldetailinfo.getTlseqno());
		return ExecRemotelyByPropGetCollection(makeProp("findPKSQL"), params);
	}
}
