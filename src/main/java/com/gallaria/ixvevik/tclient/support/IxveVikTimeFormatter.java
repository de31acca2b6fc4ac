/*
 * Table cell renderer that shows a value as a medium time in the default locale, shows String
 * values unchanged, and leaves the cell empty for null.
 */
package com.gallaria.ixvevik.tclient.support;

import java.text.DateFormat;

import javax.swing.table.DefaultTableCellRenderer;

public class IxveVikTimeFormatter extends DefaultTableCellRenderer{

    DateFormat formatter;

    public IxveVikTimeFormatter() {

        super();
        formatter = DateFormat.getTimeInstance(DateFormat.MEDIUM,java.util.Locale.getDefault());
    }

    public void setValue(Object value) {
        setText((value == null) ? "" : (value instanceof String) ? (String) value : formatter.format(value));
    }
}
