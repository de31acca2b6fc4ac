package ixvevik.server.support;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * URL handler that opens the connection of the URL's own protocol and gives it connect and read
 * timeouts.
 */
public class HttpTimeoutHandler extends URLStreamHandler {
	int timeout;

	public HttpTimeoutHandler(int millis) {
		timeout = millis;
	}

	protected URLConnection openConnection(URL u) throws IOException {
		URLConnection conn = new URL(u.toExternalForm()).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		return conn;
	}
}
