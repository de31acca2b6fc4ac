/*
 * Same host, port and option handling as the TCP transport, with a different protocol prefix.
 */
package com.gallaria.ixvevik.tclient.transports;

public class tcpSSLTransport extends tcpDirectTransport{

	public tcpSSLTransport(){
		super();
		this.setProtocolName("tcps://");
	}
}
