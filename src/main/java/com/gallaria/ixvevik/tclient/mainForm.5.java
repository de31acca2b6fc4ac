package com.gallaria.ixvevik.tclient;
import com.gallaria.ixvevik.data.homes.AuditlogHome;
import com.gallaria.ixvevik.data.homes.CrldetailsHome;
import com.gallaria.ixvevik.data.homes.PkidetailsHome;
import com.gallaria.ixvevik.data.homes.ScheduleinfoHome;
import com.gallaria.ixvevik.data.homes.SecurityschemeHome;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.tclient.beans.controlBean;
import com.gallaria.ixvevik.tclient.beans.serverPrefsBean;
import com.gallaria.ixvevik.tclient.models.CRLModel;
import com.gallaria.ixvevik.tclient.models.auditLogModel;
import com.gallaria.ixvevik.tclient.models.certificateModel;
import com.gallaria.ixvevik.tclient.models.scheduleinfoModel;
import com.gallaria.ixvevik.tclient.models.securitySchemeModel;
import com.gallaria.ixvevik.tclient.models.serviceStatusModel;
import com.gallaria.ixvevik.tclient.models.tpaModel;
import com.gallaria.ixvevik.tclient.models.trackingInboxModel;
import com.gallaria.ixvevik.tclient.models.trackingOutboxModel;
import com.gallaria.ixvevik.tclient.models.tradingPartnerModel;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import java.awt.CardLayout;
import java.util.Collection;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import ixvevik.server.support.Debugger;

/**
 * Main client window. Each show* view puts a new model into the one shared Results table, then
 * sets that view's column widths and the item count again. The list wrappers open a data home, run
 * one finder, pass on the result and close the home.
 */
public class mainForm extends JFrame
{
	controlBean mainControl = new controlBean();
	
	/**
	 * mainTab holds its panels as CardLayout cards, and makeResultsVisible switches it to the
	 * results card by name.
	 */
	JPanel mainTab = new JPanel();
	CardLayout mainTabLayout = new CardLayout();
	JTable Results = new JTable();
	JPanel pnlDescriptionButtons = new JPanel();
	JButton btnActions = new JButton();
	serverPrefsBean serverPrefsBean1 = new serverPrefsBean();
	
	/**
	 * Unlike most wrappers here, this one logs a failure. If the finder or the display throws, the
	 * table keeps showing whatever it showed before.
	 */
	void showAllTradingPartners()
	{
		try
		{
			TradingpartnerprofileHome tph = new TradingpartnerprofileHome();
			showTradingPartners(tph.findAll());
			tph.close();
		}
		catch (Exception E)
		{
			Debugger.logError(E);
		}
	}
	/**
	 * Any exception is dropped without logging, so a failed lookup leaves the previous view on
	 * screen.
	 */
	void showLocalTradingPartners()
	{
		try
		{
			TradingpartnerprofileHome tph = new TradingpartnerprofileHome();
			showTradingPartners(tph.findLocal());
			tph.close();
		}
		catch (Exception E)
		{
		}		
	}
	
	void showRemoteTradingPartners()
	{
		try
		{
			TradingpartnerprofileHome tph = new TradingpartnerprofileHome();
			showTradingPartners(tph.findRemote());
			tph.close();
		}
		catch (Exception E)
		{
		}				
	}
	/**
	 * The inbox and outbox wrappers differ only in the finder they call. Each finder must return a
	 * Vector, because showTrackingInbox and showTrackingOutbox cast to it.
	 */
	void showAllInbox()
	{
		try
		{
			TrackinglogHome tlHome = new TrackinglogHome();
			showTrackingInbox(tlHome.findInboxAll());
			tlHome.close();
		}
		catch (Exception E)
		{
		}
	}
	void showErrorsInbox()
	{
		try
		{
			TrackinglogHome tlHome = new TrackinglogHome();
			showTrackingInbox(tlHome.findInboxErrors());
			tlHome.close();
		}
		catch (Exception E)
		{
		}
	}
	void showCompletedInbox()
	{
		try
		{
			TrackinglogHome tlHome = new TrackinglogHome();
			showTrackingInbox(tlHome.findInboxCompleted());
			tlHome.close();
		}
		catch (Exception E)
		{
		}
	}
	void showInProgressInbox()
	{
		try
		{
			TrackinglogHome tlHome = new TrackinglogHome();
			showTrackingInbox(tlHome.findInboxInProgress());
			tlHome.close();
		}
		catch (Exception E)
		{
		}
	}

	void showAllOutbox()
	{
		try
		{
			TrackinglogHome tlHome = new TrackinglogHome();
			showTrackingOutbox(tlHome.findOutboxAll());
			tlHome.close();
		}
		catch (Exception E)
		{
		}
	}
	void showErrorsOutbox()
	{
		try
		{
			TrackinglogHome tlHome = new TrackinglogHome();
			showTrackingOutbox(tlHome.findOutboxErrors());
			tlHome.close();
		}
		catch (Exception E)
		{
		}
	}
	void showCompletedOutbox()
	{
		try
		{
			TrackinglogHome tlHome = new TrackinglogHome();
			showTrackingOutbox(tlHome.findOutboxCompleted());
			tlHome.close();
		}
		catch (Exception E)
		{
		}
	}
	void showInProgressOutbox()
	{
		try
		{
			TrackinglogHome tlHome = new TrackinglogHome();
			showTrackingOutbox(tlHome.findOutboxInProgress());
			tlHome.close();
		}
		catch (Exception E)
		{
		}
	}


	void showSecurityEnvelopeDefaults()
	{
		try
		{
			// Titles are set before the lookup, so they change even when the lookup fails and the
			// catch reports it.
			setTitles("Security Envelopes",
				  "This is where security envelopes are defined. Security envelopes define how EDI data is wrapped and sent",
				  new ImageIcon(mainForm.class.getResource("images/secenvelope.gif")),"results.envelopes");
			SecurityschemeHome  sch = new SecurityschemeHome();
			Collection coll = sch.findAll();
			// Here the home is closed before the model is built. The wrappers instead close after
			// the display call returns.
			sch.close();
			// Column widths are set after setModel because a new model rebuilds the table's
			// columns by default, which drops any earlier widths.
			Results.setModel(new securitySchemeModel((Vector)coll));
			this.InitializeSorting(Results);
			// Setting preferred, min and max to 24 locks column 0 at 24 pixels, and every view
			// repeats this. Each index used must exist in the current model, or getColumn throws.
			Results.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
			Results.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
			Results.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
			Results.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(180);
			Results.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(500);			
			showItemCount();
			
		}
		catch (Exception E)
		{
			client.logClientError("mainForm","Unable to create User Bean", "Unable to create User Bean." + " Error was : " + E.getMessage());
		}		
	}
	/**
	 * The collection is copied into a new Vector, so any Collection type is accepted. A null
	 * collection throws NullPointerException.
	 */
	void showTPA(Collection coll)
	{
		setTitles("Trading Partner Agreements",
			  "This is where you setup the trading partner agreements, which define how you exchange data with a trading partner.",
			  new ImageIcon(mainForm.class.getResource("images/tp-agree.gif")),"results.tpa");
		Results.setModel(new tpaModel(new Vector(coll)));
		InitializeSorting(Results);
		Results.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(100);
		Results.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(150);
		Results.getTableHeader().getColumnModel().getColumn(3).setPreferredWidth(150);
		Results.getTableHeader().getColumnModel().getColumn(4).setPreferredWidth(150);
		Results.getTableHeader().getColumnModel().getColumn(5).setPreferredWidth(150);
		Results.getTableHeader().getColumnModel().getColumn(6).setPreferredWidth(100);
		Results.getTableHeader().getColumnModel().getColumn(7).setPreferredWidth(100);
		Results.getTableHeader().getColumnModel().getColumn(8).setPreferredWidth(300);			
		showItemCount();
	}
	void showCertificates(Collection coll)
	{
		Debugger.trace("Showing Certificates");
		setTitles("Certificates",
			  "Use this part of the application to maintain the Certificates that are used in the EDI Transfers",
			  new ImageIcon(mainForm.class.getResource("images/c-certificate32.gif")),"results.certificates");		
		// The finder must return a Vector. Any other Collection type throws ClassCastException.
		Results.setModel(new certificateModel((Vector)coll));
		InitializeSorting(Results);
		Results.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(175);
		Results.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(250);
		Results.getTableHeader().getColumnModel().getColumn(3).setPreferredWidth(250);
		Results.getTableHeader().getColumnModel().getColumn(4).setPreferredWidth(100);
		Results.getTableHeader().getColumnModel().getColumn(5).setPreferredWidth(100);
		Results.getTableHeader().getColumnModel().getColumn(6).setPreferredWidth(175);
		Results.getTableHeader().getColumnModel().getColumn(7).setPreferredWidth(150);
		showItemCount();
	}	
	void showServiceStatus()
	{
		Debugger.trace("Showing Service Status");
		setTitles("Service Status",
			  "Use this part of the application to view the status of services T5 is currently running",
			  new ImageIcon(mainForm.class.getResource("images/s-monitor.gif")),"results.servicestatus");
		// The action button is hidden for this view. No other show* method here makes it visible
		// again.
		btnActions.setVisible(false);
		// The reply from the control bean must not be null, because its status is read directly.
		controlMessage msg = new controlMessage(0,1);
		controlMessage retMsg = mainControl.sendMessage(msg);
		// A status of -1 counts as a failed connection. The details are replaced by one row
		// holding a key string, a message with the host and port, and 9999, so the table shows the
		// error and is not left empty.
		if (retMsg.status == -1)
		{	retMsg.Details.clear();
			Vector lineVector = new Vector(3);
			lineVector.add("noservice.none");
			lineVector.add("ERROR: Unable to connect to server " + this.serverPrefsBean1.getServerControl().getHostname() + " on port " + this.serverPrefsBean1.getServerControl().getPort());
			lineVector.add(new Integer(9999));
			retMsg.Details.add(lineVector);
			
		}
		Results.setModel(new serviceStatusModel(retMsg.Details));
		InitializeSorting(Results);
		Results.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(300);
		Results.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(200);
		showItemCount();
	}
	void showTrackingInbox(Collection coll)
	{
		Debugger.trace("Showing Tracking Inbox");
		setTitles("Tracking Inbox",
			  "From here, you can view the status of files sent to you",
			  new ImageIcon(mainForm.class.getResource("images/m-inbox32.gif")),"results.inbox");		
		Results.setModel(new trackingInboxModel((Vector)coll));
		InitializeSorting(Results);
		Results.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(50);
		Results.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(160);
		Results.getTableHeader().getColumnModel().getColumn(3).setPreferredWidth(160);
		Results.getTableHeader().getColumnModel().getColumn(4).setPreferredWidth(200);
		Results.getTableHeader().getColumnModel().getColumn(5).setPreferredWidth(150);
		Results.getTableHeader().getColumnModel().getColumn(6).setPreferredWidth(150);
		Results.getTableHeader().getColumnModel().getColumn(7).setPreferredWidth(150);
		showItemCount();
	}
	void showTrackingOutbox(Collection coll)
	{
		Debugger.trace("Showing Tracking Outbox");
		setTitles("Tracking Outbox",
			  "From here, you can view status of files you have sent to trading partners, and track their progress through the system",
			  new ImageIcon(mainForm.class.getResource("images/m-outbox32.gif")),"results.outbox");
		Results.setModel(new trackingOutboxModel((Vector)coll));
		InitializeSorting(Results);
		Results.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(50);
		Results.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(160);
		Results.getTableHeader().getColumnModel().getColumn(3).setPreferredWidth(160);
		Results.getTableHeader().getColumnModel().getColumn(4).setPreferredWidth(200);
		Results.getTableHeader().getColumnModel().getColumn(5).setPreferredWidth(160);
		Results.getTableHeader().getColumnModel().getColumn(6).setPreferredWidth(150);
		Results.getTableHeader().getColumnModel().getColumn(6).setPreferredWidth(150);
		showItemCount();
	
	}
	
	void showTradingPartners(Collection coll)
	{
		Debugger.trace("Showing Trading Partners");
		setTitles("Trading Partners",
			  "This is where you setup the trading partners you wish to deal with.",
			  new ImageIcon(mainForm.class.getResource("images/tp-group-l.gif")),"results.partners");
		Results.setModel(new tradingPartnerModel((Vector)coll));
		InitializeSorting(Results);
		Results.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(200);
		Results.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(200);
		Results.getTableHeader().getColumnModel().getColumn(3).setPreferredWidth(200);
		
		showItemCount();
	}		
	void showAllAuditlog()
	{
		try
		{
			AuditlogHome alh = new AuditlogHome();
			showAuditlog(alh.findAll());
			alh.close();
		}
		catch (Exception E)
		{
		}
	}	
	void showAllTPA()
	{
		try
		{
			TradingpartneragreementHome tpah = new TradingpartneragreementHome();
			showTPA(tpah.findAll());
			tpah.close();
		}
		catch (Exception E)
		{
		}
	}	
	void showTPAForLocal(String localName)
	{
		try
		{
			TradingpartneragreementHome tpah = new TradingpartneragreementHome();
			showTPA(tpah.findByLocal(localName));
			tpah.close();
		}
		catch (Exception E)
		{
			Debugger.logError(E);
		}
	}	
	void showErrorAuditlog()
	{
		try
		{
			AuditlogHome alh = new AuditlogHome();
			showAuditlog(alh.findError());
			alh.close();
		}
		catch (Exception E)
		{
		}
	}	
	void showDiagnosticAuditlog()
	{
		try
		{
			AuditlogHome alh = new AuditlogHome();
			showAuditlog(alh.findDiagnostic());
			alh.close();
		}
		catch (Exception E)
		{
		}
	}	
	void showSuccessfulAuditlog()
	{
		try
		{
			AuditlogHome alh = new AuditlogHome();
			showAuditlog(alh.findSuccessful());
			alh.close();
		}
		catch (Exception E)
		{
		}
	}	
	void showWarningAuditlog()
	{
		try
		{
			AuditlogHome alh = new AuditlogHome();
			showAuditlog(alh.findWarning());
			alh.close();
		}
		catch (Exception E)
		{
		}
	}
	
	/**
	 * CardLayout.show does nothing if no card was added under "ResultsTab", so this name must
	 * match the one used when the results panel was added.
	 */
	void makeResultsVisible()
	{
		mainTabLayout.show(mainTab,"ResultsTab");
		pnlDescriptionButtons.setVisible(true);
	}
	void showAuditlog(Collection coll)
	{
		setTitles("Audit Log",
			  "From here, you can view details of the audit log for your system.",
			  new ImageIcon(mainForm.class.getResource("images/a-log32.gif")),"results.auditlog");		
		// As in showTPA, the collection is copied into a Vector, so the audit finders may return
		// any Collection.
		Results.setModel(new auditLogModel(new Vector(coll)));
		InitializeSorting(Results);
		Results.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(90);
		Results.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(105);
		Results.getTableHeader().getColumnModel().getColumn(3).setPreferredWidth(150);
		Results.getTableHeader().getColumnModel().getColumn(4).setPreferredWidth(400);
		showItemCount();
	}

	
	void showRevocation()
	{
		Debugger.trace("Showing Revocation");
		// The titles change even if the lookup below fails.
		setTitles("Revocation Details",
			  "Use this part of the application to maintain the Revocation details for certificates in your system.",
			  new ImageIcon(mainForm.class.getResource("images/c-certrev32.gif")),"results.crl");		
		try
		{
			CrldetailsHome crlh = new CrldetailsHome();
			// The model is built and sorting is set up before the home is closed. The widths
			// follow, after setModel.
			Results.setModel(new CRLModel((Vector)crlh.findAll()));
			InitializeSorting(Results);
			crlh.close();
			Results.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
			Results.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
			Results.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
			Results.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(250);
			Results.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(250);
			Results.getTableHeader().getColumnModel().getColumn(3).setPreferredWidth(300);
		showItemCount();
		}
		catch (Exception E)
		{
			Debugger.logError(E);
		}
	}
	void showScheduleJobs(Collection coll)
	{
		Debugger.trace("Showing Scheduled Jobs");
		setTitles("Scheduled Jobs",
			  "This is where you setup scheduled jobs to run on your server.",
			  new ImageIcon(mainForm.class.getResource("images/s-schedule32.gif")),"results.scheduledjobs");		
		Results.setModel(new scheduleinfoModel((Vector)coll));
		InitializeSorting(Results);
		Results.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
		Results.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(60);
		Results.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(150);
		Results.getTableHeader().getColumnModel().getColumn(3).setPreferredWidth(200);
		Results.getTableHeader().getColumnModel().getColumn(4).setPreferredWidth(100);
		Results.getTableHeader().getColumnModel().getColumn(5).setPreferredWidth(200);
		showItemCount();
	}
	void showAllScheduleJobs()
	{
		try
		{
			ScheduleinfoHome sih = new ScheduleinfoHome();
			showScheduleJobs(sih.findAll());
			sih.close();
		}
		catch (Exception E)
		{
		}
	}
	/**
	 * aType goes unchanged to findByJobName as the job name. The helpers below differ only in the
	 * string they pass.
	 */
	void showScheduleJobsByType(String aType)
	{
		try
		{
			ScheduleinfoHome sih = new ScheduleinfoHome();
			showScheduleJobs(sih.findByJobName(aType));
			sih.close();
		}
		catch (Exception E)
		{
		}
	}	
	void showArchiveScheduleJobs()
	{
		showScheduleJobsByType("adminjob -p a");
	}
	void showAuditLogCleanScheduleJobs()
	{
		showScheduleJobsByType("adminjob auditLogClean");
	}	
	void showCleanupScheduleJobs()
	{
		showScheduleJobsByType("adminjob -p c");
	}
	void showDeleteScheduleJobs()
	{
		showScheduleJobsByType("adminjob -p d");
	}
	void showUDScheduleJobs()
	{
		showScheduleJobsByType("User Command");
	}


	/**
	 * All certificate wrappers go through showCertificates, so each finder must return a Vector.
	 */
	void showCACertificates()
	{
		try
		{
			PkidetailsHome pkih = new PkidetailsHome();
			showCertificates(pkih.findRootCA());
			pkih.close();
		}
		catch (Exception E)
		{
		}
		
	}
	void showIntermediateCertificates()
	{
		try
		{
			PkidetailsHome pkih = new PkidetailsHome();
			showCertificates(pkih.findIntermediateCA());
			pkih.close();
		}
		catch (Exception E)
		{
		}
		
	}
	void showLocalCertificates()
	{
		try
		{
			PkidetailsHome pkih = new PkidetailsHome();
			showCertificates(pkih.findLocal());
			pkih.close();
		}
		catch (Exception E)
		{
		}
		
	}
	void showAllCertificates()
	{
		try
		{
			PkidetailsHome pkih = new PkidetailsHome();
			showCertificates(pkih.findAll());
			pkih.close();
		}
		catch (Exception E)
		{
		}
	}
	void showRemoteCertificates()
	{
		try
		{
			PkidetailsHome pkih = new PkidetailsHome();
			showCertificates(pkih.findRemote());
			pkih.close();
		}
		catch (Exception E)
		{
		}
	}
	
}
