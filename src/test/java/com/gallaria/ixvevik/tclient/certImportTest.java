/*
 * Exercises certificate handling from the main form: creating self-signed certificates and
 * requests, viewing details, exporting to PEM and PKCS#12, importing single, signed, CA and PKCS#7
 * files, deleting, and backing up and restoring the store. The openssl command line makes the
 * outside files and checks the exported ones, always in the one temporary directory held in dir.
 * list reopens the certificate listing after each change so that kind, pick and delete read fresh
 * rows. In those rows column 1 holds the alias, column 2 the subject name and column 5 the type.
 * Tests delete by alias every certificate they import or create.
 */
package com.gallaria.ixvevik.tclient;

import static com.gallaria.ixvevik.tclient.loggedInForm.*;
import static org.junit.Assert.*;

import com.gallaria.ixvevik.tclient.beans.certDetailsBean;
import com.gallaria.ixvevik.tclient.beans.certDetailsDlg;
import com.gallaria.ixvevik.tclient.beans.TTextField;
import com.gallaria.ixvevik.tclient.beans.createCertificateBean;
import com.gallaria.ixvevik.tclient.models.TableMap;
import com.gallaria.ixvevik.tclient.models.certificateModel;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

/**
 * C8 certificates through mainForm's tree, menus and the certificate screens (run under Xvfb).
 */
public class certImportTest {
	/**
	 * Made once on first use and kept across tests, so files made by one test stay visible to
	 * later ones.
	 */
	static File dir;

	static mainForm list() throws Exception {
		mainForm form = start();
		if (dir == null) dir = Files.createTempDirectory("c8").toFile();
		onEdt(() -> { form.selectNode(65586); form.selectNode(65585); return null; });   // Certificates / All
		// Checks that the listing really shows the certificate model before any row is read.
		assertTrue(onEdt(() -> ((TableMap) form.Results.getModel()).getModel() instanceof certificateModel));
		return form;
	}

	/** The Type column of the alias's row, or null when it is not listed. */
	static String kind(mainForm form, String alias) throws Exception {
		return onEdt(() -> {
			// Scans every row and returns the Type of the first row whose alias matches.
			for (int r = 0; r != form.Results.getRowCount(); r++)
				if (alias.equals(form.Results.getValueAt(r, 1))) return (String) form.Results.getValueAt(r, 5);
			return null;
		});
	}

	static void pick(mainForm form, String alias) throws Exception {
		onEdt(() -> {
			for (int r = 0; r != form.Results.getRowCount(); r++)
				if (alias.equals(form.Results.getValueAt(r, 1))) form.Results.setRowSelectionInterval(r, r);
			return null;
		});
	}

	static void delete(mainForm form, String alias) throws Exception {
		pick(form, alias);
		// Deletes whatever is selected, so pick must have found the row first.
		click(form.mnuiDelete);
		answer("Yes");
		settle();
		assertNull(kind(form, alias));
	}

	static void openssl(String cmd) throws Exception {
		// Runs through sh so that commands can chain with && and loops; stderr is merged so a
		// failing command's output becomes the assert message.
		Process p = new ProcessBuilder("sh", "-c", cmd).directory(dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
	}

	/** Processes a certificate file in an open import dialog; returns the panel's private key mark. */
	static boolean process(certImport ci, String file) throws Exception {
		type(ci, "txtFilename", new File(dir, file).getPath());
		click(ci, "btnProcess");
		settle();
		// The label's visibility is the only signal read back; true means the panel shows a
		// private key for the certificate just processed.
		return ((JLabel) get(ci.certDetailsBean1, "lblPrivKey")).isVisible();
	}

	/** Imports a certificate file through Import / Certificate under the alias; returns the panel's private key mark. */
	static boolean importFile(mainForm form, String file, String alias) throws Exception {
		click(form.mnuiRemoteCertificate);
		certImport ci = dialog(certImport.class, "Import Certificates");
		boolean key = process(ci, file);
		type(ci.certDetailsBean1, "txtCertAlias", alias);
		click(ci, "btnOK");
		// Confirms the import, then expects the success text before closing the dialog.
		answer("Yes");
		assertEquals("Certificate imported successfully", answer());
		click(ci, "btnCancel");
		settle();
		return key;
	}

	@Test
	public void selfSignedCertificateIsMadeShownExportedAndImportedAgain() throws Exception {
		mainForm form = list();
		click(form.mnuiNewSelfSigned);
		createCertificateBean cb = dialog(dlgNewCertificate.class, "Create Certificate").createCertificateBean1;
		type(cb, "txtCertAlias", "c8self");
		type(cb, "txtCommonName", "C8 Self");
		mseries.ui.MDateEntryField end = get(cb, "txtEndDay");
		// 30 * 86400000L is thirty days in milliseconds, 2,592,000,000, which needs the long
		// suffix because it exceeds the int maximum of 2,147,483,647.
		onEdt(() -> { end.setValue(new Date(System.currentTimeMillis() + 30 * 86400000L)); return null; });
		click(cb, "btnOK");
		answer("OK");
		assertEquals("Certificate created successfully", answer());
		list();   // the thread closes the progress window before the import, so the form's own refresh may come first
		assertEquals("Local", kind(form, "c8self"));

		pick(form, "c8self");
		// A press with click count 2 stands in for a double-click on the selected row, which opens
		// the details dialog that dialog() then waits for.
		later(() -> form.Results_mousePressed(new MouseEvent(form.Results, 0, 0, 0, 0, 0, 2, false)));
		certDetailsDlg dd = dialog(certDetailsDlg.class, "Certificate Details");
		certDetailsBean db = get(dd, "certDetailsBean1");
		assertEquals("C8 Self", text(db, "lblIssuedTo"));
		assertEquals("This certificate is intended to provide the following:", text(db, "lblCertTypeHeader"));
		assertTrue(((JLabel) get(db, "lblPrivKey")).isVisible());
		click(dd, "btnClose");
		settle();

		click(form.mnuiExportCertToFile);
		// The file is chosen without an extension and openssl then reads self.cer, so the export
		// is expected to add it.
		choose(new File(dir, "self"));
		assertEquals("Certificate successfully exported.", answer());
		openssl("openssl x509 -in self.cer -noout");   // PEM
		click(form.mnuiExportLocalID);
		answer("Yes");
		dlgExportDigitalID x = dialog(dlgExportDigitalID.class, "Export Digital ID");
		type(x, "txtFilename", new File(dir, "self.pfx").getPath());
		type(x, "txtPassphrase", "c8 phrase");
		type(x, "txtConfirmPass", "c8 phrase");
		click(x, "btnOK");
		assertEquals("Digital ID successfully exported", answer());
		// The PKCS#12 file must decrypt with the given passphrase, or openssl exits non-zero and
		// the assert fails.
		openssl("openssl pkcs12 -in self.pfx -passin pass:'c8 phrase' -nodes -out id.pem");

		// The digital ID comes back in with its key; the plain certificate finds the key the store holds.
		click(form.mnuiLocalID);
		openDigitalID o = dialog(openDigitalID.class, "Import Digital ID");
		type(o, "txtFilename", new File(dir, "self.pfx").getPath());
		type(o, "txtPassphrase", "c8 phrase");
		click(o, "btnOK");
		// Opening the digital ID leads to the import dialog under a different title from the one
		// Import / Certificate uses.
		certImport ci = dialog(certImport.class, "Certificate Import");
		type(ci.certDetailsBean1, "txtCertAlias", "c8id");
		click(ci, "btnOK");
		answer("Yes");
		assertEquals("Certificate imported successfully", answer());
		click(ci, "btnCancel");
		// The plain certificate should also show a key mark, since the same key is already in the
		// store under c8id.
		assertTrue(importFile(form, "self.cer", "c8cer"));
		list();
		assertEquals("Local", kind(form, "c8id"));
		assertEquals("Local", kind(form, "c8cer"));
		for (String a : new String[] {"c8self", "c8id", "c8cer"}) delete(form, a);
	}

	@Test
	public void requestKeyWaitsForTheSignedCertificate() throws Exception {
		mainForm form = list();
		click(form.mnuiNewCertRequest);
		createCertificateBean cb = dialog(dlgNewCertificate.class, "Create Certificate Request").createCertificateBean1;
		type(cb, "txtCommonName", "C8 Request");
		click(cb, "btnOK");
		answer("OK");
		dlgCertRequestDetails rd = dialog(dlgCertRequestDetails.class, "Request Details");
		click(rd, "btnSave");
		// Chosen as req; the openssl step below reads req.csr.
		choose(new File(dir, "req"));
		answer();
		// btnOK saves the private key, after which the dialog must have closed.
		click(rd, "btnOK");   // Save Private Key
		settle();
		assertFalse(rd.isShowing());

		// Makes a throwaway CA and signs the saved request with it, both valid for two days.
		openssl("openssl req -x509 -newkey rsa:2048 -nodes -keyout ca.key -out ca.cer -subj /CN=C8CA -days 2"
				+ " && openssl x509 -req -in req.csr -CA ca.cer -CAkey ca.key -CAcreateserial -days 2 -out signed.cer");
		// in one dialog, the CA's certificate processed after the signed one (whose key the store holds) has no key
		click(form.mnuiRemoteCertificate);
		certImport ci = dialog(certImport.class, "Import Certificates");
		assertTrue(process(ci, "signed.cer"));
		assertFalse(process(ci, "ca.cer"));
		click(ci, "btnCancel");
		settle();
		// Imported on their own, the CA certificate has no key mark and the signed one has one.
		assertFalse(importFile(form, "ca.cer", "c8ca"));
		assertTrue(importFile(form, "signed.cer", "c8signed"));
		list();
		assertEquals("Local", kind(form, "c8signed"));
		delete(form, "c8signed");
		delete(form, "c8ca");
	}

	@Test
	public void p7bCertificatesAreImportedTogether() throws Exception {
		mainForm form = list();
		openssl("for n in p1 p2; do openssl req -x509 -newkey rsa:2048 -nodes -keyout $n.key -out $n.pem -subj /CN=C8$n -days 2 || exit 1; done"
				+ " && openssl crl2pkcs7 -nocrl -certfile p1.pem -certfile p2.pem -outform DER -out two.p7b");
		click(form.mnuiRemoteCertificate);
		certImport ci = dialog(certImport.class, "Import Certificates");
		type(ci, "txtFilename", new File(dir, "two.p7b").getPath());
		click(ci, "btnProcess");
		settle();
		JTable certs = get(ci.certDetailsBean1, "tblMultipleList");
		// Both certificates of the bundle must appear as rows before either is imported.
		assertEquals(2, (int) onEdt(() -> certs.getRowCount()));
		// The alias is cleared and both rows are selected so the dialog imports them together.
		type(ci.certDetailsBean1, "txtCertAlias", "");
		onEdt(() -> { certs.setRowSelectionInterval(0, 1); return null; });
		click(ci, "btnOK");
		answer("Yes");
		assertEquals("Multiple Import complete.", answer());   // and no failure message before it
		click(ci, "btnCancel");
		list();
		for (String n : new String[] {"C8p1", "C8p2"}) {
			// The aliases are not known here, so each is looked up by its subject name in column
			// 2.
			String alias = onEdt(() -> {
				for (int r = 0; r != form.Results.getRowCount(); r++)
					if (n.equals(form.Results.getValueAt(r, 2))) return (String) form.Results.getValueAt(r, 1);
				return null;
			});
			assertEquals("Remote", kind(form, alias));
			delete(form, alias);
		}
	}

	@Test
	public void storeIsBackedUpAndRestored() throws Exception {
		mainForm form = list();
		openssl("openssl req -x509 -newkey rsa:2048 -nodes -keyout b.key -out b.cer -subj /CN=C8Backup -days 2");
		importFile(form, "b.cer", "c8backup");
		click(form.mnuiStoreBackup);
		dlgBackupCertificates bk = dialog(dlgBackupCertificates.class, "Backup Certificate Store");
		// Typed as store; the restore below opens store.cbk, so the backup is expected to add that
		// extension.
		type(bk, "txtFilename", new File(dir, "store").getPath());
		type(bk, "txtPassphrase", "c8 phrase");
		type(bk, "txtConfirmPass", "c8 phrase");
		click(bk, "btnOK");
		assertEquals("Certificate Store Backed Up OK", answer());
		list();
		// The certificate is deleted between backup and restore, so its return can only come from
		// the backup file.
		delete(form, "c8backup");

		click(form.mnuiStoreRestore);
		dlgRestoreCertificates rs = dialog(dlgRestoreCertificates.class, "Restore Certificate Store");
		type(rs, "txtFilename", new File(dir, "store.cbk").getPath());
		type(rs, "txtPassphrase", "c8 phrase");
		type(rs, "txtConfirmPass", "c8 phrase");
		click(rs, "btnOK");
		answer("Yes");
		assertEquals("Certificate Store Restored OK", answer());
		list();
		assertEquals("Remote", kind(form, "c8backup"));
		delete(form, "c8backup");
	}

	@Test
	public void cancelledRequestSaveDoesNotLetTheKeyBeSaved() throws Exception {
		dlgCertRequestDetails rd = onEdt(() -> new dlgCertRequestDetails());
		onEdt(() -> {
			// A chooser that answers Cancel without showing anything lets the save handler run on
			// the event thread with no real dialog.
			rd.selectFile = new JFileChooser() {
				public int showSaveDialog(Component parent) { return CANCEL_OPTION; }
			};
			rd.btnSave_actionPerformed(null);
			return null;
		});
		// After a cancelled save the actioned flag must stay false.
		assertFalse(rd.actioned);
		rd.dispose();
	}

	@Test
	public void limitedFieldStartsWithItsText() {
		// Both constructors must keep the initial text instead of starting empty.
		assertEquals("abc", new TTextField("abc", 10).getText());
		assertEquals("abc", new TTextField("abc", 5, 10).getText());
	}
}
