// Stand-in for Borland JDataStore's com.borland.datastore.javax.sql.JXAResource: an XAResource over the
// connection's own local transaction (one-phase: prepare reports XA_OK, commit and rollback hand on to
// java.sql.Connection). The pool creates it only for a BConnection.
package com.borland.datastore.javax.sql;

import com.borland.datastore.jdbc.BConnection;
import com.borland.javax.sql.DataSourceProperties;

import java.sql.Connection;
import java.sql.SQLException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class JXAResource implements XAResource {

    private Connection connection;
    private int timeout;

    private JXAResource(Connection connection) {
        this.connection = connection;
    }

    /** The resource drives the handed-out connection, which hands on to the physical one. */
    public static JXAResource create(BConnection nativeConnection, Connection delegate, DataSourceProperties properties) {
        return new JXAResource(delegate);
    }

    public void close() {
        connection = null;
    }

    private Connection con() throws XAException {
        if (connection == null) {
            throw new XAException(XAException.XAER_RMFAIL);
        }
        return connection;
    }

    private static XAException fail(SQLException e) {
        XAException x = new XAException(XAException.XAER_RMERR);
        x.initCause(e);
        return x;
    }

    public void start(Xid xid, int flags) throws XAException {
        try {
            con().setAutoCommit(false);
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    public void end(Xid xid, int flags) throws XAException {
        con();
    }

    public int prepare(Xid xid) throws XAException {
        con();
        return XA_OK;
    }

    public void commit(Xid xid, boolean onePhase) throws XAException {
        try {
            con().commit();
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    public void rollback(Xid xid) throws XAException {
        try {
            con().rollback();
        } catch (SQLException e) {
            throw fail(e);
        }
    }

    public void forget(Xid xid) throws XAException {
    }

    public Xid[] recover(int flag) throws XAException {
        return new Xid[0];
    }

    public boolean isSameRM(XAResource other) {
        return other == this;
    }

    public int getTransactionTimeout() {
        return timeout;
    }

    public boolean setTransactionTimeout(int seconds) {
        timeout = seconds;
        return true;
    }
}
