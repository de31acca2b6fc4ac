// Stand-in for IAIK's iaik.asn1.structures.AlgorithmID: an X.509 AlgorithmIdentifier (OID + optional
// parameters) that also knows its JCA implementation name ("Alg/MODE/PADDING" for ciphers,
// MessageDigest names for digests, "XwithY" for signatures).
package iaik.asn1.structures;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.NULL;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

public class AlgorithmID implements iaik.asn1.ASN1Type, Cloneable {
  /** OID -> {name, implementation name} of every algorithm created with names. */
  private static final Hashtable known = new Hashtable();

  public static final AlgorithmID md2 = new AlgorithmID("1.2.840.113549.2.2", "MD2", "MD2");
  public static final AlgorithmID md4 = new AlgorithmID("1.2.840.113549.2.4", "MD4", "MD4");
  public static final AlgorithmID md5 = new AlgorithmID("1.2.840.113549.2.5", "MD5", "MD5");
  public static final AlgorithmID sha1 = new AlgorithmID("1.3.14.3.2.26", "SHA-1", "SHA-1");
  /** SHA-1 under its short name (same OID as sha1). */
  public static final AlgorithmID sha = new AlgorithmID("1.3.14.3.2.26", "SHA", "SHA");
  public static final AlgorithmID rsaEncryption = new AlgorithmID("1.2.840.113549.1.1.1", "rsaEncryption", "RSA/ECB/PKCS1Padding");
  public static final AlgorithmID md5WithRSAEncryption = new AlgorithmID("1.2.840.113549.1.1.4", "md5WithRSAEncryption", "MD5withRSA");
  public static final AlgorithmID sha1WithRSAEncryption = new AlgorithmID("1.2.840.113549.1.1.5", "sha1WithRSAEncryption", "SHA1withRSA");
  public static final AlgorithmID sha256WithRSAEncryption = new AlgorithmID("1.2.840.113549.1.1.11", "sha256WithRSAEncryption", "SHA256withRSA");
  public static final AlgorithmID dsaWithSHA = new AlgorithmID("1.2.840.10040.4.3", "dsaWithSHA1", "SHA1withDSA");
  public static final AlgorithmID dsaWithSHA256 = new AlgorithmID("2.16.840.1.101.3.4.3.2", "dsaWithSHA256", "SHA256withDSA");
  public static final AlgorithmID des_CBC = new AlgorithmID("1.3.14.3.2.7", "DES-CBC", "DES/CBC/PKCS5Padding");
  public static final AlgorithmID des_EDE3_CBC = new AlgorithmID("1.2.840.113549.3.7", "DES-EDE3-CBC", "DESede/CBC/PKCS5Padding");
  public static final AlgorithmID rc2_CBC = new AlgorithmID("1.2.840.113549.3.2", "RC2-CBC", "RC2/CBC/PKCS5Padding");
  public static final AlgorithmID rc4 = new AlgorithmID("1.2.840.113549.3.4", "RC4", "RC4/ECB/NoPadding");
  public static final AlgorithmID idea_CBC = new AlgorithmID("1.3.6.1.4.1.188.7.1.1.2", "IDEA-CBC", "IDEA/CBC/PKCS5Padding");
  public static final AlgorithmID cast5_CBC = new AlgorithmID("1.2.840.113533.7.66.10", "CAST5-CBC", "CAST5/CBC/PKCS5Padding");

  private ObjectID algorithm;
  private ASN1Object parameter;
  private String name;
  private String implementationName;

  public AlgorithmID() {
  }

  public AlgorithmID(String oid, String name, String implementationName) {
    algorithm = new ObjectID(oid, name);
    this.name = name;
    this.implementationName = implementationName;
    if (!known.containsKey(oid))
      known.put(oid, new String[] { name, implementationName });
  }

  public AlgorithmID(ObjectID algorithm) {
    setAlgorithm(algorithm);
  }

  public AlgorithmID(ASN1Object obj) throws CodingException {
    decode(obj);
  }

  private void setAlgorithm(ObjectID oid) {
    algorithm = oid;
    String[] n = (String[]) known.get(oid.getID());
    name = n != null ? n[0] : null;
    implementationName = n != null ? n[1] : null;
  }

  public ObjectID getAlgorithm() {
    return algorithm;
  }

  public String getImplementationName() throws NoSuchAlgorithmException {
    if (implementationName == null)
      throw new NoSuchAlgorithmException("No implementation known for " + algorithm);
    return implementationName;
  }

  public String getName() {
    return name != null ? name : algorithm.getName();
  }

  public MessageDigest getMessageDigestInstance() throws NoSuchAlgorithmException {
    return MessageDigest.getInstance(getImplementationName());
  }

  public ASN1Object getParameter() {
    return parameter;
  }

  public void setParameter(ASN1Object p) {
    parameter = p;
  }

  /** SEQUENCE { algorithm, parameters }; absent parameters are written as NULL except for DSA. */
  public ASN1Object toASN1Object() {
    SEQUENCE seq = new SEQUENCE();
    seq.addComponent(algorithm);
    if (parameter != null)
      seq.addComponent(parameter);
    else if (!algorithm.getID().startsWith("1.2.840.10040.4."))
      seq.addComponent(new NULL());
    return seq;
  }

  public void decode(ASN1Object o) throws CodingException {
    if (!(o instanceof SEQUENCE) || o.countComponents() < 1 || !(o.getComponentAt(0) instanceof ObjectID))
      throw new CodingException("AlgorithmIdentifier expected");
    setAlgorithm((ObjectID) o.getComponentAt(0));
    parameter = o.countComponents() > 1 ? o.getComponentAt(1) : null;
  }

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e);
    }
  }

  public boolean equals(Object o) {
    return o instanceof AlgorithmID && algorithm != null && algorithm.equals(((AlgorithmID) o).algorithm);
  }

  public int hashCode() {
    return algorithm == null ? 0 : algorithm.hashCode();
  }

  public String toString() {
    return getName();
  }
}
