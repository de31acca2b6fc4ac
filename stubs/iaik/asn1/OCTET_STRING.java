// Stand-in for IAIK's iaik.asn1.OCTET_STRING: value is a byte[]; may be built from an InputStream read on first use.
package iaik.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OCTET_STRING extends ASN1Object {
  private InputStream in;

  OCTET_STRING() {
    super(ASN.OCTET_STRING);
  }

  public OCTET_STRING(byte[] v) {
    super(ASN.OCTET_STRING);
    value = v;
  }

  public OCTET_STRING(InputStream in) {
    super(ASN.OCTET_STRING);
    this.in = in;
  }

  public byte[] getWholeValue() throws IOException {
    if (in != null) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      in.transferTo(out);
      in = null;
      value = out.toByteArray();
    }
    return (byte[]) value;
  }

  public Object getValue() {
    try {
      return getWholeValue();
    } catch (IOException e) {
      throw new IllegalStateException(e.getMessage());
    }
  }

  byte[] encodeContent() throws CodingException {
    try {
      return getWholeValue();
    } catch (IOException e) {
      throw new CodingException(e.getMessage());
    }
  }

  void decodeContent(byte[] c) {
    value = c;
  }
}
