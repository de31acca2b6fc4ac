// Stand-in for Borland dbSwing's com.borland.dbswing.DBTableModel: a Swing TableModel over a DataSet's
// rows and columns.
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

  public String getColumnName(int column) {
    return dataSet.getColumn(column).getColumnName();
  }

  public Object getValueAt(int row, int column) {
    Variant v = new Variant();
    dataSet.goToRow(row);
    dataSet.getVariant(column, v);
    return v.getAsObject();
  }
}
