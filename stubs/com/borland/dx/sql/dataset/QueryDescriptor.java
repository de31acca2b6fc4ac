// Stand-in for Borland DataExpress's com.borland.dx.sql.dataset.QueryDescriptor: the Database and SQL
// statement of a query (parameters, execute-on-open and load options are not kept).
package com.borland.dx.sql.dataset;

public class QueryDescriptor {
  private final Database database;
  private final String query;

  public QueryDescriptor(Database database, String query, Object parameters, boolean executeOnOpen, int loadOption) {
    this.database = database;
    this.query = query;
  }

  public Database getDatabase() {
    return database;
  }

  public String getQuery() {
    return query;
  }
}
