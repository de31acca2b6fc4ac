// Stand-in for InternetBeans Express's com.borland.internetbeans.AbstractIxDataWidget: a component
// bound to a DataSet column (or a TupleModel ordinal), with a value of its own.
package com.borland.internetbeans;

import com.borland.dx.dataset.DataSet;

public abstract class AbstractIxDataWidget extends IxComponent {
  protected DataSet dataSet;
  protected String columnName;
  protected String value;
  protected int tupleOrdinal = -1;

  public DataSet getDataSet() {
    return dataSet;
  }

  public void setDataSet(DataSet dataSet) {
    this.dataSet = dataSet;
  }

  public String getColumnName() {
    return columnName;
  }

  public void setColumnName(String columnName) {
    this.columnName = columnName;
  }

  public void setTupleOrdinal(int tupleOrdinal) {
    this.tupleOrdinal = tupleOrdinal;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
