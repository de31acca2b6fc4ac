/*
 * Starts the server in child JVMs through ServerHarness to check that the embedded HSQLDB database
 * in a work folder is created on the first start only and holds the expected revision level. It
 * also starts an in-process server to check its UDP status reply. startChild and stopChild keep
 * the current child in one static field, so one child runs at a time, and serverMainMySQLTest
 * reuses them.
 */
package ixvevik.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.Test;

public class serverMainTest {
	/** Starts a server in a child JVM on dir; returns everything it printed up to "HARNESS READY". */
	static Process child;

	/**
	 * Lines before the marker are collected and returned. If the child ends first, readLine gives
	 * null and the assertion fails, showing what the child printed.
	 */
	static String startChild(File dir) throws Exception {
		child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"ixvevik.server.ServerHarness", dir.getAbsolutePath()).redirectErrorStream(true).start();
		BufferedReader in = new BufferedReader(new InputStreamReader(child.getInputStream()));
		StringBuffer out = new StringBuffer();
		String line;
		while ((line = in.readLine()) != null && !line.equals("HARNESS READY"))
			out.append(line).append('\n');
		assertTrue(out.toString(), line != null);
		// Keeps reading the child's output after the marker so the child never blocks writing to a
		// full pipe.
		new Thread(() -> { try { while (in.readLine() != null); } catch (Exception e) { } }).start();
		return out.toString();
	}

	static void stopChild() throws Exception {
		// Closes the child's standard input, then blocks until the child has exited.
		child.getOutputStream().close();
		child.waitFor();
	}

	@Test
	public void createsDatabaseOnceAndKeepsItsLevel() throws Exception {
		File dir = ServerHarness.makeWorkDir(false);
		String first = startChild(dir);
		// The first child is stopped before its output is checked, so a failed assertion does not
		// leave it running.
		stopChild();
		assertTrue(first, first.contains("Database created successfully."));
		String second = startChild(dir);
		try {
			assertFalse(second, second.contains("Creating Database"));
			Properties p = new Properties();
			p.load(new FileInputStream(new File(dir, "tserver.properties")));
			Class.forName("org.hsqldb.jdbcDriver");
			// Connects to the HSQLDB server the child runs, on the port from the work folder's
			// properties, as sa with an empty password.
			try (Connection c = DriverManager.getConnection("jdbc:hsqldb:hsql://127.0.0.1:" + p.getProperty("dbEngine.port"), "sa", "")) {
				ResultSet rs = c.createStatement().executeQuery("SELECT INGENNO FROM INTERNALNUMBERS WHERE INGENTYPE='RevisionLevel'");
				assertTrue(rs.next());
				assertEquals(20090914, rs.getInt(1));
				// Counting TRACKINGLOG's columns through the metadata checks that the table exists
				// with its full set of columns, more than 20.
				rs = c.getMetaData().getColumns(null, null, "TRACKINGLOG", null);
				int columns = 0;
				while (rs.next()) columns++;
				assertTrue(columns > 20);
			}
		} finally {
			stopChild();
		}
	}

	@Test
	public void discoveryAnswersWithDisplayName() throws Exception {
		// This test runs the server inside this JVM, so serverMain.getProperty reads that server's
		// settings directly.
		ServerHarness.start();
		// With the 10 second timeout, receive throws and the test fails instead of hanging when no
		// reply comes.
		DatagramSocket sock = new DatagramSocket();
		sock.setSoTimeout(10000);
		byte[] q = "Query Status".getBytes();
		int port = Integer.parseInt(serverMain.getProperty("login.netport"));
		sock.send(new DatagramPacket(q, q.length, InetAddress.getByName("127.0.0.1"), port));
		DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
		sock.receive(p);
		String answer = new String(p.getData(), 0, p.getLength()).trim();
		assertTrue(answer, answer.startsWith(serverMain.getProperty("login.displayName") + "|127.0.0.1|" + port + "|"));
	}
}
