package ixvevik.server.services.standard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.Socket;

import ixvevik.server.serverMain;
import ixvevik.server.support.fileLocking;
import ixvevik.server.support.tracking;

/**
 * Reads one connection into a temp file; subclasses can change the service name and file prefix.
 */
public class tcpReceiveSocketHandler implements Runnable
{

	// Private Data structures	
	Socket sock;

	private serverMain mainClass;

	
	public tcpReceiveSocketHandler( Socket sock, serverMain mainClass )
	{
		this.mainClass = mainClass;
		this.sock = sock;
		Thread T = new Thread( this );
		T.start( );
	}

	// Specify the service name
	protected String getServiceName( )
	{
		return "TCP Direct Receive";
	}
	
	// Filename prefix
	protected String getFilePrefix ()
	{
		return "TCP";
	}
	
	public void run( )
	{
		try
		{
			// Read the data until no data arrives for about ten seconds
			InputStream is = sock.getInputStream( );
			
			// Polls every 100 ms, giving up after 101 polls (about ten seconds) with no data.
			int waitCount = 0;
			while (is.available()<=0) {
				++waitCount;
				Thread.sleep(100);
				if (waitCount>100) break;
			}
			// Read in the first few bytes
			byte[] buf = new byte[is.available( )];
			int readcount = is.read( buf );
			if( readcount > 0 )
			{

				// Read the bytes from the input stream and create a temp file
				String recFolder = serverMain.getProperty( "service.receive.incoming" );
				File TempDir = new File( recFolder );
				File tempFile = fileLocking.createTempFile( getFilePrefix(), ".dat", TempDir );
				if( tempFile == null ){
					return;
				}
				FileOutputStream fo = new FileOutputStream( tempFile );
				try
				{
				while( readcount != 0 )
				{
					// Only the bytes actually read are written, not the whole buffer.
					fo.write( buf, 0, readcount );
					// Read some more into the buffer
					try
					{
						waitCount = 0;
						while (is.available()<=0) {
							++waitCount;
							Thread.sleep(100);
							if (waitCount>100) break;
						}
						// After about ten seconds with nothing available, the message is treated
						// as complete.
						if (is.available()<=0) break;
						
						buf = new byte[is.available( )];
						readcount = is.read( buf );
					} catch( Exception E )
					{
						readcount = 0;
					}
				}
				}
				finally
				{
					fo.close( );
				}

				// Make sure a tracking record exists for this (and wait if there's a lock on this record)
				tracking.createInitialIncoming( recFolder, tempFile.getName( ), getServiceName() );
				// The file is unlocked only after its tracking record exists.
				fileLocking.unlockFile( tempFile.getAbsolutePath( ) );

				// Log
				if( serverMain.getProperty( "logs.audit.TCPdiagnostics", "yes").equalsIgnoreCase( "yes" ))
					serverMain.logServerDiagnostic( getServiceName(), "Received message data", "Successfully received a file through the "+getServiceName() + " service" );

			}
			sock.close( );
		} catch( Exception E )
		{
			serverMain.logServerError( getServiceName(), "Error retrieving data", "The following error occurred receiving data through the "+getServiceName() +" service:\n" + E.getMessage( ) );
		}
		finally
		{
			try
			{
				sock.close( );
			} catch( Exception E )
			{
			}
		}

	}

	
}
