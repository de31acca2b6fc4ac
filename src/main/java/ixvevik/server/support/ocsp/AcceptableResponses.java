package ixvevik.server.support.ocsp;

import iaik.asn1.ASN1Object;
import iaik.asn1.DerCoder;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.x509.X509ExtensionException;
import iaik.x509.X509Extensions;

import java.util.Vector;

/**
 * This class implements all common operations for the AcceptableResponses extension.
 * This extension contains a list of OIDs representing the
 * response types that the client accepts in the OCSP response.
 * <p>
 *
 * AcceptableResponses ::= SEQUENCE OF OBJECT IDENTIFIER
 */


class AcceptableResponses extends X509Extensions {

	/**
	 * Holds ObjectID elements only, since addResponseType is the only writer; getResponseType
	 * casts each element back to ObjectID.
	 */
	private Vector           responseTypes = new Vector();
	

	/*===================================================================
	 * constructors
	 *===================================================================*/

	/** 
	 * Constructor
	 */
	public AcceptableResponses() {
	}



	/*===================================================================
	 * public methods
	 *===================================================================*/

	/**
	 * Adds an OID to the response types list.
	 *
	 * @param responseType  The OID for the response type.
	 */
	public void addResponseType(ObjectID responseType)
	{
		responseTypes.addElement(responseType);
	}


	/**
	 * Get the value of this extension.
	 *
	 * @return The value of this extension.
	 * @exception iaik.x509.X509ExtensionException  If the value is not defined, or if the attempt to DER encode the
	 *   value has failed.
	 */
	public OCTET_STRING getExtensionValue() throws X509ExtensionException
	{
		try {
			// This local SEQUENCE shadows the field. OIDs are written in insertion order, and an
			// empty list encodes as an empty SEQUENCE.
			SEQUENCE responseTypes = new SEQUENCE();
			for (int i = 0; i<getNumberOfResponseTypes(); i++) {
				responseTypes.addComponent(getResponseType(i));
			}
			return new OCTET_STRING(DerCoder.encode(responseTypes));
		} catch(Exception e) { throw new X509ExtensionException(e.getMessage()); }
	}


	/**
	 * Gets the number of OIDs in the response types list.
	 *
	 * @return the number of OIDs.
	 */
	public int getNumberOfResponseTypes()
	{
		return responseTypes.size();
	}


	/**
	 * Gets the OID at index_th position of the response types list.
	 *
	 * @param index The position/index of the OID in the response types list.
	 * @return The OID.
	 */
	public ObjectID getResponseType(int index)
	{
		return (ObjectID)responseTypes.elementAt(index);
	}


	/**
	 * Set the value of this extension.
	 *
	 * @param value The ASN.1 encoded value of this extension.
	 * @exception iaik.x509.X509ExtensionException  If some
	 *    inconsistency has been found during decoding.
	 */
	public void setExtensionValue(OCTET_STRING value) throws X509ExtensionException
	{
		try {
			// Cleared before decoding, so a failure partway through leaves only the OIDs read
			// before the failing element.
			responseTypes.removeAllElements();
			ASN1Object url;
      ASN1Object tmp;
			tmp = DerCoder.decode(value.getWholeValue());
			// A value that is not a SEQUENCE fails this cast and is rethrown as
			// X509ExtensionException.
			SEQUENCE responseTypes = (SEQUENCE)tmp;
			for (int i = 0; i < responseTypes.countComponents(); i++) {
				// Every component must be an OID; the first one that is not stops the loop with an
				// exception.
				url = (ObjectID)responseTypes.getComponentAt(i);
				addResponseType((ObjectID)url);
			}
		} catch(Exception ce) { throw new X509ExtensionException(ce.getMessage()); }
	}
}
