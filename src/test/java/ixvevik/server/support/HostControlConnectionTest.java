/*
 * Checks that HostControlConnection delivers a file and a directory listing larger than the socket
 * buffers over active-mode FTP without stalling. Before each test, a fresh Apache FtpServer starts
 * on a free loopback port with one user whose home is a new temporary folder. Each test logs in
 * through connectControlConnection, sends its request and drains hcc.bis to end of stream. The
 * JUnit timeouts turn a stall into a failure.
 */
package ixvevik.server.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Active-mode RETR and LIST through HostControlConnection against an Apache FtpServer on loopback. */
public class HostControlConnectionTest {
	private FtpServer server;
	private File home;
	private int port;

	@Before
	public void startFtpServer() throws Exception {
		home = Files.createTempDirectory("hcc").toFile();
		// A free port is found by binding port 0 and closing the socket, then it is handed to the
		// listener.
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("hcc");
		user.setPassword("pw1");
		user.setHomeDirectory(home.getAbsolutePath());
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
	}

	@After
	public void stopFtpServer() {
		server.stop();
	}

	private HostControlConnection connect() throws Exception {
		HostControlConnection hcc = new HostControlConnection();
		// The connection settings are, in order: host, user, password, port as text and an empty
		// last element.
		hcc.connectControlConnection(new String[] {"127.0.0.1", "hcc", "pw1", String.valueOf(port), ""});
		return hcc;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Reads until read returns -1, meaning the data stream has ended.
		for (int rd; (rd = in.read(buf)) != -1;)
			out.write(buf, 0, rd);
		return out.toByteArray();
	}

	/** A file larger than the socket buffers comes whole, not stuck waiting for the 226 reply. */
	@Test(timeout = 30000)
	public void retrieveLargerThanSocketBuffers() throws Exception {
		// 8 << 20 is 8,388,608 bytes.
		byte[] data = new byte[8 << 20];
		Arrays.fill(data, (byte) 'x');
		Files.write(new File(home, "big.dat").toPath(), data);
		HostControlConnection hcc = connect();
		hcc.sendFileTransferRequest("RETR big.dat");
		assertArrayEquals(data, readAll(hcc.bis));
	}

	/** A listing larger than the socket buffers comes whole, not stuck waiting for the 226 reply. */
	@Test(timeout = 60000)
	public void listLargerThanSocketBuffers() throws Exception {
		char[] name = new char[200];
		Arrays.fill(name, 'n');
		// 30000 names of 200 characters plus an index make a listing of several megabytes.
		for (int i = 0; i < 30000; i++)
			new File(home, new String(name) + i).createNewFile();
		HostControlConnection hcc = connect();
		hcc.sendListRequest();
		// split drops trailing empty strings, so a final newline does not add an extra element.
		assertEquals(30000, new String(readAll(hcc.bis)).split("\n").length);
	}
}
