// Stand-in for IAIK's iaik.x509.extensions.SubjectAltName: the X.509 subjectAltName extension, read into
// iaik.asn1.structures.GeneralNames.
package iaik.x509.extensions;

import iaik.asn1.ASN1Object;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.GeneralNames;
import iaik.x509.V3Extension;
import iaik.x509.X509ExtensionException;

public class SubjectAltName extends V3Extension {

  public static final ObjectID oid = new ObjectID("2.5.29.17", "SubjectAltName");

  private GeneralNames names = new GeneralNames();

  public GeneralNames getGeneralNames() { return names; }

  public ObjectID getObjectID() { return oid; }

  public void init(ASN1Object o) throws X509ExtensionException {
    try {
      names = new GeneralNames(o);
    } catch (Exception e) {
      throw new X509ExtensionException("Bad SubjectAltName: " + e.getMessage());
    }
  }

  public ASN1Object toASN1Object() { return names.toASN1Object(); }

  public int hashCode() { return oid.hashCode(); }

  public String toString() { return names.toString(); }
}
