// Stand-in for SolvaDor's solvador.security.BeeOutputStream: a DataOutputStream that also writes
// strings (UTF), public keys (algorithm, then length and X.509 encoding) and signatures (length, bytes).
package solvador.security;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.PublicKey;

public class BeeOutputStream extends DataOutputStream
{
	public BeeOutputStream(OutputStream out)
	{
		super(out);
	}

	public void writeString(String s) throws IOException
	{
		writeUTF(s);
	}

	public void writeKey(PublicKey key) throws IOException
	{
		writeUTF(key.getAlgorithm());
		writeSignature(key.getEncoded());
	}

	public void writeSignature(byte[] signature) throws IOException
	{
		writeInt(signature.length);
		write(signature);
	}
}
