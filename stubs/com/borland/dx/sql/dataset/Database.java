// Stand-in for Borland DataExpress's com.borland.dx.sql.dataset.Database: holds a JDBC connection.
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.DataSetException;
import java.sql.Connection;
import java.sql.SQLException;

public class Database {
  private final Connection connection;

  public Database(Connection connection) {
    this.connection = connection;
  }

  public Connection getJdbcConnection() {
    return connection;
  }

  public void closeConnection() {
    try {
      connection.close();
    } catch (SQLException e) {
      throw new DataSetException(e.toString());
    }
  }
}
