/*
 * Builds a Swing form that collects what is needed to make an RSA key pair and either a
 * self-signed certificate or a certificate request. It gathers an alias, the subject's
 * distinguished-name parts spread over three tabs, a validity range, key usage flags, a
 * certificate version and a key length. The constructor lays out the widgets, fills the version
 * and key-length lists from lookups, and preloads dates, usage boxes and list choices from the
 * current user's stored client settings. The mode given to setMode decides which generator OK
 * starts and whether the date and usage sections show. Registered action listeners get the
 * button's event after Cancel, and after a confirmed generation that does not throw.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.data.beans.Clientsettings;
import com.gallaria.ixvevik.data.homes.ClientsettingsHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.support.EJBControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;
import mseries.ui.MSimpleDateFormat;

/**
 * Holds no data beyond its widgets, the mode and the listener list. Every value sent to a
 * generator is read from the widgets at the moment OK is confirmed.
 */
public class createCertificateBean extends JPanel {
  /**
   * Mode values for setMode. btnOK_actionPerformed treats any value other than CREATESELFSIGNED as
   * a request, so CERTREQUEST is only one of the values that take that branch.
   */
  public static final int CREATESELFSIGNED=0;
  public static final int CERTREQUEST=1;
  /**
   * Copy-on-write list: add and remove install a fresh Vector rather than editing this one, so a
   * fire already in progress keeps walking its old snapshot. It is null until the first
   * addActionListener and, being transient, is left out when the panel is serialized.
   */
  private transient Vector actionListeners;
  /**
   * Starts as CREATESELFSIGNED, which matches the date-range and key-usage panels being visible
   * after construction. Change it only through setMode so that panel visibility follows.
   */
  int mode=CREATESELFSIGNED;
  Border emptyBorder;
  Border etchedBorder, bottomPadBorder, leftIndentBorder, generalPadBorder,
        topPadBorder, subjectBorder, dateRangeBorder, keyUsageBorder,
        algorithmKeyLenBorder;
  TitledBorder subjectTitledBorder, dateRangeTitledBorder, keyUsageTitledBorder,
        keyGenerationTitledBorder;
  BorderLayout borderLOCreateCertificate = new BorderLayout();
  JScrollPane scrollPaneCreateCertificate = new JScrollPane();
  JPanel pnlCreateCertTop = new JPanel();
  VerticalFlowLayout vertFlowLOCreateCertTop = new VerticalFlowLayout();
  JPanel pnlCertAlias = new JPanel();
  FlowLayout flowLOCertAlias = new FlowLayout();
  JLabel lblCertAlias = new JLabel();
  JTextField txtCertAlias = new JTextField();
  JPanel pnlSubject = new JPanel();
  JTabbedPane tabbedPaneSubject = new JTabbedPane();
  BorderLayout borderLOSubject = new BorderLayout();
  JPanel pnlGeneral = new JPanel();
  VerticalFlowLayout vertFlowLOGeneral = new VerticalFlowLayout();
  JPanel pnlCountry = new JPanel();
  FlowLayout flowLOCountry = new FlowLayout();
  JLabel lblCountry = new JLabel();
  JComboBox cboCountry = new JComboBox();
  JPanel pnlOrganization = new JPanel();
  FlowLayout flowLOOrganization = new FlowLayout();
  JLabel lblOrganization = new JLabel();
  TTextField txtOrganization = new TTextField();
  JPanel pnlOrganizationalUnit = new JPanel();
  FlowLayout flowLOOrganizationalUnit = new FlowLayout();
  JLabel lblOrganizationalUnit = new JLabel();
  TTextField txtOrganizationalUnit = new TTextField();
  JPanel pnlEmail = new JPanel();
  FlowLayout flowLOEmail = new FlowLayout();
  JLabel lblEmail = new JLabel();
  TTextField txtEmail = new TTextField();
  JPanel pnlContact = new JPanel();
  VerticalFlowLayout vertFlowLOContact = new VerticalFlowLayout();
  JPanel pnlCommonName = new JPanel();
  FlowLayout flowLOCommonName = new FlowLayout();
  JLabel lblCommonName = new JLabel();
  TTextField txtCommonName = new TTextField();
  JPanel pnlTitle = new JPanel();
  FlowLayout flowLOTitle = new FlowLayout();
  JLabel lblTitle = new JLabel();
  TTextField txtTitle = new TTextField();
  JPanel pnlPhone = new JPanel();
  FlowLayout flowLOPhone = new FlowLayout();
  JLabel lblPhone = new JLabel();
  TTextField txtPhone = new TTextField();
  JPanel pnlAddress = new JPanel();
  VerticalFlowLayout vertFlowLOAddress = new VerticalFlowLayout();
  JPanel pnlStreet = new JPanel();
  FlowLayout flowLOStreet = new FlowLayout();
  JLabel lblStreet = new JLabel();
  TTextField txtStreet = new TTextField();
  JPanel pnlLocality = new JPanel();
  FlowLayout flowLOLocality = new FlowLayout();
  JLabel lblLocality = new JLabel();
  TTextField txtLocality = new TTextField();
  JPanel pnlStateOrProvince = new JPanel();
  FlowLayout flowLOStateOrProvince = new FlowLayout();
  JLabel lblStateOrProvince = new JLabel();
  TTextField txtStateOrProvince = new TTextField();
  JPanel pnlPostalCode = new JPanel();
  FlowLayout flowLOPostalCode = new FlowLayout();
  JLabel lblPostalCode = new JLabel();
  TTextField txtPostalCode = new TTextField();
  /**
   * jbInit adds this hidden below the subject tabs, and nothing in this class makes it visible.
   */
  certDetailsBean certDetailsBean1 = new certDetailsBean();
  JPanel pnlDateRange = new JPanel();
  FlowLayout flowLODateRange = new FlowLayout();
  JLabel lblStartDay = new JLabel();
  /**
   * Both date fields show and parse dates as abbreviated month, day, comma and four-digit year.
   * Their getValue results go straight to the generator threads.
   */
  MDateEntryField txtStartDay = new MDateEntryField(new MSimpleDateFormat("MMM d, yyyy"));
  JLabel lblEndDay = new JLabel();
  MDateEntryField txtEndDay = new MDateEntryField(new MSimpleDateFormat("MMM d, yyyy"));
  JPanel pnlKeyUsage = new JPanel();
  FlowLayout flowLOKeyUsage = new FlowLayout();
  JCheckBox chkUseSignature = new JCheckBox();
  JCheckBox chkUseEncryption = new JCheckBox();
  JLabel lblCertVersion = new JLabel();
  JComboBox cboCertVersion = new JComboBox();
  JPanel pnlAlgorithmKeyLen = new JPanel();
  FlowLayout flowLOAlgorithmKeyLen = new FlowLayout();
  JLabel lblAlgorithm = new JLabel();
  JComboBox cboAlgorithm = new JComboBox();
  JLabel lblKeyLength = new JLabel();
  JComboBox cboKeyLength = new JComboBox();
  JPanel pnlCreateCertBottom = new JPanel();
  FlowLayout flowLOCreateCertBottom = new FlowLayout();
  JButton btnOK = new JButton();
  JButton btnCancel = new JButton();
  JButton btnHelp = new JButton();

  /**
   * An exception from jbInit is only printed, which can leave a partly built form. jbInit itself
   * already swallows lookup, settings and help failures internally.
   */
  public createCertificateBean() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Shows the date-range and key-usage panels only for CREATESELFSIGNED. Hidden panels keep their
   * values, and createCertRequest still reads those dates and boxes, so a request carries whatever
   * jbInit or the user put there before the switch.
   */
  public void setMode(int newMode) {
      mode = newMode;
      pnlDateRange.setVisible(mode == CREATESELFSIGNED);
      pnlKeyUsage.setVisible(mode == CREATESELFSIGNED);
  }

  public int getMode() {
      return mode;
   }

  /**
   * Builds the widget tree from the leaves up: each label and field pair goes into a left-aligned
   * flow row, rows stack into vertical-flow panels, and those become tabs or titled sections
   * inside a scroll pane, with the button row to the south. After layout it fills the lookup
   * lists, applies user settings, fills the country list and wires help. The lookups must come
   * first because the settings step selects list positions.
   */
  private void jbInit() throws Exception {
    emptyBorder = BorderFactory.createEmptyBorder();
    etchedBorder = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    bottomPadBorder = BorderFactory.createEmptyBorder(0,0,5,0);
    leftIndentBorder = BorderFactory.createEmptyBorder(0,20,0,0);
    generalPadBorder = BorderFactory.createEmptyBorder(5,0,10,0);
    topPadBorder = BorderFactory.createEmptyBorder(5,0,0,0);
    subjectTitledBorder = new TitledBorder(etchedBorder, "Subject distinguished name");
    dateRangeTitledBorder = new TitledBorder(etchedBorder, "Effective date range");
    keyUsageTitledBorder = new TitledBorder(etchedBorder, "Key usage");
    keyGenerationTitledBorder = new TitledBorder(etchedBorder, "Key generation");
    // Each section border is a titled etched frame wrapped around an empty padding border. The
    // subject frame pads left, right and bottom by 5 pixels, while the other three pad only the
    // bottom by 5.
    subjectBorder = BorderFactory.createCompoundBorder(subjectTitledBorder,
                                                BorderFactory.createEmptyBorder(0,5,5,5));
    dateRangeBorder = BorderFactory.createCompoundBorder(dateRangeTitledBorder, bottomPadBorder);
    keyUsageBorder = BorderFactory.createCompoundBorder(keyUsageTitledBorder, bottomPadBorder);
    algorithmKeyLenBorder = BorderFactory.createCompoundBorder(keyGenerationTitledBorder, bottomPadBorder);
    lblCertAlias.setPreferredSize(new Dimension(120, 16));
    lblCertAlias.setToolTipText("");
    lblCertAlias.setText("Certificate Alias:");
    txtCertAlias.setPreferredSize(new Dimension(180, 22));
    txtCertAlias.setToolTipText("");
    txtCertAlias.setText("");
    // Routes each typed alias character through txtCertAlias_keyTyped, which consumes disallowed
    // characters before the field inserts them.
    txtCertAlias.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        txtCertAlias_keyTyped(e);
      }
    });
    flowLOCertAlias.setAlignment(FlowLayout.LEFT);
    pnlCertAlias.setForeground(Color.black);
    pnlCertAlias.setLayout(flowLOCertAlias);
    pnlCertAlias.add(lblCertAlias, null);
    pnlCertAlias.add(txtCertAlias, null);
    lblCountry.setPreferredSize(new Dimension(120, 17));
    lblCountry.setText("Country");
    cboCountry.setMinimumSize(new Dimension(126, 21));
    cboCountry.setPreferredSize(new Dimension(265, 21));
    cboCountry.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        cboCountry_keyTyped(e);
      }
    });
    flowLOCountry.setAlignment(FlowLayout.LEFT);
    flowLOCountry.setVgap(1);
    pnlCountry.setLayout(flowLOCountry);
    pnlCountry.add(lblCountry, null);
    pnlCountry.add(cboCountry, null);
    lblOrganization.setPreferredSize(new Dimension(120, 17));
    lblOrganization.setText("Organization");
    txtOrganization.setPreferredSize(new Dimension(265, 21));
    // Caps passed to setMaxLength differ per field: 48 for organization and common name, 32 for
    // unit, 64 for e-mail, 20 for title and postal code, 30 for phone, and 40 for street, locality
    // and state.
    txtOrganization.setMaxLength(48);
    // Both handlers this forwards to have empty bodies, so the listener leaves organization typing
    // unchanged.
    txtOrganization.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        txtOrganization_keyReleased(e);
      }
      public void keyTyped(KeyEvent e) {
        txtOrganization_keyTyped(e);
      }
    });
    flowLOOrganization.setAlignment(FlowLayout.LEFT);
    flowLOOrganization.setVgap(1);
    pnlOrganization.setLayout(flowLOOrganization);
    pnlOrganization.add(lblOrganization, null);
    pnlOrganization.add(txtOrganization, null);
    lblOrganizationalUnit.setPreferredSize(new Dimension(120, 17));
    lblOrganizationalUnit.setText("Organizational unit");
    txtOrganizationalUnit.setPreferredSize(new Dimension(265, 21));
    txtOrganizationalUnit.setMaxLength(32);
    flowLOOrganizationalUnit.setAlignment(FlowLayout.LEFT);
    flowLOOrganizationalUnit.setVgap(1);
    pnlOrganizationalUnit.setLayout(flowLOOrganizationalUnit);
    pnlOrganizationalUnit.add(lblOrganizationalUnit, null);
    pnlOrganizationalUnit.add(txtOrganizationalUnit, null);
    lblEmail.setPreferredSize(new Dimension(120, 17));
    lblEmail.setText("E-mail address");
    txtEmail.setPreferredSize(new Dimension(265, 21));
    txtEmail.setMaxLength(64);
    flowLOEmail.setAlignment(FlowLayout.LEFT);
    flowLOEmail.setVgap(1);
    pnlEmail.setLayout(flowLOEmail);
    pnlEmail.add(lblEmail, null);
    pnlEmail.add(txtEmail, null);
    vertFlowLOGeneral.setVgap(2);
    pnlGeneral.setLayout(vertFlowLOGeneral);
    pnlGeneral.setBorder(generalPadBorder);
    pnlGeneral.add(pnlCountry, null);
    pnlGeneral.add(pnlOrganization, null);
    pnlGeneral.add(pnlOrganizationalUnit, null);
    pnlGeneral.add(pnlEmail, null);
    lblCommonName.setText("Common name");
    lblCommonName.setPreferredSize(new Dimension(120, 17));
    txtCommonName.setPreferredSize(new Dimension(265, 21));
    txtCommonName.setMaxLength(48);
    flowLOCommonName.setVgap(1);
    flowLOCommonName.setAlignment(FlowLayout.LEFT);
    pnlCommonName.setLayout(flowLOCommonName);
    pnlCommonName.add(lblCommonName, null);
    pnlCommonName.add(txtCommonName, null);
    lblTitle.setText("Title");
    lblTitle.setPreferredSize(new Dimension(120, 17));
    txtTitle.setPreferredSize(new Dimension(265, 21));
    txtTitle.setMaxLength(20);
    flowLOTitle.setVgap(1);
    flowLOTitle.setAlignment(FlowLayout.LEFT);
    pnlTitle.setLayout(flowLOTitle);
    pnlTitle.add(lblTitle, null);
    pnlTitle.add(txtTitle, null);
    lblPhone.setText("Phone number");
    lblPhone.setPreferredSize(new Dimension(120, 17));
    txtPhone.setPreferredSize(new Dimension(265, 21));
    txtPhone.setMaxLength(30);
    flowLOPhone.setVgap(1);
    flowLOPhone.setAlignment(FlowLayout.LEFT);
    pnlPhone.setLayout(flowLOPhone);
    pnlPhone.add(lblPhone, null);
    pnlPhone.add(txtPhone, null);
    vertFlowLOContact.setVgap(2);
    pnlContact.setLayout(vertFlowLOContact);
    pnlContact.setBorder(topPadBorder);
    pnlContact.add(pnlCommonName, null);
    pnlContact.add(pnlTitle, null);
    pnlContact.add(pnlPhone, null);
    lblStreet.setText("Street address");
    lblStreet.setPreferredSize(new Dimension(120, 17));
    txtStreet.setPreferredSize(new Dimension(265, 21));
    txtStreet.setMaxLength(40);
    flowLOStreet.setVgap(1);
    flowLOStreet.setAlignment(FlowLayout.LEFT);
    pnlStreet.setLayout(flowLOStreet);
    pnlStreet.add(lblStreet, null);
    pnlStreet.add(txtStreet, null);
    lblLocality.setText("Locality");
    lblLocality.setPreferredSize(new Dimension(120, 17));
    txtLocality.setPreferredSize(new Dimension(265, 21));
    txtLocality.setMaxLength(40);
    flowLOLocality.setVgap(1);
    flowLOLocality.setAlignment(FlowLayout.LEFT);
    pnlLocality.setLayout(flowLOLocality);
    pnlLocality.add(lblLocality, null);
    pnlLocality.add(txtLocality, null);
    lblStateOrProvince.setText("State or province");
    lblStateOrProvince.setPreferredSize(new Dimension(120, 17));
    txtStateOrProvince.setPreferredSize(new Dimension(265, 21));
    txtStateOrProvince.setMaxLength(40);
    flowLOStateOrProvince.setVgap(1);
    flowLOStateOrProvince.setAlignment(FlowLayout.LEFT);
    pnlStateOrProvince.setLayout(flowLOStateOrProvince);
    pnlStateOrProvince.add(lblStateOrProvince, null);
    pnlStateOrProvince.add(txtStateOrProvince, null);
    lblPostalCode.setText("Zip / Postal code");
    lblPostalCode.setPreferredSize(new Dimension(120, 17));
    txtPostalCode.setPreferredSize(new Dimension(265, 21));
    txtPostalCode.setMaxLength(20);
    flowLOPostalCode.setVgap(1);
    flowLOPostalCode.setAlignment(FlowLayout.LEFT);
    pnlPostalCode.setLayout(flowLOPostalCode);
    pnlPostalCode.add(lblPostalCode, null);
    pnlPostalCode.add(txtPostalCode, null);
    vertFlowLOAddress.setVgap(2);
    pnlAddress.setLayout(vertFlowLOAddress);
    pnlAddress.setBorder(topPadBorder);
    pnlAddress.add(pnlStreet, null);
    pnlAddress.add(pnlLocality, null);
    pnlAddress.add(pnlStateOrProvince, null);
    pnlAddress.add(pnlPostalCode, null);
    tabbedPaneSubject.setBorder(emptyBorder);
    tabbedPaneSubject.setRequestFocusEnabled(false);
    // Tabs are General, Contact and Address. At OK time the fields are read regardless of which
    // tab is showing.
    tabbedPaneSubject.add(pnlGeneral, "General");
    tabbedPaneSubject.add(pnlContact, "Contact");
    tabbedPaneSubject.add(pnlAddress, "Address");
    certDetailsBean1.setVisible(false);
    pnlSubject.setBorder(subjectBorder);
    pnlSubject.setToolTipText("");
    pnlSubject.setLayout(borderLOSubject);
    pnlSubject.add(tabbedPaneSubject, "Center");
    pnlSubject.add(certDetailsBean1, "South");
    lblStartDay.setPreferredSize(new Dimension(50, 17));
    lblStartDay.setText("From");
    // The start date defaults to today. The settings block further down may move it forward by the
    // regeneration period.
    txtStartDay.setValue(new Date());
    MDefaultPullDownConstraints startConstraints = new MDefaultPullDownConstraints();
    startConstraints.firstDay = 2;
    startConstraints.changerStyle = 3;
    txtStartDay.setConstraints(startConstraints);
    txtStartDay.setToolTipText("Click the button");
    txtStartDay.setPreferredSize(new Dimension(95, 21));
    lblEndDay.setBorder(leftIndentBorder);
    lblEndDay.setPreferredSize(new Dimension(45, 17));
    lblEndDay.setText("To");
    // The end date also begins as today. It is normally replaced further down, either from the
    // settings or with today plus two years.
    txtEndDay.setValue(new Date());
    MDefaultPullDownConstraints endConstraints = new MDefaultPullDownConstraints();
    endConstraints.firstDay = 2;
    endConstraints.changerStyle = 3;
    txtEndDay.setConstraints(endConstraints);
    txtEndDay.setToolTipText("Click the button");
    txtEndDay.setPreferredSize(new Dimension(95, 21));
    flowLODateRange.setAlignment(FlowLayout.LEFT);
    flowLODateRange.setVgap(1);
    pnlDateRange.setBorder(dateRangeBorder);
    pnlDateRange.setRequestFocusEnabled(false);
    pnlDateRange.setLayout(flowLODateRange);
    pnlDateRange.add(lblStartDay, null);
    pnlDateRange.add(txtStartDay, null);
    pnlDateRange.add(lblEndDay, null);
    pnlDateRange.add(txtEndDay, null);
    chkUseSignature.setPreferredSize(new Dimension(80, 21));
    chkUseSignature.setSelected(true);
    chkUseSignature.setText("Signature");
    chkUseSignature.setMnemonic('S');
    chkUseEncryption.setPreferredSize(new Dimension(100, 21));
    chkUseEncryption.setSelected(true);
    chkUseEncryption.setText("Encryption");
    chkUseEncryption.setMnemonic('E');
    lblCertVersion.setPreferredSize(new Dimension(116, 17));
    lblCertVersion.setText("Certificate Version");
    cboCertVersion.setPreferredSize(new Dimension(100, 21));
    cboCertVersion.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        cboCertVersion_keyTyped(e);
      }
    });
    flowLOKeyUsage.setAlignment(FlowLayout.LEFT);
    flowLOKeyUsage.setVgap(1);
    pnlKeyUsage.setBorder(keyUsageBorder);
    pnlKeyUsage.setRequestFocusEnabled(false);
    pnlKeyUsage.setLayout(flowLOKeyUsage);
    pnlKeyUsage.add(chkUseSignature, null);
    pnlKeyUsage.add(chkUseEncryption, null);
    pnlKeyUsage.add(lblCertVersion, null);
    pnlKeyUsage.add(cboCertVersion, null);
    lblAlgorithm.setText("Algorithm");
    // The algorithm label and list stay hidden and the list is never filled or read. Both
    // generator methods pass the fixed string RSA instead.
    lblAlgorithm.setVisible(false);
    lblAlgorithm.setPreferredSize(new Dimension(80, 17));
    cboAlgorithm.setVisible(false);
    cboAlgorithm.setPreferredSize(new Dimension(112, 21));
    lblKeyLength.setBorder(emptyBorder);
    lblKeyLength.setPreferredSize(new Dimension(92, 17));
    lblKeyLength.setText("Key length");
    cboKeyLength.setPreferredSize(new Dimension(112, 21));
    cboKeyLength.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        cboKeyLength_keyTyped(e);
      }
    });
    flowLOAlgorithmKeyLen.setAlignment(FlowLayout.LEFT);
    flowLOAlgorithmKeyLen.setVgap(1);
    pnlAlgorithmKeyLen.setBorder(algorithmKeyLenBorder);
    pnlAlgorithmKeyLen.setLayout(flowLOAlgorithmKeyLen);
    pnlAlgorithmKeyLen.add(lblAlgorithm, null);
    pnlAlgorithmKeyLen.add(cboAlgorithm, null);
    pnlAlgorithmKeyLen.add(lblKeyLength, null);
    pnlAlgorithmKeyLen.add(cboKeyLength, null);
    pnlCreateCertTop.setLayout(vertFlowLOCreateCertTop);
    pnlCreateCertTop.add(pnlCertAlias, null);
    pnlCreateCertTop.add(pnlSubject, null);
    pnlCreateCertTop.add(pnlDateRange, null);
    pnlCreateCertTop.add(pnlKeyUsage, null);
    pnlCreateCertTop.add(pnlAlgorithmKeyLen, null);
    scrollPaneCreateCertificate.setBorder(emptyBorder);
    // All sections sit inside the scroll pane, so the form stays usable when the host gives it
    // less height than the sections need.
    scrollPaneCreateCertificate.getViewport().add(pnlCreateCertTop, null);
    btnOK.setText("OK");
    btnOK.setMnemonic('O');
    // OK leads to btnOK_actionPerformed. Help gets its action from the help broker at the end of
    // jbInit, not from a listener here.
    btnOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOK_actionPerformed(e);
      }
    });
    btnCancel.setText("Cancel");
    btnCancel.setMnemonic('C');
    btnCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCancel_actionPerformed(e);
      }
    });
    btnHelp.setText("Help");
    btnHelp.setMnemonic('H');
    // The button row sits outside the scroll pane, right-aligned, so OK, Cancel and Help stay
    // visible while the sections scroll.
    flowLOCreateCertBottom.setAlignment(FlowLayout.RIGHT);
    pnlCreateCertBottom.setLayout(flowLOCreateCertBottom);
    pnlCreateCertBottom.add(btnOK, null);
    pnlCreateCertBottom.add(btnCancel, null);
    pnlCreateCertBottom.add(btnHelp, null);
    this.setLayout(borderLOCreateCertificate);
    this.setMinimumSize(new Dimension(245, 59));
    this.setRequestFocusEnabled(false);
    this.setToolTipText("");
    this.add(scrollPaneCreateCertificate, "Center");
    this.add(pnlCreateCertBottom, "South");
    try{
      // Fills the two lists from the certversion and certlength lookups. If this throws, the lists
      // stay empty. Selecting a position of 0 or more in an empty list then throws
      // IllegalArgumentException, which the outer catch absorbs, leaving the dates and usage boxes
      // at their initial values.
      EJBControl.FillComboFromLookup(cboCertVersion,"certversion");
      EJBControl.FillComboFromLookup(cboKeyLength,"certlength");
    }
    catch(Exception e){}
    try{
    // Loads the current user's client settings by primary key. Any failure in the lookup becomes
    // null, which leads to the two-year default further down. The home is closed before any getter
    // is called on the result.
    ClientsettingsHome csh=new ClientsettingsHome();
    Clientsettings settings=null;
    try {
      settings=(Clientsettings)csh.findByPrimaryKey(client.currentUser());
    }catch(Exception e){settings=null;}
    csh.close();
    if(settings!=null){
      // The version setting is stored as a lookup ID and mapped to its list position. The
      // key-length setting on the next line is used directly as a list position.
      cboCertVersion.setSelectedIndex(EJBControl.getIndexForID("certversion",settings.getCsCertVersion()));
      // A stored key length past the end of the list throws here, and through the outer catch that
      // skips the date and usage defaults that follow.
      cboKeyLength.setSelectedIndex(settings.getCsCertKeylength());
      GregorianCalendar cal=new GregorianCalendar();
      cal.setTime(new Date());
      // When the regeneration option equals 1, the start moves forward by the regeneration period
      // in days; any other option leaves it at today. The same calendar then computes the end, so
      // the end is measured from the start. For example, with period 7, unit 0 and count 2, the
      // start is today plus 7 days and the end is today plus 7 days plus 2 years.
      if (settings.getCsCertRegenOption().intValue()==1)
        cal.add(Calendar.DATE,settings.getCsCertRegenPeriod());
      // Hands the field a Date built from the calendar's milliseconds, so the field's value is
      // separate from the calendar that keeps being advanced below.
      txtStartDay.setValue(new Date(cal.getTime().getTime()));
      int Period;
      switch (settings.getCsCertValidTimeUnit()){
      // Maps the stored unit code to a Calendar field: 0 gives years, 1 months, 2 weeks and 3
      // days. Default falls through to case 0, so any other code also means years.
      default:
      case 0:Period=Calendar.YEAR;break;
      case 1:Period=Calendar.MONTH;break;
      case 2:Period=Calendar.WEEK_OF_YEAR;break;
      case 3:Period=Calendar.DATE;break;
      }
      // Adds the validity count in the chosen unit to the start. For example, unit 1 with count 6
      // puts the end six months after the start.
      cal.add(Period,settings.getCsCertValid());
      txtEndDay.setValue(new Date(cal.getTime().getTime()));
      // Usage settings are Integers, and any non-zero value ticks its box. These override the
      // ticked defaults set when the key-usage panel was built.
      chkUseEncryption.setSelected(settings.getCsCertUsageEncryption().intValue()!=0);
      chkUseSignature.setSelected(settings.getCsCertUsageSignature().intValue()!=0);
    }
    else {
      // Without settings, the start stays today and the end becomes today plus two years on the
      // same kind of calendar arithmetic.
      GregorianCalendar cal=new GregorianCalendar();
      cal.setTime(new Date());
      cal.add(Calendar.YEAR,2);
      txtEndDay.setValue(new Date(cal.getTime().getTime()));
    }
    }catch(Exception e){}
    // Each entry is read back by createSelfSignedCert and createCertRequest, which split it at the
    // last ", ". The text must keep the name-comma-space-code shape for the right country code to
    // reach the certificate.
    cboCountry.addItem("AFGHANISTAN, AF");
    cboCountry.addItem("ALBANIA, AL");
    cboCountry.addItem("ALGERIA, DZ");
    cboCountry.addItem("AMERICAN SAMOA, AS");
    cboCountry.addItem("ANDORRA, AD");
    cboCountry.addItem("ANGOLA, AO");
    cboCountry.addItem("ANGUILLA, AI");
    cboCountry.addItem("ANTARCTICA, AQ");
    cboCountry.addItem("ANTIGUA AND BARBUDA, AG");
    cboCountry.addItem("ARGENTINA, AR");
    cboCountry.addItem("ARMENIA, AM");
    cboCountry.addItem("ARUBA, AW");
    cboCountry.addItem("AUSTRALIA, AU");
    cboCountry.addItem("AUSTRIA, AT");
    cboCountry.addItem("AZERBAIJAN, AZ");
    cboCountry.addItem("BAHAMAS, BS");
    cboCountry.addItem("BAHRAIN, BH");
    cboCountry.addItem("BANGLADESH, BD");
    cboCountry.addItem("BARBADOS, BB");
    cboCountry.addItem("BELARUS, BY");
    cboCountry.addItem("BELGIUM, BE");
    cboCountry.addItem("BELIZE, BZ");
    cboCountry.addItem("BENIN, BJ");
    cboCountry.addItem("BERMUDA, BM");
    cboCountry.addItem("BHUTAN, BT");
    cboCountry.addItem("BOLIVIA, BO");
    cboCountry.addItem("BOSNIA AND HERZEGOWINA, BA");
    cboCountry.addItem("BOTSWANA, BW");
    cboCountry.addItem("BOUVET ISLAND, BV");
    cboCountry.addItem("BRAZIL, BR");
    cboCountry.addItem("BRITISH INDIAN OCEAN TERRITORY, IO");
    cboCountry.addItem("BRUNEI DARUSSALAM, BN");
    cboCountry.addItem("BULGARIA, BG");
    cboCountry.addItem("BURKINA FASO, BF");
    cboCountry.addItem("BURUNDI, BI");
    cboCountry.addItem("CAMBODIA, KH");
    cboCountry.addItem("CAMEROON, CM");
    cboCountry.addItem("CANADA, CA");
    cboCountry.addItem("CAPE VERDE, CV");
    cboCountry.addItem("CAYMAN ISLANDS, KY");
    cboCountry.addItem("CENTRAL AFRICAN REPUBLIC, CF");
    cboCountry.addItem("CHAD, TD");
    cboCountry.addItem("CHILE, CL");
    cboCountry.addItem("CHINA, CN");
    cboCountry.addItem("CHRISTMAS ISLAND, CX");
    cboCountry.addItem("COCOS (KEELING) ISLANDS, CC");
    cboCountry.addItem("COLOMBIA, CO");
    cboCountry.addItem("COMOROS, KM");
    cboCountry.addItem("CONGO, CG");
    cboCountry.addItem("COOK ISLANDS, CK");
    cboCountry.addItem("COSTA RICA, CR");
    cboCountry.addItem("COTE D'IVOIRE, CI");
    cboCountry.addItem("CROATIA, HR");
    cboCountry.addItem("CUBA, CU");
    cboCountry.addItem("CYPRUS, CY");
    cboCountry.addItem("CZECH REPUBLIC, CZ");
    cboCountry.addItem("DENMARK, DK");
    cboCountry.addItem("DJIBOUTI, DJ");
    cboCountry.addItem("DOMINICA, DM");
    cboCountry.addItem("DOMINICAN REPUBLIC, DO");
    cboCountry.addItem("EAST TIMOR, TP");
    cboCountry.addItem("ECUADOR, EC");
    cboCountry.addItem("EGYPT, EG");
    cboCountry.addItem("EL SALVADOR, SV");
    cboCountry.addItem("EQUATORIAL GUINEA, GQ");
    cboCountry.addItem("ERITREA, ER");
    cboCountry.addItem("ESTONIA, EE");
    cboCountry.addItem("ETHIOPIA, ET");
    cboCountry.addItem("FALKLAND ISLANDS (MALVINAS), FK");
    cboCountry.addItem("FAROE ISLANDS, FO");
    cboCountry.addItem("FIJI, FJ");
    cboCountry.addItem("FINLAND, FI");
    cboCountry.addItem("FRANCE, FR");
    // Names that contain a comma still give the right code, because the split uses the last
    // comma-space. For example, FRANCE,  METROPOLITAN, FX gives FX.
    cboCountry.addItem("FRANCE,  METROPOLITAN, FX");
    cboCountry.addItem("FRENCH GUIANA, GF");
    cboCountry.addItem("FRENCH POLYNESIA, PF");
    cboCountry.addItem("FRENCH SOUTHERN TERRITORIES, TF");
    cboCountry.addItem("GABON, GA");
    cboCountry.addItem("GAMBIA, GM");
    cboCountry.addItem("GEORGIA, GE");
    cboCountry.addItem("GERMANY, DE");
    cboCountry.addItem("GHANA, GH");
    cboCountry.addItem("GIBRALTAR, GI");
    cboCountry.addItem("GREECE, GR");
    cboCountry.addItem("GREENLAND, GL");
    cboCountry.addItem("GRENADA, GD");
    cboCountry.addItem("GUADELOUPE, GP");
    cboCountry.addItem("GUAM, GU");
    cboCountry.addItem("GUATEMALA, GT");
    cboCountry.addItem("GUINEA, GN");
    cboCountry.addItem("GUINEA-BISSAU, GW");
    cboCountry.addItem("GUYANA, GY");
    cboCountry.addItem("HAITI, HT");
    cboCountry.addItem("HEARD AND MC DONALD ISLANDS, HM");
    cboCountry.addItem("HONDURAS, HN");
    cboCountry.addItem("HONG KONG, HK");
    cboCountry.addItem("HUNGARY, HU");
    cboCountry.addItem("ICELAND, IS");
    cboCountry.addItem("INDIA, IN");
    cboCountry.addItem("INDONESIA, ID");
    cboCountry.addItem("IRAN (ISLAMIC REPUBLIC OF), IR");
    cboCountry.addItem("IRAQ, IQ");
    cboCountry.addItem("IRELAND, IE");
    cboCountry.addItem("ISRAEL, IL");
    cboCountry.addItem("ITALY, IT");
    cboCountry.addItem("JAMAICA, JM");
    cboCountry.addItem("JAPAN, JP");
    cboCountry.addItem("JORDAN, JO");
    cboCountry.addItem("KAZAKHSTAN, KZ");
    cboCountry.addItem("KENYA, KE");
    cboCountry.addItem("KIRIBATI, KI");
    cboCountry.addItem("KOREA,  DEMOCRATIC PEOPLE?S REPUBLIC OF, KP");
    cboCountry.addItem("KOREA,  REPUBLIC OF, KR");
    cboCountry.addItem("KUWAIT, KW");
    cboCountry.addItem("KYRGYZSTAN, KG");
    cboCountry.addItem("LAO PEOPLE'S DEMOCRATIC REPUBLIC, LA");
    cboCountry.addItem("LATVIA, LV");
    cboCountry.addItem("LEBANON, LB");
    cboCountry.addItem("LESOTHO, LS");
    cboCountry.addItem("LIBERIA, LR");
    cboCountry.addItem("LIBYAN ARAB JAMAHIRIYA, LY");
    cboCountry.addItem("LIECHTENSTEIN, LI");
    cboCountry.addItem("LITHUANIA, LT");
    cboCountry.addItem("LUXEMBOURG, LU");
    cboCountry.addItem("MACAU, MO");
    cboCountry.addItem("MACEDONIA,  THE FORMER YUGOSLAV REPUBLIC OF, MK");
    cboCountry.addItem("MADAGASCAR, MG");
    cboCountry.addItem("MALAWI, MW");
    cboCountry.addItem("MALAYSIA, MY");
    cboCountry.addItem("MALDIVES, MV");
    cboCountry.addItem("MALI, ML");
    cboCountry.addItem("MALTA, MT");
    cboCountry.addItem("MARSHALL ISLANDS, MH");
    cboCountry.addItem("MARTINIQUE, MQ");
    cboCountry.addItem("MAURITANIA, MR");
    cboCountry.addItem("MAURITIUS, MU");
    cboCountry.addItem("MAYOTTE, YT");
    cboCountry.addItem("MEXICO, MX");
    cboCountry.addItem("MICRONESIA,  FEDERATED STATES OF, FM");
    cboCountry.addItem("MOLDOVA,  REPUBLIC OF, MD");
    cboCountry.addItem("MONACO, MC");
    cboCountry.addItem("MONGOLIA, MN");
    cboCountry.addItem("MONTSERRAT, MS");
    cboCountry.addItem("MOROCCO, MA");
    cboCountry.addItem("MOZAMBIQUE, MZ");
    cboCountry.addItem("MYANMAR, MM");
    cboCountry.addItem("NAMIBIA, NA");
    cboCountry.addItem("NAURU, NR");
    cboCountry.addItem("NEPAL, NP");
    cboCountry.addItem("NETHERLANDS, NL");
    cboCountry.addItem("NETHERLANDS ANTILLES, AN");
    cboCountry.addItem("NEW CALEDONIA, NC");
    cboCountry.addItem("NEW ZEALAND, NZ");
    cboCountry.addItem("NICARAGUA, NI");
    cboCountry.addItem("NIGER, NE");
    cboCountry.addItem("NIGERIA, NG");
    cboCountry.addItem("NIUE, NU");
    cboCountry.addItem("NORFOLK ISLAND, NF");
    cboCountry.addItem("NORTHERN MARIANA ISLANDS, MP");
    cboCountry.addItem("NORWAY, NO");
    cboCountry.addItem("OMAN, OM");
    cboCountry.addItem("PAKISTAN, PK");
    cboCountry.addItem("PALAU, PW");
    cboCountry.addItem("PANAMA, PA");
    cboCountry.addItem("PAPUA NEW GUINEA, PG");
    cboCountry.addItem("PARAGUAY, PY");
    cboCountry.addItem("PERU, PE");
    cboCountry.addItem("PHILIPPINES, PH");
    cboCountry.addItem("PITCAIRN, PN");
    cboCountry.addItem("POLAND, PL");
    cboCountry.addItem("PORTUGAL, PT");
    cboCountry.addItem("PUERTO RICO, PR");
    cboCountry.addItem("QATAR, QA");
    cboCountry.addItem("REUNION, RE");
    cboCountry.addItem("ROMANIA, RO");
    cboCountry.addItem("RUSSIAN FEDERATION, RU");
    cboCountry.addItem("RWANDA, RW");
    cboCountry.addItem("SAINT KITTS AND NEVIS, KN");
    cboCountry.addItem("SAINT LUCIA, LC");
    cboCountry.addItem("SAINT VINCENT AND THE GRENADINES, VC");
    cboCountry.addItem("SAMOA, WS");
    cboCountry.addItem("SAN MARINO, SM");
    cboCountry.addItem("SAO TOME AND PRINCIPE, ST");
    cboCountry.addItem("SAUDI ARABIA, SA");
    cboCountry.addItem("SENEGAL, SN");
    cboCountry.addItem("SEYCHELLES, SC");
    cboCountry.addItem("SIERRA LEONE, SL");
    cboCountry.addItem("SINGAPORE, SG");
    cboCountry.addItem("SLOVAKIA (Slovak Republic), SK");
    cboCountry.addItem("SLOVENIA, SI");
    cboCountry.addItem("SOLOMON ISLANDS, SB");
    cboCountry.addItem("SOMALIA, SO");
    cboCountry.addItem("SOUTH AFRICA, ZA");
    cboCountry.addItem("SAIN, ES");
    cboCountry.addItem("SRI LANKA, LK");
    cboCountry.addItem("ST. HELENA, SH");
    cboCountry.addItem("ST. PIERRE AND MIQUELON, PM");
    cboCountry.addItem("SUDAN, SD");
    cboCountry.addItem("SURINAME, SR");
    cboCountry.addItem("SVALBARD AND JAN MAYEN ISLANDS, SJ");
    cboCountry.addItem("SWAZILAND, SZ");
    cboCountry.addItem("SWEDEN, SE");
    cboCountry.addItem("SWITZERLAND, CH");
    cboCountry.addItem("SYRIAN ARAB REPUBLIC, SY");
    cboCountry.addItem("TAIWAN,  PROVINCE OF CHINA, TW");
    cboCountry.addItem("TAJIKISTAN, TJ");
    cboCountry.addItem("TANZANIA,  UNITED REPUBLIC OF, TZ");
    cboCountry.addItem("THAILAND, TH");
    cboCountry.addItem("TOGO, TG");
    cboCountry.addItem("TOKELAU, TK");
    cboCountry.addItem("TONGA, TO");
    cboCountry.addItem("TRINIDAD AND TOBAGO, TT");
    cboCountry.addItem("TUNISIA, TN");
    cboCountry.addItem("TURKEY, TR");
    cboCountry.addItem("TURKMENISTAN, TM");
    cboCountry.addItem("TURKS AND CAICOS ISLANDS, TC");
    cboCountry.addItem("TUVALU, TV");
    cboCountry.addItem("UGANDA, UG");
    cboCountry.addItem("UKRAINE, UA");
    cboCountry.addItem("UNITED ARAB EMIRATES, AE");
    cboCountry.addItem("UNITED KINGDOM, GB");
    cboCountry.addItem("UNITED STATES, US");
    cboCountry.addItem("UNITED STATES MINOR OUTLYING ISLANDS, UM");
    cboCountry.addItem("URUGUAY, UY");
    cboCountry.addItem("UZBEKISTAN, UZ");
    cboCountry.addItem("VANUATU, VU");
    cboCountry.addItem("VATICAN CITY STATE (HOLY SEE), VA");
    cboCountry.addItem("VENEZUELA, VE");
    cboCountry.addItem("VIET NAM, VN");
    cboCountry.addItem("VIRGIN ISLANDS (BRITISH), VG");
    cboCountry.addItem("VIRGIN ISLANDS (U.S.), VI");
    cboCountry.addItem("WALLIS AND FUTUNA ISLANDS, WF");
    cboCountry.addItem("WESTERN SAHARA, EH");
    cboCountry.addItem("YEMEN, YE");
    cboCountry.addItem("YUGOSLAVIA, YU");
    cboCountry.addItem("ZAIRE, ZR");
    cboCountry.addItem("ZAMBIA, ZM");
    cboCountry.addItem("ZIMBABWE, ZW");
    // Selects by exact text, so this string must match an entry character for character. Otherwise
    // the first item added stays selected.
    cboCountry.setSelectedItem("UNITED STATES, US");
    try {
      // When no help broker is available this call throws, and the Help button is disabled instead
      // of being left without an action.
      client.getHelpBroker().enableHelpOnButton(btnHelp, "beans.createcert", null);
    }
    catch (Exception e) {
      btnHelp.setEnabled(false);
    }
  }

  /**
   * Asks for confirmation in both modes. Declining returns without notifying listeners, so the
   * host sees nothing and the inputs stay as they are.
   */
  void btnOK_actionPerformed(ActionEvent e) {
    if (mode==CREATESELFSIGNED){
        if (JOptionPane.showConfirmDialog(this,
                                          "Click OK to generate this certificate, or Cancel to cancel. \nPlease Note: Certificate Generation for large key sizes may take a long time",
                                          "T5",
                                          JOptionPane.OK_CANCEL_OPTION) !=
          JOptionPane.OK_OPTION) {
        return;
      }
      // Only reached after OK in the confirm dialog. Generation and the listener notification both
      // happen inside createSelfSignedCert.
      createSelfSignedCert(e);
    }else{
        if (JOptionPane.showConfirmDialog(this,
                                          "Click OK to generate this certificate request, or Cancel to cancel. \nPlease Note: Certificate Generation for large key sizes may take a long time",
                                          "T5",
                                          JOptionPane.OK_CANCEL_OPTION) !=
          JOptionPane.OK_OPTION) {
        return;
      }
      createCertRequest(e);
    }
  }
  /**
   * Reads every input at call time, passes them to a certCreationThread shown through a
   * createCertProgress dialog, and then notifies listeners with the OK event. The alias comes
   * straight from the alias field, whose keystroke filter limits it to letters, digits, space and
   * period.
   */
  void createSelfSignedCert(ActionEvent e){
      // Wraps the lookup code for the selected key-length position in an Integer. This line and
      // the version check sit before the try, so exceptions from them leave the method without the
      // error dialog below.
      Integer keyLen = new Integer(EJBControl.getIntCodeFromIndex("certlength", cboKeyLength.getSelectedIndex()));
      String keyAlgorithm = "RSA";
      String alias = txtCertAlias.getText();
      // Version 3 is flagged only when the lookup code for the selected version equals "3"; every
      // other code gives false.
      boolean isV3 = EJBControl.getIntCodeFromIndex("certversion", cboCertVersion.getSelectedIndex()).equals("3");
      try {
        String country = (String)cboCountry.getSelectedItem();
        // The certificate gets only the text after the last ", " of the selected entry. For
        // "UNITED STATES, US" that is "US".
        country = country.substring(country.lastIndexOf(", ")+2);
        java.util.Date fromDate = null;
        java.util.Date toDate = null;
        fromDate = txtStartDay.getValue();
        toDate = txtEndDay.getValue();
        // Argument order for the thread is alias, common name, unit, organization, locality,
        // state, country code, e-mail, key length, algorithm, from, to, encryption flag, signature
        // flag and version-3 flag. certRequestThread takes the same order.
        createCertProgress proc =
            new createCertProgress(JOptionPane.getFrameForComponent(this), "Creating Certificate",
                                   true, new certCreationThread(alias, txtCommonName.getText(),
            txtOrganizationalUnit.getText(), txtOrganization.getText(),
            txtLocality.getText(), txtStateOrProvince.getText(), country,
            txtEmail.getText(), keyLen.intValue(), keyAlgorithm, fromDate,
            toDate, chkUseEncryption.isSelected(), chkUseSignature.isSelected(), isV3));
        // Listeners are notified once showDlg returns. An exception while building the thread or
        // dialog skips the notification and shows its message in an error dialog instead.
        client.showDlg(proc);
        fireActionPerformed(e);
      }
      catch (Exception ex) {
        JOptionPane.showMessageDialog(this, new StringBuffer("Unable to create certificate for following reason: ").append(ex.getMessage()).toString(), "T5", JOptionPane.ERROR_MESSAGE );
      }
  }
  /**
   * Follows the same flow as createSelfSignedCert but uses a certRequestThread and a generated
   * alias. The alias field typed by the user is ignored in this mode.
   */
  void createCertRequest(ActionEvent e){
        Integer keyLen = new Integer(EJBControl.getIntCodeFromIndex("certlength", cboKeyLength.getSelectedIndex()));
        String keyAlgorithm = "RSA";
        // The alias is the text Alias followed by the next internal number for PKIDetails. For
        // example, a returned 42 gives Alias42.
        String alias = new StringBuffer("Alias").append(client.getNextInternalNumber("PKIDetails")).toString();
        boolean isV3 = EJBControl.getIntCodeFromIndex("certversion", cboCertVersion.getSelectedIndex()).equals("3");
        try {
            String country = (String)cboCountry.getSelectedItem();
            country = country.substring(country.lastIndexOf(", ")+2);
            java.util.Date fromDate = null;
            java.util.Date toDate = null;
            // In request mode setMode hides these date fields and usage boxes, so the values sent
            // are those set by jbInit or edited before the mode switch.
            fromDate = txtStartDay.getValue();
            toDate = txtEndDay.getValue();
            createCertProgress proc =
                    new createCertProgress(JOptionPane.getFrameForComponent(this),
                    "Creating Certificate Request",
                    true, new certRequestThread(alias, txtCommonName.getText(),
                    txtOrganizationalUnit.getText(), txtOrganization.getText(),
                    txtLocality.getText(), txtStateOrProvince.getText(),
                    country,
                    txtEmail.getText(), 
                    keyLen.intValue(), keyAlgorithm, fromDate,
                    toDate, chkUseEncryption.isSelected(),
                    chkUseSignature.isSelected(), isV3));
            client.showDlg(proc);
            fireActionPerformed(e);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, new StringBuffer("Unable to create certificate for following reason: ").append(ex.getMessage()).toString(), "T5", JOptionPane.ERROR_MESSAGE );
        }
    }
  /**
   * Removes by copying, so a fireActionPerformed loop already running keeps its old list. A null
   * list or a listener that is not present leaves everything unchanged.
   */
  public synchronized void removeActionListener(ActionListener l) {
    if (actionListeners != null && actionListeners.contains(l)) {
      Vector v = (Vector) actionListeners.clone();
      v.removeElement(l);
      actionListeners = v;
    }
  }

  public synchronized void addActionListener(ActionListener l) {
    // Creates a two-slot list on first use. A listener that is already present is not added again,
    // and the field is replaced only when something is actually added.
    Vector v = actionListeners == null ? new Vector(2) : (Vector) actionListeners.clone();
    if (!v.contains(l)) {
      v.addElement(l);
      actionListeners = v;
    }
  }

  /**
   * Reads the field once into a local. Listeners that add or remove during dispatch therefore
   * affect later fires, not this one. The method is not synchronized, and the copy-on-write add
   * and remove are what keep that snapshot from changing under the loop.
   */
  protected void fireActionPerformed(ActionEvent e) {
    if (actionListeners != null) {
      Vector listeners = actionListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++) {
        ((ActionListener) listeners.elementAt(i)).actionPerformed(e);
      }
    }
  }

  /**
   * Cancel passes its own event on, so listeners can tell it from OK only by the event source. No
   * inputs are read or cleared.
   */
  void btnCancel_actionPerformed(ActionEvent e) {
    fireActionPerformed(e);
  }

  /**
   * Used by the country, key-length and version lists alike: selectWithKeyChar uses the combo's
   * key selection manager to jump to an item whose text starts with the typed character.
   */
  void cboCountry_keyTyped(KeyEvent e) {
    ((JComboBox)e.getComponent()).selectWithKeyChar(e.getKeyChar());
  }

  void cboKeyLength_keyTyped(KeyEvent e) {
    ((JComboBox)e.getComponent()).selectWithKeyChar(e.getKeyChar());
  }

  void cboCertVersion_keyTyped(KeyEvent e) {
    ((JComboBox)e.getComponent()).selectWithKeyChar(e.getKeyChar());
  }
  /**
   * Puts the cursor in the alias field. Call it after the panel is displayed, since Swing does not
   * grant focus to a component that is not yet showing.
   */
  public void setFirstFocus(){
      txtCertAlias.requestFocus();
  }
  /**
   * Returns OK so a host can install it as its root pane's default button.
   */
  public JButton getDefaultButton(){
      return btnOK;
  }
  /**
   * Empty, like txtOrganization_keyTyped below, so organization input gets only the length cap.
   */
  void txtOrganization_keyReleased(KeyEvent e) {

  }

  void txtOrganization_keyTyped(KeyEvent e) {

  }

  /**
   * Consumes any typed character outside the allowed set, so the field never inserts it. The check
   * runs on typed keys only; text placed with setText does not pass through it.
   */
  void txtCertAlias_keyTyped(KeyEvent e) {
      char theChar = e.getKeyChar();

	// The allowed set is backspace, space, period, ASCII letters in both cases and the digits. A
	// hyphen, for example, is not in the string, so indexOf returns -1 and the key is dropped.
	if ("\babcdefghijklmnopqrstuvwxyz1234567890 .ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(theChar) == -1) {
	    // Kill the event
	    e.consume();
	}

  }

}
