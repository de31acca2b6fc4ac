/*
 * Coordinates exclusive use of files between processes through marker files placed beside each
 * file: name.lock marks a held lock and name.thrdlock marks a lock that is being acquired.
 * lockFile creates these markers, unlockFile removes the .lock, isLocked and canOpenFile only
 * check for them, and RemoveStaleLocks deletes them across a directory tree. createPatternedFile
 * and createTempFile build a name, lock it and create the empty file, and they leave the lock for
 * the caller to release with unlockFile. Every method is synchronized on the class, so callers in
 * one JVM run one at a time, even during lockFile's wait for a file to settle.
 */
package ixvevik.server.support;

import com.gallaria.ixvevik.tclient.client;
import com.gallaria.util.file.Directory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixvevik.server.serverMain;

public class fileLocking {
	/**
	 * Only a .lock marker blocks opening here; a .thrdlock left by a lock in progress is not
	 * checked, unlike in isLocked.
	 */
	public synchronized static boolean canOpenFile(String Filename) {
		File F = new File(Filename+".lock");
		if (F.exists()) {
			return false;
		}
		return true;
	}
	public synchronized static boolean lockFile(String Filename) {
		return lockFile(Filename,true);
	}
	/**
	 * Recursively deletes every file under fromDir whose name ends in .lock or .thrdlock, ignoring
	 * case, and prints a dot for each one; locks still held are removed along with stale ones.
	 */
	public synchronized static void RemoveStaleLocks(String hostName,String fromDir) {
		String suffix = ".lock";
		String suffix1= ".thrdlock";
		
		File curFile;
		Directory list = null;
		list = new Directory(fromDir,Directory.SORT_AGE);
		if (list != null && list.count()>0) {
			for (int counter=0; counter!=list.count(); counter++) {
				curFile = list.get(counter);
				
				// if this is a directory, get a list of files else check here		
				if (curFile.isDirectory()) {
					RemoveStaleLocks(hostName, curFile.getAbsolutePath());
				} else {
					if (curFile.getName().toLowerCase().endsWith(suffix.toLowerCase()) ||
							curFile.getName().toLowerCase().endsWith(suffix1.toLowerCase())) {
						System.out.print(".");
						curFile.delete();
					}
				}
			}
		}
	}
	/**
	 * Returns the temp file (name plus tempExtension) when lockTempAndFinal is set, otherwise the
	 * final file. Both names are locked in the first case, but only the returned file is created.
	 * Returns null when the parent directory is missing, when no name could be locked, or on any
	 * exception.
	 */
	public synchronized static File createPatternedFile(String pattern,
			File parentDir,String ICNumber, String SenderID,String SenderIDQual,
			String RecipID, String RecipIDQual,
			String TrackingNumber,boolean lockTempAndFinal,
			String tempExtension,String overrideName) {
		try {
			Calendar cal = Calendar.getInstance();
			DecimalFormat fmt4 = new DecimalFormat("0000");
			DecimalFormat fmt3 = new DecimalFormat("000");
			DecimalFormat fmt2 = new DecimalFormat("00");
			// Calendar.MONTH counts from 0, hence the +1; tm is HHmmss, so 14:07:09 gives 140709.
			String dt = fmt4.format(cal.get(Calendar.YEAR)) + 
			            fmt2.format(cal.get(Calendar.MONTH)+1) +
			            fmt2.format(cal.get(Calendar.DAY_OF_MONTH));
			String tm = fmt2.format(cal.get(Calendar.HOUR_OF_DAY)) +
			            fmt2.format(cal.get(Calendar.MINUTE)) +
			            fmt2.format(cal.get(Calendar.SECOND));
			
			String fname = null;
			// A non-empty overrideName is used verbatim, with no '#' or placeholder substitution.
			if (overrideName==null || overrideName.compareTo("")==0) {		
			     fname = pattern;
			     
			     // Nulls become empty strings before substitution, so an absent field simply drops
			     // out of the name.
			     fname = replaceStr(fname,"#",client.getNextInternalNumber("TEMPFLE").toString());
			     
			     if (ICNumber==null) ICNumber = "";
			     if (SenderID==null) SenderID = "";
			     if (SenderIDQual==null) SenderIDQual = "";
			     if (RecipID==null) RecipID = "";
			     if (RecipIDQual==null) RecipIDQual = "";
			     if (TrackingNumber==null) TrackingNumber = "";
				
			     fname = replaceStr(fname,"%CONTROLNUMBER%",ICNumber);
			     fname = replaceStr(fname,"%SENDERID%",SenderID);
			     fname = replaceStr(fname,"%SENDERIDQUAL%",SenderIDQual);
			     fname = replaceStr(fname,"%RECIPID%",RecipID);
			     fname = replaceStr(fname,"%RECIPIDQUAL%",RecipIDQual);
			     fname = replaceStr(fname,"%TRACKINGNUM%",TrackingNumber);
			     fname = replaceStr(fname,"%DATE%",dt);
			     fname = replaceStr(fname,"%TIME%",tm);
			} else {
				fname = overrideName;
			}
			
			File finalFile = null;
			File tempFile  = null;
			boolean finalLocked = false;
			boolean tempLocked = false;
			String finalName;
			String tempName;
			// newExt is incremented before it is formatted, so the first alternative name is
			// fname.002, then fname.003.
			int newExt = 1;
			int maxTries = 999999;
			finalName = fname;
			do {
				finalFile = new File(parentDir,finalName);
				if (lockTempAndFinal) {
					tempName = finalName+tempExtension;
					tempFile = new File(parentDir,tempName);
				}
			
				// check to see if a file currently exists
				if (finalFile.exists() || (tempFile!=null && tempFile.exists())) {
					newExt++;
					finalName = fname+"."+fmt3.format(newExt);
					finalFile = new File(parentDir,fname);
					
				} else {
					            // now see if we can lock the final and temp files
				    tempLocked = false;
				    File testDir = new File(finalFile.getParentFile().getAbsolutePath());
				    // A missing parent directory ends the loop with finalLocked false, so the
				    // method returns null.
				    if (!testDir.isDirectory()) {
				    	Debugger.trace("filelocking invalid path="+finalFile.getAbsolutePath());
				    	// abort here - caller should deal with it
				    	break;
				    }
				    // fileMustExist is false because the file does not exist yet; this also skips
				    // lockFile's wait for a stable size.
				    finalLocked = lockFile(finalFile.getAbsolutePath(),true,false);
				    if (finalLocked) {
				    	if (lockTempAndFinal) {
					    	tempLocked = lockFile(tempFile.getAbsolutePath(),true,false);
					    	// The final lock is released before moving on, so an abandoned name
					    	// keeps no lock.
					    	if (!tempLocked) {
					    		// temp file could not be locked, release the final and try the next name
					    		newExt++;
					    		finalName = fname+"."+fmt3.format(newExt);
					    		unlockFile(finalFile.getAbsolutePath());
					    		finalLocked = false;
					    	}
				    	} else {
				    		// This lets the loop's finalLocked && tempLocked test succeed when no
				    		// temp file is wanted.
				    		tempLocked=true;
				    	}
				    } else {
				    	// could not lock, try the next name
					    newExt++;
					    finalName = fname+"."+fmt3.format(newExt);
				    }
				}
			} while (!(finalLocked && tempLocked) && (maxTries--)>=0);
						
			if (finalLocked && tempLocked) {
				// with lockTempAndFinal the temp file is created and returned,
				// otherwise the final file is created and returned
				if (lockTempAndFinal) {
					tempFile.createNewFile();
					return tempFile;
				} else {
					finalFile.createNewFile();
					return finalFile;
				}
			} else {
				return null;
			}
		} catch (Exception E) {
			return null;
		}
	}	
	/**
	 * For example, prefix "in" and suffix ".tmp" give in, then the next internal number, then
	 * .tmp. The file is locked without waiting and then created, and the lock stays with the
	 * caller.
	 */
	public synchronized static File createTempFile(String prefix,String suffix,File parentDir) {
		try {
			String fname = prefix+client.getNextInternalNumber("TEMPFLE").toString()+suffix;
			File F = new File(parentDir,fname);
			fileLocking.lockFile(F.getAbsolutePath(),true,false);
			F.createNewFile();
			return F;
		} catch (Exception E) {
			return null;
		}
	}	
	public synchronized static boolean lockFile(String Filename,boolean addMachineName) {
		return lockFile(Filename, addMachineName, true);
	}
	/**
	 * Writes name.lock and returns true. It returns false when either marker already exists or
	 * when the target is itself a marker file. A .thrdlock is written first so that isLocked
	 * reports the file as busy during the wait. With fileMustExist, the file must keep the same
	 * length across a 50 ms pause and must also open for reading.
	 */
	public synchronized static boolean lockFile(String Filename,boolean addMachineName, boolean fileMustExist) {
		if (Filename.endsWith(".thrdlock")) return false;
		if (Filename.endsWith(".lock")) return false;
		
		File thrdLockFile;
		File lockFile;
		FileOutputStream throut = null;
		byte[] thrdLockData = "processing".getBytes();
		boolean thrdLockCreated= false;
		
		thrdLockFile = new File(Filename+".thrdlock");
		lockFile = new File(Filename+".lock");
		if (thrdLockFile.exists() || lockFile.exists()) {
			return false;
		}
		try {	
			// pre-create the lock temp file in case
			// something points to it
			try {
				 throut = new FileOutputStream(thrdLockFile);		
				 thrdLockCreated = true;
				 throut.write(thrdLockData);
				 throut.close();
			} catch (Exception e) {
			}
			
			File curFile = new File(Filename);
			long lastmod1 = 0;
			
			if (fileMustExist) {
				if (!curFile.exists()) {
					return false;
				} else {
					// wait until the file size is stable and the file can be opened
					int counter=0;
					while (true) {
						// 600 rounds of at least 50 ms each bound the wait to roughly 30 seconds;
						// a file that vanishes ends the wait at once.
						if (counter++==600 || !curFile.exists()) {
							return false;
						}
					    lastmod1 = curFile.length();
					    
					    try {
						    Thread.sleep(50);
					    } catch (InterruptedException E) {
					    	return false;
					    }
					    
					    if (!curFile.exists()) {
							return false;
						}
					    long lastmod2 = curFile.length();
					    if (lastmod1 == lastmod2) {
							try {
								FileInputStream is = new FileInputStream(curFile);
								is.close();
								break;
							} catch (Exception E) {};
					    }
					}					
				}
			}
			
			try {
				String lockFilename = "";
				lockFilename = Filename+".lock";
				File F = new File(lockFilename);
				// Checked again because the lock may have appeared during the wait.
				if (F.exists()) {
					return false;
				} 
				
				if (fileMustExist && !curFile.exists()) {
					return false;
				}
						
				FileOutputStream lout = null;
				try {						
					lout = new FileOutputStream(F);
					lout.write("locked".getBytes());
				} catch (Exception E) {
					return false;
				} finally {
					try {
						if (lout!=null) {
							lout.close();
						}
					} catch (Exception E) { }
				}
				return true;
			} catch (Exception E) {
				return false;
			}
		} finally {
			// clean up the thread lock file 
			try {
				// thrdLockCreated stays false if opening the marker failed, and then nothing is
				// deleted.
				if (thrdLockCreated) {
				    thrdLockFile.delete();
				}
			} catch (Exception F) {}
		}
	}
	/**
	 * Unlike canOpenFile, a .thrdlock also counts here, so a file that lockFile is still acquiring
	 * reads as locked.
	 */
	public synchronized static boolean isLocked(String Filename) {
		File thrdLockFile;
		File lockFile;
		
		thrdLockFile = new File(Filename+".thrdlock");
		lockFile =     new File(Filename+".lock");

		if (thrdLockFile.exists() || lockFile.exists()) {
			return true;
		}
		return false;
	}	
	public synchronized static boolean unlockFile(String Filename) {
		return unlockFile(Filename,true);
	}
	public synchronized static boolean unlockFile(String Filename,boolean addMachineName) {
		String lockFilename = "";
		addMachineName = false;
		if (addMachineName) {
			try {
				String hostName = null;
				hostName = serverMain.getProperty("service.transmit.server.override");
				if (hostName==null || hostName.length()<=0) {
					hostName = serverMain.getProperty("login.controlServer.address");
				}
				lockFilename = Filename+"."+hostName+".lock";
			} catch (Exception E) {
				lockFilename = Filename+".lock";
			}
		} else {
			lockFilename = Filename+".lock";
		}
		// A missing lock counts as success, and a failed delete still succeeds if the file has
		// vanished in the meantime.
		File F = new File(lockFilename);
		if (!F.exists()) {
			return true;
		} else {
			try {
				return F.delete() || !F.exists();
			} catch (Exception E) {
				return false;
			}
		}
	}
	
	/**
	 * Replace all case-insensitive matches of a regular expression
	 * within a string with another string.
	 *
	 * @param inputStr String to examine
	 * @param regex Regular expression to replace
	 * @param replacewith String to insert
	 * @return String with replaced values
	 */
	synchronized static String replaceStr(String inputStr, String regex, String replacewith ) {
       // The search string is a regex matched case-insensitively, and quoteReplacement makes '$'
       // and '\' in the value literal; for example, replaceStr("a-%date%", "%DATE%", "x") gives
       // "a-x".
       return Pattern.compile ( regex, Pattern.CASE_INSENSITIVE ).matcher (inputStr).replaceAll ( Matcher.quoteReplacement ( replacewith ) );
	}	
	
}
