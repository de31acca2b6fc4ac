// Stand-in for the X.509 CertificateFactory of IAIK's provider: reads with the JDK's own X.509 factory and gives
// iaik.x509.X509Certificate / iaik.x509.X509CRL; certificate paths are the JDK's.
package iaik.security.provider;

import java.io.IOException;
import java.io.InputStream;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateFactorySpi;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class X509CertificateFactory extends CertificateFactorySpi {

  /**
   * Collections of certificates and CRLs, and certificate paths, are parsed by the SUN provider's
   * X.509 factory, or by BouncyCastle's if SUN is absent. IAIK's real factory parses them itself.
   */
  private static CertificateFactory jdk() throws CertificateException {
    Provider p = Security.getProvider("SUN");
    return p != null ? CertificateFactory.getInstance("X.509", p) : CertificateFactory.getInstance("X.509", new BouncyCastleProvider());
  }

  public Certificate engineGenerateCertificate(InputStream in) throws CertificateException {
    try {
      return new iaik.x509.X509Certificate(in);
    } catch (IOException e) {
      throw new CertificateException(e.getMessage(), e);
    }
  }

  public Collection engineGenerateCertificates(InputStream in) throws CertificateException {
    List l = new ArrayList();
    for (Iterator it = jdk().generateCertificates(in).iterator(); it.hasNext(); )
      l.add(new iaik.x509.X509Certificate(((Certificate) it.next()).getEncoded()));
    return l;
  }

  public CRL engineGenerateCRL(InputStream in) throws CRLException {
    try {
      return new iaik.x509.X509CRL(in);
    } catch (IOException e) {
      throw new CRLException(e.getMessage(), e);
    }
  }

  public Collection engineGenerateCRLs(InputStream in) throws CRLException {
    try {
      List l = new ArrayList();
      for (Iterator it = jdk().generateCRLs(in).iterator(); it.hasNext(); )
        l.add(new iaik.x509.X509CRL(((java.security.cert.X509CRL) it.next()).getEncoded()));
      return l;
    } catch (CertificateException e) {
      throw new CRLException(e.getMessage(), e);
    }
  }

  public CertPath engineGenerateCertPath(InputStream in) throws CertificateException { return jdk().generateCertPath(in); }

  public CertPath engineGenerateCertPath(InputStream in, String encoding) throws CertificateException {
    return jdk().generateCertPath(in, encoding);
  }

  public CertPath engineGenerateCertPath(List certificates) throws CertificateException { return jdk().generateCertPath(certificates); }

  public Iterator engineGetCertPathEncodings() {
    try {
      return jdk().getCertPathEncodings();
    } catch (CertificateException e) {
      throw new IllegalStateException(e);
    }
  }
}
