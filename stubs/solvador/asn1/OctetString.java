// Stand-in for SolvaDor's solvador.asn1.OctetString: an ASN.1 OCTET STRING (universal tag 4).
package solvador.asn1;

public class OctetString extends Any
{
	public static final Type TYPE = Type.makePrimitive(4, "OCTET STRING");

	protected byte[] value;

	public OctetString(byte[] value)
	{
		this.type = TYPE;
		this.value = value;
	}

	public byte[] getValue()
	{
		return value;
	}
}
