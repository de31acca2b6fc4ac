package com.gallaria.sql;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Vector;

/**
* This class supports the JDBC PreparedStatement interface.
*/
public class SQLPreparedStatement extends SQLStatement implements PreparedStatement {
  /**
   * Set only by parseParameters, when the text is an exec or execute of a single-word name
   * followed by nothing but comma-separated placeholders. When set, sendStatement sends command
   * type 3 instead of 1.
   */
  String procedureName;

  /** This constructor prepares a statement with default result set settings.
   * @param c   Connection to use.
   * @param sql SQL text to execute.
   * @exception SQLException Thrown if there is an error.
   */
  SQLPreparedStatement(SQLConnection c, String sql) throws SQLException {
    this(c, sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);      
  }//end of constructor() ------------------------------------------------------

  /** This constructor prepares a statement.
   * @param c                   Connection to use.
   * @param sql                 SQL text to execute.
   * @param resultSetType       ResultSet type
   * @param resultSetConcurency ResultSet concurrency
   * @exception SQLException Thrown if there is an error.
   */
  SQLPreparedStatement(SQLConnection c, String sql, 
                       int resultSetType, int resultSetConcurency)
                             throws SQLException {
    super(c, resultSetType, resultSetConcurency);      
    // Placeholders are found in the translated text, so escapes are resolved before
    // parseParameters looks for ? markers. The flag passed is true only for a forward-only,
    // read-only statement.
    sqlText = c.translateEscapes(sql, this, 
                                 resultSetType == ResultSet.TYPE_FORWARD_ONLY &&
                                 resultSetConcurency == ResultSet.CONCUR_READ_ONLY);
    parseParameters();
  }//end of constructor() ------------------------------------------------------

  /** This method is used to clear parameters set from a previous execution of the 
   * Statement.
   * @exception SQLException Thrown if there is an error.
   */
  public void clearParameters() throws SQLException {
    // Only odd slots hold parameters. Even slots hold the fixed SQL text and are kept, so the
    // statement can run again with new values. Scales are left as they were.
    for (int i=1; i<paramValues.length; i+=2) {
      paramValues[i] = null;
      // -12345 marks an unset parameter
      paramLengths[i] = -12345;
      paramIsOutput[i] = false;
    }
  }//end of clearParameters() --------------------------------------------------   

  /** This method executes an parameterised SQL statement.
   * @exception SQLException Thrown if there is an error.
   */
  public boolean execute() throws SQLException {
    prepareExecute();
    sendStatement();
    if (getResultSet() != null) {
      return true;
    } else {
      return false;
    }
  }//end of execute() ---------------------------------------------------------
  
  /** This method is used to send the prepared statement to the database.
   * @exception SQLException Thrown if some error occurs.
   */
  private void sendStatement() throws SQLException {
    // 3 sends a procedure call, 1 a plain statement
    byte commandType;
    if (procedureName != null) {
      commandType = 3;
    } else {
      commandType = 1;
    }
    // Synchronised on the shared connection so that the row limit, the parameters and the response
    // of one statement do not interleave with another statement on the same connection.
    synchronized(connection) {
      setRowLimit(true);
      try {
        connection.driver.logMessage(sqlText);
        connection.sendParams(commandType, paramValues, paramScales,
                              paramLengths, paramIsOutput, paramValues.length);
        connection.readResponse(this, null, null);
        // Results are read back from the first entry.
        resultIndex = 0;
      } finally {
        setRowLimit(false);
      }
    }
  }//end of sendStatement() ----------------------------------------------------
  
  /** This method executes the PreparedStatement and returns a ResultSet
   * @exception SQLException Thrown if there is an error.
   * @return The ResultSet produced by executing the statement.
   */
  public ResultSet executeQuery() throws SQLException {
    prepareExecute();
    // This runs before the test below, which checks cursorName.
    ensureCursorName();
    // Only a forward-only, read-only statement with no cursor name and no positive fetch size is
    // sent directly. Every other combination is opened as a cursor with the serialized parameters.
    if (resultSetType == ResultSet.TYPE_FORWARD_ONLY &&
        concurrency == ResultSet.CONCUR_READ_ONLY &&
        cursorName == null && fetchSize.intValue() <= 0) {
      sendStatement();
      // Update counts and other non-result entries are skipped. resultIndex is left on the result
      // set that is returned.
      while (resultIndex < results.size()) {
        Object obj = results.elementAt(resultIndex);
        if (obj instanceof ResultSet) {
          return (ResultSet)obj;
        } else {
          ++resultIndex;
        }
      }
    // Also reached when the response holds no entries at all.
    throw new SQLException("[Examplesoft][JDBC-SQL Driver] No result sets were produced"+
                             " by '"+sqlText+'\'');
    }
    byte[] params = connection.serializeParams(paramValues, paramScales, 
                                               paramLengths, paramIsOutput);
    return openCursor(params);
  }//end of executeQuery() -----------------------------------------------------
  
  /** This method performs a parameterised update.
   * @exception SQLException Thrown if there is an error.
   * @return The number of rows affected.
   */
  public int executeUpdate() throws SQLException {
    prepareExecute();
    sendStatement();
    int updateCount = getUpdateCount();
    // A negative count, meaning no update count came back, is reported as 0.
    if (updateCount < 0) {
      return 0;
    } else {
      return updateCount;
    }
  }//end of executeUpdate() ----------------------------------------------------  

  /** This method parses the SQL Text searching for ? parameters.
   * @exception SQLException Thrown if there is an error.
   */
  private void parseParameters() throws SQLException {
    // Splits the text into alternating fixed text and placeholder slots: even indices hold text,
    // odd indices hold null for each ?. For example, "select * from t where a=? and b=?" gives
    // ["select * from t where a=", null, " and b=", null]. The trailing empty text is dropped, so
    // parameter n sits at index 2n-1.
    char[] chars = sqlText.toCharArray();
    char inQuotes = 0;
    int prevPos = 0;
    int parCount = 0;
    Vector v = new Vector();
    int i = 0;
    for (i=0; i<chars.length; i++) {
      char c = chars[i];
      switch (c) {
        // A quote opens only when none is open and closes only on the same character. So a "
        // inside '...' is plain text, and a ? inside either kind of quote is not a placeholder. A
        // doubled '' closes and reopens at once, leaving the state inside the quote.
        case '\'':
        case'"':
          if (inQuotes == 0) {
            inQuotes = chars[i];
          } else if(inQuotes == chars[i]) {
            inQuotes = 0;
          }
          break;
        case '?':
          if (inQuotes == 0) {
            ++parCount;
            // The text before each ? is added even when empty, so a placeholder is always preceded
            // by a text slot.
            v.addElement(sqlText.substring(prevPos, i));
            prevPos = i+1;
            v.addElement(null);
          }
          break;
        default:
      }
    }
    String s = sqlText.substring(prevPos, i);
    // Trailing text that is only whitespace is not kept.
    if (s.trim().length() > 0) {
      v.addElement(s);
    }
    i = v.size();
    paramValues = new Object[i];
    v.copyInto(paramValues);
    paramScales = new int[i];
    paramLengths = new int[i];
    paramIsOutput = new boolean[i];

    // -12346 marks fixed SQL text, -12345 an unset parameter
    for (int i1 = 0; i1<i; i1++) {
      if (paramValues[i1] != null) {
        paramLengths[i1] = -12346;
      } else {
        paramLengths[i1] = -12345;
      }
    }
    // Check for parameterised procedure call.
    String name = ((String)paramValues[0]).trim();
    int cursor;
    // With a return parameter, the text before the first ? must be exactly exec or execute, and
    // the name is taken from the text after that first placeholder. The separator check then
    // starts at slot 4. With fewer than three slots the text stays a plain statement.
    if (hasReturnParam) {
      if (paramValues.length > 2 &&
          ("exec".equalsIgnoreCase(name) || "execute".equalsIgnoreCase(name))) {
        name = ((String)paramValues[2]).trim();
        cursor = 4;
      } else {
        return;
      }   
    } else {
      // Both checks need a space after the keyword and text beyond it, so "exec" alone is not
      // treated as a call. Since the text was trimmed, only a space counts as the separator.
      if (name.length() > 5 && "exec ".equalsIgnoreCase(name.substring(0,5))) {
        name = name.substring(5).trim();
      } else if (name.length() > 8 && "execute ".equalsIgnoreCase(name.substring(0,8))) {
        name = name.substring(8).trim();
      } else {
        return;
      }
      cursor = 2;
    }
    // A name that still holds a space is more than one word, so the statement stays a plain one.
    if (name.indexOf(' ') > 0) {
      return;
    }
    // Every remaining text slot must be just a comma. "exec p ?, ?" passes, but "exec p(?)" fails
    // on the ")" in slot 2.
    while (cursor < paramValues.length) {
      String s2 = ((String)paramValues[cursor]).trim();
      if (!s2.equals(",")) {
        return;
      }
      cursor += 2;
    }
    procedureName = name;
    // The first slot is replaced by the bare name, so the exec keyword is not sent with command
    // type 3.
    paramValues[0] = name;
    // -12350 marks the procedure name
    paramLengths[0] = -12350;
  }//end of parseParameters() -------------------------------------------------- 
   
  /** This method is used to set parameter values.
   * @param parIndex Index of parameter.
   * @param obj      Value of parameter.
   * @param scale    Scale of parameter (if required).
   * @param type     SQL type code of parameter.
   * @exception SQLException Thrown if there is an error.
   */
  private void setParameter(int parIndex, Object obj, int scale, int type) 
                                                           throws SQLException {
    // With a return parameter, index 1 is the return placeholder. Values set for it are silently
    // ignored rather than rejected.
    if (parIndex == 1 && hasReturnParam) {
      return;
    }
    // Maps parameter n to odd slot 2n-1, so 1 goes to 1 and 2 goes to 3. Index 0 gives -1 and is
    // rejected below. For a parameter slot, paramLengths holds the type code, and stream lengths
    // travel in the scale slot.
    int index = parIndex * 2-1;
    if (index < paramValues.length && index >= 0) {
      paramValues[index] = obj;
      paramScales[index] = scale;      
      paramLengths[index] = type;
    } else {
      throw new SQLException("[Examplesoft][JDBC-SQL Driver] Parameter index out of range:"+
                               +parIndex);
    }
  }//end of setParameter() -----------------------------------------------------

  /** This method sets an ARRAY parameter.
   * @param parIndex Index of parameter.
   * @param obj      Value of parameter.
   * @exception SQLException Thrown if there is an error.
   */
  public void setArray(int parIndex, Array obj) throws SQLException {
    throw new SQLException("[Examplesoft][JDBC-SQL Driver] Function not supported",
                                   "IM001");    
  }//end of setArray() ---------------------------------------------------------

  /** This method sets an InputStream of ASCII characters as a parameter.
   * @param parIndex Index of parameter.
   * @param is       InputStream containing parameter value.
   * @param len      Length of data to read.  
   * @exception SQLException Thrown if there is an error.
   */
  public void setAsciiStream(int parIndex, InputStream is, int len)
                                                     throws SQLException {
    setParameter(parIndex, is, len, Types.LONGVARCHAR);
  }//end of setAsciiStream() --------------------------------------------------   

  /** This method sets a BigDecimal as a parameter.
   * @param parIndex Index of parameter.
   * @param value    Value of parameter.
   * @exception SQLException Thrown if there is an error.
   */
  public void setBigDecimal(int parIndex, BigDecimal value) throws SQLException {
    // A null value keeps a default scale of 4.
    int scale = 4;
    if (value != null) {
      scale = value.scale();
    }
    setParameter(parIndex, value, scale, Types.DECIMAL);
  }//end of setBigDecimal() ----------------------------------------------------
  
  /** This method sets an InputStream of binary data as a parameter.
   * @param parameterIndex Index of parameter.
   * @param x              InputStream containing parameter value.
   * @param length         Length of data to read.  
   * @exception SQLException Thrown if there is an error.
   */
  public void setBinaryStream(int parameterIndex, InputStream x, int length)
                                                   throws SQLException {
    setParameter(parameterIndex, x, length, Types.LONGVARBINARY);
  }//end of setBinaryStream() --------------------------------------------------   

  /** This method sets a BLOB parameter.
   * @param parameterIndex Index of parameter.
   * @param x              Value of parameter.
   * @exception SQLException Thrown if there is an error.
   */
  public void setBlob(int parameterIndex, Blob x) throws SQLException {
    if (x == null) {
      setParameter(parameterIndex, null, 0, Types.BLOB);
    } else {
      // A non-null Blob is sent as a binary stream with its length cast to int. A null one keeps
      // the BLOB type.
      setParameter(parameterIndex, x.getBinaryStream(), (int)x.length(),
                   Types.LONGVARBINARY);
    }
  }//end of setBlob() -----------------------------------------------------------

  /** This method sets a boolean parameter.
   * @param parIndex Index of parameter.
   * @param value    Value of parameter.
   * @exception SQLException Thrown if there is an error.
   */
  public void setBoolean(int parIndex, boolean value) throws SQLException {
    setParameter(parIndex, new Boolean(value), 0, Types.BIT);
  }//end of setBoolean() -------------------------------------------------------

  /** This method sets a byte parameter.
   * @param parIndex Index of parameter.
   * @param value    Value of parameter.
   * @exception SQLException Thrown if there is an error.
   */
  public void setByte(int parIndex, byte value) throws SQLException {
    setParameter(parIndex, new Byte(value), 0, Types.TINYINT);
  }//end of setByte() ----------------------------------------------------------

  /** This method sets a byte array parameter.
   * @param parameterIndex Index of parameter.
   * @param x              Value of parameter.
   * @exception SQLException Thrown if there is an error.
   */
  public void setBytes(int parameterIndex, byte[] x) throws SQLException {
    try {
      setParameter(parameterIndex, x, 0, Types.BINARY);
    } catch (Throwable ex) {
      // Any Throwable, not only an SQLException, reaches the caller as an SQLException.
      throw SQLDriver.toSQLException(ex);
    }
  }//end of setBytes() ---------------------------------------------------------  

  /** This method sets an Reader as a parameter.
   * @param parameterIndex Index of parameter.
   * @param x              Reader containing parameter values.
   * @param length         Length in characters of data to read.
   * @exception SQLException Thrown if there is an error.
   */
  public void setCharacterStream(int parameterIndex, Reader x, int length)
                                                     throws SQLException {
    // The character count goes in the scale slot. The type code is the driver's own and is not a
    // java.sql.Types constant.
    setParameter(parameterIndex, x, length, -12348);
  }//end of setCharacterStream() ------------------------------------------------  

  /** This method sets a CLOB parameter.
   * @param parameterIndex Index of parameter.
   * @param x              Value of parameter.
   * @exception SQLException Thrown if there is an error.
   */
  public void setClob(int parameterIndex, Clob x) throws SQLException {
    if (x == null) {
      setParameter(parameterIndex, null, 0, Types.CLOB);
    } else {
      setParameter(parameterIndex, x.getAsciiStream(), (int)x.length(), 
                   Types.LONGVARCHAR);
    }    
  }//end of setClob() -----------------------------------------------------------  

  /** This method sets a Date parameter.
   * @param parIndex Index of parameter.
   * @param value    Value of parameter.
   * @exception SQLException Thrown if there is an error.
   */
  public void setDate(int parIndex, java.sql.Date value) throws SQLException {
    if (value != null) {
      // Cloned so that later changes the caller makes to its Date do not alter the bound value.
      value = (java.sql.Date)value.clone();
    }
    setParameter(parIndex, value, 0, Types.DATE);
  }//end of setDate() ----------------------------------------------------------

  /** This method sets a date parameter using a calendar.
   * @param parIndex Index of parameter.
   * @param value    Value of parameter.
   * @param cal      Calendar to use.   
   * @exception SQLException Thrown if there is an error.
   */
  public void setDate(int parIndex, java.sql.Date value, Calendar cal) 
                                               throws SQLException {
    if (value != null) {
      value = (java.sql.Date)value.clone();
      // Only the copy is shifted, never the caller's object. The offset returned by getZoneOffset
      // is subtracted from the milliseconds, so an offset of 3600000 moves the value one hour
      // earlier.
      value.setTime(value.getTime() - SQLConnection.getZoneOffset(value, cal));
    }
    setParameter(parIndex, value, 0, Types.DATE);    
  }//end of setDate() ----------------------------------------------------------

  /** This method sets a double parameter.
   * @param parIndex Index of parameter.
   * @param value    Value of parameter.
   * @exception SQLException Thrown if there is an error.
   */
  public void setDouble(int parIndex, double value) throws SQLException {
    setParameter(parIndex, new Double(value), 0, Types.DOUBLE);
  }//end of setDouble() --------------------------------------------------------  
  
  /** This method sets a float parameter.
   * @param parIndex Index of parameter.
   * @param value    Value of parameter.
   * @exception SQLException Thrown if there is an error.
   */
  public void setFloat(int parIndex, float value) throws SQLException {
    setParameter(parIndex, new Float(value), 0, Types.FLOAT);
  }//end of setFloat() ---------------------------------------------------------  
  
  /** This method sets an int parameter.
   * @param parIndex Index of parameter.
   * @param value    Value of parameter.
   * @exception SQLException Thrown if there is an error.
   */
  public void setInt(int parIndex, int value) throws SQLException {
    setParameter(parIndex, new Integer(value), 0, Types.INTEGER);
  }//end of setInt() -----------------------------------------------------------
  
  /** This method sets a long parameter.
   * @param parIndex Index of parameter.
   * @param value    Value of parameter.
   * @exception SQLException Thrown if there is an error.
   */
  public void setLong(int parIndex, long value) throws SQLException {
    setParameter(parIndex, new Long(value), 0, Types.BIGINT);
  }//end of setLong() ----------------------------------------------------------   
  
  /** This method sets a NULL parameter.
   * @param parIndex Index of parameter.
   * @param type     SQL type of parameter. 
   * @exception SQLException Thrown if there is an error.
   */
  public void setNull(int parIndex, int type) throws SQLException {
    setParameter(parIndex, null, 0, type);
  }//end of setNull() ----------------------------------------------------------   
  
  /** This method sets a NULL parameter.
   * @param parIndex Index of parameter.
   * @param type     SQL type of parameter. 
   * @param name     Ignored.
   * @exception SQLException Thrown if there is an error.
   */
  public void setNull(int parIndex, int type, java.lang.String name) throws SQLException {
    setParameter(parIndex, null, 0, type);
  }//end of setNull() ---------------------------------------------------------- 
  
  /** This method deduces the type for an Object parameter and calls the 
   * corresponding setXXX method.
   * @param parameterIndex Index of parameter.
   * @param x              Value of parameter.
   * @exception SQLException Thrown if there is an error.
   */
  public void setObject(int parameterIndex, Object x) throws SQLException {
    try {
      // The java.sql date and time classes extend java.util.Date, so they must be tested before
      // the java.util.Date branch, which converts its value to a Timestamp.
      if (x instanceof String) {
        setParameter(parameterIndex, x, 0, Types.VARCHAR);
      } else if (x instanceof Double) {
        setParameter(parameterIndex, x, 0, Types.DOUBLE);
      } else if (x instanceof Float) {
        setParameter(parameterIndex, x, 0, Types.FLOAT);
      } else if (x instanceof Integer || x instanceof Long ||
                 x instanceof BigInteger) {
        // Integer, Long and BigInteger are all sent with the INTEGER type code.
        setParameter(parameterIndex, x, 0, Types.INTEGER);
      } else if (x instanceof Short) {
        setParameter(parameterIndex, x, 0, Types.SMALLINT);
      } else if (x instanceof Byte) {
        setParameter(parameterIndex, x, 0, Types.TINYINT);
      } else if (x instanceof java.sql.Timestamp ||
                 x instanceof java.sql.Date ||
                 x instanceof java.sql.Time) {
        // Date, Time and Timestamp all go as TIMESTAMP here, unlike setDate and setTime.
        setParameter(parameterIndex, x, 0, Types.TIMESTAMP);
      } else if (x instanceof java.util.Date) {
        setParameter(parameterIndex,
                     new java.sql.Timestamp(((java.util.Date)x).getTime()),
                                            0, Types.TIMESTAMP);
      } else if (x instanceof Boolean) {
        setParameter(parameterIndex, x, 0, Types.BIT);
      } else if (x instanceof BigDecimal) {
        setBigDecimal(parameterIndex, (BigDecimal)x);
      } else if (x == null) {
        setParameter(parameterIndex, null, 0, Types.NULL);
      } else if (x instanceof byte[]) {
        setParameter(parameterIndex, x, 0, Types.BINARY);
      } else if (x instanceof InputStream) {
        // The length is whatever available() reports at the moment of this call.
        setParameter(parameterIndex, x, ((InputStream)x).available(),
                     Types.LONGVARBINARY);        
      } else {
        // Thrown inside the try block, so it also passes through toSQLException.
        throw new SQLException("[Examplesoft][JDBC-SQL Driver] Driver does not support this function."+
                                 " setObject("+parameterIndex+','+x.getClass()+')', "IM001");
        
      }
    } catch (Throwable ex) {
      throw SQLDriver.toSQLException(ex);
    }
  }//end of setObject() --------------------------------------------------------

  /** This method sets an Object parameter converted to the given SQL type.
   * @param parameterIndex Index of parameter.
   * @param x              Value of parameter.
   * @param targetSqlType  SQL type to use.
   * @exception SQLException Thrown if there is an error.
   */
  public void setObject(int parameterIndex, Object x, int targetSqlType)
                                          throws SQLException {
    // The scale argument is ignored by the four-argument form.
    setObject(parameterIndex, x, targetSqlType, 0);
  }//end of setObject() -------------------------------------------------------- 
  
  /** This method sets an Object parameter converted to the given SQL type.
   * @param parameterIndex Index of parameter.
   * @param x              Value of parameter.
   * @param targetSqlType  SQL type to use.
   * @param scale          Ignored.
   * @exception SQLException Thrown if there is an error.
   */ 
  public void setObject(int parameterIndex, Object x, int targetSqlType,
                        int scale) throws SQLException {
    try {
      if (x == null) {
        // The check comes first so that the message is built only when logging is on.
        if (connection.driver.loggingEnabled()) {
          connection.driver.logMessage("setObject:"+parameterIndex+","+
                                       "null,"+targetSqlType);
        }
        // For null the target type is ignored and Types.NULL is sent.
        setParameter(parameterIndex, null, 0, Types.NULL);
        return;
      } 
      if (connection.driver.loggingEnabled()) {
        connection.driver.logMessage("setObject:"+parameterIndex+','+
                                     x.getClass().getName()+','+targetSqlType);
      }
      switch (targetSqlType) {
        case -150:
          // type is deduced from the value
          setObject(parameterIndex, x);
          return;
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
        // wide character types
        case -8:
        case -9:
        case -10:
        case -11:
          if (x instanceof InputStream) {
            // A stream goes as LONGVARCHAR with length 0. Anything else is sent as its toString()
            // text.
            setParameter(parameterIndex, x, 0, Types.LONGVARCHAR);
          } else {
            setParameter(parameterIndex, x.toString(), 0, Types.VARCHAR);
          }
          return;
        case Types.BIT:
          if (x instanceof String) {
            // new Boolean(String) is true only for "true" in any letter case, so "1" or "yes" give
            // false.
            x = new Boolean((String)x);
          } 
          if (x instanceof Number) {
            // Numbers are truncated by intValue() first, so 0.5 gives false and 2 gives true.
            x = new Boolean(((Number)x).intValue() != 0);
          }
          if (x instanceof Boolean) {
            setParameter(parameterIndex, x, 0, Types.BIT);
            return;
          }
          // Values of any other class fall through to the exception after the switch.
          break;
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
          if (x instanceof InputStream) {
            setParameter(parameterIndex, x, ((InputStream)x).available(), 
                         Types.LONGVARBINARY);
            return;
          } else if (x instanceof byte[]) {
            setParameter(parameterIndex, x, 0, 
                         Types.BINARY);
          } else { 
            // Values other than streams and byte arrays are sent as the connection's encoding of
            // their toString() text.
            setParameter(parameterIndex, connection.encodeString(x.toString()), 0, 
                         Types.BINARY);
          }
          return;
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
          if (x instanceof java.sql.Date || x instanceof java.sql.Time ||
              x instanceof java.sql.Timestamp) {
            // All three target types are sent as TIMESTAMP, whatever targetSqlType was.
            setParameter(parameterIndex, x, 0, Types.TIMESTAMP);
            return;
          } else if (x instanceof java.util.Date) {
            setParameter(parameterIndex,
                         new java.sql.Timestamp(((java.util.Date)x).getTime()),
                                                0, Types.TIMESTAMP);
            return;
          }
          break;
        case Types.DECIMAL:
        case Types.NUMERIC:
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
        case Types.REAL:
        case Types.DOUBLE:
        case Types.FLOAT:
          if (x instanceof Number) {
            // The Number is passed unconverted with the requested type code. A numeric String is
            // rejected.
            setParameter(parameterIndex, x,
                         x instanceof BigDecimal ? ((BigDecimal)x).scale() : 0,
                         targetSqlType);
            return;
          }
          break;
      }
      throw new SQLException("Not supported type with setObject:"+parameterIndex+','+
                               x.getClass().getName()+','+targetSqlType, "IM001");
    } catch (Throwable ex) {
      throw SQLDriver.toSQLException(ex);
    }
  }//end of setObject() --------------------------------------------------------  
  
  /** This method sets a parameter to a Ref value.
   * @param parameterIndex Index of parameter.
   * @param x              Value of parameter.
   * @exception SQLException Thrown if there is an error.
   */
  public void setRef(int parameterIndex, Ref x) throws SQLException {
    throw new SQLException("[Examplesoft][JDBC-SQL Driver] Function not supported",
                           "IM001");
  }//end of setRef() ----------------------------------------------------------- 

  /** This method sets a short parameter.
   * @param parIndex Index of parameter.
   * @param value    Value of parameter.
   * @exception SQLException Thrown if there is an error.
   */
  public void setShort(int parIndex, short value) throws SQLException {
    setParameter(parIndex, new Short(value), 0, Types.SMALLINT);
  }//end of setShort() ---------------------------------------------------------

  /** This method sets a string parameter.
   * @param parIndex Index of parameter.
   * @param value    Value of parameter.
   * @exception SQLException Thrown if there is an error.
   */
  public void setString(int parIndex, String value) throws SQLException {
    setParameter(parIndex, value, 0, Types.VARCHAR);
  }//end of setString() -------------------------------------------------------- 

  /** This method sets a Time parameter.
   * @param parIndex Index of parameter.
   * @param value    Value of parameter.
   * @exception SQLException Thrown if there is an error.
   */
  public void setTime(int parIndex, Time value) throws SQLException {
    if (value != null) {
      value = (Time)value.clone();
    }
    setParameter(parIndex, value, 0, Types.TIME);
  }//end of setTime() ----------------------------------------------------------

  /** This method sets a time parameter using a calendar.
   * @param parIndex Index of parameter.
   * @param value    Value of parameter.
   * @param cal      Calendar to use.   
   * @exception SQLException Thrown if there is an error.
   */
  public void setTime(int parIndex, Time value, Calendar cal) 
                                               throws SQLException {
    if (value != null) {
      value = (Time)value.clone();
      value.setTime(value.getTime() - SQLConnection.getZoneOffset(value, cal));
    }
    setParameter(parIndex, value, 0, Types.TIME);
  }//end of setTime() ----------------------------------------------------------

  /** This method sets a Timestamp parameter.
   * @param parIndex Index of parameter.
   * @param value    Value of parameter.
   * @exception SQLException Thrown if there is an error.
   */
  public void setTimestamp(int parIndex, java.sql.Timestamp value) throws SQLException {
    if (value != null) {
      value = (Timestamp)value.clone();
    }
    setParameter(parIndex, value, 0, Types.TIMESTAMP);
  }//end of setTimestamp() -----------------------------------------------------

  /** This method sets a timestamp parameter using a calendar.
   * @param parIndex Index of parameter.
   * @param value    Value of parameter.
   * @param cal      Calendar to use.   
   * @exception SQLException Thrown if there is an error.
   */
  public void setTimestamp(int parIndex, java.sql.Timestamp value, Calendar cal) 
                                               throws SQLException {
    if (value != null) {
      value = (Timestamp)value.clone();
      value.setTime(value.getTime() - SQLConnection.getZoneOffset(value, cal));
    }
    setParameter(parIndex, value, 0, Types.TIMESTAMP);
  }//end of setTimestamp() -----------------------------------------------------

  /** This method is deprecated by JDBC.
   * @param parameterIndex Index of parameter.
   * @param x              InputStream containing parameter value.
   * @param length         Length of data to read.
   * @exception SQLException Thrown if there is an error.
   */
  public void setUnicodeStream(int parameterIndex, InputStream x, int length)
                                                   throws SQLException {
    setParameter(parameterIndex, x, length, -12347);    
  }//end of setUnicodeStream() --------------------------------------------------  
  
}//end of SQLPreparedStatement class ===========================================
