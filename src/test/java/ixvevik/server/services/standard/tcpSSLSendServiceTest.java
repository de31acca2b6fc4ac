/*
 * Sending over TCP with SSL to this server's own SSL receiver. The test first checks that the
 * receiver is paused with status 3, then sets a certificate and starts it. It makes a normal round
 * trip, then clears the inbound folder and sends a large interchange that must arrive whole and
 * unchanged.
 */
package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;

import com.gallaria.ixvevik.data.beans.Trackinglog;

import com.gallaria.ixvevik.tclient.transports.tcpSSLTransport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;

public class tcpSSLSendServiceTest {
	@Test
	public void sendsToTheSslReceiver() throws Exception {
		ServerHarness.start();
		// paused at start for want of a certificate, the receiver is started once one is set
		assertEquals(3, ServerHarness.service(TCPSSLReceive.class.getName()).getStatus());
		transmitServiceTest.certificate("s21ssl");
		serverMain.setProperty("tcp.ssl.certificate", "s21ssl");
		// The certificate property must be set before the receiver is started.
		serverMain.theServer.startService(TCPSSLReceive.class.getName());
		// The round trip uses transaction 5 and the tcp.ssl.port property, and returns the folder
		// where inbound files land.
		File in = tcpSendServiceTest.roundTrip("S21", new tcpSSLTransport(), new tcpSSLTransport(), 5, "tcp.ssl.port", "000002101");
		// a large file (about 400 KB) arrives whole too
		for (File f : in.listFiles())
			f.delete();
		// Each repeated segment is 47 characters, so 8500 of them add 399,500 characters before
		// the SE segment.
		String big = transmitServiceTest.x12("S21", "000002102").replace("~SE*", "~" + "N9*ZZ*0123456789012345678901234567890123456789~".repeat(8500) + "SE*");
		Trackinglog log = transmitServiceTest.send("S21big.x12", big);
		assertEquals(transmitServiceTest.details(log), "STS003", log.getTlstatus());
		String got = new String(Files.readAllBytes(transmitServiceTest.delivered(in, 1)[0].toPath()));
		// The lengths are compared first, so a truncated file reports its size before the full
		// comparison.
		assertEquals(big.length(), got.length());
		assertEquals(big, got);
	}
}
