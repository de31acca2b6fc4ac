/*
 * Exposes the NativeMessageDigest base under the name SHA-1, adding nothing else.
 */
package solvador.security.lib;

import solvador.security.NativeMessageDigest;

public final class SHA extends NativeMessageDigest
{
	public SHA()
	{
		super("SHA-1");
	}
}
