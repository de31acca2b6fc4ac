// Stand-in for IAIK's iaik.x509.extensions.CRLDistributionPoints: the X.509 cRLDistributionPoints extension
// (SEQUENCE OF DistributionPoint), read into iaik.asn1.structures.DistributionPoint objects.
package iaik.x509.extensions;

import iaik.asn1.ASN1Object;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.DistributionPoint;
import iaik.x509.V3Extension;
import iaik.x509.X509ExtensionException;

import java.util.Enumeration;
import java.util.Vector;

public class CRLDistributionPoints extends V3Extension {

  public static final ObjectID oid = new ObjectID("2.5.29.31", "CRLDistributionPoints");

  private Vector points = new Vector();

  public Enumeration getDistributionPoints() { return points.elements(); }

  public ObjectID getObjectID() { return oid; }

  public void init(ASN1Object o) throws X509ExtensionException {
    Vector v = new Vector();
    try {
      for (int i = 0; i < o.countComponents(); i++) v.add(new DistributionPoint(o.getComponentAt(i)));
    } catch (Exception e) {
      throw new X509ExtensionException("Bad CRLDistributionPoints: " + e.getMessage());
    }
    points = v;
  }

  public ASN1Object toASN1Object() {
    SEQUENCE s = new SEQUENCE();
    for (int i = 0; i < points.size(); i++) s.addComponent(((DistributionPoint) points.get(i)).toASN1Object());
    return s;
  }

  public int hashCode() { return oid.hashCode(); }

  public String toString() { return points.toString(); }
}
