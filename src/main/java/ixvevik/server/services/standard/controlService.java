/*
 * Listens on the TCP port named by the control.netport property and, while the status is RUNNING,
 * accepts connections and serves each one on its own daemon thread through controlSocketHandler. A
 * one-second accept timeout lets the loop check the shared status often, so a stop is seen within
 * about a second. While paused it sleeps instead of accepting. Any failure to open or use the
 * socket ends the whole process.
 */
package ixvevik.server.services.standard;

import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

import ixvevik.server.serverMain;
import ixvevik.server.services.ixvevikService;

public class controlService implements ixvevikService, Runnable {
	
	// Status Variable
	private volatile int runStat;
	// Property Variables
	private serverMain mainClass;
	private ServerSocket sock;
	
	public controlService(){
	}
	
	public String getServiceName(){ return "Control Service"; }
	
	public void setServer(serverMain mainClass){
		this.mainClass=mainClass;
	}
	public serverMain getServer(){
		return mainClass;
	}
	public int getStatus(){
		return runStat;
	}
	public void setStatus(int newStat){
		runStat=newStat;
	}

	public void run(){
		// Read before the try, so a missing or non-numeric property throws here and ends this
		// thread without the exit below.
		int sockNum = Integer.valueOf(serverMain.getProperty("control.netport")).intValue();
		setStatus(RUNNING);
		try{
			// Initiate Socket
			sock = new ServerSocket(sockNum);
			// accept throws a timeout exception, which is an InterruptedIOException, after 1000 ms
			// with no connection; this bounds how long a status change goes unnoticed.
			sock.setSoTimeout(1000);
			System.out.println("Initializing control port on Socket: "+sockNum);

			while(true){
				// Check if stopping
				if(getStatus()==STOPPED){
					break;
				}

				// Check if running
				if(getStatus()==RUNNING){
						Socket theSock = null;
						try {
							theSock=sock.accept();
							Thread T = new Thread(new controlSocketHandler(theSock,mainClass));
							// Daemon handler threads do not keep the JVM running once the other
							// threads have finished.
							T.setDaemon(true);
							T.start();
						} catch(InterruptedIOException E){
							// accept timed out, check the status again
						}
						// Goes straight back to accept, skipping the 500 ms sleep that applies
						// only when the service is not running.
						continue;
				}
				// Not running, sleep before checking again
				Thread.sleep(500);
			} // While

			// end
			try { sock.close(); } catch (java.io.IOException E) { }
			System.out.println(getServiceName()+": Stopped");
			setStatus(CLOSED);
		} catch (Exception E){
			System.out.println("Unable to start T5 Server due to following error: \""+E.getMessage()+"\" in Control Service thread");
			// Any error, such as the port already being in use, stops the entire JVM with exit
			// code -1.
			System.exit(-1);
		} // Try
		
	} // run()
	
	public void startService(){
		setStatus(RUNNING);
		System.out.println(getServiceName()+": Running");
	}
	
	public void stopService(){
		setStatus(STOPPED);
		System.out.println(getServiceName()+": Stopping");
	}
	
	public void pauseService(){
		setStatus(PAUSED);
		System.out.println(getServiceName()+": Paused");
	}

}
