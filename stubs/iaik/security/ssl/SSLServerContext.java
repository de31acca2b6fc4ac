// Stand-in for IAIK's iaik.security.ssl.SSLServerContext: server credentials for the JSSE context
// built by SSLContext.
package iaik.security.ssl;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class SSLServerContext extends SSLContext {
  public SSLServerContext() {
  }

  public void addServerCredentials(X509Certificate[] chain, PrivateKey key) {
    addCredentials(chain, key);
  }
}
