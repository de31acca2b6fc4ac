/*
 * Runs the main client window: a navigation tree on the left picks which card panel shows on the
 * right, and most tree leaves fill one shared JTable, Results, with a table model built from
 * database home finders or from control messages sent to the server through mainControl. setupTree
 * builds the tree from the user's permission properties, each node carries an integer tag, and
 * handleTreeSelection maps each tag to a show method. Every results view wraps its model in the
 * one shared TableSorter, and row actions (double-click, the Actions popup, the Edit menu, delete,
 * reprocess, export) unwrap it with getMappedRow and branch on the inner model's class. Initialize
 * must run before the window is used: it builds the components in jbInit and points mainControl at
 * the logged-in server. Window size, position and the size-to-fit option are saved to client
 * properties on change and read back in jbInit.
 */
package com.gallaria.ixvevik.tclient;

import com.borland.dbswing.TableScrollPane;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.tclient.beans.archiveAndDeleteBean;
import com.gallaria.ixvevik.tclient.beans.clientPrefsBean;
import com.gallaria.ixvevik.tclient.beans.clientSettingsBean;
import com.gallaria.ixvevik.tclient.beans.controlBean;
import com.gallaria.ixvevik.tclient.beans.deleteBean;
import com.gallaria.ixvevik.tclient.beans.serverPrefsBean;
import com.gallaria.ixvevik.tclient.models.TableSorter;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionListener;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.border.Border;
import com.gallaria.ixvevik.tclient.support.IxveVikDateFormatter;
import com.gallaria.ixvevik.tclient.support.IxveVikDateTime;
import com.gallaria.ixvevik.tclient.support.IxveVikDateTimeFormatter;
import com.gallaria.ixvevik.tclient.support.IxveVikTime;
import com.gallaria.ixvevik.tclient.support.IxveVikTimeFormatter;
import com.gallaria.ixvevik.tclient.themes.UISwitchListener;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import com.gallaria.ixvevik.data.beans.Userdetails;
import com.gallaria.ixvevik.data.homes.UserdetailsHome;
import java.sql.SQLException;
import javax.swing.JDialog;
import com.gallaria.ixvevik.data.beans.Userauthority;
import com.gallaria.ixvevik.data.homes.UserauthorityHome;
import com.gallaria.ixvevik.data.homes.XMLInfoHome;
import com.gallaria.ixvevik.data.primaryKeys.UserauthorityPK;
import com.gallaria.ixvevik.tclient.models.XMLDefsModel;
import com.gallaria.ixvevik.tclient.models.logFilesModel;
import com.gallaria.ixvevik.tclient.models.userListModel;
import com.gallaria.ixvevik.tclient.models.userPermissionModel;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import java.util.Collection;
import java.util.Vector;
import javax.swing.JOptionPane;
import ixvevik.licensing.ixvevikEdition;
import ixvevik.server.support.Debugger;
import com.gallaria.ixvevik.data.homes.AuditlogHome;
import com.gallaria.ixvevik.data.homes.CrldetailsHome;
import com.gallaria.ixvevik.data.homes.PkidetailsHome;
import com.gallaria.ixvevik.data.homes.ScheduleinfoHome;
import com.gallaria.ixvevik.data.homes.SecurityschemeHome;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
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
import com.gallaria.ixvevik.data.beans.Auditlog;
import com.gallaria.ixvevik.data.beans.Crldetails;
import com.gallaria.ixvevik.data.beans.FTPOrchestrations;
import com.gallaria.ixvevik.data.beans.FTPStep;
import com.gallaria.ixvevik.data.beans.FTPUser;
import com.gallaria.ixvevik.data.beans.Pkidetails;
import com.gallaria.ixvevik.data.beans.Scheduleinfo;
import com.gallaria.ixvevik.data.beans.Securityscheme;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.beans.XMLInfo;
import com.gallaria.ixvevik.data.homes.FTPOrchestrationsHome;
import com.gallaria.ixvevik.data.homes.FTPStepHome;
import com.gallaria.ixvevik.data.homes.FTPUserHome;
import com.gallaria.ixvevik.tclient.beans.dlgScheduleSetup;
import com.gallaria.ixvevik.tclient.beans.dlgSecEnvDefs;
import com.gallaria.ixvevik.tclient.models.ftpUserModel;
import com.gallaria.ixvevik.tclient.models.orchListModel;
import com.gallaria.ixvevik.tclient.models.stepListModel;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;
import java.awt.event.InputEvent;
import com.gallaria.ixvevik.tclient.beans.certDetailsDlg;
import com.gallaria.ixvevik.tclient.beans.dlgShowMessage;
import com.gallaria.ixvevik.tclient.models.TableMap;
import com.gallaria.ixvevik.tclient.support.EJBControl;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import javax.swing.table.TableModel;
import ixvevik.server.support.X12Parser;
import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.homes.TldetailinfoHome;
import com.gallaria.ixvevik.data.primaryKeys.TldetailinfoPK;
import java.io.File;
import com.gallaria.ixvevik.data.beans.Tpqualids;
import com.gallaria.ixvevik.data.homes.FTPOrchDetailsHome;
import com.gallaria.ixvevik.data.homes.TpqualidsHome;
import java.util.Arrays;
import javax.swing.tree.TreePath;
import com.gallaria.ixvevik.tclient.models.ColumnSorter;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionListener;
import java.util.Collections;
import javax.swing.event.TreeSelectionListener;

/**
 * All components are fields created when the frame is constructed, but none is configured, laid
 * out or wired to a handler until Initialize calls jbInit, so the frame must not be shown before
 * that call.
 */
public class mainForm extends JFrame {

    //Event tracking
    ActionListener inactivityListener;
    /**
     * Static, so it is shared by every instance of this class; handleUserActivity restarts the
     * inactivity timer only while it is true, and forcedLogout sets it back to false.
     */
    static boolean timeout = false;
    /**
     * Single-shot Swing timer made by startTimer; when it fires, forcedLogout runs on the event
     * dispatch thread.
     */
    Timer timerActivity;

    /**
     * One TableSorter reused by every results view: InitializeSorting creates it on first use and
     * afterwards only swaps its inner model, so the header click listener is attached once. Every
     * cast of Results.getModel() to TableSorter or TableMap elsewhere in this class depends on
     * this wrapping.
     */
    TableSorter sorter;
    /**
     * Root of the navigation tree; setupTree replaces it on start-up and after logout, and
     * getNodeForTag searches below it to find a node by tag.
     */
    ixvevikNode rootNode;

    /**
     * Kept as a field rather than built per use, so the Send File dialog reopens in the directory
     * the user last chose.
     */
    JFileChooser sendFileChooser = new JFileChooser();
    /**
     * Channel for every controlMessage this window sends; Initialize and
     * mnuiLogOut_actionPerformed set its host and port from the client's current server before any
     * message is sent.
     */
    controlBean mainControl = new controlBean();
    /**
     * Shared borders built in jbInit; several are set on more than one component, e.g. border002
     * on most system information labels and border008 on each status bar cell.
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
    /**
     * Icons loaded in jbInit from the images folder next to this class; several toolbar and menu
     * controls share them.
     */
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
    /**
     * Card layout of mainTab. jbInit adds the cards under the names ResultsTab, clientPrefsTab,
     * serverPrefsTab, archiveAndDeleteTab, deleteTab, WelcomeTab and clientSettingsTab; each show
     * call must pass one of these exact strings.
     */
    CardLayout mainTabLayout = new CardLayout();
    JPanel ResultsTab = new JPanel();
    BorderLayout borderLOResultsTab = new BorderLayout();
    /**
     * The one table used by all result views; each view replaces its model and then wraps it with
     * InitializeSorting, so after the first view it always holds the shared sorter.
     */
    JTable Results = new JTable();
    TableScrollPane tableScrollPaneResultsTab = new TableScrollPane(Results);
    JPanel pnlDescription = new JPanel();
    BorderLayout borderLODescription = new BorderLayout();
    JPanel pnlDescriptionOuter = new JPanel();
    BorderLayout borderLODescriptionOuter = new BorderLayout();
    JPanel pnlDescriptionInner = new JPanel();
    VerticalFlowLayout vertFlowLODescriptionInner = new VerticalFlowLayout();
    JLabel lblTitle = new JLabel();
    /**
     * A non-editable, line-wrapping text area is used in place of a label so long view
     * descriptions wrap across lines.
     */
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
    /**
     * Toggles the table between fixed column widths and fitting all columns to the viewport; its
     * state is stored in the options.sizetofit property.
     */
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
    JLabel lblSystemInfo = new JLabel();
    JPanel pnlInfoSystemSpacer2 = new JPanel();
    JPanel pnlT5Version = new JPanel();
    FlowLayout flowLOT5Version = new FlowLayout();
    JLabel lblT5Version = new JLabel();
    JLabel lblT5VersionValue = new JLabel();
    JPanel pnlOS = new JPanel();
    FlowLayout flowLOOS = new FlowLayout();
    JLabel lblOS = new JLabel();
    JLabel lblOSValue = new JLabel();
    JPanel pnlJavaVersion = new JPanel();
    FlowLayout flowLOJavaVersion = new FlowLayout();
    JLabel lblJavaVersion = new JLabel();
    JLabel lblJavaVersionValue = new JLabel();
    JPanel pnlJavaVendor = new JPanel();
    FlowLayout flowLOJavaVendor = new FlowLayout();
    JLabel lblJavaVendor = new JLabel();
    JLabel lblJavaVendorValue = new JLabel();
    JPanel pnlVM = new JPanel();
    FlowLayout flowLOVM = new FlowLayout();
    JLabel lblVM = new JLabel();
    JLabel lblVMValue = new JLabel();
    JPanel clientSettingsTab = new JPanel();
    BorderLayout borderLOClientSettings = new BorderLayout();
    clientSettingsBean clientSettingsBean1 = new clientSettingsBean();
    JPanel pnlMainStatusBottom = new JPanel();
    BorderLayout borderLOMainStatusBottom = new BorderLayout();
    JLabel statusBar = new JLabel();
    JPanel pnlMainStatus = new JPanel();
    FlowLayout flowLOMainStatus = new FlowLayout();
    JLabel lblItemCount = new JLabel();
    JLabel lblUserName = new JLabel();
    JLabel lblServerName = new JLabel();
    JLabel lblPortNum = new JLabel();
    /**
     * Shows the licensed partner count; getLicenseCount rewrites it every time it is called.
     */
    JLabel lblLicCount = new JLabel();
    JMenuBar mainMenuBar = new JMenuBar();
    JMenu mnuFile = new JMenu();
    JMenuItem mnuiLogOut = new JMenuItem();
    JMenuItem mnuiFileExit = new JMenuItem();
    JMenu mnuEdit = new JMenu();
    JMenuItem mnuiEditUndo = new JMenuItem();
    JMenu mnuEditActions = new JMenu();
    JMenuItem mnuiEditCopy = new JMenuItem();
    JMenuItem mnuiEditCut = new JMenuItem();
    JMenuItem mnuiEditPaste = new JMenuItem();
    JMenu mnuTools = new JMenu();
    JMenuItem mnuiToolsRefresh = new JMenuItem();
    JMenu mnuTheme = new JMenu();
    JCheckBoxMenuItem mnuiMetal = new JCheckBoxMenuItem();
    JCheckBoxMenuItem mnuiPlatinum = new JCheckBoxMenuItem();
    JCheckBoxMenuItem mnuiNative = new JCheckBoxMenuItem();
    JCheckBoxMenuItem mnuiClean = new JCheckBoxMenuItem();
    JCheckBoxMenuItem mnuiModern = new JCheckBoxMenuItem();
    JCheckBoxMenuItem mnuiMotif = new JCheckBoxMenuItem();
    JCheckBoxMenuItem mnuiMacOS = new JCheckBoxMenuItem();
    JCheckBoxMenuItem mnuiExperience = new JCheckBoxMenuItem();
    JCheckBoxMenuItem mnuiWater = new JCheckBoxMenuItem();
    JMenu mnuHelp = new JMenu();
    JMenuItem mnuiHelpContents = new JMenuItem();
    JMenuItem mnuiHelpAbout = new JMenuItem();
    /**
     * Popup shared by the Actions button, right-clicks on Results and the synthetic Properties
     * path; setupActionsMenu clears and refills it from the current view each time it is about to
     * show.
     */
    JPopupMenu ActionsMenu = new JPopupMenu();
    JMenuItem mnuiSingleNew = new JMenuItem();
    JMenu mnuCertsNew = new JMenu();
    JMenuItem mnuiNewSelfSigned = new JMenuItem();
    JMenuItem mnuiNewCertRequest = new JMenuItem();
    JMenu mnuNewTP = new JMenu();
    JMenuItem mnuiNewLocal = new JMenuItem();
    JMenuItem mnuiNewRemote = new JMenuItem();
    JMenuItem mnuiImportRemotePartner = new JMenuItem();
    JMenuItem mnuiNewGroup = new JMenuItem();
    JMenuItem mnuiDelete = new JMenuItem();
    JMenu mnuImport = new JMenu();
    JMenuItem mnuiRemoteCertificate = new JMenuItem();
    JMenuItem mnuiLocalID = new JMenuItem();
    JMenu mnuExport = new JMenu();
    JMenuItem mnuiExportCertToFile = new JMenuItem();
    JMenuItem mnuiExportCertViaEmail = new JMenuItem();
    JMenuItem mnuiExportCertT4ToFile = new JMenuItem();
    JMenuItem mnuiExportCertT4ViaEmail = new JMenuItem();
    JMenuItem mnuiExportLocalID = new JMenuItem();
    JMenuItem mnuiReprocess = new JMenuItem();
    JMenuItem mnuiReprocessMDN = new JMenuItem();
    JMenuItem mnuiSetToError = new JMenuItem();
    JMenuItem mnuiSendFile = new JMenuItem();
    JMenuItem mnuiStoreBackup = new JMenuItem();
    JMenuItem mnuiStoreRestore = new JMenuItem();
    JMenuItem mnuiProperties = new JMenuItem();

    //Initialize the frame
    public void Initialize() {
        // Turns on delivery of window events to processWindowEvent, which turns a close request
        // into logout and exit.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);

        try {
            // Builds every component; an exception here skips the welcome card and server setup
            // below and is only printed, leaving a partly built frame.
            jbInit();

            //'Show' default card in the mainTab JPanel
            mainTabLayout.show(mainTab, "WelcomeTab");

            // Points the control channel at the server the client logged into; this must come
            // before getLicenseCount, which sends a message through it.
            mainControl.setHostname(client.getServerName());
            mainControl.setPort(client.getServerPort());
            // The returned count is ignored here; the call is made for its side effect of writing
            // the licence text into the status bar.
            getLicenseCount();

        } catch (Exception e) {
            System.out.println(new StringBuffer("Failed in jbinit ").append(e.getMessage()).toString());
            e.printStackTrace();
        }
    }

  // Builds the main window: icons, borders, toolbar, tree, panels and menus.
  private void jbInit() throws Exception {
    // Each getResource path is relative to this class's package; a missing image gives a null URL,
    // the ImageIcon constructor then throws, and jbInit stops at that point.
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

    // border001 is empty; border002 to border004 add only left insets of 3, 5 and 15 pixels;
    // border005 and border006 pad every side by 2 and 5 pixels.
    border001 = BorderFactory.createEmptyBorder();
    border002 = BorderFactory.createEmptyBorder(0, 3, 0, 0);
    border003 = BorderFactory.createEmptyBorder(0, 5, 0, 0);
    border004 = BorderFactory.createEmptyBorder(0, 15, 0, 0);
    border005 = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    border006 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    // Etched frame with an empty title, drawn around the description panel at the top of the
    // results card.
    border007 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
        new Color(142, 142, 142)), "");
    // Lowered bevel plus 5 pixels of padding on each side, used for every cell of the status bar.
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
    // The frame icon is set only when os.name contains Windows; an exception while setting it is
    // ignored so start-up continues.
    if (System.getProperty("os.name").indexOf("Windows") != -1) {
      try {
        setIconImage(frameIcon);
      }
      catch (Exception ex) { }
    }

    // Fixes the header height at 18 pixels, the same as the row height set below; only the height
    // matters for layout because the width is a preferred size.
    Results.getTableHeader().setPreferredSize(new Dimension(16384, 18));
    Results.setMinimumSize(new Dimension(100, 50));
    // Columns keep the widths each show method assigns and the table scrolls sideways;
    // btnSizeToFit switches this to AUTO_RESIZE_ALL_COLUMNS.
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

    // Double-clicks go to Results_doubleClick, which calls Results_mousePressed where a click
    // count of 2 opens the row's details.
    Results.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          Results_doubleClick(e);
        }
      }

      public void mousePressed(MouseEvent e) {
        // With no row selected a press is ignored entirely, so no popup appears from this
        // listener.
        if (Results.getSelectedRowCount() < 1) {
          return;
        }
        else if (Results.getSelectedRowCount() == 1) {
          Results.setRowSelectionInterval(Results.rowAtPoint(e.getPoint()),
                                          Results.rowAtPoint(e.getPoint()));
        }
        // Popup triggers are checked on press; ActionsButton shows the menu only while the Actions
        // button is visible, so read-only views get no popup.
        if (e.isPopupTrigger()) {
          ActionsButton(e.getPoint());
        }
      }
    });

    // Setup our look and feel handler
    UIManager.addPropertyChangeListener(
        new UISwitchListener(getRootPane()));

    // The Actions menu items are configured once here; setupActionsMenu re-adds them per view, and
    // their listeners stay attached across those rebuilds.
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

    // This first ordering is never seen as built, because setupActionsMenu clears and refills the
    // popup before it first becomes visible.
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
    // Only the will-become-visible callback does work: it rebuilds the popup for the current view
    // just before it appears.
    ActionsMenu.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

      }

      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        ActionsMenu_popupMenuWillBecomeVisible(e);
      }

      public void popupMenuCanceled(PopupMenuEvent e) {
      }
    });

    // Certificate store backup and restore need KEY authority 15, which getPermsForUser shows as
    // Full Access; any other value disables both items here.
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

    // The displayed mnemonic index picks which letter is underlined: index 17 of Certificate to a
    // file is the f of file, rather than the first matching letter.
    mnuiExportCertToFile.setActionCommand("Certificate to a file");
    mnuiExportCertToFile.setText("Certificate to a file");
    mnuiExportCertToFile.setMnemonic('F');
    mnuiExportCertToFile.setDisplayedMnemonicIndex(17);
    mnuiExportCertToFile.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiExportCertToFile_actionPerformed(e);
      }
    });
    // Index 16 of Certificate via e-mail is the e of e-mail, the letter matching mnemonic E.
    mnuiExportCertViaEmail.setText("Certificate via e-mail");
    mnuiExportCertViaEmail.setMnemonic('E');
    mnuiExportCertViaEmail.setDisplayedMnemonicIndex(16);
    mnuiExportCertViaEmail.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiExportCertViaEmail_actionPerformed(e);
      }
    });
    // Index 18 of this label is the i of file, matching mnemonic I.
    mnuiExportCertT4ToFile.setText("Certificate to a file (Templar 4.0 Compatible)");
    mnuiExportCertT4ToFile.setMnemonic('I');
    mnuiExportCertT4ToFile.setDisplayedMnemonicIndex(18);
    mnuiExportCertT4ToFile.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiExportCertT4ToFile_actionPerformed(e);
      }
    });
    // Index 18 of this label is the m of e-mail, matching mnemonic M.
    mnuiExportCertT4ViaEmail.setText("Certificate via e-mail (Templar 4.0 Compatible)");
    mnuiExportCertT4ViaEmail.setMnemonic('M');
    mnuiExportCertT4ViaEmail.setDisplayedMnemonicIndex(18);
    mnuiExportCertT4ViaEmail.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiExportCertT4ViaEmail_actionPerformed(e);
      }
    });
    // Index 29 is the D that opens Digital ID inside the parentheses, matching mnemonic D.
    mnuiExportLocalID.setText("Certificate and Private Key (Digital ID)");
    mnuiExportLocalID.setMnemonic('D');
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
    // Each toolbar navigation button selects a tree node by tag through selectNode, so it shows
    // the same view as clicking that node, and does nothing when the node was left out of the tree
    // for lack of permission.
    btnPartners.setIcon(new ImageIcon( (mainForm.class).getResource(
        "images/tp-group.gif")));
    btnPartners.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnPartners_actionPerformed(e);
      }
    });
    btnPartners.setOpaque(false);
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

    // Fixed 5 by 10 pixel panels give small gaps between groups of toolbar buttons.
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
    // The minimum size of 300 by 600 applies to the tree itself; the scroll pane around it is what
    // the splitter sizes.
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
    // treeWillExpand runs before a node opens, which lets navigationTree_treeWillExpand rebuild
    // the agreement node's children from the database before they are displayed.
    navigationTree.addTreeWillExpandListener(new javax.swing.event.
                                             TreeWillExpandListener() {

      public void treeWillCollapse(TreeExpansionEvent e) {
      }

      public void treeWillExpand(TreeExpansionEvent e) throws
          ExpandVetoException {
        navigationTree_treeWillExpand(e);
      }
    });

    treeScroll.setAutoscrolls(true);
    treeScroll.setMinimumSize(new Dimension(200, 19));
    treeScroll.setPreferredSize(new Dimension(250, 10));
    treeScroll.setToolTipText("");
    treeScroll.addComponentListener(new java.awt.event.ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        treeScroll_componentResized(e);
      }
    });

    // setupTree reads the permission properties, so it must run after login has filled them; the
    // tree model and renderer are replaced only when a root was built.
    setupTree();
    if (rootNode != null) {
      navigationTree.setModel(new DefaultTreeModel(rootNode));
      navigationTree.setCellRenderer(new treeMenuCellRenderer());
    }
    // treeScroll was already created with the tree as its view; adding it to the viewport again
    // keeps it as the displayed view.
    treeScroll.getViewport().add(navigationTree, null);

    tableScrollPaneResultsTab.getViewport().setBackground(Color.white);
    // Backing-store mode keeps an off-screen copy of the table and paints from it while scrolling.
    tableScrollPaneResultsTab.getViewport().setScrollMode(JViewport.
        BACKINGSTORE_SCROLL_MODE);
    tableScrollPaneResultsTab.setBorder(border001);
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
    // The Actions button opens the same popup as a right-click, anchored below the button.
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
    // Both an action listener and an item listener are attached; the item listener does the work
    // of switching the resize mode, saving the option and reloading the view.
    btnSizeToFit.setText("Automatically resize columns to fit screen");
    btnSizeToFit.setMnemonic('R');
    btnSizeToFit.setActionCommand("");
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
    // Results card layout: description and buttons at the top, the table in the centre and the
    // size-to-fit option at the bottom.
    ResultsTab.add(tableScrollPaneResultsTab, BorderLayout.CENTER);
    ResultsTab.add(pnlDescription, BorderLayout.NORTH);
    ResultsTab.add(pnlResultsBottom, BorderLayout.SOUTH);
    clientPrefsBean1.setBorder(border001);
    clientPrefsBean1.setDoubleBuffered(false);
    clientPrefsTab.setLayout(borderLOclientPrefs);
    clientPrefsTab.setBorder(border006);
    clientPrefsTab.setDoubleBuffered(false);
    clientPrefsTab.add(clientPrefsBean1, BorderLayout.CENTER);
    serverPrefsTab.setLayout(borderLOServerPrefs);
    serverPrefsTab.setDoubleBuffered(false);
    serverPrefsTab.add(serverPrefsBean1, BorderLayout.CENTER);
    archiveAndDeleteBean1.setPreferredSize(new Dimension(250, 492));
    archiveAndDeleteTab.setLayout(borderLOArchiveAndDelete);
    archiveAndDeleteTab.setDoubleBuffered(false);
    archiveAndDeleteTab.add(archiveAndDeleteBean1, BorderLayout.CENTER);
    deleteTab.setLayout(borderLODelete);
    deleteTab.setDoubleBuffered(false);
    deleteTab.add(deleteBean1, BorderLayout.CENTER);
    // The welcome card's top label shows only the logo image loaded into sidetop; its text is
    // never set.
    lblInfoIdentification.setBackground(Color.white);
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
    
    // Replaces the text set two lines above with the server name and user, e.g. You are logged
    // into server alpha as admin.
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
    // The version text here is a fixed string and is not read from the server or any property.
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
    // Shows os.name followed by os.version in parentheses; the Windows placeholder set just above
    // is overwritten.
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
    // The placeholder text is overwritten on the next line by the java.vendor system property; the
    // same pattern follows for the virtual machine label.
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
    // mainTab holds the cards; the name given with each add below is the key later passed to
    // mainTabLayout.show.
    mainTab.setLayout(mainTabLayout);
    mainTab.setBackground(Color.white);
    mainTab.setDoubleBuffered(false);
    mainTab.setMinimumSize(new Dimension(50, 289));
    mainTab.setPreferredSize(new Dimension(520, 527));
    mainTab.add(ResultsTab, "ResultsTab");
    mainTab.add(clientPrefsTab, "clientPrefsTab");
    mainTab.add(serverPrefsTab, "serverPrefsTab");
    mainTab.add(archiveAndDeleteTab, "archiveAndDeleteTab");
    mainTab.add(deleteTab, "deleteTab");
    mainTab.add(WelcomeTab, "WelcomeTab");
    mainTab.add(clientSettingsTab, "clientSettingsTab");
    mainSplitter.setMinimumSize(new Dimension(617, 82));
    mainSplitter.setContinuousLayout(true);
    mainSplitter.setLeftComponent(treeScroll);
    mainSplitter.setRightComponent(mainTab);
    // Adding with the left and right constraint strings places the same two components again;
    // JSplitPane replaces whatever occupied that side, so the result matches the two setter calls
    // above.
    mainSplitter.add(treeScroll, "left");
    mainSplitter.add(mainTab, "right");
    // The divider starts 230 pixels from the left edge, a little under the tree scroll pane's
    // preferred width of 250.
    mainSplitter.setDividerLocation(230);
    statusBar.setRequestFocusEnabled(true);
    statusBar.setToolTipText("");
    statusBar.setText("");
    // The item count stays hidden until a view calls showItemCount; handleTreeSelection hides it
    // again before each view change.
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
    // Status cells are right-aligned with 3 pixels between them, leaving the free text of
    // statusBar on the left.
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

    // Only menuSelected does work: it rebuilds the Actions submenu from the current view every
    // time the Edit menu opens.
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
    // F5 with no modifiers triggers Refresh from anywhere in the window, the same as the toolbar
    // refresh button.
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

    // All nine theme items share themes_actionPerformed, which passes the item's action command to
    // client.setTheme; with no command set, a menu item's action command is its text, e.g. Metal.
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
    mnuiModern.setMnemonic('O');
    mnuiModern.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        themes_actionPerformed(e);
      }
    });
    mnuiMotif.setText("Motif");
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
    // Each time the Theme menu opens, mnuTheme_menuSelected ticks only the item that matches the
    // saved theme.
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
    // Ctrl+F1 opens help contents; the plain F1 help key is bound separately through the help
    // broker below.
    mnuiHelpContents.setAccelerator(javax.swing.KeyStroke.getKeyStroke(
        KeyEvent.VK_F1, KeyEvent.CTRL_MASK, false));
    mnuiHelpContents.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mnuiHelpContents_actionPerformed(e);
      }
    });
    // The action command differs from the visible text About; nothing in this class reads it.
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
    // The frame's own content pane is used directly: toolbar on top, splitter in the centre,
    // status bar at the bottom.
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLOmainForm);
    contentPane.setDoubleBuffered(false);
    contentPane.setPreferredSize(new Dimension(780, 500));
    contentPane.add(toolBarMain, BorderLayout.NORTH);
    contentPane.add(mainSplitter, BorderLayout.CENTER);
    contentPane.add(pnlMainStatusBottom, BorderLayout.SOUTH);
    // Default size of 800 by 558, kept unless saved window geometry is restored further down.
    this.setSize(new Dimension(800, 558));
    this.setTitle("T5");
    this.setJMenuBar(mainMenuBar);
    // this_componentResized and this_componentMoved run on every resize and move of the frame itself.
    addComponentListener(new java.awt.event.ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        this_componentResized(e);
      }
      public void componentMoved(ComponentEvent e) {
        this_componentMoved(e);
      }
    });
    // The listener's handler is empty; closing is handled by processWindowEvent, which sees the
    // same event.
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });

    // Any exception stops filling the remaining status cells and leaves them empty instead of
    // aborting jbInit.
    try {
      lblUserName.setText(client.currentUser());
      lblServerName.setText(client.getServerName());
      lblPortNum.setText(client.getServerPort().toString());
    }
    catch (Exception ex) {
    }

    // Without a help broker both help controls are disabled; with one, the help key on the root
    // pane opens the top topic and both help controls open intro.
    HelpBroker hb = client.getHelpBroker();

    if (hb != null) {
      hb.enableHelpKey(this.getRootPane(), "top", null);
      hb.enableHelpOnButton(mnuiHelpContents, "intro", null);
      hb.enableHelpOnButton(btnHelpContents, "intro", null);
    }
    else {
      btnHelpContents.setEnabled(false);
      mnuiHelpContents.setEnabled(false);
    }

    // Saved geometry is restored only if window.width exists; a missing or non-numeric height,
    // left or top makes Integer.valueOf throw, and the catch keeps the 800 by 558 default and the
    // default location.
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

      // The size-to-fit option is read only inside the same if, so it is restored only when saved
      // geometry exists. Changing the checkbox state fires its item listener, which saves the
      // option and reloads the selected view; with no tree selection yet that reload throws inside
      // its own catch.
      try {
        btnSizeToFit.setSelected(client.getProperty("options.sizetofit", "no").
                                 equalsIgnoreCase("yes"));
      }
      catch (Exception ex) {
      }

    }

  }

  /**
   * Also reached from processWindowEvent with a null event when the window is closed; System.exit
   * ends the JVM, so nothing after it runs.
   */
  public void mnuiFileExit_actionPerformed(ActionEvent e) {
    // log the logout before exiting
    logUserOut();
    System.exit(0);
  }

  /**
   * Records a success audit entry for the logout, sets the LUO property to 0 and, unless SIM is 15
   * (its default when absent), stores authority level 0 of type SII for the current user through
   * setAuthority. Used both by exit and by mnuiLogOut_actionPerformed.
   */
  public void logUserOut()
  {
    client.logClientSuccess("T5 Client", "Successful Logout",
        new StringBuffer("User ").append(client.currentUser()).append(" successfully logged out.").toString());
    client.setProperty("LUO", "0");
    // The empty first branch means nothing more happens when SIM is 15 or missing; a SQLException
    // from the user lookup in the other branch is ignored.
    if(client.getProperty("SIM", "15").equalsIgnoreCase("15")) {
    }else{
      UserdetailsHome userHome = new UserdetailsHome();
      try {
        Userdetails user = (Userdetails)userHome.findByPrimaryKey(client.currentUser());
        int lLevel = 0;
        setAuthority(user, "SII", lLevel);
      } catch (SQLException se) {
      }
    }
  }

  /**
   * Centres the dialog over this frame from its preferred size, then shows it modally so the
   * caller continues only after it closes; e.g. a 400 by 300 dialog over an 800 by 558 frame at
   * (100, 50) is placed at (300, 179).
   */
  void showDlg(JDialog dlg) {
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = getSize();
    Point loc = getLocation();
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(true);
    dlg.show();
  }

  /**
   * Builds the Applications branch, adding each group only when its permission property is not 0:
   * TPP for partners, TPA for agreements, KEY for both certificates and revocation, TRK for inbox
   * and outbox. Every tag used here has a case in handleTreeSelection.
   */
  ixvevikNode setupApplicationsTree() {
    ixvevikNode tpNode = null;
    ixvevikNode tNode = new ixvevikNode(new JLabel("Applications",
                                              new ImageIcon(mainForm.class.getResource("images/application.gif")),
                                              JLabel.CENTER), 65536);
    if(!client.getProperty("TPP").equals("0")) {
      tpNode = new ixvevikNode(new JLabel("Trading Partners",
                                              new ImageIcon(mainForm.class.getResource("images/tp-group.gif")),
                                              JLabel.CENTER), 65552);
      tpNode.add(new ixvevikNode(new JLabel("All",
                                              new ImageIcon(mainForm.class.getResource("images/filteredall.gif")),
                                              JLabel.CENTER), 65553));
      tpNode.add(new ixvevikNode(new JLabel("Local",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65554));
      tpNode.add(new ixvevikNode(new JLabel("Remote",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65555));
      tNode.add(tpNode);
    }

    if(!client.getProperty("TPA").equals("0")) {
      tpNode = new ixvevikNode(new JLabel("Trading Partner Agreements",
                                              new ImageIcon(mainForm.class.getResource("images/tp-agree.gif")),
                                              JLabel.CENTER), 65568);
      // Gives the agreement node a child so the tree shows it as expandable;
      // navigationTree_treeWillExpand replaces this child when the node opens. It shares its
      // parent's tag 65568, so selecting it shows the same empty agreement view.
      tpNode.add(new ixvevikNode(new JLabel("Dummy",
                                              new ImageIcon(mainForm.class.getResource("images/tp-agree.gif")),
                                              JLabel.CENTER), 65568));
      tNode.add(tpNode);
    }

    if(!client.getProperty("KEY").equals("0")) {
      tpNode = new ixvevikNode(new JLabel("Certificates",
                                              new ImageIcon(mainForm.class.getResource("images/c-certificate.gif")),
                                              JLabel.CENTER), 65584);
      tpNode.add(new ixvevikNode(new JLabel("All",
                                              new ImageIcon(mainForm.class.getResource("images/filteredall.gif")),
                                              JLabel.CENTER), 65585));
      tpNode.add(new ixvevikNode(new JLabel("Local",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65586));
      tpNode.add(new ixvevikNode(new JLabel("Remote",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65587));
      tpNode.add(new ixvevikNode(new JLabel("Intermediate Authorities",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65588));
      tpNode.add(new ixvevikNode(new JLabel("Trusted Root CA",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65589));
      tNode.add(tpNode);
    }
    if(!client.getProperty("KEY").equals("0")) {
      tpNode = new ixvevikNode(new JLabel("Certificate Revocation",
                                              new ImageIcon(mainForm.class.getResource("images/c-certrevoke.gif")),
                                              JLabel.CENTER), 65590);
      tNode.add(tpNode);
    }
    if(!client.getProperty("TRK").equals("0")) {
      tpNode = new ixvevikNode(new JLabel("Tracking Inbox",
                                              new ImageIcon(mainForm.class.getResource("images/m-inbox.gif")),
                                              JLabel.CENTER), 65600);
      tpNode.add(new ixvevikNode(new JLabel("All",
                                              new ImageIcon(mainForm.class.getResource("images/filteredall.gif")),
                                              JLabel.CENTER), 65601));
      tpNode.add(new ixvevikNode(new JLabel("Errors",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65602));
      tpNode.add(new ixvevikNode(new JLabel("Completed",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65603));
      tpNode.add(new ixvevikNode(new JLabel("In Progress",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65604));
      tNode.add(tpNode);

      tpNode = new ixvevikNode(new JLabel("Tracking Outbox",
                                              new ImageIcon(mainForm.class.getResource("images/m-outbox.gif")),
                                              JLabel.CENTER), 65616);
      tpNode.add(new ixvevikNode(new JLabel("All",
                                              new ImageIcon(mainForm.class.getResource("images/filteredall.gif")),
                                              JLabel.CENTER), 65617));
      tpNode.add(new ixvevikNode(new JLabel("Errors",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65618));
      tpNode.add(new ixvevikNode(new JLabel("Completed",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65619));
      tpNode.add(new ixvevikNode(new JLabel("In Progress",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65620));
      tNode.add(tpNode);
    }
    // An empty branch is returned as null so setupTree leaves it out rather than adding a node
    // with no children.
    if(tNode.getChildCount() == 0)
      return null;
    return tNode;
  };

  /**
   * Returns null when ADM is 0; otherwise builds log files, server properties, security envelopes,
   * XML definitions and an FTP group, plus the Users node when allowed.
   */
  ixvevikNode setupAdminTree() {
    if(client.getProperty("ADM").equals("0"))
      return null;
    ixvevikNode tNode = new ixvevikNode(new JLabel("Administration",
                                              new ImageIcon(mainForm.class.getResource("images/administration.gif")),
                                              JLabel.CENTER), 262144);
    tNode.add(new ixvevikNode(new JLabel("System Log Files",
                                              new ImageIcon(mainForm.class.getResource("images/a-log.gif")),
                                              JLabel.CENTER), 262149));
    tNode.add(new ixvevikNode(new JLabel("Server Properties",
                                              new ImageIcon(mainForm.class.getResource("images/serverprefs.gif")),
                                              JLabel.CENTER), 262146));
    tNode.add(new ixvevikNode(new JLabel("Security Envelopes",
                                              new ImageIcon(mainForm.class.getResource("images/secenvelope.gif")),
                                              JLabel.CENTER), 262147));
    tNode.add(new ixvevikNode(new JLabel("XML Definitions",
                                              new ImageIcon(mainForm.class.getResource("images/xml.gif")),
                                              JLabel.CENTER), 262150));
    ixvevikNode mainNode = new ixvevikNode(new JLabel("FTP",
                                              new ImageIcon(mainForm.class.getResource("images/ftp.gif")),
                                              JLabel.CENTER), 262151);
    mainNode.add(new ixvevikNode(new JLabel("Users",
                                              new ImageIcon(mainForm.class.getResource("images/users.gif")),
                                              JLabel.CENTER), 262160));
    mainNode.add(new ixvevikNode(new JLabel("Steps",
                                              new ImageIcon(mainForm.class.getResource("images/ftpsteps.gif")),
                                              JLabel.CENTER), 262152));
    mainNode.add(new ixvevikNode(new JLabel("Orchestrations",
                                              new ImageIcon(mainForm.class.getResource("images/ftporchs.gif")),
                                              JLabel.CENTER), 262153));
    tNode.add(mainNode);
    try {
      // If USR is not set, getProperty yields null, equals throws NullPointerException and the
      // catch falls back to ADM; ADM is already known not to be 0 at this point, so the Users node
      // is then always added.
      if(!client.getProperty("USR").equals("0"))
        tNode.add(new ixvevikNode(new JLabel("Users",
                                                  new ImageIcon(mainForm.class.getResource("images/users.gif")),
                                                  JLabel.CENTER), 262148));
    }catch(NullPointerException E) {
      // no USR property: fall back to the admin flag
      if(!client.getProperty("ADM").equals("0"))
        tNode.add(new ixvevikNode(new JLabel("Users",
                                                  new ImageIcon(mainForm.class.getResource("images/users.gif")),
                                                  JLabel.CENTER), 262148));
    }
    return tNode;
  };

	/**
	 * Always returns a Tools branch: the audit log group needs AUD not 0 and the scheduled job
	 * group needs DBA not 0, while Monitor Services, View Permissions, Server Locations and Client
	 * Preferences are always present.
	 */
	ixvevikNode setupToolsTree() {
		ixvevikNode tNode = new ixvevikNode(new JLabel("Tools", new ImageIcon(
				mainForm.class.getResource("images/t-tools.gif")),
				JLabel.CENTER),
				196608);
		ixvevikNode tpNode = null;

		if (!client.getProperty("AUD").equals("0")) {
			tpNode = new ixvevikNode(
					new JLabel("View Audit Log", new ImageIcon(mainForm.class
							.getResource("images/a-log.gif")), JLabel.CENTER),
					196624);
			tpNode
					.add(new ixvevikNode(
							new JLabel("All", new ImageIcon(mainForm.class
									.getResource("images/a-log.gif")),
									JLabel.CENTER),
							196625));
			tpNode
					.add(new ixvevikNode(
							new JLabel(
									"Error",
									new ImageIcon(
											mainForm.class
											.getResource("images/a-log-error.gif")),
									JLabel.CENTER),
							196626));
			tpNode
					.add(new ixvevikNode(
							new JLabel(
									"Warning",
									new ImageIcon(
											mainForm.class
											.getResource(
													"images/a-log-warning.gif")),
									JLabel.CENTER),
							196627));
			tpNode
					.add(new ixvevikNode(
							new JLabel(
									"Diagnostic",
									new ImageIcon(
											mainForm.class
											.getResource(
													"images/a-log-diagnostic.gif")),
									JLabel.CENTER),
							196628));
			tpNode
					.add(new ixvevikNode(
							new JLabel(
									"Successful",
									new ImageIcon(
											mainForm.class
											.getResource(
													"images/a-log-success.gif")),
									JLabel.CENTER),
							196629));

			tNode.add(tpNode);
		}

		tNode
				.add(new ixvevikNode(
						new JLabel("Monitor T5 Services", new ImageIcon(mainForm.class
								.getResource("images/s-monitor.gif")),
								JLabel.CENTER),
								196640));

		if (!client.getProperty("DBA").equals("0")) {
			tpNode = new ixvevikNode(
					new JLabel("Schedule Jobs", new ImageIcon(mainForm.class
							.getResource("images/s-schedule.gif")), JLabel.CENTER),
							196672);
			tpNode
					.add(new ixvevikNode(
							new JLabel("All", new ImageIcon(mainForm.class
									.getResource("images/filteredall.gif")),
									JLabel.CENTER),
									196673));
			tpNode
					.add(new ixvevikNode(
							new JLabel(
									"Archive And Delete",
									new ImageIcon(
											mainForm.class.getResource("images/a-archive.gif")), JLabel.CENTER),
											196674));
			tpNode
					.add(new ixvevikNode(
							new JLabel(
									"Clean Up Database",
									new ImageIcon(
											mainForm.class.getResource("images/d-clean.gif")), JLabel.CENTER),
											196675));
			tpNode
					.add(new ixvevikNode(
							new JLabel(
									"Delete Data",
									new ImageIcon(
											mainForm.class.getResource("images/a-delete.gif")), JLabel.CENTER),
											196676));
			// Its tag 198144 lies outside the consecutive run used by its siblings;
			// handleTreeSelection has a separate case for it that shows the audit log clean-up
			// jobs.
			tpNode
			.add(new ixvevikNode(
					new JLabel(
							"Clean Up Audit Log",
							new ImageIcon(
									mainForm.class.getResource("images/a-log-clean.gif")), JLabel.CENTER),
									198144));

			tpNode
					.add(new ixvevikNode(
							new JLabel(
									"User Defined Command",
									new ImageIcon(
											mainForm.class.getResource("images/application.gif")), JLabel.CENTER),
											196677));
			tNode.add(tpNode);
		}

		// add view permissions node to all users
		tNode
				.add(new ixvevikNode(
						new JLabel("View Permissions", new ImageIcon(mainForm.class
								.getResource("images/permissions.gif")),
								JLabel.CENTER),
								196688));
		tNode
				.add(new ixvevikNode(
						new JLabel("T5 Server Locations", new ImageIcon(mainForm.class
								.getResource("images/useroptions.gif")),
								JLabel.CENTER),
								196704));
		// Client Preferences carries tag 262145 although it sits under Tools; handleTreeSelection
		// dispatches by tag only, so placement in the tree does not matter.
		tNode
				.add(new ixvevikNode(
						new JLabel("Client Preferences", new ImageIcon(mainForm.class
								.getResource("images/clientprefs.gif")),
								JLabel.CENTER),
								262145));


		return tNode;
	}

	/**
	 * Built only when DBA is not 0, which setupTree checks before calling; both children switch to
	 * their own card rather than to the results table.
	 */
	ixvevikNode setupDataTree() {
		ixvevikNode tNode = new ixvevikNode(new JLabel("Data", new ImageIcon(mainForm.class
				.getResource("images/d-data.gif")), JLabel.CENTER),
				131072);

		tNode
				.add(new ixvevikNode(
						new JLabel("Archive and Delete Data", new ImageIcon(
								mainForm.class.getResource(
								"images/a-archive.gif")), JLabel.CENTER),
								131073));
		tNode
				.add(new ixvevikNode(
						new JLabel("Delete Data", new ImageIcon(mainForm.class
								.getResource("images/a-delete.gif")), JLabel.CENTER),
								131074));

		return tNode;
	}

	/**
	 * Builds a new root every call, so the previous tree is dropped; Applications and
	 * Administration are added only when non-null, Data only when DBA is not 0, and Tools always.
	 */
	public void setupTree() {
		rootNode = new ixvevikNode(new JLabel("T5 Root", new ImageIcon(mainForm.class
				.getResource("images/desktop.gif")), JLabel.CENTER),
				0);
		ixvevikNode nd = null;
		nd = setupApplicationsTree();
		if (nd != null) {
			rootNode.add(nd);
		}
		if (!client.getProperty("DBA").equals("0")) {
			rootNode.add(setupDataTree());
		}
		rootNode.add(setupToolsTree());
		nd = setupAdminTree();
		if (nd != null) {
			rootNode.add(nd);
		}
	}

//	 menu handlers
	public void mnuiHelpAbout_actionPerformed(ActionEvent e) {
		// noSplash decides between the splash image reused as an about box and a plain message
		// dialog listing edition, licensee and serial number.
		if (!client.noSplash) {
			new Splash(this, new ImageIcon(mainForm.class.getResource(
					"images/tfivesplash.jpg")).getImage(),true);
		} else {

			JOptionPane
					.showMessageDialog(this,
							"T5 5.5.57.25\n"
							+ ixvevikEdition.getLicensedEditionDisplay()
							+ "\n\n" + "Licensed To: "
							+ ixvevikEdition.getLicensedCompany() + "\n"
							+ "Serial Number: "
							+ ixvevikEdition.getLicensedSerial(), "About T5",
							JOptionPane.INFORMATION_MESSAGE);
		}
	}

	// Overridden to route the window closing event to the exit handler
	protected void processWindowEvent(WindowEvent e) {
		// The superclass call runs registered window listeners first; on WINDOW_CLOSING the exit
		// handler then logs out and ends the JVM.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			mnuiFileExit_actionPerformed(null);
		}
	}

	/**
	 * Shared header for every table view: switches to the results card, binds the Help button to
	 * helpContext, sets title, description and icon, and shows the Actions button. Views without
	 * row actions hide the button again right after calling this.
	 */
	void setTitles(String Title, String Description, ImageIcon img,
			String helpContext) {

		makeResultsVisible();

		try {
			// If there is no help broker the call throws and Help is disabled; nothing in this
			// method enables it again for later views.
			client.getHelpBroker().enableHelpOnButton(btnHelp, helpContext,
					null);
		} catch (Exception E) {
			btnHelp.setEnabled(false);
		}

		lblTitle.setText(Title);
		lblDescription.setText(Description);
		lblIcon.setIcon(img);

		btnActions.setVisible(true);
	}

	/**
	 * Loads every XML definition, closes the home, builds the model, wraps it in the sorter and
	 * then sizes five columns. Errors are logged and reported through client.logClientError.
	 */
	void ShowXMLDefs() {
		try {

			setTitles("XML Definitions", "This is where XML Definitions are maintained.", new ImageIcon(mainForm.class.getResource("images/xml-32.gif")),"results.xmldefs");

			XMLInfoHome xmlHome = new XMLInfoHome();
			Collection allXML = xmlHome.findAll();
			xmlHome.close();
			Results.setModel(new XMLDefsModel(new Vector(allXML)));
			// The raw model must be set first; InitializeSorting wraps whatever the table
			// currently holds.
			InitializeSorting(Results);

			// Widths are set only after both setModel calls, because replacing a JTable model
			// rebuilds its columns and drops earlier widths; equal preferred, minimum and maximum
			// widths pin column 0 at 24 pixels, a pattern every view repeats.
			Results.getTableHeader().getColumnModel().getColumn(0)
			.setPreferredWidth(24);
			Results.getTableHeader().getColumnModel().getColumn(0)
			.setMinWidth(24);
			Results.getTableHeader().getColumnModel().getColumn(0)
			.setMaxWidth(24);

			Results.getTableHeader().getColumnModel().getColumn(1)
			.setPreferredWidth(150);
			Results.getTableHeader().getColumnModel().getColumn(2)
			.setPreferredWidth(300);
			Results.getTableHeader().getColumnModel().getColumn(3)
			.setPreferredWidth(300);
			Results.getTableHeader().getColumnModel().getColumn(4)
			.setPreferredWidth(300);
			showItemCount();

		} catch (Exception E) {
			Debugger.logError(E);
			client.logClientError("mainForm", "Unable to create User Bean",
					"Unable to create User Bean. Error was : " + E.getMessage());
		}
	}

	/**
	 * Wraps the table's current model in the shared sorter. The first call creates it and hooks
	 * the header; later calls only swap its inner model. The table must hold the raw model, not
	 * the sorter, or the sorter would be given itself as its inner model.
	 */
	void InitializeSorting(JTable theTable) {
		if (sorter == null) {
			sorter = new TableSorter(theTable.getModel());
			sorter.addMouseListenerToHeaderInTable(theTable);
		} else {
			sorter.setModel(theTable.getModel());
		}
		theTable.setModel(sorter);
	}

	void ShowUsers() {
		try {

			setTitles("User Maintenance", "This is where users are defined, along with the permissions they have been granted",  new ImageIcon(mainForm.class.getResource(
					"images/users32.gif")),"results.users");

			UserdetailsHome userHome = new UserdetailsHome();
			Collection allUsers = userHome.findAll();
			userHome.close();

			// Copies the finder's collection into a new Vector, so any Collection type from the
			// home is accepted.
			Results.setModel(new userListModel(new Vector(allUsers)));
			InitializeSorting(Results);

			Results.getTableHeader().getColumnModel().getColumn(0)
			.setPreferredWidth(24);
			Results.getTableHeader().getColumnModel().getColumn(0)
			.setMinWidth(24);
			Results.getTableHeader().getColumnModel().getColumn(0)
			.setMaxWidth(24);

			Results.getTableHeader().getColumnModel().getColumn(1)
			.setPreferredWidth(100);
			Results.getTableHeader().getColumnModel().getColumn(2)
			.setPreferredWidth(300);
			Results.getTableHeader().getColumnModel().getColumn(3)
			.setPreferredWidth(400);
			showItemCount();

		} catch (Exception E) {
			Debugger.logError(E);
			client.logClientError("mainForm", "Unable to create User Bean",
					"Unable to create User Bean. Error was : " + E.getMessage());
		}
	}

	/**
	 * Returns a row for the permissions table: a readable name for type, then a readable level
	 * where 0, 8 and 15 map to No Access, Read Only Access and Full Access. An unlisted level
	 * leaves only the name, an unknown type leaves only the level, and any exception, including a
	 * failed lookup, returns null.
	 */
	Vector getPermsForUser(UserauthorityHome uaHome, Userdetails user,
			String type) {
		try {
			UserauthorityPK pk = new UserauthorityPK(type, user);
			Userauthority auth = (Userauthority) uaHome.findByPrimaryKey(pk);
			Vector result = new Vector(2);

			// make type human friendly
			if (type.equals("ADM")) {
				result.add("Server administration");
			}
			if (type.equals("DBA")) {
				result.add("Data administration");
			}
			if (type.equals("AUD")) {
				result.add("Audit log access");
			}
			if (type.equals("ARC")) {
				result.add("History database access");
			}
			if (type.equals("TPP")) {
				result.add("Trading partners");
			}
			if (type.equals("TPA")) {
				result.add("Trading partner agreements");
			}
			if (type.equals("KEY")) {
				result.add("Certificate management");
			}
			if (type.equals("TRK")) {
				result.add("Tracking inbox/outbox");
			}
			if (type.equals("USR")) {
				result.add("User administration");
			}

			// make authority human friendly
			switch (auth.getUserauthority()) {
			case 0:
				result.add("No Access");
				break;
			case 8:
				result.add("Read Only Access");
				break;
			case 15:
				result.add("Full Access");
				break;
			default:

			}

			return result;
		} catch (Exception E) {
			return null;
		}
	}

	/**
	 * Builds one row per permission type for the logged-in user in a fixed order, ADM first and
	 * TRK last; rows come from getPermsForUser and may be null. The Actions button is hidden
	 * because the view offers no row actions.
	 */
	void showUserPermissions() {
		try {

			setTitles("View Permissions",
					"This is a list of permissions you have been granted",
					new ImageIcon(mainForm.class.getResource(
							"images/permissions.gif")),"results.permissions");
			btnActions.setVisible(false);
			UserdetailsHome userHome = new UserdetailsHome();
			Userdetails user = (Userdetails) userHome
			.findByPrimaryKey(client.currentUser());
			Vector permissions = new Vector(10);
			UserauthorityHome uaHome = new UserauthorityHome();

			permissions.add(getPermsForUser(uaHome, user, "ADM"));
			permissions.add(getPermsForUser(uaHome, user, "DBA"));
			permissions.add(getPermsForUser(uaHome, user, "USR"));
			permissions.add(getPermsForUser(uaHome, user, "AUD"));
			permissions.add(getPermsForUser(uaHome, user, "ARC"));
			permissions.add(getPermsForUser(uaHome, user, "TPP"));
			permissions.add(getPermsForUser(uaHome, user, "TPA"));
			permissions.add(getPermsForUser(uaHome, user, "KEY"));
			permissions.add(getPermsForUser(uaHome, user, "TRK"));

			Results.setModel(new userPermissionModel(permissions));
			InitializeSorting(Results);
			Results.getTableHeader().getColumnModel().getColumn(0)
			.setPreferredWidth(24);
			Results.getTableHeader().getColumnModel().getColumn(0)
			.setMinWidth(24);
			Results.getTableHeader().getColumnModel().getColumn(0)
			.setMaxWidth(24);

			Results.getTableHeader().getColumnModel().getColumn(1)
			.setPreferredWidth(300);

			userHome.close();
			uaHome.close();

			showItemCount();

		} catch (Exception E) {
			Debugger.logError(E);
			client.logClientError("mainForm",
					"Unable to show user permissions",
					"Unable to show user permissions. Error was : "
					+ E.getMessage());
		}
	}

	/**
	 * Asks the server for log file names with a MSGGETLOGFILENAMES message rather than querying
	 * the database.
	 */
	void showLogFiles() {
		try {

			setTitles("View System Log Files",
					"This is a list of log files T5 has created.",
					new ImageIcon(mainForm.class.getResource(
							"images/a-log32.gif")),"results.logfiles");
			controlMessage msg = new controlMessage(controlMessage.MSGGETLOGFILENAMES, 1);
			controlMessage retMsg = mainControl.sendMessage(msg);

			// status -1: the server could not be reached
			if (retMsg.status == -1) {

				retMsg.Details.clear();
				Vector lineVector = new Vector(3);
				lineVector.add("noservice.none");
				lineVector.add("ERROR: Unable to connect to server "
						+ serverPrefsBean1.getServerControl().getHostname()
						+ " on port "
						+ serverPrefsBean1.getServerControl().getPort());
				lineVector.add(new Integer(9999));
				retMsg.Details.add(lineVector);
			}

			Results.setModel(new logFilesModel(retMsg.Details));
			InitializeSorting(Results);

			Results.getTableHeader().getColumnModel().getColumn(0)
			.setPreferredWidth(24);
			Results.getTableHeader().getColumnModel().getColumn(0)
			.setMinWidth(24);
			Results.getTableHeader().getColumnModel().getColumn(0)
			.setMaxWidth(24);

			Results.getTableHeader().getColumnModel().getColumn(1)
			.setPreferredWidth(300);
			showItemCount();

		} catch (Exception E) {
			Debugger.logError(E);
			client.logClientError("mainForm",
					"Unable to show user permissions",
					"Unable to show user permissions. Error was : "
					+ E.getMessage());
		}
	}

	/**
	 * Counts rows as the table shows them and pluralises: 0 gives 0 Items, 1 gives 1 Item, 2 gives
	 * 2 Items; a view that fails before calling this keeps the label hidden.
	 */
	void showItemCount() {
		String desc;

		int rowCount = Results.getRowCount();
		desc = "" + rowCount + " Item";
		if (rowCount != 1) {
			desc += "s";
		}
		lblItemCount.setText(desc);
		lblItemCount.setVisible(true);
	}

	
	/**
	 * Each finder wrapper opens a home, hands the result straight to the matching show method and
	 * closes the home after the model is built; this one logs failures through Debugger.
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
	 * Exceptions are dropped without logging, so a failed lookup leaves the previous view in place
	 * with no message.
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
	 * The eight inbox and outbox wrappers differ only in the finder used; each logs failures and
	 * leaves the previous table on error.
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
			Debugger.logError(E);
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
			Debugger.logError(E);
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
			Debugger.logError(E);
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
			Debugger.logError(E);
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
			Debugger.logError(E);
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
			Debugger.logError(E);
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
			Debugger.logError(E);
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
			Debugger.logError(E);
		}
	}


	/**
	 * Unlike most views this casts the finder's result to Vector instead of copying it, so a home
	 * returning any other collection type fails into the catch.
	 */
	void showSecurityEnvelopeDefaults()
	{
		try
		{
			setTitles("Security Envelopes",
				  "This is where security envelopes are defined. Security envelopes define how EDI data is wrapped and sent",
				  new ImageIcon(mainForm.class.getResource("images/secenvelope.gif")),"results.envelopes");
			SecurityschemeHome  sch = new SecurityschemeHome();
			Collection coll = sch.findAll();
			sch.close();
			Results.setModel(new securitySchemeModel((Vector)coll));
			this.InitializeSorting(Results);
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
	 * Copies coll with new Vector(coll), which throws on null; that is why the agreement parent
	 * node passes an empty Vector here, while views that cast, such as showTradingPartners, are
	 * given null directly.
	 */
	void showTPA(Collection coll)
	{
		setTitles("Trading Partner Agreements",
			  "This is where you setup the trading partner agreements, which define how you exchange data with a trading partner.",
			  new ImageIcon(mainForm.class.getResource("images/tp-agree.gif")),"results.tpa");
		Results.setModel(new tpaModel(new Vector(coll)));
		InitializeSorting(Results);
		// Nine columns are sized; this view has no try, so a failure propagates to the caller's
		// catch.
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
	/**
	 * Casts coll to Vector; the certificate parent node passes null, which the cast accepts, so
	 * the model receives null.
	 */
	void showCertificates(Collection coll)
	{
		Debugger.trace("Showing Certificates");
		setTitles("Certificates",
			  "Use this part of the application to maintain the Certificates that are used in the EDI Transfers",
			  new ImageIcon(mainForm.class.getResource("images/c-certificate32.gif")),"results.certificates");		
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
	/**
	 * Unlike the database views this asks the server for its service list with MSGSERVICELIST;
	 * status -1 yields the same one-row placeholder as showLogFiles, and with no try here an
	 * exception reaches handleTreeSelection's catch.
	 */
	void showServiceStatus()
	{
		Debugger.trace("Showing Service Status");
		setTitles("Service Status",
			  "Use this part of the application to view the status of services T5 is currently running",
			  new ImageIcon(mainForm.class.getResource("images/s-monitor.gif")),"results.servicestatus");
		btnActions.setVisible(false);
		controlMessage msg = new controlMessage(controlMessage.MSGSERVICELIST,1);
		controlMessage retMsg = mainControl.sendMessage(msg);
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
	/**
	 * Eight inbox columns: the first pinned at 24 pixels, then widths from 50 to 200.
	 */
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
	/**
	 * Same structure as the inbox view, with the outbox model and its own help context.
	 */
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
	
	/**
	 * Only four columns are sized; the category node passes null, which the cast accepts.
	 */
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
	/**
	 * The audit log wrappers drop exceptions silently, so a failed query leaves the previous table
	 * under its old heading.
	 */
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
	/**
	 * localName is the label text of an expanded per-partner node, which holds that partner's id;
	 * the home's findByLocal filters agreements by it.
	 */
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
	 * Also makes the description buttons visible, so every view that calls setTitles shows
	 * Actions, Help and Find.
	 */
	void makeResultsVisible()
	{
		mainTabLayout.show(mainTab,"ResultsTab");
		pnlDescriptionButtons.setVisible(true);
	}
	/**
	 * Copies coll into a new Vector, so null cannot be passed; the parent audit node passes an
	 * empty Vector instead.
	 */
	void showAuditlog(Collection coll)
	{
		setTitles("Audit Log",
			  "From here, you can view details of the audit log for your system.",
			  new ImageIcon(mainForm.class.getResource("images/a-log32.gif")),"results.auditlog");		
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

	
	/**
	 * The heading is set before the try, so a database failure leaves the previous table visible
	 * under the revocation heading.
	 */
	void showRevocation()
	{
		Debugger.trace("Showing Revocation");
		setTitles("Revocation Details",
			  "Use this part of the application to maintain the Revocation details for certificates in your system.",
			  new ImageIcon(mainForm.class.getResource("images/c-certrev32.gif")),"results.crl");		
		try
		{
			CrldetailsHome crlh = new CrldetailsHome();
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
	/**
	 * Casts coll to Vector; the scheduled jobs parent node passes null, which the cast accepts.
	 */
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
	 * Filters jobs by command string through findByJobName; the wrappers below pass fixed strings
	 * such as adminjob -p a, and exceptions are dropped silently.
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
	 * Each certificate wrapper uses a different finder on the same home; failures are dropped
	 * silently and the previous view stays.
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

    /**
     * Card name of the welcome panel; it must match the literal WelcomeTab used when jbInit adds
     * that card.
     */
    public static final String WELCOME_TAB = "WelcomeTab";

    //Main form handlers
    void showClientSettings() {
        Debugger.trace("Showing Client Settings");
        // The bean is initialised before its card is shown, so the card appears with current
        // values; showServerPrefs below shows first and initialises after.
        clientSettingsBean1.Initialize();
        mainTabLayout.show(mainTab, "clientSettingsTab");
    }

    void showClientPrefs() {
        Debugger.trace("Showing Client Prefs");
        clientPrefsBean1.Initialize(client.currentUser());
        mainTabLayout.show(mainTab, "clientPrefsTab");
    }

    void showServerPrefs() {
        Debugger.trace("Showing Server Prefs");
        mainTabLayout.show(mainTab, "serverPrefsTab");
        serverPrefsBean1.Initialize(client.currentUser());
    }

    /**
     * Central dispatcher from tree node to view: hides the item count, then switches on the node's
     * tag. Category nodes show an empty view, leaves load data, 262151 does nothing, and tags
     * matching no case fall back to the welcome card. Any exception is only logged.
     */
    void handleTreeSelection(ixvevikNode nd) {
        try {
            lblItemCount.setVisible(false);
            int tag = nd.getTag();
            Debugger.trace("Tree Node With Tag " + tag + " Selected");
            switch (tag) {
                // A category node shows its empty view; null is acceptable here because
                // showTradingPartners casts rather than copies.
                case 65552:
                    showTradingPartners(null);
                    break;
                case 65553:
                    showAllTradingPartners();
                    break;
                case 65554:
                    showLocalTradingPartners();
                    break;
                case 65555:
                    showRemoteTradingPartners();
                    break;
                // Both the agreement parent and its placeholder child carry 65568 and land here
                // with an empty list.
                case 65568:
                    showTPA(new Vector());
                    break;
                case 65584:
                    showCertificates(null);
                    break;
                case 65585:
                    showAllCertificates();
                    break;
                case 65586:
                    showLocalCertificates();
                    break;
                case 65587:
                    showRemoteCertificates();
                    break;
                case 65588:
                    showIntermediateCertificates();
                    break;
                case 65589:
                    showCACertificates();
                    break;
                case 65590:
                    showRevocation();
                    break;
                case 65600:
                    showTrackingInbox(null);
                    break;
                case 65601:
                    showAllInbox();
                    break;
                case 65602:
                    showErrorsInbox();
                    break;
                case 65603:
                    showCompletedInbox();
                    break;
                case 65604:
                    showInProgressInbox();
                    break;
                case 65616:
                    showTrackingOutbox(null);
                    break;
                case 65617:
                    showAllOutbox();
                    break;
                case 65618:
                    showErrorsOutbox();
                    break;
                case 65619:
                    showCompletedOutbox();
                    break;
                case 65620:
                    showInProgressOutbox();
                    break;
                case 131073:
                    showArchiveDeleteTab();
                    break;
                case 131074:
                    showDeleteTab();
                    break;
                case 196624:
                    showAuditlog(new Vector());
                    break;
                case 196625:
                    showAllAuditlog();
                    break;
                case 196626:
                    showErrorAuditlog();
                    break;
                case 196627:
                    showWarningAuditlog();
                    break;
                case 196628:
                    showDiagnosticAuditlog();
                    break;
                case 196629:
                    showSuccessfulAuditlog();
                    break;
                case 196640:
                    showServiceStatus();
                    break;
                case 196672:
                    showScheduleJobs(null);
                    break;
                case 196673:
                    showAllScheduleJobs();
                    break;
                case 196674:
                    showArchiveScheduleJobs();
                    break;
                case 196675:
                    showCleanupScheduleJobs();
                    break;
                case 196676:
                    showDeleteScheduleJobs();
                    break;
                case 196677:
                    showUDScheduleJobs();
                    break;
                case 196688:
                    showUserPermissions();
                    break;
                case 196704:
                    showClientSettings();
                    break;
                case 198144:
                    showAuditLogCleanScheduleJobs();
                    break;
                case 262145:
                    showClientPrefs();
                    break;
                case 262146:
                    showServerPrefs();
                    break;
                case 262147:
                    showSecurityEnvelopeDefaults();
                    break;
                case 262148:
                    ShowUsers();
                    break;
                case 262149:
                    showLogFiles();
                    break;
                case 262150:
                    ShowXMLDefs();
                    break;
                // The FTP group node has no view of its own, so the card shown before stays
                // visible.
                case 262151:
                    break;
                case 262152:
                    showFTPSteps();
                    break;
                case 262153:
                    ShowFTPOrchs();
                    break;
                case 262160:
                    ShowFTPUsers();
                    break;
                // 268435456 is the All node created when the agreement node expands.
                case 268435456:
                    showAllTPA();
                    break;
                default:
                    // Tags in this range belong to the per-local-partner agreement nodes
                    if (tag >= 268435457 && tag <= 536870911) {
                        // The node's label text is the partner id set in
                        // navigationTree_treeWillExpand; e.g. the third local partner listed gets
                        // tag 268435459.
                        showTPAForLocal(((JLabel) nd.getUserObject()).getText());
                    } else
                        mainTabLayout.show(mainTab, WELCOME_TAB);
            }
        } catch (Exception E) {
            Debugger.logError(E);
        }
    }

    /**
     * Reuses the users help context; failures are logged and reported through
     * client.logClientError.
     */
    void showFTPSteps() {
        try {
            setTitles("FTP Steps", "This is where FTP Steps used in Orchestrations are defined.", new ImageIcon(mainForm.class.getResource("images/ftpsteps.gif")), "results.users");
            FTPStepHome stepHome = new FTPStepHome();
            Collection allSteps = stepHome.findAll();
            stepHome.close();
            Results.setModel(new stepListModel(new Vector(allSteps)));
            InitializeSorting(Results);
            Results.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
            Results.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
            Results.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
            Results.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(200);
            Results.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(300);
            showItemCount();
        } catch (Exception E) {
            Debugger.logError(E);
            client.logClientError("mainForm", "Unable to display FTP Steps", "Unable to display FTP Steps.  Error was " + E.getMessage());
        }
    }

    void ShowFTPUsers() {
        try {
            setTitles("FTP Users", "This is where FTP Users are Defined.", new ImageIcon(mainForm.class.getResource("images/users32.gif")), "results.users");
            FTPUserHome userHome = new FTPUserHome();
            Collection allUsers = userHome.findAll();
            userHome.close();
            Results.setModel(new ftpUserModel(new Vector(allUsers)));
            InitializeSorting(Results);
            Results.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
            Results.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
            Results.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
            Results.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(200);
            Results.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(300);
            showItemCount();
        } catch (Exception E) {
            Debugger.logError(E);
            client.logClientError("mainForm", "Unable to display FTP Users", "Unable to display FTP Users.  Error was " + E.getMessage());
        }
    }

    void ShowFTPOrchs() {
        try {
            setTitles("FTP Orchestrations", "This is where FTP Steps are combined to form Orchestrations.", new ImageIcon(mainForm.class.getResource("images/ftporchs.gif")), "results.users");
            FTPOrchestrationsHome orchHome = new FTPOrchestrationsHome();
            Collection allOrchs = orchHome.findAll();
            orchHome.close();
            Results.setModel(new orchListModel(new Vector(allOrchs)));
            InitializeSorting(Results);
            Results.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
            Results.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
            Results.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
            Results.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(180);
            Results.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(250);
            showItemCount();
        } catch (Exception E) {
            Debugger.logError(E);
            client.logClientError("mainForm", "Unable to display FTP Orchestrations", "Unable to display FTP Orchestrations.  Error was " + E.getMessage());
        }
    }

    /**
     * These cards are self-contained beans, so no table model or header is set up.
     */
    void showArchiveDeleteTab() {
        mainTabLayout.show(mainTab, "archiveAndDeleteTab");
    }

    void showDeleteTab() {
        mainTabLayout.show(mainTab, "deleteTab");
    }

    /**
     * TreeSelectionEvent.getPath returns the first changed path, which on clearSelection is the
     * path being removed, so clearing a selection also reloads that node's view.
     */
    void navigationTree_valueChanged(TreeSelectionEvent e) {
        // The tree must hold only ixvevikNode objects. This cast runs outside handleTreeSelection's
        // try, so any other node type throws here.
        handleTreeSelection((ixvevikNode) e.getPath().getLastPathComponent());
    }

    void showAuditDetails(Auditlog details) {
        dlgAuditlogDetails dlg = new dlgAuditlogDetails(this, "Audit log details", true);
        dlg.getCtrlBean().initData(details);
        showDlg(dlg);
        Results.repaint();
    }

    /**
     * Each edit helper builds a modal dialog owned by this frame, passes it the row's bean (null
     * for a new record) and usually the model so the dialog can update it, shows it centred
     * through showDlg, and repaints Results once it closes.
     */
    void editXML(ixvevikModel mdl, XMLInfo details) {
        dlgXMLMaint dlg = new dlgXMLMaint(this, "XML Definition Details", true);
        dlg.Initialize(details, mdl);
        showDlg(dlg);
        Results.repaint();
    }

    void editStep(ixvevikModel mdl, FTPStep details) {
        dlgFTPStepMaint dlg = new dlgFTPStepMaint(this, "FTP Step Details", true);
        dlg.Initialize(details, mdl);
        showDlg(dlg);
        Results.repaint();
    }

    void editOrch(FTPOrchestrations details) {
        dlgFTPOrchMaint dlg = new dlgFTPOrchMaint(this, "FTP Orchestration Details", true);
        dlg.Initialize(details);
        showDlg(dlg);
        Results.repaint();
    }

    /**
     * A null user opens the dialog for a new user; the model lets the dialog add the row.
     */
    void editUser(ixvevikModel mdl, Userdetails user) {
        userDetailsDlg dlg = new userDetailsDlg(this, "User Maintenance", true);
        dlg.Initialize(user, mdl);
        showDlg(dlg);
        Results.repaint();
    }

    void editFTPUser(ixvevikModel mdl, FTPUser user) {
        ftpUserDlg dlg = new ftpUserDlg(this, "FTP User Maintenance", true);
        dlg.Initialize(user, mdl);
        showDlg(dlg);
        Results.repaint();
    }

    void editCRL(ixvevikModel mdl, Crldetails crl) {
        dlgCRLMaintenance dlg = new dlgCRLMaintenance(this, "CRL Maintenance", true);
        dlg.Initialize(crl, mdl);
        showDlg(dlg);
        Results.repaint();
    }

    void editScheme(Securityscheme scheme) {
        dlgSecEnvDefs dlg = new dlgSecEnvDefs(this, "Security Envelope Defaults", true);
        dlg.getCtrlBean().setData(scheme);
        showDlg(dlg);
        Results.repaint();
    }

    /**
     * partner null means a new record. tpType 1 opens the partner dialog, with loc 0 for remote
     * and other values for local; any other tpType opens the group dialog.
     */
    void editPartner(ixvevikModel mdl, Tradingpartnerprofile partner, Integer loc, Integer tpType) {
        String Title = "";
        if (partner == null)
            Title = "New ";
        else
            Title = "Edit ";
        // A new remote individual partner needs a free license
        if (partner == null && tpType.intValue() == 1 && loc.intValue() == 0) {
            try {
                TradingpartnerprofileHome tpdh = new TradingpartnerprofileHome();
                Collection Coll = tpdh.findRemote();
                tpdh.close();
                int licCount = getLicenseCount();
                // A new remote partner needs a free licence: e.g. 2 existing remote partners with
                // a licence count of 2 stops here, while 1 of 2 goes on. If the check itself
                // throws, it is skipped and the dialog opens anyway.
                if (Coll.size() >= licCount) {
                    JOptionPane.showMessageDialog(this,
                            "You do not have any licenses available to add a new trading partner.\nPlease contact your sales representative to purchase additional licenses", "T5", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            } catch (Exception e) {
            }
        }
        // Titles are built up piece by piece, e.g. a null partner with loc 1 and tpType 1 gives
        // New Local Trading Partner Details.
        try {
            if (tpType.intValue() == 1) {
                if (loc.intValue() == 0) {
                    Title += "Remote ";
                } else {
                    Title += "Local ";
                }
                Title += "Trading Partner Details";
                partnerDetailsDlg dlg = new partnerDetailsDlg(this, Title, true);
                // getLicenseCount is called again, sending another message and refreshing the
                // status bar text.
                dlg.setLicenseCount(getLicenseCount());
                dlg.Initialize(partner, mdl, loc);
                showDlg(dlg);
            } else {
                Title += "Trading Partner Group";
                dlgPartnerGroups dlg = new dlgPartnerGroups(this, Title, true);
                dlg.Initialize(partner, mdl, loc);
                showDlg(dlg);
            }
        } catch (Exception e) {
            Debugger.logError(e);
            JOptionPane.showMessageDialog(this, "Unable to open the trading partner details:\n" + e.getMessage(), "T5", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * editRow is the model row being edited, or -1 for a new agreement from the Actions menu.
     */
    void editTPA(ixvevikModel mdl, Tradingpartneragreement agreement, int editRow) {
        String Title = "";
        if (agreement == null)
            Title = "New ";
        else
            Title = "Edit ";
        Title += "Trading Partner Agreement";
        tradingPartnerAgreementDlg dlg = new tradingPartnerAgreementDlg(this, Title, true);
        dlg.Initialize(agreement, mdl, editRow);
        showDlg(dlg);
        Results.repaint();
    }

    /**
     * The selected model row is passed even for a new job, so it is -1 when nothing is selected.
     */
    void editSchedule(ixvevikModel mdl, Scheduleinfo info) {
        String Title;
        if (info == null)
            Title = "New ";
        else
            Title = "Edit ";
        Title += "Scheduled Job";
        dlgScheduleSetup dlg = new dlgScheduleSetup(this, Title, true);
        dlg.Initialize(mdl, info, getMappedRow());
        showDlg(dlg);
        Results.repaint();
    }

    /**
     * Tracking details are read-only; unlike the edit helpers, Results is not repainted
     * afterwards.
     */
    void showLogDetails(Trackinglog details) {
        dlgTrackingDetails dlg = new dlgTrackingDetails(this, "Tracking Details", true);
        dlg.setData(details);
        showDlg(dlg);
    }

    /**
     * Opens the selected row's details when the event has a click count of 2, choosing the dialog
     * from the inner model's class: editors for editable models, viewers for tracking, audit and
     * certificate rows, or the log file viewer. Callers are Results_doubleClick and the synthetic
     * Properties events, not a mouse listener.
     */
    void Results_mousePressed(MouseEvent e) {
        if (e.getClickCount() == 2) {
            // A double-click only works while the table model is a TableSorter wrapping a
            // ixvevikModel. A view that sets a plain model makes this cast throw.
            TableSorter baseModel = (TableSorter) Results.getModel();
            ixvevikModel currentModel = (ixvevikModel) baseModel.getModel();
            // mappedRow is the selected row in model order, or -1 with no selection, and is what
            // each getDetailsForRow call receives.
            final int mappedRow = getMappedRow();
            if (currentModel instanceof scheduleinfoModel) {
                Scheduleinfo info = ((scheduleinfoModel) currentModel).getDetailsForRow(mappedRow);
                editSchedule(currentModel, info);
            } else if (currentModel instanceof trackingInboxModel) {
                Trackinglog details = ((trackingInboxModel) currentModel).getDetailsForRow(mappedRow);
                showLogDetails(details);
            } else if (currentModel instanceof trackingOutboxModel) {
                Trackinglog details = ((trackingOutboxModel) currentModel).getDetailsForRow(mappedRow);
                showLogDetails(details);
            } else if (currentModel instanceof CRLModel) {
                Crldetails dets = ((CRLModel) currentModel).getDetailsForRow(mappedRow);
                // After each edit the model's cache for that row is invalidated so the next paint
                // reloads it from the database.
                editCRL(currentModel, dets);
                ((CRLModel) currentModel).InvalidateCache(mappedRow);
            } else if (currentModel instanceof userListModel) {
                Userdetails userdetails = ((userListModel) currentModel).getDetailsForRow(mappedRow);
                editUser(currentModel, userdetails);
                ((userListModel) currentModel).InvalidateCache(mappedRow);
            } else if (currentModel instanceof ftpUserModel) {
                FTPUser userdetails = ((ftpUserModel) currentModel).getDetailsForRow(mappedRow);
                editFTPUser(currentModel, userdetails);
                ((ftpUserModel) currentModel).InvalidateCache(mappedRow);
            } else if (currentModel instanceof stepListModel) {
                FTPStep step = ((stepListModel) currentModel).getDetailsForRow(mappedRow);
                editStep(currentModel, step);
                ((stepListModel) currentModel).InvalidateCache(mappedRow);
            } else if (currentModel instanceof orchListModel) {
                FTPOrchestrations ftpo = ((orchListModel) currentModel).getDetailsForRow(mappedRow);
                try {
                    editOrch(ftpo);
                    ((orchListModel) currentModel).InvalidateCache(mappedRow);
                } catch (Exception e1) {
                }
            } else if (currentModel instanceof XMLDefsModel) {
                XMLInfo details = ((XMLDefsModel) currentModel).getDetailsForRow(mappedRow);
                editXML(currentModel, details);
                ((XMLDefsModel) currentModel).InvalidateCache(mappedRow);
            } else if (currentModel instanceof tradingPartnerModel) {
                Tradingpartnerprofile partner = ((tradingPartnerModel) currentModel).getDetailsForRow(mappedRow);

                try {
                    // The partner's own locality and type decide which dialog editPartner opens;
                    // if partner is null the getters throw and the catch drops it silently.
                    editPartner(currentModel, partner, partner.getTplocality(), partner.getTptype());
                    ((tradingPartnerModel) currentModel).InvalidateCache(mappedRow);
                    Results.repaint();
                } catch (Exception e1) {
                }
            } else if (currentModel instanceof tpaModel) {
                Tradingpartneragreement agreement = ((tpaModel) currentModel).getDetailsForRow(mappedRow);
                editTPA(currentModel, agreement, mappedRow);
                ((tpaModel) currentModel).InvalidateCache(mappedRow);
                Results.repaint();
            } else if (currentModel instanceof auditLogModel) {
                Auditlog log = ((auditLogModel) currentModel).getDetailsForRow(mappedRow);
                // A null audit row opens nothing.
                if (log == null)
                    return;
                showAuditDetails(log);
            } else if (currentModel instanceof certificateModel) {
                try {
                    Pkidetails selCert = ((certificateModel) currentModel).getDetailsForRow(mappedRow);
                    if (selCert != null)
                        showCertificate(this, selCert.getPkiAlias());
                } catch (Exception e1) {
                }
            } else if (currentModel instanceof securitySchemeModel) {
                try {
                    Securityscheme selScheme = ((securitySchemeModel) currentModel).getDetailsForRow(mappedRow);
                    if (selScheme != null) {
                        editScheme(selScheme);
                        ((securitySchemeModel) currentModel).InvalidateCache(mappedRow);
                        Results.repaint();
                    }
                } catch (Exception e1) {
                }
            } else if (currentModel instanceof logFilesModel) {
                showLogFile();
            }
        } else if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            if (!btnActions.isVisible())
                return;
            if (!Results.isRowSelected(Results.rowAtPoint(new Point(e.getX(), e.getY()))))
                Results.clearSelection();
            Results.addRowSelectionInterval(Results.rowAtPoint(new Point(e.getX(), e.getY())), Results.rowAtPoint(new Point(e.getX(), e.getY())));
            ActionsMenu.show(Results, e.getX(), e.getY());
        }
    }

	/**
	 * Fetches the selected log file from the server with MSGGETFILE, sending the name in element 0
	 * of the row data, and shows it in a modal viewer centred on the frame.
	 */
	void showLogFile() {
		// this function gets the log file details, and shows it to the user.
		TableMap tm = (TableMap) Results.getModel();
		TableModel mdl = tm.getModel();
		int row = getMappedRow();
		if (!(mdl instanceof logFilesModel)) {
			return;
		}
		controlMessage msg = new controlMessage(
				controlMessage.MSGGETFILE,
				1);
		String filename = ((logFilesModel) mdl)
				.getDetailsForRow(row).elementAt(0)
				.toString();
		msg.Details.add(filename);
		controlMessage retMsg = mainControl
				.sendMessage(msg);
		// Any nonzero status shows the server's first detail as the reason and stops.
		if (retMsg.status != 0) {
			javax.swing.JOptionPane
					.showMessageDialog(
							this,
							"Unable to view selected log file '"
									+ (filename != null ? filename
											: "<no file name>")
									+ "'. Error returned from server was:\n"
									+ retMsg.Details
											.get(0),
							"T5",
							javax.swing.JOptionPane.ERROR_MESSAGE);
			return;
		} else {
			// we got a file, lets display it.
			// but only if we know the character set
			boolean dispResults = true;
			String charset = "";
			// On success Details holds the file bytes, an Integer passed to the viewer and, when
			// there are three entries, the character set name. Only ASCII and the three UTF
			// encodings skip the question; e.g. a charset of ISO-8859-1 asks whether to display
			// anyway, and No cancels.
			if (retMsg.Details.size() == 3) {
				charset = (String) retMsg.Details.get(2);
				if ((!"ASCII".equals(charset))
						&& (!"UTF-8".equals(charset))
						&& (!"UTF-16".equals(charset))
						&& (!"UTF-32".equals(charset))) {
					String msgtext = "Character set '"
							+ ((charset != null) && (charset
									.length() > 0) ? charset
									: "Unknown")
							+ "' may not display correctly.";
					msgtext += "\nDisplay anyway?";
					int result = javax.swing.JOptionPane
							.showConfirmDialog(
									this,
									msgtext,
									"T5",
									javax.swing.JOptionPane.YES_NO_OPTION,
									javax.swing.JOptionPane.QUESTION_MESSAGE);
					if (result == javax.swing.JOptionPane.NO_OPTION) {
						dispResults = false;
					}
				}
			}
			if (dispResults) {
				dlgShowMessage dlg = new dlgShowMessage(
						javax.swing.JOptionPane
								.getFrameForComponent(this),
						"Log File Viewer", true);
				dlg.showData(
						(byte[]) retMsg.Details.get(0),
						(Integer) retMsg.Details.get(1),
						filename);
				Dimension d = dlg.getPreferredSize();
				Dimension d2 = this.getSize();
				// getLocationOnScreen needs the frame to be showing, which holds whenever the user
				// can click a row.
				Point p = this.getLocationOnScreen();
				dlg
						.setLocation((d2.width - d.width)
								/ 2 + p.x,
								(d2.height - d.height)
										/ 2 + p.y);
				dlg.setModal(true);
				dlg.show();
			}
		}
	}

	public void ExportCertificateViaEmail(
			java.awt.Frame parent, String Alias) {
		ExportCertificateViaEmail(parent, Alias, false);
	}

	/**
	 * Shows the e-mail dialog; a modalResult of 2 returns without sending. Otherwise sends message
	 * 6240 with four details in this order: trimmed alias, address, notes and the compatibility
	 * flag. The finally disposes the dialog on every path.
	 */
	public void ExportCertificateViaEmail(
			java.awt.Frame parent, String Alias,
			boolean MakeT4Compat) {
		try {
			dlgSendCertificate dlg = new dlgSendCertificate(
					parent,
					"Send Certificate via e-mail", true);
			try {
				showDlg(dlg);
				if (dlg.modalResult == 2) {
					return;
				}
				controlMessage msg = new controlMessage(
						6240,
						4);
				try {
					msg.Details.add(Alias.trim());
					msg.Details.add(dlg.getEmail());
					msg.Details.add(dlg.getNotes());
					msg.Details.add(new Boolean(
							MakeT4Compat));
					controlMessage retMsg = mainControl
							.sendMessage(msg);
					// Status -1 turns the server's first detail into an exception whose text
					// becomes the reason shown to the user.
					if (retMsg.status == -1) {
						throw new Exception(
								(String) retMsg.Details
										.get(0));
					}
					javax.swing.JOptionPane
							.showMessageDialog(
									this,
									"Certificate submitted to mail server",
									"T5",
									javax.swing.JOptionPane.INFORMATION_MESSAGE);
					// Property replies carry a vector whose element 1 is the value; an audit entry
					// is written only when logs.audit.userinteractions is yes, ignoring case. The
					// same lookup recurs in every audited action below.
					msg = new controlMessage(
							controlMessage.MSGGETPROPERTY,
							1);
					msg.Details
							.add("logs.audit.userinteractions");
					retMsg = mainControl
							.sendMessage(msg);
					Vector v = (Vector) retMsg.Details
							.get(0);
					String val = (String) v.get(1);
					if (val
							.equalsIgnoreCase("yes")) {
						client
								.logClientSuccess(
										"T5 Client",
										"Certificate Successfully Exported",
										"User "
												+ client
														.currentUser()
												+ " successfully exported certificate"
												+ " via email with alias "
												+ Alias
												+ ".");
					}
				} catch (Exception E) {
					javax.swing.JOptionPane
							.showMessageDialog(
									this,
									"Unable to send certificate for the following reason:\n"
											+ E
													.getMessage(),
									"T5",
									javax.swing.JOptionPane.ERROR_MESSAGE);
					return;
				}
			} finally {
				dlg.dispose();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Fetches the certificate bytes and a second byte array for Alias, builds a certificate dialog
	 * without showing it, runs doExportNoPK with the compatibility flag and disposes the dialog.
	 */
	public void ExportCertificate(
			java.awt.Frame parent, String Alias,
			boolean MakeT4Compat) {
		try {
			// getCertificateFromAlias returns null on any failure. The resulting
			// NullPointerException ends in the catch, which reports the failure.
			Vector v = getCertificateFromAlias(Alias);
			byte[] bCert = (byte[]) v.get(0);
			byte[] bRoot = (byte[]) v.get(1);
			certDetailsDlg dlg = new certDetailsDlg(
					parent, "Certificate Details",
					true);
			dlg
					.Initialize(bCert, bRoot, client
							.getServerName(), client
							.getServerPort(), Alias);
			dlg.doExportNoPK(MakeT4Compat);
			dlg.dispose();
		} catch (Exception e) {
			Debugger.logError(e);
			javax.swing.JOptionPane.showMessageDialog(this,
					"Unable to export the certificate with alias " + Alias + ".",
					"T5", javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}

	public void ExportCertificate(java.awt.Frame parent,
			String Alias) {
		ExportCertificate(parent, Alias, false);
	}

	/**
	 * Same retrieval as ExportCertificate but runs exportDigitalID; every failure, including a
	 * missing certificate, is dropped without a message.
	 */
	public void ExportDigitalID(java.awt.Frame parent,
			String Alias) {
		try {
			Vector v = getCertificateFromAlias(Alias);
			byte[] bCert = (byte[]) v.get(0);
			byte[] bRoot = (byte[]) v.get(1);
			certDetailsDlg dlg = new certDetailsDlg(
					parent, "Certificate Details",
					true);
			dlg
					.Initialize(bCert, bRoot, client
							.getServerName(), client
							.getServerPort(), Alias);
			dlg.exportDigitalID();
			dlg.dispose();
		} catch (Exception e) {
		}
	}

	/**
	 * parent becomes the dialog's owner, but the dialog is centred over this frame; any failure,
	 * including a null from getCertificateFromAlias, is dropped silently.
	 */
	public void showCertificate(
			java.awt.Frame parent, String Alias) {
		try {
			Vector v = getCertificateFromAlias(Alias);
			byte[] bCert = (byte[]) v.get(0);
			byte[] bRoot = (byte[]) v.get(1);
			certDetailsDlg dlg = new certDetailsDlg(
					parent, "Certificate Details",
					true);
			dlg
					.Initialize(bCert, bRoot, client
							.getServerName(), client
							.getServerPort(), Alias);
			Dimension d = dlg.getPreferredSize();
			Dimension d2 = this.getSize();
			Point p = this.getLocationOnScreen();
			dlg
					.setLocation((d2.width - d.width)
							/ 2 + p.x,
							(d2.height - d.height)
									/ 2 + p.y);
			dlg.setModal(true);
			dlg.show();
		} catch (Exception e) {
		}
	}

	void navigationTree_treeWillExpand(
			javax.swing.event.TreeExpansionEvent e)
			throws javax.swing.tree.ExpandVetoException {
		try {
			// Only the agreement node, tag 65568, reacts: its children are rebuilt from the
			// current local partner list on every expansion, so partners added since the last
			// expansion appear.
			com.gallaria.ixvevik.tclient.ixvevikNode nd = (com.gallaria.ixvevik.tclient.ixvevikNode) e
					.getPath().getLastPathComponent();
			switch (nd.getTag()) {
			case 65568:
				// repopulate the node with an "All" entry and one entry per local partner
				nd.removeAllChildren();
				nd
						.add(new com.gallaria.ixvevik.tclient.ixvevikNode(
								new JLabel(
										"All",
										new ImageIcon(
												mainForm.class
														.getResource("images/tp-agree.gif")),
										0),
								268435456));
				// Per-partner ids start at 268435457 and rise by one per local partner in
				// iteration order; if the database lookup throws, the node is left with only the
				// All child.
				int id = 268435456 + 1;
				TradingpartnerprofileHome tph = new TradingpartnerprofileHome();
				java.util.Collection c = tph
						.findLocal();
				tph.close();
				for (Iterator i = c.iterator(); i
						.hasNext();) {
					// Each element of the finder's collection goes through
					// EJBControl.narrowPartner to reach the profile's accessors.
					Tradingpartnerprofile tp = EJBControl
							.narrowPartner(i.next());
					String name = tp.getTpid();
					nd
							.add(new com.gallaria.ixvevik.tclient.ixvevikNode(
									new JLabel(
											name,
											new ImageIcon(
													mainForm.class
															.getResource("images/tp-agree.gif")),
											0),
									id++));
				}
			}
		} catch (Exception E) {
			Debugger.logError(E);
		}
	}

	void navigationTree_treeWillCollapse(
			javax.swing.event.TreeExpansionEvent e)
			throws javax.swing.tree.ExpandVetoException {

	}

	/**
	 * Opens an empty editor for user, FTP user, step or agreement views; the CRL view explains
	 * that entries are automatic, and partner and certificate views do nothing.
	 */
	void btnNew_actionPerformed(
			java.awt.event.ActionEvent e) {
		TableMap tm = (TableMap) Results.getModel();
		TableModel mdl = tm.getModel();
		int rowNo = getMappedRow();
		if (mdl instanceof CRLModel) {
			javax.swing.JOptionPane
					.showMessageDialog(
							this,
							"CRL Records are added automatically when certificates are\n"
									+ "generated and imported - You cannot add them manually.",
							"T5",
							javax.swing.JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (mdl instanceof userListModel) {
			this.editUser((ixvevikModel) mdl, null);
			this.Results.repaint();
			return;
		}
		if (mdl instanceof ftpUserModel) {
			this.editFTPUser((ixvevikModel) mdl, null);
			this.Results.repaint();
			return;
		}
		if (mdl instanceof stepListModel) {
			this.editStep((ixvevikModel) mdl, null);
			this.Results.repaint();
			return;
		}
		if (mdl instanceof tradingPartnerModel) {
			return;
		}
		if (mdl instanceof certificateModel) {
			return;
		}
		if (mdl instanceof tpaModel) {
			this.editTPA((ixvevikModel) mdl, null, -1);
			return;
		}
	}

	void newCertificate() {
		dlgNewCertificate dlg = new dlgNewCertificate(
				this, "Create Certificate", true);
		showDlg(dlg);
	}

	void btnProperties_actionPerformed(
			java.awt.event.ActionEvent e) {
		// Builds a MouseEvent whose seventh argument, the click count, is 2, so
		// Results_mousePressed treats it as a double-click on the selected row.
		Results_mousePressed(new java.awt.event.MouseEvent(
				this.Results, 0, 0, 0, 0, 0, 2, false));
	}

	void Results_mouseClicked(
			java.awt.event.MouseEvent e) {
	}

	void Results_mouseDragged(
			java.awt.event.MouseEvent e) {

	}

	void Results_mouseMoved(MouseEvent e) {
	}

	// Results_mousePressed opens the details on a click count of 2.
	void Results_doubleClick(MouseEvent e) {
		Results_mousePressed(e);
	}

	/**
	 * Shows the popup at the given point only while the Actions button is visible, so views that
	 * hid the button get no popup.
	 */
	void ActionsButton(Point p) {
		if (btnActions.isVisible())
			ActionsMenu.show(Results, p.x, p.y);
	}

	// Closing is handled in processWindowEvent.
	void this_windowClosing(WindowEvent e) {
	}

	void treeScroll_componentResized(
			java.awt.event.ComponentEvent e) {

	}

	void navigationTree_treeExpanded(
			javax.swing.event.TreeExpansionEvent e) {

	}

	void navigationTree_treeCollapsed(
			javax.swing.event.TreeExpansionEvent e) {

	}

	//Retrieves a certificate and its key data for the given alias
	//from the server, in byte array form.
	public Vector getCertificateFromAlias(String Alias) {
		byte[] data;
		byte[] pk;
		// Returns a two-element Vector: the reply's first and second details as byte arrays.
		Vector retobj = new Vector(2);
		controlMessage msg = new controlMessage(
				controlMessage.MSGCERTBYALIAS,
				1);
		try {
			// A null Alias throws on trim inside the try and yields null; so does status -1, whose
			// first detail is the error text printed to the console.
			msg.Details.add(Alias.trim());
			controlMessage retMsg = mainControl
					.sendMessage(msg);
			if (retMsg.status == -1) {
				throw new Exception((String) retMsg.Details
						.get(0));
			}
			data = (byte[]) retMsg.Details.get(0);
			pk = (byte[]) retMsg.Details.get(1);
			retobj.add(data);
			retobj.add(pk);
			return retobj;
		} catch (Exception E) {
			System.out
					.println("Unable to retrieve certificate: "
							+ E.getMessage());
			return null;
		}
	}

	/**
	 * Sends message 6117 with the trimmed alias; returns the server's error text when status is
	 * -1, else null. mnuiDelete_actionPerformed treats null as success and only then removes the
	 * database row.
	 */
	public String deleteCertificateFromAlias(String Alias) {
		controlMessage msg = new controlMessage(
				6117,
				1);
		msg.Details.add(Alias.trim());
		controlMessage retMsg = mainControl.sendMessage(msg);
		if (retMsg.status == -1) {
			return (String) retMsg.Details.get(0);
		}
		return null;
	}

	void mnuiRemoteCertificate_actionPerformed(
			java.awt.event.ActionEvent e) {
		showDlg(new certImport(this,
				"Import Certificates", true, mainControl
						.getHostname(), mainControl
						.getPort()));
		// After the modal import dialog closes, the current view is reloaded by re-dispatching the
		// selected tree node; with no tree selection getSelectionPath returns null and this line
		// throws.
		handleTreeSelection((ixvevikNode) navigationTree
				.getSelectionPath().getLastPathComponent());
	}

	/***************************************************************************
	 * HANDLES THE 'NEW PARTNER' MENU OPTIONS
	 **************************************************************************/
	void mnuiNewLocal_actionPerformed(
			java.awt.event.ActionEvent e) {
		TableMap tm = (TableMap) Results.getModel();
		TableModel mdl = tm.getModel();
		// loc 1 and tpType 1 make editPartner open the local partner dialog without a licence
		// check.
		this.editPartner((ixvevikModel) mdl, null,
				new Integer(
						1),
				new Integer(
						1));
		this.Results.repaint();
	}

	void mnuiNewRemote_actionPerformed(
			java.awt.event.ActionEvent e) {
		TableMap tm = (TableMap) Results.getModel();
		TableModel mdl = tm.getModel();
		// loc 0 and tpType 1 make editPartner run the licence check before opening the remote
		// partner dialog.
		this.editPartner((ixvevikModel) mdl, null,
				new Integer(
						0),
				new Integer(
						1));
		this.Results.repaint();
	}

	void mnuiNewGroup_actionPerformed(
			java.awt.event.ActionEvent e) {
		TableMap tm = (TableMap) Results.getModel();
		TableModel mdl = tm.getModel();
		// tpType 2 opens the group dialog; loc 0 is passed on to it unchanged.
		this.editPartner((ixvevikModel) mdl, null,
				new Integer(
						0),
				new Integer(
						2));
		this.Results.repaint();
	}

	void mnuiLocalID_actionPerformed(
			java.awt.event.ActionEvent e) {
		showDlg(new openDigitalID(this,
				"Import Digital ID", true, mainControl
						.getHostname(), mainControl
						.getPort()));
	}

	// called in order to refresh the display once an action
	// has taken place. The quickest way to do this is to
	// clear the selection in the navigation tree
	// and re-select the same node.
	void btnRefresh_actionPerformed(
			java.awt.event.ActionEvent e) {
		// Only the first selected row is reselected, and nothing happens without a selection;
		// clearSelection itself reloads the deselected node's view, so the view loads twice.
		int[] cursel = navigationTree.getSelectionRows();
		if (cursel == null || cursel.length == 0) {
			return;
		}
		navigationTree.clearSelection();
		navigationTree.setSelectionInterval(cursel[0],
				cursel[0]);
	}

	/**
	 * Acts only in the agreement view: needs a selected agreement and a chosen file, then sends
	 * the output of X12Parser.create996File in one message 10192.
	 */
	void mnuiSendFile_actionPerformed(
			java.awt.event.ActionEvent e) {
		com.gallaria.ixvevik.data.beans.Tradingpartneragreement tpa;
		TableMap tm = (TableMap) Results.getModel();
		TableModel mdl = tm.getModel();
		if (mdl instanceof tpaModel) {
			try {
				java.io.FileInputStream ins;
				tpa = ((tpaModel) mdl)
						.getDetailsForRow(getMappedRow());
				if (tpa == null) {
					javax.swing.JOptionPane
							.showMessageDialog(
									this,
									"Please select an agreement before using this command",
									"T5",
									javax.swing.JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				int res = sendFileChooser
						.showOpenDialog(this);
				// Cancelling or closing the chooser returns without a message.
				if (res != JFileChooser.APPROVE_OPTION) {
					return;
				}
				ByteArrayOutputStream ba_out = new ByteArrayOutputStream();
				ins = new java.io.FileInputStream(
						sendFileChooser
								.getSelectedFile());
				// available on a local file normally gives its remaining length, so e.g. a
				// 12,000,000-byte file is refused while a 9,999,999-byte one goes on.
				if (ins.available() > 9999999) {
					javax.swing.JOptionPane
							.showMessageDialog(
									this,
									"This file is too big to be sent by the GUI. Please put the file in the TPA Transmit directory",
									"T5",
									javax.swing.JOptionPane.ERROR_MESSAGE);
					ins.close();
					return;
				}
				try {
					// Uses the agreement's remote and local EDI ids and qualifiers plus the chosen
					// file's name; the finally closes the input whether or not this throws.
					X12Parser.create996File(ins, ba_out,
							tpa.getTparemediid(), tpa
									.getTparemediqual(), tpa
									.getTpalocediid(), tpa
									.getTpalocediqual(), sendFileChooser
									.getSelectedFile()
									.getName());
				} finally {
					ins.close();
				}
				controlMessage msg = new controlMessage(
						10192,
						1);
				msg.Details.add(ba_out.toByteArray());
				ba_out.close();
				controlMessage retMsg = mainControl
						.sendMessage(msg);
				// Status -1 shows the server's first detail as the reason; any other status counts
				// as success.
				if (retMsg.status == -1) {
					javax.swing.JOptionPane
							.showMessageDialog(
									this,
									"Unable to submit the selected file for transfer. The error returned was: "
											+ retMsg.Details
													.get(0).toString(),
									"T5",
									javax.swing.JOptionPane.ERROR_MESSAGE);
					return;
				}
				javax.swing.JOptionPane
						.showMessageDialog(
								this,
								"File successfully submitted to transfer queue.",
								"T5",
								javax.swing.JOptionPane.INFORMATION_MESSAGE);
				return;
			} catch (Exception E) {
				javax.swing.JOptionPane
						.showMessageDialog(
								this,
								"Unable to submit the selected file for transfer. The error returned was: "
										+ E
												.getMessage(),
								"T5",
								javax.swing.JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Help for this button comes from enableHelpOnButton in jbInit, not from this handler; the
	 * same applies to the Contents item below.
	 */
	void btnHelpContents_actionPerformed(
			java.awt.event.ActionEvent e) {

	}

	void mnuiToolsRefresh_actionPerformed(
			java.awt.event.ActionEvent e) {
		btnRefresh_actionPerformed(e);
	}

	void doRefresh(java.awt.event.ActionEvent e) {
		btnRefresh_actionPerformed(e);
	}

	void mnuiNewSelfSigned_actionPerformed(
			java.awt.event.ActionEvent e) {
		// The refresh after the modal dialog closes reloads the certificate list so a new
		// certificate appears.
		newCertificate();
		doRefresh(e);
	}

	void mnuiNewCertRequest_actionPerformed(
			java.awt.event.ActionEvent e) {
		dlgNewCertificate dlg = new dlgNewCertificate(
				this, "Create Certificate Request", true);
		// CERTREQUEST switches the shared dialog to request creation. Unlike the self-signed path, no
		// refresh follows.
		dlg.setMode(dlgNewCertificate.CERTREQUEST);
		// Unlike the self-signed path, no refresh follows the dialog.
		showDlg(dlg);
	}

	void mnuiHelpContents_actionPerformed(
			java.awt.event.ActionEvent e) {

	}

	void btnActions_actionPerformed(
			java.awt.event.ActionEvent e) {
		// Shows the popup just below the button, aligned with its left edge.
		ActionsMenu.show(btnActions, 0, btnActions
				.getHeight());
	}

	/**
	 * Opens an empty editor for the current view's model type. The CRL view explains that entries
	 * are automatic; views with no matching branch, such as partners and certificates, do nothing
	 * here.
	 */
	void mnuiSingleNew_actionPerformed(
			java.awt.event.ActionEvent e) {
		TableMap tm = (TableMap) Results.getModel();
		TableModel mdl = tm.getModel();
		if (mdl instanceof CRLModel) {
			javax.swing.JOptionPane
					.showMessageDialog(
							this,
							"CRL Records are added automatically when certificates are\n"
									+ "generated and imported - You cannot add them manually.",
							"T5",
							javax.swing.JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (mdl instanceof userListModel) {
			this.editUser((ixvevikModel) mdl, null);
			this.Results.repaint();
			return;
		}
		if (mdl instanceof ftpUserModel) {
			this.editFTPUser((ixvevikModel) mdl, null);
			this.Results.repaint();
			return;
		}
		if (mdl instanceof stepListModel) {
			this.editStep((ixvevikModel) mdl, null);
			this.Results.repaint();
			return;
		}
		if (mdl instanceof orchListModel) {
			this.editOrch(null);
			this.Results.repaint();
			return;
		}
		if (mdl instanceof XMLDefsModel) {
			this.editXML((ixvevikModel) mdl, null);
			this.Results.repaint();
			return;
		}
		if (mdl instanceof stepListModel) {
			this.editStep((ixvevikModel) mdl, null);
			this.Results.repaint();
			return;
		}
		if (mdl instanceof scheduleinfoModel) {
			// No return follows, but the agreement check below cannot match a schedule model, so
			// the method ends.
			this.editSchedule((ixvevikModel) mdl, null);
		}
		if (mdl instanceof tpaModel) {
			this.editTPA((ixvevikModel) mdl, null, -1);
			return;
		}
	}

	void mnuiProperties_actionPerformed(
			java.awt.event.ActionEvent e) {
		Results_mousePressed(new java.awt.event.MouseEvent(
				this.Results, 0, 0, 0, 0, 0, 2, false));
	}

	void ActionsMenu_popupMenuWillBecomeVisible(
			javax.swing.event.PopupMenuEvent e) {
		// Rebuilding just before display means the menu always matches the current model and
		// selection.
		setupActionsMenu(ActionsMenu);
	}

	
	// To setup the actions menu popupMenu
	// based on what type of model data is being
	// shown...

	void setupActionsMenu(JPopupMenu parentMenu) {

		// Used both for the popup and for the Edit menu's Actions submenu; adding an item to a
		// menu removes it from whichever menu held it before, so each menu is rebuilt right before
		// it shows.
		parentMenu.removeAll();

		boolean newEn;

		TableModel currentModel = ((TableMap) Results.getModel()).getModel();

		// retrieve the row
		int mappedRow = getMappedRow();

		// Certificate view: new, delete, export, import and store items; Export Local ID is
		// enabled only when the selected row's locality is 1, and disabled with no selection.
		if (currentModel instanceof certificateModel) {
			parentMenu.add(mnuCertsNew);
			parentMenu.add(mnuiDelete);
			parentMenu.addSeparator();
			parentMenu.add(mnuExport);
			parentMenu.add(mnuImport);
			parentMenu.addSeparator();
			parentMenu.add(mnuiStoreBackup);
			parentMenu.add(mnuiStoreRestore);
			parentMenu.addSeparator();
			// store backup/restore only for full key permission
			if (!client.getProperty("KEY").equals("15")) {
				mnuiStoreBackup.setEnabled(false);
				mnuiStoreRestore.setEnabled(false);
			}
			// now turn on the export local ID if it's local
			if ((Results.getSelectedRowCount() != 0)
					&& (((certificateModel) currentModel).getDetailsForRow(
							mappedRow).getPkiLocality().intValue() == 1)) {
				mnuiExportLocalID.setEnabled(true);
			} else {
				mnuiExportLocalID.setEnabled(false);
			}
		} else if (currentModel instanceof tradingPartnerModel) {
			// Partner view offers only the New submenu and Delete; which of these are enabled is
			// decided further down from TPP.
			parentMenu.add(mnuNewTP);
			parentMenu.add(mnuiDelete);
			parentMenu.addSeparator();

		} else if (currentModel instanceof tpaModel) {
			// Agreement view adds Send File, which acts on the selected agreement.
			parentMenu.add(mnuiSingleNew);
			parentMenu.add(mnuiDelete);
			parentMenu.addSeparator();
			parentMenu.add(mnuiSendFile);
			parentMenu.addSeparator();

		} else if (currentModel instanceof trackingOutboxModel) {
			parentMenu.add(mnuiDelete);
			parentMenu.addSeparator();
			parentMenu.add(mnuiReprocess);
			parentMenu.addSeparator();
			parentMenu.add(mnuiSetToError);
			parentMenu.addSeparator();

		} else if (currentModel instanceof trackingInboxModel) {
			parentMenu.add(mnuiDelete);
			parentMenu.addSeparator();
			parentMenu.add(mnuiReprocess);
			parentMenu.add(mnuiReprocessMDN);
			parentMenu.addSeparator();

			// Reprocess is enabled for any status except STS001; Reprocess Receipt Only only for
			// STS003, STS004 or STS005; both stay off without a selection.
			newEn = (false);
			boolean mdnEn = (false);

			if (Results.getSelectedRowCount() != 0) {
				Trackinglog log = ((trackingInboxModel) currentModel)
						.getDetailsForRow(mappedRow);
				if (log != null) {
					newEn = (!log.getTlstatus().equals("STS001"));

					mdnEn = (log.getTlstatus().equals("STS005")
							|| log.getTlstatus().equals("STS004") || log
							.getTlstatus().equals("STS003"));
				}
			}
			if (mnuiReprocess.isEnabled() != newEn) {
				mnuiReprocess.setEnabled(newEn);
			}

			if (mnuiReprocessMDN.isEnabled() != mdnEn) {
				mnuiReprocessMDN.setEnabled(mdnEn);
			}
			// TRK at 8, shown as Read Only Access by getPermsForUser, disables delete and both
			// reprocess items whatever the status.
			if (client.getProperty("TRK").equals("8")) {
				mnuiDelete.setEnabled(false);
				mnuiReprocess.setEnabled(false);
				mnuiReprocessMDN.setEnabled(false);
			}

		} else if (currentModel instanceof auditLogModel) {
			// Audit and log file views offer only Delete; service status, security scheme and
			// permission views add nothing above Properties.
			parentMenu.add(mnuiDelete);
			parentMenu.addSeparator();
		} else if (currentModel instanceof serviceStatusModel) {
			// add nothing
		} else if (currentModel instanceof securitySchemeModel) {
			// add nothing

		} else if (currentModel instanceof userPermissionModel) {
			// add nothing
		} else if (currentModel instanceof logFilesModel) {
			parentMenu.add(mnuiDelete);
			parentMenu.addSeparator();
		} else {
			// Any other model, e.g. users, XML definitions, FTP items, CRLs or schedules, gets New
			// and Delete.
			parentMenu.add(mnuiSingleNew);
			parentMenu.add(mnuiDelete);
			parentMenu.addSeparator();
		}

		// decode whether or not we are using the properties/view menu item
		if (currentModel instanceof logFilesModel) {
			mnuiProperties.setText("View File");
			mnuiProperties.setMnemonic('V');
		} else {
			mnuiProperties.setText("Properties");
			mnuiProperties.setMnemonic('P');
		}

		// Add properties menu item only if the actions button is visible
		if (this.btnActions.isVisible()) {
			parentMenu.add(mnuiProperties);
		}
		
		// True when any row is selected. The three items are written only when Properties' state
		// differs, so Export and Delete follow it rather than being set on every call; later
		// checks may disable Delete again.
		boolean deAbility = (Results.getSelectedRowCount() != 0);

		if (mnuiProperties.isEnabled() != deAbility) {
			mnuiProperties.setEnabled(deAbility);
			mnuExport.setEnabled(deAbility);
			mnuiDelete.setEnabled(deAbility);

		}

		// Delete needs ADM or DBA at 15; the view blocks below can re-enable it, e.g. a user with
		// TPP 15 but ADM 8 can still delete partners.
		if (!(client.getProperty("ADM").equals("15") || client
				.getProperty("DBA").equals("15"))) {
			mnuiDelete.setEnabled(false);
		}

		// For partners, agreements, certificates and CRLs the view's own permission decides: 15
		// enables the view's create and delete items and 8 disables them; other values leave
		// earlier states.
		if (currentModel instanceof tradingPartnerModel) {
			if (client.getProperty("TPP").equals("15")) {
				mnuiDelete.setEnabled(true);
				mnuNewTP.setEnabled(true);

			} else if (client.getProperty("TPP").equals("8")) {
				mnuNewTP.setEnabled(false);
				mnuiDelete.setEnabled(false);

			}
		}

		if (currentModel instanceof tpaModel) {
			if (client.getProperty("TPA").equals("15")) {
				mnuiDelete.setEnabled(true);
				mnuiSingleNew.setEnabled(true);

			} else if (client.getProperty("TPA").equals("8")) {
				mnuiSingleNew.setEnabled(false);
				mnuiDelete.setEnabled(false);

			}
		}

		if (currentModel instanceof certificateModel) {
			if (client.getProperty("KEY").equals("15")) {
				mnuCertsNew.setEnabled(true);
				mnuImport.setEnabled(true);
				mnuiDelete.setEnabled(true);

			}
			if (client.getProperty("KEY").equals("8")) {
				mnuCertsNew.setEnabled(false);
				mnuImport.setEnabled(false);
				mnuiDelete.setEnabled(false);

			}
		}

		if (currentModel instanceof CRLModel) {
			if (client.getProperty("KEY").equals("15")) {
				mnuiDelete.setEnabled(true);
			}
			if (client.getProperty("KEY").equals("8")) {
				mnuiDelete.setEnabled(false);
			}
		}
		
		// Outbox Reprocess is enabled for STS002, STS003 or STS004; TRK at 8 disables Delete,
		// Reprocess and Set To Error instead.
		if (currentModel instanceof trackingOutboxModel) {
			if (Results.getSelectedRowCount() == (0)) {
				newEn = (false);
			} else {
				Trackinglog log = ((trackingOutboxModel) currentModel)
						.getDetailsForRow(mappedRow);

				if (log == null) {
					newEn = (false);
				} else {
					newEn = (log.getTlstatus().equals("STS004")
							|| log.getTlstatus().equals("STS002") || log
							.getTlstatus().equals("STS003"));
				}
			}
			if (client.getProperty("TRK").equals("8")) {
				mnuiDelete.setEnabled(false);
				mnuiReprocess.setEnabled(false);
				mnuiSetToError.setEnabled(false);
			} else {
				if (mnuiReprocess.isEnabled() != newEn) {
					mnuiReprocess.setEnabled(newEn);
				}
			}
		}
	}

	
	// ----------------------------------------------------------------------------
	// Internal menu stuff
	// ----------------------------------------------------------------------------

	void mnuExport_actionPerformed(ActionEvent e) {
	}

	/**
	 * For each selected inbox row after one confirmation: finds the data file from the detail
	 * record keyed by the tracking id and 10, locks it, moves it into the server's
	 * service.receive.incoming directory under the same base name, resets the status, adds a
	 * tracking entry, unlocks both paths and refreshes the row.
	 */
	void ReprocessIncoming() {

		try {
			int[] selRows = Results.getSelectedRows();
			controlMessage msg = null, retMsg = null;
			Vector lineVector;
			boolean auditUserOn;
			String origFileName, newFileName, oldFileBaseName = null, pickupDir;
			if (selRows.length < 1)
				return;

			// Did they confirm the operation?
			if (JOptionPane
					.showConfirmDialog(this, new StringBuffer("Reprocess these ")
							.append(selRows.length).append(" item(s)?")
							.toString(), "T5", JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
				return;

			// Get audit user interactions flag
			msg = new controlMessage(controlMessage.MSGGETPROPERTY, 1);
			// The audit flag is read once before the loop and applies to every row.
			msg.Details.add("logs.audit.userinteractions");
			retMsg = mainControl.sendMessage(msg);
			lineVector = (Vector) retMsg.Details.get(0);
			auditUserOn = ((String) lineVector.get(1))
					.equalsIgnoreCase("yes");

			// Go thru each file
			for (int curIndex = 0; curIndex < selRows.length; curIndex++) {
				// Each selected view row is mapped to its model row separately because the sorter
				// may order them differently.
				int mappedRow = getMappedRow(selRows[curIndex]);
				Trackinglog log = ((trackingInboxModel) ((TableMap) Results
						.getModel()).getModel()).getDetailsForRow(mappedRow);
				if (log == null)
					continue;
				TldetailinfoHome tldih = new TldetailinfoHome();
				Tldetailinfo tld = (Tldetailinfo) tldih
						.findByPrimaryKey(new TldetailinfoPK(log
								.getTltrackingid(),
								new Integer(10)));
				tldih.close();
				origFileName = tld.getTledidatafile();
				// Try to lock the original location
				msg = new controlMessage(controlMessage.MSGLOCKFILE, 1);
				msg.Details.add(origFileName);
				retMsg = mainControl.sendMessage(msg);
				// A lock failure tells the user and skips only this row; nothing has been changed
				// for it yet.
				if (retMsg.status != 0) {
					JOptionPane.showMessageDialog(this, new StringBuffer(
							"Unable to lock the original file '").append(
							origFileName != null ? origFileName : "").append(
							"', please try again later.").toString(), "T5",
							JOptionPane.INFORMATION_MESSAGE);
					continue;
				}
				File origFile = new File(origFileName);
				// base name for the new location
				oldFileBaseName = origFile.getName();
				// Look up the incoming directory on the server
				msg = new controlMessage(controlMessage.MSGGETPROPERTY, 1);
				msg.Details.add("service.receive.incoming");
				retMsg = mainControl.sendMessage(msg);
				lineVector = (Vector) retMsg.Details.get(0);
				// The new path joins directory and base name with the separator style found in the
				// directory: e.g. /in gives /in/a.edi, C:\in gives C:\in\a.edi, and /in/ is used
				// as it stands.
				pickupDir = (String) lineVector.get(1);
				// Create a new file name with this location,
				// checking for proper dos or unix format (forward or
				// backward slash)
				if (pickupDir.endsWith("/") || pickupDir.endsWith("\\"))
					newFileName = new StringBuffer(pickupDir).append(
							oldFileBaseName).toString();
				else if (pickupDir.indexOf("\\") == -1)
					newFileName = new StringBuffer(pickupDir).append("/")
							.append(oldFileBaseName).toString();
				else
					newFileName = new StringBuffer(pickupDir).append("\\")
							.append(oldFileBaseName).toString();
				// Try to lock the new file location
				msg = new controlMessage(controlMessage.MSGLOCKFILE, 1);
				msg.Details.add(newFileName);
				// The lock result for the new path is not checked; the rename below decides
				// whether this row goes on.
				retMsg = mainControl.sendMessage(msg);
				// Send moving request to server
				msg = new controlMessage(controlMessage.MSGRENAMEFILE, 2);
				msg.Details.add(origFileName);
				msg.Details.add(newFileName);
				retMsg = mainControl.sendMessage(msg);
				// A failed move tells the user, releases both locks and skips the row with its
				// status untouched.
				if (retMsg.status != 0) {
					JOptionPane.showMessageDialog(this, new StringBuffer(
							"Unable to reprocess the original file '").append(
							origFileName).append("',\n").append(
							"for Tracking ID #'").append(log.getTltrackingid())
							.append(", please try again later.").toString(),
							"T5", JOptionPane.INFORMATION_MESSAGE);
					unlockFiles(origFileName, newFileName);
					continue;
				}
				// Reset the log status
				log.setTlstatus("STS001");
				log.update();
				// Add a tracking log for the event
				msg = new controlMessage(controlMessage.MSGTRACKADDINCOMING, 5);
				msg.Details.add(log.getTltrackingid());
				msg.Details.add(oldFileBaseName);
				msg.Details.add(pickupDir);
				msg.Details.add("STS003");
				msg.Details.add("Transaction resubmitted");
				retMsg = mainControl.sendMessage(msg);
				// On failure, the files are unlocked and the refresh and audit steps for this row are skipped.
				if (retMsg.status != 0) {
					Debugger
							.trace("Unable to add tracking message for reprocessing the incoming file '"
									+ oldFileBaseName
									+ "',\n"
									+ "for Tracking ID #'"
									+ log.getTltrackingid() + ".");
					unlockFiles(origFileName, newFileName);
					continue;
				}
				// here let's unlock the file.
				msg = new controlMessage(controlMessage.MSGUNLOCKFILE, 1);
				msg.Details.add(origFileName);
				// Both paths are unlocked only after the status change and tracking entry are in
				// place.
				retMsg = mainControl.sendMessage(msg);
				msg = new controlMessage(controlMessage.MSGUNLOCKFILE, 1);
				msg.Details.add(newFileName);
				retMsg = mainControl.sendMessage(msg);
				// Refresh the row and audit if configured
				((trackingInboxModel) ((TableMap) Results.getModel())
						.getModel()).InvalidateCache(mappedRow);
				Results.repaint();
				if (auditUserOn)
					client.logClientSuccess("T5 Client",
							"Inbound File Reprocessing was Succesfully Initiated",
							new StringBuffer("Inbound file with name ").append(
									oldFileBaseName).append(
									" was manually set to reprocess by user ")
									.append(client.currentUser()).toString());
			}
		} catch (Exception E) {
			// Any exception ends the whole loop with one message; rows already handled stay
			// reprocessed.
			JOptionPane.showMessageDialog(this, new StringBuffer(
					"Unable to reprocess this item for the following reason:\n")
					.append(E.getMessage()).toString(), "T5",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Same sequence as ReprocessIncoming for outbox rows, with three differences: the target
	 * directory is service.transmit.pickup, the status request is also reset to NOCHANGEREQ, and
	 * the tracking entry uses MSGTRACKADDOUTGOING.
	 */
	void ReprocessOutgoing() {

		try {
			int[] selRows = Results.getSelectedRows();
			controlMessage msg = null, retMsg = null;
			Vector lineVector;
			boolean auditUserOn;
			String origFileName, newFileName, oldFileBaseName = null, pickupDir;
			if (selRows.length < 1)
				return;

			// Did they confirm the operation?
			if (JOptionPane
					.showConfirmDialog(this, new StringBuffer("Reprocess these ")
							.append(selRows.length).append(" item(s)?")
							.toString(), "T5", JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
				return;

			// Get audit user interactions flag
			msg = new controlMessage(controlMessage.MSGGETPROPERTY, 1);
			msg.Details.add("logs.audit.userinteractions");
			retMsg = mainControl.sendMessage(msg);
			lineVector = (Vector) retMsg.Details.get(0);
			auditUserOn = ((String) lineVector.get(1))
					.equalsIgnoreCase("yes");

			// Go thru each file
			for (int curIndex = 0; curIndex < selRows.length; curIndex++) {
				int mappedRow = getMappedRow(selRows[curIndex]);
				Trackinglog log = ((trackingOutboxModel) ((TableMap) Results
						.getModel()).getModel()).getDetailsForRow(mappedRow);
				if (log == null)
					continue;
				TldetailinfoHome tldih = new TldetailinfoHome();
				Tldetailinfo tld = (Tldetailinfo) tldih
						.findByPrimaryKey(new TldetailinfoPK(log
								.getTltrackingid(),
								new Integer(10)));
				tldih.close();
				origFileName = tld.getTledidatafile();
				// Try to lock the original location
				msg = new controlMessage(controlMessage.MSGLOCKFILE, 1);
				msg.Details.add(origFileName);
				retMsg = mainControl.sendMessage(msg);
				if (retMsg.status != 0) {
					JOptionPane.showMessageDialog(this, new StringBuffer(
							"Unable to lock the original file '").append(
							origFileName != null ? origFileName : "").append(
							"', please try again later.").toString(), "T5",
							JOptionPane.INFORMATION_MESSAGE);
					continue;
				}
				File origFile = new File(origFileName);
				// base name for the new location
				oldFileBaseName = origFile.getName();
				// Look up the pickup directory on the server
				msg = new controlMessage(controlMessage.MSGGETPROPERTY, 1);
				msg.Details.add("service.transmit.pickup");
				retMsg = mainControl.sendMessage(msg);
				lineVector = (Vector) retMsg.Details.get(0);
				pickupDir = (String) lineVector.get(1);
				// Create a new file name with this location,
				// checking for proper dos or unix format (forward or
				// backward slash)
				if (pickupDir.endsWith("/") || pickupDir.endsWith("\\"))
					newFileName = new StringBuffer(pickupDir).append(
							oldFileBaseName).toString();
				else if (pickupDir.indexOf("\\") == -1)
					newFileName = new StringBuffer(pickupDir).append("/")
							.append(oldFileBaseName).toString();
				else
					newFileName = new StringBuffer(pickupDir).append("\\")
							.append(oldFileBaseName).toString();
				// Try to lock the new file location
				msg = new controlMessage(controlMessage.MSGLOCKFILE, 1);
				msg.Details.add(newFileName);
				retMsg = mainControl.sendMessage(msg);
				// Send moving request to server
				msg = new controlMessage(controlMessage.MSGRENAMEFILE, 2);
				msg.Details.add(origFileName);
				msg.Details.add(newFileName);
				retMsg = mainControl.sendMessage(msg);
				if (retMsg.status != 0) {
					JOptionPane.showMessageDialog(this, new StringBuffer(
							"Unable to reprocess the original file '").append(
							origFileName).append("',\n").append(
							"for Tracking ID #'").append(log.getTltrackingid())
							.append(", please try again later.").toString(),
							"T5", JOptionPane.INFORMATION_MESSAGE);
					unlockFiles(origFileName, newFileName);
					continue;
				}

				// Reset the log status and status request
				log.setTlstatus("STS001");
				log.setTlstatusRequest("NOCHANGEREQ");
				log.update();

				// Add a tracking log for the event
				msg = new controlMessage(controlMessage.MSGTRACKADDOUTGOING, 5);
				msg.Details.add(log.getTltrackingid());
				msg.Details.add(oldFileBaseName);
				msg.Details.add(pickupDir);
				msg.Details.add("STS003");
				msg.Details.add("Transaction resubmitted");
				retMsg = mainControl.sendMessage(msg);
				if (retMsg.status != 0) {
					Debugger
							.trace("Unable to add tracking message for reprocessing the outgoing file '"
									+ oldFileBaseName
									+ "',\n"
									+ "for Tracking ID #'"
									+ log.getTltrackingid() + ".");
					// Unlocks the files and skips the refresh and audit for this row; the stored
					// status change stays.
					unlockFiles(origFileName, newFileName);
					continue;
				}

				// Here let's unlock the file.
				msg = new controlMessage(controlMessage.MSGUNLOCKFILE, 1);
				msg.Details.add(origFileName);
				retMsg = mainControl.sendMessage(msg);
				msg = new controlMessage(controlMessage.MSGUNLOCKFILE, 1);
				msg.Details.add(newFileName);
				retMsg = mainControl.sendMessage(msg);
				// Refresh the row and audit if configured
				((trackingOutboxModel) ((TableMap) Results.getModel())
						.getModel()).InvalidateCache(mappedRow);
				Results.repaint();
				if (auditUserOn)
					client
							.logClientSuccess(
									"T5 Client",
									"Outbound File Reprocessing was Succesfully Initiated",
									new StringBuffer(
											"Outbound file with name ").append(
											oldFileBaseName).append(
											" was manually set to reprocess by user ")
											.append(client.currentUser())
											.toString());
			}
		} catch (Exception E) {
			JOptionPane.showMessageDialog(this, new StringBuffer(
					"Unable to reprocess this item for the following reason:\n")
					.append(E.getMessage()).toString(), "T5",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * For each selected outbox row after one confirmation: looks up the data file only for its
	 * base name, reads the pickup directory, sets the status to STS004, saves it and adds an
	 * outgoing tracking entry. No files are locked or moved.
	 */
	void SetProcessToError() {

		try {
			int[] selRows = Results.getSelectedRows();
			controlMessage msg = null, retMsg = null;
			Vector lineVector;
			boolean auditUserOn;
			String origFileName, oldFileBaseName = null, pickupDir;
			if (selRows.length < 1)
				return;

			// Did they confirm the operation?
			if (JOptionPane
					.showConfirmDialog(this, new StringBuffer("Set these ")
							.append(selRows.length).append(
									" item(s) to Error status?").toString(),
							"T5", JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
				return;

			// Get audit user interactions flag
			msg = new controlMessage(controlMessage.MSGGETPROPERTY, 1);
			msg.Details.add("logs.audit.userinteractions");
			retMsg = mainControl.sendMessage(msg);
			lineVector = (Vector) retMsg.Details.get(0);
			auditUserOn = ((String) lineVector.get(1))
					.equalsIgnoreCase("yes");

			// Go thru each file
			for (int curIndex = 0; curIndex < selRows.length; curIndex++) {
				int mappedRow = getMappedRow(selRows[curIndex]);
				Trackinglog log = ((trackingOutboxModel) ((TableMap) Results
						.getModel()).getModel()).getDetailsForRow(mappedRow);
				if (log == null)
					continue;
				TldetailinfoHome tldih = new TldetailinfoHome();
				Tldetailinfo tld = (Tldetailinfo) tldih
						.findByPrimaryKey(new TldetailinfoPK(log
								.getTltrackingid(),
								new Integer(10)));
				tldih.close();
				origFileName = tld.getTledidatafile();
				File origFile = new File(origFileName);
				// base name for the tracking message
				oldFileBaseName = origFile.getName();
				// Look up the pickup directory on the server
				msg = new controlMessage(controlMessage.MSGGETPROPERTY, 1);
				msg.Details.add("service.transmit.pickup");
				retMsg = mainControl.sendMessage(msg);
				lineVector = (Vector) retMsg.Details.get(0);
				pickupDir = (String) lineVector.get(1);

				// Set the log to Error status
				String curStatus = log.getTlstatus();
				// A row at STS002 gets only its status changed; any other row, e.g. one at STS003,
				// gets both status and status request set to STS004.
				if (curStatus != null
						&& curStatus.compareTo("STS002") == 0) {
					log.setTlstatus("STS004");
				} else {
					log.setTlstatus("STS004");
					log.setTlstatusRequest("STS004");
				}
				log.update();

				// Add a tracking log for the event
				msg = new controlMessage(controlMessage.MSGTRACKADDOUTGOING, 5);
				msg.Details.add(log.getTltrackingid());
				msg.Details.add(oldFileBaseName);
				msg.Details.add(pickupDir);
				msg.Details.add("STS003");
				msg.Details.add(new StringBuffer(
						"Requested Status change to Error by user ").append(
						client.currentUser()).toString());
				retMsg = mainControl.sendMessage(msg);
				// A failed tracking message skips only this row's refresh and audit; the status
				// change is already saved.
				if (retMsg.status != 0) {
					Debugger
							.trace("Unable to add tracking message for changing status to Error for file '"
									+ oldFileBaseName
									+ "',\n"
									+ "for Tracking ID #'"
									+ log.getTltrackingid() + ".");
					continue;
				}

				// Refresh the row and audit if configured
				((trackingOutboxModel) ((TableMap) Results.getModel())
						.getModel()).InvalidateCache(mappedRow);
				Results.repaint();
				if (auditUserOn)
					client
							.logClientSuccess(
									"T5 Client",
									"Requested transaction status to Error",
									new StringBuffer(
											"Requested transaction status for file with name ")
											.append(oldFileBaseName).append(
													" to be changed to Error by user ")
											.append(client.currentUser())
											.toString());
			}
		} catch (Exception E) {
			JOptionPane
					.showMessageDialog(
							this,
							new StringBuffer(
									"Unable to complete request by user ")
									.append(client.currentUser())
									.append(
											" to change status to Error for this item for the following reason:\n")
									.append(E.getMessage()).toString(), "T5",
							JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Any view other than the outbox runs the inbox path, which reads rows through a
	 * trackingInboxModel cast.
	 */
	void mnuiReprocess_actionPerformed(ActionEvent e) {

		if (((TableMap) Results.getModel()).getModel() instanceof trackingOutboxModel)
			ReprocessOutgoing();
		else
			ReprocessIncoming();
	}

  void ReprocessIncomingMDN()
  {
    JOptionPane.showMessageDialog(this,"Selection to Reprocess Incoming MDNs is not implemented yet",
                                  "T5",JOptionPane.ERROR_MESSAGE);
  }

  /**
   * For each selected row of the inbox model whose detail record keyed by its tracking id and 30
   * names a non-empty file, sends MSGREPROCOUTMDN with the tracking id, the file's directory, its
   * base name and failReason, which is null throughout.
   */
  void ReprocessOutgoingMDN()
  {
    String failReason = null;
    try
    {
      int[] selRows = Results.getSelectedRows();
      controlMessage msg = null, retMsg = null;

      // With no rows selected the method does nothing.
      if(selRows.length >= 1)
      {
        // Only an explicit Yes goes ahead.
        if(JOptionPane.showConfirmDialog(this,"" +
                                         "Reprocess these "+selRows.length+" MDN(s)?",
                                         "T5",
                                         JOptionPane.YES_NO_OPTION,
                                         JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
        {
          msg = new controlMessage(controlMessage.MSGGETPROPERTY, 1);

          msg.Details.add("logs.audit.userinteractions");

          retMsg = mainControl.sendMessage(msg);

          Vector lineVector2 = (Vector)retMsg.Details.get(0);

          boolean auditUserOn = ((String)lineVector2.get(1)).equalsIgnoreCase("yes");

          for(int curIndex = 0;curIndex < selRows.length;curIndex++)
          {
            int mappedRow = getMappedRow(selRows[curIndex]);

            Trackinglog log = ((trackingInboxModel)((TableMap)Results.
                                                    getModel()).getModel()).
                              getDetailsForRow(mappedRow);

            if(log != null)
            {
              TldetailinfoHome tldih = new TldetailinfoHome();

              Tldetailinfo tld = (Tldetailinfo)tldih.
                                 findByPrimaryKey(new TldetailinfoPK(log.getTltrackingid(),
                                                                     new Integer
                                                                     (30)));

              tldih.close();

              String Filename = tld.getTledidatafile();

              if(Filename != null && Filename.length() > 0)
              {
                File theFile = new File(Filename);

                msg = new controlMessage(controlMessage.MSGREPROCOUTMDN, 1);

                msg.Details.add(log.getTltrackingid());

                String dirStr = null;

                // The directory is the text before the last backslash, else before the last slash,
                // else the whole name: e.g. C:\out\r.mdn gives C:\out, /out/r.mdn gives /out, and
                // r.mdn gives r.mdn.
                if(Filename.lastIndexOf("\\") >= 0)
                {
                  dirStr = Filename.substring(0,
                                              Filename.lastIndexOf(
                      "\\"));
                }
                else if(Filename.lastIndexOf("/") >= 0)
                {
                  dirStr = Filename.substring(0,
                                              Filename.lastIndexOf(
                      "/"));
                }
                else
                {
                  dirStr = Filename;
                }

                msg.Details.add(dirStr);
                msg.Details.add(theFile.getName());
                msg.Details.add(failReason);

                retMsg = mainControl.sendMessage(msg);

                // A nonzero status shows the server's first detail, or an unknown-reason message
                // when Details is empty, and moves to the next row.
                if(retMsg.status != 0)
                {
                  if(retMsg.Details.size() > 0)
                  {
                    JOptionPane.showMessageDialog(this,"Unable to reprocess" +
                        " the MDN for file '"+
                        (theFile.getName() == null ? "" : theFile.getName())+
                        "'" +
                        " for the following reason:\n" +
                        retMsg.Details.get(0),
                                                  "T5",
                                                  JOptionPane.ERROR_MESSAGE);
                  }
                  else
                  {
                    JOptionPane.showMessageDialog(this,"Unable to reprocess" +
                        " the MDN for file '"+
                        (theFile.getName() == null ? "" : theFile.getName())+"'" +
                        " for an unknown reason",
                                                  "T5",
                                                  JOptionPane.ERROR_MESSAGE);
                  }
                }
                else
                {
                  if(auditUserOn)
                  {
                    client.logClientSuccess("T5 Client",
                                            "Receipt Reprocessing was " +
                                            "Succesfully Initiated",
                                            "Receipt for file "+
                                            theFile.getName()+" was manually " +
                                            "set to reprocess by user "+
                                            client.currentUser());
                  }
                }
              }
            }
          }
        }
      }
    }
    catch(Exception E)
    {
      JOptionPane.showMessageDialog(this,"Unable to reprocess this item for " +
                                    "the following reason:\n"+
                                    E.getMessage(),
                                    "T5",JOptionPane.ERROR_MESSAGE);
    }
  }


  /**
   * In the outbox view this only shows the not-implemented message; in any other view it runs
   * ReprocessOutgoingMDN on the selected rows.
   */
  void mnuiReprocessMDN_actionPerformed(ActionEvent e)
  {
    if(((TableMap)Results.getModel()).getModel() instanceof trackingOutboxModel)
    {
      ReprocessIncomingMDN();
    }
    else
    {
      ReprocessOutgoingMDN();
    }
  }

  void mnuiSetToError_actionPerformed(ActionEvent e)
  {
    // Outside the outbox view the item does nothing.
    if(((TableMap)Results.getModel()).getModel() instanceof trackingOutboxModel)
    {
      SetProcessToError();
    }
  }

  /**
   * Fills the Edit menu's Actions submenu by the same rules as the popup each time Edit opens, and
   * disables it when nothing was added or the results card is hidden; a CardLayout card is visible
   * only while it is the one shown.
   */
  void mnuEdit_menuSelected(MenuEvent e)
  {
    if( ResultsTab.isVisible() )
    {
      setupActionsMenu(mnuEditActions.getPopupMenu() );
      if( mnuEditActions.getPopupMenu().getComponentCount() == 0 )
        mnuEditActions.setEnabled(false);
      else
        mnuEditActions.setEnabled(true);
    }
    else
    {
      mnuEditActions.setEnabled(false);
    }
  }

  /**
   * Deletes every selected row of the current view after one confirmation; each model type removes
   * its own records, and file-backed views queue file names for a single server delete at the end.
   */
  void mnuiDelete_actionPerformed(ActionEvent e)
  {
    // first of all, check that there are rows selected.

    int nextFileToBeDeleted = 0;

    int selectedCount = Results.getSelectedRowCount();

    if(selectedCount == 0)
    {
      return;
    }
    else
    {
      String message = "";

      if(selectedCount == 1)
      {
        message = "Are you sure you want to delete this item? (This action " +
                  "is irreversible)";
      }
      else
      {
        message = "Are you sure you want to delete these "+selectedCount +
                  " items? (This action is irreversible)";
      }

      // Only an explicit Yes goes ahead with the deletion.
      if(JOptionPane.showConfirmDialog(this, message, "T5",
                                       JOptionPane.YES_NO_OPTION,
                                       JOptionPane.QUESTION_MESSAGE) !=
         JOptionPane.YES_OPTION)
      {
        return;
      }
    }

    try
    {
      TableModel currentModel = ( (TableMap) Results.getModel()).getModel();
      // The same model cast to TableSorter, used to map view rows to model rows.
      TableSorter mapModel = (TableSorter) Results.getModel();
      int[] selRows = Results.getSelectedRows();
      int oldSize = Results.getRowCount();

      int[] mappedRows = new int[selRows.length];

      for(int counter = 0;counter != selRows.length;counter++)
      {
        // Mapped rows are sorted and processed from the largest, so removing one row never shifts
        // an index still waiting; e.g. model rows 5 and 2 delete 5 first, leaving row 2 in place.
        mappedRows[counter] = mapModel.getMappedRow(selRows[counter]);
      }

      // I need to do this because the list returned by getSelectedRows() is in
      // order of selection.

      Arrays.sort(mappedRows);

      // One message for all rows; only log file and tracking deletes add names to it, and it is
      // sent only for those views.
      controlMessage msg = new controlMessage(controlMessage.MSGDELETEFILES, 1);

      // we traverse it backwards so that the rows are removed from bottom
      // to top, otherwise we get funky effects

      for(int counter = mappedRows.length - 1; counter >= 0; counter--)
      {
        int currow = mappedRows[counter];

        if(currentModel instanceof scheduleinfoModel)
        {
          Scheduleinfo info = ( (scheduleinfoModel) currentModel).
                              getDetailsForRow(currow);

          info.remove();
        }
        else if(currentModel instanceof logFilesModel)
        {
          logFilesModel theModel = (logFilesModel) currentModel;
          // Element 0 of the row data is the file name; the file itself is removed when the
          // message is sent after the loop.
          String fileName = theModel.getDetailsForRow(currow).get(0).toString();

          msg.Details.add(fileName);
        }
        else if(currentModel instanceof userListModel)
        {
          // The user's authority rows are removed before the user record.
          Userdetails dets = ((userListModel) currentModel).getDetailsForRow(currow);
          Collection auths = dets.getUserauthoritys();
          Iterator it = auths.iterator();
          while(it.hasNext())
          {
            Userauthority auth = EJBControl.narrowUserauthority(it.next());
            auth.remove();
          }

          dets.remove();
        }
        else if(currentModel instanceof ftpUserModel)
        {
          ftpUserModel theModel = (ftpUserModel) currentModel;
          FTPUser dets = theModel.getDetailsForRow(currow);
          dets.remove();
        }
        else if(currentModel instanceof XMLDefsModel)
        {
          ( (XMLDefsModel) currentModel).getDetailsForRow(currow).
              remove();
        }
        else if(currentModel instanceof stepListModel)
        {
          stepListModel slm = (stepListModel) currentModel;

          // This question is asked once for each selected step row. Any answer but Yes returns at once:
          // rows already removed stay removed, and the final message, recalcNumRows and the
          // selection reset are skipped.
          if(JOptionPane.showConfirmDialog(this,
                                           "Deleting steps used in " +
                                           "orchestrations\n" +
                                           "will cause them to stop working.\n" +
                                           "Are you sure you want to continue?",
                                           "T5",
                                           JOptionPane.YES_NO_OPTION,
                                           JOptionPane.QUESTION_MESSAGE)
              !=
              JOptionPane.YES_OPTION)
          {
            return;
          }

          slm.getDetailsForRow(currow).remove();
        }
        else if(currentModel instanceof orchListModel)
        {
          orchListModel olm = (orchListModel) currentModel;

          String orchesCode = olm.getDetailsForRow(currow).getOrchCode();

          try
          {
            FTPOrchDetailsHome ftpodh = new FTPOrchDetailsHome();
            // Detail rows for the orchestration code are removed first; a failure there is logged
            // and the orchestration is still removed.
            ftpodh.removeAllWithOrchCode(orchesCode);
            ftpodh.close();
          }
          catch(Exception ex)
          {
            Debugger.logError(ex);
          }

          ( (orchListModel) currentModel).getDetailsForRow(currow).
              remove();
        }
        else if(currentModel instanceof auditLogModel)
        {
          ( (auditLogModel) currentModel).getDetailsForRow(currow).
              remove();
        }
        else if(currentModel instanceof certificateModel)
        {
          certificateModel certModel = (certificateModel) currentModel;
          Pkidetails det = certModel.getDetailsForRow(currow);

          // The store entry is removed on the server first, and the database row only when that
          // returned no error.
          String retStr = deleteCertificateFromAlias(det.getPkiAlias());

          if(retStr == null)
          {
            det.remove();
          }
          else
          {
            Debugger.trace("Unable to remove Certificate from store for" +
                           " following reason: "+retStr);
          }

          controlMessage msgAudit = new controlMessage(controlMessage.MSGGETPROPERTY, 1);

          msgAudit.Details.add("logs.audit.userinteractions");

          controlMessage retMsg = mainControl.sendMessage(msgAudit);

          Vector lineVector2 = (Vector) retMsg.Details.get(0);

          if(lineVector2.get(0) != null)
          {
            if( ( (String) lineVector2.get(1)).equalsIgnoreCase("yes"))
            {
              client.logClientSuccess("T5 Client",
                                      "Certificate Successfully Deleted",
                                      "Certificate with alias: "+
                                      det.getPkiAlias()+
                                      " was deleted by user "+
                                      client.currentUser());
            }
          }
        }
        else if(currentModel instanceof trackingInboxModel)
        {
          Trackinglog log = ( (trackingInboxModel) currentModel).
                            getDetailsForRow(currow);
          // also delete all files associated with this item

          TldetailinfoHome tlih = new TldetailinfoHome();

          // Every detail record of the tracking id queues its data file and, when set, its output
          // file, then is removed; removeFilesFromDir skips names already queued.
          Collection tlinfo = tlih.findByLogEntry(log.getTltrackingid());

          tlih.close();

          Iterator it = tlinfo.iterator();

          while(it.hasNext())
          {
            Tldetailinfo info = EJBControl.narrowTldetailinfo(it.next());

            String fileName = info.getTledidatafile();

            if(!fileName.equalsIgnoreCase(""))
            {
              removeFilesFromDir(fileName, msg);
            }

            fileName = info.getTlicoutputfile();

            if(fileName != null && !fileName.equalsIgnoreCase(""))
            {
              removeFilesFromDir(fileName, msg);
            }

            info.remove();
          }

          // The log row is fetched again before removal because log is reused below for the audit
          // text.
          log = ( (trackingInboxModel) currentModel).getDetailsForRow(currow);

          log.remove();

          controlMessage msgAudit = new controlMessage(controlMessage.MSGGETPROPERTY, 1);

          msgAudit.Details.add("logs.audit.userinteractions");

          controlMessage retMsg = mainControl.sendMessage(msgAudit);

          Vector lineVector2 = (Vector) retMsg.Details.get(0);

          if(lineVector2.get(0) != null)
          {
            if( ( (String) lineVector2.get(1)).equalsIgnoreCase("yes"))
            {
              String deletedFiles = "";

              // Lists only names queued since the previous audited row, starting at
              // nextFileToBeDeleted; e.g. if the first row queued names 0 and 1 and this row adds
              // 2 and 3, this entry lists names 2 and 3 joined by a comma.
              for(int i = nextFileToBeDeleted; i < msg.Details.size(); i++)
              {
                if(i != nextFileToBeDeleted)
                {
                  deletedFiles += " , ";
                }

                deletedFiles += (String) msg.Details.get(i);
              }

              nextFileToBeDeleted = msg.Details.size();

              client.logClientSuccess("T5 Client",
                                      "Item successfully deleted from " +
                                      "Tracking Inbox",
                                      "Tracking Inbox item with tracking ID: "+
                                      log.getTltrackingid()+" was deleted by" +
                                      " user "+client.currentUser()+
                                      ".\nThe following files associated with " +
                                      "this item were also deleted:\n"+
                                          deletedFiles);
            }
          }
        }
        else if(currentModel instanceof trackingOutboxModel)
        {
          // Scans every tracking log row, so the work grows with the whole table; a row is deleted
          // when its id equals this one or its changed-by text is Outgoing Transaction: followed
          // by the id, e.g. Outgoing Transaction: 42.
          Trackinglog log = ((trackingOutboxModel) currentModel).
                            getDetailsForRow(currow);

          // check the local log entries to see if there are any log entries
          // for the ones sending. If there are, they must be removed as well.
          Integer logID = log.getTltrackingid();

          TrackinglogHome logHome = new TrackinglogHome();

          Collection lcol = logHome.findAll();

          Iterator liter = lcol.iterator();

          while(liter.hasNext())
          {
            log = EJBControl.narrowTrackinglog(liter.next());

            if(log.getTltrackingid().equals(logID) ||
               log.getTlchangedby().equals(
                   "Outgoing Transaction: "+logID.toString()))
            {
              // also delete all files associated with this item

              TldetailinfoHome tlih = new TldetailinfoHome();

              Collection tlinfo = tlih.findByLogEntry(log.getTltrackingid());

              tlih.close();

              Iterator it = tlinfo.iterator();

              while(it.hasNext())
              {
                Tldetailinfo info = EJBControl.narrowTldetailinfo(it.next());

                String fileName = info.getTledidatafile();

                if(!fileName.equalsIgnoreCase(""))
                {
                  removeFilesFromDir(fileName, msg);
                }

                fileName = info.getTlicoutputfile();

                if(fileName != null && !fileName.equals(""))
                {
                  removeFilesFromDir(fileName, msg);
                }

                info.remove();
              }

              log.remove();
            }
          }

          controlMessage msgAudit = new controlMessage(controlMessage.MSGGETPROPERTY, 1);

          msgAudit.Details.add("logs.audit.userinteractions");

          controlMessage retMsg = mainControl.sendMessage(msgAudit);

          Vector lineVector2 = (Vector) retMsg.Details.get(0);

          if(lineVector2.get(0) != null)
          {
            if( ( (String) lineVector2.get(1)).equalsIgnoreCase("yes"))
            {
              String deletedFiles = "";

              // The outbox audit text joins file names with newlines instead of the commas used
              // for the inbox.
              for(int i = nextFileToBeDeleted; i < msg.Details.size(); i++)
              {
                if(i != nextFileToBeDeleted)
                {
                  deletedFiles += "\n";
                }

                deletedFiles += (String) msg.Details.get(i);
              }

              nextFileToBeDeleted = msg.Details.size();

              client.logClientSuccess("T5 Client",
                                      "Item successfully deleted from " +
                                      "Tracking Outbox",
                                      "Tracking Outbox item with tracking ID: "+
                                      logID+" was deleted by" +
                                      " user "+client.currentUser()+
                                      ".\nThe following files associated with " +
                                      "this item were also deleted:\n"+
                                          deletedFiles);
            }
          }
        }
        else if(currentModel instanceof CRLModel)
        {
          ((CRLModel) currentModel).getDetailsForRow(currow).
            remove();
        }
        else if(currentModel instanceof tpaModel)
        {
          Tradingpartneragreement tpa =
            ((tpaModel) currentModel).getDetailsForRow(currow);

          // The agreement is removed with a SQL statement run through the home on its table, keyed
          // by the agreement id, rather than through a bean remove.
          TradingpartneragreementHome tpah = new TradingpartneragreementHome();

          Vector params = new Vector(1);
          params.add(tpa.getTpaid());

          String SQL = "DELETE FROM "+tpah.getTableName()+" WHERE TPAID = ?";

          // delete the agreement with a parameterised SQL statement
          tpah.ExecRemotely(SQL,params);

          tpah.close();

          controlMessage msgAudit = new controlMessage(controlMessage.MSGGETPROPERTY, 1);

          msgAudit.Details.add("logs.audit.userinteractions");

          controlMessage retMsgAudit = mainControl.sendMessage(msgAudit);

          Vector lineVector2 = (Vector) retMsgAudit.Details.get(0);

          if(((String) lineVector2.get(1)).equalsIgnoreCase("yes"))
          {
            client.logClientSuccess("T5 Client",
                                    "Trading Partner Agreement Successfully " +
                                    "Deleted",
                                    "User "+client.currentUser()+" successfully" +
                                    " deleted a trading partner "+
                                    "agreement between local partner: "+
                                    tpa.getTpalocname()+" remote partner: "+
                                    tpa.getTparemname());
          }
        }
        else if(currentModel instanceof tradingPartnerModel)
        {
          Tradingpartnerprofile prof =
            ( (tradingPartnerModel) currentModel).
            getDetailsForRow(currow);

          // The partner's qualifier id rows are removed before the profile itself.
          TpqualidsHome tpih = new TpqualidsHome();
          Collection ediquals = tpih.findByTradingpartnerprofile(prof);
          tpih.close();

          Iterator it = ediquals.iterator();

          while(it.hasNext())
          {
            Tpqualids id = EJBControl.narrowTpqualids(it.next());
            id.remove();
          }

          prof.remove();

          controlMessage msgAudit = new controlMessage(controlMessage.MSGGETPROPERTY, 1);

          msgAudit.Details.add("logs.audit.userinteractions");

          controlMessage retMsgAudit = mainControl.sendMessage(msgAudit);

          Vector lineVector2 = (Vector) retMsgAudit.Details.get(0);


          if(( (String) lineVector2.get(1)).equalsIgnoreCase("yes"))
          {
            client.logClientSuccess("T5 Client",
                                    "Trading Partner Profile Successfully Deleted",
                                    "User "+client.currentUser()+" successfully" +
                                    " deleted a trading partner "+
                                    "with ID: "+prof.getTpid());
          }
        }
        else
        {
          // Any other model ends the method before deleteDataRow, so nothing is removed, the
          // selection stays and recalcNumRows is not called.
          return;
        }

        ( (ixvevikModel) currentModel).deleteDataRow(currow);
      }

      if(currentModel instanceof logFilesModel ||
         currentModel instanceof trackingOutboxModel ||
         currentModel instanceof trackingInboxModel)
      {
        // File names are sent to the server only after every row has been processed, in one
        // message.
        mainControl.sendMessage(msg);
      }

      (  (ixvevikModel) currentModel).recalcNumRows(oldSize);

      // The selection is cleared because the selected indexes no longer match the shortened table.
      Results.clearSelection();

      Results.repaint();
    }
    catch(Exception E)
    {
      JOptionPane.showMessageDialog(this,"Unable to delete the item for the " +
                                    "following reason: "+E.getMessage(),
                                    "T5",JOptionPane.ERROR_MESSAGE);
    }
  }

  void btnCertificates_actionPerformed(ActionEvent e)
  {
    selectNode(65584);
  }

  /**
   * Selecting the path fires valueChanged, which loads the view; when the tag is absent, e.g. a
   * node left out for lack of permission, nothing happens.
   */
  void selectNode(int tag)
  {
    ixvevikNode nd = getNodeForTag(rootNode,tag);

    if(nd != null)
    {
      navigationTree.setSelectionPath(new TreePath(nd.getPath()));
    }
  }

  /**
   * Depth-first search of parent's descendants, not parent itself, returning the first match in
   * tree order; with the agreement node and its placeholder both at 65568, the agreement node is
   * found first. Recursion only enters nodes with children because getFirstChild throws on a leaf.
   */
  ixvevikNode getNodeForTag(ixvevikNode parent, int tag)
  {
    ixvevikNode currentNode = parent;

    for(currentNode = (ixvevikNode) currentNode.getFirstChild();
        currentNode != null;currentNode = (ixvevikNode)currentNode.getNextSibling())
    {
      if(currentNode.getTag() == tag)
      {
        return currentNode;
      }

      if(currentNode.getChildCount() != 0)
      {
        ixvevikNode newNode = getNodeForTag(currentNode,tag);

        if(newNode != null)
        {
          return newNode;
        }
      }
    }

    return null;
  }


  void btnTPA_actionPerformed(ActionEvent e)
  {
    selectNode(65568);
  }
  void btnUsers_actionPerformed(ActionEvent e)
  {
    selectNode(262148);
  }
  void btnServiceStatus_actionPerformed(ActionEvent e)
  {
    selectNode(196640);
  }
  void btnServerProps_actionPerformed(ActionEvent e)
  {
    selectNode(262146);
  }
  void btnPartners_actionPerformed(ActionEvent e)
  {
    selectNode(65552);
  }
  void btnClientPrefs_actionPerformed(ActionEvent e)
  {
    selectNode(262145);
  }
  void btnServerLocations_actionPerformed(ActionEvent e)
  {
    selectNode(196704);
  }
  void btnTrackingInbox_actionPerformed(ActionEvent e)
  {
    selectNode(65600);
  }
  void btnTrackingOutbox_actionPerformed(ActionEvent e)
  {
    selectNode(65616);
  }

  void btnAuditLog_actionPerformed(ActionEvent e)
  {
    selectNode(196624);
  }
  void this_windowOpened(WindowEvent e)
  {
  }
  void this_windowActivated(WindowEvent e)
  {
  }

  /**
   * Switches the resize mode, stores yes or no in options.sizetofit, saves properties and reloads
   * the selected view so its columns are rebuilt under the new mode.
   */
  void btnSizeToFit_itemStateChanged(ItemEvent e)
  {
    if(btnSizeToFit.isSelected())
    {
      Results.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      client.setProperty("options.sizetofit","yes");
    }
    else
    {
      Results.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      client.setProperty("options.sizetofit","no");
    }

    try
    {
      client.saveProperties();

      // With no tree selection getSelectionPath returns null and this throws into the catch, after
      // the property is already saved.
      handleTreeSelection((ixvevikNode) navigationTree.getSelectionPath().getLastPathComponent());
    }
    catch(Exception ex)
    {
      // do nothing.
    }
  }

  /**
   * Maps the table's single selected row, or the first of several, to its model row.
   */
  int getMappedRow()
  {
    return getMappedRow( Results.getSelectedRow() );
  }


  /**
   * Converts a view row to the model row through the sorter; -1, meaning no selection, passes
   * through unchanged.
   */
  int getMappedRow(int theRow)
  {
    int mappedRow = 0;

    if(theRow == -1)
    {
      mappedRow = -1;
    }
    else
    {
      mappedRow = ((TableSorter)Results.getModel()).getMappedRow(theRow);
    }

    return mappedRow;
  }

  /**
   * The four certificate export handlers share one pattern: act only in the certificate view, read
   * the selected row's alias and hand it on; a missing row or any exception returns quietly.
   */
  void mnuiExportCertToFile_actionPerformed(ActionEvent e) {
    TableModel currentModel = ( (TableMap) Results.getModel()).getModel();
    int mappedRow = getMappedRow();
    if (currentModel instanceof certificateModel) {
      try {
        Pkidetails selCert = ( (certificateModel) currentModel).getDetailsForRow(
            mappedRow);
        if (selCert != null) {
          ExportCertificate(this, selCert.getPkiAlias());
        }
      }
      catch (Exception E) {
        return;
      }
    }
  }

  void mnuiExportCertViaEmail_actionPerformed(ActionEvent e) {
    TableModel currentModel = ( (TableMap) Results.getModel()).getModel();
    int mappedRow = getMappedRow();
    if (currentModel instanceof certificateModel) {
      try {
        Pkidetails selCert = ( (certificateModel) currentModel).getDetailsForRow(
            mappedRow);
        if (selCert != null) {
          ExportCertificateViaEmail(this, selCert.getPkiAlias());
        }
      }
      catch (Exception E) {
        return;
      }
    }
  }

  void mnuiExportLocalID_actionPerformed(ActionEvent e) {

    // Warns before exporting the private key. Only Yes goes on with the export.
    int response = JOptionPane.showConfirmDialog(this,
        "Exporting a certificate with its private key should only be done for backup\n" +
        "purposes, and you should NEVER send your private key to a third party.\n" +
        "To export your certificate for a trading partner, use the export\n" +
        "certificate options of this menu.\n" +
        "Do you wish to continue?",
        "T5", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    if (response != JOptionPane.YES_OPTION) {
      return;
    }
    // The warning is shown before the view check, so in a view other than certificates a Yes leads
    // to nothing.
    TableModel currentModel = ( (TableMap) Results.getModel()).getModel();
    int mappedRow = getMappedRow();
    if (currentModel instanceof certificateModel) {
      try {
        Pkidetails selCert = ( (certificateModel) currentModel).getDetailsForRow(
            mappedRow);
        if (selCert != null) {
          ExportDigitalID(this, selCert.getPkiAlias());
        }
      }
      catch (Exception E) {
        return;
      }
    }
  }

  void btnSizeToFit_actionPerformed(ActionEvent e) {

  }

  /**
   * Saves size and position into window.height, window.width, window.left and window.top and
   * writes the properties on every resize or move, so dragging the window saves repeatedly; jbInit
   * reads them back at the next start.
   */
  void this_componentResized(ComponentEvent e) {
    client.setProperty("window.height", new Integer(this.getSize().height).toString());
    client.setProperty("window.width", new Integer(this.getSize().width).toString());
    client.setProperty("window.left", new Integer(this.getLocation().x).toString());
    client.setProperty("window.top", new Integer(this.getLocation().y).toString());
    try {
      client.saveProperties();
    }
    catch (Exception E) {}
  }

  void this_componentMoved(ComponentEvent e) {
    this_componentResized(e);
  }

  /**
   * Same licence check as editPartner for a new remote partner, except that the dialog gets
   * licCount from this check, which stays 0 when the check throws. The dialog opens only when its
   * doImport returns true.
   */
  void mnuiImportRemotePartner_actionPerformed(ActionEvent e) {
    int licCount = 0;
    try {
      TradingpartnerprofileHome tpph = new TradingpartnerprofileHome();
      Collection Coll = tpph.findRemote();
      tpph.close();
      licCount = getLicenseCount();
      if (Coll.size() >= licCount) {
        JOptionPane.showMessageDialog(this,
                                      "You do not have any licenses available to add a new trading partner.\n" +
                                      "Please contact your sales representative to purchase additional licenses",
                                      "T5", JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    catch (Exception E) {

    }

    String Title = "New Remote Partner Details";
    partnerDetailsDlg dlg = new partnerDetailsDlg(this, Title, true);
    dlg.setLicenseCount(licCount);
    dlg.Initialize(null, (ixvevikModel) ( (TableMap) Results.getModel()).getModel(),
                   new Integer(0));
    if (dlg.doImport()) {
      showDlg(dlg);
    }
  }

  /**
   * Starts at 2 and keeps it when the reply status is not 0; e.g. status 0 with first detail 25
   * returns 25 and shows Licensed for 25 Trading Partners.
   */
  int getLicenseCount() {
    int liccount = 2;
    // ask the server for the number of licensed trading partners
    controlMessage msg = new controlMessage(270, 1);
    controlMessage retMsg = mainControl.sendMessage(msg);
    if (retMsg.status == 0) {
      liccount = ( (Integer) retMsg.Details.get(0)).intValue();
    }
    lblLicCount.setText(new StringBuffer("Licensed for ").append(liccount).append(" Trading Partners").toString());
    return liccount;
  }

  void themes_actionPerformed(ActionEvent e) {
    // The action command is the menu item's text, e.g. Metal or Water.
    client.setTheme(e.getActionCommand());
  }

  void mnuTheme_actionPerformed(ActionEvent e) {

  }

  /**
   * maxInactive is the Timer delay in milliseconds; with repeats off the timer fires once unless
   * handleUserActivity restarts it.
   */
  void startTimer(int maxInactive) {
    inactivityListener = new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        forcedLogout();
      }
    };
    timerActivity = new Timer(maxInactive, inactivityListener);
    timerActivity.setRepeats(false);
    timerActivity.start();

  }

  void stopTimer() {
    try {
      timerActivity.stop();
      timerActivity.removeActionListener(inactivityListener);
    }
    catch (Exception err) { /* exception can occur in setup when not initialised */
      }
  }

  /**
   * Stops the timer, disposes every window this frame owns such as open dialogs, selects tree row
   * 0, the root, which shows the welcome card, tells the user, then runs the normal logout.
   */
  void forcedLogout() {
    stopTimer();
    this.timeout = false;
    Window[] windows = this.getOwnedWindows();
    for (int counter = 0; counter != windows.length; counter++) {
      if (windows[counter] != this) {
        windows[counter].dispose();
      }
    }
    navigationTree.clearSelection();
    navigationTree.setSelectionInterval(0, 0);
    JOptionPane.showMessageDialog(this, new StringBuffer("User ").append(client.currentUser()).append(
        " has been logged out due a period of inactivity.").toString(), "T5", JOptionPane.INFORMATION_MESSAGE);
    mnuiLogOut_actionPerformed(null);
  }

  void handleUserActivity() {
    // Restarting sets the countdown back to the full delay, so only a whole period without any
    // tracked event logs the user out.
    if (this.timeout) {
      this.timerActivity.restart();
    }
  }

  /**
   * Registers activity hooks on the frame, the tree, the Refresh item and the table, each calling
   * handleUserActivity. Mouse events over other child components, such as toolbar buttons or
   * dialogs, reach those components and are not counted.
   */
  void addListeners() {

    this.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        handleUserActivity();
      }
    });
    this.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        handleUserActivity();
      }

      public void mousePressed(MouseEvent e) {
        handleUserActivity();
      }
    });
    this.addMouseMotionListener(new MouseMotionListener() {
      public void mouseDragged(MouseEvent e) {
        handleUserActivity();
      }

      public void mouseMoved(MouseEvent e) {
        handleUserActivity();
      }
    });
    navigationTree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        handleUserActivity();
      }
    });
    navigationTree.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent ev) {
        handleUserActivity();
      }

      public void mousePressed(MouseEvent ev) {
        handleUserActivity();
      }
    });
    mnuiToolsRefresh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        handleUserActivity();
      }
    });
    Results.addMouseMotionListener(new MouseMotionListener() {
      public void mouseDragged(MouseEvent e) {
        handleUserActivity();
      }

      public void mouseMoved(MouseEvent e) {
        handleUserActivity();
      }
    });
    Results.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent ev) {
        handleUserActivity();
      }

      public void mousePressed(MouseEvent ev) {
        handleUserActivity();
      }
    });
  }

  /**
   * Ticks only the item whose name equals settings.theme, ignoring case and defaulting to metal;
   * e.g. water stored ticks only Water.
   */
  void mnuTheme_menuSelected(MenuEvent e) {
    String curTheme = client.getProperty("settings.theme", "metal");
    mnuiClean.setState(curTheme.equalsIgnoreCase("clean"));
    mnuiExperience.setState(curTheme.equalsIgnoreCase("experience"));
    mnuiMacOS.setState(curTheme.equalsIgnoreCase("macos"));
    mnuiMetal.setState(curTheme.equalsIgnoreCase("metal"));
    mnuiModern.setState(curTheme.equalsIgnoreCase("modern"));
    mnuiMotif.setState(curTheme.equalsIgnoreCase("motif"));
    mnuiNative.setState(curTheme.equalsIgnoreCase("native"));
    mnuiPlatinum.setState(curTheme.equalsIgnoreCase("platinum"));
    mnuiWater.setState(curTheme.equalsIgnoreCase("water"));

  }

  /**
   * Logs out, empties the tree, then lets the client locate servers and set up its time-out before
   * reading the server and user again to rebuild the control channel, licence label, tree and
   * status labels.
   */
  void mnuiLogOut_actionPerformed(ActionEvent e) {
    this.logUserOut();
    // A null model empties the tree; it is replaced below only if setupTree built a root.
    navigationTree.setModel(null);
    mainTabLayout.show(mainTab, "WelcomeTab");
    client.locateServers();
    client.setupTimeOut();
    mainTabLayout.show(mainTab, "WelcomeTab");
    mainControl.setHostname(client.getServerName());
    mainControl.setPort(client.getServerPort());
    getLicenseCount();
    setupTree();
    if (rootNode != null) {
      navigationTree.setModel(new DefaultTreeModel(rootNode));
      navigationTree.setCellRenderer(new treeMenuCellRenderer());
    }
    txtLoggedIn.setBackground(Color.white);
    txtLoggedIn.setBorder(border003);
    txtLoggedIn.setPreferredSize(new Dimension(638, 17));
    txtLoggedIn.setText(new StringBuffer("You are logged into server ").append(
        client.getServerName()).append(" as ").append(client.currentUser()).
                        append(".").toString());
    try {
      lblServerName.setText(client.getServerName());
      lblPortNum.setText(client.getServerPort().toString());
    }
    catch (Exception E) {}
    lblUserName.setText(client.currentUser());
  }

  void mnuiExportCertT4ViaEmail_actionPerformed(ActionEvent e) {
    TableModel currentModel = ( (TableMap) Results.getModel()).getModel();
    int mappedRow = getMappedRow();
    if (currentModel instanceof certificateModel) {
      try {
        Pkidetails selCert = ( (certificateModel) currentModel).getDetailsForRow(
            mappedRow);
        if (selCert != null) {
          ExportCertificateViaEmail(this, selCert.getPkiAlias(), true);
        }
      }
      catch (Exception E) {
        return;
      }
    }
  }

  void mnuiExportCertT4ToFile_actionPerformed(ActionEvent e) {
    TableModel currentModel = ( (TableMap) Results.getModel()).getModel();
    int mappedRow = getMappedRow();
    if (currentModel instanceof certificateModel) {
      try {
        Pkidetails selCert = ( (certificateModel) currentModel).getDetailsForRow(
            mappedRow);
        if (selCert != null) {
          ExportCertificate(this, selCert.getPkiAlias(), true);
        }
      }
      catch (Exception E) {
        return;
      }
    }    
  }
  
  /**
   * Sorts the model's data vector in place by one column and fires a structure change, which makes
   * the table rebuild its columns and drop the widths set by the show methods.
   */
  public void sortAllRowsBy(ixvevikModel model, int colIndex, boolean ascending) {
    Vector allData = model.getAllData();
    Collections.sort(allData, new ColumnSorter(colIndex, ascending));
    model.fireTableStructureChanged();
  }

    
  /**
   * Searches forward from the row after the selection, ignoring case, for txtFind's text in each
   * cell's string form, and selects and scrolls to the first matching row; it does not wrap
   * around, e.g. with row 3 selected only rows 4 onwards are checked.
   */
  void btnFind_actionPerformed(ActionEvent e) {
    TableModel currentModel = ( (TableMap) Results.getModel()).getModel();
    int counter, counter2;
    int currow = Results.getSelectedRow();
    for (counter = currow + 1; counter < currentModel.getRowCount(); counter++) {
      for (counter2 = 0; counter2 != currentModel.getColumnCount(); counter2++) {
        // counter is a view row; getMappedRow turns it into the model row read from the unwrapped
        // model, so the search follows the order shown on screen.
        if (currentModel.getValueAt(getMappedRow(counter), counter2).toString().
            toLowerCase().indexOf(txtFind.getText().toLowerCase()) != -1) {
          Results.clearSelection();
          Results.addRowSelectionInterval(counter, counter);
          Rectangle rect = Results.getCellRect(counter, 0, true);
          Results.scrollRectToVisible(rect);
          return;
        }
      }
    }
    JOptionPane.showMessageDialog(this, "Unable to find a match", "T5",
                                  JOptionPane.WARNING_MESSAGE);
  }

  /*
   * Sets the authority level of the given type for the specified user profile
   * */
  void setAuthority(Userdetails uDetails, String AuthType, int AuthLevel) {
    if (uDetails == null) {
      return;
    }
    // Looks up the user's authority row of AuthType, creating it when the lookup throws
    // SQLException, then stores AuthLevel; any other failure is printed and ignored, and a null
    // user returns at once.
    try {
      UserauthorityHome authHome = new UserauthorityHome();
      Userauthority auth;
      try { // try and find the existing one
        auth = (Userauthority) authHome.
            findByPrimaryKey(new UserauthorityPK(AuthType, uDetails));
      }
      catch (SQLException E) { // seems this doesn't exist yet, so create it
        auth = authHome.create(AuthType, uDetails);
      }
      authHome.close();
      auth.setUserauthority(new Integer(AuthLevel));
      auth.update();
      auth = null;
    }
    catch (Exception E) {
      System.out.println(new StringBuffer(
          "Error Saving Authority Details. Error Was: ").append(E.getMessage()).toString());
    }
  }
  
  /**
   * Sends two separate MSGUNLOCKFILE messages and ignores their replies; used when a reprocess
   * step fails after the files were locked.
   */
  private void unlockFiles(String origFileName, String newFileName) {
    controlMessage msg = new controlMessage(controlMessage.MSGUNLOCKFILE, 1);
    msg.Details.add(origFileName);
    mainControl.sendMessage(msg);
    msg = new controlMessage(controlMessage.MSGUNLOCKFILE, 1);
    msg.Details.add(newFileName);
    mainControl.sendMessage(msg);
  }

  /**
   * Only queues fileName in msg.Details, skipping a name already present; the files are deleted
   * when mnuiDelete_actionPerformed sends the message after its loop.
   */
  private void removeFilesFromDir(String fileName, controlMessage msg) {
    if (msg.Details.size() == 0 || !msg.Details.contains(fileName)) {
      msg.Details.add(fileName);
    }
  }
  
  /**
   * Shown through client.showDlg and disposed in the finally even if showing throws; the restore
   * handler below follows the same pattern.
   */
  void mnuiStoreBackup_actionPerformed(ActionEvent e) {
    dlgBackupCertificates dlg = new dlgBackupCertificates(
        JOptionPane.getFrameForComponent(this),
        "Backup Certificate Store", true);
    try {
      client.showDlg(dlg);
    } finally {
      dlg.dispose();
    }
  }

  void mnuiStoreRestore_actionPerformed(ActionEvent e) {
    dlgRestoreCertificates dlg = new dlgRestoreCertificates(
        JOptionPane.getFrameForComponent(this),
        "Restore Certificate Store", true);
    try {
      client.showDlg(dlg);
    } finally {
      dlg.dispose();
    }
  }
}
