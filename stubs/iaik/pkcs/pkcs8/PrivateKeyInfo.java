// Stand-in for IAIK's iaik.pkcs.pkcs8.PrivateKeyInfo: turns PKCS#8 bytes into a private key;
// RSA and DSA keys come back as iaik.security.rsa.RSAPrivateKey / iaik.security.dsa.DSAPrivateKey.
package iaik.pkcs.pkcs8;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public class PrivateKeyInfo {
  public static PrivateKey getPrivateKey(byte[] der) throws InvalidKeyException {
    String oid;
    try {
      oid = org.bouncycastle.asn1.pkcs.PrivateKeyInfo.getInstance(der).getPrivateKeyAlgorithm().getAlgorithm().getId();
    } catch (Exception e) {
      throw new InvalidKeyException("Not a PKCS#8 private key: " + e.getMessage());
    }
    if (oid.equals("1.2.840.113549.1.1.1"))
      return new iaik.security.rsa.RSAPrivateKey(der);
    if (oid.equals("1.2.840.10040.4.1"))
      return new iaik.security.dsa.DSAPrivateKey(der);
    try {
      return KeyFactory.getInstance(oid).generatePrivate(new PKCS8EncodedKeySpec(der));
    } catch (Exception e) {
      throw new InvalidKeyException("Unsupported private key algorithm " + oid);
    }
  }
}
