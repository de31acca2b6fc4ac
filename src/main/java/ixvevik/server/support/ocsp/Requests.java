/*
 * Keeps an ordered list of Request entries. It encodes the list as a SEQUENCE OF Request in
 * insertion order, and decodes one by building a Request from each component.
 */
package ixvevik.server.support.ocsp;

import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1Type;
import iaik.asn1.CodingException;
import iaik.asn1.SEQUENCE;

import java.util.Vector;

/**
 * Requests ::= SEQUENCE OF Request
 */

class Requests implements ASN1Type {

	private Vector entries = new Vector();

	public Requests() {
	}

	public void addRequest(Request request) {

		this.entries.addElement(request);
	}

	/**
	 * Appends the same Request objects rather than copies, so changes to them show in both lists.
	 */
	public void addRequests(Requests requests) {

		for (int i = 0; i < requests.getNumberOfRequests(); i++)
			addRequest(requests.getRequest(i));
	}

	public void decode(ASN1Object obj) throws CodingException {

		// The list is cleared first, so a null input leaves it empty rather than unchanged.
		this.entries.removeAllElements();
		if (obj == null) {
			return;
		} else {
			SEQUENCE seq = (SEQUENCE) obj;

			for (int i = 0; i < seq.countComponents(); ++i) {
				addRequest(new Request(seq.getComponentAt(i)));
			}
		}
	}

	public int getNumberOfRequests() {
		return this.entries.size();
	}

	public Request getRequest(int idx) {
		if (idx < this.entries.size())
			return (Request) this.entries.elementAt(idx);
		return null;
	}

	public ASN1Object toASN1Object() throws CodingException {
		SEQUENCE reqSeq = new SEQUENCE();
		int i = 0;
		for (int len = this.entries.size(); i < len; i++) {
			reqSeq.addComponent(((Request) this.entries.elementAt(i))
					.toASN1Object());
		}
		return reqSeq;
	}
}
