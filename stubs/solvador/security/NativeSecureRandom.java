// Stand-in for SolvaDor's solvador.security.NativeSecureRandom (a generator in native code, here
// "FIPS 186"): handed on to the JDK's default SecureRandom.
package solvador.security;

import java.security.SecureRandom;
import java.security.SecureRandomSpi;

public class NativeSecureRandom extends SecureRandomSpi
{
	private final SecureRandom random = new SecureRandom();

	protected NativeSecureRandom(String algorithm)
	{
	}

	protected void engineSetSeed(byte[] seed)
	{
		random.setSeed(seed);
	}

	protected void engineNextBytes(byte[] bytes)
	{
		random.nextBytes(bytes);
	}

	protected byte[] engineGenerateSeed(int numBytes)
	{
		return random.generateSeed(numBytes);
	}
}
