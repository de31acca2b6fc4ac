package com.gallaria.ixvevik.tclient.models;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Table model that sits between a JTable and the real model. Every call is passed straight on to
 * the inner model, and the inner model's events are passed on to the table.
 */
public class TableMap extends AbstractTableModel implements TableModelListener
{
    protected TableModel model;

    public TableModel getModel()
    {
        return model;
    }

    /**
     * The map stops listening to the model it held before, so a model that is no longer shown
     * cannot change what the table shows.
     */
    public void setModel(TableModel model)
    {
        if (this.model != null)
            this.model.removeTableModelListener(this);
        this.model = model;
        model.addTableModelListener(this);
    }

    public Object getValueAt(int aRow, int aColumn)
    {
        return model.getValueAt(aRow, aColumn);
    }

    public void setValueAt(Object aValue, int aRow, int aColumn)
    {
        model.setValueAt(aValue, aRow, aColumn);
    }

    public int getRowCount()
    {
        return (model == null) ? 0 : model.getRowCount();
    }

    public int getColumnCount()
    {
        return (model == null) ? 0 : model.getColumnCount();
    }

    public String getColumnName(int aColumn)
    {
        return model.getColumnName(aColumn);
    }

    public Class getColumnClass(int aColumn)
    {
        return model.getColumnClass(aColumn);
    }

    public boolean isCellEditable(int row, int column)
    {
        return model.isCellEditable(row, column);
    }

    public void tableChanged(TableModelEvent e)
    {
        fireTableChanged(e);
    }
}
