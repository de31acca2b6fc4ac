// Stand-in for Borland DataExpress's com.borland.dx.dataset.Column: a column's name and Variant type code.
package com.borland.dx.dataset;

public class Column {
  private final String columnName;
  private final int dataType;

  public Column(String columnName, int dataType) {
    this.columnName = columnName;
    this.dataType = dataType;
  }

  public String getColumnName() {
    return columnName;
  }

  public int getDataType() {
    return dataType;
  }
}
