// Stand-in for IAIK's iaik.x509.X509Extensions: an ordered set of V3Extension, encoded as the X.509 Extensions
// SEQUENCE through BouncyCastle; also builds the typed extension for an OID read from a certificate or CRL.
package iaik.x509;

import iaik.asn1.ASN1Object;
import iaik.asn1.DerCoder;
import iaik.asn1.ObjectID;
import iaik.x509.extensions.BasicConstraints;
import iaik.x509.extensions.CRLDistributionPoints;
import iaik.x509.extensions.KeyUsage;
import iaik.x509.extensions.ReasonCode;
import iaik.x509.extensions.SubjectAltName;

import java.util.Enumeration;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;

public class X509Extensions {

  private final Vector list = new Vector();

  public X509Extensions() {}

  /** Reads an Extensions SEQUENCE. */
  public X509Extensions(ASN1Object o) throws X509ExtensionException {
    Extensions ext = Extensions.getInstance(V3Extension.toBC(o));
    ASN1ObjectIdentifier[] ids = ext.getExtensionOIDs();
    for (int i = 0; i < ids.length; i++) {
      Extension x = ext.getExtension(ids[i]);
      try {
        list.add(create(ids[i].getId(), x.getExtnValue().getEncoded(), x.isCritical()));
      } catch (java.io.IOException e) {
        throw new X509ExtensionException(e.getMessage());
      }
    }
  }

  /** Adds the extension, replacing one with the same OID. */
  public void addExtension(V3Extension e) throws X509ExtensionException {
    for (int i = 0; i < list.size(); i++)
      if (((V3Extension) list.get(i)).getObjectID().equals(e.getObjectID())) { list.set(i, e); return; }
    list.add(e);
  }

  public int countExtensions() { return list.size(); }

  public Enumeration listExtensions() { return list.elements(); }

  public ASN1Object toASN1Object() throws X509ExtensionException {
    Extension[] ext = new Extension[list.size()];
    for (int i = 0; i < ext.length; i++) {
      V3Extension e = (V3Extension) list.get(i);
      try {
        ext[i] = new Extension(new ASN1ObjectIdentifier(e.getObjectID().getID()), e.critical, new DEROctetString(DerCoder.encode(e.toASN1Object())));
      } catch (RuntimeException x) {
        throw new X509ExtensionException(e.getName() + ": " + x.getMessage());
      }
    }
    return V3Extension.fromBC(new Extensions(ext));
  }

  /** The typed extension for an extension value as the JDK's getExtensionValue gives it (an OCTET STRING). */
  static V3Extension create(String oid, byte[] extensionValue, boolean critical) throws X509ExtensionInitException {
    V3Extension e;
    if (oid.equals("2.5.29.19")) e = new BasicConstraints();
    else if (oid.equals("2.5.29.31")) e = new CRLDistributionPoints();
    else if (oid.equals("2.5.29.15")) e = new KeyUsage(0);
    else if (oid.equals("2.5.29.21")) e = new ReasonCode(0);
    else if (oid.equals("2.5.29.17")) e = new SubjectAltName();
    else e = new Unknown(new ObjectID(oid));
    try {
      e.init(DerCoder.decode(ASN1OctetString.getInstance(extensionValue).getOctets()));
    } catch (Exception x) {
      throw new X509ExtensionInitException("Unable to read extension " + oid + ": " + x.getMessage());
    }
    e.critical = critical;
    return e;
  }

  /** Throws a checked exception from a member whose signature has no throws clause, unchanged. */
  static RuntimeException rethrow(Throwable t) {
    X509Extensions.<RuntimeException>sneaky(t);
    return null;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> void sneaky(Throwable t) throws T { throw (T) t; }

  /** An extension this stand-in has no type for: keeps its OID and value. */
  private static class Unknown extends V3Extension {
    private final ObjectID oid;
    private ASN1Object value;
    Unknown(ObjectID oid) { this.oid = oid; }
    public ObjectID getObjectID() { return oid; }
    public void init(ASN1Object o) { value = o; }
    public ASN1Object toASN1Object() { return value; }
    public int hashCode() { return oid.hashCode(); }
  }
}
