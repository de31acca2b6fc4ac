// Stand-in for JClass's com.klg.jclass.util.value.JCValueEvent: a field's value has changed.
package com.klg.jclass.util.value;

import java.util.EventObject;

public class JCValueEvent extends EventObject {
  public JCValueEvent(Object source) {
    super(source);
  }
}
