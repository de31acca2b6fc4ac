// Stand-in for IAIK's iaik.asn1.SEQUENCE: an ordered constructed ASN.1 value.
package iaik.asn1;

import java.util.Vector;

public class SEQUENCE extends ASN1Object {
  public SEQUENCE() {
    this(ASN.SEQUENCE);
  }

  SEQUENCE(ASN type) {
    super(type);
    components = new Vector();
    constructed = true;
  }

  public void addComponent(ASN1Object o) {
    components.addElement(o);
  }

  /** Replaces component i; i equal to the size appends. */
  public void setComponent(int i, ASN1Object o) {
    if (i == components.size())
      components.addElement(o);
    else
      components.setElementAt(o, i);
  }

  public Object getValue() {
    return components;
  }

  public String toString() {
    return asnType + " (" + components.size() + " elements)";
  }
}
