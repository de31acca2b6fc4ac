/*
 * Wraps a fully loaded byte array as both a JDBC Blob and Clob, addressed with 1-based positions.
 * The flag and type fixed at construction decide whether length and substrings count bytes or
 * two-byte characters. The connection supplies the charset and the string encoding and decoding.
 */
package com.gallaria.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Clob;

class SQLBlobHandler implements Clob, Blob {
  byte[] buffer;
  SQLConnection conn;
  boolean flag; // true iff clob
  int type;
  private static final int typeUnicodeA = 99;
  private static final int typeUnicodeB = 239;
  private static final int typeUnicodeC = 231;

  SQLBlobHandler(byte[] buffer, SQLConnection conn, boolean flag, int type) {
    this.buffer = buffer;
    this.conn = conn;
    this.flag = flag;
    this.type = type;
  }

  public InputStream getAsciiStream() throws java.sql.SQLException {
    return new ByteArrayInputStream(buffer);
  }

  public InputStream getBinaryStream() throws java.sql.SQLException {
    return new ByteArrayInputStream(buffer);
  }

  public byte[] getBytes(long pos, int len) throws java.sql.SQLException {
    byte[] result = new byte[len];
    // pos is 1-based, so pos 1 copies from buffer[0]; arraycopy throws if pos-1+len runs past the
    // end.
    System.arraycopy(buffer, (int)(pos - 1), result, 0, len);
    return result;
  }

  public java.io.Reader getCharacterStream() throws java.sql.SQLException {
    ByteArrayInputStream stream = new ByteArrayInputStream(buffer);
    // If building a reader with the connection charset throws, the error is dropped and the
    // platform default charset is used.
    if (conn.charsetSpecified) {
      try {
        return new java.io.InputStreamReader(stream, conn.charset);
      }
      catch (Throwable e) {
      }
    }
    return new java.io.InputStreamReader(stream);
  }

  public String getSubString(long pos, int len) throws java.sql.SQLException {
	  switch(type){
        case typeUnicodeA: case typeUnicodeC: case typeUnicodeB:
        	// pos counts two-byte characters, so pos 3 starts at byte 4.
        	return conn.decodeString(buffer, (int) (pos - 1) * 2, len);
        default:
			try{
			    if(conn.charsetSpecified)
   			        return new String(buffer, (int)pos - 1, len, conn.charset);
			}catch(Throwable t){}
  		    // Reached when no charset is set or decoding with it threw; this constructor takes a
  		    // high byte of 0, so each byte becomes the char with the same unsigned value.
  		    return new String( buffer, 0, (int)pos - 1, len);
	  }
  }

  public long length() throws java.sql.SQLException {
    // Only a clob of a two-byte type counts characters, so a 10-byte buffer gives 5; a blob gives
    // 10.
    if (flag)
    	switch(type){
	        case typeUnicodeA: case typeUnicodeC: case typeUnicodeB:
				return buffer.length / 2;
    	}
	return buffer.length;
  }

  public long position(String str, long offset) throws java.sql.SQLException {
    return position(conn.encodeString(str), offset);
  }

  public long position(Blob blob, long offset) throws java.sql.SQLException {
    if (blob instanceof SQLBlobHandler)
      return position(((SQLBlobHandler)blob).buffer, offset);
    return position(blob.getBytes(1, (int)blob.length()), offset);
  }

  public long position(Clob clob, long offset) throws java.sql.SQLException {
    if (clob instanceof SQLBlobHandler)
      return position(((SQLBlobHandler)clob).buffer, offset);
    return position(clob.getSubString(1, (int)clob.length()), offset);
  }

  public long position(byte[] pattern, long offset)
               throws java.sql.SQLException {
      // returns the 1-based position of pattern, or -1 if not found
      byte[] target = buffer;
      byte[] patternBytes = pattern;
      // Last index where a match can start; it is negative when the pattern is longer than the
      // buffer, so the search returns -1.
      int maxBegin = buffer.length - pattern.length;
      // Turns the 1-based offset into an index; offsets of 0 or less start at the first byte.
      offset--;
      if(offset < 0L)
          offset = 0L;
      else
      if(offset >= (long)buffer.length)
          return -1L;
      if(pattern.length == 0)
          return offset + 1;
      byte firstByte = patternBytes[0];
      int start = (int)offset;
      while(true)
      {
          // look ahead for the first byte of the pattern
          if(start <= maxBegin && target[start] != firstByte)
          {
              start++;
              continue;
          }
          if(start > maxBegin)
              return -1L;
          int k = start + 1;
          int end = k + pattern.length - 1;
          int p = 1;
          do
          {
              // After the first byte matches, k walks the buffer and p the pattern, and the end
              // test runs before each comparison, so a one-byte pattern matches at once. Example:
              // buffer "abcab", pattern "ab", offset 2 scans from index 1, matches at index 3 and
              // returns 4.
              if(k >= end)
                  return start + 1;
          } while(target[k++] == patternBytes[p++]);
          start++;
      }
  }

}
