// Stand-in for IAIK's iaik.asn1.ObjectID: an OBJECT IDENTIFIER (value is the dotted String); equal by OID.
// The well-known fields are deliberately not final (serverMain reassigns emailAddress).
package iaik.asn1;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Hashtable;

public class ObjectID extends ASN1Object {
  private static final Hashtable names = new Hashtable();

  public static ObjectID commonName = new ObjectID("2.5.4.3", "commonName", "CN");
  public static ObjectID organization = new ObjectID("2.5.4.10", "organizationName", "O");
  public static ObjectID organizationalUnit = new ObjectID("2.5.4.11", "organizationalUnitName", "OU");
  public static ObjectID country = new ObjectID("2.5.4.6", "countryName", "C");
  public static ObjectID locality = new ObjectID("2.5.4.7", "localityName", "L");
  public static ObjectID stateOrProvince = new ObjectID("2.5.4.8", "stateOrProvinceName", "ST");
  public static ObjectID emailAddress = new ObjectID("1.2.840.113549.1.9.1", "emailAddress", "EMAIL");
  public static ObjectID contentType = new ObjectID("1.2.840.113549.1.9.3", "contentType");
  public static ObjectID signingTime = new ObjectID("1.2.840.113549.1.9.5", "signingTime");
  public static ObjectID symmetricCapabilities = new ObjectID("1.2.840.113549.1.9.15", "symmetricCapabilities");
  public static ObjectID pkcs7_data = new ObjectID("1.2.840.113549.1.7.1", "pkcs7-data");
  public static ObjectID pkcs7_signedData = new ObjectID("1.2.840.113549.1.7.2", "pkcs7-signedData");
  public static ObjectID pkcs7_envelopedData = new ObjectID("1.2.840.113549.1.7.3", "pkcs7-envelopedData");
  public static ObjectID pkcs7_signedAndEnvelopedData = new ObjectID("1.2.840.113549.1.7.4", "pkcs7-signedAndEnvelopedData");

  private String name;

  ObjectID() {
    super(ASN.ObjectID);
  }

  public ObjectID(String oid) {
    this(oid, null, null);
  }

  public ObjectID(String oid, String name) {
    this(oid, name, null);
  }

  public ObjectID(String oid, String name, String shortName) {
    super(ASN.ObjectID);
    value = oid;
    this.name = name;
    if (name != null && !names.containsKey(oid))
      names.put(oid, name);
  }

  public String getID() {
    return (String) value;
  }

  /** The registered name of this OID, else the dotted OID itself. */
  public String getName() {
    if (name != null)
      return name;
    String n = (String) names.get(value);
    return n != null ? n : (String) value;
  }

  public boolean equals(Object o) {
    return o instanceof ObjectID && value.equals(((ObjectID) o).value);
  }

  public int hashCode() {
    return value.hashCode();
  }

  public String toString() {
    return getName();
  }

  byte[] encodeContent() throws CodingException {
    String[] p = ((String) value).split("\\.");
    if (p.length < 2)
      throw new CodingException("Bad OID " + value);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    base128(out, new BigInteger(p[0]).multiply(BigInteger.valueOf(40)).add(new BigInteger(p[1])));
    for (int i = 2; i < p.length; i++)
      base128(out, new BigInteger(p[i]));
    return out.toByteArray();
  }

  private static void base128(ByteArrayOutputStream out, BigInteger v) {
    int groups = Math.max(1, (v.bitLength() + 6) / 7);
    for (int g = groups - 1; g >= 0; g--) {
      int b = v.shiftRight(7 * g).intValue() & 0x7f;
      out.write(g > 0 ? b | 0x80 : b);
    }
  }

  void decodeContent(byte[] c) throws CodingException {
    if (c.length == 0 || (c[c.length - 1] & 0x80) != 0)
      throw new CodingException("Bad OBJECT IDENTIFIER");
    StringBuffer sb = new StringBuffer();
    BigInteger v = BigInteger.ZERO;
    boolean first = true;
    for (int i = 0; i < c.length; i++) {
      v = v.shiftLeft(7).or(BigInteger.valueOf(c[i] & 0x7f));
      if ((c[i] & 0x80) == 0) {
        if (first) {
          int a = v.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : v.intValue() / 40;
          sb.append(a).append('.').append(v.subtract(BigInteger.valueOf(40L * a)));
          first = false;
        } else
          sb.append('.').append(v);
        v = BigInteger.ZERO;
      }
    }
    value = sb.toString();
  }
}
