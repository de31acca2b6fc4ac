/*
 * Exercises the data homes against the running server. It covers create, find, update and remove
 * of a user, partial updates from two copies of the same row, findAll on every home class found in
 * the source tree, lookup of a stored SQL property, a database connection test, and SQL errors
 * returned to the caller. Users that the tests create are removed before the test ends.
 */
package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gallaria.ixvevik.data.beans.Userdetails;
import com.gallaria.ixvevik.data.homes.UserdetailsHome;
import com.gallaria.ixvevik.data.homes.baseHome;
import com.gallaria.ixvevik.tclient.beans.controlBean;
import com.gallaria.ixvevik.tclient.support.controlMessage;

import java.io.File;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;

/** S6: the data homes' messages 500-535, answered by dbPropertiesService from dbprops/standard.001. */
public class dbPropertiesServiceTest {
	@BeforeClass
	public static void startServer() throws Exception {
		ServerHarness.start();
	}

	@Test
	public void newUserIsFoundByItsStart() throws Exception {
		UserdetailsHome home = new UserdetailsHome();
		Userdetails u = home.create("DbPropsUser1", "Db Props", "S6 test", "ABC");
		// The id is stored in lower case, so "DbPropsUser1" becomes "dbpropsuser1", and the prefix
		// search uses lower case too.
		assertEquals("dbpropsuser1", u.getUserid());
		assertEquals("Db Props", u.getUserfullname());
		assertEquals(Arrays.asList("dbpropsuser1"), new Vector(home.findUsersStartingWith("dbprops")));
		u.setUserfullname("Changed");
		u.update();
		assertEquals("Changed", ((Userdetails) home.findByPrimaryKey("dbpropsuser1")).getUserfullname());
		u.remove();
		// After remove, the prefix search returns nothing, so the row is really gone.
		assertTrue(home.findUsersStartingWith("dbprops").isEmpty());
	}

	@Test
	public void aLaterUpdateSendsOnlyItsOwnChange() throws Exception {
		UserdetailsHome home = new UserdetailsHome();
		home.create("DbPropsUser2", "Db Props", "S6 test", "ABC");
		Userdetails first = (Userdetails) home.findByPrimaryKey("dbpropsuser2");
		first.setUserfullname("A");
		first.update();
		// A second copy of the same row changes the name after the first copy did.
		Userdetails second = (Userdetails) home.findByPrimaryKey("dbpropsuser2");
		second.setUserfullname("B");
		second.update();
		// The first copy now changes only the description. The stored name must stay "B", so an
		// update writes only the fields changed since the last update, not the whole stale copy.
		first.setUserdes("Only the description");
		first.update();
		Userdetails stored = (Userdetails) home.findByPrimaryKey("dbpropsuser2");
		assertEquals("B", stored.getUserfullname());
		assertEquals("Only the description", stored.getUserdes());
		stored.remove();
	}

	@Test
	public void everyHomeFindsAll() throws Exception {
		// A relative path, so the test must run from the project root.
		File homes = new File("src/main/java/com/gallaria/ixvevik/data/homes");
		int n = 0;
		for (String f : homes.list()) {
			if (!f.endsWith("Home.java") || f.equals("baseHome.java")) continue;
			// Each home is created by reflection, so each needs a public no-argument constructor.
			baseHome home = (baseHome) Class.forName("com.gallaria.ixvevik.data.homes." + f.replace(".java", "")).newInstance();
			try {
				home.findAll();
			} catch (SQLException e) {
				fail(f + ": " + e.getMessage());
			}
			n++;
		}
		// The count of home classes, not counting baseHome; adding or removing a home changes it.
		assertEquals(32, n);
	}

	@Test
	public void propertyConnectionTestAndSqlErrors() throws Exception {
		controlBean bean = new controlBean();
		bean.setHostname("127.0.0.1");
		bean.setPort(Integer.valueOf(serverMain.getProperty("control.netport")));
		controlMessage msg = new controlMessage(500, 2);
		msg.Details.add("USERDETAILS.findAllSQL");
		msg.Details.add("");
		// The property's stored SQL text comes back as the reply's first detail.
		assertEquals("SELECT USERID FROM USERDETAILS ORDER BY USERID", bean.sendMessage(msg).Details.get(0));

		msg = new controlMessage(505, 4);
		// The details are driver class, database URL, user and password; the same URL as the
		// server is tested with user sa.
		msg.Details.addAll(Arrays.asList("org.hsqldb.jdbcDriver", serverMain.getProperty("login.dbURL"), "sa", ""));
		assertEquals(0, bean.sendMessage(msg).status);
		// Only the user is changed; a connection that fails gives status -1.
		msg.Details.set(2, "nobody");
		assertEquals(-1, bean.sendMessage(msg).status);

		// a statement the database refuses comes back to the home as an SQLException, and the
		// service goes on answering
		UserdetailsHome home = new UserdetailsHome();
		try {
			home.ExecRemotely("INSERT INTO NOSUCHTABLE VALUES (1)");
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("NOSUCHTABLE"));
		}
		try {
			// An unknown property key also ends in an SQLException.
			home.ExecRemotelyByPropGetCollection("USERDETAILS.noSuchKey");
			fail();
		} catch (SQLException e) {
		}
		// A later query still works, so the service keeps answering after the errors.
		assertTrue(home.findAll().contains("admin"));
	}
}
