// Stand-in for IAIK's iaik.security.dsa.DSAPrivateKey: a DSA private key read from PKCS#8 bytes
// with BouncyCastle's ASN.1 classes.
package iaik.security.dsa;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.interfaces.DSAParams;
import java.security.spec.DSAParameterSpec;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.DSAParameter;

public class DSAPrivateKey implements java.security.interfaces.DSAPrivateKey {
  private final byte[] encoded;
  private final BigInteger x;
  private final DSAParameterSpec params;

  public DSAPrivateKey(byte[] pkcs8) throws InvalidKeyException {
    try {
      PrivateKeyInfo info = PrivateKeyInfo.getInstance(pkcs8);
      DSAParameter prm = DSAParameter.getInstance(info.getPrivateKeyAlgorithm().getParameters());
      params = new DSAParameterSpec(prm.getP(), prm.getQ(), prm.getG());
      x = ASN1Integer.getInstance(info.parsePrivateKey()).getValue();
      encoded = info.getEncoded("DER");
    } catch (Exception ex) {
      throw new InvalidKeyException("Not a PKCS#8 DSA private key: " + ex.getMessage());
    }
  }

  public String getAlgorithm() {
    return "DSA";
  }

  public byte[] getEncoded() {
    return encoded.clone();
  }

  public String getFormat() {
    return "PKCS#8";
  }

  public DSAParams getParams() {
    return params;
  }

  public BigInteger getX() {
    return x;
  }

  public boolean equals(Object o) {
    return o instanceof java.security.PrivateKey && Arrays.equals(encoded, ((java.security.PrivateKey) o).getEncoded());
  }

  public int hashCode() {
    return Arrays.hashCode(encoded);
  }
}
