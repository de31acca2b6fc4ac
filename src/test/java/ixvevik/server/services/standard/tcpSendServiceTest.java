package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.tclient.transports.tcpDirectTransport;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.mail.internet.MimeMessage;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;

public class tcpSendServiceTest {
	@BeforeClass
	public static void startServer() throws Exception {
		ServerHarness.start();
	}

	static tcpDirectTransport tcp(String tag, String portKey) throws Exception {
		tcpDirectTransport t = new tcpDirectTransport();
		t.setHostName("127.0.0.1");
		t.setPortNumber(Integer.parseInt(serverMain.getProperty(portKey)));
		t.setRetryCount(0);
		t.setRetryDelay(1);
		t.setTXCFrom(tag + "L");
		t.setTXCTo(tag + "R");
		return t;
	}

	/** Waits for a file the TCP receivers stored in the incoming folder holding text. */
	static String received(String text) throws Exception {
		for (int i = 0; i < 120; i++) {
			for (File f : new File(serverMain.getProperty("service.receive.incoming")).listFiles()) {
				if (!f.getName().matches("(TCP|SSL)\\d+\\.dat") || new File(f.getPath() + ".lock").exists())
					continue;
				String s = new String(Files.readAllBytes(f.toPath()));
				if (s.contains(text))
					return s;
			}
			Thread.sleep(250);
		}
		throw new AssertionError("nothing received holding " + text);
	}

	@Test
	public void sendsToTheTcpReceiver() throws Exception {
		serverMain.theServer.pauseService(receiveDecryptionService.class.getName());
		try {
			transmitServiceTest.agreement("S20", tcp("S20", "tcp.direct.port"), 2, "[NONE]", "[NONE]", "[NONE]", false);
			Trackinglog log = transmitServiceTest.send("s20.x12", transmitServiceTest.x12("S20", "000002000"));
			assertEquals("STS003", log.getTlstatus());
			String got = received("000002000");
			assertTrue(got, got.contains("TXC-From: S20L") && got.contains("TXC-To: S20R"));
			assertTrue(got.contains(transmitServiceTest.x12("S20", "000002000")));
		} finally {
			serverMain.theServer.startService(receiveDecryptionService.class.getName());
		}
	}

	@Test
	public void sendsToThe4xReceiver() throws Exception {
		serverMain.theServer.pauseService(receiveDecryptionService.class.getName());
		try {
			transmitServiceTest.agreement("S20X", tcp("S20X", "tcp.direct.port.4x"), 2, "[NONE]", "[NONE]", "[NONE]", false);
			Trackinglog log = transmitServiceTest.send("s20x.x12", transmitServiceTest.x12("S20X", "000002100"));
			assertEquals("STS003", log.getTlstatus());
			MimeMessage m = new MimeMessage(null, new ByteArrayInputStream(received("000002100").getBytes()));
			assertEquals("S20XR", m.getHeader("TXC-To")[0]);
			assertEquals(transmitServiceTest.x12("S20X", "000002100"), new String(m.getInputStream().readAllBytes()));
		} finally {
			serverMain.theServer.startService(receiveDecryptionService.class.getName());
		}
	}

	@Test
	public void refusedConnectionEndsInError() throws Exception {
		tcpDirectTransport t = tcp("S20E", "tcp.direct.port");
		t.setPortNumber(ServerHarness.freePort());
		transmitServiceTest.agreement("S20E", t, 2, "[NONE]", "[NONE]", "[NONE]", false);
		Trackinglog log = transmitServiceTest.send("s20e.x12", transmitServiceTest.x12("S20E", "000002200"));
		assertEquals("STS004", log.getTlstatus());
		assertTrue(transmitServiceTest.details(log).contains("Failed to send successfully (after 0 retries"));
	}
}
