package templar.utils.smime;

import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.PKCSException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JMailSMimeSigned extends SMimeSigned {

	SMimeBodyPart bodyPart;

	/**
	 * Write signature to output stream - optionally writes content as specified by
	 * mime part. Note: Use this method rather than simply writing the data to the
	 * generated output stream; this method will write the content as needed, then
	 * call the inherited method.
	 */
	public void writeTo(OutputStream os, int block_size) throws IOException {
		this.block_size = block_size;
		try {
			if (bodyPart != null) {
				if (!bodyPart.writing) bodyPart.writeTo(os);
			}
			super.writeTo(os, block_size);
		}
		catch(Exception ex) {
			throw new IOException(ex.toString());
		}
	}

	/**
	 * Write signature to output stream - optionally writes content as specified by
	 * mime part. Note: Use this method rather than simply writing the data to the
	 * generated output stream; this method will write the content as needed, then
	 * call the inherited method with a data block_size of 2K.
	 */
	public void writeTo(OutputStream os) throws IOException {
		writeTo(os, 2048);
	}

	/**
	 * Convert this signature to an byte array - optionally writes content as specified by
	 * mime part. Note: Use this method rather than simply writing the data to the
	 * generated output stream; this method will write the content as needed, then
	 * call the inherited method with a data block_size of 2K.
	 */
	public byte[] toByteArray() throws PKCSException {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			writeTo(bout);
			return bout.toByteArray();
		}
		catch (Exception e) {
			throw new PKCSException(e.getMessage());
		}
	}
	public JMailSMimeSigned(byte[] ds, int block_size, AlgorithmID algid)
		throws IOException
	{
		super(ds, block_size, algid);
	}

	public JMailSMimeSigned(InputStream is, AlgorithmID[] ids) throws IOException
	{
		super(is, ids, AlgorithmID.sha);
	}

	public JMailSMimeSigned(InputStream is, int block_size, AlgorithmID algid)
		throws IOException
	{
		super(is, block_size, algid);
	}

	public JMailSMimeSigned(InputStream is, AlgorithmID algid) throws IOException
	{
		super(is, algid);
	}
}
