package com.gallaria.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.util.Vector;

/**
 * JDBC ResultSet implementation. Most getters read the raw column bytes
 * and convert them with SQLConnection helpers.
 * <p>
 * All column numbers start counting at 1.
 */
public class SQLResultSet implements ResultSet {

	private static final int HASH_MULTIPLIER = 31;

	private static final int TYPE_TAG_BIT = 50;

	private static final int TYPE_TAG_DATE = 58;
	
    private static final int TYPE_TAG_TIMESTAMP = 61;
    
    private static final int TYPE_TAG_CHAR = 111;

    private static final int TYPE_TAG_REAL = 59;

    private static final int TYPE_TAG_FLOAT = 62;
    
    private static final int TYPE_TAG_DOUBLE = 109;

    private static final int TYPE_TAG_IMAGE_ALT = 34;

    private static final int TYPE_TAG_SMALLINT = 48;
    
    private static final int TYPE_TAG_INTEGER = 52;
    
    private static final int TYPE_TAG_TINYINT = 56;
    
    private static final int TYPE_TAG_NUMERIC = 38;
    
    private static final int TYPE_TAG_VARBINARY = 122;
    
    private static final int TYPE_TAG_DECIMAL = 60;
    
    private static final int TYPE_TAG_MONEY = 110;
    
    private static final int TYPE_TAG_BIGINT = 106;
    
    private static final int TYPE_TAG_MONEY_SMALL = 108;
    
    private static final int TYPE_TAG_VARCHAR = 35;
    
    private static final int TYPE_TAG_REAL_ALT = 45;
    
    private static final int TYPE_TAG_BINARY_ALT = 37;
    
    private static final int TYPE_TAG_LONGVARBINARY = 225;
    
    private static final int TYPE_TAG_CHAR_FIXED = 47;
    
    private static final int TYPE_TAG_VARCHAR_ALT = 39;

    private static final int TYPE_TAG_TEXT = 103;

    private static final int TYPE_TAG_IMAGE = 104;

    private static final int TYPE_TAG_LONGVARCHAR = 189;
    
    private static final int TYPE_TAG_UNIQUEID = 36;

    private static final int TYPE_TAG_BINARY_FIXED = 173;
    
    private static final int TYPE_TAG_VARBINARY_ALT = 165;
    
    private static final int TYPE_TAG_NCHAR = 167;
    
    private static final int TYPE_TAG_NVARCHAR_ALT = 175;
    
    private static final int TYPE_TAG_NCHAR_ALT = 239;
    
    private static final int TYPE_TAG_CHAR_ALT = 99;
    
    private static final int TYPE_TAG_NVARCHAR_MAX = 231;
    
    // Initial fetch size

    final static Integer FETCH_NONE = new Integer(0);

    // Option values sent with sp_cursor and sp_cursorfetch

    private final static Integer OPTION_FIRST = new Integer(1);

    private final static Integer OPTION_NEXT = new Integer(2);

    private final static Integer OPTION_PREVIOUS = new Integer(4);

    private final static Integer OPTION_LAST = new Integer(8);

    private final static Integer OPTION_RELATIVE_FETCH = new Integer(16);
    
    private final static Integer OPTION_RELATIVE = new Integer(32);

    final static Integer OPTION_REFRESH = new Integer(128);

    private final static Integer OPTION_BLOCK = new Integer(256);

    private final static Integer OPTION_UPDATE_NEW = new Integer(34);

    private final static Integer OPTION_UPDATE = new Integer(33);
    
    // True if the last column read by a get method was SQL NULL

    boolean lastNull = false;

    boolean hasMoreRows = false;

    // Metadata object describing the columns in this ResultSet

    SQLResultSetMetaData metaData;

    // Buffered column values, one byte[] per column, row after row.
    // The last column of each row holds the row status.

    Vector rows = new Vector();

    // Index of the current row in the buffer (0-based)

    int currentRow = -1;

    // 1 after an insert: the current block is fetched again before the
    // next read. 0 after a fetch.

    int fetchState;

    // Server row number of the first buffered row

    int fetchOffset;

    // Number of rows per cursor fetch
    
    Integer fetchSize = FETCH_NONE;

    // Server row number of the current row. Used only for cursors.

    int absoluteRow;

    // Total rows in the cursor, -1 if unknown.

    int totalRows = -1;

    // Warnings of this result set, null if none.

    SQLWarning warnings;

    // The SQLStatement object that created this ResultSet object

    SQLStatement statement;

    // Connection of the statement

    SQLConnection connection;

    // Name of the cursor, null if none.

    String cursorName;

    String sqlText;
    
    // Allocated for each row insert or update that includes at least
    // one updateXXX call, null otherwise. Each element is true
    // if the value has been set for the corresponding column.

    boolean[] updatedColumns;
    
    // For each updated column, its new value, type and length.

    Object[] updateValues;
    
    int[] updateTypes;
    
    int[] updateLengths;
    
    // null for read-only result sets, handle returned by the server for
    // server cursors.

    Integer cursorHandle;
    
    // RPC parameters of cursor calls

    Object[] paramValues;
    
    int[] paramTypes;
    
    int[] paramLengths;
    
    boolean[] paramNulls;

    // Values returned by the last cursor call

    Vector response;
    
    // Result set type
    
    int resultType;

    // Result set concurrency
    
    int concurrency;

    /*
     * Constructor. This is not called directly
     * but by the underlying driver.
     *
     * @param stmt The statement that created this result set
     */
    public SQLResultSet(SQLStatement stmt) {
        // stmt may be null. connection then stays null, and every method that converts values or
        // calls the server needs it.
        statement = stmt;
        if (stmt != null) {
            connection = stmt.connection;
        }
        metaData = new SQLResultSetMetaData(stmt, this);
    }

    /*
     * Set the cursor to a specified position.
     *
     * @param position Position to set the cursor.
     * @return <code>true</code> if cursor is on the result set;
     *         <code>false</code> otherwise
     * @throws SQLException Thrown on SQL Error
     */
    public boolean absolute(int position) throws SQLException {
        // Position 0 is rejected on both paths. Positive positions count from the start (1 is the
        // first row) and negative ones count from the end.
        if (position == 0) {
            throw new SQLException("[Codefarm][JDBC-SQL Driver] Cursor position (0) is invalid");
        }
        if (cursorHandle != null) {
            if (position < 0) {
                // A negative position needs the row count. If it is still unknown, last() fetches
                // and stores it in totalRows. Example: -1 with 10 rows becomes 10, and -12 becomes
                // -1, which is clamped to 0.
                if (totalRows < 0) {
                    last();	// Get total row count from cursor
                }
                position += totalRows + 1;
                // Assume position is less than first row; goto row 0
                if (position < 0) {
                    position = 0;
                }
            }
            return (fetchRow(position));
        }
        int numRows = getRowCount();
        // Without a cursor, a positive n selects index n - 1, and a negative n counts from the
        // end, so -1 with 5 buffered rows gives index 4.
        if (position > 0) {
            currentRow = position - 1;
        }
        else if (position < 0) {
            currentRow = numRows + position;
        }
        // Before the first row currentRow is -1; past the end it is parked at numRows + 1.
        if (currentRow < 0) {
            currentRow = -1;
            return false;
        }
        if (currentRow >= numRows) {
            currentRow = numRows + 1;
            return false;
        }
        return true;
    }

    /*
     * Move to position after last row.
     *
     * @throws SQLException Thrown on SQL Error
     */
    public void afterLast() throws SQLException {
        // This relies on next() stepping one past the last row; with a cursor, that step is a
        // fetch of absoluteRow + 1.
        last();
        next();
    }

    /*
     * Move to position before first row.
     *
     * @throws SQLException Thrown on SQL Error
     */
    public void beforeFirst() throws SQLException {
        // Without a cursor, first() sets index 0 and previous() takes it to -1, the before-first
        // position, even when the buffer is empty.
        first();
        previous();
    }

    /**
     * Clearing updatedColumns is enough: recordUpdate allocates all four arrays again on the next
     * update, and insertRow without updates falls back to DEFAULT VALUES.
     */
    public void cancelRowUpdates() throws SQLException {

        // Just discard any current row modifications

        updatedColumns = null;
    }

    public void clearWarnings() throws SQLException {
        warnings = null;
    }
    
    /**
     * The cursor is closed only once: clearing cursorHandle makes later calls do nothing,
     * including the one from finalize. Afterwards every method takes its non-cursor path. Only
     * slots 0 and 1 (name and handle) are sent.
     */
    public void close() throws SQLException {

        // Close the server-side cursor

        if (cursorHandle != null) {
            paramValues[0] = "sp_cursorclose";
            paramTypes[0] = -12350;
            sendCursorCommand(2);
            cursorHandle = null;
        }
    }
    
    public void deleteRow() throws SQLException {
        try {
            if (cursorHandle != null) {
                paramValues[0] = "sp_cursor";
                paramTypes[0]  = -12350;
                paramValues[2] = OPTION_UPDATE_NEW;
                paramTypes[2] = 4;
                // As in updateRow, this is the 1-based position within the buffered block.
                paramValues[3] = new Integer(currentRow + 1);
                paramTypes[3] = 4;
                // The row is marked deleted only after the server call returns. rowDeleted then
                // reads status 2 from the buffer without a server call.
                sendCursorCommand(4);

                // Mark the row as deleted

                setRowStatus(2);
            }
            else {
                throw new SQLException("[Codefarm][JDBC-SQL Driver] ResultSet is read only.");
            }
        }
        catch (Throwable e) {
            throw SQLDriver.toSQLException(e);
        }
    }

    /**
     * cmdLength is the number of leading parameter slots sent. The response is cleared first, so
     * fetchRowAt's elementAt(0..3) always reads this call's values. The send and the read run
     * under the connection's lock, so no other use of the connection can come between them.
     */
    void sendCursorCommand(int cmdLength) throws SQLException {
        response.clear();
        synchronized (connection) {
            connection.sendParams((byte) 3, paramValues,
                                  paramLengths, paramTypes, paramNulls, cmdLength);
            statement.connection.driver.logMessage(String.valueOf(paramValues[0]));
            connection.readResponse(null, response, this);
        }
    }

    /**
     * Any server cursor still open when the object is collected is closed here.
     */
    protected void finalize() throws Throwable {

        // Close the server-side cursor.

        close();
    }
    
    /*
     * <p>Map a Resultset column name to
     * the Resultset column index
     * @throws SQLException
     * </p>
     */
    public int findColumn(String colName) throws SQLException {
        String[] cachedNames = metaData.columnNames;
        int[] hashes = metaData.columnMaxLengths;
        
        // Name hashes are computed on the first lookup and cached in metaData.columnMaxLengths;
        // later lookups reuse them.
        if (hashes == null) {
            hashes = new int[metaData.getColumnCount()];
            for (int i = 0; i < hashes.length; i++) {
                hashes[i] = hashColumnName(cachedNames[i]);
            }
            metaData.columnMaxLengths = hashes;
        }
        
        int hash = hashColumnName(colName);
        
        // The hash only filters candidates and equalsIgnoreCase decides, so names with colliding
        // hashes still resolve. The first match wins and the result is 1-based. An unknown name
        // throws SQLException with SQLState S0022.
        for (int i = 0; i < hashes.length; i++) {
            
            // Fast case insensitive compare for equality
            
            if (hash == hashes[i]) {
                if (cachedNames[i].equalsIgnoreCase(colName)) {
                    return i + 1;
                }
            }
        }

        throw new SQLException("[Codefarm][JDBC-SQL Driver] Column '" + colName + "' not found.", "S0022");

    }

    /*
     * Position cursor at first row.
     *
     * @return <code>true</code> if cursor is on the result set;
     *         <code>false</code> otherwise
     * @throws SQLException Thrown on SQL Error
     */
    public boolean first() throws SQLException {

        if (cursorHandle != null) {
            return fetchRowAt(1, OPTION_FIRST);
        }
        currentRow = 0;
        // currentRow is set to 0 even when the buffer is empty, in which case the result is false.
        if (getRowCount() > 0) {
            return true;
        }
        return false;
    }

    /*
     * Retrieves the value of this column in the current row as an Array object.
     *
     * @param ColumnNum (1,n).
     * @return Array of ColumnNum values
     * @throws SQLException Always, because it's not implemented.
     */
    public Array getArray(int ColumnNum) throws SQLException {
        throw new SQLException("[Codefarm][JDBC-SQL Driver] Function not supported", "IM001");
    }
    
    /*
     * Retrieves the value of this column in the current row as an Array object.
     *
     * @param colName Name of column to get array from
     * @return Array of ColumnNum values
     * @throws SQLException Always, because it's not implemented.
     */
    public Array getArray(String colName) throws SQLException {
        return getArray(findColumn(colName));
    }
    
    /*
     * Fetches the contents of the column as a stream of ASCII bytes.
     * Binary columns are converted to a string first.
     *
     * @param columnIndex index (1-based) of the column to get
     * @return ASCII stream containing column's data
     * @throws SQLException Thrown on SQL Error
     */
    public java.io.InputStream getAsciiStream(int columnIndex) throws SQLException {
        byte[] bytes = getBytes(columnIndex);
        
        if (bytes == null) {
            return null;
        }
        int colType = metaData.getColumnType(columnIndex);
        
        // Binary columns are turned into text with SQLStatement.bytesToString.
        // StringBufferInputStream then yields only the low 8 bits of each character. Other types
        // stream the raw column bytes.
        switch (colType) {
        case java.sql.Types.LONGVARBINARY:
        case java.sql.Types.VARBINARY:
        case java.sql.Types.BINARY:
            return new java.io.StringBufferInputStream(SQLStatement.bytesToString(bytes));
        default:
            return new java.io.ByteArrayInputStream(bytes);
        }
    }

    /*
     * Fetches the contents of the column as a stream of ASCII bytes.
     *
     * @param colName Name of the column to get
     * @return ASCII stream containing column's data
     * @throws SQLException Thrown on SQL Error
     */
    public java.io.InputStream getAsciiStream(String colName) throws SQLException {
        return getAsciiStream(findColumn(colName));
    }

    /*
     * Get the value as a java.math.BigDecimal.
     *
     * <p>
     * SQL NULL columns return null.
     * </p>
     *
     * @param ColumnNum Column index (1, n)
     * @return Column as a Java BigDecimal
     * @throws SQLException Thrown on SQL Error
     */
    public java.math.BigDecimal getBigDecimal(int ColumnNum) throws SQLException {
        Object ret = getObject(ColumnNum);
        
        if (ret == null) {
            return null;
        }
        if (ret instanceof java.math.BigDecimal) {
            return (java.math.BigDecimal) ret;
        }
        if (ret instanceof Number) {
            // Other numbers go through double, so the result is that double's exact binary value;
            // a Float 0.1f does not give 0.1. Anything else is parsed from toString(), which
            // throws NumberFormatException for non-numeric text.
            return new java.math.BigDecimal(((Number)ret).doubleValue());
        }
        return new java.math.BigDecimal(ret.toString());
    }

    /*
     * <p>
     * Get the column as a java.math.BigDecimal, with a given number of
     * digits after the decimal point, rounded with the ROUND_HALF_EVEN method.
     * </p>
     *
     * <p>
     * SQL NULL columns return null.
     * </p>
     *
     * @param columnIndex Column index (1, 2, ...)
     * @param scale
     * @return Column as a java.math.BigDecimal, rounded to scale places
     * @throws SQLException Thrown on SQL Error
     */
    public java.math.BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        // getObject must return a Number or null here; any other value makes the cast throw
        // ClassCastException.
        Number ret = (Number) getObject(columnIndex);
        BigDecimal bigVal;
        
        if (ret == null) {
            return null;
        }
        if (ret instanceof java.math.BigDecimal) {
            bigVal = (java.math.BigDecimal) ret;
        }
        else {
            bigVal = new java.math.BigDecimal(ret.doubleValue());
        }
        // Rounding happens only when the scale differs. Under ROUND_HALF_EVEN, 1.25 at scale 1
        // gives 1.2 and 1.35 gives 1.4.
        if (bigVal.scale() != scale) {
            return bigVal.setScale(scale, BigDecimal.ROUND_HALF_EVEN);
        }
        return bigVal;
    }

    /*
     * Get the value as a java.math.BigDecimal.
     *
     * <p>
     * SQL NULL columns return null.
     * </p>
     *
     * @param colName The column name to get.
     * @return Column as a Java BigDecimal
     * @throws SQLException Thrown on SQL Error
     */
    public java.math.BigDecimal getBigDecimal(String colName) throws SQLException {
        return getBigDecimal(findColumn(colName));
    }

    /**
     * Get the column as a java.math.BigDecimal, with a given number of
     * digits after the decimal point.
     *
     * <p>
     * SQL NULL columns return null.
     * </p>
     *
     * @param columnName Column Name
     * @param scale
     * @return Column as a java.math.BigDecimal, rounded to scale places
     * @throws SQLException Thrown on SQL Error
     */
    public java.math.BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
        return getBigDecimal(findColumn(columnName), scale);
    }

    /*
     * Fetches the contents of the column as a binary stream.
     *
     * @param columnIndex index (1-based) of the column to get
     * @return Binary stream containing column's data
     * @throws SQLException Thrown on SQL Error
     */
    public java.io.InputStream getBinaryStream(int columnIndex) throws SQLException {
        byte[] bytes = getBytes(columnIndex);
        
        if (bytes == null) {
            return null;
        }
        return new java.io.ByteArrayInputStream(bytes);
    }

    /*
     * Fetches the contents of the column as a binary stream.
     *
     * @param colName name of the column to get
     * @return Binary stream containing column's data
     * @throws SQLException Thrown on SQL Error
     */
    public java.io.InputStream getBinaryStream(String colName) throws SQLException {
        return getBinaryStream(findColumn(colName));
    }

    /*
     * Get a column that contains BLOB data
     * and stores it in a SQLBlobHandler object.
     *
     * @param columnIndex the column to get
     * @return A SQLBlobHandler object holding the data.
     * @throws SQLException Thrown on SQL Error
     */
    public Blob getBlob(int columnIndex) throws SQLException {
        return getLobHandler(columnIndex, /* isClob */ false);
    }

    /*
     * Get a column that contains BLOB data
     * and stores it in a SQLBlobHandler object.
     *
     * @param colName Column to get
     * @return A SQLBlobHandler object holding the data.
     * @throws SQLException Thrown on SQL Error
     */
    public Blob getBlob(String colName) throws SQLException {
        return getBlob(findColumn(colName));
    }

    /*
     * Get the column as a Java boolean. Non-numeric strings are true
     * if they start with 't'.
     *
     * <p>
     * SQL NULL columns return false.
     * </p>
     *
     * @param ColumnNum index (1, 2, ...)
     * @return Column as a Java boolean
     * @throws SQLException Thrown on SQL Error
     */
    public boolean getBoolean(int ColumnNum) throws SQLException {
        try {
            // Any nonzero number is true. When getLong cannot parse the value, a non-empty string
            // is true only if it starts with 't' or 'T', so "yes" is false. An empty string
            // rethrows the parse error.
            return getLong(ColumnNum) != 0 ? true : false;
        }
        catch (NumberFormatException nfe) {
            Object o = getObject(ColumnNum);
            
            if (o instanceof String && ((String) o).length() > 0) {
                return ((String) o).toLowerCase().charAt(0) == 't' ? true : false;
            }
            else {
                throw SQLDriver.toSQLException(nfe);
            }
        }
    }

    /*
     * Get the column as a Java boolean.
     *
     * <p>
     * SQL NULL columns return false.
     * </p>
     *
     * @param ColumnName Column to get
     * @return Column as a Java boolean
     * @throws SQLException Thrown on SQL Error
     */
    public boolean getBoolean(String ColumnName) throws SQLException {
        return getBoolean(findColumn(ColumnName));
    }

    /*
     * Get the column as a byte.
     *
     * <p>
     * SQL NULL columns return 0.
     * </p>
     *
     * @param ColumnNum index (1, n)
     * @return Column as a byte
     * @throws SQLException Thrown on SQL Error
     */
    public byte getByte(int ColumnNum) throws SQLException {
        return (byte) getLong(ColumnNum);
    }

    /*
     * Get the column as a Java byte.
     *
     * @param colName Column name (case-insensitive, first matching column)
     * @return Column as a Java byte
     * @throws SQLException Thrown on SQL Error
     */
    public byte getByte(String colName) throws SQLException {
        return getByte(findColumn(colName));
    }

    /*
     * Get the value as a java byte array.
     *
     * <p>
     * SQL NULL columns return null.
     * </p>
     *
     * @param ColumnNum index (1, n)
     * @return Column as an array of bytes.
     * @throws SQLException Thrown on SQL Error
     */
    public byte[] getBytes(int ColumnNum) throws SQLException {
        // This maps the caller's 1-based number to the index the buffer uses. lastNull is set on
        // every call, whether the value is null or not.
        ColumnNum = metaData.getColumnIndex(ColumnNum);
        byte[] bytes = getColumnBytes(ColumnNum);
        
        if (lastNull = (bytes == null)) {
            return null;
        }
        return bytes;
    }
    
    /*
     * Get a column by name. See getBytes(int ColumnNum)
     * 
     * @param colName Column name
     * @return Column as an array of bytes.
     * @throws SQLException Thrown on SQL Error
     */
    public byte[] getBytes(String colName) throws SQLException {
        return getBytes(findColumn(colName));
    }
    
    /*
     * Fetches the contents of the column as a stream of characters.
     *
     * @param columnIndex The index of the column to get
     * @return character stream containing column's data
     * @throws SQLException Thrown on SQL Error
     */
    public java.io.Reader getCharacterStream(int columnIndex) throws SQLException {
        String characters = getString(columnIndex);
        
        if (characters == null) {
            return null;
        }
        return new java.io.StringReader(characters);
    }

    /*
     * Fetches the contents of the column as a stream of characters.
     *
     * @param colName The column name to get.
     * @return character stream containing column's data
     * @throws SQLException Thrown on SQL Error
     */
    public java.io.Reader getCharacterStream(String colName) throws SQLException {
        return getCharacterStream(findColumn(colName));
    }

    /*
     * Get a column that contains CLOB data
     * and stores it in a SQLBlobHandler object.
     *
     * @param columnIndex the column to get
     * @return A SQLBlobHandler object holding the data.
     * @throws SQLException Thrown on SQL Error
     */
    public Clob getClob(int columnIndex) throws SQLException {
        return getLobHandler(columnIndex, /* isClob */ true);
    }

    /*
     * Get a column that contains CLOB data
     * and stores it in a SQLBlobHandler object.
     *
     * @param columnName Column name
     * @return A SQLBlobHandler object holding the data.
     * @throws SQLException Thrown on SQL Error
     */
    public Clob getClob(String columnName) throws SQLException {
        return getClob(findColumn(columnName));
    }
    
    public int getConcurrency() throws SQLException {
        return concurrency;
    }

    public String getCursorName() throws SQLException {
        return cursorName;
    }

    private byte[] getColumnBytes(int columnIndex) throws SQLException {
        byte[] ret = null;

        // After insertRow the buffer no longer matches the server block, so it is emptied and
        // fetched again before any value is read. insertRow leaves absoluteRow at -1, so the
        // position then comes from the block the server returns. fetchRowAt resets fetchState to
        // 0, so this happens once per insert.
        switch (fetchState) {
        case 1:

            // After an insert, fetch the current block again.

            rows.removeAllElements();
            fetchRow(absoluteRow);
            break;
        }
        try {
            switch(getRowStatus()) {
            case 128:
                refreshRow();
                break;
            }

            // The buffer is flat: row r, column c sits at columnNames.length * r + c, where c is
            // the index from metaData.getColumnIndex. With 4 entries per row, row 2 column 1 is
            // element 9. An index past the buffer throws ArrayIndexOutOfBoundsException, which is
            // reported as "No current row".
            ret = (byte[]) rows.elementAt((metaData.columnNames.length * currentRow) +
                                          (columnIndex));
        }
        catch (ArrayIndexOutOfBoundsException e) {
            throw new SQLException("[Codefarm][JDBC-SQL Driver] No current row");
        }

        return ret;
    }

    /*
     * Returns the date at the column specified
     *
     * @param ColumnNum index into columns (1, n)
     * @return A java.sql.Date with the date contained in the column
     * @throws SQLException Thrown on SQL Error
     */
    public Date getDate(int ColumnNum) throws SQLException {
        Object ret = getObject(ColumnNum);
        if (ret == null) {
            return null;
        }
        // The column value must be a Timestamp. Only year, month and day are kept, read with
        // java.util.Date's deprecated local-time accessors, so the time of day is dropped.
        return new Date(((Timestamp)ret).getYear(), 
                        ((Timestamp)ret).getMonth(), 
                        ((Timestamp)ret).getDate());
    }

    /**
     * Returns the date at the column specified
     *
     * @param columnIndex index into columns (1, n)
     * @param calendar calendar whose time zone offset is added to the date
     * @return A java.sql.Date with the date contained in the column
     * @throws SQLException Thrown on SQL Error
     */
    public Date getDate(int columnIndex,
                        Calendar calendar) throws SQLException {

        Date ret = getDate(columnIndex);

        if (ret == null) {
            return null;
        }
        // Add timezone offset
        ret.setTime(ret.getTime() + SQLConnection.getZoneOffset(ret, calendar));
        return ret;
    }

    /*
     * Returns the date at the column specified
     *
     * @param colName The name of the column
     * @return A java.sql.Date with the date contained in the column
     * @throws SQLException Thrown on SQL Error
     */
    public Date getDate(String colName) throws SQLException {
        return getDate(findColumn(colName));
    }

    /**
     * Returns the date at the column specified
     *
     * @param columnName The name of the column
     * @param calendar calendar whose time zone offset is added to the date
     * @return A java.sql.Date with the date contained in the column
     * @throws SQLException Thrown on SQL Error
     */
    public Date getDate(String columnName,
                        Calendar calendar) throws SQLException {
        return getDate(findColumn(columnName), calendar);
    }

    /*
     * Get a column as a Java double.
     *
     * <p>
     * SQL NULL columns return 0.
     * </p>
     *
     * @param ColumnNum Column to get
     * @return Column as a Java Double
     * @throws SQLException Thrown on SQL Error
     */
    public double getDouble(int ColumnNum) throws SQLException {
        byte[] bytes = getBytes(ColumnNum);
        // As in getLong, an empty byte array counts as SQL NULL and returns 0.
        if (lastNull = ((bytes == null) || (bytes.length == 0))) {
            return 0;
        }
        double d = 0;
        switch (metaData.columnTypes[ColumnNum - 1]) {
            case TYPE_TAG_NUMERIC:
            case TYPE_TAG_SMALLINT:
            case TYPE_TAG_BIT:
            case TYPE_TAG_INTEGER:
            case TYPE_TAG_TINYINT:
                // Integer-typed values are read as a little-endian whole number and widened to
                // double.
                d = SQLConnection.readLongLE(bytes, 0, bytes.length);
                break;
            case TYPE_TAG_REAL:
            case TYPE_TAG_FLOAT:
            case TYPE_TAG_DOUBLE:
               {
                long bits = SQLConnection.readLongLE(bytes, 0, bytes.length);
                // Float-typed values are decoded by width: 4 bytes as float bits, 8 bytes as
                // double bits. Any other width throws.
                switch (bytes.length) {
                case 4:
                    d = Float.intBitsToFloat((int) bits);
                    break;
                case 8:
                    d = bitsToDouble(bits);
                    break;
                default:
                    throw new SQLException("[Codefarm][JDBC-SQL Driver] Unknown float data type."
                                           + " length:" + bytes.length);
                }
                break;
               }
            default:
               {
                Object o = getObject(ColumnNum);
                if (o instanceof Number) {
                    d = ((Number) o).doubleValue();
                }
                else {
                    // Last ditch: convert to String and parse

                    d = (new Double(o.toString())).doubleValue();
                }
               }

               break;
        }
        return d;
    }

    /**
     * Get the column as a Java double.
     *
     * <p>
     * SQL NULL Column returns 0
     * </p>
     *
     * @param colName Name of the column to get
     * @return Column as a Java Double
     * @throws SQLException Thrown on SQL Error
     */
    public double getDouble(String colName) throws SQLException {
        return getDouble(findColumn(colName));
    }

    /*
     * Returns the fetch direction, always ResultSet.FETCH_UNKNOWN.
     * 
     * @return direction (as int) in which rows in this
     * ResultSet are processed
     * @throws SQLException Thrown on SQL Error
     */
    
    public int getFetchDirection() throws SQLException {
        return ResultSet.FETCH_UNKNOWN;
    }

    /**
     * Gets the cursor fetch size (number of rows fetched at a time.)
     * 
     * @return the fetch size
     * @throws SQLException Thrown on SQL Error
     */
    public int getFetchSize() throws SQLException {
        return fetchSize.intValue();
    }

    /*
     * Get the value as a float type.
     *
     * <p>
     * SQL NULL columns return 0.
     * </p>
     *
     * @param ColumnNum Column index (1, n)
     * @return Column as a Java Float
     * @throws SQLException Thrown on SQL Error
     */
    public float getFloat(int ColumnNum) throws SQLException {
        return (float) getDouble(ColumnNum);
    }

    /*
     * Get the column as a Java float.
     *
     * <p>
     * SQL NULL columns return 0.
     * </p>
     *
     * @param colName name of the column to get (case-insensitive,
     *        first matching column).
     * @return Column as a Java Float.
     * @throws SQLException Thrown on SQL Error
     */
    public float getFloat(String colName) throws SQLException {
        return getFloat(findColumn(colName));
    }

    /*
     * Get the value as an integer type.
     *
     * <p>
     * SQL NULL columns return 0.
     * </p>
     *
     * @param ColumnNum Column index number (1, n)
     * @return Column as a Java int
     * @throws SQLException Thrown on SQL Error
     */
    public int getInt(int ColumnNum) throws SQLException {
        return (int) getLong(ColumnNum);
    }

    /*
     * Get the value as an integer type.
     *
     * <p>
     * SQL NULL columns return 0.
     * </p>
     *
     * @param colName The name of the column from which to fetch
     * @return Column as a Java int
     * @throws SQLException Thrown on SQL Error
     */
    public int getInt(String colName) throws SQLException {
        return getInt(findColumn(colName));
    }

    private SQLBlobHandler getLobHandler(int ColumnNum, boolean isClob) throws SQLException {
        byte[] bytes = getBytes(ColumnNum);

        // SQL NULL gives a null Blob or Clob, not an empty handler.
        if (bytes == null) {
            return null;
        }
        // The type is looked up at the mapped index and handed to SQLBlobHandler together with the
        // bytes.
        ColumnNum = metaData.getColumnIndex(ColumnNum);
        int sqlType = metaData.columnTypes[ColumnNum];
        return new SQLBlobHandler(bytes, connection, isClob, sqlType);
    }
    
    /*
     * Return the value as a long.
     *
     * <p>
     * SQL NULL columns return 0.
     * </p>
     *
     * @param columnIndex index (1, n)
     * @return Column as a long.
     * @throws SQLException Thrown on SQL Error
     */
    public long getLong(int columnIndex) throws SQLException {
        byte[] bytes = getBytes(columnIndex);
        
        // An empty byte array counts as SQL NULL here, while getBytes treats only null that way.
        lastNull = (bytes == null) || (bytes.length == 0);
        if (lastNull) {
            return 0;
        }
        switch (metaData.columnTypes[columnIndex - 1]) {
        case TYPE_TAG_REAL:
        case TYPE_TAG_FLOAT:
        case TYPE_TAG_DOUBLE:
            return (long) getDouble(columnIndex);
        case TYPE_TAG_NUMERIC:
        case TYPE_TAG_SMALLINT:
        case TYPE_TAG_BIT:
        case TYPE_TAG_INTEGER:
        case TYPE_TAG_TINYINT:
        case TYPE_TAG_IMAGE:
            // A single byte is read unsigned, so 0xFF gives 255. Longer values are little-endian,
            // read with SQLConnection.readLongLE.
            return (bytes.length == 1
                    ? (long)(bytes[0]&0xff)
                    : SQLConnection.readLongLE(bytes, 0, bytes.length));
        case TYPE_TAG_BIGINT:
        case TYPE_TAG_MONEY_SMALL:
            {
                // Byte 0 is a sign flag and the remaining bytes are a little-endian magnitude.
                // Scale digits are cut by integer division, which truncates toward zero. Example:
                // magnitude 12345 with scale 2 gives 123, or -123 when the sign byte is 0.
                long mantissa = SQLConnection.readLongLE(bytes, 1, bytes.length - 1);

                // Drop the digits after the decimal point

                int scale = metaData.columnScales[columnIndex - 1];
                while (scale-- > 0) {
                    mantissa /= 10;
                }

                // The first byte is the sign: 0 means negative

                return bytes[0] == 0 ? (long) -mantissa : (long) mantissa;
            }
        default:
            {
                Object o = getObject(columnIndex);
                if (o instanceof Number) {
                    return((Number) o).longValue();
                }
                // Long.parseLong throws NumberFormatException for non-numeric text; getBoolean
                // depends on that exception escaping.
                return Long.parseLong(o.toString());
            }
        }
    }

    /*
     * Returns the value as a long.
     *
     * <p>
     * SQL NULL columns return 0.
     * </p>
     *
     * @param colName Column name
     * @return Column as a long.
     * @throws SQLException Thrown on SQL Error
     */
    public long getLong(String colName) throws SQLException {
        return getLong(findColumn(colName));
    }

    /*
     * Get the meta data that describes the columns
     * for this result set.
     *
     * @return A SQLResultSetMetaData object.
     * @throws SQLException Thrown on SQL Error
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        return metaData;
    }

    /**
     * <p>Get the column as a generic Object, converted by the connection
     * according to the column type and scale.</p>
     * 
     * @param columnIndex Column index (1, n)
     * @return An Object representing the column
     * @throws SQLException Thrown on SQL Error
     */
    public Object getObject(int columnIndex) throws SQLException {
        columnIndex = metaData.getColumnIndex(columnIndex);
        // From here on columnIndex is the mapped index, used for the buffer, the type and the
        // scale.
        byte[] val = getColumnBytes(columnIndex);
        Object out = connection.convertValue(val, metaData.columnTypes[columnIndex],
                metaData.columnScales[columnIndex]);
        // lastNull follows the converted value, so a conversion that yields null also counts as
        // SQL NULL.
        lastNull = (out == null);
        return out;
    }

    /**
     * Not supported.
     * 
     * @param columnIndex Column index (1, n)
     * @param map A java.util.Map containing a mapping of database type names
     * to Java classes.
     * @return never returns
     * @throws SQLException This class does not support the Map interface.    
     */
    public Object getObject(int columnIndex, Map map) throws SQLException {
        throw new SQLException("[Codefarm][JDBC-SQL Driver] Function not supported", "IM001");
    }

    /*
     * Get the column as a generic Object.
     * 
     * @param colName Column name
     * @return An Object representing the column
     * @throws SQLException Thrown on SQL Error
     */
    public Object getObject(String colName) throws SQLException {
        return getObject(findColumn(colName));
    }

    /*
     * Not supported.
     * 
     * @param columnName Column name
     * @param map A java.util.Map containing a mapping of database type names
     * to Java classes.
     * @return never returns
     * @throws SQLException This class does not support java.util.Map.
     */
    public Object getObject(String columnName, Map map) throws SQLException {
        return getObject(findColumn(columnName), map);
    }

    /*
     * Number of rows held in the buffer.
     */
    private int getRowCount() throws SQLException {
        // Each buffered row takes columnNames.length entries, status entry included, so this gives
        // the number of rows.
        return rows.size() / metaData.columnNames.length;
    }

    /*
     * Not supported.
     *
     * @param columnIndex the first column is 1, the second is 2
     * @return never returns
     * @throws SQLException This class does not support the Ref interface.    
     */
    public Ref getRef(int columnIndex) throws SQLException {
        throw new SQLException("[Codefarm][JDBC-SQL Driver] Function not supported", "IM001");
    }

    /*
     * Not supported.
     *
     * @param colName column name
     * @return never returns
     * @throws SQLException This class does not support the Ref interface.    
     */
    public Ref getRef(String colName) throws SQLException {
        return getRef(findColumn(colName));
    }

    /*
     * Get the current row of the result set.
     *
     * @return Current row of the result set
     * @throws SQLException Thrown on SQL Error
     */
    public int getRow() throws SQLException {
        if (cursorHandle != null) {
            // Type 1006 reports no row number
            if (resultType == 1006) {
                return -1;
            }
            return absoluteRow;
        }
        // Without a cursor the row number is currentRow + 1. Before the first row (-1) it is 0,
        // which isBeforeFirst relies on; past the end it is -1.
        if (getRowCount() > currentRow) {
            return currentRow + 1;
        }
        return -1;
    }

    /*
     * Get the column value as a short.
     *
     * <p>
     * SQL NULL columns returns 0.
     * </p>
     *
     * @param ColumnNum The column index (1, n).
     * @return Column as a short.
     * @throws SQLException Thrown on SQL Error
     */
    public short getShort(int ColumnNum) throws SQLException {
        return (short) getLong(ColumnNum);
    }

    /*
     * Get the value of a column in the current row as a short.
     *
     * <p>
     * SQL NULL columns return 0.
     * </p>
     *
     * @param colName Column name
     * @return value of the column as a short
     * @throws SQLException Thrown on SQL Error
     */
    public short getShort(String colName) throws SQLException {
        return getShort(findColumn(colName));
    }

    /**
     * Get the Statement that created this result set.
     *
     * @return Statement that created this result set
     * @throws SQLException
     */
    public Statement getStatement() throws SQLException {
        return statement;
    }

    /**
     * Get the value as a String. SQL NULL columns return null.
     *
     * @param ColumnNum Column number (1, n).
     * @return Column as a String or null if column is null.
     * @throws SQLException Thrown on SQL Error
     */
    public String getString(int ColumnNum) throws SQLException {
        Object s = getObject(ColumnNum);
        if (s == null) {
            return null;
        }
        if (s instanceof String) {
            return (String) s;
        }
        // Booleans come back as "1" or "0", not "true" or "false". Byte arrays go through
        // SQLStatement.bytesToString.
        if (s instanceof Boolean) {
            return ((Boolean) s).booleanValue() ? "1" : "0";
        }
        if (s instanceof byte[]) {
            return SQLStatement.bytesToString((byte[]) s);
        }
        return s.toString();
    }

    /**
     * Get the value as a String. SQL NULL columns return null.
     *
     * @param columnName String the name of the column to retrieve
     * @return string representation of the value
     * @throws SQLException Thrown on SQL Error
     */
    public String getString(String columnName) throws SQLException {
        return getString(findColumn(columnName));
    }

    /**
     * <p>Return the column as a java.sql.Time.</p>
     *
     * <p>
     * SQL NULL columns return null.
     * </p>
     *
     * @param ColumnNum index (1,n)
     * @return Column as a java.sql.Time
     * @throws SQLException Thrown on SQL Error
     */
    public Time getTime(int ColumnNum) throws SQLException {

        Object ret = getObject(ColumnNum);
        if (ret == null) {
            return null;
        }
        // Only hours, minutes and seconds are kept; the date part and fractional seconds are
        // dropped.
        return new Time(((Timestamp)ret).getHours(), 
                       ((Timestamp)ret).getMinutes(), 
                       ((Timestamp)ret).getSeconds());
    }
    
    /**
     * <p>Return the column as a java.sql.Time with a time zone offset.</p>
     *
     * <p>
     * SQL NULL columns return null.
     * </p>
     *
     * @param columnIndex index (1,n)
     * @param calendar calendar whose time zone offset is added to the time
     * @return Column as a java.sql.Time
     * @throws SQLException Thrown on SQL Error
     */
    public Time getTime(int columnIndex, Calendar calendar) throws SQLException {
        Time ret = getTime(columnIndex);
        if (ret == null) {
            return null;
        }
        // The offset from SQLConnection.getZoneOffset is added in place to the millisecond value
        // of the Time just built.
        ret.setTime(ret.getTime() +
                SQLConnection.getZoneOffset(ret, calendar));
        return ret;
    }
    
    /*
     * Return the column as a java.sql.Time.
     *
     * <p>
     * SQL NULL columns return null.
     * </p>
     *
     * @param colName Column Name
     * @return Column as a java.sql.Time
     * @throws SQLException Thrown on SQL Error
     */
    public Time getTime(String colName) throws SQLException {
        return getTime(findColumn(colName));
    }

    /*
     * <p>Return the column as a java.sql.Time with a time zone offset.</p>
     *
     * <p>
     * SQL NULL columns return null.
     * </p>
     *
     * @param columnName Column Name
     * @param calendar calendar whose time zone offset is added to the time
     * @return Column as a java.sql.Time
     * @throws SQLException Thrown on SQL Error
     */
    public Time getTime(String columnName,
                        Calendar calendar) throws SQLException {
        return getTime(findColumn(columnName), calendar);
    }

    /*
     * Return the column as a Timestamp.
     *
     * <p>
     * SQL NULL columns return null.
     * </p>
     *
     * @param ColumnNum Column index (1, n).
     * @return Column as a java.sql.Timestamp
     * @throws SQLException Thrown on SQL Error
     */
    public java.sql.Timestamp getTimestamp(int ColumnNum)
            throws SQLException {
        return (Timestamp) getObject(ColumnNum);
    }

    /**
     * <p>Java.sql.Timestamp with a time zone offset.</p>
     *
     * <p>
     * SQL NULL columns return null.
     * </p>
     *
     * @param columnIndex index (1,n)
     * @param calendar calendar whose time zone offset is added to the timestamp
     * @return A java.sql.Timestamp with the timestamp contained in the column
     * @throws SQLException Thrown on SQL Error
     */
    public Timestamp getTimestamp(int columnIndex,
                                  Calendar calendar) throws SQLException {
        Timestamp ret = getTimestamp(columnIndex);
        if (ret == null) {
            return null;
        }
        // The returned Timestamp itself is shifted by the zone offset.
        ret.setTime(ret.getTime() +
                SQLConnection.getZoneOffset(ret, calendar));
        return ret;
    }
    
    /*
     * Return the column as a java.sql.Timestamp
     *
     * <p>
     * SQL NULL columns return null.
     * </p>
     *
     * @param colName Column name
     * @return A java.sql.Timestamp with the timestamp contained in the column
     * @throws SQLException Thrown on SQL Error
     */
    public Timestamp getTimestamp(String colName) throws SQLException {
        return getTimestamp(findColumn(colName));
    }

    /**
     * <p>Java.sql.Timestamp with a time zone offset.</p>
     *
     * <p>SQL NULL columns return null.</p>
     *
     * @param columnName Name of the column to retrieve
     * @param calendar calendar whose time zone offset is added to the timestamp
     * @return A java.sql.Timestamp with the timestamp contained in the column
     * @throws SQLException Thrown on SQL Error
     */
    public Timestamp getTimestamp(String columnName,
                                  Calendar calendar) throws SQLException {
        return getTimestamp(findColumn(columnName), calendar);
    }
    
    /*
     * Returns the type of this result set.
     *
     * @return resultset type.
     */
    public int getType() throws SQLException {
        return resultType;
    }

    /**
     * <p>Fetches the contents of the column as a stream of Unicode chars,
     * two bytes per char, high byte first.</p>
     *
     * @param columnIndex index (1-based) of the column to get
     * @return Unicode stream containing contents of the column
     * @throws SQLException Thrown on SQL Error
     */
    public java.io.InputStream getUnicodeStream(int columnIndex) throws SQLException {
        String columnString = getString(columnIndex);
        
        if (columnString == null) {
            return null;
        }
        int numChars = columnString.length();
        // Two bytes per character, high byte first: "A" becomes 0x00 0x41. Characters outside the
        // Basic Multilingual Plane come out as their two UTF-16 surrogate units.
        byte[] rawbytes = new byte[numChars * 2];
        
        for (int i = 0; i < numChars; i++) {
            char bigEndian = columnString.charAt(i);
            rawbytes[2 * i]  = (byte)(bigEndian >> 8);
            rawbytes[2 * i + 1] = (byte) bigEndian;
        }
        return(new ByteArrayInputStream(rawbytes));
    }

    /**
     * Fetches the contents of the column as a stream of Unicode two-byte pairs.
     *
     * @param colName the column to retrieve
     * @return Unicode stream containing contents of the column
     * @throws SQLException Thrown on SQL Error
     */
    public java.io.InputStream getUnicodeStream(String colName) throws SQLException {
        return getUnicodeStream(findColumn(colName));
    }

    public SQLWarning getWarnings() throws SQLException {
        return warnings;
    }

    // Returns a value derived only from the characters in a string,
    // insensitive to case. It is a fast case insensitive
    // hash, NOT equivalent to String.hashCode()!

    static int hashColumnName(String columnName) {
        // Example: "ab" and "AB" both give 31 * 65 + 66 = 2081. Overflow wraps silently, which
        // does no harm because only equality is tested.
        int hash = 0;
        int length = columnName.length();

        for (int i = 0; i < length; i++) {
            hash = (HASH_MULTIPLIER * hash) +
                    Character.toUpperCase(columnName.charAt(i));
        }
        return hash;
    }
    
    public void insertRow() throws SQLException {
        try {
            if (cursorHandle != null) {
                paramValues[0] = "sp_cursor";
                paramTypes[0] = -12350;
                paramValues[2] = OPTION_PREVIOUS;
                paramTypes[2] = 4;
                paramValues[3] = OPTION_FIRST;
                paramTypes[3] = 4;
                paramValues[4] = " ";
                paramTypes[4] = 12;

                if (updatedColumns != null) {
                    // Each set column takes two slots: its name, then its value with its type and
                    // length. paramLengths is written after j++, so the length goes with the value
                    // slot. Example: columns 0 and 2 set give name/value at 5/6 and 7/8, and 9
                    // slots are sent.
                    int i, j = 5;
                    for (i = 0; i < updatedColumns.length; i++) {
                         if (updatedColumns[i]) {
                             paramNulls[j] = false;
                             paramValues[j] = metaData.columnNames[i];
                             paramTypes[j++] = -12349;
                             paramLengths[j] = updateLengths[i];
                             paramValues[j] = updateValues[i];
                             paramNulls[j] = false;
                             paramTypes[j++] = updateTypes[i];
                         }
                    }
                    // Pending values are dropped before sending, so they are gone even if the send
                    // throws.
                    updatedColumns = null;
                    sendCursorCommand(j);
                }
                else {

                    // No column was set: insert a row of default values.

                    paramValues[5] = "INSERT " + metaData.getTableName(1) + " DEFAULT VALUES";
                    paramTypes[5] = 12;
                    sendCursorCommand(6);
                }
                // The next column read fetches the block again (see getColumnBytes). Until then
                // absoluteRow -1 makes isAfterLast report true.
                fetchState = 1;
                absoluteRow = -1;
            }
            else {
                throw new SQLException("[Codefarm][JDBC-SQL Driver] ResultSet is read only.");
            }
        }
        catch (Throwable e) {
            throw SQLDriver.toSQLException(e);
        }
    }

    /**
    * <p>Check if the cursor is after the last row.</p>
    *
    * @return <code>true</code> if cursor is after the last row;
    *         <code>false</code> otherwise
    * @throws SQLException Thrown on SQL Error
    */
    public boolean isAfterLast() throws SQLException {
        if (cursorHandle != null) {
            // With a cursor, the position is after the last row only when absoluteRow is -1, which
            // insertRow also sets. Without a cursor an empty buffer always counts as after the
            // last row.
            if (absoluteRow == -1) {
                return true;
            }
            return false;
        }
        int rowCount = getRowCount();
        if (currentRow >= rowCount || rowCount == 0) {
            return true;
        }
        return false;
    }

    /**
    * <p>Check if the cursor is before the first row.</p>
    *
    * @return <code>true</code> if cursor is before the first row;
    *         <code>false</code> otherwise
    * @throws SQLException Thrown on SQL Error
    */
    public boolean isBeforeFirst() throws SQLException {
        if (getRow() == 0) {
            return true;
        }
        return false;
    }

    /**
    * <p>Check if cursor is on the first row.</p>
    *
    * @return <code>true</code> if cursor is on the first row;
    *         <code>false</code> otherwise
    * @throws SQLException Thrown on SQL Error
    */
    public boolean isFirst() throws SQLException {
        if (getRow() == 1) {
            return true;
        }
        return false;
    }

    /**
    * <p>Check if cursor is on the last row.</p>
    *
    * @return <code>true</code> if cursor is on the last row;
    *         <code>false</code> otherwise
    * @throws SQLException Thrown on SQL Error
    */
    public boolean isLast() throws SQLException {
        if (cursorHandle != null) {
            // This needs totalRows to be known and positive, so it is false until a fetch has
            // reported the count.
            if (absoluteRow == totalRows && totalRows > 0) {
                return true;
            }
            return false;
        }
        int rowCount = getRowCount();
        // Handle when there are no results
        if (rowCount > 0 && getRow() == rowCount) {
            return true;
        }
        return false;
    }

    /**
    * <p>Move to the last row in this result set.</p>
    *
    * @return <code>true</code> if cursor is on the result set;
    *         <code>false</code> otherwise
    * @throws SQLException Thrown on SQL Error
    */
    public boolean last() throws SQLException {
        if (cursorHandle != null) {
            return fetchRowAt(-1, OPTION_LAST);
        }
        int rowCount = getRowCount();
        // With an empty buffer currentRow becomes -1, the before-first position.
        currentRow = rowCount - 1;
        if (rowCount > 0) {
            return true;
        }
        return false;
    }

    private double bitsToDouble(long bits) {
        return Double.longBitsToDouble(bits);
    }

    /**
     * Fetch the block containing the given row.
     */
    private boolean fetchRow(int fetchPos) throws SQLException {
        return fetchRowAt(fetchPos, OPTION_RELATIVE_FETCH);
    }

    /**
     * server-side cursor fetch the specified offset and
     * fetch option.
     */
    private boolean fetchRowAt(int fetchPos,
                               Integer option) throws SQLException {
        try {

            // Check if record we want is already in
            // the buffer.

            if (fetchState == 0) {
                // The buffer is used only when no insert is pending (fetchState 0) and the target
                // lies within the buffered block. Example: a block starting at server row 11 with
                // 20 rows serves target 15 as currentRow 4, with no server call.
                int deltaPos = fetchPos - fetchOffset;
                if (deltaPos >= 0 && deltaPos < getRowCount()) {
                    absoluteRow = fetchPos;
                    currentRow = deltaPos;
                    return true;
                }
            }
            // Slots 0 to 9 are all sent. Slot 1 keeps the handle set by initCursor. Slots 2 to 4
            // carry the option, start row and row count. Slots 5 to 9 repeat the procedure name
            // and the handle, followed by OPTION_BLOCK and two null values.
            paramValues[0] = "sp_cursorfetch";
            paramTypes[0] = -12352;
            paramValues[2] = option;
            paramTypes[2] = 4;

            // When moving back before the buffered block, fetch
            // a block that ends at the requested row.

            int fetchOffset = fetchPos;
            if (fetchOffset < this.fetchOffset
                    && fetchOffset > 0) {
                fetchOffset += -fetchSize.intValue() + 1;
                if (fetchOffset <= 0) {
                    fetchOffset = 1;
                }
            }
            paramValues[3] = new Integer(fetchOffset);
            paramTypes[3] = 4;
            paramValues[4] = fetchSize;
            paramTypes[4] = 4;
            paramValues[5] = "sp_cursorfetch";
            paramTypes[5] = -12350;
            paramValues[6] = cursorHandle;
            paramTypes[6] = 4;
            paramValues[7] = OPTION_BLOCK;
            paramTypes[7] = 4;
            paramValues[8] = null;
            paramTypes[8] = 4;
            paramNulls[8] = true;
            paramValues[9] = null;
            paramTypes[9] = 4;
            paramNulls[9] = true;

            // The buffer is emptied first, so after the call getRowCount counts only the rows of
            // the new block and currentRow indexes into it.
            rows.removeAllElements();
            sendCursorCommand(10);
            // Response layout used here: element 0 is the result status, element 2 is the server
            // row number of the first returned row, and element 3 is the total row count.
            this.fetchOffset = ((Number)
                    response.elementAt(2)).intValue();
            // A negative target, as sent by last(), lands on the last row of the returned block.
            // Example: a block starting at 91 with 10 rows gives absoluteRow 100.
            if (fetchPos < 0) {
                absoluteRow = this.fetchOffset + getRowCount() - 1;
            }
            else {
                absoluteRow = fetchPos;
            }
            currentRow = absoluteRow -
                    this.fetchOffset;
            // If the requested row is not in the returned block, the position falls back to the
            // first row of the block.
            if (currentRow < 0 ||
                    currentRow >= getRowCount()) {
                absoluteRow = this.fetchOffset;
                currentRow = 0;
            }
            totalRows = ((Number)
                    response.elementAt(3)).intValue();
            fetchState = 0;
            int resultStatus = ((Number)
                    response.elementAt(0)).intValue();
            // Success needs status 0 or 2 and a positive start row. Otherwise the method returns
            // false, with the buffer and counters already replaced.
            if ((resultStatus == 0 ||
                    resultStatus == 2) &&
                    this.fetchOffset > 0) {
                return true;
            }
            return false;
        }
        catch (Throwable e) {
            throw SQLDriver.toSQLException(e);
        }
    }

    public void moveToCurrentRow() throws SQLException {
    }

    public void moveToInsertRow() throws SQLException {
    }

    /**
     * Moves to next row
     *
     * @return <code>true</code> if next row is valid;
     *         <code>false</code> otherwise
     * @throws SQLException Thrown on SQL Error
     */
    public boolean next() throws SQLException {
        try {
            if (cursorHandle != null) {
                // Each step is a fetch of absoluteRow + 1, served from the buffer when that row is
                // already there.
                return fetchRowAt(absoluteRow + 1,
                                  OPTION_NEXT);
            }
            currentRow++;

            int fetchedRowCount = getRowCount();
            if (currentRow < fetchedRowCount) {
                return true;
            }
            return false;
        }
        catch (Throwable e) {
            throw SQLDriver.toSQLException(e);
        }
    }

    /**
     * <p>Move to previous row</p>
     *
     * @return <code>true</code> if previous row is valid;
     *         <code>false</code> otherwise
     * @throws SQLException Thrown on SQL Error
     */
    public boolean previous() throws SQLException {
        if (cursorHandle != null) {
            return fetchRowAt(absoluteRow - 1,
                              OPTION_PREVIOUS);
        }
        // Stepping back past the first row parks the position at -1.
        currentRow--;
        if (currentRow < 0) {
            currentRow = -1;
            return false;
        }
        return true;
    }

    private int getRowStatus() {
        if (cursorHandle != null) {
            // The row status lives in the last entry of each buffered row. With 4 entries per row,
            // row 2's status is element 11. Without a cursor the status is always 0.
            byte[] status = (byte[]) rows.elementAt((metaData
                    .columnNames.length *
                    (currentRow + 1)) - 1);
            return status[0];
        }
        return 0;
    }

    /**
     * Fetch the block of the current row again.
     */
    public void refreshRow() throws SQLException {
        rows.removeAllElements();
        fetchRowAt(absoluteRow, OPTION_REFRESH);
    }

    /**
     * Move to relative row position
     *
     * @return <code>true</code> if current position is valid;
     *         <code>false</code> otherwise
     * @throws SQLException Thrown on SQL Error
     */
    public boolean relative(int rows) throws SQLException {
        if (cursorHandle != null) {
            // The target is server row absoluteRow + rows, looked up in the buffer first.
            return fetchRow(absoluteRow + rows);
        }
        int numRows = getRowCount();
        currentRow += rows;
        if (currentRow < 0) {
            currentRow = -1;
            return false;
        }
        if (currentRow >= numRows) {
            currentRow = numRows + 1;
            return false;
        }
        return true;
    }

    /**
     * Check if the current row is deleted
     *
     * @return <code>true</code> if the current row is deleted;
     *         <code>false</code> otherwise
     * @throws SQLException Thrown on SQL Error
     */
    public boolean rowDeleted() throws SQLException {
        try {
            if (getRowStatus() == 2) {
                return true;
            }
            return false;
        }
        catch (ArrayIndexOutOfBoundsException e) {
            throw new SQLException("[Codefarm][JDBC-SQL Driver] No current row");
        }
    }

    /**
     * <p>Check if the current row is inserted. Always false.</p>
     *
     * @return <code>false</code>
     * @throws SQLException Thrown on SQL Error
     */
    public boolean rowInserted() throws SQLException {
        return false;
    }

    /**
     * Check if the current row is updated. Always false.
     *
     * @return <code>false</code>
     * @throws SQLException Thrown on SQL Error
     */
    public boolean rowUpdated() throws SQLException {
        return false;
    }

    public void setFetchDirection(int dir) throws SQLException {

        // Leave as a stub;

    }

    /**
     * Sets the fetch size (in rows)
     * @param rows number of rows
     * @throws SQLException Thrown on SQL Error
     */
    public void setFetchSize(int rows) throws SQLException {
        // The fetch size is sent as the row count of every cursor fetch and is also used to step
        // back a block. It starts at FETCH_NONE (0).
        fetchSize = new Integer(rows);
    }

    void initCursor(Integer serverCursor) throws SQLException {
        cursorHandle = serverCursor;

        // A server cursor is open: allocate the RPC parameter arrays.

        int maxParams = 10 + metaData.getColumnCount() * 2;
        paramValues = new Object[maxParams];
        paramTypes = new int[maxParams];
        paramLengths = new int[maxParams];
        paramNulls = new boolean[maxParams];

        // Slot 1 holds the handle for every cursor call; nothing in this class overwrites it.
        paramValues[1] = cursorHandle;
        paramTypes[1] = 4;
        response = new Vector();
    }

    public void updateAsciiStream(int columnIndex,
                                  java.io.InputStream x, int length) throws SQLException {

        // The length is stored locally; it is sent to the server
        // by insertRow() or updateRow().

        recordUpdate(columnIndex, x, java.sql.Types.LONGVARCHAR);
        // The length must be set after recordUpdate, because recordUpdate allocates updateLengths
        // on the row's first update. Columns set without a length keep 0.
        updateLengths[(columnIndex - 1)] = length;
    }

    public void updateAsciiStream(String columnName,
                                  java.io.InputStream x, int length) throws SQLException {
        updateAsciiStream(findColumn(columnName), x, length);
    }

    public void updateBigDecimal(int columnIndex,
                                 BigDecimal x) throws SQLException {
        recordUpdate(columnIndex, x, java.sql.Types.DECIMAL);
    }

    public void updateBigDecimal(String columnName,
                                 BigDecimal x) throws SQLException {
        updateBigDecimal(findColumn(columnName), x);
    }

    public void updateBinaryStream(int columnIndex,
                                   java.io.InputStream x, int length) throws SQLException {
        recordUpdate(columnIndex, x, java.sql.Types.LONGVARBINARY);
        updateLengths[(columnIndex - 1)] = length;
    }

    public void updateBinaryStream(String columnName,
                                   java.io.InputStream x, int length) throws SQLException {
        updateBinaryStream(findColumn(columnName), x, length);
    }

    public void updateBoolean(int columnIndex,
                              boolean x) throws SQLException {
        recordUpdate(columnIndex, new Boolean(x),
                     java.sql.Types.BIT);
    }

    public void updateBoolean(String columnName,
                              boolean x) throws SQLException {
        updateBoolean(findColumn(columnName), x);
    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
        recordUpdate(columnIndex, new Byte(x),
                     java.sql.Types.TINYINT);
    }

    public void updateByte(String columnName,
                           byte x) throws SQLException {
        updateByte(findColumn(columnName), x);
    }

    public void updateBytes(int columnIndex,
                            byte x[]) throws SQLException {
        recordUpdate(columnIndex, x,
                     java.sql.Types.BINARY);
    }

    public void updateBytes(String columnName,
                            byte x[]) throws SQLException {
        updateBytes(findColumn(columnName), x);
    }

    public void updateCharacterStream(int columnIndex,
                                      java.io.Reader x, int length) throws SQLException {
        recordUpdate(columnIndex, x, -12348);
        updateLengths[(columnIndex - 1)] = length;
    }

    public void updateCharacterStream(String columnName,
                                      java.io.Reader reader,
                                      int length) throws SQLException {
        updateCharacterStream(findColumn(columnName),
                              reader,
                              length);
    }

    public void updateDate(int columnIndex,
                           java.sql.Date x) throws SQLException {
        recordUpdate(columnIndex, x, java.sql.Types.DATE);
    }

    public void updateDate(String columnName,
                           java.sql.Date x) throws SQLException {
        updateDate(findColumn(columnName), x);
    }

    public void updateDouble(int columnIndex,
                             double x) throws SQLException {
        recordUpdate(columnIndex, new Double(x),
                     java.sql.Types.DOUBLE);
    }

    public void updateDouble(String columnName,
                             double x) throws SQLException {
        updateDouble(findColumn(columnName), x);
    }

    public void updateFloat(int columnIndex,
                            float x) throws SQLException {
        recordUpdate(columnIndex, new Float(x),
                     java.sql.Types.FLOAT);
    }

    public void updateFloat(String columnName,
                            float x) throws SQLException {
        updateFloat(findColumn(columnName), x);
    }

    public void updateInt(int columnIndex,
                          int x) throws SQLException {
        recordUpdate(columnIndex, new Integer(x),
                     java.sql.Types.INTEGER);
    }

    public void updateInt(String columnName,
                          int x) throws SQLException {
        updateInt(findColumn(columnName), x);
    }

    public void updateLong(int columnIndex,
                           long x) throws SQLException {
        recordUpdate(columnIndex, new Long(x),
                     java.sql.Types.BIGINT);
    }

    public void updateLong(String columnName,
                           long x) throws SQLException {
        updateLong(findColumn(columnName), x);
    }

    public void updateNull(int columnIndex) throws SQLException {
        // Unlike updateObject with null, this marks the column as updated, with a null value and
        // the column's JDBC type from the metadata.
        recordUpdate(columnIndex, null,
                     metaData.getColumnType(columnIndex));
    }

    public void updateNull(String columnName) throws SQLException {
        updateNull(findColumn(columnName));
    }

    public void updateObject(int columnIndex,
                             Object x) throws SQLException {
        try {
            // A null object records nothing, so the column is not marked as updated. Use
            // updateNull to send NULL.
            if (x == null) {
                return;
            }
            // The conversion is chosen by the column's type tag, not by the class of x.
            int colType = metaData.columnTypes[metaData.getColumnIndex(columnIndex)];
            switch (colType) {
            case TYPE_TAG_CHAR_FIXED:
            case TYPE_TAG_CHAR_ALT:
            case TYPE_TAG_NCHAR:
            case TYPE_TAG_NCHAR_ALT:
            case TYPE_TAG_VARCHAR:
            case TYPE_TAG_NVARCHAR_ALT:
            case TYPE_TAG_NVARCHAR_MAX:
            case TYPE_TAG_VARCHAR_ALT:
                recordUpdate(columnIndex,
                             String.valueOf(x),
                             java.sql.Types.VARCHAR);
                return;
            case TYPE_TAG_VARBINARY_ALT:
            case TYPE_TAG_BINARY_ALT:
            case TYPE_TAG_BINARY_FIXED:
            case TYPE_TAG_IMAGE_ALT:
            case TYPE_TAG_REAL_ALT:
               {
                if (x instanceof InputStream) {
                    recordUpdate(columnIndex,
                                 (InputStream) x,
                                 java.sql.Types.LONGVARBINARY);
                    // The length is taken from available(), which counts only the bytes readable
                    // without blocking.
                    updateLengths[(columnIndex - 1)] = ((InputStream) x).available();
                }
                else if (x instanceof byte[]
                        || x == null) {
                    recordUpdate(columnIndex,
                                 x,
                                 java.sql.Types.BINARY);
                }
                else {
                    // Other objects are stored as their toString() bytes in the platform default
                    // charset.
                    recordUpdate(columnIndex,
                                 x.toString().getBytes(),
                                 java.sql.Types.BINARY);
                }
                return;
               }

            case TYPE_TAG_BIT:
            case TYPE_TAG_IMAGE:
               {
                if (x instanceof Boolean) {
                    recordUpdate(columnIndex,
                                 x,
                                 java.sql.Types.BIT);
                }
                else if (x instanceof Number) {
                    recordUpdate(columnIndex,
                                 x,
                                 java.sql.Types.INTEGER);
                }
                else {
                    recordUpdate(columnIndex,
                                 x.toString(),
                                 java.sql.Types.INTEGER);
                }
                return;
               }

            case TYPE_TAG_SMALLINT:
               {
                if (x instanceof Number) {
                    recordUpdate(columnIndex,
                                 x,
                                 java.sql.Types.INTEGER);
                }
                else {
                    recordUpdate(columnIndex,
                                 x.toString(),
                                 java.sql.Types.INTEGER);
                }
                return;
               }

            case TYPE_TAG_TINYINT:
            case TYPE_TAG_INTEGER:
            case TYPE_TAG_NUMERIC:
               {
                if (x instanceof Number) {
                    recordUpdate(columnIndex,
                                 x,
                                 java.sql.Types.INTEGER);
                }
                else {
                    recordUpdate(columnIndex,
                                 x.toString(),
                                 java.sql.Types.INTEGER);
                }
                return;
               }
            case TYPE_TAG_REAL:
            case TYPE_TAG_DECIMAL:
            case TYPE_TAG_FLOAT:
            case TYPE_TAG_BIGINT:
            case TYPE_TAG_MONEY_SMALL:
            case TYPE_TAG_DOUBLE:
            case TYPE_TAG_MONEY:
            case TYPE_TAG_VARBINARY:
                {
                	 if(x == null) {
                         recordUpdate(columnIndex, x, java.sql.Types.FLOAT);
                         return;
                     }
                	if (x instanceof BigDecimal) {
                        recordUpdate(columnIndex, x, java.sql.Types.DECIMAL);
                        return;
                	}
                	
                	if (x instanceof Float) {
                        recordUpdate(columnIndex, x, java.sql.Types.FLOAT);
                        return;
                	}
                	
                	if (x instanceof Double) {
                        recordUpdate(columnIndex, x, java.sql.Types.DOUBLE);
                        return;
                	}
                	
                    if (x instanceof Number) {
                        recordUpdate(columnIndex, x, java.sql.Types.BIGINT);
                        return;
                    }
                    else {
                        recordUpdate(columnIndex, new Double(x.toString()), java.sql.Types.DOUBLE);
                        return;
                    }
                }
            case TYPE_TAG_DATE:
            case TYPE_TAG_TIMESTAMP:
            case TYPE_TAG_CHAR:
               {
                if (x instanceof java.util.Date) {
                    recordUpdate(columnIndex, x, java.sql.Types.TIMESTAMP);
                    return;
                }
                break;
               }
            }

            // This is reached for date, timestamp and char-tagged columns when x is not a
            // java.util.Date, and for any tag not listed above. Every failure, this one included,
            // leaves as an SQLException through SQLDriver.toSQLException.
            throw new SQLException("[Codefarm][JDBC-SQL Driver] updateObject( " +
                                       columnIndex + ", " + x.getClass() +
                                       " ) not supported.", "IM001");
        }
        catch (Throwable t) {
            throw SQLDriver.toSQLException(t);
        }
    }

    public void updateObject(int columnIndex,
                             Object x, int scale) throws SQLException {
        // The scale is ignored.
        updateObject(columnIndex, x);
    }

    public void updateObject(String columnName,
                             Object x) throws SQLException {
        updateObject(findColumn(columnName), x);
    }

    public void updateObject(String columnName, Object x,
                             int scale) throws SQLException {
        updateObject(findColumn(columnName), x, scale);
    }

    public void updateRow() throws SQLException {
        try {
            if (cursorHandle != null) {
                paramValues[0] = "sp_cursor";
                paramTypes[0] = -12350;
                paramValues[2] = OPTION_UPDATE;
                paramTypes[2] = 4;
                // The row number sent is currentRow + 1, the 1-based position within the buffered
                // block, not the server row number.
                paramValues[3] = new Integer(currentRow + 1);
                paramTypes[3] = 4;
                paramValues[4] = " ";
                paramTypes[4] = 12;

                // With no pending column values nothing is sent and the row status is left
                // unchanged.
                if (updatedColumns != null) {
                    int i, j = 5;
                    for (i = 0; i < updatedColumns.length; i++) {
                         if (updatedColumns[i]) {
                             paramNulls[j] = false;
                             paramValues[j] = metaData.columnNames[i];
                             paramTypes[j++] = -12349;
                             paramLengths[j] = updateLengths[i];
                             paramValues[j] = updateValues[i];
                             paramNulls[j] = false;
                             paramTypes[j++] = updateTypes[i];
                         }
                    }
                    updatedColumns = null;
                    sendCursorCommand(j);

                    // Mark the row so it is refreshed before the next read.

                    setRowStatus(128);
                }
            }
            else {
                throw new SQLException("[Codefarm][JDBC-SQL Driver] ResultSet is read only.");
            }
        }
        catch (Throwable e) {
            throw SQLDriver.toSQLException(e);
        }
    }

    public void updateShort(int columnIndex,
                            short x) throws SQLException {
        recordUpdate(columnIndex, new Short(x),
                     java.sql.Types.SMALLINT);
    }

    public void updateShort(String columnName,
                            short x) throws SQLException {
        updateShort(findColumn(columnName), x);
    }

    public void updateString(int columnIndex,
                             String x) throws SQLException {
        recordUpdate(columnIndex, x,
                     java.sql.Types.VARCHAR);
    }

    public void updateString(String columnName,
                             String x) throws SQLException {
        updateString(findColumn(columnName), x);
    }

    public void updateTime(int columnIndex,
                           java.sql.Time x) throws SQLException {
        recordUpdate(columnIndex, x,
                     java.sql.Types.TIME);
    }

    public void updateTime(String columnName,
                           Time x) throws SQLException {
        updateTime(findColumn(columnName), x);
    }

    public void updateTimestamp(int columnIndex,
                                java.sql.Timestamp x) throws SQLException {
        recordUpdate(columnIndex, x,
                     java.sql.Types.TIMESTAMP);
    }

    public void updateTimestamp(String columnName,
                                Timestamp x) throws SQLException {
        updateTimestamp(findColumn(columnName), x);
    }
    
    private void recordUpdate(int columnIndex, Object value,
                              int type) throws SQLException {

        // The values are kept locally until insertRow() or updateRow().

        int index = metaData.getColumnIndex(columnIndex);
        try {
            // A null updatedColumns means no update is pending. The next call then allocates all
            // four arrays again, sized to the column count.
            if (updatedColumns == null) {
                updatedColumns = new boolean[metaData.getColumnCount()];
                updateValues = new Object[updatedColumns.length];
                updateTypes = new int[updatedColumns.length];
                updateLengths = new int[updatedColumns.length];
            }

            // A null value still marks the column as updated.

            updatedColumns[index] = true;
            updateValues[index] = value;
            updateTypes[index] = type;
        }
        catch (ArrayIndexOutOfBoundsException e) {
            throw new SQLException("[Codefarm][JDBC-SQL Driver] No current row");
        }
    }

    /**
     * Checks for a null value.
     * <p>
     * Works in conjunction with getString() / getXXX().
     *
     * @return <code>true</code> if the last get returned a null,
     * 			<code>false</code> otherwise
     */
    public boolean wasNull() throws SQLException {
        return lastNull;
    }
    
    private void setRowStatus(int status) {
        // This is the same slot getRowStatus reads. An empty status array is replaced by a new
        // 4-byte array stored back into the buffer, so the status written to s[0] is kept.
        byte[] s = (byte[]) rows.elementAt((metaData.columnNames.length *
                (currentRow + 1)) - 1);
        int len = s.length;
        if (len == 0) {
            s = new byte[4];
            rows.setElementAt(s,
                              (metaData.columnNames.length *
                              (currentRow + 1)) - 1);
            len = s.length;
        }
        s[0] = (byte) status;
    }
}
