package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;

import com.gallaria.ixvevik.tclient.transports.tcpSSLTransport;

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
		tcpSendServiceTest.roundTrip("S21", new tcpSSLTransport(), new tcpSSLTransport(), 5, "tcp.ssl.port", "000002101");
	}
}
