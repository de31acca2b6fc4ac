// Stand-in for IAIK's iaik.utils.LineInputStream: reads lines ended by CRLF or LF (a lone CR stays in
// the line). It reads byte by byte and never ahead of the line (one byte after a lone CR is held back
// and returned by the next read), so callers can go on reading the underlying stream.
package iaik.utils;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LineInputStream extends FilterInputStream {
  private static final byte[] NONE = new byte[0];
  private int held = -1;
  private byte[] line;
  private byte[] delimiter = NONE;

  public LineInputStream(InputStream in) {
    super(in);
  }

  /** The next line without its delimiter, or null at the end of the stream. */
  public String readLine() throws IOException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    int b;
    delimiter = NONE;
    boolean any = false;
    while ((b = read()) >= 0) {
      any = true;
      if (b == 10) {
        delimiter = new byte[] { 10 };
        break;
      }
      if (b == 13) {
        int next = read();
        if (next == 10) {
          delimiter = new byte[] { 13, 10 };
          break;
        }
        held = next;
      }
      buf.write(b);
    }
    if (!any) {
      line = null;
      return null;
    }
    line = buf.toByteArray();
    return Util.toASCIIString(line, 0, line.length);
  }

  /** The bytes of the line last read (without delimiter). */
  public byte[] getBuffer() {
    return line == null ? NONE : line.clone();
  }

  /** The delimiter bytes ending the line last read (empty at the end of the stream). */
  public byte[] getLineDelimiter() {
    return delimiter.clone();
  }

  public int read() throws IOException {
    if (held >= 0) {
      int b = held;
      held = -1;
      return b;
    }
    return in.read();
  }

  public int read(byte[] b, int off, int len) throws IOException {
    if (len == 0)
      return 0;
    if (held >= 0) {
      b[off] = (byte) read();
      return 1;
    }
    return in.read(b, off, len);
  }

  public int available() throws IOException {
    return in.available() + (held >= 0 ? 1 : 0);
  }

  public boolean markSupported() {
    return false;
  }
}
