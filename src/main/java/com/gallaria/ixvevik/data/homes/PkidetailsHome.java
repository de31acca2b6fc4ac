/*
 * Manages certificate detail records. Inserts run SQL, but every lookup is a control message sent
 * through getMsgControl(). The find methods funnel into CertServiceExec, which sends a message
 * code and unwraps the reply. findByPrimaryKey fetches one certificate by alias, parses it with
 * the IAIK X509Certificate class and derives the bean's fields. Trading-partner binding is worked
 * out in memory by intersecting or subtracting that partner's tpkeyid values against a certificate
 * collection.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Pkidetails;
import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.beans.baseBean;
import com.gallaria.ixvevik.data.primaryKeys.TpkeyidsPK;
import com.gallaria.ixvevik.tclient.support.controlMessage;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.Name;
import iaik.x509.X509Certificate;

import java.security.cert.CertificateException;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import ixvevik.server.support.Debugger;
import ixvevik.server.support.KeyUsage;

/**
 * Class definition for PkidetailsHome
 */

public class PkidetailsHome extends baseHome {

	public Pkidetails create(
			String pkiAlias,
			String pkiIssuedTo,
			String pkiIssuedBy,
			Timestamp pkiValidFrom,
			Timestamp pkiValidTo,
			Integer pkiUsage,
			Integer pkiLocality,
			Integer pkiStatus,
			Short pkiUsageSignature,
			Short pkiUsageProveident,
			Short pkiUsageEncryption,
			Short pkiUsageValidation,
			Short pkiUsageRootca
	) throws SQLException { 
		
		Vector params = new Vector(12);
		params.add(pkiAlias);
		params.add(pkiIssuedTo);
		params.add(pkiIssuedBy);
		params.add(pkiValidFrom);
		params.add(pkiValidTo);
		params.add(pkiUsage);
		params.add(pkiLocality);
		params.add(pkiStatus);
		// Each Short usage flag becomes an Integer through its decimal text, so Short 1 becomes
		// Integer 1. A null flag throws NullPointerException here, before anything is sent.
		params.add(new Integer(pkiUsageSignature.toString()));
		params.add(new Integer(pkiUsageProveident.toString()));
		params.add(new Integer(pkiUsageEncryption.toString()));
		params.add(new Integer(pkiUsageValidation.toString()));
		params.add(new Integer(pkiUsageRootca.toString()));
		
		ExecRemotelyByProp(makeProp("createSQL"),params);
		// The read-back uses this class's own findByPrimaryKey, so it asks the certificate service
		// by alias instead of running a select.
		return (Pkidetails)findByPrimaryKey(pkiAlias);

	}
	
	public Pkidetails create(
			String pkiAlias)
	throws SQLException { 

		Integer tint = new Integer(0);
		Short ts  = new Short((short)0);
		// Both validity dates become time 0, the epoch.
		Timestamp tdte = new Timestamp ((new Date(0)).getTime());
		
		return create(pkiAlias,
			"",
			"",
			tdte,
			tdte,
			tint,
			tint,
			tint,
			ts,
			ts,
			ts,
			ts,
			ts);
	
	}
	
	public Collection CertServiceExec(int MsgNum, Object Param1, Object Param2) throws SQLException {
		return CertServiceExec(MsgNum, Param1, Param2, null);
	}
	
	public Collection CertServiceExec(int MsgNum, Object Param1) throws SQLException {
		return CertServiceExec(MsgNum,  Param1, null, null);
	}
	public Collection CertServiceExec(int MsgNum) throws SQLException {
		return CertServiceExec(MsgNum,  null, null, null);
	}
	
	/**
	 * Three detail slots are always added, nulls included, so the receiver can read parameters by
	 * position. The send and reply handling run under msgLock, so calls that lock on it do not
	 * interleave.
	 */
	public Collection CertServiceExec(int MsgNum, Object Param1, Object Param2, Object Param3) throws SQLException {
		synchronized(msgLock) {
			controlMessage msg;
			controlMessage retMsg;
			msg = new controlMessage(MsgNum, 3);
			msg.Details.add(Param1);
			msg.Details.add(Param2);
			msg.Details.add(Param3);
			retMsg = getMsgControl ().sendMessage(msg);
			// A status of -1 means failure, and the first detail carries the error text. With no
			// details the message is "unknown error".
			if (retMsg.status == -1) {
				if (!retMsg.Details.isEmpty()) {
					throw new SQLException(retMsg.Details.get(0).toString());
				}
				else {
					throw new SQLException("unknown error");
				}
			}
			else {
				// A successful reply with no details yields null, so the find methods below can
				// return null instead of an empty collection.
				if (retMsg.Details != null && !retMsg.Details.isEmpty()) {
					return (Collection) retMsg.Details.get(0);
				}
				else {
					return null;
				}
			}
	
		}
	}
	
	public Collection findAll() throws SQLException {
		return CertServiceExec(controlMessage.MSGCERTGETALL);
	}
	public Collection findLocalEncryption() throws SQLException {
		return CertServiceExec(controlMessage.MSGCERTGETLOCALENC);
	}
	public Collection findLocalSignature() throws SQLException {
		return CertServiceExec(controlMessage.MSGCERTGETLOCALSIG);
	}
	public Collection findLocal() throws SQLException {
		return CertServiceExec(controlMessage.MSGCERTGETLOCAL);
	}
	public Collection findRemote() throws SQLException {
		return CertServiceExec(controlMessage.MSGCERTGETREMOTE);
	}
	public Collection findRemoteEncryption() throws SQLException {
		return CertServiceExec(controlMessage.MSGCERTGETREMOTEENC);
	}
	public Collection findRemoteSignature() throws SQLException {
		return CertServiceExec(controlMessage.MSGCERTGETREMOTESIG);
	}
	public Collection findRootCA() throws SQLException {
		return CertServiceExec(controlMessage.MSGCERTGETROOTCA);
	}
	public Collection findIntermediateCA() throws SQLException {
		return CertServiceExec(controlMessage.MSGCERTINTERMEDIATECA);
	}
	/**
	 * Returns an empty Vector when certs is null or the partner has no keys. Otherwise retainAll
	 * edits the caller's collection in place and returns it. For example, certs {A,B,C} with keys
	 * {B,D} becomes {B}. Matching relies on equals between the certificate entries and the tpkeyid
	 * values.
	 */
	public Collection GetAllMatchingCertsForTP(Collection certs, String TradingPartner)
		throws SQLException
	{
		Vector Results = new Vector();
		Collection coll = GetKeysForTradingPartner(TradingPartner);
		if (certs == null || coll == null || coll.size() == 0) {
			return Results;
		}
		certs.retainAll(coll);
		return certs;
	}
	
	/**
	 * Returns null rather than an empty collection when the partner has no key rows. Otherwise it
	 * returns the tpkeyid field of each TpkeyidsPK in iteration order.
	 */
	public Collection GetKeysForTradingPartner(String TradingPartner)
	throws SQLException
	{
		Collection coll = new TpkeyidsHome().findByTradingpartnerprofile(new Tradingpartnerprofile(new TradingpartnerprofileHome(),TradingPartner));
		if (coll == null || coll.size() == 0)
			return null;
		
		TpkeyidsPK Item;
		Iterator it;
		
		Vector BoundItms = new Vector();
		
		for(it=coll.iterator();it.hasNext();) {
			Item = (TpkeyidsPK) it.next();
			BoundItms.add(Item.tpkeyid);
		}
		return BoundItms;
	}
	/**
	 * With no keys for the partner, certs comes back unchanged, even when it is null. Otherwise
	 * removeAll strips the bound keys in place: {A,B,C} minus {B} gives {A,C}.
	 */
	public Collection GetAllNonMatchingCertsForTP(Collection certs, String TradingPartner)
	throws SQLException
{
	
	Collection coll = GetKeysForTradingPartner(TradingPartner);
	if (coll == null || coll.size() == 0) {
		return certs;
	}
	certs.removeAll(coll);
	return certs;
}
	
	/**
	 * A Locality of 0 selects remote certificates, and any other value selects local ones. A null
	 * Locality throws NullPointerException. The three methods that follow use the same rule.
	 */
	public Collection findBoundSignatureForTP(String TradingPartner, Integer Locality) throws SQLException {
		Collection certs = null;
		if (Locality.intValue() == 0) {
			certs = findRemoteSignature();
		}
		else {
			certs = findLocalSignature();
		}
		return GetAllMatchingCertsForTP(certs,TradingPartner);
	} 

	public Collection findBoundEncryptionForTP(String TradingPartner, Integer Locality) throws SQLException {
		Collection certs = null;
		if (Locality.intValue() == 0) {
			certs = findRemoteEncryption();
		}
		else {
			certs = findLocalEncryption();
		}
		return GetAllMatchingCertsForTP(certs,TradingPartner);
	} 
	public Collection findBoundForTP(String TradingPartner, Integer Locality) throws SQLException {
		Collection certs = null;
		if (Locality.intValue() == 0) {
			certs = findRemote();
		}
		else {
			certs = findLocal();
		}
		return GetAllMatchingCertsForTP(certs,TradingPartner);
	} 
	/**
	 * The complement of findBoundForTP: certificates of the chosen locality not bound to the
	 * partner.
	 */
	public Collection findUnboundForTP(String TradingPartner, Integer Locality) throws SQLException {
		Collection certs = null;
		if (Locality.intValue() == 0) {
			certs = findRemote();
		}
		else {
			certs = findLocal();
		}
		return GetAllNonMatchingCertsForTP(certs,TradingPartner);
	} 	

 	/**
 	 * Reads the certificate.ignorestandards setting once and caches it
 	 */
 	static Boolean ignoreStandards = null;
	/**
	 * The first call asks for the property with "no" as the default. The reply's first detail is
	 * read as a Vector whose element 1 holds the value, and "yes" in any letter case gives true. A
	 * non-zero status, or a reply of the wrong shape, gives false. The result is cached for all
	 * later calls.
	 */
	public static Boolean IgnoreStandards() {
		
		if (ignoreStandards==null) {
			controlMessage msg;			
					
			msg=new controlMessage(controlMessage.MSGGETPROPERTY,2);		
			msg.Details.add("certificate.ignorestandards");		
			msg.Details.add("no");
			controlMessage retMsg = getMsgControl().sendMessage(msg);
			if (retMsg.status== 0) {				
				try {
					if (((String) ((Vector) retMsg.Details.get(0)).get(1)).equalsIgnoreCase("yes")) {
						 ignoreStandards = new Boolean(true);
					}
					else {
						ignoreStandards = new Boolean(false);
					}
				}				
				catch (Exception es) {
					ignoreStandards= new Boolean(false);
				}
				
			}	
			else {
				ignoreStandards= new Boolean(false);
			}
		}
	
		return ignoreStandards;
		
		
	}   
    
	/**
	 * The reply holds the encoded certificate bytes as the first detail. A non-null second detail
	 * marks the certificate as local.
	 */
	public baseBean findByPrimaryKey(java.lang.Object primaryKey) 
    	throws SQLException    {
    	      
      	Pkidetails Result = (Pkidetails) this.getBeanObject();    	
  	  	controlMessage msg;
  	  	controlMessage retMsg;
  	  
  	  	synchronized(msgLock) {        
      		msg= new controlMessage(controlMessage.MSGCERTBYALIAS,1);
  			msg.Details.add(primaryKey);
  			boolean isLocal = false;
  
  			retMsg = getMsgControl ().sendMessage(msg);
  			  
  			if (retMsg.status== 0) {
  				X509Certificate cert = null;
  				try {
  					cert = new X509Certificate((byte[]) retMsg.Details.get(0));
  					if (retMsg.Details.size() > 1 && retMsg.Details.get(1)!=null) {
  						isLocal=true;
  					}
  
  				}
  				catch (CertificateException ex) {
  					// A parse failure is rethrown as SQLException so callers handle a single
  					// exception type.
  					throw new SQLException(ex.getMessage());
  				}
  				  
				Vector Data = new Vector();
				// The Data order is positional for initFromData: a leading empty string, then
				// alias, subject, issuer, validity dates, usage, locality, status and the five
				// usage flags.
				Data.add("");
  				String pkiIssuedTo = getSubjectDescription(cert);
  				String pkiIssuedBy = getIssuerDescription(cert);
  				Timestamp pkiValidFrom = new Timestamp(cert.getNotBefore().getTime());
  				Timestamp pkiValidTo = new Timestamp(cert.getNotAfter().getTime());
  				// 1 means local and 0 means remote, the same convention as the Locality argument
  				// of the find*ForTP methods.
  				Integer pkiLocality = new Integer((!isLocal)? 0 : 1);
  				// 2 means currently valid and 1 means expired. The not-yet-valid check (0) runs
  				// last, so it wins when notBefore lies in the future even if notAfter has passed.
  				int status = 2;
  				
  				if (pkiValidTo.before(new java.util.Date())) {
  					status = 1;
  				}
  				if (pkiValidFrom.after(new java.util.Date())) {
  					status = 0;
  				}
  				// KeyUsage supplies the overall usage value and the five per-purpose flags.
  				KeyUsage usage =   new KeyUsage(cert);
  				Integer pkiStatus = new Integer(status);
  				Data.add(primaryKey.toString());
  				Data.add(pkiIssuedTo );
  				Data.add(pkiIssuedBy);
  				Data.add(pkiValidFrom );
  				Data.add(pkiValidTo);
  				Data.add(usage.pkUsage);
  				Data.add(pkiLocality);
  				Data.add(pkiStatus);
  				Data.add( usage.pkiUsageSignature);
  				Data.add( usage.pkiUsageProveIdent);
  				Data.add( usage.pkiUsageEncryption);
  				Data.add( usage.pkiUsageValidation);
  				Data.add( usage.pkiUsageRootCA);
  				Result.initFromData(Data);
  				  
  			}
  			else {
  				// Any non-zero status ends here. The alias is appended directly after
  				// "Certificate" with no space.
  				throw new java.sql.SQLException("Unable to find Certificate" +primaryKey.toString() );
  			}
  	  	};
		
     	return Result;

  	}
    
    /**
     * Returns an empty string when the name has no RDN for the given object ID.
     */
    String getRDNValue(Name item, ObjectID id) {
    	String result = item.getRDN(id);
    	if (result ==null) {
    		result = "";
    	}
		return result;
    }
    /**
     * Treats a certificate as self-signed when its issuer and subject DNs are equal.
     */
    boolean isCertSelfSigned(X509Certificate X509) {
      	return ((X509.getIssuerDN()).equals(X509.getSubjectDN()));
    }
	/**
	 * A null certificate gives an empty string. Any failure, such as the DN not being an IAIK
	 * Name, is logged and returned as text, so the issuer field can hold an error message rather
	 * than an exception.
	 */
	String getIssuerDescription(X509Certificate X509 ) {
		if (X509==null) return "";
		try {
			return getRDNDescription((Name) X509.getIssuerDN());
		}
		catch(Exception E) {
			Debugger.logError(E);
			return "Unable To Retrieve Certificate: " + E.getMessage();
		}
	}
    	
	String getSubjectDescription(X509Certificate X509 )  {
		if (X509==null) return "";
		try {
			return getRDNDescription((Name) X509.getSubjectDN());
		}
		catch(Exception E) {
			Debugger.logError(E);
			return "Unable To Retrieve Certificate: " + E.getMessage();
		}
	}

	
	/**
	 * Falls back from common name to organizational unit to organization. A name with none of
	 * these returns null, and a present but empty organization returns "".
	 */
	String getRDNDescription(Name subject)
	{
		

		String strDesc;		
		strDesc = subject.getRDN(ObjectID.commonName);
		if (strDesc==null || strDesc.equals("")) {
			strDesc = subject.getRDN(ObjectID.organizationalUnit);
		}
		if (strDesc==null || strDesc.equals(""))  {
			strDesc = subject.getRDN(ObjectID.organization);
		}
		return (strDesc);
	}
	
}
