// Stand-in for IAIK's iaik.asn1.NULL: the ASN.1 NULL value.
package iaik.asn1;

public class NULL extends ASN1Object {
  public NULL() {
    super(ASN.NULL);
  }

  byte[] encodeContent() {
    return new byte[0];
  }

  void decodeContent(byte[] c) throws CodingException {
    if (c.length != 0)
      throw new CodingException("NULL with content");
  }
}
