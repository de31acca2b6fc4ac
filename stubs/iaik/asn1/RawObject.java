// Stand-in helper for IAIK's iaik.asn1: a decoded universal type the stand-in does not model; keeps its content octets.
package iaik.asn1;

import java.util.Vector;

class RawObject extends ASN1Object {
  RawObject(ASN type, boolean cons, byte[] content, Vector comps) {
    super(type);
    constructed = cons;
    value = content;
    components = comps;
  }

  byte[] encodeContent() {
    return (byte[]) value;
  }
}
