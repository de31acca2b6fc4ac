/*
 * Holds an OCSP response type identifier and the raw encoded response bytes, and converts the pair
 * to and from a two-element ASN.1 SEQUENCE: the ObjectID first, then an OCTET STRING with the
 * bytes. decode and toASN1Object mirror each other, and the plain accessors let callers fill or
 * read the pair between those calls.
 */
package ixvevik.server.support.ocsp;

import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1Type;
import iaik.asn1.CodingException;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;

class ResponseBytes implements ASN1Type {
	
	private ObjectID responseType;
	
	private byte[] response;
	
	public ResponseBytes() {
		
	}

	public ResponseBytes(ASN1Object asn1object) throws CodingException {
		
        decode(asn1object);
    }

    public ResponseBytes(ObjectID asn1objectidentifier, byte encodedResponse[])
    {
        responseType = asn1objectidentifier;
        response = encodedResponse;
    }
    
    public void decode(ASN1Object asn1object)
        throws CodingException
    {
        try
        {
            // A null input leaves both fields as they were.
            if(asn1object != null)
            {
                SEQUENCE asn1sequence = (SEQUENCE)asn1object;
                responseType = (ObjectID)asn1object.getComponentAt(0);
                response = ((OCTET_STRING)asn1sequence.getComponentAt(1)).getWholeValue();
            }
        }
        catch(Exception E)
        {
            // Any failed cast or missing component is reported as a CodingException that carries
            // the original message.
            throw new CodingException(E.getMessage());
        }
    }
    
    public byte[] getResponse()
    {
        return response;
    }

    public ObjectID getResponseType()
    {
        return responseType;
    }

    /**
     * False for a null or zero-length array, so an object built with the no-argument constructor
     * reports no data.
     */
    public boolean hasData()
    {
        if(response == null)
            return false;
        if(response.length == 0)
            return false;
        else
            return true;
    }

    public void setReponse(byte encodedResponse[])
    {
        response = encodedResponse;
    }

    public void setResponseType(ObjectID asn1objectidentifier)
    {
        responseType = asn1objectidentifier;
    }

    public ASN1Object toASN1Object()
        throws CodingException
    {
        // Neither field is checked before it is added, so both are expected to be set by this
        // point.
        SEQUENCE asn1sequence = new SEQUENCE();
        asn1sequence.addComponent(responseType);
        asn1sequence.addComponent(new OCTET_STRING(response));
        return asn1sequence;
    }
}
