/*
 * Decodes a licence serial and optional expiry string against a company name and keeps the result
 * in static state that the query methods read. Initialize removes dashes from the hex serial, XORs
 * it with the absolute MD5 of the company name, and matches the value against four edition codes.
 * The same mask turns the expiry into epoch milliseconds. Until Initialize runs, every query sees
 * the defaults: empty strings and a null expiry. Each call overwrites the previous result.
 */
package ixvevik.licensing;

import iaik.security.md.Md5;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import ixvevik.server.support.Debugger;

public class ixvevikEdition {
    final public static String DESKTOP        = "DDFEE020480932489023834230323432";
    final public static String ENTERPRISE     = "ABFEE027322372448033248902483423";
    final public static String DESKTOPSUB = "DADFEE02048093221602777423212432";
    final public static String ENTERPRISESUB  = "AED3E027322678448033218902483423";
    final public static String UNLICENSED     = "00000000000000000000000000000000";

    static String CompanyName = "";
    static String SerialNumber = "";
    static String EditionDisplay = "";
    static String Edition = "";
    static Date expiryDate = null;

    public static boolean isEnterprise()
    {
      return Edition.equals(ENTERPRISE);
    }

    public static boolean isDesktop()
    {
      return Edition.equals(DESKTOP);
    }

    public static boolean isEnterpriseSub()
    {
      return Edition.equals(ENTERPRISESUB);
    }

    public static boolean isDesktopSub()
    {
      return Edition.equals(DESKTOPSUB);
    }

    /**
     * Perpetual editions never expire. Subscription editions expire when no expiry was decoded or
     * the decoded date is before now.
     */
    public static boolean isExpired()
    {
      if(isUnlicensed())return true;
      if(isEnterprise() || isDesktop())return false;
      if(getExpiryDate() == null)return true;
      return getExpiryDate().before(GregorianCalendar.getInstance().getTime());

    }
    /**
     * Any Edition outside the four codes counts as unlicensed, including UNLICENSED and the
     * initial empty string.
     */
    public static boolean isUnlicensed()
    {
        return !(isEnterpriseSub() || isEnterprise() || isDesktopSub() || isDesktop());
    }

    public static String getLicensedCompany()
    {
      return CompanyName;
    }

    public static String getLicensedSerial()
    {
      return SerialNumber;
    }

    public static String getExpiryDateString()
    {
      // Returns a placeholder text instead of a date when no valid expiry was decoded.
      if(getExpiryDate() == null) return "Invalid License";
      DateFormat fmt = new SimpleDateFormat("MMMM dd, yyyy");
      return fmt.format(getExpiryDate());
    }

    public static Date getExpiryDate()
    {
      return expiryDate;
    }

    public static boolean isSubscription()
    {
      if(isEnterpriseSub() || isDesktopSub())return true;
      return false;
    }

    public static String getLicensedEdition()
    {
      return Edition;
    }

    public static String getLicensedEditionDisplay()
    {
      return EditionDisplay;
    }

    /**
     * Company must be the exact string the serial was issued for, because its MD5 is the decoding
     * mask. On an unrecognised serial the method returns before reaching expiryDate, so that field
     * keeps its earlier value.
     */
    public static void Initialize(String Company, String encSerial, String encExpiry)
    {

      CompanyName = Company;
      SerialNumber = encSerial;

      String Serial = "";

      // Dashes only group the digits: "AB-CD" becomes "ABCD" before hex parsing.
      for(int counter = 0; counter != encSerial.length(); counter++)
      {
        if(!encSerial.substring(counter, counter+1).equals("-"))
        {
          Serial += encSerial.substring(counter, counter+1);
        }
      }

      // Throws NumberFormatException if the serial is empty, is all dashes, or holds any non-hex
      // character.
      BigInteger SerialNum = new BigInteger(Serial,16);

      BigInteger CompanyNum = null;
      try
      {
          MessageDigest md = null;
          try
          {
              // Falls back to the IAIK Md5 class if the provider lookup throws or the class cannot
              // be linked.
              md = java.security.MessageDigest.getInstance("MD5");
          }catch(Exception E)
          {
              md = new Md5();
          }catch(LinkageError E)
          {
              md = new Md5();
          }
         // The digest bytes are read as a signed two's-complement number, so the value can be
         // negative. The abs() calls below make the mask non-negative.
         CompanyNum = new BigInteger(md.digest(Company.getBytes()));
      }
      catch(Exception E)
      {
        Debugger.logError(E);
      }
      // The serial is the edition code xored with the MD5 of the company name
      BigInteger Result = SerialNum.xor(CompanyNum.abs());

      // The comparison is numeric, so letter case and leading zeros in the edition constants do
      // not matter.
      if(Result.equals(new BigInteger(DESKTOP,16)))
      {
        Edition = DESKTOP;
        EditionDisplay = "Desktop Edition";
      }
      else if(Result.equals(new BigInteger(ENTERPRISE,16)))
      {
        Edition = ENTERPRISE;
        EditionDisplay = "Enterprise Edition";
      }
      else if(Result.equals(new BigInteger(ENTERPRISESUB,16)))
      {
        Edition = ENTERPRISESUB;
        EditionDisplay = "Enterprise Edition";
      }
      else if(Result.equals(new BigInteger(DESKTOPSUB,16)))
      {
        Edition = DESKTOPSUB;
        EditionDisplay = "Desktop Edition";
      }
      else
      {
    	  EditionDisplay = "UNLICENSED COPY";
          Edition = UNLICENSED;
    	  return;
      }

      Calendar cal = GregorianCalendar.getInstance();

      // An empty expiry leaves expiryDate null, which isExpired treats as expired for subscription
      // editions.
      if(!encExpiry.equals(""))
      {
          String Expiry = "";

          for(int counter = 0; counter != encExpiry.length(); counter++)
          {
            if(!encExpiry.substring(counter, counter+1).equals("-"))
            {
              Expiry += encExpiry.substring(counter, counter+1);
            }
          }

          BigInteger nExpiryDate = new BigInteger(Expiry,16);
          BigInteger expResult = nExpiryDate.xor(CompanyNum.abs());
          // longValue keeps only the low 64 bits of the XOR, read as milliseconds since the epoch.
          cal.setTime(new Date(expResult.longValue()));
          // A decoded year above 3000 is rejected and handled like a missing expiry.
          if(cal.get(Calendar.YEAR) > 3000)
          {
              cal = null;
          }
      }
      else
      {
          cal = null;
      }

      if(cal != null)
      {
        expiryDate = cal.getTime();
      }
      else
      {
        expiryDate = null;
      }
    }

}
