/*
 * Runs the HTTP server on the shared test server and checks it from outside, over raw sockets and
 * HttpURLConnection. An AS2 post must be stored in the receive incoming folder and answered at
 * once. A post cut off partway through its body must leave neither its data file nor its lock
 * behind. The web pages must take an administrator from a redirect through login to the warning
 * audit log. startServer must run first, since it sets base, on which request builds every URL.
 */
package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallaria.ixvevik.data.beans.Userdetails;
import com.gallaria.ixvevik.data.homes.UserauthorityHome;
import com.gallaria.ixvevik.data.homes.UserdetailsHome;
import com.gallaria.ixvevik.tclient.client;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;

public class httpServerTest {
	static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		ServerHarness.start();
		// A new httpServer thread is started only when the harness does not already run one, so a
		// second server does not try the same port.
		if (ServerHarness.service(httpServer.class.getName()) == null) {
			httpServer svc = new httpServer();
			svc.setServer(serverMain.theServer);
			new Thread(svc).start();
		}
		int port = Integer.parseInt(serverMain.getProperty("httpserver.http.port"));
		base = "http://127.0.0.1:" + port;
		// Polls up to 100 times, 100 ms apart (about ten seconds), until a connection is accepted;
		// if none is, setup goes on and the tests fail on their own requests.
		for (int i = 0; i < 100; i++) {
			try { new Socket("127.0.0.1", port).close(); break; } catch (Exception e) { Thread.sleep(100); }
		}
	}

	static HttpURLConnection request(String path, String form, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		// Redirects are not followed, so the tests can read the 302 and its Location header
		// themselves.
		c.setInstanceFollowRedirects(false);
		c.setReadTimeout(20000);
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		// Writing a body makes HttpURLConnection send a POST; form is the raw url-encoded text,
		// such as UserName=webadmin&Password=s3cret.
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes());
		}
		return c;
	}

	static String body(HttpURLConnection c) throws Exception {
		return new String(c.getInputStream().readAllBytes());
	}

	@Test
	public void as2PostIsStoredAndAnsweredAtOnce() throws Exception {
		// keep the stored file in the incoming folder while the test looks at it
		serverMain.theServer.pauseService(receiveDecryptionService.class.getName());
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(base + "/" + serverMain.getProperty("httpserver.http.receive.page")).openConnection();
			c.setReadTimeout(20000);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("AS2-From", "partnerA");
			c.setRequestProperty("AS2-To", "hub");
			c.setRequestProperty("Message-ID", "<s27@test>");
			c.setRequestProperty("Content-Type", "application/EDI-X12");
			c.getOutputStream().write("ISA*00*S27~".getBytes());
			assertEquals(200, c.getResponseCode());
			assertEquals("200 -OK", body(c).trim());
			boolean found = false;
			// A file counts only if its name is HTTP, digits and .dat and it holds this
			// Message-ID; it must then start with the AS2-From header and end with the posted
			// body.
			for (File f : new File(serverMain.getProperty("service.receive.incoming")).listFiles()) {
				String text = new String(Files.readAllBytes(f.toPath()));
				if (f.getName().matches("HTTP\\d+\\.dat") && text.contains("Message-ID: <s27@test>"))
					found = text.startsWith("AS2-From: partnerA") && text.contains("AS2-To: hub") && text.endsWith("ISA*00*S27~");
			}
			assertTrue(found);
		} finally {
			serverMain.theServer.startService(receiveDecryptionService.class.getName());
		}
	}

	@Test
	public void as2PostCutOffLeavesNoLockedPartialFile() throws Exception {
		File incoming = new File(serverMain.getProperty("service.receive.incoming"));
		// Names already in incoming before the upload, so an older file is not mistaken for this
		// one.
		java.util.List<String> before = java.util.Arrays.asList(incoming.list());
		Socket s = new Socket("127.0.0.1", Integer.parseInt(serverMain.getProperty("httpserver.http.port")));
		// Announces a Content-Length of 1000 but sends only the 10 bytes of ISA*00*CUT, leaving
		// the server waiting for the rest.
		s.getOutputStream().write(("POST /" + serverMain.getProperty("httpserver.http.receive.page") + " HTTP/1.1\r\nHost: 127.0.0.1\r\n"
				+ "AS2-From: partnerA\r\nAS2-To: hub\r\nContent-Length: 1000\r\n\r\nISA*00*CUT").getBytes());
		s.getOutputStream().flush();
		cutOffLeavesNoLockedPartialFile(incoming, before, "HTTP", s);
	}

	/** Waits for the upload's locked file in incoming, drops the connection, and expects file and lock gone. */
	static void cutOffLeavesNoLockedPartialFile(File incoming, java.util.List<String> before, String prefix, Socket s) throws Exception {
		File lock = null;
		// Up to 100 polls, 100 ms apart, for a name such as HTTP123.dat.lock; dropping the 5
		// characters of .lock gives HTTP123.dat, which must not have been listed before.
		for (int i = 0; i < 100 && lock == null; i++, Thread.sleep(100))
			for (String n : incoming.list())
				if (n.matches(prefix + "\\d+\\.dat\\.lock") && !before.contains(n.substring(0, n.length() - 5)))
					lock = new File(incoming, n);
		assertTrue(lock != null);
		// Closing the socket cuts the upload off while its lock still exists.
		s.close();
		File data = new File(incoming, lock.getName().substring(0, lock.getName().length() - 5));
		// Gives the server about ten more seconds to remove both the lock and the partial data
		// file.
		for (int i = 0; i < 100 && (lock.exists() || data.exists()); i++)
			Thread.sleep(100);
		assertTrue(!lock.exists() && !data.exists());
	}

	@Test
	public void adminLogsInAndReadsAuditLog() throws Exception {
		Userdetails ud = new UserdetailsHome().create("webadmin", "Web Admin", "", client.digestPass("s3cret".toCharArray()));
		new UserauthorityHome().create("ADM", new Integer(1), ud);
		// The warning holds a dollar sign and backslashes; the last assertion checks the audit
		// page shows them unchanged.
		serverMain.logServerWarning("httpServerTest", "Paid $5 for C:\\edi\\in", "from C:\\edi\\in $1");

		// Without a session cookie the root page redirects to /login.
		HttpURLConnection c = request("/", null, null);
		assertEquals(302, c.getResponseCode());
		assertTrue(c.getHeaderField("Location").endsWith("/login"));
		assertTrue(body(request("/login", "UserName=webadmin&Password=wrong", null)).contains("Incorrect User Name or Password"));

		c = request("/login", "UserName=webadmin&Password=s3cret", null);
		assertEquals(302, c.getResponseCode());
		assertTrue(c.getHeaderField("Location").endsWith("/mainMenu"));
		// Keeps only the name=value part of Set-Cookie, dropping its attributes, to send back as
		// the session cookie.
		String cookie = c.getHeaderField("Set-Cookie").split(";")[0];
		c = request("/auditLog?logType=Warning", null, cookie);
		assertEquals(200, c.getResponseCode());
		assertTrue(body(c).contains("Paid $5 for C:\\edi\\in"));
	}
}
