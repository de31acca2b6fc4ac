package ixvevik.server.services.standard;

import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.homes.TldetailinfoHome;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.primaryKeys.TldetailinfoPK;
import com.gallaria.util.file.Directory;
import com.gallaria.util.file.FileExt;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.mail.internet.MimeMessage;

import ixvevik.server.serverMain;
import ixvevik.server.services.ixvevikService;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.EDIParser;
import ixvevik.server.support.SharedFileInputStream;
import ixvevik.server.support.fileLocking;
import ixvevik.server.support.pickupFilter;
import ixvevik.server.support.tracking;

/**
 *  transmitBase is the abstract base class for services that pick up files
 *  from a monitored directory, process them and archive them.
 */
public abstract class transmitBase implements Runnable, ixvevikService
{
	/**
	 * Status codes: 1 stop requested, 2 running, 3 paused, 5 stopped after run() leaves its loop.
	 */
	protected volatile int runStat;
	protected serverMain mainClass = null;

	/**
	 * Returns the directory files go to next; defaults to the archive directory
	 */
	protected String getNextDirectory()
	{
		return this.getArchiveDirectory();
	}

	/*
	 * Abstract method to return the monitor directory
	 */
	protected abstract String getMonitorDirectory();

	/**
	 *  Abstract method to return the archive directory
	 *
	 *@return    The archiveDirectory value
	 */
	protected abstract String getArchiveDirectory();

	/**
	 * folderName is the monitored directory and baseFile the bare name; trackingID and info may be
	 * null. A normal return leads to archiving; a thrown exception leaves the file in place for a
	 * later scan.
	 */
	protected abstract void processFile( String folderName, String baseFile, Integer trackingID, Tldetailinfo info ) throws Exception;

	public abstract String getServiceName();

	public abstract String getInterval();

	/*
	 * getStatus() returns the current status of the service.
	 */
	public int getStatus()
	{
		return runStat;
	}

	/*
	 * setStatus(int newStat) sets the status for this service.
	 */
	public void setStatus(int newStat)
	{
		this.runStat = newStat;
	}

	public void run()
	{
		Directory list = null;
		setStatus(RUNNING);
		String interval = this.getInterval();
		if (interval == null)
		{
			interval = "10";
		}
		// A null or non-numeric interval falls back to 10.
		int procCount = 0;
		int procDelay = 10;
		try
		{
			procDelay = Integer.parseInt(interval);
		}
		catch (Exception e)
		{
		}

		procCount = 0;

		try
		{
			while (getStatus() != STOPPED)
			{
				if (getStatus() == RUNNING)
				{
						list = new Directory(this.getMonitorDirectory(), Directory.SORT_AGE);
						procCount = 0;

						if(this instanceof transmitService) {
							// The pickup mask applies only to transmitService and only when
							// system.pickupmask differs from "*.*".
							if(!serverMain.getProperty("system.pickupmask","*.*").equals("*.*")) {
								list.setPickupMask(new pickupFilter());
								list.rescan();
							}
						}

						if (list != null && list.count() > 0)
						{
							// Stops early if status leaves 2; after one file is handled the break
							// below forces a fresh directory scan.
							for (int counter = 0; counter != list.count() && getStatus() == RUNNING; counter++)
							{
								java.io.File file = list.get(counter);
								if (file.isFile())
								{
									String thisFile = file.getAbsolutePath();

									// Lock, sync and dot files, and tmptrans*.dat.ign files, are
									// never processed.
									if (thisFile.endsWith(".thrdlock") || thisFile.endsWith(".lock") || thisFile.endsWith(".mdnsync")
										|| file.getName().startsWith(".")
										|| (file.getName().startsWith("tmptrans") && file.getName().endsWith(".dat.ign")))
									{
										continue;
									}

									boolean existsLock = fileLocking.isLocked(thisFile) ;

									if (existsLock == true || file.isFile() == false){
										continue;
									}

									// Length is sampled before and after a one-second wait; zero
									// length or a change leaves the file for a later pass.
									long oldlength = file.length();
									if (oldlength == 0) {
										Debugger.trace("transmitBase file zero length - " + thisFile);
										continue;
									}

									Thread.sleep(1000); // wait a second to make sure file isn't still being written

									long newlength = file.length();
									if (fileLocking.isLocked(thisFile) || file.isFile() == false || newlength == 0) {
										continue;
									}

									if (newlength != oldlength) {
										Debugger.trace("transmitBase file still changing length - " + thisFile);
										continue;
									}

									// If the lock cannot be taken the file is skipped; once taken,
									// the finally below always releases it.
									if(fileLocking.lockFile(thisFile)) {

										try {
											Debugger.trace(this.getClass().getName() + " Processing file: " + file.getName());
											Integer trackingID = tracking.getLogFromFilename(file.getName());
											// Untracked files picked up by the transmit services get an initial outgoing log
										if ((trackingID == null ) && ( (this instanceof transmitService) ||  (this instanceof isaRationalizationService)))
										{
											trackingID = tracking.createInitialOutgoing(list.getDir(), file.getName());

											// A null parser leaves the interchange id unset.
											EDIParser parse = EDIParser.getParser(thisFile);
											if (parse != null)
											{
												TrackinglogHome tlHome = new TrackinglogHome();
												Trackinglog thisLog = null;
												try
												{
													thisLog = (Trackinglog)tlHome.findByPrimaryKey(trackingID);
												}
												catch (Exception e)
												{
													Debugger.trace("Error Locating Tracking Log");
													Debugger.logError(e);
												}
												if (thisLog != null)
												{
													thisLog.setTlinterchangeid(parse.getInterchangeControlNumber());
													thisLog.update();
												}

											}
										}

										Tldetailinfo info = null;
										if (trackingID != null)
										{
											try
											{
												TldetailinfoHome tldh = new TldetailinfoHome();
												// A failed lookup is only logged and info stays
												// null.
												info =  (Tldetailinfo)tldh.findByPrimaryKey(new TldetailinfoPK(trackingID, new Integer(10)));
												tldh.close();
											}
											catch (Exception e)
											{
												Debugger.trace("Error Locating Tracking Log Information");
												Debugger.logError(e);
											}
										}

										try
										{
											Debugger.trace(this.getClass().getName() + " Calling Process file for " + file.getName());
											processFile(list.getDir(), file.getName(), trackingID, info);

											String archiveDirectory = this.getArchiveDirectory();

											Debugger.trace(this.getClass().getName() + " Archiving file: " + file.getName());
											// An empty archive directory skips archiving, so the
											// file stays in the monitored directory and is seen
											// again on the next scan.
											if (!archiveDirectory.equals(""))
											{
												String archName = file.getName();
												String baseName = file.getName();
												java.io.File newFile = null;
												int newExt = 1;

												// Find a free name in the archive directory
												while (true)
												{
													newFile = new java.io.File(archiveDirectory, archName);
													if ( ! newFile.exists() ) {
														break;
														}
													archName = baseName + "." + (newExt++);
												}

												// A null result means success; otherwise the file
												// stays put and its tracking file list is not
												// updated.
												String retVal = FileExt.renameFile(file, newFile);
												if (retVal == null)
												{
													Debugger.trace(this.getClass().getName() + " Archiving complete for file: " + file.getName());
													if ( trackingID != null )
													{
														//add file to filename list
														tracking.UpdateTrackingFiles(trackingID, new java.io.File(list.getDir(), file.getName()).getAbsolutePath(), newFile.getAbsolutePath() );
													}
												}
												else
												{
													Debugger.trace(this.getClass().getName() + " Archiving failed: " + retVal);
												}
											}
										}
										catch (Exception e)
										{
											Debugger.trace("Error Sending File");
											Debugger.logError(e);
										}
										}
										catch (java.sql.SQLException e)
										{
											Debugger.trace("Error Creating Tracking Log");
											Debugger.logError(e);
										}
										finally {
											fileLocking.unlockFile(thisFile) ;
										}
										break;
									}
								}
							}
						}
				}
				// Paused or running, each pass waits, so a paused service does not spin
				Thread.sleep(100);

			}
			System.out.println(getServiceName() + ": Stopped");
			setStatus(CLOSED);
		}
		catch (Exception e)
		{
			Debugger.trace("Error Sending File");
			Debugger.logError(e);
			System.out.println(e.getMessage());
		}
	}

	/* StartService allows the service to be set to running If the thread
	 * exists, and has not been already been set to running.
	 */
	public void startService()
	{
		setStatus(RUNNING);
		System.out.println(getServiceName() + ": Running");
	}

	/* StopService allows the service and thread to be stopped if it is
	 * running.
	 */
	public void stopService()
	{
		setStatus(STOPPED);
		System.out.println(getServiceName() + ": Stopping");
	}

	/* PauseService will pause the service if it is running.
	 */
	public void pauseService()
	{
		setStatus(PAUSED);
		System.out.println(getServiceName() + ": Paused");
	}

	/**
	* Sets the server this service belongs to.
	*/
	public void setServer(serverMain mainClass)
	{
		this.mainClass = mainClass;
	}

	/**
	* get server will return a refrence to the server object.
	*/
	public serverMain getServer()
	{
		return mainClass;
	}

	/**
	 * Replaces the file's contents with its MIME body and returns the Subject minus its first 20
	 * characters, or "" when there is no Subject or an error occurs first (a Subject under 20
	 * characters also gives "").
	 */
	protected String stripMIMEHeaders(String baseFile, String folderName)
	{
		String originalFileName = "";

		final String fileName = new java.io.File(folderName, baseFile).getAbsolutePath();

		SharedFileInputStream inputStream = null;

		try
		{
			inputStream = new SharedFileInputStream(fileName);

			try
			{
				Debugger.trace("Removing MIME headers");
				MimeMessage msg = new MimeMessage(null, inputStream);
				if (msg.getHeader("Subject") != null)
				{
					originalFileName = msg.getHeader("Subject")[0];
					originalFileName = originalFileName.length() < 20 ? "" : originalFileName.substring(20);
					Debugger.trace("Original Filename was " + originalFileName);
				}
				Object theContent = msg.getContent();
				// Any other content type throws here, before the original file is touched.
				SharedFileInputStream contentStream = (SharedFileInputStream)theContent;

				// Create temp file
				File strippedTempFile = File.createTempFile("MIM", ".TMP", null);

				// Delete temp file when the JVM exits
				strippedTempFile.deleteOnExit();

				// Copy stripped data to the temporary file
				FileOutputStream fileOut = new FileOutputStream(strippedTempFile);
				BufferedOutputStream fos = new BufferedOutputStream(fileOut);

				byte[] buf = new byte[65535];
				int bytesRead = 0;

				while ((bytesRead = contentStream.read(buf)) > 0)
				{
					fos.write(buf, 0, bytesRead);
				}

				contentStream.close();
				inputStream.close();
				fos.close();

				java.io.File originalFile = new java.io.File(fileName);
				// From here on the body exists only in the temp file until the rewrite below
				// completes.
				originalFile.delete();

				// Now copy that stripped info to the original file
				SharedFileInputStream nis = new SharedFileInputStream(strippedTempFile.getAbsolutePath());
				fileOut = new FileOutputStream(originalFile);
				fos = new BufferedOutputStream(fileOut);

				byte[] buf2 = new byte[65535];
				bytesRead = 0;

				while ((bytesRead = nis.read(buf)) > 0)
				{
					fos.write(buf, 0, bytesRead);
				}

				// Finish the write
				nis.close();
				fos.close();
			}
			catch (Exception ex)
			{
				Debugger.logError(ex);
				if (inputStream != null)
				{
					inputStream.closeAll();
					return originalFileName;
				}
				else
				{
					return originalFileName;
				}
			}
		}
		catch (Exception e)
		{
			Debugger.logError(e);
			return originalFileName;
		}

		return originalFileName;
	}
}
