/*
 * Logs in to the in-process server's FTP server as a user made with FTPControlTest.ftpUser and
 * uploads a file into its upload folder. It then waits until the server has removed the upload,
 * finds the copy in the receive folder under an FTPS<number>.dat name and waits for its tracking
 * entry. The decryption service is paused for the test so the received file stays in the incoming
 * folder, and it is started again in finally.
 */
package ixvevik.server.services.standard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.BeforeClass;
import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;
import ixvevik.server.support.tracking;

/** S18: a file a partner uploads to the server's own FTP server is taken into the receive pipeline. */
public class FTPServerReceiveServiceTest {
	@BeforeClass
	public static void startServer() throws Exception {
		ServerHarness.start();
	}

	@Test
	public void uploadIsPickedUpFromUserHome() throws Exception {
		final File upload = new File(FTPControlTest.ftpUser("s18partner", "true"), "upload/s18.edi");
		File incoming = new File(serverMain.getProperty("service.receive.incoming"));
		serverMain.theServer.pauseService(receiveDecryptionService.class.getName());
		try {
			FTPClient partner = new FTPClient();
			partner.connect("127.0.0.1", Integer.parseInt(serverMain.getProperty("FtpServer.server.config.port")));
			assertTrue(partner.login("s18partner", "pw1"));
			// In passive mode the client opens the data connection to the server; binary type
			// keeps the bytes unchanged.
			partner.enterLocalPassiveMode();
			partner.setFileType(FTP.BINARY_FILE_TYPE);
			assertTrue(partner.storeFile("upload/s18.edi", new ByteArrayInputStream("ISA*00*S18~".getBytes())));
			partner.logout();
			// Polls up to 150 times at 200 ms, about 30 seconds, for the server to take the upload
			// away; the assertion after it fails if that never happens.
			FTPControlTest.waitFor(() -> !upload.exists());
			assertFalse(upload.exists());
			File picked = null;
			for (File f : incoming.listFiles())
				if (f.getName().matches("FTPS\\d+\\.dat") && new String(Files.readAllBytes(f.toPath())).equals("ISA*00*S18~"))
					picked = f;
			assertNotNull(picked);
			final String name = picked.getName();
			// The tracking entry can appear later than the file, so it is polled for as well.
			FTPControlTest.waitFor(() -> tracking.getLogFromFilename(name) != null);
			assertNotNull(tracking.getLogFromFilename(name));
		} finally {
			serverMain.theServer.startService(receiveDecryptionService.class.getName());
		}
	}
}
