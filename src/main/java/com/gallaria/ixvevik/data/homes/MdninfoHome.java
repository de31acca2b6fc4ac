package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Mdninfo;
import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.primaryKeys.MdninfoPK;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

/**
 * Class definition for MdninfoHome
 */

public class MdninfoHome extends baseHome {
	
	/**
	 *  override addPKToRes fnc to add correct primary key
	 *  based on the query that was executed
	 *  the order of the data on the object passed in should
	 *  be the same as the order of the data coming out of the SQLExec
	 */
	public void addPKToRes(ResultSet Res, Collection coll)
		throws SQLException
	{
		// Column 1 must be the tracking id and column 2 the sequence number, the same order
		// setupPrimaryKey binds. Going through toString() accepts whatever numeric type the driver
		// returns, but a null column fails.
		coll.add(new MdninfoPK(new Integer(Res.getObject(1).toString()),new Integer(Res.getObject(2).toString())));
	}

	/** 
	 *  override setupPrimaryKey which is called to setup the primary key
	 *  based on the primary key class
	 */
	protected  void setupPrimaryKey(Vector params, Object primaryKey)
		throws SQLException
	{
		MdninfoPK pk;
		pk = (MdninfoPK)primaryKey;
		// Binding order is tracking id, then sequence number. It must match the placeholder order
		// of the primary key SQL and the column order read in addPKToRes.
		params.add(pk.mdtrackingid);
		params.add(pk.mdtrkseqno);
	}
	
	public Mdninfo create(	Integer mdtrackingid,
	 		Integer mdtrkseqno,
	 		String mdorigmessageid,
	 		Integer mdoutnrrmethod,
	 		String mdoutdatadigest,
	 		Integer mdoutdigestmethod,
	 		Integer mdincount,
	 		Integer mdindisposition,
	 		String mdindatafile	) throws SQLException 
	{
		// The nine values are bound in this order to the createSQL placeholders, so the order must
		// track that statement's column list.
		Vector params = new Vector(8);
		params.add(mdtrackingid);
		params.add(mdtrkseqno);
		params.add(mdorigmessageid);
		params.add(mdoutnrrmethod);
		params.add(mdoutdatadigest);
		params.add(mdoutdigestmethod);
		params.add(mdincount);
		params.add(mdindisposition);
		params.add(mdindatafile);	
		
		ExecRemotelyByProp(makeProp("createSQL"),params);
		
		// Reads the row back by its two-part key, so the caller gets the stored values rather than
		// the arguments.
		return (Mdninfo)findByPrimaryKey(new MdninfoPK(mdtrackingid,mdtrkseqno));
		
	}
	
	public Mdninfo create(Integer mdtrackingid,
	 		Integer mdtrkseqno) throws SQLException {
			
			// Default row: every numeric column is 0 and every text column is an empty string.
			Integer nt = new Integer(0);
			
			return create(mdtrackingid,	mdtrkseqno,	"",nt,"",nt,nt,nt,"");
	}
	
	public Mdninfo findByTldetailinfo(Tldetailinfo tldetailinfo) throws SQLException
	{
		Vector params=new Vector(2);
		params.add(tldetailinfo.getTltrackingid());
		params.add(tldetailinfo.getTlseqno());
		// Matched on the tracking log's tracking id and sequence number. Only the first returned
		// row is used, and get(0) throws if there are none.
		Vector res=ExecRemotelyByPropGetFullResults(makeProp("findByTldetailinfoSQL"),params);
		Mdninfo info = (Mdninfo)getBeanObject();
		info.initFromData((Vector) res.get(0));
		return info;
	}
	public Mdninfo findByMessageID(String messageID) throws SQLException
	{
		Vector params=new Vector(1);		
		params.add(messageID);
		Vector res=ExecRemotelyByPropGetFullResults(makeProp("findByMessageIDSQL"),params);
		Mdninfo info = (Mdninfo)getBeanObject();
		info.initFromData((Vector) res.get(0));
		return info;
	}
	
	/**
	 * Deletes every row for this tracking id, whatever its sequence number.
	 */
	public void removeOrphanedMDN(Integer trackingID) throws SQLException
	{
		Vector params=new Vector(1);		
		params.add(trackingID);		
		ExecRemotely("DELETE FROM MDNINFO WHERE MDNINFO.MDTRACKINGID=?",params);
	}
	
	public void removeOrphanedMDNs() throws SQLException
	{
		// Removes rows whose tracking id no longer appears in TRACKINGLOG. Under SQL NOT IN rules,
		// a NULL TLTRACKINGID in the subquery makes this delete nothing.
		ExecRemotely("DELETE FROM MDNINFO WHERE MDNINFO.MDTRACKINGID NOT IN (SELECT TRACKINGLOG.TLTRACKINGID FROM TRACKINGLOG)");
	}
}
