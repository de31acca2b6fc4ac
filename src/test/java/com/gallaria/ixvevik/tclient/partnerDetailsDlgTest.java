package com.gallaria.ixvevik.tclient;

import static com.gallaria.ixvevik.tclient.loggedInForm.*;
import static org.junit.Assert.*;

import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.homes.TradingpartnergroupidsHome;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.tclient.beans.tradingPartnerProfileBean;
import com.gallaria.ixvevik.tclient.models.TableMap;
import com.gallaria.ixvevik.tclient.models.tradingPartnerModel;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * C6 trading partners through mainForm's tree, menus and the partner dialogs (run under Xvfb).
 */
public class partnerDetailsDlgTest {
	static Tradingpartnerprofile find(String id) throws Exception {
		TradingpartnerprofileHome h = new TradingpartnerprofileHome();
		try {
			return (Tradingpartnerprofile) h.findByPrimaryKey(id);
		} catch (Exception notThere) {
			return null;
		} finally {
			h.close();
		}
	}

	@Test
	public void partnersAreListedMadeEditedExportedImportedGroupedAndDeleted() throws Exception {
		mainForm form = start();
		File tpd = new File(Files.createTempDirectory("tpd").toFile(), "cbloc1");
		show(form, 65553);   // Trading Partners / All
		assertTrue(onEdt(() -> ((TableMap) form.Results.getModel()).getModel() instanceof tradingPartnerModel));

		// New local partner: Save stores it and clears the form, Close ends the dialog.
		act(form, form.mnuiNewLocal);
		tradingPartnerProfileBean b = dialog(partnerDetailsDlg.class, "New Local Trading Partner Details").maintBean;
		type(b, "txtPartnerID", "cbloc1");
		type(b, "txtPartnerName", "Client B Local");
		type(b, "txtAddress1", "1 Quay");
		click(b, "btnOK");
		settle();
		assertEquals("", text(b, "txtPartnerID"));
		click(b, "btnCancel");
		settle();
		assertEquals(new Integer(1), find("CBLOC1").getTplocality());
		assertTrue(rowOf(form, 1, "CBLOC1") >= 0);

		// Edit it and export it to a .tpd file.
		pickRow(form, 1, "CBLOC1");
		act(form, form.mnuiProperties);
		tradingPartnerProfileBean e = dialog(partnerDetailsDlg.class, "Edit Local Trading Partner Details").maintBean;
		assertEquals("1 Quay", text(e, "txtAddress1"));
		type(e, "txtPartnerName", "Client B Local Ltd");
		click(e, "mnuToFile");
		choose(tpd);
		assertEquals("Trading partner details exported successfully", answer());
		click(e, "mnuViaEmail");
		dlgSendCertificate mail = dialog(dlgSendCertificate.class, "Send Trading Partner Details via Email");
		type(mail, "txtEmail", "partner@localhost");
		click(mail, "btnOK");
		// The server mails it through smtp.mail.server (127.0.0.1, port 25): sent, or the mail
		// server's refusal reported (no mail server need listen there in a test).
		String mailed = answer();
		assertTrue(mailed, mailed.startsWith("Trading partner details sent to mail queue") || mailed.startsWith("Unable to save the Trading Partner Details for the following reason: \n"));
		click(e, "btnOK");
		settle();
		assertEquals("Client B Local Ltd", find("CBLOC1").getTpcompname());

		// A new remote partner imported from that file.
		act(form, form.mnuiNewRemote);
		tradingPartnerProfileBean r = dialog(partnerDetailsDlg.class, "New Remote Trading Partner Details").maintBean;
		click(r, "btnImportExport");
		answer("Yes");
		choose(new File(tpd.getPath() + ".tpd"));
		settle();
		assertEquals("CBLOC1", text(r, "txtPartnerID"));
		type(r, "txtPartnerID", "CBREM1");
		click(r, "btnOK");
		settle();
		click(r, "btnCancel");
		settle();
		Tradingpartnerprofile rem = find("CBREM1");
		assertEquals("Client B Local Ltd", rem.getTpcompname());
		assertEquals("1 Quay", rem.getTpaddr1());
		assertEquals(new Integer(0), rem.getTplocality());

		// The Local and Remote views.
		show(form, 65554);
		assertTrue(rowOf(form, 1, "CBLOC1") >= 0);
		assertEquals(-1, rowOf(form, 1, "CBREM1"));
		show(form, 65555);
		assertEquals(-1, rowOf(form, 1, "CBLOC1"));
		assertTrue(rowOf(form, 1, "CBREM1") >= 0);
		show(form, 65553);

		// A group holding the remote partner.
		act(form, form.mnuiNewGroup);
		dlgPartnerGroups g = dialog(dlgPartnerGroups.class, "New Trading Partner Group");
		type(g.maintBean, "txtPartnerID", "CBGRP1");
		type(g.maintBean, "txtPartnerName", "Client B Group");
		javax.swing.JTable avail = get(g.maintBean, "tblAvailable");
		onEdt(() -> {
			for (int i = 0; i != avail.getRowCount(); i++)
				if ("CBREM1".equals(avail.getValueAt(i, 1))) avail.setRowSelectionInterval(i, i);
			return null;
		});
		click(g.maintBean, "btnAdd");
		click(g.maintBean, "btnOK");
		settle();
		click(g.maintBean, "btnCancel");
		settle();
		assertEquals(new Integer(2), find("CBGRP1").getTptype());
		TradingpartnergroupidsHome gh = new TradingpartnergroupidsHome();
		assertEquals(1, gh.findByGroup("CBGRP1").size());
		gh.close();

		// Delete all three from the list.
		for (String id : new String[] {"CBGRP1", "CBREM1", "CBLOC1"}) {
			pickRow(form, 1, id);
			act(form, form.mnuiDelete);
			answer("Yes");
			settle();
			assertNull(find(id));
			assertEquals(-1, rowOf(form, 1, id));
		}
	}
}
