package ixvevik.server.services.standard;

import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.beans.Transportdetails;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.homes.TransportdetailsHome;
import com.gallaria.ixvevik.data.primaryKeys.TradingpartneragreementPK;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.transports.tcpDirectTransport;
import com.gallaria.ixvevik.tclient.transports.tcpSSLTransport;

import iaik.security.ssl.SSLClientContext;
import iaik.security.ssl.SSLContext;
import iaik.security.ssl.SSLSocket;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.Date;

import ixvevik.server.serverMain;
import ixvevik.server.support.tracking;

/**
 * TCP over SSL send service.  Sends queued files to the trading partner
 * over an SSL socket and updates the tracking records
 *
 */

public class tcpSSLSendService extends transmitBase
{
	
	public String getServiceName( )
	{
		return "TCP Send Service";
	}


	protected String getArchiveDirectory( )
	{
		return serverMain.getProperty( "service.transmit.outbox.ssl.archive" );
	}


	protected String getMonitorDirectory( )
	{
		return serverMain.getProperty( "service.transmit.outbox.ssl" );
	}


	public String getInterval( )
	{
		return serverMain.getProperty( "service.transmit.interval.sslsend", "10" );
	}


	protected void processFile( String Foldername, String baseFile, Integer trackingID, Tldetailinfo info ) throws Exception
	{
		int retries = 3;
		int delay = 10;
		int FileSize = 0;
		// No separator is added, so Foldername must end with one, e.g. "out/" + "a.dat" gives
		// "out/a.dat".
		String Filename = new StringBuffer(String.valueOf(Foldername)).append(baseFile).toString();
		try
		{

			// Load the transmit information
			TrackinglogHome tlh = new TrackinglogHome( );
			Trackinglog log = null;

			// Check to see if someone has requested to override the status of this file
			String newStatus = null;
			if( trackingID != null )
			{
				log = (Trackinglog)tlh.findByPrimaryKey( trackingID );
				tlh.close( );

				newStatus = log.getTlstatusRequest( );
				// A requested STS004 marks the record as failed and resets the request to
				// NOCHANGEREQ so it applies once; the throw reaches the error handler below.
				if( newStatus.compareTo( "STS004" ) == 0 )
				{
					log.setTlstatus( "STS004" );
					log.setTlstatusRequest( "NOCHANGEREQ" );
					log.update( );
					throw new Exception( "Override requested to set status to Error completed by user " + client.currentUser( ) );
				}
			}

			// Retrieve the input stream
			FileInputStream fis = new FileInputStream(Filename);
			try {			
				if( info == null )
					return;

				// Create an initial key and retrieve the tranport information
				TradingpartneragreementPK agreePK = new TradingpartneragreementPK( info.getTltpaid( ), info.getTltparevno( ) );
				TransportdetailsHome tdHome = new TransportdetailsHome( );
				TradingpartneragreementHome tpah = new TradingpartneragreementHome( );
				TradingpartneragreementHome tpah1 = new TradingpartneragreementHome( );
				Tradingpartneragreement agree = (Tradingpartneragreement)tpah.findByPrimaryKey( agreePK );
	
				// Does this require a receipt?
				boolean receipt = false;
				if( trackingID != null )
				{
					tlh = new TrackinglogHome( );
					log = (Trackinglog)tlh.findByPrimaryKey( trackingID );
					tlh.close( );
					if( log.getTlnonrrdone( ).intValue( ) == 1 )
						receipt = true;
				}
	
				// Retrieve the current transport information
				Transportdetails dets = tdHome.findActiveByTradingpartneragreement( new Tradingpartneragreement( tpah1, agreePK ), new Integer( receipt ? 1 : 0 ) );
				tdHome.close( );
				tpah.close( );
				tpah1.close( );
				
				tcpDirectTransport trans = new tcpSSLTransport();
				trans.setFromData( dets );
				
				// Get the required retry settings
				retries = trans.getRetryCount( );
				delay = trans.getRetryDelay( );
				
				int attempts = 0;
				boolean successfullySent = false;
				
				// Create the client context (this is a little expensive)
				SSLContext sslContext = new SSLClientContext();
			
				// Operate within a do-until loop to send out the message
				do
				{
					// Check to see if someone has requested to override the status of this file
					if( trackingID != null )
					{
						tlh = new TrackinglogHome( );
						log = (Trackinglog)tlh.findByPrimaryKey( trackingID );
						tlh.close( );

						newStatus = log.getTlstatusRequest( );
						if( newStatus.compareTo( "STS004" ) == 0 )
						{
							log.setTlstatus( "STS004" );
							log.setTlstatusRequest( "NOCHANGEREQ" );
							log.update( );
							throw new Exception( "Override requested to set status to Error completed by user " + client.currentUser( ) );
						}
					}

					// Try the connection
					SSLSocket sock = null;
					try
					{
						// Restart the file from the beginning for this attempt
						fis.close();
						fis = new FileInputStream(Filename);
						FileSize = 0;

						// Connect via SSL
						sock = new SSLSocket(trans.getHostName(), trans.getPortNumber().intValue(), sslContext);

						// Get the input/output streams
						OutputStream os = sock.getOutputStream();
						InputStream is = sock.getInputStream();
						
						// Send out the data
						byte [] buf = new byte[65535];
						int bytesRead = 0;
						while ((bytesRead = fis.read(buf)) != -1 ){
							os.write(buf, 0, bytesRead);
							// Counts bytes written to the socket; this is the size reported to
							// tracking.
							FileSize += bytesRead;
						}
						
						
						// Close the streams
						fis.close();
						os.close();
						is.close();
						sock.close();
						successfullySent = true;
						
					} catch (Exception ex ) {
						if( sock != null )
						{
							try { sock.close(); } catch (Exception closeEx) { }
						}
						// attempts counts failures, so with 3 retries there are up to 4
						// connections, and the 4th failure throws after waiting delay seconds
						// between each.
						if( attempts == retries ) 
							throw new Exception( "Failed to send successfully (after " + attempts + " retries each with a retry delay of " + delay + "s).  Last error was given as: " + ex.getMessage());
						++attempts;
						Thread.sleep( delay * 1000 );
					}
				} while (attempts <= retries && successfullySent == false );
			
				// Update the file tracking flags
				if( trackingID != null )
				{
					tracking.addOutgoing( trackingID, baseFile, Foldername, "STS003", "File sent via TCP over SSL" );
					tlh = new TrackinglogHome( );
					log = (Trackinglog)tlh.findByPrimaryKey( trackingID );
					tlh.close( );
					// The transmit time is stored on the tracking record before its status is
					// completed.
					Timestamp ts = new Timestamp(new Date().getTime());
					log.setTltransmitdt(ts);
					log.update( );
					if( log.getTlnonrrdone( ).intValue( ) == 1 )
					{
						tracking.completeOutgoing( trackingID, "STS005", 0 );
					} else
					{
						// Does this document require a receipt?
						if( agree.getTpaobrnrrmeth( ).intValue( ) != 0 )
						{
							tracking.addOutgoing( trackingID, "", "", "STS001", "Waiting for a receipt for this transaction" );
							tracking.completeOutgoing( trackingID, "STS002", FileSize );
						} else
						{
							tracking.completeOutgoing( trackingID, "STS003", FileSize );
						}
					}
				}
			} finally {
				if (fis!=null)fis.close();	
			}
		} catch( Exception E )
		{ 
			// Errors are logged and written to tracking rather than rethrown, so the caller always
			// sees a normal return.
			serverMain.logServerError( "TCP Direct Transmit", "Error sending data", "Error sending data: " + E.getMessage( ) );

			// Update the tracking to display the error
			if( trackingID != null )
			{
				tracking.addOutgoing( trackingID, baseFile, Foldername, "STS004", "The following error occurred sending the file via TCP over SSL: " + E.getMessage( ) );
				tracking.completeOutgoing( trackingID, "STS004", FileSize );
			}
		}
	
	}

}
