package templar.utils.smime;

import iaik.asn1.ASN1Object;
import iaik.asn1.DerCoder;
import iaik.asn1.DerInputStream;
import iaik.asn1.INTEGER;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Attribute;
import iaik.asn1.structures.ChoiceOfTime;
import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;
import iaik.pkcs.pkcs7.ContentInfoStream;
import iaik.pkcs.pkcs7.IssuerAndSerialNumber;
import iaik.pkcs.pkcs7.SignedDataStream;
import iaik.pkcs.pkcs7.SignerInfo;
import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;

/**
 * This class represents the PKCS#7/SMIME SignedData type.
 * SignedData captures the following properties:
 * <ul>
 * <li> The identity of the signer
 * <li> A digital signature on some content</li>
 * </ul>
 * <p>
 * The SignedData is defined in PKCS#7 as follows:
 * <pre>
 * SignedData ::= SEQUENCE {
 *  version           Version,
 *  digestAlgorithm   DigestAlgorithmIdentifiers
 *  contentInfo       ContentInfo,
 *  certificates      [0] IMPLICIT ExtendedCertificatesAndCertificates OPTIONAL,
 *  crls              [1] IMPLICIT CertificateRevocationLists OPTIONAL,
 *  signerInfos       SignerInfos
 * }
 * </pre>
 * The SignedData includes a sequence of SignerInfo objects,
 * each of which has information about a single signer.
 * 
 *@see PrivateKey
 *@see SMimeMailer
 *@see SMimeEncrypted
 */
public class SMimeSigned
  extends SignedDataStream {

  /** 
   * ThreadLocal variable holding an Integer specifying the size of the buffer used to
   * let SMimeSigned encode/write into.
   * If not set, default will then be used: 2048.
   */
  public static ThreadLocal bufSize = new ThreadLocal();

  
  /**
   * Defaults to 0 unless assigned, so verify() and verify(PublicKey) check the SignerInfo at that
   * index.
   */
  int signerIndex;
  /**
   * The algorithm passed to the constructor, later used by addSigner to build each SignerInfo.
   */
  AlgorithmID algorithmid;

  /**
   * @see iaik.pkcs.pkcs7.SignedDataStream#writeTo(java.io.OutputStream, int)
   */
  public void writeTo(OutputStream out, int bufSize) throws IOException {

    try {
      // block_size is set before encoding so the buffer size from the caller is the one used.
      block_size = bufSize;
      // The SignedData is wrapped in a ContentInfo, so the output carries the signedData type OID
      // that decode expects.
      DerCoder.encodeTo(new ContentInfoStream(this).toASN1Object(), out);
    } catch (Exception ex) {
      // Any encoding failure is turned into an IOException to fit the stream-writing signature.
      throw new IOException(ex.toString());
    }
  }

  /**
   * @see iaik.pkcs.pkcs7.SignedDataStream#writeTo(java.io.OutputStream)
   */
  public void writeTo(OutputStream out) throws IOException {
    // -1 is the same value that toASN1Object normalizes negative sizes to.
    writeTo(out, -1);
  }


  /**
   * Verifies the digital signature of the SignerInfo with the index
   * <code>signerIndex</code>. 
   *
   *@param publicKey The public key to use for verification of the signature. 
   *@exception SignatureException If the signature could not be verified.
   */
  public void verify(PublicKey publicKey) throws SignatureException {
    verify(publicKey, signerIndex);
  }

  /**
   * Verifies the digital signature of the SignerInfo with the index
   * <code>signerIndex</code>.
   *
   * @return The certificate of the signer or null if the certificate could not
   * be determined. 
   * @exception SignatureException If the signature could not be verified.
   */
  public X509Certificate verify() throws SignatureException{
    return verify(signerIndex);
  }

  public String toString() {
    StringBuffer buRes = new StringBuffer();
    buRes.append("mode: ");
    // mode 1 is implicit
    if (mode == 1)
      buRes.append("implicit\n");
    else
      buRes.append("explicit\n");buRes.append(super.toString());
    buRes.append("\n\n");

    return buRes.toString();
  }

  /**
   * @return The SignedData DER encoded as a byte array.
   */
  public byte[] toByteArray() throws PKCSException {

    return DerCoder.encode(new ContentInfoStream(this).toASN1Object());
  }

  /**
   * Returns the ASN1Object representation of this SignedData object.
   *
   *@return The ASN1Object representation of this SignedData object.
   *@exception PKCSException If this object has not been signed yet.
   */
  public ASN1Object toASN1Object() throws PKCSException {

    // The size is kept per thread, so threads can use different sizes without locking. The first
    // call on a thread with no value stores 2048 for later calls.
    Integer bsi = (Integer)bufSize.get();
    if (bsi == null) {
      bufSize.set(new Integer(2048));
      bsi = new Integer(2048);
    }
    block_size = bsi.intValue();
    // For example, -5 and -1 both become -1.
    if (block_size < 0) {
      // any negative block size is normalized to -1
      block_size = -1;
    }
    return (toASN1Object(block_size));
  }

  /**
   * This method returns whether this SignedData object is implicit
   * or explicit.
   *
   *@return the mode, 1 for implicit.
   */
  public int getMode() {
    return mode;
  }

  /**
   * Initializes this SMimeSigned objects.
   *
   *@exception IOException If an I/O error occurs.
   */
  public void decode(InputStream in) throws IOException {
    // A DerInputStream is used as it is, so the caller's stream position moves with the parsing.
    if (!(in instanceof DerInputStream)) {
      in = new DerInputStream(in);
    }
    DerInputStream der = (DerInputStream) in;
    // Expects a ContentInfo, SEQUENCE { OID, [0] content }. Anything that is not signedData is
    // rejected before the content is parsed.
    DerInputStream seq = der.readSequence();
    ObjectID type = seq.readObjectID();
    if (!type.equals(ObjectID.pkcs7_signedData)) {
      throw new IOException("Content type not SignedData!");
    }
    // The [0] wrapper holds the SignedData itself, which is handed to the superclass parser.
    DerInputStream cont = seq.readContextSpecific();
    try {
      super.decode(cont);
    } catch (PKCSParsingException ex) {
      // The parser's own message is replaced here, so the cause is not passed on.
      throw new IOException("Unable to parse SignedData!");
    }
  }

  /**
   * Add new <code>signer</code> to this SignedData given the private key
   * <code>signerKey</code> with the specified issuer and serialnumber.
   * 
   * @param signerKey The signers private key to use for signing.
   * @param issuerAndSerial the issuer and serial number of the signer's certificate.
   * @exception NoSuchAlgorithmException if an error occurs in generating the signature.
   * @exception SignatureException if an error occurs in generating the signature.
   * @exception InvalidKeyException if the provided private key is invalid.
   */
  public void addSigner(PrivateKey signerKey, IssuerAndSerialNumber issuerAndSerial)
  throws NoSuchAlgorithmException, SignatureException, InvalidKeyException {

    // Authenticated attributes to ensure the integrity.
    
    // set the auth_attributes
    Attribute[] auth_attributes = new Attribute[3];
    auth_attributes[0] = new Attribute(ObjectID.contentType, new ASN1Object[] { ObjectID.pkcs7_data });
    // The signing time is taken when addSigner is called, not when the data is encoded.
    auth_attributes[1] = new Attribute(ObjectID.signingTime, new ASN1Object[] { (new ChoiceOfTime()).toASN1Object()});
    // The symmetric capabilities are listed in order of preference. The RC2 entries carry a key
    // length in bits: 128, 64 and 40.
    SEQUENCE caps = new SEQUENCE();
    // symmetric capabilities
    SEQUENCE seq = new SEQUENCE();
    seq.addComponent(AlgorithmID.des_EDE3_CBC.getAlgorithm());
    caps.addComponent(seq);
    seq = new SEQUENCE();
    seq.addComponent(AlgorithmID.rc2_CBC.getAlgorithm());
    seq.addComponent(new INTEGER(128));
    caps.addComponent(seq);
    seq = new SEQUENCE();
    seq.addComponent(AlgorithmID.rc2_CBC.getAlgorithm());
    seq.addComponent(new INTEGER(64));
    caps.addComponent(seq);
    seq = new SEQUENCE();
    seq.addComponent(AlgorithmID.rc2_CBC.getAlgorithm());
    seq.addComponent(new INTEGER(40));
    caps.addComponent(seq);    
    seq = new SEQUENCE();
    seq.addComponent(AlgorithmID.des_CBC.getAlgorithm());
    caps.addComponent(seq);
    auth_attributes[2] = new Attribute(ObjectID.symmetricCapabilities, new ASN1Object[] { caps });

    // Uses the algorithm given to the constructor, which may be null if the constructor received
    // null.
    SignerInfo info = new SignerInfo(issuerAndSerial, algorithmid, signerKey);
    info.setAuthenticatedAttributes(auth_attributes);
    addSignerInfo(info);
  }

  /**
   * Constructor. This SignedData
   * can be used for signing. The contents to be signed are read from
   * <code>toSign</code>. The contents can be read by subsequent calls of
   * <code>read()</code> methods.
   *
   *@param toSign The data to be signed.
   *@param blockLength Maximum length of blocks which are returned
   *by subsequent calls of <code>read()</code> methods.
   *@param algorithmId The Algorithm to use for digesting the data.
   *@exception IOException If an I/O error occurs.
   */
  public SMimeSigned(byte[] toSign, int blockLength,
		     AlgorithmID algorithmId)
    throws IOException {
    // The stream is set only for a non-null toSign; with null, the object is created with no
    // input.
    this((InputStream)null, blockLength, algorithmId);
    if (toSign != null) {
      setInputStream(new ByteArrayInputStream(toSign));
    }
  }

  /**
   * Constructor. This SignedData
   * can be used for signing. The contents to be signed are read from
   * <code>input</code>. The contents can be read by subsequent calls of
   * <code>read()</code> methods.
   *
   *@param input The stream to read the data from.
   *@param algorithmIds The algorithmIds to use for digesting.
   *@param algorithmId The algorithm used for the signer info.
   *@exception IOException If an I/O error occurs.
   */
  public SMimeSigned(InputStream input,
		     AlgorithmID[] algorithmIds, AlgorithmID algorithmId)
    throws IOException {
    super(input, algorithmIds);
    this.algorithmid = algorithmId;
  }

  /**
   * Constructor. This SignedData
   * can be used for signing. The contents to be signed are read from
   * <code>input</code>. The contents can be read by subsequent calls of
   * <code>read()</code> methods.
   *
   *@param input The stream to read the data from.
   *@param blockLength Maximum length of blocks which are returned
   *by subsequent calls of <code>read()</code> methods.
   *@param algorithmId The algorithm used for the signer info.
   *@exception IOException If an I/O error occurs.
   */
  public SMimeSigned(InputStream input,
		     int blockLength, AlgorithmID algorithmId)
    throws IOException {
    super(input, blockLength);
    this.algorithmid = algorithmId;
  }



  /**
   * Constructor. Decodes a SignedData from <code>input</code>.
   *
   *@param input The stream to read the encoded SignedData from.
   *@param algorithmId The algorithm used for the signer info.
   *@exception IOException If an I/O error occurs.
   */
  public SMimeSigned(InputStream input, AlgorithmID algorithmId)
    throws IOException {
    // algorithmid is assigned before decode, which reads the whole ContentInfo from input.
    this.algorithmid = algorithmId;
    decode(input);
  }
}
