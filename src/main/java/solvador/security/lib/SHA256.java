/*
 * Exposes the NativeMessageDigest base under the name SHA-256, adding nothing else.
 */
package solvador.security.lib;

import solvador.security.NativeMessageDigest;

public final class SHA256 extends NativeMessageDigest
{
  public SHA256()
  {
    super("SHA-256");
  }
}
