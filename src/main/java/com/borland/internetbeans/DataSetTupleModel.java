/*
 * Wraps one DataSet as a TupleModel: reads go through a Variant looked up by ordinal or column
 * name, and writes parse a string according to the column's type. beginRead and beginWrite open
 * the DataSet first, and replicate derives each copy's DataSet from the first model's DataSet.
 * storeValue and storeValueByName are static so that DataModuleTupleModel can use the same string
 * conversion.
 */
package com.borland.internetbeans;

import com.borland.dbswing.DBTableModel;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Variant;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.swing.table.TableModel;

/**
 * DataSetTupleModel embodies the TupleModel functionality for
 * a single DataSet.
 */
public class DataSetTupleModel implements TupleModel, Serializable, Cloneable {

	protected DataSet dataSet;
	protected Binder binder;
	/**
	 * replicate sets this explicitly on each clone, so every replica points back to the model it
	 * was first copied from.
	 */
	protected DataSetTupleModel firstInstance = this;

	public void destroy() {
		dataSet.close();
	}

	public void endWrite() {
	}

	public void setObject(int ordinal, Object obj) {
		throw new UnsupportedOperationException("Method setObject() not yet " + "implemented.");
	}

	public void setObject(String columnName, Object obj) {
		throw new UnsupportedOperationException("Method setObject() not yet " + "implemented.");
	}

	/**
	 * Turns null or blank input into "0", so an empty numeric field stores zero instead of failing
	 * to parse. For example, "  " gives "0" and " 42 " gives "42". Non-numeric text still fails
	 * when parsed.
	 */
	private static String trimOrZero(String value) {
		if (value == null)
			return "0";

		value = value.trim();

		if (value.length() == 0)
			return "0";
		else
			return value;
	}

	/**
	 * The type code picks the matching setter. Codes not listed are ignored and nothing is stored.
	 * In the boolean case, any text other than "true" (ignoring case) stores false. In the string
	 * case, the text is stored untrimmed.
	 */
	static void storeValue(DataSet ds, int ordinal, String v) {
		/* Dispatch on the column's Variant type code */
		int dataType = ds.getColumn(ordinal).getDataType();
		switch (dataType) {
		case 11:
			ds.setBoolean(ordinal, Boolean.valueOf(v).booleanValue());
			break;
		case 16:
			ds.setString(ordinal, v);
			break;
		case 7:
			ds.setDouble(ordinal, Double.parseDouble(trimOrZero(v)));
			break;
		case 6:
			ds.setFloat(ordinal, Float.valueOf(trimOrZero(v)).floatValue());
			break;
		case 4:
			ds.setInt(ordinal, Integer.parseInt(trimOrZero(v)));
			break;
		case 3:
			ds.setShort(ordinal, Short.parseShort(trimOrZero(v)));
			break;
		case 2:
			ds.setByte(ordinal, Byte.parseByte(trimOrZero(v)));
			break;
		case 10:
			ds.setBigDecimal(ordinal, new BigDecimal(trimOrZero(v)));
			break;
		case 5:
			ds.setLong(ordinal, Long.parseLong(trimOrZero(v)));
			break;
		default:
			break;

		}
	}

	public void setString(int ordinal, String v) {
		storeValue(dataSet, ordinal, v);
	}

	static void storeValueByName(DataSet ds, String colName, String v) {
		int ordinal;

		ordinal = ds.findOrdinal(colName);
		// A name that is not found gives a negative ordinal. It is passed to
		// DataSetException.unknownColumnName and nothing is stored.
		if (ordinal >= 0)
			storeValue(ds, ordinal, v);
		else
			DataSetException.unknownColumnName(colName);
	}

	public void setString(String columnName, String v) {
		storeValueByName(dataSet, columnName, v);
	}

	public void beginWrite() {
		ensureOpen();
	}

	public void endRead() {
	}

	public TableModel getTable(int ordinal) {
		// Only ordinal 0 yields a table, because this model holds a single DataSet. The by-name
		// overload ignores its name and uses this case.
		if (ordinal == 0)
			return new DBTableModel(dataSet);
		else
			return null;
	}

	public TableModel getTable(String columnName) {
		return getTable(0);
	}

	private Variant getVariant(int ordinal) {
		Variant v;

		v = new Variant();
		try {
			dataSet.getVariant(ordinal, v);
			return v;
		} catch (DataSetException e) {
			e.printStackTrace();
			return null;
		}
	}

	private Variant getVariantByName(String columnName) {
		Variant v;

		v = new Variant();
		try {
			dataSet.getVariant(columnName, v);
			return v;
		} catch (DataSetException e) {
			e.printStackTrace();
			return null;
		}
	}

	public Object getObject(int ordinal) {
		Variant v = getVariant(ordinal);
		return v == null ? null : v.getAsObject();
	}

	public Object getObject(String columnName) {
		Variant v = getVariantByName(columnName);
		return v == null ? null : v.getAsObject();
	}

	public String getString(int ordinal) {
		Variant v = getVariant(ordinal);
		return v == null ? null : v.toString();
	}

	public String getString(String columnName) {
		Variant v = getVariantByName(columnName);
		return v == null ? null : v.toString();
	}

	protected void ensureOpen() {
		/* Open the associated DataSet */
		if (!dataSet.isOpen())
			dataSet.open();
	}

	public void beginRead() {
		/* If the DataSet is not already open, open it. */
		ensureOpen();
	}

	public TupleModel replicate() {
		DataSetTupleModel clone;
		try {
			clone = (DataSetTupleModel) clone();
			clone.firstInstance = firstInstance;
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex.toString());
		}

		// The first model's DataSet is opened before a view is cloned from it. The new view is
		// then moved to its first row.
		firstInstance.ensureOpen();
		clone.dataSet = firstInstance.dataSet.cloneDataSetView();
		clone.dataSet.first();
		return clone;
	}

	public void init(Binder binder) {
		this.binder = binder;
	}

	public DataSet getDataSet() {
		return dataSet;
	}

	public DataSetTupleModel(DataSet dataSet) {
		this.dataSet = dataSet;
	}
}
