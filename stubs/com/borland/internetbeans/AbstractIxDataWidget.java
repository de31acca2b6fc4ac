// Stand-in for InternetBeans Express's com.borland.internetbeans.AbstractIxDataWidget: a component
// bound to a DataSet column (or a TupleModel ordinal), with a value of its own when unbound.
package com.borland.internetbeans;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Variant;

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

  /**
   * The value read as IxImage reads its source: from the tuple model (by ordinal, or by column name
   * at -1; none at -2), else from the bound column in the DataSet's current row, else the value set.
   */
  public String getValue() {
    Object bound;
    if (tupleModel != null) {
      bound = tupleOrdinal == -2 ? null
          : tupleOrdinal != -1 ? tupleModel.getObject(tupleOrdinal) : tupleModel.getObject(columnName);
    } else if (dataSet != null && columnName != null) {
      Variant v = new Variant();
      dataSet.getVariant(columnName, v);
      bound = v.getAsObject();
    } else {
      return value;
    }
    return bound == null ? null : bound.toString();
  }

  public void setValue(String value) {
    this.value = value;
  }
}
