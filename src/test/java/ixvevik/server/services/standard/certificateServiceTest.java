/*
 * Drives the certificate store through control messages and the server's lookup helpers. One local
 * certificate and key, created once, is stored under an alias, found through the database finders
 * and by issuer and serial number, then backed up, deleted and restored. Two further cases show
 * that a restore with the wrong phrase, or from a backup with a damaged entry, leaves the store
 * unchanged. The OCSP case starts a loopback responder backed by openssl and repoints the issuer's
 * row at it. Each test deletes the aliases it stored, because all tests share one store.
 */
package ixvevik.server.services.standard;

import static org.junit.Assert.*;

import com.gallaria.ixvevik.data.beans.Crldetails;
import com.gallaria.ixvevik.data.beans.Pkidetails;
import com.gallaria.ixvevik.data.homes.PkidetailsHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.support.PKIDetail;
import com.gallaria.ixvevik.tclient.support.controlMessage;

import iaik.pkcs.pkcs7.IssuerAndSerialNumber;
import iaik.x509.X509Certificate;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Date;

import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;

/**
 * S7 the certificate store over the control socket, as the client screens and the server's own
 * helpers use it; S9 the OCSP check of a certificate whose issuer is set to be checked that way.
 */
public class certificateServiceTest {
	/**
	 * Built once in the class setup and reused by every test; the tests store it under different
	 * aliases.
	 */
	static PKIDetail local;

	@BeforeClass
	public static void start() throws Exception {
		ServerHarness.start();
		// Points the client library at the running server's control port, read from the same
		// property the server uses.
		client.setupServer("127.0.0.1", Integer.valueOf(serverMain.getProperty("control.netport")));
		// The certificate is valid from one hour ago to thirty days ahead. The long suffix matters
		// here: 30 * 86400000 is 2,592,000,000, which would overflow an int.
		local = PKIDetail.newCertificate("", "S7 Local", "", "Tests", "", "", "GB", "", 1024, "RSA",
				new Date(System.currentTimeMillis() - 3600000), new Date(System.currentTimeMillis() + 30 * 86400000L), true, true, true);
	}

	static controlMessage send(int type, Object... details) throws Exception {
		controlMessage msg = new controlMessage(type, details.length);
		for (Object o : details) msg.Details.add(o);
		return serverMain.theServer.sendMessage(msg);
	}

	@Test
	public void localCertificateIsStoredFoundCheckedBackedUpAndRestored() throws Exception {
		X509Certificate cert = local.getCertificate();
		// The reply's first detail is the alias the certificate was stored under, and it must
		// equal the requested alias.
		assertEquals("s7local", send(6096, "s7local", cert, 2, local.getPrivateKey().getEncoded(), "tests").Details.get(0));
		PkidetailsHome h = new PkidetailsHome();
		assertTrue(h.findLocalEncryption().contains("s7local"));
		assertTrue(h.findLocalSignature().contains("s7local"));
		// A certificate stored with its private key counts as local, so it shows in the encryption
		// and signature finders and not in the remote one.
		assertFalse(h.findRemote().contains("s7local"));
		Pkidetails p = (Pkidetails) h.findByPrimaryKey("s7local");
		assertEquals("S7 Local", p.getPkiIssuedTo());
		assertEquals(new Integer(1), p.getPkiLocality());
		assertEquals(new Integer(2), p.getPkiStatus());
		// Only one certificate is in the chain, so no issuer chain is stored with this
		// certificate.
		assertEquals(1, serverMain.theServer.getCertificateChainFromAlias("s7local").length);
		serverMain.theServer.validateCertificate("s7local");
		IssuerAndSerialNumber num = new IssuerAndSerialNumber(cert);
		assertEquals("s7local", serverMain.theServer.getAliasFromIssuerAndSerial(num));
		assertEquals(cert, serverMain.theServer.getCertFromIssuerAndSerial(num));
		// The private key comes back from the issuer and serial lookup with the same encoding it
		// was stored with.
		assertArrayEquals(local.getPrivateKey().getEncoded(), serverMain.theServer.getPKFromIssuerAndSerial(num).getEncoded());

		// The reply's first detail is the backup archive, protected by the given phrase.
		byte[] zip = (byte[]) send(600, "s7 phrase".toCharArray(), false, false).Details.get(0);
		send(6117, "s7local");
		assertFalse(h.findAll().contains("s7local"));
		// Restores from that archive after the alias was deleted; the alias must reappear among
		// the local entries.
		send(601, "s7 phrase".toCharArray(), zip);
		assertTrue(h.findLocal().contains("s7local"));
		assertNotNull(serverMain.theServer.getCertificateFromAlias("s7local").get(1));
		// The store is kept in the database: a service started afresh reads it back.
		assertTrue(new certificateService().getKeyStore().isKeyEntry("s7local"));
		// Removes the alias again so later tests start without it.
		send(6117, "s7local");
	}

	@Test
	public void restoreWithTheWrongPhraseKeepsTheStore() throws Exception {
		send(6096, "s7keep", local.getCertificate(), 2, local.getPrivateKey().getEncoded(), "tests");
		byte[] zip = (byte[]) send(600, "right".toCharArray(), false, false).Details.get(0);
		try {
			send(601, "wrong".toCharArray(), zip);
			fail("restored with the wrong phrase");
		} catch (Exception expected) {
		}
		// The failed restore must not have removed the alias that was already stored.
		assertTrue(new PkidetailsHome().findLocal().contains("s7keep"));
		send(6117, "s7keep");
	}

	@Test
	public void restoreOfABackupWithACorruptEntryKeepsTheStore() throws Exception {
		PKIDetail partner = PKIDetail.newCertificate("", "S7 Partner", "", "Tests", "", "", "GB", "", 1024, "RSA",
				new Date(System.currentTimeMillis() - 3600000), new Date(System.currentTimeMillis() + 30 * 86400000L), true, true, true);
		send(6096, "s7whole", local.getCertificate(), 2, local.getPrivateKey().getEncoded(), "tests");
		// A null key stores only the certificate, so its alias becomes a certificate entry rather
		// than a key entry.
		send(6096, "s7cer", partner.getCertificate(), 2, null, "tests");
		byte[] zip = (byte[]) send(600, "s7 phrase".toCharArray(), false, false).Details.get(0);
		// The certificate entry (read only in the second pass, after the phrase check) turns to garbage.
		int name = new String(zip, "ISO-8859-1").indexOf("s7cer.cer");
		// In a ZIP local header the two bytes before the file name hold the little-endian length
		// of the extra field, and the data starts after that field. For example, bytes 0x1C and
		// 0x00 give 28, so the data starts at name + 9 + 28. indexOf returns the first match,
		// which is the local header because it comes before the central directory.
		int data = name + "s7cer.cer".length() + (zip[name - 2] & 0xff) + ((zip[name - 1] & 0xff) << 8);
		// Overwrites the first sixteen data bytes with 0xff, so that entry cannot be read.
		Arrays.fill(zip, data, data + 16, (byte) 0xff);
		try {
			send(601, "s7 phrase".toCharArray(), zip);
			fail("restored from a corrupt backup");
		} catch (Exception expected) {
		}
		// A new service instance reads the store from the database, so this checks what was saved
		// and not a copy held in memory.
		KeyStore stored = new certificateService().getKeyStore();
		assertTrue(stored.isKeyEntry("s7whole"));
		assertTrue(stored.isCertificateEntry("s7cer"));
		send(6117, "s7whole");
		send(6117, "s7cer");
	}

	@Test
	public void ocspServerDecidesOnceTheIssuerIsSetToOcsp() throws Exception {
		// The CRL address is never fetched in this test; only the OCSP path is used.
		opensslCA ca = new opensslCA("S9 OCSP CA", "http://127.0.0.1:9/unused.crl");
		// A loopback HTTP front; each request is answered by openssl ocsp over the CA's index.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", x -> {
			try {
				Files.write(new File(ca.dir, "req.der").toPath(), x.getRequestBody().readAllBytes());
				// The responder signs with the CA's own key and certificate and answers from the
				// CA's index file, so it knows which certificates are revoked.
				ca.openssl("ocsp", "-index", "index.txt", "-rsigner", "ca.pem", "-rkey", "ca.key", "-CA", "ca.pem", "-reqin", "req.der", "-respout", "resp.der");
				byte[] b = Files.readAllBytes(new File(ca.dir, "resp.der").toPath());
				x.sendResponseHeaders(200, b.length);
				x.getResponseBody().write(b);
			} catch (Exception e) {
				// Any failure answers 500 with no body (-1), so the validation fails instead of
				// waiting.
				x.sendResponseHeaders(500, -1);
			}
			x.close();
		});
		http.start();
		Crldetails d = null;
		try {
			serverMain.theServer.addCertificate(ca.cert("ca"), "tests");
			String good = serverMain.theServer.addCertificate(ca.cert("good"), "tests");
			String revoked = serverMain.theServer.addCertificate(ca.cert("revoked"), "tests");
			serverMain.theServer.validateCertificate(revoked);   // files the issuer's row
			d = certRegenServiceTest.row("S9 OCSP CA");
			// Changes the issuer row's update type to 2 and its URL to the loopback responder,
			// then saves it. Validations after this step are decided by that responder.
			d.setCrlupdatetype(new Integer(2));
			d.setCrlurl("http://127.0.0.1:" + http.getAddress().getPort() + "/");
			d.update();
			serverMain.theServer.validateCertificate(good);
			try {
				serverMain.theServer.validateCertificate(revoked);
				fail("revoked certificate accepted");
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().endsWith("The certificate is revoked"));
			}
		} finally {
			// The responder is stopped and the issuer row removed even if an assertion fails, so
			// other tests do not see the row.
			http.stop(0);
			if (d != null) d.remove();
		}
	}
}
