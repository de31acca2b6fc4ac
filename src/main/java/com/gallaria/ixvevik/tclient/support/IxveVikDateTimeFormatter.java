/*
 * Table cell renderer that shows a value as a short date followed by a medium time, both in the
 * default locale, and leaves the cell empty for null values and for values whose text starts with
 * "Error: ".
 */
package com.gallaria.ixvevik.tclient.support;

import java.text.DateFormat;

import javax.swing.table.DefaultTableCellRenderer;

public class IxveVikDateTimeFormatter extends DefaultTableCellRenderer{

    DateFormat dateFormatter;
    DateFormat timeFormatter;

    public IxveVikDateTimeFormatter() {
        super();
        dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT,java.util.Locale.getDefault());
        timeFormatter = DateFormat.getTimeInstance(DateFormat.MEDIUM,java.util.Locale.getDefault());
    }

    public void setValue(Object value) {
        setText((value == null || value.toString().startsWith("Error: ")) ? "" : dateFormatter.format(value)+" "+timeFormatter.format(value));
    }
}
