// Stand-in for IAIK's iaik.security.ssl.SSLSocket: a java.net.Socket that hands every call on to a
// JSSE javax.net.ssl.SSLSocket (client side: connected and handshaken in the constructor).
package iaik.security.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

public class SSLSocket extends Socket {
  private javax.net.ssl.SSLSocket s;

  public SSLSocket(String host, int port, SSLContext ctx) throws IOException {
    this(ctx, (javax.net.ssl.SSLSocket) ctx.getJSSEContext().getSocketFactory().createSocket(host, port));
    try {
      s.startHandshake();
    } catch (IOException e) {
      s.close();
      throw e;
    }
  }

  SSLSocket(SSLContext ctx, javax.net.ssl.SSLSocket s) {
    this.s = s;
    // TLS 1.2 and below, as IAIK's library spoke: no TLS 1.3, whose session tickets, left unread by a
    // sender that closes at once, turn its close into a reset that loses the tail of the data
    s.setEnabledProtocols(new String[] { "TLSv1.2", "TLSv1.1", "TLSv1" });
    final java.io.PrintStream debug = ctx.debug;
    if (debug != null)
      s.addHandshakeCompletedListener(new HandshakeCompletedListener() {
        public void handshakeCompleted(HandshakeCompletedEvent e) {
          debug.println("SSL handshake with " + e.getSocket().getInetAddress() + ":" + e.getSocket().getPort()
              + " done: " + e.getSession().getProtocol() + " " + e.getCipherSuite());
        }
      });
  }

  public X509Certificate[] getPeerCertificateChain() {
    try {
      Certificate[] c = s.getSession().getPeerCertificates();
      X509Certificate[] res = new X509Certificate[c.length];
      System.arraycopy(c, 0, res, 0, c.length);
      return res;
    } catch (IOException e) {
      return null;
    }
  }

  private PushbackInputStream in;

  // JSSE's available() counts only bytes of records already read, a socket's counts what has
  // arrived: look ahead one byte (this also runs the handshake) without waiting for more.
  public synchronized InputStream getInputStream() throws IOException {
    if (in == null)
      in = new PushbackInputStream(s.getInputStream()) {
        public int available() throws IOException {
          if (super.available() > 0)
            return super.available();
          int timeout = s.getSoTimeout();
          try {
            s.setSoTimeout(1);
            int b = read();
            if (b != -1)
              unread(b);
          } catch (SocketTimeoutException e) {
          } finally {
            s.setSoTimeout(timeout);
          }
          return super.available();
        }
      };
    return in;
  }
  public OutputStream getOutputStream() throws IOException { return s.getOutputStream(); }
  public void setSoTimeout(int t) throws SocketException { s.setSoTimeout(t); }
  public int getSoTimeout() throws SocketException { return s.getSoTimeout(); }
  public void close() throws IOException { s.close(); }
  public boolean isClosed() { return s.isClosed(); }
  public boolean isConnected() { return s.isConnected(); }
  public InetAddress getInetAddress() { return s.getInetAddress(); }
  public int getPort() { return s.getPort(); }
  public int getLocalPort() { return s.getLocalPort(); }
  public String toString() { return s.toString(); }
}
