/*
 * Windows combo box delegate whose popup is a FieldPopup built around a PopupFieldEditor;
 * createPopup stores that popup so setPopupFieldEditor can later pass it a replacement editor.
 */
package com.klg.jclass.field.plaf;

import com.klg.jclass.field.validate.PopupFieldEditor;
import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import javax.swing.plaf.basic.ComboPopup;

public class WindowsPopupFieldUI extends WindowsComboBoxUI {
	protected PopupFieldEditor popupEditor;
	protected FieldPopup popup;

	public WindowsPopupFieldUI(PopupFieldEditor editor) {
		popupEditor = editor;
	}

    protected ComboPopup createPopup() {
    	popup = new FieldPopup(comboBox, popupEditor);
    	return popup;
    }

	public void setPopupFieldEditor(PopupFieldEditor editor) {
		// Relies on createPopup having already set popup.
		popupEditor = editor;
		popup.setPopupFieldEditor(editor);
	}
}
