// Stand-in for IAIK's iaik.asn1.structures.Name: an X.500 distinguished name (RDNSequence) kept as an
// ordered list of (type, value) pairs. Equal by DER encoding; toString() is one fixed format
// ("C=US, O=Org, CN=Name" in encoding order) that only depends on the encoded content.
package iaik.asn1.structures;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1String;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.asn1.SET;

import java.util.Arrays;
import java.util.Vector;

public class Name implements iaik.asn1.ASN1Type, java.security.Principal, java.io.Serializable {
  private static final String[][] SHORT = { { "2.5.4.3", "CN" }, { "2.5.4.10", "O" }, { "2.5.4.11", "OU" },
      { "2.5.4.6", "C" }, { "2.5.4.7", "L" }, { "2.5.4.8", "ST" }, { "2.5.4.9", "STREET" },
      { "2.5.4.5", "SERIALNUMBER" }, { "2.5.4.12", "T" }, { "2.5.4.17", "PostalCode" },
      { "1.2.840.113549.1.9.1", "EMAIL" }, { "0.9.2342.19200300.100.1.25", "DC" },
      { "0.9.2342.19200300.100.1.1", "UID" } };

  /** Each entry: {String oid, String value, Integer universal tag of the value, Integer RDN index}. */
  private Vector entries = new Vector();
  private transient byte[] der;

  public Name() {
  }

  public Name(byte[] der) throws CodingException {
    decode(DerCoder.decode(der));
  }

  public void addRDN(ObjectID type, String value) {
    int tag;
    if (type.getID().equals("1.2.840.113549.1.9.1"))
      tag = ASN.IA5String.getTag();
    else if (value.matches("[A-Za-z0-9 '()+,\\-./:=?]*"))
      tag = ASN.PrintableString.getTag();
    else
      tag = ASN.UTF8String.getTag();
    entries.addElement(new Object[] { type.getID(), value, Integer.valueOf(tag), Integer.valueOf(rdnCount()) });
    der = null;
  }

  private int rdnCount() {
    return entries.isEmpty() ? 0 : ((Integer) ((Object[]) entries.lastElement())[3]).intValue() + 1;
  }

  /** The value of the first attribute of the given type, or null. */
  public String getRDN(ObjectID type) {
    for (int i = 0; i < entries.size(); i++) {
      Object[] e = (Object[]) entries.elementAt(i);
      if (e[0].equals(type.getID()))
        return (String) e[1];
    }
    return null;
  }

  public byte[] getEncoded() {
    if (der == null)
      der = DerCoder.encode(toASN1Object());
    return der.clone();
  }

  public ASN1Object toASN1Object() {
    if (der != null) {
      try {
        return DerCoder.decode(der);
      } catch (CodingException e) {
        throw new IllegalStateException(e.getMessage());
      }
    }
    SEQUENCE seq = new SEQUENCE();
    SET rdn = null;
    int last = -1;
    for (int i = 0; i < entries.size(); i++) {
      Object[] e = (Object[]) entries.elementAt(i);
      int idx = ((Integer) e[3]).intValue();
      if (rdn == null || idx != last) {
        rdn = new SET();
        seq.addComponent(rdn);
        last = idx;
      }
      SEQUENCE ava = new SEQUENCE();
      ava.addComponent(new ObjectID((String) e[0]));
      ava.addComponent(new ASN1String(tagType(((Integer) e[2]).intValue()), (String) e[1]));
      rdn.addComponent(ava);
    }
    return seq;
  }

  private static ASN tagType(int tag) {
    ASN[] t = { ASN.PrintableString, ASN.IA5String, ASN.UTF8String, ASN.T61String, ASN.BMPString };
    for (int i = 0; i < t.length; i++)
      if (t[i].getTag() == tag)
        return t[i];
    return ASN.UTF8String;
  }

  public void decode(ASN1Object o) throws CodingException {
    if (!(o instanceof SEQUENCE) || o.isA(ASN.SET))
      throw new CodingException("Name: SEQUENCE expected");
    Vector v = new Vector();
    for (int i = 0; i < o.countComponents(); i++) {
      ASN1Object rdn = o.getComponentAt(i);
      if (!rdn.isA(ASN.SET))
        throw new CodingException("Name: SET expected");
      for (int j = 0; j < rdn.countComponents(); j++) {
        ASN1Object ava = rdn.getComponentAt(j);
        if (ava.countComponents() != 2 || !(ava.getComponentAt(0) instanceof ObjectID))
          throw new CodingException("Name: bad AttributeTypeAndValue");
        ASN1Object val = ava.getComponentAt(1);
        v.addElement(new Object[] { ((ObjectID) ava.getComponentAt(0)).getID(), String.valueOf(val.getValue()),
            Integer.valueOf(val.getAsnType().getTag()), Integer.valueOf(i) });
      }
    }
    entries = v;
    der = DerCoder.encode(o);
  }

  public String getName() {
    return toString();
  }

  public boolean equals(Object o) {
    return o instanceof Name && Arrays.equals(getEncoded(), ((Name) o).getEncoded());
  }

  public int hashCode() {
    return Arrays.hashCode(getEncoded());
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    int last = -1;
    for (int i = 0; i < entries.size(); i++) {
      Object[] e = (Object[]) entries.elementAt(i);
      int idx = ((Integer) e[3]).intValue();
      if (i > 0)
        sb.append(idx == last ? "+" : ", ");
      last = idx;
      String key = (String) e[0];
      for (int k = 0; k < SHORT.length; k++)
        if (SHORT[k][0].equals(key))
          key = SHORT[k][1];
      sb.append(key).append('=').append(e[1]);
    }
    return sb.toString();
  }

  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    out.defaultWriteObject();
    out.writeObject(getEncoded());
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    in.defaultReadObject();
    der = (byte[]) in.readObject();
  }
}
