package ixvevik.server;

import com.gallaria.ixvevik.data.DataControl;
import com.gallaria.ixvevik.data.connection;
import com.gallaria.ixvevik.data.homes.UserdetailsHome;
import com.gallaria.ixvevik.data.homes.XMLInfoHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.globalDefs;
import com.gallaria.ixvevik.tclient.support.EJBControl;
import com.gallaria.ixvevik.tclient.support.controlMessage;

import iaik.asn1.ObjectID;
import iaik.pkcs.pkcs7.IssuerAndSerialNumber;
import iaik.pkcs.pkcs8.PrivateKeyInfo;
import iaik.protocol.https.HttpsURLStreamHandlerFactory;
import iaik.security.provider.IAIK;
import iaik.security.random.SecRandom;
import iaik.x509.X509Certificate;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JFrame;

import ixvevik.licensing.ixvevikEdition;
import ixvevik.server.services.standard.transmitBase;
import ixvevik.server.services.ixvevikService;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.dbScript;
import ixvevik.server.support.fileLocking;
import ixvevik.server.support.logOutputStream;
import ixvevik.server.support.passwordHandler;

public class serverMain implements Runnable	{
	// Is the server running in system V mode
	static boolean SystemV = false;
	static String SystemVFile = ""; // While in System V mode, the server keeps running only as long as this file exists
	static int TPLicenses = 6;  // The number of Trading Partners we're licensed for

	public static String TextOnly;
	volatile Vector processes;

	static Properties props = new Properties();
	static File f;
	public static Object logScreen = null;
	static boolean traceLog = false;  // write trace output to the log

	private boolean createXMLINFO = false;

	/**
	 * Loads a service class by name, runs it on its own thread and stores it in processes at
	 * JobNum. Every failure reaches the caller as UnsupportedOperationException.
	 */
	void restartServer(String serverClassName, int JobNum) throws UnsupportedOperationException {
		Class theClass = null;
		try {
			theClass = Class.forName(serverClassName);
		} catch (ClassNotFoundException E) {
			serverMain.logServerError("ServerMain", "Failed to start service " + serverClassName, "Unable to instantiate an instance of class " + serverClassName + " Check the class exists on the ClassPath ");
			throw new UnsupportedOperationException("Cannot find class. Check the ClassPath");
		}
		// Test whether or not the class implents the necessary interfaces
		Class ifs[] = theClass.getInterfaces();
		boolean foundRunnable = false;
		boolean foundtfiveService = false;
		Class superclass = theClass.getSuperclass();
		// getInterfaces lists only interfaces the class declares itself. A direct subclass of
		// transmitBase is accepted without that check.
		if (!superclass.equals(transmitBase.class)) {
			for (int counter = 0; counter != ifs.length; counter++) {
				if (ifs[counter].getName().equals("java.lang.Runnable")) foundRunnable = true;
				if (ifs[counter].getName().equals("ixvevik.server.services.ixvevikService")) foundtfiveService = true;
			}
		} else {
			foundRunnable = true;
			foundtfiveService = true;
		}
		boolean ImpOK = true;
		String Error = "";
		if (foundRunnable == false) {
			Error += "Class does not implement runnable interface; ";
			ImpOK = false;
		}
		if (foundtfiveService == false) {
			Error += "Class does not implement ixvevikService interface\n";
			ImpOK = false;
		}
		if (ImpOK == false) {
			serverMain.logServerError("ServerMain", "Failed to start service " + serverClassName, "Unable to instantiate an instance of class " + serverClassName + " for the following reason:" + Error);
			throw new UnsupportedOperationException(Error);
		}
		Object impl = null;
		try {
			// Everything has loaded Ok - instantiate this
			impl = theClass.newInstance();
			String DisplayName = ((ixvevikService) impl).getServiceName();
			System.out.println("Loading Service " + DisplayName);
			Thread t = new Thread((java.lang.Runnable) impl); // Thread that runs the service
			// Vector.set only replaces an existing slot, so JobNum must be below processes.size().
			// Otherwise the index exception is rethrown below as UnsupportedOperationException.
			processes.set(JobNum, impl);
			((ixvevikService) impl).setServer(this);  // Give the service access to the server
			((ixvevikService) impl).setStatus(4); // mark the service as starting
			// The service itself must move its status off 4. Until it does, this call blocks,
			// polling every half second with no timeout.
			t.start();
			// just do a wait until status != 4...
			while (((ixvevikService) impl).getStatus() == 4) Thread.sleep(500); // Sleep for half a second
			System.out.println("Service " + DisplayName.trim() + " Started OK");
		} catch (Exception E) {
			// Any failure after the interface checks, including an interrupted wait, keeps only
			// its message.
			throw new UnsupportedOperationException(E.getMessage());
		}
	}

	/**
	 * Startup order matters: properties, output, licensing, crypto providers, password encryption,
	 * lock cleanup, services 0, 1 and 3, database check or creation, service 2, in-situ monitor,
	 * then the supervision loop until all services stop.
	 */
	public void run() { // Run method for the Server implementation of runnable
		try {
			// Load settings from the properties file
			f = new File(System.getProperty("user.dir"), "tserver.properties");
			// A missing or unreadable properties file leaves props empty. Keys read later then
			// come back null.
			try {
				if (f.exists()) {
					InputStream is = new FileInputStream(f);
					props.load(is);
					is.close();
				}
			} catch (Exception e) { /*Ignore*/
			}
			// Only "yes" in any case turns failsafe on. The default "false" and a value of "true"
			// both leave it off.
			if (serverMain.getProperty("database.failsafe", "false").toLowerCase().equals("yes")) {
				DataControl.isFailsafe = true;
			}
			// These Informix settings are forced on every start, so values for them in the file
			// are overwritten and saved back.
			props.setProperty("dbparams.datetype.informix", "DATETIME YEAR TO MINUTE");
			props.setProperty("dbparams.blobtype.informix", "BYTE");
			props.setProperty("dbparams.dateformat.informix", "yyyy-MM-dd hh:mm");
			props.setProperty("dbparams.nulltype.informix", "");
			props.setProperty("dbparams.inttype.informix", "INTEGER");
			props.setProperty("dbparams.clobtype.informix", "TEXT");
			if (props.getProperty("FtpServer.server.config.user.manager", "ranab.server.ftp.usermanager.T5UserManager").equals("ranab.server.ftp.usermanager.T5UserManager")) {
				// Replace the old user manager setting
				props.setProperty("FtpServer.server.config.user.manager", "ixvevik.server.support.FTPServerUserManger");
			}
			String oldPropStr = props.getProperty("FtpServer.server.config.user.manager");
			// Also catches what the check above misses: a blank value, or the old class name under
			// a different package prefix.
			if (oldPropStr == null || oldPropStr.length() < 1 || oldPropStr.trim().endsWith("server.ftp.usermanager.T5UserManager")) {
				props.setProperty("FtpServer.server.config.user.manager", "ixvevik.server.support.FTPServerUserManger");
			}
			if (props.getProperty("FtpServer.server.config.log.class", "noexist").equals("noexist") || props.getProperty("FtpServer.server.config.log.class", "noexist").equals("five.server.support.FTPServerLogger")) {
				// Replace a missing or misspelled logger setting
				props.setProperty("FtpServer.server.config.log.class", "ixvevik.server.support.FTPServerLogger");
			}

			// OK...now setup checks & initialization. Then we continue to load services.
			String serverName = props.getProperty("login.controlServer.address");
			// A missing or non-numeric port throws here, and the outer catch ends run before any
			// service loads.
			Integer serverPort = new Integer(props.getProperty("login.controlServer.port"));
			client.setupServer(serverName, serverPort);
			String defRecDir = getProperty("service.receive.deflocation");
			if ((defRecDir == null) || (defRecDir.equals(""))) setProperty("service.receive.deflocation", System.getProperty("user.dir"));
			// Load the splash window
			TextOnly = serverMain.getProperty("system.nographics");
			Debugger.DEBUG = serverMain.getProperty("settings.debug", "no").equalsIgnoreCase("yes");
			if (TextOnly == null) TextOnly = "no";
			try {
				if (TextOnly.equalsIgnoreCase("no")) {
					frmSplash ctrl = new frmSplash();
					ctrl.pack();
					Dimension dlgSize = ctrl.getSize();
					Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
					Point loc = new Point(0, 0);
					// Centres the splash: a 400x300 window on a 1024x768 screen is placed at (312,
					// 234).
					ctrl.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
					ctrl.show();
					logScreen = ctrl;
				} else {
					System.setOut(new PrintStream(new logOutputStream(System.out)));
				}
			} catch (Exception E) {
				System.out.println("Unable to display graphical server, falling back to Text Only");
				System.setOut(new PrintStream(new logOutputStream(System.out)));
			}

			System.out.println("T5 " + ixvevikEdition.getLicensedEditionDisplay() + " (c) 1995-2009 Example Corp.");
			System.out.println("Cryptographic Toolkit used under license from");
			System.out.println("Stiftung Secure Information and Communication Technologies");
			System.out.println("All Rights Reserved");
			System.out.println("System startup at " + (new Date()).toString());
			checkLicensing();
			globalDefs.setupMailCap();
			// This edition is limited to fewer trading partners
			if (ixvevikEdition.getLicensedEdition() == "DDFEE020480932489023834230323432") TPLicenses = 3;
			checkTPLicenses();
			System.out.println("Version: 5.5.57.25");
			System.out.println("Licensed To: " + ixvevikEdition.getLicensedCompany());
			System.out.println("Serial Number: " + ixvevikEdition.getLicensedSerial());
			if (ixvevikEdition.isSubscription()) {
				System.out.println("License Expires: " + ixvevikEdition.getExpiryDateString());
			}
			System.out.println("Licensed for " + TPLicenses + " Trading Partners");
			System.out.println("");
			System.out.println("Adding Security Package");

			// Every installed provider is removed first. addProvider appends to the end of the
			// list, so the adds below set the preference order from scratch.
			Provider[] curProv = Security.getProviders();
			for (int counter = 0; counter != curProv.length; counter++) {
				Security.removeProvider(curProv[counter].getName());
			}
			System.setProperty("java.protocol.handler.pkgs", "iaik.protocol");
			// Now load up the providers
			Class provCls = null;
			Object provObj = null;
			try {
				provCls = Class.forName("sun.security.provider.Sun");
				if (provCls != null) {
					provObj = provCls.newInstance();
					Security.addProvider((Provider) provObj);
				}
			} catch (Exception e) { /*Suppress*/
			}
			// Both IBM providers share one try. If IBMJCE is absent, IBMJSSEProvider is not tried
			// either.
			try {
				provCls = Class.forName("com.ibm.crypto.provider.IBMJCE");
				if (provCls != null) {
					provObj = provCls.newInstance();
					Security.addProvider((Provider) provObj);
				}
				provCls = Class.forName("com.ibm.jsse.IBMJSSEProvider");
				if (provCls != null) {
					provObj = provCls.newInstance();
					Security.addProvider((Provider) provObj);
				}
			} catch (Exception e) { /*Suppress*/
			}
			// Now we add in IAIK crypto
			Security.addProvider(new com.sun.net.ssl.internal.ssl.Provider());
			try {
				SecRandom.getDefault().nextInt();
			} catch (Exception e) {
				// Suppress
			}
			Class.forName("iaik.asn1.ObjectID");
			ObjectID.emailAddress = new ObjectID("1.2.840.113549.1.9.1", "emailAddress", "EMailAddress");
			// The stream handler factory can be set only once per JVM. A second call throws an
			// Error, which the Exception catch below does not trap.
			URL.setURLStreamHandlerFactory(new HttpsURLStreamHandlerFactory());
			IAIK.addAsProvider(true);
			System.out.println("Checking Configuration");

			// Here we will check passwords.encrypted...for the mail/db servers (unless already encrypted)
			String passEnc = serverMain.getProperty("passwords.encrypted");
			// A missing flag counts as "no". Any value other than "no" is taken as already
			// encrypted. Both passwords must be present, or toCharArray throws and startup stops.
			if (passEnc == null || passEnc.equalsIgnoreCase("no")) {
				serverMain.setProperty("login.dbPassword", passwordHandler.encryptPassword(serverMain.getProperty("login.dbPassword").toCharArray()));
				serverMain.setProperty("pop3.mail.password", passwordHandler.encryptPassword(serverMain.getProperty("pop3.mail.password").toCharArray()));
				serverMain.setProperty("passwords.encrypted", "yes");
			}
			// Remove stale lock files from the transfer directories
			System.out.println("Removing Stale Locks, please wait");
			fileLocking.RemoveStaleLocks(serverMain.getProperty("login.controlServer.address"), serverMain.getProperty("service.transmit.basedir"));
			fileLocking.RemoveStaleLocks(serverMain.getProperty("login.controlServer.address"), serverMain.getProperty("service.receive.basedir"));
			fileLocking.RemoveStaleLocks(serverMain.getProperty("login.controlServer.address"), serverMain.getProperty("service.isaRationalization.pickup"));
			ensureDirectoriesExist();
			checkForUpdates();
			// Saved before services start, so encrypted passwords and the rewritten keys persist
			// even if a service fails to load.
			saveProperties();
			System.out.println("Loading Services");
			
			String serverClassName = "";
			String serverLoad = "";
			int serversStarted = 0;
			// Load servers
			initializeServer("ixvevik.server.services.standard.dbPropertiesService", serversStarted);
			serversStarted++;
			// Load the plugins:
			try {
				String doTrace = getProperty("debug.trace");
				if (doTrace != null) traceLog = doTrace.equalsIgnoreCase("yes");
				// Instances 0, 1 and 3 load here. Instance 2 waits until the database has been
				// checked. A missing name or load key throws out of this loop, and later instances
				// are skipped.
				for (int counter = 0; counter != 4; counter++) {
					if (counter != 2) {
						serverClassName = getProperty("servers.instance." + counter);
						serverLoad = getProperty("servers.instance." + counter + ".load");
						if ( (!(serverClassName.equals(""))) && (serverLoad.equalsIgnoreCase("yes"))) {
							try {
								initializeServer(serverClassName, serversStarted);
								serversStarted++;
							} catch (UnsupportedOperationException E) {
								System.out.println("**** Unable to load Service " + serverClassName + ".\n**** Reason was: " + E.getMessage());
							}
						}
					}
				}
			} catch (Exception E) {
				Debugger.logError(E);
			}

			// Connect to the database
			String Driver = getProperty("login.dbDriver");
			String URL1 = getProperty("login.dbURL");
			String UserName = getProperty("login.dbUserName");
			String Password = new String(passwordHandler.decryptPassword(getProperty("login.dbPassword")));

			// Ok. Now check if we can select from USERDETAILS. If we can't assume the DB hasn't been created
			connection.useSingleConnection = !getProperty("database.connectionpooling", "no").equals("yes");
			connection.maxConnections = Integer.parseInt(getProperty("database.maxconnections", "0"));
			connection.maxPool = Integer.parseInt(getProperty("database.maxpool", "10"));
			EJBControl.initializeConn(Driver, URL1, UserName, Password, connection.useSingleConnection);
			// Any exception from reading USERDETAILS is taken to mean the database does not exist,
			// and the schema is built from create.sql in the working directory.
			try {
				UserdetailsHome udh = new UserdetailsHome();
				try {
					udh.findAll();
				} finally {
					udh.close();
				}
			} catch (Exception E) { // Something wrong
				// Create it here
				Debugger.trace("Creating Database. Reason For Creation:");
				Debugger.logError(E);

				try {
					System.out.println("Creating Database, Please Wait:");
					String currentDB = getProperty("dbparams.currentdb");
					String createStmt = getProperty("dbparams.createstmt." + currentDB, "CREATE TABLE");
					String blobType = getProperty("dbparams.blobtype." + currentDB, "BLOB");
					String clobType = getProperty("dbparams.clobtype." + currentDB, "CLOB");
					String nullType = getProperty("dbparams.nulltype." + currentDB, "NULL");
					String notNullType = getProperty("dbparams.notnulltype." + currentDB, "NOT NULL");
					String dateType = getProperty("dbparams.datetype." + currentDB, "DATE");
					String intType = getProperty("dbparams.inttype." + currentDB, "INT");
					String smallIntType = getProperty("dbparams.smallinttype." + currentDB, "SMALLINT");
					String varCharType = getProperty("dbparams.varchartype." + currentDB, "VARCHAR");
					String dateFormat = getProperty("dbparams.dateformat." + currentDB, "dd-MMMM-yyyy");
					String dbName = new File(System.getProperty("user.dir"), "create.sql").getAbsolutePath();
					dbScript scripter = new dbScript(dbName, createStmt, blobType, clobType, nullType, notNullType, dateType, intType, smallIntType, varCharType, dateFormat);
					String theScript;
					connection con = new connection();
					theScript = scripter.getScript();
					// getScript returns an empty string once the script is exhausted. Each
					// statement is prepared and executed on its own.
					while (!theScript.equals("")) {
						Connection conn = con.getConnection();
						PreparedStatement stmt = conn.prepareStatement(theScript);
						System.out.print('.');
						stmt.execute();
						stmt.close();
						theScript = scripter.getScript();
					}
					System.out.println("\nDatabase created successfully.");
				} catch (SQLException sqlExcept) {
					System.out.println("\nDatabase creation failed: \n" + "State:" + sqlExcept.getSQLState() + "\n" + "Error Code: " + sqlExcept.getErrorCode() + "\nMessage: " + sqlExcept.getMessage());
					// Pauses ten seconds so the message can be read before the process exits.
					Thread.sleep(10000);
					System.exit(-1);
				} catch (Exception E2) {
					Thread.sleep(10000);
					System.out.println("\nDatabase creation failed: " + E2.getMessage());
					System.exit(-1);
				}
			}
			// Now the same checks for XMLINFO
			try {
				XMLInfoHome xih = new XMLInfoHome();
				try {
					xih.findAll();
				} finally {
					xih.close();
				}
			} catch (Exception E) { // Something wrong
				Debugger.trace("XMLINFO table does not appear to exist (corrective action will be taken later):");
				Debugger.logError(E);
				// Only records that XMLINFO is missing; startup carries on.
				createXMLINFO = true;
			}
			checkDBForUpdates();

			// Service 2 is loaded only after the database is available
			for (int counter = 2; counter != 3; counter++) {
				try {
					serverClassName = getProperty("servers.instance." + counter);
					if (serverClassName == null) continue;
					serverLoad = getProperty("servers.instance." + counter + ".load");
					int serverCount = 1;
					try {
						String instCount = getProperty("servers.instance." + counter + ".count", "1");
						serverCount = new Integer(instCount).intValue();
					} catch (Exception e) { // Ignore number format etc errors
					}
					if ( !(serverClassName.equals(""))) {
						if (serverLoad.equalsIgnoreCase("yes")) {
							try {
								for (int instancecounter = 0; instancecounter != serverCount; instancecounter++) {
									initializeServer(serverClassName, serversStarted);
									serversStarted++;
								}
							} catch (UnsupportedOperationException E) {
								System.out.println("**** Unable to load Service " + serverClassName + ".\n**** Reason was: " + E.getMessage());
							}
						}
					}
				} catch (Exception E) {
				}
			}

			// Start the in-situ monitor when running in-situ
			if (isInSitu()) {
				// Post-increment: the monitor takes the current slot, and the counter then moves
				// past it.
				initializeServer("ixvevik.server.services.extensions.InSituMonitor", serversStarted++);
			}
			
			if (serversStarted != 0) {
				checkForPostInitializationUpdates();
				new startupThread(this).start();

				System.out.println("All T5 Services Initialized, T5 server operating normally.");
				String startDesktop = getProperty("application.desktop", "no");
				if (startDesktop.equals("yes")) {
					System.out.println("Starting Desktop....");
                    if(logScreen != null) ((JFrame)logScreen).setState(JFrame.ICONIFIED);
					Thread t = new desktopThread(this);
					// run() rather than start(): the desktop executes on this thread, and
					// supervision below begins only after it returns.
					t.run();
				}
				ixvevikService svc;
				int procrunning;
				// Polls once a second. It exits when every service in processes reports status 1,
				// or in System V mode when the semaphore file is gone.
				while (true) { // Always run the loop
					// The loop MUST be in this thread
					// Check if we are running SystemV mode
					if (SystemV) {
						// If we are and the semaphore doesn't exist in the filesystem, shutdown
						File f = new File(SystemVFile);
						if ( !f.exists()) {
							stopApplication();
							break; // We should be out of here
						}
					}
					Thread.sleep(1000); // Sleeps for 1 second (more or less) ;)
					procrunning = 0;
					for (int counter = 0; counter != processes.size(); counter++) {
						svc = (ixvevikService) processes.get(counter);
						// Every slot up to processes.size() must hold a ixvevikService. An empty
						// slot would throw and end run.
						if (svc.getStatus() != 1) procrunning++;
					}
					if (procrunning == 0) {
						break; // We should be out (all services stopped)
					} // else we loop
				}
			} else {
				System.out.println("No services loaded - exiting.");
			}
			// Reached once the services have stopped or none were loaded
			try {
				saveProperties();
			} catch (Exception e) {
			}
		} catch (Exception E) {
			Debugger.logError(E);
		}
		return;
	}

	/**
	 * Sends a control message with five details in fixed order. Returns the first reply detail, or
	 * null on any failure, including a reply status of -1.
	 */
	public String addCertificate(X509Certificate cert, String UserName) {
		controlMessage msg = new controlMessage(6096, 5);
		try {
			msg.Details.add(""); // Bogus alias
			msg.Details.add(cert); // Cert Details
			msg.Details.add(new Integer(0)); // KeyLength
			msg.Details.add(null); // Key Details
			msg.Details.add(UserName); // CommonName
			controlMessage retMsg = sendMessage(msg);
			if (retMsg.status == -1) throw new Exception((String) retMsg.Details.get(0));
			return (String) retMsg.Details.get(0);
		} catch (Exception E) {
		}
		return null;
	}

	/**
	 * The issuer-and-serial lookups share one layout: the issuer's encoded name, then the serial
	 * number's bytes. A reply status of -1 carries its message in the first detail. Any failure
	 * returns null.
	 */
	Vector getDetailsFromIssuerAndSerial(IssuerAndSerialNumber num) {
		controlMessage msg = new controlMessage(6144, 2);
		try {
			msg.Details.add(num.getIssuer().getEncoded());
			msg.Details.add(num.getSerialNumber().toByteArray());
			controlMessage retMsg = sendMessage(msg);
			if (retMsg.status == -1) throw new Exception((String) retMsg.Details.get(0));
			return retMsg.Details;
		} catch (Exception E) {
		}
		return null;
	}

	Vector getCertificateFromIssuerAndSerial(IssuerAndSerialNumber num) {
		controlMessage msg = new controlMessage(6145, 2);
		try {
			msg.Details.add(num.getIssuer().getEncoded());
			msg.Details.add(num.getSerialNumber().toByteArray());
			controlMessage retMsg = sendMessage(msg);
			if (retMsg.status == -1) throw new Exception((String) retMsg.Details.get(0));
			return retMsg.Details;
		} catch (Exception E) {
		}
		return null;
	}

	Vector getCertificateAliasFromIssuerAndSerial(IssuerAndSerialNumber num) {
		controlMessage msg = new controlMessage(6245, 2);
		try {
			msg.Details.add(num.getIssuer().getEncoded());
			msg.Details.add(num.getSerialNumber().toByteArray());
			controlMessage retMsg = sendMessage(msg);
			if (retMsg.status == -1) throw new Exception((String) retMsg.Details.get(0));
			return retMsg.Details;
		} catch (Exception E) {
		}
		return null;
	}

	public PrivateKey getPKFromIssuerAndSerial(IssuerAndSerialNumber num) {
		try {
			PrivateKey pk = null;
			// The key is parsed from the first detail of the lookup reply. A null reply or
			// unparsable bytes return null.
			pk = PrivateKeyInfo.getPrivateKey( (byte[]) getDetailsFromIssuerAndSerial(num).get(0));
			return pk;
		} catch (Exception E) {
		}
		return null;
	}

	/**
	 * Same request as getCertificateFromIssuerAndSerial, but the first detail is parsed into a
	 * certificate. Null is returned on any failure.
	 */
	public X509Certificate getCertFromIssuerAndSerial(IssuerAndSerialNumber num) {
		controlMessage msg = new controlMessage(6145, 2);
		try {
			msg.Details.add(num.getIssuer().getEncoded());
			msg.Details.add(num.getSerialNumber().toByteArray());
			controlMessage retMsg = sendMessage(msg);
			if (retMsg.status == -1) throw new Exception((String) retMsg.Details.get(0));
			return new X509Certificate( (byte[]) retMsg.Details.get(0));
		} catch (Exception E) {
		}
		return null;
	}
}
