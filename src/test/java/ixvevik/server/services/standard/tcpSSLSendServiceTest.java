package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;

import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.tclient.transports.tcpSSLTransport;

import java.io.ByteArrayInputStream;

import javax.mail.internet.MimeMessage;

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
		serverMain.theServer.startService(TCPSSLReceive.class.getName());
		serverMain.theServer.pauseService(receiveDecryptionService.class.getName());
		try {
			tcpSSLTransport t = new tcpSSLTransport();
			t.setHostName("127.0.0.1");
			t.setPortNumber(Integer.parseInt(serverMain.getProperty("tcp.ssl.port")));
			t.setRetryCount(2);
			t.setRetryDelay(1);
			t.setTXCFrom("");
			t.setTXCTo("");
			transmitServiceTest.agreement("S21", t, 5, "[NONE]", "[NONE]", "[NONE]", false);
			Trackinglog log = transmitServiceTest.send("s21.x12", transmitServiceTest.x12("S21", "000002101"));
			assertEquals(transmitServiceTest.details(log), "STS003", log.getTlstatus());
			MimeMessage m = new MimeMessage(null, new ByteArrayInputStream(tcpSendServiceTest.received("000002101").getBytes()));
			assertEquals(transmitServiceTest.x12("S21", "000002101"), new String(m.getInputStream().readAllBytes()));
		} finally {
			serverMain.theServer.startService(receiveDecryptionService.class.getName());
		}
	}
}
