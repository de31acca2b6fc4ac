/*
 * Runs the tclient client's main entry point on its own thread, passing null arguments.
 */
package ixvevik.server;

import com.gallaria.ixvevik.tclient.client;

class ClientThread extends Thread
{
  final private serverMain server;
  ClientThread(serverMain server)
  {
    this.server = server;
  }

  public void run()
  {
    client.main(null);
  }
}
