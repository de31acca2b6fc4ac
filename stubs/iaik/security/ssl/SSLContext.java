// Stand-in for IAIK's iaik.security.ssl.SSLContext: keeps the credentials added by the client and
// server contexts and builds a JSSE javax.net.ssl.SSLContext ("TLS") from them. The peer's chain is
// accepted as is: the callers check it themselves.
package iaik.security.ssl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedTrustManager;

public class SSLContext {
  private static final char[] PASS = "iaik".toCharArray();
  private KeyStore keys;
  private javax.net.ssl.SSLContext jsse;
  PrintStream debug;

  void addCredentials(X509Certificate[] chain, PrivateKey key) {
    try {
      if (keys == null) {
        keys = KeyStore.getInstance("PKCS12", "SUN");
        keys.load(null, null);
      }
      // JDK copies of the certificates, so JSSE works on its own classes
      CertificateFactory cf = CertificateFactory.getInstance("X.509", "SUN");
      Certificate[] jdkChain = new Certificate[chain.length];
      for (int i = 0; i < chain.length; i++)
        jdkChain[i] = cf.generateCertificate(new ByteArrayInputStream(chain[i].getEncoded()));
      keys.setKeyEntry("key" + keys.size(), key, PASS, jdkChain);
      jsse = null;
    } catch (Exception e) {
      throw new IllegalArgumentException("Cannot use credentials: " + e, e);
    }
  }

  synchronized javax.net.ssl.SSLContext getJSSEContext() throws IOException {
    if (jsse == null) {
      try {
        KeyManager[] km = null;
        if (keys != null) {
          KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
          kmf.init(keys, PASS);
          km = kmf.getKeyManagers();
        }
        jsse = javax.net.ssl.SSLContext.getInstance("TLS");
        jsse.init(km, new TrustManager[] { new AcceptAll() }, null);
      } catch (Exception e) {
        throw new IOException("Cannot create SSL context: " + e, e);
      }
    }
    return jsse;
  }

  private static class AcceptAll extends X509ExtendedTrustManager {
    public void checkClientTrusted(X509Certificate[] c, String a) {}
    public void checkServerTrusted(X509Certificate[] c, String a) {}
    public void checkClientTrusted(X509Certificate[] c, String a, Socket s) {}
    public void checkServerTrusted(X509Certificate[] c, String a, Socket s) {}
    public void checkClientTrusted(X509Certificate[] c, String a, SSLEngine e) {}
    public void checkServerTrusted(X509Certificate[] c, String a, SSLEngine e) {}
    public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
  }
}
