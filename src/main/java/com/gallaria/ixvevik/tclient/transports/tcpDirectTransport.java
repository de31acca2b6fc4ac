package com.gallaria.ixvevik.tclient.transports;

import java.util.StringTokenizer;

/**
 * List of keys:
 * retries      Number of times to try connection (or resume connection)
 * package      Whether or not to use TCPPackage system
 * retrydelay	Seconds between retry attempts
 * txcfrom		TXC filter to use instead of default of : to filter outgoing TXC's
 * txcto		TXC filter to use instead of default of : to filter incoming TXC's
 * 
 */
public class tcpDirectTransport extends transportBase{

	private String hostName = "";
	private Integer portNumber = new Integer(1023); // Should issue warning for under 1024
	private Integer retryCount = new Integer(3);
	private Integer retryDelay = new Integer(10);
	private Integer packageVal = new Integer(0);
	/**
	 * Both start null; getEncodedNameValue then writes the text "null" for them.
	 */
	private String TXCTo;
	private String TXCFrom;
	
	public tcpDirectTransport() {
		super();
		this.setProtocolName("tcp://");
	}
	/**
	 * @see com.gallaria.ixvevik.tclient.transports.transportBase#setPropertyFromPair(java.lang.String, java.lang.String)
	 */
	protected void setPropertyFromPair(String name, String value) {
		// Non-numeric text throws NumberFormatException, here and in the two lines below. This
		// includes the empty value given to a key with no '='. Unknown names are ignored.
		if (name.equals("retries")) this.setRetryCount(new Integer(value));
		if (name.equals("package")) this.setPackageVal(new Integer(value));
		if (name.equals("retrydelay")) this.setRetryDelay(new Integer(value));
		if (name.equals("txcfrom")) this.setTXCFrom(value);
		if (name.equals("txcto")) this.setTXCTo(value);
	}
	/**
	 * @see com.gallaria.ixvevik.tclient.transports.transportBase#decodeURL(java.lang.String)
	 */
	protected void decodeURL(String url) {
		// Accepts "host:port" or just "host". "host1:5000" sets port 5000, while "host1" keeps the
		// default 1023. An empty string makes nextToken throw NoSuchElementException.
		StringTokenizer tok = new StringTokenizer(url, ":");
		this.setHostName(tok.nextToken());
		if (tok.hasMoreTokens()) {
			this.setPortNumber(new Integer(tok.nextToken()));
		}
	}
	/**
	 * @see com.gallaria.ixvevik.tclient.transports.transportBase#getEncodedNameValue()
	 */
	public String getEncodedNameValue() {
		// With defaults and no TXC filters this gives
		// "&retries=3&package=0&retrydelay=10&txcfrom=null&txcto=null".
		return new StringBuffer("&").append("retries=").append(this.getRetryCount()).
						 append("&").append("package=").append(this.getPackageVal()).
						 append("&").append("retrydelay=").append(this.getRetryDelay()).
						 append("&").append("txcfrom=").append(this.getTXCFrom()).
						 append("&").append("txcto=").append(this.getTXCTo()).toString();
	}
	/**
	 * @see com.gallaria.ixvevik.tclient.transports.transportBase#getEncodedURL()
	 */
	public String getEncodedURL() {
		return new StringBuffer(String.valueOf(this.getProtocolName())).append(this.getHostName()).append(":").append(this.getPortNumber()).toString();
	}
	/**
	 * @param newHostName The hostname or IP address to attempt connection to.
	 */
	public void setHostName(String newHostName) {
		hostName = newHostName;
	}
	/**
	 * @return The hostname or IP address to attempt connection to
	 */
	public String getHostName() {
		return hostName;
	}
	/**
	 * @param newPortNumber The port number to attempt connection to.
	 */
	public void setPortNumber(Integer newPortNumber) {
		portNumber = newPortNumber;
	}
	/**
	 * @return The port number to attempt connection to.
	 */
	public Integer getPortNumber() {
		return portNumber;
	}
	/**
	 * @return The packageVal.
	 */
	public Integer getPackageVal() {
		return packageVal;
	}
	/**
	 * @param newVal The packageVal to set.
	 */
	public void setPackageVal(Integer newVal) {
		packageVal = newVal;
	}
	/**
	 * @param newRetryCount The retryCount to set.
	 */
	public void setRetryCount(Integer newRetryCount) {
		retryCount = newRetryCount;
	}
	/**
	 * @return The retryCount.
	 */
	public Integer getRetryCount() {
		return retryCount;
	}
	/**
	 * @param newRetryDelay The retryDelay to set.
	 */
	public void setRetryDelay(Integer newRetryDelay) {
		retryDelay = newRetryDelay;
	}
	/**
	 * @return The retryDelay.
	 */
	public Integer getRetryDelay() {
		return retryDelay;
	}
	/**
	 * @param newTXCTo The TXCTo to set.
	 */
	public void setTXCTo(String newTXCTo) {
		TXCTo = newTXCTo;
	}
	/**
	 * @param newTXCFrom 	The TXCFrom to set.
	 */
	public void setTXCFrom(String newTXCFrom) {
		TXCFrom = newTXCFrom;
	}
	/**
	 * @return The TXCTo.
	 */
	public String getTXCTo() {
		return TXCTo;
	}
	/**
	 * @return 	The TXCFrom.
	 */
	public String getTXCFrom() {
		return TXCFrom;
	}
}
