package com.gallaria.ixvevik.tclient;

import com.borland.dbswing.TableScrollPane;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.tclient.beans.archiveAndDeleteBean;
import com.gallaria.ixvevik.tclient.beans.clientPrefsBean;
import com.gallaria.ixvevik.tclient.beans.deleteBean;
import com.gallaria.ixvevik.tclient.beans.serverPrefsBean;
import com.gallaria.ixvevik.tclient.support.IxveVikDateFormatter;
import com.gallaria.ixvevik.tclient.support.IxveVikDateTime;
import com.gallaria.ixvevik.tclient.support.IxveVikDateTimeFormatter;
import com.gallaria.ixvevik.tclient.support.IxveVikTime;
import com.gallaria.ixvevik.tclient.support.IxveVikTimeFormatter;
import com.gallaria.ixvevik.tclient.themes.UISwitchListener;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;

/**
 * Main client window: a toolbar across the top, the navigation tree on the left of a split pane, a
 * CardLayout panel of views on the right, and a status strip at the bottom.
 */
public class mainForm extends JFrame {
  ixvevikNode rootNode;

  Border border001;
  Border border002;
  Border border003;
  Border border004;
  Border border005;
  Border border006;
  Border border007;
  Border border008;
  Border border009;

  ImageIcon openfile;
  ImageIcon imgHelp;
  ImageIcon sidetop;
  ImageIcon refresh;


  ImageIcon certImage;
  ImageIcon TPAImage;
  ImageIcon usersImage;
  ImageIcon servicesImage;

  ImageIcon FilterImage;
  ImageIcon newRecordImage;

  ImageIcon secEnvImage;
  ImageIcon AppIcon;
  Image frameIcon;

  JPanel contentPane;
  BorderLayout borderLOmainForm = new BorderLayout();
  JToolBar toolBarMain = new JToolBar();
  JButton btnPartners = new JButton();
  JButton btnTPA = new JButton();
  JButton btnCertificates = new JButton();
  JButton btnTrackingInbox = new JButton();
  JButton btnTrackingOutbox = new JButton();
  JPanel pnltoolBarSpacer1 = new JPanel();
  JButton btnAuditLog = new JButton();
  JButton btnServiceStatus = new JButton();
  JButton btnServerLocations = new JButton();
  JPanel pnltoolBarSpacer2 = new JPanel();
  JButton btnClientPrefs = new JButton();
  JButton btnServerProps = new JButton();
  JButton btnUsers = new JButton();
  JPanel pnltoolBarSpacer3 = new JPanel();
  JButton btnRefresh = new JButton();
  JPanel pnltoolBarSpacer4 = new JPanel();
  JButton btnHelpContents = new JButton();
  JSplitPane mainSplitter = new JSplitPane();
  JTree navigationTree = new JTree();
  TableScrollPane treeScroll = new TableScrollPane(navigationTree);
  JPanel mainTab = new JPanel();
  CardLayout mainTabLayout = new CardLayout();
  JPanel ResultsTab = new JPanel();
  BorderLayout borderLOResultsTab = new BorderLayout();
  JTable Results = new JTable();
  TableScrollPane tableScrollPaneResultsTab = new TableScrollPane(Results);
  JPanel pnlDescription = new JPanel();
  BorderLayout borderLODescription = new BorderLayout();
  JPanel pnlDescriptionOuter = new JPanel();
  BorderLayout borderLODescriptionOuter = new BorderLayout();
  JPanel pnlDescriptionInner = new JPanel();
  VerticalFlowLayout vertFlowLODescriptionInner = new VerticalFlowLayout();
  JLabel lblTitle = new JLabel();
  JTextArea lblDescription = new JTextArea();
  JPanel pnlDescriptionButtons = new JPanel();
  FlowLayout flowLODescriptionButtons = new FlowLayout();
  JButton btnActions = new JButton();
  JButton btnHelp = new JButton();
  JLabel lblFind = new JLabel();
  JTextField txtFind = new JTextField();
  JButton btnFind = new JButton();
  JPanel pnlIcon = new JPanel();
  BorderLayout borderLOIcon = new BorderLayout();
  JLabel lblIcon = new JLabel();
  JPanel pnlResultsBottom = new JPanel();
  FlowLayout flowLOResultsBottom = new FlowLayout();
  JCheckBox btnSizeToFit = new JCheckBox();
  JPanel clientPrefsTab = new JPanel();
  BorderLayout borderLOclientPrefs = new BorderLayout();
  clientPrefsBean clientPrefsBean1 = new clientPrefsBean();
  JPanel serverPrefsTab = new JPanel();
  BorderLayout borderLOServerPrefs = new BorderLayout();
  serverPrefsBean serverPrefsBean1 = new serverPrefsBean();
  JPanel archiveAndDeleteTab = new JPanel();
  BorderLayout borderLOArchiveAndDelete = new BorderLayout();
  archiveAndDeleteBean archiveAndDeleteBean1 = new archiveAndDeleteBean();
  JPanel deleteTab = new JPanel();
  BorderLayout borderLODelete = new BorderLayout();
  deleteBean deleteBean1 = new deleteBean();
  JPanel WelcomeTab = new JPanel();
  BorderLayout borderLOWelcome = new BorderLayout();
  JPanel pnlInfoOuter = new JPanel();
  BorderLayout borderLOInfoOuter = new BorderLayout();
  JPanel pnlInfoInner = new JPanel();
  VerticalFlowLayout vertFlowLOInfoInner = new VerticalFlowLayout();
  JLabel lblInfoIdentification = new JLabel();
  JPanel pnlInfoSpacer1 = new JPanel();
  JLabel lblWelcome = new JLabel();
  JLabel txtLoggedIn = new JLabel();
  JPanel pnlInfoSystem = new JPanel();
  VerticalFlowLayout vertFlowLOInfoSystem = new VerticalFlowLayout();
  JPanel pnlInfoSystemSpacer1 = new JPanel();
  JPanel pnlSystemInfo = new JPanel();
  FlowLayout flowLOSystemInfo = new FlowLayout();

  // Builds the main window: icons, borders, toolbar, tree, panels and menus.
  private void jbInit() throws Exception {
    // getResource paths without a leading slash resolve against this class's package, so the
    // images folder must sit next to mainForm on the classpath.
    sidetop = new ImageIcon(com.gallaria.ixvevik.tclient.mainForm.class.getResource(
        "images/cilogo.jpg"));
    refresh = new ImageIcon(com.gallaria.ixvevik.tclient.mainForm.class.getResource(
        "images/refresh.gif"));
    openfile = new ImageIcon(com.gallaria.ixvevik.tclient.mainForm.class.getResource(
        "images/openfile.gif"));
    imgHelp = new ImageIcon(com.gallaria.ixvevik.tclient.mainForm.class.getResource(
        "images/help.gif"));
    certImage = new ImageIcon(com.gallaria.ixvevik.tclient.mainForm.class.getResource(
        "images/c-certificate.gif"));
    TPAImage = new ImageIcon(com.gallaria.ixvevik.tclient.mainForm.class.getResource(
        "images/tp-agree.gif"));
    usersImage = new ImageIcon(com.gallaria.ixvevik.tclient.mainForm.class.getResource(
        "images/users.gif"));
    servicesImage = new ImageIcon(com.gallaria.ixvevik.tclient.mainForm.class.getResource(
        "images/s-monitor.gif"));
    secEnvImage = new ImageIcon(com.gallaria.ixvevik.tclient.mainForm.class.getResource(
        "images/serverprefs.gif"));
    FilterImage = new ImageIcon(com.gallaria.ixvevik.tclient.mainForm.class.getResource(
        "images/filtered.gif"));
    newRecordImage = new ImageIcon(com.gallaria.ixvevik.tclient.mainForm.class.
                                   getResource("images/d-data.gif"));

    border001 = BorderFactory.createEmptyBorder();
    // Left-only insets of 3, 5 and 15 px, used to indent labels.
    border002 = BorderFactory.createEmptyBorder(0, 3, 0, 0);
    border003 = BorderFactory.createEmptyBorder(0, 5, 0, 0);
    border004 = BorderFactory.createEmptyBorder(0, 15, 0, 0);
    // Even insets of 2 px and 5 px on all sides.
    border005 = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    border006 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    // An etched titled border with an empty title, used around the description panel.
    border007 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(142, 142, 142)), "");
    // A lowered bevel with 5 px of padding left and right, used as the sunken frame of each
    // status-bar cell.
    border008 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.
        LOWERED, UIManager.getColor("control"), UIManager.getColor(
        "controlHighlight"), new Color(99, 99, 99), new Color(204, 204, 204)),
                                                   BorderFactory.
                                                   createEmptyBorder(0, 5, 0, 5));
    border009 = BorderFactory.createEtchedBorder(Color.white,
                                                 new Color(142, 142, 142));

    AppIcon = new ImageIcon(com.gallaria.ixvevik.tclient.mainForm.class.getResource(
        "images/appicon.gif"));
    frameIcon = AppIcon.getImage();
    // The frame icon is set only when os.name contains "Windows" (case sensitive). Any failure
    // while setting it is ignored, so building the window continues.
    if (System.getProperty("os.name").indexOf("Windows") != -1) {
      try {
        setIconImage(frameIcon);
      }
      catch (Exception ex) { }
    }

    // Fixed header size. The height of 18 matches the row height set below, and the width of 16384
    // is used in place of the width the header would otherwise take from its columns.
    Results.getTableHeader().setPreferredSize(new Dimension(16384, 18));
    Results.setMinimumSize(new Dimension(100, 50));
    // Columns keep their own widths and the table scrolls sideways, instead of squeezing them into
    // the viewport.
    Results.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    Results.setIntercellSpacing(new Dimension(0, 0));
    Results.setRowHeight(18);
    Results.setShowHorizontalLines(false);
    Results.setShowVerticalLines(false);
    // Renderers are chosen by column class. They apply only to columns whose model reports Date,
    // IxveVikTime or IxveVikDateTime from getColumnClass.
    Results.setDefaultRenderer(java.util.Date.class, new IxveVikDateFormatter());
    Results.setDefaultRenderer(IxveVikTime.class, new IxveVikTimeFormatter());
    Results.setDefaultRenderer(IxveVikDateTime.class,
                               new IxveVikDateTimeFormatter());
    Results.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        Results_mouseDragged(e);
      }

      public void mouseMoved(MouseEvent e) {
        Results_mouseMoved(e);
      }
    });

    Results.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Only the second click of a double-click is dispatched; the first click still goes
        // through the table's normal selection.
        if (e.getClickCount() == 2) {
          Results_doubleClick(e);
        }
      }

      public void mousePressed(MouseEvent e) {
        // A press with no selected rows returns here, so the Actions popup only opens when some
        // row is already selected. With exactly one row selected, the press moves the selection to
        // the row under the pointer. With several selected, the selection is kept, so the popup
        // covers all of them.
        if (Results.getSelectedRowCount() < 1) {
          return;
        }
        else if (Results.getSelectedRowCount() == 1) {
          Results.setRowSelectionInterval(Results.rowAtPoint(e.getPoint()),
                                          Results.rowAtPoint(e.getPoint()));
        }
        if (e.isPopupTrigger()) {
          // The popup is placed at the pressed point, in table coordinates.
          ActionsButton(e.getPoint());
        }
      }
    });

    // Setup our look and feel handler
    UIManager.addPropertyChangeListener(
        new UISwitchListener(getRootPane()));

    mnuiSingleNew.setText("New");
    mnuiSingleNew.setMnemonic('N');
    mnuiSingleNew.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiSingleNew_actionPerformed(e);
      }
    });

    mnuiNewSelfSigned.setText("Self Signed Certificate");
    mnuiNewSelfSigned.setMnemonic('S');
    mnuiNewSelfSigned.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiNewSelfSigned_actionPerformed(e);
      }
    });

    mnuiNewCertRequest.setText("Create Certificate Request");
    mnuiNewCertRequest.setMnemonic('C');
    mnuiNewCertRequest.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiNewCertRequest_actionPerformed(e);
      }
    });

    mnuCertsNew.setText("New");
    mnuCertsNew.setMnemonic('N');
    mnuCertsNew.add(mnuiNewSelfSigned);
    mnuCertsNew.add(mnuiNewCertRequest);

    mnuNewTP.setText("New");
    mnuNewTP.setMnemonic('N');
    mnuiDelete.setText("Delete");
    mnuiDelete.setMnemonic('D');
    mnuiDelete.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        mnuiDelete_actionPerformed(e);
      }
    });
    mnuImport.setText("Import");
    mnuImport.setMnemonic('I');
    mnuExport.setText("Export");
    mnuExport.setMnemonic('E');
    mnuiReprocess.setText("Reprocess");
    mnuiReprocess.setMnemonic('R');
    mnuiReprocess.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiReprocess_actionPerformed(e);
      }
    });
    mnuiReprocessMDN.setText("Reprocess Receipt Only");
    mnuiReprocessMDN.setMnemonic('E');
    mnuiReprocessMDN.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiReprocessMDN_actionPerformed(e);
      }
    });
    mnuiSetToError.setText("Set To Error");
    mnuiSetToError.setMnemonic('S');
    mnuiSetToError.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiSetToError_actionPerformed(e);
      }
    });
    mnuiSendFile.setText("Send File");
    mnuiSendFile.setMnemonic('S');
    mnuiSendFile.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiSendFile_actionPerformed(e);
      }
    });
    mnuiStoreBackup.setText("Backup Certificate Store");
    mnuiStoreBackup.setMnemonic('B');
    mnuiStoreBackup.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiStoreBackup_actionPerformed(e);
      }
    });
    mnuiStoreRestore.setText("Restore Certificate Store Backup");
    mnuiStoreRestore.setMnemonic('R');
    mnuiStoreRestore.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiStoreRestore_actionPerformed(e);
      }
    });
    mnuiProperties.setText("Properties");
    mnuiProperties.setMnemonic('P');
    mnuiProperties.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiProperties_actionPerformed(e);
      }
    });

    ActionsMenu.add(mnuiSingleNew);
    ActionsMenu.add(mnuCertsNew);
    ActionsMenu.add(mnuNewTP);
    ActionsMenu.add(mnuiDelete);
    ActionsMenu.addSeparator();
    ActionsMenu.add(mnuImport);
    ActionsMenu.add(mnuExport);
    ActionsMenu.add(mnuiReprocess);
    ActionsMenu.add(mnuiReprocessMDN);
    ActionsMenu.add(mnuiSetToError);
    ActionsMenu.addSeparator();
    ActionsMenu.add(mnuiSendFile);
    ActionsMenu.addSeparator();
    ActionsMenu.add(mnuiStoreBackup);
    ActionsMenu.add(mnuiStoreRestore);
    ActionsMenu.addSeparator();
    ActionsMenu.add(mnuiProperties);
    // ActionsMenu_popupMenuWillBecomeVisible runs every time before the popup appears; hiding and
    // cancelling do nothing.
    ActionsMenu.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

      }

      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        ActionsMenu_popupMenuWillBecomeVisible(e);
      }

      public void popupMenuCanceled(PopupMenuEvent e) {
      }
    });

    // Certificate store backup and restore stay enabled only when the KEY property is exactly the
    // string "15". The comparison is textual, so "015" or " 15" disables them.
    if (!client.getProperty("KEY").equals("15")) {
      mnuiStoreBackup.setEnabled(false);
      mnuiStoreRestore.setEnabled(false);
    }
    mnuiNewLocal.setText("Local Partner");
    mnuiNewLocal.setMnemonic('L');
    mnuiNewLocal.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiNewLocal_actionPerformed(e);
      }
    });

    mnuiNewRemote.setText("Remote Partner");
    mnuiNewRemote.setMnemonic('R');
    mnuiNewRemote.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiNewRemote_actionPerformed(e);
      }
    });
    mnuiImportRemotePartner.setText("Import Remote Partner");
    mnuiImportRemotePartner.setMnemonic('I');
    mnuiImportRemotePartner.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiImportRemotePartner_actionPerformed(e);
      }
    });
    mnuiNewGroup.setText("Group");
    mnuiNewGroup.setMnemonic('G');
    mnuiNewGroup.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiNewGroup_actionPerformed(e);
      }
    });
    mnuiRemoteCertificate.setText("Certificate");
    mnuiRemoteCertificate.setMnemonic('C');
    mnuiRemoteCertificate.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiRemoteCertificate_actionPerformed(e);
      }
    });
    mnuiLocalID.setText("Local ID");
    mnuiLocalID.setMnemonic('L');
    mnuiLocalID.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiLocalID_actionPerformed(e);
      }
    });

    // The action command is set to the same text the item shows.
    mnuiExportCertToFile.setActionCommand("Certificate to a file");
    mnuiExportCertToFile.setText("Certificate to a file");
    mnuiExportCertToFile.setMnemonic('F');
    // setDisplayedMnemonicIndex must come after setText and setMnemonic, because both of those
    // reset the underline to the first matching letter. Index 17 in "Certificate to a file" is the
    // 'f' of "file"; without it, Swing would underline the 'f' at index 5 of "Certificate".
    mnuiExportCertToFile.setDisplayedMnemonicIndex(17);
    mnuiExportCertToFile.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiExportCertToFile_actionPerformed(e);
      }
    });
    mnuiExportCertViaEmail.setText("Certificate via e-mail");
    mnuiExportCertViaEmail.setMnemonic('E');
    // Index 16 is the 'e' of "e-mail"; without it, the 'e' at index 1 would be underlined.
    mnuiExportCertViaEmail.setDisplayedMnemonicIndex(16);
    mnuiExportCertViaEmail.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiExportCertViaEmail_actionPerformed(e);
      }
    });
    mnuiExportCertT4ToFile.setText("Certificate to a file (Templar 4.0 Compatible)");
    // 'F' is already taken by the plain file export in this submenu, so this item uses 'I'.
    mnuiExportCertT4ToFile.setMnemonic('I');
    // Index 18 is the 'i' of "file" (17 is its 'f'); without it, the 'i' at index 4 would be
    // underlined.
    mnuiExportCertT4ToFile.setDisplayedMnemonicIndex(18);
    mnuiExportCertT4ToFile.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiExportCertT4ToFile_actionPerformed(e);
      }
    });
    mnuiExportCertT4ViaEmail.setText("Certificate via e-mail (Templar 4.0 Compatible)");
    // 'E' is already taken by the plain e-mail export, so this item uses 'M'.
    mnuiExportCertT4ViaEmail.setMnemonic('M');
    // Index 18 is the 'm' of "e-mail" (16 is the 'e', 17 the hyphen).
    mnuiExportCertT4ViaEmail.setDisplayedMnemonicIndex(18);
    mnuiExportCertT4ViaEmail.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiExportCertT4ViaEmail_actionPerformed(e);
      }
    });
    mnuiExportLocalID.setText("Certificate and Private Key (Digital ID)");
    mnuiExportLocalID.setMnemonic('D');
    // Index 29 is the 'D' just after the opening parenthesis of "(Digital ID)"; without it, the
    // 'd' at index 14 in "and" would be underlined.
    mnuiExportLocalID.setDisplayedMnemonicIndex(29);
    mnuiExportLocalID.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiExportLocalID_actionPerformed(e);
      }
    });

    mnuNewTP.add(mnuiNewLocal);
    mnuNewTP.add(mnuiNewRemote);
    mnuNewTP.add(mnuiImportRemotePartner);
    mnuNewTP.addSeparator();
    mnuNewTP.add(mnuiNewGroup);

    mnuImport.add(mnuiRemoteCertificate);
    mnuImport.add(mnuiLocalID);
    mnuImport.addSeparator();

    mnuExport.add(mnuiExportCertToFile);
    mnuExport.add(mnuiExportCertViaEmail);
    mnuExport.addSeparator();
    mnuExport.add(mnuiExportCertT4ToFile);
    mnuExport.add(mnuiExportCertT4ViaEmail);
    mnuExport.addSeparator();
    mnuExport.add(mnuiExportLocalID);
    mnuExport.addSeparator();
    btnPartners.setIcon(new ImageIcon( (mainForm.class).getResource(
        "images/tp-group.gif")));
    btnPartners.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnPartners_actionPerformed(e);
      }
    });
    btnPartners.setOpaque(false);
    // Toolbar buttons share a 24 x 24 preferred size and are non-opaque, so the toolbar background
    // shows behind them.
    btnPartners.setPreferredSize(new Dimension(24, 24));
    btnPartners.setToolTipText("Trading Partners");

    btnTPA.setIcon(TPAImage);
    btnTPA.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnTPA_actionPerformed(e);
      }
    });
    btnTPA.setOpaque(false);
    btnTPA.setPreferredSize(new Dimension(24, 24));
    btnTPA.setToolTipText("Trading Partner Agreements");

    btnCertificates.setIcon(certImage);
    btnCertificates.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCertificates_actionPerformed(e);
      }
    });
    btnCertificates.setOpaque(false);
    btnCertificates.setPreferredSize(new Dimension(24, 24));
    btnCertificates.setToolTipText("Certificate Maintenance");

    btnTrackingInbox.setOpaque(false);
    btnTrackingInbox.setPreferredSize(new Dimension(24, 24));
    btnTrackingInbox.setToolTipText("Tracking inbox");
    btnTrackingInbox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnTrackingInbox_actionPerformed(e);
      }
    });
    btnTrackingInbox.setIcon(new ImageIcon( (mainForm.class).getResource(
        "images/m-inbox.gif")));

    btnTrackingOutbox.setOpaque(false);
    btnTrackingOutbox.setPreferredSize(new Dimension(24, 24));
    btnTrackingOutbox.setToolTipText("Tracking outbox");
    btnTrackingOutbox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnTrackingOutbox_actionPerformed(e);
      }
    });
    btnTrackingOutbox.setIcon(new ImageIcon( (mainForm.class).getResource(
        "images/m-outbox.gif")));

    // Minimum, maximum and preferred sizes are all 5 x 10, so the spacer stays a fixed 5 px gap
    // between toolbar groups. The other toolbar spacers use the same settings.
    pnltoolBarSpacer1.setMaximumSize(new Dimension(5, 10));
    pnltoolBarSpacer1.setMinimumSize(new Dimension(5, 10));
    pnltoolBarSpacer1.setPreferredSize(new Dimension(5, 10));
    pnltoolBarSpacer1.setDoubleBuffered(false);
    btnAuditLog.setOpaque(false);
    btnAuditLog.setPreferredSize(new Dimension(24, 24));
    btnAuditLog.setToolTipText("Audit Log");
    btnAuditLog.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAuditLog_actionPerformed(e);
      }
    });
    btnAuditLog.setIcon(new ImageIcon( (mainForm.class).getResource(
        "images/a-log.gif")));

    btnServiceStatus.setOpaque(false);
    btnServiceStatus.setPreferredSize(new Dimension(24, 24));
    btnServiceStatus.setToolTipText("Monitor Service Status");
    btnServiceStatus.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnServiceStatus_actionPerformed(e);
      }
    });

    btnServiceStatus.setIcon(servicesImage);

    btnServerLocations.setOpaque(false);
    btnServerLocations.setPreferredSize(new Dimension(24, 24));
    btnServerLocations.setToolTipText("Setup T5 Server Locations");
    btnServerLocations.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnServerLocations_actionPerformed(e);
      }
    });
    btnServerLocations.setIcon(new ImageIcon( (mainForm.class).getResource(
        "images/useroptions.gif")));

    pnltoolBarSpacer2.setMaximumSize(new Dimension(5, 10));
    pnltoolBarSpacer2.setMinimumSize(new Dimension(5, 10));
    pnltoolBarSpacer2.setPreferredSize(new Dimension(5, 10));
    pnltoolBarSpacer2.setDoubleBuffered(false);
    btnClientPrefs.setIcon(new ImageIcon( (mainForm.class).getResource(
        "images/clientprefs.gif")));
    btnClientPrefs.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnClientPrefs_actionPerformed(e);
      }
    });
    btnClientPrefs.setOpaque(false);
    btnClientPrefs.setPreferredSize(new Dimension(24, 24));
    btnClientPrefs.setToolTipText("Client Preferences");
    btnServerProps.setOpaque(false);
    btnServerProps.setPreferredSize(new Dimension(24, 24));
    btnServerProps.setToolTipText("Server Properties");
    btnServerProps.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnServerProps_actionPerformed(e);
      }
    });
    btnServerProps.setIcon(secEnvImage);
    btnUsers.setIcon(usersImage);
    btnUsers.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnUsers_actionPerformed(e);
      }
    });
    btnUsers.setOpaque(false);
    btnUsers.setPreferredSize(new Dimension(24, 24));
    btnUsers.setToolTipText("User Maintenance");
    pnltoolBarSpacer3.setDoubleBuffered(false);
    pnltoolBarSpacer3.setMaximumSize(new Dimension(5, 10));
    pnltoolBarSpacer3.setMinimumSize(new Dimension(5, 10));
    pnltoolBarSpacer3.setPreferredSize(new Dimension(5, 10));
    btnRefresh.setOpaque(false);
    btnRefresh.setPreferredSize(new Dimension(24, 24));
    btnRefresh.setToolTipText("Refresh current view");
    btnRefresh.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnRefresh_actionPerformed(e);
      }
    });
    btnRefresh.setIcon(refresh);
    pnltoolBarSpacer4.setDoubleBuffered(false);
    pnltoolBarSpacer4.setMaximumSize(new Dimension(5, 10));
    pnltoolBarSpacer4.setMinimumSize(new Dimension(5, 10));
    pnltoolBarSpacer4.setPreferredSize(new Dimension(5, 10));
    btnHelpContents.setOpaque(false);
    btnHelpContents.setPreferredSize(new Dimension(24, 24));
    btnHelpContents.setToolTipText("Help");
    btnHelpContents.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnHelpContents_actionPerformed(e);
      }
    });
    btnHelpContents.setIcon(imgHelp);
    toolBarMain.add(btnPartners, null);
    toolBarMain.add(btnTPA, null);
    toolBarMain.add(btnCertificates, null);
    toolBarMain.add(btnTrackingInbox, null);
    toolBarMain.add(btnTrackingOutbox, null);
    toolBarMain.add(pnltoolBarSpacer1, null);
    toolBarMain.add(btnAuditLog, null);
    toolBarMain.add(btnServiceStatus, null);
    toolBarMain.add(btnServerLocations, null);
    toolBarMain.add(pnltoolBarSpacer2, null);
    toolBarMain.add(btnClientPrefs, null);
    toolBarMain.add(btnServerProps, null);
    toolBarMain.add(btnUsers);
    toolBarMain.add(pnltoolBarSpacer3, null);
    toolBarMain.add(btnRefresh, null);
    toolBarMain.add(pnltoolBarSpacer4, null);
    toolBarMain.add(btnHelpContents, null);
    navigationTree.setAutoscrolls(true);
    navigationTree.setMaximumSize(new Dimension(32767, 32767));
    navigationTree.setMinimumSize(new Dimension(300, 600));
    navigationTree.setRowHeight(18);
    navigationTree.addTreeExpansionListener(new javax.swing.event.TreeExpansionListener() {
      public void treeCollapsed(TreeExpansionEvent e) {
      }

      public void treeExpanded(TreeExpansionEvent e) {
        navigationTree_treeExpanded(e);
      }
    });
    navigationTree.addTreeSelectionListener(new javax.swing.event.
                                            TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        navigationTree_valueChanged(e);
      }
    });
    navigationTree.addTreeWillExpandListener(new javax.swing.event.
                                             TreeWillExpandListener() {

      public void treeWillCollapse(TreeExpansionEvent e) {
      }

      // An ExpandVetoException thrown by navigationTree_treeWillExpand passes straight through and
      // cancels the expansion.
      public void treeWillExpand(TreeExpansionEvent e) throws
          ExpandVetoException {
        navigationTree_treeWillExpand(e);
      }
    });

    treeScroll.setAutoscrolls(true);
    treeScroll.setMinimumSize(new Dimension(200, 19));
    treeScroll.setPreferredSize(new Dimension(250, 10));
    treeScroll.setToolTipText("");
    // treeScroll_componentResized runs whenever the tree's scroll pane changes size, including
    // when the divider moves.
    treeScroll.addComponentListener(new java.awt.event.ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        treeScroll_componentResized(e);
      }
    });

    // rootNode is read right after setupTree. If it is still null, the tree keeps the sample model
    // that new JTree() builds, along with the default cell renderer.
    setupTree();
    if (rootNode != null) {
      navigationTree.setModel(new DefaultTreeModel(rootNode));
      navigationTree.setCellRenderer(new treeMenuCellRenderer());
    }
    treeScroll.getViewport().add(navigationTree, null);

    tableScrollPaneResultsTab.getViewport().setBackground(Color.white);
    // Backing-store mode keeps an off-screen copy of the viewport contents, so scrolling repaints
    // only the newly exposed strip.
    tableScrollPaneResultsTab.getViewport().setScrollMode(JViewport.
        BACKINGSTORE_SCROLL_MODE);
    tableScrollPaneResultsTab.setBorder(border001);
    // Font style 0 is Font.PLAIN.
    lblTitle.setFont(new java.awt.Font("SansSerif", 0, 18));
    lblTitle.setAlignmentY( (float) 0.0);
    lblTitle.setToolTipText("");
    lblTitle.setText("Description");
    lblDescription.setWrapStyleWord(true);
    lblDescription.setLineWrap(true);
    lblDescription.setOpaque(false);
    lblDescription.setText("");
    lblDescription.setBackground(UIManager.getColor("windowBorder"));
    lblDescription.setEditable(false);
    lblDescription.setFont(new java.awt.Font("SansSerif", 0, 12));
    btnActions.setIcon(newRecordImage);
    btnActions.setText("Actions");
    btnActions.setMnemonic('A');
    btnActions.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        btnActions_actionPerformed(e);
      }
    });
    btnHelp.setText("Help");
    btnHelp.setMnemonic('H');
    btnHelp.setIcon(imgHelp);
    btnHelp.setHorizontalAlignment(SwingConstants.LEFT);
    lblFind.setBorder(border004);
    lblFind.setIconTextGap(15);
    lblFind.setText("Find:");
    txtFind.setPreferredSize(new Dimension(175, 21));
    btnFind.setIcon(FilterImage);
    btnFind.setText("OK");
    btnFind.setMnemonic('O');
    btnFind.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        btnFind_actionPerformed(e);
      }
    });
    flowLODescriptionButtons.setAlignment(FlowLayout.LEFT);
    flowLODescriptionButtons.setVgap(0);
    pnlDescriptionButtons.setLayout(flowLODescriptionButtons);
    pnlDescriptionButtons.setAutoscrolls(true);
    pnlDescriptionButtons.add(btnActions, null);
    pnlDescriptionButtons.add(btnHelp, null);
    pnlDescriptionButtons.add(lblFind, null);
    pnlDescriptionButtons.add(txtFind, null);
    pnlDescriptionButtons.add(btnFind, null);
    pnlDescriptionInner.setLayout(vertFlowLODescriptionInner);
    pnlDescriptionInner.setDoubleBuffered(false);
    pnlDescriptionInner.setMaximumSize(new Dimension(32767, 25));
    pnlDescriptionInner.setMinimumSize(new Dimension(513, 25));
    pnlDescriptionInner.setOpaque(false);
    pnlDescriptionInner.add(lblTitle, null);
    pnlDescriptionInner.add(lblDescription, null);
    pnlDescriptionInner.add(pnlDescriptionButtons, null);
    pnlDescriptionOuter.setLayout(borderLODescriptionOuter);
    pnlDescriptionOuter.setAlignmentX( (float) 0.0);
    pnlDescriptionOuter.setAlignmentY( (float) 0.0);
    pnlDescriptionOuter.setBorder(border001);
    pnlDescriptionOuter.setDoubleBuffered(false);
    pnlDescriptionOuter.setMinimumSize(new Dimension(10, 110));
    pnlDescriptionOuter.add(pnlDescriptionInner, BorderLayout.CENTER);
    lblIcon.setBorder(border005);
    lblIcon.setHorizontalAlignment(SwingConstants.CENTER);
    lblIcon.setHorizontalTextPosition(SwingConstants.CENTER);
    lblIcon.setIcon(openfile);
    pnlIcon.setLayout(borderLOIcon);
    pnlIcon.setDoubleBuffered(false);
    pnlIcon.add(lblIcon, BorderLayout.NORTH);
    pnlDescription.setAlignmentX( (float) 0.0);
    pnlDescription.setAlignmentY( (float) 0.0);
    pnlDescription.setBorder(border007);
    pnlDescription.setDoubleBuffered(false);
    pnlDescription.setMinimumSize(new Dimension(100, 119));
    pnlDescription.setLayout(borderLODescription);
    pnlDescription.add(pnlDescriptionOuter, BorderLayout.CENTER);
    pnlDescription.add(pnlIcon, BorderLayout.EAST);
    btnSizeToFit.setText("Automatically resize columns to fit screen");
    btnSizeToFit.setMnemonic('R');
    btnSizeToFit.setActionCommand("");
    // The checkbox has both listeners. A user click fires both, while a programmatic setSelected
    // fires only the item listener.
    btnSizeToFit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnSizeToFit_actionPerformed(e);
      }
    });
    btnSizeToFit.addItemListener(new java.awt.event.ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        btnSizeToFit_itemStateChanged(e);
      }
    });
    flowLOResultsBottom.setAlignment(FlowLayout.LEFT);
    flowLOResultsBottom.setVgap(2);
    pnlResultsBottom.setLayout(flowLOResultsBottom);
    pnlResultsBottom.setBorder(border009);
    pnlResultsBottom.add(btnSizeToFit, null);
    ResultsTab.setLayout(borderLOResultsTab);
    ResultsTab.setBorder(border001);
    ResultsTab.setDoubleBuffered(false);
    ResultsTab.add(tableScrollPaneResultsTab, BorderLayout.CENTER);
    ResultsTab.add(pnlDescription, BorderLayout.NORTH);
    ResultsTab.add(pnlResultsBottom, BorderLayout.SOUTH);
    clientPrefsBean1.setBorder(border001);
    clientPrefsBean1.setDoubleBuffered(false);
    clientPrefsTab.setLayout(borderLOclientPrefs);
    // The client preferences view has a 5 px inset on all sides; the server preferences and delete
    // views sit flush.
    clientPrefsTab.setBorder(border006);
    clientPrefsTab.setDoubleBuffered(false);
    clientPrefsTab.add(clientPrefsBean1, BorderLayout.CENTER);
    serverPrefsTab.setLayout(borderLOServerPrefs);
    serverPrefsTab.setDoubleBuffered(false);
    serverPrefsTab.add(serverPrefsBean1, BorderLayout.CENTER);
    // Only the archive-and-delete bean gets a preferred size here; the other beans take theirs
    // from their own layout.
    archiveAndDeleteBean1.setPreferredSize(new Dimension(250, 492));
    archiveAndDeleteTab.setLayout(borderLOArchiveAndDelete);
    archiveAndDeleteTab.setDoubleBuffered(false);
    archiveAndDeleteTab.add(archiveAndDeleteBean1, BorderLayout.CENTER);
    deleteTab.setLayout(borderLODelete);
    deleteTab.setDoubleBuffered(false);
    deleteTab.add(deleteBean1, BorderLayout.CENTER);
    lblInfoIdentification.setBackground(Color.white);
    // Font style 1 is Font.BOLD.
    lblInfoIdentification.setFont(new java.awt.Font("Dialog", 1, 10));
    lblInfoIdentification.setMaximumSize(new Dimension(407, 200));
    lblInfoIdentification.setMinimumSize(new Dimension(407, 200));
    lblInfoIdentification.setPreferredSize(new Dimension(549, 135));
    lblInfoIdentification.setIcon(sidetop);
    lblInfoIdentification.setIconTextGap(0);
    pnlInfoSpacer1.setBackground(Color.white);
    pnlInfoSpacer1.setBorder(border009);
    pnlInfoSpacer1.setDoubleBuffered(false);
    pnlInfoSpacer1.setOpaque(false);
    pnlInfoSpacer1.setPreferredSize(new Dimension(618, 2));
    lblWelcome.setBackground(Color.white);
    lblWelcome.setBorder(border003);
    lblWelcome.setPreferredSize(new Dimension(41, 35));
    lblWelcome.setText(
        "Welcome to T5. Use the tree view on the left to navigate the application");
    txtLoggedIn.setText("You are logged in as");
    txtLoggedIn.setBackground(Color.white);
    txtLoggedIn.setBorder(border003);
    txtLoggedIn.setPreferredSize(new Dimension(638, 17));
    
    // This replaces the text set just above. The server name and user are read once, when the
    // window is built.
    txtLoggedIn.setText(new StringBuffer("You are logged into server ")
							  .append(client.getServerName())
							  .append(" as ")
							  .append(client.currentUser())
							  .append(".").toString());
    
    pnlInfoSystemSpacer1.setBackground(Color.white);
    pnlInfoSystemSpacer1.setDoubleBuffered(false);
    pnlInfoSystemSpacer1.setOpaque(false);
    lblSystemInfo.setBackground(Color.white);
    lblSystemInfo.setMaximumSize(new Dimension(111, 21));
    lblSystemInfo.setMinimumSize(new Dimension(111, 21));
    lblSystemInfo.setPreferredSize(new Dimension(200, 17));
    lblSystemInfo.setText("System Information");
    flowLOSystemInfo.setAlignment(FlowLayout.LEFT);
    flowLOSystemInfo.setVgap(0);
    pnlSystemInfo.setBackground(Color.white);
    pnlSystemInfo.setDoubleBuffered(false);
    pnlSystemInfo.setOpaque(false);
    pnlSystemInfo.setPreferredSize(new Dimension(628, 17));
    pnlSystemInfo.setLayout(flowLOSystemInfo);
    pnlSystemInfo.add(lblSystemInfo, null);
    pnlInfoSystemSpacer2.setBackground(Color.white);
    pnlInfoSystemSpacer2.setBorder(border009);
    pnlInfoSystemSpacer2.setDoubleBuffered(false);
    pnlInfoSystemSpacer2.setOpaque(false);
    pnlInfoSystemSpacer2.setPreferredSize(new Dimension(628, 2));
    lblT5Version.setBackground(Color.white);
    lblT5Version.setPreferredSize(new Dimension(120, 17));
    lblT5Version.setText("T5 Version");
    lblT5VersionValue.setBackground(Color.white);
    lblT5VersionValue.setBorder(border001);
    lblT5VersionValue.setPreferredSize(new Dimension(135, 17));
    // The version shown is this fixed string, not a value read at run time.
    lblT5VersionValue.setText("5.5.57.25");
    flowLOT5Version.setAlignment(FlowLayout.LEFT);
    pnlT5Version.setBackground(Color.white);
    pnlT5Version.setBorder(border002);
    pnlT5Version.setDoubleBuffered(false);
    pnlT5Version.setMinimumSize(new Dimension(170, 25));
    pnlT5Version.setOpaque(false);
    pnlT5Version.setPreferredSize(new Dimension(628, 22));
    pnlT5Version.setLayout(flowLOT5Version);
    pnlT5Version.add(lblT5Version, null);
    pnlT5Version.add(lblT5VersionValue, null);
    lblOS.setText("Operating System");
    lblOS.setBackground(Color.white);
    lblOS.setBorder(border002);
    lblOS.setPreferredSize(new Dimension(120, 17));
    lblOSValue.setText("Windows");
    lblOSValue.setBackground(Color.white);
    lblOSValue.setBorder(border002);
    // String.valueOf and StringBuffer.append both turn a null property into the text "null". For
    // example, os.name "Linux" and os.version "5.4" give "Linux (5.4)".
    lblOSValue.setText(new StringBuffer(String.valueOf(System.getProperty(
        "os.name"))).append(" (").append(System.getProperty("os.version")).
                       append(")").toString());
    flowLOOS.setAlignment(FlowLayout.LEFT);
    pnlOS.setLayout(flowLOOS);
    pnlOS.setBackground(Color.white);
    pnlOS.setDoubleBuffered(false);
    pnlOS.setOpaque(false);
    pnlOS.setPreferredSize(new Dimension(628, 22));
    pnlOS.add(lblOS, null);
    pnlOS.add(lblOSValue, null);
    lblJavaVersion.setBackground(Color.white);
    lblJavaVersion.setBorder(border002);
    lblJavaVersion.setPreferredSize(new Dimension(120, 17));
    lblJavaVersion.setText("Java Version");
    lblJavaVersionValue.setBackground(Color.white);
    lblJavaVersionValue.setBorder(border002);
    // The Java version shown comes from java.vm.version, not java.version.
    lblJavaVersionValue.setText(System.getProperty("java.vm.version"));
    flowLOJavaVersion.setAlignment(FlowLayout.LEFT);
    pnlJavaVersion.setPreferredSize(new Dimension(628, 22));
    pnlJavaVersion.setBackground(Color.white);
    pnlJavaVersion.setDoubleBuffered(false);
    pnlJavaVersion.setOpaque(false);
    pnlJavaVersion.setLayout(flowLOJavaVersion);
    pnlJavaVersion.add(lblJavaVersion, null);
    pnlJavaVersion.add(lblJavaVersionValue, null);
    lblJavaVendor.setBackground(Color.white);
    lblJavaVendor.setBorder(border002);
    lblJavaVendor.setPreferredSize(new Dimension(120, 17));
    lblJavaVendor.setText("Java Vendor");
    lblJavaVendorValue.setText("Windows");
    lblJavaVendorValue.setBackground(Color.white);
    lblJavaVendorValue.setBorder(border002);
    lblJavaVendorValue.setText(System.getProperty("java.vendor"));
    flowLOJavaVendor.setAlignment(FlowLayout.LEFT);
    pnlJavaVendor.setPreferredSize(new Dimension(628, 22));
    pnlJavaVendor.setBackground(Color.white);
    pnlJavaVendor.setDoubleBuffered(false);
    pnlJavaVendor.setOpaque(false);
    pnlJavaVendor.setLayout(flowLOJavaVendor);
    pnlJavaVendor.add(lblJavaVendor, null);
    pnlJavaVendor.add(lblJavaVendorValue, null);
    lblVM.setBackground(Color.white);
    lblVM.setBorder(border002);
    lblVM.setPreferredSize(new Dimension(120, 17));
    lblVM.setText("Virtual Machine");
    lblVMValue.setText("Windows");
    lblVMValue.setBackground(Color.white);
    lblVMValue.setBorder(border002);
    lblVMValue.setText(System.getProperty("java.vm.name"));
    flowLOVM.setAlignment(FlowLayout.LEFT);
    pnlVM.setPreferredSize(new Dimension(628, 22));
    pnlVM.setBackground(Color.white);
    pnlVM.setDoubleBuffered(false);
    pnlVM.setOpaque(false);
    pnlVM.setLayout(flowLOVM);
    pnlVM.add(lblVM, null);
    pnlVM.add(lblVMValue, null);
    vertFlowLOInfoSystem.setVgap(1);
    pnlInfoSystem.setBackground(Color.white);
    pnlInfoSystem.setDoubleBuffered(false);
    pnlInfoSystem.setOpaque(false);
    pnlInfoSystem.setLayout(vertFlowLOInfoSystem);
    pnlInfoSystem.add(pnlInfoSystemSpacer1, null);
    pnlInfoSystem.add(pnlSystemInfo, null);
    pnlInfoSystem.add(pnlInfoSystemSpacer2, null);
    pnlInfoSystem.add(pnlT5Version, null);
    pnlInfoSystem.add(pnlOS, null);
    pnlInfoSystem.add(pnlJavaVersion, null);
    pnlInfoSystem.add(pnlJavaVendor, null);
    pnlInfoSystem.add(pnlVM, null);
    vertFlowLOInfoInner.setHgap(0);
    vertFlowLOInfoInner.setVgap(1);
    vertFlowLOInfoInner.setVerticalFill(true);
    pnlInfoInner.setBackground(Color.white);
    pnlInfoInner.setBorder(border001);
    pnlInfoInner.setDoubleBuffered(false);
    pnlInfoInner.setMinimumSize(new Dimension(20, 69));
    pnlInfoInner.setOpaque(false);
    pnlInfoInner.setPreferredSize(new Dimension(460, 347));
    pnlInfoInner.setLayout(vertFlowLOInfoInner);
    pnlInfoInner.add(lblInfoIdentification, null);
    pnlInfoInner.add(pnlInfoSpacer1, null);
    pnlInfoInner.add(lblWelcome, null);
    pnlInfoInner.add(txtLoggedIn, null);
    pnlInfoInner.add(pnlInfoSystem, null);
    pnlInfoOuter.setLayout(borderLOInfoOuter);
    pnlInfoOuter.setBackground(Color.white);
    pnlInfoOuter.setOpaque(false);
    pnlInfoOuter.add(pnlInfoInner, BorderLayout.CENTER);
    WelcomeTab.setBackground(new Color(254, 254, 254));
    WelcomeTab.setDoubleBuffered(false);
    WelcomeTab.setMinimumSize(new Dimension(20, 234));
    WelcomeTab.setLayout(borderLOWelcome);
    WelcomeTab.add(pnlInfoOuter, BorderLayout.CENTER);
    clientSettingsTab.setLayout(borderLOClientSettings);
    clientSettingsTab.add(clientSettingsBean1, BorderLayout.CENTER);
    mainTab.setLayout(mainTabLayout);
    mainTab.setBackground(Color.white);
    mainTab.setDoubleBuffered(false);
    // The right-hand card panel can shrink to 50 px wide but not below 289 px high.
    mainTab.setMinimumSize(new Dimension(50, 289));
    mainTab.setPreferredSize(new Dimension(520, 527));
    // These card names are the keys CardLayout.show uses, so renaming one here means changing
    // every show call that passes it. The first card added, ResultsTab, stays visible until
    // another card is shown.
    mainTab.add(ResultsTab, "ResultsTab");
    mainTab.add(clientPrefsTab, "clientPrefsTab");
    mainTab.add(serverPrefsTab, "serverPrefsTab");
    mainTab.add(archiveAndDeleteTab, "archiveAndDeleteTab");
    mainTab.add(deleteTab, "deleteTab");
    mainTab.add(WelcomeTab, "WelcomeTab");
    mainTab.add(clientSettingsTab, "clientSettingsTab");
    mainSplitter.setMinimumSize(new Dimension(617, 82));
    // The panes are laid out again while the divider is being dragged, not only when it is
    // released.
    mainSplitter.setContinuousLayout(true);
    mainSplitter.setLeftComponent(treeScroll);
    mainSplitter.setRightComponent(mainTab);
    // The "left" and "right" constraints place the same components in the same slots the two
    // setters above already filled.
    mainSplitter.add(treeScroll, "left");
    mainSplitter.add(mainTab, "right");
    // The divider starts 230 px from the left edge. Dragging it left is limited by treeScroll's
    // minimum width of 200.
    mainSplitter.setDividerLocation(230);
    statusBar.setRequestFocusEnabled(true);
    statusBar.setToolTipText("");
    statusBar.setText("");
    // The item count cell starts hidden; the user, server, port and licence cells are shown from
    // the start.
    lblItemCount.setVisible(false);
    lblItemCount.setBorder(border008);
    lblItemCount.setHorizontalAlignment(SwingConstants.CENTER);
    lblUserName.setBorder(border008);
    lblUserName.setHorizontalAlignment(SwingConstants.CENTER);
    lblServerName.setBorder(border008);
    lblServerName.setHorizontalAlignment(SwingConstants.CENTER);
    lblPortNum.setBorder(border008);
    lblPortNum.setHorizontalAlignment(SwingConstants.CENTER);
    lblLicCount.setBorder(border008);
    flowLOMainStatus.setAlignment(FlowLayout.RIGHT);
    flowLOMainStatus.setHgap(3);
    flowLOMainStatus.setVgap(2);
    pnlMainStatus.setLayout(flowLOMainStatus);
    pnlMainStatus.setDoubleBuffered(false);
    pnlMainStatus.add(lblItemCount, null);
    pnlMainStatus.add(lblUserName, null);
    pnlMainStatus.add(lblServerName, null);
    pnlMainStatus.add(lblPortNum, null);
    pnlMainStatus.add(lblLicCount, null);
    pnlMainStatusBottom.setLayout(borderLOMainStatusBottom);
    pnlMainStatusBottom.setDoubleBuffered(false);
    // Width 0 has no effect in the SOUTH slot, where BorderLayout stretches the panel to the frame
    // width; only the height of 23 is used.
    pnlMainStatusBottom.setPreferredSize(new Dimension(0, 23));
    pnlMainStatusBottom.add(statusBar, BorderLayout.CENTER);
    pnlMainStatusBottom.add(pnlMainStatus, BorderLayout.EAST);
    mnuiLogOut.setText("Log Out");
    mnuiLogOut.setMnemonic('L');
    mnuiLogOut.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiLogOut_actionPerformed(e);
      }
    });
    mnuiFileExit.setText("Exit");
    mnuiFileExit.setMnemonic('E');
    mnuiFileExit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiFileExit_actionPerformed(e);
      }
    });
    mnuFile.setText("File");
    mnuFile.setMnemonic('F');
    mnuFile.add(mnuiLogOut);
    mnuFile.addSeparator();
    mnuFile.add(mnuiFileExit);
    // Undo, Copy, Cut and Paste start disabled; mnuEdit_menuSelected runs each time the Edit menu
    // opens.
    mnuiEditUndo.setEnabled(false);
    mnuiEditUndo.setText("Undo");
    mnuiEditUndo.setMnemonic('U');
    mnuEditActions.setText("Actions");
    mnuEditActions.setMnemonic('A');
    mnuiEditCopy.setEnabled(false);
    mnuiEditCopy.setText("Copy");
    mnuiEditCopy.setMnemonic('C');
    mnuiEditCut.setEnabled(false);
    mnuiEditCut.setText("Cut");
    mnuiEditCut.setMnemonic('T');
    mnuiEditPaste.setEnabled(false);
    mnuiEditPaste.setText("Paste");
    mnuiEditPaste.setMnemonic('P');
    mnuEdit.setText("Edit");
    mnuEdit.setMnemonic('E');
    mnuEdit.add(mnuiEditUndo);
    mnuEdit.addSeparator();
    mnuEdit.add(mnuEditActions);
    mnuEdit.addSeparator();
    mnuEdit.add(mnuiEditCopy);
    mnuEdit.add(mnuiEditCut);
    mnuEdit.add(mnuiEditPaste);

    mnuEdit.addMenuListener(new javax.swing.event.MenuListener() {
      public void menuCanceled(MenuEvent e) {
      }

      public void menuDeselected(MenuEvent e) {

      }

      public void menuSelected(MenuEvent e) {
        mnuEdit_menuSelected(e);
      }
    });
    mnuiToolsRefresh.setIcon(refresh);
    mnuiToolsRefresh.setText("Refresh");
    mnuiToolsRefresh.setMnemonic('R');
    // F5 with no modifiers, fired on key press (false means not on release).
    mnuiToolsRefresh.setAccelerator(javax.swing.KeyStroke.getKeyStroke(
        KeyEvent.VK_F5, 0, false));
    mnuiToolsRefresh.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiToolsRefresh_actionPerformed(e);
      }
    });
    mnuTools.setText("Tools");
    mnuTools.setMnemonic('T');
    mnuTools.add(mnuiToolsRefresh);

    // None of the theme items sets an action command, so the shared themes_actionPerformed handler
    // receives each item's text, such as "Metal", as the command. Changing a label changes that
    // value.
    mnuiMetal.setText("Metal");
    mnuiMetal.setMnemonic('M');
    mnuiMetal.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        themes_actionPerformed(e);
      }
    });
    mnuiPlatinum.setText("Platinum");
    mnuiPlatinum.setMnemonic('P');
    mnuiPlatinum.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        themes_actionPerformed(e);
      }
    });
    mnuiNative.setText("Native");
    mnuiNative.setMnemonic('N');
    mnuiNative.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        themes_actionPerformed(e);
      }
    });
    mnuiClean.setText("Clean");
    mnuiClean.setMnemonic('C');
    mnuiClean.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        themes_actionPerformed(e);
      }
    });
    mnuiModern.setText("Modern");
    // 'M' belongs to Metal, so Modern uses 'O'.
    mnuiModern.setMnemonic('O');
    mnuiModern.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        themes_actionPerformed(e);
      }
    });
    mnuiMotif.setText("Motif");
    // setMnemonic(char) treats a lowercase letter as its uppercase key, so 'f' acts as F and
    // underlines the 'f' at index 4 of "Motif".
    mnuiMotif.setMnemonic('f');
    mnuiMotif.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        themes_actionPerformed(e);
      }
    });
    mnuiMacOS.setText("MacOS");
    mnuiMacOS.setMnemonic('S');
    mnuiMacOS.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        themes_actionPerformed(e);
      }
    });
    mnuiExperience.setText("Experience");
    mnuiExperience.setMnemonic('X');
    mnuiExperience.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        themes_actionPerformed(e);
      }
    });
    mnuiWater.setText("Water");
    mnuiWater.setMnemonic('W');
    mnuiWater.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        themes_actionPerformed(e);
      }
    });

    mnuTheme.setText("Theme");
    mnuTheme.setMnemonic('M');

    mnuTheme.add(mnuiMetal);
    mnuTheme.add(mnuiPlatinum);
    mnuTheme.add(mnuiNative);
    mnuTheme.add(mnuiClean);
    mnuTheme.add(mnuiModern);
    mnuTheme.add(mnuiMotif);
    mnuTheme.add(mnuiMacOS);
    mnuTheme.add(mnuiExperience);
    mnuTheme.add(mnuiWater);
    // mnuTheme_menuSelected runs each time the Theme menu opens; deselect and cancel do nothing.
    mnuTheme.addMenuListener(new MenuListener() {

      public void menuSelected(MenuEvent e) {
        mnuTheme_menuSelected(e);
      }

      public void menuCanceled(MenuEvent e) {

      }

      public void menuDeselected(MenuEvent e) {

      }
    });
    mnuTheme.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        mnuTheme_actionPerformed(e);
      }
    });
    mnuiHelpContents.setText("Contents");
    mnuiHelpContents.setMnemonic('C');
    // Ctrl+F1 on key press; plain F1 is bound separately by the help broker further down.
    mnuiHelpContents.setAccelerator(javax.swing.KeyStroke.getKeyStroke(
        KeyEvent.VK_F1, KeyEvent.CTRL_MASK, false));
    mnuiHelpContents.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiHelpContents_actionPerformed(e);
      }
    });
    // The action command "About T5" differs from the visible text "About".
    mnuiHelpAbout.setActionCommand("About T5");
    mnuiHelpAbout.setText("About");
    mnuiHelpAbout.setMnemonic('A');
    mnuiHelpAbout.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiHelpAbout_actionPerformed(e);
      }
    });
    mnuHelp.setText("Help");
    mnuHelp.setMnemonic('H');
    mnuHelp.add(mnuiHelpContents);
    mnuHelp.addSeparator();
    mnuHelp.add(mnuiHelpAbout);
    mainMenuBar.add(mnuFile);
    mainMenuBar.add(mnuEdit);
    mainMenuBar.add(mnuTools);
    mainMenuBar.add(mnuTheme);
    mainMenuBar.add(mnuHelp);
    // A JFrame's default content pane is a JPanel, so this cast holds unless the content pane has
    // been replaced before this point.
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLOmainForm);
    contentPane.setDoubleBuffered(false);
    contentPane.setPreferredSize(new Dimension(780, 500));
    contentPane.add(toolBarMain, BorderLayout.NORTH);
    contentPane.add(mainSplitter, BorderLayout.CENTER);
    contentPane.add(pnlMainStatusBottom, BorderLayout.SOUTH);
    // Default frame size, which saved window.* values below can override. pack is not called, so
    // the content pane's preferred 780 x 500 does not size the frame.
    this.setSize(new Dimension(800, 558));
    this.setTitle("T5");
    this.setJMenuBar(mainMenuBar);
    // this_componentResized runs on every resize of the frame itself.
    addComponentListener(new java.awt.event.ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        this_componentResized(e);
      }
    });
    // Closing the window goes through this_windowClosing.
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });

    // The labels are filled in turn. An exception leaves the remaining ones empty while the
    // earlier ones keep their text, and the window still opens.
    try {
      lblUserName.setText(client.currentUser());
      lblServerName.setText(client.getServerName());
      lblPortNum.setText(client.getServerPort().toString());
    }
    catch (Exception ex) {
    }

    HelpBroker hb = client.getHelpBroker();

    // Without a help broker, the help button and the Contents menu item are both disabled. With
    // one, enableHelpKey binds the help key on the root pane to the "top" topic, and the button
    // and menu item open "intro".
    if (hb != null) {
      hb.enableHelpKey(this.getRootPane(), "top", null);
      hb.enableHelpOnButton(mnuiHelpContents, "intro", null);
      hb.enableHelpOnButton(btnHelpContents, "intro", null);
    }
    else {
      btnHelpContents.setEnabled(false);
      mnuiHelpContents.setEnabled(false);
    }

    // Saved geometry is applied only when window.width exists. All four values are parsed before
    // the window changes. If any one is missing or not a number, Integer.valueOf throws, and the
    // frame keeps its default 800 x 558 size and position, so nothing is half applied.
    if (client.getProperty("window.width") != null) {
      try {
        int width = Integer.valueOf(client.getProperty("window.width")).intValue();
        int height = Integer.valueOf(client.getProperty("window.height")).intValue();
        int left = Integer.valueOf(client.getProperty("window.left")).intValue();
        int top = Integer.valueOf(client.getProperty("window.top")).intValue();

        Point pt = new Point(left, top);
        Dimension dim = new Dimension(width, height);

        this.setSize(dim);
        this.setLocation(pt);
      }
      catch (Exception ex) {
      }

      // This is restored only inside the window.width branch, so without saved geometry the
      // checkbox stays unchecked. Only "yes", in any letter case, selects it; an absent value
      // falls back to "no". setSelected fires the item listener when the state changes, but never
      // the action listener.
      try {
        btnSizeToFit.setSelected(client.getProperty("options.sizetofit", "no").
                                 equalsIgnoreCase("yes"));
      }
      catch (Exception ex) {
      }

    }

  }
}
