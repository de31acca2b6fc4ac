// Stand-in for the missing part of Borland's JDBC pool, com.borland.javax.sql.JdbcConnectionPoolObject:
// builds the JNDI Reference of a JdbcConnectionPool (javax.naming), carrying its data source name and
// limits.
package com.borland.javax.sql;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

class JdbcConnectionPoolObject {

    Reference createReference(Object obj) {
        JdbcConnectionPool pool = (JdbcConnectionPool) obj;
        Reference ref = new Reference(obj.getClass().getName());
        ref.add(new StringRefAddr("dataSourceName", pool.getDataSourceName()));
        ref.add(new StringRefAddr("maxConnections", String.valueOf(pool.getMaxConnections())));
        ref.add(new StringRefAddr("minPool", String.valueOf(pool.getMinPool())));
        ref.add(new StringRefAddr("maxPool", String.valueOf(pool.getMaxPool())));
        return ref;
    }
}
