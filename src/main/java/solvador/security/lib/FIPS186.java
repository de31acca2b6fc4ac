/*
 * Exposes the NativeSecureRandom base under the name FIPS 186, adding nothing else.
 */
package solvador.security.lib;

import solvador.security.NativeSecureRandom;

public final class FIPS186 extends NativeSecureRandom
{
  public FIPS186()
  {
    super("FIPS 186");
  }
}
