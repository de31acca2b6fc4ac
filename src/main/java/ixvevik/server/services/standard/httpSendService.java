/*
 * Posts each outbox file, parsed as a MIME message, to a trading partner's HTTP or HTTPS endpoint
 * and records the outcome in the tracking log. processFile reads the partner agreement and its
 * active transport details to get the URL, AS2 names, retry count, delay, timeout and proxy
 * credentials. It then runs a loop of connection attempts until one succeeds or the retries are
 * used up. A per-thread flag is cleared at the start of each file and raised for files whose name
 * begins with "mdn". That flag decides which log column gets the Message-ID and whether a
 * synchronous receipt is read back. When a tracking ID is present, a failure ends with the
 * tracking entry completed in status STS004.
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
import com.gallaria.ixvevik.tclient.transports.httpTransport;

import iaik.pkcs.pkcs8.PrivateKeyInfo;
import iaik.protocol.https.HttpsURLConnection;
import iaik.security.ssl.SSLClientContext;
import iaik.security.ssl.SSLSocket;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.mail.Header;
import javax.mail.internet.MimeMessage;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import java.util.Base64;

import ixvevik.server.serverMain;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.HttpTimeoutHandler;
import ixvevik.server.support.SharedFileInputStream;
import ixvevik.server.support.fileLocking;
import ixvevik.server.support.tracking;

/**
 * Send service that posts files from its outbox directory via HTTP or HTTPS.
 */

public class httpSendService extends transmitBase
{
	/**
	 * Held per thread, so processFile calls running on different threads each keep their own
	 * send-mode flag; the stored value is a Boolean.
	 */
	private static ThreadLocal isMDN = new ThreadLocal();
	
	/**
	 * A thread that has never set the flag gets false, and that default is stored so later reads
	 * find a value.
	 */
	boolean getIsSendingMDN()
	{
		if (isMDN.get() == null)
			isMDN.set(new Boolean(false));
		
		return ((Boolean)isMDN.get()).booleanValue();
	}
	
	/**
	 * processFile sets this to false before each file, so a true left by an earlier receipt on the
	 * same thread does not carry over.
	 */
	void setIsSendingMDN(boolean value)
	{
		isMDN.set(new Boolean(value));
	}
	
	/**
	 * Parses the subject DN as an LDAP name and returns true at the first CN whose value equals
	 * host, ignoring case. For example, "CN=edi.example.org, O=X" matches host "EDI.EXAMPLE.ORG".
	 * Other attributes are ignored, a DN with no CN gives false, and parse errors propagate to the
	 * caller.
	 */
	private static boolean subjectNameMatchesHost(X509Certificate cert, String host) throws Exception
	{
		LdapName dn = new LdapName(cert.getSubjectX500Principal().getName());
		for (Iterator it = dn.getRdns().iterator(); it.hasNext();)
		{
			Rdn rdn = (Rdn)it.next();
			if (rdn.getType().equalsIgnoreCase("CN") && String.valueOf(rdn.getValue()).equalsIgnoreCase(host))
				return true;
		}
		return false;
	}
	
	/**
	 * Read from the server properties on every call, so a changed value is used without a restart
	 * of this object.
	 */
	public String getMonitorDirectory()
	{
		return serverMain.getProperty( "service.transmit.outbox.http" );
	}
	
	public String getArchiveDirectory()
	{
		return serverMain.getProperty( "service.transmit.outbox.http.archive" );
	}
	
	public String getServiceName()
	{
		return "HTTP Send Service ";
	}
		
	/**
	 * Returns the configured interval as a string and falls back to "10" when the property is
	 * absent.
	 */
	public String getInterval()
	{
		return serverMain.getProperty( "service.transmit.interval.http", "10" );
	}
	
	
/**
*	Sends a single file via HTTP(S), retrying as configured, and updates its tracking log.
*/

	protected void processFile(String Foldername, String baseFile, Integer trackingID, Tldetailinfo info ) throws Exception
	{
		// These defaults stand when there is no agreement info or the agreement lookup below
		// fails; theURL must be filled before the URL is built, or the send throws.
		String theURL            = "";
		String Filename          = Foldername + baseFile;
		String as2from           = "";
		String as2to             = "";
		String proxy64           = "";
		int    retries           = 3;
		// Keeps the configured retry count for the "attempt n of m" progress text.
		int    origretries		 = retries;
		// Seconds between attempts; the catch in the retry loop sleeps delay * 1000 ms, so 10
		// gives 10000 ms.
		int    delay 			 = 10;
		// Counts the body bytes written to connections; it is reported when the tracking entry is
		// completed, including on failure.
		int    FileSize			 = 0;
		boolean reqSyncMDN       = false;
		boolean debug            = false;
		
		Tradingpartneragreement agree   = null;
		TransportdetailsHome    tdHome  = null;
		TradingpartneragreementHome tpaHome = null;

		// Extra Debugger tracing of the connection steps is on only when logs.httpoutconnection is
		// "yes", in any case.
		if ( serverMain.getProperty( "logs.httpoutconnection", "no" ).equalsIgnoreCase( "yes" ) )
			debug = true;
			
		// Reset here because the MDN branch below sets the flag only for receipt files.
		setIsSendingMDN(false);
				
		try
		{
			TrackinglogHome tlh = new TrackinglogHome();
			Trackinglog log = null;
			String newStatus = null;
			
			if ( trackingID != null )	
			{
				log = (Trackinglog)tlh.findByPrimaryKey(trackingID);
				tlh.close();
				
				// check for any updates to status in trackinglog
				newStatus = log.getTlstatusRequest();
								
				// A user can ask for the entry to be forced to error. The request is applied,
				// cleared to NOCHANGEREQ and saved, then the throw sends control to the outer
				// catch, which completes the entry as STS004.
				if( newStatus.compareTo("STS004") == 0 )
				{
					log.setTlstatus("STS004");
					log.setTlstatusRequest("NOCHANGEREQ");
					log.update();
					
					throw new Exception("Override requested to set status to Error completed by user " + client.currentUser());
				}
			}
			else
				trackingID = null;
			
			// The file stays open for the whole send; the outer finally releases it with closeAll.
			SharedFileInputStream is = new SharedFileInputStream(Filename);
			
			try
			{
				// The message is parsed with no mail session. Its headers become HTTP headers and
				// its raw body becomes the POST content.
				MimeMessage mimemsg = new MimeMessage(null,is);
		
				// determine details of communication					
				if ( info != null )
				{
					// Looks up the agreement by the TPA id and revision number carried in the
					// tracking detail info.
					TradingpartneragreementPK agreePK = new TradingpartneragreementPK(info.getTltpaid(),info.getTltparevno());
					httpTransport trans = null;
					
					// Any exception in this lookup is discarded. The defaults above then remain,
					// agree may be null and trans may stay null.
					try
					{
						// find relevant TPA and Trasport details for this partner
						tdHome = new TransportdetailsHome();
						tpaHome = new TradingpartneragreementHome();
						agree = (Tradingpartneragreement)tpaHome.findByPrimaryKey(agreePK);
						TradingpartneragreementHome tpah = new TradingpartneragreementHome();
						boolean receipt = false;
						
						// if we have a tracking ID then obtain all relevant information
						if(trackingID != null)
						{
							// skipped for inbound non-repudiation methods 6 and 7
							if(agree.getTpaibrnrrmeth ().intValue() != 6 && agree.getTpaibrnrrmeth ().intValue() != 7)
							{
								tlh = new TrackinglogHome();
								log = (Trackinglog)tlh.findByPrimaryKey(trackingID);
								tlh.close();
								
								// if there are no non-repudiation receipts to be received send to the receipt url specified  
								if (log.getTlnonrrdone().intValue() == 1)
								{
									receipt = true;
								}
							}							
						}
						
						Transportdetails dets = tdHome.findActiveByTradingpartneragreement( new Tradingpartneragreement(tpah, agreePK),new Integer(receipt?1:0));						
						trans = new httpTransport();
						trans.setFromData( dets ); 
						
						// enclose names containing spaces in quotes
						as2to = trans.getAS2To();
						// Names with a space are wrapped in double quotes for the AS2 headers, so
						// My Co becomes "My Co".
						if(as2to.indexOf(" ") != -1)
						{
							as2to = "\"" +as2to + "\"" ;
						}
						as2from = trans.getAS2From();
						if(as2from.indexOf(" ") != -1)
						{
							as2from = "\"" + as2from + "\"";
						}									
						String script = trans.getScript();
						
						if(!script.startsWith("/"))
						{
							script = "/" + script;
						}
						
						theURL = trans.getEncodedURL() + script;
						retries = trans.getRetryCount();
						origretries = retries;
						delay = trans.getRetryDelay();
						// A synchronous receipt is expected when the transport asks for one or
						// when the agreement's inbound action type is 1.
						reqSyncMDN = trans.getReqSyncReceipt() || agree.getTpaibractiontype().intValue() == 1;

						
						// Builds Basic credentials: user "u" with password "p" gives "u:p", which
						// encodes as "dTpw". When the password is empty, only the user name is
						// encoded.
						if ( trans.getProxyUserName().length() > 0 )
						{
							proxy64 = trans.getProxyUserName();
							if ( trans.getProxyUserPassword().length() > 0 )
								proxy64 = proxy64 + ":" + trans.getProxyUserPassword();
							
							Debugger.trace( "httpSendService proxy " + trans.getProxyUserName() );
							Base64.Encoder enc = Base64.getEncoder();
							proxy64 = enc.encodeToString(proxy64.getBytes());
						}			
						
					} 
					catch (Exception e) {}
					
					String Data = "";
					String msg  = Data;
					String MDNSendTo = "";
					
					// Receipt files are recognised only by a case-insensitive "mdn" prefix on the
					// file name.
					if ( baseFile.toLowerCase().startsWith( "mdn" ) )
					{
						setIsSendingMDN(true);
						
						if ( debug )
							Debugger.trace( "Sending MDN - will not wait for MDN Return" );
							
						try
						{
							// The X-T5-MDNURL header, when present, replaces the agreement URL.
							// When it is absent, getHeader yields null, indexing it throws, the
							// catch absorbs that and MDNSendTo stays empty.
							MDNSendTo = mimemsg.getHeader("X-T5-MDNURL")[0];
						}
						catch (Exception e) {}						
					}
									
					if(!MDNSendTo.equals(""))
						theURL = MDNSendTo;
						
					URL url = null;
					
					// An empty or malformed theURL throws here, outside the retry loop, so the
					// outer catch records the error without any retry.
					url = new URL( theURL );
					
					// make sure the URL has a path
					if ( url.getPath() == null || url.getPath().length() < 1 )
						url = new URL( theURL + "/");
					
					// optional check that the HTTPS server certificate matches the destination host
					if( url.getProtocol().compareTo("https") == 0 && serverMain.getProperty("security.https.enhanced.security", "no").equalsIgnoreCase("yes") )
					{	
						HttpsURLConnection connsc = null;
						URL urlsc = new URL( theURL );									
						// make sure the URL has a path
						if (urlsc.getPath() == null || urlsc.getPath().length() < 1 )
							urlsc = new URL( theURL + "/");
									
						if ( debug )
							Debugger.trace( "httpSendService Preparing SSL connection for security check" );
						
						connsc = (HttpsURLConnection)urlsc.openConnection();
						SSLClientContext contextsc = new SSLClientContext();
						
						Vector resultsc = null;
			
						// The client-auth alias is used only when the property is set to something
						// other than "none" or an empty string.
						if ( serverMain.getProperty( "client.authentication.certificate", "none" ).compareTo( "none" ) != 0 &&
						 	 serverMain.getProperty( "client.authentication.certificate", "none" ).compareTo( "" ) != 0 )
							resultsc = mainClass.getCertificateFromAlias( serverMain.getProperty( "client.authentication.certificate", "none" ) );
								
						// The alias lookup must return at least two entries: index 0 holds the
						// certificate bytes and index 1 the PKCS#8 private key bytes. If the key
						// decodes to null, no client credentials are added.
						if ( resultsc != null && resultsc.size() >= 2 )
						{
							X509Certificate[] cliCertssc = new X509Certificate[1];
							cliCertssc[0] = new iaik.x509.X509Certificate ((byte[])resultsc.get(0));
	
							PrivateKey pksc = PrivateKeyInfo.getPrivateKey((byte[])resultsc.get(1));
							if (pksc !=null)
							{
								contextsc.addClientCredentials(cliCertssc, pksc);
							}
						}
							
						connsc.setSSLContext (contextsc);			
									
						connsc.setRequestMethod("POST");
						if(trans != null && trans.getForceKeepAlive())
						{
							connsc.setRequestProperty("Connection","Keep-Alive");
						}
						else
							connsc.setRequestProperty("Connection", "close");
							
						connsc.setDoInput(true);
			
						// get output stream to POST content
						OutputStream ossc = connsc.getOutputStream();
						
						// check the connection
						InputStream theISsc = null;
						SSLSocket socketsc = null;
						
						try
						{
							theISsc = connsc.getInputStream();
							socketsc = connsc.getSSLSocket();
							// The transport timeout is taken as minutes: 2 gives 2 * 60000 =
							// 120000 ms of socket read timeout.
							if(trans.getTimeout ().intValue () != 0)
								socketsc.setSoTimeout (trans.getTimeout ().intValue () * 60000);
							
							// get the certificates from the server and compare the SubjectDN
							X509Certificate certs[] = socketsc.getPeerCertificateChain ();
							// Only the first certificate in the peer chain is compared with the
							// host of url.
							if(!subjectNameMatchesHost(certs[0], url.getHost()))
							{						
								if(debug)
									Debugger.trace("SSL verification cert SubjectDN '" + certs[0].getSubjectDN().toString () + "' url host '" + url.getHost() + "'");
								
								throw new Exception("SSL verification error.  Destination URL does not match the SSL certificate");
							}
						}								
						catch(Exception E)
						{
							Debugger.trace("SSL verification error for URL: " + theURL);
							
							// if we have an exception report it and rethrow
							throw E;
						}
						finally
						{
							// tidy up
							if(theISsc != null)
							{
								theISsc.close();
							}								
							if(ossc != null)
							{
								ossc.close();
							}
							if(connsc != null)
							{
								connsc.disconnect();
							}
						}
					}
									
					// attempts counts failed tries; the catch compares it with retries to decide
					// when to give up.
					int attempts = 0;
					boolean successfullySent = false;
			
					// retry loop
					while (true)
					{
						HttpURLConnection conn   = null;
						HttpsURLConnection conns = null;
						
						// check we haven't changed the track log details
						if ( trackingID != null )	
						{
							tlh = new TrackinglogHome();
							log = (Trackinglog)tlh.findByPrimaryKey(trackingID);
							tlh.close();
							
							// check for any updates to status in trackinglog
							newStatus = log.getTlstatusRequest();
											
							if( newStatus.compareTo("STS004") == 0 )
							{
								log.setTlstatus("STS004");
								log.setTlstatusRequest("NOCHANGEREQ");
								log.update();
								throw new Exception("Override requested to set status to Error completed by user " + client.currentUser());
							}
						}
						
						try
						{
							
							if ( url.getProtocol().compareTo("https") == 0 )
							{
//								ASSUME HTTPS
								
								if ( debug )
									Debugger.trace( "httpSendService Preparing SSL connection" );
									
								
								// url is not reassigned in the HTTPS branch, so it still holds the
								// URL chosen above.
								conns = (HttpsURLConnection)url.openConnection();
								
								// The timeout is applied in minutes (5 gives 300000 ms). A failure
								// here, for example a socket that is not yet open, is ignored
								// because the timeout is set again after an explicit connect
								// below.
								int urlTimeoutSeconds = trans.getTimeout();
								if (urlTimeoutSeconds != 0)
								{
									try
									{
										conns.getSSLSocket().setSoTimeout(urlTimeoutSeconds * 60 * 1000);
									} catch (Exception e) {}
								}
								
			
								SSLClientContext context = new SSLClientContext();
								// TLS handshake debug output goes to standard output on every
								// HTTPS attempt.
								context.setDebugStream ( System.out );
								
								Vector result = null;
								
								if ( serverMain.getProperty( "client.authentication.certificate", "none" ).compareTo( "none" ) != 0 &&
									 serverMain.getProperty( "client.authentication.certificate", "none" ).compareTo( "" ) != 0 )
									result = mainClass.getCertificateFromAlias( serverMain.getProperty( "client.authentication.certificate", "none" ) );
										
								if ( result != null && result.size() >= 2 )
								{
									X509Certificate[] cliCerts = new X509Certificate[1];
									cliCerts[0] = new iaik.x509.X509Certificate ((byte[])result.get(0));
							
									PrivateKey pk = PrivateKeyInfo.getPrivateKey((byte[])result.get(1));
									if (pk !=null)
									{
										context.addClientCredentials(cliCerts, pk);
									}
								}
									
								conns.setSSLContext (context);
								
								// conn is used for the common HTTP calls, while conns is kept for
								// SSL-only calls and for the disconnect in finally.
								conn = conns;
							}
							else
							{
//							 	ASSUME HTTP
								int urlTimeoutSeconds = 0;
								
								try
								{
									urlTimeoutSeconds = trans.getTimeout();
								} catch (Exception e) {}
								
								if (urlTimeoutSeconds > 0)
								{
									URLConnection urlConnection = null;
									
									try
									{
										url = new URL(null,theURL,new HttpTimeoutHandler(urlTimeoutSeconds * 60 * 1000));
										// make sure the URL has a path
										if ( url.getPath() == null || url.getPath().length() < 1 )
											url = new URL(null, theURL + "/",new HttpTimeoutHandler(urlTimeoutSeconds * 60 * 1000));
										// If building or opening this URL fails, the error is only
										// traced, conn becomes null and the next call on it
										// throws. That exception counts as a failed attempt and
										// leads to a retry.
										urlConnection = url.openConnection();
									} catch (MalformedURLException mue) {Debugger.trace(">>MalformedURLException<<");mue.printStackTrace();
									} catch (IOException ioe) {Debugger.trace(">>IOException<<");ioe.printStackTrace();
									} 
									
									conn = (HttpURLConnection)urlConnection;									
								}
								else
									conn = (HttpURLConnection)url.openConnection();
							}
							
							if ( debug )
								Debugger.trace( "httpSendService connecting to " + theURL );
							
							conn.setRequestMethod("POST");
							
							// if valid set the content length
							int mimeSize = mimemsg.getSize();
							
							if ( debug )
								Debugger.trace( "httpSendService Set request POST, MIME size " + mimeSize );
								
							// getSize returns -1 when the size is unknown, and then no
							// content-length is set.
							if(mimeSize != -1)
							{
								conn.setRequestProperty( "content-length", new Integer(mimeSize).toString());
							}
							
							// set the content type, replacing line breaks and tabs with spaces
							String ContentType = mimemsg.getContentType();
							// Folded header text cannot go into an HTTP header, so
							// "multipart/signed;\r\n\tboundary=x" becomes a single line with
							// spaces.
							ContentType = ContentType.replace('\n', ' ');
							ContentType = ContentType.replace('\r', ' ');
							ContentType = ContentType.replace('\t', ' ');
				
							if ( debug )
								Debugger.trace( "httpSendService Content Type is " + ContentType );
								
							conn.setRequestProperty ( "Content-Type", ContentType );
							conn.setRequestProperty ( "X-Content-Type", ContentType );
				
							// if proxy required add the authorisation header required
							if(proxy64.length() > 0)
							{
								Debugger.trace( "httpSendService adding proxy authorisation header" );
								mimemsg.addHeader("Authorization", "Basic " + proxy64);
							}					
				
							// copy the MIME headers, except the T5 MDN URL and AS2 headers
							Enumeration enumMsgHdrs = mimemsg.getAllHeaders();
							while(enumMsgHdrs.hasMoreElements())
							{
								Header theHead = (Header)enumMsgHdrs.nextElement();
								if(!theHead.getName().equalsIgnoreCase("X-T5-MDNURL") &&
								   !theHead.getName().equalsIgnoreCase("AS2-From") &&
								   !theHead.getName().equalsIgnoreCase("AS2-To") &&
								   !theHead.getName().equalsIgnoreCase("AS2-Version"))
								{
									String theVal = theHead.getValue();
									theVal = theVal.replace('\n', ' ');
									theVal = theVal.replace('\r', ' ');
									theVal = theVal.replace('\t', ' ');
									conn.setRequestProperty ( theHead.getName(), theVal );
								}
							}
				
							// record the transmit time
							tlh = new TrackinglogHome();
							log = (Trackinglog)tlh.findByPrimaryKey(trackingID);
							tlh.close();
							
							Timestamp ts = new Timestamp( new Date().getTime() );
							log.setTltransmitdt( ts );
							
							// record the message ID from the request to this object for later reconciliation
							String msgid = conn.getRequestProperty("Message-ID");
							if(msgid != null)
							{
								if(msgid.startsWith("<"))
								{
									// Strips surrounding angle brackets, so "<abc@host>" becomes
									// "abc@host". The last character is dropped on the assumption
									// that it is '>'.
									msgid = msgid.substring(1,msgid.length() -1);
								}
								
								// A receipt's ID goes to the MDN column and a payload's ID to the
								// original-message column, for matching when a receipt comes back
								// later.
								if(getIsSendingMDN())
								{
									log.setTlMDNMsgID(msgid);
								}
								else
								{
									log.setTlOrigMsgID(msgid);
								}
								
								log.update();
							}
				
							// if an addressee then set the appropriate headers
							if ( ! as2to.equals("") )
							{
								conn.setRequestProperty ( "AS2-To", as2to );
								conn.setRequestProperty ( "AS2-From", as2from );
								conn.setRequestProperty ( "AS2-Version", "1.1" );
					
								if ( debug )
									Debugger.trace( "httpSendService as2to=" + as2to + " as2from=" + as2from + " ibractiontype=" + reqSyncMDN + " baseFile=" + baseFile + " obrnrrmeth=" + agree.getTpaobrnrrmeth());
										
								// asynchronous receipt expected: tell the partner where to send it
								if ( ! reqSyncMDN && baseFile.toLowerCase().indexOf( "mdn") == -1 && agree.getTpaobrnrrmeth().intValue() > 1)
								{
									String mdnURL = "";
			
									// Uses the SSL receipt URL when the transport asks for it and
									// the property is set. Otherwise it uses system.asyncmdnurl,
									// which defaults to a mailto: URL of the operator's email.
									if ( trans.getAsyncSSL() )
										mdnURL = mdnURL = serverMain.getProperty( "system.asyncmdnsslurl", "" );
									if ( mdnURL.equals("") )
										mdnURL = serverMain.getProperty( "system.asyncmdnurl", "mailto:" + serverMain.getProperty( "operator.email" ));
						
									// set the header value
									conn.setRequestProperty ( "Receipt-Delivery-Option", mdnURL );
									// rewrite the data file with the request headers prepended,
									// using a temporary file
									File rewriteTemp = fileLocking.createTempFile("tmptrans", ".dat.ign", new File(Foldername));
									
									// get a FileOutputStream and a BufferedOutputStream
									FileOutputStream urewritefo = new FileOutputStream(rewriteTemp);
									BufferedOutputStream rewritefo = new BufferedOutputStream(urewritefo);
									
									// read request header values from connection to a String
									String headerKey = "";
									String headerVal = "";
									String fullHeader = "";
									
									Set reqSet = conn.getRequestProperties().keySet();
									Iterator reqIter = reqSet.iterator();
									
									// write the headers to the file
									while(reqIter.hasNext())
									{
										headerKey = (String)reqIter.next();
										headerVal = conn.getRequestProperty(headerKey);
										if(headerKey != null && headerVal != null)
										{
											// check the existence of header before rewrite
											if(mimemsg.getHeader(headerKey, ";") == null)
											{
												fullHeader = headerKey + ": " + headerVal + "\r\n";
												rewritefo.write(fullHeader.getBytes());
											}
										}
									}
									
									// write the Receipt-Delivery-Option header
									String mdnHeader = "Receipt-Delivery-Option: " + mdnURL + "\r\n";
									byte buf1 [] = mdnHeader.getBytes();
									rewritefo.write(buf1);
									
									// read the input stream and write it to temp body part file
									int bytesRead = 0;
									byte[] buffer = new byte[65535];
									
									// write the body
									SharedFileInputStream isRewrite = new SharedFileInputStream(Filename);
									
									while ((bytesRead = isRewrite.read(buffer)) != -1)
									{
										rewritefo.write(buffer, 0, bytesRead);
									}
									
									rewritefo.close();
									isRewrite.close();
									
									// copy back to original file
									isRewrite = new SharedFileInputStream(rewriteTemp);
									urewritefo = new FileOutputStream(Filename);
									rewritefo = new BufferedOutputStream(urewritefo);										
									
									while ((bytesRead = isRewrite.read(buffer)) != -1)
									{
										rewritefo.write(buffer, 0, bytesRead);
									}
									
									rewritefo.close();
									isRewrite.close();
									
									// The temp file is released through fileLocking before it is
									// deleted.
									fileLocking.unlockFile(rewriteTemp.getAbsolutePath());
									rewriteTemp.delete();
								}
							}
							
							// With retries 3, the first try logs "Send attempt 1 of 3". No
							// progress entry is written when retries is 0.
							if(retries > 0)
							{
								tracking.addOutgoing( trackingID, baseFile, Foldername ,"STS003", "Send attempt " + (attempts + 1) + " of " + ((origretries > attempts)?origretries:attempts) + ", transmit start time " + ts.toString());
							}
							
							if(trans != null && trans.getForceKeepAlive())
							{
								conn.setRequestProperty("Connection", "Keep-Alive");
							}
							else
								conn.setRequestProperty("Connection", "close");
							
							// open for outputting
							conn.setDoOutput(true);
							conn.setDoInput(true);
							
							// For HTTPS with a timeout, the connection is opened first so the SSL
							// socket exists, and the minutes-based timeout is then set on it.
							if ( conns != null && trans.getTimeout().intValue() != 0 )
							{
								conns.connect();
								conns.getSSLSocket().setSoTimeout(trans.getTimeout().intValue() * 60 * 1000);
							}
				
							// get output stream to POST content
							OutputStream os = conn.getOutputStream();
					
							// read the input stream and write it to output
							byte[] buffer = new byte[16384];
							int bytesRead = 0;
			
							// write the input stream to the connection outputstream
							InputStream bodyIs = mimemsg.getRawInputStream();
							while ((bytesRead = bodyIs.read(buffer)) != -1)
							{
								os.write(buffer, 0, bytesRead);
								FileSize += bytesRead;
							}
							
							// get the readers
							// call getInputStream rather than a reader, allows checking for errors
							InputStream theIS = null;
							try
							{
								// An error response or read failure leaves theIS null. The async
								// branch then relies on the response code, while the sync branch
								// treats null as a timeout.
								theIS = conn.getInputStream();
							} catch (Exception ex) {}
			
							BufferedReader rd = null;
							
							if ( theIS != null )
								rd = new BufferedReader(new InputStreamReader(theIS));
			
							// a synchronous receipt is only read back when one is expected
					
							if ( agree == null || ! reqSyncMDN  || getIsSendingMDN() )
							{
								if ( debug )
								{
									if ( agree == null )
										Debugger.trace( "No TPA Found, assuming async MDN" );
									else if ( ! reqSyncMDN  && ! getIsSendingMDN() )
										Debugger.trace( "Waiting for Async MDN Because Sync Flag in TPA is set to " + reqSyncMDN );
								}
								
								// assume async receipts, or no receipt, just close connection
								// and return code
								
								os.close();
					
								// check for a 2xx response
								int respCode = 200;
								String responseMessage = "";
								
								try
								{
									respCode = conn.getResponseCode();
									responseMessage = conn.getResponseMessage();
								} catch (Exception e) {}
								
								if (respCode < 200 || respCode > 299)
									throw new Exception("Error " + respCode + " (" + responseMessage + ") Returned whilst processing");
									
								String line = null;
								
								// Only the first line of the response body is read.
								if (rd != null && (line = rd.readLine()) != null)
								{
									msg = msg + line;
								}
							}
							else
							{
								// synchronous receipt: write it out to the incoming folder
								
								if ( debug )
									Debugger.trace( "Expecting Synchronous MDN" );
								
								// The synchronous receipt is saved in the incoming folder as the
								// response header block, a blank line and then the response body.
								File fl = fileLocking.createTempFile("http", ".dat", new File(serverMain.getProperty( "service.receive.incoming")));
			
								if ( debug )
									Debugger.trace( "Awaiting Synchronous MDN - will write to" + fl.getAbsolutePath() );
									
								String headerKey = "";
								String headerVal = "";
								String fullHeader = "";
								int counter = 0;
								
								FileOutputStream flo = new FileOutputStream(fl);
								try
								{
									
								// loop around writing headers to the file whilst a header exists
								Debugger.trace("Attempting to retrieve MDN Headers");
								
								// Index 0 of the response headers has a null key for the status
								// line, so counter != 0 keeps the loop from stopping there. The
								// loop ends at the first later index where both key and value are
								// null.
								for (counter=0;;counter++)
								{
									try
									{
										headerKey = conn.getHeaderFieldKey(counter);		
										headerVal = conn.getHeaderField(counter);
										
										if ( debug )
											Debugger.trace( "Receiving Sync MDN Header " + headerKey );
																
										// The receipt's Message-ID, matched case-sensitively, is
										// saved to the MDN column immediately, with angle brackets
										// stripped as for the request.
										if(headerKey != null && headerVal != null && headerKey.compareTo("Message-ID") == 0)
										{
											if(headerVal.startsWith("<"))
											{
												msgid = headerVal.substring(1,headerVal.length() -1);
											}
											else
												msgid = headerVal;
											
											// update trackinglog
											log.setTlMDNMsgID(msgid);
											log.update();
										}
										
										if(headerKey == null && headerVal == null && counter != 0)
										{
											break;
										}
										else if(headerKey != null && headerVal != null)
										{
											// build the header String
											fullHeader = headerKey + ": " + headerVal + "\r\n";
											flo.write(fullHeader.getBytes());
										}
										
									}
									catch (Exception E)
									{
										// log the error and stop reading headers
										Debugger.logError(E);
										Debugger.trace("Got Error When Retrieving Header: " + String.valueOf(counter));
										break;
									}
								}	
								// a blank line ends the headers
								flo.write("\r\n".getBytes());
			
								if ( debug )
									Debugger.trace( "Receiving Sync MDN Body" );
									
								// No response stream means the attempt fails; the partial file is
								// then removed and the send is retried.
								if ( theIS == null )
								{
									// timed out whilst awaiting sync MDN so resend
									throw new Exception("Transmission did not complete before the timeout specified in TPA and was terminated.");
								}
								
								while ((bytesRead = theIS.read(buffer)) != -1)
								{
									flo.write(buffer, 0, bytesRead);
								}
									
								if ( debug )
									Debugger.trace( "Sync MDN Complete" );
								}
								catch (Exception E2)
								{
									// an unfinished receipt file is removed and released
									flo.close();
									fl.delete();
									fileLocking.unlockFile(fl.getAbsolutePath());
									throw E2;
								}
									
								flo.close();
					
								os.close();
								
								// mdn body has now been written to the file
								fileLocking.unlockFile(fl.getAbsolutePath());
							}
							
							successfullySent = true;
							
							try
							{
								if ( theIS != null )
									theIS.close();
							} catch (Exception e) {}
							
							// serverMain is told whether a receipt or a payload went out, keyed by
							// the base file name.
							if ( getIsSendingMDN() )
								serverMain.InSituMDNSent(baseFile);
							else
								serverMain.InSituPayloadSent(baseFile);
							
							// jump out to finish off
							break;
						}
						catch (Exception ex)
						{
							Debugger.logError(ex);
							// With retries 3, the first two failures sleep delay seconds and the
							// third throws. When retries is 0 the first failure throws. The thrown
							// exception leaves the loop after the finally block disconnects.
							if (++attempts == retries || retries == 0)
							{
								throw new Exception( "Failed to send successfully" + " (after " + (attempts) + " retries each with a retry delay of " + delay + "s).  Last error was given as: " + ex.getMessage() );
							}
					
							// pause before loop around again
							Thread.sleep( delay * 1000 );
						}
						finally
						{
							// conns and conn point to the same object on HTTPS, so only one
							// disconnect is made.
							if ( conns != null )
							{
								conns.disconnect();
								conns = null;
								conn = null;
							}
							else
								if ( conn != null )
								{
									conn.disconnect();
									conn = null;
								}
						}
						
						// stop retrying once the attempts are used up or the file went out
						if ( attempts >= retries || successfullySent )
							break;
					}
					
					if ( serverMain.getProperty( "logs.audit.httpoutdiagnostics", "no" ).equalsIgnoreCase( "yes" ) )			
					{
						if ( theURL.startsWith( "https://" ) )
							serverMain.logServerDiagnostic( this.getClass().getName(), trackingID, "Sent file via HTTPS", "Successfully sent a file through the HTTPS Send Service " );
						else					
							serverMain.logServerDiagnostic( this.getClass().getName(), trackingID, "Sent file via HTTP", "Successfully sent a file through the HTTP Send Service " );
					}
								
					// In this order, the entry gets a "sent" note and is then completed. If
					// Tlnonrrdone is 1 it completes as STS005 with size 0. Otherwise a nonzero
					// outbound method marks it as waiting for a receipt (STS002) unless its status
					// is already STS003, and method 0 completes it as STS003.
					if(trackingID != null)
					{	
						if ( theURL.startsWith( "https://" ) )
						{
							tracking.addOutgoing( trackingID, baseFile, Foldername ,"STS003", "File sent via HTTPS" );
						}
						else	
							tracking.addOutgoing( trackingID, baseFile, Foldername ,"STS003", "File sent via HTTP" );
								
						// The home is closed right after the lookup; the log object is closed in
						// the finally block.
						TrackinglogHome Tlh = new TrackinglogHome();
						log = (Trackinglog)Tlh.findByPrimaryKey(trackingID);
						
						try							
						{		
							Tlh.close();
									
							// complete tracking
							// if NONRR then complete successfully
							if (log.getTlnonrrdone().intValue() == 1)
							{
								// NON-RR so must complete
								tracking.completeOutgoing(trackingID, "STS005", 0);
							}
							else
							{
								
								// a receipt is expected: mark as waiting unless the log status is already STS003
								if(agree.getTpaobrnrrmeth().intValue() != 0)
								{
									if (log.getTlstatus().compareTo("STS003") != 0)
									{
										tracking.addOutgoing( trackingID, "", "", "STS001", "Waiting for a receipt for this transaction");
										tracking.completeOutgoing(trackingID, "STS002", FileSize);
									}	
								}
								else
								{
									tracking.completeOutgoing(trackingID, "STS003", FileSize);
								}
							}
						}
						finally
						{
							log.close();
						}
					}
				}
			}
			finally
			{
				// The agreement and transport homes are closed first. The nested finally still
				// releases the file stream if closing them throws.
				try
				{
					if(tpaHome != null)
						tpaHome.close();
					if(tdHome != null)
						tdHome.close();
				}
				finally
				{
					try
					{
						is.closeAll();
					}
					catch (Exception E3)
					{
						Debugger.logError(E3);
					}
				}
			}
		}
		catch ( Exception E )
		{
		   	// Errors are logged and not rethrown. Only with a tracking ID are a server error
		   	// logged and the entry completed as STS004 with the bytes counted so far.
		   	Debugger.logError(E);
			if(trackingID != null)
			{
				serverMain.logServerError( this.getClass().getName(), info.getTltrackingid(), "Error sending data", "Error sending data: " + E.getMessage() );
				tracking.addOutgoing( trackingID, "", "", "STS004","The following error occurred sending the file via HTTP: " + E.getMessage() );
				tracking.completeOutgoing(trackingID, "STS004", FileSize);
			}
		}
	}
}
