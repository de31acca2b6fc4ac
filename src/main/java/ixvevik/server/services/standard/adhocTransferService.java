package ixvevik.server.services.standard;

import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.homes.TldetailinfoHome;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.primaryKeys.TldetailinfoPK;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import com.gallaria.util.file.Directory;
import com.gallaria.util.file.FileExt;

import iaik.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevik.server.serverMain;
import ixvevik.server.services.cmdTarget;
import ixvevik.server.services.ixvevikService;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.StreamLogger;
import ixvevik.server.support.X12Parser;
import ixvevik.server.support.fileLocking;
import ixvevik.server.support.tracking;

/**
 * Implement functionality needed to get an ad-hoc transmitted over.
 * <P>The job here is to DO what pickup does in order to translate the ad-hoc file
 * into a 996 and pass it over to send.</P>
 */
public class adhocTransferService implements ixvevikService, Runnable, cmdTarget
{
	private serverMain mainClass;

	private volatile int runStat;


	/**
	 * $MethodInfo: Function to return the interval between polls.
	 * @return String Poll interval.
	 */
	public String getInterval()
	{
		return serverMain.getProperty("service.transmit.interval.adhoc", "20");
	}


	/**
	 * $MethodInfo: Shortname for the service.
	 * @return String Short name of the service.
	 */
	public String getServiceName()
	{
		return "Adhoc Transfer Service";
	}


	/**
	 * $MethodInfo: Function to return the directory to archive files processed by pickup.
	 * @return String Directory in which to archive files.
	 */
	public String getArchiveDirectory()
	{
		return serverMain.getProperty("service.transmit.archive", "transmit\\archive");
	}


	/**
	 * $MethodInfo: Order the service to start.
	 */
	public void startService()
	{
		setStatus(RUNNING);

		System.out.println( new StringBuffer(String.valueOf(getServiceName())).append(": Running").toString() );
	}


	/**
	 * $MethodInfo: Order the service to stop.
	 */
	public void stopService()
	{
		setStatus(STOPPED);

		System.out.println( new StringBuffer(String.valueOf(getServiceName())).append(": Stopping").toString() );
	}


	/**
	 * $MethodInfo: Order the service to pause.
	 */
	public void pauseService()
	{
		setStatus(PAUSED);

		System.out.println( new StringBuffer(String.valueOf(getServiceName())).append(": Paused").toString() );
	}


	/**
	 * $MethodInfo: Get the status of the service.
	 * @return int Status of the service.
	 */
	public int getStatus()
	{
		return runStat;
	}


	/**
	 * $MethodInfo: Set the status of the service.
	 * @param newStat Status of the service.
	 */
	public void setStatus( int newStat )
	{
		runStat = newStat;
	}


	/**
	 * $MethodInfo: Set the server of the service.
	 * @param mainClass Main class of the T-Five server.
	 */
	public void setServer( serverMain mainClass )
	{
		this.mainClass = mainClass;
	}


	/**
	 * $MethodInfo: Return the main class of the server.
	 * @return serverMain Main class of the T-Five server.
	 */
	public serverMain getServer()
	{
		return mainClass;
	}

	private int maxWaitForExtPreProcess;

	/**
	 * $MethodInfo: The maximum time to wait in milliseconds for an external pre-send process to complete
	 * before giving up on it
	 * @return int The maximum time (in milliseconds) to wait
	 */
	public int getMaxWaitForExtPreProcess() 
	{
		// The property is in seconds and is returned in milliseconds, so the default "600" gives
		// 600000. A non-numeric value throws NumberFormatException.
		return Integer.valueOf(serverMain.getProperty("tpa.sendcmd.maxtime","600")).intValue() * 1000;
	}

	/**
	 * $MethodInfo: Run the thread.
	 */
	public void run()
	{
		setStatus(RUNNING);

		int		interval	= new Integer(getInterval()).intValue();
		int		ProcCount;
		Vector	Results;

		// Starting at the interval makes the first pass poll for agreements at once instead of
		// waiting a full interval.
		ProcCount = interval;

		try
		{
			while (getStatus() != STOPPED)
			{
				if (getStatus() == RUNNING)
				{
					try
					{
						// Each loop pass sleeps at least 2 s (lines 218 and 222). With the default
						// interval "20", ProcCount runs 0..20, so a poll happens every 21 passes,
						// about every 42 s or more.
						if (ProcCount >= interval)
						{
							Results = null;

							TradingpartneragreementHome hme = new TradingpartneragreementHome();

							Results = hme.ExecRemotelyByPropGetFullResults("TPATRANSFER.findForAdhoc");

							if (!Results.isEmpty())
							{
								for (int counter = 0; counter != Results.size(); counter++)
								{
									// Leaves the agreement list as soon as the service is paused
									// or asked to stop, so the rest waits for a later poll.
									if (getStatus() != RUNNING) { break; }

									Vector	res		= (Vector) Results.get(counter);
									Integer	TPAID	= new Integer(res.get(1).toString());
									String	folder	= res.get(2).toString();

									// DoFilesInFolder is always given a folder ending in the
									// platform separator.
									if (!folder.endsWith(File.separator)) { folder = new StringBuffer(String.valueOf(folder)).append(File.separator).toString(); }

									DoFilesInFolder(TPAID, folder);

									Thread.sleep(100);
								}

								// Both branches reset the counter, so an empty result still
								// restarts the full wait.
								ProcCount = 0;
							}

							ProcCount = 0;
						}
						else
						{
							ProcCount++;
						}

						Thread.sleep(1000);
					}
					catch (SQLException E) { Debugger.logError(E); }
				}

				// Paused or running, each pass waits, so a paused service does not spin
				Thread.sleep(1000);
			}

			// Status 5 marks the thread as finished. An InterruptedException skips this and leaves
			// the status unchanged.
			System.out.println( new StringBuffer(String.valueOf(getServiceName())).append(": Stopped").toString() );

			setStatus(CLOSED);
		}

		catch (InterruptedException e)
		{
			// PROBABLE STOP
		}
	}
	
	/**
	 * $MethodInfo: Get the run command for files sent to a particular tpa
	 * @return the command as an instruction to be executed by an OS command processor (i.e. CMD or Shell) comprising variables that will be
	 * replaced at runtime with particular values based on the TPA and the particular file.
	 * @param tpaid The TPA ID to search for
	 */
	private String getSendRunCommand(Integer tpaid)
	{
		TradingpartneragreementHome tpaHome = new TradingpartneragreementHome();
		try
		{
			Vector params = new Vector( 1 );
			params.add( new Integer( -tpaid.intValue() ) );

			Vector res = null;

			try
			{
				res = tpaHome.ExecRemotelyByPropGetFullResults( "TPATRANSFER.findByTPIDSQL",params );
			}
			catch(SQLException ex)
			{
				Debugger.trace( new StringBuffer("An error occured obtaining the run command for the TPA specified by ID ").append(tpaid).append(" The error was ").append(ex.toString()).toString() );

				return "";           
			}

			// An empty string, whether from no row or from a SQL error, means DoFilesInFolder runs
			// no pre-send command for this agreement.
			if ( res.isEmpty() ) 
			{
				return "";
			}

			Vector line = (Vector)res.get( 0 );

			return line.get( 2 ).toString();
		}
		finally
		{
			tpaHome.close();
		}
	}

   /**
	* $MethodInfo: Returns a String based on the specified command and a token and a replace text, replacing instances of the token with the replace text 
	* @return The command with replaced tokens
	* @param Command The Command/String to replace the tokens on
	* @param token The token to replace i.e. <code>"%f"</code> is pretty standard!
	* @param value The text to replace the token with
	*/
  
	String replaceToken(String Command, String token, String value)
	{
		String result = Command;

		int tokPos = 0;

		while (tokPos != -1)
		{
			// Matching ignores case, so "%F" is replaced the same as "%f". Uppercasing the whole
			// string on each pass keeps positions aligned with result.
			tokPos = result.toUpperCase().indexOf(token.toUpperCase(), tokPos);

			if (tokPos == -1)
			{
				break;
			}

			// A null value is appended as the text "null", and line 304 skips the same four
			// characters.
			result = new StringBuffer(String.valueOf(result.substring(0,tokPos))).append(value).append(result.substring(tokPos + token.length())).toString();

			// continue after the inserted text so a value containing the token is not replaced again
			tokPos += String.valueOf(value).length();
		}

		return result;
	}
	
   /**
	* $MethodInfo: Returns specified command completed with variables replaced by values
	* @return The completed command - should be executable
	* @param Command The Command template to be completed
	* @param Filename The file name to put in place of %f
	* @param agree The trading partner agreement used to find out the specifics about the TPA
	*/

	String getCompletedRunCommand(String Command, String Filename, Tradingpartneragreement agree)
	{
		// Tokens are replaced in this order, and later tokens are also searched for in text
		// inserted earlier, such as a file name containing "%l".
		Command = replaceToken(Command, "%f", Filename);			// file name
		Command = replaceToken(Command, "%l", agree.getTpalocediid());		// localid (whats in the tpa table as localediid!)
		Command = replaceToken(Command, "%m", agree.getTpalocediqual());	// local qual
		Command = replaceToken(Command, "%r", agree.getTparemediid());		// remote-id
		Command = replaceToken(Command, "%s", agree.getTparemediqual());	// remote-qual

		return Command;
	}

	/**
	 * $MethodInfo: Splits the command template into its arguments and completes each one, so that
	 * a substituted value always stays within the argument it was placed in
	 * @return The completed command as an argument array
	 * @param Command The Command template to be completed
	 * @param Filename The file name to put in place of %f
	 * @param agree The trading partner agreement used to find out the specifics about the TPA
	 */
	private String[] getCompletedRunCommandArray(String Command, String Filename, Tradingpartneragreement agree)
	{
		// The template is split on whitespace only, with no quoting. Each token is completed on
		// its own, so a file path with spaces stays a single argument.
		StringTokenizer st = new StringTokenizer(Command);
		String[] cmdArray = new String[st.countTokens()];

		for (int i = 0; i < cmdArray.length; i++)
		{
			cmdArray[i] = getCompletedRunCommand(st.nextToken(), Filename, agree);
		}

		return cmdArray;
	}


	/**
	 * $MethodInfo: Process the files in a given folder, based on the trading partner agreement.
	 * @param tpaid Trading partner agreement ID to process with.
	 * @param Folder String TPA to get the files from.
	 */
	void DoFilesInFolder( Integer tpaid, String Folder )
	{
		TradingpartneragreementHome tpaHome = new TradingpartneragreementHome();

		// Any exception here, including a failed pre-send command, ends the pass over this folder.
		// Remaining files are retried on the next poll.
		try
		{
			Vector params = new Vector( 1 );
			params.add( tpaid );

			Vector res = tpaHome.ExecRemotelyByPropGetFullResults("TRADINGPARTNERAGREEMENT.findAllByID", params);
			Tradingpartneragreement tpa = new Tradingpartneragreement( tpaHome );

			// An agreement ID with no row is skipped silently.
			if ( res.isEmpty() ) { return; }

			tpa.initFromData( (Vector)res.get( 0 ) );

			tpa.InitializeTPAProperties();

			Directory list = null;

			list = new Directory(
					Folder,
					Directory.SORT_AGE, tpa.getTpaPickupMask(),
					serverMain.getProperty("system.pickupmask", "*.*")
					);


			if (list != null)
			{
				if (list.count() > 0)
				{
					// WE GET THE COMMAND RUN BEFORE WE SEND IT OFF
					String runCmd = getSendRunCommand(tpaid);
					
					int counter;
					for (counter = 0; counter != list.count(); counter++)
					{
						if (getStatus() != RUNNING) { break; }

						File F1 = list.get(counter);

						// Lock files, names starting with "." and files that cannot be locked are
						// skipped, so a file is never handled by two workers.
						if (F1.isFile() &&
								!F1.getAbsolutePath().endsWith(".thrdlock") &&
				!F1.getAbsolutePath().endsWith(".lock") &&
								!F1.getName().startsWith(".") &&
								fileLocking.lockFile(F1.getAbsolutePath()))
						{
							// file is lockable, so assume it isn't being handled by FTP
							long fileLength1 = F1.length();
							// The length is sampled twice, 500 ms apart. A change means the file
							// is still being written, so it is left for a later poll.
							Thread.sleep(500);
							long fileLength2 = F1.length();

							if (fileLength1 != fileLength2)
							{
								// FILE HASN'T FINISHED TRANSFERRING YET!!!
								// UNLOCK, DONT PROCESS, THEN CARRY ON
								fileLocking.unlockFile(F1.getAbsolutePath());
							}
							else
							{
								boolean processedExternally = false;
								try
								{
								// run any pre-processing by a command specified at the TPA
								if (runCmd != null && !runCmd.equals(""))
								{
									processedExternally = processFileExternally(tpa,F1,runCmd,Folder);
								}
								
								// The file is wrapped into a 996 only when there is no command or
								// the command did not exit with 0.
								if (!processedExternally)
								{
									// the old way, file stays in situ and is encapsulated inside a 
						  			// 996 document by T5
									processFile(tpa,list.get(counter));
								}
								
								}
								finally
								{
									fileLocking.unlockFile(F1.getAbsolutePath());
								}
							}
						}
					}
				}
			}
		}

		catch (Exception E) { Debugger.logError(E); }
		finally { tpaHome.close(); }
	}
	
	/**
	 * $MethodInfo: Process a file externally through a 'pre-process' command
	 * @param tpa the TPA in question
	 * @param F1 the file being processed
	 * @param runCmd the command to be executed by the Windows or Unix command processor (like CMD or Shell) - this should 
	 * have variables set in it
	 * @param Folder the folder that the file currently resides in.
	 * @return TRUE if the file has been sent externally (in addition to not being by T5) or FALSE if anything's gone wrong
	 * @throws IOException if the pre-process command could not be run
	 */
	 
	boolean processFileExternally(Tradingpartneragreement tpa, File F1, String runCmd, String Folder) throws IOException
	{
		// The field is read again on every call, so a changed property takes effect for the next
		// file.
		maxWaitForExtPreProcess = getMaxWaitForExtPreProcess();

		boolean processedExternally = false;
		
		try
		{
			String[] cmdArray = getCompletedRunCommandArray(runCmd,F1.getAbsolutePath(),tpa);

			runCmd = getCompletedRunCommand(runCmd,F1.getAbsolutePath(),tpa);

			Runtime rt = Runtime.getRuntime();

			Debugger.trace( new StringBuffer(String.valueOf(getClass().getName())).append(" starting Pre-Send Process ").append("with command: ").append(runCmd).append(" on file: ").append(F1.getAbsolutePath()).toString() );

			Process proc = rt.exec(cmdArray);

			// any error message?
			StreamLogger errorLogger = new StreamLogger(proc.getErrorStream(), "ERROR");

			// any output?
			StreamLogger outputLogger = new StreamLogger(proc.getInputStream(), "OUTPUT");

			// kick them off
			errorLogger.start();
			outputLogger.start();

			// any error???
			int time = 0;
			// 999 means "no exit seen before the timeout". A command that really exits with 999 is
			// reported as a timeout.
			int exitVal = 999;

			while (true)
			{
				// The process is checked once per second. With the default 600 s limit that is up
				// to 600 checks.
				time += 1000;
				Thread.sleep(1000);
				try
				{
						// exitValue throws IllegalThreadStateException while the process is still
						// running.
						exitVal = proc.exitValue();
				}
				catch (IllegalThreadStateException e)
				{
					// as the ExitValue isn't set, an IllegalThreadStateException is thrown;
					// once the time is up the exit value stays 999
					if (time < maxWaitForExtPreProcess)
					{
						continue;
					}
				}

				boolean fileRecreated = false;

				switch (exitVal)
				{
					case 0:
						// Exit 0 means the command handled the file. The caller then skips
						// building the 996 itself.
						processedExternally = true;
						// this should have archived okay, but if this was deleted externally it won't have
						// if this is the case create it so we can track it
						if (!F1.exists())
						{
							// If the command deleted the file, a placeholder is written so the
							// tracking and archive steps still have a file to point to.
							F1.createNewFile();
							FileWriter flw = new FileWriter(F1);
							flw.write("This is dummy content that was created by T5 as the external process specified in the command: " + runCmd + " deleted the file before it could be"
									  + " archived.  FILES SHOULD BE LEFT IN SITUE" + "IN ORDER FOR THEM TO BE ARCHIVED CORRECTLY.");
							flw.close();
							fileRecreated = true;
						}

						Integer TrackingID = null;
						Tldetailinfo info = null;

						TrackingID = tracking.createInitialOutgoingExternal(Folder, F1.getName(), fileRecreated);

						try
						{
							TldetailinfoHome tldh = new TldetailinfoHome();
							info = (Tldetailinfo)tldh.findByPrimaryKey(new TldetailinfoPK(TrackingID, new Integer(10)));

							TrackinglogHome tlh = new TrackinglogHome();
							Trackinglog log = (Trackinglog)tlh.findByPrimaryKey(TrackingID);
							tlh.close();

							// Tracking-log errors are only logged, and the send is still recorded
							// as done below.
							log.setTltotpid(tpa.getTparemname());
							log.setTlfromtpid(tpa.getTpalocname());
							log.update();

							info.update();
							tldh.close();
						}
						catch (Exception E)
						{
							Debugger.trace("Error Locating Tracking Log Information");
							Debugger.logError(E);
						}

						// shorten long commands for the tracking record
						if (runCmd.length() > 240)
						{
							runCmd = runCmd.substring(0,241);
						}
						
						tracking.addOutgoing(TrackingID, F1.getName(), Folder, "STS003", "Command ran: " + runCmd);

						tracking.completeOutgoing(TrackingID, "STS003", 0);

						if (F1.exists())
						{
							// Move to archive folder
							// GET DETAILS FROM SERVER PROPERTIES TABLE
							String ArchiveDirectory = getArchiveDirectory();

							Debugger.trace(new StringBuffer(String.valueOf(this.getClass().getName())).append(" Archiving file: ").append(F1.getName()).toString());

							if (!ArchiveDirectory.equals("")) // ARCHIVE!!!
							{
								String archName = F1.getName();
								String baseName = F1.getName();

								File newFile = null;
								int newExt = 1;

								// Finds a free archive name. If "a.x" exists, it tries "a.x.1",
								// then "a.x.2", and so on, always appending to the original name.
								for (;;)
								{
									newFile = new File(ArchiveDirectory, archName);

									if (!newFile.exists())
									{
										break;
									}

									archName = new StringBuffer(String.valueOf(baseName)).append(".").append(newExt++).toString();
								}

								F1.renameTo(newFile);

								Debugger.trace(new StringBuffer(String.valueOf(this.getClass().getName())).append(" Archiving complete for file: ").append(F1.getName()).toString());

								if (TrackingID != null)
								{
									// UPDATE INTERCHANGE TRACKER
									tracking.UpdateTrackingFiles(TrackingID, new File(Folder, F1.getName()).getAbsolutePath(), newFile.getAbsolutePath());
								}
							}
						}
						else // the file may not exist if this was moved externally
						{
							Debugger.trace(new StringBuffer(String.valueOf(this.getClass().getName())).append(" File: ").append(F1.getName()).append(" could not be archived as it was ").append("moved by the external process.").toString());
						}
						return processedExternally; // early return
					case 999:
						proc.destroy();
						proc.waitFor();
						Debugger.trace(new StringBuffer(String.valueOf(this.getClass().getName())).append("  the external command: ").append(runCmd).append(" on file: ").append(F1.getAbsolutePath()).append(" failed to complete in the specified time set in ").append("Server Properties (").append(maxWaitForExtPreProcess).append("s)").toString());
						return processedExternally; // early return
					default:
						Debugger.trace( new StringBuffer(String.valueOf(this.getClass().getName())).append("  the external command: ").append(runCmd).append(" on file: ").append(F1.getAbsolutePath()).append(" failed to complete correctly. ").append("The exit value it gave was ").append(exitVal).toString() );
						return processedExternally; // early return
				}
			}
		}

		catch (Exception PPCmdEx)
		{
			Debugger.logError(PPCmdEx);
			throw new IOException( new StringBuffer("Failed to run Pre Process Command for following reason: ").append(PPCmdEx.getMessage()).toString() );
		}
	}


	/**
	 * $MethodInfo: Process the specified file for the given trading partner agreement.
	 * @param agreement Trading partner agreement to process with.
	 * @param inFile File to process for the given TPA.
	 */
	void processFile( Tradingpartneragreement agreement, File inFile ) throws Exception
	{
		Integer TrackingID = null;

		String folderName = serverMain.getProperty("service.transmit.pickup");

	    MessageDigest md = MessageDigest.getInstance("MD5");

		FileInputStream is = new FileInputStream(inFile);

		int bytesRead = 0;
		int fsize = 0;

		byte[] buf = new byte[4096];

		// The MD5 covers the whole input file before conversion, and the same digest is stored
		// with the tracking record.
		try
		{
		while ((bytesRead = is.read(buf)) > 0)
		{
			fsize += bytesRead;
			md.update(buf, 0, bytesRead);
		}
		}
		finally
		{
			is.close();
		}

        String digResult = Util.toString(md.digest(), "");

		// The 996 output goes to a new locked temp file in the pickup folder. If it cannot be
		// created, nothing is done and the input file stays where it is.
		File tf = fileLocking.createTempFile("ADHOC", ".DAT", new File(folderName) );

		if (tf == null) return;

		FileOutputStream os = new FileOutputStream(tf);

		try
		{
		is = new FileInputStream(inFile);
		try
		{

		X12Parser.create996File(	is,
									os,
									agreement.getTparemediid(),
									agreement.getTparemediqual(),
									agreement.getTpalocediid(),
									agreement.getTpalocediqual(),
									inFile.getName() );

		}
		finally
		{
			is.close();
		}
		}
		catch (Exception E)
		{
			os.close();
			tf.delete();
			fileLocking.unlockFile(tf.getAbsolutePath());
			throw E;
		}
		finally
		{
			os.close();
		}

		// Archiving and tracking failures in this block are only logged, so the temp file is still
		// unlocked below.
		try
		{
			// Move to archive folder
			// GET DETAILS FROM SERVER PROPERTIES TABLE
			String ArchiveDirectory = getArchiveDirectory();

			Debugger.trace(new StringBuffer(String.valueOf(this.getClass().getName())).append(" Archiving file: ").append(inFile.getName()).toString());

			if (!ArchiveDirectory.equals("")) // ARCHIVE!!!
			{
				String archName = inFile.getName();
				String baseName = inFile.getName();

				File newFile = null;
				int newExt = 1;

				for (;;)
				{
					newFile = new File(ArchiveDirectory, archName);

					if (!newFile.exists())
					{
						break;
					}

					archName = new StringBuffer(String.valueOf(baseName)).append(".").append(newExt++).toString();
				}

				String retVal = FileExt.renameFile(inFile, newFile);

				if (retVal == null)
				{
					Debugger.trace(new StringBuffer(String.valueOf(this.getClass().getName())).append(" Archiving complete for file: ").append(inFile.getName()).toString());
				}
				else
				{
					Debugger.trace(new StringBuffer(String.valueOf(this.getClass().getName())).append(" Archiving failed: ").append(retVal).toString());
				}

				TrackingID = tracking.createInitialAdhocOutgoing(folderName, tf.getName(), new StringBuffer("Created ad-hoc file from input file ").append(inFile.getAbsolutePath()).append(". Archived as ").append(newFile.getAbsolutePath()).toString(), inFile.getName(), newFile.getAbsolutePath(), digResult);
			}
			else
			{
				// With no archive directory, the tracking record is created without an archive
				// path.
				TrackingID = tracking.createInitialOutgoing(	folderName,
																tf.getName(),
																new StringBuffer("Created ad-hoc file from input file ").append(inFile.getAbsolutePath()).toString(),
																inFile.getName(),
																digResult);
			}

			if (TrackingID != null)
			{
				// UPDATE INTERCHANGE TRACKER

				TrackinglogHome tlhome = new TrackinglogHome();

				Trackinglog log = (Trackinglog)tlhome.findByPrimaryKey(TrackingID);

				log.setTlinterchangeid("999999999");
				log.setTlchecksum(digResult);
				log.update();
			}
		}
		catch (Exception E)
		{
			Debugger.logError(E);
		}

		// The output stays locked until its tracking record has been written.
		fileLocking.unlockFile(tf.getAbsolutePath());


		// Move to archive folder
		// GET DETAILS FROM SERVER PROPERTIES TABLE
		String ArchiveDirectory = getArchiveDirectory();

		Debugger.trace( new StringBuffer(String.valueOf(this.getClass().getName())).append(" Archiving directory: ").append(ArchiveDirectory).toString() );

		if (!ArchiveDirectory.equals("")) // ARCHIVE!!!
		{
			Debugger.trace( new StringBuffer(String.valueOf(this.getClass().getName())).append(" Archiving file: ").append(inFile.getName()).toString() );

			String archName = inFile.getName();
			String baseName = inFile.getName();

			File newFile = null;
			int newExt = 1;

			for (;;)
			{
				newFile = new File(ArchiveDirectory, archName);

				if (!newFile.exists()) { break; }

				archName = new StringBuffer(String.valueOf(baseName)).append(".").append(newExt++).toString();
			}

			Debugger.trace( new StringBuffer(String.valueOf(this.getClass().getName())).append(" Archiving file: ").append(inFile.getName()).append(" to ").append(newFile.getAbsolutePath()).toString() );

			boolean moved = inFile.renameTo(newFile);

			Debugger.trace( new StringBuffer(String.valueOf(this.getClass().getName())).append(" Archiving complete for file: ").append(inFile.getName()).toString() );

			if (TrackingID!=null && moved)
			{
				// UPDATE INTERCHANGE TRACKER
				tracking.UpdateTrackingFiles(TrackingID, inFile.getAbsolutePath(), newFile.getAbsolutePath());
			}
		}
		else
		{
			// With no archive directory, the input file is removed once it has been converted.
			inFile.delete();
		}
	}

	// handleMessage
	// takes a controlMessage and decides what to do with it
	// 
	// FUNCTIONS:
	// PUT DATA FILE
	//  writes the data to a temporary file in the transmit pickup folder

	public controlMessage handleMessage( controlMessage msg )
	{
		controlMessage retMsg = new controlMessage();
		// Status 0 means success. On failure the status becomes -1 and Details holds the exception
		// message.
		retMsg.status = 0;

		retMsg.Details = new Vector(10, 2);

		switch (msg.messagetype)
		{
			case 10192: // put data file

				try
				{
					String folderName = serverMain.getProperty("service.transmit.pickup");
					// The temp file is created locked and unlocked only after all data is written,
					// so no partial file is ever unlocked.
					File	tf	 = fileLocking.createTempFile("ADHOC", ".DAT", new File(folderName) );

					if (tf == null)
					{
						// A null reply is returned both when the temp file cannot be created and
						// for unknown message types.
						return null;
					}

					FileOutputStream os = new FileOutputStream(tf);

					// Details element 0 must be a byte array. Anything else ends in the catch
					// below with status -1.
					try
					{
					byte[] data = (byte[])msg.Details.get( 0 );

					os.write(data);
					}
					catch (Exception E)
					{
						os.close();
						tf.delete();
						fileLocking.unlockFile(tf.getAbsolutePath());
						throw E;
					}
					finally
					{
						os.close();
					}

					fileLocking.unlockFile(tf.getAbsolutePath());

					return retMsg;
				}
				catch ( Exception E )
				{
					retMsg.status = -1;
					retMsg.Details.add(E.getMessage());
					return retMsg;
				}

			default:
				return null;
		}
	}
}
