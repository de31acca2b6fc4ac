// Stand-in for IAIK's iaik.security.ssl.SSLServerSocket: a plain listening socket whose accepted
// connections are wrapped as JSSE server-side sockets (handshake on first use) inside the IAIK-style
// SSLSocket.
package iaik.security.ssl;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

public class SSLServerSocket extends ServerSocket {
  private SSLServerContext ctx;
  private SSLSocketFactory factory;

  public SSLServerSocket(int port, SSLServerContext ctx) throws IOException {
    super(port);
    this.ctx = ctx;
    factory = ctx.getJSSEContext().getSocketFactory();
  }

  public Socket accept() throws IOException {
    Socket plain = super.accept();
    javax.net.ssl.SSLSocket s = (javax.net.ssl.SSLSocket) factory.createSocket(plain,
        plain.getInetAddress().getHostAddress(), plain.getPort(), true);
    s.setUseClientMode(false);
    return new SSLSocket(ctx, s);
  }
}
