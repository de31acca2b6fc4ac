// Stand-in for the missing part of Borland's JDBC pool, com.borland.javax.sql.JdbcDataSourceObject: builds the
// JNDI Reference of a JdbcDataSource (javax.naming), carrying its URL, user and driver.
package com.borland.javax.sql;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

class JdbcDataSourceObject {

    Reference createReference(Object obj) {
        DataSourceProperties ds = (DataSourceProperties) obj;
        Reference ref = new Reference(obj.getClass().getName());
        ref.add(new StringRefAddr("url", ds.url));
        ref.add(new StringRefAddr("user", ds.user));
        ref.add(new StringRefAddr("driver", ds.driver));
        return ref;
    }
}
