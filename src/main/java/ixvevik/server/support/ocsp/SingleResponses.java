/*
 * Keeps an ordered list of SingleResponse objects and converts it to and from an ASN.1 SEQUENCE
 * OF, with one element per response in insertion order.
 */
package ixvevik.server.support.ocsp;

import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1Type;
import iaik.asn1.CodingException;
import iaik.asn1.SEQUENCE;

import java.util.Vector;

class SingleResponses implements ASN1Type {

	private Vector responses;
	
	public SingleResponses() {
		responses = new Vector();
	}
	
	public void addResponse(SingleResponse singleresponse) {
		responses.addElement(singleresponse);
	}

	public void addResponses(SingleResponses singleresponses) {
		// Appends the other list's entries in order; the entries are shared, not rebuilt.
		for (int i = 0; i < singleresponses.getNumberOfResponses(); i++)
			addResponse(singleresponses.getResponse(i));
	}
	
	public void decode(ASN1Object asn1object) throws CodingException {
		// Clearing first makes decode replace the list; a null input leaves it empty.
		responses.removeAllElements();
		if (asn1object != null) {
			SEQUENCE asn1sequence = (SEQUENCE) asn1object;
			for (int i = 0; i < asn1sequence.countComponents(); i++)
				addResponse(new SingleResponse(asn1sequence.getComponentAt(i)));

		}
	}
	
	public int getNumberOfResponses() {
		return responses.size();
	}

	/**
	 * An index at or past the size gives null; a negative index reaches elementAt and throws.
	 */
	public SingleResponse getResponse(int i) {
		if (i < responses.size())
			return (SingleResponse) responses.elementAt(i);
		else
			return null;
	}
	
	public ASN1Object toASN1Object() throws CodingException {
		SEQUENCE asn1sequenceof = new SEQUENCE();
		for (int i = 0; i < getNumberOfResponses(); i++)
			asn1sequenceof.addComponent(getResponse(i).toASN1Object());

		return asn1sequenceof;
	}
	
}
