/*
 * Holds a block cipher IV as an IvParameterSpec and converts it to and from a DER-encoded ASN.1
 * OCTET STRING, the only format accepted, under the name ASN.1.
 */
package solvador.crypto;

import solvador.asn1.Any;
import solvador.asn1.DERDecoder;
import solvador.asn1.DEREncoder;
import solvador.asn1.NoSuchTypeException;
import solvador.asn1.OctetString;

import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;

public abstract class BlockCipherParameters extends AlgorithmParametersSpi
{
    private int blockSize;
    private javax.crypto.spec.IvParameterSpec paramSpec;

    protected BlockCipherParameters(int blocksize)
    {
		blockSize = blocksize;
        paramSpec = null;
    }

    protected byte[] engineGetEncoded()
    throws java.io.IOException
    {
		// Null until an init has stored a spec.
		if (paramSpec == null)
			return null;
		
		DEREncoder encoder = new DEREncoder();
        return encoder.encode(new OctetString(paramSpec.getIV()));
    }

    protected byte[] engineGetEncoded(String format)
    throws java.io.IOException
    {
		if (format.equalsIgnoreCase("ASN.1"))
		    return engineGetEncoded();
		else
		    throw new IllegalArgumentException("format " + format + " not supported");
    }

	static Class ivParameterSpecClass = null;

    protected AlgorithmParameterSpec engineGetParameterSpec(Class c)
    throws java.security.spec.InvalidParameterSpecException
    {
        // The requested class must be IvParameterSpec or a supertype such as
        // AlgorithmParameterSpec; the stored spec is returned, possibly null.
        if (c.isAssignableFrom(ivParameterSpecClass == null ? (ivParameterSpecClass = classForName("javax.crypto.spec.IvParameterSpec")) : ivParameterSpecClass))
            return paramSpec;

        throw new java.security.spec.InvalidParameterSpecException("not assignable from IvParameterSpec");
    }

    protected void engineInit(AlgorithmParameterSpec parmspec)
    throws java.security.spec.InvalidParameterSpecException
    {
        // Stored without a length check, unlike the decoding init below.
        if (parmspec instanceof javax.crypto.spec.IvParameterSpec)
            paramSpec = (javax.crypto.spec.IvParameterSpec) parmspec;
        else
            throw new java.security.spec.InvalidParameterSpecException("init with " + parmspec.getClass().getName() + " not supported");
    }

    /**
     * A decoded IV is accepted when at least blockSize bytes long and kept in full; a decoded
     * value that is not an OctetString leaves the current spec unchanged.
     */
    protected void engineInit(byte[] enc)
    throws java.io.IOException
    {
        try
        {
            DERDecoder decoder = new DERDecoder();
            Any t = decoder.decode(enc, "OCTET STRING");
			if (t instanceof OctetString)
			{
				byte[] iv = ((OctetString) t).getValue();
				
				if (iv.length >= blockSize)
					paramSpec = new javax.crypto.spec.IvParameterSpec(iv);
				else
					throw new IllegalArgumentException("iv length must be at least " + blockSize + " bytes");
			}
		}
		catch(NoSuchTypeException nste)
        {
            /* ASN.1 base isn't installed */
            throw new RuntimeException("ASN.1 base module was not installed");
        }
    }

    protected void engineInit(byte[] enc, String format)
    throws java.io.IOException
    {
		if (format.equalsIgnoreCase("ASN.1"))
		    engineInit(enc);
		else
		    throw new IllegalArgumentException("format " + format + " not supported");
    }

    /**
     * Null is returned, so no text form is provided.
     */
    protected String engineToString()
    {
        return null;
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
