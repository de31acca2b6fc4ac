/*
 * Converts key specs and keys into SecretKeySpec objects labelled Blowfish, accepting raw keys of
 * 8 to 56 bytes inclusive; a password spec becomes a PBEKey instead.
 */
package solvador.crypto;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class BlowfishKeyFactory extends javax.crypto.SecretKeyFactorySpi
{
	public BlowfishKeyFactory()
	{
	}
	
    protected SecretKey engineGenerateSecret(KeySpec keySpec)
    throws InvalidKeySpecException
    {
		// Password specs skip the length check.
		if (keySpec instanceof PBEKeySpec)
			return new PBEKey((PBEKeySpec) keySpec);
		
		if (keySpec instanceof SecretKeySpec)
		{
			byte[] key = ((SecretKeySpec) keySpec).getEncoded();
			
			if (key.length < 8)
				throw new InvalidKeySpecException("keySpec is too short");
			if (key.length > 56)
				throw new InvalidKeySpecException("keySpec is too long");

			return new SecretKeySpec(key, "Blowfish");
		}
		
		throw new InvalidKeySpecException("not a SecretKeySpec");
    }

	static Class secretKeySpecClass = null;

    protected KeySpec engineGetKeySpec(SecretKey key, Class keySpecClass)
    throws InvalidKeySpecException
    {
		// Only SecretKeySpec itself matches, by class equality, so a subclass or supertype is
		// refused; the class object is looked up once and cached.
		if (keySpecClass.equals(secretKeySpecClass == null ? (secretKeySpecClass = classForName("javax.crypto.spec.SecretKeySpec")) : secretKeySpecClass))
		{
			byte[] keyb = key.getEncoded();
			
			if (keyb.length < 8)
				throw new InvalidKeySpecException("keySpec is too short");
			if (keyb.length > 56)
				throw new InvalidKeySpecException("keySpec is too long");
			
			return new SecretKeySpec(keyb, "Blowfish");
		}
		
		throw new InvalidKeySpecException("not a SecretKeySpec");
    }

    /**
     * Any key, whatever its algorithm, is relabelled as Blowfish when its encoded bytes pass the
     * length check.
     */
    protected SecretKey engineTranslateKey(SecretKey key)
    throws InvalidKeyException
    {
		byte[] keyb = key.getEncoded();

		if (keyb.length < 8)
			throw new InvalidKeyException("key is too short");
		if (keyb.length > 56)
			throw new InvalidKeyException("key is too long");
		
		return new SecretKeySpec(keyb, "Blowfish");
    }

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
