/*
 * Presents a Swing preferences panel for the logged-on user's client settings, with General and
 * Certificate tabs, and loads and saves those settings as a Clientsettings record through
 * ClientsettingsHome. The constructor only builds the widgets. Initialize must then be called with
 * the user name: it fills the seven combo boxes from lookup categories, and setupData then reads
 * the record. InitializeBean copies that record into the widgets, or defaults when no record is
 * found. The settings field carries the loaded record to btnOK_actionPerformed, which creates it
 * if still null, copies widget values back as lookup IDs and calls update, while Cancel reloads
 * the stored values.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.data.beans.Clientsettings;
import com.gallaria.ixvevik.data.homes.ClientsettingsHome;
import com.gallaria.ixvevik.data.homes.LookupsHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.support.EJBControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import ixvevik.server.support.Debugger;

/**
 * This bean provides a control to allow a user to indicate certain client
 * preferences regarding the T5 client
 * It should only be used after the user has logged onto the system, and
 * an EJB server is available.
 */
public class clientPrefsBean extends JPanel
{
    /**
     * User name given to Initialize; setupData uses it as the primary key when it looks up the
     * settings record.
     */
    String currentUser;
    /**
     * Lookup home opened by Initialize. A previous instance is closed there before a new one
     * replaces it.
     */
    LookupsHome lHome;
    /**
     * Record for the current user, or null when setupData found none. btnOK_actionPerformed
     * creates and assigns it on the first save, so later saves update that same record.
     */
    Clientsettings settings;
    /**
     * Copy-on-write list: add and remove replace the field with a new Vector, so
     * fireActionPerformed can walk the Vector it read without holding the lock. Being transient,
     * listeners are left out of the bean's serialized state.
     */
    private transient Vector actionListeners;

    /**
     * default constructor.. builds all widgets
     */
    public clientPrefsBean()
    {
        // Failures while building widgets are logged, not thrown, so the bean is still
        // constructed, possibly with part of its layout missing.
        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            Debugger.logError(ex);
        }
    }

    // Component initialization
    Border border01;
    Border border02;
    Border border03;
    Border border04;
    Border border05;
    Border border06;
    TitledBorder titledBorder01;
    TitledBorder titledBorder02;
    TitledBorder titledBorder03;
    TitledBorder titledBorder04;
    TitledBorder titledBorder05;
    BorderLayout borderLOClientPrefs = new BorderLayout();
    JTabbedPane tabbedPaneClientPrefs = new JTabbedPane();
    JPanel tabGeneral = new JPanel();
    BorderLayout borderLOGeneral = new BorderLayout();
    JScrollPane scrollPaneGeneral = new JScrollPane();
    JPanel pnlGeneral = new JPanel();
    VerticalFlowLayout vertFlowLOGeneral = new VerticalFlowLayout();
    JPanel pnlHostSettings = new JPanel();
    VerticalFlowLayout vertFlowLOHostSettings = new VerticalFlowLayout();
    JPanel pnlHostName = new JPanel();
    PaneLayout paneLOHostName = new PaneLayout();
    JLabel lblHostName = new JLabel();
    JTextField txtHostName = new JTextField();
    JPanel pnlHostPort = new JPanel();
    PaneLayout paneLOHostPort = new PaneLayout();
    JLabel lblHostPort = new JLabel();
    JTextField txtHostPort = new JTextField();
    JLabel lblHostPortSpacer = new JLabel();
    JPanel pnlRcvPolicyDefault = new JPanel();
    VerticalFlowLayout vertFlowLORcvPolicyDefault = new VerticalFlowLayout();
    JPanel pnlEncryption = new JPanel();
    PaneLayout paneLOEncryption = new PaneLayout();
    JComboBox cboEncryption = new JComboBox();
    JLabel lblEncryption = new JLabel();
    JPanel pnlSignature = new JPanel();
    PaneLayout paneLOSignature = new PaneLayout();
    JComboBox cboSignature = new JComboBox();
    JLabel lblSignature = new JLabel();
    JCheckBox chkReceipt = new JCheckBox();
    JPanel pnlSendPolicyDefault = new JPanel();
    VerticalFlowLayout vertFlowLOSendPolicyDefault = new VerticalFlowLayout();
    JPanel pnlSecurityEnvelope = new JPanel();
    PaneLayout paneLOSecurityEnvelope = new PaneLayout();
    JComboBox cboSecurityEnvelope = new JComboBox();
    JLabel lblSecurityEnvelope = new JLabel();
    JPanel pnlActiveTransport = new JPanel();
    PaneLayout paneLOActiveTransport = new PaneLayout();
    JLabel lblActiveTransport = new JLabel();
    JComboBox cboActiveTransport = new JComboBox();
    JPanel pnlMimeSize = new JPanel();
    PaneLayout paneLOMimeSize = new PaneLayout();
    JLabel lblMimeSize = new JLabel();
    JTextField txtMimeSize = new JTextField();
    JPanel tabCertificate = new JPanel();
    BorderLayout borderLOCertificate = new BorderLayout();
    JScrollPane scrollPaneCertificate = new JScrollPane();
    JPanel pnlCertificate = new JPanel();
    VerticalFlowLayout vertFlowLOCertificate = new VerticalFlowLayout();
    JPanel pnlEffectiveDate = new JPanel();
    FlowLayout flowLOEffectiveDate = new FlowLayout();
    JLabel lblValidFor = new JLabel();
    JTextField txtValidFor = new JTextField();
    JComboBox cboPeriod = new JComboBox();
    JPanel pnlKeyUsage = new JPanel();
    FlowLayout flowLOKeyUsage = new FlowLayout();
    JCheckBox chkKeySig = new JCheckBox();
    JCheckBox chkKeyEncrypt = new JCheckBox();
    JLabel lblCertVersion = new JLabel();
    JComboBox cboCertVersion = new JComboBox();
    JPanel pnlKeyGeneration = new JPanel();
    FlowLayout flowLOKeyGeneration = new FlowLayout();
    JLabel lblKeyLength = new JLabel();
    JComboBox cboKeyLength = new JComboBox();
    JPanel pnlEffectiveDate02 = new JPanel();
    VerticalFlowLayout vertFlowLOEffectiveDate02 = new VerticalFlowLayout();
    JRadioButton optOnDay = new JRadioButton();
    JPanel pnlEffectiveStart = new JPanel();
    FlowLayout flowLOEffectiveStart = new FlowLayout();
    JRadioButton optAfterThis = new JRadioButton();
    ButtonGroup regenGroup = new ButtonGroup();
    JTextField txtPeriod = new JTextField();
    JLabel lblPeriod = new JLabel();
    JPanel pnlClientPrefsBottom = new JPanel();
    FlowLayout flowLOClientPrefsBottom = new FlowLayout();
    JButton btnImport = new JButton();
    JButton btnOK = new JButton();
    JButton btnCancel = new JButton();
    JButton btnHelp = new JButton();

    private void jbInit() throws Exception
    {
        // Empty borders only add spacing. border02 and border04 give left gaps before labels in
        // flow rows, and border03's negative left inset of 5 moves the effective-start row left.
        // border05 is the etched line shared by every titled group, and border06 adds 5 pixels of
        // inner padding to the host group only.
        border01 = BorderFactory.createEmptyBorder();
        border02 = BorderFactory.createEmptyBorder(0, 20, 0, 0);
        border03 = BorderFactory.createEmptyBorder(0, -5, 0, 0);
        border04 = BorderFactory.createEmptyBorder(0, 10, 0, 0);
        border05 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
        border06 = BorderFactory.createCompoundBorder(new TitledBorder(border05, "Host settings"), BorderFactory.createEmptyBorder(0, 5, 5, 5));
        titledBorder01 = new TitledBorder(border05, "Send policy defaults");
        titledBorder02 = new TitledBorder(border05, "Receive policy defaults");
        titledBorder03 = new TitledBorder(border05, "Regenerated certificate effective date");
        titledBorder04 = new TitledBorder(border05, "Key usage");
        titledBorder05 = new TitledBorder(border05, "Key generation");
        lblHostName.setDisplayedMnemonic('S');
        lblHostName.setText("Server host name");
        txtHostName.setMinimumSize(new Dimension(150, 21));
        txtHostName.setPreferredSize(new Dimension(150, 21));
        // Host name and port are display-only. InitializeBean fills them from the client
        // connection, and btnOK_actionPerformed never writes them back.
        txtHostName.setEditable(false);
        pnlHostName.setLayout(paneLOHostName);
        // A PaneConstraints gives a component name, the name of the component whose area is split,
        // the side and the fraction of that area. "Root" places the first component, and the text
        // field then takes its share of the label's area on the right.
        pnlHostName.add(lblHostName, new PaneConstraints("lblHostName", "lblHostName", "Root", 0.5F));
        pnlHostName.add(txtHostName, new PaneConstraints("txtHostName", "lblHostName", "Right", 0.65656567F));
        lblHostPort.setDisplayedMnemonic('S');
        lblHostPort.setText("Port");
        txtHostPort.setPreferredSize(new Dimension(150, 21));
        txtHostPort.setEditable(false);
        txtHostPort.setMinimumSize(new Dimension(150, 21));
        lblHostPortSpacer.setText(" ");
        pnlHostPort.setLayout(paneLOHostPort);
        // Each panel has its own PaneLayout, so these constraint names, the same as in the
        // host-name panel, only link components inside pnlHostPort. The spacer takes half of the
        // port field's area on its right.
        pnlHostPort.add(lblHostPort, new PaneConstraints("lblHostName", "lblHostName", "Root", 0.5F));
        pnlHostPort.add(txtHostPort, new PaneConstraints("txtHostName", "lblHostName", "Right", 0.65656567F));
        pnlHostPort.add(lblHostPortSpacer, new PaneConstraints("lblHostPortSpacer", "txtHostName", "Right", 0.5F));
        pnlHostSettings.setBorder(border06);
        pnlHostSettings.setLayout(vertFlowLOHostSettings);
        pnlHostSettings.add(pnlHostName, null);
        pnlHostSettings.add(pnlHostPort, null);
        cboEncryption.setPreferredSize(new Dimension(130, 21));
        // Every combo box forwards typed keys to a handler that calls selectWithKeyChar, so typing
        // a character moves the selection to an item that starts with it.
        cboEncryption.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                cboEncryption_keyTyped(e);
            }
        });
        lblEncryption.setDisplayedMnemonic('X');
        // setLabelFor ties the label's mnemonic to the combo, so pressing the mnemonic key moves
        // focus to the combo rather than the label.
        lblEncryption.setLabelFor(cboEncryption);
        lblEncryption.setText("Expected encryption");
        pnlEncryption.setLayout(paneLOEncryption);
        pnlEncryption.add(cboEncryption, new PaneConstraints("cboEncryption", "cboEncryption", "Root", 0.5F));
        pnlEncryption.add(lblEncryption, new PaneConstraints("lblEncryption", "cboEncryption", "Left", 0.34679335F));
        cboSignature.setPreferredSize(new Dimension(130, 21));
        cboSignature.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                cboSignature_keyTyped(e);
            }
        });
        lblSignature.setDisplayedMnemonic('S');
        lblSignature.setLabelFor(cboSignature);
        lblSignature.setText("Expected Signature");
        pnlSignature.setLayout(paneLOSignature);
        // The names "cboEncryption" and "lblEncryption" are reused here without conflict, because
        // pnlSignature has its own PaneLayout.
        pnlSignature.add(cboSignature, new PaneConstraints("cboEncryption", "cboEncryption", "Root", 0.5F));
        pnlSignature.add(lblSignature, new PaneConstraints("lblEncryption", "cboEncryption", "Left", 0.34679335F));
        chkReceipt.setText("Send receipt");
        chkReceipt.setMnemonic('R');
        pnlRcvPolicyDefault.setBorder(titledBorder02);
        pnlRcvPolicyDefault.setLayout(vertFlowLORcvPolicyDefault);
        pnlRcvPolicyDefault.add(pnlEncryption, null);
        pnlRcvPolicyDefault.add(pnlSignature, null);
        pnlRcvPolicyDefault.add(chkReceipt, null);
        cboSecurityEnvelope.setPreferredSize(new Dimension(130, 21));
        cboSecurityEnvelope.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                cboSecurityEnvelope_keyTyped(e);
            }
        });
        lblSecurityEnvelope.setDisplayedMnemonic('X');
        lblSecurityEnvelope.setLabelFor(cboSecurityEnvelope);
        lblSecurityEnvelope.setText("Security envelope");
        pnlSecurityEnvelope.setLayout(paneLOSecurityEnvelope);
        pnlSecurityEnvelope.add(cboSecurityEnvelope, new PaneConstraints("cboEncryption", "cboEncryption", "Root", 0.5F));
        pnlSecurityEnvelope.add(lblSecurityEnvelope, new PaneConstraints("lblEncryption", "cboEncryption", "Left", 0.34916866F));
        lblActiveTransport.setText("Active transport");
        lblActiveTransport.setToolTipText("");
        lblActiveTransport.setDisplayedMnemonic('S');
        cboActiveTransport.setPreferredSize(new Dimension(130, 21));
        cboActiveTransport.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                cboActiveTransport_keyTyped(e);
            }
        });
        pnlActiveTransport.setLayout(paneLOActiveTransport);
        pnlActiveTransport.add(lblActiveTransport, new PaneConstraints("lblEncryption", "lblEncryption", "Root", 0.5F));
        pnlActiveTransport.add(cboActiveTransport, new PaneConstraints("cboActiveTransport", "lblEncryption", "Right", 0.652452F));
        lblMimeSize.setText("Mime message size (KB)");
        // Limits the MIME size field to 100 pixels wide and leaves its height unbounded.
        txtMimeSize.setMaximumSize(new Dimension(100, Integer.MAX_VALUE));
        pnlMimeSize.setLayout(paneLOMimeSize);
        pnlMimeSize.add(lblMimeSize, new PaneConstraints("lblMimeSize", "lblMimeSize", "Root", 0.5F));
        pnlMimeSize.add(txtMimeSize, new PaneConstraints("txtMimeSize", "lblMimeSize", "Right", 0.65083134F));
        pnlSendPolicyDefault.setLayout(vertFlowLOSendPolicyDefault);
        pnlSendPolicyDefault.setBorder(titledBorder01);
        pnlSendPolicyDefault.add(pnlSecurityEnvelope, null);
        pnlSendPolicyDefault.add(pnlActiveTransport, null);
        pnlSendPolicyDefault.add(pnlMimeSize, null);
        pnlGeneral.setLayout(vertFlowLOGeneral);
        pnlGeneral.setBorder(border01);
        pnlGeneral.add(pnlHostSettings, null);
        pnlGeneral.add(pnlRcvPolicyDefault, null);
        pnlGeneral.add(pnlSendPolicyDefault, null);
        scrollPaneGeneral.setBorder(border01);
        // Each tab puts its content panel in a scroll pane, so the grouped rows can scroll when
        // the panel is smaller than their preferred size.
        scrollPaneGeneral.getViewport().add(pnlGeneral, null);
        tabGeneral.setLayout(borderLOGeneral);
        tabGeneral.add(scrollPaneGeneral, BorderLayout.CENTER);
        lblValidFor.setText("Certificate valid for ");
        txtValidFor.setMinimumSize(new Dimension(44, 21));
        txtValidFor.setPreferredSize(new Dimension(44, 21));
        txtValidFor.setToolTipText("");
        cboPeriod.setMinimumSize(new Dimension(80, 21));
        cboPeriod.setPreferredSize(new Dimension(80, 21));
        cboPeriod.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                cboPeriod_keyTyped(e);
            }
        });
        flowLOEffectiveDate.setAlignment(FlowLayout.LEFT);
        // The validity amount and its time unit share one left-aligned row. InitializeBean and
        // btnOK_actionPerformed map them to CsCertValid and CsCertValidTimeUnit.
        pnlEffectiveDate.setBorder(titledBorder03);
        pnlEffectiveDate.setLayout(flowLOEffectiveDate);
        pnlEffectiveDate.add(lblValidFor, null);
        pnlEffectiveDate.add(txtValidFor, null);
        pnlEffectiveDate.add(cboPeriod, null);
        chkKeySig.setText("Signature");
        chkKeySig.setMnemonic('S');
        chkKeyEncrypt.setText("Encryption");
        chkKeyEncrypt.setMnemonic('E');
        lblCertVersion.setBorder(border02);
        lblCertVersion.setText("Certificate Version");
        cboCertVersion.setPreferredSize(new Dimension(130, 21));
        cboCertVersion.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                cboCertVersion_keyTyped(e);
            }
        });
        flowLOKeyUsage.setAlignment(FlowLayout.LEFT);
        pnlKeyUsage.setBorder(titledBorder04);
        pnlKeyUsage.setLayout(flowLOKeyUsage);
        pnlKeyUsage.add(chkKeySig, null);
        pnlKeyUsage.add(chkKeyEncrypt, null);
        pnlKeyUsage.add(lblCertVersion, null);
        pnlKeyUsage.add(cboCertVersion, null);
        lblKeyLength.setBorder(border04);
        lblKeyLength.setText("Key length");
        cboKeyLength.setMinimumSize(new Dimension(81, 21));
        cboKeyLength.setPreferredSize(new Dimension(81, 21));
        cboKeyLength.addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                cboKeyLength_keyTyped(e);
            }
        });
        flowLOKeyGeneration.setAlignment(FlowLayout.LEFT);
        pnlKeyGeneration.setBorder(titledBorder05);
        pnlKeyGeneration.setLayout(flowLOKeyGeneration);
        pnlKeyGeneration.add(lblKeyLength, null);
        pnlKeyGeneration.add(cboKeyLength, null);
        // optOnDay starts selected, so the group has a choice before any record loads.
        // InitializeBean changes it only when a record exists.
        optOnDay.setSelected(true);
        optOnDay.setText("Day of regeneration");
        optOnDay.setMnemonic('D');
        optOnDay.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                optOnDay_actionPerformed(e);
            }
        });
        // optAfterThis has no text of its own. lblPeriod is set as its label and carries the
        // wording and the 'A' mnemonic, while the radio sits at 16 pixels wide before txtPeriod.
        optAfterThis.setMinimumSize(new Dimension(16, 21));
        optAfterThis.setPreferredSize(new Dimension(16, 21));
        optAfterThis.setAlignmentY(0.0F);
        optAfterThis.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                optAfterThis_actionPerformed(e);
            }
        });
        // The group makes the two regeneration choices exclusive. btnOK_actionPerformed relies on
        // this when it stores 0 if optOnDay is selected and 1 otherwise.
        regenGroup.add(optOnDay);
        regenGroup.add(optAfterThis);
        txtPeriod.setMinimumSize(new Dimension(48, 21));
        txtPeriod.setPreferredSize(new Dimension(48, 21));
        lblPeriod.setDisplayedMnemonic('A');
        lblPeriod.setLabelFor(optAfterThis);
        lblPeriod.setText("day(s) after regeneration");
        flowLOEffectiveStart.setAlignment(FlowLayout.LEFT);
        pnlEffectiveStart.setLayout(flowLOEffectiveStart);
        pnlEffectiveStart.setBorder(border03);
        pnlEffectiveStart.add(optAfterThis, null);
        pnlEffectiveStart.add(txtPeriod, null);
        pnlEffectiveStart.add(lblPeriod, null);
        pnlEffectiveDate02.setBorder(titledBorder03);
        pnlEffectiveDate02.setLayout(vertFlowLOEffectiveDate02);
        pnlEffectiveDate02.add(optOnDay, null);
        pnlEffectiveDate02.add(pnlEffectiveStart, null);
        pnlCertificate.setLayout(vertFlowLOCertificate);
        pnlCertificate.add(pnlEffectiveDate, null);
        pnlCertificate.add(pnlKeyUsage, null);
        pnlCertificate.add(pnlKeyGeneration, null);
        pnlCertificate.add(pnlEffectiveDate02, null);
        scrollPaneCertificate.setBorder(border01);
        scrollPaneCertificate.getViewport().add(pnlCertificate, null);
        tabCertificate.setLayout(borderLOCertificate);
        tabCertificate.add(scrollPaneCertificate, BorderLayout.CENTER);
        tabbedPaneClientPrefs.add(tabGeneral, "General");
        tabbedPaneClientPrefs.add(tabCertificate, "Certificate");
        // The import button is placed in the bottom row but hidden, so the visible row holds Save,
        // Cancel and Help.
        btnImport.setVisible(false);
        btnImport.setToolTipText("Import settings from T5 4.x");
        btnImport.setText("Import 4.x");
        btnImport.setMnemonic('I');
        // btnOK is labelled Save: its handler writes the record to the server, while Cancel
        // reloads it.
        btnOK.setText("Save");
        btnOK.setMnemonic('S');
        btnOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnOK_actionPerformed(e);
            }
        });
        btnCancel.setText("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCancel_actionPerformed(e);
            }
        });
        btnHelp.setText("Help");
        btnHelp.setMnemonic('H');
        flowLOClientPrefsBottom.setAlignment(FlowLayout.RIGHT);
        pnlClientPrefsBottom.setLayout(flowLOClientPrefsBottom);
        pnlClientPrefsBottom.setBorder(border01);
        pnlClientPrefsBottom.add(btnImport, null);
        pnlClientPrefsBottom.add(btnOK, null);
        pnlClientPrefsBottom.add(btnCancel, null);
        pnlClientPrefsBottom.add(btnHelp, null);
        // The tabs sit in the centre and take any spare space. The button row stays along the
        // bottom edge.
        this.setLayout(borderLOClientPrefs);
        this.add(tabbedPaneClientPrefs, BorderLayout.CENTER);
        this.add(pnlClientPrefsBottom, BorderLayout.SOUTH);

        try
        {
            // Help opens the "beans.clientprefs" topic through the client's help broker. If that
            // setup throws, the button is disabled and construction goes on.
            client.getHelpBroker().enableHelpOnButton(btnHelp, "beans.clientprefs", null);
        } catch (Exception E)
        {
            btnHelp.setEnabled(false);
        }
    }

    /**
     * method to initialize bean, given a specific user
     */
    public void Initialize(String currentUser)
    {
        try
        {
            // Stored first so that setupData, called at the end, looks up this user's record.
            this.currentUser = currentUser;
            // Closing the earlier home before replacing it means that calling Initialize again
            // leaves only the newest one open.
            if (lHome != null) lHome.close();
            lHome = new LookupsHome();

            // These category names must match the ones InitializeBean and btnOK_actionPerformed
            // pass to getIndexForID and getIDFromIndex, because combo positions are converted
            // through the same category. An exception here skips setupData entirely.
            EJBControl.FillComboFromLookup(cboEncryption, "encryption");
            EJBControl.FillComboFromLookup(cboSignature, "signature");
            EJBControl.FillComboFromLookup(cboSecurityEnvelope, "envelope");
            EJBControl.FillComboFromLookup(cboActiveTransport, "transport");
            EJBControl.FillComboFromLookup(cboPeriod, "validperiod");
            EJBControl.FillComboFromLookup(cboCertVersion, "certversion");
            EJBControl.FillComboFromLookup(cboKeyLength, "certlength");

            // Any failure while filling lookups or loading settings is logged. The bean
            // then shows whatever state the widgets already had.
            setupData();
        } catch (Exception e)
        {
            // The failure message is logged through the client, with this class name as its
            // source.
            client.logClientError(this.getClass().getName(), "Error loading client preferences", "Error was:" + e.getMessage());
        }
    }

    /**
     * method to load the stored settings of the current user into the UI
     */
    void setupData()
    {
        try
        {
            // A fresh home is opened for each load and closed after the widgets are filled. If
            // opening it throws, the outer catch swallows the error and neither settings nor the
            // widgets change.
            ClientsettingsHome csh = new ClientsettingsHome();
            try
            {
                // Any find failure, including no record for the user, leaves settings null.
                // InitializeBean then shows defaults, and the next save creates a new record.
                settings = (Clientsettings) csh.findByPrimaryKey(currentUser);
            } catch (Exception E)
            {
                settings = null;
            }

            InitializeBean();
            csh.close();
        } catch (Exception e)
        {
        }
    }

    /**
     * method to initialize labels, titles and data for UI
     */
    void InitializeBean()
    {
        try
        {
            // Default branch: each combo goes to its first item, validity to 1 and MIME size to
            // 512, the same fallbacks btnOK_actionPerformed uses for input it cannot parse.
            // setSelectedIndex(0) on a combo left empty by a failed lookup throws
            // IllegalArgumentException, which the catch below swallows, leaving the widgets after
            // it unchanged.
            if (settings == null)
            {
                txtHostName.setText(client.getServerName());
                txtHostPort.setText(client.getServerPort().toString());
                cboActiveTransport.setSelectedIndex(0);
                cboCertVersion.setSelectedIndex(0);
                cboEncryption.setSelectedIndex(0);
                cboKeyLength.setSelectedIndex(0);
                cboPeriod.setSelectedIndex(0);
                cboSecurityEnvelope.setSelectedIndex(0);
                cboSignature.setSelectedIndex(0);
                txtPeriod.setText("");
                chkReceipt.setSelected(false);
                chkKeyEncrypt.setSelected(false);
                chkKeySig.setSelected(false);
                txtValidFor.setText("1");
                txtMimeSize.setText("512");
            } else
            {
                txtHostName.setText(client.getServerName());
                txtHostPort.setText(client.getServerPort().toString());
                // getIndexForID turns each stored lookup ID into the position of that entry in the
                // combo filled from the same category in Initialize.
                cboActiveTransport.setSelectedIndex(EJBControl.getIndexForID("transport", settings.getCsSendActiveTransport()));
                cboCertVersion.setSelectedIndex(EJBControl.getIndexForID("certversion", settings.getCsCertVersion()));
                cboEncryption.setSelectedIndex(EJBControl.getIndexForID("encryption", settings.getCsRecEncryption()));
                cboKeyLength.setSelectedIndex(EJBControl.getIndexForID("certlength", settings.getCsCertKeylength()));
                cboPeriod.setSelectedIndex(EJBControl.getIndexForID("validperiod", settings.getCsCertValidTimeUnit()));
                cboSecurityEnvelope.setSelectedIndex(EJBControl.getIndexForID("envelope", settings.getCsSendSecEnv()));
                cboSignature.setSelectedIndex(EJBControl.getIndexForID("signature", settings.getCsRecExpDigSig()));
                // Flags are stored as Integer 1 or 0, and any value other than 1, including null,
                // shows as unchecked. A null number field shows as empty.
                chkReceipt.setSelected(new Integer(1).equals(settings.getCsRecSendReceipt()));
                chkKeyEncrypt.setSelected(new Integer(1).equals(settings.getCsCertUsageEncryption()));
                chkKeySig.setSelected(new Integer(1).equals(settings.getCsCertUsageSignature()));
                // With a ButtonGroup, setSelected(false) does not clear a selected button. A
                // stored 1 therefore works through optAfterThis.setSelected(true), which clears
                // optOnDay. A null or any other value selects neither, so the earlier choice stays
                // visible.
                optOnDay.setSelected(new Integer(0).equals(settings.getCsCertRegenOption()));
                optAfterThis.setSelected(new Integer(1).equals(settings.getCsCertRegenOption()));
                txtPeriod.setText(settings.getCsCertRegenPeriod() == null ? "" : settings.getCsCertRegenPeriod().toString());
                txtValidFor.setText(settings.getCsCertValid() == null ? "" : settings.getCsCertValid().toString());
                txtMimeSize.setText(settings.getCsSendMimeSize() == null ? "" : settings.getCsSendMimeSize().toString());
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * Remove an ActionListener from the bean.  If the ActionListener is the
     * last one listening to the bean, then the ActionEvents will
     * not be sent.
     *
     * @param l the ActionListener to remove
     */
    public synchronized void removeActionListener(ActionListener l)
    {
        if (actionListeners != null && actionListeners.contains(l))
        {
            // Removal builds a modified copy instead of changing the list in place, so a fire
            // already walking the old Vector is not affected.
            Vector v = (Vector) actionListeners.clone();
            v.removeElement(l);
            actionListeners = v;
        }
    }

    /**
     * Add an ActionListener to the bean.  The ActionListener
     * will receive the ActionEvents sent by fireActionPerformed.
     *
     * @param l the ActionListener to add
     */
    public synchronized void addActionListener(ActionListener l)
    {

        // A listener that is already present is not added again, so each listener gets at most one
        // call for each event fired.
        Vector v = actionListeners == null ? new Vector(2) :
                (Vector) actionListeners.clone();
        if (!v.contains(l))
        {
            v.addElement(l);
            actionListeners = v;
        }
    }

    /**
     * Send an ActionEvent to all ActionListeners
     *
     * @param e the ActionEvent to send
     */
    protected void fireActionPerformed(ActionEvent e)
    {
        if (actionListeners != null)
        {
            // The field is read once and its size taken up front. A concurrent add or remove,
            // which replaces the field, does not affect this pass, and listeners are called in the
            // order they were added.
            Vector listeners = actionListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++)
            {
                ((ActionListener) listeners.elementAt(i)).actionPerformed(e);
            }
        }
    }

    /**
     * method fires whenever OK button is clicked.
     * It stores the entered preferences of the current user in the
     * EJB tier, creating the settings record if none exists yet
     */
    void btnOK_actionPerformed(ActionEvent e)
    {
        try
        {
            // First save for a user without a record: the record is created under
            // client.currentUser(). If creation fails, the error is logged and nothing else is
            // written.
            if (settings == null)
            {
                try
                {
                    ClientsettingsHome csh = new ClientsettingsHome();
                    settings = csh.create(client.currentUser());
                    csh.close();
                } catch (Exception E)
                {
                    client.logClientError(this.getClass().getName(), "Error saving client preferences", "Error was:" + E.getMessage());
                    return;
                }
            }

            // Each combo position goes back through the category used to fill that combo and is
            // stored as the lookup ID.
            settings.setCsSendActiveTransport(EJBControl.getIDFromIndex("transport", cboActiveTransport.getSelectedIndex()));
            settings.setCsCertVersion(EJBControl.getIDFromIndex("certversion", cboCertVersion.getSelectedIndex()));
            settings.setCsRecEncryption(EJBControl.getIDFromIndex("encryption", cboEncryption.getSelectedIndex()));
            settings.setCsCertKeylength(EJBControl.getIDFromIndex("certlength", cboKeyLength.getSelectedIndex()));
            settings.setCsCertValidTimeUnit(EJBControl.getIDFromIndex("validperiod", cboPeriod.getSelectedIndex()));
            settings.setCsSendSecEnv(EJBControl.getIDFromIndex("envelope", cboSecurityEnvelope.getSelectedIndex()));
            settings.setCsRecExpDigSig(EJBControl.getIDFromIndex("signature", cboSignature.getSelectedIndex()));
            settings.setCsRecSendReceipt(new Integer(chkReceipt.isSelected() ? 1 : 0));
            settings.setCsCertUsageEncryption(new Integer(chkKeyEncrypt.isSelected() ? 1 : 0));
            settings.setCsCertUsageSignature(new Integer(chkKeySig.isSelected() ? 1 : 0));
            // Stores 0 for "Day of regeneration" and 1 otherwise, the codes InitializeBean reads
            // back.
            settings.setCsCertRegenOption(new Integer(optOnDay.isSelected() ? 0 : 1));
            // new Integer throws NumberFormatException on empty or non-numeric text, and each
            // field falls back on its own. For example, an empty period stores 0, "abc" for
            // validity stores 1 and "12.5" for MIME size stores 512, while the other values still
            // save. The widgets keep showing the typed text until setupData runs again.
            try
            {
                settings.setCsCertRegenPeriod(new Integer(txtPeriod.getText()));
            } catch (Exception E)
            {
                settings.setCsCertRegenPeriod(new Integer(0));
            }
            try
            {
                settings.setCsCertValid(new Integer(txtValidFor.getText()));
            } catch (Exception E)
            {
                settings.setCsCertValid(new Integer(1));
            }
            try
            {
                settings.setCsSendMimeSize(new Integer(txtMimeSize.getText()));
            } catch (Exception E)
            {
                settings.setCsSendMimeSize(new Integer(512));
            }

            // update sends the changed fields to the server. A failure here or in any setter
            // reaches the outer catch, which logs it and skips the success message.
            settings.update();
            JOptionPane.showMessageDialog(this, "Settings Saved Successfully", "T5", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception E)
        {
            client.logClientError(this.getClass().getName(), "Error saving client preferences", "Error was:" + E.getMessage());
        }
    }

    void btnCancel_actionPerformed(ActionEvent e)
    {
        // Reloads the record from the server and refills the widgets, discarding unsaved edits and
        // any values a failed save had already set on settings.
        setupData();
    }

    void optAfterThis_actionPerformed(ActionEvent e)
    {

    }

    void optOnDay_actionPerformed(ActionEvent e)
    {

    }

    /**
     * e.getComponent() is the combo the listener was added to, so the same cast works for every
     * combo box. selectWithKeyChar moves to the next item whose text starts with the typed
     * character.
     */
    void cboEncryption_keyTyped(KeyEvent e)
    {
        ((JComboBox) e.getComponent()).selectWithKeyChar(e.getKeyChar());
    }

    void cboSignature_keyTyped(KeyEvent e)
    {
        ((JComboBox) e.getComponent()).selectWithKeyChar(e.getKeyChar());
    }

    void cboSecurityEnvelope_keyTyped(KeyEvent e)
    {
        ((JComboBox) e.getComponent()).selectWithKeyChar(e.getKeyChar());
    }

    void cboActiveTransport_keyTyped(KeyEvent e)
    {
        ((JComboBox) e.getComponent()).selectWithKeyChar(e.getKeyChar());
    }

    void cboPeriod_keyTyped(KeyEvent e)
    {
        ((JComboBox) e.getComponent()).selectWithKeyChar(e.getKeyChar());
    }

    void cboCertVersion_keyTyped(KeyEvent e)
    {
        ((JComboBox) e.getComponent()).selectWithKeyChar(e.getKeyChar());
    }

    /**
     * Only the widget's selection changes here. The chosen position becomes a stored ID only when
     * Save calls getIDFromIndex for "certlength".
     */
    void cboKeyLength_keyTyped(KeyEvent e)
    {
        ((JComboBox) e.getComponent()).selectWithKeyChar(e.getKeyChar());
    }

}
