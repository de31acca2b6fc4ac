package com.klg.jclass.field;

import com.klg.jclass.field.plaf.MetalPopupFieldUI;
import com.klg.jclass.field.plaf.MotifPopupFieldUI;
import com.klg.jclass.field.plaf.WindowsPopupFieldUI;
import com.klg.jclass.field.validate.JCPopupEvent;
import com.klg.jclass.field.validate.JCPopupListener;
import com.klg.jclass.field.validate.JCValidator;
import com.klg.jclass.field.validate.PopupFieldEditor;
import com.klg.jclass.util.value.JCValueEvent;
import com.klg.jclass.util.value.JCValueListener;
import com.klg.jclass.util.value.JCValueModel;

import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;

import javax.swing.UIManager;
import javax.swing.plaf.ComboBoxUI;

/**
 * Drop-down field whose popup is a PopupFieldEditor. Values the editor commits become the field's
 * value, and changes to the field's value are copied back into the editor.
 */
public class JCPopupField extends JCComboField implements JCPopupListener, JCValueListener {
	protected PopupFieldEditor popupEditor = null;

	public JCPopupField() {
		super();
	}

	public JCPopupField(JCValueModel valueModel) {
		super(valueModel);
	}

	public JCPopupField(JCValueModel valueModel, JCValidator validator) {
		super(valueModel, validator);
	}

	public JCPopupField(Class valueClass) {
		super(valueClass);
	}

	public JCPopupField(Class valueClass, JCValidator validator) {
		super(valueClass, validator);
	}

	/**
	 * Notification that an item has been committed.
	 * JCPopupField implements the JCPopupListener interface so that it
	 * can receive committed values from the PopupFieldEditor.
	 *
	 * @param e	the popup event
	 * @see com.klg.jclass.field.validate.PopupFieldEditor
	 */
	public void commit(JCPopupEvent e) {
		// The editor's committed value becomes the field's value through the normal setter.
		setValue(e.getNewValue());
	}

	/**
	 * Get the popup editor object associated with the field.
	 * @return PopupFieldEditor	the current popup editor object
	 */
	public PopupFieldEditor getPopupEditor() {
		return popupEditor;
	}

	/**
	 * Gets the JCValueModel's formatted value, or null if the field is
	 * editable.
	 */
	public Object getSelectedItem() {
		// A non-editable field reports the validator's formatted form of its value. An editable
		// one reports no selected item.
		return (!isEditable()) ? getValidator().format(getValue()) : null;
	}

	/**
	 * Determines the look and feel dependent UI delegate for the given look and
	 * feel.
	 *
	 * @return ComboBoxUI	the UI delegate for the given look and feel
	 */
	protected ComboBoxUI inferLookAndFeelUI() {
		ComboBoxUI fui = null;

		String lf = UIManager.getLookAndFeel().getID();
		String fuiName = null;

		// Only the IDs "Windows" and "Motif" get their own delegates. Every other look and feel
		// falls back to the Metal delegate.
		if (lf.equals("Windows")) {
			fuiName = "com.klg.jclass.field.plaf.WindowsPopupFieldUI";
		} else if (lf.equals("Motif")) {
			fuiName = "com.klg.jclass.field.plaf.MotifPopupFieldUI";
		} else {
			fuiName = "com.klg.jclass.field.plaf.MetalPopupFieldUI";
		}

		try {
			Class[] signature = new Class[1];
			Object[] params = new Object[1];

			// The class object is looked up once and kept in a static field. The delegate
			// constructor must take exactly this parameter type.
			signature[0] = (popupFieldEditorClass != null) ? popupFieldEditorClass : (popupFieldEditorClass = classForName("com.klg.jclass.field.validate.PopupFieldEditor"));
			// The delegate receives whatever editor is set at this moment, which is null until
			// setPopupEditor has run.
			params[0] = popupEditor;

			// Any loading or reflection failure leaves fui null, and that null is what gets passed
			// on to super.setUI.
			fui = (ComboBoxUI) (Class.forName(fuiName).getConstructor(signature).newInstance(params));
		} catch (ExceptionInInitializerError eiie) {
			fui = null;
		} catch (LinkageError le) {
			fui = null;
		} catch (ClassNotFoundException cnfe) {
			fui = null;
		} catch (InstantiationException ie) {
			fui = null;
		} catch (IllegalAccessException iae) {
			fui = null;
		} catch (IllegalArgumentException iae) {
			fui = null;
		} catch (InvocationTargetException ite) {
			fui = null;
		} catch (NoSuchMethodException nsme) {
			fui = null;
		} catch (SecurityException se) {
			fui = null;
		}

		return fui;
	}

	/**
	 * Sets the PopupFieldEditor object.
	 *
	 * @param popupEditor the new popup editor object
	 */
	public void setPopupEditor(PopupFieldEditor popupEditor) {
		// Setting the same editor again does nothing, so this field is never registered twice as a
		// listener.
		if (this.popupEditor != popupEditor) {
			// The old editor is detached so its later commits no longer reach this field.
			if (this.popupEditor != null) {
				this.popupEditor.removePopupListener(this);
			}

			this.popupEditor = popupEditor;

			if (this.popupEditor != null) {
				this.popupEditor.addPopupListener(this);
			}

			// The cast follows the type of the installed delegate, which inferLookAndFeelUI picks
			// by look and feel ID; the Motif delegate's class is loaded only under Motif.
			String lf = UIManager.getLookAndFeel().getID();
			if (ui instanceof WindowsPopupFieldUI) {
				((WindowsPopupFieldUI)ui).setPopupFieldEditor(popupEditor);
			} else if (lf.equals("Motif") && ui instanceof MotifPopupFieldUI) {
				((MotifPopupFieldUI)ui).setPopupFieldEditor(popupEditor);
			} else if (ui instanceof MetalPopupFieldUI) {
				((MetalPopupFieldUI)ui).setPopupFieldEditor(popupEditor);
			}
		}
	}

	/**
	 * Setup the look and feel dependent UI delegate.
	 */
	public void setUI(ComboBoxUI ui) {
		// The argument is ignored. The delegate always comes from the current look and feel.
		super.setUI(inferLookAndFeelUI());
	}

	public void updateUI() {
		// Passing null is enough because setUI ignores its argument.
		setUI(null);
	}

	/**
	 * Notification from the JCValueModel that the contents have changed.
	 * The popup editor is updated with the new value, or with the current
	 * date if the value is null.
	 *
	 * @param valEvent the value changed event
	 */
	public void valueChanged(JCValueEvent valEvent) {
		if (popupEditor != null) {
			if (getValue() != null) {
				popupEditor.setValue(getValue());
			} else {
				// A null value shows the current date and time in the editor instead of nothing.
				popupEditor.setValue(Calendar.getInstance());
			}
		}
	}

	/**
	 * Only completed changes are forwarded to the editor.
	 */
	public void valueChanging(JCValueEvent valEvent) {
	}

	// Cached class lookup used by inferLookAndFeelUI
	//
	static Class popupFieldEditorClass = null;

	/**
	 * Turns the checked exception into NoClassDefFoundError so the lookup fits inside an
	 * expression. That error is a LinkageError, which inferLookAndFeelUI catches.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
