// Stand-in for IAIK's iaik.utils.Util: hex/ASCII/Base64 helpers and certificate-chain conversion.
// Hex output is always upper case, two digits per byte.
package iaik.utils;

import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Base64;

public class Util {
  private static final char[] HEX = "0123456789ABCDEF".toCharArray();

  /** Base64 with MIME line breaks (76 characters, CRLF). */
  public static byte[] Base64Encode(byte[] b) {
    return Base64.getMimeEncoder().encode(b);
  }

  /** Upper-case hex, two digits a byte, no separator. */
  public static String toString(byte[] b) {
    return toString(b, "");
  }

  /** Upper-case hex, two digits a byte, bytes separated by sep. */
  public static String toString(byte[] b, String sep) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < b.length; i++) {
      if (i > 0)
        sb.append(sep);
      sb.append(HEX[(b[i] >> 4) & 15]).append(HEX[b[i] & 15]);
    }
    return sb.toString();
  }

  /** The bytes as characters one to one (ISO-8859-1). */
  public static String toASCIIString(byte[] b, int off, int len) {
    return new String(b, off, len, StandardCharsets.ISO_8859_1);
  }

  public static iaik.x509.X509Certificate[] convertCertificateChain(Certificate[] chain) throws CertificateException {
    iaik.x509.X509Certificate[] res = new iaik.x509.X509Certificate[chain.length];
    for (int i = 0; i < chain.length; i++)
      res[i] = chain[i] instanceof iaik.x509.X509Certificate ? (iaik.x509.X509Certificate) chain[i]
          : new iaik.x509.X509Certificate(chain[i].getEncoded());
    return res;
  }
}
