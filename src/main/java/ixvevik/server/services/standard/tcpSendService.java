/*
 * Sends files from the TCP outbox directory to trading partners over a raw socket. It extends
 * transmitBase, whose run loop hands each picked-up file, with its tracking ID and detail info, to
 * processFile. processFile looks up the trading partner agreement and its active transport
 * details, and sends only when the transport type id is 2. It streams the file with the retry
 * count and delay taken from tcpDirectTransport. The tracking log is re-read before each step so a
 * user override request is honoured, and the outcome goes to tracking as a status code with the
 * byte count.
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
import com.gallaria.ixvevik.tclient.transports.tcpDirectTransport;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.sql.Timestamp;
import java.util.Date;

import ixvevik.server.serverMain;
import ixvevik.server.support.tracking;

/**This service will poll the outbox\tcp directory for files, them attempt to send the files to the tradingpartners
**/

public class tcpSendService extends transmitBase
{

	public tcpSendService()
	{
		super();
	}

	/**
	 *  getServiceName():
	 *
	 *@return    The serviceName value
	 */
	public String getServiceName()
	{
		return "TCP Send Service";
	}

	/**
	 *  getArchiveDirectory():
	 *
	 *@return    String
	 */
	protected String getArchiveDirectory()
	{
		// When this is "", transmitBase leaves the processed file where it is instead of moving
		// it.
		return serverMain.getProperty("service.transmit.outbox.tcp.archive");
	}

	/**
	 *  getMonitorDirectory():
	 *
	 *@return    The directory used to find files
	 */
	protected String getMonitorDirectory()
	{
		return serverMain.getProperty("service.transmit.outbox.tcp");
	}

	public String getInterval()
	{
		// Returned as a string; transmitBase parses it and keeps 10 if parsing fails.
		return serverMain.getProperty("service.transmit.interval.tcpsend", "10");
	}

	/**
	    * The actual processing of the file takes place here
	    *
	    *@param  folderName  Path of the file to upload
	    *@param  baseFile    Filename of the file to be uploaded
	    *@param  trackingID  The unique tracking ID if this is found as a known message
	    */
	protected void processFile( String folderName, String baseFile, Integer trackingID, Tldetailinfo detailInfo )
		throws Exception
	{
		// These defaults are replaced by the transport's own values before the send loop reads
		// them.
		int retries = 3;
		int delay = 10;
		int sentBytes = 0;

		final String fileName = folderName + baseFile;
		try
		{
			final FileInputStream fis = new FileInputStream(fileName);

			try
			{
				try
				{
					// This byte count is what completeOutgoing records; it stays 0 if available()
					// fails.
					sentBytes = fis.available() ;
				}
				catch (Exception e)
				{}

				TrackinglogHome tlh = new TrackinglogHome();

				Trackinglog thisLog = null;
				String newStatus = null;

				// When the log's requested status is STS004, it is applied and the request is
				// reset to NOCHANGEREQ. The thrown exception lands in the outer catch, which
				// records STS004 for this tracking ID.
				if (trackingID != null)
				{
					thisLog = (Trackinglog)tlh.findByPrimaryKey(trackingID);
					tlh.close();
					newStatus = thisLog.getTlstatusRequest();
					if(newStatus.compareTo("STS004")==0)
					{
						thisLog.setTlstatus("STS004");
						thisLog.setTlstatusRequest("NOCHANGEREQ");
						thisLog.update();
						throw new Exception("Override requested to set status to Error completed by user " + client.currentUser());
					}
				}

				// Without detail info there is no agreement key, so nothing is sent and no status
				// is written. transmitBase still archives the file afterwards.
				if( detailInfo == null)
					return;

				TradingpartneragreementPK agreePK =
					new TradingpartneragreementPK(detailInfo.getTltpaid(), detailInfo.getTltparevno());

				TransportdetailsHome tdHome = new TransportdetailsHome();
				TradingpartneragreementHome tpah = new TradingpartneragreementHome();
				TradingpartneragreementHome tpah1 = new TradingpartneragreementHome();
				Tradingpartneragreement agree = (Tradingpartneragreement) tpah.findByPrimaryKey(agreePK);

				Transportdetails dets;
				boolean receipt = false;

				// The log is reloaded. A tlnonrrdone of 1 makes the transport lookup ask for the
				// active record with flag 1 instead of 0.
				if(trackingID != null)
				{
					tlh = new TrackinglogHome();
					thisLog = (Trackinglog)tlh.findByPrimaryKey(trackingID);
					tlh.close();
					if ( thisLog.getTlnonrrdone().intValue() == 1 )
						receipt = true;
				}

				dets =
					tdHome.findActiveByTradingpartneragreement(
						new Tradingpartneragreement(tpah1, agreePK),
						new Integer(receipt ? 1 : 0));
				tdHome.close();
				tpah.close();
				tpah1.close();

				// Any other transport type returns quietly, with no tracking update.
				if ( dets.getTransporttypes().getTransid().intValue() != 2 )
					return;

				// Do a TCP transfer
				tcpDirectTransport trans = new tcpDirectTransport();

				trans.setFromData(dets);

				// Both come from the transport details loaded by setFromData; the delay is in
				// seconds.
				retries = trans.getRetryCount();
				delay = trans.getRetryDelay();

				int attempts = 0;
				boolean successfullySent = false;

				// The loop ends once a send succeeds or attempts exceeds retries, so at most
				// retries + 1 connections are tried.
				do
				{
					// Check for a user override to error before each attempt
					if (trackingID != null)
					{
						tlh = new TrackinglogHome();
						thisLog = (Trackinglog)tlh.findByPrimaryKey(trackingID);
						tlh.close();
						newStatus = thisLog.getTlstatusRequest();
						if(newStatus.compareTo("STS004")==0)
						{
							thisLog.setTlstatus("STS004");
							thisLog.setTlstatusRequest("NOCHANGEREQ");
							thisLog.update();
							throw new Exception("Override requested to set status to Error completed by user " + client.currentUser());
						}
					}

					Socket sock = null;
					FileInputStream fileIn = null;
					try
					{
						// A new socket and a fresh file stream are opened on every attempt, so a
						// retry resends the file from its first byte. Success means only that
						// every byte was written without an exception; nothing is read back.
						sock = new Socket(trans.getHostName(), trans.getPortNumber().intValue());
						fileIn = new FileInputStream(fileName);

						// Write the bytes
						OutputStream os = sock.getOutputStream();
						InputStream is = sock.getInputStream();

						byte[] buf = new byte[65535];
						int bytesRead = 0;

						while ((bytesRead = fileIn.read(buf)) != -1)
						{
							os.write(buf, 0, bytesRead);
						}

						fis.close();
						os.close();
						is.close();
						sock.close();

						successfullySent = true;
					}
					catch ( Exception ex )
					{
						// For example, with retries 2, failures at attempts 0 and 1 each sleep and
						// retry. The third failure, at attempts 2, throws "after 2 retries".
						if ( attempts == retries )
							throw new Exception("Failed to send successfully (after " + attempts
								+ " retries each with a retry delay of " + delay + "s).  Last error was given as: " + ex.getMessage());

						attempts++;
						// The delay is in seconds, so 10 sleeps 10000 ms.
						Thread.sleep(delay * 1000);
					}
					finally
					{
						// Runs after both success and failure, so each attempt releases its own
						// file stream and socket.
						if ( fileIn != null )
							try { fileIn.close(); } catch (Exception ce) {}
						if ( sock != null )
							try { sock.close(); } catch (Exception ce) {}
					}
				}
				while ((attempts <= retries) && !successfullySent);

				// Reached only after a successful send. It logs STS003 and stamps the transmit
				// time before choosing the final status.
				if (trackingID != null)
				{
					tracking.addOutgoing(trackingID, baseFile, folderName, "STS003", "File sent via TCP Direct");

					tlh = new TrackinglogHome();
					thisLog = (Trackinglog)tlh.findByPrimaryKey(trackingID);
					tlh.close();
					final Date date = new Date();
					final Timestamp ts = new Timestamp(date.getTime());
					thisLog.setTltransmitdt(ts);
					thisLog.update();

					// The final status is STS005 when tlnonrrdone is 1. It is STS002, after a
					// STS001 waiting entry, when the agreement's tpaobrnrrmeth is non-zero.
					// Otherwise it is STS003.
					if(thisLog.getTlnonrrdone().intValue() == 1)
					{
						tracking.completeOutgoing(trackingID, "STS005", sentBytes);
						return;
					}
					if(agree.getTpaobrnrrmeth().intValue() != 0)
					{
						tracking.addOutgoing(trackingID, "", "", "STS001", "Waiting for a receipt for this transaction");
						tracking.completeOutgoing(trackingID, "STS002", sentBytes);
						return;
					}
					tracking.completeOutgoing(trackingID, "STS003", sentBytes);
				}
			}
			finally
			{
				if ( fis != null )
					fis.close();
			}
		}
		catch(Exception e)
		{
			// Every failure, including the override exception, ends here and is not rethrown. The
			// caller therefore goes on to archive the file.
			serverMain.logServerError("TCP Direct Transmit", "Error sending data", "Error sending data: " + e.getMessage());

			if ( trackingID != null )
			{
				tracking.addOutgoing(trackingID, baseFile, folderName, "STS004", "The following error occurred sending the file via TCP Direct: " + e.getMessage());
				tracking.completeOutgoing(trackingID, "STS004", sentBytes);
			}
		}
	}
}
