/*
 * Decryption, signature checking and receipts for incoming AS2 data, exercised against one shared
 * running server. In most tests a loopback agreement pair sends over AS2 to this server's own HTTP
 * port after one setting is broken: the encryption key or the signing key. Each such test then
 * checks three things: the tracking entry ends in STS004, the receipt found in the incoming
 * archive names the failure, and delivered() stays empty. One test posts unsigned, unencrypted
 * text/xml to the receive page by hand and expects delivery. Two tests build MDNs directly: one
 * signed with a DSA certificate and checked by the openssl command line, and one naming a
 * certificate that does not exist.
 */
package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gallaria.ixvevik.data.beans.XMLInfo;
import com.gallaria.ixvevik.data.homes.XMLInfoHome;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;
import ixvevik.server.support.MDN;

/**
 * S25 decrypt and verify incoming data, and answer the receipt it asks for: data that cannot be
 * decrypted or whose signer is not the partner's is not delivered, and the synchronous receipt
 * tells the sender why.
 */
public class receiveDecryptionServiceTest {
	@BeforeClass
	public static void startServer() throws Exception {
		ServerHarness.start();
	}

	/** The receipt that came back for the interchange's outgoing message. */
	static String receipt(String control) throws Exception {
		// The receipt is matched by the Original-Message-ID header built from the tracking log's
		// original message id; the first archive file containing it is returned, and an empty
		// string comes back when none does, so the callers' contains() checks fail instead of
		// throwing.
		String id = "Original-Message-ID: <" + loopbackAgreements.log(control, true).getTlOrigMsgID() + ">";
		for (File f : new File(serverMain.getProperty("service.receive.incoming.archive")).listFiles()) {
			String text = new String(Files.readAllBytes(f.toPath()));
			if (text.contains(id))
				return text;
		}
		return "";
	}

	/**
	 * The agreement pair is wired to AS2 on the server's HTTP port with the flags false and true,
	 * where the unsigned XML test passes false and false.
	 */
	static loopbackAgreements as2(String tag, int enc) throws Exception {
		loopbackAgreements a = new loopbackAgreements(tag, enc, 3, 2);
		a.as2(Integer.parseInt(serverMain.getProperty("httpserver.http.port")), false, true);
		return a;
	}

	@Test
	public void dataForAKeyNotHeldHereIsRefused() throws Exception {
		loopbackAgreements a = as2("RDA", 8);
		// the sender encrypts for a certificate whose private key this side does not have
		loopbackAgreements.certificate("rdanokey", "RDANOKEY", false);
		// The outgoing agreement now encrypts for the certificate just made, and the change is
		// saved before sending.
		a.out.setTparemkeyid("rdanokey");
		a.out.update();
		a.send("000005001", false);
		// The wait ends when the outgoing entry for control number 000005001 reaches STS004, and
		// the status seen is returned for the comparison.
		assertEquals("STS004", loopbackAgreements.await("000005001", true, "STS004"));
		assertTrue(receipt("000005001").contains("processed/Error: decryption-failed"));
		// An empty result means nothing reached the receiving side.
		assertEquals("", a.delivered());
	}

	@Test
	public void dataSignedByAnotherCertificateFailsAuthentication() throws Exception {
		loopbackAgreements a = as2("RDB", 0);
		loopbackAgreements.certificate("rdbother", "RDBOTHER", true);
		a.out.setTpalockeyid("rdbother");
		a.out.update();
		a.send("000005002", false);
		assertEquals("STS004", loopbackAgreements.await("000005002", true, "STS004"));
		assertTrue(receipt("000005002").contains("error: authentication-failed"));
		assertEquals("", a.delivered());
	}

	@Test
	public void unsignedXmlLabelledTextXmlIsDelivered() throws Exception {
		// Only the partner ids of this pair are used, since the message below is posted by hand
		// rather than sent through the agreement.
		loopbackAgreements a = new loopbackAgreements("RDC", 0, 0, 0);
		a.as2(Integer.parseInt(serverMain.getProperty("httpserver.http.port")), false, false);
		// the XML document type, saved as the XML definitions screen saves it
		XMLInfoHome h = new XMLInfoHome();
		XMLInfo info = h.create("/Order");
		// The home is closed straight after create, while the returned bean is still filled in and
		// saved through update().
		h.close();
		info.setDescription("RDC order");
		info.setFromid("/Order/From");
		info.setFromqual("/Order/From/@qual");
		info.setToid("/Order/To");
		info.setToqual("/Order/To/@qual");
		info.setControlnum("/Order/@id");
		info.update();
		String xml = "<?xml version=\"1.0\"?><Order id=\"000005003\"><From qual=\"ZZ\">LRDC</From><To qual=\"ZZ\">RRDC</To></Order>";
		// the partner's AS2 software sends the document as text/xml, neither signed nor encrypted
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + serverMain.getProperty("httpserver.http.port") + "/"
				+ serverMain.getProperty("httpserver.http.receive.page")).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("AS2-From", a.local);
		c.setRequestProperty("AS2-To", a.remote);
		c.setRequestProperty("AS2-Version", "1.1");
		c.setRequestProperty("Message-ID", "<rdc000005003@test>");
		c.setRequestProperty("Content-Type", "text/xml");
		c.getOutputStream().write(xml.getBytes());
		// A 200 only says the HTTP post was accepted; delivery is checked separately through the
		// tracking status.
		assertEquals(200, c.getResponseCode());
		assertEquals("STS003", loopbackAgreements.await("000005003", false, "STS003"));
		assertEquals(xml, a.delivered());
	}

	@Test
	public void mdnSignedWithADsaCertificateVerifies() throws Exception {
		// The extra argument makes this certificate's key DSA rather than the default used
		// elsewhere.
		loopbackAgreements.certificate("mdndsa", "MDN DSA", true, "DSA");
		File f = File.createTempFile("mdn", ".eml");
		try (FileOutputStream os = new FileOutputStream(f)) {
			// The MDN is signed with the certificate named mdndsa and written as a message file
			// for openssl to read.
			new MDN("l@localhost", "r@localhost", "<1@localhost>", "r@localhost", "localhost", "1", "mdndsa", 1, "", "", "processed").writeToStream(os);
		}
		// With -noverify, openssl checks the signature but not the certificate chain, and the
		// merged output carries the signed content on success.
		Process p = new ProcessBuilder("openssl", "smime", "-verify", "-noverify", "-in", f.getPath()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		// The openssl output is the assertion message, so a non-zero exit shows its reason.
		assertEquals(out, 0, p.waitFor());
		assertTrue(out.contains("Disposition: automatic-action/MDN-sent-automatically;processed"));
	}

	@Test
	public void mdnWithoutItsSigningCertificateIsNotBuilt() throws Exception {
		try {
			// The constructor must throw, because no certificate named nosuchmdncert exists. The
			// AssertionError from fail() is an Error, not an Exception, so the catch below does
			// not swallow it.
			new MDN("l@localhost", "r@localhost", "<2@localhost>", "r@localhost", "localhost", "2", "nosuchmdncert", 1, "", "", "processed");
			fail("signed MDN built without its signing certificate");
		} catch (Exception expected) {
		}
	}
}
