// Stand-in for IAIK's iaik.utils.StreamCopier: copies an InputStream to an OutputStream until end of input.
package iaik.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCopier {
  private final InputStream in;
  private final OutputStream out;

  public StreamCopier(InputStream in, OutputStream out) {
    this.in = in;
    this.out = out;
  }

  public void copyStream() throws IOException {
    byte[] buf = new byte[8192];
    int n;
    while ((n = in.read(buf)) >= 0)
      out.write(buf, 0, n);
    out.flush();
  }
}
