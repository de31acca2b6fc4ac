// Stand-in for IAIK's iaik.asn1.ASN: an ASN.1 tag (class + number); 0 universal, 1 application, 2 context-specific, 3 private.
package iaik.asn1;

public class ASN {
  public static final int UNIVERSAL = 0, APPLICATION = 1, CONTEXT_SPECIFIC = 2, PRIVATE = 3;

  public static final ASN BOOLEAN = new ASN(1, "BOOLEAN");
  public static final ASN INTEGER = new ASN(2, "INTEGER");
  public static final ASN BIT_STRING = new ASN(3, "BIT STRING");
  public static final ASN OCTET_STRING = new ASN(4, "OCTET STRING");
  public static final ASN NULL = new ASN(5, "NULL");
  public static final ASN ObjectID = new ASN(6, "OBJECT ID");
  public static final ASN ENUMERATED = new ASN(10, "ENUMERATED");
  public static final ASN UTF8String = new ASN(12, "UTF8String");
  public static final ASN SEQUENCE = new ASN(16, "SEQUENCE");
  public static final ASN SET = new ASN(17, "SET");
  public static final ASN PrintableString = new ASN(19, "PrintableString");
  public static final ASN T61String = new ASN(20, "T61String");
  public static final ASN IA5String = new ASN(22, "IA5String");
  public static final ASN UTCTime = new ASN(23, "UTCTime");
  public static final ASN GeneralizedTime = new ASN(24, "GeneralizedTime");
  public static final ASN BMPString = new ASN(30, "BMPString");

  private final int tag;
  private final int tagClass;
  private final String name;

  ASN(int tag, String name) {
    this(tag, UNIVERSAL, name);
  }

  ASN(int tag, int tagClass, String name) {
    this.tag = tag;
    this.tagClass = tagClass;
    this.name = name;
  }

  public int getTag() {
    return tag;
  }

  public int getTagClass() {
    return tagClass;
  }

  public String toString() {
    return tagClass == UNIVERSAL ? name : "[" + tag + "]";
  }

  public boolean equals(Object o) {
    return o instanceof ASN && ((ASN) o).tag == tag && ((ASN) o).tagClass == tagClass;
  }

  public int hashCode() {
    return tag * 4 + tagClass;
  }

  /** A DER SET OF the given elements (DerCoder sorts the element encodings). */
  public static ASN1Object createSetOf(ASN1Type[] elems) {
    SET set = new SET();
    try {
      for (int i = 0; i < elems.length; i++)
        set.addComponent(elems[i].toASN1Object());
    } catch (CodingException e) {
      throw new IllegalArgumentException(e.getMessage());
    }
    return set;
  }
}
