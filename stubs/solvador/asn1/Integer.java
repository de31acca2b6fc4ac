// Stand-in for SolvaDor's solvador.asn1.Integer: an ASN.1 INTEGER (universal tag 2) holding a BigInteger.
package solvador.asn1;

import java.math.BigInteger;

public class Integer extends Any
{
	public static final int TAG = 2;
	public static final Type TYPE = Type.makePrimitive(TAG, "INTEGER");

	protected BigInteger value;

	public Integer()
	{
		this(BigInteger.ZERO);
	}

	public Integer(long value)
	{
		this(BigInteger.valueOf(value));
	}

	public Integer(BigInteger value)
	{
		this.type = TYPE;
		this.value = value;
	}

	public BigInteger getValue()
	{
		return value;
	}
}
