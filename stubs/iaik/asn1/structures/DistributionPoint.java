// Stand-in for IAIK's iaik.asn1.structures.DistributionPoint: one CRL DistributionPoint; its
// name is the GeneralNames fullName (whose toString() lists e.g. the http URL) or a relative Name.
package iaik.asn1.structures;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.CON_SPEC;
import iaik.asn1.CodingException;
import iaik.asn1.SEQUENCE;

public class DistributionPoint implements iaik.asn1.ASN1Type {
  private Object distributionPointName;
  private ASN1Object encoded;

  public DistributionPoint(ASN1Object o) throws CodingException {
    decode(o);
  }

  /** A GeneralNames (fullName) or a Name (nameRelativeToCRLIssuer), or null. */
  public Object getDistributionPointName() {
    return distributionPointName;
  }

  public ASN1Object toASN1Object() {
    return encoded;
  }

  /** DistributionPoint ::= SEQUENCE { distributionPoint [0] DistributionPointName OPTIONAL, ... } */
  public void decode(ASN1Object o) throws CodingException {
    distributionPointName = null;
    for (int i = 0; i < o.countComponents(); i++) {
      ASN1Object c = o.getComponentAt(i);
      if (c instanceof CON_SPEC && c.getAsnType().getTag() == 0) {
        ASN1Object dpn = (ASN1Object) c.getValue();
        if (dpn instanceof CON_SPEC && dpn.getAsnType().getTag() == 0) {
          ((CON_SPEC) dpn).forceImplicitlyTagged(ASN.SEQUENCE);
          distributionPointName = new GeneralNames((ASN1Object) dpn.getValue());
        } else if (dpn instanceof CON_SPEC) {
          ((CON_SPEC) dpn).forceImplicitlyTagged(ASN.SET);
          SEQUENCE rdns = new SEQUENCE();
          rdns.addComponent((ASN1Object) dpn.getValue());
          Name n = new Name();
          n.decode(rdns);
          distributionPointName = n;
        }
      }
    }
    encoded = o;
  }

  public String toString() {
    return String.valueOf(distributionPointName);
  }
}
