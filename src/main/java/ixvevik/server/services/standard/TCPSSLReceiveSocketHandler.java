package ixvevik.server.services.standard;

import iaik.security.ssl.SSLSocket;

import ixvevik.server.serverMain;

/**
 *
 * TCP with SSL Receive Socket Handler, used by <code>TCPSSLReceive</code> service to handle incoming
 * connections.
 *
 *
 */
public class TCPSSLReceiveSocketHandler extends tcpReceiveSocketHandler
{
    public TCPSSLReceiveSocketHandler(SSLSocket sock, serverMain server)
    {
        super(sock,server);
    }
    protected String getServiceName()
    {
        return "TCP with SSL Receive";
    }

    protected String getFilePrefix()
    {
        return "SSL";
    }
}
