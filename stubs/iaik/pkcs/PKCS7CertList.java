// Stand-in for IAIK's iaik.pkcs.PKCS7CertList: the certificates of a PKCS#7 certificate list (.p7b, DER or PEM),
// read by the JDK's X.509 CertificateFactory and given as iaik.x509.X509Certificate.
package iaik.pkcs;

import iaik.x509.X509Certificate;

import java.io.IOException;
import java.io.InputStream;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collection;
import java.util.Iterator;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class PKCS7CertList {

  private X509Certificate[] certs;

  public PKCS7CertList(InputStream in) throws IOException, PKCSParsingException {
    try {
      Provider sun = Security.getProvider("SUN");
      CertificateFactory cf = sun != null ? CertificateFactory.getInstance("X.509", sun) : CertificateFactory.getInstance("X.509", new BouncyCastleProvider());
      Collection c = cf.generateCertificates(in);
      certs = new X509Certificate[c.size()];
      int i = 0;
      for (Iterator it = c.iterator(); it.hasNext(); ) certs[i++] = new X509Certificate(((Certificate) it.next()).getEncoded());
    } catch (CertificateException e) {
      throw new PKCSParsingException("Unable to read the PKCS#7 certificate list: " + e.getMessage());
    }
  }

  public X509Certificate[] getCertificateList() { return certs; }
}
