// Stand-in for JClass's com.klg.jclass.util.value.MutableValueModel: holds a value of a given type
// (a String is converted to that type through its String constructor, e.g. Integer) and tells its
// listeners before and after it changes.
package com.klg.jclass.util.value;

import java.util.Vector;

public class MutableValueModel implements JCValueModel {
  private final Class<?> type;
  private final Vector listeners = new Vector();
  private Object value;

  public MutableValueModel(Class type, Object value) {
    this.type = type;
    setValue(value);
  }

  public Object getValue() { return value; }

  public void setValue(Object v) {
    if (v instanceof String && !type.isInstance(v)) {
      try {
        v = type.getConstructor(String.class).newInstance(v);
      } catch (Exception e) {
        throw new IllegalArgumentException("not a " + type.getName() + ": " + v);
      }
    }
    JCValueEvent e = new JCValueEvent(this);
    Object[] ls = listeners.toArray();
    for (int i = 0; i < ls.length; i++) ((JCValueListener) ls[i]).valueChanging(e);
    value = v;
    for (int i = 0; i < ls.length; i++) ((JCValueListener) ls[i]).valueChanged(e);
  }

  public void addValueListener(JCValueListener l) {
    listeners.add(l);
  }
}
