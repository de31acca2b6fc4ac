/*
 * Overrides file decoding with an immediate return, so no file content is read.
 */
package ixvevik.server.support;

import java.io.File;

public class lockParser extends EDIParser {
	protected void decode(File fl, boolean getData) {
		// go no farther.
		return;
	}
}
