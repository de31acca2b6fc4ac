// Stand-in for IAIK's iaik.asn1.ASN1Object: base of the ASN.1 value tree that DerCoder encodes/decodes.
package iaik.asn1;

import java.util.Vector;

public abstract class ASN1Object {
  protected ASN asnType;
  protected Object value;
  protected Vector components;
  protected boolean constructed;
  protected boolean indefinite;

  protected ASN1Object(ASN type) {
    asnType = type;
  }

  public ASN getAsnType() {
    return asnType;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object v) {
    value = v;
  }

  public ASN1Object getComponentAt(int i) throws CodingException {
    if (components == null || i < 0 || i >= components.size())
      throw new CodingException("No component " + i + " in " + asnType);
    return (ASN1Object) components.elementAt(i);
  }

  public int countComponents() {
    return components == null ? 0 : components.size();
  }

  public boolean isConstructed() {
    return constructed;
  }

  public boolean indefiniteLength() {
    return indefinite;
  }

  public void setIndefiniteLength(boolean b) {
    indefinite = b;
  }

  public boolean isA(ASN type) {
    return asnType.equals(type);
  }

  /** Whether the DER encoding of this object is constructed. */
  boolean encodedConstructed() {
    return constructed;
  }

  /** The content octets of the DER encoding (constructed: the concatenated component encodings). */
  byte[] encodeContent() throws CodingException {
    if (components == null)
      throw new CodingException("Cannot encode " + asnType);
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    for (int i = 0; i < components.size(); i++)
      DerCoder.encode((ASN1Object) components.elementAt(i), out);
    return out.toByteArray();
  }

  /** Fills this object from the content octets of a primitive encoding. */
  void decodeContent(byte[] content) throws CodingException {
    throw new CodingException("Cannot decode " + asnType);
  }

  public String toString() {
    return asnType + ": " + value;
  }
}
