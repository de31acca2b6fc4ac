/*
 * Talks raw SMTP to the server's receiver over a socket and checks each reply line, including 503
 * for commands out of order and 550 for an unknown recipient. One test sends a mail through
 * loopback agreements and waits for its delivery; the others cover a connection dropped inside
 * DATA, malformed commands and the greeting's line ending. say sends one CRLF-terminated line and
 * reads exactly one reply line, so a command that got two replies would put every later answer out
 * of step.
 */
package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;

import com.gallaria.ixvevik.tclient.transports.emailTransport;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;

import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;

/** S23 SMTP receive: a mail handed to the server's SMTP receiver is taken in and delivered. */
public class SMTPServerTest {
	static String say(BufferedReader in, PrintStream out, String line) throws Exception {
		out.print(line + "\r\n");
		// Flushes so the command is on the wire before readLine blocks.
		out.flush();
		return in.readLine();
	}

	@Test
	public void mailIsAcceptedAfterTheCommandsInOrderAndDelivered() throws Exception {
		loopbackAgreements a = new loopbackAgreements("SMR", 0, 0, 0);
		String inbox = serverMain.getProperty("smtp.server.deliverto", "inbox@server.example");
		emailTransport t = new emailTransport();
		t.setReceiver(inbox);
		a.transports(0, t);
		try (Socket s = new Socket("127.0.0.1", Integer.parseInt(serverMain.getProperty("smtp.server.port")))) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			PrintStream out = new PrintStream(s.getOutputStream());
			assertEquals("220 T5 SMTP Server ready", in.readLine());
			assertEquals("250 " + serverMain.getProperty("login.displayName") + " Hello", say(in, out, "HELO client.example"));
			// RCPT before MAIL is refused, and so is DATA before RCPT, without ending the session.
			assertEquals("503 Bad sequence of commands - specify MAIL first", say(in, out, "RCPT TO:<" + inbox + ">"));
			assertEquals("250 OK", say(in, out, "MAIL FROM:<sender@client.example>"));
			assertEquals("503 Bad sequence of commands - specify RCPT first", say(in, out, "DATA"));
			assertEquals("550 User other@server.example is not known", say(in, out, "RCPT TO:<other@server.example>"));
			assertEquals("250 Recipient " + inbox + " ok", say(in, out, "RCPT TO:<" + inbox + ">"));
			assertEquals("354 Enter mail, ending with '.' on a line by itself", say(in, out, "DATA"));
			// Headers and their closing blank line are sent without reading a reply, since after
			// 354 the server's next reply is expected only after the dot line.
			out.print("From: sender@client.example\r\nTo: " + inbox + "\r\nSubject: invoice\r\n\r\n");
			// The body is the interchange for control number 000003001, followed by a line holding
			// a single dot that ends DATA and draws the acceptance.
			assertEquals("250 Message accepted for delivery", say(in, out, a.interchange("000003001", false) + "\r\n."));
			assertEquals("221 " + serverMain.getProperty("login.displayName") + " closing connection", say(in, out, "QUIT"));
		}
		// The mail is handled after the session ends, so the test waits for STS003 on that
		// interchange before checking that the delivered text is the interchange plus a newline.
		assertEquals("STS003", loopbackAgreements.await("000003001", false, "STS003"));
		assertEquals(a.interchange("000003001", false) + "\n", a.delivered());
	}

	@Test
	public void mailCutOffInDataLeavesNoLockedPartialFile() throws Exception {
		// Starts the shared in-process server before its properties are read.
		ServerHarness.start();
		String inbox = serverMain.getProperty("smtp.server.deliverto", "inbox@server.example");
		File incoming = new File(serverMain.getProperty("service.receive.incoming"));
		// The incoming folder's contents before the mail, handed to the shared check so it can
		// tell new files apart.
		java.util.List<String> before = java.util.Arrays.asList(incoming.list());
		Socket s = new Socket("127.0.0.1", Integer.parseInt(serverMain.getProperty("smtp.server.port")));
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
		PrintStream out = new PrintStream(s.getOutputStream());
		in.readLine();
		say(in, out, "HELO client.example");
		say(in, out, "MAIL FROM:<sender@client.example>");
		say(in, out, "RCPT TO:<" + inbox + ">");
		assertEquals("354 Enter mail, ending with '.' on a line by itself", say(in, out, "DATA"));
		// Part of a body is sent with no closing dot line, leaving the server inside DATA when the
		// shared check takes the socket.
		out.print("Subject: invoice\r\n\r\nISA*00*CUT\r\n");
		out.flush();
		httpServerTest.cutOffLeavesNoLockedPartialFile(incoming, before, "smtp", s);
	}

	@Test
	public void malformedMailGetsOneReplyOnly() throws Exception {
		ServerHarness.start();
		try (Socket s = new Socket("127.0.0.1", Integer.parseInt(serverMain.getProperty("smtp.server.port")))) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			PrintStream out = new PrintStream(s.getOutputStream());
			in.readLine();
			say(in, out, "HELO client.example");
			// MAIL without FROM:<...> gets 503 and NOOP gets 500; NOOP's reply arriving on the
			// next read shows that the bad MAIL drew only one line.
			assertEquals("503 Syntax: MAIL FROM:<user>", say(in, out, "MAIL"));
			assertEquals("500 Command Unknown 'NOOP'", say(in, out, "NOOP"));
		}
	}

	@Test
	public void repliesEndWithCrLf() throws Exception {
		ServerHarness.start();
		try (Socket s = new Socket("127.0.0.1", Integer.parseInt(serverMain.getProperty("smtp.server.port")))) {
			java.io.InputStream in = s.getInputStream();
			StringBuffer greeting = new StringBuffer();
			// Reads raw bytes up to the newline so the carriage return, which readLine would drop,
			// is kept; replacing it with <CR> makes it visible in the comparison.
			for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) greeting.append((char) c);
			assertEquals("220 T5 SMTP Server ready<CR>", greeting.toString().replace("\r", "<CR>"));
		}
	}
}
