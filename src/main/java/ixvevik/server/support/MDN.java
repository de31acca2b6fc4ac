package ixvevik.server.support;

import iaik.asn1.structures.AlgorithmID;
import iaik.security.dsa.DSAPrivateKey;
import iaik.security.rsa.RSAPrivateKey;
import iaik.x509.X509Certificate;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeMessage;

import templar.utils.smime.SMimeBodyPart;
import templar.utils.smime.SMimeMultipart;
import templar.utils.smime.SignedContent;

import ixvevik.server.serverMain;

public class MDN {

	private serverMain mainClass;
	private static final String MDNTemplate = "From: <SENDER>\r\n"
			+ "X-Mailer: T5 Internet Mailer\r\n" + "MIME-Version: 1.0\r\n"
			+ "Date: <DATE>\r\n" + "X-T5-MDNURL: <MDNSENDTO>\r\n"
			+ "To: <RECIPIENT>\r\n" + "Reply-To: <SENDER>\r\n"
			+ "Subject: T5 MDN Response\r\n"
			+ "Content-Type: multipart/report; report-type=disposition-notification; boundary=\"----MP<BOUNDNOTE>\"\r\n"
			+ "\r\n" + "------MP<BOUNDNOTE>\r\n"
			+ "Content-Type: text/plain\r\n"
			+ "Content-Transfer-Encoding: 7bit\r\n" + "\r\n"
			+ "This MDN response message is for:\r\n"
			+ "Message id:   <MESSAGEID>.\r\n" + "From:         <ORIGSENDER>\r\n"
			+ "Date received: <ORIGDATE> \r\n" + "\r\n"
			+ " T5 Internet Transaction\r\n" + "<ID>\r\n" + "\r\n"
			+ "------MP<BOUNDNOTE>\r\n"
			+ "Content-Type: message/disposition-notification\r\n"
			+ "Content-Transfer-Encoding: 7bit\r\n" + "\r\n"
			+ "Reporting-UA: <HOSTNAME> (T5 Transaction)\r\n"
			+ "Original-Recipient: rfc822; <SENDER>\r\n" + "Final-Recipient: rfc822; <SENDER>\r\n" + "Original-Message-ID: <MESSAGEID>\r\n" + "Disposition: automatic-action/MDN-sent-automatically; <PASSORFAIL>\r\n"
			+ "\r\n" + "------MP<BOUNDNOTE>\r\n"
			+ "Content-Type: message/rfc822\r\n" + "\r\n" + "MIME-Version: 1.0\r\n"
			+ "\r\n" + "\r\n" + "------MP<BOUNDNOTE>--";

	private String MDNData = "From: <SENDER>\r\n"
			+ "X-Mailer: T5 Internet Mailer\r\n" + "MIME-Version: 1.0\r\n"
			+ "Date: <DATE>\r\n" + "X-T5-MDNURL: <MDNSENDTO>\r\n"
			+ "To: <RECIPIENT>\r\n" + "Reply-To: <SENDER>\r\n"
			+ "Subject: T5 MDN Response\r\n"
			+ "Content-Type: multipart/report; report-type=disposition-notification; boundary=\"----MP<BOUNDNOTE>\"\r\n"
			+ "\r\n" + "------MP<BOUNDNOTE>\r\n"
			+ "Content-Type: text/plain\r\n"
			+ "Content-Transfer-Encoding: 7bit\r\n" + "\r\n"
			+ "This MDN response message is for:\r\n"
			+ "Message id:   <MESSAGEID>.\r\n" + "From:         <ORIGSENDER>\r\n"
			+ "Date received: <ORIGDATE> \r\n" + "\r\n"
			+ " T5 Internet Transaction\r\n" + "<ID>\r\n" + "\r\n"
			+ "------MP<BOUNDNOTE>\r\n"
			+ "Content-Type: message/disposition-notification\r\n"
			+ "Content-Transfer-Encoding: 7bit\r\n" + "\r\n"
			+ "Reporting-UA: <HOSTNAME> (T5 Transaction)\r\n"
			+ "Original-Recipient: rfc822; <SENDER>\r\n" + "Final-Recipient: rfc822; <SENDER>\r\n" + "Original-Message-ID: <MESSAGEID>\r\n" + "Disposition: automatic-action/MDN-sent-automatically; <PASSORFAIL>\r\n"
			+ "\r\n" + "------MP<BOUNDNOTE>\r\n"
			+ "Content-Type: message/rfc822\r\n" + "\r\n" + "MIME-Version: 1.0\r\n"
			+ "\r\n" + "\r\n" + "------MP<BOUNDNOTE>--";

			private MimeMessage msg = null; 
	/**
	 * Constructor for MDN.
	 */
	public MDN() {
		}

	public void writeToStream (OutputStream os){
		try {
			if (msg != null)
				msg.writeTo(os);
			else
				os.write(MDNData.getBytes());
			}
		catch (Exception E){
			Debugger.logError (E);
			}
	}
			
	public MDN(String senderEmail, // our email address (from header)
			String recipEmail, // the thing that asked for the MDN (reply to)
			String origMessageID, // the id of the original message
			String origSender, // who sent the thing we're responding to
			String hostName, // the hostname we're running on
			String id, // the id we accord this message
			String SignCert, // the name (alias) of the center's signing
								// certificate
			int sigType,
			String micStr, //MIC of the message received a=we can include it
			String MDNSendTo, //url where MDN must be sent
			String PassOrFail //did we verify the signature or not?
	) throws Exception {
		this(senderEmail, recipEmail, origMessageID, origSender, hostName, id, SignCert, sigType, micStr, MDNSendTo, PassOrFail, "", "", "", "");
	}
	
	public MDN(String senderEmail, // our email address (from header)
			String recipEmail, // the thing that asked for the MDN (reply to)
			String origMessageID, // the id of the original message
			String origSender, // who sent the thing we're responding to
			String hostName, // the hostname we're running on
			String id, // the id we accord this message
			String SignCert, // the name (alias) of the center's signing
								// certificate
			int sigType,
			String micStr, //MIC of the message received a=we can include it
			String MDNSendTo, //url where MDN must be sent
			String PassOrFail, //did we verify the signature or not?
			String AS2To,
			String AS2From
	) throws Exception {
		this(senderEmail, recipEmail, origMessageID, origSender, hostName, id, SignCert, sigType, micStr, MDNSendTo, PassOrFail, AS2To, AS2From, "", "");
	}			
	
	public MDN(String senderEmail, // our email address (from header)
			String recipEmail, // the thing that asked for the MDN (reply to)
			String origMessageID, // the id of the original message
			String origSender, // who sent the thing we're responding to
			String hostName, // the hostname we're running on
			String id, // the id we accord this message
			String SignCert, // the name (alias) of the center's signing
								// certificate
			int sigType,
			String micStr, //MIC of the message received a=we can include it
			String MDNSendTo, //url where MDN must be sent
			String PassOrFail, //did we verify the signature or not?
			String AS2To,
			String AS2From,
			String AS3To,
			String AS3From) throws Exception {

		try {
			InternetHeaders head = null;
			if (SignCert.equals(""))
				SignCert = serverMain.getProperty("mdn.default.certificate", "");
			
			mainClass = serverMain.theServer;
			SimpleDateFormat dfm = new SimpleDateFormat ("E, dd MMM yyyy HH:mm:ss zzz");
			String longDate = dfm.format(new java.util.Date ());
			String body="";
			String DefaultEmail = "";
			try {
				serverMain.getProperty("operator.email");
				}
			catch (Exception e) {
				//just ignore
			}
			msg = new MimeMessage ((Session)null);
			try {
				if (!senderEmail.equals(""))
					msg.setFrom(new InternetAddress(senderEmail));
				else if (!AS2From.equals(""))
					msg.setFrom(new InternetAddress(AS2From));
				else if (!AS3From.equals(""))
					msg.setFrom(new InternetAddress(AS3From));
				else
					msg.setFrom();
				}
			catch (Exception e) {
				//just ignore
				}
			try {
				msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipEmail,false));
				}
			catch (AddressException E){
				}
			msg.setSentDate (new java.util.Date ());
			if (!AS2To.equals("")) msg.setHeader("AS2-To",AS2To);
			if (!AS2From.equals("")) msg.setHeader("AS2-From",AS2From);
			if (!AS3To.equals("")) msg.setHeader("AS3-To",AS3To);
			if (!AS3From.equals("")) msg.setHeader("AS3-From",AS3From);
			msg.setHeader("X-Mailer","T5 5 Mime Mailer");
			msg.setHeader("X-T5-MDNURL",MDNSendTo);
			msg.setSubject ("T5 MDN Response");
				
			//now we need to put the body in and sign it
			SignedContent sc = new SignedContent(false);
			String MICType = "";
			switch (sigType){
				case 0:
					sc.setAlgID(iaik.asn1.structures.AlgorithmID.md5);
					MICType = "md5";
					break;
				case 1:
					sc.setAlgID(iaik.asn1.structures.AlgorithmID.sha1);
					MICType = "sha1";
					break;
				default:
					MICType = "sha1"; //default
					sc.setAlgID(iaik.asn1.structures.AlgorithmID.sha1);
				}
			SMimeMultipart multi = new SMimeMultipart ();
			
			//first the message
			head = new InternetHeaders ();
			head.addHeader("Content-Type","text/plain; charset=us-ascii");

			body = new StringBuffer ("This MDN response message is for:\n").append(
												"Message id:").append(origMessageID).append(".\n").append(
												"From: ").append(origSender).append("\n").append(
												"Date received: ").append(longDate).append("\n").append(
												"T5 Internet Transaction\n").toString();

			BodyPart pt = new SMimeBodyPart (head,body.getBytes());
			multi.addBodyPart(pt);

			//and the mdn itself
			head = new InternetHeaders ();
			head.addHeader("Content-Type","message/disposition-notification");
			
			body = new StringBuffer ("Reporting-UA: ").append (hostName).append (" (T5 Transaction)").append("\n").append(
											"Original-Recipient: rfc822; ").append(senderEmail).append("\n").append(
											"Final-Recipient: rfc822; ").append(senderEmail).append("\n").append(
											"Original-Message-ID: ").append(origMessageID).append("\n").append(
											"Disposition: automatic-action/MDN-sent-automatically;").append(PassOrFail).append("\n").toString();
			

			//If the message was signed, we'll have been passed a MIC of the message received
			//so we can send back a receipt with it in
			if (micStr != null && !micStr.equals(""))
				body = new StringBuffer (body).append("Received-content-MIC: ").append(micStr).append(", ").append(MICType).append("\n").toString();
				
			pt = new SMimeBodyPart (head,body.getBytes());
			multi.addBodyPart(pt);
			Vector certDetails = null;	
			X509Certificate locCert = null;
			byte [] pkData = (byte [])null;
			byte [] data = (byte [])null;
			Object o = null;
			
			iaik.x509.X509Certificate [] signerCertificates;
			signerCertificates = new iaik.x509.X509Certificate[1];
			certDetails = mainClass.getCertificateFromAlias (SignCert);
      if (certDetails != null) {
				data = (byte [])certDetails.get(0);
				if (data != null) {
					locCert = new X509Certificate (data);
					pkData = (byte [])certDetails.get(1);
					if (pkData != null) {
						if (locCert.getPublicKey().getAlgorithm().equals("RSA")) {
							o = new RSAPrivateKey (pkData);
						}
						else
							o= new iaik.security.dsa.DSAPrivateKey(pkData);
					}
				}
			}
			String newType = new StringBuffer ("multipart/report; report-type=disposition-notification;").append(multi.getContentType().substring(16)).toString();
			newType = newType.replace('\r',' ');
			newType = newType.replace('\n',' ');
			newType = newType.replace('\t',' ');
			sc.setContent(multi,newType);
								
			signerCertificates[0] = locCert;
			sc.setCertificates(signerCertificates);
			if (o instanceof DSAPrivateKey)
				sc.setSigner((DSAPrivateKey)o, locCert);
			else
				sc.setSigner((RSAPrivateKey)o, locCert);

			String OldType = sc.getContentType();
			newType = new StringBuffer ("multipart/signed; protocol=\"application/pkcs7-signature\";"
					+ "micalg=").append (MICType).append("; ").append(OldType.substring(OldType.indexOf("boundary"))).toString();
				newType = newType.replace('\n', ' ');
				newType = newType.replace('\r', ' ');
				newType = newType.replace('\t', ' ');
			msg.setContent(sc, newType);
			}
		catch (Exception E){
			Debugger.logError (E);
			throw E;
			}
	}
	
	public MDN(String senderEmail, // our email address (from header)
								String recipEmail, // the thing that asked for the MDN (reply to)
								String origMessageID, // the id of the original message
								String origSender, // who sent the thing we're responding to
								String hostName, // the hostname we're running on
								String id, // the id we accord this message
								String Passorfail,
								String MDNSendTo, //url where MDN must be sent
								int sigType,
								String micStr){
		this(senderEmail, recipEmail, origMessageID, origSender, hostName, id, Passorfail, MDNSendTo, sigType, micStr, "", "", "", "");
	}

	public MDN(String senderEmail, // our email address (from header)
								String recipEmail, // the thing that asked for the MDN (reply to)
								String origMessageID, // the id of the original message
								String origSender, // who sent the thing we're responding to
								String hostName, // the hostname we're running on
								String id, // the id we accord this message
								String Passorfail,
								String MDNSendTo, //url where MDN must be sent
								int sigType,
								String micStr,
								String AS2To,
								String AS2From){
		this(senderEmail, recipEmail, origMessageID, origSender, hostName, id, Passorfail, MDNSendTo, sigType, micStr, AS2To, AS2From, "", "");
	}

	public MDN(String senderEmail, // our email address (from header)
								String recipEmail, // the thing that asked for the MDN (reply to)
								String origMessageID, // the id of the original message
								String origSender, // who sent the thing we're responding to
								String hostName, // the hostname we're running on
								String id, // the id we accord this message
								String Passorfail,
								String MDNSendTo, //url where MDN must be sent
								int sigType,
								String micStr,
								String AS2To,
								String AS2From,
								String AS3To,
								String AS3From)
	{

		try {
			InternetHeaders head = null;
			mainClass = serverMain.theServer;
			SimpleDateFormat dfm = new SimpleDateFormat ("E, dd MMM yyyy HH:mm:ss zzz");
			String longDate = dfm.format(new java.util.Date ());
			String body="";
			
			msg = new MimeMessage ((Session)null);
			if (senderEmail.equals("") && !AS2From.equals(""))
				msg.setFrom(new InternetAddress(AS2From));
			else if (senderEmail.equals("") && !AS3From.equals(""))
				msg.setFrom(new InternetAddress(AS3From));
			else
				msg.setFrom(new InternetAddress(senderEmail));
			msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipEmail,false));
				if (!AS2To.equals("")) msg.setHeader("AS2-To",AS2To);
				if (!AS2From.equals("")) msg.setHeader("AS2-From",AS2From);
				if (!AS3To.equals("")) msg.setHeader("AS3-To",AS3To);
				if (!AS3From.equals("")) msg.setHeader("AS3-From",AS3From);
			msg.setSentDate (new java.util.Date ());
			msg.setHeader("X-Mailer","T5 5 Mime Mailer");
			msg.setHeader("X-T5-MDNURL",MDNSendTo);
			msg.setSubject ("T5 MDN Response");
				
			//now we need to put the body in - this one is not signed
			String MICType = "";
			switch (sigType){
				case 0:
					MICType = "md5";
					break;
				case 1:
					MICType = "sha1";
					break;
				default:
					MICType = "sha1";
				}
			SMimeMultipart multi = new SMimeMultipart ();
			
			//first the message
			head = new InternetHeaders ();
			head.addHeader("Content-Type","text/plain; charset=us-ascii");

			body = new StringBuffer ("This MDN response message is for:\n").append(
									"Message id:").append(origMessageID).append(".\n").append(
									"From: ").append(origSender).append("\n").append(
									"Date received: ").append(longDate).append("\n").append(
									"T5 Internet Transaction\n").toString();

			BodyPart pt = new SMimeBodyPart (head,body.getBytes());
			multi.addBodyPart(pt);

			//and the mdn itself
			head = new InternetHeaders ();
			head.addHeader("Content-Type","message/disposition-notification");
			
			body = new StringBuffer ("Reporting-UA: ").append (hostName).append (" (T5 Transaction)").append("\n").append(
								"Original-Recipient: rfc822; ").append(senderEmail).append("\n").append(
								"Final-Recipient: rfc822; ").append(senderEmail).append("\n").append(
								"Original-Message-ID: ").append(origMessageID).append("\n").append(
								"Disposition: automatic-action/MDN-sent-automatically; ").append(Passorfail).append("\n").toString();

			//If the message was signed, we'll have been passed a MIC of the message received
			//so we can send back a receipt with it in
			if (micStr != null && !micStr.equals(""))
				body = new StringBuffer (body).append("Received-content-MIC: ").append(micStr).append(", ").append(MICType).append("\n").toString();
				
			pt = new SMimeBodyPart (head,body.getBytes());
			multi.addBodyPart(pt);
			String newType = new StringBuffer ("multipart/report; report-type=disposition-notification;").append(multi.getContentType().substring(16)).toString();
			newType = newType.replace('\r',' ');
			newType = newType.replace('\n',' ');
			newType = newType.replace('\t',' ');
			msg.setDataHandler(new DataHandler(multi,newType));
		}
		catch (Exception E){
			Debugger.logError (E);
			}
		}

	void replaceToken(String token, String value) {
		String result;
		int tokPos = 0;
		while (tokPos != -1) {
			result = MDNData;
			tokPos = result.indexOf(token, tokPos);
			if (tokPos != -1) {
				result = new StringBuffer (MDNData.substring(0, tokPos)).append(value).append(MDNData.substring(tokPos + token.length())).toString();
				MDNData = result;
				tokPos += String.valueOf(value).length();
			} else
				break;
		}
	}
	public String getMessageID () {
		String msgid = null;
		if (msg != null) {
			try {
				msgid = msg.getHeader("Message-ID",null);
				msgid = msgid.substring(1, msgid.length() - 1);
				}
			catch (Exception e) {
				//really doesn't matter
				}
			}
		return msgid;
	}

	public void setMessageID (String newMsgID) {
		if (msg != null && newMsgID != null) {
			try {
				msg.setHeader ("Message-ID",newMsgID);
				}
			catch (Exception e) {
				//really doesn't matter
				}
			}
	}
}
