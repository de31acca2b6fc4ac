/*
 * Checks that tcpReceive4xSocketHandler stores all of a payload even when it arrives in small
 * pieces or late. The first test uses a fake Socket whose reads return at most 1000 bytes. The
 * second uses a real loopback connection that writes in two parts after a pause. Each test polls
 * TRACKINGLOG for up to 40 × 250 ms, about 10 seconds, for exactly one incoming TCP Direct entry
 * whose byte count equals the whole payload.
 */
package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;

import com.gallaria.ixvevik.data.homes.TrackinglogHome;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;

public class tcpReceive4xSocketHandlerTest {
	/** A connection whose reads hand over less than available() reports, as a socket read does past its 128 KB limit. */
	static class ShortReads extends Socket {
		/**
		 * The stream is made once, so repeated getInputStream calls keep reading from the same
		 * position.
		 */
		ByteArrayInputStream in;

		ShortReads(byte[] data) {
			in = new ByteArrayInputStream(data) {
				public synchronized int read(byte[] b, int off, int len) {
					// A zero-length request returns 0, as InputStream requires; any other request
					// gets at most 1000 bytes.
					return len == 0 ? 0 : super.read(b, off, Math.min(len, 1000));
				}
			};
		}

		public InputStream getInputStream() {
			return in;
		}

		public OutputStream getOutputStream() {
			// Anything the handler writes back is discarded, in a new buffer on each call.
			return new ByteArrayOutputStream();
		}
	}

	@Test
	public void storesOnlyTheBytesRead() throws Exception {
		ServerHarness.start();
		// The payload is 15 + 11 × 500 = 5515 bytes, and all of it is ASCII, so its length equals
		// its byte count.
		String data = "4X-SHORT-READS " + "N1*ST*NAME~".repeat(500);
		new tcpReceive4xSocketHandler(new ShortReads(data.getBytes()), serverMain.theServer);
		// the incoming tracking entry records the size of the file stored
		Vector params = new Vector();
		// The size matched is the whole payload, so a stored entry cut short at any read would not
		// match.
		params.add(data.length());
		Vector res = new Vector();
		for (int i = 0; i < 40 && res.isEmpty(); i++) {
			Thread.sleep(250);
			res = new TrackinglogHome().ExecRemotelyGetFullResults("SELECT TLTRACKINGID FROM TRACKINGLOG WHERE TLDIRECTIONTYPE=1 AND TLUSERDEFINED='TCP Direct' AND TLDATABYTES=?", params);
		}
		// Exactly one match is required, so a duplicate entry fails the test too.
		assertEquals(1, res.size());
	}

	@Test
	public void waitsForDataSentAfterConnecting() throws Exception {
		ServerHarness.start();
		String first = "4X-LATE-DATA " + "N1*ST*NAME~".repeat(100);
		String second = "N1*BT*NAME~".repeat(100);
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(listener.getInetAddress(), listener.getLocalPort())) {
			// The handler gets the accepted end of the connection, while the test writes from the
			// client end.
			new tcpReceive4xSocketHandler(listener.accept(), serverMain.theServer);
			// the sender writes only after the handler has started reading, and in two parts
			Thread.sleep(500);
			client.getOutputStream().write(first.getBytes());
			client.getOutputStream().flush();
			Thread.sleep(500);
			client.getOutputStream().write(second.getBytes());
		}
		Vector params = new Vector();
		// The expected size is 13 + 1100 bytes for the first part plus 1100 for the second, 2213
		// in all; closing the client socket ends the stream.
		params.add(first.length() + second.length());
		Vector res = new Vector();
		for (int i = 0; i < 40 && res.isEmpty(); i++) {
			Thread.sleep(250);
			res = new TrackinglogHome().ExecRemotelyGetFullResults("SELECT TLTRACKINGID FROM TRACKINGLOG WHERE TLDIRECTIONTYPE=1 AND TLUSERDEFINED='TCP Direct' AND TLDATABYTES=?", params);
		}
		assertEquals(1, res.size());
	}
}
