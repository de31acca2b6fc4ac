package com.gallaria.ixvevik.tclient.transports;

import java.util.StringTokenizer;

/**
 * List of keys:
 * directory - Working directory to put FTP session into.
 * idFile    - If key file required SSH key file, otherwise password on command line.
 * 
 */
public class sshTransport extends transportBase{
	/**
	 * Defaults used until decodeURL or a setter replaces them; the port starts at 22.
	 */
	private String hostName = "";
	private Integer port = new Integer(22);
	private String directory = "";
	private String idFile = "";
	private String userName = "";
	
	public sshTransport(){
		super();
		// Includes the "//" so it matches the protocol form that transportBase.decode rebuilds.
		this.setProtocolName("ssh://");
	}
    /* (pre-Javadoc)
     * @see com.gallaria.ixvevik.tclient.transports.transportBase#setPropertyFromPair(java.lang.String, java.lang.String)
     */
    protected void setPropertyFromPair(String name, String value) {
    	// Unknown names fall through and are ignored; a repeated name keeps its last value.
    	if (name.equals("directory")) this.setDirectory(value);
    	if (name.equals("idFile")) this.setIdFile(value);
    }
	/* (pre-Javadoc)
	 * @see com.gallaria.ixvevik.tclient.transports.transportBase#decodeURL(java.lang.String)
	 */
	protected void decodeURL(String url) {
		String nextBit = "";
		// Expects "user@host:port". "admin@host1:2222" splits on ':' into "admin@host1" and
		// "2222", then on '@'. A missing port or '@' makes nextToken throw NoSuchElementException.
		StringTokenizer tok = new StringTokenizer(url, ":");
		nextBit = tok.nextToken();
		String portVal = tok.nextToken();
		tok = new StringTokenizer(nextBit, "@");
		String username = tok.nextToken();
		String host = tok.nextToken();
		this.setHostName(host);
		// A non-numeric port throws NumberFormatException.
		this.setPort(new Integer(portVal));
		this.setUserName(username);
	}
	/* (pre-Javadoc)
	 * @see com.gallaria.ixvevik.tclient.transports.transportBase#getEncodedNameValue()
	 */
	public String getEncodedNameValue() {
		// Values are written unescaped, so a directory or idFile holding '&' or '=' would not
		// decode back to the same value.
		return new StringBuffer("&").append("directory=").append(this.getDirectory()).append("&").append("idFile=").append(this.getIdFile()).toString();
	}
	/* (pre-Javadoc)
	 * @see com.gallaria.ixvevik.tclient.transports.transportBase#getEncodedURL()
	 */
	public String getEncodedURL() {
		return new StringBuffer(String.valueOf(this.getProtocolName())).append(this.getUserName()).append("@").append(this.getHostName()).append(":").append(this.getPort()).toString();
	}
	/**
	 * @param newPort 	The port to connect to on the remote host.
	 */
	public void setPort(Integer newPort) {
		port = newPort;
	}
	/**
	 * @return 	The port to connect to on remote host.
	 */
	public Integer getPort() {
		return port;
	}
	/**
	 * @param newIdFile The id file to use in conjunction with ssh (empty means prompt for password on connect)
	 */
	public void setIdFile(String newIdFile) {
		idFile = newIdFile;
	}
	/**
	 * @return 	The ID file to use in conjunction with ssh (empty means prompt for password on connect)
	 */
	public String getIdFile() {
		return idFile;
	}
	/**
	 * @param newUserName 	Login name.
	 */
	public void setUserName(String newUserName) {
		userName = newUserName;
	}
	/**
	 * @return Login name.
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * @param newDirectory The directory to change to after reaching the remote host.
	 */
	public void setDirectory(String newDirectory) {
		directory = newDirectory;
	}
	/**
	 * @return The directory to change to after reaching the remote host.
	 */
	public String getDirectory() {
		return directory;
	}
	/**
	 * @param newHostName 	The remote host name or IP address (DNS must handle IP address)
	 */
	public void setHostName(String newHostName) {
		hostName = newHostName;
	}
	/**
	 * @return The remote host name or IP address (DNS must handle IP address)
	 */
	public String getHostName() {
		return hostName;
	}
}
