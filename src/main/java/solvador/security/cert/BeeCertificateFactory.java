/*
 * Reads a BeeCertificate from a stream for the JCA certificate factory type Bee.
 * engineGenerateCertificate reads a 4-byte big-endian length, reads that many bytes, and hands
 * them to the BeeCertificate byte-array constructor, which expects the same length-prefixed body
 * and signature that getEncoded produces. CRL requests are refused with CRLException.
 */
package solvador.security.cert;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactorySpi;
import java.util.Collection;

public class BeeCertificateFactory extends CertificateFactorySpi
{
	public Certificate engineGenerateCertificate(InputStream in) throws CertificateException
	{		
		DataInputStream input = new DataInputStream(in);
		try
		{
			int certlen = input.readInt();
			// A zero or negative length skips this branch and reaches the exception after the try
			// block.
			if (certlen > 0)
			{
				byte[] buf = readBytes(input, certlen);

				return new BeeCertificate(buf);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new CertificateException(e);
		}

		throw new CertificateException("Invalid certificate length");
	}

	/**
	 * Reads in 8192-byte chunks, so a large declared length grows the buffer only as data arrives.
	 * A stream that ends early throws EOFException, for example when 10000 bytes are declared and
	 * only 9000 are present.
	 */
	private static byte[] readBytes(DataInputStream input, int length) throws IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] chunk = new byte[8192];
		while (length > 0)
		{
			int n = input.read(chunk, 0, Math.min(length, chunk.length));
			if (n < 0)
				throw new EOFException();
			buf.write(chunk, 0, n);
			length -= n;
		}
		return buf.toByteArray();
	}

	public Collection engineGenerateCertificates(InputStream in)
		throws CertificateException
	{
		return null;
	}

	public CRL engineGenerateCRL(InputStream in)
		throws CRLException
	{
		throw new CRLException("No such thing as Bee CRLs");
	}

	public Collection engineGenerateCRLs(InputStream in)
		throws CRLException
	{
		throw new CRLException("No such thing as Bee CRLs");
	}
}
