// Stand-in for IAIK's iaik.security.random.SecRandom: getDefault() hands out a NEW, unseeded
// SHA1PRNG from the SUN provider on every call, so a caller that seeds it with a fixed seed
// (passwordHandler) gets the same output in every JVM.
package iaik.security.random;

import java.security.SecureRandom;

public class SecRandom extends SecureRandom {
  public static SecureRandom getDefault() {
    try {
      return SecureRandom.getInstance("SHA1PRNG", "SUN");
    } catch (java.security.GeneralSecurityException e) {
      throw new iaik.utils.InternalErrorException(e);
    }
  }
}
