package com.gallaria.ixvevik.tclient;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.beans.Userdetails;
import com.gallaria.ixvevik.data.homes.TldetailinfoHome;
import com.gallaria.ixvevik.data.homes.TpqualidsHome;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.data.homes.UserauthorityHome;
import com.gallaria.ixvevik.data.homes.UserdetailsHome;
import com.gallaria.ixvevik.data.primaryKeys.TldetailinfoPK;
import com.gallaria.ixvevik.tclient.beans.controlBean;
import com.gallaria.ixvevik.tclient.beans.lookupDlg;
import com.gallaria.ixvevik.tclient.beans.tradingPartnerAgreementBean;
import com.gallaria.ixvevik.tclient.support.controlMessage;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;

/**
 * Test support (needs a display: Xvfb): the harness server, a user of its own logged in through
 * dlgLogin's OK handler, and mainForm built as client() builds it after the splash. Modal dialogs
 * are opened with later() and then found and driven from the test thread.
 */
class loggedInForm {
	static mainForm form;
	static final String USER = "clientbtest";

	static synchronized mainForm start() throws Exception {
		if (form != null) return form;
		ServerHarness.start();
		// A user of its own, with every authority and no forced password change.
		UserdetailsHome uh = new UserdetailsHome();
		Userdetails ud = uh.create(USER, "Client B tests", "tests", client.digestPass(USER.toCharArray()));
		UserauthorityHome ah = new UserauthorityHome();
		for (String t : new String[] {"ADM", "DBA", "USR", "AUD", "ARC", "TPP", "TPA", "KEY", "TRK", "SIM"})
			ah.create(t, new Integer(15), ud);
		for (String t : new String[] {"PWC", "PWE", "LUO"})
			ah.create(t, new Integer(0), ud);
		final Vector servers = new Vector();
		servers.add("harness|127.0.0.1|" + serverMain.getProperty("control.netport") + "|" + controlMessage.getVerSerial());
		onEdt(() -> {
			dlgLogin dlg = new dlgLogin(null, "T5 Login", true);
			dlg.initialize(servers);
			dlg.txtUser.setText(USER);
			dlg.txtPassword.setText(USER);
			dlg.btnOK.doClick();
			assertTrue(dlg.dlgResponse);
			mainForm frame = new mainForm();
			frame.Initialize();
			Field f = client.class.getDeclaredField("frmMain");
			f.setAccessible(true);
			f.set(null, frame);
			frame.setVisible(true);
			form = frame;
			return null;
		});
		return form;
	}

	static Tradingpartnerprofile partner(String id, int locality, String ediId) throws Exception {
		TradingpartnerprofileHome h = new TradingpartnerprofileHome();
		Tradingpartnerprofile p = h.create(id, id + " Ltd", new Integer(locality), "", "", "", "", "", "", "", "", "", id.toLowerCase() + "@localhost", new Integer(1));
		h.close();
		TpqualidsHome q = new TpqualidsHome();
		q.create("ZZ", ediId, p);
		q.close();
		return p;
	}

	/**
	 * Remote partners count against the licence (six without licence files), and other tests
	 * leave theirs on the shared server: this marks enough of those local, for the test to add
	 * the given number, and gives them back for restore().
	 */
	static java.util.List<Tradingpartnerprofile> freeLicences(int needed) throws Exception {
		int licences = licences();
		TradingpartnerprofileHome h = new TradingpartnerprofileHome();
		java.util.List<Tradingpartnerprofile> moved = new java.util.ArrayList<Tradingpartnerprofile>();
		for (Iterator i = h.findRemote().iterator(); h.findRemote().size() + needed > licences && i.hasNext();) {
			Tradingpartnerprofile p = (Tradingpartnerprofile) Tradingpartnerprofile.Narrow(new TradingpartnerprofileHome(), i.next());
			p.setTplocality(new Integer(1));
			p.update();
			moved.add(p);
		}
		h.close();
		return moved;
	}

	/** The server's trading partner licence count (message 270). */
	static int licences() {
		controlBean link = new controlBean();
		link.setHostname(client.getServerName());
		link.setPort(client.getServerPort());
		return ((Integer) link.sendMessage(new controlMessage(270, 1)).Details.get(0)).intValue();
	}

	static void restore(java.util.List<Tradingpartnerprofile> moved) throws Exception {
		for (Tradingpartnerprofile p : moved) {
			p.setTplocality(new Integer(0));
			p.update();
		}
	}

	/** Picks a row in a lookup editor's dialog by its first text column. */
	static void lookup(Object editor, String value) throws Exception {
		click(editor, "btnLookup");
		lookupDlg d = dialog(lookupDlg.class, "Lookup");
		JTable t = d.getResults();
		onEdt(() -> {
			for (int i = 0; i != t.getRowCount(); i++)
				if (value.equals(t.getValueAt(i, 1))) t.setRowSelectionInterval(i, i);
			return null;
		});
		click(button(d, "OK"));
		settle();
	}

	/**
	 * Opens New Trading Partner Agreement from the agreement list on show, with the two partners, sending
	 * active by file drop into drop (no envelope, no receipt) and, with a folder given, receiving
	 * active into it, plain and with no receipt. The dialog stays open for the caller's Save.
	 */
	static tradingPartnerAgreementBean newAgreement(mainForm form, String remote, String local, File drop, File receiveInto) throws Exception {
		click(form.mnuiSingleNew);
		tradingPartnerAgreementBean b = dialog(tradingPartnerAgreementDlg.class, "New Trading Partner Agreement").maintBean;
		lookup(get(b, "lupRemotePartner"), remote);
		lookup(get(b, "lupLocalPartner"), local);
		JTabbedPane tabs = get(b, "mainTab");
		onEdt(() -> {
			tabs.setSelectedIndex(2);
			((JRadioButton) get(b, "rdoSendActive")).setSelected(true);
			((JComboBox) get(b, "cboSendSecEnvelope")).setSelectedItem("None");
			((JComboBox) get(b, "cboSendExpectedRcpt")).setSelectedItem("<None>");
			((JComboBox) get(b, "cboSendActiveTransport")).setSelectedItem("File");
			if (receiveInto != null) {
				tabs.setSelectedIndex(1);
				((JRadioButton) get(b, "rdoRcvActive")).setSelected(true);
				((JComboBox) get(b, "cboRcptType")).setSelectedItem("<None>");
				((JComboBox) get(b, "cboRcvExpectedEnc")).setSelectedItem("<None>");
				((JComboBox) get(b, "cboRcvExpectedSig")).setSelectedItem("<None>");
				((JTextComponent) get(b, "txtRcvDestFolder")).setText(receiveInto.getAbsolutePath());
			}
			return null;
		});
		type(get(b, "sendSetup"), "txtFileDestFolder", drop.getAbsolutePath());
		return b;
	}

	/** An X12 interchange (one 850) from one EDI id to another, ZZ qualified. */
	static String x12(String from, String to, String icn) {
		return "ISA*00*          *00*          *ZZ*" + String.format("%-15s", from) + "*ZZ*" + String.format("%-15s", to)
				+ "*261217*1200*U*00401*" + icn + "*0*P*>~GS*PO*" + from + "*" + to + "*20261217*1200*1*X*004010~"
				+ "ST*850*0001~BEG*00*SA*CB10PO**20261217~SE*3*0001~GE*1*1~IEA*1*" + icn + "~\n";
	}

	/** Drops a file into a server folder the way a writer that renames into place does. */
	static void drop(String folderKey, String name, String content) throws Exception {
		File dir = new File(serverMain.getProperty(folderKey));
		File tmp = new File(dir.getParentFile(), name + ".part");
		Files.write(tmp.toPath(), content.getBytes());
		Files.move(tmp.toPath(), new File(dir, name).toPath(), StandardCopyOption.ATOMIC_MOVE);
	}

	/** The tracking entry (0 outbound, 1 inbound) of the file picked up under the name. */
	static Trackinglog byFile(int direction, String name) throws Exception {
		TrackinglogHome h = new TrackinglogHome();
		try {
			for (Iterator i = (direction == 0 ? h.findOutboxAll() : h.findInboxAll()).iterator(); i.hasNext();) {
				Trackinglog l = (Trackinglog) Trackinglog.Narrow(new TrackinglogHome(), i.next());
				if (name.equals(l.getTlinputfile())) return l;
			}
			return null;
		} finally {
			h.close();
		}
	}

	/** Waits up to a minute for the entry of the file to reach the status. */
	static Trackinglog await(int direction, String name, String status) throws Exception {
		Trackinglog l = null;
		for (long until = System.currentTimeMillis() + 60000; System.currentTimeMillis() < until; Thread.sleep(250)) {
			l = byFile(direction, name);
			if (l != null && status.equals(l.getTlstatus())) return l;
		}
		fail(name + " not " + status + ": " + (l == null ? "no entry" : l.getTlstatus()));
		return null;
	}

	/**
	 * Waits, as await does, until the entry's picked-up file (its first detail's data file) is there,
	 * archived out of the folder it was dropped in: the server sets the status first, then moves the
	 * file and repoints the detail.
	 */
	static String pickedUpFile(Integer trackingId, String folderKey) throws Exception {
		File dropped = new File(serverMain.getProperty(folderKey)).getCanonicalFile();
		String file = null;
		for (long until = System.currentTimeMillis() + 60000; System.currentTimeMillis() < until; Thread.sleep(250)) {
			TldetailinfoHome h = new TldetailinfoHome();
			file = ((Tldetailinfo) h.findByPrimaryKey(new TldetailinfoPK(trackingId, new Integer(10)))).getTledidatafile();
			h.close();
			if (new File(file).isFile() && !new File(file).getCanonicalFile().getParentFile().equals(dropped)) return file;
		}
		fail("entry " + trackingId + ": no archived file, the detail names " + file);
		return null;
	}

	static <T> T onEdt(Callable<T> c) throws Exception {
		AtomicReference<T> r = new AtomicReference<T>();
		AtomicReference<Exception> ex = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.set(c.call());
			} catch (Exception e) {
				ex.set(e);
			}
		});
		if (ex.get() != null) throw ex.get();
		return r.get();
	}

	/** Runs on the event thread without waiting: for calls that open a modal dialog. */
	static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** Shows the view of the tree node with the tag, as a click on it does. */
	static void show(mainForm form, int tag) throws Exception {
		onEdt(() -> {
			form.navigationTree.clearSelection();
			form.selectNode(tag);
			return null;
		});
	}

	/** Opens the Actions menu (which sets its items up for the view and selection) and picks the item. */
	static void act(mainForm form, javax.swing.JMenuItem item) throws Exception {
		onEdt(() -> {
			form.btnActions.doClick();
			form.ActionsMenu.setVisible(false);
			return null;
		});
		click(item);
	}

	/** The view row of the result table whose column holds the value, or -1. */
	static int rowOf(mainForm form, int column, Object value) throws Exception {
		return onEdt(() -> {
			for (int r = 0; r != form.Results.getRowCount(); r++)
				if (value.equals(form.Results.getValueAt(r, column))) return r;
			return -1;
		});
	}

	static void pickRow(mainForm form, int column, Object value) throws Exception {
		int r = rowOf(form, column, value);
		assertTrue(value + " listed", r >= 0);
		onEdt(() -> { form.Results.setRowSelectionInterval(r, r); return null; });
	}

	/** Types into a text field as the keyboard does, so key listeners see it. */
	static void keys(Object o, String name, String text) throws Exception {
		javax.swing.text.JTextComponent t = get(o, name);
		onEdt(() -> {
			t.setText(text);
			t.dispatchEvent(new java.awt.event.KeyEvent(t, java.awt.event.KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_A, 'a'));
			return null;
		});
	}

	/** Waits for a showing dialog of the class (JDialog for any) whose title contains the text. */
	static <T extends Window> T dialog(Class<T> cls, String title) throws Exception {
		for (long until = System.currentTimeMillis() + 30000; System.currentTimeMillis() < until; Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (cls.isInstance(w) && w.isShowing() && (title == null || ((JDialog) w).getTitle().contains(title)))
					return cls.cast(w);
		throw new AssertionError("no dialog " + cls.getSimpleName() + " " + title);
	}

	/** A field of a screen, also one the package keeps to itself. */
	static <T> T get(Object o, String name) throws Exception {
		Class c = o.getClass();
		while (c.getSuperclass() != null && !java.util.Arrays.stream(c.getDeclaredFields()).anyMatch(d -> d.getName().equals(name)))
			c = c.getSuperclass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	static void type(Object o, String name, String text) throws Exception {
		javax.swing.text.JTextComponent t = get(o, name);
		onEdt(() -> { t.setText(text); return null; });
	}

	static String text(Object o, String name) throws Exception {
		javax.swing.text.JTextComponent t = get(o, name);
		return onEdt(() -> t.getText());
	}

	static void click(Object o, String name) throws Exception {
		click((AbstractButton) get(o, name));
	}

	static <T extends Component> T find(Container c, Class<T> cls) {
		for (Component k : c.getComponents()) {
			if (cls.isInstance(k)) return cls.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, cls);
				if (t != null) return t;
			}
		}
		return null;
	}

	static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
			if (k instanceof Container) {
				AbstractButton b = button((Container) k, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	static void click(AbstractButton b) throws Exception {
		later(() -> b.doClick());
	}

	/** Waits for a message box, presses the button with the text and gives back its message. */
	static String answer(String buttonText) throws Exception {
		for (long until = System.currentTimeMillis() + 30000; System.currentTimeMillis() < until; Thread.sleep(100))
			for (Window w : Window.getWindows()) {
				JOptionPane p = w instanceof JDialog && w.isShowing() ? find((JDialog) w, JOptionPane.class) : null;
				if (p != null) {
					String msg = String.valueOf(p.getMessage());
					AbstractButton b = button(p, buttonText);
					if (b == null) throw new AssertionError("no " + buttonText + " on: " + msg);
					click(b);
					Thread.sleep(200);
					return msg;
				}
			}
		throw new AssertionError("no message box");
	}

	static String answer() throws Exception {
		return answer("OK");
	}

	/** Waits for a file chooser dialog and approves the file. */
	static void choose(File f) throws Exception {
		JFileChooser fc = null;
		for (long until = System.currentTimeMillis() + 30000; fc == null && System.currentTimeMillis() < until; Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && find((JDialog) w, JFileChooser.class) != null) fc = find((JDialog) w, JFileChooser.class);
		if (fc == null) throw new AssertionError("no file chooser");
		final JFileChooser chooser = fc;
		onEdt(() -> {
			JFileChooser fc2 = chooser;
			fc2.setSelectedFile(f);
			fc2.approveSelection();
			return null;
		});
	}

	/** Waits until the event thread has done what is queued. */
	static void settle() throws Exception {
		Thread.sleep(200);
		onEdt(() -> null);
	}
}
