/*
 * Runs a stored FTP orchestration against a remote server in a single pass, driven entirely from
 * either constructor. The step commands are loaded from the orchestration detail and step homes. A
 * client is then connected with the transport's SSL mode and optional client certificate, and each
 * step is run in order. methodCommands handles known commands through client calls, and anything
 * else is sent raw by executeCommand. Steps share state through fields: LIST or NLST fills files,
 * which [RETR_ALL], [RETR_ALL_DELETE] and [STOU_RETAIN_NAME] then read, so a listing step must
 * come before them. Any failure disconnects the client and rethrows.
 */
package ixvevik.server.services.standard;

import com.gallaria.ixvevik.data.beans.FTPOrchDetails;
import com.gallaria.ixvevik.data.beans.FTPStep;
import com.gallaria.ixvevik.data.homes.FTPOrchDetailsHome;
import com.gallaria.ixvevik.data.homes.FTPStepHome;
import com.gallaria.ixvevik.tclient.support.EJBControl;
import com.gallaria.ixvevik.tclient.transports.ftpTransport;
import com.fenmedor.ftp.ConnectionException;
import com.fenmedor.ftp.DefaultFTPClient;
import com.fenmedor.ftp.DefaultRemoteFile;
import com.fenmedor.ftp.FTPException;
import com.fenmedor.ftp.ListParser;
import com.fenmedor.ftp.RemoteFile;

import iaik.pkcs.pkcs8.PrivateKeyInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import ixvevik.server.serverMain;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.FTPSClientLogger;
import ixvevik.server.support.fileLocking;
import ixvevik.server.support.tracking;

/**
 * Connects to a remote FTP server and runs the steps of an FTP orchestration.
 */
public class FTPControl
{
  
    String orchCode = null;
    ftpTransport transport = null;
    String baseFile  = "";
    String folderName  = "";
    String directory  = "";
    String originalFileName  = "";
    
    Vector orchDetailsVector = new Vector();
    /**
     * One command string per orchestration detail, in the order the finder returned the details.
     */
    String[] steps;
    DefaultFTPClient client;
    /**
     * Null until a LIST or NLST step runs; each listing replaces the previous array.
     */
    RemoteFile[] files;
    ListParser parser;
    RemoteFile wdir;
    
    private FTPSClientLogger ftplogger;
    private serverMain mainClass;
    private boolean traceOn;

    /**
     * Sets nothing and connects nothing; no steps run through this constructor.
     */
    public FTPControl()
    {
    }
    
    /**
     * Runs the orchestration for the given local file.
     */
    public FTPControl(ftpTransport transport,  String baseFile, String folderName, serverMain theMainClass, String originalFileName) throws Exception
    {
        // The local upload file is always folderName + baseFile, a plain concatenation, so
        // folderName must end with a separator, e.g. "out/" + "a.dat".
        mainClass = theMainClass;
        this.transport = transport;
        this.orchCode = transport.getOrchestrationCode();
        this.baseFile = baseFile;
        this.folderName = folderName;
        this.originalFileName = originalFileName;
        
        try
        {
        	// Tracing needs exactly "yes"; equals is case-sensitive here, unlike the audit
        	// property read with equalsIgnoreCase.
        	traceOn = serverMain.getProperty("ftp.trace", "no").equals("yes");
        	directory = transport.getDirectory();
            Debugger.trace("Getting details for FTP Orchestration with code: " + orchCode);
            getRawSteps();
            openConnection();
            // The parser must exist before processSteps, because CWD and the retrieve steps build
            // remote files through it.
            parser = (ListParser) Class.forName("com.fenmedor.ftp.DefaultListParser").newInstance();
            client.setListParser(parser);
            processSteps();
        }
        catch (Exception e)
        {
            // Secondary errors while disconnecting are swallowed so that the original exception is
            // the one rethrown.
            if (client != null)
            {
                try { client.disconnect(); } catch (Exception ignore) { }
            }
            throw e;
        }
        finally
        {
        	// Runs on success and failure alike, so trace output gathered before an error is still
        	// written.
        	if (traceOn && ftplogger != null)
        		ftplogger.flush();
        }
    }
    
    /**
     * No local file is given, so baseFile and folderName are empty and originalFileName stays
     * empty. %f is therefore replaced with nothing, and [STOU_RETAIN_NAME] throws
     * IllegalStateException.
     */
    public FTPControl(ftpTransport transport, serverMain theMainClass) throws Exception
    {
        mainClass = theMainClass;
        this.transport = transport;
        this.orchCode = transport.getOrchestrationCode();
        this.baseFile  = "";
        this.folderName  = "";
        
        try
        {
            traceOn = serverMain.getProperty("ftp.trace", "no").equals("yes");
        	directory = transport.getDirectory();
            Debugger.trace("Getting details for FTP Orchestration with code" + orchCode);
            getRawSteps();
            openConnection();
            parser = (ListParser) Class.forName("com.fenmedor.ftp.DefaultListParser").newInstance();
            client.setListParser(parser);
            processSteps();
        }
        catch (Exception e)
        {
            if (client != null)
            {
                try { client.disconnect(); } catch (Exception ignore) { }
            }
            throw e;
        }
        finally
        {
        	if (traceOn && ftplogger != null)
        		ftplogger.flush();
        }
    }
    
    protected String getServiceName()
    {
        return "FTP Receive";
    }
    
    private void openConnection() throws ConnectionException, FTPException, UnknownHostException, KeyManagementException
    {
        //Output the details of the connection being made. 
        Debugger.trace("Opening FTP Connection with the following parameters:");
        // getLocalHost can throw UnknownHostException, which ends the open before any client
        // exists.
        Debugger.trace("Local Hostname: " + InetAddress.getLocalHost().getHostName());
        Debugger.trace("Local IP Address: " + InetAddress.getLocalHost().getHostAddress());
        Debugger.trace("FTP Server: " + transport.getHostName());
        Debugger.trace("FTP User: " + transport.getUserName());
        Debugger.trace("Server Port: " + transport.getPortNum().toString());
        Debugger.trace("Directory: " + transport.getDirectory());
        Debugger.trace("Calling Connect on FTP Session...");
        client = new DefaultFTPClient();
        // The logger is attached before connect so that the whole control conversation, including
        // the greeting, is captured.
        if (traceOn)
        {
        	ftplogger = new FTPSClientLogger();
        	client.addControlConnectionListener(ftplogger);	
        }
        
        // SSL usage mode
        int sslMod = transport.getSSLMode();
        // The switch only traces; the raw mode number goes to setSSLUsage unchanged, and values
        // outside 0 to 5 trace nothing.
        switch(sslMod){
		case 0:
			Debugger.trace("Not using SSL");
			break;
		case 1:
			Debugger.trace("Will use SSL if available. Issuing 'AUTH SSL'.");
			break;
		case 2:
			Debugger.trace("Attempting to use implicit SSL.");
			break;
		case 3:
			Debugger.trace("Attempting to use explicit SSL. Issuing 'AUTH SSL'");
			break;
		case 4:
			Debugger.trace("Attempting to use TLS if available. Issuing 'AUTH TLS'");
			break;
		case 5:
			Debugger.trace("Attempting to use TLS. Issuing 'AUTH TLS'");
			break;
		default:
			break;
		
		}
        
        client.setSSLUsage(sslMod);
        // Null trust managers make SSLContext.init use the default ones, and a null key-manager
        // array means no client certificate is offered. If TLS is unavailable, the error is only
        // logged and no context is set.
        if(sslMod != 0){
        	try{	
	        	//Instantiate the SSLContext here - The default SSL context provider is used
        		SSLContext con = SSLContext.getInstance("TLS");     
	            
        		//Server certificates are checked by the platform's default TrustManager
	            con.init(GetKeyManagers(), null, null);
	            client.setSSLContext(con);   
	        } catch (NoSuchAlgorithmException ex) {
	        	Debugger.logError(ex);
	        }
        }       
        
        
        // Connect must follow the SSL settings, since the usage mode and context govern the
        // handshake.
        client.connect(transport.getHostName(), transport.getPortNum().intValue());    
        Debugger.trace("Connected.");
        
        //Some systems need to switch to Passive Mode. 
        if (transport.getPassive()) 
        {
            Debugger.trace("Using Passive Mode FTP");
            client.setPassive(true);
        }
        else 
        {
            Debugger.trace("Using Active Mode FTP");
            client.setPassive(false);
        }
        
    }
    
    private void processSteps()
        throws FTPException, ConnectionException, 
               ParseException, InstantiationException, 
               IllegalAccessException, ClassNotFoundException, 
               FileNotFoundException, SQLException, IOException, 
               NoSuchAlgorithmException, Exception
    {
        
        String cmd = "";
        String args = "";
        String s = "";
        
        //Now we've got all the steps let's step through them.  
        for (int i=0; i < steps.length; i++)
        {
            s = steps[i];
            // The split is at the first space, so "CWD /in box" gives cmd "CWD" and args "/in
            // box". A step that begins with a space has indexOf 0, so the whole string becomes cmd
            // with empty args.
            if (s.indexOf(" ") > 0)
            {
                cmd = s.substring(0, s.indexOf(" "));                  //Command
                args = s.substring(cmd.length() + 1, s.length());   //remainder
            }
            else
            {
                cmd = s;                
                args = "";
            }
            
            // A false result covers STRU or MODE with an unknown argument too, so "STRU X" is
            // passed to the server raw.
            if (methodCommands(cmd, args))
            {
            }
            else
            {
                executeCommand(cmd,args);      //FTP Command
            }
        }   
    }
    
    /**
     * Commands match case-insensitively and the first match wins; true means the step was handled
     * here and must not also be sent raw.
     */
    private boolean methodCommands(String cmd, String args) throws Exception
    {
        /*
         [RETR_ALL] goes through the current directory on the remote machine
         and retrieves all files within it.
         */
        
        if (cmd.equalsIgnoreCase("[LOGIN]")) 
        {
            Debugger.trace("Logging in to remote FTP server..");
            // Login runs only when the orchestration has a [LOGIN] step; connecting alone does not
            // authenticate.
            client.login(transport.getUserName(), transport.getPassword());
            Debugger.trace("Home directory is " + client.getWorkingDirectory().toString()); 
            return true;
        }
        
        if (cmd.equalsIgnoreCase("PASV"))
        {
            Debugger.trace("Setting PASV mode");
            client.setPassive(true);
            return true;
        }
        
        if (cmd.equalsIgnoreCase("LIST")) 
        {
            Debugger.trace("Executing LIST command");
            try
            {
                // The listing is kept in files for the later retrieve and unique-store steps.
                files = client.list();
            }
            catch (FTPException fex)
            {
            	//A failed listing is treated as an empty directory
            	files = new RemoteFile[0];
            }
            Debugger.trace("Found " + (files == null ? 0 : files.length) + " files in current directory");
            return true;
        }
        
        if (cmd.equalsIgnoreCase("NLST")) 
        {
            Debugger.trace("Executing NLST command");
            try
            {
                files = client.nlst();
            }
            catch (FTPException fex)
            {
            	//A failed listing is treated as an empty directory
            	files = new RemoteFile[0];
            }
            Debugger.trace("Found " + (files == null ? 0 : files.length) + " files in current directory");
            return true;
        }
        
         if (cmd.equalsIgnoreCase("TYPE")) 
        {
            Debugger.trace("TYPE command is ignored as binary is always used");
            return true;
        }
         
        if (cmd.equalsIgnoreCase("STOR"))
        {
            // %f is replaced in the remote name, e.g. "STOR %f.edi" with baseFile "x1" stores
            // "x1.edi".
            args = replaceToken(args, "%f", baseFile);
            Debugger.trace("Storing (STOR) file on remote server with filename : " + args);
            client.upload(new File(folderName + baseFile), new DefaultRemoteFile(args), 2, false, 0L);
            Debugger.trace("Data sent to FTP Server");
            return true;
        }
        
        if (cmd.equalsIgnoreCase("STOU"))
        {
            Debugger.trace("Storing (STOU) file on remote server with unique name");
            // Any arguments are ignored; the server picks the remote name.
            client.uploadSTOU(new File(folderName + baseFile),2,0L);
            Debugger.trace("Data sent to FTP Server");
            return true;
        }
        
        if (cmd.equalsIgnoreCase("[STOU_RETAIN_NAME]"))
        {
            Debugger.trace("Storing (STOU_RETAIN_NAME) file on remote server with original filename");
            storeFileUniquelyRetainingName();
            Debugger.trace("Data sent to FTP Server");
            return true;
        }
        
        if (cmd.equalsIgnoreCase("[RETR_ALL]")) 
        {
            Debugger.trace("Retrieving all files from current directory on remote FTP server...");
            retrieveAllDelete(false);
            return true;
        }
        
        if (cmd.equalsIgnoreCase("[RETR_ALL_DELETE]")) 
        {
            Debugger.trace("Retrieving and deleting all files from current directory on remote FTP server...");
            retrieveAllDelete(true);
            return true;
        }
        
        if (cmd.equalsIgnoreCase("STRU")) 
        {
            args =args.trim();
            if (args.equalsIgnoreCase("F"))
            {
                Debugger.trace("Setting structure to file (STRU F)");
                client.setStructure(1);
                return true;
            }
            else
            {
                if (args.equalsIgnoreCase("R"))
                {
                    Debugger.trace("Setting structure to record (STRU R)");
                    client.setStructure(2);
                    return true;            
                }
                else
                {
                    if (args.equalsIgnoreCase("P"))
                    {
                        Debugger.trace("Setting structure to page (STRU P)");
                        client.setStructure(3);
                        return true;         
                    }
                    else
                    {
                        return false;
                    }
                }
            }
        }
        
        if (cmd.equalsIgnoreCase("MODE")) 
        {
            args = args.trim();
            if (args.equalsIgnoreCase("s"))
            {
                Debugger.trace("Setting mode to stream (MODE S)");
                client.setMode(1);
                return true;
            }
            else
            {
                if (args.equalsIgnoreCase("B"))
                {
                    Debugger.trace("Setting mode to block (MODE B)");
                    client.setMode(2);
                    return true;            
                }
                else
                {
                    if (args.equalsIgnoreCase("C"))
                    {
                        Debugger.trace("Setting mode to compressed (MODE C)");
                        client.setMode(3);
                        return true;         
                    }
                    else
                    {
                        return false;
                    }
                }
            }
        }
        
        if (cmd.equalsIgnoreCase("CWD"))
        {
            //Need to parse for any variables.
            args = replaceToken(args, "%f", baseFile);
            // %f is replaced before %d, so a %d that baseFile brings in is also replaced. Trimming
            // after replacement drops spaces left around an empty value.
            args = replaceToken(args, "%d", directory);
            args = args.trim();
            Debugger.trace("Changing working directory (CWD) to " + args);
            wdir = parser.createRemoteFile(args);
            client.setWorkingDirectory(wdir);
            return true; 
        }
        
        if (cmd.equalsIgnoreCase("[QUIT]") || cmd.equalsIgnoreCase("QUIT"))
        {
            Debugger.trace("Closing connection (QUIT)");
            // Later steps still run against the disconnected client.
            client.disconnect();
            return true;
        }
        
        if (cmd.equalsIgnoreCase("[OPEN]"))
        {
            /*
             Nothing to do here; the connection is opened
             before the steps are processed.
             */
            return true;
        }
        
        //This wasn't a method command
        return false;
    }
    
    private boolean executeCommand(String cmd, String args) throws ConnectionException, FTPException
    {
        // A space is always appended, so a bare "NOOP" goes out as "NOOP ". Tokens are replaced
        // across the whole line, command word included.
        cmd = cmd + " " + args;
        //parse for any variables.
        cmd = replaceToken(cmd, "%f", baseFile);
        cmd = replaceToken(cmd, "%d", directory);
        Debugger.trace("Executing the following FTP command directly: " + cmd);
        /*
         We just want to throw this command straight to the FTP
         server without being processed
         */
        client.executeCommand(cmd);
        return true;
    }
    
    /**
     * Replaces every occurrence of token, ignoring case, scanning on from the end of each
     * replacement. For example, ("get %F.bak", "%f", "a") gives "get a.bak". The token must be
     * non-empty.
     */
    String replaceToken(String Command, String token, String value)
    {
        String result = Command;
        int tokPos = 0;
        
        while (tokPos != -1)
        {
            // Both strings are upper-cased on each pass so the match ignores case, while the
            // replacement keeps the original text around it.
            tokPos = result.toUpperCase().indexOf(token.toUpperCase(), tokPos);
            if (tokPos == -1)
                break;
            
            result = result.substring(0, tokPos) + value + result.substring(tokPos + token.length());
            // Skipping past the inserted value means a value that contains the token is not
            // scanned again. A null value is inserted as the text "null" and skipped by four
            // characters.
            tokPos += String.valueOf(value).length();
        }
        
        return result;
    }
    
    private void storeFileUniquelyRetainingName() throws ConnectionException, FTPException
    {
        if (originalFileName.equalsIgnoreCase(""))
        {
            Debugger.trace("Unable to process STOU_RETAIN as original filename is unknown.  This command can only be used with files sent without MIME headers. Please select None for Envelope in Sending Tab of TPA.");
            throw new IllegalStateException("Original filename is unknown for STOU_RETAIN_NAME");
        }
        // The split is at the last dot: "order.x12" gives base "order" and extension ".x12"; a
        // name without a dot keeps an empty extension.
        int separatorPos = originalFileName.lastIndexOf(".");
        String originalBaseFileName = "";
        String originalExtension = "";
        
        if (separatorPos == -1)
        {
            originalBaseFileName = originalFileName;
        }
        else
        {
            originalBaseFileName = originalFileName.substring(0,separatorPos);
            originalExtension = originalFileName.substring(separatorPos);
        }
        
        int newIdentifier = 1;
        boolean gotUniqueName = true;
        // Example: if files holds "order.x12" and "order1.x12", the first pass renames to
        // order1.x12 and the second to order2.x12. The third pass finds no match, so order2.x12 is
        // uploaded. With files null the loop exits at once with the name unchanged.
        do
        {
            //Check file list for Files
            for (int i = 0; files != null && i < files.length; i++)
            {
                // Reset for each entry, so after the break the flag shows whether this pass found
                // a clash.
                gotUniqueName = true;
                if (files[i].getName().equalsIgnoreCase(originalFileName))
                {
                    gotUniqueName = false;
                    // The field itself is rewritten, so a second call starts from the renamed
                    // value.
                    originalFileName = originalBaseFileName + newIdentifier + originalExtension;
                    newIdentifier++;
                    break;
                }
            }
            if (files != null && !gotUniqueName)
                continue;
            
            break;
        }
        while (true);
        // Names are checked only against the last listing, not against the server at upload time.
        client.upload(new File(folderName + baseFile), new DefaultRemoteFile(originalFileName), 2, false, 0L);
    }
    
    /**
     * Downloads each listed file into its own new temp file in the incoming folder. The remote
     * delete happens only after the download returned. The temp file is unlocked only after its
     * tracking entry exists, or on a failure, when it is also removed unless the remote file was
     * already deleted. Any failure is logged and rethrown, which ends the loop, and files
     * already fetched stay. A null temp file ends the loop without an error.
     */
    private void retrieveAllDelete(boolean bDelete) throws Exception
    {
        for (int i=0; files != null && i < files.length; i++)
        {
            File tempFile = null;
            boolean remoteDeleted = false;
            try
            {
                RemoteFile source = parser.createRemoteFile(files[i].getName());
                // The incoming folder is read again on each iteration; the same folder gets both
                // the temp file and the tracking entry.
                String recFolder = serverMain.getProperty("service.receive.incoming");
                File TempDir = new File(recFolder);
                tempFile = fileLocking.createTempFile(getFilePrefix(), ".dat", TempDir);
                if (tempFile == null)
                {
                    Debugger.trace("Error creating temp file in " + getServiceName() + ". Aborting download.");
                    return;
                } 
                Debugger.trace("Downloading via FTP file : " + source.toString());
                client.download(source, tempFile ,2 ,false);
                
                if (bDelete)
                {
                    Debugger.trace("Deleting file " + source.toString() + " from remote FTP server");
                    client.deleteFile(source);
                    remoteDeleted = true;
                }
                
                // The tracking entry is made before the unlock, so the file is not released before
                // its entry exists.
                tracking.createInitialIncoming(recFolder, tempFile.getName(), getServiceName());
                fileLocking.unlockFile(tempFile.getAbsolutePath());
                // Clearing the reference keeps the catch block from deleting or unlocking a file
                // already handed over.
                tempFile = null;
                
                //The FTP client diagnostics property decides whether the audit info is stored.
                if (serverMain.getProperty("logs.audit.ftpclientindiagnostics", "yes").equalsIgnoreCase("yes"))
                    {
    	                    //audit incoming message
                        serverMain.logServerDiagnostic(getServiceName(), "Received message data"
                                                       , "Successfully received a file through the " + getServiceName() + " service");
                    }
                
            }
            catch (Exception E)
            {
                serverMain.logServerError(getServiceName(), "Error retrieving data"
                                          , "The following error occurred receiving data through the " + getServiceName() + " service:\n" 
                                          + E.getMessage());
                if (tempFile != null)
                {
                    try
                    {
                        // once the remote file is gone the local copy is the only one left
                        if (!remoteDeleted)
                            tempFile.delete();
                        fileLocking.unlockFile(tempFile.getAbsolutePath());
                    }
                    catch (Exception ignore) { }
                }
                throw E;
            }
        }    
    }
        
    private void getRawSteps() throws Exception
    {
        FTPOrchDetailsHome ftpODH = new FTPOrchDetailsHome();
        try
        {
            // Step order follows the iteration order of this collection.
            Collection cDetails = ftpODH.findByOrchCode(orchCode);
            Iterator allThePKs = cDetails.iterator();
            while (allThePKs.hasNext())
            {
                orchDetailsVector.add(EJBControl.narrowFTPOrchDetails(allThePKs.next()));
            }
        }
        catch (Exception e)
        {
            Debugger.trace("Error getting orchestration details");
            throw e;
        }
        finally
        {
            if (ftpODH != null)
                ftpODH.close();
        }
        
        
        // Zero details give an empty array, so the connection is still opened but processSteps
        // runs nothing.
        steps = new String[orchDetailsVector.size()];
        
        FTPStepHome ftpsh = new FTPStepHome();
        try
        {
            for (int i=0; i < orchDetailsVector.size(); i++)
            {
                String stepDesc = ((FTPOrchDetails)orchDetailsVector.get(i)).getStepDescription();
                // Each detail's step description is the primary key of its step, whose command
                // string becomes the step text.
                steps[i] = ((FTPStep) ftpsh.findByPrimaryKey(stepDesc)).getCommand();
            }
        }
        catch (Exception e)
        {
            Debugger.trace("Error getting step details for orchestration.");
            throw e;
        }
        finally
        {
            if (ftpsh != null)
                ftpsh.close();
        }
    } 
    
    protected KeyManager[] GetKeyManagers()
    {
        try 
        {  
            // A false flag returns null, which SSLContext.init treats as no client key managers.
            if (!new Boolean(transport.getClientAuthentication()))
            {
                Debugger.trace("Will not attempt to Authenticate FTP client");
                return null;
            }
            else
            {
                Debugger.trace("Will attempt to Authenticate FTP client");
                
                char[] passphrase = "KEYSTORE_PASSPHRASE".toCharArray();   //TODO remove hard coded password!
                KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
                KeyStore ks = KeyStore.getInstance("IAIKKeyStore");
                
                ks.load(null, passphrase);
                
                //Get the alias from preferences
                Vector result = mainClass.getCertificateFromAlias(serverMain.getProperty("client.authentication.certificate", "none"));
                
                //Return nothing if there is not certificate
                if (result == null)
                    return null;
                
                // The vector from getCertificateFromAlias is used as certificate bytes at index 0
                // and private-key bytes at index 1.
                iaik.x509.X509Certificate cert = new iaik.x509.X509Certificate( (byte [])result.get(0));
                
                //Force cast because we know this is going to be a byte array
                byte[] key = (byte[])result.get(1);
                
                // The key bytes are decoded as PKCS#8 private key info.
                PrivateKey pk = PrivateKeyInfo.getPrivateKey(key);
                
                Certificate[] certChain = new Certificate[]{cert};
                
                // A single entry with a one-certificate chain is stored, so the key manager has
                // only this certificate to offer.
                ks.setKeyEntry("Default", pk, passphrase, certChain);
                
                kmf.init(ks, passphrase);
                return kmf.getKeyManagers();
            }
        }   
        catch (Exception E)
        {
            // Any exception, including a failed key decode, gives null, so the connection goes
            // ahead without a client certificate.
            return null;
        }
    }
    
    protected String getFilePrefix()
    {
        // Prefix for the temp files made by retrieveAllDelete, e.g. names starting "FTP" and
        // ending ".dat".
        return "FTP";
    }
}
