// Stand-in for SolvaDor's solvador.asn1.Any: the base of every ASN.1 value, which knows its Type.
package solvador.asn1;

public class Any
{
	protected Type type;

	public Type getType()
	{
		return type;
	}
}
