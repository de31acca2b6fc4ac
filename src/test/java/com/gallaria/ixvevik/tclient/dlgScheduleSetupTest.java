/*
 * Creates a one-time Clean Up Database job for one tracking entry through the New Scheduled Job
 * dialog. It finds the job in the listing by type and time, checks its stored criteria, then polls
 * SCHEDULEINFO until the server has run it. The job is set for the current hour and minute so it
 * falls due at once. Success means both the job row and the tracking entry are gone.
 */
package com.gallaria.ixvevik.tclient;

import static com.gallaria.ixvevik.tclient.loggedInForm.*;
import static org.junit.Assert.*;

import com.gallaria.ixvevik.data.beans.Scheduleinfo;
import com.gallaria.ixvevik.data.homes.ScheduleinfoHome;
import com.gallaria.ixvevik.tclient.beans.dlgScheduleSetup;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import org.junit.Test;

import com.klg.jclass.field.JCSpinField;

/**
 * C14 scheduled jobs through mainForm's Schedule Jobs views and dlgScheduleSetup (run under Xvfb).
 */
public class dlgScheduleSetupTest {
	static Scheduleinfo job(Integer id) throws Exception {
		ScheduleinfoHome h = new ScheduleinfoHome();
		// A failed lookup counts as the job having been removed and gives null.
		try {
			return (Scheduleinfo) h.findByPrimaryKey(id);
		} catch (Exception gone) {
			return null;
		} finally {
			h.close();
		}
	}

	@Test
	public void oneTimeCleanUpIsListedWithItsTimeAndRunOnTheServer() throws Exception {
		mainForm form = start();
		drop("service.transmit.pickup", "cb14.x12", x12("CB14FROM", "CB14TO", "000014101"));
		Integer tracking = await(0, "cb14.x12", "STS004").getTltrackingid();

		show(form, 196675);   // Schedule Jobs / Clean Up Database
		act(form, form.mnuiSingleNew);
		Object bean = get(dialog(dlgScheduleSetup.class, "New Scheduled Job"), "scheduledJobBean1");
		Object criteria = get(bean, "criteriaBean");
		Calendar now = Calendar.getInstance();
		// All fields are set in one event-thread task; first and last ID are equal, so only the
		// dropped file's entry is in range.
		onEdt(() -> {
			((JComboBox) get(bean, "cboJobType")).setSelectedItem("Clean Up Database");
			((JRadioButton) get(criteria, "rdoTrackingRange")).setSelected(true);
			((JCSpinField) get(criteria, "spnFirstID")).setValue(tracking);
			((JCSpinField) get(criteria, "spnLastID")).setValue(tracking);
			((JComboBox) get(bean, "cboWhen")).setSelectedItem("One Time");
			((mseries.ui.MDateEntryField) get(bean, "txtOneTimeDate")).setValue(new Date());
			((JCSpinField) get(bean, "spnHour")).setValue(new Integer(now.get(Calendar.HOUR_OF_DAY)));
			((JCSpinField) get(bean, "spnMin")).setValue(new Integer(now.get(Calendar.MINUTE)));
			return null;
		});
		click(bean, "btnOK");
		settle();

		// Listed with its type and time.
		String time = String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		int row = onEdt(() -> {
			// Scans from the last row up, so the matching row nearest the bottom is picked when
			// earlier runs left others with the same type and time.
			for (int r = form.Results.getRowCount() - 1; r >= 0; r--)
				if ("Clean Up Database".equals(form.Results.getValueAt(r, 2)) && time.equals(form.Results.getValueAt(r, 4))) return r;
			return -1;
		});
		assertTrue(row >= 0);
		Integer jobId = (Integer) onEdt(() -> form.Results.getValueAt(row, 1));
		// With tracking id 7 the stored criteria read "c 2 from 7 to 7 type 0".
		assertEquals("c 2 from " + tracking + " to " + tracking + " type 0", job(jobId).getScjobcriteria());

		// The server runs it: the tracking entry goes, and so does the one-time job.
		for (long until = System.currentTimeMillis() + 90000; job(jobId) != null && System.currentTimeMillis() < until;)
			Thread.sleep(500);
		assertNull(job(jobId));
		assertNull(byFile(0, "cb14.x12"));
	}
}
