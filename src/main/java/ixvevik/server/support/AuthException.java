/*
 * Checked exception that carries only a message string.
 */
package ixvevik.server.support;

public class AuthException extends Exception {
	private static final long serialVersionUID = 1L;
	public AuthException(String param) {
		super(param);
	}
}
