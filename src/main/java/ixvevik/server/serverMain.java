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

public class serverMain implements Runnable
{
    public static ObjectID postalCode = new ObjectID("2.5.4.17","PostalCode", "PostalCode");
    static boolean SystemV=false;
    private static Boolean traceSQL = null;
    static String SystemVFile="";

    static int TPLicenses = 6;
    public static ServerEngine FTPServerEngine;
    public static String TextOnly;
    static Object nextNumberLock = new Object();

    final static boolean DEBUG = false;
    volatile Vector processes;
    static Properties props = new Properties();
    static File f;

    public static Object  logScreen = null;
    static boolean traceLog = false;
    public static serverMain theServer;

    private boolean createXMLINFO = false;
    
    public static Properties getProps(){
      return props;  
    }
    
    public static int getTPLicenseCount(){
        return TPLicenses;
    }
    
    static boolean inSituRead = false;
    static boolean inSituEnabled = false;

    private controlBean theBean;

    static boolean isInSitu(){
        // settings.insitu is read once, on first use. Later changes through setProperty have no
        // effect until restart.
        if (!inSituRead){
            inSituRead = true;
            if (serverMain.getProperty("settings.insitu","no" ).equalsIgnoreCase("yes"))
                inSituEnabled = true;
            else
                inSituEnabled = false;
        }
        return inSituEnabled;
    }
    public controlMessage handleMessage(controlMessage msg)
    {
        controlMessage retMsg = null;

        // Services are asked in the order they were loaded, and the first non-null reply wins.
        // Null is returned if no service answers.
        for (int counter=0;counter!=processes.size();counter++){
            Object obj =
                    processes.get(counter);
            if (isCmdTarget(obj)){
                retMsg =
                        ((cmdTarget)obj).handleMessage(msg);
                if (retMsg!=null){
                    return retMsg;
                }
            }
        }
        return retMsg;
    }

    public static String getProperty(String keyVal, String defVal)
    {
        return (String)props.getProperty(keyVal, defVal);
    }

    public static boolean noDuplicates()
    {
        if (getProperty("system.noduplicates", "no").equals("yes"))
          return true;
        return false;
    }

    public static boolean TraceSQL()
    {
        // The value is read from sql.trace once and then cached.
        if (traceSQL == null)
            traceSQL = new Boolean(getProperty("sql.trace", "false").equalsIgnoreCase("true"));
        return traceSQL.booleanValue();
    }

    public static void setTraceSQL(boolean newVal)
    {
        // True pins the cache, while false clears it. After false, the next TraceSQL call rereads
        // sql.trace, so tracing can come back on if that property is "true".
        traceSQL = (newVal?new Boolean(newVal):null);
    }

    public static String getProperty(String keyVal)
    {
        // The "SYSPROP." prefix is 8 characters long, so "SYSPROP.user.home" returns
        // System.getProperty("user.home"). Without the prefix, null is returned when the key is
        // missing.
        if (keyVal.startsWith("SYSPROP."))          
          return System.getProperty(keyVal.substring(8));
        else
          return (String)props.getProperty(keyVal);
    }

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

    public synchronized void pauseService(String ServiceClass)
    {

        for (int counter=0;counter!=processes.size();counter++){
            // Services are matched by fully qualified class name, and only the first match is
            // acted on. An unknown name does nothing.
            if (processes.get(counter).getClass().getName().equals(ServiceClass)){
                ((ixvevikService)processes.get(counter)).pauseService();
                break;
            }
        }
    }

    public synchronized void startService(String ServiceClass)
    {

        for (int counter=0;counter!=processes.size();counter++){
            if (processes.get(counter).getClass().getName().equals(ServiceClass)){
                ((ixvevikService)processes.get(counter)).startService();
                break;
            }
        }
    }

    public synchronized void stopService(String ServiceClass)
    {

        for (int counter=0;counter!=processes.size();counter++){
            if (processes.get(counter).getClass().getName().equals(ServiceClass)){
                ((ixvevikService)processes.get(counter)).stopService();
                break;
            }
        }
    }

    public synchronized void stopApplication(){
        ixvevikService svc;
        // Services are stopped in reverse load order, and only those reporting status 2. Each one
        // is polled every 100 ms for status 5, giving up after about 102 checks, roughly ten
        // seconds.
        for (int counter=processes.size()-1;counter!=-1;counter--){
            svc =
                (ixvevikService)processes.get(counter);
            if (svc.getStatus()==2){
                svc.stopService();
                int tryCount = 0;
                try{
                    while (true){
                        if (svc.getStatus()==5)
                            break;
                        Thread.sleep(100);
                        if (tryCount++  > 100)
                            break;
                    }
                }
                catch(Exception E){}
            }
        }
        // Properties are saved only after every service has been stopped or timed out.
        try {
            serverMain.saveProperties();
        }
        catch(Exception E){}
    }

    public synchronized static void saveProperties(){
        try
        {
            // The current file is copied to "<name>.old" before being overwritten. A failed copy
            // is ignored and the save goes ahead.
            try
            {
                String newFileName = new StringBuffer(f.getAbsolutePath()).append(".old").toString();
                byte[] buffer = new byte[4096];
                FileInputStream is = new FileInputStream(f);
                (new File(newFileName)).delete();
                FileOutputStream fos = new FileOutputStream(newFileName);
                int len = 0;
                while ((len = is.read(buffer)) > 0)
                    fos.write(buffer, 0, len);
                fos.close();
                is.close();
            }
            catch(Exception e){}

            OutputStream os = new FileOutputStream(f);
            props.store(os,
                        "T5 Server Control File\n"+
                        "#NEVER MODIFY DIRECTLY UNLESS INSTRUCTED TO BY SUPPORT \n"+
                        "#Use Server Properties in the T5 desktop program to make changes to this file\n"+
                        "#Incorrect modifications to this file can render T5 unstartable"
                        );
        }
        catch(Exception E){}
    }

    public synchronized static void setProperty(String keyVal, String property)
    {
        props.setProperty(keyVal, property);
    }

    public serverMain()
    {
        processes =
                new Vector(10,5);
        // This flag is set before any service is loaded.
        DataControl.isServer = true;
    }

    public static void main(String[] args)
    {
        // Daemon mode needs exactly two arguments, "-daemon" and a file name, and any other
        // argument list is ignored.
        if ((args.length==2)&&(args[0].equalsIgnoreCase("-daemon"))){
            SystemV = true;
            SystemVFile = args[1];
        }

        f = new File(System.getProperty("user.dir"), "license.dat");
        // This local shadows the static props, so license values are never visible through
        // getProperty.
        Properties props = new Properties();
        try {
            if (f.exists()) {
                InputStream is = new FileInputStream(f);
                props.load(is);
                is.close();

                ixvevikEdition.Initialize(props.getProperty("Company",""), props.getProperty("Serial",""), props.getProperty("Subscription",""));

                String Edition = ixvevikEdition.getLicensedEdition();
                if (Edition.equals("00000000000000000000000000000000")) {
                    System.out.println("This is an unlicensed copy of T5 - cannot continue");
                    // The pause leaves the message readable before the process exits with code 99.
                    Thread.sleep(10000);
                    System.exit(99);
                }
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
            Debugger.logError(e);
            System.out.println("The license for this installation could not be verified. Cannot continue");
            System.exit(99);
        }

        try
        {
                Thread T = new Thread(theServer = new serverMain());
               // run() is called directly, so the server body runs on the main thread, and T is
               // never started as a separate thread.
               T.run();
                T.join();
                System.exit(0);
        }
        catch(Exception E){
            Debugger.logError(E);
        }
    }

    public synchronized static Integer getNextInternalNumber(String numType)
    {
        try
        {
            Integer Result = null;
            // Both the class monitor and nextNumberLock are held, so two callers can never read
            // the same counter value. If the row holds 7, the caller gets 7 and 8 is stored back.
            // Any failure, including a failed update, returns null rather than throwing.
            synchronized(nextNumberLock){
                InternalnumbersHome intHome =
                        new InternalnumbersHome();
                Internalnumbers intNum = null;
                try
                {
                    intNum = (Internalnumbers)intHome.findByPrimaryKey(numType);
                }
                catch (Exception E){
                    intNum = intHome.create(numType);
                    intNum.setIngenno(new Integer(1));
                    intNum.setIngennomax(new Integer(Integer.MAX_VALUE));
                    intNum.update();
                }
                intHome.close();
                Result =
                        intNum.getIngenno();
                // ingennomax is not consulted here. Once the stored value reaches
                // Integer.MAX_VALUE, this increment wraps to Integer.MIN_VALUE.
                intNum.setIngenno(new Integer(Result.intValue()+1));
                intNum.update();
            }
            return Result;
        }
        catch (Exception E)
        {
            return null;
        }
    }

    public synchronized static void CompleteInSitu(String status, String ICNum)
    {
        if (isInSitu()){
            Debugger.trace("Completing InSitu Processing");
            boolean bstatus = true;
            String reason = "OK";

            // Only "STS004" is reported as a failure, and every other status counts as success. A
            // null status throws before the try block.
            if (status.equals("STS004")){
                bstatus = false;
                reason = "Failed";
            }

            // The details sent are, in order, the success flag as "true" or "false", the ICNum and
            // the reason text.
            controlMessage msg = new controlMessage(5633,3);
            msg.Details.add(Boolean.valueOf(bstatus).toString());
            msg.Details.add(ICNum);
            msg.Details.add(reason);

            try{
                controlBean theBean = new controlBean();
                theBean.setHostname(getProperty("login.controlServer.address"));
                // A missing or non-numeric port throws inside the try, and the notification is
                // then silently dropped. The same holds for the other InSitu senders.
                int portNum = (new Integer(getProperty("login.controlServer.port"))).intValue();
                theBean.setPort(new Integer(portNum));
                theBean.sendMessage(msg);
            }
            catch(Exception e)
            {

            }
        }
    }

    public synchronized static void InSituMDNSent(String Filename)
    {
        if (isInSitu()){
            Debugger.trace("Sending InSitu MDN Sent Message");
            controlMessage msg = new controlMessage(5635,2);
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

    public synchronized static void InSituMDNReceived(String Filename)
    {
        if (isInSitu()){
            Debugger.trace("Sending InSitu MDN Received Message");
            controlMessage msg = new controlMessage(5634,2);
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

    public synchronized static void InSituPayloadReceived(String Filename)
    {
        if (isInSitu()){
            Debugger.trace("Sending InSitu Payload Received Message");
            controlMessage msg = new controlMessage(5636,2);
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

    public synchronized static void InSituPayloadSent(String Filename)
    {
        if (isInSitu()){
            Debugger.trace("Sending InSitu Payload Sent Message");
            controlMessage msg = new controlMessage(5637,2);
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

    public synchronized java.util.Vector getCertificateFromAlias(String alias)
    {
        Vector result = new Vector(2);
        controlMessage msg = new controlMessage(6112,1);
        controlMessage retMsg;

        try{
            msg.Details.add(alias.trim());
            retMsg = sendMessage(msg);
            // A status of -1 carries the error text in Details[0]. Otherwise Details[0] holds the
            // certificate bytes and Details[1] the key bytes, and they are returned in that order.
            // Null is returned on any failure, including a null alias.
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

    private static synchronized void logServerAudit(int audLevel, String app, String shortmsg, String longmsg){
        logServerAudit(audLevel , app , new Integer(0), shortmsg , longmsg);
    }

    /**
     * Levels used in this class are 0 for success, 20 for error, 30 for warning and 40 for
     * diagnostic. A trackingID of 0 means no tracking entry. A null longmsg fails inside the try,
     * so the entry is only reported on the console.
     */
    private static synchronized void logServerAudit(int audLevel, String app, Integer trackingID, String shortmsg, String longmsg){
        try {
            // A null number from a failed counter update is passed on to create unchanged.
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

            if (traceLog){
                System.out.println(longmsg);
            }
        } catch (Exception E) {
            System.out.println("Error logging audit details. Error was: " + E.getMessage());
        }
    }

    public static synchronized void logServerError(String app, String shortmsg, String longmsg, Exception E){
        logServerError(app , new Integer(0), shortmsg , longmsg, E);
    }

    /**
     * The entry is written first and the alert sent second. The stack trace is printed last, and
     * only when E is not null.
     */
    public static synchronized void logServerError(String app, Integer trackingID, String shortmsg, String longmsg, Exception E){
        logServerAudit(20, app , trackingID, shortmsg , longmsg);
        // Alerts are sent only when server.alert.onerror is exactly "1".
        if (getProperty("server.alert.onerror", "0").equals("1"))
            sendAlert(app , trackingID, shortmsg , longmsg);
        if (E != null)
            E.printStackTrace();
    }

    public static synchronized void logServerError(String app, String shortmsg, String longmsg){
        logServerError(app , shortmsg , longmsg, null);
    }

    static synchronized void sendAlert(String app, Integer trackingID, String shortmsg, String longmsg){
        String mailAddress = getProperty("operator.email","");
        // No alert is sent when operator.email is unset.
        if (mailAddress.equals(""))
            return;
        // A zero tracking id is logged as an error, but the mail is still sent.
        if (trackingID.intValue() == 0){
            try{
                throw new Exception("Invalid tracking id");
            }
            catch(Exception ex){
                Debugger.logError(ex);
            }
        }
        String body =
            "An error was logged on the T5 server identified by '" + getProperty("login.displayName","Unnamed") +
            "', in the following application: " + app + "\n\nFor Tracking #" + trackingID +
            "\n\nThe error was: " + shortmsg + "\n\n" +
            "The details of this error were: " + longmsg;
        // The operator address is passed as both the first and the second argument.
        sendEmail(mailAddress,mailAddress,"T5 Error Logged",body);
    }

    public static synchronized void logServerSuccess(String app, String shortmsg, String longmsg){
        logServerAudit(0, app , shortmsg , longmsg);
    }

    public static synchronized void logServerWarning(String app, String shortmsg, String longmsg){
        logServerAudit(30, app , shortmsg , longmsg);
    }

    public static synchronized void logServerDiagnostic(String app, String shortmsg, String longmsg){
        logServerAudit(40, app , shortmsg , longmsg);
    }

    public static synchronized void logServerError(String app, Integer trackingID, String shortmsg, String longmsg){
        logServerAudit(20, app , trackingID, shortmsg , longmsg);
        if (getProperty("server.alert.onerror", "0").equals("1"))
            sendAlert(app , trackingID, shortmsg , longmsg);
    }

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
     * Only interfaces declared directly on the runtime class count. A service that gets cmdTarget
     * from a superclass or a sub-interface is never asked to handle messages.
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

    void initializeServer(String serverClassName, int JobNum)
    throws java.lang.UnsupportedOperationException
    {
        Object impl;
        java.lang.Class theClass = null;
        try
        {
            theClass = java.lang.Class.forName(serverClassName);
        }
        catch(java.lang.ClassNotFoundException E)
        {
            logServerError("ServerMain", "Failed to start service " + serverClassName, "Unable to instantiate an instance of class " + serverClassName + " Check the class exists on the ClassPath ");
            throw new java.lang.UnsupportedOperationException("Cannot find class. Check the ClassPath");
        }

        java.lang.Class[] ifs = theClass.getInterfaces();
        boolean foundRunnable = false;
        boolean foundtfiveService = false;

        // Direct subclasses of transmitBase are accepted without checking their interfaces
        java.lang.Class superclass = theClass.getSuperclass();
        java.lang.Class c = transmitBase.class;
        
        if (!superclass.equals(c))
        {
            // getInterfaces lists only the interfaces the class itself declares. Interfaces
            // inherited from a superclass or a parent interface are not found.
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
            impl = theClass.newInstance();
            DisplayName = ((ixvevikService)impl).getServiceName();
            System.out.println("Loading Service " + DisplayName);
            // The service is registered and given this server before its thread starts, so run()
            // can already call back into the server.
            Thread t = new Thread((java.lang.Runnable)impl);
            processes.add(impl);
            ((ixvevikService)impl).setServer(this);
            ((ixvevikService)impl).setStatus(4);
            t.start();
            // Status 4 is set before start, and only the service itself can change it. This loop
            // waits with no timeout, so a service that never leaves status 4 blocks startup here.
            while (((ixvevikService)impl).getStatus() == 4)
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
}
