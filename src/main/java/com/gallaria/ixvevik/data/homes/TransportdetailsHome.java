package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Objecttypes;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.beans.Transportdetails;
import com.gallaria.ixvevik.data.beans.Transporttypes;
import com.gallaria.ixvevik.data.beans.baseBean;
import com.gallaria.ixvevik.data.primaryKeys.TradingpartneragreementPK;
import com.gallaria.ixvevik.data.primaryKeys.TransportdetailsPK;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Vector;

/**
 * Defines the TransportdetailsHome bean. For more documentation, see
 * com.gallaria.ixvevik.data.beans.Transportdetails
 * 
 */
public class TransportdetailsHome extends baseHome {

	/**
	 * Creates a new instance of the TransportdetailsHome bean.
	 * 
	 */
	public TransportdetailsHome() {
		super();
	}

	/**
	 * Add the PK of an individual object into a collection.
	 * 
	 * @param Res a recordset of data returned from the server.
	 * @param coll the collection to put the PK into.
	 */
	public void addPKToRes(ResultSet Res, Collection coll) throws SQLException {
		// Columns are read by position: 1 is tpaid, 2 is tparevno, 3 is transid and 4 is objid.
		// Each value goes through getObject().toString() and is then parsed. An SQL NULL throws
		// NullPointerException, and non-integer text throws NumberFormatException.
		TradingpartneragreementPK tpapk =
			new TradingpartneragreementPK(
				new Integer(Res.getObject(1).toString()),
				new Integer(Res.getObject(2).toString()));
		Tradingpartneragreement tradingpartneragreement =
			new Tradingpartneragreement(new TradingpartneragreementHome(), tpapk);
		Objecttypes objecttypes =
			new Objecttypes(new ObjecttypesHome(), new Integer(Res.getObject(4).toString()));
		Transporttypes transporttypes =
			new Transporttypes(new TransporttypesHome(), new Integer(Res.getObject(3).toString()));
		TransportdetailsPK tdpk =
			new TransportdetailsPK(tradingpartneragreement, objecttypes, transporttypes);

		coll.add(tdpk);
	}

	/**
	 * Bind the fields of a primary key to a vector to passed in.
	 * @param params the vector to add to.
	 * @param primaryKey the PK that contains the fields.
	 */
	protected void setupPrimaryKey(Vector params, Object primaryKey) throws SQLException {
		TransportdetailsPK pk = (TransportdetailsPK) primaryKey;
		// The key is bound as tpaid, tparevno, transid, objid. This order must match the key
		// statements, the first four values bound in create, and the columns addPKToRes reads.
		params.add(pk.tradingpartneragreement.getTpaid());
		params.add(pk.tradingpartneragreement.getTparevno());
		params.add(pk.transporttypes.getTransid());
		params.add(pk.objecttypes.getObjid());
	}

	public Transportdetails create(
		Integer tdactive,
		String tdurl,
		String tdnamevalue,
		String tdlookuphost,
		Integer tdsslresumelimit,
		java.sql.Timestamp tdsslsesstime,
		Tradingpartneragreement tradingpartneragreement,
		Objecttypes objecttypes,
		Transporttypes transporttypes)
		throws SQLException {

		//prep the params
		Vector params = new Vector(10);
		// The four key values come first, in the same order as setupPrimaryKey, followed by the
		// six data fields, for 10 values in all.
		params.add(tradingpartneragreement.getTpaid());
		params.add(tradingpartneragreement.getTparevno());
		params.add(transporttypes.getTransid());
		params.add(objecttypes.getObjid());
		params.add(tdactive);
		params.add(tdurl);
		params.add(tdnamevalue);
		params.add(tdlookuphost);
		params.add(tdsslresumelimit);
		params.add(tdsslsesstime);

		ExecRemotelyByProp(makeProp("createSQL"), params);
		return (Transportdetails) findByPrimaryKey(
			new TransportdetailsPK(tradingpartneragreement, objecttypes, transporttypes));
	}

	public Transportdetails create(
		Tradingpartneragreement tradingpartneragreement,
		Objecttypes objecttypes,
		Transporttypes transporttypes)
		throws SQLException {

		Integer tint = new Integer(0);
		// The default session time is millisecond 0 of the epoch, and the numeric fields default
		// to 0.
		Timestamp ts = new Timestamp(new Date(0).getTime());

		return create(tint, "", "", "", tint, ts, tradingpartneragreement, objecttypes, transporttypes);

	}

	/**
	 * Find a transportdetails by a trading partner agreement.
	 * 
	 * @param tradingpartneragreement the trading partner agreement.
	 * @return a collection of transportdetails. Throws an exception otherwise.
	 * @exception  SQLException gets thrown if any of the basic SQL methods fail, or
	 *    if there is a problem in the search.
	 */
	public Collection findByTradingpartneragreement(Tradingpartneragreement tradingpartneragreement)
		throws SQLException {
		Vector params = new Vector(2);
		params.add(tradingpartneragreement.getTpaid());
		params.add(tradingpartneragreement.getTparevno());
		return ExecRemotelyByPropGetCollection(makeProp("findByTPASQL"), params);
	}

	/**
	 * Find all the AS3 pull transport details active in the system.
	 * 
	 * @return a vector of transportdetails beans found, or null if none found.
	 * @exception  SQLException gets thrown if any of the basic SQL methods fail, or
	 *    if there is a problem in the search.
	 */
	public Vector findAllActiveAS3Pull() throws SQLException {
		// This returns null rather than an empty Vector when nothing matches, so callers must
		// check for null. Each row is a full data vector loaded into a fresh bean from
		// getBeanObject.
		Vector res = ExecRemotelyByPropGetFullResults(makeProp("findAllActiveAS3Pull"));
		if (res.isEmpty()) {
			return null;
		}
		Vector results = new Vector();
		for (int i = 0; i < res.size(); i++) {
			baseBean thisResult = getBeanObject();
			thisResult.initFromData((Vector) res.get(i));
			results.add(i, (Transportdetails) thisResult);
		}
		return results;
	}

	/**
	 * Find a transportdetails by a object type.
	 * 
	 * @param objecttypes the object type to search by.
	 * @return a collection of transportdetails. Throws an exception otherwise.
	 * @exception  SQLException gets thrown if any of the basic SQL methods fail, or
	 *    if there is a problem in the search.
	 */
	public Collection findByObjecttypes(Objecttypes objecttypes) throws SQLException {
		Vector params = new Vector(1);
		params.add(objecttypes.getObjid());
		return ExecRemotelyByPropGetCollection(makeProp("findByObjecttypesSQL"), params);
	}

	/**
	 * Find a transportdetails by a transport type.
	 * 
	 * @param transporttypes the transprot type to search by.
	 * @return a collection of transportdetails. Throws an exception otherwise.
	 * @exception  SQLException gets thrown if any of the basic SQL methods fail, or
	 *    if there is a problem in the search.
	 */
	public Collection findByTransporttypes(Transporttypes transporttypes) throws SQLException {
		Vector params = new Vector(1);
		params.add(transporttypes.getTransid());
		return ExecRemotelyByPropGetCollection(makeProp("findByTransporttypesSQL"), params);
	}

	/**
	 * Find the active transportdetails for a trading partner agreement.
	 * 
	 * @param tradingpartneragreement the trading partner agreement to search by.
	 * @param objectID the object to search for.
	 * @return the transportdetails found. Throws an exception otherwise.
	 * @exception  SQLException gets thrown if any of the basic SQL methods fail, or
	 *    if there is a problem in the search.
	 */
	public Transportdetails findActiveByTradingpartneragreement(
		Tradingpartneragreement tradingpartneragreement,
		Integer objectID)
		throws SQLException {
		Vector params = new Vector(1);
		params.add(tradingpartneragreement.getTpaid());
		params.add(tradingpartneragreement.getTparevno());
		params.add(objectID);
		// Only the first row is used, and any other matching rows are ignored. An empty result
		// raises SQLException instead of returning null.
		Vector res = ExecRemotelyByPropGetFullResults(makeProp("findActiveByTPASQL"), params);
		if (res.isEmpty()) {
			throw new SQLException("No record found.");
		}
		baseBean Result = getBeanObject();
		Result.initFromData((Vector) res.get(0));
		return (Transportdetails) Result;
	}

	/**
	 * Find a transportdetails for an AS3 partner agreement that has an error MDN.
	 * 
	 * @param AS3To the as3to header name
	 * @param AS3From the as3from header name
	 * @return the transportdetails found. Throws an exception otherwise.
	 * @exception  SQLException gets thrown if any of the basic SQL methods fail, or
	 *    if there is a problem in the search.
	 */
	public Transportdetails findAS3ErrorMDNTPA(String AS3To, String AS3From) throws SQLException {
		Vector params = new Vector(1);
		// The % at each end lets the pair match anywhere inside the stored field. For example,
		// From "A" and To "B" give "%as3from=A&as3to=B%". The stored text must list as3from before
		// as3to.
		params.add("%as3from=" + AS3From + "&as3to=" + AS3To + "%");
		Vector res = ExecRemotelyByPropGetFullResults(makeProp("findAS3ErrorMDNTPA"), params);
		if (res.isEmpty()) {
			throw new SQLException("No record found.");
		}
		baseBean Result = getBeanObject();
		Result.initFromData((Vector) res.get(0));
		return (Transportdetails) Result;
	}

	/**
	 * Find a transportdetails for an AS3 partner agreement.
	 * 
	 * @param AS3To the as3to header name
	 * @param AS3From the as3from header name
	 * @return the transportdetails found. Throws an exception otherwise.
	 * @exception  SQLException gets thrown if any of the basic SQL methods fail, or
	 *    if there is a problem in the search.
	 */
	public Transportdetails findAS3TPA(String AS3To, String AS3From) throws SQLException {
		Vector params = new Vector(1);
		params.add("%as3from=" + AS3To + "&as3to=" + AS3From + "%");
		Vector res = ExecRemotelyByPropGetFullResults(makeProp("findASFlatFileTPA"), params);
		if (res.isEmpty()) {
			throw new SQLException("No record found.");
		}
		baseBean Result = getBeanObject();
		Result.initFromData((Vector) res.get(0));
		return (Transportdetails) Result;
	}

	/**
	 * Find a transportdetails for an AS2 partner agreement.
	 * 
	 * @param AS2To the as2to header name
	 * @param AS2From the as2from header name
	 * @return the transportdetails found. Throws an exception otherwise.
	 * @exception  SQLException gets thrown if any of the basic SQL methods fail, or
	 *    if there is a problem in the search.
	 */
	public Transportdetails findAS2TPA(String AS2To, String AS2From) throws SQLException {
		String theSep = "\u00A8";
		Vector params = new Vector(1);
		params.add(
			"%|as2from"
				+ theSep
				+ AS2To
				+ "|as2to"
				+ theSep
				+ AS2From
				+ "|%");
		Vector res = ExecRemotelyByPropGetFullResults(makeProp("findASFlatFileTPA"), params);
		if (res.isEmpty()) {
			throw new SQLException("No record found.");
		}
		baseBean Result = getBeanObject();
		Result.initFromData((Vector) res.get(0));
		return (Transportdetails) Result;
	}

	/**
	 * Find a transportdetails for an TXC partner agreement.
	 * 
	 * @param TXCTo the TXC partner To.
	 * @param TXCFrom the TXC partner From.
	 * @return the transportdetails found. Throws an exception otherwise.
	 * @exception  SQLException gets thrown if any of the basic SQL methods fail, or
	 *    if there is a problem in the search.
	 */
	public Transportdetails findTXCTPA(String TXCTo, String TXCFrom) throws SQLException {
		Vector params = new Vector(1);
		params.add("%txcfrom=" + TXCTo + "&txcto=" + TXCFrom + "%");
		// findAS3TPA and findAS2TPA use the same findASFlatFileTPA statement as this method; only
		// the pattern text differs.
		Vector res = ExecRemotelyByPropGetFullResults(makeProp("findASFlatFileTPA"), params);
		if (res.isEmpty()) {
			throw new SQLException("No record found.");
		}
		baseBean Result = getBeanObject();
		Result.initFromData((Vector) res.get(0));
		return (Transportdetails) Result;
	}

	/**
	 * Find a transportdetails for an SMTP partner agreement.
	 * 
	 * @param mailTo the mailto address.
	 * @param mailFrom the mailfrom address.
	 * @return the transportdetails found. Throws an exception otherwise.
	 * @exception  SQLException gets thrown if any of the basic SQL methods fail, or
	 *    if there is a problem in the search.
	 */
	public Transportdetails findSMTPFlatFileTPA(String mailTo, String mailFrom) throws SQLException {
		Vector params = new Vector(2);
		params.add("%mailto://" + mailFrom + "%");
		params.add(mailTo);
		Vector res = ExecRemotelyByPropGetFullResults(makeProp("findSMTPFlatFileTPA"), params);
		if (res.isEmpty()) {
			throw new SQLException("No record found.");
		}
		baseBean Result = getBeanObject();
		Result.initFromData((Vector) res.get(0));
		return (Transportdetails) Result;
	}
}
