// Stand-in for Borland DataExpress's com.borland.dx.dataset.Variant: holds one column value.
package com.borland.dx.dataset;

public class Variant {
  private Object value;

  public void setAsObject(Object value, int type) {
    this.value = value;
  }

  public Object getAsObject() {
    return value;
  }

  public String toString() {
    return value == null ? "" : value.toString();
  }
}
