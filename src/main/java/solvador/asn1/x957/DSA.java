/*
 * Object identifier preset to the id-dsa OID, which X957 maps to DssParms.
 */
package solvador.asn1.x957;

import solvador.asn1.ObjectIdentifier;

public final class DSA
	extends ObjectIdentifier
{
	public static final String NAME = "id-dsa";
	public static final String OID  = "1.2.840.10040.4.1";

	public DSA()
	{
		super(OID);
	}
}
