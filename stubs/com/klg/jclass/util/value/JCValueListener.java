// Stand-in for JClass's com.klg.jclass.util.value.JCValueListener: told while and after a value changes.
package com.klg.jclass.util.value;

public interface JCValueListener {
  void valueChanging(JCValueEvent e);

  void valueChanged(JCValueEvent e);
}
