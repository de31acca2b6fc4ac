/*
 * Receiving and delivery through receiveService, driven with loopback agreements against the
 * running server. One test makes a full EDIFACT round trip, in which the receiver's AUTACK
 * completes the sender. Two tests call the service's file methods directly on files placed in
 * temporary folders: processFileForOutMDN on a file with no signer record, and processFile on a
 * mail message. One test checks that fileLocking's patterned names keep a dollar sign literally.
 * Only the pattern test starts the harness itself.
 */
package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.tclient.transports.emailTransport;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;
import ixvevik.server.support.fileLocking;
import ixvevik.server.support.tracking;

/**
 * S26 delivery and receipts: an EDIFACT interchange whose receiving agreement answers with a
 * signed AUTACK; the AUTACK travels back as data of its own and completes the outgoing one.
 */
public class receiveServiceTest {
	@Test
	public void edifactIsDeliveredAndItsAutackCompletesTheSender() throws Exception {
		loopbackAgreements a = new loopbackAgreements("RSA", 8, 3, 1);
		// The receiving agreement's setting is changed and saved before AS2 is wired up.
		a.in.setTpaibrnrrmeth(new Integer(1));
		a.in.update();
		a.as2(Integer.parseInt(serverMain.getProperty("httpserver.http.port")), false, false);
		a.send("6001", true);
		// The outgoing entry for 6001 must reach STS003, which here depends on the returned
		// AUTACK.
		assertEquals("STS003", loopbackAgreements.await("6001", true, "STS003"));
		// The delivered data must equal the interchange exactly as built for the send.
		assertEquals(a.interchange("6001", true), a.delivered());
	}

	@Test
	public void reprocessedUnsignedFileFailsAnAgreementThatRequiresASignature() throws Exception {
		loopbackAgreements a = new loopbackAgreements("PFO", 0, 3, 0);
		a.as2(Integer.parseInt(serverMain.getProperty("httpserver.http.port")), false, false);
		// The temporary folder sits under the harness folder.
		File dir = Files.createTempDirectory(ServerHarness.dir.toPath(), "unsigned").toFile();
		Files.write(new File(dir, "unsigned.edi").toPath(), a.interchange("6003", false).getBytes());
		// no signer record: the file never went through the decryption service
		Integer id = tracking.createInitialIncoming(dir.getPath(), "unsigned.edi", "Unknown");
		receiveService r = new receiveService();
		r.setServer(serverMain.theServer);
		// The file is handed straight to the service with an empty last argument; the result is
		// read back through the tracking id made above.
		r.processFileForOutMDN(id, dir.getPath(), "unsigned.edi", "");
		// The agreement built with a middle value of 3 requires a signature, so the unsigned file
		// must end in STS004 and must not be delivered.
		assertEquals("STS004", ((Trackinglog) new TrackinglogHome().findByPrimaryKey(id)).getTlstatus());
		assertEquals("", a.delivered());
	}

	@Test
	public void outputNameTakesASenderIdWithADollarSign() throws Exception {
		ServerHarness.start();
		File dir = Files.createTempDirectory(ServerHarness.dir.toPath(), "pattern").toFile();
		// Only %SENDERID% appears in the pattern, so the expected name is the sender id AB$1 with
		// the dollar sign kept as it stands, followed by .dat.
		File out = fileLocking.createPatternedFile("%SENDERID%.dat", dir, "6002", "AB$1", "ZZ", "RCV", "ZZ", "1", false, ".tmp", null);
		assertEquals(new File(dir, "AB$1.dat"), out);
	}

	@Test
	public void archivedFileNamedLikeAFlatFileSurvivesItsReceipt() throws Exception {
		loopbackAgreements a = new loopbackAgreements("FFN", 0, 0, 0);
		emailTransport t = new emailTransport();
		t.setReceiver("ffn@client.example");
		// The email transport is registered at index 0 with the address that the mail below comes
		// from.
		a.transports(0, t);
		// A file named like the mail's subject attachment is placed in the receive archive first,
		// so the test can see whether processing the mail overwrites it.
		File archived = new File(serverMain.getProperty("service.receive.archive"), "ffn.dat");
		Files.write(archived.toPath(), "kept".getBytes());
		File dir = Files.createTempDirectory(ServerHarness.dir.toPath(), "flat").toFile();
		// The mail's From matches the transport's receiver, and its To is the server's deliverto
		// address with the same default used elsewhere; a blank line separates the headers from
		// the flat data body.
		Files.write(new File(dir, "ffn.mim").toPath(), ("From: ffn@client.example\r\nTo: " + serverMain.getProperty("smtp.server.deliverto", "inbox@server.example")
				+ "\r\nSubject: EDI Data Transfer - ffn.dat\r\n\r\nflat data\r\n").getBytes());
		receiveService r = new receiveService();
		r.setServer(serverMain.theServer);
		r.processFile(dir.getPath(), "ffn.mim");
		assertEquals("kept", new String(Files.readAllBytes(archived.toPath())));
	}
}
