package ixvevik.server.support;

import java.security.GeneralSecurityException;

/**
 * Thrown if the OCSP check on a cert goes awry.
 */
public class OCSPCheckException extends GeneralSecurityException {

  public OCSPCheckException() {
    super();
  }

  public OCSPCheckException(final String desc) {
    super(desc);
  }

}
