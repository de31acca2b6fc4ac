/*
 * Checks the direct file transport as transmit uses it: a sent X12 file is copied into the
 * agreement's folder and its run command is run, and a missing folder ends in an error status.
 */
package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.tclient.transports.fileTransport;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import ixvevik.server.ServerHarness;

public class fileSendServiceTest {
	@BeforeClass
	public static void startServer() throws Exception {
		ServerHarness.start();
	}

	/**
	 * Builds a folder transport with the given destination and run command; an empty command is
	 * set when no command is wanted.
	 */
	static fileTransport folder(File dir, String cmd) {
		fileTransport ft = new fileTransport();
		ft.setDestFolder(dir.getAbsolutePath());
		ft.setRunCmd(cmd);
		return ft;
	}

	@Test
	public void dropIsCopiedToTheAgreementsFolderAndItsCommandRun() throws Exception {
		File dest = Files.createTempDirectory("s19").toFile();
		// The run command contains %f; the .done file is expected next to the delivered file.
		transmitServiceTest.agreement("S19", folder(dest, "touch %f.done"), 1, "[NONE]", "[NONE]", "[NONE]", false);
		Trackinglog log = transmitServiceTest.send("s19.x12", transmitServiceTest.x12("S19", "000001900"));
		assertEquals("STS003", log.getTlstatus());
		assertTrue(transmitServiceTest.details(log).contains("File sent via Direct File Transport"));
		File out = new File(dest, log.getTldumpfile());
		assertEquals(transmitServiceTest.x12("S19", "000001900"), new String(Files.readAllBytes(out.toPath())));
		// Polls up to 40 times at 250 ms (ten seconds), because the .done file may appear only
		// after the tracking log has been read.
		for (int i = 0; i < 40 && !new File(out + ".done").exists(); i++)
			Thread.sleep(250);
		assertTrue(new File(out + ".done").exists());
	}

	@Test
	public void missingFolderEndsInError() throws Exception {
		// The child folder is never created, so the copy has nowhere to go and the log records
		// STS004.
		File dest = new File(Files.createTempDirectory("s19e").toFile(), "gone");
		transmitServiceTest.agreement("S19E", folder(dest, ""), 1, "[NONE]", "[NONE]", "[NONE]", false);
		Trackinglog log = transmitServiceTest.send("s19e.x12", transmitServiceTest.x12("S19E", "000001901"));
		assertEquals("STS004", log.getTlstatus());
		assertTrue(transmitServiceTest.details(log).contains("Unable to create destination file"));
	}
}
