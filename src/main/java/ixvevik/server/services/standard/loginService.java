package ixvevik.server.services.standard;

import com.gallaria.ixvevik.tclient.support.controlMessage;

import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

import ixvevik.licensing.ixvevikEdition;
import ixvevik.server.serverMain;
import ixvevik.server.services.ixvevikService;
import ixvevik.server.support.Debugger;

/**
 * Holds the ability to represent the login service. It answers UDP requests on the
 * login.netport port with the server's display name, control server address and port,
 * version and licence details.
 */
public class loginService implements ixvevikService, Runnable {

	/**
	 * Holds the status, providing Start, Pause and Stop functionality of this service
	 */
	private volatile int runStat;

    /**
	 * Main server class
	 */
	private serverMain mainClass;

	/**
	 * udp receiver object
	 */
	private DatagramSocket sock;

	/**
	 * Returns the service name
	 * @return String service name
	 */
	public String getServiceName() { return "Login Service"; }

	/**
	 * Sets the server
	 * @param theChild the serverMain class
	 */
	public void setServer(serverMain theChild) { mainClass = theChild; }

	 /**
	 * Returns the server
	 * @return serverMain the serverMain class
	 */
	public serverMain getServer() { return mainClass; }

	/**
	 * Returns the current status of the thread
	 * @return int status (1=stop, 2=run, 3=pause, 5=stopped)
	 */
	public int getStatus() { return runStat; }

	/**
	 * Sets the current stats of the thread
	 * @param newStat status (1=stop, 2=run, 3=pause, 5=stopped)
	 */
	public void setStatus(int newStat) { runStat = newStat; }


	/**
	 * Main method for the thread.
	 */
	public void run() {
		//Get thread socket number from params
  		int sockNum = Integer.valueOf(serverMain.getProperty("login.netport")).intValue();

		this.setStatus(RUNNING);
		// The one-second receive timeout below brings the loop back to check the status, so a stop
		// or pause takes effect without a packet arriving. The resulting InterruptedIOException is
		// ignored.
		try {
		// Start UDP server over sockNum
      	sock = new DatagramSocket(sockNum);
		// Block on each read no longer (and no shorter) than 1000 milliseconds
      	sock.setSoTimeout(1000);   // specified in msecs

		System.out.println("Initializing UDP control port on Socket: " + sockNum);

      		// Iterative continuous loop
		while (getStatus() != STOPPED)
        	{
			if (getStatus() == RUNNING) {
		        try {
				// Datagrams longer than this buffer are truncated. The reply does not depend on
				// the request's content: every datagram gets the same answer.
				byte[]buffer = new byte[16384];
		                DatagramPacket p = new DatagramPacket(buffer, 16384);

		                // Receive the next packet
		                sock.receive(p);

		                // Get the message
		                String Message = new String(p.getData()).trim();

		            	// Reply to the requester (once this is receieved)
						String Response = serverMain.getProperty("login.displayName") + "|" +
                                          serverMain.getProperty("login.controlServer.address") + "|" +
                                          serverMain.getProperty("login.controlServer.port") + "|" +
                                          controlMessage.getVerSerial() + "|" +
                                          ixvevikEdition.getLicensedCompany() + "|" +
                                          ixvevikEdition.getLicensedSerial() + "|" +
                                          ixvevikEdition.getLicensedEdition();

	                	// The packet still carries the sender's address and port, so sending it
	                	// back answers the requester. The reply holds display name, control server
	                	// address, control server port, version serial, licensed company, serial
	                	// and edition, separated by '|'.
	                	p.setData(Response.getBytes());
				p.setLength(Response.getBytes().length);
	                	sock.send(p);

       		 	}
  		        catch (InterruptedIOException E) { }
			// Keep Looping
			}
			else
            {
				//Thread Paused
				Thread.sleep(500);
            }
		}

		System.out.println(getServiceName() + ": Stopped");
		// 5 marks the loop as finished, while 1 only asks it to stop.
		this.setStatus(CLOSED);
        }
		catch (Exception E) {
			Debugger.logError(E);
		}
		finally {
			if (sock != null) sock.close();
		}
	}

	 /**
	 * Starts the service.
	 */
	public void startService() {
		// Setting 2 also resumes a paused loop.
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

}
