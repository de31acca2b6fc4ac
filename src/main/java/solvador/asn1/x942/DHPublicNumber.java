/*
 * Object identifier value preset to the dhPublicNumber OID, the key that X942 maps to
 * DomainParameters.
 */
package solvador.asn1.x942;

import solvador.asn1.ObjectIdentifier;

public class DHPublicNumber
	extends ObjectIdentifier
{
	public static final String NAME = "dhPublicNumber";
	public static final String OID = "1.2.840.10046.2.1";

	public DHPublicNumber()
	{
		super(OID);
	}
}
