/*
 * Uses the in-process server to check that a pull agreement over its own FTP server fetches a
 * partner's file into the receive folder and deletes it on the partner's side. It builds the FTP
 * user and transport with the FTPControlTest helpers and the agreement with ftpSendServiceTest.
 */
package ixvevik.server.services.standard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;
import ixvevik.server.support.tracking;

/** S17: an AS3 pull agreement fetches and deletes the partner's files into the receive pipeline. */
public class FTPPullServiceTest {
	@BeforeClass
	public static void startServer() throws Exception {
		ServerHarness.start();
	}

	@Test
	public void pullFetchesAndDeletesPartnerFiles() throws Exception {
		// The file goes into the user's download folder, the directory the transport helper sets.
		File remote = new File(FTPControlTest.ftpUser("s17puller", "true"), "download/s17pull.edi");
		Files.write(remote.toPath(), "ISA*00*S17 PULL~".getBytes());
		com.gallaria.ixvevik.tclient.transports.ftpTransport t = FTPControlTest.transport("s17puller", "pw1", "DOWNLOAD - GENERIC");
		t.setPullFiles(true);
		ftpSendServiceTest.agreement(91703, t, 3);
		File incoming = new File(serverMain.getProperty("service.receive.incoming"));
		// keep the fetched file in the incoming folder while the test looks at it
		serverMain.theServer.pauseService(receiveDecryptionService.class.getName());
		try {
			((FTPPullService) ServerHarness.service(FTPPullService.class.getName())).pullFiles();
			assertFalse(remote.exists());
			File fetched = null;
			// Picks out the fetched file by its FTP<number>.dat name and its content, since the
			// incoming folder may hold files from other tests.
			for (File f : incoming.listFiles())
				if (f.getName().matches("FTP\\d+\\.dat") && new String(Files.readAllBytes(f.toPath())).equals("ISA*00*S17 PULL~"))
					fetched = f;
			assertNotNull(fetched);
			assertNotNull(tracking.getLogFromFilename(fetched.getName()));
		} finally {
			// Started again in finally so later tests get a working receive pipeline even if an
			// assertion fails.
			serverMain.theServer.startService(receiveDecryptionService.class.getName());
		}
	}
}
