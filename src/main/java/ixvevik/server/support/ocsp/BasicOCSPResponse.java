package ixvevik.server.support.ocsp;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1Type;
import iaik.asn1.BIT_STRING;
import iaik.asn1.CON_SPEC;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;
import iaik.x509.X509Certificate;

import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Vector;

/**
 * This class implements all common operations for the BasicOCSPResponse.
 * <p>
 *
 * BasicOCSPResponse ::= SEQUENCE {
 *    tbsResponseData      ResponseData,
 *    signatureAlgorithm   AlgorithmIdentifier,
 *    signature            BIT STRING,
 *    certs            [0] EXPLICIT SEQUENCE OF Certificate OPTIONAL}
 */

class BasicOCSPResponse implements ASN1Type {

	/**
	 * After the ASN.1 and byte[] constructors this is never null, because decode fills it in place
	 * rather than replacing it.
	 */
	private ResponseData		responseData;
	Vector							  certificates = new Vector();
  byte[]						    signature;
	AlgorithmID 			  signatureAlgorithm = null;


	/*===================================================================
	 * constructors
	 *===================================================================*/

	/**
	 * Constructor.
	 *
	 * @param asn1 the ASN.1 value to initialize this object with
	 * @exception iaik.asn1.CodingException
	 */
	public BasicOCSPResponse(ASN1Object asn1) throws CodingException {
		// Must exist before decode, which decodes into this instance.
		responseData = new ResponseData();
		decode(asn1);
	}


	/** 
	 * Constructor; takes over the response data and certificates of the given response.
	 * 
	 * @param other the response to copy from
	 */
	public BasicOCSPResponse(BasicOCSPResponse other) {
		// The ResponseData instance is shared, not copied. Certificates go into a new Vector, but
		// the Certificate objects are shared. Signature and algorithm are not taken over and stay
		// null.
		responseData = other.responseData;
		for (int i = 0; i< other.getNumberOfCertificates(); i++)
			addCertificate(other.getCertificate(i));
	}


	/** 
	 * Constructor.
	 * 
	 * @param data The response data.
	 */
	public BasicOCSPResponse(ResponseData data) {
		responseData = data;
	}


  /**
   * Constructor.
   *
   * @param binInput the ASN.1 encoded OCSP response
   */
  public BasicOCSPResponse(byte[] binInput)
  {
    responseData = new ResponseData();
    // fromDER swallows all errors, so bad input yields an object with empty fields that reports
    // isSigned() == false.
    fromDER(binInput);
  }


	/*===================================================================
	 * public methods
	 *===================================================================*/

	/**
	 * Add the given certificate, maybe used to check the signature.
	 *
	 * @param c A certificate maybe used to validate the signature.
	 */
	public void addCertificate(Certificate c) {
		certificates.addElement(c);
	}


	/**
	 * Decode this object from the given ASN1Object .
	 *
	 * @param ber the ASN.1 value to initialize from
	 * @exception iaik.asn1.CodingException If the provided ASN.1 value could not be parsed to get all fields
	 */
	public void decode(ASN1Object ber) throws CodingException {
		try {
			if (ber != null) {
				// Only the certificate list is cleared. If decoding fails later, the fields set
				// before the failure keep their new values.
				certificates.removeAllElements();
				SEQUENCE seq = (SEQUENCE)ber;
				// Fixed component order: response data, signature algorithm, signature, then the
				// optional certificates.
				responseData.decode(seq.getComponentAt(0));

				setSignatureAlgorithm(new AlgorithmID(seq.getComponentAt(1)), null);
        ASN1Object io = seq.getComponentAt(2);
				setSignature(((byte[])((BIT_STRING)io).getValue()), null);
		
				// Certificates are read only when there are exactly four components; any other
				// count leaves the list empty.
				if ((seq.countComponents() == 4) ) {
					ASN1Object temp = seq.getComponentAt(3);
					if (temp instanceof CON_SPEC) {
						CON_SPEC c0 = (CON_SPEC)temp;
						// Reads the [0] content as a SEQUENCE whose first component is the
						// SEQUENCE OF Certificate.
						c0.forceImplicitlyTagged(ASN.SEQUENCE);
						temp = ((SEQUENCE)c0.getValue()).getComponentAt(0);
					}
					// An untagged SEQUENCE is also accepted.
					if (temp instanceof SEQUENCE) {
						SEQUENCE tmp = (SEQUENCE)temp;
            ASN1Object o;
						for (int i = 0; i < tmp.countComponents(); i++) {
							o = tmp.getComponentAt(i);
							// Each certificate is re-encoded to DER and parsed again as an
							// X509Certificate.
							certificates.addElement(new X509Certificate(DerCoder.encode(o)));
						}
					}
				}
			}
		} catch (CodingException de) {
			// Only the message survives; the cause and stack trace of the original exception are
			// dropped.
			throw new CodingException(de.getMessage());
		} catch (Exception e) {
			throw new CodingException(e.getMessage());
    }
	}


  /**
   * Reads the BasicOCSP response from a DER-encoded form.
   * Decoding errors are ignored.
   *
   * @param binInput The DER encoded Basic OCSP response
   */
  public void fromDER(byte[] binInput)
  {
    try {
      ASN1Object asn1 = DerCoder.decode(binInput);
      decode(asn1);
    } catch(Exception e) {}
  }


	/**
	 * Gets the certificate at given index which maybe used to check the signature.
	 *
	 * @param i A index between 0 and getNumberOfCertificates().
	 * @return The i_th certificate, or null if the index is too large.
	 */
	public Certificate getCertificate(int i) {
		// A negative index is not caught here; elementAt throws ArrayIndexOutOfBoundsException.
		if (i < certificates.size()) {
			return (Certificate)certificates.elementAt(i);
		}
		else
			return null;
	}


	/**
	 * Appends the DER encoding of the response data, which is the data to be hashed
	 * for computing/proving the signature, to the given chunk.
	 *
	 * @param chunk  The chunk to append the data to.
	 * @param cert A certificate of this object that should be used for signing.
	 * @return always true: the appended data is the last chunk of data to hash.
	 * @exception java.security.cert.CertificateException If the response data could not be encoded.
	 */
	public boolean getChunkToDigestForSigning(ByteArray chunk, Certificate cert) throws CertificateException {
		try {
			// Only the DER of the response data is signed; the cert argument plays no part.
			chunk.append(responseData.toDER());
			return true;
		} catch (Exception e) {
			throw new CertificateException(e.getMessage());
		}
	}


	/**
	 * Gets the number of certificates which maybe used to check the signature.
	 *
	 * @return The number of certificates.
	 */
	public int getNumberOfCertificates() {
		return certificates.size();
	}


	/**
	 * Gets the number of signatures contained in this object.
	 *
	 * @return Always 0.
	 */
	public int getNumberOfSignatures() {
    // Returns 0 even when isSigned() is true.
    return 0;
	}


	/** 
	 * Get the response data.
	 * 
	 * @return ResponseData 
	 */
	public ResponseData getResponseData() {
		return responseData;
	}


	/**
	 * Returns the raw signatures.
	 *
	 * @param cert A certificate of this object.
	 * @return The raw signature.
	 */
	public byte[] getSignature(Certificate cert) {
		return signature;
	}


	/**
	 * Gets the object ID of the algorithm used to compute the signature.
	 *
	 * @param cert A certificate of this object.
	 * @return The AlgorithID of the used signature algorithm or null if not yet signed.
	 */
	public AlgorithmID getSignatureAlgorithm(Certificate cert) {
		return signatureAlgorithm;
	}


	/** 
	 * Is this object already signed? 
	 * 
	 * @return boolean One or more signatures available? 
	 */
	public boolean isSigned() {
    // A null or an empty signature both count as unsigned.
    if (signature != null) {
      if (signature.length == 0)
        return false;
      else
        return true;
    }
	  return false;
	}


	/** 
	 * Set the response data.
	 * 
	 * @param data the response data
	 */
	public void setResponseData(ResponseData data) {
		responseData = data;
	}


	/**
	 * Sets the raw signature.
	 *
	 * @param encryptedDigest  The RAW signature
	 * @param cert A certificate of this object that should be used for signing.
	 */
	public void setSignature(byte[] encryptedDigest, Certificate cert) {
		signature = encryptedDigest;
	}


	/**
	 * Sets the used signature algorithm and signature parameters.
	 *
	 * @param oid The OID representing the signature algorithm to use.
	 * @param cert A certificate of this object that should be used for signing.
	 */
	public void setSignatureAlgorithm(AlgorithmID oid, Certificate cert) {
		signatureAlgorithm = oid;
	}


	/**
	 * Returns an ASN1Object representing this BasicOCSPResponse object.
	 *
	 * @return the encoded BasicOCSPResponse as ASN1Object
	 * @exception iaik.asn1.CodingException
	 */
	public ASN1Object toASN1Object() throws CodingException {
		SEQUENCE object = new SEQUENCE();
		object.addComponent(responseData.toASN1Object());
		// The signature algorithm must be set first, or this throws NullPointerException. The
		// BIT_STRING is built with 0 unused bits.
		object.addComponent(getSignatureAlgorithm(null).toASN1Object());
		object.addComponent(new BIT_STRING(getSignature(null),0));
		if (certificates.size() > 0) {
			SEQUENCE certs = new SEQUENCE();
			for (int i = 0; i < certificates.size(); i++) {
          ASN1Object o = null;
          // Every stored certificate must be an iaik X509Certificate, or this cast fails.
          o = ((X509Certificate)certificates.elementAt(i)).toASN1Object();
          certs.addComponent(o);
			}
			// Written with the explicit [0] tag; decode accepts both the tagged and the untagged form.
			object.addComponent(new CON_SPEC(0, certs));
		}
    return object;
	}


  /**
   * Returns the DER-encoded form of this BasicOCSP response.
   *
   * @return the DER encoding
   */
  public byte[] toDER() throws Exception
  {
    try {
      ASN1Object asn1 = toASN1Object();
      return DerCoder.encode(asn1);
    } catch(Exception e) {
      throw e;
    }
  }


}
