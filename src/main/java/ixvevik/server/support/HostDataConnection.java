/*
 * Manages the local listening side of an active-mode FTP data connection. createDataConnection
 * opens a server socket on any free port and builds the address-and-port argument for a PORT
 * command; once that command has been sent, acceptDataConnectionLocally blocks until the server
 * connects and then exposes the socket's streams. Errors are shown in a Swing dialog.
 */
package ixvevik.server.support;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JOptionPane;

public class HostDataConnection {

	public BufferedInputStream streamFromRemote;
	public DataOutputStream streamToRemote;
  public Socket dataLocalSocket;
  public ServerSocket dataServerSocket;
  public InetAddress inetAddress;
  public String addressString;
	public String localPortString;
	public String portCommandString;
  public int localPort;

	/**
	 * accept has no timeout, so this blocks until the server connects. An accept failure is shown
	 * and rethrown, while stream failures are only shown.
	 */
	public void acceptDataConnectionLocally() throws IOException {
    try {
      dataLocalSocket = dataServerSocket.accept();   
    }
	  catch(IOException e) {
      warn("IO error in HostDataConnection:\nCould not accept connection locally");
      throw e;
    }
    try{
      streamFromRemote = new BufferedInputStream(dataLocalSocket.getInputStream());    
    }
    catch(IOException e1){
      warn("IO error in HostDataConnection:\nCould not get the remote input stream");
    } 
    try{
      streamToRemote = new DataOutputStream(dataLocalSocket.getOutputStream());
    }
    catch(IOException e1){
      warn("IO error in HostDataConnection:\nCould not get the remote output stream");
    }    
	}
	public void closeDataSockets() {
		try {
      dataServerSocket.close();
      dataLocalSocket.close();
    }
		catch(IOException e) {
      warn("IO error in HostDataConnection:\nCould not close data socket");
    }
	}
	public void createDataConnection() throws IOException {
    try {
      // Port 0 lets the system choose a free ephemeral port.
      dataServerSocket = new ServerSocket(0);
    }
	  catch(IOException e) {
      warn("IO error in HostDataConnection:\nCould not create local connection");
      throw e;
    }
    try {
      localPort = dataServerSocket.getLocalPort();
      inetAddress = dataServerSocket.getInetAddress();
      // The socket is bound to the wildcard address, so the local host address is used instead,
      // because that is where the server must connect back.
      inetAddress = InetAddress.getLocalHost();
      addressString = inetAddress.getHostAddress();
      // Splits the port into high and low bytes; for example, 50123 = 195*256+203 gives
      // ",195,203".
      localPortString = new StringBuffer(",").append((localPort & 0xff00) >> 8).append(",").append(localPort & 0xff).toString();
	  }
	  catch(IOException e1) {
		warn("IO error in HostDataConnection:\nCould not get information about the local connection");
      }
      // Dots in the IPv4 address become commas, and the port bytes are appended, giving the six
      // comma-separated numbers that PORT takes.
      portCommandString = new StringBuffer(String.valueOf(addressString.replace('.', ','))).append(localPortString).toString();
  }
  public String getPortCommandString() {
    return portCommandString;
  }
  /**
   * Only displays a modal dialog, with message type 0 (JOptionPane error message), and does not
   * throw.
   */
  public void warn(String message) {
	JOptionPane.showMessageDialog(null, message, "Warning", 0);
  }
}
