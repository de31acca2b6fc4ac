package com.borland.internetbeans.taglib;

import com.borland.dx.dataset.DataSet;
import com.borland.internetbeans.TupleModel;

/**
 *  Abstract base class for tags bound to DataColumns. Looks up the DataSet
 *  and/or TupleModel by attribute name.
 */

public abstract class DataWidgetTag extends ComponentTag {

  /**
   * Each field holds an attribute name to look up with findAttribute, not the object itself.
   */
  protected String columnName, dataSet, tupleModel;

  /**
   *  Looks up the named TupleModel in the page, request, session and application
   *  scopes; the first one found wins.
   */
  protected TupleModel findTupleModel() {
    if (getTupleModel() != null) {
      Object o = pageContext.findAttribute(getTupleModel());
      // instanceof is also false for null, so a missing attribute gives null instead of throwing.
      if (o instanceof TupleModel) {
        return (TupleModel) o;
      }
    }
    return null;
  }

  /**
   * Same lookup as findTupleModel: null when no name is set, nothing is found in any scope, or the
   * object found is not a DataSet.
   */
  protected DataSet findDataSet() {

    if (getDataSet() != null) {
      Object o = pageContext.findAttribute(getDataSet());
      if (o instanceof DataSet) {
        return (DataSet) o;
      }

    }
    return null;
  }

  public String getColumnName() {
    return columnName;
  }

  public void setColumnName(String s) {
    this.columnName = s;
  }

  public String getDataSet() {
    return dataSet;
  }

  public void setDataSet(String dataSet) {
    this.dataSet = dataSet;
  }

  public String getTupleModel() {
    return tupleModel;
  }

  public void setTupleModel(String tupleModel) {
    this.tupleModel = tupleModel;
  }

}
