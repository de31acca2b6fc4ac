// Stand-in for IAIK's iaik.x509.extensions.ReasonCode: the CRL entry reasonCode extension (an ENUMERATED CRLReason,
// RFC 5280), over BouncyCastle's CRLReason.
package iaik.x509.extensions;

import iaik.asn1.ASN1Object;
import iaik.asn1.ObjectID;
import iaik.x509.V3Extension;
import iaik.x509.X509ExtensionException;

import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.x509.CRLReason;

public class ReasonCode extends V3Extension {

  private static final ObjectID oid = new ObjectID("2.5.29.21", "ReasonCode");

  private int code;

  public ReasonCode(int code) {
    this.code = code;
  }

  public int getReasonCode() { return code; }

  public ObjectID getObjectID() { return oid; }

  public void init(ASN1Object o) throws X509ExtensionException {
    code = ASN1Enumerated.getInstance(toBC(o)).intValueExact();
  }

  public ASN1Object toASN1Object() { return fromBC(CRLReason.lookup(code)); }

  public int hashCode() { return oid.hashCode(); }

  public String toString() { return CRLReason.lookup(code).toString(); }
}
