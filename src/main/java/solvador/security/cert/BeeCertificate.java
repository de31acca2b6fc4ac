/*
 * Builds, signs, serializes and parses a certificate that binds a public key to an issuer name,
 * with optional hive-address and roaming entries. encode writes the signed body: issuer, subject,
 * created, expires, then a count of tagged entries, each written as tag, length, value. The full
 * encoding puts a length prefix before that body and the signature after it. The key-pair
 * constructor encodes first and then signs those exact bytes, while the byte-array constructor
 * runs decode, which splits off the prefix and passes the body to decodeCertificate. verify checks
 * the stored signature against the stored body bytes, so the two must stay paired.
 */
package solvador.security.cert;

import solvador.crypto.ElGamalPrivateKey;
import solvador.security.BeeInputStream;
import solvador.security.BeeOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

public class BeeCertificate extends Certificate implements Serializable
{
	private static final String TYPE = "Bee";
	private static final String ALGORITHM = "ElGamal/v3";
	private static final String PROVIDER = "SolvaDor";

	/**
	 * Integer tags that name the entries inside the signed body; decodeCertificate switches on
	 * them and skips, by its length, any tag it does not match.
	 */
	private static final int   PUBK = 0x5055424b;
	private static final int   HIVE = 0x48495645;
	private static final int   ADDR = 0x41444452;
	private static final int   ROAM = 0x524f414d;

	private String issuer;
	private String subject;

	/**
	 * Defaults kept when a decoded body has no hive or roaming entry; roaming becomes 1 as soon as
	 * a roaming tag is seen.
	 */
	private long hiveAddress = 1;
	private long created;
	private long expires;
	private byte roaming = 0;
	private PublicKey key = null;

	/**
	 * certificate holds the signed body bytes, signature holds the signature over them, and
	 * encoding caches the full form built by getEncoded.
	 */
	private byte[] certificate = null;
	private byte[] signature = null;
	private byte[] encoding = null;

	public BeeCertificate(String issuer, KeyPair pair) throws SignatureException
	{
		super(BeeCertificate.TYPE);

		this.issuer  = issuer;
		this.subject = "Public Key for " + issuer;
		this.created = System.currentTimeMillis();
		// -1 is stored as is; nothing in this class compares created or expires with the clock.
		this.expires = -1;
		this.key     = pair.getPublic();

		// first: get an encoding
		this.certificate = encode();

		// second: do signature over encoding
		try
		{
			// ALGORITHM is looked up by name, and the SolvaDor provider maps ElGamal/v3 to
			// SHA/ElGamal/v3.
			Signature signer = Signature.getInstance(BeeCertificate.ALGORITHM);
			// Any other private key type throws ClassCastException here, which neither catch below
			// handles.
			signer.initSign((ElGamalPrivateKey)pair.getPrivate());
			signer.update(this.certificate);
			this.signature = signer.sign();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			throw new ProviderException("algorithm " + BeeCertificate.ALGORITHM + " not present");
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
			throw new SignatureException("cannot sign with that key");
		}
	}

	/**
	 * Sets the fields but builds no body and no signature; getEncoded encodes the body on its
	 * first call.
	 */
	public BeeCertificate(String issuer, String subject, long created, long expires, PublicKey key)
	{
		super(BeeCertificate.TYPE);

		this.issuer  = issuer;
		this.subject = subject;
		this.created = created;
		this.expires = expires;
		this.key     = key;
	}

	public BeeCertificate(byte[] code) throws CertificateException
	{
		super(BeeCertificate.TYPE);

		decode(code);
	}

	/**
	 * The key is written into its own buffer first, so that its byte length can be written before
	 * it in the tag, length, value layout. Only the public-key entry is written, so the count is
	 * always 1 and bodies made here never carry a hive address or roaming entry.
	 */
	private byte[] encode()
	{
		ByteArrayOutputStream out;
		BeeOutputStream out2;
		ByteArrayOutputStream out3;

		try
		{
			out = new ByteArrayOutputStream();
			BeeOutputStream out0 = new BeeOutputStream(out);

			out0.writeString(issuer);
			out0.writeString(subject);
			out0.writeLong(created);
			out0.writeLong(expires);
			out0.writeInt(1); // number of entries
			out0.writeInt(BeeCertificate.PUBK); // entry name
			out3 = new ByteArrayOutputStream();
			out2 = new BeeOutputStream(out3);
			out2.writeKey(key);
			out3.close();
			out2.close();
			byte[] value = out3.toByteArray();
			out0.writeInt(value.length);
			out0.write(value);

			out0.close();
		}
		catch (IOException e)
		{
			// In-memory stream failures are rethrown as the unchecked ProviderException.
			throw new ProviderException(e.getMessage());
		}

		return out.toByteArray();
	}

	private void decodeCertificate(byte[] certificate) throws CertificateException
	{
		try
		{
			ByteArrayInputStream in2 = new ByteArrayInputStream(certificate);
			BeeInputStream in3 = new BeeInputStream(in2);

			issuer  = in3.readString();
			subject = in3.readString();
			created = in3.readLong();
			expires = in3.readLong();

			// For example, with count 2 and entries PUBK then HIVE, the loop reads tag and length,
			// then the key, then tag and length again, then an 8-byte long.
			int count = in3.readInt();
			for (int i = 0; i < count; i++)
			{
				int name = in3.readInt();
				int value = in3.readInt();
				switch (name)
				{
					case BeeCertificate.PUBK:
						key = in3.readPublicKey();
						break;
					case BeeCertificate.HIVE:
						hiveAddress = in3.readLong();
						break;
					case BeeCertificate.ROAM:
						roaming = 1;
						break;
					default:
						// Bounding the length by what the stream reports as available stops a
						// negative or oversized length from allocating a huge array before the
						// skip.
						if (value < 0 || value > in3.available())
							throw new CertificateException("invalid entry length");
						in3.readFully(new byte[value]);
				}
			}

			in3.close();
			// The body is kept only after every entry has parsed, so verify later checks the very
			// bytes that were read.
			this.certificate = certificate;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new CertificateException(e.getMessage());
		}
	}

	private void decode(byte[] code) throws CertificateException
	{
		try
		{
			ByteArrayInputStream in = new ByteArrayInputStream(code);
			BeeInputStream in0 = new BeeInputStream(in);

			// The encoding starts with the body length; for a 120-byte body, the body spans
			// offsets 4 to 123 and the signature starts at 124.
			int certlen = in0.readInt();
			if (certlen < 0 || certlen > in0.available())
				throw new CertificateException("invalid certificate length");

			byte[] cert = new byte[certlen];
			in0.readFully(cert);
			decodeCertificate(cert);

			signature = in0.readSignature();

			in0.close();
			System.arraycopy(code,  4, certificate, 0, certificate.length);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new CertificateException(e.getMessage());
		}
	}

	/**
	 * Builds the length-prefixed body followed by the signature only once, then returns the cached
	 * array on every later call.
	 */
	public byte[] getEncoded()
	{
		if (certificate == null)
			certificate = encode();

		if (encoding == null)
		{
			try
			{
				ByteArrayOutputStream todo = new ByteArrayOutputStream();
				BeeOutputStream out = new BeeOutputStream(todo);
					out.writeInt(certificate.length);
					out.write(certificate);
					out.writeSignature(signature);
				out.close();

				encoding = todo.toByteArray();
			}
			catch (IOException e)
			{
			}
		}
		return encoding;
	}

	public PublicKey getPublicKey()
	{
		return key;
	}

	public long getHiveAddress()
	{
		return hiveAddress;
	}

	public byte getRoaming()
	{
		return roaming;
	}

	/**
	 * Verifies with the first installed provider that offers ALGORITHM; a mismatch throws
	 * SignatureException instead of returning.
	 */
	public void verify(PublicKey key)
		throws	CertificateException, NoSuchAlgorithmException,
			InvalidKeyException, NoSuchProviderException,
			SignatureException
	{
		Signature signer = Signature.getInstance(BeeCertificate.ALGORITHM);

		signer.initVerify(key);
		signer.update(certificate);

		if (signer.verify(signature) == false)
			throw new SignatureException();
	}

	/**
	 * Same check, but the signature engine comes only from the named provider.
	 */
	public void verify(PublicKey key, String provider)
		throws	CertificateException, NoSuchAlgorithmException,
			InvalidKeyException, NoSuchProviderException,
			SignatureException
	{
		Signature signer = Signature.getInstance(BeeCertificate.ALGORITHM, provider);

		signer.initVerify(key);
		signer.update(certificate);

		if (signer.verify(signature) == false)
			throw new SignatureException();
	}

	public String toString()
	{
		// Times are printed as raw numbers, so a certificate from the key-pair constructor shows
		// expires as -1.
		return "Certificate type is " + getType() + " issued by " + issuer + " with subject " + subject + ".\n" +
		       "The certificate was created on " + created + " and expires on " + expires + ".";
	}
}
