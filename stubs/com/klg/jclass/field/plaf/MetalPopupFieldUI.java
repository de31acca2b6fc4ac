// Stand-in for JClass's com.klg.jclass.field.plaf.MetalPopupFieldUI: the Metal combo box delegate
// with a FieldPopup, as MotifPopupFieldUI is for Motif.
package com.klg.jclass.field.plaf;

import com.klg.jclass.field.validate.PopupFieldEditor;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class MetalPopupFieldUI extends MetalComboBoxUI {
  protected PopupFieldEditor popupEditor;
  protected FieldPopup popup;

  public MetalPopupFieldUI(PopupFieldEditor editor) {
    popupEditor = editor;
  }

  protected ComboPopup createPopup() {
    popup = new FieldPopup(comboBox, popupEditor);
    return popup;
  }

  public void setPopupFieldEditor(PopupFieldEditor editor) {
    popupEditor = editor;
    popup.setPopupFieldEditor(editor);
  }
}
