/*
 * Listens on a TCP port and hands each accepted connection to a tcpReceive4xSocketHandler, whose
 * constructor starts its own thread to save the data as a file in the incoming folder. run accepts
 * while the status is RUNNING, idles while paused, and closes the socket and marks the service
 * CLOSED once stopService sets STOPPED.
 */
package ixvevik.server.services.standard;

import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

import ixvevik.server.serverMain;
import ixvevik.server.services.ixvevikService;

/**
 * This class will listen for an incoming TCP Stream and hand each
 * connection to a tcpReceive4xSocketHandler.
 *
 */


public class tcpReceive4xService implements Runnable, ixvevikService
{
	/**
	 * Volatile because the control methods write it from another thread while run reads it on
	 * every loop pass.
	 */
	private volatile int runStat;
	private serverMain mainClass;
	private ServerSocket sock;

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

	public void setStatus( int newStat )
	{
		runStat = newStat;
	}
	
	public void run( )
	{
		
		int sockNum;
		try
		{
			// A missing or unparseable port setting falls back to 7054 and writes that value back
			// into the properties.
			sockNum = Integer.valueOf( serverMain.getProperty( "tcp.direct.port.4x" ) ).intValue( );
		} catch( Exception E )
		{
			sockNum = 7054;
			serverMain.setProperty( "tcp.direct.port.4x", "7054" );
		}
		setStatus( RUNNING );
		try
		{
			// The one-second timeout makes accept throw SocketTimeoutException, an
			// InterruptedIOException, so the loop re-checks the status at least once a second
			// instead of blocking until the next client.
			sock = new ServerSocket( sockNum );
			// Start the server
			sock.setSoTimeout( 1000 );
			System.out.println( "Initializing TCP 4.x Receive on Socket: " + sockNum );
			// Wait for and accept TCP connections until stopped
			while( getStatus( ) != STOPPED )
				if( getStatus( ) == RUNNING )
				{
					try
					{
						Socket theSock = sock.accept( );
						new tcpReceive4xSocketHandler( theSock, mainClass );
					} catch( InterruptedIOException e )
					{
					}
				} else
				{
					// While paused no connection is accepted, but the listening socket stays open.
					Thread.sleep( 500 );
				}

			// End the thread
			try { sock.close( ); } catch( java.io.IOException E ) { }
			System.out.println( getServiceName( ) + ": Stopped" );
			setStatus( CLOSED );

		} catch( Exception E )
		{
			// Any failure to bind or run the listener ends the whole JVM with exit code -1.
			System.out.println( "Unable to start T5 Server due to following error: \"" + E.getMessage( ) + "\" in TCP Direct Connect thread" );
			System.exit( -1 );
		}
		
	}

	public String getServiceName( )
	{
		return "TCP 4.x Compatible Receive Service ";
	}

	public void startService( )
	{
		setStatus( RUNNING );
		System.out.println( getServiceName( ) + ": Running" );
	}

	public void stopService( )
	{
		setStatus( STOPPED );
		System.out.println( getServiceName( ) + ": Stopping" );
	}

	public void pauseService( )
	{
		setStatus( PAUSED );
		System.out.println( getServiceName( ) + ": Paused" );
	}

}
