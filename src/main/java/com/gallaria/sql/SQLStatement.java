/*
 * Implements a JDBC statement on top of the connection's packet protocol: each command is
 * escape-translated, encoded to bytes by the connection, sent while holding the connection lock,
 * and the reply is read with this statement passed in. The results vector, which addResult builds,
 * holds result sets and Number update counts in order, and resultIndex walks it for getResultSet,
 * getUpdateCount and getMoreResults. Queries run directly or through a server cursor opened with
 * sp_cursoropen, chosen from scroll type, concurrency, cursor name and fetch size. Each execute
 * path first calls resetState, and a nonzero maxRows is applied with SET ROWCOUNT around each
 * send.
 */
package com.gallaria.sql;

import java.io.OutputStream;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Vector;

public class SQLStatement implements Statement
{
	/**
	 * When set, ensureCursorName gives the statement a generated name, forces updatable
	 * concurrency and a fetch size of one.
	 */
	boolean autoCursor;
	String cursorName;
	int maxFieldSize;
	int maxRows;
	/**
	 * Next parameter slot storeOutput scans from; resetState sets it to 0 and setReturnValue sets
	 * it to 2.
	 */
	int outputIndex;
	/**
	 * The output arrays run parallel to paramValues, indexed by parameter position, and are
	 * written by storeOutput and setReturnValue.
	 */
	Object outputValues[];
	int outputScales[];
	int outputTypes[];
	boolean paramIsOutput[];
	int paramLengths[];
	Object paramValues[];
	int paramTypes[];
	SQLConnection connection;
	boolean escapeProcessing;
	OutputStream output;
	int resultIndex;
	String sqlText;
	/**
	 * Seeded from the connection's login timeout; getQueryTimeout divides by 1000, so 2500 ms
	 * reports 2 seconds.
	 */
	int timeoutMillis;
	boolean unusedFlag;
	SQLWarning warning;
	/**
	 * Result sets and Number update counts in the order the server produced them; null until the
	 * first addResult.
	 */
	Vector results;
	/**
	 * Fetch size given to a result set when sp_cursoropen returns no cursor handle.
	 */
	private static final Integer INT_ZERO = new Integer(0);

	protected static final Integer FLAG_1 = new Integer(1);

	private static final Integer FLAG_2 = new Integer(2);

	private static final Integer FLAG_4 = new Integer(4);
	private static final Integer FLAG_8 = new Integer(8);
	// Concurrency options for sp_cursoropen on servers of version 7 and later
	private static final Integer LOCK_READ_ONLY = new Integer(8193);

	private static final Integer LOCK_SCROLL_LOCKS = new Integer(8194);

	private static final Integer LOCK_OPTIMISTIC = new Integer(8196);

	private static final Integer LOCK_OPTIMISTIC_VALUES = new Integer(8200);

	static final int TOKEN_31 = 31;
	static final int TOKEN_50 = 50;
	static final int TOKEN_58 = 58;
	static final int TOKEN_61 = 61;
	static final int TOKEN_111 = 111;
	static final int TOKEN_59 = 59;
	static final int TOKEN_62 = 62;
	static final int TOKEN_109 = 109;
	static final int TOKEN_34 = 34;
	static final int TOKEN_48 = 48;
	static final int TOKEN_52 = 52;
	static final int TOKEN_56 = 56;
	static final int TOKEN_38 = 38;
	static final int TOKEN_122 = 122;
	static final int TOKEN_60 = 60;
	static final int TOKEN_110 = 110;
	static final int TOKEN_106 = 106;
	static final int TOKEN_108 = 108;
	static final int TOKEN_35 = 35;
	static final int TOKEN_45 = 45;
	static final int TOKEN_37 = 37;
	static final int TOKEN_225 = 225;
	static final int TOKEN_47 = 47;
	static final int TOKEN_39 = 39;
	static final int TOKEN_103 = 103;
	static final int TOKEN_104 = 104;
	static final int TOKEN_36 = 36;
	static final int TOKEN_173 = 173;
	static final int TOKEN_165 = 165;
	static final int TOKEN_167 = 167;
	static final int TOKEN_175 = 175;
	static final int TOKEN_239 = 239;
	static final int TOKEN_99 = 99;
	static final int TOKEN_231 = 231;
	/**
	 * Committed length of results; addResult with status 0 truncates back to this before
	 * appending.
	 */
	private int rowCount;
	int scrollType;
	int concurrency;
	Integer fetchSize;
	/**
	 * One entry per addBatch: either an encoded command or a serialized parameter block, each sent
	 * as its own packet by executeBatch.
	 */
	private Vector batchQueue;

	SQLStatement(SQLConnection conn) throws SQLException
	{
		this(conn, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * Scroll-insensitive forces read-only concurrency, and any non-default type or concurrency
	 * switches the fetch size to the cursor default.
	 */
	SQLStatement(SQLConnection p_connection, int p_scrollType, int p_concurrency) throws SQLException
	{
		fetchSize = SQLResultSet.DEFAULT_FETCH_SIZE;
		escapeProcessing = true;
		try
		{
			connection = p_connection;
			timeoutMillis = p_connection.loginTimeoutMillis;
			if (p_scrollType == ResultSet.TYPE_SCROLL_INSENSITIVE)
				p_concurrency = ResultSet.CONCUR_READ_ONLY;
			scrollType = p_scrollType;
			concurrency = p_concurrency;
			output = p_connection.out;
			if (scrollType != ResultSet.TYPE_FORWARD_ONLY || concurrency != ResultSet.CONCUR_READ_ONLY)
				fetchSize = SQLResultSet.CURSOR_FETCH_SIZE;
		}
		catch (Throwable throwable)
		{
			throw SQLDriver.toSQLException(throwable);
		}
	}

	/**
	 * Serializes the current parameter arrays; resetState first discards results left by earlier
	 * executions so batch counts start from an empty vector.
	 */
	public void addBatch() throws SQLException
	{
		if (batchQueue == null)
			batchQueue = new Vector();
		resetState();
		batchQueue.addElement(connection.serializeParams(paramValues, paramTypes, paramLengths, paramIsOutput));
	}

	public void addBatch(String sqlCommand) throws SQLException
	{
		if (batchQueue == null)
			batchQueue = new Vector();
		resetState();
		// The false argument is the same one execute and executeUpdate pass; only executeQuery
		// passes a computed value.
		if (escapeProcessing)
			sqlCommand = connection.translateEscapes(sqlCommand, this, false);
		batchQueue.addElement(connection.encodeString(sqlCommand));
	}

	// Status 0 drops uncommitted entries before adding; status 2 adds without committing the new size.
	void addResult(Object obj, int status)
	{
		if (results == null)
			results = new Vector();
		// Example: with rowCount 3 and five entries, status 0 shrinks the vector to three,
		// appends, and leaves four entries with rowCount 4.
		if (status == 0)
			results.setSize(rowCount);
		results.addElement(obj);
		// With status 2, rowCount stays behind, so a later status-0 add drops this entry again.
		if (status != 2)
			rowCount = results.size();
	}

	/**
	 * Writes the cancel packet straight to the output stream without taking the connection lock
	 * that the execute paths hold while waiting for a reply.
	 */
	public void cancel() throws SQLException
	{
		connection.driver.logMessage("Statement.cancel");
		try
		{
			output.write(SQLConnection.cancelPacket);
			output.flush();
		}
		catch (Throwable throwable)
		{
			throw SQLDriver.toSQLException(throwable);
		}
	}

	/**
	 * The generated name is 'C' followed by the current time in hex and the hex hash of a fresh
	 * object.
	 */
	void ensureCursorName()
	{
		if (autoCursor)
		{
			if (cursorName == null)
				cursorName = new StringBuffer(String.valueOf('C')).append(Long
						.toHexString(System.currentTimeMillis())).append(Integer.toHexString(new Object().hashCode())).toString();
			concurrency = ResultSet.CONCUR_UPDATABLE;
			fetchSize = FLAG_1;
		}
		// With useCursorsAlways, every query gets a name, which sends executeQuery down the
		// openCursor path.
		if (cursorName == null && connection.useCursorsAlways)
			cursorName = new StringBuffer(String.valueOf('C')).append(Long
					.toHexString(System.currentTimeMillis())).append(Integer.toHexString(new Object().hashCode())).toString();
	}

	public void clearBatch()
		throws SQLException
	{
		if (batchQueue != null)
			batchQueue.removeAllElements();
	}

	public void clearWarnings() throws SQLException
	{
		warning = null;
	}

	/**
	 * Only result sets from resultIndex onward are closed here; getMoreResults closes each earlier
	 * one as it advances past it.
	 */
	public void close() throws SQLException
	{
		connection.driver.logMessage("Statement.close");
		if (results != null)
		{
			for (int i = resultIndex; i < results.size(); i++)
			{
				Object obj = results.elementAt(i);
				if (obj instanceof ResultSet)
					((ResultSet) obj).close();
			}

		}
	}

	/**
	 * Logging failures are swallowed; the decoded length is the byte count divided by the
	 * connection's character width.
	 */
	private void executeRaw(byte command[]) throws SQLException
	{
		try
		{
			if (connection.driver.loggingEnabled())
				connection.driver.logMessage(connection.decodeString(command, 0, command.length / connection.charWidth));
		}
		catch (Throwable throwable4) { }
		synchronized (connection)
		{
			try
			{
				setRowLimit(true);
				try
				{
					connection.sendBytes((byte) 1, command);
					connection.readResponse(this, null, null);
					// The response has just refilled results, so reading starts again at its first
					// entry.
					resultIndex = 0;
				}
				finally
				{
					// Runs even when sending fails, so the SET ROWCOUNT limit does not stay on the
					// connection.
					setRowLimit(false);
				}
			}
			catch (Throwable throwable)
			{
				throw SQLDriver.toSQLException(throwable);
			}
		}
		// No server cursor backs these sets, so each is marked forward-only and read-only whatever
		// the statement requested.
		if (results != null)
		{
			for (int i = 0; i < results.size(); i++)
			{
				Object obj = results.elementAt(i);
				if (obj instanceof SQLResultSet)
				{
					((SQLResultSet) obj).concurrency = ResultSet.CONCUR_READ_ONLY;
					((SQLResultSet) obj).resultType = ResultSet.TYPE_FORWARD_ONLY;
				}
			}

		}
	}

	public boolean execute(String command) throws SQLException
	{
		resetState();
		if (escapeProcessing)
			command = connection.translateEscapes(command, this, false);
		executeRaw(connection.encodeString(command));
		// True only when the first result is a result set; an update count or no result gives
		// false.
		return getResultSet() != null;
	}

	/**
	 * Returns null if addBatch was never called and an empty array for an empty queue. The counts
	 * array has the length of results, but only Number entries are copied, in order, from the
	 * front; for results [ResultSet, 5, 3] the answer is [5, 3, 0].
	 */
	public synchronized int[] executeBatch()
		throws SQLException
	{
		if (batchQueue == null)
			return null;
		int i = batchQueue.size();
		if (i == 0)
			return new int[0];
		Object exception = null;
		int arr[];
		int j;
		int filled;
		int k1;
		Object obj;
		try
		{
			try
			{
				for (int n = 0; n < i; n++)
				{
					byte abyte0[] = (byte[]) batchQueue.elementAt(n);
					// Empty entries are skipped without being sent.
					if (abyte0.length <= 0)
						continue;
					try
					{
						if (connection.driver.loggingEnabled())
							connection.driver.logMessage(connection.decodeString(abyte0, 0, abyte0.length
									/ connection.charWidth));
					}
					catch (Throwable throwable2) { }
					synchronized (connection)
					{
						connection.sendBytes((byte) 1, abyte0);
						connection.readResponse(this, null, null);
					}
				}
			}
			catch (Throwable err)
			{
				// The error is held so the counts gathered before it can still go into the
				// BatchUpdateException.
				exception = err;
			}
		}
		catch (Throwable throwable1)
		{
			batchQueue.removeAllElements();
			j = results != null ? results.size() : 0;
			arr = new int[j];
			filled = 0;
			for (k1 = 0; k1 < j; k1++)
			{
				obj = results.elementAt(k1);
				if (obj instanceof Number)
					arr[filled++] = ((Number) obj).intValue();
			}

			throw throwable1;
		}
		// The queue is emptied after a run, whether it succeeded or not.
		batchQueue.removeAllElements();
		j = results != null ? results.size() : 0;
		arr = new int[j];
		filled = 0;
		for (k1 = 0; k1 < j; k1++)
		{
			obj = results.elementAt(k1);
			if (obj instanceof Number)
				arr[filled++] = ((Number) obj).intValue();
		}

		if (exception != null)
		{
			// Message, SQL state, error code and any chained exception are carried over into the
			// BatchUpdateException.
			if (exception instanceof java.sql.SQLException)
			{
				java.sql.SQLException sqlexception = (java.sql.SQLException) exception;
				BatchUpdateException batchupdateexception1 = new BatchUpdateException(sqlexception.getMessage(),
						sqlexception.getSQLState(), sqlexception.getErrorCode(), arr);
				sqlexception = sqlexception.getNextException();
				if (sqlexception != null)
					batchupdateexception1.setNextException(sqlexception);
				throw batchupdateexception1;
			}
			else
			{
				BatchUpdateException batchupdateexception = new BatchUpdateException(exception.toString(), arr);
				throw batchupdateexception;
			}
		}
		return arr;
	}

	public synchronized ResultSet executeQuery(String sqlCommand) throws SQLException
	{
		resetState();
		// Escape translation gets true only for a plain forward-only, read-only, unnamed query.
		if (escapeProcessing)
			sqlCommand = connection.translateEscapes(sqlCommand, this, scrollType == ResultSet.TYPE_FORWARD_ONLY
					&& concurrency == ResultSet.CONCUR_READ_ONLY && cursorName == null);
		// Runs before the path test because it can set cursorName, concurrency and fetchSize.
		ensureCursorName();
		sqlText = sqlCommand;
		// The direct path also needs a fetch size of zero or less; for example, setFetchSize(0) on
		// a default statement runs the query without a cursor.
		if (scrollType == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY
				&& cursorName == null && fetchSize.intValue() <= 0)
			return executeAndFetch(connection.encodeString(sqlCommand));
		else
			return openCursor(connection.encodeString(sqlCommand));
	}

	/**
	 * Throws from findResultSet when the command produced only update counts.
	 */
	synchronized ResultSet executeAndFetch(byte command[]) throws SQLException
	{
		executeRaw(command);
		return findResultSet(command);
	}

	// Opens a server-side cursor via sp_cursoropen and, if a cursor name is set, names it via sp_cursoroption.
	ResultSet openCursor(byte queryCmd[]) throws SQLException
	{
		// Six slots: procedure name, an output read back as the cursor handle, the query bytes,
		// the scroll option, the concurrency option, and a final output.
		Object params[] = new Object[6];
		int paramTypes[] = new int[6];
		boolean isOutput[] = new boolean[6];
		try
		{
			params[0] = "sp_cursoropen";
			paramTypes[0] = -12350;
			isOutput[1] = true;
			paramTypes[1] = 4;
			params[2] = queryCmd;
			paramTypes[2] = -12344;
			// Any scroll type outside the four cases is rejected before anything is sent.
			switch (scrollType)
			{
			case ResultSet.TYPE_FORWARD_ONLY: // '\u03EB'
				params[3] = FLAG_4;
				break;

			case ResultSet.TYPE_SCROLL_INSENSITIVE: // '\u03EC'
				params[3] = FLAG_8;
				break;

			case ResultSet.TYPE_SCROLL_SENSITIVE: // '\u03ED'
				params[3] = FLAG_1;
				break;

			case 1006:
				params[3] = FLAG_2;
				break;

			default:
				throw new SQLException(new StringBuffer("[Examplesoft]")
						.append("[JDBC-SQL Driver] Invalid Scroll Type: ")
						.append(scrollType)
						.toString());
			}
			isOutput[3] = true;
			paramTypes[3] = 4;
			// Servers of version 7 and later take the LOCK_ values; older ones take the small flag
			// values for the same concurrency.
			if (connection.metaData.serverVersion >= 7)
			{
				switch (concurrency)
				{
				case ResultSet.CONCUR_READ_ONLY: // '\u03EF'
					params[4] = LOCK_READ_ONLY;
					break;

				case ResultSet.CONCUR_UPDATABLE: // '\u03F0'
					params[4] = LOCK_OPTIMISTIC;
					break;

				case 1009:
					params[4] = LOCK_SCROLL_LOCKS;
					break;

				case 1010:
					params[4] = LOCK_OPTIMISTIC_VALUES;
					break;

				default:
					throw new SQLException(new StringBuffer("[Examplesoft")
							.append("][JDBC-SQL Driver] Invalid Concurrency Type: ")
							.append(concurrency)
							.toString());
				}
			}
			else
			{
				switch (concurrency)
				{
				case ResultSet.CONCUR_READ_ONLY: // '\u03EF'
					params[4] = FLAG_1;
					break;

				case ResultSet.CONCUR_UPDATABLE: // '\u03F0'
					params[4] = FLAG_4;
					break;

				case 1009:
					params[4] = FLAG_2;
					break;

				case 1010:
					params[4] = FLAG_8;
					break;

				default:
					throw new SQLException(new StringBuffer("[Examplesoft")
							.append("][JDBC-SQL Driver] Invalid Concurrency Type: ")
							.append(concurrency)
							.toString());
				}
			}
			isOutput[4] = true;
			paramTypes[4] = 4;
			isOutput[5] = true;
			paramTypes[5] = 4;
			Vector vector;
			synchronized (connection)
			{
				setRowLimit(true);
				try
				{
					connection.driver.logMessage(sqlText);
					connection.sendParams((byte) 3, params, paramTypes, paramTypes, isOutput, 6);
					vector = new Vector();
					connection.readResponse(this, vector, null);
				}
				finally
				{
					setRowLimit(false);
				}
			}
			// Found before the handle is checked, so a query with no result set throws even when a
			// cursor was opened.
			SQLResultSet rs = findResultSet(queryCmd);
			Integer cursorHandle = (Integer) vector.elementAt(1);
			// A nonzero handle means the server kept a cursor; the options it returns are read
			// back in their low four bits because they can differ from those requested, and
			// unknown values fall back to the requested setting.
			if (cursorHandle.intValue() != 0)
			{
				rs.initCursor(cursorHandle);
				switch (((Number) vector.elementAt(2)).intValue() & 0xf)
				{
				case 1:
					rs.resultType = ResultSet.TYPE_SCROLL_SENSITIVE;
					break;

				case 2:
					rs.resultType = 1006;
					break;

				case 4:
					rs.resultType = ResultSet.TYPE_FORWARD_ONLY;
					break;

				case 8:
					rs.resultType = ResultSet.TYPE_SCROLL_INSENSITIVE;
					break;

				default:
					rs.resultType = scrollType;
					break;
				}
				switch (((Number) vector.elementAt(3)).intValue() & 0xf)
				{
				case 1:
					rs.concurrency = ResultSet.CONCUR_READ_ONLY;
					break;

				case 2:
					rs.concurrency = 1009;
					break;

				case 4:
					rs.concurrency = ResultSet.CONCUR_UPDATABLE;
					break;

				case 8:
					rs.concurrency = 1010;
					break;

				default:
					rs.concurrency = concurrency;
					break;
				}
				// A fetch size of zero or less on the statement becomes the cursor default on the
				// result set.
				if (fetchSize.intValue() > 0)
					rs.fetchSize = fetchSize;
				else
					rs.fetchSize = SQLResultSet.CURSOR_FETCH_SIZE;
				if (cursorName != null)
				{
					params[0] = "sp_cursoroption";
					paramTypes[0] = -12352;
					params[1] = rs.cursorHandle;
					paramTypes[1] = 4;
					isOutput[1] = false;
					params[2] = FLAG_2;
					paramTypes[2] = 4;
					params[3] = cursorName;
					paramTypes[3] = 12;
					isOutput[3] = false;
					synchronized (connection)
					{
						connection.sendParams((byte) 3, params, paramTypes, paramTypes, isOutput, 4);
						// The vector is reused, so its earlier sp_cursoropen outputs are cleared
						// before the sp_cursoroption reply is read.
						vector.clear();
						connection.readResponse(this, vector, null);
					}
					rs.cursorName = cursorName;
				}
			}
			else
			{
				// A zero handle means the rows came back without a cursor, so the set is
				// forward-only, read-only, with fetch size zero.
				rs.resultType = ResultSet.TYPE_FORWARD_ONLY;
				rs.concurrency = ResultSet.CONCUR_READ_ONLY;
				rs.fetchSize = INT_ZERO;
			}
			return rs;
		}
		catch (Throwable throwable1)
		{
			throw SQLDriver.toSQLException(throwable1);
		}
	}

	public int executeUpdate(String sqlCommand) throws SQLException
	{
		resetState();
		if (escapeProcessing)
			sqlCommand = connection.translateEscapes(sqlCommand, this, false);
		executeRaw(connection.encodeString(sqlCommand));
		// getUpdateCount gives -1 when the first result is a result set or absent; that is
		// returned as 0.
		int i = getUpdateCount();
		if (i < 0)
			return 0;
		else
			return i;
	}

	public Connection getConnection() throws SQLException
	{
		return connection;
	}

	public int getFetchDirection() throws SQLException
	{
		// setFetchDirection stores nothing, so this is always FETCH_UNKNOWN.
		return ResultSet.FETCH_UNKNOWN;
	}

	public int getFetchSize() throws SQLException
	{
		return fetchSize.intValue();
	}

	/**
	 * Each byte gives two characters from hexDigits, high nibble first; after b >>>= 4 a negative
	 * byte still yields its high nibble, because the mask keeps only the low four bits.
	 */
	static String toHex(byte buf[])
	{
		StringBuffer strbuff = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++)
		{
			byte b = buf[i];
			char c = (char) SQLConnection.hexDigits[b & 0xf];
			b >>>= 4;
			strbuff.append((char) SQLConnection.hexDigits[b & 0xf]);
			strbuff.append(c);
		}

		return new String(strbuff);
	}

	public int getMaxFieldSize() throws SQLException
	{
		return maxFieldSize;
	}

	public int getMaxRows() throws SQLException
	{
		return maxRows;
	}

	public ResultSetMetaData getMetaData() throws SQLException
	{
		ResultSet rs = getResultSet();
		if (rs == null)
			return null;
		else
			return rs.getMetaData();
	}

	/**
	 * Closes the current result set before advancing, then reports whether the new current entry
	 * is a result set; past the end it returns false.
	 */
	public boolean getMoreResults() throws SQLException
	{
		if (results == null)
			return false;
		if (results.size() > resultIndex)
		{
			Object obj = results.elementAt(resultIndex);
			if (obj instanceof ResultSet)
				((ResultSet) obj).close();
		}
		resultIndex++;
		if (results.size() > resultIndex)
		{
			Object obj1 = results.elementAt(resultIndex);
			return obj1 instanceof ResultSet;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Skips update counts by advancing resultIndex, so afterwards getResultSet returns the same
	 * set this method found.
	 */
	private SQLResultSet findResultSet(byte cmdBytes[]) throws SQLException
	{
		while (results != null && resultIndex < results.size())
		{
			Object obj = results.elementAt(resultIndex);
			if (obj instanceof SQLResultSet)
				return (SQLResultSet) obj;
			resultIndex++;
		}
		throw new SQLException(new StringBuffer("[Examplesoft][JDBC-SQL Driver] No result sets were produced by '")
				.append(connection.decodeString(cmdBytes, 0, cmdBytes.length / connection.charWidth)).append('\'')
				.toString());
	}

	public int getQueryTimeout() throws SQLException
	{
		return timeoutMillis / 1000;
	}

	public ResultSet getResultSet() throws SQLException
	{
		if (results != null && results.size() > resultIndex)
		{
			Object obj = results.elementAt(resultIndex);
			if (obj instanceof ResultSet)
				return (ResultSet) obj;
		}
		return null;
	}

	public int getResultSetConcurrency() throws SQLException
	{
		return concurrency;
	}

	public int getResultSetType() throws SQLException
	{
		return scrollType;
	}

	/**
	 * Returns -1 when the current entry is a result set or resultIndex is past the end.
	 */
	public int getUpdateCount() throws SQLException
	{
		if (results != null && results.size() > resultIndex)
		{
			Object obj = results.elementAt(resultIndex);
			if (obj instanceof Number)
				return ((Number) obj).intValue();
		}
		return -1;
	}

	public SQLWarning getWarnings() throws SQLException
	{
		return warning;
	}

	/**
	 * close runs first so it still sees the old results and resultIndex.
	 */
	void resetState() throws SQLException
	{
		close();
		results = null;
		resultIndex = 0;
		outputIndex = 0;
		rowCount = 0;
	}

	public void setCursorName(String name) throws SQLException
	{
		cursorName = name;
	}

	public void setEscapeProcessing(boolean enable) throws SQLException
	{
		escapeProcessing = enable;
	}

	public void setFetchDirection(int actualDirection)
		throws SQLException
	{	}

	public void setFetchSize(int size) throws SQLException
	{
		fetchSize = new Integer(size);
	}

	/**
	 * A maximum of zero is sent as Integer.MAX_VALUE; the command goes through execute, which
	 * discards any pending results.
	 */
	public void setMaxFieldSize(int max) throws SQLException
	{
		maxFieldSize = max;
		if (max == 0)
			max = Integer.MAX_VALUE;
		execute(new StringBuffer("SET TEXTSIZE ").append(max).toString());
	}

	public void setMaxRows(int max) throws SQLException
	{
		maxRows = max;
	}

	/**
	 * Does nothing when maxRows is zero; every caller holds the connection lock, and the reply is
	 * read with a null statement so it does not enter results.
	 */
	void setRowLimit(boolean onOff) throws SQLException
	{
		if (maxRows != 0)
		{
			String command = "SET ROWCOUNT ";
			if (onOff)
				command = new StringBuffer(String.valueOf(command)).append(maxRows).toString();
			else
				command = new StringBuffer(String.valueOf(command)).append("0").toString();
			connection.sendText((byte) 1, command);
			connection.driver.logMessage(command);
			connection.readResponse(null, null, null);
		}
	}

	/**
	 * Does nothing when no parameters are bound. Example: with output flags [F, T, F, T] and
	 * outputIndex 0, the first call fills slot 1 and leaves the index at 2, the second fills slot
	 * 3, and a third throws.
	 */
	void storeOutput(Object obj, int type, int scale) throws SQLException
	{
		if (paramValues == null)
			return;
		for (; outputIndex < paramValues.length; outputIndex++)
			if (paramIsOutput[outputIndex])
			{
				outputValues[outputIndex] = obj;
				outputTypes[outputIndex] = type;
				outputScales[outputIndex] = scale;
				outputIndex++;
				return;
			}

		throw new SQLException("[Examplesoft][JDBC-SQL Driver] Too many output values from server.");
	}

	/**
	 * Fixes the value in slot 1 and moves outputIndex to 2, so later storeOutput calls start after
	 * it.
	 */
	void setReturnValue(Object obj) throws SQLException
	{
		outputValues[1] = obj;
		outputTypes[1] = TOKEN_56;
		outputScales[1] = 0;
		outputIndex = 2;
	}

	public void setQueryTimeout(int timeoutSeconds) throws SQLException
	{
		// Stored in milliseconds, so 30 seconds becomes 30000.
		timeoutMillis = timeoutSeconds * 1000;
	}
}
