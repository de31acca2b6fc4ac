/*
 * Starts the shared test server once and checks FTP logins against it. A wrong password is
 * refused, and so is the user created with "false", while the user created with "true" logs in
 * with pw1 and sees exactly the download and upload folders. Each attempt uses a fresh connection
 * from connect, on the port read from the server's properties, in passive mode.
 */
package ixvevik.server.services.standard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.BeforeClass;
import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;

/** S18: the embedded FTP server lets in the users of FTP_USER, with their password, into their own home. */
public class ftpServiceTest {
	@BeforeClass
	public static void startServer() throws Exception {
		ServerHarness.start();
	}

	static FTPClient connect() throws Exception {
		FTPClient c = new FTPClient();
		c.connect("127.0.0.1", Integer.parseInt(serverMain.getProperty("FtpServer.server.config.port")));
		c.enterLocalPassiveMode();
		return c;
	}

	@Test
	public void ftpUserLogsInToOwnHome() throws Exception {
		FTPControlTest.ftpUser("s18user", "true");
		FTPControlTest.ftpUser("s18off", "false");
		FTPClient refused = connect();
		assertFalse(refused.login("s18user", "wrong"));
		refused.disconnect();
		refused = connect();
		assertFalse(refused.login("s18off", "pw1"));
		refused.disconnect();
		FTPClient c = connect();
		assertTrue(c.login("s18user", "pw1"));
		String[] names = c.listNames();
		// listNames gives no fixed order, so the names are sorted before being compared with the
		// alphabetical pair.
		Arrays.sort(names);
		assertArrayEquals(new String[] {"download", "upload"}, names);
		c.logout();
	}
}
