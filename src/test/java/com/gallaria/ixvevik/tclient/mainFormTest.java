/*
 * Drives a logged-in mainForm against the harness server and checks table contents, saved
 * tclient.properties and the server's audit log. The helpers select tree nodes by tag, pick rows,
 * open the Actions menu and answer dialogs through loggedInForm, doing all Swing work on the event
 * thread. Tests that depend on the working folder, or that end the program, run a Child client in
 * a separate JVM and read back its exit code and output. Child logs in as a dedicated exit user,
 * which child() creates on first use with all nine authority codes at level 15.
 */
package com.gallaria.ixvevik.tclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallaria.ixvevik.data.homes.AuditlogHome;
import com.gallaria.ixvevik.tclient.beans.dlgShowMessage;
import com.gallaria.ixvevik.tclient.models.auditLogModel;
import com.gallaria.ixvevik.tclient.models.logFilesModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;
import ixvevik.server.services.ixvevikService;

import com.gallaria.ixvevik.data.homes.UserauthorityHome;
import com.gallaria.ixvevik.data.homes.UserdetailsHome;
import com.gallaria.ixvevik.tclient.support.controlMessage;

/**
 * mainForm on a logged in form (needs a display: Xvfb): log out, exit and inactivity log out (C2),
 * themes (C3), window geometry (C4), help and about (C5), audit log (C12), service monitor (C13),
 * permissions (C15), system log files (C18) and table tools (C19).
 */
public class mainFormTest {
	/**
	 * Used as both login name and password of the Child's user; the exit test looks for this name
	 * in the log out audit entry.
	 */
	static final String EXIT_USER = "clientaexit";

	/** Shows the view of the tree node with the tag, as a click on it does. */
	static void show(mainForm f, int tag) throws Exception {
		loggedInForm.onEdt(() -> {
			f.navigationTree.clearSelection();
			f.selectNode(tag);
			return null;
		});
	}

	/** The table models fill their row caches as they are read: only the event thread reads them. */
	static Object cell(JTable t, int row, int col) throws Exception {
		return loggedInForm.onEdt(() -> t.getValueAt(row, col));
	}

	static int rowWith(JTable t, int col, Object value) throws Exception {
		return loggedInForm.onEdt(() -> {
			// Scans rows in view order and returns the first whose column equals the value, or -1
			// when none does; a null value throws, since equals is called on it.
			for (int r = 0; r != t.getRowCount(); r++)
				if (value.equals(t.getValueAt(r, col))) return r;
			return -1;
		});
	}

	static void pick(mainForm f, int row) throws Exception {
		pick(f.Results, row);
	}

	static void pick(JTable t, int row) throws Exception {
		loggedInForm.onEdt(() -> { t.setRowSelectionInterval(row, row); return null; });
		Thread.sleep(300); // screens enable their buttons on a 250 ms timer
	}

	/** Opens the Actions menu (which sets up its items for the view) and picks the item. */
	static void action(mainForm f, javax.swing.JMenuItem item) throws Exception {
		// The popup the button opens is hidden again at once, so only the item's own click
		// follows.
		loggedInForm.onEdt(() -> { f.btnActions.doClick(); f.ActionsMenu.setVisible(false); return null; });
		loggedInForm.click(item);
	}

	static boolean shows(Container c, String text) {
		// Searches the component tree depth first for a substring in any text component or label;
		// String.valueOf turns a label's null text into "null" instead of throwing.
		for (Component k : c.getComponents()) {
			if (k instanceof JTextComponent && ((JTextComponent) k).getText().contains(text)) return true;
			if (k instanceof JLabel && String.valueOf(((JLabel) k).getText()).contains(text)) return true;
			if (k instanceof Container && shows((Container) k, text)) return true;
		}
		return false;
	}

	static Properties savedClientProperties() throws Exception {
		Properties p = new Properties();
		// Reads the settings file from the JVM's working directory; a missing file throws.
		try (FileInputStream in = new FileInputStream(new File(System.getProperty("user.dir"), "tclient.properties"))) {
			p.load(in);
		}
		return p;
	}

	@Test
	public void auditLogListsShowsDetailsAndDeletes() throws Exception {
		mainForm f = loggedInForm.start();
		// System.nanoTime makes the detail text unique, so it picks out this run's entry both in
		// the details dialog and in the audit lookup after the delete.
		String text = "audit view test " + System.nanoTime();
		client.logClientError("mainFormTest", "Audit view test", text);
		show(f, 196626);
		// The entry just logged is expected in row 0, with Error in column 3 and the summary
		// passed to logClientError in column 4.
		assertEquals("Error", cell(f.Results, 0, 3));
		assertEquals("Audit view test", cell(f.Results, 0, 4));
		int rows = f.Results.getRowCount();
		pick(f, 0);
		action(f, f.mnuiProperties);
		dlgAuditlogDetails details = loggedInForm.dialog(dlgAuditlogDetails.class, "Audit log details");
		assertTrue(shows(details, text));
		loggedInForm.click(loggedInForm.button(details, "Close"));
		loggedInForm.settle();
		assertFalse(details.isShowing());

		action(f, f.mnuiDelete);
		// The confirmation's message must mention deleting the item as Yes is chosen, and the view
		// must then hold one row fewer.
		assertTrue(loggedInForm.answer("Yes").contains("delete this item"));
		loggedInForm.settle();
		assertEquals(rows - 1, f.Results.getRowCount());
		// Once deleted, no error entry carrying this run's text may remain in the audit log.
		assertNull(dlgLoginTest.audited(new AuditlogHome().findError(), text));
	}

	@Test
	public void serviceMonitorShowsRunningAndPausedServices() throws Exception {
		mainForm f = loggedInForm.start();
		ixvevikService heartbeat = ServerHarness.service("ixvevik.server.services.standard.heartbeatService");
		// Paused before the view is opened so its row reads Paused; finally restarts it, so later
		// tests find it running even if an assertion fails.
		heartbeat.pauseService();
		try {
			show(f, 196640);
			// One row per service the server reports, looked up by service name in column 1 with
			// its state in column 2.
			assertEquals(serverMain.theServer.getServiceDetails().size(), f.Results.getRowCount());
			assertEquals("Paused", cell(f.Results, rowWith(f.Results, 1, heartbeat.getServiceName()), 2));
			assertEquals("Running", cell(f.Results, rowWith(f.Results, 1, ServerHarness.service(
				"ixvevik.server.services.standard.controlService").getServiceName()), 2));
			assertFalse(f.btnActions.isVisible());
		} finally {
			heartbeat.startService();
		}
	}

	@Test
	public void permissionsViewListsTheUsersRights() throws Exception {
		mainForm f = loggedInForm.start();
		show(f, 196688);
		assertEquals(9, f.Results.getRowCount());
		assertEquals("Full Access", cell(f.Results, rowWith(f.Results, 1, "Certificate management"), 2));
		assertEquals("9 Items", f.lblItemCount.getText());
	}

	@Test
	public void systemLogFilesListViewAndDelete() throws Exception {
		mainForm f = loggedInForm.start();
		String dir = serverMain.getProperty("logs.directory", "");
		// The log goes to logs.directory when that is set, otherwise to logs under the harness
		// folder; the view lists it by absolute path in column 1.
		File log = new File(dir.equals("") ? new File(ServerHarness.dir, "logs").getPath() : dir, "clienta-view.log");
		Files.write(log.toPath(), "first line of the viewed log\n".getBytes());
		show(f, 262149);
		// The table's model is the TableSorter wrapper, and the log file model sits beneath it.
		assertTrue(((com.gallaria.ixvevik.tclient.models.TableSorter) f.Results.getModel()).getModel() instanceof logFilesModel);
		int row = rowWith(f.Results, 1, log.getAbsolutePath());
		pick(f, row);
		action(f, f.mnuiProperties);
		dlgShowMessage viewer = loggedInForm.dialog(dlgShowMessage.class, "Log File Viewer");
		assertTrue(shows(viewer, "first line of the viewed log"));
		loggedInForm.onEdt(() -> { viewer.dispose(); return null; });

		pick(f, row);
		action(f, f.mnuiDelete);
		loggedInForm.answer("Yes");
		loggedInForm.settle();
		assertFalse(log.exists());
		assertEquals(-1, rowWith(f.Results, 1, log.getAbsolutePath()));
	}

	@Test
	public void findRefreshAndActionsWorkOnTheSortedList() throws Exception {
		mainForm f = loggedInForm.start();
		show(f, 262148);
		int users = f.Results.getRowCount();
		// descending by user id, then find the harness user from the top
		mainFormSorterTest.clickHeader(f, 1, InputEvent.SHIFT_MASK);
		// With no row selected, Find starts from the top of the descending list and must select
		// the harness user; a second click, searching on from that row, must report no match.
		loggedInForm.onEdt(() -> { f.Results.clearSelection(); f.txtFind.setText(loggedInForm.USER); return null; });
		loggedInForm.click(f.btnFind);
		loggedInForm.settle();
		assertEquals(loggedInForm.USER, cell(f.Results, f.Results.getSelectedRow(), 1));
		loggedInForm.click(f.btnFind);
		assertEquals("Unable to find a match", loggedInForm.answer());

		// Folding the current user count into the id gives a rerun, which sees one more user, a
		// different id; Refresh must then show exactly one more row.
		new com.gallaria.ixvevik.data.homes.UserdetailsHome().create("clientarefresh" + users, "Refresh", "refresh test", "");
		loggedInForm.click(f.btnRefresh);
		loggedInForm.settle();
		assertEquals(users + 1, f.Results.getRowCount());

		// Called directly with a null event to rebuild the Edit menu, whose Actions submenu must
		// be enabled and start with the single New item for this view.
		loggedInForm.onEdt(() -> { f.mnuEdit_menuSelected(null); return null; });
		assertTrue(f.mnuEditActions.isEnabled());
		assertEquals(f.mnuiSingleNew, f.mnuEditActions.getPopupMenu().getComponent(0));
		loggedInForm.click(f.btnActions);
		loggedInForm.settle();
		assertTrue(f.ActionsMenu.isVisible());
		loggedInForm.onEdt(() -> { f.ActionsMenu.setVisible(false); return null; });
	}

	@Test
	public void themeMenuSwitchesTheLookAndFeelAndSavesIt() throws Exception {
		mainForm f = loggedInForm.start();
		try {
			// doClick runs the item's handler on the event thread, which must switch the look and
			// feel, restyle the form's buttons and write settings.theme.
			loggedInForm.onEdt(() -> { f.mnuiPlatinum.doClick(); return null; });
			assertEquals("com.incors.plaf.kunststoff.KunststoffLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
			assertTrue(f.btnRefresh.getUI().getClass().getName().startsWith("com.incors.plaf.kunststoff"));
			assertEquals("Platinum", savedClientProperties().getProperty("settings.theme"));
			// Rebuilding the Theme menu must tick Platinum, the saved theme, and untick Metal.
			loggedInForm.onEdt(() -> { f.mnuTheme_menuSelected(null); return null; });
			assertTrue(f.mnuiPlatinum.getState());
			assertFalse(f.mnuiMetal.getState());
		} finally {
			// Metal is restored in finally, so later tests run under Metal even if an assertion
			// above failed.
			loggedInForm.onEdt(() -> { f.mnuiMetal.doClick(); return null; });
		}
		assertEquals("javax.swing.plaf.metal.MetalLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
		assertEquals("javax.swing.plaf.metal.MetalButtonUI", f.btnRefresh.getUI().getClass().getName());
	}

	/** The skinlf items load their theme packs from the working folder, so they run in a child JVM beside copies of client/*.zip. */
	@Test
	public void skinThemeItemsLoadTheirThemePacks() throws Exception {
		loggedInForm.start();
		// A fresh temp folder holding only the five theme packs copied from client becomes the
		// child's working directory.
		File dir = Files.createTempDirectory("clienta").toFile();
		for (String name : new String[] {"Clean", "Modern", "MacOS", "Experience", "Water"})
			Files.copy(new File("client", name + ".zip").toPath(), new File(dir, name + ".zip").toPath());
		String out = child(dir, "themes");
		// The output starts with the exit code, which is 0 only when the child reached
		// System.exit(0) after printing all five items.
		assertTrue(out, out.startsWith("0\n"));
		for (String name : new String[] {"Clean", "Modern", "MacOS", "Experience", "Water"})
			assertTrue(out, out.contains(name + " com.l2fprod.gui.plaf.skin.SkinLookAndFeel com.l2fprod.gui.plaf.skin.SkinButtonUI"));
	}

	@Test
	public void windowGeometryIsRestoredAndSaved() throws Exception {
		loggedInForm.start();
		loggedInForm.settle();   // the shared form's own resize and move events save its geometry first
		// A new form's Initialize reads these values, so it must open at 700 by 500 at (20, 30),
		// with size to fit shown as the selected toggle and AUTO_RESIZE_ALL_COLUMNS.
		client.setProperty("window.width", "700");
		client.setProperty("window.height", "500");
		client.setProperty("window.left", "20");
		client.setProperty("window.top", "30");
		client.setProperty("options.sizetofit", "yes");
		mainForm f = loggedInForm.onEdt(() -> {
			mainForm m = new mainForm();
			m.Initialize();
			m.setVisible(true);
			return m;
		});
		try {
			assertEquals(new Dimension(700, 500), f.getSize());
			assertEquals(new java.awt.Point(20, 30), f.getLocation());
			assertTrue(f.btnSizeToFit.isSelected());
			assertEquals(JTable.AUTO_RESIZE_ALL_COLUMNS, f.Results.getAutoResizeMode());
			// The resize must be written back to the properties file; settle lets the resize
			// events run before the file is read.
			loggedInForm.onEdt(() -> { f.setSize(640, 480); return null; });
			loggedInForm.settle();
			Properties saved = savedClientProperties();
			assertEquals("640", saved.getProperty("window.width"));
			assertEquals("480", saved.getProperty("window.height"));
			assertEquals("yes", saved.getProperty("options.sizetofit"));
			// a moved window opens where it was left on the next start
			loggedInForm.onEdt(() -> { f.setLocation(60, 70); return null; });
			loggedInForm.settle();
			// The second form is only initialized, not shown, and must still take the saved
			// location (60, 70).
			mainForm again = loggedInForm.onEdt(() -> { mainForm m = new mainForm(); m.Initialize(); return m; });
			assertEquals(new java.awt.Point(60, 70), again.getLocation());
			loggedInForm.onEdt(() -> { again.dispose(); return null; });
		} finally {
			loggedInForm.onEdt(() -> { f.dispose(); return null; });
			// Removing the five keys leaves later forms without this test's geometry.
			for (String k : new String[] {"window.width", "window.height", "window.left", "window.top", "options.sizetofit"})
				client.removeProperty(k);
		}
	}

	/** Answers the login dialog that log out brings up, as the harness user. */
	static void logInAgain() throws Exception {
		dlgLogin dlg = loggedInForm.dialog(dlgLogin.class, "T5 Login");
		loggedInForm.onEdt(() -> { dlg.txtUser.setText(loggedInForm.USER); dlg.txtPassword.setText(loggedInForm.USER); return null; });
		loggedInForm.click(dlg.btnOK);
		// Polls every 100 ms for up to 30 seconds until the login dialog closes; if it stays open,
		// no failure is raised here.
		for (long until = System.currentTimeMillis() + 30000; dlg.isShowing() && System.currentTimeMillis() < until; ) Thread.sleep(100);
		loggedInForm.settle();
	}

	static mainForm newForm() throws Exception {
		// Broadcast discovery is off and the first login server points at the harness's login port
		// on the loopback address, so the login after log out reaches this server.
		client.setProperty("login.broadcast", "no");
		client.setProperty("login.server.1", "127.0.0.1");
		client.setProperty("login.server.port.1", serverMain.getProperty("login.netport"));
		return loggedInForm.onEdt(() -> {
			mainForm m = new mainForm();
			m.Initialize();
			m.setVisible(true);
			return m;
		});
	}

	@Test
	public void logOutAuditsAndLogsBackInThroughDiscovery() throws Exception {
		loggedInForm.start();
		mainForm f = newForm();
		try {
			loggedInForm.click(f.mnuiLogOut);
			logInAgain();
			assertNotNull(dlgLoginTest.audited(new AuditlogHome().findSuccessful(), "User " + loggedInForm.USER + " successfully logged out."));
			assertEquals(loggedInForm.USER, f.lblUserName.getText());
			assertEquals(serverMain.getProperty("login.netport"), f.lblPortNum.getText());
			// The logged-in tree must again have four top-level nodes.
			assertEquals(4, f.navigationTree.getModel().getChildCount(f.navigationTree.getModel().getRoot()));
		} finally {
			loggedInForm.onEdt(() -> { f.dispose(); return null; });
		}
	}

	@Test
	public void inactivityTimerLogsTheUserOut() throws Exception {
		mainForm shared = loggedInForm.start();
		mainForm f = newForm();
		// client keeps the form it acts on in the private static frmMain; reflection points it at
		// the new form, and finally puts the shared form back.
		java.lang.reflect.Field frm = client.class.getDeclaredField("frmMain");
		frm.setAccessible(true);
		frm.set(null, f);
		try {
			// With LUM at 30, setupTimeOut must leave the activity timer running with a delay of
			// 30 * 60 * 1000 = 1800000 ms.
			client.setProperty("LUO", "15");
			client.setProperty("LUM", "30");
			loggedInForm.onEdt(() -> { client.setupTimeOut(); return null; });
			assertTrue(f.timerActivity.isRunning());
			assertEquals(30 * 60 * 1000, f.timerActivity.getDelay());
			// the half hour passes
			loggedInForm.later(() -> f.timerActivity.getActionListeners()[0].actionPerformed(null));
			assertTrue(loggedInForm.answer().contains("has been logged out due a period of inactivity"));
			logInAgain();
			// the harness user has no automatic log out
			assertFalse(f.timerActivity.isRunning());
			// After logging back in as the harness user, both the activity timer and the static
			// timeout flag must be off.
			assertFalse(mainForm.timeout);
		} finally {
			frm.set(null, shared);
			loggedInForm.onEdt(() -> { f.dispose(); return null; });
		}
	}

	/** Runs Child in its own JVM in the folder and gives back its exit code and output. */
	static String child(File dir, String action) throws Exception {
		// Created only when no user with this name exists, with the digest of its own name as
		// password and each of the nine authority codes at 15; later calls reuse it.
		if (!new UserdetailsHome().findUsersStartingWith(EXIT_USER).iterator().hasNext()) {
			com.gallaria.ixvevik.data.beans.Userdetails ud = new UserdetailsHome().create(EXIT_USER, "Exit", "tests", client.digestPass(EXIT_USER.toCharArray()));
			for (String t : new String[] {"ADM", "DBA", "USR", "AUD", "TPP", "TPA", "KEY", "TRK", "SIM"})
				new UserauthorityHome().create(t, new Integer(15), ud);
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The child runs the same java binary and class path with the server's control port and
		// the action as arguments, in the given folder, with stderr merged into stdout.
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), Child.class.getName(),
			serverMain.getProperty("control.netport"), action).directory(dir).redirectErrorStream(true).start();
		// Output is read until the stream closes, before waitFor, so the child never stalls on a
		// full pipe; if it is still alive after 60 seconds, the assertion fails and shows its
		// output.
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(out, p.waitFor(60, TimeUnit.SECONDS));
		// The result is the exit code, a newline and all printed output, so a clean exit begins
		// with 0 and a newline.
		return p.exitValue() + "\n" + out;
	}

	@Test
	public void closingTheWindowLogsOutAndExits() throws Exception {
		loggedInForm.start();
		// An empty temp folder is enough here: the window close must log the exit user out, and
		// the child must end with code 0.
		String out = child(Files.createTempDirectory("clienta").toFile(), "exit");
		assertTrue(out, out.startsWith("0\n"));
		assertNotNull(dlgLoginTest.audited(new AuditlogHome().findSuccessful(), "User " + EXIT_USER + " successfully logged out."));
	}

	@Test
	public void helpOpensTheContentsAndAboutKeepsTheLicenceCheck() throws Exception {
		loggedInForm.start();
		File dir = Files.createTempDirectory("clienta").toFile();
		Files.copy(new File("client", "help.jar").toPath(), new File(dir, "help.jar").toPath());
		String out = child(dir, "help");
		assertTrue(out, out.contains("help shown: intro"));
		// no license.dat here: the about box (the licence splash) refuses and ends the program
		assertTrue(out, out.contains("This version of Templar is unlicensed"));
		// The refusal must end the child with exit code 99.
		assertTrue(out, out.startsWith("99\n"));
	}

	/** A client in its own JVM, logged in to the harness server whose control port is args[0]. */
	public static class Child {
		public static void main(String[] args) throws Exception {
			Vector servers = new Vector();
			// One server entry, with fields separated by pipes: a name, the loopback address, the
			// control port and the client's version serial.
			servers.add("harness|127.0.0.1|" + args[0] + "|" + controlMessage.getVerSerial());
			mainForm f = loggedInForm.onEdt(() -> {
				dlgLogin dlg = new dlgLogin(null, "T5 Login", true);
				dlg.initialize(servers);
				dlg.txtUser.setText(EXIT_USER);
				dlg.txtPassword.setText(EXIT_USER);
				dlg.btnOK.doClick();
				mainForm m = new mainForm();
				m.Initialize();
				m.setVisible(true);
				return m;
			});
			if (args[1].equals("exit")) {
				// The close event is queued with later so main goes on to its 30 second wait; only
				// the window's own close handling can then end the program with 0.
				loggedInForm.later(() -> f.dispatchEvent(new java.awt.event.WindowEvent(f, java.awt.event.WindowEvent.WINDOW_CLOSING)));
			} else if (args[1].equals("themes")) {
				// each skin item after Metal: the look and feel, and the UI a button of the form now has
				for (javax.swing.JMenuItem item : new javax.swing.JMenuItem[] {f.mnuiClean, f.mnuiModern, f.mnuiMacOS, f.mnuiExperience, f.mnuiWater})
					System.out.println(loggedInForm.onEdt(() -> { f.mnuiMetal.doClick(); item.doClick();
						return item.getText() + " " + UIManager.getLookAndFeel().getClass().getName() + " " + f.btnRefresh.getUI().getClass().getName(); }));
				System.exit(0);
			} else {
				loggedInForm.onEdt(() -> { f.btnHelpContents.doClick(); return null; });
				loggedInForm.settle();
				// Prints the current help ID, or nothing after the colon when the help window
				// isn't displayed.
				System.out.println("help shown: " + (client.getHelpBroker().isDisplayed() ? client.getHelpBroker().getCurrentID().id : ""));
				loggedInForm.click(f.mnuiHelpAbout);
				// the refusal ends the program as soon as it is answered, so it is printed first
				javax.swing.JOptionPane refusal = null;
				// Polls every 100 ms for any showing dialog that holds a JOptionPane and has no
				// limit of its own; the parent's 60 second wait bounds it.
				while (refusal == null) {
					Thread.sleep(100);
					for (java.awt.Window w : java.awt.Window.getWindows())
						if (refusal == null && w instanceof javax.swing.JDialog && w.isShowing()) refusal = loggedInForm.find((javax.swing.JDialog) w, javax.swing.JOptionPane.class);
				}
				System.out.println(refusal.getMessage());
				System.out.flush();
				loggedInForm.click(loggedInForm.button(refusal, "OK"));
			}
			// A child whose action did not end the program waits 30 seconds and then exits with 1,
			// which the parent's exit code checks catch.
			Thread.sleep(30000);
			System.exit(1);
		}
	}
}
