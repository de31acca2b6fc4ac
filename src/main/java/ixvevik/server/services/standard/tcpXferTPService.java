/*
 * Runs as a thread that only tracks its own status. run polls every half second until the status
 * is STOPPED, then sets CLOSED. startService, pauseService and stopService change the status from
 * other threads. No data is transferred by the shown code.
 */
package ixvevik.server.services.standard;

import ixvevik.server.serverMain;
import ixvevik.server.services.ixvevikService;
import ixvevik.server.support.Debugger;

public class tcpXferTPService implements Runnable, ixvevikService
{
	/**
	 * Volatile so that status changes made on another thread are seen by the run loop.
	 */
	private volatile int runStat;
	private serverMain mainClass = null;

	/*
	 *  Constructor for the tcpXferTPService object
	 */
	public tcpXferTPService()
	{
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

	public int getStatus()
	{
		return runStat;
	}

	public void setStatus(int newStat)
	{
		this.runStat = newStat;
	}

	public void run()
	{
		setStatus(RUNNING);
		int procCount = 240;

		try
		{
			while (getStatus() != STOPPED)
			{
				if (getStatus() == RUNNING)
				{
					// While RUNNING, procCount cycles from 1 to 240; while paused it resets to 0.
					if (procCount >= 240)
					{
						procCount = 0;
					}

					procCount++;
				}
				else
				{
					procCount = 0;
				}

				Thread.sleep(500);
			}
			System.out.println(getServiceName() + ": Stopped");
			setStatus(CLOSED);
		}
		catch (Exception e)
		{
			// An exception here, such as an interrupted sleep, is logged and run ends without
			// setting CLOSED.
			Debugger.logError(e);
		}
	}

	/**
	 *  getServiceName():
	 *
	 *@return    The serviceName value
	 */
	public String getServiceName()
	{
		return "TCP Trading Partner Transfer Service ";
	}

	/**
	 *  startService():
	 */
	public void startService()
	{
		setStatus(RUNNING);
		System.out.println(getServiceName() + ": Running");
	}


	/**
	 *  stopService():
	 */
	public void stopService()
	{
		setStatus(STOPPED);
		System.out.println(getServiceName() + ": Stopping");
	}


	/**
	 *  pauseService():
	 */
	public void pauseService()
	{
		setStatus(PAUSED);
		System.out.println(getServiceName() + ": Paused");
	}

}
