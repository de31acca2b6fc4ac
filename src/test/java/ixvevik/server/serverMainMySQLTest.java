/*
 * Runs a throwaway MariaDB server from a temporary data folder, bound to loopback on a free port,
 * and gives one account rights on a single database before any test runs. The test rewrites the
 * work folder's server properties to point at that database and starts the server in a child
 * process twice. It checks that the first start creates the schema and the second does not, that
 * the table count and finder results match, and that rows written in the first run are still found
 * in the second. The static url that startMariaDB sets is the base of every JDBC connection and
 * property here, and stopMariaDB ends the database after the class's tests.
 */
package ixvevik.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.homes.TpqualidsHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.data.homes.UserdetailsHome;
import com.gallaria.ixvevik.data.homes.baseHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.support.EJBControl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * S34: the server's data on MySQL. A MariaDB of its own (Debian's mariadb-server, installed by
 * .ci/run) on a free loopback port and folder, a database and an account with rights on it only;
 * the server, started behind the licence check in a child JVM, builds its database there once and
 * its finders answer with the right rows.
 */
public class serverMainMySQLTest {
	/**
	 * Database server process, kept so stopMariaDB can end it after the class's tests.
	 */
	static Process mariadb;
	/**
	 * Base JDBC URL ending in a slash, so a database name and parameters can be appended, e.g. url
	 * + "t5db".
	 */
	static String url;

	@BeforeClass
	public static void startMariaDB() throws Exception {
		// A new temporary folder each run, so initialisation always starts from an empty data
		// directory.
		File data = Files.createTempDirectory("ixvevik-mariadb").toFile();
		// Passed to both the initialiser and the daemon so the data files belong to the account
		// running the tests.
		String user = "--user=" + System.getProperty("user.name");
		// --no-defaults keeps option files on the host from changing the setup, and --skip-test-db
		// leaves out the sample database. Normal root authentication lets JDBC log in below as
		// root with an empty password.
		Process p = new ProcessBuilder("mariadb-install-db", "--no-defaults", "--datadir=" + data, "--auth-root-authentication-method=normal",
				"--skip-test-db", user).redirectErrorStream(true).start();
		// Output is read to its end before waitFor so the child cannot block on a full pipe; it
		// also becomes the failure message if the exit code is not 0.
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
		int port = ServerHarness.freePort();
		mariadb = new ProcessBuilder("/usr/sbin/mariadbd", "--no-defaults", "--datadir=" + data, "--port=" + port, "--bind-address=127.0.0.1",
				"--socket=" + data + "/sock", user).redirectErrorStream(true).redirectOutput(new File(data, "mariadbd.log")).start();
		url = "jdbc:mysql://127.0.0.1:" + port + "/";
		// Loads the MySQL driver class so DriverManager can resolve jdbc:mysql URLs.
		Class.forName("com.mysql.jdbc.Driver");
		Connection c = null;
		// The daemon needs time before it accepts connections, so connecting is retried with a 250
		// ms sleep after each pass, including the successful one; once 60 seconds have passed, the
		// last connection error is rethrown.
		for (long until = System.currentTimeMillis() + 60000; c == null; Thread.sleep(250))
			try {
				c = DriverManager.getConnection(url, "root", "");
			} catch (Exception e) {
				if (System.currentTimeMillis() > until) throw e;
			}
		try (Statement s = c.createStatement()) {
			s.execute("CREATE DATABASE t5db");
			s.execute("CREATE USER 't5'@'127.0.0.1' IDENTIFIED BY 't5pw'");
			s.execute("GRANT ALL ON t5db.* TO 't5'@'127.0.0.1'");
		} finally {
			// The root connection is used only for setup; the server and the test's own queries
			// use the t5 account.
			c.close();
		}
	}

	@AfterClass
	public static void stopMariaDB() throws Exception {
		// waitFor after destroy so the daemon has ended before the next test class or the JVM
		// exit.
		mariadb.destroy();
		mariadb.waitFor();
	}

	/** A local partner L<n>, a remote partner R<n> (EDI IDs ZZ/L<n>, ZZ/R<n>) and agreement n between them. */
	static void agreement(int n) throws Exception {
		// Each partner gets one qualifier/ID row with qualifier ZZ and its own id as EDI ID;
		// findByBothQualID in agreements() looks up these pairs.
		for (String id : new String[] {"L" + n, "R" + n}) {
			Tradingpartnerprofile p = new TradingpartnerprofileHome().create(id);
			new TpqualidsHome().create("ZZ", id, p);
		}
		// A shared zero for every numeric agreement field the test does not care about.
		Integer z = new Integer(0);
		// Agreement id n, with the R<n> values coming before the L<n> values in the argument list;
		// every other field gets an empty string or z.
		new TradingpartneragreementHome().create(new Integer(n), new Integer(1), "R" + n, "L" + n, "", "ZZ", "R" + n, "", "ZZ", "L" + n, z, z, z, z,
				"", "", "", "", z, "", z, z, "", z, z, z, z, z, "", "", "", "", z, z, z, z, z, z, "", "", "", "");
	}

	/** The ids of the agreements the qualifier+ID lookup finds from ZZ/local to ZZ/remote. */
	static Vector agreements(String local, String remote) throws Exception {
		// Ids in the order the finder returns them; the list stays empty when nothing matches.
		Vector ids = new Vector();
		for (Object o : new TradingpartneragreementHome().findByBothQualID("ZZ", local, "ZZ", remote))
			ids.add(EJBControl.narrowTPA(o).getTpaid());
		return ids;
	}

	@Test
	public void createsDatabaseOnceAndFindsTheRightRows() throws Exception {
		File dir = ServerHarness.makeWorkDir(false);
		File pf = new File(dir, "tserver.properties");
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(pf)) {
			p.load(in);
		}
		p.setProperty("dbparams.currentdb", "mysql");
		p.setProperty("login.dbDriver", "com.mysql.jdbc.Driver");
		// The sessionVariables parameter sets sql_mode to PIPES_AS_CONCAT on each connection, so
		// || concatenates strings instead of acting as logical OR.
		p.setProperty("login.dbURL", url + "t5db?sessionVariables=sql_mode='PIPES_AS_CONCAT'");
		p.setProperty("login.dbUserName", "t5");
		p.setProperty("login.dbPassword", "t5pw");
		// Written back before startChild because the child server reads this file when it starts.
		try (FileOutputStream out = new FileOutputStream(pf)) {
			p.store(out, null);
		}
		// Points the client-side homes used below at the child server's control port, read from
		// the same properties.
		client.setupServer("127.0.0.1", Integer.valueOf(p.getProperty("control.netport")));
		String first = serverMainTest.startChild(dir);
		try {
			// On an empty database the first start has to report the creation.
			assertTrue(first, first.contains("Database created successfully."));
			try (Connection c = DriverManager.getConnection(url + "t5db", "t5", "t5pw")) {
				// Counts the tables in t5db through information_schema as the t5 account; the test
				// expects exactly 37.
				PreparedStatement s = c.prepareStatement("SELECT COUNT(*) FROM information_schema.TABLES WHERE TABLE_SCHEMA=?");
				s.setString(1, "t5db");
				ResultSet rs = s.executeQuery();
				assertTrue(rs.next());
				assertEquals(37, rs.getInt(1));
			}
			// In a fresh database, admin is the only user whose name starts with adm.
			assertEquals(Arrays.asList("admin"), new Vector(new UserdetailsHome().findUsersStartingWith("adm")));
			agreement(1);
			agreement(2);
			// Only agreement 2 comes back for L2/R2, not agreement 1, so the finder matches both
			// qualifier/ID pairs rather than returning every agreement.
			assertEquals(Arrays.asList(2), agreements("L2", "R2"));
			// An unknown remote id gives an empty list, not an error.
			assertTrue(agreements("L1", "NOSUCHID").isEmpty());
		} finally {
			serverMainTest.stopChild();
		}
		// Second start on the same work folder and the same database.
		String second = serverMainTest.startChild(dir);
		try {
			assertFalse(second, second.contains("Creating Database"));
			// the homes' control socket went with the first server
			baseHome.setMsgControlNull();
			// Agreement 1, written during the first run, is still found, so the second start kept
			// the existing rows.
			assertEquals(Arrays.asList(1), agreements("L1", "R1"));
		} finally {
			serverMainTest.stopChild();
		}
	}
}
