package ixvevik.server.services.standard;

import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.beans.Transportdetails;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.homes.TransportdetailsHome;
import com.gallaria.ixvevik.data.primaryKeys.TradingpartneragreementPK;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.transports.ftpTransport;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Timestamp;
import java.util.Date;

import ixvevik.server.serverMain;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.tracking;

/** This class is a service that will check the outbox folder for any files that need to be
  * sent via FTP to the remote receipient.
  * 
  */
public class ftpSendService extends transmitBase  {
    /** Gets the name of this service
     * 
     * @return Name of the service 
     */
    public String getServiceName() {
        return "FTP Transmit Service"; 
    }
    
    /** Gets the interval in minutes of how often to run the service
     * 
     * @return minutes between service run 
     */
    public String getInterval() {
        return serverMain.getProperty("service.transmit.interval.ftpsend", "10");
    }
    
    /** Actual Function that will process the specific file to process
     * 
     * @param Foldername Full Name of folder path to process
     * @param baseFile Base filename to process
     * @param trackingID Tracking id of file, can be null
     * @param info Info about the agreement used to send data
     */
    protected void processFile(String Foldername, String baseFile, Integer trackingID, Tldetailinfo info) throws Exception {  
        String originalFileName = "";            
        Tradingpartneragreement agree = null;
        int FileSize = 0;
        
        try {
            // get file size
            FileInputStream fis = new FileInputStream(new File(Foldername, baseFile)); 
            try {
                FileSize = fis.available(); 
            } finally {
                fis.close();           
            }
        } catch (Exception E) { }
        
        try {
            TrackinglogHome tlh = new TrackinglogHome();
            Trackinglog log = null;
            
            if (trackingID != null) { // Check whether we were overidden
                log = (Trackinglog)tlh.findByPrimaryKey(trackingID);
                tlh.close();
                String newStatus = log.getTlstatusRequest();
                if (newStatus.compareTo("STS004") == 0) {
                    log.setTlstatus("STS004");
                    log.setTlstatusRequest("NOCHANGEREQ");
                    log.update();
                    throw new Exception("Override requested to set status to Error completed by user "+ client.currentUser() );
                }
            }
                      
            if (info == null)
                return;
            
            TradingpartneragreementPK agreePK = new  TradingpartneragreementPK (info.getTltpaid(), info.getTltparevno());
            TransportdetailsHome tdHome  = new TransportdetailsHome();
            TradingpartneragreementHome tpah   = new TradingpartneragreementHome();
            TradingpartneragreementHome tpah1   = new TradingpartneragreementHome();
            
            agree = (Tradingpartneragreement)tpah.findByPrimaryKey(agreePK);
            
            // Find out if this is an acknowledgment
            boolean receipt=false;
            if (trackingID != null) {
                tlh = new TrackinglogHome();
                log = (Trackinglog)tlh.findByPrimaryKey(trackingID);
                tlh.close();
                if (log.getTlnonrrdone().intValue() == 1) {
                    receipt=true;
                }
            }
            Transportdetails dets = tdHome.findActiveByTradingpartneragreement( new Tradingpartneragreement(tpah1, agreePK), new Integer(receipt ? 1 : 0));                         
            tpah.close();
            tpah1.close();    
            tdHome.close();
            
            if (dets.getTransporttypes().getTransid().intValue() != 4) { // Not meant for FTP
                return;
            }
            
            // Run through FTP transport
            ftpTransport trans = new ftpTransport();
            trans.setFromData(dets);           
            
            if (agree.getTpaobrsecenvtype().intValue() == 2 && !receipt ) { // we need to in fact change the name
               originalFileName = stripMIMEHeaders(baseFile, Foldername);               
            }
            
            // Okay, now let's control the FTP
            new FTPControl(trans, baseFile, Foldername, mainClass, originalFileName);
            if (serverMain.getProperty("logs.audit.ftpclientoutdiagnostics", "yes").equalsIgnoreCase("yes")) {
                if (trackingID != null)
                    serverMain.logServerDiagnostic(getServiceName(), trackingID, "Sent message data", "Successfully sent message data through the " + getServiceName());
                else 
                    serverMain.logServerDiagnostic(getServiceName(), "Sent message data", "Successfully sent message data through the " + getServiceName());
            }
            
            if (trackingID != null) { 
                tracking.addOutgoing(trackingID, baseFile, Foldername, "STS003", "File sent via FTP");
                tlh= new  TrackinglogHome();
                log = (Trackinglog)tlh.findByPrimaryKey(trackingID);
                Timestamp ts = new Timestamp(new java.util.Date().getTime());

                log.setTltransmitdt(ts);
                log.update();
                try {
                    tlh.close();
                                        
                    if (log.getTlnonrrdone().intValue() == 1) // if its a receipt, just complete
                        tracking.completeOutgoing(trackingID, "STS005", 0);
                    else if (agree.getTpaobrnrrmeth().intValue()!=0) { //Switch to waiting pickup
                        tracking.addOutgoing(trackingID, "", "", "STS001", "Waiting for a receipt for this transaction");
                        tracking.completeOutgoing(trackingID, "STS002", FileSize);
                    }
                    else
                        tracking.completeOutgoing(trackingID, "STS003", FileSize);
                } finally { 
                    log.close();              
                }
            }
        } catch (Exception E) {
           Debugger.logError(E);
           serverMain.logServerError("FTP Transmit", info.getTltrackingid(), "FTP Transfer failed", E.getMessage());
           tracking.addOutgoing(trackingID, baseFile, Foldername, "STS004", E.getClass().getName() + " error occurred sending the file via FTP: " + E.getMessage());
           tracking.completeOutgoing(trackingID, "STS004", FileSize);
        }
    }
    
    /** Property to identify where to archive data
     * 
     * @return name of archive directory
     */
    protected String getArchiveDirectory() {
        return serverMain.getProperty("service.transmit.outbox.ftp.archive");    
    }
    
     /** Property to identify where to monitor data
     * 
     * @return name of directory to monitor
     */
    protected String getMonitorDirectory() {
        return serverMain.getProperty("service.transmit.outbox.ftp");    
    }
}
