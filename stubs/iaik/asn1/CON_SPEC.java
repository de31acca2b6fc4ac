// Stand-in for IAIK's iaik.asn1.CON_SPEC: a context-specific tagged value, explicit by default.
// A decoded one keeps its content octets: getValue() is the inner object (explicit view), and
// forceImplicitlyTagged(type) re-reads the content as that type under the implicit tag.
package iaik.asn1;

import java.util.Vector;

public class CON_SPEC extends ASN1Object {
  private boolean implicit;
  private byte[] content;

  public CON_SPEC(int tag, ASN1Object value) {
    this(tag, value, false);
  }

  public CON_SPEC(int tag, ASN1Object value, boolean implicitlyTagged) {
    super(new ASN(tag, ASN.CONTEXT_SPECIFIC, "[" + tag + "]"));
    this.value = value;
    implicit = implicitlyTagged;
    constructed = implicitlyTagged ? value.encodedConstructed() : true;
  }

  /** A decoded tagged value (any non-universal tag class). */
  CON_SPEC(ASN type, boolean cons, byte[] content, Vector comps) {
    super(type);
    constructed = cons;
    this.content = content;
    components = comps;
    value = comps != null && comps.size() > 0 ? comps.elementAt(0) : null;
  }

  public void forceImplicitlyTagged(ASN type) throws CodingException {
    if (implicit)
      return;
    if (content == null)
      content = value == null ? new byte[0] : DerCoder.encode((ASN1Object) value);
    ASN1Object v = DerCoder.create(type);
    if (v instanceof SEQUENCE)
      v.components = DerCoder.decodeAll(content);
    else
      v.decodeContent(content);
    value = v;
    implicit = true;
    components = v.components;
  }

  boolean encodedConstructed() {
    if (content != null && !implicit)
      return constructed;
    return implicit ? ((ASN1Object) value).encodedConstructed() : true;
  }

  byte[] encodeContent() throws CodingException {
    if (content != null && !implicit)
      return content;
    ASN1Object v = (ASN1Object) value;
    return implicit ? v.encodeContent() : DerCoder.encode(v);
  }
}
