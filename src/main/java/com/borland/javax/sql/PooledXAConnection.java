package com.borland.javax.sql;

import com.borland.datastore.javax.sql.JXAResource;
import com.borland.datastore.jdbc.BConnection;
import com.borland.dx.dataset.Designable;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * Wraps one physical connection and hands out a single DelegateConnection until releaseResources
 * clears it.
 */
class PooledXAConnection implements XAConnection, PooledConnection, Designable {

  private transient DataSourceProperties properties;
  private transient BConnection nativeConnection;
  private transient DelegateConnection delegate;
  private transient Connection connection;
  private transient int maxStatements;
  private transient JXAResource xaResource;
  private transient ConnectionEvent closeEvent;
  private transient ConnectionEventListener[] listeners;
  private transient PrintWriter logWriter;
  /**
   * Set while close runs, so a re-entrant call on the same thread, which the monitor lock does not
   * block, returns at once.
   */
  private transient boolean closing;

  /**
   * Helper for printing log messages.
   * @param message
   */
   final void log (String message) {
    if (logWriter != null) {
      logWriter.println (DataSourceProperties.hashString(this) + ":JPooledConnection." + message);
    }
   }

  /**
   * Clears the slot holding the given listener.
   * @param lsnr
   */
  private final void removeListener (ConnectionEventListener lsnr) {
    for (int i = 0; i < listeners.length; i++) {
      if (listeners[i] == lsnr) {
        // The slot is nulled, not removed, so the array keeps its length and addListener can reuse
        // the gap.
        listeners[i] = null;
        break;
      }
    }
  }

  /**
   * Stores the listener in a free slot, growing the array
   * when no slot is free.
   * @param lsnr
   */
  private final void addListener (ConnectionEventListener lsnr) {
    if (listeners == null) {
      // Example: with slots [A, null] a new listener takes index 1; with [A, B] the array grows to
      // length 3 and it takes index 2.
      listeners = new ConnectionEventListener[1];
      listeners[0] = lsnr;
    }
    else {
      int i;
      for (i = 0; i < listeners.length; i++) {
        if (listeners[i] == null) {
          listeners[i] = lsnr;
          break;
        }
      }
      if (i >= listeners.length) {
        ConnectionEventListener[] t = new ConnectionEventListener[i + 1];
        System.arraycopy (listeners, 0, t, 0, i);
        t[i] = lsnr;
        listeners = t;
      }
    }
  }

  /**
   * The Resource will only be available if the underlying
   * connection is a BConnection
   * @throws java.sql.SQLException
   * @see    JXAResource
   */
  public synchronized XAResource getXAResource() throws SQLException {
    // Called first so the delegate exists; the XA resource is tied to it.
    getConnection();
    if (logWriter != null) {
      log ("getXAResource()");
    }
    if (xaResource == null) {
      // Stays null when the connection is not a BConnection, so callers may get a null XAResource.
      if (nativeConnection != null) {
        xaResource = JXAResource.create (nativeConnection, delegate, properties);
        delegate.xaResource = xaResource;
      }
    }
    return xaResource;
  }

  /**
  * Remove a connection event listener.
  * @param sourceEvent
  */
  public synchronized void removeConnectionEventListener (ConnectionEventListener sourceEvent) {
    if (listeners != null) {
      removeListener(sourceEvent);
    }
  }

  /**
  * Add connection listener.
  * @param sourceEvent
  */
  public synchronized void addConnectionEventListener (ConnectionEventListener sourceEvent) {
    addListener(sourceEvent);
  }

  /**
   * Statements are not pooled, so no statement events are raised.
   * @param listener
   */
  public void addStatementEventListener (StatementEventListener listener) {
  }

  public void removeStatementEventListener (StatementEventListener listener) {
  }

  /**
   * Restores the read-only setting, notifies the listeners that the
   * connection was closed and releases the XA resource and delegate.
   * @throws java.sql.SQLException
   */
  final synchronized void releaseResources() throws SQLException {
    // Restores the configured read-only mode, so one holder's setting does not carry over once
    // listeners release the connection.
    if (connection.isReadOnly() != properties.isReadOnly()) {
      connection.setReadOnly(properties.isReadOnly());
    }
    // Requires listeners to be non-null: at least one listener added and close not yet called.
    ConnectionEventListener[] lsnr = listeners;
    for (int i = 0; i < lsnr.length; i++) {
      ConnectionEventListener listener = lsnr[i];
      if (listener != null) {
        listener.connectionClosed (closeEvent);
      }
    }
    // Dropping the resource and delegate makes the next getConnection build a fresh delegate and
    // XA resource.
    if (xaResource != null) {
      xaResource.close();
    }
    xaResource = null;
    delegate = null;
  }

  /**
   * Closes the physical connection and the delegate; calls made
   * while closing are ignored.
   * @throws java.sql.SQLException
   */
  public synchronized void close() throws SQLException {
    if (!closing) {
      try {
        closing = true;
        if (connection != null) {
          // Closing does not notify listeners; only releaseResources does.
          connection.close();
        }
        if (delegate != null) {
          delegate.release(false);
        }
        connection = null;
        delegate = null;
        // Listeners are dropped, so later events reach no one.
        listeners = null;
      }
      finally {
        // Reset in finally so a close that threw can be tried again.
        closing = false;
      }
    }
  }

/**
 * Returns the delegate connection, creating it on first use.
 * @return Connection
 * @throws java.sql.SQLException
 */
public synchronized Connection getConnection () throws SQLException {
    if (logWriter != null) {
      log ("getConnection()");
    }
    if (delegate == null) {
      // Created on first use and reused; releaseResources clears it so the next holder gets a new
      // one.
      delegate = new DelegateConnection (connection, this, maxStatements);
    }
    return delegate;
  }

  /**
   * Constructs a transactional connection.
   * @param con
   * @param info
   * @param maxStatements
   */
  PooledXAConnection (Connection con, DataSourceProperties info, int maxStatements) {
    properties = info;
    connection = con;
    this.maxStatements = maxStatements;
    if (con instanceof BConnection) {
      nativeConnection = (BConnection)con;
    }
    // One event object serves every close notification; its source is this pooled connection,
    // which the pool matches by identity.
    closeEvent = new ConnectionEvent (this);

    // The writer reference is taken at construction; later changes to the properties do not reach
    // this connection.
    logWriter = info.logWriter;
  }
}
