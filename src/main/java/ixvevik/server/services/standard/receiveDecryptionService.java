/*
 * Polls the incoming directory, processes one locked file per pass and writes each message's
 * unwrapped payload into the repository directory. run() takes the first lockable file of the
 * age-sorted listing; processFile() parses it as MIME, collects message/partial fragments in the
 * static partialItems list until they can be joined, records receipt options and passes the body
 * to dump(), which recursively strips encryption, signature and compression layers while computing
 * MD5 and SHA-1 digests. dump() leaves its findings in instance fields that processFile stores as
 * Mdninfo rows under the tracking ID. On failure, ProcessReceipts() reads those rows back and
 * writes a receipt into an outbox.
 */
package ixvevik.server.services.standard;

import com.gallaria.ixvevik.data.beans.Mdninfo;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.beans.Transportdetails;
import com.gallaria.ixvevik.data.homes.MdninfoHome;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.data.homes.TransportdetailsHome;
import com.gallaria.ixvevik.data.primaryKeys.MdninfoPK;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import com.gallaria.util.file.Directory;
import com.gallaria.util.file.FileExt;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1Type;
import iaik.asn1.DerCoder;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Attribute;
import iaik.pkcs.pkcs7.IssuerAndSerialNumber;
import iaik.pkcs.pkcs7.SignerInfo;
import iaik.utils.CryptoUtils;
import iaik.utils.LineInputStream;
import iaik.utils.LineOutputStream;
import iaik.x509.X509Certificate;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

import java.util.Base64;

import templar.utils.smime.CompressedContent;
import templar.utils.smime.EncryptedContent;
import templar.utils.smime.PKCS10Content;
import templar.utils.smime.PlainContent;
import templar.utils.smime.SMimeBodyPart;
import templar.utils.smime.SMimeParameters;
import templar.utils.smime.SignedContent;

import ixvevik.server.serverMain;
import ixvevik.server.services.ixvevikService;
import ixvevik.server.support.AuthException;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.DecompressException;
import ixvevik.server.support.DecryptException;
import ixvevik.server.support.MDN;
import ixvevik.server.support.SharedFileInputStream;
import ixvevik.server.support.fileLocking;
import ixvevik.server.support.tracking;

/**
 * run() is the polling loop and handles files one after another; startService, pauseService and
 * stopService only change runStat, which the loop checks between directory entries, so a stop
 * takes effect once the current file is finished. The fields below hold the state of the message
 * in progress.
 */
public class receiveDecryptionService implements Runnable, ixvevikService {
     /**
      * Signer thumbprint, key alias and algorithm labels found by dump(); processFile clears them
      * to empty at the start of each message and writes them to rows 98 and 97 afterwards, so a
      * message with no signed or encrypted layer stores empty strings.
      */
     private String SignerThumbprint;
     private String EncryptionAlias;
     private String EncryptionAlgorithm;
     private String SignerAlgorithm;
     /**
      * Written by the service-control methods and read by the polling loop on the service thread;
      * volatile so each loop check sees the latest value.
      */
     private volatile int runStat;
     /**
      * Tracking ID of the most recent message that got one; run() uses it to move the tracking
      * file reference to the archive path, and the compressed branch of dump() uses it to store
      * the original file name.
      */
     Integer currentTrackingID = null;
     private DecimalFormat TrackFormat = new DecimalFormat("00000000");
     /**
      * Eight spaces until a tracking ID is known, then the ID padded to eight digits by
      * TrackFormat, for example 42 becomes 00000042; it only prefixes trace lines.
      */
     private String trackingStr = "        ";
     private serverMain mainClass;
     /**
      * Static list shared by all instances; each entry is a two-element Vector with the
      * partial-message ID at index 0 and a String array of fragment file paths at index 1, indexed
      * by fragment number minus one. assembleMessage removes an entry once its fragments are
      * joined.
      */
     private static Vector partialItems = new Vector(10, 10);
     /**
      * Null means no digest has been computed yet for the current message; processFile resets both
      * to null before calling dump(), the first encrypted, plain or compressed layer that finds
      * them null fills them, and a signed layer always recomputes them over its content.
      */
     private MessageDigest md5Digest = null;
     private MessageDigest sha1Digest = null;
     /**
      * Original payload file name taken from a signed or compressed layer; processFile stores it
      * in tracking when it is not null.
      */
     private String origFilename = null;

     /**
      * Directory polled by run(); assembleMessage also writes reassembled partial messages here,
      * so a later pass processes them like any other file.
      */
     protected String getMonitorDirectory() {
	  return serverMain.getProperty("service.receive.incoming");
     }

     /**
      * An empty value makes run() delete each processed file instead of archiving it.
      */
     protected String getArchiveDirectory() {
	  return serverMain.getProperty("service.receive.incoming.archive");
     }

     /**
      * processFile writes each unwrapped payload here as a proc*.dat temporary file.
      */
     protected String getOutputDirectory() {
	  return serverMain.getProperty("service.receive.repository");
     }

     public void setServer(serverMain mainClass) {
	  this.mainClass = mainClass;
     }

     public serverMain getServer() {
	  return mainClass;
     }

     public int getStatus() {
	  return runStat;
     }

     public void setStatus(int newStat) {
	  runStat = newStat;
     }


     /**
      * Loops until stopService sets STOPPED; while PAUSED it only sleeps. Each pass rereads the
      * directory, handles at most one file, sleeps 100 ms, and CLOSED is set after the loop ends.
      * An exception escaping the loop, including an interrupted sleep, is logged and ends the
      * thread without setting CLOSED.
      */
     public void run() {
	  String MonitorDirectory = getMonitorDirectory();
	  Directory list = null;
	  // Normalised to end with the separator before it is handed to processFile as the folder
	  // name.
	  if (!MonitorDirectory.endsWith(System.getProperty("file.separator"))) {
	       MonitorDirectory += System.getProperty("file.separator");
	  }

	  int ProcCount = 0;
	  setStatus(RUNNING);
	  try {
	       while (getStatus() != STOPPED) {
		    if (getStatus() == RUNNING) {
			 boolean dontUnlock = false;
			 list = new Directory(MonitorDirectory, Directory.SORT_AGE);
			 if (list != null)
			      if (list.count() > 0) {
				   // The loop also stops as soon as the status leaves RUNNING, so a pause or stop
				   // is honoured between directory entries.
				   for (int counter = 0; counter != list.count() && getStatus() == RUNNING; ++counter) {
					File F1 = list.get(counter);
					if (F1.isFile()) {
					     // Lock marker files and hidden files are never treated as messages.
					     if ((F1.getAbsolutePath().toLowerCase().endsWith(".thrdlock")) || (F1.getAbsolutePath().toLowerCase().endsWith(".lock")) || F1.getName().startsWith("."))
						 continue;

					     // Zero-length files are left in place and looked at again on later
					     // passes.
					     long oldlength = F1.length();
					     if (oldlength == 0)
						 continue;

					     // If the lock cannot be taken, the file is skipped and the next entry is
					     // tried.
					     if (fileLocking.lockFile(F1.getAbsolutePath())) {
						  try {
						       dontUnlock = false;
						       serverMain.InSituUploadFile(controlMessage.MSGINSITUUPLOADENCPAYLOAD, list.get(counter).getAbsolutePath());
						       Debugger.trace("RDSR processing " + F1.getAbsolutePath());
						       // processFile throws partialException for every message/partial
						       // fragment; that bypasses archiving and keeps the fragment locked
						       // until assembleMessage releases it.
						       processFile(MonitorDirectory, list.get(counter).getName());

						       String ArchiveDirectory = getArchiveDirectory();
						       if (!(ArchiveDirectory.equals(""))) {
							    File newFile = null;
							    String archName = list.get(counter).getName();
							    String baseName = list.get(counter).getName();
							    int newExt = 1;
							    // Finds a free name in the archive: if a.msg already exists there,
							    // a.msg.1 is tried, then a.msg.2, and so on until one is unused.
							    while (true) {
								 newFile = new File(ArchiveDirectory, archName);
								 if (!newFile.exists())
								      break;
								 archName = baseName + "." + (newExt++);
							    }

							    // Tracking still refers to the incoming path, so it is moved to
							    // the archive path before the rename.
							    if (currentTrackingID != null)
								 tracking.UpdateTrackingFiles(currentTrackingID, F1.getAbsolutePath(), newFile.getAbsolutePath());

							    // A failed rename is only traced; the finally block still unlocks
							    // the file, so it stays in the incoming directory and is listed
							    // again on a later pass.
							    String retVal = FileExt.renameFile(F1, newFile);
							    if (retVal != null)
								 Debugger.trace("T" + trackingStr + " " + this.getClass().getName() + " Renaming failed: " + retVal);
						       } else {
							    // No archive directory configured: the processed file is deleted,
							    // and the break ends the pass after the finally block has run.
							    F1.delete();
							    break;
						       }
						  }
						  catch (partialException E) {
						       // Fragment of a partial message: the lock is kept so no later pass
						       // picks it up again; assembleMessage unlocks and deletes it when
						       // all fragments have arrived.
						       dontUnlock = true;
						  }
						  catch (Exception E) {
						       Debugger.logError(E);
						  } finally {
						       // File.length() is 0 for a file that no longer exists, so after a
						       // rename or delete this only clears the lock; a file left in place
						       // but emptied is removed here.
						       if (!dontUnlock) {
							    if (F1.length() == 0)
								 F1.delete();
							    fileLocking.unlockFile(F1.getAbsolutePath());
						       }
						  }
						  // Only one locked file is handled per pass; the directory is listed
						  // again after the sleep.
						  break;
					     } //lockFile
					} //isFile
					else
					     continue;
				   } //count/for
			      } //list.count() > 0
		    } //RUNNING
		    // Paused or running, each pass waits, so a paused service does not spin
		    Thread.sleep(100);
	       }
	       System.out.println(getServiceName() + ": Stopped");
	       setStatus(CLOSED);
	       return;
	  }
	  catch (Exception E) {
	       Debugger.logError(E);
	  }
     }

     public String getServiceName() {
	  return "Receive Decryption Service ";
     }

     public void startService() {
	  setStatus(RUNNING);
	  System.out.println(getServiceName() + ": Running");
     }

     public void stopService() {
	  setStatus(STOPPED);
	  System.out.println(getServiceName() + ": Stopping");
     }

     public void pauseService() {
	  setStatus(PAUSED);
	  System.out.println(getServiceName() + ": Paused");
     }


     /**
      * Records how the sender asked for a receipt in the Mdninfo row keyed (TrackingID, 50), which
      * ProcessReceipts reads back. The digest method becomes 2 when
      * Disposition-notification-options is missing, 0 when it mentions sha1, 1 for md5, and stays
      * -1 otherwise; the delivery method is 0 (synchronous, return target baseFile) or 1
      * (asynchronous, return target from Receipt-Delivery-Option or a mailto: address). An
      * existing row is overwritten.
      */
     protected void SetupMDNOptions(MimeMessage msg, Integer TrackingID, String baseFile) throws Exception {
	  // Determine Signature Method
	  int sigMeth = -1;
	  boolean isAS2 = false;
	  String returnURL = "";
	  // A message counts as AS2 when it carries either an AS2-From or a Receipt-Delivery-Option
	  // header.
	  String[] AS2Vers = msg.getHeader("AS2-From");
	  if (AS2Vers != null)
	       isAS2 = true;
	  if (!isAS2) { // Double-checking for AS2 via Receipt-Delivery-Option
	       String[] OtherCheck = msg.getHeader("Receipt-Delivery-Option");
	       if (OtherCheck != null)
		    isAS2 = true;
	  }

	  String[] sigType = msg.getHeader("Disposition-notification-options");
	  if ((sigType == null) || (sigType.length == 0))
	       sigMeth = 2;
	  else
	  {
	       // sha1 is tested first, so a header that names both sha1 and md5 gives 0.
	       if (sigType[0].toLowerCase().indexOf("sha1") != -1)
		    sigMeth = 0;
	       else if (sigType[0].toLowerCase().indexOf("md5") != -1)
		    sigMeth = 1;
	  }

	  int recipOption;
	  if (isAS2) {
	       // Without a delivery option an AS2 receipt is synchronous; ProcessReceipts then uses
	       // the incoming file name stored here to name its .mdnsync file.
	       String[] DelivOption = msg.getHeader("Receipt-Delivery-Option");
	       if ((DelivOption == null) || (DelivOption.length == 0)) {
		    // Synchronous
		    recipOption = 0;
		    returnURL = baseFile;
	       } else {
		    // AS2 ASync
		    recipOption = 1;
		    returnURL = DelivOption[0];
	       }
	  } else {
	       // AS1 ASync
	       recipOption = 1;
	       // This method is only called when Disposition-Notification-To has a non-empty first
	       // value; a null delimiter makes getHeader return just that first value.
	       String retMail = msg.getHeader("Disposition-Notification-To", null);
	       returnURL = "mailto:" + retMail;
	  }

	  MdninfoHome mdh = new MdninfoHome();
	  Mdninfo mdn = null;
	  // Any lookup failure is taken to mean no row exists, and a new row is created.
	  try {
	       mdn = (Mdninfo) mdh.findByPrimaryKey(new MdninfoPK(TrackingID, new Integer(50)));
	  }
	  catch (Exception SQ) {
	       mdn = mdh.create(TrackingID, new Integer(50));
	  }
	  mdn.setMdoutdigestmethod(new Integer(sigMeth));
	  mdn.setMdorigmessageid(returnURL);
	  mdn.setMdoutnrrmethod(new Integer(recipOption));
	  mdn.update();
	  mdn.close();
	  mdh.close();
     }

     /**
      * Writes the unwrapped payload of one incoming file to a new temporary file in the output
      * directory. A message/partial fragment is recorded and partialException is always thrown for
      * it; a receipt is copied unchanged; anything else goes through dump(). Rows under the
      * tracking ID: 90 and 91 hold Base64 MD5 and SHA-1 digests, 99 the message ID, first
      * recipient and first sender, 98 the signer details, 97 the encryption algorithm. Other
      * failures are tracked as STS004, a receipt is attempted, and nothing is rethrown, so run()
      * archives the file.
      */
     protected void processFile(String Foldername, String baseFile) throws Exception, partialException {
	  String AS2From = "";
	  String AS2To = "";
	  Integer TrackingID = null;
	  String fileName = new File(Foldername, baseFile).getAbsolutePath();
	  // Per-message fields are cleared here because the same instance handles every file in turn.
	  SignerThumbprint = "";
	  EncryptionAlias = "";
	  EncryptionAlgorithm = "";
	  SignerAlgorithm = "";
	  /**
	   * Process the Message - Read it in
	   **/
	  FileOutputStream ufo = null;
	  BufferedOutputStream fo = null;
	  File tempFile = null;
	  trackingStr = "        ";
	  TrackingID = null;

	  try {
	       // closeAll() in the finally block releases this stream on every path.
	       SharedFileInputStream is = new SharedFileInputStream(fileName);
	       try {
		    try {
			 Debugger.trace("T" + trackingStr + " RDSP getting MIME Message");
			 // A null Session is passed; the message is only parsed here, never sent.
			 MimeMessage msg = new MimeMessage(null, is);


			 // Change Content Disposition from inline to attachment
			 String[] contDisps = msg.getHeader("Content-Disposition");
			 String ContDisp = "";
			 if (contDisps != null)
			      ContDisp = contDisps[0];
			 // Only the first occurrence is replaced, for example "inline; filename=a.edi" becomes
			 // "attachment; filename=a.edi"; the header is changed in memory only.
			 int ContDispPos = ContDisp.indexOf("inline");
			 if (ContDispPos != -1) {
			      ContDisp = ContDisp.substring(0, ContDispPos) + "attachment" + ContDisp.substring(ContDispPos + 6);
			      msg.setHeader("Content-Disposition", ContDisp);
			 }

			 Debugger.trace("T" + trackingStr + " MIME Message complete");
			 String contentType = msg.getContentType();
			 // Fragments are collected per ID until every numbered slot holds a file path; nothing
			 // inside a fragment is decoded here.
			 if (contentType.toLowerCase().indexOf("message/partial") != -1) {
			      // Process Partial
			      String ID = getIdFromContentType(contentType);
			      int thisPart = getThisPartFromContentType(contentType);
			      int totalParts = getTotalPartsFromContentType(contentType);
			      // Without total=, room for 1000 fragments is reserved; a later fragment that
			      // carries total= shrinks the array.
			      if (totalParts == -1)
				   totalParts = 1000;
			      Vector currentMessage = findCurrentMessage(ID);
			      String parts[] = (String[]) null;
			      if (currentMessage == null) {
				   // Anticipate maximum number of parts - will shorten it afterwards if known
				   currentMessage = new Vector(2);
				   currentMessage.add(ID);
				   parts = new String[totalParts];
				   for (int counter = 0; counter != totalParts; ++counter)
					parts[counter] = null;
				   currentMessage.add(parts);
				   // The list is static, so entries are added under a lock; findCurrentMessage and
				   // assembleMessage take the same instance lock.
				   synchronized(this) {
					partialItems.add(currentMessage);
				   }
			      } else
				   parts = (String[]) currentMessage.get(1);

			      // Example: the first fragment had no total and created 1000 slots; fragment 3
			      // arrives with total=3, so slots 0 to 2 are copied into a new three-element
			      // array that replaces the old one.
			      if (totalParts != 1000) {
				   if (parts.length != totalParts) {
					// Truncate array
					String[] newParts = new String[totalParts];
					System.arraycopy(parts, 0, newParts, 0, totalParts);
					currentMessage.set(1, newParts);
					parts = (String[]) null;
				   }
			      }

			      // Re-read after a possible truncation so the completeness scan below covers only
			      // real slots.
			      totalParts = ((String[]) (currentMessage.get(1))).length;

			      ((String[])(currentMessage.get(1)))[thisPart - 1] = fileName;
			      boolean complete = true;
			      int counter = 0;
			      while (counter != totalParts) {
				   if (((String[])(currentMessage.get(1)))[counter] == null) {
					complete = false;
					break;
				   }
				   ++counter;
			      }

			      // assembleMessage deletes each fragment file and writes the joined message into
			      // the monitor directory, where a later pass processes it as a normal message.
			      if (complete) {
				   assembleMessage(currentMessage);
				   is.closeAll();
				   new File(fileName).delete();
				   throw new partialException(fileName);
			      }
			      // The set is incomplete: this fragment stays locked and in place until the rest
			      // arrive.
			      throw new partialException(fileName);
			 }
			 // An existing tracking entry for this file name is reused; otherwise a new incoming
			 // entry is created with sender "Unknown".
			 TrackingID = tracking.getLogFromFilename(baseFile);
			 if (TrackingID == null)
			      TrackingID = tracking.createInitialIncoming(Foldername, baseFile, "Unknown");
			 currentTrackingID = TrackingID;
			 trackingStr = TrackFormat.format(TrackingID);
			 // Receipt options are recorded only when Disposition-Notification-To has a non-empty
			 // first value; without them ProcessReceipts finds no row 50 and writes nothing.
			 String[] disposition = msg.getHeader("Disposition-Notification-To");
			 if ((disposition != null) && (disposition.length != 0)) {
			      if (!disposition[0].equals(""))
				   SetupMDNOptions(msg, TrackingID, baseFile);
			 }

			 // The headers are crossed: the incoming AS2-From is kept as AS2To and AS2-To as
			 // AS2From, and they are passed in that order to ProcessReceipts.
			 if (msg.getHeader("AS2-From") != null)
			      AS2To = msg.getHeader("AS2-From")[0];

			 if (msg.getHeader("AS2-To") != null)
			      AS2From = msg.getHeader("AS2-To")[0];

			 // A null temp file ends processing without an error; run() then archives or deletes
			 // the source as if it had succeeded.
			 tempFile = fileLocking.createTempFile("proc", ".dat", new File(getOutputDirectory()));
			 if (tempFile == null)
			      return;

			 ufo = new FileOutputStream(tempFile);
			 fo = new BufferedOutputStream(ufo);
			 boolean isCompressed = false;
			 try {
			      Debugger.trace("T" + trackingStr + " Dumping Message");
			      Debugger.trace("T" + trackingStr + " Getting Content Type");
			      String contenttype = msg.getContentType();
			      boolean isMDN = false;
			      // Read from the outer headers only; dump() keeps its own copy of the flag, and
			      // changes it makes never reach this variable, which the error mapping below
			      // uses.
			      isCompressed = ((msg.getHeader("Content-Type") != null) && (msg.getHeader("Content-Type")[0].toLowerCase().indexOf("compressed-data") != -1));
			      // A report content type marks a receipt; for a signed message under 65535 bytes
			      // the whole text is searched for multipart/report, so a signed receipt, whose
			      // outer type is multipart/signed, is also detected.
			      if (contenttype.toLowerCase().indexOf("multipart/report") != -1)
				   isMDN = true;
			      else if (contenttype.toLowerCase().indexOf("multipart/signed") != -1) {
				   // Is the content part less than 64K?  If so, test for multipart/report (MDN message)
				   if (msg.getSize() < 65535) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					msg.writeTo(bos);
					String theMsgStr = bos.toString();
					isMDN = (theMsgStr.toLowerCase().indexOf("multipart/report") != -1);
					bos.close();
				   }
			      }
			      // Receipts are written unchanged, so no digests or signer details are collected
			      // for them.
			      if (isMDN)
				   msg.writeTo(fo);
			      else {
				   // Cleared so dump() computes digests for this message instead of reusing the
				   // previous message's.
				   md5Digest = null;
				   sha1Digest = null;
				   dump(msg, fo, isCompressed); //  It's a good idea to pass the whole message to it rather than just the parts, because you can extract the Content-Type this way.
				   if (origFilename != null)
					tracking.updateOrigFilename(TrackingID, origFilename);
				   // md5Digest stays null when dump() met no layer that computes it, for example a
				   // bare string body; rows 90 and 91 are then not written.
				   if (md5Digest != null) {
					// Store the MD5 and SHA1 digests computed while dumping
					Base64.Encoder enc = Base64.getEncoder();
					String md5Enc = enc.encodeToString(md5Digest.digest());
					String sha1Enc = enc.encodeToString(sha1Digest.digest());
					MdninfoHome mdh = new MdninfoHome();
					Mdninfo mdn = null;
					try {
					     // Row 90 holds the Base64 MD5 digest and row 91 the SHA-1 digest;
					     // ProcessReceipts reads 90 for MD5 receipts and 91 otherwise.
					     mdn = (Mdninfo) mdh.findByPrimaryKey(new MdninfoPK(TrackingID, new Integer(90)));
					}
					catch (Exception SQ) {
					     mdn = mdh.create(TrackingID, new Integer(90));
					}
					mdn.setMdoutdatadigest(md5Enc);
					mdn.update();
					try {
					     mdn = (Mdninfo) mdh.findByPrimaryKey(new MdninfoPK(TrackingID, new Integer(91)));
					}
					catch (Exception SQ) {
					     mdn = mdh.create(TrackingID, new Integer(91));
					}
					mdn.setMdoutdatadigest(sha1Enc);
					mdn.update();
					mdh.close();
				   }
			      }

			      fo.flush();
			      // An empty output for a non-receipt message is treated as a failure: the temp
			      // file is removed and tracking completed as STS004 against the archive path.
			      if ((isMDN) || (tempFile.length() > 0)) {
				   Debugger.trace("T" + trackingStr + " Message Dumped");
				   fo.close();
				   tracking.addIncoming(TrackingID, tempFile.getName(), getOutputDirectory(), "STS003", "File decrypted");
			      } else {
				   Debugger.trace("T" + trackingStr + " Message Not Dumped");
				   fo.close();
				   tempFile.delete();
				   tracking.addIncoming(TrackingID, tempFile.getName(), getOutputDirectory(), "STS004", "Unable to process zero length file");
				   tracking.UpdateTrackingFiles(TrackingID, fileName, new File(getArchiveDirectory(), baseFile).getAbsolutePath());
				   tracking.completeIncoming(TrackingID, "STS004", 0);
			      }

			      // We can now write the "tracking" data, be it error, or success
			      try {
				   // Each of these blocks finds or creates its own row and logs its own errors, so
				   // a failure in one neither stops the others nor fails the message.
				   MdninfoHome mdh = new MdninfoHome();
				   Mdninfo mdn = null;
				   try {
					mdn = (Mdninfo) mdh.findByPrimaryKey(new MdninfoPK(TrackingID, new Integer(99)));
				   }
				   catch (Exception SQ1) {
					mdn = mdh.create(TrackingID, new Integer(99));
				   }
				   mdh.close();
				   mdn.setMdorigmessageid(msg.getMessageID());
				   String Recip = "";
				   try {
					// Missing recipients or sender throw and are ignored, leaving those columns
					// unset.
					Recip = msg.getRecipients(Message.RecipientType.TO)[0].toString();
					if ((Recip != null) && (!Recip.equals("")))
					     mdn.setMdoutdatadigest(Recip);
				   }
				   catch (Exception e) {
				   }
				   String Sender = "";
				   try {
					Sender = msg.getFrom()[0].toString();
					if ((Sender != null) && (!Sender.equals("")))
					     mdn.setMdindatafile(Sender);
				   }
				   catch (Exception e) {
				   }
				   mdn.update();
			      }
			      catch (Exception E) {
				   Debugger.logError(E);
			      }

			      try {
				   // Row 98 reuses the text columns to hold the values dump() left in the fields.
				   MdninfoHome mdh = new MdninfoHome();
				   Mdninfo mdn = null;
				   try {
					mdn = (Mdninfo) mdh.findByPrimaryKey(new MdninfoPK(TrackingID, new Integer(98)));
				   }
				   catch (Exception SQ1) {
					mdn = mdh.create(TrackingID, new Integer(98));
				   }
				   mdh.close();
				   mdn.setMdorigmessageid(SignerThumbprint);
				   mdn.setMdindatafile(EncryptionAlias);
				   mdn.setMdoutdatadigest(SignerAlgorithm);
				   mdn.update();
			      }
			      catch (Exception E) {
				   Debugger.logError(E);
			      }

			      try {
				   MdninfoHome mdh = new MdninfoHome();
				   Mdninfo mdn = null;
				   try {
					mdn = (Mdninfo) mdh.findByPrimaryKey(new MdninfoPK(TrackingID, new Integer(97)));
				   }
				   catch (Exception SQ2) {
					mdn = mdh.create(TrackingID, new Integer(97));
				   }
				   mdh.close();
				   mdn.setMdorigmessageid(EncryptionAlgorithm);
				   mdn.update();
			      }
			      catch (Exception E) {
				   Debugger.logError(E);
			      }

			      // The output file's lock is released only after tracking and all rows are
			      // written.
			      fileLocking.unlockFile(tempFile.getAbsolutePath());
			 }
			 catch (Exception E) {
			      Debugger.logError(E);
			      try {
				   fo.close();
			      }
			      catch (Exception E2) {
			      }
			      try {
				   is.closeAll();
			      }
			      catch (Exception E2) {
			      }
			      fileLocking.unlockFile(tempFile.getAbsolutePath());
			      tempFile.delete();
			      if (E instanceof IOException) {
				   if (E.getMessage().startsWith("DECRYPT:")) {
					if (isCompressed)
					     throw new DecompressException("Compressed Data is Corrupt");
					else
					     throw new DecryptException(E.getMessage().substring(8));
				   } else if (E.getMessage().startsWith("DECOMPRESS:"))
					throw new DecompressException(E.getMessage().substring(11));
				   else
					throw new AuthException(E.getMessage());
			      } else if (E instanceof DecryptException) {
				   throw E;
			      } else if (E instanceof AuthException) {
				   throw E;
			      } else if (E instanceof DecompressException) {
				   throw E;
			      } else
				   throw new AuthException(E.getMessage());
			 }
		    }
		    catch (Exception E) {
			 Debugger.trace("RDSP exception 1");
			 throw E;
		    }
	       } finally {
		    if (is != null) {
			 try {
			      is.closeAll();
			 }
			 catch (Exception E) {
			      Debugger.logError(E);
			 }
		    }
	       }
	  }
	  catch (Exception E)
	  {
	       Debugger.trace("RDSP exception 2");
	       if (fo != null) fo.close();
	       if (tempFile != null) {
		    String tfn = tempFile.getAbsolutePath();
		    tempFile.delete();
		    fileLocking.unlockFile(tfn);
	       }

	       // partialException passes through to run(), which keeps the fragment locked; tempFile
	       // is still null on that path.
	       if (E instanceof partialException) {
		    throw E;
	       } else {
		    // Log the error and record it against the archived file
		    serverMain.logServerError("receive Decryption Service", "Error processing data", "Error decrypting data: " + E.getMessage());
		    String ErrMsg = "Error Processing File: " + E.getMessage();
		    // A DecompressException or DecryptException gets its own message prefix; anything else
		    // keeps "Error Processing File:".
		    if (E instanceof DecompressException)
			 ErrMsg = "Error Decompressing Data:" + E.getMessage();
		    if (E instanceof DecryptException)
			 ErrMsg = "Error decrypting file: " + E.getMessage();
		    tracking.addIncoming(TrackingID, "", "", "STS004", ErrMsg);
		    tracking.UpdateTrackingFiles(TrackingID, fileName, new File(getArchiveDirectory(), baseFile).getAbsolutePath());
		    tracking.completeIncoming(TrackingID, "STS004", 0);
		    // Reason text for the receipt: the three known kinds map to fixed keywords, any other
		    // exception passes its own message. Example: a DecryptException gives
		    // "decryption-failed", which ProcessReceipts turns into "processed/Error:
		    // decryption-failed".
		    String failReason = E.getMessage();
		    if (E instanceof AuthException) {
			 failReason = "authentication-failed";
		    }
		    if (E instanceof DecryptException) {
			 failReason = "decryption-failed";
		    }
		    if (E instanceof DecompressException) {
			 failReason = "decompression-failed";
		    }
		    // The receipt is built from the original incoming file, which ProcessReceipts parses
		    // again.
		    ProcessReceipts(fileName, TrackingID, failReason, AS2To, AS2From);
	       }
	  }
     }

     /**
      * Writes the innermost payload of o to os, recursing through each layer: a Part is first
      * rewrapped as an SMimeBodyPart and replaced by its content, then the content's type picks
      * the branch. Encrypted and signed layers record key alias, thumbprint and algorithms in
      * fields; encrypted, signed, plain and compressed layers may compute md5Digest and
      * sha1Digest. Streams are copied and strings written as bytes; null or unknown types raise
      * DecryptException. The plain and compressed branches reset isCompressed for their nested
      * call.
      */
     public void dump(Object o, OutputStream os, boolean isCompressed) throws Exception {
	  if (o instanceof Part) {
	       Debugger.trace("T" + trackingStr + " Dumping Part");
	       // The data handler is moved into an SMimeBodyPart, and that part's getContent() result
	       // is what the branches below test.
	       Part p = new SMimeBodyPart();
	       p.setDataHandler(((Part) o).getDataHandler());
	       o = p.getContent();
	       // A null content is only logged here; it then reaches the final else and raises
	       // DecryptException.
	       if (o == null) {
		    serverMain.logServerError(getClass().getName(), "Error Dumping Message", "Part had null Data. Part Class was: " + p.getClass().getName());
	       }
	  }
	  if (o instanceof EncryptedContent) {
	       Debugger.trace("T" + trackingStr + " Getting Encrypted Content");
	       EncryptedContent ec = (EncryptedContent)o;
	       EncryptionAlgorithm = ec.getEncryptionAlgorithm().toString();
	       if ((ec.getContentType() != null) && (ec.getContentType().toLowerCase().indexOf("compressed-data") != -1))
		    isCompressed = true;
	       Debugger.trace("T" + trackingStr + " Getting Private Key");
	       PrivateKey pk = null;
	       IssuerAndSerialNumber num = null;
	       int counter = 0;
	       // Tries each recipient entry in order and stops at the first whose issuer and serial
	       // number match a local private key; counter then holds that entry's index, which
	       // decryptSymmetricKey needs.
	       for (counter = 0; counter != ec.getRecipientInfos().length; ++counter) {
		    num = ec.getRecipientInfos()[counter].getIssuerAndSerialNumber();
		    pk = mainClass.getPKFromIssuerAndSerial(num);
		    if (pk != null)
			 break;
	       }
	       if (pk != null) {
		    Debugger.trace("T" + trackingStr + " Decrypting Key");
		    EncryptionAlias = mainClass.getAliasFromIssuerAndSerial(num);
		    ec.decryptSymmetricKey(pk, counter);
		    Debugger.trace("T" + trackingStr + " Getting Content");
		    Object content = null;
		    try {
			 content = ec.getContent();
		    }
		    catch (MessagingException mex) {
			 throw new DecryptException(mex.getMessage());
		    }

		    // Digests here cover the raw stream of the encrypted layer and are computed only when
		    // no earlier layer set them; a signed layer inside replaces them.
		    if ((content instanceof InputStream) && (md5Digest == null)) {
			 // We get the md5 and sha1 digests here
			 InputStream is = ec.getRawInputStream();
			 SharedFileInputStream sfi = new SharedFileInputStream(is);
			 try {
			      md5Digest = MessageDigest.getInstance("md5");
			      sha1Digest = MessageDigest.getInstance("sha1");
			      byte[] buf = new byte[65535];
			      int bytesRead = 0;
			      while ((bytesRead = sfi.read(buf)) > 0) {
				   md5Digest.update(buf, 0, bytesRead);
				   sha1Digest.update(buf, 0, bytesRead);
			      }
			 } finally {
			      sfi.closeAll();
			 }
		    }

		    Debugger.trace("T" + trackingStr + " Got Content");
		    if (content == null)
			 throw new DecryptException("Error Dumping Message: Encrypted Content contains null Data");
		    dump(content, os, isCompressed);
		    ec.closeAll();
		    ec = null;
	       } else {
		    // No local key matched any recipient; the message names only the first recipient
		    // entry, with the serial number in hexadecimal.
		    throw new DecryptException("Required private key identified by the following Issuer and Serial Number does not exist on this system: \nIssuer:" + ec.getRecipientInfos()[0].getIssuerAndSerialNumber().getIssuer().toString() + "\nSerial Number:" + ec.getRecipientInfos()[0].getIssuerAndSerialNumber().getSerialNumber().toString(16));
	       }
	  } else if (o instanceof SignedContent) {
	       Debugger.trace("T" + trackingStr + " Getting Signed Content");
	       SignedContent sc = (SignedContent)o;
	       // Taken before the certs-only check, so a certificate-only message also sets it.
	       origFilename = sc.getFilename();
	       Base64.Encoder enc = Base64.getEncoder();
	       if ((sc.getContentType() != null) && (sc.getContentType().toLowerCase().indexOf("compressed-data") != -1))
		    isCompressed = true;

	       // A certs-only message writes nothing to os, so processFile sees an empty output and
	       // records STS004.
	       if (sc.getSMimeType().equals("certs-only")) {
		    // A certificate inclusion message.  We don't need to read it yet.
		    X509Certificate[] certs = sc.getCertificates();
		    for (int i = 0; i < certs.length; ++i) {
		    }
		    return;
	       } else {
		    // Get Signing Cert, then check signature of message
		    X509Certificate signer = null;
		    try {
			 // The signer certificate is looked up locally by the first signer entry's issuer and
			 // serial; failing that, the first certificate carried in the message is used. Any
			 // exception here becomes AuthException.
			 IssuerAndSerialNumber info = sc.getSignerInfos()[0].getIssuerAndSerialNumber();
			 signer = mainClass.getCertFromIssuerAndSerial(info);
			 if (signer == null)
			      // If this is NULL, there should be an included cert, so we use it
			      if ((sc.getCertificates() != null) && (sc.getCertificates()[0] != null)) {
				   signer = sc.getCertificates()[0];
			      }
			 // Update AlgID to be used for MDN
			 if (sc.getAlgID() != null) {
			      // Compared by identity with the library constants; any other algorithm gets the
			      // "[RSA/SHA]" label.
			      if (sc.getAlgID() == AlgorithmID.md5)
				   SignerAlgorithm = "[RSA/MD5]";
			      else if (sc.getAlgID() == AlgorithmID.sha1)
				   SignerAlgorithm = "[RSA/SHA1]";
			      else
				   SignerAlgorithm = "[RSA/SHA]";
			 }

		    }
		    catch (Exception ex) {
			 Debugger.logError(ex);
			 throw new AuthException("Signature Verification failed. This message may have been tampered with in transit");
		    }

		    // check for S-Mime capabilities
		    SignerInfo signerInfo = null;
		    // Only the first signer entry is used, both for the capabilities attribute and for
		    // verification.
		    SignerInfo[] signerinfos = sc.getSignerInfos();
		    if (signerinfos != null) {
			 signerInfo = signerinfos[0];
			 if (signerInfo != null) {
			      Attribute capabilities = signerInfo.getAuthenticatedAttribute(ObjectID.symmetricCapabilities);
			      try {
				   if (capabilities != null) {
					ASN1Object[] caps = capabilities.getValue();
					for (int i = 0; i < caps.length; i++) {
					     SEQUENCE seq = (SEQUENCE) caps[i];
					     for (int j = 0; j < seq.countComponents(); j++) {
						  SEQUENCE cap = (SEQUENCE) seq.getComponentAt(j);
						  ObjectID componentAt = (ObjectID) cap.getComponentAt(0);
					     }
					}
				   }
			      }
			      catch (Exception e) {
			      }
			 }
		    }

		    // A null content stops with DecryptException before any digest is computed.
		    Object content = sc.getContent();
		    if (content == null)
			 throw new DecryptException("Error Dumping Message: Signed Content contains null Data");
		    // Create md5 digest for the first time here.  This is for the CONTENT OF ANY PAYLOAD.
		    // It is converted to Base64Encoded fingerprint data for MDN processing.

		    InputStream is = sc.getContentInputStream();
		    // Digests are always recomputed here over the signed content stream, replacing any set
		    // by an outer encrypted layer, so rows 90 and 91 and the signature check both use the
		    // signed content.
		    SharedFileInputStream sfi = new SharedFileInputStream(is);
		    try {
			 md5Digest = MessageDigest.getInstance("md5");
			 sha1Digest = MessageDigest.getInstance("sha1");
			 byte[] buf = new byte[65535];
			 int bytesRead = 0;
			 while ((bytesRead = sfi.read(buf)) > 0) {
			      md5Digest.update(buf, 0, bytesRead);
			      sha1Digest.update(buf, 0, bytesRead);
			 }
		    } finally {
			 sfi.closeAll();
		    }

		    // If a signature cannot be verified, throw the Auth Exception.
		    // There are cases where there is no signer to be found, so we do not throw an exception
		    // This is OK - we just copy the data
		    // Must copy the message digest anyway, so that we can pick it up and put it in the audit pages

		    if ((signerInfo != null) && (signer != null)) {
			 try {
			      // Two checks: the content digest, MD5 when the signer's digest algorithm is MD5
			      // and SHA-1 for anything else, must equal the signed digest; then the digest of
			      // the DER-encoded set of authenticated attributes must equal the digest
			      // recovered from the signature with the signer's public key. Clones are digested
			      // so md5Digest and sha1Digest stay usable for rows 90 and 91. An exception whose
			      // message lacks "authenticated attributes!" is rethrown as a plain Exception,
			      // which processFile turns into AuthException.
			      AlgorithmID sigID = signerInfo.getDigestAlgorithm();
			      java.security.MessageDigest mdig;
			      if (sigID.equals(AlgorithmID.md5))
				   mdig = (MessageDigest) md5Digest.clone();
			      else
				   mdig = (MessageDigest) sha1Digest.clone();
			      byte[] msgDigest = mdig.digest();
			      byte[] signerDigest = (byte[]) null;
			      try {
				   signerDigest = sc.getSignedDigest(0);
			      }
			      catch (Exception e) {
				   throw e;
			      }
			      // A null signed digest skips both comparisons, but the thumbprint is still
			      // recorded.
			      if (signerDigest != null) {
				   if (!(CryptoUtils.equalsBlock(msgDigest, signerDigest)))
					throw new AuthException("Signature verification error: Message has been tampered with in transit");
				   else {
					Attribute[] aattribute = signerInfo.getAuthenticatedAttributes();
					java.security.MessageDigest messagedigest = sigID.getMessageDigestInstance();
					if (aattribute != null) {
					     // Without authenticated attributes signerDigest keeps the signed content
					     // digest, and that is compared with the digest recovered from the
					     // signature instead.
					     signerDigest = messagedigest.digest(DerCoder.encode(ASN.createSetOf((ASN1Type[]) aattribute)));
					}
					msgDigest = signerInfo.getDigest(signer.getPublicKey());
					if (!(CryptoUtils.equalsBlock(msgDigest, signerDigest)))
					     throw new AuthException("Signature verification error: Signature has been corrupted or replaced");
				   }


			      }
			 }

			 catch (Exception scex) {
			      // Ignore missing authenticated attributes, rethrow anything else
			      if (scex.getMessage().indexOf("authenticated attributes!") == -1) {
				   // Throw an error
				   throw new Exception(scex.getMessage());
			      }

			 }
			 // Construct the signer's fingerprint.  We will use this to identify
			 // yet again the communications partner.
			 byte[] res = signer.getFingerprint();
			 enc = Base64.getEncoder();
			 // Base64 of the signer certificate's fingerprint, stored in row 98.
			 SignerThumbprint = enc.encodeToString(res);
		    }

		    dump(content, os, isCompressed);
		    sc.closeAll();
		    sc = null;
	       }
	  } else if (o instanceof PlainContent) {
	       // When no digest exists yet and the inner object is a MimeBodyPart, the digests cover
	       // its header lines, an empty line and its raw, still-encoded body, written to a
	       // temporary file and read back.
	       PlainContent pc = (PlainContent) o;
	       Object innerContent = pc.getContent();
	       // use this for MIC.
	       // Construct MIC Here
	       if (md5Digest == null) {
		    Debugger.trace("T" + trackingStr + " dump o2 is " + (innerContent == null ? "null" : innerContent.getClass().getName()));
		    if (innerContent instanceof MimeBodyPart) {
			 MimeBodyPart mbp = (MimeBodyPart) innerContent;

			 // Save headers and raw content to a temporary file to compute the digests once
			 File cntFile = File.createTempFile("PRC", ".TMP", null);
			 FileOutputStream ufos = new FileOutputStream(cntFile);
			 BufferedOutputStream fos = new BufferedOutputStream(ufos);
			 // PrintStream.println ends each header line with the platform line separator, so
			 // those separators are part of the digested bytes.
			 PrintStream sw = new PrintStream(fos, true);
			 FileInputStream sfi = null;
			 try {

			      // Dump out header lines
			      Enumeration headerLines = mbp.getAllHeaderLines();
			      while (headerLines.hasMoreElements()) {
				   String theVal = headerLines.nextElement().toString();
				   sw.println(theVal);
			      }
			      sw.println();

			      InputStream uis = mbp.getRawInputStream();
			      BufferedInputStream is = new BufferedInputStream(uis);
			      byte[] buf = new byte[65535];
			      int bytesRead = 0;
			      while ((bytesRead = is.read(buf)) > 0) {
				   fos.write(buf, 0, bytesRead);
			      }
			      is.close();
			      fos.close();
			      sw.close();

			      sfi = new FileInputStream(cntFile);
			      md5Digest = MessageDigest.getInstance("md5");
			      sha1Digest = MessageDigest.getInstance("sha1");
			      buf = new byte[65535];
			      bytesRead = 0;
			      while ((bytesRead = sfi.read(buf)) > 0) {
				   md5Digest.update(buf, 0, bytesRead);
				   sha1Digest.update(buf, 0, bytesRead);
			      }
			 } finally {
			      sw.close();
			      if (sfi != null)
				   sfi.close();
			      cntFile.delete();
			 }
		    } else {
			 // Inner content that is not a MimeBodyPart is dumped only when it is a stream, and
			 // this path returns here without reaching the dump and closeAll below.
			 if ((innerContent instanceof InputStream) || (innerContent instanceof SharedFileInputStream))
			      dump(innerContent, os, isCompressed);
			 else
			      Debugger.trace("T" + trackingStr + " Unable to dump PlainContent segment");
			 return;
		    }
	       }
	       // Set for the nested call only; the caller's flag is unaffected.
	       isCompressed = false;
	       dump(innerContent, os, isCompressed);
	       pc.closeAll();
	  } else if (o instanceof CompressedContent) {
	       try {
		    // The inner content is cast to MimeBodyPart; any other type, like any other failure in
		    // this branch, becomes DecompressException with the original message.
		    CompressedContent cc = (CompressedContent) o;
		    Object innerContent = cc.getContent();
		    MimeBodyPart mbp = (MimeBodyPart) innerContent;
		    try {
			 // Example: attachment; filename="data.edi" leaves ="data.edi" after the word
			 // filename, the loop strips the leading = and quote, and the trailing quote is cut,
			 // giving data.edi. A name starting with smime. is discarded, and any parse error is
			 // ignored.
			 origFilename = mbp.getHeader("Content-Disposition", null);
			 if (origFilename != null) {
			      int ContDispPos = origFilename.indexOf("filename");
			      if (ContDispPos != -1) {
				   origFilename = origFilename.substring(ContDispPos + 8).trim();
				   while ((origFilename.charAt(0) == '\"') || (origFilename.charAt(0)) == '=') {
					origFilename = origFilename.substring(1).trim();
				   }
				   if (origFilename.endsWith("\""))
					origFilename = origFilename.substring(0, origFilename.length() - 1);
			      } else
				   origFilename = null;
			      if (origFilename.startsWith("smime."))
				   origFilename = null;
			 }
			 if ((currentTrackingID != null) && (origFilename != null))
			      tracking.updateOrigFilename(currentTrackingID, origFilename);

		    }
		    catch (Exception e) {
		    }

		    // Same digest scheme as the plain branch, used only when no outer layer computed the
		    // digests.
		    if (md5Digest == null) {
			 // Save headers and raw content to a temporary file to compute the digests once
			 File cntFile = File.createTempFile("PRC", ".TMP", null);
			 FileOutputStream ufos = new FileOutputStream(cntFile);
			 BufferedOutputStream fos = new BufferedOutputStream(ufos);
			 PrintStream sw = new PrintStream(fos, true);
			 FileInputStream sfi = null;
			 try {
			      // Dump out header lines
			      Enumeration headerLines = mbp.getAllHeaderLines();
			      while (headerLines.hasMoreElements()) {
				   String theVal = headerLines.nextElement().toString();
				   sw.println(theVal);
			      }
			      sw.println();
			      InputStream uis = mbp.getRawInputStream();
			      BufferedInputStream is = new BufferedInputStream(uis);
			      byte[] buf = new byte[65535];
			      int bytesRead = 0;
			      while ((bytesRead = is.read(buf)) > 0) {
				   fos.write(buf, 0, bytesRead);
			      }
			      is.close();
			      fos.close();
			      sw.close();
			      sfi = new FileInputStream(cntFile);
			      md5Digest = MessageDigest.getInstance("md5");
			      sha1Digest = MessageDigest.getInstance("sha1");
			      buf = new byte[65535];
			      bytesRead = 0;
			      while ((bytesRead = sfi.read(buf)) > 0) {
				   md5Digest.update(buf, 0, bytesRead);
				   sha1Digest.update(buf, 0, bytesRead);
			      }
			 } finally {
			      sw.close();
			      if (sfi != null)
				   sfi.close();
			      cntFile.delete();
			 }
		    }
		    isCompressed = false;
		    dump(innerContent, os, isCompressed);
		    cc.closeAll();
	       }
	       catch (Exception DErr) {
		    throw new DecompressException(DErr.getMessage());
	       }
	  } else if (o instanceof PKCS10Content) {
	       // The certificate request is read, but nothing is written to os.
	       PKCS10Content pkcs10 = (PKCS10Content) o;
	       pkcs10.getCertRequest();
	  } else if (o instanceof Multipart) {
	       Debugger.trace("T" + trackingStr + " Dumping Multipart");
	       Multipart mp = (Multipart)o;
	       // Every body part is dumped in order to the same stream, so the parts' payloads are
	       // concatenated; a null part raises DecryptException.
	       int count = mp.getCount();
	       for (int i = 0; i < count; i++) {
		    Object bodyPart = mp.getBodyPart(i);
		    if (bodyPart == null) {
			 throw new DecryptException("Error Dumping Message: Multipart part contains null Data");
		    }
		    dump(bodyPart, os, isCompressed);
	       }
	       mp = (Multipart)null;
	  } else if (o instanceof Message) {
	       Debugger.trace("T" + trackingStr + " Dumping Message");
	       // Message content re-enters dump(), where the Part branch unwraps it.
	       dump(o, os, isCompressed);
	       o = null;
	  } else if (o instanceof InputStream) {
	       Debugger.trace("T" + trackingStr + " Dumping Input Stream");
	       // Copies in 65535-byte chunks until read returns 0 or -1, then flushes the output and
	       // closes the source stream.
	       InputStream fis = (InputStream)o;
	       InputStream is = fis;
	       byte[] buf = new byte[65535];
	       int bytesRead = 0;
	       while ((bytesRead = is.read(buf)) > 0) {
		    os.write(buf, 0, bytesRead);
	       }
	       os.flush();
	       is.close();
	       if (is != fis)
		    fis.close();
	  } else if (o instanceof String) {
	       Debugger.trace("T" + trackingStr + " Dumping String");
	       // Encoded with the platform default charset.
	       os.write(((String) o).getBytes());
	  } else {
	       if (o == null)
		    throw new DecryptException("Error Dumping Message: Null Data dumping Message");
	       throw new DecryptException("Error Dumping Message: Unknown Data Type Dumping Message: " + o.getClass().getName());
	  }
     }


     /**
      * Takes the quoted ID value: the start skips "id=" and the opening quote, the end is the next
      * quote-semicolon pair or, if none, the last character, which drops a closing quote. Example:
      * message/partial; id="abc"; number=2 gives abc.
      */
     String getIdFromContentType(String contentType) {
	  int startpos = contentType.toLowerCase().indexOf("id=") + 4;
	  int endpos = contentType.indexOf("\";", startpos);
	  if (endpos == -1)
	       endpos = contentType.length() - 1;
	  return contentType.substring(startpos, endpos);
     }

     /**
      * Reads the text after number= up to the next semicolon or the end; number=2; total=3 gives
      * 2. Non-numeric text throws NumberFormatException.
      */
     int getThisPartFromContentType(String contentType) {
	  int startpos = contentType.toLowerCase().indexOf("number=") + 7;
	  int endpos = contentType.indexOf(";", startpos);
	  if (endpos != -1)
	       return new Integer(contentType.substring(startpos, endpos));
	  else
	       return new Integer(contentType.substring(startpos));
     }

     /**
      * Returns -1 when total= is absent; otherwise the value up to the next semicolon or the end,
      * for example total=3 gives 3.
      */
     int getTotalPartsFromContentType(String contentType) {
	  int startpos = contentType.toLowerCase().indexOf("total=");
	  if (startpos == -1)
	       return -1;
	  startpos += 6;
	  int endpos = contentType.toLowerCase().indexOf(";", startpos);
	  if (endpos != -1)
	       return new Integer(contentType.substring(startpos, endpos));
	  else
	       return new Integer(contentType.substring(startpos));
     }

     /**
      * Linear search of the static list by exact ID; null when no fragment with that ID has been
      * recorded.
      */
     synchronized Vector findCurrentMessage(String ID) {
	  for (Iterator it = partialItems.iterator(); it.hasNext();) {
	       Vector theItem = (Vector) it.next();
	       if (((String) (theItem.get(0))).equals(ID))
		    return theItem;
	  }
	  return null;
     }

     /**
      * Joins the fragments in slot order into one new file in the monitor directory and returns
      * its path, or "" after logging when anything fails. Each fragment's own header block, up to
      * its first empty line, is dropped and the remaining lines are copied. On success the entry
      * is removed from partialItems.
      */
     String assembleMessage(Vector message) {
	  try {
	       int counter = 0;
	       String[] FileNames = (String[]) message.get(1);
	       File tFile = fileLocking.createTempFile("ASSEM", ".dat", new File(getMonitorDirectory()));
	       FileOutputStream os = new FileOutputStream(tFile);
	       LineOutputStream lo = new LineOutputStream(os);
	       boolean firstBlankWritten = false;
	       try {
		    for (counter = 0; counter != FileNames.length; ++counter) {
			 FileInputStream is = new FileInputStream(FileNames[counter]);
			 LineInputStream li = new LineInputStream(is);
			 try {
			      // Skip the part's own headers
			      while (!(li.readLine()).equals("")) {
			      }
			      // Lines within a fragment are joined with line breaks; written starts false for
			      // each fragment, so no break is written before a fragment's first line.
			      boolean written = false;
			      String ln;
			      while ((ln = li.readLine()) != null) {
				   // firstBlankWritten spans all fragments: the first empty line in the whole
				   // output is kept and every later empty line is dropped.
				   if ((ln.equals("")) && (firstBlankWritten)) {
					//do nothing
				   } else {
					if ((ln.equals("")))
					     firstBlankWritten = true;
					if (written)
					     lo.println();
					else
					     written = true;
					lo.print(ln);
				   }
			      }
			 } finally {
			      li.close();
			 }
			 // Each fragment is unlocked and deleted once copied, releasing the lock run() kept
			 // when it threw partialException.
			 fileLocking.unlockFile(FileNames[counter]);
			 new File(FileNames[counter]).delete();
		    }
	       } finally {
		    lo.close();
		    os.close();
		    // After an exception counter still points at the failing fragment, so it and every
		    // later one are unlocked; copied fragments were already unlocked in the loop.
		    for (int rest = counter; rest < FileNames.length; ++rest)
			 fileLocking.unlockFile(FileNames[rest]);
	       }
	       // The assembled file is unlocked so run() can lock and process it on a later pass.
	       fileLocking.unlockFile(tFile.getAbsolutePath());
	       synchronized(this) {
		    for (counter = 0; counter != partialItems.size(); ++counter) {
			 Vector theItem = (Vector) partialItems.get(counter);
			 if (((String) (theItem.get(0))).equals(((String) (message.get(0))))) {
			      partialItems.remove(counter);
			      break;
			 }
		    }
	       }
	       return tFile.getAbsolutePath();
	  }
	  catch (Exception E) {
	       Debugger.logError(E);
	       return "";
	  }
     }

     /**
      * Builds a receipt for the message in Filename and writes it into an outbox. It needs row 50
      * from SetupMDNOptions; without it the method returns quietly. Digest method 0 gives receipt
      * type 5, 1 gives 3, anything else 2; the receipt's MIC is read from row 91, or row 90 for
      * type 3. All errors are logged and swallowed, so the caller always continues.
      */
     void ProcessReceipts(String Filename, Integer TrackingID, String failReason, String AS2To, String AS2From) {
	  try {
	       String AS3From = "";
	       String AS3To = "";

	       SMimeParameters.useNewContentTypes(true);
	       SharedFileInputStream is = new SharedFileInputStream(Filename);
	       try {
		    MimeMessage msg = new MimeMessage(null, is);

		    boolean MDNSync;
		    MdninfoHome mdh = new MdninfoHome();
		    String MDNSendTo = "";
		    String Sender = "";
		    try {
			 Sender = msg.getFrom()[0].toString();
		    }
		    catch (Exception e) {
		    }
		    int MDNSignMeth = 0;
		    int ReceiptType = 0;
		    try {
			 // Any lookup failure means no receipt was requested, and nothing is written.
			 Mdninfo mdn = (Mdninfo) mdh.findByPrimaryKey(new MdninfoPK(TrackingID, new Integer(50)));
			 // Delivery method 0 from SetupMDNOptions means synchronous.
			 MDNSync = (mdn.getMdoutnrrmethod().intValue() == 0);
			 MDNSendTo = mdn.getMdorigmessageid();
			 MDNSignMeth = mdn.getMdoutdigestmethod();
			 ReceiptType = 2;
			 switch (MDNSignMeth) {
			      case 0: // AS1 sha1
				   ReceiptType = 5;
				   break;
			      case 1: // AS1 MD5
				   ReceiptType = 3;
				   break;
			      default: // AS2
				   ReceiptType = 2;
				   break;
			 }
		    }
		    catch (Exception e) {
			 // No MDN - Unsolicited
			 return;
		    }
		    try {
			 // The switch above only yields 2, 3 or 5, all inside this range.
			 if ((ReceiptType < 2) || (ReceiptType > 5))
			      return;

			 MDN receipt = null;
			 String outputFolder = "";
			 String archiveFolder = "";
			 try {
			      String MDNRecip = "";
			      // A synchronous receipt goes to the http outbox; an asynchronous one follows the
			      // AS3 receipt policy when AS3-From is present, goes by mail for a mailto:
			      // target, and to the http outbox otherwise.
			      if (MDNSync) {
				   // Should do a send back over HTTP
				   outputFolder = serverMain.getProperty("service.transmit.outbox.http");
				   archiveFolder = serverMain.getProperty("service.transmit.outbox.http.archive");
				   Debugger.trace("T" + trackingStr + " Sync MDN Requested, will create in http outbox. Directory is " + outputFolder);
			      } else {
				   // With AS3 headers, the receipt policy decides the transport.
				   // Otherwise the receipt is sent by mail or http according to the return address.
				   if (msg.getHeader("AS3-From") != null) {
					// Crossed like the AS2 headers in processFile: the incoming AS3-From becomes
					// AS3To and AS3-To becomes AS3From.
					AS3To = msg.getHeader("AS3-From")[0];
					if (msg.getHeader("AS3-To") != null)
					     AS3From = msg.getHeader("AS3-To")[0];
					// We've captured the AS3 Headers.  We therefore have a foreign party in communication.
					TransportdetailsHome TDHome = new TransportdetailsHome();
					try {
					     // An SQLException from this lookup records an STS004 tracking note and is
					     // rethrown; the catch below logs it and receipt stays null.
					     Transportdetails dets = TDHome.findAS3ErrorMDNTPA(AS3To, AS3From);
					     TDHome.close();
					     // Store the trading partner agreement for this error MDN
					     Tradingpartneragreement tpa = dets.getTradingpartneragreement();
					     tracking.updateInitialAS3ErrorMDN(TrackingID, tpa);
					     // Transport ID selects the outbox: 0 mail, 1 file, 2 tcp, 3 http, 4 ftp,
					     // 5 ssl; any other value falls back to ftp.
					     switch (dets.getTransporttypes().getTransid().intValue()) {
						  case 0:
						       outputFolder = serverMain.getProperty("service.transmit.outbox.mail");
						       archiveFolder = serverMain.getProperty("service.transmit.outbox.mail.archive");
						       Debugger.trace("T" + trackingStr + " Async MDN Requested, will create in mail outbox. Directory is " + outputFolder);
						       break;
						  case 1:
						       outputFolder = serverMain.getProperty("service.transmit.outbox.file");
						       archiveFolder = serverMain.getProperty("service.transmit.outbox.file.archive");
						       Debugger.trace("T" + trackingStr + " Async MDN Requested, will create in file outbox. Directory is " + outputFolder);
						       break;
						  case 2:
						       outputFolder = serverMain.getProperty("service.transmit.outbox.tcp");
						       archiveFolder = serverMain.getProperty("service.transmit.outbox.tcp.archive");
						       Debugger.trace("T" + trackingStr + " Async MDN Requested, will create in tcp outbox. Directory is " + outputFolder);
						       break;
						  case 3:
						       outputFolder = serverMain.getProperty("service.transmit.outbox.http");
						       archiveFolder = serverMain.getProperty("service.transmit.outbox.http.archive");
						       Debugger.trace("T" + trackingStr + " Async MDN Requested, will create in http outbox. Directory is " + outputFolder);
						       break;
						  case 4:
						       outputFolder = serverMain.getProperty("service.transmit.outbox.ftp");
						       archiveFolder = serverMain.getProperty("service.transmit.outbox.ftp.archive");
						       Debugger.trace("T" + trackingStr + " Async MDN Requested, will create in ftp outbox. Directory is " + outputFolder);
						       break;
						  case 5:
						       outputFolder = serverMain.getProperty("service.transmit.outbox.ssl");
						       archiveFolder = serverMain.getProperty("service.transmit.outbox.ssl.archive");
						       Debugger.trace("T" + trackingStr + " Async MDN Requested, will create in ssl outbox. Directory is " + outputFolder);
						       break;
						  default:
						       outputFolder = serverMain.getProperty("service.transmit.outbox.ftp");
						       archiveFolder = serverMain.getProperty("service.transmit.outbox.ftp.archive");
						       Debugger.trace("T" + trackingStr + " Async MDN Requested, will create in ftp outbox. Directory is " + outputFolder);
						       break;
					     }
					     dets.close();
					     // The recipient is the incoming From header or, without one, the default
					     // e-mail address of the partner profile named in the agreement.
					     if (msg.getHeader("From") != null) {
						  MDNRecip = msg.getHeader("From")[0];
					     } else {
						  Tradingpartnerprofile tpd = (Tradingpartnerprofile) (new TradingpartnerprofileHome()).findByPrimaryKey(tpa.getTparemname());
						  MDNRecip = tpd.getTpdefemailaddr();
					     }
					}
					catch (SQLException exs) {
					     // Need to add an error in this case.
					     tracking.addIncoming(TrackingID, "", "", "STS004", "Error MDN could not be sent as no receipt policy found with matching AS3 headers");
					     TDHome.close();
					     throw exs;
					}
				   } else if (MDNSendTo.toLowerCase().startsWith("mailto:")) {
					// Send Asynchronously by eMail
					outputFolder = serverMain.getProperty("service.transmit.outbox.mail");
					archiveFolder = serverMain.getProperty("service.transmit.outbox.mail.archive");
					Debugger.trace("T" + trackingStr + " Async MDN Requested, will create in mail outbox. Directory is " + outputFolder);
					// Strips the seven-character mailto: prefix, leaving only the address.
					MDNRecip = MDNSendTo.substring(7);
				   } else {
					outputFolder = serverMain.getProperty("service.transmit.outbox.http");
					archiveFolder = serverMain.getProperty("service.transmit.outbox.http.archive");
					Debugger.trace("T" + trackingStr + " Async MDN Requested, will create in http outbox. Directory is " + outputFolder);
				   }
			      }
			      String recipName = "";
			      String senderName = "";
			      if (!MDNRecip.equals("")) {
				   recipName = MDNRecip;
			      }
			      // The receipt sender is always the operator.email property; recipName stays
			      // empty for synchronous and plain http receipts.
			      senderName = serverMain.getProperty("operator.email");
			      Debugger.trace("T" + trackingStr + " 4 senderName from operator.email used = '" + senderName + "'");
			      String hostname = null;
			      // The override property wins when non-empty; otherwise the control server
			      // address is used.
			      hostname = serverMain.getProperty("service.transmit.server.override");
			      if ((hostname == null) || (hostname.length() <= 0))
				   hostname = serverMain.getProperty("login.controlServer.address");
			      String SuccessOrFail;
			      // A null or empty reason gives "processed"; otherwise for example
			      // "processed/Error: authentication-failed".
			      if ((failReason == null) || (failReason.length() < 1))
				   SuccessOrFail = "processed";
			      else
				   SuccessOrFail = "processed/Error: " + failReason;
			      MdninfoHome mdih = new MdninfoHome();
			      Mdninfo mdninfo = null;
			      String micStr = "";
			      // Each type reads the stored Base64 digest for its MIC; when that row cannot be
			      // read, the fixed literal below is used.
			      switch (ReceiptType) {
				   case 2: // AS2 sha1
					try {
					     mdninfo = (Mdninfo) mdih.findByPrimaryKey(new MdninfoPK(TrackingID, new Integer(91)));
					     micStr = mdninfo.getMdoutdatadigest();
					     mdninfo.close();
					}
					catch (Exception E) {
					     micStr = "DEADBEEF0102030405";
					}
					receipt = new MDN(senderName, recipName, msg.getMessageID(), Sender, hostname, "", SuccessOrFail, MDNSendTo, 2, micStr, AS2To, AS2From, AS3To, AS3From);
					break;
				   case 3: // AS1 MD5
					try {
					     mdninfo = (Mdninfo) mdih.findByPrimaryKey(new MdninfoPK(TrackingID, new Integer(90)));
					     micStr = mdninfo.getMdoutdatadigest();
					     mdninfo.close();
					}
					catch (Exception E) {
					     micStr = "DEADBEEF0102030405";
					}
					receipt = new MDN(senderName, recipName, msg.getMessageID(), Sender, hostname, "", "", 0, micStr, MDNSendTo, SuccessOrFail, AS2To, AS2From, AS3To, AS3From);
					break;
				   case 4:
					try {
					     mdninfo = (Mdninfo) mdih.findByPrimaryKey(new MdninfoPK(TrackingID, new Integer(91)));
					     micStr = mdninfo.getMdoutdatadigest();
					     mdninfo.close();
					}
					catch (Exception E) {
					     micStr = "DEADBEEF0102030405";
					}
					receipt = new MDN(senderName, recipName, msg.getMessageID(), Sender, hostname, "", "", 1, micStr, MDNSendTo, SuccessOrFail, AS2To, AS2From, AS3To, AS3From);
					break;
				   default: // AS1 sha1
					try {
					     mdninfo = (Mdninfo) mdih.findByPrimaryKey(new MdninfoPK(TrackingID, new Integer(91)));
					     micStr = mdninfo.getMdoutdatadigest();
					     mdninfo.close();
					}
					catch (Exception E) {
					     micStr = "DEADBEEF0102030405";
					}
					receipt = new MDN(senderName, recipName, msg.getMessageID(), Sender, hostname, "", "", 2, micStr, MDNSendTo, SuccessOrFail, AS2To, AS2From, AS3To, AS3From);
					break;
			      }
			      mdih.close();
			 }
			 catch (Exception E) {
			      Debugger.trace("T" + trackingStr + " Error Creating MDN");
			      Debugger.logError(E);
			 }

			 File tf = null;
			 // Asynchronous receipts get a fresh MDN*.dat file in the outbox; a synchronous one
			 // gets a name built from the return target and tracking ID, for example in1.dat with
			 // ID 42 gives in1.dat.42.mdnsync.
			 if (!MDNSync)
			      tf = fileLocking.createTempFile("MDN", ".dat", new File(outputFolder));
			 else {
			      tf = new File(outputFolder, MDNSendTo + "." + TrackingID + ".mdnsync");
			      fileLocking.lockFile(tf.getAbsolutePath(), false, false);
			 }
			 // No file could be reserved, so nothing is written.
			 if (tf == null)
			      return;

			 // If building the receipt failed, the reserved file is deleted and both kinds of lock
			 // released.
			 if (receipt == null) {
			      Debugger.trace("T" + trackingStr + " MDN Has not been created - check previous errors");
			      tf.delete();
			      fileLocking.unlockFile(tf.getAbsolutePath(), false);
			      fileLocking.unlockFile(tf.getAbsolutePath(), true);
			 } else {
			      FileOutputStream os = new FileOutputStream(tf);
			      try {
				   Debugger.trace("T" + trackingStr + " Creating MDN In " + tf.getAbsolutePath());
				   receipt.writeToStream(os);
				   os.close();
			      }
			      catch (Exception E2) {
				   os.close();
				   tf.delete();
				   fileLocking.unlockFile(tf.getAbsolutePath(), false);
				   fileLocking.unlockFile(tf.getAbsolutePath(), true);
				   throw E2;
			      }
			      // The outgoing tracking entry is added before both locks on the receipt file are
			      // released.
			      tracking.addOutgoing(TrackingID, tf.getName(), archiveFolder, "STS003", "MDN receipt for this transaction created", 1);
			      fileLocking.unlockFile(tf.getAbsolutePath(), false);
			      // Unlock twice!
			      fileLocking.unlockFile(tf.getAbsolutePath(), true);
			 }
		    }
		    catch (NullPointerException E) {
			 Debugger.logError(E);
		    }
		    catch (Exception E) {
			 Debugger.logError(E);
		    }
	       } finally {
		    is.closeAll();
	       }
	  } catch (Exception e) {
	       Debugger.logError(e);
	  }
     }
}
