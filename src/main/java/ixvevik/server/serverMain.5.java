package ixvevik.server;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.tclient.beans.controlBean;
import com.gallaria.ixvevik.tclient.support.controlMessage;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.swing.JDialog;

import ixvevik.licensing.ixvevikEdition;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.ExpiredCertificateException;
import ixvevik.server.support.OCSPCheckException;
import ixvevik.server.support.RevokedCertificateException;

public class serverMain implements Runnable {
 
	private controlBean theBean = null;
	static int TPLicenses = 6;
	static Properties props = new Properties();

	public static void checkDirectory(String propEntry) {

		String folderName = "";

		try {

			folderName = getProperty(propEntry, "");

			if (folderName == null || folderName.equals("")) {
				return;
			}

			File fl = new File(folderName);
			if (fl.exists() && fl.isDirectory()) {
				return;
			} else {
				if (!fl.mkdirs()) {
					throw new Exception("mkdirs failed");
				}
			}
		} catch (Exception ex) {
			System.out.println("Failed to create directory " + folderName + " for property " + propEntry + ", Reason was: " + ex.getMessage());
		}
	}



	public Certificate[] getCertificateChainFromAlias(String alias) throws CertificateException {
		controlMessage msg = null;
		Certificate[] result = null;
		msg = new controlMessage(6160, 1);
		try {
			msg.Details.add(alias.trim());
			controlMessage retMsg = sendMessage(msg);
			result = (Certificate[])retMsg.Details.get(0);
		} catch (Exception ex) {
			if ((ex.getMessage() != null) && (ex.getMessage().equalsIgnoreCase("Unable to establish trust chain."))) {
				throw new CertificateException("Unable to establish trust chain for selected certificate.");
			} else {
				Debugger.trace("Unable to retrieve certificate:" + ex.getMessage());
				result = null;
			}
		}
		return result;
	}


	public synchronized controlMessage sendMessage(controlMessage msg) throws Exception {
		controlMessage retMsg = null;
		if (theBean == null) {
			theBean = new controlBean();
			theBean.setHostname(getProperty("login.controlServer.address"));
			theBean.setPort(new Integer(getProperty("login.controlServer.port")));
		}
		retMsg = theBean.sendMessage(msg);
		if (retMsg.status == -1) {
			if (retMsg.Details.get(0) instanceof Exception) {
				throw(Exception) retMsg.Details.get(0);
			} else {
				throw new Exception((String) retMsg.Details.get(0));
			}
		} else {
			return retMsg;
		}
	}

	public void validateCertificate(String alias) throws CertificateException, ExpiredCertificateException, RevokedCertificateException, OCSPCheckException {
		controlMessage msg = null;
		Certificate[] certs = getCertificateChainFromAlias(alias);
		if ((certs == null) || (certs.length == 0)) {
			throw new CertificateException("Unable to find certificate with alias " + alias);
		}
		msg = new controlMessage(6176, 1);
		msg.Details.add(certs);
		try {
			controlMessage retMsg = sendMessage(msg);
			if (retMsg.status != 0) {
				Exception e = (Exception)retMsg.Details.get(0);
				if (e instanceof CertificateException) {
					throw(CertificateException) e;
				} else if (e instanceof ExpiredCertificateException) {
					throw(ExpiredCertificateException) e;
				} else if (e instanceof RevokedCertificateException) {
					throw(RevokedCertificateException) e;
				} else if (e instanceof OCSPCheckException) {
					throw(OCSPCheckException) e;
				}
			}
		} catch (Exception ex) {
			throw new CertificateException(ex.getMessage());
		}
	}

	public static void sendEmail(String from, String to, String Subject, String body) {

		try {
			Properties props = new Properties();
			props.put("mail.smtp.host", getProperty("smtp.mail.server"));
			props.put("mail.debug", "false");
			Session session = Session.getInstance(props);

			StringTokenizer tok = new StringTokenizer(from, ";");

			Date curDate = new Date();
			MimeMessage msg = null;
			body += "\n\n\n(You received this message because your e-mail address is set as the operator e-mail address for the above named T5 system, and the option to send e-mail alerts is turned on in the server properties. If you don't feel it is appropriate for you to receive these messages, please contact your system administrator)";
			if ((from.compareTo(to) == 0) && (tok.countTokens() > 1)) {
				while (tok.hasMoreTokens()) {
					msg = new MimeMessage(session);
					String nextAddr = tok.nextToken().trim();
					msg.addFrom(new Address[] { new InternetAddress(nextAddr) });
					msg.addRecipient(Message.RecipientType.TO, new InternetAddress(nextAddr));
					msg.setSentDate(curDate);
					msg.setSubject(Subject);
					msg.setText(body);
					Transport.send(msg);
				}
			} else {
				msg = new MimeMessage(session);
				msg.addFrom(new Address[] { new InternetAddress(from) });
				msg.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
				msg.setSentDate(curDate);
				msg.setSubject(Subject);
				msg.setText(body);
				Transport.send(msg);
			}
		} catch (Exception ex) {
			System.out.println("Unable to send operator e-mail for the following reason: " + ex.getMessage());
		}
	}

	void showDlg(javax.swing.JDialog dlg) {
		java.awt.Dimension dlgSize = dlg.getPreferredSize();
		java.awt.Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
		dlg.setLocation((frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
		dlg.setModal(false);
		dlg.show();
		dlg.toFront();
	}

	static void sendQuery(DatagramSocket sock, byte[] buffer, InetAddress addr, int port) {
		try {
			int counter = 0;
			DatagramPacket p = new DatagramPacket(buffer, buffer.length, addr, port);
			for (counter = 0; counter != 4; counter++) {
				sock.send(p);
			}
		} catch (Exception e) {
		}
	}

	void checkLicensing() {
		try {
			System.out.println("Checking Licensing, Please wait.....");
			DatagramSocket sock = new DatagramSocket();
			int counter = 0;
			String port = props.getProperty("login.controlServer.port", "8452");
			sendQuery(sock, "Query Status".getBytes(), InetAddress.getByName("255.255.255.255"), new Integer(port));
			Vector<String> servers = new Vector<String>();
			DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
			sock.setSoTimeout(100);
			for (counter = 0; counter != 25; counter++) {
				try {
					p.setData(new byte[4096]);
					p.setLength(4096);
					sock.receive(p);
					String query = new String(p.getData()).trim();
					StringTokenizer tok = new StringTokenizer(query, "|");
					// skip the leading status fields of the reply
					tok.nextToken();
					tok.nextToken();
					tok.nextToken();
					tok.nextToken();
					tok.nextToken();
					tok.nextToken();
					tok.nextToken();
					tok.nextToken();
					String licCompany = tok.nextToken();
					String licSerial = tok.nextToken();
					String licEdition = tok.nextToken();
					if ((licCompany.equals(ixvevikEdition.getLicensedCompany())) && (licSerial.equals(ixvevikEdition.getLicensedSerial())) && (licEdition.equals(ixvevikEdition.getLicensedEdition()))) {
						System.out.println("The T5 license on this machine is already in use on another machine in your network.");
						System.out.println("Use of the license on more than one machine is a breach of the license agreement.");
						System.out.println("This copy of T5 will exit in 10 seconds");
						Thread.sleep(10000);
						System.exit(99);
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
	}

	public synchronized Integer getDuplicateInfo(Integer TrackingID, Integer Direction, String Recipient, String Sender, String InterchangeID, String Checksum) {
		if ((getProperty("system.noduplicates", "no").equals("no")) || (InterchangeID.equals("")) || (Checksum.equals(""))) {
			return new Integer(0);
		} else {
			TrackinglogHome tlHome = new TrackinglogHome();
			Integer Result = tlHome.findDuplicate(TrackingID, Direction, Recipient, Sender, InterchangeID, Checksum);
			tlHome.close();
			return Result;
		}
	}


	public synchronized Integer getDuplicateInfo(Integer TrackingID) {
		try {
			Trackinglog log = null;
			TrackinglogHome tlHome = new TrackinglogHome();
			Integer Result = new Integer(0);
			log = (Trackinglog) tlHome.findByPrimaryKey(TrackingID);
			Result = getDuplicateInfo(TrackingID, log.getTldirectiontype(), log.getTltotpid(), log.getTlfromtpid(), log.getTlinterchangeid(), log.getTlchecksum());
			log.close();
			tlHome.close();
			return Result;
		} catch (Exception ex) {
			return new Integer(0);
		}
	}


	public Integer getDuplicateInfo(Integer TrackingID, String InterchangeID, String Checksum) {
		try {
			Trackinglog log = null;
			TrackinglogHome tlHome = new TrackinglogHome();
			Integer Result = new Integer(0);
			log = (Trackinglog) tlHome.findByPrimaryKey(TrackingID);
			Result = getDuplicateInfo(TrackingID, log.getTldirectiontype(), log.getTltotpid(), log.getTlfromtpid(), InterchangeID, Checksum);
			if (Result.intValue() == 0) {
				Result = getDuplicateInfo(TrackingID, log.getTldirectiontype(), log.getTlfromtpid(), log.getTltotpid(), InterchangeID, Checksum);
			}
			log.close();
			tlHome.close();
			return Result;
		} catch (Exception ex) {
			return new Integer(0);
		}
	}

	void checkTPLicenses() {
		Vector keys = new Vector(10, 2);
		int counter = 0;
		File dir = new File(System.getProperty("user.dir"));
		String[] files = dir.list();
		String fileName = "";
		for (counter = 0; counter != files.length; counter++) {
			try {
				fileName = files[counter].toLowerCase();
				if (fileName.endsWith(".tpl")) {
					FileInputStream is = new FileInputStream(new File(dir, fileName));
					Properties licProp = new Properties();
					licProp.load(is);
					is.close();
					String Serial = licProp.getProperty("serial");
					String theDate = licProp.getProperty("date");
					String licCount = licProp.getProperty("count");
					String verification = licProp.getProperty("verification").toUpperCase();
					String details = Serial + theDate + licCount;
					String result = "";
					MessageDigest md = MessageDigest.getInstance("MD5");
					BigInteger verify = new BigInteger(md.digest(details.getBytes()));
					result = verify.abs().toString(16);
					String printableSerial = "";
					int start = 0;
					int end = 4;
					while (start < 32) {
						if (!printableSerial.equals("")) {
							printableSerial += "-";
						}
						printableSerial += result.substring(start, end);
						start += 4;
						end += 4;
					}
					printableSerial = printableSerial.toUpperCase();
					if (!printableSerial.equals(verification)) {
						throw new GeneralSecurityException("Invalid license file - verification failed");
					}
					if (!ixvevikEdition.getLicensedSerial().equals(Serial)) {
						throw new GeneralSecurityException("Invalid license file - this license is not for your installation");
					}
					Iterator it = keys.iterator();
					while (it.hasNext()) {
						if (printableSerial.equals((String)it.next())) {
							throw new GeneralSecurityException("Invalid license file - this is a duplicate license");
						}
					}
					keys.add(printableSerial);
					TPLicenses += Integer.valueOf(licCount).intValue();
				}
			} catch (Exception ex) {
				System.out.println(" Error " + ex.getClass().getName() + " Was thrown adding " + "license file " + files[counter] + ". Error description is: " + ex.getMessage());
			}
		}
	}
}
