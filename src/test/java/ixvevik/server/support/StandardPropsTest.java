/*
 * Starts an in-memory HSQLDB server on a free loopback port and builds the shipped schema by
 * running server/create.sql through dbScript. The create statement and type names come from the
 * dialect that dbparams.currentdb selects in server/tserver.properties. The SQL catalogue
 * server/dbprops/standard.001 is then loaded. The tests prepare every catalogue statement, check
 * the seeded rows, and insert partners and agreements to exercise the qualifier lookup. Paths are
 * relative, so the tests must run from the folder that holds server/.
 */
package ixvevik.server.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shipped server working directory: create.sql, run through dbScript with the internal
 * dialect of tserver.properties, builds the schema every statement of dbprops/standard.001 runs on.
 */
public class StandardPropsTest {
    static org.hsqldb.Server db;
    static Connection con;
    static Properties sql;

    @BeforeClass
    public static void createDatabase() throws Exception {
        int port;
        // The port is found by binding port 0 with a backlog of 1 and then closing the socket.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = s.getLocalPort();
        }
        db = new org.hsqldb.Server();
        db.setLogWriter(null);
        db.setSilent(true);
        db.setAddress("127.0.0.1");
        db.setPort(port);
        db.setNoSystemExit(true);
        // With an empty database name at index 0, the JDBC URL needs no name after the port. The
        // "mem:" path keeps all data in memory, so it is gone once the server stops.
        db.setDatabaseName(0, "");
        db.setDatabasePath(0, "mem:t5db");
        db.start();
        Class.forName("org.hsqldb.jdbcDriver");
        con = DriverManager.getConnection("jdbc:hsqldb:hsql://127.0.0.1:" + port, "sa", "");

        Properties p = load("server/tserver.properties");
        // Every dialect key is the base name plus "." and the currentdb value, for example
        // dbparams.blobtype followed by that suffix.
        String d = "." + p.getProperty("dbparams.currentdb");
        dbScript script = new dbScript("server/create.sql", p.getProperty("dbparams.createstmt" + d),
                p.getProperty("dbparams.blobtype" + d), p.getProperty("dbparams.clobtype" + d),
                p.getProperty("dbparams.nulltype" + d), p.getProperty("dbparams.notnulltype" + d),
                p.getProperty("dbparams.datetype" + d), p.getProperty("dbparams.inttype" + d),
                p.getProperty("dbparams.smallinttype" + d), p.getProperty("dbparams.varchartype" + d),
                p.getProperty("dbparams.dateformat" + d));
        // getScript hands back one statement per call and an empty string once the script is
        // exhausted.
        for (String st = script.getScript(); !st.equals(""); st = script.getScript())
            run(st);
        sql = load("server/dbprops/standard.001");
    }

    @AfterClass
    public static void stopDatabase() throws Exception {
        con.close();
        db.stop();
    }

    @Test
    public void everyStatementPreparesAgainstTheSchema() throws Exception {
        StringBuffer failed = new StringBuffer();
        // The TreeSet sorts the keys so failures are listed in a stable order. All failures are
        // collected so that one run reports every bad statement at once.
        for (Object k : new TreeSet(sql.keySet())) {
            String key = (String) k;
            // These two entries are a version value and the concatenation operator, not
            // statements.
            if (key.equals("DBPROPS.version") || key.equals("Settings.ConcatString"))
                continue;
            try {
                con.prepareStatement(stmt(key)).close();
            } catch (Exception e) {
                failed.append(key).append(": ").append(e.getMessage()).append('\n');
            }
        }
        assertEquals("", failed.toString());
        assertEquals("20060411", sql.getProperty("DBPROPS.version"));
    }

    @Test
    public void databaseStartsAtTheFinalRevisionWithTheAdministrator() throws Exception {
        // The seeded RevisionLevel row's last column is Integer.MAX_VALUE.
        assertEquals("[, RevisionLevel, 20090914, 2147483647]",
                query("INTERNALNUMBERS.findPKSQL", "RevisionLevel").get(0).toString());
        assertEquals("[[, admin]]", query("USERDETAILS.findStartsWithSQL", "ad").toString());
        // Element 4 of the admin row, which is column 4, must hold client.digestPass of "admin".
        // Element 3 of the PWC authority row must be 15.
        assertEquals(com.gallaria.ixvevik.tclient.client.digestPass("admin".toCharArray()),
                query("USERDETAILS.findPKSQL", "admin").get(0).get(4));
        assertEquals("15", query("USERAUTHORITY.findPKSQL", "admin", "PWC").get(0).get(3).toString());
    }

    @Test
    public void lookupSectionsRunFromZeroAndEnvelopesNameSchemes() throws Exception {
        String[] sections = {"transport", "envelope", "signature", "encryption", "receipt",
                "certversion", "certlength", "validperiod"};
        for (String section : sections) {
            // Each section needs more than one row. Row i, fetched again by section and its column
            // 2, must carry i in column 3, so the indexes run 0 to n-1 in findBySection order.
            Vector<Vector> rows = query("LOOKUPS.findBySectionSQL", section);
            assertTrue(section, rows.size() > 1);
            for (int i = 0; i != rows.size(); i++) {
                Vector lup = query("LOOKUPS.findPKSQL", section, rows.get(i).get(2)).get(0);
                assertEquals(section, Integer.valueOf(i), lup.get(3));
                if (section.equals("envelope"))
                    assertEquals(1, query("SECURITYSCHEME.findPKSQL", lup.get(2), 0).size());
            }
        }
    }

    @Test
    public void agreementIsFoundByConcatenatedQualifierAndId() throws Exception {
        update("TRADINGPARTNERPROFILE.createSQL", "LOC", "Local", 1, "", "", "", "", "", "", "", "", "", "", 1);
        update("TRADINGPARTNERPROFILE.createSQL", "REM", "Remote", 0, "", "", "", "", "", "", "", "", "", "", 1);
        update("TPQUALIDS.createSQL", "01", "LOCALID", "LOC");
        update("TPQUALIDS.createSQL", "ZZ", "REMOTEID", "REM");
        // Inserts agreement 7 at revisions 1 and 2. Each of the 42 parameters is filled with 0,
        // and then the first ten are overwritten with the id, revision, partner ids and
        // qualifiers.
        for (int rev = 1; rev != 3; rev++) {
            Object[] tpa = new Object[42];
            java.util.Arrays.fill(tpa, 0);
            Object[] names = {7, rev, "REM", "LOC", "", "ZZ", "REMOTEID", "", "01", "LOCALID"};
            System.arraycopy(names, 0, tpa, 0, names.length);
            update("TRADINGPARTNERAGREEMENT.createSQL", tpa);
        }
        String both = stmt("TRADINGPARTNERAGREEMENT.findByBothQualIDSQL");
        // The search keys are qualifier plus id, so "01" + "LOCALID" gives "01LOCALID". Exactly
        // one row must match, id 7 at revision 2, and a remote id of ZZOTHER must match nothing.
        Vector<Vector> found = exec(both, "01LOCALID", "ZZREMOTEID");
        assertEquals(1, found.size());
        assertEquals("[, 7, 2]", found.get(0).subList(0, 3).toString());
        assertEquals(0, exec(both, "01LOCALID", "ZZOTHER").size());
    }

    static String stmt(String key) {
        // Replaces the <%CONCAT%> placeholder with the operator stored under
        // Settings.ConcatString. Every query and update goes through this.
        return sql.getProperty(key).replace("<%CONCAT%>", sql.getProperty("Settings.ConcatString"));
    }

    static Vector<Vector> query(String key, Object... params) throws Exception {
        return exec(stmt(key), params);
    }

    /** Rows as dbPropertiesService returns them: an empty entry, then the columns. */
    static Vector<Vector> exec(String statement, Object... params) throws Exception {
        Vector<Vector> rows = new Vector<Vector>();
        // Element 0 of each row is "", so column c sits at index c.
        try (PreparedStatement ps = bind(statement, params); ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                Vector row = new Vector();
                row.add("");
                for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++)
                    row.add(rs.getObject(c));
                rows.add(row);
            }
        }
        return rows;
    }

    static void update(String key, Object... params) throws Exception {
        try (PreparedStatement ps = bind(stmt(key), params)) {
            ps.execute();
        }
    }

    /**
     * Parameters are bound 1-based, in order, with setObject. The caller closes the statement.
     */
    static PreparedStatement bind(String statement, Object... params) throws Exception {
        PreparedStatement ps = con.prepareStatement(statement);
        for (int i = 0; i != params.length; i++)
            ps.setObject(i + 1, params[i]);
        return ps;
    }

    static void run(String statement) throws Exception {
        try (PreparedStatement ps = con.prepareStatement(statement)) {
            ps.execute();
        }
    }

    static Properties load(String name) throws Exception {
        Properties p = new Properties();
        try (InputStream is = new FileInputStream(name)) {
            p.load(is);
        }
        return p;
    }
}
