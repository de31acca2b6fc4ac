/*
 * Table cell renderer that shows a value as a short date in the default locale, and leaves the
 * cell empty for null or for any value the formatter rejects.
 */
package com.gallaria.ixvevik.tclient.support;

import java.text.DateFormat;

import javax.swing.table.DefaultTableCellRenderer;

public class IxveVikDateFormatter extends DefaultTableCellRenderer{

    DateFormat formatter;

    public IxveVikDateFormatter() {
        super();
        formatter = DateFormat.getDateInstance(DateFormat.SHORT,java.util.Locale.getDefault());
    }

    public void setValue(Object value) {
        try {
          setText((value == null) ? "" : formatter.format(value));
        }catch(Exception E) {
          setText("");
        }
    }
}
