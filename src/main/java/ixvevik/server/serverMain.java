/*
 * Starts and supervises the server process. main checks license.dat through ixvevikEdition and
 * then calls run. run loads tserver.properties into the shared static props, rebuilds the security
 * provider list and starts services by reflection into the processes list. It then opens, creates
 * or upgrades the database and polls service status until every service has stopped. Static
 * helpers read and save props, issue database-backed sequence numbers, write audit rows with
 * optional e-mail alerts and pass in-situ notices to the control server; instance helpers route
 * controlMessage requests to local cmdTarget services or to the control server for certificate,
 * key and validation lookups.
 */
package ixvevik.server;

import com.gallaria.ixvevik.data.DataControl;
import com.gallaria.ixvevik.data.beans.Auditlog;
import com.gallaria.ixvevik.data.beans.Internalnumbers;
import com.gallaria.ixvevik.data.homes.AuditlogHome;
import com.gallaria.ixvevik.data.homes.InternalnumbersHome;
import com.gallaria.ixvevik.tclient.beans.controlBean;
import com.gallaria.ixvevik.tclient.support.controlMessage;

import iaik.asn1.ObjectID;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import templar.ftp.server.ServerEngine;

import ixvevik.licensing.ixvevikEdition;
import ixvevik.server.services.cmdTarget;
import ixvevik.server.services.ixvevikService;
import ixvevik.server.services.standard.transmitBase;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.tracking;
import com.gallaria.ixvevik.data.connection;
import com.gallaria.ixvevik.data.homes.UserdetailsHome;
import com.gallaria.ixvevik.data.homes.XMLInfoHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.globalDefs;
import com.gallaria.ixvevik.tclient.support.EJBControl;
import iaik.pkcs.pkcs7.IssuerAndSerialNumber;
import iaik.pkcs.pkcs8.PrivateKeyInfo;
import iaik.protocol.https.HttpsURLStreamHandlerFactory;
import iaik.security.provider.IAIK;
import iaik.security.random.SecRandom;
import iaik.x509.X509Certificate;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.PrintStream;
import java.net.URL;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import javax.swing.JFrame;
import ixvevik.server.support.dbScript;
import ixvevik.server.support.fileLocking;
import ixvevik.server.support.logOutputStream;
import ixvevik.server.support.passwordHandler;
import com.gallaria.ixvevik.data.beans.Pkidetails;
import com.gallaria.ixvevik.data.homes.PkidetailsHome;
import iaik.utils.StreamCopier;
import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.StringTokenizer;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.swing.JDialog;
import ixvevik.server.support.ExpiredCertificateException;
import ixvevik.server.support.OCSPCheckException;
import ixvevik.server.support.RevokedCertificateException;

/**
 * A single instance, kept in theServer, drives startup and owns the service list. Configuration,
 * audit logging and numbering are static and work on class-wide state, so services can reach them
 * without a reference to that instance.
 */
public class serverMain implements Runnable
{
    public static ObjectID postalCode = new ObjectID("2.5.4.17","PostalCode", "PostalCode");
    static boolean SystemV=false;
    /**
     * Three-state cache for the sql.trace setting: null means not read yet, and TraceSQL fills it
     * on first use.
     */
    private static Boolean traceSQL = null;
    /**
     * Path of the file whose existence keeps a daemon-mode server running; empty unless main
     * received the -daemon option.
     */
    static String SystemVFile="";

    /**
     * Trading partner allowance. It starts at 6, run may lower it to 3 for one edition, and
     * checkTPLicenses then adds the count of every valid .tpl file. Example: base 6 plus two files
     * with count=5 each gives 16.
     */
    static int TPLicenses = 6;
    public static ServerEngine FTPServerEngine;
    /**
     * Value of system.nographics, set to "no" by run when absent. Only "no", in any case, tries
     * the splash window; anything else sends console output through logOutputStream.
     */
    public static String TextOnly;
    /**
     * Inner lock of getNextInternalNumber, taken while the class lock of that static synchronized
     * method is already held.
     */
    static Object nextNumberLock = new Object();

    final static boolean DEBUG = false;
    /**
     * Started services in start order. The index is the slot restartServer replaces and the order
     * stopApplication reverses. Every element is expected to be an ixvevikService, since the
     * status loops cast without checking.
     */
    volatile Vector processes;
    /**
     * Shared settings loaded from tserver.properties by run and written back by saveProperties;
     * every static getProperty and setProperty works on this one object.
     */
    static Properties props = new Properties();
    /**
     * Target file of saveProperties. main first points it at license.dat, and run repoints it at
     * tserver.properties before any save, so a save made before run starts would write to
     * license.dat.
     */
    static File f;

    /**
     * Splash window when the graphical display is used, else null; run casts it to JFrame to
     * minimise it when the desktop starts.
     */
    public static Object  logScreen = null;
    /**
     * Set from debug.trace in run; when true, every audit entry's long message is also printed to
     * standard output.
     */
    static boolean traceLog = false;
    /**
     * The instance created by main, for code that needs the running server from a static context.
     */
    public static serverMain theServer;

	/**
	 * When true, checkDBForUpdates runs the XMLINFO block even when the stored level is above 3000.
	 */
    private boolean createXMLINFO = false;
    
    /**
     * Returns the live shared object, not a copy, so changes made through it are seen by
     * getProperty and written by the next saveProperties.
     */
    public static Properties getProps(){
      return props;  
    }
    
    /**
     * Current trading partner allowance; it is final only after run has called checkTPLicenses.
     */
    public static int getTPLicenseCount(){
        return TPLicenses;
    }
    
    /**
     * Cache flags for isInSitu. settings.insitu is read once, so later changes to that property
     * have no effect until the next start.
     */
    static boolean inSituRead = false;
    static boolean inSituEnabled = false;

    /**
     * Connection to the control server used by sendMessage. It is created on the first call and
     * then reused for every later request from this instance.
     */
    private controlBean theBean;

    /**
     * Reads the flag on the first call only and returns the cached answer afterwards. Any value
     * other than "yes", in any case, and an absent property both disable in-situ mode.
     */
    static boolean isInSitu(){
        if (!inSituRead){
            inSituRead = true;
            if (serverMain.getProperty("settings.insitu","no" ).equalsIgnoreCase("yes"))
                inSituEnabled = true;
            else
                inSituEnabled = false;
        }
        return inSituEnabled;
    }
    /**
     * Offers the message to each cmdTarget service in start order and returns the first non-null
     * reply. Example: if slots 0 and 2 are cmdTargets, and slot 0 answers null while slot 2
     * answers, slot 2's reply is returned and later slots are never asked. A null result means no
     * service handled it.
     */
    public controlMessage handleMessage(controlMessage msg)
    {
        controlMessage retMsg = null;

        for (int counter=0;counter!=processes.size();counter++){
            Object obj =
                    processes.get(counter);
            if (isCmdTarget(obj)){
                retMsg =
                        ((cmdTarget)obj).handleMessage(msg);
                // A null reply means the service declined, so the search continues with the next
                // service.
                if (retMsg!=null){
                    return retMsg;
                }
            }
        }
        return retMsg;
    }

    /**
     * Unlike the one-argument form, this form gives no special meaning to the SYSPROP. prefix. It
     * looks the key up in props only and returns defVal when the key is absent.
     */
    public static String getProperty(String keyVal, String defVal)
    {
        return props.getProperty(keyVal, defVal);
    }

    /**
     * Needs exactly "yes", compared case-sensitively; absence or any other value allows
     * duplicates. The six-argument getDuplicateInfo applies a different test to the same key.
     */
    public static boolean noDuplicates()
    {
        if (getProperty("system.noduplicates", "no").equals("yes"))
          return true;
        return false;
    }

    /**
     * Reads sql.trace only on the first call, or again after setTraceSQL(false); "true" in any
     * case turns tracing on.
     */
    public static boolean TraceSQL()
    {
        if (traceSQL == null)
            traceSQL = new Boolean(getProperty("sql.trace", "false").equalsIgnoreCase("true"));
        return traceSQL.booleanValue();
    }

    /**
     * Passing true caches TRUE. Passing false clears the cache, so the next TraceSQL call reads
     * sql.trace again and returns whatever that property says.
     */
    public static void setTraceSQL(boolean newVal)
    {
        traceSQL = (newVal?new Boolean(newVal):null);
    }

    /**
     * Keys beginning with SYSPROP. are read from the JVM system properties with the
     * eight-character prefix removed. Example: "SYSPROP.file.separator" returns
     * System.getProperty("file.separator"). Other keys come from props, and both paths return null
     * when the key is absent.
     */
    public static String getProperty(String keyVal)
    {
        if (keyVal.startsWith("SYSPROP."))          
          return System.getProperty(keyVal.substring(8));
        else
          return props.getProperty(keyVal);
    }

    /**
     * Snapshot for display of every service in start order; later starts or restarts are not
     * reflected in a Vector already returned.
     */
    public java.util.Vector getServiceDetails()
    {
        Object obj =
                null;
        // Each row holds three values: the class name, the service name and the status as an
        // Integer. Every process must be a ixvevikService.
        Vector res = new Vector(10,5);
        for (int counter=0;counter!=processes.size();counter++){
            obj =
                processes.get(counter);
            Vector lineVector = new Vector(3);
            lineVector.add(obj.getClass().getName());
            ixvevikService svc =
                (ixvevikService)obj;
            lineVector.add(svc.getServiceName());
            lineVector.add(new Integer(svc.getStatus()));
            res.add(lineVector);
        }
        return res;
    }

    /**
     * Matches on the fully qualified class name and acts on the first match only. When a class was
     * started several times through a .count setting, the later instances are untouched.
     * startService and stopService follow the same rule.
     */
    public synchronized void pauseService(String ServiceClass)
    {

        for (int counter=0;counter!=processes.size();counter++){
            if (processes.get(counter).getClass().getName().equals(ServiceClass)){
                ((ixvevikService)processes.get(counter)).pauseService();
                break;
            }
        }
    }

    /**
     * Calls startService on the first instance whose class name matches. No new instance or thread
     * is created here, unlike restartServer.
     */
    public synchronized void startService(String ServiceClass)
    {

        for (int counter=0;counter!=processes.size();counter++){
            if (processes.get(counter).getClass().getName().equals(ServiceClass)){
                ((ixvevikService)processes.get(counter)).startService();
                break;
            }
        }
    }

    /**
     * Asks only the first matching instance to stop and returns without waiting for it, unlike
     * stopApplication.
     */
    public synchronized void stopService(String ServiceClass)
    {

        for (int counter=0;counter!=processes.size();counter++){
            if (processes.get(counter).getClass().getName().equals(ServiceClass)){
                ((ixvevikService)processes.get(counter)).stopService();
                break;
            }
        }
    }

    /**
     * Stops services in reverse start order, so dbPropertiesService in slot 0 stops last. Only
     * services reporting RUNNING are asked, and each gets about ten seconds to reach CLOSED before
     * the next is tried. Settings are saved at the end even if some services did not close.
     */
    public synchronized void stopApplication(){
        ixvevikService svc;
        for (int counter=processes.size()-1;counter!=-1;counter--){
            svc =
                (ixvevikService)processes.get(counter);
            // A service in any other state, such as one still starting or already paused, is left
            // alone here.
            if (svc.getStatus()==ixvevikService.RUNNING){
                svc.stopService();
                // The post-increment compares the old value, so the loop breaks after the 102nd
                // sleep of 100 ms, about 10.2 seconds, unless CLOSED is seen first.
                int tryCount = 0;
                try{
                    while (true){
                        if (svc.getStatus()==ixvevikService.CLOSED)
                            break;
                        Thread.sleep(100);
                        if (tryCount++  > 100)
                            break;
                    }
                }
                catch(Exception E){}
            }
        }
        // Persists setting changes made while running. Failures are ignored so that shutdown still
        // completes.
        try {
            serverMain.saveProperties();
        }
        catch(Exception E){}
    }

    /**
     * Keeps one backup generation. The current file is copied to the same path plus ".old",
     * replacing any earlier backup, and props is then written over the original. A failed backup
     * is ignored and the write still happens; a failed write is ignored too. Synchronized on the
     * class, so concurrent saves do not interleave.
     */
    public synchronized static void saveProperties(){
        try
        {
            try
            {
                // Example: /srv/app/tserver.properties is copied to
                // /srv/app/tserver.properties.old.
                String newFileName = new StringBuffer(f.getAbsolutePath()).append(".old").toString();
                byte[] buffer = new byte[4096];
                FileInputStream is = new FileInputStream(f);
                (new File(newFileName)).delete();
                FileOutputStream fos = new FileOutputStream(newFileName);
                int len = 0;
                // read returns -1 at end of file, which ends the copy. Each chunk of up to 4096
                // bytes is written with its actual length.
                while ((len = is.read(buffer)) > 0)
                    fos.write(buffer, 0, len);
                fos.close();
                is.close();
            }
            catch(Exception e){}

            // Opening the stream truncates the file before store writes, so if the write fails
            // part way, the .old copy is the only earlier content left.
            OutputStream os = new FileOutputStream(f);
            try {
            // store prefixes the first header line with # and the later lines already start with
            // #, so the whole header is read back as comments. checkForUpdates also removes the
            // keys NEVER, Incorrect and Use, which are the first words of those lines.
            props.store(os,
                        "T5 Server Control File\n"+
                        "#NEVER MODIFY DIRECTLY UNLESS INSTRUCTED TO BY SUPPORT \n"+
                        "#Use Server Properties in the T5 desktop program to make changes to this file\n"+
                        "#Incorrect modifications to this file can render T5 unstartable"
                        );
            } finally {
                os.close();
            }
        }
        catch(Exception E){}
    }

    /**
     * Changes memory only; the value reaches disk at the next saveProperties.
     */
    public synchronized static void setProperty(String keyVal, String property)
    {
        props.setProperty(keyVal, property);
    }

    public serverMain()
    {
        processes =
                new Vector(10,5);
        // Marks the data layer as running inside the server before run makes any database access.
        DataControl.isServer = true;
    }

    /**
     * Checks the licence, then runs the server body and exits the JVM with status 0 once it
     * returns. Every licence failure ends the JVM with status 99 instead.
     */
    public static void main(String[] args)
    {
        // The daemon option is recognised only when it is the sole option and is followed by the
        // semaphore file path; any other arguments are ignored.
        if ((args.length==2)&&(args[0].equalsIgnoreCase("-daemon"))){
            SystemV = true;
            SystemVFile = args[1];
        }

        // Makes saveProperties target license.dat until run reassigns f.
        f = new File(System.getProperty("user.dir"), "license.dat");
        // This local object hides the shared props, so licence keys never enter the settings that
        // are saved to tserver.properties.
        Properties props = new Properties();
        try {
            if (f.exists()) {
                InputStream is = new FileInputStream(f);
                props.load(is);
                is.close();

                // Absent keys are passed as empty strings, so a partial file reaches the edition
                // checks below instead of failing here.
                ixvevikEdition.Initialize(props.getProperty("Company",""), props.getProperty("Serial",""), props.getProperty("Subscription",""));

                // Each failure path below prints a reason, waits 10 seconds so the message can be
                // read, and exits with status 99.
                String Edition = ixvevikEdition.getLicensedEdition();
                if (Edition.equals("00000000000000000000000000000000")) {
                    System.out.println("This is an unlicensed copy of T5 - cannot continue");
                    Thread.sleep(10000);
                    System.exit(99);
                }
                // A null expiry date counts as expired but gets its own message.
                if (ixvevikEdition.isExpired()) {
                    if (ixvevikEdition.getExpiryDate() == null)
                        System.out.println("The license expiry date is not valid. Cannot continue");
                    else
                        System.out.println("The license for this installation expired on " + ixvevikEdition.getExpiryDateString() + ". Cannot continue");
                    Thread.sleep(10000);
                    System.exit(99);
                }
            } else {
                System.out.println("This is an unlicensed copy of T5 - cannot continue");
                Thread.sleep(10000);
                System.exit(99);
            }

        } catch (Exception e) {
            // Covers read errors and any exception from ixvevikEdition. There is no pause here
            // before exiting.
            Debugger.logError(e);
            System.out.println("The license for this installation could not be verified. Cannot continue");
            System.exit(99);
        }

        try
        {
                // run is called directly, so the server body executes on the main thread. The
                // Thread is never started and join returns at once; System.exit(0) then ends every
                // remaining service thread.
                Thread T = new Thread(theServer = new serverMain());
               T.run();
                T.join();
                System.exit(0);
        }
        catch(Exception E){
            Debugger.logError(E);
        }
    }

    /**
     * Returns the current value of the named counter and stores value + 1. If the row cannot be
     * found, it is created with 1, so the first call for a new name returns 1 and leaves 2.
     * Example: "AuditLog" at 57 returns 57 and stores 58. The maximum field is written on creation
     * but not checked here. Any exception gives null, so callers must handle a null number.
     */
    public synchronized static Integer getNextInternalNumber(String numType)
    {
        try
        {
            Integer Result = null;
            // Both the class lock and this lock are held, so two calls within this JVM cannot read
            // the same value.
            synchronized(nextNumberLock){
                InternalnumbersHome intHome =
                        new InternalnumbersHome();
                Internalnumbers intNum = null;
                try
                {
                    intNum = (Internalnumbers)intHome.findByPrimaryKey(numType);
                }
                catch (Exception E){
                    // Any lookup failure, not only a missing row, leads to creating the row. The
                    // new row is saved before the increment below.
                    intNum = intHome.create(numType);
                    intNum.setIngenno(new Integer(1));
                    intNum.setIngennomax(new Integer(Integer.MAX_VALUE));
                    intNum.update();
                }
                // The home is closed before the bean is read and updated; the bean is still used
                // afterwards.
                intHome.close();
                Result =
                        intNum.getIngenno();
                // The stored value moves on before the method returns, so a caller that fails
                // later leaves a gap in the sequence rather than reusing the number.
                intNum.setIngenno(new Integer(Result.intValue()+1));
                intNum.update();
            }
            return Result;
        }
        catch (Exception E)
        {
            // Callers such as logServerAudit pass this null on as the row key.
            return null;
        }
    }

    /**
     * Sends the control server a three-part completion notice: "true" or "false", the interchange
     * number and a reason. Only status STS004 counts as a failure; every other status is reported
     * as OK. Nothing is sent unless in-situ mode is on, and send failures are ignored.
     */
    public synchronized static void CompleteInSitu(String status, String ICNum)
    {
        if (isInSitu()){
            Debugger.trace("Completing InSitu Processing");
            boolean bstatus = true;
            String reason = "OK";

            if (status.equals("STS004")){
                bstatus = false;
                reason = "Failed";
            }

            // A fresh controlBean is built for each notice, unlike sendMessage, which reuses one
            // bean per instance. The control server address and port are therefore read again on
            // every call.
            controlMessage msg = new controlMessage(controlMessage.MSGINSITUCOMPLETE,3);
            msg.Details.add(Boolean.valueOf(bstatus).toString());
            msg.Details.add(ICNum);
            msg.Details.add(reason);

            try{
                controlBean theBean = new controlBean();
                theBean.setHostname(getProperty("login.controlServer.address"));
                // A missing or non-numeric port throws here and is swallowed by the catch, so the
                // notice is silently dropped.
                int portNum = (new Integer(getProperty("login.controlServer.port"))).intValue();
                theBean.setPort(new Integer(portNum));
                theBean.sendMessage(msg);
            }
            catch(Exception e)
            {

            }
        }
    }

    /**
     * Reports that an MDN was sent for the file. The interchange number is derived from the file
     * name through tracking.getICNumFromFilename. This does nothing outside in-situ mode, and send
     * errors are ignored.
     */
    public synchronized static void InSituMDNSent(String Filename)
    {
        if (isInSitu()){
            Debugger.trace("Sending InSitu MDN Sent Message");
            controlMessage msg = new controlMessage(controlMessage.MSGINSITUMDNSENT,2);
            msg.Details.add(Filename);
            msg.Details.add(tracking.getICNumFromFilename(Filename));

            try{
                controlBean theBean = new controlBean();

                theBean.setHostname(getProperty("login.controlServer.address"));
                int portNum = (new Integer(getProperty("login.controlServer.port"))).intValue();
                theBean.setPort(new Integer(portNum));
                theBean.sendMessage(msg);
            }
            catch(Exception e)
            {

            }
        }
    }

    /**
     * The caller picks the message type. The second Details slot carries an empty string, so the
     * message holds the two entries its constructor was sized for. Outside in-situ mode nothing is
     * sent.
     */
    public synchronized static void InSituUploadFile(int UploadType, String Filename)
    {
        if (isInSitu()){
            Debugger.trace("Uploading file for InSitu");
            controlMessage msg = new controlMessage(UploadType,2);
            msg.Details.add(Filename);
            msg.Details.add("");

            try{
                controlBean theBean = new controlBean();
                theBean.setHostname(getProperty("login.controlServer.address"));
                int portNum = (new Integer(getProperty("login.controlServer.port"))).intValue();
                theBean.setPort(new Integer(portNum));
                theBean.sendMessage(msg);
            }
            catch(Exception e)
            {

            }
        }
    }

    /**
     * Same two-entry form as InSituMDNSent, used for a received MDN; send errors are ignored.
     */
    public synchronized static void InSituMDNReceived(String Filename)
    {
        if (isInSitu()){
            Debugger.trace("Sending InSitu MDN Received Message");
            controlMessage msg = new controlMessage(controlMessage.MSGINSITUMDNRECEIVED,2);
            msg.Details.add(Filename);
            msg.Details.add(tracking.getICNumFromFilename(Filename));

            try{
                controlBean theBean = new controlBean();
                theBean.setHostname(getProperty("login.controlServer.address"));
                int portNum = (new Integer(getProperty("login.controlServer.port"))).intValue();
                theBean.setPort(new Integer(portNum));
                theBean.sendMessage(msg);
            }
            catch(Exception e)
            {

            }
        }
    }

    /**
     * Same two-entry form, used for a received payload; the interchange number again comes from
     * the file name.
     */
    public synchronized static void InSituPayloadReceived(String Filename)
    {
        if (isInSitu()){
            Debugger.trace("Sending InSitu Payload Received Message");
            controlMessage msg = new controlMessage(controlMessage.MSGINSITUPAYLOADRECEIVED,2);
            msg.Details.add(Filename);
            msg.Details.add(tracking.getICNumFromFilename(Filename));

            try{
                controlBean theBean = new controlBean();
                theBean.setHostname(getProperty("login.controlServer.address"));
                int portNum = (new Integer(getProperty("login.controlServer.port"))).intValue();
                theBean.setPort(new Integer(portNum));
                theBean.sendMessage(msg);
            }
            catch(Exception e)
            {

            }
        }
    }

    /**
     * Same two-entry form, used for a sent payload; nothing is sent outside in-situ mode.
     */
    public synchronized static void InSituPayloadSent(String Filename)
    {
        if (isInSitu()){
            Debugger.trace("Sending InSitu Payload Sent Message");
            controlMessage msg = new controlMessage(controlMessage.MSGINSITUPAYLOADSENT,2);
            msg.Details.add(Filename);
            msg.Details.add(tracking.getICNumFromFilename(Filename));

            try{
                controlBean theBean = new controlBean();
                theBean.setHostname(getProperty("login.controlServer.address"));
                int portNum = (new Integer(getProperty("login.controlServer.port"))).intValue();
                theBean.setPort(new Integer(portNum));
                theBean.sendMessage(msg);
            }
            catch(Exception e)
            {

            }
        }
    }

    /**
     * Asks the control server for the certificate and key stored under the trimmed alias. Returns
     * them as a two-element Vector, certificate bytes first and key bytes second. Any failure,
     * including a null alias or an error reply, is printed and logged and gives null.
     */
    public synchronized java.util.Vector getCertificateFromAlias(String alias)
    {
        Vector result = new Vector(2);
        controlMessage msg = new controlMessage(controlMessage.MSGCERTBYALIAS,1);
        controlMessage retMsg;

        try{
            msg.Details.add(alias.trim());
            retMsg = sendMessage(msg);
            if (retMsg.status==-1)
                throw new Exception((String)retMsg.Details.get(0));
            byte[] data = (byte[])retMsg.Details.get(0);
            byte[] keyData = (byte[])retMsg.Details.get(1);
            result.add(data);
            result.add(keyData);
        }
        catch (Exception E){
            System.out.println("Unable to retrieve certificate:" + E.getMessage());
            Debugger.logError(E);
            return null;
        }

        return result;
    }

    /**
     * Entry without a tracking link; the tracking ID is recorded as 0.
     */
    private static synchronized void logServerAudit(int audLevel, String app, String shortmsg, String longmsg){
        logServerAudit(audLevel , app , new Integer(0), shortmsg , longmsg);
    }

    /**
     * Writes one audit row keyed by the next "AuditLog" number, stamped with the current time. The
     * row carries the level, the application, both messages and the long message's length. Levels
     * used in this class are 0 success, 20 error, 30 warning and 40 diagnostic. Failures,
     * including a null long message, are printed and never thrown to the caller.
     */
    private static synchronized void logServerAudit(int audLevel, String app, Integer trackingID, String shortmsg, String longmsg){
        try {
            Integer nextNum = getNextInternalNumber("AuditLog");
            AuditlogHome logHome = new AuditlogHome();
            Auditlog log = null ;
            log = logHome.create(
                nextNum,
                new Timestamp((new Date()).getTime()),
                new Integer(100),
                new Integer(100),
                app,
                "",
                shortmsg,
                longmsg,
                new Integer(longmsg.length()),
                trackingID,
                new Integer(100),
                new Integer(audLevel));
            log = null ;
            logHome.close();

            // The console echo happens only when debug.trace was "yes" at startup.
            if (traceLog){
                System.out.println(longmsg);
            }
        } catch (Exception E) {
            System.out.println("Error logging audit details. Error was: " + E.getMessage());
        }
    }

    /**
     * Error without a tracking link. trackingID 0 is passed on, so if alerts are enabled,
     * sendAlert will also log its "Invalid tracking id" exception.
     */
    public static synchronized void logServerError(String app, String shortmsg, String longmsg, Exception E){
        logServerError(app , new Integer(0), shortmsg , longmsg, E);
    }

    /**
     * Records level 20 and mails the operator only when server.alert.onerror is exactly "1".
     * Because the method holds the class lock, the audit write and the mail send run serially with
     * every other static synchronized method of this class.
     */
    public static synchronized void logServerError(String app, Integer trackingID, String shortmsg, String longmsg, Exception E){
        logServerAudit(20, app , trackingID, shortmsg , longmsg);
        if (getProperty("server.alert.onerror", "0").equals("1"))
            sendAlert(app , trackingID, shortmsg , longmsg);
        // printStackTrace writes to standard error, not to the audit log.
        if (E != null)
            E.printStackTrace();
    }

    /**
     * Same as the four-argument form, with no exception to print.
     */
    public static synchronized void logServerError(String app, String shortmsg, String longmsg){
        logServerError(app , shortmsg , longmsg, null);
    }

    /**
     * Mails the operator address from operator.email with a fixed subject; an absent or empty
     * address sends nothing. trackingID must not be null, since intValue is called on it before
     * anything is sent.
     */
    static synchronized void sendAlert(String app, Integer trackingID, String shortmsg, String longmsg){
        String mailAddress = getProperty("operator.email","");
        if (mailAddress.equals(""))
            return;
        // Tracking ID 0 is still mailed. The exception is created and caught here only so it can
        // be passed to Debugger.logError.
        if (trackingID.intValue() == 0){
            try{
                throw new Exception("Invalid tracking id");
            }
            catch(Exception ex){
                Debugger.logError(ex);
            }
        }
        // The body names the server by login.displayName, or "Unnamed" when that property is
        // absent, and includes the application and both messages.
        String body =
            "An error was logged on the T5 server identified by '" + getProperty("login.displayName","Unnamed") +
            "', in the following application: " + app + "\n\nFor Tracking #" + trackingID +
            "\n\nThe error was: " + shortmsg + "\n\n" +
            "The details of this error were: " + longmsg;
        // From and To are the same. If operator.email holds several addresses separated by ";",
        // sendEmail sends each address its own copy.
        sendEmail(mailAddress,mailAddress,"T5 Error Logged",body);
    }

    /**
     * Level 0 entry with tracking ID 0; successes never send mail.
     */
    public static synchronized void logServerSuccess(String app, String shortmsg, String longmsg){
        logServerAudit(0, app , shortmsg , longmsg);
    }

    /**
     * Level 30 entry with tracking ID 0; warnings never send mail.
     */
    public static synchronized void logServerWarning(String app, String shortmsg, String longmsg){
        logServerAudit(30, app , shortmsg , longmsg);
    }

    /**
     * Level 40 entry with tracking ID 0, used for diagnostics.
     */
    public static synchronized void logServerDiagnostic(String app, String shortmsg, String longmsg){
        logServerAudit(40, app , shortmsg , longmsg);
    }

    /**
     * Same as the five-argument error form, but with no stack trace to print.
     */
    public static synchronized void logServerError(String app, Integer trackingID, String shortmsg, String longmsg){
        logServerAudit(20, app , trackingID, shortmsg , longmsg);
        if (getProperty("server.alert.onerror", "0").equals("1"))
            sendAlert(app , trackingID, shortmsg , longmsg);
    }

    /**
     * Level 0 entry linked to the given tracking ID.
     */
    public static synchronized void logServerSuccess(String app, Integer trackingID, String shortmsg, String longmsg){
        logServerAudit(0, app , trackingID, shortmsg , longmsg);
    }

    public static synchronized void logServerWarning(String app, Integer trackingID, String shortmsg, String longmsg){
        logServerAudit(30, app , trackingID, shortmsg , longmsg);
    }

    public static synchronized void logServerDiagnostic(String app, Integer trackingID, String shortmsg, String longmsg){
        logServerAudit(40, app , trackingID, shortmsg , longmsg);
    }

    /**
     * Looks only at interfaces the object's own class declares. An interface inherited from a
     * superclass, or reached through a parent interface, is not found, so such a service is
     * skipped by handleMessage. Names are compared as strings, so the fully qualified interface
     * name must match exactly.
     */
    boolean isCmdTarget(Object obj){
        java.lang.Class theClass = obj.getClass();
        java.lang.Class[] ifs = theClass.getInterfaces();
        for (int counter=0;counter!=ifs.length;counter++){
            if (ifs[counter].getName().equals("ixvevik.server.services.cmdTarget")){
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the class by name and checks it. It then creates the instance through its no-argument
     * constructor, appends it to processes, starts it on a new thread and blocks until it leaves
     * STARTING. Problems are reported to the caller as UnsupportedOperationException. A service
     * that never leaves STARTING blocks startup indefinitely.
     */
    void initializeServer(String serverClassName, int JobNum)
    throws java.lang.UnsupportedOperationException
    {
        Object impl;
        java.lang.Class theClass = null;
        try
        {
            // forName uses this class's loader, so the service class must be on the server's class
            // path, as the logged text says.
            theClass = java.lang.Class.forName(serverClassName);
        }
        catch(java.lang.ClassNotFoundException E)
        {
            logServerError("ServerMain", "Failed to start service " + serverClassName, "Unable to instantiate an instance of class " + serverClassName + " Check the class exists on the ClassPath ");
            throw new java.lang.UnsupportedOperationException("Cannot find class. Check the ClassPath");
        }

        // Only interfaces declared directly on the class count. An ixvevikService reached through
        // a superclass fails this check unless the direct superclass is transmitBase.
        java.lang.Class[] ifs = theClass.getInterfaces();
        boolean foundRunnable = false;
        boolean foundtfiveService = false;

        // Direct subclasses of transmitBase are accepted without checking their interfaces
        java.lang.Class superclass = theClass.getSuperclass();
        
        if (!superclass.equals(transmitBase.class))
        {
            for (int counter = 0; counter != ifs.length; counter++)
            {
                if (ifs[counter].getName().equals("java.lang.Runnable"))
                    foundRunnable = true;
                if (ifs[counter].getName().equals("ixvevik.server.services.ixvevikService"))
                    foundtfiveService = true;
            }
        }
        else
        {
            foundRunnable = true;
            foundtfiveService = true;
        }

        // Both problems can be reported at once. Example: a class with neither interface gives
        // "Class does not implement runnable interface; Class does not implement ixvevikService
        // interface" followed by a newline.
        boolean ImpOK = true;
        String Error = "";
        if (!foundRunnable)
        {
            Error = Error + "Class does not implement runnable interface; ";
            ImpOK = false;
        }
        if (!foundtfiveService)
        {
            Error = Error + "Class does not implement ixvevikService interface\n";
            ImpOK = false;
        }
        if (!ImpOK) {
            logServerError("ServerMain", "Failed to start service " + serverClassName, "Unable to instantiate an instance of class " + serverClassName + " for the following reason:" + Error);
            throw new java.lang.UnsupportedOperationException(Error);
        }

        impl = null;
        try
        {
            String DisplayName;
            // newInstance needs an accessible no-argument constructor. Anything thrown here, or
            // later while waiting, becomes an UnsupportedOperationException that carries only the
            // message.
            impl = theClass.newInstance();
            DisplayName = ((ixvevikService)impl).getServiceName();
            System.out.println("Loading Service " + DisplayName);
            Thread t = new Thread((java.lang.Runnable)impl);
            // The service is added to the list and given its server reference before its thread
            // starts. It is therefore already visible to handleMessage and to the status loop in
            // run, and it stays in the list if its start-up then fails.
            processes.add(impl);
            ((ixvevikService)impl).setServer(this);
            ((ixvevikService)impl).setStatus(ixvevikService.STARTING);
            t.start();
            // Polls twice a second; the service's own thread is expected to move its status on
            // from STARTING.
            while (((ixvevikService)impl).getStatus() == ixvevikService.STARTING)
            {
                Thread.sleep(500);
            }
            System.out.println("Service " + DisplayName.trim() + " Started OK");
        }
        catch(Exception E)
        {
           throw new java.lang.UnsupportedOperationException(E.getMessage());
        }
    }

	/**
	 * Applies the same class checks as initializeServer, but the new instance replaces slot JobNum
	 * instead of being appended. JobNum must be an existing index; any other value fails inside
	 * the try and is reported as UnsupportedOperationException. The replaced instance is only
	 * dropped from the list, and its thread is not stopped here.
	 */
	void restartServer(String serverClassName, int JobNum) throws UnsupportedOperationException {
		Class theClass = null;
		try {
			theClass = Class.forName(serverClassName);
		} catch (ClassNotFoundException E) {
			serverMain.logServerError("ServerMain", "Failed to start service " + serverClassName, "Unable to instantiate an instance of class " + serverClassName + " Check the class exists on the ClassPath ");
			throw new UnsupportedOperationException("Cannot find class. Check the ClassPath");
		}
		// Test whether or not the class implents the necessary interfaces
		Class ifs[] = theClass.getInterfaces();
		boolean foundRunnable = false;
		boolean foundtfiveService = false;
		Class superclass = theClass.getSuperclass();
		if (!superclass.equals(transmitBase.class)) {
			for (int counter = 0; counter != ifs.length; counter++) {
				if (ifs[counter].getName().equals("java.lang.Runnable")) foundRunnable = true;
				if (ifs[counter].getName().equals("ixvevik.server.services.ixvevikService")) foundtfiveService = true;
			}
		} else {
			foundRunnable = true;
			foundtfiveService = true;
		}
		boolean ImpOK = true;
		String Error = "";
		if (foundRunnable == false) {
			Error += "Class does not implement runnable interface; ";
			ImpOK = false;
		}
		if (foundtfiveService == false) {
			Error += "Class does not implement ixvevikService interface\n";
			ImpOK = false;
		}
		if (ImpOK == false) {
			serverMain.logServerError("ServerMain", "Failed to start service " + serverClassName, "Unable to instantiate an instance of class " + serverClassName + " for the following reason:" + Error);
			throw new UnsupportedOperationException(Error);
		}
		Object impl = null;
		try {
			// Everything has loaded Ok - instantiate this
			impl = theClass.newInstance();
			String DisplayName = ((ixvevikService) impl).getServiceName();
			System.out.println("Loading Service " + DisplayName);
			Thread t = new Thread((java.lang.Runnable) impl); // Thread that runs the service
			processes.set(JobNum, impl);
			((ixvevikService) impl).setServer(this);  // Give the service access to the server
			((ixvevikService) impl).setStatus(ixvevikService.STARTING); // mark the service as starting
			t.start();
			// just do a wait until status != 4...
			while (((ixvevikService) impl).getStatus() == ixvevikService.STARTING) Thread.sleep(500); // Sleep for half a second
			System.out.println("Service " + DisplayName.trim() + " Started OK");
		} catch (Exception E) {
			throw new UnsupportedOperationException(E.getMessage());
		}
	}

	/**
	 * Runs the whole server lifecycle on the calling thread. The steps are: settings, licensing,
	 * security providers, configuration changes, first service batch, database connection and
	 * creation, schema upgrades, second service batch, then the monitoring loop. Any exception not
	 * caught locally is logged and ends the method, after which main exits the JVM.
	 */
	public void run() { // Run method for the Server implementation of runnable
		try {
			// Load settings from the properties file
			f = new File(System.getProperty("user.dir"), "tserver.properties");
			// A missing file leaves props empty, and startup then fails soon after, when the
			// control server port is parsed.
			try {
				if (f.exists()) {
					InputStream is = new FileInputStream(f);
					props.load(is);
					is.close();
				}
			} catch (Exception e) { /*Ignore*/
			}
			// The default "false" never matches; only "yes", in any case, turns fail-safe mode on.
			if (serverMain.getProperty("database.failsafe", "false").toLowerCase().equals("yes")) {
				DataControl.isFailsafe = true;
			}
			// These six dbparams entries for one database type are forced on every start, whatever
			// the file held. The saveProperties call later in run writes them back.
			props.setProperty("dbparams.datetype.informix", "DATETIME YEAR TO MINUTE");
			props.setProperty("dbparams.blobtype.informix", "BYTE");
			props.setProperty("dbparams.dateformat.informix", "yyyy-MM-dd hh:mm");
			props.setProperty("dbparams.nulltype.informix", "");
			props.setProperty("dbparams.inttype.informix", "INTEGER");
			props.setProperty("dbparams.clobtype.informix", "TEXT");
			// An absent setting counts as a match through the default, so it is replaced too. The
			// check below then also covers an empty value or any name ending in
			// server.ftp.usermanager.T5UserManager. Example:
			// "x.server.ftp.usermanager.T5UserManager" becomes
			// ixvevik.server.support.FTPServerUserManger.
			if (props.getProperty("FtpServer.server.config.user.manager", "ranab.server.ftp.usermanager.T5UserManager").equals("ranab.server.ftp.usermanager.T5UserManager")) {
				// Replace the old user manager setting
				props.setProperty("FtpServer.server.config.user.manager", "ixvevik.server.support.FTPServerUserManger");
			}
			String oldPropStr = props.getProperty("FtpServer.server.config.user.manager");
			if (oldPropStr == null || oldPropStr.length() < 1 || oldPropStr.trim().endsWith("server.ftp.usermanager.T5UserManager")) {
				props.setProperty("FtpServer.server.config.user.manager", "ixvevik.server.support.FTPServerUserManger");
			}
			if (props.getProperty("FtpServer.server.config.log.class", "noexist").equals("noexist") || props.getProperty("FtpServer.server.config.log.class", "noexist").equals("five.server.support.FTPServerLogger")) {
				// Replace a missing or misspelled logger setting
				props.setProperty("FtpServer.server.config.log.class", "ixvevik.server.support.FTPServerLogger");
			}

			// OK...now setup checks & initialization. Then we continue to load services.
			String serverName = props.getProperty("login.controlServer.address");
			// login.controlServer.port must be present and numeric; otherwise the exception ends
			// run before any service starts.
			Integer serverPort = new Integer(props.getProperty("login.controlServer.port"));
			client.setupServer(serverName, serverPort);
			// The receive location defaults to the working directory when it is absent or empty.
			String defRecDir = getProperty("service.receive.deflocation");
			if ((defRecDir == null) || (defRecDir.equals(""))) setProperty("service.receive.deflocation", System.getProperty("user.dir"));
			// Load the splash window
			TextOnly = serverMain.getProperty("system.nographics");
			// Debugger.DEBUG is set from settings.debug before the display choice, so traces from
			// here on follow that setting.
			Debugger.DEBUG = serverMain.getProperty("settings.debug", "no").equalsIgnoreCase("yes");
			if (TextOnly == null) TextOnly = "no";
			try {
				// Centres the splash window on the screen. Example: a 400 x 300 window on a 1920 x
				// 1080 screen is placed at (760, 390).
				if (TextOnly.equalsIgnoreCase("no")) {
					frmSplash ctrl = new frmSplash();
					ctrl.pack();
					Dimension dlgSize = ctrl.getSize();
					Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
					Point loc = new Point(0, 0);
					ctrl.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
					ctrl.show();
					logScreen = ctrl;
				} else {
					// In text mode, all later console output goes through logOutputStream. The
					// catch below falls back to the same stream when the window cannot be shown,
					// such as on a machine without a display.
					System.setOut(new PrintStream(new logOutputStream(System.out)));
				}
			} catch (Exception E) {
				System.out.println("Unable to display graphical server, falling back to Text Only");
				System.setOut(new PrintStream(new logOutputStream(System.out)));
			}

			System.out.println("T5 " + ixvevikEdition.getLicensedEditionDisplay() + " (c) 1995-2009 Example Corp.");
			System.out.println("Cryptographic Toolkit used under license from");
			System.out.println("Stiftung Secure Information and Communication Technologies");
			System.out.println("All Rights Reserved");
			System.out.println("System startup at " + (new Date()).toString());
			// Called before any service starts, and may end the JVM with status 99.
			checkLicensing();
			globalDefs.setupMailCap();
			// This edition is limited to fewer trading partners
			if (ixvevikEdition.getLicensedEdition() == "DDFEE020480932489023834230323432") TPLicenses = 3;
			// Adds trading partner allowances from .tpl files; it must follow the edition-based
			// base count above.
			checkTPLicenses();
			System.out.println("Version: 5.5.57.25");
			System.out.println("Licensed To: " + ixvevikEdition.getLicensedCompany());
			System.out.println("Serial Number: " + ixvevikEdition.getLicensedSerial());
			if (ixvevikEdition.isSubscription()) {
				System.out.println("License Expires: " + ixvevikEdition.getExpiryDateString());
			}
			System.out.println("Licensed for " + TPLicenses + " Trading Partners");
			System.out.println("");
			System.out.println("Adding Security Package");

			// Rebuilds the provider order. Every installed provider is removed, then the
			// platform's own provider and two optional vendor providers are added first if their
			// classes load, and the removed providers are appended again. addProvider skips a name
			// that is already installed, so an original with the same name as one added above is
			// not duplicated.
			Provider[] curProv = Security.getProviders();
			for (int counter = 0; counter != curProv.length; counter++) {
				Security.removeProvider(curProv[counter].getName());
			}
			// Lets java.net.URL find protocol handlers in the iaik.protocol package.
			System.setProperty("java.protocol.handler.pkgs", "iaik.protocol");
			// Now load up the providers
			Class provCls = null;
			Object provObj = null;
			try {
				// A missing class only skips this provider; the exception is suppressed.
				provCls = Class.forName("sun.security.provider.Sun");
				if (provCls != null) {
					provObj = provCls.newInstance();
					Security.addProvider((Provider) provObj);
				}
			} catch (Exception e) { /*Suppress*/
			}
			// Both vendor providers share one try, so if the first class is missing, the second is
			// not attempted.
			try {
				provCls = Class.forName("com.ibm.crypto.provider.IBMJCE");
				if (provCls != null) {
					provObj = provCls.newInstance();
					Security.addProvider((Provider) provObj);
				}
				provCls = Class.forName("com.ibm.jsse.IBMJSSEProvider");
				if (provCls != null) {
					provObj = provCls.newInstance();
					Security.addProvider((Provider) provObj);
				}
			} catch (Exception e) { /*Suppress*/
			}
			// Now we add in IAIK crypto
			for (int counter = 0; counter != curProv.length; counter++) Security.addProvider(curProv[counter]);
			// Forces the default secure random source to be created now; any failure is ignored.
			try {
				SecRandom.getDefault().nextInt();
			} catch (Exception e) {
				// Suppress
			}
			// Loads ObjectID, then replaces its static emailAddress identifier with one for
			// 1.2.840.113549.1.9.1, named emailAddress and EMailAddress. The change applies
			// JVM-wide to any code that reads that field afterwards.
			Class.forName("iaik.asn1.ObjectID");
			ObjectID.emailAddress = new ObjectID("1.2.840.113549.1.9.1", "emailAddress", "EMailAddress");
			// The JVM accepts a stream handler factory only once. A second call throws an Error,
			// which the Exception handler of run does not catch.
			URL.setURLStreamHandlerFactory(new HttpsURLStreamHandlerFactory());
			// Added after the provider list is rebuilt, so the removal loop above cannot drop it.
			IAIK.addAsProvider(true);
			System.out.println("Checking Configuration");

			// Here we will check passwords.encrypted...for the mail/db servers (unless already encrypted)
			String passEnc = serverMain.getProperty("passwords.encrypted");
			// Runs only when the flag is absent or "no". Both stored passwords are replaced by
			// their encrypted form and the flag becomes "yes", so they are not encrypted twice.
			// Both password properties must exist, or toCharArray on null ends run.
			if (passEnc == null || passEnc.equalsIgnoreCase("no")) {
				serverMain.setProperty("login.dbPassword", passwordHandler.encryptPassword(serverMain.getProperty("login.dbPassword").toCharArray()));
				serverMain.setProperty("pop3.mail.password", passwordHandler.encryptPassword(serverMain.getProperty("pop3.mail.password").toCharArray()));
				serverMain.setProperty("passwords.encrypted", "yes");
			}
			// Remove stale lock files from the transfer directories
			System.out.println("Removing Stale Locks, please wait");
			// Clears locks under the transmit, receive and rationalisation pickup directories,
			// passing the control server address with each, before any service can take new locks.
			fileLocking.RemoveStaleLocks(serverMain.getProperty("login.controlServer.address"), serverMain.getProperty("service.transmit.basedir"));
			fileLocking.RemoveStaleLocks(serverMain.getProperty("login.controlServer.address"), serverMain.getProperty("service.receive.basedir"));
			fileLocking.RemoveStaleLocks(serverMain.getProperty("login.controlServer.address"), serverMain.getProperty("service.isaRationalization.pickup"));
			// Creates the configured folders. checkForUpdates then fills defaults and converts
			// path separators.
			ensureDirectoriesExist();
			checkForUpdates();
			// Written before services load, so the defaults and the encrypted passwords reach disk
			// even if startup stops later.
			saveProperties();
			System.out.println("Loading Services");
			
			String serverClassName = "";
			String serverLoad = "";
			int serversStarted = 0;
			// Load servers
			initializeServer("ixvevik.server.services.standard.dbPropertiesService", serversStarted);
			serversStarted++;
			// Load the plugins:
			try {
				String doTrace = getProperty("debug.trace");
				if (doTrace != null) traceLog = doTrace.equalsIgnoreCase("yes");
				// First batch, before the database connection: slots 0, 1 and 3, one instance
				// each. A missing class name or load flag throws into the outer catch, which ends
				// this whole loop, so the later slots of this batch are skipped.
				for (int counter = 0; counter != 4; counter++) {
					if (counter != 2) {
						serverClassName = getProperty("servers.instance." + counter);
						serverLoad = getProperty("servers.instance." + counter + ".load");
						// load must be "yes", in any case; an empty class name is skipped.
						if ( (!(serverClassName.equals(""))) && (serverLoad.equalsIgnoreCase("yes"))) {
							try {
								initializeServer(serverClassName, serversStarted);
								serversStarted++;
							} catch (UnsupportedOperationException E) {
								System.out.println("**** Unable to load Service " + serverClassName + ".\n**** Reason was: " + E.getMessage());
							}
						}
					}
				}
			} catch (Exception E) {
				Debugger.logError(E);
			}

			// Connect to the database
			String Driver = getProperty("login.dbDriver");
			String URL1 = getProperty("login.dbURL");
			String UserName = getProperty("login.dbUserName");
			// Stored passwords are encrypted by this point, so the decrypted form is used only for
			// the connection.
			String Password = new String(passwordHandler.decryptPassword(getProperty("login.dbPassword")));

			// Ok. Now check if we can select from USERDETAILS. If we can't assume the DB hasn't been created
			connection.useSingleConnection = !getProperty("database.connectionpooling", "no").equals("yes");
			connection.maxConnections = Integer.parseInt(getProperty("database.maxconnections", "0"));
			connection.maxPool = Integer.parseInt(getProperty("database.maxpool", "10"));
			// initializeConn receives the single-connection choice made above, so the connection
			// settings must be set before this call.
			EJBControl.initializeConn(Driver, URL1, UserName, Password, connection.useSingleConnection);
			// Any failure of this query, not only a missing table, is taken to mean the database
			// is absent. The schema is then created from create.sql in the working directory.
			try {
				UserdetailsHome udh = new UserdetailsHome();
				try {
					udh.findAll();
				} finally {
					udh.close();
				}
			} catch (Exception E) { // Something wrong
				// Create it here
				Debugger.trace("Creating Database. Reason For Creation:");
				Debugger.logError(E);

				try {
					System.out.println("Creating Database, Please Wait:");
					// Type names are looked up per database. Example: with dbparams.currentdb set
					// to "abc", the blob type comes from dbparams.blobtype.abc and falls back to
					// BLOB.
					String currentDB = getProperty("dbparams.currentdb");
					String createStmt = getProperty("dbparams.createstmt." + currentDB, "CREATE TABLE");
					String blobType = getProperty("dbparams.blobtype." + currentDB, "BLOB");
					String clobType = getProperty("dbparams.clobtype." + currentDB, "CLOB");
					String nullType = getProperty("dbparams.nulltype." + currentDB, "NULL");
					String notNullType = getProperty("dbparams.notnulltype." + currentDB, "NOT NULL");
					String dateType = getProperty("dbparams.datetype." + currentDB, "DATE");
					String intType = getProperty("dbparams.inttype." + currentDB, "INT");
					String smallIntType = getProperty("dbparams.smallinttype." + currentDB, "SMALLINT");
					String varCharType = getProperty("dbparams.varchartype." + currentDB, "VARCHAR");
					String dateFormat = getProperty("dbparams.dateformat." + currentDB, "dd-MMMM-yyyy");
					String dbName = new File(System.getProperty("user.dir"), "create.sql").getAbsolutePath();
					dbScript scripter = new dbScript(dbName, createStmt, blobType, clobType, nullType, notNullType, dateType, intType, smallIntType, varCharType, dateFormat);
					String theScript;
					connection con = new connection();
					theScript = scripter.getScript();
					// getScript returns one statement per call and an empty string when none
					// remain. Each statement is prepared and executed on its own, and a dot is
					// printed as progress.
					while (!theScript.equals("")) {
						Connection conn = con.getConnection();
						PreparedStatement stmt = conn.prepareStatement(theScript);
						System.out.print('.');
						stmt.execute();
						stmt.close();
						theScript = scripter.getScript();
					}
					System.out.println("\nDatabase created successfully.");
				} catch (SQLException sqlExcept) {
					// A failed creation ends the JVM with status -1 after a 10-second pause. For
					// other exceptions the pause comes before the message is printed.
					System.out.println("\nDatabase creation failed: \n" + "State:" + sqlExcept.getSQLState() + "\n" + "Error Code: " + sqlExcept.getErrorCode() + "\nMessage: " + sqlExcept.getMessage());
					Thread.sleep(10000);
					System.exit(-1);
				} catch (Exception E2) {
					Thread.sleep(10000);
					System.out.println("\nDatabase creation failed: " + E2.getMessage());
					System.exit(-1);
				}
			}
			// Now the same checks for XMLINFO
			try {
				// Unlike the USERDETAILS probe, a failure here does not stop startup. It only sets
				// createXMLINFO, which checkDBForUpdates reads next, so the two steps must stay in
				// this order.
				XMLInfoHome xih = new XMLInfoHome();
				try {
					xih.findAll();
				} finally {
					xih.close();
				}
			} catch (Exception E) { // Something wrong
				Debugger.trace("XMLINFO table does not appear to exist (corrective action will be taken later):");
				Debugger.logError(E);
				createXMLINFO = true;
			}
			// Applies schema upgrades before any service that needs the database starts.
			checkDBForUpdates();

			// Service 2 and services 4-29 are loaded only after the database is available
			for (int counter = 2; counter != 30; counter++) {
				// Every error in a slot is swallowed by the catch at the end, so one bad slot does
				// not stop the later ones.
				try {
					if (counter == 3) continue;
					serverClassName = getProperty("servers.instance." + counter);
					// Absent slots are skipped here, unlike the first batch, where a missing name
					// ends the loop.
					if (serverClassName == null) continue;
					serverLoad = getProperty("servers.instance." + counter + ".load");
					// A .count setting starts several instances of one class in consecutive slots.
					// An unparsable value keeps 1, and a value of 0 starts none. Example: count
					// "3" with load "yes" starts three instances and adds 3 to serversStarted.
					int serverCount = 1;
					try {
						String instCount = getProperty("servers.instance." + counter + ".count", "1");
						serverCount = new Integer(instCount).intValue();
					} catch (Exception e) { // Ignore number format etc errors
					}
					if ( !(serverClassName.equals(""))) {
						if (serverLoad.equalsIgnoreCase("yes")) {
							try {
								// If one instance fails, the remaining instances of that class are
								// not attempted.
								for (int instancecounter = 0; instancecounter != serverCount; instancecounter++) {
									initializeServer(serverClassName, serversStarted);
									serversStarted++;
								}
							} catch (UnsupportedOperationException E) {
								System.out.println("**** Unable to load Service " + serverClassName + ".\n**** Reason was: " + E.getMessage());
							}
						}
					}
				} catch (Exception E) {
				}
			}

			// Start the in-situ monitor when running in-situ
			if (isInSitu()) {
				// Appended last, so it starts after every configured service.
				initializeServer("ixvevik.server.services.extensions.InSituMonitor", serversStarted++);
			}
			
			// serversStarted counts successful starts only; dbPropertiesService is always one of
			// them whenever run gets this far.
			if (serversStarted != 0) {
				// Runs after services start, because the keystore restore is sent to the control
				// server through sendMessage.
				checkForPostInitializationUpdates();
				new SeedThread(this).start();

				System.out.println("All T5 Services Initialized, T5 server operating normally.");
				// The desktop runs on this thread through a direct run call, so the monitoring
				// loop begins only after the desktop returns.
				String startDesktop = getProperty("application.desktop", "no");
				if (startDesktop.equals("yes")) {
					System.out.println("Starting Desktop....");
                    if(logScreen != null) ((JFrame)logScreen).setState(JFrame.ICONIFIED);
					Thread t = new ClientThread(this);
					t.run();
				}
				ixvevikService svc;
				int procrunning;
				while (true) { // Always run the loop
					// The loop MUST be in this thread
					// Check if we are running SystemV mode
					if (SystemV) {
						// If we are and the semaphore doesn't exist in the filesystem, shutdown
						File f = new File(SystemVFile);
						// This local f hides the static one, so saveProperties still writes the
						// properties file. Deleting the semaphore file stops every service and
						// leaves the loop.
						if ( !f.exists()) {
							stopApplication();
							break; // We should be out of here
						}
					}
					Thread.sleep(1000); // Sleeps for 1 second (more or less) ;)
					// Counts services that are not STOPPED. The loop ends once every service
					// reports STOPPED, checked about once a second.
					procrunning = 0;
					for (int counter = 0; counter != processes.size(); counter++) {
						svc = (ixvevikService) processes.get(counter);
						// Every slot up to processes.size() must hold a ixvevikService. An empty
						// slot would throw and end run.
						if (svc.getStatus() != ixvevikService.STOPPED) procrunning++;
					}
					if (procrunning == 0) {
						break; // We should be out (all services stopped)
					} // else we loop
				}
			} else {
				System.out.println("No services loaded - exiting.");
			}
			// Reached once the services have stopped or none were loaded
			try {
				// Saves once more so that changes made while services ran are kept; errors are
				// ignored.
				saveProperties();
			} catch (Exception e) {
			}
		} catch (Exception E) {
			// Any uncaught startup or monitoring failure ends run here, and main then exits the
			// JVM.
			Debugger.logError(E);
		}
		return;
	}

	/**
	 * Sends the certificate to the control server under an empty alias, with key length 0 and no
	 * key, and returns the first string of the reply. Any failure, including an error reply, gives
	 * null.
	 */
	public String addCertificate(X509Certificate cert, String UserName) {
		controlMessage msg = new controlMessage(6096, 5);
		try {
			msg.Details.add(""); // Bogus alias
			msg.Details.add(cert); // Cert Details
			msg.Details.add(new Integer(0)); // KeyLength
			msg.Details.add(null); // Key Details
			msg.Details.add(UserName); // CommonName
			controlMessage retMsg = sendMessage(msg);
			if (retMsg.status == -1) throw new Exception((String) retMsg.Details.get(0));
			return (String) retMsg.Details.get(0);
		} catch (Exception E) {
		}
		return null;
	}

	/**
	 * Sends the encoded issuer name and the serial number as two's-complement bytes, and returns
	 * the whole reply Details. getPKFromIssuerAndSerial reads its first entry as key bytes. Any
	 * failure gives null.
	 */
	Vector getDetailsFromIssuerAndSerial(IssuerAndSerialNumber num) {
		controlMessage msg = new controlMessage(6144, 2);
		try {
			msg.Details.add(num.getIssuer().getEncoded());
			msg.Details.add(num.getSerialNumber().toByteArray());
			controlMessage retMsg = sendMessage(msg);
			if (retMsg.status == -1) throw new Exception((String) retMsg.Details.get(0));
			return retMsg.Details;
		} catch (Exception E) {
		}
		return null;
	}

	/**
	 * Same request shape with a different message code; returns the reply Details, or null on any
	 * failure.
	 */
	Vector getCertificateFromIssuerAndSerial(IssuerAndSerialNumber num) {
		controlMessage msg = new controlMessage(6145, 2);
		try {
			msg.Details.add(num.getIssuer().getEncoded());
			msg.Details.add(num.getSerialNumber().toByteArray());
			controlMessage retMsg = sendMessage(msg);
			if (retMsg.status == -1) throw new Exception((String) retMsg.Details.get(0));
			return retMsg.Details;
		} catch (Exception E) {
		}
		return null;
	}

	/**
	 * Same request shape again. getAliasFromIssuerAndSerial reads the first reply entry as the
	 * alias; failures give null.
	 */
	Vector getCertificateAliasFromIssuerAndSerial(IssuerAndSerialNumber num) {
		controlMessage msg = new controlMessage(6245, 2);
		try {
			msg.Details.add(num.getIssuer().getEncoded());
			msg.Details.add(num.getSerialNumber().toByteArray());
			controlMessage retMsg = sendMessage(msg);
			if (retMsg.status == -1) throw new Exception((String) retMsg.Details.get(0));
			return retMsg.Details;
		} catch (Exception E) {
		}
		return null;
	}

	/**
	 * Parses the first reply entry as an encoded PrivateKeyInfo. A null reply or a parse failure
	 * gives null.
	 */
	public PrivateKey getPKFromIssuerAndSerial(IssuerAndSerialNumber num) {
		try {
			PrivateKey pk = null;
			pk = PrivateKeyInfo.getPrivateKey( (byte[]) getDetailsFromIssuerAndSerial(num).get(0));
			return pk;
		} catch (Exception E) {
		}
		return null;
	}

	/**
	 * Uses the same request as getCertificateFromIssuerAndSerial, but decodes the first reply
	 * entry as an X.509 certificate; null on failure.
	 */
	public X509Certificate getCertFromIssuerAndSerial(IssuerAndSerialNumber num) {
		controlMessage msg = new controlMessage(6145, 2);
		try {
			msg.Details.add(num.getIssuer().getEncoded());
			msg.Details.add(num.getSerialNumber().toByteArray());
			controlMessage retMsg = sendMessage(msg);
			if (retMsg.status == -1) throw new Exception((String) retMsg.Details.get(0));
			return new X509Certificate( (byte[]) retMsg.Details.get(0));
		} catch (Exception E) {
		}
		return null;
	}

    /**
     * Gives an empty string, never null, when the lookup fails or returns no alias.
     */
    public String getAliasFromIssuerAndSerial(IssuerAndSerialNumber num) {
        Vector res = getCertificateAliasFromIssuerAndSerial(num);
        if (res != null && res.get(0) != null) {
            return (String)res.get(0);
        }
        return "";
    }

    /**
     * Each entry names a property. Absent or empty properties are skipped, and a folder that
     * cannot be created is only reported, so startup continues.
     */
    void ensureDirectoriesExist() {
        checkDirectory("service.receive.repository");
        checkDirectory("service.receive.incoming");
        checkDirectory("service.receive.incoming.archive");
        checkDirectory("service.receive.archive");
        checkDirectory("service.transmit.pickup");
        checkDirectory("service.transmit.archive");

        checkDirectory("service.receive.basedir");
        checkDirectory("service.transmit.basedir");
        checkDirectory("service.transmit.outbox.mail");
        checkDirectory("service.transmit.outbox.mail.archive");
        checkDirectory("service.transmit.outbox.tcp");
        checkDirectory("service.transmit.outbox.tcp.archive");
        checkDirectory("service.transmit.outbox.file");
        checkDirectory("service.transmit.outbox.file.archive");
        checkDirectory("service.transmit.outbox.ftp");
        checkDirectory("service.transmit.outbox.ftp.archive");
        checkDirectory("service.transmit.outbox.http");
        checkDirectory("service.transmit.outbox.http.archive");
        checkDirectory("service.transmit.outbox.ssl");
        checkDirectory("service.transmit.outbox.ssl.archive");
        checkDirectory("service.isaRationalization.pickup");
        checkDirectory("service.isaRationalization.archive");
        checkDirectory("service.transmit.outbox.ssh");
        checkDirectory("service.transmit.outbox.ssh.archive");
    }

    /* make sure all properties have been filled, otherwise set some defaults */
    void checkForUpdates() {
        // Fills defaults in memory. Service slots 20 to 27 are filled only when their class name
        // is absent or empty; other keys only when absent, so an empty value set on purpose is
        // kept. The method then converts directory paths to the local separator and removes listed
        // keys, and run saves the result right after.
        String servername;
        servername = getProperty("servers.instance.20", "");
        if (servername.equals("")) {
            setProperty("servers.instance.20", "ixvevik.server.services.standard.isaRationalizationService");
            setProperty("servers.instance.20.load", "no");
            setProperty("servers.instance.20.description","EDI File Rationalization Service");
        }
        servername = getProperty("servers.instance.21", "");
        if (servername.equals("")) {
            setProperty("servers.instance.21", "ixvevik.server.services.standard.SMTPServer");
            setProperty("servers.instance.21.load", "no");
            setProperty("servers.instance.21.description","SMTP Inbound Server");
        }
        servername = getProperty("servers.instance.22", "");
        if (servername.equals("")) {
            setProperty("servers.instance.22", "ixvevik.server.services.standard.mailPickupService");
            setProperty("servers.instance.22.load", "no");
            setProperty("servers.instance.22.description",
                    "Sendmail Integrated Mail Collection");
            // Written together with slot 22's defaults, so an existing mail file setting is
            // overwritten whenever slot 22 had no class name.
            setProperty("service.mailpickup.mailfile","/var/spool/mail/ixvevik");
        }
        servername = getProperty("servers.instance.23", "");
        if (servername.equals("")) {
            setProperty("servers.instance.23", "ixvevik.server.services.standard.sshSendService");
            setProperty("servers.instance.23.load", "no");
            setProperty("servers.instance.23.description","SSH Send Service");
        }
        servername = getProperty("servers.instance.24", "");
        if (servername.equals("")) {
            setProperty("servers.instance.24.description","FTP Server");
            setProperty("servers.instance.24", "ixvevik.server.services.standard.ftpService");
            setProperty("servers.instance.24.load", "no");
        }
        servername = getProperty("servers.instance.25", "");
        if (servername.equals("")) {
            setProperty("servers.instance.25.description","FTP Pull Service");
            setProperty("servers.instance.25", "ixvevik.server.services.standard.FTPPullService");
            setProperty("servers.instance.25.load", "yes");
        }
        servername = getProperty("servers.instance.26", "");
        if (servername.equals("")) {
            setProperty("servers.instance.26.description","FTP Server Receive Service");
            setProperty("servers.instance.26", "ixvevik.server.services.standard.FTPServerReceiveService");
            setProperty("servers.instance.26.load", "yes");
        }
        servername = getProperty("servers.instance.27", "");
        if (servername.equals("")) {
            setProperty("servers.instance.27.description","HTTP Server");
            setProperty("servers.instance.27", "ixvevik.server.services.standard.httpServer");
            setProperty("servers.instance.27.load", "no");
        }
        // From here on only absence counts as missing; a present but empty value is left as it is.
        if (getProperty("FtpServer.server.config.data.port.pool")==null) {
            setProperty("FtpServer.server.config.data.port.pool","0");
        }
        if (getProperty("FtpServer.server.config.login")==null) {
            setProperty("FtpServer.server.config.login","20");
        }
        if (getProperty("FtpServer.server.config.port")==null) {
            setProperty("FtpServer.server.config.port","21");
        }
        if (getProperty("FtpServer.server.config.root.dir")==null) {
            setProperty("FtpServer.server.config.root.dir","ftproot");
        }
        if (getProperty("FtpServer.server.config.server.host")==null) {
            setProperty("FtpServer.server.config.server.host","255.255.255.255");
        }
        if (getProperty("FtpServer.server.config.spyconnections")==null) {
            setProperty("FtpServer.server.config.spyconnections","false");
        }
        if (getProperty( "certificate.ignorestandards")==null) {
            setProperty( "certificate.ignorestandards","no");
        }
        if (getProperty( "client.authentication.certificate")==null) {
            setProperty( "client.authentication.certificate","");
        }
        if (getProperty( "database.connectionpooling")==null) {
            setProperty( "database.connectionpooling","no");
        }
        if (getProperty( "database.maxconnections")==null) {
            setProperty( "database.maxconnections","0");
        }
        if (getProperty( "database.maxpool")==null) {
            setProperty( "database.maxpool","10");
        }
        if (getProperty( "display.file.length")==null) {
            setProperty( "display.file.length","102400");
        }
        if (getProperty( "httpserver.http.port")==null) {
            setProperty( "httpserver.http.port","8080");
        }
        if (getProperty( "httpserver.https.port")==null) {
            setProperty( "httpserver.https.port","8443");
        }
        if (getProperty( "httpserver.http.response.timeout")==null) {
            setProperty( "httpserver.http.response.timeout","0");
        }
        if (getProperty( "httpserver.http.receive.page")==null) {
            setProperty( "httpserver.http.receive.page","AS2DataIn");
        }
        if (getProperty( "logs.audit.TCPdiagnostics")==null) {
            setProperty( "logs.audit.TCPdiagnostics","yes");
        }
        if (getProperty( "logs.audit.ftpclientindiagnostics")==null) {
            setProperty( "logs.audit.ftpclientindiagnostics","no");
        }
        if (getProperty( "logs.audit.ftpclientoutdiagnostics")==null) {
            setProperty( "logs.audit.ftpclientoutdiagnostics","no");
        }
        if (getProperty( "logs.audit.ftpserver")==null) {
            setProperty( "logs.audit.ftpserver","no");
        }
        if (getProperty( "logs.audit.ftpserverreceive")==null) {
            setProperty( "logs.audit.ftpserverreceive","no");
        }
        if (getProperty( "logs.audit.pop3diagnostics")==null) {
            setProperty( "logs.audit.pop3diagnostics","no");
        }
        if (getProperty( "logs.audit.sendmaildiagnostics")==null) {
            setProperty( "logs.audit.sendmaildiagnostics","no");
        }
        if (getProperty( "logs.audit.smtpindiagnostics")==null) {
            setProperty( "logs.audit.smtpindiagnostics","no");
        }
        if (getProperty( "logs.audit.smtpoutdiagnostics")==null) {
            setProperty( "logs.audit.smtpoutdiagnostics","no");
        }
        if (getProperty( "logs.audit.userinteractions")==null) {
            setProperty( "logs.audit.userinteractions","no");
        }
        if (getProperty( "logs.directory")==null) {
            setProperty( "logs.directory","");
        }
        if (getProperty( "logs.logclientip")==null) {
            setProperty( "logs.logclientip","yes");
        }
        if (getProperty( "logs.smtpconnection")==null) {
            setProperty( "logs.smtpconnection","no");
        }
        if (getProperty( "logs.httpinconnection")==null) {
            setProperty( "logs.httpinconnection","no");
        }
        if (getProperty( "logs.httpoutconnection")==null) {
            setProperty( "logs.httpoutconnection","no");
        }
        if (getProperty( "logs.audit.httpindiagnostics")==null) {
            setProperty( "logs.audit.httpindiagnostics","no");
        }
        if (getProperty( "logs.audit.httpoutdiagnostics")==null) {
            setProperty( "logs.audit.httpoutdiagnostics","no");
        }
        if (getProperty( "mdn.default.certificate")==null) {
            setProperty( "mdn.default.certificate","");
        }
        if (getProperty( "pop3.mail.trace")==null) {
            setProperty( "pop3.mail.trace","false");
        }
        if (getProperty( "pop3.port")==null) {
            setProperty( "pop3.port","110");
        }
        if (getProperty( "pop3.secure")==null) {
            setProperty( "pop3.secure","no");
        }
        if (getProperty( "security.https.enhanced.security")==null) {
            setProperty( "security.https.enhanced.security","no");
        }
        if (getProperty( "server.alert.onerror")==null) {
            setProperty( "server.alert.onerror","0");
        }
        // Instance counts read by the second service batch in run, where an absent count also
        // means 1.
        if (getProperty( "servers.instance.4.count")==null) {
            setProperty( "servers.instance.4.count","1");
        }
        if (getProperty( "servers.instance.5.count")==null) {
            setProperty( "servers.instance.5.count","1");
        }
        if (getProperty( "servers.instance.6.count")==null) {
            setProperty( "servers.instance.6.count","1");
        }
        if (getProperty( "servers.instance.9.count")==null) {
            setProperty( "servers.instance.9.count","1");
        }
        if (getProperty( "servers.instance.10.count")==null) {
            setProperty( "servers.instance.10.count","1");
        }
        if (getProperty( "servers.instance.11.count")==null) {
            setProperty( "servers.instance.11.count","1");
        }
        if (getProperty( "servers.instance.12.count")==null) {
            setProperty( "servers.instance.12.count","1");
        }
        if (getProperty( "servers.instance.13.count")==null) {
            setProperty( "servers.instance.13.count","1");
        }
        if (getProperty( "servers.instance.14.count")==null) {
            setProperty( "servers.instance.14.count","1");
        }
        if (getProperty( "servers.instance.15.count")==null) {
            setProperty( "servers.instance.15.count","1");
        }
        if (getProperty( "servers.instance.23.count")==null) {
            setProperty( "servers.instance.23.count","1");
        }
        if (getProperty( "service.receive.interval.ftppull")==null) {
            setProperty( "service.receive.interval.ftppull","600");
        }
        if (getProperty( "service.receive.interval.ftpserver")==null) {
            setProperty( "service.receive.interval.ftpserver","60");
        }
        if (getProperty( "service.receive.interval.pop3receive")==null) {
            setProperty( "service.receive.interval.pop3receive","60");
        }
        if (getProperty( "service.transmit.outbox.ssh.archive")==null) {
            setProperty( "service.transmit.outbox.ssh.archive","transmit/transports/ssh/sentitems");
        }
        if (getProperty( "service.transmit.outbox.ssh")==null) {
            setProperty( "service.transmit.outbox.ssh","transmit/transports/ssh/outbox");
        }
        if (getProperty( "settings.debug")==null) {
            setProperty( "settings.debug","no");
        }
        if (getProperty( "settings.debug")==null) {
            setProperty( "settings.debug","yes");
        }
        if (getProperty( "system.asyncmdnurl")==null) {
            setProperty( "system.asyncmdnurl","");
        }
        if (getProperty( "system.asyncmdnsslurl")==null) {
            setProperty( "system.asyncmdnsslurl","");
        }
        if (getProperty( "system.noduplicates")==null) {
            setProperty( "system.noduplicates","no");
        }
        if (getProperty( "system.outputname")==null) {
            setProperty( "system.outputname","OUT#.dat");
        }
        if (getProperty( "system.pickupmask")==null) {
            setProperty( "system.pickupmask","*.*");
        }
        if (getProperty( "system.sshcommand")==null) {
            setProperty( "system.sshcommand","");
        }
        if (getProperty( "tpa.sendcmd.maxtime")==null) {
            setProperty( "tpa.sendcmd.maxtime","600");
        }
        if (getProperty( "database.propertiesfile")==null) {
            setProperty( "database.propertiesfile","standard.001");
        }
        if (getProperty( "dbparams.blobtype.db2")==null) {
            setProperty( "dbparams.blobtype.db2","BLOB");
        }
        if (getProperty( "dbparams.clobtype.db2")==null) {
            setProperty( "dbparams.clobtype.db2","CLOB");
        }
        if (getProperty( "dbparams.createstmt.db2")==null) {
            setProperty( "dbparams.createstmt.db2","CREATE TABLE");
        }
        if (getProperty( "dbparams.dateformat.db2")==null) {
            setProperty( "dbparams.dateformat.db2","yyyy-MM-dd hh:mm:ss");
        }
        if (getProperty( "dbparams.dateformat.db2")==null) {
            setProperty( "dbparams.dateformat.db2","yyyy-MM-dd hh:mm:ss");
        }
        if (getProperty( "dbparams.datetype.db2")==null) {
            setProperty( "dbparams.datetype.db2","TIMESTAMP");
        }
        if (getProperty( "dbparams.inttype.db2")==null) {
            setProperty( "dbparams.inttype.db2","INTEGER");
        }
        if (getProperty( "dbparams.notnulltype.db2")==null) {
            setProperty( "dbparams.notnulltype.db2","NOT NULL");
        }
        if (getProperty( "dbparams.nulltype.db2")==null) {
            setProperty( "dbparams.nulltype.db2","NULL");
        }
        if (getProperty( "dbparams.parameter1.db2")==null) {
            setProperty( "dbparams.parameter1.db2","");
        }
        if (getProperty( "dbparams.parameter1.informix")==null) {
            setProperty( "dbparams.parameter1.informix","");
        }
        if (getProperty( "dbparams.parameter2.db2")==null) {
            setProperty( "dbparams.parameter2.db2","");
        }
        if (getProperty( "dbparams.parameter3.db2")==null) {
            setProperty( "dbparams.parameter3.db2","");
        }
        if (getProperty( "dbparams.parameter4.db2")==null) {
            setProperty( "dbparams.parameter4.db2","");
        }
        if (getProperty( "dbparams.parameter5.db2")==null) {
            setProperty( "dbparams.parameter5.db2","");
        }
        if (getProperty( "dbparams.smallinttype.db2")==null) {
            setProperty( "dbparams.smallinttype.db2","SMALLINT");
        }
        if (getProperty( "dbparams.varchartype.db2")==null) {
            setProperty( "dbparams.varchartype.db2","VARCHAR");
        }
        // After these calls every listed directory key exists, since an absent value comes back as
        // an empty string. Example: on a system whose separator is "/", "transmit\outbox" becomes
        // "transmit/outbox".
        setProperty("service.isaRationalization.archive",getLocalizedPath(getProperty("service.isaRationalization.archive")));
        setProperty("service.isaRationalization.pickup",getLocalizedPath(getProperty("service.isaRationalization.pickup")));
        setProperty("service.receive.archive",getLocalizedPath(getProperty("service.receive.archive")));
        setProperty("service.receive.incoming.archive",getLocalizedPath(getProperty("service.receive.incoming.archive")));
        setProperty("service.receive.incoming",getLocalizedPath(getProperty("service.receive.incoming")));
        setProperty("service.transmit.archive",getLocalizedPath(getProperty("service.transmit.archive")));

        setProperty("service.transmit.outbox.file.archive",getLocalizedPath(getProperty("service.transmit.outbox.file.archive")));
        setProperty("service.transmit.outbox.file",getLocalizedPath(getProperty("service.transmit.outbox.file")));
        setProperty("service.transmit.outbox.ftp.archive",getLocalizedPath(getProperty("service.transmit.outbox.ftp.archive")));
        setProperty("service.transmit.outbox.ftp",getLocalizedPath(getProperty("service.transmit.outbox.ftp")));
        setProperty("service.transmit.outbox.http.archive",getLocalizedPath(getProperty("service.transmit.outbox.http.archive")));
        setProperty("service.transmit.outbox.http",getLocalizedPath(getProperty("service.transmit.outbox.http")));

        setProperty("service.transmit.outbox.mail.archive",getLocalizedPath(getProperty("service.transmit.outbox.mail.archive")));
        setProperty("service.transmit.outbox.mail",getLocalizedPath(getProperty("service.transmit.outbox.mail")));
        setProperty("service.transmit.outbox.ssh.archive",getLocalizedPath(getProperty("service.transmit.outbox.ssh.archive")));
        setProperty("service.transmit.outbox.ssh",getLocalizedPath(getProperty("service.transmit.outbox.ssh")));
        setProperty("service.transmit.outbox.ssl.archive",getLocalizedPath(getProperty("service.transmit.outbox.ssl.archive")));
        setProperty("service.transmit.outbox.ssl",getLocalizedPath(getProperty("service.transmit.outbox.ssl")));

        setProperty("service.transmit.outbox.tcp.archive",getLocalizedPath(getProperty("service.transmit.outbox.tcp.archive")));
        setProperty("service.transmit.outbox.tcp",getLocalizedPath(getProperty("service.transmit.outbox.tcp")));
        setProperty("service.transmit.pickup",getLocalizedPath(getProperty("service.transmit.pickup")));

        // NEVER, Incorrect and Use match the first words of the header that saveProperties writes.
        // The remaining keys are removed on every start, so they cannot be kept in this file.
        props.remove("NEVER");
        props.remove("Incorrect");
        props.remove("Use");
        props.remove("dbparams.blobtype.");
        props.remove("dbparams.clobtype.");
        props.remove("dbparams.createstmt.");
        props.remove("dbparams.dateformat.");
        props.remove("dbparams.datetype.");
        props.remove("dbparams.inttype.");
        props.remove("dbparams.notnulltype.");
        props.remove("dbparams.nulltype.");
        props.remove("dbparams.smallinttype.");
        props.remove("dbparams.varchartype.");
        props.remove("cleanup.deleteauditlogs");
        props.remove("cleanup.deleteincomplete");
        props.remove("settings.tpaqueryoverride");
        props.remove("archive.servername");
        props.remove("archive.serverport");
        props.remove("archive.username");
        props.remove("archive.userpass");
        props.remove("restore.fromfolder");
        props.remove("delete.deleteolderthan");
        props.remove("archive.deleteolderthan");
        props.remove("archive.archivetofolder");

    }

    /**
     * Rewrites separators to the one reported by file.separator. With "/", backslashes are
     * converted; with "\", forward slashes are converted; with any other separator, both kinds
     * become its first character. Null or empty input gives an empty string.
     */
    String getLocalizedPath(String oldPath) {
        String fileSep = getProperty("SYSPROP.file.separator");
        if (oldPath==null || oldPath=="") {
            return "";
        }
        // replace swaps every occurrence at once, so each while body runs at most once.
        if (fileSep.compareTo("/")==0) {
            while(oldPath.indexOf('\\')>=0) {
                oldPath = oldPath.replace('\\',fileSep.charAt(0));
            }
        } else if (fileSep.compareTo("\\")==0) {
            while(oldPath.indexOf('/')>=0) {
                oldPath = oldPath.replace('/',fileSep.charAt(0));
            }
        } else if ((fileSep.compareTo("/")==0) || (fileSep.compareTo("\\")==0)) {
            // Do nothing
        } else {
            //
            // Take any defaults and replace both '/' and '\'
            //
            while(oldPath.indexOf('/')>=0) {
                oldPath = oldPath.replace('/',fileSep.charAt(0));
            }
            while(oldPath.indexOf('\\')>=0) {
                oldPath = oldPath.replace('\\',fileSep.charAt(0));
            }

        }
        return oldPath;
    }

    /**
     * Completes upgrades flagged in the settings, once services are running. upgrade.1 set to
     * "yes" imports a saved keystore from upgrade.cbk. upgrade.2 set to "yes" copies every
     * certificate row through ExecRemotelyByProp. Each flag is changed afterwards so its step does
     * not repeat.
     */
    void checkForPostInitializationUpdates() {

        if (getProperty("upgrade.1","no").equalsIgnoreCase("yes")) {

            System.out.println("Completing Upgrade, please wait ...");
            Debugger.trace("This system has been upgraded.  " +
                               "Importing saved keystore..."
                               );
            try {
                // Read from the working directory. A missing file goes to the catch and leaves
                // upgrade.1 at "yes", so the import is tried again on the next start.
                FileInputStream fis = new FileInputStream("upgrade.cbk");
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                StreamCopier sc = new StreamCopier(fis,bos);
                sc.copyStream();
                // Two entries: a fixed pass phrase as a char array and the whole file's bytes.
                controlMessage msg = new controlMessage(controlMessage.MSGCERTRESTORESTORE, 2);
                msg.Details.add("templarupgrade".toCharArray());
                msg.Details.add(bos.toByteArray());
                fis.close();
                bos.close();
                controlMessage retMsg = sendMessage(msg);
                // An error reply with status -1 is thrown by sendMessage and reaches the catch
                // instead; this else handles any other non-zero status.
                if (retMsg.status == 0) {
                    Debugger.trace(
                                       "Certificate Store Restored OK");
                    System.out.println("Upgrade completed normally");
                } else {
                    Debugger.trace(
                                   "Unable to Restore certificate store for following reason: " +
                                   (String)retMsg.Details.get(0));
                    System.out.println("Upgrade did not complete normally.  " +
                        "Please contact support representative.");
                }
                // After any reply that sendMessage returns, upgrade.1 is replaced by today's date
                // in short US form and saved at once. The import therefore runs only once, even
                // when the restore reported a failure.
                Date today = new Date();
                DateFormat fmt = DateFormat.getDateInstance(DateFormat.SHORT, Locale.US);
                setProperty("upgrade.1",fmt.format(today));
                saveProperties();
            } catch (Exception ex) {
                Debugger.trace("Could not import keystore : ");
                Debugger.logError(ex);
                System.out.println("Could not import keystore after upgrade.  "+
                    "Please contact your support representative.");
            }

        }
        // Set to "yes" by the PKIDETAILS step of checkDBForUpdates.
        if (getProperty("upgrade.2","no").equalsIgnoreCase("yes")) {

            System.out.println("Completing Upgrade, please wait ...");
            Debugger.trace("This system has been upgraded.  " +
                               "Adding Certificates to local database..."
                               );
            try {
                PkidetailsHome hme = new PkidetailsHome();
                Pkidetails cert;
                // The collection is treated as primary keys, and each row is loaded again through
                // findByPrimaryKey.
                Collection certs = hme.findAll();
                Object pkKey;
                Iterator it = certs.iterator();
                while (it.hasNext()) {
                    pkKey = it.next();
                    cert = (Pkidetails)hme.findByPrimaryKey(pkKey);
                    // Thirteen values in the column order of the PKIDETAILS table that
                    // checkDBForUpdates creates.
                    Vector params = new Vector(13);
                    params.add(cert.getPkiAlias());
                    params.add(cert.getPkiIssuedTo());
                    params.add(cert.getPkiIssuedBy());
                    params.add(cert.getPkiValidFrom());
                    params.add(cert.getPkiValidTo());
                    params.add(cert.getPkiUsage());
                    params.add(cert.getPkiLocality());
                    params.add(cert.getPkiStatus());
                    params.add(cert.getPkiUsageSignature());
                    params.add(cert.getPkiUsageProveident());
                    params.add(cert.getPkiUsageEncryption());
                    params.add(cert.getPkiUsageValidation());
                    params.add(cert.getPkiUsageRootca());
                    // Each row is sent through the statement stored under PKIDETAILS.createSQL. A
                    // failing row ends the loop through the catch, so later rows are not copied.
                    hme.ExecRemotelyByProp("PKIDETAILS.createSQL",params);
                }
            } catch (Exception ex) {
                // errors are ignored
            }
            // Reset even when copying failed. The value only reaches disk with a later
            // saveProperties, for example at shutdown.
            setProperty("upgrade.2","no");
        }

    }

	/**
	 * Brings the schema up to date from the RevisionLevel counter. The stored level is read once
	 * into revLevel, and every block whose threshold is above it runs, in ascending order, during
	 * this one call. Blocks below 20051209 never write the level. From that block on, each one
	 * needs goodUpdate still true and stores its own number on success, so a failure skips the
	 * later gated blocks until the next start.
	 */
	void checkDBForUpdates()
	{
		InternalnumbersHome intNumHome = new InternalnumbersHome();
		Internalnumbers intNumOld = null;
		Internalnumbers intNum = null;
		// Cleared at the start of each gated block and set again when it succeeds; the closing
		// message depends on it.
		boolean goodUpdate = true;
		try
		{
			String currentDB = getProperty("dbparams.currentdb");
			String createStmt = getProperty("dbparams.createstmt."+currentDB, "CREATE TABLE");
			String blobType = getProperty("dbparams.blobtype."+currentDB, "BLOB");
			String clobType = getProperty("dbparams.clobtype."+currentDB, "CLOB");
			// Unlike the other type names, the null type has no default here and may be null.
			String nullType = getProperty("dbparams.nulltype."+currentDB);
			String notNullType = getProperty("dbparams.notnulltype."+currentDB, "NOT NULL");
			String dateType = getProperty("dbparams.datetype."+currentDB, "DATE");
			String intType = getProperty("dbparams.inttype."+currentDB, "INT");
			String smallIntType = getProperty("dbparams.smallinttype."+currentDB, "SMALLINT");
			String varCharType = getProperty("dbparams.varchartype."+currentDB, "VARCHAR");
			String dateFormat = getProperty("dbparams.dateformat."+currentDB, "dd-MMMM-yyyy");
			try
			{
				// intNumOld keeps the level found on entry. It stays null when the row has to be
				// created, and the closing message then reports an update whenever no gated block
				// failed.
				intNum = (Internalnumbers)intNumHome.findByPrimaryKey("RevisionLevel");
				intNumOld = new Internalnumbers();
				intNumOld.setIngenno(intNum.getIngenno());
			}
			catch (Exception E)
			{
				// A missing row is logged and created at level 1, so every block below runs, as on
				// a new database.
				Debugger.logError(E);
				intNum = intNumHome.create("RevisionLevel");
				intNum.setIngenno(new Integer(1));
				intNum.setIngennomax(new Integer(Integer.MAX_VALUE));
				intNum.update();
			}
			// revLevel is fixed for the whole method; the later setIngenno calls do not change
			// which blocks run.
			int revLevel = intNum.getIngenno();
			// When createXMLINFO is set, the XMLINFO block (threshold 3001) reads any stored
			// level above 3000 as 3000, so it runs again. Every other block still compares
			// against the stored level.
			int xmlLevel = (createXMLINFO && revLevel > 3000) ? 3000 : revLevel;
			// The home is closed early; intNum still receives setIngenno and update calls below.
			intNumHome.close();
			
			// Create tables for TPATRANSFER
			if (revLevel < 110)
			{
				// Bracketed words are left for dbScript, which receives the type settings along
				// with the text. This constructor takes the SQL text itself, while database
				// creation in run passes the path of create.sql.
				String theSQL = 
					"[CREATE TABLE] TPATRANSFER (" +
					"	TPXFERID                  [INT]          [NOT NULL] PRIMARY KEY," +
					"	TPXFERMONITORDIR          [VARCHAR](255) [NULL]);";
				
				dbScript scripter = new dbScript(true, theSQL, 
					createStmt, blobType, clobType, 
					nullType, notNullType, dateType, intType, smallIntType, 
					varCharType, dateFormat);
				String theScript = scripter.getScript();

				while (!theScript.equals(""))
				{
					// Each statement gets its own connection and PreparedStatement. These first
					// blocks have no local handler, so a failing statement, such as one creating a
					// table that already exists, skips every remaining step: control goes to the
					// outer catch, which prints the reason.
					PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
					stmt.execute();
					stmt.close();

					theScript = scripter.getScript();
				}
			}
			
			// Create tables for PKISTORE2
			if (revLevel < 120)
			{
				// Composite primary key, so each PKI_ID can hold several numbered segments.
				String theSQL = 
					"[CREATE TABLE] PKISTORE2 (" +
					"	PKI_ID                    [INT]          [NOT NULL]," +
					"	PKI_SEGMENT               [INT]          [NOT NULL]," +
					"	PKI_DATA                  [VARCHAR](255) [NULL]," +
					"	PRIMARY KEY (PKI_ID, PKI_SEGMENT));";
				
				dbScript scripter = new dbScript(true, theSQL, 
					createStmt, blobType, clobType, 
					nullType, notNullType, dateType, intType, smallIntType, 
					varCharType, dateFormat);
				String theScript = scripter.getScript();

				while (!theScript.equals(""))
				{
					PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
					stmt.execute();
					stmt.close();

					theScript = scripter.getScript();
				}
			}

			// Create new Tracking Log Tables
			if (revLevel < 130)
			{
				// Two tables in one text; getScript returns them one statement at a time.
				String theSQL = 
					"[CREATE TABLE] TRACKINGLOGHEADER (" +
					"	TLID                      [INT]          [NOT NULL] PRIMARY KEY," +
					"	TLLOCALPARTNER            [VARCHAR](25)  [NULL]," +
					"	TLREMOTEPARTNER           [VARCHAR](25)  [NULL]," +
					"	TLFILEDIGEST              [VARCHAR](32)  [NULL]," +
					"	TLSTARTDATE               [DATETIME]     [NULL]," +
					"	TLENDDATE                 [DATETIME]     [NULL]," +
					"	TLLASTSTEP                [DATETIME]     [NULL]," +
					"	TLSTATUS                  [INT]          [NULL]," +
					"	TLDIRECTION               [INT]          [NULL]," +
					"	TLSENDERID                [VARCHAR](35)  [NULL]," +
					"	TLSENDERQUAL              [VARCHAR](4)   [NULL]," +
					"	TLRECIPID                 [VARCHAR](35)  [NULL]," +
					"	TLRECIPQUAL               [VARCHAR](35)  [NULL]," +
					"	TLAUTACKFILEDIR           [VARCHAR](255) [NULL]," +
					"	TLAUTACKFILENAME          [VARCHAR](255) [NULL]," +
					"	TLTRANSPORTTYPE           [INT]          [NULL]," +
					"	TLORIGFILEDIR             [VARCHAR](255) [NULL]," +
					"	TLORIGFILENAME            [VARCHAR](255) [NULL]," +
					"	TLDESCRIPTION             [VARCHAR](255) [NULL]);" +
					"[CREATE TABLE] TRACKINGLOGDETAILS (" +
					"	TLDHEADER                 [INT]          [NOT NULL]," +
					"	TLDID                     [INT]          [NOT NULL]," +
					"	TLDDATE                   [DATETIME]     [NULL]," +
					"	TLDDIRECTION              [INT]          [NULL]," +
					"	TLDINPUTDIR               [VARCHAR](255) [NULL]," +
					"	TLDINPUTFILE              [VARCHAR](255) [NULL]," +
					"	TLDOUTPUTDIR              [VARCHAR](255) [NULL]," +
					"	TLDOUTPUTFILE             [VARCHAR](255) [NULL]," +
					"	TLDACTION                 [INT]          [NULL]," +
					"	TLDSTATUS                 [INT]          [NULL]," +
					"	TLDFILETYPE               [INT]          [NULL]," +
					"	TLDSENDERID               [VARCHAR](35)  [NULL]," +
					"	TLDSENDERQUAL             [VARCHAR](4)   [NULL]," +
					"	TLDRECIPID                [VARCHAR](35)  [NULL]," +
					"	TLDRECIPQUAL              [VARCHAR](4)   [NULL]," +
					"	TLDINTERCHANGENUM         [VARCHAR](255) [NULL]," +
					"	TLDFILESIZE               [INT]          [NULL]," +
					"	TLDTPAID                  [INT]          [NULL]," +
					"	TLDTPAREVNO               [INT]          [NULL]," +
					"	TLDDESCRIPTION            [VARCHAR](255) [NULL]," +
					"	PRIMARY KEY (TLDHEADER, TLDID));";
				
				dbScript scripter = new dbScript(true, theSQL, 
					createStmt, blobType, clobType, 
					nullType, notNullType, dateType, intType, smallIntType, 
					varCharType, dateFormat);
				String theScript = scripter.getScript();

				while (!theScript.equals(""))
				{
					PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
					stmt.execute();
					stmt.close();

					theScript = scripter.getScript();
				}
			}

			// Create new CRLDETAILS table
			if (revLevel < 250)
			{
				// if exists CRLDATA table and/or CRLDETAILS table, delete table(s)
				String theSQL = 
					"DROP TABLE CRLDATA;" +
					"DROP TABLE CRLDETAILS;";
				
				// Drops are tried one statement at a time and their failures are ignored, so
				// absent tables do not stop the block.
				try
				{
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						PreparedStatement stmt = (new connection()).getConnection().prepareStatement(theScript);
						try
						{
							stmt.execute();
						}
						catch (Exception E) {
							// do nothing, this is OK
						}
						stmt.close();

						theScript = scripter.getScript();
					} // end (!theScript.equals(""))
				} // end try
				catch (Exception E2) {
					// *DO NOTHING* - this isn't really an error
				}
				// Failures of these creates are also ignored per statement, so one table that
				// already exists does not prevent the other.
				theSQL = 
					"[CREATE TABLE] CRLDETAILS (" +
					"	CRLSERIAL                 [VARCHAR](128) [NOT NULL] PRIMARY KEY," +
					"	CRLISSUERDN               [VARCHAR](250) [NULL]," +
					"	CRLURL                    [VARCHAR](255) [NULL]," +
					"	CRLUPDATETYPE             [INT]          [NULL]," +
					"	CRLLASTUPDATE             [DATETIME]     [NULL]," +
					"	CRLNEXTUPDATE             [DATETIME]     [NULL]," +
					"	CRLUPDATEFREQUENCY        [INT]          [NULL]," +
					"	CRLFILELOC                [VARCHAR](255) [NULL]);" +
					"[CREATE TABLE] PKICTRL (" +
					"   PKIID                     [INT]          [NOT NULL] PRIMARY KEY," +
					"   PKILOC                    [VARCHAR](255) [NULL]);";

				dbScript scripter = new dbScript(true, theSQL, 
					createStmt, blobType, clobType, 
					nullType, notNullType, dateType, intType, smallIntType, 
					varCharType, dateFormat);
				String theScript = scripter.getScript();

				while (!theScript.equals(""))
				{
					PreparedStatement stmt = (new connection()).getConnection().prepareStatement(theScript);
					try
					{
						stmt.execute();
					}
					catch (Exception E) {
						// do nothing, this is OK
					}
					stmt.close();
					theScript = scripter.getScript();
				} // end (!theScript.equals(""))
			}

			// add "controlServer" to port names
			if (revLevel < 260)
			{
				// login.netport must exist here. Properties rejects a null value, and the
				// exception would end this method through the outer catch.
				setProperty("login.controlServer.port", getProperty("login.netport"));
				setProperty("control.netport", getProperty("login.netport"));
			}

			// If s/mime 1.0, need to set to 4.0 compatible s/mime 2.0 (change in Signature field)
			if (revLevel < 300)
			{
				// Applied in order for a level below 300, these three updates leave matched rows
				// with the bracketed internal code. The first renames the old code and sets the
				// plain internal code. The second rewrites the plain code to the bracketed one.
				// The third catches rows still carrying the old name.
				TradingpartneragreementHome tpaHome = new TradingpartneragreementHome();
				tpaHome.ExecRemotely(
					"UPDATE LOOKUPS " +
					"SET LU_CODE='Templar 4.0 Compatible MIME',LU_INTCODE='SMIME/DL' " +
					"WHERE LU_CODE='Templar 1.0 MIME'");
			}
			
			// If s/mime 1.0, need to set to 4.0 compatible s/mime 2.0 (change in Signature field)
			if (revLevel < 350)
			{
				TradingpartneragreementHome tpaHome = new TradingpartneragreementHome();
				tpaHome.ExecRemotely(
					"UPDATE LOOKUPS " +
					"SET LU_CODE='Templar 4.0 Compatible MIME',LU_INTCODE='[SMIME/DL]' " +
					"WHERE LU_INTCODE='SMIME/DL'");
			}
			
			// If s/mime 1.0, need to set to 4.0 compatible s/mime 2.0 (change in Signature field)
			if (revLevel < 400)
			{
				TradingpartneragreementHome tpaHome = new TradingpartneragreementHome();
				tpaHome.ExecRemotely(
					"UPDATE LOOKUPS " +
					"SET LU_CODE='Templar 4.0 Compatible MIME',LU_INTCODE='[SMIME/DL]' " +
					"WHERE LU_CODE='Templar 1.0 MIME'");
			}
			// An insert, so it adds a row each time it runs. It runs again on the next start as
			// long as the stored level stays below 500.
			if (revLevel < 500)
			{
				TradingpartneragreementHome tpaHome = new TradingpartneragreementHome();
				tpaHome.ExecRemotely(
					"INSERT INTO LOOKUPS VALUES('transport', 'SSH', 6, 6, '[SSH]')");
			}

			// Two updates, each through a fresh home object.
			if (revLevel < 700)
			{
				TradingpartneragreementHome tpaHome = new TradingpartneragreementHome();
				tpaHome.ExecRemotely(
					"UPDATE LOOKUPS " +
					"SET LU_ID=6, LU_ORDER=5 " +
					"WHERE LU_TYPE='signature' " +
					"AND LU_CODE='RSA-SHA (S/MIME)'");
				tpaHome = new TradingpartneragreementHome();
				tpaHome.ExecRemotely(
					"UPDATE LOOKUPS " +
					"SET LU_ORDER=6 " +
					"WHERE LU_TYPE='signature' " +
					"AND LU_CODE='<None>'");
			}

			// Rebuild the tracking log if revision < 900, or if looking up the
			// in-progress outbox entries fails.
			boolean runUpdate = false;
			// A failing probe forces the rebuild below even when the stored level is already above
			// 900. The rebuild then repeats on each start for as long as the probe keeps failing.
			try {
				TrackinglogHome tlh = new TrackinglogHome();
				try {
					tlh.findOutboxInProgress();
				} finally {
					tlh.close();
				}
			}
			catch (Exception frx) {
				runUpdate = true;
			}

			if (revLevel < 900 || runUpdate)
			{
				try {
					// Column-adding rebuild pattern used by several blocks. Rows are copied into
					// TMPTRACKINGLOG, TRACKINGLOG is dropped and recreated with the new columns,
					// the rows are copied back with the new columns filled by a constant, and the
					// temporary table is dropped. Here TLINTERCHANGEID and TLCHECKSUM become ''.
					// Statements run one by one, so a failure stops at that statement; the error
					// is ignored and no level is written.
					String theSQL = 
						"[CREATE TABLE] TMPTRACKINGLOG (" +
						"	TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
						"	TLTOTPID                  [VARCHAR](25)  [NULL]," +
						"	TLFROMTPID                [VARCHAR](25)  [NULL]," +
						"	TLDIRECTIONTYPE           [INT]          [NULL]," +
						"	TLDATATYPE                [INT]          [NULL]," +
						"	TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
						"	TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
						"	TLSTATUS                  [VARCHAR](15)  [NULL]," +
						"	TLSTARTDT                 [DATETIME]     [NULL]," +
						"	TLRETRANSMITS             [INT]          [NOT NULL]," +
						"	TLLASTRETRANDT            [DATETIME]     [NULL]," +
						"	TLUSERDEFINED             [VARCHAR](240) [NULL]," +
						"	TLINPUTFILE               [VARCHAR](255) [NULL]," +
						"	TLTOTALBYTES              [INT]          [NULL]," +
						"	TLDATABYTES               [INT]          [NULL]," +
						"	TLREPROCESSES             [INT]          [NULL]," +
						"	TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
						"	TLDELETED                 [INT]          [NULL]," +
						"	TLARCHIVED                [INT]          [NULL]," +
						"	TLRESTORED                [INT]          [NULL]," +
						"	TLDUMPFILE                [VARCHAR](255) [NULL]," +
						"	TLNXTDTLSEQ               [INT]          [NULL]," +
						"	TLCOMPLETIONDT            [DATETIME]     [NULL]," +
						"	TLTOTALINTERCHANGES       [INT]          [NULL]," +
						"	TLOKINTERCHANGES          [INT]          [NULL]," +
						"	TLREMTRACKINGID           [INT]          [NULL]," +
						"	TLINTERIMSTATUS           [INT]          [NULL]," +
						"	TLNONRREXPECTED           [INT]          [NULL]," +
						"	TLNONRRDONE               [INT]          [NULL]); " +
						"INSERT INTO TMPTRACKINGLOG (" +
						"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES," +
						"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE)" +
						"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
						"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE" +
						"		FROM TRACKINGLOG;" +
						"DROP TABLE TRACKINGLOG;" +
						"[CREATE TABLE] TRACKINGLOG (" +
						"	TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
						"	TLTOTPID                  [VARCHAR](25)  [NULL]," +
						"	TLFROMTPID                [VARCHAR](25)  [NULL]," +
						"	TLDIRECTIONTYPE           [INT]          [NULL]," +
						"	TLDATATYPE                [INT]          [NULL]," +
						"	TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
						"	TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
						"	TLSTATUS                  [VARCHAR](15)  [NULL]," +
						"	TLSTARTDT                 [DATETIME]     [NULL]," +
						"	TLRETRANSMITS             [INT]          [NOT NULL]," +
						"	TLLASTRETRANDT            [DATETIME]     [NULL]," +
						"	TLUSERDEFINED             [VARCHAR](240) [NULL]," +
						"	TLINPUTFILE               [VARCHAR](255) [NULL]," +
						"	TLTOTALBYTES              [INT]          [NULL]," +
						"	TLDATABYTES               [INT]          [NULL]," +
						"	TLREPROCESSES             [INT]          [NULL]," +
						"	TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
						"	TLDELETED                 [INT]          [NULL]," +
						"	TLARCHIVED                [INT]          [NULL]," +
						"	TLRESTORED                [INT]          [NULL]," +
						"	TLDUMPFILE                [VARCHAR](255) [NULL]," +
						"	TLNXTDTLSEQ               [INT]          [NULL]," +
						"	TLCOMPLETIONDT            [DATETIME]     [NULL]," +
						"	TLTOTALINTERCHANGES       [INT]          [NULL]," +
						"	TLOKINTERCHANGES          [INT]          [NULL]," +
						"	TLREMTRACKINGID           [INT]          [NULL]," +
						"	TLINTERIMSTATUS           [INT]          [NULL]," +
						"	TLNONRREXPECTED           [INT]          [NULL]," +
						"	TLNONRRDONE               [INT]          [NULL]," +
						"	TLINTERCHANGEID           [VARCHAR](255) [NULL]," +
						"	TLCHECKSUM                [VARCHAR](255) [NULL]);" +
						"INSERT INTO TRACKINGLOG (" +
						"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES," +
						"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE, TLINTERCHANGEID, TLCHECKSUM)" +
						"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES," +
						"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE, '', ''" +
						"		FROM TMPTRACKINGLOG;" +
						"DROP TABLE TMPTRACKINGLOG;";
					
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
				} // end try
				catch (Exception E2) {
					// *DO NOTHING* - this isn't really an error
				}
			} // if this upgrade should be run

			// Create XMLINFO table
			if (xmlLevel < 3001)
			{
				// Runs when the stored level is below 3001, or when run found XMLINFO unreadable;
				// a create failure is ignored.
				try {
					String theSQL = 
						"[CREATE TABLE] XMLINFO (" +
						"	XMLID                     [VARCHAR](255) [NOT NULL] PRIMARY KEY," +
						"	DESCRIPTION               [VARCHAR](255) [NULL]," +
						"	FROMID                    [VARCHAR](255) [NULL]," +
						"	FROMQUAL                  [VARCHAR](255) [NULL]," +
						"	TOID                      [VARCHAR](255) [NULL]," +
						"	TOQUAL                    [VARCHAR](255) [NULL]," +
						"	ICDATE                    [VARCHAR](255) [NULL]," +
						"	STANDARDSID               [VARCHAR](255) [NULL]," +
						"	ICVERS                    [VARCHAR](255) [NULL]," +
						"	ACKREQ                    [VARCHAR](255) [NULL]," +
						"	TESTIND                   [VARCHAR](255) [NULL]," +
						"	DIGEST                    [VARCHAR](255) [NULL]," +
						"	CONTROLNUM                [VARCHAR](255) [NULL]);";
					
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E2) {
					// *DO NOTHING* - this isn't really an error
				}
			}


			if (revLevel < 4001)
			{
				try {
					String theSQL = 
						"UPDATE TRADINGPARTNERAGREEMENT SET TPAIBRNRRMETH=6";

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						// the statement is only prepared, never executed
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E2) {
					// *DO NOTHING* - this isn't really an error
				}
			}


			if (revLevel < 4011)
			{
				try {
					// One try covers the whole script, so the first failing statement skips the
					// rest. For example, if FTP_USER already exists, the other tables and the
					// FTPSTEP rows are not created by this block.
					String theSQL = 
						"[CREATE TABLE] FTP_USER (" +
						"	LOGIN_ID                  [VARCHAR](64)  [NOT NULL] PRIMARY KEY," +
						"	PASSWORD                  [VARCHAR](64)  [NULL]," +
						"	HOME_DIR                  [VARCHAR](128) [NOT NULL]," +
						"	ENABLED                   [VARCHAR](8)   [NOT NULL]," +
						"	WRITE_PERM                [VARCHAR](8)   [NOT NULL]," +
						"	IDLE_TIME                 [INT]          [NOT NULL]," +
						"	UPLOAD_RATE               [INT]          [NOT NULL]," +
						"	DOWNLOAD_RATE             [INT]          [NOT NULL]);" +
						"[CREATE TABLE] FTPSTEP (" +
						"	DESCRIPTION               [VARCHAR](64)  [NOT NULL] PRIMARY KEY," +
						"	COMMAND                   [VARCHAR](64)  [NULL]);" +
						"[CREATE TABLE] FTPORCHESTRATIONS (" +
						"	ORCHCODE                  [VARCHAR](25)  [NOT NULL] PRIMARY KEY," +
						"	ORCHDESCRIPTION           [VARCHAR](64)  [NULL]);" +
						"[CREATE TABLE] FTPORCHDETAILS (" +
						"	ORCHCODE                  [VARCHAR](25)  [NOT NULL]," +
						"	STEPNUMBER                [INT]          [NOT NULL]," +
						"	STEPDESCRIPTION           [VARCHAR](64)  [NULL]," +
						"	PRIMARY KEY (ORCHCODE, STEPNUMBER)); " +
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('login',                         '[LOGIN]');" +
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('pasv',                          'PASV');" +
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('list',                          'LIST');" +
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('nlist',                         'NLST');" +
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('type i',                        'TYPE I');" +
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('type a',                        'TYPE A');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('stor',                          'STOR %f');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('stou',                          'STOU');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('retrieve all files',            '[RETR_ALL]');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('retieve then delete all files', '[RETR_ALL_DELETE]');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('stru f',                        'STRU F');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('mode s',                        'MODE S');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('cwd',                           'CWD %d');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('rnto filename.fin',             'RNTO %f.fin');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('rnfr filename',                 'RNFR %f');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('quit',                          'QUIT');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('prot p',                        'PROT P');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('pbsz 0',                        'PBSZ 0');" ;

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E2) {
					// *DO NOTHING* - this isn't really an error
				}
			}

			// Adds one more FTP step; errors are ignored and the level is not changed here.
			if (revLevel < 4041)
			{
				try {

					String theSQL = 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('stor flat (no sec. envelope only)', '[STOU_RETAIN_NAME]');"; 

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E2) {
				}
			}

			if (revLevel < 4042)
			{
				try {

					// Two generic orchestrations whose detail rows refer to FTPSTEP descriptions
					// by their exact text, so the step descriptions inserted above must match
					// character for character.
					String theSQL = 
						"INSERT INTO FTPORCHESTRATIONS (ORCHCODE, ORCHDESCRIPTION) VALUES ('UPLOAD - GENERIC', 'Generic upload orchestration');" +
						"INSERT INTO FTPORCHESTRATIONS (ORCHCODE , ORCHDESCRIPTION) VALUES ('DOWNLOAD - GENERIC', 'Generic download orchestration');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('UPLOAD - GENERIC', 1, 'login');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('UPLOAD - GENERIC', 2, 'pasv');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('UPLOAD - GENERIC', 3, 'cwd');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('UPLOAD - GENERIC', 4, 'type i');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('UPLOAD - GENERIC', 5, 'stou');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('UPLOAD - GENERIC', 6, 'quit');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('DOWNLOAD - GENERIC', 1, 'login');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('DOWNLOAD - GENERIC', 2, 'pasv');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('DOWNLOAD - GENERIC', 3, 'cwd');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('DOWNLOAD - GENERIC', 4, 'nlist');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('DOWNLOAD - GENERIC', 5, 'retieve then delete all files');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('DOWNLOAD - GENERIC', 6, 'quit');";


					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E2) {
				}
			}

			if (revLevel < 4043)
			{
				try {

					// Renames three lookup codes; failures are ignored and the level is not
					// changed here.
					String theSQL = 
						"UPDATE LOOKUPS SET LU_CODE = 'Email - AS1'   WHERE LU_CODE='Email';" +
						"UPDATE LOOKUPS SET LU_CODE = 'HTTP(S) - AS2' WHERE LU_CODE='Web Interface';" +
						"UPDATE LOOKUPS SET LU_CODE = 'FTP(S) - AS3'  WHERE LU_CODE='FTP';";

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E2) {
				}
			}

			if (revLevel < 4045)
			{
				try {

					// The same renaming for transport type descriptions; failures are ignored.
					String theSQL = 
						"UPDATE TRANSPORTTYPES SET TRDESCRIPTION = 'Email - AS1'   WHERE TRDESCRIPTION='E-Mail';" +
						"UPDATE TRANSPORTTYPES SET TRDESCRIPTION = 'HTTP(S) - AS2' WHERE TRDESCRIPTION='Web Interface';" +
						"UPDATE TRANSPORTTYPES SET TRDESCRIPTION = 'FTP(S) - AS3'  WHERE TRDESCRIPTION='FTP';";

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E2) {
				}
			}

			// First block that records progress. goodUpdate is cleared, set again on success, and
			// the level is written right away, so each completed block survives a later failure.
			if (goodUpdate && revLevel < 20051209)
			{
				goodUpdate = false;
				try {
					String theSQL = 
						"[CREATE TABLE] TPAPROPERTIES (" +
						"TPTPAID                   [INT]          [NOT NULL]," +
						"TPTPAREVNO                [INT]          [NOT NULL]," +
						"TPENABLED                 [INT]          [NOT NULL]," +
						"TPPROPNAME                [VARCHAR](255) [NOT NULL]," +
						"TPPROPVALUE               [VARCHAR](255) [NOT NULL]" +
						");";

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
					goodUpdate = true;
				}
				catch (Exception E)
				{
					// A message starting with "Table already exists" counts as success. Any other
					// error is printed and logged, and the level stays below this block.
					if (E.getMessage().startsWith("Table already exists"))
						goodUpdate = true;
					else {
					 System.out.println("Unable to update the database for the following reason: " + E.getMessage());
					 Debugger.logError(E);
					}

				}
				// Written immediately, so a failure in a later block does not make this block run
				// again.
				if (goodUpdate)
				{
					intNum.setIngenno(new Integer(20051209));
					intNum.update();
				}
			}// end 20051209 upgrade

			if (goodUpdate && revLevel < 20051225)
			{
				goodUpdate = false;
				try {
					// A TMPTRACKINGLOG that already exists would make the CREATE below fail, so it
					// is dropped first; the drop's own failure, when the table is absent, is
					// ignored.
					String theSQL = 
						"DROP TABLE TMPTRACKINGLOG;";

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E) {
					// Forget what happened, this is OK
				}

				try
				{
					// Adds TLTRANSMITDT, filled for every existing row from that row's TLSTARTDT;
					// the other columns are copied unchanged.
					String theSQL = 
					"[CREATE TABLE] TMPTRACKINGLOG (" +
					"TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
					"TLTOTPID                  [VARCHAR](25)  [NULL]," +
					"TLFROMTPID                [VARCHAR](25)  [NULL]," +
					"TLDIRECTIONTYPE           [INT]          [NULL]," +
					"TLDATATYPE                [INT]          [NULL]," +
					"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
					"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
					"TLSTATUS                  [VARCHAR](15)  [NULL]," +
					"TLSTARTDT                 [DATETIME]     [NULL]," +
					"TLRETRANSMITS             [INT]          [NOT NULL]," +
					"TLLASTRETRANDT            [DATETIME]     [NULL]," +
					"TLUSERDEFINED             [VARCHAR](240) [NULL]," +
					"TLINPUTFILE               [VARCHAR](255) [NULL]," +
					"TLTOTALBYTES              [INT]          [NULL]," +
					"TLDATABYTES               [INT]          [NULL]," +
					"TLREPROCESSES             [INT]          [NULL]," +
					"TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
					"TLDELETED                 [INT]          [NULL]," +
					"TLARCHIVED                [INT]          [NULL]," +
					"TLRESTORED                [INT]          [NULL]," +
					"TLDUMPFILE                [VARCHAR](255) [NULL]," +
					"TLNXTDTLSEQ               [INT]          [NULL]," +
					"TLCOMPLETIONDT            [DATETIME]     [NULL]," +
					"TLTOTALINTERCHANGES       [INT]          [NULL]," +
					"TLOKINTERCHANGES          [INT]          [NULL]," +
					"TLREMTRACKINGID           [INT]          [NULL]," +
					"TLINTERIMSTATUS           [INT]          [NULL]," +
					"TLNONRREXPECTED           [INT]          [NULL]," +
					"TLNONRRDONE               [INT]          [NULL]," +
					"TLINTERCHANGEID           [VARCHAR](255) [NULL]," +
					"TLCHECKSUM                [VARCHAR](255) [NULL]" +
					"); " +
					"INSERT INTO TMPTRACKINGLOG (" +
					"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
					"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
					"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES," +
					"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
					"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
					"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
					"	TLINTERCHANGEID, TLCHECKSUM)" +
					"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
					"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
					"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
					"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
					"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
					"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
					"			TLINTERCHANGEID, TLCHECKSUM" +
					"		FROM TRACKINGLOG;" +
					"DROP TABLE TRACKINGLOG;" +
					"[CREATE TABLE] TRACKINGLOG (" +
					"TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
					"TLTOTPID                  [VARCHAR](25)  [NULL]," +
					"TLFROMTPID                [VARCHAR](25)  [NULL]," +
					"TLDIRECTIONTYPE           [INT]          [NULL]," +
					"TLDATATYPE                [INT]          [NULL]," +
					"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
					"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
					"TLSTATUS                  [VARCHAR](15)  [NULL]," +
					"TLSTARTDT                 [DATETIME]     [NULL]," +
					"TLRETRANSMITS             [INT]          [NOT NULL]," +
					"TLLASTRETRANDT            [DATETIME]     [NULL]," +
					"TLUSERDEFINED             [VARCHAR](240) [NULL]," +
					"TLINPUTFILE               [VARCHAR](255) [NULL]," +
					"TLTOTALBYTES              [INT]          [NULL]," +
					"TLDATABYTES               [INT]          [NULL]," +
					"TLREPROCESSES             [INT]          [NULL]," +
					"TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
					"TLDELETED                 [INT]          [NULL]," +
					"TLARCHIVED                [INT]          [NULL]," +
					"TLRESTORED                [INT]          [NULL]," +
					"TLDUMPFILE                [VARCHAR](255) [NULL]," +
					"TLNXTDTLSEQ               [INT]          [NULL]," +
					"TLCOMPLETIONDT            [DATETIME]     [NULL]," +
					"TLTOTALINTERCHANGES       [INT]          [NULL]," +
					"TLOKINTERCHANGES          [INT]          [NULL]," +
					"TLREMTRACKINGID           [INT]          [NULL]," +
					"TLINTERIMSTATUS           [INT]          [NULL]," +
					"TLNONRREXPECTED           [INT]          [NULL]," +
					"TLNONRRDONE               [INT]          [NULL]," +
					"TLINTERCHANGEID           [VARCHAR](255) [NULL]," +
					"TLCHECKSUM                [VARCHAR](255) [NULL]," +
					"TLTRANSMITDT              [DATETIME]     [NULL]" +
					");" +
					"INSERT INTO TRACKINGLOG (" +
					"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
					"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
					"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
					"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
					"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
					"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
					"	TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT)" +
					"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
					"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
					"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
					"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
					"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
					"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
					"			TLINTERCHANGEID, TLCHECKSUM, TLSTARTDT" +
					"		FROM TMPTRACKINGLOG;" +
					"DROP TABLE TMPTRACKINGLOG;" 
					;
					
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
					// Reached only when every statement ran. Any failure prints the reason and
					// leaves the stored level below this block.
					goodUpdate = true;
				} // end try
				catch (Exception E2) {
					System.out.println("Unable to update the database for the following reason: " + E2.getMessage());
					Debugger.logError(E2);
				}
				if (goodUpdate)
				{
					intNum.setIngenno(new Integer(20051225));
					intNum.update();
				}

			}// end 20051225 upgrade

			// TLDETAILINFO gets a composite primary key; the table has to be recreated.
			if (goodUpdate && revLevel < 20060102)
			{
				// Cleared so the level is written only if the TLDETAILINFO rebuild below finishes.
				goodUpdate = false;
				try {
					String theSQL = 
						"DROP TABLE TMPTLDETAILINFO;";

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E) {
					// Forget what happened, this is OK
				}
				try {
					// Rows are copied into TMPTLDETAILINFO, which already carries the composite
					// key, and back into the recreated table. Two rows sharing TLTRACKINGID and
					// TLSEQNO make the first copy fail, and the level then stays below this block.
					String theSQL = 
						"[CREATE TABLE] TMPTLDETAILINFO (" +
						"TLTRACKINGID              [INT]          [NOT NULL]," +
						"TLSEQNO                   [INT]          [NOT NULL]," +
						"TLTPAID                   [INT]          [NULL]," +
						"TLTPAREVNO                [INT]          [NULL]," +
						"TLICCTRLNO                [VARCHAR](255) [NULL]," +
						"TLNRRSTATUS               [INT]          [NULL]," +
						"TLNRRTRACKID              [INT]          [NULL]," +
						"TLNRRRCVDDT               [DATETIME]     [NULL]," +
						"TLNRRSENTDT               [DATETIME]     [NULL]," +
						"TLICSTATUS                [VARCHAR](12)  [NULL]," +
						"TLDUPLICATED              [INT]          [NULL]," +
						"TLSNDRTPID                [VARCHAR](25)  [NULL]," +
						"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLSNDREDIQUAL             [VARCHAR](4)   [NULL]," +
						"TLSNDREDIID               [VARCHAR](35)  [NULL]," +
						"TLRCVRTPID                [VARCHAR](25)  [NULL]," +
						"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLRCVREDIQUAL             [VARCHAR](4)   [NULL]," +
						"TLRCVREDIID               [VARCHAR](35)  [NULL]," +
						"TLICDATABYTES             [INT]          [NULL]," +
						"TLICOUTPUTFILE            [VARCHAR](255) [NULL]," +
						"TLIDDIGEST                [VARCHAR](32)  [NULL]," +
						"TLAUTACKFILE              [VARCHAR](255) [NULL]," +
						"TLSNDRKEYID               [VARCHAR](25)  [NULL]," +
						"TLSNDRKEYREVNO            [INT]          [NULL]," +
						"TLRCVRKEYID               [VARCHAR](25)  [NULL]," +
						"TLRCVRKEYREVNO            [INT]          [NULL]," +
						"TLRETRANS                 [INT]          [NULL]," +
						"TLNXTRETRANDT             [DATETIME]     [NULL]," +
						"TLLASTRETRANDT            [DATETIME]     [NULL]," +
						"TL1STSENTDT               [DATETIME]     [NULL]," +
						"TLEDIDATAFILE             [VARCHAR](255) [NULL]," +
						"TLEDIFILEOFFSET           [INT]          [NULL]," +
						"TLEDIDATALEN              [INT]          [NULL]," +
						"TLNROSTATUS               [INT]          [NULL]," +
						"TLXPORTTYPE               [INT]          [NULL]," +
						"TLSIGNDT                  [DATETIME]     [NULL]," +
						"TLNRRSIGNDT               [DATETIME]     [NULL]," +
						"TLNRRXPORTTYPE            [INT]          [NULL]," +
						"PRIMARY KEY (TLTRACKINGID, TLSEQNO)" +
						"); " +
						"INSERT INTO TMPTLDETAILINFO (" +
						"	TLTRACKINGID, TLSEQNO, TLTPAID, TLTPAREVNO, TLICCTRLNO," +
						"	TLNRRSTATUS, TLNRRTRACKID, TLNRRRCVDDT, TLNRRSENTDT, TLICSTATUS," +
						"	TLDUPLICATED, TLSNDRTPID, TLSNDREMAILADDR, TLSNDREDIQUAL," +
						"	TLSNDREDIID, TLRCVRTPID, TLRCVREMAILADDR, TLRCVREDIQUAL," +
						"	TLRCVREDIID, TLICDATABYTES, TLICOUTPUTFILE, TLIDDIGEST," +
						"	TLAUTACKFILE, TLSNDRKEYID, TLSNDRKEYREVNO, TLRCVRKEYID," +
						"	TLRCVRKEYREVNO, TLRETRANS, TLNXTRETRANDT, TLLASTRETRANDT," +
						"	TL1STSENTDT, TLEDIDATAFILE, TLEDIFILEOFFSET, TLEDIDATALEN," +
						"	TLNROSTATUS, TLXPORTTYPE, TLSIGNDT, TLNRRSIGNDT, TLNRRXPORTTYPE)" +
						"		SELECT TLTRACKINGID, TLSEQNO, TLTPAID, TLTPAREVNO, TLICCTRLNO," +
						"			TLNRRSTATUS, TLNRRTRACKID, TLNRRRCVDDT, TLNRRSENTDT, TLICSTATUS," +
						"			TLDUPLICATED, TLSNDRTPID, TLSNDREMAILADDR, TLSNDREDIQUAL," +
						"			TLSNDREDIID, TLRCVRTPID, TLRCVREMAILADDR, TLRCVREDIQUAL," +
						"			TLRCVREDIID, TLICDATABYTES, TLICOUTPUTFILE, TLIDDIGEST," +
						"			TLAUTACKFILE, TLSNDRKEYID, TLSNDRKEYREVNO, TLRCVRKEYID," +
						"			TLRCVRKEYREVNO, TLRETRANS, TLNXTRETRANDT, TLLASTRETRANDT," +
						"			TL1STSENTDT, TLEDIDATAFILE, TLEDIFILEOFFSET, TLEDIDATALEN," +
						"			TLNROSTATUS, TLXPORTTYPE, TLSIGNDT, TLNRRSIGNDT, TLNRRXPORTTYPE" +
						"		FROM TLDETAILINFO;" +
						"DROP TABLE TLDETAILINFO;" +
						"[CREATE TABLE] TLDETAILINFO (" +
						"TLTRACKINGID              [INT]          [NOT NULL]," +
						"TLSEQNO                   [INT]          [NOT NULL]," +
						"TLTPAID                   [INT]          [NULL]," +
						"TLTPAREVNO                [INT]          [NULL]," +
						"TLICCTRLNO                [VARCHAR](255) [NULL]," +
						"TLNRRSTATUS               [INT]          [NULL]," +
						"TLNRRTRACKID              [INT]          [NULL]," +
						"TLNRRRCVDDT               [DATETIME]     [NULL]," +
						"TLNRRSENTDT               [DATETIME]     [NULL]," +
						"TLICSTATUS                [VARCHAR](12)  [NULL]," +
						"TLDUPLICATED              [INT]          [NULL]," +
						"TLSNDRTPID                [VARCHAR](25)  [NULL]," +
						"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLSNDREDIQUAL             [VARCHAR](4)   [NULL]," +
						"TLSNDREDIID               [VARCHAR](35)  [NULL]," +
						"TLRCVRTPID                [VARCHAR](25)  [NULL]," +
						"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLRCVREDIQUAL             [VARCHAR](4)   [NULL]," +
						"TLRCVREDIID               [VARCHAR](35)  [NULL]," +
						"TLICDATABYTES             [INT]          [NULL]," +
						"TLICOUTPUTFILE            [VARCHAR](255) [NULL]," +
						"TLIDDIGEST                [VARCHAR](32)  [NULL]," +
						"TLAUTACKFILE              [VARCHAR](255) [NULL]," +
						"TLSNDRKEYID               [VARCHAR](25)  [NULL]," +
						"TLSNDRKEYREVNO            [INT]          [NULL]," +
						"TLRCVRKEYID               [VARCHAR](25)  [NULL]," +
						"TLRCVRKEYREVNO            [INT]          [NULL]," +
						"TLRETRANS                 [INT]          [NULL]," +
						"TLNXTRETRANDT             [DATETIME]     [NULL]," +
						"TLLASTRETRANDT            [DATETIME]     [NULL]," +
						"TL1STSENTDT               [DATETIME]     [NULL]," +
						"TLEDIDATAFILE             [VARCHAR](255) [NULL]," +
						"TLEDIFILEOFFSET           [INT]          [NULL]," +
						"TLEDIDATALEN              [INT]          [NULL]," +
						"TLNROSTATUS               [INT]          [NULL]," +
						"TLXPORTTYPE               [INT]          [NULL]," +
						"TLSIGNDT                  [DATETIME]     [NULL]," +
						"TLNRRSIGNDT               [DATETIME]     [NULL]," +
						"TLNRRXPORTTYPE            [INT]          [NULL]," +
						"PRIMARY KEY (TLTRACKINGID, TLSEQNO)" +
						"); " +
						"INSERT INTO TLDETAILINFO (" +
						"	TLTRACKINGID, TLSEQNO, TLTPAID, TLTPAREVNO, TLICCTRLNO," +
						"	TLNRRSTATUS, TLNRRTRACKID, TLNRRRCVDDT, TLNRRSENTDT, TLICSTATUS," +
						"	TLDUPLICATED, TLSNDRTPID, TLSNDREMAILADDR, TLSNDREDIQUAL," +
						"	TLSNDREDIID, TLRCVRTPID, TLRCVREMAILADDR, TLRCVREDIQUAL," +
						"	TLRCVREDIID, TLICDATABYTES, TLICOUTPUTFILE, TLIDDIGEST," +
						"	TLAUTACKFILE, TLSNDRKEYID, TLSNDRKEYREVNO, TLRCVRKEYID," +
						"	TLRCVRKEYREVNO, TLRETRANS, TLNXTRETRANDT, TLLASTRETRANDT," +
						"	TL1STSENTDT, TLEDIDATAFILE, TLEDIFILEOFFSET, TLEDIDATALEN," +
						"	TLNROSTATUS, TLXPORTTYPE, TLSIGNDT, TLNRRSIGNDT, TLNRRXPORTTYPE)" +
						"		SELECT TLTRACKINGID, TLSEQNO, TLTPAID, TLTPAREVNO, TLICCTRLNO," +
						"			TLNRRSTATUS, TLNRRTRACKID, TLNRRRCVDDT, TLNRRSENTDT, TLICSTATUS," +
						"			TLDUPLICATED, TLSNDRTPID, TLSNDREMAILADDR, TLSNDREDIQUAL," +
						"			TLSNDREDIID, TLRCVRTPID, TLRCVREMAILADDR, TLRCVREDIQUAL," +
						"			TLRCVREDIID, TLICDATABYTES, TLICOUTPUTFILE, TLIDDIGEST," +
						"			TLAUTACKFILE, TLSNDRKEYID, TLSNDRKEYREVNO, TLRCVRKEYID," +
						"			TLRCVRKEYREVNO, TLRETRANS, TLNXTRETRANDT, TLLASTRETRANDT," +
						"			TL1STSENTDT, TLEDIDATAFILE, TLEDIFILEOFFSET, TLEDIDATALEN," +
						"			TLNROSTATUS, TLXPORTTYPE, TLSIGNDT, TLNRRSIGNDT, TLNRRXPORTTYPE" +
						"		FROM  TMPTLDETAILINFO;" +
						"DROP TABLE TMPTLDETAILINFO;" 
						;
					
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
					goodUpdate = true;
				} // end try
				catch (Exception E2) {
					System.out.println("Unable to update the database for the following reason: " + E2.getMessage());
					Debugger.logError(E2);
				}
				if (goodUpdate)
				{
					intNum.setIngenno(new Integer(20060102));
					intNum.update();
				}

			}// end 20060102 upgrade


			// Rebuild TRACKINGLOG with the TLORIGMSGID and TLMDNMSGID columns.
			if (goodUpdate && revLevel < 20060118)
			{
				// Drops any TMPTRACKINGLOG that already exists; the failure when it is absent is
				// ignored.
				goodUpdate = false;
				try {
					String theSQL = 
						"DROP TABLE TMPTRACKINGLOG;";

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E) {
					// Forget what happened, this is OK
				}
				try {
					// Same rebuild pattern, adding TLORIGMSGID and TLMDNMSGID, both filled with
					// ''.
					String theSQL = 
						"[CREATE TABLE] TMPTRACKINGLOG (" +
						"TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
						"TLTOTPID                  [VARCHAR](25)  [NULL]," +
						"TLFROMTPID                [VARCHAR](25)  [NULL]," +
						"TLDIRECTIONTYPE           [INT]          [NULL]," +
						"TLDATATYPE                [INT]          [NULL]," +
						"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLSTATUS                  [VARCHAR](15)  [NULL]," +
						"TLSTARTDT                 [DATETIME]     [NULL]," +
						"TLRETRANSMITS             [INT]          [NOT NULL]," +
						"TLLASTRETRANDT            [DATETIME]     [NULL]," +
						"TLUSERDEFINED             [VARCHAR](240) [NULL]," +
						"TLINPUTFILE               [VARCHAR](255) [NULL]," +
						"TLTOTALBYTES              [INT]          [NULL]," +
						"TLDATABYTES               [INT]          [NULL]," +
						"TLREPROCESSES             [INT]          [NULL]," +
						"TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
						"TLDELETED                 [INT]          [NULL]," +
						"TLARCHIVED                [INT]          [NULL]," +
						"TLRESTORED                [INT]          [NULL]," +
						"TLDUMPFILE                [VARCHAR](255) [NULL]," +
						"TLNXTDTLSEQ               [INT]          [NULL]," +
						"TLCOMPLETIONDT            [DATETIME]     [NULL]," +
						"TLTOTALINTERCHANGES       [INT]          [NULL]," +
						"TLOKINTERCHANGES          [INT]          [NULL]," +
						"TLREMTRACKINGID           [INT]          [NULL]," +
						"TLINTERIMSTATUS           [INT]          [NULL]," +
						"TLNONRREXPECTED           [INT]          [NULL]," +
						"TLNONRRDONE               [INT]          [NULL]," +
						"TLINTERCHANGEID           [VARCHAR](255) [NULL]," +
						"TLCHECKSUM                [VARCHAR](255) [NULL]," +
						"TLTRANSMITDT              [DATETIME]     [NULL]" +
						"); " +
						"INSERT INTO TMPTRACKINGLOG (" +
						"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES," +
						"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"	TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT)" +
						"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
						"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"			TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT" +
						"		FROM TRACKINGLOG;" +
						"DROP TABLE TRACKINGLOG;" +
						"[CREATE TABLE] TRACKINGLOG (" +
						"TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
						"TLTOTPID                  [VARCHAR](25)  [NULL]," +
						"TLFROMTPID                [VARCHAR](25)  [NULL]," +
						"TLDIRECTIONTYPE           [INT]          [NULL]," +
						"TLDATATYPE                [INT]          [NULL]," +
						"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLSTATUS                  [VARCHAR](15)  [NULL]," +
						"TLSTARTDT                 [DATETIME]     [NULL]," +
						"TLRETRANSMITS             [INT]          [NOT NULL]," +
						"TLLASTRETRANDT            [DATETIME]     [NULL]," +
						"TLUSERDEFINED             [VARCHAR](240) [NULL]," +
						"TLINPUTFILE               [VARCHAR](255) [NULL]," +
						"TLTOTALBYTES              [INT]          [NULL]," +
						"TLDATABYTES               [INT]          [NULL]," +
						"TLREPROCESSES             [INT]          [NULL]," +
						"TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
						"TLDELETED                 [INT]          [NULL]," +
						"TLARCHIVED                [INT]          [NULL]," +
						"TLRESTORED                [INT]          [NULL]," +
						"TLDUMPFILE                [VARCHAR](255) [NULL]," +
						"TLNXTDTLSEQ               [INT]          [NULL]," +
						"TLCOMPLETIONDT            [DATETIME]     [NULL]," +
						"TLTOTALINTERCHANGES       [INT]          [NULL]," +
						"TLOKINTERCHANGES          [INT]          [NULL]," +
						"TLREMTRACKINGID           [INT]          [NULL]," +
						"TLINTERIMSTATUS           [INT]          [NULL]," +
						"TLNONRREXPECTED           [INT]          [NULL]," +
						"TLNONRRDONE               [INT]          [NULL]," +
						"TLINTERCHANGEID           [VARCHAR](255) [NULL]," +
						"TLCHECKSUM                [VARCHAR](255) [NULL]," +
						"TLTRANSMITDT              [DATETIME]     [NULL]," +
						"TLORIGMSGID               [VARCHAR](255) [NULL]," +
						"TLMDNMSGID                [VARCHAR](255) [NULL]);" +
						"INSERT INTO TRACKINGLOG (" +
						"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
						"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"	TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, TLORIGMSGID, TLMDNMSGID)" +
						"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
						"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"			TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, '', ''" +
						"		FROM TMPTRACKINGLOG;" +
						"DROP TABLE TMPTRACKINGLOG;" 
						;
					
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
					goodUpdate = true;
				} // end try
				catch (Exception E2) {
					System.out.println("Unable to update the database for the following reason: " + E2.getMessage());
					Debugger.logError(E2);
				}
				if (goodUpdate)
				{
					intNum.setIngenno(new Integer(20060118));
					intNum.update();
				}

			}// end 20060118 upgrade


			// Rebuild TRACKINGLOG with the TLORIGFILENAME column.
			if (goodUpdate && revLevel < 20060127)
			{
				// Cleared so the level is written only if the TLORIGFILENAME rebuild below
				// finishes.
				goodUpdate = false;
				try {
					String theSQL = 
						"DROP TABLE TMPTRACKINGLOG;";

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E) {
					// Forget what happened, this is OK
				}
				try {
					// Same rebuild pattern, adding TLORIGFILENAME, filled with ''.
					String theSQL = 
						"[CREATE TABLE] TMPTRACKINGLOG (" +
						"TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
						"TLTOTPID                  [VARCHAR](25)  [NULL]," +
						"TLFROMTPID                [VARCHAR](25)  [NULL]," +
						"TLDIRECTIONTYPE           [INT]          [NULL]," +
						"TLDATATYPE                [INT]          [NULL]," +
						"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLSTATUS                  [VARCHAR](15)  [NULL]," +
						"TLSTARTDT                 [DATETIME]     [NULL]," +
						"TLRETRANSMITS             [INT]          [NOT NULL]," +
						"TLLASTRETRANDT            [DATETIME]     [NULL]," +
						"TLUSERDEFINED             [VARCHAR](240) [NULL]," +
						"TLINPUTFILE               [VARCHAR](255) [NULL]," +
						"TLTOTALBYTES              [INT]          [NULL]," +
						"TLDATABYTES               [INT]          [NULL]," +
						"TLREPROCESSES             [INT]          [NULL]," +
						"TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
						"TLDELETED                 [INT]          [NULL]," +
						"TLARCHIVED                [INT]          [NULL]," +
						"TLRESTORED                [INT]          [NULL]," +
						"TLDUMPFILE                [VARCHAR](255) [NULL]," +
						"TLNXTDTLSEQ               [INT]          [NULL]," +
						"TLCOMPLETIONDT            [DATETIME]     [NULL]," +
						"TLTOTALINTERCHANGES       [INT]          [NULL]," +
						"TLOKINTERCHANGES          [INT]          [NULL]," +
						"TLREMTRACKINGID           [INT]          [NULL]," +
						"TLINTERIMSTATUS           [INT]          [NULL]," +
						"TLNONRREXPECTED           [INT]          [NULL]," +
						"TLNONRRDONE               [INT]          [NULL]," +
						"TLINTERCHANGEID           [VARCHAR](255) [NULL]," +
						"TLCHECKSUM                [VARCHAR](255) [NULL]," +
						"TLTRANSMITDT              [DATETIME]     [NULL]," +
						"TLORIGMSGID               [VARCHAR](255) [NULL]," +
						"TLMDNMSGID                [VARCHAR](255) [NULL]" +
						"); " +
						"INSERT INTO TMPTRACKINGLOG (" +
						"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES," +
						"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"	TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, TLORIGMSGID, TLMDNMSGID)" +
						"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
						"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"			TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, TLORIGMSGID, TLMDNMSGID" +
						"		FROM TRACKINGLOG;" +
						"DROP TABLE TRACKINGLOG;" +
						"[CREATE TABLE] TRACKINGLOG (" +
						"TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
						"TLTOTPID                  [VARCHAR](25)  [NULL]," +
						"TLFROMTPID                [VARCHAR](25)  [NULL]," +
						"TLDIRECTIONTYPE           [INT]          [NULL]," +
						"TLDATATYPE                [INT]          [NULL]," +
						"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLSTATUS                  [VARCHAR](15)  [NULL]," +
						"TLSTARTDT                 [DATETIME]     [NULL]," +
						"TLRETRANSMITS             [INT]          [NOT NULL]," +
						"TLLASTRETRANDT            [DATETIME]     [NULL]," +
						"TLUSERDEFINED             [VARCHAR](240) [NULL]," +
						"TLINPUTFILE               [VARCHAR](255) [NULL]," +
						"TLTOTALBYTES              [INT]          [NULL]," +
						"TLDATABYTES               [INT]          [NULL]," +
						"TLREPROCESSES             [INT]          [NULL]," +
						"TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
						"TLDELETED                 [INT]          [NULL]," +
						"TLARCHIVED                [INT]          [NULL]," +
						"TLRESTORED                [INT]          [NULL]," +
						"TLDUMPFILE                [VARCHAR](255) [NULL]," +
						"TLNXTDTLSEQ               [INT]          [NULL]," +
						"TLCOMPLETIONDT            [DATETIME]     [NULL]," +
						"TLTOTALINTERCHANGES       [INT]          [NULL]," +
						"TLOKINTERCHANGES          [INT]          [NULL]," +
						"TLREMTRACKINGID           [INT]          [NULL]," +
						"TLINTERIMSTATUS           [INT]          [NULL]," +
						"TLNONRREXPECTED           [INT]          [NULL]," +
						"TLNONRRDONE               [INT]          [NULL]," +
						"TLINTERCHANGEID           [VARCHAR](255) [NULL]," +
						"TLCHECKSUM                [VARCHAR](255) [NULL]," +
						"TLTRANSMITDT              [DATETIME]     [NULL]," +
						"TLORIGMSGID               [VARCHAR](255) [NULL]," +
						"TLMDNMSGID                [VARCHAR](255) [NULL]," +
						"TLORIGFILENAME            [VARCHAR](255) [NULL]" +
						");" +
						"INSERT INTO TRACKINGLOG (" +
						"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
						"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"	TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, TLORIGMSGID, TLMDNMSGID, TLORIGFILENAME)" +
						"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
						"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"			TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, TLORIGMSGID, TLMDNMSGID, ''" +
						"		FROM TMPTRACKINGLOG;" +
						"DROP TABLE TMPTRACKINGLOG;" 
						;
					
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
					goodUpdate = true;
				} // end try
				catch (Exception E2) {
					System.out.println("Unable to update the database for the following reason: " + E2.getMessage());
					Debugger.logError(E2);
				}
				if (goodUpdate)
				{
					intNum.setIngenno(new Integer(20060127));
					intNum.update();
				}

			}// end 20060127 upgrade


			// Recreate the SECURITYSCHEME table with its preloaded schemes
			if (goodUpdate && revLevel < 20060213)
			{
				goodUpdate = false;
				try {
					// The existing SECURITYSCHEME table and its rows are dropped, and five
					// preloaded schemes are inserted. Because the DROP shares this try, a missing
					// table makes the block fail with no message of its own, and the level stays
					// below it.
					String theSQL = 
						"DROP TABLE SECURITYSCHEME;" +
						"[CREATE TABLE] SECURITYSCHEME (" +
						"	SSCHEME                   [VARCHAR](255) [NOT NULL]," +
						"	SSDIRECTION               [INT]          [NOT NULL]," +
						"	SSENVTYPE                 [INT]          [NULL]," +
						"	SSPRELOADED               [INT]          [NULL]," +
						"	SSENCRYPTMETHOD           [INT]          [NULL]," +
						"	SSNROMETHOD               [INT]          [NULL]," +
						"	SSNRRMETHOD               [INT]          [NULL]," +
						"	SSDESCRIPTION             [VARCHAR](255) [NULL]," +
						"	SSLASTCHGDT               [DATETIME]     [NULL]," +
						"	SSLASTCHGUSER             [VARCHAR](30)  [NULL]," +
						"	PRIMARY KEY (SSCHEME, SSDIRECTION)" +
						");" +
						"INSERT INTO SECURITYSCHEME   VALUES ('None',                        0, 2, 1, 0, 0, 0, 'No security',                                                     '[Date:Now]', 'templar');" +
						"INSERT INTO SECURITYSCHEME   VALUES ('S/MIME',                      0, 0, 1, 1, 2, 1, 'RSA PKCS#77 encryption and signature, EDIFACT AUTACK receipt',    '[Date:Now]', 'templar');" +
						"INSERT INTO SECURITYSCHEME   VALUES ('S/MIME Multipart/Signed',     0, 4, 1, 8, 3, 4, 'RSA PKCS#77 encryption, multipart/signed signature, MDN receipt', '[Date:Now]', 'templar');" +
						"INSERT INTO SECURITYSCHEME   VALUES ('Templar 4.0 Compatible MIME', 0, 1, 1, 1, 1, 1, 'RSA PKCS#77 encryption, EDIFACT AUTACK signature and receipt',    '[Date:Now]', 'templar');" +
						"INSERT INTO SECURITYSCHEME   VALUES ('TCIF IA Message',             0, 5, 1, 0, 4, 5, 'TCIF/EDI Interactive Agent Message',                              '[Date:Now]', 'templar');"
						;
					
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
					goodUpdate = true;
				} // end try
				catch (Exception E2) {
				}
				if (goodUpdate)
				{
					intNum.setIngenno(new Integer(20060213));
					intNum.update();
				}

			}// end 20060213 upgrade

			// Empty qualifier fields are migrated to '----'.
			if (goodUpdate && revLevel < 20060222)
			{
				goodUpdate = false;
				try {
					// Every empty value in these five qualifier columns becomes '----'. On
					// failure, the manual steps are written through Debugger.trace.
					String theSQL = 
						"UPDATE TLDETAILINFO            SET TLSNDREDIQUAL = '----' WHERE TLSNDREDIQUAL='';" +
						"UPDATE TLDETAILINFO            SET TLRCVREDIQUAL = '----' WHERE TLRCVREDIQUAL='';" +
						"UPDATE TPQUALIDS               SET TPEDIQUAL     = '----' WHERE TPEDIQUAL='';" +
						"UPDATE TRADINGPARTNERAGREEMENT SET TPAREMEDIQUAL = '----' WHERE TPAREMEDIQUAL='';" +
						"UPDATE TRADINGPARTNERAGREEMENT SET TPALOCEDIQUAL = '----' WHERE TPALOCEDIQUAL='';" 
						;
					
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
					goodUpdate = true;
				} // end try
				catch (Exception E2) {
					Debugger.trace("Unable to update empty qualifier fields.  You must manually update the following columns:");
					Debugger.trace("   TLDETAILINFO.TLSNDREDIQUAL, TLDETAILINFO.TLRCVREDIQUAL, TPQUALIDS.TPEDIQUAL, ");
					Debugger.trace("   TRADINGPARTNERAGREEMENT.TPAREMEDIQUAL, and TRADINGPARTNERAGREEMENT.TPALOCEDIQUAL");
					Debugger.trace("For these columns only, set empty (or zero-length strings) to '----'");
					Debugger.logError(E2);
				}
				if (goodUpdate)
				{
					intNum.setIngenno(new Integer(20060222));
					intNum.update();
				}

			}// end 20060222 upgrade


			// Rebuild TRACKINGLOG with the TLSTATUSREQUEST column.
			if (goodUpdate && revLevel < 20060411)
			{
				// Cleared so the level is written only if the TLSTATUSREQUEST rebuild below
				// finishes.
				goodUpdate = false;
				try {
					String theSQL = 
						"DROP TABLE TMPTRACKINGLOG;";

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E) {
					// Forget what happened, this is OK
				}
				try {
					// Same rebuild pattern, adding TLSTATUSREQUEST, set to 'NOCHANGEREQ' for every
					// existing row.
					String theSQL = 
						"[CREATE TABLE] TMPTRACKINGLOG (" +
						"TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
						"TLTOTPID                  [VARCHAR](25)  [NULL]," +
						"TLFROMTPID                [VARCHAR](25)  [NULL]," +
						"TLDIRECTIONTYPE           [INT]          [NULL]," +
						"TLDATATYPE                [INT]          [NULL]," +
						"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLSTATUS                  [VARCHAR](15)  [NULL]," +
						"TLSTARTDT                 [DATETIME]     [NULL]," +
						"TLRETRANSMITS             [INT]          [NOT NULL]," +
						"TLLASTRETRANDT            [DATETIME]     [NULL]," +
						"TLUSERDEFINED             [VARCHAR](240) [NULL]," +
						"TLINPUTFILE               [VARCHAR](255) [NULL]," +
						"TLTOTALBYTES              [INT]          [NULL]," +
						"TLDATABYTES               [INT]          [NULL]," +
						"TLREPROCESSES             [INT]          [NULL]," +
						"TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
						"TLDELETED                 [INT]          [NULL]," +
						"TLARCHIVED                [INT]          [NULL]," +
						"TLRESTORED                [INT]          [NULL]," +
						"TLDUMPFILE                [VARCHAR](255) [NULL]," +
						"TLNXTDTLSEQ               [INT]          [NULL]," +
						"TLCOMPLETIONDT            [DATETIME]     [NULL]," +
						"TLTOTALINTERCHANGES       [INT]          [NULL]," +
						"TLOKINTERCHANGES          [INT]          [NULL]," +
						"TLREMTRACKINGID           [INT]          [NULL]," +
						"TLINTERIMSTATUS           [INT]          [NULL]," +
						"TLNONRREXPECTED           [INT]          [NULL]," +
						"TLNONRRDONE               [INT]          [NULL]," +
						"TLINTERCHANGEID           [VARCHAR](255) [NULL]," +
						"TLCHECKSUM                [VARCHAR](255) [NULL]," +
						"TLTRANSMITDT              [DATETIME]     [NULL]," +
						"TLORIGMSGID               [VARCHAR](255) [NULL]," +
						"TLMDNMSGID                [VARCHAR](255) [NULL]," +
						"TLORIGFILENAME            [VARCHAR](255) [NULL]" +
						"); " +
						"INSERT INTO TMPTRACKINGLOG (" +
						"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES," +
						"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"	TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, TLORIGMSGID, TLMDNMSGID, TLORIGFILENAME)" +
						"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
						"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"			TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, TLORIGMSGID, TLMDNMSGID, TLORIGFILENAME" +
						"		FROM TRACKINGLOG;" +
						"DROP TABLE TRACKINGLOG;" +
						"[CREATE TABLE] TRACKINGLOG (" +
						"TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
						"TLTOTPID                  [VARCHAR](25)  [NULL]," +
						"TLFROMTPID                [VARCHAR](25)  [NULL]," +
						"TLDIRECTIONTYPE           [INT]          [NULL]," +
						"TLDATATYPE                [INT]          [NULL]," +
						"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLSTATUS                  [VARCHAR](15)  [NULL]," +
						"TLSTARTDT                 [DATETIME]     [NULL]," +
						"TLRETRANSMITS             [INT]          [NOT NULL]," +
						"TLLASTRETRANDT            [DATETIME]     [NULL]," +
						"TLUSERDEFINED             [VARCHAR](240) [NULL]," +
						"TLINPUTFILE               [VARCHAR](255) [NULL]," +
						"TLTOTALBYTES              [INT]          [NULL]," +
						"TLDATABYTES               [INT]          [NULL]," +
						"TLREPROCESSES             [INT]          [NULL]," +
						"TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
						"TLDELETED                 [INT]          [NULL]," +
						"TLARCHIVED                [INT]          [NULL]," +
						"TLRESTORED                [INT]          [NULL]," +
						"TLDUMPFILE                [VARCHAR](255) [NULL]," +
						"TLNXTDTLSEQ               [INT]          [NULL]," +
						"TLCOMPLETIONDT            [DATETIME]     [NULL]," +
						"TLTOTALINTERCHANGES       [INT]          [NULL]," +
						"TLOKINTERCHANGES          [INT]          [NULL]," +
						"TLREMTRACKINGID           [INT]          [NULL]," +
						"TLINTERIMSTATUS           [INT]          [NULL]," +
						"TLNONRREXPECTED           [INT]          [NULL]," +
						"TLNONRRDONE               [INT]          [NULL]," +
						"TLINTERCHANGEID           [VARCHAR](255) [NULL]," +
						"TLCHECKSUM                [VARCHAR](255) [NULL]," +
						"TLTRANSMITDT              [DATETIME]     [NULL]," +
						"TLORIGMSGID               [VARCHAR](255) [NULL]," +
						"TLMDNMSGID                [VARCHAR](255) [NULL]," +
						"TLORIGFILENAME            [VARCHAR](255) [NULL]," +
						"TLSTATUSREQUEST           [VARCHAR](32)  [NULL]" +
						");" +
						"INSERT INTO TRACKINGLOG (" +
						"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
						"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"	TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, TLORIGMSGID, TLMDNMSGID, TLORIGFILENAME,"+
						"	TLSTATUSREQUEST)" +
						"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
						"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"			TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, TLORIGMSGID, TLMDNMSGID, TLORIGFILENAME,"+
						"			'NOCHANGEREQ'" +
						"		FROM TMPTRACKINGLOG;" +
						"DROP TABLE TMPTRACKINGLOG;" 
						;
					
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
					goodUpdate = true;
				} // end try
				catch (Exception E2) {
					System.out.println("Unable to update the database for the following reason: " + E2.getMessage());
					Debugger.logError(E2);
				}
				if (goodUpdate)
				{
					intNum.setIngenno(new Integer(20060411));
					intNum.update();
				}

			}// end 20060411 upgrade

			// Widen TPQUALIDS.TPEDIID and the EDI id columns of TRADINGPARTNERAGREEMENT to 255
			if (goodUpdate && revLevel < 20060502)
			{
				// Two rebuilds in sequence. The second runs only if the first succeeded, and the
				// level is written only if both did.
				goodUpdate = false;
				try {
					String theSQL = 
						"DROP TABLE TMPTPQUALIDS;";

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E) {
					// Forget what happened, this is OK
				}
				try {
					// TPQUALIDS is rebuilt with TPEDIID widened from 35 to 255 characters; the key
					// and the other columns are unchanged.
					String theSQL = 
						"[CREATE TABLE] TMPTPQUALIDS (" +
						"TPEDIQUAL                 [VARCHAR](4)   [NOT NULL]," +
						"TPEDIID                   [VARCHAR](35)  [NOT NULL]," +
						"TPID                      [VARCHAR](25)  [NULL]," +
						"PRIMARY KEY (TPEDIQUAL, TPEDIID)" +
						"); " +
						"INSERT INTO TMPTPQUALIDS (" +
						"	TPEDIQUAL, TPEDIID, TPID)" +
						"		SELECT TPEDIQUAL, TPEDIID, TPID" +
						"		FROM TPQUALIDS;" +
						"DROP TABLE TPQUALIDS;" +
						"[CREATE TABLE] TPQUALIDS (" +
						"TPEDIQUAL                 [VARCHAR](4)   [NOT NULL]," +
						"TPEDIID                   [VARCHAR](255) [NOT NULL]," +
						"TPID                      [VARCHAR](25)  [NULL]," +
						"PRIMARY KEY (TPEDIQUAL, TPEDIID)" +
						");" +
						"INSERT INTO TPQUALIDS (" +
						"	TPEDIQUAL, TPEDIID, TPID)" +
						"		SELECT TPEDIQUAL, TPEDIID, TPID" +
						"		FROM TMPTPQUALIDS;" +
						"DROP TABLE TMPTPQUALIDS;" 
						;
					
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
					goodUpdate = true;
				} // end try
				catch (Exception E2) {
					System.out.println("Unable to update the database for the following reason: " + E2.getMessage());
					Debugger.logError(E2);
				}
				if (goodUpdate)
				{
					// Cleared again, so the agreement rebuild must also succeed before the level
					// is stored.
					goodUpdate = false;
					try {
						// Every EDI id column of the agreement table is widened from 35 to 255
						// characters. Column names and order stay the same, so both copies use
						// identical column lists.
						String theSQL = 
							"[CREATE TABLE] TMPTRADINGPARTNERAGREEMENT (" +
							"TPAID                     [INT]          [NOT NULL]," +
							"TPAREVNO                  [INT]          [NOT NULL]," +
							"TPAREMNAME                [VARCHAR](25)  [NOT NULL]," +
							"TPALOCNAME                [VARCHAR](25)  [NOT NULL]," +
							"TPAREMKEYID               [VARCHAR](25)  [NULL]," +
							"TPAREMEDIQUAL             [VARCHAR](4)   [NULL]," +
							"TPAREMEDIID               [VARCHAR](35)  [NULL]," +
							"TPALOCKEYID               [VARCHAR](25)  [NULL]," +
							"TPALOCEDIQUAL             [VARCHAR](4)   [NULL]," +
							"TPALOCEDIID               [VARCHAR](35)  [NULL]," +
							"TPAIBRSTATUS              [INT]          [NULL]," +
							"TPAIBRDATATYPE            [INT]          [NULL]," +
							"TPAIBRNROMETH             [INT]          [NULL]," +
							"TPAIBRNRRMETH             [INT]          [NULL]," +
							"TPAIBRNRRREMQUAL          [VARCHAR](4)   [NULL]," +
							"TPAIBRNRRREMID            [VARCHAR](35)  [NULL]," +
							"TPAIBRNRRLOCQUAL          [VARCHAR](4)   [NULL]," +
							"TPAIBRNRRLOCID            [VARCHAR](35)  [NULL]," +
							"TPAIBRENCRYPTMETH         [INT]          [NULL]," +
							"TPAIBRPATH                [VARCHAR](255) [NULL]," +
							"TPAIBRISFILE              [INT]          [NULL]," +
							"TPAIBRACTIONTYPE          [INT]          [NULL]," +
							"TPAIBRCMD                 [VARCHAR](255) [NULL]," +
							"TPAIBRXPORTTYPE           [INT]          [NULL]," +
							"TPAIBRDIGMETH             [INT]          [NULL]," +
							"TPAOBRSTATUS              [INT]          [NULL]," +
							"TPAOBRDATATYPE            [INT]          [NULL]," +
							"TPAOBRNROMETH             [INT]          [NULL]," +
							"TPAOBRNROREMQUAL          [VARCHAR](4)   [NULL]," +
							"TPAOBRNROREMID            [VARCHAR](35)  [NULL]," +
							"TPAOBRNROLOCQUAL          [VARCHAR](4)   [NULL]," +
							"TPAOBRNROLOCID            [VARCHAR](35)  [NULL]," +
							"TPAOBRNRRMETH             [INT]          [NULL]," +
							"TPAOBRENCRYPTMETH         [INT]          [NULL]," +
							"TPAOBRXPORTTYPE           [INT]          [NULL]," +
							"TPAOBRDIGMETH             [INT]          [NULL]," +
							"TPAOBRSECENVTYPE          [INT]          [NULL]," +
							"TPADELETED                [INT]          [NULL]," +
							"TPAPOSTRECEIPTCMD         [VARCHAR](255) [NULL]," +
							"TPAPOSTSENDCMD            [VARCHAR](255) [NULL]," +
							"TPAREMKEYIDSIGN           [VARCHAR](25)  [NULL]," +
							"TPALOCKEYIDENCRYPT        [VARCHAR](25)  [NULL]," +
							"PRIMARY KEY (TPAID, TPAREVNO)" +
							"); " +
							"INSERT INTO TMPTRADINGPARTNERAGREEMENT (" +
							"	TPAID, TPAREVNO, TPAREMNAME, TPALOCNAME, TPAREMKEYID, TPAREMEDIQUAL," +
							"	TPAREMEDIID, TPALOCKEYID, TPALOCEDIQUAL, TPALOCEDIID, TPAIBRSTATUS," +
							"	TPAIBRDATATYPE, TPAIBRNROMETH, TPAIBRNRRMETH, TPAIBRNRRREMQUAL," +
							"	TPAIBRNRRREMID, TPAIBRNRRLOCQUAL, TPAIBRNRRLOCID, TPAIBRENCRYPTMETH," +
							"	TPAIBRPATH, TPAIBRISFILE, TPAIBRACTIONTYPE, TPAIBRCMD," +
							"	TPAIBRXPORTTYPE, TPAIBRDIGMETH, TPAOBRSTATUS, TPAOBRDATATYPE," +
							"	TPAOBRNROMETH, TPAOBRNROREMQUAL, TPAOBRNROREMID, TPAOBRNROLOCQUAL," +
							"	TPAOBRNROLOCID, TPAOBRNRRMETH, TPAOBRENCRYPTMETH, TPAOBRXPORTTYPE," +
							"	TPAOBRDIGMETH, TPAOBRSECENVTYPE, TPADELETED, TPAPOSTRECEIPTCMD," +
							"	TPAPOSTSENDCMD, TPAREMKEYIDSIGN, TPALOCKEYIDENCRYPT)" +
							"		SELECT TPAID, TPAREVNO, TPAREMNAME, TPALOCNAME, TPAREMKEYID, TPAREMEDIQUAL," +
							"			TPAREMEDIID, TPALOCKEYID, TPALOCEDIQUAL, TPALOCEDIID, TPAIBRSTATUS," +
							"			TPAIBRDATATYPE, TPAIBRNROMETH, TPAIBRNRRMETH, TPAIBRNRRREMQUAL," +
							"			TPAIBRNRRREMID, TPAIBRNRRLOCQUAL, TPAIBRNRRLOCID, TPAIBRENCRYPTMETH," +
							"			TPAIBRPATH, TPAIBRISFILE, TPAIBRACTIONTYPE, TPAIBRCMD," +
							"			TPAIBRXPORTTYPE, TPAIBRDIGMETH, TPAOBRSTATUS, TPAOBRDATATYPE," +
							"			TPAOBRNROMETH, TPAOBRNROREMQUAL, TPAOBRNROREMID, TPAOBRNROLOCQUAL," +
							"			TPAOBRNROLOCID, TPAOBRNRRMETH, TPAOBRENCRYPTMETH, TPAOBRXPORTTYPE," +
							"			TPAOBRDIGMETH, TPAOBRSECENVTYPE, TPADELETED, TPAPOSTRECEIPTCMD," +
							"			TPAPOSTSENDCMD, TPAREMKEYIDSIGN, TPALOCKEYIDENCRYPT" +
							"		FROM TRADINGPARTNERAGREEMENT;" +
							"DROP TABLE TRADINGPARTNERAGREEMENT;" +
							"[CREATE TABLE] TRADINGPARTNERAGREEMENT (" +
							"TPAID                     [INT]          [NOT NULL]," +
							"TPAREVNO                  [INT]          [NOT NULL]," +
							"TPAREMNAME                [VARCHAR](25)  [NOT NULL]," +
							"TPALOCNAME                [VARCHAR](25)  [NOT NULL]," +
							"TPAREMKEYID               [VARCHAR](25)  [NULL]," +
							"TPAREMEDIQUAL             [VARCHAR](4)   [NULL]," +
							"TPAREMEDIID               [VARCHAR](255) [NULL]," +
							"TPALOCKEYID               [VARCHAR](25)  [NULL]," +
							"TPALOCEDIQUAL             [VARCHAR](4)   [NULL]," +
							"TPALOCEDIID               [VARCHAR](255) [NULL]," +
							"TPAIBRSTATUS              [INT]          [NULL]," +
							"TPAIBRDATATYPE            [INT]          [NULL]," +
							"TPAIBRNROMETH             [INT]          [NULL]," +
							"TPAIBRNRRMETH             [INT]          [NULL]," +
							"TPAIBRNRRREMQUAL          [VARCHAR](4)   [NULL]," +
							"TPAIBRNRRREMID            [VARCHAR](255) [NULL]," +
							"TPAIBRNRRLOCQUAL          [VARCHAR](4)   [NULL]," +
							"TPAIBRNRRLOCID            [VARCHAR](255) [NULL]," +
							"TPAIBRENCRYPTMETH         [INT]          [NULL]," +
							"TPAIBRPATH                [VARCHAR](255) [NULL]," +
							"TPAIBRISFILE              [INT]          [NULL]," +
							"TPAIBRACTIONTYPE          [INT]          [NULL]," +
							"TPAIBRCMD                 [VARCHAR](255) [NULL]," +
							"TPAIBRXPORTTYPE           [INT]          [NULL]," +
							"TPAIBRDIGMETH             [INT]          [NULL]," +
							"TPAOBRSTATUS              [INT]          [NULL]," +
							"TPAOBRDATATYPE            [INT]          [NULL]," +
							"TPAOBRNROMETH             [INT]          [NULL]," +
							"TPAOBRNROREMQUAL          [VARCHAR](4)   [NULL]," +
							"TPAOBRNROREMID            [VARCHAR](255) [NULL]," +
							"TPAOBRNROLOCQUAL          [VARCHAR](4)   [NULL]," +
							"TPAOBRNROLOCID            [VARCHAR](255) [NULL]," +
							"TPAOBRNRRMETH             [INT]          [NULL]," +
							"TPAOBRENCRYPTMETH         [INT]          [NULL]," +
							"TPAOBRXPORTTYPE           [INT]          [NULL]," +
							"TPAOBRDIGMETH             [INT]          [NULL]," +
							"TPAOBRSECENVTYPE          [INT]          [NULL]," +
							"TPADELETED                [INT]          [NULL]," +
							"TPAPOSTRECEIPTCMD         [VARCHAR](255) [NULL]," +
							"TPAPOSTSENDCMD            [VARCHAR](255) [NULL]," +
							"TPAREMKEYIDSIGN           [VARCHAR](25)  [NULL]," +
							"TPALOCKEYIDENCRYPT        [VARCHAR](25)  [NULL]," +
							"PRIMARY KEY (TPAID, TPAREVNO)" +
							");" +
							"INSERT INTO TRADINGPARTNERAGREEMENT (" +
							"	TPAID, TPAREVNO, TPAREMNAME, TPALOCNAME, TPAREMKEYID, TPAREMEDIQUAL," +
							"	TPAREMEDIID, TPALOCKEYID, TPALOCEDIQUAL, TPALOCEDIID, TPAIBRSTATUS," +
							"	TPAIBRDATATYPE, TPAIBRNROMETH, TPAIBRNRRMETH, TPAIBRNRRREMQUAL," +
							"	TPAIBRNRRREMID, TPAIBRNRRLOCQUAL, TPAIBRNRRLOCID, TPAIBRENCRYPTMETH," +
							"	TPAIBRPATH, TPAIBRISFILE, TPAIBRACTIONTYPE, TPAIBRCMD," +
							"	TPAIBRXPORTTYPE, TPAIBRDIGMETH, TPAOBRSTATUS, TPAOBRDATATYPE," +
							"	TPAOBRNROMETH, TPAOBRNROREMQUAL, TPAOBRNROREMID, TPAOBRNROLOCQUAL," +
							"	TPAOBRNROLOCID, TPAOBRNRRMETH, TPAOBRENCRYPTMETH, TPAOBRXPORTTYPE," +
							"	TPAOBRDIGMETH, TPAOBRSECENVTYPE, TPADELETED, TPAPOSTRECEIPTCMD," +
							"	TPAPOSTSENDCMD, TPAREMKEYIDSIGN, TPALOCKEYIDENCRYPT)" +
							"		SELECT TPAID, TPAREVNO, TPAREMNAME, TPALOCNAME, TPAREMKEYID, TPAREMEDIQUAL," +
							"			TPAREMEDIID, TPALOCKEYID, TPALOCEDIQUAL, TPALOCEDIID, TPAIBRSTATUS," +
							"			TPAIBRDATATYPE, TPAIBRNROMETH, TPAIBRNRRMETH, TPAIBRNRRREMQUAL," +
							"			TPAIBRNRRREMID, TPAIBRNRRLOCQUAL, TPAIBRNRRLOCID, TPAIBRENCRYPTMETH," +
							"			TPAIBRPATH, TPAIBRISFILE, TPAIBRACTIONTYPE, TPAIBRCMD," +
							"			TPAIBRXPORTTYPE, TPAIBRDIGMETH, TPAOBRSTATUS, TPAOBRDATATYPE," +
							"			TPAOBRNROMETH, TPAOBRNROREMQUAL, TPAOBRNROREMID, TPAOBRNROLOCQUAL," +
							"			TPAOBRNROLOCID, TPAOBRNRRMETH, TPAOBRENCRYPTMETH, TPAOBRXPORTTYPE," +
							"			TPAOBRDIGMETH, TPAOBRSECENVTYPE, TPADELETED, TPAPOSTRECEIPTCMD," +
							"			TPAPOSTSENDCMD, TPAREMKEYIDSIGN, TPALOCKEYIDENCRYPT" +
							"		FROM TMPTRADINGPARTNERAGREEMENT;" +
							"DROP TABLE TMPTRADINGPARTNERAGREEMENT;"
							;

						dbScript scripter = new dbScript(true, theSQL, 
							createStmt, blobType, clobType, 
							nullType, notNullType, dateType, intType, smallIntType, 
							varCharType, dateFormat);
						String theScript = scripter.getScript();
						while (!theScript.equals(""))
						{
							PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
							stmt.execute();
							stmt.close();

							theScript = scripter.getScript();
						}
						goodUpdate = true;
					} // end try
					catch (Exception E2) {
						System.out.println("Unable to update the database for the following reason: " + E2.getMessage());
						Debugger.logError(E2);
					}
				}
				if (goodUpdate)
				{
					intNum.setIngenno(new Integer(20060502));
					intNum.update();
				}

			}// end 20060502 upgrade

			// Rebuild TRACKINGLOG if the TLTRANSMITDT column is missing.
			if (goodUpdate && revLevel < 20060510)
			{
				// first, test if we really need to update
				boolean columnExists = false;
				String theSQL = null;
				dbScript scripter = null;
				String theScript = null;
				PreparedStatement stmt = null;

				// Probe: only the first statement returned by getScript is executed. If selecting
				// TLTRANSMITDT succeeds, the rebuild is skipped and only the level is recorded.
				try {
					theSQL = 
						"SELECT TLTRANSMITDT FROM TRACKINGLOG;";

					scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					theScript = scripter.getScript();
					if (!theScript.equals(""))
					{
						stmt = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();
						columnExists = true;
					}
				}
				catch (Exception E) {
					columnExists = false;
				}

				// this statement shouldn't run if the TLTRANSMITDT column is present in the DB
				if (!columnExists)
				{
					// Cleared only when a rebuild is needed. When the column already exists,
					// goodUpdate stays true and the level is recorded.
					goodUpdate = false;
					try {
						theSQL = 
							"DROP TABLE TMPTRACKINGLOG;";

						scripter = new dbScript(true, theSQL, 
							createStmt, blobType, clobType, 
							nullType, notNullType, dateType, intType, smallIntType, 
							varCharType, dateFormat);
						theScript = scripter.getScript();
						while (!theScript.equals(""))
						{
							stmt = (new connection()).getConnection().prepareStatement(theScript);
							stmt.execute();
							stmt.close();

							theScript = scripter.getScript();
						}
					}
					catch (Exception E) {
						// Forget what happened, this is OK
					}
					try {
						// Rebuilds from a table without TLTRANSMITDT straight to the current
						// shape. TLTRANSMITDT is copied from TLSTARTDT, the two message id columns
						// and the original file name become '', and TLSTATUSREQUEST becomes
						// 'NOCHANGEREQ'.
						theSQL = 
							"[CREATE TABLE] TMPTRACKINGLOG (" +
							"TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
							"TLTOTPID                  [VARCHAR](25)  [NULL]," +
							"TLFROMTPID                [VARCHAR](25)  [NULL]," +
							"TLDIRECTIONTYPE           [INT]          [NULL]," +
							"TLDATATYPE                [INT]          [NULL]," +
							"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
							"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
							"TLSTATUS                  [VARCHAR](15)  [NULL]," +
							"TLSTARTDT                 [DATETIME]     [NULL]," +
							"TLRETRANSMITS             [INT]          [NOT NULL]," +
							"TLLASTRETRANDT            [DATETIME]     [NULL]," +
							"TLUSERDEFINED             [VARCHAR](240) [NULL]," +
							"TLINPUTFILE               [VARCHAR](255) [NULL]," +
							"TLTOTALBYTES              [INT]          [NULL]," +
							"TLDATABYTES               [INT]          [NULL]," +
							"TLREPROCESSES             [INT]          [NULL]," +
							"TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
							"TLDELETED                 [INT]          [NULL]," +
							"TLARCHIVED                [INT]          [NULL]," +
							"TLRESTORED                [INT]          [NULL]," +
							"TLDUMPFILE                [VARCHAR](255) [NULL]," +
							"TLNXTDTLSEQ               [INT]          [NULL]," +
							"TLCOMPLETIONDT            [DATETIME]     [NULL]," +
							"TLTOTALINTERCHANGES       [INT]          [NULL]," +
							"TLOKINTERCHANGES          [INT]          [NULL]," +
							"TLREMTRACKINGID           [INT]          [NULL]," +
							"TLINTERIMSTATUS           [INT]          [NULL]," +
							"TLNONRREXPECTED           [INT]          [NULL]," +
							"TLNONRRDONE               [INT]          [NULL]," +
							"TLINTERCHANGEID           [VARCHAR](255) [NULL]," +
							"TLCHECKSUM                [VARCHAR](255) [NULL]" +
							"); " +
							"INSERT INTO TMPTRACKINGLOG (" +
							"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
							"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
							"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES," +
							"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
							"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
							"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
							"	TLINTERCHANGEID, TLCHECKSUM)" +
							"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
							"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
							"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
							"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
							"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
							"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
							"			TLINTERCHANGEID, TLCHECKSUM" +
							"		FROM TRACKINGLOG;" +
							"DROP TABLE TRACKINGLOG;" +
							"[CREATE TABLE] TRACKINGLOG (" +
							"TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
							"TLTOTPID                  [VARCHAR](25)  [NULL]," +
							"TLFROMTPID                [VARCHAR](25)  [NULL]," +
							"TLDIRECTIONTYPE           [INT]          [NULL]," +
							"TLDATATYPE                [INT]          [NULL]," +
							"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
							"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
							"TLSTATUS                  [VARCHAR](15)  [NULL]," +
							"TLSTARTDT                 [DATETIME]     [NULL]," +
							"TLRETRANSMITS             [INT]          [NOT NULL]," +
							"TLLASTRETRANDT            [DATETIME]     [NULL]," +
							"TLUSERDEFINED             [VARCHAR](240) [NULL]," +
							"TLINPUTFILE               [VARCHAR](255) [NULL]," +
							"TLTOTALBYTES              [INT]          [NULL]," +
							"TLDATABYTES               [INT]          [NULL]," +
							"TLREPROCESSES             [INT]          [NULL]," +
							"TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
							"TLDELETED                 [INT]          [NULL]," +
							"TLARCHIVED                [INT]          [NULL]," +
							"TLRESTORED                [INT]          [NULL]," +
							"TLDUMPFILE                [VARCHAR](255) [NULL]," +
							"TLNXTDTLSEQ               [INT]          [NULL]," +
							"TLCOMPLETIONDT            [DATETIME]     [NULL]," +
							"TLTOTALINTERCHANGES       [INT]          [NULL]," +
							"TLOKINTERCHANGES          [INT]          [NULL]," +
							"TLREMTRACKINGID           [INT]          [NULL]," +
							"TLINTERIMSTATUS           [INT]          [NULL]," +
							"TLNONRREXPECTED           [INT]          [NULL]," +
							"TLNONRRDONE               [INT]          [NULL]," +
							"TLINTERCHANGEID           [VARCHAR](255) [NULL]," +
							"TLCHECKSUM                [VARCHAR](255) [NULL]," +
							"TLTRANSMITDT              [DATETIME]     [NULL]," +
							"TLORIGMSGID               [VARCHAR](255) [NULL]," +
							"TLMDNMSGID                [VARCHAR](255) [NULL]," +
							"TLORIGFILENAME            [VARCHAR](255) [NULL]," +
							"TLSTATUSREQUEST           [VARCHAR](32)  [NULL]" +
							");" +
							"INSERT INTO TRACKINGLOG (" +
							"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
							"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
							"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
							"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
							"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
							"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
							"	TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, TLORIGMSGID, TLMDNMSGID, TLORIGFILENAME,"+
							"	TLSTATUSREQUEST)" +
							"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
							"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
							"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
							"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
							"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
							"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
							"			TLINTERCHANGEID, TLCHECKSUM, TLSTARTDT, '', '', '',"+
							"			'NOCHANGEREQ'" +
							"		FROM TMPTRACKINGLOG;" +
							"DROP TABLE TMPTRACKINGLOG;" 
							;
						
						scripter = new dbScript(true, theSQL, 
							createStmt, blobType, clobType, 
							nullType, notNullType, dateType, intType, smallIntType, 
							varCharType, dateFormat);
						theScript = scripter.getScript();
						while (!theScript.equals(""))
						{
							stmt = (new connection()).getConnection().prepareStatement(theScript);
							stmt.execute();
							stmt.close();

							theScript = scripter.getScript();
						}
						goodUpdate = true;
					} 
					catch (Exception E2) {
						System.out.println("Unable to update the database for the following reason: " + E2.getMessage());
						Debugger.logError(E2);
					}
				} // end update column
				if (goodUpdate)
				{
					intNum.setIngenno(new Integer(20060510));
					intNum.update();
				}

			}// end 20060510 upgrade


			// Add indexes on TRACKINGLOG and TRADINGPARTNERAGREEMENT
			if (goodUpdate && revLevel < 20060720)
			{
				try {
					// Seven indexes on the tracking log and agreement tables, created one
					// statement at a time.
					String theSQL = 
						"CREATE INDEX TRACKIDX1 ON TRACKINGLOG (TLDIRECTIONTYPE);" +
						"CREATE INDEX TRACKIDX2 ON TRACKINGLOG (TLDIRECTIONTYPE, TLSTATUS);" +
						"CREATE INDEX TPAINDEX1 ON TRADINGPARTNERAGREEMENT (TPAID, TPAREVNO, TPADELETED);" +
						"CREATE INDEX TPAINDEX2 ON TRADINGPARTNERAGREEMENT (TPADELETED);" +
						"CREATE INDEX TPAINDEX3 ON TRADINGPARTNERAGREEMENT (TPAREVNO);" +
						"CREATE INDEX TPAINDEX4 ON TRADINGPARTNERAGREEMENT (TPAID, TPAREVNO, TPADELETED, TPALOCNAME);" +
						"CREATE INDEX TPAINDEX5 ON TRADINGPARTNERAGREEMENT (TPALOCNAME);" 
						;
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
					goodUpdate = true;
				} // end try
				catch (Exception E2) {
					Debugger.trace("Unable to update empty qualifier fields.  You must manually update the following columns:");
					Debugger.trace("   TLDETAILINFO.TLSNDREDIQUAL, TLDETAILINFO.TLRCVREDIQUAL, TPQUALIDS.TPEDIQUAL, ");
					Debugger.trace("   TRADINGPARTNERAGREEMENT.TPAREMEDIQUAL, and TRADINGPARTNERAGREEMENT.TPALOCEDIQUAL");
					Debugger.trace("For these columns only, set empty (or zero-length strings) to '----'");
					Debugger.logError(E2);
				}
				if (goodUpdate)
				{
					intNum.setIngenno(new Integer(20060720));
					intNum.update();
				}

			}// end 20060720 upgrade


			// Add the PKIDETAILS table
			if (revLevel == 200605010 || revLevel < 20090914)
			{
				// Not gated by goodUpdate. Creation errors are ignored, the level is set to
				// 20090914, and upgrade.2 is set to "yes" so that
				// checkForPostInitializationUpdates copies the certificate rows after services
				// start.
				try {
					String theSQL = 
						"[CREATE TABLE] PKIDETAILS (" +
						"PKI_ALIAS              	[VARCHAR](50)  [NOT NULL] PRIMARY KEY," +
						"PKI_ISSUED_TO             [VARCHAR](255) [NULL]," +
						"PKI_ISSUED_BY             [VARCHAR](255) [NULL]," +
						"PKI_VALID_FROM            [DATETIME]     [NULL]," +
						"PKI_VALID_TO              [DATETIME]     [NULL]," +
						"PKI_USAGE                 [INT]          [NULL]," +
						"PKI_LOCALITY              [INT]          [NULL]," +
						"PKI_STATUS                [INT]          [NULL]," +
						"PKI_USAGE_SIGNATURE       [INT]          [NULL]," +
						"PKI_USAGE_PROVEIDENT      [INT]          [NULL]," +
						"PKI_USAGE_ENCRYPTION      [INT]          [NULL]," +
						"PKI_USAGE_VALIDATION      [INT]          [NULL]," +
						"PKI_USAGE_ROOTCA          [INT]          [NULL]" +
						"); ";
					
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
				} // end try
				catch (Exception E2) {
				}
				intNum.setIngenno(new Integer(20090914));
				intNum.update();
				setProperty("upgrade.2","yes");
			}

		}
		catch (Exception E)
		{
			System.out.println("Unable to update the database for the following reason: " + E.getMessage());
			Debugger.logError(E);
		}
		// Reports an update only when no gated block failed and the level either changed or was
		// newly created. Nothing is printed when the level was already current.
		if (goodUpdate && (intNumOld == null || intNum.getIngenno().longValue() != intNumOld.getIngenno().longValue()))
		{
			System.out.println("Database updated to version ("+intNum.getIngenno()+")");
			Debugger.trace("Database updated to version ("+intNum.getIngenno()+")");
		}
		else if (!goodUpdate)
		{
			// Reports the level actually stored, which is that of the last block that succeeded.
			System.out.println("Errors occurred updating the database.  "+
				"Last successful update was version (" + intNum.getIngenno() + ")");
			Debugger.trace("Errors occurred updating the database.  "+
				"Last successful update was version (" + intNum.getIngenno() + ")");
		}
	}

	/**
	 * Ensures the folder named by a property exists, creating parent folders too. Absent or empty
	 * properties are skipped, and relative paths resolve against the working directory. A plain
	 * file with that name makes mkdirs fail, which is only reported.
	 */
	public static void checkDirectory(String propEntry) {

		String folderName = "";

		try {

			folderName = getProperty(propEntry, "");

			if (folderName == null || folderName.equals("")) {
				return;
			}

			File fl = new File(folderName);
			if (fl.exists() && fl.isDirectory()) {
				return;
			} else {
				if (!fl.mkdirs()) {
					throw new Exception("mkdirs failed");
				}
			}
		} catch (Exception ex) {
			System.out.println("Failed to create directory " + folderName + " for property " + propEntry + ", Reason was: " + ex.getMessage());
		}
	}



	/**
	 * Returns the chain the control server holds for the trimmed alias, or null on most failures.
	 * Only a failure whose message is exactly "Unable to establish trust chain." (any case)
	 * becomes a CertificateException. This works because sendMessage turns error replies into
	 * exceptions carrying the reply text.
	 */
	public Certificate[] getCertificateChainFromAlias(String alias) throws CertificateException {
		controlMessage msg = null;
		Certificate[] result = null;
		msg = new controlMessage(6160, 1);
		try {
			msg.Details.add(alias.trim());
			controlMessage retMsg = sendMessage(msg);
			result = (Certificate[])retMsg.Details.get(0);
		} catch (Exception ex) {
			if ((ex.getMessage() != null) && (ex.getMessage().equalsIgnoreCase("Unable to establish trust chain."))) {
				throw new CertificateException("Unable to establish trust chain for selected certificate.");
			} else {
				Debugger.trace("Unable to retrieve certificate:" + ex.getMessage());
				result = null;
			}
		}
		return result;
	}


	/**
	 * Synchronized, so requests from this instance go through the shared bean one at a time. The
	 * bean is created on the first call from the current control server settings and never
	 * rebuilt, so later changes to those settings are not picked up. On status -1, the first reply
	 * entry is thrown, as itself if it is an Exception, otherwise as the message of a new
	 * Exception.
	 */
	public synchronized controlMessage sendMessage(controlMessage msg) throws Exception {
		controlMessage retMsg = null;
		if (theBean == null) {
			theBean = new controlBean();
			theBean.setHostname(getProperty("login.controlServer.address"));
			theBean.setPort(new Integer(getProperty("login.controlServer.port")));
		}
		retMsg = theBean.sendMessage(msg);
		if (retMsg.status == -1) {
			if (retMsg.Details.get(0) instanceof Exception) {
				throw(Exception) retMsg.Details.get(0);
			} else {
				throw new Exception((String) retMsg.Details.get(0));
			}
		} else {
			return retMsg;
		}
	}

	/**
	 * Fetches the chain for the alias, then asks the control server to validate it. An empty or
	 * missing chain is a CertificateException. A typed failure in the reply comes back as the
	 * matching exception type.
	 */
	public void validateCertificate(String alias) throws CertificateException, ExpiredCertificateException, RevokedCertificateException, OCSPCheckException {
		controlMessage msg = null;
		Certificate[] certs = getCertificateChainFromAlias(alias);
		if ((certs == null) || (certs.length == 0)) {
			throw new CertificateException("Unable to find certificate with alias " + alias);
		}
		msg = new controlMessage(6176, 1);
		msg.Details.add(certs);
		try {
			controlMessage retMsg = sendMessage(msg);
			if (retMsg.status != 0) {
				Exception e = (Exception)retMsg.Details.get(0);
				if (e instanceof CertificateException) {
					throw(CertificateException) e;
				} else if (e instanceof ExpiredCertificateException) {
					throw(ExpiredCertificateException) e;
				} else if (e instanceof RevokedCertificateException) {
					throw(RevokedCertificateException) e;
				} else if (e instanceof OCSPCheckException) {
					throw(OCSPCheckException) e;
				}
			}
		} catch (Exception ex) {
			// Typed exceptions thrown inside the try also land here and are rethrown unchanged.
			// Other exceptions, such as transport errors from sendMessage, are wrapped as
			// CertificateException with the same message.
			if (ex instanceof CertificateException) {
				throw (CertificateException) ex;
			} else if (ex instanceof ExpiredCertificateException) {
				throw (ExpiredCertificateException) ex;
			} else if (ex instanceof RevokedCertificateException) {
				throw (RevokedCertificateException) ex;
			} else if (ex instanceof OCSPCheckException) {
				throw (OCSPCheckException) ex;
			}
			throw new CertificateException(ex.getMessage());
		}
	}

	/**
	 * Sends plain-text mail with a fixed footer appended. If from equals to and holds several
	 * ";"-separated addresses, each address gets its own message sent from itself; otherwise one
	 * message is sent as given. Any failure is printed and not thrown.
	 */
	public static void sendEmail(String from, String to, String Subject, String body) {

		try {
			Properties props = new Properties();
			// Properties rejects a null value, so an absent smtp.mail.server throws here and no
			// mail is sent.
			props.put("mail.smtp.host", getProperty("smtp.mail.server"));
			props.put("mail.debug", "false");
			Session session = Session.getInstance(props);

			StringTokenizer tok = new StringTokenizer(from, ";");

			Date curDate = new Date();
			MimeMessage msg = null;
			// The footer is added once, before any split, so every copy carries it.
			body += "\n\n\n(You received this message because your e-mail address is set as the operator e-mail address for the above named T5 system, and the option to send e-mail alerts is turned on in the server properties. If you don't feel it is appropriate for you to receive these messages, please contact your system administrator)";
			if ((from.compareTo(to) == 0) && (tok.countTokens() > 1)) {
				while (tok.hasMoreTokens()) {
					msg = new MimeMessage(session);
					String nextAddr = tok.nextToken().trim();
					msg.addFrom(new Address[] { new InternetAddress(nextAddr) });
					msg.addRecipient(Message.RecipientType.TO, new InternetAddress(nextAddr));
					msg.setSentDate(curDate);
					msg.setSubject(Subject);
					msg.setText(body);
					Transport.send(msg);
				}
			} else {
				msg = new MimeMessage(session);
				msg.addFrom(new Address[] { new InternetAddress(from) });
				msg.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
				msg.setSentDate(curDate);
				msg.setSubject(Subject);
				msg.setText(body);
				Transport.send(msg);
			}
		} catch (Exception ex) {
			System.out.println("Unable to send operator e-mail for the following reason: " + ex.getMessage());
		}
	}

	/**
	 * Centres the dialog on the screen using its preferred size and shows it non-modal, so the
	 * caller is not blocked.
	 */
	void showDlg(javax.swing.JDialog dlg) {
		java.awt.Dimension dlgSize = dlg.getPreferredSize();
		java.awt.Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
		dlg.setLocation((frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
		dlg.setModal(false);
		dlg.show();
		dlg.toFront();
	}

	/**
	 * Sends the same datagram four times to make up for possible loss; send errors are ignored.
	 */
	static void sendQuery(DatagramSocket sock, byte[] buffer, InetAddress addr, int port) {
		try {
			int counter = 0;
			DatagramPacket p = new DatagramPacket(buffer, buffer.length, addr, port);
			for (counter = 0; counter != 4; counter++) {
				sock.send(p);
			}
		} catch (Exception e) {
		}
	}

	void checkLicensing() {
		try {
			System.out.println("Checking Licensing, Please wait.....");
			DatagramSocket sock = new DatagramSocket();
			int counter = 0;
			String port = props.getProperty("login.controlServer.port", "8452");
			// A non-numeric port throws while the arguments are built, and the outer catch then
			// skips the whole check.
			sendQuery(sock, "Query Status".getBytes(), InetAddress.getByName(props.getProperty("login.broadcast.address", "255.255.255.255")), new Integer(port));
			Vector<String> servers = new Vector<String>();
			DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
			sock.setSoTimeout(100);
			for (counter = 0; counter != 25; counter++) {
				try {
					// A fresh buffer is used on each attempt, so bytes from a longer earlier reply
					// cannot leak into this one.
					p.setData(new byte[4096]);
					p.setLength(4096);
					sock.receive(p);
					// trim also removes the zero bytes left in the unused part of the 4096-byte
					// buffer.
					String query = new String(p.getData()).trim();
					StringTokenizer tok = new StringTokenizer(query, "|");
					// skip the leading status fields of the reply
					tok.nextToken();
					// Fields are separated by "|". The first eight are skipped and the ninth to
					// eleventh are compared. Example: "a|b|c|d|e|f|g|h|Co|123|ED" yields company
					// Co, serial 123 and edition ED. A reply with fewer than eleven fields throws,
					// and that attempt is ignored.
					tok.nextToken();
					tok.nextToken();
					tok.nextToken();
					tok.nextToken();
					tok.nextToken();
					tok.nextToken();
					tok.nextToken();
					String licCompany = tok.nextToken();
					String licSerial = tok.nextToken();
					String licEdition = tok.nextToken();
					if ((licCompany.equals(ixvevikEdition.getLicensedCompany())) && (licSerial.equals(ixvevikEdition.getLicensedSerial())) && (licEdition.equals(ixvevikEdition.getLicensedEdition()))) {
						System.out.println("The T5 license on this machine is already in use on another machine in your network.");
						System.out.println("Use of the license on more than one machine is a breach of the license agreement.");
						System.out.println("This copy of T5 will exit in 10 seconds");
						Thread.sleep(10000);
						System.exit(99);
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns 0, meaning no duplicate, when system.noduplicates is "no" or absent, or when the
	 * interchange ID or checksum is empty. Otherwise it returns what findDuplicate reports for
	 * this combination. Only the exact value "no" disables the check here, while noDuplicates
	 * needs exactly "yes". Null IDs throw, since this overload catches nothing.
	 */
	public synchronized Integer getDuplicateInfo(Integer TrackingID, Integer Direction, String Recipient, String Sender, String InterchangeID, String Checksum) {
		if ((getProperty("system.noduplicates", "no").equals("no")) || (InterchangeID.equals("")) || (Checksum.equals(""))) {
			return new Integer(0);
		} else {
			TrackinglogHome tlHome = new TrackinglogHome();
			Integer Result = tlHome.findDuplicate(TrackingID, Direction, Recipient, Sender, InterchangeID, Checksum);
			tlHome.close();
			return Result;
		}
	}


	/**
	 * Uses the interchange ID and checksum stored on the tracking row itself. Any failure,
	 * including a missing row, gives 0.
	 */
	public synchronized Integer getDuplicateInfo(Integer TrackingID) {
		try {
			Trackinglog log = null;
			TrackinglogHome tlHome = new TrackinglogHome();
			Integer Result = new Integer(0);
			log = (Trackinglog) tlHome.findByPrimaryKey(TrackingID);
			Result = getDuplicateInfo(TrackingID, log.getTldirectiontype(), log.getTltotpid(), log.getTlfromtpid(), log.getTlinterchangeid(), log.getTlchecksum());
			log.close();
			tlHome.close();
			return Result;
		} catch (Exception ex) {
			return new Integer(0);
		}
	}


	/**
	 * Checks the caller's interchange ID and checksum in both directions. The first call uses the
	 * row's to and from partners as recipient and sender; if nothing is found, they are swapped.
	 * Any failure gives 0.
	 */
	public Integer getDuplicateInfo(Integer TrackingID, String InterchangeID, String Checksum) {
		try {
			Trackinglog log = null;
			TrackinglogHome tlHome = new TrackinglogHome();
			Integer Result = new Integer(0);
			log = (Trackinglog) tlHome.findByPrimaryKey(TrackingID);
			Result = getDuplicateInfo(TrackingID, log.getTldirectiontype(), log.getTltotpid(), log.getTlfromtpid(), InterchangeID, Checksum);
			// 0 means the first orientation found nothing, so the swapped pair is tried.
			if (Result.intValue() == 0) {
				Result = getDuplicateInfo(TrackingID, log.getTldirectiontype(), log.getTlfromtpid(), log.getTltotpid(), InterchangeID, Checksum);
			}
			log.close();
			tlHome.close();
			return Result;
		} catch (Exception ex) {
			return new Integer(0);
		}
	}

	/**
	 * Scans the working directory for .tpl files, ignoring case, and adds each valid file's count
	 * to TPLicenses. A file must carry a verification code derived from its serial, date and
	 * count, name this installation's serial, and not repeat a code already accepted. A bad file
	 * is reported and skipped, and the others are still read.
	 */
	void checkTPLicenses() {
		Vector keys = new Vector(10, 2);
		int counter = 0;
		File dir = new File(System.getProperty("user.dir"));
		String[] files = dir.list();
		String fileName = "";
		for (counter = 0; counter != files.length; counter++) {
			try {
				fileName = files[counter].toLowerCase();
				if (fileName.endsWith(".tpl")) {
					FileInputStream is = new FileInputStream(new File(dir, fileName));
					Properties licProp = new Properties();
					licProp.load(is);
					is.close();
					String Serial = licProp.getProperty("serial");
					String theDate = licProp.getProperty("date");
					String licCount = licProp.getProperty("count");
					// A missing verification property throws here, and the file is reported as
					// failing.
					String verification = licProp.getProperty("verification").toUpperCase();
					String details = Serial + theDate + licCount;
					String result = "";
					// MD5 of serial, date and count concatenated, read as a signed number, made
					// positive and then written in hexadecimal.
					MessageDigest md = MessageDigest.getInstance("MD5");
					BigInteger verify = new BigInteger(md.digest(details.getBytes()));
					result = verify.abs().toString(16);
					String printableSerial = "";
					int start = 0;
					int end = 4;
					// Splits the first 32 hex digits into eight groups of four joined by dashes.
					// Example: "0123456789abcdef0123456789abcdef" becomes
					// "0123-4567-89AB-CDEF-0123-4567-89AB-CDEF" after upper-casing.
					while (start < 32) {
						if (!printableSerial.equals("")) {
							printableSerial += "-";
						}
						printableSerial += result.substring(start, end);
						start += 4;
						end += 4;
					}
					printableSerial = printableSerial.toUpperCase();
					if (!printableSerial.equals(verification)) {
						throw new GeneralSecurityException("Invalid license file - verification failed");
					}
					// A licence file made for another installation's serial is rejected.
					if (!ixvevikEdition.getLicensedSerial().equals(Serial)) {
						throw new GeneralSecurityException("Invalid license file - this license is not for your installation");
					}
					// The same file copied under two names is counted only once.
					Iterator it = keys.iterator();
					while (it.hasNext()) {
						if (printableSerial.equals((String)it.next())) {
							throw new GeneralSecurityException("Invalid license file - this is a duplicate license");
						}
					}
					keys.add(printableSerial);
					// The code is recorded before the count is parsed, so a non-numeric count
					// still marks the code as used.
					TPLicenses += Integer.valueOf(licCount).intValue();
				}
			} catch (Exception ex) {
				System.out.println(" Error " + ex.getClass().getName() + " Was thrown adding " + "license file " + files[counter] + ". Error description is: " + ex.getMessage());
			}
		}
	}
}
