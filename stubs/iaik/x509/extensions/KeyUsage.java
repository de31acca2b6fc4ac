// Stand-in for IAIK's iaik.x509.extensions.KeyUsage: the X.509 KeyUsage extension over BouncyCastle's KeyUsage.
// Bit i of the int is X.509 KeyUsage bit i (bit 0 = digitalSignature ... bit 8 = decipherOnly).
package iaik.x509.extensions;

import iaik.asn1.ASN1Object;
import iaik.asn1.ObjectID;
import iaik.x509.V3Extension;
import iaik.x509.X509ExtensionException;

import org.bouncycastle.asn1.ASN1BitString;

public class KeyUsage extends V3Extension {

  private static final ObjectID oid = new ObjectID("2.5.29.15", "KeyUsage");
  private static final String[] NAMES = { "digitalSignature", "nonRepudiation", "keyEncipherment", "dataEncipherment",
      "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly" };

  private int bits;

  /** A key usage extension with the given bits, marked critical as RFC 5280 asks. */
  public KeyUsage(int bits) {
    this.bits = bits;
    critical = true;
  }

  public ObjectID getObjectID() { return oid; }

  public void init(ASN1Object o) throws X509ExtensionException {
    byte[] b = ASN1BitString.getInstance(toBC(o)).getBytes();
    bits = 0;
    for (int i = 0; i < 9 && i / 8 < b.length; i++)
      if ((b[i / 8] & (0x80 >> (i % 8))) != 0) bits |= 1 << i;
  }

  public ASN1Object toASN1Object() {
    int bc = 0;   // BouncyCastle's KeyUsage numbers bit 0 as 0x80, bit 8 as 0x8000
    for (int i = 0; i < 9; i++)
      if ((bits & (1 << i)) != 0) bc |= i < 8 ? 0x80 >> i : 0x8000;
    return fromBC(new org.bouncycastle.asn1.x509.KeyUsage(bc));
  }

  public int hashCode() { return oid.hashCode(); }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < NAMES.length; i++)
      if ((bits & (1 << i)) != 0) sb.append(sb.length() > 0 ? ", " : "").append(NAMES[i]);
    return sb.toString();
  }
}
