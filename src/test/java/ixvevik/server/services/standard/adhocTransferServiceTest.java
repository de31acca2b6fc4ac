/*
 * Checks that the adhoc transfer service delivers data to a partner through a folder transport,
 * both when the client sends it over the control socket and when a file is dropped in the
 * agreement's transfer folder. Each test calls agreement first, which creates a fresh temporary
 * destination and stores it in dest. It then calls delivered, which reads from that same dest, so
 * the two helpers must be called in that order.
 */
package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;

import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import com.gallaria.ixvevik.tclient.transports.fileTransport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;
import ixvevik.server.support.X12Parser;

public class adhocTransferServiceTest {
	@BeforeClass
	public static void startServer() throws Exception {
		ServerHarness.start();
	}

	/**
	 * Shared between agreement and delivered; each call to agreement replaces it, so a test only
	 * sees files from its own agreement.
	 */
	static File dest;

	static Tradingpartneragreement agreement(String tag) throws Exception {
		dest = Files.createTempDirectory(tag).toFile();
		fileTransport ft = new fileTransport();
		ft.setDestFolder(dest.getAbsolutePath());
		// An empty run command is set, so no command is expected to run after delivery.
		ft.setRunCmd("");
		return transmitServiceTest.agreement(tag, ft, 1, "[NONE]", "[NONE]", "[NONE]", false);
	}

	static byte[] delivered() throws Exception {
		// Exactly one file must be delivered; more or fewer fails the test before any bytes are
		// read.
		File[] got = transmitServiceTest.delivered(dest, 1);
		assertEquals(1, got.length);
		return Files.readAllBytes(got[0].toPath());
	}

	@Test
	public void sendFileFromTheClientReachesThePartner() throws Exception {
		Tradingpartneragreement tpa = agreement("S14");
		// NUL and control bytes check that the payload passes through unchanged rather than being
		// read as EDI.
		byte[] data = "any binary \0\1\2 data, not EDI".getBytes();
		// as the client's Send File does
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Wraps the raw bytes in out, addressed from the agreement's local id and qualifier to its
		// remote id and qualifier, under the name s14.bin.
		X12Parser.create996File(new ByteArrayInputStream(data), out, tpa.getTparemediid(), tpa.getTparemediqual(), tpa.getTpalocediid(), tpa.getTpalocediqual(), "s14.bin");
		controlMessage msg = new controlMessage(10192, 1);
		msg.Details.add(out.toByteArray());
		// Status 0 means the server accepted the message; delivery is checked separately in the
		// next step.
		assertEquals(0, serverMain.theServer.sendMessage(msg).status);
		assertEquals(new String(data), new String(delivered()));
	}

	@Test
	public void fileInTheAgreementsTransferFolderIsSent() throws Exception {
		Tradingpartneragreement tpa = agreement("S14F");
		File folder = Files.createTempDirectory("s14in").toFile();
		Vector params = new Vector();
		params.add(tpa.getTpaid());
		params.add(folder.getAbsolutePath());
		// Saves the folder as this agreement's transfer folder through the named SQL property,
		// binding the agreement id and then the folder path.
		new TradingpartneragreementHome().ExecRemotelyByProp("TPATRANSFER.createSQL", params);
		Files.write(new File(folder, "s14f.txt").toPath(), "plain text for the partner".getBytes());
		// the service polls its agreements' folders every forty seconds or so: look now
		((adhocTransferService) ServerHarness.service(adhocTransferService.class.getName())).DoFilesInFolder(tpa.getTpaid(), folder.getAbsolutePath() + File.separator);
		assertEquals("plain text for the partner", new String(delivered()));
		// Sending the file also removes it from the folder, so the folder is empty afterwards.
		assertEquals(0, folder.list().length);
	}
}
