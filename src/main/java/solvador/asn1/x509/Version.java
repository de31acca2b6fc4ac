/*
 * Integer-valued ASN.1 type that keeps the inherited integer tag but uses its own named type
 * descriptor.
 */
package solvador.asn1.x509;

import solvador.asn1.Type;

public class Version
	extends solvador.asn1.Integer
	{
	public static final String NAME = "Version";
	public static final Type TYPE = Type.makePrimitive(TAG, "Version");

	/**
	 * Version numbers are stored one lower, so V1 encodes 0 and V3 encodes 2.
	 */
	public static final Version V1 = new Version(0);
	public static final Version V2 = new Version(1);
	public static final Version V3 = new Version(2);

	public Version()
	{
		super();
		type = TYPE;
	}

	public Version(long i)
	{
		super(i);
		type = TYPE;
	}
}
