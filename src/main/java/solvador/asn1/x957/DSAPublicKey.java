/*
 * INTEGER holding a DSA public key value, reusing the Integer tag with its own named descriptor
 * set after each super call.
 */
package solvador.asn1.x957;

import solvador.asn1.Type;

import java.math.BigInteger;

public class DSAPublicKey
	extends solvador.asn1.Integer
{
	public static final String NAME = "DSAPublicKey";
	public static final Type TYPE = Type.makePrimitive(TAG, "DSAPublicKey");

	public DSAPublicKey()
	{
		super();
		type = TYPE;
	}

	public DSAPublicKey(BigInteger dsaPublicKey)
	{
		super(dsaPublicKey);
		type = TYPE;
	}	
}
