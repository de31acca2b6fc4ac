// Stand-in for JClass's com.klg.jclass.util.value.MutableValueModel: holds a value of a given type
// (a String is converted to that type through its String constructor, e.g. Integer).
package com.klg.jclass.util.value;

public class MutableValueModel {
  private final Class<?> type;
  private Object value;

  public MutableValueModel(Class type, Object value) {
    this.type = type;
    setValue(value);
  }

  public Object getValue() { return value; }

  public void setValue(Object v) {
    if (v instanceof String && type != String.class) {
      try {
        v = type.getConstructor(String.class).newInstance(v);
      } catch (Exception e) {
        throw new IllegalArgumentException("not a " + type.getName() + ": " + v);
      }
    }
    value = v;
  }
}
