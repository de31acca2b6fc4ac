package ixvevik.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** S1: in daemon mode (-daemon FILE) the server stops its services and ends when the file goes. */
public class serverMainStopTest {
	/** What main does after the licence check when given -daemon FILE: args are the working dir and the file. */
	public static void main(String[] args) throws Exception {
		System.setProperty("user.dir", args[0]);
		serverMain.SystemV = true;
		serverMain.SystemVFile = args[1];
		serverMain.theServer = new serverMain();
		serverMain.theServer.run();
		System.out.println("RUN ENDED");
		System.exit(0);
	}

	@Test
	public void removingTheDaemonFileStopsTheServer() throws Exception {
		File dir = ServerHarness.makeWorkDir(false);
		File daemon = new File(dir, "t5.run");
		daemon.createNewFile();
		Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				serverMainStopTest.class.getName(), dir.getPath(), daemon.getPath()).redirectErrorStream(true).start();
		BufferedReader in = new BufferedReader(new InputStreamReader(child.getInputStream()));
		StringBuffer out = new StringBuffer();
		String line;
		while ((line = in.readLine()) != null && !line.contains("All T5 Services Initialized"));
		assertTrue(line != null);
		Thread.sleep(2000);
		assertTrue(child.isAlive());
		daemon.delete();
		while ((line = in.readLine()) != null) out.append(line).append('\n');
		assertTrue(child.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, child.exitValue());
		String said = out.toString();
		assertTrue(said, said.contains("Control Service: Stopped"));
		assertTrue(said, said.contains("Application Server: Stopping"));
		assertTrue(said, said.endsWith("RUN ENDED\n"));
	}
}
