// Stand-in for SolvaDor's solvador.asn1.Sequence: an ASN.1 SEQUENCE value, its fields' values in
// the order of its Type's fields.
package solvador.asn1;

public class Sequence extends Any
{
	protected Any[] values;

	public Sequence(Type type)
	{
		this.type = type;
	}
}
