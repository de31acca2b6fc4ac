package com.gallaria.util.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
	Provides some common file methods 
	that are useful but not part of default file I/O.
 */
public class FileExt {
	/**
	 * Returns null on success, otherwise a message. newFile must have a parent directory.
	 */
	public static String renameFile(File theFile, File newFile) {
		File testDir = new File(newFile.getParentFile().getAbsolutePath());
		String retVal = null;

		// Make sure file to rename exists
		if (!theFile.exists())
			return "Cannot rename file that does not exist '" + theFile.getAbsolutePath() + "'";

		// Make sure destination does not already exist
		if (newFile.exists())
			return "Cannot rename '" + theFile.getAbsolutePath() + "' to file that already exists '" + newFile.getAbsolutePath() + "'";

		// Make sure the directory they're copying to exists.
		if (!testDir.isDirectory())
			return "Cannot rename '" + theFile.getAbsolutePath() + "' to invalid path '" + newFile.getAbsolutePath() + "'";

		// Try renaming the file
		int numTries = 1;
		// Up to 60 rename attempts with a one-second pause after each failure, about a minute in
		// all. The collection lets unreachable streams still holding the file open be released
		// first.
		while (!theFile.renameTo(newFile)) {
			// Could not, so force garbage collection and try again after short wait
			System.gc();
			try {
				// Sleep a little bit
				Thread.sleep(1000);
			}
			catch(InterruptedException ie) {
				// Keep the interrupt status and stop waiting for the rename
				Thread.currentThread().interrupt();
				numTries = 60;
			}

			// Should we try again...
			numTries++;
			if (numTries > 60)
				break;
		}

		// Something wrong, go to direct streams to copy the file
		if (numTries > 60) {

			try {
				// Fails if the target appeared since the existence check.
				if (newFile.createNewFile() == false)
					throw (new Exception("unable to create new file"));

				FileInputStream ufis = null;
				FileOutputStream ubos = null;

				try {
					ufis = new FileInputStream(theFile);
					BufferedInputStream fis = new BufferedInputStream(ufis);
					ubos = new FileOutputStream(newFile);
					BufferedOutputStream bos = new BufferedOutputStream(ubos);

					byte buf[] = new byte[65535];
					int bytesRead = 0;

					while ((bytesRead = fis.read(buf)) > 0)
						bos.write(buf, 0, bytesRead);

					fis.close();
					bos.close();
					if (!theFile.delete())
						throw (new Exception("unable to delete original file"));
				}
				catch(Exception ex) {
					if (ufis != null)
						try { ufis.close(); } catch(Exception ce) {}
					if (ubos != null)
						try { ubos.close(); } catch(Exception ce) {}
					newFile.delete();
					throw ex;
				}
			}
			catch(Exception ex) {
				return "For unknown reason, could not rename '" + theFile.getAbsoluteFile() + "' to '" +  newFile.getAbsoluteFile() + "'";
			}
		}

		return retVal;
	}
}
