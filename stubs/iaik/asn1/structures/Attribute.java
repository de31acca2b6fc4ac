// Stand-in for IAIK's iaik.asn1.structures.Attribute: a PKCS#9/X.501 Attribute, SEQUENCE { type, SET OF value }.
package iaik.asn1.structures;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.asn1.SET;

public class Attribute implements iaik.asn1.ASN1Type {
  private ObjectID type;
  private ASN1Object[] values;

  public Attribute(ObjectID type, ASN1Object[] values) {
    this.type = type;
    this.values = values;
  }

  public Attribute(ASN1Object o) throws CodingException {
    decode(o);
  }

  public ObjectID getType() {
    return type;
  }

  public ASN1Object[] getValue() {
    return values;
  }

  public ASN1Object toASN1Object() {
    SEQUENCE seq = new SEQUENCE();
    seq.addComponent(type);
    SET set = new SET();
    for (int i = 0; i < values.length; i++)
      set.addComponent(values[i]);
    seq.addComponent(set);
    return seq;
  }

  public void decode(ASN1Object o) throws CodingException {
    if (o.countComponents() != 2 || !(o.getComponentAt(0) instanceof ObjectID))
      throw new CodingException("Attribute: SEQUENCE { type, values } expected");
    type = (ObjectID) o.getComponentAt(0);
    ASN1Object set = o.getComponentAt(1);
    values = new ASN1Object[set.countComponents()];
    for (int i = 0; i < values.length; i++)
      values[i] = set.getComponentAt(i);
  }

  public String toString() {
    return type.getName();
  }
}
