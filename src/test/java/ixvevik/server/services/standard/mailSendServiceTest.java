package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallaria.ixvevik.data.homes.AuditlogHome;
import com.gallaria.ixvevik.tclient.transports.emailTransport;

import java.util.Vector;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;

/**
 * S16 AS1 send over SMTP. The mail goes out the direct way (an MX lookup of the recipient's
 * domain); with no DNS server set it falls back to the relay, here the server's own SMTP receiver
 * on 127.0.0.1:25. The receipt, signed with MD5, comes back by mail and is matched.
 */
public class mailSendServiceTest {
	@BeforeClass
	public static void startServer() throws Exception {
		ServerHarness.start();
	}

	@Test
	public void as1WithoutDnsServerGoesByTheRelayAndItsReceiptComesBackByMail() throws Exception {
		Assume.assumeTrue("port 25 in use", controlSocketHandlerTest.relayOn25());
		String type = serverMain.getProperty("smtp.send.type", "relay");
		serverMain.setProperty("smtp.send.type", "direct");
		serverMain.setProperty("smtp.send.dnsserver", "");
		try {
			loopbackAgreements a = new loopbackAgreements("MLS", 8, 3, 3);
			emailTransport t = new emailTransport();
			t.setReceiver(serverMain.getProperty("smtp.server.deliverto", "inbox@server.example"));
			t.setRetryCount(new Integer(0));
			a.transports(0, t);
			a.send("000002001", false);
			assertEquals("STS003", loopbackAgreements.await("000002001", true, "STS003"));
			assertEquals(a.interchange("000002001", false), a.delivered());
			Vector p = new Vector();
			p.add("Mail Resolution Problem");
			assertTrue(new AuditlogHome().ExecRemotelyGetFullResults("SELECT ALLONGMSG FROM AUDITLOG WHERE ALSHORTMSG=?", p).toString()
					.contains("No DNS Server specified. Will send mail via relay server"));
		} finally {
			serverMain.setProperty("smtp.send.type", type);
		}
	}

	@Test
	public void mailOverThePartnersSizeGoesInPartsAndIsPutBackTogether() throws Exception {
		Assume.assumeTrue("port 25 in use", controlSocketHandlerTest.relayOn25());
		loopbackAgreements a = new loopbackAgreements("MLP", 8, 3, 3);
		emailTransport t = new emailTransport();
		t.setReceiver(serverMain.getProperty("smtp.server.deliverto", "inbox@server.example"));
		t.setRetryCount(new Integer(0));
		// 17K less the 16K of room: parts of 1K
		t.setMimeSize(new Integer(17));
		a.transports(0, t);
		a.send("000002002", false);
		assertEquals("STS003", loopbackAgreements.await("000002002", true, "STS003"));
		assertEquals(a.interchange("000002002", false), a.delivered());
	}
}
