package ixvevik.server.services.standard;

import com.gallaria.ixvevik.tclient.support.controlMessage;

import iaik.pkcs.pkcs8.PrivateKeyInfo;

import java.io.ByteArrayInputStream;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Vector;

import templar.ftp.server.ftp.FtpServer;

import ixvevik.server.serverMain;
import ixvevik.server.services.ixvevikService;
import ixvevik.server.support.Debugger;

/** This class is a Socket based service that implements the services interface and is 1 of a "n" number
  * of services contained with the Ixvevik Server.  This service starts the embedded FTP server.
  *
  */
public class ftpService implements Runnable, ixvevikService {
    /** Current status of the service
     */
    private int runStat;
    /** Reference to the Main IxveVik Server Class
     */
    private serverMain mainClass;
    
    /** Sets the Server data
     * 
     * @param mainClass IxveVik Server Instance
     */
    public void setServer(serverMain mainClass) { this.mainClass = mainClass; }
    /** Gets the Server data
     * 
     * @return IxveVik Server Data
     */
    public serverMain getServer() { return this.mainClass; }

    /** Gets the status of the service
     * 
     * @return Status of the service as an integer
     */
    public int getStatus() { return runStat; }
    
    /** Sets the status of the current running service
     * @param newStat Status as an integer
     */
    public void setStatus(int newStat) { runStat = newStat; }

    /** Main Class Function that will run this service
      * 
      */
    public void run() {  
        setStatus(RUNNING); 
        
        try {
            System.out.println("Initializing FTP service");
            if (getStatus() != STOPPED) {
                 if (getStatus() == RUNNING) {
                     try { 
                         Vector result = null;
                         Certificate cert = null;
                         PrivateKey pk = null;
                         Debugger.trace("Retrieving FTP Server Certificates");
                         
                         try {                             
                             result = mainClass.getCertificateFromAlias(serverMain.getProperty("tcp.ssl.certificate","none"));
                         } catch (Exception e) {
                             Debugger.trace("Error retrieving FTP Server certificates");
                             Debugger.logError(e);
                         }
                         
                         if (result != null) {                                          
                             try {
                                 Debugger.trace("Found Server Certs, creating PK Info");
                                 cert = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream((byte[])result.get(0)));    
                                 byte[] key = (byte[])result.get(1);
                       
                                 if (key == null)
                                     pk = null;
                                 else
                                   pk = (PrivateKeyInfo.getPrivateKey(key)); 
                             } catch (Exception e) {
                                 Debugger.trace("Error reading FTP Server certificate or private key");
                                 Debugger.logError(e);
                             }
                         } else
                             Debugger.trace("Unable to retrieve server certificates");
                         
                         Debugger.trace("Creating main server class");
                         FtpServer theServer = new FtpServer(serverMain.getProps(), cert, pk);
                         Debugger.trace("Retrieving FTP Server thread");
                         Thread ftpThread = new Thread(theServer);
                         ftpThread.setDaemon(true);
                         Debugger.trace("Starting FTP Thread");
                         ftpThread.start();
                         Debugger.trace("Setting Server Engine in Main T5 Program");
                         serverMain.FTPServerEngine = theServer.getEngine();
                     } catch (Exception E) {
                         Debugger.trace("Error creating FTP Server");
                         Debugger.logError(E);
                     }
                 }
                 else
                     Thread.sleep(500);
            }
        } catch (Exception E) {
           System.out.println("Unable to start T5 Server due to following error: \"" + E.getMessage() + "\" in FTP thread");
           System.exit(-1);
        }
    }

    /** Get the name of this service
     * @return Name of Service
     */
    public String getServiceName() { return "FTP Server Service "; }
    
    /** Starts the processing of the FTP Server Service
     */
    public void startService() {
        setStatus(RUNNING);  
        System.out.println(getServiceName() + ": Running");
    }
    
    /** Stops the processing of the FTP Server Service
     */
    public void stopService() { 
        setStatus(STOPPED);  
        System.out.println(getServiceName() + ": Stopping");
        if (serverMain.FTPServerEngine != null)
            serverMain.FTPServerEngine.stop();
    }  

    /** Pauses the processing of the FTP Server Service
     */
    public void pauseService() { 
        setStatus(PAUSED);  
        System.out.println(getServiceName() + ": Paused");
    } 

    public controlMessage handleMessage(controlMessage msg) { return null; }
}
