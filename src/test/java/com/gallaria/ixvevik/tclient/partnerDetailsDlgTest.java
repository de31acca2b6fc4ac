/*
 * Takes a local partner, a remote partner and a partner group through mainForm's views and the
 * partner dialogs. The partners are created, edited, exported to a .tpd file, offered by email,
 * imported, shown in the Local and Remote views, grouped and finally deleted. Each step acts
 * through the shared logged-in form, then checks the stored profile straight from the database.
 * The local partner's certificate is first added to the server's store by a control message, and
 * the returned alias finds it among the dialog's unbound certificates.
 */
package com.gallaria.ixvevik.tclient;

import static com.gallaria.ixvevik.tclient.loggedInForm.*;
import static org.junit.Assert.*;

import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.homes.TradingpartnergroupidsHome;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.tclient.beans.controlBean;
import com.gallaria.ixvevik.tclient.beans.tradingPartnerProfileBean;
import com.gallaria.ixvevik.tclient.models.TableMap;
import com.gallaria.ixvevik.tclient.models.tradingPartnerModel;
import com.gallaria.ixvevik.tclient.support.controlMessage;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

import javax.swing.JComboBox;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import org.junit.Test;

/**
 * C6 trading partners through mainForm's tree, menus and the partner dialogs (run under Xvfb).
 */
public class partnerDetailsDlgTest {
	static Tradingpartnerprofile find(String id) throws Exception {
		TradingpartnerprofileHome h = new TradingpartnerprofileHome();
		// Returns the stored profile, or null when the primary key lookup throws for any reason;
		// the home is closed in every case.
		try {
			return (Tradingpartnerprofile) h.findByPrimaryKey(id);
		} catch (Exception notThere) {
			return null;
		} finally {
			h.close();
		}
	}

	/** Adds a new self-signed certificate with its private key to the server's store (message 6096). */
	static String addLocalCertificate(String dn) throws Exception {
		// A 2048-bit RSA key pair signs its own certificate, with issuer and subject the same
		// name. The serial is the current time in ms, and the certificate is valid from a minute
		// ago for one day (86400000 ms). A critical key usage allows signing and key encipherment.
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair kp = g.generateKeyPair();
		X500Name name = new X500Name(dn);
		long now = System.currentTimeMillis();
		byte[] der = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 60000), new Date(now + 86400000L), name, kp.getPublic())
				.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment)).build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())).getEncoded();
		// Details are sent in this order: an empty string, the certificate as an iaik
		// X509Certificate, the integer 2, the private key's encoded bytes and the current user.
		// The reply must have status 0, and its first detail is the new alias.
		controlMessage msg = new controlMessage(6096, 5);
		msg.Details.add("");
		msg.Details.add(new iaik.x509.X509Certificate(der));
		msg.Details.add(new Integer(2));
		msg.Details.add(kp.getPrivate().getEncoded());
		msg.Details.add(client.currentUser());
		controlBean link = new controlBean();
		link.setHostname(client.getServerName());
		link.setPort(client.getServerPort());
		controlMessage reply = link.sendMessage(msg);
		assertEquals(String.valueOf(reply.Details), 0, reply.status);
		return (String) reply.Details.get(0);
	}

	@Test
	public void partnersAreListedMadeEditedExportedImportedGroupedAndDeleted() throws Exception {
		mainForm form = start();
		// The export target has no extension; the import later reads the same path with .tpd
		// added.
		File tpd = new File(Files.createTempDirectory("tpd").toFile(), "cbloc1");
		show(form, 65553);   // Trading Partners / All
		assertTrue(onEdt(() -> ((TableMap) form.Results.getModel()).getModel() instanceof tradingPartnerModel));

		String alias = addLocalCertificate("CN=Client B Local");

		// New local partner with that certificate bound: Save stores it and clears the form,
		// Close ends the dialog.
		act(form, form.mnuiNewLocal);
		tradingPartnerProfileBean b = dialog(partnerDetailsDlg.class, "New Local Trading Partner Details").maintBean;
		type(b, "txtPartnerID", "cbloc1");
		type(b, "txtPartnerName", "Client B Local");
		type(b, "txtAddress1", "1 Quay");
		JComboBox unbound = get(b, "cboUnbound");
		// Entries in the unbound list start with the alias followed by a space, a dash and a
		// space; the new certificate's entry is selected before Bind.
		onEdt(() -> {
			for (int i = 0; i != unbound.getItemCount(); i++)
				if (unbound.getItemAt(i).toString().startsWith(alias + " - ")) unbound.setSelectedIndex(i);
			return null;
		});
		click(b, "btnBind");
		click(b, "btnOK");
		settle();
		assertEquals("", text(b, "txtPartnerID"));
		click(b, "btnCancel");
		settle();
		// The profile is found as CBLOC1 though cbloc1 was typed. Its locality must be 1 where the
		// imported partner below has 0, and it must hold one key ID for the bound certificate.
		assertEquals(new Integer(1), find("CBLOC1").getTplocality());
		assertEquals(1, find("CBLOC1").getTpkeyidss().size());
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
		java.util.List<Tradingpartnerprofile> others = freeLicences(1);
		act(form, form.mnuiNewRemote);
		tradingPartnerProfileBean r = dialog(partnerDetailsDlg.class, "New Remote Trading Partner Details").maintBean;
		click(r, "btnImportExport");
		// Yes and the file choice load the exported .tpd, which fills the ID with CBLOC1; the ID
		// is changed to CBREM1 before saving, so the two partners stay apart.
		answer("Yes");
		choose(new File(tpd.getPath() + ".tpd"));
		settle();
		assertEquals("CBLOC1", text(r, "txtPartnerID"));
		type(r, "txtPartnerID", "CBREM1");
		click(r, "btnOK");
		settle();
		click(r, "btnCancel");
		settle();
		restore(others);
		Tradingpartnerprofile rem = find("CBREM1");
		assertEquals("Client B Local Ltd", rem.getTpcompname());
		assertEquals("1 Quay", rem.getTpaddr1());
		assertEquals(new Integer(0), rem.getTplocality());
		assertEquals(1, rem.getTpkeyidss().size());   // the certificate came with it, under a new alias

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
		// A group is stored as a profile of type 2, and its one member as one row in the group id
		// table.
		assertEquals(new Integer(2), find("CBGRP1").getTptype());
		TradingpartnergroupidsHome gh = new TradingpartnergroupidsHome();
		assertEquals(1, gh.findByGroup("CBGRP1").size());

		// Edited: the membership rows are read back as beans and removed.
		pickRow(form, 1, "CBGRP1");
		act(form, form.mnuiProperties);
		dlgPartnerGroups ge = dialog(dlgPartnerGroups.class, "Edit Trading Partner Group");
		// The members table must list the one partner added above before Remove All empties it;
		// saving must close the dialog and leave no membership rows.
		assertEquals(1, (int) onEdt(() -> ((javax.swing.JTable) get(ge.maintBean, "tblMembers")).getRowCount()));
		click(ge.maintBean, "btnRemoveAll");
		click(ge.maintBean, "btnOK");
		settle();
		assertFalse(onEdt(() -> ge.isShowing()));
		assertEquals(0, gh.findByGroup("CBGRP1").size());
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
