package ixvevik.server.services.standard;

import com.gallaria.ixvevik.data.beans.Transportdetails;
import com.gallaria.ixvevik.data.homes.TransportdetailsHome;
import com.gallaria.ixvevik.tclient.transports.ftpTransport;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import ixvevik.server.serverMain;
import ixvevik.server.services.ixvevikService;
import ixvevik.server.support.Debugger;

/**
 * Service for retrieving AS3 messages from remote locations
 *  using ftp pull.
 */
@SuppressWarnings("unchecked")
public class FTPPullService implements Runnable, ixvevikService {

	/**
	 * The current run status for the service.
	 */
	private volatile int runStat;

	/**
	 * Count of errors occurred.
	 */
	private int errors;

	/**
	 * Pointer back to the main server class.
	 */
	private serverMain mainClass;
	/**
	 * Holds the rows returned by the last pullFiles call; each poll replaces it, and the summary
	 * counts all of its rows.
	 */
	private Vector tdVector = null;

	/**
	 * Sets the reference back to the main server class.
	 */
	public void setServer(serverMain mainClass) {
		this.mainClass = mainClass;
	}

	/**
	 * @return reference back to the main server class.
	 */
	public serverMain getServer() {
		return mainClass;
	}

	/**
	 * @return number of seconds that should elapse between each poll.
	 */
	public String getInterval() {
		// Value is in seconds; run treats each loop pass as one second.
		return serverMain.getProperty("service.receive.interval.ftppull", "600");
	}

	/**
	 * @return current run status for this service.
	 */
	public int getStatus() {
		return runStat;
	}

	/**
	 * Sets the current run status for this service.
	 */
	public void setStatus(int newStat) {
		runStat = newStat;
	}

	/**
	 * Loops forever until instructed to stop, checking for AS3 files to poll.
	 */
	public void run() {
		//mark service as running
		setStatus(RUNNING);

		String interval = getInterval();

		//using default interval of 600 seconds (ten minutes) if none supplied
		if (interval == null) {
			interval = "600";
		}

		int ProcCount = 10;
		// ProcDelay starts at 0, so if the interval below is not a whole number it stays 0 and a
		// poll runs on every one-second pass.
		int ProcDelay = ProcCount - 10;

		try {
			// For example, "600" means a poll after 600 passes of roughly one second each.
			ProcDelay = Integer.valueOf(interval).intValue();
		} catch (Exception e) {}

		//initially set this so we'll receive immediately for any files that may have
		//piled up from the last time the service was run until its current start time
		ProcCount = ProcDelay;
		// An InterruptedException from the sleep below leaves the loop here, and the status is not
		// set to 5.
		try {
			//loop until a stop is received, or an error occurs
			while (getStatus() != STOPPED) {
				//should service be polling?  only while running.
				if (getStatus() == RUNNING) {
					//time to poll yet?
					if (ProcCount >= ProcDelay) {
						// A failed poll is logged, and the counter is still reset, so the next try
						// waits a full interval.
						try {
							pullFiles();
						} catch (Exception ex) {
							ByteArrayOutputStream os = new ByteArrayOutputStream();
							PrintStream printStream = new PrintStream(os);
							ex.printStackTrace(printStream);
							// The stack trace is written into a string so it can be stored with
							// the server error log entry.
							serverMain.logServerError(getClass().getName(), "Error pulling AS3 files or MDNs from remote server:" + ex.getMessage(), new String(os.toByteArray()));
							os.close();
						}
						//reset counter
						ProcCount = 0;
					}
					//increment by 1 second
					ProcCount++;
				} else {
					//not running; reset counter
					ProcCount = 0;
				}

				//loop repeatedly every second, so an external stop will only need to wait a max of
				//one second before continuing on.  it is also possible that an external action
				//could change the status of the service, such as manually starting the service.
				//we still must wait at least one second before proceeding, or otherwise the
				//service would be without processor time and sometimes prevented from stopping
				Thread.sleep(1000);
			}

			//stopped
			System.out.println(getServiceName() + ": Stopped");
			setStatus(CLOSED);
		} catch (Exception ex) {
			//most likely this is an interrupted-managed exception that is thrown if the main
			//server object calls interrupt() because of shutdown
			Debugger.logError(ex);
		}
	}

	public String getServiceName() {
		return "FTP Pull Service ";
	}

	/**
	 * Continues polling.
	 */
	public void startService() {
		//tell service to begin polling
		setStatus(RUNNING);

		System.out.println(getServiceName() + ": Running");
	}

	/**
	 * Stops polling and shutdown service.
	 */
	public void stopService() {
		//tell service to stop polling and shutdown
		setStatus(STOPPED);

		System.out.println(getServiceName() + ": Stopping");
	}

	/**
	 * Stays active, but stops polling until resumed.
	 */
	public void pauseService() {
		//tell service to stop polling (but stay active)
		setStatus(PAUSED);

		System.out.println(getServiceName() + ": Paused");
	}

	/**
	 * Executes each active FTP pull transport policy and logs a summary of the results.
	 *
	 */
	void pullFiles() {

		TransportdetailsHome tdh = new TransportdetailsHome();

		try {
			// Only active AS3 pull policies are loaded; one failure skips this whole poll.
			tdVector = tdh.findAllActiveAS3Pull();
			tdh.close();
		} catch (Exception ex) {
			Debugger.trace("Error getting active AS3 pull details.  Error was ");
			Debugger.logError(ex);
			return;
		}
		finally {
			if (tdh != null) {
				tdh.close();
			}
		}

		if (tdVector == null) {
			Debugger.trace("Found 0 FTP pull transport policies");
			return;
		} else {
			// The error count is reset only when policies were found.
			errors = 0;
			Debugger.trace("Found " + tdVector.size() + " FTP pull transport policies");
		}

		String failed = "";
		String successful = "";
		ftpTransport trans;
		String orchCode = "";

		for (int i = 0; i < tdVector.size(); i++) {

			trans = new ftpTransport();
			//only execute transport details that are active
			if (trans.getTDActive().intValue() == 0) {
				trans.setFromData((Transportdetails) tdVector.get(i));

				orchCode = trans.getOrchestrationCode();

				try
				{
					// The FTPControl constructor runs the whole orchestration; any exception
					// counts that policy as failed and the loop moves on.
					new FTPControl(trans, mainClass);

					// Codes are joined as "A , B" with no leading separator.
					if (successful.equalsIgnoreCase("")){
						successful += orchCode;
						} else{
						successful += " , " + orchCode;
					}
				} catch (NullPointerException npe)
				{
					// A NullPointerException is reported with a hint about a missing NLST or LIST
					// step in the orchestration.
					Debugger.trace("Error communicating with remote FTP Server.  Was an NLST or LIST step ommitted from the orchestration?");
					Debugger.logError(npe);
					errors += 1;
					if (failed.equalsIgnoreCase("")){
						failed += orchCode;
					} else{
						failed += " , " + orchCode;
					}
				}
				catch (Exception ex)
				{
					Debugger.trace("Error communicating with remote FTP Server.  Error was ");
					Debugger.logError(ex);
					errors += 1;
					if (failed.equalsIgnoreCase("")){
						failed += orchCode;
					} else{
						failed += " , " + orchCode;
					}
				}
			}
		}

		// Diagnostics are logged unless the property is set to anything but "yes"
		// (case-insensitive).
		if (serverMain.getProperty("logs.audit.ftpclientindiagnostics", "yes").equalsIgnoreCase("yes")) {
			serverMain.logServerDiagnostic(getClass().getName(), "Checked FTP Servers for messages", "Checked " + tdVector.size() + " location(s). " + errors + " location(s) failed." + getSummary(failed, successful));
		}
	}


	/**
	 * Each non-empty list becomes its own line after a leading newline; with both lists empty the
	 * result is just "\n".
	 */
	private String getSummary(String failed, String successful) {
		String summary = "\n";

		if (!successful.equalsIgnoreCase("")){
			summary += "\nSuccesfully executed orchestrations with code(s):" + successful;
		}

		if (!failed.equalsIgnoreCase("")){
			summary += "\nErrors occured while executing orchestrations with code(s):" + failed;
		}

		return summary;

	}

}
