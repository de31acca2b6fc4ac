// Stand-in for InternetBeans Express's com.borland.internetbeans.IxTable: a TABLE element showing a
// TableModel, or its DataSet through a DBTableModel, a row per TR and a cell per TD.
package com.borland.internetbeans;

import com.borland.dbswing.DBTableModel;
import javax.swing.table.TableModel;

public class IxTable extends AbstractIxDataWidget {
  private TableModel model;
  private String elementId;

  public void setModel(TableModel model) {
    this.model = model;
  }

  /** The table shows its model or DataSet; the DataSet's name in a data module is not needed for that. */
  public void setTupleTableName(String tupleTableName) {
  }

  public void setElementId(String elementId) {
    this.elementId = elementId;
  }

  protected void assembleTagAttributes(OutputWrapper wrapper) {
    if (elementId != null) appendTagAttribute(wrapper, pairAttribute("id", elementId));
  }

  protected void assembleElementBody(OutputWrapper wrapper) {
    TableModel m = model != null ? model : dataSet != null ? new DBTableModel(dataSet) : null;
    if (m == null) return;
    for (int r = 0; r < m.getRowCount(); r++) {
      wrapper.output("<tr>");
      for (int c = 0; c < m.getColumnCount(); c++) wrapper.output("<td>" + escape(String.valueOf(m.getValueAt(r, c))) + "</td>");
      wrapper.output("</tr>");
    }
  }

  protected String getElementType() {
    return "table";
  }

  protected boolean isElementEmpty() {
    return false;
  }

  protected String[] getClosureTags() {
    return new String[] { "table" };
  }
}
