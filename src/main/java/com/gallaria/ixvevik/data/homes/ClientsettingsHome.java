/*
 * Creates per-user client settings rows keyed by csUserid through baseHome. The full create sends
 * twenty-three values (the user id, the host and twenty-one Integer settings) in declaration order
 * to the createSQL statement. It then reloads the row by csUserid, so callers get the stored
 * state. The short create defaults the host to an empty string and every setting to zero.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Clientsettings;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class ClientsettingsHome extends baseHome {
	/**
	 * Collects column 1 as a String, matching the String csUserid key.
	 */
	public void addPKToRes(ResultSet Res, Collection coll) throws SQLException {
		coll.add(Res.getString(1));
	}
	public ClientsettingsHome() {
		super();
	}
	public Clientsettings create(
		String csUserid,
		String csHost, 
		Integer csPort, 
		Integer csRecEncryption, 
		Integer csRecExpDigSig, 
		Integer csRecSendReceipt, 
		Integer csSendSecEnv, 
		Integer csSendEncryption, 
		Integer csSendDigSig, 
		Integer csSendExpectReceipt, 
		Integer csSendActiveTransport, 
		Integer csSendMimeSize, 
		Integer csMiscTrackingRefresh, 
		Integer csCertValid, 
		Integer csCertValidTimeUnit, 
		Integer csCertUsageEncryption, 
		Integer csCertUsageSignature, 
		Integer csCertVersion, 
		Integer csCertDaysBeforeEff, 
		Integer csCertKeylength, 
		Integer csCertRegenOption,
		Integer csCertRegenPeriod,
		Integer csCertAlgorithm) throws SQLException {
		// Position in this Vector is the only link between a setting and its slot in createSQL. A
		// new setting must be inserted here at the matching position.
		Vector params = new Vector(20);
		params.add(csUserid);
		params.add(csHost);
		params.add(csPort);
		params.add(csRecEncryption);
		params.add(csRecExpDigSig);
		params.add(csRecSendReceipt);
		params.add(csSendSecEnv);
		params.add(csSendEncryption);
		params.add(csSendDigSig);
		params.add(csSendExpectReceipt);
		params.add(csSendActiveTransport);
		params.add(csSendMimeSize);
		params.add(csMiscTrackingRefresh);
		params.add(csCertValid);
		params.add(csCertValidTimeUnit);
		params.add(csCertUsageEncryption);
		params.add(csCertUsageSignature);
		params.add(csCertVersion);
		params.add(csCertDaysBeforeEff);
		params.add(csCertKeylength);
		params.add(csCertRegenOption);
		params.add(csCertRegenPeriod);
		params.add(csCertAlgorithm);

		ExecRemotelyByProp(makeProp("createSQL"), params);
		return (Clientsettings) findByPrimaryKey(csUserid); 
	}
	public Clientsettings create(String csUserid) throws SQLException {
		Integer tint = new Integer(0);
		// Passes an empty host and the same zero Integer for all twenty-one settings.
		return create(csUserid, "", tint, tint, tint, tint, tint, tint, tint, tint, tint, tint, tint, tint, tint, tint, tint, tint, tint, tint, tint, tint, tint);
	}
}
