/*
 * Carries an OCSP response status and its ResponseBytes and converts between them and DER with the
 * IAIK coder. fromDER decodes the bytes and passes the tree to decode. decode maps the ENUMERATED
 * status and fills the ResponseBytes object that the constructor created. toASN1Object writes the
 * status and adds the [0] ResponseBytes only when hasData reports content.
 */
package ixvevik.server.support.ocsp;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1Type;
import iaik.asn1.CON_SPEC;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.ENUMERATED;
import iaik.asn1.SEQUENCE;

/**
 * OCSPResponse ::= SEQUENCE { responseStatus OCSPResponseStatus,
 * responseBytes [0] EXPLICIT ResponseBytes OPTIONAL }
 */

class OCSPResponse implements ASN1Type {
	private int responseStatus;

	ResponseBytes responseBytes;

	public static final int NOT_SET = -1;

	public static final int SUCCESSFUL = 0;

	public static final int MALFORMED_REQUEST = 1;

	public static final int INTERNAL_ERROR = 2;

	public static final int TRY_LATER = 3;

	public static final int SIG_REQUIRED = 5;

	public static final int UNAUTHORIZED = 6;

	public OCSPResponse(int responseStatus) {
		responseBytes = new ResponseBytes();

		this.responseStatus = responseStatus;
	}

	public OCSPResponse(int responseStatus, ResponseBytes responseBytes) {
		this.responseStatus = responseStatus;
		this.responseBytes = responseBytes;
	}

	public OCSPResponse(ASN1Object asn1) throws CodingException {
		responseBytes = new ResponseBytes();
		decode(asn1);
	}

	public OCSPResponse(byte[] derCoded) throws CodingException {
		responseBytes = new ResponseBytes();
		fromDER(derCoded);
	}

	/**
	 * A null input returns before the status is reset, so a newly built object keeps the int
	 * default 0, which is the same value as SUCCESSFUL.
	 */
	public void decode(ASN1Object asn1Object) throws CodingException {
		if (asn1Object == null)
			return;
		this.responseStatus = NOT_SET;
		SEQUENCE asn1Seq = (SEQUENCE) asn1Object;

		try {
			// Status values 0 to 3, 5 and 6 are kept; any other value, such as 4, leaves NOT_SET.
			// The inner switch reads the value again for the cases the outer one does not list.
			switch (((Integer) ((ENUMERATED) asn1Seq.getComponentAt(0)).getValue()).intValue()) {
			case SUCCESSFUL:
				this.responseStatus = SUCCESSFUL;
				break;
			case MALFORMED_REQUEST:
				this.responseStatus = MALFORMED_REQUEST;
				break;
			case INTERNAL_ERROR:
				this.responseStatus = INTERNAL_ERROR;
				break;
			case TRY_LATER:
				this.responseStatus = TRY_LATER;
				break;
			default:
				switch (((Integer) ((ENUMERATED) asn1Seq.getComponentAt(0))
						.getValue()).intValue()) {
				case SIG_REQUIRED:
					this.responseStatus = SIG_REQUIRED;
					break;
				case UNAUTHORIZED:
					this.responseStatus = UNAUTHORIZED;
					break;
				default:
					this.responseStatus = NOT_SET;
				}
				break;
			}
			if (asn1Seq.countComponents() == 2) {
				CON_SPEC conSpec = (CON_SPEC) asn1Seq.getComponentAt(1);
				// The [0] tag is explicit, so its content is parsed as a SEQUENCE whose first
				// component is the ResponseBytes SEQUENCE itself.
				conSpec.forceImplicitlyTagged(ASN.SEQUENCE);
				SEQUENCE objectID = (SEQUENCE) conSpec.getValue();
				SEQUENCE responseBytesSeq = (SEQUENCE) objectID.getComponentAt(0);
				this.responseBytes.decode(responseBytesSeq);
			}
		} catch (Exception ex) {
			throw new CodingException(ex.getMessage());
		}
	}

	public void fromDER(byte[] derCoded) throws CodingException {
		try {
			decode(DerCoder.decode(derCoded));
		} catch (Exception ex) {
			throw new CodingException(ex.getMessage());
		}
	}

	public ResponseBytes getResponseBytes() {
		return responseBytes;
	}

	public int getResponseStatus() {
		return responseStatus;
	}

	public void setResponseBytes(ResponseBytes responseBytes) {
		this.responseBytes = responseBytes;
	}

	public void setResponseStatus(int responseStatus) {
		this.responseStatus = responseStatus;
	}

	public ASN1Object toASN1Object() throws CodingException {

		SEQUENCE ocspResponseSequence = new SEQUENCE();
		try
		{
			ocspResponseSequence.addComponent(new ENUMERATED(this.responseStatus));
			if (this.responseBytes.hasData())
			{
				// When hasData is false, no [0] is written, so a TRY_LATER response, for example,
				// encodes as a one-element SEQUENCE holding just the status.
				ocspResponseSequence.addComponent(new CON_SPEC(0, this.responseBytes.toASN1Object()));
			}
			return ocspResponseSequence;
		}catch (Exception ex)
		{
			throw new CodingException(
			ex.getMessage());
		}
	}

	public byte[] toDER() throws Exception {
		return DerCoder.encode(toASN1Object());
	}
}
