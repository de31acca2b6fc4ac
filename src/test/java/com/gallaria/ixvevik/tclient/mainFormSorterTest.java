/*
 * Checks that a row picked in mainForm's sorted result table resolves to the right row of the
 * model underneath. The check holds after an ascending sort, a shift-click descending sort and a
 * deletion. InitializeSorting wraps a plain values model, header clicks arrive as mouse events,
 * and getMappedRow turns each selected view row back into a model row.
 */
package com.gallaria.ixvevik.tclient;

import static org.junit.Assert.assertEquals;

import com.gallaria.ixvevik.tclient.models.ixvevikModel;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.Test;

/**
 * mainForm's result table behind its shared TableSorter (needs a display: run under Xvfb).
 */
public class mainFormSorterTest {
	/** A list view's model over plain values instead of data beans. */
	static class valuesModel extends ixvevikModel {
		valuesModel(Vector values) { super(values); }
		public int getColumnCount() { return 2; }
		public String getColumnName(int col) { return col == 1 ? "Value" : ""; }
		/**
		 * Column 1 is the only named, Integer-typed column, and the test sorts and reads by it
		 * alone.
		 */
		public Class getColumnClass(int col) { return col == 1 ? Integer.class : Object.class; }
		protected void fillDataCache(Object val, Vector cacheEntry) { cacheEntry.add(val); }
	}

	static void clickHeader(mainForm form, int column, int modifiers) {
		JTableHeader header = form.Results.getTableHeader();
		// The click lands 2 pixels inside the column's header rectangle at y 5 with a click count
		// of 1; SHIFT_MASK in modifiers gives the descending order.
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, modifiers,
				header.getHeaderRect(column).x + 2, 5, 1, false));
	}

	static int pick(mainForm form, int viewRow) {
		form.Results.setRowSelectionInterval(viewRow, viewRow);
		// Selecting a single view row first makes getMappedRow answer for exactly that row.
		return form.getMappedRow();
	}

	@Test
	public void pickedRowMapsToModelRowAfterSortAndDelete() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			mainForm form = new mainForm();
			valuesModel model = new valuesModel(new Vector(Arrays.asList(30, 10, 40, 20)));
			form.Results.setModel(model);
			form.InitializeSorting(form.Results);

			clickHeader(form, 1, 0);                       // 10 20 30 40
			assertEquals(30, model.getValueAt(pick(form, 2), 1));
			clickHeader(form, 1, InputEvent.SHIFT_MASK);   // 40 30 20 10
			assertEquals(20, model.getValueAt(pick(form, 2), 1));

			// Delete the picked 30 as mnuiDelete does: model row, then recalcNumRows(old size).
			int oldSize = form.Results.getRowCount();
			// getMappedRow(1) maps view row 1, the 30 in 40 30 20 10, to its model row before it
			// is deleted; recalcNumRows is then told the size from before the delete.
			model.deleteDataRow(form.getMappedRow(1));
			model.recalcNumRows(oldSize);
			assertEquals(3, form.Results.getRowCount());   // 40 20 10
			assertEquals(20, model.getValueAt(pick(form, 1), 1));
			assertEquals(10, model.getValueAt(pick(form, 2), 1));
		});
	}
}
