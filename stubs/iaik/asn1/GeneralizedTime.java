// Stand-in for IAIK's iaik.asn1.GeneralizedTime: value is the time String (e.g. "20240101120000Z").
package iaik.asn1;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class GeneralizedTime extends ASN1Object {
  GeneralizedTime() {
    super(ASN.GeneralizedTime);
  }

  public GeneralizedTime(String v) {
    super(ASN.GeneralizedTime);
    value = v;
  }

  /** The time in UTC, as yyyyMMddHHmmssZ. */
  public GeneralizedTime(Date d) {
    super(ASN.GeneralizedTime);
    SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    value = f.format(d);
  }

  byte[] encodeContent() {
    return ((String) value).getBytes(StandardCharsets.ISO_8859_1);
  }

  void decodeContent(byte[] c) {
    value = new String(c, StandardCharsets.ISO_8859_1);
  }
}
