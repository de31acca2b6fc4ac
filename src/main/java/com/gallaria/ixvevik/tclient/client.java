/*
 * Starts and runs the desktop client, and gives the rest of the client shared static services.
 * main loads tclient.properties into the shared props store, rebuilds the security provider list
 * and applies the saved theme, then builds a client. The constructor finds servers over UDP, shows
 * the login dialog and opens the main form. The static helpers then serve the running program:
 * property access and saving, numbered audit logging through the data homes, server requests
 * through clientLink, help loading, dialog placement and password digests.
 */
package com.gallaria.ixvevik.tclient;

import com.gallaria.ixvevik.data.beans.Auditlog;
import com.gallaria.ixvevik.data.beans.Internalnumbers;
import com.gallaria.ixvevik.data.homes.AuditlogHome;
import com.gallaria.ixvevik.data.homes.InternalnumbersHome;
import com.gallaria.ixvevik.tclient.beans.controlBean;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import com.incors.plaf.kunststoff.KunststoffLookAndFeel;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import iaik.security.cipher.SecretKey;
import iaik.security.provider.IAIK;
import iaik.security.random.SecRandom;
import iaik.utils.Util;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.UIManager;

import ixvevik.licensing.ixvevikEdition;
import ixvevik.server.support.Debugger;

public class client
{
  /**
   * Activity timer field; nothing in this class reads or writes it.
   */
  Timer timerActivity;
    /**
     * Idle timeout in milliseconds, as set by setupTimeOut before it is passed to the main form's
     * timer.
     */
    private static int timeOut;
    private static SecretKey sk = null;
  private static HelpSet mainHelpSet = null;
  private static HelpBroker mainHelpBroker = null;
  /**
   * Guards one-time help loading. It is set before the load is tried, so a failed load leaves both
   * help fields null and is not retried.
   */
  private static boolean helpInitialized = false;
  
  private static String userName = "";
  private static mainForm frmMain;
 
  /**
   * In-memory settings loaded by main from tclient.properties. Every part of the client reads and
   * writes them through the synchronized accessors below.
   */
  static Properties props = new Properties();
  
  private static String ServerName = "";
  private static Integer ServerPort = new Integer(0);
  public static boolean noSplash = false;
  /**
   * Shared link for the server requests sent by getServerDate, logClientIP and getClientIP.
   * setupClientLink must run after setupServer so the link gets the chosen host and port.
   */
  static controlBean clientLink = new controlBean();
  boolean packFrame = false;
  EventQueue waitQueue;

  public static void setupServer(String server, Integer port)
  {
    ServerName = server;
    ServerPort = port;
  }

  public static void setupClientLink()
  {
    // Copies the current static values, so a later setupServer call has no effect until this
    // method runs again.
    clientLink.setHostname(client.getServerName());
    clientLink.setPort(client.getServerPort());
  }

  public static HelpSet getHelpSet()
  {
    if (!helpInitialized)
    {
      helpInitialized = true;

          try
          {
            // The help set is read from templar.hs inside help.jar, resolved against the working
            // directory. Any failure is swallowed and leaves the help fields null.
            URL hsURL = new URL("jar:file:help.jar!/templar.hs");
            mainHelpSet = new HelpSet(null, hsURL);
            mainHelpBroker = mainHelpSet.createHelpBroker();
          }
          catch (Exception e)
          {}

    }

    return mainHelpSet;
  }

  public static HelpBroker getHelpBroker()
  {

    // Loads the help set first if needed, because the broker is only created together with it.
    if (!helpInitialized)
      getHelpSet();
    return mainHelpBroker;

  }

  public static String getServerName()
  {
    return ServerName;
  }

  public static Integer getServerPort()
  {
    return ServerPort;
  }

  public static mainForm getMainForm()
  {
    return frmMain;
  }

  static void setUserName(String uName)
  {
    userName = uName;
  }

  public static String currentUser()
  {
    // When no name has been set, the operating-system login name is cached here. The result is
    // lower-cased, so "Alice" and "alice" are the same user.
    if (userName.equals("")) userName = System.getProperty("user.name");
    return userName.toLowerCase();
  }

  /**
   * Hands out per-type sequence numbers stored in the Internalnumbers table. It returns the stored
   * value and writes back value + 1: a stored 7 returns 7 and leaves 8. Synchronization serializes
   * callers inside this process only. On any failure it prints the error and returns null.
   */
  public static synchronized Integer getNextInternalNumber(String numType)
  {
    try
    {
      InternalnumbersHome intNumHome = new com.gallaria.ixvevik.data.homes.InternalnumbersHome();
      Internalnumbers intNum = null;
      try

      {
	// If the lookup throws, the type is treated as new and gets a record that starts at 1 with a
	// maximum of Integer.MAX_VALUE. The first call for a new type therefore returns 1.
	intNum = (Internalnumbers) intNumHome.findByPrimaryKey(numType);
      }
      catch (Exception E)
      {
	intNum = intNumHome.create(numType);
	intNum.setIngenno(new Integer(1));
	intNum.setIngennomax(new Integer(java.lang.Integer.MAX_VALUE));
	intNum.update();
      }

      try
      {
	intNumHome.close();
      }
      catch (Exception e)
      {}

      Integer Result = intNum.getIngenno();
      intNum.setIngenno(new Integer(Result.intValue() + 1));
      intNum.update();
      return Result;
    }
    catch (Exception E)
    {
      System.out.println("Error obtaining internal number '" + numType + "'. Error was: " + E.getMessage());
      return null; // null Integer
    }
  }

  public static GregorianCalendar getServerDate()
  {
    // Asks the server for its date; the reply's first detail holds the GregorianCalendar.
    controlMessage msg = new controlMessage(controlMessage.MSGGETSERVERDATE, 1);
    controlMessage retMsg = client.clientLink.sendMessage(msg);
    return (GregorianCalendar) retMsg.Details.get(0);
  }

  /**
   * Writes one audit row. The level comes from the wrappers below: 0 success, 20 error, 30
   * warning, 40 diagnostic. Only level 20 is also printed to the console. The row takes its key
   * from the "AuditLog" sequence and its timestamp from the server clock, not the local one.
   */
  private static void logClientAudit(int audLevel, String app, String shortmsg, String longmsg)
  {
    if (audLevel == 20)
      System.out.println("Error logged. Error was: " + longmsg);

    try
    {
      Integer nextNum = getNextInternalNumber("AuditLog");
      AuditlogHome logHome = new com.gallaria.ixvevik.data.homes.AuditlogHome();
      // Argument order must match AuditlogHome.create. The ninth value is the long message's
      // length, so a null longmsg throws here and is reported by the generic catch.
      Auditlog log = logHome.create(
        nextNum,
        new Timestamp(getServerDate().getTime().getTime()),
        new Integer(100),
        new Integer(100),
        app,
        "",
        shortmsg,
        longmsg,
        new Integer(longmsg.length()),
        new Integer(0),
        new Integer(100),
        new Integer(audLevel));
      logHome.close();

      log = null;

    }
    catch (SQLException sqlExcept)
    {
      // SQL failures are reported with state and error code. Every other failure is printed
      // briefly, and in no case does it reach the caller.
      System.out.println("Error logging audit details: " + "\nState:" + sqlExcept.getSQLState() + "\nError Code: " + sqlExcept.getErrorCode() + "\nMessage: " + sqlExcept.getMessage());
    }
    catch (Exception E)
    {
      System.out.println("Error logging audit details. Error was: " + E.getMessage());
    }
  }

  public static void logClientErrorWithMessage(JComponent parent, String app, String shortmsg, String longmsg)
  {
    logClientAudit(20, app, shortmsg, longmsg);
    // The row is written before the dialog, and the dialog shows only the short message.
    JOptionPane.showMessageDialog(parent, shortmsg, "T5", JOptionPane.ERROR_MESSAGE);
  }

  public static void logClientError(String app, String shortmsg, String longmsg)
  {
    logClientAudit(20, app, shortmsg, longmsg);
  }

  public static void logClientSuccess(String app, String shortmsg, String longmsg)
  {
    logClientAudit(0, app, shortmsg, longmsg);
  }

  public static void logClientSuccessWithMessage(JComponent parent, String app, String shortmsg, String longmsg)
  {
    logClientAudit(0, app, shortmsg, longmsg);
    JOptionPane.showMessageDialog(parent, shortmsg, "T5", JOptionPane.INFORMATION_MESSAGE);
  }

  public static void logClientWarningWithMessage(JComponent parent, String app, String shortmsg, String longmsg)
  {
    logClientAudit(30, app, shortmsg, longmsg);
    JOptionPane.showMessageDialog(parent, shortmsg, "T5", JOptionPane.WARNING_MESSAGE);
  }

  public static void logClientWarning(String app, String shortmsg, String longmsg)
  {
    logClientAudit(30, app, shortmsg, longmsg);
  }

  public static void logClientDiagnosticWithMessage(JComponent parent, String app, String shortmsg, String longmsg)
  {
    logClientAudit(40, app, shortmsg, longmsg);
    JOptionPane.showMessageDialog(parent, shortmsg, "T5", JOptionPane.INFORMATION_MESSAGE);

  }

  public static void logClientDiagnostic(String app, String shortmsg, String longmsg)
  {
    logClientAudit(40, app, shortmsg, longmsg);
  }

  public client()
  {

    // license.dat is looked for in the working directory. If it is missing, ixvevikEdition is not
    // initialized; if it cannot be read, the failure is ignored.
    File f = new File(System.getProperty("user.dir") + System.getProperty("file.separator") + "license.dat");
    Properties licprops = new Properties();
    try
    {
      if (f.exists())
      {
	InputStream is = new FileInputStream(f);
	licprops.load(is);
	is.close();
	ixvevikEdition.Initialize(licprops.getProperty("Company", ""), licprops.getProperty("Serial", ""), licprops.getProperty("Subscription", ""));
      }
    }
    catch (Exception e)
    {
    }

    // Make sure that the random number generator is properly seeded.
    new Thread()
    {
      public void run()
      {
	// This is a low-priority thread..
	setPriority(Thread.MIN_PRIORITY);
	try
	{
	  // Asking for one random value forces the default SecRandom to build and seed itself on this
	  // background thread, off the startup path.
	  SecRandom.getDefault().nextInt();
	}
	catch (Exception e)
	{}
      }
    }
      .start();

    mainForm frame = new mainForm();
    
    // noSplash comes from settings.nosplash, which main reads before it builds the client.
    if (! noSplash)
    {
      new Splash(frame, new ImageIcon(mainForm.class.getResource("images/tfivesplash.jpg")).getImage());
    }
    // The wait-cursor queue is pushed onto the system event queue, so every later UI event passes
    // through it.
    waitQueue = new WaitCursorEventQueue(500);
    Toolkit.getDefaultToolkit().getSystemEventQueue().push(waitQueue);

    // This runs before locateServers, which may not return: it exits the program when no server
    // answers or the login is cancelled.
    globalDefs.setupMailCap();

    // Find our IXVEVIK Servers..
    locateServers();
    
    
    // frmMain is assigned only after Initialize. setupTimeOut, called below, depends on frmMain
    // being set.
    frame.Initialize();
    frmMain = frame;
    //Validate frames that have preset sizes
    //Pack frames that have useful preferred size info, e.g. from their  layout
    if (packFrame) {
      frame.pack();
    }
    else {
      frame.validate();
    }
    //Center the window, unless a saved position was applied
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Each side is clamped to the screen before centering. Example: an 800x600 frame on a 1024x768
    // screen is placed at (112, 84).
    Dimension frameSize = frame.getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    // A saved window.left property skips centering, leaving whatever position the form applied.
    if (getProperty("window.left") == null)
      frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    // timeout part 1 at start	
	setupTimeOut();
    // end timeout part 1

	frame.setVisible(true);
	
  }
  
    // Start part 2 of Timeout
    public static void setupTimeOut()
    {
	
	// The idle timer runs only when LUO is exactly "15", ignoring case; any other value, including
	// the default "0", stops it. LUM is in minutes, default 30, so 30 becomes 30 * 1000 * 60 =
	// 1,800,000 ms. A non-numeric LUM throws NumberFormatException out of this method.
	if (getProperty("LUO","0").equalsIgnoreCase("15"))
        { 	  
	  timeOut=(Integer.parseInt(getProperty("LUM","30")));
	  timeOut=timeOut*1000*60;
	  // frmMain must already be set; the constructor calls this only after assigning it.
	  frmMain.startTimer(timeOut);
          frmMain.addListeners();     	
          mainForm.timeout = true;
        }		
	else
        {  
       	  frmMain.stopTimer();
          mainForm.timeout = false;
        } 	
      
    }
    // end Part 2 of Timeout


public static synchronized String getProperty(String keyVal)
  {
    return props.getProperty(keyVal);
  }
public static synchronized String getProperty(String keyVal, String defValue)
  {
    return props.getProperty(keyVal, defValue);
  }
/**
 * Changes only memory. saveProperties is what writes the file.
 */
public static synchronized void setProperty(String key, String val) 
  {
	props.setProperty(key,val);
  }
  
public static synchronized void removeProperty(String key) 
  {
	props.remove(key);
  }
/**
 * Rewrites tclient.properties in the working directory with only the keys that start with
 * "login.", "options", "window" or "settings". Any other key loaded from the file is left out of
 * the rewritten file. The stream is closed in finally even if store fails.
 */
public static void saveProperties() 
  throws FileNotFoundException,IOException
  {    
    Properties newProps=new Properties();
    // Save the properties that we really want to save!
    Enumeration enumProps=props.propertyNames();
    while (enumProps.hasMoreElements())
      {
	String propName=(String)enumProps.nextElement();
	if ( (propName.startsWith("login.")) ||
	     (propName.startsWith("options")) ||
	     (propName.startsWith("window")) ||
	     (propName.startsWith("settings")) )
	  {
	    newProps.setProperty(propName,props.getProperty(propName));
	  }
      }
    
    File f = new File(System.getProperty("user.dir") + System.getProperty("file.separator") + "tclient.properties");
    OutputStream os = new FileOutputStream(f);
    try {
    newProps.store(os,"T5 Client Control File\n#NEVER MODIFY DIRECTLY UNLESS INSTRUCTED TO BY SUPPORT \n#Use 'T5 Server Locations' in the T5 desktop program (Tools section) to make changes to this file\n#Incorrect modifications to this file can render T5 unstartable");
    } finally {
      os.close();
    }
    
  }

   
  public static void main(String[] args)
  {

    try
    {
     
      // A missing or unreadable file leaves props empty, so every lookup falls back to its
      // default.
      File f = new File(System.getProperty("user.dir") + System.getProperty("file.separator") + "tclient.properties");
      try
      {
	if (f.exists())
	{
	  InputStream is = new FileInputStream(f);
	  props.load(is);
	  is.close();
	}
      }
      catch (Exception e)
      {}

      // if debug isn't already turned on....
      if (!ixvevik.server.support.Debugger.DEBUG)
      {
	// settings.debug can only switch debugging on; it never clears a flag that is already set.
	ixvevik.server.support.Debugger.DEBUG = props.getProperty("settings.debug", "no").equalsIgnoreCase("yes");
      }

      // This must be read before the client is constructed, because the constructor checks
      // noSplash.
      noSplash = getProperty("settings.nosplash","no").equalsIgnoreCase("yes");

      //Ensure Providers we use are loaded
      Provider[] curProv = Security.getProviders();
      // Every installed provider is removed so the Sun and IBM providers below can be added first,
      // in the highest-preference positions. Any class that is absent is skipped silently.
      for (int counter = 0; counter != curProv.length; counter++)
      {
	Security.removeProvider(curProv[counter].getName());
      }
      Class provCls = null;
      Object provObj = null;

      try
      {
	provCls = Class.forName("sun.security.provider.Sun");
	if (provCls != null)
	{
	  provObj = provCls.newInstance();
	  Security.addProvider((Provider) provObj);
	}
      }
      catch (Exception e)
      {}

      try
      {
	provCls = Class.forName("com.ibm.crypto.provider.IBMJCE");
	if (provCls != null)
	{
	  provObj = provCls.newInstance();
	  Security.addProvider((Provider) provObj);
	}
	provCls = Class.forName("com.ibm.jsse.IBMJSSEProvider");
	if (provCls != null)
	{
	  provObj = provCls.newInstance();
	  Security.addProvider((Provider) provObj);
	}
      }
      catch (Exception e)
      {}

	  // get Sun's JSSE provider to make sure it's present
      for (int counter = 0; counter != curProv.length; counter++) Security.addProvider(curProv[counter]);

      // These classes are loaded by name, so a missing library fails here and drops to the catch
      // below. That also skips IAIK registration and setTheme, yet the client is still
      // constructed.
      Class.forName("iaik.security.provider.IAIK");
      Class.forName("iaik.asn1.ObjectID");
      Class.forName("com.incors.plaf.kunststoff.KunststoffLookAndFeel");

      IAIK.addAsProvider(true);

	  setTheme(getProperty("settings.theme", "metal"));

    } catch (Exception e) {
      System.out.println("Error loading security providers or theme. Stack Trace Below");
      e.printStackTrace();
    }
	  
    new client();
    
  }

  /**
   * Theme names are matched without regard to case: MAC, MOTIF, NATIVE, METAL or PLATINUM. An
   * empty name selects the cross-platform look. Any other name is taken as a skin theme pack named
   * name + ".zip". On success the name is stored in settings.theme and the properties file is
   * saved. Any exception ends the method quietly, and then nothing is saved.
   */
  static void setTheme(String ThemeFile)
  {
    Debugger.trace("Setting Theme to " + ThemeFile);
    try {
      if (! ThemeFile.equals(""))
      {
        if (ThemeFile.compareToIgnoreCase("MAC") == 0) {
          UIManager.setLookAndFeel("it.unitn.ing.swing.plaf.macos.MacOSLookAndFeel");
        } else if (ThemeFile.compareToIgnoreCase("MOTIF") == 0) {
          UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
        } else if (ThemeFile.compareToIgnoreCase("NATIVE") == 0) {
          UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } else if (ThemeFile.compareToIgnoreCase("METAL") == 0) {
          UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } else if (ThemeFile.compareToIgnoreCase("PLATINUM") == 0) {
          UIManager.setLookAndFeel(new KunststoffLookAndFeel());
        } else {
          // Skin
          // get the original System.err, so it can be restored later
		PrintStream oldStream = System.err;
		try {
		try {  

		  // dump all output to something else, in this case a
		  // ByteArrayOutputStream
		  ByteArrayOutputStream dump = new ByteArrayOutputStream();
		  // System.err is sent into a discarded buffer while the skin loads. The finally block
		  // below puts the original stream back even if loading fails.
		  PrintStream NullStream = new PrintStream(dump);
		  System.setErr(NullStream);

		  SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack(ThemeFile + ".zip"));
		  UIManager.setLookAndFeel("com.l2fprod.gui.plaf.skin.SkinLookAndFeel");
		}
		finally {
		    System.setErr(oldStream);
		}
		} catch (Exception e) {}
		
        }

      } else
      {
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
      }
      setProperty("settings.theme", ThemeFile);
      saveProperties();

    } catch (Exception e){}
  }

  public static String retProp(controlMessage msg, int line, String defVal)
  {

    // Each reply detail is a Vector whose element 1 holds the value. A null entry or a null value
    // gives defVal.
    Vector lineVector = (Vector) msg.Details.get(line);
    if ((lineVector != null ) && (lineVector.get(1)!= null))
    {
      return (String) lineVector.get(1);
    }
    else
    {
      return defVal;
    }

  }

  static boolean logClientIP()
  {

    controlMessage msg = new controlMessage(controlMessage.MSGGETPROPERTY, 1);
    msg.Details.add("logs.logclientip");
    controlMessage retMsg = clientLink.sendMessage(msg);
    // Asks the server for logs.logclientip; a missing value counts as "yes".
    return retProp(retMsg, 0, "yes").equalsIgnoreCase("yes");

  }

  static String getClientIP()
  {

    controlMessage msg = new controlMessage(controlMessage.MSGGETCLIENTIP, 1);
    controlMessage retMsg = clientLink.sendMessage(msg);
    return ((InetAddress) retMsg.Details.elementAt(0)).getHostAddress();

  }

  static void sendQuery(DatagramSocket sock, byte[] buffer, InetAddress addr, int port)
  {
    try
    {
      DatagramPacket p = new DatagramPacket(buffer, buffer.length, addr, port);
      // The same datagram is sent four times. Duplicate replies are filtered out by the receive
      // loop in locateServers, and send errors are ignored.
      for (int counter = 0; counter != 4; counter++)
      {
	sock.send(p);
      }
    }
    catch (Exception e)
    {}

  }

  /**
   * Builds the login list from two sources: servers listed with a display name, added without any
   * network query, and replies to UDP "Query Status" packets. It then shows the modal login
   * dialog. It exits with -9 when the list is empty, with 0 when the login is cancelled and with
   * -1 on any other error.
   */
  public static void locateServers()
  {
    Debugger.trace("Looking for IxveVik Servers");
    try
    {

      int expectedReturns = 0;
      DatagramSocket sock = new DatagramSocket();

      String doBroadcast = getProperty("login.broadcast");
      String doBroadcastPort = getProperty("login.broadcast.port");

      // Broadcast is on unless login.broadcast is set to something other than "yes"; the port
      // defaults to 8452.
      if (doBroadcast == null) doBroadcast = "yes";
      if (doBroadcastPort == null) doBroadcastPort = "8452";

      if (doBroadcast.equalsIgnoreCase("yes"))
      {
	Debugger.trace("Trying Broadcast on Port " + doBroadcastPort);
	sendQuery(sock, "Query Status".getBytes(), InetAddress.getByName("255.255.255.255"), new Integer(doBroadcastPort).intValue());
	// With broadcast on, the early-exit count starts at 255. Each queried host below adds one
	// more.
	expectedReturns = 255;
      }

      String host = "";
      int hostcounter = 1;
      Vector Responses = new Vector();
      // Hosts are read as login.server.1, login.server.2 and so on. The scan stops at the first
      // missing index, so a gap in the numbering hides every later entry.
      while (host != null)
      {
	String queryVal = "login.server." + hostcounter;
	host = getProperty(queryVal);
	if (host != null)
	{
	  String queryPort = "login.server.port." + hostcounter;
	  int port = new Integer(getProperty(queryPort, "8452")).intValue();
	  String DisplayName = getProperty("login.server.displayname." + hostcounter, "");
	  if (DisplayName.equals(""))
	  {
	    try
	    {
	      sendQuery(sock, "Query Status".getBytes(), InetAddress.getByName(host), port);
	      expectedReturns++;
	    }
	    catch (UnknownHostException unknownHost)
	    {
	      System.out.println("Unable to attempt connection to host '" + host + "' " + "for the following reason: Host Unknown");
	    }
	    catch (Exception E)
	    {
	      System.out.println("Unable to attempt connection to host '" + host + "' " + "for the following reason:" + E.getMessage());
	    }
	  }
	  else
	  {
	    // Listed entries use the form name|host|port|version, so a reply with the same text is
	    // recognized as a duplicate below.
	    Responses.add(DisplayName + "|" + host + "|" + port + "|" + controlMessage.getVerSerial());
	  }
	  hostcounter++;
	}
      }

      DatagramPacket p = new DatagramPacket(new byte[4096], 4096);

      // The loop makes at most 50 receive attempts with a 100 ms timeout each, so it waits about
      // five seconds at most. Timeouts are swallowed and the next attempt begins.
      sock.setSoTimeout(100);
      for (int counter = 0; counter != 50; counter++)
      {
	try
	{
	  // The buffer is replaced on each attempt so bytes from a longer earlier reply cannot linger.
	  // trim then removes the zero padding.
	  p.setData(new byte[4096]);
	  p.setLength(4096);
	  sock.receive(p);
	  String query = new String(p.getData()).trim();
	  boolean found = false;
	  for (int counter1 = 0; counter1 != Responses.size(); counter1++)
	  {
	    if (((String) Responses.get(counter1)).equals(query))
	    {
	      found = true;
	      break;
	    }
	  }
	  if (!found) Responses.add(query);
	  // It stops early once the list size equals the expected count. Entries added directly from
	  // display names also count toward that size.
	  if (Responses.size() == expectedReturns) break;
	}
	catch (Exception e)
	{}
      } // for
      sock.close();
      if (Responses.size() == 0)
      {
	JOptionPane.showMessageDialog(null, "ERROR: Unable to locate any T5 Servers. Program will exit.", "T5", JOptionPane.ERROR_MESSAGE);
	System.exit(-9);
      }
      
      com.gallaria.ixvevik.tclient.dlgLogin dlg = new dlgLogin(JOptionPane.getRootFrame(), "T5 Login", true);
      dlg.initialize(Responses);
      showDlg(dlg);
      
      if (!dlg.dlgResponse)
	System.exit(0);
      
    }
    catch (Exception E)
    {
      System.out.println("Fatal Error Initializing Client. Stack Trace Below");
      E.printStackTrace();
      System.exit(-1);
    }
  }

  public static void showModelessDlg(JDialog dlg)
  {
    // Centers the dialog on the screen, offset by the root frame's location: a 400x300 dialog on a
    // 1024x768 screen with the frame at (0,0) goes to (312, 234). It is shown without blocking.
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();

    Point loc = JOptionPane.getRootFrame().getLocation();
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(false);
    dlg.show();
  }

  public static void showDlg(JDialog dlg)
  {
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();

    Point loc = JOptionPane.getRootFrame().getLocation();
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    // The dialog is made modal, so show blocks until it closes. locateServers relies on this to
    // read dlgResponse afterwards.
    dlg.setModal(true);

    dlg.show();
  }

  public static String digestPass(char[] plainPass)
  {
    try
    {
      String enteredPass = new String(plainPass);
      // The password's MD5 digest is computed from the platform's default encoding of the
      // characters and converted to a string by Util.toString with an empty separator.
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update(enteredPass.getBytes());
      return Util.toString(md.digest(), "");

    } catch (Exception E)
    {
      return new String(plainPass);
    }

  }


}
