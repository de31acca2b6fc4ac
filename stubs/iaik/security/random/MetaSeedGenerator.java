// Stand-in for IAIK's iaik.security.random.MetaSeedGenerator: setSeed(byte[]) mixes extra seed
// material into the JDK's shared seed source (SecureRandom.getInstanceStrong is not touched).
package iaik.security.random;

import java.security.SecureRandom;

public class MetaSeedGenerator extends SeedGenerator {
  private static final SecureRandom pool = new SecureRandom();

  public static void setSeed(byte[] seed) {
    pool.setSeed(seed);
  }
}
