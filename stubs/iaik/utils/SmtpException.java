// Stand-in for IAIK's iaik.utils.SmtpException: the error SmtpMailer.sendMail reports.
package iaik.utils;

public class SmtpException extends Exception {
  public SmtpException(String msg) {
    super(msg);
  }
}
