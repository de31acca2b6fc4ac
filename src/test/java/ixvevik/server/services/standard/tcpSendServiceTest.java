/*
 * Direct TCP sending against this server's own TCP receivers. roundTrip sets up an outgoing
 * agreement from tag L to tag R and an inbound one for the reverse ids on the same port. It sends
 * an X12 interchange and checks for STS003 and a single delivered file with identical content.
 * Further tests cover a refused connection and a peer that resets the first connection, so the
 * retry must resend the whole file.
 */
package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.tclient.transports.tcpDirectTransport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import javax.mail.internet.MimeMessage;

import org.junit.BeforeClass;
import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;

public class tcpSendServiceTest {
	@BeforeClass
	public static void startServer() throws Exception {
		ServerHarness.start();
	}

	/**
	 * The transport points at loopback on the port named by the property, with no retries and a 1
	 * second retry delay; callers change the port or retry count afterwards where needed.
	 */
	static tcpDirectTransport tcp(tcpDirectTransport t, String from, String to, String portKey) {
		t.setHostName("127.0.0.1");
		t.setPortNumber(Integer.parseInt(serverMain.getProperty(portKey)));
		t.setRetryCount(0);
		t.setRetryDelay(1);
		t.setTXCFrom(from);
		t.setTXCTo(to);
		return t;
	}

	/** Sends an interchange from tag's local partner to its remote one, which this same server receives into the folder returned. */
	static File roundTrip(String tag, tcpDirectTransport out, tcpDirectTransport back, int transid, String portKey, String icn) throws Exception {
		transmitServiceTest.agreement(tag, tcp(out, tag + "L", tag + "R", portKey), transid, "[NONE]", "[NONE]", "[NONE]", false);
		// The inbound side swaps the ids, so the interchange sent from L to R matches it when the
		// server receives it.
		File in = transmitServiceTest.inbound(tag, tcp(back, tag + "R", tag + "L", portKey), transid);
		Trackinglog log = transmitServiceTest.send(tag + ".x12", transmitServiceTest.x12(tag, icn));
		assertEquals(transmitServiceTest.details(log), "STS003", log.getTlstatus());
		File[] got = transmitServiceTest.delivered(in, 1);
		assertEquals(1, got.length);
		assertEquals(transmitServiceTest.x12(tag, icn), new String(Files.readAllBytes(got[0].toPath())));
		return in;
	}

	@Test
	public void sendsToTheTcpReceiver() throws Exception {
		// Both receivers use transaction 2 and differ only in the port property.
		roundTrip("S20", new tcpDirectTransport(), new tcpDirectTransport(), 2, "tcp.direct.port", "000002000");
	}

	@Test
	public void sendsToThe4xReceiver() throws Exception {
		roundTrip("S20X", new tcpDirectTransport(), new tcpDirectTransport(), 2, "tcp.direct.port.4x", "000002100");
	}

	@Test
	public void refusedConnectionEndsInError() throws Exception {
		tcpDirectTransport t = tcp(new tcpDirectTransport(), "S20EL", "S20ER", "tcp.direct.port");
		// A free port has no listener, so the connection is refused.
		t.setPortNumber(ServerHarness.freePort());
		transmitServiceTest.agreement("S20E", t, 2, "[NONE]", "[NONE]", "[NONE]", false);
		Trackinglog log = transmitServiceTest.send("s20e.x12", transmitServiceTest.x12("S20E", "000002200"));
		assertEquals("STS004", log.getTlstatus());
		// The count in the message matches setRetryCount(0) from tcp().
		assertTrue(transmitServiceTest.details(log).contains("Failed to send successfully (after 0 retries"));
	}

	@Test
	public void retryAfterAResetSendsTheWholeFile() throws Exception {
		// a peer that resets its first connection and takes the whole file on the second; a small
		// receive window makes the first write (about 3 MB) fail part way
		ServerSocket peer = new ServerSocket();
		// The buffer is set before bind so that it applies to accepted connections, keeping their
		// receive window small.
		peer.setReceiveBufferSize(4096);
		peer.bind(new InetSocketAddress("127.0.0.1", 0));
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		Thread t = new Thread(() -> {
			try (ServerSocket ss = peer) {
				Socket first = ss.accept();
				// A linger time of 0 makes close() reset the connection instead of ending it
				// normally.
				first.setSoLinger(true, 0);
				first.close();
				try (Socket second = ss.accept()) {
					// All bytes are read until the sender closes the second connection.
					got.write(second.getInputStream().readAllBytes());
				}
			} catch (Exception e) {
			}
		});
		t.start();
		tcpDirectTransport tr = tcp(new tcpDirectTransport(), "S20RL", "S20RR", "tcp.direct.port");
		tr.setPortNumber(peer.getLocalPort());
		// One retry is enough for the second connection to be accepted.
		tr.setRetryCount(1);
		transmitServiceTest.agreement("S20R", tr, 2, "[NONE]", "[NONE]", "[NONE]", false);
		// 64000 segments of 47 characters add 3,008,000 characters, about 3 MB, to the
		// interchange.
		String big = transmitServiceTest.x12("S20R", "000002300").replace("~SE*", "~" + "N9*ZZ*0123456789012345678901234567890123456789~".repeat(64000) + "SE*");
		Trackinglog log = transmitServiceTest.send("s20r.x12", big);
		assertEquals(transmitServiceTest.details(log), "STS003", log.getTlstatus());
		// The join waits at most 10 seconds, so a peer thread that hangs does not stop the test.
		t.join(10000);
		// The peer's bytes are parsed as a MIME message and its decoded content is compared, not
		// the raw bytes.
		String text = new String(new MimeMessage(null, new ByteArrayInputStream(got.toByteArray())).getInputStream().readAllBytes());
		assertEquals(big.length(), text.length());
		assertEquals(big, text);
	}
}
