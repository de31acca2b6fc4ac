// Stand-in for IAIK's iaik.utils.CryptoUtils: constant-time byte block comparison.
package iaik.utils;

import java.security.MessageDigest;

public class CryptoUtils {
  public static boolean equalsBlock(byte[] a, byte[] b) {
    return MessageDigest.isEqual(a, b);
  }
}
