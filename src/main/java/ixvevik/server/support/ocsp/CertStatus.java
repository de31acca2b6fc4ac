package ixvevik.server.support.ocsp;

import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1Type;
import iaik.asn1.CON_SPEC;
import iaik.asn1.CodingException;
import iaik.asn1.ENUMERATED;
import iaik.asn1.NULL;

/**
 * This class implements all common operations for the CertStatus
 * data type in the OCSP response.
 * <p>
 *
 * CertStatus ::= CHOICE {
 *    good                  [0] IMPLICIT NULL,
 *    revoked               [1] IMPLICIT RevokedInfo,
 *    unknown               [2] IMPLICIT UnknownInfo }
 */

class CertStatus implements ASN1Type {
	/**
	 * The int constructor and the no-argument constructor leave status at 0, which equals GOOD,
	 * not NOT_SET.
	 */
	private RevokedInfo 	revokedInfo;
	private int 	status;

	/**
	 * Identifier to indicate that no status has been decoded.
	 */
	public static final int NOT_SET = -1;
		
	/**
	 * Identifier to indicate that a certificate is good.
	 */
	public static final int GOOD  = 0;
	/**
	 * Identifier to indicate that a certificate has been revoked.
	 */
	public static final int REVOKED  = 1;

	/**
	 * Identifier to indicate that the status of a certificate is unknown.
	 */
	public static final int UNKNOWN  = 2;

	/**
	 * Constructor-
	 */
	public CertStatus() {
		revokedInfo = new RevokedInfo();
	}

	/**
	 * Constructor, taking an ASN.1 encoded CertStatus.
	 *
	 * @param ber the ASN.1 encoded certificate status.
	 * @exception iaik.asn1.CodingException */
	public CertStatus(ASN1Object ber)  throws CodingException {
		revokedInfo = new RevokedInfo();
		decode(ber);
	}

	/**
	 * Constructs a CertStatus which has the specified status code.
	 *
	 * @param status_ The status of the certificate.
	 */
	public CertStatus(int status_) {
		revokedInfo = new RevokedInfo();
		status = status_;
	}

	/**
	 * Constructs a CertStatus which has the specified status.
	 *
	 * @param status_ The status of the certificate.
	 * @param rI the revokedInfo, if the status is 'revoked'
	 */
	public CertStatus(int status_, RevokedInfo rI) {
		status = status_;
		// rI may be null, and getRevokedInfo then returns null.
		revokedInfo = rI;
	}

	/**
	 * Decodes this object from the given ASN1Object with a context specific tag.
	 *
	 * @param ber the ASN.1 encoded choice to be decoded to this CertStatus.
	 * @exception iaik.asn1.CodingException
	 */
	public void decode(ASN1Object ber) throws CodingException {
		// Reset first, so null input, a non-context tag class or an unknown tag all leave NOT_SET.
		status = NOT_SET;
		try {
			if ( ber != null) {
			 // tag class 2 is expected for the context specific choice tags
			 if (ber.getAsnType().getTagClass() == 2) {
			  // Context tags 0, 1 and 2 map to GOOD, REVOKED and UNKNOWN, matching the constant
			  // values.
			  switch (ber.getAsnType().getTag()) {
				 case 0 :
  					status = GOOD;
					break;
         case 1 :
  					status = REVOKED;
            // The whole [1] element, tag included, is passed on to RevokedInfo.
            revokedInfo.decode(ber);
  					break;
         case 2 :
  					status = UNKNOWN;
            break;
       }
      }
     }
    } catch(Exception ce) {throw new CodingException(ce.getMessage());}
  }


	/** 
	 * Gets the RevokedInfo.
	 * 
	 * @return RevokedInfo
	 */
	public RevokedInfo getRevokedInfo() {
		return revokedInfo;
	}

	/** 
	 * Gets the status of the certificate.
	 * 
	 * @return status
	 */
	public int getStatus() {
		return status;
	}

	/** 
	 * Sets the RevokedInfo.
	 * 
	 * @param rI revokeInfo to set
	 */
	public void setRevokedInfo(RevokedInfo rI) {
		revokedInfo = rI;
	}

	/**
	 * Sets the status of the certificate.
	 *
	 * @param status_ The status of the certificate.
	 */
	public void setStatus(int status_) {
		status = status_;
	}

	/** 
	 * Returns an ASN1Object representing this CertStatus object.
	 *
	 * @return the encoded CertStatus as ASN1Object
	 * @exception iaik.asn1.CodingException
	 */
	public ASN1Object toASN1Object() throws CodingException {
	  // NOT_SET or any other unlisted status skips the switch and returns this initial
	  // [0] IMPLICIT NULL (good).
	  ASN1Object choice = new CON_SPEC(0, new NULL(), true);
	try {	
    switch (status) {
      case GOOD : 
			  choice = new CON_SPEC(0, new NULL(), true);
        break;
      case REVOKED : 
			  choice = new CON_SPEC(1, revokedInfo.toASN1Object(), true);
        break;
      case UNKNOWN :
			  choice = new CON_SPEC(2, new NULL(), true);
        break;
    }
	  return choice;
	  } catch (Exception e) {
	  	throw new CodingException(e.getMessage());
	  }
  }

}
