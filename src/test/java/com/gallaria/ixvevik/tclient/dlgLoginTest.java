/*
 * Covers login through dlgLogin against the harness server: finding the server, the forced change
 * on first login, one session per user, expired and wrong passwords, and a server of another
 * version. login builds the server entry by hand and presses OK, while user creates a throwaway
 * account whose password equals its id. Tests that log in as someone else end by logging back in
 * as the shared form's user, because later tests rely on the client's current user and rights.
 * audited checks that the expected audit rows were written.
 */
package com.gallaria.ixvevik.tclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gallaria.ixvevik.data.beans.Userauthority;
import com.gallaria.ixvevik.data.beans.Userdetails;
import com.gallaria.ixvevik.data.homes.AuditlogHome;
import com.gallaria.ixvevik.data.homes.UserauthorityHome;
import com.gallaria.ixvevik.data.homes.UserdetailsHome;
import com.gallaria.ixvevik.data.primaryKeys.UserauthorityPK;
import com.gallaria.ixvevik.tclient.support.EJBControl;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import com.gallaria.ixvevik.tclient.support.dlgSetPassword;

import java.awt.Component;
import java.awt.Container;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPasswordField;

import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;

/**
 * C1 (needs a display: Xvfb): discovery of the harness server as client.main does it after the
 * licence splash, dlgLogin against it, and the forced password change of the first login.
 */
public class dlgLoginTest {

	/** Long text of the newest of the first rows of an audit finder that contains the text, or null. */
	static String audited(Collection rows, String text) throws Exception {
		Iterator it = rows.iterator();
		// Looks at no more than 30 rows, so a match in the 31st is not found and gives null.
		for (int n = 0; n != 30 && it.hasNext(); n++) {
			String msg = EJBControl.narrowAuditlog(it.next()).getAllongmsg();
			if (msg.contains(text)) return msg;
		}
		return null;
	}

	static void type(Container c, String text) {
		// Walks the whole component tree and fills every password field with the same text, so the
		// new and confirmation fields agree.
		for (Component k : c.getComponents()) {
			if (k instanceof JPasswordField) ((JPasswordField) k).setText(text);
			else if (k instanceof Container) type((Container) k, text);
		}
	}

	/** Sets a password in the dialog (both fields) and presses its OK button. */
	static void setPassword(dlgSetPassword dlg, String pass) throws Exception {
		loggedInForm.onEdt(() -> { type(dlg, pass); return null; });
		loggedInForm.click(loggedInForm.button(dlg, "OK"));
	}

	/** Logs in through dlgLogin's OK handler; gives back the dialog. */
	static dlgLogin login(String user, String pass) throws Exception {
		Vector servers = new Vector();
		// The entry is name|host|port|serial, pointing at the harness's control port with this
		// client's own version serial.
		servers.add("harness|127.0.0.1|" + serverMain.getProperty("control.netport") + "|" + controlMessage.getVerSerial());
		// The dialog is made and filled on the event thread; click and settle then let its OK
		// handler run.
		dlgLogin dlg = loggedInForm.onEdt(() -> new dlgLogin(null, "T5 Login", true));
		loggedInForm.onEdt(() -> {
			dlg.initialize(servers);
			dlg.txtUser.setText(user);
			dlg.txtPassword.setText(pass);
			return null;
		});
		loggedInForm.click(dlg.btnOK);
		loggedInForm.settle();
		return dlg;
	}

	/** A user of its own with the given authorities (type, level pairs). */
	static Userdetails user(String id, Object... authorities) throws Exception {
		// The password is the digest of the id itself, so login(id, id) works for these users.
		Userdetails ud = new UserdetailsHome().create(id, id, "tests", client.digestPass(id.toCharArray()));
		// Authorities come as type, level pairs, so the array must have an even length.
		for (int i = 0; i != authorities.length; i += 2)
			new UserauthorityHome().create((String) authorities[i], (Integer) authorities[i + 1], ud);
		return ud;
	}

	/** The client's user and rights back to the shared form's user. */
	static void backToTheFormsUser() throws Exception {
		login(loggedInForm.USER, loggedInForm.USER);
		loggedInForm.settle();
		assertEquals(loggedInForm.USER, client.currentUser());
	}

	@Test
	public void discoveryFindsTheServerAndFirstLoginForcesANewPassword() throws Exception {
		loggedInForm.start();
		// With broadcast off and one listed server, discovery reaches only the harness login port.
		client.setProperty("login.broadcast", "no");
		client.setProperty("login.server.1", "127.0.0.1");
		client.setProperty("login.server.port.1", serverMain.getProperty("login.netport"));
		// locateServers runs on its own thread because it ends in the login dialog, which the test
		// finds and drives from here.
		Thread locate = new Thread(client::locateServers);
		locate.start();
		dlgLogin dlg = loggedInForm.dialog(dlgLogin.class, "T5 Login");
		assertEquals("T5 Server", dlg.cboSystems.getSelectedItem());
		loggedInForm.onEdt(() -> { dlg.txtUser.setText("admin"); dlg.txtPassword.setText("admin"); return null; });
		loggedInForm.click(dlg.btnOK);
		UserdetailsHome uh = new UserdetailsHome();
		// Read before the try so the finally block can restore the password even if a step fails.
		Userdetails admin = (Userdetails) uh.findByPrimaryKey("admin");
		try {
			dlgSetPassword pw = loggedInForm.dialog(dlgSetPassword.class, null);
			setPassword(pw, "admin");
			// Setting the old password again is refused with a message, and the dialog stays open
			// for a second try.
			assertTrue(loggedInForm.answer().contains("must be different"));
			setPassword(pw, "s3cret");
			// Waits up to 30 seconds for discovery and login to finish before the results are
			// checked.
			locate.join(30000);
			assertTrue(dlg.dlgResponse);
			assertEquals("admin", client.currentUser());
			assertEquals(String.valueOf(serverMain.getProperty("login.netport")), client.getServerPort().toString());
			admin = (Userdetails) uh.findByPrimaryKey("admin");
			assertEquals(client.digestPass("s3cret".toCharArray()), admin.getUserpass());
			Userauthority pwc = (Userauthority) new UserauthorityHome().findByPrimaryKey(new UserauthorityPK("PWC", admin));
			assertEquals(0, pwc.getUserauthority().intValue());
			AuditlogHome al = new AuditlogHome();
			assertNotNull(audited(al.findDiagnostic(), "User admin successfully changed their password on login"));
			assertNotNull(audited(al.findSuccessful(), "user: admin"));
		} finally {
			// other tests log in as admin/admin
			admin.setUserpass(client.digestPass("admin".toCharArray()));
			admin.update();
			// PWC goes back to 15 along with the password.
			dlg.setAuthority(admin, "PWC", 15);
			backToTheFormsUser();
		}
	}

	@Test
	public void oneLoginAtATimeUntilLoggedOut() throws Exception {
		mainForm f = loggedInForm.start();
		user("clientaonce", "SIM", 0, "PWC", 0);
		try {
			loggedInForm.settle();
			assertTrue(login("clientaonce", "clientaonce").dlgResponse);
			login("clientaonce", "clientaonce");
			assertTrue(loggedInForm.answer().contains("You are already logged in to this server"));
			// Logging out frees the session, so the same user can log in once more.
			f.logUserOut();
			assertTrue(login("clientaonce", "clientaonce").dlgResponse);
		} finally {
			backToTheFormsUser();
		}
	}

	@Test
	public void expiredPasswordMustBeChangedAndGetsANewDate() throws Exception {
		loggedInForm.start();
		// The test later reads PWY and PWM back as the year and month of the next due date.
		Userdetails ud = user("clientaexpired", "PWC", 0, "PWE", 15, "PWF", 30, "PWY", 2000, "PWM", 0, "PWD", 1);
		try {
			dlgLogin dlg = login("clientaexpired", "clientaexpired");
			setPassword(loggedInForm.dialog(dlgSetPassword.class, null), "renewed");
			loggedInForm.settle();
			assertTrue(dlg.dlgResponse);
			assertEquals(client.digestPass("renewed".toCharArray()), ((Userdetails) new UserdetailsHome().findByPrimaryKey("clientaexpired")).getUserpass());
			java.util.GregorianCalendar next = client.getServerDate();
			// The expected date is 30 days after the server's date; a server date late in December
			// gives January of the next year, so PWY rolls over and PWM becomes 0, since
			// Calendar.MONTH counts from 0.
			next.add(java.util.Calendar.DATE, 30);
			assertEquals(next.get(java.util.Calendar.YEAR), ((Userauthority) new UserauthorityHome().findByPrimaryKey(new UserauthorityPK("PWY", ud))).getUserauthority().intValue());
			assertEquals(next.get(java.util.Calendar.MONTH), ((Userauthority) new UserauthorityHome().findByPrimaryKey(new UserauthorityPK("PWM", ud))).getUserauthority().intValue());
		} finally {
			backToTheFormsUser();
		}
	}

	@Test
	public void wrongPasswordIsRefusedAndAudited() throws Exception {
		// Only the server is needed here; no form is started.
		ServerHarness.start();
		dlgLogin dlg = login("admin", "wrong");
		assertTrue(loggedInForm.answer().contains("Invalid user name or password"));
		assertFalse(dlg.dlgResponse);
		assertNotNull(audited(new AuditlogHome().findError(), "login failure for user admin"));
	}

	@Test
	public void otherServerVersionIsReported() throws Exception {
		Vector servers = new Vector();
		// The serial is written in hex and is one less than this client's version; the port is 1.
		servers.add("older|127.0.0.1|1|" + Long.toHexString(globalDefs.getVersionAsLong() - 1));   // 5.5.57.24
		dlgLogin dlg = loggedInForm.onEdt(() -> new dlgLogin(null, "T5 Login", true));
		loggedInForm.onEdt(() -> { dlg.initialize(servers); return null; });
		loggedInForm.click(dlg.btnOK);
		String msg = loggedInForm.answer();
		// The message names the other server's version, and the dialog reports failure.
		assertTrue(msg, msg.contains("cannot connect to the specified server (5.5.57.24)"));
		assertFalse(dlg.dlgResponse);
	}
}
