/*
 * A GeneralSecurityException for an expired certificate, with or without a message.
 */
package ixvevik.server.support;

import java.security.GeneralSecurityException;

public class ExpiredCertificateException extends GeneralSecurityException
{

	public ExpiredCertificateException(String s)
	{
		super(s);
	}

	public ExpiredCertificateException()
	{
		super();
	}

}
