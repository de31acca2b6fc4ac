// Stand-in for Borland DataExpress's com.borland.dx.sql.dataset.QueryDataSet: a DataSet that, when
// opened, runs its query on the Database's JDBC connection and loads the rows; JDBC types map to
// Variant type codes, binary ones to INPUTSTREAM.
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import java.io.ByteArrayInputStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

public class QueryDataSet extends DataSet {
  private QueryDescriptor query;

  public void setQuery(QueryDescriptor query) {
    this.query = query;
  }

  public void open() {
    try {
      Statement st = query.getDatabase().getJdbcConnection().createStatement();
      try {
        ResultSet rs = st.executeQuery(query.getQuery());
        ResultSetMetaData md = rs.getMetaData();
        columns = new Column[md.getColumnCount()];
        for (int i = 0; i < columns.length; i++) {
          columns[i] = new Column(md.getColumnName(i + 1), variantType(md.getColumnType(i + 1)));
        }
        rows = new Vector();
        while (rs.next()) {
          Object[] values = new Object[columns.length];
          for (int i = 0; i < values.length; i++) {
            // a binary column's value is a stream over its bytes
            if (columns[i].getDataType() == 12) {
              byte[] bytes = rs.getBytes(i + 1);
              values[i] = bytes == null ? null : new ByteArrayInputStream(bytes);
            } else values[i] = rs.getObject(i + 1);
          }
          rows.add(values);
        }
      } finally {
        st.close();
      }
    } catch (SQLException e) {
      throw new DataSetException(e.toString());
    }
    first();
    super.open();
  }

  private static int variantType(int sqlType) {
    switch (sqlType) {
      case Types.TINYINT: return 2;
      case Types.SMALLINT: return 3;
      case Types.INTEGER: return 4;
      case Types.BIGINT: return 5;
      case Types.REAL: return 6;
      case Types.FLOAT: case Types.DOUBLE: return 7;
      case Types.NUMERIC: case Types.DECIMAL: return 10;
      case Types.BIT: case Types.BOOLEAN: return 11;
      case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB: return 12;
      default: return 16;
    }
  }
}
