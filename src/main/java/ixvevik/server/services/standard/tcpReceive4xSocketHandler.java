package ixvevik.server.services.standard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.Socket;

import ixvevik.server.serverMain;
import ixvevik.server.support.fileLocking;
import ixvevik.server.support.tracking;

/**
 * Reads one connection into a temp file in the incoming folder and creates its tracking record.
 */
public class tcpReceive4xSocketHandler implements Runnable
{
	Socket sock;

	private serverMain mainClass;

	public tcpReceive4xSocketHandler( Socket sock, serverMain mainClass )
	{
		this.mainClass = mainClass;
		this.sock = sock;
		Thread T = new Thread( this );
		T.start( );
	}

	public void run( )
	{
		try
		{
			sock.getOutputStream( );
			InputStream is = sock.getInputStream( );
			// The first read waits for data; a connection closed before any arrives leaves no file.
			byte[] buf = new byte[65535];
			int readcount = is.read( buf );
			if( readcount > 0 )
			{

				// Read the bytes from the input stream and create a temp file
				String recFolder = serverMain.getProperty( "service.receive.incoming" );
				File TempDir = new File( recFolder );
				File tempFile = fileLocking.createTempFile( "TCP", ".dat", TempDir );
				if( tempFile == null ) {
					return;
				}
				FileOutputStream fo = new FileOutputStream( tempFile );
				try
				{
				// Ends when the sender closes the connection, or when a read fails.
				while( readcount > 0 )
				{
					fo.write( buf, 0, readcount );
					// Read some more into the buffer
					try
					{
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
				tracking.createInitialIncoming( recFolder, tempFile.getName( ), "TCP Direct" );
				// The file is unlocked only after its tracking record exists, so it is not picked
				// up untracked.
				fileLocking.unlockFile( tempFile.getAbsolutePath( ) );

				// Log
				serverMain.logServerDiagnostic( "TCP Direct Receive", "Received message data", "Successfully received a file on the TCP Direct port " );

			}
			sock.close( );
		} catch( Exception E )
		{
			serverMain.logServerError( "TCP Direct Receive", "Error retrieving data", "Error " + E.getMessage( ) + "Occurred whilst receiving TCP Data" );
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
