// Stand-in for IAIK's iaik.asn1.GeneralizedTime: value is the time String (e.g. "20240101120000Z").
package iaik.asn1;

import java.nio.charset.StandardCharsets;

public class GeneralizedTime extends ASN1Object {
  GeneralizedTime() {
    super(ASN.GeneralizedTime);
  }

  public GeneralizedTime(String v) {
    super(ASN.GeneralizedTime);
    value = v;
  }

  byte[] encodeContent() {
    return ((String) value).getBytes(StandardCharsets.ISO_8859_1);
  }

  void decodeContent(byte[] c) {
    value = new String(c, StandardCharsets.ISO_8859_1);
  }
}
