package templar.utils.smime;

import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.pkcs7.RecipientInfo;
import iaik.security.random.SecRandom;
import iaik.utils.SmtpException;
import iaik.utils.SmtpMailer;
import iaik.utils.Util;
import iaik.x509.X509Certificate;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
* The SMimeMailer lets you send crypto-enhanced mails by using
* the S/MIME (Secure Multipurpose Internet Mail Extensions) format.
* A S/MIME content type is advertised by including it in a "Content-Type"
* Mime header.
* So far only encrypted mails are supported.
*/
public class SMimeMailer extends SmtpMailer{
  /**
   * Stays null until setSecureRandom is called; sendMail then falls back to
   * SecRandom.getDefault(), which is only used for the Message-ID.
   */
  SecureRandom random;
  /** Type, signed and/or encrypted*/
  int type;
  /** Key length in bits */
  int keyLength;
  /** Encryption algorithm **/
  AlgorithmID encryptionAlgorithm;
  /** RecipientInfos */
  Vector recipientInfos;
  /** Set when a To, Cc or Bcc RecipientInfo could not be created; sendMail then fails. */
  String recipientError;
  
  /** Additional SMTP header fields */
  Vector additionalFields = new Vector();

  /** Constants */
  public static final int SIGNED_AND_ENCRYPTED = 3;
  /**
   * Only ENCRYPTED is handled by sendMail; SIGNED and SIGNED_AND_ENCRYPTED make it throw an
   * SmtpException.
   */
  public static final int SIGNED = 2;
  public static final int ENCRYPTED = 1;
  
  /**
   * Creates a String representation of this SMimeMailer.
   *
   *@return A String representation of this SMimeMailer.
   */
  public String toString() {
    StringBuffer buRes = new StringBuffer();
    buRes.append("S/MIME EMail type: ");
    switch(type) {
      case ENCRYPTED:
	buRes.append("ENCRYPTED\n");
	break;
      case SIGNED:
	buRes.append("SIGNED\n");
	break;
      case SIGNED_AND_ENCRYPTED:
	buRes.append("SIGNED_AND_ENCRYPTED\n");
	break;
      default:
	buRes.append("undefined\n");
    }
    buRes.append("Content encryption algorithm: ");
    // Requires setEncryption to have been called first, because encryptionAlgorithm has no
    // default.
    buRes.append(encryptionAlgorithm.getName() + "\n");
    buRes.append("Key length [bits]: " + keyLength + "\n\n");
    buRes.append(super.toString());
    return buRes.toString();
  }
  
  /**
   * Set the instance of SecureRandom to be used.
   *
   *@param secureRandom An instance of SecureRandom to be used.
   */
  public void setSecureRandom(SecureRandom secureRandom) {
    random = secureRandom;
  }

  /**
   * Set the sender (from) of the mail.
   *
   *@param fullName The full name of the sender.
   *@param emailAddress The sender's email address.
   *@param recipientCert The Cert to send this mail by encrypting, e.g.
   *the senders own certificate.
   */
  public void setFrom(String fullName, String emailAddress,
		      X509Certificate recipientCert, AlgorithmID keyEncAlg) {
    // The sender is added as a recipient so the sender can decrypt the mail too. If keyEncAlg is
    // unavailable, the From header is still set but no RecipientInfo is added.
    setFrom(fullName, emailAddress);
    try {
      recipientInfos.addElement(new RecipientInfo(recipientCert, keyEncAlg));
    } catch(NoSuchAlgorithmException nsae) {
    } 
  }

  /**
   * Set the encryption algorithm and key length.
   *
   *@param encAlg The algorithm to use for encryption.
   *@param keyLength The key length in bits.
   */
  public void setEncryption(AlgorithmID encAlg, int keyLength) {
    this.encryptionAlgorithm = encAlg;
    this.keyLength = keyLength;
  }

  /**
   * Encrypts the mail and sends it via the SMTP server.
   *
   *@exception SmtpException If an SMTP-protocol error occured, the
   *encryption failed or the type is not ENCRYPTED.
   *@return The result of sending the mail.
   */
  public boolean sendMail() throws SmtpException{
  	try {
        /**
         * First figure out what has to be signed and/or encrypted.
         * Currently only the simplest case (ENCRYPTED) is implemented.
         */
	        if(recipientError != null)
	          throw new SmtpException("Encryption Error: " + recipientError);
	        if(type == ENCRYPTED) {
	  /**
	   * Write the headers and body to an output stream, starting
	   * with the additional headers.
	   */
	  ByteArrayOutputStream baos = new ByteArrayOutputStream();
	  // Autoflush is on, so every println reaches baos before toByteArray() reads it.
	  PrintWriter pw = new PrintWriter(baos, true);
	  /* Print headers and body into a string */
	  writeHeaders(pw);
	  // These are this class's own additional fields. They go inside the encrypted content, after
	  // the headers from writeHeaders. The outer headers further down go through
	  // super.addAdditionalField instead.
	  for(int i = 0; i < additionalFields.size(); i++)
	    pw.println(additionalFields.elementAt(i));
	  writeBody(pw);
	  SMimeEncrypted smimeEnc =
	    new SMimeEncrypted(baos.toByteArray(),
			       encryptionAlgorithm,
			       keyLength);
	  // One RecipientInfo per setFrom/addTo/addCc/addBcc call, in call order. BCC receivers get
	  // one as well, so they can decrypt the mail.
	  RecipientInfo[] recInfos = new RecipientInfo[recipientInfos.size()];
	  recipientInfos.copyInto(recInfos);
	  smimeEnc.setRecipientInfos(recInfos);
	  if(random == null) 
	     random = SecRandom.getDefault();
	  /// Base64 encode the encrypted mail body.
	  byte[] mailBody =
	    Util.Base64Encode(smimeEnc.toByteArray());
	  // The plain body is replaced by the base64 text of the encrypted content before the outer
	  // headers are added.
	  setText(new String(mailBody));
	  // Ten random bytes become the Message-ID through Util.toString.
	  byte[] temp = new byte[10];
	  /**  A random message ID */
	  random.nextBytes(temp);
	  String msgID = Util.toString(temp);
	  // super is called so these headers stay outside the encrypted part and are readable by the
	  // mail system.
	  super.addAdditionalField("Message-ID: <"+msgID+">");
	  /** Set S/MIME specific header fields */
	  super.addAdditionalField("MIME-Version: 1.0");
	  super.addAdditionalField("Content-Type: "+
				   "application/x-pkcs7-mime;");
	  // The leading tab folds this parameter onto the Content-Type line above it.
	  super.addAdditionalField("\tname=\"smime.p7m\"");
	  super.addAdditionalField("Content-Transfer-Encoding: "+
				   "base64");
	  super.addAdditionalField("Content-Disposition: attachment;");
	  // The leading tab folds the filename parameter onto the Content-Disposition line.
	  super.addAdditionalField("\tfilename="
				   +"\"smime.p7m\"");
	} else {
	  // Any type other than ENCRYPTED ends up here.
	  throw new SmtpException("At this time only "+
				  "SMIME_ENCRYPTED is implemented.");
	}
      } catch(NoSuchAlgorithmException nsae) {
	// Algorithm and S/MIME errors are rethrown as SmtpException, so callers only have to handle
	// one exception type.
	throw new SmtpException("Encryption Error: " + nsae.getMessage());
      } catch(SMimeException sme) {
	throw new SmtpException("Encryption Error: " + sme.getMessage());
      }
      // The mail is sent only after the body has been encrypted and the S/MIME headers have been
      // added.
      return super.sendMail();
   }

    /**
       * Add a receiver to the list of TO-receivers. The receiver gets a
       * TO-header with his email address.
       *@param fullName The full name of the receiver.
       *@param emailAddress The email address of the receiver.
       *@param recipientCert The recipient's certificate, used for
       *encrypting the mail.
       */
    public void addTo(String fullName, String emailAddress,
        X509Certificate recipientCert, AlgorithmID keyEncAlg) {
      super.addTo(fullName, emailAddress);
      try {
        recipientInfos.addElement(new RecipientInfo(recipientCert, keyEncAlg));
      } catch(NoSuchAlgorithmException nsae) {
        recipientError = emailAddress + ": " + nsae.getMessage();
      } 
    }

    /**
     * Add the date to this Mailer.
     *@param date Date to use.
     */
    public void addDate(Date date) {
      StringBuffer sb = new StringBuffer();
      sb.append("Date: ");
      SimpleDateFormat dateFormat =
	new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss");
      sb.append(dateFormat.format(date));
      TimeZone tz = dateFormat.getTimeZone();
      // getOffset is in milliseconds and includes daylight saving time; it is turned into
      // minutes and then into hours times 100 plus minutes, e.g. 2 h 30 min gives 230.
      int off = tz.getOffset(date.getTime())/(60*1000);
      sb.append(off < 0 ? " -" : " +");
      if(off < 0) off = -off;
      String offset = String.valueOf((off/60)*100 + off%60);
      // Pads with 4 - length zeros, because the check comes before the increment: "200" becomes
      // "0200", and "0" becomes "0000".
      for(int i = offset.length(); i++ < 4; ) sb.append("0");
      sb.append(offset);
      addAdditionalField(sb.toString());
    }

    /**
     * Add the current date to this Mailer.
     */
    public void addDate() {
      addDate(new Date());
    }

    /**
     * Add a receiver to the list of CC-receivers. The receiver gets a
     * CC-header with his email address.
     *@param fullName The full name of the receiver.
     *@param emailAddress The email address of the receiver.
     *@param recipientCertificate The recipient's certificate, used for
     *encryption of the mail.
     */
    public void addCc(String fullName, String emailAddress,
        X509Certificate recipientCertificate, AlgorithmID keyEncAlg) {
      super.addCc(fullName, emailAddress);
      try {
        recipientInfos.addElement(new RecipientInfo(recipientCertificate, keyEncAlg));
      } catch(NoSuchAlgorithmException nsae) {
        recipientError = emailAddress + ": " + nsae.getMessage();
      } 
    }

    /**
     * Add a receiver to the list of BCC-receivers. The receiver gets a
     * BCC-header with his email address.
     *@param fullName The full name of the receiver.
     *@param emailAddress The email address of the receiver.
     *@param recipientCertificate The recipient's certificate, used for
     *encryption of the mail.
     */
    public void addBcc(String fullName, String emailAddress,
		       X509Certificate recipientCertificate,
		       AlgorithmID keyEncAlg) {
      super.addBcc(fullName, emailAddress);
      try {
        recipientInfos.addElement(new RecipientInfo(recipientCertificate, keyEncAlg));
      } catch(NoSuchAlgorithmException nsae) {
        recipientError = emailAddress + ": " + nsae.getMessage();
      } 
    }

    /** Add an additional field to the mail. */
    public void addAdditionalField(String field) {
      // This overrides the superclass method. Fields added here end up inside the encrypted
      // content, not in the outer headers.
      additionalFields.addElement(field);
    }

  /**
   * Constructor.
   *@param host The hostname or IP-address of the SMTP-server.
   *@param type The type, either ENCRYPTED, SIGNED or SIGNED_AND_ENCRYPTED.
   */
  public SMimeMailer(String host, int type) {
    super(host);
    this.type = type;
    // The add methods and setFrom rely on this list being non-null.
    recipientInfos = new Vector();
  }
}
