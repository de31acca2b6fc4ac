// Stand-in for Borland DataExpress's com.borland.dx.dataset.DataSetException: a data set operation failed.
package com.borland.dx.dataset;

public class DataSetException extends RuntimeException {
  public DataSetException(String message) {
    super(message);
  }

  public static void unknownColumnName(String columnName) {
    throw new DataSetException("unknown column name: " + columnName);
  }
}
