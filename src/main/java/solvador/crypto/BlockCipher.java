/*
 * Adapts a block primitive, implemented by subclasses through setup, setIV and four ECB/CBC block
 * methods, to the JCE CipherSpi contract, adding mode selection, NoPadding or PKCS#5 padding and
 * buffering of partial blocks. Each init clears state, checks the key and parameters, records the
 * operation in state and calls setup. The PBE path derives both key and IV from a password. Update
 * and doFinal both go through the private update, which completes a buffered partial block, hands
 * whole blocks to the subclass and keeps the remainder in buffer. After doFinal, engineReset calls
 * setup and setIV again with the stored key and IV so the instance can process another message.
 */
package solvador.crypto;

import java.security.AlgorithmParameters;
import java.security.DigestException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * @warning this class is <b>NOT</b> thread-safe!
 */

public abstract class BlockCipher extends javax.crypto.CipherSpi
{
	/**
	 * Stored before setup runs, so engineReset can call setup again with it after each doFinal.
	 */
	private Key        key;

	/**
	 * Algorithm name from the subclass, used to look up AlgorithmParameters, to build the
	 * transformation string and as the algorithm of PBE-derived keys.
	 */
	private String     algorithm;

    /**
     * 0 until an init succeeds, then Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE; every init sets
     * it to 0 first and puts 0 back when setup rejects the key.
     */
    protected int      state;
	/**
	 * Left at the int default 0 by the constructor, so an instance runs in ECB until engineSetMode
	 * selects CBC.
	 */
	protected int      mode;
	public static final int MODE_ECB = 0;
	public static final int MODE_CBC = 1;

	/**
	 * Indexed by mode in engineGetParameters, so the order must follow the MODE_ constants.
	 */
	public static final String[] MODES =
	{
		"ECB",
		"CBC"
	};

    /**
     * Defaults to 0, meaning no padding, until engineSetPadding changes it; PADDINGS is indexed by
     * it and must keep the same order.
     */
    protected int      padding;
    public static final int PADDING_NOPADDING = 0;
    public static final int PADDING_PKCS5 = 1;

    private static final String[] PADDINGS =
    {
		"NoPadding",
		"PKCS5Padding"
	};

	/**
	 * Holds input bytes that do not yet make up a whole block, with bufferOffset counting them;
	 * after update returns fewer than blockSize are held, and only the PKCS#5 decrypt hold-back in
	 * engineUpdate fills it to exactly blockSize.
	 */
	protected byte[]   buffer;
	protected int      bufferOffset;

	/**
	 * Last IV taken from an IvParameterSpec or derived in keyTransform; engineReset hands it back
	 * to setIV after every doFinal so the next message starts from it again.
	 */
	protected byte[]   iv;
	protected int      blockSize;

	/**
	 * Only the algorithm name and block size come from the subclass; the pending-input buffer is
	 * sized to exactly one block.
	 */
	protected BlockCipher(String algorithm, int blockSize)
	{
        this.state        = 0;
		this.algorithm    = algorithm;
		this.blockSize    = blockSize;
        this.buffer       = null;
		this.bufferOffset = 0;
		this.iv           = null;

		this.buffer = new byte[blockSize];
	}

	/**
	 * Declared final so no subclass can turn cloning back on.
	 */
	public final Object clone()
	throws CloneNotSupportedException
	{
		/* we don't want to be able to clone this */
		throw new CloneNotSupportedException("BlockCipher cloning not allowed");
	}

	/**
	 * op is the current state, Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE after a successful init.
	 */
	protected abstract void setup(int op, Key key)
	throws InvalidKeyException;

	protected abstract void setIV(byte[] iv);

	/**
	 * Each block method transforms the given count of whole blocks from in at inoff into out at
	 * outoff; update is their only caller and always passes at least one block.
	 */
	protected abstract void encryptECB(byte[] in, int inoff, byte[] out, int outoff, int blocks);
	protected abstract void decryptECB(byte[] in, int inoff, byte[] out, int outoff, int blocks);
	protected abstract void encryptCBC(byte[] in, int inoff, byte[] out, int outoff, int blocks);
	protected abstract void decryptCBC(byte[] in, int inoff, byte[] out, int outoff, int blocks);

    /**
     * Sizes the array with engineGetOutputSize, which can exceed the real result (PKCS#5
     * decryption counts the padding bytes), then trims it to the count the five-argument form
     * reports. A size of 0 comes from empty input with nothing buffered and no padding, from the
     * uninitialized state or from an unknown padding, and then only the reset runs.
     */
    protected final byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
    throws javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException
    {
		int outputSize = engineGetOutputSize(inputLen);
		
		if (outputSize == 0)
		{
			engineReset();
			return new byte[0];
		}
		
        try
        {
            byte[] output = new byte[outputSize];
            int outLen = engineDoFinal(input, inputOffset, inputLen, output, 0);

			engineReset();
			
			if (outLen == 0)
				return new byte[0];

			if (outLen < output.length)
			{
				byte[] t = new byte[outLen];
				System.arraycopy(output, 0, t, 0, t.length);
				return t;
			}
			else
				return output;
        }
        catch (ShortBufferException sbe)
        {
            // The array was allocated here at the computed size, so a ShortBufferException is
            // reported as a provider failure rather than a caller error.
            throw new ProviderException(sbe.getMessage());
        }
    }

    /**
     * Each padding routine consumes the buffered bytes plus the input; the reset afterwards
     * restores key schedule and IV so the instance can start a new message. An exception skips the
     * reset and leaves buffer and chaining state as they were.
     */
    protected final int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
    throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException
    {
        int total = 0;

        switch (padding)
        {
			case PADDING_NOPADDING:
                total = paddingNone(input, inputOffset, inputLen, output, outputOffset);
                break;
			case PADDING_PKCS5:
                total = paddingPKCS5(input, inputOffset, inputLen, output, outputOffset);
                break;
			default:
				throw new ProviderException("invalid padding");
        }
		engineReset();
        return total;
    }

    protected final int engineGetBlockSize()
    {
        return blockSize;
    }
	
	/**
	 * Returns the stored array itself, not a copy; null until an IV was supplied or derived.
	 */
	protected final byte[] engineGetIV()
	{
		return iv;
	}

    /**
     * For PKCS#5 encryption the total is rounded up to the next block boundary, always adding 1 to
     * blockSize bytes: with blockSize 8, 3 buffered and 10 new bytes give 13 % 8 = 5, so 3 padding
     * bytes and 16 in all, while 16 bytes gain a whole 8-byte block. An unknown padding or state
     * falls through to 0.
     */
    protected final int engineGetOutputSize(int inputLen)
    {
        switch (padding)
        {
			case PADDING_NOPADDING:
				/* without padding, the output never exceeds the buffered plus the new input */
				return bufferOffset + inputLen;
            case PADDING_PKCS5:
				switch (state)
				{
					case Cipher.ENCRYPT_MODE:
						int paddingLen = blockSize - ((bufferOffset + inputLen) % blockSize);
						return bufferOffset + inputLen + paddingLen;
					case Cipher.DECRYPT_MODE:
						/* to be safe, we don't calculate the mod, and we don't perform any checking of any kind */
						return bufferOffset + inputLen;
				}
        }
		
		return 0;
    }

    /**
     * Builds a transformation string such as the algorithm name followed by "/CBC/PKCS5Padding"
     * and wraps it with the current IV in a BlockCipherParameterSpec; null comes back when no
     * AlgorithmParameters implementation exists for the name.
     */
    protected AlgorithmParameters engineGetParameters()
    {
        AlgorithmParameters t = null;

        try
        {
            t = AlgorithmParameters.getInstance(algorithm);
			t.init(new solvador.crypto.spec.BlockCipherParameterSpec(algorithm + "/" + MODES[mode] + "/" + PADDINGS[padding], iv));
        }
        catch (NoSuchAlgorithmException nsae)
        {
            return null;
        }
        catch (java.security.spec.InvalidParameterSpecException ipse)
        {
            /* the parameters are returned uninitialized */
        }
        return t;
    }

    /**
     * Clears state and buffered input before any check, so a rejected key or opmode leaves the
     * instance uninitialized. Only keys whose format is RAW, compared case-insensitively, pass.
     * The IV field is not touched here, so engineReset keeps using whatever IV an earlier init
     * stored.
     */
    protected final void engineInit(int opmode, Key key, SecureRandom srand)
    throws InvalidKeyException
    {
		state = 0;
		bufferOffset = 0;
		
		if (key == null)
			throw new InvalidKeyException("key is null");
		
		if (!key.getFormat().equalsIgnoreCase("RAW"))
			throw new InvalidKeyException("key has wrong format");
		
		switch (opmode)
		{
			case Cipher.ENCRYPT_MODE:
			case Cipher.DECRYPT_MODE:
				state = opmode;
				break;
			default:
				throw new IllegalArgumentException("opmode " + opmode + " not supported");
		}

		int s = state;

		try
		{
			this.key = key;
			setup(s, key);
		}
		catch (InvalidKeyException ike)
		{
			/* reset to uninitialized state */
			state = 0;
			
			throw ike;
		}
    }

    /**
     * A PBECipher subclass must get a PBEParameterSpec together with a PBEKey, and keyTransform
     * derives both its key and IV. Any other subclass must get an IvParameterSpec whose IV is
     * exactly blockSize bytes long, which is stored and passed to setIV before setup runs.
     */
    protected final void engineInit(int opmode, Key key, AlgorithmParameterSpec algorithmparameterspec, SecureRandom srand)
    throws InvalidKeyException, InvalidAlgorithmParameterException
    {
		state = 0;
		
        javax.crypto.spec.IvParameterSpec ivps = null;
        bufferOffset = 0;

        if (this instanceof PBECipher)
        {
            if (algorithmparameterspec instanceof javax.crypto.spec.PBEParameterSpec)
            {
                if (key instanceof PBEKey)
                {
                    /* apply the transform:
                     * the key and the iv are both derived from the password and the salt
                     */
                    MessageDigest md = ((PBECipher) this).getDigest();

					// The derived SecretKeySpec replaces the caller's key, so setup and every
					// later reset see only the derived bytes.
					key = keyTransform(md, (PBEKey) key, (javax.crypto.spec.PBEParameterSpec) algorithmparameterspec);
                }
                else
                    throw new InvalidKeyException("PBEKey expected here");
            }
            else
                throw new InvalidAlgorithmParameterException(algorithmparameterspec.getClass().getName() + " not supported here");
        }
        else if (algorithmparameterspec instanceof javax.crypto.spec.IvParameterSpec)
        {
            ivps = (javax.crypto.spec.IvParameterSpec) algorithmparameterspec;

			byte[] ivb = ivps.getIV();
			
			if (ivb.length != blockSize)
				throw new InvalidAlgorithmParameterException("IV length must be " + blockSize);
			
			iv = ivb;
			setIV(ivb);
		}
        else
            throw new InvalidAlgorithmParameterException(algorithmparameterspec.getClass().getName() + " not supported here");

		switch (opmode)
		{
			case Cipher.ENCRYPT_MODE:
			case Cipher.DECRYPT_MODE:
				state = opmode;
				break;
			default:
				throw new IllegalArgumentException("opmode " + opmode + " not supported");
		}

		int s = state;

		try
		{
			this.key = key;
			setup(s, key);
		}
		catch (InvalidKeyException ike)
		{
			/* reset to uninitialized state */
			state = 0;

			throw ike;
		}
    }

	/**
	 * Class objects for the two spec types, looked up on first use by the AlgorithmParameters init
	 * and reused afterwards.
	 */
	static Class pbeParameterSpecClass = null;
	static Class ivParameterSpecClass = null;

    /**
     * Reads the parameters as a PBEParameterSpec first and falls back to an IvParameterSpec. Only
     * a failure to extract the spec triggers the fallback; an exception from the nested
     * engineInit, such as a non-PBE cipher given PBE parameters, propagates unchanged.
     */
    protected final void engineInit(int opmode, Key key, AlgorithmParameters algorithmparameters, SecureRandom srand)
    throws InvalidKeyException, InvalidAlgorithmParameterException
    {
		try
		{
			engineInit(opmode, key, algorithmparameters.getParameterSpec(pbeParameterSpecClass == null ? (pbeParameterSpecClass = classForName("javax.crypto.spec.PBEParameterSpec")) : pbeParameterSpecClass), srand);
		}
		catch (java.security.spec.InvalidParameterSpecException ipse)
		{
			try
			{
				engineInit(opmode, key, algorithmparameters.getParameterSpec(ivParameterSpecClass == null ? (ivParameterSpecClass = classForName("javax.crypto.spec.IvParameterSpec")) : ivParameterSpecClass), srand);
			}
			catch (java.security.spec.InvalidParameterSpecException ipse2)
			{
				/* reset to uninitialized state */
				state = 0;
				
				throw new InvalidAlgorithmParameterException("params contain neither PBEParameterSpec nor IV ParameterSpec");
			}
		}
    }

	/* used internally */
	
	private final void engineReset()
	{
		// Calls setup again with the stored state and key and then restores the stored IV,
		// returning the cipher to where init left it. The doFinal methods do not declare
		// InvalidKeyException, so a rejected key is rethrown as ProviderException.
		try
		{
			int s = state;
			
			setup(s, key);
			setIV(iv);
		}
		catch (InvalidKeyException ike)
		{
			throw new ProviderException(ike.getMessage());
		}
	}
	 
    /**
     * An empty string selects ECB; names match case-insensitively and anything other than ECB or
     * CBC is rejected.
     */
    protected final void engineSetMode(String mode_str)
    throws NoSuchAlgorithmException
    {
        if (mode_str.length() == 0)
            mode = MODE_ECB;
        else if (mode_str.equalsIgnoreCase("ECB"))
            mode = MODE_ECB;
        else if (mode_str.equalsIgnoreCase("CBC"))
            mode = MODE_CBC;
        else
            throw new NoSuchAlgorithmException("Feedback mode " + mode_str + " not supported");
    }

    /**
     * Empty, None and NoPadding select no padding, and PKCS5, PKCS#5 and PKCS5Padding select
     * PKCS#5, all matched case-insensitively.
     */
    protected final void engineSetPadding(String padding_str)
    throws NoSuchPaddingException
    {
        if (padding_str.length() == 0)
            padding = PADDING_NOPADDING;
        else if (padding_str.equalsIgnoreCase("None"))
            padding = PADDING_NOPADDING;
        else if (padding_str.equalsIgnoreCase("NoPadding"))
            padding = PADDING_NOPADDING;
        else if (padding_str.equalsIgnoreCase("PKCS5"))
            padding = PADDING_PKCS5;
        else if (padding_str.equalsIgnoreCase("PKCS#5"))
            padding = PADDING_PKCS5;
        else if (padding_str.equalsIgnoreCase("PKCS5Padding"))
            padding = PADDING_PKCS5;
        else
            throw new NoSuchPaddingException("Padding " + padding_str + " not supported");
    }

    /**
     * Input that still leaves the buffer short of a full block is only buffered, and null comes
     * back. Otherwise the array is sized by engineGetOutputSize and trimmed. Example, no padding,
     * blockSize 8: 3 buffered plus 10 new bytes size it at 13, one 8-byte block is produced and 5
     * bytes stay buffered, so an 8-byte array is returned.
     */
    protected final byte[] engineUpdate(byte[] input, int inputOffset, int inputLen)
    {
        if ((bufferOffset + inputLen) < buffer.length)
        {
            System.arraycopy(input, inputOffset, buffer, bufferOffset, inputLen);
            bufferOffset += inputLen;
            return null;
        }
		else
        {
            int outlen = engineGetOutputSize(inputLen);
            try
            {
                byte[] output = new byte[outlen];
                outlen = engineUpdate(input, inputOffset, inputLen, output, 0);
                if (outlen == 0)
                    return null;
                
                if (outlen < output.length)
                {
                    byte[] t = new byte[outlen];
                    System.arraycopy(output, 0, t, 0, t.length);
                    return t;
                }
                
				return output;
            }
            catch (ShortBufferException sbe)
            {
                throw new ProviderException(sbe.getMessage());
            }
        }
    }

    /**
     * Same buffering rule as the three-argument form; the room check counts all buffered and new
     * bytes, not only the whole blocks written.
     */
    protected final int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
    throws ShortBufferException
    {
        if ((bufferOffset + inputLen) < buffer.length)
        {
            System.arraycopy(input, inputOffset, buffer, bufferOffset, inputLen);
            bufferOffset += inputLen;
            return 0;
        }
		else if ((bufferOffset + inputLen) > output.length - outputOffset)
            throw new ShortBufferException("output too short");
		else if (state == Cipher.DECRYPT_MODE && padding == PADDING_PKCS5 && ((bufferOffset + inputLen) % blockSize) == 0)
		{
			/* keep the last block back, doFinal has to check and strip its padding */
			int keep = Math.min(inputLen, blockSize);
			// keep is 0 only for empty input when the buffer already holds a full block, which
			// then waits for doFinal. Example with blockSize 8: 3 buffered and 13 new bytes give
			// keep 8; the first 5 new bytes complete the buffered block, which is decrypted to 8
			// output bytes, and the last 8 refill the buffer for doFinal.
			if (keep == 0)
				return 0;
			int total = update(input, inputOffset, inputLen - keep, output, outputOffset);
			System.arraycopy(input, inputOffset + inputLen - keep, buffer, bufferOffset, keep);
			bufferOffset += keep;
			return total;
		}
        else
            return update(input, inputOffset, inputLen, output, outputOffset);
    }

    /**
     * h_0 hashes the salt and then the password bytes, each repeated up to the next multiple of 64
     * bytes, and each later round hashes the previous digest. The first blockSize digest bytes
     * become the IV and only the bytes after them become the key, so the digest must be at least
     * blockSize long; a 20-byte digest with blockSize 8 gives an 8-byte IV and a 12-byte key.
     */
    private Key keyTransform(MessageDigest md, PBEKey pbe, javax.crypto.spec.PBEParameterSpec parmspec)
    {
        byte[]    salt          = parmspec.getSalt();
        byte[]    keyb          = pbe.getEncoded();
		int       iterationCount= parmspec.getIterationCount();
        
        /* compute h_0 */
        md.reset();
        md.update(salt);
        /* just *repeat the salt* until we reach 64 bytes (block) */
        int togo = 64 - (salt.length & 0x3f);
        while (togo > 0 && salt.length > 0)
        {
            if (togo > salt.length)
            {
                md.update(salt);
                togo -= salt.length;
            }
            else
            {
                md.update(salt, 0, togo);
                break;
            }
        }
        md.update(keyb);
        /* just *repeat the key* until we reach 64 bytes (block) */
        togo = 64 - (keyb.length & 0x3f);
        while (togo > 0 && keyb.length > 0)
        {
            if (togo > keyb.length)
            {
                md.update(keyb);
                togo -= keyb.length;
            }
            else
            {
                md.update(keyb, 0, togo);
                break;
            }
        }
        /* output result as h_0 */
        keyb = md.digest();
        
        // Runs iterationCount - 1 further rounds, each writing the digest of the previous result
        // back into keyb; a count of 1 or less keeps h_0. digest also resets the MessageDigest for
        // the next round.
        try
        {
            /* compute h_{1...n} */
            while (--iterationCount > 0)
            {
				md.update(keyb);
				md.digest(keyb, 0, keyb.length);
            }
        }
        catch (DigestException de)
        {
            throw new ProviderException(de.getMessage());
        }
        /* now extract the IV */
        iv = new byte[blockSize];
        // The IV field is replaced here, so the following setup and every reset use this derived
        // IV.
        System.arraycopy(keyb, 0, iv, 0, iv.length);
		/* iv is now set */
		setIV(iv);
		/* remaining key material is turned into a SecretKey */
        byte[] kb = new byte[keyb.length - blockSize];
        System.arraycopy(keyb, blockSize, kb, 0, kb.length);
		/* return that key */
		return new javax.crypto.spec.SecretKeySpec(kb, algorithm);
    }

    /**
     * Buffered plus new bytes must fill whole blocks, so update leaves the buffer empty.
     */
    private final int paddingNone(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
    throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException
    {
        if (((bufferOffset + inputLen) % blockSize) != 0)
            throw new javax.crypto.IllegalBlockSizeException("not a multiple of " + blockSize + " bytes");
        return update(input, inputOffset, inputLen, output, outputOffset);
    }

    /**
     * Encryption appends paddingLen bytes, each equal to paddingLen and between 1 and blockSize,
     * through a second update that continues writing after the data's output. Decryption requires
     * whole blocks, decrypts them and reads the last output byte as the pad length.
     */
    private final int paddingPKCS5(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
    throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException
    {
		int total = 0;

        switch (state)
        {
			case Cipher.ENCRYPT_MODE:
                int paddingLen = blockSize - ((bufferOffset + inputLen) % blockSize);
                byte[] paddingBlock = new byte[paddingLen];
                Arrays.fill(paddingBlock, (byte) paddingLen);
                total = update(input, inputOffset, inputLen, output, outputOffset);
			    total += update(paddingBlock, 0, paddingLen, output, outputOffset + total);
				break;
			case Cipher.DECRYPT_MODE:
                if (((bufferOffset + inputLen) % blockSize) == 0)
                {
            		total = update(input, inputOffset, inputLen, output, outputOffset);
					// With blockSize 8, a final block ending in 03 03 03 passes and 3 bytes are
					// dropped from the count; a last byte of 0, above blockSize, or negative as a
					// signed byte fails as a bad pad value.
					byte paddingValue = output[outputOffset + total - 1];
					if (paddingValue > 0 && paddingValue <= blockSize)
					{
						// Starts at 2 because the last byte is the pad value already read.
						for (int i = 2; i <= paddingValue; i++)
						{
							if (output[outputOffset + total - i] != paddingValue)
								throw new BadPaddingException("bad pad block");
						}
						return total - paddingValue;
					}
					else
						throw new BadPaddingException("bad pad value");
                }
                else
                    throw new javax.crypto.IllegalBlockSizeException("not a multiple of " + blockSize + " bytes");
        }
		return total;
    }

    /**
     * First completes a partly filled buffer from the input and processes it as one block, then
     * hands the remaining whole input blocks straight to the subclass, and finally copies the
     * leftover tail into the buffer. Returns the bytes written to output, always a multiple of
     * blockSize.
     */
    private final int update(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
	{
		/* leftover from a previous call? */
		int total = 0;

		// A full buffer with no new input must still be processed; this is how doFinal flushes the
		// block engineUpdate held back during PKCS#5 decryption.
		if (inputLen > 0 || bufferOffset == blockSize)
		{
			if (bufferOffset != 0)
			{
				// temp is the count of input bytes needed to complete the buffered block, 0 when
				// the buffer is already full; shorter input skips this step and is appended to the
				// buffer below.
				int temp = blockSize - bufferOffset;
				if (inputLen >= temp)
				{
					if (temp > 0)
						System.arraycopy(input, inputOffset, buffer, bufferOffset, temp);
					switch (state)
					{
						case Cipher.ENCRYPT_MODE:
							switch (mode)
							{
								case MODE_ECB:
									encryptECB(buffer, 0, output, outputOffset, 1);
									break;
								case MODE_CBC:
									encryptCBC(buffer, 0, output, outputOffset, 1);
									break;
								default:
									throw new ProviderException("invalid mode");
							}
							break;
						case Cipher.DECRYPT_MODE:
							switch (mode)
							{
								case MODE_ECB:
									decryptECB(buffer, 0, output, outputOffset, 1);
									break;
								case MODE_CBC:
									decryptCBC(buffer, 0, output, outputOffset, 1);
									break;
								default:
									throw new ProviderException("invalid mode");
							}
							break;
						default:
							throw new ProviderException("invalid state");
					}
					inputOffset += temp;
					inputLen -= temp;
					total += blockSize;
					outputOffset += blockSize;
					// Must be zero before the tail copy below writes into the buffer from its
					// start.
					bufferOffset = 0;
				}
			}

			if (inputLen > 0)
			{
				// For example, 21 bytes with blockSize 8 give 2 blocks, 16 bytes processed
				// straight from input, and 5 bytes appended to the buffer.
				int blocks = inputLen / blockSize;

				if (blocks > 0)
				{
					switch (state)
					{
						case Cipher.ENCRYPT_MODE:
							switch (mode)
							{
								case MODE_ECB:
									encryptECB(input, inputOffset, output, outputOffset, blocks);
									break;
								case MODE_CBC:
									encryptCBC(input, inputOffset, output, outputOffset, blocks);
									break;
								default:
									throw new ProviderException("invalid mode");
							}
							break;
						case Cipher.DECRYPT_MODE:
							switch (mode)
							{
								case MODE_ECB:
									decryptECB(input, inputOffset, output, outputOffset, blocks);
									break;
								case MODE_CBC:
									decryptCBC(input, inputOffset, output, outputOffset, blocks);
									break;
								default:
									throw new ProviderException("invalid mode");
							}
							break;
						default:
							throw new ProviderException("invalid state");
					}

					int temp = blocks * blockSize;

					inputLen -= temp;
					inputOffset += temp;
					total += temp;
				}

				System.arraycopy(input, inputOffset, buffer, bufferOffset, inputLen);
				bufferOffset += inputLen;
			}
		}
		
		return total;
	}

	/**
	 * Turns a missing class into an unchecked NoClassDefFoundError so the lazy lookups can be
	 * written inline.
	 */
	static Class classForName(String classname)
	{
		try
		{
			return Class.forName(classname);
		}
		catch (ClassNotFoundException cnfe)
		{
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
