// Stand-in for IAIK's JCA provider iaik.security.provider.IAIK, named "IAIK": registers KeyStore "IAIKKeyStore"
// (IAIKKeyStore), CertificateFactory "X.509" giving iaik.x509 types (X509CertificateFactory) and KeyPairGenerator
// "RSA"/"DSA" handing on to the JDK (JDKKeyPairGenerator) and KeyGenerator "Rijndael-256" (BouncyCastle's 256-bit AES
// key generator; the cipher is found by its OID, AES-256-CBC). addAsProvider also installs BouncyCastle's provider, for
// the algorithms the JDK lacks (e.g. "Rijndael").
package iaik.security.provider;

import java.security.Provider;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class IAIK extends Provider {

  public IAIK() {
    super("IAIK", "1.0", "IAIK stand-in: IAIKKeyStore, X.509 CertificateFactory, RSA/DSA KeyPairGenerator");
    put("KeyStore.IAIKKeyStore", IAIKKeyStore.class.getName());
    put("CertificateFactory.X.509", X509CertificateFactory.class.getName());
    put("Alg.Alias.CertificateFactory.X509", "X.509");
    put("KeyPairGenerator.RSA", JDKKeyPairGenerator.RSA.class.getName());
    put("KeyPairGenerator.DSA", JDKKeyPairGenerator.DSA.class.getName());
    put("KeyGenerator.Rijndael-256", org.bouncycastle.jcajce.provider.symmetric.AES.KeyGen256.class.getName());
  }

  /**
   * Installs the provider, first in the list when asked (then CertificateFactory.getInstance("X.509"), which also
   * rebuilds deserialised certificates, gives iaik.x509 types), else last; BouncyCastle's provider goes last.
   */
  public static void addAsProvider(boolean first) {
    Security.removeProvider("IAIK");
    if (first) Security.insertProviderAt(new IAIK(), 1);
    else Security.addProvider(new IAIK());
    if (Security.getProvider("BC") == null) Security.addProvider(new BouncyCastleProvider());
  }
}
