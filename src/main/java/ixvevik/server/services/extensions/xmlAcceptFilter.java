package ixvevik.server.services.extensions;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that end in ".xml".
 */
public class xmlAcceptFilter implements FilenameFilter {
	public boolean accept(File dir, String name) {
		return name.endsWith(".xml");
	}
}
