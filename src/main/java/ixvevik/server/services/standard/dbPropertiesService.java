package ixvevik.server.services.standard;

import com.gallaria.ixvevik.data.connection;
import com.gallaria.ixvevik.data.homes.baseHome;
import com.gallaria.ixvevik.tclient.support.controlMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import ixvevik.server.serverMain;
import ixvevik.server.services.cmdTarget;
import ixvevik.server.services.ixvevikService;
import ixvevik.server.support.Debugger;

public class dbPropertiesService implements ixvevikService, Runnable, cmdTarget {
	private serverMain mainClass;
	private volatile int runStat;
	protected static String homePropFile;
	private static ThreadLocal homeProp = new ThreadLocal();
	private Connection theConn;
	static Integer threadLock = new Integer(0);
	
	
	private void closeConn() {
		try {
			if (theConn != null)	{
				theConn.close();
			}
		} catch (Exception e) {};
		
		theConn = null;
	}

	
	/**
	 * Returns the current DB Connection, or a new connection if none
	 * exists or the current one has been closed.
	 */
	private synchronized Connection getConn() throws SQLException {
		// if there is no previous connection, OR
		// if the connection was closed
		if ((theConn == null) || (theConn.isClosed()))	{
			theConn = new connection().getConnection();
		}
		
		return(theConn);
	}

	public controlMessage handleMessage(controlMessage msg) {
		synchronized (threadLock) {
			controlMessage retMsg = new controlMessage();
			
			// lets set up the default contents for the returning Details vector
			retMsg.Details = new Vector(4);
				
			// handle the message
			switch (msg.messagetype) {
				// GET_PROPERTY 
				case controlMessage.MSGGETDBPROP: {
					try {
						retMsg.status = 0;
						String propKey = msg.Details.get(0).toString();
						String defVal = msg.Details.get(1).toString();
						retMsg.Details.add(getProperty(propKey, defVal));
					}
					catch (Exception E) {
						Debugger.logError(E);
	
						retMsg.status = -1;
						retMsg.Details.add(E.getMessage());
						
						closeConn();
					}   	
					
					return(retMsg);
				}
				
				/* Testing the DBProperties Connection */
				case controlMessage.MSGDBTESTCONNECTION: {
					try {
						// get the parameters
						String className = msg.Details.get(0).toString();
						String url = msg.Details.get(1).toString();
						String User = msg.Details.get(2).toString();
						String Password = msg.Details.get(3).toString();
						
						// load the JDBC driver class
						Class.forName(className);
						
						// try to make the connection
						Connection testConn = DriverManager.getConnection(url, User, Password);
						
						try {
							// change the Isolation Level
							testConn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
							
							// If Auto Commit is off, turn it on
							try {
								if (testConn.getAutoCommit() == false)	testConn.setAutoCommit(true);
							} catch (Exception E2) {}
						} finally {
							// close the connection 
							testConn.close();
						}
						
						// return success, with no messages
						retMsg.status = 0;
					}
					catch (Exception E) {
						retMsg.status = -1;
						retMsg.Details.add(E.getMessage());
					}   	
					
					return(retMsg);
				}
				
				/*
				 * Quick Execute or Quick Execute From Properties 
				 */
			    case controlMessage.MSGDBEXECSQLGETCOLLECTION:
			    case controlMessage.MSGDBEXECPROPGETCOLLECTION: {
			    
				    // *********** FIRST GET THE REAL SQL *****************
					// For a "quick Execute from Properties" the SQL is passed as a Property Reference in message.Details!
					if (msg.messagetype == controlMessage.MSGDBEXECPROPGETCOLLECTION) {
						// NOTICE: near identical code is in case 515, and 525 ... if any changes are made to this method, ensure that those
						// blocks stay in sync!!
						
						String NewSQL = this.getProperty(msg.Details.get(1).toString(), "");
						
						// If there was no value returned, only trace it (the empty SQL will generate a SQL error)
						if (NewSQL.equals("")) {
							Debugger.trace("No SQL Found For Property " + msg.Details.get(1).toString());
						}
						
						msg.Details.set(1, NewSQL);
					}	
			    	
				    try {
				    	// First get the Home class
				    	Class theClass = (Class)msg.Details.get(0);
				    	baseHome hme = (baseHome)theClass.newInstance();
				    	
				    	// Now lets generate the statement
				    	String SQL = msg.Details.get(1).toString();
				    	Vector params = (Vector)msg.Details.get(2);
						Debugger.logSQL(SQL, params, serverMain.TraceSQL());				    	
				    
						// Now lets set up the statement
				    	PreparedStatement stmt = getConn().prepareStatement(SQL);
				    	
				    	try {
							// now lets set out the Parameters
							if (params != null) {
								int paramNum = 1;
								for (int counter = 0; counter != params.size(); counter++) {
									stmt.setObject(paramNum, params.get(counter));
									paramNum++;
								}	
							}   	
			
							// And now execute the query!
							retMsg.status = 0;
							retMsg.Details.add(this.execStmt(hme, stmt));
				    	} finally {
				    		stmt.close();
				    	}
				    }
				    catch (Exception E) {
						Debugger.logError(E);
	
						retMsg.status = -1;
						retMsg.Details.add(E.getMessage());
			
						closeConn();
				    }   
			
				    return(retMsg);				    
			    }
			    
				/*
				 * Quick Execute With No Resultsets or Quick Execute From Properties
				 */
			    case controlMessage.MSGDBEXECSQLNORESULTS:
			    case controlMessage.MSGDBEXECPROPNORESULTS: {
				    // *********** FIRST GET THE REAL SQL *****************
					// For a "quick Execute from Properties" the SQL is passed as a Property Reference in message.Details!
					if (msg.messagetype == controlMessage.MSGDBEXECPROPNORESULTS) {
						// NOTICE: near identical code is in case 510, and 520 ... if any changes are made to this method, ensure that those
						// blocks stay in sync!!
						
						String NewSQL = this.getProperty(msg.Details.get(1).toString(), "");
						
						// If there was no value returned, only trace it (the empty SQL will generate a SQL error)
						if (NewSQL.equals("")) {
							Debugger.trace("No SQL Found For Property " + msg.Details.get(1).toString());
						}
						
						msg.Details.set(1, NewSQL);
					}					
			    	
				    try {
						// get the db connection for this method
				    	Connection conn = getConn();
				    	
						// turn Auto Commit off while the statement runs, the commit is done explicitly below
				    	boolean autoCommitOrig = conn.getAutoCommit(); 
				    	if (autoCommitOrig)
					    	try {
					    		conn.setAutoCommit(false);
					    	} catch (Exception E2) {}
				    		
				    	// First get the Home class
				    	Class theClass = (Class)msg.Details.get(0);
				    	baseHome hme = (baseHome)theClass.newInstance();			    	
				    	
	
				    	// Now lets generate the statement
				    	String SQL = msg.Details.get(1).toString();
				    	Vector params = (Vector)msg.Details.get(2);
						Debugger.logSQL(SQL, params, serverMain.TraceSQL());				    	
	
						// Now lets set up the statement
						PreparedStatement stmt = conn.prepareStatement(SQL);
				    	
				    	try {
							// now lets set out the Parameters
							if (params != null) {
								int paramNum = 1;
								for (int counter = 0; counter != params.size(); counter++) {
									stmt.setObject(paramNum, params.get(counter));
									paramNum++;
								}
							}   	
		
							// And now execute the query!
							retMsg.status = 0;
							execStmtNoResults(hme, stmt);
				    	} finally {
							// commit, restore Auto Commit and close the connection
							conn.commit();
							stmt.close();
							
							try {if (autoCommitOrig) conn.setAutoCommit(autoCommitOrig); } catch (Exception E2) {}
							
							conn.close();
				    	}
				    }
				    catch (Exception E) {
				    	closeConn();
				    	
				    	Debugger.trace("Error Executing SQL Statement:");
				    	Debugger.trace(msg.Details.get(1).toString());
						Debugger.logError(E);
			
						retMsg.status = -1;
						retMsg.Details.add(E.getMessage());
				    }   
			
				    return(retMsg);				    
			    }
			    
			    /*
			     * Quick Execute with FULL RESULTSET or Quick Execute From Properties
			     */
			    case controlMessage.MSGDBEXECPROPGETRESULTS:
			    case controlMessage.MSGDBEXECSQLGETRESULTS: {
					// *********** FIRST GET THE REAL SQL *****************
					// For a "quick Execute from Properties" the SQL is passed as a Property Reference in message.Details!
					if (msg.messagetype == controlMessage.MSGDBEXECPROPGETRESULTS) {
						// NOTICE: near identical code is in case 510, and 520 ... if any changes are made to this method, ensure that those
						// blocks stay in sync!!
						
						String NewSQL = this.getProperty(msg.Details.get(1).toString(), "");
						
						// If there was no value returned, only trace it (the empty SQL will generate a SQL error)
						if (NewSQL.equals("")) {
							Debugger.trace("No SQL Found For Property " + msg.Details.get(1).toString());
						}
						
						msg.Details.set(1, NewSQL);
					}	
 
				    try {
						// First get the Home class
				    	Class theClass = (Class)msg.Details.get(0);
				    	baseHome hme = (baseHome)theClass.newInstance();

						// Now lets generate the statement
				    	String SQL = msg.Details.get(1).toString();
				    	Vector params = (Vector)msg.Details.get(2);
						Debugger.logSQL(SQL, params, serverMain.TraceSQL());
						
						// Now lets set up the statement
				    	PreparedStatement stmt = getConn().prepareStatement(SQL);
				    	
				    	try {
							// now lets set out the Parameters
							if (params != null) {
								int paramNum = 1;
								for (int counter = 0; counter != params.size(); counter++) {
									stmt.setObject(paramNum, params.get(counter));
									paramNum++;
								}
							}   	
		
							// And now execute the query!
							retMsg.status = 0;
							retMsg.Details.add(this.execStmtFullResults(stmt));
				    	} finally {
				    		stmt.close();
				    	}
				    }
				    catch (Exception E) {
				    	closeConn();
				    	Debugger.trace(msg.Details.get(1).toString());
						Debugger.logError(E);
			
						retMsg.status = -1;
						retMsg.Details.add(E.getMessage());
				    }   
				    return(retMsg);				   			    	
			    }
			}
			
			// There was no switch condition... 
			// Therefore we cannot handle this message!
			return(null);
		}
	}

	public serverMain getServer() {
		return(mainClass);
	}

	public String getServiceName() {
		return("Database Properties Service");
	}

	public int getStatus() {
		return(runStat);
	}

	public void setServer(serverMain mainClass) {
		this.mainClass = mainClass;
	}

	public void startService() {
		setStatus(RUNNING);
		System.out.println(getServiceName() + ": Running");
	}

	public void stopService() {
		setStatus(STOPPED);
		System.out.println(getServiceName() + ": Stopping");
	}

	public void pauseService() {
		setStatus(PAUSED);
		System.out.println(getServiceName() + ": Paused");
	}


	public void run() {
		setStatus(RUNNING);
		
		try {
			// wait until the service is asked to stop
			while (getStatus() != STOPPED) {
				 if (getStatus() == RUNNING) { 
					 Thread.sleep(500);
				 } 
			}
			System.out.println(getServiceName() + ": Stopped");
			
			setStatus(CLOSED);
		}
		
		catch (Exception E) 
			{Debugger.logError(E);}
	}
	
	public static void setHomePropFile(String fileName) {
		homePropFile = fileName;
	}
	
	public static String getHomePropFile() {
		if (homePropFile == null) {
			String PropsFile = serverMain.getProperty("database.propertiesfile", "standard.001");
			String PropsDir = serverMain.getProperty("dbprops.directory", "");
			
			if (PropsDir.equals(""))	{
				PropsDir = new File(System.getProperty("user.dir"), "dbprops").getAbsolutePath();
			}
			
			// lets add the file separator, IF it is not currently on the end of the "directory" value
			String fileSep = System.getProperty("file.separator");
			if (!PropsDir.endsWith(fileSep))
				PropsDir += fileSep;
			
			// lets drop the properties file on the end
			PropsDir += PropsFile;

			
			// call the method
			setHomePropFile(PropsDir);
		}
		
		return(homePropFile);
	}
	
	/**
	 * Loads the standard properties file!
	 *
	 */
	protected static void loadPropertyFile() {
		File aFile = new File(getHomePropFile());
		
		try {
			if (aFile.exists()) {
				FileInputStream input = new FileInputStream(aFile);
				
				getHomeProp().load(input);
				
				input.close();
			} 			
		} catch (FileNotFoundException e) {
			System.out.print("File is not there :" + getHomePropFile() + e.getMessage());
		} catch (IOException e) {System.out.print(e.getMessage());}	
	}

	/**
	 * Checks to see if the HomeProp needs to be "upgraded"
	 * Used for updating "known" changes to SQL Statements
	 *
	 */
	protected static void updatePropertyFile() {
		Properties props = getHomeProp();
		String propCmd = null;
		StringBuffer tmpStr = null;
		boolean matchLast1Ver = false, matchLast2Ver = false, matchLast3Ver = false, matchLast4Ver = false, matchLast5Ver = false;
		
		
		// if we have the current date stamp, then we have no work to do
		int version = Integer.parseInt(props.getProperty("DBPROPS.version","0"));
		if (version >= 20060411)	return;
		
		
		// lets update the version stamp so we dont re-run this in the future
		props.setProperty("DBPROPS.version", "20060411");
		
		Enumeration propElem = props.elements();
		Enumeration propKey = props.keys();
		
		// iterate over the elements to start checking the SQL Statements
		while (propElem.hasMoreElements()) {
			String curElem = (String)propElem.nextElement();
			String curKey = (String)propKey.nextElement();
				
			// checks to make sure there is a space after any comma
			curElem = curElem.replaceAll(",",", ");
			
			// replaces all newlines with spaces
			for (;curElem.indexOf("\n") >= 0; curElem = curElem.replaceAll("\\n", " "));
			
			// replaces two spaces with a single space
			for (;curElem.indexOf("  ") >= 0; curElem = curElem.replaceAll("  ", " "));

			// removes single spaces inside parentheses, around equals signs
			// and before commas
			for (;curElem.indexOf("( ") >= 0; curElem = curElem.replaceAll("\\( ", "("));
			for (;curElem.indexOf(" )") >= 0; curElem = curElem.replaceAll(" \\)", ")"));
			for (;curElem.indexOf(" =") >= 0; curElem = curElem.replaceAll(" =", "="));
			for (;curElem.indexOf("= ") >= 0; curElem = curElem.replaceAll("= ", "="));
			for (;curElem.indexOf(" !=") >= 0; curElem = curElem.replaceAll(" !=", "!="));
			for (;curElem.indexOf("!= ") >= 0; curElem = curElem.replaceAll("!= ", "!="));
			for (;curElem.indexOf(" ,") >= 0; curElem = curElem.replaceAll(" ,", ","));
			
			
			// *****************************************
			// * UPPER CASE CONVERSION                 *
			// *****************************************

			// Required Statement Type -- Lets Find It
			char curQuote = 0;
			try {
				if (curElem.length() >= 7)
					propCmd = curElem.substring(0, 7).toUpperCase();
				else
					propCmd = null;
				
				// if the statement is a SELECT, INSERT, DELETE or UPDATE, and we are in non-quoted text
				// make everything upper case!
				if ((propCmd != null) &&
					((propCmd.compareTo("SELECT ") == 0) ||
					 (propCmd.compareTo("INSERT ") == 0) ||
					 (propCmd.compareTo("DELETE ") == 0) ||
					 (propCmd.compareTo("UPDATE ") == 0))) {
				
					// Ok load up the buffer and get ready for another spin!
					tmpStr = new StringBuffer(curElem);
					
					curQuote = 0;
					for (int i = 0; i < tmpStr.length(); i++) {
						// if we hit a quote
						// Cheap and Dirty, assumes there is nothing funny going on 
						// with a quote. The first quote encountered will SET the quote value,
						// ANY type of quote encountered after that will UNSET the quote value 
						if ((tmpStr.charAt(i) == '\'') ||
							(tmpStr.charAt(i) == '"')) {
							// If the current quote char is NOT SET, then we encountered the quote
							// that toggles QUOTE mode.  
							if (curQuote == 0) {
								curQuote = tmpStr.charAt(i);
							} else {
								curQuote = 0;
							}						
						} else
						// if we are out of QUOTE mode, and the current char is 
						// a lower case letter
						if ((curQuote == 0) && (Character.isLowerCase(tmpStr.charAt(i))))
							tmpStr.setCharAt(i, Character.toUpperCase(tmpStr.charAt(i)));
					}
					
					curElem = tmpStr.toString();
				}
			} catch (Exception E) {
				Debugger.logError(E);
			}
			
			
			// Finally lets write out the current setting!
			props.setProperty(curKey, curElem);
		}

		// ************************************
		// NOW LETS ADD / UPDATE KNOWN STATEMENTS
		// ************************************

		// FTPORCHDETAILS
		if (props.getProperty("FTPORCHDETAILS.createSQL") == null)
			props.setProperty("FTPORCHDETAILS.createSQL", 
					"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES (?, ?, ?)");
		
		if (props.getProperty("FTPORCHDETAILS.deleteAllWhereOrchCode") == null)
			props.setProperty("FTPORCHDETAILS.deleteAllWhereOrchCode", 
					"DELETE FROM FTPORCHDETAILS WHERE ORCHCODE=?");

		if (props.getProperty("FTPORCHDETAILS.findAllSQL") == null)
			props.setProperty("FTPORCHDETAILS.findAllSQL", 
					"SELECT * FROM FTPORCHDETAILS ORDER BY ORCHCODE DESC");

		if (props.getProperty("FTPORCHDETAILS.findByOrchCode") == null)
			props.setProperty("FTPORCHDETAILS.findByOrchCode", 
					"SELECT * FROM FTPORCHDETAILS WHERE ORCHCODE=? ORDER BY STEPNUMBER");
		
		if (props.getProperty("FTPORCHDETAILS.findPKSQL") == null)
			props.setProperty("FTPORCHDETAILS.findPKSQL", 
					"SELECT * FROM FTPORCHDETAILS WHERE ORCHCODE=? AND STEPNUMBER=?");
		
		// FTPORCHESTRATIONS
		if (props.getProperty("FTPORCHESTRATIONS.createSQL") == null)
			props.setProperty("FTPORCHESTRATIONS.createSQL", 
					"INSERT INTO FTPORCHESTRATIONS (ORCHCODE, ORCHDESCRIPTION) VALUES (?, ?)");
		
		if (props.getProperty("FTPORCHESTRATIONS.findAllSQL") == null)
			props.setProperty("FTPORCHESTRATIONS.findAllSQL", 
					"SELECT * FROM FTPORCHESTRATIONS ORDER BY ORCHCODE DESC");
	
		if (props.getProperty("FTPORCHESTRATIONS.findPKSQL") == null)
			props.setProperty("FTPORCHESTRATIONS.findPKSQL", 
					"SELECT * FROM FTPORCHESTRATIONS WHERE ORCHCODE=?");
		
		// FTPSTEP
		if (props.getProperty("FTPSTEP.createSQL") == null)
			props.setProperty("FTPSTEP.createSQL", 
					"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES (?, ?)");
	
		if (props.getProperty("FTPSTEP.findAllSQL") == null)
			props.setProperty("FTPSTEP.findAllSQL", 
					"SELECT DESCRIPTION FROM FTPSTEP ORDER BY DESCRIPTION");
	
		if (props.getProperty("FTPSTEP.findPKSQL") == null)
			props.setProperty("FTPSTEP.findPKSQL", 
					"SELECT * FROM FTPSTEP WHERE DESCRIPTION=?");
	
		// FTPUSER
		if (props.getProperty("FTPUSER.createSQL") == null)
			props.setProperty("FTPUSER.createSQL", 
					"INSERT INTO FTP_USER (LOGIN_ID, PASSWORD, HOME_DIR, ENABLED, WRITE_PERM, IDLE_TIME, UPLOAD_RATE, DOWNLOAD_RATE) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
	
		if (props.getProperty("FTPUSER.deleteSQL") == null)
			props.setProperty("FTPUSER.deleteSQL", 
					"DELETE FROM FTP_USER WHERE LOGIN_ID=?");
		
		if (props.getProperty("FTPUSER.findAllSQL") == null)
			props.setProperty("FTPUSER.findAllSQL", 
					"SELECT LOGIN_ID FROM FTP_USER ORDER BY LOGIN_ID");

		if (props.getProperty("FTPUSER.findFTPServRecDirs") == null)
			props.setProperty("FTPUSER.findFTPServRecDirs", 
					"SELECT HOME_DIR FROM FTP_USER WHERE ENABLED='true'");
	
		if (props.getProperty("FTPUSER.findPKSQL") == null)
			props.setProperty("FTPUSER.findPKSQL", 
					"SELECT LOGIN_ID, PASSWORD, HOME_DIR, ENABLED, WRITE_PERM, IDLE_TIME, UPLOAD_RATE, DOWNLOAD_RATE FROM FTP_USER WHERE LOGIN_ID=?");

		// TRACKINGLOG
		// Lets check to see if the current one is one of the older known versions
		propCmd = props.getProperty("TRACKINGLOG.createSQL");
		matchLast1Ver = (propCmd != null && propCmd.compareTo("INSERT INTO TRACKINGLOG (TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE, TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS, TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE, TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES, TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE, TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, TLORIGMSGID, TLMDNMSGID, TLORIGFILENAME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)") == 0);  
		matchLast2Ver = (propCmd != null && propCmd.compareTo("INSERT INTO TRACKINGLOG (TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE, TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS, TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE, TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES, TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE, TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, TLORIGMSGID, TLMDNMSGID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)") == 0);
		matchLast3Ver = (propCmd != null && propCmd.compareTo("INSERT INTO TRACKINGLOG (TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE, TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS, TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE, TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES, TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE, TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)") == 0);
		matchLast4Ver = (propCmd != null && propCmd.compareTo("INSERT INTO TRACKINGLOG (TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE, TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS, TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE, TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES, TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE, TLINTERCHANGEID, TLCHECKSUM) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)") == 0);
		matchLast5Ver = (propCmd != null && propCmd.compareTo("INSERT INTO TRACKINGLOG (TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE, TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS, TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE, TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES, TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)") == 0);
		
		// if it matches one of the ones we know, or there is no value stored, then go ahead and update it with the latest!
		if ((propCmd == null) || (matchLast1Ver) || (matchLast2Ver) || (matchLast3Ver) || (matchLast4Ver) || (matchLast5Ver))
			props.setProperty("TRACKINGLOG.createSQL", 
					"INSERT INTO TRACKINGLOG (TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE, TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS, TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE, TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES, TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE, TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, TLORIGMSGID, TLMDNMSGID, TLORIGFILENAME, TLSTATUSREQUEST) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		
		if (props.getProperty("TRACKINGLOG.findForRetransmissionSQL") == null)
			props.setProperty("TRACKINGLOG.findForRetransmissionSQL", 
					"SELECT TRACKINGLOG.TLTRACKINGID, TLTPAID, TLTPAREVNO FROM TLDETAILINFO, TRACKINGLOG WHERE TRACKINGLOG.TLTRACKINGID=TLDETAILINFO.TLTRACKINGID AND TRACKINGLOG.TLDIRECTIONTYPE=0 AND TLSEQNO=10 AND TRACKINGLOG.TLSTATUS IN ('STS002', 'STS004') ORDER BY TRACKINGLOG.TLTRACKINGID");

		propCmd = props.getProperty("TRACKINGLOG.findOutboxAllSQL");
		matchLast1Ver = (propCmd != null && propCmd.compareTo("SELECT * FROM TRACKINGLOG WHERE TLDIRECTIONTYPE=0 ORDER BY TLTRACKINGID DESC") == 0);

		// if it matches one of the ones we know, or there is no value stored, then go ahead and update it with the latest!
		if ((propCmd == null) || (matchLast1Ver))
			props.setProperty("TRACKINGLOG.findOutboxAllSQL", 
					"SELECT * FROM TRACKINGLOG WHERE TLDIRECTIONTYPE=0 AND TLSTATUS NOT IN ('STS009') ORDER BY TLTRACKINGID DESC");
			
		
		// TRADINGPARTNERAGREEMENT
		propCmd = props.getProperty("TRADINGPARTNERAGREEMENT.findByBothQualIDSQL");
		matchLast1Ver = (propCmd != null && propCmd.compareTo("SELECT TPADETAILS.* FROM (SELECT DISTINCT TPA1.TPAID, TPA1.TPAREVNO, TPA1.TPALOCEDIQUAL <%CONCAT%> TPA1.TPALOCEDIID AS LOCALID, TPA1.TPAREMEDIQUAL <%CONCAT%> TPA1.TPAREMEDIID AS REMID, TPA1.TPALOCNAME, TPA1.TPAREMNAME FROM TRADINGPARTNERAGREEMENT TPA1, (SELECT TPAID, MAX(TPAREVNO) MAXREV FROM TRADINGPARTNERAGREEMENT GROUP BY TPAID) TPA2 WHERE TPA1.TPAID=TPA2.TPAID AND TPA1.TPAREVNO=TPA2.MAXREV) TPADETAILS, (SELECT TPEDIQUAL <%CONCAT%> TPEDIID FULLID, TRADINGPARTNERPROFILE.* FROM TRADINGPARTNERPROFILE, TPQUALIDS WHERE TPQUALIDS.TPID=TRADINGPARTNERPROFILE.TPID) REMOTETP, (SELECT TPEDIQUAL <%CONCAT%> TPEDIID FULLID, TRADINGPARTNERPROFILE.* FROM TRADINGPARTNERPROFILE, TPQUALIDS WHERE TPQUALIDS.TPID=TRADINGPARTNERPROFILE.TPID) LOCALTP WHERE LOCALTP.FULLID=? AND REMOTETP.FULLID=? AND (LOCALID=LOCALTP.FULLID OR (LOCALID IS NULL OR LOCALID='')) AND (REMID=REMOTETP.FULLID OR (REMID IS NULL OR REMID='')) AND (LOCALTP.TPID=TPADETAILS.TPALOCNAME) AND (REMOTETP.TPID=TPADETAILS.TPAREMNAME) ORDER BY LOCALID DESC, REMID DESC") == 0);

		// if it matches one of the ones we know, or there is no value stored, then go ahead and update it with the latest!
		if ((propCmd == null) || (matchLast1Ver))
			props.setProperty("TRADINGPARTNERAGREEMENT.findByBothQualIDSQL", 
			"SELECT TPADETAILS.* FROM (SELECT DISTINCT TPA1.TPAID, TPA1.TPAREVNO, TPA1.TPALOCEDIQUAL <%CONCAT%> TPA1.TPALOCEDIID AS LOCALID, TPA1.TPAREMEDIQUAL <%CONCAT%> TPA1.TPAREMEDIID AS REMID, TPA1.TPALOCNAME, TPA1.TPAREMNAME FROM TRADINGPARTNERAGREEMENT TPA1, (SELECT TPAID, MAX(TPAREVNO) MAXREV FROM TRADINGPARTNERAGREEMENT GROUP BY TPAID) TPA2 WHERE TPA1.TPAID=TPA2.TPAID AND TPA1.TPAREVNO=TPA2.MAXREV) TPADETAILS, (SELECT TPEDIQUAL <%CONCAT%> TPEDIID FULLID, TRADINGPARTNERPROFILE.* FROM TRADINGPARTNERPROFILE, TPQUALIDS WHERE TPQUALIDS.TPID=TRADINGPARTNERPROFILE.TPID) REMOTETP, (SELECT TPEDIQUAL <%CONCAT%> TPEDIID FULLID, TRADINGPARTNERPROFILE.* FROM TRADINGPARTNERPROFILE, TPQUALIDS WHERE TPQUALIDS.TPID=TRADINGPARTNERPROFILE.TPID) LOCALTP WHERE LOCALTP.FULLID=? AND REMOTETP.FULLID=? AND (LOCALID=LOCALTP.FULLID OR (LOCALID IS NULL OR LOCALID='' OR LOCALID='----')) AND (REMID=REMOTETP.FULLID OR (REMID IS NULL OR REMID='' OR REMID='----')) AND (LOCALTP.TPID=TPADETAILS.TPALOCNAME) AND (REMOTETP.TPID=TPADETAILS.TPAREMNAME) ORDER BY LOCALID DESC, REMID DESC");

		// TRANSPORTDETAILS
		// ONLY PRELOAD the Properties if there was no value in storage
		if (props.getProperty("TRANSPORTDETAILS.findAS3ErrorMDNTPA") == null)
			props.setProperty("TRANSPORTDETAILS.findAS3ErrorMDNTPA",
					"SELECT * FROM (SELECT TRANSPORTDETAILS.* FROM (SELECT TPA1.TPAID, TPA1.TPAREVNO FROM TRADINGPARTNERAGREEMENT TPA1 WHERE TPAREVNO=(SELECT MAX(TPA2.TPAREVNO) FROM TRADINGPARTNERAGREEMENT TPA2 WHERE TPA1.TPAID=TPA2.TPAID AND TPADELETED <> 1 AND TPAIBRSTATUS=0)) ACTIVETPAS, TRANSPORTDETAILS WHERE TRANSPORTDETAILS.TDTPAID=ACTIVETPAS.TPAID AND TRANSPORTDETAILS.TDTPAREVNO=ACTIVETPAS.TPAREVNO) ACTIVETRANSPORTS WHERE TDOBJID=1 AND TDNAMEVALUE LIKE ?");
		if (props.getProperty("TRANSPORTDETAILS.findASFlatFileTPA") == null)
			props.setProperty("TRANSPORTDETAILS.findASFlatFileTPA",
					"SELECT * FROM (SELECT TRANSPORTDETAILS.* FROM (SELECT TPA1.TPAID, TPA1.TPAREVNO FROM TRADINGPARTNERAGREEMENT TPA1 WHERE TPAREVNO=(SELECT MAX(TPA2.TPAREVNO) FROM TRADINGPARTNERAGREEMENT TPA2 WHERE TPA1.TPAID=TPA2.TPAID AND TPADELETED <> 1 AND TPAIBRSTATUS=0)) ACTIVETPAS, TRANSPORTDETAILS WHERE TRANSPORTDETAILS.TDTPAID=ACTIVETPAS.TPAID AND TRANSPORTDETAILS.TDTPAREVNO=ACTIVETPAS.TPAREVNO) ACTIVETRANSPORTS WHERE TDOBJID=0 AND TDNAMEVALUE LIKE ?");
		if (props.getProperty("TRANSPORTDETAILS.findAllActiveAS3Pull") == null)
			props.setProperty("TRANSPORTDETAILS.findAllActiveAS3Pull",
					"SELECT * FROM (SELECT TRANSPORTDETAILS.* FROM (SELECT TPA1.TPAID, TPA1.TPAREVNO FROM TRADINGPARTNERAGREEMENT TPA1 WHERE TPAREVNO=(SELECT MAX(TPA2.TPAREVNO) FROM TRADINGPARTNERAGREEMENT TPA2 WHERE TPA1.TPAID=TPA2.TPAID AND TPADELETED <> 1 AND TPAIBRSTATUS=0)) ACTIVETPAS, TRANSPORTDETAILS WHERE TRANSPORTDETAILS.TDTPAID=ACTIVETPAS.TPAID AND TRANSPORTDETAILS.TDTPAREVNO=ACTIVETPAS.TPAREVNO) AS RESULTS WHERE TDNAMEVALUE LIKE '%pullfiles=true%' OR TDNAMEVALUE LIKE '%pullmdns=true%'");
		if (props.getProperty("TRANSPORTDETAILS.findSMTPFlatFileTPA") == null)
			props.setProperty("TRANSPORTDETAILS.findSMTPFlatFileTPA",
					"SELECT MATCHINGTRANSPORTS.* FROM (SELECT * FROM (SELECT TRANSPORTDETAILS.* FROM (SELECT TPA1.TPAID, TPA1.TPAREVNO FROM TRADINGPARTNERAGREEMENT TPA1 WHERE TPAREVNO=(SELECT MAX(TPA2.TPAREVNO) FROM TRADINGPARTNERAGREEMENT TPA2 WHERE TPA1.TPAID=TPA2.TPAID AND TPADELETED <> 1 AND TPAIBRSTATUS=0)) ACTIVETPAS, TRANSPORTDETAILS WHERE TRANSPORTDETAILS.TDTPAID=ACTIVETPAS.TPAID AND TRANSPORTDETAILS.TDTPAREVNO=ACTIVETPAS.TPAREVNO) ACTIVETRANSPORTS WHERE TDURL LIKE ?) MATCHINGTRANSPORTS, (SELECT * FROM (SELECT * FROM TRADINGPARTNERPROFILE WHERE TPLOCALITY=1 AND TPDEFEMAILADDR=?) MATCHINGLOCALTPPS, TRADINGPARTNERAGREEMENT WHERE TRADINGPARTNERAGREEMENT.TPALOCNAME=MATCHINGLOCALTPPS.TPID) MATCHINGREMACTVTPPS WHERE MATCHINGREMACTVTPPS.TPAID=MATCHINGTRANSPORTS.TDTPAID AND MATCHINGREMACTVTPPS.TPAREVNO=MATCHINGTRANSPORTS.TDTPAREVNO");
		

		// ******************************************************
		// NOW PERSIST THE INFO TO THE STORE DB PROPERTIES FILE
		// ******************************************************
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			props.store (baos, "Database Properties File - NEVER MODIFY DIRECTLY");
		} catch (IOException e) {}
		
		String dbPDi = serverMain.getProperty("dbprops.directory", "");
		
		if (dbPDi.equals("")) {
			dbPDi = new File(System.getProperty("user.dir"), "dbprops").getAbsolutePath();
		}
		
		Calendar cal = Calendar.getInstance();
		DecimalFormat fmt4 = new DecimalFormat("0000");
		DecimalFormat fmt2 = new DecimalFormat("00");
		
		String dt = fmt4.format(cal.get(Calendar.YEAR)) + 
					fmt2.format(cal.get(Calendar.MONTH)+1) +
					fmt2.format(cal.get(Calendar.DAY_OF_MONTH));
			
		File oldFile = new File (getHomePropFile());
		File newFile = new File(getHomePropFile()+"."+dt);


		if (newFile.exists())	newFile.delete();
		
		// now lets copy the existing file to .<DATESTAMP> file
		try {

			FileInputStream fis = new FileInputStream(oldFile);
			FileOutputStream fos = new FileOutputStream(newFile);
	
			int length = 0;
			byte[] buffer = new byte[65535];
	
			while ((length = fis.read(buffer)) > 0)	{
				fos.write(buffer, 0, length);
			}
	
			fis.close();
			fos.close();
			oldFile.delete();
		} catch (Exception ex) {
			Debugger.trace("Unable to move file " + oldFile + " To " + newFile + "\n. Reason was:" + ex.getMessage());
		}
		
		OutputStream os = null;

		// NOW SAVE OUT THE NEW PROPERTIES FILE
		try {
			os = new FileOutputStream(oldFile);
		} catch (FileNotFoundException ex) {
			Debugger.trace("Could not create DB Properties file " + oldFile);
			return;
		}

		try {	
			byte[] propData = baos.toByteArray();
		
			os.write(propData);
			os.flush();
			os.close();
		} catch (IOException e) {
			Debugger.trace("Could not write Properties file " + oldFile);
			return;
		}
		
	}

	private static Properties getHomeProp() {
		if (homeProp.get() == null) {
			homeProp.set(new Properties());
			loadPropertyFile();
			
			// upgrade the loaded statements if needed
			updatePropertyFile();
		}	
		
		return((Properties)homeProp.get());
	}
	
	/**
	 * Replaces occurrences of a string token with the given value, skipping
	 * occurrences whose following character is found in the lookup string below.
	 */
	static String replaceToken(String OrigVal, String token, String value) {
		int tokPos;
		// TODO Warning, assumption here... they want case sensitive stuff replaced
		//Properties does seems to make case sensitive searches

		// if the value being replaced is the same as the token
		// nothing will happen
		if (value.equals(token))
			return(OrigVal);
		
		// lets replace each token in a loop
		for (tokPos = 0;tokPos != -1;tokPos += token.length()) {
			String result = OrigVal;
			tokPos = OrigVal.indexOf(token, tokPos);
			
			// no more occurrences
			if (tokPos == -1) {
				break;
			}
			
			// NOTE
			// LETTERS:ABCDEFGHIJKLMNOPQRSTUVWXYZ 
			// NUMBERS:01234567890
			// LOWER-CASE: abcdefghijklmnopqrstuvwxyz
			
			// There is another character after the token, check it against the lookup string
			if ((OrigVal.length() > tokPos + token.length()) &&
				("(ABCDEFGHIJKLMNOPQRSTUVWXYZ" + 
				 "01234567890" + 
				 "abcdefghijklmnopqrstuvwxyz").indexOf(OrigVal.charAt(tokPos + token.length())) != -1) {
				result = OrigVal;
			} else {
				result = new String(OrigVal.substring(0, tokPos)) +
						value +
						OrigVal.substring(tokPos + token.length());
			}
			OrigVal = result;
		}
		
		
		return(OrigVal);
	}
	
	/**
	 * Returns a property value from the Home's proprties file.
	 * 
	 * @param keyval
	 * @param defaultValue (Used if no value was found in the Properties file)
	 */
	public String getProperty(String keyval, String defaultValue) {
		int dotPos = keyval.indexOf(".");

		// lets load up the current value
		String theVal = getHomeProp().getProperty(keyval, defaultValue);
		
		// First lets check to see if the string still contains any [% %] tokens
		theVal = this.replaceToken(theVal, "[%","");
		theVal = this.replaceToken(theVal, "%]","");

		// lets get the TABLE_ID for this table
		String tblID = "";
		if (dotPos != -1) {
			tblID = keyval.substring(0, dotPos);
		} 
		
		// set open variables for string mucking around
		int tblStart = theVal.indexOf(tblID);

		// If we didn't find a proper match, then Lets return
		if (tblStart == -1 || tblID.equals("")) {
			return(theVal);
		}
		
		// get the database's namespace
		String NameSpace = this.getHomeProp().getProperty("Namespace.TablePrefix", "");
		
		// Now lets replace the TABLE ID with the TABLE NAME
		if (!NameSpace.equals("")) {
			theVal = replaceToken(theVal, tblID, 
					NameSpace + 
					this.getHomeProp().getProperty(tblID + ".TableName", tblID));
		} else {
			theVal = replaceToken(theVal, tblID, getHomeProp().getProperty(tblID + ".TableName", tblID));			
		}

		return(theVal);
	}	


	protected synchronized Vector execStmtFullResults(PreparedStatement stmt) throws SQLException {
		Vector Result = new Vector(1);

		ResultSet res = stmt.executeQuery();
		
		try {
			int colCount = res.getMetaData().getColumnCount();
			while (res.next()) {
				Vector LineVector = new Vector(colCount+1);
				LineVector.add("");
				
				for (int counter = 1; counter <= colCount; counter++) {
					// lets get the object from the data record
					Object o = res.getObject(counter);
					
					// If the object is a reference to a Text field
					if (o instanceof Clob) {
						Clob clob = (Clob)o;
						long len = clob.length();
												
						// limit the size of the maximum value to a maximum size we can actually display
						if (len > 32768)	len = 32768;
						
						// get the value from the text field!
						String val = clob.getSubString(1, (int)len);
						
						LineVector.add(val);
					} else {
						LineVector.add(o);
					}
				}
				
				Result.add(LineVector);
			}
		
			return(Result);
		} finally {
			res.close();
		}
	}
	
	protected Collection execStmt(baseHome hme, PreparedStatement stmt) throws SQLException {
		Collection Result = null;
		
		// lets execute the statement!
		Result = ResultToCollection(hme, stmt.executeQuery());
		
		return(Result);
	}

	protected synchronized void execStmtNoResults(baseHome hme, PreparedStatement stmt) throws SQLException {
		stmt.execute();
	}

	
	protected Collection ResultToCollection(baseHome hme, ResultSet res) throws SQLException {
		// Lets get the VECTOR for returning any PK Results
		Collection coll = new Vector(10);
		
		// Now lets extract any and all PK columns from the resultset	
		// while more results exist
		while (res.next()) {
			hme.addPKToRes(res, coll);
		}
		
		return(coll);
	}

	
	protected void closeStatement(Statement stmt) {
		
		if (stmt == null)  return;
				
		// close the statement
		try { stmt.getResultSet().close(); } catch (Exception e) {}
		try { stmt.close(); } catch (Exception e) {}
		
		stmt = null;
	}

	public void setStatus(int newStat) {
		runStat = newStat;
	}
}
