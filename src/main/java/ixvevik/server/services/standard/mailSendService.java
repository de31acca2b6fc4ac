/*
 * Sends each file from the mail outbox as an SMTP message, reading the file as a MIME message and
 * splitting it into numbered message/partial parts when it is larger than the size limit from the
 * trading partner agreement's transport details. The getters supply the outbox, archive directory,
 * name and poll interval from server properties, and processFile handles a single file. When a
 * tracking ID is given, the tracking log is checked before sending and before every send try for a
 * user request to set error status STS004. After a send, the log is updated with the transmit
 * time, the message ID and a final status. When smtp.send.type is not relay, the MX record of the
 * recipient's domain replaces the configured server as SMTP host.
 */
package ixvevik.server.services.standard;

import com.gallaria.ixvevik.data.beans.Mdninfo;
import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.beans.Transportdetails;
import com.gallaria.ixvevik.data.homes.MdninfoHome;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.homes.TransportdetailsHome;
import com.gallaria.ixvevik.data.primaryKeys.TradingpartneragreementPK;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.transports.emailTransport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import ixvevik.server.serverMain;
import ixvevik.server.support.ByteArrayDataSource;
import ixvevik.server.support.DNSQuery;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.SharedFileInputStream;
import ixvevik.server.support.tracking;

/**
 * SMTP Mail Send Service.
 */
public class mailSendService extends transmitBase {
	/**
	 * Replaced on every processFile call from the agreement's active transport details, then read
	 * for the receiver, the MIME packet size and the retry count and delay.
	 */
	private emailTransport emailTrans;

	public mailSendService()
	{
	}

  public String getMonitorDirectory()
  {
    return serverMain.getProperty("service.transmit.outbox.mail");
  }
  public String getArchiveDirectory()
  {
    return serverMain.getProperty("service.transmit.outbox.mail.archive");
  }
  public String getServiceName()
  {
    return "SMTP Mail Send Service ";
  }
  public String getInterval()
  {
    // Polls every 10 when the property is unset.
    return serverMain.getProperty("service.transmit.interval.sendmail", "10");
  }

  /**
   * Sends one file and records the result in tracking when trackingID is non-null; info must be
   * non-null because the agreement key and tracking text come from it. On a failure it records
   * STS004 and rethrows. When no receiver is configured for a non-receipt send, it records STS004
   * and returns without sending.
   */
  protected void processFile(String Foldername, String baseFile, Integer trackingID, Tldetailinfo info)
    throws Exception
  {
    // Both values are overwritten from emailTrans before each retry loop, so these starting values
    // are never used for sending.
    int retries = 3;
    int delay = 10;
    int attempts;
    boolean successfullySent, receipt;
    // Only reported to tracking.completeOutgoing; it stays 0 when the file can't be opened here.
    int FileSize = 0;
    String currentMsgID = null;

		try
		{
			FileInputStream fis = new FileInputStream (new File(Foldername, baseFile));
			try {
				FileSize = fis.available();
			} finally {
				fis.close();
			}
		} catch (Exception e) {}		// Do nothing

		try
    {
			Trackinglog log;
			TrackinglogHome tlh = new TrackinglogHome ();
			String newStatus;

			// A pending STS004 request stops the send before any work. The log is marked STS004
			// with the request cleared, and the thrown exception reaches the outer catch, which
			// records the error.
			if (trackingID != null) {
				log = (Trackinglog) tlh.findByPrimaryKey (trackingID);
				tlh.close();
				newStatus = log.getTlstatusRequest ();
				if (newStatus.compareTo ("STS004") == 0) {
					log.setTlstatus ("STS004");
					log.setTlstatusRequest ("NOCHANGEREQ");
					log.update ();
					throw new Exception ("Override requested to set status to Error completed by user " + client.currentUser ());
				}
			}

      String Filename = (new File(Foldername, baseFile)).getAbsolutePath();
      Debugger.trace("Sending File " + Filename + " via SMTP");

      MimeMessage msg = null;
      SharedFileInputStream is = null;

      // This byte length, not FileSize, decides between single-part and multi-part sending.
      RandomAccessFile fl = new RandomAccessFile(Filename, "r");
      long fileSize = fl.length();
      fl.close();

      Properties props = new Properties();
      String mailServer = "";
      if (serverMain.getProperty("smtp.send.type", "relay").equalsIgnoreCase("relay"))
				mailServer = serverMain.getProperty("smtp.mail.server");
      else
			{
        mailServer = serverMain.getProperty("smtp.mail.server");

        is = new SharedFileInputStream(Filename);
        String domain;
				try
	      {
	        msg = new MimeMessage(null, is);
	        InternetAddress[] recips = (InternetAddress[]) msg.getRecipients(Message.RecipientType.TO);
	        String recip = recips[0].getAddress();
	        domain = recip.substring(recip.indexOf("@") + 1);
	        msg = null;
	      }
	      finally
	      {
	        is.closeAll();
	      }

        is = null;

        // Look up the MX record of the recipient's domain; fall back to the configured server
        DNSQuery qry = new DNSQuery ();
        qry.setMessage (domain, DNSQuery.QT_MX);
        String nameserver = serverMain.getProperty ("smtp.send.dnsserver", "");
        if (nameserver.equals(""))
          serverMain.logServerWarning(this.getClass().getName(), "Mail Resolution Problem", "No DNS Server specified. Will send mail via relay server");
        else
        {
          // A result other than 0 from sendMessage, or from the receive loop below, leaves
          // mailServer at the configured server.
          int c = qry.sendMessage(nameserver);
          if (c == 0)
          {
            // Spins until receiveMessage returns something other than -1.
            while ((c = qry.receiveMessage()) == -1)
            {

            }

            if (c == 0)
            {
              // Return code 3 is the DNS name error, so the configured server is used instead.
              if (qry.getReturnCode() != 3)
              {
                // The first MX-type answer wins; when none is found, mailServer keeps the
                // configured server.
                for (int i = 0; i < qry.getNumberOfAnswers(); i++)
                {
                  if (qry.getType(i) == DNSQuery.QT_MX)
                  {
                    mailServer = qry.getAnswer(i);
                    break;
                  }
                }
              }
              else
              {
                serverMain.logServerWarning(this.getClass().getName(), "Mail Resolution Problem", "Unable to resolve Mail Server for domain '" + domain + "'");
                mailServer = serverMain.getProperty("smtp.mail.server");
              }
            }
          }
          else
          {
            serverMain.logServerWarning(this.getClass().getName(), "Mail Resolution Problem", "Unable to resolve Mail Server for domain '" + domain + "'");
            mailServer = serverMain.getProperty("smtp.mail.server");
          }
        }
      }

      props.put("mail.smtp.host", mailServer);

      String mailTrace = serverMain.getProperty("smtp.mail.trace");
      if (mailTrace == null)
        mailTrace = "false";
      props.put("mail.debug", mailTrace);

      ByteArrayOutputStream os = new ByteArrayOutputStream();
      PrintStream ps = new PrintStream(os);
      boolean logging = false;
      PrintStream oldPS = null;

      Session session = Session.getInstance(props);
      // Session debug is on for any value other than "false", but System.out is captured below
      // only when the value equals "true" ignoring case.
      session.setDebug(!mailTrace.equals("false"));
      Transport trans = null;
      try { trans = session.getTransport("smtp"); } catch (Exception E) { Debugger.logError (E); }

      // JavaMail debug output goes to System.out, so it is diverted into os and traced in the
      // finally block. Every exit path between here and that block restores oldPS.
      if (mailTrace.equalsIgnoreCase("true"))
      {
        oldPS = System.out;
        System.setOut(ps);
        logging = true;
      }

			// Reached only if the agreement lookup below completes, and it always replaces this
			// value.
			int maxMessageSize = 512 * 992;		// ~500k default
			Tradingpartneragreement agree = null;
			try
      {
				TradingpartneragreementPK agreePK = new TradingpartneragreementPK(info.getTltpaid(), info.getTltparevno ());
				TransportdetailsHome tdHome = new TransportdetailsHome ();
				TradingpartneragreementHome tph = new TradingpartneragreementHome ();
				TradingpartneragreementHome tph1 = new TradingpartneragreementHome ();
				agree = (Tradingpartneragreement) tph.findByPrimaryKey (agreePK);

				receipt = false;
				// Receipt transport details are chosen only for a tracked send whose inbound
				// receipt method is neither 6 nor 7 and whose log has its nonrr done flag equal to
				// 1.
				if (trackingID != null && agree.getTpaibrnrrmeth ().intValue () != 6 && agree.getTpaibrnrrmeth ().intValue () != 7)
				{
					tlh = new TrackinglogHome ();
					log = (Trackinglog) tlh.findByPrimaryKey (trackingID);
					tlh.close ();
					if (log.getTlnonrrdone ().intValue () == 1)
						receipt = true;
				}

				// Passes 1 for receipt sends and 0 otherwise, which selects the matching active
				// transport details.
				Transportdetails dets = tdHome.findActiveByTradingpartneragreement (new Tradingpartneragreement (tph1, agreePK), new Integer (receipt ? 1 : 0));
				tph.close ();
				tph1.close ();
				tdHome.close ();

				emailTrans = new emailTransport ();
				emailTrans.setFromData (dets);
				// Receipt sends skip this check, so they go on without a receiver from the TPA.
				if (!receipt && (emailTrans.getReceiver () == null || emailTrans.getReceiver ().trim ().equalsIgnoreCase ("")))
				{
					if (logging)
						System.setOut(oldPS);
					if (trackingID != null)
					{
						serverMain.logServerError (this.getClass ().getName (), info.getTltrackingid(), "Error sending data", "Error sending data: No email address specified in TPA");
						tracking.addOutgoing (trackingID, "", "", "STS004", "The following error occurred sending the file via SMTP: No email address specified in TPA");
						tracking.completeOutgoing (trackingID, "STS004", FileSize);
						return;
					}
					return;
				}

				// MIME packet size from the transport, less 16K work room
				maxMessageSize = (emailTrans.getMimeSize ().intValue () * 1024) - (16 * 1024);
				// A MIME size of 16 or less gives zero or a negative value, for example 16 * 1024
				// - 16384 = 0, so the limit becomes Integer.MAX_VALUE and the file is never split.
				maxMessageSize = (maxMessageSize > 0 ? maxMessageSize : Integer.MAX_VALUE);
			} catch (Exception E) {
				Debugger.logError(E);
				if (logging)
					System.setOut(oldPS);
				throw E;
			}

			Debugger.trace("Preparing to send e-mail, ms=" + maxMessageSize);

      is = new SharedFileInputStream(Filename);
      try
      {
        msg = new MimeMessage(session, is);
				// In the multi-part path this original ID is what tracking later stores; the
				// single-part path rereads it after sending.
				currentMsgID = msg.getHeader ("Message-ID", null);
        Debugger.trace("Mime Message Created.");

				if (maxMessageSize > 0 && fileSize > maxMessageSize)
        {
          Debugger.trace("Sending mail in Multiple parts");

          // Parts are fileSize / maxMessageSize rounded up; for example 200000 bytes at 86016 per
          // part gives 3 parts. The last part is sent whole, so the carry-over always ends up
          // in some part.
          int 		totalParts = (int) ((fileSize + maxMessageSize - 1) / maxMessageSize);
					String	carryOver = "";

          // For an ID "<a.b.c@x>" and a sender "me@host", partID is "a.b@host". The same ID is
          // shared by every part so the parts can be joined again.
          String 	origID = msg.getMessageID();
          int 		firstDot = origID.indexOf(".");
          int 		secondDot = origID.indexOf(".", firstDot + 1);

          String 	sender = msg.getHeader("From", null);
          int 		atPos = sender.indexOf("@");

          String 	partID = origID.substring(1, secondDot) + sender.substring(atPos);
          String 	recip = msg.getHeader("To", null);

					msg = null;
					// The parsed message is discarded and the raw file is reread, so the parts
					// together carry the whole original message, headers included.
					is.closeAll ();

					int part = 1;
					FileInputStream readStream = new FileInputStream (Filename);
					try {

					while (true)
					{
            MimeMessage partial = new MimeMessage(session);
            partial.setSentDate(new Date());
            partial.setHeader("X-Mailer", "T5 5 Mime Mailer");
            partial.setFrom(new InternetAddress(sender));
            partial.setRecipients(MimeMessage.RecipientType.TO,
              InternetAddress.parse(recip, false));
            partial.setSubject("Partial message");
            partial.setContentID("<" + partID + ">");

						// Each read takes at most maxMessageSize bytes, which are turned into text
						// with the platform default charset.
						byte[] buffer = new byte[maxMessageSize];
						int bytesRead = readStream.read (buffer);

						// End of file ends the loop, and this is the only way out besides an
						// exception.
						if (bytesRead <= 0)
						{
							if (serverMain.getProperty("logs.audit.smtpoutdiagnostics", "no").equalsIgnoreCase("yes"))
								serverMain.logServerDiagnostic(getClass().getName(), "Sent message data", "Successfully sent a file in multiple parts through the SMTP Mail Send Service ");

              readStream.close();
							break;
						}

						String contents = new String (buffer, 0, bytesRead);
						contents = carryOver + contents;
						carryOver = "";

						// Except in the last part, end the part at the last line break and
						// carry the rest over to the next part
						String lf = new String(new char []{ '\n' });
						String cr = new String(new char []{ '\r' });

						// For a part that isn't the last, "ab\ncd" becomes the part "ab\n", and
						// "cd" is put in front of the next chunk. CR is tried when there is no LF.
						// With neither, the chunk is sent as read.
						if (part != totalParts && !contents.endsWith(lf))
						{
							int lastLF = contents.lastIndexOf (lf);
							if (lastLF != -1)
							{
								carryOver = contents.substring (lastLF + 1);
								contents = contents.substring (0, lastLF + 1);
							}
							else
							{
								int lastCR = contents.lastIndexOf (cr);
								if (lastCR != -1)
								{
									carryOver = contents.substring (lastCR + 1);
									contents = contents.substring (0, lastCR + 1);
								}
							}
						}

						// At this point, we have the contents of our 'buffer'

						String contentType = "message/partial; id=" + '"' + partID + '"' + "; number=" + part + "; total=" + totalParts;
						// For example "message/partial; id="a.b@host"; number=2; total=3".
						ByteArrayDataSource datasource = new ByteArrayDataSource (contents, contentType);
	          partial.setDataHandler (new DataHandler (datasource));
	          partial.saveChanges();

				    // Each part gets up to retries + 1 tries, delay seconds apart, and the
				    // cancellation request is checked before every try. The exception thrown on
				    // the last failure aborts the whole file.
				    retries = emailTrans.getRetryCount();
						delay = emailTrans.getRetryDelay();
						attempts = 0;
						successfullySent = false;

						while (true)
						{
							// Check for cancellation request
							if (trackingID != null)
							{
								tlh = new TrackinglogHome ();
								log = (Trackinglog) tlh.findByPrimaryKey (trackingID);
								tlh.close();
								newStatus = log.getTlstatusRequest ();
								if (newStatus.compareTo ("STS004") == 0)
								{
									log.setTlstatus ("STS004");
									log.setTlstatusRequest ("NOCHANGEREQ");
									log.update ();
									throw new Exception ("Override requested to set status to Error completed by user " + client.currentUser ());
								}
							}

							try
							{
								// The static send opens its own connection from the session
								// properties for each part.
								Transport.send (partial);
								successfullySent = true;
							} catch (Exception ex) {
								if (attempts == retries)
	              	throw new Exception("Failed to send successfully (after " + attempts + " retries each with a retry delay of " + delay + "s).  Last error was given as: " + ex.getMessage ());
								attempts++;
								Thread.sleep(delay * 1000);
							}
							if (attempts > retries || successfullySent)
							{
		          	datasource.close();
								// Moves to the next part number only after this part has gone out.
								part++;
								break;
							}
						}
          }
					} finally { readStream.close(); }
        }

        // Send it in one part
        else
        {
          Debugger.trace("Sending mail in single part");

          // Taken before saveChanges, which sets a new Message-ID. The old ID is used below to
          // find the MDN record that still refers to it.
          String origID = msg.getMessageID();
          msg.saveChanges();

					retries = emailTrans.getRetryCount();
					delay = emailTrans.getRetryDelay();
					attempts = 0;
					successfullySent = false;
					do
					{
						// Check for cancellation request
						if (trackingID != null)
						{
							tlh = new TrackinglogHome ();
							log = (Trackinglog) tlh.findByPrimaryKey (trackingID);
							tlh.close();
							newStatus = log.getTlstatusRequest ();
							if (newStatus.compareTo ("STS004") == 0)
							{
								log.setTlstatus ("STS004");
								log.setTlstatusRequest ("NOCHANGEREQ");
								log.update ();
								throw new Exception ("Override requested to set status to Error completed by user " + client.currentUser ());
							}
						}

						try
						{
		          // trans is connected here and closed in the finally block, while the message
		          // itself goes out through the static Transport.send.
		          if (!trans.isConnected())
		            trans.connect();

		          Debugger.trace ("Message length before sending: " + msg.getSize());
		          Transport.send(msg);
		          Debugger.trace ("Message length after sending: " + msg.getSize());
							successfullySent = true;
						} catch (Exception ex) {
	          	if (attempts == retries)
	            	throw new Exception("Failed to send successfully (after " + attempts + " retries each with a retry delay of " + delay + "s).  Last error was given as: " + ex.getMessage ());
							attempts++;
							Thread.sleep(delay * 1000);
						}
					} while (attempts <= retries && !successfullySent);
					// Reread after sending so that tracking stores the ID that was actually sent.
					currentMsgID = msg.getHeader ("Message-ID", null);

					if (serverMain.getProperty("logs.audit.smtpoutdiagnostics", "no").equalsIgnoreCase("yes"))
						serverMain.logServerDiagnostic(getClass().getName(), "Sent message data", "Successfully sent a file in a single part through the SMTP Mail Send Service ");


          // For files named mdn*, the sent MDN is written to the trace in full.
          if (baseFile.toLowerCase().startsWith("mdn"))
          {
            Debugger.trace("Writing message content of MDN after transport.send: " + Filename);
            ByteArrayOutputStream bos0 = new ByteArrayOutputStream();
            msg.writeTo(bos0);
            Debugger.trace(new String(bos0.toByteArray()));
          }

          // Make sure the MDN is tracked properly
          is.closeAll();

          // Points the MDN record found under the old ID to the new ID. Any exception from the
          // lookup or update is swallowed, so the send still goes on to the tracking update.
          try
          {
            MdninfoHome mdh = new MdninfoHome();
            Debugger.trace("Updating MDN Message ID. Original was: " + origID + ", New is: " + msg.getMessageID());
            Mdninfo mdn = mdh.findByMessageID(origID);
            mdn.setMdorigmessageid(msg.getMessageID());
            mdn.update();
            mdn.close();
            mdh.close();
          }
          catch (Exception E) { }
        }

				if (trackingID != null)
				{
					tracking.addOutgoing (trackingID, baseFile, Foldername, "STS003", "File sent via SMTP");
					tlh = new TrackinglogHome ();
					log = (Trackinglog) tlh.findByPrimaryKey (trackingID);
					Timestamp ts = new Timestamp(new java.util.Date().getTime());
					log.setTltransmitdt(ts);

					// Log the message id, for use in matching MDNs later

					String msgid = currentMsgID;
					if (msgid != null)
					{
						// Strips the angle brackets, so "<abc@x>" becomes "abc@x". MDN files store
						// it as the MDN ID and all others as the original ID, for matching
						// receipts later.
						msgid = msgid.substring(1, msgid.length() - 1);
						if (baseFile.toLowerCase().startsWith("mdn"))
							log.setTlMDNMsgID(msgid);
						else
							log.setTlOrigMsgID(msgid);
					}
					log.update();

					try
					{
						tlh.close();
						// A log whose nonrr done flag equals 1 completes as STS005 with size 0. An
						// agreement that expects an outbound receipt adds a waiting note (STS001)
						// and completes as STS002. All other tracked sends complete as STS003.
						if (log.getTlnonrrdone ().intValue () == 1)
							tracking.completeOutgoing (trackingID, "STS005", 0);
						else
						{
							if (agree != null && agree.getTpaobrnrrmeth ().intValue () != 0)
							{
								tracking.addOutgoing (trackingID, "", "", "STS001", "Waiting for a receipt for this transaction");
								tracking.completeOutgoing (trackingID, "STS002", FileSize);
							}
							else
								tracking.completeOutgoing (trackingID, "STS003", FileSize);
						}
					}
					finally
					{
						log.close ();
					}
				}
      }
      catch (Exception E)
      {
				Debugger.logError(E);
        throw E;
      }
      finally
      {
        // Runs on success and on failure: it closes any open file stream, restores System.out,
        // traces the captured SMTP conversation and closes trans.
        if (is != null)
          is.closeAll();

        if (logging)
        {
          System.setOut(oldPS);
          Debugger.trace(this.getClass().getName() + "SMTP Conversation for the mail transfer:\n" + new String(os.toByteArray()));
          os.close();
        }

        if (trans != null && trans.isConnected())
          trans.close();
      }
    }
    catch (Exception E)
    {
      // Failures from any step, including a cancellation request, are recorded against the
      // tracking ID as STS004 and then rethrown to the caller.
      if (trackingID != null) {
				serverMain.logServerError (this.getClass ().getName (), info.getTltrackingid(), "Error sending data", "Error sending data: " + E.getMessage ());
				tracking.addOutgoing (trackingID, "", "", "STS004", "The following error occurred sending the file via SMTP: " + E.getMessage ());
				tracking.completeOutgoing (trackingID, "STS004", FileSize);
			}
			Debugger.logError(E);
      throw E;
    }
  }
}
