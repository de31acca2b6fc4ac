package com.gallaria.ixvevik.tclient;

import static com.gallaria.ixvevik.tclient.loggedInForm.*;
import static org.junit.Assert.*;

import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.homes.TldetailinfoHome;
import com.gallaria.ixvevik.tclient.beans.dlgShowMessage;
import com.gallaria.ixvevik.tclient.beans.logDetailsBean;
import com.gallaria.ixvevik.tclient.beans.tradingPartnerAgreementBean;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * C10 tracking inbox and outbox through mainForm's filters, the details dialog and the actions
 * menu (run under Xvfb).
 */
public class dlgTrackingDetailsTest {
	static int receiptsMade(Integer trackingId) throws Exception {
		TldetailinfoHome h = new TldetailinfoHome();
		int n = 0;
		for (Iterator i = h.findByLogEntry(trackingId).iterator(); i.hasNext();)
			if (((Tldetailinfo) Tldetailinfo.Narrow(new TldetailinfoHome(), i.next())).getTlrcvremailaddr().startsWith("MDN receipt for this transaction created")) n++;
		h.close();
		return n;
	}

	@Test
	public void trackingIsFilteredDetailedViewedReprocessedSetToErrorAndDeleted() throws Exception {
		mainForm form = start();
		partner("CBL10", 1, "CBL10EDI");
		partner("CBR10", 0, "CBR10EDI");
		File sent = Files.createTempDirectory("cb10sent").toFile();
		File got = Files.createTempDirectory("cb10got").toFile();
		File receipts = Files.createTempDirectory("cb10receipts").toFile();

		// With no agreement yet, one file each way ends in error.
		drop("service.transmit.pickup", "cb10out.x12", x12("CBL10EDI", "CBR10EDI", "000010101"));
		drop("service.receive.incoming", "cb10in.msg", "Message-ID: <cb10in@localhost>\r\nMIME-Version: 1.0\r\n"
				+ "Disposition-Notification-To: cbr10@localhost\r\nContent-Type: application/edi-x12\r\n\r\n"
				+ x12("CBR10EDI", "CBL10EDI", "000010102"));
		Integer out = await(0, "cb10out.x12", "STS004").getTltrackingid();
		Integer in = await(1, "cb10in.msg", "STS004").getTltrackingid();
		pickedUpFile(out, "service.transmit.pickup");
		pickedUpFile(in, "service.receive.incoming");

		// Errors filters list them, the Completed ones do not.
		show(form, 65618);
		assertTrue(rowOf(form, 1, out) >= 0);
		show(form, 65619);
		assertEquals(-1, rowOf(form, 1, out));
		show(form, 65602);
		assertTrue(rowOf(form, 1, in) >= 0);

		// Details of the inbound error, and its picked-up file viewed.
		pickRow(form, 1, in);
		act(form, form.mnuiProperties);
		logDetailsBean d = dialog(dlgTrackingDetails.class, "Tracking Details").detailsBean;
		assertEquals("Error", text(d, "txtStatus"));
		assertEquals("Incoming", text(d, "txtDirection"));
		JTable steps = get(d, "tblTrackingResults");
		onEdt(() -> { steps.setRowSelectionInterval(steps.getRowCount() - 1, steps.getRowCount() - 1); return null; });
		Thread.sleep(500);   // the bean's timer enables View for a step with a file
		click(d, "btnView");
		dlgShowMessage shown = dialog(dlgShowMessage.class, "File Details");
		assertTrue(onEdt(() -> shown.isShowing()));
		onEdt(() -> { shown.dispose(); return null; });
		click(d, "btnClose");
		settle();

		// Now the agreement, and both reprocessed: they complete.
		show(form, 65568);
		tradingPartnerAgreementBean b = newAgreement(form, "CBR10", "CBL10", sent, got);
		onEdt(() -> {   // receipts as asked for, but by file drop
			((JComboBox) get(b, "cboRcptType")).setSelectedItem("<Automatic With Transport Override>");
			((JComboBox) get(b, "cboRcptActiveTransport")).setSelectedItem("File");
			((JTextComponent) get(get(b, "receiptSetup"), "txtFileDestFolder")).setText(receipts.getAbsolutePath());
			return null;
		});
		click(b, "btnOK");   // Save closes it
		settle();
		show(form, 65618);
		pickRow(form, 1, out);
		act(form, form.mnuiReprocess);
		answer("Yes");
		await(0, "cb10out.x12", "STS003");
		assertEquals(1, sent.list().length);
		show(form, 65602);
		pickRow(form, 1, in);
		act(form, form.mnuiReprocess);
		answer("Yes");
		await(1, "cb10in.msg", "STS003");
		assertEquals(1, got.list().length);

		// Reprocess receipt on the completed inbound entry: one more receipt made and sent.
		show(form, 65603);
		pickRow(form, 1, in);
		for (long until = System.currentTimeMillis() + 30000; receipts.list().length == 0 && System.currentTimeMillis() < until;)
			Thread.sleep(250);   // the receipt the message asked for, sent
		assertEquals(1, receipts.list().length);
		int made = receiptsMade(in);
		java.util.List<String> before = java.util.Arrays.asList(receipts.list());
		act(form, form.mnuiReprocessMDN);
		answer("Yes");
		for (long until = System.currentTimeMillis() + 30000; receiptsMade(in) == made && System.currentTimeMillis() < until;)
			Thread.sleep(250);
		assertEquals(made + 1, receiptsMade(in));
		String[] now = null;
		for (long until = System.currentTimeMillis() + 30000; System.currentTimeMillis() < until; Thread.sleep(250))
			if (!before.containsAll(java.util.Arrays.asList(now = receipts.list()))) break;
		assertFalse(java.util.Arrays.toString(now), before.containsAll(java.util.Arrays.asList(now)));

		// Set the completed outbound entry to error.
		show(form, 65619);
		pickRow(form, 1, out);
		act(form, form.mnuiSetToError);
		answer("Yes");
		settle();
		assertEquals("STS004", byFile(0, "cb10out.x12").getTlstatus());

		// Delete both.
		show(form, 65617);
		pickRow(form, 1, out);
		act(form, form.mnuiDelete);
		answer("Yes");
		settle();
		assertNull(byFile(0, "cb10out.x12"));
		show(form, 65601);
		pickRow(form, 1, in);
		act(form, form.mnuiDelete);
		answer("Yes");
		settle();
		assertNull(byFile(1, "cb10in.msg"));
	}
}
