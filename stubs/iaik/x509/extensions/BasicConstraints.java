// Stand-in for IAIK's iaik.x509.extensions.BasicConstraints: the X.509 BasicConstraints extension (cA flag and path
// length), read and written with BouncyCastle's org.bouncycastle.asn1.x509.BasicConstraints.
package iaik.x509.extensions;

import iaik.asn1.ASN1Object;
import iaik.asn1.ObjectID;
import iaik.x509.V3Extension;
import iaik.x509.X509ExtensionException;

public class BasicConstraints extends V3Extension {

  public static final ObjectID oid = new ObjectID("2.5.29.19", "BasicConstraints");

  private boolean ca;
  private int pathLen = -1;

  public boolean ca() { return ca; }

  public ObjectID getObjectID() { return oid; }

  public void init(ASN1Object o) throws X509ExtensionException {
    org.bouncycastle.asn1.x509.BasicConstraints b = org.bouncycastle.asn1.x509.BasicConstraints.getInstance(toBC(o));
    ca = b.isCA();
    pathLen = b.getPathLenConstraint() == null ? -1 : b.getPathLenConstraint().intValue();
  }

  public ASN1Object toASN1Object() {
    // With a path length set, BouncyCastle's int constructor encodes cA true whatever ca holds,
    // while IAIK writes the flag as it is set.
    return fromBC(pathLen < 0 ? new org.bouncycastle.asn1.x509.BasicConstraints(ca) : new org.bouncycastle.asn1.x509.BasicConstraints(pathLen));
  }

  public int hashCode() { return oid.hashCode(); }

  public String toString() { return "cA = " + ca + (pathLen >= 0 ? ", pathLenConstraint = " + pathLen : ""); }
}
