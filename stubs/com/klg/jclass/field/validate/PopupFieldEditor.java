// Stand-in for JClass's com.klg.jclass.field.validate.PopupFieldEditor: the editor shown in a popup
// field's drop-down, which takes the field's value and tells its listeners what the user commits.
package com.klg.jclass.field.validate;

public interface PopupFieldEditor {
  void setValue(Object value);

  void addPopupListener(JCPopupListener l);

  void removePopupListener(JCPopupListener l);
}
