// Stand-in for IAIK's iaik.asn1 character-string and UTCTime types: value is a String; the ASN tag picks the charset.
package iaik.asn1;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ASN1String extends ASN1Object {
  public ASN1String(ASN type, String v) {
    super(type);
    value = v;
  }

  private Charset charset() {
    if (asnType.equals(ASN.UTF8String))
      return StandardCharsets.UTF_8;
    if (asnType.equals(ASN.BMPString))
      return StandardCharsets.UTF_16BE;
    return StandardCharsets.ISO_8859_1;
  }

  byte[] encodeContent() {
    return ((String) value).getBytes(charset());
  }

  void decodeContent(byte[] c) {
    value = new String(c, charset());
  }
}
