// Stand-in for IAIK's iaik.x509.PublicKeyInfo: turns X.509 SubjectPublicKeyInfo bytes into a JCA public key.
package iaik.x509;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class PublicKeyInfo {
  public static PublicKey getPublicKey(byte[] der) throws InvalidKeyException {
    String oid;
    try {
      oid = SubjectPublicKeyInfo.getInstance(der).getAlgorithm().getAlgorithm().getId();
    } catch (Exception e) {
      throw new InvalidKeyException("Not a SubjectPublicKeyInfo: " + e.getMessage());
    }
    String alg = oid.equals("1.2.840.113549.1.1.1") ? "RSA" : oid.equals("1.2.840.10040.4.1") ? "DSA"
        : oid.equals("1.2.840.10045.2.1") ? "EC" : oid;
    try {
      return KeyFactory.getInstance(alg).generatePublic(new X509EncodedKeySpec(der));
    } catch (Exception e) {
      throw new InvalidKeyException("Unsupported public key algorithm " + oid + ": " + e.getMessage());
    }
  }
}
