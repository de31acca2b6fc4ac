/*
 * Polls the receive repository and handles one incoming file per directory listing: the file is
 * locked, passed to processFile, then moved into the archive folder, when one is configured, under
 * a free name. processFile finds or creates the tracking log and chooses a parser. It matches a
 * trading partner agreement by EDI identifiers or by MIME headers, checks the recorded signature
 * and encryption against it, and tests for duplicates by MD5. It then saves the payload, runs the
 * agreement's command and calls ProcessReceipts for an autack or MDN, while incoming receipts
 * close out their outgoing transaction. Per-file state sits in instance fields that each file
 * resets, so overlapping calls would overwrite each other's state.
 */
package ixvevik.server.services.standard;

import com.gallaria.ixvevik.data.beans.Mdninfo;
import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.beans.Transportdetails;
import com.gallaria.ixvevik.data.homes.MdninfoHome;
import com.gallaria.ixvevik.data.homes.TldetailinfoHome;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.data.homes.TransportdetailsHome;
import com.gallaria.ixvevik.data.primaryKeys.MdninfoPK;
import com.gallaria.ixvevik.data.primaryKeys.TldetailinfoPK;
import com.gallaria.ixvevik.tclient.support.EJBControl;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import com.gallaria.ixvevik.tclient.transports.fileTransport;
import com.gallaria.ixvevik.tclient.transports.ftpTransport;
import com.gallaria.ixvevik.tclient.transports.httpTransport;
import com.gallaria.util.file.Directory;
import com.gallaria.util.file.FileExt;

import iaik.utils.Util;
import iaik.x509.X509Certificate;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.internet.MimeMessage;

import java.util.Base64;

import templar.utils.smime.SMimeParameters;

import ixvevik.server.serverMain;
import ixvevik.server.services.ixvevikService;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.EDIParser;
import ixvevik.server.support.FlatFileParser;
import ixvevik.server.support.MDN;
import ixvevik.server.support.MDNParser;
import ixvevik.server.support.SharedFileInputStream;
import ixvevik.server.support.XMLParser;
import ixvevik.server.support.autack;
import ixvevik.server.support.fileLocking;
import ixvevik.server.support.lockParser;
import ixvevik.server.support.t5ReceiptParser;
import ixvevik.server.support.tracking;

/**
 * Receive Service<p>
 * Monitors the receive repository and processes each incoming file: the
 * trading partner agreement is located, signature and encryption are checked
 * against it, and the payload is saved to the agreement's receive location.
 * If a post processing command is defined it is run after the data has been
 * saved. A receipt is returned depending on the receipt type for that file.
 *
 */
public class receiveService implements Runnable, ixvevikService {
    /**
     * The current status of the service.
     */
    private volatile int runStat = LOADED;
    /**
     * The main server
     */
    private serverMain mainClass;
    /**
     * The tracking ID of the transaction being processed.
     */
    private java.lang.Integer currentTrackingID = null;
    /**
     * Formats the tracking ID as eight zero-padded digits for trace prefixes; processFile stores
     * the result in trackingStr, e.g. tracking ID 4217 becomes 00004217 and traces then read
     * T00004217.
     */
    private java.text.DecimalFormat TrackFormat
            = new java.text.DecimalFormat("00000000");
    /**
     * Holds eight spaces until processFile formats the real ID, so trace prefixes keep the width
     * of an eight-digit ID; run resets it to spaces before each file, so a file that fails early
     * never logs its archive trace under the previous file's ID.
     */
    private String trackingStr = "        ";
    /**
     * Message-ID of the current inbound message with its angle brackets removed, or null; run
     * clears it per file, the MIME header readers fill it, and processFile passes it to
     * tracking.updateMsgIDs in the data or the receipt slot.
     */
    private String currentMsgID = null;
    /**
     * The name of the file extracted from an incoming flat file.
     */
    private String flatFileName = "";
    /**
     * The filename extracted from the content-disposition header
     */
    private String contDispFileName = "";

    /**
     * Constructor Method for class - receiveService.
     *
     */
    public receiveService() {
    }

    /**
     * Accessor Method for setServer* Accessor Method for class -
     * receiveService.<br>
     * Allows the main server to be set (typically by the service control)
     *
     * @param mainClass - the main server
     */
    public void setServer(serverMain mainClass) {
        // Must be set before run or processFile handle a file: signature checks call
        // getCertificateFromAlias, duplicate checks call getDuplicateInfo, and autacks are built
        // with this object.
        this.mainClass = mainClass;
    }

    /**
     * Get the main class* Accessor Method for class - receiveService.
     * Allows access to the main class (for logging and such)
     *
     * @return - the main servers class object
     */
    public serverMain getServer() {
        return mainClass;
    }

    /**
     * Accessor Method for getStatus* Accessor Method for class -
     * receiveService.
     *
     * @return The current status of the service
     */
    public int getStatus() {
        // Read on every pass of run's outer loop and before each entry of its inner file loop; the
        // field is volatile, so a status written by stopService or pauseService from another
        // thread is seen at the next check without locking.
        return runStat;
    }

    /**
     * Accessor Method for setStatus* Accessor Method for class -
     * receiveService.
     *
     * @param newStat - the new Status
     */
    public void setStatus(int newStat) {
        // Writes any value unconditionally; run reacts only to RUNNING, which scans the
        // repository, and STOPPED, which ends the thread after setting CLOSED.
        runStat = newStat;
    }

    /**
     * The entry point for the thread*run* Method for class - receiveService.
     *
     */
    public void run() {
        // Repository contains the list of incoming files in holding pattern
        String MonitorDirectory = serverMain.getProperty(
                "service.receive.repository");

        // Archive directory contains archived files after processing
        String ArchiveDirectory = serverMain.getProperty(
                "service.receive.archive");

        // Rebuilt on every pass so files that arrive between passes are found; Directory.SORT_AGE
        // sets the order in which the inner loop meets them, and only the first acceptable file is
        // handled per pass.
        Directory list = null;  // Directory listing

        // Forces RUNNING when the thread starts, replacing whatever status LOADED, startService or
        // pauseService left, so a service paused before its thread starts begins scanning anyway.
        setStatus(RUNNING);  // Set flag for running
        try {
            // Loops until the status becomes STOPPED; a status other than RUNNING or STOPPED, such
            // as PAUSED, skips both branches and also the sleep inside the RUNNING branch, so the
            // loop repeats at once until the status changes.
            while (true) {
                if (getStatus() == STOPPED) { // If stopping
                    System.out.println(getServiceName() + ": Stopped"); // Log
                    // CLOSED is written just before the thread returns, letting getStatus tell a
                    // finished thread apart from one that has only been asked to stop.
                    setStatus(CLOSED); // Set as stopped
                    return;
                }
                if (getStatus() == RUNNING) { // Can run tasks
                    // Lists the folder read from service.receive.repository when the thread
                    // started; a later change to that property is not seen by this loop.
                    list = new Directory(MonitorDirectory, Directory.SORT_AGE);
                    // Get new listing of repository.
                    if ((list != null) && (list.count() > 0)) {
                        // The status is rechecked before each entry, so a stop or pause request
                        // ends the scan of a long listing without taking more files; the break at
                        // the end of the body also ends it after one handled file.
                        for (int counter = 0;
                                (counter != list.count())
                                && (getStatus() == RUNNING);
                                counter++) {
                            // Iterate through the list of files to be
                            // processed.
                            final File F1 = list.get(counter);
                            // Accepts only regular, non-hidden, non-empty files whose names do not
                            // end in .thrdlock or .lock; lockFile is tested last, so thanks to &&
                            // short-circuiting no lock is taken on rejected files, and a file that
                            // cannot be locked is skipped until a later pass.
                            if (!F1.isDirectory()
                                    && !F1.getAbsolutePath().toLowerCase().
                                    endsWith(".thrdlock")
                                    && !F1.getAbsolutePath().toLowerCase().
                                    endsWith(".lock")
                                    && !F1.getName().startsWith(".")
                                    && (F1.length() != 0)
                                    && fileLocking.lockFile(
                                    F1.getAbsolutePath())) {
                                // if not a directory or a temporary file or a hidden file
                                // proceed.
                                currentTrackingID = null;
                                // Per-file state is cleared before processing because the archive
                                // step in the finally block reads trackingStr and
                                // currentTrackingID; without this, a file failing before
                                // processFile sets them would be traced and tracked under the
                                // previous file's ID.
                                trackingStr = "        ";
                                currentMsgID = null;
                                // Notify InSitu of the upload, then process the file and archive it.
                                try {
                                    try {
                                        // Two upload notifications are sent for the same
                                        // repository path, with different control message kinds,
                                        // before the file is parsed; if either throws, processFile
                                        // is not called but the file is still archived and
                                        // unlocked.
                                        serverMain.InSituUploadFile(controlMessage.MSGINSITUUPLOADDECPAYLOAD,
                                                list.get(counter).
                                                getAbsolutePath());
                                        serverMain.InSituUploadFile(controlMessage.MSGINSITUUPLOADMDN,
                                                list.get(counter).getAbsolutePath());
                                        // Folder and bare name are passed separately: processFile
                                        // rebuilds the absolute path and looks up an existing
                                        // tracking log by the bare name.
                                        processFile(MonitorDirectory,
                                                list.get(counter).getName());
                                    } catch (Exception e) {
                                        // Exceptions are logged and reported as server errors but
                                        // never stop the loop; the finally block still archives
                                        // the file, so a file that fails processing is moved out
                                        // of the repository rather than retried.
                                        Debugger.logError(e);
                                        serverMain.logServerError(
                                                "Receive Service",
                                                "Error Processing Received File",
                                                "T5 encountered an unexpected error processing an incoming file\n"
                                                + "The Error Was: "
                                                + e.getClass().
                                                getName() + " With message "
                                                + e.getMessage());
                                    } finally {
                                        // An empty service.receive.archive value turns archiving
                                        // off; the file is then only unlocked and stays in the
                                        // repository, where the next listing will find it again.
                                        if (!ArchiveDirectory.equals("")) {
                                            // archName is the candidate name and changes on each
                                            // collision, while baseName stays fixed so suffixes
                                            // replace rather than stack, e.g. data.edi.1 then
                                            // data.edi.2, never data.edi.1.2.
                                            String archName =
                                                    list.get(counter).
                                                    getName();
                                            final String baseName =
                                                    list.get(counter).
                                                    getName();
                                            java.io.File newFile = null;
                                            int newExt = 1;
                                            // Probes for a free archive name: if data.edi and
                                            // data.edi.1 already exist, the first pass sets
                                            // data.edi.1 with newExt now 2, the second sets
                                            // data.edi.2, and the third finds that name free and
                                            // stops.
                                            while (true) {
                                                newFile = new java.io.File(
                                                        ArchiveDirectory,
                                                        archName);
                                                //If File already exists, add .1 etc.
                                                if (newFile.exists()) {
                                                    archName = baseName
                                                            + "." + newExt++;
                                                } else {
                                                    break;
                                                }
                                            }
                                            // renameFile returns null on success and a text
                                            // describing the problem otherwise, which is only
                                            // traced; the outer finally unlocks the file either
                                            // way.
                                            final String retVal = FileExt.
                                                    renameFile(F1,
                                                    newFile);
                                            if (retVal == null) {
                                                Debugger.trace("T"
                                                        + trackingStr + " "
                                                        + getClass().
                                                        getName()
                                                        + " Archiving complete for file: "
                                                        + F1.getName());
                                                // The tracking record's file path is switched to the
                                                // archive copy only when processFile set a tracking
                                                // ID; a file that failed before that point is moved
                                                // without a tracking update.
                                                if (currentTrackingID != null) {
                                                    tracking.
                                                            UpdateTrackingFiles(
                                                            currentTrackingID,
                                                            list.
                                                            get(counter).
                                                            getAbsolutePath(),
                                                            newFile.
                                                            getAbsolutePath());
                                                }
                                            } else {
                                                Debugger.trace("T"
                                                        + trackingStr + " "
                                                        + getClass().
                                                        getName()
                                                        + " Archiving failed: "
                                                        + retVal);
                                            }
                                        }
                                    }
                                } finally {
                                    // Unlocking sits in its own finally around both processing and
                                    // archiving, so the lock is released even if the archive step
                                    // throws.
                                    fileLocking.unlockFile(F1.getAbsolutePath());
                                }
                                // Only one file is handled per directory listing
                                break;
                            }
                        }
                    }
                    // Sleeps 100 ms after each pass whether or not a file was handled; since the
                    // inner loop breaks after the first accepted file, at most one file is
                    // processed per pass.
                    Thread.sleep(100);  // Give up processor.
                }
            }
        } catch (Exception E) {
            // Any exception escaping the loop, such as InterruptedException from the sleep, ends
            // the thread after logging, and the status is left as it was rather than CLOSED.
            Debugger.logError(E);
        }
    }

    /**
     * getTPAfromMIMEHeaders* Method for class - receiveService
     * <p>
     * Extracts the appropriate Partner from the MIME Headers in a MimeMessage
     *
     * @param TrackingID the tracking ID of the incoming message
     * @return the TPA of the receipt
     */
    private Tradingpartneragreement getTPAfromMIMEHeaders(
            java.lang.Integer TrackingID) {
        // Starts null and is returned unchanged when the first header family found lacks its
        // second header.
        Tradingpartneragreement tpa = null;
        String AS3From = "";
        String AS3To = "";
        String AS2From = "";
        String AS2To = "";
        String TXCFrom = "";
        String TXCTo = "";
        String emailFrom = "";
        String emailTo = "";
        String fileName = "";

        // The path of the original inbound file comes from the tracking detail row keyed by this
        // tracking ID and 10; a failed lookup is swallowed and fileName stays empty, and any
        // exception from opening that name is caught below, giving null.
        TldetailinfoHome tldih = new TldetailinfoHome();
        try {
            Tldetailinfo tld = (Tldetailinfo) tldih.findByPrimaryKey(
                    new TldetailinfoPK(TrackingID, new java.lang.Integer(10)));
            // Closes the home straight after the find and the bean after reading the file name,
            // the same order used by every MIME header reader in this class.
            tldih.close();
            fileName = tld.getTledidatafile();
            tld.close();
        } catch (Exception E) {
        }

        try {
            final SharedFileInputStream is = new SharedFileInputStream(
                    fileName);
            try {
                Debugger.trace("T" + trackingStr + " RSPF getting MIME Message");
                // With a null Session, MimeMessage parses headers and content from the stream
                // alone and needs no mail configuration.
                final MimeMessage msg = new MimeMessage(null, is);
                currentMsgID = msg.getHeader("Message-ID", null);
                // Strips brackets only from values starting with "<", dropping the last character
                // without checking it, e.g. <abc@host> becomes abc@host; a value without brackets
                // is kept as it is.
                if ((currentMsgID == null) || (!currentMsgID.startsWith("<"))) {
                } else {
                    currentMsgID = currentMsgID.substring(1,
                            currentMsgID.length() - 1);
                }
                // Sets the shared flatFileName as a side effect: a Subject longer than 20
                // characters starting with "EDI Data Transfer -" keeps what follows the character
                // after the dash, e.g. "EDI Data Transfer - inv.txt" gives inv.txt; any other
                // Subject gives an empty name, and no Subject leaves the value processFile
                // cleared.
                if (msg.getHeader("Subject") != null) {
                    flatFileName = msg.getHeader("Subject")[0];
                    Debugger.trace("T" + trackingStr + " RSPF MIME Subject - "
                            + flatFileName);
                    if (flatFileName.length() > 20 && flatFileName.startsWith("EDI Data Transfer -")) {
                        flatFileName = flatFileName.substring(20);
                    } else {
                        flatFileName = "";
                    }
                }
                // Header families are tried in fixed order, AS3, AS2, TXC, then To/From, and only
                // the first family whose first header exists is used: a message with AS3-From but
                // no AS3-To returns null without trying the AS2 headers.
                if (msg.getHeader("AS3-From") != null) {
                    AS3From = msg.getHeader("AS3-From")[0];
                    Debugger.trace("T" + trackingStr + " RSPF MIME AS3 From - "
                            + AS3From);
                    if (msg.getHeader("AS3-To") != null) {
                        AS3To = msg.getHeader("AS3-To")[0];
                        Debugger.trace("T" + trackingStr + " RSPF MIME AS3 To - "
                                + AS3To);
                        // Values are passed in header order; the helper hands them to its finder
                        // with the To value first.
                        return getTPAfromAS3Headers(AS3From, AS3To);
                    }
                } else if (msg.getHeader("AS2-From") != null) {
                    AS2From = msg.getHeader("AS2-From")[0];
                    Debugger.trace("T" + trackingStr + " RSPF MIME AS2 From - "
                            + AS2From);
                    if (msg.getHeader("AS2-To") != null) {
                        AS2To = msg.getHeader("AS2-To")[0];
                        Debugger.trace("T" + trackingStr + " RSPF MIME AS2 To - "
                                + AS2To);
                        return getTPAfromAS2Headers(AS2From, AS2To);
                    }
                } else if (msg.getHeader("TXC-From") != null) {
                    TXCFrom = msg.getHeader("TXC-From")[0];
                    Debugger.trace("T" + trackingStr + " RSPF MIME TXC From - "
                            + TXCFrom);
                    if (msg.getHeader("TXC-To") != null) {
                        TXCTo = msg.getHeader("TXC-To")[0];
                        Debugger.trace("T" + trackingStr + " RSPF MIME TXC To - "
                                + TXCTo);
                        return getTPAfromTXCHeaders(TXCFrom, TXCTo);
                    }
                } else if (msg.getHeader("To") != null) {
                    // For the plain email pair, To is tested first to choose this family, but a
                    // From header is also required before an agreement is looked up.
                    emailTo = msg.getHeader("To")[0];
                    Debugger.trace("T" + trackingStr + " RSPF MIME email To - "
                            + emailTo);
                    if (msg.getHeader("From") != null) {
                        emailFrom = msg.getHeader("From")[0];
                        Debugger.trace("T" + trackingStr + " RSPF MIME email From - "
                                + emailFrom);
                        return getTPAfromToFromHeaders(emailFrom, emailTo);
                    }
                }
                // Reached when the chosen family lacked its second header; tpa is still null here.
                return tpa;
            } finally {
                if (is != null) {
                    try {
                        // closeAll is used rather than close; an error while closing is logged and
                        // does not change the returned agreement.
                        is.closeAll();
                    } catch (Exception E) {
                        Debugger.logError(E);
                    }
                }
            }
        } catch (Exception exc) {
        }
        // Reached when opening or parsing the file throws; the exception is discarded and callers
        // treat null as no agreement found by headers.
        return null;
    }

    /**
     * getMethodfromMIMEHeaders* Method for class - receiveService
     * <p>
     * Extracts the appropriate Transport Type from the MIME Headers in a MimeMessage
     *
     * @param TrackingID the tracking ID of the incoming message
     * @return a description of the inbound transport method
     */
    private String getMethodfromMIMEHeaders(
            java.lang.Integer TrackingID) {
        // Returns "Unknown" when the file cannot be read or none of the four checked headers
        // exist; a read failure is not reported.
        String retStr = "Unknown";
        String fileName = "";

        // Finds the inbound file through the same tracking detail row, keyed by tracking ID and
        // 10, that the other MIME header readers use.
        TldetailinfoHome tldih = new TldetailinfoHome();
        try {
            Tldetailinfo tld = (Tldetailinfo) tldih.findByPrimaryKey(
                    new TldetailinfoPK(TrackingID, new java.lang.Integer(10)));
            tldih.close();
            fileName = tld.getTledidatafile();
            tld.close();
        } catch (Exception E) {
        }

        try {
            final SharedFileInputStream is = new SharedFileInputStream(
                    fileName);
            try {
                final MimeMessage msg = new MimeMessage(null, is);
                // Follows the same precedence as getTPAfromMIMEHeaders but checks only the first
                // header of each family, e.g. a message with both AS2-From and To is reported as
                // "HTTP(S) - AS2" even without an AS2-To.
                if (msg.getHeader("AS3-From") != null) {
                    retStr = "FTP(S) - AS3";
                } else if (msg.getHeader("AS2-From") != null) {
                    retStr = "HTTP(S) - AS2";
                } else if (msg.getHeader("TXC-From") != null) {
                    retStr = "TCP Direct";
                } else if (msg.getHeader("To") != null) {
                    retStr = "Email - AS1";
                }
            } finally {
                if (is != null) {
                    try {
                        is.closeAll();
                    } catch (Exception E) {
                        Debugger.logError(E);
                    }
                }
            }
        } catch (Exception exc) {
        }
        return retStr;
    }

    /**
     * getMsgIDfromMIMEHeaders* Method for class - receiveService
     * <p>
     * Obtain the Message-ID from an inbound message (typically an email)
     *
     * @param TrackingID the tracking ID of the incoming message
     */
    private void getMsgIDfromMIMEHeaders(
            java.lang.Integer TrackingID) {
        // Its only output is the shared currentMsgID; when the lookup or parse fails the field
        // keeps its previous value, which run resets to null for each file.
        String fileName = "";

        TldetailinfoHome tldih = new TldetailinfoHome();
        try {
            Tldetailinfo tld = (Tldetailinfo) tldih.findByPrimaryKey(
                    new TldetailinfoPK(TrackingID, new java.lang.Integer(10)));
            tldih.close();
            fileName = tld.getTledidatafile();
            tld.close();
        } catch (Exception E) {
        }
        try {
            final SharedFileInputStream is = new SharedFileInputStream(
                    fileName);
            try {
                final MimeMessage msg = new MimeMessage(null, is);
                // A null delimiter makes getHeader return only the first Message-ID value, or null
                // when the header is absent; the bracket handling matches getTPAfromMIMEHeaders.
                currentMsgID = msg.getHeader("Message-ID", null);
                if ((currentMsgID == null) || (!currentMsgID.startsWith("<"))) {
                } else {
                    currentMsgID = currentMsgID.substring(1,
                            currentMsgID.length() - 1);
                }
            } finally {
                if (is != null) {
                    try {
                        is.closeAll();
                    } catch (Exception E) {
                        Debugger.logError(E);
                    }
                }
            }
        } catch (Exception exc) {
        }
        return;
    }

    /**
     * getCDFileNamefromMIMEHeaders* Method for class - receiveService
     * <p>
     * Obtain the filename recorded in Content-Disposition header from an inbound message (typically an email)
     *
     * @param TrackingID the tracking ID of the incoming message
     */
    private void getCDFileNamefromMIMEHeaders(
            java.lang.Integer TrackingID) {
        // Sets the shared contDispFileName; run and processFile do not reset this field, so when
        // the lookup or parse fails it keeps the value left by the previous file.
        String fileName = "";

        TldetailinfoHome tldih = new TldetailinfoHome();
        try {
            Tldetailinfo tld = (Tldetailinfo) tldih.findByPrimaryKey(
                    new TldetailinfoPK(TrackingID, new java.lang.Integer(10)));
            tldih.close();
            fileName = tld.getTledidatafile();
            tld.close();
        } catch (Exception E) {
        }
        try {
            final SharedFileInputStream is = new SharedFileInputStream(
                    fileName);
            try {
                final MimeMessage msg = new MimeMessage(null, is);
                // Reads the message's top-level Content-Disposition header; an absent header sets
                // the field to null, which processFile treats as no original name.
                contDispFileName = msg.getHeader("Content-Disposition", null);
                if (contDispFileName != null) {
                    // Keeps the text after the first occurrence of the lower-case word filename;
                    // the search is case sensitive, so a header written with FILENAME= yields
                    // null.
                    final int ContDispPos = contDispFileName.indexOf("filename");
                    if (ContDispPos != -1) {
                        contDispFileName = contDispFileName.substring(ContDispPos + "filename".length()).trim();
                        // Strips any run of leading equals signs and double quotes, trimming
                        // between them, e.g. ="order.xml" loses the = and then the opening quote,
                        // leaving order.xml with its closing quote.
                        while (contDispFileName.charAt(0) == '\"' || contDispFileName.charAt(0) == '=') {
                            contDispFileName = contDispFileName.substring(1).trim();
                        }
                        // Removes a single closing quote, so the value from the example above ends
                        // as order.xml.
                        if (contDispFileName.endsWith("\"")) {
                            contDispFileName = contDispFileName.substring(0, contDispFileName.length() - 1);
                        }
                    } else {
                        contDispFileName = null;
                    }
                    // Names beginning smime., such as the usual smime.p7m of an S/MIME part, are
                    // discarded so the envelope's own name is not offered as the saved payload's
                    // name.
                    if (contDispFileName.startsWith("smime.")) {
                        contDispFileName = null;
                    }
                }
            } finally {
                if (is != null) {
                    try {
                        is.closeAll();
                    } catch (Exception E) {
                        Debugger.logError(E);
                    }
                }
            }
        } catch (Exception exc) {
        }
        return;
    }

    /**
     * Get the TPA that is active from an AS3 Header combo
     *
     * @param AS3From the from (local) name
     * @param AS3To   the to (remote) name
     * @return the new Trading Partner Agreement (or null if not found)
     */
    Tradingpartneragreement getTPAfromAS3Headers(String AS3From, String AS3To) {
        // Returns null instead of throwing when no transport record matches or any lookup fails,
        // so callers test only for null.
        final TransportdetailsHome TDHome = new TransportdetailsHome();
        Tradingpartneragreement tpa = null;
        try {
            // findAS3TPA receives the To name first and the From name second, the reverse of this
            // method's parameter order.
            Transportdetails dets = TDHome.findAS3TPA(AS3To, AS3From);
            // The home is closed before the agreement is read from the details bean.
            TDHome.close();
            tpa = dets.getTradingpartneragreement();
        } catch (Exception e) {
            // tpa will be null in case of error.
        }
        return tpa;
    }

    /**
     * Get the TPA that is active from an AS2 Header combo
     *
     * @param AS2From the from (local) name
     * @param AS2To   the to (remote) name
     * @return the new Trading Partner Agreement (or null if not found)
     */
    Tradingpartneragreement getTPAfromAS2Headers(String AS2From, String AS2To) {
        // Same pattern as the AS3 lookup: any failure yields null.
        final TransportdetailsHome TDHome = new TransportdetailsHome();
        Tradingpartneragreement tpa = null;
        try {
            // findAS2TPA also takes the To name first, reversing this method's parameters.
            Transportdetails dets = TDHome.findAS2TPA(AS2To, AS2From);
            TDHome.close();
            tpa = dets.getTradingpartneragreement();
        } catch (Exception e) {
            // tpa will be null in case of error.
        }
        return tpa;
    }

    /**
     * Get the TPA that is active from a TXC Header combo
     *
     * @param TXCFrom the from (local) name
     * @param TXCTo   the to (remote) name
     * @return the new Trading Partner Agreement (or null if not found)
     */
    Tradingpartneragreement getTPAfromTXCHeaders(String TXCFrom, String TXCTo) {
        // Same null-on-failure pattern as the AS3 and AS2 lookups.
        final TransportdetailsHome TDHome = new TransportdetailsHome();
        Tradingpartneragreement tpa = null;
        try {
            // findTXCTPA takes the To name first.
            final Transportdetails dets = TDHome.findTXCTPA(TXCTo, TXCFrom);
            TDHome.close();
            tpa = dets.getTradingpartneragreement();
        } catch (Exception e) {
            // tpa will be null in case of error.
        }
        return tpa;
    }

    /**
     * Get the TPA that is active from an Email Header combo
     *
     * @param emailFrom the from (local) email address
     * @param emailTo   the to (remote) email address
     * @return the new Trading Partner Agreement (or null if not found)
     */
    Tradingpartneragreement getTPAfromToFromHeaders(String emailFrom, String emailTo) {
        // Used for the plain To/From email pair found in MIME headers; failure yields null.
        final TransportdetailsHome TDHome = new TransportdetailsHome();
        Tradingpartneragreement tpa = null;
        try {
            // Looks up through findSMTPFlatFileTPA with the To address first.
            final Transportdetails dets = TDHome.findSMTPFlatFileTPA(emailTo, emailFrom);
            TDHome.close();
            tpa = dets.getTradingpartneragreement();
        } catch (Exception e) {
            // tpa will be null in case of error.
        }
        return tpa;
    }

    /**
     * Get the TPA that is active from an email combo
     *
     * @param AS3From the from (local) name
     * @param AS3To   the to (remote) name
     * @return the new Trading Partner Agreement (or null if not found)
     */
    Tradingpartneragreement getTPAfromEmailHeaders(String AS3From, String AS3To) {
        // Same null-on-failure pattern as the other header lookups.
        final TransportdetailsHome TDHome = new TransportdetailsHome();
        Tradingpartneragreement tpa = null;
        try {
            // Looks up through findAS3ErrorMDNTPA, with the To value first.
            Transportdetails dets = TDHome.findAS3ErrorMDNTPA(AS3To, AS3From);
            TDHome.close();
            tpa = dets.getTradingpartneragreement();
        } catch (Exception e) {
            // tpa will be null in case of error.
        }
        return tpa;
    }

    /**
     * Checks the Subject-derived flatFileName by resolving it under the receive archive folder: a
     * name that climbs out, such as ../x, fails, and otherwise creating and deleting a file tests
     * whether the file system accepts the name; processFile uses the result to choose between this
     * name and a patterned output name.
     */
    private boolean validateFlatFileName() {
        boolean validname= true;
        // The archive folder only serves as a place to test the name; the payload itself is saved
        // later under the agreement's receive path.
        final String archiveFolder = serverMain.getProperty("service.receive.archive");
        final java.io.File ffile = new File(archiveFolder, flatFileName);
        try {
            if (!isWithinFolder(archiveFolder, ffile)) {
                return false;
            }
        } catch (IOException ex) {
            return false;
        }
        try {
            // createNewFile returns false for a file that already exists, which then counts as
            // valid and is not deleted; only a file created here is removed.
            if (ffile.createNewFile()) {
                ffile.delete();
            }
        } catch (Exception ex) {
            // Any exception, such as a character the file system rejects, marks the name unusable.
            validname = false;
        }
        return validname;
    }

    /**
     * Determines whether a file resolves to a location inside a folder
     *
     * @param folder the folder the file was resolved against
     * @param file   the file to check
     * @return true if the file lies inside the folder
     * @throws IOException if a canonical path cannot be determined
     */
    private static boolean isWithinFolder(String folder, File file) throws IOException {
        // Canonical paths remove . and .. segments and resolve links where the platform supports
        // it, so folder /in with name ../etc/x resolves to /etc/x and fails.
        String base = new File(folder, ".").getCanonicalPath();
        // The trailing separator keeps a sibling such as /in2/x from passing as inside /in, since
        // /in2/x starts with /in but not with /in/.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * processFile* Method for class - receiveService.<br>
     * Processes a file in the repository.
     *
     * @param Foldername - the repository folder holding the file
     * @param baseFile   - the name of the file to process
     * @throws SQLException             - database failed somewhere along the way.
     * @throws NoSuchAlgorithmException - Algorithm needed is not on the system
     * @throws FileNotFoundException    - The source file cannot be found/
     * @throws IOException              - A read or write error occurred.
     */
    void processFile(String Foldername, String baseFile)
            throws SQLException,
            NoSuchAlgorithmException, FileNotFoundException, IOException {
        // Set only when MIME headers, not EDI identifiers, located the agreement; it later
        // switches the parser to a FlatFileParser.
        boolean flatFile = false;           // assume not a flat file
        // Cleared per call because getTPAfromMIMEHeaders changes it only when a Subject header
        // exists, and both validateFlatFileName and the FlatFileParser read it.
        flatFileName = "";                // No extracted name by default
        boolean validFlatFileName = false;
        Tradingpartneragreement tpaFlatFile = null;  // None defined
        String ArchiveDirectory = serverMain.getProperty(
                "service.receive.archive");
        String Filename = new File(Foldername, baseFile).getAbsolutePath();
        Integer TrackingID = null;          // Tracking log
        // MDNSync, MDNSendTo and ReceiptType keep these defaults, meaning asynchronous, no address
        // and receipt type -1 (not chosen), unless the key 50 MDN options or the agreement supply
        // values.
        boolean MDNSync = false;
        String MDNSendTo = "";
        int MDNSignMeth = 2;
        int ReceiptType = -1;
        Transportdetails td = null;          // Transport details
        // Stays empty on paths that fail before the duplicate check computes the MD5 of the
        // inbound file.
        String digResult = "";              // Digest value for the file
        Tradingpartneragreement tpa = null;
        // Marks an MDN that matched no outgoing transaction; if an agreement is still found
        // through MIME headers, signature validation then fails with the bad-MDN message.
        boolean isUnmatchedMDN = false;

        // An existing tracking log tied to this filename is reused; otherwise a new incoming log
        // with method "Unknown" is created from folder and name.
        TrackingID = tracking.getLogFromFilename(baseFile);

        if (TrackingID == null) {
            TrackingID = tracking.createInitialIncoming(Foldername, baseFile, "Unknown");
        }

        currentTrackingID = TrackingID;

        // Every trace below starts with T plus this eight-digit form, e.g. T00004217.
        trackingStr = TrackFormat.format(TrackingID);

        // Get MDN send options
        MdninfoHome hme = new MdninfoHome(); // Needed MDN home
        // The log row is loaded here so its stored original filename can replace the
        // Content-Disposition name once the headers have been read.
        TrackinglogHome tloghm = new TrackinglogHome();
        Trackinglog tlog = (Trackinglog) tloghm.findByPrimaryKey(TrackingID);
        tloghm.close();

        // Key 50 holds the MDN request options for this transaction: an nrr method of 0 means a
        // synchronous MDN, and digest method 0 maps to receipt type 5, 1 to type 3 and anything
        // else to type 2.
        try {
            Mdninfo info = (Mdninfo) hme.findByPrimaryKey(
                    new MdninfoPK(TrackingID, new java.lang.Integer(50)));
            MDNSync = (info.getMdoutnrrmethod().intValue() == 0);
            MDNSendTo = info.getMdorigmessageid();
            MDNSignMeth = info.getMdoutdigestmethod();
            switch (MDNSignMeth) {
                case 0:
                    ReceiptType = 5;
                    break;
                case 1:
                    ReceiptType = 3;
                    break;
                default:
                    ReceiptType = 2;
                    break;
            }
        } catch (Exception e) {
            // No MDN options recorded for this transaction
        }
        // The home is closed after the lookup whether or not it succeeded, since the catch only
        // swallows the failure.
        hme.close();
        // Get parser for type of interchange
        EDIParser parse = null;
        try {
            // getParser chooses a parser from the file; if it throws, an MDNParser is used so that
            // the MIME header route can still find an agreement.
            parse = EDIParser.getParser(Filename);
        } catch (Exception E) {
            Debugger.trace("T" + trackingStr + " Error Getting Parser in "
                    + "Receive Service");
            Debugger.logError(E);
            Debugger.trace("T" + trackingStr + " Defaulting to Flat File Parser / MDN parser");
            parse = new MDNParser();
        }
        // A matched MDN keeps its MDNParser; an unmatched MDN is flagged and, like a file that is
        // not an MDN at all, has its parser dropped and replaced by a fresh MDNParser.
        if (parse instanceof MDNParser) {
            final MDNParser mdnp = (MDNParser) parse;

            if (mdnp.isMDN && !mdnp.matchedMDN) {
                // An MDN that does not match any outgoing transaction
                isUnmatchedMDN = true;
                parse = null;
            }
            if (!mdnp.isMDN) {
                parse = null;
            }
        }

        // Covers both the dropped MDN parser and a null from getParser; the fresh MDNParser's
        // recipient ID is tested below to decide whether MIME headers must identify the agreement.
        if (parse == null) {
            parse = new MDNParser();
        }

        // These two readers fill currentMsgID and contDispFileName from the original inbound file
        // before the parser and agreement decisions use them.
        getMsgIDfromMIMEHeaders(TrackingID);
        getCDFileNamefromMIMEHeaders(TrackingID);
        // A non-empty original filename recorded in the tracking log overrides the
        // Content-Disposition name unless it begins smime., the same rule the header reader
        // applies.
        if ((tlog.getTlorigFilename() != null)
                && (tlog.getTlorigFilename().length() > 0)
                && (!tlog.getTlorigFilename().startsWith("smime."))) {
            contDispFileName = tlog.getTlorigFilename();
        }

        // The following need not be executed for a t5ReceiptParser
        if (!(parse instanceof t5ReceiptParser)) {
            // Records the transport guessed from MIME headers for data files; receipts skip this
            // step.
            final String inboundMethod = getMethodfromMIMEHeaders(TrackingID);
            tracking.updateIncomingMethod(TrackingID, inboundMethod);
        }
        // tpa has not been assigned yet, so this trace always reports TPA=false.
        Debugger.trace("T" + trackingStr + " RSPF Parser=" +
                (parse == null || parse.getClass() == null || parse.getClass().
                getName() == null ? "\"\""
                : parse.getClass().getName())
                + " RecipID=" +
                (parse == null || parse.getRecipID() == null ? "\"\"" : parse.
                getRecipID())
                + " TPA="
                + (tpa != null));

        // The MIME route is taken only for MDN-parsed data whose recipient ID is null, empty, or
        // {NONE} with qualifier $$; an EDI interchange with its own recipient never reaches it.
        if ((parse instanceof MDNParser) && (parse.getRecipID() == null
                || parse.getRecipID().equals("")
                || (parse.getRecipID().equals("{NONE}")
                && parse.getRecipIDQualifier().equals("$$")))) {
            // getTPAfromMIMEHeaders also sets flatFileName from the Subject while it reads the
            // headers.
            tpaFlatFile = getTPAfromMIMEHeaders(TrackingID);
            if (tpaFlatFile != null) {
                flatFile = true;
                // The name check runs only when an agreement was found; an unusable name later
                // makes the payload take a patterned output name rather than failing the file.
                validFlatFileName = validateFlatFileName();
            }
        }

        Debugger.trace("T" + trackingStr + " RSPF flatFile=" + flatFile + " name=" + flatFileName + " TPA=" + (tpaFlatFile != null));
        // Processing continues when the MIME route found an agreement or the parser has a
        // non-empty recipient ID; otherwise the final else branch records that no agreement exists
        // for a non-EDI file.
        if (flatFile || (!(parse == null) && !(parse.getRecipID() == null) && !(parse.getRecipID().equals("")))) {
                // A lockParser result ends processing immediately, before any tracking, receipt or
                // stream cleanup in this method.
                if (parse instanceof lockParser) {
                    return;
                }
                tpa = null;
                final TradingpartneragreementHome tpaHome
                        = new TradingpartneragreementHome();
                Collection coll = null;
                try {
                    final MdninfoHome mdh = new MdninfoHome();
                    Mdninfo mdn = null;
                    try {
                        // The key 255 row is found or created, then holds recipient and sender as
                        // qualifier/ID, e.g. qualifier ZZ with ID BUYER1 gives ZZ/BUYER1 and an
                        // empty qualifier gives just BUYER1; recipient goes in the origmessageid
                        // column and sender in the outdatadigest column.
                        mdn = (Mdninfo) mdh.findByPrimaryKey(
                                new MdninfoPK(TrackingID,
                                        new java.lang.Integer(255)));
                    } catch (Exception SQ1) { // Save original Message-ID
                        mdn = mdh.create(TrackingID,
                                new java.lang.Integer(255));
                    }
                    mdh.close();

                    String QualID = (parse == null ? ""
                            : parse.getRecipIDQualifier());
                    QualID = QualID == null ? "" : QualID;

                    if (!QualID.equals("")) {
                        QualID = QualID + "/";
                    }
                    QualID = QualID + parse.getRecipID();
                    Debugger.trace("T" + trackingStr + " RSPF Recipient=" + QualID);
                    mdn.setMdorigmessageid(QualID);
                    // Sender value
                    QualID = parse.getSenderIDQualifier();
                    QualID = QualID == null ? "" : QualID;
                    if (!QualID.equals("")) {
                        QualID = QualID + "/";
                    }
                    QualID = QualID + parse.getSenderID();
                    mdn.setMdoutdatadigest(QualID);
                    Debugger.trace("T" + trackingStr + " RSPF Sender=" + QualID);
                    mdn.update();
                } catch (Exception E) {
                    // A failure while saving these identifiers is only logged; agreement matching
                    // goes ahead.
                    Debugger.logError(E);
                }

                try {
                    // Matches on both qualifiers and IDs first, and calls findByBothID with the
                    // two IDs only when that returns nothing.
                    coll = tpaHome.findByBothQualID(parse.getRecipIDQualifier(),
                            parse.getRecipID(),
                            parse.getSenderIDQualifier(),
                            parse.getSenderID());
                    if (coll.size() == 0) {
                        coll = tpaHome.findByBothID(
                                parse.getRecipID(), parse.getSenderID());
                    }
                } catch (Exception E) {
                    // On the MIME route the finder error is not logged, and the empty collection
                    // leaves the flat-file agreement to be used.
                    if (!flatFile) {
                        Debugger.logError(E);
                    }
                    coll = new Vector(1);
                }
                tpaHome.close();
                // Without an agreement only EDI data gets a failure receipt; an MDN is just logged
                // and tracked. That receipt relies on the key 50 options, since tpa is still null.
                if ((coll.size() == 0) && !flatFile) {
                    if (parse instanceof MDNParser) {
                        final String Detail =
                                "The file received is a badly formatted MDN Receipt, "
                                + "or one which does not correspond to an outgoing transaction, "
                                + "and cannot be processed by T5.\nCheck that the MDN contains "
                                + "the Original-Message-ID header and has not been tampered with "
                                + "by a mail gateway";
                        serverMain.logServerError(getClass().getName(), TrackingID,
                                "Invalid MDN Received",
                                Detail);
                        tracking.addIncoming(TrackingID, baseFile, ArchiveDirectory,
                                "STS004", Detail);
                    } else {
                        final String Detail =
                                "No TPA was found matching the data in the message for EDI Qualifier and ID.\n"
                                + "The EDI Qualifier and ID in the data are as follows:\n"
                                + "Sender: " + parse.getSenderIDQualifier() + "/"
                                + parse.getSenderID() + "\n"
                                + "Recipient: " + parse.getRecipIDQualifier()
                                + "/" + parse.getRecipID();
                        serverMain.logServerError(getClass().getName(),
                                TrackingID, "Unable to locate TPA for incoming data",
                                Detail);
                        tracking.addIncoming(TrackingID, baseFile, ArchiveDirectory,
                                "STS004", Detail);
                        ProcessReceipts(ReceiptType, Filename, parse, digResult, td,
                                TrackingID, tpa, MDNSendTo, MDNSync, baseFile, false,
                                "error: unexpected-processing-error");
                    }

                    // Both kinds of rejection close the incoming log as STS004.
                    tracking.completeIncoming(TrackingID, "STS004", 0);
                } else { // Process the file
                    int encryptionType = -1;

                    // Get the trading partner agreement, and process it
                    if (flatFile) {
                        // On the MIME route the parser is replaced by a FlatFileParser named with
                        // the Subject-derived flatFileName, and the inbound method is recorded
                        // again after the swap.
                        tpa = tpaFlatFile;

                        parse = new FlatFileParser();
                        // Creates a flat file parser
                        ((FlatFileParser) parse).setFileName(flatFileName);

                        final String inboundMethod = getMethodfromMIMEHeaders(TrackingID);
                        tracking.updateIncomingMethod(TrackingID, inboundMethod);
                    } else {
                        final Iterator it = coll.iterator();
                        // Only the first agreement in the collection is used when several match.
                        tpa = EJBControl.narrowTPA(it.next());
                        // Unless the agreement's inbound nrr method is 6 or 7, any MDN options
                        // read under key 50 are discarded, so the receipt type is later taken from
                        // the agreement; with 6 or 7 the partner's requested options are kept.
                        if ((tpa != null) && (tpa.getTpaibrnrrmeth().intValue()
                                != 6) && (tpa.getTpaibrnrrmeth().
                                intValue() != 7)) {
                            MDNSync = false;
                            MDNSendTo = "";
                            MDNSignMeth = 2;
                            ReceiptType = -1;
                        } // Set no MDN to be returned
                    }

                    // Links the tracking log to the chosen agreement and parser details before
                    // validation, so even rejected files show which agreement they matched.
                    tracking.updateInitialIncoming(TrackingID, tpa, parse);

                    // Receipts store the Message-ID in updateMsgIDs' second slot and data files in
                    // the first.
                    if (parse instanceof t5ReceiptParser) {
                        tracking.updateMsgIDs(TrackingID, null, currentMsgID);
                    } else {
                        tracking.updateMsgIDs(TrackingID, currentMsgID, null);
                    }

                    // Data files are validated and saved here; t5ReceiptParser results skip
                    // validation and go to the receipt branch at the end.
                    if (!(parse instanceof t5ReceiptParser)) { // IS THERE A RECEIPT ?
                        try {
                            boolean verified = false;
                            String failReason = "";
                            String SignerAlgorithm = "";
                            String SignerThumbprint = "";
                            String EncryptionAlias = "";
                            // KeyID names the partner certificate expected on the signature and
                            // encAlias the local key expected to have decrypted the data; KeyID is
                            // blanked when the agreement's digest method is 0, so no certificate
                            // is compared then.
                            String KeyID = tpa.getTparemkeyidsign();
                            // Signing certificate
                            final String encAlias = tpa.getTpalockeyidencrypt();
                            if (tpa.getTpaibrdigmeth().
                                    intValue() == 0) {
                                KeyID = "";
                            }
                            try {
                                final MdninfoHome mdh = new MdninfoHome();
                                // Key 98 holds the signer algorithm, signer thumbprint and
                                // encryption alias recorded for this message; when the row is
                                // missing, verified is set true and the certificate comparison
                                // below is skipped.
                                final Mdninfo mdn = (Mdninfo) mdh.
                                        findByPrimaryKey(
                                                new MdninfoPK(TrackingID, new java.lang.Integer(98)));
                                mdh.close();
                                SignerAlgorithm = mdn.getMdoutdatadigest();
                                SignerThumbprint = mdn.getMdorigmessageid();
                                EncryptionAlias = mdn.getMdindatafile();
                                mdn.close();
                            } catch (Exception E) {
                                failReason = "";
                                verified = true;
                            }
                            // The checks run in this order: unmatched MDN, expected signature with
                            // nothing recorded, no certificate configured, then a full certificate
                            // and algorithm comparison; the first that applies decides.
                            if (isUnmatchedMDN) {
                                failReason = "File received is a badly formatted MDN Receipt, "
                                        + "or does not correspond to an outgoing transaction.\nCheck that "
                                        + "the MDN has an Original-Message-ID header and has not been "
                                        + "altered by a mail gateway";
                                verified = false;
                            } else if (!(KeyID.equals(""))
                                    && (tpa.getTpaibrdigmeth().intValue()
                                    != 0)
                                    && (tpa.getTpaibrdigmeth().intValue()
                                    != 5)
                                    && SignerAlgorithm.equals("")
                                    && SignerThumbprint.equals("")) {
                                // A certificate is configured and the method is neither 0 nor 5,
                                // yet neither algorithm nor thumbprint was recorded; the text used
                                // here is the same bad-MDN wording as for an unmatched MDN.
                                failReason = "File received is a badly formatted MDN Receipt, "
                                        + "or does not correspond to an outgoing transaction.\nCheck that "
                                        + "the MDN has an Original-Message-ID header and has not been "
                                        + "altered by a mail gateway";
                                verified = false;
                            } else if (((KeyID.equals(""))
                                    && (tpa.getTpaibrdigmeth().intValue()
                                    != 0)
                                    && SignerAlgorithm.equals(""))
                                    || verified) {
                                // Accepted without comparison when no certificate is configured,
                                // the method is not 0 and no algorithm was recorded, or when the
                                // key 98 row was missing.
                                failReason = "";
                                verified = true;
                            } else {
                                try {
                                    String newFinger;
                                    // The configured certificate's fingerprint is Base64-encoded
                                    // and compared with the recorded thumbprint; with no
                                    // certificate for the alias the fingerprint is empty and
                                    // matches only an empty thumbprint.
                                    final Vector certDetails =
                                            mainClass.getCertificateFromAlias(KeyID);
                                    if (certDetails != null) {
                                        final byte[] data = (byte[]) certDetails.
                                                get(0);
                                        X509Certificate remCert = null;
                                        if (data != null) {
                                            remCert = new X509Certificate(data);
                                        }
                                        final byte[] res = remCert.getFingerprint();
                                        final Base64.Encoder enc = Base64.getEncoder();
                                        newFinger = enc.encodeToString(res);
                                    } else {
                                        newFinger = "";
                                    }
                                    final int sigMeth = tpa.getTpaibrdigmeth();
                                    // Method 5 with no recorded algorithm passes without comparing
                                    // thumbprints.
                                    if (sigMeth == 5 &&
                                            SignerAlgorithm.equals("")) {
                                        failReason = "";
                                        verified = true;
                                    } else {
                                        failReason = "";
                                        verified = true;
                                        // Method 0 with both thumbprint and algorithm recorded is
                                        // rejected before the fingerprint comparison.
                                        if (sigMeth == 0
                                                && !SignerThumbprint.equals("")
                                                && !SignerAlgorithm.equals("")) {
                                            failReason = "Signature Received when None Expected";
                                            verified = false;
                                        } else if (!newFinger.equals(SignerThumbprint)) {
                                            if ((!(SignerThumbprint == null)
                                                    && !SignerThumbprint.equals(""))
                                                    || !SignerAlgorithm.equals("")) {
                                                if (KeyID.equals("")) {
                                                    failReason = "Signature Received When None was Expected";
                                                } else {
                                                    failReason = "Incorrect Certificate Used in Signature";
                                                }
                                            } else {
                                                failReason = "No Signature Received";
                                            }
                                            verified = false;
                                        } else {
                                            // Fingerprints match, so the algorithm decides:
                                            // methods 1 and 2 need exactly [RSA/MD5], 3 needs
                                            // [RSA/SHA1], 6 needs [RSA/SHA], 4 accepts any
                                            // non-empty name and 5 anything; a method outside the
                                            // switch keeps the true set above.
                                            failReason = "Incorrect Signature Algorithm Used";
                                            switch (tpa.getTpaibrdigmeth()) {
                                                case 5:
                                                    verified = true;
                                                    break;
                                                case 0:
                                                    if (SignerAlgorithm.equals("")) {
                                                        verified = true;
                                                    } else {
                                                        verified = false;
                                                        failReason =
                                                                "Signature Received when None Expected";
                                                    }
                                                    break;
                                                case 1:
                                                case 2:
                                                    verified = SignerAlgorithm.
                                                            equals("[RSA/MD5]");
                                                    break;
                                                case 3:
                                                    verified = SignerAlgorithm.
                                                            equals("[RSA/SHA1]");
                                                    break;
                                                case 6:
                                                    verified = SignerAlgorithm.
                                                            equals("[RSA/SHA]");
                                                    break;
                                                case 4:
                                                    verified =
                                                            isEnctypeAny(SignerAlgorithm);
                                                    break;
                                            }
                                            // A pass clears the default failure text so it is not
                                            // carried into the encryption messages.
                                            if (verified) {
                                                failReason = ""; // Clear message
                                            }
                                        }
                                    }
                                } catch (Exception E) {
                                    // Any exception, such as a certificate that cannot be parsed,
                                    // fails validation with a generic reason.
                                    Debugger.logError(E);
                                    verified = false;
                                    failReason = "Unexpected Error Checking Signature";
                                }
                            }
                            // Check that the message was
                            // decrypted with the correct algorithm (this will
                            // only have been set if the file was in fact decrypted)
                            if (verified) {
                                String EncryptionAlgorithm = "";
                                // Key 97 holds the encryption algorithm recorded for this message;
                                // a missing row leaves the name empty, which passes only for
                                // methods 0 and 7 below.
                                try {
                                    final MdninfoHome mdh = new MdninfoHome();
                                    final Mdninfo mdn = (Mdninfo) mdh.
                                            findByPrimaryKey(
                                                    new MdninfoPK(TrackingID,
                                                            new java.lang.Integer(97)));
                                    mdh.close();
                                    EncryptionAlgorithm = mdn.getMdorigmessageid();
                                    mdn.close();
                                } catch (Exception E) {
                                    failReason = "";
                                    verified = true;
                                }
                                // Encryption method 7 always passes and method 0 passes when
                                // nothing was recorded; the remaining tests reject unexpected,
                                // missing or wrongly keyed encryption before the algorithm name is
                                // compared.
                                encryptionType = tpa.getTpaibrencryptmeth();
                                if ((encryptionType == 7)
                                        || ((encryptionType == 7
                                        || encryptionType == 0)
                                        && EncryptionAlgorithm.equals(""))) {
                                    failReason = "";
                                    verified = true;
                                } else if ((encryptionType == 0)
                                        && !EncryptionAlgorithm.equals("")) {
                                    failReason = "Encryption Received when None Expected";
                                    verified = false;
                                } else if ((encryptionType != 0)
                                        && EncryptionAlgorithm.equals("")) {
                                    failReason = "No Encryption Received when Encryption Expected";
                                    verified = false;
                                } else if (!encAlias.equals("") && !encAlias.
                                        equals(EncryptionAlias)) {
                                    failReason = "Incorrect Certificate Used for Encryption";
                                    verified = false;
                                } else {
                                    // Algorithms are matched by substring: method 1 needs DES-CBC,
                                    // which does not occur inside DES-EDE3-CBC, so methods 1 and 8
                                    // never accept the same name; 13 accepts Rijndael but rejects
                                    // Rijndael-256, which only 14 accepts.
                                    failReason = "Incorrect Encryption Algorithm Used";
                                    switch (encryptionType) {
                                        case 0:
                                            verified = EncryptionAlgorithm.equals(
                                                    "");
                                            break;
                                        case 1:
                                            verified = (EncryptionAlgorithm.
                                                    indexOf(
                                                    "DES-CBC")
                                                    != -1);
                                            break;
                                        case 2:
                                        case 3:
                                            verified = (EncryptionAlgorithm.
                                                    indexOf(
                                                    "RC4") != -1)
                                                    || (EncryptionAlgorithm.
                                                    indexOf(
                                                    "ARCFOUR")
                                                    != -1);
                                            break;
                                        case 4:
                                        case 5:
                                            verified = (EncryptionAlgorithm.
                                                    indexOf(
                                                    "RC2") != -1);
                                            break;
                                        case 6:
                                            verified =
                                                    isEnctypeAny(EncryptionAlgorithm);
                                            break;
                                        case 7:
                                            verified = true;
                                            break;
                                        case 8:
                                            verified = (EncryptionAlgorithm.
                                                    indexOf("DES-EDE3-CBC") != -1);
                                            break;
                                        case 9:
                                            verified = (EncryptionAlgorithm.
                                                    indexOf("Blowfish") != -1);
                                            break;
                                        case 10:
                                            verified = (EncryptionAlgorithm.
                                                    indexOf("CAST") != -1);
                                            break;
                                        case 11:
                                            verified = (EncryptionAlgorithm.
                                                    indexOf("GOST") != -1);
                                            break;
                                        case 12:
                                            verified = (EncryptionAlgorithm.
                                                    indexOf("MARS") != -1);
                                            break;
                                        case 13:
                                            verified = (EncryptionAlgorithm.
                                                    indexOf("Rijndael") != -1
                                                    && EncryptionAlgorithm.
                                                    indexOf("Rijndael-256") == -1);
                                            break;
                                        case 14:
                                            verified = (EncryptionAlgorithm.
                                                    indexOf("Rijndael-256") != -1);
                                            break;
                                        case 15:
                                            verified = (EncryptionAlgorithm.
                                                    indexOf("Serpent") != -1);
                                            break;
                                        case 16:
                                            verified = (EncryptionAlgorithm.
                                                    indexOf("Twofish") != -1);
                                            break;
                                    }
                                    if (verified) {
                                        failReason = ""; // Clear message
                                    }
                                }
                                // Prefixes the recorded algorithm to the reason, e.g. an agreement
                                // with method 8 receiving RC2 gives "Encryption of incoming data
                                // (RC2) does not match the TPA. Incorrect Encryption Algorithm
                                // Used".
                                if (!verified) {
                                    failReason = "Encryption of incoming data (" + EncryptionAlgorithm +
                                            ") does not match the TPA. " + failReason;
                                }
                            }
                            // A failed check is tracked and logged, answered with an
                            // authentication-failed receipt and closed as STS004; nothing is
                            // written to the destination.
                            if (!verified) {
                                tracking.addIncoming(TrackingID, baseFile,
                                        ArchiveDirectory, "STS004",
                                        "The message failed validation for the following reason: "
                                        + failReason);
                                serverMain.logServerError(this.getClass().getName(),
                                        TrackingID,
                                        "Message Validation Failed For Incoming " +
                                        "data",
                                        "The message failed validation for the following reason: "
                                        + failReason);
                                ProcessReceipts(ReceiptType, Filename, parse, digResult, td,
                                        TrackingID, tpa,
                                        MDNSendTo, MDNSync, baseFile, false,
                                        "error: authentication-failed");
                                tracking.completeIncoming(TrackingID, "STS004", 0);
                            } else {
                                // Message is verified
                                if (tpa.getTpaibrstatus().intValue()
                                        != 0) {
                                    tracking.addIncoming(TrackingID, baseFile,
                                            ArchiveDirectory, "STS004",
                                            "The trading partner agreement "
                                            + "does not have an active receive policy");
                                    ProcessReceipts(ReceiptType, Filename, parse,
                                            digResult, td, TrackingID, tpa,
                                            MDNSendTo, MDNSync, baseFile, false,
                                            "error: unexpected-processing-error");
                                    tracking.completeIncoming(TrackingID, "STS004", 0);
                                } else {
                                    digResult = "";
                                    coll.iterator();

                                    // The active transport details found with value 1 are kept in
                                    // td for autacks and MDNs built by ProcessReceipts.
                                    final TransportdetailsHome tdh = new TransportdetailsHome();
                                    td = tdh.findActiveByTradingpartneragreement(
                                            tpa, new java.lang.Integer(1));
                                    tdh.close();

                                    // The destination falls back in turn from the agreement's path
                                    // to service.receive.deflocation, the user's home directory
                                    // and the temporary directory; only an empty or missing value
                                    // moves on to the next.
                                    String destFolder = tpa.getTpaibrpath();
                                    if (destFolder.equals("")) {
                                        destFolder = serverMain.getProperty("service.receive.deflocation");
                                    }
                                    // Receipt type is taken from the agreement only when the MDN
                                    // options did not set one or were discarded above.
                                    if (ReceiptType == -1) {    // Unknown..set by TPA
                                        ReceiptType = tpa.getTpaibrnrrmeth();
                                    }
                                    if ((destFolder == null)
                                            || destFolder.equals("")) {
                                        destFolder = System.getProperty("user.home");
                                    }
                                    // If there is no home directory this will be undefined
                                    if ((destFolder == null)
                                            || destFolder.equals("")) {
                                        destFolder = System.getProperty("java.io.tmpdir");
                                    }
                                    // MD5 of the whole inbound file as received, turned into a
                                    // string by Util.toString with no separator, serves both
                                    // duplicate detection and the log checksum.
                                    final MessageDigest md = MessageDigest.
                                            getInstance(
                                            "MD5");
                                    final FileInputStream is = new FileInputStream(Filename);
                                    int bytesRead = 0;
                                    final byte[] md5buf = new byte[4096];
                                    while ((bytesRead = is.read(md5buf)) > 0) {
                                        md.update(md5buf, 0, bytesRead);
                                    }
                                    is.close();
                                    final byte[] digBytes = md.digest();
                                    digResult = Util.toString(digBytes,
                                            "");
                                    // getDuplicateInfo returns 0 for a new interchange and
                                    // otherwise the tracking ID it duplicates, which is quoted in
                                    // the messages below.
                                    final Integer DupInfo = mainClass.getDuplicateInfo(
                                            TrackingID,
                                            parse.
                                            getInterchangeControlNumber(),
                                            digResult);
                                    // Control number and checksum are saved on the log before the
                                    // duplicate decision, so a rejected duplicate still records
                                    // them.
                                    final TrackinglogHome tlhome = new TrackinglogHome();
                                    final Trackinglog log = (Trackinglog)
                                            tlhome.findByPrimaryKey(TrackingID);
                                    log.setTlinterchangeid(parse.
                                            getInterchangeControlNumber());
                                    log.setTlchecksum(digResult);
                                    log.update();
                                    log.close();
                                    tlhome.close();
                                    // A duplicate is rejected with a failure receipt; its streams
                                    // are closed here because this early return skips the cleanup
                                    // at the end of the method.
                                    if (DupInfo.intValue() != 0) {
                                        serverMain.logServerError(this.getClass().getName(),
                                                TrackingID,
                                                "Unable to process "
                                                + "incoming file " + baseFile,
                                                "Interchange is a duplicate of "
                                                + "tracking ID " + DupInfo.toString());

                                        tracking.addIncoming(TrackingID,
                                                baseFile, ArchiveDirectory, "STS004",
                                                "Interchange is a duplicate of "
                                                + "tracking ID " + DupInfo.toString());
                                        ProcessReceipts(ReceiptType, Filename, parse,
                                                digResult, td, TrackingID, tpa,
                                                MDNSendTo, MDNSync, baseFile, false,
                                                "failure: Message contained a duplicate Interchange");
                                        tracking.completeIncoming(TrackingID, "STS004", 0);
                                        if (parse != null) {
                                            parse.closeDataStreams();
                                        }
                                        return;
                                    } // Duplicate interchange, return...
                                    // Saving and the post-processing command run only for a
                                    // non-empty destination; completion and the receipt follow
                                    // either way.
                                    if (!destFolder.equals("")) {
                                        final String ProdOrTest;
                                        ProdOrTest = parse.getTestIndicator();
                                        final String ICNum = parse.getInterchangeControlNumber();

                                        // Copy the file(s) to the final destination so that
                                        // the post-processing command can be run on them
                                        new File(destFolder).mkdirs();
                                        // Create the directory if it doesn't already exist.

                                        String FinalFileName = ""; // make sure of no reference unassigned problem
                                        // Loaded before the getTpaRcv* options below are read.
                                        tpa.InitializeTPAProperties();

                                        // With the temporary-file option the data is written as
                                        // name plus tempExtension and renamed when complete, so
                                        // the final name appears only once its content is fully
                                        // written.
                                        boolean lockTempAndFinal = tpa != null &&
                                                tpa.getTpaRcvTmpFileEnabled();
                                        boolean saveOrigFilename = tpa != null &&
                                                tpa.getTpaRcvSaveOrigFilename();
                                        String tempExtension = tpa != null ?
                                                tpa.getTpaRcvTmpFileExtension() :
                                                ".tmp";

                                        File tf = null; // temp file
                                        if (tpa != null) {
                                            Debugger.trace("T" + trackingStr + " Saving file options: " + tpa.toString() +
                                                    " SaveOrigFilename=" +
                                                    tpa.getTpaRcvSaveOrigFilename() +
                                                    " CD filename='" +
                                                    (contDispFileName != null ? contDispFileName :
                                                    "Not available") +
                                                    "' parsed filename='" +
                                                    (parse.getFileName() != null ? parse.getFileName() :
                                                    "Not available") + "'");

                                        }
                                        // Ad hoc data, and flat files whose Subject name passed
                                        // validation, keep their own file name; everything else
                                        // gets a name built from the output pattern.
                                        if (parse.isAdHoc() || (parse instanceof FlatFileParser && validFlatFileName)) {
                                            String fname = parse.getFileName();
                                            // With no parser name and the save-original option on,
                                            // the Content-Disposition or tracked original name is
                                            // used instead.
                                            if ((fname == null || fname.length() <= 0) &&
                                                    saveOrigFilename &&
                                                    contDispFileName != null &&
                                                    contDispFileName.length() > 0) {
                                                fname = contDispFileName;
                                            }
                                            // Rejects a name that would resolve outside the
                                            // destination folder, e.g. ../other/x, before any file
                                            // is created.
                                            if (fname != null && !isWithinFolder(destFolder, new File(destFolder, fname))) {
                                                throw new IOException(
                                                        "Unable to copy processed file to final destination directory: "
                                                        + destFolder);
                                            }
                                            final DecimalFormat fmt3 = new DecimalFormat("000");
                                            File finalFile = null;
                                            File tempFile = null;
                                            boolean finalLocked = false;
                                            boolean tempLocked = false;
                                            String finalName = null;
                                            String tempName = null;
                                            int newExt = 1;
                                            int maxTries = 100;
                                            finalName = fname;
                                            // Claims a free name and its locks: if report.xml
                                            // exists the next try is report.xml.002, then .003;
                                            // with temp files both report.xml and report.xml plus
                                            // extension must be absent and lockable, and a failed
                                            // temp lock releases the final lock and moves on.
                                            do {
                                                finalFile = new File(destFolder, finalName);
                                                if (lockTempAndFinal) {
                                                    tempName = finalName + tempExtension;
                                                    tempFile = new File(destFolder, tempName);
                                                }
                                                if (finalFile.exists() || (tempFile != null && tempFile.exists())) {
                                                    //If File already exists, add .002 etc.
                                                    newExt++;
                                                    finalName = fname + "." + fmt3.format(newExt);
                                                    finalFile = new File(destFolder, fname);
                                                } else {
                                                    tempLocked = false;
                                                    finalLocked = fileLocking.lockFile(finalFile.getAbsolutePath(),
                                                            true, false);
                                                    if (finalLocked) {
                                                        if (lockTempAndFinal) {
                                                            tempLocked = fileLocking.lockFile(tempFile.getAbsolutePath(),
                                                                    true, false);
                                                            if (!tempLocked) {
                                                                newExt++;
                                                                finalName = fname + "." + fmt3.format(newExt);
                                                                fileLocking.unlockFile(finalFile.getAbsolutePath());
                                                                finalLocked = false;
                                                            }
                                                        } else {
                                                            tempLocked = true;
                                                        }
                                                    } else {
                                                        newExt++;
                                                        finalName = fname + "." + fmt3.format(newExt);
                                                    }
                                                }
                                            } while ((!finalLocked || !tempLocked) && (maxTries-- >= 0));
                                            // Exhausting the attempts aborts this file through the
                                            // outer catch, which records STS004 and sends a
                                            // failure receipt.
                                            if (!finalLocked || !tempLocked) { // tried enough times
                                                throw new IOException(
                                                        "Unable to copy processed file to final destination directory: "
                                                        + destFolder);
                                            }

                                            try {
                                                FileOutputStream rawOut = null;
                                                BufferedOutputStream os = null;

                                                // The output goes to the temp name when that option
                                                // is on, else straight to the final name; tf records
                                                // which one.
                                                if (lockTempAndFinal) {
                                                    rawOut = new FileOutputStream(tempFile);
                                                    tf = tempFile;
                                                } else {
                                                    rawOut = new FileOutputStream(finalFile);
                                                    tf = finalFile;
                                                }
                                                os = new BufferedOutputStream(rawOut);

                                                FinalFileName = tf.getAbsolutePath();
                                                // A flat file is copied byte for byte from the
                                                // inbound file; other parsers stream only their
                                                // extracted payload from getFileData.
                                                if (parse instanceof FlatFileParser) {
                                                    final FileInputStream rawIn = new FileInputStream(Filename);
                                                    final BufferedInputStream bufIn = new BufferedInputStream(rawIn);
                                                    final byte[] buf = new byte[65535];
                                                    int bytesCopied = 0;
                                                    while ((bytesCopied = bufIn.
                                                            read(buf)) > 0) {
                                                        os.write(buf, 0, bytesCopied);
                                                    }
                                                    bufIn.close();
                                                } else {
                                                    final java.io.InputStream rawIn = parse.getFileData(); // Input stream for file data

                                                    final BufferedInputStream bufIn = new BufferedInputStream(rawIn); // Buffered version of call above
                                                    if (bufIn != null) {
                                                        final byte[] buffer = new byte[65535];
                                                        int read = 0;
                                                        while ((read = bufIn.read(buffer)) != -1) {
                                                            os.write(buffer, 0, read);
                                                        }
                                                        bufIn.close(); // Close the incoming stream
                                                    }
                                                }
                                                os.close(); // Close the output stream
                                                // Parser streams are closed once the copy is done;
                                                // the end of the method closes them again.
                                                parse.closeDataStreams(); // close the streams in the parser.

                                                // The final name is the temp path minus its
                                                // extension, e.g. /out/report.xml.tmp becomes
                                                // /out/report.xml; the temp lock is released after
                                                // the rename and the final lock in the finally.
                                                if (lockTempAndFinal) {
                                                    FinalFileName = tf.getAbsolutePath().
                                                            substring(0,
                                                            tf.getAbsolutePath().
                                                            length() -
                                                            tempExtension.length());
                                                    File ftf = new File(FinalFileName);
                                                    tf.renameTo(ftf);
                                                    fileLocking.unlockFile(tf.getAbsolutePath());

                                                    tracking.addIncoming(TrackingID, baseFile,
                                                            ArchiveDirectory, "STS003",
                                                            "Temporary extracted file " + tf.getAbsolutePath() +
                                                            " renamed to " + ftf.getAbsolutePath());
                                                } else {
                                                    FinalFileName = tf.getAbsolutePath();
                                                    tracking.addIncoming(TrackingID, baseFile,
                                                            ArchiveDirectory, "STS003",
                                                            "Saved extracted file as " + tf.getAbsolutePath());
                                                }

                                                Debugger.trace("T" + trackingStr + " Successfully " +
                                                        "written extracted file " + parse.getFileName() +
                                                        " to Directory " + destFolder);
                                            } finally {
                                                // Runs on every exit from the write, releasing the
                                                // lock held on FinalFileName.
                                                fileLocking.unlockFile(FinalFileName);
                                            }
                                        } else {
                                            // The pattern comes from system.outputname, default
                                            // OUT#.dat, unless the agreement sets its own output
                                            // name; createPatternedFile is given the control
                                            // number, sender and recipient IDs, tracking ID and
                                            // optionally the original name.
                                            String outPattern = serverMain.getProperty("system.outputname", "OUT#.dat");
                                            if ((tpa != null) && (tpa.getTpaOutputName().compareTo("") != 0)) {
                                                outPattern = tpa.getTpaOutputName();
                                            }
                                            tf = fileLocking.createPatternedFile(outPattern,
                                                    new File(destFolder),
                                                    parse.getInterchangeControlNumber(),
                                                    parse.getSenderID(),
                                                    parse.getSenderIDQualifier(),
                                                    parse.getRecipID(),
                                                    parse.getRecipIDQualifier(),
                                                    TrackingID.toString(),
                                                    lockTempAndFinal, tempExtension,
                                                    saveOrigFilename ? contDispFileName : null);
                                            // A null result means no output file could be claimed,
                                            // which aborts this file through the outer catch.
                                            if (tf == null) {
                                                Debugger.trace("T" + trackingStr + " CDFilename=" + contDispFileName);
                                                throw new IOException(
                                                        "Unable to copy processed file to final Destination directory: "
                                                        + destFolder);
                                            }

                                            // This branch always copies the whole inbound file,
                                            // not parser-extracted data.
                                            final FileInputStream rawIn = new FileInputStream(Filename);
                                            final BufferedInputStream bufIn = new BufferedInputStream(rawIn);
                                            final FileOutputStream rawOut = new FileOutputStream(tf);
                                            BufferedOutputStream os = null;
                                            os = new BufferedOutputStream(rawOut);
                                            FinalFileName = tf.getAbsolutePath();
                                            final byte[] buf = new byte[65535];
                                            int bytesCopied = 0;
                                            while ((bytesCopied = bufIn.read(buf)) > 0) {
                                                os.write(buf, 0, bytesCopied);
                                            }
                                            bufIn.close();
                                            os.close();

                                            // As in the named branch, the temp extension is cut
                                            // off to form the final name before the rename, e.g.
                                            // OUT12.dat.tmp becomes OUT12.dat.
                                            if (lockTempAndFinal) {
                                                FinalFileName = tf.getAbsolutePath().
                                                        substring(0,
                                                        tf.getAbsolutePath().length() -
                                                        tempExtension.length());
                                                File ftf = new File(FinalFileName);
                                                tf.renameTo(ftf);

                                                tracking.addIncoming(TrackingID, baseFile,
                                                        ArchiveDirectory, "STS003",
                                                        "Temporary processed file "
                                                        + tf.getAbsolutePath() +
                                                        " renamed to " + ftf.getAbsolutePath());
                                                // The final file's lock is released once the rename
                                                // has been recorded.
                                                fileLocking.unlockFile(ftf.getAbsolutePath());

                                                tracking.addIncoming(TrackingID, baseFile,
                                                        ArchiveDirectory, "STS003",
                                                        "Saved processed file as " +
                                                        ftf.getAbsolutePath());
                                            } else {
                                                FinalFileName = tf.getAbsolutePath();
                                                tracking.addIncoming(TrackingID, baseFile,
                                                        ArchiveDirectory, "STS003",
                                                        "Saved processed file as " +
                                                        tf.getAbsolutePath());
                                            }
                                            // Releases the lock on tf's own path, which is the
                                            // temp path when the temp option is on and the final
                                            // path otherwise.
                                            fileLocking.unlockFile(tf.getAbsolutePath());
                                        }

                                        // Log success
                                        if (serverMain.getProperty(
                                                "logs.audit.httpindiagnostics",
                                                "no").equalsIgnoreCase(
                                                "yes")) {
                                            // A success diagnostic is written only when
                                            // logs.audit.httpindiagnostics is yes, in any letter
                                            // case.
                                            serverMain.logServerDiagnostic(
                                                    this.getServiceName(),
                                                    TrackingID,
                                                    "Received file",
                                                    "Successfully received a file through the "
                                                    + this.getServiceName() + " service");
                                        }

                                        // Run post processing command
                                        String command = tpa.getTpaibrcmd();
                                        Debugger.trace("T" + trackingStr + " Post processing command for " +
                                                parse.getFileName() +
                                                " to Directory " + destFolder +
                                                " is " + command);
                                        // A command runs only when the agreement defines one, and
                                        // it receives the saved file's final path.
                                        if ((command != null) &&
                                                !command.equals("")) {
                                            try {
                                                // Substitutes the file, tracking ID, test indicator,
                                                // control number and agreement names into the
                                                // command before it is logged and run.
                                                command = this.getRunCommand(command, FinalFileName,
                                                        TrackingID.toString(), ProdOrTest,
                                                        ICNum, tpa);

                                                tracking.addIncoming(TrackingID, baseFile,
                                                        ArchiveDirectory, "STS003",
                                                        "Running Post Processing Command "
                                                        + command);
                                                // On Windows the command runs through cmd.exe /C, or
                                                // command.com on names starting Windows 9, so shell
                                                // syntax applies; elsewhere exec(String) splits the
                                                // command on whitespace and starts it without a
                                                // shell.
                                                final String osName = System.getProperty("os.name");
                                                if (osName.startsWith("Windows")) {
                                                    String[] cmd = new String[3];
                                                    if (osName.startsWith("Windows 9")) {
                                                        cmd[0] = "command.com";
                                                    } else {
                                                        cmd[0] = "cmd.exe";
                                                    }
                                                    cmd[1] = "/C";
                                                    cmd[2] = command;
                                                    Process proc = Runtime.getRuntime().exec(cmd);
                                                    // Both output streams are drained on their own
                                                    // threads, so a command that writes a lot cannot
                                                    // block on a full pipe while waitFor is waiting.
                                                    StreamGobbler errorGobbler = new
                                                            StreamGobbler(proc.getErrorStream(),
                                                            "ERROR");
                                                    StreamGobbler outputGobbler = new
                                                            StreamGobbler(proc.getInputStream(),
                                                            "OUTPUT");
                                                    errorGobbler.start();
                                                    outputGobbler.start();
                                                    // waitFor blocks the receive thread until the
                                                    // command exits; a non-zero exit code is only traced
                                                    // and does not fail the file.
                                                    int exitVal = proc.waitFor();
                                                    if (exitVal != 0) {
                                                        Debugger.trace("T" + trackingStr + " Post Processing " +
                                                                "Command " + command +
                                                                " failed with exit code " +
                                                                exitVal + ".");
                                                    } else {
                                                        Debugger.trace("T" + trackingStr + " Post Processing " +
                                                                "Command " + command +
                                                                " executed successfully.");
                                                    }
                                                } else {
                                                    Process proc = Runtime.getRuntime().exec(command, null,
                                                            null);
                                                    // Closing the child's standard input gives it
                                                    // end-of-input at once instead of leaving it waiting
                                                    // for data.
                                                    proc.getOutputStream().close();
                                                    new StreamGobbler(proc.getErrorStream(), "ERROR").start();
                                                    new StreamGobbler(proc.getInputStream(), "OUTPUT").start();
                                                    int exitVal = proc.waitFor();
                                                    if (exitVal != 0) {
                                                        Debugger.trace("T" + trackingStr + " Post Processing " +
                                                                "Command " + command +
                                                                " failed with exit code " +
                                                                exitVal + ".");
                                                    } else {
                                                        Debugger.trace("T" + trackingStr + " Post Processing " +
                                                                "Command " + command +
                                                                " executed successfully.");
                                                    }
                                                }
                                            } catch (Exception PPCmdEx) {
                                                // A command that cannot be started becomes an
                                                // IOException, which the outer catch records as
                                                // STS004 with a failure receipt even though the
                                                // payload is already saved.
                                                throw new IOException(
                                                        "Failed to run Post Process Command " +
                                                        "for following reason: " +
                                                        PPCmdEx.getMessage());
                                            }
                                        }
                                    }
                                    // Reached for every verified, non-duplicate file, including
                                    // when no destination was written.
                                    serverMain.InSituPayloadReceived(baseFile);

                                    // Success is recorded before the receipt is built;
                                    // ProcessReceipts catches its own exceptions, so the log keeps
                                    // STS003 whatever happens there.
                                    tracking.completeIncoming(TrackingID, "STS003", 0);

                                    ProcessReceipts(ReceiptType, Filename, parse,
                                            digResult, td, TrackingID, tpa, MDNSendTo,
                                            MDNSync, baseFile, true, "");

                                }
                            }
                        } catch (Exception E) {
                            // Any exception in validation, saving or the command ends here: the
                            // file is marked STS004 and a failure receipt carries the exception
                            // message as its reason.
                            Debugger.logError(E);
                            serverMain.logServerError("Receive Service", TrackingID,
                                    "Error Processing Received File",
                                    "T5 encountered an unexpected error processing an incoming file\n"
                                    + "The Error Was: "
                                    + E.getClass().
                                    getName() + " With message " + E.getMessage());
                            tracking.addIncoming(TrackingID, baseFile,
                                    ArchiveDirectory, "STS004",
                                    "Unexpected Error Processing Incoming File");
                            tracking.completeIncoming(TrackingID, "STS004", 0);
                            ProcessReceipts(ReceiptType, Filename, parse,
                                    digResult, td, TrackingID, tpa, MDNSendTo,
                                    MDNSync, baseFile, false, E.getMessage());
                        }
                    } else { // Handle an incoming receipt
                        try {
                            // Receipt branch: the active transport details are looked up first,
                            // and a failure anywhere in this block is reported as a receipt
                            // matching no outgoing transaction.
                            final TransportdetailsHome tdh = new TransportdetailsHome();
                            td = tdh.findActiveByTradingpartneragreement(
                                    tpa, new java.lang.Integer(1));
                            tdh.close();
                            final TldetailinfoHome tldh = new TldetailinfoHome();
                            Integer logID;
                            // Non-MDN receipts locate the outgoing tracking detail by qualifiers,
                            // IDs and control number; an MDN supplies the outgoing tracking ID
                            // from its own parsing.
                            if (!(parse instanceof MDNParser)) {
                                final Tldetailinfo info = tldh.findItemForReceipt2(
                                        parse.getRecipIDQualifier(),
                                        parse.getRecipID(),
                                        parse.getSenderIDQualifier(),
                                        parse.getSenderID(),
                                        parse.getInterchangeControlNumber());
                                logID = info.getTltrackingid();
                            } else {
                                logID = ((MDNParser) parse).MDTrackingID;
                                // The MDN's Message-ID is stored in the outgoing log's second
                                // slot, then the agreement's post-receipt command runs with its
                                // errors ignored.
                                tracking.updateMsgIDs(logID, null, currentMsgID);

                                try {
                                    this.runPostRcptCommand(tpa, parse, logID, parse.getFileName());
                                } catch (Exception e) {
                                    // post receipt command errors are ignored
                                }
                            }
                            tldh.close();
                            coll = tldh.findByLogEntry(logID);
                            final Iterator it = coll.iterator();
                            // The first detail row of the outgoing log is removed once the receipt
                            // is matched.
                            final Tldetailinfo oldone = EJBControl.narrowTldetailinfo(it.next());
                            oldone.remove();
                            // Done, deleted

                            // See if the receipt was a failed one
                            boolean success = true;
                            String failReason = "";
                            if (parse instanceof MDNParser) {
                                final MDNParser mdp = (MDNParser) parse;
                                success = mdp.Success;
                                failReason = mdp.failReason;
                            }
                            if (success) {
                                // On success the outgoing log closes as STS003, the incoming log
                                // is tagged with the outgoing ID, e.g. "Outgoing Transaction:
                                // 4180", and the incoming log closes as STS006.
                                tracking.addIncoming(logID, baseFile,
                                        ArchiveDirectory, "STS003",
                                        "Received Receipt");

                                tracking.completeOutgoing(logID, "STS003", 0);
                                final TrackinglogHome tlogh = new TrackinglogHome();
                                final Trackinglog log = (Trackinglog) tlogh.
                                        findByPrimaryKey(
                                        TrackingID);
                                tlogh.close();
                                log.setTlchangedby("Outgoing Transaction: " +
                                        logID.toString());
                                log.update();
                                log.close();
                                tracking.completeIncoming(TrackingID,
                                        "STS006", 0);
                            } else {
                                // A failed receipt closes both logs as STS004 and raises a server
                                // error quoting the MDN's reason.
                                tracking.addIncoming(logID, baseFile,
                                        ArchiveDirectory, "STS004",
                                        "Failed Receipt Received. Details are: " +
                                        failReason);

                                tracking.completeOutgoing(logID, "STS004", 0);
                                final TrackinglogHome tlogh = new TrackinglogHome();
                                final Trackinglog log = (Trackinglog) tlogh.
                                        findByPrimaryKey(
                                        TrackingID);
                                tlogh.close();
                                log.setTlchangedby("Outgoing Transaction: " +
                                        logID.toString());
                                log.update();
                                log.close();

                                tracking.completeIncoming(TrackingID,
                                        "STS004", 0);
                                final String Detail = "Failed Receipt Received. Details are: " +
                                        failReason;
                                serverMain.logServerError(this.getClass().getName(),
                                        TrackingID,
                                        "Failed Receipt Received",
                                        Detail);
                            }
                        } catch (Exception E) {
                            // Reached for any failure, including a receipt whose detail lookup
                            // found nothing, so every such case is tracked as an unmatched
                            // receipt.
                            Debugger.logError(E);
                            serverMain.logServerError("Receive Service", TrackingID,
                                    "Received an unexpected receipt",
                                    "A receipt was received with no matching outgoing transaction\n"
                                    + "The details were:\n"
                                    + "Sender Qualifier / ID: "
                                    + parse.getRecipIDQualifier() + "/"
                                    + parse.getRecipID() + "\n"
                                    + "Recipient Qualifier / ID:"
                                    + parse.getSenderIDQualifier() + "/" +
                                    parse.getSenderID() + "\n"
                                    + "Message Digest:" +
                                    parse.getDigest() + "\n"
                                    + "Control Number:" +
                                    parse.getInterchangeControlNumber());
                            tracking.addIncoming(TrackingID, baseFile,
                                    ArchiveDirectory, "STS004",
                                    "This receipt does not match any transactions awaiting a receipt");
                            tracking.completeIncoming(TrackingID, "STS004", 0);
                        }
                    }
                }
        } else {
            // Neither EDI identifiers nor MIME headers produced an agreement: the file is logged,
            // refused with a processing-error receipt and closed as STS004.
            serverMain.logServerError(getClass().getName(), TrackingID,
                    "Unable to process file",
                    "TPA could not be found for non-EDI file '" + Filename
                    + "' based on email address or MIME headers.");
            tracking.addIncoming(TrackingID, baseFile, ArchiveDirectory, "STS004",
                    "TPA could not be found for non-EDI file based on email address or MIME headers.");
            ProcessReceipts(ReceiptType, Filename, parse, digResult, td,
                    TrackingID, tpa, MDNSendTo, MDNSync, baseFile, false,
                    "error: unexpected-processing-error");
            tracking.completeIncoming(TrackingID, "STS004", 0);
        }

        // Closes parser streams on every path that reaches the end; the duplicate path closes them
        // itself before returning.
        if (parse != null) {
            parse.closeDataStreams();
        }
    }

    /**
     * Writes the receipt for one tracking ID: type 1 produces an autack for successful data only,
     * types 2 to 5 and 7 produce an MDN, and any other value, including -1 and 6, produces
     * nothing. No exception leaves the method: NullPointerExceptions are dropped silently and
     * others are logged.
     */
    void ProcessReceipts(int ReceiptType, String Filename, EDIParser parse,
                         String digResult, Transportdetails td, Integer TrackingID,
                         Tradingpartneragreement tpa, String MDNSendTo,
                         boolean MDNSync, String baseFile, boolean Success,
                         String failReason) {
        try {
            // Called on every invocation, before any receipt is built.
            SMimeParameters.useNewContentTypes(true);
            final Tradingpartneragreement NRRtpa = tpa;

            boolean NRRAuto = true;
            boolean NRRTransOverride = false;

            // NRRAuto is true for nrr methods 6 and 7 or with no agreement, and NRRTransOverride
            // is true unless the method is 6; so only method 6, or no agreement, allows the
            // synchronous HTTP outbox, e.g. method 7 with a sync request is sent asynchronously.
            if (NRRtpa != null) {
                NRRAuto = ((NRRtpa.getTpaibrnrrmeth().intValue() == 6) ||
                        (NRRtpa.getTpaibrnrrmeth().intValue() == 7));
                NRRTransOverride = (NRRtpa.getTpaibrnrrmeth().intValue() != 6);
            }

            Debugger.trace("T" + trackingStr + " Receipt processing for this TPA is : " +
                    (NRRAuto ? "Automatic" : "Defined in Receive Policy"));
            String AS3From = "", AS3To = "";
            // The autack digest is recomputed from the inbound file rather than taken from
            // digResult.
            if (ReceiptType == 1) { // Create an autack
                if (Success) {
                    final java.security.MessageDigest md = java.security.MessageDigest.getInstance(
                            "MD5");
                    final FileInputStream is = new FileInputStream(Filename);
                    int bytesRead = 0;
                    final byte[] md5buf = new byte[4096];
                    while ((bytesRead = is.read(md5buf)) > 0) {
                        md.update(md5buf, 0, bytesRead);
                    }
                    is.close();
                    digResult = Util.toString(md.digest(), "");

                    autack receipt = null;
                    try {
                        // The autack uses the data's identifiers, the local key ID of td's
                        // agreement and the interchange date; any failure here, including a null
                        // td, is logged and returns without a receipt.
                        receipt = new autack(mainClass,
                                parse.getRecipIDQualifier(),
                                parse.getRecipID(), parse.getSenderIDQualifier(),
                                parse.getSenderID(),
                                td.getTradingpartneragreement().getTpalockeyid(),
                                digResult,
                                parse.getInterchangeControlNumber(),
                                new Timestamp(parse.getInterchangeDateTime().
                                getTime()));
                    } catch (Exception E) {
                        Debugger.logError(E);
                        return;
                    }

                    // The autack goes to a temp file in service.transmit.pickup; its lock is
                    // released only after writing and the outgoing tracking entry.
                    final java.io.File tf = fileLocking.createTempFile("RECIP", ".dat",
                            new java.io.File(
                            serverMain.getProperty("service.transmit.pickup")));
                    if (tf == null) {
                        return;
                    }

                    final java.io.FileOutputStream os = new FileOutputStream(tf);
                    Debugger.trace("T" + trackingStr + " Creating Autack In " +
                            tf.getAbsolutePath());
                    receipt.writeToStream(os);
                    os.close();
                    tracking.addOutgoing(TrackingID, tf.getName(),
                            serverMain.getProperty("service.transmit.archive"),
                            "STS003", "Autack receipt for this transaction created", 1);
                    fileLocking.unlockFile(tf.getAbsolutePath());
                }
            } else if ((ReceiptType >= 2)
                    && ((ReceiptType <= 5)
                    || (ReceiptType == 7))) {
                // Failures always become type 2, the only case below that passes the
                // processed/Error text.
                if (!Success) {
                    ReceiptType = 2;
                }
                MDN receipt = null; // MIME Detached NRR;
                String outputFolder = "";
                String archiveFolder = "";
                // Create an MDN receipt
                try {
                    final MdninfoHome mdh = new MdninfoHome(); // Get the Home Obj
                    // Key 99 must exist; if it is missing the exception is caught below, receipt
                    // stays null and the claimed output file is deleted.
                    final Mdninfo mdn = (Mdninfo) mdh.findByPrimaryKey( // Try and get it
                            new MdninfoPK(TrackingID, new java.lang.Integer(99)));
                    mdh.close();
                    TransportdetailsHome tdHome = null;
                    Transportdetails dets = null;
                    try {
                        tdHome = new TransportdetailsHome();
                        // Yes, we already assume there is a TPA
                        dets = tdHome.findActiveByTradingpartneragreement(tpa,
                                new java.lang.Integer(
                                (tpa.getTpaibrnrrmeth().intValue() == 6
                                ? 0
                                : 1)));
                    } catch (Exception e) {
                    }
                    String MDNRecip = "";
                    // Synchronous replies go to the HTTP outbox.
                    if (MDNSync && NRRAuto && !NRRTransOverride) {// Wants a synchronous reply
                        outputFolder = serverMain.getProperty(
                                "service.transmit.outbox.http");
                        archiveFolder = serverMain.getProperty(
                                "service.transmit.outbox.http.archive");
                        Debugger.trace("T" + trackingStr + " Sync MDN Requested, will create in http outbox." +
                                " Directory is " + outputFolder);
                    } else {
                        // With no requested return address, or nrr method 7, the address and
                        // outbox come from the agreement's transport details, and a null dets here
                        // throws and is logged as an MDN creation error; otherwise the requested
                        // address chooses between mail and HTTP.
                        if (MDNSendTo.equals("") ||
                                (tpa != null && tpa.getTpaibrnrrmeth().intValue() == 7)) {
                            // A transport URL longer than one character replaces the requested
                            // address.
                            if ((dets.getTdurl() != null) && (dets.getTdurl().
                                    length() > 1)) {
                                MDNSendTo = dets.getTdurl();
                            }
                            // Transport ID picks the outbox and archive properties: 0 mail, 1
                            // file, 2 tcp, 3 http, 4 ftp, 5 ssl; any other ID leaves both folders
                            // empty.
                            switch (dets.getTransporttypes().getTransid().
                                    intValue()) {
                                case 0:
                                    outputFolder = serverMain.getProperty(
                                            "service.transmit.outbox.mail");
                                    archiveFolder = serverMain.getProperty(
                                            "service.transmit.outbox.mail.archive");
                                    Debugger.trace("T" + trackingStr + " Async MDN Requested, will " +
                                            "create in mail outbox." + " Directory is " +
                                            outputFolder);
                                    // Dets ref to email address
                                    break;
                                case 5:
                                    outputFolder = serverMain.getProperty(
                                            "service.transmit.outbox.ssl");
                                    archiveFolder = serverMain.getProperty(
                                            "service.transmit.outbox.ssl.archive");
                                    Debugger.trace("T" + trackingStr + " Async MDN Requested, will " +
                                            "create in ssl outbox." + " Directory is " +
                                            outputFolder);
                                    // Dets ref to ssl location
                                    break;
                                case 2:
                                    outputFolder = serverMain.getProperty(
                                            "service.transmit.outbox.tcp");
                                    archiveFolder = serverMain.getProperty(
                                            "service.transmit.outbox.tcp.archive");
                                    Debugger.trace("T" + trackingStr + " Async MDN Requested, will " +
                                            "create in tcp outbox." + " Directory is " +
                                            outputFolder);
                                    // Dets has address and port
                                    break;
                                case 3:
                                    outputFolder = serverMain.getProperty(
                                            "service.transmit.outbox.http");
                                    archiveFolder = serverMain.getProperty(
                                            "service.transmit.outbox.http.archive");
                                    if ((dets.getTdurl() != null) &&
                                            (dets.getTdurl().length() > 1)) {
                                        final httpTransport htrans = new httpTransport();
                                        htrans.decode(dets.getTdurl(),
                                                dets.getTdnamevalue());
                                        if ((htrans.getScript() != null) &&
                                                (htrans.getScript().length() > 1)) {
                                            // A script from the HTTP transport settings is
                                            // appended after a slash, e.g. address H and script S
                                            // give H/S.
                                            MDNSendTo = MDNSendTo + "/" + htrans.getScript();
                                        }
                                    }

                                    Debugger.trace("T" + trackingStr + " Async MDN Requested, will " +
                                            "create in http outbox." + " Directory is " +
                                            outputFolder);
                                    // Dets has script to use
                                    break;
                                case 4:
                                    outputFolder = serverMain.getProperty(
                                            "service.transmit.outbox.ftp");
                                    archiveFolder = serverMain.getProperty(
                                            "service.transmit.outbox.ftp.archive");
                                    final ftpTransport ftptrans = new ftpTransport();
                                    ftptrans.decode(dets.getTdurl(), dets.getTdnamevalue());
                                    // FTP and file transports also supply AS3 To and From values,
                                    // which are passed into every MDN built below.
                                    AS3To = ftptrans.getAS3To();
                                    AS3From = ftptrans.getAS3From();
                                    Debugger.trace("T" + trackingStr + " Async MDN Requested, will " +
                                            "create in ftp outbox. " + "Directory is " +
                                            outputFolder);
                                    // Dets has as3from + remote dir
                                    break;
                                case 1:
                                    outputFolder = serverMain.getProperty(
                                            "service.transmit.outbox.file");
                                    archiveFolder = serverMain.getProperty(
                                            "service.transmit.outbox.file.archive");
                                    final fileTransport ftrans = new fileTransport();
                                    ftrans.decode(dets.getTdurl(),
                                            dets.getTdnamevalue());
                                    AS3To = ftrans.getAS3To();
                                    AS3From = ftrans.getAS3From();

                                    Debugger.trace("T" + trackingStr + " Async MDN Requested, will " +
                                            "create in file outbox." + " Directory is " +
                                            outputFolder);
                                    // Dets has remote dir
                                    break;
                            }
                        } else {
                            // A mailto: address goes to the mail outbox and the recipient is
                            // everything after the seven-character mailto: prefix; any other
                            // address is treated as an HTTP return address.
                            if (MDNSendTo.toLowerCase().startsWith("mailto:")) {
                                outputFolder = serverMain.getProperty(
                                        "service.transmit.outbox.mail");
                                archiveFolder = serverMain.getProperty(
                                        "service.transmit.outbox.mail.archive");
                                Debugger.trace("T" + trackingStr + " Async MDN Requested, will " +
                                        "create in mail outbox." + " Directory is " +
                                        outputFolder);
                                MDNRecip = MDNSendTo.substring(7);
                            } else { // Is http, so treat as special case
                                outputFolder = serverMain.getProperty( // Set Output location
                                        "service.transmit.outbox.http");
                                archiveFolder = serverMain.getProperty( // Set to archive policy
                                        "service.transmit.outbox.http.archive");
                                Debugger.trace("T" + trackingStr + " Async MDN Requested, will " +
                                        "create in http outbox." + " Directory is " +
                                        outputFolder);
                            }
                        }
                    }

                    // Set the update value
                    String senderName = mdn.getMdoutdatadigest().trim();  //Senders Name
                    // The sender starts as the trimmed key 99 outdatadigest value and falls back
                    // to profile and configured addresses below.
                    Debugger.trace("T" + trackingStr + " 1 senderName from mdn.getMdoutdatadigest() = '" + senderName + "'");

                    String recipName = "";        // Recipients Name is null
                    String ID = "";               // Outbound Trading ID

                    if (dets != null) {
                        final Tradingpartneragreement agree =
                                dets.getTradingpartneragreement();
                        final TradingpartnerprofileHome tph = new
                                TradingpartnerprofileHome();
                        // The local profile is found by the agreement's local name; ID joins local
                        // qualifier and ID with no separator, e.g. ZZ and BUYER1 give ZZBUYER1.
                        final Tradingpartnerprofile prof = (Tradingpartnerprofile) tph.
                                findByPrimaryKey(
                                agree.getTpalocname());
                        Debugger.trace("T" + trackingStr + " 2 agree1.getTpalocname() = '" + agree.getTpalocname() + "'");
                        ID = agree.getTpalocediqual().trim() +
                                agree.getTpalocediid().
                                trim();
                        Debugger.trace("T" + trackingStr + " 2 ID = '" + ID + "'");
                        tph.close();

                        // An empty sender is taken from the profile's default email.
                        if ((senderName == null) || senderName.equals("")) {
                            senderName = prof.getTpdefemailaddr();
                            Debugger.trace("T" + trackingStr + " 2 DETS != Null - senderName from prof.getTpdefemailaddr() = '" +
                                    senderName +
                                    "'");
                        }

                        // The recipient is the profile's default email unless the reply travels by
                        // mail transport outside the synchronous-auto case; then it is the
                        // transport URL minus its first nine characters, and a non-empty profile
                        // email becomes the sender.
                        if ((NRRAuto && !NRRTransOverride) || (dets.getTransporttypes().getTransid().intValue() != 0)) {
                            recipName = prof.getTpdefemailaddr();
                        } else {
                            recipName = dets.getTdurl().substring(9);
                            if (!prof.getTpdefemailaddr().equals("")) {
                                senderName = prof.getTpdefemailaddr();
                            }
                        }
                        prof.close();
                        agree.close();
                    }

                    // A mailto recipient from the requested address wins only when nrr method 6 or
                    // no agreement applies.
                    if (NRRAuto && !NRRTransOverride && !MDNRecip.equals("")) {
                        recipName = MDNRecip;
                    }


                    // senderName is replaced with the email address defined for the tpa.
                    // null check for recipient is not done, as blank is valid for mime detached MDN
                    if ((senderName == null) || (senderName.equals(""))) {
                        // A still-empty sender is taken from the agreement's local profile, then
                        // from operator.email; an empty recipient is allowed.
                        if (tpa != null) {
                            try {
                                final TradingpartnerprofileHome tph = new TradingpartnerprofileHome();
                                final Tradingpartnerprofile prof = (Tradingpartnerprofile) tph.
                                        findByPrimaryKey(tpa.getTpalocname());
                                senderName = prof.getTpdefemailaddr();
                                Debugger.trace("T" + trackingStr + " 3 SenderName still Null || '' - senderName from prof.getTpdefemailaddr() = '" + senderName + "'");
                            } catch (Exception tpaEx) {
                                Debugger.trace("T" + trackingStr + " Error Getting TPA for MDN");
                                Debugger.logError(tpaEx);
                            }
                        }
                        if (senderName.equals("")) {
                            senderName = serverMain.getProperty("operator.email");
                            Debugger.trace("T" + trackingStr + " 4 senderName from operator.email used = '" + senderName + "'");
                        }
                    }

                    // The service.transmit.server.override property, when set, replaces the
                    // control server address as the host name of the MDN
                    String hostname = null;
                    // service.transmit.server.override, when set, replaces
                    // login.controlServer.address as the MDN host name.
                    hostname = serverMain.getProperty("service.transmit.server.override");
                    if ((hostname == null) || (hostname.length() <= 0)) {
                        hostname = serverMain.getProperty("login.controlServer.address");
                    }


                    String micStr = ""; // MIC Value recorded in mdninfo table
                    MdninfoHome mdih = new MdninfoHome();
                    Mdninfo mdninfo = null;

                    String SuccessOrFail;
                    // Success reads processed; a failure reads processed/Error: then CRLF and the
                    // reason, e.g. processed/Error:\r\nerror: authentication-failed.
                    if (Success) {
                        SuccessOrFail = "processed";
                    } else {
                        SuccessOrFail = "processed/Error:\r\n" + failReason;
                    }

                    // Types 2, 4 and others take the MIC from key 91 and type 3 from key 90; a
                    // missing row leaves the MIC empty after logging.
                    switch (ReceiptType) {
                        case 2:
                            try {
                                mdninfo = (Mdninfo) mdih.findByPrimaryKey(
                                        new MdninfoPK(TrackingID,
                                                new java.lang.Integer(91)));
                                micStr = mdninfo.getMdoutdatadigest();
                                mdninfo.close();
                            } catch (Exception E1) {
                                Debugger.trace("T" + trackingStr + " Error Getting MDN Info Key 91 " +
                                        "for TrackingID " + TrackingID);
                                Debugger.logError(E1);
                            }
                            // Type 2 uses a different constructor form, with the status text and
                            // return address in other positions and no local key ID, so it alone
                            // is built without td; types 3, 4 and others pass 0, 1 and 2
                            // respectively with td's local key.
                            receipt = new MDN(senderName, recipName,
                                    mdn.getMdorigmessageid(),
                                    mdn.getMdindatafile(), hostname, ID, SuccessOrFail,
                                    MDNSendTo,
                                    2, micStr, "", "", AS3To, AS3From);
                            break;
                        case 3:
                            try {
                                mdninfo = (Mdninfo) mdih.findByPrimaryKey(
                                        new MdninfoPK(TrackingID,
                                                new java.lang.Integer(90)));
                                micStr = mdninfo.getMdoutdatadigest();
                                mdninfo.close();
                            } catch (Exception E1) {
                                Debugger.trace("T" + trackingStr + " Error Getting MDN Info Key 90 " +
                                        "for TrackingID " + TrackingID);
                                Debugger.logError(E1);
                            }
                            // td is dereferenced here; if it is null the exception is logged as an
                            // MDN creation error and no receipt is written.
                            receipt = new MDN(senderName, recipName,
                                    mdn.getMdorigmessageid(),
                                    mdn.getMdindatafile(), hostname, ID,
                                    td.getTradingpartneragreement().
                                    getTpalockeyid(),
                                    0, micStr, MDNSendTo, "processed", "", "", AS3To, AS3From);
                            break;
                        case 4:
                            try {
                                mdninfo = (Mdninfo) mdih.findByPrimaryKey(
                                        new MdninfoPK(TrackingID,
                                                new java.lang.Integer(91)));
                                micStr = mdninfo.getMdoutdatadigest();
                                mdninfo.close();
                            } catch (Exception e) {
                                Debugger.trace("T" + trackingStr + " Error Getting MDN Info Key 91 " +
                                        "for TrackingID " + TrackingID);
                                Debugger.logError(e);
                            }
                            receipt = new MDN(senderName, recipName,
                                    mdn.getMdorigmessageid(),
                                    mdn.getMdindatafile(), hostname, ID,
                                    td.getTradingpartneragreement().
                                    getTpalockeyid(),
                                    1, micStr, MDNSendTo, "processed", "", "", AS3To, AS3From);
                            break;
                        default:
                            try {
                                mdninfo = (Mdninfo) mdih.findByPrimaryKey(
                                        new MdninfoPK(TrackingID,
                                                new java.lang.Integer(91)));
                                micStr = mdninfo.getMdoutdatadigest();
                                mdninfo.close();
                            } catch (Exception E1) {
                                Debugger.trace("T" + trackingStr + " Error Getting MDN Info Key 91 " +
                                        "for TrackingID " + TrackingID);
                                Debugger.logError(E1);
                            }
                            receipt = new MDN(senderName, recipName,
                                    mdn.getMdorigmessageid(),
                                    mdn.getMdindatafile(), hostname, ID,
                                    td.getTradingpartneragreement().
                                    getTpalockeyid(),
                                    2, micStr, MDNSendTo, "processed", "", "", AS3To, AS3From);
                            break;
                    }
                    // Homes and beans are closed only when building succeeded; a failure above
                    // jumps past these calls.
                    mdih.close();
                    if (tdHome != null) {
                        tdHome.close();
                    }
                    if (dets != null) {
                        dets.close();
                    }
                    if (mdn != null) {
                        mdn.close();
                    }
                } catch (Exception E) {
                    Debugger.trace("T" + trackingStr + " Error Creating MDN");
                    Debugger.logError(E);
                }  // Error creating

                // Write the MDN to a file: a temporary file in the outbox when
                // asynchronous, a locked .mdnsync file when synchronous.
                java.io.File tf = null;
                // Asynchronous MDNs get a fresh temp file in the chosen outbox; synchronous ones
                // use a fixed name from the return address, with the tracking ID inserted when
                // servers.instance.27.load is yes, e.g. ADDR.4217.mdnsync rather than
                // ADDR.mdnsync.
                if (!MDNSync) { // Asynch, create file in the directory
                    tf = fileLocking.createTempFile("MDN", ".dat", new File(outputFolder));
                } else { // Create file in the MDN outbox
                    if (serverMain.getProperty("servers.instance.27.load", "no").equals("yes")) {
                        tf = new File(outputFolder, MDNSendTo + "." + TrackingID + ".mdnsync");
                    } else {
                        tf = new File(outputFolder, MDNSendTo + ".mdnsync");
                    }
                    // The synchronous file is locked before it is written.
                    fileLocking.lockFile(tf.getAbsolutePath(), false, false);
                }
                if (tf != null) {
                    // With no receipt the claimed file is deleted and both lock kinds released.
                    if (receipt == null) {
                        Debugger.trace("T" + trackingStr + " MDN Has not been created - check " +
                                "previous errors");
                        tf.delete();
                        fileLocking.unlockFile(tf.getAbsolutePath(), false);
                        fileLocking.unlockFile(tf.getAbsolutePath(), true);
                        return;    // Just exit
                    }

                    String hostname = null;
                    hostname = serverMain.getProperty("service.transmit.server.override");
                    if ((hostname != null) && (hostname.length() > 0)) {
                        // With a host override the receipt is first written to a throwaway file
                        // that is deleted at once; the Message-ID is read only after that and its
                        // host part after the last @ replaced, e.g. <123@oldhost> becomes
                        // <123@newhost>.
                        java.io.File tempFile2 = fileLocking.createTempFile("tmpMDN", ".dat", new File(outputFolder));

                        java.io.FileOutputStream fo2 = new FileOutputStream(tempFile2);
                        receipt.writeToStream(fo2);
                        fo2.close();
                        tempFile2.delete();
                        fileLocking.unlockFile(tempFile2.getAbsolutePath());

                        String msgid = receipt.getMessageID();
                        int atPos = msgid.lastIndexOf('@');
                        String newmsgid = null;
                        if (msgid.startsWith("<")) {
                            newmsgid = msgid.substring(0, atPos + 1) + hostname + ">";
                        } else {
                            newmsgid = msgid.substring(0, atPos + 1) + hostname;
                        }
                        Debugger.trace("transmitService old Message-Id=\"" + msgid + "\" new=\"" + newmsgid + "\"");
                        receipt.setMessageID(newmsgid);
                    }

                    // A failed write closes, deletes and unlocks the file before rethrowing to the
                    // outer catch, which logs it.
                    final java.io.FileOutputStream os = new FileOutputStream(tf);
                    try {
                        Debugger.trace("T" + trackingStr + " Creating MDN In " + tf.getAbsolutePath());
                        receipt.writeToStream(os);
                        os.close();
                    } catch (Exception E2) {
                        os.close();
                        tf.delete();
                        fileLocking.unlockFile(tf.getAbsolutePath(), false);
                        fileLocking.unlockFile(tf.getAbsolutePath(), true);
                        throw E2;
                    }
                    // The MDN is logged as an outgoing file of this transaction and its Message-ID
                    // stored in the second slot.
                    tracking.addOutgoing(TrackingID, tf.getName(), archiveFolder, "STS003", "MDN receipt for this transaction created", 1);
                    tracking.updateMsgIDs(TrackingID, null, receipt.getMessageID());

                    if (MDNSync) {
                        // A synchronous MDN sends two notifications, the second with STS005 and
                        // the control number taken from the file name.
                        serverMain.InSituMDNSent(tf.getName());
                        Debugger.trace("T" + trackingStr + " Sending InSitu Complete Notification");
                        // Send an InSitu Complete notification
                        serverMain.CompleteInSitu("STS005", tracking.getICNumFromFilename(tf.getName()));
                    }
                    // Both lock kinds are released last, after tracking and notifications.
                    fileLocking.unlockFile(tf.getAbsolutePath(), false);
                    fileLocking.unlockFile(tf.getAbsolutePath(), true);
                }
            }
        } catch (NullPointerException npe) {
            // missing receipt details are ignored
        } catch (Exception E) {
            // Other exceptions are logged; NullPointerExceptions caught just before are dropped
            // without a trace.
            Debugger.logError(E);
        }
    }

    /**
     * getHash - gets a digest of a file using specified algorithm
     *
     * @param hashType - e.g. MD5, SHA1
     * @param is       - an open inputstream of the file
     * @exception NoSuchAlgorithmException, if the algorithm is unknown
     * @exception IOException,  if an IO error occurs (file not found etc.)
     * @return byte array containing the digest
     */
    public byte[] getHash(String hashType, InputStream is)
            throws NoSuchAlgorithmException, IOException {
        // Reads the stream to its end in 4096-byte blocks and closes it, so the caller's stream
        // cannot be reused; hashType is any MessageDigest algorithm name, such as MD5 or SHA-1.
        final MessageDigest md = java.security.MessageDigest.getInstance(hashType);
        int bytesRead = 0;
        final byte[] hashBuf = new byte[4096];
        while ((bytesRead = is.read(hashBuf)) > 0) {
            md.update(hashBuf, 0, bytesRead);
        }
        is.close();
        return md.digest();
    }

    /**
     * Gets the name of the service
     *
     * @return the name of the service
     */
    public String getServiceName() {
        // The trailing space shows in log lines, e.g. "Receive Service : Running".
        return "Receive Service ";
    }

    /**
     * Starts the service*startService* Method for class - receiveService.
     *
     */
    public void startService() {
        // Only changes the status; scanning needs the thread from run, which itself sets RUNNING
        // when it starts.
        setStatus(RUNNING);
        System.out.println(getServiceName() + ": Running");
    }
    /** Stops the service*stopService* Method for class - receiveService. */
    public void stopService() {
        // run notices STOPPED at its next check, prints Stopped and sets CLOSED; a file already
        // being processed finishes first.
        setStatus(STOPPED);
        System.out.println(getServiceName() + ": Stopping");
    }
    /** Pauses the service*pauseService* Method for class -
     *  receiveService. */
    public void pauseService() {
        // While PAUSED the run loop handles no files; startService resumes it.
        setStatus(PAUSED);
        System.out.println(getServiceName() + ": Paused");
    }
    /** Method returns the command after the correct substitutions
     *  have been made*
     *  getRunCommand* Method for class - receiveService.
     * @param Command - the command to run      with Variables.
     * @param Filename - the filename for %f variables.
     * @param TrackID - present for %t variables.
     * @param ProdOrTest - test or prod for %p variables.
     * @param ICNum - the interchange number found for %i variables.
     * @param agree the TPA for this interchange
     */
    String getRunCommand(String Command, String Filename, String TrackID,
                         String ProdOrTest, String ICNum,
                         Tradingpartneragreement agree) {
        // The quoted form is replaced first so a template already holding "%f" is not quoted
        // twice; a bare %f is quoted only when the trimmed name contains a space, e.g. /in/my
        // file.x becomes "/in/my file.x".
        Command = replaceToken(Command, "\"%f\"", "\"" + Filename + "\"");
        if (Filename.trim().indexOf(" ") > 0) {
            Command = replaceToken(Command, "%f", "\"" + Filename + "\"");
        } else {
            Command = replaceToken(Command, "%f", Filename);
        }
        // Tokens match ignoring case and are applied in this order, so a value inserted earlier
        // that contains a later token, such as a path holding %t, has that token replaced too.
        Command = replaceToken(Command, "%t", TrackID);
        Command = replaceToken(Command, "%p", ProdOrTest);
        Command = replaceToken(Command, "%i", ICNum);
        // %l and %r take the agreement's local and remote names; agree is dereferenced, so it must
        // be non-null.
        Command = replaceToken(Command, "%l", agree.getTpalocname());
        Command = replaceToken(Command, "%r", agree.getTparemname());
        return Command;
    }

    /**
     * replaceToken - replaces tokens in a string
     *
     * @param Command The command to be processed
     * @param token   The case insensitive token to search for
     * @param value   The value to substitute in
     */
    String replaceToken(String Command, String token, String value) {
        // Finds each occurrence of token ignoring case and resumes after the inserted value, so a
        // value containing the token is not rescanned, e.g. replacing %t with 42 in "run %T-%t"
        // gives "run 42-42".
        String result = Command;
        int tokPos = 0;
        while (tokPos != -1) {
            tokPos = result.toUpperCase().indexOf(token.toUpperCase(), tokPos);
            if (tokPos != -1) {
                result = result.substring(0, tokPos) + value +
                        result.substring(tokPos + token.length());
                // String.valueOf keeps a null value from throwing here; the concatenation above
                // has already inserted it as the text null.
                tokPos += String.valueOf(value).length();
            } else { // No more occurrences
                break;
            }
        }
        return result;
    }

    /**
     * isEnctypeAny
     * Determines whether any algorithm was used (an empty name means none)
     *
     * @return true if an algorithm name is present
     * @param algorithm String
     */
    private boolean isEnctypeAny(String algorithm) {
        // Used by signature method 4 and encryption method 6 to accept any recorded algorithm; an
        // empty name means none was recorded.
        if (algorithm.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * processFileForOutMDN* Method for class - receiveService
     * <p>
     * Performs T5 validation on an inbound message before an MDN is sent
     *
     * @param TrackingID - the tracking ID of the message, or null to create one
     * @param Foldername - the file location
     * @param baseFile   - the filename processed
     * @param failReason - the initial failure reason
     * @return true if a synchronous MDN was requested
     */
    public boolean processFileForOutMDN(Integer TrackingID, String Foldername, String baseFile, String failReason)
            throws SQLException, NoSuchAlgorithmException, FileNotFoundException, IOException {
        // Runs processFile's agreement lookup and signature and encryption checks without writing
        // payload or running commands. It returns true at once when key 50 requests a synchronous
        // MDN, and false on every other path. Failures, duplicates and inactive agreements are
        // tracked as STS004 and answered through ProcessReceipts; a verified file is marked STS003
        // and gets a success receipt.
        boolean flatFile = false;           // assume not a flat file
        flatFileName = "";                // No extracted name by default
        Tradingpartneragreement tpaFlatFile = null;  // None defined
        String ArchiveDirectory = serverMain.getProperty("service.receive.archive");
        String Filename = new File(Foldername, baseFile).getAbsolutePath();
        boolean MDNSync = false;
        String MDNSendTo = "";
        int MDNSignMeth = 2;
        int ReceiptType = -1;
        Transportdetails td = null;          // Transport details
        String digResult = "";              // Digest value for the file
        Tradingpartneragreement tpa = null;

        // A given tracking ID is reused as is, without looking the log up by filename.
        if (TrackingID == null) {
            TrackingID = tracking.createInitialIncoming(Foldername, baseFile, "Unknown");
        }

        currentTrackingID = TrackingID;

        trackingStr = TrackFormat.format(TrackingID);

        // Get MDN send options
        final MdninfoHome hme = new MdninfoHome(); // Needed MDN home
        // A synchronous request returns true from inside the try; the finally still closes the
        // home first.
        try {
            Mdninfo info = (Mdninfo) hme.findByPrimaryKey(new MdninfoPK(TrackingID, new java.lang.Integer(50)));
            MDNSync = (info.getMdoutnrrmethod().intValue() == 0);
            if (MDNSync) {
                return true;
            }
            MDNSendTo = info.getMdorigmessageid();
            MDNSignMeth = info.getMdoutdigestmethod();
            switch (MDNSignMeth) {
                case 0:
                    ReceiptType = 5;
                    break;
                case 1:
                    ReceiptType = 3;
                    break;
                default:
                    ReceiptType = 2;
                    break;
            }
        } catch (Exception e) {
            // No MDN options recorded for this transaction
        } finally {
            hme.close();
        }

        // Get parser for type of interchange
        EDIParser parse = null;
        try {
            parse = EDIParser.getParser(Filename);
        } catch (Exception E) {
            Debugger.trace("T" + trackingStr + " PFOM Error Getting Parser in "
                    + "Receive Service");
            Debugger.logError(E);
            Debugger.trace("T" + trackingStr + " PFOM Defaulting to Flat File Parser / MDN parser");
            parse = new MDNParser();
        }

        // Unlike processFile, an MDNParser from getParser is kept whether or not it matched an
        // outgoing transaction.
        if (parse == null) {
            parse = new MDNParser();
        }

        Debugger.trace("T" + trackingStr + " PFOM Parser=" +
                (parse == null || parse.getClass() == null || parse.getClass().
                getName() == null ? "\"\""
                : parse.getClass().getName())
                + " RecipID=" +
                (parse == null || parse.getRecipID() == null ? "\"\"" : parse.
                getRecipID())
                + " TPA="
                + (tpa != null));

        if ((parse instanceof MDNParser) && (parse.getRecipID() == null
                || parse.getRecipID().equals("")
                || (parse.getRecipID().equals("{NONE}")
                && parse.getRecipIDQualifier().equals("$$")))) {
            // As in processFile, this also sets flatFileName from the Subject; the name is not
            // validated because no payload is written here.
            tpaFlatFile = getTPAfromMIMEHeaders(TrackingID);
            if (tpaFlatFile != null) {
                flatFile = true;
            }
        }

        Debugger.trace("T" + trackingStr + " PFOM flatFile=" + flatFile + " name=" + flatFileName + " TPA=" + (tpaFlatFile != null));
        if (flatFile || (!(parse == null) && !(parse.getRecipID() == null) && !(parse.getRecipID().equals("")))) {
            // A lockParser result returns false with no tracking or receipt.
            if (parse instanceof lockParser) {
                return false;
            }
            tpa = null;
            final TradingpartneragreementHome tpaHome = new TradingpartneragreementHome();
            Collection coll = null;
            try {
                final MdninfoHome mdh = new MdninfoHome();
                Mdninfo mdn = null;
                try {
                    // Same key 255 identifier record as processFile, holding recipient and sender
                    // as qualifier/ID.
                    mdn = (Mdninfo) mdh.findByPrimaryKey(new MdninfoPK(TrackingID, new java.lang.Integer(255)));
                } catch (Exception SQ1) { // Save original Message-ID
                    mdn = mdh.create(TrackingID, new java.lang.Integer(255));
                }
                mdh.close();

                String QualID = (parse == null ? "" : parse.getRecipIDQualifier());
                QualID = QualID == null ? "" : QualID;

                if (!QualID.equals("")) {
                    QualID = QualID + "/";
                }
                QualID = QualID + parse.getRecipID();
                Debugger.trace("T" + trackingStr + " PFOM Recipient=" + QualID);
                mdn.setMdorigmessageid(QualID);
                // Sender value
                QualID = parse.getSenderIDQualifier();
                QualID = QualID == null ? "" : QualID;
                if (!QualID.equals("")) {
                    QualID = QualID + "/";
                }
                QualID = QualID + parse.getSenderID();
                mdn.setMdoutdatadigest(QualID);
                Debugger.trace("T" + trackingStr + " PFOM Sender=" + QualID);
                mdn.update();
            } catch (Exception E) {
                Debugger.logError(E);
            }

            try {
                // Same two-step agreement lookup as processFile: both qualifiers and IDs, then IDs
                // alone.
                coll = tpaHome.findByBothQualID(parse.getRecipIDQualifier(), parse.getRecipID(), parse.getSenderIDQualifier(), parse.getSenderID());
                if (coll.size() == 0) {
                    coll = tpaHome.findByBothID(parse.getRecipID(), parse.getSenderID());
                }
            } catch (Exception E) {
                if (!flatFile) {
                    Debugger.logError(E);
                }
                coll = new Vector(1);
            }

            tpaHome.close();

            // Mirrors processFile's no-agreement handling: only EDI data gets a failure receipt.
            if ((coll.size() == 0) && !flatFile) {
                if (parse instanceof MDNParser) {
                    final String Detail = "The file received is a badly formatted MDN Receipt, or one which does not correspond to an outgoing transaction, and cannot be processed by T5.\nCheck that the MDN contains the Original-Message-ID header and has not been tampered with by a mail gateway";
                    serverMain.logServerError(this.getClass().getName(), TrackingID, "Invalid MDN Received", Detail);
                    tracking.addIncoming(TrackingID, baseFile, ArchiveDirectory, "STS004", Detail);
                } else {
                    final String Detail = "No TPA was found matching the data in the message for EDI Qualifier and ID.\n" + "The EDI Qualifier and ID in the data are as follows:\n" + "Sender: " + parse.getSenderIDQualifier() + "/" + parse.getSenderID() + "\n" + "Recipient: " + parse.getRecipIDQualifier() + "/" + parse.getRecipID();
                    serverMain.logServerError(this.getClass().getName(), TrackingID, "Unable to locate TPA for incoming data", Detail);
                    tracking.addIncoming(TrackingID, baseFile, ArchiveDirectory, "STS004", Detail);
                    ProcessReceipts(ReceiptType, Filename, parse, digResult, td, TrackingID, tpa, MDNSendTo, MDNSync, baseFile, false, "error: unexpected-processing-error");
                }

                tracking.completeIncoming(TrackingID, "STS004", 0);
            } else { // Process the file
                int encryptionType = -1;

                // Uses the MIME agreement or the first match; MDN options are discarded unless the
                // nrr method is 6 or 7.
                if (flatFile) {
                    tpa = tpaFlatFile;
                    parse = new FlatFileParser();
                    // Creates a flat file parser
                    ((FlatFileParser) parse).setFileName(flatFileName);

                } else {
                    final Iterator it = coll.iterator();
                    tpa = EJBControl.narrowTPA(it.next());
                    if ((tpa != null) && (tpa.getTpaibrnrrmeth().intValue() != 6) && (tpa.getTpaibrnrrmeth().intValue() != 7)) {
                        MDNSync = false;
                        MDNSendTo = "";
                        MDNSignMeth = 2;
                        ReceiptType = -1;
                    }
                }

                // Instead of updateInitialIncoming, only the key 10 detail row is updated with the
                // agreement's ID and revision; failures are ignored.
                TldetailinfoHome tldih = new TldetailinfoHome();
                try {
                    Tldetailinfo tld = (Tldetailinfo) tldih.findByPrimaryKey(new TldetailinfoPK(TrackingID, new java.lang.Integer(10)));
                    tldih.close();
                    tld.setTltpaid(tpa.getTpaid());
                    tld.setTltparevno(tpa.getTparevno());
                    tld.update();
                    tld.close();
                } catch (Exception E) {
                }

                try {
                    boolean verified = false;
                    String SignerAlgorithm = "";
                    String SignerThumbprint = "";
                    String EncryptionAlias = "";
                    String KeyID = tpa.getTparemkeyidsign();
                    final String encAlias = tpa.getTpalockeyidencrypt();
                    if (tpa.getTpaibrdigmeth().intValue() == 0) {
                        KeyID = "";
                    }
                    try {
                        final MdninfoHome mdh = new MdninfoHome();
                        Mdninfo mdn = (Mdninfo) mdh.findByPrimaryKey(new MdninfoPK(TrackingID, new java.lang.Integer(98)));
                        mdh.close();
                        SignerAlgorithm = mdn.getMdoutdatadigest();
                        SignerThumbprint = mdn.getMdorigmessageid();
                        EncryptionAlias = mdn.getMdindatafile();
                        mdn.close();
                    } catch (Exception E) {
                        // A missing key 98 row passes the signature checks; failReason keeps the
                        // caller's value.
                        verified = true;
                    }

                    // Unlike processFile this case reports No Signature Received, and there is no
                    // unmatched-MDN check in this method.
                    if (!KeyID.equals("") && (tpa.getTpaibrdigmeth().intValue() != 0) && (tpa.getTpaibrdigmeth().intValue() != 5) && SignerAlgorithm.equals("") && SignerThumbprint.equals("")) {
                        failReason = "No Signature Received";
                        verified = false;
                    } else if (((KeyID.equals("")) && (tpa.getTpaibrdigmeth().intValue() != 0) && SignerAlgorithm.equals("")) || verified) {
                        verified = true;
                    } else {
                        try {
                            String newFinger;
                            final Vector certDetails = mainClass.getCertificateFromAlias(KeyID);
                            if (certDetails != null) {
                                final byte[] data = (byte[]) certDetails.get(0);
                                X509Certificate remCert = null;
                                if (data != null) {
                                    remCert = new X509Certificate(data);
                                }
                                final byte[] res = remCert.getFingerprint();
                                final Base64.Encoder enc = Base64.getEncoder();
                                newFinger = enc.encodeToString(res);
                            } else {
                                newFinger = "";
                            }
                            final int sigMeth = tpa.getTpaibrdigmeth();
                            if (sigMeth == 5 && SignerAlgorithm.equals("")) {
                                verified = true;
                            } else {
                                verified = true;
                                if (sigMeth == 0 && !SignerThumbprint.equals("") && !SignerAlgorithm.equals("")) {
                                    failReason = "Signature Received when None Expected";
                                    verified = false;
                                } else if (!newFinger.equals(SignerThumbprint)) {
                                    if ((!(SignerThumbprint == null) && !SignerThumbprint.equals("")) || !SignerAlgorithm.equals("")) {
                                        if (KeyID.equals("")) {
                                            failReason = "Signature Received When None was Expected";
                                        } else {
                                            failReason = "Incorrect Certificate Used in Signature";
                                        }
                                    } else {
                                        failReason = "No Signature Received";
                                    }
                                    verified = false;
                                } else {
                                    failReason = "Incorrect Signature Algorithm Used";
                                    switch (tpa.getTpaibrdigmeth()) {
                                        case 5:
                                            verified = true;
                                            break;
                                        case 0:
                                            if (SignerAlgorithm.equals("")) {
                                                verified = true;
                                            } else {
                                                verified = false;
                                                failReason = "Signature Received when None Expected";
                                            }
                                            break;
                                        case 1:
                                        case 2:
                                            verified = SignerAlgorithm.equals("[RSA/MD5]");
                                            break;
                                        case 3:
                                            verified = SignerAlgorithm.equals("[RSA/SHA1]");
                                            break;
                                        case 6:
                                            verified = SignerAlgorithm.equals("[RSA/SHA]");
                                            break;
                                        case 4:
                                            verified = isEnctypeAny(SignerAlgorithm);
                                            break;
                                    }
                                }
                            }
                        } catch (Exception E) {
                            Debugger.logError(E);
                            verified = false;
                            failReason = "Unexpected Error Checking Signature";
                        }
                    }
                    // Check that the message was
                    // decrypted with the correct algorithm (this will
                    // only have been set if the file was in fact decrypted)
                    if (verified) {
                        // Encryption checks follow the same rules and algorithm table as
                        // processFile, read from the key 97 row.
                        String EncryptionAlgorithm = "";
                        try {
                            final MdninfoHome mdh = new MdninfoHome();
                            final Mdninfo mdn = (Mdninfo) mdh.findByPrimaryKey(new MdninfoPK(TrackingID, new java.lang.Integer(97)));
                            mdh.close();
                            EncryptionAlgorithm = mdn.getMdorigmessageid();
                            mdn.close();
                        } catch (Exception E) {
                            verified = true;
                        }
                        encryptionType = tpa.getTpaibrencryptmeth();
                        if ((encryptionType == 7)
                                || ((encryptionType == 7
                                || encryptionType == 0)
                                && EncryptionAlgorithm.equals(""))) {
                            verified = true;
                        } else if ((encryptionType == 0)
                                && !EncryptionAlgorithm.equals("")) {
                            failReason = "Encryption Received when None Expected";
                            verified = false;
                        } else if ((encryptionType != 0)
                                && EncryptionAlgorithm.equals("")) {
                            failReason = "No Encryption Received when Encryption Expected";
                            verified = false;
                        } else if (!encAlias.equals("") && !encAlias.equals(EncryptionAlias)) {
                            failReason = "Incorrect Certificate Used for Encryption";
                            verified = false;
                        } else {
                            failReason = "Incorrect Encryption Algorithm Used";
                            switch (encryptionType) {
                                case 0:
                                    verified = EncryptionAlgorithm.equals("");
                                    break;
                                case 1:
                                    verified = (EncryptionAlgorithm.indexOf("DES-CBC") != -1);
                                    break;
                                case 2:
                                case 3:
                                    verified = (EncryptionAlgorithm.indexOf("RC4") != -1) || (EncryptionAlgorithm.indexOf("ARCFOUR") != -1);
                                    break;
                                case 4:
                                case 5:
                                    verified = (EncryptionAlgorithm.indexOf("RC2") != -1);
                                    break;
                                case 6:
                                    verified = isEnctypeAny(EncryptionAlgorithm);
                                    break;
                                case 7:
                                    verified = true;
                                    break;
                                case 8:
                                    verified = (EncryptionAlgorithm.indexOf("DES-EDE3-CBC") != -1);
                                    break;
                                case 9:
                                    verified = (EncryptionAlgorithm.indexOf("Blowfish") != -1);
                                    break;
                                case 10:
                                    verified = (EncryptionAlgorithm.indexOf("CAST") != -1);
                                    break;
                                case 11:
                                    verified = (EncryptionAlgorithm.indexOf("GOST") != -1);
                                    break;
                                case 12:
                                    verified = (EncryptionAlgorithm.indexOf("MARS") != -1);
                                    break;
                                case 13:
                                    verified = (EncryptionAlgorithm.indexOf("Rijndael") != -1 && EncryptionAlgorithm.indexOf("Rijndael-256") == -1);
                                    break;
                                case 14:
                                    verified = (EncryptionAlgorithm.indexOf("Rijndael-256") != -1);
                                    break;
                                case 15:
                                    verified = (EncryptionAlgorithm.indexOf("Serpent") != -1);
                                    break;
                                case 16:
                                    verified = (EncryptionAlgorithm.indexOf("Twofish") != -1);
                                    break;
                            }
                        }
                        if (!verified) {
                            failReason = "Encryption of incoming data (" + EncryptionAlgorithm + ") does not match the TPA. " + failReason;
                        }
                    }
                    if (!verified) {
                        tracking.addIncoming(TrackingID, baseFile, ArchiveDirectory, "STS004", "The message failed validation for the following reason: " + failReason);
                        serverMain.logServerError(this.getClass().getName(), TrackingID, "Message Validation Failed For Incoming " + "data", "The message failed validation for the following reason: " + failReason);
                        ProcessReceipts(ReceiptType, Filename, parse, digResult, td, TrackingID, tpa, MDNSendTo, MDNSync, baseFile, false, "error: authentication-failed");
                        tracking.completeIncoming(TrackingID, "STS004", 0);
                    } else {
                        // Message is verified
                        if (tpa.getTpaibrstatus().intValue() != 0) {
                            tracking.addIncoming(TrackingID, baseFile, ArchiveDirectory, "STS004", "The trading partner agreement " + "does not have an active receive policy");
                            ProcessReceipts(ReceiptType, Filename, parse, digResult, td, TrackingID, tpa, MDNSendTo, MDNSync, baseFile, false, "error: unexpected-processing-error");
                            tracking.completeIncoming(TrackingID, "STS004", 0);
                        } else {
                            digResult = "";
                            coll.iterator();

                            final TransportdetailsHome tdh = new TransportdetailsHome();
                            td = tdh.findActiveByTradingpartneragreement(tpa, new java.lang.Integer(1));
                            tdh.close();

                            String destFolder = tpa.getTpaibrpath();
                            if (destFolder.equals("")) {
                                destFolder = serverMain.getProperty("service.receive.deflocation");
                            }
                            if (ReceiptType == -1) {    // Unknown..set by TPA
                                ReceiptType = tpa.getTpaibrnrrmeth();
                            }
                            if ((destFolder == null) || destFolder.equals("")) {
                                destFolder = System.getProperty("user.home");
                            }
                            // If there is no home directory this will be undefined
                            if ((destFolder == null) || destFolder.equals("")) {
                                destFolder = System.getProperty("java.io.tmpdir");
                            }
                            // The MD5 here serves only the duplicate check; this method writes no
                            // payload.
                            final java.security.MessageDigest md
                                    = java.security.MessageDigest.getInstance("MD5");
                            final FileInputStream is = new FileInputStream(Filename);
                            int bytesRead = 0;
                            final byte[] md5buf = new byte[4096];
                            while ((bytesRead = is.read(md5buf)) > 0) {
                                md.update(md5buf, 0, bytesRead);
                            }
                            is.close();
                            final byte[] digBytes = md.digest();
                            digResult = Util.toString(digBytes, "");
                            final Integer DupInfo = mainClass.getDuplicateInfo(TrackingID, parse.getInterchangeControlNumber(), digResult);
                            final TrackinglogHome tlhome = new TrackinglogHome();
                            final Trackinglog log = (Trackinglog) tlhome.findByPrimaryKey(TrackingID);
                            // The digest handed to receipts is the checksum already stored in the
                            // tracking log, not the value just computed; nothing is written to the
                            // log here.
                            digResult = log.getTlchecksum();
                            log.close();
                            tlhome.close();
                            // A duplicate is refused with a failure receipt and its streams closed
                            // before returning false.
                            if (DupInfo.intValue() != 0) {
                                serverMain.logServerError(this.getClass().getName(), TrackingID, "Unable to process " + "incoming file " + baseFile,
                                        "Interchange is a duplicate of " + "tracking ID " + DupInfo.toString());

                                tracking.addIncoming(TrackingID, baseFile, ArchiveDirectory, "STS004", "Interchange is a duplicate of " + "tracking ID " + DupInfo.toString());
                                ProcessReceipts(ReceiptType, Filename, parse, digResult, td, TrackingID, tpa, MDNSendTo, MDNSync, baseFile, false, "failure: Message contained a duplicate Interchange");
                                tracking.completeIncoming(TrackingID, "STS004", 0);
                                if (parse != null) {
                                    parse.closeDataStreams();
                                }
                                return false;
                            }

                            // A verified file is marked STS003 before the success receipt.
                            tracking.completeIncoming(TrackingID, "STS003", 0);

                            if (MDNSync) {
                                return false;
                            }

                            // Sends the success receipt for this verified file.
                            ProcessReceipts(ReceiptType, Filename, parse, digResult, td, TrackingID, tpa, MDNSendTo, MDNSync, baseFile, true, "");
                        }
                    }
                } catch (Exception E) {
                    // Errors are handled as in processFile: STS004 and a failure receipt carrying
                    // the exception message.
                    Debugger.logError(E);
                    serverMain.logServerError("Receive Service", TrackingID, "Error Processing Received File", "T5 encountered an unexpected error processing an incoming file\n" + "The Error Was: " + E.getClass().getName() + " With message " + E.getMessage());
                    tracking.addIncoming(TrackingID, baseFile, ArchiveDirectory, "STS004", "Unexpected Error Processing Incoming File");
                    tracking.completeIncoming(TrackingID, "STS004", 0);
                    ProcessReceipts(ReceiptType, Filename, parse, digResult, td, TrackingID, tpa, MDNSendTo, MDNSync, baseFile, false, E.getMessage());
                }
            }
        } else {
            // No agreement from identifiers or headers: logged, refused with a processing-error
            // receipt and closed as STS004.
            serverMain.logServerError(getClass().getName(), TrackingID, "Unable to process file",
                    "TPA could not be found for non-EDI file '" + Filename
                    + "' based on email address or MIME headers.");
            tracking.addIncoming(TrackingID, baseFile, ArchiveDirectory, "STS004",
                    "TPA could not be found for non-EDI file based on email address or MIME headers.");
            ProcessReceipts(ReceiptType, Filename, parse, digResult, td, TrackingID, tpa, MDNSendTo, MDNSync,
                    baseFile, false, "error: unexpected-processing-error");
            tracking.completeIncoming(TrackingID, "STS004", 0);
        }
        // Closes parser streams on paths that reach the end.
        if (parse != null) {
            parse.closeDataStreams();
        }
        return false;
    }

    /**
     * runPostReceiptCommand* Method for class - receiveService
     * <p>
     * runs a command immediately after receiving a receipt
     * For now mostly creates an event file to indicate that a receipt has been received.
     *
     * @param agree      the trading partner agreement
     * @param parse      the parser that was used to read in the command
     * @param trackingID - the tracking log for the interchange
     * @param Filename   - the file associated with this interchange
     */
    public void runPostRcptCommand(Tradingpartneragreement agree, EDIParser parse, Integer trackingID, String Filename)
            throws Exception {

        // Runs the agreement's post-receipt command after an MDN is matched: after substitution a
        // command starting "event " fills an XML template, and anything else runs as an operating
        // system command; every failure is rethrown as an IOException, which processFile ignores.
        String command = agree.getTpapostreceiptcmd();
        Debugger.trace("Post Receipt command for " + Filename + " is " + command);
        if ((command != null) && !command.equals("")) {
            try {
                // getPostRcptRunCommand may rewrite "event xml VAR FIELD" into "event VAR=value"
                // for an XMLParser, or substitute file and agreement tokens.
                command = getPostRcptRunCommand(parse, command, Filename, trackingID.toString(), agree);
                if ((command != null) && command.startsWith("event ")) {
                    // Command contains variable / fieldname for event file creation
                    String presendinfo = "";
                    String extTrackingID = "";
                    try {
                        final MdninfoHome mdh = new MdninfoHome();
                        // Key 111 holds a name=value pair for the outgoing transaction; the value
                        // becomes extTrackingID, e.g. REF=77 gives 77 for %e and
                        // externalTrackingID.
                        Mdninfo mdn = (Mdninfo) mdh.findByPrimaryKey(new MdninfoPK(trackingID, new java.lang.Integer(111)));
                        mdh.close();
                        presendinfo = mdn.getMdorigmessageid();
                        mdn.close();
                    } catch (Exception e) {
                    }
                    String cmd = "";
                    String type = "";
                    String template = "";
                    // Default event file name, relative to the working directory, e.g.
                    // EVENT4180.xml for tracking ID 4180.
                    String outloc = "EVENT" + trackingID.intValue() + ".xml";
                    // With a null value nothing is parsed, cmd stays empty and no event file is
                    // written.
                    if (presendinfo != null) {
                        java.util.StringTokenizer tok = new java.util.StringTokenizer(presendinfo.trim(), "=");
                        cmd = tok.nextToken(); // name=value pair
                        if (tok.hasMoreTokens()) {
                            extTrackingID = tok.nextToken();
                        }

                        // The command must read event xml TEMPLATE OUTPUT: each token is blanked
                        // if it does not fit, the template must be an existing non-empty file, and
                        // the output path takes %f, %t, %e, %l and %r.
                        tok = new java.util.StringTokenizer(command, " "); // Get the command line parameters
                        if (tok.hasMoreTokens()) {
                            cmd = tok.nextToken();
                            if (cmd.compareTo("event") != 0) {
                                cmd = "";
                            }
                        }
                        if (tok.hasMoreTokens()) {
                            type = tok.nextToken();
                            if (type.compareTo("xml") != 0) {
                                type = "";
                            }
                        }
                        if (tok.hasMoreTokens()) {
                            template = tok.nextToken();
                            File tfile = new File(template);
                            if (!tfile.isFile() || tfile.length() < 1) {
                                template = "";
                            }
                        }
                        if (tok.hasMoreTokens()) {
                            outloc = tok.nextToken();
                            if (outloc.compareTo("") == 0) {
                                outloc = "EVENT" + trackingID.intValue() + "-" + extTrackingID + ".xml";
                            } else {
                                outloc = replaceToken(outloc, "\"%f\"", "\"" + Filename + "\"");
                                if (Filename.trim().indexOf(" ") > 0) {
                                    outloc = replaceToken(outloc, "%f", "\"" + Filename + "\"");
                                } else {
                                    outloc = replaceToken(outloc, "%f", Filename);
                                }
                                outloc = replaceToken(outloc, "%t", trackingID.toString());
                                outloc = replaceToken(outloc, "%e", extTrackingID);
                                outloc = replaceToken(outloc, "%l", agree.getTpalocname());
                                outloc = replaceToken(outloc, "%r", agree.getTparemname());
                            }
                        }
                    }

                    // All four parts must be valid before any file is created.
                    if ((cmd.compareTo("event") == 0) && (type.compareTo("") != 0) && (template.compareTo("") != 0) && (outloc.compareTo("") != 0)) {
                        // Create the event file outloc from the template,
                        // replacing known %variables% and copying everything else
                        FileInputStream fi = new FileInputStream(template);
                        PushbackInputStream is = new PushbackInputStream(fi, 65535); // Input file
                        OutputStream os = null;
                        File finalFile = null;
                        try {
                            boolean finalLocked = false;
                            String finalName = null;
                            int newExt = 1;
                            int maxTries = 100;
                            DecimalFormat fmt3 = new DecimalFormat("000");
                            finalName = outloc;
                            // Claims a free, lockable output name, adding .002, .003 and so on,
                            // with the same 102-attempt limit as the payload save; relative paths
                            // resolve against the working directory.
                            do {
                                finalFile = new File(finalName);
                                if (finalFile.exists()) {
                                    //If File already exists, add .002 etc.
                                    newExt++;
                                    finalName = outloc + "." + fmt3.format(newExt);
                                    finalFile = new File(finalName);
                                } else {
                                    finalLocked = fileLocking.lockFile(finalFile.getAbsolutePath(), true, false);
                                    if (!finalLocked) {
                                        newExt++;
                                        finalName = outloc + "." + fmt3.format(newExt);
                                    }
                                }
                            } while (!finalLocked && (maxTries-- >= 0));
                            if (!finalLocked) {
                                // tried enough times
                                throw new IOException("Unable to copy event file to: " + outloc);
                            }

                            // Errors while claiming or opening the output are caught here, leaving
                            // os null; a later write then throws and is reported by the outer
                            // catch.
                            finalFile.createNewFile();
                            os = new FileOutputStream(finalFile.getAbsolutePath());
                        } catch (Exception ee) {
                        }
                        int x = 0;
                        // The template is copied one byte at a time while available reports more
                        // bytes; text between two % signs, up to 32 bytes, is a variable name that
                        // is replaced or, if unknown, dropped with its % signs, e.g.
                        // <id>%templarTrackingID%</id> becomes <id>4180</id>.
                        while (is.available() > 0) {
                            byte[] nextChar = new byte[2];
                            byte[] buffer = new byte[32];
                            is.read(nextChar, 0, 1);
                            switch (nextChar[0]) {
                                case '%':  // Start of variable
                                    // Grab the string until the next % and compare if its one we know about
                                    for (x = 0; x < 32 && is.available() > 0; x++) {
                                        is.read(nextChar, 0, 1);
                                        if (nextChar[0] == '%') {
                                            break;
                                        }
                                        buffer[x] = nextChar[0];
                                    }
                                    String repStr = new String(buffer, 0, x);
                                    // Variable names are compared ignoring case.
                                    if (repStr.compareToIgnoreCase("templarTrackingID") == 0) {
                                        os.write(trackingID.toString().getBytes(), 0, trackingID.toString().length());
                                    } else if (repStr.compareToIgnoreCase("externalTrackingID") == 0) {
                                        os.write(extTrackingID.getBytes(), 0, extTrackingID.length());
                                    } else if (repStr.regionMatches(true, 0, "eventCreationDate", 0, 17)) {
                                        String dt = "";
                                        if (repStr.indexOf(":") != -1) {
                                            String Format = repStr.substring(repStr.indexOf(":") + 1);
                                            SimpleDateFormat fmt = new SimpleDateFormat(Format);
                                            dt = fmt.format(Calendar.getInstance().getTime());
                                        } else {
                                            Calendar cal = Calendar.getInstance();
                                            String[] monStr = new String[12];
                                            monStr[0] = "JAN";
                                            monStr[1] = "FEB";
                                            monStr[2] = "MAR";
                                            monStr[3] = "APR";
                                            monStr[4] = "MAY";
                                            monStr[5] = "JUN";
                                            monStr[6] = "JUL";
                                            monStr[7] = "AUG";
                                            monStr[8] = "SEP";
                                            monStr[9] = "OCT";
                                            monStr[10] = "NOV";
                                            monStr[11] = "DEC";
                                            java.text.DecimalFormat fmt4 = new java.text.DecimalFormat("0000");
                                            java.text.DecimalFormat fmt2 = new java.text.DecimalFormat("00");
                                            // The offset uses ZONE_OFFSET, the raw zone offset
                                            // without daylight saving, e.g. 3600000 ms gives hours
                                            // 01 and minutes 00, written 0100.
                                            dt = fmt2.format(cal.get(Calendar.DAY_OF_MONTH)) + "-" + monStr[cal.get(Calendar.MONTH)] + "-" + fmt4.format(cal.get(Calendar.YEAR)) + " " + fmt2.format(cal.get(Calendar.HOUR_OF_DAY)) + ":" + fmt2.format(cal.get(Calendar.MINUTE)) + ":" + fmt2.format(cal.get(Calendar.SECOND)) + " " + fmt2.format(cal.get(Calendar.ZONE_OFFSET) / 1000 / 60 / 60) + fmt2.format((cal.get(Calendar.ZONE_OFFSET) / 1000 / 60) % 60);
                                        }
                                        os.write(dt.getBytes(), 0, dt.length());
                                    } else if (repStr.regionMatches(true, 0, "MDNReceivedDate", 0, 15)) {
                                        String dt = "";
                                        if (repStr.indexOf(":") != -1) {
                                            String Format = repStr.substring(repStr.indexOf(":") + 1);
                                            SimpleDateFormat fmt = new SimpleDateFormat(Format);
                                            dt = fmt.format(Calendar.getInstance().getTime());
                                        } else {
                                            Calendar cal = Calendar.getInstance();
                                            String[] monStr = new String[12];
                                            monStr[0] = "JAN";
                                            monStr[1] = "FEB";
                                            monStr[2] = "MAR";
                                            monStr[3] = "APR";
                                            monStr[4] = "MAY";
                                            monStr[5] = "JUN";
                                            monStr[6] = "JUL";
                                            monStr[7] = "AUG";
                                            monStr[8] = "SEP";
                                            monStr[9] = "OCT";
                                            monStr[10] = "NOV";
                                            monStr[11] = "DEC";
                                            java.text.DecimalFormat fmt4 = new java.text.DecimalFormat("0000");
                                            java.text.DecimalFormat fmt2 = new java.text.DecimalFormat("00");
                                            dt = fmt2.format(cal.get(Calendar.DAY_OF_MONTH)) + "-" + monStr[cal.get(Calendar.MONTH)] + "-" + fmt4.format(cal.get(Calendar.YEAR)) + " " + fmt2.format(cal.get(Calendar.HOUR_OF_DAY)) + ":" + fmt2.format(cal.get(Calendar.MINUTE)) + ":" + fmt2.format(cal.get(Calendar.SECOND)) + " " + fmt2.format(cal.get(Calendar.ZONE_OFFSET) / 1000 / 60 / 60) + fmt2.format((cal.get(Calendar.ZONE_OFFSET) / 1000 / 60) % 60);
                                        }
                                        os.write(dt.getBytes(), 0, dt.length());
                                    }
                                    break;
                                default:
                                    os.write(nextChar, 0, 1);
                                    break;
                            }
                        }
                        is.close();
                        if (os != null) {
                            os.close();
                        }
                        // Releases the lock on the event file once it is written.
                        fileLocking.unlockFile(finalFile.getAbsolutePath());
                    }
                } else {
                    // Run the command given in the string
                    final String osName = System.getProperty("os.name");
                    // Non-event commands run as in processFile's post-processing step: through the
                    // Windows shell, or split on whitespace elsewhere, with both output streams
                    // drained.
                    if (osName.startsWith("Windows")) {
                        String[] cmd = new String[3];
                        if (osName.startsWith("Windows 9")) {
                            cmd[0] = "command.com";
                        } else {
                            cmd[0] = "cmd.exe";
                        }
                        cmd[1] = "/C";
                        cmd[2] = command;
                        Process proc = Runtime.getRuntime().exec(cmd);
                        StreamGobbler errorGobbler = new StreamGobbler(proc.getErrorStream(), "ERROR");
                        StreamGobbler outputGobbler = new StreamGobbler(proc.getInputStream(), "OUTPUT");
                        errorGobbler.start();
                        outputGobbler.start();
                        int exitVal = proc.waitFor();
                        if (exitVal != 0) {
                            Debugger.trace("Post Receipt Command " + command + " failed with exit code " + exitVal + ".");
                        } else {
                            Debugger.trace("Post Receipt Command " + command + " executed successfully.");
                        }
                    } else {
                        Process proc = Runtime.getRuntime().exec(command, null, null);
                        proc.getOutputStream().close();
                        new StreamGobbler(proc.getErrorStream(), "ERROR").start();
                        new StreamGobbler(proc.getInputStream(), "OUTPUT").start();
                        int exitVal = proc.waitFor();
                        if (exitVal != 0) {
                            Debugger.trace("Post Receipt Command " + command + " failed with exit code " + exitVal + ".");
                        } else {
                            Debugger.trace("Post Receipt Command " + command + " executed successfully.");
                        }
                    }
                }
            } catch (Exception PPCmdEx) {
                // Any failure, such as an unreadable template, is wrapped with the message of the
                // original exception.
                throw new IOException("Failed to run Post Receipt Command for following reason: " + PPCmdEx.getMessage());
            }
        }
    }

    /** Method returns the post receipt command after the correct substitutions
     *  have been made*
     *  getPostRcptRunCommand* Method for class - receiveService.
     * @param parse the parser used for the interchange
     * @param Command - the command to run      with Variables.
     * @param Filename - the filename for %f variables.
     * @param TrackID - present for %t variables.
     * @param agree the TPA for this interchange
     */
    String getPostRcptRunCommand(EDIParser parse, String Command, String Filename, String TrackID,
                                 Tradingpartneragreement agree) {
        // Commands shorter than two characters after trimming are returned unchanged, which also
        // guarantees nextToken below has a token.
        if (Command != null && Command.trim().length() > 1) {
            java.util.StringTokenizer tok = new StringTokenizer(Command.trim(), " ");
            String cmd = tok.nextToken();
            String type = "";
            String retVar = "";
            String retVal = "";
            // Up to four space-separated tokens are read: command, type, variable name and field
            // name.
            if (tok.hasMoreTokens()) {
                type = tok.nextToken();
            }
            if (tok.hasMoreTokens()) {
                retVar = tok.nextToken();
            }
            if (tok.hasMoreTokens()) {
                retVal = tok.nextToken();
            }
            // For event xml VAR FIELD with an XMLParser, the field's value replaces the whole
            // command, e.g. event xml REF orderNo becomes event REF=77 when that field holds 77,
            // with no token substitution.
            if (retVal.length() > 0 && cmd.compareTo("event") == 0 && type.compareTo("xml") == 0 && parse instanceof XMLParser) {
                XMLParser xparse = (XMLParser) parse;
                retVal = xparse.getFieldVal(retVal).toString();
                // An empty field value falls through to normal substitution.
                if (retVal != null && retVal.length() > 0) {
                    return "event " + retVar + "=" + retVal;
                }
            }
            // Otherwise only %f, %t, %l and %r are substituted, with the same quoting rule as
            // getRunCommand; %p and %i are not available here.
            Command = replaceToken(Command, "\"%f\"", "\"" + Filename + "\"");
            if (Filename.trim().indexOf(" ") > 0) {
                Command = replaceToken(Command, "%f", "\"" + Filename + "\"");
            } else {
                Command = replaceToken(Command, "%f", Filename);
            }
            Command = replaceToken(Command, "%t", TrackID);
            Command = replaceToken(Command, "%l", agree.getTpalocname());
            Command = replaceToken(Command, "%r", agree.getTparemname());
        }
        return Command;
    }

}
