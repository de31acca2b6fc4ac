/*
 * Reports result-set column metadata through the JDBC ResultSetMetaData interface, reading
 * parallel per-column arrays (names, server type codes, subtypes, sizes, scales, precisions,
 * flags, table indexes) that this class never fills itself; the constructor only records the
 * statement and result set. Each per-column method turns the 1-based JDBC column number into an
 * array index with getColumnIndex, then usually switches on the server type code, sometimes
 * refined by the column's size or subtype. getColumnType, getColumnTypeName and getPrecision log
 * unknown codes through the statement's connection driver and return a neutral value, while
 * getColumnClassName throws instead.
 */
package com.gallaria.sql;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class SQLResultSetMetaData implements ResultSetMetaData {

	/**
	 * Named server type codes; the switches below compare against the same values as bare
	 * literals, so case 38 is TYPE_INTN and case 110 is TYPE_MONEYN.
	 */
	private static final int TYPE_VOID = 31;
	private static final int TYPE_BIT = 50;
	private static final int TYPE_SMALLDATETIME = 58;
	private static final int TYPE_DATETIME = 61;
	private static final int TYPE_DATETIMEN = 111;
	private static final int TYPE_REAL = 59;
	private static final int TYPE_FLOAT = 62;
	private static final int TYPE_FLOATN = 109;
	private static final int TYPE_IMAGE = 34;
	private static final int TYPE_TINYINT = 48;
	private static final int TYPE_SMALLINT = 52;
	private static final int TYPE_INT = 56;
	private static final int TYPE_INTN = 38;
	private static final int TYPE_SMALLMONEY = 122;
	private static final int TYPE_MONEY = 60;
	private static final int TYPE_MONEYN = 110;
	private static final int TYPE_DECIMAL = 106;
	private static final int TYPE_NUMERIC = 108;
	private static final int TYPE_TEXT = 35;
	private static final int TYPE_BINARY = 45;
	private static final int TYPE_VARBINARY = 37;
	private static final int TYPE_BIGVARBINARY = 165;
	private static final int TYPE_LONGBINARY = 225;
	private static final int TYPE_CHAR = 47;
	private static final int TYPE_VARCHAR = 39;
	private static final int TYPE_BIGVARCHAR = 167;
	private static final int TYPE_BIGCHAR = 175;
	private static final int TYPE_SENSITIVITY = 103;
	private static final int TYPE_BITN = 104;
	private static final int TYPE_TIMESTAMP = 189;
	private static final int TYPE_UNIQUEIDENTIFIER = 36;
	private static final int TYPE_BINARYN = 173;
	private static final int TYPE_BIGINT = 127;
	private static final int TYPE_NVARCHAR = 231;
	private static final int TYPE_NCHAR = 239;
	private static final int TYPE_NTEXT = 99;
	private static final int TYPE_SQL_VARIANT = 98;
	/**
	 * Parallel arrays indexed by the 0-based index from getColumnIndex; every array read for a
	 * column needs at least columnNames.length entries, since only that length bounds the index
	 * check, and a null columnNames makes every checked accessor throw NullPointerException.
	 */
	String columnNames[];
	int columnMaxLengths[];
	int columnTypes[];
	int columnSubtypes[];
	int columnFlags[];
	/**
	 * Holds table names that are cast to String, reached through tableIndexes rather than directly
	 * by column index.
	 */
	Object tableNames[];
	int tableIndexes[];
	int columnSizes[];
	int columnScales[];
	int columnPrecisions[];
	/**
	 * Used only to reach connection.driver for logging unknown type codes.
	 */
	SQLStatement statement;
	/**
	 * Read only for cursorHandle in getColumnCount.
	 */
	SQLResultSet resultSet;

	public SQLResultSetMetaData(SQLStatement sqlstatement,
			SQLResultSet sqlresultset) {
		statement = sqlstatement;
		resultSet = sqlresultset;
	}

	/**
	 * Catalog and schema are not tracked, so the empty string comes back for any column number,
	 * without a range check.
	 */
	public String getCatalogName(int i) throws SQLException {
		return "";
	}

	// Converts a 1-based JDBC column number into an array index
	int getColumnIndex(int i) throws SQLException {
		// Accepts 1 to columnNames.length; with five columns, 3 maps to index 2, while 0 or 6
		// throws an SQLException with SQLState S1002 and vendor code 0.
		if (i > 0 && i <= columnNames.length)
			return i - 1;
		else
			throw new SQLException((new StringBuffer()).append(
					"[Codefarm][JDBC-SQL Driver] Invalid column number (")
					.append(i).append("). A number between 1 and ").append(
							columnNames.length).append(" is valid.")
					.toString(), "S1002", 0);
	}

	public String getColumnClassName(int i) throws SQLException {
		int j = getColumnIndex(i);
		int k = columnTypes[j];
		// Integer-family codes choose the boxed class by byte width: an intn column of size 4
		// gives java.lang.Integer, while an unexpected size such as 3 falls through to
		// java.lang.Number.
		switch (k) {
		case 34:
		case 37:
		case 45:
		case 165:
		case 173:
		case 189:
		case 225:
			return "[B";

		case 35:
		case 36:
		case 39:
		case 47:
		case 167:
		case 175:
			return "java.lang.String";

		case 38:
		case 48:
		case 52:
		case 56:
		case 127:
			switch (columnSizes[j]) {
			case 1:
				return "java.lang.Byte";

			case 2:
				return "java.lang.Short";

			case 4:
				return "java.lang.Integer";

			case 8:
				return "java.lang.Long";
			}
			return "java.lang.Number";

		case 50:
		case 104:
			return "java.lang.Boolean";

		case 58:
		case 61:
		case 111:
			return "java.sql.Timestamp";

		case 59:
		case 62:
		case 109:
			// Floating codes give Float only for a 4-byte column; size 8 or any other size gives
			// Double.
			switch (columnSizes[j]) {
			case 4:
				return "java.lang.Float";
			}
			return "java.lang.Double";

		case 60:
		case 110:
		case 122:
			return "java.lang.Double";

		case 98:
			return "java.lang.Object";

		case 99:
		case 231:
		case 239:
			return "java.lang.String";

		case 106:
		case 108:
			return "java.math.BigDecimal";

		// Unlike the other type switches, an unrecognised code here fails with an exception
		// instead of being logged.
		default:
			throw new SQLException((new StringBuffer())
					.append(
							"[Codefarm][JDBC-SQL Driver] Unknown data type:")
					.append(k).toString());
		}
	}

	public int getColumnCount() throws SQLException {
		// While the result set holds a cursor handle, one column fewer is reported than
		// columnNames holds; getColumnIndex still accepts the full stored length.
		if (resultSet.cursorHandle == null)
			return columnNames.length;
		else
			return columnNames.length - 1;
	}

	public int getColumnDisplaySize(int i) throws SQLException {
		// Returns the stored column size unchanged, so for binary or character columns this is the
		// server's length, not a computed display width.
		return columnSizes[getColumnIndex(i)];
	}

	/**
	 * Label and name both come from columnNames, so they are always equal.
	 */
	public String getColumnLabel(int i) throws SQLException {
		return columnNames[getColumnIndex(i)];
	}

	public String getColumnName(int i) throws SQLException {
		return columnNames[getColumnIndex(i)];
	}

	public int getColumnType(int i) throws SQLException {
		int j = getColumnIndex(i);
		int k = columnTypes[j];
		// Results are java.sql.Types codes, e.g. 93 (TIMESTAMP) for all three datetime codes; the
		// default case breaks to the logging path after the switch.
		switch (k) {
		default:
			break;

		case 31:
			return 0;

		case 34:
			return -4;

		case 35:
			return -1;

		case 36:
			return -11;

		case 37:
		case 165:
			// varbinary and bigvarbinary report BINARY (-2) when the subtype is 3 or 80, otherwise
			// VARBINARY (-3).
			switch (columnSubtypes[j]) {
			case 3:
			case 80:
				return -2;
			}
			return -3;

		case 38:
			// intn maps by byte size: 1 gives TINYINT (-6), 2 SMALLINT (5), 4 INTEGER (4), 8
			// BIGINT (-5), and any other size falls back to INTEGER.
			switch (columnSizes[j]) {
			case 1:
				return -6;

			case 2:
				return 5;

			case 4:
				return 4;

			case 8:
				return -5;
			}
			return 4;

		case 39:
		case 167:
			switch (columnSubtypes[j]) {
			case 1:
				return 1;
			}
			return 12;

		case 45:
		case 173:
		case 189:
			return -2;

		case 47:
		case 175:
			return 1;

		case 48:
			return -6;

		case 50:
			return -7;

		case 52:
			return 5;

		case 56:
			return 4;

		case 58:
		case 61:
		case 111:
			return 93;

		case 59:
			return 7;

		case 60:
		case 110:
		case 122:
			return 2;

		case 62:
			return 6;

		case 98:
			return -150;

		case 99:
			return -10;

		case 103:
			return 0;

		case 104:
			return -7;

		case 106:
			return 3;

		case 108:
			return 2;

		case 109:
			// floatn of 4 bytes is REAL (7); 8 bytes or any other size is FLOAT (6).
			switch (columnSizes[j]) {
			case 4:
				return 7;

			case 8:
				return 6;
			}
			return 6;

		case 127:
			return -5;

		case 225:
			return -3;

		case 231:
			return -9;

		case 239:
			return -8;
		}
		// Unknown codes return 0, the same value reported for the void code 31.
		statement.connection.driver.logMessage((new StringBuffer())
				.append("Unknown data type:").append(k).toString());
		return 0;
	}

	public String getColumnTypeName(int i) throws SQLException {
		int j = getColumnIndex(i);
		int k = columnTypes[j];
		switch (k) {
		case 31:
			return "void";

		case 34:
			return "image";

		case 35:
			return "text";

		case 36:
			return "uniqueidentifier";

		case 37:
		case 165:
			// The subtype separates fixed binary (3) and timestamp (80) from plain varbinary.
			switch (columnSubtypes[j]) {
			case 3:
				return "binary";

			case 80:
				return "timestamp";
			}
			return "varbinary";

		case 38:
			switch (columnSizes[j]) {
			case 1:
				return "tinyint";

			case 2:
				return "smallint";

			case 4:
				return "int";

			case 8:
				return "bigint";
			}
			return "intn";

		case 39:
		case 167:
			// Subtype 1 names a char column and subtype 18 a sysname column; any other subtype is
			// varchar.
			switch (columnSubtypes[j]) {
			case 1:
				return "char";

			case 18:
				return "sysname";
			}
			return "varchar";

		case 45:
			return "binary";

		case 47:
		case 175:
			return "char";

		case 48:
			return "tinyint";

		case 50:
		case 104:
			return "bit";

		case 52:
			return "smallint";

		case 56:
			return "int";

		case 58:
			return "smalldatetime";

		case 59:
			return "real";

		case 60:
			return "money";

		case 61:
			return "datetime";

		case 62:
			return "float";

		case 98:
			return "sql_variant";

		case 99:
			return "ntext";

		case 103:
			return "sensitivety";

		case 106:
			return "decimal";

		case 108:
			return "numeric";

		case 109:
			switch (columnSizes[j]) {
			case 4:
				return "real";

			case 8:
				return "float";
			}
			return "floatn";

		case 110:
			// moneyn is named by size, 4 bytes as smallmoney and 8 as money, otherwise moneyn.
			switch (columnSizes[j]) {
			case 4:
				return "smallmoney";

			case 8:
				return "money";
			}
			return "moneyn";

		case 111:
			switch (columnSizes[j]) {
			case 4:
				return "smalldatetime";

			case 8:
				return "datetime";
			}
			return "datetimen";

		case 122:
			return "smallmoney";

		case 127:
			return "bigint";

		case 173:
			switch (columnSubtypes[j]) {
			case 80:
				return "timestamp";
			}
			return "binary";

		case 189:
			return "timestamp";

		case 225:
			return "longbinary";

		case 231:
			return "nvarchar";

		case 239:
			return "nchar";

		// Unknown codes are logged and yield null rather than an exception.
		default:
			statement.connection.driver.logMessage((new StringBuffer())
					.append("Unknown data type:").append(k).toString());
			return null;
		}
	}

	public int getPrecision(int i) throws SQLException {
		int j = getColumnIndex(i);
		int k = columnTypes[j];
		// Fixed-width numeric and date types return a digit count (10 for int), character and
		// binary types return their stored size, and decimal/numeric use columnPrecisions.
		switch (k) {
		default:
			break;

		case 34:
			// image and text have no fixed limit, so Integer.MAX_VALUE is reported.
			return 0x7fffffff;

		case 35:
			return 0x7fffffff;

		case 36:
			return 36;

		case 37:
		case 39:
		case 45:
		case 47:
		case 99:
		case 165:
		case 167:
		case 173:
		case 175:
		case 225:
		case 231:
		case 239:
			return columnSizes[j];

		case 38:
			switch (columnSizes[j]) {
			case 1:
				return 3;

			case 2:
				return 5;

			case 4:
				return 10;

			case 8:
				return 19;
			}
			return 10;

		case 48:
			return 3;

		case 50:
		case 104:
			return 1;

		case 52:
			return 5;

		case 56:
			return 10;

		case 58:
			return 16;

		case 59:
			return 24;

		case 60:
			return 19;

		case 61:
			return 23;

		case 62:
			return 53;

		case 98:
			return 0;

		case 106:
		case 108:
			return columnPrecisions[j];

		case 109:
			switch (columnSizes[j]) {
			case 4:
				return 24;

			case 8:
				return 53;
			}
			return 53;

		case 110:
			switch (columnSizes[j]) {
			case 4:
				return 10;

			case 8:
				return 19;
			}
			return 19;

		case 111:
			switch (columnSizes[j]) {
			case 4:
				return 16;

			case 8:
				return 23;
			}
			return 23;

		case 122:
			return 10;

		case 127:
			return 19;
		}
		// Unknown codes are logged and give precision 0.
		statement.connection.driver.logMessage((new StringBuffer())
				.append("Unknown data type:").append(k).toString());
		return 0;
	}

	public int getScale(int i) throws SQLException {
		// Returns the stored scale for every type, with no switch on type code.
		return columnScales[getColumnIndex(i)];
	}

	public String getSchemaName(int i) throws SQLException {
		return "";
	}

	public String getTableName(int i) throws SQLException {
		// Both arrays must be set; the column's tableIndexes entry picks the name, so tableIndexes
		// = {0, 1, 0} makes column 3 report tableNames[0], and an entry past the end of tableNames
		// throws ArrayIndexOutOfBoundsException.
		if (tableNames != null && tableIndexes != null)
			return (String) tableNames[tableIndexes[getColumnIndex(i)]];
		else
			return null;
	}

	public boolean isAutoIncrement(int i) throws SQLException {
		// Bit 0x10 of the column flags marks auto-increment; flags of 0x11 mean both
		// auto-increment and nullable.
		if ((columnFlags[getColumnIndex(i)] & 0x10) > 0)
			return true;
		else
			return false;
	}

	public boolean isCaseSensitive(int i) throws SQLException {
		return false;
	}

	public boolean isCurrency(int i) throws SQLException {
		int j = columnTypes[getColumnIndex(i)];
		switch (j) {
		case 60: // SQL money
		case 110: // SQL moneyn
		case 122: // SQL smallmoney
			return true;
		}
		return false;
	}

	public boolean isDefinitelyWritable(int i) throws SQLException {
		return false;
	}

	public int isNullable(int i) throws SQLException {
		// Bit 1 decides nullability: set gives 1 (columnNullable), clear gives 0 (columnNoNulls);
		// columnNullableUnknown is never returned.
		if ((columnFlags[getColumnIndex(i)] & 1) <= 0)
			return 0;
		else
			return 1;
	}

	/**
	 * A fixed answer with no range check: every column number, valid or not, is reported as not
	 * read-only.
	 */
	public boolean isReadOnly(int i) throws SQLException {
		return false;
	}

	public boolean isSearchable(int i) throws SQLException {
		int j = getColumnIndex(i);
		int k = columnTypes[j];
		// Only image (34) is unsearchable; every other code, known or not, is reported searchable.
		switch (k) {
		case 34:
			return false;
		}
		return true;
	}

	public boolean isSigned(int i) throws SQLException {
		int j = getColumnIndex(i);
		int k = columnTypes[j];
		// The listed codes (among them void, image, text, several character and binary codes,
		// tinyint, bit and datetime) are unsigned; intn is unsigned only at one byte, and all
		// other codes, unknown ones included, report signed.
		switch (k) {
		default:
			break;

		case 31:
		case 34:
		case 35:
		case 37:
		case 39:
		case 45:
		case 47:
		case 48:
		case 50:
		case 58:
		case 61:
		case 98:
		case 111:
		case 225:
		case 231:
		case 239:
			return false;

		case 38:
			if (columnSizes[j] == 1)
				return false;
			break;
		}
		return true;
	}

	/**
	 * Always true, for any column number, without calling getColumnIndex.
	 */
	public boolean isWritable(int i) throws SQLException {
		return true;
	}
}
