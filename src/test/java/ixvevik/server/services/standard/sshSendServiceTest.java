/*
 * scp delivery to a private sshd on a free loopback port, using fresh ed25519 host and user keys
 * kept in a temporary folder. The server's scp command is switched to one that skips host key
 * checks and prompts, and an X12 interchange is sent through an sshTransport agreement. The test
 * expects STS003 and exactly one file in the partner folder containing the interchange. The
 * finally block restores the property, stops sshd and empties and removes the folder.
 */
package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.tclient.transports.sshTransport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;

/** scp to a Debian OpenSSH sshd (package openssh-server) on a loopback port, with a key made here. */
public class sshSendServiceTest {
	static void run(File dir, String... cmd) throws Exception {
		// A non-zero exit fails the test; each call overwrites out.txt in the folder with the
		// command's merged output.
		assertEquals(0, new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start().waitFor());
	}

	@Test
	public void scpCopiesToThePartnersFolder() throws Exception {
		ServerHarness.start();
		File dir = Files.createTempDirectory("s22").toFile();
		File dest = new File(dir, "inbox");
		dest.mkdir();
		// An empty passphrase lets scp use the key with BatchMode set.
		run(dir, "ssh-keygen", "-q", "-t", "ed25519", "-N", "", "-f", "host");
		run(dir, "ssh-keygen", "-q", "-t", "ed25519", "-N", "", "-f", "id");
		// The user's public key becomes sshd's authorized keys file.
		Files.copy(new File(dir, "id.pub").toPath(), new File(dir, "keys").toPath());
		int port = ServerHarness.freePort();
		Files.write(new File(dir, "sshd_config").toPath(), ("Port " + port + "\nListenAddress 127.0.0.1\nHostKey " + dir + "/host\nAuthorizedKeysFile " + dir
				+ "/keys\nPidFile " + dir + "/sshd.pid\nUsePAM no\nStrictModes no\nPasswordAuthentication no\nSubsystem sftp internal-sftp\n").getBytes());
		new File("/run/sshd").mkdirs(); // sshd's privilege separation folder, made by the Debian service at boot
		Process sshd = new ProcessBuilder("/usr/sbin/sshd", "-D", "-e", "-f", dir + "/sshd_config").redirectErrorStream(true).redirectOutput(new File(dir, "sshd.log")).start();
		// The previous command is saved, with scp as the default, so the finally block can put it
		// back.
		String cmd = serverMain.getProperty("system.sshcommand", "scp");
		serverMain.setProperty("system.sshcommand", "scp -o StrictHostKeyChecking=no -o UserKnownHostsFile=/dev/null -o BatchMode=yes");
		try {
			sshTransport t = new sshTransport();
			t.setHostName("127.0.0.1");
			t.setPort(port);
			// The login is the user running the tests, the one whose key was authorized above.
			t.setUserName(System.getProperty("user.name"));
			t.setIdFile(dir + "/id");
			t.setDirectory(dest.getAbsolutePath());
			transmitServiceTest.agreement("S22", t, 6, "[NONE]", "[NONE]", "[NONE]", false);
			Trackinglog log = transmitServiceTest.send("s22.x12", transmitServiceTest.x12("S22", "000002201"));
			assertEquals(transmitServiceTest.details(log), "STS003", log.getTlstatus());
			File[] got = dest.listFiles();
			assertEquals(1, got.length);
			assertTrue(new String(Files.readAllBytes(got[0].toPath())).contains(transmitServiceTest.x12("S22", "000002201")));
		} finally {
			serverMain.setProperty("system.sshcommand", cmd);
			sshd.destroy();
			// sshd is waited for, so it has exited before its folder is deleted.
			sshd.waitFor();
			// The inbox must be emptied first, because File.delete cannot remove a directory that
			// still holds files; the loop below then removes the empty inbox with the rest.
			for (File f : dest.listFiles())
				f.delete();
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
		}
	}
}
