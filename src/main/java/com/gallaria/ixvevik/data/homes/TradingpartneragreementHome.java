package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.primaryKeys.TradingpartneragreementPK;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

/**
 * Defines the TradingpartneragreementHome bean. For more documentation, see
 * com.gallaria.ixvevik.data.beans.Tradingpartneragreement
 * 
 */
public class TradingpartneragreementHome extends baseHome {

	/** Stored in place of an empty EDI qualifier. */
	public static final String EMPTYQUALIFIER = "----";

	/**
	 * Creates a new instance of the TradingpartneragreementHome bean.
	 * 
	 */
	public TradingpartneragreementHome() {
		super();
	}

	/**
	 * Get the SQL to find a trading partner agreement, by two EDI Qualifiers
	 * and two EDI ID's for both external partners.
	 * 
	 * @return the SQL to find the agreement.
	 */
	String findByBothQualIDSQL() throws SQLException {
		// The stored statement holds a <%CONCAT%> token where the database's string-concatenation
		// operator belongs. The token is replaced with Settings.ConcatString, with "+" passed as
		// the fallback, so one query text can join qualifier and ID columns on databases with
		// different operators.
		String theSQL = getProperty(makeProp("findByBothQualIDSQL"));
		theSQL = replaceToken(theSQL, "<%CONCAT%>", getProperty(
				"Settings.ConcatString", "+"));
		return theSQL;
	}

	/**
	 * Get the SQL to find a trading partner agreement, by two EDI ID's for both
	 * external partners.
	 * 
	 * @return the SQL to find the agreement.
	 */
	String findByBothIDSQL() throws SQLException {
		// This uses the same <%CONCAT%> substitution as findByBothQualIDSQL, so both statements
		// follow one Settings.ConcatString value.
		String theSQL = getProperty(makeProp("findByBothIDSQL"));
		theSQL = replaceToken(theSQL, "<%CONCAT%>", getProperty(
				"Settings.ConcatString", "+"));
		return theSQL;
	}

	/**
	 * Creates a new instance of the Tradingpartneragreement bean.
	 * 
	 * @param   tpaid the value of the attibute to create.
	 * @param   tparevno the value of the attibute to create.
	 * @param   tparemname the value of the attibute to create.
	 * @param   tpalocname the value of the attibute to create.
	 * @param   tparemkeyid the value of the attibute to create.
	 * @param   tparemediqual the value of the attibute to create.
	 * @param   tparemediid the value of the attibute to create.
	 * @param   tpalockeyid the value of the attibute to create.
	 * @param   tpalocediqual the value of the attibute to create.
	 * @param   tpalocediid the value of the attibute to create.
	 * @param   tpaibrstatus the value of the attibute to create.
	 * @param   tpaibrdatatype the value of the attibute to create.
	 * @param   tpaibrnrometh the value of the attibute to create.
	 * @param   tpaibrnrrmeth the value of the attibute to create.
	 * @param   tpaibrnrrremqual the value of the attibute to create.
	 * @param   tpaibrnrrremid the value of the attibute to create.
	 * @param   tpaibrnrrlocqual the value of the attibute to create.
	 * @param   tpaibrnrrlocid the value of the attibute to create.
	 * @param   tpaibrencryptmeth the value of the attibute to create.
	 * @param   tpaibrpath the value of the attibute to create.
	 * @param   tpaibrisfile the value of the attibute to create.
	 * @param   tpaibractiontype the value of the attibute to create.
	 * @param   tpaibrcmd the value of the attibute to create.
	 * @param   tpaibrxporttype the value of the attibute to create.
	 * @param   tpaibrdigmeth the value of the attibute to create.
	 * @param   tpaobrstatus the value of the attibute to create.
	 * @param   tpaobrdatatype the value of the attibute to create.
	 * @param   tpaobrnrometh the value of the attibute to create.
	 * @param   tpaobrnroremqual the value of the attibute to create.
	 * @param   tpaobrnroremid the value of the attibute to create.
	 * @param   tpaobrnrolocqual the value of the attibute to create.
	 * @param   tpaobrnrolocid the value of the attibute to create.
	 * @param   tpaobrnrrmeth the value of the attibute to create.
	 * @param   tpaobrencryptmeth the value of the attibute to create.
	 * @param   tpaobrxporttype the value of the attibute to create.
	 * @param   tpaobrdigmeth the value of the attibute to create.
	 * @param   tpaobrsecenvtype the value of the attibute to create.
	 * @param   tpadeleted the value of the attibute to create.
	 * @param   tpapostreceiptcmd the value of the attibute to create.
	 * @param   tpapostsendcmd the value of the attibute to create.
	 * @param   tparemkeyidsign the value of the attibute to create.
	 * @param   tpalockeyidencrypt the value of the attibute to create.
	 * @return  an object of class Tradingpartneragreement
	 * @exception  java.sql.SQLException
	 */
	public Tradingpartneragreement create(
		Integer tpaid,
		Integer tparevno,
		String tparemname,
		String tpalocname,
		String tparemkeyid,
		String tparemediqual,
		String tparemediid,
		String tpalockeyid,
		String tpalocediqual,
		String tpalocediid,
		Integer tpaibrstatus,
		Integer tpaibrdatatype,
		Integer tpaibrnrometh,
		Integer tpaibrnrrmeth,
		String tpaibrnrrremqual,
		String tpaibrnrrremid,
		String tpaibrnrrlocqual,
		String tpaibrnrrlocid,
		Integer tpaibrencryptmeth,
		String tpaibrpath,
		Integer tpaibrisfile,
		Integer tpaibractiontype,
		String tpaibrcmd,
		Integer tpaibrxporttype,
		Integer tpaibrdigmeth,
		Integer tpaobrstatus,
		Integer tpaobrdatatype,
		Integer tpaobrnrometh,
		String tpaobrnroremqual,
		String tpaobrnroremid,
		String tpaobrnrolocqual,
		String tpaobrnrolocid,
		Integer tpaobrnrrmeth,
		Integer tpaobrencryptmeth,
		Integer tpaobrxporttype,
		Integer tpaobrdigmeth,
		Integer tpaobrsecenvtype,
		Integer tpadeleted,
		String tpapostreceiptcmd,
		String tpapostsendcmd,
		String tparemkeyidsign,
		String tpalockeyidencrypt)
		throws SQLException
	{
		//prep the prop call
		Vector params = new Vector(40);
		// The 42 values are bound by position in the column order the createSQL statement expects.
		// Moving any add shifts every later value into the wrong column. The initial capacity of
		// 40 is only a starting size, because Vector grows.
		params.add(tpaid);
		params.add(tparevno);
		params.add(tparemname);
		params.add(tpalocname);
		params.add(tparemkeyid);
		// An exactly empty qualifier is stored as EMPTYQUALIFIER ("----"). The finders rely on
		// this when they retry a blank qualifier with that marker. A value of only spaces is
		// stored unchanged. The argument must not be null, because compareTo is called on it and
		// would throw NullPointerException.
		if(tparemediqual.compareTo("")==0) {
			params.add(EMPTYQUALIFIER);
		} else {
			params.add(tparemediqual);
		}
		params.add(tparemediid);
		params.add(tpalockeyid);
		if(tpalocediqual.compareTo("")==0) {
			params.add(EMPTYQUALIFIER);
		} else {
			params.add(tpalocediqual);
		}
		params.add(tpalocediid);
		params.add(tpaibrstatus);
		params.add(tpaibrdatatype);
		params.add(tpaibrnrometh);
		params.add(tpaibrnrrmeth);
		// The tpaibrnrrremqual and tpaibrnrrlocqual qualifiers follow the same empty-to-"----"
		// rule and the same non-null requirement.
		if(tpaibrnrrremqual.compareTo("")==0) {
			params.add(EMPTYQUALIFIER);
		} else {
			params.add(tpaibrnrrremqual);
		}
		params.add(tpaibrnrrremid);
		if(tpaibrnrrlocqual.compareTo("")==0) {
			params.add(EMPTYQUALIFIER);
		} else {
			params.add(tpaibrnrrlocqual);
		}
		params.add(tpaibrnrrlocid);
		params.add(tpaibrencryptmeth);
		params.add(tpaibrpath);
		params.add(tpaibrisfile);
		params.add(tpaibractiontype);
		params.add(tpaibrcmd);
		params.add(tpaibrxporttype);
		params.add(tpaibrdigmeth);
		params.add(tpaobrstatus);
		params.add(tpaobrdatatype);
		params.add(tpaobrnrometh);
		// The tpaobrnroremqual and tpaobrnrolocqual qualifiers follow the same empty-to-"----"
		// rule and the same non-null requirement.
		if(tpaobrnroremqual.compareTo("")==0) {
			params.add(EMPTYQUALIFIER);
		} else {
			params.add(tpaobrnroremqual);
		}
		params.add(tpaobrnroremid);
		if(tpaobrnrolocqual.compareTo("")==0) {
			params.add(EMPTYQUALIFIER);
		} else {
			params.add(tpaobrnrolocqual);
		}
		params.add(tpaobrnrolocid);
		params.add(tpaobrnrrmeth);
		params.add(tpaobrencryptmeth);
		params.add(tpaobrxporttype);
		params.add(tpaobrdigmeth);
		params.add(tpaobrsecenvtype);
		params.add(tpadeleted);
		params.add(tpapostreceiptcmd);
		params.add(tpapostsendcmd);
		params.add(tparemkeyidsign);
		params.add(tpalockeyidencrypt);
		//make the call
		ExecRemotelyByProp(makeProp("createSQL"), params);
		// The bean is read back by the (tpaid, tparevno) key instead of being built from the
		// arguments. The result therefore shows what was stored, such as "----" in place of empty
		// qualifiers.
		return (Tradingpartneragreement) findByPrimaryKey(new TradingpartneragreementPK(tpaid, tparevno));
	}
	
	/**
	 * Creates an empty init instance of the Tradingpartneragreement bean.
	 * 
	 * @param   tpaid the value of the attibute to create.
	 * @param   tparevno the value of the attibute to create.
	 * @return  an object of class Tradingpartneragreement
	 * @exception  java.sql.SQLException
	 */
	public Tradingpartneragreement create(Integer tpaid, Integer tparevno) throws SQLException {
		// Every string is "" and every number is 0. All six qualifiers therefore reach the
		// database as "----".
		return create(tpaid, tparevno, "", "", "", "", "", "", "", "", new Integer(0),
			new Integer(0), new Integer(0), new Integer(0), "", "", "", "",
			new Integer(0), "", new Integer(0), new Integer(0), "",
			new Integer(0), new Integer(0), new Integer(0), new Integer(0),
			new Integer(0), "", "", "", "", new Integer(0), new Integer(0), 
			new Integer(0), new Integer(0), new Integer(0), new Integer(0), 
			"", "", "", "");
	}

	/**
	 * Bind the fields of a primary key to a vector to passed in.
	 * @param params the vector to add to.
	 * @param primaryKey the PK that contains the fields.
	 */
	protected void setupPrimaryKey(Vector params, Object primaryKey) throws SQLException {
		// The key is bound as tpaid, then tparevno. This order must match the key statements and
		// the columns addPKToRes reads.
		TradingpartneragreementPK pk = (TradingpartneragreementPK)primaryKey;
		params.add(pk.tpaid);
		params.add(pk.tparevno);
	}

	/**
	 * Find a collection of agreements by the local trading partner's name.
	 * 
	 * @param localID the local ID.
	 * @return the agreements found. Throws an exception otherwise. empty collection if none found.
	 * @exception  SQLException gets thrown if any of the basic SQL methods fail, or
	 *    if there is a problem in the search.
	 */
    public Collection findByLocal(String localID) throws SQLException {
		//prep prop
		Vector params = new Vector(1);
		params.add(localID);
		return ExecRemotelyByPropGetCollection(makeProp("findByLocalSQL"),
											params);
	}

	/**
	 * Find a collection of agreements by the local trading partner's name, and their EDI qualifier and EDI ID.
	 * 
	 * @param localID the local ID.
	 * @param QualID the EDI qualifier name.
	 * @param keyID the EDI ID.
	 * @return the agreements found. Throws an exception otherwise. empty collection if none found.
	 * @exception  SQLException gets thrown if any of the basic SQL methods fail, or
	 *    if there is a problem in the search.
	 */
    public Collection findByLocalQualID(String localID, String QualID, String keyID) throws SQLException {
		Collection coll = null;
		//prep prop
		Vector params = new Vector(3);
		params.add(localID);
		params.add(QualID);
		params.add(keyID);
		//make the call
		coll = ExecRemotelyByPropGetCollection(makeProp("findByLocalQualIDSQL"),
											params);
		// The search is retried with EMPTYQUALIFIER only when the first search finds nothing and
		// the given qualifier is blank after trimming. create stores empty qualifiers as "----",
		// so a caller passing "" still finds those rows. A non-empty first result is returned as
		// it is. QualID must not be null.
		if(coll.size()==0 && QualID.trim().compareTo("")==0) {
			params.clear();
			params.add(localID);
			params.add(TradingpartneragreementHome.EMPTYQUALIFIER);
			params.add(keyID);
			coll = ExecRemotelyByPropGetCollection(makeProp("findByLocalQualIDSQL"),
				params);
		}
		return coll;
	}

	/**
	 * Find a collection of agreements by the remote trading partner's name, and their EDI qualifier and EDI ID.
	 * 
	 * @param RemoteID the remote trading partner's name.
	 * @param QualID the EDI qualifier name.
	 * @param keyID the EDI ID.
	 * @return the agreements found. Throws an exception otherwise. empty collection if none found.
	 * @exception  SQLException gets thrown if any of the basic SQL methods fail, or
	 *    if there is a problem in the search.
	 */
    public Collection findByRemoteQualID(String RemoteID, String QualID, String keyID) throws SQLException {
		Collection coll = null;
		//prep prop
		Vector params = new Vector(3);
		params.add(RemoteID);
		params.add(QualID);
		params.add(keyID);
		//make the call
		coll = ExecRemotelyByPropGetCollection(makeProp("findByRemoteQualIDSQL"),
											params);
		// The retry rule is the same as in findByLocalQualID: an empty first result with a blank
		// qualifier triggers one more search using "----".
		if(coll.size()==0 && QualID.trim().compareTo("")==0) {
			params.clear();
			params.add(RemoteID);
			params.add(TradingpartneragreementHome.EMPTYQUALIFIER);
			params.add(keyID);
			coll = ExecRemotelyByPropGetCollection(makeProp("findByRemoteQualIDSQL"),
				params);
		}
		return coll;
	}

	/**
	 * Find a collection of agreements by the local EDI qualifier and EDI ID, and for the remote
	 * trading partner as well by their EDI qualifier and EDI ID.
	 * 
	 * @param LocalQualifier the local EDI qualifier.
	 * @param LocalID the local EDI ID.
	 * @param RemoteQualifier the remote EDI qualifier.
	 * @param RemoteID the remote EDI ID.
	 * @return the agreements found. Throws an exception otherwise. empty collection if none found.
	 * @exception  SQLException gets thrown if any of the basic SQL methods fail, or
	 *    if there is a problem in the search.
	 */
	public Collection findByBothQualID(String LocalQualifier, String LocalID,
	                                   String RemoteQualifier, String RemoteID)
		throws SQLException
	{
		Collection coll = null;
		//prep prop
		Vector params = new Vector(2);
		// Each qualifier and ID are trimmed and joined into a single value, which is matched
		// against the concatenated columns. For example, "01 " and " 12345" become "0112345".
		params.add(LocalQualifier.trim()+LocalID.trim());
		params.add(RemoteQualifier.trim()+RemoteID.trim());
		//make the call
		coll = ExecRemotelyGetCollection(findByBothQualIDSQL(),
											params);
		// There is a second search only if the first one found nothing and at least one qualifier
		// is blank. Only the blank side is replaced with "----"; the other side is bound as
		// before. For example, local qualifier "" with ID "ABC" becomes "----ABC".
		if(coll.size()==0
		   &&
		   (LocalQualifier.trim().compareTo("")==0
		    ||
		    RemoteQualifier.trim().compareTo("")==0))
		{
			params.clear();
			if(LocalQualifier.trim().compareTo("")==0) {
				params.add(TradingpartneragreementHome.EMPTYQUALIFIER+LocalID.trim());
			} else {
				params.add(LocalQualifier.trim()+LocalID.trim());
			}
			if(RemoteQualifier.trim().compareTo("")==0) {
				params.add(TradingpartneragreementHome.EMPTYQUALIFIER+RemoteID.trim());
			} else {
				params.add(RemoteQualifier.trim()+RemoteID.trim());
			}
			coll = ExecRemotelyGetCollection(findByBothQualIDSQL(), params);
		}
		return coll;
	}

	/**
	 * Find a collection of agreements by the local EDI ID and the remote EDI ID.
	 * 
	 * @param LocalID the local EDI ID.
	 * @param RemoteID the remote EDI ID.
	 * @return the agreements found. Throws an exception otherwise. empty collection if none found.
	 * @exception  SQLException gets thrown if any of the basic SQL methods fail, or
	 *    if there is a problem in the search.
	 */
	public Collection findByBothID(String LocalID,
	                               String RemoteID)
		throws SQLException
	{
		//prep prop
		Vector params = new Vector(2);
		// No qualifier is involved here, so there is no EMPTYQUALIFIER retry.
		params.add(LocalID.trim());
		params.add(RemoteID.trim());
		//make the call
		return ExecRemotelyGetCollection(findByBothIDSQL(), params);
	}
	
	/**
	 * Find a collection of agreements by the local partner's name and the their key identifier.
	 * 
	 * @param localID the local trading partner.
	 * @param KeyID the key identifier.
	 * @return the agreements found. Throws an exception otherwise. empty collection if none found.
	 * @exception  SQLException gets thrown if any of the basic SQL methods fail, or
	 *    if there is a problem in the search.
	 */
	public Collection findByLocalKeyID(String localID, String KeyID) throws SQLException {
		//prep prop
		Vector params = new Vector(2);
		// Both values are trimmed before binding. An empty result is returned as it is, with no
		// retry.
		params.add(localID.trim());
		params.add(KeyID.trim());
		return ExecRemotelyByPropGetCollection(makeProp("findByLocalKeyID"),
											params);
	}
	
	/**
	 * Find a collection of agreements by the remote partner's name and the their key identifier.
	 * 
	 * @param RemoteID the remote trading partner.
	 * @param KeyID the key identifier.
	 * @return the agreements found. Throws an exception otherwise. empty collection if none found.
	 * @exception  SQLException gets thrown if any of the basic SQL methods fail, or
	 *    if there is a problem in the search.
	 */
	public Collection findByRemoteKeyID(String RemoteID, String KeyID) throws SQLException {
		//prep prop
		Vector params = new Vector(2);
		params.add(RemoteID.trim());
		params.add(KeyID.trim());
		return ExecRemotelyByPropGetCollection(makeProp("findByRemoteKeyID"),
											params);
	}
	
	/**
	 * Add the PK of an individual object into a collection.
	 * 
	 * @param Res a recordset of data returned from the server.
	 * @param coll the collection to put the PK into.
	 */
    public void addPKToRes(ResultSet Res, Collection coll) throws SQLException {
		// Columns 1 and 2 are read as tpaid and tparevno, so the finder statements must select
		// them in that order. Under JDBC, getInt returns 0 for an SQL NULL.
		coll.add(
			new TradingpartneragreementPK(
				new Integer(Res.getInt(1)),
				new Integer(Res.getInt(2))
			)
		);
	}
}
