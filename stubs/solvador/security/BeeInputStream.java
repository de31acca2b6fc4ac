// Stand-in for SolvaDor's solvador.security.BeeInputStream: reads back what BeeOutputStream writes;
// a public key is rebuilt through the JCA KeyFactory of its algorithm.
package solvador.security;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class BeeInputStream extends DataInputStream
{
	public BeeInputStream(InputStream in)
	{
		super(in);
	}

	public String readString() throws IOException
	{
		return readUTF();
	}

	public PublicKey readPublicKey() throws IOException
	{
		String algorithm = readUTF();
		try
		{
			return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(readSignature()));
		}
		catch (GeneralSecurityException e)
		{
			throw new IOException(e.getMessage());
		}
	}

	public byte[] readSignature() throws IOException
	{
		byte[] b = new byte[readInt()];
		readFully(b);
		return b;
	}
}
