/*
 * Runs an embedded Jetty server on its own thread: run copies three folder settings into system
 * properties, maps the servlets, opens HTTP and optionally HTTPS, then polls the shared status
 * every half second until it reads STOPPED. startService, pauseService and stopService only change
 * that status, and the loop in run turns each change into stopping or starting the connectors.
 * setServer has to be called before run whenever tcp.ssl.certificate is set, because addHttps
 * looks the certificate up through mainClass.
 */
package ixvevik.server.services.standard;

import iaik.pkcs.pkcs8.PrivateKeyInfo;

import java.security.KeyStore;
import java.util.Vector;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.ssl.SslContextFactory;

import ixvevik.server.serverMain;
import ixvevik.server.services.ixvevikService;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.servlets.admin.DataIn;
import ixvevik.server.support.servlets.admin.TrackingInbox;
import ixvevik.server.support.servlets.admin.TrackingOutbox;
import ixvevik.server.support.servlets.admin.auditLog;
import ixvevik.server.support.servlets.admin.imageProcessor;
import ixvevik.server.support.servlets.admin.login;
import ixvevik.server.support.servlets.admin.mainMenu;
import ixvevik.server.support.servlets.admin.notImplemented;
import ixvevik.server.support.servlets.admin.rootServlet;
import ixvevik.server.support.servlets.admin.serviceStatus;

/**
 * This class hosts the AS2 receive page (DataIn) and the web administration
 * servlets in an embedded Jetty server on httpserver.http.port, and on
 * httpserver.https.port when the server's SSL certificate (tcp.ssl.certificate) is set.
 *
 */


public class httpServer implements Runnable, ixvevikService
{
	/**
	 * Status codes used here: 1 stop requested, 2 running, 3 paused, 5 stopped.
	 */
	private volatile int runStat;
	/**
	 * Used by addHttps to fetch the certificate and its chain.
	 */
	private serverMain mainClass;
	/**
	 * Created in run; addHttps adds connectors to it, and the catch block stops it if it got this
	 * far.
	 */
	private Server server;

	// Controls
	public void setServer( serverMain mainClass )
	{
		this.mainClass = mainClass;
	}

	public serverMain getServer( )
	{
		return mainClass;
	}

	public int getStatus( )
	{
		return runStat;
	}

	/**
	 * The volatile status is written by the control methods on other threads and read by the loop
	 * in run.
	 */
	public void setStatus( int newStat )
	{
		runStat = newStat;
	}

	public void run( )
	{
		setStatus( RUNNING );
		try
		{
			// A non-numeric port makes Integer.valueOf throw, which ends run in the catch block
			// with status CLOSED.
			int port = Integer.valueOf( serverMain.getProperty( "httpserver.http.port", "8080" ) ).intValue( );

			// DataIn reads its folders from these
			System.setProperty( "IxveVik.Http.T5PickupDir", serverMain.getProperty( "service.receive.incoming" ) );
			// If getProperty yields null here, System.setProperty throws NullPointerException and
			// the server never starts.
			System.setProperty( "IxveVik.Http.SyncPickupDir", serverMain.getProperty( "service.transmit.outbox.http" ) );
			System.setProperty( "IxveVik.Http.SyncArchiveDir", serverMain.getProperty( "service.transmit.outbox.http.archive" ) );

			// The Server(port) constructor creates a single HTTP connector, so connector index 0
			// below is always the HTTP one.
			server = new Server( port );
			ServletContextHandler context = new ServletContextHandler( ServletContextHandler.SESSIONS );
			context.setContextPath( "/" );
			// With the default setting, the receive page is served at /AS2DataIn.
			context.addServlet( DataIn.class, "/" + serverMain.getProperty( "httpserver.http.receive.page", "AS2DataIn" ) );
			// The empty pattern maps only the exact context root "/".
			context.addServlet( rootServlet.class, "" );
			context.addServlet( login.class, "/login" );
			context.addServlet( mainMenu.class, "/mainMenu" );
			context.addServlet( TrackingInbox.class, "/trackingInbox" );
			context.addServlet( TrackingOutbox.class, "/trackingOutbox" );
			context.addServlet( auditLog.class, "/auditLog" );
			context.addServlet( serviceStatus.class, "/serviceStatus" );
			context.addServlet( notImplemented.class, "/notImplemented" );
			context.addServlet( imageProcessor.class, "/images/*" );
			server.setHandler( context );
			// HTTPS is added before start so that its connector starts together with the server.
			addHttps( );
			server.start( );
			System.out.println( "Initializing HTTP Server on port: " + port );

			// Paused: the connector stops accepting until the service is started again
			ServerConnector connector = (ServerConnector)server.getConnectors( )[0];
			// The state of the HTTP connector stands for all connectors, so each branch acts only
			// once per transition, not on every pass.
			while( getStatus( ) != STOPPED )
			{
				if( getStatus( ) == PAUSED && connector.isStarted( ) )
				{
					// The connector array is read again on each pass because addHttps may have
					// lengthened it.
					for( int counter = 0; counter != server.getConnectors( ).length; counter++ )
						server.getConnectors( )[counter].stop( );
				}
				else if( getStatus( ) == RUNNING && connector.isStopped( ) )
				{
					// started again, HTTPS opens if a certificate has been set since
					if( server.getConnectors( ).length == 1 )
						addHttps( );
					// Only one connector means HTTP alone, so HTTPS is tried again before
					// everything is restarted.
					for( int counter = 0; counter != server.getConnectors( ).length; counter++ )
						server.getConnectors( )[counter].start( );
				}
				// A pause or stop takes effect within roughly 500 ms; an interrupt lands in the
				// catch block.
				Thread.sleep( 500 );
			}
			server.stop( );

			// End the thread
			System.out.println( getServiceName( ) + ": Stopped" );
		} catch( Exception E )
		{
			System.out.println( "Unable to start T5 Server due to following error: \"" + E.getMessage( ) + "\" in HTTP Server thread" );
			Debugger.logError( E );
			// Stopping releases any ports already bound, and a failure while stopping is ignored.
			try
			{
				if( server != null )
					server.stop( );
			} catch( Exception e )
			{
			}
		}
		// Set on both the normal and the error path, so a caller can tell that the thread has
		// ended.
		setStatus( CLOSED );
	}

	// HTTPS on httpserver.https.port with the certificate and key TCPSSLReceive uses; none set, HTTP alone
	private void addHttps( )
	{
		try
		{
			// The empty default means no certificate, and the method returns without building a
			// key store.
			String alias = serverMain.getProperty( "tcp.ssl.certificate", "" );
			// Element 1 of the vector is parsed as PKCS#8 encoded private key bytes on the next
			// line.
			Vector ret = alias.equals( "" ) ? null : mainClass.getCertificateFromAlias( alias );
			if( ret == null )
				return;
			// load(null, null) initialises an empty in-memory store, which must happen before
			// setKeyEntry.
			KeyStore ks = KeyStore.getInstance( "PKCS12" );
			ks.load( null, null );
			// The key password given here must match the one passed to setKeyStorePassword,
			// otherwise Jetty cannot read the key.
			ks.setKeyEntry( "server", PrivateKeyInfo.getPrivateKey( (byte[])ret.get( 1 ) ), "T5".toCharArray( ), mainClass.getCertificateChainFromAlias( alias ) );
			SslContextFactory.Server ssl = new SslContextFactory.Server( );
			ssl.setKeyStore( ks );
			ssl.setKeyStorePassword( "T5" );
			ServerConnector https = new ServerConnector( server, ssl );
			// With the default setting, HTTPS listens on 8443.
			https.setPort( Integer.valueOf( serverMain.getProperty( "httpserver.https.port", "8443" ) ).intValue( ) );
			server.addConnector( https );
			System.out.println( "Initializing HTTPS Server on port: " + https.getPort( ) );
		} catch( Exception E )
		{
			// Any failure is only logged, so HTTP keeps running and the caller never sees an
			// exception.
			serverMain.logServerError( this.getClass( ).getName( ), new Integer( 0 ), "Unable to start HTTPS", "Unable to open the HTTPS port due to the following error: " + E.getMessage( ) );
		}
	}

	public String getServiceName( )
	{
		// The trailing space gives console lines such as "HTTP Server : Running".
		return "HTTP Server ";
	}

	public void startService( )
	{
		// This does not start the thread; run's loop restarts the stopped connectors when it next
		// sees RUNNING.
		setStatus( RUNNING );
		System.out.println( getServiceName( ) + ": Running" );
	}

	public void stopService( )
	{
		// run notices this within one sleep, stops the server, then sets CLOSED.
		setStatus( STOPPED );
		System.out.println( getServiceName( ) + ": Stopping" );
	}

	public void pauseService( )
	{
		setStatus( PAUSED );
		System.out.println( getServiceName( ) + ": Paused" );
	}

}
