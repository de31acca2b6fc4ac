package ixvevik.server.support.ocsp;

import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1Type;
import iaik.asn1.BIT_STRING;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.INTEGER;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Name;
import iaik.x509.X509Certificate;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.PublicKey;

/**
 * This class implements all common operations for the CertID.
 * <p>
 *
 * CertID ::= SEQUENCE {
 *    hashAlgorithm         AlgorithmIdentifier,
 *    issuerNameHash        OCTET STRING,
 *   		--Hash of issuer's DN
 *    issuerKeyHash         OCTET STRING,
 *    		--Hash of issuers public key
 *    serialNumber          CertificateSerialNumber }
 */



class CertID implements ASN1Type {

	/**
	 * All fields are null after the default constructor; toASN1Object needs all four set.
	 */
	private AlgorithmID hashAlgorithm = null;
	private byte[] issuerNameHash = null;
  private byte[] issuerKeyHash = null;
  private byte[] serialNumber = null;


  /*===================================================================
   * constructors
   *===================================================================*/

   /**
    * Constructor.
    */
   public CertID() 
   {
     // default definitions initialize the values
   }

	
  /** 
   * Constructs the CertID object from ASN.1 object given.
   * 
   * @param ber The ASN.1 value to initialize this object with.
   */
  public CertID(ASN1Object ber) throws CodingException {
    decode(ber);
  }


	/** 
	 * Constructs the CertID object from the mainly needed parts
	 * 
	 * @param hashAlgorithm_ the hash algorithm used for hashing
	 * @param issuerNameHash_ above hashAlgorithm hashed DER encoded issuer DN 
	 * @param issuerKeyHash_ above hashAlgorithm hashed issuer public key
	 * @param serialNumber_ of certificate
	 */
	public CertID
	  (ObjectID hashAlgorithm_, byte[] issuerNameHash_, byte[] issuerKeyHash_, byte[] serialNumber_) 
	{
    // The AlgorithmID is built from the OID alone, with no parameters.
    hashAlgorithm = new AlgorithmID(hashAlgorithm_);
    issuerNameHash = issuerNameHash_;
    issuerKeyHash = issuerKeyHash_;
    serialNumber = serialNumber_;
  }

	
  /**
   * Constructs the CertID from given X509Certificate of which the
   * responder should answer a status request and its issuer.
   * If the issuer certificate does not match, the hashes and the serial number stay null.
   *
   * @param certificate the certificate to be checked
   * @param issuerCertificate the issuer's certificate
   * @param hashAlg the algorithm used to hash
   */
  public CertID
    (X509Certificate certificate, X509Certificate issuerCertificate, AlgorithmID hashAlg) throws Exception
  {
    // The algorithm is stored even when the issuer does not match.
    hashAlgorithm = hashAlg;
    // get the relevant assertion values
    if (((Name)certificate.getIssuerDN()).equals((Name)issuerCertificate.getSubjectDN())) {

      // The implementation name is used as the MessageDigest algorithm name; an unknown name
      // throws NoSuchAlgorithmException out of this constructor.
      String implementation = hashAlgorithm.getImplementationName();
      PublicKey tmpKey = issuerCertificate.getPublicKey();
      Name tmpName = (Name)certificate.getIssuerDN();

      // hash the issuer name
      MessageDigest md = MessageDigest.getInstance(implementation);
      // Hashes the DER of the issuer name from the certificate's issuer field, which was just
      // checked to equal the issuer's subject.
      md.update(tmpName.getEncoded());
      issuerNameHash = md.digest();

      // hash the public key
      md = MessageDigest.getInstance(implementation);
      // SubjectPublicKeyInfo is SEQUENCE {AlgorithmIdentifier, BIT STRING}, and only the key bits
      // inside the BIT STRING are hashed. Other key encodings are hashed whole.
      ASN1Object obj = DerCoder.decode(tmpKey.getEncoded());
      if ((obj.getComponentAt(0) instanceof SEQUENCE) &&
          (obj.getComponentAt(1) instanceof BIT_STRING))
        md.update(((byte[])((BIT_STRING)obj.getComponentAt(1)).getValue()));
      else
        md.update(tmpKey.getEncoded());
      issuerKeyHash = md.digest();

      // Two's-complement bytes, which may carry a leading zero. For example, serial 128 gives
      // {0x00, 0x80}, which new BigInteger in toASN1Object reads back as 128.
      serialNumber = certificate.getSerialNumber().toByteArray();

    } else {
      // A mismatch is not reported by an exception; callers can detect it through the null hashes.
      issuerNameHash = null;
      issuerKeyHash = null;
      serialNumber = null;
    }
  }


  /**
   * A null argument leaves all fields unchanged. Otherwise the components are read in the fixed
   * order algorithm, name hash, key hash, serial.
   */
  public void decode(ASN1Object ber) throws CodingException {
    try {
      if (ber != null) {
        SEQUENCE seq = (SEQUENCE)ber;
        AlgorithmID alg = new AlgorithmID(seq.getComponentAt(0));
        hashAlgorithm = alg;
        issuerNameHash = ((OCTET_STRING)seq.getComponentAt(1)).getWholeValue();
        issuerKeyHash = ((OCTET_STRING)seq.getComponentAt(2)).getWholeValue();
        serialNumber = ((BigInteger)((INTEGER)seq.getComponentAt(3)).getValue()).toByteArray();
      }
    } catch(Exception e) {
      throw new CodingException(e.getMessage());
    }
  }

  /**
   * gets the hash algorithm used to hash the distinguished name
   * 
   * @return hash algorithm identifier
   */
  public ObjectID getHashAlgorithm() {
    if (hashAlgorithm == null) 
      return null;
    // Returns only the OID; any algorithm parameters are not exposed.
    return hashAlgorithm.getAlgorithm();
  }

  /**
   * gets the hash of the issuer key
   * 
   * @return the hash of the issuer public key
   */
  public byte[] getIssuerKeyHash() {
    return issuerKeyHash;
  }

  /**
   * gets the hash of the issuer's distinguished name
   * 
   * @return hash of issuer's distinguished name
   */
  public byte[] getIssuerNameHash() {
    return issuerNameHash;
  }
  
  
  /**
   * gets the serial number of the certificate
   * 
   * @return serial number of the certificate
   */
  public byte[] getSerialNumber() {
    return serialNumber;
  }
 
  /**
   * sets the hash algorithm used to hash the distinguished name
   * @param hashAlg algorithm identifier
   */
  public void setHashAlgorithm(ObjectID hashAlg) {
  	// Replaces any earlier AlgorithmID, parameters included.
  	hashAlgorithm = new AlgorithmID(hashAlg);
  }
  
  
  /**
   * sets the hash of the issuer key
   * 
   * @param iKH hash of the issuer key
   */
  public void setIssuerKeyHash(byte[] iKH) {
  	issuerKeyHash = iKH;
  }
  
  
  /**
   * sets the hash of the issuer's distinguished name
   * @param iNH the hash of the issuer's distinguished name
   */
  public void setIssuerNameHash(byte[] iNH) {
    issuerNameHash = iNH;	
  }

 
  /**
   * sets the certificate's serialNumber
   * @param serNum certificate's serial number
   */
  public void setSerialNumber(byte[] serNum) {
    serialNumber = serNum;
  }

  /**
   * Returns an ASN1Object representing this CertID object.
   *
   * @return the encoded CertID as ASN1Object
   */
  public ASN1Object toASN1Object() throws CodingException {
    SEQUENCE object = new SEQUENCE();
    object.addComponent(hashAlgorithm.toASN1Object());
    object.addComponent(new OCTET_STRING(issuerNameHash));
    object.addComponent(new OCTET_STRING(issuerKeyHash));
    // Bytes are read as signed big-endian. For example, {0x80} becomes -128, so positive serials
    // need a leading zero byte.
    object.addComponent(new INTEGER(new BigInteger(serialNumber)));
    return object;
  }

}
