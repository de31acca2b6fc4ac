// Stand-in for JClass's com.klg.jclass.field.validate.JCPopupListener: told when a popup editor commits.
package com.klg.jclass.field.validate;

public interface JCPopupListener {
  void commit(JCPopupEvent e);
}
