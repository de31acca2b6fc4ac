// Stand-in for JClass's com.klg.jclass.field.plaf.FieldPopup: a combo box's Swing popup that keeps
// the popup field's editor.
package com.klg.jclass.field.plaf;

import com.klg.jclass.field.validate.PopupFieldEditor;
import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboPopup;

public class FieldPopup extends BasicComboPopup {
  protected PopupFieldEditor popupEditor;

  public FieldPopup(JComboBox comboBox, PopupFieldEditor editor) {
    super(comboBox);
    popupEditor = editor;
  }

  public void setPopupFieldEditor(PopupFieldEditor editor) {
    popupEditor = editor;
  }
}
