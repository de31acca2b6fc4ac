// Stand-in for IAIK's iaik.asn1.DerInputStream: a sequential BER/DER reader. readSequence() and
// readContextSpecific() consume only the tag and length and return a child reader bounded to that
// element on the same underlying stream; the parent may go on reading (into the child's content).
package iaik.asn1;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DerInputStream extends FilterInputStream {

  /** The shared underlying stream with its read position and a one-byte look-ahead. */
  private static class Source {
    final InputStream in;
    long pos;
    int peeked = -2;

    Source(InputStream in) {
      this.in = in;
    }

    int peek() throws IOException {
      if (peeked == -2)
        peeked = in.read();
      return peeked;
    }

    int read() throws IOException {
      int b = peek();
      peeked = -2;
      if (b >= 0)
        pos++;
      return b;
    }

    int read(byte[] buf, int off, int len) throws IOException {
      if (len == 0)
        return 0;
      if (peeked != -2) {
        int b = read();
        if (b < 0)
          return -1;
        buf[off] = (byte) b;
        return 1;
      }
      int n = in.read(buf, off, len);
      if (n > 0)
        pos += n;
      return n;
    }
  }

  private final Source src;
  /** End position of this element's content, or -1 when unbounded (top level or indefinite length). */
  private final long end;

  public DerInputStream(InputStream in) {
    this(new Source(in), -1);
  }

  private DerInputStream(Source src, long end) {
    super(src.in);
    this.src = src;
    this.end = end;
  }

  private long remaining() {
    return end < 0 ? Long.MAX_VALUE : end - src.pos;
  }

  private int readByte() throws IOException {
    if (remaining() <= 0)
      throw new EOFException("End of ASN.1 element");
    int b = src.read();
    if (b < 0)
      throw new EOFException("Unexpected end of ASN.1 data");
    return b;
  }

  /** Reads a tag byte (tag numbers below 31) and returns it. */
  private int readTag() throws IOException {
    int t = readByte();
    if ((t & 0x1f) == 0x1f)
      throw new IOException("High tag numbers not supported");
    return t;
  }

  /** Reads a length; -1 for indefinite. */
  private long readLength() throws IOException {
    int l = readByte();
    if (l < 0x80)
      return l;
    if (l == 0x80)
      return -1;
    int n = l & 0x7f;
    if (n > 8)
      throw new IOException("Length too long");
    long len = 0;
    for (int i = 0; i < n; i++)
      len = (len << 8) | readByte();
    return len;
  }

  private DerInputStream child(long len) {
    return new DerInputStream(src, len < 0 ? end : src.pos + len);
  }

  private byte[] readContent(long len) throws IOException {
    if (len < 0 || len > remaining())
      throw new IOException("Bad length " + len);
    byte[] b = new byte[(int) len];
    for (int off = 0; off < b.length;) {
      int n = src.read(b, off, b.length - off);
      if (n < 0)
        throw new EOFException("Unexpected end of ASN.1 data");
      off += n;
    }
    return b;
  }

  private byte[] readPrimitive(int expectedTag, String what) throws IOException {
    int t = readTag();
    if (t != expectedTag)
      throw new IOException(what + " expected, found tag 0x" + Integer.toHexString(t));
    return readContent(readLength());
  }

  public DerInputStream readSequence() throws IOException {
    int t = readTag();
    if (t != 0x30)
      throw new IOException("SEQUENCE expected, found tag 0x" + Integer.toHexString(t));
    return child(readLength());
  }

  public DerInputStream readContextSpecific() throws IOException {
    int t = readTag();
    if ((t & 0xc0) != 0x80)
      throw new IOException("Context-specific tag expected, found tag 0x" + Integer.toHexString(t));
    return child(readLength());
  }

  public ObjectID readObjectID() throws IOException {
    ObjectID o = new ObjectID();
    try {
      o.decodeContent(readPrimitive(0x06, "OBJECT IDENTIFIER"));
    } catch (CodingException e) {
      throw new IOException(e.getMessage());
    }
    return new ObjectID(o.getID());
  }

  public BigInteger readInteger() throws IOException {
    byte[] c = readPrimitive(0x02, "INTEGER");
    if (c.length == 0)
      throw new IOException("Empty INTEGER");
    return new BigInteger(c);
  }

  public void readNull() throws IOException {
    if (readPrimitive(0x05, "NULL").length != 0)
      throw new IOException("NULL with content");
  }

  /** The content of an OCTET STRING, primitive or (BER) constructed, as a stream. */
  public InputStream readOctetString() throws IOException {
    int t = readTag();
    if ((t & 0xdf) != 0x04)
      throw new IOException("OCTET STRING expected, found tag 0x" + Integer.toHexString(t));
    long len = readLength();
    if ((t & 0x20) == 0)
      return new java.io.ByteArrayInputStream(readContent(len));
    return new SegmentStream(child(len), len < 0);
  }

  public boolean nextIsConstructed() throws IOException {
    if (remaining() <= 0)
      return false;
    int b = src.peek();
    return b >= 0 && (b & 0x20) != 0;
  }

  /** Reads the raw bytes of this element's content (bounded; unbounded readers read to the end). */
  public int read() throws IOException {
    if (remaining() <= 0)
      return -1;
    return src.read();
  }

  public int read(byte[] b, int off, int len) throws IOException {
    long r = remaining();
    if (r <= 0)
      return len == 0 ? 0 : -1;
    return src.read(b, off, (int) Math.min(len, r));
  }

  public long skip(long n) throws IOException {
    long s = 0;
    while (s < n && read() >= 0)
      s++;
    return s;
  }

  public int available() throws IOException {
    return (int) Math.min(src.in.available() + (src.peeked >= 0 ? 1 : 0), remaining());
  }

  public boolean markSupported() {
    return false;
  }

  /** Concatenates the primitive segments of a constructed OCTET STRING. */
  private static class SegmentStream extends InputStream {
    private final DerInputStream outer;
    private final boolean indefinite;
    private InputStream seg;
    private boolean done;

    SegmentStream(DerInputStream outer, boolean indefinite) {
      this.outer = outer;
      this.indefinite = indefinite;
    }

    public int read() throws IOException {
      byte[] one = new byte[1];
      int n = read(one, 0, 1);
      return n < 0 ? -1 : one[0] & 0xff;
    }

    public int read(byte[] b, int off, int len) throws IOException {
      if (len == 0)
        return 0;
      while (!done) {
        if (seg == null) {
          if (outer.remaining() <= 0 || indefinite && outer.src.peek() == 0) {
            if (indefinite) {
              outer.readByte();
              outer.readByte();
            }
            done = true;
            break;
          }
          seg = outer.readOctetString();
        }
        int n = seg.read(b, off, len);
        if (n > 0)
          return n;
        seg = null;
      }
      return -1;
    }
  }
}
