/*
 * Copies an outgoing file from a monitored folder into the destination folder set in the active
 * transport details of its trading partner agreement. It can then run a configured command on the
 * copy, and it records the outcome in the tracking log. processFile looks up the agreement and
 * checks whether the tracked message is a receipt, which picks the transport details row. It then
 * locks the destination path, streams the bytes across, runs the command that getRunCommand builds
 * through replaceToken, and sets the final tracking status. Exceptions inside processFile are
 * caught and logged; with a tracking id they turn the entry into STS004.
 */
package ixvevik.server.services.standard;

import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.beans.Transportdetails;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.homes.TransportdetailsHome;
import com.gallaria.ixvevik.data.primaryKeys.TradingpartneragreementPK;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.transports.fileTransport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

import ixvevik.server.serverMain;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.fileLocking;
import ixvevik.server.support.tracking;

/** The File Send Service is a service that will send files through regular file transport where files
  * are sent directly to the recepient rather than posting it to a FTP server. This may be used when
  * files are located on a central or shared server or available over some other protocol.
  * 
  */
public class fileSendService extends transmitBase {
    /** Gets the name of this service
     * 
     * @return Name of the service 
     */
    public String getServiceName() {
        return "File Direct Send Service";
    }

    /** Gets the interval in minutes of how often to run the service
     * 
     * @return minutes between service run 
     */
    public String getInterval() {
        // Falls back to "10" when the property is unset; the value is returned as a string.
        return serverMain.getProperty("service.transmit.interval.filesend", "10"); 
    }
        
    /** Property to identify where to archive data
     * 
     * @return name of archive directory
     */
    protected String getArchiveDirectory() {
        return serverMain.getProperty("service.transmit.outbox.file.archive"); 
    }
    
    /** Property to identify where to monitor data
     * 
     * @return name of directory to monitor
     */
    protected String getMonitorDirectory() {
        return serverMain.getProperty("service.transmit.outbox.file");
    }

    /** Actual Function that will process the specific file to process
     * 
     * @param Foldername Full Name of folder path to process
     * @param baseFile Base filename to process
     * @param trackingID Tracking id of file, can be null
     * @param info Info about the agreement used to send data
     */
    protected void processFile(String Foldername, String baseFile, Integer trackingID, Tldetailinfo info) throws Exception {
        // Foldername is joined to baseFile with no separator added, so it must already end with
        // one.
        String Filename = Foldername + baseFile;
        // Counts the bytes actually copied, so any failure reported before the copy loop runs
        // records a size of 0.
        int FileSize = 0;
                
        try {   
            TrackinglogHome tlh = new TrackinglogHome();
            Trackinglog log = null;

            // With a null tracking id, every status check and tracking update is skipped, but the
            // file is still copied.
            if (trackingID != null) {
                log = (Trackinglog)tlh.findByPrimaryKey(trackingID);
                tlh.close();
                
                String newStatus = log.getTlstatusRequest();
                
                // A pending user request for STS004 takes priority over sending. The request is
                // consumed by resetting it to NOCHANGEREQ, and the thrown exception goes to the
                // outer catch, which records the error entry.
                if (newStatus.compareTo("STS004") == 0) {
                    log.setTlstatus("STS004");
                    log.setTlstatusRequest("NOCHANGEREQ");
                    log.update();
                    throw new Exception("Override requested to set status to Error completed by user "+ client.currentUser() );
                }
            }
                    
            TradingpartneragreementPK agreePK = new  TradingpartneragreementPK (info.getTltpaid(), info.getTltparevno());
            TransportdetailsHome tdHome  = new TransportdetailsHome();
            TradingpartneragreementHome tpah   = new TradingpartneragreementHome();
            TradingpartneragreementHome tpah1   = new TradingpartneragreementHome();
            
            Tradingpartneragreement agree = (Tradingpartneragreement)tpah.findByPrimaryKey(agreePK);
            
            // Find out if this is an acknowledgment
            boolean receipt=false;
            // Re-reads the tracking log to learn whether this message is a receipt (Tlnonrrdone
            // equal to 1). That flag selects the active transport details row: 1 for receipts, 0
            // otherwise.
            if (trackingID != null) {
                tlh = new TrackinglogHome();
                log = (Trackinglog)tlh.findByPrimaryKey(trackingID);
                tlh.close();
                if (log.getTlnonrrdone().intValue() == 1) {
                    receipt=true;
                }
            }
            Transportdetails dets = tdHome.findActiveByTradingpartneragreement( new Tradingpartneragreement(tpah1, agreePK), new Integer(receipt ? 1 : 0));                         
            tpah.close();
            tpah1.close();    
            tdHome.close();

            fileTransport trans = new fileTransport();
            trans.setFromData(dets);
    
            // Adds the platform separator only when the configured folder lacks one, e.g. folder
            // /out and file a.edi give /out/a.edi.
            String outFileName = trans.getDestFolder();
            String fileSep = System.getProperty("file.separator");
            if (!outFileName.endsWith(fileSep)) {
                outFileName += fileSep;   
            }
            outFileName += baseFile;
                
            // If the destination cannot be locked, nothing is copied. With a tracking id the
            // failure is logged and completed as STS004 with size 0. The method returns without
            // throwing.
            if (!fileLocking.lockFile(outFileName, true, false)) {  
                if (trackingID!=null) {
                    serverMain.logServerError(getClass().getName(), "Error sending data", "Error sending data: Unable to create destination file. Please verify permissions and path for '" + trans.getDestFolder() + "'");                           
                    tracking.addOutgoing(trackingID, baseFile, Foldername, "STS004", "The following error occurred sending the file via Direct File Interface: Unable to create destination file. Please verify permissions and path for '" + trans.getDestFolder() + "'");
                    tracking.completeOutgoing(trackingID, "STS004", FileSize);
                }
                return;
            }
                
            // we know we can continue
            BufferedInputStream fis = null;
            BufferedOutputStream bos = null;
            // Tells the finally block below whether it still owes an unlock, so the lock is
            // released once whether the copy succeeds or fails.
            boolean locked = true;
            try {   
                FileInputStream ufis = new FileInputStream(Filename);
                fis = new BufferedInputStream (ufis);
                FileOutputStream ubos = new FileOutputStream(new File(outFileName));
                bos = new BufferedOutputStream(ubos);
                byte buf[] = new byte[65535];
                int bytesRead = 0;
                // read blocks until it gets at least one byte or returns -1 at end of stream, so
                // the loop ends only when the whole file has been copied.
                while ((bytesRead=fis.read(buf)) > 0) {
                    bos.write(buf, 0, bytesRead);
                    FileSize += bytesRead;
                }
                // Both streams are closed before the command runs, so the command sees the
                // complete, flushed file.
                fis.close();
                bos.close();
                try {             
                    String command = trans.getRunCmd();
                    // A null or empty run command skips the post-transfer step entirely.
                    if (command != null && !command.equals("")) {
                        try {
                            // Tokens are substituted before the command is logged or run; a null
                            // tracking id puts an empty string in place of %t.
                            command = getRunCommand(command, outFileName, trackingID != null ? trackingID.toString() : "", agree);
                            if (trackingID != null)
                                tracking.addOutgoing(trackingID, baseFile, trans.getDestFolder(), "STS003", "Running Command " + trans.getRunCmd() + " On Transferred File");
                       
                            // prepare for Windows
                            String osName = System.getProperty("os.name" );
                            // On Windows the command is passed to a shell with /C (command.com for
                            // names starting "Windows 9", cmd.exe otherwise), so shell syntax in
                            // the configured command is honoured.
                            if( osName.startsWith ("Windows")) {
                                String cmd[] = new String[3];
                                if (osName.startsWith("Windows 9"))
                                    cmd[0] = "command.com";
                                else
                                    cmd[0] = "cmd.exe";
                                cmd[1] = "/C";
                                cmd[2] = command;
          
                                Process proc =
                                        Runtime.getRuntime().exec(cmd);
                                StreamGobbler errorGobbler =
                                        new StreamGobbler(proc.getErrorStream(), "ERROR");
                                StreamGobbler outputGobbler =
                                        new StreamGobbler(proc.getInputStream(), "OUTPUT");
                                // Both gobblers are started before waitFor, so the error and
                                // output streams are handled while the command is still running.
                                errorGobbler.start();
                                outputGobbler.start();                            
                                int exitVal =  proc.waitFor();
                                // A nonzero exit code is only traced; it neither fails the
                                // transfer nor changes the tracking status.
                                if (exitVal != 0) {
                                        Debugger.trace("Command " + command + " On Transferred File failed with exit code " + exitVal + ".");
                                } else {
                                        Debugger.trace("Command " + command + " On Transferred File executed successfully.");
                                }
                            } else { // Assume regular Unix Machine
                                // The single-string exec splits the command at whitespace and
                                // starts the first word directly, with no shell in between.
                                Process proc = Runtime.getRuntime().exec( command , null,  null);
                                // Closing the child's standard input at once gives the command end
                                // of input instead of an open pipe.
                                proc.getOutputStream().close();
                                new StreamGobbler(proc.getErrorStream(), "ERROR").start();
                                new StreamGobbler(proc.getInputStream(), "OUTPUT").start();
                                int exitVal =  proc.waitFor();
                                if (exitVal != 0) {
                                        Debugger.trace("Command " + command + " On Transferred File failed with exit code " + exitVal + ".");
                                } else {
                                        Debugger.trace("Command " + command + " On Transferred File executed successfully.");
                                }
                            }                 
                        } catch (Exception PPCmdEx) {
                            Debugger.logError(PPCmdEx);
                            // Any failure while building or running the command becomes an
                            // IOException naming the command. The copied file is not removed, and
                            // the outer catch records STS004.
                            throw new IOException("Failed to run Command " + command + " On Transferred File for following reason: " + PPCmdEx.getMessage());
                        }
                    }    
                } catch (Exception E) {
                    Debugger.logError(E);
                    // Rethrowing skips the unlock-and-success block below; the finally block still
                    // releases the lock.
                    throw E;
                }
                    
                // The lock is released as soon as the copy and command finish, before the tracking
                // updates. Setting locked to false stops the finally block from unlocking a second
                // time.
                fileLocking.unlockFile(outFileName);
                locked = false;
                if (trackingID!=null) {
                    tracking.addOutgoing(trackingID, baseFile, Foldername, "STS003", "File sent via Direct File Transport");
                    tlh= new  TrackinglogHome();
                    log = (Trackinglog)tlh.findByPrimaryKey(trackingID);
                    Timestamp ts = new Timestamp(new java.util.Date().getTime());

                    log.setTltransmitdt(ts);
                    log.update();
                    try {
                        tlh.close();

                        // A receipt completes as STS005 with size 0. Otherwise, a nonzero
                        // Tpaobrnrrmeth on the agreement first logs STS001, then completes as
                        // STS002 with the byte count. Any other message completes as STS003 with
                        // the byte count.
                        if (log.getTlnonrrdone().intValue() == 1) // if its a receipt, just complete
                            tracking.completeOutgoing(trackingID, "STS005", 0);
                        else if (agree.getTpaobrnrrmeth().intValue()!=0) { //Switch to waiting pickup
                            tracking.addOutgoing(trackingID, "", "", "STS001", "Waiting for a receipt for this transaction");
                            tracking.completeOutgoing(trackingID, "STS002", FileSize);
                        }
                        else
                            tracking.completeOutgoing(trackingID, "STS003", FileSize);
                    } finally { 
                        log.close();              
                    }
                }
            } finally {
               // The nested finally blocks run each cleanup step even if the one before it throws:
               // close input, close output, then unlock if still locked.
               try {
                   if (fis != null) fis.close();
               } finally {
                   try {
                       if (bos != null) bos.close();
                   } finally {
                       if (locked) fileLocking.unlockFile(outFileName);
                   }
               }
            }
        } catch (Exception E) {
           // Catches failures from the lookups, the copy, the command and the tracking steps. With
           // a tracking id, the error is logged to the server and the entry is completed as STS004
           // with the bytes copied so far.
           Debugger.logError(E);
           if (trackingID!=null) {
               serverMain.logServerError(getClass().getName(), "Error sending data", "Error sending data: " + E.getMessage());                           
               tracking.addOutgoing(trackingID, baseFile, Foldername, "STS004", "The following error occurred sending the file via Direct File Interface: " + E.getMessage());
               tracking.completeOutgoing(trackingID, "STS004", FileSize);
           }
        }
    }
    
    /** This method will take the command and replace the appropriate tokens for the run command
     * 
     * @param Command command to process
     * @param Filename name of file that was transferred
     * @param TrackID tracking id
     * @param agree Trading partner agreement
     * @return command.  Now with tokens replaced
     */
    String getRunCommand(String Command, String Filename, String TrackID, Tradingpartneragreement agree) {
      // The quoted form "%f" is replaced first, so a placeholder already in quotes gets the
      // filename inside one pair of quotes. Bare %f is then quoted only if the trimmed filename
      // contains a space. E.g. /out/my file.edi becomes "/out/my file.edi", while /out/a.edi stays
      // unquoted.
      Command = replaceToken(Command, "\"%f\"", "\"" + Filename + "\"");  
      if ( Filename.trim().indexOf(" ") > 0)
          Command = replaceToken(Command, "%f", "\"" + Filename + "\"");  
      else 
          Command = replaceToken(Command, "%f", Filename);  
     
      // %t, %l and %r take the tracking id, then the agreement's Tpalocname and Tparemname.
      Command = replaceToken(Command, "%t", TrackID);  
      Command = replaceToken(Command, "%l", agree.getTpalocname());  
      Command = replaceToken(Command, "%r", agree.getTparemname());  
      
      return Command;        
    }
    
    /** Tokenize a string 
     * 
     * @param Command Command being parsed
     * @param token token to parse
     * @param value value to replace
     * @return resulting string
     */
    String replaceToken(String Command, String token, String value) {
        String result = Command;
        int tokPos = 0;
        while (tokPos != -1) {
            // Uppercasing both sides makes the match ignore case, so %T also matches %t. The
            // search resumes just past the inserted value, so a value containing the token is not
            // replaced again. E.g. replacing %t with 42 in "a %t %T" finds position 2, then 5, and
            // gives "a 42 42".
            tokPos = result.toUpperCase().indexOf(token.toUpperCase(), tokPos);
            if (tokPos == -1)
                break;
            
            result = result.substring(0, tokPos) + value + result.substring(tokPos + token.length());
            // String.valueOf keeps a null value from throwing here. Concatenation above inserts
            // the four characters of null, and the advance skips the same four.
            tokPos += String.valueOf(value).length();
        }
        
        return result; 
    }   
}
