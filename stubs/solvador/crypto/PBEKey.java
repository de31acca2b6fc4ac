// Stand-in for SolvaDor's solvador.crypto.PBEKey: a password as a raw secret key (one byte per char).
package solvador.crypto;

import javax.crypto.SecretKey;
import javax.crypto.spec.PBEKeySpec;

public class PBEKey implements SecretKey
{
	private final byte[] key;

	public PBEKey(PBEKeySpec spec)
	{
		char[] password = spec.getPassword();
		key = new byte[password.length];
		for (int i = 0; i < password.length; i++) key[i] = (byte) password[i];
	}

	public String getAlgorithm()
	{
		return "PBE";
	}

	public String getFormat()
	{
		return "RAW";
	}

	public byte[] getEncoded()
	{
		return key.clone();
	}
}
