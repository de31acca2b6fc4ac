/*
 * Takes outgoing EDI files, finds the trading partner agreement for each file's sender and
 * recipient, and writes a MIME message for the file into an outbox folder chosen by transport
 * type. The message can be compressed, signed and encrypted. processFile parses the file, ties it
 * to a tracking log, optionally runs a pre-processing command and then calls sendFile. sendFile
 * picks the outbox and records failures as STS004 tracking entries. createOutputFile checks for
 * duplicates, loads certificates and keys into instance fields, and reads transport routing
 * identifiers before calling createMessage, which builds and writes the message. The certificate,
 * key and nextDir fields are overwritten for every file, so calls on one instance must not
 * overlap.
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
import com.gallaria.ixvevik.tclient.transports.emailTransport;
import com.gallaria.ixvevik.tclient.transports.fileTransport;
import com.gallaria.ixvevik.tclient.transports.ftpTransport;
import com.gallaria.ixvevik.tclient.transports.httpTransport;
import com.gallaria.ixvevik.tclient.transports.tcpDirectTransport;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.CON_SPEC;
import iaik.asn1.DerCoder;
import iaik.asn1.INTEGER;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;
import iaik.security.dsa.DSAPrivateKey;
import iaik.security.rsa.RSAPrivateKey;
import iaik.utils.StreamCopier;
import iaik.x509.X509Certificate;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import templar.utils.smime.EncryptedContent;
import templar.utils.smime.SMimeEncrypted;
import templar.utils.smime.SMimeParameters;
import templar.utils.smime.SMimeSigned;
import templar.utils.smime.SignedContent;
import templar.utils.smime.ixvevikAlgorithms;

import ixvevik.server.serverMain;
import ixvevik.server.support.ByteArrayDataSource;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.DuplicateInterchangeException;
import ixvevik.server.support.EDIFactParser;
import ixvevik.server.support.EDIParser;
import ixvevik.server.support.ExpiredCertificateException;
import ixvevik.server.support.MDNParser;
import ixvevik.server.support.OCSPCheckException;
import ixvevik.server.support.RevokedCertificateException;
import ixvevik.server.support.SharedFileInputStream;
import ixvevik.server.support.X12Parser;
import ixvevik.server.support.XMLParser;
import ixvevik.server.support.autackParser;
import ixvevik.server.support.fileLocking;
import ixvevik.server.support.t5ReceiptParser;
import ixvevik.server.support.tracking;

/**
 * The signing and encryption material for the file being sent lives in instance fields.
 * createOutputFile sets them and createMessage reads them, so the two must run in that order for
 * each file.
 */
public class transmitService extends transmitBase {
	/**
	 * Always has exactly one element. createOutputFile sets element 0 to the local signing
	 * certificate. The array is handed to the signed content as its certificate list, and
	 * createMessage refuses to sign when element 0 is null.
	 */
	X509Certificate signerCertificates[];

	/**
	 * Same certificate as signerCertificates[0], paired with signerPrivateKey when the signer is
	 * set on the signed content.
	 */
	X509Certificate signerCertificate;

	/**
	 * Set from the remote partner's certificate alias. createMessage clears it when the TPA's
	 * encryption name matches no known cipher, which turns encryption off for that message.
	 */
	X509Certificate recipientCertificate;

	/**
	 * Holds an RSAPrivateKey or a DSAPrivateKey built from stored key bytes, or null when the TPA
	 * has no local certificate. createMessage picks the setSigner overload with an instanceof
	 * test.
	 */
	PrivateKey signerPrivateKey;

	/**
	 * Outbox folder used by the most recent sendFile call, as the raw property value before it is
	 * made absolute. It is empty until the first send.
	 */
	private String nextDir = "";

	/**
	 * Starts with no certificates and no key. The one-slot signer array is allocated once here and
	 * then reused for every file.
	 */
	public transmitService() {
		signerCertificates = new X509Certificate[1];
		recipientCertificate = null;
		signerCertificate = null;
		signerPrivateKey = null;
	}

	/**
	 * Pickup folder where outgoing files are found, read from the service.transmit.pickup property
	 * on each call.
	 */
	protected String getMonitorDirectory() {
		return serverMain.getProperty("service.transmit.pickup");
	}

	/**
	 * Archive folder. sendFile uses it to build the archived path it records in tracking when
	 * sending fails.
	 */
	protected String getArchiveDirectory() {
		return serverMain.getProperty("service.transmit.archive");
	}

	protected String getNextDirectory() {
		return nextDir;
	}

	/**
	 * Polling interval from configuration, with "10" used when the property is unset.
	 */
	public String getInterval() {
		return serverMain.getProperty("service.transmit.interval.transmitservice", "10");
	}

	public String getServiceName() {
		return "Transmission Service ";
	}

	/**
	 * Control passes from parsing to tracking, then the TPA lookup, the send-policy check, an
	 * optional pre-processing command, and sendFile. Most failures are logged and recorded in
	 * tracking, and the method returns normally. An OCSPCheckException is the exception: it is
	 * logged as a diagnostic naming a delay and rethrown as a plain Exception. A file that no
	 * parser recognises ends with an STS004 entry.
	 */
	protected void processFile(String Foldername, String baseFile, Integer trackingID, Tldetailinfo info) throws Exception {
		Debugger.trace((new StringBuilder(String.valueOf(getClass().getName()))).append(" start processFile for ").append(baseFile)
				.toString());
		String Filename = (new File(Foldername, baseFile)).getAbsolutePath();
		// Size comes from available() on a fresh stream. It stays 0 if the file cannot be opened,
		// and it is used only when completing the tracking record.
		int FileSize = 0;
		try {
			FileInputStream fis = new FileInputStream((new File(Foldername,baseFile)));
			try{
			FileSize = fis.available();
			}
			finally{
				fis.close();
			}
			
		} catch (Exception e) {
		}
		// A parser failure is logged and parse stays null, which skips straight to the "not
		// recognized" handling at the end of the method.
		EDIParser parse = null;
		try {
			parse = EDIParser.getParser(Filename);
		} catch (Exception E) {
			Debugger.logError(E);
		}
		if (parse != null) {
			// A supplied tracking ID is never kept as it is. It is replaced by the log that
			// matches this filename and interchange control number, or by a new initial outgoing
			// log when none matches. For example, a passed ID 42 with no matching log becomes a
			// freshly created ID.
			if (trackingID != null) {
				Integer track = tracking.getLogFromFilename(baseFile, parse.getInterchangeControlNumber());
				if (track != null)
					trackingID = track;
				else
					trackingID = tracking.createInitialOutgoing(Foldername, baseFile);
			} else {
				trackingID = tracking.createInitialOutgoing(Foldername, baseFile);
			}
			Debugger.trace((new StringBuilder(String.valueOf(getClass().getName()))).append(" retrieving TPA").toString());
			TradingpartneragreementHome tpaHome = new TradingpartneragreementHome();
			Collection coll = null;
			try {
				// Finds or creates the Mdninfo row keyed by this tracking ID and 255. The
				// recipient goes into the Mdorigmessageid field and the sender into
				// Mdoutdatadigest, each written as "qualifier/id". For example, qualifier "ZZ" and
				// id "12345" give "ZZ/12345", and an empty qualifier gives just "12345".
				MdninfoHome mdh = new MdninfoHome();
				Mdninfo mdn = null;
				try {
					mdn = (Mdninfo) mdh.findByPrimaryKey(new MdninfoPK(trackingID, new Integer(255)));
				} catch (Exception SQ1) {
					mdn = mdh.create(trackingID, new Integer(255));
				}
				mdh.close();
				String QualID = parse.getRecipIDQualifier();
				if (!QualID.equals(""))
					QualID = (new StringBuilder(String.valueOf(QualID))).append("/").toString();
				QualID = (new StringBuilder(String.valueOf(QualID))).append(parse.getRecipID()).toString();
				mdn.setMdorigmessageid(QualID);
				QualID = parse.getSenderIDQualifier();
				if (!QualID.equals(""))
					QualID = (new StringBuilder(String.valueOf(QualID))).append("/").toString();
				QualID = (new StringBuilder(String.valueOf(QualID))).append(parse.getSenderID()).toString();
				mdn.setMdoutdatadigest(QualID);
				// Any failure while saving these IDs is only logged, so the TPA lookup below still
				// runs.
				mdn.update();
			} catch (Exception E) {
				Debugger.logError(E);
			}
			try {
				// The first lookup matches both qualifiers and both IDs. Only when it finds
				// nothing does a second lookup try the IDs alone. A lookup exception becomes an
				// empty Vector, which leads to the "not found" branch.
				coll = tpaHome.findByBothQualID(parse.getSenderIDQualifier(), parse.getSenderID(), parse.getRecipIDQualifier(), parse.getRecipID());
				if (coll.size() == 0)
					coll = tpaHome.findByBothID(parse.getSenderID(), parse.getRecipID());
			} catch (Exception E) {
				Debugger.trace("Error Locating TPA. Details below");
				Debugger.logError(E);
				coll = new Vector<Object>(1);
			}
			tpaHome.close();
			// With no agreement, the file is marked STS004 both in tracking and in the server
			// error log, and the method returns without throwing.
			if (coll.size() == 0) {
				Debugger.trace((new StringBuilder("Trading Partner Not Found for This transaction (Sender ")).append(parse.getSenderIDQualifier())
						.append("/").append(parse.getSenderID()).append(") ").append("(Recipient ").append(parse.getRecipIDQualifier()).append("/")
						.append(parse.getRecipID()).append(")").toString());
				tracking.addOutgoing(trackingID, baseFile, Foldername, "STS004", "TPA For this file does not exist on this system.");
				tracking.completeOutgoing(trackingID, "STS004", FileSize);
				serverMain.logServerError(getClass().getName(), trackingID, "Unable to locate TPA for outgoing data",
						(new StringBuilder("Trading Partner Not Found for This transaction (Sender ")).append(parse.getSenderIDQualifier()).append("/")
								.append(parse.getSenderID()).append(") ").append("(Recipient ").append(parse.getRecipIDQualifier()).append("/")
								.append(parse.getRecipID()).append(")").toString());
				return;
			}
			Debugger.trace("Transmit Service: Found TPA");
			try {
				// When several agreements match, only the first one in the collection is used.
				Vector V = new Vector(coll);
				Tradingpartneragreement TPA = EJBControl.narrowTPA(V.get(0));
				TransportdetailsHome tdHome = new TransportdetailsHome();
				try {
					// A nonzero outbound status blocks sending, except for t5ReceiptParser files,
					// which skip this check. updateInitialOutgoing runs before completion, so the
					// blocked record still shows which TPA it belongs to.
					if (!(parse instanceof t5ReceiptParser) && TPA.getTpaobrstatus().intValue() != 0) {
						tracking.addOutgoing(trackingID, baseFile, Foldername, "STS004", "TPA For this file does not have an active send policy.");
						tracking.updateInitialOutgoing(trackingID, TPA);
						tracking.completeOutgoing(trackingID, "STS004", FileSize);
						return;
					}

					// The TPA id is passed negated as the query parameter; for example, TPA id 7
					// is sent as -7. Column 2 of the first result row holds the pre-processing
					// command, and no rows means no command.
					Vector params = new Vector<Object>(1);
					params.add(new Integer(-TPA.getTpaid().intValue()));
					Vector res = tpaHome.ExecRemotelyByPropGetFullResults("TPATRANSFER.findByTPIDSQL", params);
					String command = "";
					if (!res.isEmpty()) {
						Vector line = (Vector) res.get(0);
						command = line.get(2).toString();
					}
					Debugger.trace((new StringBuilder("Pre processing command for ")).append(Filename).append(" is ").append(command).toString());
					// getRunCommand either substitutes placeholders or returns "parse name=value".
					// A parse result is stored in the database instead of being executed.
					if (command != null && !command.equals(""))
						try {
							command = getRunCommand(parse, command, Filename, trackingID.toString(), TPA);
							if (command != null && command.startsWith("parse ")) {
								try {
									// Finds or creates the Mdninfo row keyed by this tracking ID
									// and 111. Its Mdorigmessageid receives the text after the
									// leading "parse ", such as "PONum=883".
									MdninfoHome mdh = new MdninfoHome();
									Mdninfo mdn = null;
									try {
										mdn = (Mdninfo) mdh.findByPrimaryKey(new MdninfoPK(trackingID, new Integer(111)));
									} catch (Exception SQ1) {
										mdn = mdh.create(trackingID, new Integer(111));
									}
									mdh.close();
									mdn.setMdorigmessageid(command.substring(6));
									mdn.update();
								} catch (Exception E) {
									Debugger.logError(E);
								}
							} else {
								// On Windows the command is passed to command.com (for OS names
								// starting with "Windows 9") or to cmd.exe with /C, so shell
								// syntax in the command works. Elsewhere, exec(String) splits the
								// command on whitespace and runs it without a shell.
								String osName = System.getProperty("os.name");
								if (osName.startsWith("Windows")) {
									String cmd[] = new String[3];
									if (osName.startsWith("Windows 9"))
										cmd[0] = "command.com";
									else
										cmd[0] = "cmd.exe";
									cmd[1] = "/C";
									cmd[2] = command;
									Process proc = Runtime.getRuntime().exec(cmd);
									// Both output streams are handed to StreamGobbler threads
									// started before waitFor, so the child's output is handled
									// while it runs.
									StreamGobbler errorGobbler = new StreamGobbler(proc.getErrorStream(), "ERROR");
									StreamGobbler outputGobbler = new StreamGobbler(proc.getInputStream(), "OUTPUT");
									errorGobbler.start();
									outputGobbler.start();
									// The exit code is only traced. A failing command does not
									// stop the file from being sent.
									int exitVal = proc.waitFor();
									if (exitVal != 0)
										Debugger.trace((new StringBuilder("Pre Processing Command ")).append(command)
												.append(" failed with exit code ").append(exitVal).append(".").toString());
									else
										Debugger.trace((new StringBuilder("Pre Processing Command ")).append(command).append(" executed successfully.")
												.toString());
								} else {
									Process proc = Runtime.getRuntime().exec(command, null, null);
									// Closes the child's standard input so that a command reading
									// input gets end-of-stream instead of waiting.
									proc.getOutputStream().close();
									new StreamGobbler(proc.getErrorStream(), "ERROR").start();
									new StreamGobbler(proc.getInputStream(), "OUTPUT").start();
									int exitVal = proc.waitFor();
									if (exitVal != 0)
										Debugger.trace((new StringBuilder("Pre Processing Command ")).append(command)
												.append(" failed with exit code ").append(exitVal).append(".").toString());
									else
										Debugger.trace((new StringBuilder("Pre Processing Command ")).append(command).append(" executed successfully.")
												.toString());
								}
							}
						} catch (Exception PPCmdEx) {
							// Any pre-processing failure, including an interrupted wait, becomes
							// an IOException. The general catch below logs it and returns, so the
							// file is not sent.
							throw new IOException((new StringBuilder(
									"Failed to run Pre Process Command for following reason: ")).append(PPCmdEx.getMessage()).toString());
						}
					Transportdetails dets = null;
					TrackinglogHome tlh = new TrackinglogHome();
					Trackinglog log = null;
					// Receipt files mark the log with Tlnonrrdone 1 and use the active transport
					// details selected by flag 1. All other files store 0 and their interchange
					// control number and use flag 0.
					log = (Trackinglog) tlh.findByPrimaryKey(trackingID);
					tlh.close();
					if (parse instanceof t5ReceiptParser) {
						log.setTlnonrrdone(new Integer(1));
						log.update();
						dets = tdHome.findActiveByTradingpartneragreement(TPA, new Integer(1));
					} else {
						log.setTlnonrrdone(new Integer(0));
						log.setTlinterchangeid(parse.getInterchangeControlNumber());
						log.update();
						dets = tdHome.findActiveByTradingpartneragreement(TPA, new Integer(0));
					}
					sendFile(Foldername, baseFile, dets, parse);
				} finally {
					// Runs on every exit from this block, including the early return for an
					// inactive send policy.
					tdHome.close();
				}
				return;
			}

			catch(OCSPCheckException ocs)
			{
				// Only the OCSP failure leaves this method as an exception. Every other exception
				// is logged and swallowed.
				serverMain.logServerDiagnostic(getClass().getName(), (new StringBuilder("Delay processing ")).append(baseFile).toString(), ocs.getMessage());
				throw new Exception(ocs.getMessage());
			}
			catch
			(Exception E)
			{
				serverMain.logServerError("transmitService", "Error sending data", (new StringBuilder("Error sending data: ")).append(E.getMessage()).toString(), E);
				return;
			}
		}


		// Reached only when no parser was obtained. A ".xml" extension, checked without regard to
		// case, changes the message to say that no XML definition exists.
		String ErrorDescription = (new StringBuilder("File '")).append(baseFile).append("' is not recognized as a valid EDI File").toString();
		if (Filename.toLowerCase().endsWith(".xml"))
			ErrorDescription = (new StringBuilder("There is no XML Definition for file '")).append(baseFile).append("'").toString();
		serverMain.logServerError(getClass().getName(), "Unable to process file", ErrorDescription);
		tracking.addOutgoing(trackingID, baseFile, Foldername, "STS004", ErrorDescription);
		tracking.completeOutgoing(trackingID, "STS004", FileSize);
	}

	/**
	 * Picks the outbox from the transport type, makes sure a tracking log exists, and has
	 * createOutputFile write the message. Message, duplicate, IO and certificate failures are
	 * recorded as STS004 with the source and archive paths, and the method returns. Other declared
	 * exceptions, such as SQL, key and OCSP errors, propagate to processFile.
	 */
	void sendFile(String Foldername, String baseFile, Transportdetails dets, EDIParser parse) throws SQLException, CertificateException,
			InvalidKeyException, NoSuchAlgorithmException, FileNotFoundException, IOException, OCSPCheckException {
		// Measured the same way as in processFile, and recorded only on the failure paths.
		int FileSize = 0;
		try {
			FileInputStream fis = new FileInputStream((new File(Foldername,baseFile)));
			try{
			FileSize = fis.available();
			}finally{
				fis.close();
			}
		} catch (Exception e) {
		}
		Debugger.trace("Transmit Service: sendFile Start");
		String outputFolder = "";
		boolean binaryEncode = false;
		// Transport ids 0 to 6 each select an outbox property. Ids 1, 3 and 4 also force a binary
		// Content-Transfer-Encoding in createMessage. An unknown id leaves outputFolder empty, so
		// the method does nothing further and records nothing.
		switch (dets.getTransporttypes().getTransid().intValue()) {
		case 0:
			outputFolder = serverMain.getProperty("service.transmit.outbox.mail");
			break;

		case 1:
			outputFolder = serverMain.getProperty("service.transmit.outbox.file");
			binaryEncode = true;
			break;

		case 2:
			outputFolder = serverMain.getProperty("service.transmit.outbox.tcp");
			break;

		case 3:
			outputFolder = serverMain.getProperty("service.transmit.outbox.http");
			binaryEncode = true;
			break;

		case 4:
			outputFolder = serverMain.getProperty("service.transmit.outbox.ftp");
			binaryEncode = true;
			break;

		case 5:
			outputFolder = serverMain.getProperty("service.transmit.outbox.ssl");
			break;

		case 6:
			outputFolder = serverMain.getProperty("service.transmit.outbox.ssh");
			break;
		}
		Debugger.trace("Transmit Service: Transport Details Resolved");
		// Stored before the empty check, so an unknown transport id leaves nextDir empty.
		nextDir = outputFolder;
		String outputFile = "";
		if (!outputFolder.equals("")) {
			outputFolder = (new File(outputFolder)).getAbsolutePath();
			Debugger.trace((new StringBuilder("Output Folder: ")).append(outputFolder).toString());
			// The tracking ID is resolved again from the filename and control number. If none is
			// found, a new log labelled "EDI Transfer" is created.
			Integer trackingID = tracking.getLogFromFilename(baseFile, parse.getInterchangeControlNumber());
			if (trackingID == null)
				trackingID = tracking.createInitialOutgoing(Foldername, baseFile, "EDI Transfer");
			Debugger.trace("About to update the initial outgoing file");
			try {
				// A failure to record the transport details is only traced, and sending continues.
				tracking.updateInitialOutgoing(trackingID, dets, parse);
			} catch (Exception E) {
				Debugger.trace((new StringBuilder("Error ")).append(E.getClass().getName()).append(" Thrown with description ").append(E.getMessage())
						.toString());
			}

			try {
				// For ad hoc files, the parser's data stream is first copied to a DAH*.TMP temp
				// file. The message is then built from that file, with an empty folder, so the
				// path joined inside createOutputFile is just the temp file's absolute path.
				if (parse.isAdHoc()) {
					Debugger.trace("About to create the extracted output file (ADHOC)");
					java.io.File decodedTempFile = java.io.File.createTempFile("DAH", ".TMP", null);
					decodedTempFile.deleteOnExit();
					FileOutputStream ufos = new FileOutputStream(decodedTempFile);
					BufferedOutputStream fos = new BufferedOutputStream(ufos);
					InputStream uis = parse.getFileData();
					BufferedInputStream is = new BufferedInputStream(uis);
					if (is != null) {
						// Copies in 65535-byte chunks until read returns -1.
						byte buffer[] = new byte[65535];
						int read = 0;
						while ((read = is.read(buffer)) != -1)
							fos.write(buffer, 0, read);
						is.close();
					}
					fos.close();
					// The parser's streams are closed only after the copy has finished.
					parse.closeDataStreams();

					outputFile = createOutputFile("", decodedTempFile.getAbsolutePath(), dets, outputFolder, trackingID, parse, binaryEncode);
					// Deleted as soon as the message is written. deleteOnExit remains as a
					// backstop if a failure skips this line.
					decodedTempFile.delete();
					// Ad hoc sends get two STS003 entries: this one, and the "Output file created"
					// entry below.
					tracking.addOutgoing(trackingID, (new File(outputFile)).getName(), outputFolder, "STS003", "Sending file in its original format");
				} else {
					Debugger.trace("About to create the output file");
					outputFile = createOutputFile(Foldername, baseFile, dets, outputFolder, trackingID, parse, binaryEncode);
				}
				tracking.addOutgoing(trackingID, (new File(outputFile)).getName(), outputFolder, "STS003", "Output file created");
			} catch (MessagingException mexcept) {
				serverMain.logServerError(getClass().getName(), (new StringBuilder("Unable to send file ")).append(baseFile).toString(), mexcept.getMessage());
				tracking.addOutgoing(trackingID, "", "", "STS004", mexcept.getMessage());
				tracking.UpdateTrackingFiles(trackingID, (new File(Foldername, baseFile)).getAbsolutePath(), (new File(getArchiveDirectory(), baseFile))
						.getAbsolutePath());
				tracking.completeOutgoing(trackingID, "STS004", FileSize);
				return;
			} catch (DuplicateInterchangeException dupEx) {
				serverMain.logServerError(getClass().getName(), (new StringBuilder("Unable to send file ")).append(baseFile).toString(),
						(new StringBuilder("Interchange is a duplicate of tracking ID ")).append(dupEx.getDuplicateRef()).toString());
				tracking.addOutgoing(trackingID, "", "", "STS004",
						(new StringBuilder("Interchange is a duplicate of tracking ID ")).append(dupEx.getDuplicateRef()).toString());
				tracking.UpdateTrackingFiles(trackingID, (new File(Foldername, baseFile)).getAbsolutePath(), (new File(getArchiveDirectory(), baseFile))
						.getAbsolutePath());
				tracking.completeOutgoing(trackingID, "STS004", FileSize);
				return;
			} catch (IOException ioexcept) {
				serverMain.logServerError(getClass().getName(), (new StringBuilder("Unable to send file ")).append(baseFile).toString(), ioexcept.getMessage());
				tracking.addOutgoing(trackingID, "", "", "STS004", ioexcept.getMessage());
				tracking.UpdateTrackingFiles(trackingID, (new File(Foldername, baseFile)).getAbsolutePath(), (new File(getArchiveDirectory(), baseFile))
						.getAbsolutePath());
				tracking.completeOutgoing(trackingID, "STS004", FileSize);
				return;
			} catch (RevokedCertificateException revCert) {
				serverMain.logServerError(getClass().getName(), (new StringBuilder("Unable to send file ")).append(baseFile).toString(), revCert.getMessage());
				tracking.addOutgoing(trackingID, "", "", "STS004", revCert.getMessage());
				tracking.UpdateTrackingFiles(trackingID, (new File(Foldername, baseFile)).getAbsolutePath(), (new File(getArchiveDirectory(), baseFile))
						.getAbsolutePath());
				tracking.completeOutgoing(trackingID, "STS004", FileSize);
				return;
			} catch (ExpiredCertificateException expCert) {
				serverMain.logServerError(getClass().getName(), (new StringBuilder("Unable to send file ")).append(baseFile).toString(), expCert.getMessage());
				tracking.addOutgoing(trackingID, "", "", "STS004", expCert.getMessage());
				tracking.UpdateTrackingFiles(trackingID, (new File(Foldername, baseFile)).getAbsolutePath(), (new File(getArchiveDirectory(), baseFile))
						.getAbsolutePath());
				tracking.completeOutgoing(trackingID, "STS004", FileSize);
				return;
			} catch (CertificateException certExc) {
				serverMain.logServerError(getClass().getName(), (new StringBuilder("Unable to send file ")).append(baseFile).toString(), certExc.getMessage());
				tracking.addOutgoing(trackingID, "", "", "STS004", certExc.getMessage());
				tracking.UpdateTrackingFiles(trackingID, (new File(Foldername, baseFile)).getAbsolutePath(), (new File(getArchiveDirectory(), baseFile))
						.getAbsolutePath());
				tracking.completeOutgoing(trackingID, "STS004", FileSize);
				return;
			}

			// Releases the lock on the finished output file. This is reached only when
			// createOutputFile succeeded.
			fileLocking.unlockFile(outputFile);
		}
	}

	/**
	 * Control runs from the duplicate check to address resolution, certificate and key loading,
	 * and transport routing IDs, and then to createMessage. A nonzero duplicate result stops the
	 * send with DuplicateInterchangeException before any certificate work is done.
	 */
	String createOutputFile(String Foldername, String baseFile, Transportdetails dets, String outputFolder, Integer TrackingID, EDIParser parse,
			boolean binaryEncode) throws SQLException, CertificateException, InvalidKeyException, ExpiredCertificateException, RevokedCertificateException,
			OCSPCheckException, DuplicateInterchangeException, IOException, MessagingException {
		Debugger.trace("Transmit Service: starting createOutputFile");
		Debugger.trace("Transmit Service: Checking Duplicates");
		TldetailinfoHome tldh = new TldetailinfoHome();
		// The detail row keyed by this tracking ID and 10 supplies the digest used for both the
		// duplicate check and the stored checksum.
		Tldetailinfo info = (Tldetailinfo) Tldetailinfo.Narrow(tldh, new TldetailinfoPK(TrackingID, new Integer(10)));
		String ControlNum = parse.getInterchangeControlNumber();
		String Checksum = info.getTliddigest();
		Integer DupeNum = mainClass.getDuplicateInfo(TrackingID, ControlNum, Checksum);
		TrackinglogHome tlHome = new TrackinglogHome();
		Trackinglog log = (Trackinglog) tlHome.findByPrimaryKey(TrackingID);
		// For autack files the checksum is not written, but the log is still updated and closed.
		if (!(parse instanceof autackParser))
			log.setTlchecksum(Checksum);
		log.update();
		log.close();
		tlHome.close();
		// The value returned by getDuplicateInfo is passed on as the duplicate reference that
		// sendFile reports.
		if (DupeNum.intValue() != 0)
			throw new DuplicateInterchangeException("Duplicate Outgoing Interchange", DupeNum.toString());
		// The email transport settings are decoded for every transport type, but the receiver is
		// read only when the transport id is 0.
		emailTransport trans = new emailTransport();
		trans.decode(dets.getTdurl(), dets.getTdnamevalue());
		TradingpartnerprofileHome tph = new TradingpartnerprofileHome();
		// The local profile's default email address is the sender. For transports other than 0,
		// the remote profile's default email address is the recipient.
		Tradingpartnerprofile prof = (Tradingpartnerprofile) tph.findByPrimaryKey(dets.getTradingpartneragreement().getTpalocname());
		tph.close();
		String senderName = prof.getTpdefemailaddr();
		String recipName = "";
		if (dets.getTransporttypes().getTransid().intValue() == 0)
			recipName = trans.getReceiver();
		else {
			tph = new TradingpartnerprofileHome();
			Tradingpartnerprofile remprof = (Tradingpartnerprofile) tph.findByPrimaryKey(dets.getTradingpartneragreement().getTparemname());
			tph.close();
			if (remprof != null)
				recipName = remprof.getTpdefemailaddr();
		}
		// An empty or missing sender or recipient falls back to the operator.email property, and
		// if that is also empty, to a fixed placeholder address.
		String opEmail = serverMain.getProperty("operator.email");
		if (opEmail == null || opEmail.equals(""))
			opEmail = "default@nowhere.com";
		if (senderName == null || senderName.equals(""))
			senderName = opEmail;
		if (recipName == null || recipName.equals(""))
			recipName = opEmail;
		Tradingpartneragreement TPA = dets.getTradingpartneragreement();
		String remoteEncCert = TPA.getTparemkeyid();
		String localSignCert = TPA.getTpalockeyid();
		// Converts the TPA's method ids into code strings such as "[TripleDES]" or "[RSA/SHA1]",
		// which createMessage compares literally.
		String encryptionType = EJBControl.getIntCodeFromID("encryption", TPA.getTpaobrencryptmeth());
		String signType = EJBControl.getIntCodeFromID("signature", TPA.getTpaobrdigmeth());
		String envelopeType = EJBControl.getIntCodeFromID("envelope", TPA.getTpaobrsecenvtype());
		X509Certificate remCert = null;
		X509Certificate locCert = null;
		Object key = null;
		byte data[] = (byte[]) null;
		byte pkData[] = (byte[]) null;
		Debugger.trace("Transmit Service: validating and retrieving certificates");
		// Each certificate alias that is set is validated first. A NullPointerException is
		// rethrown with a message about the missing certificate, and other exceptions from
		// validation propagate.
		try {
			if (remoteEncCert != null && !remoteEncCert.equals(""))
				mainClass.validateCertificate(remoteEncCert);
			if (localSignCert != null && !localSignCert.equals(""))
				mainClass.validateCertificate(localSignCert);
		} catch (NullPointerException e) {
			throw new NullPointerException("No Certificate selected in TPA");
		}
		Vector certDetails = null;
		// Element 0 of the alias lookup holds the encoded certificate. A null element leaves
		// remCert null.
		if (remoteEncCert != null && !remoteEncCert.equals("")) {
			certDetails = mainClass.getCertificateFromAlias(remoteEncCert);
			data = (byte[]) certDetails.get(0);
			if (data != null)
				remCert = new X509Certificate(data);
		}
		// For the local alias, element 0 holds the certificate and element 1 the private key
		// bytes. The key is read as RSA when the certificate's public key algorithm is "RSA" and
		// as DSA otherwise.
		if (localSignCert != null && !localSignCert.equals("")) {
			certDetails = mainClass.getCertificateFromAlias(localSignCert);
			if (certDetails != null) {
				data = (byte[]) certDetails.get(0);
				if (data != null) {
					locCert = new X509Certificate(data);
					pkData = (byte[]) certDetails.get(1);
					if (pkData != null) {
						if (locCert.getPublicKey().getAlgorithm().equals("RSA"))
							key = new RSAPrivateKey(pkData);
						else
							key = new DSAPrivateKey(pkData);
					}
				}
			}
		}
		Debugger.trace("Transmit Service: certificates OK");
		// Every call overwrites all four fields, with nulls when aliases are missing, so one
		// file's material never carries over to the next.
		signerCertificate = locCert;
		signerCertificates[0] = locCert;
		signerPrivateKey = (PrivateKey) key;
		recipientCertificate = remCert;
		String AS2To = "";
		String AS2From = "";
		String AS3To = "";
		String AS3From = "";
		String TXCTo = "";
		String TXCFrom = "";
		// Transport ids 1 and 4 supply AS3 identifiers, 2 supplies TXC and 3 supplies AS2. Ids 0,
		// 5 and 6 leave them all empty, so no routing headers are written.
		if (dets.getTransporttypes().getTransid().intValue() == 1) {
			fileTransport ftrans = new fileTransport();
			ftrans.decode(dets.getTdurl(), dets.getTdnamevalue());
			AS3To = ftrans.getAS3To();
			AS3From = ftrans.getAS3From();
		}
		if (dets.getTransporttypes().getTransid().intValue() == 2) {
			tcpDirectTransport tcptrans = new tcpDirectTransport();
			tcptrans.decode(dets.getTdurl(), dets.getTdnamevalue());
			TXCTo = tcptrans.getTXCTo();
			TXCFrom = tcptrans.getTXCFrom();
		}
		if (dets.getTransporttypes().getTransid().intValue() == 3) {
			httpTransport htrans = new httpTransport();
			htrans.decode(dets.getTdurl(), dets.getTdnamevalue());
			AS2To = htrans.getAS2To();
			AS2From = htrans.getAS2From();
		}
		if (dets.getTransporttypes().getTransid().intValue() == 4) {
			ftpTransport ftptrans = new ftpTransport();
			ftptrans.decode(dets.getTdurl(), dets.getTdnamevalue());
			AS3To = ftptrans.getAS3To();
			AS3From = ftptrans.getAS3From();
		}
		// The folder and file name are joined with no separator added. The folder string must
		// therefore end with one, or be empty as in the ad hoc call.
		return createMessage(senderName, recipName, (new StringBuilder(String.valueOf(Foldername))).append(baseFile).toString(), encryptionType, signType,
				envelopeType, outputFolder, TrackingID, TPA, parse, binaryEncode, AS2From, AS2To, AS3From, AS3To, TXCFrom, TXCTo);
	}

	/**
	 * Same as the full overload, but with all six routing identifiers empty, so no AS2, AS3 or TXC
	 * headers are set.
	 */
	public String createMessage(String sendFrom, String sendTo, String Filename, String algName, String sigName, String MessageFormat, String outputFolder,
			Integer TrackingID, Tradingpartneragreement agree, EDIParser parse, boolean binaryEncode) throws IOException, MessagingException {
		return createMessage(sendFrom, sendTo, Filename, algName, sigName, MessageFormat, outputFolder, TrackingID, agree, parse, binaryEncode, "", "", "", "", "", "");
	}

	/**
	 * Control runs from mapping the TPA's algorithm names, through content selection, MIME
	 * headers, optional signing, and optional encryption of the signed or raw content, to extra
	 * TPA headers. The message is then written to a temp file in the outbox, and tracking and
	 * Mdninfo rows receive its Message-ID. Returns the written file's absolute path. Missing
	 * certificates for a requested signature or encryption raise IOException. Signing and coding
	 * failures raise MessagingException.
	 */
	public String createMessage(String sendFrom, String sendTo, String Filename, String algName, String sigName, String MessageFormat, String outputFolder,
			Integer TrackingID, Tradingpartneragreement agree, EDIParser parse, boolean binaryEncode, String AS2From, String AS2To, String AS3From,
			String AS3To, String TXCFrom, String TXCTo) throws IOException, MessagingException {
		// Compression is on only when this data type equals 2. A null value counts as 0.
		Integer TPACompressed = agree.getTpaibrdatatype();
		if (TPACompressed == null)
			TPACompressed = new Integer(0);
		boolean compressData = TPACompressed.intValue() == 2;
		// Both buffer sizes are reset to 2048 for each message. The definite-length format sets
		// them to -1 below.
		SMimeEncrypted.bufSize.set(new Integer(2048));
		SMimeSigned.bufSize.set(new Integer(2048));
		boolean definiteLength = false;
		SMimeParameters.useNewContentTypes(true);
		Debugger.trace("Transmit Service: creating MIME message");
		AlgorithmID algorithm = null;
		AlgorithmID signAlg = null;
		// Maps the signature code to a digest algorithm. Both MD5 codes give MD5. Any other name
		// leaves signAlg null, and the message is not signed.
		if (sigName.equals("[RSA/MD5 AUTACK]"))
			signAlg = AlgorithmID.md5;
		else if (sigName.equals("[RSA/MD5]"))
			signAlg = AlgorithmID.md5;
		else if (sigName.equals("[RSA/SHA]"))
			signAlg = AlgorithmID.sha;
		else if (sigName.equals("[RSA/SHA1]"))
			signAlg = AlgorithmID.sha1;
		else if (sigName.equals("[RSA/MD2]"))
			signAlg = AlgorithmID.md2;
		else if (sigName.equals("[RSA/MD4]"))
			signAlg = AlgorithmID.md4;


		// Maps the cipher code to an algorithm and key length in bits; for example, "[RC2/40]"
		// gives RC2-CBC with 40 bits. An unmatched name leaves algorithm null.
		int Keylength = 0;
		if (algName.equals("[RC2/40]")) {
			algorithm = AlgorithmID.rc2_CBC;
			Keylength = 40;
		} else if (algName.equals("[RC2/64]")) {
			algorithm = AlgorithmID.rc2_CBC;
			Keylength = 64;
		} else if (algName.equals("[RC2/128]")) {
			algorithm = AlgorithmID.rc2_CBC;
			Keylength = 128;
		} else if (algName.equals("[DES]")) {
			algorithm = AlgorithmID.des_CBC;
			Keylength = 56;
		} else if (algName.equals("[TripleDES]")) {
			algorithm = AlgorithmID.des_EDE3_CBC;
			Keylength = 168;
		} else if (algName.equals("[RC4/128]")) {
			algorithm = AlgorithmID.rc4;
			Keylength = 128;
		} else if (algName.equals("[RC4/40]")) {
			algorithm = AlgorithmID.rc4;
			Keylength = 40;
		} else if (algName.equals("[CAST5/128]")) {
			algorithm = AlgorithmID.cast5_CBC;
			Keylength = 128;
		} else if (algName.equals("[IDEA]")) {
			algorithm = AlgorithmID.idea_CBC;
			Keylength = 128;
		} else if (algName.equals("[Rijndael-256]")) {
			algorithm = ixvevikAlgorithms.Rijndael256_CBC;
			Keylength = 256;
		} else if (algName.equals("[Rijndael]")) {
			algorithm = ixvevikAlgorithms.Rijndael_CBC;
			Keylength = 128;
		} else if (algName.equals("[Blowfish]")) {
			algorithm = ixvevikAlgorithms.Blowfish_CBC;
			Keylength = 128;
		} else if (algName.equals("[MARS]")) {
			algorithm = ixvevikAlgorithms.MARS_CBC;
			Keylength = 128;
		} else if (algName.equals("[Serpent]")) {
			algorithm = ixvevikAlgorithms.Serpent_CBC;
			Keylength = 128;
		} else if (algName.equals("[Twofish]")) {
			algorithm = ixvevikAlgorithms.Twofish_CBC;
			Keylength = 128;
		} else if (algName.equals("[Serpent]")) {
			algorithm = ixvevikAlgorithms.Serpent_CBC;
			Keylength = 128;
		} else if (algName.equals("[GOST]")) {
			algorithm = ixvevikAlgorithms.GOST_CBC;
			Keylength = 256;
		}
		// Without a cipher the recipient certificate is dropped, so the encryption step below is
		// skipped even if the TPA names a certificate.
		if (algorithm == null)
			recipientCertificate = null;
		String to = sendTo;
		String from = sendFrom;
		Properties props = new Properties();
		Debugger.trace("Transmit Service: getting mail session");
		// The session, built with empty properties, is used only to construct the MimeMessage.
		// Nothing is sent through it here.
		Session session = Session.getInstance(props);
		InputStream is = null;
		Debugger.trace("Transmit Service: creating contents");
		// The content type and attachment extension follow the parser class. Ad hoc X12 becomes
		// octet-stream with ".bin", and any parser not listed keeps the X12 defaults.
		String headerType = "application/edi-x12";
		String attachExt = ".1.x12";
		if (parse instanceof X12Parser) {
			if (parse.isAdHoc()) {
				headerType = "application/octet-stream";
				attachExt = ".bin";
			} else {
				headerType = "application/edi-x12";
				attachExt = ".1.x12";
			}
		} else if (parse instanceof EDIFactParser) {
			headerType = "application/edifact";
			attachExt = ".edi";
		} else if (parse instanceof XMLParser) {
			headerType = "application/xml";
			attachExt = ".xml";
		} else if (parse instanceof autackParser) {
			headerType = "application/edifact";
			attachExt = ".edi";
		}
		String origFilename = null;
		// An original filename is used only when the outbound data type is 16 and the parser
		// reports a non-empty name. It then names the content and adds a Content-Disposition
		// header.
		if (agree.getTpaobrdatatype().intValue() == 16 && parse != null && parse.getFileName() != null && !parse.getFileName().equals(""))
			origFilename = parse.getFileName();
		String compFileName = "";
		// createCompressedContents returns "" on failure. Opening "" then throws
		// FileNotFoundException, which sendFile records as an IO failure.
		if (compressData) {
			compFileName = createCompressedContents(Filename, headerType, origFilename);
			is = new FileInputStream(compFileName);
		} else {
			is = new FileInputStream(Filename);
		}
		// For tracking ID 123 with a non-ad-hoc X12 file, this gives: application/edi-x12;
		// name="123.1.x12".
		String ContentType = (new StringBuilder(String.valueOf(headerType))).append("; ").toString();
		if (origFilename != null)
			ContentType = (new StringBuilder(String.valueOf(ContentType))).append(" name=\"").append(origFilename).append("\"").toString();
		else
			ContentType = (new StringBuilder(String.valueOf(ContentType))).append(" name=\"").append(TrackingID.toString()).append(attachExt)
					.append("\"").toString();
		DataHandler contents = null;
		DataSource theSource = null;
		DataSource theSource2 = null;
		// Compressed content always carries the fixed compressed-data type. The input stream is
		// closed, and the compressed temp file deleted, right after the data source is built.
		if (!compressData)
			theSource = new ByteArrayDataSource(is, ContentType, agree.getTpaibrisfile(), false);
		else
			theSource = new ByteArrayDataSource(is, "application/pkcs7-mime; smime-type=compressed-data; name=smime.p7m", new Integer(0), false);
		contents = new DataHandler(theSource);
		is.close();
		if (compressData)
			(new File(compFileName)).delete();
		Debugger.trace("Transmit Service: contents created");
		Debugger.trace("Transmit Service: creating MIME message");
		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(from));
		// Parses the recipient string in non-strict mode, so a comma-separated list gives several
		// recipients.
		msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to, false));
		msg.setSentDate(new Date());
		// Only one routing header family is written, checked in the order AS2, AS3, TXC. MDN
		// parsers never get routing headers.
		if (!AS2To.equals("") && !(parse instanceof MDNParser)) {
			msg.setHeader("AS2-To", AS2To);
			msg.setHeader("AS2-From", AS2From);
			msg.setHeader("AS2-Version", "1.1");
		} else if (!AS3To.equals("") && !(parse instanceof MDNParser)) {
			msg.setHeader("AS3-To", AS3To);
			msg.setHeader("AS3-From", AS3From);
			msg.setHeader("AS3-Version", "1.1");
		} else if (!TXCTo.equals("") && !(parse instanceof MDNParser)) {
			msg.setHeader("TXC-To", TXCTo);
			msg.setHeader("TXC-From", TXCFrom);
			msg.setHeader("TXC-Version", "1.0");
		}
		msg.setHeader("X-Mailer", "T5 5 Mime Mailer");
		// The configured prefix is trimmed and followed by a space and a name. For example, the
		// default prefix with Filename "/out/po.edi" gives "EDI Data Transfer - po.edi". Ad hoc
		// files use the parser's filename instead.
		String newSubject = serverMain.getProperty("system.subjectprefix", "EDI Data Transfer -").trim();
		if (parse.isAdHoc())
			msg.setSubject((new StringBuilder(String.valueOf(newSubject))).append(" ").append(parse.getFileName()).toString());
		else
			msg.setSubject((new StringBuilder(String.valueOf(newSubject))).append(" ").append((new File(Filename)).getName()).toString());
		// Receipt methods 2 to 5 ask for a disposition notification sent to the sender's address.
		// Method 3 requests an MD5 signed receipt, 4 and 5 request SHA1, and 2 adds no options.
		int recType = agree.getTpaobrnrrmeth();
		if (recType >= 2 && recType <= 5)
			msg.setHeader("Disposition-Notification-To", sendFrom);
		if (recType == 3)
			msg.setHeader("Disposition-Notification-Options",
					"signed-receipt-protocol=optional, pkcs7-signature; signed-receipt-micalg=optional, md5");
		if (recType == 4 || recType == 5)
			msg.setHeader("Disposition-Notification-Options",
					"signed-receipt-protocol=optional, pkcs7-signature; signed-receipt-micalg=optional, sha1");
		msg.setHeader("X-T5-Version", "5.5.57.25");
		Debugger.trace("Transmit Service: setting contents on MIME message");
		Debugger.trace("Transmit Service: contents set");
		SignedContent sc = null;
		// "[SMIME]" and unrecognised formats create SignedContent with true as its first argument.
		// "[SMIME/DL]" and "[SMIME/MPS]" use false. "[TCIF]" leaves sc null, which raises
		// IOException. The DL format also switches to definite-length output.
		if (signAlg != null) {
			if (signerCertificates[0] == null)
				throw new IOException("Signed message requested with no Signature Certificate Specified");
			Debugger.trace("Transmit Service: creating signed contents");
			if (MessageFormat.equals("[SMIME]")) {
				sc = new SignedContent(true, null, signAlg);
				sc.setContentContentTransferEncoding("base64");
			} else if (MessageFormat.equals("[SMIME/DL]")) {
				SMimeEncrypted.bufSize.set(new Integer(-1));
				SMimeSigned.bufSize.set(new Integer(-1));
				definiteLength = true;
				sc = new SignedContent(false, null, signAlg);
				sc.setContentContentTransferEncoding("base64");
				SMimeParameters.useNewContentTypes(true);
			} else if (MessageFormat.equals("[SMIME/MPS]")) {
				sc = new SignedContent(false, null, signAlg);
				sc.setContentContentTransferEncoding("base64");
			} else if (!MessageFormat.equals("[TCIF]")) {
				sc = new SignedContent(true, null, signAlg);
				sc.setContentContentTransferEncoding("base64");
			}
			if (sc == null)
				throw new IOException("Signed message is not supported for the selected envelope format");
			sc.setAlgID(signAlg);
			sc.setDataHandler(contents);
			sc.setFilename(origFilename != null ? origFilename : "");
			sc.setCertificates(signerCertificates);
			// The key's runtime type selects the setSigner overload. Signature and key errors are
			// wrapped in MessagingException, which sendFile records as STS004.
			try {
				if (signerPrivateKey instanceof DSAPrivateKey)
					sc.setSigner((DSAPrivateKey) signerPrivateKey, signerCertificate);
				else
					sc.setSigner((RSAPrivateKey) signerPrivateKey, signerCertificate);
			} catch (SignatureException ex) {
				throw new MessagingException("Error signing content!", ex);
			} catch (InvalidKeyException ex) {
				throw new MessagingException("Invalid Key!", ex);
			}
			Debugger.trace("Transmit Service: signed contents created");
		} else if (MessageFormat.equals("[SMIME/DL]")) {
			SMimeEncrypted.bufSize.set(new Integer(-1));
			SMimeSigned.bufSize.set(new Integer(-1));
			definiteLength = true;
		}
		EncryptedContent ec = null;
		// Encryption wraps the signed content when there is one, and the raw content otherwise.
		// The content key is sent to the single recipient certificate using RSA.
		if (algorithm != null) {
			if (recipientCertificate == null)
				throw new IOException("Encrypted message requested with no Certificate Specified");
			Debugger.trace("Transmit Service: creating encrypted contents");
			if (sc == null) {
				ec = new EncryptedContent();
				ec.setDataHandler(contents);
			} else {
				ec = new EncryptedContent(sc);
			}
			ec.setContentContentTransferEncoding("base64");
			ec.addRecipient(recipientCertificate, AlgorithmID.rsaEncryption);
			ec.setEncryptionAlgorithm(algorithm, Keylength);
			ec.setHeaders(msg);
			// In definite-length mode the encrypted content is serialized and DER-decoded.
			// setDefinite then clears every indefinite-length flag, and the structure is
			// re-encoded as a ".1.p7m" data source that replaces the message body. Any coding
			// error becomes a MessagingException.
			if (!definiteLength) {
				msg.setContent(ec, ec.getContentType());
			} else {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				ec.writeTo(os);
				try {
					ASN1Object aa = DerCoder.decode(os.toByteArray());
					setDefinite(aa);
					ByteArrayInputStream bis = new ByteArrayInputStream(DerCoder.encode(aa));
					theSource2 = new ByteArrayDataSource(bis,
							(new StringBuilder("application/x-pkcs7-mime; name=\"")).append(TrackingID.toString()).append(".1.p7m\"").toString(),
							agree.getTpaibrisfile(), compressData);
					contents = new DataHandler(theSource2);
					msg.setDataHandler(contents);
				} catch (Exception E) {
					serverMain.logServerError("Error", TrackingID, "Error Coding", E.getMessage(), E);
					throw new MessagingException("Error Coding", E);
				}
			}
			// The Content-Type set by setHeaders is overwritten. Normal mode uses
			// application/pkcs7-mime and definite-length mode uses application/x-pkcs7-mime, each
			// named after the original filename or "<trackingID>.1".
			if (!definiteLength) {
				String appType = "application/pkcs7-mime;";
				appType = (new StringBuilder(String.valueOf(appType))).append(" smime-type=enveloped-data; ").toString();
				if (origFilename != null)
					msg.setHeader("Content-Type", (new StringBuilder(String.valueOf(appType))).append(" name=\"").append(origFilename).append("\"")
							.toString());
				else
					msg.setHeader("Content-Type", (new StringBuilder(String.valueOf(appType))).append(" name=\"").append(TrackingID.toString())
							.append(".1\"").toString());
				Debugger.trace("Transmit Service: encrypted contents created");
			} else {
				String appType = "application/x-pkcs7-mime;";
				appType = (new StringBuilder(String.valueOf(appType))).append(" smime-type=enveloped-data; ").toString();
				if (origFilename != null)
					msg.setHeader("Content-Type", (new StringBuilder(String.valueOf(appType))).append(" name=\"").append(origFilename).append("\"")
							.toString());
				else
					msg.setHeader("Content-Type", (new StringBuilder(String.valueOf(appType))).append(" name=\"").append(TrackingID.toString())
							.append(".1\"").toString());
				Debugger.trace("Transmit Service: encrypted contents created");
			}
		} else if (sc != null) {
			msg.setContent(sc, sc.getContentType());
		} else {
			msg.setDataHandler(contents);
			if (compressData && ec == null) {
				if (origFilename != null)
					msg.setHeader("Content-Type", (new StringBuilder("application/pkcs7-mime; smime-type=compressed-data; name=\""))
							.append(origFilename).append("\"").toString());
				else
					msg.setHeader("Content-Type", "application/pkcs7-mime; smime-type=compressed-data; name=smime.p7m");
			} else {
				msg.setHeader("Content-Type", ContentType);
			}
		}
		Debugger.trace("Transmit Service: Moving file to outbox");
		if (origFilename != null) {
			Debugger.trace((new StringBuilder("transmitService filename=\"")).append(parse != null && parse.getFileName() != null ? parse.getFileName()
					: "No available filename").append("\"").toString());
			msg.setHeader("Content-Disposition", (new StringBuilder("attachment; filename=\"")).append(origFilename).append("\"").toString());
		}
		// Each extra TPA header is split at its first colon and both sides are trimmed; for
		// example, "X-Ref: 9" adds header "X-Ref" with value "9". An entry with no colon becomes a
		// header name with an empty value. Failing to load the headers means none are added.
		String tpaMIMEHeaders[] = (String[]) null;
		try {
			agree.InitializeMIMEHeaders();
			tpaMIMEHeaders = agree.getTpaMIMEHeaders();
		} catch (Exception e) {
		}
		if (tpaMIMEHeaders != null && tpaMIMEHeaders.length > 0) {
			String headerName = null;
			String headerValue = null;
			int headerIndex = 0;
			for (int i = 0; i < tpaMIMEHeaders.length; i++) {
				headerIndex = tpaMIMEHeaders[i].indexOf(":");
				if (headerIndex != -1) {
					headerName = tpaMIMEHeaders[i].substring(0, headerIndex).trim();
					headerValue = tpaMIMEHeaders[i].substring(headerIndex + 1).trim();
				} else {
					headerName = tpaMIMEHeaders[i];
					headerValue = "";
				}
				msg.addHeader(headerName, headerValue);
			}
		}
		// The output is created in the outbox folder as a trans*.dat temp file. sendFile later
		// unlocks it, and the failure path below deletes and unlocks it.
		File tempFile = fileLocking.createTempFile("trans", ".dat", new File(outputFolder));
		FileOutputStream ufo = new FileOutputStream(tempFile);
		BufferedOutputStream fo = new BufferedOutputStream(ufo);
		boolean written = false;
		try {
		if (binaryEncode)
			msg.setHeader("Content-Transfer-Encoding", "binary");
		String hostname = null;
		// With a server override, the message is first written to a throwaway file. JavaMail's
		// writeTo saves changes on an unsaved message, which generates a Message-Id. The host part
		// after the last '@' is then replaced; for example, "<a.1@host1>" with override "relay"
		// becomes "<a.1@relay>".
		hostname = serverMain.getProperty("service.transmit.server.override");
		if (hostname != null && hostname.length() > 0) {
			File tempFile2 = fileLocking.createTempFile("tmptrans", ".dat.ign", new File(outputFolder));
			FileOutputStream ufo2 = new FileOutputStream(tempFile2);
			BufferedOutputStream fo2 = new BufferedOutputStream(ufo2);
			try {
				msg.writeTo(fo2);
			} finally {
				fo2.close();
				tempFile2.delete();
				fileLocking.unlockFile(tempFile2.getAbsolutePath());
			}
			String msgid = msg.getHeader("Message-Id", "");
			int atPos = msgid.lastIndexOf('@');
			String newmsgid = null;
			if (msgid.startsWith("<"))
				newmsgid = (new StringBuilder(String.valueOf(msgid.substring(0, atPos + 1)))).append(hostname).append(">").toString();
			else
				newmsgid = (new StringBuilder("<")).append(msgid.substring(0, atPos + 1)).append(hostname).append(">").toString();
			Debugger.trace((new StringBuilder("transmitService old Message-Id=\"")).append(msgid).append("\" new=\"").append(newmsgid).append("\"")
					.toString());
			msg.setHeader("Message-Id", newmsgid);
		}
		// For outbound transport type 1 with envelope type 2, only the body data is written,
		// without any MIME headers.
		if (agree.getTpaobrxporttype().intValue() == 1 && agree.getTpaobrsecenvtype().intValue() == 2)
			contents.writeTo(fo);
		else
			msg.writeTo(fo);
		fo.close();
		written = true;
		} finally {
			// On any failure the stream is closed and the partial output is deleted and unlocked,
			// then the exception propagates.
			if (!written) {
				try { fo.close(); } catch (IOException ce) {}
				tempFile.delete();
				fileLocking.unlockFile(tempFile.getAbsolutePath());
			}
		}
		if (theSource != null)
			((ByteArrayDataSource) theSource).close();
		if (theSource2 != null)
			((ByteArrayDataSource) theSource2).close();
		// The Message-ID, with angle brackets stripped ("<a@b>" becomes "a@b"), is stored as the
		// MDN message ID for MDN parsers and as the original message ID otherwise. The Mdninfo row
		// keyed by 10 then gets the ID read back from the written file and the detail digest.
		// Failures here are only logged, so the path is still returned.
		try {
			Debugger.trace("Transmit Service: Creating MDN Info");
			SharedFileInputStream fi = new SharedFileInputStream(tempFile);
			try {
				MimeMessage chk = new MimeMessage(null, fi);
				MdninfoHome mdh = new MdninfoHome();
				Mdninfo mdn = null;
				try {
					TrackinglogHome tlh;
					String msgid = msg.getHeader("Message-ID", null);
					if (msgid == null)
						msgid = msg.getHeader("Message-Id", null);
					if (msgid != null) {
						if (msgid.startsWith("<"))
							msgid = msgid.substring(1, msgid.length() - 1);
						tlh = new TrackinglogHome();
						Trackinglog log = (Trackinglog) tlh.findByPrimaryKey(TrackingID);
						tlh.close();
						if (parse instanceof MDNParser)
							log.setTlMDNMsgID(msgid);
						else
							log.setTlOrigMsgID(msgid);
						log.update();
					}
				} catch (Exception e) {
					Debugger.logError(e);
				}
				// Tries to create the row first and falls back to finding an existing one, the
				// reverse of the order used in processFile.
				try {
					mdn = mdh.create(TrackingID, new Integer(10));
				} catch (Exception E) {
					mdn = (Mdninfo) mdh.findByPrimaryKey(new MdninfoPK(TrackingID, new Integer(10)));
				}
				mdh.close();
				mdn.setMdorigmessageid(chk.getMessageID());
				mdn.setMdoutdatadigest(mdn.getTldetailinfo().getTliddigest());
				mdn.update();
				Debugger.trace((new StringBuilder("Message ID Was:")).append(chk.getMessageID()).toString());
			} catch (Exception E) {
				Debugger.logError(E);
			} finally {
				fi.closeAll();
			}
		} catch (Exception E) {
			System.out.println((new StringBuilder("Error updating MDN Info: ")).append(E.getMessage()).toString());
		}
		Debugger.trace("Transmit Service: transmit complete");
		return tempFile.getAbsolutePath();
	}

	/**
	 * Walks the ASN.1 tree depth first and clears the indefinite-length flag on each node. An
	 * exception at any node silently ends the walk of that node's remaining children.
	 */
	void setDefinite(ASN1Object root) {
		try {
			root.setIndefiniteLength(false);
			for (int n = 0; n < root.countComponents(); n++) {
				ASN1Object bb = root.getComponentAt(n);
				setDefinite(bb);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds root as SEQUENCE { envelopedData OID, [0] SEQUENCE { SEQUENCE { ...root's
	 * components } } }. Any SEQUENCE component is copied one level down with its children marked
	 * definite, and other components are marked definite directly. Returns the DER bytes, or null
	 * after printing an error to stderr.
	 */
	byte[] createDefiniteLength(ASN1Object root) throws Exception {
		ObjectID isId = ObjectID.pkcs7_envelopedData;
		try {
			SEQUENCE seq = new SEQUENCE();
			seq.addComponent(isId);
			SEQUENCE seq0 = new SEQUENCE();
			SEQUENCE seq1 = new SEQUENCE();
			for (int n = 0; n < root.countComponents(); n++) {
				ASN1Object bb = root.getComponentAt(n);
				if (bb.isA(ASN.SEQUENCE)) {
					SEQUENCE seq2 = new SEQUENCE();
					for (int m = 0; m < bb.countComponents(); m++) {
						ASN1Object cc = bb.getComponentAt(m);
						cc.setIndefiniteLength(false);
						seq2.addComponent(cc);
					}

					seq1.addComponent(seq2);
				} else {
					bb.setIndefiniteLength(false);
					seq1.addComponent(bb);
				}
			}

			seq0.addComponent(seq1);
			seq.addComponent(new CON_SPEC(0, seq0, true));
			return DerCoder.encode(seq);
		} catch (Exception e) {
			System.err.println((new StringBuilder("crl envelope failed. ")).append(e.toString()).append("\n").toString());
		}
		return null;
	}

	/**
	 * Same as the three-argument form, with no Content-Disposition line.
	 */
	String createCompressedContents(String FileName, String HeaderType) {
		return createCompressedContents(FileName, HeaderType, null);
	}

	/**
	 * Three temp files are chained. B64 gets MIME header lines followed by the raw file bytes. CMP
	 * gets that whole text deflated. CNT gets SEQUENCE { compressedData OID, [0] SEQUENCE {
	 * INTEGER 0, SEQUENCE { zlib OID }, SEQUENCE { data OID, [0] OCTET STRING } } } in DER. Only
	 * the CNT path is returned, and the caller deletes it. On failure the error is logged and ""
	 * is returned.
	 */
	String createCompressedContents(String FileName, String HeaderType, String OrigFilename) {
		try {
			java.io.File b64File = java.io.File.createTempFile("B64", ".TMP", null);
			FileOutputStream ub64os = new FileOutputStream(b64File);
			BufferedOutputStream b64os = new BufferedOutputStream(ub64os);
			PrintStream printstream = new PrintStream(b64os);
			// The name parameter holds the full FileName path passed in, not just its base name.
			if (FileName != null)
				printstream.println((new StringBuilder("Content-Type: ")).append(HeaderType).append(";name=\"").append(FileName).append("\"").toString());
			else
				printstream.println((new StringBuilder("Content-Type: ")).append(HeaderType).toString());
			printstream.println("Content-Transfer-Encoding: binary");
			if (OrigFilename != null)
				printstream.println((new StringBuilder("Content-Disposition: attachment; filename=\"")).append(OrigFilename).append("\"").toString());
			printstream.println();
			FileInputStream ufis = new FileInputStream(FileName);
			BufferedInputStream fis = new BufferedInputStream(ufis);
			StreamCopier theCopy = new StreamCopier(fis, b64os);
			theCopy.copyStream();
			fis.close();
			b64os.close();
			printstream.close();
			ufis = new FileInputStream(b64File);
			fis = new BufferedInputStream(ufis);
			java.io.File fl = java.io.File.createTempFile("CNT", ".BER", null);
			java.io.File cfl = java.io.File.createTempFile("CMP", ".TMP", null);
			FileOutputStream ufos = new FileOutputStream(cfl);
			BufferedOutputStream fos = new BufferedOutputStream(ufos);
			// Level 9 is maximum compression. DeflaterOutputStream with a default Deflater writes
			// zlib-wrapped data, with header and checksum, which matches the zlib algorithm
			// identifier used below.
			DeflaterOutputStream zos = new DeflaterOutputStream(fos, new Deflater(9));
			theCopy = new StreamCopier(fis, zos);
			theCopy.copyStream();
			fis.close();
			zos.finish();
			zos.close();
			fos.close();
			ufis = new FileInputStream(cfl);
			fis = new BufferedInputStream(ufis);
			ufos = new FileOutputStream(fl);
			fos = new BufferedOutputStream(ufos);
			SEQUENCE mainSeq = new SEQUENCE();
			mainSeq.addComponent(ixvevikAlgorithms.compressedData);
			SEQUENCE seq = new SEQUENCE();
			seq.addComponent(new INTEGER(0));
			SEQUENCE seq1 = new SEQUENCE();
			seq1.addComponent(ixvevikAlgorithms.zlibCompress);
			SEQUENCE seq2 = new SEQUENCE();
			seq2.addComponent(ixvevikAlgorithms.data);
			OCTET_STRING os = new OCTET_STRING(fis);
			seq2.addComponent(new CON_SPEC(0, os));
			seq.addComponent(seq1);
			seq.addComponent(seq2);
			mainSeq.addComponent(new CON_SPEC(0, seq));
			DerCoder.encodeTo(mainSeq, fos);
			// The two intermediate files are deleted once the BER output is written. The BER file
			// stays for the caller to read.
			b64File.delete();
			fos.close();
			fis.close();
			cfl.delete();
			return fl.getAbsolutePath();
		} catch (Exception E) {
			Debugger.logError(E);
		}
		return "";
	}

	/**
	 * Commands of the form "parse xml name path" on an XMLParser file return "parse name=value",
	 * using the field value found at that path. For example, "parse xml PONum /Order/No" with
	 * value 883 gives "parse PONum=883". Any other command of two or more characters gets %f, %t,
	 * %l and %r replaced, so "copy %f /arc/%t.edi" with "/in/a.edi" and ID 42 gives "copy
	 * /in/a.edi /arc/42.edi". Shorter or null commands are returned unchanged.
	 */
	String getRunCommand(EDIParser parse, String Command, String Filename, String TrackID, Tradingpartneragreement agree) {
		if (Command != null && Command.trim().length() > 1) {
			StringTokenizer tok = new StringTokenizer(Command.trim(), " ");
			String cmd = tok.nextToken();
			String type = "";
			String retVar = "";
			String retVal = "";
			if (tok.hasMoreTokens())
				type = tok.nextToken();
			if (tok.hasMoreTokens())
				retVar = tok.nextToken();
			if (tok.hasMoreTokens())
				retVal = tok.nextToken();
			// If the looked-up value is empty, substitution continues. The command then keeps its
			// leading "parse", so processFile stores it instead of running it whenever it has no
			// leading blanks.
			if (retVal.length() > 0 && cmd.compareTo("parse") == 0 && type.compareTo("xml") == 0 && (parse instanceof XMLParser)) {
				XMLParser xparse = (XMLParser) parse;
				retVal = xparse.getFieldVal(retVal).toString();
				if (retVal != null && retVal.length() > 0)
					return (new StringBuilder("parse ")).append(retVar).append("=").append(retVal).toString();
			}
			// A placeholder that is already quoted is replaced first, so it does not get doubled
			// quotes. A bare %f is quoted only when the trimmed filename contains a space after
			// its first character.
			Command = replaceToken(Command, "\"%f\"", (new StringBuilder("\"")).append(Filename).append("\"").toString());
			if (Filename.trim().indexOf(" ") > 0)
				Command = replaceToken(Command, "%f", (new StringBuilder("\"")).append(Filename).append("\"").toString());
			else
				Command = replaceToken(Command, "%f", Filename);
			Command = replaceToken(Command, "%t", TrackID);
			Command = replaceToken(Command, "%l", agree.getTpalocname());
			Command = replaceToken(Command, "%r", agree.getTparemname());
		}
		return Command;
	}

	/**
	 * Replaces every occurrence of token in Command, ignoring case, by upper-casing both for each
	 * search. The search resumes after the inserted value, so a value that contains the token is
	 * not replaced again. For example, "run %T %t" with token "%t" and value "7" gives "run 7 7".
	 * A null value is inserted as the text "null".
	 */
	String replaceToken(String Command, String token, String value) {
		String result = Command;
		int tokPos = 0;
		while (tokPos != -1) {
			tokPos = result.toUpperCase().indexOf(token.toUpperCase(), tokPos);
			if (tokPos == -1)
				break;
			result = (new StringBuilder(String.valueOf(result.substring(0, tokPos)))).append(value).append(result.substring(tokPos + token.length()))
					.toString();
			tokPos += String.valueOf(value).length();
		}
		return result;
	}
}
