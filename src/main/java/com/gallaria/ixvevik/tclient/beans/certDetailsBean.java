/*
 * Shows one X.509 certificate, or a list of several, in a panel and lets the user import or export
 * it through a server link. The Initialize overloads choose the card. An array shows the list
 * card. Encoded bytes show the tabbed card: processCertificate parses them, asks certLink for a
 * matching private key, then asks for a trust chain, builds the path tree and fills the General
 * tab. The fields thisCert, certChain and privateKey carry those results to the later tree, import
 * and export handlers, so Initialize must run before any of them. A 250 ms Swing timer polls table
 * selections to keep the Properties button and the long-description area current, and onClose
 * listeners are told when ImportCertificate succeeds.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.dbswing.TableScrollPane;
import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.dlgExportDigitalID;
import com.gallaria.ixvevik.tclient.mainForm;
import com.gallaria.ixvevik.tclient.models.certDetailsModel;
import com.gallaria.ixvevik.tclient.models.multipleCertsModel;
import com.gallaria.ixvevik.tclient.support.PKIDetail;
import com.gallaria.ixvevik.tclient.support.certOpenFilter;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import com.gallaria.ixvevik.tclient.ixvevikNode;
import com.gallaria.ixvevik.tclient.treeMenuCellRenderer;

import iaik.asn1.ASN1Object;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.KeyBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.pkcs.pkcs8.PrivateKeyInfo;
import iaik.x509.X509Certificate;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultTreeModel;

import java.util.Base64;

import ixvevik.server.support.Debugger;

public class certDetailsBean extends JPanel {
  /**
   * Word placed into the import result messages; with "imported" the success text reads
   * "Certificate imported successfully".
   */
  String creationType = "imported";
  /**
   * Chooses the import path in startImport: true after the array Initialize, false after either
   * byte Initialize.
   */
  boolean showingMultiple = false;

  certOpenFilter filter = new certOpenFilter();
  /**
   * Last details-table row the timer saw. It starts at -1, which is what getSelectedRow returns
   * with nothing selected, so no description loads until a row is picked.
   */
  int oldRow = -1;
  ixvevikNode rootNode;

  ImageIcon imgCertOK;

  ImageIcon imgCertProb;

  ImageIcon imgPrivKey;
  /**
   * Chain returned by the server, or null when it gave none. Element 0 is treated as the end
   * certificate and the last element as the root: setupTree puts the last at the top of the tree
   * and exportDigitalID names element 0.
   */
  Certificate[] certChain;

  /**
   * Certificate last parsed by processCertificate; setupTree, the path selection handler, saveCert
   * and ImportCertificate all read it.
   */
  Certificate thisCert;

  JFileChooser selectFile = new JFileChooser();

  /**
   * Copy-on-write list: add and remove swap in a new Vector, so a fire method can loop over the
   * reference it took even if listeners change during the loop.
   */
  private transient Vector onCloseListeners;
  /**
   * Key matching thisCert, or null. When present, it shows the private-key label, lets doExport
   * offer a full digital ID, and is sent along by ImportCertificate.
   */
  PrivateKey privateKey = null;
  /**
   * Created without a listener. jbInit attaches the poll handler, the constructor and addNotify
   * start the timer, and removeNotify stops it so a detached panel stops polling.
   */
  Timer updateTimer = new Timer(250, null);
  /**
   * Server connection used for every control message here. Initialize sets its host and port, so
   * each request depends on Initialize having run first.
   */
  controlBean certLink = new controlBean();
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
  VerticalFlowLayout vertFlowLOCertDetails = new VerticalFlowLayout();
  JPanel pnlCertDetailsTop = new JPanel();
  FlowLayout flowLOCertDetailsTop = new FlowLayout();
  JLabel lblCertAlias = new JLabel();
  JTextField txtCertAlias = new JTextField();
  JPanel pnlCertDetailsBottom = new JPanel();
  CardLayout cardLOCertDetailsBottom = new CardLayout();
  JPanel tabMultiple = new JPanel();
  BorderLayout borderLOMultiple = new BorderLayout();
  TableScrollPane tblScrollPaneMultiple = new TableScrollPane();
  JTable tblMultipleList = new JTable();
  JPanel pnlMultipleDesc = new JPanel();
  VerticalFlowLayout vertFlowLOMultipleDesc = new VerticalFlowLayout();
  JLabel lblMultipleDesc01 = new JLabel();
  JLabel lblMultipleDesc02 = new JLabel();
  JPanel pnlMultipleProps = new JPanel();
  FlowLayout flowLOMultipleProps = new FlowLayout();
  JButton btnMultipleProps = new JButton();
  JTabbedPane mainTab = new JTabbedPane();
  JPanel tabGeneral = new JPanel();
  BorderLayout borderLOGeneral = new BorderLayout();
  JPanel pnlGeneral = new JPanel();
  VerticalFlowLayout vertFlowLGeneral = new VerticalFlowLayout();
  JLabel lblIconHeader = new JLabel();
  JLabel lblIconSeparator01 = new JLabel();
  JTextArea lblCertTypeHeader = new JTextArea();
  VerticalFlowLayout vertFlowLOCertTypeHeader = new VerticalFlowLayout();
  JPanel pnlCertTypeHeader = new JPanel();
  JLabel lblDigitalSignature = new JLabel();
  JLabel lblEncryption = new JLabel();
  JLabel lblProveIdentity = new JLabel();
  JLabel lblProtectEmail = new JLabel();
  JLabel lblEnsureIdentity = new JLabel();
  JLabel lblValidate = new JLabel();
  JLabel lblIconSeparator02 = new JLabel();
  JPanel pnlIssuedTo = new JPanel();
  PaneLayout paneLOIssuedTo = new PaneLayout();
  JLabel lblIssuedToLabel = new JLabel();
  JLabel lblValidTo = new JLabel();
  JPanel pnlIssuedBy = new JPanel();
  PaneLayout paneLOIssuedBy = new PaneLayout();
  JLabel lblIssuedByLabel = new JLabel();
  JTextArea lblIssuedBy = new JTextArea();
  JPanel pnlValidity = new JPanel();
  PaneLayout paneLOValidity = new PaneLayout();
  JLabel lblValidToLabel = new JLabel();
  JTextArea lblIssuedTo = new JTextArea();
  JLabel lblValidFromLabel = new JLabel();
  JLabel lblValidFrom = new JLabel();
  JLabel lblPrivKey = new JLabel();
  JPanel tabDetails = new JPanel();
  BorderLayout borderLODetails = new BorderLayout();
  JPanel pnlDetails = new JPanel();
  FlowLayout flowLODetails = new FlowLayout();
  JScrollPane scrollPaneDetails = new JScrollPane();
  JTextArea longDesc = new JTextArea();
  TableScrollPane tblScrollPaneDetails = new TableScrollPane();
  JTable detailsTable = new JTable();
  JPanel tabPath = new JPanel();
  BorderLayout borderLOPath = new BorderLayout();
  JPanel pnlPathCertDetails = new JPanel();
  VerticalFlowLayout vertFlowLOPath = new VerticalFlowLayout();
  JLabel lblCertDetailsStatus = new JLabel();
  JTextArea txtCertDetails = new JTextArea();
  JPanel pnlCertPath = new JPanel();
  BorderLayout borderLOCertPath = new BorderLayout();
  JTree treeCertPath = new JTree();
  JPanel pnlCertPathView = new JPanel();
  FlowLayout flowLOCertPathView = new FlowLayout();
  JButton btnView = new JButton();

  /**
   * Builds the UI, then starts the timer. If jbInit throws, the error is only logged and the timer
   * is left for addNotify to start.
   */
  public certDetailsBean() {
    try {
      jbInit();
      updateTimer.start();
    }
    catch (Exception ex) {
      Debugger.logError(ex);
    }
  }

  /**
   * Restarts polling when the panel is added to a container again after removeNotify stopped it.
   */
  public void addNotify() {
    super.addNotify();
    updateTimer.start();
  }

  public void removeNotify() {
    updateTimer.stop();
    super.removeNotify();
  }

  /**
   * Switches to the list card for several certificates. The array must be non-null, and the
   * multipleCertsModel must have at least four columns, since columns 0 to 3 are sized here.
   * Column 0 is pinned to 24 px by equal preferred, minimum and maximum widths.
   */
  public void Initialize(X509Certificate[] certlist, String host, Integer port) {
    certLink.setHostname(host);
    certLink.setPort(port);
    Vector dets = new Vector();
    // The model receives the certificates in array order.
    for (int counter = 0; counter != certlist.length; counter++) {
      dets.add(certlist[counter]);
    }
    tblMultipleList.setModel(new multipleCertsModel(dets));
    tblMultipleList.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
    tblMultipleList.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
    tblMultipleList.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
    tblMultipleList.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(180);
    tblMultipleList.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(180);
    tblMultipleList.getTableHeader().getColumnModel().getColumn(3).setPreferredWidth(90);
    showingMultiple = true;
    ( (CardLayout) pnlCertDetailsBottom.getLayout()).show(pnlCertDetailsBottom, "tabMultiple");

  }

  /**
   * Shows the tabbed card and fills it from encoded certificate bytes. If pkData is null,
   * processCertificate asks the server for the key. A non-empty alias locks the alias field; an
   * empty one leaves it editable so the user can type one; a null alias throws at equals.
   */
  public void Initialize(byte[] certData, byte[] pkData, String host, Integer port, String Alias) {
    certLink.setHostname(host);
    certLink.setPort(port);
    showingMultiple = false;
    ( (CardLayout) pnlCertDetailsBottom.getLayout()).show(pnlCertDetailsBottom, "mainTab");
    processCertificate(certData, pkData);
    txtCertAlias.setText(Alias);
    if (!Alias.equals("")) {
      txtCertAlias.setEditable(false);
    }
    else {
      txtCertAlias.setEditable(true);
    }
  }

  /**
   * Form with no key bytes, so processCertificate sends the key request to the server.
   */
  public void Initialize(byte[] certData, String host, Integer port, String Alias) {
    Initialize(certData, null, host, port, Alias);
  }

  /**
   * Lays out both cards and wires every listener. The card names "tabMultiple" and "mainTab" given
   * to add must match the strings passed to show in Initialize.
   */
  void jbInit() throws Exception {
    border001 = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    border002 = BorderFactory.createEmptyBorder(8, 8, 8, 8);
    border003 = BorderFactory.createEmptyBorder(5, 7, 5, 7);
    border004 = BorderFactory.createEmptyBorder(0, 30, 0, 0);
    border005 = BorderFactory.createEmptyBorder(0, 26, 0, 0);
    border006 = BorderFactory.createEmptyBorder(0, 0, 0, 1);
    border007 = BorderFactory.createEmptyBorder(0, -5, 0, -5);
    border008 = BorderFactory.createEmptyBorder(5, -5, 0, -6);
    border009 = BorderFactory.createEmptyBorder(5, -3, 0, -3);
    border010 = BorderFactory.createLineBorder(SystemColor.controlText, 1);
    border011 = BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white,
        new Color(178, 178, 178), new Color(124, 124, 124));
    border012 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(142, 142, 142)), "Certification Path"), BorderFactory.createEmptyBorder(4, 4, 4, 4));
    this.setMaximumSize(new Dimension(2147483647, 2147483647));
    this.setMinimumSize(new Dimension(437, 450));
    this.setPreferredSize(new Dimension(452, 481));
    // getResource resolves these paths relative to mainForm's package, so the images folder must
    // sit beside that class.
    imgCertOK = new javax.swing.ImageIcon(com.gallaria.ixvevik.tclient.mainForm.class.getResource("images/certoklarge.gif"));
    imgCertProb = new javax.swing.ImageIcon(com.gallaria.ixvevik.tclient.mainForm.class.getResource("images/certproblarge.gif"));
    imgPrivKey = new javax.swing.ImageIcon(com.gallaria.ixvevik.tclient.mainForm.class.getResource("images/privkey.jpg"));
    vertFlowLOCertDetails.setHgap(0);
    vertFlowLOCertDetails.setVgap(0);
    this.setLayout(vertFlowLOCertDetails);
    lblCertAlias.setText("Certificate Alias:");
    txtCertAlias.setPreferredSize(new Dimension(178, 22));
    txtCertAlias.setText("");
    // This key filter limits the alias to the characters accepted in certAlias_keyTyped.
    txtCertAlias.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        certAlias_keyTyped(e);
      }
    });
    flowLOCertDetailsTop.setAlignment(FlowLayout.LEFT);
    flowLOCertDetailsTop.setHgap(18);
    flowLOCertDetailsTop.setVgap(8);
    pnlCertDetailsTop.setPreferredSize(new Dimension(442, 30));
    pnlCertDetailsTop.setLayout(flowLOCertDetailsTop);
    pnlCertDetailsTop.add(lblCertAlias, null);
    pnlCertDetailsTop.add(txtCertAlias, null);
    tblMultipleList.setIntercellSpacing(new Dimension(0, 0));
    tblMultipleList.setShowHorizontalLines(false);
    tblMultipleList.setShowVerticalLines(false);
    // Listens for presses rather than clicks; tblMultipleList_mousePressed opens Properties on the
    // second press of a double press.
    tblMultipleList.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        tblMultipleList_mousePressed(e);
      }
    });
    tblMultipleList.setMinimumSize(new Dimension(100, 18));
    tblScrollPaneMultiple.getViewport().setBackground(Color.white);
    tblScrollPaneMultiple.setPreferredSize(new Dimension(454, 354));
    tblScrollPaneMultiple.getViewport().add(tblMultipleList, null);
    tabMultiple.setLayout(borderLOMultiple);
    tabMultiple.setBorder(border001);
    tabMultiple.setPreferredSize(new Dimension(474, 443));
    tabMultiple.add(tblScrollPaneMultiple, BorderLayout.CENTER);
    lblMultipleDesc01.setText("This certificate file contains multiple certificates.");
    lblMultipleDesc02.setText("Select the certificates to import, and click \"Import\"");
    vertFlowLOMultipleDesc.setVgap(1);
    pnlMultipleDesc.setLayout(vertFlowLOMultipleDesc);
    pnlMultipleDesc.setPreferredSize(new Dimension(10, 40));
    pnlMultipleDesc.add(lblMultipleDesc01, null);
    pnlMultipleDesc.add(lblMultipleDesc02, null);
    flowLOMultipleProps.setAlignment(FlowLayout.RIGHT);
    btnMultipleProps.setText("Properties");
    btnMultipleProps.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnMultipleProps_actionPerformed(e);
      }
    });
    pnlMultipleProps.setLayout(flowLOMultipleProps);
    pnlMultipleProps.add(btnMultipleProps, null);
    tabMultiple.add(pnlMultipleDesc, BorderLayout.NORTH);
    tabMultiple.add(pnlMultipleProps, BorderLayout.SOUTH);
    lblIconHeader.setFont(new java.awt.Font("Dialog", 1, 12));
    lblIconHeader.setForeground(Color.black);
    lblIconHeader.setIcon(imgCertOK);
    lblIconHeader.setIconTextGap(9);
    lblIconHeader.setText("Certificate Information");

    lblIconSeparator01.setBorder(border010);
    lblCertTypeHeader.setWrapStyleWord(true);
    lblCertTypeHeader.setLineWrap(true);
    lblCertTypeHeader.setOpaque(false);
    lblCertTypeHeader.setEditable(false);
    lblCertTypeHeader.setFont(new java.awt.Font("Dialog", 1, 12));
    lblDigitalSignature.setText("- Digital signature");
    lblDigitalSignature.setBorder(border005);
    lblDigitalSignature.setBackground(Color.white);
    lblDigitalSignature.setFont(new java.awt.Font("Dialog", 0, 12));
    lblDigitalSignature.setForeground(Color.black);
    // All six usage labels start hidden; DisplayDetails shows only the ones that apply.
    lblDigitalSignature.setVisible(false);
    lblEncryption.setText("- Data encryption");
    lblEncryption.setBorder(border005);
    lblEncryption.setFont(new java.awt.Font("Dialog", 0, 12));
    lblEncryption.setForeground(Color.black);
    lblEncryption.setVisible(false);
    lblProveIdentity.setText("- Prove identity to a remote computer");
    lblProveIdentity.setBorder(border005);
    lblProveIdentity.setFont(new java.awt.Font("Dialog", 0, 12));
    lblProveIdentity.setForeground(Color.black);
    lblProveIdentity.setVisible(false);
    lblProtectEmail.setForeground(Color.black);
    lblProtectEmail.setVisible(false);
    lblProtectEmail.setFont(new java.awt.Font("Dialog", 0, 12));
    lblProtectEmail.setBorder(border005);
    lblProtectEmail.setText("- Protect e-mail messages");
    lblEnsureIdentity.setForeground(Color.black);
    lblEnsureIdentity.setVisible(false);
    lblEnsureIdentity.setFont(new java.awt.Font("Dialog", 0, 12));
    lblEnsureIdentity.setBorder(border005);
    lblEnsureIdentity.setText("- Ensure the identity of a remote computer");
    lblValidate.setText("- Validate other certificates");
    lblValidate.setBorder(border005);
    lblValidate.setFont(new java.awt.Font("Dialog", 0, 12));
    lblValidate.setForeground(Color.black);
    lblValidate.setVisible(false);
    pnlCertTypeHeader.setLayout(vertFlowLOCertTypeHeader);
    pnlCertTypeHeader.setBackground(Color.white);
    pnlCertTypeHeader.setPreferredSize(new Dimension(371, 150));
    pnlCertTypeHeader.add(lblDigitalSignature, null);
    pnlCertTypeHeader.add(lblEncryption, null);
    pnlCertTypeHeader.add(lblProveIdentity, null);
    pnlCertTypeHeader.add(lblProtectEmail, null);
    pnlCertTypeHeader.add(lblEnsureIdentity, null);
    pnlCertTypeHeader.add(lblValidate, null);
    lblIssuedToLabel.setBackground(Color.white);
    lblIssuedToLabel.setFont(new java.awt.Font("Dialog", 1, 12));
    lblIssuedToLabel.setForeground(Color.black);
    lblIssuedToLabel.setBorder(border004);
    lblIssuedToLabel.setText("Issued to:");
    lblIssuedToLabel.setVerticalAlignment(SwingConstants.TOP);
    lblIconSeparator02.setBorder(border010);
    lblIssuedTo.setFont(new java.awt.Font("Dialog", 0, 12));
    lblIssuedTo.setForeground(Color.black);
    lblIssuedTo.setBackground(Color.white);
    lblIssuedTo.setEditable(false);
    lblIssuedTo.setWrapStyleWord(true);
    lblIssuedTo.setRows(2);
    lblIssuedTo.setLineWrap(true);
    lblIssuedTo.setOpaque(false);
    lblIssuedTo.setBorder(border006);
    pnlIssuedTo.setBackground(UIManager.getColor("window"));
    pnlIssuedTo.setLayout(paneLOIssuedTo);
    // Each value pane is split off to the right of its bold label inside a PaneLayout.
    pnlIssuedTo.add(lblIssuedToLabel, new PaneConstraints("lblIssuedToLabel", "lblIssuedToLabel", "Root", 0.5f));
    pnlIssuedTo.add(lblIssuedTo, new PaneConstraints("lblIssuedTo", "lblIssuedToLabel", "Right",
        0.73315364f));
    lblIssuedByLabel.setBackground(Color.white);
    lblIssuedByLabel.setFont(new java.awt.Font("Dialog", 1, 12));
    lblIssuedByLabel.setForeground(Color.black);
    lblIssuedByLabel.setBorder(border004);
    lblIssuedByLabel.setHorizontalAlignment(SwingConstants.LEADING);
    lblIssuedByLabel.setText("Issued by:");
    lblIssuedByLabel.setVerticalAlignment(SwingConstants.TOP);
    lblIssuedBy.setWrapStyleWord(true);
    lblIssuedBy.setRows(2);
    lblIssuedBy.setLineWrap(true);
    lblIssuedBy.setOpaque(false);
    lblIssuedBy.setBorder(border006);
    lblIssuedBy.setForeground(Color.black);
    lblIssuedBy.setBackground(Color.white);
    lblIssuedBy.setEditable(false);
    lblIssuedBy.setFont(new java.awt.Font("Dialog", 0, 12));
    pnlIssuedBy.setLayout(paneLOIssuedBy);
    pnlIssuedBy.setBackground(UIManager.getColor("window"));
    pnlIssuedBy.setOpaque(false);
    pnlIssuedBy.add(lblIssuedByLabel, new PaneConstraints("lblIssuedToLabel", "lblIssuedToLabel", "Root", 0.5f));
    pnlIssuedBy.add(lblIssuedBy, new PaneConstraints("lblMultipleDesc01", "lblIssuedToLabel", "Right",
        0.7277628f));
    pnlValidity.setLayout(paneLOValidity);
    pnlValidity.setBackground(UIManager.getColor("window"));
    pnlValidity.setOpaque(false);
    lblValidFromLabel.setText("Valid from");
    lblValidFromLabel.setBorder(border004);
    lblValidFromLabel.setBackground(Color.white);
    lblValidFromLabel.setFont(new java.awt.Font("Dialog", 1, 12));
    lblValidFromLabel.setForeground(Color.black);
    lblValidFrom.setBackground(Color.white);
    lblValidFrom.setFont(new java.awt.Font("Dialog", 0, 12));
    lblValidFrom.setForeground(Color.black);
    lblValidFrom.setBorder(border006);
    lblValidToLabel.setBackground(Color.white);
    lblValidToLabel.setFont(new java.awt.Font("Dialog", 1, 12));
    lblValidToLabel.setForeground(Color.black);
    lblValidToLabel.setBorder(border006);
    lblValidToLabel.setText("to");
    lblValidTo.setBorder(border006);
    lblValidTo.setForeground(Color.black);
    lblValidTo.setBackground(Color.white);
    lblValidTo.setFont(new java.awt.Font("Dialog", 0, 12));
    pnlValidity.add(lblValidFromLabel, new PaneConstraints("lblValidFromLabel", "lblValidFromLabel",
        "Root", 0.5f));
    pnlValidity.add(lblValidFrom, new PaneConstraints("lblCertAlias", "lblValidFromLabel",
        "Right", 0.7277628f));
    pnlValidity.add(lblValidToLabel, new PaneConstraints("lblValidToLabel", "lblCertAlias",
        "Right", 0.6296296f));
    pnlValidity.add(lblValidTo, new PaneConstraints("lblValidTo", "lblValidToLabel",
        "Right", 0.8930481f));
    lblPrivKey.setFont(new java.awt.Font("Dialog", 0, 11));
    lblPrivKey.setForeground(Color.black);
    lblPrivKey.setMaximumSize(new Dimension(289, 36));
    lblPrivKey.setMinimumSize(new Dimension(289, 36));
    lblPrivKey.setPreferredSize(new Dimension(289, 36));
    lblPrivKey.setIcon(imgPrivKey);
    lblPrivKey.setIconTextGap(0);
    lblPrivKey.setText(" You have a private key corresponding to this certificate");
    lblPrivKey.setVerticalAlignment(SwingConstants.BOTTOM);
    pnlGeneral.setBackground(Color.white);
    pnlGeneral.setBorder(border011);
    pnlGeneral.setPreferredSize(new Dimension(395, 309));
    vertFlowLGeneral.setHgap(10);
    pnlGeneral.setLayout(vertFlowLGeneral);
    pnlGeneral.add(lblIconHeader, null);
    pnlGeneral.add(lblIconSeparator01, null);
    pnlGeneral.add(lblCertTypeHeader, null);
    pnlGeneral.add(pnlCertTypeHeader, null);
    pnlGeneral.add(lblIconSeparator02, null);
    pnlGeneral.add(pnlIssuedTo, null);
    pnlGeneral.add(pnlIssuedBy, null);
    pnlGeneral.add(pnlValidity, null);
    pnlGeneral.add(lblPrivKey, null);
    tabGeneral.setLayout(borderLOGeneral);
    tabGeneral.setBorder(border001);
    tabGeneral.setMinimumSize(new Dimension(400, 200));
    tabGeneral.add(pnlGeneral, BorderLayout.CENTER);
    longDesc.setPreferredSize(new Dimension(10, 100));
    longDesc.setLineWrap(true);
    longDesc.setText("");
    scrollPaneDetails.setPreferredSize(new Dimension(401, 100));
    scrollPaneDetails.getViewport().add(longDesc, null);
    pnlDetails.setLayout(flowLODetails);
    pnlDetails.setBorder(border007);
    pnlDetails.setMaximumSize(new Dimension(32767, 32767));
    pnlDetails.setPreferredSize(new Dimension(401, 100));
    pnlDetails.add(scrollPaneDetails, null);
    detailsTable.setIntercellSpacing(new Dimension(0, 0));
    detailsTable.setShowHorizontalLines(false);
    detailsTable.setShowVerticalLines(false);
    detailsTable.addInputMethodListener(new java.awt.event.InputMethodListener() {
      public void inputMethodTextChanged(InputMethodEvent e) {}

      public void caretPositionChanged(InputMethodEvent e) {
        detailsTable_caretPositionChanged(e);
      }
    });
    detailsTable.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        detailsTable_mouseClicked(e);
      }
    });
    detailsTable.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        detailsTable_propertyChange(e);
      }
    });
    detailsTable.getTableHeader().setMinimumSize(new Dimension(100, 18));
    detailsTable.getTableHeader().setPreferredSize(new Dimension(100, 18));
    tblScrollPaneDetails.getViewport().setBackground(Color.white);
    tblScrollPaneDetails.getViewport().add(detailsTable, null);
    borderLODetails.setHgap(0);
    tabDetails.setLayout(borderLODetails);
    tabDetails.setBorder(border003);
    tabDetails.setPreferredSize(new Dimension(468, 330));
    tabDetails.add(pnlDetails, BorderLayout.SOUTH);
    tabDetails.add(tblScrollPaneDetails, BorderLayout.CENTER);
    lblCertDetailsStatus.setText("Certificate status:");
    txtCertDetails.setWrapStyleWord(true);
    txtCertDetails.setRows(4);
    txtCertDetails.setLineWrap(true);
    txtCertDetails.setBorder(border011);
    pnlPathCertDetails.setLayout(vertFlowLOPath);
    pnlPathCertDetails.setBorder(border009);
    pnlPathCertDetails.add(lblCertDetailsStatus, null);
    pnlPathCertDetails.add(txtCertDetails, null);
    treeCertPath.setBorder(border011);
    treeCertPath.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        treeCertPath_valueChanged(e);
      }
    });
    // Disabled until the path tree selection handler enables it for a row other than the end
    // certificate.
    btnView.setEnabled(false);
    btnView.setText("View");
    btnView.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnView_actionPerformed(e);
      }
    });
    flowLOCertPathView.setAlignment(FlowLayout.RIGHT);
    pnlCertPathView.setLayout(flowLOCertPathView);
    pnlCertPathView.setBorder(border008);
    pnlCertPathView.add(btnView, null);
    pnlCertPath.setLayout(borderLOCertPath);
    pnlCertPath.setBorder(border012);
    pnlCertPath.add(treeCertPath, BorderLayout.CENTER);
    pnlCertPath.add(pnlCertPathView, BorderLayout.SOUTH);
    tabPath.setLayout(borderLOPath);
    tabPath.setBorder(border002);
    tabPath.setOpaque(true);
    tabPath.add(pnlPathCertDetails, BorderLayout.SOUTH);
    tabPath.add(pnlCertPath, BorderLayout.CENTER);
    mainTab.setBorder(border002);
    mainTab.setPreferredSize(new Dimension(400, 200));
    mainTab.add(tabGeneral, "General");
    mainTab.add(tabDetails, "Details");
    mainTab.add(tabPath, "Certification Path");
    pnlCertDetailsBottom.setLayout(cardLOCertDetailsBottom);
    pnlCertDetailsBottom.add(tabMultiple, "tabMultiple");
    pnlCertDetailsBottom.add(mainTab, "mainTab");
    this.add(pnlCertDetailsTop, null);
    this.add(pnlCertDetailsBottom, null);

    // The save chooser lists .cer files; exportCertNoPK also appends .cer when the chosen name has
    // no extension.
    filter.addExtension("cer");
    filter.setDescription("Certificates");
    selectFile.setFileFilter(filter);
    // The listener is added last, after every component it touches exists; the constructor starts
    // the timer only after jbInit returns.
    updateTimer.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateTimer_actionPerformed(e);
      }
    });
  }

  /**
   * Opens a nested details dialog for the certificate at the selected tree row. Rows map to chain
   * indexes from the top: with a chain of 3, row 0 is certChain[2] and row 1 is certChain[1]. With
   * no selection row 0 is used, and with several selected rows the last one wins.
   */
  void btnView_actionPerformed(ActionEvent e) {
    try {
      int[] selRows = treeCertPath.getSelectionRows();
      int selRow = 0;
      if (selRows != null) {
        selRow = selRows[selRows.length - 1];
      }
      // Only bytes go to the nested dialog; its own Initialize parses them and repeats the key and
      // chain lookups.
      byte[] data = certChain[certChain.length - 1 - selRow].getEncoded();

      certDetailsDlg dlg = new certDetailsDlg(JOptionPane.getFrameForComponent(this), "Certificate Details", true);
      // An empty alias leaves the nested dialog's alias field editable.
      dlg.Initialize(data, certLink.getHostname(), certLink.getPort(), "");
      Dimension dlgSize = dlg.getPreferredSize();
      Dimension frmSize = this.getSize();
      Point loc = this.getLocationOnScreen();
      // Centres the dialog on this panel: with a panel 452 wide and a dialog 400 wide, x is 26
      // plus the panel's screen x.
      dlg.setLocation( (frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
      dlg.setModal(true);
      dlg.show();
    }
    catch (Exception E) {
      Debugger.logError(E);
    }
  }

  void btnCancel_actionPerformed(ActionEvent e) {
    this.fireOnClose(new onCloseEvent(this));
  }

  /**
   * Fills the tabbed card in a fixed order: parse, details table, private key, trust chain, path
   * tree, General tab. setupTree needs thisCert and certChain, and DisplayDetails needs certChain
   * and privateKey, so the order matters. Any exception is logged and the later steps are skipped,
   * leaving the fields set so far as they are.
   */
  void processCertificate(byte[] data, byte[] pkData) {
    try {
      X509Certificate certificate = new X509Certificate(data);
      thisCert = certificate;
      Vector res = PKIDetail.getCertificateProperties(certificate);
      // The details model needs at least three columns; column 0 is pinned to 24 px.
      detailsTable.setModel(new certDetailsModel(res));
      detailsTable.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
      detailsTable.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
      detailsTable.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
      detailsTable.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(100);
      detailsTable.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(200);

      // With no key bytes supplied, sends the public key's encoding and, if the reply status is 0,
      // takes Details[0] as the key bytes; any other status leaves pkData null.
      if (pkData == null) {
        controlMessage msg = new controlMessage(6149, 1);
        msg.Details.add(certificate.getPublicKey().getEncoded());
        controlMessage retMsg = certLink.sendMessage(msg);
        if (retMsg.status == 0) {
          pkData = (byte[]) retMsg.Details.get(0);
        }
      }

      privateKey = null;
      if (pkData != null) {
        // The bytes are parsed as a PKCS#8 PrivateKeyInfo. A key found for an earlier certificate
        // was cleared above, so none is kept when none is found now.
        privateKey = PrivateKeyInfo.getPrivateKey(pkData);
      }

      // Asks the server for a chain for this certificate. A non-zero status leaves certChain null,
      // which setupTree and DisplayDetails treat as an untrusted certificate.
      controlMessage msg = new controlMessage(6128, 1);
      msg.Details.add(certificate);
      controlMessage retMsg = certLink.sendMessage(msg);
      if (retMsg.status != 0) {
        certChain = null;
      }
      else {
        certChain = (Certificate[]) retMsg.Details.get(0);
      }

      setupTree();
      if (rootNode != null) {
        treeCertPath.setModel(new DefaultTreeModel(rootNode));
        treeCertPath.setCellRenderer(new treeMenuCellRenderer());
        // getRowCount is read on every pass, so expanding a row reveals its child, which is then
        // expanded too. Because the tree is one linear path, row r then shows
        // certChain[length-1-r], the mapping that btnView and the selection handler rely on.
        for (int row = 0; row != treeCertPath.getRowCount(); row++) {
          treeCertPath.expandRow(row);
        }
      }

      DisplayDetails(certificate);
    }
    catch (Exception E) {
      Debugger.logError(E);
    }
  }

  /**
   * Fills the General tab. Subject, issuer and dates are set first. The purpose labels and the OK
   * icon need certChain and a passing server check; otherwise the header shows the exception
   * message and the problem icon.
   */
  public void DisplayDetails(X509Certificate certificate) {
    String result = "";
    try {
      String strIssuedTo = null;
      String strIssuedBy = null;

      strIssuedTo = PKIDetail.getSubjectDescription(certificate);
      strIssuedBy = PKIDetail.getIssuerDescription(certificate);
      lblIssuedTo.setText(strIssuedTo);
      lblIssuedBy.setText(strIssuedBy);

      // Dates use the default locale's MEDIUM style, so the text varies by machine.
      DateFormat dfm = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
      lblValidFrom.setText(dfm.format(certificate.getNotBefore()));
      lblValidTo.setText(dfm.format(certificate.getNotAfter()));

      // Labels are reset first because the same panel can be filled again for another certificate.
      lblDigitalSignature.setVisible(false);
      lblEncryption.setVisible(false);
      lblProveIdentity.setVisible(false);
      lblEnsureIdentity.setVisible(false);
      lblProtectEmail.setVisible(false);
      lblValidate.setVisible(false);
      try {
        if (certChain == null) {
          throw new CertificateException("Unable to establish trust chain for Certificate");
        }

        this.checkCertificates(certChain);

        lblCertTypeHeader.setText(
            "This certificate is intended to provide the following:");
        lblIconHeader.setIcon(imgCertOK);
        // Key usage bits follow the X.509 KeyUsage order: bit 0 shows Digital signature, bit 1
        // Prove identity, bit 3 Data encryption and bit 5 Validate. Without the extension, a
        // certificate whose issuer equals its subject shows only Validate; any other shows the
        // first three labels.
        boolean[] usage = certificate.getKeyUsage();
        if (usage != null) {
          result += "<b>Usage :</b>&nbsp;";
          lblDigitalSignature.setVisible(usage[0]);
          lblProveIdentity.setVisible(usage[1]);
          lblEncryption.setVisible(usage[3]);
          lblValidate.setVisible(usage[5]);
        }
        else if (certificate.getIssuerDN().equals(certificate.getSubjectDN())) {
          lblValidate.setVisible(true);
        }
        else {
          lblDigitalSignature.setVisible(true);
          lblProveIdentity.setVisible(true);
          lblEncryption.setVisible(true);
        }
      }
      catch (Exception E) {
        // A null chain or a failed check lands here, and its message replaces the header text.
        lblCertTypeHeader.setText(E.getMessage());
        lblIconHeader.setIcon(imgCertProb);
      }

      // Set outside the inner try, so it follows privateKey even when the trust check fails.
      lblPrivKey.setVisible(privateKey != null);

    }
    catch (Exception E) {
      result += "<br>Error processing certificate. Error was:  " + E.getMessage() + "<br>";
    }
  }

  /**
   * A certificate counts as valid only strictly inside its window, so a notAfter equal to the
   * current instant counts as expired. Each bound is checked against its own new Date.
   */
  boolean isCertificateValid(X509Certificate certificate) {
    if (certificate.getNotBefore().before(new Date()) &&
        certificate.getNotAfter().after(new Date())) {
      return true;
    }
    return false;
  }

  String formatByteData(byte[] inData) {
    String Result = "";
    for (int counter = 0; counter != inData.length; counter += 4) {
      long intData = inData[counter] * 0x01000 +
          inData[counter + 1] * 0x00100 +
          inData[counter + 2] * 0x00010 +
          inData[counter + 3];
      Result += Long.toHexString(intData) + " ";
    }
    return Result;
  }

  /**
   * Removing a listener that was never added, or calling before any add, changes nothing.
   */
  public synchronized void removeonCloseListener(onCloseListener l) {
    if (onCloseListeners != null && onCloseListeners.contains(l)) {
      Vector v = (Vector) onCloseListeners.clone();
      v.removeElement(l);
      onCloseListeners = v;
    }
  }

  /**
   * Duplicates are ignored; the first add creates a Vector of capacity 2.
   */
  public synchronized void addonCloseListener(onCloseListener l) {
    Vector v = onCloseListeners == null ? new Vector(2) : (Vector) onCloseListeners.clone();
    if (!v.contains(l)) {
      v.addElement(l);
      onCloseListeners = v;
    }
  }

  protected void fireDataChanged(onCloseEvent e) {
    if (onCloseListeners != null) {
      Vector listeners = onCloseListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++)
        ( (onCloseListener) listeners.elementAt(i)).dataChanged(e);
    }
  }

  /**
   * Calls onClose on each listener in the snapshot taken at entry, in the order they were added.
   */
  protected void fireOnClose(onCloseEvent e) {
    if (onCloseListeners != null) {
      Vector listeners = onCloseListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++)
        ( (onCloseListener) listeners.elementAt(i)).onClose(e);
    }
  }

  /**
   * Builds the path tree into rootNode. With no chain it is a single warning node for thisCert.
   * Otherwise the last chain element is the root and each earlier element becomes the only child
   * of the one after it, so the chain [leaf, mid, root] gives root > mid > leaf.
   */
  public void setupTree() {
    Certificate curCert;
    if (this.certChain == null) {
      String subjectDescription = PKIDetail.getSubjectDescription(thisCert);
      rootNode = new ixvevikNode(new JLabel(subjectDescription, new ImageIcon(mainForm.class.getResource("images/certiconwarn.gif")),
          SwingConstants.CENTER), 0);
      return;
    }
    else {
      curCert = certChain[certChain.length - 1];
      String iconName = "images/certicon.gif";
      try {
        // Re-parses the certificate from getEncoded to pass it to isCertificateValid; a parse
        // failure is ignored and keeps the normal icon.
        if (!isCertificateValid(new X509Certificate(curCert.getEncoded()))) {
          iconName = "images/certiconprob.gif";
        }
      }
      catch (Exception e) {}

      String subjectDescription = PKIDetail.getSubjectDescription(curCert);
      rootNode = new ixvevikNode(new JLabel(subjectDescription,
          new ImageIcon(mainForm.class.getResource(iconName)),
          SwingConstants.CENTER), 0);
    }

    ixvevikNode newNode;
    ixvevikNode curNode = rootNode;
    // Walks down from index length-2 to 0; a chain of one element adds no children.
    for (int counter = certChain.length - 2; counter != -1; counter--) {
      curCert = certChain[counter];
      String iconName = "images/certicon.gif";
      try {
        if (!isCertificateValid(new X509Certificate(curCert.getEncoded()))) {
          iconName = "images/certiconprob.gif";
        }
      }
      catch (Exception e) {}

      String subjectDescription = PKIDetail.getSubjectDescription(curCert);
      newNode = new ixvevikNode(new JLabel(subjectDescription,
                                         new ImageIcon(mainForm.class.getResource(iconName)),
                                         SwingConstants.CENTER), 1);
      curNode.add(newNode);
      curNode = newNode;
    }
  }

  /**
   * Rebuilds the status text for the selected path row. View is enabled only when a chain exists,
   * a row is selected, and that row is not the last one, certChain[0]. While View is off, a
   * self-signed thisCert adds a trust warning.
   */
  void treeCertPath_valueChanged(TreeSelectionEvent e) {
    int[] selRows = treeCertPath.getSelectionRows();
    int selRow = 0;
    if (selRows != null) {
      selRow = selRows[selRows.length - 1];
    }
    String desc = "";

    if (this.certChain == null) {
      desc += "Unable to verify the trust path for this certificate.\n";
    }
    if ( (this.certChain != null) && (selRows != null)) {
      btnView.setEnabled(selRow != (this.certChain.length - 1));
    }
    else {
      btnView.setEnabled(false);
    }

    if (!btnView.isEnabled()) {
      try {
        X509Certificate X509 = new X509Certificate(thisCert.getEncoded());
        if (X509.getIssuerDN().equals(X509.getSubjectDN())) {
          desc += "This is a self signed certificate, please ensure you trust the issuer.";
        }
      }
      catch (Exception e1) {}
    }

    try {
      // Maps the row to certChain[length-1-row]. With no chain this throws and is caught, so only
      // the trust-path line shows.
      if (!isCertificateValid(new X509Certificate(certChain[certChain.length - 1 - selRow].getEncoded()))) {
        desc += "This certificate has expired or is not yet valid.";
      }
    }
    catch (Exception e1) {}
    // The OK message is shown only when no check added text.
    if (desc.equals("")) {
      desc = "This certificate is OK";
    }

    txtCertDetails.setText(desc);

  }

  void detailsTable_propertyChange(PropertyChangeEvent e) {

  }

  void detailsTable_mouseClicked(MouseEvent e) {

  }

  /**
   * Runs every 250 ms on the event thread. Properties is enabled whenever a list row is selected,
   * and setEnabled is called only when that changes.
   */
  void updateTimer_actionPerformed(ActionEvent e) {
    if (tblMultipleList.getModel() != null) {
      boolean newEn = (tblMultipleList.getSelectedRowCount() != 0);
      if (btnMultipleProps.isEnabled() != newEn) {
        btnMultipleProps.setEnabled(newEn);
      }
    }

    if (detailsTable.getModel() != null) {
      // The long description is reloaded only when the selected row changes, not on every tick.
      if (detailsTable.getSelectedRow() != oldRow) {
        oldRow = detailsTable.getSelectedRow();
        try {
          // Element 3 of the row's detail Vector holds the long text. A model that is not a
          // certDetailsModel, such as the table's default one, fails the cast and clears the text.
          Vector selItem = ( (certDetailsModel) detailsTable.getModel()).getDetailsForRow(detailsTable.getSelectedRow());
          if (selItem == null) {
            longDesc.setText("");
          }
          else {
            longDesc.setText( (String) selItem.get(3));
          }
        }
        catch (Exception E) {
          longDesc.setText("");
        }
      }
    }
  }

  void detailsTable_caretPositionChanged(InputMethodEvent e) {

  }

  /**
   * Opens a details dialog for one list row with export hidden. With several rows selected,
   * getSelectedRow gives the lowest index. Any failure is swallowed.
   */
  void btnMultipleProps_actionPerformed(ActionEvent e) {
    try {
      if (tblMultipleList.getSelectedRowCount() == 0) {
        return;
      }

      X509Certificate cert = ( (multipleCertsModel) tblMultipleList.getModel()).getDetailsForRow(tblMultipleList.
          getSelectedRow());

      certDetailsDlg dlg = new certDetailsDlg(JOptionPane.getFrameForComponent(this), "Certificate Details", true);
      dlg.hideExport();
      dlg.Initialize(cert.getEncoded(), certLink.getHostname(), certLink.getPort(), "");
      Dimension dlgSize = dlg.getPreferredSize();
      Dimension frmSize = this.getSize();
      Point loc = this.getLocationOnScreen();
      dlg.setLocation( (frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
      dlg.setModal(true);
      dlg.show();
    }
    catch (Exception e1) {}
  }

  /**
   * Confirms, then imports. In single mode ImportCertificate sends thisCert with any key. In list
   * mode each selected row goes through doImport in order, all under the same alias text.
   */
  public void startImport() {
    if (!showingMultiple) {
      // Only an explicit No stops here; closing the prompt returns CLOSED_OPTION and the import
      // goes ahead.
      if (JOptionPane.showConfirmDialog(this,
                                        "Import this certificate?",
                                        "T5", JOptionPane.YES_NO_OPTION) ==
          JOptionPane.NO_OPTION) {
        return;
      }
      this.ImportCertificate();
    }
    else {
      int[] selRows = tblMultipleList.getSelectedRows();
      if (selRows == null || selRows.length == 0) {
        JOptionPane.showMessageDialog(this, "Please select some certificates to import",
                                      "T5", JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      else {
        String prompt = "";
        // For example, three selected rows give "Import these 3 selected certificates?".
        if (selRows.length == 1) {
          prompt = "Import the selected certificate?";
        }
        else {
          prompt = "Import these " + selRows.length + " selected certificates?";
        }
        if (JOptionPane.showConfirmDialog(this,
                                          prompt,
                                          "T5", JOptionPane.YES_NO_OPTION) ==
            JOptionPane.NO_OPTION) {
          return;
        }

        X509Certificate cert;
        // Each doImport reports its own failure and the loop continues, so the completion message
        // shows even if some imports failed.
        for (int counter = 0; counter != selRows.length; counter++) {
          cert = ( (multipleCertsModel) tblMultipleList.getModel()).getDetailsForRow(selRows[counter]);
          doImport(cert);
        }

        JOptionPane.showMessageDialog(this,
                                      "Multiple Import complete.",
                                      "T5", JOptionPane.INFORMATION_MESSAGE);
      }
    }
  }

  /**
   * On a non-zero status, the reply's Details[0] is thrown as the Exception, and DisplayDetails
   * shows its message; status 0 returns normally.
   */
  void checkCertificates(Certificate[] certs) throws Exception {
    controlMessage msg = new controlMessage(6176, 1);
    msg.Details.add(certs);
    controlMessage retMsg = certLink.sendMessage(msg);
    if (retMsg.status != 0) {
      throw (Exception) retMsg.Details.get(0);
    }
  }

  /**
   * A second press in the same click run opens Properties, as the button would.
   */
  void tblMultipleList_mousePressed(MouseEvent e) {
    if (e.getClickCount() == 2) {
      btnMultipleProps_actionPerformed(new ActionEvent(this, 1, ""));
    }
  }

  // Swallows any typed character that is not allowed in an alias
  void certAlias_keyTyped(KeyEvent e) {
    char theChar = e.getKeyChar();
    if (("\08abcdefghijklmnopqrstuvwxyz1234567890 ." +
        "ABCDEFGHIJKLMNOPQRSTUVWXYZ").indexOf(theChar) ==
        -1) {
      e.consume();
    }
  }

  /**
   * Replaces whatever key processCertificate found; a later processCertificate clears it again.
   */
  public void setPrivateKey(PrivateKey newVal) {
    privateKey = newVal;
  }

  /**
   * Writes thisCert to Filename. With rfc true it writes PEM: Base64 in 76-character lines split
   * by \n, between BEGIN and END lines. With rfc false it writes raw DER. An existing file is
   * overwritten, and the stream is closed even if writing fails.
   */
  public void saveCert(String Filename, boolean rfc) throws IOException,
      java.security.cert.CertificateException {
    X509Certificate cert = new X509Certificate(thisCert.getEncoded());
    File fl = new File(Filename);
    OutputStream os = new java.io.FileOutputStream(fl);
    try {
    if (rfc) {
      java.io.PrintStream printstream = new java.io.PrintStream(os);
	     Base64.Encoder base64encoder = Base64.getMimeEncoder(76, new byte[]{'\n'});
	     printstream.println("-----BEGIN CERTIFICATE-----");
	     printstream.println(base64encoder.encodeToString(cert.getEncoded()));
	     printstream.println("-----END CERTIFICATE-----");
    } else {
      cert.writeTo(os);
    }
    } finally {
      os.close();
    }
  }

  /**
   * Returns the lowercased text after the last dot only when that dot is neither first nor last.
   * "Cert.CER" gives "cer", while ".cer", "cert." and a null file all give null.
   */
  public String getExtension(File f) {
    if (f != null) {
      String filename = f.getName();
      int i = filename.lastIndexOf('.');
      if (i > 0 && i < filename.length() - 1) {
        return filename.substring(i + 1).toLowerCase();
      };
    }
    return null;
  }

  void setDefinite(ASN1Object is) {
    try {
      is.setIndefiniteLength(false);
      ASN1Object bb;
      for (int n = 0; n < is.countComponents(); n++) {
        bb = is.getComponentAt(n);
        this.setDefinite(bb);
      }
    }
    catch (Exception e) {}
  }

  /**
   * Exports privateKey with the certificate chain as a password-protected PKCS#12 file chosen in
   * the dialog. The same keyId goes on the key bag and on certBag[0], tying the key to the first
   * certificate. Any failure shows an error, and the dialog is disposed on every path, including a
   * cancel.
   */
  public void exportDigitalID() {
    dlgExportDigitalID dlg = new dlgExportDigitalID(JOptionPane.getFrameForComponent(this), "Export Digital ID", true);
    try {
      client.showDlg(dlg);
      if (dlg.OKSelected == false) {
        return;
      }

      byte[] keyId = new byte[] {1, 2, 3, 4};
      KeyBag pkbag = new KeyBag(privateKey, this.txtCertAlias.getText(), keyId);

      // Without a server chain only thisCert is exported, even if the complete chain is requested.
      Certificate[] wrkChain = this.certChain;
      if (wrkChain == null) {
        wrkChain = new Certificate[1];
        wrkChain[0] = this.thisCert;
      }

      // For example, a chain of 3 exports 3 bags with the complete-chain option, and only element
      // 0 without it.
      int endCount = 1;
      if (dlg.isCompleteChain()) {
        endCount = wrkChain.length;
      }
      CertificateBag[] certBag = new CertificateBag[endCount];
      for (int counter = 0; counter != endCount; counter++) {
        certBag[counter] = new CertificateBag(new X509Certificate(wrkChain[counter].getEncoded()));
      }
      certBag[0].setFriendlyName(this.txtCertAlias.getText());
      certBag[0].setLocalKeyID(keyId);
      PKCS12 pkcs12 = new PKCS12(pkbag, certBag, dlg.isStrongEncryption());
      // The bags are encrypted with the challenge phrase, and writeTo runs only after encrypt.
      pkcs12.encrypt(dlg.getChallengePhrase());

      FileOutputStream os = new FileOutputStream(dlg.getFileName());
      try {
        pkcs12.writeTo(os);
        os.flush();
      }
      finally {
        os.close();
      }

      JOptionPane.showMessageDialog(this,
                                    "Digital ID successfully exported",
                                    "T5", JOptionPane.INFORMATION_MESSAGE);

      // Audit logging runs after the success message, so a failure here reaches the catch and an
      // error dialog can follow it. Here only an explicit "yes" in element 1 of the reply logs the
      // export.
      controlMessage msg;
      msg = new controlMessage(controlMessage.MSGGETPROPERTY, 1);
      msg.Details.add("logs.audit.userinteractions");
      controlMessage retMsg = certLink.sendMessage(msg);
      Vector lineVector2 = (Vector) retMsg.Details.get(0);

      if ("yes".equalsIgnoreCase( (String) lineVector2.get(1))) {
        client.logClientSuccess("T5 Client", "Digital ID Successfuly Exported",
                                "User " + client.currentUser() +
                                " successfully exported a Digital ID" + " with alias " +
                                this.txtCertAlias.getText() + " to a file.");
      }
    }
    catch (Exception E) {
      JOptionPane.showMessageDialog(this,
                                    "Unable to export digital ID for following reason: \n" +
                                    E.getMessage(),
                                    "T5", JOptionPane.ERROR_MESSAGE);
    }
    finally {
      dlg.dispose();
    }
  }

  /**
   * Public entry point; makeT4Compat true writes DER instead of PEM.
   */
  public void doExportNoPK(boolean makeT4Compat) {
    exportCertNoPK(makeT4Compat);
  }

  public void doExportNoPK() {
    exportCertNoPK(false);
  }

  protected void exportCertNoPK() {
    exportCertNoPK(false);
  }

  /**
   * Saves the certificate without its key; makeT4Compat selects DER, otherwise PEM. A name without
   * a usable extension gets .cer: "mycert" becomes "mycert.cer", "mycert.pem" is kept, and ".cer"
   * becomes ".cer.cer".
   */
  protected void exportCertNoPK(boolean makeT4Compat) {
    int val = selectFile.showSaveDialog(this);
    if (val == javax.swing.JFileChooser.APPROVE_OPTION) {
      try {
        File fl = selectFile.getSelectedFile();
        String extension = getExtension(fl);
        String FileName = "";

        if (extension == null) {
          FileName = fl.getPath() + ".cer";
        }
        else {
          FileName = fl.getPath();
        }

        if (makeT4Compat) this.saveCert(FileName, false);
        else this.saveCert(FileName, true);

        JOptionPane.showMessageDialog(this,
                                      "Certificate successfully exported.",
                                      "T5", JOptionPane.INFORMATION_MESSAGE);

        controlMessage msg;
        msg = new controlMessage(controlMessage.MSGGETPROPERTY, 1);
        msg.Details.add("logs.audit.userinteractions");
        controlMessage retMsg = certLink.sendMessage(msg);
        Vector lineVector2 = (Vector) retMsg.Details.get(0);

        // Unlike exportDigitalID, a null value here counts as yes and logs the export.
        if ( ( (String) lineVector2.get(1)) == null ||
            ( (String) lineVector2.get(1)).equalsIgnoreCase("yes")) {
          client.logClientSuccess("T5 Client", "Certificate Successfully Exported",
                                  "User " + client.currentUser() +
                                  " successfully exported a certificate" +
                                  " to a file.");
        }
      }
      catch (Exception E) {
        JOptionPane.showMessageDialog(this,
                                      "Unable to export certificate for following reason:" +
                                      E.getMessage(),
                                      "T5", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * With no private key, the certificate is exported alone without asking. Otherwise No exports
   * the certificate only, Yes exports the full digital ID, and Cancel or closing the prompt does
   * nothing.
   */
  public void doExport() {
    int optResult;
    if (this.privateKey != null) {
      optResult = JOptionPane.showConfirmDialog(this,
                                                "Do you wish to export the" +
                                                " private key with the certificate?",
                                                "T5", JOptionPane.YES_NO_CANCEL_OPTION);
    }
    else {
      exportCertNoPK();
      return;
    }

    if (optResult == JOptionPane.NO_OPTION) {
      this.exportCertNoPK();
    }
    else if (optResult != JOptionPane.YES_OPTION) {
      return;
    }
    else {
      exportDigitalID();
    }
  }

  /**
   * Sends five details in order: alias, certificate, the Integer 2, a null key and the current
   * user. Unlike ImportCertificate, it never fires onClose, so the list stays open during a batch.
   */
  public void doImport(X509Certificate cert) {
    // Only the alias and the certificate vary between calls. A non-zero status shows Details[0] as
    // the reason, and the method returns either way.
    controlMessage msg = new controlMessage(6096, 5);
    try {
      msg.Details.add(this.txtCertAlias.getText());
      msg.Details.add(cert);
      msg.Details.add(new Integer(2));
      msg.Details.add(null);
      msg.Details.add(client.currentUser());

      controlMessage retMsg = certLink.sendMessage(msg);
      if (retMsg.status != 0) {
        JOptionPane.showMessageDialog(this,
                                      "Unable to import certificate for following reason: " +
                                      retMsg.Details.get(0),
                                      "T5", JOptionPane.ERROR_MESSAGE);
      }
    }
    catch (Exception E) {
      JOptionPane.showMessageDialog(this,
                                    "Unable to import certificate for following reason: " +
                                    E.getMessage(),
                                    "T5", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Sends thisCert, re-parsed from its encoding, with the alias and the key's encoding when a key
   * exists. On status 0 it reports success and fires onClose; otherwise it shows Details[0] as the
   * reason and the panel stays open.
   */
  public void ImportCertificate() {
    controlMessage msg = new controlMessage(6096, 5);
    try {
      X509Certificate cert = new X509Certificate(this.thisCert.getEncoded());
      msg.Details.add(this.txtCertAlias.getText());
      msg.Details.add(cert);
      msg.Details.add(new Integer(2));
      if (privateKey == null) {
        msg.Details.add(null);
      }
      else {
        msg.Details.add(privateKey.getEncoded());
      }
      // Inserting at index 4 appends, since exactly four details precede it, putting the user in
      // the fifth slot as doImport does.
      msg.Details.add(4, client.currentUser());

      controlMessage retMsg = certLink.sendMessage(msg);
      if (retMsg.status == 0) {
        JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this),
                                      "Certificate " + creationType +
                                      " successfully",
                                      "T5", JOptionPane.INFORMATION_MESSAGE);
        this.fireOnClose(new onCloseEvent(this));
      }
      else {
        JOptionPane.showMessageDialog(this,
                                      "Unable to " + creationType +
                                      " certificate for following" +
                                      " reason: " + retMsg.Details.get(0),
                                      "T5", JOptionPane.ERROR_MESSAGE);
      }
    }
    catch (Exception E) {
      JOptionPane.showMessageDialog(this,
                                    "Unable to import certificate for following reason: " +
                                    E.getMessage(),
                                    "T5", JOptionPane.ERROR_MESSAGE);
    }
  }
}
