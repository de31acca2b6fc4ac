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

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;
import ixvevik.server.services.ixvevikService;

/**
 * mainForm's views and tools on a logged in form (needs a display: Xvfb): audit log (C12), service
 * monitor (C13), permissions (C15), system log files (C18), table tools (C19), themes (C3) and window
 * geometry (C4).
 */
public class mainFormTest {

	/** Shows the view of the tree node with the tag, as a click on it does. */
	static void show(mainForm f, int tag) throws Exception {
		loggedInForm.onEdt(() -> {
			f.navigationTree.clearSelection();
			f.selectNode(tag);
			return null;
		});
	}

	static int rowWith(JTable t, int col, Object value) {
		for (int r = 0; r != t.getRowCount(); r++)
			if (value.equals(t.getValueAt(r, col))) return r;
		return -1;
	}

	static void pick(mainForm f, int row) throws Exception {
		loggedInForm.onEdt(() -> { f.Results.setRowSelectionInterval(row, row); return null; });
	}

	/** Opens the Actions menu (which sets up its items for the view) and picks the item. */
	static void action(mainForm f, javax.swing.JMenuItem item) throws Exception {
		loggedInForm.onEdt(() -> { f.btnActions.doClick(); f.ActionsMenu.setVisible(false); return null; });
		loggedInForm.click(item);
	}

	static boolean shows(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof JTextComponent && ((JTextComponent) k).getText().contains(text)) return true;
			if (k instanceof JLabel && String.valueOf(((JLabel) k).getText()).contains(text)) return true;
			if (k instanceof Container && shows((Container) k, text)) return true;
		}
		return false;
	}

	static Properties savedClientProperties() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(new File(System.getProperty("user.dir"), "tclient.properties"))) {
			p.load(in);
		}
		return p;
	}

	@Test
	public void auditLogListsShowsDetailsAndDeletes() throws Exception {
		mainForm f = loggedInForm.start();
		String text = "audit view test " + System.nanoTime();
		client.logClientError("mainFormTest", "Audit view test", text);
		show(f, 196626);
		assertEquals("Error", f.Results.getValueAt(0, 3));
		assertEquals("Audit view test", f.Results.getValueAt(0, 4));
		int rows = f.Results.getRowCount();
		pick(f, 0);
		action(f, f.mnuiProperties);
		dlgAuditlogDetails details = loggedInForm.dialog(dlgAuditlogDetails.class, "Audit log details");
		assertTrue(shows(details, text));
		loggedInForm.click(loggedInForm.button(details, "Close"));
		loggedInForm.settle();
		assertFalse(details.isShowing());

		action(f, f.mnuiDelete);
		assertTrue(loggedInForm.answer("Yes").contains("delete this item"));
		loggedInForm.settle();
		assertEquals(rows - 1, f.Results.getRowCount());
		assertNull(dlgLoginTest.audited(new AuditlogHome().findError(), text));
	}

	@Test
	public void serviceMonitorShowsRunningAndPausedServices() throws Exception {
		mainForm f = loggedInForm.start();
		ixvevikService heartbeat = ServerHarness.service("ixvevik.server.services.standard.heartbeatService");
		heartbeat.pauseService();
		try {
			show(f, 196640);
			assertEquals(serverMain.theServer.getServiceDetails().size(), f.Results.getRowCount());
			assertEquals("Paused", f.Results.getValueAt(rowWith(f.Results, 1, heartbeat.getServiceName()), 2));
			assertEquals("Running", f.Results.getValueAt(rowWith(f.Results, 1, ServerHarness.service(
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
		assertEquals("Full Access", f.Results.getValueAt(rowWith(f.Results, 1, "Certificate management"), 2));
		assertEquals("9 Items", f.lblItemCount.getText());
	}

	@Test
	public void systemLogFilesListViewAndDelete() throws Exception {
		mainForm f = loggedInForm.start();
		String dir = serverMain.getProperty("logs.directory", "");
		File log = new File(dir.equals("") ? new File(ServerHarness.dir, "logs").getPath() : dir, "clienta-view.log");
		Files.write(log.toPath(), "first line of the viewed log\n".getBytes());
		show(f, 262149);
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
		loggedInForm.onEdt(() -> { f.Results.clearSelection(); f.txtFind.setText(loggedInForm.USER); return null; });
		loggedInForm.click(f.btnFind);
		loggedInForm.settle();
		assertEquals(loggedInForm.USER, f.Results.getValueAt(f.Results.getSelectedRow(), 1));
		loggedInForm.click(f.btnFind);
		assertEquals("Unable to find a match", loggedInForm.answer());

		new com.gallaria.ixvevik.data.homes.UserdetailsHome().create("clientarefresh" + users, "Refresh", "refresh test", "");
		loggedInForm.click(f.btnRefresh);
		loggedInForm.settle();
		assertEquals(users + 1, f.Results.getRowCount());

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
			loggedInForm.onEdt(() -> { f.mnuiPlatinum.doClick(); return null; });
			assertEquals("com.incors.plaf.kunststoff.KunststoffLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
			assertTrue(f.btnRefresh.getUI().getClass().getName().startsWith("com.incors.plaf.kunststoff"));
			assertEquals("Platinum", savedClientProperties().getProperty("settings.theme"));
			loggedInForm.onEdt(() -> { f.mnuTheme_menuSelected(null); return null; });
			assertTrue(f.mnuiPlatinum.getState());
			assertFalse(f.mnuiMetal.getState());
		} finally {
			loggedInForm.onEdt(() -> { f.mnuiMetal.doClick(); return null; });
		}
		assertEquals("javax.swing.plaf.metal.MetalLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
		assertEquals("javax.swing.plaf.metal.MetalButtonUI", f.btnRefresh.getUI().getClass().getName());
	}

	@Test
	public void windowGeometryIsRestoredAndSaved() throws Exception {
		loggedInForm.start();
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
			loggedInForm.onEdt(() -> { f.setSize(640, 480); return null; });
			loggedInForm.settle();
			Properties saved = savedClientProperties();
			assertEquals("640", saved.getProperty("window.width"));
			assertEquals("480", saved.getProperty("window.height"));
			assertEquals("yes", saved.getProperty("options.sizetofit"));
		} finally {
			loggedInForm.onEdt(() -> { f.dispose(); return null; });
			for (String k : new String[] {"window.width", "window.height", "window.left", "window.top", "options.sizetofit"})
				client.removeProperty(k);
		}
	}
}
