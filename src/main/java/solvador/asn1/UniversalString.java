/*
 * ASN.1 UniversalString value (universal tag 28) wrapping a Java String, which is null when built
 * with the no-argument constructor.
 */
package solvador.asn1;

public class UniversalString extends Any
{
	public static final int TAG = 28;

	public static final String NAME = "UniversalString";

	public static final Type TYPE =  Type.makePrimitive(TAG, NAME);

	protected String value;

	public UniversalString()
	{
		this.type = TYPE;
		this.value = null;
	}

	public UniversalString(String value)
	{
		this.type = TYPE;
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}
}
