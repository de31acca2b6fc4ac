package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;
import ixvevik.server.support.fileLocking;

/**
 * S26 delivery and receipts: an EDIFACT interchange whose receiving agreement answers with a
 * signed AUTACK; the AUTACK travels back as data of its own and completes the outgoing one.
 */
public class receiveServiceTest {
	@Test
	public void edifactIsDeliveredAndItsAutackCompletesTheSender() throws Exception {
		loopbackAgreements a = new loopbackAgreements("RSA", 8, 3, 1);
		a.in.setTpaibrnrrmeth(new Integer(1));
		a.in.update();
		a.as2(Integer.parseInt(serverMain.getProperty("httpserver.http.port")), false, false);
		a.send("6001", true);
		assertEquals("STS003", loopbackAgreements.await("6001", true, "STS003"));
		assertEquals(a.interchange("6001", true), a.delivered());
	}

	@Test
	public void outputNameTakesASenderIdWithADollarSign() throws Exception {
		ServerHarness.start();
		File dir = Files.createTempDirectory(ServerHarness.dir.toPath(), "pattern").toFile();
		File out = fileLocking.createPatternedFile("%SENDERID%.dat", dir, "6002", "AB$1", "ZZ", "RCV", "ZZ", "1", false, ".tmp", null);
		assertEquals(new File(dir, "AB$1.dat"), out);
	}
}
