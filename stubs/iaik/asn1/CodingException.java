// Stand-in for IAIK's iaik.asn1.CodingException: an ASN.1 encoding/decoding failure.
package iaik.asn1;

public class CodingException extends Exception {
  public CodingException(String msg) {
    super(msg);
  }
}
