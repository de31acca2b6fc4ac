/*
 * Exposes the NativeMessageDigest base under the name MD5, adding nothing else.
 */
package solvador.security.lib;

import solvador.security.NativeMessageDigest;

public final class MD5 extends NativeMessageDigest
{
	public MD5()
	{
		super("MD5");
	}
}
