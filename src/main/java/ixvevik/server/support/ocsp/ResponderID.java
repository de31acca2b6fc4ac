/*
 * Holds the OCSP responder identity as either a Name or a key hash, with idType recording which
 * one is in use. decode expects the content already taken out of its [1] or [2] tag. A SEQUENCE
 * becomes BY_NAME and an OCTET_STRING becomes BY_KEY; anything else, including a tagged CON_SPEC,
 * leaves NOT_SET.
 */
package ixvevik.server.support.ocsp;

import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1Type;
import iaik.asn1.CON_SPEC;
import iaik.asn1.CodingException;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.Name;

/**
 * ResponderID ::= CHOICE { byName [1] Name, byKey [2] KeyHash }
 */

class ResponderID implements ASN1Type {
	public static final int NOT_SET = -1;

	private Name responderName;	

	public final static int BY_NAME = 1;

	public final static int BY_KEY = 2;

	byte[] responderKeyHash;

	int idType;

	public ResponderID() {
		responderName = new Name();
		idType = NOT_SET;
	}

	/**
	 * idType is set by decode, which starts from NOT_SET.
	 */
	public ResponderID(ASN1Object asn1) throws CodingException {
		responderName = new Name();
		decode(asn1);
	}

	public ResponderID(Name responderName) {
		this.responderName = responderName;
		idType = BY_NAME;
	}

	public ResponderID(byte[] responderKeyHash) {
		this.responderName = new Name();
		this.responderKeyHash = responderKeyHash;
		idType = BY_KEY;
	}

	public void decode(ASN1Object asn1) throws CodingException {
		try {
			idType = NOT_SET;
			if (asn1 instanceof SEQUENCE) {
				idType = BY_NAME;
				this.responderName.decode(asn1);
			}
			if (asn1 instanceof OCTET_STRING) {
				idType = BY_KEY;
				this.responderKeyHash = ((OCTET_STRING) asn1).getWholeValue();

			}
		} catch (Exception ex) {
			throw new CodingException(ex.getMessage());
		}
	}

	public int getIDType() {
		return idType;
	}
	public byte[] getResponderKeyHash() {
		return responderKeyHash;
	}

	public Name getResponderName() {
		return responderName;
	}

	/**
	 * The setters switch idType without clearing the other field, so toASN1Object encodes only the
	 * choice set most recently.
	 */
	public void setResponderKeyHash(byte[] responderKeyHash) {
		this.responderKeyHash = responderKeyHash;
		this.idType = BY_KEY;
	}

	public void setResponderName(Name responderName) {
		this.responderName = responderName;
		this.idType = BY_NAME;
	}

	/**
	 * Wraps the chosen value in context tag [1] or [2]; when idType is NOT_SET, the result is
	 * null.
	 */
	public ASN1Object toASN1Object() throws CodingException {
		ASN1Object asn1Object = null;
		switch (this.idType) {
		case BY_NAME:
			asn1Object = new CON_SPEC(1, this.responderName.toASN1Object());
			break;
		case BY_KEY:
			asn1Object = new CON_SPEC(2, new OCTET_STRING(this.responderKeyHash));
			break;
		}
		return asn1Object;
	}
}
