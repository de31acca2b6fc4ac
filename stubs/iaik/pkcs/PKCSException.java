// Stand-in for IAIK's iaik.pkcs.PKCSException: a checked PKCS processing failure.
package iaik.pkcs;

public class PKCSException extends Exception {
  public PKCSException() {
  }

  public PKCSException(String msg) {
    super(msg);
  }
}
