/*
 * Gives the client static helpers for database work: a per-thread connection that initializeConn
 * logs in, typed narrow helpers that turn raw objects into bean instances, and lookup-table
 * helpers that read codes, orders and IDs by section. The narrow helpers pass each bean class's
 * static Narrow call a freshly made home. Every public method is static synchronized, so calls
 * from all threads are serialized on the EJBControl class. The lookup helpers swallow failures and
 * hand back a default such as an empty string or 0.
 */
package com.gallaria.ixvevik.tclient.support;

import com.gallaria.ixvevik.data.beans.Auditlog;
import com.gallaria.ixvevik.data.beans.Crldetails;
import com.gallaria.ixvevik.data.beans.FTPOrchDetails;
import com.gallaria.ixvevik.data.beans.FTPOrchestrations;
import com.gallaria.ixvevik.data.beans.FTPStep;
import com.gallaria.ixvevik.data.beans.FTPUser;
import com.gallaria.ixvevik.data.beans.Lookups;
import com.gallaria.ixvevik.data.beans.Pkidetails;
import com.gallaria.ixvevik.data.beans.Scheduleinfo;
import com.gallaria.ixvevik.data.beans.Securityscheme;
import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.beans.Tparetransmission;
import com.gallaria.ixvevik.data.beans.Tpkeyids;
import com.gallaria.ixvevik.data.beans.Tpqualids;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.beans.Transportdetails;
import com.gallaria.ixvevik.data.beans.Userauthority;
import com.gallaria.ixvevik.data.beans.Userdetails;
import com.gallaria.ixvevik.data.beans.XMLInfo;
import com.gallaria.ixvevik.data.connection;
import com.gallaria.ixvevik.data.homes.AuditlogHome;
import com.gallaria.ixvevik.data.homes.CrldetailsHome;
import com.gallaria.ixvevik.data.homes.FTPOrchDetailsHome;
import com.gallaria.ixvevik.data.homes.FTPOrchestrationsHome;
import com.gallaria.ixvevik.data.homes.FTPStepHome;
import com.gallaria.ixvevik.data.homes.FTPUserHome;
import com.gallaria.ixvevik.data.homes.LookupsHome;
import com.gallaria.ixvevik.data.homes.PkidetailsHome;
import com.gallaria.ixvevik.data.homes.ScheduleinfoHome;
import com.gallaria.ixvevik.data.homes.SecurityschemeHome;
import com.gallaria.ixvevik.data.homes.TldetailinfoHome;
import com.gallaria.ixvevik.data.homes.TparetransmissionHome;
import com.gallaria.ixvevik.data.homes.TpkeyidsHome;
import com.gallaria.ixvevik.data.homes.TpqualidsHome;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.data.homes.TransportdetailsHome;
import com.gallaria.ixvevik.data.homes.UserauthorityHome;
import com.gallaria.ixvevik.data.homes.UserdetailsHome;
import com.gallaria.ixvevik.data.homes.XMLInfoHome;

import ixvevik.server.support.Debugger;

public class EJBControl {
    
    /**
     * Holds one connection per thread, so a connection logged in on one thread is not seen by
     * another; each thread gets its own the first time it reaches getConn.
     */
    static ThreadLocal theCon = new ThreadLocal();
    
    /**
     * Lazily creates the calling thread's connection on the first call and returns that same
     * instance afterwards. The instance is not logged in until initializeConn runs on that thread.
     */
    private synchronized static connection getConn()
    {
        //after initialize... this will hold a value
        if (theCon.get() == null)
            theCon.set(new connection());

        return (connection)theCon.get();
    }


    public synchronized static void initializeConn( String Driver, String URL, String userName, String password ) throws Exception {
        // Delegates with useSingleConnection set to false.
        initializeConn(Driver, URL, userName, password, false);
    }

    public synchronized static void initializeConn( String Driver, String URL, String userName, String password, boolean useSingleConnection ) throws Exception {
    	try {
    		// Fetches or creates this thread's connection and sets the single-connection flag
    		// before login is called, so the flag is already in place when login runs.
    		connection conn = getConn();
    		conn.useSingleConnection = useSingleConnection;
    		conn.login( Driver, URL, userName, password );
        }
        catch(Exception E) {
        	// Rethrows the login failure unchanged; the catch adds no handling of its own.
        	throw E;
        }
        
    }

    /**
     * The narrow helpers below all follow one pattern: pass a new home for the bean type plus the
     * raw object to the bean class's static Narrow, then cast the result. A wrong result type
     * surfaces as ClassCastException, while SQLException is declared for the Narrow call.
     */
    public synchronized static Tldetailinfo narrowTldetailinfo(Object obj) throws java.sql.SQLException
    {
        return (Tldetailinfo)Tldetailinfo.Narrow(new TldetailinfoHome(), obj);
    }

    public synchronized static Tparetransmission narrowRetrans(Object obj) throws java.sql.SQLException
    {
        return (Tparetransmission)Tparetransmission.Narrow(new TparetransmissionHome(), obj);
    }

    public synchronized static Transportdetails narrowTransportdetails(Object obj) throws java.sql.SQLException
    {
        return (Transportdetails)Transportdetails.Narrow(new TransportdetailsHome(),obj);
    }

    public synchronized static Tradingpartnerprofile narrowPartner(Object obj) throws java.sql.SQLException
    {
        return (Tradingpartnerprofile)Tradingpartnerprofile.Narrow(new TradingpartnerprofileHome(),obj);
    }

    public synchronized static Pkidetails narrowPKIDetails(Object obj) throws java.sql.SQLException
    {
        return (Pkidetails)Pkidetails.Narrow(new PkidetailsHome(),obj);
    }

    public synchronized static Auditlog narrowAuditlog(Object obj) throws java.sql.SQLException
    {
        return (Auditlog)Auditlog.Narrow(new AuditlogHome(),obj);
    }

    public synchronized static XMLInfo narrowXMLInfo(Object obj) throws java.sql.SQLException
    {
        return (XMLInfo)XMLInfo.Narrow(new XMLInfoHome(),obj);
    }

    public synchronized static Crldetails narrowCrldetails(Object obj) throws java.sql.SQLException
    {
        return (Crldetails)Crldetails.Narrow(new CrldetailsHome(),obj);
    }

    public synchronized static Scheduleinfo narrowScheduleinfo(Object obj) throws java.sql.SQLException
    {
        return (Scheduleinfo)Scheduleinfo.Narrow(new ScheduleinfoHome(),obj);
    }

    public synchronized static Securityscheme narrowSecurityscheme(Object obj) throws java.sql.SQLException
    {
        return (Securityscheme)Securityscheme.Narrow(new SecurityschemeHome(),obj);
    }

    public synchronized static Tradingpartneragreement narrowTPA(Object obj) throws java.sql.SQLException
    {
        return (Tradingpartneragreement)Tradingpartneragreement.Narrow(new TradingpartneragreementHome(),obj);
    }

    public synchronized static Tpqualids narrowTpqualids(Object obj) throws java.sql.SQLException
    {
        return (Tpqualids)Tpqualids.Narrow(new TpqualidsHome(),obj);
    }

    public synchronized static Tpkeyids narrowTpkeyids(Object obj) throws java.sql.SQLException
    {
        return (Tpkeyids)Tpkeyids.Narrow(new TpkeyidsHome(),obj);
    }

    public synchronized static Trackinglog narrowTrackinglog(Object obj) throws java.sql.SQLException
    {
        return (Trackinglog)Trackinglog.Narrow(new TrackinglogHome(),obj);
    }

    public synchronized static Userdetails narrowUserdetails(Object obj) throws java.sql.SQLException
    {
        return (Userdetails)Userdetails.Narrow(new UserdetailsHome(),obj);
    }

    public synchronized static FTPUser narrowFTPUserdetails(Object obj) throws java.sql.SQLException
    {
        return (FTPUser)Userdetails.Narrow(new FTPUserHome(),obj);
    }

    public synchronized static FTPStep narrowFTPStep(Object obj) throws java.sql.SQLException
    {
        return (FTPStep)FTPStep.Narrow(new FTPStepHome(),obj);
    }

    public synchronized static FTPOrchestrations narrowFTPOrchestrations(Object obj) throws java.sql.SQLException
    {
        return (FTPOrchestrations)FTPOrchestrations.Narrow(new FTPOrchestrationsHome(),obj);
    }

    public synchronized static FTPOrchDetails narrowFTPOrchDetails(Object obj) throws java.sql.SQLException
    {
        return (FTPOrchDetails)FTPOrchDetails.Narrow(new FTPOrchDetailsHome(),obj);
    }

    public synchronized static Lookups narrowLookups(Object obj) throws java.sql.SQLException
    {
        return (Lookups)Lookups.Narrow(new LookupsHome(),obj);
    }

    public synchronized static Userauthority narrowUserauthority(Object obj) throws java.sql.SQLException
    {
        return (Userauthority)Userauthority.Narrow(new UserauthorityHome(),obj);
    }

    /**
     * Clears the combo first, then adds each lookup's LuCode for the section in the order the
     * finder's collection iterates. Any exception is silently swallowed, so the box can be left
     * empty or only partly filled, for example when narrowing fails halfway through the
     * collection.
     */
    public synchronized static void FillComboFromLookup(javax.swing.JComboBox box, String lookupKey)
    {
        try
        {
            box.removeAllItems();
            LookupsHome luh = new LookupsHome();
            java.util.Collection coll = luh.findBySection(lookupKey);
            // The home is closed right after the finder runs, and the returned collection is
            // iterated afterwards.
            luh.close();

            java.util.Iterator it = coll.iterator();
            while(it.hasNext())
            {
                Lookups lup = narrowLookups(it.next());
                box.addItem(lup.getLuCode());
            }
        }
        catch(Exception e){}
    }

    /**
     * Returns the LuCode of the lookup with this section and ID, or an empty string on any
     * failure. A null from findByID would throw at getLuCode and so also end as an empty string.
     */
    public synchronized static String getDescForID(String section,int ID)
    {
        try
        {
            LookupsHome luh = new LookupsHome();
            Lookups lup = luh.findByID(section,ID);
            luh.close();

            String Result = lup.getLuCode();
            lup.close();
            return Result;
        }
        catch(Exception E)
        {
            return "";
        }
    }

    /**
     * Returns the stored LuOrder for the section and ID, or 0 on any failure. A real order of 0
     * and a failure both come back as 0.
     */
    public synchronized static int getIndexForID(String section,int ID)
    {
        try
        {
            LookupsHome lHome = new LookupsHome();
            Lookups lup = lHome.findByID(section,ID);
            // Reads LuOrder while lup is still open, before either close call.
            int Result = lup.getLuOrder();
            lHome.close();
            lup.close();
            return Result;
        }
        catch(Exception E)
        {
            return 0;
        }
    }

    /**
     * Performs the same lookup by section and ID as getIndexForID but returns LuIntcode, with an
     * empty string on any failure.
     */
    public synchronized static String getIntCodeFromID(String section,int ID)
    {
        try
        {
            LookupsHome lHome = new LookupsHome();
            Lookups lup = lHome.findByID(section,ID);
            String Result = lup.getLuIntcode();
            lHome.close();
            lup.close();
            return Result;
        }
        catch(Exception E)
        {
            return "";
        }
    }

    /**
     * Finds the lookup by its position in the section rather than by its ID and returns LuIntcode.
     * Unlike the ID-based helpers, a failure is logged through Debugger.logError before the empty
     * string is returned; for example, a null from findByPosition throws at getLuIntcode and ends
     * that way.
     */
    public synchronized static String getIntCodeFromIndex(String section,int Index)
    {
        try
        {
            LookupsHome lHome = new LookupsHome();
            Lookups lup = lHome.findByPosition(section,Index);
            String Result = lup.getLuIntcode();
            lHome.close();
            lup.close();
            return Result;
        }
        catch(Exception E)
        {
            Debugger.logError(E);
            return "";
        }
    }

    /**
     * Returns the LuId at a position in the section, or Integer 0 after logging on failure. Here
     * lup is closed before lHome, the reverse of the order in the helpers above.
     */
    public synchronized static Integer getIDFromIndex(String section,int Index)
    {
        try
        {
            LookupsHome lHome = new LookupsHome();
            Lookups lup = lHome.findByPosition(section,Index);
            Integer Result = lup.getLuId();
            lup.close();
            lHome.close();
            return Result;
        }
        catch(Exception E)
        {
            Debugger.logError(E);
            return new Integer(0);
        }
    }
}
