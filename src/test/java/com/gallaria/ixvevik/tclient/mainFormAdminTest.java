package com.gallaria.ixvevik.tclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallaria.ixvevik.data.beans.Clientsettings;
import com.gallaria.ixvevik.data.homes.ClientsettingsHome;
import com.gallaria.ixvevik.tclient.beans.DBPropertyEditorDlg;
import com.gallaria.ixvevik.tclient.beans.dlgAddServer;
import com.klg.jclass.field.JCSpinField;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;

/**
 * mainForm's settings and administration screens on a logged in form (needs a display: Xvfb):
 * server locations (C16), client preferences (C17) and the administration screens (C18).
 */
public class mainFormAdminTest {

	/** A screen's component that only its own package can name. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object screen, String name) throws Exception {
		Field f = screen.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(screen);
	}

	static void set(Object screen, String name, Object value) throws Exception {
		Object c = field(screen, name);
		loggedInForm.onEdt(() -> {
			if (c instanceof JTextComponent) ((JTextComponent) c).setText((String) value);
			else if (c instanceof JComboBox) ((JComboBox) c).setSelectedIndex((Integer) value);
			else if (c instanceof JCSpinField) ((JCSpinField) c).setValue(value);
			else ((AbstractButton) c).setSelected((Boolean) value);
			return null;
		});
	}

	@Test
	public void serverLocationsAreAddedDeletedAndSaved() throws Exception {
		mainForm f = loggedInForm.start();
		String port = serverMain.getProperty("login.netport");
		client.setProperty("login.broadcast", "no");
		client.setProperty("login.server.1", "127.0.0.1");
		client.setProperty("login.server.port.1", port);
		try {
			mainFormTest.show(f, 196704);
			JTable servers = loggedInForm.find(f.clientSettingsBean1, JTable.class);
			assertEquals("127.0.0.1", servers.getValueAt(0, 1));
			loggedInForm.click(loggedInForm.button(f.clientSettingsBean1, "Add"));
			dlgAddServer add = loggedInForm.dialog(dlgAddServer.class, "Add Server");
			loggedInForm.onEdt(() -> {
				loggedInForm.find(add, JTextField.class).setText("localhost");
				loggedInForm.find(add, JCSpinField.class).setValue(new Integer(9452));
				return null;
			});
			Thread.sleep(400);
			loggedInForm.click(loggedInForm.button(add, "OK"));
			loggedInForm.settle();
			assertEquals(2, servers.getRowCount());
			loggedInForm.click(loggedInForm.button(f.clientSettingsBean1, "Save"));
			assertEquals("Changes saved successfully", loggedInForm.answer());
			Properties saved = mainFormTest.savedClientProperties();
			assertEquals("localhost", saved.getProperty("login.server.2"));
			assertEquals("9452", saved.getProperty("login.server.port.2"));

			// the first goes: the rest are numbered from 1 again
			mainFormTest.pick(servers, 0);
			loggedInForm.click(loggedInForm.button(f.clientSettingsBean1, "Delete"));
			loggedInForm.answer("Yes");
			loggedInForm.click(loggedInForm.button(f.clientSettingsBean1, "Save"));
			loggedInForm.answer();
			saved = mainFormTest.savedClientProperties();
			assertEquals("localhost", saved.getProperty("login.server.1"));
			assertNull(saved.getProperty("login.server.2"));

			// no server left and no broadcast: nothing to find a server with
			mainFormTest.pick(servers, 0);
			loggedInForm.click(loggedInForm.button(f.clientSettingsBean1, "Delete"));
			loggedInForm.answer("Yes");
			loggedInForm.click(loggedInForm.button(f.clientSettingsBean1, "Save"));
			assertTrue(loggedInForm.answer().contains("You must either set"));
		} finally {
			client.setProperty("login.server.1", "127.0.0.1");
			client.setProperty("login.server.port.1", port);
			client.removeProperty("login.server.2");
			client.removeProperty("login.server.port.2");
		}
	}

	@Test
	public void clientPreferencesAreStoredForTheUserAndShownAgain() throws Exception {
		mainForm f = loggedInForm.start();
		mainFormTest.show(f, 262145);
		Object prefs = f.clientPrefsBean1;
		assertEquals(client.getServerName(), ((JTextField) field(prefs, "txtHostName")).getText());
		set(prefs, "cboEncryption", 7);      // Triple DES, lookup id 8
		set(prefs, "cboSignature", 4);       // RSA-SHA1 (S/MIME), lookup id 3
		set(prefs, "txtMimeSize", "1024");
		set(prefs, "chkReceipt", true);
		loggedInForm.click(loggedInForm.button(f.clientPrefsBean1, "Save"));
		assertEquals("Settings Saved Successfully", loggedInForm.answer());
		Clientsettings saved = (Clientsettings) new ClientsettingsHome().findByPrimaryKey(client.currentUser());
		assertEquals(8, saved.getCsRecEncryption().intValue());
		assertEquals(3, saved.getCsRecExpDigSig().intValue());
		assertEquals(1024, saved.getCsSendMimeSize().intValue());
		assertEquals(1, saved.getCsRecSendReceipt().intValue());

		mainFormTest.show(f, 196688);
		mainFormTest.show(f, 262145);
		assertEquals("Triple DES", ((JComboBox) field(prefs, "cboEncryption")).getSelectedItem());
		assertEquals("RSA-SHA1 (S/MIME)", ((JComboBox) field(prefs, "cboSignature")).getSelectedItem());
		assertEquals("1024", ((JTextField) field(prefs, "txtMimeSize")).getText());
	}

	@Test
	public void serverPropertiesAreTestedSavedAndLoadedBack() throws Exception {
		mainForm f = loggedInForm.start();
		Properties before = (Properties) serverMain.getProps().clone();
		try {
			mainFormTest.show(f, 262146);
			Object prefs = f.serverPrefsBean1;
			loggedInForm.click(loggedInForm.button(f.serverPrefsBean1, "Test Connection"));
			assertEquals("Connection to the database succeeded!", loggedInForm.answer());
			set(prefs, "txtOperatorEmail", "operator@localhost");
			set(prefs, "chkAuditFTPClientSend", true);
			set(prefs, "chkAuditFTPClientPull", false);
			loggedInForm.click(loggedInForm.button(f.serverPrefsBean1, "Save"));
			assertEquals("Server Properties Successfully Updated", loggedInForm.answer());
			assertEquals("operator@localhost", serverMain.getProperty("operator.email"));
			assertEquals("yes", serverMain.getProperty("logs.audit.ftpclientoutdiagnostics"));
			assertEquals("no", serverMain.getProperty("logs.audit.ftpclientindiagnostics"));

			mainFormTest.show(f, 196688);
			mainFormTest.show(f, 262146);
			assertEquals("operator@localhost", ((JTextField) field(prefs, "txtOperatorEmail")).getText());
			assertTrue(((AbstractButton) field(prefs, "chkAuditFTPClientSend")).isSelected());
			assertFalse(((AbstractButton) field(prefs, "chkAuditFTPClientPull")).isSelected());
		} finally {
			serverMain.getProps().clear();
			serverMain.getProps().putAll(before);
		}
	}

	@Test
	public void serverPropertiesAreNotSavedWhenTheDatabaseCannotBeReached() throws Exception {
		mainForm f = loggedInForm.start();
		Properties before = (Properties) serverMain.getProps().clone();
		try {
			mainFormTest.show(f, 262146);
			set(f.serverPrefsBean1, "txtOperatorEmail", "nobody@localhost");
			set(f.serverPrefsBean1, "txtInternalParam2", new Integer(ServerHarness.freePort()));
			loggedInForm.click(loggedInForm.button(f.serverPrefsBean1, "Save"));
			assertTrue(loggedInForm.answer().contains("The server settings cannot be saved"));
			assertEquals(before, serverMain.getProps());
		} finally {
			serverMain.getProps().clear();
			serverMain.getProps().putAll(before);
		}
	}

	@Test
	public void databasePropertiesEditorSavesANewVersion() throws Exception {
		mainForm f = loggedInForm.start();
		mainFormTest.show(f, 262146);
		JComboBox version = field(f.serverPrefsBean1, "cboDBPropFileVersion");
		int versions = version.getItemCount();
		loggedInForm.click(loggedInForm.button(f.serverPrefsBean1, "Edit / Copy"));
		DBPropertyEditorDlg editor = loggedInForm.dialog(DBPropertyEditorDlg.class, "DB Property Editor - File: standard");
		JComboBox table = field(editor, "cboBaseKeys");
		JComboBox key = field(editor, "cboKeys");
		String edited = table.getSelectedItem() + "." + key.getSelectedItem();
		loggedInForm.onEdt(() -> { ((JTextComponent) field(editor, "txtDBPropertyValue")).setText("clienta edited value"); return null; });
		loggedInForm.click(loggedInForm.button(editor, "Save Copy"));
		String newVersion = editor.getTitle().replaceAll(".* v\\. (\\d+) .*", "$1");
		assertTrue(loggedInForm.answer("Yes").contains("saved successfully"));
		loggedInForm.settle();
		File copy = new File(new File(ServerHarness.dir, "dbprops"), "standard." + newVersion);
		try {
			Properties written = new Properties();
			try (java.io.InputStream in = new java.io.FileInputStream(copy)) {
				written.load(in);
			}
			assertEquals("clienta edited value", written.getProperty(edited));
			assertEquals(versions + 1, version.getItemCount());
			assertEquals(newVersion, version.getSelectedItem());
		} finally {
			Files.deleteIfExists(copy.toPath());
		}
	}
}
