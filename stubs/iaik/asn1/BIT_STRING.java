// Stand-in for IAIK's iaik.asn1.BIT_STRING: value is the byte[] of bits (unused trailing bits kept apart).
package iaik.asn1;

public class BIT_STRING extends ASN1Object {
  private int unusedBits;

  BIT_STRING() {
    super(ASN.BIT_STRING);
  }

  public BIT_STRING(byte[] v, int unusedBits) {
    super(ASN.BIT_STRING);
    value = v;
    this.unusedBits = unusedBits;
  }

  byte[] encodeContent() {
    byte[] v = (byte[]) value;
    byte[] c = new byte[v.length + 1];
    c[0] = (byte) unusedBits;
    System.arraycopy(v, 0, c, 1, v.length);
    return c;
  }

  void decodeContent(byte[] c) throws CodingException {
    if (c.length == 0)
      throw new CodingException("Empty BIT STRING");
    unusedBits = c[0] & 7;
    byte[] v = new byte[c.length - 1];
    System.arraycopy(c, 1, v, 0, v.length);
    value = v;
  }
}
