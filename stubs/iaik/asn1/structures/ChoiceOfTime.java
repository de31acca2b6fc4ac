// Stand-in for IAIK's iaik.asn1.structures.ChoiceOfTime: the X.509 Time CHOICE; UTCTime for years
// 1950-2049, GeneralizedTime otherwise (RFC 5280). The no-arg constructor takes the current time.
package iaik.asn1.structures;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1String;
import iaik.asn1.GeneralizedTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ChoiceOfTime {
  private Date date;

  public ChoiceOfTime() {
    this(new Date());
  }

  public ChoiceOfTime(Date date) {
    this.date = new Date(date.getTime() / 1000 * 1000);
  }

  public ASN1Object toASN1Object() {
    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    c.setTime(date);
    int y = c.get(Calendar.YEAR);
    boolean utc = y >= 1950 && y < 2050;
    SimpleDateFormat f = new SimpleDateFormat(utc ? "yyMMddHHmmss'Z'" : "yyyyMMddHHmmss'Z'");
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    String s = f.format(date);
    return utc ? new ASN1String(ASN.UTCTime, s) : new GeneralizedTime(s);
  }

  public String toString() {
    return date.toString();
  }
}
