// Stand-in for SolvaDor's solvador.crypto.BlowfishCipher: the Blowfish block operations (8-byte
// blocks, ECB and CBC) that BlockCipher drives, over SunJCE's Blowfish/ECB/NoPadding cipher. setIV
// keeps BlockCipher's iv and starts the CBC chain from it; CBC without an IV is a ProviderException.
package solvador.crypto;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.ProviderException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BlowfishCipher extends BlockCipher
{
	private Cipher ecb;
	private byte[] chain;

	public BlowfishCipher()
	{
		super("Blowfish", 8);
	}

	protected void setup(int op, Key key) throws InvalidKeyException
	{
		try
		{
			// SolvaDor's class computes Blowfish itself, but this one needs the SunJCE provider. A
			// missing provider, or a key SunJCE refuses (under 4 or over 56 bytes), becomes an
			// InvalidKeyException here.
			ecb = Cipher.getInstance("Blowfish/ECB/NoPadding", "SunJCE");
			ecb.init(op, new SecretKeySpec(key.getEncoded(), "Blowfish"));
		}
		catch (GeneralSecurityException e)
		{
			throw new InvalidKeyException(e.getMessage());
		}
	}

	protected void setIV(byte[] iv)
	{
		this.iv = iv == null ? null : iv.clone();
		chain = iv == null ? null : iv.clone();
	}

	private void chain()
	{
		if (chain == null)
			throw new ProviderException("CBC needs an IV");
	}

	private void ecb(byte[] in, int inoff, byte[] out, int outoff, int len)
	{
		try
		{
			ecb.update(in, inoff, len, out, outoff);
		}
		catch (GeneralSecurityException e)
		{
			throw new ProviderException(e.getMessage());
		}
	}

	protected void encryptECB(byte[] in, int inoff, byte[] out, int outoff, int blocks)
	{
		ecb(in, inoff, out, outoff, blocks * 8);
	}

	protected void decryptECB(byte[] in, int inoff, byte[] out, int outoff, int blocks)
	{
		ecb(in, inoff, out, outoff, blocks * 8);
	}

	protected void encryptCBC(byte[] in, int inoff, byte[] out, int outoff, int blocks)
	{
		chain();
		byte[] block = new byte[8];
		for (int b = 0; b < blocks; b++, inoff += 8, outoff += 8)
		{
			for (int i = 0; i < 8; i++) block[i] = (byte) (in[inoff + i] ^ chain[i]);
			ecb(block, 0, out, outoff, 8);
			System.arraycopy(out, outoff, chain, 0, 8);
		}
	}

	protected void decryptCBC(byte[] in, int inoff, byte[] out, int outoff, int blocks)
	{
		chain();
		byte[] block = new byte[8];
		for (int b = 0; b < blocks; b++, inoff += 8, outoff += 8)
		{
			System.arraycopy(in, inoff, block, 0, 8);
			ecb(block, 0, out, outoff, 8);
			for (int i = 0; i < 8; i++) out[outoff + i] ^= chain[i];
			System.arraycopy(block, 0, chain, 0, 8);
		}
	}
}
