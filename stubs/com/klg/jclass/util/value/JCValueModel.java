// Stand-in for JClass's com.klg.jclass.util.value.JCValueModel: the model that holds a field's value.
package com.klg.jclass.util.value;

public interface JCValueModel {
  Object getValue();
}
