/*
 * Sends the FTP server library's log calls to this server's logs. debug goes to the trace. warn
 * and error are traced first, then info, warn and error go to the diagnostic, warning or error log
 * only when the property "logs.audit.ftpserver" is "yes". Levels are clamped to 0..3, and a
 * message is kept only when its level is at least the configured level.
 */
package ixvevik.server.support;

import templar.ftp.io.IoUtils;
import templar.ftp.io.Logger;

import ixvevik.server.serverMain;

public class FTPServerLogger extends Logger
{
	private int miLogLevel = 0;


	private boolean auditEnabled() {
		// The property is read on every call, and any value other than "yes" (case-insensitive)
		// disables audit logging.
		return ( serverMain.getProperty("logs.audit.ftpserver", "no").equalsIgnoreCase("yes")?true:false);
	}

	// Method getLogLevel
	public int getLogLevel() { return miLogLevel; }
	// Method setLogLevel
	public synchronized void setLogLevel( int level ) { miLogLevel = calculateLogLevel(level); }
	// Method debug
	public void debug( String string ) {
		// debug has level 0, so it is traced only while the configured level is 0.
		int level = calculateLogLevel(0);
		if (level >= miLogLevel){
			Debugger.trace("FTP Server Debug : "+string);
		}
	}
	// Method info
	public void info( String string ) {
		if( !auditEnabled() ) return;
		int level = calculateLogLevel(1);
		if (level >= miLogLevel)
        {
		string = "FTP Server: "+string;
        String shortDesc;
        // The log entry gets the first 60 characters as its summary and the full text as detail; a
        // 75-character message gives a 60-character summary.
        if( string.length() > 60 )
            shortDesc = string.substring(0,60);
        else
            shortDesc = string;
		
		serverMain.logServerDiagnostic( getServiceName(), shortDesc, string);
		}
	}
	// Method warn
	public void warn( String string )
	{
		Debugger.trace("FTP Server Warning : "+string);
		if (!auditEnabled()) return;
		int level = calculateLogLevel(2);
		if (level >= miLogLevel)
		{
			string = "FTP Server: "+string;
            String shortDesc;
            if( string.length() > 60 )
                shortDesc = string.substring(0,60);
            else
                shortDesc = string;
			serverMain.logServerWarning( getServiceName(), shortDesc, string);
		}
	}
	// Method error
	public void error( String string )
	{
		Debugger.trace("FTP Server Error : "+string);
		if( !auditEnabled() ) return;
		int level = calculateLogLevel(3);
		if (level >= miLogLevel)
		{
			string = "FTP Server: "+string;
            String shortDesc;
            if( string.length() > 60 )
                shortDesc = string.substring(0,60);
            else
                shortDesc = string;
			serverMain.logServerError( getServiceName(), shortDesc, string);
		}
	}
	// Method debug
	public void debug( Throwable th ) { debug(IoUtils.getStackTrace(th)); }
	// Method info
	public void info( Throwable th ) { info(IoUtils.getStackTrace(th)); }
	// Method warn
	public void warn( Throwable th ) { warn(IoUtils.getStackTrace(th)); }
	// Method error
	public void error( Throwable th ) { error(IoUtils.getStackTrace(th)); }

	// Method write
	public synchronized void write( int level, Throwable th ) { error( IoUtils.getStackTrace(th) ); }
	// Method calculateLogLevel
	private static int calculateLogLevel( int level )
	{
		// Clamps to 0..3, e.g. 5 becomes 3 and -1 becomes 0.
		int logLevel = level;

		// Verify Log Level
		if( level > 3 )
			logLevel = 3;
		else if( level < 0 )
			logLevel = 0;

		return logLevel;
	}
	/**
	 * Nothing to dispose.
	 */
	public synchronized void dispose()
	{
	}
	// Method getServiceName
	private String getServiceName()
	{
		return "FTP Server";
	}
}
