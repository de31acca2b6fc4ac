/*
 * Builds a tabbed Swing editor for one trading partner agreement, covering partner and certificate
 * choice, receive policy, send policy, receipts, retransmissions, notes and, when the server
 * enables it, a pre/post-processing tab. A host calls setData with an existing agreement, or with
 * null for a new one; that fills the partner lists and runs the page loaders, and later tab
 * switches rerun them lazily, each guarded by its page flag and by combosInit. Saving, from OK or
 * from the custom MIME dialog, reruns the loaders and validates the form. It then creates a new
 * agreement revision through the data homes and writes transport settings, agreement property
 * rows, retransmission rows and transfer rows before patching the host's table model. A 250 ms
 * timer keeps the Properties and retransmission buttons in step with the current selections, and
 * OK and Cancel are both reported to registered action listeners.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.dbswing.TableScrollPane;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.data.beans.Lookups;
import com.gallaria.ixvevik.data.beans.Pkidetails;
import com.gallaria.ixvevik.data.beans.Securityscheme;
import com.gallaria.ixvevik.data.beans.Tparetransmission;
import com.gallaria.ixvevik.data.beans.Tpqualids;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.homes.LookupsHome;
import com.gallaria.ixvevik.data.homes.PkidetailsHome;
import com.gallaria.ixvevik.data.homes.SecurityschemeHome;
import com.gallaria.ixvevik.data.homes.TparetransmissionHome;
import com.gallaria.ixvevik.data.homes.TpqualidsHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.data.primaryKeys.SecurityschemePK;
import com.gallaria.ixvevik.data.primaryKeys.TpqualidsPK;
import com.gallaria.ixvevik.tclient.addRetransDlg;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.customMIMEHeadersDlg;
import com.gallaria.ixvevik.tclient.models.retransModel;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;
import com.gallaria.ixvevik.tclient.partnerDetailsDlg;
import com.gallaria.ixvevik.tclient.support.EJBControl;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import com.gallaria.ixvevik.tclient.transports.ftpTransport;
import com.gallaria.ixvevik.tclient.transports.httpTransport;
import com.gallaria.ixvevik.tclient.transports.sshTransport;
import com.gallaria.ixvevik.tclient.transports.tcpDirectTransport;
import com.gallaria.ixvevik.tclient.transports.tcpSSLTransport;
import com.gallaria.ixvevik.tclient.transports.transportBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.net.URL;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import ixvevik.server.support.Debugger;

/**
 * A JPanel that owns every control of the editor as a field. The field initializers further down
 * run before the constructor body, so jbInit can configure all of them. The host keeps the panel,
 * sets its model and selected row, calls setData, and listens for the action events fired on a
 * successful save or on Cancel.
 */
public class tradingPartnerAgreementBean extends JPanel 
{
    /**
     * Connection used for control messages to the server. The constructor points it at the
     * client's server name and port, and it is later used for the extended-tab property, the
     * partner license count and the audit property checked after a save.
     */
    controlBean mainControl = new controlBean();

    /**
     * Lookup home opened by setData and closed at the end of it. initCombos opens one itself if it
     * is still null, and the FillCombo helpers read from it, so they need it set first.
     */
    LookupsHome lHome;

    /**
     * Lookup IDs, not combo indexes, for the send encryption, signature and receipt methods. They
     * are filled from the chosen envelope's security scheme or from a loaded agreement, and
     * showSecurityDescriptions turns them into combo selections.
     */
    Integer sendEncryptionType;
    Integer sendSignatureType;
    Integer sendRcptType;
    /**
     * Set once initCombos has filled every lookup combo. Until then showSecurityDescriptions does
     * nothing, so the selection events fired while the combos are filling never index into
     * half-built lists.
     */
    boolean combosInit = false;

    /**
     * Lazy-load flags: page0 is the general tab, page1 the receiving and receipts controls, page2
     * the sending controls and page3 the retransmission table; the others cover the FTP pull
     * setups and the notes text. Once a flag is true its loader returns early, so each part loads
     * the agreement only once per panel.
     */
    boolean page0Init = false;
    boolean page1Init = false;
    boolean page2Init = false;
    boolean page3Init = false;
    boolean AS3PullInit = false;
    boolean notesInit = false;
    /**
     * Revision number written by the most recent successful create in saveTPA, or -1 before any
     * save. The custom MIME handler compares it with the agreement's revno to tell whether its own
     * save went through.
     */
    int writtenRevno = -1;
    /**
     * Row of the host's table model that holds the agreement being edited, set through setSelRow.
     * saveTPA replaces that row with the new revision only when it is not -1.
     */
    int selRow = -1;

    /**
     * Fires every 250 ms on the event thread. It is created without a listener, and jbInit
     * attaches updateTimer_actionPerformed as its last step.
     */
    Timer updateTimer = new Timer(250, null);

    ixvevikModel model;

    /**
     * Agreement being edited; null means a new one. That changes the button labels in setData, the
     * defaults in the page loaders, and how saveTPA picks the ID, the revision and the partner
     * names.
     */
    Tradingpartneragreement agreement = null;
    /**
     * Listener list that is replaced on every add or remove rather than changed in place, so
     * fireActionPerformed can walk the list it read without locking. Being transient keeps it out
     * of the panel's serialized form.
     */
    private transient Vector actionListeners;

    /**
     * Dialog holding the agreement's custom MIME headers. setupPage2 builds one for an existing
     * agreement, btnCustomMIME rebuilds it, and saveTPA asks it to save inside a try that ignores
     * any failure.
     */
    customMIMEHeadersDlg customMIMEHeaders = null;
    /**
     * Mirrors chkCustomMIME. The checkbox's item listener and setEnabledCustomMIME keep the two in
     * step, and btnCustomMIME passes this value along with the edited headers.
     */
    boolean enabledCustomMIME = false;

    /**
     * Decided in the constructor from the server property "tpa.tab.extended" before jbInit reads
     * it. It has no effect afterwards, because the tab is only added while the panel is being
     * built.
     */
    boolean showExtendedTab = false;

  /**
   * Asks the server whether to show the pre/post-processing tab, then builds the controls and
   * starts the timer. The property request sits in its own try, so a server that cannot be reached
   * only hides that tab and does not stop jbInit from running.
   */
  public tradingPartnerAgreementBean()
  {
      try
      {
          try
          {
              mainControl.setHostname(client.getServerName());
              mainControl.setPort(client.getServerPort());

              // The reply's first detail is a Vector whose element 1 holds the property value, and
              // a status of -1 leaves lineVal empty. For example, a reply holding "YES" passes the
              // case-insensitive test and shows the tab, while "no" or an empty value hides it.
              controlMessage msg = new controlMessage(controlMessage.MSGGETPROPERTY, 1);
              msg.Details.add("tpa.tab.extended");
              controlMessage retMsg = mainControl.sendMessage(msg);
              Vector lineVector2 = null;
              String lineVal = "";
              if (retMsg.status != -1)
              {
                  lineVector2 = (Vector) retMsg.Details.get(0);
                  lineVal = (String) lineVector2.get(1);
              }
              if (lineVal != null && lineVal.equalsIgnoreCase("yes"))
              {
                  showExtendedTab = true;
              }
          }
          catch (Exception ex)
          {
              ex.printStackTrace();
          }
          // Must come after the property request, because jbInit reads showExtendedTab to decide
          // whether to build and add the extra tab.
          jbInit();
          updateTimer.start();
      }
      catch(Exception e)
      {
          e.printStackTrace();
      }
  }
  /**
   * Restarts the update timer when the panel joins a displayable hierarchy again after
   * removeNotify stopped it. The isRunning check avoids a second start while the constructor's
   * start is still in effect.
   */
  public void addNotify()
  {
      super.addNotify();
      if (!updateTimer.isRunning())
          updateTimer.start();
  }

  /**
   * Stops the timer before the panel leaves its hierarchy, so button polling does not keep running
   * for a panel that is no longer displayed.
   */
  public void removeNotify()
  {
      updateTimer.stop();
      super.removeNotify();
  }

  //Component initialization
  private void jbInit() throws Exception  
  {
    // Builds the whole component tree. Borders come first because the titled and compound borders
    // below are made from them; then each tab's panels, then the tab pane, the bottom buttons and
    // the permission checks. Nothing here reads the agreement; setData and the page loaders fill
    // the controls later.
    border001 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    border002 = BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151));
    border003 = BorderFactory.createEmptyBorder(0,2,0,0);
    border004 = BorderFactory.createEmptyBorder(0,4,5,0);
    border005 = BorderFactory.createEmptyBorder(0,10,5,100);
    border006 = BorderFactory.createEmptyBorder(0,12,0,0);
    border007 = BorderFactory.createEmptyBorder(4,0,0,0);
    border008 = BorderFactory.createEmptyBorder(4,2,0,2);
    border009 = BorderFactory.createEmptyBorder(4,2,10,4);
    border010 = BorderFactory.createEmptyBorder(10,5,0,5);
    border011 = BorderFactory.createEmptyBorder(15,5,0,0);
    border012 = BorderFactory.createEmptyBorder(15,0,0,8);
    border013 = BorderFactory.createEmptyBorder(20,10,8,8);
    titledBorder01 = new TitledBorder(border001,"Remote trading partner");
    titledBorder02 = new TitledBorder(border001,"Local trading partner");
    titledBorder03 = new TitledBorder(border001,"Status");
    titledBorder04 = new TitledBorder(border001,"Send transport");
    titledBorder05 = new TitledBorder(border001,"Custom MIME");
    titledBorder06 = new TitledBorder(border002,"Receipt Transport");
    titledBorder07 = new TitledBorder(border002,"Pre processing");
    titledBorder08 = new TitledBorder(border002,"Post processing");
    // Each compound border wraps a titled border around an empty inset. The negative top inset on
    // the status border pulls its radio buttons up by two pixels.
    border014 = BorderFactory.createCompoundBorder(titledBorder04,border004);
    border015 = BorderFactory.createCompoundBorder(titledBorder03,BorderFactory.createEmptyBorder(-2,0,0,0));
    // TPA alias row: a label and a text field in a left-aligned FlowLayout with no gaps, since
    // alignment 0 is FlowLayout.LEFT. setData and saveTPA move the alias between this field and
    // the agreement.
    lblTPAAlias.setEnabled(true);
    lblTPAAlias.setMinimumSize(new Dimension(150, 17));
    lblTPAAlias.setPreferredSize(new Dimension(150, 17));
    lblTPAAlias.setText("TPA Alias");
    txtTPAAlias.setPreferredSize(new Dimension(193, 20));
    txtTPAAlias.setEditable(true);
    txtTPAAlias.setMaximumSize(new Dimension(290, 21));
    flowLOTPAAlias.setAlignment(0);
    flowLOTPAAlias.setHgap(0);
    flowLOTPAAlias.setVgap(0);
    pnlTPAAlias.setLayout(flowLOTPAAlias);
    vertFlowLOGeneralTPAAlias.setVgap(0);
    pnlTPAAlias.add(lblTPAAlias, null);
    pnlTPAAlias.add(txtTPAAlias, null);
    vertFlowLOGeneral.setVgap(0);
    pnlGeneralTPAAlias.setBorder(border007);
    pnlGeneralTPAAlias.setLayout(vertFlowLOGeneralTPAAlias);
    pnlGeneralTPAAlias.add(pnlTPAAlias, null);
    // Remote partner lookup shows each profile as its ID and company name joined by " - ", so a
    // partner with ID P1 and company name N appears as "P1 - N". Choosing one runs
    // lupRemotePartner_actionPerformed, which rebuilds the EDI and certificate lookups below for
    // that partner.
    lupRemotePartner.setDisplayMethod("getTpid");
    lupRemotePartner.setLabel("Partner ID");
    lupRemotePartner.setLabelWidth(140);
    lupRemotePartner.setLookupType(1);
    lupRemotePartner.setDisplayMethod2("getTpcompname");
    lupRemotePartner.setDisplayMethodSeparator(" - ");
    lupRemotePartner.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        lupRemotePartner_actionPerformed(e);
      }
    });
    lupRemotePartner.adddataNeededListener(new dataNeededListener()
    {
      public void dataChanged(dataNeededEvent e)
      {
      }

      public void dataNeeded(dataNeededEvent e)
      {
        lupRemotePartner_dataNeeded(e);
      }
    });
    lupRemotePartner.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        lupRemotePartner_actionPerformed(e);
      }
    });
    // Remote EDI lookup shows qualifier and ID joined by " / ", and a null selection displays as
    // "Any Listed". saveTPA writes a null selection as an empty qualifier and an empty ID.
    lupRemoteEDI.setNullDisplayValue("Any Listed");
    lupRemoteEDI.setSelectedObject(null);
    lupRemoteEDI.setDisplayMethod("getTpediqual");
    lupRemoteEDI.setLabel("EDI Qualifier / IDs");
    lupRemoteEDI.setLabelWidth(140);
    lupRemoteEDI.setLookupType(2);
    lupRemoteEDI.setEditable(true);
    lupRemoteEDI.setDisplayMethod2("getTpediid");
    lupRemoteEDI.setDisplayMethodSeparator(" / ");
    lupRemoteEDI.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        lupRemoteEDI_actionPerformed(e);
      }
    });
    lupRemoteEDI.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        lupRemoteEDI_actionPerformed(e);
      }
    });
    lupRemoteEDI.adddataNeededListener(new dataNeededListener()
    {
      public void dataChanged(dataNeededEvent e)
      {
      }

      public void dataNeeded(dataNeededEvent e)
      {
        lupRemoteEDI_dataNeeded(e);
      }
    });
    // Certificate lookups display each entry by getPkiIssuedTo, but saveTPA stores the selected
    // entry's alias, so the text shown is not the value saved.
    lupRemoteEncCert.setDisplayMethod("getPkiIssuedTo");
    lupRemoteEncCert.setLabel("Encryption Certificate");
    lupRemoteEncCert.setLabelWidth(140);
    lupRemoteEncCert.setEditable(true);
    lupRemoteEncCert.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        lupRemoteEncCert_actionPerformed(e);
      }
    });
    lupRemoteSigCert.setDisplayMethod("getPkiIssuedTo");
    lupRemoteSigCert.setLabel("Signature Certificate");
    lupRemoteSigCert.setLabelWidth(140);
    lupRemoteSigCert.setEditable(true);
    // New Partner opens an empty partner dialog. Properties opens the selected remote partner and
    // afterwards reloads the lookups that depend on it; only the update timer enables it, once a
    // partner is selected.
    btnRemoteNewPartner.setText("New Partner");
    btnRemoteNewPartner.setMnemonic('N');
    btnRemoteNewPartner.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnRemoteNewPartner_actionPerformed(e);
      }
    });
    btnRemotePartnerProperties.setText("Properties");
    btnRemotePartnerProperties.setMnemonic('P');
    btnRemotePartnerProperties.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnRemotePartnerProperties_actionPerformed(e);
      }
    });
    // Right-aligned, since FlowLayout.RIGHT is 2, so the two buttons sit at the right edge under
    // the lookups.
    flowLORemotePartnerBottom.setAlignment(2);
    pnlRemotePartnerBottom.setLayout(flowLORemotePartnerBottom);
    // Sizes for the post-processing rows are set here, even though those rows are added to a panel
    // only inside the showExtendedTab branch further down.
    pnlSendPostRunCmd.setMinimumSize(new Dimension(131, 25));
    pnlSendPostRunCmd.setPreferredSize(new Dimension(392, 25));
    pnlSendPostRcptCmd.setMinimumSize(new Dimension(131, 25));
    pnlSendPostRcptCmd.setPreferredSize(new Dimension(392, 25));
    lblSendPostRcptCmd.setMaximumSize(new Dimension(93, 15));
    flowLOSendPreSendCmd.setVgap(0);
    flowLOSendPostRcptCmd.setHgap(0);
    flowLOSendPostRunCmd.setHgap(0);
    pnlRemotePartnerBottom.add(btnRemoteNewPartner, null);
    pnlRemotePartnerBottom.add(btnRemotePartnerProperties, null);
    vertFlowLORemoteParter.setVgap(2);
    pnlRemotePartner.setBorder(titledBorder01);
    pnlRemotePartner.setLayout(vertFlowLORemoteParter);
    pnlRemotePartner.add(lupRemotePartner, null);
    pnlRemotePartner.add(lupRemoteEDI, null);
    pnlRemotePartner.add(lupRemoteEncCert, null);
    pnlRemotePartner.add(lupRemoteSigCert, null);
    pnlRemotePartner.add(pnlRemotePartnerBottom, null);
    // Local partner block mirrors the remote one. Its lookups fill through
    // lupLocalPartner_actionPerformed with locality 1 instead of 0.
    lupLocalPartner.setDisplayMethodSeparator(" - ");
    lupLocalPartner.setDisplayMethod2("getTpcompname");
    lupLocalPartner.setLookupType(1);
    lupLocalPartner.setLabelWidth(140);
    lupLocalPartner.setLabel("Partner ID");
    lupLocalPartner.setDisplayMethod("getTpid");
    lupLocalPartner.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        lupLocalPartner_actionPerformed(e);
      }
    });
    lupLocalEDI.setNullDisplayValue("Any Listed");
    lupLocalEDI.setSelectedObject(null);
    lupLocalEDI.setDisplayMethodSeparator(" / ");
    lupLocalEDI.setDisplayMethod2("getTpediid");
    lupLocalEDI.setEditable(true);
    lupLocalEDI.setLookupType(2);
    lupLocalEDI.setLabelWidth(140);
    lupLocalEDI.setLabel("EDI Qualifier / IDs");
    lupLocalEDI.setDisplayMethod("getTpediqual");
    lupLocalEncCert.setDisplayMethod("getPkiIssuedTo");
    lupLocalEncCert.setLabel("Encryption Certificate");
    lupLocalEncCert.setLabelWidth(140);
    lupLocalEncCert.setEditable(true);
    lupLocalSigCert.setDisplayMethod("getPkiIssuedTo");
    lupLocalSigCert.setLabel("Signature Certificate");
    lupLocalSigCert.setLabelWidth(140);
    lupLocalSigCert.setEditable(true);
    btnLocalNewPartner.setText("New Partner");
    btnLocalNewPartner.setMnemonic('N');
    btnLocalNewPartner.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnLocalNewPartner_actionPerformed(e);
      }
    });
    btnLocalPartnerProperties.setText("Properties");
    btnLocalPartnerProperties.setMnemonic('P');
    btnLocalPartnerProperties.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnLocalPartnerProperties_actionPerformed(e);
      }
    });
    flowLOLocalPartnerBottom.setAlignment(2);
    pnlLocalPartnerBottom.setLayout(flowLOLocalPartnerBottom);
    pnlLocalPartnerBottom.add(btnLocalNewPartner, null);
    pnlLocalPartnerBottom.add(btnLocalPartnerProperties, null);
    vertFlowLOLocalPartner.setVgap(2);
    pnlLocalPartner.setBorder(titledBorder02);
    pnlLocalPartner.setLayout(vertFlowLOLocalPartner);
    pnlLocalPartner.add(lupLocalPartner, null);
    pnlLocalPartner.add(lupLocalEDI, null);
    pnlLocalPartner.add(lupLocalEncCert, null);
    pnlLocalPartner.add(lupLocalSigCert, null);
    pnlLocalPartner.add(pnlLocalPartnerBottom, null);
    pnlGeneral.setLayout(vertFlowLOGeneral);
    pnlGeneral.add(pnlGeneralTPAAlias, null);
    pnlGeneral.add(pnlRemotePartner, null);
    pnlGeneral.add(pnlLocalPartner, null);
    // Receive status radios. Each item listener decides only by whether Inactive is selected, so
    // Active and Held both enable the receive controls and Inactive disables them. Inactive starts
    // selected, matching the disabled state given to the receive controls below.
    rdoRcvActive.setPreferredSize(new Dimension(60, 21));
    rdoRcvActive.setText("Active");
    rdoRcvActive.setMnemonic('A');
    rdoRcvActive.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        rdoRcvActive_itemStateChanged(e);
      }
    });
    rdoRcvActive.addPropertyChangeListener(
    new java.beans.PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent e)
      {
        rdoRcvActive_propertyChange(e);
      }
    });
    rdoRcvHeld.setPreferredSize(new Dimension(50, 21));
    rdoRcvHeld.setText("Held");
    rdoRcvHeld.setMnemonic('H');
    rdoRcvHeld.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        rdoRcvHeld_itemStateChanged(e);
      }
    });
    rdoRcvNone.setPreferredSize(new Dimension(54, 21));
    rdoRcvNone.setSelected(true);
    rdoRcvNone.setText("Inactive");
    rdoRcvNone.setMnemonic('I');
    rdoRcvNone.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        rdoRcvNone_itemStateChanged(e);
      }
    });
    vertFlowLORcvPolicyStatus.setHgap(10);
    vertFlowLORcvPolicyStatus.setVgap(0);
    pnlRcvPolicyStatus.setBorder(border015);
    pnlRcvPolicyStatus.setPreferredSize(new Dimension(106, 80));
    pnlRcvPolicyStatus.setLayout(vertFlowLORcvPolicyStatus);
    pnlRcvPolicyStatus.add(rdoRcvActive, null);
    pnlRcvPolicyStatus.add(rdoRcvHeld, null);
    pnlRcvPolicyStatus.add(rdoRcvNone, null);
    // The group makes the three choices exclusive. saveTPA encodes them as 0 for Active, 1 for
    // Held and 2 for Inactive.
    grpRcvStatus.add(rdoRcvActive);
    grpRcvStatus.add(rdoRcvHeld);
    grpRcvStatus.add(rdoRcvNone);
    pnlBLORcvPolicyStatus.setBorder(border008);
    pnlBLORcvPolicyStatus.setMinimumSize(new Dimension(110, 10));
    pnlBLORcvPolicyStatus.setPreferredSize(new Dimension(110, 10));
    pnlBLORcvPolicyStatus.setLayout(borderLOBLORcvPolicyStatus);
    pnlBLORcvPolicyStatus.add(pnlRcvPolicyStatus, BorderLayout.CENTER);
    // Expected encryption and signature combos start empty and disabled. initCombos fills them and
    // the receive status radios enable them.
    lblRcvExpectedEnc.setEnabled(false);
    lblRcvExpectedEnc.setMinimumSize(new Dimension(150, 17));
    lblRcvExpectedEnc.setPreferredSize(new Dimension(150, 17));
    lblRcvExpectedEnc.setText("Expected encryption");
    cboRcvExpectedEnc.setEnabled(false);
    cboRcvExpectedEnc.setMinimumSize(new Dimension(210, 21));
    cboRcvExpectedEnc.setPreferredSize(new Dimension(210, 21));
    flowLORcvExpectedEnc.setAlignment(0);
    flowLORcvExpectedEnc.setVgap(0);
    pnlRcvExpectedEnc.setLayout(flowLORcvExpectedEnc);
    pnlRcvExpectedEnc.add(lblRcvExpectedEnc, null);
    pnlRcvExpectedEnc.add(cboRcvExpectedEnc, null);
    lblRcvExpectedSig.setText("Expected signature");
    lblRcvExpectedSig.setPreferredSize(new Dimension(150, 17));
    lblRcvExpectedSig.setEnabled(false);
    lblRcvExpectedSig.setMinimumSize(new Dimension(150, 17));
    cboRcvExpectedSig.setEnabled(false);
    cboRcvExpectedSig.setMinimumSize(new Dimension(210, 21));
    cboRcvExpectedSig.setPreferredSize(new Dimension(210, 21));
    flowLOExpectedSig.setVgap(0);
    flowLOExpectedSig.setAlignment(0);
    pnlRcvExpectedSig.setLayout(flowLOExpectedSig);
    pnlRcvExpectedSig.add(lblRcvExpectedSig, null);
    pnlRcvExpectedSig.add(cboRcvExpectedSig, null);
    vertFlowLORcvExpected.setVgap(8);
    pnlRcvExpected.setLayout(vertFlowLORcvExpected);
    pnlRcvExpected.setBorder(border011);
    pnlRcvExpected.setPreferredSize(new Dimension(406, 65));
    pnlRcvExpected.add(pnlRcvExpectedEnc, null);
    pnlRcvExpected.add(pnlRcvExpectedSig, null);
    pnlRcvPolicyTop.setMinimumSize(new Dimension(10, 120));
    pnlRcvPolicyTop.setPreferredSize(new Dimension(516, 100));
    pnlRcvPolicyTop.setLayout(borderLORcvPolicyTop);
    pnlRcvPolicyTop.add(pnlBLORcvPolicyStatus, BorderLayout.EAST);
    pnlRcvPolicyTop.add(pnlRcvExpected, BorderLayout.CENTER);
    // Receive post-processing rows: destination folder, output file pattern, the temporary-file
    // and original-filename options, and the run command. saveTPA stores the folder and the
    // command on the agreement itself, and the pattern and the two options as agreement property
    // rows.
    lblRcvDestFolder.setText("Destination folder");
    lblRcvDestFolder.setPreferredSize(new Dimension(150, 17));
    lblRcvDestFolder.setEnabled(false);
    lblRcvDestFolder.setMinimumSize(new Dimension(150, 17));
    txtRcvDestFolder.setEnabled(false);
    txtRcvDestFolder.setPreferredSize(new Dimension(330, 21));
    flowLORcvDestFolder.setAlignment(0);
    flowLORcvDestFolder.setVgap(0);
    pnlRcvDestFolder.setLayout(flowLORcvDestFolder);
    pnlRcvDestFolder.add(lblRcvDestFolder, null);
    pnlRcvDestFolder.add(txtRcvDestFolder, null);
    lblTPAOutputName.setText("Output File Pattern");
    lblTPAOutputName.setPreferredSize(new Dimension(150, 17));
    lblTPAOutputName.setIconTextGap(4);
    lblTPAOutputName.setEnabled(false);
    lblTPAOutputName.setMinimumSize(new Dimension(150, 17));
    txtTPAOutputName.setPreferredSize(new Dimension(330, 21));
    txtTPAOutputName.setEnabled(false);
    flowLOTPAOutputName.setVgap(0);
    flowLOTPAOutputName.setAlignment(0);
    pnlTPAOutputName.setLayout(flowLOTPAOutputName);
    pnlTPAOutputName.add(lblTPAOutputName, null);
    pnlTPAOutputName.add(txtTPAOutputName, null);
    chkRcvWriteTmp.setEnabled(false);
    chkRcvWriteTmp.setMaximumSize(new Dimension(210, 23));
    chkRcvWriteTmp.setMinimumSize(new Dimension(210, 23));
    chkRcvWriteTmp.setPreferredSize(new Dimension(250, 23));
    chkRcvWriteTmp.setMnemonic('0');
    chkRcvWriteTmp.setText("Save to temporary file while receiving");
    chkRcvWriteTmp.setMnemonic('T');
    chkSaveOrigFilename.setEnabled(false);
    chkSaveOrigFilename.setMaximumSize(new Dimension(150, 23));
    chkSaveOrigFilename.setMinimumSize(new Dimension(93, 23));
    chkSaveOrigFilename.setPreferredSize(new Dimension(200, 23));
    chkSaveOrigFilename.setText("Preserve original filename");
    chkSaveOrigFilename.setMnemonic('F');
    flowLORcvFileOptions.setAlignment(0);
    flowLORcvFileOptions.setHgap(5);
    flowLORcvFileOptions.setVgap(0);
    pnlRcvFileOptions.setMinimumSize(new Dimension(176, 20));
    pnlRcvFileOptions.setPreferredSize(new Dimension(398, 21));
    pnlRcvFileOptions.setLayout(flowLORcvFileOptions);
    pnlRcvFileOptions.add(chkRcvWriteTmp, null);
    pnlRcvFileOptions.add(chkSaveOrigFilename, null);
    lblRcvRunProg.setEnabled(false);
    lblRcvRunProg.setMinimumSize(new Dimension(150, 17));
    lblRcvRunProg.setPreferredSize(new Dimension(150, 17));
    lblRcvRunProg.setText("Receive run command");
    txtRcvRunProg.setPreferredSize(new Dimension(330, 21));
    txtRcvRunProg.setEnabled(false);
    flowLORcvRunProg.setAlignment(0);
    flowLORcvRunProg.setVgap(0);
    pnlRcvRunProg.setLayout(flowLORcvRunProg);
    pnlRcvRunProg.add(lblRcvRunProg, null);
    pnlRcvRunProg.add(txtRcvRunProg, null);
    vertFlowLORcvPostProcess.setHgap(0);
    pnlRcvPostProcess.setBorder(titledBorder08);
    pnlRcvPostProcess.setPreferredSize(new Dimension(414, 140));
    pnlRcvPostProcess.setLayout(vertFlowLORcvPostProcess);
    pnlRcvPostProcess.add(pnlRcvDestFolder, null);
    pnlRcvPostProcess.add(pnlTPAOutputName, null);
    pnlRcvPostProcess.add(pnlRcvFileOptions, null);
    pnlRcvPostProcess.add(pnlRcvRunProg, null);
    // Each pull checkbox runs a handler that enables or disables its transport setup panel to
    // match the box. saveTPA validates the FTP host of a ticked box before saving.
    chkFTPPullFiles.setActionCommand("Pull MDNs from remote partner's FTP server");
    chkFTPPullFiles.setText("Pull files from this remote partner's FTP server");
    chkFTPPullFiles.setMnemonic('F');
    chkFTPPullFiles.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        chkFTPPullFiles_actionPerformed(e);
      }
    });
    // Each pull setup bean gets its own object ID and starts on panel 4. setupAS3Pull loads both
    // beans from the agreement, and saveTPA writes them back after setting the pull flag on their
    // FTP transport.
    pullFTPFilesSetup.setObjectID(new Integer(3));
    pullFTPFilesSetup.showPanel(4);
    tblScrollPaneFTPFiles.setBorder(border001);
    tblScrollPaneFTPFiles.setPreferredSize(new Dimension(399, 115));
    tblScrollPaneFTPFiles.getViewport().add(pullFTPFilesSetup, null);
    pnlFTPFiles.setLayout(vertFlowLOFTPFiles);
    pnlFTPFiles.add(chkFTPPullFiles, null);
    pnlFTPFiles.add(tblScrollPaneFTPFiles, null);
    chkFTPPullMDNs.setActionCommand("Pull files from remote partners' FTP server");
    chkFTPPullMDNs.setText("Pull MDNs from this remote partner's FTP server");
    chkFTPPullMDNs.setMnemonic('M');
    chkFTPPullMDNs.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        chkFTPPullMDNs_actionPerformed(e);
      }
    });
    pullFTPMDNsSetup.setObjectID(new Integer(4));
    pullFTPMDNsSetup.showPanel(4);
    tblScrollPaneFTPMDNs.setBorder(border001);
    tblScrollPaneFTPMDNs.setPreferredSize(new Dimension(399, 115));
    tblScrollPaneFTPMDNs.getViewport().add(pullFTPMDNsSetup, null);
    pnlFTPMDNs.setLayout(vertFlowLOFTPMDNs);
    pnlFTPMDNs.add(chkFTPPullMDNs, null);
    pnlFTPMDNs.add(tblScrollPaneFTPMDNs, null);
    // Inner tabs for pulling files and MDNs, placed under the receive post-processing panel on the
    // Receiving tab.
    tabbedPaneFTP.setEnabled(true);
    tabbedPaneFTP.setPreferredSize(new Dimension(414, 185));
    tabbedPaneFTP.add(pnlFTPFiles, "Files (AS3)");
    tabbedPaneFTP.add(pnlFTPMDNs, "MDNs (AS3)");
    vertFlowLORcvPolicy.setVgap(0);
    pnlRcvPolicy.setLayout(vertFlowLORcvPolicy);
    pnlRcvPolicy.setPreferredSize(new Dimension(424, 450));
    pnlRcvPolicy.add(pnlRcvPolicyTop, null);
    pnlRcvPolicy.add(pnlRcvPostProcess, null);
    pnlRcvPolicy.add(tabbedPaneFTP, null);
    // Security envelope combo. Its action handler looks up the security scheme for the chosen
    // envelope and copies that scheme's encryption, signature and receipt methods into the three
    // combos below.
    lblSendSecEnvelope.setText("Security envelope");
    lblSendSecEnvelope.setPreferredSize(new Dimension(150, 17));
    lblSendSecEnvelope.setEnabled(false);
    lblSendSecEnvelope.setMinimumSize(new Dimension(150, 17));
    cboSendSecEnvelope.setPreferredSize(new Dimension(210, 21));
    cboSendSecEnvelope.setEnabled(false);
    cboSendSecEnvelope.setMinimumSize(new Dimension(210, 21));
    cboSendSecEnvelope.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        cboSendSecEnvelope_mouseClicked(e);
      }
    });
    cboSendSecEnvelope.addPropertyChangeListener(
    new java.beans.PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent e)
      {
        cboSendSecEnvelope_propertyChange(e);
      }
    });
    cboSendSecEnvelope.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cboSendSecEnvelope_actionPerformed(e);
      }
    });
    flowLOSendSecEnvelope.setAlignment(0);
    flowLOSendSecEnvelope.setVgap(0);
    pnlSendSecEnvelope.setLayout(flowLOSendSecEnvelope);
    pnlSendSecEnvelope.add(lblSendSecEnvelope, null);
    pnlSendSecEnvelope.add(cboSendSecEnvelope, null);
    // Send encryption, signature and receipt combos start disabled.
    // enableDisableSendPolicyControls and the envelope handler decide which of them the chosen
    // envelope allows.
    lblSendEncryptionType.setText("Encryption type");
    lblSendEncryptionType.setPreferredSize(new Dimension(150, 17));
    lblSendEncryptionType.setEnabled(false);
    lblSendEncryptionType.setMinimumSize(new Dimension(150, 17));
    cboSendEncryptionType.setMinimumSize(new Dimension(210, 21));
    cboSendEncryptionType.setEnabled(false);
    cboSendEncryptionType.setPreferredSize(new Dimension(210, 21));
    flowLOSendEncryptionType.setVgap(0);
    flowLOSendEncryptionType.setAlignment(0);
    pnlSendEncryptionType.setLayout(flowLOSendEncryptionType);
    pnlSendEncryptionType.add(lblSendEncryptionType, null);
    pnlSendEncryptionType.add(cboSendEncryptionType, null);
    lblSendSignatureType.setEnabled(false);
    lblSendSignatureType.setMinimumSize(new Dimension(150, 17));
    lblSendSignatureType.setPreferredSize(new Dimension(150, 17));
    lblSendSignatureType.setText("Signature type");
    cboSendSignatureType.setMinimumSize(new Dimension(210, 21));
    cboSendSignatureType.setEnabled(false);
    cboSendSignatureType.setPreferredSize(new Dimension(210, 21));
    flowLOSendSignatureType.setAlignment(0);
    flowLOSendSignatureType.setVgap(0);
    pnlSendSignatureType.setLayout(flowLOSendSignatureType);
    pnlSendSignatureType.add(lblSendSignatureType, null);
    pnlSendSignatureType.add(cboSendSignatureType, null);
    lblSendExpectedRcpt.setEnabled(false);
    lblSendExpectedRcpt.setMinimumSize(new Dimension(150, 17));
    lblSendExpectedRcpt.setPreferredSize(new Dimension(150, 17));
    lblSendExpectedRcpt.setText("Expected receipt");
    cboSendExpectedRcpt.setMinimumSize(new Dimension(210, 21));
    cboSendExpectedRcpt.setEnabled(false);
    cboSendExpectedRcpt.setPreferredSize(new Dimension(210, 21));
    flowLOSendExpectedRcpt.setAlignment(0);
    flowLOSendExpectedRcpt.setVgap(0);
    pnlSendExpectedRcpt.setLayout(flowLOSendExpectedRcpt);
    pnlSendExpectedRcpt.add(lblSendExpectedRcpt, null);
    pnlSendExpectedRcpt.add(cboSendExpectedRcpt, null);
    // Stored as send data type 16 when ticked and 0 otherwise. setupPage2 ticks it again only when
    // the stored value is exactly 16.
    chkCDFilename.setActionCommand("Use file name in Content-Disposition");
    chkCDFilename.setText("Use file name in Content-Disposition");
    chkCDFilename.setMnemonic('U');
    chkCDFilename.setEnabled(false);
    flowLOCDFilename.setAlignment(0);
    flowLOCDFilename.setVgap(0);
    pnlCDFilename.setLayout(flowLOCDFilename);
    pnlCDFilename.setMinimumSize(new Dimension(275, 23));
    pnlCDFilename.setPreferredSize(new Dimension(279, 23));
    pnlCDFilename.setRequestFocusEnabled(true);
    pnlCDFilename.add(chkCDFilename, null);
    // Compress Data is stored as receive data type 2 when ticked and 1 otherwise. setupPage2 ticks
    // it only for 2, treating a null stored value as 0.
    chkCompressData.setEnabled(false);
    chkCompressData.setText("Compress Data");
    chkCompressData.setMnemonic('D');
    chkCompressData.setEnabled(false);
    // Saved through the agreement's receive "is file" field as 1 when ticked and 0 otherwise, and
    // restored by setupPage2 from that same field.
    chk4xCompatible.setEnabled(false);
    chk4xCompatible.setText("Remove CRLF from EDI Data");
    chk4xCompatible.setMnemonic('R');
    flowLOSendDataOptions.setAlignment(0);
    flowLOSendDataOptions.setVgap(0);
    pnlSendDataOptions.setLayout(flowLOSendDataOptions);
    pnlSendDataOptions.setMinimumSize(new Dimension(275, 27));
    pnlSendDataOptions.setPreferredSize(new Dimension(279, 27));
    pnlSendDataOptions.add(chkCompressData, null);
    pnlSendDataOptions.add(chk4xCompatible, null);
    // The monitor directory is kept in a TPATRANSFER row keyed by the agreement ID. saveTPA
    // deletes that row on every save and writes a new one only when the field is not empty.
    lblMonitorDir.setEnabled(false);
    lblMonitorDir.setPreferredSize(new Dimension(150, 17));
    lblMonitorDir.setText("Monitor Directory");
    txtMonitorDir.setEnabled(false);
    txtMonitorDir.setPreferredSize(new Dimension(210, 21));
    flowLOMonitorDir.setAlignment(0);
    flowLOMonitorDir.setVgap(0);
    pnlMonitorDir.setLayout(flowLOMonitorDir);
    pnlMonitorDir.setMinimumSize(new Dimension(163, 25));
    pnlMonitorDir.setPreferredSize(new Dimension(279, 25));
    pnlMonitorDir.add(lblMonitorDir, null);
    pnlMonitorDir.add(txtMonitorDir, null);
    // The pickup mask is saved both on the new revision and as the agreement property
    // "transmit.pickup.mask"; an empty mask is written with the value "////".
    lblTPAPickupMask.setEnabled(false);
    lblTPAPickupMask.setMaximumSize(new Dimension(82, 15));
    lblTPAPickupMask.setMinimumSize(new Dimension(82, 15));
    lblTPAPickupMask.setPreferredSize(new Dimension(150, 17));
    lblTPAPickupMask.setRequestFocusEnabled(true);
    lblTPAPickupMask.setToolTipText("Comma separated list");
    lblTPAPickupMask.setText("Pickup Mask");
    txtTPAPickupMask.setPreferredSize(new Dimension(210, 21));
    txtTPAPickupMask.setToolTipText("Comma separated list");
    txtTPAPickupMask.setEnabled(false);
    flowLOTPAPickupMask.setVgap(0);
    flowLOTPAPickupMask.setAlignment(0);
    pnlTPAPickupMask.setPreferredSize(new Dimension(279, 25));
    pnlTPAPickupMask.setMinimumSize(new Dimension(163, 25));
    pnlTPAPickupMask.setLayout(flowLOTPAPickupMask);
    pnlTPAPickupMask.add(lblTPAPickupMask, null);
    pnlTPAPickupMask.add(txtTPAPickupMask, null);
    vertFlowLOSendPolicyTopLeft.setVgap(0);
    pnlSendPolicyTopLeft.setLayout(vertFlowLOSendPolicyTopLeft);
    pnlSendPolicyTopLeft.setBorder(border011);
    pnlSendPolicyTopLeft.setMinimumSize(new Dimension(390, 180));
    pnlSendPolicyTopLeft.setPreferredSize(new Dimension(410, 250));
    pnlSendPolicyTopLeft.add(pnlSendSecEnvelope, null);
    pnlSendPolicyTopLeft.add(pnlSendEncryptionType, null);
    pnlSendPolicyTopLeft.add(pnlSendSignatureType, null);
    pnlSendPolicyTopLeft.add(pnlSendExpectedRcpt, null);
    pnlSendPolicyTopLeft.add(pnlCDFilename, null);
    pnlSendPolicyTopLeft.add(pnlSendDataOptions, null);
    pnlSendPolicyTopLeft.add(pnlMonitorDir, null);
    pnlSendPolicyTopLeft.add(pnlTPAPickupMask, null);
    // Send status radios. Only Inactive carries listeners; its item event fires both when it gains
    // and when it loses selection, and that covers every case because Active and Held both enable
    // the send controls.
    rdoSendActive.setAlignmentX((float) 0.0);
    rdoSendActive.setAlignmentY((float) 0.5);
    rdoSendActive.setMaximumSize(new Dimension(57, 37));
    rdoSendActive.setMargin(new Insets(0, 2, 1, 2));
    rdoSendActive.setText("Active");
    rdoSendActive.setMnemonic('A');
    rdoSendHeld.setMargin(new Insets(1, 2, 1, 2));
    rdoSendHeld.setText("Held");
    rdoSendHeld.setMnemonic('H');
    rdoSendNone.setMargin(new Insets(1, 2, 0, 2));
    rdoSendNone.setSelected(true);
    rdoSendNone.setText("Inactive");
    rdoSendNone.setMnemonic('I');
    rdoSendNone.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        rdoSendNone_itemStateChanged(e);
      }
    });
    rdoSendNone.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        rdoSendNone_actionPerformed(e);
      }
    });
    // saveTPA encodes the send status the same way as the receive status: 0 for Active, 1 for
    // Held, 2 for Inactive.
    grpSendPolicyStatus.add(rdoSendActive);
    grpSendPolicyStatus.add(rdoSendHeld);
    grpSendPolicyStatus.add(rdoSendNone);
    vertFlowLOSendPolicyStatus.setAlignment(1);
    vertFlowLOSendPolicyStatus.setHgap(10);
    vertFlowLOSendPolicyStatus.setVgap(0);
    pnlSendPolicyStatus.setBorder(titledBorder03);
    pnlSendPolicyStatus.setLayout(vertFlowLOSendPolicyStatus);
    pnlSendPolicyStatus.add(rdoSendActive, null);
    pnlSendPolicyStatus.add(rdoSendHeld, null);
    pnlSendPolicyStatus.add(rdoSendNone, null);
    // The Custom MIME checkbox starts from enabledCustomMIME, and its listener keeps that field in
    // step. The Edit button stays disabled until the box is ticked while the box itself is
    // enabled.
    chkCustomMIME.setText("Enabled");
    chkCustomMIME.setMnemonic('N');
    chkCustomMIME.setSelected(enabledCustomMIME);
    chkCustomMIME.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        chkCustomMIME_itemStateChanged(e);
      }
    });
    btnCustomMIME.setEnabled(false);
    btnCustomMIME.setText("Edit");
    btnCustomMIME.setMnemonic('E');
    btnCustomMIME.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnCustomMIME_actionPerformed(e);
      }
    });
    pnlCustomMIME.setLayout(borderLOCustomMIME);
    pnlCustomMIME.setBorder(titledBorder05);
    pnlCustomMIME.setMinimumSize(new Dimension(85, 73));
    pnlCustomMIME.setPreferredSize(new Dimension(94, 73));
    pnlCustomMIME.add(chkCustomMIME, BorderLayout.NORTH);
    pnlCustomMIME.add(btnCustomMIME, BorderLayout.CENTER);
    vertFlowLOSendPolicyTopRight.setAlignment(0);
    vertFlowLOSendPolicyTopRight.setHorizontalFill(true);
    vertFlowLOSendPolicyTopRight.setVerticalFill(false);
    pnlSendPolicyTopRight.setBorder(border009);
    pnlSendPolicyTopRight.setMinimumSize(new Dimension(120, 10));
    pnlSendPolicyTopRight.setPreferredSize(new Dimension(120, 10));
    pnlSendPolicyTopRight.setLayout(vertFlowLOSendPolicyTopRight);
    pnlSendPolicyTopRight.add(pnlSendPolicyStatus, null);
    pnlSendPolicyTopRight.add(pnlCustomMIME, null);
    pnlSendPolicyTop.setMinimumSize(new Dimension(10, 120));
    pnlSendPolicyTop.setPreferredSize(new Dimension(530, 200));
    pnlSendPolicyTop.setLayout(borderLOSendPolicyTop);
    pnlSendPolicyTop.add(pnlSendPolicyTopLeft, BorderLayout.CENTER);
    pnlSendPolicyTop.add(pnlSendPolicyTopRight, BorderLayout.EAST);
    // Choosing a send transport shows the matching panel of sendSetup by passing the combo index
    // straight to showPanel, so the combo's item order and the bean's panel order must agree.
    lblSendActiveTransport.setText("Active transport");
    lblSendActiveTransport.setPreferredSize(new Dimension(160, 17));
    lblSendActiveTransport.setEnabled(false);
    lblSendActiveTransport.setMinimumSize(new Dimension(150, 17));
    cboSendActiveTransport.setPreferredSize(new Dimension(210, 21));
    cboSendActiveTransport.setEnabled(false);
    cboSendActiveTransport.setMinimumSize(new Dimension(210, 21));
    cboSendActiveTransport.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cboSendActiveTransport_actionPerformed(e);
      }
    });
    cboSendActiveTransport.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        cboSendActiveTransport_mouseClicked(e);
      }
    });
    flowLOSendActiveTransport.setVgap(0);
    flowLOSendActiveTransport.setAlignment(0);
    pnlSendActiveTransport.setLayout(flowLOSendActiveTransport);
    pnlSendActiveTransport.setBorder(border003);
    pnlSendActiveTransport.add(lblSendActiveTransport, null);
    pnlSendActiveTransport.add(cboSendActiveTransport, null);
    // Object IDs 0 and 1 go to the send and receipt setup beans, and 3 and 4 to the two pull
    // beans; the send bean is also constructed with a true argument.
    sendSetup.setObjectID(new Integer(0));
    sendSetup.setBorder(border002);
    tblScrollPaneSendSetup.setPreferredSize(new Dimension(500, 120));
    tblScrollPaneSendSetup.setBorder(border001);
    tblScrollPaneSendSetup.getViewport().add(sendSetup, null);
    vertFlowLOSendTransportSelection.setHgap(10);
    pnlSendTransportSelection.setBorder(border014);
    pnlSendTransportSelection.setLayout(vertFlowLOSendTransportSelection);
    pnlSendTransportSelection.add(pnlSendActiveTransport, null);
    pnlSendTransportSelection.add(tblScrollPaneSendSetup, null);
    vertFlowLOSendPolicy.setVgap(0);
    pnlSendPolicy.setLayout(vertFlowLOSendPolicy);
    pnlSendPolicy.add(pnlSendPolicyTop, null);
    pnlSendPolicy.add(pnlSendTransportSelection, null);
    // Receipt type controls start disabled and are enabled by the receive status radios through
    // enableDisableRcvPolicyControls.
    lblRcptType.setMinimumSize(new Dimension(150, 17));
    lblRcptType.setEnabled(false);
    lblRcptType.setPreferredSize(new Dimension(165, 17));
    lblRcptType.setText("Receipt Type");
    cboRcptType.setEnabled(false);
    cboRcptType.setMinimumSize(new Dimension(210, 21));
    cboRcptType.setPreferredSize(new Dimension(250, 21));
    // The selected index itself is saved as the agreement's receive receipt method and restored
    // with setSelectedIndex, so these items must stay in this order. Index 0, None, disables the
    // receipt transport; index 6, Fully Automatic, keeps the transport combo disabled and skips
    // the receipt transport checks in verifyData.
    cboRcptType.addItem("<None>");
    cboRcptType.addItem("Autack NRR");
    cboRcptType.addItem("Unsigned MDN");
    cboRcptType.addItem("MDN Signed With MD5");
    cboRcptType.addItem("MDN Signed With SHA");
    cboRcptType.addItem("MDN Signed With SHA-1");
    cboRcptType.addItem("<Fully Automatic>"); // --- this one is on by default.
    cboRcptType.addItem("<Automatic With Transport Override>");
    cboRcptType.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cboRcptType_actionPerformed(e);
      }
    });
    // The listener is already attached, so this selection runs cboRcptType_actionPerformed. The
    // empty catch keeps any failure there from stopping jbInit.
    try
    {
      cboRcptType.setSelectedIndex(6);
    }
    catch (Exception e1)
    {
    }
    flowLORcptType.setAlignment(0);
    flowLORcptType.setHgap(0);
    flowLORcptType.setVgap(0);
    pnlRcptType.setLayout(flowLORcptType);
    pnlRcptType.setBorder(border006);
    pnlRcptType.add(lblRcptType, null);
    pnlRcptType.add(cboRcptType, null);
    // Choosing a receipt transport shows the matching receiptSetup panel by index, just as the
    // send transport combo does for sendSetup.
    lblRcptActiveTransport.setText("Active transport");
    lblRcptActiveTransport.setPreferredSize(new Dimension(165, 17));
    lblRcptActiveTransport.setEnabled(false);
    lblRcptActiveTransport.setMinimumSize(new Dimension(150, 17));
    cboRcptActiveTransport.setEnabled(false);
    cboRcptActiveTransport.setMinimumSize(new Dimension(210, 21));
    cboRcptActiveTransport.setPreferredSize(new Dimension(250, 21));
    cboRcptActiveTransport.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        cboRcptActiveTransport_actionPerformed(e);
      }
    });
    flowLORcptActiveTransport.setAlignment(0);
    flowLORcptActiveTransport.setHgap(0);
    flowLORcptActiveTransport.setVgap(0);
    pnlRcptActiveTransport.setLayout(flowLORcptActiveTransport);
    pnlRcptActiveTransport.setBorder(border006);
    pnlRcptActiveTransport.setMinimumSize(new Dimension(115, 27));
    pnlRcptActiveTransport.setPreferredSize(new Dimension(115, 27));
    pnlRcptActiveTransport.add(lblRcptActiveTransport, null);
    pnlRcptActiveTransport.add(cboRcptActiveTransport, null);
    receiptSetup.setObjectID(new Integer(1));
    receiptSetup.setBorder(titledBorder06);
    pnlRcptProcess.setPreferredSize(new Dimension(404, 501));
    pnlRcptProcess.setLayout(vertFlowLORcptProcess);
    pnlRcptProcess.add(pnlRcptType, null);
    pnlRcptProcess.add(pnlRcptActiveTransport, null);
    pnlRcptProcess.add(receiptSetup, null);
    // Non-opaque, non-editable and unfocusable, so the note reads like a label under the
    // retransmission table while still wrapping words across its two rows.
    txtRetransPolicyBottom.setPreferredSize(new Dimension(100, 34));
    txtRetransPolicyBottom.setWrapStyleWord(true);
    txtRetransPolicyBottom.setRows(2);
    txtRetransPolicyBottom.setLineWrap(true);
    txtRetransPolicyBottom.setOpaque(false);
    txtRetransPolicyBottom.setRequestFocusEnabled(false);
    txtRetransPolicyBottom.setText("The retransmission policy is applicable only if there is"
     + " an \"Expected receipt\" on the send policy tab.");
    txtRetransPolicyBottom.setEditable(false);
    pnlRetransPolicyBottom.setLayout(borderLORetransPolicyBottom);
    pnlRetransPolicyBottom.setBorder(border005);
    pnlRetransPolicyBottom.add(txtRetransPolicyBottom, BorderLayout.CENTER);
    // Retransmission table; a double click opens the Change dialog for the clicked row. setupPage3
    // sets its model, and the timer enables Change and Delete only while a row is selected.
    tblRetransPolicyList.setIntercellSpacing(new Dimension(0, 0));
    tblRetransPolicyList.setShowHorizontalLines(false);
    tblRetransPolicyList.setShowVerticalLines(false);
    tblRetransPolicyList.getTableHeader().setMinimumSize(new Dimension(100, 18));
    tblRetransPolicyList.getTableHeader().setPreferredSize(new Dimension(100, 18));
    tblRetransPolicyList.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        tblRetransPolicyList_mouseClicked(e);
      }
    });
    tblScrollPaneRetransPolicyList.getViewport().setBackground(Color.white);
    tblScrollPaneRetransPolicyList.setMaximumSize(new Dimension(32767, 32767));
    tblScrollPaneRetransPolicyList.setPreferredSize(new Dimension(452, 402));
    tblScrollPaneRetransPolicyList.getViewport().add(tblRetransPolicyList, null);
    tblScrollPaneRetransPolicyList.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        tblScrollPaneRetransPolicyList_mousePressed(e);
      }
    });
    pnlRetransPolicyList.setBorder(border013);
    pnlRetransPolicyList.setLayout(borderLORetransPolicyList);
    pnlRetransPolicyList.add(tblScrollPaneRetransPolicyList, BorderLayout.CENTER);
    // Add, Change and Delete edit only the table model. Nothing reaches the database until saveTPA
    // writes every row through saveRetrans.
    btnRetransAdd.setText("Add");
    btnRetransAdd.setMnemonic('A');
    btnRetransAdd.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnRetransAdd_actionPerformed(e);
      }
    });
    btnRetransChange.setText("Change");
    btnRetransChange.setMnemonic('C');
    btnRetransChange.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnRetransChange_actionPerformed(e);
      }
    });
    btnRetransDelete.setText("Delete");
    btnRetransDelete.setMnemonic('D');
    btnRetransDelete.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnRetransDelete_actionPerformed(e);
      }
    });
    pnlRetransPolicyButtons.setBorder(border012);
    pnlRetransPolicyButtons.setLayout(vertFlowLORetransPolicyButtons);
    pnlRetransPolicyButtons.add(btnRetransAdd, null);
    pnlRetransPolicyButtons.add(btnRetransChange, null);
    pnlRetransPolicyButtons.add(btnRetransDelete, null);
    pnlRetransPolicyTop.setLayout(borderLORetransPolicyTop);
    pnlRetransPolicyTop.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
    pnlRetransPolicyTop.setMinimumSize(new Dimension(128, 104));
    pnlRetransPolicyTop.setPreferredSize(new Dimension(557, 430));
    pnlRetransPolicyTop.add(pnlRetransPolicyList, BorderLayout.CENTER);
    pnlRetransPolicyTop.add(pnlRetransPolicyButtons, BorderLayout.EAST);
    pnlRetransPolicy.setLayout(borderLORetransPolicy);
    pnlRetransPolicy.setMinimumSize(new Dimension(424, 160));
    pnlRetransPolicy.setPreferredSize(new Dimension(557, 469));
    pnlRetransPolicy.setToolTipText("");
    pnlRetransPolicy.add(pnlRetransPolicyBottom, BorderLayout.SOUTH);
    pnlRetransPolicy.add(pnlRetransPolicyTop, BorderLayout.CENTER);
    // Notes area. verifyData refuses to save more than 255 characters, and the text is saved both
    // on the agreement and as the "tpa.notes" property row.
    txtTPANotes.setPreferredSize(new Dimension(415, 445));
    txtTPANotes.setLineWrap(true);
    pnlNotesTop.setBorder(border007);
    pnlNotesTop.setMinimumSize(new Dimension(300, 200));
    pnlNotesTop.setPreferredSize(new Dimension(424, 450));
    pnlNotesTop.setLayout(borderLONotesTop);
    pnlNotesTop.add(txtTPANotes, BorderLayout.WEST);
    pnlNotes.setBorder(border007);
    pnlNotes.setDoubleBuffered(true);
    pnlNotes.setPreferredSize(new Dimension(424, 450));
    pnlNotes.add(pnlNotesTop, null);
    // Tab placement 1 is JTabbedPane.TOP. The order in which tabs are added fixes the indexes 0 to
    // 5 that mainTab_stateChanged switches on, so inserting a tab before Notes would shift those
    // cases.
    mainTab.setTabPlacement(1);
    mainTab.add(pnlGeneral, "General");
    mainTab.add(pnlRcvPolicy, "Receiving");
    mainTab.add(pnlSendPolicy, "Sending");
    mainTab.add(pnlRcptProcess, "Receipts");
    mainTab.add(pnlRetransPolicy, "Retransmissions");
    mainTab.add(pnlNotes, "Notes");
    // The pre/post-processing tab is shown only when the server enables it.
    if (showExtendedTab)
    {
      // The extended tab is added last, at index 6, which mainTab_stateChanged does not handle.
      // Its text fields exist whether or not the tab is shown: setupPage1 and setupPage2 fill them
      // and saveTPA saves them, so a hidden tab still carries the loaded commands through a save.
      lblSendPreSendCmd.setPreferredSize(new Dimension(160, 17));
      lblSendPreSendCmd.setText("Send run command");
      txtSendPreSendCmd.setPreferredSize(new Dimension(300, 21));
      txtSendPreSendCmd.setRequestFocusEnabled(true);
      txtSendPreSendCmd.setText("");
      flowLOSendPreSendCmd.setAlignment(0);
      flowLOSendPreSendCmd.setHgap(5);
      pnlSendPreSendCmd.setBorder(titledBorder07);
      pnlSendPreSendCmd.setMinimumSize(new Dimension(131, 55));
      pnlSendPreSendCmd.setPreferredSize(new Dimension(414, 55));
      pnlSendPreSendCmd.setLayout(flowLOSendPreSendCmd);
      pnlSendPreSendCmd.add(lblSendPreSendCmd, null);
      pnlSendPreSendCmd.add(txtSendPreSendCmd, null);
      lblSendPostRunCmd.setText("Send run command");
      lblSendPostRunCmd.setPreferredSize(new Dimension(165, 17));
      lblSendPostRunCmd.setEnabled(false);
      lblSendPostRunCmd.setMinimumSize(new Dimension(93, 15));
      txtSendPostRunCmd.setPreferredSize(new Dimension(300, 21));
      txtSendPostRunCmd.setEnabled(false);
      flowLOSendPostRunCmd.setAlignment(0);
      flowLOSendPostRunCmd.setVgap(0);
      pnlSendPostRunCmd.setLayout(flowLOSendPostRunCmd);
      pnlSendPostRunCmd.add(lblSendPostRunCmd, null);
      pnlSendPostRunCmd.add(txtSendPostRunCmd, null);
      lblSendPostRcptCmd.setEnabled(false);
      lblSendPostRcptCmd.setMinimumSize(new Dimension(93, 15));
      lblSendPostRcptCmd.setPreferredSize(new Dimension(165, 17));
      lblSendPostRcptCmd.setText("Receipt run command");
      txtSendPostRcptCmd.setPreferredSize(new Dimension(300, 21));
      txtSendPostRcptCmd.setEnabled(false);
      flowLOSendPostRcptCmd.setAlignment(0);
      flowLOSendPostRcptCmd.setVgap(0);
      pnlSendPostRcptCmd.setLayout(flowLOSendPostRcptCmd);
      pnlSendPostRcptCmd.add(lblSendPostRcptCmd, null);
      pnlSendPostRcptCmd.add(txtSendPostRcptCmd, null);
      pnlSendPostProcess.setBorder(titledBorder08);
      pnlSendPostProcess.setDebugGraphicsOptions(0);
      pnlSendPostProcess.setMinimumSize(new Dimension(131, 80));
      pnlSendPostProcess.setPreferredSize(new Dimension(414, 80));
      vertFlowLOSendPostProcess.setVgap(0);
      vertFlowLOSendPostProcess.setHgap(5);
      pnlSendPostProcess.setLayout(vertFlowLOSendPostProcess);
      pnlSendPostProcess.add(pnlSendPostRunCmd, null);
      pnlSendPostProcess.add(pnlSendPostRcptCmd, null);
      pnlExtended.setLayout(vertFlowLOExtended);
      pnlExtended.add(pnlSendPreSendCmd, null);
      pnlExtended.add(pnlSendPostProcess, null);
      pnlExtended.setBorder(border007);
      pnlExtended.setDoubleBuffered(true);
      pnlExtended.setPreferredSize(new Dimension(424, 450));
      mainTab.add(pnlExtended, "Pre/Post-processing");
    }
    // Attached after all tabs are added. Adding the first tab changes the selected index, and
    // listening earlier would run page loaders before setData has supplied an agreement.
    mainTab.addChangeListener(new javax.swing.event.ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        mainTab_stateChanged(e);
      }
    });
    // OK saves and, on success, notifies listeners; Cancel notifies them without saving. Both pass
    // along their button's own event, so a listener can tell them apart by source or command.
    btnOK.setText("OK");
    btnOK.setMnemonic('O');
    btnOK.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnOK_actionPerformed(e);
      }
    });
    btnCancel.setText("Cancel");
    btnCancel.setMnemonic('C');
    btnCancel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnCancel_actionPerformed(e);
      }
    });
    btnHelp.setText("Help");
    btnHelp.setMnemonic('H');
    flowLOTPABottom.setAlignment(2);
    pnlTPABottom.setLayout(flowLOTPABottom);
    pnlTPABottom.setBorder(border007);
    pnlTPABottom.add(btnOK, null);
    pnlTPABottom.add(btnCancel, null);
    pnlTPABottom.add(btnHelp, null);
    this.setLayout(borderLOTPA);
    this.setBorder(border010);
    this.add(mainTab, BorderLayout.CENTER);
    this.add(pnlTPABottom, BorderLayout.SOUTH);
    // If enabling help on the button throws for any reason, the Help button is disabled and
    // building continues.
    try
    {
        client.getHelpBroker().enableHelpOnButton(btnHelp,"beans.tpa",null);
    }
    catch(Exception E)
    {
        btnHelp.setEnabled(false);
    }
    // Permission properties are read once, while the panel is built. A value of "8" for TPA
    // disables OK, and a value of "8" for TPP disables both New Partner buttons.
    if (client.getProperty("TPA").equals("8"))
    {
      btnOK.setEnabled(false);
    }
    if (client.getProperty("TPP").equals("8"))
    {
      btnRemoteNewPartner.setEnabled(false);
      btnLocalNewPartner.setEnabled(false);
    }

    // Attached last, so the first tick sees fully built controls. The constructor starts the timer
    // only after jbInit returns.
    updateTimer.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        updateTimer_actionPerformed(e);
      }
    });
  }

  /**
   * Rebuilds the remote EDI and certificate lookups for a partner and then picks their selections.
   * With useExisting it puts back what was selected before the rebuild; otherwise it selects the
   * values stored on the agreement, which must then be set.
   */
  void setupRemoteLookups(Tradingpartnerprofile part, boolean useExisting)
  {
      Object currentEDIObject = null;
      Object currentEncObject = null;
      Object currentSigObject = null;

      if (useExisting)
      {
          currentEDIObject = lupRemoteEDI.getSelectedObject();
          currentEncObject = lupRemoteEncCert.getSelectedObject();
          currentSigObject = lupRemoteSigCert.getSelectedObject();
      }

      // Set selectable certs to bound certs.
      part.setTpkeyidss(null);
      part.setTpqualidss(null);
      // The rebuild calls run after the profile's cached collections are reset, and each one
      // preselects its first entry. The branch below then overrides those picks.
      setupEDIForPartner(part, 0);
      setupEncryptionForPartner(part, 0);
      setupSignatureForPartner(part, 0);

      if (!useExisting)
      {
          try
          {
              TpqualidsHome qiHome = new TpqualidsHome();
              try
              {
                  // The EDI entry is found by the agreement's remote qualifier and ID together. If
                  // the lookup throws, the catch leaves the selection null, which displays as "Any
                  // Listed".
                  lupRemoteEDI.setSelectedObject(qiHome.findByPrimaryKey(new TpqualidsPK(agreement.getTparemediqual(), agreement.getTparemediid())));

              }
              finally
              {
                  qiHome.close();
              }
          }
          catch (Exception E)
          {
              lupRemoteEDI.setSelectedObject(null);
          }
          try
          {
              PkidetailsHome pkHome = new PkidetailsHome();
              try
              {
                  // The remote encryption certificate is looked up by the agreement's remote key
                  // ID, and the signature certificate by its separate signing key ID. These match
                  // the fields that saveTPA fills from these two lookups.
                  lupRemoteEncCert.setSelectedObject(pkHome.findByPrimaryKey(agreement.getTparemkeyid()));
              }
              finally
              {
                  pkHome.close();
              }
          }
          catch (Exception E)
          {
              lupRemoteEncCert.setSelectedObject(null);
          }
          try
          {
              PkidetailsHome pkHome = new PkidetailsHome();
              try
              {
                  lupRemoteSigCert.setSelectedObject(pkHome.findByPrimaryKey(agreement.getTparemkeyidsign()));
              }
              finally
              {
                  pkHome.close();
              }
          }
          catch (Exception E)
          {
              lupRemoteSigCert.setSelectedObject(null);
          }
      }
      else
      {
          // Putting back the earlier objects keeps the user's choices after a Properties dialog,
          // even though the lists were just rebuilt.
          lupRemoteEDI.setSelectedObject(currentEDIObject);
          lupRemoteEncCert.setSelectedObject(currentEncObject);
          lupRemoteSigCert.setSelectedObject(currentSigObject);
      }
  }

  /**
   * Loads the agreement's remote partner profile, selects it, and fills the dependent lookups from
   * the agreement. Any failure is swallowed and leaves the lookups as they were.
   */
  void setupInitialRemoteTPInfo()
  {
      try
      {
          TradingpartnerprofileHome tpHome = new TradingpartnerprofileHome();
          Tradingpartnerprofile part = (Tradingpartnerprofile)tpHome.findByPrimaryKey(agreement.getTparemname());
          try
          {
              lupRemotePartner.setSelectedObject(part);
              setupRemoteLookups(part, false);
          }
          finally
          {
              tpHome.close();
          }
      }
      catch (Exception E)
      {
      }
  }

  /**
   * Local counterpart of setupRemoteLookups, filling the local lookups with locality 1.
   */
  void setupLocalLookups(Tradingpartnerprofile part, boolean useExisting)
  {
      Object currentEDIObject = null;
      Object currentEncObject = null;
      Object currentSigObject = null;

      if (useExisting)
      {
          currentEDIObject = lupLocalEDI.getSelectedObject();
          currentEncObject = lupLocalEncCert.getSelectedObject();
          currentSigObject = lupLocalSigCert.getSelectedObject();
      }

      // Set selectable certs to bound certs.
      part.setTpkeyidss(null);
      part.setTpqualidss(null);
      setupEDIForPartner(part, 1);
      setupEncryptionForPartner(part, 1);
      setupSignatureForPartner(part, 1);

      if (!useExisting)
      {
          try
          {
              TpqualidsHome tpqHome = new TpqualidsHome();
              try
              {
                  lupLocalEDI.setSelectedObject(tpqHome.findByPrimaryKey(new TpqualidsPK(agreement.getTpalocediqual(), agreement.getTpalocediid())));
              }
              finally
              {
                  tpqHome.close();
              }
          }
          catch (Exception E)
          {
              lupLocalEDI.setSelectedObject(null);
          }
          try
          {
              PkidetailsHome pkih = new PkidetailsHome();
              // An empty or null local encryption alias selects nothing and skips the query; any
              // other alias is looked up. The local signing certificate comes from tpalockeyid and
              // the encryption certificate from tpalockeyidencrypt, which is how saveTPA writes
              // them.
              if (agreement.getTpalockeyidencrypt() != null && !agreement.getTpalockeyidencrypt().equals(""))
                  lupLocalEncCert.setSelectedObject(pkih.findByPrimaryKey(agreement.getTpalockeyidencrypt()));
              else
                  lupLocalEncCert.setSelectedObject(null);
              pkih.close();
          }
          catch (Exception E)
          {
              lupLocalEncCert.setSelectedObject(null);
          }
          try
          {
              PkidetailsHome pkih = new PkidetailsHome();
              if (agreement.getTpalockeyid() != null && !agreement.getTpalockeyid().equals(""))
                  lupLocalSigCert.setSelectedObject(pkih.findByPrimaryKey(agreement.getTpalockeyid()));
              else
                  lupLocalSigCert.setSelectedObject(null);
              pkih.close();
          }
          catch (Exception E)
          {
              lupLocalSigCert.setSelectedObject(null);
          }
      }
      else
      {
          lupLocalEDI.setSelectedObject(currentEDIObject);
          lupLocalEncCert.setSelectedObject(currentEncObject);
          lupLocalSigCert.setSelectedObject(currentSigObject);
      }
  }

  /**
   * Loads the agreement's local partner profile, selects it, and fills the local lookups. The home
   * is closed before the lookups are set, and failures are ignored.
   */
  void setupInitialLocalTPInfo()
  {
      try
      {
          TradingpartnerprofileHome tpph = new TradingpartnerprofileHome();
          Tradingpartnerprofile part = (Tradingpartnerprofile)tpph.findByPrimaryKey(agreement.getTpalocname());
          tpph.close();

          lupLocalPartner.setSelectedObject(part);
          setupLocalLookups(part, false);
      }
      catch (Exception E)
      {
      }
  }

  /**
   * Turns the stored send method IDs into combo selections. The offset of 2 on the encryption and
   * signature combos matches the two entries initCombos removes from those send combos, and
   * saveTPA adds the 2 back. For example, an ID at lookup index 5 shows at combo index 3 and is
   * saved from index 3 + 2 = 5. The receipt combo keeps every entry and needs no shift.
   */
  void showSecurityDescriptions()
  {
      if (!combosInit)
          return;

      cboSendEncryptionType.setSelectedIndex(EJBControl.getIndexForID("encryption", sendEncryptionType) - 2);
      cboSendSignatureType.setSelectedIndex(EJBControl.getIndexForID("signature", sendSignatureType) - 2);
      cboSendExpectedRcpt.setSelectedIndex(EJBControl.getIndexForID("receipt", sendRcptType));
  }

  /**
   * Loads an agreement, or null for a new one, into every page. page0 runs first because, for a
   * new agreement, the page1 and page2 loaders read its partner selections. lHome stays open for
   * the loaders and is closed at the end.
   */
  public void setData(Tradingpartneragreement newAgreement) throws RemoteException
  {
      lHome = new LookupsHome();
      if (agreement != null)
          agreement = null;
      agreement = newAgreement;

      setupPage0();
      setupPage1();
      setupPage2();
      setupPage3();
      setupAS3Pull();

      // Notes and alias are set only when the stored text is not empty, so a blank value leaves
      // whatever the fields already hold.
      if (agreement != null && agreement.getTpaNotes() != null && agreement.getTpaNotes().length() > 0)
          txtTPANotes.setText(agreement.getTpaNotes());
      if (agreement != null && agreement.getTpaAlias() != null && agreement.getTpaAlias().length() > 0)
          txtTPAAlias.setText(agreement.getTpaAlias());

      lHome.close();

      // A new agreement gets Save/Close buttons.
      if (agreement == null)
      {
          // A new agreement shows Save and Close instead of OK and Cancel; the handlers stay the
          // same.
          btnOK.setText("Save");
          btnOK.setMnemonic('S');
          btnCancel.setText("Close");
          btnCancel.setMnemonic('C');
      }
  }

  /**
   * The host's table model, which saveTPA updates after a save so that the host's list shows the
   * new revision.
   */
  public ixvevikModel getModel()
  {
      return model;
  }

  public void setModel(ixvevikModel newVal)
  {
      model = newVal;
  }

  public void fillLocalPartnersBox()
  {
  }

  /**
   * Controls and layouts of every tab. These initializers run before the constructor body even
   * though they appear after it, so jbInit can use all of them.
   */
  BorderLayout borderLOTPA = new BorderLayout();
  JTabbedPane mainTab = new JTabbedPane();
  JPanel pnlGeneral = new JPanel();
  VerticalFlowLayout vertFlowLOGeneral = new VerticalFlowLayout();
  JPanel pnlGeneralTPAAlias = new JPanel();
  VerticalFlowLayout vertFlowLOGeneralTPAAlias = new VerticalFlowLayout();
  JPanel pnlTPAAlias = new JPanel();
  FlowLayout flowLOTPAAlias = new FlowLayout();
  JLabel lblTPAAlias = new JLabel();
  JTextField txtTPAAlias = new JTextField();
  JPanel pnlRemotePartner = new JPanel();
  VerticalFlowLayout vertFlowLORemoteParter = new VerticalFlowLayout();
  /**
   * Lookup editors hold the selected objects that saveTPA reads: partner profiles, EDI qualifier
   * entries and certificate details.
   */
  lookupEditorBean lupRemotePartner = new lookupEditorBean();
  lookupEditorBean lupRemoteEDI = new lookupEditorBean();
  lookupEditorBean lupRemoteEncCert = new lookupEditorBean();
  lookupEditorBean lupRemoteSigCert = new lookupEditorBean();

  JPanel pnlRemotePartnerBottom = new JPanel();
  FlowLayout flowLORemotePartnerBottom = new FlowLayout();
  JButton btnRemoteNewPartner = new JButton();
  JButton btnRemotePartnerProperties = new JButton();
  JPanel pnlLocalPartner = new JPanel();
  VerticalFlowLayout vertFlowLOLocalPartner = new VerticalFlowLayout();
  lookupEditorBean lupLocalPartner = new lookupEditorBean();
  lookupEditorBean lupLocalEDI = new lookupEditorBean();
  lookupEditorBean lupLocalEncCert = new lookupEditorBean();
  lookupEditorBean lupLocalSigCert = new lookupEditorBean();
  JPanel pnlLocalPartnerBottom = new JPanel();
  FlowLayout flowLOLocalPartnerBottom = new FlowLayout();
  JButton btnLocalNewPartner = new JButton();
  JButton btnLocalPartnerProperties = new JButton();
  JPanel pnlRcvPolicy = new JPanel();
  VerticalFlowLayout vertFlowLORcvPolicy = new VerticalFlowLayout();
  JPanel pnlRcvPolicyTop = new JPanel();
  BorderLayout borderLORcvPolicyTop = new BorderLayout();
  JPanel pnlBLORcvPolicyStatus = new JPanel();
  BorderLayout borderLOBLORcvPolicyStatus = new BorderLayout();
  JPanel pnlRcvPolicyStatus = new JPanel();
  VerticalFlowLayout vertFlowLORcvPolicyStatus = new VerticalFlowLayout();
  JRadioButton rdoRcvActive = new JRadioButton();
  JRadioButton rdoRcvHeld = new JRadioButton();
  JRadioButton rdoRcvNone = new JRadioButton();
  ButtonGroup grpRcvStatus = new ButtonGroup();
  JPanel pnlRcvExpected = new JPanel();
  VerticalFlowLayout vertFlowLORcvExpected = new VerticalFlowLayout();
  JPanel pnlRcvExpectedEnc = new JPanel();
  FlowLayout flowLORcvExpectedEnc = new FlowLayout();
  JLabel lblRcvExpectedEnc = new JLabel();
  JComboBox cboRcvExpectedEnc = new JComboBox();
  JPanel pnlRcvExpectedSig = new JPanel();
  FlowLayout flowLOExpectedSig = new FlowLayout();
  JLabel lblRcvExpectedSig = new JLabel();
  JComboBox cboRcvExpectedSig = new JComboBox();
  JPanel pnlRcvPostProcess = new JPanel();
  VerticalFlowLayout vertFlowLORcvPostProcess = new VerticalFlowLayout();
  JPanel pnlRcvDestFolder = new JPanel();
  FlowLayout flowLORcvDestFolder = new FlowLayout();
  JLabel lblRcvDestFolder = new JLabel();
  JTextField txtRcvDestFolder = new JTextField();
  JPanel pnlTPAOutputName = new JPanel();
  FlowLayout flowLOTPAOutputName = new FlowLayout();
  JLabel lblTPAOutputName = new JLabel();
  JTextField txtTPAOutputName = new JTextField();
  JPanel pnlRcvFileOptions = new JPanel();
  FlowLayout flowLORcvFileOptions = new FlowLayout();
  JCheckBox chkRcvWriteTmp = new JCheckBox();
  JCheckBox chkSaveOrigFilename = new JCheckBox();

  JPanel pnlRcvRunProg = new JPanel();
  FlowLayout flowLORcvRunProg = new FlowLayout();
  JLabel lblRcvRunProg = new JLabel();
  JTextField txtRcvRunProg = new JTextField();
  JTabbedPane tabbedPaneFTP = new JTabbedPane();
  JPanel pnlFTPFiles = new JPanel();
  VerticalFlowLayout vertFlowLOFTPFiles = new VerticalFlowLayout();
  JCheckBox chkFTPPullFiles = new JCheckBox();
  TableScrollPane tblScrollPaneFTPFiles = new TableScrollPane();
  /**
   * Transport setup beans. verifyData reads their activeTransport and host fields, and saveTPA
   * calls SaveSettings on each one with the new agreement.
   */
  transportSetupBean pullFTPFilesSetup = new transportSetupBean();
  JPanel pnlFTPMDNs = new JPanel();
  VerticalFlowLayout vertFlowLOFTPMDNs = new VerticalFlowLayout();
  JCheckBox chkFTPPullMDNs = new JCheckBox();
  TableScrollPane tblScrollPaneFTPMDNs = new TableScrollPane();
  transportSetupBean pullFTPMDNsSetup = new transportSetupBean();
  JPanel pnlSendPolicy = new JPanel();
  VerticalFlowLayout vertFlowLOSendPolicy = new VerticalFlowLayout();
  JPanel pnlSendPolicyTop = new JPanel();
  BorderLayout borderLOSendPolicyTop = new BorderLayout();
  JPanel pnlSendPolicyTopLeft = new JPanel();
  VerticalFlowLayout vertFlowLOSendPolicyTopLeft = new VerticalFlowLayout();
  JPanel pnlSendSecEnvelope = new JPanel();
  FlowLayout flowLOSendSecEnvelope = new FlowLayout();
  JLabel lblSendSecEnvelope = new JLabel();
  JComboBox cboSendSecEnvelope = new JComboBox();
  JPanel pnlSendEncryptionType = new JPanel();
  FlowLayout flowLOSendEncryptionType = new FlowLayout();
  JLabel lblSendEncryptionType = new JLabel();
  JComboBox cboSendEncryptionType = new JComboBox();
  JPanel pnlSendSignatureType = new JPanel();
  FlowLayout flowLOSendSignatureType = new FlowLayout();
  JLabel lblSendSignatureType = new JLabel();
  JComboBox cboSendSignatureType = new JComboBox();
  JPanel pnlSendExpectedRcpt = new JPanel();
  FlowLayout flowLOSendExpectedRcpt = new FlowLayout();
  JLabel lblSendExpectedRcpt = new JLabel();
  JComboBox cboSendExpectedRcpt = new JComboBox();
  JPanel pnlCDFilename = new JPanel();
  FlowLayout flowLOCDFilename = new FlowLayout();
  JCheckBox chkCDFilename = new JCheckBox();
  JPanel pnlSendDataOptions = new JPanel();
  FlowLayout flowLOSendDataOptions = new FlowLayout();
  JCheckBox chkCompressData = new JCheckBox();
  JCheckBox chk4xCompatible = new JCheckBox();
  JPanel pnlMonitorDir = new JPanel();
  FlowLayout flowLOMonitorDir = new FlowLayout();
  JLabel lblMonitorDir = new JLabel();
  JTextField txtMonitorDir = new JTextField();
  JPanel pnlTPAPickupMask = new JPanel();
  FlowLayout flowLOTPAPickupMask = new FlowLayout();
  JLabel lblTPAPickupMask = new JLabel();
  JTextField txtTPAPickupMask = new JTextField();
  JPanel pnlSendPolicyTopRight = new JPanel();
  VerticalFlowLayout vertFlowLOSendPolicyTopRight = new VerticalFlowLayout();
  JPanel pnlSendPolicyStatus = new JPanel();
  VerticalFlowLayout vertFlowLOSendPolicyStatus = new VerticalFlowLayout();
  JRadioButton rdoSendActive = new JRadioButton();
  JRadioButton rdoSendHeld = new JRadioButton();
  JRadioButton rdoSendNone = new JRadioButton();
  ButtonGroup grpSendPolicyStatus = new ButtonGroup();
  JPanel pnlCustomMIME = new JPanel();
  BorderLayout borderLOCustomMIME = new BorderLayout();
  JCheckBox chkCustomMIME = new JCheckBox();
  JButton btnCustomMIME = new JButton();
  JPanel pnlSendTransportSelection = new JPanel();
  VerticalFlowLayout vertFlowLOSendTransportSelection = new VerticalFlowLayout();
  JPanel pnlSendActiveTransport = new JPanel();
  FlowLayout flowLOSendActiveTransport = new FlowLayout();
  JLabel lblSendActiveTransport = new JLabel();
  JComboBox cboSendActiveTransport = new JComboBox();
  TableScrollPane tblScrollPaneSendSetup = new TableScrollPane();
  transportSetupBean sendSetup = new transportSetupBean(true);
  JPanel pnlRcptProcess = new JPanel();
  VerticalFlowLayout vertFlowLORcptProcess = new VerticalFlowLayout();
  JPanel pnlRcptType = new JPanel();
  FlowLayout flowLORcptType = new FlowLayout();
  JLabel lblRcptType = new JLabel();
  JComboBox cboRcptType = new JComboBox();
  JPanel pnlRcptActiveTransport = new JPanel();
  FlowLayout flowLORcptActiveTransport = new FlowLayout();
  JLabel lblRcptActiveTransport = new JLabel();
  JComboBox cboRcptActiveTransport = new JComboBox();
  transportSetupBean receiptSetup = new transportSetupBean();
  JPanel pnlRetransPolicy = new JPanel();
  BorderLayout borderLORetransPolicy = new BorderLayout();
  JPanel pnlRetransPolicyTop = new JPanel();
  BorderLayout borderLORetransPolicyTop = new BorderLayout();
  JPanel pnlRetransPolicyList = new JPanel();
  BorderLayout borderLORetransPolicyList = new BorderLayout();
  TableScrollPane tblScrollPaneRetransPolicyList = new TableScrollPane();
  JTable tblRetransPolicyList = new JTable();
  JPanel pnlRetransPolicyButtons = new JPanel();
  VerticalFlowLayout vertFlowLORetransPolicyButtons = new VerticalFlowLayout();
  JButton btnRetransAdd = new JButton();
  JButton btnRetransChange = new JButton();
  JButton btnRetransDelete = new JButton();
  JPanel pnlRetransPolicyBottom = new JPanel();
  BorderLayout borderLORetransPolicyBottom = new BorderLayout();
  JTextArea txtRetransPolicyBottom = new JTextArea();
  JPanel pnlNotes = new JPanel();
  BorderLayout borderLONotesTop = new BorderLayout();
  JPanel pnlNotesTop = new JPanel();
  JTextArea txtTPANotes = new JTextArea();

  // Pre/post-processing tab.
  JPanel pnlExtended = new JPanel();
  VerticalFlowLayout vertFlowLOExtended = new VerticalFlowLayout();
  JPanel pnlSendPreSendCmd = new JPanel();
  FlowLayout flowLOSendPreSendCmd = new FlowLayout();
  JLabel lblSendPreSendCmd = new JLabel();
  JTextField txtSendPreSendCmd = new JTextField();
  JPanel pnlSendPostProcess = new JPanel();
  VerticalFlowLayout vertFlowLOSendPostProcess = new VerticalFlowLayout();
  JPanel pnlSendPostRunCmd = new JPanel();
  FlowLayout flowLOSendPostRunCmd = new FlowLayout();
  JLabel lblSendPostRunCmd = new JLabel();
  JTextField txtSendPostRunCmd = new JTextField();
  JPanel pnlSendPostRcptCmd = new JPanel();
  FlowLayout flowLOSendPostRcptCmd = new FlowLayout();
  JLabel lblSendPostRcptCmd = new JLabel();
  JTextField txtSendPostRcptCmd = new JTextField();

  JPanel pnlTPABottom = new JPanel();
  FlowLayout flowLOTPABottom = new FlowLayout();
  JButton btnOK = new JButton();
  JButton btnCancel = new JButton();
  JButton btnHelp = new JButton();

  /**
   * Borders and titled borders are assigned in jbInit before any panel uses them.
   */
  Border border001;
  Border border002;
  Border border003;
  Border border004;
  Border border005;
  Border border006;
  Border border007;
  Border border008;
  Border border009;
  Border border010;
  Border border011;
  Border border012;
  Border border013;
  Border border014;
  Border border015;

  TitledBorder titledBorder01;
  TitledBorder titledBorder02;
  TitledBorder titledBorder03;
  TitledBorder titledBorder04;
  TitledBorder titledBorder05;
  TitledBorder titledBorder06;
  TitledBorder titledBorder07;
  TitledBorder titledBorder08;



  /**
   * When the remote partner selection changes, the EDI, signature and encryption lookups are
   * reloaded for that partner, each preselecting its first entry. Any exception is swallowed, and
   * the lookups not yet reloaded keep their old data.
   */
  void lupRemotePartner_actionPerformed(ActionEvent e)
  {
      try
      {
          Object obj = lupRemotePartner.getSelectedObject();
          Tradingpartnerprofile prof = EJBControl.narrowPartner(obj);
          setupEDIForPartner(prof, 0);
          setupSignatureForPartner(prof, 0);
          setupEncryptionForPartner(prof, 0);
      }
      catch (Exception e1)
      {
      }
  }

  /**
   * Loads the certificates bound for signing to the partner into the matching lookup and selects
   * the first one, or nothing when the list is empty. Locality 0 picks the remote lookup and 1 the
   * local one. The home is closed before the lookup data is read back, and failures are swallowed.
   */
  void setupSignatureForPartner(Tradingpartnerprofile prof, int locality)
  {
      try
      {
          lookupEditorBean ctrl = (locality == 0) ? lupRemoteSigCert : lupLocalSigCert;
          PkidetailsHome pkih = new PkidetailsHome();
          ctrl.setLookupData(pkih.findBoundSignatureForTP(prof.getTpid(), new Integer(locality)));
          pkih.close();
          Iterator it = ctrl.getLookupData().iterator();

          if (!it.hasNext())
              ctrl.setSelectedObject(null);
          else
              ctrl.setSelectedObject(EJBControl.narrowPKIDetails(it.next()));
      }
      catch (Exception e)
      {
      }
  }

  /**
   * Same steps as setupSignatureForPartner, but for the encryption certificates bound to the
   * partner.
   */
  void setupEncryptionForPartner(Tradingpartnerprofile prof, int locality)
  {
      try
      {
          lookupEditorBean ctrl = (locality == 0) ? lupRemoteEncCert : lupLocalEncCert;
          PkidetailsHome pkih = new PkidetailsHome();
          ctrl.setLookupData(pkih.findBoundEncryptionForTP(prof.getTpid(), new Integer(locality)));
          pkih.close();
          Iterator it = ctrl.getLookupData().iterator();

          if (!it.hasNext())
              ctrl.setSelectedObject(null);
          else
              ctrl.setSelectedObject(EJBControl.narrowPKIDetails(it.next()));
      }
      catch (Exception e)
      {
      }
  }

  /**
   * Unlike the certificate lookups, EDI entries come straight from the profile's own qualifier
   * collection rather than from a query, and the first entry is preselected.
   */
  void setupEDIForPartner(Tradingpartnerprofile prof, int locality)
  {
      try
      {
          lookupEditorBean ctrl = (locality == 0) ? lupRemoteEDI : lupLocalEDI;
          ctrl.setLookupData(prof.getTpqualidss());
          Iterator it = ctrl.getLookupData().iterator();

          if (!it.hasNext())
              ctrl.setSelectedObject(null);
          else
              ctrl.setSelectedObject(EJBControl.narrowTpqualids(it.next()));
      }
      catch (Exception e)
      {
      }
  }

  /**
   * Local counterpart of lupRemotePartner_actionPerformed, using locality 1. Here a failure prints
   * its stack trace instead of being dropped silently.
   */
  void lupLocalPartner_actionPerformed(ActionEvent e)
  {
      try
      {
          Object obj = lupLocalPartner.getSelectedObject();
          Tradingpartnerprofile prof = EJBControl.narrowPartner(obj);
          setupEDIForPartner(prof, 1);
          setupSignatureForPartner(prof, 1);
          setupEncryptionForPartner(prof, 1);
      }
      catch (Exception E)
      {
          E.printStackTrace();
      }
  }

  /**
   * Opens the modal partner details dialog with a title built from the case. A null partner with
   * loc 1 gives "New Local Trading Partner Details", and a non-null one with loc 0 gives "Edit
   * Remote Trading Partner Details". Any failure, including in the license-count request, is shown
   * in an error message and the dialog does not open.
   */
  void editPartner(Tradingpartnerprofile partner, Integer loc)
  {
      String Title = "";
      if (partner == null)
          Title = "New ";
      else
          Title = "Edit ";
      try
      {
          if (loc.intValue() == 0)
              Title += "Remote ";
          else
              Title += "Local ";

          Title += "Trading Partner Details";
          partnerDetailsDlg dlg = new partnerDetailsDlg(JOptionPane.getFrameForComponent(this), Title, true);
          // The license count is the first detail of the reply to control message 270; it is
          // passed to the dialog before Initialize.
          dlg.setLicenseCount(((Integer) mainControl.sendMessage(new controlMessage(270, 1)).Details.get(0)).intValue());
          dlg.Initialize(partner, null, loc);
          showDlg(dlg);
      }
      catch (Exception e)
      {
          JOptionPane.showMessageDialog(this,
              "Unable to open trading partner details:\n" + e.getMessage(), "T5", JOptionPane.ERROR_MESSAGE);
      }
  }

  /**
   * Centres a dialog over the owning frame and shows it modally, so the caller resumes only after
   * the dialog closes. For a frame of 800 by 600 at (100, 50) and a dialog of 400 by 300, the
   * location is (300, 200). A dialog larger than the frame is placed to the left of or above the
   * frame's origin.
   */
  void showDlg(JDialog dlg)
  {
      Dimension dlgSize = dlg.getPreferredSize();
      Dimension frmSize = JOptionPane.getFrameForComponent(this).getSize();
      Point loc = JOptionPane.getFrameForComponent(this).getLocation();
      dlg.setLocation((frmSize.width - dlgSize.width)/2 + loc.x, (frmSize.height - dlgSize.height)/2 + loc.y);
      dlg.setModal(true);
      dlg.show();
  }

  /**
   * The partner lists are refilled only by setupPage0, so a partner created here does not join the
   * lookups straight away.
   */
  void btnRemoteNewPartner_actionPerformed(ActionEvent e)
  {
      editPartner(null, new Integer(0));
  }

  void btnLocalNewPartner_actionPerformed(ActionEvent e)
  {
      editPartner(null, new Integer(1));
  }

  /**
   * Edits the selected remote partner, then rebuilds its dependent lookups while keeping the
   * current selections, so certificates or EDI IDs changed in the dialog show up. The timer keeps
   * this button disabled while no partner is selected.
   */
  void btnRemotePartnerProperties_actionPerformed(ActionEvent e)
  {
      Tradingpartnerprofile part = (Tradingpartnerprofile)lupRemotePartner.getSelectedObject();
      editPartner(part, new Integer(0));
      setupRemoteLookups(part, true);
  }

  void btnLocalPartnerProperties_actionPerformed(ActionEvent e)
  {
      Tradingpartnerprofile part = (Tradingpartnerprofile)lupLocalPartner.getSelectedObject();
      editPartner(part, new Integer(1));
      setupLocalLookups(part, true);
  }

  /**
   * Runs on every timer tick and calls setEnabled only when the state would change, so idle ticks
   * cause no repaints. Change and Delete are toggled together, keyed off the current state of
   * Change.
   */
  void updateTimer_actionPerformed(ActionEvent e)
  {
      boolean newEn = (lupRemotePartner.getSelectedObject() != null);
      if (btnRemotePartnerProperties.isEnabled() != newEn)
          btnRemotePartnerProperties.setEnabled(newEn);
      newEn = (lupLocalPartner.getSelectedObject() != null);
      if (btnLocalPartnerProperties.isEnabled() != newEn)
          btnLocalPartnerProperties.setEnabled(newEn);

      newEn = (tblRetransPolicyList.getRowCount() != 0 && tblRetransPolicyList.getSelectedRow() != -1);
      if (btnRetransChange.isEnabled() != newEn)
      {
          btnRetransChange.setEnabled(newEn);
          btnRetransDelete.setEnabled(newEn);
      }
  }

  void lupRemotePartner_dataNeeded(dataNeededEvent e)
  {
  }

  void lupRemoteEDI_dataNeeded(dataNeededEvent e)
  {
  }

  /**
   * Enables or disables the receive policy controls together, with the receipt transport and
   * receipt setup also gated on the receipt type. For example, with enabled true and receipt type
   * 6, the transport label is enabled but its combo is not. With type 0, both stay disabled and
   * receiptSetup is disabled as well.
   */
  void enableDisableRcvPolicyControls(boolean enabled)
  {
      lblRcvExpectedEnc.setEnabled(enabled);
      cboRcvExpectedEnc.setEnabled(enabled);
      lblRcptActiveTransport.setEnabled(enabled && cboRcptType.getSelectedIndex() != 0);
      cboRcptActiveTransport.setEnabled(enabled && cboRcptType.getSelectedIndex() != 0 && cboRcptType.getSelectedIndex() != 6);
      lblRcvDestFolder.setEnabled(enabled);
      txtRcvDestFolder.setEditable(enabled);
      lblRcvRunProg.setEnabled(enabled);
      txtRcvRunProg.setEnabled(enabled);
      txtRcvRunProg.setEditable(enabled);
      txtRcvDestFolder.setEnabled(enabled);
      chkRcvWriteTmp.setEnabled(enabled);
      chkSaveOrigFilename.setEnabled(enabled);
      lblTPAOutputName.setEnabled(enabled);
      txtTPAOutputName.setEnabled(enabled);
      txtTPAOutputName.setEditable(enabled);
      lblRcvExpectedSig.setEnabled(enabled);
      cboRcvExpectedSig.setEnabled(enabled);
      receiptSetup.setAllEnabledState(enabled && cboRcptType.getSelectedIndex() != 0);
      cboRcptType.setEnabled(enabled);
      lblRcptType.setEnabled(enabled);
  }

  /**
   * Enables or disables the send policy controls, including the extended-tab fields, then narrows
   * the three method combos by envelope name. "None" disables encryption, signature and receipt;
   * "TCIF IA Message" disables only encryption; any other envelope enables all three.
   */
  void enableDisableSendPolicyControls(boolean enabled)
  {
      chk4xCompatible.setEnabled(enabled);
      chkCDFilename.setEnabled(enabled);
      chkCompressData.setEnabled(enabled);
      lblSendActiveTransport.setEnabled(enabled);
      lblSendEncryptionType.setEnabled(enabled);
      lblSendExpectedRcpt.setEnabled(enabled);
      lblSendPostRcptCmd.setEnabled(enabled);
      lblSendPostRunCmd.setEnabled(enabled);
      lblSendSecEnvelope.setEnabled(enabled);
      lblSendSignatureType.setEnabled(enabled);
      lblMonitorDir.setEnabled(enabled);
      txtMonitorDir.setEnabled(enabled);
      cboSendEncryptionType.setEnabled(enabled);
      cboSendExpectedRcpt.setEnabled(enabled);
      txtSendPostRunCmd.setEnabled(enabled);
      cboSendSignatureType.setEnabled(enabled);
      cboSendActiveTransport.setEnabled(enabled);
      cboSendSecEnvelope.setEnabled(enabled);
      txtSendPostRcptCmd.setEnabled(enabled);
      sendSetup.setAllEnabledState(enabled);
      lblSendPreSendCmd.setEnabled(enabled);
      txtSendPreSendCmd.setEnabled(enabled);
      chkCustomMIME.setEnabled(enabled);
      // Edit is enabled again only when the Custom MIME box is ticked, so re-enabling the send
      // controls does not expose it otherwise.
      if (!enabled)
          btnCustomMIME.setEnabled(false);
      else
      {
          if (chkCustomMIME.isSelected())
              btnCustomMIME.setEnabled(true);
      }
      lblTPAPickupMask.setEnabled(enabled);
      txtTPAPickupMask.setEnabled(enabled);
      txtTPAPickupMask.setEditable(enabled);
      if (enabled && cboSendSecEnvelope.getSelectedItem().toString().compareTo("None") == 0)
      {
          lblSendEncryptionType.setEnabled(false);
          cboSendEncryptionType.setEnabled(false);
          lblSendSignatureType.setEnabled(false);
          cboSendSignatureType.setEnabled(false);
          lblSendExpectedRcpt.setEnabled(false);
          cboSendExpectedRcpt.setEnabled(false);
      }
      else if (enabled && cboSendSecEnvelope.getSelectedItem().toString().compareTo("TCIF IA Message") == 0)
      {
          lblSendEncryptionType.setEnabled(false);
          cboSendEncryptionType.setEnabled(false);
          lblSendSignatureType.setEnabled(enabled);
          cboSendSignatureType.setEnabled(enabled);
          lblSendExpectedRcpt.setEnabled(enabled);
          cboSendExpectedRcpt.setEnabled(enabled);
      }
      else
      {
          lblSendEncryptionType.setEnabled(enabled);
          cboSendEncryptionType.setEnabled(enabled);
          lblSendSignatureType.setEnabled(enabled);
          cboSendSignatureType.setEnabled(enabled);
          lblSendExpectedRcpt.setEnabled(enabled);
          cboSendExpectedRcpt.setEnabled(enabled);
      }
  }

  /**
   * Wrappers that fix the flag; the radio handlers call these.
   */
  void enableRcvPolicyControls()
  {
      enableDisableRcvPolicyControls(true);
  }

  void disableRcvPolicyControls()
  {
      enableDisableRcvPolicyControls(false);
  }

  void enableSendPolicyControls()
  {
      enableDisableSendPolicyControls(true);
  }

  void disableSendPolicyControls()
  {
      enableDisableSendPolicyControls(false);
  }

  void rdoRcvActive_propertyChange(PropertyChangeEvent e)
  {
  }

  /**
   * Each receive radio handler makes the same check, so whichever radio's event arrives, the
   * result depends only on whether Inactive is selected. A switch fires events on both the old and
   * the new radio, which runs the update twice with the same outcome.
   */
  void rdoRcvActive_itemStateChanged(ItemEvent e)
  {
      if (!rdoRcvNone.isSelected())
          enableRcvPolicyControls();
      else
          disableRcvPolicyControls();
  }

  void rdoRcvNone_itemStateChanged(ItemEvent e)
  {
      if (!rdoRcvNone.isSelected())
          enableRcvPolicyControls();
      else
          disableRcvPolicyControls();
  }

  void rdoRcvHeld_itemStateChanged(ItemEvent e)
  {
      if (!rdoRcvNone.isSelected())
          enableRcvPolicyControls();
      else
          disableRcvPolicyControls();
  }

  /**
   * Replaces the combo's items with the codes of one lookup section, in the order findBySection
   * returns them. lHome must be open; on failure the error is printed and the combo is left
   * cleared or partly filled.
   */
  void FillComboFromLookup(JComboBox box, String lookupKey)
{
    try
  {
      box.removeAllItems();

      java.util.Collection coll = lHome.findBySection(lookupKey);

    java.util.Iterator it = coll.iterator();
    while (it.hasNext())
  {
        Lookups lup = EJBControl.narrowLookups(it.next());
        box.addItem(lup.getLuCode());
  }
}
  catch (Exception E)
{
    E.printStackTrace();
}
}

/**
 * Two-combo form of FillComboFromLookup, giving both combos the same list in the same order.
 */
void FillCombosFromLookup(JComboBox box, JComboBox box1, String lookupKey)
{
    try
  {
      box.removeAllItems();
      box1.removeAllItems();

      java.util.Collection coll = lHome.findBySection(lookupKey);

    java.util.Iterator it = coll.iterator();
    while (it.hasNext())
  {
      Lookups lup = EJBControl.narrowLookups(it.next());
      box.addItem(lup.getLuCode());
      box1.addItem(lup.getLuCode());
  }
}
  catch (Exception E)
{
    E.printStackTrace();
}
}

  void rdoSendNone_actionPerformed(ActionEvent e)
  {
  }

  /**
   * Enables the send controls whenever Inactive is not selected. The event fires both when
   * Inactive is chosen and when it is left.
   */
  void rdoSendNone_itemStateChanged(ItemEvent e)
  {
      if (!rdoSendNone.isSelected())
          enableSendPolicyControls();
      else
          disableSendPolicyControls();
  }

  /**
   * Keeps enabledCustomMIME in step with the box, and enables Edit only when the box is ticked and
   * itself enabled, so a ticked box on a disabled send tab leaves Edit off.
   */
  void chkCustomMIME_itemStateChanged(ItemEvent e)
  {
        enabledCustomMIME = chkCustomMIME.isSelected();
        if (!enabledCustomMIME)
            btnCustomMIME.setEnabled(false);
        else
        {
            if (chkCustomMIME.isEnabled())
                btnCustomMIME.setEnabled(true);
        }
  }

    /**
     * Applies the chosen envelope's security scheme. The index becomes an envelope ID and the ID
     * becomes a description; the scheme keyed by that description and 0 then supplies the send
     * encryption, signature and receipt method IDs, which showSecurityDescriptions selects. If the
     * scheme is not found, the method IDs stay as they were, and the enabling below runs either
     * way.
     */
    void cboSendSecEnvelope_actionPerformed(ActionEvent e)
  {
      int selItm = cboSendSecEnvelope.getSelectedIndex();
      int selID = EJBControl.getIDFromIndex("envelope", selItm);
      String desc = EJBControl.getDescForID("envelope", selID);
      try
      {
          SecurityschemeHome schh = new SecurityschemeHome();
          Securityscheme schm = null;
          try
          {
              schm = (Securityscheme)schh.findByPrimaryKey(new SecurityschemePK(desc, new Integer(0)));
            }
          finally
          {
                schh.close();
          }

          sendEncryptionType = schm.getSsencryptmethod();
          sendSignatureType = schm.getSsnromethod();
          sendRcptType = schm.getSsnrrmethod();

          showSecurityDescriptions();
      }
      catch (Exception e1)
      {
      }
      try
      {
          // Repeats the envelope rules of enableDisableSendPolicyControls, but always as if the
          // send policy were enabled. The null checks cover a combo that is still empty while
          // initCombos fills it.
          if (cboSendSecEnvelope != null && cboSendSecEnvelope.getSelectedItem() != null && cboSendSecEnvelope.getSelectedItem().toString().compareTo("None") == 0)
          {
              lblSendEncryptionType.setEnabled(false);
              cboSendEncryptionType.setEnabled(false);
              lblSendSignatureType.setEnabled(false);
              cboSendSignatureType.setEnabled(false);
              lblSendExpectedRcpt.setEnabled(false);
              cboSendExpectedRcpt.setEnabled(false);
          }
          else if (cboSendSecEnvelope != null && cboSendSecEnvelope.getSelectedItem() != null && cboSendSecEnvelope.getSelectedItem().toString().compareTo("TCIF IA Message") == 0)
          {
              lblSendEncryptionType.setEnabled(false);
              cboSendEncryptionType.setEnabled(false);
              lblSendSignatureType.setEnabled(true);
              cboSendSignatureType.setEnabled(true);
              lblSendExpectedRcpt.setEnabled(true);
              cboSendExpectedRcpt.setEnabled(true);
          }
          else
          {
              lblSendEncryptionType.setEnabled(true);
              cboSendEncryptionType.setEnabled(true);
              lblSendSignatureType.setEnabled(true);
              cboSendSignatureType.setEnabled(true);
              lblSendExpectedRcpt.setEnabled(true);
              cboSendExpectedRcpt.setEnabled(true);
          }
    }
      catch (Exception e1)
    {

   }
  }

  void cboSendSecEnvelope_propertyChange(PropertyChangeEvent e)
  {
  }

  void cboSendSecEnvelope_mouseClicked(MouseEvent e)
  {
  }

  void chkSendRcpt_itemStateChanged(ItemEvent e)
  {
      enableDisableRcvPolicyControls(true);
  }

  /**
   * Checks the form before saving. It shows one error dialog for the first problem found and
   * returns false. Send transports are checked only when sending is not Inactive, and receipt and
   * pull transports only when receiving is not Inactive.
   */
  boolean verifyData()
  {
      // For example, notes of 300 characters are reported as 45 characters over the limit.
      if (txtTPANotes.getText() != null && txtTPANotes.getText().length() > 255)
      {
          JOptionPane.showMessageDialog(this,
              "The TPA Notes have exceeded to maximum length of 255 characters\n" +
              "by " + (txtTPANotes.getText().length() - 255) + " characters.\n" +
              "TPA cannot be saved until this is resolved.", "T5", JOptionPane.ERROR_MESSAGE);
          return false;
      }

      String hostStr = "";

      //SEND POLICY TAB
      transportBase trans = sendSetup.activeTransport;
      if (!rdoSendNone.isSelected())
      {
          // An FTP send transport needs both a user ID and a non-empty password.
          if (trans instanceof ftpTransport)
          {
              if (sendSetup.txtFTPUserID.getText().equals("") || (sendSetup.txtFTPPassword.getPassword()).length == 0)
              {
                  JOptionPane.showMessageDialog(this,
                      "You must specify a username and password when using FTP Transport.\n"+
                      "TPA cannot be saved until this is resolved.", "T5", JOptionPane.ERROR_MESSAGE);
                  return false;
              }
          }

          // Only these five transport types have a host field to check; any other active transport
          // passes without a host check.
          if (trans instanceof httpTransport ||
                 trans instanceof ftpTransport ||
                 trans instanceof tcpDirectTransport ||
                 trans instanceof tcpSSLTransport||
                 trans instanceof sshTransport)
          {
              String transHostStr = "";
              if (trans instanceof httpTransport)
                  transHostStr = sendSetup.txtHttpHost.getText().trim();
              else if (trans instanceof ftpTransport)
                  transHostStr = sendSetup.txtFTPHost.getText().trim();
              else if (trans instanceof tcpSSLTransport)
                  transHostStr = sendSetup.txtTCPSSLHost.getText().trim();
              else if (trans instanceof tcpDirectTransport)
                  transHostStr = sendSetup.txtTCPHost.getText().trim();
              else if (trans instanceof sshTransport)
                  transHostStr = sendSetup.txtSSHHost.getText().trim();

              if (!validateHost(transHostStr))
              {
                  JOptionPane.showMessageDialog(this,
                  "An invalid Host Name was specified for an active transport\n" +
                  "on the Send Policy tab.  Please view example below.\n" +
                  "TPA cannot be saved until this is resolved.\n\n" +
                  "Full URL example:  http://www.domain.com/as2proc/datain.asp: \n\n" +
                  "Host name:   www.domain.com\n" +
                  "Script:  as2proc/datain.asp", "T5", JOptionPane.ERROR_MESSAGE);
                  return false;
              }
          }
      }

      //RECEIVE POLICY TAB
      if (!rdoRcvNone.isSelected())
      {
          // Receipt transports are checked only when the receipt type is neither None (0) nor
          // Fully Automatic (6). These are the same indexes for which the receipt transport combo
          // stays disabled.
          if (cboRcptType.getSelectedIndex() != 0 && cboRcptType.getSelectedIndex() != 6)
          {
              trans = receiptSetup.activeTransport;

              if (trans instanceof ftpTransport)
              {
                  if (receiptSetup.txtFTPUserID.getText().equals("") || (receiptSetup.txtFTPPassword.getPassword()).length == 0)
                  {
                      JOptionPane.showMessageDialog(this,
                          "You must specify a username and password when using FTP Transport.\n"+
                          "TPA cannot be saved until this is resolved.", "T5", JOptionPane.ERROR_MESSAGE);
                      return false;
                  }
              }

                  if (trans instanceof httpTransport ||
                        trans instanceof ftpTransport ||
                        trans instanceof tcpDirectTransport ||
                        trans instanceof tcpSSLTransport||
                        trans instanceof sshTransport)
                  {
                      String transHostStr = "";
                      if (trans instanceof httpTransport)
                          transHostStr = receiptSetup.txtHttpHost.getText().trim();
                      else if (trans instanceof ftpTransport)
                          transHostStr = receiptSetup.txtFTPHost.getText().trim();
                      else if (trans instanceof tcpSSLTransport)
                          transHostStr = receiptSetup.txtTCPSSLHost.getText().trim();
                      else if (trans instanceof tcpDirectTransport)
                          transHostStr = receiptSetup.txtTCPHost.getText().trim();
                      else if (trans instanceof sshTransport)
                          transHostStr = receiptSetup.txtSSHHost.getText().trim();

                      if (!validateHost(transHostStr))
                      {
                          JOptionPane.showMessageDialog(this,
                              "An invalid Host Name was specified for an active transport\n" +
                              "on the Receipts tab.  Please view example below.\n" +
                              "TPA cannot be saved until this is resolved.\n\n" +
                              "Full URL example:  http://www.domain.com/as2proc/datain.asp: \n\n" +
                              "Host name:   www.domain.com\n" +
                              "Script:  as2proc/datain.asp", "T5", JOptionPane.ERROR_MESSAGE);
                          return false;
                      }
                  }
          }

          // For a ticked pull box, only the host of an FTP active transport is checked here.
          if (chkFTPPullFiles.isSelected())
          {
              trans = pullFTPFilesSetup.activeTransport;

              if (trans instanceof ftpTransport )
              {
                  String transHostStr = "";
                  transHostStr = pullFTPFilesSetup.txtFTPHost.getText().trim();

                  if (!validateHost(transHostStr))
                  {
                      JOptionPane.showMessageDialog(this,
                      "An invalid Host Name was specified for an active transport\n" +
                      "on the Receive Policy tab Pull FTP Files section.  Please view example below.\n" +
                      "TPA cannot be saved until this is resolved.\n\n" +
                      "Full URL example:  http://www.domain.com/as2proc/datain.asp: \n\n" +
                      "Host name:   www.domain.com\n" +
                      "Script:  as2proc/datain.asp", "T5", JOptionPane.ERROR_MESSAGE);
                      return false;
                  }
              }
          }

          if (chkFTPPullMDNs.isSelected())
          {
              trans = pullFTPMDNsSetup.activeTransport;

              if (trans instanceof ftpTransport )
              {
                  String transHostStr = "";
                  transHostStr = pullFTPMDNsSetup.txtFTPHost.getText().trim();

                  if (!validateHost(transHostStr))
                  {
                      JOptionPane.showMessageDialog(this,
                      "An invalid Host Name was specified for an active transport\n" +
                      "on the Receive Policy tab Pull FTP MDNs section.  Please view example below.\n" +
                      "TPA cannot be saved until this is resolved.\n\n" +
                      "Full URL example:  http://www.domain.com/as2proc/datain.asp: \n\n" +
                      "Host name:   www.domain.com\n" +
                      "Script:  as2proc/datain.asp", "T5", JOptionPane.ERROR_MESSAGE);
                      return false;
                  }
              }
          }
      }
      return true;
 }

  //checks the host information only
  boolean validateHost(String hostStr)
  {
          boolean validData = true;
          URL hostURL = null;

          try
          {
              if (hostStr == null || hostStr.length() < 1)
                  validData = false;
              else
              {
                  if (hostStr.indexOf(":") != -1)
                      hostURL = new URL(hostStr);
                  else
                      hostURL = new URL("http://" + hostStr);
              }
              if (validData && !hostURL.getHost().equalsIgnoreCase(hostStr.trim()))
                  validData = false;
          }
          catch(Exception ex)
          {
            validData = false;
          }
          return validData;
  }

  /**
   * Builds a new agreement revision from every tab and writes it with its related rows, returning
   * true on success. The loaders for pages 1 to 3 and the FTP pulls run first, so tabs never
   * opened are filled from the agreement before their controls are read. verifyData can then stop
   * the save before anything is written.
   */
  boolean saveTPA()
  {
        setupPage1();
        setupPage2();
        setupPage3();
        setupAS3Pull();

        if (!verifyData())
              return false;

        // Lookups may hold null; each null becomes an empty string in the key and EDI fields
        // below.
        Pkidetails remEncCert = (Pkidetails)lupRemoteEncCert.getSelectedObject();
        Pkidetails locEncCert = (Pkidetails)lupLocalEncCert.getSelectedObject();

        Pkidetails remSignCert = (Pkidetails)lupRemoteSigCert.getSelectedObject();
        Pkidetails locSignCert = (Pkidetails)lupLocalSigCert.getSelectedObject();

        Tpqualids remQualid = (Tpqualids)lupRemoteEDI.getSelectedObject();
        Tpqualids locQualid = (Tpqualids)lupLocalEDI.getSelectedObject();

        Integer tpaid;
        Integer tparevno;
        String tparemname;
        String tpalocname;

        // An existing agreement keeps its ID and partner names and gets the next revision, so
        // revision 3 is saved as 4. A new agreement takes the next internal "TPAId" number,
        // revision 1, and the IDs of the selected partners.
        if (agreement != null)
        {
            tpaid = agreement.getTpaid();
            tparevno = new Integer(agreement.getTparevno().intValue() + 1);

            tparemname = agreement.getTparemname();
            tpalocname = agreement.getTpalocname();
        }
        else
        {
            tpaid = client.getNextInternalNumber("TPAId");
            tparevno = new Integer(1);

            tparemname = ((Tradingpartnerprofile)lupRemotePartner.getSelectedObject()).getTpid();
            tpalocname = ((Tradingpartnerprofile)lupLocalPartner.getSelectedObject()).getTpid();
        }

        // The remote encryption alias goes to tparemkeyid and the remote signing alias to
        // tparemkeyidsign. Locally, the signing alias goes to tpalockeyid and the encryption alias
        // to tpalockeyidencrypt. The load methods read them back the same way.
        String tparemkeyid = remEncCert == null ? "" : remEncCert.getPkiAlias();
        String tparemkeyidsign = remSignCert == null ? "" : remSignCert.getPkiAlias();
        String tparemediqual = remQualid == null ? "" : remQualid.getTpediqual();
        String tparemediid = remQualid == null ? "" : remQualid.getTpediid();

        String tpalockeyid = locSignCert == null ? "" : locSignCert.getPkiAlias();
        String tpalockeyidencrypt = locEncCert == null ? "" : locEncCert.getPkiAlias();
        String tpalocediqual = locQualid == null ? "" : locQualid.getTpediqual();
        String tpalocediid = locQualid == null ? "" : locQualid.getTpediid();

        // Receive status is encoded as 0 for Active, 1 for Held and 2 for Inactive, and setupPage1
        // reads it back.
        Integer tpaibrstatus = new Integer(0);
        if (rdoRcvHeld.isSelected())
            tpaibrstatus = new Integer(1);
        else
            if (rdoRcvNone.isSelected())
                tpaibrstatus = new Integer(2);

        // Combo indexes become lookup IDs. The send encryption and signature indexes get 2 added,
        // undoing the subtraction in showSecurityDescriptions for the two entries initCombos
        // removed from those combos.
        Integer tpaibrencryptmeth = EJBControl.getIDFromIndex("encryption", cboRcvExpectedEnc.getSelectedIndex());
        Integer tpaibrdigmeth = EJBControl.getIDFromIndex("signature", cboRcvExpectedSig.getSelectedIndex());
        Integer tpaibrxporttype = EJBControl.getIDFromIndex("transport", cboRcptActiveTransport.getSelectedIndex());
        Integer tpaobrsecenvtype = EJBControl.getIDFromIndex("envelope", cboSendSecEnvelope.getSelectedIndex());
        Integer tpaobrxporttype = EJBControl.getIDFromIndex("transport", cboSendActiveTransport.getSelectedIndex());
        Integer tpaobrencryptmeth = EJBControl.getIDFromIndex("encryption", cboSendEncryptionType.getSelectedIndex() + 2);
        Integer tpaobrdigmeth = EJBControl.getIDFromIndex("signature", cboSendSignatureType.getSelectedIndex() + 2);
        Integer tpaobrnrrmeth = EJBControl.getIDFromIndex("receipt", cboSendExpectedRcpt.getSelectedIndex());

        String tpapostsendcmd = txtSendPostRunCmd.getText().toString();
        String tpapostreceiptcmd = txtSendPostRcptCmd.getText().toString();

        Integer tpaibrnrrmeth = new Integer(0);

        // The receipt type is stored as its raw combo index, so "Unsigned MDN" at index 2 is saved
        // as 2.
        tpaibrnrrmeth = new Integer(cboRcptType.getSelectedIndex());

        Integer tpaobrstatus = new Integer(0);
        if (rdoSendHeld.isSelected())
            tpaobrstatus = new Integer(1);
        else if (rdoSendNone.isSelected())
            tpaobrstatus = new Integer(2);

        // Compress Data maps to 2 or 1, the Content-Disposition file name to 16 or 0, and the CRLF
        // option to 1 or 0 in the receive "is file" field. setupPage2 reverses each mapping.
        Integer tpaibrdatatype = new Integer((chkCompressData.isSelected()) ? 2 : 1);

        Integer tpaobrdatatype = new Integer((chkCDFilename.isSelected()) ? 16 : 0);

        // The nro and nrr qualifier fields and the receive action type are always written as 0 or
        // as empty strings.
        Integer tpaibrnrometh = new Integer(0);
        String tpaibrnrrremqual = "";
        String tpaibrnrrremid = "";
        String tpaibrnrrlocqual = "";
        String tpaibrnrrlocid = "";

        //destination folder/file name
        String tpaibrpath = txtRcvDestFolder.getText();

        Integer tpaibrisfile = new Integer((chk4xCompatible.isSelected()) ? 1 : 0);
        Integer tpaibractiontype = new Integer(0);
        String tpaibrcmd = txtRcvRunProg.getText();

        Integer tpaobrnrometh = new Integer(0);
        String tpaobrnroremqual = "";
        String tpaobrnroremid = "";
        String tpaobrnrolocqual = "";
        String tpaobrnrolocid = "";

        Integer tpadeleted = new Integer(0);

        try
        {
            try
            {
                // create writes the agreement row with every value gathered above. The argument
                // order must match the home's create signature exactly, because many neighbouring
                // arguments share a type and a swapped pair would still compile.
                TradingpartneragreementHome tpah = new TradingpartneragreementHome();

                Tradingpartneragreement newOne = tpah.create(tpaid, tparevno, tparemname, tpalocname,
                                                            tparemkeyid, tparemediqual, tparemediid,
                                                            tpalockeyid, tpalocediqual, tpalocediid,
                                                            tpaibrstatus, tpaibrdatatype, tpaibrnrometh,
                                                            tpaibrnrrmeth, tpaibrnrrremqual, tpaibrnrrremid,
                                                            tpaibrnrrlocqual, tpaibrnrrlocid, tpaibrencryptmeth,
                                                            tpaibrpath, tpaibrisfile, tpaibractiontype,
                                                            tpaibrcmd, tpaibrxporttype, tpaibrdigmeth,
                                                            tpaobrstatus, tpaobrdatatype, tpaobrnrometh,
                                                            tpaobrnroremqual, tpaobrnroremid, tpaobrnrolocqual,
                                                            tpaobrnrolocid, tpaobrnrrmeth, tpaobrencryptmeth,
                                                            tpaobrxporttype, tpaobrdigmeth, tpaobrsecenvtype,
                                                            tpadeleted, tpapostreceiptcmd, tpapostsendcmd,
                                                            tparemkeyidsign, tpalockeyidencrypt);
                tpah.close();
                // Recorded right after the row is created, so the custom MIME handler sees the new
                // revision even if a later step of this save fails.
                writtenRevno = tparevno.intValue();
                // A failed transport save reaches the catch below and reports an unsaved TPA. Each
                // option save swallows its own failure, so it cannot stop the rest of the save.
                try
                {
                    receiptSetup.SaveSettings(newOne);
                }
                catch (Exception e)
                {
                    throw e;
                }
                try
                {
                    sendSetup.SaveSettings(newOne);
                }
                catch (Exception e)
                {
                    throw e;
                }
                try
                {
                    newOne.setTpaMIMEEnabled(chkCustomMIME.isSelected());
                    customMIMEHeaders.SaveSettings(newOne);
                }
                catch (Exception e)
                {
                }
                try
                {
                    // The option values are set on the new revision first, and then each is also
                    // written as its own TPAPROPERTIES row for this agreement ID and revision.
                    newOne.setTpaRcvTmpFileEnabled(chkRcvWriteTmp.isSelected());
                    newOne.setTpaRcvSaveOrigFilename(chkSaveOrigFilename.isSelected());
                    newOne.setTpaOutputName(txtTPAOutputName.getText());
                    newOne.setTpaPickupMask(txtTPAPickupMask.getText());
                    newOne.setTpaNotes(txtTPANotes.getText());
                    newOne.setTpaAlias(txtTPAAlias.getText());
                    TradingpartneragreementHome hme = new TradingpartneragreementHome();
                    // Each row carries the agreement ID, the revision, an enabled flag, a property
                    // name and a value. Empty or null values are written as the literal "////", so
                    // the value is never written empty; for example, a blank pickup mask is stored
                    // under "transmit.pickup.mask" with the value "////".
                    String SQL = "INSERT INTO TPAPROPERTIES (TPTPAID, TPTPAREVNO, TPENABLED, TPPROPNAME, TPPROPVALUE) VALUES (?, ?, ?, ?, ?)";
                    java.util.Vector params = new Vector(5);
                    params.add(tpaid);
                    params.add(tparevno);
                    // For the temporary-file option, the enabled flag carries the checkbox and the
                    // value carries the extension taken from the agreement. The original-filename
                    // option keeps its state in the flag alone, with a fixed value.
                    params.add(new Integer(chkRcvWriteTmp.isSelected() ? 1 : 0));
                    params.add("receive.tmp.filename.extension");
                    String propValue = newOne.getTpaRcvTmpFileExtension();
                    params.add((propValue != null && propValue.length() > 0) ? propValue : "////");
                    hme.ExecRemotely(SQL, params);
                    SQL = "INSERT INTO TPAPROPERTIES (TPTPAID, TPTPAREVNO, TPENABLED, TPPROPNAME, TPPROPVALUE) VALUES (?, ?, ?, ?, ?)";
                    params = new Vector(5);
                    params.add(tpaid);
                    params.add(tparevno);
                    params.add(new Integer(chkSaveOrigFilename.isSelected() ? 1 : 0));
                    params.add("receive.filename.save.original");
                    params.add("UsingTPENABLEDOnly");
                    hme.ExecRemotely(SQL, params);
                    SQL = "INSERT INTO TPAPROPERTIES (TPTPAID, TPTPAREVNO, TPENABLED, TPPROPNAME, TPPROPVALUE) VALUES (?, ?, ?, ?, ?)";
                    params = new Vector(5);
                    params.add(tpaid);
                    params.add(tparevno);
                    params.add(new Integer(1));
                    params.add("receive.output.name");
                    propValue = newOne.getTpaOutputName();
                    params.add((propValue != null && propValue.length() > 0) ? propValue : "////");
                    hme.ExecRemotely(SQL, params);
                    SQL = "INSERT INTO TPAPROPERTIES (TPTPAID, TPTPAREVNO, TPENABLED, TPPROPNAME, TPPROPVALUE) VALUES (?, ?, ?, ?, ?)";
                    params = new Vector(5);
                    params.add(tpaid);
                    params.add(tparevno);
                    params.add(new Integer(1));
                    params.add("transmit.pickup.mask");
                    propValue = newOne.getTpaPickupMask();
                    params.add((propValue != null && propValue.length() > 0) ? propValue : "////");
                    hme.ExecRemotely(SQL, params);
                    SQL = "INSERT INTO TPAPROPERTIES (TPTPAID, TPTPAREVNO, TPENABLED, TPPROPNAME, TPPROPVALUE) VALUES (?, ?, ?, ?, ?)";
                    params = new Vector(5);
                    params.add(tpaid);
                    params.add(tparevno);
                    params.add(new Integer(1));
                    params.add("tpa.notes");
                    propValue = newOne.getTpaNotes();
                    params.add((propValue != null && propValue.length() > 0) ? propValue : "////");
                    hme.ExecRemotely(SQL, params);
                    SQL = "INSERT INTO TPAPROPERTIES (TPTPAID, TPTPAREVNO, TPENABLED, TPPROPNAME, TPPROPVALUE) VALUES (?, ?, ?, ?, ?)";
                    params = new Vector(5);
                    params.add(tpaid);
                    params.add(tparevno);
                    params.add(new Integer(1));
                    params.add("tpa.alias");
                    propValue = newOne.getTpaAlias();
                    params.add((propValue != null && propValue.length() > 0) ? propValue : "////");
                    hme.ExecRemotely(SQL, params);
                }
                catch (SQLException E)
                {
                    // SQL failures are logged and rethrown, so the outer catch reports the save as
                    // failed. The agreement row and the transport settings written before this
                    // point are not undone here.
                    Debugger.logError(E);
                    throw E;
                }
                try
                {
                    // Sets the pull flag on the bean's FTP transport before saving it, so the
                    // stored transport carries the checkbox state. setupAS3Pull later reads that
                    // flag back and treats only the string "true", in any case, as ticked.
                    pullFTPFilesSetup.ftpTrans.setPullFiles(chkFTPPullFiles.isSelected());
                    pullFTPFilesSetup.SaveSettings(newOne);
                }
                catch (Exception e)
                {
                }
                try
                {
                    pullFTPMDNsSetup.ftpTrans.setPullMDNs(chkFTPPullMDNs.isSelected());
                    pullFTPMDNsSetup.SaveSettings(newOne);
                }
                catch (Exception e)
                {
                }

                // Retransmission rows are written outside any inner try, so a failure here goes to
                // the outer catch and reports the save as failed.
                saveRetrans(newOne);

                try
                {
                    // TPATRANSFER rows are keyed by agreement ID, not by revision. The
                    // monitor-directory row is deleted on every save, and a new one is written
                    // only when the field has text; with ID 42, clearing the field removes row 42
                    // and writes nothing in its place.
                    TradingpartneragreementHome hme = new TradingpartneragreementHome();
                    java.util.Vector params = new java.util.Vector(1);
                    params.add(tpaid);
                    hme.ExecRemotelyByProp("TPATRANSFER.deleteSQL", params);
                }
                catch (Exception e)
                {
                }
                if (!txtMonitorDir.getText().equals(""))
                {
                    try
                    {
                        TradingpartneragreementHome hme = new TradingpartneragreementHome();
                        java.util.Vector params = new java.util.Vector(2);
                        params.add(tpaid);
                        params.add(txtMonitorDir.getText());
                        hme.ExecRemotelyByProp("TPATRANSFER.createSQL", params);
                    }
                    catch (Exception e)
                    {
                    }
                }

                // The pre-send command is stored under the negated TPA id.
                try
                {
                    TradingpartneragreementHome hme = new TradingpartneragreementHome();
                    java.util.Vector params = new java.util.Vector(1);
                    // With agreement ID 42, the pre-send row is deleted and recreated under key
                    // -42, apart from the monitor-directory row under 42.
                    params.add(new Integer(-tpaid.intValue()));
                    hme.ExecRemotelyByProp("TPATRANSFER.deleteSQL", params);
                }
                catch (Exception e)
                {
                }
                if (!txtSendPreSendCmd.getText().equals(""))
                {
                    try
                    {
                        TradingpartneragreementHome hme = new TradingpartneragreementHome();
                        java.util.Vector params = new java.util.Vector(2);
                        params.add(new Integer(-tpaid.intValue()));
                        params.add(txtSendPreSendCmd.getText());
                        hme.ExecRemotelyByProp("TPATRANSFER.createSQL", params);
                    }
                    catch (Exception e)
                    {
                    }
                }

                // For an edited agreement, the host's row at selRow is replaced by the new
                // revision and its cached values are dropped. For a new agreement, the revision is
                // appended and the model is given its old row count.
                if (agreement != null)
                {
                    if (model != null && selRow != -1)
                    {
                        model.getDataVector().setElementAt(newOne, selRow);
                        model.InvalidateCache(selRow);
                    }
                }

                if (agreement == null)
                {
                    if (model != null && model.getDataVector() != null)
                    {
                        int oldRows = model.getRowCount();
                        model.getDataVector().add(newOne);
                        model.recalcNumRows(oldRows);
                    }
                }

                // The audit property is read the same way as in the constructor. A value of "yes",
                // compared ignoring case, logs the save together with the user and both partner
                // IDs.
                controlMessage msg = new controlMessage(controlMessage.MSGGETPROPERTY, 1);
                msg.Details.add("logs.audit.userinteractions");
                controlMessage retMsg = mainControl.sendMessage(msg);
                Vector lineVector2 = (Vector)retMsg.Details.get(0);
                if (((String)lineVector2.get(1)).equalsIgnoreCase("yes"))
                {
                       client.logClientSuccess("T5 Client",
                        "Trading Partner Agreement Saved",
                        "User "+client.currentUser()+" successfully saved a trading partner " +
                        "between local partner: "+tpalocname+" and remote partner: "+tparemname);
                }
                return true;
            }
            catch (Exception E)
            {
                // Any exception that reaches here shows its message and returns false, so btnOK
                // leaves the panel open.
                JOptionPane.showMessageDialog(
                        this,
                        "Unable to save Trading Partner Agreement for following reason:\n" + E.getMessage(), "T5", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        finally
        {
        }
  }

  /**
   * Writes one retransmission row per table row, linked to the given agreement. Each row vector
   * holds the wait time, the retransmit flag, the notify flag, the command and the address
   * override, in the order setupPage3 and retransResultsFromDlg build them.
   */
  void saveRetrans(Tradingpartneragreement agree) throws SQLException
  {
      TparetransmissionHome retranHome = new TparetransmissionHome();
      for (int counter = 0; counter != tblRetransPolicyList.getRowCount(); counter++)
      {
            Vector lineVector = ((retransModel)tblRetransPolicyList.getModel()).getDetailsForRow(counter);
            retranHome.create((Integer)lineVector.get(0), (Integer)lineVector.get(1),
                                        (Integer)lineVector.get(2), (String)lineVector.get(3),
                                        (String)lineVector.get(4), agree);
      }
      retranHome.close();
  }

  /**
   * Listeners hear about OK only after a successful save. A failed save leaves the panel open with
   * its error dialog shown.
   */
  void btnOK_actionPerformed(ActionEvent e)
  {
      if (saveTPA())
          fireActionPerformed(e);
  }

  /**
   * Replaces the list with a copy that lacks the listener, so a dispatch already in progress keeps
   * walking the old list.
   */
  public synchronized void removeActionListener(ActionListener l)
  {
    if (actionListeners != null && actionListeners.contains(l))
    {
      Vector v = (Vector) actionListeners.clone();
      v.removeElement(l);
      actionListeners = v;
    }
  }

  /**
   * Adds the listener to a copy and installs the copy only when the listener was not already
   * present, so each listener is called once per event.
   */
  public synchronized void addActionListener(ActionListener l)
  {
        Vector v = actionListeners == null ? new java.util.Vector(2) : (java.util.Vector) actionListeners.clone();
        if (!v.contains(l))
        {
            v.addElement(l);
            actionListeners = v;
        }
  }

  // This is used internally to forward actionEvents to all listeners.
  protected void fireActionPerformed(ActionEvent e)
  {
    // Reads the list reference once. Listeners that add or remove themselves during dispatch
    // change a new copy and do not disturb this loop.
    if (actionListeners != null)
    {
      Vector listeners = actionListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++)
        ((ActionListener) listeners.elementAt(i)).actionPerformed(e);
    }
  }

  /**
   * The host sets this to the model row being edited before a save; -1 makes saveTPA skip the
   * in-place update.
   */
  public int getSelRow()
  {
      return selRow;
  }

  public void setSelRow(int newVal)
  {
      selRow = newVal;
  }

  /**
   * Cancel saves nothing and only notifies listeners, leaving any unsaved edits in the controls.
   */
  void btnCancel_actionPerformed(ActionEvent e)
  {
      fireActionPerformed(e);
  }

  void cboSendActiveTransport_mouseClicked(MouseEvent e)
  {
  }

  /**
   * The panel index follows the combo index directly; the same holds for the receipt transport
   * handler below.
   */
  void cboSendActiveTransport_actionPerformed(ActionEvent e)
  {
      sendSetup.showPanel(cboSendActiveTransport.getSelectedIndex());
  }

  void cboRcptActiveTransport_actionPerformed(ActionEvent e)
  {
      receiptSetup.showPanel(cboRcptActiveTransport.getSelectedIndex());
  }


  /**
   * Fills every lookup-backed combo from one query, routing each entry by its type. Encryption and
   * signature codes go to both the receive and the send combos, and transport codes to both
   * transport combos; envelopes and receipts go to one combo each. Entries of other types are
   * skipped. If anything throws, combosInit stays false, so the next page loader calls this again.
   */
  void initCombos()
  {
      try
      {
          if (lHome == null)
              lHome = new LookupsHome();

          Collection lups = lHome.findForTPA();
          Iterator it = lups.iterator();
          while (it.hasNext())
          {
            Lookups litem = EJBControl.narrowLookups(it.next());
            String idType = litem.getLuType();
            String code = litem.getLuCode();
            if (idType.equals("encryption"))
            {
                cboRcvExpectedEnc.addItem(code);
                cboSendEncryptionType.addItem(code);
                continue;
            }
            if (idType.equals("signature"))
            {
                cboRcvExpectedSig.addItem(code);
                cboSendSignatureType.addItem(code);
                continue;
            }
            if (idType.equals("envelope"))
            {
                cboSendSecEnvelope.addItem(code);
                continue;
            }
            if (idType.equals("transport"))
            {
                cboRcptActiveTransport.addItem(code);
                cboSendActiveTransport.addItem(code);
                continue;
            }
            if (idType.equals("receipt"))
            {
                cboSendExpectedRcpt.addItem(code);
                continue;
            }
          }

          // The offset of 2 that showSecurityDescriptions and saveTPA apply to the send encryption
          // and signature indexes matches these two entries, which are removed from the send
          // combos only.
          cboSendEncryptionType.removeItem("<Any Listed>");
          cboSendEncryptionType.removeItem("<Unrestricted>");
          cboSendSignatureType.removeItem("<Any Listed>");
          cboSendSignatureType.removeItem("<Unrestricted>");
          // Defaults for a new agreement. Selecting envelope index 3 runs the envelope handler
          // before combosInit is set, so its call to showSecurityDescriptions returns early and
          // these defaults stand.
          cboSendEncryptionType.setSelectedIndex(1);
          cboSendSecEnvelope.setSelectedIndex(3);
          cboSendExpectedRcpt.setSelectedIndex(2);
          cboSendSignatureType.setSelectedIndex(2);
          // Set last, so only a complete fill counts as initialized.
          combosInit = true;
      }
      catch (Exception E)
      {
          E.printStackTrace();
      }
  }

  /**
   * Loads the sending tab. For a new agreement, every call first resets sendSetup to blank data
   * for the currently selected partners, even after the page is loaded; the first call then
   * applies the user's client settings as defaults. For an existing agreement, the first call
   * copies every send field from the agreement.
   */
  void setupPage2()
  {
      if (agreement == null)
          sendSetup.setupForBlankData(
                (Tradingpartnerprofile)lupLocalPartner.getSelectedObject(),
                (Tradingpartnerprofile)lupRemotePartner.getSelectedObject());
      if (page2Init)
          return;


      if (!combosInit)
          initCombos();
      if (agreement == null)
      {
          com.gallaria.ixvevik.data.homes.ClientsettingsHome csh = new com.gallaria.ixvevik.data.homes.ClientsettingsHome();
          com.gallaria.ixvevik.data.beans.Clientsettings settings = null;
          try
          {
              // Client settings are keyed by the current user; a missing row only skips the
              // defaults.
              settings = (com.gallaria.ixvevik.data.beans.Clientsettings)csh.findByPrimaryKey(client.currentUser());
          }
          catch (Exception E)
          {
              settings = null;
          }
          csh.close();
          if (settings != null)
          {
              cboSendSecEnvelope.setSelectedIndex(EJBControl.getIndexForID("envelope", settings.getCsSendSecEnv()));
              cboSendActiveTransport.setSelectedIndex(EJBControl.getIndexForID("transport", settings.getCsSendActiveTransport()));
              sendSetup.txtEMailMimeSize.setValue(settings.getCsSendMimeSize());
          }
          page2Init = true;
          return;
      }

      try
      {
          // The receive combos are set here too, so the sending tab leaves them matching the
          // agreement even when it loads before the receiving tab.
          sendSetup.setTPA(agreement, true);

          cboRcvExpectedEnc.setSelectedIndex(EJBControl.getIndexForID("encryption", agreement.getTpaibrencryptmeth()));
          cboRcvExpectedSig.setSelectedIndex(EJBControl.getIndexForID("signature", agreement.getTpaibrdigmeth()));
          cboRcptActiveTransport.setSelectedIndex(EJBControl.getIndexForID("transport", agreement.getTpaibrxporttype()));
          cboSendSecEnvelope.setSelectedIndex(EJBControl.getIndexForID("envelope", agreement.getTpaobrsecenvtype()));
          cboSendActiveTransport.setSelectedIndex(EJBControl.getIndexForID("transport", agreement.getTpaobrxporttype()));
          // The method IDs come straight from the agreement. showSecurityDescriptions turns them
          // into selections after the envelope is selected, replacing the methods the envelope
          // handler copied from the scheme.
          sendEncryptionType = agreement.getTpaobrencryptmeth();
          sendSignatureType = agreement.getTpaobrdigmeth();
          sendRcptType = agreement.getTpaobrnrrmeth();

          showSecurityDescriptions();

          // Monitor directory is stored under the TPA id, the pre-send command under its negation.
          com.gallaria.ixvevik.data.homes.TradingpartneragreementHome tpaHome = new com.gallaria.ixvevik.data.homes.TradingpartneragreementHome();
          java.util.Vector params = new java.util.Vector(1);
          params.add(agreement.getTpaid());
          // Each TPATRANSFER result row is a Vector whose element 2 holds the stored text. The
          // first row is used, and no row means an empty field. With agreement ID 42, the monitor
          // directory is read from key 42 and the pre-send command from key -42.
          java.util.Vector res = tpaHome.ExecRemotelyByPropGetFullResults("TPATRANSFER.findByTPIDSQL", params);
          if (res.isEmpty())
          {
              txtMonitorDir.setText("");
          }
          else
          {
              java.util.Vector line = (java.util.Vector) res.get(0);
              txtMonitorDir.setText(line.get(2).toString());
          }

          params.set(0, new Integer(- agreement.getTpaid().intValue()));
          res = tpaHome.ExecRemotelyByPropGetFullResults("TPATRANSFER.findByTPIDSQL", params);

          if (res.isEmpty())
          {
              txtSendPreSendCmd.setText("");
          }
          else
          {
              java.util.Vector line = (java.util.Vector) res.get(0);
              txtSendPreSendCmd.setText(line.get(2).toString());
          }

          // Null stored values count as 0, which leaves these boxes unticked.
          Integer makeCompat = agreement.getTpaibrisfile();
          if (makeCompat == null)
              makeCompat = new Integer(0);

          Integer compressData = agreement.getTpaibrdatatype();
          if (compressData == null)
              compressData = new Integer(0);
          chkCompressData.setSelected(compressData.intValue() == 2);

          chk4xCompatible.setSelected((makeCompat.intValue() == 1));

          Integer cdFilename = agreement.getTpaobrdatatype();
          if (cdFilename == null)
              cdFilename = new Integer(0);
          chkCDFilename.setSelected((cdFilename.intValue() == 16));

          txtSendPostRunCmd.setText(agreement.getTpapostsendcmd());
          txtSendPostRcptCmd.setText(agreement.getTpapostreceiptcmd());
          // The receipt type index is restored directly, as setupPage1 also does.
          cboRcptType.setSelectedIndex(agreement.getTpaibrnrrmeth());

          // Status 0, 1 and 2 select Active, Held and Inactive. Any other value leaves the radios
          // as they were, which is Inactive on a freshly built panel.
          switch (agreement.getTpaobrstatus().intValue())
          {
              case 0:
                  rdoSendActive.setSelected(true);
                  break;
            case 1:
                  rdoSendHeld.setSelected(true);
                  break;
            case 2:
                rdoSendNone.setSelected(true);
                  break;
          }
          // MIME headers are loaded onto the agreement before the Edit button state and the header
          // dialog read them.
          agreement.InitializeMIMEHeaders();
          btnCustomMIME.setEnabled(agreement.getTpaMIMEEnabled());
          txtTPAPickupMask.setText(agreement.getTpaPickupMask());

          // Built here so that saveTPA can save the headers of an existing agreement even when
          // Edit was never pressed.
          customMIMEHeaders = new customMIMEHeadersDlg(JOptionPane.getFrameForComponent(this), "Custom", true);
          customMIMEHeaders.setNewHeader(agreement.getTpaMIMEHeaders());
      }
      catch (Exception E)
      {
          E.printStackTrace();
      }
      page2Init = true;
  }

  /**
   * Loads both FTP pull setups from the agreement once, passing null for a new agreement. Each box
   * is ticked when its transport's pull setting reads "true", ignoring case, and each setup is
   * enabled only when its box is ticked.
   */
  void setupAS3Pull()
  {
      if (AS3PullInit)
          return;

      if (!combosInit)
          initCombos();

      pullFTPFilesSetup.setTPA(agreement, false);
      boolean enablePull = pullFTPFilesSetup.ftpTrans.getPullFiles().equalsIgnoreCase("true");
      chkFTPPullFiles.setSelected(enablePull);
      pullFTPFilesSetup.setAllEnabledState(enablePull);

      pullFTPMDNsSetup.setTPA(agreement, false);
      enablePull = pullFTPMDNsSetup.ftpTrans.getPullMDNs().equalsIgnoreCase("true");
      chkFTPPullMDNs.setSelected(enablePull);
      pullFTPMDNsSetup.setAllEnabledState(enablePull);

      AS3PullInit =  true;
  }

  /**
   * Loads the receiving and receipts controls. As in setupPage2, for a new agreement every call
   * resets receiptSetup for the current partners and the first call applies client-setting
   * defaults. For an existing agreement, the receive fields are copied once.
   */
  void setupPage1()
  {
      if (agreement == null)
          receiptSetup.setupForBlankData(
                (Tradingpartnerprofile)lupLocalPartner.getSelectedObject(),
                (Tradingpartnerprofile)lupRemotePartner.getSelectedObject());
      if (page1Init)
          return;

      if (!combosInit)
          initCombos();
      if (agreement == null)
      {
          com.gallaria.ixvevik.data.homes.ClientsettingsHome csh = new com.gallaria.ixvevik.data.homes.ClientsettingsHome();
          com.gallaria.ixvevik.data.beans.Clientsettings settings = null;
          try
          {
              settings = (com.gallaria.ixvevik.data.beans.Clientsettings)csh.findByPrimaryKey(client.currentUser());
          }
          catch (Exception E)
          {
              settings = null;
          }
          csh.close();
          if (settings != null)
          {
              cboRcvExpectedEnc.setSelectedIndex(EJBControl.getIndexForID("encryption", settings.getCsRecEncryption()));
              cboRcvExpectedSig.setSelectedIndex(EJBControl.getIndexForID("signature", settings.getCsRecExpDigSig()));
              // When csRecSendReceipt is 0, the receipt type is set to the index returned for
              // transport ID 0.
              if (settings.csRecSendReceipt.intValue() == 0)
                  cboRcptType.setSelectedIndex(EJBControl.getIndexForID("transport", 0));
              receiptSetup.txtEMailMimeSize.setValue(settings.getCsSendMimeSize());
          }
          page1Init = true;
          return;
      }

      try
      {
        receiptSetup.setTPA(agreement, false);

        cboRcvExpectedEnc.setSelectedIndex(EJBControl.getIndexForID("encryption", agreement.getTpaibrencryptmeth()));
        cboRcvExpectedSig.setSelectedIndex(EJBControl.getIndexForID("signature", agreement.getTpaibrdigmeth()));
          cboRcptActiveTransport.setSelectedIndex (EJBControl.getIndexForID("transport", agreement.getTpaibrxporttype()));

          txtRcvDestFolder.setText(agreement.getTpaibrpath());
          // The receive properties must be initialized on the agreement before the temporary-file,
          // original-filename and output-name getters are read.
          agreement.InitializeTPAProperties();
          chkRcvWriteTmp.setSelected(agreement.getTpaRcvTmpFileEnabled());
          chkSaveOrigFilename.setSelected(agreement.getTpaRcvSaveOrigFilename());
          txtTPAOutputName.setText(agreement.getTpaOutputName());
          txtRcvRunProg.setText(agreement.getTpaibrcmd());
          txtSendPostRcptCmd.setText(agreement.getTpapostreceiptcmd());
          cboRcptType.setSelectedIndex(agreement.getTpaibrnrrmeth());

        // Same status encoding as the send tab: 0 for Active, 1 for Held, 2 for Inactive.
        // Selecting a radio fires its item listener, which sets the enabled state of the receive
        // controls.
        switch (agreement.getTpaibrstatus().intValue())
        {
          case 0:
            rdoRcvActive.setSelected(true);
              break;
          case 1:
              rdoRcvHeld.setSelected(true);
              break;
          case 2:
              rdoRcvNone.setSelected(true);
              break;
        }
      }
      catch (Exception E)
      {
          E.printStackTrace();
      }
      page1Init = true;
  }

  /**
   * Fills both partner lists with the remote and local profiles. For an existing agreement, it
   * also selects the stored partners and locks both lookups, matching saveTPA, which then takes
   * the partner names from the agreement. It has no guard of its own; mainTab_stateChanged checks
   * page0Init.
   */
  void setupPage0()
  {
      try
      {
          TradingpartnerprofileHome tpph = new TradingpartnerprofileHome();
          lupRemotePartner.setLookupData(tpph.findRemoteNoGroups());
          lupLocalPartner.setLookupData(tpph.findLocalNoGroups());
          tpph.close();
      }
      catch (Exception E)
      {
          E.printStackTrace();
      }

      if (agreement != null)
      {
            try
            {
                setupInitialRemoteTPInfo();
                setupInitialLocalTPInfo();
                lupRemotePartner.setEditable(false);
                lupLocalPartner.setEditable(false);
            }
            catch (Exception E)
            {
                E.printStackTrace();
            }
      }

      page0Init = true;
  }

  /**
   * Fills the retransmission table once, from the agreement's retransmission records or empty for
   * a new agreement, and sets the column widths. A failure is logged and leaves page3Init false,
   * so the next visit to the tab retries.
   */
  void setupPage3()
  {
        if (page3Init)
            return;

        try
        {
            java.util.Collection Coll = null;
            java.util.Vector details = new java.util.Vector(100, 2);

            if (agreement != null)
            {
                Coll = agreement.getTparetransmissions();

                java.util.Iterator it = Coll.iterator();

                while (it.hasNext())
                {
                    // Each record becomes a five-element row in the order that saveRetrans reads
                    // back.
                    Tparetransmission retrans = (Tparetransmission)Tparetransmission.Narrow(new TparetransmissionHome(), it.next());
                    Vector lineVector = new Vector(4);
                    lineVector.add(retrans.getTpawaittime());
                    lineVector.add(retrans.getTparetranflag());
                    lineVector.add(retrans.getTpanotifyopr());
                    lineVector.add(retrans.getTparetrancmd());
                    lineVector.add(retrans.getTparetranaddrovr());
                    details.add(lineVector);
                }
                tblRetransPolicyList.setModel(new retransModel(details));
            }
            else
            {
                tblRetransPolicyList.setModel(new retransModel(new Vector(1)));
            }
            // Column 0 is fixed at 24 pixels because its preferred, minimum and maximum widths are
            // equal; the other widths are only preferences.
            tblRetransPolicyList.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
            tblRetransPolicyList.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
            tblRetransPolicyList.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
            tblRetransPolicyList.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(50);
            tblRetransPolicyList.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(150);
            tblRetransPolicyList.getTableHeader().getColumnModel().getColumn(3).setPreferredWidth(200);
            page3Init = true;
        }
      catch (Exception E)
        {
          Debugger.logError(E);
        }
  }

  /**
   * Loads a page the first time its tab is shown, using the tab indexes fixed by the add order in
   * jbInit. Receiving and Receipts both call setupPage1 because their controls load there. The
   * extended tab at index 6 falls to default, since setupPage1 and setupPage2 fill its fields.
   */
  void mainTab_stateChanged(ChangeEvent e)
  {
      switch (mainTab.getSelectedIndex())
      {
            // General stuff.
            case 0:
                if (!page0Init)
                    setupPage0();
                break;

            // Receiving and receipts.
            case 1:
                setupPage1();
                if (!AS3PullInit)
                    setupAS3Pull();
                break;
            case 3:
                setupPage1();
                break;

            // Send policy stuff.
            case 2:
                setupPage2();
                break;

            // Retrans policy.
            case 4:
                if (!page3Init)
                    setupPage3();
                break;

            // TPA Notes tab.
            case 5:
                // Notes are copied once, on the first visit, and only when the agreement has some.
                if (!notesInit && agreement != null && agreement.getTpaNotes() != null && agreement.getTpaNotes().length()>0)
                {
                    txtTPANotes.setText(agreement.getTpaNotes());
                }
                notesInit = true;
                break;
            default:
                break;
        }
  }

  /**
   * Adds the dialog's row to the end of the table model after OK and gives the model its previous
   * row count. Nothing is saved until saveTPA runs.
   */
  void btnRetransAdd_actionPerformed(ActionEvent e)
  {
      addRetransDlg dlg = new addRetransDlg(JOptionPane.getFrameForComponent(this), "Add Retransmission Details", true);
      showDlg(dlg);

      if (!dlg.DlgResult)
        return;

      Vector newRes = retransResultsFromDlg(dlg);
      Vector dataVector = ((retransModel)tblRetransPolicyList.getModel()).getDataVector();
      int oldSize = dataVector.size();

      dataVector.add(newRes);
      ((retransModel)tblRetransPolicyList.getModel()).recalcNumRows(oldSize);
      tblRetransPolicyList.repaint();
  }

  /**
   * Opens the retransmission dialog preset from the selected row, and replaces the row if the
   * dialog ends with OK. The flag mapping below is the inverse of retransResultsFromDlg.
   */
  void btnRetransChange_actionPerformed(ActionEvent e)
  {
      if (tblRetransPolicyList.getSelectedRow() == -1)
          return;
      int currentRow = tblRetransPolicyList.getSelectedRow();
      Vector res = ((retransModel)tblRetransPolicyList.getModel()).getDetailsForRow(currentRow);
      addRetransDlg dlg = new addRetransDlg(JOptionPane.getFrameForComponent(this), "Add Retransmission Details", true);
      dlg.spnElapsedTime.setValue((Integer)res.get(0));
      // Map the stored retransmit/notify flags back to the dialog's action index.
      String cmdDetails;
      // Retransmit flag 1 selects action 2 with notify or action 0 without. Flag 2 selects action
      // 4 or 3, and any other flag selects action 1 or 5. For example, a row {30, 2, 1, "", "ops"}
      // opens on action 4 with "ops" in the command field.
      if (((Integer)res.get(1)).intValue() == 1)
      {
          if (((Integer)res.get(2)).intValue() == 1)
              dlg.cboAction.setSelectedIndex(2);
          else
          dlg.cboAction.setSelectedIndex(0);
          // For actions that notify, the command text is the address override at element 4, shown
          // as "<system operator>" when that element is null.
          cmdDetails = (String)res.get(4);
          if (cmdDetails == null)
              cmdDetails = "<system operator>";
      }
      else if (((Integer)res.get(1)).intValue() == 2)
      {
          if (((Integer)res.get(2)).intValue() == 1)
              dlg.cboAction.setSelectedIndex(4);
          else
              dlg.cboAction.setSelectedIndex(3);
          cmdDetails = (String)res.get(4);
          if (cmdDetails == null)
              cmdDetails = "<system operator>";
      }
      else
      {
            if (((Integer)res.get(2)).intValue() == 1)
            {
                dlg.cboAction.setSelectedIndex(1);
                cmdDetails = (String)res.get(4);
                if (cmdDetails == null)
                    cmdDetails = "<system operator>";
            }
            else
            {
                // Action 5 takes its text from the command at element 3 instead.
                dlg.cboAction.setSelectedIndex(5);
                cmdDetails = (String)res.get(3);
            }
      }
      if (cmdDetails == null)
          dlg.txtCommand.setText("");
      else
          dlg.txtCommand.setText(cmdDetails);
      // The dialog is disposed however this block ends, including the early return on Cancel.
      try
      {
          showDlg(dlg);

          if (!dlg.DlgResult)
              return;
          Vector newRes = retransResultsFromDlg(dlg);
          Vector dataVector = ((retransModel)tblRetransPolicyList.getModel()).getDataVector();
          dataVector.set(currentRow, newRes);
          ((retransModel)tblRetransPolicyList.getModel()).InvalidateCache(currentRow);
          tblRetransPolicyList.repaint();
      }
    finally
    {
          dlg.dispose();
    }
  }

  /**
   * Turns the dialog into a five-element table row: wait time, retransmit flag, notify flag,
   * command and address override. Actions 0 and 3 retransmit with flags 1 and 2 and carry no text.
   * Actions 1, 2 and 4 notify and keep the typed text as the override, while action 5 keeps it as
   * the command. For example, action 4 with "ops" gives {time, 2, 1, "", "ops"}.
   */
  Vector retransResultsFromDlg(addRetransDlg dlg)
  {
      Vector res = new Vector(5);
      // The spinner value passes through its string form into a new Integer, so a value whose text
      // is not an integer throws here.
      res.add(new Integer(dlg.spnElapsedTime.getValue().toString()));
      switch (dlg.cboAction.getSelectedIndex())
        {
      case 0:
          res.add(new Integer(1));
          res.add(new Integer(0));
          res.add("");
          res.add("");
          break;
      case 1:
          res.add(new Integer(0));
          res.add(new Integer(1));
          res.add("");
          res.add(dlg.txtCommand.getText());
          break;
      case 2:
          res.add(new Integer(1));
          res.add(new Integer(1));
          res.add("");
          res.add(dlg.txtCommand.getText());
          break;
      case 3:
          res.add(new Integer(2));
          res.add(new Integer(0));
          res.add("");
          res.add("");
          break;
      case 4:
          res.add(new Integer(2));
          res.add(new Integer(1));
          res.add("");
          res.add(dlg.txtCommand.getText());
          break;
      case 5:
          res.add(new Integer(0));
          res.add(new Integer(0));
          res.add(dlg.txtCommand.getText());
          res.add("");
          break;
        }
        return res;
  }

  /**
   * Removes the selected row after confirmation; the timer enables Delete only while a row is
   * selected.
   */
  void btnRetransDelete_actionPerformed(ActionEvent e)
  {
        if (JOptionPane.showConfirmDialog(this, "Remove this retransmission policy?", "T5", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return;
        int currentRow = tblRetransPolicyList.getSelectedRow();
        Vector dataVector = ((retransModel)tblRetransPolicyList.getModel()).getDataVector();
        int oldSize = dataVector.size();
        dataVector.removeElementAt(currentRow);
        ((retransModel)tblRetransPolicyList.getModel()).recalcNumRows(oldSize);
        tblRetransPolicyList.repaint();
  }

  void tblScrollPaneRetransPolicyList_mousePressed(MouseEvent e)
  {
    }

  /**
   * A double click acts like pressing Change on whichever row the click selected.
   */
  void tblRetransPolicyList_mouseClicked(MouseEvent e)
  {
    if (e.getClickCount() == 2)
          btnRetransChange_actionPerformed(new ActionEvent(btnRetransChange, 0, "Pressed"));
  }

  void lupRemoteEncCert_actionPerformed(ActionEvent e)
  {
  }

  void lupRemoteEDI_actionPerformed(ActionEvent e)
  {
  }

  /**
   * Any change of receipt type reruns the receive enable rules, so the receipt transport controls
   * follow the new type.
   */
  void cboRcptType_actionPerformed(ActionEvent e)
  {
      enableDisableRcvPolicyControls(true);
  }

  /**
   * The setup panel is enabled only while its pull box is ticked, matching what setupAS3Pull sets
   * on load.
   */
  void chkFTPPullFiles_actionPerformed(ActionEvent e)
  {
      pullFTPFilesSetup.setAllEnabledState(chkFTPPullFiles.isSelected());
  }

  void chkFTPPullMDNs_actionPerformed(ActionEvent e)
  {
      pullFTPMDNsSetup.setAllEnabledState(chkFTPPullMDNs.isSelected());
  }

  /**
   * Edits the custom MIME headers in a new modal dialog seeded from the agreement. On OK, the
   * headers and the enabled flag are stored on the agreement and the whole agreement is saved at
   * once. Any failure is swallowed.
   */
  void btnCustomMIME_actionPerformed(ActionEvent e)
  {
      try
      {
          String Title = "Custom MIME Header List";
          customMIMEHeaders = new customMIMEHeadersDlg(JOptionPane.getFrameForComponent(this), Title, true);
          customMIMEHeaders.setNewHeader(agreement.getTpaMIMEHeaders());
          showDlg(customMIMEHeaders);

          if (customMIMEHeaders.okPressed)
          {
                String[] headers = customMIMEHeaders.getHeaders();
                agreement.setTpaMIMEHeaders(headers, enabledCustomMIME);
                saveTPA();

                // When saveTPA wrote revision n+1 from this agreement's revno, bumping the in-memory
                // revno keeps the next save from reusing it. For example, at revision 3 this save
                // writes 4, the field becomes 4, and a later OK writes 5.
                if (writtenRevno == agreement.getTparevno().intValue() + 1)
                    agreement.setTparevno(new Integer(writtenRevno));
          }
      }
      catch (Exception e1)
      {
      }
    }

  /**
   * Lets the host set the Custom MIME flag. When the box's state changes, its item listener also
   * runs and updates the Edit button.
   */
  public void setEnabledCustomMIME(boolean enabledCustomMIME)
  {
        this.enabledCustomMIME = enabledCustomMIME;
        chkCustomMIME.setSelected(enabledCustomMIME);
    }
}
