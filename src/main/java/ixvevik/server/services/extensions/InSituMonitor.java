/*
 * Polls a test-requests directory for XML instruction files and turns each one into trading
 * partner profiles, qualifier ID rows, an agreement and HTTP transport settings through the data
 * homes, then writes status files reporting each step. run() loops on a volatile run state and
 * handles at most one locked request per scan. processFile parses the request, records it in
 * Transactions by control number, and calls setupLocal/setupRemote, setupQuals and setupTPA in
 * that order. Later, handleMessage finds the request by control number, or falls back to the last
 * one, and writes status reports or copies files into the status-updates directory. Status and
 * copied files are written under a .tmp name and renamed once complete, and resolveInside keeps
 * every built path inside its directory.
 */
package ixvevik.server.services.extensions;

import com.gallaria.ixvevik.data.beans.Objecttypes;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.beans.Transporttypes;
import com.gallaria.ixvevik.data.homes.ObjecttypesHome;
import com.gallaria.ixvevik.data.homes.TpqualidsHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.data.homes.TransporttypesHome;
import com.gallaria.ixvevik.data.primaryKeys.TpqualidsPK;
import com.gallaria.ixvevik.tclient.support.EJBControl;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import com.gallaria.ixvevik.tclient.transports.httpTransport;

import iaik.pkcs.pkcs7.IssuerAndSerialNumber;
import iaik.utils.StreamCopier;
import iaik.x509.X509Certificate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import ixvevik.server.serverMain;
import ixvevik.server.services.cmdTarget;
import ixvevik.server.services.extensions.Support.InSitu.InSituInstructions;
import ixvevik.server.services.extensions.Support.InSitu.InSituParticipant;
import ixvevik.server.services.extensions.Support.InSitu.InSituRequest;
import ixvevik.server.services.extensions.Support.InSitu.InSituTransmission;
import ixvevik.server.services.ixvevikService;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.fileLocking;

/**
 * Acts both as a service thread (run) and as a command target (handleMessage), and both paths
 * touch the shared Transactions map and lastICNum, which is why that map is used as a lock.
 */
public class InSituMonitor
   implements ixvevikService,Runnable,cmdTarget {

	 private serverMain mainClass;
	 /**
	  * Volatile so the polling thread sees start, stop and pause requests made from other threads
	  * without any locking.
	  */
	 private volatile int runStat;
	 /**
	  * Maps a control number to its parsed InSituRequest. Entries are added in processFile and no
	  * code in this class removes them.
	  */
	 private HashMap Transactions=new HashMap();
	 /**
	  * Most recent control number. handleMessage uses it when a message carries none. It is read
	  * and written only while holding the Transactions lock.
	  */
	 private String lastICNum;
	 private boolean status;
	 private boolean success;
	 private String failReason;
   /**
    * Request name with its last three characters replaced by "kill", for example "req1.xml"
    * becomes "req1.kill", placed in the requests folder.
    */
   File killFile;


/*
 *      return properties
 *
*/
   public String getInterval() 	{ return serverMain.getProperty("service.transmit.interval.insitu","20");}
   public String getServiceName() 	{ return "InSitu Monitor Service";}
   public String getArchiveDirectory()           { return serverMain.getProperty("service.insitumonitor.archive","insitu\\archive");  }
   public String getTestRequestsDirectory()      { return serverMain.getProperty("service.insitumonitor.testrequests","insitu\\testrequests"); }
   public String getTestStatusUpdatesDirectory() { return serverMain.getProperty("service.insitumonitor.statusupdates","insitu\\statusupdates"); }
   public String getPayloadDirectory()           { return serverMain.getProperty("service.insitumonitor.payload","insitu\\payload"); }
   public String getCertificatesDirectory()      { return serverMain.getProperty("service.insitumonitor.certificates","insitu\\certificates"); }

   public void startService() {
	   setStatus(RUNNING);
	   System.out.println(getServiceName() + ": " +"Running");
   }
   public void stopService() {
	   setStatus(STOPPED);
	   System.out.println(getServiceName() + ": " +"Stopping");
   }
   public void pauseService() {
	   setStatus(PAUSED);
	   System.out.println(getServiceName() + ": " +"Paused");
   }


   public int getStatus() {
   	  return runStat;
   }

   public void setStatus(int newStat) {
   	  runStat=  newStat;
   }

   public void setServer(serverMain mainClass) {
   	  this.mainClass=mainClass;
   }


   private synchronized boolean getWaitStatus() {
   	  return status;
   }
 /**
  * Sets the wait flag, success and reason together. processFile calls it with (false, true, "") to
  * reset them before each request.
  */
 private void setStatus(boolean newstatus, boolean success, String failreason) {
   	  this.status=newstatus;
   	  this.success=success;
   	  this.failReason=failreason;
 }

 public serverMain getServer() {
 	return mainClass;
 }

public int getMaxWaitForExtPreProcess()
{

 // The property is in seconds and is converted to milliseconds, so the default "600" gives 600000.
 // A non-numeric value throws NumberFormatException.
 return Integer.valueOf (serverMain.getProperty("tpa.sendcmd.maxtime","600")).intValue()*1000;
 //Want to return milliseconds ...
}


      public void run() {
  	    setStatus(RUNNING);
  	    // A non-numeric interval property throws here, before the loop starts, and ends the
  	    // thread.
  	    int interval = new Integer(this.getInterval()).intValue();
  	    // Starting at interval rather than 0 makes the first running pass scan straight away.
  	    int ProcCount=interval;
  		  // Make sure the directories used exist
  	    (new File(getArchiveDirectory())).mkdirs();
  	    (new File(getCertificatesDirectory())).mkdirs();
  	    (new File(getPayloadDirectory())).mkdirs();
  	    (new File(getTestRequestsDirectory())).mkdirs();
  	    (new File(getTestStatusUpdatesDirectory())).mkdirs();


        try {

  			  if (new File(getTestRequestsDirectory()).exists())          (new File(getTestRequestsDirectory())).mkdirs();
  			  if (new File(getArchiveDirectory()).exists())               (new File(getArchiveDirectory())).mkdirs();
  			  if (new File(getTestRequestsDirectory()).exists())	      (new File(getTestRequestsDirectory())).mkdirs();
          if (new File(getTestStatusUpdatesDirectory()).exists())     (new File(getTestStatusUpdatesDirectory())).mkdirs();
          if (new File(getPayloadDirectory()).exists())            (new File(getPayloadDirectory())).mkdirs();
          if (new File(getCertificatesDirectory()).exists())      (new File(getCertificatesDirectory())).mkdirs();

  		    // Pausing keeps the loop alive without scanning or counting, and only STOPPED ends it.
  		    while (getStatus() != STOPPED)
  		      {
  		    	 if (getStatus() == RUNNING) {
                    // With interval 20, a scan is followed by 20 passes that each add one to
                    // ProcCount, so the next scan comes on the 21st pass, roughly 42 seconds
                    // later.
                    if (ProcCount >= interval)
  				     {
  				        String[] files;
  				        int counter;
  				        ProcCount = 0;
  				        // Check the test requests folder for new request files
                String thisFile = null;
  				        File F = new File((new File(getTestRequestsDirectory())).getAbsolutePath());
  				        files = F.list(new xmlAcceptFilter());
  				        for (counter = 0; counter != files.length; ++counter) {
  				           File F1 = new File(getTestRequestsDirectory(),files[counter]);
  				           // The lowercase comparison accepts names such as "A.XML", and
  				           // directories that happen to match the filter are skipped.
  				           if (F1.isFile() && F1.getAbsolutePath().toLowerCase().endsWith(".xml")) {
  				           thisFile = F1.getAbsolutePath();
  				           // A file whose lock cannot be taken is skipped, and the loop tries the
  				           // next name.
  				           if (fileLocking.lockFile(thisFile)) {

                         try {

  					            Debugger.trace(getClass().getName() + " Calling Process file for " + F1.getName());
  					            // processFile catches its own failures and reports them as _N
  					            // status files, so exceptions reaching the catch below come mostly
  					            // from archiving.
  					            processFile(getTestRequestsDirectory(),F1.getName());
  							  // Archive the processed request, or delete it when no archive directory is set

  							  String ArchiveDirectory = getArchiveDirectory();
  							  Debugger.trace(getClass().getName() + " Archiving file: " + F1.getName());
  							  // An empty archive setting means the processed request is deleted
  							  // instead of kept.
  							  if (!ArchiveDirectory.equals(""))
                   {
  								   String archName = F1.getName();
  								   String baseName = F1.getName();
  								   File newFile = null;
  								   int newExt = 1;
  								   // Finds a free archive name. If "req.xml" is taken it tries
  								   // "req.xml.1", then "req.xml.2", and so on.
  								   while (true) {
  								      newFile = new File(ArchiveDirectory,archName);
  								      if (newFile.exists()) {
  									      archName = baseName + "." + newExt++;
  								      } else {
  									      break;
  								      }
                                   }
  								   F1.renameTo(newFile);
  								   Debugger.trace(getClass().getName() + " Archiving complete for file: " + F1.getName());
  								   // Leaves the file loop after archiving, and the finally block
  								   // still releases the lock first.
  								   break;
  							   } else {
           							   F1.delete();
                                    }
  				              } catch (Exception E) { Debugger.trace("Error Processing File"); Debugger.logError(E);/*on error move on to the next file*/ continue; }
                            finally {
                               // Runs on every exit from the try, including break and continue, so
                               // a lock is never kept past this file.
                               fileLocking.unlockFile(thisFile);
                           }
                           // Only one request is handled per pass
                           break;
                        }
  				      }
  				    }
  				  } else {
  						   ProcCount++;
  					   }
  		               // Sleep for 1 Second
  						 Thread.sleep(1000);
  		                  // Sleep for 1 Second
  					 Thread.sleep(1000);
  		              }
  		       }
  	   System.out.println(getServiceName() + ": " +"Stopped");

  	   // CLOSED marks the thread as finished. An interrupt during a sleep jumps to the catch and
  	   // skips both the message and this state change.
  	   setStatus(CLOSED);
        } catch (InterruptedException	e) {}
  }


  /**
   * Builds the database setup for one request file. On success it writes a positive status file
   * named after the request's AckResponseID, and on any exception it writes a negative one holding
   * the exception message.
   */
  private void processFile(String FolderName, String BaseFile) {
    File fl = new File(FolderName,BaseFile);
    this.setStatus(false,true,"");
    success = true;
    String killname = BaseFile;
    // Cutting three characters keeps the dot, so "t1.xml" becomes "t1." and then "t1.kill". run
    // only passes names ending in ".xml", so the name is at least four characters long.
    killname = killname.substring(0, killname.length() - 3);
    killname = killname + "kill";
    killFile = new File(FolderName, killname);
    InSituRequest req = null;
    try {

      // If parsing fails, req stays null and the catch writes no status file, because no response
      // ID is known.
      req = new InSituRequest(fl);
      Debugger.trace("Adding details for control nummber " + req.Transmission.ControlNumber);
      // Uses the same lock as handleMessage, which looks up requests and lastICNum from the
      // command side.
      synchronized (Transactions) {
        lastICNum = req.Transmission.ControlNumber;
        Transactions.put (req.Transmission.ControlNumber, req);
      }
      // now work out who is sending and receiving
      boolean isReceiving = false;
      String SenderID     = req.Transmission.SenderID;
      String SenderQual   = req.Transmission.SenderQual;
      String RecipID      = req.Transmission.ReceiverID;
      String RecipQual    = req.Transmission.ReceiverQual;

      // Work out  if we're receiving or sending
      TradingpartnerprofileHome hme = new TradingpartnerprofileHome();
      Tradingpartnerprofile prof = null;

      try{
        // Locality 0 is the value setupRemote stores, so an originator profile marked remote means
        // this server is the recipient. The lookup uses the profile as it already exists, before
        // setupLocal and setupRemote below update it.
        prof = (Tradingpartnerprofile) hme.findByPrimaryKey (req.Transmission.OriginatorID);
        isReceiving = (prof.getTplocality().intValue() == 0);
      }
      catch(SQLException E){
        // Turns a failed lookup into a readable message, which the catch below writes into the _N
        // status file.
        throw new Exception("Unable to locate trading partner specified in instruction. Check system is setup properly");
      }

      String Local , Remote;
      String SenderProfile, RecipProfile;

        // In both branches SenderProfile ends up as OriginatorID and RecipProfile as RecipientID.
        // Only Local and Remote swap.
        if (isReceiving) {
            Local = req.Transmission.RecipientID;
            Remote = req.Transmission.OriginatorID;
            SenderProfile = Remote;
            RecipProfile = Local;
        } else {
            Remote = req.Transmission.RecipientID;
            Local  = req.Transmission.OriginatorID;
            SenderProfile = Local;
            RecipProfile = Remote;
        }


        // The participant whose ID equals the local ID becomes the local profile. If neither
        // matches, Participant2 is treated as local.
        if (Local.equals(req.Participant1.ID))	{
          setupLocal(req.Participant1);
          setupRemote(req.Participant2);
        }
        else
        {
          setupLocal(req.Participant2);
          setupRemote(req.Participant1);
        }

         // Profiles must exist first, because setupQuals links each qualifier row to a profile by
         // ID. setupTPA then works from the same qualifier pairs.
         setupQuals(SenderProfile, RecipProfile, SenderID, SenderQual, RecipID, RecipQual);
         setupTPA(req.Transmission, req.Instructions, isReceiving);



        // Now get things ready for the return file
        killname = BaseFile;
        killname = killname.substring(0, killname.length() - 3);
        killname = killname + "kill";
        killFile = new File(FolderName, killname);

        if (!isReceiving && req.Transmission.MDNDeliveryOption != null) {
          // This is a server-wide property, so the MDN URL stays in effect after this request.
          serverMain.setProperty("system.asyncmdnurl", req.Transmission.MDNDeliveryOption);
        }

        if (!isReceiving)
        {
          String pickupDirectory = serverMain.getProperty("service.transmit.pickup");
          // When sending, the payload is moved from the payload directory into the directory named
          // by service.transmit.pickup. resolveInside throws if the name would leave either
          // directory.
          File currentFile = resolveInside(getPayloadDirectory(), req.Transmission.PayloadFilename);
          File newFile = resolveInside(pickupDirectory, req.Transmission.PayloadFilename);
          currentFile.renameTo(newFile);
        }


        // Reached only when every setup step succeeded.
        WriteStatusReport(req.Instructions.AckResponseID, true, "OK");
    } catch (Exception ex) {
      Debugger.logError(ex);
      // No failure report is written when the request was never parsed, has no instructions, or
      // has an empty AckResponseID.
      if (req == null || req.Instructions == null || "".equals(req.Instructions.AckResponseID)) {
        return;
      }
      FileOutputStream os = null;
      try {
        // Writes the failure report the same way WriteStatusReport does with Success false: to a
        // .tmp file first, then renamed to "_N.sts". It uses the exception message, or toString
        // when there is none.
        os = new FileOutputStream(resolveInside(getTestStatusUpdatesDirectory(), req.Instructions.AckResponseID + "_N.sts.tmp"));
        try {
          os.write((ex.getMessage() != null ? ex.getMessage() : ex.toString()).getBytes());
        } finally {
          os.close();
        }
        (resolveInside(getTestStatusUpdatesDirectory(), req.Instructions.AckResponseID + "_N.sts.tmp")).renameTo(resolveInside(getTestStatusUpdatesDirectory(),req.Instructions.AckResponseID + "_N.sts"));
      }
      catch (IOException ioe) {
        Debugger.logError(ioe);
      }
    }
  }

  /**
   * Writes ResponseID + "_P.sts" for success or "_N.sts" for failure into the status-updates
   * directory. The file is first written as .tmp and renamed, so the final name appears only once
   * the content is complete. It is synchronized because both the polling thread and handleMessage
   * call it. Any error, including a name rejected by resolveInside, is logged and not reported to
   * the caller.
   */
  synchronized void WriteStatusReport(String ResponseID, boolean Success, String Reason)
  {
    try{
      Debugger.trace("Writing Status Report: " + ResponseID);
        FileOutputStream os;
        if (Success)
        {
          os = new FileOutputStream (resolveInside(getTestStatusUpdatesDirectory(), ResponseID + "_P.sts.tmp"));
        }
        else
        {
          os = new FileOutputStream (resolveInside(getTestStatusUpdatesDirectory(), ResponseID + "_N.sts.tmp"));
        }
        try {
          // An empty reason is written as "OK". A null reason throws, and the catch below logs it.
          if (Reason.equals("")) Reason = "OK";
          os.write(Reason.getBytes());
        } finally {
          os.close();
        }
        if (Success)
        {
          (resolveInside(getTestStatusUpdatesDirectory(), ResponseID + "_P.sts.tmp")).renameTo(resolveInside(getTestStatusUpdatesDirectory(),ResponseID + "_P.sts"));
        }
        else
        {
          (resolveInside(getTestStatusUpdatesDirectory(), ResponseID + "_N.sts.tmp")).renameTo(resolveInside(getTestStatusUpdatesDirectory(),ResponseID + "_N.sts"));
        }
    }catch(Exception E){Debugger.logError(E);}
  }


  /**
   * Finds the agreement for the qualifier pairs and raises its revision, or builds a new one at
   * revision 1. It then sets security codes from the transmission, imports one certificate, stores
   * the agreement through home.create, and writes HTTP transport settings for it.
   */
  void setupTPA (InSituTransmission trans, InSituInstructions instruct, boolean isReceiving) throws SQLException, MalformedURLException
  {
    // The TPA details
    TradingpartneragreementHome home = new TradingpartneragreementHome();
    Tradingpartneragreement agree ;
    Collection coll;

    try {
          if (isReceiving)
          {
            // Both branches put the local qualifier and ID first, and the receiver is the local
            // side when receiving.
            coll = home.findByBothQualID(trans.ReceiverQual,trans.ReceiverID,trans.SenderQual,trans.SenderID);
            Iterator it = coll.iterator();
            // An empty result makes next() throw NoSuchElementException, which lands in the catch
            // and creates a fresh agreement.
            agree = EJBControl.narrowTPA(it.next());
          }
          else
          {
            coll = home.findByBothQualID(trans.SenderQual,trans.SenderID,trans.ReceiverQual,trans.ReceiverID);
            Iterator it = coll.iterator();
            agree = EJBControl.narrowTPA(it.next());
          }
          // Rev The agreement
          agree.setTparevno(new Integer (agree.getTparevno().intValue() + 1));
    } catch (Exception E)
    {
      // Any lookup failure ends here. Local and remote fields are filled from the transmission,
      // with the local side being the sender when sending and the receiver when receiving.
      agree = new Tradingpartneragreement(home);
      agree.setTpaid (serverMain.getNextInternalNumber("TPAId"));
      agree.setTparevno(new Integer(1));

      if (!isReceiving)
      {
          agree.setTpalocediid (trans.SenderID);
          agree.setTpalocediqual (trans.SenderQual);
          agree.setTparemediid (trans.ReceiverID);
          agree.setTparemediqual (trans.ReceiverQual);
          agree.setTpalocname(trans.OriginatorID);
          agree.setTparemname(trans.RecipientID);
      } else
      {
          agree.setTparemediid(trans.SenderID);
          agree.setTparemediqual(trans.SenderQual);
          agree.setTpalocediid(trans.ReceiverID);
          agree.setTpalocediqual(trans.ReceiverQual);
          agree.setTparemname(trans.OriginatorID);
          agree.setTpalocname(trans.RecipientID);
      }

    } //catch

    // Inbound data and action type
    agree.setTpaibrdatatype(new Integer (trans.PayloadCompression ? 2 : 1));
    agree.setTpaibractiontype(new Integer(trans.MDNSync ? 1 : 0));

    // Code 0 is kept when the payload is not encrypted or the algorithm name matches none below. A
    // null algorithm on an encrypted payload throws, and processFile reports it.
    Integer encMeth = new Integer(0);
    if (trans.PayloadEncrypted)
    {
      if (trans.SymmetricAlgorithm.equals("DES")) encMeth = new Integer(1);
      else if (trans.SymmetricAlgorithm.equals("3DES")) encMeth = new Integer(8);
      else if (trans.SymmetricAlgorithm.equals("RC2-40")) encMeth = new Integer(4);
      else if (trans.SymmetricAlgorithm.equals("RC2-64")) encMeth =  new Integer(5);
      else if (trans.SymmetricAlgorithm.equals("RC2-128")) encMeth = new Integer(5);
    }
    agree.setTpaobrencryptmeth(encMeth);
    agree.setTpaobrstatus(new Integer (0));
    agree.setTpaibrstatus(new Integer (0));

    // NRR method 4 is used for a signed MDN and 2 otherwise.
    if (trans.MDNSigned) agree.setTpaobrnrrmeth(new Integer(4));
    else agree.setTpaobrnrrmeth (new Integer(2));

    Integer signature = new Integer(0);

    // Digest code 3 is set for "SHA-1", 6 for "SHA" and 2 for "MD5", and 0 stays for any other
    // name. A null name on a signed payload throws.
    if (trans.PayloadSigned) {
      if (trans.SigAlgorithm.equals("SHA-1")) {
          signature = new Integer(3);
        } else if (trans.SigAlgorithm.equals("SHA")) {
          signature =  new Integer(6);
        }
        if (trans.SigAlgorithm.equals("MD5")) {
          signature = new Integer(2);
        }
       }
    agree.setTpaobrdigmeth(signature);



    X509Certificate certificate;

    try {
      // When sending, the encryption certificate is imported. The receiving case below imports the
      // signature certificate instead, and both store the alias as the remote key and remote
      // signing key.
      if (!isReceiving && trans.EncryptCertFilename != null) {
        certificate = new X509Certificate();
        FileInputStream is = null;
        String Alias = "";
        try {
          if (trans.EncryptCertFilename != null) {
            is = new FileInputStream(resolveInside(this.getCertificatesDirectory(), trans.EncryptCertFilename));
            // The certificate is decoded before the file is moved to the archive directory.
            certificate.decode(is);
            is.close();

            // Archive it
            (resolveInside(this.getCertificatesDirectory(), trans.EncryptCertFilename)).renameTo(
              resolveInside(this.getArchiveDirectory(), trans.EncryptCertFilename));

            IssuerAndSerialNumber num = new IssuerAndSerialNumber(certificate);
            try {
              // Try to get the  matching Alias
              Alias = mainClass.getAliasFromIssuerAndSerial(num);
              Debugger.trace("InSitu Integration - Certificate Alias retrieved: " + Alias);
            }
            catch(Exception E) {Debugger.logError(E);}

            if (Alias == null || Alias.equals("")) {

              // A certificate not yet known is added under a fixed label, and its new alias is
              // used.
              Alias = mainClass.addCertificate(certificate, "InSitu Automated Test");
              Debugger.trace("InSitu Integration - Certificate Alias Added: " + Alias);
            }

          }
        }
        catch(Exception ex) {Debugger.logError(ex);}
        finally {
          if (is != null) try { is.close(); } catch (IOException e) {}
        }
        // Without an alias the agreement keeps its earlier key IDs. Any failure in this block is
        // logged or swallowed and does not stop the setup.
        if (Alias != null && !Alias.equals("")) {
          agree.setTparemkeyid(Alias);
          agree.setTparemkeyidsign(Alias);
        }
      }
    }catch(Exception E){}

    try {
      if (isReceiving && trans.SigCertFilename != null) {
        certificate = new X509Certificate();
        FileInputStream is = null;
        String Alias = "";
        try {
          if (trans.SigCertFilename != null) {
            is = new FileInputStream(resolveInside(this.getCertificatesDirectory(), trans.SigCertFilename));
            certificate.decode(is);
            is.close();

            // Archive it
            (resolveInside(this.getCertificatesDirectory(), trans.SigCertFilename)).renameTo(
              resolveInside(this.getArchiveDirectory(), trans.SigCertFilename));

            IssuerAndSerialNumber num = new IssuerAndSerialNumber(certificate);
            try {
              // Try to get the  matching Alias
              Alias = mainClass.getAliasFromIssuerAndSerial(num);
              Debugger.trace("InSitu Integration - Certificate Alias retrieved: " + Alias);
            }
            catch(Exception E) {Debugger.logError(E);}

            if (Alias == null || Alias.equals("")) {

              Alias = mainClass.addCertificate(certificate, "InSitu Automated Test");
              Debugger.trace("InSitu Integration - Certificate Alias Added: " + Alias);
            }

          }
        }
        catch(Exception ex) {Debugger.logError(ex);}
        finally {
          if (is != null) try { is.close(); } catch (IOException e) {}
        }
        if (Alias != null && !Alias.equals("")) {
          agree.setTparemkeyid(Alias);
          agree.setTparemkeyidsign(Alias);
        }
      }
    }catch(Exception E){}


      // Stores every agreement field. Fields not set above keep the values of the found agreement,
      // or the bean's initial values for a new one.
      home.create(
        agree.getTpaid(),
        agree.getTparevno(),
        agree.getTparemname(),
        agree.getTpalocname(),
         agree.getTparemkeyid(),
        agree.getTparemediqual(),
         agree.getTparemediid(),
        agree.getTpalockeyid(),
         agree.getTpalocediqual(),
         agree.getTpalocediid(),
         agree.getTpaibrstatus(),
         agree.getTpaibrdatatype(),
         agree.getTpaibrnrometh(),
         agree.getTpaibrnrrmeth(),
         agree.getTpaibrnrrremqual(),
         agree.getTpaibrnrrremid(),
         agree.getTpaibrnrrlocqual(),
         agree.getTpaibrnrrlocid(),
         agree.getTpaibrencryptmeth(),
         agree.getTpaibrpath(),
         agree.getTpaibrisfile(),
         agree.getTpaibractiontype(),
         agree.getTpaibrcmd(),
         agree.getTpaibrxporttype(),
         agree.getTpaibrdigmeth(),
         agree.getTpaobrstatus(),
         agree.getTpaobrdatatype(),
         agree.getTpaobrnrometh(),
         agree.getTpaobrnroremqual(),
         agree.getTpaobrnroremid(),
         agree.getTpaobrnrolocqual(),
         agree.getTpaobrnrolocid(),
         agree.getTpaobrnrrmeth(),
         agree.getTpaobrencryptmeth(),
         agree.getTpaobrxporttype(),
         agree.getTpaobrdigmeth(),
         agree.getTpaobrsecenvtype(),
         agree.getTpadeleted(),
         agree.getTpapostreceiptcmd(),
         agree.getTpapostsendcmd(),
         agree.getTparemkeyidsign(),
         agree.getTpalockeyidencrypt());

      // Now the transmission stuff

      httpTransport transport = new httpTransport();

      // AS2From is always the local side: the sender's AS2 name when sending, and the receiver's
      // when receiving.
      if (!isReceiving)
      {
          transport.setAS2From(trans.AS2From);
          transport.setAS2To(trans.AS2To);
      } else
      {
          transport.setAS2From(trans.AS2To);
          transport.setAS2To (trans.AS2From);
      }

      URL url = new URL(trans.TransportURL);
      transport.setHostName (url.getHost());
      String theScript = url.getPath();
      if (url.getQuery() != null && !url.getQuery().equals("")) theScript = theScript + "?" + url.getQuery();
      transport.setScript (theScript);


        int portNum = url.getPort();
        // With no port in the URL, the default comes from TransportSSL and not from the URL
        // scheme, giving 443 with SSL and 80 without.
        if (portNum == -1)
        {
          if (trans.TransportSSL) portNum = 443; else portNum = 80;
        }


          // If setting the port fails, the SSL-based default port is used instead.
          try {
          transport.setPortNumber(new Integer(portNum));
          } catch (Exception e) {
            if (trans.TransportSSL) {
                transport.setPortNumber(new Integer(443));
            } else {
              transport.setPortNumber(new Integer(80));
            }

          }


         transport.setRetryCount (new Integer(10));
        // The SSL flag also picks the package value (99 or 0) and the protocol prefix.
        if (trans.TransportSSL)
        {
           transport.setPackageVal(new Integer(99));
           transport.setProtocolName ("https://");
       } else
       {
         transport.setPackageVal(new Integer(0));
         transport.setProtocolName ("http://");
      }

      TransporttypesHome tpth = new TransporttypesHome();
      Integer transid = new Integer (3);
      Integer objectID = new Integer(0);
      Transporttypes typ = new Transporttypes(tpth, transid);
      tpth.close();
      ObjecttypesHome oth = new ObjecttypesHome();
      Objecttypes obj = new Objecttypes(oth, objectID);
      oth.close();
      // Transport settings are written twice for the same agreement and transport type 3: once
      // with object type 0 and once with object type 1.
      transport.writeToData(agree, typ, obj, new Integer (1));

      obj = new Objecttypes(oth, new Integer(1));
      transport.writeToData(agree, typ, obj, new Integer(1));

  } // SetupTPA


  /**
   * Makes sure a qualifier/ID row exists for both sender and recipient, each linked to its profile
   * by ID. Any lookup failure counts as absent and leads to a create, and a failed create throws
   * SQLException. Existing rows are left unchanged.
   */
  void setupQuals(String SenderProfile, String RecipProfile, String SenderID, String SenderQual, String RecipID, String RecipQual)
      throws SQLException
  {
    TpqualidsHome home = new TpqualidsHome();
    try {
      TpqualidsPK pk = new TpqualidsPK (SenderQual, SenderID);
      home.findByPrimaryKey(pk);
    } catch (Exception E)
    {
      home.create(SenderQual, SenderID,new Tradingpartnerprofile(new TradingpartnerprofileHome(),SenderProfile));
    }

    try {
      TpqualidsPK pk = new TpqualidsPK (RecipQual, RecipID);
      home.findByPrimaryKey(pk);
    } catch (Exception E)
    {
       home.create(RecipQual, RecipID,new Tradingpartnerprofile(new TradingpartnerprofileHome(),RecipProfile));
    }

  } // setupqual

  /**
   * Finds or creates the profile by participant ID, then sets its name, locality 1 and type 1 and
   * saves it. processFile treats locality 0 as remote.
   */
  void setupLocal(InSituParticipant part) throws SQLException
  {
      TradingpartnerprofileHome  home = new TradingpartnerprofileHome();
      Tradingpartnerprofile prof = null;
      try {
        prof = (Tradingpartnerprofile) home.findByPrimaryKey (part.ID);
      } catch (Exception E)
      {
         prof = home.create(part.ID);
      }
      prof.setTpcompname(part.Name);
      prof.setTplocality(new Integer(1));
      prof.setTptype(new Integer(1));
      prof.update();
  } //setuplocal


  /**
   * Same as setupLocal except it stores locality 0, the value processFile reads as remote.
   */
  void setupRemote(InSituParticipant part) throws SQLException
  {
      TradingpartnerprofileHome  home = new TradingpartnerprofileHome();
      Tradingpartnerprofile prof = null;
      try {
      prof = (Tradingpartnerprofile) home.findByPrimaryKey (part.ID);
      } catch (Exception E) { prof = home.create(part.ID);}
      prof.setTpcompname(part.Name);
      prof.setTplocality(new Integer(0));
      prof.setTptype(new Integer(1));
      prof.update();
  } //seturemote

   /**
    * Details[0] holds a file name and Details[1] a control number. An empty or null number falls
    * back to the last transaction. An unknown number gets back a reply with status 0 and no
    * details, and an unhandled message type gets null.
    */
   public controlMessage handleMessage(controlMessage msg) {

    controlMessage retMsg = new controlMessage();
    retMsg.status=0;
    retMsg.Details = new Vector(10,2);
    InSituRequest req = null;
    String ICNum = "";
    String Filename = (String) msg.Details.get(0);    // common to all commands
    ICNum = (String) msg.Details.get(1);
    synchronized (Transactions) {
    if (ICNum == null || ICNum.equals("")) ICNum = lastICNum;           // fall back to the most recent transaction

    // The chosen number becomes the fallback for later messages, even if no transaction matches
    // it.
    lastICNum = ICNum;

    if (!Transactions.containsKey (ICNum)) {
      Debugger.trace("Error - no Transaction for IC Num " + ICNum);
      return retMsg;
    } else req = (InSituRequest) Transactions.get(ICNum);
    }

    switch (msg.messagetype)
    {
      case controlMessage.MSGINSITUCOMPLETE:
        Debugger.trace("Received InSitu complete message, completing Transaction");
        String ackName = req.Instructions.EvaluateTestResponseID;
        Debugger.trace("Writing Final Acknowledgement file:  " + ackName);
        // Success comes from Details[0] through Boolean.valueOf, so only "true" in any letter case
        // gives a _P file and anything else gives _N. The reason comes from Details[2].
        WriteStatusReport(ackName, Boolean.valueOf((String) msg.Details.get(0)).booleanValue(), (String) msg.Details.get(2));


        return retMsg;
      case controlMessage.MSGINSITUMDNRECEIVED:
        // Each event report is written only when the instructions named a data type for that
        // event, and it is always positive.
        if (req.Instructions.ReceiveMDNDataType != null)
        {
          WriteStatusReport(req.Instructions.ReceiveMDNReportResponseID,true,"OK");
          Debugger.trace("Sending MDN Received Acknowledgement");
        }
        return retMsg;
      case controlMessage.MSGINSITUMDNSENT:
        if (req.Instructions.SendMDNDataType  !=  null)
        {
          WriteStatusReport(req.Instructions.SendMDNReportResponseID,true,"OK");
          Debugger.trace("Sending MDN Sent Acknowledgement");
        }
        return retMsg;

      case controlMessage.MSGINSITUPAYLOADRECEIVED:
        if (req.Instructions.ReceivePayloadDataType != null)
        {
          WriteStatusReport(req.Instructions.ReceivePayloadReportResponseID,true,"OK");
          Debugger.trace("Sending Payload Received Acknowledgement");
        }
        return retMsg;
      case controlMessage.MSGINSITUPAYLOADSENT:
        if (req.Instructions.SendPayloadDataType != null)
        {
          WriteStatusReport(req.Instructions.SendPayloadReportResponseID,true,"OK");
          Debugger.trace("Sending Payload Sent Acknowledgement");
        }
        return retMsg;
      case controlMessage.MSGINSITUUPLOADMDN:
        Debugger.trace("Uploading MDN");

        // Files are uploaded only when the requirement is exactly "Always". Any other value, or
        // null, skips the copy.
        if (req.Instructions.ReceiveMDNUploadRequirement != null && req.Instructions.ReceiveMDNUploadRequirement.equals("Always"))
        {
          copyToStatusUpdates(new File(Filename), req.Instructions.ReceiveMDNUploadResponseID);
        }
        return retMsg;
      case controlMessage.MSGINSITUUPLOADENCPAYLOAD:
        Debugger.trace("Uploading Encrypted Payload");

        if (req.Instructions.ReceivePayloadUploadTransportRequirement != null && req.Instructions.ReceivePayloadUploadTransportRequirement.equals("Always"))
        {
          copyToStatusUpdates(new File(Filename), req.Instructions.ReceivePayloadUploadTransportResponseID);
        }
        return retMsg;
      case controlMessage.MSGINSITUUPLOADDECPAYLOAD:
        Debugger.trace("Uploading Decrypted Payload");

        if (req.Instructions.ReceivePayloadUploadPayloadRequirement != null && req.Instructions.ReceivePayloadUploadPayloadRequirement.equals("Always"))
        {
          copyToStatusUpdates(new File(Filename), req.Instructions.ReceivePayloadUploadPayloadResponseID);
        }
        return retMsg;

      // Returning null rather than retMsg tells the caller that this message type was not handled
      // here.
      default: return null;
     }
  } // handle message


  /**
   * Copies to fileTo + ".tmp" and renames the result to fileTo + ".uld". So response ID "R1" ends
   * as "R1.uld", never as the bare name. Errors are logged and not passed on.
   */
  private void CopyFile(File fileFrom, File fileTo)
  {
    Debugger.trace("Copying " + fileFrom.getAbsolutePath() + " To " + fileTo.getAbsolutePath());
    File tmpFile  = new File(fileTo.getAbsolutePath() + ".tmp");
    try {
    FileInputStream fis = new FileInputStream (fileFrom);
    FileOutputStream fos = null;

    try {
      fos = new FileOutputStream (tmpFile);
      StreamCopier copier = new StreamCopier(fis, fos);
      copier.copyStream();
    } finally {
      // The input stream is closed even when the output file cannot be created.
      fis.close();
      if (fos != null) fos.close();
    }
    tmpFile.renameTo(new File(fileTo.getAbsolutePath() + ".uld"));
    } catch (Exception E) {Debugger.logError(E);}
  } // CopyFile

  private void copyToStatusUpdates(File fileFrom, String name)
  {
    try {
      // A response ID that would leave the status-updates directory makes resolveInside throw, and
      // nothing is copied.
      CopyFile(fileFrom, resolveInside(getTestStatusUpdatesDirectory(), name));
    } catch (IOException E) {Debugger.logError(E);}
  }

  /**
   * Returns dir/name only if its canonical path lies under the directory's canonical path. For
   * example, "../x.sts" resolves outside and throws IOException.
   */
  private static File resolveInside(String dir, String name) throws IOException
  {
    File file = new File(dir, name);
    String base = new File(dir, ".").getCanonicalPath();
    // The trailing separator stops a sibling such as "insitu/archive2" from passing as inside
    // "insitu/archive".
    if (!base.endsWith(File.separator)) base = base + File.separator;
    if (!file.getCanonicalPath().startsWith(base)) {
      throw new IOException("File name outside of directory: " + name);
    }
    return file;
  }

} // class
