package com.gallaria.ixvevik.tclient.transports;

import java.util.StringTokenizer;

public class ftpTransport extends transportBase {
  private String directory="";
  private Integer retryCount= new Integer(0);
  private Integer packageVal= new Integer(0);
  /**
   * 21 stays the port unless decodeURL sets one.
   */
  private Integer portNum= new Integer(21);
  /**
   * Passive is the default, and only the exact mode value ACTIVE turns it off.
   */
  private boolean usePassive=true;
  private String userName="";
  private String password="";
  private String hostName="";
  private String orchestrationCode="";
  private Integer SSLMode= new Integer(0);
	private boolean pullMDNs = false;
	private boolean pullFiles = false;
	private boolean clientAuthentication = false;
	private String AS3From= "";
	private String AS3To= "";

  public ftpTransport()
  {
    super();
    setProtocolName("ftp://");
  }

  // name1=value1&name2=value2
  protected void setPropertyFromPair(String key, String value)
  {
    if(key.equals("directory"))
      setDirectory(value);
		if (key.equals("retries"))
      setRetryCount(new Integer(value));
    if(key.equals("package"))
      setPackageVal(new Integer(value));
    // The match is case-sensitive, so any value other than ACTIVE selects passive mode, including
    // active and PASV.
    if (key.equals("mode"))
      usePassive= ! value.equals("ACTIVE");
    if (key.equals("sslmode"))
      setSSLMode(new Integer(value));
		if(key.equals("orchcode")) 
			setOrchestrationCode(value);
		// Only a case-insensitive true sets these flags; any other value clears them, including 1.
		if (key.equals("pullfiles"))
			pullFiles = value.equalsIgnoreCase("true");
		if (key.equals("pullmdns"))
			pullMDNs = value.equalsIgnoreCase("true");
		if (key.equals("clientauthentication")) 
			clientAuthentication = value.equalsIgnoreCase("true");
    if (key.equals("as3from")) setAS3From(value);
    if (key.equals("as3to")) setAS3To(value);
  }


  protected void decodeURL(String url)
  {
    StringTokenizer tok;
    String usrName=null;
    String nextBit=null;
    String portVal=null;
    String password="";
    String host;

    // log in & host
    tok=new StringTokenizer(url,":");
    usrName=tok.nextToken();
    nextBit=tok.nextToken(); // password@host
    portVal=tok.nextToken(); // port

    // Example: u:p@h:2121 splits into u, p@h and 2121, and p@h then splits into p and h. Without
    // an @, as in u:h:21, the single token becomes the host and the password stays empty.
    tok=new StringTokenizer(nextBit,"@");
    if (tok.hasMoreTokens()) password=tok.nextToken();
    if (!tok.hasMoreTokens()) {
      host=password;
      password="";
    }
    else host=tok.nextToken();

    setHostName(host);
    // A non-numeric port throws NumberFormatException.
    setPortNum(new Integer(portVal));
    setPassword(password);
    setUserName(usrName);
  }

  public String getEncodedNameValue()
  {
    // setPropertyFromPair checks the same word, so ACTIVE round-trips and PASV falls through to
    // passive.
    String mode = "PASV";
    if (!usePassive)
    {
      mode = "ACTIVE";
    }
    StringBuffer result = new StringBuffer();
    result.append("&directory=");
    result.append(getDirectory());
    result.append("&retries=");
    result.append(getRetryCount());
    result.append("&package=");
    result.append(getPackageVal());
    result.append("&mode=");
    result.append(mode);
		result.append("&orchcode=");
    result.append(getOrchestrationCode());
    result.append("&sslmode=");
    result.append(getSSLMode());
    result.append("&pullfiles=");
    result.append(getPullFiles());
    result.append("&pullmdns=");
		result.append(getPullMDNs());
    result.append("&clientauthentication=");
		result.append(getClientAuthentication());
    result.append("&as3from=");
		result.append(this.getAS3From());
    result.append("&as3to=");
		result.append(this.getAS3To());

    return result.toString();
  }

  public String getEncodedURL()
  {
    StringBuffer result = new StringBuffer(getProtocolName());
    result.append(getUserName());
    result.append(":");
    result.append(getPassword());
    result.append("@");
    result.append(getHostName());
    result.append(":");
    result.append(getPortNum().toString());
    return result.toString();
  }

  public void setPassive(boolean isPassive)
  {
    usePassive = isPassive;
  }
  public boolean getPassive()
  {
    return usePassive;
  }
  public void setDirectory(String newDirectory)
  {
    directory = newDirectory;
  }
  public String getDirectory()
  {
    // An empty directory is replaced with / and stored, so the first read changes the field and
    // the encoded string never carries an empty directory.
    if (directory.equals(""))
      directory = "/";

    return directory;
  }
  public void setRetryCount(Integer newRetryCount)
  {
    retryCount = newRetryCount;
  }
  public Integer getRetryCount()
  {
    return retryCount;
  }
  public void setPackageVal(Integer newPackageVal)
  {
    packageVal = newPackageVal;
  }
  public Integer getPackageVal()
  {
    return packageVal;
  }
  public void setUserName(String newUserName)
  {
    userName = newUserName;
  }
  public String getUserName()
  {
    return userName;
  }
  public void setPassword(String newPassword)
  {
    password = newPassword;
  }
  public String getPassword()
  {
    return password;
  }
  public void setPortNum(Integer newPortNum)
  {
    portNum = newPortNum;
  }
  public Integer getPortNum()
  {
    return portNum;
  }
  public void setHostName(String newHostName)
  {
    hostName = newHostName;
  }
  public String getHostName()
  {
    return hostName;
  }
  public void setSSLMode(Integer nSSLMode) {SSLMode=nSSLMode;}
  public Integer getSSLMode() {return SSLMode;}

  public void setOrchestrationCode(String orchCode) {
    orchestrationCode=orchCode;
  }
  public String getOrchestrationCode(){
    return orchestrationCode;
  }
	/**
	 * These three return the text true or false, which setPropertyFromPair accepts.
	 */
	public String getClientAuthentication() { return String.valueOf(clientAuthentication); }
	public void setClientAuthentication(boolean clientAuth) { clientAuthentication = clientAuth; }
	public void setPullFiles(boolean pullFile) { pullFiles = pullFile; }
	public String getPullFiles() { return String.valueOf(pullFiles); }
	public void setPullMDNs(boolean pullMDN) { pullMDNs = pullMDN; }
	public String getPullMDNs() { return String.valueOf(pullMDNs); }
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

}
