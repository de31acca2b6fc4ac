// Stand-in for IAIK's iaik.x509.V3Extension: base of the typed X.509 v3 extensions; values cross to and from
// BouncyCastle's ASN.1 classes through their DER encoding.
package iaik.x509;

import iaik.asn1.ASN1Object;
import iaik.asn1.DerCoder;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Primitive;

public abstract class V3Extension {

  /** Whether the extension is (to be) marked critical in the certificate. */
  protected boolean critical;

  public V3Extension() {}

  public abstract iaik.asn1.ObjectID getObjectID();

  public abstract void init(ASN1Object o) throws X509ExtensionException;

  public abstract ASN1Object toASN1Object() throws X509ExtensionException;

  public String getName() {
    String n = getObjectID().getName();
    return n == null ? getObjectID().getID() : n;
  }

  public abstract int hashCode();

  public String toString() { return getName(); }

  protected static ASN1Primitive toBC(ASN1Object o) throws X509ExtensionException {
    try {
      return ASN1Primitive.fromByteArray(DerCoder.encode(o));
    } catch (Exception e) {
      throw new X509ExtensionException("Unable to read extension value: " + e.getMessage());
    }
  }

  protected static ASN1Object fromBC(ASN1Encodable e) {
    try {
      return DerCoder.decode(e.toASN1Primitive().getEncoded(ASN1Encoding.DER));
    } catch (Exception x) {
      throw new IllegalStateException(x.getMessage(), x);
    }
  }
}
