package templar.utils.smime;

import iaik.asn1.ASN1Object;
import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.PKCSException;
import iaik.pkcs.pkcs7.IssuerAndSerialNumber;
import iaik.pkcs.pkcs7.SignerInfo;
import iaik.utils.Base64InputStream;
import iaik.utils.InternalErrorException;
import iaik.utils.LineInputStream;
import iaik.x509.X509CRL;
import iaik.x509.X509Certificate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPrivateKey;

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
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

import ixvevik.server.support.SharedFileInputStream;

//###############################################
//##########     S/MIME Parts
//###############################################

public class SignedContent extends MimeMultipart {

  SharedFileInputStream is = null;
  SharedFileInputStream is1 = null;
  SharedFileInputStream is2 = null;

  String transferEncoding;

  MimeMessage message;

  private static final boolean debug = false;

  public static final String CERTS_ONLY = "certs-only";
  public static final String SIGNED_DATA = "signed-data";

  private AlgorithmID algID = AlgorithmID.sha1;

  /**
   * s/mime type (e.g. CERTS_ONLY, SIGNED_DATA)
   */
  String smimeType;

  /**
   * true if this content was parsed from an application/pkcs7-mime envelope
   */
  boolean parsedEnvelope;

  /**
   * true for the application/pkcs7-mime form, false for multipart/signed
   */
  boolean outgoing;

  X509CRL[] crls;
  X509Certificate[] certificates;

  DataHandler dataHandler;
  SMimeSigned signed;
  String fileName = null;

  public byte[] getSignedDigest(int algIndex) throws PKCSException {
    return signed.getSignedDigest(algIndex);
  }

  public void closeAll() {
    if (is != null) is.closeAll();
    if (is1 != null) is1.closeAll();
    if (is2 != null) is2.closeAll();
  }

  /**
   * Returns the currently used AlgorithmID.
   * @return the currently used AlgorithmID
   */
  public AlgorithmID getAlgID(){
    return algID;
  }

  /**
   * Sets an AlgorithmID for this S/MIME part.
   * @param newID the new AlgID used for signing
   */
  public void setAlgID(AlgorithmID newID){
    algID = newID;
    if (signed != null)
      signed.algorithmid = algID;
    if (!outgoing && (algID != null)) {
      try {
        ContentType ct = new ContentType(contentType);
        ct.setParameter("micalg", micalgName());
        contentType = ct.toString();
      } catch (NoSuchAlgorithmException x) {
        throw new InternalErrorException(x);
      } catch (ParseException x) {
        throw new InternalErrorException(x);
      }
    }
  }

  /** The micalg parameter's name for the digest algorithm. */
  private String micalgName() throws NoSuchAlgorithmException {
    if (algID.equals(AlgorithmID.sha1))
      return "sha1";
    if (algID.equals(AlgorithmID.sha))
      return "sha";
    if (algID.equals(AlgorithmID.md5))
      return "md5";
    return algID.getImplementationName();
  }

  public void writeTo(OutputStream os) throws MessagingException, IOException {
    if (outgoing) {

      PipedInputStream pis = null;
      MessagePipe messagePipe = null;
      try {
        if (CERTS_ONLY.equals(smimeType)) {
          if ((certificates == null) && (crls == null))
            throw new IOException("Whether certificates nor crls are specified for certs-only message!");
          signed = new SMimeSigned((byte[])null, 1, algID);
          if (certificates != null)
            signed.setCertificates(certificates);
          if (crls != null)
            signed.setCRLs(crls);
        } else {
          if (dataHandler == null)
            throw new MessagingException("Cannot send message! No data handler available!");
          String ct = dataHandler.getContentType();

          boolean messageSet = false;
          if (ct.startsWith("message")) {
            // this is a message content
            Object o = dataHandler.getContent();
            if (o instanceof MimeMessage) {
              message = (MimeMessage)o;
              message.saveChanges();
              messageSet = true;
            }
          }

          if (!messageSet) {
            // set the DataHandler content as message content
            message = new MimeMessage((Session) null);
            message.setDataHandler(dataHandler);
            if ((transferEncoding != null) && !ct.startsWith("message") && !ct.startsWith("multipart"))
              message.setHeader("Content-Transfer-Encoding", transferEncoding);
            message.saveChanges();

            message.removeHeader("Message-ID");
            message.removeHeader("Mime-Version");
          }

          PipedOutputStream outStream = new PipedOutputStream();
          pis = new PipedInputStream(outStream);
          messagePipe = new MessagePipe(message, outStream);
          messagePipe.start();

          signed.setInputStream(pis);
        }

        signed.writeTo(os);
      } catch (Exception e) {
        throw new MessagingException(e.toString());
      } finally {
        if (pis != null){
          pis.close();
        }
      }

    } else { // !outgoing
      updateHeaders();
      super.writeTo(os);
    }
  }

  /**
   * Verifies an S/MIME incoming signed part.
   * @param pub the Public Key of the potential signer
   * @exception SignatureException if the signature is invalid or another error
   * occured
   */
  public void verify(PublicKey pub) throws SignatureException {
    if (smimeType.equals("certs-only"))
      throw new SignatureException("S/MIME message contains only certificates!");
    signed.verify(pub);
  }

   /**
   * Verifies an S/MIME incoming signed part.
   * @return the verified signer, if the signature is valid
   * @exception SignatureException if the signature is invalid or another error
   * occured
   */
  public X509Certificate verify() throws SignatureException {
    if (smimeType.equals("certs-only"))
      throw new SignatureException("S/MIME message contains only certificates!");
    return signed.verify();
  }

  /**
   * Sets a plain text content.
   *
   * @param text the text content
   */
  public void setText(String text) {
    setDataHandler(new DataHandler(text, "text/plain"));
  }

  /**
   * Signs an outgoing message.
   * @param key the private key of the signer
   * @param cert the certificate of the signer
   * @exception SignatureException if the signature fails
   * @exception InvalidKeyException if the given RSA key is not a signature key
   */
  public void setSigner(RSAPrivateKey key, X509Certificate cert)
      throws SignatureException, InvalidKeyException {

    try {

    if (outgoing) {
      signed = new SMimeSigned((byte[])null, 1, algID);
      if (algID != null)
        signed.algorithmid = algID;

    } else { // multipart/signed

      signed = new JMailSMimeSigned((byte[])null, 2, algID);
      if (algID != null)
        signed.algorithmid = algID;

      // added signature part
      MimeBodyPart sigPart = new MimeBodyPart();
      ContentType sigCt = new ContentType(SMimeParameters.signatureContentType);
      sigCt.setParameter("name", "smime.p7s");
      sigPart.setDisposition("attachment");
      sigPart.setFileName("smime.p7s");
      sigPart.setContent(signed, sigCt.toString());

      // move our content to body part
      SMimeBodyPart bodyPart = new SMimeBodyPart(dataHandler, (JMailSMimeSigned)signed);

      // set correct headers
      String ct = dataHandler.getContentType();
      if ((fileName != null) && !fileName.equals("")) {
        bodyPart.setHeader("Content-Disposition",
                           "attachment; filename=\"" + fileName + "\""
                           );
      }
      if (!ct.startsWith("multipart")) {

        if ((!ct.startsWith("message")) && (transferEncoding != null))
          bodyPart.setHeader("Content-Transfer-Encoding", transferEncoding);

      } else /* if ct.startsWith("multipart") */ {

        if (!ct.startsWith("multipart/signed")) {
          Object o = dataHandler.getContent();
          if (!(o instanceof SMimeMultipart))
            throw new MessagingException("Please use SMimeMultipart instead of MimeMultipart!");
          ((SMimeMultipart)o).checkBodyParts();
        }

      }

      ((JMailSMimeSigned)signed).bodyPart = bodyPart;
      super.addBodyPart(bodyPart, 0);
      super.addBodyPart(sigPart, 1);
    }

    signed.setCertificates(certificates);
    signed.setCRLs(crls);

    signed.addSigner(
      key,
      new IssuerAndSerialNumber(cert)
      );

    } catch (NoSuchAlgorithmException x) {
      throw new SignatureException(x.toString());
    } catch (IOException x) {
      throw new SignatureException(x.toString());
    } catch (javax.mail.MessagingException x) {
      throw new SignatureException(x.toString());
    }
  }

  /**
   * Signs an outgoing message.
   * @param key the private key of the signer
   * @param cert the certificate of the signer
   * @exception SignatureException if the signature fails
   * @exception InvalidKeyException if the given DSA key is not a signature key
   */
  public void setSigner(DSAPrivateKey key, X509Certificate cert)
      throws SignatureException, InvalidKeyException {
    try {
    if (outgoing) {

      signed = new SMimeSigned((byte[])null, 1, algID);

    } else { // multipart/signed

      signed = new JMailSMimeSigned((byte[])null, 2, algID);

      // added signature part
      MimeBodyPart sigPart = new MimeBodyPart();
      ContentType sigCt = new ContentType(SMimeParameters.signatureContentType);
      sigCt.setParameter("name", "smime.p7s");
      sigPart.setDisposition("attachment");
      sigPart.setFileName("smime.p7s");
      sigPart.setContent(signed, sigCt.toString());

      // move our content to body part
      SMimeBodyPart bodyPart = new SMimeBodyPart(dataHandler, (JMailSMimeSigned)signed);

      // set correct headers
      String ct = dataHandler.getContentType();
      if (!ct.startsWith("multipart")) {

        if ((!ct.startsWith("message")) && (transferEncoding != null))
          bodyPart.setHeader("Content-Transfer-Encoding", transferEncoding);

      } else /* if ct.startsWith("multipart") */ {

        if (!ct.startsWith("multipart/signed")) {
          Object o = dataHandler.getContent();
          if (!(o instanceof SMimeMultipart))
            throw new MessagingException("Please use SMimeMultipart instead of MimeMultipart!");
          ((SMimeMultipart)o).checkBodyParts();
        }

      }

      ((JMailSMimeSigned)signed).bodyPart = bodyPart;
      super.addBodyPart(bodyPart, 0);
      super.addBodyPart(sigPart, 1);
    }

    signed.setCertificates(certificates);
    signed.setCRLs(crls);

    signed.addSigner(
      key,
      new IssuerAndSerialNumber(cert)
      );

    } catch (NoSuchAlgorithmException x) {
      throw new SignatureException(x.toString());
    } catch (IOException x) {
      throw new SignatureException(x.toString());
    } catch (javax.mail.MessagingException x) {
      throw new SignatureException(x.toString());
    }
  }

  /**
   * Sets the filename used for the Content-Disposition header of the signed part.
   * @param filename the filename to be set
   */
  public void setFilename(String filename) {
    fileName = filename;
  }

  /**
   * Returns the filename set from the contents file name.
   * @return the filename from the file name
   */
  public String getFilename() {
    try {
      fileName = message.getHeader("Content-Disposition", null);

      if (fileName != null) {
        // extract file name:
        int ContDispPos = fileName.indexOf("filename");
        if (ContDispPos != -1) {
          fileName = fileName.substring(ContDispPos + 8).trim();
          while ((fileName.charAt(0) == '"') || (fileName.charAt(0) == '=')) {
            fileName = fileName.substring(1).trim();
          }
          if (fileName.endsWith("\"")) {
            fileName = fileName.substring(0, fileName.length() - 1);
          }
        } else {
          fileName = null;
        }
        if (fileName.startsWith("smime.")) fileName = null;
      }
    } catch (Exception e) {
    }
    return fileName;
  }

  /**
   * Sets the standard headers of this MIME body part.
   * Resets the 'Disposition' and the 'Filename' header.
   *
   * @param bp the part whose headers are set
   */
  public void setHeaders(Message bp) {
    try {
      if (outgoing) {
        bp.setDisposition(MimeBodyPart.ATTACHMENT);
        if (CERTS_ONLY.equals(smimeType))
          bp.setFileName("smime.p7c");
        else
          bp.setFileName("smime.p7m");
      }
    } catch (MessagingException e) {
      throw new InternalErrorException(e);
    }
  }

  /**
   * Sets the data handler of the encapsulated content.
   *
   * @param handler the data handler
   */
  public void setDataHandler(DataHandler handler) {
    dataHandler = handler;
  }

  /**
   * @param encoding the content transfer encoding of the encapsulated content
   */
  public void setContentContentTransferEncoding(String encoding) {
    transferEncoding = encoding;
  }

  /**
   * The content to be encapsulated by this S/MIME part.
   * @param mp the content to be encapsulated
   */
  public void setContent(Multipart mp) {
    setDataHandler(new DataHandler(mp, mp.getContentType()));
  }

  /**
   * The content to be encapsulated by this S/MIME part.
   * @param o the content to be encapsulated
   * @param type the type of the content (e.g: "text/plain")
   */
  public void setContent(Object o, String type) {
    setDataHandler(new DataHandler(o, type));
  }

  /**
   * Sets the certificates to be included.
   *
   * @param certs the certificates
   */
  public void setCertificates(X509Certificate[] certs) {
    certificates = certs;
  }

  /**
   * Sets the CRLs to be included.
   *
   * @param crlList the CRLs
   */
  public void setCRLs(X509CRL[] crlList) {
    crls = crlList;
  }

  /**
   * Returns the array of signer infos of this incoming S/MIME messsage.
   * @return the signer info array
   */
  public SignerInfo[] getSignerInfos() {
    return signed.getSignerInfos();
  }

  /**
   * Returns the s/mime type.
   *
   * @return the s/mime type
   */
  public String getSMimeType() {
    return smimeType;
  }

  /**
   * Returns an input stream of the encapsulated content.
   *
   * @return the content input stream
   * @throws javax.mail.MessagingException
   * @throws java.io.IOException
   */
  public InputStream getInputStream() throws javax.mail.MessagingException,
                                             java.io.IOException {
    return getDataHandler().getInputStream();
  }

  /**
   * Returns the data handler of the encapsulated content, reading it from the
   * signed data if not yet available.
   *
   * @return the data handler
   */
  public DataHandler getDataHandler() throws javax.mail.MessagingException {
    if (dataHandler == null) {
      // create an inputstream of the message content
      try {
        if (is != null)
          is.closeAll();
        is = new SharedFileInputStream(signed.getInputStream());

        message = new MimeMessage(null, is);
      } catch (Exception e) {
        throw new MessagingException(e.toString(), e);
      }

      dataHandler = message.getDataHandler();
    }
    return dataHandler;
  }

  /**
   * Returns a stream of the whole encapsulated message, written by a separate pipe thread.
   *
   * @return the message input stream
   * @throws java.io.IOException
   */
  public InputStream getContentInputStream() throws java.io.IOException {
    try {
      if (dataHandler == null)
        dataHandler = getDataHandler();

      if (message == null)
        throw new IOException("No message to read!");
  
      PipedOutputStream outStream = new PipedOutputStream();
      PipedInputStream inStream = new PipedInputStream(outStream);
      MessagePipe messagePipe = new MessagePipe(message, outStream); 
      messagePipe.start();
    
      return inStream;
    } catch (Exception e) {
      throw new IOException(e.getMessage());
    }    
  }

  /**
   * Returns the encapsulated content.
   *
   * @return the content
   * @throws javax.mail.MessagingException
   * @throws IOException
   */
  public Object getContent() throws javax.mail.MessagingException,
                                    java.io.IOException {
    return getDataHandler().getContent();
  }

  /**
   * Returns the certificates of the signed data.
   *
   * @return the certificates
   */
  public X509Certificate[] getCertificates() {
    return signed.getCertificates();
  }

  /**
   * Returns the CRLs of the signed data.
   *
   * @return the CRLs
   */
  public X509CRL[] getCRLs() {
    return signed.getCRLs();
  }

  /**
   * This method is not supported.
   * @param part the body part
   * @param index the insert index
   * @exception javax.mail.MessagingException always
   * @see
   * #setContent
   * @see
   * #setDataHandler
   */
  public void addBodyPart(BodyPart part, int index) throws javax.mail.MessagingException {
      throw new javax.mail.MessagingException("No supported for SignedContent!");
  }

  /**
   * This method is not supported.
   * @param part the body part
   * @exception javax.mail.MessagingException always
   * @see
   * #setContent
   * @see
   * #setDataHandler
   */
  public void addBodyPart(BodyPart part) throws MessagingException {
      throw new MessagingException("No supported for SignedContent!");
  }

  /**
   * Creates a signed content.
   *
   * @param outgoing if true, this content is rendered as application/pkcs7-mime,
   * otherwise as multipart/signed
   * @param smimeType the s/mime type for the application/pkcs7-mime form
   * @param newID the digest algorithm, or null for the default
   */
  public SignedContent(boolean outgoing, String smimeType, AlgorithmID newID) {
    super("signed");
    if (newID != null)
      algID = newID;

    this.outgoing = true;
    this.parsedEnvelope = false;

    this.outgoing = outgoing;
    if (outgoing) {
      // set content type for signed data
      ContentType ct = new ContentType("application",
        SMimeParameters.encryptedContentType, null);
      ct.setParameter("name", "smime.p7m");
      if (smimeType != null) {
        this.smimeType = smimeType.trim();
        if (this.smimeType.length() > 0) {
          ct.setParameter("smime-type", this.smimeType);
          if (this.smimeType.equals(CERTS_ONLY))
            ct.setParameter("name", "smime.p7c");
        }
      }
      contentType = ct.toString();
    } else {
      try {
        ContentType ct = new ContentType(contentType);
        ct.setParameter("protocol", SMimeParameters.signatureContentType);
        ct.setParameter("micalg", micalgName());
        contentType = ct.toString();
      } catch (NoSuchAlgorithmException x) {
        throw new InternalErrorException(x);
      } catch (ParseException x) {
        throw new InternalErrorException(x);
      }
    }
  }

  /**
   * Creates a signed content with the default digest algorithm.
   *
   * @param outgoing if true, this content is rendered as application/pkcs7-mime,
   * otherwise as multipart/signed
   */
  public SignedContent(boolean outgoing) {
      this(outgoing, null, null);
  }

  /**
   * Constructs this object from a MIME data source.
   * @param ds the MIME data source
   * @exception java.io.IOException if an error occurs
   */
  public SignedContent(DataSource ds) throws java.io.IOException {
    this.outgoing = true;
    this.parsedEnvelope = false;

    try {
      this.ds = ds;
      ContentType ct = new ContentType(ds.getContentType());
      contentType = ct.toString();
      smimeType = ct.getParameter("smime-type");
      if (smimeType == null)
        smimeType = SIGNED_DATA;

      if (ct.match("multipart/signed")) {

        this.outgoing = false;
        String boundary = ct.getParameter("boundary");

        // the micalg parameter is matched case-insensitively
        String micalg = ct.getParameter("micalg");
        AlgorithmID micAlgID = null;
        if (micalg.equalsIgnoreCase("SHA") || micalg.equalsIgnoreCase("SHA-1") ||
            micalg.equalsIgnoreCase("SHA1") || micalg.equalsIgnoreCase("RSA-SHA1"))
          micAlgID = AlgorithmID.sha1;
        else if (micalg.equalsIgnoreCase("MD5") || micalg.equalsIgnoreCase("RSA-MD5"))
          micAlgID = AlgorithmID.md5;
        else if (micalg.equalsIgnoreCase("MD2") || micalg.equalsIgnoreCase("RSA-MD2"))
          micAlgID = AlgorithmID.md2;
        else if (micalg.equalsIgnoreCase("MD4") || micalg.equalsIgnoreCase("RSA-MD4"))
          micAlgID = AlgorithmID.md4;
        else
          throw new IOException("Unknown MIC algorithm: " + micalg);

        LineInputStream lis = new LineInputStream(ds.getInputStream());
        SMimeUtil.skipToNextBoundary(lis, boundary);

        algID = micAlgID;
        signed = new SMimeSigned(
          SMimeParameters.canonicalizer.canonicalizeInputStream(lis, boundary),
          new AlgorithmID[]{micAlgID}, algID);
        if (is1 != null)
          is1.closeAll();
        is1 = new SharedFileInputStream(signed.getInputStream());
        message = new MimeMessage(null, is1);
        dataHandler = message.getDataHandler();

        // read the headers of the signature part to find its transfer encoding
        String s;
        String transferEncoding = "7bit";

        do {
          s = lis.readLine();
          s = s.toLowerCase();
          if (s.indexOf("content-transfer-encoding") != -1) {
            // got it
            if (s.indexOf("binary") != -1)
              transferEncoding = "binary";
            else
            if (s.indexOf("base64") != -1)
              transferEncoding = "base64";
            else
            if (s.indexOf("8bit") != -1)
              transferEncoding = "8bit";
            else
            if (s.indexOf("quoted-printable") != -1)
              transferEncoding = "quoted-printable";
          }
        } while (s.length() > 0);

        parsedEnvelope = false;

        if (transferEncoding.equals("base64"))
          signed.decode(new Base64InputStream(lis));
        else
          signed.decode(MimeUtility.decode(lis, transferEncoding));

      } else
      if (ct.match("application/x-pkcs7-mime") ||
          ct.match("application/pkcs7-mime")
          ) {

        signed = new SMimeSigned(ds.getInputStream(), algID);

        if (smimeType.equals(CERTS_ONLY))
          dataHandler = null;
        else
          try {
            if (is2 != null)
               is2.closeAll();
            is2 = new SharedFileInputStream(signed.getInputStream());
            message = new MimeMessage(null, is2);
            dataHandler = message.getDataHandler();
          } catch (Exception e) {
          }

        parsedEnvelope = true;

      } else
       throw new IOException("Unknown mime type: " + contentType);
    } catch (MessagingException x) {
       x.printStackTrace();
       throw new IOException("Error reading message content.");
    }
  }

  /**
   * Prints this content to the console.
   *
   * @param prefix the text printed before the title
   */
  public void dumpEnvelope(String prefix) {
    System.out.println();
    System.out.println(prefix + " Signed Content");
    System.out.println("--------------------------------------------------------------------");
    try {
      writeTo(System.out);
    } catch (Exception e) {
      e.printStackTrace(System.out);
    }
    System.out.println("====================================================================");
  }

  /**
   * Returns the indentation for the given level.
   *
   * @param i the indentation level
   *
   * @return two spaces per level
   */
  String tabOut(int i) {
    String s = "";
    for (int pos = 0; pos != i; pos++) {
      s = s + "  ";
    }
    return s;
  }

  /**
   * Prints an ASN.1 object and its components to the console.
   *
   * @param aobj the object to print
   * @param level the indentation level
   */
  void dumpASN1Object(ASN1Object aobj, int level) {

    System.out.println(tabOut(level) + "ASN1 Type: " + aobj.getAsnType().toString());
    System.out.println(tabOut(level) + "To String: " + aobj.toString());
    System.out.println(tabOut(level) + "Value: " + aobj.getValue().toString());
    System.out.println(tabOut(level) + "Constructed: " + (aobj.isConstructed() ? "Yes" : "No"));
    System.out.println(tabOut(level) + "Definite Length: " + (aobj.indefiniteLength() ? "No" : "Yes"));
    System.out.println(tabOut(level) + "---------");

    try {
      int count = aobj.countComponents();
      System.out.println(tabOut(level) + "Component Count: " + count);

      for (int cc = 0; cc < count; cc++) {
        System.out.println(tabOut(level + 1) + "Component: " + cc);
        ASN1Object tmp = aobj.getComponentAt(cc);
        dumpASN1Object(tmp, level + 1);
      }
    } catch (Exception e) {
    }

  }
}
