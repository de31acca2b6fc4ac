package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.data.beans.FTPOrchDetails;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Used to hold, handle and display all the FTPOrchs Details
 */
public class orchDetailsListModel extends AbstractTableModel {
	/**
	 * Holds FTPOrchDetails beans in step order. After a remove, insert or move, the bean at index
	 * i carries step number i + 1.
	 */
	private ArrayList datalist = new ArrayList();
	private String[] columns = { "Code", "Step", "Description" };

	/**
	 * Returns the FTPOrchDetails bean at the <code>row</code> row index in the table
	 * 
	 * @param row The row index
	 */
	public FTPOrchDetails getFTPOrchDetails(int row) {
		return (FTPOrchDetails)datalist.get(row);
	}
	/**
	 * Removes an FTPOrchDetails bean from the model at the specified row index
	 * 
	 * @param row The row index
	 */
	public void removeFTPOrchDetailsAt(int row) {
		// Renumber so the steps stay 1..n in row order. For example, removing index 0 from three
		// steps leaves steps 1 and 2.
		datalist.remove(row);
		
		FTPOrchDetails ftpod = new FTPOrchDetails();
		
		for (int i = 0; i < datalist.size(); i++) {
			ftpod = (FTPOrchDetails)datalist.get(i);
			ftpod.setStepNumber(new Integer(i + 1));
		}
		fireTableDataChanged();
	}
	/**
	 * Add a new node to the table model
	 * 
	 * @param w The FTPOrchDetails Bean
	 */
	public void addFTPOrchDetails(FTPOrchDetails w) {
		// Unlike insert, this keeps the bean's own step number and does not renumber the list.
		datalist.add(w);
		fireTableDataChanged();
	}
	/**
	 * Insert a new FTPOrchDetails Bean at a specified row index
	 * 
	 * @param w The FTPOrchDetails bean
	 * @param row Row index
	 */
	public void insertFTPOrchDetails(FTPOrchDetails w, int row) {
		datalist.add(row, w);
		FTPOrchDetails ftpod = new FTPOrchDetails();
		
		for (int i = 0; i < datalist.size(); i++) {
			ftpod = (FTPOrchDetails)datalist.get(i);
			ftpod.setStepNumber(new Integer(i + 1));
		}
		fireTableDataChanged();
	}
	/**
	 * Move a FTPOrchDetails Bean node up in the table
	 *
	 * @param row The current row index
	 */
	public void moveStepUp(int row) {
		// Here row is the one-based step number, so row - 1 is this bean's index and row - 2 is
		// the one above. Step 1 is already first.
		if (row == 1) {
			return;
		}
		
		FTPOrchDetails ftpod = new FTPOrchDetails();
		FTPOrchDetails ftpod1 = new FTPOrchDetails();
		
		ftpod = (FTPOrchDetails)datalist.get(row - 1);
		ftpod1 = (FTPOrchDetails)datalist.get(row - 2);
		
		// Swap the two beans, then renumber. For example, row 3 swaps indices 2 and 1.
		datalist.set(row - 2, ftpod);
		datalist.set(row - 1, ftpod1);
		
		for (int i = 0; i < datalist.size(); i++) {
			ftpod = (FTPOrchDetails)datalist.get(i);
			ftpod.setStepNumber(new Integer(i + 1));
		}
		fireTableDataChanged();
	}
	/**
	 * Move a FTPOrchsDetail Bean node down in the table
	 *
	 * @param row The current row in the table
	 */	
	public void moveStepDown(int row) {
		// Row is one-based, so row == size is the last step. The swap is indices row - 1 and row;
		// for example, row 2 swaps indices 1 and 2.
		if (row == datalist.size()) {
			return;
		}
		
		FTPOrchDetails ftpod = new FTPOrchDetails();
		FTPOrchDetails ftpod1 = new FTPOrchDetails();
		
		ftpod = (FTPOrchDetails)datalist.get(row - 1);
		ftpod1 = (FTPOrchDetails)datalist.get(row);
		
		datalist.set(row, ftpod);
		datalist.set(row - 1, ftpod1);
		
		for (int i = 0; i < datalist.size(); i++) {
			ftpod = (FTPOrchDetails)datalist.get(i);
			ftpod.setStepNumber(new Integer(i + 1));
		}
		fireTableDataChanged();
	}
	/**
	 * Add a list of FTPOrchDetails Bean elements to the model
	 * 
	 * @param l The list to add
	 */
	public void addFTPOrchDetailsList(List l) {
		// Beans keep the step numbers they arrive with; nothing is renumbered here.
		datalist.addAll(l);
		fireTableDataChanged();
	}
	/**
	 * Create a new orchDetailsListModel object and initialise the data vector
	 * 
	 * @param l The list containing the data 
	 */
	public orchDetailsListModel(List l) {
		datalist.addAll(l);
	}
	/**
	 * Create an empty orchDetailsListModel object
	 */
	public orchDetailsListModel() {
	}
	/**
	 * Get the row count
	 * 
	 * @return int The number of rows in the table model
	 */
	public int getRowCount() {
		return datalist.size();
	}
	/**
	 * Get the column name at the column index
	 * 
	 * @param i The column index
	 */
	public String getColumnName(int i) {
		return columns[i];
	}
	/**
	 * Get the column count
	 * 
	 * @return int The number of columns in the table
	 */
	public int getColumnCount() {
		return columns.length;
	}
	/**
	 * Get the value at a specified row/col
	 * 
	 * @param row The row
	 * @param col The column to return
	 * 
	 * @return Object The object at row/col
	 */
	public Object getValueAt(int row, int col) {
		// A bad row index or a bean of another type gives an empty cell instead of an exception.
		try {
			String desc;
			FTPOrchDetails orch = (FTPOrchDetails)datalist.get(row);
			
			switch (col) {
				case 0: {
					return orch.getOrchCode();
				}
				case 1: {
					return orch.getStepNumber();
				}
				case 2: {
					desc = orch.getStepDescription();
					break;
				}
				default: {
					return null;
				}
			}
			return desc;
			
		} catch (Exception E) {
			return null;
		}
	}
	/**
	 * Get the col class
	 * 
	 * @param col Column Index
	 * 
	 * @return Class The classobject for the column
	 */
	public Class getColumnClass(int col) {
		// These must match the types returned by getValueAt. The step column is Integer.
		switch (col) {
			case 0: {
				return String.class;
			}
			case 1: {
				return Integer.class;
			}
			case 2: {
				return String.class;
			}
			default: {
				return null;
			}
		}
	}
}
