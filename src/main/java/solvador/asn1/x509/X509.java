/*
 * ASN.1 module that registers, by name, the classes used when reading X.509 certificates. Keys of
 * the form Type.<name> map an ASN.1 type name to a class name. Keys of the form
 * TypeIdentifier.<oid> map an object identifier to the class for the value or parameters that go
 * with it. Besides its own package's types, it repeats PKCS #1, X9.42 and X9.57 entries with the
 * same class names those modules register.
 */
package solvador.asn1.x509;

import solvador.asn1.Module;

public final class X509
	extends Module
{
	private static final String NAME    = "X.509";
	private static final String INFO    = "SolvaDor X.509 ASN.1 Module";
	private static final double VERSION = 1.0;

	public X509()
	{
		super(NAME, VERSION, INFO);

        // Entries pair a key with a fully qualified class name given as a string, so the classes
        // are not referenced directly here.
        put("Type.md2WithRSAEncryption",       "solvador.asn1.pkcs1.MD2WithRSAEncryption");
        put("Type.md5WithRSAEncryption",       "solvador.asn1.pkcs1.MD5WithRSAEncryption");
        put("Type.sha1WithRSAEncryption",      "solvador.asn1.pkcs1.SHA1WithRSAEncryption");
		put("Type.RSAPublicKey",               "solvador.asn1.pkcs1.RSAPublicKey");

        // Each RSA algorithm OID maps to Null, so its parameters are read as an ASN.1 NULL.
        put("TypeIdentifier.1.2.840.113549.1.1.1", "solvador.asn1.Null"); //rsaEncryption
        put("TypeIdentifier.1.2.840.113549.1.1.2", "solvador.asn1.Null"); //md2-WithRSASignature
        put("TypeIdentifier.1.2.840.113549.1.1.4", "solvador.asn1.Null"); //md5-WithRSASignature
        put("TypeIdentifier.1.2.840.113549.1.1.5", "solvador.asn1.Null"); //sha1-WithRSASignature

		put("Type.DiffieHellmanPublicNumber",  "solvador.asn1.x942.DiffieHellmanPublicNumber");
		put("Type.DomainParameters",           "solvador.asn1.x942.DomainParameters");
		put("Type.ValidationParms",            "solvador.asn1.x942.ValidationParms");

        // This is the same OID as DHPublicNumber.OID, and its parameters are X9.42
        // DomainParameters.
        put("TypeIdentifier.1.2.840.10046.2.1", "solvador.asn1.x942.DomainParameters");

        put("Type.DSAPublicKey",               "solvador.asn1.x957.DSAPublicKey");
		put("Type.DssParms",                   "solvador.asn1.x957.DssParms");
        put("Type.DssSigValue",                "solvador.asn1.x957.DssSigValue");

        // DSA is registered under two OID arcs. The 1.2.840.10040 entries match DSA.OID and
        // DSAWithSHA1.OID, and the 1.3.14.3.2 pair mirrors them with the same classes.
        put("TypeIdentifier.1.2.840.10040.4.1",  "solvador.asn1.x957.DssParms"); //dsa
        put("TypeIdentifier.1.2.840.10040.4.3",  "solvador.asn1.Null"); //sha1-WithDSASignature
        put("TypeIdentifier.1.3.14.3.2.12",      "solvador.asn1.x957.DssParms"); //dsa
        put("TypeIdentifier.1.3.14.3.2.13",      "solvador.asn1.Null"); //sha1-WithDSASignature

		// Each key here matches its class name except elGamal-Sig, whose class is ElGamalSig, so
		// lookups must use the hyphenated form.
		put("Type.AlgorithmIdentifier",        "solvador.asn1.x509.AlgorithmIdentifier");
        put("Type.AttributeType",              "solvador.asn1.x509.AttributeType");
		put("Type.AttributeTypeAndValue",      "solvador.asn1.x509.AttributeTypeAndValue");
		put("Type.Certificate",                "solvador.asn1.x509.Certificate");
		put("Type.CertificateSerialNumber",    "solvador.asn1.x509.CertificateSerialNumber");
		put("Type.DirectoryString",            "solvador.asn1.x509.DirectoryString");
		put("Type.elGamal-Sig",                "solvador.asn1.x509.ElGamalSig");
		put("Type.Extension",                  "solvador.asn1.x509.Extension");
		put("Type.Extensions",                 "solvador.asn1.x509.Extensions");
		put("Type.Name",                       "solvador.asn1.x509.Name");
		put("Type.RDNSequence",                "solvador.asn1.x509.RDNSequence");
		put("Type.RelativeDistinguishedName",  "solvador.asn1.x509.RelativeDistinguishedName");
		put("Type.SubjectPublicKeyInfo",       "solvador.asn1.x509.SubjectPublicKeyInfo");
		put("Type.TBSCertificate",             "solvador.asn1.x509.TBSCertificate");
		put("Type.Time",                       "solvador.asn1.x509.Time");
		put("Type.UniqueIdentifier",           "solvador.asn1.x509.UniqueIdentifier");
		put("Type.Validity",                   "solvador.asn1.x509.Validity");
		put("Type.Version",                    "solvador.asn1.x509.Version");

	    // These are attribute type OIDs used in names. Most of their values decode as
	    // DirectoryString, and the exceptions use fixed string types.
	    put("TypeIdentifier.2.5.4.3",            "solvador.asn1.x509.DirectoryString");      //common-name
        put("TypeIdentifier.2.5.4.4",            "solvador.asn1.x509.DirectoryString");      //surname
        // Country name values are restricted to PrintableString rather than DirectoryString.
        put("TypeIdentifier.2.5.4.6",            "solvador.asn1.PrintableString");           //country-name
        put("TypeIdentifier.2.5.4.7",            "solvador.asn1.x509.DirectoryString");      //locality-name
        put("TypeIdentifier.2.5.4.8",            "solvador.asn1.x509.DirectoryString");      //state-or-province-name
        put("TypeIdentifier.2.5.4.10",           "solvador.asn1.x509.DirectoryString");      //organization-name
        put("TypeIdentifier.2.5.4.11",           "solvador.asn1.x509.DirectoryString");      //organizational-unit-name
        put("TypeIdentifier.2.5.4.12",           "solvador.asn1.x509.DirectoryString");      //title
        put("TypeIdentifier.2.5.4.41",           "solvador.asn1.x509.DirectoryString");      //name
        put("TypeIdentifier.2.5.4.42",           "solvador.asn1.x509.DirectoryString");      //given-name
        put("TypeIdentifier.2.5.4.43",           "solvador.asn1.x509.DirectoryString");
        put("TypeIdentifier.2.5.4.44",           "solvador.asn1.x509.DirectoryString");      //generation-qualifier
        put("TypeIdentifier.2.5.4.46",           "solvador.asn1.PrintableString");
        // The email address OID lies outside the 2.5.4 arc and decodes as IA5String.
        put("TypeIdentifier.1.2.840.113549.1.9.1", "solvador.asn1.IA5String");               //emailAddress
	    
	}
}
