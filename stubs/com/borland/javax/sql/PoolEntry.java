// Stand-in for the missing part of Borland's JDBC pool, com.borland.javax.sql.PoolEntry: one link of
// JdbcConnectionPool's used and free chains.
package com.borland.javax.sql;

import javax.sql.PooledConnection;

final class PoolEntry {

    PooledConnection pooledConnection;
    String userName;
    String password;
    PoolEntry next;

    PoolEntry(PooledConnection pooledConnection, String userName, String password) {
        this.pooledConnection = pooledConnection;
        this.userName = userName;
        this.password = password;
    }
}
