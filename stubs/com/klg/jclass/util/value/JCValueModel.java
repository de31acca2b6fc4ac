// Stand-in for JClass's com.klg.jclass.util.value.JCValueModel: the model that holds a field's value
// and tells its listeners when the value changes.
package com.klg.jclass.util.value;

public interface JCValueModel {
  Object getValue();

  void setValue(Object value);

  void addValueListener(JCValueListener l);
}
