// Stand-in for SolvaDor's solvador.asn1.DERDecoder: decodes DER as the named type (OCTET STRING),
// over BouncyCastle.
package solvador.asn1;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;

public class DERDecoder
{
	public Any decode(byte[] encoding, String typeName) throws IOException, NoSuchTypeException
	{
		if (!typeName.equals("OCTET STRING")) throw new NoSuchTypeException(typeName);
		ASN1Primitive p = ASN1Primitive.fromByteArray(encoding);
		if (!(p instanceof ASN1OctetString)) throw new IOException("not an OCTET STRING");
		return new OctetString(((ASN1OctetString) p).getOctets());
	}
}
