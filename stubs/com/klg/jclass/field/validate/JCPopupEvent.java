// Stand-in for JClass's com.klg.jclass.field.validate.JCPopupEvent: a popup editor committed a value.
package com.klg.jclass.field.validate;

import java.util.EventObject;

public class JCPopupEvent extends EventObject {
  private final Object newValue;

  public JCPopupEvent(Object source, Object newValue) {
    super(source);
    this.newValue = newValue;
  }

  public Object getNewValue() {
    return newValue;
  }
}
