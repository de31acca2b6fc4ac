package com.borland.internetbeans.taglib;

import com.borland.dx.dataset.DataSet;
import com.borland.internetbeans.IxComponent;
import com.borland.internetbeans.IxTable;

import javax.swing.table.TableModel;

/**
 *  Tag that creates an IxTable bound to a TableModel or, failing that, a DataSet.
 */

public class TableTag extends ComponentTag {

  /**
   * Attribute names resolved with findAttribute; a found tableModel takes precedence over dataSet.
   */
  private String tableModel, dataSet;

  public TableTag() {
  }

  /**
   *  take action before component is bound to a DataColumn
   */
  protected void preWireComponent() {
    IxTable c = (IxTable) component;
    TableModel tm = findTableModel();
    // A found TableModel wins; otherwise setDataSet is called even when that lookup returned null.
    if (tm != null) {
      c.setModel(tm);
    }
    else {
      c.setDataSet(findDataSet());
    }
  }
  /**
   *  take action after component is bound to a DataColumn
   */
  protected void postWireComponent() {
    // Without an id attribute the table's element id is left unchanged.
    if (id != null) {
      ( (IxTable) component).setElementId(id);
    }
  }
  /**
   *  @return    the object type that represents the actual component
   */
  protected IxComponent newComponent() {
    return new IxTable();
  }

  /**
   * Returns null when no name is set, nothing is found in any scope, or the object found is not a
   * TableModel.
   */
  public TableModel findTableModel() {
    if (getTableModel() != null) {
      Object o = pageContext.findAttribute(getTableModel());
      if (o instanceof TableModel) {
        return (TableModel) o;
      }
    }
    return null;
  }
  public DataSet findDataSet() {

    if (getDataSet() != null) {
      Object o = pageContext.findAttribute(getDataSet());
      if (o instanceof DataSet) {
        return (DataSet) o;
      }
    }
    return null;
  }

  public String getTableModel() {
    return tableModel;
  }

  public void setTableModel(String tableModel) {
    this.tableModel = tableModel;
  }

  public String getDataSet() {
    return dataSet;
  }

  public void setDataSet(String dataSet) {
    this.dataSet = dataSet;
  }

}
