// Stand-in for IAIK's iaik.protocol.https.HttpsURLStreamHandlerFactory: a handler for "https" that
// opens the IAIK-style HttpsURLConnection; null for every other protocol, so the JDK keeps its own.
package iaik.protocol.https;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class HttpsURLStreamHandlerFactory implements URLStreamHandlerFactory {
  public HttpsURLStreamHandlerFactory() {
  }

  public URLStreamHandler createURLStreamHandler(String protocol) {
    if (!"https".equalsIgnoreCase(protocol))
      return null;
    return new URLStreamHandler() {
      protected URLConnection openConnection(URL u) {
        return new HttpsURLConnection(u);
      }

      protected int getDefaultPort() {
        return 443;
      }
    };
  }
}
