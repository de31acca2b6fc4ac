// Stand-in for IAIK's iaik.utils.SmtpMailer: builds a plain mail (headers, additional fields, text)
// and sends it to the given SMTP host with javax.mail (To, Cc and Bcc receive it; Bcc gets no header).
package iaik.utils;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SmtpMailer {
  private String host;
  private InternetAddress from;
  private Vector to = new Vector();
  private Vector cc = new Vector();
  private Vector bcc = new Vector();
  private Vector fields = new Vector();
  private String text = "";

  public SmtpMailer(String host) {
    this.host = host;
  }

  private static InternetAddress address(String name, String addr) {
    try {
      return new InternetAddress(addr, name);
    } catch (UnsupportedEncodingException e) {
      throw new IllegalArgumentException(e.getMessage());
    }
  }

  public void setFrom(String name, String addr) { from = address(name, addr); }
  public void addTo(String name, String addr) { to.addElement(address(name, addr)); }
  public void addCc(String name, String addr) { cc.addElement(address(name, addr)); }
  public void addBcc(String name, String addr) { bcc.addElement(address(name, addr)); }
  public void addAdditionalField(String f) { fields.addElement(f); }
  public void setText(String t) { text = t; }

  protected void writeHeaders(PrintWriter pw) {
    if (from != null)
      pw.println("From: " + from.toString());
    if (to.size() > 0)
      pw.println("To: " + InternetAddress.toString((Address[]) to.toArray(new Address[0])));
    if (cc.size() > 0)
      pw.println("Cc: " + InternetAddress.toString((Address[]) cc.toArray(new Address[0])));
    for (int i = 0; i < fields.size(); i++)
      pw.println(fields.elementAt(i));
  }

  protected void writeBody(PrintWriter pw) {
    pw.println();
    pw.println(text);
  }

  public boolean sendMail() throws SmtpException {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    writeHeaders(pw);
    writeBody(pw);
    pw.flush();
    Vector all = new Vector(to);
    all.addAll(cc);
    all.addAll(bcc);
    if (all.size() == 0)
      throw new SmtpException("No recipients");
    try {
      Properties props = (Properties) System.getProperties().clone();
      props.put("mail.smtp.host", host);
      Session session = Session.getInstance(props);
      MimeMessage msg = new MimeMessage(session, new ByteArrayInputStream(sw.toString().getBytes("UTF-8")));
      Transport t = session.getTransport("smtp");
      t.connect();
      try {
        t.sendMessage(msg, (Address[]) all.toArray(new Address[0]));
      } finally {
        t.close();
      }
      return true;
    } catch (MessagingException e) {
      throw new SmtpException(e.getMessage());
    } catch (UnsupportedEncodingException e) {
      throw new SmtpException(e.getMessage());
    }
  }
}
