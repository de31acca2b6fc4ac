// Stand-in for Borland JDataStore's com.borland.datastore.jdbc.BConnection: the data store's own JDBC
// connection type; the pool only tests for it, and no driver in this build produces one.
package com.borland.datastore.jdbc;

import java.sql.Connection;

public interface BConnection extends Connection {
}
