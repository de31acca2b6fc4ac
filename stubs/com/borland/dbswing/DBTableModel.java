// Stand-in for Borland dbSwing's com.borland.dbswing.DBTableModel: a Swing TableModel over a DataSet's
// rows and columns, read without moving the DataSet from its current row.
package com.borland.dbswing;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Variant;
import javax.swing.table.AbstractTableModel;

public class DBTableModel extends AbstractTableModel {
  private final DataSet dataSet;

  public DBTableModel(DataSet dataSet) {
    this.dataSet = dataSet;
  }

  public int getRowCount() {
    return dataSet.getRowCount();
  }

  public int getColumnCount() {
    return dataSet.getColumnCount();
  }

  public Object getValueAt(int row, int column) {
    Variant v = new Variant();
    int current = dataSet.getRow();
    dataSet.goToRow(row);
    try {
      dataSet.getVariant(column, v);
    } finally {
      dataSet.goToRow(current);
    }
    return v.getAsObject();
  }
}
