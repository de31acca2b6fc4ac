// Stand-in for SolvaDor's solvador.asn1.ObjectIdentifier: an ASN.1 OBJECT IDENTIFIER (universal tag 6),
// made from its dotted form.
package solvador.asn1;

public class ObjectIdentifier extends Any
{
	public static final Type TYPE = Type.makePrimitive(6, "OBJECT IDENTIFIER");

	public ObjectIdentifier(String value)
	{
		this.type = TYPE;
	}
}
