/*
 * Checks the ISA rationalization service through its pickup folder. Each test makes a
 * file-transport agreement that delivers to a fresh temporary folder, writes EDI into the
 * service.isaRationalization.pickup folder and reads what arrives. One file holding two X12
 * interchanges and an EDIFACT one must come out as three separate deliveries. EDIFACT with a line
 * break after each segment must arrive unchanged, and with renumbering on, the control numbers
 * must be replaced. The agreement, interchange and delivery helpers come from transmitServiceTest,
 * and the server from the shared harness.
 */
package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.tclient.transports.fileTransport;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;

public class isaRationalizationServiceTest {
	@BeforeClass
	public static void startServer() throws Exception {
		ServerHarness.start();
	}

	static final String EDIFACT = "UNA:+.? 'UNB+UNOA:1+S13L:ZZ+S13R:ZZ+240101:1200+00001303'UNH+1+ORDERS:D:96A:UN'BGM+220+1'UNT+3+1'UNZ+1+00001303'";

	@Test
	public void splitsEachInterchangeIntoItsOwnSend() throws Exception {
		File dest = Files.createTempDirectory("s13").toFile();
		fileTransport ft = new fileTransport();
		ft.setDestFolder(dest.getAbsolutePath());
		ft.setRunCmd("");
		transmitServiceTest.agreement("S13", ft, 1, "[NONE]", "[NONE]", "[NONE]", false);
		String one = transmitServiceTest.x12("S13", "000001301"), two = transmitServiceTest.x12("S13", "000001302");
		// Each X12 interchange is followed by CRLF and the EDIFACT one ends the file; each
		// delivered copy must equal its part without the CRLF added here.
		Files.write(new File(serverMain.getProperty("service.isaRationalization.pickup"), "s13.edi").toPath(), (one + "\r\n" + two + "\r\n" + EDIFACT).getBytes());
		Trackinglog log = transmitServiceTest.outgoing("s13.edi", "STS009");
		assertTrue(transmitServiceTest.details(log).contains("File rationalized to following files: proc"));
		String[] got = new String[3];
		File[] files = transmitServiceTest.delivered(dest, 3);
		assertEquals(3, files.length);
		for (int i = 0; i != 3; i++)
			got[i] = new String(Files.readAllBytes(files[i].toPath()));
		// Delivery order is not fixed, so the texts are sorted before being compared in the
		// expected order.
		Arrays.sort(got);
		assertEquals(one, got[0]);
		assertEquals(two, got[1]);
		assertEquals(EDIFACT, got[2]);
	}

	@Test
	public void edifactWithALineBreakAfterEachSegmentIsDeliveredWhole() throws Exception {
		File dest = Files.createTempDirectory("s13e").toFile();
		fileTransport ft = new fileTransport();
		ft.setDestFolder(dest.getAbsolutePath());
		ft.setRunCmd("");
		transmitServiceTest.agreement("S13E", ft, 1, "[NONE]", "[NONE]", "[NONE]", false);
		// Each segment terminator is followed by CRLF and there is no UNA, unlike the EDIFACT in
		// the first test.
		String edifact = "UNB+UNOA:1+S13EL:ZZ+S13ER:ZZ+240101:1200+00001304'\r\nUNH+1+ORDERS:D:96A:UN'\r\nBGM+220+1'\r\nUNT+3+1'\r\nUNZ+1+00001304'\r\n";
		Files.write(new File(serverMain.getProperty("service.isaRationalization.pickup"), "s13e.edi").toPath(), edifact.getBytes());
		transmitServiceTest.outgoing("s13e.edi", "STS009");
		assertEquals(edifact, new String(Files.readAllBytes(transmitServiceTest.delivered(dest, 1)[0].toPath())));
	}

	@Test
	public void renumbersInterchangeAndGroup() throws Exception {
		File dest = Files.createTempDirectory("s13n").toFile();
		fileTransport ft = new fileTransport();
		ft.setDestFolder(dest.getAbsolutePath());
		ft.setRunCmd("");
		transmitServiceTest.agreement("S13N", ft, 1, "[NONE]", "[NONE]", "[NONE]", false);
		// Renumbering is a server-wide property, so the finally block turns it back off for the
		// other tests.
		serverMain.setProperty("service.isaRationalization.renumberisa", "yes");
		String got, crlf;
		try {
			Files.write(new File(serverMain.getProperty("service.isaRationalization.pickup"), "s13n.edi").toPath(), transmitServiceTest.x12("S13N", "000098765").getBytes());
			got = new String(Files.readAllBytes(transmitServiceTest.delivered(dest, 1)[0].toPath()));
			// the same with a line break after each segment terminator
			transmitServiceTest.delivered(dest, 1)[0].delete();
			Files.write(new File(serverMain.getProperty("service.isaRationalization.pickup"), "s13nl.edi").toPath(), transmitServiceTest.x12("S13N", "000098766").replace("~", "~\r\n").getBytes());
			crlf = new String(Files.readAllBytes(transmitServiceTest.delivered(dest, 1)[0].toPath()));
		} finally {
			serverMain.setProperty("service.isaRationalization.renumberisa", "no");
		}
		// The nine characters at offsets 90 to 98 are where the test expects the new interchange
		// control number, which must begin with 98765 from the file sent.
		String num = got.substring(90, 99);
		assertTrue(num, num.startsWith("98765"));
		// Besides the ISA number, the group number in GS (after *1200*) and in GE must be replaced
		// by the same value.
		assertEquals(transmitServiceTest.x12("S13N", num).replace("*1200*1*X", "*1200*" + num + "*X").replace("GE*1*1~", "GE*1*" + num + "~"), got);
		num = crlf.substring(90, 99);
		// With CRLF after each terminator, GE and IEA must carry the same new number and the line
		// breaks must stay in place.
		assertTrue(crlf, crlf.contains("~\r\nGE*1*" + num + "~\r\nIEA*1*" + num + "~"));
	}
}
