// Stand-in for Borland JDataStore's com.borland.datastore.jdbc.SqlState: raises the connection pool's
// SQLExceptions with the standard SQL states (08003 connection closed, 08001 cannot connect).
package com.borland.datastore.jdbc;

import java.sql.SQLException;

public class SqlState {

    public static void connectionHasBeenClosed() throws SQLException {
        throw new SQLException("Connection has been closed", "08003");
    }

    public static void connectError(String message) throws SQLException {
        throw new SQLException(message, "08001");
    }
}
