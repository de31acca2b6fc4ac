package ixvevik.server.services.standard;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import ixvevik.server.serverMain;
import ixvevik.server.services.ixvevikService;

/**
 *
 * SMTP Server, run as a T5 service.
 *
 */
public class SMTPServer implements Runnable, ixvevikService
{
    private volatile int runStat;

    private serverMain mainClass;

    protected ServerSocket listenSocket = null;

    /**
     *
     * Constructor; the listen socket is opened in <code>run()</code>.
     *
     * @exception Exception Declared for service instantiation.
     */
    public SMTPServer() throws Exception {
    }

    public Boolean stopRequested ;
    /**
     *
     * Main run() method, instantiating the listen socket for incoming connections and passing in a new
     * instance of <code>SMTPConnection</code>.
     *
     * @see ixvevik.server.services.standard.SMTPConnection
     */
    public void run()
    {
        int port = 0;
        String portString = null;
        try
        {
            // OBTAIN PORT
            try {
                portString = serverMain.getProperty("smtp.server.port","25");
                port = Integer.parseInt(portString);
            } catch(NumberFormatException F) {
                System.out.println("Invalid Port for SMTP Server - "+portString+", Using Port 25");
                port = 25;
            }

            // INSTANTATE LISTEN SOCKET
            listenSocket = new ServerSocket(port);
            setStatus(RUNNING);

            while(true)
            {
                if(getStatus() == STOPPED)
                {
                    break;
                }
                else if(getStatus() != RUNNING) continue;
                try
                {
                    Socket s = listenSocket.accept();
                    SMTPConnection connection = new SMTPConnection(s,this);
                    Thread t = new Thread(connection);
                    t.setDaemon(true);
                    t.start();
                }
                catch (Exception e)
                {
                    if(getStatus() == STOPPED || listenSocket.isClosed())
                    {
                        break;
                    }
                    System.out.println("SMTP Server: error accepting connection - "+e.getClass().getName()+", with description: "+e.getMessage());
                }
            }
            try {
                listenSocket.close();
            } catch(IOException E) {
                E.printStackTrace();
            }
        }
        catch(Exception E)
        {
            System.out.println("Unabe to start SMTP Service. Error thrown was "+E.getClass().getName()+", with description: "+E.getMessage());
        }
    }

    /**
     *
     * Obligatory pass for the supporting T5 Server object, all standard T5 Servers
     * will support this for inter-T5 Server control.
     *
     * @param mainClass Calling T5 serverMain class
     */
    public void setServer(serverMain mainClass)
    {
        this.mainClass = mainClass;
    }

    /**
     *
     * @return Parent Thread - required for all implementers of the ixvevikService interface
     *
     */
    public serverMain getServer()
    {
        return mainClass;
    }

    /**
     *
     * Service Status call
     *
     * @return Current Server Status (Running Stopped or Paused)
     */
    public int getStatus()
    {
        return runStat;
    }

    /**
     *
     * Set the Server Status - running, stopping or paused
     *
     * @param newStat Set Service Status (constant)
     */
    public void setStatus(int newStat)
    {
        this.runStat = newStat;
    }

    /**
     *
     * Pause the service - this will set the runstat to reflect that this service is paused
     */
    public void pauseService()
    {
        setStatus(PAUSED);
        System.out.println(this.getServiceName()+": Paused");
    }

    /**
     *
     * Stop the service - this will set the runstat to reflect stopped, as the implementation
     * of the server can end on the close of the listen socket
     */
    public void stopService()
    {
        setStatus(STOPPED);
        ServerSocket ls = listenSocket;
        if(ls != null)
        {
            try {
                ls.close();
            } catch(IOException E) {
                E.printStackTrace();
            }
        }
        System.out.println(this.getServiceName()+": Stopping");
    }

    /**
     *
     * Start the service, setting the runstat to running
     */
    public void startService()
    {
        setStatus(RUNNING);
        System.out.println(this.getServiceName()+": Running");
    }

    /**
     *
     * Display the name of this service
     *
     * @return Name of this Service
     */
    public String getServiceName()
    {
        return "SMTP Server ";
    }
}
