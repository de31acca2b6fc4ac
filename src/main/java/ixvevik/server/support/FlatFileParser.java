/*
 * Provides an EDIParser whose two decode methods do nothing; it starts the interchange and party
 * identifier fields empty and lets callers set the file name.
 */
package ixvevik.server.support;

import java.io.File;

public class FlatFileParser extends EDIParser
{
  protected void decode(File fl,boolean getData) {};
  
  public FlatFileParser()
  {
    interchangeControlNumber="";
    senderIDQualifier="";
    senderID="";
    recipIDQualifier="";
    recipID="";
  }
  
  protected void decode(byte[] inVal) {};
  
  public void setFileName(String fName)
  {
    fileName=fName;
  }
}
