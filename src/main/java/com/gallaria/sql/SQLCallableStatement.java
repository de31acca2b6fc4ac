/*
 * Reads back output parameters of a stored-procedure call from raw byte buffers. Registration
 * marks a parameter's slot as output and records its SQL type. Each getter maps parameter i to
 * slot i*2-1 of the inherited arrays, takes the raw bytes, and decodes them directly by type code
 * or through the connection's getObject. Getters that read a value update lastValueWasNull, so
 * wasNull describes only the most recent read.
 */
package com.gallaria.sql;

import java.math.BigDecimal;
import java.sql.Timestamp;

public class SQLCallableStatement extends SQLPreparedStatement implements java.sql.CallableStatement {
  boolean lastValueWasNull = false;

  SQLCallableStatement(SQLConnection connection, String statement)
                 throws java.sql.SQLException {
    super(connection, statement);
    // Runs after super has built paramValues, so the output arrays share its length and slot
    // layout.
    outputValues = new Object[paramValues.length];
    outputScales = new int[paramValues.length];
    outputTypes = new int[paramValues.length];
  }

  SQLCallableStatement(SQLConnection connection, String statement,
                       int scroll, int concur)
                 throws java.sql.SQLException {
    super(connection, statement, scroll, concur);
    outputValues = new Object[paramValues.length];
    outputScales = new int[paramValues.length];
    outputTypes = new int[paramValues.length];
  }

  /********* Implementation of CallableStatement interface ***************/

  public java.sql.Array getArray(int i) throws java.sql.SQLException {
    throw new java.sql.SQLException("[Samplesoft][JDBC-SQL Driver] Function not supported", "IM001");
  }

  public java.math.BigDecimal getBigDecimal(int parameterIndex) throws java.sql.SQLException {
    Number v =  (Number) getObject(parameterIndex);
    if (v == null) return null;
    if (v instanceof java.math.BigDecimal) return (java.math.BigDecimal) v;
    // Other numbers go through new BigDecimal(double), which keeps the double's exact binary
    // value, so 0.1 becomes a long expansion.
    return new java.math.BigDecimal(v.doubleValue());
  }

  public java.math.BigDecimal getBigDecimal(int parameterIndex, int scale) throws java.sql.SQLException {
    BigDecimal bd = getBigDecimal(parameterIndex);
    if(bd == null) return null;
    if (bd.scale() != scale) {
      // HALF_EVEN rounding: 2.345 at scale 2 gives 2.34, and 2.355 gives 2.36.
      return bd.setScale(scale, BigDecimal.ROUND_HALF_EVEN);
    }
    return bd;
  }

  public java.sql.Blob getBlob(int i) throws java.sql.SQLException {
    return getLob(i, false);
  }

  public boolean getBoolean(int i) throws java.sql.SQLException {
    try {
      // Non-numeric text makes getLong throw NumberFormatException. A string starting with t or T
      // then reads as true and any other non-empty string as false; anything else is rethrown as
      // an SQLException.
      return getLong(i) != 0;
    } catch (java.lang.NumberFormatException nfe) {
       Object v = getObject(i);
       if(v instanceof String && ((String)v).length() > 0){
         return ((String)v).toLowerCase().charAt(0) == 't';
       }
       throw SQLDriver.createSQLException(nfe);
    }
  }

  public byte getByte(int i) throws java.sql.SQLException {
    // The narrowing cast keeps the low bits, so 300 becomes 44.
    return (byte) getLong(i);
  }

  public byte[] getBytes(int parameterIndex) throws java.sql.SQLException {
    // Parameter 1 maps to slot 1, 2 to 3 and 3 to 5; a slot not registered as output is rejected.
    int index = parameterIndex * 2 - 1;
    if(index < 0 || index >= outputValues.length || !paramIsOutput[index])
      throw new java.sql.SQLException("[Samplesoft][JDBC-SQL Driver] invalid column "+parameterIndex, "S1002", 0);
    Object value = outputValues[index];
    lastValueWasNull = (value == null);
    return (byte[])value;
  }

  public java.sql.Clob getClob(int i) throws java.sql.SQLException {
    return getLob(i, true);
  }

  public java.sql.Date getDate(int i) throws java.sql.SQLException {
    Object value = getObject(i);
    if (value == null) return null;
	// Timestamp.getYear already subtracts 1900 and this Date constructor expects that form, so the
	// year passes straight through; the time of day is dropped.
	return new java.sql.Date(/* -1900 */((Timestamp)value).getYear(), 
							 ((Timestamp)value).getMonth(), 
							 ((Timestamp)value).getDate());
  }

  public java.sql.Date getDate(int parameterIndex, java.util.Calendar cal) throws java.sql.SQLException {
    java.sql.Date value = getDate(parameterIndex);
    if (value == null) return null;
    // Shifts the time by the offset that getZoneOffset gives for the calendar, changing the
    // returned object in place.
    value.setTime(value.getTime() + SQLConnection.getZoneOffset(value, cal));
    return value;
  }

  public double getDouble(int i) throws java.sql.SQLException {
    byte[] bytes = getBytes(i);
    // An empty byte array counts as null, like a missing one, and reads as 0.0.
    if(lastValueWasNull = (bytes == null || bytes.length == 0)) return 0.0;
    int x = i*2 - 1;
    switch(outputTypes[x]){
        // For these codes, all the bytes are read as one integer value.
        case 38: case 48: case 50:
        case 52: case 56: case 104:
            return SQLConnection.readLongLE(bytes,0,bytes.length);
        case 59: case 62: case 109:
        {
            // raw IEEE bits, 4 bytes for float, 8 for double
            long bits = SQLConnection.readLongLE(bytes,0,bytes.length);
            switch(bytes.length){
                case 4:
                    return Float.intBitsToFloat((int) bits);
                case 8:
                    return Double.longBitsToDouble(bits);
                default:
                    throw new java.sql.SQLException("[Samplesoft][JDBC-SQL Driver] Unknown float data type. length:" + bytes.length);
            }
        }
        default:
        {
            Object obj = getObject(i);
	    if(obj instanceof Number)
		return ((Number) obj).doubleValue();
	    // Other types decode through getObject; non-numeric text makes Double.valueOf throw
	    // NumberFormatException.
	    return Double.valueOf(obj.toString());
        }
    }
  }

  public float getFloat(int i) throws java.sql.SQLException {
    return (float) getDouble(i);
  }

  public int getInt(int i) throws java.sql.SQLException {
    return (int) getLong(i);
  }

  private SQLBlobHandler getLob(int parameterIndex, boolean flag)
              throws java.sql.SQLException {
    byte[] bytes = getBytes(parameterIndex);
    if(bytes == null) return null;
    int index = parameterIndex * 2 - 1;
    int type = outputTypes[index];
    // Passing the slot's type code lets the handler count two-byte characters for the types it
    // treats that way.
    return new SQLBlobHandler(bytes, connection, flag, type);
  }

  public long getLong(int i) throws java.sql.SQLException {
    byte[] bytes = getBytes(i);
    if(lastValueWasNull = (bytes == null || bytes.length == 0)) return 0L;
    int x = i*2 - 1;
    switch(outputTypes[x]){
        case 38: case 48: case 50:
        case 52: case 56: case 104:
	    // A single byte is read unsigned, so 0xFF gives 255, not -1.
	    if (bytes.length == 1)
		return bytes[0] & 0xff;
	    return SQLConnection.readLongLE(bytes,0,bytes.length);
        case 59: case 62: case 109:
            // Goes through getDouble, and the cast truncates toward zero: 2.9 gives 2, -2.9 gives
            // -2.
            return (long) getDouble(i);
        case 106: case 108:
        {
            // first byte is the sign, the rest the unscaled value
            long n2 = SQLConnection.readLongLE(bytes,1,bytes.length-1);
	    // Each scale digit drops one decimal place by integer division, so a magnitude of 12345 at
	    // scale 2 becomes 123; a sign byte of 0 then gives -123.
	    int digit = outputScales[x];
	    while(digit-- > 0)
	   	n2 /= 10L;
	    if (bytes[0] == 0)
	        return -n2;
	    return n2;
        }
        default:
        {
            Object obj = getObject(i);
	    if(obj instanceof Number)
               	return ((Number) obj).longValue();
	    // Long.parseLong throws NumberFormatException on non-numeric text, which getBoolean
	    // catches.
	    return Long.parseLong(obj.toString());
        }
    }
  }

  public Object getObject(int i) throws java.sql.SQLException {
	int index = i * 2 - 1;
    if(index < 1 || index >= outputValues.length || !paramIsOutput[index])
      throw new java.sql.SQLException("[Samplesoft][JDBC-SQL Driver] invalid column "+i, "S1002", 0);
    Object value = outputValues[index];
    // The connection turns the raw bytes into a Java object using the slot's type code and scale;
    // the null flag follows the decoded value.
    value = connection.getObject((byte[])value, outputTypes[index], outputScales[index]);
    lastValueWasNull = (value == null);
    return value;
  }

  public Object getObject(int i, java.util.Map map) throws java.sql.SQLException {
    throw new java.sql.SQLException("[Samplesoft][JDBC-SQL Driver] Function not supported", "IM001");
  }

  public java.sql.Ref getRef(int i) throws java.sql.SQLException {
    throw new java.sql.SQLException("[Samplesoft][JDBC-SQL Driver] Function not supported", "IM001");
  }

  public short getShort(int i) throws java.sql.SQLException {
    return (short) getLong(i);
  }

  public String getString(int i) throws java.sql.SQLException {
    Object value = getObject(i);
    if (value == null) return null;
    if (value instanceof String) return (String) value;
    if (value instanceof Boolean) {
      // Booleans become "1" and "0", not "true" and "false".
      if ((Boolean) value) return "1";
      return "0";
    }
    if (value instanceof byte[]) return SQLStatement.bytesToString((byte[]) value);
    return value.toString();
  }

  public java.sql.Time getTime(int i) throws java.sql.SQLException {
    Object value = getObject(i);
    if (value == null) return null;
    // Keeps only hours, minutes and seconds; this constructor sets the date part to the epoch day,
    // and fractional seconds are lost.
    return new java.sql.Time(((Timestamp)value).getHours(),
							 ((Timestamp)value).getMinutes(),
							 ((Timestamp)value).getSeconds());
  }

  public java.sql.Time getTime(int parameterIndex, java.util.Calendar cal) throws java.sql.SQLException {
    java.sql.Time value = getTime(parameterIndex);
    if (value == null) return null;
    value.setTime(value.getTime() + SQLConnection.getZoneOffset(value, cal));
    return value;
  }

  public java.sql.Timestamp getTimestamp(int parameterIndex) throws java.sql.SQLException {
    return (java.sql.Timestamp) getObject(parameterIndex);
  }

  public java.sql.Timestamp getTimestamp(int parameterIndex, java.util.Calendar cal) throws java.sql.SQLException {
    java.sql.Timestamp value = getTimestamp(parameterIndex);
    if (value == null) return null;
    value.setTime(value.getTime() + SQLConnection.getZoneOffset(value, cal));
    return value;
  }

  public void registerOutParameter(int i, int sqlType) throws java.sql.SQLException {
    // Without a precision, 4 is passed.
    setOutParameter(i, 4, sqlType);
  }

  public void registerOutParameter(int i, int sqlType, int precision) throws java.sql.SQLException {
	// The third argument becomes the precision, which setOutParameter stores as the numeric scale
	// for NUMERIC and DECIMAL.
	setOutParameter(i, precision, sqlType);
  }

  public void registerOutParameter(int i, int sqlType, String typeName) throws java.sql.SQLException {
    // typeName is ignored, so this acts like the two-argument form.
    setOutParameter(i, 4, sqlType);
  }

  private void setOutParameter(int parameterIndex, int precision, int sqlType)
              throws java.sql.SQLException {
    // Without a procedure name, only parameter 1 of a static-parameter call may be an output.
    if(procedureName == null && (parameterIndex != 1 || !staticParams)){
         throw new java.sql.SQLException("[Samplesoft][JDBC-SQL Driver] Output values are not supported" +
             " with Stored Procedure calls having static parameters or named parameters.", "IM001");
    }
    int index = parameterIndex * 2 - 1;
    // With a paramValues length of 6, parameters 1 to 3 (slots 1, 3, 5) pass and parameter 4 (slot
    // 7) is rejected.
    if(index >= paramValues.length || index < 0)
      throw new java.sql.SQLException("Parameter index out of range:" + parameterIndex);
    // Slot 1 of a static-parameter call gets a fixed internal type code instead of the requested
    // one.
    if(index == 1 && staticParams)
       sqlType = -12342;
    if(sqlType == java.sql.Types.NUMERIC || sqlType == java.sql.Types.DECIMAL)
      numericScales[index] = precision;
    // The SQL type is recorded in paramLengths, and paramIsOutput is the flag that getBytes and
    // getObject check.
    paramLengths[index] = sqlType;
    paramIsOutput[index] = true;
  }

  public boolean wasNull() throws java.sql.SQLException {
    return lastValueWasNull;
  }

}
