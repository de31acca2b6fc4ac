/*
 * Wraps a MIME entity in a CMS CompressedData structure, and unwraps one, as a MimeMultipart so it
 * can stand in for mail content. In encoding mode, writeTo turns the data handler into a
 * MimeMessage and a MessagePipe thread serializes it into a pipe. writeTo then DER-encodes a
 * ContentInfo whose inner OCTET STRING deflates that pipe as it is read. For input, the DataSource
 * constructor walks the DER layers and keeps an InflaterInputStream over the compressed octets,
 * which getDataHandler or getContent parse lazily into a MimeMessage or MimeBodyPart. With
 * encoding off, the object writes as an ordinary multipart whose content type carries signature
 * parameters.
 */
package templar.utils.smime;

import iaik.asn1.ASN1Object;
import iaik.asn1.CON_SPEC;
import iaik.asn1.DerCoder;
import iaik.asn1.DerInputStream;
import iaik.asn1.INTEGER;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;
import iaik.utils.InternalErrorException;
import iaik.x509.X509CRL;
import iaik.x509.X509Certificate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.zip.DeflaterInputStream;
import java.util.zip.InflaterInputStream;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.ParseException;

import ixvevik.server.support.SharedFileInputStream;

public class CompressedContent extends MimeMultipart {

	/**
	 * Shared streams released together by closeAll; getContent closes any previous bodyStream
	 * before replacing it.
	 */
	SharedFileInputStream rawStream = null;
	SharedFileInputStream contentStream = null;
	SharedFileInputStream bodyStream = null;
	/**
	 * Inflating view over the encapsulated OCTET STRING, set only by the DataSource constructor;
	 * getDataHandler and getContent both read their bytes from it.
	 */
	InflaterInputStream compressedStream = null;
	String contentTransferEncoding;
	MimeMessage message;
	private final static boolean debug = false;
	public final static String CERTS_ONLY = "certs-only";
	public final static String SIGNED_DATA = "signed-data";
	/**
	 * Digest whose implementation name becomes the micalg parameter in non-encoding mode; the
	 * field initializer runs before the constructor body, so it is already set when the
	 * constructor reads it.
	 */
	private AlgorithmID algID =
		AlgorithmID.sha1;
	String smimeType;
	boolean parsed;
	/**
	 * True selects CMS CompressedData output in writeTo and headers in setHeaders; false makes
	 * writeTo fall back to the inherited multipart writer.
	 */
	boolean encoding = true;
	X509CRL[] crls;
	X509Certificate[] certificates;
	DataHandler dataHandler;
	SMimeSigned signedData;

	/**
	 * Close all open streams associated with this content
	 */
	public void closeAll() {
		if (rawStream != null)
			rawStream.closeAll();
		if (contentStream != null)
			contentStream.closeAll();
		if (bodyStream != null)
			bodyStream.closeAll();
	}

	/**
	 * Read the given MimeMessage from the PipedInputStream and write it,
	 * zlib-compressed in a CMS CompressedData, to the given OutputStream
	 */
	public void writeTo(OutputStream outputStream)
		throws MessagingException, IOException
	{
		// Only the encoding path builds the DER structure; the else branch writes inherited body
		// parts.
		if (encoding) {
			PipedInputStream pipeInputStream = null;
			PipedOutputStream pipeOutputStream = null;
			MessagePipe messagePipe = null;
			try {
				// Check for valid data handler
				if (dataHandler == null) {
					throw new MessagingException(
						"Cannot send message! No data handler available!");
				}

				// Look for mime message - must be binary encoding
				String type = dataHandler.getContentType();
				boolean mimeMessage = false;
				// A handler already holding a MimeMessage is reused as is, but forced to binary
				// transfer encoding, because the bytes are compressed rather than mailed directly.
				if (type.startsWith("message")) {
					Object obj = dataHandler.getContent();
					if (obj instanceof javax.mail.internet.MimeMessage) {
						message =(javax.mail.internet.MimeMessage)obj;
						message.setHeader("Content-Transfer-Encoding","binary");
						message.saveChanges();
						mimeMessage = true;
					}
				}
				if (!mimeMessage) {
					// Construct mime message from data handler
					message = new MimeMessage((javax.mail.Session)null);
					message.setDataHandler(dataHandler);
					message.setHeader("Content-Transfer-Encoding","binary");
					message.saveChanges();
					message.removeHeader("Message-ID");
					message.removeHeader("Mime-Version");
				}

				// Create a pipe input stream
				pipeOutputStream = new PipedOutputStream();
				// Pipe plus thread lets the message be serialized while the encoder reads it; Java
				// piped streams can block if both ends are used from a single thread.
				pipeInputStream = new PipedInputStream(pipeOutputStream);
				messagePipe = new MessagePipe(message, pipeOutputStream);
				// The writer thread must be running before encodeTo starts pulling from the pipe,
				// or the read side would wait forever.
				messagePipe.start();

				// Write the compressed data
				SEQUENCE mainSeq = new SEQUENCE();
				mainSeq.addComponent(ixvevikAlgorithms.compressedData);
				SEQUENCE seq = new SEQUENCE();
				seq.addComponent(new INTEGER(0));
				SEQUENCE seq1 = new SEQUENCE();
				seq1.addComponent(ixvevikAlgorithms.zlibCompress);
				SEQUENCE seq2 = new SEQUENCE();
				seq2.addComponent(ixvevikAlgorithms.data);
				// The OCTET STRING is filled from a DeflaterInputStream, so the message is
				// compressed on the fly as it streams from the pipe, never buffered whole here.
				seq2.addComponent(new CON_SPEC(0, new OCTET_STRING(new DeflaterInputStream(pipeInputStream))));
				seq.addComponent(seq1);
				seq.addComponent(seq2);
				mainSeq.addComponent(new CON_SPEC(0, seq));
				DerCoder.encodeTo(mainSeq, outputStream);

			} catch(Exception ex) {
				// Every failure, including a missing handler, surfaces as MessagingException
				// carrying the original exception's text.
				throw new MessagingException(ex.toString());
			} finally {
				if (pipeInputStream != null) {
					// Closing the read end also stops the writer thread if encoding stopped early.
					pipeInputStream.close();
				}
			}
		} else {
			// Plain multipart output refreshes the inherited headers before writing parts.
			updateHeaders();
			super.writeTo(outputStream);
		}
	}

	public void setText(String text) {
		setDataHandler(new DataHandler(text, "text/plain"));
	}

	/**
	 * Set handler to output binary data
	 */
	public void setHeaders(Message msg) {
		try {
			if (!encoding) return;
			msg.setHeader("Content-Transfer-Encoding", "binary");
			msg.setDisposition("attachment");
			// Certificate-only content gets the .p7c file name; every other type, including a null
			// type, gets .p7m.
			if (CERTS_ONLY.equals(smimeType))
				msg.setFileName("smime.p7c");
			else
				msg.setFileName("smime.p7m");
		}
		catch (MessagingException mex) {
			throw new InternalErrorException(mex);
		}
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
	}

	public String getSMimeType() {
		return smimeType;
	}

	public InputStream getInputStream()
		throws MessagingException, IOException
	{
		return getDataHandler().getInputStream();
	}

	/**
	 * Builds the handler lazily by parsing a MimeMessage from the inflating stream; a failed parse
	 * leaves dataHandler null and raises MessagingException.
	 */
	public DataHandler getDataHandler() throws MessagingException {
		if (dataHandler == null) {
			try {
	            message = new MimeMessage((Session) null,
		            compressedStream);
			}
			catch(Exception ex) {
				throw new MessagingException(ex.toString());
			}
			dataHandler = message.getDataHandler();
		}
		return dataHandler;
	}

	public InputStream getContentInputStream() throws IOException {
		try {
			// Ensures message is populated, then re-serializes it through a MessagePipe thread;
			// the thread closes its end when done, so the caller reads up to end of stream.
			if (dataHandler == null)
				dataHandler = getDataHandler();
			if (message == null)
				throw new IOException("No message to read!");
			PipedOutputStream pos = new PipedOutputStream();
			PipedInputStream pis = new PipedInputStream(pos);
			MessagePipe messagePipe = new MessagePipe(message, pos);
			messagePipe.start();
			return pis;
		}
		catch(Exception ex) {
			throw new IOException(ex.getMessage());
		}
	}

	public Object getContent() throws MessagingException, IOException {
		try {
			// Closes the previous body stream first, then parses a fresh MimeBodyPart from
			// compressedStream.
			if (bodyStream != null)
				bodyStream.closeAll();
			bodyStream = new SharedFileInputStream(compressedStream);
			MimeBodyPart mimeBodyPart = new MimeBodyPart(bodyStream);
			return mimeBodyPart;
		}
		catch (Exception ex) {
			throw new IOException("DECOMPRESS:" + ex.getMessage());
		}
	}

	/**
	 * Compressed data carries no certificates
	 */
	public X509Certificate[] getCertificates() {
		return null;
	}

	/**
	 * Compressed data carries no CRLs
	 */
	public X509CRL[] getCRLs() {
		return null;
	}

	/*
	 * Body parts cannot be added to compressed content
	 */
	public void addBodyPart(BodyPart part, int index)
		throws MessagingException
	{
		throw new MessagingException("No supported for CompressedContent!");
	}

	public void addBodyPart(BodyPart part)
		throws MessagingException
	{
		throw new MessagingException("No supported for CompressedContent!");
	}

	/**
	 * Constructor for outgoing content; when encoding, the data is
	 * wrapped into a mime message before it is written.
	 */
	public CompressedContent(boolean encoding, String type, AlgorithmID algid) {
		parsed = false;
		this.encoding =encoding;
		// Example: encoding with type " certs-only " trims to "certs-only", adds
		// smime-type=certs-only and changes name to smime.p7c; a null or blank type leaves just
		// name=smime.p7m.
		if (encoding) {
			// Create content type - data will be enveloped output
			ContentType ct = new ContentType("application",
				SMimeParameters.pkcs7MimeSubType, null);
			ct.setParameter("name", "smime.p7m");
			if (type != null) {
				smimeType = type.trim();
				if (smimeType.length() > 0) {
					ct.setParameter("smime-type", smimeType);
					if (CERTS_ONLY.equals(smimeType))
						ct.setParameter("name", "smime.p7c");
				}
			}
			// contentType is the inherited MimeMultipart field, so getContentType reports this
			// value.
			contentType = ct.toString();
		} else
		{
			try
			{
				// Set content type - parameters for signed data
				ContentType ct = new ContentType(contentType);
				// Starts from the inherited multipart content type and adds protocol and micalg,
				// giving a signed-multipart style header.
				ct.setParameter("protocol", SMimeParameters.signatureProtocol);
				ct.setParameter("micalg", algID.getImplementationName());
				contentType = ct.toString();
			}
			catch (NoSuchAlgorithmException ex) {
				throw new InternalErrorException(ex);
			}
			catch (ParseException ex) {
				throw new InternalErrorException(ex);
			}

		}
	}

	public CompressedContent(boolean encoding) {
		this(encoding, null, null);
	}

	/**
	 * Reads compressed content from the given data source.
	 */
	public CompressedContent(DataSource ds) throws IOException {
		parsed = false;
		try {
			// ds is the inherited field, so the multipart superclass sees the same source.
			this.ds = ds;
			ContentType ct = new ContentType(ds.getContentType());
			contentType = ct.toString();

			// Extract smime type
			smimeType = ct.getParameter("smime-type");
			// Missing smime-type parameter defaults to compressed-data.
			if (smimeType == null)
				smimeType = "compressed-data";

			// Check for a supported content type
			if (!ct.match("compressed-data") &&
				!ct.match("application/pkcs7-mime"))
			{
				throw new IOException(
					"Unknown mime type: " + this.contentType);
			}

			// Certificate-only content is not decompressed here, so compressedStream stays null.
			if (smimeType.equals(CERTS_ONLY))
				dataHandler = null;
			else {
				try {
					// Descends ContentInfo, its [0] wrapper and the CompressedData sequence,
					// skipping the version and the compression algorithm before reaching the
					// encapsulated content.
					DerInputStream dis =
						new DerInputStream(
							ds.getInputStream());
					dis = dis.readSequence();
					ObjectID oid = dis.readObjectID();
					dis = dis.readContextSpecific();
					dis = dis.readSequence();
					dis.readInteger();
					dis.readSequence();
					// An absent object identifier here is tolerated; the exception is swallowed
					// and parsing continues.
					try {
						oid = dis.readObjectID();
					}
					catch (Exception ex) { }
					// Optional algorithm parameters may appear as a NULL before the next sequence;
					// both layouts lead to the encapsulated content sequence.
					if (dis.nextIsConstructed())
						dis = dis.readSequence();
					else {
						dis.readNull();
						dis = dis.readSequence();
					}
					oid = dis.readObjectID();
					dis = dis.readContextSpecific();
					// Inflation is lazy: nothing is decompressed until a reader pulls from this
					// stream.
					compressedStream =
						new InflaterInputStream(dis.readOctetString());
				}
				catch (Exception ex) {
					// The DECOMPRESS: prefix marks any structural or read failure in the DER walk.
					throw new IOException("DECOMPRESS:" + ex.getMessage());
				}
			}
			// parsed becomes true only after every check above succeeded.
			parsed = true;
		}
		catch (MessagingException mex) {
			throw new IOException("Error reading message content.");
		}
	}

	public void dumpEnvelope(String label) {
		System.out.println();
		System.out.println(label + " Compressed Content");
		System.out.println("--------------------------------------------------------------------");
		try
		{
			// In encoding mode this prints raw DER bytes, not readable text.
			writeTo(System.out);
		}
		catch(Exception ex)
		{
			ex.printStackTrace(System.out);
		}
		System.out.println("====================================================================");
	}


	String tabOut(int tabCount)
	{
		String res = "";
		// Two spaces per level, so tabCount 3 gives six spaces.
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
			// Any exception while counting or reading components ends the listing silently.
			System.out.println(tabOut(indent) + "Component Count: " + obj.countComponents());
			for(int i = 0; i < obj.countComponents(); i++)
			{
				System.out.println(tabOut(indent+1) + "Component: " + i);
				// Recursion prints each child one level deeper.
				ASN1Object bb = obj.getComponentAt(i);
				dumpASN1Object(bb, indent+1);
			}
		}
		catch(Exception ex)
		{
		}

	}
}
