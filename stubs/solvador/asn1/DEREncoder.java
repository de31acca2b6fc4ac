// Stand-in for SolvaDor's solvador.asn1.DEREncoder: DER-encodes an OCTET STRING, over BouncyCastle.
package solvador.asn1;

import java.io.IOException;

import org.bouncycastle.asn1.DEROctetString;

public class DEREncoder
{
	public byte[] encode(Any value) throws IOException
	{
		if (value instanceof OctetString)
			return new DEROctetString(((OctetString) value).getValue()).getEncoded();
		throw new IOException("cannot encode " + value.getType());
	}
}
