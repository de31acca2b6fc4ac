/*
 * Builds a settings panel that edits the delivery settings of a trading partner agreement for
 * seven transport kinds, and moves them between on-screen widgets, per-kind transport objects and
 * the stored transport details. Each kind has its own card in a CardLayout and its own long-lived
 * transport object, so values typed on one card survive switching to another. Callers set the
 * object type with setObjectID, load an agreement with setTPA (which fills the transport objects
 * and then the widgets through setupInitialData), choose the visible card and active transport
 * with showPanel, and finally call SaveSettings. SaveSettings copies every widget back into all
 * seven transport objects but writes only the active one. The constructor also fills the FTP
 * orchestration list from the data layer and asks the server whether to show the HTTP keep-alive
 * option.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.data.beans.FTPOrchestrations;
import com.gallaria.ixvevik.data.beans.Objecttypes;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.beans.Transportdetails;
import com.gallaria.ixvevik.data.beans.Transporttypes;
import com.gallaria.ixvevik.data.homes.FTPOrchestrationsHome;
import com.gallaria.ixvevik.data.homes.ObjecttypesHome;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.data.homes.TransportdetailsHome;
import com.gallaria.ixvevik.data.homes.TransporttypesHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.support.EJBControl;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import com.gallaria.ixvevik.tclient.transports.emailTransport;
import com.gallaria.ixvevik.tclient.transports.fileTransport;
import com.gallaria.ixvevik.tclient.transports.ftpTransport;
import com.gallaria.ixvevik.tclient.transports.httpTransport;
import com.gallaria.ixvevik.tclient.transports.sshTransport;
import com.gallaria.ixvevik.tclient.transports.tcpDirectTransport;
import com.gallaria.ixvevik.tclient.transports.tcpSSLTransport;
import com.gallaria.ixvevik.tclient.transports.transportBase;
import com.klg.jclass.field.DataProperties;
import com.klg.jclass.field.JCInvalidInfo;
import com.klg.jclass.field.JCSpinField;
import com.klg.jclass.field.validate.JCIntegerValidator;
import com.klg.jclass.util.value.MutableValueModel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import ixvevik.server.support.Debugger;

/**
 * A Swing panel whose centre holds one card per transport kind; all widget, layout and transport
 * state lives in instance fields and is only touched by the methods below, on whatever thread
 * calls them.
 */
public class transportSetupBean extends JPanel
{
   /**
    * Remote profile last passed to setupForBlankData; comparing against it decides whether a
    * recipient address already in the field may be kept.
    */
   Tradingpartnerprofile oldRemote = null;

   /**
    * Index of the card last chosen by showPanel (0 to 6); SaveSettings turns it into the
    * Transporttypes written with the details, so it stays null until showPanel has run.
    */
   Integer transid;

   /**
    * Transport object that SaveSettings writes; showPanel points it at one of the seven objects
    * below, and it is null until then, so SaveSettings needs showPanel first or the writeToData
    * call fails on null.
    */
   transportBase activeTransport = null;

   /**
    * One transport object per kind, created up front and never replaced, so setFromData,
    * setupInitialData and updateTransports always work on the same instances that the getters hand
    * out.
    */
   emailTransport emailTrans = new emailTransport();
   fileTransport fileTrans = new fileTransport();
   ftpTransport ftpTrans = new ftpTransport();
   httpTransport httpTrans = new httpTransport();
   tcpDirectTransport tcpTrans = new tcpDirectTransport();
   tcpSSLTransport tcpSSLTrans = new tcpSSLTransport();
   sshTransport sshTrans = new sshTransport();

   /**
    * Orchestration keys from the data layer, sorted; position i matches item i of
    * cboFTPOrchestration, which is how a combo index is turned back into a key and a stored key
    * into a combo index. Stays null if loading fails in jbInit.
    */
   String[] ftpOrchs;

   /**
    * Agreement being edited; set by setTPA and read by setupInitialData to find the local and
    * remote partner profiles.
    */
   private Tradingpartneragreement TPA;
   /**
    * Object type identifier set by setObjectID; setTPA passes it to the details finder,
    * setupInitialData calls intValue on it, and SaveSettings builds an Objecttypes from it, so it
    * must be set before either of those runs.
    */
   private Integer objectID;

   /**
    * Borders built in jbInit: an empty border for each card and an etched, titled border wrapped
    * with inner padding for the HTTP authentication box.
    */
   Border borderEmptyDef;
   TitledBorder titledBorder1;
   Border border01;
   BorderLayout borderLOTransport = new BorderLayout();
   /**
    * Holds the seven cards; the names used when adding them in jbInit ("pnlMail", "pnlFile",
    * "pnlTCPDirect", "pnlWeb", "pnlFTP", "pnlTCPSSL", "pnlSSH") must match the names showPanel
    * passes to the CardLayout.
    */
   JPanel mainPnlTransport = new JPanel();
   CardLayout cardLOTransport = new CardLayout();
   JPanel pnlEMail = new JPanel();
   VerticalFlowLayout vertFlowLOEMail = new VerticalFlowLayout();
   JPanel pnlEMailMimeSize = new JPanel();
   FlowLayout flowLOEMailMimeSize = new FlowLayout();
   JLabel lblEMailMimeSize = new JLabel();
   /**
    * Numeric JCSpinField widgets get their range, start value and invalid-entry handling from the
    * DataProperties set in jbInit; their getValue result is parsed back to Integer in
    * updateTransports.
    */
   JCSpinField txtEMailMimeSize = new JCSpinField();
   JLabel lblEMailMimeSizeKB = new JLabel();
   JPanel pnlEMailRecipient = new JPanel();
   FlowLayout flowLOEMailRecipient = new FlowLayout();
   JLabel lblEMailRecipient = new JLabel();
   JTextField txtEMailRecipient = new JTextField();
   JPanel pnlEMailSender = new JPanel();
   FlowLayout flowLOEMailSender = new FlowLayout();
   JLabel lblEMailSender = new JLabel();
   JTextField txtEMailSender = new JTextField();
   JPanel pnlEMailRetryTimes = new JPanel();
   FlowLayout flowLOEMailRetryTimes = new FlowLayout();
   JLabel lblEMailRetryTimes = new JLabel();
   JCSpinField txtEMailRetryTimes = new JCSpinField();
   JPanel pnlEMailRetryDelay = new JPanel();
   FlowLayout flowLOEMailRetryDelay = new FlowLayout();
   JLabel lblEMailRetryDelay = new JLabel();
   JCSpinField txtEMailRetryDelay = new JCSpinField();
   JLabel lblEMailRetryDelaySec = new JLabel();
   JPanel pnlFile = new JPanel();
   VerticalFlowLayout vertFlowLOFile = new VerticalFlowLayout();
   JPanel pnlFileDestFolder = new JPanel();
   FlowLayout flowLOFileDestFolder = new FlowLayout();
   JLabel lblFileDestFolder = new JLabel();
   JTextField txtFileDestFolder = new JTextField();
   JPanel pnlFileRunCommand = new JPanel();
   FlowLayout flowLOFileRunCommand = new FlowLayout();
   JLabel lblFileRunCommand = new JLabel();
   JTextField txtFileRunCommand = new JTextField();
   JPanel pnlFileAS3From = new JPanel();
   FlowLayout flowLOFileAS3From = new FlowLayout();
   JLabel lblFileAS3From = new JLabel();
   JTextField txtFileAS3From = new JTextField();
   JPanel pnlFileAS3To = new JPanel();
   FlowLayout flowLOFileAS3To = new FlowLayout();
   JLabel lblFileAS3To = new JLabel();
   JTextField txtFileAS3To = new JTextField();
   JPanel pnlFTP = new JPanel();
   VerticalFlowLayout vertFlowLOFTP = new VerticalFlowLayout();
   JPanel pnlFTPHost = new JPanel();
   FlowLayout flowLOFTPHost = new FlowLayout();
   JLabel lblFTPHost = new JLabel();
   JTextField txtFTPHost = new JTextField();
   JPanel pnlFTPUserID = new JPanel();
   FlowLayout flowLOFTPUserID = new FlowLayout();
   JLabel lblFTPUserID = new JLabel();
   JTextField txtFTPUserID = new JTextField();
   JPanel pnlFTPPassword = new JPanel();
   FlowLayout flowLOFTPPassword = new FlowLayout();
   JLabel lblFTPPassword = new JLabel();
   JPasswordField txtFTPPassword = new JPasswordField();
   JPanel pnlFTPDestFolder = new JPanel();
   FlowLayout flowLOFTPDestFolder = new FlowLayout();
   JLabel lblFTPDestFolder = new JLabel();
   JTextField txtFTPDestFolder = new JTextField();
   JPanel pnlFTPAS3From = new JPanel();
   FlowLayout flowLOFTPAS3From = new FlowLayout();
   JLabel lblFTPAS3From = new JLabel();
   JTextField txtFTPAS3From = new JTextField();
   JPanel pnlFTPAS3To = new JPanel();
   FlowLayout flowLOFTPAS3To = new FlowLayout();
   JLabel lblFTPAS3To = new JLabel();
   JTextField txtFTPAS3To = new JTextField();
   JPanel pnlFTPPort = new JPanel();
   FlowLayout flowLOFTPPort = new FlowLayout();
   JLabel lblFTPPort = new JLabel();
   JCSpinField txtFTPPort = new JCSpinField();
   JButton btnFTPPort = new JButton();
   JPanel pnlFTPRetryTimes = new JPanel();
   FlowLayout flowLOFTPRetryTimes = new FlowLayout();
   JLabel lblFTPRetryTimes = new JLabel();
   JCSpinField txtFTPRetryTimes = new JCSpinField();
   JPanel pnlFTPSSL = new JPanel();
   FlowLayout flowLOFTPSSL = new FlowLayout();
   JLabel lblFTPSSL = new JLabel();
   JComboBox cboFTPSSL = new JComboBox<Object>();
   JPanel pnlFTPOrchestration = new JPanel();
   FlowLayout flowLOFTPOrchestration = new FlowLayout();
   JLabel lblFTPOrchestration = new JLabel();
   JComboBox cboFTPOrchestration = new JComboBox<Object>();
   JPanel pnlFTPCheckboxes = new JPanel();
   FlowLayout flowLOFTPCheckboxes = new FlowLayout();
   JCheckBox chkFTPPassiveMode = new JCheckBox();
   JCheckBox chkFTPClientAuthentication = new JCheckBox();
   JPanel pnlTCPDirect = new JPanel();
   VerticalFlowLayout vertFlowLOTCPDirect = new VerticalFlowLayout();
   JPanel pnlTCPHost = new JPanel();
   FlowLayout flowLOTCPHost = new FlowLayout();
   JLabel lblTCPHost = new JLabel();
   JTextField txtTCPHost = new JTextField();
   JPanel pnlTCPPort = new JPanel();
   FlowLayout flowLOTCPPort = new FlowLayout();
   JLabel lblTCPPort = new JLabel();
   JCSpinField txtTCPPort = new JCSpinField();
   JPanel pnlTCPTXCFrom = new JPanel();
   FlowLayout flowLOTCPTXCFrom = new FlowLayout();
   JLabel lblTCPTXCFrom = new JLabel();
   JTextField txtTCPTXCFrom = new JTextField();
   JPanel pnlTCPTXCTo = new JPanel();
   FlowLayout flowLOTCPTXCTo = new FlowLayout();
   JLabel lblTCPTXCTo = new JLabel();
   JTextField txtTCPTXCTo = new JTextField();
   JPanel pnlTCPRetryTimes = new JPanel();
   FlowLayout flowLOTCPRetryTimes = new FlowLayout();
   JLabel lblTCPRetryTimes = new JLabel();
   JCSpinField txtTCPRetryTimes = new JCSpinField();
   JPanel pnlTCPRetryDelay = new JPanel();
   FlowLayout flowLOTCPRetryDelay = new FlowLayout();
   JLabel lblTCPRetryDelay = new JLabel();
   JCSpinField txtTCPRetryDelay = new JCSpinField();
   JLabel lblTCPRetryDelaySec = new JLabel();
   JPanel pnlWeb = new JPanel();
   VerticalFlowLayout vertlFlowLOHTTP = new VerticalFlowLayout();
   JPanel pnlHttpHost = new JPanel();
   FlowLayout flowLOHttpHost = new FlowLayout();
   JLabel lblHttpHost = new JLabel();
   JTextField txtHttpHost = new JTextField();
   JPanel pnlHttpScript = new JPanel();
   FlowLayout flowLOHttpScript = new FlowLayout();
   JLabel lblHttpScript = new JLabel();
   JTextField txtHttpScript = new JTextField();
   JPanel pnlAS2From = new JPanel();
   FlowLayout flowLOAS2From = new FlowLayout();
   JLabel lblAS2From = new JLabel();
   JTextField txtAS2From = new JTextField();
   JPanel pnlAS2To = new JPanel();
   FlowLayout flowLOAS2To = new FlowLayout();
   JLabel lblAS2To = new JLabel();
   JTextField txtAS2To = new JTextField();
   JPanel pnlHttpPort = new JPanel();
   FlowLayout flowLOHttpPort = new FlowLayout();
   JLabel lblHttpPort = new JLabel();
   JCSpinField txtHttpPort = new JCSpinField();
   JButton btnHttpPortStd = new JButton();
   JPanel pnlHttpTimeout = new JPanel();
   FlowLayout flowLOHttpTimeout = new FlowLayout();
   JLabel lblHttpTimeout = new JLabel();
   JCSpinField txtHttpTimeout = new JCSpinField();
   JPanel pnlHttpRetryTimes = new JPanel();
   FlowLayout flowLOHttpRetryTimes = new FlowLayout();
   JLabel lblHttpRetryTimes = new JLabel();
   JCSpinField txtHttpRetryTimes = new JCSpinField();
   JPanel pnlHttpRetryDelay = new JPanel();
   FlowLayout flowLOHttpRetryDelay = new FlowLayout();
   JLabel lblHttpRetryDelay = new JLabel();
   JCSpinField txtHttpRetryDelay = new JCSpinField();
   JLabel lblHttpRetryDelaySec = new JLabel();
   JLabel lblHttpTimeoutMin = new JLabel();
   JPanel pnlAsyncSSL = new JPanel();
   FlowLayout flowLOAsyncSSL = new FlowLayout();
   JCheckBox chkAsyncSSL = new JCheckBox();
   JPanel pnlReqSyncReceipt = new JPanel();
   FlowLayout flowLOReqSyncReceipt = new FlowLayout();
   JCheckBox chkReqSyncReceipt = new JCheckBox();
   JPanel pnlForceKeepAlive = new JPanel();
   FlowLayout flowLOKeepAlive = new FlowLayout();
   JCheckBox chkForceKeepAlive = new JCheckBox();
   JPanel pnlHttpPackage = new JPanel();
   FlowLayout flowLOHttpPackage = new FlowLayout();
   JCheckBox chkHttpPackage = new JCheckBox();
   JPanel pnlProxyUser = new JPanel();
   FlowLayout flowLOProxyUser = new FlowLayout();
   JLabel lblProxyUser = new JLabel();
   JTextField txtHttpProxyUser = new JTextField();
   JPanel pnlProxyPassword = new JPanel();
   FlowLayout flowLOProxyPassword = new FlowLayout();
   JLabel lblProxyPassword = new JLabel();
   JTextField txtHttpProxyPassword = new JTextField();
   JPanel pnlTCPSSL = new JPanel();
   VerticalFlowLayout vertFlowLOTCPSSL = new VerticalFlowLayout();
   JPanel pnlTCPSSLHost = new JPanel();
   FlowLayout flowLOTCPSSLHost = new FlowLayout();
   JLabel lblTCPSSLHost = new JLabel();
   JTextField txtTCPSSLHost = new JTextField();
   JPanel pnlTCPSSLPort = new JPanel();
   FlowLayout flowLOTCPSSLPort = new FlowLayout();
   JLabel lblTCPSSLPort = new JLabel();
   JCSpinField txtTCPSSLPort = new JCSpinField();
   JPanel pnlTCPSSLTXCFrom = new JPanel();
   FlowLayout flowLOTCPSSLTXCFrom = new FlowLayout();
   JLabel lblTCPSSLTXCFrom = new JLabel();
   JTextField txtTCPSSLTXCFrom = new JTextField();
   JPanel pnlTCPSSLTXCTo = new JPanel();
   FlowLayout flowLOTCPSSLTXCTo = new FlowLayout();
   JLabel lblTCPSSLTXCTo = new JLabel();
   JTextField txtTCPSSLTXCTo = new JTextField();
   JPanel pnlTCPSSLRetryTimes = new JPanel();
   FlowLayout flowLOTCPSSLRetryTimes = new FlowLayout();
   JLabel lblTCPSSLRetryTimes = new JLabel();
   JCSpinField txtTCPSSLRetryTimes = new JCSpinField();
   JPanel pnlTCPSSLRetryDelay = new JPanel();
   FlowLayout flowLOTCPSSLRetryDelay = new FlowLayout();
   JLabel lblTCPSSLRetryDelay = new JLabel();
   JCSpinField txtTCPSSLRetryDelay = new JCSpinField();
   JLabel lblTCPSSLRetryDelaySec = new JLabel();
   JPanel pblTCPSSLPackage = new JPanel();
   FlowLayout flowLOTCPSSLPackage = new FlowLayout();
   JCheckBox chkTCPSSLPackage = new JCheckBox();
   JPanel pnlTCLSSLSpacer = new JPanel();
   JPanel pnlTCPSSLResume = new JPanel();
   FlowLayout flowLOTCPSSLResume = new FlowLayout();
   JLabel lblTCPSSLResume = new JLabel();
   JCSpinField txtTCPSSLResume = new JCSpinField();
   JLabel lblTCPSSLResumeMin = new JLabel();
   JPanel pnlSSH = new JPanel();
   VerticalFlowLayout vertFlowLOSSH = new VerticalFlowLayout();
   JPanel pnlSSHHost = new JPanel();
   FlowLayout flowLOSSHHost = new FlowLayout();
   JLabel lblSSHHost = new JLabel();
   JTextField txtSSHHost = new JTextField();
   JPanel pnlSSHUserID = new JPanel();
   FlowLayout flowLOSSHUserID = new FlowLayout();
   JLabel lblSSHUserID = new JLabel();
   JTextField txtSSHUserID = new JTextField();
   JPanel pnlSSHIDFile = new JPanel();
   FlowLayout flowLOSSHIDFile = new FlowLayout();
   JLabel lblSSHIDFile = new JLabel();
   JTextField txtSSHIDFile = new JTextField();
   JPanel pnlSSHDestFolder = new JPanel();
   FlowLayout flowLOSSHDestFolder = new FlowLayout();
   JLabel lblSSHDestFolder = new JLabel();
   JTextField txtSSHDestFolder = new JTextField();
   JPanel pnlSSHPort = new JPanel();
   FlowLayout flowLOSSHPort = new FlowLayout();
   JLabel lblSSHPort = new JLabel();
   JCSpinField txtSSHPort = new JCSpinField();
   JButton btnSSHPortStd = new JButton();
   JPanel pnlHTTPAuthentication = new JPanel();
   VerticalFlowLayout vertFlowLOHTTPAuthentication = new VerticalFlowLayout();
   /**
    * Builds the panel without the synchronous and asynchronous receipt rows on the web card; same
    * as passing false to the other constructor.
    */
   public transportSetupBean()
   {
      // Any exception from jbInit is only printed, so a failure part way leaves a partly built
      // panel rather than stopping construction.
      try
      {
         jbInit(false);
      } catch (Exception ex)
      {
         ex.printStackTrace();
      }
   }

   /**
    * sendSetup decides only whether the receipt request rows are placed on the web card; the check
    * boxes exist either way and are still read and written by setupInitialData and
    * updateTransports.
    */
   public transportSetupBean(boolean sendSetup)
   {
      try
      {
         jbInit(sendSetup);
      } catch (Exception ex)
      {
         ex.printStackTrace();
      }
   }

   /**
    * Configures every widget and layout, assembles the cards in the main card panel, fills the FTP
    * SSL and orchestration combos, and finally asks the server whether the keep-alive row should
    * be visible. The two data-dependent steps each catch their own exceptions, so a failed lookup
    * leaves the panel usable with an empty orchestration list or a hidden keep-alive row.
    */
   private void jbInit(boolean sendSetup) throws Exception
   {
      borderEmptyDef = BorderFactory.createEmptyBorder();
      // The titled etched border is used only inside border01, which frames the HTTP
      // authentication box; its inner empty border adds 4 pixels on the left and 5 at the bottom.
      titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)), "HTTP Authentication");
      border01 = BorderFactory.createCompoundBorder(titledBorder1, BorderFactory.createEmptyBorder(0, 4, 5, 0));
      // The outer panel uses BorderLayout so the card panel added later at CENTER takes all the
      // space.
      this.setLayout(borderLOTransport);
      mainPnlTransport.setLayout(cardLOTransport);
      pnlEMail.setLayout(vertFlowLOEMail);
      // Labels get a 160 by 17 preferred size and text fields 200 by 21, and each row uses a
      // left-aligned FlowLayout with no vertical gap, so labels and fields line up in columns
      // across rows and cards.
      lblEMailMimeSize.setPreferredSize(new Dimension(160, 17));
      lblEMailMimeSize.setDisplayedMnemonic('M');
      lblEMailMimeSize.setText("MIME message size");
      pnlEMailMimeSize.setLayout(flowLOEMailMimeSize);
      flowLOEMailMimeSize.setAlignment(FlowLayout.LEFT);
      flowLOEMailMimeSize.setVgap(0);
      pnlEMailRecipient.setLayout(flowLOEMailRecipient);
      flowLOEMailRecipient.setAlignment(FlowLayout.LEFT);
      flowLOEMailRecipient.setVgap(0);
      lblEMailRecipient.setPreferredSize(new Dimension(160, 17));
      lblEMailRecipient.setDisplayedMnemonic('M');
      lblEMailRecipient.setText("Recipient");
      flowLOEMailSender.setAlignment(FlowLayout.LEFT);
      flowLOEMailSender.setVgap(0);
      lblEMailSender.setText("Sender");
      lblEMailSender.setDisplayedMnemonic('M');
      lblEMailSender.setPreferredSize(new Dimension(160, 17));
      pnlEMailSender.setLayout(flowLOEMailSender);
      pnlEMail.setBorder(borderEmptyDef);
      txtEMailRecipient.setPreferredSize(new Dimension(200, 21));
      txtEMailSender.setPreferredSize(new Dimension(200, 21));
      // The sender is not typed by the user: setupInitialData and setupForBlankData fill it from
      // the local partner profile's default e-mail address.
      txtEMailSender.setEditable(false);
      pnlFile.setLayout(vertFlowLOFile);
      pnlFileRunCommand.setLayout(flowLOFileRunCommand);
      flowLOFileRunCommand.setAlignment(FlowLayout.LEFT);
      flowLOFileRunCommand.setVgap(0);
      txtFileRunCommand.setPreferredSize(new Dimension(200, 21));
      lblFileRunCommand.setPreferredSize(new Dimension(160, 17));
      lblFileRunCommand.setDisplayedMnemonic('R');
      lblFileRunCommand.setText("Run command");
      txtFileDestFolder.setPreferredSize(new Dimension(200, 21));
      flowLOFileDestFolder.setAlignment(FlowLayout.LEFT);
      flowLOFileDestFolder.setVgap(0);
      lblFileDestFolder.setText("Destination folder");
      lblFileDestFolder.setDisplayedMnemonic('D');
      lblFileDestFolder.setPreferredSize(new Dimension(160, 17));
      pnlFileDestFolder.setLayout(flowLOFileDestFolder);
      pnlFile.setBorder(borderEmptyDef);
      flowLOFTPRetryTimes.setVgap(0);
      flowLOFTPRetryTimes.setAlignment(FlowLayout.LEFT);
      lblFTPRetryTimes.setPreferredSize(new Dimension(160, 17));
      lblFTPRetryTimes.setDisplayedMnemonic('R');
      lblFTPRetryTimes.setText("Retry times");
      pnlFTPRetryTimes.setLayout(flowLOFTPRetryTimes);
      flowLOFTPPort.setVgap(0);
      flowLOFTPPort.setAlignment(FlowLayout.LEFT);
      lblFTPPort.setPreferredSize(new Dimension(160, 17));
      lblFTPPort.setDisplayedMnemonic('O');
      lblFTPPort.setText("Port number");
      pnlFTPPort.setLayout(flowLOFTPPort);
      flowLOFTPDestFolder.setVgap(0);
      flowLOFTPDestFolder.setAlignment(FlowLayout.LEFT);
      txtFTPDestFolder.setPreferredSize(new Dimension(200, 21));
      // Pressing Enter in the FTP directory field is routed to txtFTPDestFolder_actionPerformed.
      txtFTPDestFolder.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            txtFTPDestFolder_actionPerformed(e);
         }
      });
      lblFTPDestFolder.setPreferredSize(new Dimension(160, 17));
      lblFTPDestFolder.setDisplayedMnemonic('D');
      lblFTPDestFolder.setText("Directory");
      pnlFTPDestFolder.setLayout(flowLOFTPDestFolder);
      flowLOFTPPassword.setVgap(0);
      flowLOFTPPassword.setAlignment(FlowLayout.LEFT);
      lblFTPPassword.setPreferredSize(new Dimension(160, 17));
      lblFTPPassword.setDisplayedMnemonic('A');
      lblFTPPassword.setText("Password");
      pnlFTPPassword.setLayout(flowLOFTPPassword);
      flowLOFTPUserID.setVgap(0);
      flowLOFTPUserID.setAlignment(FlowLayout.LEFT);
      txtFTPUserID.setPreferredSize(new Dimension(200, 21));
      lblFTPUserID.setPreferredSize(new Dimension(160, 17));
      lblFTPUserID.setDisplayedMnemonic('I');
      lblFTPUserID.setText("User ID");
      pnlFTPUserID.setLayout(flowLOFTPUserID);
      pnlFTP.setBorder(borderEmptyDef);
      pnlFTP.setLayout(vertFlowLOFTP);
      txtFTPHost.setPreferredSize(new Dimension(200, 21));
      lblFTPHost.setText("Host name");
      lblFTPHost.setDisplayedMnemonic('N');
      lblFTPHost.setPreferredSize(new Dimension(160, 17));
      pnlFTPHost.setLayout(flowLOFTPHost);
      flowLOFTPHost.setVgap(0);
      flowLOFTPHost.setAlignment(FlowLayout.LEFT);
      txtFTPPassword.setPreferredSize(new Dimension(200, 21));
      txtFTPPort.setPreferredSize(new Dimension(70, 21));
      // The FTP port spinner is bounded by the validator to 1 through 65535 and its value model
      // starts at 21; setupInitialData later replaces the start value with the stored port.
      txtFTPPort.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(1), new Integer(65535), null, true,
                                        null, new Integer(1), "#,##0.###;-#,##0.###",
                                        false, false, false, null, new Integer(10)),
                                        new MutableValueModel(Integer.class, new Integer("21")),
                                        new JCInvalidInfo(true, 3, new Color(0, 0,
           0, 255), new Color(255, 255, 255, 255))));
      // This button shares the look of the other "Use standard port" buttons; the HTTP and SSH
      // ones get listeners further down.
      btnFTPPort.setFont(new Font("Dialog", 0, 12));
      btnFTPPort.setMargin(new Insets(1, 10, 1, 10));
      btnFTPPort.setText("Use standard port");
      txtFTPRetryTimes.setPreferredSize(new Dimension(70, 21));
        // FTP retry count may range from 0 to 65535 and starts at 0.
        txtFTPRetryTimes.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(0), new Integer(65535), null, true, null, new Integer(1), "#,##0.###;-#,##0.###", false, false,
                       false, null, new Integer(10)), new MutableValueModel(Integer.class, new Integer("0")), new JCInvalidInfo(true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255,
           255))));
        // Direct TCP retry count is bounded to 0 through 10 and starts at 0, the same range used
        // for e-mail, HTTP and TCP over SSL retries.
        txtTCPRetryTimes.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(0), new Integer(10), null, true, null, new Integer(1), "#,##0.###;-#,##0.###", false, false,
                       false, null, new Integer(10)), new MutableValueModel(Integer.class, new Integer("0")), new JCInvalidInfo(true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255,
           255))));
      txtTCPRetryTimes.setPreferredSize(new Dimension(70, 21));
      txtTCPHost.setPreferredSize(new Dimension(200, 21));
        // Direct TCP port is bounded to 1 through 65535; its value model starts at 21 until
        // setupInitialData loads the stored port.
        txtTCPPort.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(1), new Integer(65535), null, true, null, new Integer(1), "#,##0.###;-#,##0.###", false, false,
                       false, null, new Integer(10)), new MutableValueModel(Integer.class, new Integer("21")), new JCInvalidInfo(true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255,
           255))));
      txtTCPPort.setPreferredSize(new Dimension(70, 21));
      lblTCPHost.setPreferredSize(new Dimension(160, 17));
      lblTCPHost.setDisplayedMnemonic('N');
      lblTCPHost.setText("Host name");
      flowLOTCPPort.setAlignment(FlowLayout.LEFT);
      flowLOTCPPort.setVgap(0);
      pnlTCPHost.setLayout(flowLOTCPHost);
      flowLOTCPRetryTimes.setVgap(0);
      flowLOTCPRetryTimes.setAlignment(FlowLayout.LEFT);
      pnlTCPDirect.setBorder(borderEmptyDef);
      pnlTCPDirect.setLayout(vertFlowLOTCPDirect);
      pnlTCPPort.setLayout(flowLOTCPPort);
      pnlTCPRetryTimes.setLayout(flowLOTCPRetryTimes);
      flowLOTCPHost.setVgap(0);
      flowLOTCPHost.setAlignment(FlowLayout.LEFT);
      lblTCPPort.setPreferredSize(new Dimension(160, 17));
      lblTCPPort.setDisplayedMnemonic('O');
      lblTCPPort.setText("Port number");
      lblTCPRetryTimes.setPreferredSize(new Dimension(160, 17));
      lblTCPRetryTimes.setDisplayedMnemonic('R');
      lblTCPRetryTimes.setText("Retry times");
        // HTTP timeout is bounded to 0 through 1000; the label says 0 means none, and the unit
        // label added beside it reads "Min".
        txtHttpTimeout.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(0), new Integer(1000), null, true, null, new Integer(1), "#,##0.###;-#,##0.###", false, false,
                       false, null, new Integer(3)), new MutableValueModel(Integer.class, new Integer("0")), new JCInvalidInfo(true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255,
           255))));
      txtHttpTimeout.setPreferredSize(new Dimension(70, 21));
        txtHttpRetryTimes.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(0), new Integer(10), null, true, null, new Integer(1), "#,##0.###;-#,##0.###", false, false,
                       false, null, new Integer(3)), new MutableValueModel(Integer.class, new Integer("0")), new JCInvalidInfo(true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255,
           255))));
      txtHttpRetryTimes.setPreferredSize(new Dimension(70, 21));
      btnHttpPortStd.setText("Use standard port");
      // The HTTP "Use standard port" button picks 443 or 80 depending on the SSL check box,
      // through btnHttpPortStd_actionPerformed.
      btnHttpPortStd.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            btnHttpPortStd_actionPerformed(e);
         }
      });
      btnHttpPortStd.setMargin(new Insets(1, 10, 1, 10));
      btnHttpPortStd.setFont(new Font("Dialog", 0, 12));
      txtHttpHost.setPreferredSize(new Dimension(200, 21));
      txtHttpScript.setPreferredSize(new Dimension(200, 21));
        // HTTP port starts at 80, matching what SetDefaultPort chooses while the SSL box is clear.
        txtHttpPort.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(1), new Integer(65535), null, true, null, new Integer(1), "#,##0.###;-#,##0.###", false, false,
                       false, null, new Integer(10)), new MutableValueModel(Integer.class, new Integer("80")), new JCInvalidInfo(true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255,
           255))));
      txtHttpPort.setPreferredSize(new Dimension(70, 21));
      lblHttpHost.setPreferredSize(new Dimension(160, 17));
      lblHttpHost.setDisplayedMnemonic('N');
      lblHttpHost.setText("Host name");
      flowLOHttpPort.setAlignment(FlowLayout.LEFT);
      flowLOHttpPort.setVgap(0);
      lblHttpScript.setText("Script");
      lblHttpScript.setDisplayedMnemonic('C');
      lblHttpScript.setPreferredSize(new Dimension(160, 17));
      pnlHttpHost.setLayout(flowLOHttpHost);
      flowLOHttpTimeout.setVgap(0);
      flowLOHttpTimeout.setAlignment(FlowLayout.LEFT);
      flowLOHttpRetryTimes.setVgap(0);
      flowLOHttpRetryTimes.setAlignment(FlowLayout.LEFT);
      pnlHttpScript.setLayout(flowLOHttpScript);
      pnlWeb.setBorder(borderEmptyDef);
      pnlWeb.setLayout(vertlFlowLOHTTP);
      pnlHttpPort.setLayout(flowLOHttpPort);
      pnlHttpTimeout.setLayout(flowLOHttpTimeout);
      pnlHttpRetryTimes.setLayout(flowLOHttpRetryTimes);
      flowLOHttpHost.setVgap(0);
      flowLOHttpHost.setAlignment(FlowLayout.LEFT);
      flowLOHttpScript.setVgap(0);
      flowLOHttpScript.setAlignment(FlowLayout.LEFT);
      lblHttpPort.setPreferredSize(new Dimension(160, 17));
      lblHttpPort.setDisplayedMnemonic('O');
      lblHttpPort.setText("Port number");
      lblHttpTimeout.setPreferredSize(new Dimension(160, 17));
      lblHttpTimeout.setDisplayedMnemonic('T');
      lblHttpTimeout.setText("Timeout (0:None)");
      lblHttpRetryTimes.setPreferredSize(new Dimension(160, 17));
      lblHttpRetryTimes.setDisplayedMnemonic('R');
      lblHttpRetryTimes.setText("Retry times");
      pnlTCPSSL.setBorder(borderEmptyDef);
      pnlTCPSSL.setLayout(vertFlowLOTCPSSL);
        txtTCPSSLRetryTimes.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(0), new Integer(10), null, true, null, new Integer(1), "#,##0.###;-#,##0.###", false, false,
                       false, null, new Integer(10)), new MutableValueModel(Integer.class, new Integer("0")), new JCInvalidInfo(true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255,
           255))));
      txtTCPSSLRetryTimes.setPreferredSize(new Dimension(70, 21));
      txtTCPSSLHost.setPreferredSize(new Dimension(200, 21));
        // Port for TCP over SSL is bounded to 1 through 65535 and, like the direct TCP port, its
        // model starts at 21.
        txtTCPSSLPort.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(1), new Integer(65535), null, true, null, new Integer(1), "#,##0.###;-#,##0.###", false, false,
                       false, null, new Integer(10)), new MutableValueModel(Integer.class, new Integer("21")), new JCInvalidInfo(true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255,
           255))));
      txtTCPSSLPort.setPreferredSize(new Dimension(70, 21));
      lblTCPSSLHost.setPreferredSize(new Dimension(160, 17));
      lblTCPSSLHost.setDisplayedMnemonic('N');
      lblTCPSSLHost.setText("Host name");
      flowLOTCPSSLPort.setAlignment(FlowLayout.LEFT);
      flowLOTCPSSLPort.setVgap(0);
      pnlTCPSSLHost.setLayout(flowLOTCPSSLHost);
      flowLOTCPSSLRetryTimes.setVgap(0);
      flowLOTCPSSLRetryTimes.setAlignment(FlowLayout.LEFT);
      pnlTCPSSLPort.setLayout(flowLOTCPSSLPort);
      pnlTCPSSLRetryTimes.setLayout(flowLOTCPSSLRetryTimes);
      flowLOTCPSSLHost.setVgap(0);
      flowLOTCPSSLHost.setAlignment(FlowLayout.LEFT);
      lblTCPSSLPort.setPreferredSize(new Dimension(160, 17));
      lblTCPSSLPort.setDisplayedMnemonic('O');
      lblTCPSSLPort.setText("Port number");
      lblTCPSSLRetryTimes.setPreferredSize(new Dimension(160, 17));
      lblTCPSSLRetryTimes.setDisplayedMnemonic('R');
      lblTCPSSLRetryTimes.setText("Retry times");
      flowLOTCPSSLResume.setAlignment(FlowLayout.LEFT);
      flowLOTCPSSLResume.setVgap(0);
      pnlTCPSSLResume.setLayout(flowLOTCPSSLResume);
      lblTCPSSLResume.setPreferredSize(new Dimension(160, 17));
      lblTCPSSLResume.setDisplayedMnemonic('L');
      lblTCPSSLResume.setText("Resume time limit");
        // Resume time limit for TCP over SSL ranges 0 to 65535 and starts at 0; the label beside
        // it reads "Minutes".
        txtTCPSSLResume.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(0), new Integer(65535), null, true, null, new Integer(1), "#,##0.###;-#,##0.###", false, false,
                       false, null, new Integer(10)), new MutableValueModel(Integer.class, new Integer("0")), new JCInvalidInfo(true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255,
           255))));

      txtTCPSSLResume.setPreferredSize(new Dimension(70, 21));
      lblTCPSSLResumeMin.setText("Minutes");
      lblTCPSSLResumeMin.setDisplayedMnemonic('R');
      lblTCPSSLResumeMin.setPreferredSize(new Dimension(60, 17));
      // The vertical flow layouts of the cards use no horizontal gap and 2 pixels between rows.
      vertFlowLOEMail.setHgap(0);
      vertFlowLOEMail.setVgap(2);
      vertFlowLOFile.setHgap(0);
      vertFlowLOFile.setVgap(2);
      vertFlowLOFTP.setHgap(0);
      vertFlowLOFTP.setVgap(2);
      vertFlowLOTCPDirect.setHgap(0);
      vertFlowLOTCPDirect.setVgap(2);
      vertlFlowLOHTTP.setHgap(0);
      vertlFlowLOHTTP.setVgap(2);
      chkHttpPackage.setText("Enable SSL (Secure Sockets Layer) v3");
      chkHttpPackage.setHorizontalTextPosition(SwingConstants.RIGHT);
      chkHttpPackage.setHorizontalAlignment(SwingConstants.LEADING);
      // Toggling the SSL box on the web card immediately rewrites the port to 443 or 80 through
      // SetDefaultPort; because setSelected also fires this listener when the state changes,
      // setupInitialData sets the port only after setting this box.
      chkHttpPackage.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent e)
         {
            SetDefaultPort(e);
         }
      });
      pnlHttpPackage.setLayout(flowLOHttpPackage);
      flowLOHttpPackage.setAlignment(FlowLayout.LEFT);
      flowLOHttpPackage.setHgap(5);
      flowLOHttpPackage.setVgap(0);
      vertFlowLOTCPSSL.setHgap(0);
      // When checked, updateTransports stores 99 as the package value of the TCP over SSL
      // transport, and 0 when clear.
      chkTCPSSLPackage.setText("Use MIME envelope");
      pblTCPSSLPackage.setLayout(flowLOTCPSSLPackage);
      flowLOTCPSSLPackage.setAlignment(FlowLayout.LEFT);
      flowLOTCPSSLPackage.setVgap(0);
      txtEMailMimeSize.setPreferredSize(new Dimension(70, 21));
        // MIME message size ranges 0 to 65535 and starts at 512; the unit label beside it reads
        // "KB".
        txtEMailMimeSize.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(0), new Integer(65535), null, true, null, new Integer(1), "#,##0.###;-#,##0.###", false, false,
                       false, null, new Integer(10)), new MutableValueModel(Integer.class, new Integer("512")), new JCInvalidInfo(true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255,
           255))));

      flowLOSSHDestFolder.setAlignment(FlowLayout.LEFT);
      flowLOSSHDestFolder.setVgap(0);
      lblSSHHost.setPreferredSize(new Dimension(160, 17));
      lblSSHHost.setDisplayedMnemonic('N');
      lblSSHHost.setText("Host name");
      lblSSHUserID.setText("User ID");
      lblSSHUserID.setDisplayedMnemonic('I');
      lblSSHUserID.setPreferredSize(new Dimension(160, 17));
      pnlSSHHost.setLayout(flowLOSSHHost);
      pnlSSHUserID.setLayout(flowLOSSHUserID);
      pnlSSHIDFile.setLayout(flowLOSSHIDFile);
      pnlSSHDestFolder.setLayout(flowLOSSHDestFolder);
      txtSSHDestFolder.setPreferredSize(new Dimension(200, 21));
      txtSSHHost.setPreferredSize(new Dimension(200, 21));
      flowLOSSHHost.setVgap(0);
      flowLOSSHHost.setAlignment(FlowLayout.LEFT);
      lblSSHIDFile.setPreferredSize(new Dimension(160, 17));
      lblSSHIDFile.setDisplayedMnemonic('A');
      lblSSHIDFile.setText("Identity File");
      flowLOSSHUserID.setVgap(0);
      flowLOSSHUserID.setAlignment(FlowLayout.LEFT);
      lblSSHDestFolder.setPreferredSize(new Dimension(160, 17));
      lblSSHDestFolder.setDisplayedMnemonic('D');
      lblSSHDestFolder.setText("Destination folder");
      flowLOSSHIDFile.setVgap(0);
      flowLOSSHIDFile.setAlignment(FlowLayout.LEFT);
      txtSSHUserID.setPreferredSize(new Dimension(200, 21));
      pnlSSH.setLayout(vertFlowLOSSH);
      txtSSHIDFile.setPreferredSize(new Dimension(200, 21));
        // SSH port ranges 1 to 65535 and starts at 22, the same value btnSSHPort_actionPerformed
        // restores.
        txtSSHPort.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(1), new Integer(65535), null, true, null, new Integer(1), "#,##0.###;-#,##0.###", false, false,
                       false, null, new Integer(22)), new MutableValueModel(Integer.class, new Integer("22")), new JCInvalidInfo(true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255,
           255))));
      txtSSHPort.setPreferredSize(new Dimension(70, 21));
      btnSSHPortStd.setText("Use standard port");
      btnSSHPortStd.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            btnSSHPort_actionPerformed(e);
         }
      });
      btnSSHPortStd.setMargin(new Insets(1, 10, 1, 10));
      btnSSHPortStd.setFont(new Font("Dialog", 0, 12));
      lblSSHPort.setText("Port number");
      lblSSHPort.setDisplayedMnemonic('O');
      lblSSHPort.setPreferredSize(new Dimension(160, 17));
      pnlSSHPort.setLayout(flowLOSSHPort);
      flowLOSSHPort.setVgap(0);
      flowLOSSHPort.setAlignment(FlowLayout.LEFT);
      pnlSSH.setAlignmentY((float) 0.1);
      pnlSSHHost.setAlignmentY((float) 0.1);
      vertFlowLOSSH.setVgap(2);
      lblAS2From.setPreferredSize(new Dimension(160, 17));
      lblAS2From.setDisplayedMnemonic('C');
      lblAS2From.setText("AS2 From Header");
      pnlAS2From.setLayout(flowLOAS2From);
      flowLOAS2From.setVgap(0);
      flowLOAS2From.setAlignment(FlowLayout.LEFT);
      txtAS2From.setPreferredSize(new Dimension(200, 21));
      lblAS2To.setPreferredSize(new Dimension(160, 17));
      lblAS2To.setDisplayedMnemonic('C');
      lblAS2To.setText("AS2 To Header");
      pnlAS2To.setLayout(flowLOAS2To);
      flowLOAS2To.setVgap(0);
      flowLOAS2To.setAlignment(FlowLayout.LEFT);
      txtAS2To.setPreferredSize(new Dimension(200, 21));
      chkFTPPassiveMode.setPreferredSize(new Dimension(160, 23));
      chkFTPPassiveMode.setText("Use Passive Mode FTP");
      pnlFTPCheckboxes.setLayout(flowLOFTPCheckboxes);
      flowLOFTPCheckboxes.setAlignment(FlowLayout.LEFT);
      flowLOFTPCheckboxes.setVgap(0);
      lblHttpRetryDelay.setPreferredSize(new Dimension(160, 17));
      lblHttpRetryDelay.setText("Retry delay");
      pnlHttpRetryDelay.setLayout(flowLOHttpRetryDelay);
      flowLOHttpRetryDelay.setAlignment(FlowLayout.LEFT);
        txtHttpRetryDelay.setPreferredSize(new Dimension(70, 21));
        // HTTP retry delay, like the other retry delays, is bounded to 0 through 60 and starts at
        // 0; the unit label reads "s".
        txtHttpRetryDelay.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(0), new Integer(60), null, true, null, new Integer(1), "#,##0.###;-#,##0.###", false, false,
                       false, null, new Integer(10)), new MutableValueModel(Integer.class, new Integer("0")), new JCInvalidInfo(true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255,
           255))));
      lblHttpRetryDelaySec.setMaximumSize(new Dimension(10, 15));
      lblHttpTimeoutMin.setMaximumSize(new Dimension(40, 15));
      lblHttpTimeoutMin.setPreferredSize(new Dimension(40, 17));
      lblHttpTimeoutMin.setText("Min");
      lblHttpRetryDelaySec.setMinimumSize(new Dimension(10, 15));
      lblHttpRetryDelaySec.setPreferredSize(new Dimension(10, 17));
      lblHttpRetryDelaySec.setText("s");
      pnlTCPRetryDelay.setPreferredSize(new Dimension(400, 21));
      pnlTCPRetryDelay.setLayout(flowLOTCPRetryDelay);
      lblTCPRetryDelay.setMaximumSize(new Dimension(160, 17));
      lblTCPRetryDelay.setPreferredSize(new Dimension(160, 17));
      lblTCPRetryDelay.setText("Retry delay");
      flowLOTCPRetryDelay.setAlignment(FlowLayout.LEFT);
      flowLOTCPRetryDelay.setVgap(0);
        txtTCPRetryDelay.setPreferredSize(new Dimension(70, 21));
        txtTCPRetryDelay.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(0), new Integer(60), null, true, null, new Integer(1), "#,##0.###;-#,##0.###", false, false,
                       false, null, new Integer(10)), new MutableValueModel(Integer.class, new Integer("0")), new JCInvalidInfo(true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255,
           255))));
      lblTCPRetryDelaySec.setText("s");
      pnlTCPSSLRetryDelay.setPreferredSize(new Dimension(400, 21));
      pnlTCPSSLRetryDelay.setInputVerifier(null);
      pnlTCPSSLRetryDelay.setLayout(flowLOTCPSSLRetryDelay);
      lblTCPSSLRetryDelay.setPreferredSize(new Dimension(160, 17));
      lblTCPSSLRetryDelay.setText("Retry delay");
      flowLOTCPSSLRetryDelay.setAlignment(FlowLayout.LEFT);
      flowLOTCPSSLRetryDelay.setVgap(0);
        txtTCPSSLRetryDelay.setPreferredSize(new Dimension(70, 21));

        txtTCPSSLRetryDelay.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(0), new Integer(60), null, true, null, new Integer(1), "#,##0.###;-#,##0.###", false, false,
                       false, null, new Integer(10)), new MutableValueModel(Integer.class, new Integer("0")), new JCInvalidInfo(true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255,
           255))));
      lblTCPSSLRetryDelaySec.setText(" s");
      lblFTPOrchestration.setText("Orchestration");
      lblFTPOrchestration.setDisplayedMnemonic('D');
      lblFTPOrchestration.setPreferredSize(new Dimension(160, 17));
      pnlFTPOrchestration.setLayout(flowLOFTPOrchestration);
      flowLOFTPOrchestration.setVgap(0);
      flowLOFTPOrchestration.setAlignment(FlowLayout.LEFT);
      cboFTPOrchestration.setPreferredSize(new Dimension(200, 21));
      lblFTPSSL.setPreferredSize(new Dimension(160, 17));
      lblFTPSSL.setText("Secure Sockets Layer");
      pnlFTPSSL.setLayout(flowLOFTPSSL);
      flowLOFTPSSL.setAlignment(FlowLayout.LEFT);
      cboFTPSSL.setPreferredSize(new Dimension(200, 21));
      pnlFTPAS3From.setPreferredSize(new Dimension(400, 24));
      pnlFTPAS3From.setLayout(flowLOFTPAS3From);
      flowLOFTPAS3From.setAlignment(FlowLayout.LEFT);
      flowLOFTPAS3From.setVgap(0);
      chkFTPClientAuthentication.setText("Use Client Authentication");
      lblFTPAS3From.setPreferredSize(new Dimension(160, 17));
      lblFTPAS3From.setText("AS3 From Header");
      pnlFTPAS3To.setPreferredSize(new Dimension(400, 23));
      pnlFTPAS3To.setLayout(flowLOFTPAS3To);
      flowLOFTPAS3To.setAlignment(FlowLayout.LEFT);
      flowLOFTPAS3To.setVgap(0);
      lblFTPAS3To.setPreferredSize(new Dimension(160, 17));
      lblFTPAS3To.setText("AS3 To Header");
      pnlFTPOrchestration.setPreferredSize(new Dimension(400, 21));
      pnlFTPSSL.setPreferredSize(new Dimension(400, 26));
      txtFTPAS3From.setPreferredSize(new Dimension(200, 21));
      txtFTPAS3From.setText("");
      txtFTPAS3To.setPreferredSize(new Dimension(200, 21));
      txtFTPAS3To.setText("");
      lblFileAS3From.setText("AS3 From Header");
      lblFileAS3From.setPreferredSize(new Dimension(160, 17));
      txtFileAS3To.setText("");
      txtFileAS3To.setPreferredSize(new Dimension(200, 21));
      pnlFileAS3From.setLayout(flowLOFileAS3From);
      pnlFileAS3From.setPreferredSize(new Dimension(400, 24));
      txtFileAS3From.setPreferredSize(new Dimension(200, 21));
      txtFileAS3From.setText("");
      flowLOFileAS3To.setAlignment(FlowLayout.LEFT);
      flowLOFileAS3To.setVgap(0);
      pnlFileAS3To.setPreferredSize(new Dimension(400, 23));
      pnlFileAS3To.setLayout(flowLOFileAS3To);
      flowLOFileAS3From.setAlignment(FlowLayout.LEFT);
      flowLOFileAS3From.setVgap(0);
      lblFileAS3To.setPreferredSize(new Dimension(160, 17));
      lblFileAS3To.setText("AS3 To Header");
        txtEMailRetryTimes.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(0), new Integer(10), null, true, null, new Integer(1), "#,##0.###;-#,##0.###", false, false,
                       false, null, new Integer(10)), new MutableValueModel(Integer.class, new Integer("0")), new JCInvalidInfo(true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255,
           255))));
      txtEMailRetryTimes.setPreferredSize(new Dimension(70, 21));
      txtEMailRetryDelay.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(0), new Integer(60), null, true, null, new Integer(1), "#,##0.###;-#,##0.###", false, false,
                       false, null, new Integer(10)), new MutableValueModel(Integer.class, new Integer("0")), new JCInvalidInfo(true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255,
           255))));
      txtEMailRetryDelay.setPreferredSize(new Dimension(70, 21));
      lblEMailRetryDelay.setText("Retry delay");
      lblEMailRetryDelay.setPreferredSize(new Dimension(160, 17));
      lblEMailRetryDelay.setMaximumSize(new Dimension(160, 17));
      flowLOEMailRetryTimes.setAlignment(FlowLayout.LEFT);
      flowLOEMailRetryTimes.setVgap(0);
      flowLOEMailRetryDelay.setVgap(0);
      flowLOEMailRetryDelay.setAlignment(FlowLayout.LEFT);
      pnlEMailRetryTimes.setLayout(flowLOEMailRetryTimes);
      lblEMailRetryDelaySec.setText("s");
      lblEMailRetryTimes.setPreferredSize(new Dimension(160, 17));
      lblEMailRetryTimes.setDisplayedMnemonic('R');
      lblEMailRetryTimes.setText("Retry times");
      pnlEMailRetryDelay.setPreferredSize(new Dimension(400, 21));
      pnlEMailRetryDelay.setLayout(flowLOEMailRetryDelay);
      lblEMailMimeSizeKB.setText("KB");
      lblTCPTXCFrom.setText("TXC From Header");
      lblTCPTXCFrom.setPreferredSize(new Dimension(160, 17));
      txtTCPTXCTo.setText("");
      txtTCPTXCTo.setPreferredSize(new Dimension(200, 21));
      pnlTCPTXCFrom.setLayout(flowLOTCPTXCFrom);
      pnlTCPTXCFrom.setPreferredSize(new Dimension(400, 24));
      txtTCPTXCFrom.setPreferredSize(new Dimension(200, 21));
      txtTCPTXCFrom.setText("");
      flowLOTCPTXCTo.setAlignment(FlowLayout.LEFT);
      flowLOTCPTXCTo.setVgap(0);
      flowLOTCPTXCFrom.setAlignment(FlowLayout.LEFT);
      flowLOTCPTXCFrom.setVgap(0);
      pnlTCPTXCTo.setPreferredSize(new Dimension(400, 23));
      pnlTCPTXCTo.setLayout(flowLOTCPTXCTo);
      lblTCPTXCTo.setPreferredSize(new Dimension(160, 17));
      lblTCPTXCTo.setText("TXC To Header");
      lblTCPSSLTXCFrom.setPreferredSize(new Dimension(160, 17));
      lblTCPSSLTXCFrom.setText("TXC From Header");
      flowLOTCPSSLTXCFrom.setVgap(0);
      flowLOTCPSSLTXCFrom.setAlignment(FlowLayout.LEFT);
      pnlTCPSSLTXCFrom.setPreferredSize(new Dimension(400, 24));
      pnlTCPSSLTXCFrom.setLayout(flowLOTCPSSLTXCFrom);
      txtTCPSSLTXCFrom.setPreferredSize(new Dimension(200, 21));
      txtTCPSSLTXCFrom.setText("");
      flowLOTCPSSLTXCTo.setAlignment(FlowLayout.LEFT);
      flowLOTCPSSLTXCTo.setVgap(0);
      pnlTCPSSLTXCTo.setPreferredSize(new Dimension(400, 23));
      pnlTCPSSLTXCTo.setLayout(flowLOTCPSSLTXCTo);
      txtTCPSSLTXCTo.setText("");
      txtTCPSSLTXCTo.setPreferredSize(new Dimension(200, 21));
      lblTCPSSLTXCTo.setPreferredSize(new Dimension(160, 17));
      lblTCPSSLTXCTo.setText("TXC To Header");
      chkAsyncSSL.setText("Request Asynchronous Receipt Over HTTPS");
      pnlAsyncSSL.setLayout(flowLOReqSyncReceipt);
      flowLOAsyncSSL.setAlignment(FlowLayout.LEFT);
      flowLOAsyncSSL.setVgap(0);
      chkReqSyncReceipt.setText("Request Synchronous Receipt");
      // Requesting a synchronous receipt disables the asynchronous-over-HTTPS box, and clearing it
      // enables the box again. This fires only on user action events, which is why
      // setupInitialData repeats the same rule after loading.
      chkReqSyncReceipt.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            chkAsyncSSL.setEnabled(!chkReqSyncReceipt.isSelected());
         }
      });
      pnlReqSyncReceipt.setLayout(flowLOReqSyncReceipt);
      flowLOReqSyncReceipt.setAlignment(FlowLayout.LEFT);
      flowLOReqSyncReceipt.setVgap(0);
      pnlForceKeepAlive.setLayout(flowLOKeepAlive);
      flowLOKeepAlive.setAlignment(FlowLayout.LEFT);
      flowLOKeepAlive.setVgap(0);
      chkForceKeepAlive.setText("Force HTTP Keep-Alive");
      pnlForceKeepAlive.add(chkForceKeepAlive, null);
      txtHttpProxyUser.setPreferredSize(new Dimension(200, 21));
      flowLOProxyUser.setVgap(0);
      flowLOProxyUser.setAlignment(FlowLayout.LEFT);
      pnlProxyUser.setLayout(flowLOProxyUser);
      lblProxyUser.setPreferredSize(new Dimension(160, 17));
      lblProxyUser.setDisplayedMnemonic('N');
      lblProxyUser.setText("User name");
      txtHttpProxyPassword.setPreferredSize(new Dimension(200, 21));
      flowLOProxyPassword.setVgap(0);
      flowLOProxyPassword.setAlignment(FlowLayout.LEFT);
      pnlProxyPassword.setLayout(flowLOProxyPassword);
      lblProxyPassword.setPreferredSize(new Dimension(160, 17));
      lblProxyPassword.setDisplayedMnemonic('N');
      lblProxyPassword.setText("Password");
      // The authentication box fills horizontally but not vertically, with a fixed preferred
      // height of 90 pixels, so the user name and password rows stack at the top of the framed
      // area.
      pnlHTTPAuthentication.setBorder(border01);
      pnlHTTPAuthentication.setMinimumSize(new Dimension(217, 90));
      pnlHTTPAuthentication.setPreferredSize(new Dimension(400, 90));
      pnlHTTPAuthentication.setLayout(vertFlowLOHTTPAuthentication);
      vertFlowLOHTTPAuthentication.setHgap(0);
      vertFlowLOHTTPAuthentication.setHorizontalFill(true);
      vertFlowLOHTTPAuthentication.setVerticalFill(false);
      pnlProxyUser.add(lblProxyUser, null);
      pnlProxyUser.add(txtHttpProxyUser, null);
      pnlHTTPAuthentication.add(pnlProxyUser, null);
      pnlHTTPAuthentication.add(pnlProxyPassword, null);
      pnlProxyPassword.add(lblProxyPassword, null);
      pnlProxyPassword.add(txtHttpProxyPassword, null);
      pnlWeb.add(pnlHttpHost, null);
      pnlWeb.add(pnlHttpScript, null);
      pnlWeb.add(pnlAS2From, null);
      pnlWeb.add(pnlAS2To, null);
      pnlWeb.add(pnlHttpPort, null);
      pnlWeb.add(pnlHttpTimeout, null);
      pnlWeb.add(pnlHttpRetryTimes, null);
      pnlWeb.add(pnlHttpRetryDelay, null);
      pnlWeb.add(pnlForceKeepAlive, null);
      // Only a panel built for sending shows the receipt request rows; for other uses the rows are
      // left off the web card while their check boxes are still created and kept in step.
      if (sendSetup)
      {
         pnlWeb.add(pnlReqSyncReceipt, null);
         pnlWeb.add(pnlAsyncSSL, null);
      }
      pnlReqSyncReceipt.add(chkReqSyncReceipt, null);
      pnlAsyncSSL.add(chkAsyncSSL, null);
      pnlWeb.add(pnlHttpPackage, null);
      pnlHttpPackage.add(chkHttpPackage, null);
      pnlWeb.add(pnlHTTPAuthentication, null);
      // From here the card panel is placed in the centre and each card is registered under the
      // name showPanel later uses, then its rows are filled.
      add(mainPnlTransport, BorderLayout.CENTER);
      mainPnlTransport.add(pnlEMail, "pnlMail");
      pnlEMailRetryTimes.add(lblEMailRetryTimes, null);
      pnlEMailRetryTimes.add(txtEMailRetryTimes, null);
      pnlEMailRetryDelay.add(lblEMailRetryDelay, null);
      pnlEMailRetryDelay.add(txtEMailRetryDelay, null);
      pnlEMailRetryDelay.add(lblEMailRetryDelaySec, null);
      pnlEMail.add(pnlEMailMimeSize, null);
      pnlEMailMimeSize.add(lblEMailMimeSize, null);
      pnlEMailMimeSize.add(txtEMailMimeSize, null);
      pnlEMail.add(pnlEMailRecipient, null);
      pnlEMailRecipient.add(lblEMailRecipient, null);
      pnlEMailRecipient.add(txtEMailRecipient, null);
      pnlEMail.add(pnlEMailSender, null);
      pnlEMailSender.add(lblEMailSender, null);
      pnlEMailSender.add(txtEMailSender, null);
      pnlEMail.add(pnlEMailRetryTimes, null);
      pnlEMail.add(pnlEMailRetryDelay, null);
      mainPnlTransport.add(pnlFile, "pnlFile");
      pnlFileAS3From.add(lblFileAS3From, null);
      pnlFileAS3From.add(txtFileAS3From, null);
      pnlFileAS3To.add(lblFileAS3To, null);
      pnlFileAS3To.add(txtFileAS3To, null);
      pnlFile.add(pnlFileDestFolder, null);
      pnlFileDestFolder.add(lblFileDestFolder, null);
      pnlFileDestFolder.add(txtFileDestFolder, null);
      pnlFile.add(pnlFileRunCommand, null);
      pnlFileRunCommand.add(lblFileRunCommand, null);
      pnlFileRunCommand.add(txtFileRunCommand, null);
      pnlFile.add(pnlFileAS3From, null);
      pnlFile.add(pnlFileAS3To, null);
      mainPnlTransport.add(pnlFTP, "pnlFTP");
      pnlFTPOrchestration.add(lblFTPOrchestration, null);
      pnlFTPOrchestration.add(cboFTPOrchestration, null);
      pnlFTPCheckboxes.add(chkFTPPassiveMode, null);
      pnlFTPCheckboxes.add(chkFTPClientAuthentication, null);
      pnlFTP.add(pnlFTPHost, null);
      pnlFTP.add(pnlFTPUserID, null);
      pnlFTP.add(pnlFTPPassword, null);
      pnlFTP.add(pnlFTPDestFolder, null);
      pnlFTP.add(pnlFTPAS3From, null);
      pnlFTP.add(pnlFTPAS3To, null);
      pnlFTPHost.add(lblFTPHost, null);
      pnlFTPHost.add(txtFTPHost, null);
      pnlFTPUserID.add(lblFTPUserID, null);
      pnlFTPUserID.add(txtFTPUserID, null);
      pnlFTPPassword.add(lblFTPPassword, null);
      pnlFTPPassword.add(txtFTPPassword, null);
      pnlFTPDestFolder.add(lblFTPDestFolder, null);
      pnlFTPDestFolder.add(txtFTPDestFolder, null);
      pnlFTP.add(pnlFTPPort, null);
      pnlFTPPort.add(lblFTPPort, null);
      pnlFTPPort.add(txtFTPPort, null);
      pnlFTPPort.add(btnFTPPort, null);
      pnlFTP.add(pnlFTPRetryTimes, null);
      pnlFTPRetryTimes.add(lblFTPRetryTimes, null);
      pnlFTPRetryTimes.add(txtFTPRetryTimes, null);
      mainPnlTransport.add(pnlTCPDirect, "pnlTCPDirect");
      pnlTCPTXCFrom.add(lblTCPTXCFrom, null);
      pnlTCPTXCFrom.add(txtTCPTXCFrom, null);
      // The direct TCP card lists the port row before the host row, so its order differs from the
      // TCP over SSL card.
      pnlTCPDirect.add(pnlTCPPort, null);
      pnlTCPDirect.add(pnlTCPHost, null);
      pnlTCPDirect.add(pnlTCPTXCFrom, null);
      pnlTCPDirect.add(pnlTCPTXCTo, null);
      pnlTCPTXCTo.add(lblTCPTXCTo, null);
      pnlTCPTXCTo.add(txtTCPTXCTo, null);
      pnlTCPHost.add(lblTCPHost, null);
      pnlTCPHost.add(txtTCPHost, null);
      pnlTCPPort.add(lblTCPPort, null);
      pnlTCPPort.add(txtTCPPort, null);
      pnlTCPDirect.add(pnlTCPRetryTimes, null);
      pnlTCPRetryTimes.add(lblTCPRetryTimes, null);
      pnlTCPRetryTimes.add(txtTCPRetryTimes, null);
      pnlTCPDirect.add(pnlTCPRetryDelay, null);
      pnlTCPRetryDelay.add(lblTCPRetryDelay, null);
      pnlTCPRetryDelay.add(txtTCPRetryDelay, null);
      pnlTCPRetryDelay.add(lblTCPRetryDelaySec, null);
      mainPnlTransport.add(pnlWeb, "pnlWeb");
      pnlHttpHost.add(lblHttpHost, null);
      pnlHttpHost.add(txtHttpHost, null);
      pnlHttpScript.add(lblHttpScript, null);
      pnlHttpScript.add(txtHttpScript, null);
      pnlAS2From.add(lblAS2From, null);
      pnlAS2From.add(txtAS2From, null);
      pnlAS2To.add(lblAS2To, null);
      pnlAS2To.add(txtAS2To, null);
      pnlHttpPort.add(lblHttpPort, null);
      pnlHttpPort.add(txtHttpPort, null);
      pnlHttpPort.add(btnHttpPortStd, null);
      pnlHttpTimeout.add(lblHttpTimeout, null);
      pnlHttpTimeout.add(txtHttpTimeout, null);
      pnlHttpTimeout.add(lblHttpTimeoutMin, null);
      pnlHttpRetryTimes.add(lblHttpRetryTimes, null);
      pnlHttpRetryTimes.add(txtHttpRetryTimes, null);
      pnlHttpRetryDelay.add(lblHttpRetryDelay, null);
      pnlHttpRetryDelay.add(txtHttpRetryDelay, null);
      pnlHttpRetryDelay.add(lblHttpRetryDelaySec, null);
      mainPnlTransport.add(pnlTCPSSL, "pnlTCPSSL");
      pnlTCPSSLTXCFrom.add(lblTCPSSLTXCFrom, null);
      pnlTCPSSLTXCFrom.add(txtTCPSSLTXCFrom, null);
      pnlTCPSSLTXCTo.add(lblTCPSSLTXCTo, null);
      pnlTCPSSLTXCTo.add(txtTCPSSLTXCTo, null);
      pnlTCPSSL.add(pnlTCPSSLHost, null);
      pnlTCPSSLHost.add(lblTCPSSLHost, null);
      pnlTCPSSLHost.add(txtTCPSSLHost, null);
      pnlTCPSSL.add(pnlTCPSSLPort, null);
      pnlTCPSSL.add(pnlTCPSSLTXCFrom, null);
      pnlTCPSSL.add(pnlTCPSSLTXCTo, null);
      pnlTCPSSLPort.add(lblTCPSSLPort, null);
      pnlTCPSSLPort.add(txtTCPSSLPort, null);
      pnlTCPSSL.add(pnlTCPSSLRetryTimes, null);
      pnlTCPSSLRetryTimes.add(lblTCPSSLRetryTimes, null);
      pnlTCPSSLRetryTimes.add(txtTCPSSLRetryTimes, null);
      pnlTCPSSLResume.add(lblTCPSSLResume, null);
      pnlTCPSSLResume.add(txtTCPSSLResume, null);
      pnlTCPSSLResume.add(lblTCPSSLResumeMin, null);
      pnlTCPSSL.add(pnlTCPSSLRetryDelay, null);
      pnlTCPSSL.add(pblTCPSSLPackage, null);
      // An empty spacer panel sits after the package row on the TCP over SSL card; the resume row
      // is added after it further below.
      pnlTCPSSL.add(pnlTCLSSLSpacer, null);
      pblTCPSSLPackage.add(chkTCPSSLPackage, null);
      mainPnlTransport.add(pnlSSH, "pnlSSH");
      pnlSSH.add(pnlSSHHost, null);
      pnlSSHHost.add(lblSSHHost, null);
      pnlSSHHost.add(txtSSHHost, null);
      pnlSSH.add(pnlSSHUserID, null);
      pnlSSHUserID.add(lblSSHUserID, null);
      pnlSSHUserID.add(txtSSHUserID, null);
      pnlSSH.add(pnlSSHIDFile, null);
      pnlSSHIDFile.add(lblSSHIDFile, null);
      pnlSSHIDFile.add(txtSSHIDFile, null);
      pnlSSH.add(pnlSSHDestFolder, null);
      pnlSSHDestFolder.add(lblSSHDestFolder, null);
      pnlSSHDestFolder.add(txtSSHDestFolder, null);
      pnlSSH.add(pnlSSHPort, null);
      pnlSSHPort.add(lblSSHPort, null);
      pnlSSHPort.add(txtSSHPort, null);
      pnlSSHPort.add(btnSSHPortStd, null);
      pnlTCPSSLRetryDelay.add(lblTCPSSLRetryDelay, null);
      pnlTCPSSLRetryDelay.add(txtTCPSSLRetryDelay, null);
      pnlTCPSSLRetryDelay.add(lblTCPSSLRetryDelaySec, null);
      pnlTCPSSL.add(pnlTCPSSLResume, null);
      pnlFTP.add(pnlFTPSSL, null);
      pnlFTPSSL.add(lblFTPSSL, null);
      pnlFTPSSL.add(cboFTPSSL, null);
      pnlFTP.add(pnlFTPOrchestration, null);
      pnlFTPAS3From.add(lblFTPAS3From, null);
      pnlFTPAS3From.add(txtFTPAS3From, null);
      pnlFTPAS3To.add(lblFTPAS3To, null);
      pnlFTPAS3To.add(txtFTPAS3To, null);
      pnlFTP.add(pnlFTPCheckboxes, null);
      pnlEMailMimeSize.add(lblEMailMimeSizeKB, null);
      // The item order defines the stored SSL mode: updateTransports saves the selected index and
      // setupInitialData selects by the stored number, so "Do Not Use SSL" is 0 and "Use TLS" is
      // 5. Reordering or inserting items changes what existing stored values mean.
      cboFTPSSL.addItem("Do Not Use SSL");
      cboFTPSSL.addItem("Use SSL if Available");
      cboFTPSSL.addItem("Use Implicit SSL");
      cboFTPSSL.addItem("Use Explicit SSL");
      cboFTPSSL.addItem("Use TLS if Available");
      cboFTPSSL.addItem("Use TLS");
      // Loads every orchestration key, sorts the keys, and adds one "description - code" item per
      // key in that sorted order, keeping combo positions aligned with ftpOrchs. If the finder
      // fails ftpOrchs stays null and the combo stays empty; if a later lookup fails, ftpOrchs is
      // complete but the combo holds only the items added so far. Either way the error is only
      // logged.
      try
      {
         FTPOrchestrationsHome orchHome = new FTPOrchestrationsHome();
         Collection allOrchs = orchHome.findAll();
         orchHome.close();
         // The keys returned by findAll are copied into a String array; a non-String element would
         // make this cast fail and land in the catch below.
         ftpOrchs = (String[]) allOrchs.toArray(new String[allOrchs.size()]);
         Arrays.sort(ftpOrchs);
         for (int i = 0; i < ftpOrchs.length; i++)
         {
            FTPOrchestrations orch = EJBControl.narrowFTPOrchestrations(ftpOrchs[i]);
            cboFTPOrchestration.addItem(orch.getOrchDescription() + " - " + orch.getOrchCode());
         }
      } catch (Exception Ex)
      {
         Debugger.logError(Ex);
      }
      cboFTPSSL.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent e)
         {
            cboFTPSSL_itemStateChanged(e);
         }
      });
      // Asks the server for the setting "settings.showHTTPKeepAlive" through a control message
      // sent to the client's configured server name and port. The first detail of the reply is a
      // row whose second element holds the value text.
      try
      {
         controlBean mainControl = new controlBean();
         mainControl.setHostname(client.getServerName());
         mainControl.setPort(client.getServerPort());
         controlMessage msg = new controlMessage(controlMessage.MSGGETPROPERTY, 1);

         msg.Details.add("settings.showHTTPKeepAlive");
         controlMessage retMsg = mainControl.sendMessage(msg);
         Vector settingRow = (Vector) retMsg.Details.get(0);
         if (settingRow != null)
         {
            // Boolean.valueOf yields true only for the text "true" in any letter case, so "yes",
            // "1" or an empty value all hide the keep-alive row.
            String showKeepAlive = (String) settingRow.get(1);
            pnlForceKeepAlive.setVisible((Boolean.valueOf(showKeepAlive)).booleanValue());
         } else
         {
            pnlForceKeepAlive.setVisible(false);
         }
      } catch (Exception pnlExp)
      {
         // Any failure, including an empty reply list or an unreachable server, hides the
         // keep-alive row rather than stopping construction.
         pnlForceKeepAlive.setVisible(false);
      }
   }

   void cboFTPSSL_itemStateChanged(ItemEvent e)
   {
      try
      {
         cboFTPSSL.getSelectedIndex();
      } catch (Exception E)
      {
      }
   }

   /**
    * Enables or disables every component inside this panel, walking down through nested panels;
    * the outer panel itself is not changed.
    */
   public void setAllEnabledState(boolean newEn)
   {
      this.setEnabledStateChildren(this, newEn);
   }

   /**
    * Depth first: each child is first tried as a JPanel and its own children handled, then the
    * child itself is switched. A child that is not a JPanel makes the cast throw
    * ClassCastException, which the empty catch absorbs, so recursion stops there but the child is
    * still switched on the next step.
    */
   void setEnabledStateChildren(JPanel comp, boolean newEn)
   {
      Component[] children = comp.getComponents();
      for (int counter = 0; counter != children.length; counter++)
      {
         try
         {
            setEnabledStateChildren((JPanel) children[counter], newEn);
         } catch (Exception e)
         {
         }
         // This runs for every child, panel or not, after any recursion, so a nested panel is
         // switched only once its contents are.
         children[counter].setEnabled(newEn);
      }
   }

   /**
    * Chooses the visible card and the transport SaveSettings will write. For example, showPanel(3)
    * stores transid 3, makes httpTrans active and shows "pnlWeb". For a number outside 0 to 6,
    * transid still takes that number but activeTransport keeps its earlier value and the empty
    * name matches no card, so CardLayout leaves the current card showing.
    */
   public void showPanel(int panel)
   {
      String panelName = "";
      transid = new Integer(panel);
      switch (panel)
      {
         case 0:
            panelName = "pnlMail";
            activeTransport = emailTrans;
            break;
         case 1:
            panelName = "pnlFile";
            activeTransport = fileTrans;
            break;
         case 2:
            panelName = "pnlTCPDirect";
            activeTransport = tcpTrans;
            break;
         case 3:
            panelName = "pnlWeb";
            activeTransport = httpTrans;
            break;
         case 4:
            panelName = "pnlFTP";
            activeTransport = ftpTrans;
            break;
         case 5:
            panelName = "pnlTCPSSL";
            activeTransport = tcpSSLTrans;
            break;
         case 6:
            panelName = "pnlSSH";
            activeTransport = sshTrans;
            break;
      }
      ((CardLayout) (mainPnlTransport.getLayout())).show(mainPnlTransport, panelName);
   }

   /**
    * Loads the given agreement: finds its active transport details for the current objectID, fills
    * the transport object whose kind matches the details, and then copies all transport objects
    * into the widgets. Kinds other than the stored one keep their earlier values. A null agreement
    * skips the lookup and only refreshes the widgets. setObjectID must run first, since objectID
    * goes into the finder and setupInitialData calls intValue on it.
    */
   public void setTPA(Tradingpartneragreement newTPA, boolean sendPolicy)
   {
      TPA = newTPA;
      if (TPA != null)
      {
         try
         {
            TransportdetailsHome TDHome = new TransportdetailsHome();
            // The data home is closed right after the single lookup; if the lookup throws, the
            // close and everything after it in this block are skipped.
            Transportdetails dets = TDHome.findActiveByTradingpartneragreement(TPA, objectID);
            TDHome.close();
            // Case numbers here are the same 0 to 6 codes that showPanel uses to pick cards, so
            // the stored kind and the card index line up.
            switch (dets.getTransporttypes().getTransid())
            {
               case 0:
                  emailTrans.setFromData(dets);
                  break;
               case 1:
                  fileTrans.setFromData(dets);
                  break;
               case 2:
                  tcpTrans.setFromData(dets);
                  break;
               case 3:
                  httpTrans.setFromData(dets);
                  // For a sending setup whose agreement has action type 1, the synchronous receipt
                  // flag is turned on for HTTP and the agreement's action type is set to 0 on this
                  // in-memory object; getTPA and later callers see the changed value.
                  if (sendPolicy)
                  {
                     if (TPA.getTpaibractiontype().intValue() == 1)
                     {
                        this.httpTrans.setReqSyncReceipt(true);
                        TPA.setTpaibractiontype(new Integer(0));
                     }
                  }
                  break;
               case 4:
                  ftpTrans.setFromData(dets);
                  break;
               case 5:
                  tcpSSLTrans.setFromData(dets);
                  break;
               case 6:
                  sshTrans.setFromData(dets);
                  break;
            }
            // Inside the try, so any exception from the lookup or from loading the data means the
            // widgets are not refreshed and the error is only logged.
            this.setupInitialData();
         } catch (Exception E)
         {
            Debugger.logError(E);
         }
      } else
      {
         // Without an agreement the widgets are refreshed from whatever the transport objects
         // already hold; this call is outside any try, so an exception here reaches the caller.
         this.setupInitialData();
      }

   }

   /**
    * Fills the e-mail addresses from partner profiles when both are given. The recipient is
    * replaced when the remote profile differs from the one seen last time or the field is empty,
    * so a recipient typed for the same partner is kept. The sender is always replaced with the
    * local profile's default address.
    */
   void setupForBlankData(Tradingpartnerprofile Local, Tradingpartnerprofile Remote)
   {

      if (Local == null || Remote == null)
      {
         return;
      }
      if (oldRemote != Remote || txtEMailRecipient.getText().equals(""))
      {
         txtEMailRecipient.setText(Remote.getTpdefemailaddr());
      }
      txtEMailSender.setText(Local.getTpdefemailaddr());
      oldRemote = Remote;
   }

   /**
    * Copies every transport object's values into its widgets, for all seven kinds regardless of
    * which card is showing, and fills blank e-mail addresses from the agreement's partner
    * profiles. Steps that may fail are wrapped in their own empty catches, so a failed profile or
    * orchestration lookup leaves those widgets as they were and the rest still loads. It reads
    * objectID, so that must be set.
    */
   void setupInitialData()
   {
      txtEMailMimeSize.setValue(emailTrans.getMimeSize());
      txtEMailRecipient.setText(emailTrans.getReceiver());
      txtEMailRetryTimes.setValue(emailTrans.getRetryCount());
      txtEMailRetryDelay.setValue(emailTrans.getRetryDelay());
      try
      {
         TradingpartnerprofileHome tpHome = new TradingpartnerprofileHome();
         Tradingpartnerprofile tpp = null;
         // The remote profile is looked up only when the recipient is still blank after loading
         // the e-mail transport; the local profile is always looked up when an agreement is
         // present and overwrites the sender.
         if (txtEMailRecipient.getText().equals("") && TPA != null)
         {
            tpp = (Tradingpartnerprofile) tpHome.findByPrimaryKey(TPA.getTparemname());
            txtEMailRecipient.setText(tpp.getTpdefemailaddr());
         }
         if (TPA != null)
         {
            tpp = (Tradingpartnerprofile) tpHome.findByPrimaryKey(TPA.getTpalocname());
            txtEMailSender.setText(tpp.getTpdefemailaddr());
         }
         tpHome.close();
      } catch (Exception e)
      {}
      txtFileDestFolder.setText(fileTrans.getDestFolder());
      txtFileRunCommand.setText(fileTrans.getRunCmd());
      txtFileAS3To.setText(fileTrans.getAS3To());
      txtFileAS3From.setText(fileTrans.getAS3From());
      // The stored SSL mode is used directly as the combo index; the item order set in jbInit
      // gives each number its meaning.
      cboFTPSSL.setSelectedIndex(ftpTrans.getSSLMode());
      txtFTPDestFolder.setText(ftpTrans.getDirectory());
      txtFTPHost.setText(ftpTrans.getHostName());
      txtFTPPassword.setText(ftpTrans.getPassword());
      txtFTPPort.setValue(ftpTrans.getPortNum());
      txtFTPRetryTimes.setValue(ftpTrans.getRetryCount());
      txtFTPUserID.setText(ftpTrans.getUserName());
      chkFTPPassiveMode.setSelected(ftpTrans.getPassive());
      // The client authentication setting comes back as text and only "true", in any letter case,
      // ticks the box; updateTransports stores the box's boolean state.
      chkFTPClientAuthentication.setSelected(ftpTrans.getClientAuthentication().equalsIgnoreCase("true"));
      txtFTPAS3To.setText(ftpTrans.getAS3To());
      txtFTPAS3From.setText(ftpTrans.getAS3From());
      // For object types 3 and 4 the FTP AS3 header rows are hidden; nothing here shows them again
      // for other types, so once hidden they stay hidden on this panel.
      if (objectID.intValue() == 3 || objectID.intValue() == 4)
      {
         this.pnlFTPAS3From.setVisible(false);
         this.pnlFTPAS3To.setVisible(false);
      }
      // Selects the combo item at the position whose orchestration code matches the stored code,
      // ignoring letter case; with no match the previous selection stays. If ftpOrchs is null, or
      // a lookup fails, the loop throws and the empty catch ends the search.
      String currentOrch = ftpTrans.getOrchestrationCode();
      try
      {
         for (int i = 0; i < ftpOrchs.length; i++)
         {
            FTPOrchestrations orch = EJBControl.narrowFTPOrchestrations(ftpOrchs[i]);
            if (orch.getOrchCode().equalsIgnoreCase(currentOrch))
            {
               cboFTPOrchestration.setSelectedIndex(i);
            }
         }
      }
      catch (Exception except)
      {}

      txtHttpHost.setText(httpTrans.getHostName());
      // A package value of 99 ticks the SSL box. Changing the box state fires SetDefaultPort,
      // which writes 443 or 80, so the stored port must be set on the next line, after this one,
      // or the saved port would be lost.
      chkHttpPackage.setSelected(httpTrans.getPackageVal().intValue() == 99);
      txtHttpPort.setValue(httpTrans.getPortNumber());
      txtHttpTimeout.setValue(httpTrans.getTimeout());
      txtHttpRetryTimes.setValue(httpTrans.getRetryCount());
      txtHttpRetryDelay.setValue(httpTrans.getRetryDelay());
      txtHttpScript.setText(httpTrans.getScript());
      txtAS2From.setText(httpTrans.getAS2From());
      txtAS2To.setText(httpTrans.getAS2To());
      // setSelected does not fire the box's action listener, so the next line applies the same
      // rule by hand: the asynchronous box is disabled whenever a synchronous receipt is
      // requested.
      chkReqSyncReceipt.setSelected(httpTrans.getReqSyncReceipt());
      chkAsyncSSL.setEnabled(!chkReqSyncReceipt.isSelected());
      chkForceKeepAlive.setSelected(httpTrans.getForceKeepAlive());
      chkAsyncSSL.setSelected(httpTrans.getAsyncSSL());
      txtHttpProxyUser.setText(httpTrans.getProxyUserName());
      txtHttpProxyPassword.setText(httpTrans.getProxyUserPassword());
      txtTCPHost.setText(tcpTrans.getHostName());
      txtTCPPort.setValue(tcpTrans.getPortNumber());
      txtTCPRetryTimes.setValue(tcpTrans.getRetryCount());
      txtTCPRetryDelay.setValue(tcpTrans.getRetryDelay());
      txtTCPTXCFrom.setText(tcpTrans.getTXCFrom());
      txtTCPTXCTo.setText(tcpTrans.getTXCTo());
      txtTCPSSLHost.setText(tcpSSLTrans.getHostName());
      txtTCPSSLPort.setValue(tcpSSLTrans.getPortNumber());
      txtTCPSSLResume.setValue(tcpSSLTrans.getTDSSLResumeLimit());
      txtTCPSSLRetryTimes.setValue(tcpSSLTrans.getRetryCount());
      txtTCPSSLRetryDelay.setValue(tcpSSLTrans.getRetryDelay());
      // As on the web card, 99 ticks the package box; any other value leaves it clear.
      chkTCPSSLPackage.setSelected(tcpSSLTrans.getPackageVal().intValue() == 99);
      txtTCPSSLTXCFrom.setText(tcpSSLTrans.getTXCFrom());
      txtTCPSSLTXCTo.setText(tcpSSLTrans.getTXCTo());
      txtSSHHost.setText(sshTrans.getHostName());
      txtSSHPort.setValue(sshTrans.getPort());
      txtSSHUserID.setText(sshTrans.getUserName());
      txtSSHDestFolder.setText(sshTrans.getDirectory());
      txtSSHIDFile.setText(sshTrans.getIdFile());
   }

   /**
    * Saves the settings of the active transport for the given agreement. All widgets are first
    * copied into all transport objects, then a transport type is built from transid and an object
    * type from objectID, and only activeTransport writes its data, with a final argument of 1.
    * showPanel and setObjectID must have run before this.
    */
   public void SaveSettings(Tradingpartneragreement agree) throws SQLException
   {
      updateTransports();

      TransporttypesHome tpth = new TransporttypesHome();
      // Each data home is closed straight after building its record; if a constructor throws, the
      // SQLException goes to the caller and that home is not closed.
      Transporttypes typ = new Transporttypes(tpth, transid);
      tpth.close();

      ObjecttypesHome oth = new ObjecttypesHome();
      Objecttypes obj = new Objecttypes(oth, objectID);
      oth.close();

      activeTransport.writeToData(agree, typ, obj, new Integer(1));
   }

   /**
    * Copies every widget back into its transport object for all seven kinds, so the objects always
    * mirror the screen. Numeric spinner values are turned into text and parsed, for example a
    * spinner showing "1,024" holds the Integer 1024 whose text "1024" parses back unchanged; a
    * null spinner value makes the toString call fail.
    */
   void updateTransports()
   {
      emailTrans.setMimeSize(new Integer(txtEMailMimeSize.getValue().toString()));
      emailTrans.setReceiver(txtEMailRecipient.getText());
      emailTrans.setRetryCount(new Integer(txtEMailRetryTimes.getValue().toString()));
      emailTrans.setRetryDelay(new Integer(txtEMailRetryDelay.getValue().toString()));

      fileTrans.setDestFolder(txtFileDestFolder.getText());
      fileTrans.setRunCmd(txtFileRunCommand.getText());
      fileTrans.setAS3To(txtFileAS3To.getText());
      fileTrans.setAS3From(txtFileAS3From.getText());

      ftpTrans.setDirectory(txtFTPDestFolder.getText());
      ftpTrans.setHostName(txtFTPHost.getText());
      // The password field gives a char array, so a new String is built from it before storing.
      ftpTrans.setPassword(new String(txtFTPPassword.getPassword()));
      ftpTrans.setPortNum(new Integer(txtFTPPort.getValue().toString()));
      ftpTrans.setRetryCount(new Integer(txtFTPRetryTimes.getValue().toString()));
      ftpTrans.setUserName(txtFTPUserID.getText());
      ftpTrans.setPassive(chkFTPPassiveMode.isSelected());
      // The SSL mode is stored as the selected combo position, 0 for "Do Not Use SSL" up to 5 for
      // "Use TLS".
      ftpTrans.setSSLMode(new Integer(cboFTPSSL.getSelectedIndex()));
      ftpTrans.setClientAuthentication(chkFTPClientAuthentication.isSelected());

      // With no orchestration selected the index is -1 and the stored code is left as it was;
      // otherwise the position is mapped back to its key through ftpOrchs, which relies on the
      // combo and the array sharing the sorted order.
      if (cboFTPOrchestration.getSelectedIndex() != -1)
      {
         ftpTrans.setOrchestrationCode(ftpOrchs[cboFTPOrchestration.getSelectedIndex()]);
      }
      ftpTrans.setAS3To(txtFTPAS3To.getText());
      ftpTrans.setAS3From(txtFTPAS3From.getText());

      httpTrans.setHostName(txtHttpHost.getText());
      httpTrans.setPortNumber(new Integer(txtHttpPort.getValue().toString()));
      httpTrans.setTimeout(new Integer(txtHttpTimeout.getValue().toString()));
      httpTrans.setRetryCount(new Integer(txtHttpRetryTimes.getValue().toString()));
      httpTrans.setRetryDelay(new Integer(txtHttpRetryDelay.getValue().toString()));
      httpTrans.setScript(txtHttpScript.getText());
      httpTrans.setAS2From(txtAS2From.getText());
      httpTrans.setAS2To(txtAS2To.getText());
      // The SSL check box maps to package value 99 when ticked and 0 otherwise, the same values
      // setupInitialData tests for.
      if (chkHttpPackage.isSelected())
         httpTrans.setPackageVal(new Integer(99));
      else
         httpTrans.setPackageVal(new Integer(0));
      httpTrans.setReqSyncReceipt(chkReqSyncReceipt.isSelected());
      httpTrans.setAsyncSSL(chkAsyncSSL.isSelected());
      httpTrans.setForceKeepAlive(chkForceKeepAlive.isSelected());
      httpTrans.setProxyUserName(txtHttpProxyUser.getText());
      httpTrans.setProxyUserPassword(txtHttpProxyPassword.getText());

      tcpTrans.setHostName(txtTCPHost.getText());
      tcpTrans.setPortNumber(new Integer(txtTCPPort.getValue().toString()));
      tcpTrans.setRetryCount(new Integer(txtTCPRetryTimes.getValue().toString()));
      tcpTrans.setRetryDelay(new Integer(txtTCPRetryDelay.getValue().toString()));
      tcpTrans.setTXCFrom(txtTCPTXCFrom.getText());
      tcpTrans.setTXCTo(txtTCPTXCTo.getText());

      tcpSSLTrans.setHostName(txtTCPSSLHost.getText());
      tcpSSLTrans.setPortNumber(new Integer(txtTCPSSLPort.getValue().toString()));
      tcpSSLTrans.setRetryCount(new Integer(txtTCPSSLRetryTimes.getValue().toString()));
      tcpSSLTrans.setRetryDelay(new Integer(txtTCPSSLRetryDelay.getValue().toString()));
      tcpSSLTrans.setTDSSLResumeLimit(new Integer(txtTCPSSLResume.getValue().toString()));
      tcpSSLTrans.setTXCFrom(txtTCPSSLTXCFrom.getText());
      tcpSSLTrans.setTXCTo(txtTCPSSLTXCTo.getText());

      if (chkTCPSSLPackage.isSelected())
         tcpSSLTrans.setPackageVal(new Integer(99));
      else
         tcpSSLTrans.setPackageVal(new Integer(0));

      sshTrans.setHostName(txtSSHHost.getText());
      sshTrans.setPort(new Integer(txtSSHPort.getValue().toString()));
      sshTrans.setUserName(txtSSHUserID.getText());
      sshTrans.setDirectory(txtSSHDestFolder.getText());
      sshTrans.setIdFile(txtSSHIDFile.getText());
   }

   /**
    * Each getter returns the live transport object held by this panel; changes made through it
    * show up on the next setupInitialData, but fields that have a widget are overwritten from the
    * screen by updateTransports during SaveSettings.
    */
   public emailTransport getEmailTrans()
   {
      return emailTrans;
   }

   public fileTransport getFileTrans()
   {
      return fileTrans;
   }

   public ftpTransport getFtpTrans()
   {
      return ftpTrans;
   }

   public httpTransport httpTrans()
   {
      return httpTrans;
   }

   public tcpDirectTransport getTcpTrans()
   {
      return tcpTrans;
   }

   public tcpSSLTransport getTcpSSLTrans()
   {
      return tcpSSLTrans;
   }

   /**
    * Returns the agreement last passed to setTPA, including any action type change setTPA made to
    * it.
    */
   public Tradingpartneragreement getTPA()
   {
      return TPA;
   }

   /**
    * Must be called before setTPA, setupInitialData or SaveSettings, which all read this value.
    */
   public void setObjectID(Integer newObjectID)
   {
      objectID = newObjectID;
   }

   public Integer getObjectID()
   {
      return objectID;
   }

   /**
    * Restores the SSH port spinner to 22.
    */
   void btnSSHPort_actionPerformed(ActionEvent e)
   {
      txtSSHPort.setValue(new Integer(22));
   }

   /**
    * Runs whenever the web card's SSL box changes state, by user click or by setSelected in
    * setupInitialData: ticked gives port 443, clear gives 80, replacing any port typed before.
    */
   void SetDefaultPort(ItemEvent e)
   {
      if (chkHttpPackage.isSelected())
      {
         txtHttpPort.setValue(new Integer(443));
      } else
      {
         txtHttpPort.setValue(new Integer(80));
      }
   }

   /**
    * Applies the same 443 or 80 choice as SetDefaultPort, on demand from the "Use standard port"
    * button, without the box changing.
    */
   void btnHttpPortStd_actionPerformed(ActionEvent e)
   {
      if (chkHttpPackage.isSelected())
      {
         txtHttpPort.setValue(new Integer(443));
      } else
      {
         txtHttpPort.setValue(new Integer(80));
      }
   }

   void txtFTPDestFolder_actionPerformed(ActionEvent e)
   {

   }
}
