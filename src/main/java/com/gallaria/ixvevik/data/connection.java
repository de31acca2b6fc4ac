/*
 * Manages JDBC connections for the data layer and hands out the table home objects. login stores
 * the driver, URL and credentials in static fields and in a shared Borland connection factory and
 * pool, and getConnection opens connections from those settings. When useSingleConnection is true,
 * each thread gets its own connection, held in a ThreadLocal and reused until it is found closed;
 * otherwise each instance keeps one pooled connection in conn. Both paths retry every 250 ms until
 * a connection opens, then set read-committed isolation and auto-commit on it. clearConnection
 * makes the next login apply new settings.
 */
package com.gallaria.ixvevik.data;

import com.borland.javax.sql.JdbcConnectionFactory;
import com.borland.javax.sql.JdbcConnectionPool;
import com.gallaria.ixvevik.data.homes.ArchiveinfoHome;
import com.gallaria.ixvevik.data.homes.AuditlogHome;
import com.gallaria.ixvevik.data.homes.CertregenHome;
import com.gallaria.ixvevik.data.homes.ClientsettingsHome;
import com.gallaria.ixvevik.data.homes.CrldetailsHome;
import com.gallaria.ixvevik.data.homes.EcicreplyHome;
import com.gallaria.ixvevik.data.homes.InternalnumbersHome;
import com.gallaria.ixvevik.data.homes.LookupsHome;
import com.gallaria.ixvevik.data.homes.MdninfoHome;
import com.gallaria.ixvevik.data.homes.ObjecttransportsHome;
import com.gallaria.ixvevik.data.homes.ObjecttypesHome;
import com.gallaria.ixvevik.data.homes.PkidetailsHome;
import com.gallaria.ixvevik.data.homes.ScheduleinfoHome;
import com.gallaria.ixvevik.data.homes.SecurityschemeHome;
import com.gallaria.ixvevik.data.homes.TldetailinfoHome;
import com.gallaria.ixvevik.data.homes.TparetransmissionHome;
import com.gallaria.ixvevik.data.homes.TpkeyidsHome;
import com.gallaria.ixvevik.data.homes.TpqualidsHome;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.homes.TradingpartnergroupidsHome;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.data.homes.TransportdetailsHome;
import com.gallaria.ixvevik.data.homes.TransporttypesHome;
import com.gallaria.ixvevik.data.homes.UserauthorityHome;
import com.gallaria.ixvevik.data.homes.UserdetailsHome;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import ixvevik.server.support.Debugger;

public class connection {
    /**
     * Holds one Connection per thread for single-connection mode, so threads never share a
     * connection while instances on the same thread do.
     */
    static ThreadLocal threadCon = new ThreadLocal();
    /**
     * Chooses the path in getConnection: true uses the per-thread DriverManager connection, false
     * uses the shared pool.
     */
    public static boolean useSingleConnection = true;
    public static int connectionCount = 0;
    public static int maxConnections = 0;
    public static int maxPool = 10;
    /**
     * Per-instance connection, used only in pool mode; in single-connection mode close, finalize
     * and login only set it to null.
     */
    volatile Connection conn;
    /**
     * A null user marks that no login settings are stored; login applies new settings only while
     * it is null.
     */
    static String User = null;
    static String Password;
    static String driverName;
    static String url;
    static volatile JdbcConnectionFactory connectionFactory = new JdbcConnectionFactory();
    static volatile JdbcConnectionPool connectionPool = new JdbcConnectionPool();

    /**
     * Resetting the user only lets the next login replace the stored settings; open connections
     * and the per-thread connections are left as they are.
     */
    public static void clearConnection()
    {
       User = null;
    }

    /**
     * In single-connection mode this only drops the reference, so the thread's connection stays
     * open for reuse; in pool mode the connection is closed and any error while closing is
     * ignored.
     */
    public void close()
    {
       try
       {
           if(useSingleConnection)
               conn = null;
           if(conn != null)
           {
                conn.close();
                conn = null;
           }
        }catch(Exception e)
        {
        }
    }

    /**
     * Failures during setup are logged rather than thrown, so construction always succeeds.
     */
    public connection()
    {
        try {
            jbInit();
        }
        catch(Exception e) {
            Debugger.logError(e);
        }
    }

    /**
     * Runs the same release steps as close when the instance is garbage collected.
     */
    protected void finalize()
    {
        try
        {
            if(useSingleConnection)
                conn = null;
            if(conn != null)
            {
                conn.close();
                conn = null;
            }
        }
        catch(Exception e)
           {
        }
    }

    /**
     * Synchronized on this instance only, so calls through different instances may run at the same
     * time; pool-mode failures that escape the retry loop are logged and give null.
     */
    public synchronized Connection getConnection()
    {
        Connection theConn = null;
        try
        {
        if(useSingleConnection)
        {
            theConn = (Connection)threadCon.get();
            try {
                // A closed connection, or one whose state cannot be read, is discarded so that a
                // new one is opened below.
                if(theConn != null && theConn.isClosed())
                    theConn = null;
            }
            catch(Exception E)
            {
                theConn = null;
            }

            if(theConn != null)
                return theConn;

            // Every exception in an attempt is caught inside the loop, so it ends only once a
            // connection opens; the outer catch returns null for errors outside it, such as an
            // interrupt during the sleep.
            while(theConn == null)
            {
                try
                {
                    // Recomputed on each attempt from the stored URL, so the flag follows whatever
                    // URL login last saved.
                    DataControl.isOracle = (url.indexOf("oracle") != -1);
                    Properties props = new Properties();
                    props.setProperty("user", User);
                    props.setProperty("password", Password);
                    // Sets an Oracle JDBC driver property only for URLs that contain "oracle".
                    if(DataControl.isOracle)
                         props.setProperty("oracle.jdbc.V8Compatible", "true");
                    theConn = DriverManager.getConnection(url, props);
                    theConn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
                try
                {
                    // Auto-commit is forced on, so each statement commits by itself unless a
                    // caller turns it off; failures here are ignored and the connection is still
                    // used.
                    if(theConn.getAutoCommit() == false)
                        theConn.setAutoCommit(true);
                }catch(Exception e){}
                }
                catch (Exception E)
                {
                     // Waits 250 ms and requests garbage collection before the next attempt, which
                     // may free connections still held by unreachable objects.
                     Thread.sleep(250);
                     System.gc();
                     theConn = null;
                }
            }
            // Stored for the calling thread only; other threads open their own on their first
            // call.
            threadCon.set(theConn);
            return theConn;
        }
        else
        {
            // An existing pooled connection is returned without checking whether it is closed,
            // unlike the per-thread path.
            while(conn == null)
            {
                try
                {
                // Draws from the shared pool using the credentials saved by login.
                conn = connectionPool.getConnection(User, Password);
                conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
                try
                {
                if(conn.getAutoCommit() == false)
                    conn.setAutoCommit(true);
                }catch(Exception e){}

                return conn;
                }
                catch (Exception E)
                {
                    Thread.sleep(250);
                    System.gc();
                    conn = null;
                }
            }
            return conn;
        }
        }
        catch(Exception E)
        {
            Debugger.logError(E);
            return null;
        }
    }

    /**
     * Each home getter builds a new home on every call, and nothing is cached on this instance.
     */
    public ArchiveinfoHome getArchiveinfoHome() {
        return new ArchiveinfoHome();
    }
    public AuditlogHome getAuditlogHome() {
        return new AuditlogHome();
    }
    public CertregenHome getCertregenHome() {
        return new CertregenHome();
    }
    public ClientsettingsHome getClientsettingsHome() {
        return new ClientsettingsHome();
    }
    public EcicreplyHome getEcicreplyHome() {
        return new EcicreplyHome();
    }
    public InternalnumbersHome getInternalnumbersHome() {
        return new InternalnumbersHome();
    }
    public LookupsHome getLookupshome() {
        return new LookupsHome();
    }
    public MdninfoHome getMdninfoHome() {
        return new MdninfoHome();
    }
    public ObjecttransportsHome getObjecttransportsHome() {
        return new ObjecttransportsHome();
    }
    public ObjecttypesHome getObjecttypesHome() {
        return new ObjecttypesHome();
    }
    public CrldetailsHome getCRLDetailsHome() {
        return new CrldetailsHome();
    }
    public TldetailinfoHome getTldetailinfoHome() {
        return new TldetailinfoHome();
    }
    public TparetransmissionHome getTparetransmissionHome() {
        return new TparetransmissionHome();
    }
    public TpkeyidsHome getTpkeyidsHome() {
        return new TpkeyidsHome();
    }
    public TpqualidsHome getTpqualidsHome() {
        return new TpqualidsHome();
    }
    public TradingpartneragreementHome getTPAHome() {
        return new TradingpartneragreementHome();
    }
    public TradingpartnergroupidsHome getTradingpartnergroupidsHome() {
        return new TradingpartnergroupidsHome();
    }
    public TradingpartnerprofileHome getTradingpartnerprofileHome() {
        return new TradingpartnerprofileHome();
    }
    public TransportdetailsHome getTransportdetailsHome() {
        return new TransportdetailsHome();
    }
    public TransporttypesHome getTransporttypesHome() {
        return new TransporttypesHome();
    }
    public SecurityschemeHome getSecurityschemeHome() {
        return new SecurityschemeHome();
    }
    public ScheduleinfoHome getScheduleinfoHome() {
        return new ScheduleinfoHome();
    }
    public TrackinglogHome getTrackinglogHome() {
        return new TrackinglogHome();
    }
    public UserdetailsHome getUserdetailsHome() {
        return new UserdetailsHome();
    }
    public UserauthorityHome getUserauthorityHome() {
        return new UserauthorityHome();
    }
    public PkidetailsHome getPkigdetailsHome() {
        return new PkidetailsHome();
    }

    /**
     * Returns true on every path that does not throw, including when settings are already stored
     * and the arguments are ignored.
     */
    public boolean login(String driverName, String url, String userName, String password) throws SQLException
    {
        try
        {
        if(User == null)
        {
           try
           {
               // The current connection is dropped or closed first, so the new settings are not
               // mixed with a connection opened under the old ones.
               if(useSingleConnection)
                   conn = null;
               if(conn != null)
               {
                    conn.close();
                    conn = null;
               }
           }catch(Exception e)
            {
            }

            // Clears only the calling thread's cached connection; other threads keep theirs.
            threadCon.set(null);
            // Loads the driver class by name, which lets DriverManager find it; a missing class
            // ends in the catch below.
            Class.forName(driverName);
            // For this one driver the credentials go into the URL itself, so a URL U becomes U +
            // ";user=u;password=p;IFX_AUTOFREE=true;".
            if(driverName.equals("com.informix.jdbc.IfxDriver"))
                url = url + ";user=" + userName + ";password=" + password + ";IFX_AUTOFREE=true;";

            DataControl.isOracle = (url.indexOf("oracle") != -1);
            // The shared factory gets the same settings that the single-connection path reads from
            // the static fields, so both modes connect alike.
            connectionFactory.setUrl(url);
            connectionFactory.setUser(userName);
            connectionFactory.setDriver(driverName);
            connectionFactory.setPassword(password);
            connectionPool.setConnectionFactory(connectionFactory);
            connection.driverName = driverName;
            connection.url = url;
            // Setting the user is what marks login as done; later calls skip this block until
            // clearConnection resets it.
            User = userName;
            Password = password;
        }
        return true;
        }
        catch (ClassNotFoundException E)
        {
            // The user is reset so that a later login tries again, and the failure is rethrown as
            // SQLException keeping only the message.
            User = null;
            throw new SQLException(E.getMessage());
        }
    }

    /**
     * Called from every constructor, so each new instance sets the shared pool's maximum
     * connection setting to 0 again.
     */
    private void jbInit() throws Exception
    {
        connectionPool.setMaxConnections(0);
    }
}
