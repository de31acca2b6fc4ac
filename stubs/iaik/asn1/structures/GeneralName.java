// Stand-in for IAIK's iaik.asn1.structures.GeneralName: the X.509 GeneralName CHOICE (context tags 0..8).
package iaik.asn1.structures;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1String;
import iaik.asn1.CON_SPEC;
import iaik.asn1.CodingException;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.ObjectID;

public class GeneralName implements iaik.asn1.ASN1Type {
  public static final int otherName = 0, rfc822Name = 1, dNSName = 2, x400Address = 3, directoryName = 4,
      ediPartyName = 5, uniformResourceIdentifier = 6, iPAddress = 7, registeredID = 8;
  private static final String[] TYPES = { "otherName", "rfc822Name", "dNSName", "x400Address", "directoryName",
      "ediPartyName", "uniformResourceIdentifier", "iPAddress", "registeredID" };

  private int type;
  private Object name;

  public GeneralName(ASN1Object o) throws CodingException {
    decode(o);
  }

  public GeneralName(int type, Object name) {
    this.type = type;
    this.name = name;
  }

  public Object getName() {
    return name;
  }

  public int getType() {
    return type;
  }

  public ASN1Object toASN1Object() {
    switch (type) {
    case rfc822Name:
    case dNSName:
    case uniformResourceIdentifier:
      return new CON_SPEC(type, new ASN1String(ASN.IA5String, (String) name), true);
    case directoryName:
      return new CON_SPEC(type, ((Name) name).toASN1Object());
    case iPAddress:
      return new CON_SPEC(type, new OCTET_STRING((byte[]) name), true);
    case registeredID:
      return new CON_SPEC(type, (ObjectID) name, true);
    default:
      return (ASN1Object) name;
    }
  }

  public void decode(ASN1Object o) throws CodingException {
    if (!(o instanceof CON_SPEC))
      throw new CodingException("GeneralName: tagged value expected");
    CON_SPEC c = (CON_SPEC) o;
    type = c.getAsnType().getTag();
    switch (type) {
    case rfc822Name:
    case dNSName:
    case uniformResourceIdentifier:
      c.forceImplicitlyTagged(ASN.IA5String);
      name = ((ASN1Object) c.getValue()).getValue();
      break;
    case directoryName:
      Name n = new Name();
      n.decode((ASN1Object) c.getValue());
      name = n;
      break;
    case iPAddress:
      c.forceImplicitlyTagged(ASN.OCTET_STRING);
      name = ((ASN1Object) c.getValue()).getValue();
      break;
    case registeredID:
      c.forceImplicitlyTagged(ASN.ObjectID);
      name = c.getValue();
      break;
    default:
      name = o;
    }
  }

  public String toString() {
    String t = type >= 0 && type < TYPES.length ? TYPES[type] : String.valueOf(type);
    Object n = name instanceof byte[] ? iaik.utils.Util.toString((byte[]) name, ".") : name;
    return t + ": " + n;
  }
}
