// Stand-in for IAIK's iaik.asn1.INTEGER: value is a java.math.BigInteger.
package iaik.asn1;

import java.math.BigInteger;

public class INTEGER extends ASN1Object {
  INTEGER() {
    super(ASN.INTEGER);
  }

  public INTEGER(int v) {
    this(BigInteger.valueOf(v));
  }

  public INTEGER(BigInteger v) {
    super(ASN.INTEGER);
    value = v;
  }

  byte[] encodeContent() {
    return ((BigInteger) value).toByteArray();
  }

  void decodeContent(byte[] c) throws CodingException {
    if (c.length == 0)
      throw new CodingException("Empty INTEGER");
    value = new BigInteger(c);
  }
}
