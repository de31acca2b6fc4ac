/*
 * Drives the two data-removal screens end to end. Two X12 files are dropped for pickup, the test
 * waits for their tracking entries, and each screen is run on one entry so that it queues a
 * one-time job. run fills the tracking range on the criteria panel, confirms, and reads the job id
 * out of the reply. job and awaitGone then poll SCHEDULEINFO until the server has run and removed
 * each job, and dataFiles reads the detail rows afterwards to prove the archived file's new path
 * was recorded.
 */
package com.gallaria.ixvevik.tclient;

import static com.gallaria.ixvevik.tclient.loggedInForm.*;
import static org.junit.Assert.*;

import com.gallaria.ixvevik.data.beans.Scheduleinfo;
import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.homes.ScheduleinfoHome;
import com.gallaria.ixvevik.data.homes.TldetailinfoHome;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JRadioButton;

import org.junit.Test;

/**
 * C11 Data › Archive and Delete Data and Delete Data (run under Xvfb): each queues a one-time job
 * in SCHEDULEINFO that the server's scheduleService runs on the chosen tracking entries.
 */
public class archiveAndDeleteBeanTest {
	/**
	 * Collects the data file path of every detail row found for the tracking entry, closing the
	 * home once the loop ends.
	 */
	static java.util.List<String> dataFiles(Integer trackingId) throws Exception {
		java.util.List<String> files = new java.util.ArrayList<String>();
		TldetailinfoHome h = new TldetailinfoHome();
		for (Object pk : h.findByLogEntry(trackingId))
			files.add(((Tldetailinfo) Tldetailinfo.Narrow(new TldetailinfoHome(), pk)).getTledidatafile());
		h.close();
		return files;
	}

	static Scheduleinfo job(Integer id) throws Exception {
		ScheduleinfoHome h = new ScheduleinfoHome();
		// A failed lookup is taken to mean the job row no longer exists, so callers get null
		// instead of an exception.
		try {
			return (Scheduleinfo) h.findByPrimaryKey(id);
		} catch (Exception gone) {
			return null;
		} finally {
			h.close();
		}
	}

	/** Runs the screen on one tracking entry; gives the queued job's id. */
	static Integer run(Object screen, Integer trackingId, String folder) throws Exception {
		Object criteria = get(screen, "criteriaBean");
		// First and last ID take the same value, so the range covers exactly one tracking entry.
		onEdt(() -> {
			((JRadioButton) get(criteria, "rdoTrackingRange")).setSelected(true);
			((com.klg.jclass.field.JCSpinField) get(criteria, "spnFirstID")).setValue(trackingId);
			((com.klg.jclass.field.JCSpinField) get(criteria, "spnLastID")).setValue(trackingId);
			return null;
		});
		// Delete Data passes null and leaves the folder field untouched.
		if (folder != null) type(criteria, "txtFolder", folder);
		click(screen, "btnRun");
		// The first dialog is the confirmation; the second carries the queued job's number.
		answer("Yes");
		String queued = answer();
		assertTrue(queued, queued.startsWith("The job has been queued as scheduled job "));
		// Keeps the first run of digits, so "The job has been queued as scheduled job 42." gives
		// 42.
		return new Integer(queued.replaceAll("(?s)^\\D*(\\d+).*$", "$1"));
	}

	static void awaitGone(Integer jobId) throws Exception {
		// Polls every half second for at most 90 seconds and stops as soon as the row is gone; the
		// assert after the loop fails if time ran out first.
		for (long until = System.currentTimeMillis() + 90000; job(jobId) != null && System.currentTimeMillis() < until;)
			Thread.sleep(500);
		assertNull("one-time job " + jobId + " run and removed", job(jobId));
	}

	@Test
	public void archiveAndDeleteQueueJobsTheServerRuns() throws Exception {
		mainForm form = start();
		drop("service.transmit.pickup", "cb11arch.x12", x12("CB11FROM", "CB11TO", "000011101"));
		drop("service.transmit.pickup", "cb11del.x12", x12("CB11FROM", "CB11TO", "000011102"));
		Integer archived = await(0, "cb11arch.x12", "STS004").getTltrackingid();
		Integer deleted = await(0, "cb11del.x12", "STS004").getTltrackingid();
		// Both paths are taken before the jobs run, because afterwards the archive file has moved
		// and the delete file is gone.
		File archiveFile = new File(pickedUpFile(archived, "service.transmit.pickup")), deleteFile = new File(pickedUpFile(deleted, "service.transmit.pickup"));
		assertTrue(archiveFile.isFile() && deleteFile.isFile());
		File folder = Files.createTempDirectory("cb11archive").toFile();

		// Archive and Delete Data, then Delete Data: each queues its job.
		show(form, 131073);
		Integer archiveJob = run(form.archiveAndDeleteBean1, archived, folder.getAbsolutePath());
		Scheduleinfo queued = job(archiveJob);
		assertEquals("adminjob -p a", queued.getScjobname());
		// The criteria hold the same id at both ends of the range, then the folder; with tracking
		// id 7 and folder /tmp/x it reads "a 2 from 7 to 7 type 0 /tmp/x".
		assertEquals("a 2 from " + archived + " to " + archived + " type 0 " + folder.getAbsolutePath(), queued.getScjobcriteria());
		show(form, 131074);
		Integer deleteJob = run(form.deleteBean1, deleted, null);
		assertEquals("adminjob -p d", job(deleteJob).getScjobname());

		// The server runs them: the first entry's files move to the folder; the second's go, the
		// entry stays.
		awaitGone(archiveJob);
		awaitGone(deleteJob);
		assertFalse(archiveFile.exists());
		assertTrue(new File(folder, archiveFile.getName()).isFile());
		// The detail row must now point at the copy in the folder, not at the pickup path.
		assertTrue(dataFiles(archived).contains(new File(folder, archiveFile.getName()).getAbsolutePath()));
		assertFalse(deleteFile.exists());
		// The deleted entry's tracking row must still be found by file name even though its data
		// file is gone.
		assertNotNull(byFile(0, "cb11del.x12"));
	}
}
