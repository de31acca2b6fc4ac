/*
 * Object identifier preset to id-dsa-with-sha1, whose parameters X957 maps to the Null type.
 */
package solvador.asn1.x957;

import solvador.asn1.ObjectIdentifier;

public final class DSAWithSHA1
	extends ObjectIdentifier
{
	public static final String NAME = "id-dsa-with-sha1";
	public static final String OID  = "1.2.840.10040.4.3";

	public DSAWithSHA1()
	{
		super(OID);
	}
}
