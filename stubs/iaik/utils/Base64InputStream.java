// Stand-in for IAIK's iaik.utils.Base64InputStream: decodes Base64 text read from the wrapped stream.
// Whitespace is skipped; the data ends at '=' padding, at the end of input, or at any other character
// outside the Base64 alphabet (e.g. the "--" of a MIME boundary).
package iaik.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Base64InputStream extends FilterInputStream {
  private final byte[] out = new byte[3];
  private int outPos, outLen;
  private boolean eof;

  public Base64InputStream(InputStream in) {
    super(in);
  }

  private static int value(int c) {
    if (c >= 'A' && c <= 'Z') return c - 'A';
    if (c >= 'a' && c <= 'z') return c - 'a' + 26;
    if (c >= '0' && c <= '9') return c - '0' + 52;
    if (c == '+') return 62;
    if (c == '/') return 63;
    return -1;
  }

  private void fill() throws IOException {
    outPos = outLen = 0;
    int acc = 0, n = 0;
    while (n < 4 && !eof) {
      int c = in.read();
      if (c == ' ' || c == '\t' || c == '\r' || c == '\n')
        continue;
      int v = value(c);
      if (v < 0) {
        eof = true;
        break;
      }
      acc = (acc << 6) | v;
      n++;
    }
    if (n == 4) {
      out[0] = (byte) (acc >> 16);
      out[1] = (byte) (acc >> 8);
      out[2] = (byte) acc;
      outLen = 3;
    } else if (n == 3) {
      out[0] = (byte) (acc >> 10);
      out[1] = (byte) (acc >> 2);
      outLen = 2;
    } else if (n == 2) {
      out[0] = (byte) (acc >> 4);
      outLen = 1;
    }
  }

  public int read() throws IOException {
    if (outPos == outLen) {
      if (eof)
        return -1;
      fill();
      if (outLen == 0)
        return -1;
    }
    return out[outPos++] & 0xff;
  }

  public int read(byte[] b, int off, int len) throws IOException {
    int i = 0;
    for (; i < len; i++) {
      int c = read();
      if (c < 0)
        break;
      b[off + i] = (byte) c;
    }
    return i == 0 && len > 0 ? -1 : i;
  }

  public long skip(long n) throws IOException {
    long s = 0;
    while (s < n && read() >= 0)
      s++;
    return s;
  }

  public int available() {
    return outLen - outPos;
  }

  public boolean markSupported() {
    return false;
  }
}
