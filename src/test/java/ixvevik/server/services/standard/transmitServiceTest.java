/*
 * Integration tests of the outbound transmit path, run against a server that ServerHarness starts
 * once for the class. Helpers create partner profiles, ZZ qualifier ids and agreements through the
 * data homes, and register certificates with a control message. Tests then drop X12 files into the
 * transmit pickup folder and poll the tracking log and the destination folder until the server is
 * done. Each delivered message is unwrapped one layer at a time with Bouncy Castle (envelope,
 * signature, compression) to check what the agreement asked for. Other tests call
 * transmitService.createMessage directly, send a file with no agreement, or blank the tracking
 * counter so that header creation fails.
 */
package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gallaria.ixvevik.data.beans.Internalnumbers;
import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.beans.Objecttypes;
import com.gallaria.ixvevik.data.beans.Transporttypes;
import com.gallaria.ixvevik.data.homes.InternalnumbersHome;
import com.gallaria.ixvevik.data.homes.ObjecttypesHome;
import com.gallaria.ixvevik.data.homes.TldetailinfoHome;
import com.gallaria.ixvevik.data.homes.TpqualidsHome;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.data.homes.TransporttypesHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.support.EJBControl;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import com.gallaria.ixvevik.tclient.transports.fileTransport;
import com.gallaria.ixvevik.tclient.transports.transportBase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSCompressedData;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.ZlibExpanderProvider;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import iaik.x509.X509Certificate;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import org.junit.BeforeClass;
import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;
import ixvevik.server.support.EDIParser;
import ixvevik.server.support.tracking;

public class transmitServiceTest {
	/**
	 * Certificate holders keyed by alias, filled by certificate() so a test can later verify a
	 * signature or encrypt to that alias. The map is static, so every test in the class shares it.
	 */
	static HashMap certs = new HashMap();

	@BeforeClass
	public static void startServer() throws Exception {
		// Every helper below talks to serverMain.theServer and its database, so all tests share
		// that state. Each test therefore uses its own tag, aliases and file names.
		ServerHarness.start();
	}

	/** Local and remote partner with ZZ ids "tag"L / "tag"R and a send agreement over trans, saved as the agreement screen does. */
	static Tradingpartneragreement agreement(String tag, transportBase trans, int transid, String enc, String sig, String env, boolean compress) throws Exception {
		TradingpartnerprofileHome ph = new TradingpartnerprofileHome();
		Tradingpartnerprofile loc = ph.create(tag + "L", tag + " local", 1, "", "", "", "", "", "", "", "", "", tag + "l@localhost", 1);
		Tradingpartnerprofile rem = ph.create(tag + "R", tag + " remote", 0, "", "", "", "", "", "", "", "", "", tag + "r@localhost", 1);
		// Each profile's ZZ id equals its profile id. x12() puts those same ids in the ISA and GS
		// sender and receiver, so a file built for the same tag matches this pair.
		new TpqualidsHome().create("ZZ", tag + "L", loc);
		new TpqualidsHome().create("ZZ", tag + "R", rem);
		// The send side is stored with receive status 2 and no receive path. The longer overload
		// turns the bracketed codes enc, sig and env into lookup ids.
		return agreement(tag + "L", tag + "R", 2, "", trans, transid, enc, sig, env, compress);
	}

	/** The partner's side of agreement(tag, ...): receives into a new folder, which is returned. */
	static File inbound(String tag, transportBase trans, int transid) throws Exception {
		File in = Files.createTempDirectory(tag + "in").toFile();
		// The reverse direction is stored with receive status 0 and the new folder as receive
		// path, unrestricted encryption and signature, the [NONE] envelope and no compression.
		agreement(tag + "R", tag + "L", 0, in.getAbsolutePath(), trans, transid, "[UNRESTRICTED]", "[UNRESTRICTED]", "[NONE]", false);
		return in;
	}

	/**
	 * loc and rem are profile ids, and each is also used as its own ZZ id. The agreement number
	 * comes from the "TPAId" internal counter. compress maps to 2 and otherwise to 1, and every
	 * bracketed code goes through id().
	 */
	static Tradingpartneragreement agreement(String loc, String rem, int rcvStatus, String rcvPath, transportBase trans, int transid, String enc, String sig, String env, boolean compress) throws Exception {
		Integer zero = 0;
		Tradingpartneragreement tpa = new TradingpartneragreementHome().create(client.getNextInternalNumber("TPAId"), 1, rem, loc, "", "ZZ", rem, "", "ZZ", loc,
				rcvStatus, compress ? 2 : 1, zero, zero, "", "", "", "", id("encryption", "[UNRESTRICTED]"), rcvPath, zero, zero, "", transid, id("signature", "[UNRESTRICTED]"),
				zero, zero, zero, "", "", "", "", zero, id("encryption", enc), transid, id("signature", sig), id("envelope", env), zero, "", "", "", "");
		// the screen saves the send (object 0) and the receipt (object 1) transports
		for (int obj = 0; obj != 2; obj++)
			trans.writeToData(tpa, new Transporttypes(new TransporttypesHome(), transid), new Objecttypes(new ObjecttypesHome(), obj), 1);
		return tpa;
	}

	/** A new RSA key and self-signed certificate, stored in the server's certificate store as the certificate screens do (6096). */
	static KeyPair certificate(String alias) throws Exception {
		// Builds a 2048-bit RSA key and a self-signed certificate whose subject and issuer are
		// both CN=alias. Its serial is the current time in milliseconds, and it is valid from one
		// minute before now until 86400000 ms (one day) later.
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair kp = g.generateKeyPair();
		X500Name name = new X500Name("CN=" + alias);
		long now = System.currentTimeMillis();
		X509CertificateHolder h = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 60000), new Date(now + 86400000L), name, kp.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate()));
		// The message details are, in order: alias, the certificate re-read as an IAIK
		// certificate, the value 2, the PKCS#8-encoded private key and the user "admin". A status
		// of 0 is required for the certificate to count as stored.
		controlMessage msg = new controlMessage(6096, 5);
		msg.Details.add(alias);
		msg.Details.add(new X509Certificate(h.getEncoded()));
		msg.Details.add(2);
		msg.Details.add(kp.getPrivate().getEncoded());
		msg.Details.add("admin");
		assertEquals(0, serverMain.theServer.sendMessage(msg).status);
		// The holder is kept so tests can verify signatures and encrypt to this alias later.
		certs.put(alias, h);
		return kp;
	}

	/**
	 * Walks indexes 0, 1, 2 and so on of the lookup type and returns the id of the first entry
	 * whose code equals code, for example id("envelope", "[SMIME]").
	 */
	static Integer id(String type, String code) throws Exception {
		for (int i = 0;; i++)
			if (EJBControl.getIntCodeFromID(type, EJBControl.getIDFromIndex(type, i)).equals(code))
				return EJBControl.getIDFromIndex(type, i);
	}

	/**
	 * Builds a one-transaction 850 interchange with * between elements and ~ after each segment.
	 * The ISA ids are padded to 15 characters, so "S12L" gets eleven trailing spaces. icn is used
	 * both as the ISA control number and in the closing IEA.
	 */
	static String x12(String tag, String icn) {
		return "ISA*00*          *00*          *ZZ*" + String.format("%-15s", tag + "L") + "*ZZ*" + String.format("%-15s", tag + "R")
				+ "*240101*1200*U*00401*" + icn + "*0*P*>~GS*PO*" + tag + "L*" + tag + "R*20240101*1200*1*X*004010~ST*850*0001~BEG*00*SA*1~SE*3*0001~GE*1*1~IEA*1*" + icn + "~";
	}

	/** Drops a file in the transmit pickup folder and waits for the outgoing tracking entry of that name to reach a final state. */
	static Trackinglog send(String name, String text) throws Exception {
		// The pickup folder comes from the server property. The regex STS00[2345] covers STS003,
		// which the successful test expects, and STS004, which the no-agreement test expects.
		Files.write(new File(serverMain.getProperty("service.transmit.pickup"), name).toPath(), text.getBytes());
		return outgoing(name, "STS00[2345]");
	}

	/** The files in dir once it holds at least n and no lock files (written files are locked until complete). */
	static File[] delivered(File dir, int n) throws Exception {
		// Polls up to 160 times at 250 ms, about 40 seconds. It returns only when no name ends in
		// "lock" and at least n files are present.
		for (int i = 0; i < 160; i++) {
			File[] files = dir.listFiles();
			boolean locked = false;
			for (File f : files)
				locked |= f.getName().endsWith("lock");
			if (!locked && files.length >= n)
				return files;
			Thread.sleep(250);
		}
		throw new AssertionError("nothing delivered to " + dir);
	}

	/** The descriptions of a tracking entry's detail rows, newest first. */
	static String details(Trackinglog log) throws Exception {
		// Appends the getTlrcvremailaddr value of each detail row, one per line, in the order
		// findByLogEntry gives the keys.
		StringBuffer b = new StringBuffer();
		for (Object pk : new TldetailinfoHome().findByLogEntry(log.getTltrackingid()))
			b.append(((Tldetailinfo) new TldetailinfoHome().findByPrimaryKey(pk)).getTlrcvremailaddr()).append('\n');
		return b.toString();
	}

	/**
	 * Polls up to 240 times at 250 ms, about 60 seconds. It sleeps before each query to give the
	 * server time to pick the file up.
	 */
	static Trackinglog outgoing(String name, String states) throws Exception {
		Vector params = new Vector();
		params.add(name);
		for (int i = 0; i < 240; i++) {
			Thread.sleep(250);
			// TLDIRECTIONTYPE=0 limits the search to outgoing entries. The tracking id is read
			// from element 1 of the first row because the rows carry a leading empty entry before
			// the columns.
			Vector res = new TrackinglogHome().ExecRemotelyGetFullResults("SELECT TLTRACKINGID FROM TRACKINGLOG WHERE TLINPUTFILE=? AND TLDIRECTIONTYPE=0", params);
			if (res.isEmpty())
				continue;
			Trackinglog log = (Trackinglog) new TrackinglogHome().findByPrimaryKey(((Vector) res.get(0)).get(1));
			// An entry that exists but is not yet in one of the wanted states keeps the loop
			// waiting.
			if (log.getTlstatus().matches(states))
				return log;
		}
		throw new AssertionError("no state " + states + " for " + name);
	}

	@Test
	public void agreementSignsEncryptsAndCompresses() throws Exception {
		// The file transport writes into dest and is given an empty run command. The local key
		// signs, and the remote certificate is the one the message is encrypted to.
		File dest = Files.createTempDirectory("s12").toFile();
		fileTransport ft = new fileTransport();
		ft.setDestFolder(dest.getAbsolutePath());
		ft.setRunCmd("");
		KeyPair loc = certificate("s12local"), rem = certificate("s12remote");
		Tradingpartneragreement tpa = agreement("S12", ft, 1, "[TripleDES]", "[RSA/SHA1]", "[SMIME]", true);
		// Points the agreement at the two stored aliases. update() persists them before the file
		// is sent.
		tpa.setTpalockeyid("s12local");
		tpa.setTparemkeyid("s12remote");
		tpa.update();
		Trackinglog log = send("s12.x12", x12("S12", "000000012"));
		assertEquals("STS003", log.getTlstatus());
		File[] out = delivered(dest, 1);
		assertEquals(1, out.length);
		// Unwraps in this order: enveloped data decrypted with the remote private key, then signed
		// data verified against the local certificate, then compressed data expanded to the EDI
		// part. The server must therefore have compressed first, then signed, then encrypted.
		MimeMessage m = new MimeMessage(Session.getInstance(new Properties()), new FileInputStream(out[0]));
		CMSEnvelopedData env = new CMSEnvelopedData(m.getInputStream());
		// [TripleDES] must produce the DES-EDE3-CBC content-encryption OID.
		assertEquals(PKCSObjectIdentifiers.des_EDE3_CBC.getId(), env.getEncryptionAlgOID());
		RecipientInformation ri = (RecipientInformation) env.getRecipientInfos().getRecipients().iterator().next();
		byte[] inner = ri.getContent(new JceKeyTransEnvelopedRecipient(rem.getPrivate()));
		CMSSignedData sd = new CMSSignedData(new MimeBodyPart(new ByteArrayInputStream(inner)).getInputStream());
		SignerInformation si = (SignerInformation) sd.getSignerInfos().getSigners().iterator().next();
		assertTrue(si.verify(new JcaSimpleSignerInfoVerifierBuilder().build((X509CertificateHolder) certs.get("s12local"))));
		// The signer's digest OID must be the one this test expects for the [RSA/SHA1] choice.
		assertEquals("1.3.14.3.2.26", si.getDigestAlgOID());
		MimeBodyPart comp = new MimeBodyPart(new ByteArrayInputStream((byte[]) sd.getSignedContent().getContent()));
		assertTrue(comp.getContentType().contains("compressed-data"));
		MimeBodyPart edi = new MimeBodyPart(new ByteArrayInputStream(new CMSCompressedData(comp.getInputStream()).getContent(new ZlibExpanderProvider())));
		assertTrue(edi.getContentType().startsWith("application/edi-x12"));
		// The innermost body must equal the original interchange byte for byte.
		assertEquals(x12("S12", "000000012"), new String(edi.getInputStream().readAllBytes()));
	}

	@Test
	public void rijndaelAndGostGetKeysOfTheirSize() throws Exception {
		// Calls createMessage directly instead of going through the pickup folder. The encryption
		// code passed to each call overrides the agreement's [NONE].
		KeyPair rem = certificate("s12aes");
		Tradingpartneragreement tpa = agreement("S12A", new fileTransport(), 1, "[NONE]", "[NONE]", "[SMIME]", false);
		File in = Files.createTempFile("s12a", ".x12").toFile();
		Files.write(in.toPath(), x12("S12A", "000000120").getBytes());
		transmitService svc = new transmitService();
		String[][] algs = {{"[Rijndael]", "2.16.840.1.101.3.4.1.2"}, {"[Rijndael-256]", "2.16.840.1.101.3.4.1.42"}, {"[GOST]", "2.16.840.1.101.3.4.1.42.3"}};
		for (String[] alg : algs) {
			// recipientCertificate is assigned before each createMessage call, so every algorithm
			// encrypts to the s12aes certificate.
			svc.recipientCertificate = new X509Certificate(((X509CertificateHolder) certs.get("s12aes")).getEncoded());
			// The arguments are the sender and recipient addresses, the input path, the encryption
			// code, [NONE] signature, [SMIME] envelope, the output folder, 0, the agreement, the
			// file's parser and false. The return value is the path of the written message.
			File out = new File(svc.createMessage("a@localhost", "b@localhost", in.getPath(), alg[0], "[NONE]", "[SMIME]", in.getParent(), 0, tpa, EDIParser.getParser(in.getPath()), false));
			CMSEnvelopedData env = new CMSEnvelopedData(new MimeMessage(null, new FileInputStream(out)).getInputStream());
			assertEquals(alg[1], env.getEncryptionAlgOID());
			// Only the Rijndael entries are decrypted and compared; for [GOST] just the algorithm
			// OID is checked.
			if (alg[0].startsWith("[Rijndael")) {
				byte[] inner = ((RecipientInformation) env.getRecipientInfos().getRecipients().iterator().next()).getContent(new JceKeyTransEnvelopedRecipient(rem.getPrivate()));
				assertEquals(x12("S12A", "000000120"), new String(new MimeBodyPart(new ByteArrayInputStream(inner)).getInputStream().readAllBytes()));
			}
			// Each output file is deleted so the next algorithm starts from an empty output
			// folder.
			out.delete();
		}
		in.delete();
	}

	@Test
	public void fileWithoutAgreementEndsInError() throws Exception {
		// No profiles or agreement exist for S12NONE, so the entry must end in STS004 with that
		// detail text.
		Trackinglog log = send("s12none.x12", x12("S12NONE", "000000121"));
		assertEquals("STS004", log.getTlstatus());
		assertTrue(details(log).contains("TPA For this file does not exist on this system."));
	}

	@Test
	public void trackingEntryThatCannotBeCreatedEndsWithAnError() throws Exception {
		File dir = Files.createTempDirectory(ServerHarness.dir.toPath(), "untracked").toFile();
		Files.write(new File(dir, "untracked.edi").toPath(), "data".getBytes());
		// The counter's current value is saved so the finally block can restore it for the tests
		// that follow on the shared server.
		Internalnumbers counter = (Internalnumbers) new InternalnumbersHome().findByPrimaryKey("TrackingId");
		Integer next = counter.getIngenno();
		// a counter row without a number gives no tracking number, so every header create fails
		counter.setIngenno(null);
		counter.update();
		// createInitialOutgoing runs on a daemon thread with a 30-second limit. A hang then ends
		// in a TimeoutException instead of blocking, and the stuck thread cannot keep the JVM
		// alive.
		FutureTask<Integer> create = new FutureTask<Integer>(() -> tracking.createInitialOutgoing(dir.getPath(), "untracked.edi"));
		Thread t = new Thread(create);
		t.setDaemon(true);
		t.start();
		try {
			create.get(30, TimeUnit.SECONDS);
			fail("a tracking entry was created without a number");
		} catch (ExecutionException e) {
			// The failure must arrive as an SQLException wrapped by the FutureTask.
			assertTrue(e.getCause() instanceof SQLException);
		} finally {
			counter.setIngenno(next);
			counter.update();
		}
	}
}
