// Stand-in for IAIK's iaik.protocol.https.HttpsURLConnection: HTTP/1.1 over the IAIK-style SSLSocket
// (JSSE). The request body is buffered and sent with its Content-Length when the response is first
// asked for; the response is read whole (Content-Length, chunked, or up to the end of the stream).
package iaik.protocol.https;

import iaik.security.ssl.SSLClientContext;
import iaik.security.ssl.SSLSocket;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpsURLConnection extends java.net.HttpURLConnection {
  private SSLClientContext context;
  private SSLSocket socket;
  private Map<String, List<String>> request;
  private ByteArrayOutputStream body = new ByteArrayOutputStream();
  private String statusLine;
  private List<String[]> headers = new ArrayList<String[]>();
  private byte[] content;
  private IOException failure;

  protected HttpsURLConnection(URL u) {
    super(u);
  }

  public void setSSLContext(SSLClientContext ctx) {
    context = ctx;
  }

  public SSLSocket getSSLSocket() throws IOException {
    return socket;
  }

  public void connect() throws IOException {
    if (connected)
      return;
    request = getRequestProperties();
    // Only the read timeout reaches the socket. A connect timeout set through setConnectTimeout,
    // which URLConnection applies to opening the connection, is ignored here.
    socket = new SSLSocket(url.getHost(), url.getPort() == -1 ? 443 : url.getPort(),
        context == null ? new SSLClientContext() : context);
    if (getReadTimeout() > 0)
      socket.setSoTimeout(getReadTimeout());
    connected = true;
  }

  public void disconnect() {
    try {
      if (socket != null)
        socket.close();
    } catch (IOException e) {
    }
  }

  public boolean usingProxy() {
    return false;
  }

  public OutputStream getOutputStream() throws IOException {
    connect();
    return body;
  }

  public InputStream getInputStream() throws IOException {
    exchange();
    if (responseCode >= 400)
      throw new IOException("Server returned HTTP response code: " + responseCode + " for URL: " + url);
    return new ByteArrayInputStream(content);
  }

  public InputStream getErrorStream() {
    return responseCode >= 400 ? new ByteArrayInputStream(content) : null;
  }

  public String getHeaderField(int n) {
    if (!answered())
      return null;
    if (n == 0)
      return statusLine;
    return n <= headers.size() ? headers.get(n - 1)[1] : null;
  }

  public String getHeaderFieldKey(int n) {
    if (!answered() || n == 0 || n > headers.size())
      return null;
    return headers.get(n - 1)[0];
  }

  public String getHeaderField(String name) {
    String res = null;
    if (answered())
      for (String[] h : headers)
        if (h[0].equalsIgnoreCase(name))
          res = h[1];
    return res;
  }

  private boolean answered() {
    try {
      exchange();
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  // sends the request once and reads the whole response
  private synchronized void exchange() throws IOException {
    if (failure != null)
      throw failure;
    if (statusLine != null)
      return;
    try {
      connect();
      StringBuffer sb = new StringBuffer();
      String file = url.getFile().length() == 0 ? "/" : url.getFile();
      sb.append(method).append(' ').append(file).append(" HTTP/1.1\r\n");
      sb.append("Host: ").append(url.getHost()).append(url.getPort() == -1 ? "" : ":" + url.getPort()).append("\r\n");
      for (Iterator<Map.Entry<String, List<String>>> it = request.entrySet().iterator(); it.hasNext();) {
        Map.Entry<String, List<String>> e = it.next();
        if (e.getKey() == null || e.getKey().equalsIgnoreCase("Content-Length") || e.getKey().equalsIgnoreCase("Host"))
          continue;
        for (String v : e.getValue())
          sb.append(e.getKey()).append(": ").append(v).append("\r\n");
      }
      if (body.size() > 0 || method.equals("POST") || method.equals("PUT"))
        sb.append("Content-Length: ").append(body.size()).append("\r\n");
      sb.append("\r\n");
      OutputStream os = socket.getOutputStream();
      os.write(sb.toString().getBytes("ISO-8859-1"));
      body.writeTo(os);
      os.flush();

      InputStream in = new BufferedInputStream(socket.getInputStream());
      String line;
      do
        statusLine = readLine(in);
      while (statusLine != null && statusLine.length() == 0);
      if (statusLine == null || !statusLine.startsWith("HTTP/"))
        throw new IOException("Invalid HTTP response: " + statusLine);
      String[] parts = statusLine.split(" ", 3);
      // Redirects are never followed in this stub, whatever setInstanceFollowRedirects says.
      // HttpURLConnection follows them by default, but here a 3xx reply comes back as is, with its
      // own code and content.
      responseCode = Integer.parseInt(parts[1].trim());
      responseMessage = parts.length > 2 ? parts[2] : "";
      while ((line = readLine(in)) != null && line.length() > 0) {
        if ((line.startsWith(" ") || line.startsWith("\t")) && headers.size() > 0) {
          String[] last = headers.get(headers.size() - 1);
          last[1] = last[1] + " " + line.trim();
        } else if (line.indexOf(':') > 0)
          headers.add(new String[] { line.substring(0, line.indexOf(':')).trim(), line.substring(line.indexOf(':') + 1).trim() });
      }
      ByteArrayOutputStream res = new ByteArrayOutputStream();
      String te = getHeaderField("Transfer-Encoding");
      String cl = getHeaderField("Content-Length");
      if (method.equals("HEAD") || responseCode == 204 || responseCode == 304 || responseCode / 100 == 1)
        ;
      else if (te != null && te.equalsIgnoreCase("chunked")) {
        int size;
        while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
          copy(in, res, size);
          readLine(in);
        }
        while ((line = readLine(in)) != null && line.length() > 0)
          ;
      } else if (cl != null)
        copy(in, res, Long.parseLong(cl.trim()));
      else
        copy(in, res, -1);
      content = res.toByteArray();
    } catch (IOException e) {
      failure = e;
      throw e;
    } catch (RuntimeException e) {
      failure = new IOException("Invalid HTTP response: " + e, e);
      throw failure;
    }
  }

  // copies count bytes, or up to the end of the stream when count is -1
  private static void copy(InputStream in, OutputStream out, long count) throws IOException {
    byte[] buf = new byte[8192];
    int n;
    while (count != 0 && (n = in.read(buf, 0, count < 0 ? buf.length : (int) Math.min(buf.length, count))) != -1) {
      out.write(buf, 0, n);
      if (count > 0)
        count -= n;
    }
    if (count > 0)
      throw new IOException("Connection closed before the end of the response");
  }

  private static String readLine(InputStream in) throws IOException {
    StringBuffer sb = new StringBuffer();
    int c;
    while ((c = in.read()) != -1 && c != '\n')
      if (c != '\r')
        sb.append((char) c);
    return c == -1 && sb.length() == 0 ? null : sb.toString();
  }
}
