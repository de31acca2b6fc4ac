/*
 * Security exception that can also carry the reference of a duplicate item. getDuplicateRef
 * returns null unless the two-argument constructor supplied a reference.
 */
package ixvevik.server.support;

import java.security.GeneralSecurityException;

public class DuplicateInterchangeException extends GeneralSecurityException {

	private String strDuplicateRef = null;
	
	public DuplicateInterchangeException() {}
	public DuplicateInterchangeException(String msg) {
		super(msg);
	}

	public DuplicateInterchangeException(String msg, String DuplicateRef) {
		super(msg);
		strDuplicateRef = DuplicateRef;
	}

	public String getDuplicateRef() {
		return strDuplicateRef;
	}
}
