/*
 * Creates CRL detail records keyed by a certificate serial string. The issuer name is the only
 * argument changed before storage: PKIDetail.getRDNDescription turns it into text. All other
 * values go to createSQL as given, and the record is then reloaded by certSerial.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Crldetails;
import com.gallaria.ixvevik.tclient.support.PKIDetail;

import iaik.asn1.structures.Name;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Vector;

public class CrldetailsHome extends baseHome {
	
	/**
	 * Collects the serial from column 1 as a String.
	 */
	public void addPKToRes(ResultSet Res, Collection coll) throws SQLException {
		coll.add(Res.getString(1));
	}

	public CrldetailsHome() {
		super();
	}


	public Crldetails create(
			String certSerial,
			Name issuerDN,
			String URL,
			Integer updateType,
			Timestamp lastUpdate,
			Timestamp nextUpdate,
			Integer updateFrequency,
			String fileLoc)
		throws SQLException {

		Vector params = new Vector(8);
		params.add(certSerial);
		// The stored issuer is the string form from getRDNDescription, so the Name object itself
		// is not kept.
		String issuerString = PKIDetail.getRDNDescription(issuerDN);
		params.add(issuerString);
		params.add(URL);
		params.add(updateType);
		params.add(lastUpdate);
		params.add(nextUpdate);
		params.add(updateFrequency);
		params.add(fileLoc);
		ExecRemotelyByProp(makeProp("createSQL"), params);
		return (Crldetails) findByPrimaryKey(certSerial);
	}

}
