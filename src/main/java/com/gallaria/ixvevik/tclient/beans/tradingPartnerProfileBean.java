/*
 * Edits one trading partner profile in a five-tab Swing panel: general identity, EDI qualifier/ID
 * pairs, bound and unbound certificates, contact details and notes. setData either loads an
 * existing profile or clears the form for a new one, and in both cases asks PkidetailsHome for the
 * certificates bound and not bound to the partner ID. Qualifier and certificate edits change only
 * the table models and the unbound list; saveChanges later writes the profile, removes the stored
 * qualifier and key rows and recreates them from the two tables. A 250 ms Swing timer keeps the
 * row buttons' enabled state in step with the current selection. Import and export move a profile
 * as a fixed sequence of serialised objects through a .tpd file, or through a mail message sent
 * over the control connection.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.dbswing.TableScrollPane;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.data.beans.Pkidetails;
import com.gallaria.ixvevik.data.beans.Tpkeyids;
import com.gallaria.ixvevik.data.beans.Tpqualids;
import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.homes.PkidetailsHome;
import com.gallaria.ixvevik.data.homes.TpkeyidsHome;
import com.gallaria.ixvevik.data.homes.TpqualidsHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.data.primaryKeys.TpqualidsPK;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.dlgSendCertificate;
import com.gallaria.ixvevik.tclient.models.certificateModel;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;
import com.gallaria.ixvevik.tclient.models.tpQualIdsModel;
import com.gallaria.ixvevik.tclient.support.EJBControl;
import com.gallaria.ixvevik.tclient.support.certOpenFilter;
import com.gallaria.ixvevik.tclient.support.controlMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import ixvevik.server.support.Debugger;

/**
 * Hosts call setLocality, and for locality 0 also setLicenseCount, before setData, because
 * setData(null), saveChanges and the in-use checks all unbox locality. setModel is optional;
 * without it a newly saved partner is not appended to any list.
 */
public class tradingPartnerProfileBean extends JPanel {
  /**
   * Limit on the count returned by findRemote; saveChanges refuses a locality 0 save once that
   * count reaches it. Stays 0 until setLicenseCount is called.
   */
  int licenseCount = 0;

  Border border01;
  Border border02;
  Border border03;
  Border border04;
  Border border05;
  Border border06;
  Border border07;
  Border border08;
  Border border09;
  TitledBorder titledBorder1;
  TitledBorder titledBorder2;
  TitledBorder titledBorder3;
  /**
   * Carries every control message this panel sends: audit property lookups, certificate add and
   * fetch, and mail. jbInit points it at the client's server host and port before any use.
   */
  controlBean mainControl = new controlBean();
  /**
   * Limits the chooser to files with the tpd extension, the layout written by writeExportData and
   * read by doImport.
   */
  certOpenFilter filter = new certOpenFilter();
  /**
   * Ticks every 250 ms; its listener is attached in jbInit, and it runs while started by the
   * constructor or addNotify and not yet stopped by removeNotify.
   */
  Timer updateTimer = new Timer(250,null);
  /**
   * Rows of the qualifier table, each a two-element Vector holding the qualifier and then the ID;
   * showQualifierIDs replaces it with a fresh vector on each call.
   */
  Vector QualIds = new Vector(10);
  /**
   * Bound-certificate collection returned by findBoundForTP in setData and handed to the
   * certificate table; doImport appends the alias of each imported certificate to it.
   */
  Collection KeyIds = null;
  /**
   * Certificate entries for the unbound combo box, kept in the same order as its items so that a
   * combo index is also an index here; btnBind, btnUnbind and btnUnboundDetails all rely on this
   * alignment.
   */
  Vector unboundKeys = null;
  /**
   * Optional list model of partners; btnOK appends a newly created partner to its data vector.
   */
  ixvevikModel model;
  public void setModel(ixvevikModel model) {
      this.model = model;
  }

  /**
   * If jbInit throws, the trace is printed and the timer is not started here; addNotify still
   * starts it once the panel is added to a displayed hierarchy.
   */
  public tradingPartnerProfileBean() {
    try {
      jbInit();
      updateTimer.start();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Restarts polling whenever the panel joins a displayed hierarchy, so the button states stay
   * current after it is re-added.
   */
  public void addNotify() {
    super.addNotify();
    updateTimer.start();
  }

  /**
   * Stops the timer before detaching, so no ticks reach a panel that is no longer displayed.
   */
  public void removeNotify() {
    updateTimer.stop();
    super.removeNotify();
  }

  /**
   * Copy-on-write listener list: add and remove install a modified clone, so fireActionPerformed
   * can walk the vector it read without locking, even if listeners change during dispatch.
   */
  private transient Vector actionListeners;
  /**
   * Compared against 0 and 1 throughout. At 1 a loaded partner gets the Export button and the
   * in-use checks use the local agreement finders. At 0 a save runs the licence check and a new
   * partner gets the Import button.
   */
  private Integer locality;
  /**
   * Profile being edited; null means the form describes a new partner, which saveChanges will
   * create.
   */
  Tradingpartnerprofile partner = null;
  BorderLayout borderLOTradingPartnerProfile = new BorderLayout();
  JPanel pnlPartnerProfileBottom = new JPanel();
  FlowLayout flowLOPartnerProfileBottom = new FlowLayout();
  JButton btnImportExport = new JButton();
  JButton btnOK = new JButton();
  JButton btnCancel = new JButton();
  JButton btnHelp = new JButton();
  JTabbedPane tabbedPanePartnerProfile = new JTabbedPane();
  JPanel pnlGeneral = new JPanel();
  VerticalFlowLayout vertFlowLOGeneral = new VerticalFlowLayout();
  JPanel pnlPartnerID = new JPanel();
  FlowLayout flowLOPartnerID = new FlowLayout();
  JLabel lblPartnerID = new JLabel();
  JTextField txtPartnerID = new JTextField();
  JPanel pnlPartnerName = new JPanel();
  FlowLayout flowLOPartnerName = new FlowLayout();
  JLabel lblPartnerName = new JLabel();
  JTextField txtPartnerName = new JTextField();
  JPanel pnlPartnerEMail = new JPanel();
  JLabel lblPartnerEMail = new JLabel();
  FlowLayout flowLOPartnerEMail = new FlowLayout();
  JTextField txtPartnerEMail = new JTextField();
  JPanel pnlEDIQual = new JPanel();
  BorderLayout borderLOEDIQual = new BorderLayout();
  JPanel pnlQualList = new JPanel();
  BorderLayout borderLOQualList = new BorderLayout();
  TableScrollPane tblScrollPaneQualList = new TableScrollPane();
  JTable tblQualList = new JTable();
  JPanel pnlEDIQualButtons = new JPanel();
  VerticalFlowLayout vertFlowLOEDIQualButtons = new VerticalFlowLayout();
  JButton btnAddID = new JButton();
  JButton btnChangeID = new JButton();
  JButton btnDeleteID = new JButton();
  JPanel pnlCerts = new JPanel();
  BorderLayout borderLOCerts = new BorderLayout();
  JPanel pnlBoundCerts = new JPanel();
  BorderLayout borderLOBoundCerts = new BorderLayout();
  JPanel pnlBoundCertsButtons = new JPanel();
  VerticalFlowLayout vertFlowLOBoundCertsButtons = new VerticalFlowLayout();
  JButton btnUnbind = new JButton();
  JButton btnBoundDetails = new JButton();
  JPanel pnlBoundCertsList = new JPanel();
  BorderLayout borderLOBoundCertsList = new BorderLayout();
  TableScrollPane tblScrollPaneBoundCertsList = new TableScrollPane();
  JTable tblCertList = new JTable();
  JPanel pnlUnboundCerts = new JPanel();
  BorderLayout borderLOUnboundCerts = new BorderLayout();
  JPanel pnlUnboundCertList = new JPanel();
  VerticalFlowLayout vertFlowLOUnboundCertList = new VerticalFlowLayout();
  JComboBox cboUnbound = new JComboBox();
  JPanel pnlUnboundCertsButtons = new JPanel();
  VerticalFlowLayout vertFlowLOUnboundCertsButtons = new VerticalFlowLayout();
  JButton btnBind = new JButton();
  JButton btnUnboundDetails = new JButton();
  JPanel pnlContactInfo = new JPanel();
  VerticalFlowLayout vertFlowLOContactInfo = new VerticalFlowLayout();
  JPanel pnlName = new JPanel();
  FlowLayout flowLOName = new FlowLayout();
  JLabel lblName = new JLabel();
  JTextField txtName = new JTextField();
  JPanel pnlTitle = new JPanel();
  FlowLayout flowLOTitle = new FlowLayout();
  JLabel lblTitle = new JLabel();
  JTextField txtTitle = new JTextField();
  JPanel pnlPhone = new JPanel();
  FlowLayout flowLOPhone = new FlowLayout();
  JLabel lblPhone = new JLabel();
  JTextField txtPhone = new JTextField();
  JPanel pnlFax = new JPanel();
  FlowLayout flowLOFax = new FlowLayout();
  JLabel lblFax = new JLabel();
  JTextField txtFax = new JTextField();
  JPanel pnlEMail = new JPanel();
  FlowLayout flowLOEMail = new FlowLayout();
  JLabel lblEMail = new JLabel();
  JTextField txtEMail = new JTextField();
  JPanel pnlAddress1 = new JPanel();
  FlowLayout flowLOAddress1 = new FlowLayout();
  JLabel lblAddress1 = new JLabel();
  JTextField txtAddress1 = new JTextField();
  JPanel pnlAddress2 = new JPanel();
  FlowLayout flowLOAddress2 = new FlowLayout();
  JLabel lblAddress2 = new JLabel();
  JTextField txtAddress2 = new JTextField();
  JPanel pnlAddress3 = new JPanel();
  FlowLayout flowLOAddress3 = new FlowLayout();
  JLabel lblAddress3 = new JLabel();
  JTextField txtAddress3 = new JTextField();
  JPanel pnlNotes = new JPanel();
  BorderLayout borderLONotes = new BorderLayout();
  JScrollPane scrollPaneNotes = new JScrollPane();
  JEditorPane txtNotes = new JEditorPane();
  /**
   * A single chooser serves both import and export; each use resets its dialog type, title and
   * approve text.
   */
  JFileChooser fileChooser = new JFileChooser();
  /**
   * Opened from a mouse press on the button while it reads Export, offering export by e-mail or to
   * a file.
   */
  JPopupMenu exportMenu = new JPopupMenu();
  JMenuItem mnuViaEmail = new JMenuItem();
  JMenuItem mnuToFile = new JMenuItem();

  /**
   * Builds the widget tree, wires each listener to its handler, and sets up help, the file filter
   * and the control connection. Any exception escapes to the constructor.
   */
  private void jbInit() throws Exception {
    // Negative left and right insets of 5 pixels widen the area the bottom button row lays out in.
    border01 = BorderFactory.createEmptyBorder(0, -5, 0, -5);
    border02 = BorderFactory.createEmptyBorder(5, 10, 5, 0);
    border03 = BorderFactory.createEmptyBorder(8, 8, 8, 8);
    border04 = BorderFactory.createEmptyBorder(8, 0, 0, 0);
    border05 = BorderFactory.createEmptyBorder(10, 5, 10, 10);
    border06 = BorderFactory.createEmptyBorder(10, 10, 0, 10);
    border07 = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    border08 = BorderFactory.createEmptyBorder(15, 10, 10, 0);
    // Etched border shared by all three titled borders.
    border09 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder1 = new TitledBorder(border09,"Bound Certificates");
    titledBorder2 = new TitledBorder(border09,"Unbound Certificates");
    titledBorder3 = new TitledBorder(border09,"Type");
    btnImportExport.setText("Import");
    btnImportExport.setMnemonic('I');
    // Export opens its popup on mouse press, while import runs from the action event; each handler
    // checks the button text to decide whether it applies.
    btnImportExport.addMouseListener(new java.awt.event.MouseAdapter() {

      public void mousePressed(MouseEvent e) {
        btnImportExport_mousePressed(e);
      }
    });
    btnImportExport.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        btnImportExport_actionPerformed(e);
      }
    });
    btnOK.setText("Save");
    btnOK.setMnemonic('S');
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
    btnHelp.setMnemonic('H');
    btnHelp.setText("Help");
    // Alignment 2 is FlowLayout.RIGHT, so the four buttons sit at the right edge.
    flowLOPartnerProfileBottom.setAlignment(2);
    pnlPartnerProfileBottom.setLayout(flowLOPartnerProfileBottom);
    pnlPartnerProfileBottom.setBorder(border01);
    pnlPartnerProfileBottom.setOpaque(false);
    pnlPartnerProfileBottom.add(btnImportExport, null);
    pnlPartnerProfileBottom.add(btnOK, null);
    pnlPartnerProfileBottom.add(btnCancel, null);
    pnlPartnerProfileBottom.add(btnHelp, null);
    lblPartnerID.setMinimumSize(new Dimension(120, 17));
    lblPartnerID.setPreferredSize(new Dimension(120, 17));
    lblPartnerID.setDisplayedMnemonic('P');
    lblPartnerID.setLabelFor(txtPartnerID);
    lblPartnerID.setText("Partner ID");
    txtPartnerID.setMinimumSize(new Dimension(184, 21));
    txtPartnerID.setPreferredSize(new Dimension(184, 21));
    txtPartnerID.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusLost(FocusEvent e) {
        txtPartnerID_focusLost(e);
      }
    });
    // Alignment 0 is FlowLayout.LEFT; the same value left-aligns every label-and-field row built
    // below.
    flowLOPartnerID.setAlignment(0);
    pnlPartnerID.setPreferredSize(new Dimension(434, 26));
    pnlPartnerID.setMaximumSize(new Dimension(160, 17));
    pnlPartnerID.setMinimumSize(new Dimension(299, 26));
    pnlPartnerID.setLayout(flowLOPartnerID);
    pnlPartnerID.add(lblPartnerID, null);
    pnlPartnerID.add(txtPartnerID, null);
    lblPartnerName.setMaximumSize(new Dimension(160, 17));
    lblPartnerName.setMinimumSize(new Dimension(120, 17));
    lblPartnerName.setPreferredSize(new Dimension(120, 17));
    lblPartnerName.setDisplayedMnemonic('A');
    lblPartnerName.setLabelFor(txtPartnerName);
    lblPartnerName.setText("Partner Name");
    txtPartnerName.setMinimumSize(new Dimension(330, 21));
    txtPartnerName.setPreferredSize(new Dimension(330, 21));
    flowLOPartnerName.setAlignment(0);
    pnlPartnerName.setLayout(flowLOPartnerName);
    pnlPartnerName.setMinimumSize(new Dimension(299, 26));
    pnlPartnerName.setPreferredSize(new Dimension(434, 26));
    pnlPartnerName.add(lblPartnerName, null);
    pnlPartnerName.add(txtPartnerName, null);
    lblPartnerEMail.setMaximumSize(new Dimension(160, 17));
    lblPartnerEMail.setMinimumSize(new Dimension(120, 17));
    lblPartnerEMail.setPreferredSize(new Dimension(120, 17));
    lblPartnerEMail.setDisplayedMnemonic('E');
    lblPartnerEMail.setLabelFor(txtPartnerEMail);
    lblPartnerEMail.setText("EDI Email Address");
    txtPartnerEMail.setMinimumSize(new Dimension(330, 21));
    txtPartnerEMail.setPreferredSize(new Dimension(330, 21));
    flowLOPartnerEMail.setAlignment(0);
    pnlPartnerEMail.setLayout(flowLOPartnerEMail);
    pnlPartnerEMail.setMinimumSize(new Dimension(299, 26));
    pnlPartnerEMail.setPreferredSize(new Dimension(434, 26));
    pnlPartnerEMail.add(lblPartnerEMail, null);
    pnlPartnerEMail.add(txtPartnerEMail, null);
    pnlGeneral.setLayout(vertFlowLOGeneral);
    pnlGeneral.setBorder(border04);
    pnlGeneral.setOpaque(false);
    pnlGeneral.add(pnlPartnerID, null);
    pnlGeneral.add(pnlPartnerName, null);
    pnlGeneral.add(pnlPartnerEMail, null);
    tblQualList.getTableHeader().setMinimumSize(new Dimension(100, 18));
    tblQualList.getTableHeader().setPreferredSize(new Dimension(100, 18));
    tblQualList.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        tblQualList_mousePressed(e);
      }
    });
    tblScrollPaneQualList.getViewport().add(tblQualList, null);
    tblScrollPaneQualList.getViewport().setBackground(Color.white);
    tblScrollPaneQualList.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        tblScrollPaneQualList_mousePressed(e);
      }
    });
    pnlQualList.setLayout(borderLOQualList);
    pnlQualList.setBorder(border08);
    pnlQualList.add(tblScrollPaneQualList, "Center");
    btnAddID.setMnemonic('A');
    btnAddID.setText("Add");
    btnAddID.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAddID_actionPerformed(e);
      }
    });
    // Change and Delete start disabled; updateTimer_actionPerformed enables them while exactly one
    // qualifier row is selected.
    btnChangeID.setEnabled(false);
    btnChangeID.setText("Change");
    btnChangeID.setMnemonic('G');
    btnChangeID.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnChangeID_actionPerformed(e);
      }
    });
    btnDeleteID.setEnabled(false);
    btnDeleteID.setMnemonic('D');
    btnDeleteID.setText("Delete");
    btnDeleteID.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnDeleteID_actionPerformed(e);
      }
    });
    pnlEDIQualButtons.setBorder(border05);
    pnlEDIQualButtons.setMinimumSize(new Dimension(110, 10));
    pnlEDIQualButtons.setPreferredSize(new Dimension(110, 10));
    pnlEDIQualButtons.setLayout(vertFlowLOEDIQualButtons);
    pnlEDIQualButtons.add(btnAddID, null);
    pnlEDIQualButtons.add(btnChangeID, null);
    pnlEDIQualButtons.add(btnDeleteID, null);
    pnlEDIQual.setLayout(borderLOEDIQual);
    pnlEDIQual.add(pnlQualList, "Center");
    pnlEDIQual.add(pnlEDIQualButtons, "East");
    btnUnbind.setText("Unbind");
    btnUnbind.setMnemonic('U');
    btnUnbind.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnUnbind_actionPerformed(e);
      }
    });
    btnBoundDetails.setText("Details");
    btnBoundDetails.setMnemonic('D');
    btnBoundDetails.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnBoundDetails_actionPerformed(e);
      }
    });
    pnlBoundCertsButtons.setMinimumSize(new Dimension(90, 10));
    pnlBoundCertsButtons.setPreferredSize(new Dimension(90, 10));
    pnlBoundCertsButtons.setLayout(vertFlowLOBoundCertsButtons);
    pnlBoundCertsButtons.add(btnUnbind, null);
    pnlBoundCertsButtons.add(btnBoundDetails, null);
    tblCertList.setAutoscrolls(false);
    tblCertList.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    tblCertList.getTableHeader().setMinimumSize(new Dimension(100, 18));
    tblCertList.getTableHeader().setPreferredSize(new Dimension(100, 18));
    tblScrollPaneBoundCertsList.getViewport().setBackground(UIManager.getColor("window"));
    tblScrollPaneBoundCertsList.getViewport().add(tblCertList, null);
    pnlBoundCertsList.setLayout(borderLOBoundCertsList);
    pnlBoundCertsList.setBorder(border02);
    pnlBoundCertsList.add(tblScrollPaneBoundCertsList, "Center");
    pnlBoundCerts.setBorder(titledBorder1);
    pnlBoundCerts.setMinimumSize(new Dimension(22, 160));
    pnlBoundCerts.setPreferredSize(new Dimension(22, 160));
    pnlBoundCerts.setLayout(borderLOBoundCerts);
    pnlBoundCerts.add(pnlBoundCertsButtons, "East");
    pnlBoundCerts.add(pnlBoundCertsList, "Center");
    cboUnbound.setMinimumSize(new Dimension(126, 21));
    cboUnbound.setPreferredSize(new Dimension(354, 21));
    vertFlowLOUnboundCertList.setAlignment(1);
    pnlUnboundCertList.setLayout(vertFlowLOUnboundCertList);
    pnlUnboundCertList.add(cboUnbound, null);
    btnBind.setText("Bind");
    btnBind.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnBind_actionPerformed(e);
      }
    });
    btnUnboundDetails.setText("Details");
    btnUnboundDetails.setMnemonic('T');
    btnUnboundDetails.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnUnboundDetails_actionPerformed(e);
      }
    });
    pnlUnboundCertsButtons.setLayout(vertFlowLOUnboundCertsButtons);
    pnlUnboundCertsButtons.setMinimumSize(new Dimension(90, 10));
    pnlUnboundCertsButtons.setPreferredSize(new Dimension(90, 10));
    pnlUnboundCertsButtons.add(btnBind, null);
    pnlUnboundCertsButtons.add(btnUnboundDetails, null);
    pnlUnboundCerts.setBorder(titledBorder2);
    pnlUnboundCerts.setPreferredSize(new Dimension(355, 90));
    pnlUnboundCerts.setLayout(borderLOUnboundCerts);
    pnlUnboundCerts.add(pnlUnboundCertList, "Center");
    pnlUnboundCerts.add(pnlUnboundCertsButtons, "East");
    pnlCerts.setLayout(borderLOCerts);
    pnlCerts.setBorder(border07);
    // The bound list takes the North slot at a fixed 160 pixel height, and the unbound combo gets
    // the remaining space.
    pnlCerts.add(pnlBoundCerts, "North");
    pnlCerts.add(pnlUnboundCerts, "Center");
    lblName.setMaximumSize(new Dimension(160, 17));
    lblName.setMinimumSize(new Dimension(120, 17));
    lblName.setPreferredSize(new Dimension(120, 17));
    lblName.setDisplayedMnemonic('N');
    lblName.setLabelFor(txtName);
    lblName.setText("Name");
    txtName.setMinimumSize(new Dimension(330, 21));
    txtName.setPreferredSize(new Dimension(330, 21));
    txtName.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        txtName_actionPerformed(e);
      }
    });
    flowLOName.setAlignment(0);
    pnlName.setPreferredSize(new Dimension(434, 26));
    pnlName.setMinimumSize(new Dimension(299, 26));
    pnlName.setLayout(flowLOName);
    pnlName.add(lblName, null);
    pnlName.add(txtName, null);
    lblTitle.setMaximumSize(new Dimension(160, 17));
    lblTitle.setMinimumSize(new Dimension(120, 17));
    lblTitle.setPreferredSize(new Dimension(120, 17));
    lblTitle.setDisplayedMnemonic('T');
    lblTitle.setLabelFor(txtTitle);
    lblTitle.setText("Title");
    txtTitle.setMinimumSize(new Dimension(90, 21));
    txtTitle.setPreferredSize(new Dimension(90, 21));
    flowLOTitle.setAlignment(0);
    pnlTitle.setPreferredSize(new Dimension(434, 26));
    pnlTitle.setMinimumSize(new Dimension(299, 26));
    pnlTitle.setLayout(flowLOTitle);
    pnlTitle.add(lblTitle, null);
    pnlTitle.add(txtTitle, null);
    lblPhone.setMaximumSize(new Dimension(160, 17));
    lblPhone.setMinimumSize(new Dimension(120, 17));
    lblPhone.setPreferredSize(new Dimension(120, 17));
    lblPhone.setDisplayedMnemonic('P');
    lblPhone.setLabelFor(txtPhone);
    lblPhone.setText("Phone");
    txtPhone.setMinimumSize(new Dimension(190, 21));
    txtPhone.setPreferredSize(new Dimension(190, 21));
    flowLOPhone.setAlignment(0);
    pnlPhone.setPreferredSize(new Dimension(434, 26));
    pnlPhone.setMinimumSize(new Dimension(299, 26));
    pnlPhone.setLayout(flowLOPhone);
    pnlPhone.add(lblPhone, null);
    pnlPhone.add(txtPhone, null);
    lblFax.setMaximumSize(new Dimension(160, 17));
    lblFax.setMinimumSize(new Dimension(120, 17));
    lblFax.setPreferredSize(new Dimension(120, 17));
    lblFax.setDisplayedMnemonic('F');
    lblFax.setLabelFor(txtFax);
    lblFax.setText("Fax");
    txtFax.setMinimumSize(new Dimension(190, 21));
    txtFax.setPreferredSize(new Dimension(190, 21));
    flowLOFax.setAlignment(0);
    pnlFax.setPreferredSize(new Dimension(434, 26));
    pnlFax.setMinimumSize(new Dimension(299, 26));
    pnlFax.setLayout(flowLOFax);
    pnlFax.add(lblFax, null);
    pnlFax.add(txtFax, null);
    lblEMail.setMaximumSize(new Dimension(160, 17));
    lblEMail.setMinimumSize(new Dimension(120, 17));
    lblEMail.setPreferredSize(new Dimension(120, 17));
    lblEMail.setDisplayedMnemonic('M');
    lblEMail.setLabelFor(txtEMail);
    lblEMail.setText("E-Mail Address");
    txtEMail.setMinimumSize(new Dimension(330, 21));
    txtEMail.setPreferredSize(new Dimension(330, 21));
    flowLOEMail.setAlignment(0);
    pnlEMail.setPreferredSize(new Dimension(434, 26));
    pnlEMail.setMinimumSize(new Dimension(299, 26));
    pnlEMail.setLayout(flowLOEMail);
    pnlEMail.add(lblEMail, null);
    pnlEMail.add(txtEMail, null);
    lblAddress1.setMaximumSize(new Dimension(160, 17));
    lblAddress1.setMinimumSize(new Dimension(120, 17));
    lblAddress1.setPreferredSize(new Dimension(120, 17));
    lblAddress1.setDisplayedMnemonic('A');
    lblAddress1.setLabelFor(txtAddress1);
    lblAddress1.setText("Address");
    txtAddress1.setMinimumSize(new Dimension(330, 21));
    txtAddress1.setPreferredSize(new Dimension(330, 21));
    flowLOAddress1.setAlignment(0);
    pnlAddress1.setPreferredSize(new Dimension(434, 26));
    pnlAddress1.setMinimumSize(new Dimension(299, 26));
    pnlAddress1.setLayout(flowLOAddress1);
    pnlAddress1.add(lblAddress1, null);
    pnlAddress1.add(txtAddress1, null);
    lblAddress2.setMaximumSize(new Dimension(160, 17));
    lblAddress2.setMinimumSize(new Dimension(120, 17));
    lblAddress2.setPreferredSize(new Dimension(120, 17));
    // The Address2 and Address3 labels carry no text; their 120 pixel width keeps these fields
    // aligned under the Address field.
    lblAddress2.setDisplayedMnemonic('A');
    txtAddress2.setMinimumSize(new Dimension(330, 21));
    txtAddress2.setPreferredSize(new Dimension(330, 21));
    flowLOAddress2.setAlignment(0);
    pnlAddress2.setPreferredSize(new Dimension(434, 26));
    pnlAddress2.setMinimumSize(new Dimension(299, 26));
    pnlAddress2.setLayout(flowLOAddress2);
    pnlAddress2.add(lblAddress2, null);
    pnlAddress2.add(txtAddress2, null);
    lblAddress3.setMaximumSize(new Dimension(160, 17));
    lblAddress3.setMinimumSize(new Dimension(120, 17));
    lblAddress3.setPreferredSize(new Dimension(120, 17));
    lblAddress3.setDisplayedMnemonic('A');
    txtAddress3.setMinimumSize(new Dimension(330, 21));
    txtAddress3.setPreferredSize(new Dimension(330, 21));
    flowLOAddress3.setAlignment(0);
    pnlAddress3.setPreferredSize(new Dimension(434, 26));
    pnlAddress3.setMinimumSize(new Dimension(299, 26));
    pnlAddress3.setLayout(flowLOAddress3);
    pnlAddress3.add(lblAddress3, null);
    pnlAddress3.add(txtAddress3, null);
    pnlContactInfo.setLayout(vertFlowLOContactInfo);
    pnlContactInfo.setBorder(border04);
    pnlContactInfo.add(pnlName, null);
    pnlContactInfo.add(pnlTitle, null);
    pnlContactInfo.add(pnlPhone, null);
    pnlContactInfo.add(pnlFax, null);
    pnlContactInfo.add(pnlEMail, null);
    pnlContactInfo.add(pnlAddress1, null);
    pnlContactInfo.add(pnlAddress2, null);
    pnlContactInfo.add(pnlAddress3, null);
    scrollPaneNotes.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPaneNotes.getViewport().add(txtNotes, null);
    pnlNotes.setLayout(borderLONotes);
    pnlNotes.setBorder(border03);
    pnlNotes.add(scrollPaneNotes, "Center");
    tabbedPanePartnerProfile.add(pnlGeneral, "General");
    tabbedPanePartnerProfile.add(pnlEDIQual, "EDI Qualifier / ID");
    tabbedPanePartnerProfile.add(pnlCerts, "Certificates");
    tabbedPanePartnerProfile.add(pnlContactInfo, "Contact Information");
    tabbedPanePartnerProfile.add(pnlNotes, "Notes");
    this.setLayout(borderLOTradingPartnerProfile);
    this.setBorder(border06);
    this.setMinimumSize(new Dimension(600, 400));
    this.setPreferredSize(new Dimension(600, 400));
    this.add(pnlPartnerProfileBottom, "South");
    this.add(tabbedPanePartnerProfile, "Center");
    mnuViaEmail.setText("Via e-mail");
    mnuViaEmail.setMnemonic('V');
    mnuViaEmail.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuViaEmail_actionPerformed(e);
      }
    });
    mnuToFile.setText("To a file");
    mnuToFile.setMnemonic('T');
    mnuToFile.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuToFile_actionPerformed(e);
      }
    });
    exportMenu.add(mnuViaEmail);
    exportMenu.add(mnuToFile);
    // Each tick runs updateTimer_actionPerformed, which brings the list buttons' enabled state
    // into line with the selection.
    updateTimer.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateTimer_actionPerformed(e);
      }
    });
      // When the help broker cannot be reached or cannot bind the topic, Help is disabled instead
      // of construction failing.
      try {
          client.getHelpBroker().enableHelpOnButton(btnHelp,"beans.tradingpartnerprofile",null);
      }
      catch (Exception E) {
          btnHelp.setEnabled(false);
      }
      filter.addExtension("tpd");
      filter.setDescription("Trading Partner Details");
      fileChooser.setFileFilter(filter);
    // The control connection targets the server that the client reports; every sendMessage in this
    // panel depends on it.
    mainControl.setHostname(client.getServerName());
    mainControl.setPort(client.getServerPort());
      // A TPP client property equal to "8" disables Save, and nothing in this panel enables it
      // again.
      if (client.getProperty("TPP").equals("8")) {
          btnOK.setEnabled(false);
      }

  }
  /**
   * Loads a profile into every field, or clears all fields when given null, then refreshes the
   * qualifier and certificate lists for whatever partner ID is now in the ID field. For null, the
   * ID field becomes opaque and editable, the buttons read Save and Close, and the locality from
   * setLocality chooses Import or Export. For a partner, the ID is locked, the buttons read OK and
   * Cancel, and locality is taken from the partner. A RemoteException from the partner getters
   * propagates; list-loading failures are only logged.
   */
  public void setData(Tradingpartnerprofile newPartner) throws RemoteException {
    if (partner != null) {
      partner = null;
    }
    partner = newPartner;
    if (newPartner == null) {
      txtPartnerID.setOpaque(true);
      txtPartnerID.setEditable(true);
      txtPartnerID.setText("");
      txtPartnerName.setText("");
      txtNotes.setText("");
      txtName.setText("");
      txtTitle.setText("");
      txtPartnerEMail.setText("");
      txtFax.setText("");
      txtPhone.setText("");
      txtEMail.setText("");
      txtAddress1.setText("");
      txtAddress2.setText("");
      txtAddress3.setText("");
      btnOK.setText("Save");
      btnOK.setMnemonic('S');
      btnCancel.setText("Close");
      btnCancel.setMnemonic('C');
      showQualifierIDs(null);
      // setLocality must have been called before a null load, because locality is unboxed here.
      if (locality.intValue() == 0) {
          btnImportExport.setText("Import");
          btnImportExport.setMnemonic('I');
      }
      else {
          btnImportExport.setText("Export");
          btnImportExport.setMnemonic('E');
      }
    }
    else {
      // Locality comes from the stored partner and overrides any value set through setLocality.
      locality = partner.getTplocality();
      txtPartnerID.setText(partner.getTpid());
      txtPartnerID.setOpaque(false);
      // The ID keys an existing profile, so it is locked; setInitialFocus reads the opaque flag to
      // choose the first field.
      txtPartnerID.setEditable(false);
      txtPartnerName.setText(partner.getTpcompname());
      txtPartnerEMail.setText(partner.getTpdefemailaddr());
      txtNotes.setText(partner.getTpcmt());
      txtName.setText(partner.getTpcontname());
      txtTitle.setText(partner.getTpconttitle());
      txtFax.setText(partner.getTpcontfax());
      txtPhone.setText(partner.getTpcontphone());
      txtEMail.setText(partner.getTpcontemail());
      txtAddress1.setText(partner.getTpaddr1());
      txtAddress2.setText(partner.getTpaddr2());
      txtAddress3.setText(partner.getTpaddr3());
      btnOK.setText("OK");
      btnOK.setMnemonic('O');
      btnCancel.setText("Cancel");
      btnCancel.setMnemonic('C');
      btnImportExport.setText("Export");
      btnImportExport.setMnemonic('E');
      // Export is visible only for locality 1 partners; for other partners the button is hidden.
      btnImportExport.setVisible(locality.intValue() == 1);
    }
      // Qualifiers are reloaded only for a loaded partner, because a null load already emptied the
      // table. Both certificate finders are keyed on the ID field text and the locality. Any
      // failure here, including a collection that is not a Vector, is logged, and the lists not
      // yet refreshed keep their old content.
      try {
        if (partner != null) {
          showQualifierIDs(partner.getTpqualidss());
        }
        PkidetailsHome pkih = new PkidetailsHome();
        KeyIds = pkih.findBoundForTP(txtPartnerID.getText(),locality);
        showCertificates(KeyIds);
        Collection ubound = pkih.findUnboundForTP(txtPartnerID.getText(),locality);
      pkih.close();
      // Combo-index alignment depends on this Vector keeping the finder's order.
      unboundKeys = (Vector)ubound;
        showUnboundCerts(unboundKeys);
      }
      catch (Exception E) {
        Debugger.logError(E);
      }
}
  /**
   * Rebuilds the combo box from the collection, one item per certificate in iteration order. Any
   * failure, including a null collection, stops the filling silently and leaves the items added so
   * far.
   */
  void showUnboundCerts(Collection coll) {
      try {
        cboUnbound.removeAllItems();
        Iterator it = coll.iterator();
        while (it.hasNext()) {
          Pkidetails dets = EJBControl.narrowPKIDetails(it.next());
          // Item text is the alias, a dash, then the issued-to name, both trimmed: alias "ab " and
          // issued-to " X" give "ab - X".
          cboUnbound.addItem(dets.getPkiAlias().trim() + " - " + dets.getPkiIssuedTo().trim());
        }
      }
      catch (Exception e) {
      }
  }
  /**
   * Installs a fresh certificateModel over the collection, which must be a Vector, then sizes its
   * columns; the model needs at least seven columns or the column lookups throw.
   */
  void showCertificates(Collection coll) {
    tblCertList.setModel(new certificateModel((Vector)coll));
    // Zero preferred, minimum and maximum widths hide columns 0, 4 and 6 while keeping them in the
    // model; columns 1, 2, 3 and 5 get preferred widths of 180, 180, 100 and 100 pixels.
    tblCertList.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(0);
    tblCertList.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);
    tblCertList.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
    tblCertList.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(180);
    tblCertList.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(180);
    tblCertList.getTableHeader().getColumnModel().getColumn(3).setPreferredWidth(100);
    tblCertList.getTableHeader().getColumnModel().getColumn(4).setPreferredWidth(0);
    tblCertList.getTableHeader().getColumnModel().getColumn(4).setMinWidth(0);
    tblCertList.getTableHeader().getColumnModel().getColumn(4).setMaxWidth(0);
    tblCertList.getTableHeader().getColumnModel().getColumn(5).setPreferredWidth(100);
    tblCertList.getTableHeader().getColumnModel().getColumn(6).setPreferredWidth(0);
    tblCertList.getTableHeader().getColumnModel().getColumn(6).setMinWidth(0);
    tblCertList.getTableHeader().getColumnModel().getColumn(6).setMaxWidth(0);
  }

  /**
   * Builds one two-element row per qualifier record, qualifier then ID, and installs them as a new
   * tpQualIdsModel. A null collection gives an empty table; an exception while reading stops the
   * loop, and the rows read so far are still shown.
   */
  void showQualifierIDs(Collection coll) {
    QualIds = null;
    QualIds = new Vector(10,2);
    try {
      if (coll != null) {
        Iterator it = coll.iterator();
        while (it.hasNext()) {
          Tpqualids qualID = EJBControl.narrowTpqualids(it.next());
          Vector rowVector = new Vector(10);
          rowVector.add(qualID.getTpediqual());
          rowVector.add(qualID.getTpediid());
          QualIds.add(rowVector);
        }
      }
    }
    catch (Exception e) {}
    tblQualList.setModel(new tpQualIdsModel(QualIds));
    // Column 0 is hidden by zero widths, and column 1 is fixed at exactly 80 pixels by equal
    // preferred, minimum and maximum widths.
    tblQualList.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(0);
    tblQualList.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);
    tblQualList.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
    tblQualList.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(80);
    tblQualList.getTableHeader().getColumnModel().getColumn(1).setMinWidth(80);
    tblQualList.getTableHeader().getColumnModel().getColumn(1).setMaxWidth(80);
  }
  /**
   * Removes by cloning, so a dispatch already in progress keeps iterating the old list.
   */
  public synchronized void removeActionListener(ActionListener l) {

    if (actionListeners != null && actionListeners.contains(l)) {
      Vector v = (Vector) actionListeners.clone();
      v.removeElement(l);
      actionListeners = v;
    }

  }
  /**
   * Creates the list lazily and ignores a listener that is already registered, so each listener
   * hears a given event at most once.
   */
  public synchronized void addActionListener(ActionListener l) {

    Vector v = actionListeners == null ? new Vector(2) : (Vector) actionListeners.clone();
    if (!v.contains(l)) {
      v.addElement(l);
      actionListeners = v;
    }

  }

  /**
   * Notifies listeners in registration order on the calling thread; the list reference is read
   * once, so a change during dispatch takes effect from the next event.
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
   * Cancel and Close leave the store untouched; they only pass the event to the registered
   * listeners.
   */
  void btnCancel_actionPerformed(ActionEvent e) {
    fireActionPerformed(e);
  }

  /**
   * Validates the form and writes it to the store. It returns true only when the profile, every
   * qualifier and key row, and the audit property lookup all succeed. A new partner is created
   * through TradingpartnerprofileHome, and an existing one is updated field by field. The stored
   * qualifier and key rows are then removed and recreated from the two tables. Any failure shows a
   * message and returns false, possibly after the profile itself was already written.
   */
  boolean saveChanges() {
      // A locality 0 save first compares the count from findRemote with licenseCount. With the
      // default licenseCount of 0 the test 0 >= 0 already holds, so setLicenseCount must be called
      // first; with a limit of 5 and 5 stored, the save is refused. Errors in the lookup are
      // ignored, and the save continues.
      if (locality.intValue() == 0) {
          try {
              TradingpartnerprofileHome tpdh = new TradingpartnerprofileHome();
              Collection Coll = tpdh.findRemote();
              tpdh.close();
              int licCount = licenseCount;
              if (Coll.size() >= licCount) {
                  JOptionPane.showMessageDialog(this, "You do not have any licenses available to add a new trading partner.\nPlease contact your sales representative to purchase additional licenses","T5",JOptionPane.ERROR_MESSAGE);
                  return false;
              }
          }
          catch (Exception e) {
          }
      }
    // The ID is upper-cased before validation, so the stored form does not depend on whether focus
    // ever left the field.
    txtPartnerID.setText(txtPartnerID.getText().toUpperCase());

    // The ID is checked before the name, and focus moves to the first required field found empty.
    if (txtPartnerID.getText().equals("")) {
      JOptionPane.showMessageDialog(this, "You must enter a Partner ID.", "T5", JOptionPane.INFORMATION_MESSAGE);
      txtPartnerID.requestFocus();
      return false;
    }
    if (txtPartnerName.getText().equals("")) {
      JOptionPane.showMessageDialog(this, "You must enter a Partner Name.", "T5", JOptionPane.INFORMATION_MESSAGE);
      txtPartnerName.requestFocus();
      return false;
    }

    try {
      try {
        if (partner == null) {
          TradingpartnerprofileHome partnerHome = new TradingpartnerprofileHome();
          partner = partnerHome.create(txtPartnerID.getText(), txtPartnerName.getText(), locality,
                              txtAddress1.getText(), txtAddress2.getText(), txtAddress3.getText(),
                              txtName.getText(), txtTitle.getText(), txtPhone.getText(), txtFax.getText(),
                              txtEMail.getText(), txtNotes.getText(), txtPartnerEMail.getText(), new Integer(1));
          partnerHome.close();
        }
        else { //Update existing
          // Update path: the ID, locality and type stay as stored, and only the editable fields
          // are copied before update().
          partner.setTpaddr1(txtAddress1.getText());
          partner.setTpaddr2(txtAddress2.getText());
          partner.setTpaddr3(txtAddress3.getText());
          partner.setTpcmt(txtNotes.getText());
          partner.setTpcompname(txtPartnerName.getText());
          partner.setTpcontemail(txtEMail.getText());
          partner.setTpcontfax(txtFax.getText());
          partner.setTpcontphone(txtPhone.getText());
          partner.setTpcontname(txtName.getText());
          partner.setTpconttitle(txtTitle.getText());
          partner.setTpdefemailaddr(txtPartnerEMail.getText());
          partner.update();
        }
        //Now need to do quals and ids
        //First delete existing ones
          partner.setTpqualidss(null);
          // Each stored qualifier row is removed on its own; a failed remove is ignored so the
          // rest are still attempted.
          if (partner.getTpqualidss() != null) {
              Iterator it = partner.getTpqualidss().iterator();
              while (it.hasNext()) {
                  Tpqualids id = EJBControl.narrowTpqualids(it.next());
                  try {
                      id.remove();
                  } catch (Exception E) { }
              }
          }
          partner.setTpkeyidss(null);
          // Stored key rows are removed the same way, each failure ignored.
          if (partner.getTpkeyidss() != null) {
              Iterator it = partner.getTpkeyidss().iterator();
              while (it.hasNext()) {
                  Tpkeyids id = EJBControl.narrowTpkeyids(it.next());
                  try {
                      id.remove();
                  } catch (Exception E) { }
              }
          }
          //then add all in model
          tpQualIdsModel qualModel = (tpQualIdsModel) tblQualList.getModel();
          // Every row in the qualifier table is recreated, with qualifier and ID trimmed. A row
          // whose create throws is skipped, and the save is then reported as failed.
          Exception failed = null;
          // The home is closed in finally even when a create throws.
          TpqualidsHome qualHome = new TpqualidsHome();
          try {
              for (int counter = 0; counter != qualModel.getRowCount(); counter++) {
                  Vector data = qualModel.getDetailsForRow(counter);
                  try {
                      qualHome.create(((String) data.get(0)).trim(), ((String) data.get(1)).trim(), partner);
                  } catch (Exception E) { failed = E; }
              }
          } finally {
              qualHome.close();
          }
          certificateModel certModel = (certificateModel) tblCertList.getModel();
          TpkeyidsHome keyHome = new TpkeyidsHome();
          try {
              for (int counter = 0; counter != certModel.getRowCount(); counter++) {
                  Pkidetails cert = certModel.getDetailsForRow(counter);
                  try {
                      // Each bound certificate gets a key row keyed by its trimmed alias and a
                      // fresh number from the client's TPKeyPairId counter.
                      keyHome.create(cert.getPkiAlias().trim(), client.getNextInternalNumber("TPKeyPairId"), partner);
                  } catch (Exception E) { failed = E; }
              }
          } finally {
              keyHome.close();
          }
          // Because the last create failure is rethrown only after both loops, every row is
          // attempted first; the outer catch then reports the failure.
          if (failed != null)
              throw failed;
          // Audit logging is looked up on each save: the first reply detail is a Vector whose
          // second element, compared with yes ignoring case, turns on the success log entry.
          controlMessage msg = new controlMessage(controlMessage.MSGGETPROPERTY, 1);
          msg.Details.add("logs.audit.userinteractions");
          controlMessage retMsg = mainControl.sendMessage(msg);
          Vector lineVector2 = (Vector) retMsg.Details.get(0);
          if (( (String) lineVector2.get(1)).equalsIgnoreCase("yes")) {
              client.logClientSuccess("T5 Client", "Trading Partner Profile Saved", "User " + client.currentUser() + " successfully saved a trading partner " + "with ID: " + txtPartnerID.getText());
          }
     return true;
      }
      catch (Exception E) {
        // Falls back to toString when the exception has no message, so the dialog never shows
        // null.
        String msg = E.getMessage() != null ? E.getMessage() : E.toString();
        // A message containing "violation of unique", in any case, is shown as a duplicate-ID
        // error in place of the raw text.
        if (msg.toLowerCase().indexOf("violation of unique") !=- 1) {
            msg = "Duplicate IDs are not permitted.";
        }
        JOptionPane.showMessageDialog(this, "Unable to save changes to Trading Partner Details For Following Reason:\n" +
                                            msg,"T5", JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    finally { }
  }
  /**
   * After a successful save, the button text decides what follows. OK, set by setData for a loaded
   * partner, passes the event to the listeners. Save, shown for a new partner, appends the partner
   * to the optional list model and clears the form for the next entry. Exceptions on either path
   * are swallowed.
   */
  void btnOK_actionPerformed(ActionEvent e) {
    if (saveChanges()) {
      try {
        if (btnOK.getText().equals("OK")) {
          fireActionPerformed(e);
        }
        else {

            if (model != null) {
                try {
                    int oldSize = model.getRowCount();
                    // The partner created by saveChanges is appended, and recalcNumRows receives
                    // the old row count so the model can signal the added row.
                    model.getDataVector().add(partner);
                    model.recalcNumRows(oldSize);
                }
                catch (Exception e2) {
                }
            }
          txtPartnerID.requestFocus();
          // Clearing with null keeps the form in new-partner mode, so the next Save creates
          // another profile.
          setData(null);
        }
      }
      catch (Exception E) {}

    }
  }
  void txtName_actionPerformed(ActionEvent e) {

  }

  /**
   * Moves the selected unbound certificate into the bound table; the store changes only when
   * saveChanges writes the key rows. A combo selection must exist, because index -1 makes the get
   * throw.
   */
  void btnBind_actionPerformed(ActionEvent e) {
    ixvevikModel model = (ixvevikModel) tblCertList.getModel();
    int oldSize = model.getRowCount();
    int selItem = cboUnbound.getSelectedIndex();
    model.getDataVector().add(unboundKeys.get(selItem));
    model.recalcNumRows(oldSize);
    // Removing from both the combo and unboundKeys at the same index keeps the two aligned.
    cboUnbound.removeItemAt(selItem);
    unboundKeys.remove(selItem);
  }

  /**
   * Called on every tick; setEnabled is called only when a computed state differs from the current
   * one. Unbind and bound Details use the same test: at least one row selected in a non-empty
   * certificate table.
   */
  void updateTimer_actionPerformed(ActionEvent e) {
    boolean newEn = false;
    newEn = (tblCertList.getSelectedRowCount() > 0 && tblCertList.getRowCount() != 0);
    if (btnUnbind.isEnabled() != newEn) {
      btnUnbind.setEnabled(newEn);
    }
    newEn = (tblCertList.getSelectedRowCount() > 0 && tblCertList.getRowCount() != 0);
    if (btnBoundDetails.isEnabled() != newEn) {
      btnBoundDetails.setEnabled(newEn);
    }
    // Bind shares the unbound Details state and is updated only when that button's state changes.
    newEn = (cboUnbound.getItemCount() != 0);
    if (btnUnboundDetails.isEnabled() != newEn) {
      btnUnboundDetails.setEnabled(newEn);
      btnBind.setEnabled(newEn);
    }
    // Change and Delete need exactly one selected qualifier row; with two rows selected, both are
    // disabled.
    newEn = (tblQualList.getSelectedRowCount() == 1 && tblQualList.getRowCount() != 0);
    if (btnChangeID.isEnabled() != newEn) {
      btnChangeID.setEnabled(newEn);
      btnDeleteID.setEnabled(newEn);
    }
  }
  /**
   * Returns the selected bound certificates to the unbound list. A certificate that CertInUse
   * reports as used by an agreement stays bound, with one message shown for each such certificate.
   * As with bind, nothing is written until saveChanges.
   */
  void btnUnbind_actionPerformed(ActionEvent e) {
    int[] selRows = tblCertList.getSelectedRows(); //Sorted automatically into ascending order
    tblCertList.clearSelection();
    if (selRows == null) {
      return;
    }
    try {
      certificateModel model = (certificateModel) tblCertList.getModel();
      int oldSize = model.getRowCount();
      //Process from bottom up as this will be modifying the data vector
      for (int counter = selRows.length - 1; counter >= 0; counter--) {
        //Get Details on certificate we are going to delete
        Pkidetails dets = model.getDetailsForRow(selRows[counter]);
        if (CertInUse(dets.getPkiAlias())) {
            JOptionPane.showMessageDialog(this,"Cannot unbind certificate as it is used by a Trading Partner Agreement","T5", JOptionPane.ERROR_MESSAGE);
        }
        else {
            unboundKeys.add(dets);
            // Re-added items show only the trimmed issued-to name, not the alias form built by
            // showUnboundCerts. They stay index-aligned with unboundKeys because both lists append
            // at the end.
            cboUnbound.addItem(dets.getPkiIssuedTo().trim());
            model.deleteDataRow(selRows[counter]);
        }
      }
      //The model wont know we have deleted an item (well not
      //    deleted items plural - so send it the old size
      //    so it can do a table updated notification.
      model.recalcNumRows(oldSize);
    } catch (Exception E) { }

  }
  /**
   * Centres the dialog over this panel on screen, makes it modal and blocks until it closes. The
   * panel must be showing, as getLocationOnScreen requires.
   */
  void showDlg(JDialog dlg) {
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = this.getSize();
    Point loc = this.getLocationOnScreen();
    // For a 600 by 400 panel at screen point (100, 50) and a 300 by 200 dialog, the dialog lands
    // at (250, 150).
    dlg.setLocation( (frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(true);
    dlg.show();
  }

  /**
   * Asks for a new qualifier/ID pair and adds it to the table only, after two duplicate checks:
   * against the table rows ignoring case, then against the store by primary key. A stored pair
   * owned by this same partner is accepted, so a pair removed from the table can be added back
   * before saving.
   */
  void btnAddID_actionPerformed(ActionEvent e) {
    dlgAddQualID dlg = new dlgAddQualID(JOptionPane.getFrameForComponent(this), "Add Qualifier", true);
    showDlg(dlg);
    if (dlg.okPressed) {
      ixvevikModel model = (ixvevikModel) tblQualList.getModel();
      Vector dta = model.getDataVector();
      //Check to add identical items - not allowed
      for (int counter = 0; counter != dta.size(); counter++) {
        Vector lineVector = (Vector) dta.get(counter);
        // Comparison ignores case, so an existing ZZ/ABC row blocks zz/abc.
        if (( (String) lineVector.get(0)).equalsIgnoreCase(dlg.getQualifier()) &&
            ( (String) lineVector.get(1)).equalsIgnoreCase(dlg.getID())) {
          JOptionPane.showMessageDialog(this,"Duplicate Qualifier / IDs not permitted.","T5", JOptionPane.ERROR_MESSAGE);
          dlg.dispose();
          return;

        }
      }
      //Also check qualifier against others in TP Profiles
      try {
        TpqualidsHome tpqHome = new TpqualidsHome();
        // Any exception from the lookup or from reading the owner is swallowed, and the pair is
        // added. A found pair is rejected when the form is for a new partner or when its owner's
        // ID differs from this partner's.
        Tpqualids id = (Tpqualids) tpqHome.findByPrimaryKey(new TpqualidsPK(dlg.getQualifier(),dlg.getID()));
        tpqHome.close();
        //If trading partner is not the same - then we've got dupes
        if (partner == null || !id.getTradingpartnerprofile().getTpid().equals(partner.getTpid()) ) {
            JOptionPane.showMessageDialog(this,"The Qualifier / ID '" + dlg.getQualifier() + "/" + dlg.getID() + "' is already assigned to the trading partner '" +
                                id.getTradingpartnerprofile().getTpid() + "'.\nDuplicate Qualifier / IDs are not permitted.","T5", JOptionPane.ERROR_MESSAGE);
            dlg.dispose();
            return;
        }
      }
      catch (Exception E) {
      }
      dlg.dispose();
      // The row keeps the case the user typed; the table check ignores case, but the store lookup
      // uses these exact strings.
      int oldSize = model.getRowCount();
      Vector newItem = new Vector(2);
      newItem.add(dlg.getQualifier());
      newItem.add(dlg.getID());
      model.getDataVector().add(newItem);
      model.recalcNumRows(oldSize);
    }
    dlg.dispose();
  }
  /**
   * Edits the selected qualifier row through the same dialog, and refuses when an agreement uses
   * the current pair. Duplicate checks run only when the qualifier or ID actually changed,
   * compared case-sensitively. Pressing OK with no change just rewrites the same row.
   */
  void changeQualID() {
    int selRow = tblQualList.getSelectedRow();
    tpQualIdsModel model = (tpQualIdsModel) tblQualList.getModel();
    // A null row ends the edit before any check runs.
    Vector currentItem = model.getDetailsForRow(selRow);
    if (currentItem == null) {
        return;
    }
    if (selRow >= 0 && tblQualList.getRowCount() != 0) {
      if (!QualIDInUse((String)currentItem.get(0),(String)currentItem.get(1))) {
            dlgAddQualID dlg = new dlgAddQualID(JOptionPane.getFrameForComponent(this), "Change Qualifier", true);
            dlg.setQualifier( (String) currentItem.get(0));
            dlg.setID( (String) currentItem.get(1));
            showDlg(dlg);
            if (dlg.okPressed) {
                if (!dlg.getQualifier().equals((String) currentItem.get(0)) || !dlg.getID().equals((String) currentItem.get(1))) {
                    Vector dta = model.getDataVector();
                    //Check to add identical items - not allowed
                    for (int counter = 0; counter != dta.size(); counter++) {
                        Vector lineVector = (Vector) dta.get(counter);
                        // The row being edited is skipped, so a change of case alone is not
                        // reported as a duplicate of itself.
                        if (counter != selRow && ( (String) lineVector.get(0)).equalsIgnoreCase(dlg.getQualifier()) &&
                                  ( (String) lineVector.get(1)).equalsIgnoreCase(dlg.getID())) {
                              JOptionPane.showMessageDialog(this,"Duplicate Qualifier / IDs not permitted.","T5", JOptionPane.ERROR_MESSAGE);
                              dlg.dispose();
                              return;
                        }
                    }
                    //Also check qualifier against others in TP Profiles
                    try {
                            TpqualidsHome tpqHome = new TpqualidsHome();
                            Tpqualids id = (Tpqualids) tpqHome.findByPrimaryKey(new TpqualidsPK(dlg.getQualifier(), dlg.getID()));
                            tpqHome.close();
                            if (partner == null || !id.getTradingpartnerprofile().getTpid().equals(partner.getTpid())) {
                                JOptionPane.showMessageDialog(this,
                                                              "The Qualifier / ID '" + dlg.getQualifier() + "/" + dlg.getID() +
                                                              "' is already assigned to the trading partner '" +
                                                              id.getTradingpartnerprofile().getTpid() +
                                                              "'.\nDuplicate Qualifier / IDs are not permitted.", "T5",
                                                              JOptionPane.ERROR_MESSAGE);
                                dlg.dispose();
                                return;
                        }
                    }
                    catch (Exception E) {}
                }
                dlg.dispose();
                Vector newItem = new Vector(2);
                newItem.add(dlg.getQualifier());
                newItem.add(dlg.getID());
                // The row is replaced in place, and InvalidateCache plus repaint refresh that row
                // without rebuilding the model.
                model.getDataVector().set(selRow, newItem);
                model.InvalidateCache(selRow);
                tblQualList.repaint();
            }
            dlg.dispose();
    }
    else {
        JOptionPane.showMessageDialog(this,"Cannot change this qualifier as it is used by a Trading Partner Agreement","T5", JOptionPane.ERROR_MESSAGE);
    }
    }
  }

  void btnChangeID_actionPerformed(ActionEvent e) {
      changeQualID();
  }

  /**
   * Agreements are checked before asking for confirmation. Only an explicit Yes deletes the row.
   * The row leaves the table only; the store changes on the next saveChanges.
   */
  void btnDeleteID_actionPerformed(ActionEvent e) {
    // The timer enables this button only while exactly one row is selected, so selRow is that row.
    int selRow = tblQualList.getSelectedRow();
    tpQualIdsModel model = (tpQualIdsModel) tblQualList.getModel();
    Vector currentItem = model.getDetailsForRow(selRow);
    if (QualIDInUse((String)currentItem.get(0),(String)currentItem.get(1))) {
        JOptionPane.showMessageDialog(this,"Cannot delete this qualifier as it is used by a Trading Partner Agreement","T5", JOptionPane.ERROR_MESSAGE);
        return;
    }
    if (JOptionPane.showConfirmDialog(this, "Are you sure you wish to delete this item?","T5", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
      return;
    }
    // The old size goes to recalcNumRows so the model can report the removed row.
    int oldSize = model.getRowCount();
    model.deleteDataRow(selRow);
    model.recalcNumRows(oldSize);
  }

  void tblScrollPaneQualList_mousePressed(MouseEvent e) {
  }

  /**
   * A double click on a qualifier row opens the change dialog, the same as the Change button.
   */
  void tblQualList_mousePressed(MouseEvent e) {
    if (e.getClickCount() == 2) { //If double clicked
        changeQualID();
    }
  }

  /**
   * Reports whether any agreement refers to this partner ID with the given qualifier and ID.
   * Locality 1 uses the local finder, and any other value uses the remote one; the partner is
   * identified by the ID field text. Any exception, a null locality included, yields false, so a
   * failed lookup lets change and delete proceed.
   */
  boolean QualIDInUse(String QualID, String keyID) {
    Collection coll = null;
      try {
      TradingpartneragreementHome tpaHome = new TradingpartneragreementHome();
      if (locality.intValue() == 1) { //If Local
        coll = tpaHome.findByLocalQualID(txtPartnerID.getText(), QualID, keyID);
      }
      else {
        coll = tpaHome.findByRemoteQualID(txtPartnerID.getText(), QualID, keyID);
      }
        tpaHome.close();
        return !coll.isEmpty();
  } catch (Exception E) {  }
      return false;
  }

  /**
   * Same lookup pattern as QualIDInUse, keyed by certificate alias; a failure also reads as not in
   * use, so unbind goes ahead.
   */
  boolean CertInUse(String cert) {
    Collection coll = null;
    try {
    TradingpartneragreementHome tpaHome = new TradingpartneragreementHome();
    if (locality.intValue() == 1) { //If Local
      coll = tpaHome.findByLocalKeyID(txtPartnerID.getText(), cert);
    }
    else {
      coll = tpaHome.findByRemoteKeyID(txtPartnerID.getText(), cert);
    }
      tpaHome.close();
    return !coll.isEmpty();
  } catch (Exception E) { }
    return false;

  }

  /**
   * Shows the certificate for the combo selection, read from unboundKeys at the same index;
   * failures are ignored.
   */
  void btnUnboundDetails_actionPerformed(ActionEvent e) {
    int selIndex = cboUnbound.getSelectedIndex();
    if (selIndex < 0) {
      return;
    }
    try {
      Pkidetails dets = EJBControl.narrowPKIDetails(unboundKeys.get(selIndex));
      client.getMainForm().showCertificate(JOptionPane.getFrameForComponent(this), dets.getPkiAlias());
    } catch (Exception e2) {  }

  }

  /**
   * Shows the certificate for the first selected bound row; errors are ignored.
   */
  void btnBoundDetails_actionPerformed(ActionEvent e) {
      int selIndex = tblCertList.getSelectedRow();
      if (selIndex < 0 || tblCertList.getRowCount() == 0) {
          return;
      }
      try {
          certificateModel model = (certificateModel) tblCertList.getModel();
          Pkidetails dets = model.getDetailsForRow(selIndex);
          client.getMainForm().showCertificate(JOptionPane.getFrameForComponent(this), dets.getPkiAlias());
      }
      catch (Exception e2) {
      }
  }
  /**
   * Must be set before setData(null); setData with a partner replaces it with that partner's
   * locality.
   */
  public void setLocality(Integer newlocality) {
    locality = newlocality;
  }
  public Integer getLocality() {
    return locality;
  }

  /**
   * An opaque ID field marks a new partner, as set by setData(null), so focus starts on the ID
   * field; for a loaded partner it starts on the name field.
   */
  public void setInitialFocus() {
    if (txtPartnerID.isOpaque()) {
      txtPartnerID.requestFocus();
    }
    else {
      txtPartnerName.requestFocus();
    }
  }

  /**
   * Only import runs from the action event; export is driven by the mouse press that opens the
   * popup, so keyboard activation of Export does nothing here.
   */
  void btnImportExport_actionPerformed(ActionEvent e) {
      if (btnImportExport.getText().equalsIgnoreCase("import")) {
          // Only an explicit No cancels; Yes, or closing the confirmation, continues to the
          // import.
          if (JOptionPane.showConfirmDialog(this, "Importing a Trading Partner will overwrite any details you\nhave already entered for the current partner. Do you wish to continue?","T5", JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION) {
              return;
          }
          doImport();
      }
  }
  /**
   * Reads a transfer file into the form and tables, returning true on success. The bound table is
   * cleared, and each certificate in the file is added on the server. The qualifier rows are
   * replaced by the file's pairs, except pairs the store already holds. Eleven strings then fill
   * the text fields. Nothing is saved locally until saveChanges; certificates added on the server
   * before a failure remain there, and any error shows one message and returns false.
   */
  public boolean doImport() {
      fileChooser.setDialogType(fileChooser.OPEN_DIALOG);
      fileChooser.setDialogTitle("Select file to load details from");
      fileChooser.setApproveButtonText("Open");
      // A save-style dialog is shown with open texts; any result other than 0,
      // JFileChooser.APPROVE_OPTION, returns false.
      int val = fileChooser.showSaveDialog(this);
      if (val != 0) {
          return false;
      }
      try {
          FileInputStream fis = null;
          ObjectInputStream is = null;
          try {

              File fl = fileChooser.getSelectedFile();
              fis = new FileInputStream(fl);
              is = new ObjectInputStream(fis) {
                  // Only String, Integer, Number and byte array descriptors resolve; Number is
                  // listed because reading an Integer also resolves its superclass. Any other
                  // class throws InvalidClassException, which the outer catch reports as a load
                  // failure.
                  protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                      String name = desc.getName();
                      if (!name.equals("java.lang.String") && !name.equals("java.lang.Integer") &&
                          !name.equals("java.lang.Number") && !name.equals("[B")) {
                          throw new InvalidClassException(name, "Unexpected class in Trading Partner Transfer file");
                      }
                      return super.resolveClass(desc);
                  }
              };
              try {
                  // The first object must be the exact header string; a mismatch or a read error
                  // becomes a single invalid-file message.
                  String ID = (String) is.readObject();
                  if (!ID.equals("T5 Trading Partner Transfer")) {
                      throw new Exception("Invalid");
                  }
              }
              catch (Exception E) {
                  throw new Exception("The selected file is not a valid Trading Partner Transfer file");
              }
              // The certificate count comes next, followed by that many certificate byte arrays.
              Integer certCount = (Integer)is.readObject();
              Vector certVector = ( (certificateModel) tblCertList.getModel()).getDataVector();
              int oldNum = certVector.size();
              // The bound table is emptied and given its old size before the imported certificates
              // are added.
              certVector.clear();
              ( (certificateModel) tblCertList.getModel()).recalcNumRows(oldNum);
              for (int counter = 0; counter != certCount.intValue(); counter++) {
                  byte [] certData = (byte [])is.readObject();
                  iaik.x509.X509Certificate cert = new iaik.x509.X509Certificate(certData);
                  // Each certificate goes to the server in a five-detail message: the alias slot,
                  // the certificate object, Integer 2, null and the current user. A non-zero
                  // status aborts the import, with the first reply detail as the reason.
                  controlMessage msg = new controlMessage(6096, 5);
                  msg.Details.add(""); //Alias
                  msg.Details.add(cert);
                  msg.Details.add(new Integer(2));
                  msg.Details.add(null);
                  msg.Details.add(client.currentUser());
                  controlMessage retMsg = mainControl.sendMessage(msg);
                  if (retMsg.status != 0) {
                      throw new Exception("Failed to add a certificate. Error was: " + retMsg.Details.get(0).toString());
                  }
                  String alias = retMsg.Details.get(0).toString();
                  // The alias in the reply is appended to KeyIds.
                  KeyIds.add(alias);
              }
              ( (certificateModel) tblCertList.getModel()).recalcNumRows(0);
              // Qualifier rows are replaced the same way: cleared, signalled with the old size,
              // refilled, then signalled with recalcNumRows(0).
              Vector qualVector = ( (tpQualIdsModel) tblQualList.getModel()).getDataVector();
              oldNum = qualVector.size();
              qualVector.clear();
              ( (tpQualIdsModel) tblQualList.getModel()).recalcNumRows(oldNum);
              Integer qualCount = (Integer)is.readObject();
              for (int counter = 0; counter != qualCount.intValue(); counter++) {
                  Vector rowVector = new Vector(2);
                  rowVector.add(is.readObject());
                  rowVector.add(is.readObject());
                  // A pair the store already holds, under any partner, is reported and skipped;
                  // when the lookup throws, the pair is treated as free and the row is kept.
                  try {
                      TpqualidsHome tpqHome = new TpqualidsHome();
                      Tpqualids id = (Tpqualids) tpqHome.findByPrimaryKey(new TpqualidsPK((String)rowVector.get(0),
                          (String)rowVector.get(1)));
                      tpqHome.close();
                      JOptionPane.showMessageDialog(this,"The Qualifier / ID '" + (String)rowVector.get(0) + "/" + (String)rowVector.get(1) +
                                          "' is already assigned to the trading partner '" +
                              id.getTradingpartnerprofile().getTpid() +
                              "'.\nDuplicate Qualifier / IDs are not permitted.\n" +
                              "Import will continue without this Qualifier / ID.","T5", JOptionPane.ERROR_MESSAGE);
                  }
                  catch (Exception E) {
                      qualVector.add(rowVector);
                  }
              }
              ( (tpQualIdsModel) tblQualList.getModel()).recalcNumRows(0);
              // The remaining strings follow export order: three address lines, notes, company
              // name, contact e-mail, contact name, phone, title, default e-mail address and
              // partner ID. Fax is not in the file, and the trailing locality and type that export
              // writes are not read.
              txtAddress1.setText((String)is.readObject());
              txtAddress2.setText((String)is.readObject());
              txtAddress3.setText((String)is.readObject());
              txtNotes.setText((String)is.readObject());
              txtPartnerName.setText((String)is.readObject());
              txtEMail.setText((String)is.readObject());
              txtName.setText((String)is.readObject());
              txtPhone.setText((String)is.readObject());
              txtTitle.setText((String)is.readObject());
              txtPartnerEMail.setText((String)is.readObject());
              txtPartnerID.setText((String)is.readObject());
              
              // Audit logging uses the same property lookup as saveChanges.
              controlMessage msg = new controlMessage(controlMessage.MSGGETPROPERTY, 1);
              msg.Details.add("logs.audit.userinteractions");
              controlMessage retMsg = mainControl.sendMessage(msg);
              Vector lineVector2 = (Vector) retMsg.Details.get(0);
              if (((String) lineVector2.get(1)).equalsIgnoreCase("yes")) {
                  client.logClientSuccess("T5 Client", "Trading Partner Profile Loaded",
                                          "User " + client.currentUser() +
                                          " successfully loaded a trading partner " + "with name " + txtPartnerName.getText());
              }

     return true;
          }
          finally {
              // Both streams are closed on every path, the object stream first.
              if (is != null) {
                  is.close();
              }
              if (fis != null) {
                  fis.close();
              }
          }
      }
      catch (Exception E) {
          JOptionPane.showMessageDialog(this,"Unable to load the Trading Partner Details for the following reason: \n" + E.getMessage(),"T5", JOptionPane.ERROR_MESSAGE);
      }
      return false;
  }
  /**
   * Serialises the current partner in the layout doImport reads: the header string, the key count
   * and certificate bytes, the qualifier count and pairs, then thirteen profile values ending with
   * locality and type. partner must be non-null, which both export paths ensure by calling
   * saveChanges first. Any failure is rethrown as a plain Exception carrying only the message.
   */
  void writeExportData(OutputStream fos) throws Exception {
      ObjectOutputStream os = null;
      try {
          try {
              os = new ObjectOutputStream(fos);
              os.writeObject("T5 Trading Partner Transfer");
              partner.setTpkeyidss(null);
              partner.setTpqualidss(null);
              Collection coll = partner.getTpkeyidss();
              if (coll != null) {
                  // The count precedes the items so doImport knows how many byte arrays to read; a
                  // null collection writes 0 and no items.
                  os.writeObject(new Integer(coll.size()));
                  Iterator it = coll.iterator();
                  while (it.hasNext()) {
                      Tpkeyids dets = EJBControl.narrowTpkeyids(it.next());
                      // Each key row's key ID is used as the alias for the certificate lookup, and
                      // only element 0, the certificate bytes, is written; the key bytes are not
                      // exported.
                      Vector certDetails = getCertificateFromAlias(dets.getTpkeyid());
                      byte [] data = (byte [])certDetails.get(0);
                      os.writeObject(data);
                  }
              }
              else {
                  os.writeObject(new Integer(0));
              }
              coll = partner.getTpqualidss();
              if (coll != null) {
                  os.writeObject(new Integer(coll.size()));
                  Iterator it = coll.iterator();
                  while (it.hasNext()) {
                      Tpqualids id = EJBControl.narrowTpqualids(it.next());
                      os.writeObject(id.getTpediqual());
                      os.writeObject(id.getTpediid());
                  }
              }
              else {
                  os.writeObject(new Integer(0));
              }
              // The order here must match the reads in doImport exactly; inserting a value shifts
              // every later field.
              os.writeObject(partner.getTpaddr1());
              os.writeObject(partner.getTpaddr2());
              os.writeObject(partner.getTpaddr3());
              os.writeObject(partner.getTpcmt());
              os.writeObject(partner.getTpcompname());
              os.writeObject(partner.getTpcontemail());
              os.writeObject(partner.getTpcontname());
              os.writeObject(partner.getTpcontphone());
              os.writeObject(partner.getTpconttitle());
              os.writeObject(partner.getTpdefemailaddr());
              os.writeObject(partner.getTpid());
              os.writeObject(partner.getTplocality());
              os.writeObject(partner.getTptype());
          }
          finally {
              os.close();
          }
      }
      catch (Exception E) {
          throw new Exception(E.getMessage());
      }
  }
  /**
   * Saves first, so the file reflects the form and partner exists, then writes to the chosen path.
   * Cancelling the chooser exits quietly.
   */
  void doExportToFile() {
      if (!saveChanges()) {
          return;
      }
      try {
          FileOutputStream fos = null;
          ObjectOutputStream os = null;
          fileChooser.setDialogType(fileChooser.SAVE_DIALOG);
          fileChooser.setApproveButtonText("Save");
          fileChooser.setDialogTitle("Select file to save details to");
          int val = fileChooser.showSaveDialog(this);
          if (val == 0) {
              String FileName = "";
              try {
                  File fl = fileChooser.getSelectedFile();
                  String extension = getExtension(fl);
                  // A name without a usable extension gets .tpd added: partner becomes partner.tpd
                  // and partner. becomes partner..tpd, while partner.dat keeps its name.
                  if (extension == null) {
                      FileName = fl.getPath() + ".tpd";
                  }
                  else {
                      FileName = fl.getPath();
                  }
                  // The file stream is closed in finally after writeExportData, which also closes
                  // it through the object stream.
                  fos = new java.io.FileOutputStream(FileName);
                  writeExportData(fos);
              JOptionPane.showMessageDialog(this,"Trading partner details exported successfully","T5", JOptionPane.INFORMATION_MESSAGE);
              } finally {
                  if (fos != null) {
                      fos.close();
                  }
              }
          }
      }
      catch (Exception E) {
          JOptionPane.showMessageDialog(this,"Unable to save the Trading Partner Details for the following reason: \n" + E.getMessage(),"T5", JOptionPane.ERROR_MESSAGE);
      }
  }
  /**
   * Saves first, asks for a recipient and notes, then sends the serialised profile through the
   * server's mail queue.
   */
  void doExportToEmail() {
      if (!saveChanges()) {
          return;
      }
      try {
          dlgSendCertificate dlg = new dlgSendCertificate(JOptionPane.getFrameForComponent(this),
                                                          "Send Trading Partner Details via Email", true);
          dlg.setTitle("Send Trading Partner Details via Email");
          dlg.setRecipientLabel("Enter e-mail address to send this Trading Partner information to");
          showDlg(dlg);
          // A modal result of 2 ends here without sending.
          if (dlg.modalResult == 2) {
              return;
          }
          ByteArrayOutputStream fos = null;
          try {
              fos = new ByteArrayOutputStream();
              writeExportData(fos);
              // Six details in order: the recipient address, the transfer header text, the notes,
              // the .tpd extension, the partner ID and the file bytes.
              controlMessage msg = new controlMessage(controlMessage.MSGSENDMAIL, 6);
              msg.Details.add(dlg.getEmail());
              msg.Details.add("T5 Trading Partner Transfer");
              msg.Details.add(dlg.getNotes());
              msg.Details.add(".tpd");
              msg.Details.add(txtPartnerID.getText());
              msg.Details.add(fos.toByteArray());
              controlMessage retMsg = mainControl.sendMessage(msg);
              // Only status -1 counts as failure, with the first detail as its message.
              if (retMsg.status == -1) {
                throw new Exception((String) retMsg.Details.get(0));
              }
              JOptionPane.showMessageDialog(this,"Trading partner details sent to mail queue.","T5", JOptionPane.INFORMATION_MESSAGE);
          }
          finally {
              fos.close();
              dlg.dispose();
          }
      }
      catch (Exception E) {
          JOptionPane.showMessageDialog(this,"Unable to save the Trading Partner Details for the following reason: \n" + E.getMessage(),"T5", JOptionPane.ERROR_MESSAGE);
      }
  }
  /**
   * Returns the lower-cased text after the last dot, or null when there is no dot or the dot is
   * the first or last character: Data.TPD gives tpd, .profile gives null.
   */
  public String getExtension(File f) {
    if (f != null) {
        String filename = f.getName();
        int i = filename.lastIndexOf('.');
        if (i > 0 && i < filename.length() - 1) {
            return filename.substring(i + 1).toLowerCase();
        }
    }
      return null;
}
/**
 * Fetches a certificate by trimmed alias and returns a two-element Vector holding the certificate
 * bytes and then the key bytes. Status -1 fails with the server's first detail as the message;
 * every failure is printed and rethrown as a plain Exception.
 */
public Vector getCertificateFromAlias(String alias) throws Exception {
  Vector result = new Vector(2);
  controlMessage msg = new controlMessage(controlMessage.MSGCERTBYALIAS,1);
  try {
    msg.Details.add(alias.trim());
    controlMessage retMsg = mainControl.sendMessage(msg);
    if (retMsg.status == -1) {
        throw new Exception((String)retMsg.Details.get(0));
    }
    byte[] data = (byte[])retMsg.Details.get(0);
    byte[] keyData = (byte[])retMsg.Details.get(1);
    result.add(data);
    result.add(keyData);
    return result;

  } catch (Exception E) {
      System.out.println("Unable to retrieve certificate:" + E.getMessage());
      throw new Exception(E.getMessage());
  }

}


  /**
   * Upper-cases the ID on leaving the field, so the user sees the form in which it will be stored.
   */
  void txtPartnerID_focusLost(FocusEvent e) {
      txtPartnerID.setText(txtPartnerID.getText().toUpperCase());
  }

  void mnuViaEmail_actionPerformed(ActionEvent e) {
      doExportToEmail();
  }

  void mnuToFile_actionPerformed(ActionEvent e) {
      doExportToFile();
  }

  /**
   * The popup opens just below the button's lower-left corner, and only while the button reads
   * Export.
   */
  void btnImportExport_mousePressed(MouseEvent e) {
      if (btnImportExport.getText().equalsIgnoreCase("export")) {
          exportMenu.show(btnImportExport,0,btnImportExport.getHeight());
      }
  }

    /**
     * Must be set before a locality 0 save; saveChanges compares the stored count against it.
     */
    public void setLicenseCount(int licCount) {
        licenseCount = licCount;
    }

}
