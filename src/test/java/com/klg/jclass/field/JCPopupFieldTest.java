/*
 * Puts a popup field with a minimal editor into a visible frame and checks that values travel both
 * ways. A value set on the field reaches the editor, opening the popup shows the editor, and a
 * commit fired by the editor becomes the field's value and is pushed back to the editor. Every
 * Swing call runs on the event thread through invokeAndWait, so each assertion runs after the step
 * before it has finished.
 */
package com.klg.jclass.field;

import static org.junit.Assert.*;

import com.klg.jclass.field.validate.JCPopupEvent;
import com.klg.jclass.field.validate.JCPopupListener;
import com.klg.jclass.field.validate.PopupFieldEditor;

import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * L3 JClass popup field: a JCPopupField with a PopupFieldEditor in a frame (run under Xvfb), used as a
 * caller uses it.
 */
public class JCPopupFieldTest {
	/**
	 * Records the last value it is given and, on commit, sends one JCPopupEvent with the new value
	 * to each registered listener in order. The field's value only changes through such an event.
	 */
	static class Editor extends JPanel implements PopupFieldEditor {
		final Vector listeners = new Vector();
		Object value;

		public void setValue(Object value) {
			this.value = value;
		}

		public void addPopupListener(JCPopupListener l) {
			listeners.add(l);
		}

		public void removePopupListener(JCPopupListener l) {
			listeners.remove(l);
		}

		void commit(Object value) {
			for (int i = 0; i < listeners.size(); i++) ((JCPopupListener) listeners.get(i)).commit(new JCPopupEvent(this, value));
		}
	}

	@Test
	public void valueReachesTheEditorShownInThePopupAndItsCommitComesBack() throws Exception {
		final JCPopupField field = new JCPopupField(String.class);
		final Editor editor = new Editor();
		final JFrame frame = new JFrame("JCPopupField");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				field.setPopupEditor(editor);
				field.setValue("Invoice received");
				frame.getContentPane().setLayout(new FlowLayout());
				frame.getContentPane().add(field);
				frame.setSize(400, 300);
				frame.setVisible(true);
			}
		});
		try {
			assertEquals("Invoice received", editor.value);
			assertEquals("Invoice received", field.getSelectedItem());
			// sized to its value, not to its empty item list
			assertTrue(field.getWidth() > field.getFontMetrics(field.getFont()).stringWidth("Invoice received"));

			// The popup is opened on the event thread before isShowing is checked.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					field.setPopupVisible(true);
				}
			});
			assertTrue(editor.isShowing());

			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					editor.commit("Receipt sent");
				}
			});
			assertEquals("Receipt sent", field.getValue());
			assertEquals("Receipt sent", editor.value);
		} finally {
			// The frame is disposed even when an assertion fails, so no window stays open after
			// the test.
			frame.dispose();
		}
	}
}
