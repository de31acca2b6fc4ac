package ixvevik.server.services.standard;

import iaik.utils.LineInputStream;
import iaik.utils.LineOutputStream;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import ixvevik.server.serverMain;
import ixvevik.server.services.ixvevikService;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.fileLocking;

/**
 * Holds the ability to represent the sendmail integrated mail collection service.
 * <p>At each interval it splits the sendmail mail file into one file per mail,
 * stored in the receive incoming folder, and then deletes the mail file.
 */
public class mailPickupService implements Runnable, ixvevikService {

	private serverMain mainClass;
	protected String getMailFile() { return serverMain.getProperty("service.mailpickup.mailfile"); }
	public String getInterval() { return serverMain.getProperty("service.transmit.interval.mailPickupService", "10"); }
	public String getServiceName() { return "Sendmail Integrated Mail Collection "; }

	private volatile int runStat;
	public int getStatus() { return runStat; }
	public void setStatus(int newStat) { runStat = newStat; }

		/**
	 	 * Main method for the thread.
	 	*/
	public void run()
	{
		String mailFile = this.getMailFile();
		this.setStatus(RUNNING);

		//Default to 10 seconds
		String interval = this.getInterval();
		if (interval == null) interval="10";

		int ProcCount = 0;
		int ProcDelay = 10;

		try
		{
		ProcDelay = Integer.valueOf(interval).intValue();
		}
		catch (Exception E) { }
		// ProcDelay is the interval in seconds and ProcCount counts one-second ticks. With the
		// default "10", the mail file is checked about every ten seconds, the first time after ten
		// ticks.
		ProcCount = 0;

		try {
		while (getStatus() != STOPPED)
		{
			if (getStatus() == RUNNING)
			{
				// if the interval has passed
				if (ProcCount >= ProcDelay )
				{
					ProcCount = 0;
					File F = new File(mailFile);
					// A missing or locked mail file skips this round. ProcCount was just reset, so
					// the next attempt comes a full interval later.
					if (!F.exists()) continue;

					// try to lock it
					if (!fileLocking.lockFile(mailFile, false)) continue;

					InputStream is = null;
					LineInputStream lis = null;

					File fo = null;

					OutputStream os = null;
					LineOutputStream los = null;

					String inLine = null;
					int noOfMails = 0;
					boolean complete = false;

					try
					{
					is = new FileInputStream(F);
					lis = new LineInputStream(is);

						//while stream still has text
					while (true)
					{
						try
						{
							inLine = lis.readLine();
						}
						catch (Exception E)
						{
							break;
						}

						// if read a line
						if (inLine == null) { complete = true; break; }

						//if a header line
						if (inLine.startsWith("From "))
						{
							// Each line starting "From " opens a new output file and is not copied
							// itself. Lines before the first one are dropped because los is still
							// null.
							noOfMails++;
							//close down old file
							if(los!=null)
							{
								los.close();
								os.close();
							}
							// The previous mail file is unlocked after it is closed and before the
							// next one is created.
							if(fo!=null)fileLocking.unlockFile(fo.getAbsolutePath());
							fo = fileLocking.createTempFile("mail", ".dat", new File(serverMain.getProperty("service.receive.incoming")));
							// When no temp file can be created, splitting stops here.
							if (fo == null) break;

							os = new FileOutputStream(fo);
							los = new LineOutputStream(os);
						} else {
							if (los != null) los.println(inLine);
						}
					}

					if (los != null) los.close();
					if (os != null) os.close();
					if (lis != null) lis.close();
					if (is != null) is.close();
					}
					catch (Exception E)
					{
						Debugger.logError(E);
						complete = false;
						closeQuietly(os);
						closeQuietly(is);
					}
					// Every output is closed and unlocked before the mail file is deleted and its
					// lock released.
					if (fo != null) { fileLocking.unlockFile(fo.getAbsolutePath()); }

					// DELETE MAILPOOL FILE, only once it has been split completely.
					if (complete) F.delete();

					fileLocking.unlockFile(F.getAbsolutePath(), false);

					//Get audit property
					if (serverMain.getProperty("logs.audit.sendmaildiagnostics", "no").equalsIgnoreCase("yes"))
					{
						serverMain.logServerDiagnostic(getClass().getName(), "Incoming mailfile accepted", "Sendmail Integrated Mail Collection accepted a mailfile containing " + noOfMails + " mails. Mails stored in folder\n" + serverMain.getProperty("service.receive.incoming"));
					}

				}
				// Ticks count only while running. A pause resets the count, so a full interval
				// passes after resuming.
				ProcCount++;
			}
			else
			{
				//Thread Paused
				ProcCount = 0;
			}

			// One tick per second, so a stop request is seen within about a second.
			Thread.sleep(1000);
		}

		System.out.println(getServiceName() + ": Stopped");
		this.setStatus(CLOSED);
		} catch (Exception E) {
			Debugger.logError(E);
			}
		}

	 /**
	 * Starts the service.
	 */
	public void startService() {
		//Start thread
		this.setStatus(RUNNING);
		System.out.println(getServiceName() + ": Running");
	}

	 /**
	 * Stops the service.
	 */
	public void stopService() {
		this.setStatus(STOPPED);
		System.out.println(getServiceName() + ": Stopping");
	}

		/**
	 * Pauses the service
	 */
	public void pauseService() {
		this.setStatus(PAUSED);
	System.out.println(getServiceName() + ": Paused");
	}

	public void setServer(serverMain theChild) { mainClass = theChild; }
	 public serverMain getServer() { return mainClass; }

	private static void closeQuietly(Closeable c)
	{
		try { if (c != null) c.close(); } catch (Exception E) { }
	}


}
