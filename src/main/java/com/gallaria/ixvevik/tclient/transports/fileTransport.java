package com.gallaria.ixvevik.tclient.transports;

public class fileTransport extends transportBase
{
/**
 * Starts at 0. The package key is parsed with the Integer constructor, so a non-numeric value
 * throws NumberFormatException.
 */
private Integer packageVal;
/**
 * destFolder and runCmd start as null, and StringBuffer.append writes null as the text null until
 * they are set.
 */
private String destFolder;
private String runCmd;
private String AS3From="";
private String AS3To="";

public fileTransport()
  {
    super();
    setProtocolName("file://");
    packageVal=new Integer(0);
  }
  // name1=value1&name2=value2
  protected void setPropertyFromPair(String key, String value) {
    if (key.equals("directory"))
    setDestFolder(value);
    if (key.equals("command"))
    setRunCmd(value);
    if (key.equals("package"))
    setPackageVal(new Integer(value));
    if (key.equals("as3from")) setAS3From(value);
    if (key.equals("as3to")) setAS3To(value);

  }


  /**
   * Nothing is read from the URL part; the constructor fixes the protocol.
   */
  protected void decodeURL(String url){
    //has no effect - preset in constructor
  }

  public String getEncodedNameValue()
  {
    StringBuffer result = new StringBuffer();
    result.append("&directory=");
    result.append(destFolder);
    result.append("&command=");
    result.append(runCmd);
    result.append("&package=");
    result.append(packageVal);
    result.append("&as3from=");
		result.append(this.getAS3From());
    result.append("&as3to=");
		result.append(this.getAS3To());

    return result.toString();
  }

  public String getEncodedURL()
  {
    //return the protocolName ONLY
    return getProtocolName();
  }
  // getters & setters
	public void setAS3From(String newAS3From)
	{
		AS3From = newAS3From;
	}
	public String getAS3From()
	{
		return AS3From;
	}
	public void setAS3To(String newAS3To)
	{
		AS3To = newAS3To;
	}
	public String getAS3To()
	{
		return AS3To;
	}
  public void setDestFolder(String newDestFolder)
  {
    destFolder =newDestFolder;
  }
  public String getDestFolder()
  {
    return destFolder;
  }

  public void setRunCmd(String newRunCmd)
  {
    runCmd =newRunCmd;
  }
  public String getRunCmd()
  {
    return runCmd;
  }

  public Integer getPackageVal()
  {
    return packageVal;
  }
  public void setPackageVal(Integer newVal)
  {
    packageVal=newVal;
  }

}
