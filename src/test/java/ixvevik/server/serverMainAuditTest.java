/*
 * Starts the shared server once for the class, writes audit entries through serverMain's log
 * methods and reads them back from AUDITLOG with a parameterised query on the short message. The
 * error test needs an SMTP relay on port 25 and is skipped without one. It points the operator
 * address at the relay's delivery address and turns alerts on, then restores both in a finally
 * block.
 */
package ixvevik.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gallaria.ixvevik.data.homes.AuditlogHome;

import java.util.Vector;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import ixvevik.server.services.standard.controlSocketHandlerTest;

/** S11: the server's audit log entries and the operator's e-mail alert on errors. */
public class serverMainAuditTest {
	@BeforeClass
	public static void startServer() throws Exception {
		ServerHarness.start();
	}

	/** Level, program, tracking id and long text of the entries with this short text. */
	static Vector entries(String shortMsg) throws Exception {
		Vector p = new Vector();
		p.add(shortMsg);
		return new AuditlogHome().ExecRemotelyGetFullResults("SELECT ALMSGLEVEL, ALPROGRAM, ALTRACKINGID, ALLONGMSG FROM AUDITLOG WHERE ALSHORTMSG=?", p);
	}

	/**
	 * Builds an expected result row. The rows compared against carry an empty first element ahead
	 * of the four selected columns. For example, row(20, "auditTest", 77, "x") gives ["", 20,
	 * "auditTest", 77, "x"].
	 */
	static Vector row(Object... values) {
		Vector v = new Vector();
		v.add("");
		for (Object o : values) v.add(o);
		return v;
	}

	@Test
	public void errorIsLoggedAndMailedToTheOperator() throws Exception {
		Assume.assumeTrue("port 25 in use", controlSocketHandlerTest.relayOn25());
		String operator = serverMain.getProperty("operator.email");
		serverMain.setProperty("operator.email", serverMain.getProperty("smtp.server.deliverto", "inbox@server.example"));
		serverMain.setProperty("server.alert.onerror", "1");
		try {
			serverMain.logServerError("auditTest", Integer.valueOf(77), "AuditAlertMarker", "details of the error");
			// Level 20 is what an error entry gets, and the tracking id 77 is stored as passed.
			assertEquals(row(20, "auditTest", 77, "details of the error"), entries("AuditAlertMarker").get(0));
			assertTrue(controlSocketHandlerTest.mailArrived("AuditAlertMarker"));
		} finally {
			serverMain.setProperty("server.alert.onerror", "0");
			serverMain.setProperty("operator.email", operator);
		}
	}

	@Test
	public void levelsOfTheOtherEntries() throws Exception {
		serverMain.logServerWarning("auditTest", "AuditLevels", "w");
		serverMain.logServerSuccess("auditTest", "AuditLevels", "s");
		serverMain.logServerDiagnostic("auditTest", Integer.valueOf(5), "AuditLevels", "d");
		serverMain.logServerError("auditTest", "AuditLevels", "e");
		Vector got = entries("AuditLevels");
		// Exactly four entries, so "AuditLevels" must not be logged anywhere else on this server.
		// Entries logged without a tracking id get 0, and warning, success, diagnostic and error
		// get 30, 0, 40 and 20.
		assertEquals(4, got.size());
		assertTrue(got.contains(row(30, "auditTest", 0, "w")));
		assertTrue(got.contains(row(0, "auditTest", 0, "s")));
		assertTrue(got.contains(row(40, "auditTest", 5, "d")));
		assertTrue(got.contains(row(20, "auditTest", 0, "e")));
	}
}
