/*
 * Registers the X9.42 type names and maps the dhPublicNumber OID to DomainParameters, the class
 * used for that algorithm's parameters.
 */
package solvador.asn1.x942;

import solvador.asn1.Module;

public final class X942
	extends Module
{
	private static final String NAME    = "ANSI X9.42";
	private static final String INFO    = "SolvaDor X9.42 ASN.1 Module";
	private static final double VERSION = 1.0;

	public X942()
	{
		super(NAME, VERSION, INFO);

		// The key uses the lowercase name, matching DHPublicNumber.NAME rather than the class
		// name. X509 repeats the other three Type entries and the OID entry with the same classes.
		put("Type.dhPublicNumber",           "solvador.asn1.x942.DHPublicNumber");
		put("Type.DiffieHellmanPublicNumber","solvador.asn1.x942.DiffieHellmanPublicNumber");
		put("Type.DomainParameters",         "solvador.asn1.x942.DomainParameters");
		put("Type.ValidationParms",          "solvador.asn1.x942.ValidationParms");

		put("TypeIdentifier.1.2.840.10046.2.1", "solvador.asn1.x942.DomainParameters");
	}
}
