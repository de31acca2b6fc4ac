package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallaria.ixvevik.data.homes.AuditlogHome;

import java.net.Socket;
import java.util.Vector;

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

	/** Waits up to ten seconds for the port to take connections, or to refuse them. */
	static void awaitPort(int port, boolean open) throws Exception {
		for (long until = System.currentTimeMillis() + 10000; System.currentTimeMillis() < until; Thread.sleep(100))
			try (Socket s = new Socket("127.0.0.1", port)) {
				if (open) return;
			} catch (Exception e) {
				if (!open) return;
			}
	}

	@Test
	public void httpsWithAsyncReceiptAndCheckedCertificate() throws Exception {
		String asyncUrl = serverMain.getProperty("system.asyncmdnurl", "");
		serverMain.setProperty("security.https.enhanced.security", "yes");
		serverMain.setProperty("system.asyncmdnurl", "http://127.0.0.1:" + httpPort() + "/" + serverMain.getProperty("httpserver.http.receive.page"));
		// the HTTP server opens its HTTPS port once started again with its certificate (CN=127.0.0.1) set
		loopbackAgreements.certificate("s27ssl", "127.0.0.1", true);
		serverMain.setProperty("tcp.ssl.certificate", "s27ssl");
		serverMain.theServer.pauseService(httpServer.class.getName());
		awaitPort(httpPort(), false);
		serverMain.theServer.startService(httpServer.class.getName());
		int httpsPort = Integer.parseInt(serverMain.getProperty("httpserver.https.port"));
		awaitPort(httpsPort, true);
		try {
			loopbackAgreements a = new loopbackAgreements("HTT", 8, 3, 2);
			a.as2(httpsPort, true, false);
			a.send("000001002", false);
			assertEquals("STS003", loopbackAgreements.await("000001002", true, "STS003"));
			assertEquals(a.interchange("000001002", false), a.delivered());

			// called by a name the certificate does not hold (127.1, loopback written short), it is
			// refused before anything is posted
			loopbackAgreements b = new loopbackAgreements("HTU", 8, 3, 2);
			b.host = "127.1";
			b.as2(httpsPort, true, false);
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
