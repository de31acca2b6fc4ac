// Stand-in for IAIK's iaik.pkcs.pkcs10.CertificateRequest: a PKCS#10 certification request built and signed with
// BouncyCastle's PKCS10CertificationRequestBuilder, or read (DER or PEM) with PKCS10CertificationRequest.
package iaik.pkcs.pkcs10;

import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Name;
import iaik.pkcs.PKCSParsingException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.util.Base64;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;

public class CertificateRequest {

  private SubjectPublicKeyInfo publicKey;
  private Name subject;
  private PKCS10CertificationRequest request;

  /** Reads a DER request, or a PEM one ("-----BEGIN ... REQUEST-----"). */
  public CertificateRequest(InputStream in) throws IOException, PKCSParsingException {
    byte[] b = in.readAllBytes();
    String s = new String(b, "ISO-8859-1");
    try {
      if (s.startsWith("-----BEGIN"))
        b = Base64.getMimeDecoder().decode(s.substring(s.indexOf('\n') + 1, s.indexOf("-----END")));
      request = new PKCS10CertificationRequest(b);
    } catch (IOException | IllegalArgumentException e) {
      throw new PKCSParsingException("Unable to read the certificate request: " + e.getMessage());
    }
  }

  public CertificateRequest(PublicKey key, Name subject) throws InvalidKeyException {
    try {
      this.publicKey = SubjectPublicKeyInfo.getInstance(key.getEncoded());
    } catch (RuntimeException e) {
      throw new InvalidKeyException("Unusable public key: " + e.getMessage());
    }
    this.subject = subject;
  }

  public void sign(AlgorithmID alg, PrivateKey key) throws SignatureException, InvalidKeyException, NoSuchAlgorithmException {
    try {
      request = new PKCS10CertificationRequestBuilder(X500Name.getInstance(subject.getEncoded()),
          publicKey).build(new JcaContentSignerBuilder(alg.getImplementationName()).build(key));
    } catch (OperatorCreationException e) {
      throw new SignatureException("Unable to sign the certificate request: " + e.getMessage(), e);
    }
  }

  public byte[] toByteArray() {
    try {
      return request.getEncoded();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public void writeTo(OutputStream os) throws IOException { os.write(request.getEncoded()); }
}
