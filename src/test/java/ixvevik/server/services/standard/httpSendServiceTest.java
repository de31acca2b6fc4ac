package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallaria.ixvevik.data.homes.AuditlogHome;
import com.gallaria.ixvevik.tclient.support.PKIDetail;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.BeforeClass;
import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;

/**
 * S15 AS2 send over HTTP and HTTPS, with S27 (the receive page holding the answer until the
 * synchronous receipt is ready) and the receipt coming back and being matched.
 */
public class httpSendServiceTest {
	@BeforeClass
	public static void startServer() throws Exception {
		ServerHarness.start();
	}

	static int httpPort() {
		return Integer.parseInt(serverMain.getProperty("httpserver.http.port"));
	}

	@Test
	public void signedEncryptedFileTravelsAndItsSyncReceiptIsMatched() throws Exception {
		loopbackAgreements a = new loopbackAgreements("HTS", 8, 3, 4);
		a.as2(httpPort(), false, true);
		a.send("000001001", false);
		assertEquals("STS003", loopbackAgreements.await("000001001", true, "STS003"));
		// the receiving side sent its receipt back in the answer to the post
		assertEquals("STS005", loopbackAgreements.await("000001001", false, "STS005"));
		assertEquals(a.interchange("000001001", false), a.delivered());
	}

	/**
	 * A TLS endpoint with the receiving server's certificate (CN=127.0.0.1) in front of its HTTP
	 * port; the sender checks the certificate names the host it called (enhanced security).
	 */
	static int tlsFront(String cn) throws Exception {
		PKIDetail id = loopbackAgreements.certificate(cn.toLowerCase().replace('.', '-'), cn, true);
		KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
		ks.load(null, null);
		Certificate cert = CertificateFactory.getInstance("X.509", "SUN").generateCertificate(new ByteArrayInputStream(id.getCertificate().getEncoded()));
		ks.setKeyEntry("server", id.getPrivateKey(), "pw".toCharArray(), new Certificate[] {cert});
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "pw".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		ServerSocket ss = ctx.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			try {
				while (true) {
					Socket in = ss.accept(), out = new Socket("127.0.0.1", httpPort());
					pump(in, out);
					pump(out, in);
				}
			} catch (Exception e) {
			}
		});
		t.setDaemon(true);
		t.start();
		return ss.getLocalPort();
	}

	static void pump(Socket from, Socket to) {
		Thread t = new Thread(() -> {
			try {
				from.getInputStream().transferTo(to.getOutputStream());
			} catch (Exception e) {
			}
			try {
				from.close();
				to.close();
			} catch (Exception e) {
			}
		});
		t.setDaemon(true);
		t.start();
	}

	@Test
	public void httpsWithAsyncReceiptAndCheckedCertificate() throws Exception {
		String asyncUrl = serverMain.getProperty("system.asyncmdnurl", "");
		serverMain.setProperty("security.https.enhanced.security", "yes");
		serverMain.setProperty("system.asyncmdnurl", "http://127.0.0.1:" + httpPort() + "/" + serverMain.getProperty("httpserver.http.receive.page"));
		try {
			loopbackAgreements a = new loopbackAgreements("HTT", 8, 3, 2);
			a.as2(tlsFront("127.0.0.1"), true, false);
			a.send("000001002", false);
			assertEquals("STS003", loopbackAgreements.await("000001002", true, "STS003"));
			assertEquals(a.interchange("000001002", false), a.delivered());

			// a certificate for another host is refused before anything is posted
			loopbackAgreements b = new loopbackAgreements("HTU", 8, 3, 2);
			b.as2(tlsFront("other.example"), true, false);
			b.send("000001003", false);
			assertEquals("STS004", loopbackAgreements.await("000001003", true, "STS004"));
			Vector p = new Vector();
			p.add(loopbackAgreements.log("000001003", true).getTltrackingid());
			Vector rows = new AuditlogHome().ExecRemotelyGetFullResults("SELECT ALLONGMSG FROM AUDITLOG WHERE ALTRACKINGID=?", p);
			assertTrue(rows.toString(), rows.toString().contains("Destination URL does not match the SSL certificate"));
			assertEquals("", b.delivered());
		} finally {
			serverMain.setProperty("security.https.enhanced.security", "no");
			serverMain.setProperty("system.asyncmdnurl", asyncUrl);
		}
	}
}
