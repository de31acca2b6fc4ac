// Stand-in for InternetBeans Express's com.borland.internetbeans.TupleModel: the values a component
// reads by ordinal or column name.
package com.borland.internetbeans;

public interface TupleModel {
  Object getObject(int ordinal);

  Object getObject(String columnName);
}
