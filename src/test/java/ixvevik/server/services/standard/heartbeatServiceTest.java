/*
 * Points the heartbeat service at one cluster member on loopback, a UDP socket on a free port,
 * with interval 1. It then runs the service on its own thread and expects a datagram reading
 * "alive" within the socket's ten-second timeout, stopping the service and closing the socket
 * either way.
 */
package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;

import ixvevik.server.serverMain;

public class heartbeatServiceTest {
	@Test
	public void heartbeatReachesClusterMember() throws Exception {
		DatagramSocket member = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		member.setSoTimeout(10000);
		serverMain.setProperty("system.clustermembers", "127.0.0.1");
		serverMain.setProperty("system.heartbeatport", "" + member.getLocalPort());
		serverMain.setProperty("service.hearbeat.interval", "1");
		heartbeatService svc = new heartbeatService();
		new Thread(svc).start();
		try {
			DatagramPacket p = new DatagramPacket(new byte[64], 64);
			member.receive(p);
			assertEquals("alive", new String(p.getData(), 0, p.getLength()));
		} finally {
			svc.stopService();
			member.close();
		}
	}
}
