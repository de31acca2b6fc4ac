// Stand-in for the missing part of Borland's JDBC pool, com.borland.javax.sql.DelegateConnection: the
// java.sql.Connection a PooledXAConnection hands out. It passes every call to the physical connection;
// close() gives the physical connection back to its owner (and so to the pool) instead of closing it.
// Statements are not cached.
package com.borland.javax.sql;

import com.borland.datastore.javax.sql.JXAResource;
import com.borland.datastore.jdbc.SqlState;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

class DelegateConnection implements Connection {

    private Connection connection;
    private final PooledXAConnection owner;
    JXAResource xaResource;

    DelegateConnection(Connection con, PooledXAConnection owner, int maxStatements) {
        this.connection = con;
        this.owner = owner;
    }

    /** Ends this handle; with giveBack the owner returns the physical connection to its listeners (the pool). */
    final void release(boolean giveBack) throws SQLException {
        if (connection != null) {
            connection = null;
            if (giveBack) {
                owner.releaseResources();
            }
        }
    }

    private Connection con() throws SQLException {
        if (connection == null) {
            SqlState.connectionHasBeenClosed();
        }
        return connection;
    }

    public void close() throws SQLException { release(true); }
    public boolean isClosed() throws SQLException { return connection == null || connection.isClosed(); }

    public Statement createStatement() throws SQLException { return con().createStatement(); }
    public Statement createStatement(int t, int c) throws SQLException { return con().createStatement(t, c); }
    public Statement createStatement(int t, int c, int h) throws SQLException { return con().createStatement(t, c, h); }
    public PreparedStatement prepareStatement(String sql) throws SQLException { return con().prepareStatement(sql); }
    public PreparedStatement prepareStatement(String sql, int keys) throws SQLException { return con().prepareStatement(sql, keys); }
    public PreparedStatement prepareStatement(String sql, int[] cols) throws SQLException { return con().prepareStatement(sql, cols); }
    public PreparedStatement prepareStatement(String sql, String[] cols) throws SQLException { return con().prepareStatement(sql, cols); }
    public PreparedStatement prepareStatement(String sql, int t, int c) throws SQLException { return con().prepareStatement(sql, t, c); }
    public PreparedStatement prepareStatement(String sql, int t, int c, int h) throws SQLException { return con().prepareStatement(sql, t, c, h); }
    public CallableStatement prepareCall(String sql) throws SQLException { return con().prepareCall(sql); }
    public CallableStatement prepareCall(String sql, int t, int c) throws SQLException { return con().prepareCall(sql, t, c); }
    public CallableStatement prepareCall(String sql, int t, int c, int h) throws SQLException { return con().prepareCall(sql, t, c, h); }
    public String nativeSQL(String sql) throws SQLException { return con().nativeSQL(sql); }
    public void setAutoCommit(boolean on) throws SQLException { con().setAutoCommit(on); }
    public boolean getAutoCommit() throws SQLException { return con().getAutoCommit(); }
    public void commit() throws SQLException { con().commit(); }
    public void rollback() throws SQLException { con().rollback(); }
    public void rollback(Savepoint s) throws SQLException { con().rollback(s); }
    public DatabaseMetaData getMetaData() throws SQLException { return con().getMetaData(); }
    public void setReadOnly(boolean ro) throws SQLException { con().setReadOnly(ro); }
    public boolean isReadOnly() throws SQLException { return con().isReadOnly(); }
    public void setCatalog(String c) throws SQLException { con().setCatalog(c); }
    public String getCatalog() throws SQLException { return con().getCatalog(); }
    public void setTransactionIsolation(int level) throws SQLException { con().setTransactionIsolation(level); }
    public int getTransactionIsolation() throws SQLException { return con().getTransactionIsolation(); }
    public SQLWarning getWarnings() throws SQLException { return con().getWarnings(); }
    public void clearWarnings() throws SQLException { con().clearWarnings(); }
    public Map<String, Class<?>> getTypeMap() throws SQLException { return con().getTypeMap(); }
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException { con().setTypeMap(map); }
    public void setHoldability(int h) throws SQLException { con().setHoldability(h); }
    public int getHoldability() throws SQLException { return con().getHoldability(); }
    public Savepoint setSavepoint() throws SQLException { return con().setSavepoint(); }
    public Savepoint setSavepoint(String name) throws SQLException { return con().setSavepoint(name); }
    public void releaseSavepoint(Savepoint s) throws SQLException { con().releaseSavepoint(s); }
    public Clob createClob() throws SQLException { return con().createClob(); }
    public Blob createBlob() throws SQLException { return con().createBlob(); }
    public NClob createNClob() throws SQLException { return con().createNClob(); }
    public SQLXML createSQLXML() throws SQLException { return con().createSQLXML(); }
    public boolean isValid(int timeout) throws SQLException { return connection != null && connection.isValid(timeout); }
    public Array createArrayOf(String type, Object[] items) throws SQLException { return con().createArrayOf(type, items); }
    public Struct createStruct(String type, Object[] attrs) throws SQLException { return con().createStruct(type, attrs); }
    public void setSchema(String s) throws SQLException { con().setSchema(s); }
    public String getSchema() throws SQLException { return con().getSchema(); }
    public void abort(Executor e) throws SQLException { con().abort(e); }
    public void setNetworkTimeout(Executor e, int ms) throws SQLException { con().setNetworkTimeout(e, ms); }
    public int getNetworkTimeout() throws SQLException { return con().getNetworkTimeout(); }
    public String getClientInfo(String name) throws SQLException { return con().getClientInfo(name); }
    public Properties getClientInfo() throws SQLException { return con().getClientInfo(); }

    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        if (connection == null) {
            throw new SQLClientInfoException("Connection has been closed", "08003", 0, null);
        }
        connection.setClientInfo(name, value);
    }

    public void setClientInfo(Properties props) throws SQLClientInfoException {
        if (connection == null) {
            throw new SQLClientInfoException("Connection has been closed", "08003", 0, null);
        }
        connection.setClientInfo(props);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        if (iface.isInstance(con())) {
            return iface.cast(connection);
        }
        throw new SQLException("Not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this) || iface.isInstance(con());
    }
}
