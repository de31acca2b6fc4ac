// Stand-in for IAIK's iaik.asn1.structures.GeneralNames: SEQUENCE OF GeneralName.
package iaik.asn1.structures;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.SEQUENCE;

import java.util.Enumeration;
import java.util.Vector;

public class GeneralNames implements iaik.asn1.ASN1Type {
  private Vector names = new Vector();

  public GeneralNames() {
  }

  public GeneralNames(ASN1Object o) throws CodingException {
    decode(o);
  }

  public Enumeration getNames() {
    return names.elements();
  }

  public ASN1Object toASN1Object() {
    SEQUENCE seq = new SEQUENCE();
    for (int i = 0; i < names.size(); i++)
      seq.addComponent(((GeneralName) names.elementAt(i)).toASN1Object());
    return seq;
  }

  /** Accepts the SEQUENCE, or a tagged value whose components are the names (an implicit [n] GeneralNames). */
  public void decode(ASN1Object o) throws CodingException {
    Vector v = new Vector();
    for (int i = 0; i < o.countComponents(); i++)
      v.addElement(new GeneralName(o.getComponentAt(i)));
    names = v;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < names.size(); i++)
      sb.append(i > 0 ? ", " : "").append(names.elementAt(i));
    return sb.toString();
  }
}
