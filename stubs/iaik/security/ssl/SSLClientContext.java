// Stand-in for IAIK's iaik.security.ssl.SSLClientContext: client credentials and a debug stream for
// the JSSE context built by SSLContext.
package iaik.security.ssl;

import java.io.PrintStream;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public class SSLClientContext extends SSLContext {
  public SSLClientContext() {
  }

  public void addClientCredentials(X509Certificate[] chain, PrivateKey key) {
    addCredentials(chain, key);
  }

  public void setDebugStream(PrintStream ps) {
    debug = ps;
  }
}
