/*
 * Generates random secret keys for a block cipher whose subclass decides which sizes are valid,
 * which byte patterns are weak and how raw bytes are adjusted. engineGenerateKey draws fresh bytes
 * until isWeak rejects none, then wraps the adjusted bytes as a SecretKeySpec.
 */
package solvador.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.SecretKey;

abstract class BlockCipherKeyGenerator extends javax.crypto.KeyGeneratorSpi
{
	private   String        algorithm;
	private   int           defaultKeysize;
	private   int           keysize;
	private   SecureRandom  random;

    protected BlockCipherKeyGenerator(String algorithm, int defaultKeysize)
    {
		super();

		this.algorithm      = algorithm;
		this.defaultKeysize = defaultKeysize;
		this.keysize        = 0;
		this.random         = null;
    }
    
    abstract boolean isValidKeysize(int keysize);
    abstract boolean isWeak(byte[] keybits);

	protected byte[] adjust(byte[] keybits)
	{
		return keybits;
	}
	
	/**
	 * Converts bits to bytes rounding up, e.g. 56 gives 7 and 57 gives 8.
	 */
	protected int keysizeToBytes(int keysize)
	{
		return (keysize + 7) >> 3;
	}

    protected void engineInit(SecureRandom srand)
    {
		keysize = defaultKeysize;
		random  = srand;
    }

    protected void engineInit(AlgorithmParameterSpec algorithmParameterSpec, SecureRandom srand)
      throws InvalidAlgorithmParameterException
    {
		throw new InvalidAlgorithmParameterException("not supported");
    }

    /**
     * An unsupported size throws and leaves the earlier size and random source in place.
     */
    protected void engineInit(int keysize, SecureRandom srand)
    {
		if (isValidKeysize(keysize))
		{
			this.keysize = keysize;
			this.random  = srand;
		}
        else
            throw new IllegalArgumentException("keysize " + keysize + " not supported");
    }

    protected SecretKey engineGenerateKey()
    {
		if (random == null)
		    random = new SecureRandom();

		// 0 means no init ran, so the default size applies; a missing random source is likewise
		// created on first use.
		if (keysize == 0)
		    keysize = defaultKeysize;

		byte[] keybits;

		keybits = new byte[keysizeToBytes(keysize)];

		do
		{
		    random.nextBytes(keybits);
		} while (isWeak(keybits));

		return new javax.crypto.spec.SecretKeySpec(adjust(keybits), algorithm);
    }
}
