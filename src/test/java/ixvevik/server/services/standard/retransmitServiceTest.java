/*
 * Retransmission policies applied to sent files still waiting for their receipt. Each test builds
 * a fresh agreement with its policy, writes a file into a shared temporary folder and creates an
 * outgoing tracking entry bound to that agreement. The entry is set to STS002 with a transmit time
 * moved back by the given minutes. The test then runs one processRetransmits pass on a new service
 * instance and checks the status, the retransmit count and the detail rows. The server's own
 * retransmit service is paused before each test and restarted after it.
 */
package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.homes.TldetailinfoHome;
import com.gallaria.ixvevik.data.homes.TparetransmissionHome;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.primaryKeys.TldetailinfoPK;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Vector;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;
import ixvevik.server.services.ixvevikService;
import ixvevik.server.support.tracking;

/** S29: the retransmission policies of an agreement applied to sent files still waiting for their receipt. */
public class retransmitServiceTest {
	/**
	 * This folder is created once per class and shared by every test's files.
	 */
	static File dir;

	@BeforeClass
	public static void startServer() throws Exception {
		ServerHarness.start();
		dir = Files.createTempDirectory(ServerHarness.dir.toPath(), "retrans").toFile();
	}

	// the running service would act on the same entries meanwhile
	@Before
	public void pause() {
		// Only the background instance is paused here; pass() uses a separate instance of its own.
		ServerHarness.service(retransmitService.class.getName()).pauseService();
	}

	@After
	public void resume() {
		ServerHarness.service(retransmitService.class.getName()).startService();
	}

	/**
	 * A file sent minutesAgo under a new agreement with one policy (wait, flag, notify, command),
	 * waiting for its receipt (STS002); returns the tracking log.
	 */
	static Trackinglog waiting(String name, int minutesAgo, int wait, int flag, int notify, String cmd, String addr) throws Exception {
		TradingpartneragreementHome home = new TradingpartneragreementHome();
		// The agreement id comes from the internal number counter, so repeated runs do not
		// collide, and the revision is always 1.
		Tradingpartneragreement tpa = home.create(serverMain.getNextInternalNumber("TPAId"), Integer.valueOf(1));
		tpa.setTpalocname("RETRLOCAL");
		tpa.setTparemname("RETRREMOTE");
		tpa.update();
		// The tests use flag 1 to resubmit, 2 to fail and 3 to run a command.
		new TparetransmissionHome().create(Integer.valueOf(wait), Integer.valueOf(flag), Integer.valueOf(notify), cmd, addr, tpa);
		Files.write(new File(dir, name).toPath(), "ISA*00*retransmit".getBytes());
		Integer id = tracking.createInitialOutgoing(dir.getPath(), name);
		// Sequence 10 is the detail row that createInitialOutgoing made. Binding it to the
		// agreement id and revision is what lets the pass find the policies.
		Tldetailinfo tld = (Tldetailinfo) new TldetailinfoHome().findByPrimaryKey(new TldetailinfoPK(id, Integer.valueOf(10)));
		tld.setTltpaid(tpa.getTpaid());
		tld.setTltparevno(tpa.getTparevno());
		tld.update();
		Trackinglog log = log(id);
		log.setTlstatus("STS002");
		// The long literal keeps the product from overflowing an int; for example, 10 minutes
		// becomes 600000 milliseconds.
		log.setTltransmitdt(new Timestamp(System.currentTimeMillis() - minutesAgo * 60000L));
		log.update();
		return log;
	}

	static Trackinglog log(Integer id) throws Exception {
		return (Trackinglog) new TrackinglogHome().findByPrimaryKey(id);
	}

	static Vector details(Integer id) throws Exception {
		Vector p = new Vector();
		p.add(id);
		// The rows come back in sequence order, so get(1) is the second detail row, holding the
		// data file and the receiver address.
		return new TrackinglogHome().ExecRemotelyGetFullResults("SELECT TLEDIDATAFILE, TLRCVREMAILADDR FROM TLDETAILINFO WHERE TLTRACKINGID=? ORDER BY TLSEQNO", p);
	}

	/**
	 * A leading empty element is added so the vector compares equal to a result row from
	 * details(), as the assertions expect.
	 */
	static Vector row(Object... values) {
		Vector v = new Vector();
		v.add("");
		for (Object o : values) v.add(o);
		return v;
	}

	/**
	 * One direct call means each test controls exactly how many passes run.
	 */
	static void pass() {
		retransmitService svc = new retransmitService();
		svc.setServer(serverMain.theServer);
		svc.processRetransmits();
	}

	@Test
	public void dueFileIsResubmittedThroughThePickupFolder() throws Exception {
		// The file was sent 10 minutes ago under a 5 minute resubmit policy, so it is already due.
		Trackinglog sent = waiting("resend.edi", 10, 5, 1, 0, "", "");
		pass();
		String pickup = serverMain.getProperty("service.transmit.pickup");
		// Resubmission moves the file out of its folder.
		assertFalse(new File(dir, "resend.edi").exists());
		Trackinglog log = log(sent.getTltrackingid());
		assertEquals("STS001", log.getTlstatus());
		// The count now holds the wait of the policy just applied: 5 here, and 3 in the command
		// test.
		assertEquals(Integer.valueOf(5), log.getTlretransmits());
		// The new detail row names the file's path in the pickup folder.
		assertEquals(row(pickup + "/resend.edi", "Transaction resubmitted"), details(sent.getTltrackingid()).get(1));
		// the transmission service takes the file from the pickup folder again, under the same entry
		for (int i = 0; i < 300 && (details(sent.getTltrackingid()).size() < 3 || new File(pickup, "resend.edi").exists()); i++) Thread.sleep(100);
		assertEquals(3, details(sent.getTltrackingid()).size());
		assertFalse(new File(pickup, "resend.edi").exists());
	}

	@Test
	public void failedPolicyMarksTheEntryAndMailsTheOperator() throws Exception {
		// The test is skipped rather than failed when the mail relay cannot run on port 25.
		Assume.assumeTrue("port 25 in use", controlSocketHandlerTest.relayOn25());
		String to = serverMain.getProperty("smtp.server.deliverto", "inbox@server.example");
		// The file was sent 30 minutes ago under a 20 minute policy with flag 2 to fail and notify
		// 1 to mail the server's deliverto address.
		Trackinglog sent = waiting("failed.edi", 30, 20, 2, 1, "", to);
		pass();
		assertEquals("STS004", log(sent.getTltrackingid()).getTlstatus());
		assertTrue(controlSocketHandlerTest.mailArrived("The Tracking ID of the transaction is: " + sent.getTltrackingid()));
		// Unlike resubmission, failing the entry leaves the file where it was.
		assertTrue(new File(dir, "failed.edi").exists());
	}

	@Test
	public void commandPolicyRunsOnTheFileAndLaterPoliciesWait() throws Exception {
		File copy = new File(dir, "copied.edi");
		// When the command runs, %f becomes the file's path; the copy's appearance proves that.
		Trackinglog sent = waiting("command.edi", 10, 3, 3, 0, "cp %f " + copy.getPath(), "");
		// A second policy is added to the same agreement, found through detail row 10's agreement
		// id at revision 1: wait 60 minutes, flag 2 to fail.
		new TparetransmissionHome().create(Integer.valueOf(60), Integer.valueOf(2), Integer.valueOf(0), "", "",
				(Tradingpartneragreement) new TradingpartneragreementHome().findByPrimaryKey(new com.gallaria.ixvevik.data.primaryKeys.TradingpartneragreementPK(
						((Tldetailinfo) new TldetailinfoHome().findByPrimaryKey(new TldetailinfoPK(sent.getTltrackingid(), Integer.valueOf(10)))).getTltpaid(), Integer.valueOf(1))));
		pass();
		// The loop waits up to 5 seconds, since the command may finish after the pass returns.
		for (int i = 0; i < 50 && !copy.exists(); i++) Thread.sleep(100);
		assertTrue(copy.exists());
		// The detail row records the command text with %f as written, against the original file's
		// path.
		assertEquals(row(new File(dir, "command.edi").getPath(), "Running Command cp %f " + copy.getPath() + " On Transferred File"), details(sent.getTltrackingid()).get(1));
		// the next policy (60 minutes) is not due yet: a second pass leaves the entry alone
		pass();
		Trackinglog log = log(sent.getTltrackingid());
		// The status, the count from the 3 minute policy and the two detail rows all stay as the
		// first pass left them.
		assertEquals("STS002", log.getTlstatus());
		assertEquals(Integer.valueOf(3), log.getTlretransmits());
		assertEquals(2, details(sent.getTltrackingid()).size());
	}
}
