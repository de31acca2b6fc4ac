/*
 * Tests the administration and settings screens of the shared logged-in mainForm, each test
 * starting from loggedInForm.start() and showing a view by its tree tag. Buttons are pressed
 * through loggedInForm.click, which only queues the click on the event thread, so each step is
 * followed by settle(), dialog() or answer(), which wait for the result. The outcome is checked in
 * stored records, in client or server properties, or in written files. Tests that change state
 * read by other tests restore it in a finally block: server locations, client settings, server
 * properties, the saved property file and the security scheme.
 */
package com.gallaria.ixvevik.tclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallaria.ixvevik.data.beans.Clientsettings;
import com.gallaria.ixvevik.data.beans.FTPOrchDetails;
import com.gallaria.ixvevik.data.beans.FTPUser;
import com.gallaria.ixvevik.data.beans.Securityscheme;
import com.gallaria.ixvevik.data.beans.Userauthority;
import com.gallaria.ixvevik.data.beans.Userdetails;
import com.gallaria.ixvevik.data.beans.XMLInfo;
import com.gallaria.ixvevik.data.homes.ClientsettingsHome;
import com.gallaria.ixvevik.data.homes.FTPOrchDetailsHome;
import com.gallaria.ixvevik.data.homes.FTPStepHome;
import com.gallaria.ixvevik.data.homes.FTPUserHome;
import com.gallaria.ixvevik.data.homes.UserauthorityHome;
import com.gallaria.ixvevik.data.homes.UserdetailsHome;
import com.gallaria.ixvevik.data.homes.XMLInfoHome;
import com.gallaria.ixvevik.data.primaryKeys.UserauthorityPK;
import com.gallaria.ixvevik.tclient.beans.dlgSecEnvDefs;
import com.gallaria.ixvevik.tclient.models.TableSorter;
import com.gallaria.ixvevik.tclient.models.securitySchemeModel;
import com.gallaria.ixvevik.tclient.support.EJBControl;
import com.gallaria.ixvevik.tclient.support.dlgSetPassword;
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
		// Looks only at fields declared on the screen's own class. Unlike loggedInForm.get, it
		// does not walk superclasses, so a field declared higher up throws NoSuchFieldException.
		Field f = screen.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(screen);
	}

	/**
	 * Chooses how to apply the value by the component's type: text components take a String, combo
	 * boxes an Integer index, spin fields any value, and anything else is cast to AbstractButton
	 * and given a Boolean selected state. A value of the wrong type fails with ClassCastException
	 * on the event thread, and onEdt throws it again on the test thread.
	 */
	static void set(Object screen, String name, Object value) throws Exception {
		// The field is read on the test thread; only the change is made on the event thread.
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
			// find returns the first JTable met in a depth-first walk of the bean's components.
			JTable servers = loggedInForm.find(f.clientSettingsBean1, JTable.class);
			// Column 1 of the server table holds the host name.
			assertEquals("127.0.0.1", mainFormTest.cell(servers, 0, 1));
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
			// The added server is appended to the single starting row, giving 2 rows.
			assertEquals(2, servers.getRowCount());
			loggedInForm.click(loggedInForm.button(f.clientSettingsBean1, "Save"));
			// answer() with no argument presses OK and returns the message text, here the save
			// confirmation.
			assertEquals("Changes saved successfully", loggedInForm.answer());
			// The server added second is written under index 2, with its port under the matching
			// port key.
			Properties saved = mainFormTest.savedClientProperties();
			assertEquals("localhost", saved.getProperty("login.server.2"));
			assertEquals("9452", saved.getProperty("login.server.port.2"));

			// the first goes: the rest are numbered from 1 again
			mainFormTest.pick(servers, 0);
			// Delete asks for confirmation, so it is followed by answering Yes.
			loggedInForm.click(loggedInForm.button(f.clientSettingsBean1, "Delete"));
			loggedInForm.answer("Yes");
			loggedInForm.click(loggedInForm.button(f.clientSettingsBean1, "Save"));
			loggedInForm.answer();
			saved = mainFormTest.savedClientProperties();
			// After the first row is deleted, the remaining server is saved as number 1, and no
			// key for number 2 is left.
			assertEquals("localhost", saved.getProperty("login.server.1"));
			assertNull(saved.getProperty("login.server.2"));

			// no server left and no broadcast: nothing to find a server with
			mainFormTest.pick(servers, 0);
			loggedInForm.click(loggedInForm.button(f.clientSettingsBean1, "Delete"));
			loggedInForm.answer("Yes");
			loggedInForm.click(loggedInForm.button(f.clientSettingsBean1, "Save"));
			// With every server deleted and broadcast set to "no", Save is refused, and the
			// message box explains what must be set.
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
		// The host name shown in the preferences is the name of the server the client is connected
		// to.
		assertEquals(client.getServerName(), ((JTextField) field(prefs, "txtHostName")).getText());
		set(prefs, "cboEncryption", 7);      // Triple DES, lookup id 8
		set(prefs, "cboSignature", 4);       // RSA-SHA1 (S/MIME), lookup id 3
		set(prefs, "txtMimeSize", "1024");
		set(prefs, "chkReceipt", true);
		loggedInForm.click(loggedInForm.button(f.clientPrefsBean1, "Save"));
		assertEquals("Settings Saved Successfully", loggedInForm.answer());
		// Settings are stored under the current user's key. The stored values are lookup ids and
		// not the combo indexes that were set, so each one is compared with its id.
		Clientsettings saved = (Clientsettings) new ClientsettingsHome().findByPrimaryKey(client.currentUser());
		assertEquals(8, saved.getCsRecEncryption().intValue());
		assertEquals(3, saved.getCsRecExpDigSig().intValue());
		assertEquals(1024, saved.getCsSendMimeSize().intValue());
		// The checked receipt box is stored as 1.
		assertEquals(1, saved.getCsRecSendReceipt().intValue());

		try {
			// Moving to another view and back makes the screen show its settings again, so the
			// assertions that follow check what was stored rather than what was typed.
			mainFormTest.show(f, 196688);
			mainFormTest.show(f, 262145);
			assertEquals("Triple DES", ((JComboBox) field(prefs, "cboEncryption")).getSelectedItem());
			assertEquals("RSA-SHA1 (S/MIME)", ((JComboBox) field(prefs, "cboSignature")).getSelectedItem());
			assertEquals("1024", ((JTextField) field(prefs, "txtMimeSize")).getText());
		} finally {
			// the shared user's new agreements take their defaults from these settings
			saved.remove();
		}
	}

	@Test
	public void serverPropertiesAreTestedSavedAndLoadedBack() throws Exception {
		mainForm f = loggedInForm.start();
		// A copy of the server properties is kept, so the finally block can clear the same
		// Properties object that serverMain hands out and refill it.
		Properties before = (Properties) serverMain.getProps().clone();
		try {
			mainFormTest.show(f, 262146);
			Object prefs = f.serverPrefsBean1;
			loggedInForm.click(loggedInForm.button(f.serverPrefsBean1, "Test Connection"));
			// The database connection is tested first, and its success message is expected before
			// anything is saved.
			assertEquals("Connection to the database succeeded!", loggedInForm.answer());
			set(prefs, "txtOperatorEmail", "operator@localhost");
			set(prefs, "chkAuditFTPClientSend", true);
			set(prefs, "chkAuditFTPClientPull", false);
			loggedInForm.click(loggedInForm.button(f.serverPrefsBean1, "Save"));
			assertEquals("Server Properties Successfully Updated", loggedInForm.answer());
			// Saving writes straight into serverMain's properties. The check boxes become "yes" or
			// "no": Send maps to the outgoing diagnostics key and Pull to the incoming one.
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
			// When the save is refused, every server property is left exactly as it was.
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
		// The number of versions is counted before the copy, so the new entry can be detected
		// afterwards.
		JComboBox version = field(f.serverPrefsBean1, "cboDBPropFileVersion");
		int versions = version.getItemCount();
		loggedInForm.click(loggedInForm.button(f.serverPrefsBean1, "Edit / Copy"));
		DBPropertyEditorDlg editor = loggedInForm.dialog(DBPropertyEditorDlg.class, "DB Property Editor - File: standard");
		JComboBox table = field(editor, "cboBaseKeys");
		JComboBox key = field(editor, "cboKeys");
		// The edited key is built as table, dot, key, which is the form the assertion looks up in
		// the written file.
		String edited = table.getSelectedItem() + "." + key.getSelectedItem();
		loggedInForm.onEdt(() -> { ((JTextComponent) field(editor, "txtDBPropertyValue")).setText("clienta edited value"); return null; });
		loggedInForm.click(loggedInForm.button(editor, "Save Copy"));
		// The new version number is taken from the editor's title: the digits between " v. " and
		// the following space, so a title holding " v. 3 " gives "3". If the title has no match,
		// replaceAll returns the whole title, and no file by that name is found.
		String newVersion = editor.getTitle().replaceAll(".* v\\. (\\d+) .*", "$1");
		assertTrue(loggedInForm.answer("Yes").contains("saved successfully"));
		loggedInForm.settle();
		// The copy is written under the harness directory as dbprops/standard.<version> and is
		// deleted in the finally block.
		File copy = new File(new File(ServerHarness.dir, "dbprops"), "standard." + newVersion);
		try {
			Properties written = new Properties();
			try (java.io.InputStream in = new java.io.FileInputStream(copy)) {
				written.load(in);
			}
			assertEquals("clienta edited value", written.getProperty(edited));
			// The version list gains exactly one entry, and the new version becomes the selected
			// one.
			assertEquals(versions + 1, version.getItemCount());
			assertEquals(newVersion, version.getSelectedItem());
		} finally {
			Files.deleteIfExists(copy.toPath());
		}
	}

	static Object model(mainForm f) {
		// The result table's model is a TableSorter, and getModel returns the model it wraps,
		// which the caller casts to the type of the current view.
		return ((TableSorter) f.Results.getModel()).getModel();
	}

	static void setPassword(String pass) throws Exception {
		// A null title makes dialog() accept any showing dlgSetPassword, whatever its title.
		dlgLoginTest.setPassword(loggedInForm.dialog(dlgSetPassword.class, null), pass);
		loggedInForm.settle();
	}

	@Test
	public void securityEnvelopeDefaultsAreEdited() throws Exception {
		mainForm f = loggedInForm.start();
		mainFormTest.show(f, 262147);
		int row = mainFormTest.rowWith(f.Results, 1, "TCIF IA Message");
		// getMappedRow turns the view row into the model's row before the model is asked for it.
		// The returned scheme keeps the original values for the finally block.
		Securityscheme scheme = ((securitySchemeModel) model(f)).getDetailsForRow(f.getMappedRow(row));
		String description = scheme.getSsdescription();
		int encryption = scheme.getSsencryptmethod();
		try {
			mainFormTest.pick(f, row);
			mainFormTest.action(f, f.mnuiProperties);
			dlgSecEnvDefs dlg = loggedInForm.dialog(dlgSecEnvDefs.class, "Security Envelope Defaults");
			assertEquals(description, ((JTextComponent) field(dlg.getCtrlBean(), "txtDescription")).getText());
			set(dlg.getCtrlBean(), "txtDescription", "clienta envelope");
			set(dlg.getCtrlBean(), "cboEncryptionType", 7);   // Triple DES, lookup id 8
			loggedInForm.click(loggedInForm.button(dlg, "OK"));
			loggedInForm.settle();
			// OK saves and closes the dialog, so it must no longer be showing.
			assertFalse(dlg.isShowing());
			mainFormTest.show(f, 262147);
			// The view is shown again and read at the same view row, so the saved values come back
			// from storage.
			Securityscheme saved = ((securitySchemeModel) model(f)).getDetailsForRow(f.getMappedRow(row));
			assertEquals("clienta envelope", saved.getSsdescription());
			assertEquals(8, saved.getSsencryptmethod().intValue());
		} finally {
			// The original description and encryption method are written back through the scheme
			// read before the edit.
			scheme.setSsdescription(description);
			scheme.setSsencryptmethod(new Integer(encryption));
			scheme.update();
		}
	}

	@Test
	public void xmlDefinitionIsBuiltFromASampleFileSavedAndDeleted() throws Exception {
		mainForm f = loggedInForm.start();
		File sample = File.createTempFile("clienta", ".xml");
		// A small sample document whose root element holds two leaf elements.
		Files.write(sample.toPath(), "<clientaorder><from>me</from><to>you</to></clientaorder>".getBytes());
		mainFormTest.show(f, 262150);
		int rows = f.Results.getRowCount();
		mainFormTest.action(f, f.mnuiSingleNew);
		dlgXMLMaint dlg = loggedInForm.dialog(dlgXMLMaint.class, "XML Definition Details");
		loggedInForm.click(field(dlg.maintBean, "btnSelectFile"));
		loggedInForm.choose(sample);
		loggedInForm.settle();
		// Choosing the file fills the root XPath from the sample's root element.
		assertEquals("/clientaorder", ((JTextField) field(dlg.maintBean, "txtRootXPath")).getText());
		// the node picker fills the sender id
		loggedInForm.click(field(dlg.maintBean, "btnSenderID"));
		XMLSelect picker = loggedInForm.dialog(XMLSelect.class, "Select XML Node");
		loggedInForm.onEdt(() -> {
			// Selects the first leaf of the node tree; the assertion below expects its path to be
			// /clientaorder/from.
			ixvevikNode from = (ixvevikNode) ((ixvevikNode) picker.displayTreeXML.getModel().getRoot()).getFirstLeaf();
			picker.displayTreeXML.setSelectionPath(new javax.swing.tree.TreePath(from.getPath()));
			return null;
		});
		loggedInForm.click(picker.btnOK);
		loggedInForm.settle();
		assertEquals("/clientaorder/from", ((JTextField) field(dlg.maintBean, "txtSenderID")).getText());
		set(dlg.maintBean, "txtDescription", "client A orders");
		loggedInForm.click(loggedInForm.button(dlg, "Save"));
		loggedInForm.settle();
		// After Save, the dialog stays open with its fields cleared for another entry.
		assertEquals("", ((JTextField) field(dlg.maintBean, "txtRootXPath")).getText());
		loggedInForm.click(loggedInForm.button(dlg, "Close"));
		loggedInForm.settle();
		assertEquals(rows + 1, f.Results.getRowCount());
		// The definition is stored under its root XPath.
		XMLInfo saved = (XMLInfo) new XMLInfoHome().findByPrimaryKey("/clientaorder");
		assertEquals("/clientaorder/from", saved.getFromid());

		mainFormTest.pick(f, mainFormTest.rowWith(f.Results, 2, "/clientaorder"));
		mainFormTest.action(f, f.mnuiDelete);
		loggedInForm.answer("Yes");
		loggedInForm.settle();
		assertEquals(rows, f.Results.getRowCount());
		// A lookup of the deleted key must throw SQLException to pass. If it returns anything, the
		// AssertionError is thrown, and the catch clause does not catch it.
		try {
			new XMLInfoHome().findByPrimaryKey("/clientaorder");
			throw new AssertionError("still stored");
		} catch (java.sql.SQLException gone) {
		}
	}

	@Test
	public void ftpUserIsCreatedWithItsFoldersAndEdited() throws Exception {
		mainForm f = loggedInForm.start();
		mainFormTest.show(f, 262160);
		mainFormTest.action(f, f.mnuiSingleNew);
		ftpUserDlg dlg = loggedInForm.dialog(ftpUserDlg.class, "FTP User Maintenance");
		JTextField user = field(dlg.maintBean, "txtUserID");
		loggedInForm.onEdt(() -> {
			user.setText("clientaftp");
			// A KEY_RELEASED event is dispatched after setText, so the user id field's key
			// listener runs and fills the FTP directory from the id.
			user.dispatchEvent(new java.awt.event.KeyEvent(user, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_P, 'p'));
			return null;
		});
		String home = ((JTextField) field(dlg.maintBean, "txtFTPDirectory")).getText();
		// The proposed home directory ends in a folder named after the user id.
		assertTrue(home, home.endsWith(File.separator + "clientaftp"));
		set(dlg.maintBean, "chkWritePermission", true);
		loggedInForm.click(loggedInForm.button(dlg, "Set Password"));
		setPassword("ftp-secret");
		loggedInForm.click(loggedInForm.button(dlg, "Save"));
		loggedInForm.settle();
		// a second user entered in the same window, its Write Permission box not touched
		set(dlg.maintBean, "txtUserID", "clientaftp2");
		loggedInForm.click(loggedInForm.button(dlg, "Set Password"));
		setPassword("ftp-secret2");
		loggedInForm.click(loggedInForm.button(dlg, "Save"));
		loggedInForm.settle();
		loggedInForm.click(loggedInForm.button(dlg, "Close"));
		loggedInForm.settle();
		FTPUser saved = (FTPUser) new FTPUserHome().findByPrimaryKey("clientaftp");
		assertEquals(home, saved.getHomeDir());
		assertEquals("true", saved.getEnabled());
		assertEquals("true", saved.getWritePerm());
		// Saving the user also created an upload folder inside its home directory.
		assertTrue(new File(home, "upload").isDirectory());
		// The second user is stored without write permission, even though the box was last checked
		// for the first user.
		assertEquals("false", ((FTPUser) new FTPUserHome().findByPrimaryKey("clientaftp2")).getWritePerm());

		mainFormTest.pick(f, mainFormTest.rowWith(f.Results, 1, "clientaftp"));
		mainFormTest.action(f, f.mnuiProperties);
		dlg = loggedInForm.dialog(ftpUserDlg.class, "FTP User Maintenance");
		assertEquals(home, ((JTextField) field(dlg.maintBean, "txtFTPDirectory")).getText());
		set(dlg.maintBean, "chkUserEnabled", false);
		loggedInForm.click(loggedInForm.button(dlg, "OK"));
		loggedInForm.settle();
		saved = (FTPUser) new FTPUserHome().findByPrimaryKey("clientaftp");
		assertEquals("false", saved.getEnabled());
		assertEquals(home, saved.getHomeDir());
		// Editing and pressing OK keeps the home directory and the password that was set on
		// creation.
		assertEquals("ftp-secret", saved.getPassword());
	}

	@Test
	public void ftpStepAndOrchestrationAreDefined() throws Exception {
		mainForm f = loggedInForm.start();
		mainFormTest.show(f, 262152);
		mainFormTest.action(f, f.mnuiSingleNew);
		dlgFTPStepMaint step = loggedInForm.dialog(dlgFTPStepMaint.class, "FTP Step Details");
		set(step.maintBean, "txtDescription", "clienta list");
		set(step.maintBean, "txtCommand", "LIST");
		loggedInForm.click(loggedInForm.button(step, "Save"));
		loggedInForm.settle();
		loggedInForm.click(loggedInForm.button(step, "Close"));
		// The step is stored under its description, so it can be read back with that description
		// right after Close is queued.
		assertEquals("LIST", ((com.gallaria.ixvevik.data.beans.FTPStep) new FTPStepHome().findByPrimaryKey("clienta list")).getCommand());

		mainFormTest.show(f, 262153);
		mainFormTest.action(f, f.mnuiSingleNew);
		dlgFTPOrchMaint orch = loggedInForm.dialog(dlgFTPOrchMaint.class, "FTP Orchestration Details");
		set(orch.maintBean, "txtCode", "clienta");
		set(orch.maintBean, "txtDescription", "client A pickup");
		loggedInForm.onEdt(() -> { ((JComboBox) field(orch.maintBean, "cboSteps")).setSelectedItem("clienta list"); return null; });
		loggedInForm.click(loggedInForm.button(orch, "Insert"));
		loggedInForm.settle();
		loggedInForm.click(loggedInForm.button(orch, "OK"));
		loggedInForm.settle();
		assertFalse(orch.isShowing());
		// The code was typed in lower case but is looked up in upper case, so the stored
		// orchestration code is upper case.
		java.util.Iterator it = new FTPOrchDetailsHome().findByOrchCode("CLIENTA").iterator();
		FTPOrchDetails first = EJBControl.narrowFTPOrchDetails(it.next());
		assertEquals("clienta list", first.getStepDescription());
		// The inserted step is step number 1, and it is the only step of the orchestration.
		assertEquals(1, first.getStepNumber().intValue());
		assertFalse(it.hasNext());
	}

	@Test
	public void userIsCreatedWithItsRightsAndEdited() throws Exception {
		mainForm f = loggedInForm.start();
		mainFormTest.show(f, 262148);
		mainFormTest.action(f, f.mnuiSingleNew);
		userDetailsDlg dlg = loggedInForm.dialog(userDetailsDlg.class, "User Maintenance");
		set(dlg.maintBean, "txtUserID", "ClientANew");
		set(dlg.maintBean, "txtFullName", "Client A new user");
		set(dlg.maintBean, "rdoTrackingRO", true);
		loggedInForm.click(loggedInForm.button(dlg, "Set Password"));
		setPassword("new-secret");
		Thread.sleep(300);
		loggedInForm.click(loggedInForm.button(dlg, "Save"));
		loggedInForm.settle();
		loggedInForm.click(loggedInForm.button(dlg, "Close"));
		loggedInForm.settle();
		UserdetailsHome uh = new UserdetailsHome();
		// The user id typed in mixed case is stored in lower case.
		Userdetails saved = (Userdetails) uh.findByPrimaryKey("clientanew");
		// The stored password is the same digest that client.digestPass gives for the password
		// that was entered.
		assertEquals(client.digestPass("new-secret".toCharArray()), saved.getUserpass());
		// The read-only tracking choice is stored as authority level 8 for TRK.
		assertEquals(8, ((Userauthority) new UserauthorityHome().findByPrimaryKey(new UserauthorityPK("TRK", saved))).getUserauthority().intValue());

		mainFormTest.show(f, 262148);
		mainFormTest.pick(f, mainFormTest.rowWith(f.Results, 1, "clientanew"));
		mainFormTest.action(f, f.mnuiProperties);
		dlg = loggedInForm.dialog(userDetailsDlg.class, "User Maintenance");
		assertTrue(((AbstractButton) field(dlg.maintBean, "rdoTrackingRO")).isSelected());
		set(dlg.maintBean, "rdoTrackingYes", true);
		loggedInForm.click(loggedInForm.button(dlg, "OK"));
		loggedInForm.settle();
		// Switching to the full tracking choice stores 15, the level start() gives its own user
		// for every authority.
		assertEquals(15, ((Userauthority) new UserauthorityHome().findByPrimaryKey(new UserauthorityPK("TRK", saved))).getUserauthority().intValue());
		// Editing the user through OK leaves the stored password digest unchanged.
		assertEquals(client.digestPass("new-secret".toCharArray()), ((Userdetails) uh.findByPrimaryKey("clientanew")).getUserpass());
	}
}
