/*
 * Checked security exception signalling a revoked certificate, optionally carrying a description
 * message.
 */
package ixvevik.server.support;

import java.security.GeneralSecurityException;

public class RevokedCertificateException extends GeneralSecurityException {

	public RevokedCertificateException() {
		super();
	}

	public RevokedCertificateException(String desc) {
		super(desc);
	}

}
