package com.gallaria.ixvevik.tclient.transports;

public class emailTransport extends transportBase
{
  private String hostName = "";
  /**
   * With no decoding, the defaults are size 512, retries 3 and retry delay 10, so the name-value
   * string reads &size=512&retrydelay=10&retries=3.
   */
  private Integer mimeSize = new Integer(512);
  private String sender = "";
  private String receiver = "";

  private Integer retryCount = new Integer(3);
  private Integer retryDelay = new Integer(10);


  public emailTransport()
  {
    setProtocolName("mailto://");
  }

  public String getEncodedNameValue()
  {
    StringBuffer result = new StringBuffer();
    result.append("&size=");
    result.append(getMimeSize());
    result.append("&retrydelay=");
    result.append(getRetryDelay());
    result.append("&retries=");
    result.append(getRetryCount());
    return result.toString();
  }

  public String getEncodedURL()
  {
    StringBuffer result = new StringBuffer(getProtocolName());
    result.append(getReceiver());
    return result.toString();
  }

  protected void decodeURL(String url)
  {
    try
    {
      // The whole text is kept as the receiver, with no parsing.
      setReceiver(url);
    }
    catch (IndexOutOfBoundsException E)
    {
      setReceiver("");
    }


  }
  protected void setPropertyFromPair(String key, String value)
  {
    // Keys match case-sensitively and unknown keys are ignored. A non-numeric value throws
    // NumberFormatException from the Integer constructor.
    if (key.equals("size"))
      this.setMimeSize(new Integer(value));
    if (key.equals("retries"))
      this.setRetryCount(new Integer(value));
    if (key.equals("retrydelay"))
      this.setRetryDelay(new Integer(value));
  }

  public void setHostName(String newHostName)
  {
    hostName = newHostName;
  }
  public String getHostName()
  {
    return hostName;
  }
  public void setMimeSize(Integer newMimeSize)
  {
    mimeSize = newMimeSize;
  }
  public Integer getMimeSize()
  {
    return mimeSize;
  }
  public void setSender(String newSender)
  {
    sender = newSender;
  }
  public String getSender()
  {
    return sender;
  }
  public void setReceiver(String newReceiver)
  {
    receiver = newReceiver;
  }
  public String getReceiver()
  {
    return receiver;
  }
  public void setRetryCount(Integer newRetryCount)
  {
    retryCount = newRetryCount;
  }
  public Integer getRetryCount()
  {
    return retryCount;
  }
  public void setRetryDelay(Integer newRetryDelay)
  {
    retryDelay = newRetryDelay;
  }
  public Integer getRetryDelay()
  {
    return retryDelay;
  }
}
