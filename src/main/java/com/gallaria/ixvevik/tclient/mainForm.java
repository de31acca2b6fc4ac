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

/**
 * Main application window. Fields build the Swing component tree, and Initialize wires it up and
 * connects mainControl to the server the client reports.
 */
public class mainForm extends JFrame {

    //Event tracking
    ActionListener inactivityListener;
    /**
     * Static, so this one flag is shared by every mainForm instance in the JVM, not kept per
     * window.
     */
    static boolean timeout = false;
    Timer timerActivity;

    TableSorter sorter;
    ixvevikNode rootNode;

    JFileChooser sendFileChooser = new JFileChooser();
    /**
     * Created with the frame. It has no host or port until Initialize copies them from client.
     */
    controlBean mainControl = new controlBean();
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
    /**
     * The tree is passed to the constructor, so it becomes the scroll pane's view from the start.
     */
    TableScrollPane treeScroll = new TableScrollPane(navigationTree);
    JPanel mainTab = new JPanel();
    /**
     * Shows one card of mainTab at a time. show() picks a card by the name it was added under, and
     * does nothing if no card has that name.
     */
    CardLayout mainTabLayout = new CardLayout();
    JPanel ResultsTab = new JPanel();
    BorderLayout borderLOResultsTab = new BorderLayout();
    JTable Results = new JTable();
    /**
     * Results is the view of this scroll pane in the same way the tree is for treeScroll.
     */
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
        // Called before the try block, so window events are enabled even if building the UI fails.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);

        // Any exception from here on ends the whole block. A failure in jbInit also skips the
        // welcome card, the host and port setup and the license count, and Initialize still
        // returns normally.
        try {
            // Builds and lays out the components. The card shown below must already have been
            // added by the time show() runs.
            jbInit();

            //'Show' default card in the mainTab JPanel
            mainTabLayout.show(mainTab, "WelcomeTab");

            // Host and port are set before getLicenseCount is called. If either client call
            // throws, the license count is not fetched.
            mainControl.setHostname(client.getServerName());
            mainControl.setPort(client.getServerPort());
            getLicenseCount();

        } catch (Exception e) {
            // getMessage() may be null. StringBuffer.append then writes the text "null", so this
            // line itself does not throw.
            System.out.println(new StringBuffer("Failed in jbinit ").append(e.getMessage()).toString());
            e.printStackTrace();
        }
    }

}
