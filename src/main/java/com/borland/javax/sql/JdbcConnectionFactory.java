package com.borland.javax.sql;

import java.sql.DriverManager;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.sql.XADataSource;

public class JdbcConnectionFactory extends DataSourceProperties implements javax.naming.Referenceable, com.borland.dx.dataset.Designable, XADataSource, ConnectionPoolDataSource {

	private static final long serialVersionUID = 1L;

  /**
   * Passed to each PooledXAConnection as its statement limit; a change only affects connections
   * created afterwards.
   */
  private int maxConStatements = 10;

  /**
   * Create a JNDI Reference for this object
   * @throws javax.naming.NamingException
   */
  public javax.naming.Reference getReference() throws javax.naming.NamingException {
    return (new JdbcConnectionFactoryObject()).createReference(this);
  }

  public final int getMaxConStatements() {
    return maxConStatements;
  }

  public final void setMaxConStatements (int maxStatements) {
    maxConStatements = maxStatements;
  }

  /**
   * Print a log message.
   * @param message
   */
  final void log (String message) {
    if (logWriter != null) {
      logWriter.println (hashString (this) + ":JdbcConnectionFactory." + message);
    }
  }

  /**
   * Returns a wrapped XA Connection.
   * @param user Connection user account
   * @param pwd Connection password value
   */
  public XAConnection getXAConnection (String user, String pwd) throws SQLException {
    // prepareConnect and applyLogin must run before DriverManager.getConnection, which reads url
    // and properties.
    prepareConnect ();
    applyLogin (user, pwd);
    if (logWriter != null) {
      // Only the user name is logged; the password is always masked.
      log ("getXAConnection(" + user + ",***)");
    }
    return new PooledXAConnection (DriverManager.getConnection (url, properties), this, maxConStatements);
  }

  /**
   * Returns a wrapped XA Connection using username and password passed to data source.
   * @return XAConnection Returns a transactional wrapped connection
   */
  public XAConnection getXAConnection () throws SQLException {
    // Uses the user and password held in the inherited properties.
    return getXAConnection (user, password);
  }
  
  /**
   * Every pooled connection handed out is an XAConnection, so a pool may cast the result to
   * XAConnection.
   */
  public final synchronized PooledConnection getPooledConnection(String user, String pwd) 
   throws SQLException {
    return getXAConnection(user, pwd);
  }
  
  public final PooledConnection getPooledConnection() 
	    throws SQLException {
    return getXAConnection();
  }
}
