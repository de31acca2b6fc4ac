/*
 * Starts an HSQLDB server on a free loopback port before each test and shuts down the pools
 * afterwards. One test drives the connection class in pooled mode and checks physical-connection
 * reuse; the others drive a one-connection JdbcConnectionPool directly for wrong passwords,
 * waiting at the limit and the unit of the login timeout.
 */
package com.gallaria.ixvevik.data;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.borland.javax.sql.JdbcConnectionFactory;
import com.borland.javax.sql.JdbcConnectionPool;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.hsqldb.Server;
import org.hsqldb.ServerConstants;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Pooling on (database.connectionpooling=yes) against an HSQLDB 1.8 server on loopback. */
public class connectionTest {

    private Server server;
    private String url;

    @Before
    public void startServer() throws Exception {
        int port;
        // Port 0 picks a free port, and the socket is closed so the HSQLDB server can bind that
        // port.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = s.getLocalPort();
        }
        server = new Server();
        server.setLogWriter(null);
        server.setErrWriter(null);
        server.setAddress("127.0.0.1");
        server.setPort(port);
        server.setDatabaseName(0, "pooltest");
        server.setDatabasePath(0, "mem:pooltest");
        server.setSilent(true);
        server.start();
        // Waits at most 100 × 50 ms = 5 s for the server to come online.
        for (int i = 0; i < 100 && server.getState() != ServerConstants.SERVER_STATE_ONLINE; i++) {
            Thread.sleep(50);
        }
        url = "jdbc:hsqldb:hsql://127.0.0.1:" + port + "/pooltest";
    }

    @After
    public void stopServer() throws Exception {
        // Resets the static pool and restores single-connection mode so that later tests start
        // from the default.
        connection.connectionPool.shutdown();
        connection.clearConnection();
        connection.useSingleConnection = true;
        server.stop();
    }

    @Test
    public void pooledConnectionIsReusedAndCommittedWriteClosesCleanly() throws Exception {
        connection.clearConnection();
        // Pooling must be switched on before login so that login builds the pool.
        connection.useSingleConnection = false;
        assertTrue(new connection().login("org.hsqldb.jdbcDriver", url, "sa", ""));

        connection c = new connection();
        Connection first = c.getConnection();
        // The metadata's connection is the physical one under the pooled handle, which lets
        // assertSame prove reuse.
        Connection physical = first.getMetaData().getConnection();
        c.close();
        assertTrue(first.isClosed());

        Connection second = c.getConnection();
        assertSame(physical, second.getMetaData().getConnection());

        // a write committed and closed the way dbPropertiesService does it
        second.createStatement().execute("CREATE TABLE POOLTEST (ID INT)");
        // The write follows the commit-then-restore-auto-commit order, and the third borrow checks
        // that the physical connection still comes back afterwards.
        second.setAutoCommit(false);
        PreparedStatement stmt = second.prepareStatement("INSERT INTO POOLTEST (ID) VALUES (?)");
        stmt.setInt(1, 1);
        stmt.executeUpdate();
        second.commit();
        stmt.close();
        second.setAutoCommit(true);
        second.close();

        Connection third = new connection().getConnection();
        assertSame(physical, third.getMetaData().getConnection());
        third.close();
    }

    private JdbcConnectionPool pool(int loginTimeout) throws SQLException {
        JdbcConnectionFactory factory = new JdbcConnectionFactory();
        factory.setUrl(url);
        factory.setUser("sa");
        factory.setDriver("org.hsqldb.jdbcDriver");
        factory.setPassword("");
        JdbcConnectionPool pool = new JdbcConnectionPool();
        pool.setConnectionFactory(factory);
        // A limit of 1 makes a second borrower wait until the first handle is closed.
        pool.setMaxConnections(1);
        pool.setLoginTimeout(loginTimeout);
        return pool;
    }

    @Test
    public void wrongPasswordIsRefusedAndDoesNotUseUpTheLimit() throws Exception {
        JdbcConnectionPool pool = pool(200);
        try {
            pool.getConnection("sa", "wrong");
            fail("wrong password accepted by the server");
        } catch (SQLException expected) {
        }
        // the failed connect left the one allowed connection free
        pool.getConnection("sa", "").close();
        // With room for a second connection and one idle, a wrong password must still be refused
        // instead of being handed the idle one.
        pool.setMaxConnections(2);
        try {
            pool.getConnection("sa", "wrong");
            fail("idle connection handed out for a wrong password");
        } catch (SQLException expected) {
        }
        pool.shutdown();
    }

    @Test
    public void waiterAtTheLimitGetsTheConnectionReturnedToThePool() throws Exception {
        JdbcConnectionPool pool = pool(5000);
        Connection held = pool.getConnection("sa", "");
        Thread[] waiter = new Thread[1];
        CompletableFuture<Connection> waited = CompletableFuture.supplyAsync(() -> {
            waiter[0] = Thread.currentThread();
            try {
                return pool.getConnection("sa", "");
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        });
        // Polls for up to 200 × 10 ms = 2 s until the waiter blocks with a timeout inside the
        // pool, so the close below wakes a waiter that is really waiting.
        for (int i = 0; i < 200 && (waiter[0] == null || waiter[0].getState() != Thread.State.TIMED_WAITING); i++) {
            Thread.sleep(10);
        }
        held.close();
        assertNotNull(waited.get(10, TimeUnit.SECONDS));
        pool.shutdown();
    }

    @Test
    public void loginTimeoutIsReadAsSeconds() throws Exception {
        // Read as milliseconds, a timeout of 1 would fail the waiter long before the 300 ms
        // release; read as seconds, it waits and gets the connection.
        JdbcConnectionPool pool = pool(1);
        Connection held = pool.getConnection("sa", "");
        CompletableFuture<Connection> waited = CompletableFuture.supplyAsync(() -> {
            try {
                return pool.getConnection("sa", "");
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        });
        Thread.sleep(300);
        held.close();
        // A failed borrow arrives here as an ExecutionException that wraps the RuntimeException.
        assertNotNull(waited.get(10, TimeUnit.SECONDS));
        pool.shutdown();
    }
}
