/*
 * Registers a second provider, SolvaDorNative, that maps Blowfish, MD5, SHA-1, SHA-256 and FIPS186
 * to the lib classes, inside doPrivileged as SolvaDor does. SolvaDor also registers
 * Cipher.Blowfish and MessageDigest.SHA-256, so a lookup without a provider name gets whichever of
 * the two comes first in the installed provider order.
 */
package solvador.security.provider;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Provider;

public final class SolvaDorNative extends Provider
{
	private static final String NAME = "SolvaDorNative";
	private static final String INFO = "SolvaDor Native JCE 1.2 Cryptography Provider";
	private static final double VERSION = 2.0;

	public SolvaDorNative()
	{
		super(SolvaDorNative.NAME, SolvaDorNative.VERSION, SolvaDorNative.INFO);

		AccessController.doPrivileged(
			new PrivilegedAction()
			{
				public Object run()
				{
				  put("Cipher.Blowfish"                                , "solvador.crypto.lib.Blowfish");

					put("MessageDigest.MD5",							"solvador.security.lib.MD5");
					put("MessageDigest.SHA",							"solvador.security.lib.SHA");
						// The alias makes SHA-1 load the same class as SHA.
						put("Alg.Alias.MessageDigest.SHA-1",			"SHA");
					put("MessageDigest.SHA-256",             "solvador.security.lib.SHA256");

				  put("SecureRandom.FIPS186",						"solvador.security.lib.FIPS186");
				    // The alias makes FIPS-186 load the same class as FIPS186.
				    put("Alg.Alias.SecureRandom.FIPS-186",		"FIPS186");

				  return null;
				}
			}
		);
	}
}
