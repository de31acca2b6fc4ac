package ixvevik.server.support.ocsp;

import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1Type;
import iaik.asn1.CodingException;
import iaik.asn1.NULL;
import iaik.asn1.OCTET_STRING;

/**
 * This class is intended as ASN.1 wrapper for byte arrays. The ASN.1 value
 * (class OCTET STRING) may be created by the toASN1Object() method and
 * read back with the decode() method.
 * <p>
 *
 */


public class ByteArray implements ASN1Type {


  /*===================================================================
   * variables
   *===================================================================*/

  /** Static array with chars for the hexadecimal representation of integers */
  final public static String hexTable = "0123456789ABCDEF";

  /** The internal bytes array */
  protected byte[] bytes;

  /** Currently unused */
  float loadFactor = 0.75f;

  /** 
   * The requested/used ByteArray length (not necessarily the really allocated length) 
   */
  private int usedLength = 0;

	
  /*===================================================================
   * constructor
   *===================================================================*/

  /**
   * Creates an ByteArray containing no data.
   */
  public ByteArray()
  {
    bytes = new byte[0];
  }


  /**
   * Creates an ByteArray with the given size.
   */
  public ByteArray(int byteCount)
  {
  	// Capacity is preallocated but usedLength stays 0. For example, with new ByteArray(16),
  	// appending 10 bytes writes them at offset 0, giving used 10 and capacity 16.
  	bytes = new byte[byteCount];
  }


  /**
   * Creates an ByteArray from the given byte array.
   */
  public ByteArray(byte[] bytes)
  {
    this.bytes = new byte[0];
  	append(bytes);
  }


  /**
   * Creates an ByteArray from the given ASN1Object value, which must be of class OCTET STRING.
   *
   * @param ber The ASN.1 value to initialize this object with.
   * @exception iaik.asn1.CodingException
   */
  public ByteArray(ASN1Object ber) throws CodingException
  {
    bytes = new byte[0];
    decode(ber);
  }



  /* ==================================================================
   * public methods
   * ================================================================ */

  /**
   * Appends the given byte array to this byte array.
   * If the internal byte array is too small, it is reallocated with
   * exactly the needed length.
   *
   * @param additionalBytes The byte array to append to this byte array.
   */
  public void append(byte[] additionalBytes)
  {
    if (additionalBytes == null) {
      return;
    }

    int offset = 0;
    // An empty backing array always starts at offset 0.
    if ((bytes.length != 0))
      offset = usedLength;
    int newLength = offset+additionalBytes.length;
    if (newLength <= bytes.length) {
      // just overwrite existing bytes 
      System.arraycopy(additionalBytes, 0, bytes, offset, additionalBytes.length);
      usedLength = newLength;
    }
    else {
      // need to reallocate
      int byteLength = newLength;
      // Grows to exactly the needed length with no spare room. For example, used 10 of 16 plus 8
      // more gives a new array of 18.
      byte[] bytes1 = new byte[byteLength];
      // Copies only the used part; spare capacity beyond offset is not carried over.
      System.arraycopy(bytes, 0, bytes1, 0, offset);	
      System.arraycopy(additionalBytes, 0, bytes1, offset, additionalBytes.length);
      bytes = bytes1;
      usedLength = newLength;
    }
  }




  /**
   * Decodes the given ASN1Object to a byte array. The ASN1Object has to be of class OCTET STRING
   *
   * @param ber The ASN.1 value to decode.
   * @exception iaik.asn1.CodingException
   */
  public void decode(ASN1Object ber) throws CodingException
  {
    try {
      bytes = ((OCTET_STRING)ber).getWholeValue();
      // After decode, capacity equals the used length.
      usedLength = bytes.length;
    } catch (Exception ce) {
      throw new CodingException(ce.getMessage());
    }
  }


  /**
   * Creates a ByteArray from the given hexadecimal String representation.
   * Lower case characters are taken as upper case characters.
   * Characters that are not hexadecimal digits are skipped.
   * The parameter nice is not used.
   */
  public static ByteArray fromHexString(String string, boolean nice)
  {
    // The output size comes from the number of hex digits, skipped characters excluded. For example,
    // "0A:FF" gives 2 bytes, the whole string is scanned, and the result is {0x0A, 0xFF}.
    int digits = 0;
    for (int k = 0; k < string.length(); k++) {
      if (hexTable.indexOf(Character.toUpperCase(string.charAt(k))) >= 0) {
        digits++;
      }
    }
    int len = digits/2;
    byte[] bytesCreated = new byte[len];
    int bytesCounter = 0;
    
    string = string.toUpperCase();
    for (int i = 0; i < string.length() && bytesCounter < len * 2; i++) { 
      for (int j = 0; j < 16; j++) {
        if (string.charAt(i) == hexTable.charAt(j)) {   // loop out to get 'j' the right data
          if (bytesCounter%2 == 0) {						//one hex char per iteration
            bytesCreated[bytesCounter / 2] = (byte)(j<<4);  //left shift by 4
          } else {
            // j is below 16 and the low nibble is still zero, so += acts like OR without overflow.
            bytesCreated[bytesCounter / 2] += j;
          }
          bytesCounter++;
					
          break;
        }
      }
    }
    return new ByteArray(bytesCreated);
  }


  /**
   * Returns the internal bytes.
   * (Cuts extra bytes to the used length in case the allocated array is larger)
   *
   * @return the current bytes.
   */
  public byte[] getBytes()
  {
    // Returns a copy of only the used bytes, never the spare capacity.
    byte[] bytes1 = new byte[usedLength];
    System.arraycopy(this.bytes, 0, bytes1, 0, usedLength);
    return bytes1;
  }


  /**
   * Returns the length of the allocated array.
   */
  public int getLength() 
  {
    // This is capacity, which can exceed getUsedLength().
    return bytes.length;
  }


  /**
   * Reveals the number of bytes actually used in the allocated array.
   */
  public int getUsedLength()
  {
    return usedLength;
  }


  /**
   * Replaces the bytes by the given ones.
   * The old allocated internal bytes array will be overwritten by the new one.
   *
   * @param bytes The new ones.
   */
  public void replace(byte[] bytes)
  {
    // Capacity becomes exactly bytes.length; a null argument throws NullPointerException.
    this.bytes = new byte[bytes.length];
    System.arraycopy(bytes, 0, this.bytes, 0, bytes.length);	
    usedLength = bytes.length;
  }


  /**
   * Returns an ASN.1 OCTET STRING of the internal byte array
   */
  public ASN1Object toASN1Object() throws CodingException
  {
    if (bytes == null)
      return new NULL();
    // With no spare capacity, the internal array goes to OCTET_STRING without trimming.
    if (usedLength == bytes.length)
      return new OCTET_STRING(bytes);
    else {
      byte[] bytes1 = new byte[usedLength];
      System.arraycopy(bytes, 0, bytes1, 0, usedLength);
      return new OCTET_STRING(bytes1);
    }
  }


}
