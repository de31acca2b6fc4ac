/*
 * Sends a controlMessage to a server over a single TCP socket, opened on first use and then reused
 * by later calls; hostname and port must be set first. Each call writes the request and reads one
 * reply on that socket's streams. Every failure, including a failed connect or a null hostname or
 * port, comes back as a controlMessage with status -1 and an "Error: " detail line instead of an
 * exception.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.gallaria.ixvevik.tclient.support.controlMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class controlBean {
  private String hostname;
  private Integer port;
  /**
   * Shared by successive sendMessage calls and null until the first one. After a failed reconnect
   * it still holds the closed socket, so the next call fails once and reconnects.
   */
  Socket sock = null;

  public void setHostname(String newHostname) {
    hostname = newHostname;
  }

  public String getHostname() {
    return hostname;
  }

  public void setPort(Integer newPort) {
    port = newPort;
  }

  public Integer getPort() {
    return port;
  }

  public controlMessage sendMessage(controlMessage msg) {
    try {
      if (sock == null)
        sock = new Socket(hostname.trim(), port.intValue());
      boolean retried = false;
      while (true) { // on an I/O error reconnect and resend once; a failed reconnect or resend ends in the error reply below
        try {
          OutputStream os = null;
          InputStream is = null;
          os = sock.getOutputStream();
          is = sock.getInputStream();
          msg.writeMessage(os, msg);
          controlMessage retMsg = msg.readMessage(is);
          return retMsg;
        }

        catch (IOException ex) {
          try {
            sock.close();
          }
          catch (IOException closeEx) {
          }
          if (retried)
            throw ex;
          retried = true;
          sock = new Socket(hostname.trim(), port.intValue());
          Thread.sleep(200);
        }
      }
    }
    catch (Exception E) {
      // Callers find the error through status -1 and the exception message in Details, since
      // nothing is thrown.
      controlMessage retMsg = new controlMessage(0, 1);
      retMsg.Details.add(new StringBuffer("Error: ").append(E.getMessage()).toString());
      retMsg.status = -1;
      return retMsg;
    }
  }

  private void jbInit() throws Exception {
  }
}
