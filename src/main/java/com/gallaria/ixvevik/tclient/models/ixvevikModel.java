/*
 * Serves Swing tables from a Vector of raw row objects (dataVector) and a parallel cache
 * (dataCache) of per-row display Vectors. getValueAt fills a row's cache entry on first access by
 * passing the raw row to the subclass's fillDataCache, then reads values from that entry. Table
 * column 0 is the icon column, and column c reads cache element c-1. Subclasses supply the column
 * count, names and classes, and the cache filling. The mutators keep the cache aligned with
 * dataVector by index and fire the table events.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.data.beans.baseBean;
import com.gallaria.ixvevik.data.homes.baseHome;
import com.gallaria.ixvevik.tclient.client;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public abstract class ixvevikModel extends javax.swing.table.AbstractTableModel implements java.io.Serializable {

    /**
     * Raw row objects, one per table row; getRowCount reports zero rows while this is null.
     */
    protected java.util.Vector dataVector;
    /**
     * Display values per row, at the same indexes as dataVector; a null entry means the row has
     * not been filled yet. Created on the first getValueAt or getAllData.
     */
    protected java.util.Vector dataCache;
    
    public ixvevikModel() {
        this(null);
    }
    /**
     * Narrows the raw row with baseBean.Narrow using the given home. A first failure is attempted
     * once more, and if that also throws, the outer handler logs and returns null. A row past the
     * end also returns null.
     */
    public Object getObjectForRow(int rowNum, baseHome theHome) {
        if (rowNum >= dataVector.size()) return null;
        try {
            Object Result = null;
            try { 
                Result = baseBean.Narrow(theHome,dataVector.elementAt(rowNum));
            }
            catch (Exception E3) {
                Result = baseBean.Narrow(theHome,dataVector.elementAt(rowNum));
            }
            theHome.close();
            return Result;
        }
        catch (Exception E) {
            client.logClientError(this.getClass().getName(), "Unable to return object for row", "Unable to return object for row. Error was:" + E.getMessage());
            return null;
        }
    }
    public ixvevikModel(Vector pVector) {
	    dataVector = pVector;
      }
  
    public Vector getDataVector() {
        return dataVector;
    }
    
    /**
     * Clearing the entry makes the next getValueAt rebuild that row from dataVector; rows not yet
     * in the cache are left alone because they are filled on demand anyway.
     */
    public void InvalidateCache(int row) {
        if ((dataCache != null) && (row < dataCache.size())) dataCache.set(row, null);
    }
    
    public void newDataAvailable(TableModelEvent e) {
      fireTableChanged(e);
    }
    
    public void newRowsAdded(TableModelEvent e) {
      fireTableChanged(e);
    }
    
    public void rowsRemoved(TableModelEvent e) {
      fireTableChanged(e);
    }
    
    /**
     * Removes the row from both vectors so later indexes stay aligned; no table event is fired
     * here.
     */
    public void deleteDataRow(int rowNum) {
      dataVector.remove(rowNum);
    if ((dataCache != null) && (dataCache.size() > rowNum))  dataCache.remove(rowNum);
    }
    
     /**
      * Drops every cached row and reports the new tail as inserted, e.g. old count 5 and now 8
      * gives rows 5..7.
      */
     public void recalcNumRows(int oldRowCount) {
        if (dataCache!=null) dataCache.removeAllElements();
        fireTableRowsInserted(oldRowCount,getRowCount()-1);
      }
    
    /**
     * Grows by appending Vectors holding columnCount nulls, or truncates. Example: 3 rows to 5
     * appends two rows and fires insert 3..4; 5 rows to 2 fires delete 2..4. Negative or unchanged
     * counts do nothing.
     */
    public void setNumRows(int newRowCount) {
    if ((newRowCount < 0) || (newRowCount == getRowCount())) {
        return;
      }

    int oldNumRows = getRowCount();
    
    if (newRowCount > getRowCount()) {
      int columnCount = getColumnCount();
      while (getRowCount() < newRowCount) {
    Vector newRow = new Vector(columnCount);
    newRow.setSize(columnCount); 
    dataVector.addElement(newRow);
      } 
      fireTableRowsInserted(oldNumRows, getRowCount() - 1);
    }
    else {
      dataVector.setSize(newRowCount);
      fireTableRowsDeleted(getRowCount(), oldNumRows - 1);
    }
  }
    
    public void setRowCount(int newRowCount) {
        setNumRows(newRowCount);    
    } 
    public int getRowCount() {
        return dataVector == null ? 0 : dataVector.size();
    }
    public abstract int getColumnCount();
    public abstract String getColumnName(int col);
    public abstract Class getColumnClass(int col);
     /**
      * Every cell is read-only.
      */
     public boolean isCellEditable(int c, int r) {return false;}
    protected ImageIcon getIcon() {return null;}
    
    /**
     * Fills every missing entry and returns the cache Vector itself rather than a copy.
     */
    public Vector getAllData() {
    if (dataCache == null) dataCache = new Vector(dataVector.size(),1);
    while (dataCache.size() < dataVector.size()) dataCache.add(null);
    for (int counter = 0;counter < dataVector.size();counter++) {
        if (dataCache.elementAt(counter) == null) {
        dataCache.set(counter,new Vector(10,1));
        fillDataCache(dataVector.elementAt(counter),(Vector)dataCache.elementAt(counter));
        }
    }
        return dataCache;
    }
    /**
     * Subclasses append the display values for table columns 1, 2, … to cacheEntry in column
     * order.
     */
    protected abstract void fillDataCache(Object val, Vector cacheEntry);
        
    protected ImageIcon getIcon(Vector theVector) {return null;}
    
    /**
     * Any exception, including one thrown by fillDataCache or a missing cache element, is returned
     * as the cell text "Error: " plus its message. After a failed fill the partly filled entry
     * stays cached until InvalidateCache.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        try {
              // Shifts to cache indexes, so column 2 reads element 1 and column 0 becomes -1, the
              // icon.
              columnIndex--;
            if (dataCache == null) dataCache = new Vector(dataVector.size(),1);
            if ((rowIndex >= dataCache.size()) || (dataCache.elementAt(rowIndex) == null)) {
                // Pads the cache with nulls up to rowIndex, so a first read of row 4 in an empty
                // cache adds five slots.
                for(int counter = dataCache.size();counter <= rowIndex;counter++) dataCache.add(null);
                if (dataCache.elementAt(rowIndex) == null) dataCache.set(rowIndex,new Vector(10,1));
                    fillDataCache(dataVector.elementAt(rowIndex),(Vector)dataCache.elementAt(rowIndex));
            }
              Vector row = (Vector)dataCache.elementAt(rowIndex);
              ImageIcon I = null;
            // The model-wide getIcon() wins, and the per-row getIcon(row) is used only when it
            // returns null.
            if (columnIndex == -1) { I = getIcon(); if (I == null) I = getIcon(row); return I;} else {return row.elementAt(columnIndex); }
        } catch (Exception E) {return "Error: " + E.getMessage();}
    }
}
