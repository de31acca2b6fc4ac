package com.borland.internetbeans;

import com.borland.dbswing.DBTableModel;
import com.borland.dx.dataset.DataModule;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Database;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * TupleModel designed to work with data modules. Opens all of a data module's
 * DataSets and holds them open simultaneously.
 */
public class DataModuleTupleModel implements TupleModel, Serializable,
		Cloneable {
	/**
	 * These Class handles are resolved on first use through loadClass and then reused by every
	 * instance.
	 */
	static Class abstractIxDataWidgetClass;
	static Class dataSetClass;
	static Class ixTableClass;
	static Class databaseClass;

	/**
	 * Turns a missing class into an Error, so the lazy lookups need no checked exception handling
	 * at their call sites.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/**
	 * Lets ensureOpen open the DataSets once. destroy and replicate reset it to false so the next
	 * beginRead or beginWrite opens them again.
	 */
	protected boolean dataSetsOpen;
	protected Binder binder;
	protected String[] columnNames;
	/**
	 * dataSets and columnNames are parallel arrays indexed by tuple ordinal, with one slot per
	 * data widget. Both slots stay null for a widget without a DataSet.
	 */
	protected DataSet[] dataSets;

	/**
	 * dataSetNames and dataSetMethods are keyed by the DataSet objects the accessors returned
	 * during scanAccessorMethods. dataSetNames holds the accessor name without its "get" prefix.
	 */
	protected Map dataSetNames;
	protected Map dataSetMethods;
	protected List databaseMethods; // Database-returning accessor methods

	protected DataModule dataModule;
	/**
	 * clone() copies this reference, so every replica resolves DataSets against the first model's
	 * arrays and map keys.
	 */
	protected DataModuleTupleModel firstInstance = this; // Reference to the first model created from
	// this module.

	public void destroy() {
		/* Close all open DataSets */
		dataSetsOpen = false;
		// The open flag is cleared first so a later beginRead reopens everything. Each Database
		// accessor is invoked again to reach its connection. Reflective failures are ignored so
		// the remaining connections still get closed.
		for (int i = 0; i < dataSets.length; i++)
			if (dataSets[i] != null)
				dataSets[i].close();

		/* Close all connections. */
		for (int i = 0; i < databaseMethods.size(); i++) {
			Method method = (Method) databaseMethods.get(i);
			try {
				((Database) method.invoke(dataModule, NO_ARGS)).closeConnection();
			} catch (IllegalAccessException ex) {
			} catch (InvocationTargetException ex) {
			}
		}
	}

	public void endWrite() {
	}

	public void setObject(int ordinal, Object obj) {
		throw new UnsupportedOperationException("Method setObject() not yet " + "implemented.");
	}

	public void setObject(String columnName, Object obj) {
		throw new UnsupportedOperationException("Items must be accessed via "
				+ "ordinals.");
	}

	/**
	 * Writes through the ordinal assigned in buildOrdinals. Slots for widgets without a DataSet
	 * are skipped without notice.
	 */
	public void setString(int ordinal, String v) {
		DataSet ds;
		String colName;
		ds = this.dataSets[ordinal];
		colName = this.columnNames[ordinal];
		if ((ds != null) && (colName != null))
			DataSetTupleModel.storeValueByName(ds, colName, v);
	}

	public void setString(String columnName, String v) {
		throw new UnsupportedOperationException("Items must be accessed via "
				+ "ordinals.");
	}

	public void beginWrite() {
		ensureOpen();
	}

	public void endRead() {
	}

	public DataModule getDataModule() {
		return dataModule;
	}

	/**
	 * The ordinal counts entries in the HashMap iteration order of dataSetMethods, not declaration
	 * order. An ordinal past the end returns null. Every call invokes the accessor, opens the
	 * DataSet and wraps it in a new DBTableModel.
	 */
	public TableModel getTable(int ordinal) {
		Iterator iter;
		Method method;
		DataSet ds;

		try {
			iter = dataSetMethods.values().iterator();

			/* Scan to ordinal */
			while (ordinal-- > 0 && iter.hasNext())
				iter.next();

			if (iter.hasNext()) {
				method = (Method) iter.next();
				ds = (DataSet) method.invoke(dataModule, NO_ARGS);
				ds.open();
				return new DBTableModel(ds);
			}
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex.toString());
		} catch (InvocationTargetException ex) {
			/* The accessor methods were vetted when the TupleModel was initialized, */
			/* so this only happens when user code throws an exception. */
			throw new IllegalStateException(ex.toString());
		}

		return null;
	}

	/**
	 * Matches the accessor name exactly, case-sensitive: "Orders" finds getOrders. A null
	 * tableName becomes "getnull" through String.valueOf, so nothing matches.
	 */
	public TableModel getTable(String tableName) {
		Iterator iter;
		Method method;
		DataSet ds;

		try {
			iter = dataSetMethods.values().iterator();

			/* Get the method associated with the DataSet named tableName */
			while (iter.hasNext()) {
				method = (Method) iter.next();
				if (method.getName().equals("get".concat(String.valueOf(tableName)))) {
					ds = (DataSet) method.invoke(dataModule, NO_ARGS);
					ds.open();
					return new DBTableModel(ds);
				}
			}
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex.toString());
		} catch (InvocationTargetException ex) {
			throw new IllegalStateException(ex.toString());
		}

		return null;
	}

	/**
	 * Returns this model's instance of the given DataSet.
	 *
	 * @param ds DataSet
	 * @return DataSet, or null if the DataSet is not known
	 */
	public DataSet getDataSetInstance(DataSet ds) {
		// The key is a DataSet from the first module. The same accessor is then called on this
		// model's module, so a replica receives its own copy.
		Method method;

		try {
			method = (Method) dataSetMethods.get(ds);
			if (method == null)
				return null;

			return (DataSet) method.invoke(dataModule, NO_ARGS);
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex.toString());
		} catch (InvocationTargetException ex) {
			throw new IllegalStateException(ex.toString());
		}
	}

	/**
	 * Returns null when the slot is empty or the read fails. A failure prints its stack trace and
	 * is not rethrown.
	 */
	private Variant getColumnVariant(int ordinal) {
		ReadRow ds;
		String columnName;
		Variant v;

		ds = dataSets[ordinal];
		columnName = columnNames[ordinal];
		if ((ds != null) && (columnName != null)) {
			v = new Variant();
			try {
				ds.getVariant(columnName, v);
				return v;
			} catch (DataSetException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public Object getObject(int ordinal) {
		Variant v = getColumnVariant(ordinal);
		return v == null ? null : v.getAsObject();
	}

	public Object getObject(String columnName) {
		throw new UnsupportedOperationException("Items must be accessed via "
				+ "ordinals.");
	}

	public String getString(int ordinal) {
		Variant v = getColumnVariant(ordinal);
		return v == null ? null : v.toString();
	}

	public String getString(String columnName) {
		throw new UnsupportedOperationException("Items must be accessed via "
				+ "ordinals.");
	}

	/**
	 * Once the flag is set, later calls skip the per-DataSet isOpen checks. A DataSet closed
	 * elsewhere stays closed until the flag is reset.
	 */
	protected void ensureOpen() {
		/* Open the associated DataSets */
		if (!dataSetsOpen) {
			for (int i = 0; i < dataSets.length; i++) {
				DataSet ds = dataSets[i];

				if ((ds != null) && (!ds.isOpen()))
					ds.open();
			}
			dataSetsOpen = true;
		}
	}

	public void beginRead() {
		/* If the DataSets are not already open, open them. */
		ensureOpen();
	}

	/**
	 * The shallow clone shares the maps, columnNames, binder and firstInstance; only dataModule
	 * and dataSets are replaced. The module class needs an accessible no-argument constructor for
	 * newInstance.
	 */
	public TupleModel replicate() {
		DataModuleTupleModel clone;

		try {
			clone = (DataModuleTupleModel) clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex.toString());
		}

		/*
		 * Create a new instance of the DataModule.
		 */
		try {
			clone.dataModule = (DataModule) dataModule.getClass().newInstance();
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex.toString());
		} catch (InstantiationException ex) {
			throw new IllegalStateException(ex.toString());
		}
		try {
			/* Fetch the new module's copies of each of the DataSets referenced by the widgets */
			Object dataSet;
			// Slots are filled from firstInstance's DataSets because dataSetMethods is keyed by
			// them. A slot that is null in the original stays null.
			clone.dataSets = new DataSet[dataSets.length];
			for (int i = 0; i < dataSets.length; i++) {
				dataSet = firstInstance.dataSets[i];
				if (dataSet != null) {
					Method m = (Method) dataSetMethods.get(firstInstance.dataSets[i]);
					clone.dataSets[i] = (DataSet) m.invoke(clone.dataModule, NO_ARGS);
				}
			}
			// The new DataSets start unopened, so the replica's first beginRead or beginWrite
			// opens them.
			clone.dataSetsOpen = false;

			return clone;
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex.toString());
		} catch (InvocationTargetException ex) {
			/* The accessor methods were vetted when the TupleModel was initialized. */
			throw new IllegalStateException(ex.toString());
		}
	}

	/**
	 * Assigns the tupleTableName property of each IxTable object from the names
	 * of the DataSets' getter methods.
	 */
	protected void matchTableNames() {
		// A table whose DataSet was not returned by a scanned accessor gets a null tuple table
		// name.
		IxTable widget;
		DataSet dataSet;
		IxComponent components[];

		components = binder.getObjectsByClass(
				ixTableClass == null ? (ixTableClass = loadClass("com.borland.internetbeans.IxTable")) : ixTableClass);

		for (int i = 0; i < components.length; i++) {
			widget = (IxTable) components[i];

			dataSet = widget.getDataSet();
			if (dataSet != null)
				widget.setTupleTableName((String) dataSetNames.get(dataSet));
		}
	}

	/**
	 * Initializes the dataSets and columnNames arrays, uses binder to retrieve
	 * registered ixDataWidgets.
	 */
	protected void buildOrdinals() {
		// A widget's ordinal is its index in the binder's array. -2 marks a widget without a
		// DataSet, and IxImage returns no value for that marker.
		IxComponent[] ixDataWidgets;
		AbstractIxDataWidget adw;
		DataSet dataSet;

		/* Get an array of all IxDataWidgets in the page */
		ixDataWidgets = binder.getObjectsByClass(
				abstractIxDataWidgetClass == null
						? (abstractIxDataWidgetClass = loadClass("com.borland.internetbeans.AbstractIxDataWidget"))
						: abstractIxDataWidgetClass);
		dataSets = new DataSet[ixDataWidgets.length];
		columnNames = new String[ixDataWidgets.length];

		for (int i = 0; i < ixDataWidgets.length; i++) {
			adw = (AbstractIxDataWidget) ixDataWidgets[i];

			/* Record the DataSet and column of this IxDataWidget */
			dataSet = adw.getDataSet();
			if (dataSet == null)
				adw.setTupleOrdinal(-2); // Mark it as an invalid widget
			else {
				dataSets[i] = dataSet;
				columnNames[i] = adw.getColumnName();

				/* Set the widget to get data from a DataModuleTupleModel */
				adw.setTupleOrdinal(i);
			}
		}
	}

	/**
	 * Scans the object's methods, initializing dataSetMethods and databaseMethods.
	 */
	protected void scanAccessorMethods() {
		// Every public no-argument get* method is invoked once here. The returned objects become
		// the map keys, so later lookups succeed only for those same instances.
		Method[] methods;
		Method method;
		Object object;
		Class aClass;

		methods = dataModule.getClass().getMethods();

		for (int i = 0; i < methods.length; i++) {
			method = methods[i];
			try {
				if ((Modifier.isPublic(method.getModifiers()))
						&& (method.getParameterTypes().length == 0)
						&& (method.getName().startsWith("get"))) {
					/*
					 * Find all public DataSet-returning accessor methods and initialize the
					 * dataSetMethods Map
					 */
					aClass = (dataSetClass == null ? (dataSetClass = loadClass("com.borland.dx.dataset.DataSet"))
							: dataSetClass);
					if (aClass.isAssignableFrom(method.getReturnType())) {
						object = method.invoke(dataModule, NO_ARGS);
						dataSetMethods.put(object, method);
						dataSetNames.put(object, method.getName().substring(3));
					}

					/*
					 * Find all public Database-returning accessor methods and fill the
					 * databaseMethods list
					 */
					else {
						aClass = (databaseClass == null
								? (databaseClass = loadClass("com.borland.dx.sql.dataset.Database")) : databaseClass);
						if (aClass.isAssignableFrom(method.getReturnType())) {
							// Invoked only to confirm the accessor does not throw. An accessor
							// that throws is left out of databaseMethods, and the returned value
							// is discarded.
							method.invoke(dataModule, NO_ARGS);
							databaseMethods.add(method);
						}
					}
				}
			} catch (IllegalAccessException ex) {
				/* Inaccessible accessor methods are skipped. */
			} catch (InvocationTargetException ex) {
				/* Accessor methods that throw are skipped. */
			}
		}
	}

	/**
	 * The order matters: matchTableNames reads dataSetNames, which scanAccessorMethods fills.
	 */
	public void init(Binder binder) {
		this.binder = binder;

		/* Initialize dataSetMethods and databaseMethods */
		scanAccessorMethods();

		/* Get widgets and initialize tupleOrdinals for them. */
		buildOrdinals();

		/* Match table-tuple object names to DataSet member names */
		matchTableNames();
	}

	public DataModuleTupleModel(DataModule module) {
		dataSetNames = new HashMap();
		dataSetMethods = new HashMap();
		databaseMethods = new ArrayList();
		dataModule = module;
	}

	/**
	 * Shared empty argument array for the reflective calls to no-argument accessors.
	 */
	protected static final Object[] NO_ARGS = new Object[] {};
}
