package ixvevik.server.services.standard;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

import ixvevik.server.serverMain;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.fileLocking;

/**
 *
 * SMTP Server Receive Connection, processing incoming messages and storing them in the incoming directory
 *
 *
 */
public class SMTPConnection implements Runnable {
    /**
     *
     * Reference to consuming server
     *
     * @see ixvevik.server.services.standard.SMTPServer
     */
    protected SMTPServer server;

    /**
     *
     * Incoming connection socket
     *
     */
    protected Socket socket;

    /**
     *
     * Recipients of this email
     *
     */
    protected Vector recipients;

    /**
     *
     * Socket Reader for the incoming connection
     *
     */
    public BufferedReader in;

    /**
     *
     * Socket Writer for the incoming connection
     *
     */
    public PrintStream out;

    /**
     *
     * Return address that will be used on any replies
     *
     */
    public String returnPath;

    /**
     *
     * Users this will be delivered to (routed directly to inboxes)
     *
     */
    protected Vector users;

    protected boolean stopRequested;

    private boolean debug;

    BufferedWriter debugTmp;

    File temp;

    /**
     *
     * Constructor to allow the final SMTPConnection object to be linked to the
     * server on which it is running.
     *
     * @param socket Socket for incoming connection
     * @param server Server that is running this connection
     *
     */
    public SMTPConnection(Socket socket,SMTPServer server) {
        this.socket = socket;
        this.server = server;
    }

    /**
     *
     * Close the connection socket
     *
     */
    public void close() {
        try {
            socket.close();
        } catch(Exception e) {
            System.err.println("Exception trying to close SMTPConnection socket!");
            e.printStackTrace(System.err);
        }
    }

    /**
     *
     * Processes an incoming mail message, storing it in the incoming directory using object <code>fileLocking.createTempFile</code>.
     * Reading stops at a line containing a single ".".
     *
     * @see ixvevik.server.support.fileLocking#createTempFile(java.lang.String, java.lang.String, java.io.File)
     */
    public void processDATA() throws IOException
    {
        String incomingPath = serverMain.getProperty("service.receive.incoming");
        File tempFile = fileLocking.createTempFile("smtp", ".dat",new File(incomingPath));
        FileOutputStream fo = new FileOutputStream(tempFile);
        PrintStream ps = new PrintStream(fo);
        boolean complete = false;
        try {
        String line = in.readLine();
        while(!line.equals("."))
        {
            if(line.startsWith(".."))
            {
                line = line.substring(1);
            }
            ps.println(line);
            if(debug)
            {
                debugTmp.write("\n"+line);
            }
            line = in.readLine();
        }
        complete = true;
        } finally {
        ps.close();
        fo.close();
        if (!complete) tempFile.delete();
        fileLocking.unlockFile(tempFile.getAbsolutePath());
        }
        out.println("250 Message accepted for delivery");
        if(debug)
        {
            debugTmp.write("\n250 Message accepted for delivery");
        }
        if(serverMain.getProperty("logs.audit.smtpindiagnostics","yes").equalsIgnoreCase("yes"))
        {
            serverMain.logServerDiagnostic(getClass().getName(),"Incoming mail accepted","Accepted a mail receipt on the SMTP Server. Mail stored in "+tempFile.getAbsolutePath());
        }
    }

    /**
     *
     * Process the ESMTP Identifier, and auth to Allow Relays - <b>NOT IMPLEMENTED</b>
     *
     * @param arguments Arguments from command line
     */
    public void processEHLOCommand(StringTokenizer arguments) throws IOException
    {
        this.processHELOCommand(arguments);
    }

    /**
     *
     * Process the HELO Identifier, connecting with the sending server
     *
     * @param arguments Arguments from command line
     */
    public void processHELOCommand(StringTokenizer arguments) throws IOException
    {
        if(!arguments.hasMoreTokens())
        {
            out.println("501 HELO requires domain address");
            if(debug)
            {
                debugTmp.write("\n501 HELO requires domain address");
            }
            return;
        }
        out.println("250 "+serverMain.getProperty("login.displayName","Default T5 Installation")+" Hello");
        if(debug)
        {
            debugTmp.write("\n250 "+serverMain.getProperty("login.displayName","Default T5 Installation")+" Hello");
        }
    }

    /**
     *
     * Process the MAIL identifier, receiving the return address
     *
     * @return If return address is valid, continue, otherwise, go back for next identifier.
     * @exception IOException Thrown if any errors occur reading from the incoming data connection
     * @see ixvevik.server.services.standard.SMTPConnection#processMAILCommand(java.util.StringTokenizer)
     */
    public boolean processMAIL() throws IOException
    {
        String line = "";
        while(true)
        {
            line = in.readLine();
            if(debug)
            {
                debugTmp.write("\n"+line);
            }
            if (line.length() < 4)
            {
                out.println("500 Command Unknown '"+line+"'");
                if(debug)
                {
                    debugTmp.write("\n500 Command Unknown '"+line+"'");
                }
            }
            else
            {
                StringTokenizer tokenizer = new StringTokenizer(line);
                String command = tokenizer.nextToken();

                if (command.equalsIgnoreCase("HELO"))
                {
                    processHELOCommand(tokenizer);
                }
                else
                {
                    if (command.equalsIgnoreCase("EHLO"))
                    {
                        processEHLOCommand(tokenizer);
                    }
                    else
                    {
                        if (command.equalsIgnoreCase("VRFY"))
                        {
                            processVRFYCommand(tokenizer);
                        }
                        else
                        {
                            if (command.equalsIgnoreCase("QUIT"))
                            {
                                processQUITCommand(tokenizer);
                                break;
                            }
                            else
                            {
                                if (command.equalsIgnoreCase("RSET"))
                                {
                                    out.println("250 Reset state");
                                    if(debug)
                                    {
                                        debugTmp.write("\n250 Reset state");
                                    }
                                    break;
                                }
                                else
                                {
                                    if (command.equalsIgnoreCase("RCPT") || command.equalsIgnoreCase("DATA"))
                                    {
                                        out.println("503 Bad sequence of commands - specify MAIL first");
                                        if(debug)
                                        {
                                            debugTmp.write("\n503 Bad sequence of commands - specify MAIL first");
                                        }
                                    }
                                    else
                                    {
                                        if (command.equalsIgnoreCase("MAIL"))
                                        {
                                            if (processMAILCommand(tokenizer))
                                            {
                                                out.println("250 OK");
                                                if(debug)
                                                {
                                                    debugTmp.write("\n250 OK");
                                                }
                                                return true;
                                            }
                                        }
                                        else
                                        {
                                            out.println("500 Command Unknown '"+line+"'");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        return false;
    }

    /**
     *
     * Processes the un-tokenised return address field
     *
     * @param arguments Arguments from the Identifier call
     * @return Success or failure of this operation
     * @exception IOException Any errors occuring in the Commands parsing and return
     *
     */
    public boolean processMAILCommand(StringTokenizer arguments) throws IOException
    {
        String arg;
        if (!arguments.hasMoreTokens())
        {
            out.println("503 Syntax: MAIL FROM:<user>");
            if(debug)
            {
                debugTmp.write("\n503 Syntax: MAIL FROM:<user>");
            }
            return false;
        }
        returnPath = arguments.nextToken();
        if (returnPath.length()<6)
        {
            out.println("503 Syntax: MAIL FROM:<user>");
            if(debug)
            {
                debugTmp.write("\n503 Syntax: MAIL FROM:<user>");
            }
            return false;
        }
        arg = returnPath.substring(0,5);
        if (!arg.equalsIgnoreCase("FROM:"))
        {
            out.println("503 Syntax: MAIL FROM:<user>");
            if(debug)
            {
                debugTmp.write("\n503 Syntax: MAIL FROM:<user>");
            }
            return false;
        }
        return true;
    }

    /**
     *
     * Terminate the connection
     *
     * @param arguments Arguments to pass to the QUIT command, allows the system to terminate
     * @exception IOException Any errors occuring in the Commands parsing and return
     *
     * @see ixvevik.server.serverMain#getProperty(java.lang.String, java.lang.String)
     */
    protected void processQUITCommand(StringTokenizer arguments)throws IOException
    {
        out.println("221 "+serverMain.getProperty("login.displayName","Default T5 Installation")+" closing connection");
        if(debug)
        {
            debugTmp.write("\n221 "+serverMain.getProperty("login.displayName","Default T5 Installation")+" closing connection");
        }
        stopRequested = true;
    }

    /**
     *
     * Process the recipient information, storing all recipients in vector <code>users</code> and
     * returning TRUE if everything went okay, or FALSE if something went wrong
     *
     * @return Success or failure of this operation
     * @exception IOException Any errors occuring in the Commands parsing and return
     *
     * @see ixvevik.server.services.standard.SMTPConnection#processRCPTCommand(java.util.StringTokenizer)
     */
    public boolean processRCPT() throws IOException
    {
        users = new Vector(2,2);
        String line = "";
        while(true)
        {
            line = in.readLine();
            if(debug)
            {
                debugTmp.write("\n"+line);
            }
            if (line.length() < 4)
            {
                out.println("500 Command Unknown '"+line+"'");
                if(debug)
                {
                    debugTmp.write("\n500 Command Unknown '"+line+"'");
                }
            }
            else
            {
                StringTokenizer tokenizer = new StringTokenizer(line);
                String command = tokenizer.nextToken();
                if (command.equalsIgnoreCase("EHLO"))
                {
                    processEHLOCommand(tokenizer);
                }
                else
                {
                    if (command.equalsIgnoreCase("VRFY"))
                    {
                        processVRFYCommand(tokenizer);
                    }
                    else
                    {
                        if (command.equalsIgnoreCase("RSET"))
                        {
                            out.println("250 Reset state");
                            if(debug)
                            {
                                debugTmp.write("\n250 Reset state");
                            }
                            break;
                        }
                        else
                        {
                            if (command.equalsIgnoreCase("QUIT"))
                            {
                                processQUITCommand(tokenizer);
                                break;
                            }
                            else
                            {
                                if (command.equalsIgnoreCase("MAIL"))
                                {
                                    out.println("503 Sender already specified");
                                    if(debug)
                                    {
                                        debugTmp.write("\n503 Sender already specified");
                                    }
                                }
                                else
                                {
                                    if (command.equalsIgnoreCase("DATA"))
                                    {
                                        if (users.size() == 0)
                                        {
                                            out.println("503 Bad sequence of commands - specify RCPT first");
                                            if(debug)
                                            {
                                                debugTmp.write("\n503 Bad sequence of commands - specify RCPT first");
                                            }
                                        }
                                        else
                                        {
                                            out.println("354 Enter mail, ending with '.' on a line by itself");
                                            if(debug)
                                            {
                                                debugTmp.write("\n354 Enter mail, ending with '.' on a line by itself");
                                            }
                                            return true;
                                        }
                                    }
                                    else
                                    {
                                        if (command.equalsIgnoreCase("RCPT"))
                                        {
                                            processRCPTCommand(tokenizer);
                                        }
                                        else
                                        {
                                            out.println("500 Command Unknown '"+line+"'");
                                            if(debug)
                                            {
                                                debugTmp.write("\n500 Command Unknown '"+line+"'");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     *
     * Processes and delivers the recipient address
     *
     * @param arguments String tokenizer of all arguments to the RCPT command
     * @exception IOException Any errors occuring in the Commands parsing and return
     *
     * @see ixvevik.server.services.standard.SMTPConnection#processRCPT()
     */
    public void processRCPTCommand(StringTokenizer arguments) throws IOException
    {
        String arg;
        if (!arguments.hasMoreTokens())
        {
            out.println("501 Syntax: RCPT TO:<address>");
            if(debug)
            {
                debugTmp.write("\n501 Syntax: RCPT TO:<address>");
            }
            return;
        }
        arg = arguments.nextToken();
        if (arg.length()<4)
        {
            out.println("501 Syntax: RCPT TO:<address>");
            if(debug)
            {
                debugTmp.write("\n501 Syntax: RCPT TO:<address>");
            }
            return;
        }
        String s1 = arg.substring(0,3);
        if (!s1.equalsIgnoreCase("TO:"))
        {
            out.println("501 Syntax: RCPT TO:<address>");
            if(debug)
            {
                debugTmp.write("\n501 Syntax: RCPT TO:<address>");
            }
            return;
        }
        String address = arg.substring(3);
        if (address.substring(0,1).equals("<"))
        {
            if (address.substring(address.length()-1,address.length()).equals(">"))
            {
                address = address.substring(1,address.length()-1);
            }
        }
        if (!address.equalsIgnoreCase(serverMain.getProperty("smtp.server.deliverto","inbox@server.example")))
        {
            out.println("550 User "+address+" is not known");
            if(debug)
            {
                debugTmp.write("\n550 User "+address+" is not known");
            }
            return;
        }
        users.addElement(address);
        out.println("250 Recipient "+address+" ok");
        if(debug)
        {
            debugTmp.write("\n250 Recipient "+address+" ok");
        }
    }

    /**
     *
     * <b>NOT IMPLEMENTED</b>
     *
     * @param arguments Arguments to the VRFY command (ignored)
     *
     * @exception IOException Any errors occuring in the Commands parsing and return
     */
    public void processVRFYCommand(StringTokenizer arguments) throws IOException
    {
        out.println("252 VRFY command not implemented");
        if(debug)
        {
            debugTmp.write("\n252 VRFY command not implemented");
        }
        return;
    }

    /**
     *
     * Main run() method of the class, creating a new Socket to incoming data. Until STOP REQUESTED is triggered,
     * this will continually process mails.
     *
     * @see ixvevik.server.services.standard.SMTPConnection#processDATA()
     * @see ixvevik.server.services.standard.SMTPConnection#processMAIL()
     * @see ixvevik.server.services.standard.SMTPConnection#processRCPT()
     */
    public void run()
    {
        // TEST SOCKET AND STREAMS
        try {
            try {
                in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                out= new PrintStream(socket.getOutputStream()) {
                    public void println(String x) { print(x+"\r\n"); }
                };
            }catch(IOException e) {
                e.printStackTrace(System.err);
                this.close();
                return;
            }
            if(serverMain.getProperty("logs.smtpconnection","no").equalsIgnoreCase("yes"))
            {
                String logsDir = serverMain.getProperty("logs.directory","");
                if(logsDir.equals(""))
                {
                    if(System.getProperty("user.dir","").equals(""))
                    {
                        File f2 = new File("logs");
                        logsDir = f2.getAbsolutePath();
                    }
                    else
                    {
                        File f = new File(System.getProperty("user.dir"),"logs");
                        logsDir = f.getAbsolutePath();
                    }
                }
                File logD = new File(logsDir);
                try
                {
                    temp = File.createTempFile("smtpIn", ".tmp",logD);
                    temp.deleteOnExit();
                    debugTmp = new BufferedWriter(new FileWriter(temp));
                    debugTmp.write("Incoming SMTP trace:");
                    debug = true;
                }
                catch(IOException e)
                {
                    // tracing stays off if the trace file cannot be created
                }
            }

            // PROCESS CONNECTION
            stopRequested = false;
            if(debug)
            {
                debugTmp.write("\n220 T5 SMTP Server ready");
            }
            out.println("220 T5 SMTP Server ready");

            do {
                try
                {
                    if (processMAIL())
                    {

                        if(processRCPT())
                        {
                            processDATA();
                        }
                    }
                }catch(IOException e)
                {
                    e.printStackTrace(System.err);
                    stopRequested=true;
                }
                catch(Exception E)
                {
                  stopRequested=true;
                }
            } while(!stopRequested);
            this.close();
            if(debug)
            {
                debugTmp.close();
                Debugger.trace(getContents(temp));
                temp.delete();
            }
        }catch(IOException e) {
            // FAILED TO WRITE TO TEMP FILE???
            Debugger.logError(e);
        }
    }

    public static String getContents(File aFile) {
        StringBuffer contents = new StringBuffer();

        //declared here only to make visible to finally clause
        BufferedReader input = null;
        try {
          //use buffering, reading one line at a time
          //FileReader always assumes default encoding is OK!
          input = new BufferedReader( new FileReader(aFile) );
          String line = null; //not declared within while loop
          /*
          * readLine is a bit quirky :
          * it returns the content of a line MINUS the newline.
          * it returns null only for the END of the stream.
          * it returns an empty String if two newlines appear in a row.
          */
          while (( line = input.readLine()) != null){
            contents.append(line);
            contents.append(System.getProperty("line.separator"));
          }
        }
        catch (FileNotFoundException ex) {
          ex.printStackTrace();
        }
        catch (IOException ex){
          ex.printStackTrace();
        }
        finally {
            try {
                if (input!= null) {
                    //flush and close both "input" and its underlying FileReader
                    input.close();
                }
            }
            catch (IOException ex) {
                Debugger.logError(ex);
            }
        }
        return contents.toString();
    }
}
