package ixvevik.server.services.standard;

import com.gallaria.ixvevik.tclient.support.controlMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import ixvevik.server.serverMain;
import ixvevik.server.support.CharsetChecker;
import ixvevik.server.support.DNSQuery;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.fileLocking;
import ixvevik.server.support.tracking;

/**
 *
 * The control Socket Handler waits for incoming messages, processes them and 
 * replies to them back across the channel.
 *
 */
public class controlSocketHandler implements Runnable {


    /**
     * This controlSocketHandler will wait for a message on it's assigned socket
     * process the message and return success/failure/data if a reply is required
     * to the message. All handled messages go through this, and it handles the core
     * message set. However, if a message is received that it doesn't understand, it passes
     * the message back to it's parent server.
     */


    // This is the socket assigned to this guy

    Socket sock;
    // the server that owns this handler

    private serverMain mainClass;


    public controlSocketHandler (Socket sock, serverMain mainClass) {
        super();

        this.mainClass = mainClass;
        this.sock = sock;
    }


    /**
     * All we do is just sit here in a continual loop waiting for messages, process
     * them, return the reply and wait again.
     */
    public void run() {
        controlMessage msg;

        while (true) {
            try {
                OutputStream os = sock.getOutputStream();
                InputStream is = sock.getInputStream();

                msg = new controlMessage();
                msg = msg.readMessage(is); // get the message

                controlMessage retMsg = handleMessage(msg);

                // if we actually have a reply, send it
                if (retMsg != null) {
                    retMsg.writeMessage(os, retMsg);
                }

            } catch (Exception E) {

                try {
                    sock.close();

                    // If we boot out of here, our we don't process any more!!!!
                    try { Thread.sleep(200);} catch (InterruptedException IUE) {}
                } catch (IOException IE) {}
                return;
            }
        }
    }


    /** Handle a controlMessage, and return a reply controlmessage if possible */
    controlMessage handleMessage (controlMessage msg) {

        controlMessage retMsg = new controlMessage();
        retMsg.Details = new Vector(10, 2);
        retMsg.status = 0;


        switch (msg.messagetype) {

            /**
             * Returns the service details vector from the mainClass
             */
            case controlMessage.MSGSERVICELIST : {
                retMsg.Details = mainClass.getServiceDetails();
                break;
            }


            /**
            * Start services request - nothing is done here
            */
            case controlMessage.MSGSERVICESTART: {
                break;
            }


            /**
            * Shutdown services request - nothing is done here
            */
            case controlMessage.MSGSERVICESTOP : {
                break;
            }

            /**
             * Reload services request - nothing is done here
             */
            case 30 : {
                break;
            }


            /**
             * Return the requested properties to the caller
             */
            case controlMessage.MSGGETPROPERTY: {
                int counter;
                String propName;
                String propVal;

                for (counter = 0; counter != msg.Details.size(); counter++) {

                    Vector lineVector = new Vector(2);

                    // Fetch and put the property name into the list
                    propName = (String)msg.Details.elementAt(counter);
                    propVal = serverMain.getProperty(propName);
                    lineVector.add(propName);

                    // Fetch and put the property value into the list
                    lineVector.add(propVal);

                    // Now throw the whole line into the return message
                    retMsg.Details.add(lineVector);                    
                }

                break;
            }

            /**
             * Set the properties in the System table
             */
            case controlMessage.MSGSETPROPERTY: {
                int counter;
                String propName;
                String propVal;

                for (counter = 0; counter != msg.Details.size(); counter++) {

                    Vector lineVector = (Vector)msg.Details.elementAt(counter);

                    // Fetch the property name and value from the line
                    propName = (String)lineVector.elementAt(0);
                    propVal = (String)lineVector.elementAt(1);
                    serverMain.setProperty(propName,propVal);
                    retMsg.Details.add("OK");
                }

                // Now Make them permanent
                serverMain.saveProperties();
                break;
            }

            /**
             * Read DB Properties
             */
            case controlMessage.MSGGETPROPERTIES: {
                
                String dbPD = serverMain.getProperty("dbprops.directory","");
                if (dbPD.equals("")) {
                    dbPD = new File(System.getProperty("user.dir"),"dbprops").getAbsolutePath();
                }
                
                File f = new File(dbPD, (String)msg.Details.elementAt(0));

                if (!isInsideDirectory(new File(dbPD), f)) {
                    retMsg.Details.add("Could not find DB Properties file "+f);
                    retMsg.status = -1;
                    break;
                }

                InputStream is = null;
                try {
                    try {
                        is = new FileInputStream(f);
                    }
                    catch (FileNotFoundException fnfe) {
                        retMsg.Details.add("Could not find DB Properties file "+f);
                        retMsg.status = -1;
                    }

                    long length = f.length();
                    if (length > Integer.MAX_VALUE) {
                        retMsg.Details.add("DB Properties file "+f+" is too large. Max size set to "+Integer.MAX_VALUE+" bytes.");
                        retMsg.status = -1;
                    }

                    byte[] bytes = new byte[(int) length];

                    int offset = 0;
                    int numRead = 0;

                    // Read in the file
                    while (offset < bytes.length
                           && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
                        offset += numRead;
                    }

                    if (offset < bytes.length) {
                        retMsg.Details.add("Could not read entire DB Properties file "+f);
                        retMsg.status = -1;
                    }

                    is.close();

                    // Add it on.
                    retMsg.Details.add(bytes);

                }
                catch (Exception ex) {
                    retMsg.Details.add("Could not read DB Properties file "+f+" "+ex.getMessage());
                    if (is != null) try { is.close(); } catch (IOException ioe) {}
                    retMsg.status = -1;
                }                

                break;
            }

            /**
             * Write DB Properties file using the bytes passed as argument
             */
            case controlMessage.MSGSAVEPROPERTIES: {
                
                String dbPDi = serverMain.getProperty("dbprops.directory","");
                if (dbPDi.equals("")) {
                    dbPDi = new File(System.getProperty("user.dir"),"dbprops").getAbsolutePath();
                }
                File f = new File(dbPDi, (String)msg.Details.elementAt(0));

                if (!isInsideDirectory(new File(dbPDi), f)) {
                    retMsg.Details.add("Could not find DB Properties file "+f);
                    retMsg.status = -1;
                    break;
                }

                OutputStream os = null;
                try {
                    os = new FileOutputStream(f);
                }
                catch (FileNotFoundException fnfe) {
                    retMsg.Details.add("Could not find DB Properties file "+f);
                    retMsg.status = -1;
                    break;
                }
              
                try {
                    byte[] propData = (byte[]) msg.Details.elementAt(1);
                    os.write(propData);
                    os.flush();
                    os.close();
                } catch (IOException ioe) {
                    retMsg.Details.add("Could not write Properties file "+f);
                    try { os.close(); } catch (IOException e) {}
                    retMsg.status = -1;
                    break;                    
                }
                break;
            }


                /**
                 * Send back the contents for a file
                 */
                case controlMessage.MSGGETFILE : {
                  try {
                      // Open and read the file
                      BufferedReader r = null;

                      // Get the file handle, and how much data can we hold
                      File fl = new File((String) msg.Details.get(0));
                      int displayFileLength = Integer.valueOf(serverMain.getProperty("display.file.length", "102423")).intValue();
                      char readBuf[] = new char[displayFileLength];
                      int CharRead=0;

                    FileInputStream cfis = new FileInputStream(fl);
                    String charSet = new CharsetChecker().CheckStream(cfis);
                    cfis.close();


                    r = null;

                    // Open the file, see if we can deal with the character set

                    try {
                        FileInputStream fis = new FileInputStream(fl);

                        if (charSet!=null && charSet.length()>0) {
                          r = new BufferedReader(new InputStreamReader(fis, charSet));
                        }

                        // If the read fails (including when r is not defined),
                        // force an ASCII interpretation
                        try {
                            CharRead = r.read(readBuf);
                        }
                        catch (Exception UTFE) {
                            Debugger.trace(" controlSocketHandler error with character set ("+charSet+"). Attempting to force ASCII interpretation.");
                            fis.close();
                          fis = new FileInputStream(fl);
                          r = new BufferedReader(new InputStreamReader(fis, "US-ASCII"));
                          charSet="US-ASCII";
                          CharRead = r.read(readBuf);
                        }
                    }
                    catch (Exception E) {
                        // This is to catch fur balls I definately can't explain
                          Debugger.trace("Failure to read file for character set '"+((charSet!=null && charSet.length()>0)?charSet:"Unknown")+"'. Trying alternate method.");
                          Debugger.logError(E);
                    }

                    if (r==null) {
                        r = new BufferedReader(new InputStreamReader(new FileInputStream(fl)));
                        CharRead = r.read(readBuf);
                    }

                    // Create a string as it has has more relaxed methods than
                    // char arrays
                    String line = new String(readBuf, 0, Math.max(CharRead, 0));
                    if (r!=null) {
                        r.close();
                    }

                    retMsg.Details.add(line.getBytes());

                    // If CharRead equals displayFileLength
                    // it is likely that we have a partial file
                    if (CharRead == displayFileLength) {
                        // Yep, we must have read a partial only
                        retMsg.Details.add(new Integer(displayFileLength));
                    } else {
                        retMsg.Details.add(new Integer(0));
                    }                        
                    // Some character sets can't come through XML. Report the
                    // character set so the user knows it may not display correctly.
                    
                    if (charSet != "ASCII" && 
                        charSet != "UTF-8" &&
                        charSet != "UTF-16" &&
                        charSet != "UTF-32" ) {
                        retMsg.Details.add((charSet!=null && charSet.length()>0)?charSet:"Unknown");
                        Debugger.trace("Character set '"+((charSet!=null && charSet.length()>0)?charSet:"Unknown")+"' may not display correctly.");
                    }
                    break;
                  } catch ( Exception E ) {
                    retMsg.status = -1;
                    retMsg.Details.add(E.getMessage());
                    Debugger.logError(E);
                    break;
                  }
                }

            /**
             * Get the list of log files in the log directory
             */
            case controlMessage.MSGGETLOGFILENAMES : {
                // Try to find the directory for logs
                  
                String logsDir = serverMain.getProperty("logs.directory","");
                if (logsDir.equals("")) {
                    logsDir = new File(System.getProperty("user.dir"),"logs").getAbsolutePath();
                }

                // Now go fetch the list of files
                File lday = new File(logsDir);

                File[] retFiles = lday.listFiles();

                // Next, add all the files into the list name and last mod time.
                for (int counter=0; retFiles != null && counter != retFiles.length; counter++) {

                    // No directories in the list
                    if (!retFiles[counter].isDirectory()) {

                        Vector lineVector = new Vector(2);
                        // Fetch and put the file path into the list
                        lineVector.add(retFiles[counter].getAbsolutePath());
                        // Now put in the Last Mod time.
                        lineVector.add(new Long(retFiles[counter].lastModified()));

                        // Now throw the whole line into the return message
                        retMsg.Details.add(lineVector);
                    }
                }

                break;
            }

                /**
                 * Get the list of DB Properties files in the DB Properties directory
                 */
                case controlMessage.MSGGETDBPROPSFILENAMES : {
                  // Try to find the directory for db Properties files

                  String dbPropsDir = serverMain.getProperty("dbprops.directory", "");
                  if (dbPropsDir.equals("")) {
                    dbPropsDir = new File(System.getProperty("user.dir"), "dbprops").getAbsolutePath();
                  }

                  // Now go fetch the list of files
                  File dbPDir = new File(dbPropsDir);

                  File[] retDbPropsFiles = dbPDir.listFiles();

                  // Next, add all the file names into the list.
                  for (int counter = 0; retDbPropsFiles != null && counter != retDbPropsFiles.length; counter++) {

                    // No directories in the list
                    if (!retDbPropsFiles[counter].isDirectory()) {

                      Vector lineVector = new Vector(1);
                      // Fetch and put the file name into the list
                      lineVector.add(retDbPropsFiles[counter].getName());

                      // Now throw the whole line into the return message
                      retMsg.Details.add(lineVector);
                    }
                  }

                  break;
                }

                case controlMessage.MSGGETFTPSERVERUSERDIRS: {

                    // This retrieves a list of folders in the ftproot folder
                    // These are referred to when working out the folder under which
                    // files from a particular communication partner should be stored

                    // First get the root folder
                    String ftpRootDir = serverMain.getProperty("FtpServer.server.config.root.dir", "ftproot");
                    ftpRootDir=new File(System.getProperty("user.dir"),ftpRootDir).getAbsolutePath();
                    String fileSep = System.getProperty("file.separator");
                    if (!ftpRootDir.endsWith(fileSep)) {
                        ftpRootDir += fileSep;
                    }

                    // send this folder back as the first element - it may not exist
                    Vector lineVector2 = new Vector(1);
                    lineVector2.add(ftpRootDir);                    
                    retMsg.Details.add(lineVector2);

                    // Now open the folder
                    File ftpRootDirectory = new File(ftpRootDir);

                    // if it is there, get the folders under it
                    if (ftpRootDirectory.exists() && ftpRootDirectory.isDirectory()) {
                        File[] fileInRootDir = ftpRootDirectory.listFiles();

                        for (int counter=0; counter < fileInRootDir.length; counter++) {
                            if (fileInRootDir[counter].isDirectory()) {
                                Vector lineVector = new Vector(1);
                                lineVector.add(fileInRootDir[counter].getName());
                                retMsg.Details.add(lineVector);
                            }
                        }
                    }
                    else {
                        // for some reason it doesn't exist so create it.
                        Debugger.trace("Creating FTP Root Directory at "+ftpRootDir);
                        ftpRootDirectory.mkdirs();
                    }

                    // end of processing for the FTP root directory list. Send back the list
                    break;
                
                }


            /**
              * Create an ftp user home directory
              */
            case controlMessage.MSGCREATEFTPSERVERUSERDIRS: {
               try {

                    String root = msg.Details.get(0).toString();
                    File userdr = new File(root);
                    String fileSeper = System.getProperty("file.separator");

                    if (!userdr.exists() || !userdr.isDirectory()) {
                        Debugger.trace((userdr.mkdirs() ? "Succeeded" : "Failed") + " to create ftp user dir " + userdr.getAbsolutePath());
                    }

                    userdr = new File(root + fileSeper + "download");
                    if (!userdr.exists() || !userdr.isDirectory()) {
                        Debugger.trace((userdr.mkdirs() ? "Succeeded" : "Failed") + " to create ftp user dir " + userdr.getAbsolutePath());
                    }

                    userdr = new File(root + fileSeper + "upload");
                    if (!userdr.exists() || !userdr.isDirectory()) {
                        Debugger.trace((userdr.mkdirs() ? "Succeeded" : "Failed") + " to create ftp user dir " + userdr.getAbsolutePath());
                    }

                    if (!new File(root).isDirectory() || !new File(root + fileSeper + "download").isDirectory() || !userdr.isDirectory()) {
                        retMsg.Details.add("Could not create ftp user dir " + root);
                        retMsg.status = -1;
                    }

                 } catch (Exception E) {
                    Debugger.logError(E);                    
                 }
                break;
            }
            
            
            /**
             * Lock file Msg
             */
            case controlMessage.MSGLOCKFILE :{
                String lockFile = (String)msg.Details.get(0);

                if (!fileLocking.lockFile(lockFile,true,false)) {
                    // Bugger, it couldn't be locked this side.
                    retMsg.Details.add("Unable to lock file: "+lockFile);
                    retMsg.status = -1;
                }
                break;
            }


            /**
             * Unlock File
             */
            case controlMessage.MSGUNLOCKFILE : {
                String unlockFile = (String)msg.Details.get(0);

                // If we can't release the lock they need to know
                if (!fileLocking.unlockFile(unlockFile)) {
                    // Bugger, it couldn't be unlocked this side.
                    retMsg.Details.add("Unable to unlock file: "+unlockFile);
                    retMsg.status = -1;
                }

                break;
            }

            /**
             * Move File
             */
            case controlMessage.MSGRENAMEFILE : {
                String oldFile = (String) msg.Details.get(0);
                String newFile = (String) msg.Details.get(1);
                FileInputStream fis = null;
                FileOutputStream fos = null;

                try {

                    // Open files
                    fis = new FileInputStream(oldFile);
                    fos = new FileOutputStream(newFile);

                    // Copy the contents, then delete the original

                    byte buffer[] = new byte[0xffff];
                    int length=0;

                    // Read in Buffer size, write it out. whoop do la
                    while ((length=fis.read(buffer))>0) {
                        fos.write(buffer, 0, length);
                    }

                    fis.close();
                    fos.close();

                    // Lastly get rid of old file
                    if (!new File(oldFile).delete()) {
                        throw new Exception("Unable to delete original file");
                    }

                } catch (Exception fex) {
                    retMsg.Details.add("Unable to move file "+oldFile+" To "+newFile
                                       +"\n. Reason was:"+fex.getMessage());
                    if (fis != null) try { fis.close(); } catch (IOException e) {}
                    if (fos != null) try { fos.close(); } catch (IOException e) {}
                    retMsg.status = -1;
                }
                break;
            }

            /**
             *Delete File
             */
            case controlMessage.MSGDELETEFILES : {
                for (int counter=0; counter != msg.Details.size(); counter++) {
                    try {
                        File f1 = new File(msg.Details.get(counter).toString());
                        f1.delete();
                    }
                    catch (Exception e) {
                    }
                }
                break;

            }

            /***
             * Send Mail
             */
            case controlMessage.MSGSENDMAIL : {
                try {
                    sendEmail((String)msg.Details.get(0), (String)msg.Details.get(1), (String)msg.Details.get(2),
                              (String)msg.Details.get(3), (String)msg.Details.get(4), (byte[])msg.Details.get(5));
                }
                catch (Exception E) {
                    retMsg.Details.add(E.getMessage());
                    retMsg.status = -1;
                }
                break;
            }


            /**
             * Returns the trading partner license count.
             */
            case 270 : {

                // Add it on
                retMsg.Details.add(new Integer(serverMain.getTPLicenseCount()));
                break;
            }            
            

            /** 
             * Ixvevik ServerTime message
             */
            case controlMessage.MSGGETSERVERDATE: {
                retMsg.Details.add(new GregorianCalendar());
                break;
            }


            /** 
             * Get IP address of client server
             */
            case controlMessage.MSGGETCLIENTIP: {
                retMsg.Details.add(this.sock.getInetAddress());
                break;
            }


            /**
             *
             * Handles reprocess Synchronous Receipt requests from TClient
             */
            case controlMessage.MSGREPROCOUTMDN: {

                try {
                Integer TrackingID = (Integer) msg.Details.get(0);
                String Foldername = (String) msg.Details.get(1);
                String baseFile = (String) msg.Details.get(2);
                String failReason = (String) msg.Details.get(3);

                // Check to see that the file to be processed (and resent) does acually exist
                File theFile = new File(Foldername,baseFile);

                // make sure we only attempt to reprocess the receipt if the 
                // file exists on disk
                if (theFile.exists()) {
                    serverMain mainClass = serverMain.theServer;

                    // Now retry the processing of the receipt
                    receiveService rcvServ = new receiveService();
                    rcvServ.setServer(mainClass);

                    // A synchronous receipt cannot be resent; report failure to the client.
                    if (rcvServ.processFileForOutMDN(TrackingID, Foldername, baseFile, failReason)) {
                        retMsg.Details.add("Cannot resend Synchronous Receipt");
                        retMsg.status = -1;

                        Debugger.trace("Request to reprocess synchronous receipt not supported");
                    }
                }
                else {
                    retMsg.status = -1;

                    String reason=("File "+((baseFile!=null)?baseFile:"<no file name>")+" in directory "+
                                        ((Foldername!=null)?Foldername:"<no directory>")+" does not exist.");
                    
                    retMsg.Details.add(reason);

                    Debugger.trace("Request to reprocess synchronous receipt failed. Reason: "+reason);
                }
                }
                catch (Exception E) {
                    retMsg.status = -1;
                    retMsg.Details.add(E.getMessage());
                    Debugger.logError(E);
                }
                break;
            }

            /**
             * Adds Incoming records to tracking table.
             */
            case controlMessage.MSGTRACKADDINCOMING: {

                    Integer msgTrackID= (Integer)msg.Details.get(0);
                    String msgBaseFile =(String)msg.Details.get(1);
                    String msgPickupDir =(String)msg.Details.get(2);
                    String msgStatus =(String)msg.Details.get(3);
                    String msgText =(String)msg.Details.get(4);
                
                try {
                      // Add message directly to the Tracking Service
                      tracking.addIncoming(msgTrackID,
                                           msgBaseFile,
                                           msgPickupDir,
                                           msgStatus,
                                           msgText);

                } catch (Exception fex) {
                    retMsg.Details.add("Unable to add incoming tracking entry. Reason was:"+fex.getMessage());
                    retMsg.status = -1;
                }
                break;
            }

            /**
             * Adds outgoing records to tracking table.
             */
            case controlMessage.MSGTRACKADDOUTGOING: {

                    Integer msgTrackID= (Integer)msg.Details.get(0);
                    String msgBaseFile =(String)msg.Details.get(1);
                    String msgPickupDir =(String)msg.Details.get(2);
                    String msgStatus =(String)msg.Details.get(3);
                    String msgText =(String)msg.Details.get(4);
                
                try {
                      // Add message directly to the Tracking Service
                      tracking.addOutgoing(msgTrackID,
                                           msgBaseFile,
                                           msgPickupDir,
                                           msgStatus,
                                           msgText);
                } catch (Exception fex) {
                    retMsg.Details.add("Unable to add outgoing tracking entry. Reason was:"+fex.getMessage());
                    retMsg.status = -1;
                }

                break;
            }

            /**
             * After a control message is sent up, if the server doesn't know what it is
             * pass it back to the main server object to handle as it is different.
             */
            default: {

                // Pass it back to the server, to see if it can handle it.
                controlMessage tMsg = mainClass.handleMessage(msg);
                if (tMsg != null) {
                    return(tMsg);
                } else {
                    retMsg.status = -1;
                    retMsg.Details.add("Invalid Message Type Received. Type was: "+msg.messagetype);
                }
                break;
            }

        } // end of switch

        // Return the new message.
        return (retMsg);
    }



    /**
     * Check that a file resolves to a location inside the given directory
     */
    private static boolean isInsideDirectory(File dir, File f) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath += File.separator;
            }
            return f.getCanonicalPath().startsWith(dirPath);
        } catch (IOException ioe) {
            return false;
        }
    }


    /**
     * Send an email message with attchement
     */
    void sendEmail(String to, String Subject, String notes, String filetype, String fileName, byte[] attachData) throws Exception {
                try {

                    Properties mailProps = new Properties();
                    String mailServer = "";

                    // First, do we try resolve the mail server to send the SMTP direct?
                    if (serverMain.getProperty("smtp.send.type", "relay").equalsIgnoreCase("relay")) {
                        // No, just dump to the system mail server
                        mailServer = serverMain.getProperty("smtp.mail.server");
                    } else {
                        // we are to resolve it.
                        // Get the recipient domain
                        String recip = to;
                        String domain = recip.substring(recip.indexOf("@") + 1);

                        // Look up the mail exchanger for the domain
                        DNSQuery qry = new DNSQuery();

          				qry.setMessage(domain, DNSQuery.QT_MX);
                        String nameserver = serverMain.getProperty("smtp.send.dnsserver","");

                        // Check to see if we know anyone to send the lookup to
                        if (nameserver.equals("")) {
                            serverMain.logServerWarning(getClass().getName(), "Mail Resolution Problem",
                                "No DNS Server specified. Will send mail via relay server");
                            mailServer = serverMain.getProperty("smtp.mail.server");

                        } else {
                              int c = qry.sendMessage(nameserver);

                              // make sure we have fetched a result, otherwise assume the relay server
                              if (c == 0) {
                                    while ( (c = qry.receiveMessage()) == -1) {      // wait
                                    }
                                    if (c == 0) {
                                        // Check if resolution succeeded (3 = name error)
                                        if (qry.getReturnCode() != 3) {

                                            // Loop around each of the returned fields
                                            for (int i = 0; i < qry.getNumberOfAnswers(); i++) {
                                                // check it's an MX record
                                                if (qry.getType(i) == DNSQuery.QT_MX) {

                                                    // We got our mail server, use it.
                                                    mailServer=qry.getAnswer(i);
                                                    break;
                                                }
                                            }
                                        } else {
                                            // The domain could not be resolved.
                                            // Fine. send out to the relay server
                                            serverMain.logServerWarning(getClass().getName(), "Mail Resolution Problem",
                                                "Unable to resolve Mail Server for domain '" + domain + "'");
                                            mailServer = serverMain.getProperty("smtp.mail.server");
                                        }
                                    }
                              }
                              else {
                                  // Again, we couldn't get a connection to the DNS server. Fubar totally
                                  serverMain.logServerWarning(getClass().getName(), "Mail Resolution Problem",
                                                              "Unable to resolve Mail Server for domain '" + domain + "'");

                                              mailServer = serverMain.getProperty("smtp.mail.server");

                              }
                        }
                    }


                    mailProps.put("mail.smtp.host", mailServer);
                    mailProps.put("mail.debug", "false");


                    Session session = Session.getInstance(mailProps);
                    MimeMessage msg = new MimeMessage(session);
                    msg.setFrom(new InternetAddress(serverMain.getProperty("operator.email")));

                    msg.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
                    msg.setSubject(Subject);
                    msg.setHeader("X-Mailer", "T5 5 Mime Mailer");


                    // create the first part of the email
                    MimeBodyPart mbp1 = new MimeBodyPart();
                    if (notes != null && !notes.equals("")) {
                        mbp1.setText(notes);
                    } else {
                        mbp1.setText("Automated e-mail from T5 5");
                    }

					File Fl = File.createTempFile("ATT",filetype);

                   try {

                        FileOutputStream os = new FileOutputStream(Fl);
                        os.write(attachData);
                        os.close();

                        //create the second message part
                        MimeBodyPart attachment = new MimeBodyPart();
                        //attach the file to the message
						attachment.setDataHandler(new DataHandler(new FileDataSource(Fl)));
                        attachment.setFileName(fileName + filetype);

                        //create the Multipart and it's parts to it
                        Multipart mp = new MimeMultipart();
                        mp.addBodyPart(mbp1);
                        mp.addBodyPart(attachment);

                        //add the Multipart to the message
                        DataHandler multipart = new DataHandler(mp,mp.getContentType());
                        msg.setDataHandler(multipart);

                        //send the message
                        Transport.send(msg);


					}
                    finally {
                        if (!Fl.delete()) {
                            Fl.deleteOnExit();
                        }
                    }

                } catch (Exception E) {
                    throw new Exception(E.getMessage());
                }

    }
}
