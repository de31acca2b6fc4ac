// Stand-in for IAIK's iaik.utils.LineOutputStream: writes text lines ending in CRLF (chars as ISO-8859-1 bytes).
package iaik.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LineOutputStream extends FilterOutputStream {
  private static final byte[] CRLF = { 13, 10 };

  public LineOutputStream(OutputStream out) {
    super(out);
  }

  public void write(byte[] b, int off, int len) throws IOException {
    out.write(b, off, len);
  }

  public void print(String s) throws IOException {
    out.write(s.getBytes(StandardCharsets.ISO_8859_1));
  }

  public void println() throws IOException {
    out.write(CRLF);
  }

  public void println(String s) throws IOException {
    print(s);
    println();
  }
}
