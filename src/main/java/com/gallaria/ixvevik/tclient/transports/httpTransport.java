package com.gallaria.ixvevik.tclient.transports;

import java.util.StringTokenizer;
import java.util.Vector;

public class httpTransport extends tcpDirectTransport
{
private String script="";
/**
 * AS2From and AS2To start as null, and the encoder writes that as the text null until they are
 * set.
 */
private String AS2From;
private String AS2To;
/**
 * Separates each name from its value. A value containing this character or | would split in the
 * wrong place on decoding.
 */
private String theSep="\u00a8";
private boolean reqSyncReceipt=false;
private String proxyHostName="";
private Integer proxyPortNumber= new Integer(80);
private Integer timeout= new Integer(0);
private String proxyUserName="";
private String proxyUserPassword="";
private boolean forceKeepAlive=false;
private boolean asyncSSL;

  public httpTransport()
  {
    super();
    setProtocolName("http://");
    setPortNumber(new Integer(80));
    setProxyPortNumber(new Integer(80));
  }

  protected void decodeURL(String url)
  {
    // Example: h:8080/path gives host h and port 8080. Text with no colon sets only the host, so
    // the port keeps its earlier value, which is 80 from the constructor.
    StringTokenizer tok= new StringTokenizer(url,":");
    setHostName(tok.nextToken());


    if (tok.hasMoreTokens())
    {

     String nextBit= tok.nextToken();

      tok= new StringTokenizer(nextBit,"/");

      setPortNumber(new Integer(tok.nextToken()));

    }
  }

  // name1=value1&name2=value2
  protected void setPropertyFromPair(String key, String value) {
    // Keys match case-sensitively. Numeric keys throw NumberFormatException on non-numeric values,
    // and the three flag keys count any nonzero number as true.
    if (key.equals("retries")) this.setRetryCount(new Integer(value));
    if (key.equals("script")) this.setScript(value);
    if (key.equals("package")) setPackageVal(new Integer(value));
    if (key.equals("as2from")) setAS2From(value);
    if (key.equals("as2to")) setAS2To(value);
    if (key.equals("retrydelay")) this.setRetryDelay(new Integer(value));
    if (key.equals("syncreceipt")) {
      Integer iVal= new Integer(value);
      this.setReqSyncReceipt(iVal.intValue()!=0);
    }
    if (key.equals("asyncssl")) {
			Integer iVal = new Integer(value);
			this.setAsyncSSL(iVal.intValue()!=0);
    }
    if (key.equals("proxyuser")) setProxyUserName(value);
		if (key.equals("proxypwd")) setProxyUserPassword(value);
		if (key.equals("timeout")) setTimeout(new Integer(value));
		if (key.equals("forcekeepalive")) {
			Integer iVal= new Integer(value);
			this.setForceKeepAlive(iVal.intValue()!=0);
		}

  }

	public void setAsyncSSL(boolean useAsyncSSL) {asyncSSL = useAsyncSSL;}

  public String getEncodedNameValue()
  {
    String nameValue="";
    String proxyValue = "";
    nameValue=new StringBuffer()
      .append("|script").append(theSep).append(this.getScript())
      .append("|retries").append(theSep).append(getRetryCount())
      .append("|package").append(theSep).append(getPackageVal())
      .append("|as2from").append(theSep).append(getAS2From())
      .append("|as2to").append(theSep).append(getAS2To())
      .append("|retrydelay").append(theSep).append(getRetryDelay())
      .append("|timeout").append(theSep).append(getTimeout())
      .append("|syncreceipt").append(theSep).append((getReqSyncReceipt())?1:0)
      .append("|asyncssl").append(theSep).append((this.getAsyncSSL())?1:0)
      .toString();

    //	all these lines are to keep the syntax the same as used previously.
    //	Although it can be reduced, keep this structure so that when the list grows
    //	there will be no need to change the base structure
   	proxyValue = this.getProxyHostName();
  	// should not have this ..
    proxyValue = this.getProxyUserName();
    // The proxy user name and password are added only when they are non-null and non-empty, so an
    // empty proxy login leaves both keys out.
    if (proxyValue != null)
    if (proxyValue.length() > 0)
      nameValue+="|proxyuser"+theSep+proxyValue;
  	proxyValue = this.getProxyUserPassword();
    if (proxyValue != null)
      if (proxyValue.length() > 0)
      nameValue+="|proxypwd"+theSep+proxyValue;

    // forcekeepalive always comes last, written as 1 or 0.
    nameValue+="|forcekeepalive"+theSep+((this.getForceKeepAlive())?1:0);
    return nameValue;
  }

  public String getEncodedURL()
  {
  	String theProtocol;
    if (this.getPackageVal().intValue() == 99)
      this.setProtocolName("https://");
    else
      this.setProtocolName("http://");

    theProtocol = this.getProtocolName();
    return new StringBuffer(theProtocol)
      .append(getHostName()).append(":").append(getPortNumber()).toString();
  }

	public boolean getForceKeepAlive() {
		return forceKeepAlive;
  }

  public void setForceKeepAlive(boolean value) {
		forceKeepAlive=value;
  }

	public String getScript() {
		return script;
  }

	public void setScript(String newScript) {
		script = newScript;
  }
	public void setAS2From(String newAS2From)
	{
		AS2From = newAS2From;
	}
	public String getAS2From()
	{
		return AS2From;
	}
	public void setAS2To(String newAS2To)
	{
		AS2To = newAS2To;
	}
	public String getAS2To()
	{
		return AS2To;
	}
  public void setReqSyncReceipt(boolean newReqSyncReceipt) {
    this.reqSyncReceipt = newReqSyncReceipt;
  }
  public boolean getReqSyncReceipt() {
    return this.reqSyncReceipt;
  }
  public void setProxyHostName(String newProxyHostName)
  {
    proxyHostName = newProxyHostName;
  }
  public String getProxyHostName()
  {
    return proxyHostName;
  }
  public void setProxyPortNumber(Integer newProxyPortNumber)
  {
    proxyPortNumber = newProxyPortNumber;
  }
  public Integer getProxyPortNumber()
  {
    return proxyPortNumber;
  }
  public void setProxyUserName(String newProxyUserName)
  {
    proxyUserName = newProxyUserName;
  }
  public String getProxyUserName()
  {
    return proxyUserName;
  }
  public void setProxyUserPassword(String newProxyUserPassword)
  {
    proxyUserPassword = newProxyUserPassword;
  }
  public String getProxyUserPassword()
  {
    return proxyUserPassword;
  }
	public void setTimeout(Integer newTimeout) {
		timeout= newTimeout;
	}
  public Integer getTimeout()
  {
    return timeout;
  }

  protected Vector tokenize(String inval)
	{
		// A string without | is treated as the superclass form and passed on unchanged.
		if (inval.indexOf("|")==-1) return super.tokenize(inval);
    Vector result = new Vector(10,2);
		Vector lineVector = null;
    StringTokenizer firstTok= new StringTokenizer(inval,"|");
    StringTokenizer secondTok= null;
    while (firstTok.hasMoreTokens())
    {
      // Each |-separated segment becomes a two-element Vector of name and value. A segment with
      // nothing after the separator, such as script followed by it, gets an empty value. A leading
      // | adds no empty pair, because StringTokenizer skips empty tokens.
      secondTok= new StringTokenizer(firstTok.nextToken(),theSep);
      lineVector= new Vector(2,1);
    	lineVector.add(secondTok.nextToken());
      if(secondTok.hasMoreTokens())
        lineVector.add(secondTok.nextToken());
      else lineVector.add("");

    	result.add(lineVector);

    }

    return result;
  }

  public boolean getAsyncSSL() {
		return asyncSSL;
  }
}
