/*
 * Jobs in SCHEDULEINFO, run by the schedule service. Each test inserts a job due since yesterday
 * and calls runJobs once on a new scheduleService instance that is never started. It then checks
 * the results by counting rows through plain SQL. Jobs created with 0 days are expected to be gone
 * after their run. A job with a weekday mask is expected to stay, with a next run date a week
 * ahead.
 */
package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallaria.ixvevik.data.beans.Scheduleinfo;
import com.gallaria.ixvevik.data.homes.AuditlogHome;
import com.gallaria.ixvevik.data.homes.ScheduleinfoHome;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;
import ixvevik.server.support.tracking;

/** S10: jobs in SCHEDULEINFO, run by the schedule service once they are due. */
public class scheduleServiceTest {
	static File dir;

	@BeforeClass
	public static void startServer() throws Exception {
		ServerHarness.start();
		dir = Files.createTempDirectory(ServerHarness.dir.toPath(), "sched").toFile();
	}

	/** A completed outgoing tracking entry for a new file; returns its tracking id. */
	static Integer completedEntry(String name) throws Exception {
		Files.write(new File(dir, name).toPath(), "ISA*00*scheduled".getBytes());
		Integer id = tracking.createInitialOutgoing(dir.getPath(), name);
		// The entry is completed with STS003, so it counts as finished data for the cleanup jobs.
		tracking.completeOutgoing(id, "STS003", 0);
		return id;
	}

	/** A job as the client's scheduled job screen stores it, due since yesterday. */
	static Scheduleinfo job(int type, String name, String criteria, int days) throws Exception {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		Timestamp due = new Timestamp(yesterday.getTimeInMillis());
		Integer zero = Integer.valueOf(0);
		// The id comes from the ScheduleId counter, and the same due timestamp is passed in both
		// date positions.
		return new ScheduleinfoHome().create(serverMain.getNextInternalNumber("ScheduleId"), Integer.valueOf(type), name, criteria, zero,
				Integer.valueOf(days), zero, due, zero, zero, zero, due, zero, zero, zero);
	}

	static void runJobs() {
		scheduleService svc = new scheduleService();
		svc.setServer(serverMain.theServer);
		// The instance is never started through the server; its status is set to 2 directly before
		// the single runJobs call.
		svc.setStatus(2);
		svc.runJobs();
	}

	static int rows(String sql, Integer id) throws Exception {
		Vector p = new Vector();
		p.add(id);
		// TrackinglogHome is used only to run the query, so the same helper counts rows in
		// AUDITLOG and SCHEDULEINFO as well.
		return new TrackinglogHome().ExecRemotelyGetFullResults(sql, p).size();
	}

	@Test
	public void auditLogCleanRemovesTheChosenLevelsInTheDateRange() throws Exception {
		// Noon on 1 January 2001 falls inside the job's range of 00:00 to 23:59 on that day.
		Timestamp old = Timestamp.valueOf("2001-01-01 12:00:00");
		AuditlogHome home = new AuditlogHome();
		Integer warning = serverMain.getNextInternalNumber("AuditLog"), error = serverMain.getNextInternalNumber("AuditLog");
		home.create(warning, old, 100, 100, "sched", "", "old warning", "w", 1, 0, 100, 30);
		// The two entries differ in text, code and last argument (30 for the warning, 20 for the
		// error); the job must remove the first and keep the second.
		home.create(error, old, 100, 100, "sched", "", "old error", "e", 1, 0, 100, 20);
		Scheduleinfo info = job(0, "adminjob auditLogClean", "auditLogClean 0 from 01/01/2001_00:00 to 01/01/2001_23:59 type 3 false true false false", 0);
		runJobs();
		assertEquals(0, rows("SELECT ALID FROM AUDITLOG WHERE ALID=?", warning));
		assertEquals(1, rows("SELECT ALID FROM AUDITLOG WHERE ALID=?", error));
		assertEquals(0, rows("SELECT SCHEDULEID FROM SCHEDULEINFO WHERE SCHEDULEID=?", info.getScheduleid()));
	}

	@Test
	public void dailyJobMovesOnToItsNextWeekday() throws Exception {
		Integer id = completedEntry("daily.edi");
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// The mask sets only today's bit: DAY_OF_WEEK runs from Sunday = 1, so Sunday gives 1 << 0
		// = 1 and Wednesday gives 1 << 3 = 8, leaving the next matching day a week away.
		Scheduleinfo info = job(1, "adminjob -p d", "d 2 from " + id + " to " + id + " type 0", 1 << (today - 1));
		runJobs();
		assertFalse(new File(dir, "daily.edi").exists());
		Scheduleinfo after = (Scheduleinfo) new ScheduleinfoHome().findByPrimaryKey(info.getScheduleid());
		Calendar next = Calendar.getInstance();
		next.setTime(after.getScnextrundt());
		Calendar week = Calendar.getInstance();
		week.add(Calendar.DATE, 7);
		// The next run must fall on the same weekday seven days from now.
		assertEquals(week.get(Calendar.DAY_OF_YEAR), next.get(Calendar.DAY_OF_YEAR));
		assertTrue(rows("SELECT TLTRACKINGID FROM TRACKINGLOG WHERE TLTRACKINGID=?", id) == 1);
		// This job stays in SCHEDULEINFO after running, so the test removes it itself.
		after.remove();
	}

	@Test
	public void criteriaThatCannotBeReadRemoveNothing() throws Exception {
		Integer id = completedEntry("unread.edi");
		// The criteria are only the word c, with no range to read.
		Scheduleinfo info = job(0, "adminjob -p c", "c", 0);
		runJobs();
		assertEquals(1, rows("SELECT TLTRACKINGID FROM TRACKINGLOG WHERE TLTRACKINGID=?", id));
		assertEquals(0, rows("SELECT SCHEDULEID FROM SCHEDULEINFO WHERE SCHEDULEID=?", info.getScheduleid()));
	}
}
