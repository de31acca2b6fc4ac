/*
 * ASN.1 UTF8String value (universal tag 12) wrapping a Java String. The no-argument constructor
 * leaves the value null, which toString prints as 'null'.
 */
package solvador.asn1;

public class UTF8String extends Any
{
	public static final int TAG = 12;
	public static final String NAME = "UTF8String";
	public static final Type TYPE =  Type.makePrimitive(TAG, NAME);

	public static final String ENCODING = "UTF-8";

	protected String value;

	public UTF8String()
	{
		this.type = TYPE;
		this.value = null;
	}

	public UTF8String(String value)
	{
		this.type = TYPE;
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	public String toString()
	{
		return "UTF8String '" + value + "'";
	}
}
