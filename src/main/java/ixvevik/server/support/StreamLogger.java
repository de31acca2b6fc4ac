package ixvevik.server.support;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Drains one output stream of a started command to its end, tracing each line as type>line.
 */
public class StreamLogger extends Thread {
	InputStream is;
	String type;

	public StreamLogger(InputStream is, String type) {
		this.is = is;
		this.type = type;
	}

	public void run() {
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = br.readLine()) != null)
				Debugger.trace(type + ">" + line);
		} catch (Exception e) {
			Debugger.logError(e);
		}
	}
}
