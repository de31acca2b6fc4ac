// Stand-in for SolvaDor's solvador.security.NativeMessageDigest (a digest in native code): the
// named digest, handed on to the JDK's (SUN) MessageDigest.
package solvador.security;

import java.security.MessageDigest;
import java.security.MessageDigestSpi;
import java.security.GeneralSecurityException;
import java.security.ProviderException;

public class NativeMessageDigest extends MessageDigestSpi
{
	private final MessageDigest digest;

	protected NativeMessageDigest(String algorithm)
	{
		try
		{
			digest = MessageDigest.getInstance(algorithm, "SUN");
		}
		catch (GeneralSecurityException e)
		{
			throw new ProviderException(e.getMessage());
		}
	}

	protected void engineUpdate(byte input)
	{
		digest.update(input);
	}

	protected void engineUpdate(byte[] input, int offset, int len)
	{
		digest.update(input, offset, len);
	}

	protected byte[] engineDigest()
	{
		return digest.digest();
	}

	protected void engineReset()
	{
		digest.reset();
	}
}
