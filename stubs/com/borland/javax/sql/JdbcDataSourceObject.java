// Stand-in for the missing part of Borland's JDBC pool, com.borland.javax.sql.JdbcDataSourceObject: builds the
// JNDI Reference of a JdbcDataSource as JdbcConnectionFactoryObject does (its URL, user and driver).
package com.borland.javax.sql;

class JdbcDataSourceObject extends JdbcConnectionFactoryObject {
}
