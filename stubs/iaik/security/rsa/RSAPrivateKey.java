// Stand-in for IAIK's iaik.security.rsa.RSAPrivateKey: an RSA CRT private key read from PKCS#8
// bytes with BouncyCastle's ASN.1 classes.
package iaik.security.rsa;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

public class RSAPrivateKey implements java.security.interfaces.RSAPrivateCrtKey {
  private final byte[] encoded;
  private final BigInteger n, e, d, p, q, dp, dq, qinv;

  public RSAPrivateKey(byte[] pkcs8) throws InvalidKeyException {
    try {
      PrivateKeyInfo info = PrivateKeyInfo.getInstance(pkcs8);
      org.bouncycastle.asn1.pkcs.RSAPrivateKey k = org.bouncycastle.asn1.pkcs.RSAPrivateKey.getInstance(info.parsePrivateKey());
      n = k.getModulus();
      e = k.getPublicExponent();
      d = k.getPrivateExponent();
      p = k.getPrime1();
      q = k.getPrime2();
      dp = k.getExponent1();
      dq = k.getExponent2();
      qinv = k.getCoefficient();
      encoded = info.getEncoded("DER");
    } catch (Exception ex) {
      throw new InvalidKeyException("Not a PKCS#8 RSA private key: " + ex.getMessage());
    }
  }

  /** The matching public key (modulus and public exponent). */
  public PublicKey getPublicKey() {
    try {
      return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(n, e));
    } catch (java.security.GeneralSecurityException ex) {
      throw new iaik.utils.InternalErrorException(ex);
    }
  }

  public String getAlgorithm() {
    return "RSA";
  }

  public byte[] getEncoded() {
    return encoded.clone();
  }

  public String getFormat() {
    return "PKCS#8";
  }

  public BigInteger getModulus() {
    return n;
  }

  public BigInteger getPrivateExponent() {
    return d;
  }

  public BigInteger getPublicExponent() {
    return e;
  }

  public BigInteger getPrimeP() {
    return p;
  }

  public BigInteger getPrimeQ() {
    return q;
  }

  public BigInteger getPrimeExponentP() {
    return dp;
  }

  public BigInteger getPrimeExponentQ() {
    return dq;
  }

  public BigInteger getCrtCoefficient() {
    return qinv;
  }

  public boolean equals(Object o) {
    return o instanceof java.security.PrivateKey && Arrays.equals(encoded, ((java.security.PrivateKey) o).getEncoded());
  }

  public int hashCode() {
    return Arrays.hashCode(encoded);
  }
}
