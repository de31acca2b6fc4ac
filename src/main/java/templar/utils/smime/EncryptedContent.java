/*
 * Builds and reads S/MIME enveloped-data around a MimeMessage. For output, callers set content, an
 * encryption algorithm with key size and recipients; writeTo serializes the message on a
 * MessagePipe thread and feeds the pipe to SMimeEncrypted, which writes the envelope. For input,
 * the constructors wrap the stream in SMimeEncrypted, decryptSymmetricKey passes a private key to
 * it, and getDataHandler parses a MimeMessage from the stream SMimeEncrypted returns. message,
 * dataHandler and rawStream are shared lazily between these methods and the streaming helpers.
 */
package templar.utils.smime;

import iaik.asn1.ASN1Object;
import iaik.asn1.DerCoder;
import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.pkcs7.RecipientInfo;
import iaik.utils.InternalErrorException;
import iaik.x509.X509Certificate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMessage;

import ixvevik.server.support.SharedFileInputStream;

public class EncryptedContent
{

	/**
	 * Holds the bytes behind the parsed inner message; replaced, after closing the old one, each
	 * time getDataHandler parses again.
	 */
	SharedFileInputStream rawStream;
	String contentTransferEncoding;
	SignedContent signedContent;
	MimeMessage message;
	String transferEncoding;
	ContentType contentType;
	/**
	 * RecipientInfo objects in the order addRecipient received them; duplicates are kept.
	 */
	Vector recipients;
	int keySize;
	AlgorithmID encryptionAlgorithm;
	DataHandler dataHandler;
	SMimeEncrypted encryptedData;

	/**
	 * Releases the raw stream if the object is collected without closeAll.
	 */
	protected void finalize() {
		if (rawStream != null) rawStream.close();
		if (dataHandler != null) dataHandler = null;
	}

	public InputStream getRawInputStream() {
		return rawStream.newStream(0, -1);
	}

	public void writeTo(OutputStream outputStream) throws MessagingException, IOException
	{
		PipedInputStream pipeInputStream = null;
		PipedOutputStream pipeOutputStream = null;
		MessagePipe messagePipe = null;

		// Check for valid data handler
		if (dataHandler == null) {
			// Without content there is nothing to encrypt.
			throw new MessagingException("Cannot send message! No data handler available!");
		}

		// Look for mime message
		String type = dataHandler.getContentType();
		boolean mimeMessage = false;
		// An existing MimeMessage is reused with its own headers; anything else is wrapped in a
		// fresh message below.
		if (type.startsWith("message")) {
			Object obj = dataHandler.getContent();
			if (obj instanceof javax.mail.internet.MimeMessage) {
				message =(javax.mail.internet.MimeMessage)obj;
				message.saveChanges();
				mimeMessage = true;
			}
		}
		if (!mimeMessage) {
			// Construct mime message from data handler
			message = new MimeMessage((javax.mail.Session)null);
			message.setDataHandler(dataHandler);
			// The configured transfer encoding applies only to leaf content; message and multipart
			// types keep their own.
			if ((contentTransferEncoding != null) &&
				(type.startsWith("message") == false) &&
				(type.startsWith("multipart") == false)
				)
			{
				message.setHeader(
					"Content-Transfer-Encoding",
					contentTransferEncoding);
			}
			// An outgoing signed payload adds its own headers to the wrapping message.
			if (signedContent != null) {
				if (signedContent.outgoing) signedContent.setHeaders(message);
			}
			message.saveChanges();
			// saveChanges adds Message-ID and Mime-Version; removing them keeps the encrypted
			// entity to content headers only.
			message.removeHeader("Message-ID");
			message.removeHeader("Mime-Version");
		}

		// Create a pipe input stream
		pipeOutputStream = new PipedOutputStream();
		pipeInputStream = new PipedInputStream(pipeOutputStream);
		messagePipe = new MessagePipe(message, pipeOutputStream);
		// The writer thread runs while SMimeEncrypted reads the pipe, so the message is encrypted
		// as it is serialized.
		messagePipe.start();

		try {
			encryptedData = new SMimeEncrypted(pipeInputStream,
				this.encryptionAlgorithm,
				this.keySize);
			// Recipients are copied at write time, so addRecipient calls after writeTo do not
			// affect this envelope.
			RecipientInfo[] recips = new RecipientInfo[recipients.size()];
			recipients.copyInto(recips);
			encryptedData.setRecipientInfos(recips);
			encryptedData.writeTo(outputStream);
		}
		catch(Exception ex) {
			throw new MessagingException(ex.toString());
		}
		finally {
			// Closing the read end releases the writer thread if encryption failed midway.
			if (pipeInputStream != null)
				pipeInputStream.close();
		}
	}

	public void setText(String text)
	{
		setDataHandler(new DataHandler(text, "text/plain"));
	}


	/**
	 * Adds smime-type=enveloped-data to the default content type.
	 */
	public void setSMimeType() { contentType.setParameter("smime-type", "enveloped-data"); }

	public void setHeaders(Message msg) {
		try {
			msg.setDisposition("attachment");
			msg.setFileName("smime.p7m");
			// addHeader appends, so an existing Content-Transfer-Encoding header stays alongside
			// this one.
			msg.addHeader("Content-Transfer-Encoding", "base64");
		}
		catch (MessagingException mex) {
			throw new InternalErrorException(mex);
		}
	}

	public void setEncryptionAlgorithm(AlgorithmID algorithmid, int i)
	{
		encryptionAlgorithm = algorithmid;
		keySize = i;
	}

	public void setDataHandler(DataHandler dh) {
		dataHandler = dh;
	}
	public void setContentContentTransferEncoding(String encoding) {
		contentTransferEncoding = encoding;
	}

	public void setContent(Multipart mp) {
		setDataHandler(new DataHandler(mp, mp.getContentType()));
	}

	public void setContent(Object obj, String type) {
		setDataHandler(new DataHandler(obj, type));
		// Signed content is marked as enveloped and gets base64 when outgoing or 7bit otherwise.
		if (obj instanceof SignedContent) {
			signedContent = (SignedContent)obj;
			signedContent.parsedEnvelope = true;
			if (signedContent.outgoing) {
				transferEncoding = "base64";
			} else {
				transferEncoding = "7bit";
			}
		}
	}

	public RecipientInfo[] getRecipientInfos()
	{
		return encryptedData.getRecipientInfos();
	}

	public int getRecipientInfoIndex(X509Certificate x509certificate) {
		return encryptedData.getRecipientInfoIndex(x509certificate);
	}

	public InputStream getInputStream() throws MessagingException, IOException {
		// Returns null when no handler can be built, for example when encryptedData yields no
		// stream.
		if (dataHandler == null) getDataHandler();
		if (dataHandler == null) return null;
		InputStream istream = dataHandler.getInputStream();
		closeAll();
		return istream;
	}

	public void closeAll() {
		if (rawStream != null) rawStream.closeAll();
	}

	public AlgorithmID getEncryptionAlgorithm() { return encryptedData.getEncryptionAlgorithm(); }

	public DataHandler getDataHandler() throws MessagingException {
		if (dataHandler == null) {
			// Parses lazily from whatever stream encryptedData supplies; a null stream leaves
			// dataHandler null.
			InputStream istream = encryptedData.getInputStream();
			if (istream != null) {
				try {
					if (rawStream != null) {
						try {
							rawStream.close();
						}
						catch(Exception ignored) { }
					}
					// Buffers the stream in a shared stream so the parsed message can read its
					// body later.
					rawStream = new SharedFileInputStream(istream);
					message = new MimeMessage((Session) null, rawStream);
					dataHandler = message.getDataHandler();
					if (dataHandler == null) System.out.println("Error: Null Handler");
				}
				catch(Exception ex) {
					throw new MessagingException(ex.toString());
				}
			}
		}
		return dataHandler;
	}

	public String getContentType() {
		return contentType.toString();
	}

	public InputStream getContentInputStream() throws IOException {
		try {
			if (dataHandler == null) dataHandler = getDataHandler();
			if (message == null) throw new IOException("No message to read!");
			PipedOutputStream pos = new PipedOutputStream();
			PipedInputStream pis = new PipedInputStream(pos);
			// Re-serializes the inner message on a thread; the caller reads until the writer
			// closes the pipe.
			MessagePipe messagePipe = new MessagePipe(message, pos);
			messagePipe.start();
			return pis;
		}
		catch(Exception ex) {
			throw new IOException(ex.getMessage());
		}
	}


	public Object getContent() throws MessagingException, IOException
	{
		if (dataHandler == null) getDataHandler();
		if (dataHandler == null) return null;
		return dataHandler.getContent();
	}

	public int decryptSymmetricKey(PrivateKey privatekey, int i)
		throws InvalidKeyException, SMimeException
	{
		// Returns whatever SMimeEncrypted reports for the recipient index given.
		return encryptedData.decryptSymmetricKey(privatekey, i);
	}

	public void addRecipient(X509Certificate x509certificate, AlgorithmID algorithmid)
	{
		try
		{
			RecipientInfo recip = new RecipientInfo(x509certificate, algorithmid);
			recipients.addElement(recip);
		}
		catch(NoSuchAlgorithmException ex) {
			// An unknown key-transport algorithm is reported as a bad argument rather than a
			// checked exception.
			throw new IllegalArgumentException(ex.toString());
		}
	}

	public EncryptedContent(InputStream inputStream) throws IOException
	{
		this();
		encryptedData = new SMimeEncrypted(inputStream);
	}


	public EncryptedContent(DataSource ds) throws IOException
	{
		this();
		encryptedData = new SMimeEncrypted(ds.getInputStream());
	}

	public EncryptedContent(SignedContent signed)
	{
		this();
		setContent(signed, signed.getContentType());
	}


	public EncryptedContent() {
		// Defaults: triple-DES CBC and content type application with the pkcs7 subtype,
		// name=smime.p7m, with an empty recipient list.
		SMimeParameters.useNewContentTypes(true);
		encryptionAlgorithm = AlgorithmID.des_EDE3_CBC;
		contentType = new ContentType("application", SMimeParameters.pkcs7MimeSubType, null);
		contentType.setParameter("name", "smime.p7m");
		recipients = new Vector();
	}

	public void dumpEnvelope(String label) {
		System.out.println();
		System.out.println(label + " Encrypted Content ASN.1 Object");
		System.out.println("--------------------------------------------------------------------");
		try
		{
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// Incoming or already written content re-encodes encryptedData; otherwise writeTo runs
			// into the buffer, which also creates encryptedData.
			if (encryptedData != null)
				encryptedData.writeTo(bout);
			else
				writeTo(bout);
			// The buffered DER is decoded back into a tree so dumpASN1Object can print it.
			ASN1Object bb = DerCoder.decode(bout.toByteArray());
			bout.close();
			dumpASN1Object(bb, 0);
		}
		catch(Exception ex) {
			ex.printStackTrace(System.out);
		}
		System.out.println("====================================================================");
	}


	String tabOut(int tabCount)
	{
		String res = "";
		// Two spaces per level, so indent 2 gives four spaces.
		for(int counter=0;counter!=tabCount;counter++)res+="  ";
			return res;
	}

	void dumpASN1Object(ASN1Object obj, int indent)
	{
		System.out.println(tabOut(indent) + "ASN1 Type: " + obj.getAsnType().toString());
		System.out.println(tabOut(indent) + "To String: " + obj.toString());
		System.out.println(tabOut(indent) + "Value: " + obj.getValue().toString());
		System.out.println(tabOut(indent) + "Constructed: " + (obj.isConstructed() ? "Yes" : "No"));
		System.out.println(tabOut(indent) + "Definite Length: " + (obj.indefiniteLength() ? "No" : "Yes"));
		System.out.println(tabOut(indent) + "---------");
		try
		{
			System.out.println(tabOut(indent) + "Component Count: " + obj.countComponents());
			// Any exception while reading components ends the listing without output.
			for(int i = 0; i < obj.countComponents(); i++)
			{
				System.out.println(tabOut(indent+1) + "Component: " + i);
				ASN1Object bb = obj.getComponentAt(i);
				dumpASN1Object(bb, indent+1);
			}
		}
		catch(Exception ex)
		{
		}

	}
}
