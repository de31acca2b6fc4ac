// Stand-in for Borland DataExpress's com.borland.dx.dataset.DataSet: rows of column values in memory
// with a current row, read and written by ordinal or column name. A view shares the rows and keeps
// its own current row.
package com.borland.dx.dataset;

import java.math.BigDecimal;
import java.util.Vector;

public class DataSet extends ReadRow {
  protected Column[] columns = new Column[0];
  protected Vector rows = new Vector();
  protected int row;
  private boolean open;

  public void open() {
    open = true;
  }

  public void close() {
    open = false;
  }

  public boolean isOpen() {
    return open;
  }

  public void first() {
    row = 0;
  }

  public int getRow() {
    return row;
  }

  public void goToRow(int row) {
    this.row = row;
  }

  public int getRowCount() {
    return rows.size();
  }

  public int getColumnCount() {
    return columns.length;
  }

  public Column getColumn(int ordinal) {
    return columns[ordinal];
  }

  public int findOrdinal(String columnName) {
    for (int i = 0; i < columns.length; i++) {
      if (columns[i].getColumnName().equalsIgnoreCase(columnName)) return i;
    }
    return -1;
  }

  public DataSet cloneDataSetView() {
    DataSet view = new DataSet();
    view.columns = columns;
    view.rows = rows;
    view.open = open;
    return view;
  }

  public void getVariant(int ordinal, Variant value) {
    value.setAsObject(((Object[]) rows.get(row))[ordinal], columns[ordinal].getDataType());
  }

  public void getVariant(String columnName, Variant value) {
    int ordinal = findOrdinal(columnName);
    if (ordinal < 0) DataSetException.unknownColumnName(columnName);
    getVariant(ordinal, value);
  }

  private void set(int ordinal, Object value) {
    ((Object[]) rows.get(row))[ordinal] = value;
  }

  public void setBoolean(int ordinal, boolean value) { set(ordinal, Boolean.valueOf(value)); }

  public void setString(int ordinal, String value) { set(ordinal, value); }

  public void setDouble(int ordinal, double value) { set(ordinal, Double.valueOf(value)); }

  public void setFloat(int ordinal, float value) { set(ordinal, Float.valueOf(value)); }

  public void setInt(int ordinal, int value) { set(ordinal, Integer.valueOf(value)); }

  public void setShort(int ordinal, short value) { set(ordinal, Short.valueOf(value)); }

  public void setByte(int ordinal, byte value) { set(ordinal, Byte.valueOf(value)); }

  public void setBigDecimal(int ordinal, BigDecimal value) { set(ordinal, value); }

  public void setLong(int ordinal, long value) { set(ordinal, Long.valueOf(value)); }
}
