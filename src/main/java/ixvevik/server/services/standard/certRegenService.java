/*
 * Runs as a background thread that, while the service status is RUNNING, reloads every CRL detail
 * record about every two minutes and refreshes those set to update automatically and already due.
 * For each of those it downloads the CRL, checks whether it is a delta CRL and passes it to the
 * control server's cache through sendMessage. It then works out the next update time and saves the
 * record. runStat is shared state: the start, stop and pause methods write it, possibly from
 * another thread, and the run loop polls it.
 */
package ixvevik.server.services.standard;

import com.gallaria.ixvevik.data.beans.Crldetails;
import com.gallaria.ixvevik.data.homes.CrldetailsHome;
import com.gallaria.ixvevik.tclient.beans.controlBean;
import com.gallaria.ixvevik.tclient.support.EJBControl;
import com.gallaria.ixvevik.tclient.support.controlMessage;

import iaik.asn1.ObjectID;
import iaik.x509.V3Extension;
import iaik.x509.X509CRL;

import java.io.IOException;
import java.net.MalformedURLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import ixvevik.server.serverMain;
import ixvevik.server.services.ixvevikService;
import ixvevik.server.support.CRLDownload;
import ixvevik.server.support.Debugger;

public class certRegenService implements Runnable, ixvevikService {
	
	// Status Variable
	private volatile int runStat;
	// Property Variables
	private serverMain mainClass;
	/**
	 * Created on the first sendMessage call from the control server properties and reused for
	 * every later message.
	 */
	private controlBean theBean;
	
	public void setServer(serverMain mainClass){
		this.mainClass=mainClass;
	} //setServer
	public serverMain getServer(){
		return mainClass;
	} //getServer
	public int getStatus(){
		return runStat;
	}
	public void setStatus(int newStat){
		runStat=newStat;
	} //setStatus

	/**
	 * Polls the status every 500 ms and counts ticks, so 240 ticks × 500 ms = 120 s between
	 * passes; a status set before this thread starts is overwritten with RUNNING.
	 */
	public void run(){
		setStatus(RUNNING);
		// Starting at 240 makes the first pass run on the first tick instead of two minutes later.
		int ProcCount=240;
		try{
			while(true){
				// Check if stopping
				if(getStatus()==STOPPED){
					break;
				}
				// Check if running
				if(getStatus()==RUNNING){
					// Run every 2 minutes
					if(ProcCount>=240){
						ProcCount=0;
						updateCRLS();
					}
					ProcCount++;
				} else {
					// A pause resets the counter, so after resuming the next pass waits a full 240
					// ticks (two minutes).
					ProcCount=0;
				}
				// After Everything, sleep first
				Thread.sleep(500);
			} // While

			// end
			System.out.println(getServiceName()+": Stopped");
			// CLOSED is reached only by leaving the loop through STOPPED; an exception from a pass
			// is caught in updateCRLS, so only an interrupted sleep skips this.
			setStatus(CLOSED);
		} catch(Exception E){
			Debugger.logError(E);
		}
	} // run()

	void updateCRLS(){
		try{
			String diagnosticMessage="";
			Date nextUpdateFromIssuer=null;
			CrldetailsHome crlHome = new CrldetailsHome();
			Collection coll = crlHome.findAll();
			// The home is closed once the records are loaded; the loop below works only on the
			// returned collection.
			crlHome.close();
			Iterator it = coll.iterator();
			while(it.hasNext()){
				nextUpdateFromIssuer=null;
				diagnosticMessage="";
				// unwrap
				Crldetails dets = EJBControl.narrowCrldetails(it.next());
				// Only records whose update type is 1 are refreshed here; all other types are left
				// untouched.
				if(dets.getCrlupdatetype().intValue()==1){
					// Skips a record whose stored next update time is still in the future, so it
					// is retried on a later pass.
					if(new Timestamp(new Date().getTime()).before(dets.getCrlnextupdate())) continue;
					try{
						// Download CRL
						CRLDownload dn = new CRLDownload(dets.getCrlurl());
						byte[] theCRLData = dn.getCRL();
						// check next update
						X509CRL theCRL = new X509CRL(theCRLData);
						try {
							// If reading the date fails the value stays null, which later makes
							// frequency code 0 fall back to 24 hours.
							nextUpdateFromIssuer=theCRL.getNextUpdate();
						} catch (Exception E){
							serverMain.logServerWarning(this.getClass().getName(), new Integer(0),"Invalid next update date in CRL","The next update date in the CRL from "+dets.getCrlurl()+" for issuer "+dets.getCrlissuerdn()+" is invalid. The system will use a 24 hour update period.");
						}
						// download is complete, send into cache
						controlMessage msg = new controlMessage(6224,4);
						// check if was delta
						V3Extension ext=null;
						try{
							ext=theCRL.getExtension(new ObjectID("2.5.29.27"));
						} catch (Exception E3){ }
						boolean isDelta=(ext!=null);
						try{
							msg.Details.add(theCRL.getEncoded());
							msg.Details.add(dets.getCrlfileloc());
							msg.Details.add(dets.getCrlserial());
							msg.Details.add(new Boolean(isDelta));
							controlMessage retMsg = sendMessage(msg);
							// On status 0 the cache replies with the file location in its first
							// detail, and that location is written to the record before it is
							// saved.
							if(retMsg.status==0){
								dets.setCrlfileloc((String)retMsg.Details.get(0));
							}										
						} catch(Exception E){
							// A cache failure is reported as a failed update and, like a failed
							// download, ends the pass.
							Debugger.logError(E);
							serverMain.logServerError(this.getClass().getName(),new Integer(0),"Error updating CRL","The following error occurred updating a CRL: Unable to store the CRL downloaded from "+dets.getCrlurl()+" - "+E.getMessage());
							return;
						}
						diagnosticMessage="The CRL for "+dets.getCrlissuerdn()+" has been successfully updated from "+dets.getCrlurl()+". "+(isDelta ? "This was a delta CRL." : "This was a full CRL.");
						// worked successfully
					} catch (MalformedURLException urlExp){
						// These rethrows turn each download or parse failure into a readable
						// message, which the outer catch logs; that ends the whole pass after this
						// record's finally block has run.
						throw new Exception("Unable to download CRL from "+dets.getCrlurl()+" - the URL is not valid");
					} catch (IOException ioexp){
						throw new Exception("Unable to download CRL from "+dets.getCrlurl()+" - either the file does not exist on the server, or the connection failed");
					} catch (Exception exp){
						throw new Exception("Unable to download CRL from "+dets.getCrlurl()+" - either the file does not exist on the server, or the connection failed");
					} finally {
						// make next update
						dets.setCrllastupdate(new Timestamp(new Date().getTime()));
						GregorianCalendar cal = new GregorianCalendar();
						cal.setTime(new Date());
						// Frequency codes map to intervals from now; for example, code 2 at 10:00
						// gives 22:00 the same day, while code 0 uses the issuer's date as it
						// stands, even if it is already past.
						switch(dets.getCrlupdatefrequency()){
							case 0:
								// use the issuer's next update, or 24 hours if none
								if(nextUpdateFromIssuer!=null){
									cal.setTime(nextUpdateFromIssuer);
								} else {
									cal.add(GregorianCalendar.HOUR,24);
								}
								break;
							case 1:
								cal.add(GregorianCalendar.HOUR,1);
								break;							
							case 2:
								cal.add(GregorianCalendar.HOUR,12);
								break;							
							case 3:
								cal.add(GregorianCalendar.HOUR,24);
								break;							
							case 4:
								cal.add(GregorianCalendar.DATE,7);
								break;							
							case 5:
								cal.add(GregorianCalendar.DATE,14);
								break;							
							case 6:
								cal.add(GregorianCalendar.MONTH,1);
								break;							
							case 7:
								cal.add(GregorianCalendar.MONTH,3);
								break;							
							case 8:
								cal.add(GregorianCalendar.MONTH,6);
								break;							
							case 9:
								cal.add(GregorianCalendar.YEAR,1);
								break;							
							default:
								cal.add(GregorianCalendar.MONTH,1);
						
						}												
						dets.setCrlnextupdate(new Timestamp(cal.getTime().getTime()));
						// An empty message means the download or the cache store failed, so no
						// diagnostic is logged.
						if(!diagnosticMessage.equals("")){
							DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
							DateFormat df1 = DateFormat.getTimeInstance(DateFormat.MEDIUM);
							String dt = df.format(dets.getCrlnextupdate());
							dt=dt+" "+df1.format(dets.getCrlnextupdate());
							diagnosticMessage=diagnosticMessage+". The next update will be "+dt;
							serverMain.logServerDiagnostic(this.getClass().getName(),new Integer(0),"CRL Updated",diagnosticMessage);
						}
						// Saves the last update, next update and any new file location in one
						// write.
						dets.update();
					}
				} // auto update?
			} // while it.hasNext?
		} catch(Exception E){
			// Reached by any error loading records, from any record's rethrown download failure,
			// or from saving a record; the records still left are handled on the next pass.
			serverMain.logServerError(this.getClass().getName(),new Integer(0),"Error updating CRL","The following error occurred updating a CRL: "+E.getMessage());
		}
	} // updateCRLS

	public String getServiceName(){
		return "Certificate Regeneration / CRL Update Service ";
	} //getServiceName()

	public void startService(){
		setStatus(RUNNING);
		System.out.println(getServiceName()+": Running");
	}
	
	public void stopService(){
		setStatus(STOPPED);
		System.out.println(getServiceName()+": Stopping");
	}
	
	public void pauseService(){
		setStatus(PAUSED);
		System.out.println(getServiceName()+": Paused");
	}

	/**
	 * Sends the key to the control server; any failure, including an error status, is ignored.
	 */
	void clearCRLCache(String key){
		controlMessage msg = new controlMessage(6208,1);
		try{
			msg.Details.add(key);
			sendMessage(msg);
		} catch (Exception e){ }

	}

	// Communications to Control Bean
	public controlMessage sendMessage(controlMessage msg) throws Exception {
		// The bean is built lazily; a missing or non-numeric port property makes the Integer
		// constructor throw, and the exception passes to the caller.
		if (theBean==null){
			theBean = new controlBean();
			theBean.setHostname(serverMain.getProperty("login.controlServer.address"));
			theBean.setPort(new Integer(serverMain.getProperty("login.controlServer.port")));
		}
		controlMessage retMsg = theBean.sendMessage(msg);
		// Status -1 marks a failure reported by the control server, and its first detail carries
		// the error text.
		if (retMsg.status==-1){
			throw new Exception((String)retMsg.Details.get(0));
		}
		return retMsg;
	}	
	
}
