// Stand-in for IAIK's iaik.asn1.BOOLEAN: value is a java.lang.Boolean.
package iaik.asn1;

public class BOOLEAN extends ASN1Object {
  BOOLEAN() {
    super(ASN.BOOLEAN);
  }

  public BOOLEAN(boolean v) {
    super(ASN.BOOLEAN);
    value = Boolean.valueOf(v);
  }

  byte[] encodeContent() {
    return new byte[] { (byte) (((Boolean) value).booleanValue() ? 0xff : 0) };
  }

  void decodeContent(byte[] c) throws CodingException {
    if (c.length != 1)
      throw new CodingException("Bad BOOLEAN");
    value = Boolean.valueOf(c[0] != 0);
  }
}
