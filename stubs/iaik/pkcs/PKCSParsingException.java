// Stand-in for IAIK's iaik.pkcs.PKCSParsingException: a checked failure to parse PKCS data.
package iaik.pkcs;

public class PKCSParsingException extends PKCSException {
  public PKCSParsingException(String msg) {
    super(msg);
  }
}
