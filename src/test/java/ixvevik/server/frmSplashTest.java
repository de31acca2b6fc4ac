package ixvevik.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** S1/S33: the console window of a server with graphics (under Xvfb) and its "Shut Down" button. */
public class frmSplashTest {
	/**
	 * Runs the server on args[0] with its console. Each line on standard input is "shutdown
	 * BUTTON" (press "Shut Down" and answer with BUTTON) or "dialog BUTTON" (report the message of
	 * the dialog that shows and press BUTTON).
	 */
	public static void main(String[] args) throws Exception {
		System.setProperty("user.dir", args[0]);
		PrintStream err = System.err;
		serverMain.theServer = new serverMain();
		Thread t = new Thread(serverMain.theServer);
		t.setDaemon(true);
		t.start();
		while (serverMain.logScreen == null) Thread.sleep(100);
		frmSplash console = (frmSplash) serverMain.logScreen;
		for (int i = 0; i < 1200 && !console.txtLogWindow.getText().contains("All T5 Services Initialized"); i++) Thread.sleep(100);
		err.println("CONSOLE " + console.isShowing() + " " + console.txtLogWindow.getText().contains("All T5 Services Initialized"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String command;
		while ((command = in.readLine()) != null) {
			String button = command.substring(command.indexOf(' ') + 1);
			if (command.startsWith("dialog ")) {
				press(button, err);
				continue;
			}
			new Thread(() -> press(button, null)).start();
			SwingUtilities.invokeAndWait(() -> console.btnClose.doClick());
			err.println("STILL RUNNING");
		}
	}

	/** Presses the button with this text in a dialog once it shows, reporting the dialog's message to report. */
	static void press(String text, PrintStream report) {
		try {
			while (true) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing())
						for (java.awt.Component b : components(w)) {
							if (b instanceof JOptionPane && report != null)
								report.println("DIALOG " + ((JOptionPane) b).getMessage() + " CONSOLE STATE " + ((frmSplash) serverMain.logScreen).getState());
							if (b instanceof AbstractButton && ((AbstractButton) b).getText().equals(text)) {
								SwingUtilities.invokeLater(() -> ((AbstractButton) b).doClick());
								return;
							}
						}
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
		}
	}

	static java.util.List<java.awt.Component> components(java.awt.Container c) {
		java.util.List<java.awt.Component> l = new java.util.ArrayList<>();
		for (java.awt.Component k : c.getComponents()) {
			l.add(k);
			if (k instanceof java.awt.Container) l.addAll(components((java.awt.Container) k));
		}
		return l;
	}

	static Properties p;
	static Process child;
	static BufferedReader err;
	static Writer answers;

	/** Starts a server with graphics (and the in-process desktop if asked) in a child JVM; returns its CONSOLE line. */
	static String startChild(String desktop) throws Exception {
		File dir = ServerHarness.makeWorkDir(false);
		File pf = new File(dir, "tserver.properties");
		p = new Properties();
		p.load(new FileInputStream(pf));
		p.setProperty("system.nographics", "no");
		p.setProperty("application.desktop", desktop);
		p.store(new FileOutputStream(pf), null);
		child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				frmSplashTest.class.getName(), dir.getPath()).start();
		err = new BufferedReader(new InputStreamReader(child.getErrorStream()));
		answers = new OutputStreamWriter(child.getOutputStream());
		String line;
		while ((line = err.readLine()) != null && !line.startsWith("CONSOLE "));
		return line;
	}

	static String say(String command, String reply) throws Exception {
		answers.write(command + "\n");
		answers.flush();
		String line;
		while ((line = err.readLine()) != null && !line.startsWith(reply));
		return line;
	}

	@Test
	public void consoleShowsTheLogAndShutDownAsksFirst() throws Exception {
		assertEquals("CONSOLE true true", startChild("no"));
		assertEquals("STILL RUNNING", say("shutdown No", "STILL RUNNING"));
		assertTrue(child.isAlive());

		Class.forName("org.hsqldb.jdbcDriver");
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:hsql://127.0.0.1:" + p.getProperty("dbEngine.port"), "sa", "")) {
			c.createStatement().execute("INSERT INTO INTERNALNUMBERS (INGENTYPE, INGENNO, INGENNOMAX) VALUES ('ConsoleTest', 1, 1)");
		}
		say("shutdown Yes", "never");
		assertTrue(child.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, child.exitValue());
		// what was written before the shut down is still in the database
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:file:" + p.getProperty("dbEngine.database"), "sa", "")) {
			ResultSet rs = c.createStatement().executeQuery("SELECT INGENNO FROM INTERNALNUMBERS WHERE INGENTYPE='ConsoleTest'");
			assertTrue(rs.next());
			c.createStatement().execute("SHUTDOWN");
		}
	}

	@Test
	public void desktopStartsInTheServerAsFarAsTheLicenceCheck() throws Exception {
		assertEquals("CONSOLE true true", startChild("yes"));
		// the console is put aside, and the desktop's licence check stops the whole program
		assertEquals("DIALOG This version of Templar is unlicensed. Cannot continue CONSOLE STATE " + java.awt.Frame.ICONIFIED, say("dialog OK", "DIALOG "));
		assertTrue(child.waitFor(60, TimeUnit.SECONDS));
		assertEquals(99, child.exitValue());
	}
}
