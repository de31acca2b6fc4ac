package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;

public class tcpReceive4xSocketHandlerTest {
	/** A connection whose reads hand over less than available() reports, as a socket read does past its 128 KB limit. */
	static class ShortReads extends Socket {
		ByteArrayInputStream in;

		ShortReads(byte[] data) {
			in = new ByteArrayInputStream(data) {
				public synchronized int read(byte[] b, int off, int len) {
					return len == 0 ? 0 : super.read(b, off, Math.min(len, 1000));
				}
			};
		}

		public InputStream getInputStream() {
			return in;
		}

		public OutputStream getOutputStream() {
			return new ByteArrayOutputStream();
		}
	}

	@Test
	public void storesOnlyTheBytesRead() throws Exception {
		ServerHarness.start();
		serverMain.theServer.pauseService(receiveDecryptionService.class.getName());
		try {
			String data = "4X-SHORT-READS " + "N1*ST*NAME~".repeat(500);
			new tcpReceive4xSocketHandler(new ShortReads(data.getBytes()), serverMain.theServer);
			assertEquals(data, tcpSendServiceTest.received("4X-SHORT-READS"));
		} finally {
			serverMain.theServer.startService(receiveDecryptionService.class.getName());
		}
	}
}
