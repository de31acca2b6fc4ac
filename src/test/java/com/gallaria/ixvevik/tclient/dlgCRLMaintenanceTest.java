/*
 * Makes a self-signed root with openssl, adds it to the server and validates it once so that a
 * revocation row exists. It then checks that row through the Certificate Revocation listing and
 * its details dialog. The edit saved by the dialog is read back from the database with row and
 * from the listing with rowOf, and the delete is checked in both places.
 */
package com.gallaria.ixvevik.tclient;

import static com.gallaria.ixvevik.tclient.loggedInForm.*;
import static org.junit.Assert.*;

import com.gallaria.ixvevik.data.beans.Crldetails;
import com.gallaria.ixvevik.data.homes.CrldetailsHome;
import com.gallaria.ixvevik.tclient.beans.CRLMaintenanceBean;
import com.gallaria.ixvevik.tclient.models.CRLModel;
import com.gallaria.ixvevik.tclient.models.TableMap;
import com.gallaria.ixvevik.tclient.support.EJBControl;

import iaik.x509.X509Certificate;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;

import org.junit.Test;

import ixvevik.server.serverMain;

/**
 * C9 CRL maintenance: the revocation row the server made when it first checked a certificate is
 * listed, edited through dlgCRLMaintenance and deleted (run under Xvfb).
 */
public class dlgCRLMaintenanceTest {
	static Crldetails row(String issuer) throws Exception {
		// Walks every CRL row and returns the first whose issuer name matches, or null when none
		// does.
		for (Object k : new CrldetailsHome().findAll()) {
			Crldetails d = EJBControl.narrowCrldetails(k);
			if (d.getCrlissuerdn().equals(issuer)) return d;
		}
		return null;
	}

	static int rowOf(mainForm form, String issuer) throws Exception {
		return onEdt(() -> {
			// Column 1 holds the issuer; -1 means the issuer is not listed.
			for (int r = 0; r != form.Results.getRowCount(); r++)
				if (issuer.equals(form.Results.getValueAt(r, 1))) return r;
			return -1;
		});
	}

	@Test
	public void revocationDetailsAreListedEditedAndDeleted() throws Exception {
		mainForm form = start();
		File dir = Files.createTempDirectory("c9").toFile();
		Process p = new ProcessBuilder("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", "k.pem", "-subj", "/CN=C9 Root",
				"-days", "2", "-outform", "DER", "-out", "c9.der").directory(dir).redirectErrorStream(true).start();
		// Output is read to the end before waitFor, so the process cannot stall on a full pipe.
		p.getInputStream().readAllBytes();
		assertEquals(0, p.waitFor());
		// The alias the server assigns is kept for the cleanup at the end.
		String alias = serverMain.theServer.addCertificate(new X509Certificate(Files.readAllBytes(new File(dir, "c9.der").toPath())), "c9");
		serverMain.theServer.validateCertificate(alias);   // the first check files a revocation row, with no checking
		assertEquals(new Integer(0), row("C9 Root").getCrlupdatetype());

		onEdt(() -> { form.selectNode(65590); return null; });   // Certificate Revocation
		assertTrue(onEdt(() -> ((TableMap) form.Results.getModel()).getModel() instanceof CRLModel));
		int r = rowOf(form, "C9 Root");
		assertTrue(r >= 0);
		assertEquals("NONE", onEdt(() -> form.Results.getValueAt(r, 3)));
		onEdt(() -> { form.Results.setRowSelectionInterval(r, r); return null; });
		// A press with click count 2 on the selected row opens the details dialog.
		later(() -> form.Results_mousePressed(new java.awt.event.MouseEvent(form.Results, 0, 0, 0, 0, 0, 2, false)));
		dlgCRLMaintenance d = dialog(dlgCRLMaintenance.class, "CRL Details");
		CRLMaintenanceBean b = d.cRLMaintenanceBean1;
		assertEquals("C9 Root", text(b, "txtIssuer"));
		JComboBox type = get(b, "cboDistributionType"), freq = get(b, "cboUpdateFrequency");
		// The selected indexes are stored unchanged, as the asserts below show: index 2 reads back
		// as update type 2 and index 3 as frequency 3.
		onEdt(() -> { type.setSelectedIndex(2); freq.setSelectedIndex(3); return null; });
		type(b, "txtURL", "http://127.0.0.1:9/ocsp");
		click(b, "btnOK");
		settle();
		assertFalse(d.isShowing());
		Crldetails saved = row("C9 Root");
		assertEquals(new Integer(2), saved.getCrlupdatetype());
		assertEquals(new Integer(3), saved.getCrlupdatefrequency());
		assertEquals("http://127.0.0.1:9/ocsp", saved.getCrlurl());
		// The same listing row now shows OCSP for type 2, where it showed NONE for type 0.
		assertEquals("OCSP", onEdt(() -> form.Results.getValueAt(r, 3)));

		click(form.mnuiDelete);
		answer("Yes");
		settle();
		assertNull(row("C9 Root"));
		assertEquals(-1, rowOf(form, "C9 Root"));
		// The certificate itself is removed as well, and the call is expected to return null.
		assertNull(form.deleteCertificateFromAlias(alias));
	}
}
