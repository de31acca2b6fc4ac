package ixvevik.server.services.standard;

import ixvevik.server.serverMain;
import ixvevik.server.services.ixvevikService;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.fileLocking;
import ixvevik.server.support.tracking;


@SuppressWarnings({ "unused", "unchecked" })
public class FTPServerReceiveService implements ixvevikService, Runnable {

    /**
     * Pointer back to the main server class.
     */
    private serverMain mainClass;

    /**
     * The current run status for the service.
     */
    private volatile int runStat;

    // Value is in seconds per count, but each running pass sleeps about two seconds, so "60" gives
    // roughly two minutes between polls, plus the time spent in folders.
    public String getInterval() {
        return serverMain.getProperty("service.receive.interval.ftpserver", "60");
    }


    public String getServiceName() {
        return "FTP Server Receive Service";
    }


    /**
     * Continues polling.
     */
    public void startService() {
        //tell service to begin polling
        setStatus(RUNNING);

        System.out.println(getServiceName() + ": Running");

    }

    /**
     * Stops polling and shutdown service.
     */
    public void stopService() {

        //tell service to stop polling and shutdown
        setStatus(STOPPED);

        System.out.println(getServiceName() + ": Stopping");

    }

    /**
     * Stays active, but stops polling until resumed.
     */
    public void pauseService() {
        //tell service to stop polling (but stay active)
        setStatus(PAUSED);

        System.out.println(getServiceName() + ": Paused");

    }




    /**
     * @return current run status for this service.
     */
    public int getStatus() {
        return runStat;
    }

    /**
     * Sets the current run status for this service.
     */
    public void setStatus(int newStat) {
        runStat = newStat;
    }


    /**
     * Sets the reference back to the main server class.
     */
    public void setServer(serverMain mainClass) {
        this.mainClass = mainClass;
    }

    /**
     * @return reference back to the main server class.
     */
    public serverMain getServer() {
        return mainClass;
    }



    /**
     * Loops forever until instructed to stop.
     */
    public void run() {
        //mark service as running
        setStatus(RUNNING);

        //get interval between each poll
        int interval = new Integer(getInterval()).intValue();

        //used to count progress towards next instantiation
        int ProcCount = interval;

        // ProcCount starts equal to interval, so the first running pass polls at once. A
        // non-numeric interval has already thrown above and ended run.
        try {
            //loop until a stop is received, or an error occurs
            while (getStatus() != STOPPED) {
                //should service be polling?  only while running.
                if (getStatus() == RUNNING) {
                    try {
                        //time to poll yet?
                        if (ProcCount >= interval) {

                            //will be used to receive the ftpsettings vector
                            java.util.Vector Results = null;

                            //creates a FTPUserHome object
                            com.gallaria.ixvevik.data.homes.FTPUserHome hme = new com.gallaria.ixvevik.data.homes.FTPUserHome();

                            // Each row is a Vector whose index 1 holds the ftpuser folder.
                            Results = hme.ExecRemotelyByPropGetFullResults("FTPUSER.findFTPServRecDirs");

                            if (!Results.isEmpty()) {
                                // The scan stops partway if the service is paused or stopped.
                                for (int counter = 0; (counter != Results.size()) && (getStatus() == RUNNING); counter++) {
                                    //this is the folder field from tb ftpuser
                                    String folder = ((java.util.Vector) (Results.get(counter))).get(1).toString();
                                    if (!folder.endsWith(java.io.File.separator)){
                                        folder += java.io.File.separator;
                                    }
                                    // For example, "/data/u1" becomes "/data/u1/upload/" on Unix.
                                    folder += "upload" + java.io.File.separator;

                                    DoFilesInFolder(folder);

                                    // Short pause between folders.
                                    java.lang.Thread.sleep(100);
                                }

                                ProcCount = 0;
                            }

                            // The counter resets even when no folders were found, so the next
                            // query waits a full interval.
                            ProcCount = 0;
                        }
                        else {
                            ProcCount++;
                        }
                        Thread.sleep(1000);
                    }
                    catch (java.sql.SQLException ex) {
                        // Only SQLException is caught here. A runtime exception leaves run without
                        // setting status 5.
                        Debugger.logError(ex);
                    }
                }
                // This sleep also runs while paused, so a paused service checks its status about
                // once a second.
                java.lang.Thread.sleep(1000);
            }

            //stopped
            System.out.println(getServiceName() + ": Stopped");
            setStatus(CLOSED);

        }
        catch (java.lang.InterruptedException e) {
            //most likely this is an interrupted-managed exception that is thrown if the main
            //server object calls interrupt() because of shutdown
        }
    }



    /**
     * Loops through the contents of the filesystem and
     *  checks for incoming files to process.
     */
    void DoFilesInFolder(String Folder) {
        // Any exception is logged and ends the scan of this folder; files not yet reached wait for
        // the next poll.
        try {

            //file list to be stored
            com.gallaria.util.file.Directory list = null;

            //instantiates the Directory
            list = new com.gallaria.util.file.Directory(Folder, 2);


            if ((list != null) && (list.count() > 0)) {
                long fileLength1, fileLength2;


                //loops through the files
                for (int counter = 0; (counter != list.count()) && (getStatus() == RUNNING); counter++) {

                    // Lock files, thread lock files and dot-named files are skipped. A file whose
                    // lock fails is left for whichever holder has it.
                    java.io.File file1 = list.get(counter);

                    //only do on actual files, acept they are not the lock file or the temp file  (thread lock file)
                    if ((file1.isFile())
                            && (!file1.getAbsolutePath().endsWith(".thrdlock"))
                            && (!file1.getAbsolutePath().endsWith(".lock"))
                            && (!file1.getName().startsWith("."))) {

                        //now we will lock the file, so other services dont run
                        if (fileLocking.lockFile(file1.getAbsolutePath())) {

                            //gets the file length before the system sleeps for 1 second
                            fileLength1 = file1.length();

                            // let thread sleep for one second
                            java.lang.Thread.sleep(1000);

                            //gets the file length
                            fileLength2 = file1.length();

                            // If the size changed within one second, the file is still being
                            // written, so it is unlocked and retried on a later poll. Every file
                            // costs at least one second.
                            if (fileLength1 != fileLength2) {
                                //means the file is still being written...

                                fileLocking.unlockFile(file1.getAbsolutePath());
                            }
                            else {
                                //NORMAL OPERATION: will be processing the file

                                try {
                                    //processes the file
                                    processFile(list.get(counter));
                                }
                                finally {
                                    //unlock the file
                                    fileLocking.unlockFile(file1.getAbsolutePath());
                                }
                            }
                        }


                    }
                }
            }

        }
        catch (Exception ex) {
            serverMain.logServerError(getServiceName(), "Error retrieving data", "The following error occurred receiving data through the " + getServiceName() + " service:\n" + ex.getMessage());
        }

    }

    /**
     * @return "FTPS"
     */
    protected String getFilePrefix() {
        // Prefix for temp file names created in the incoming folder.
        return "FTPS";
    }


    /**
     * Moves a single file into the incoming folder and allows the ixvevikServer to process it.
     */
    void processFile(java.io.File inFile) throws Exception {

        // No default is given; the incoming folder must be configured.
        String recFolder = serverMain.getProperty("service.receive.incoming");

        //Object that contains the reference to the folder where the received file will be placed.
        java.io.File TempDir = new java.io.File(recFolder);

        //creates new temp file. It will return a lock file (is locked managed in that method)
        java.io.File tempFile = fileLocking.createTempFile(getFilePrefix(), ".dat", TempDir);

        //if file cant be created, just return
        if (tempFile == null) {
            // The source file stays in place, and the caller unlocks it, so it is tried again on a
            // later poll.
            return;
        }

        //stores the input stream
        java.io.FileInputStream fis = null;
        //stores the output stream
        java.io.FileOutputStream fos = null;
        boolean copied = false;
        try {
            fis = new java.io.FileInputStream(inFile);
            fos = new java.io.FileOutputStream(tempFile);

            // The copy uses a 65535-byte buffer.
            byte[] buffer = new byte[65535];
            int length = 0;

            //reads the file
            while ((length = fis.read(buffer)) > 0) {
                // The source is deleted only after both streams are closed, and tracking is recorded
                // before the temp file is unlocked so that the server sees a tracked file.
                fos.write(buffer, 0, length);
            }

            //close input
            fis.close();
            //close output
            fos.close();
            copied = true;
        }
        finally {
            if (!copied) {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                }
                catch (java.io.IOException e) {
                }
                try {
                    if (fos != null) {
                        fos.close();
                    }
                }
                catch (java.io.IOException e) {
                }
                tempFile.delete();
                fileLocking.unlockFile(tempFile.getAbsolutePath());
            }
        }

        //delete the input...
        inFile.delete();

        //will track it
        tracking.createInitialIncoming(recFolder, tempFile.getName(), getServiceName());
        //finally unlocks the files:
        fileLocking.unlockFile(tempFile.getAbsolutePath());

        // Audit entry is written unless the property is set to anything but "yes"
        // (case-insensitive).
        if (serverMain.getProperty("logs.audit.ftpserverreceive", "yes").equalsIgnoreCase("yes")) {
            serverMain.logServerDiagnostic(getServiceName(), "Received message data", "Successfully received a file through the " + getServiceName());
        }

    }

}
