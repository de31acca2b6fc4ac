package ixvevik.server.services.standard;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.StringTokenizer;

import ixvevik.server.serverMain;
import ixvevik.server.services.ixvevikService;
import ixvevik.server.support.Debugger;

/** This class is a service that will send out a datagram based message to other servers in the cluster 
  * indicating that the server is alive and that it shouldn't kill it.
  *
  */
public class heartbeatService implements ixvevikService, Runnable
{
    /** Reference to the Main IxveVik Server Class
     */
    private serverMain mainClass;

    /** Current status of the service
     */
    private volatile int runStat;

    /** Gets the interval in seconds to wait before sending heartbeats
     * 
     * @return seconds to wait 
     */
    public String getInterval() {
        return serverMain.getProperty("service.hearbeat.interval", "10"); 
    }
    
    /** Get the name of this service
     * @return Name of Service
     */
    public String getServiceName() { return "Heartbeat Service "; }

     /** Gets the status of the service
     * 
     * @return Status of the service as an integer
     */
    public int getStatus() {
        return runStat;
    }
    
    /** Sets the status of the service
     * @param newStat Status as an integer
     */
    public void setStatus(int newStat) {
        runStat = newStat;
    }

    /** Runs the processing of the heartbeatService so that it can send signals to 
     * the other servers in the cluster.
     */
    public void run() {          
        setStatus(RUNNING);
        String interval = getInterval();
        if (interval == null)
            interval = "10";
        
        int ProcCount = 0;
        int ProcDelay = 10; // Seconds to wait before sending heartbeats
        try {
            ProcDelay = Integer.valueOf(interval).intValue(); 
        } catch (Exception E) { }
        ProcCount = 0;
        
        try {          
            while (getStatus() != STOPPED) {        
                if (this.getStatus() == RUNNING) {
                    // See if we need to wait
                    if (ProcCount >= ProcDelay) {
                        ProcCount = 0;
                        String clustermachines = serverMain.getProperty("system.clustermembers", "");
                        if (!clustermachines.equals("")) { // Skip when not in cluster mode, or no property set.
                            StringTokenizer tok = new StringTokenizer(clustermachines, ";");
                            while (tok.hasMoreTokens()) {
                                String theMachine = tok.nextToken().trim();
                                DatagramSocket sock = null;
                                try {                           
                                    if (theMachine==null || theMachine.equals(""))
                                        break;
                                    
                                    byte[] buffer = new byte[16*1024]; 
                                    int sockNum = new Integer(serverMain.getProperty("system.heartbeatport","8929")).intValue();
                                    sock = new DatagramSocket();
                                    sock.setSoTimeout(1000);
                                    
                                    DatagramPacket p = new DatagramPacket(buffer, 4096, InetAddress.getByName(theMachine), sockNum);
                                    p.setData("alive".getBytes());
                                    p.setLength(5);
                                    sock.send(p);
                                    sock.close();
                                } catch (Exception E) {
                                } finally {
                                    if (sock != null)
                                        sock.close();
                                }
                            }
                        }
                    }
                    ProcCount++;
                } else
                    ProcCount = 0;            
             
                Thread.sleep(1000);               
            } // while running 
            
            // we are stopping
            System.out.println(getServiceName() + ": Stopped");
            setStatus (CLOSED);
        } catch (Exception E) {
            Debugger.logError(E);
        }
    }    

      /** Allows one to start the service processing
     */
    public void startService() {
        setStatus(RUNNING);   
        System.out.println(getServiceName() + ": Running");
    }
    
    /** Allows one to stop the service thread and kill the service
     */
    public void stopService() { 
        setStatus(STOPPED);  
        System.out.println(getServiceName() + ": Stopping");
    }  
    
    /** Allows one to pause the threads being run within the service
     */
    public void pauseService() { 
        setStatus(PAUSED);
        System.out.println(getServiceName() + ": Paused");
    } 

    /** Allows this service to contain a reference back to the main T5 server class to
     * retain state and handle events as they happen
     * 
     * @param mainClass Pointer to the Main Program Class
     */
    public void setServer(serverMain mainClass) { this.mainClass = mainClass; }
    /** Function to retrieve the underlying Main server class so that one can retrieve things 
     * such as the configuration file
     * 
     * @return Pointer to the main program class
     */
    public serverMain getServer() { return this.mainClass; }
    
}
