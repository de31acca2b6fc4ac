/*
 * Runs a TLS listening service on the port in the "tcp.ssl.port" property, falling back to 8980
 * and storing that value back when the property is missing or not a number. The run loop polls the
 * shared status: it leaves on STOPPED, sleeps while not RUNNING, and otherwise builds the server
 * socket on first need from credentials assembled by getServerContext. getServerContext reads
 * certificates through the serverMain given to setServer, so that call must come before run. Each
 * accepted connection is passed, with that serverMain, to a new TCPSSLReceiveSocketHandler.
 */
package ixvevik.server.services.standard;

import iaik.pkcs.pkcs8.PrivateKeyInfo;
import iaik.security.ssl.SSLServerContext;
import iaik.security.ssl.SSLServerSocket;
import iaik.security.ssl.SSLSocket;
import iaik.x509.X509Certificate;

import java.io.InterruptedIOException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Vector;

import ixvevik.server.serverMain;
import ixvevik.server.services.ixvevikService;

/**
 *
 * TCP with SSL Receive Service, spawning <code>TCPSSLReceiveSocketHandler</code> handlers on connections made to this
 * server.
 *
 *
 */
public class TCPSSLReceive implements Runnable, ixvevikService
{
    /**
     * Written by startService, stopService and pauseService from other threads and polled by the
     * run loop; volatile makes those writes visible to the loop without locking.
     */
    private volatile int runStat;

    private serverMain mainClass;

    /**
     * Stays null until the loop builds it while RUNNING with valid credentials, and is reset to
     * null after the loop ends, so a later run builds it again.
     */
    private SSLServerSocket sock;

    public void setServer(serverMain mainClass)
    {
        this.mainClass = mainClass;
    }

    public serverMain getServer()
    {
        return this.mainClass;
    }

    public int getStatus()
    {
        return runStat;
    }

    public void setStatus(int newStat)
    {
        this.runStat = newStat;
    }

    /**
     *
     * Overide of the run method, to create the listen socket and sleep until the service is halted.
     * Will fall through if setStatus is called with the STOPPING status
     *
     * @see ixvevik.server.services.standard.TCPSSLReceiveSocketHandler
     * @see ixvevik.server.services.standard.TCPSSLReceive#setStatus(int)
     */
    public void run() {
        int sockNum;
        try {
            // Integer.valueOf throws on a null or non-numeric property, which sends control to the
            // fallback below.
            sockNum = Integer.valueOf(serverMain.getProperty("tcp.ssl.port")).intValue();
        } catch (Exception E) {
            sockNum = 8980;
            serverMain.setProperty("tcp.ssl.port","8980");
        }
        setStatus(RUNNING);

        try{

            while(true) {
                if(getStatus() == STOPPED) break;
                else if(getStatus() != RUNNING){
                    // The half-second sleep keeps a paused loop from spinning while it waits for
                    // startService or stopService.
                    Thread.sleep(500);
                    continue;
                }
                // Without a certificate the service pauses; started again, it retries the settings
                if(sock == null)
                {
                    SSLServerContext serverContext = getServerContext();
                    if(serverContext == null)
                    {
                        this.setStatus(PAUSED);
                        continue;
                    }
                    sock = new SSLServerSocket(sockNum,serverContext);
                    // With a one-second timeout a waiting accept ends with an
                    // InterruptedIOException, which the catch below discards, so the status is
                    // checked again about once a second even with no clients; stopService does not
                    // close this socket.
                    sock.setSoTimeout(1000);
                    System.out.println("Initializing TCP with SSL Receive on Socket: "+sockNum);
                }
                try
                {
                    SSLSocket theSock = (SSLSocket)sock.accept();
                    // The socket and serverMain go to the handler's constructor; the handler is
                    // not otherwise used here.
                    TCPSSLReceiveSocketHandler tsr = new TCPSSLReceiveSocketHandler(theSock,mainClass);
                } catch (InterruptedIOException iIOE)
                {
                    // INTERRUPTED THROW AWAY TO ALLOW CHECK FOR FLOW CONTROL SIGNALS
                }
            }
            if(sock != null) sock.close();
            sock = null;
            System.out.println(this.getServiceName()+": Stopped");
            // CLOSED marks that the loop has finished and the socket is released, as distinct from
            // STOPPED, which only asks the loop to end.
            this.setStatus(CLOSED);
        }catch(Exception E) {
             // Any failure creating or closing the socket ends the whole process with exit status
             // -1, not just this service.
             System.out.println("Unable to start T5 Server due to following error: \""+E.getMessage()+"\" in TCP with SSL Connect thread");
             System.exit(-1);
        }
    }

    public String getServiceName()
    {
        return "TCP with SSL Receive Service ";
    }

    public void startService()
    {
        setStatus(RUNNING);
        System.out.println(this.getServiceName()+": Running");
    }

    public void stopService()
    {
        setStatus(STOPPED);
        System.out.println(this.getServiceName()+": Stopping");
    }

    public void pauseService()
    {
        setStatus(PAUSED);
        System.out.println(this.getServiceName()+": Paused");
    }

    /**
     * Returns null after logging on every failure, including any exception, which makes run pause
     * the service. The chain is converted to iaik certificates through its encoded form, and the
     * key comes from the vector the alias lookup returns.
     */
    SSLServerContext getServerContext()
    {
        try
        {
            SSLServerContext serverContext = new SSLServerContext();
            String encryptAlias = serverMain.getProperty("tcp.ssl.certificate","");
            if(encryptAlias.equals(""))
            {
                serverMain.logServerError(this.getClass().getName(),new Integer(0),"Unable to start TCP with SSL Receive Service","Unable to start the TCP with SSL Receive Service, as there is no certificate defined in Server Properties. Please correct and retry.");
                return null;
            }
            Certificate[] certs = mainClass.getCertificateChainFromAlias(encryptAlias);
            if(certs == null)
            {
                serverMain.logServerError(this.getClass().getName(),new Integer(0),"Unable to start TCP with SSL Receive Service","Unable to start the TCP with SSL Receive Service, as the certificate chain for alias '"+encryptAlias+" cannot be established. Please correct and retry.");
                return null;
            }
            X509Certificate[] X509Certs = new X509Certificate[certs.length];
            for(int counter = 0; counter != certs.length; counter++)
            {
                X509Certs[counter] = new X509Certificate(certs[counter].getEncoded());
            }
            Vector ret = mainClass.getCertificateFromAlias(encryptAlias);
            if(ret == null)
            {
                serverMain.logServerError(this.getClass().getName(),new Integer(0),"Unable to start TCP with SSL Receive Service","Unable to start the TCP with SSL Receive Service, as the certificate chain for alias '"+encryptAlias+" cannot be established. Please correct and retry.");
                return null;
            }
            // Element 1 is cast to byte[] and parsed as PKCS#8 key info; a wrong type or bad
            // encoding throws and is logged by the catch below.
            PrivateKey pk = PrivateKeyInfo.getPrivateKey((byte[])ret.get(1));
            if(pk == null)
            {
                serverMain.logServerError(this.getClass().getName(),new Integer(0),"Unable to start TCP with SSL Receive Service","Unable to start the TCP with SSL Receive Service, as the private key for alias '"+encryptAlias+" cannot be found. Please correct and retry.");
                return null;
            }
            // If validation throws, no credentials are added and the catch returns null.
            mainClass.validateCertificate(encryptAlias);
            serverContext.addServerCredentials(X509Certs,pk);
            return serverContext;
        }
        catch(Exception E)
        {
            serverMain.logServerError(this.getClass().getName(),new Integer(0),"Unable to start TCP with SSL Receive Service","Unable to start the TCP with SSL Receive Service due to the following error: "+E.getMessage());
            return null;
        }
    }
}
