/*
 * Lifecycle contract for a server service. It covers a name, start, stop and pause calls, a status
 * held as one of the integer constants below, and a link to the owning serverMain.
 */
package ixvevik.server.services;

import ixvevik.server.serverMain;

public interface ixvevikService {
    static final public int LOADED = 0;
    static final public int STOPPED = 1;
    static final public int RUNNING = 2;
    static final public int PAUSED = 3;
	static final public int STARTING = 4;
	static final public int CLOSED = 5;

    public String getServiceName();

    public void startService();
    public void stopService();
    public void pauseService();

    public int getStatus();
    public void setStatus(int Status);
    public void setServer(serverMain server);
    public serverMain getServer();
}
