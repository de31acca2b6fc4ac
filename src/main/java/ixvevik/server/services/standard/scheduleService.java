package ixvevik.server.services.standard;

import com.gallaria.ixvevik.data.beans.Auditlog;
import com.gallaria.ixvevik.data.beans.Scheduleinfo;
import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.homes.AuditlogHome;
import com.gallaria.ixvevik.data.homes.MdninfoHome;
import com.gallaria.ixvevik.data.homes.ScheduleinfoHome;
import com.gallaria.ixvevik.data.homes.TldetailinfoHome;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.primaryKeys.TldetailinfoPK;
import com.gallaria.ixvevik.tclient.support.EJBControl;
import com.gallaria.ixvevik.tclient.support.controlMessage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import ixvevik.server.serverMain;
import ixvevik.server.services.ixvevikService;
import ixvevik.server.support.Debugger;

public class scheduleService implements Runnable, ixvevikService {

	private volatile int runStat;
	private serverMain mainClass;
	

	/** Creates a new instance of scheduleService */
	public scheduleService() {
	}

	
	/**
	 * Sets a the parent class for this class so that it can send and receive messages using the main queues.
	 *
	 */
	public void setServer(serverMain mainClass)
	{
		this.mainClass = mainClass;
	}
	
	/**
	 * Gets the parent class for reference to the main queues.
	 *
	 */
	public serverMain getServer()
	{
		return mainClass;
	}

	/**
	 * Gets the Current Run Status of the thread.  The following statuses may be returned<p>
	 * 1: Stopped<p>
	 * 2: Running<p>
	 * 3: Paused
	 */
	public int getStatus() {
		return this.runStat;
	}

	/**
	 * Sets the Current Run Status of the thread.  Valid arguments are<p>
	 * 1: Stopped<p>
	 * 2: Running<p>
	 * 3: Paused
	 */
	public void setStatus(int newStat) {
		this.runStat = newStat;
	}

	

	/**
	 *Checks the schedule table for new schedule records, and performs the scheduled actions as appropriate.
	 */
	public void run() {
		
		
		//Schedule Service is Running
		setStatus(RUNNING);
	
		//Start at the threshold so the jobs are checked on the first pass
		int ProcCount = 60; 
		try {
		while (getStatus() != STOPPED)
		{
			
			//Process out jobs only occasionally
			if (getStatus() == RUNNING)
			{
				if (ProcCount >= 60) //Process Every 30 Seconds
				{
					ProcCount = 0;
					runJobs();
				}
				ProcCount += 1;
			}
			else
			{
				ProcCount = 0;
			}
			
			Thread.sleep(500);
		} //Sleep to kill time
		//Notify Stopped
		System.out.println(getServiceName() + ": Stopped");
		setStatus(CLOSED);
		return;
		}catch (Exception E)
		{
			Debugger.logError(E);	
		}

	}

	public String getServiceName() {
		return "Schedule Service ";
	}
	
	/**
	 * Jobs are checked for due schedules.  Any required actions are performed.  Once an action is done, 
	 * a one time job is removed, any other job is rescheduled for its next run.
	 */
	void runJobs()
	{
		try {

            boolean debugSchedule = serverMain.getProperty("settings.debug.scheduleservice", "no").equalsIgnoreCase("yes");

			ScheduleinfoHome sih = new ScheduleinfoHome();
			java.util.Collection coll = sih.findAll();
			sih.close();
			java.util.Iterator it = coll.iterator();
			while (it.hasNext())
			{
				//Cancel if we're no longer running
				if (getStatus() != RUNNING)
					return;
                Object o = it.next();
				Scheduleinfo info = EJBControl.narrowScheduleinfo(o);
				java.util.Calendar todaysDate = java.util.Calendar.getInstance();
				todaysDate.setTime(new java.util.Date());
			
				java.util.Calendar runTime = java.util.Calendar.getInstance();
				runTime.setTime(info.getScnextrundt());
				runTime.set(java.util.Calendar.HOUR_OF_DAY, info.getScrunhour().intValue());
				runTime.set(java.util.Calendar.MINUTE, info.getScrunmin().intValue());

                if (debugSchedule)
                {
                    Debugger.trace("SCHEDULE SERVICE: Scheduled Job Details");
                    Debugger.trace("SCHEDULE SERVICE: Job Name: " + info.getScjobname());
                    Debugger.trace("SCHEDULE SERVICE: Scheduled Job Type:" + info.getSctype().toString());
                    Debugger.trace("SCHEDULE SERVICE: Scheduled Job Criteria:" + info.getScjobcriteria());
                    Debugger.trace("SCHEDULE SERVICE: Next Run Time" + runTime.toString());
                }

				//Processing time has not yet been reached
				if (runTime.after(todaysDate) == true)
				{
                    if (debugSchedule)
                        Debugger.trace("SCHEDULE SERVICE: Next Run Time in the Future, not running yet");
					continue;
				}
                else
                if (debugSchedule)
                    Debugger.trace("SCHEDULE SERVICE: Processing the command");
                
				processCommand(info);
				
				
				//Read the current job info again after the command has run
				info = EJBControl.narrowScheduleinfo(o);
				
				//Cleanup the job.  If it was one time, remove it from the queue, otherwise reschedule it
                java.util.Calendar nextRunDate = java.util.Calendar.getInstance();
                nextRunDate.setTime(new java.util.Date());
                nextRunDate.add(java.util.Calendar.DATE, 1);
				
                
                boolean deleted = false;
				switch (info.getSctype().intValue())
				{
					//One Time Job
					case 0: {
                                if (debugSchedule)
                                    Debugger.trace("SCHEDULE SERVICE: One Time Job - now deleting");
                                info.remove();
                                deleted = true;
							}
                            break;
				    //Daily
					case 1: {
							//Increment today until a the next day the job is run
							int dayVals = info.getScdaysofweek().intValue();
							if (dayVals != 0)
							{
								while (true)
								{
									int today = nextRunDate.get(java.util.Calendar.DAY_OF_WEEK);
									int checkDate = 1<<(today-1);
									if ((dayVals & checkDate) == checkDate)
										break;
									else
										nextRunDate.add(java.util.Calendar.DATE, 1);
								}						
							}
						} 
						break;
			        //Monthly
					case 2: {
					        //Set the Date, if its already passed, increment the month, and set the date
							nextRunDate.set(java.util.Calendar.DATE, 1);
							while (nextRunDate.getActualMaximum(java.util.Calendar.DATE) < info.getScdayofmnth().intValue())
								nextRunDate.add(java.util.Calendar.MONTH, 1);
							nextRunDate.set(java.util.Calendar.DATE, info.getScdayofmnth().intValue());
					        java.util.Calendar today = java.util.Calendar.getInstance();
					        today.setTime(new java.util.Date());
					        if (nextRunDate.before(today) == true)
					        {
					            nextRunDate.set(java.util.Calendar.DATE, 1);
					            do
					                nextRunDate.add(java.util.Calendar.MONTH, 1);
					            while (nextRunDate.getActualMaximum(java.util.Calendar.DATE) < info.getScdayofmnth().intValue());
					            nextRunDate.set(java.util.Calendar.DATE, info.getScdayofmnth().intValue());
					        }
						} 
						break;
			        //Month End
					case 3: {
							nextRunDate.set(java.util.Calendar.DATE, 1);
							nextRunDate.add(java.util.Calendar.MONTH, 1);
							nextRunDate.add(java.util.Calendar.DATE, -1);
						} break;
				}
				
				if (!deleted)
				{
                    if (debugSchedule)
                        Debugger.trace("SCHEDULE SERVICE: Time of next job execution: " + nextRunDate.toString());
					info.setScnextrundt(new java.sql.Timestamp(nextRunDate.getTime().getTime()));
					info.update();
				}
			
					
			}
			return;
		}catch (Exception e)
		{ Debugger.logError(e); }
		
	}

	/**
	 * Called to Start up the Service
	 */
	public void startService() {
		//Running
		setStatus(RUNNING);
		System.out.println(getServiceName() + ": Running");
	}


	/**
	 * Called to Stop the Service
	 */
	public void stopService() {
		
		//Stopped
		setStatus(STOPPED);
		System.out.println(getServiceName() + ": Stopping");
	}

	/**
	 * Called to Pause the Service
	 */
	public void pauseService() {
		
		//Paused
		setStatus(PAUSED);
		System.out.println(getServiceName() + ": Paused");
	}

	/**
	 * Based on the information stored in the schedule record passed, send the command to all tracking Logs
	 *
	 */
	void processCommand(Scheduleinfo info)
	{
		//Variable Declaration
		boolean isDateRange = false;
		boolean isOlderThan = false;
		boolean isTrackingRange = false;
		Date startDate = null;
		Date endDate = null;
		Integer olderThan = null;
		Integer startTrack = null;
		Integer endTrack = null;
		
		boolean errorsOnly = false;
		boolean completedOnly = false;
		boolean errorsAndCompleted = false;
		
		
		//Audit Log Variable
		boolean auditError = false;
		boolean auditWarning = false;
		boolean auditDiagnostic = false;
		boolean auditSuccessful = false;
		boolean isAuditLogEvent = false;
		
		
		
		//To know where the PK is in the given data retrieved
		int PKLocation = 1;
		
		//The SQL for Query
		String SQL = "";
		String SQL2 = "";
		
		//Detailed Job Desc
		String command = "";
		String selType = "";
		String directory = "";
		
        try {
		//If the command is not an internal admin command, but a user command instead
		//execute the command by sending it off to the OS
        if (info.getScjobname().equals("User Command"))
        {
			Process proc = Runtime.getRuntime().exec(info.getScjobcriteria());
			proc.getOutputStream().close();
			new StreamGobbler(proc.getErrorStream(), "ERROR").start();
			new StreamGobbler(proc.getInputStream(), "OUTPUT").start();
			serverMain.logServerDiagnostic(getClass().getName(), new Integer(0), "Scheduled job completion", "The scheduled job identified by job ID " + info.getScheduleid().toString() + " has completed successfully ");
			return;
		}
        
        
			try {
			//Split up Information about what to remove and where to archive if required
		String parameters = info.getScjobcriteria();
		
		java.util.StringTokenizer tok = null;
		tok = new java.util.StringTokenizer(parameters," ");

		//Get the Command part
		command = tok.nextToken();
		
		//Now, we get the type of record to remove
		//If Date Range type was selected, we will get a start and ending date
		//If more than 1 day was selected, we only get the number of days
		selType = tok.nextToken();
		
		
		if (selType.equals("0") == true) //Date Range
		{
			isDateRange = true;
			tok.nextToken(); //skip this node
			String startDateStr = tok.nextToken();
			tok.nextToken(); //skip this node
			String endDateStr = tok.nextToken();

				
			SimpleDateFormat fm = new SimpleDateFormat("MM/dd/yyyy_HH:mm");
			try {
			startDate = fm.parse(startDateStr);
			endDate = fm.parse(endDateStr);
			}catch (Exception e){ throw new Exception("Invalid date range in job criteria: " + e.getMessage()); }
			
		}else
		if (selType.equals("1") == true) //Older Than
		{
			isOlderThan = true;
			tok.nextToken();//skip to next node
			olderThan = new Integer(tok.nextToken());                   		
		}else
		if (selType.equals("2") == true) //Tracking Range
		{
			isTrackingRange = true;
			tok.nextToken(); //skip this node
			startTrack = new Integer(tok.nextToken());
			tok.nextToken(); //skip this node
			endTrack = new Integer(tok.nextToken());			
		}

		tok.nextToken();
		String runType = tok.nextToken();

		if (runType.equals("3") == true)
		{
			try{
				auditError = (new Boolean(tok.nextToken())).booleanValue();
				auditWarning = (new Boolean(tok.nextToken())).booleanValue();
				auditDiagnostic = (new Boolean(tok.nextToken())).booleanValue();
				auditSuccessful = (new Boolean(tok.nextToken())).booleanValue();
				isAuditLogEvent = true;
			}catch (Exception e){}
		}else
		{
			if (runType.equals("2") == true)
				errorsOnly = true;
			else
			if (runType.equals("1") == true)
				completedOnly = true;
			else
			if (runType.equals("0") == true)
				errorsAndCompleted = true;		


			try {
			directory = tok.nextToken();
			}catch (Exception e){}
		}
		} catch (Exception E){ throw E; }

		//Look up the current system database setting
		String sysdb = serverMain.getProperty("dbparams.currentdb", "internal");
		
		if (isAuditLogEvent == true)
		{
			SQL = createAuditSql(auditError, auditWarning, auditDiagnostic, auditSuccessful, isOlderThan, isDateRange);
			
			PKLocation = 1;
		}
		else
			SQL = createTlSql(true, false, errorsOnly, completedOnly, errorsAndCompleted, isOlderThan, isDateRange, isTrackingRange);

		//The Parameters to execute the commandd
		Vector params = new Vector(10);

        
		Debugger.trace("Running Scheduled Command: " + SQL);

		
		//Setup the Params
		if (isOlderThan == true)
		{
			//Days Back to Older than calculation
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			cal.add(Calendar.DAY_OF_MONTH, (olderThan.intValue() * -1));
			
			params.add(new java.sql.Timestamp(cal.getTime().getTime()));
				
		}else
		if (isDateRange == true)
		{
			params.add(new java.sql.Timestamp(startDate.getTime()));
			params.add(new java.sql.Timestamp(endDate.getTime()));                      			
		}else
		if (isTrackingRange == true)
		{
			params.add(startTrack);
			params.add(endTrack);
		}
		
		ScheduleinfoHome hme = new ScheduleinfoHome();	
		
		//We need an explicitly defined job name to clean up Audit Activity, since we're not associating it with
		//any particular tracking ID 
		if (isAuditLogEvent == true && info.getScjobname().equals("adminjob auditLogClean") == true)
		{
			hme.ExecRemotely(SQL, params);
		}
		else
		{
			//Execute the query, and store the primary key for indexing purposes
			Vector res = hme.ExecRemotelyGetFullResults(SQL, params);
			

            //We now have the tracking IDs to remove
			
			//Reduce the Vector to the single data value 
			Vector results = new Vector(100,10);
			java.util.Iterator ris = res.iterator();
			while (ris.hasNext())
			{
				Vector line = (Vector)ris.next();
				results.add(line.get(PKLocation));					
             			
			}
			

			//Run the Command on this Result Set
			MdninfoHome mdnih = new MdninfoHome();
			java.util.Iterator it = results.iterator();
			int logThresh = 0;
			while (it.hasNext())
			{
				//Cancel if we're no longer running
				if (getStatus() != RUNNING)
					return;

				Integer trackingID = new Integer(it.next().toString());
				if (info.getScjobname().equals("adminjob -p d") == true)
					deleteFilesForLog(trackingID);
				else
				if (info.getScjobname().equals("adminjob -p a") == true) 
				{
					if (directory.equals("") == true)
						throw new Exception("Cannot run an archive job with no archive directory specified");
					deleteAndArchiveFilesForLog(trackingID, directory);
				}
				else
				if (info.getScjobname().equals("adminjob -p c") == true) //Just Clean up tracking Log
				{
					deleteLogRecord(trackingID);
					//See if the MDN is still used by any other entries
					mdnih.removeOrphanedMDN(trackingID);

				}				
				else
				if (info.getScjobname().equals("adminjob auditLogClean") == true)
					deleteAuditLogRecord(trackingID);

                
                
				logThresh++;
				if (logThresh % 100 == 0) //Every 100 Cycles wait a while and let other threads
				{
					Debugger.trace(logThresh + " cycles completed for Scheduled Command: " + SQL);
					try {
					Thread.sleep(1);
					}catch (InterruptedException ie){}
				}
			}
			
			//Remove the Orphaned MDNS for all entries
			if (info.getScjobname().equals("adminjob -p c") == true)
				mdnih.removeOrphanedMDNs();
		}
		serverMain.logServerDiagnostic(getClass().getName(), new Integer(0), "Scheduled job completion", "The scheduled job identified by job ID " + info.getScheduleid().toString() + " has completed successfully ");
		} catch (Exception E) { serverMain.logServerError(getClass().getName(), new Integer(0), "Unable to run scheduled job", "The scheduled job identified by job ID " + info.getScheduleid().toString() + " Failed to run because of the following error: " + E.getMessage()); }

	}
	
	//Generates the SQL for deletion from the audit log table
	String getAuditSQL()
	{
		//Step 1, find the Audit Log Home so we can generate the delete
		AuditlogHome hme = new AuditlogHome();
	
		//Figure out the table name
		String TableName = hme.getTableName();
		
		//Load in our own
		String SQL = "DELETE FROM " + TableName;
		
		return SQL;
	}
	
	String createAuditSql(boolean auditError, boolean auditWarning, boolean auditDiagnostic, boolean auditSuccessful,
							boolean isOlderThan, boolean isDateRange)
	{
		String SQL = getAuditSQL();
		StringBuffer criteria = new StringBuffer(" WHERE ALMSGLEVEL IN (");
		//We first construct the log level requirments
		if (auditError == true)
			criteria.append("20,");
		if (auditWarning == true)
			criteria.append("30,");
		if (auditDiagnostic == true)
			criteria.append("40,");
		if (auditSuccessful == true)
			criteria.append("0,");
		
		criteria.deleteCharAt(criteria.length()-1);
		
		criteria.append(")");
		
		
		criteria.append(" AND");
		
		//If this is an older than type, we then jsut have to add in the base date datetime
		if (isOlderThan == true)
			criteria.append(" ALDT <= ? ");
		else if (isDateRange == true)
			criteria.append(" ALDT >= ? AND ALDT <= ? ");
			
		SQL += criteria.toString();
		
		
		
		return SQL;

	}
	
	//Private method that generates the SQL for selection from the tracking table
	String getTlSQL()
	{
		//Step 1, find the Tracking Log Home so we can generate the select
		TrackinglogHome hme = new TrackinglogHome();
		
		//Figure out the table name
		String TableName = hme.getTableName();
		
		//Load in our own
		String SQL = "SELECT TLTRACKINGID FROM " + TableName;
		
		return SQL;
		
	}
	
	String getTlCleanLogSQL()
	{
		//Step 1, find the Tracking Log Home so we can generate the delete
		TrackinglogHome hme = new TrackinglogHome();
		
		//Figure out the table name
		String TableName = hme.getTableName();
		
		//Load in our own
		String SQL = "DELETE FROM " + TableName;
		
		return SQL;

	}
	
	String getTlCleanLogDetailsSQL()
	{
		//Step 1, find the Tracking Log Detail Home so we can generate the delete
		TldetailinfoHome tldh = new TldetailinfoHome();
		
		//Figure out the table name
		String TableName = tldh.getTableName();
		
		//Load in our own
		String SQL = "DELETE FROM " + TableName;
		
		return SQL;

	}

	String createTlSql(boolean deleteFiles, 
						boolean deleteDetails,
						boolean errorsOnly, 
						boolean completedOnly, 
						boolean errorsAndCompleted,
						boolean isOlderThan, 
						boolean isDateRange,
						boolean isTrackingRange)
	{
		//Figure out the first part of the query
		String SQL = "";
		if (deleteFiles == true)
			SQL = getTlSQL();
		else
		if (deleteDetails == true)
		{
			String SQL1 = getTlCleanLogDetailsSQL() + " WHERE TLTRACKINGID IN (" +
				createTlSql(true, false, errorsOnly, completedOnly, errorsAndCompleted, 
								isOlderThan, isDateRange, isTrackingRange) + ")";
			return SQL1;
		}
		else
			SQL = getTlCleanLogSQL();
			
		String criteria = "";	
						
		//Only Add in Error Clean Up If there is something selected
		if (errorsOnly == true || completedOnly == true || errorsAndCompleted == true)
		{
			criteria = " WHERE ";
			if (errorsOnly == true)
				criteria += "TLSTATUS IN ('STS004','STS009')";
			else
			if (completedOnly == true)
				criteria += "TLSTATUS IN ('STS003','STS006','STS005','STS009')";
			else
			if (errorsAndCompleted == true)
				criteria += "TLSTATUS IN ('STS003','STS004','STS006','STS005','STS009')";
		}
		
		//To Get Here, At least one other selection criteria must have been chosen
		if (isOlderThan == true || isDateRange == true || isTrackingRange == true)
		{
			criteria += " AND ";
			if (isOlderThan == true)
				criteria += "TLCOMPLETIONDT <= ?";
			else
			if (isDateRange == true)
				criteria += "TLCOMPLETIONDT >= ? AND TLCOMPLETIONDT <= ?";
			else
			if (isTrackingRange == true)
				criteria += "TLTRACKINGID >= ? AND TLTRACKINGID <= ?";

		}
		
		SQL += criteria;
		
		return SQL;
	}
	
	//Deletes the data files for the given tracking log
	void deleteFilesForLog(Integer trackingID) throws Exception
	{
		deleteFiles(trackingID, false, "");
	}
	
	//Archives the data files for the given tracking log
	void deleteAndArchiveFilesForLog(Integer trackingID, String archiveFolder) throws Exception
	{
		deleteFiles( trackingID, true, archiveFolder); 	
	}
	
	//Delete the files for the given tracking log.  The Option exists to archive them instead
	//This action requires updating of the detail info table record  
	void deleteFiles(Integer trackingID, boolean archive, String archiveFolder) throws Exception
	{	
		TldetailinfoHome tldh = new TldetailinfoHome();
		java.util.Collection tlinfo = tldh.findByLogEntry(trackingID);
		tldh.close();
		java.util.Iterator it = tlinfo.iterator();
		if (!it.hasNext())
			return;
		Tldetailinfo info = EJBControl.narrowTldetailinfo(it.next());

		String fileName = info.getTledidatafile();
		File fl = new File(".");
		while(true) //Do this till there's no more records  
		{
			if (fileName != null && fileName.length() > 0)
				fl = new File(fileName);
		
			if (fileName != null && fileName.length() > 0 && fl.isFile() == true)
			{
				if (archive == true)
				{
					File newFile = new File(archiveFolder, fl.getName());
					//Send the File Move Command
					controlMessage msg = new controlMessage(controlMessage.MSGRENAMEFILE, 2);
					msg.Details.add(fl.getAbsolutePath());
					msg.Details.add(newFile.getAbsolutePath());
				
					controlMessage retMsg = mainClass.sendMessage(msg);
					if (retMsg.status != 0)
					{
			              Debugger.trace("Archive Operation for: " + fl + " and Remaining Files Failed.  Please Check" +
			                      	" the Archive Directory: " + archiveFolder + " Exists and T5 has Write" +
			                      	" Access to it.");
			              throw new Exception("Archive Operation for: " + fl + " Failed and Remaining Files.  Please Check" +
			                      " the Archive Directory: " + archiveFolder + " Exists and T5 has Write" +
			                      " Access to it.");
					}
					info.setTledidatafile(newFile.getAbsolutePath());
					info.update();
				}
				else
					try{fl.delete();}catch (Exception e){}
			}

			fileName = info.getTlicoutputfile();
			if (fileName != null && fileName.length() > 0)
				fl = new File(fileName);
		
			if (fileName != null && fileName.length() > 0 && fl.isFile() == true)
			{
				try{fl.delete();}catch (Exception e){}
			}
			
			//Advance to the Next one
			if (it.hasNext())
				info = EJBControl.narrowTldetailinfo(it.next());
			else 
				break;
		
			fileName = info.getTledidatafile();
		}

	}
	
	void deleteAuditLogRecord(Integer ALID) throws Exception
	{
		AuditlogHome alh = new AuditlogHome();
		Auditlog log = (Auditlog)alh.findByPrimaryKey(ALID);
		alh.close();
		log.remove();
	}
	
	void deleteLogRecord(Integer trackingID) throws Exception
	{
		TldetailinfoHome tldh = new TldetailinfoHome();
		java.util.Collection tlinfo = tldh.findByLogEntry(trackingID);
		tldh.close();       
		//Remove the Detail Logs
		java.util.Iterator it = tlinfo.iterator();
		while (it.hasNext())
		{
	       TldetailinfoPK infoPK = (TldetailinfoPK) it.next();
	           Tldetailinfo info = new Tldetailinfo(new TldetailinfoHome(), infoPK);
		info.remove();
		}
		//Remove the Tracking Log
		TrackinglogHome tlh = new TrackinglogHome();
		Trackinglog log = new Trackinglog(new TrackinglogHome());
		log.setTltrackingid(trackingID);
		log.remove();
		tlh.close();
		
	}
	
}
