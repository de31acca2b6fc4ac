// Stand-in for IAIK's iaik.security.cipher.SecretKey: raw symmetric key bytes with an algorithm name.
package iaik.security.cipher;

public class SecretKey implements javax.crypto.SecretKey {
  private final byte[] key;
  private final String algorithm;

  public SecretKey(byte[] key, String algorithm) {
    this.key = key.clone();
    this.algorithm = algorithm;
  }

  public String getAlgorithm() {
    return algorithm;
  }

  public byte[] getEncoded() {
    return key.clone();
  }

  public String getFormat() {
    return "RAW";
  }
}
