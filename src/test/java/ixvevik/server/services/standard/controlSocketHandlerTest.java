/*
 * Sends control messages to the running server through a client bean on the loopback control port,
 * the same way the client does. It covers properties, the service list, server facts,
 * db-properties files, file display and handling, e-mail through a relay, and FTP user folders.
 * The mail check needs a relay on port 25. relayOn25 starts the server's own SMTPServer there
 * once, if the port is free, and mailArrived polls the receive folders for the sent text. Those
 * two helpers are public static so other tests can share the relay.
 */
package ixvevik.server.services.standard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallaria.ixvevik.tclient.beans.controlBean;
import com.gallaria.ixvevik.tclient.support.controlMessage;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.GregorianCalendar;
import java.util.Vector;
import java.util.stream.Stream;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;

/** S5: the control messages, sent as the client sends them. */
public class controlSocketHandlerTest {
	/**
	 * A single bean, pointed at the server once in the class setup, is shared by every test.
	 */
	static controlBean bean = new controlBean();

	@BeforeClass
	public static void startServer() throws Exception {
		ServerHarness.start();
		bean.setHostname("127.0.0.1");
		bean.setPort(Integer.valueOf(serverMain.getProperty("control.netport")));
	}

	/**
	 * The message is sized to the number of details, and the details are added in the order given.
	 */
	static controlMessage send(int type, Object... details) {
		controlMessage msg = new controlMessage(type, details.length);
		for (Object d : details) msg.Details.add(d);
		return bean.sendMessage(msg);
	}

	/**
	 * Builds a Vector row, the same shape that list replies use, so replies can be compared with
	 * equals.
	 */
	static Vector line(Object... values) {
		Vector v = new Vector();
		for (Object o : values) v.add(o);
		return v;
	}

	@Test
	public void propertiesServicesAndServerFacts() throws Exception {
		// The single detail is a key/value row; status 0 means the property was set.
		controlMessage ret = send(50, line("test.control.key", "set over the wire"));
		assertEquals(0, ret.status);
		// Each requested key comes back as its own key/value row, in the order the keys were
		// requested.
		ret = send(40, "test.control.key", "control.netport");
		assertEquals(line("test.control.key", "set over the wire"), ret.Details.get(0));
		assertEquals(serverMain.getProperty("control.netport"), ((Vector) ret.Details.get(1)).get(1));
		// 50 makes the change permanent in tserver.properties
		assertTrue(new String(Files.readAllBytes(new File(ServerHarness.dir, "tserver.properties").toPath())).contains("test.control.key=set over the wire"));

		Vector services = send(0).Details;
		// Each service row holds the class name, the display name and a status; the control
		// service is expected with status 2.
		assertTrue(services.contains(line(controlService.class.getName(), "Control Service", Integer.valueOf(2))));
		assertEquals(Integer.valueOf(serverMain.getTPLicenseCount()), send(270).Details.get(0));
		assertTrue(send(280).Details.get(0) instanceof GregorianCalendar);
		assertEquals(InetAddress.getByName("127.0.0.1"), send(290).Details.get(0));
	}

	@Test
	public void dbPropertiesFilesAreListedReadAndWritten() throws Exception {
		// Each db-properties file is listed as a one-element row holding its name.
		Vector files = send(216).Details;
		assertTrue(files.toString(), files.contains(line("standard.001")));
		controlMessage ret = send(60, "standard.001");
		assertEquals(0, ret.status);
		byte[] shipped = (byte[]) ret.Details.get(0);
		assertTrue(new String(shipped).contains("USERDETAILS.findAllSQL="));
		// Writes the shipped bytes under a new name; reading that name back must return the same
		// bytes, and the name must then appear in the list.
		assertEquals(0, send(70, "copy.002", shipped).status);
		assertArrayEquals(shipped, (byte[]) send(60, "copy.002").Details.get(0));
		assertTrue(send(216).Details.contains(line("copy.002")));
	}

	@Test
	public void dbPropertiesOutsideTheirFolderAreRefused() {
		// A name that climbs out of the db-properties folder is refused with status -1 and a
		// single detail, and nothing is written.
		controlMessage ret = send(60, "../tserver.properties");
		assertEquals(-1, ret.status);
		assertEquals(1, ret.Details.size());
		assertEquals(-1, send(70, "../evil.001", new byte[] {1}).status);
		assertFalse(new File(ServerHarness.dir, "evil.001").exists());
	}

	@Test
	public void filesAreShownLockedMovedAndDeleted() throws Exception {
		// The folder is made under the harness directory, so the file paths stay under the
		// server's own tree.
		File dir = Files.createTempDirectory(ServerHarness.dir.toPath(), "ctl").toFile();
		File a = new File(dir, "a.edi"), b = new File(dir, "b.edi");
		Files.write(a.toPath(), "ISA*00*hello".getBytes());

		controlMessage ret = send(210, a.getPath());
		assertEquals(0, ret.status);
		assertEquals("ISA*00*hello", new String((byte[]) ret.Details.get(0)));
		// The second detail is 0 when the whole file was returned.
		assertEquals(Integer.valueOf(0), ret.Details.get(1));
		// a file longer than display.file.length comes in part, with that length as the flag
		serverMain.setProperty("display.file.length", "5");
		try {
			ret = send(210, a.getPath());
		} finally {
			serverMain.setProperty("display.file.length", "102423");
		}
		assertEquals("ISA*0", new String((byte[]) ret.Details.get(0)));
		assertEquals(Integer.valueOf(5), ret.Details.get(1));

		assertEquals(0, send(220, a.getPath()).status);
		assertEquals(0, send(230, a.getPath()).status);
		// Moves a to b: the source is gone and the destination holds the original bytes.
		assertEquals(0, send(240, a.getPath(), b.getPath()).status);
		assertFalse(a.exists());
		assertEquals("ISA*00*hello", new String(Files.readAllBytes(b.toPath())));
		assertEquals(0, send(245, b.getPath()).status);
		assertFalse(b.exists());

		Vector logs = send(215).Details;
		assertFalse(logs.isEmpty());
		// Each log row has a Long in its second column.
		assertTrue(((Vector) logs.get(0)).get(1) instanceof Long);
	}

	@Test
	public void moveOfMissingFileAndUnknownMessageAreErrors() {
		controlMessage ret = send(240, "/nonexistent/x.edi", "/nonexistent/y.edi");
		assertEquals(-1, ret.status);
		assertTrue((String) ret.Details.get(0), ((String) ret.Details.get(0)).startsWith("Unable to move file /nonexistent/x.edi"));
		// An unknown type gets status -1 and a message that names the type.
		ret = send(99999);
		assertEquals(-1, ret.status);
		assertEquals("Invalid Message Type Received. Type was: 99999", ret.Details.get(0));
	}

	/**
	 * The mail senders talk to smtp.mail.server on the SMTP port 25, so the server's own SMTPServer
	 * is started there once (when the port can be bound) and named as the relay.
	 */
	public static synchronized boolean relayOn25() throws Exception {
		// Runs once per test run: after a successful start, relay is set and later calls only
		// return true. The method is synchronized, so two callers cannot both start a relay.
		if (relay == null) {
			// Binds the port briefly and closes it at once, only to see whether it is free. If it
			// is not, false is returned and relay stays null, so a later call tries again.
			try (ServerSocket s = new ServerSocket(25, 1, InetAddress.getByName("127.0.0.1"))) {
			} catch (Exception e) {
				return false;
			}
			// The old port value is kept and put back only after the relay's status reaches 2. The
			// wait below has no time limit.
			String port = serverMain.getProperty("smtp.server.port");
			serverMain.setProperty("smtp.server.port", "25");
			relay = new SMTPServer();
			relay.setServer(serverMain.theServer);
			Thread t = new Thread(relay);
			t.setDaemon(true);
			t.start();
			while (relay.getStatus() != 2) Thread.sleep(50);
			serverMain.setProperty("smtp.server.port", port);
			// Makes the local relay the outgoing mail server for the rest of the run.
			serverMain.setProperty("smtp.mail.server", "127.0.0.1");
		}
		return true;
	}
	static SMTPServer relay;

	/** Waits up to ten seconds for a mail holding marker to show up under the receive folders. */
	public static boolean mailArrived(String marker) throws Exception {
		// 100 passes with 100 ms between them gives about ten seconds. The sleep sits in the loop
		// update, so it runs only after a pass that found nothing.
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			try (Stream<Path> files = Files.walk(new File(serverMain.getProperty("service.receive.basedir")).toPath())) {
				// A file that cannot be read counts as no match rather than ending the search.
				if (files.anyMatch(f -> { try { return Files.isRegularFile(f) && new String(Files.readAllBytes(f)).contains(marker); } catch (Exception e) { return false; } }))
					return true;
			}
		return false;
	}

	@Test
	public void eMailWithAttachmentGoesToTheRelay() throws Exception {
		// When port 25 is taken, the test is skipped instead of failing.
		Assume.assumeTrue("port 25 in use", relayOn25());
		String to = serverMain.getProperty("smtp.server.deliverto", "inbox@server.example");
		// The details are recipient, subject, notes, extension, base name and attachment bytes;
		// the attachment name is built from the base name and the extension.
		controlMessage ret = send(260, to, "T5 Trading Partner Transfer", "notes", ".tpd", "CTLPARTNER", "partner data".getBytes());
		assertEquals(ret.Details.toString(), 0, ret.status);
		assertTrue(mailArrived("filename=CTLPARTNER.tpd"));
		// an address the relay does not take comes back as the reason
		ret = send(260, "nobody@elsewhere.example", "s", "", ".tpd", "X", new byte[1]);
		assertEquals(-1, ret.status);
		assertEquals("Invalid Addresses", ret.Details.get(0));
	}

	@Test
	public void ftpUserFoldersAreListedAndMade() throws Exception {
		Vector ret = send(217).Details;
		// The first element of the first row is the FTP root folder.
		String root = (String) ((Vector) ret.get(0)).get(0);
		assertTrue(new File(root).isDirectory());
		File user = new File(root, "ctluser");
		// Making a user folder also creates its upload and download subfolders.
		assertEquals(0, send(218, user.getPath()).status);
		assertTrue(new File(user, "upload").isDirectory() && new File(user, "download").isDirectory());
		assertTrue(send(217).Details.contains(line("ctluser")));
	}
}
