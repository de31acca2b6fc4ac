/*
 * Registers the X9.57 DSA classes under Type keys and maps the two DSA OIDs to the types their
 * parameters decode as.
 */
package solvador.asn1.x957;

import solvador.asn1.Module;

public final class X957
	extends Module
{
	private static final String NAME    = "ANSI X9.57";
	private static final String INFO    = "SolvaDor X9.57 ASN.1 Module";
	private static final double VERSION = 1.0;

	public X957()
	{
		super(NAME, VERSION, INFO);

		put("Type.id-dsa", "solvador.asn1.x957.DSA");
		put("Type.id-dsa-with-sha1", "solvador.asn1.x957.DSAWithSHA1");
		put("Type.DSAPublicKey", "solvador.asn1.x957.DSAPublicKey");
		put("Type.DssParms", "solvador.asn1.x957.DssParms");
		put("Type.DssSigValue", "solvador.asn1.x957.DssSigValue");

		// The id-dsa OID takes DssParms as parameters, while the signature OID's parameters decode
		// as Null. X509 repeats both entries with the same classes.
		put("TypeIdentifier.1.2.840.10040.4.1",  "solvador.asn1.x957.DssParms"); //dsa
		put("TypeIdentifier.1.2.840.10040.4.3",  "solvador.asn1.Null"); //sha1-WithDSASignature
	}
}
