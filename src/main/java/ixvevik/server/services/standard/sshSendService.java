/*
 * Sends one queued outbox file to a trading partner by running an external scp command, as the
 * per-file step of transmitBase, with its monitor, archive and interval settings read from server
 * properties. processFile checks the tracking log for a user override, loads the partner agreement
 * and its active transport details, and goes on only when the transport type id is 6. It then
 * builds the scp arguments from the SSH transport settings, waits for the process, and records the
 * outcome in the tracking log. Every failure, the override included, ends in the shared catch that
 * records STS004.
 */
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
import com.gallaria.ixvevik.tclient.transports.sshTransport;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import ixvevik.server.serverMain;
import ixvevik.server.support.tracking;

public class sshSendService extends transmitBase
{

	public String getServiceName( )
	{
		return "SSH Send Service";
	}


	protected String getArchiveDirectory( )
	{
		return serverMain.getProperty( "service.transmit.outbox.ssh.archive" );
	}


	protected String getMonitorDirectory( )
	{
		return serverMain.getProperty( "service.transmit.outbox.ssh" );
	}


	public String getInterval( )
	{
		return serverMain.getProperty( "service.transmit.interval.sshsend", "10" );
	}


	/**
	 * A null trackingID means no tracking entry is read or written; a null info ends the call
	 * after the override check, with nothing sent.
	 */
	protected void processFile( String Foldername, String baseFile, Integer trackingID, Tldetailinfo info ) throws Exception
	{
		// Set up the simple file properties
		String Filename = new File( Foldername, baseFile ).getAbsolutePath( );
		// The size comes from available() on a newly opened stream; any failure to open or read
		// leaves 0, and the tracking calls then report that 0.
		int FileSize = 0;
		try
		{
			FileInputStream fis = new FileInputStream( new File( Foldername, baseFile ) );
			try
			{
				FileSize = fis.available( );
			} finally
			{
				fis.close( );
			}
		} catch( Exception e )
		{
		}

		try
		{

			// Load the transmit information
			TrackinglogHome tlh = new TrackinglogHome( );
			Trackinglog log = null;

			// Check to see if someone has requested to override the status of this file
			if( trackingID != null )
			{
				log = (Trackinglog)tlh.findByPrimaryKey( trackingID );
				tlh.close( );

				String newStatus = log.getTlstatusRequest( );
				// Only a pending request of exactly STS004 counts: it becomes the status, the
				// request is reset, and the throw sends control to the catch at the end, which
				// logs the error and records it.
				if( newStatus.compareTo( "STS004" ) == 0 )
				{
					log.setTlstatus( "STS004" );
					log.setTlstatusRequest( "NOCHANGEREQ" );
					log.update( );
					throw new Exception( "Override requested to set status to Error completed by user " + client.currentUser( ) );
				}
			}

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
				// The first home was closed above, so a new one is needed to reload the log entry;
				// a Tlnonrrdone of 1 selects the transport details stored with flag 1 instead of
				// 0.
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

			// Make sure the details are properly set
			if( dets.getTransporttypes( ).getTransid( ).intValue() != 6 )
				return;

			// Set up an SSH transport
			sshTransport trans = new sshTransport( );
			// The code only gets here when the transport type id is 6; any other id returned above
			// with no send and no tracking change.
			trans.setFromData( dets );

			String scpCmd=serverMain.getProperty("system.sshcommand", "scp");
			String idFile=trans.getIdFile();
			Integer Port=trans.getPort();
			String directory=trans.getDirectory();
			String userName=trans.getUserName();
			String host=trans.getHostName();
			// A trailing slash is added so that directory "upload" and file "a.edi" join as
			// "upload/a.edi".
			if (directory.endsWith("/")==false)directory=directory+"/";
		    
			//	This hack assumes cgywin is in place!
			if (Filename.charAt(1)==':')
			{
				// A drive-letter path such as "C:\out\a.edi" becomes "/cygdrive/C/out/a.edi", so
				// the scp command gets a Unix-style path.
				Filename="/cygdrive/"+Filename.charAt(0)+Filename.substring(2);
				Filename=Filename.replace('\\', '/');
			}
			// runCmd is only the readable form of the command for the failure message; the process
			// itself starts from cmdArgs.
			String runCmd=scpCmd+" -P "+Port.toString()+" -i "+idFile.toString()+" "+Filename+" "+userName+"@"+host+":"+directory+baseFile;
			List<String> cmdArgs=new ArrayList<String>();
			// The scp property may carry extra options: "scp -q" splits into "scp" and "-q", then
			// -P, the port, -i, the id file, the source and user@host:dir/file follow as separate
			// exec arguments, with no shell involved.
			StringTokenizer cmdTokens=new StringTokenizer(scpCmd);
			while (cmdTokens.hasMoreTokens()) cmdArgs.add(cmdTokens.nextToken());
			cmdArgs.add("-P");
			cmdArgs.add(Port.toString());
			cmdArgs.add("-i");
			cmdArgs.add(idFile.toString());
			cmdArgs.add(Filename);
			cmdArgs.add(userName+"@"+host+":"+directory+baseFile);
			Process proc=Runtime.getRuntime().exec(cmdArgs.toArray(new String[cmdArgs.size()]));
			// waitFor blocks until scp exits; a non-zero exit code becomes an exception and goes
			// to the catch below.
			int Result=proc.waitFor();
			if (Result!=0) throw new Exception("Execution of SCP command "+runCmd+" failed with code "+Result);
		    
			// Update the file tracking flags
			if( trackingID != null )
			{
				// When Tlnonrrdone is 1 the entry completes as STS005 with size 0; otherwise a
				// non-zero receipt method on the agreement adds a waiting note and completes as
				// STS002, and zero completes as STS003.
				tracking.addOutgoing( trackingID, baseFile, Foldername, "STS003", "File sent via SSH" );
				tlh = new TrackinglogHome( );
				log = (Trackinglog)tlh.findByPrimaryKey( trackingID );
				tlh.close( );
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

		} catch( Exception E )
		{
			// With a tracking id, the error is also written as an STS004 entry carrying the size
			// measured at the start.
			serverMain.logServerError( "SSH Send Service", "Error sending data", "Error sending data: " + E.getMessage( ) );
			// Update the tracking to display the error
			if( trackingID != null )
			{
				tracking.addOutgoing( trackingID, baseFile, Foldername, "STS004", "The following error occurred sending the file via SSH: " + E.getMessage( ) );
				tracking.completeOutgoing( trackingID, "STS004", FileSize );
			}
		}
	}

}
