// Stand-in for JClass's com.klg.jclass.field.plaf.FieldPopup: a combo box's Swing popup that shows
// the popup field's editor (when it is a component) in place of the item list.
package com.klg.jclass.field.plaf;

import com.klg.jclass.field.validate.PopupFieldEditor;
import java.awt.Component;
import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboPopup;

public class FieldPopup extends BasicComboPopup {
  public FieldPopup(JComboBox comboBox, PopupFieldEditor editor) {
    super(comboBox);
    setPopupFieldEditor(editor);
  }

  public void setPopupFieldEditor(PopupFieldEditor editor) {
    removeAll();
    add(editor instanceof Component ? (Component) editor : scroller);
    pack();
  }
}
