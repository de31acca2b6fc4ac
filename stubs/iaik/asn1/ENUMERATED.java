// Stand-in for IAIK's iaik.asn1.ENUMERATED: value is a java.lang.Integer.
package iaik.asn1;

import java.math.BigInteger;

public class ENUMERATED extends ASN1Object {
  ENUMERATED() {
    super(ASN.ENUMERATED);
  }

  public ENUMERATED(int v) {
    super(ASN.ENUMERATED);
    value = Integer.valueOf(v);
  }

  byte[] encodeContent() {
    return BigInteger.valueOf(((Integer) value).intValue()).toByteArray();
  }

  void decodeContent(byte[] c) throws CodingException {
    if (c.length == 0)
      throw new CodingException("Empty ENUMERATED");
    value = Integer.valueOf(new BigInteger(c).intValue());
  }
}
