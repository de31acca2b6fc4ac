/*
 * Writes debug traces, exception stack traces and SQL statement dumps to a debug.log file, and
 * writes nothing unless the static DEBUG flag is set. checkStream opens the log stream on first
 * use, after shifting any earlier debug.log into numbered backups, and every later call shares
 * that stream. trace and logError are synchronized on the class, so lines from different threads
 * do not interleave.
 */
package ixvevik.server.support;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import ixvevik.server.serverMain;

public class Debugger {

   public static boolean DEBUG = false;
   public static PrintStream writer = null;
   
   static String logsDir;
   
   public static synchronized void checkStream() throws Exception {
      if (writer == null) {
         // The directory comes from the logs.directory server property, falling back to a logs
         // folder under user.dir or else under the current directory.
         logsDir = serverMain.getProperty("logs.directory","");
         if (logsDir.equals("")) {
            if (System.getProperty("user.dir","").equals("")) {
            	logsDir = new File("logs").getAbsolutePath();
            }
            else {
            	logsDir = new File(System.getProperty("user.dir"), "logs").getAbsolutePath();

            }
         }

         new File(logsDir).mkdirs();
         File F = new File(logsDir,"debug.log");
         // Existing backups are pushed up one number before the new log is created, e.g. debug.log
         // and debug.log.0001 become debug.log.0001 and debug.log.0002.
         renameWithBackup(F, 1);
         writer = new PrintStream(new FileOutputStream(F));
      }
   }
   
   private static void renameWithBackup(File oldFile, int number) {
      DecimalFormat fmt = new DecimalFormat("0000");
      File renameTo = new File(logsDir, "debug.log." + fmt.format(number));
      if (renameTo.exists()) {
         number++;
         renameWithBackup(renameTo, number);
      }
      oldFile.renameTo(renameTo);
   }

   public static synchronized void trace(String msg) {
      if (DEBUG == false) { return; }

      try {
         checkStream();
         String s = "";
         // The thread's hash in hex is left-padded with zeros to eight digits, e.g. 1a2b becomes
         // 00001a2b.
         String threadID = Integer.toHexString(Thread.currentThread().hashCode());
         if (threadID.length() < 8) {
            s += "00000000".substring(threadID.length());
         }
         s += threadID + " ";
         // Only messages longer than ten characters get a timestamp, and kk gives hours 1 to 24.
         if (msg != null && msg.length() > 10) {
             SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss - ");
             s += df.format(new Date());
         }
         s += msg;
         writer.println(s);
         writer.flush();
      } catch (Exception E) {}
   }
   
   public static synchronized void logError(Exception E) {
      if (DEBUG == false) { return; }

      try {
         checkStream();
         
         // trace applies its own DEBUG check and writes this header, then the stack trace follows
         // on the same stream.
         trace("The following Exception was thrown: " + E.getClass().getName() + ", With Description " + E.getMessage() + ".\nStack Trace Below:");
         E.printStackTrace(writer);
         writer.flush();
      } catch (Exception e) {}
   }

   public static void logSQL(String SQL, Vector params, boolean debugOn) {
      // The caller's flag only decides whether the text is built; trace still drops it unless
      // DEBUG is set.
      if (debugOn == false) return;
      
      String TraceVal = "SQL Statement Information\n-------------------------\n";
      TraceVal += "SQL Statement: \n" + SQL + "\n";
      
      int paramNum = 1;
      
      if (params != null) {
         for (int counter = 0; counter != params.size(); counter ++) {
            Object obj = params.get(counter);
            if (obj != null) {
               TraceVal += "Parameter " + paramNum + " Type: " + params.get(counter).getClass().getName() + ", Value: " + params.get(counter).toString() + "\n";
            } else {
               TraceVal += "Parameter " + paramNum + " Type: null, Value: null\n";
            }

            paramNum++;
         }
      } else {
         TraceVal += "No Parameters\n";
      }
      
      Debugger.trace(TraceVal);
   }
}
