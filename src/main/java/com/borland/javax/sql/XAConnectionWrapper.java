package com.borland.javax.sql;

import com.borland.datastore.jdbc.SqlState;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * After close, or a close event from the pooled connection, every call here fails as closed.
 */
class XAConnectionWrapper implements XAConnection, ConnectionEventListener {

  private XAConnection xaConnection;

  public void connectionErrorOccurred(ConnectionEvent event) {
  }

  private final void detach() {
    // Deregisters before dropping the reference, so later events from the pooled connection no
    // longer reach this wrapper.
    xaConnection.removeConnectionEventListener(this);
    xaConnection = null;
  }

  public void connectionClosed(ConnectionEvent event) {
    // A close reported by the pooled connection also retires this wrapper.
    detach();
  }

  public void close() throws SQLException {
    // A second close does nothing.
    if (xaConnection != null) {
      xaConnection.close();
      detach();
    }
  }

  public XAResource getXAResource() throws SQLException {
    checkOpen();
    return xaConnection.getXAResource();
  }

  private final void checkOpen() throws SQLException {
    if (xaConnection == null) {
      SqlState.connectionHasBeenClosed();
    }
  }

  /**
   * Used by the listener methods, which declare no SQLException; the closed state surfaces as a
   * RuntimeException carrying the SQL message.
   */
  private final void ensureOpen() {
    try {
      checkOpen();
    } catch (SQLException e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  public void addConnectionEventListener(ConnectionEventListener listener) {
    ensureOpen();
    xaConnection.addConnectionEventListener(listener);
  }

  public Connection getConnection() throws SQLException {
    checkOpen();
    return xaConnection.getConnection();
  }

  public void removeConnectionEventListener(ConnectionEventListener listener) {
    ensureOpen();
    xaConnection.removeConnectionEventListener(listener);
  }

  public void addStatementEventListener(StatementEventListener listener) {
    ensureOpen();
    xaConnection.addStatementEventListener(listener);
  }

  public void removeStatementEventListener(StatementEventListener listener) {
    ensureOpen();
    xaConnection.removeStatementEventListener(listener);
  }

  XAConnectionWrapper(XAConnection xaCon) {
    xaConnection = xaCon;
    xaCon.addConnectionEventListener(this);
  }
}
