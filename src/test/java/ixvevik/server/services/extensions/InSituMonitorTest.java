/*
 * Starts a server in a child JVM with the InSitu settings pointing at folders inside a fresh work
 * folder, then drives the monitor only through files, the database and the control socket. A test
 * writes a payload and an XML request, waits for a named status file in the updates folder, and
 * checks database rows, removed payloads and archived files. Setup and every test share the static
 * folders, properties, server and database. Each request uses its own control number (100, 200,
 * 300), so status file names and rows do not collide between tests.
 */
package ixvevik.server.services.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallaria.ixvevik.tclient.beans.controlBean;
import com.gallaria.ixvevik.tclient.support.controlMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ixvevik.server.ServerHarness;

/**
 * S30: a server started with settings.insitu=yes (in its own JVM) loads the InSitu monitor, which
 * sets up partners and agreement from a test request, hands its payload on for sending and
 * answers with status files, also when the server reports the stages over its control socket.
 */
public class InSituMonitorTest {
	/**
	 * Server JVM shared by all tests; stop ends it after the last one.
	 */
	static Process child;
	static File dir, requests, updates, payload;
	/**
	 * The work folder's settings as changed in startInSituServer, read again later for the
	 * database and control ports.
	 */
	static Properties props = new Properties();

	@BeforeClass
	public static void startInSituServer() throws Exception {
		dir = ServerHarness.makeWorkDir(false);
		File pf = new File(dir, "tserver.properties");
		props.load(new FileInputStream(pf));
		// Turns the monitor on and sets its transmit interval property to 1.
		props.setProperty("settings.insitu", "yes");
		props.setProperty("service.transmit.interval.insitu", "1");
		// Each monitor folder goes under insitu in the work folder, e.g.
		// service.insitumonitor.payload becomes <dir>/insitu/payload.
		for (String f : new String[] {"archive", "testrequests", "statusupdates", "payload", "certificates"})
			props.setProperty("service.insitumonitor." + f, new File(dir, "insitu/" + f).getPath());
		// Saved before the child starts, since the server reads the file when it starts.
		props.store(new FileOutputStream(pf), null);
		requests = new File(dir, "insitu/testrequests");
		updates = new File(dir, "insitu/statusupdates");
		payload = new File(dir, "insitu/payload");
		child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"ixvevik.server.ServerHarness", dir.getPath()).redirectErrorStream(true).start();
		BufferedReader in = new BufferedReader(new InputStreamReader(child.getInputStream()));
		String line;
		while ((line = in.readLine()) != null && !line.equals("HARNESS READY"));
		// Keeps reading the child's output so it never blocks on a full pipe.
		new Thread(() -> { try { while (in.readLine() != null); } catch (Exception e) { } }).start();
		// the monitor is loaded last and makes its folders when it runs
		for (int i = 0; i < 100 && !updates.isDirectory(); i++) Thread.sleep(100);
		// the originator of a request must already be a partner of this server
		Class.forName("org.hsqldb.jdbcDriver");
		// A direct insert, outside the homes. ISLOCAL is the target participant and, in the
		// passing tests, the originator of the requests built below. It is given TPLOCALITY 1,
		// while the monitor is expected to create the remote partner with 0.
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:hsql://127.0.0.1:" + props.getProperty("dbEngine.port"), "sa", "")) {
			c.createStatement().execute("INSERT INTO TRADINGPARTNERPROFILE (TPID, TPCOMPNAME, TPLOCALITY, TPADDR1, TPADDR2, TPADDR3, TPCONTNAME, TPCONTTITLE, TPCONTPHONE, TPCONTFAX, TPCONTEMAIL, TPCMT, TPDEFEMAILADDR, TPTYPE)"
					+ " VALUES ('ISLOCAL', '', 1, '', '', '', '', '', '', '', '', '', '', 0)");
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		// Closing the child's input stops the server; waitFor holds until the process has gone.
		child.getOutputStream().close();
		child.waitFor();
	}

	static String request(String control, String originator) {
		// Without encryption, this text completes the PayloadSecurity start tag.
		return request(control, originator, "Encrypted=\"false\">");
	}

	/**
	 * security supplies the rest of the PayloadSecurity start tag: the Encrypted attribute, its
	 * '>' and any child elements. control goes into the request id, payload file name, control
	 * number and every response id; control 100 gives R100, payload100.edi, ACK100, SENT100 and
	 * EVAL100. originator is used for the Originator and every instruction's participant.
	 */
	static String request(String control, String originator, String security) {
		return "<?xml version=\"1.0\"?><InSituTestRequest>"
				+ "<Description><TestRequestID>R" + control + "</TestRequestID><TargetParticipant ParticipantID=\"ISLOCAL\"/>"
				+ "<Reason Protocol=\"AS2\" Purpose=\"Interop\"/><TestCase>1</TestCase></Description>"
				+ "<Participant ParticipantID=\"ISLOCAL\"><Name>Local Co</Name><Product>T5</Product><Version>5</Version></Participant>"
				+ "<Participant ParticipantID=\"ISREMOTE\"><Name>Remote Co</Name><Product>X</Product><Version>1</Version></Participant>"
				+ "<Transmission><Payload SenderID=\"LOCALEDI\" SenderQualifier=\"ZZ\" ReceiverID=\"REMOTEEDI\" ReceiverQualifier=\"ZZ\" Type=\"X12\""
				+ " Filename=\"payload" + control + ".edi\" ControlNumber=\"" + control + "\"/>"
				+ "<Originator ParticipantID=\"" + originator + "\"/><Recipient ParticipantID=\"ISREMOTE\"/><Settings>"
				+ "<Transport><HTTP URL=\"http://127.0.0.1:1/as2\" TLS=\"false\" Compression=\"false\"/></Transport>"
				+ "<PayloadSecurity Compression=\"false\" Signed=\"false\" " + security + "</PayloadSecurity>"
				+ "<MDN Signed=\"false\" Sync=\"true\" Disposition-Notification-To=\"x@localhost\"/>"
				+ "<Headers AS2-From=\"ISLOCAL\" AS2-To=\"ISREMOTE\"/></Settings></Transmission>"
				+ "<Instructions><Ack ParticipantID=\"" + originator + "\" Requirement=\"Always\" ResponseID=\"ACK" + control + "\"/>"
				+ "<Send DataType=\"Payload\" ParticipantID=\"" + originator + "\"><Report ParticipantID=\"" + originator + "\" Requirement=\"Always\" ResponseID=\"SENT" + control + "\"/></Send>"
				+ "<EvaluateTest ParticipantID=\"" + originator + "\" Requirement=\"Always\" ResponseID=\"EVAL" + control + "\"/></Instructions></InSituTestRequest>";
	}

	static String waitFor(String name) throws Exception {
		File f = new File(updates, name);
		// Polls up to 100 times at 100 ms, about 10 seconds; if the file is still missing,
		// readAllBytes throws and the test fails.
		for (int i = 0; i < 100 && !f.exists(); i++) Thread.sleep(100);
		return new String(Files.readAllBytes(f.toPath()));
	}

	static int count(String sql) throws Exception {
		// Opens a new connection for each query and returns the first column of the first row, so
		// callers pass a COUNT(*) query.
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:hsql://127.0.0.1:" + props.getProperty("dbEngine.port"), "sa", "")) {
			ResultSet rs = c.createStatement().executeQuery(sql);
			rs.next();
			return rs.getInt(1);
		}
	}

	static void send(int type, String... details) {
		controlBean bean = new controlBean();
		bean.setHostname("127.0.0.1");
		// The control port comes from the same properties the child server was started with.
		bean.setPort(Integer.valueOf(props.getProperty("control.netport")));
		controlMessage msg = new controlMessage(type, details.length);
		for (String d : details) msg.Details.add(d);
		// The reply's status has to be 0 for the message to count as taken.
		assertEquals(0, bean.sendMessage(msg).status);
	}

	@Test
	public void requestIsSetUpAcknowledgedAndItsStagesReported() throws Exception {
		// The payload is written before the request that names it.
		Files.write(new File(payload, "payload100.edi").toPath(), "ISA*00*insitu".getBytes());
		Files.write(new File(requests, "req100.xml").toPath(), request("100", "ISLOCAL").getBytes());
		// The acknowledgement must read OK; the checks after it show what set-up did: a remote
		// partner with its name, both EDI IDs, an agreement between the two, the payload taken out
		// of its folder and the request archived.
		assertEquals("OK", waitFor("ACK100_P.sts"));
		assertEquals(1, count("SELECT COUNT(*) FROM TRADINGPARTNERPROFILE WHERE TPID='ISREMOTE' AND TPLOCALITY=0 AND TPCOMPNAME='Remote Co'"));
		assertEquals(2, count("SELECT COUNT(*) FROM TPQUALIDS WHERE TPEDIID IN ('LOCALEDI', 'REMOTEEDI')"));
		assertTrue(count("SELECT COUNT(*) FROM TRADINGPARTNERAGREEMENT WHERE TPALOCNAME='ISLOCAL' AND TPAREMNAME='ISREMOTE' AND TPAREMEDIID='REMOTEEDI'") > 0);
		assertFalse(new File(payload, "payload100.edi").exists());
		assertTrue(new File(dir, "insitu/archive/req100.xml").exists());

		// Message 5637, with the payload name and control number, makes the monitor write
		// SENT100_P.sts; 5633, with false, the control number and a text, makes it write
		// EVAL100_N.sts holding that text.
		send(5637, "payload100.edi", "100");
		assertEquals("OK", waitFor("SENT100_P.sts"));
		send(5633, "false", "100", "Failed");
		assertEquals("Failed", waitFor("EVAL100_N.sts"));
	}

	@Test
	public void encryptionCertificateOfTheRequestGoesToTheStoreAndTheAgreement() throws Exception {
		File cert = new File(dir, "insitu/certificates/remote.der");
		// Makes a self-signed DER certificate with openssl in the monitor's certificates folder,
		// under the name the request gives.
		Process p = new ProcessBuilder("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", new File(dir, "remote.key").getPath(),
				"-subj", "/CN=InSitu Remote", "-days", "2", "-outform", "DER", "-out", cert.getPath()).redirectErrorStream(true).start();
		// Output is read before waitFor so openssl cannot block on a full pipe.
		p.getInputStream().readAllBytes();
		assertEquals(0, p.waitFor());
		Files.write(new File(payload, "payload300.edi").toPath(), "ISA*00*insitu".getBytes());
		// The request asks for encryption with 3DES and names remote.der as the certificate.
		Files.write(new File(requests, "req300.xml").toPath(), request("300", "ISLOCAL",
				"Encrypted=\"true\"><Encryption><SymmetricAlgorithm Name=\"3DES\"/><EncryptionCertificate Filename=\"remote.der\"/></Encryption>").getBytes());
		assertEquals("OK", waitFor("ACK300_P.sts"));
		// The certificate is archived, and the agreement must have outbound encryption method 8
		// with both remote key ids pointing at the same PKIDETAILS alias.
		assertTrue(new File(dir, "insitu/archive/remote.der").exists());
		assertEquals(1, count("SELECT COUNT(*) FROM TRADINGPARTNERAGREEMENT T, PKIDETAILS K WHERE T.TPALOCNAME='ISLOCAL' AND T.TPAOBRENCRYPTMETH=8"
				+ " AND T.TPAREMKEYID=K.PKI_ALIAS AND T.TPAREMKEYIDSIGN=K.PKI_ALIAS"));
	}

	@Test
	public void requestFromAnUnknownOriginatorIsRefused() throws Exception {
		// NOBODY has no TRADINGPARTNERPROFILE row, so the monitor refuses the request in
		// ACK200_N.sts with this message.
		Files.write(new File(requests, "req200.xml").toPath(), request("200", "NOBODY").getBytes());
		assertEquals("Unable to locate trading partner specified in instruction. Check system is setup properly", waitFor("ACK200_N.sts"));
	}
}
