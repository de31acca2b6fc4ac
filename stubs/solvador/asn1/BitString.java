// Stand-in for SolvaDor's solvador.asn1.BitString: the ASN.1 BIT STRING type (universal tag 3).
package solvador.asn1;

public class BitString extends Any
{
	public static final Type TYPE = Type.makePrimitive(3, "BIT STRING");
}
