package com.gallaria.ixvevik.tclient.models;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * Shows the inner model's rows in sorted order without moving them. indexes[viewRow] is the
 * model row shown at viewRow; getMappedRow gives it to callers that act on the real data.
 */
public class TableSorter extends TableMap
{
    int[] indexes = new int[0];
    /** Model column sorted by, or -1 while the rows are in model order. */
    int sortColumn = -1;
    boolean ascending = true;

    public TableSorter(TableModel model)
    {
        setModel(model);
    }

    /**
     * A new model starts unsorted: the previous model's sort column may not exist in it.
     */
    public void setModel(TableModel model)
    {
        super.setModel(model);
        sortColumn = -1;
        reallocateIndexes();
        fireTableStructureChanged();
    }

    /**
     * Any change of the inner model rebuilds the index for its new row count and sorts again.
     * The event is not passed on as it came: its row numbers are model rows (and after deletes
     * mainForm sends row inserts with first > last), so the table is told that everything
     * changed.
     */
    public void tableChanged(TableModelEvent e)
    {
        reallocateIndexes();
        if (sortColumn != -1)
            sort();
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
            fireTableStructureChanged();
        else
            fireTableDataChanged();
    }

    void reallocateIndexes()
    {
        indexes = new int[getRowCount()];
        for (int row = 0; row < indexes.length; row++)
            indexes[row] = row;
    }

    /**
     * Stable, so rows with equal values keep their model order.
     */
    void sort()
    {
        Integer[] rows = new Integer[indexes.length];
        for (int i = 0; i < rows.length; i++)
            rows[i] = new Integer(indexes[i]);
        Arrays.sort(rows, new Comparator()
        {
            public int compare(Object a, Object b)
            {
                int result = ColumnSorter.compareValues(model.getValueAt(((Integer) a).intValue(), sortColumn),
                                                        model.getValueAt(((Integer) b).intValue(), sortColumn));
                return ascending ? result : -result;
            }
        });
        for (int i = 0; i < rows.length; i++)
            indexes[i] = rows[i].intValue();
    }

    public void sortByColumn(int column, boolean ascending)
    {
        this.sortColumn = column;
        this.ascending = ascending;
        reallocateIndexes();
        sort();
        fireTableDataChanged();
    }

    /**
     * Model row shown at the given view row.
     */
    public int getMappedRow(int viewRow)
    {
        return indexes[viewRow];
    }

    public Object getValueAt(int aRow, int aColumn)
    {
        return model.getValueAt(indexes[aRow], aColumn);
    }

    public void setValueAt(Object aValue, int aRow, int aColumn)
    {
        model.setValueAt(aValue, indexes[aRow], aColumn);
    }

    public boolean isCellEditable(int row, int column)
    {
        return model.isCellEditable(indexes[row], column);
    }

    /**
     * A click on a column header sorts by that column, ascending; with Shift held, descending.
     */
    public void addMouseListenerToHeaderInTable(JTable table)
    {
        final JTable tableView = table;
        tableView.setColumnSelectionAllowed(false);
        tableView.getTableHeader().addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                int viewColumn = tableView.getColumnModel().getColumnIndexAtX(e.getX());
                int column = tableView.convertColumnIndexToModel(viewColumn);
                if (e.getClickCount() == 1 && column != -1)
                    sortByColumn(column, (e.getModifiers() & InputEvent.SHIFT_MASK) == 0);
            }
        });
    }
}
