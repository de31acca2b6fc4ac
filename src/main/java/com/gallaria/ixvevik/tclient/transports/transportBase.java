package com.gallaria.ixvevik.tclient.transports;

import com.gallaria.ixvevik.data.beans.Objecttypes;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.beans.Transportdetails;
import com.gallaria.ixvevik.data.beans.Transporttypes;
import com.gallaria.ixvevik.data.homes.TransportdetailsHome;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevik.server.support.Debugger;

/**
 * This is the abstract base for all other transport definitions.
 * 
 * In order to create a new transport, the abstract functions that need to be implemented
 * are:
 * 	getEncodedURL()				- must return the text portion of the full TD URL that must be handled
 * 								  by this module.
 * 	getEncodedNameValue()		- must return the &Name=Value pair portion of the TD record.
 * 	decodeURL(String)			- decodes getEncodeURL(), into separate portions and stuffs appropriate
 * 								  properties.
 * 	setPropertyFromPair(String, String)	- sets a single property from a name=value pair.
 * 
 * decode(String, String) decodes all database TD data into new values.
 *
 * Provides calling methods necessary to create TD's from database tuples or from command line.
 */
public abstract class transportBase {
	
	/**
	 * Fields of the stored transport record; subclasses hold the URL parts and name=value
	 * properties.
	 */
	private Integer TPAid = new Integer(0);
	private Integer TDTransID = new Integer(0);
	private Integer TDObjID = new Integer(0);
	private Integer TDActive = new Integer(0);
	private Integer TDTPARev = new Integer(0);
	private String TDLookupHost = "";
	private Integer TDSSLResumeLimit = new Integer(0);
	/**
	 * Defaults to the time this object was created.
	 */
	private Timestamp TDSSLSessTime = new Timestamp(new Date().getTime());
	private String protocolName = "";
	
	
	/**
	 * Copies one database record, then parses its URL and pairs last. Any exception is only
	 * logged. Fields set before the failure stay, and the rest keep their previous values.
	 */
	public void setFromData(Transportdetails dets){
		try{
			this.setTDActive(dets.getTdactive());
			this.setTDLookupHost(dets.getTdlookuphost());
			this.setTDObjID(dets.getObjecttypes().getObjid());
			this.setTDSSLResumeLimit(dets.getTdsslresumelimit());
			this.setTDSSLSessTime(dets.getTdsslsesstime());
			this.setTDTPARev(dets.getTradingpartneragreement().getTparevno());
			this.setTPAid(dets.getTradingpartneragreement().getTpaid());
			this.setTDTransID(dets.getTransporttypes().getTransid());
			this.decode(dets.getTdurl(), dets.getTdnamevalue());
		}catch(Exception E){
			Debugger.logError(E);
		}
	}
	
	
	/**
	 * Agreement, transport type, object type and active flag come from the arguments. This
	 * object's TPAid, TDTransID, TDObjID and TDActive are not used. URL and pairs come from the
	 * subclass encoders.
	 */
	public void writeToData(Tradingpartneragreement agree, Transporttypes dets, Objecttypes obj, Integer tdactive) throws SQLException{
		TransportdetailsHome detHome = new TransportdetailsHome();
		detHome.create(tdactive, this.getEncodedURL(), this.getEncodedNameValue(), this.getTDLookupHost(), this.getTDSSLResumeLimit(), this.getTDSSLSessTime(), agree, obj, dets);
		detHome.close();
	}
	
	/**
	 * 
	 * @return  The portion of the URL that must be handled by this transport module (without the name value
	 * 			portion but including the Name : Value section).
	 */
	public abstract String getEncodedURL();
	/**
	 * 
	 * @return  The portion of URL name=value pairs that must be handled by this transport module.
	 */
	public abstract String getEncodedNameValue();
	/**
	 * Decodes the text that contains the components of the transport URL stored in this transport module.
	 * It must decode according to the specs and store the properties of the transport object so that they
	 * can later be retrieved by getEncodedURL().  This does NOT include the &Name=Value,&Name=Value
	 * section.  This section is handled by setPropertyFromPair.
	 * 
	 * @param url	The text URL that must be parsed and loaded into this transport object.
	 */
	protected abstract void decodeURL(String url); 
	
	/**
	 * Primarily used for Loading command line parameters and decoding them.  It is possible for this
	 * routine to attempt to set non-existant properties and this must be accounted for by the implementation.
	 * Also, if a value is mandatory, the implementation is responsible for ensuring it gets set.
	 * 
	 * @param name	The name of the property as contained within the database (note, not the database
	 * column)
	 * @param value		The value of the property as it appears in the data
	 */
	protected abstract void setPropertyFromPair(String name, String value);
	
	/**
	 * Primarily used for passing the data entitling the original URL and the Name Value portion of the
	 * data.
	 * 
	 * @param url			The URL data portion of the record that specifies the main styles of transport
	 * @param nameValue		The nameValue pairs that can be associated with this transport module
	 */
	public void decode(String url, String nameValue){
		StringTokenizer token = new StringTokenizer(url, "//");
		String prot = "";
		String params = "";
		prot = token.nextToken();
		if (token.hasMoreTokens())
			params = token.nextToken();
		else
			params = "";
		this.setProtocolName(new StringBuffer(prot).append("//").toString());
		// The URL part is decoded first. Pairs are then applied in the order given, and a repeated
		// name ends with its last value.
		this.decodeURL(params);
		Vector toks = tokenize(nameValue);
		Vector line = null;
		Iterator it = toks.iterator();
		while (it.hasNext()){
			line = (Vector) it.next();
			// Each entry from tokenize always has exactly two elements.
			this.setPropertyFromPair(line.get(0).toString(), line.get(1).toString());
		}
	}
	
	/* Simply splits out a name=value pair set and returns in a vector
	 */
	protected Vector tokenize(String inval){
		// "&a=1&&b" gives [[a,1],[b,""]]: empty segments are skipped, and a name without '=' gets
		// an empty value. Only the text up to a second '=' is kept, so "a=x=y" yields value "x". A
		// null inval throws NullPointerException.
		Vector result = new Vector(10,2);
		Vector lineVector = null;
		StringTokenizer firstTok = new StringTokenizer(inval, "&");
		StringTokenizer secondTok = null;
		while (firstTok.hasMoreTokens()){
			secondTok = new StringTokenizer(firstTok.nextToken(), "=");
			lineVector = new Vector(2,1);
			lineVector.add(secondTok.nextToken());
			if (secondTok.hasMoreTokens()) lineVector.add(secondTok.nextToken()); else lineVector.add("");
			result.add(lineVector);
		}
		return result;
	}


	public void setTPAid(Integer newTPAid) {
			TPAid = newTPAid;
	}
	
	public Integer getTPAid(){
			return TPAid;
	}
	
	public void setTDTransID(Integer newTDTransID) {
			TDTransID = newTDTransID;
	}
	
	public Integer getTDTransID(){
			return TDTransID;
	}
	
	public void setTDObjID(Integer newTDObjID) {
			TDObjID = newTDObjID;
	}
	
	public Integer getTDObjID(){
			return TDObjID;
	}
	
	public void setTDActive(Integer newTDActive) {
			TDActive = newTDActive;
	}
	
	public Integer getTDActive(){
			return TDActive;
	}
	
	public void setTDTPARev(Integer newTDTPARev) {
			TDTPARev = newTDTPARev;
	}
	
	public Integer getTDTPARev(){
			return TDTPARev;
	}
	
	public void setTDLookupHost(String newTDLookupHost) {
			TDLookupHost = newTDLookupHost;
	}
	
	public String getTDLookupHost(){
			return TDLookupHost;
	}
	
	public void setTDSSLResumeLimit(Integer newTDSSLResumeLimit) {
			TDSSLResumeLimit = newTDSSLResumeLimit;
	}
	
	public Integer getTDSSLResumeLimit(){
			return TDSSLResumeLimit;
	}
	
	public void setTDSSLSessTime(Timestamp newTDSSLSessTime) {
			TDSSLSessTime = newTDSSLSessTime;
	}
	
	public Timestamp getTDSSLSessTime(){
			return TDSSLSessTime;
	}

	/**
	 * @return Returns the protocolName.
	 */
	public String getProtocolName() {
		return protocolName;
	}
	/**
	 * @param newVal The protocolName to set.
	 */
	public void setProtocolName(String newVal) {
		protocolName = newVal;
	}

}
