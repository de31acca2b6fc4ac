/*
 * Motif combo box delegate that shows a FieldPopup holding a PopupFieldEditor; the constructor
 * takes the editor, createPopup hands it to the popup, and later swaps reach both.
 */
package com.klg.jclass.field.plaf;

import com.klg.jclass.field.validate.PopupFieldEditor;
import com.sun.java.swing.plaf.motif.MotifComboBoxUI;

import javax.swing.plaf.basic.ComboPopup;

public class MotifPopupFieldUI extends MotifComboBoxUI {
	protected PopupFieldEditor popupEditor;
	protected FieldPopup popup;

	public MotifPopupFieldUI(PopupFieldEditor editor) {
		popupEditor = editor;
	}

	protected ComboPopup createPopup() {
		popup = new FieldPopup(comboBox, popupEditor);
		return popup;
	}

	public void setPopupFieldEditor(PopupFieldEditor editor) {
		// popup is assigned only in createPopup, so this call relies on createPopup having run
		// first.
		popupEditor = editor;
		popup.setPopupFieldEditor(editor);
	}
}
