// Stand-in for the RSA and DSA key pair generators of IAIK's provider: hands on to the first other installed
// provider offering the algorithm (the JDK's), and gives the private key as an iaik.security.rsa/dsa type.
package iaik.security.provider;

import iaik.pkcs.pkcs8.PrivateKeyInfo;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;

public class JDKKeyPairGenerator extends KeyPairGeneratorSpi {

  private final String algorithm;
  private KeyPairGenerator generator;

  JDKKeyPairGenerator(String algorithm) { this.algorithm = algorithm; }

  private KeyPairGenerator generator() {
    if (generator == null) {
      Provider[] p = Security.getProviders("KeyPairGenerator." + algorithm);
      for (int i = 0; p != null && i < p.length && generator == null; i++) {
        try {
          if (!p[i].getName().equals("IAIK")) generator = KeyPairGenerator.getInstance(algorithm, p[i]);
        } catch (NoSuchAlgorithmException e) {
          // try the next provider
        }
      }
      // Throws when no provider other than IAIK offers the algorithm, whereas IAIK's real provider
      // has its own RSA and DSA key pair generators and needs no other provider.
      if (generator == null) throw new ProviderException("No other provider offers KeyPairGenerator " + algorithm);
    }
    return generator;
  }

  public void initialize(int keysize, SecureRandom random) { generator().initialize(keysize, random); }

  public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
    generator().initialize(params, random);
  }

  public KeyPair generateKeyPair() {
    KeyPair kp = generator().generateKeyPair();
    try {
      return new KeyPair(kp.getPublic(), PrivateKeyInfo.getPrivateKey(kp.getPrivate().getEncoded()));
    } catch (InvalidKeyException e) {
      throw new ProviderException(e);
    }
  }

  public static class RSA extends JDKKeyPairGenerator {
    public RSA() { super("RSA"); }
  }

  public static class DSA extends JDKKeyPairGenerator {
    public DSA() { super("DSA"); }
  }
}
