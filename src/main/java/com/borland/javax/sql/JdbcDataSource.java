package com.borland.javax.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class JdbcDataSource extends DataSourceProperties implements com.borland.dx.dataset.Designable, javax.naming.Referenceable, javax.sql.DataSource {

	private static final long serialVersionUID = 1L;

  /**
   * Create a JNDI Reference for this object
   * @throws javax.naming.NamingException
   */
  public javax.naming.Reference getReference() throws javax.naming.NamingException {
    return (new JdbcDataSourceObject()).createReference(this);
  }

  /**
   * Opens a connection through the DriverManager.
   * @param  user
   * @param  pwd
   * @return Connection
   * @throws java.sql.SQLException
   * @see    java.sql.Connection
   */
  public final synchronized Connection getConnection(String user, String pwd) throws SQLException {
    // These run under the lock, so no other thread's applyLogin on this data source can come
    // between them and the connect call. Nothing is pooled here.
    prepareConnect ();
    applyLogin (user, pwd);
    return DriverManager.getConnection (url, properties);
  }

  /**
   * Opens a connection through the DriverManager.
   * @return Connection
   * @throws java.sql.SQLException
   * @see    java.sql.Connection
   */
  public final Connection getConnection() throws SQLException {
    // Passes empty strings, not the user and password stored in the properties.
    return getConnection ("", "");
  }


}
