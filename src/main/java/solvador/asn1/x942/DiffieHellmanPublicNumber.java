/*
 * INTEGER carrying a Diffie-Hellman public value that reuses the Integer tag under its own named
 * type descriptor.
 */
package solvador.asn1.x942;

import solvador.asn1.Type;

import java.math.BigInteger;

public class DiffieHellmanPublicNumber
	extends solvador.asn1.Integer
{
	public static final String NAME = "DiffieHellmanPublicNumber";
	public static final Type TYPE = Type.makePrimitive(TAG, "DiffieHellmanPublicNumber");

	public DiffieHellmanPublicNumber()
	{
		super();
		// Assigned after super so the named TYPE replaces any descriptor the Integer constructor
		// left.
		type = TYPE;
	}

	public DiffieHellmanPublicNumber(BigInteger dhPublicNumber)
	{
		super(dhPublicNumber);
		type = TYPE;
	}	
}
