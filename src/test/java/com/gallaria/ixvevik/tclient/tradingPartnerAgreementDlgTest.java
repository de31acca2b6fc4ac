/*
 * Drives trading partner agreements through the main form's navigation tree, menus and dialogs,
 * then reads the stored beans back through their homes to check what was saved. Each test builds
 * its own form and partners before touching the dialogs. Edits are checked as new revisions, with
 * latest picking the current one. Cleanup happens inside the tests: the agreement is deleted
 * through the menu, the preferences are removed in a finally block, and the added partner is
 * removed at the end.
 */
package com.gallaria.ixvevik.tclient;

import static com.gallaria.ixvevik.tclient.loggedInForm.*;
import static org.junit.Assert.*;

import com.gallaria.ixvevik.data.beans.Clientsettings;
import com.gallaria.ixvevik.data.beans.Tparetransmission;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.beans.Transportdetails;
import com.gallaria.ixvevik.data.homes.ClientsettingsHome;
import com.gallaria.ixvevik.data.homes.TparetransmissionHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.data.homes.TransportdetailsHome;
import com.gallaria.ixvevik.tclient.beans.tradingPartnerAgreementBean;

import java.io.File;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * C7 agreements through mainForm's tree and menus and the agreement dialog (run under Xvfb).
 */
public class tradingPartnerAgreementDlgTest {
	/**
	 * Returns the agreement with the highest revision number among those whose local partner is
	 * the given one, or null when the home finds none.
	 */
	static Tradingpartneragreement latest(String local) throws Exception {
		TradingpartneragreementHome h = new TradingpartneragreementHome();
		Collection c = h.findByLocal(local);
		// The home is closed before the loop, so each element is narrowed through a new home
		// instance rather than through h.
		h.close();
		Tradingpartneragreement last = null;
		for (Iterator i = c.iterator(); i.hasNext();) {
			Tradingpartneragreement a = (Tradingpartneragreement) Tradingpartneragreement.Narrow(new TradingpartneragreementHome(), i.next());
			// The comparison is strict, so on equal revisions the first one seen is kept. For
			// revisions found in the order 1, 3, 2 the loop keeps 1, then 3, and keeps 3 again
			// when it meets 2.
			if (last == null || a.getTparevno().intValue() > last.getTparevno().intValue()) last = a;
		}
		return last;
	}

	@Test
	public void agreementIsMadeWithTransportAndRetransmissionEditedWithMimeHeadersSentToAndDeleted() throws Exception {
		mainForm form = start();
		// CBL7 serves below as the local side of the agreement and CBR7 as the remote side.
		partner("CBL7", 1, "CBL7EDI");
		partner("CBR7", 0, "CBR7EDI");
		// Empty temporary folder used as the file-drop destination. The edit dialog must show it
		// again, and a sent file must land in it.
		File drop = Files.createTempDirectory("cb7drop").toFile();

		// Agreements: expanding the node lists "All" and one node per local partner.
		onEdt(() -> {
			form.navigationTree.clearSelection();
			form.selectNode(65568);
			form.navigationTree.expandPath(new TreePath(form.getNodeForTag(form.rootNode, 65568).getPath()));
			form.selectNode(268435456);
			return null;
		});
		// Remote partner CBR7, local partner CBL7, sending to the drop folder.
		tradingPartnerAgreementBean b = newAgreement(form, "CBR7", "CBL7", drop, null);
		JTabbedPane tabs = get(b, "mainTab");
		// The fifth tab holds the retransmission list whose Add button is clicked next.
		onEdt(() -> { tabs.setSelectedIndex(4); return null; });
		click(b, "btnRetransAdd");
		addRetransDlg r = dialog(addRetransDlg.class, "Retransmission Details");
		onEdt(() -> {
			r.spnElapsedTime.setValue(new Integer(15));
			r.cboAction.setSelectedIndex(2);   // Retransmit and Send E-mail
			r.txtCommand.setText("ops@localhost");
			return null;
		});
		// The retransmission dialog is confirmed before the agreement is saved, so its row is part
		// of what Save stores.
		click(r, "btnOK");
		settle();
		click(b, "btnOK");   // Save, which closes it
		settle();

		Tradingpartneragreement a = latest("CBL7");
		assertEquals("CBR7", a.getTparemname());
		// A newly made agreement starts at revision 1.
		assertEquals(new Integer(1), a.getTparevno());
		assertEquals("CBR7EDI", a.getTparemediid());
		TransportdetailsHome th = new TransportdetailsHome();
		Transportdetails t = th.findActiveByTradingpartneragreement(a, new Integer(0));
		th.close();
		// Transport type 1 is the file transport that the drop folder sets up.
		assertEquals(1, t.getTransporttypes().getTransid().intValue());
		Collection retrans = a.getTparetransmissions();
		assertEquals(1, retrans.size());
		Tparetransmission rt = (Tparetransmission) Tparetransmission.Narrow(new TparetransmissionHome(), retrans.iterator().next());
		assertEquals(new Integer(15), rt.getTpawaittime());
		assertEquals("ops@localhost", rt.getTparetranaddrovr());
		// The new agreement is listed in the results table, found by CBR7 in column 2.
		assertTrue(rowOf(form, 2, "CBR7") >= 0);

		// The local partner's own node lists it; edit it there and give it custom MIME headers.
		onEdt(() -> {
			ixvevikNode group = form.getNodeForTag(form.rootNode, 65568);
			// Collapsing first makes the expand take effect even when the group is already open.
			form.navigationTree.collapsePath(new TreePath(group.getPath()));
			form.navigationTree.expandPath(new TreePath(group.getPath()));
			// Selects the child whose label reads CBL7. If none matches, nothing is selected and
			// the row-count check below fails.
			for (int i = 0; i != group.getChildCount(); i++) {
				ixvevikNode n = (ixvevikNode) group.getChildAt(i);
				if (((JLabel) n.getUserObject()).getText().equals("CBL7")) form.navigationTree.setSelectionPath(new TreePath(n.getPath()));
			}
			return null;
		});
		// Only the one agreement is listed under CBL7's own node.
		assertEquals(1, (int) onEdt(() -> form.Results.getRowCount()));
		pickRow(form, 2, "CBR7");
		act(form, form.mnuiProperties);
		tradingPartnerAgreementBean e = dialog(tradingPartnerAgreementDlg.class, "Edit Trading Partner Agreement").maintBean;
		// The edit dialog shows the folder saved with revision 1.
		assertEquals(drop.getAbsolutePath(), text(get(e, "sendSetup"), "txtFileDestFolder"));
		onEdt(() -> {
			((JTabbedPane) get(e, "mainTab")).setSelectedIndex(2);
			((JCheckBox) get(e, "chkCustomMIME")).setSelected(true);
			return null;
		});
		click(e, "btnCustomMIME");
		customMIMEHeadersDlg m = dialog(customMIMEHeadersDlg.class, "Edit Custom MIME Headers");
		keys(m, "txtNewHeader", "X-CB7: yes");
		click(m, "btnAdd");
		click(m, "btnOK");   // saves revision 2
		settle();
		click(e, "btnOK");   // saves revision 3
		settle();
		a = latest("CBL7");
		// Revision 1 plus the two saves above gives 3.
		assertEquals(new Integer(3), a.getTparevno());
		// Called before the MIME getters below are read.
		a.InitializeMIMEHeaders();
		assertTrue(a.getTpaMIMEEnabled());
		assertArrayEquals(new String[] {"X-CB7: yes"}, a.getTpaMIMEHeaders());
		// The retransmission added to revision 1 is still present in revision 3.
		assertEquals(1, a.getTparetransmissions().size());

		// Send File: the file goes as message 10192 to the server's pickup folder and on by file drop.
		File data = new File(drop.getParentFile(), "cb7data.txt");
		// The payload is written beside the drop folder, not in it, so the folder's listing counts
		// only what was delivered.
		Files.write(data.toPath(), "CB7 payload\n".getBytes());
		pickRow(form, 2, "CBR7");
		act(form, form.mnuiSendFile);
		choose(data);
		assertEquals("File successfully submitted to transfer queue.", answer());
		// Polls every 250 ms for up to 60 seconds until something appears in the drop folder.
		for (long until = System.currentTimeMillis() + 60000; drop.list().length == 0 && System.currentTimeMillis() < until;)
			Thread.sleep(250);
		assertEquals(1, drop.list().length);
		assertTrue(new String(Files.readAllBytes(drop.listFiles()[0].toPath())).contains("CB7 payload"));

		// Delete.
		pickRow(form, 2, "CBR7");
		act(form, form.mnuiDelete);
		answer("Yes");
		settle();
		// latest returns null, so no revision of the agreement remains for CBL7.
		assertNull(latest("CBL7"));
		assertEquals(0, (int) onEdt(() -> form.Results.getRowCount()));
	}

	@Test
	public void sendTransportChosenOverTheUsersDefaultIsSaved() throws Exception {
		mainForm form = start();
		partner("CBL7T", 1, "CBL7TEDI");
		partner("CBR7T", 0, "CBR7TEDI");
		File drop = Files.createTempDirectory("cb7tdrop").toFile();
		// the user's preferences: new agreements send by Email - AS1 (lookup id 0), with no envelope
		ClientsettingsHome ch = new ClientsettingsHome();
		// Stored preferences for the logged-in user, set up so the dialog starts from a different
		// send setting than the file transport chosen below.
		Clientsettings prefs = ch.create(client.currentUser());
		ch.close();
		prefs.setCsSendSecEnv(new Integer(2));
		prefs.update();
		try {
			show(form, 65568);
			tradingPartnerAgreementBean b = newAgreement(form, "CBR7T", "CBL7T", drop, null);   // File instead
			JTabbedPane tabs = get(b, "mainTab");
			onEdt(() -> { tabs.setSelectedIndex(1); tabs.setSelectedIndex(2); return null; });
			click(b, "btnOK");
			settle();
			Tradingpartneragreement a = latest("CBL7T");
			assertNotNull(a);
			// The outbound transport type saved is 1, the file transport, not the one from the
			// user's preferences.
			assertEquals(new Integer(1), a.getTpaobrxporttype());
			TransportdetailsHome th = new TransportdetailsHome();
			Transportdetails t = th.findActiveByTradingpartneragreement(a, new Integer(0));
			th.close();
			assertEquals(1, t.getTransporttypes().getTransid().intValue());
		} finally {
			// Removing the preferences in finally keeps them from affecting later tests even when
			// an assertion fails.
			prefs.remove();
		}
	}

	@Test
	public void remotePartnerIsAddedFromTheAgreementDialog() throws Exception {
		mainForm form = start();
		show(form, 65568);
		act(form, form.mnuiSingleNew);
		tradingPartnerAgreementBean b = dialog(tradingPartnerAgreementDlg.class, "New Trading Partner Agreement").maintBean;
		click(b, "btnRemoteNewPartner");
		Object p = dialog(partnerDetailsDlg.class, "New Remote Trading Partner Details").maintBean;
		type(p, "txtPartnerID", "CBR7NEW");
		type(p, "txtPartnerName", "Added from an agreement");
		// freeLicences and restore bracket only the OK click, so the other partners are put back
		// before the dialogs are cancelled.
		java.util.List<Tradingpartnerprofile> others = freeLicences(1);
		click(p, "btnOK");
		settle();
		restore(others);
		click(p, "btnCancel");
		// Cancelling the agreement dialog does not undo the partner already saved from it, which
		// is looked up next.
		click(b, "btnCancel");
		settle();
		TradingpartnerprofileHome h = new TradingpartnerprofileHome();
		Tradingpartnerprofile added = (Tradingpartnerprofile) h.findByPrimaryKey("CBR7NEW");
		h.close();
		assertEquals("Added from an agreement", added.getTpcompname());
		// Removes the partner so the fixed id CBR7NEW is free on the next run.
		added.remove();
	}
}
