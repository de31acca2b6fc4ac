package templar.utils.smime;

import java.util.Enumeration;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

/**
 * A multipart object.
 */
public class SMimeMultipart extends MimeMultipart {
  /**
   * Updates the headers of this multipart.
   *
   *@exception MessagingException If the headers could not be updated.
   */
  protected void updateHeaders()
    throws MessagingException {
    super.updateHeaders();
  }

  /**
   * Check whether only S/MIME body parts are contained within
   * this MimeMultipart object.
   */
  void checkBodyParts()
    throws MessagingException {
    MimeBodyPart mbp;
    // Goes through the parts inherited from MimeMultipart. It fails on the first part that is not
    // an SMimeBodyPart, and an empty multipart passes.
    for (Enumeration e = parts.elements(); e.hasMoreElements();) {
      mbp = (MimeBodyPart) e.nextElement();
      if (!(mbp instanceof SMimeBodyPart)) {
	throw new MessagingException(
				     "Please use SMimeBodyPart instead of MimeBodyPart!");
      }
    }
  }

  /**
   * Constructor.
   */
  public SMimeMultipart(String subtype) {
    super(subtype);
  }

  /**
   * Constructor.
   */
  public SMimeMultipart() {
    super();
  }

    public SMimeMultipart(DataSource ds) throws MessagingException {
      	super(ds);
    }
}
