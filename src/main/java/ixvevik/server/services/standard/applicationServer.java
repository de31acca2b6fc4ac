/*
 * Runs the embedded HSQLDB server on its own thread and keeps a 500 ms status loop that issues
 * CHECKPOINT about every 100 minutes while the internal database is in use. Stopping sets STOPPED,
 * which ends the loop, and sends SHUTDOWN to the database. Once the loop ends it sets CLOSED, and
 * stopService does nothing after that.
 */
package ixvevik.server.services.standard;

import com.gallaria.ixvevik.data.connection;
import com.gallaria.ixvevik.data.homes.AuditlogHome;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.hsqldb.Server;

import ixvevik.server.serverMain;
import ixvevik.server.services.ixvevikService;
import ixvevik.server.support.Debugger;

/**
 * $Info: The applicationServer is a service that runs the embedded Hypersonic database server
 * and periodically checkpoints the internal database.*/

public class applicationServer implements ixvevikService, Runnable
{
	private volatile int runStat;

	private serverMain mainClass;

	public String getServiceName()
	{
		return "Application Server";
	}

	public void setServer( serverMain mainClass )
	{
		this.mainClass = mainClass;
	}

	public serverMain getServer()
	{
		return mainClass;
	}

	public int getStatus()
	{
		return runStat;
	}

	public void setStatus( int newStat )
	{
		runStat = newStat;
	}

	public void startService()
	{
		setStatus(RUNNING);
		System.out.println( new StringBuffer(String.valueOf(getServiceName())).append(": Running").toString() );
	}

	public void stopService()
	{
		// Once run has ended and set CLOSED, a later stop call skips sending SHUTDOWN again.
		if (runStat == CLOSED) return;

		setStatus(STOPPED);

		System.out.println( new StringBuffer(String.valueOf(getServiceName())).append(": Stopping").toString() );

		connection _conn = new connection();

        Connection con = _conn.getConnection();

        try
        {
			// SHUTDOWN closes the HSQLDB database; STOPPED is already set, so the run loop exits
			// on its next pass.
			PreparedStatement stmt = con.prepareStatement("SHUTDOWN");
			if ( stmt != null )
			{
				stmt.execute();
				stmt.close();
			}
        }
        catch (SQLException e) { Debugger.logError(e); } // we're stuffed
	}

	public void pauseService()
	{
		setStatus(PAUSED);
		System.out.println( new StringBuffer(String.valueOf(getServiceName())).append(": Paused").toString() );
	}

	public void run()
	{
		// The database server runs on its own thread, so this checkpoint loop can run alongside
		// it.
		Thread t = new Thread(new startHypersonic());
		t.start();

		setStatus(RUNNING);

		// Each pass sleeps 500 ms, so 12000 passes is about 100 minutes; starting at 2300 puts the
		// first checkpoint after 9700 passes, about 81 minutes.
		int ProcCount = 2300;

		try
		{
			while (getStatus() != STOPPED)
			{
				// when it's stopped we want to stop straight away as this is a critical
				// component
				if ((getStatus() == STOPPED) || (getStatus() == CLOSED)) break;
				if (getStatus() == RUNNING)
				{
					// A checkpoint is only issued when the current database is the internal one.
					if ((ProcCount >= 12000) && serverMain.getProperty("dbparams.currentdb").equals("internal"))
					{
						ProcCount = 0;

						AuditlogHome al = new AuditlogHome();
						try
						{
							if (al != null)
							{
								connection _conn = new connection();
								Connection con = _conn.getConnection();
								if ( con != null )
								{
									PreparedStatement stmt = con.prepareStatement("CHECKPOINT");
									if ( stmt != null )
									{
										stmt.execute();
										stmt.close();
									}
								}
							}
							al.close();
						}
						catch(Exception e) { Debugger.logError(e); }
					}

					ProcCount++;

				}
				else
				{
					// Pausing resets the count, so a full interval passes after resuming before
					// the next checkpoint.
					ProcCount = 0;
				}

				Thread.sleep(500);
			}
			setStatus(CLOSED);
		}
		catch( Exception E )
		{
			Debugger.logError(E);
		}
	}

	class startHypersonic implements Runnable
	{
		public void run()
		{			
			String port = serverMain.getProperty("dbEngine.port");
			String dbName = serverMain.getProperty("dbEngine.database");
			
			Server server = new Server();
			server.setPort(Integer.parseInt(port));
			// With -no_system_exit true, a database shutdown does not exit the whole JVM.
			Server.main(new String[] {"-port", port,"-database", dbName,"-no_system_exit","true"});
		}
	}
}
