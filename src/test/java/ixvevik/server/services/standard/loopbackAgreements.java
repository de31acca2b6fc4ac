package ixvevik.server.services.standard;

import com.gallaria.ixvevik.data.beans.Objecttypes;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.beans.Transporttypes;
import com.gallaria.ixvevik.data.homes.ObjecttypesHome;
import com.gallaria.ixvevik.data.homes.TpkeyidsHome;
import com.gallaria.ixvevik.data.homes.TpqualidsHome;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.data.homes.TransporttypesHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.support.PKIDetail;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import com.gallaria.ixvevik.tclient.transports.httpTransport;
import com.gallaria.ixvevik.tclient.transports.transportBase;

import iaik.x509.X509Certificate;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;

/**
 * Set-up shared by the loopback transfer tests, made the way the client screens make it: two
 * certificates with private keys added to the certificate store (control message 6096), a local
 * partner L<tag> and a remote partner R<tag> (EDI IDs ZZ/L<tag> and ZZ/R<tag>), the agreement local
 * to remote whose transports point back at this server, and the mirror agreement that takes the
 * data in and delivers it to its own folder. The sender signs with the local key and encrypts for
 * the remote one.
 */
class loopbackAgreements {
	String tag, local, remote, localCert, remoteCert, host = "127.0.0.1";
	Tradingpartneragreement out, in;
	File delivery;

	/** A new self-signed certificate in the server's store, with its private key when withKey. */
	static PKIDetail certificate(String alias, String cn, boolean withKey) throws Exception {
		return certificate(alias, cn, withKey, "RSA");
	}

	/** The same with a key of the given algorithm, "RSA" or "DSA". */
	static PKIDetail certificate(String alias, String cn, boolean withKey, String keyAlgorithm) throws Exception {
		PKIDetail det = PKIDetail.newCertificate(alias, cn, "Test", "T5", "City", "State", "GB", "t5@localhost", 1024, keyAlgorithm,
				new Date(System.currentTimeMillis() - 86400000L), new Date(System.currentTimeMillis() + 86400000L * 365), true, true, true);
		controlMessage msg = new controlMessage(6096, 5);
		msg.Details.add(alias);
		msg.Details.add(new X509Certificate(det.getCertificate().getEncoded()));
		msg.Details.add(new Integer(2));
		msg.Details.add(withKey ? det.getPrivateKey().getEncoded() : null);
		msg.Details.add(client.currentUser());
		serverMain.theServer.sendMessage(msg);
		return det;
	}

	static void profile(String id, int locality, String cert, String email) throws Exception {
		TradingpartnerprofileHome h = new TradingpartnerprofileHome();
		Tradingpartnerprofile p = h.create(id, id + " Ltd", new Integer(locality), "", "", "", "", "", "", "", "", "", email, new Integer(1));
		h.close();
		new TpqualidsHome().create("ZZ", id, p);
		new TpkeyidsHome().create(cert, client.getNextInternalNumber("TPKeyPairId"), p);
	}

	/**
	 * enc and sig are the IDs of the encryption and signature lookups (0 none, 8 Triple DES, 3
	 * RSA-SHA1), rcpt the receipt the sender asks for (0 none, 1 AUTACK, 2 unsigned MDN, 3 MDN
	 * signed with MD5, 4 with SHA). Both agreements take receipts fully automatically.
	 */
	loopbackAgreements(String tag, int enc, int sig, int rcpt) throws Exception {
		ServerHarness.start();
		this.tag = tag;
		local = "L" + tag;
		remote = "R" + tag;
		localCert = ("l" + tag).toLowerCase();
		remoteCert = ("r" + tag).toLowerCase();
		certificate(localCert, local, true);
		certificate(remoteCert, remote, true);
		// both partners use the one address the server's SMTP receiver takes, so mail loops back
		String email = serverMain.getProperty("smtp.server.deliverto", "inbox@server.example");
		profile(local, 1, localCert, email);
		profile(remote, 0, remoteCert, email);
		delivery = Files.createTempDirectory(ServerHarness.dir.toPath(), "in" + tag).toFile();
		TradingpartneragreementHome h = new TradingpartneragreementHome();
		Integer zero = new Integer(0), one = new Integer(1), auto = new Integer(6);
		out = h.create(client.getNextInternalNumber("TPAId"), one, remote, local, remoteCert, "ZZ", remote, localCert, "ZZ", local,
				zero, one, zero, auto, "", "", "", "", new Integer(enc), "", zero, zero, "", zero, new Integer(sig),
				zero, zero, zero, "", "", "", "", new Integer(rcpt), new Integer(enc), zero, new Integer(sig), zero,
				zero, "", "", remoteCert, localCert);
		in = h.create(client.getNextInternalNumber("TPAId"), one, local, remote, localCert, "ZZ", local, remoteCert, "ZZ", remote,
				zero, one, zero, auto, "", "", "", "", new Integer(enc), delivery.getAbsolutePath(), zero, zero, "", zero, new Integer(sig),
				zero, zero, zero, "", "", "", "", new Integer(rcpt), new Integer(enc), zero, new Integer(sig), zero,
				zero, "", "", localCert, remoteCert);
		h.close();
	}

	/** Stores the transport as the data and as the receipt transport of both agreements. */
	void transports(int transid, transportBase t) throws Exception {
		TransporttypesHome tth = new TransporttypesHome();
		Transporttypes typ = new Transporttypes(tth, new Integer(transid));
		tth.close();
		for (int objid = 0; objid != 2; objid++) {
			ObjecttypesHome oth = new ObjecttypesHome();
			Objecttypes obj = new Objecttypes(oth, new Integer(objid));
			oth.close();
			t.writeToData(out, typ, obj, new Integer(1));
			t.writeToData(in, typ, obj, new Integer(1));
		}
	}

	/** AS2 to this server's receive page, on host and port (HTTPS when https), one try. */
	void as2(int port, boolean https, boolean syncReceipt) throws Exception {
		httpTransport t = new httpTransport();
		t.setHostName(host);
		t.setPortNumber(new Integer(port));
		t.setPackageVal(new Integer(https ? 99 : 0));
		t.setScript(serverMain.getProperty("httpserver.http.receive.page"));
		t.setAS2From(local);
		t.setAS2To(remote);
		t.setReqSyncReceipt(syncReceipt);
		t.setRetryCount(new Integer(1));
		t.setRetryDelay(new Integer(1));
		transports(3, t);
	}

	/** An X12 interchange from the local partner to the remote one, or an EDIFACT one. */
	String interchange(String control, boolean edifact) {
		if (edifact)
			return "UNB+UNOA:1+" + local + ":ZZ+" + remote + ":ZZ+240101:1200+" + control + "'UNH+1+INVOIC:D:96A:UN'BGM+380+" + control
					+ "'UNT+3+1'UNZ+1+" + control + "'";
		return "ISA*00*          *00*          *ZZ*" + pad(local) + "*ZZ*" + pad(remote) + "*240101*1200*U*00401*" + control
				+ "*0*P*>~GS*IN*" + local + "*" + remote + "*20240101*1200*1*X*004010~ST*810*0001~BIG*20240101*" + control
				+ "~SE*3*0001~GE*1*1~IEA*1*" + control + "~";
	}

	static String pad(String s) {
		return (s + "               ").substring(0, 15);
	}

	/** Drops the interchange into the transmit pickup folder. */
	void send(String control, boolean edifact) throws Exception {
		File tmp = new File(ServerHarness.dir, tag + control + ".tmp");
		Files.write(tmp.toPath(), interchange(control, edifact).getBytes());
		tmp.renameTo(new File(serverMain.getProperty("service.transmit.pickup"), tag + control + ".edi"));
	}

	/** The newest tracking log of the interchange, outgoing or incoming, or null. */
	static Trackinglog log(String control, boolean outgoing) throws Exception {
		TrackinglogHome h = new TrackinglogHome();
		try {
			int n = 0;
			for (Object key : outgoing ? h.findOutboxAll() : h.findInboxAll()) {
				Trackinglog l = (Trackinglog) h.findByPrimaryKey(key);
				if (control.equals(l.getTlinterchangeid()))
					return l;
				if (++n == 50)
					break;
			}
		} finally {
			h.close();
		}
		return null;
	}

	/** Waits up to a minute for the interchange's log to reach the status; its status then. */
	static String await(String control, boolean outgoing, String status) throws Exception {
		Trackinglog l = null;
		for (long until = System.currentTimeMillis() + 60000; System.currentTimeMillis() < until; Thread.sleep(250)) {
			l = log(control, outgoing);
			if (l != null && status.equals(l.getTlstatus()))
				break;
		}
		return l == null ? null : l.getTlstatus();
	}

	/** The text of the files delivered to the receiving agreement's folder. */
	String delivered() throws Exception {
		StringBuffer sb = new StringBuffer();
		for (File f : delivery.listFiles())
			sb.append(new String(Files.readAllBytes(f.toPath())));
		return sb.toString();
	}
}
