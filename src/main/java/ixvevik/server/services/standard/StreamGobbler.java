package ixvevik.server.services.standard;

import java.io.InputStream;

import ixvevik.server.support.StreamLogger;

/**
 * Drains one output stream of a started command to its end, tracing each line as type>line.
 */
class StreamGobbler extends StreamLogger {
	StreamGobbler(InputStream is, String type) {
		super(is, type);
	}
}
