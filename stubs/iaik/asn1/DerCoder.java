// Stand-in for IAIK's iaik.asn1.DerCoder: DER encoder and BER/DER decoder for the iaik.asn1 value tree.
package iaik.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class DerCoder {

  public static ASN1Object decode(byte[] der) throws CodingException {
    if (der == null)
      throw new CodingException("No data");
    int[] pos = { 0 };
    try {
      return decode(der, pos, der.length);
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new CodingException("Truncated ASN.1 data");
    }
  }

  public static byte[] encode(ASN1Object o) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      encode(o, out);
    } catch (CodingException e) {
      throw new IllegalArgumentException(e.getMessage());
    }
    return out.toByteArray();
  }

  public static void encodeTo(ASN1Object o, OutputStream os) throws IOException {
    try {
      os.write(encode(o));
    } catch (IllegalArgumentException e) {
      throw new IOException(e.getMessage());
    }
  }

  static void encode(ASN1Object o, ByteArrayOutputStream out) throws CodingException {
    byte[] c = o.encodeContent();
    ASN t = o.getAsnType();
    int first = (t.getTagClass() << 6) | (o.encodedConstructed() ? 0x20 : 0);
    int tag = t.getTag();
    if (tag < 31)
      out.write(first | tag);
    else {
      out.write(first | 31);
      int n = 0;
      for (int v = tag; v > 0; v >>>= 7)
        n++;
      for (int g = n - 1; g >= 0; g--)
        out.write(((tag >>> (7 * g)) & 0x7f) | (g > 0 ? 0x80 : 0));
    }
    writeLength(out, c.length);
    out.write(c, 0, c.length);
  }

  static void writeLength(OutputStream out, int len) {
    try {
      if (len < 128)
        out.write(len);
      else {
        int n = len > 0xffffff ? 4 : len > 0xffff ? 3 : len > 0xff ? 2 : 1;
        out.write(0x80 | n);
        for (int i = n - 1; i >= 0; i--)
          out.write(len >>> (8 * i));
      }
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /** An empty value of the given type, to be filled by decodeContent or with components. */
  static ASN1Object create(ASN type) {
    if (type.getTagClass() != ASN.UNIVERSAL)
      return new CON_SPEC(type, false, new byte[0], null);
    switch (type.getTag()) {
    case 1: return new BOOLEAN();
    case 2: return new INTEGER();
    case 3: return new BIT_STRING();
    case 4: return new OCTET_STRING();
    case 5: return new NULL();
    case 6: return new ObjectID();
    case 10: return new ENUMERATED();
    case 16: return new SEQUENCE();
    case 17: return new SET();
    case 24: return new GeneralizedTime();
    case 12: case 18: case 19: case 20: case 22: case 23: case 26: case 28: case 30:
      return new ASN1String(type, null);
    default:
      return null;
    }
  }

  static ASN type(int cls, int tag) {
    if (cls == ASN.UNIVERSAL) {
      ASN[] known = { ASN.BOOLEAN, ASN.INTEGER, ASN.BIT_STRING, ASN.OCTET_STRING, ASN.NULL, ASN.ObjectID,
          ASN.ENUMERATED, ASN.UTF8String, ASN.SEQUENCE, ASN.SET, ASN.PrintableString, ASN.T61String,
          ASN.IA5String, ASN.UTCTime, ASN.GeneralizedTime, ASN.BMPString };
      for (int i = 0; i < known.length; i++)
        if (known[i].getTag() == tag)
          return known[i];
      return new ASN(tag, cls, "UNIVERSAL " + tag);
    }
    return new ASN(tag, cls, "[" + tag + "]");
  }

  /** All elements in the given bytes, one after the other. */
  static Vector decodeAll(byte[] b) throws CodingException {
    int[] pos = { 0 };
    Vector v = new Vector();
    try {
      while (pos[0] < b.length)
        v.addElement(decode(b, pos, b.length));
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new CodingException("Truncated ASN.1 data");
    }
    return v;
  }

  /** Decodes one element at pos[0] (advanced past it); end bounds the enclosing content. */
  static ASN1Object decode(byte[] b, int[] pos, int end) throws CodingException {
    int p = pos[0];
    int first = b[p++] & 0xff;
    int cls = first >> 6;
    boolean cons = (first & 0x20) != 0;
    int tag = first & 0x1f;
    if (tag == 31) {
      tag = 0;
      int x;
      do {
        x = b[p++] & 0xff;
        tag = (tag << 7) | (x & 0x7f);
      } while ((x & 0x80) != 0);
    }
    int len = b[p++] & 0xff;
    boolean indef = false;
    if (len == 0x80) {
      indef = true;
      len = -1;
    } else if (len > 0x80) {
      int n = len & 0x7f;
      if (n > 4)
        throw new CodingException("Length too long");
      len = 0;
      for (int i = 0; i < n; i++)
        len = (len << 8) | (b[p++] & 0xff);
    }
    if (!indef && (len < 0 || p + len > end))
      throw new CodingException("Length beyond end of data");
    Vector comps = null;
    byte[] content;
    int start = p;
    if (cons) {
      comps = new Vector();
      int[] q = { p };
      int limit = indef ? end : p + len;
      while (q[0] < limit) {
        if (indef && b[q[0]] == 0 && b[q[0] + 1] == 0)
          break;
        comps.addElement(decode(b, q, limit));
      }
      if (indef) {
        if (q[0] + 2 > end || b[q[0]] != 0 || b[q[0] + 1] != 0)
          throw new CodingException("Missing end-of-contents");
        len = q[0] - start;
        pos[0] = q[0] + 2;
      } else {
        if (q[0] != limit)
          throw new CodingException("Bad constructed length");
        pos[0] = limit;
      }
    } else {
      if (indef)
        throw new CodingException("Indefinite length on primitive");
      pos[0] = p + len;
    }
    content = new byte[len];
    System.arraycopy(b, start, content, 0, len);
    if (indef) {
      // re-encode the content of an indefinite-length element as definite-length pieces
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (int i = 0; i < comps.size(); i++)
        encode((ASN1Object) comps.elementAt(i), out);
      content = out.toByteArray();
    }
    ASN t = type(cls, tag);
    ASN1Object o;
    if (cls != ASN.UNIVERSAL)
      o = new CON_SPEC(t, cons, content, comps);
    else if (cons && (tag == 16 || tag == 17)) {
      o = create(t);
      o.components = comps;
    } else if (cons && (tag == 4 || create(t) instanceof ASN1String)) {
      // BER constructed string: concatenate the segments
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (int i = 0; i < comps.size(); i++) {
        ASN1Object s = (ASN1Object) comps.elementAt(i);
        byte[] seg = s instanceof OCTET_STRING ? (byte[]) s.getValue() : s.encodeContent();
        out.write(seg, 0, seg.length);
      }
      o = create(t);
      o.decodeContent(out.toByteArray());
    } else {
      o = cons ? null : create(t);
      if (o == null)
        o = new RawObject(t, cons, content, comps);
      else
        o.decodeContent(content);
    }
    o.indefinite = indef;
    return o;
  }
}
