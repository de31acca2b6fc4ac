/*
 * Records the progress of files through the server in a header record (Trackinglog) and numbered
 * detail rows (Tldetailinfo) that share the header's tracking ID. A header's life starts in
 * createInitialEntry, which reads the file to get its size and MD5 digest, takes a number from
 * serverMain.getNextInternalNumber, and writes the header together with detail 10. The
 * updateInitial methods then fill in partner names, agreement and EDI IDs on the header and on
 * detail 10. addIncoming and addOutgoing append later detail rows and move the header's
 * next-detail pointer. completeEntry sets the final status and tells serverMain about message
 * disposition notifications, while the lookup helpers find a header by file name. Every method
 * first looks a record up through a home object and closes that home before it changes and saves
 * the record it got back.
 */
package ixvevik.server.support;

import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.beans.Transportdetails;
import com.gallaria.ixvevik.data.homes.TldetailinfoHome;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.primaryKeys.TldetailinfoPK;
import com.gallaria.ixvevik.tclient.support.EJBControl;

import iaik.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import ixvevik.server.serverMain;

/**
 * All members are static and keep no state of their own; every call loads the records it needs by
 * key, changes them and saves them with update().
 */
public class tracking {
       
       /**
        * Calls addEntry with direction 1 and Receipt -1, so the header's Tlnonrrdone is left alone
        * and the new detail keeps the sender and receiver IDs of the detail it copies.
        */
       public static void addIncoming(Integer headerID, String newFile, String newFolder, String status, String description)
               throws SQLException {
               addEntry(headerID, newFile, newFolder, status, description, 1, -1);
       }
       
       /**
        * Outgoing entry with direction 0 and Receipt -1, which gives the same ID handling as
        * addIncoming.
        */
       public static void addOutgoing(Integer headerID, String newFile, String newFolder, String status, String description)
               throws SQLException {
               addEntry(headerID, newFile, newFolder, status, description, 0, -1);
       }
       
       /**
        * Any Receipt value other than -1 is stored on the header's Tlnonrrdone, and it also makes
        * addEntry swap the sender and receiver IDs and qualifiers on the new detail.
        */
       public static void addOutgoing(Integer headerID, String newFile, String newFolder, String status, String description,
               int Receipt) throws SQLException {
               addEntry(headerID, newFile, newFolder, status, description, 0, Receipt);
       }
       
       /**
        * Copies the first detail row returned for the header into a new row whose sequence number
        * is 10 higher, and points the header's Tlnxtdtlseq at that new row. The status string,
        * folder and file, direction and description decide the new row's disposition, data file
        * path and ID order. description must not be null, because its length is read first.
        */
       protected static void addEntry(Integer headerID, String newFile, String newFolder, String status, String description,
               int direction, int Receipt) throws SQLException {
               // Long descriptions are cut with substring(0, 254), so a 300-character description
               // is stored as its first 254 characters.
               if (description.length() > 255) {
                       description = description.substring(0, 254);
               }
               
               TrackinglogHome tlh = new TrackinglogHome();
               // The home is closed right after the lookup, and the returned bean is still used
               // and updated after that.
               Trackinglog log = (Trackinglog) tlh.findByPrimaryKey(headerID);
               tlh.close();
               
               // The outer finally always runs log.update(), so the receipt flag and dump file set
               // here are saved even if a later step throws, including the SQLException raised
               // when no details exist.
               try {
                       // The -1 passed by addIncoming and the five-argument addOutgoing leaves
                       // Tlnonrrdone unchanged.
                       if (Receipt != -1) {
                               log.setTlnonrrdone(new Integer(Receipt));
                               log.update();
                       }
                       
                       // A null or empty newFile keeps the current dump file name on the header.
                       if ((newFile != null) && (!newFile.equals(""))) {
                               log.setTldumpfile(newFile);
                               log.update();
                       }
                       
                       //get the detail entries for this log
                       TldetailinfoHome tldh = new TldetailinfoHome();
                       // The details are found by the header's own tracking ID, which is the same
                       // number as headerID when the header was made by createInitialEntry.
                       Collection tlinfo = tldh.findByLogEntry(log.getTltrackingid());
                       tldh.close();
                       
                       //take the first detail entry found
                       Iterator it = tlinfo.iterator();
                       Tldetailinfo info = null;
                       // Only the first element the collection returns is used, as the template
                       // for the new row; any other details are ignored.
                       if (it.hasNext()) {
                               info = EJBControl.narrowTldetailinfo(it.next());
                       }
                       
                       // With no detail rows for this header there is nothing to copy, so the call
                       // fails here.
                       if (info == null)
                               throw new SQLException("No Log Details found for entry " + headerID.toString());
                       
                       //create a new record for it
                       tldh = new TldetailinfoHome();
                       // The new key is the template's tracking ID plus the template's sequence
                       // number plus 10; a template at sequence 10 gives a new row at sequence 20.
                       Tldetailinfo tld = tldh.create(info.getTltrackingid(), new Integer(info.getTlseqno().intValue() + 10));
                       tldh.close();
                       
                       // The status decides Tlnrostatus: STS003 gives 2, STS004 gives 3, STS001
                       // gives 1, and any other value gives 0; a null status throws here. The
                       // inner finally saves the new detail even if one of the setters throws.
                       try {
                               //now update it
                               //set the disposition
                               if (status.equals("STS003"))
                                       tld.setTlnrostatus(new Integer(2));
                               else if (status.equals("STS004"))
                                       tld.setTlnrostatus(new Integer(3));
                               else if (status.equals("STS001"))
                                       tld.setTlnrostatus(new Integer(1));
                               else
                                       tld.setTlnrostatus(new Integer(0));
                               
                               //reset stuff to match the original
                               //entry
                               tld.setTltpaid(info.getTltpaid());
                               // The agreement ID and its revision number are carried over
                               // unchanged from the template row.
                               tld.setTltparevno(info.getTltparevno());
                               
                               //set the data file
                               if ((newFile != null) && (!newFile.equals(""))) {
                                       // The path is built from newFolder and newFile, and
                                       // newFolder must be non-null whenever newFile is set. A
                                       // folder ending in / or \ is joined directly, a folder with
                                       // no backslash gets "/", and any other folder gets "\". For
                                       // example, "in" with "a.edi" gives "in/a.edi", and "C:\in"
                                       // with "a.edi" gives "C:\in\a.edi".
                                       String newFileName = "";
                                       if (newFolder.endsWith("/") || newFolder.endsWith("\\"))
                                               newFileName = newFolder + newFile;
                                       else if (newFolder.indexOf("\\") == -1)
                                               newFileName = newFolder + "/" + newFile;
                                       else
                                               newFileName = newFolder + "\\" + newFile;
                                       // This data file path is what UpdateTrackingFiles later
                                       // matches and rewrites when a file is moved.
                                       tld.setTledidatafile(newFileName);
                               } else {
                                       // Without a file the new row's data file is an empty string
                                       // and not a copy of the template's.
                                       tld.setTledidatafile("");
                               }
                               
                               //set other info...
                               tld.setTlnrrstatus(new Integer(direction));
                               // Tlnrrstatus, set just above, holds the direction (1 from
                               // addIncoming, 0 from either addOutgoing). With Receipt -1 the EDI
                               // IDs are copied as they are; otherwise the sender and receiver
                               // values trade places.
                               if (Receipt == -1) {
                                       //leave the sender/receiver IDs the same
                                       tld.setTlrcvrediid(info.getTlrcvrediid());
                                       tld.setTlrcvrediqual(info.getTlrcvrediqual());
                                       tld.setTlsndrediid(info.getTlsndrediid());
                                       tld.setTlsndrediqual(info.getTlsndrediqual());
                               } else {
                                       //switch sender and receiver IDs / qualifiers
                                       tld.setTlrcvrediid(info.getTlsndrediid());
                                       tld.setTlrcvrediqual(info.getTlsndrediqual());
                                       tld.setTlsndrediid(info.getTlrcvrediid());
                                       tld.setTlsndrediqual(info.getTlrcvrediqual());
                               }
                               
                               // The description goes into Tlrcvremailaddr, which is the same
                               // field createInitialEntry uses for its desc text on detail 10.
                               tld.setTlrcvremailaddr(description);
                       
                       } finally {
                               tld.update();
                       }
                       
                       //reset the "next" detail in the set
                       log.setTlnxtdtlseq(tld.getTlseqno());
               } finally {
                       // The header's next-detail sequence is set to the new row's number just
                       // before this update; if an earlier step threw, the header is saved without
                       // that change.
                       log.update();
               }
       }
       
       /**
        * Incoming and outgoing completion take the same path; a FileSize of 0 leaves the stored
        * total byte count alone.
        */
       public static void completeIncoming(Integer headerID, String status, int FileSize) throws SQLException {
               completeEntry(headerID, status, FileSize);
       }
       
       /**
        * Same call as completeIncoming; the direction is not looked at when completing.
        */
       public static void completeOutgoing(Integer headerID, String status, int FileSize) throws SQLException {
               completeEntry(headerID, status, FileSize);
       }
       
       /**
        * Two-argument form passes a FileSize of 0, so the total byte count is never changed
        * through it.
        */
       protected static void completeEntry(Integer headerID, String status) throws SQLException {
               completeEntry(headerID, status, 0);
       }
       
       /**
        * Sets the header's status and completion time and, for statuses STS005 and STS006, calls
        * serverMain with the dump file name and the interchange number found from it. All changes
        * are saved in one update at the end.
        */
       protected static void completeEntry(Integer headerID, String status, int FileSize) throws SQLException {
               //get the header record
               TrackinglogHome tlh = new TrackinglogHome();
               Trackinglog log = (Trackinglog) tlh.findByPrimaryKey(headerID);
               tlh.close();
               
               // The trace is written before any change, so it shows the status the header had on
               // entry.
               Debugger.trace("Completing Tracking Entry ID=" + headerID.longValue() + " Last status=" + log.getTlstatus() + " New status=" + status);
               
               //set the new status 
               if ((!(status.equals("STS005"))) || (!(log.getTlstatus().equals("STS004")))) {
                       // The status is written unless the new status is STS005 and the current one
                       // is STS004; in that single case the status and byte count stay as they
                       // were. For example, a header at STS004 given STS005 keeps STS004, but the
                       // completion time and the calls to serverMain below still happen.
                       log.setTlstatus(status);
                       
                       // Only a non-zero size replaces Tltotalbytes, and only when the status
                       // itself is written.
                       if (FileSize != 0)
                               log.setTltotalbytes(new Integer(FileSize));
               }
               
               //if it's an MDN completing, let
               //the InSitu Framework know
               if (status.equals("STS005")) {
                       // Both calls read the dump file name before STS009 handling could clear it.
                       // getICNumFromFilename returns null if its lookup fails, and that null is
                       // passed to CompleteInSitu.
                       serverMain.InSituMDNSent(log.getTldumpfile());
                       Debugger.trace("Sending complete to InSitu");
                       serverMain.CompleteInSitu(status, getICNumFromFilename(log.getTldumpfile()));
               }
               
               //do the same if we receive an MDN from someone else           
               if (status.equals("STS006")) {
                       // Same sequence as for STS005 but through InSituMDNReceived; the two status
                       // checks exclude each other, so at most one of these blocks runs.
                       serverMain.InSituMDNReceived(log.getTldumpfile());
                       Debugger.trace("Sending complete to InSitu");
                       serverMain.CompleteInSitu(status, getICNumFromFilename(log.getTldumpfile()));
               }
               
               //set the completion date/time
               log.setTlcompletiondt(new Timestamp((new Date()).getTime()));
               
               //if it's being deleted - drop the filename too
               if (status.equals("STS009")) {
                       // The completion time has already been stamped for every status; only
                       // STS009 also blanks the header's dump file name.
                       log.setTldumpfile("");
               }
               
               //update everything
               log.update();
               
               // Current and requested status differ in the trace only when the STS004/STS005
               // guard skipped the status change.
               Debugger.trace("Completed Tracking Entry ID=" + headerID.longValue() + " Current status=" + log.getTlstatus() + " Requested status=" + status);
       }
       
       //this is used when a file has been relocated - and the tracking
       //details need to change to reflect the new location
       public static void UpdateTrackingFiles(Integer headerID, String oldFile, String newFile) throws SQLException {
               //get the header record
               TrackinglogHome tlh = new TrackinglogHome();
               // Only the header's tracking ID is used here; the header itself is not changed.
               Trackinglog log = (Trackinglog) tlh.findByPrimaryKey(headerID);
               tlh.close();
               
               //get the detail info
               TldetailinfoHome tldh = new TldetailinfoHome();
               // Unlike addEntry, every detail row is examined, since a file can appear in more
               // than one.
               Collection tlinfo = tldh.findByLogEntry(log.getTltrackingid());
               tldh.close();
               
               //iterate through - more than one entry
               Iterator it = tlinfo.iterator();
               Tldetailinfo info = null;
               String longFilename;
               while (it.hasNext()) {
                       info = EJBControl.narrowTldetailinfo(it.next());
                       // The stored path is also resolved to an absolute path against the working
                       // directory, so a relative "out/a.edi" can still match an absolute oldFile.
                       longFilename = new File(info.getTledidatafile()).getAbsolutePath();
                       // Both comparisons ignore case, and each matching row gets newFile exactly
                       // as passed and is saved at once; rows that do not match are left
                       // untouched.
                       if ((info.getTledidatafile().equalsIgnoreCase(oldFile)) || (longFilename.equalsIgnoreCase(oldFile))) {
                               info.setTledidatafile(newFile);
                               info.update();
                       }
               }
       }
       
       /**
        * Looks up the header by dump file name with no interchange number and returns its
        * Tlinterchangeid. Any exception from the lookup or from reading the header is logged and
        * turns into a null result.
        */
       public static String getICNumFromFilename(String filename) {
               try {
                       TrackinglogHome tlh = new TrackinglogHome();
                       Trackinglog log = null;
                       try {
                               Debugger.trace("Looking for IC Number for file " + filename);
                               log = (Trackinglog) tlh.findByFilename(filename, null);
                       } finally {
                               // Closing in finally releases the home even when findByFilename
                               // throws.
                               tlh.close();
                       }
                       String result = log.getTlinterchangeid();
                       Debugger.trace("IC Number: " + result);
                       log = null;
                       return result;
               } catch (Exception E) {
                       Debugger.logError(E);
                       return null;
               }
       }
       
       /**
        * Passes a null interchange number, so only the file name is used in the search.
        */
       public static Integer getLogFromFilename(String filename) {
               return getLogFromFilename(filename, null);
       }
       
       /**
        * Returns the tracking ID of the header found by file name and, if given, interchange
        * number. Any exception gives null without being logged, unlike getICNumFromFilename.
        */
       public static Integer getLogFromFilename(String filename, String ICNumber) {
               try {
                       TrackinglogHome tlh = new TrackinglogHome();
                       Trackinglog log = null;
                       try {
                               log = (Trackinglog) tlh.findByFilename(filename, ICNumber);
                       } finally {
                               tlh.close();
                       }
                       Integer result = log.getTltrackingid();
                       log = null;
                       return result;
               } catch (Exception E) {
                       return null;
               }
       }
       
       /**
        * Fills the header's partner names and delivery description from the transport details,
        * then, if a parser is given, fills detail 10 with the agreement and the IDs the parser
        * read from the EDI envelope. dets must not be null, since it is read before the parser
        * check.
        */
       public static void updateInitialOutgoing(Integer headerID, Transportdetails dets, EDIParser parse)
               throws SQLException {
               //get the header record
               TrackinglogHome tlh = new TrackinglogHome();
               Trackinglog log = (Trackinglog) tlh.findByPrimaryKey(headerID);
               tlh.close();
               
               //update the tracking header with details
               Debugger.trace("About to update the header");
               Tradingpartneragreement tpa = dets.getTradingpartneragreement();
               
               //if the names are already specified, leave them as-is
               if (log.getTlfromtpid().equals(""))
                       log.setTlfromtpid(tpa.getTpalocname());
               if (log.getTltotpid().equals(""))
                       log.setTltotpid(tpa.getTparemname());
               
               String desc = dets.getTransporttypes().getTrdescription();
               // The transport description is cut to 20 characters before it goes into
               // Tluserdefined; a 25-character description keeps its first 20.
               if (desc.length() > 20)
                       desc = desc.substring(0, 20);
               
               log.setTluserdefined(desc);
               // The header is saved before the detail step, so a failure there leaves the header
               // changes in place.
               log.update();
               
               //data from parser
               if ((parse != null) && (dets != null)) {
                       Debugger.trace("About to update the detail");
                       Debugger.trace("Parser information");
                       Debugger.trace("Recip ID: " + parse.getRecipID());
                       Debugger.trace("Recip Qual: " + parse.getRecipIDQualifier());
                       Debugger.trace("Sender ID: " + parse.getSenderID());
                       Debugger.trace("Sender Qual: " + parse.getSenderIDQualifier());
                       Debugger.trace("Interchange Control Number: " + parse.getInterchangeControlNumber());
                       
                       //now get the dump record
                       TldetailinfoHome tldh = new TldetailinfoHome();
                       // Detail 10 is the row createInitialEntry makes for every header, so it
                       // exists for any header made there.
                       Tldetailinfo tld = (Tldetailinfo) tldh.findByPrimaryKey(new TldetailinfoPK(headerID, new Integer(10)));
                       tldh.close();
                       
                       //once again, set the detail at the EDI header level
                       //to reflect who the right people are
                       tld.setTltpaid(tpa.getTpaid());
                       tld.setTltparevno(tpa.getTparevno());
                       tld.setTlrcvrediid(parse.getRecipID());
                       tld.setTlrcvrediqual(parse.getRecipIDQualifier());
                       tld.setTlsndrediid(parse.getSenderID());
                       tld.setTlsndrediqual(parse.getSenderIDQualifier());
                       // For a t5ReceiptParser the automatic acknowledgement file is the row's own
                       // data file; for any other parser it is cleared.
                       if (!(parse instanceof t5ReceiptParser))
                               tld.setTlautackfile("");
                       else
                               tld.setTlautackfile(tld.getTledidatafile());
                       // The detail's partner names are read back from the header after the fill
                       // above, so they also reflect names that were already present.
                       tld.setTlrcvrtpid(log.getTltotpid());
                       tld.setTlsndrtpid(log.getTlfromtpid());
                       tld.setTlicctrlno(parse.getInterchangeControlNumber());
                       tld.update();
               }
       }
       
       /**
        * For an incoming file the header's names are reversed (local partner as receiver, remote
        * partner as sender) and saved. After that, detail 10 gets the parser's IDs once they pass
        * length checks. tpa must not be null, since it is read before the null check.
        */
       public static void updateInitialIncoming(Integer headerID, Tradingpartneragreement tpa, EDIParser parse) throws SQLException {
               //get the header record
               TrackinglogHome tlh = new TrackinglogHome();
               Trackinglog log = (Trackinglog) tlh.findByPrimaryKey(headerID);
               tlh.close();
               
               //update the tracking header with details
               //reverse the names for an incoming file
               log.setTltotpid(tpa.getTpalocname());
               log.setTlfromtpid(tpa.getTparemname());
               log.update();
               
               //data from parser
               if ((parse != null) && (tpa != null)) {
                       // The IDs are read once, checked, and the same values are stored below; a
                       // null ID from the parser throws when its length is read.
                       String senderID = parse.getSenderID();
                       String senderIDQual = parse.getSenderIDQualifier();
                       String recipID = parse.getRecipID();
                       String recipIDQual = parse.getRecipIDQualifier();
                       
                       // Check the max lengths of the IDs and qualifiers.
                       if (senderID.length() > 35) {
                               // The checks run after the header has already been saved, so a
                               // 36-character sender ID fails the call but leaves the new header
                               // names in place.
                               throw new SQLException("The Sender ID (" + senderID + ") exceeds the maximum length allowed. " + "Please check the XML Definition.");
                       }
                       
                       // Qualifiers allow at most 4 characters; the receiver ID and its qualifier
                       // below use the same limits of 35 and 4.
                       if (senderIDQual.length() > 4) {
                               throw new SQLException("The Sender ID Qualifier (" + senderIDQual + ") exceeds the maximum length allowed. " + "Please check the XML Definition.");
                       }
                       
                       if (recipID.length() > 35) {
                               throw new SQLException("The Recipient ID (" + recipID + ") exceeds the maximum length allowed. " + "Please check the XML Definition.");
                       }
                       
                       if (recipIDQual.length() > 4) {
                               throw new SQLException("The Recipient ID Qualifier (" + recipIDQual + ") exceeds the maximum length allowed. " + "Please check the XML Definition.");
                       }
                       
                       //get the dump record
                       TldetailinfoHome tldh = new TldetailinfoHome();
                       Tldetailinfo tld = (Tldetailinfo) tldh.findByPrimaryKey(new TldetailinfoPK(headerID, new Integer(10)));
                       tldh.close();
                       
                       //once again, set the detail at the EDI header level
                       //to reflect who the right people are
                       tld.setTltpaid(tpa.getTpaid());
                       tld.setTltparevno(tpa.getTparevno());
                       tld.setTlrcvrediid(recipID);
                       tld.setTlrcvrediqual(recipIDQual);
                       tld.setTlsndrediid(senderID);
                       tld.setTlsndrediqual(senderIDQual);
                       if (!(parse instanceof t5ReceiptParser))
                               tld.setTlautackfile("");
                       else
                               tld.setTlautackfile(tld.getTledidatafile());
                       // The detail stores the local partner as sender and the remote partner as
                       // receiver, the opposite of the names just written on the header.
                       tld.setTlsndrtpid(tpa.getTpalocname());
                       tld.setTlrcvrtpid(tpa.getTparemname());
                       String icControlNumber = parse.getInterchangeControlNumber();
                       
                       // Check the max length of the ic control number.
                       if (icControlNumber.length() > 255) {
                               throw new SQLException("The Interchange Control Number (" + icControlNumber + ") exceeds the maximum length allowed. " + "Please check the XML Definition.");
                       }
                       
                       tld.setTlicctrlno(parse.getInterchangeControlNumber());
                       tld.update();
               }
       }
       
       /**
        * Reverses the header's partner names the same way as updateInitialIncoming, then copies
        * the agreement ID, revision and partner names onto detail 10. No EDI IDs are touched,
        * since there is no parser here.
        */
       public static void updateInitialAS3ErrorMDN(Integer headerID, Tradingpartneragreement tpa) throws SQLException {
               //get the header record
               TrackinglogHome tlh = new TrackinglogHome();
               Trackinglog log = (Trackinglog) tlh.findByPrimaryKey(headerID);
               tlh.close();
               
               //update the tracking header with details
               //reverse the names for an incoming MDN
               log.setTltotpid(tpa.getTpalocname());
               log.setTlfromtpid(tpa.getTparemname());
               log.update();
               
               //data from agreement
               if (tpa != null) {
                       //get the dump record
                       TldetailinfoHome tldh = new TldetailinfoHome();
                       Tldetailinfo tld = (Tldetailinfo) tldh.findByPrimaryKey(new TldetailinfoPK(headerID, new Integer(10)));
                       tldh.close();
                       
                       //once again, set the detail at the EDI header level
                       //to reflect who the right people are
                       tld.setTltpaid(tpa.getTpaid());
                       tld.setTltparevno(tpa.getTparevno());
                       tld.setTlsndrtpid(tpa.getTpalocname());
                       tld.setTlrcvrtpid(tpa.getTparemname());
                       tld.update();
               }
       }
       
       /**
        * Sets only header fields. A null agreement puts the fixed texts "MULTI INTERCHANGE" and
        * "Not Applicable" on the header and gives it status STS009; otherwise the partner names
        * come from the agreement.
        */
       public static void updateInitialOutgoing(Integer headerID, Tradingpartneragreement tpa) throws SQLException {
               //get the header record
               TrackinglogHome tlh = new TrackinglogHome();
               Trackinglog log = (Trackinglog) tlh.findByPrimaryKey(headerID);
               tlh.close();
               
               //update the tracking header with details
               //without an agreement the entry is marked as deleted
               if (tpa == null) {
                       log.setTlfromtpid("MULTI INTERCHANGE");
                       log.setTltotpid("MULTI INTERCHANGE");
                       log.setTluserdefined("Not Applicable");
                       log.setTlstatus("STS009");
               } else {
                       log.setTlfromtpid(tpa.getTpalocname());
                       log.setTltotpid(tpa.getTparemname());
               }
               log.update();
       }
       
       /**
        * Outgoing entries use direction 0 and the delivery method text "Not yet defined", with the
        * original name taken from baseFile.
        */
       public static Integer createInitialOutgoing(String folderName, String baseFile, String description)
               throws NoSuchAlgorithmException, FileNotFoundException, IOException, SQLException {
               return createInitialEntry(folderName, baseFile, 0, "Not yet defined", description);
       }
       
       public static Integer createInitialOutgoing(String folderName, String baseFile)
               throws NoSuchAlgorithmException, FileNotFoundException, IOException, SQLException {
               return createInitialEntry(folderName, baseFile, 0, "Not yet defined", "Initial File Pickup");
       }
       
       
       /**
        * The delivery method is "External", and fileRecreated only chooses which of the two fixed
        * descriptions is stored.
        */
       public static Integer createInitialOutgoingExternal(String folderName, String baseFile, boolean fileRecreated)
               throws NoSuchAlgorithmException, FileNotFoundException, IOException, SQLException {
               return createInitialEntry(folderName, baseFile, 0, "External",
                       fileRecreated ? "File was successfully processed but WAS REMOVED BY EXTERNAL RUN COMMAND. Dummy file content generated by T5 for logging purposes." : "File was successfully processed by external run command.");
       }
       
       /**
        * origFile becomes the header's Tlchangedby value, and a non-null checksum replaces the
        * computed digest.
        */
       public static Integer createInitialOutgoing(String folderName, String baseFile, String Description, String origFile, String checksum)
               throws NoSuchAlgorithmException, FileNotFoundException, IOException, SQLException {
               return createInitialEntry(folderName, baseFile, 0, "Not yet defined", Description, origFile, null, checksum);
       }
       
       /**
        * Same as the five-argument form, but archOrigFile is also stored on detail 10 as
        * Tlicoutputfile when it is not empty.
        */
       public static Integer createInitialAdhocOutgoing(String folderName, String baseFile, String Description, String origFile, String archOrigFile, String checksum)
               throws NoSuchAlgorithmException, FileNotFoundException, IOException, SQLException {
               return createInitialEntry(folderName, baseFile, 0, "Not yet defined", Description, origFile, archOrigFile, checksum);
       }
       
       protected static Integer createInitialEntry(String folderName, String baseFile, int direction, String delMethod, String desc)
               throws NoSuchAlgorithmException, FileNotFoundException, IOException, SQLException {
               // Uses baseFile as the original file name and passes no archive file.
               return createInitialEntry(folderName, baseFile, direction, delMethod, desc, baseFile, null);
       }
       
       protected static Integer createInitialEntry(String folderName, String baseFile, int direction, String delMethod, String desc, String fileFrom, String archFile)
               throws NoSuchAlgorithmException, FileNotFoundException, IOException, SQLException {
               // Passes a null checksum, so the digest is computed from the file content.
               return createInitialEntry(folderName, baseFile, direction, delMethod, desc, fileFrom, archFile, null);
       }
       
       /**
        * A header create that fails because its number is already taken (the header row for
        * logNum exists) retries with a fresh number from getNextInternalNumber; any other
        * SQLException ends the call. The header is keyed by logNum, and its first detail is
        * always keyed by (logNum, 10), which the updateInitial methods look up.
        */
       protected static Integer createInitialEntry(String folderName, String baseFile, int direction, String delMethod, String desc, String fileFrom, String archFile, String checksum)
               throws NoSuchAlgorithmException, FileNotFoundException, IOException, SQLException {
               // The absolute path stored on detail 10 is resolved from folderName and baseFile
               // against the working directory.
               String filename = new File(folderName, baseFile).getAbsolutePath();
               
               //Message Digest Computation
               MessageDigest md = MessageDigest.getInstance("MD5");
               File iFile = new File(folderName, baseFile);
               FileInputStream inputStream = new FileInputStream(iFile);
               int count = 0;
               int fsize = 0;
               byte[] buf = new byte[4096];
               try {
                       // fsize adds up the bytes read, so an empty file gives a size of 0 and the
                       // digest of no data. It is an int, so it holds sizes up to
                       // Integer.MAX_VALUE.
                       while ((count = inputStream.read(buf)) > 0) {
                               fsize = fsize + count;
                               md.update(buf, 0, count);
                       }
               } finally {
                       inputStream.close();
               }
               // Util.toString is called with an empty separator; only the first 32 characters of
               // the resulting string are stored below.
               String digResult = Util.toString(md.digest(), "");
               
               //see if a checksum was generated elsewhere
               if (checksum != null)
                       digResult = checksum;
               
               //retry with the next number until one not yet taken is found
               while (true) {
                       // logNum and log are reset on every attempt, so the catch block sees only
                       // the values from the current try.
                       Integer logNum = new Integer(0);
                       Trackinglog log = null;
                       try {
                               TrackinglogHome tlHome = new TrackinglogHome();
                               // If getNextInternalNumber throws, logNum is still 0 and the catch
                               // block checks whether key 0 exists.
                               logNum = serverMain.getNextInternalNumber("TrackingId");
                               log = tlHome.create(logNum);
                               tlHome.close();
                               
                               //update the file/byte info
                               log.setTldatabytes(new Integer(fsize));
                               log.setTldirectiontype(new Integer(direction));
                               log.setTlinputfile(baseFile);
                               log.setTldumpfile(baseFile);
                               // A new header starts at status STS001 with remote tracking ID 0,
                               // and Tluserdefined holds the delivery or pickup method.
                               log.setTlremtrackingid(new Integer(0));
                               log.setTlstatus("STS001");
                               log.setTluserdefined(delMethod);
                               
                               String origFile = fileFrom;
                               // The original name is cut to 64 characters before it is stored in
                               // Tlchangedby; a 70-character name keeps its first 64.
                               if (origFile.length() > 64)
                                       origFile = origFile.substring(0, 64);
                               log.setTlchangedby(origFile);
                               log.update();
                               
                               //now create the "dump" detail
                               TldetailinfoHome tldHome = new TldetailinfoHome();
                               // Sequence 10 is the first detail number; addEntry builds its later
                               // rows from whichever detail comes back first, adding 10 each time.
                               Tldetailinfo tld = tldHome.create(logNum, new Integer(10));
                               tldHome.close();
                               
                               //update some of these details
                               tld.setTledidatafile(filename);
                               // Tlnrostatus 2 and Tlnrrstatus 0 are written for every new entry,
                               // whatever the direction.
                               tld.setTlnrostatus(new Integer(2));
                               tld.setTlnrrstatus(new Integer(0));
                               tld.setTlrcvremailaddr(desc);
                               tld.setTliddigest(digResult.substring(0, 32));
                               
                               //set the archive filename if passed
                               if ((archFile != null) && (archFile.length() > 0))
                                       tld.setTlicoutputfile(archFile);
                               
                               tld.update();
                               
                               // The number returned is both the header key and the tracking ID
                               // used by every later call in this class.
                               return logNum;
                       } catch (SQLException E) {
                               //only a taken number (its header row exists) is tried again with the next number
                               if (log != null)
                                       throw E;
                               // Once the header has been created, any error is rethrown. Before
                               // that, a successful lookup of logNum means the number was already
                               // taken, so the loop asks for another; a failing lookup means the
                               // number was free and the original error is rethrown.
                               try {
                                       new TrackinglogHome().findByPrimaryKey(logNum);
                               } catch (SQLException notTaken) {
                                       throw E;
                               }
                       }
               }
       }

       /**
        * Incoming entries use direction 1 and record the pickup method where outgoing ones record
        * the delivery method.
        */
       public static Integer createInitialIncoming(String folderName, String baseFile, String pickupMethod)
               throws NoSuchAlgorithmException, FileNotFoundException, IOException, SQLException {
               return createInitialEntry(folderName, baseFile, 1, pickupMethod, "Initial File Pickup");
       }
       
       /**
        * A null argument leaves that message ID unchanged, but the header is saved in every case.
        */
       public static void updateMsgIDs(Integer headerID, String origMsgID, String MDNMsgID) throws SQLException {
               //get the header record
               TrackinglogHome tlh = new TrackinglogHome();
               Trackinglog log = (Trackinglog) tlh.findByPrimaryKey(headerID);
               tlh.close();
               
               //update any IDs passed
               if (origMsgID != null)
                       log.setTlOrigMsgID(origMsgID);
               if (MDNMsgID != null)
                       log.setTlMDNMsgID(MDNMsgID);
               log.update();
       }
       
       /**
        * A null name skips the change, but the header is still saved.
        */
       public static void updateOrigFilename(Integer headerID, String origName) throws SQLException {
               //get the header record
               TrackinglogHome tlh = new TrackinglogHome();
               Trackinglog log = (Trackinglog) tlh.findByPrimaryKey(headerID);
               tlh.close();
               
               //update the filename
               if (origName != null) {
                       log.setTlorigFilename(origName);
               }
               log.update();
       }
       
       /**
        * Overwrites Tluserdefined, the field createInitialEntry fills with the delivery or pickup
        * method and updateInitialOutgoing fills with the transport description.
        */
       public static void updateIncomingMethod(Integer trackingID, String methodStr) throws SQLException {
               //get the header record
               TrackinglogHome tlh = new TrackinglogHome();
               Trackinglog log = (Trackinglog) tlh.findByPrimaryKey(trackingID);
               tlh.close();
               
               //update the pickup method
               log.setTluserdefined(methodStr);
               log.update();
       }
}
