// Stand-in for IAIK's iaik.asn1.SET: an unordered constructed ASN.1 value; DER sorts the encoded elements.
package iaik.asn1;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class SET extends SEQUENCE {
  public SET() {
    super(ASN.SET);
  }

  byte[] encodeContent() throws CodingException {
    byte[][] enc = new byte[components.size()][];
    for (int i = 0; i < enc.length; i++)
      enc[i] = DerCoder.encode((ASN1Object) components.elementAt(i));
    Arrays.sort(enc, Arrays::compareUnsigned);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int i = 0; i < enc.length; i++)
      out.write(enc[i], 0, enc[i].length);
    return out.toByteArray();
  }
}
