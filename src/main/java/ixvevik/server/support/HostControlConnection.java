/*
 * Drives the client side of an FTP control channel over a Socket. connectControlConnection opens
 * the socket, builds the line reader and writer, logs on, optionally changes directory and
 * switches to binary type. Every command goes through sendControlConnectionRequest, which writes
 * it, logs it and then synchronously reads and classifies one reply, so each request stays paired
 * with its reply. File and list transfers use a HostDataConnection in active mode: a PORT command
 * announces a local listening socket, then STOR, RETR or LIST is sent and the server's incoming
 * connection is accepted. Every failure ends in warn, which throws IOException.
 */
package ixvevik.server.support;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLConnection;
import java.net.UnknownHostException;

import javax.swing.JTextArea;

public class HostControlConnection {

    /**
     * Reply-class constants compared with the first character of a server reply; testResponseCode
     * uses only POSITIVE_COMPLETE and NEGATIVE_PERMANENT.
     */
    public final static String POSITIVE_PRELIMINARY = new String("1");
    public final static String POSITIVE_COMPLETE = new String("2");
    public final static String POSITIVE_INTERMEDIATE = new String("3");
    public final static String NEGATIVE_TRANSIENT = new String("4");
    public final static String NEGATIVE_PERMANENT = new String("5");
    public InetAddress remoteIP;
    public HostDataConnection hdc;
    public BufferedInputStream bis;
	public DataOutputStream dos;
    /**
     * Transcript of sent commands and received reply lines, each ending in a newline, with the
     * password masked; it is created only in connectControlConnection.
     */
    public StringBuffer log;
    public BufferedReader instream;
    public DataOutputStream outstream;
    public final static int FTPport = 21;
    public final static String listString = new String("LIST");
    public String host;
    public String user;
    public String password;
    /**
     * Set by warn to the reply text that caused the failure, or to an empty string for local I/O
     * errors.
     */
    public String response;
    public String currentDir;
    /**
     * Single character holding the reply class digit of the last reply read.
     */
    public String responseCode;
    public Socket controlSocket;
    public int lastPort;
    public boolean isConnected;
    public boolean isLoggedIn;

    public HostControlConnection() {
      isConnected = false;
      isLoggedIn = false;
    }

   /**
    * Treats the URLConnection as an already open, logged-in channel and uses its streams as the
    * control streams; no greeting is read, and log and controlSocket are left unset.
    */
   public HostControlConnection(URLConnection uc) throws IOException {
     isConnected = true;
     isLoggedIn = true;
     uc.setDoInput(true);
     uc.setDoOutput(true);
     uc.connect();
     outstream = new DataOutputStream(uc.getOutputStream());
     instream = new BufferedReader(new InputStreamReader(uc.getInputStream()));
  }

    /**
     * The flags are cleared before closing, so they read false even when close fails and warn
     * throws.
     */
    public void closeControlSocket() throws IOException {
      isConnected = false;
      isLoggedIn = false;
      try {
        controlSocket.close();
      }
      catch(IOException e) {
        warn("IO error in HostControlConnection:\nCould not close control socket after login failure", "");
      }
    }
    /**
     * Expects st[0] host, st[1] user, st[2] password, st[3] port as decimal text (for example "21"
     * becomes 21) and st[4] a remote directory, null or empty to skip; non-numeric port text
     * throws NumberFormatException before any connection is made.
     */
    public void connectControlConnection (String st[]) throws IOException {
      host = st[0];
      user = st[1];
      password = st[2];
      int port = new Integer(st[3]).intValue();
      log = new StringBuffer();

      // Both failure paths call warn, which throws, so the isConnected block below runs only after
      // the socket was created.
      try {
        remoteIP = InetAddress.getByName(host);
        controlSocket = new Socket(remoteIP, port);
        isConnected = true;
      }
      catch(UnknownHostException e) {
        warn("Unable to establish FTP Connection with remote host "+ host + 
    ". Host name was not recognized", "");
      }
      catch(IOException socketException) {
        warn("Unable to establish FTP Connection with remote host " +
                host + 
    ".\nReturned error was: "+
    socketException.getMessage(), "");
      }

      if(isConnected) {
        try {
          instream = new BufferedReader(new InputStreamReader(controlSocket.getInputStream()));
          outstream = new DataOutputStream(controlSocket.getOutputStream());
        }
        catch(IOException e) {
          warn("IO error in HostControlConnection:\nCould not open control streams", "");
        }

        // A 5xx reply to PASS closes the socket and throws from inside logOn, so CWD and TYPE are
        // not sent.
        logOn();

    // change to the requested remote directory, if one was given

        if(st[4] != null && !st[4].equals("")) {
          sendControlConnectionRequest(new StringBuffer("CWD ").append(st[4]).toString());
        }
        // Image type makes the server send file bytes unchanged rather than converting line
        // endings.
        sendControlConnectionRequest("TYPE I");
      }
    }

    /**
     * Reads one reply line byte by byte up to LF (10); the preceding CR stays at the end of the
     * string, and each byte becomes one char, so multi-byte text is not decoded. End of stream or
     * a read error is turned into an IOException by warn before anything is logged.
     */
    public void getControlConnectionResponse (String action) throws IOException {
      String response = new String();
      responseCode = new String(); 
	    try {
        int rd;
        while((rd = instream.read()) != 10){
          if(rd == -1) {
            throw new IOException("End of control stream");
          }
          String s = String.valueOf((char)rd);
          response = response.concat(s);
        }
      }
      catch(IOException e) {
        warn("IO error in HostControlConnection:\nCould not read from control connection", "");
      }
  	  log.append(new StringBuffer(String.valueOf(response)).append("\n").toString());
      testResponseCode(response, action);
    }

    /**
     * The greeting must be read before USER is sent; otherwise every later reply would be matched
     * with the wrong command.
     */
    public void logOn() throws IOException {
        getControlConnectionResponse("");
        sendControlConnectionRequest(new StringBuffer("USER ").append(user).toString());
        sendControlConnectionRequest(new StringBuffer("PASS ").append(password).toString());
    }

    /**
     * For PASS the log gets one star per character of the password field, so password "abc" is
     * logged as "PASS ***". writeBytes sends only the low byte of each char, followed by CR LF.
     */
    public void sendControlConnectionRequest(String action) throws IOException {
      String logAction = "";
      if(action.startsWith("PASS")) {
        logAction = new String();
        for(int i = 0; i < password.length(); i++) {
          logAction = logAction.concat("*");
        }
        logAction = new StringBuffer("PASS ").append(logAction).toString();
      }
      else {
        logAction = action;
      }
      try {
        outstream.writeBytes(action);
        outstream.write(13);
        outstream.write(10);
        outstream.flush();
      }
      catch(IOException e) {
        warn("IO error in HostControlConnection:\nCould not send through control connection", "");
      }
      log.append(logAction);
      log.append("\n");
      getControlConnectionResponse(action);
    }

    /**
     * For STOR the caller writes the file through dos after this returns. For RETR the whole file
     * is read into memory before the closing reply is consumed, and the bytes are then served from
     * bis. Any other action only replaces hdc.
     */
    public void sendFileTransferRequest(String action) throws IOException {
		hdc = new HostDataConnection();
		if(action.startsWith("STOR")) {
			
	    	lastPort++;
        	// establish local port
        	hdc.createDataConnection();
        	sendControlConnectionRequest(new StringBuffer("PORT ").append(hdc.getPortCommandString()).toString());
        	sendControlConnectionRequest(action);
        	// acception connection locally
        	hdc.acceptDataConnectionLocally();
        	// get stream to send data through
        	dos = hdc.streamToRemote;
		}
		if(action.startsWith("RETR")) {	
        	// establish local port
        	hdc.createDataConnection();
        	// send port command
        	sendControlConnectionRequest(new StringBuffer("PORT ").append(hdc.getPortCommandString()).toString());
        	// send retrieve command
        	sendControlConnectionRequest(action);
        	// acception connection locally
        	hdc.acceptDataConnectionLocally();
        	// get data from streamFromRemote
        	bis = readDataConnection();
        	// get last control connection response
    	    getControlConnectionResponse("");
        } 
	}

    // read the data connection to its end, so the server can finish sending before the last response is read
    private BufferedInputStream readDataConnection() throws IOException {
      // Reads until the server closes the data socket, in 8192-byte chunks, so memory use grows
      // with the size of the transfer.
      ByteArrayOutputStream data = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      int rd;
      while((rd = hdc.streamFromRemote.read(buf)) != -1) {
        data.write(buf, 0, rd);
      }
      return new BufferedInputStream(new ByteArrayInputStream(data.toByteArray()));
    }

    /**
     * PWD is sent first so testResponseCode records currentDir, and the listing is fully buffered
     * in bis before the closing reply is read.
     */
    public void sendListRequest() throws IOException {
      sendControlConnectionRequest("PWD");
      hdc = new HostDataConnection();
    	// establish local port
    	hdc.createDataConnection();
    	// send port command
    	sendControlConnectionRequest(new StringBuffer("PORT ").append(hdc.getPortCommandString()).toString());
    	// send list command
    	sendControlConnectionRequest(listString);
    	// acception connection locally
    	hdc.acceptDataConnectionLocally();
    	// get data from streamFromRemote
    	bis = readDataConnection();
      // get last control connection response
	    getControlConnectionResponse("");
      // Records the port used by the listing's data connection.
      lastPort = hdc.localPort;
    }

    /**
     * Accepts a log window but ignores it; the transcript is kept only in log.
     */
    public void setLogWindow(JTextArea log) {
    }

    /**
     * An empty reply makes charAt(0) throw StringIndexOutOfBoundsException. A line starting "230-"
     * reads the next line recursively, and that line is tested the same way, so a multi-line login
     * banner is consumed until a line without "230-" arrives.
     */
    public void testResponseCode(String response, String action) throws IOException {
      responseCode = String.valueOf(response.charAt(0));
      if(response.startsWith("230-")) {
        getControlConnectionResponse("");
      }
      // Only a 5xx reply to PASS closes the connection; 5xx replies to other commands fall through
      // to the checks below.
      if(responseCode.equals(NEGATIVE_PERMANENT) && action.startsWith("PASS")) {
        closeControlSocket();
        warn("Unable to log in to FTP Server.", response);
      }
      // Only replies beginning "230 User" set isLoggedIn; other 230 texts leave it unchanged.
      if(response.startsWith("230 User")) {
        isLoggedIn = true;
      }
      if(action.equals("PWD") && responseCode.equals(POSITIVE_COMPLETE)) {
        String cpath = new String();
        // Copies from index 5, just after the opening quote of a reply such as 257 "/pub" is
        // current directory, up to the closing quote, giving "/pub"; without a closing quote it
        // copies to the end, including the CR.
        for(int i = 5; i < response.length() && response.charAt(i) != '"'; i++) {
          char temp = response.charAt(i);
          cpath = cpath.concat(String.valueOf(temp));
        }
        currentDir = cpath;
      }
      // A 550 reply throws for any command, including the PWD, PORT and transfer requests above.
      if(response.startsWith("550 ")) {
        warn("FTP Server returned Access denied.", response);
      }
    }

    /**
     * Always throws, keeping the reply so the caller can read response after catching the
     * exception.
     */
    public void warn(String message, String response) throws IOException {
		this.response = response;
		throw new IOException(message);
	}
}
