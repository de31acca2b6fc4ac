// Stand-in for SolvaDor's solvador.asn1.ObjectIdentifier: an ASN.1 OBJECT IDENTIFIER (universal tag 6)
// in dotted form.
package solvador.asn1;

public class ObjectIdentifier extends Any
{
	public static final Type TYPE = Type.makePrimitive(6, "OBJECT IDENTIFIER");

	protected String value;

	public ObjectIdentifier(String value)
	{
		this.type = TYPE;
		this.value = value;
	}

	public String toString()
	{
		return value;
	}
}
