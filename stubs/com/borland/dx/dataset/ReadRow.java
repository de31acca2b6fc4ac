// Stand-in for Borland DataExpress's com.borland.dx.dataset.ReadRow: a row whose column values can be read.
package com.borland.dx.dataset;

public abstract class ReadRow {
  public abstract void getVariant(String columnName, Variant value);
}
