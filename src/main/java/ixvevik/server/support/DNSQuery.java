package ixvevik.server.support;

import java.util.Hashtable;
import java.util.Vector;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.InitialDirContext;

/**
 * Looks up the mail exchangers of a domain at a given name server (JNDI DNS). sendMessage runs the
 * query; receiveMessage then reports it done, and the answers hold the MX hosts, best preference
 * first. A domain that does not exist gives return code 3.
 */
public class DNSQuery {

   public static final int QT_MX = 15;

   String domain = null;
   int type = QT_MX;
   int returnCode = 0;
   Vector answers = new Vector();

   public void setMessage(String domain, int type) {
      this.domain = domain;
      this.type = type;
   }

   /** Queries the name server; 0 when an answer (or a name error) came back, 1 when it failed. */
   public int sendMessage(String nameServer) {
      answers.clear();
      InitialDirContext ctx = null;
      try {
         Hashtable env = new Hashtable();
         env.put("java.naming.factory.initial", "com.sun.jndi.dns.DnsContextFactory");
         env.put("java.naming.provider.url", "dns://" + nameServer + "/");
         ctx = new InitialDirContext(env);
         Attributes attrs = ctx.getAttributes(domain, new String[] {"MX"});
         Attribute mx = attrs.get("MX");
         if (mx != null) {
            for (NamingEnumeration e = mx.getAll(); e.hasMore(); ) {
               String[] rec = e.next().toString().trim().split("\\s+");
               int pref = Integer.parseInt(rec[0]);
               String host = rec[rec.length - 1];
               if (host.endsWith(".")) host = host.substring(0, host.length() - 1);
               int pos = 0;
               while (pos < answers.size() && ((int[]) ((Object[]) answers.elementAt(pos))[0])[0] <= pref) pos++;
               answers.insertElementAt(new Object[] {new int[] {pref}, host}, pos);
            }
         }
         returnCode = 0;
      } catch (NameNotFoundException ex) {
         returnCode = 3;
      } catch (Exception ex) {
         Debugger.trace("DNSQuery " + domain + " at " + nameServer + " failed: " + ex.getMessage());
         return 1;
      } finally {
         if (ctx != null) {
            try {
               ctx.close();
            } catch (Exception ex) {
            }
         }
      }
      return 0;
   }

   /** The query completes within sendMessage, so it is always done here. */
   public int receiveMessage() {
      return 0;
   }

   public int getReturnCode() {
      return returnCode;
   }

   public int getNumberOfAnswers() {
      return answers.size();
   }

   public int getType(int i) {
      return QT_MX;
   }

   public String getAnswer(int i) {
      return (String) ((Object[]) answers.elementAt(i))[1];
   }
}
