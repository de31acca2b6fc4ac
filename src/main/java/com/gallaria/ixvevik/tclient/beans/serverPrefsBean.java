/*
 * Builds a tabbed Swing panel for editing server settings and moves those settings between its
 * controls and a server through controlBean messages. The constructor lays out every control once
 * with placeholder values. Initialize then sends one large MSGGETPROPERTY request and copies each
 * returned value into its control, reads the database-properties file list and the service list,
 * and loads per-database parameters into the shared dbProps map. Switching database type, deriving
 * the JDBC driver and URL, and testing the connection all work on dbProps together with the key in
 * currentDB. Saving tests the derived connection first, then sends dbProps and a second
 * MSGSETPROPERTY message built from the controls.
 */
package com.gallaria.ixvevik.tclient.beans;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.klg.jclass.field.JCSpinField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Properties;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import com.borland.jbcl.layout.PaneLayout;
import java.awt.CardLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import com.borland.jbcl.layout.PaneConstraints;
import com.gallaria.ixvevik.tclient.client;
import com.klg.jclass.field.DataProperties;
import com.klg.jclass.field.JCInvalidInfo;
import com.klg.jclass.field.validate.JCIntegerValidator;
import com.klg.jclass.util.value.MutableValueModel;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import ixvevik.licensing.ixvevikEdition;
import com.gallaria.ixvevik.data.homes.PkidetailsHome;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.passwordHandler;
import java.awt.Component;
import java.util.Vector;
import com.gallaria.ixvevik.data.beans.Pkidetails;
import javax.swing.JOptionPane;
import com.gallaria.ixvevik.tclient.support.dlgSetPassword;
import java.util.Enumeration;
import java.io.File;
import java.util.Iterator;

/**
 * Construction only builds widgets holding placeholder values, and nothing comes from the server
 * until Initialize(currentUser) runs. btnCancel simply runs Initialize again to throw edits away.
 * Every request goes through mainControl, and Initialize sets its host and port from client before
 * its first message, so Initialize must come before any button that talks to the server. Edits on
 * the database tabs stay in dbProps between calls and reach the server only when Save gets past
 * its connection test.
 */
public class serverPrefsBean extends javax.swing.JPanel {
    /**
     * Groups every three-digit version found for one database-properties base name. For example,
     * 'standard.001' and 'standard.004' become a single entry with base 'standard' and versions
     * '001' and '004'. readDBPFiles creates and extends entries, and setJustEdited adds a version
     * after an edit. Both combo boxes at the bottom of the database tab are filled from these
     * entries.
     */
    class DBPropsFile {
        // Contains all relevant data for each DBProps file
        final String baseFile;
        /**
         * Versions stay in the order they were added, not sorted, and the version combo lists them
         * in that same order. There are 999 slots, one for each value from 001 to 999, so a base
         * name can record at most 999 versions.
         */
        String[] versions = new String[999]; // Can hold versions 001-999
        /**
         * Number of filled slots, which is also the index addVersion writes to next. The
         * constructor's first version makes it 1.
         */
        int numVersions = 0;
        /**
         * Highest version seen, held as a number. Parsing drops the leading zeros, so '007' is
         * held as 7. Only getNewVersion reads it.
         */
        int maxVersion = 0;

        /**
         * Seeds the entry with its first version. The version must be text that Integer.parseInt
         * accepts. readDBPFiles checks for three digits before calling, so parsing cannot fail
         * when called from there.
         */
        DBPropsFile(String baseFile, String version) {
            this.baseFile = baseFile;

            versions[0] = version;
            maxVersion = Integer.parseInt(version);
            numVersions++;
        }

        /**
         * Appends with no duplicate check, so adding '003' twice lists it twice in the version
         * combo. maxVersion only ever rises: adding '002' after '005' leaves it at 5. The write
         * goes to the slot at numVersions before the count is raised, so slots stay contiguous
         * from 0.
         */
        void addVersion(String version) {
            versions[numVersions] = version;

            int thisVer = Integer.parseInt(version);
            if (thisVer > maxVersion) {
                maxVersion = thisVer;
            }

            numVersions++;
        }

        /**
         * Proposes the next version by adding one to the highest and left-padding with zeros to
         * three digits. A maximum of 7 gives '008', and 41 gives '042'. The loop only pads and
         * never trims, so a maximum of 999 gives the four-character '1000'.
         */
        String getNewVersion() {
            StringBuffer newVer = new StringBuffer(String.valueOf(maxVersion + 1));
            while (newVer.length() < 3)
                newVer.insert(0, '0');
            return newVer.toString();
        }

        /**
         * Returns the raw version text at a position below getNumVersions.
         * setVersionsForSelectedDBPFile walks positions 0 to getNumVersions minus one. Positions
         * past the count hold null.
         */
        String getVersion(int pos) {
            return versions[pos];
        }


        int getNumVersions() {
            return numVersions;
        }

        /**
         * Returns only the base name. The file combo displays this text, and every lookup by name
         * compares against it case-insensitively, including readDBPFiles, setJustEdited,
         * setVersionsForSelectedDBPFile and btnDBPropFileEdit_actionPerformed.
         */
        public String toString() {
            return baseFile;
        }
    }

    /**
     * Distinct base names found on the server, filled from index 0. Only the first filesRead slots
     * are set; the rest stay null, so every loop over this array stops at filesRead rather than at
     * the array length. There is room for 50 base names.
     */
    DBPropsFile[] Files = new DBPropsFile[50];
    /**
     * Becomes true once the server's file list has been read. Later Initialize calls, including
     * the one Cancel makes, then reuse Files instead of fetching the list again, which would add
     * the same versions a second time.
     */
    boolean initializedDBPropsFiles = false;
    /**
     * Count of valid entries in Files, and the next slot readDBPFiles fills when it meets a new
     * base name.
     */
    int filesRead = 0;
    /**
     * Stays null until the POP3 password dialog returns a password. btnSave only sends
     * pop3.mail.password when this is set, so saving without opening the dialog leaves the
     * password stored on the server unchanged.
     */
    char[] pop3Password = null;
    /**
     * Filled either by decrypting login.dbPassword in Initialize or by the JDBC Set Password
     * dialog. testJDBCConnection sends it as a String in the test message, and btnSave encrypts it
     * again with passwordHandler before sending login.dbPassword.
     */
    char[] jdbcPassword = null;
    /**
     * Separator used when the directory helpers join paths. It is taken from the server's
     * SYSPROP.file.separator with '/' as the fallback, so derived paths follow the server's
     * platform rather than the client's. Initialize must run first: until then it is empty, and
     * the helpers would run names together, for example '/srv' plus 'archive' giving
     * '/srvarchive'.
     */
    String fileSep = "";
    /**
     * Key of the database type whose card is showing: internal, oracle, sqlserver, informix,
     * sybase, db2, odbc, other or mysql. It starts empty, which cboDBType_actionPerformed treats
     * as nothing to save. Initialize sets it from dbparams.currentdb, with internal as the
     * fallback. It is also the suffix of every dbparams key saved for the current type.
     */
    String currentDB = "";
    /**
     * Full properties-file setting from database.propertiesfile, for example 'standard.001'.
     * Initialize splits it into the name and version fields below, and btnSave rebuilds it from
     * the two combos joined by a dot.
     */
    String currentDBPropsFile = "";
    String currentDBPropsFileName = "";
    String currentDBPropsFileVer = "";
    String DBPropsFolder = "";
    /**
     * Working copy of every dbparams.* key for all nine database types. getDBParameters fills it
     * in Initialize. The saveTo and loadFrom methods move values between it and the card fields,
     * the create*JDBC methods read it to build driver and URL, and updateAllDBProps sends all of
     * it to the server on Save. Unsaved edits to a type survive switching to another type because
     * they are held here.
     */
    Properties dbProps = new Properties();
    private String hostName;
	private Integer Port;
	private String currentUser;
	/**
	 * Channel for every request this panel makes. Each sendMessage call returns a controlMessage
	 * whose status is 0 on success and whose Details carry the results or, on failure, an error
	 * text at position 0.
	 */
	controlBean mainControl = new controlBean();
    /**
     * Borders are built in jbInit. Empty borders give padding, two etched borders give the frame
     * lines, and border014 to border018 each wrap a titled border around inner padding for one of
     * the larger section panels.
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
    Border border016;
    Border border017;
    Border border018;
    TitledBorder titledBorder001;
    TitledBorder titledBorder002;
    TitledBorder titledBorder003;
    TitledBorder titledBorder004;
    TitledBorder titledBorder005;
    TitledBorder titledBorder006;
    TitledBorder titledBorder007;
    TitledBorder titledBorder008;
    TitledBorder titledBorder009;
    TitledBorder titledBorder010;
    TitledBorder titledBorder011;
    TitledBorder titledBorder012;
    TitledBorder titledBorder013;
    TitledBorder titledBorder014;
    TitledBorder titledBorder015;
    TitledBorder titledBorder016;
    TitledBorder titledBorder017;
    TitledBorder titledBorder018;
    TitledBorder titledBorder019;
    TitledBorder titledBorder020;
    TitledBorder titledBorder021;
    TitledBorder titledBorder022;
    BorderLayout borderLOServerPrefs = new BorderLayout();
    /**
     * Tabs are added at the end of jbInit, and two of them are added only for enterprise editions.
     * Tab positions therefore differ between editions.
     */
    JTabbedPane tabbedPaneServerPrefs = new JTabbedPane();
    JPanel tabGeneral = new JPanel();
    BorderLayout borderLOGeneral = new BorderLayout();
    JScrollPane scrollPaneGeneral = new JScrollPane();
    JPanel pnlGeneralMain = new JPanel();
    VerticalFlowLayout vertFlowLOGeneralMain = new VerticalFlowLayout();
    JPanel pnlFileMasks = new JPanel();
    VerticalFlowLayout vertFlowLOFileMasks = new VerticalFlowLayout();
    JPanel pnlFilePickupMask = new JPanel();
    JPanel pnlSubjectLine = new JPanel();
    FlowLayout flowLOFilePickupMask = new FlowLayout();
    JLabel lblPickupMask = new JLabel();
    /**
     * A blank pickup mask or output pattern is saved as '*.*' or 'OUT#.dat', the same fallbacks
     * Initialize uses when reading them.
     */
    JTextField txtPickupMask = new JTextField();
    JPanel pnlOutputFilePattern = new JPanel();
    FlowLayout flowLOOutputFilePattern = new FlowLayout();
    JLabel lblOutputFilePattern = new JLabel();
    JTextField txtOutputPattern = new JTextField();
    JPanel pnlServerSettings = new JPanel();
    VerticalFlowLayout vertFlowLOServerSettings = new VerticalFlowLayout();
    JPanel pnlOperatorEmail = new JPanel();
    FlowLayout flowLOOperatorEmail = new FlowLayout();
    JLabel lblOperatorEmail = new JLabel();
    JTextField txtOperatorEmail = new JTextField();
    JCheckBox chkEmailOnErrors = new JCheckBox();
    JPanel pnlHTTPSettings = new JPanel();
    VerticalFlowLayout vertFlowLOHTTPSettings = new VerticalFlowLayout();
    JPanel pnlHTTPPort = new JPanel();
    FlowLayout flowLOHTTPPort = new FlowLayout();
    JLabel lblHTTPPort = new JLabel();
    /**
     * JCSpinField controls hold Integer values through their data properties. Code reads them with
     * getValue().toString() and writes them with setValue using an Integer, so the server stores
     * plain decimal text.
     */
    JCSpinField txtHTTPPort = new JCSpinField();
    JLabel lblHTTPPortSpacer = new JLabel();
    JPanel pnlHTTPSSettings = new JPanel();
    FlowLayout flowLOHTTPSSettings = new FlowLayout();
    JLabel lblHTTPSPort = new JLabel();
    JCSpinField txtHTTPSPort = new JCSpinField();
    JLabel lblHTTPSPortSpacer = new JLabel();
    JPanel pnlHTTPResponseTimeout = new JPanel();
    FlowLayout flowLOHTTPResponseTimeout = new FlowLayout();
    JLabel lblHTTPResponseTimeout = new JLabel();
    JCSpinField txtHTTPResponseTimeout = new JCSpinField();
    JLabel lblHTTPResponseTimeoutSec = new JLabel();
    JPanel pnlHTTPReceivePage = new JPanel();
    FlowLayout flowLOHTTPReceivePage = new FlowLayout();
    JLabel lblHTTPReceivePage = new JLabel();
    JTextField txtHTTPReceivePage = new JTextField();
    JPanel pnlTCPSettings = new JPanel();
    VerticalFlowLayout vertFlowLOTCPSettings = new VerticalFlowLayout();
    JPanel pnlTCPDirectPort = new JPanel();
    FlowLayout flowLOTCPDirectPort = new FlowLayout();
    JLabel lblTCPDirectPort = new JLabel();
    JCSpinField txtTCPDirectPort = new JCSpinField();
    JLabel tcpDirectPortSpacer = new JLabel();
    JPanel pnlTCPDirectMaxUsers = new JPanel();
    FlowLayout flowLOTCPDirectMaxUsers = new FlowLayout();
    JLabel lblTCPDirectMaxUsers = new JLabel();
    JCSpinField txtTCPDirectMaxUsers = new JCSpinField();
    JLabel lblTCPDirectMaxUsersSpacer = new JLabel();
    JPanel pnlTCPSSLSettings = new JPanel();
    VerticalFlowLayout vertFlowLOTCPSSLSettings = new VerticalFlowLayout();
    JPanel pnlTCPSSLPort = new JPanel();
    FlowLayout flowLOTCPSSLPort = new FlowLayout();
    JLabel lblTCPSSLPort = new JLabel();
    JCSpinField txtTCPSSLPort = new JCSpinField();
    JLabel lblTCPSSLPortSpacer = new JLabel();
    JPanel pnlTCPSSLMaxUsers = new JPanel();
    FlowLayout flowLOTCPSSLMaxUsers = new FlowLayout();
    JLabel lblTCPSSLMaxUsers = new JLabel();
    JCSpinField txtTCPSSLMaxUsers = new JCSpinField();
    JLabel lblTCPSSLMaxUsersSpacer = new JLabel();
    JPanel pnlPOP3Settings = new JPanel();
    VerticalFlowLayout vertFlowLOPOP3Settings = new VerticalFlowLayout();
    JPanel pnlPOP3Server = new JPanel();
    FlowLayout flowLOPOP3Server = new FlowLayout();
    JLabel lblPOP3Server = new JLabel();
    JTextField txtPOP3Server = new JTextField();
    JPanel pnlPOP3Account = new JPanel();
    FlowLayout flowLOPOP3Account = new FlowLayout();
    JLabel lblPOP3Account = new JLabel();
    JTextField txtPOP3Account = new JTextField();
    JPanel pnlPOP3Password = new JPanel();
    FlowLayout flowLOPOP3Password = new FlowLayout();
    JButton btnPOP3Password = new JButton();
    JCheckBox chkPOP3Secure = new JCheckBox();
    JPanel pnlPOP3Port = new JPanel();
    FlowLayout flowLOPOP3Port = new FlowLayout();
    JLabel lblPOP3Port = new JLabel();
    JCSpinField txtPOP3Port = new JCSpinField();
    JLabel lblPOP3PortSpacer = new JLabel();
    JPanel pnlMailCheckDelay = new JPanel();
    FlowLayout flowLOMailCheckDelay = new FlowLayout();
    JLabel lblMailCheckDelay = new JLabel();
    JCSpinField txtMailCheckDelay = new JCSpinField();
    JLabel lblMailCheckDelaySec = new JLabel();
    JPanel pnlSMTPInSettings = new JPanel();
    VerticalFlowLayout vertFlowLOSMTPInSettings = new VerticalFlowLayout();
    JPanel pnlSMTPInPort = new JPanel();
    FlowLayout flowLOSMTPInPort = new FlowLayout();
    JLabel lblSMTPInPort = new JLabel();
    JCSpinField txtSMTPInPort = new JCSpinField();
    JLabel lblSMTPInPortSpacer = new JLabel();
    JPanel pnlSMTPInDeliverTo = new JPanel();
    FlowLayout flowLOSMTPInDeliverTo = new FlowLayout();
    JLabel lblSMTPInDeliverTo = new JLabel();
    JTextField txtSMTPInDeliverTo = new JTextField();
    JPanel pnlSendmailSettings = new JPanel();
    FlowLayout flowLOSendmailSettings = new FlowLayout();
    JPanel pnlSendmailFile = new JPanel();
    FlowLayout flowLOSendmailFile = new FlowLayout();
    JLabel lblSendmailFile = new JLabel();
    JTextField txtSendmailFile = new JTextField();
    JPanel pnlSMTPOutSettings = new JPanel();
    VerticalFlowLayout vertFlowLOSMTPOutSettings = new VerticalFlowLayout();
    JPanel pnlSMTPServer = new JPanel();
    FlowLayout flowLSMTPServer = new FlowLayout();
    JLabel lblSMTPServer = new JLabel();
    JTextField txtSMTPServer = new JTextField();
    JPanel pnlDNSServer = new JPanel();
    FlowLayout flowLODNSServer = new FlowLayout();
    JLabel lblDNSServer = new JLabel();
    JTextField txtDNSServer = new JTextField();
    JCheckBox chkDeliverType = new JCheckBox();
    JPanel pnlFTPPullSettings = new JPanel();
    VerticalFlowLayout vertFlowLOFTPPullSettings = new VerticalFlowLayout();
    JPanel pnlFTPPullDelay = new JPanel();
    FlowLayout flowLOFTPPullDelay = new FlowLayout();
    JLabel lblFTPPullDelay = new JLabel();
    JCSpinField txtFTPPullDelay = new JCSpinField();
    JLabel lblFTPPullDelaySec = new JLabel();
    JPanel pnlFTPReceiveSettings = new JPanel();
    VerticalFlowLayout vertFlowLOFTPReceiveSettings = new VerticalFlowLayout();
    JPanel pnlFTPReceiveDelay = new JPanel();
    FlowLayout flowLOFTPReceiveDelay = new FlowLayout();
    JLabel lblFTPReceiveDelay = new JLabel();
    JCSpinField txtFTPReceiveDelay = new JCSpinField();
    JLabel lblFTPReceiveDelaySec = new JLabel();
    JPanel pnlCertificateSettings = new JPanel();
    VerticalFlowLayout vertFlowLOCertificateSettings = new VerticalFlowLayout();
    JPanel pnlSSLCert = new JPanel();
    FlowLayout flowLOSSLCert = new FlowLayout();
    JLabel lblSSLCert = new JLabel();
    /**
     * Certificate pickers filled by Initialize with the local Pkidetails records. The selected
     * object is a Pkidetails, and btnSave stores its alias.
     */
    lookupEditorBean SSLCert = new lookupEditorBean();
    JPanel pnlMDNCert = new JPanel();
    FlowLayout flowLOMDNCert = new FlowLayout();
    JLabel lblMDNCert = new JLabel();
    lookupEditorBean MDNCert = new lookupEditorBean();
    JPanel pnlClientAuthCert = new JPanel();
    FlowLayout flowLOClientAuthCert = new FlowLayout();
    JLabel lblClientAuthCert = new JLabel();
    lookupEditorBean ClientAuthCert = new lookupEditorBean();
    JPanel pnlReceiveDirSettings = new JPanel();
    VerticalFlowLayout vertFlowLOReceiveDirSettings = new VerticalFlowLayout();
    JPanel pnlDefaultReceiveDir = new JPanel();
    FlowLayout flowLODefaultReceiveDir = new FlowLayout();
    JLabel lblDefaultReceiveDir = new JLabel();
    JTextField txtDefaultReceiveDir = new JTextField();
    JPanel pnlFileDisplaySettings = new JPanel();
    VerticalFlowLayout vertFlowLOFileDisplaySettings = new VerticalFlowLayout();
    JPanel pnlFileDisplaySize = new JPanel();
    FlowLayout flowLOFileDisplaySize = new FlowLayout();
    JLabel lblFileDisplaySize = new JLabel();
    JCSpinField txtFileDisplaySize = new JCSpinField();
    JLabel lblFileDisplaySizeKB = new JLabel();
    JPanel pnlSendPolicy = new JPanel();
    VerticalFlowLayout vertFlowLOSendPolicy = new VerticalFlowLayout();
    JPanel pnlSendRunLimit = new JPanel();
    FlowLayout flowLOSendRunLimit = new FlowLayout();
    JLabel lblSendRunLimit = new JLabel();
    JCSpinField txtSendRunLimit = new JCSpinField();
    JLabel lblSendRunLimitSec = new JLabel();
    JPanel tabServices = new JPanel();
    BorderLayout borderLOServices = new BorderLayout();
    JPanel pnlServiceList = new JPanel();
    BorderLayout borderLOServiceList = new BorderLayout();
    JScrollPane scrollPaneServices = new JScrollPane();
    JPanel pnlService = new JPanel();
    VerticalFlowLayout vertFlowLOService = new VerticalFlowLayout();
    /**
     * Thirty placeholder boxes for server services, hidden until Initialize finds a
     * servers.instance.N entry for index N. They are linked to N by their component names, set in
     * jbInit, which findCheckbox searches for; the field names are not used for this.
     */
    JCheckBox ChkService0 = new JCheckBox();
    JCheckBox ChkService1 = new JCheckBox();
    JCheckBox ChkService2 = new JCheckBox();
    JCheckBox ChkService3 = new JCheckBox();
    JCheckBox ChkService4 = new JCheckBox();
    JCheckBox ChkService5 = new JCheckBox();
    JCheckBox ChkService6 = new JCheckBox();
    JCheckBox ChkService7 = new JCheckBox();
    JCheckBox ChkService8 = new JCheckBox();
    JCheckBox ChkService9 = new JCheckBox();
    JCheckBox ChkService10 = new JCheckBox();
    JCheckBox ChkService11 = new JCheckBox();
    JCheckBox ChkService12 = new JCheckBox();
    JCheckBox ChkService13 = new JCheckBox();
    JCheckBox ChkService14 = new JCheckBox();
    JCheckBox ChkService15 = new JCheckBox();
    JCheckBox ChkService16 = new JCheckBox();
    JCheckBox ChkService17 = new JCheckBox();
    JCheckBox ChkService18 = new JCheckBox();
    JCheckBox ChkService19 = new JCheckBox();
    JCheckBox ChkService20 = new JCheckBox();
    JCheckBox ChkService21 = new JCheckBox();
    JCheckBox ChkService22 = new JCheckBox();
    JCheckBox ChkService23 = new JCheckBox();
    JCheckBox ChkService24 = new JCheckBox();
    JCheckBox ChkService25 = new JCheckBox();
    JCheckBox ChkService26 = new JCheckBox();
    JCheckBox ChkService27 = new JCheckBox();
    JCheckBox ChkService28 = new JCheckBox();
    JCheckBox ChkService29 = new JCheckBox();
    JLabel lblServiceNote = new JLabel();
    JPanel tabServiceSettings = new JPanel();
    BorderLayout borderLOServiceSettings = new BorderLayout();
    JPanel pnlServiceSettingsTop = new JPanel();
    BorderLayout borderLOServiceSettingsTop = new BorderLayout();
    JScrollPane scrollPaneServiceSettings = new JScrollPane();
    JPanel pnlServiceSettingsInner = new JPanel();
    VerticalFlowLayout vertFlowLOServiceSettingsInner = new VerticalFlowLayout();
    JPanel pnlLoginDisplay = new JPanel();
    FlowLayout flowLOLoginDisplay = new FlowLayout();
    JLabel lblLoginDisplay = new JLabel();
    JTextField txtLoginDisplay = new JTextField();
    JPanel pnlServerName = new JPanel();
    FlowLayout flowLOServerName = new FlowLayout();
    JLabel lblServerName = new JLabel();
    JTextField txtServerName = new JTextField();
    JPanel pnlMIMEServerOverride = new JPanel();
    FlowLayout flowLOMIMEServerOverride = new FlowLayout();
    JLabel lblMIMEServerOverride = new JLabel();
    JTextField txtMIMEServerOverride = new JTextField();
    JPanel pnlLoginPort = new JPanel();
    FlowLayout flowLOLoginPort = new FlowLayout();
    JLabel lblLoginPort = new JLabel();
    JCSpinField txtLoginPort = new JCSpinField();
    JPanel pnlAppServerPort = new JPanel();
    FlowLayout flowLOAppServerPort = new FlowLayout();
    JLabel lblAppServerPort = new JLabel();
    JCSpinField txtAppServerPort = new JCSpinField();
    JPanel pnlAppServerDBName = new JPanel();
    FlowLayout flowLOAppServerDBName = new FlowLayout();
    JLabel lblAppServerDBName = new JLabel();
    JTextField txtAppServerDBName = new JTextField();
    /**
     * The driver and URL rows are hidden. Their text fields hold values derived by the create*JDBC
     * methods, and the test and save steps send whatever these fields hold.
     */
    JPanel pnlJDBCDriver = new JPanel();
    FlowLayout flowLOJDBCDriver = new FlowLayout();
    JLabel lblJDBCDriver = new JLabel();
    JTextField txtJDBCDriver = new JTextField();
    JPanel pnlJDBCURL = new JPanel();
    FlowLayout flowLOJDBCURL = new FlowLayout();
    JLabel lblJDBCURL = new JLabel();
    JTextField txtJDBCURL = new JTextField();
    JPanel pnlTransmitBase = new JPanel();
    FlowLayout flowLOTransmitBase = new FlowLayout();
    JLabel lblTransmitBase = new JLabel();
    JTextField txtTransmitBase = new JTextField();
    JPanel pnlReceiveBase = new JPanel();
    FlowLayout flowLOReceiveBase = new FlowLayout();
    JLabel lblReceiveBase = new JLabel();
    JTextField txtReceiveBase = new JTextField();
    JPanel pnlLogDir = new JPanel();
    FlowLayout flowLOLogDir = new FlowLayout();
    JLabel lblLogDir = new JLabel();
    JTextField txtLogDir = new JTextField();
    JPanel pnlFTPRootDirectory = new JPanel();
    FlowLayout flowLOFTPRootDirectory = new FlowLayout();
    JLabel lblFTPRootDirectory = new JLabel();
    JTextField txtFTPRootDirectory = new JTextField();
    JPanel pnlSCPLoc = new JPanel();
    FlowLayout flowLOSCPLoc = new FlowLayout();
    JLabel lblSCPLoc = new JLabel();
    JTextField txtSCPLoc = new JTextField();
    JPanel pnlAsyncURL = new JPanel();
    FlowLayout flowLOAsyncURL = new FlowLayout();
    JLabel lblAsyncURL = new JLabel();
    JTextField txtAsyncURL = new JTextField();
    JPanel pnlAsyncSSLURL = new JPanel();
    FlowLayout flowLOAsyncSSLURL = new FlowLayout();
    JLabel lblAsyncSSLURL = new JLabel();

  /**
   * Fields have package access, so any class in com.gallaria.ixvevik.tclient.beans can read or replace
   * these controls directly. Renaming or narrowing one affects that whole package, not just this
   * class.
   */
  JTextField txtAsyncSSLURL = new JTextField();

  JCheckBox chkNonStandardCerts = new JCheckBox();
  JCheckBox chkNoDuplicates = new JCheckBox();
  JCheckBox chkEnhancedHttps = new JCheckBox();
  JCheckBox chkTextOnly = new JCheckBox();
  JCheckBox chkIntegrated = new JCheckBox();

  JPanel tabParallel = new JPanel();
  BorderLayout borderLOParallel = new BorderLayout();
  JPanel pnlParallelSettings = new JPanel();
  BorderLayout borderLOParallelSettings = new BorderLayout();
  JPanel pnlParallelSettingsInner = new JPanel();
  VerticalFlowLayout vertFlowLOParallelSettingsInner = new VerticalFlowLayout();
  JScrollPane scrollPaneParallelSettings = new JScrollPane();
  JPanel pnlParallelSettingsSpacer = new JPanel();
  JTextArea txtParallelSettingsNotes = new JTextArea();
  JPanel pnlTransmissionServiceCount = new JPanel();
  FlowLayout flowLOTransmissionServiceCount = new FlowLayout();
  JLabel lblTransmissionServiceCount = new JLabel();
  JCSpinField txtTransmissionServiceCount = new JCSpinField();
  JPanel pnlFileSendCount = new JPanel();
  FlowLayout flowLOFileSendCount = new FlowLayout();
  JLabel lblFileSendCount = new JLabel();
  JCSpinField txtFileSendCount = new JCSpinField();
  JPanel pnlFTPSendCount = new JPanel();
  FlowLayout flowLOFTPSendCount = new FlowLayout();
  JLabel lblFTPSendCount = new JLabel();
  JCSpinField txtFTPSendCount = new JCSpinField();
  JPanel pnlEMailSendCount = new JPanel();
  FlowLayout flowLOEMailSendCount = new FlowLayout();
  JLabel lblEMailSendCount = new JLabel();
  JCSpinField txtEMailSendCount = new JCSpinField();
  JPanel pnlHTTPSendCount = new JPanel();
  FlowLayout flowLOHTTPSendCount = new FlowLayout();
  JLabel lblHTTPSendCount = new JLabel();
  JCSpinField txtHTTPSendCount = new JCSpinField();
  JPanel pnlTCPDirectSendCount = new JPanel();
  FlowLayout flowLOTCPDirectSendCount = new FlowLayout();
  JLabel lblTCPDirectSendCount = new JLabel();
  JCSpinField txtTCPDirectSendCount = new JCSpinField();
  JPanel pnlTCPSSLSendCount = new JPanel();
  FlowLayout flowLOTCPSSLSendCount = new FlowLayout();
  JLabel lblTCPSSLSendCount = new JLabel();
  JCSpinField txtTCPSSLSendCount = new JCSpinField();
  JPanel pnlSSHSendCount = new JPanel();
  FlowLayout flowLOSSHSendCount = new FlowLayout();
  JLabel lblSSHSendCount = new JLabel();
  JCSpinField txtSSHSendCount = new JCSpinField();
  JPanel pnlAdHocCount = new JPanel();
  FlowLayout flowLOAdHocCount = new FlowLayout();
  JLabel lblAdHocCount = new JLabel();
  JCSpinField txtAdHocCount = new JCSpinField();
  JPanel pnlReceiveDecryptCount = new JPanel();
  JLabel lblReceiveDecryptCount = new JLabel();
  FlowLayout flowLOReceiveDecryptCount = new FlowLayout();
  JCSpinField txtReceiveDecryptCount = new JCSpinField();
  JPanel pnlReceiveCount = new JPanel();
  FlowLayout flowLOReceiveCount = new FlowLayout();
  JLabel lblReceiveCount = new JLabel();
  JCSpinField txtReceiveCount = new JCSpinField();

  JPanel tabDBSetup = new JPanel();
  BorderLayout borderLODBSetup = new BorderLayout();
  JPanel pnlDBSetupTop = new JPanel();
  BorderLayout borderLODBSetupTop = new BorderLayout();
  JScrollPane scrollPaneDBSetupTop = new JScrollPane();
  JPanel dbDBSetupInner = new JPanel();
  VerticalFlowLayout vertFlowLODBSetupInner = new VerticalFlowLayout();
  JPanel pnlJDBCUserName = new JPanel();
  FlowLayout flowLOJDBCUserName = new FlowLayout();
  JLabel lblJDBCUserName = new JLabel();
  JTextField txtJDBCUserName = new JTextField();
  JPanel pnlJDBCButtons = new JPanel();
  FlowLayout flowLOJDBCButtons = new FlowLayout();
  JButton btnJDBCSetPassword = new JButton();
  JButton btnJDBCtestConnection = new JButton();
  ButtonGroup btnGroupSQL = new ButtonGroup();
  JPanel pnlDBType = new JPanel();
  FlowLayout flowLODBType = new FlowLayout();
  JLabel lblDBType = new JLabel();
  /**
   * Item order is fixed at the end of jbInit and must match the index chain at the end of
   * Initialize, which selects index 0 for internal through index 8 for mysql.
   */
  JComboBox cboDBType = new JComboBox<>();
  JCheckBox chkUseMultiple = new JCheckBox();
  JPanel pnlMaxConnections = new JPanel();
  FlowLayout flowLOMaxConnections = new FlowLayout();
  JLabel lblMaxConnections = new JLabel();
  JCSpinField txtMaxConnections = new JCSpinField();
  JPanel pnlMaxPool = new JPanel();
  FlowLayout flowLOMaxPool = new FlowLayout();
  JLabel lblMaxPool = new JLabel();
  JCSpinField txtMaxPool = new JCSpinField();

  JPanel tabDBType = new JPanel();
  /**
   * Cards are added under exactly the same text as the cboDBType items, because
   * cboDBType_actionPerformed shows the card whose name equals the selected item.
   */
  CardLayout cardLayoutDBType = new CardLayout();
  JPanel tabOracle = new JPanel();
  BorderLayout borderLOracle = new BorderLayout();
  JPanel pnlOracle = new JPanel();
  FlowLayout flowLOOracle = new FlowLayout();
  JLabel lblConnTypeOracle = new JLabel();
  JRadioButton optOracleThin = new JRadioButton();
  JRadioButton optOracleOCI = new JRadioButton();
  JPanel pnlOracleType = new JPanel();
  VerticalFlowLayout vertFlowLOOracleType = new VerticalFlowLayout();
  JPanel pnlOracleParm2 = new JPanel();
  FlowLayout flowLOOracleParm2 = new FlowLayout();
  JLabel lblOracleParm2 = new JLabel();
  JTextField txtOracleParam2 = new JTextField();
  JTextArea txtOracleNotes = new JTextArea();

  JPanel tabSQLServer = new JPanel();
  VerticalFlowLayout vertFlowLOSQLServer = new VerticalFlowLayout();
  JPanel pnlSQLServerVersion = new JPanel();
  FlowLayout flowLOSQLServerVersion = new FlowLayout();
  JLabel lblSQLServerVersion = new JLabel();
  JRadioButton optSQL7 = new JRadioButton();
  JRadioButton optSQL65 = new JRadioButton();
  ButtonGroup btnGroupOracleType = new ButtonGroup();
  JPanel pnlSQLServerParm2 = new JPanel();
  FlowLayout flowLOSQLServerParm2 = new FlowLayout();
  JLabel lblSQLServerParm2 = new JLabel();
  JTextField txtSQLParam2 = new JTextField();
  JPanel pnlSQLServerParm3 = new JPanel();
  FlowLayout flowLSQLServerParm3 = new FlowLayout();
  JLabel lblSQLServerParm3 = new JLabel();
  JTextField txtSQLParam3 = new JTextField();
  JTextArea txtSQLServerNotes = new JTextArea();

  JPanel tabMySQL = new JPanel();
  VerticalFlowLayout vertFlowLOMySQL = new VerticalFlowLayout();
  JPanel pnlMySQLVersion = new JPanel();
  FlowLayout flowLOMySQLVersion = new FlowLayout();
  JLabel lblMySQLVersion = new JLabel();
  JRadioButton optMySQL4 = new JRadioButton();
  JRadioButton optMySQL5 = new JRadioButton();
  ButtonGroup btnGroupMySQLType = new ButtonGroup();
  JPanel pnlMySQLParm2 = new JPanel();
  FlowLayout flowLOMySQLParm2 = new FlowLayout();
  JLabel lblMySQLParm2 = new JLabel();
  JTextField txtMySQLParam2 = new JTextField();
  JPanel pnlMySQLParm3 = new JPanel();
  FlowLayout flowLMySQLParm3 = new FlowLayout();
  JLabel lblMySQLParm3 = new JLabel();
  JTextField txtMySQLParam3 = new JTextField();
  JTextArea txtMySQLNotes = new JTextArea();

  JPanel tabInternal = new JPanel();
  VerticalFlowLayout vertFlowLOInteral = new VerticalFlowLayout();
  JPanel pnlInternalParam1 = new JPanel();
  FlowLayout flowLOInternalParm1 = new FlowLayout();
  JLabel lblInternalParm1 = new JLabel();
  JTextField txtInternalParam1 = new JTextField();
  JPanel pnlInternalParm2 = new JPanel();
  FlowLayout flowLOInternalParm2 = new FlowLayout();
  JLabel lblInternalParm2 = new JLabel();
  JCSpinField txtInternalParam2 = new JCSpinField();
  JTextArea txtInternalNotes = new JTextArea();

  JPanel tabSybase = new JPanel();
  VerticalFlowLayout vertFlowLOSybase = new VerticalFlowLayout();
  JPanel pnlSybaseParm1 = new JPanel();
  FlowLayout flowLOSybaseParm1 = new FlowLayout();
  JLabel lblSybaseParm1 = new JLabel();
  JTextField txtSybaseParam1 = new JTextField();
  JPanel pnlSybaseParm2 = new JPanel();
  FlowLayout flowLOSybaseParm2 = new FlowLayout();
  JLabel lblSybaseParm2 = new JLabel();
  JTextField txtSybaseParam2 = new JTextField();
  JTextArea txtSybaseNotes = new JTextArea();

  JPanel tabInformix = new JPanel();
  VerticalFlowLayout vertFlowLOInformix = new VerticalFlowLayout();
  JPanel pnlInformixParam1 = new JPanel();
  FlowLayout flowLOInformixParam1 = new FlowLayout();
  JLabel lblInformixParam1 = new JLabel();
  JTextField txtInformixParam1 = new JTextField();
  JPanel pnlInformixParam2 = new JPanel();
  FlowLayout flowLOInformixParam2 = new FlowLayout();
  JLabel lblInformixParam2 = new JLabel();
  JTextField txtInformixParam2 = new JTextField();
  JPanel pnlInformixParam3 = new JPanel();
  FlowLayout flowLOInformixParam3 = new FlowLayout();
  JLabel lblInformixParam3 = new JLabel();
  JTextField txtInformixParam3 = new JTextField();
  JTextArea txtInformixNotes = new JTextArea();

  JPanel tabODBC = new JPanel();
  VerticalFlowLayout vertFlowLOODBC = new VerticalFlowLayout();
  JPanel pnlODBCParm1 = new JPanel();
  FlowLayout flowLOODBCParm1 = new FlowLayout();
  JLabel lblODBCParm1 = new JLabel();
  JTextField txtODBCParam1 = new JTextField();
  JTextArea txtODBCNotes = new JTextArea();

  JPanel tabOther = new JPanel();
  VerticalFlowLayout vertFlowLOOther = new VerticalFlowLayout();
  JPanel pnlOtherParam1 = new JPanel();
  FlowLayout flowLOOtherParam1 = new FlowLayout();
  JLabel lblOtherParam1 = new JLabel();
  JTextField txtOtherParam1 = new JTextField();
  JPanel pnlOtherParam2 = new JPanel();
  FlowLayout flowLOOtherParam2 = new FlowLayout();
  JLabel lblOtherParam2 = new JLabel();
  JTextField txtOtherParam2 = new JTextField();
  JTextArea txtOtherNotes = new JTextArea();

  JPanel tabDB2 = new JPanel();
  VerticalFlowLayout vertFlowLODB2 = new VerticalFlowLayout();
  JPanel pnlDB2Param1 = new JPanel();
  FlowLayout flowLODB2Param1 = new FlowLayout();
  JLabel lblDB2Param1 = new JLabel();
  JTextField txtDB2Param1 = new JTextField();
  JPanel pnlDB2Param2 = new JPanel();
  FlowLayout flowLODB2Param2 = new FlowLayout();
  JLabel lblDB2Param2 = new JLabel();
  JTextField txtDB2Param2 = new JTextField();
  JTextArea txtDB2Notes = new JTextArea();

  JPanel pnlDBPropFiles = new JPanel();
  FlowLayout flowLODBPropFiles = new FlowLayout();
  JLabel lblDBPropFiles = new JLabel();
  /**
   * Lists the base names from Files. Its item listener rebuilds cboDBPropFileVersion for whichever
   * name is selected.
   */
  JComboBox cboDBPropFiles = new JComboBox<>();
  JLabel lblDBPropFilesSpacer = new JLabel();

  JPanel pnlDBPropFileVersion = new JPanel();
  FlowLayout flowLODBPropFileVersion = new FlowLayout();
  JLabel lblDBPropFileVersion = new JLabel();
  /**
   * Holds the versions of the selected base name. btnSave joins the two selections with a dot, so
   * 'standard' and '003' are saved as 'standard.003'.
   */
  JComboBox cboDBPropFileVersion = new JComboBox<>();
  JLabel lblDBPropFileVersionSpacer = new JLabel();
  JButton btnDBPropFileEdit = new JButton();

  JPanel tabDatatypeMap = new JPanel();
  BorderLayout borderLODatatypeMap = new BorderLayout();
  JPanel pnlDatatypeMapSettings = new JPanel();
  BorderLayout borderLODatatypeMapSettings = new BorderLayout();
  JScrollPane scrollPaneDatatypeMap = new JScrollPane();
  JPanel pnlDatatypeMapInner = new JPanel();
  VerticalFlowLayout vertFlowLODatatypeMapInner = new VerticalFlowLayout();
  JTextArea txtDatatypeMapNotes = new JTextArea();

  JPanel pnlCreateTable = new JPanel();
  FlowLayout flowLOCreateTable = new FlowLayout();
  JLabel lblCreateTable = new JLabel();
  JTextField txtCreateTable = new JTextField();

  JPanel pnlDateFormat = new JPanel();
  FlowLayout flowLODateFormat = new FlowLayout();
  JLabel lblDateFormat = new JLabel();
  JTextField txtDateFormat = new JTextField();

  JPanel pnlType1 = new JPanel();
  FlowLayout flowLOType1 = new FlowLayout();
  JLabel lblClobType = new JLabel();
  JTextField txtClobType = new JTextField();
  JLabel lblBlobType = new JLabel();
  JTextField txtBlobType = new JTextField();

  JPanel pnlType2 = new JPanel();
  FlowLayout flowLOType2 = new FlowLayout();
  JLabel lblStringType = new JLabel();
  JTextField txtStringType = new JTextField();
  JLabel lblIntType = new JLabel();
  JTextField txtIntType = new JTextField();

  JPanel pnlType3 = new JPanel();
  FlowLayout flowLOType3 = new FlowLayout();
  JLabel lblSmallIntType = new JLabel();
  JTextField txtSmallIntType = new JTextField();
  JLabel lblDateType = new JLabel();
  JTextField txtDateType = new JTextField();

  JPanel pnlType4 = new JPanel();
  FlowLayout flowLOType4 = new FlowLayout();
  JLabel lblNotNullType = new JLabel();
  JTextField txtNotNullType = new JTextField();
  JLabel lblNullType = new JLabel();
  JTextField txtNullType = new JTextField();

  JPanel tabLogging = new JPanel();
  BorderLayout borderLOLogging = new BorderLayout();
  JScrollPane scrollPaneLogging = new JScrollPane();
  JPanel pnlLogging = new JPanel();
  VerticalFlowLayout vertFlowLOLogging = new VerticalFlowLayout();

  JPanel pnlDebug = new JPanel();
  VerticalFlowLayout vertFlowLODebug = new VerticalFlowLayout();
  JPanel pnlDebugLog = new JPanel();
  PaneLayout paneLODebugLog = new PaneLayout();
  JCheckBox chkEnableDebugLog = new JCheckBox();
  JCheckBox chkDebugSMTPIn = new JCheckBox();
  JCheckBox chkDebugSMTPOut = new JCheckBox();
  JCheckBox chkDebugPOP3 = new JCheckBox();
  JCheckBox chkDebugFTPClient = new JCheckBox();
  JCheckBox chkDebugFTPServer = new JCheckBox();
  JCheckBox chkDebugHTTPIn = new JCheckBox();
  JCheckBox chkDebugHTTPOut = new JCheckBox();

  JPanel pnlAudit = new JPanel();
  VerticalFlowLayout vertFlowLOAudit = new VerticalFlowLayout();
  JCheckBox chkAuditSendmail = new JCheckBox();
  JCheckBox chkAuditSMTPIn = new JCheckBox();
  JCheckBox chkAuditSMTPOut = new JCheckBox();
  JCheckBox chkAuditPOP3 = new JCheckBox();
  JCheckBox chkAuditTCP = new JCheckBox();
  JCheckBox chkAuditFTPServer = new JCheckBox();
  JCheckBox chkAuditFTPServerReceive = new JCheckBox();
  JCheckBox chkAuditFTPClientSend = new JCheckBox();
  JCheckBox chkAuditFTPClientPull = new JCheckBox();
  JCheckBox chkAuditHTTPIn = new JCheckBox();
  JCheckBox chkAuditHTTPOut = new JCheckBox();

  JPanel pnlAuditClientIP = new JPanel();
  PaneLayout paneLOAuditClientIP = new PaneLayout();
  JCheckBox chkAuditClientIP = new JCheckBox();
  JCheckBox chkAuditUI = new JCheckBox();

  JPanel tabFTPServer = new JPanel();
  VerticalFlowLayout vertFlowLOFTPServer = new VerticalFlowLayout();
  JPanel pnlFTPServRestart = new JPanel();
  FlowLayout flowLOFTPRestart = new FlowLayout();
  JLabel lblFTPRestart = new JLabel();

  JPanel pnlFTPListenPort = new JPanel();
  FlowLayout flowLOFTPListenPort = new FlowLayout();
  JLabel lblFTPListenPort = new JLabel();
  JCSpinField txtFTPListenPort = new JCSpinField();
  JLabel lblFTPListenPortSpacer = new JLabel();

  JPanel pnlFTPExternalIP = new JPanel();
  FlowLayout flowLOFTPExternalIP = new FlowLayout();
  JLabel lblFTPExternalIP = new JLabel();
  JTextField txtFTPExternalIP = new JTextField();

  JPanel pnlFTPPassivePorts = new JPanel();
  FlowLayout flowLOFTPPassivePorts = new FlowLayout();
  JLabel lblFTPPassivePorts = new JLabel();
  JTextField txtFTPPassivePorts = new JTextField();

  JPanel pnlFTPMaxCon = new JPanel();
  FlowLayout flowLOFTPMaxCon = new FlowLayout();
  JLabel lblFTPMaxCon = new JLabel();
  JCSpinField txtFTPMaxCon = new JCSpinField();
  JLabel lblFTPMaxConSpacer = new JLabel();

  JPanel pnlServerPrefsBottom = new JPanel();
  FlowLayout flowLOServerPrefsBottom = new FlowLayout();
  JButton btnSave = new JButton();
  JButton btnCancel = new JButton();
  JButton btnHelp = new JButton();

  JPanel pnl = new JPanel();
  JTextField txtSubjectLine = new JTextField();
  FlowLayout flowLOFilePickupMask1 = new FlowLayout();
  JLabel lblSubjectLine = new JLabel();

  /**
   * Only builds the widgets. A failure inside jbInit is printed, and the partly built panel is
   * still returned.
   */
  public serverPrefsBean() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

	/**
	 * Builds and wires every control in one pass, section by section. Each row is a FlowLayout
	 * panel with a fixed-width label and a field; rows stack inside VerticalFlowLayout section
	 * panels, and sections sit in scroll panes inside the tabs. Values set here are placeholders
	 * that Initialize overwrites from the server. Listeners are attached as the controls are
	 * built, so a later selection change in this method can already reach a handler.
	 */
	private void jbInit() throws Exception {
		// Two greys used as the shadow colours of the etched frames below. border012 uses the
		// first and border013 the second.
		final Color lightGrey = new Color(142, 142, 142);
		final Color darkGrey = new Color(165, 163, 151);
		border001 = BorderFactory.createEmptyBorder();
		border002 = BorderFactory.createEmptyBorder(0, 0, 20, 0);
		border003 = BorderFactory.createEmptyBorder(0, 5, 0, 0);
		border004 = BorderFactory.createEmptyBorder(0, 5, 5, 5);
		border005 = BorderFactory.createEmptyBorder(0, 10, 0, 0);
		border006 = BorderFactory.createEmptyBorder(0, 10, 0, 10);
		border007 = BorderFactory.createEmptyBorder(0, 145, 0, 0);
		border008 = BorderFactory.createEmptyBorder(5, 0, 0, 0);
		border009 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		border010 = BorderFactory.createEmptyBorder(15, 10, 0, 0);
		border011 = BorderFactory.createEmptyBorder(0, 4, 5, 4);
		border012 = BorderFactory.createEtchedBorder(Color.white, lightGrey);
		border013 = BorderFactory.createEtchedBorder(Color.white, darkGrey);
		// Titled borders carry the section captions. Five of them are reused inside the compound
		// borders built next, and the rest are set directly on their panels.
		titledBorder001 = new TitledBorder(border012, "TCP with SSL Settings");
		titledBorder002 = new TitledBorder(border012, "POP3 Settings");
		titledBorder003 = new TitledBorder(border012, "Incoming SMTP Settings");
		titledBorder004 = new TitledBorder(border013, "FTP Pull (AS3) Settings");
		titledBorder005 = new TitledBorder(border013, "FTP Server Receive Settings");
		titledBorder006 = new TitledBorder(border013, "File Masks and Naming Options");
		titledBorder007 = new TitledBorder(border012, "Audit Log");
		titledBorder008 = new TitledBorder(border012, "Server Settings");
		titledBorder009 = new TitledBorder(border012, "TCP Direct Receive Settings");
		titledBorder010 = new TitledBorder(border012, "Services to Run");
		titledBorder011 = new TitledBorder(border012, "Service Settings");
		titledBorder012 = new TitledBorder(border012, "Database Setup");
		titledBorder013 = new TitledBorder(border012, "Data Type Mapping");
		titledBorder014 = new TitledBorder(border012, "Certificates");
		titledBorder015 = new TitledBorder(border012, "Received Files");
		titledBorder016 = new TitledBorder(border012, "Client File Display Settings");
		titledBorder017 = new TitledBorder(border012, "Parallel Tasking Settings");
		titledBorder018 = new TitledBorder(border012, "Outgoing SMTP Settings");
		titledBorder019 = new TitledBorder(border012, "Sendmail Integrated Mail Collection");
		titledBorder020 = new TitledBorder(border013, "Send Policy Run Commands");
		titledBorder021 = new TitledBorder(border012, "Debug Log");
		titledBorder022 = new TitledBorder(border012, "HTTP Server Settings");
        // Each compound border puts a titled frame outside an inner padding border. The caption
        // then sits on the frame line while the contents are inset by border011 or border004.
        border014 = BorderFactory.createCompoundBorder(titledBorder008, border011);
        border015 = BorderFactory.createCompoundBorder(titledBorder010, border004);
        border016 = BorderFactory.createCompoundBorder(titledBorder011, border004);
        border017 = BorderFactory.createCompoundBorder(titledBorder012, border004);
        border018 = BorderFactory.createCompoundBorder(titledBorder013, border004);
		// Labels get a fixed preferred width, 200 pixels on this tab, so fields in different rows
		// line up in one column.
		lblPickupMask.setPreferredSize(new Dimension(200, 17));
        lblPickupMask.setText("Pickup Masks (comma separated)");
        txtPickupMask.setPreferredSize(new Dimension(250, 21));
        flowLOFilePickupMask.setAlignment(FlowLayout.LEFT);
        flowLOFilePickupMask.setHgap(0);
        flowLOFilePickupMask.setVgap(0);
        pnlFilePickupMask.setLayout(flowLOFilePickupMask);
        txtMySQLParam2.setMinimumSize(new Dimension(14, 28));
        txtMySQLParam2.setPreferredSize(new Dimension(245, 21));
        txtMySQLParam3.setPreferredSize(new Dimension(245, 21));
        pnlSubjectLine.setLayout(flowLOFilePickupMask1);
        txtSubjectLine.setPreferredSize(new Dimension(250, 21));
        flowLOFilePickupMask1.setAlignment(FlowLayout.LEFT);
        flowLOFilePickupMask1.setHgap(0);
        flowLOFilePickupMask1.setVgap(0);
        lblSubjectLine.setPreferredSize(new Dimension(200, 17));
        lblSubjectLine.setText("Subject Line Override");
        pnlFilePickupMask.add(lblPickupMask, null);
        pnlFilePickupMask.add(txtPickupMask, null);
        lblOutputFilePattern.setText("Output File Pattern");
        lblOutputFilePattern.setPreferredSize(new Dimension(200, 17));
        txtOutputPattern.setPreferredSize(new Dimension(250, 21));
        flowLOOutputFilePattern.setAlignment(FlowLayout.LEFT);
        flowLOOutputFilePattern.setHgap(0);
        flowLOOutputFilePattern.setVgap(0);
        pnlOutputFilePattern.setLayout(flowLOOutputFilePattern);
        pnlOutputFilePattern.add(lblOutputFilePattern, null);
        pnlOutputFilePattern.add(txtOutputPattern, null);
        // In a VerticalFlowLayout the order of add calls is the order on screen. The subject-line
        // row, added first, therefore sits above the pickup-mask and output-pattern rows.
        pnlFileMasks.add(pnlSubjectLine, null);
        pnlFileMasks.setBorder(titledBorder006);
        pnlFileMasks.setDoubleBuffered(true);
        pnlFileMasks.setLayout(vertFlowLOFileMasks);
        pnlSubjectLine.add(lblSubjectLine, null);
        pnlSubjectLine.add(txtSubjectLine, null);
        pnlFileMasks.add(pnlFilePickupMask, null);
        pnlFileMasks.add(pnlOutputFilePattern, null);
        lblOperatorEmail.setBorder(border001);
        lblOperatorEmail.setPreferredSize(new Dimension(200, 17));
        lblOperatorEmail.setText("Operator e-mail address");
        txtOperatorEmail.setPreferredSize(new Dimension(250, 21));
        flowLOOperatorEmail.setAlignment(FlowLayout.LEFT);
        flowLOOperatorEmail.setHgap(0);
        flowLOOperatorEmail.setVgap(0);
        pnlOperatorEmail.setLayout(flowLOOperatorEmail);
        pnlOperatorEmail.add(lblOperatorEmail, null);
        pnlOperatorEmail.add(txtOperatorEmail, null);
        chkEmailOnErrors.setText("Send e-mail when any error is logged");
        chkEmailOnErrors.setMnemonic('E');
        chkEmailOnErrors.setActionCommand("Send e-mail when an error is logged");
        vertFlowLOServerSettings.setHgap(0);
        vertFlowLOServerSettings.setVgap(2);
        pnlServerSettings.setBorder(border014);
        pnlServerSettings.setDoubleBuffered(false);
        pnlServerSettings.setLayout(vertFlowLOServerSettings);
        pnlServerSettings.add(pnlOperatorEmail, null);
        pnlServerSettings.add(chkEmailOnErrors, null);
        lblHTTPPort.setText("AS2 HTTP Port Number");
        lblHTTPPort.setPreferredSize(new Dimension(200, 17));
        // The validator is built with 1 and 65535 as its range arguments, the span of TCP port
        // numbers. The value model starts the field at 8888 until Initialize loads the saved port.
        txtHTTPPort.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(65535), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("8888")), 
                        new MutableValueModel(Integer.class, new Integer("8888")), new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        lblHTTPPortSpacer.setText(" ");
        flowLOHTTPPort.setAlignment(FlowLayout.LEFT);
        flowLOHTTPPort.setHgap(0);
        flowLOHTTPPort.setVgap(0);
        pnlHTTPPort.setLayout(flowLOHTTPPort);
        pnlHTTPPort.add(lblHTTPPort, null);
        pnlHTTPPort.add(txtHTTPPort, null);
        pnlHTTPPort.add(lblHTTPPortSpacer, null);
        lblHTTPSPort.setText("AS2 HTTPS Port Number");
        lblHTTPSPort.setPreferredSize(new Dimension(200, 17));
        txtHTTPSPort.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(65535), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("8888")), 
                        new MutableValueModel(Integer.class, new Integer("8888")), new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        lblHTTPSPortSpacer.setText(" ");
        flowLOHTTPSSettings.setAlignment(FlowLayout.LEFT);
        flowLOHTTPSSettings.setHgap(0);
        flowLOHTTPSSettings.setVgap(0);
        pnlHTTPSSettings.setLayout(flowLOHTTPSSettings);
        pnlHTTPSSettings.add(lblHTTPSPort, null);
        pnlHTTPSSettings.add(txtHTTPSPort, null);
        pnlHTTPSSettings.add(lblHTTPSPortSpacer, null);
        lblHTTPResponseTimeout.setText("HTTP Response Timeout");
        lblHTTPResponseTimeout.setPreferredSize(new Dimension(200, 17));
        txtHTTPResponseTimeout.setPreferredSize(new Dimension(72, 20));
        // The timeout accepts 0 to 604800, which is seven days counted in seconds to match the
        // seconds label, and the field starts at 0.
        txtHTTPResponseTimeout.setDataProperties(new DataProperties(new JCIntegerValidator(
                        null, new Integer(0), new Integer(604800), null, true, null, new Integer(1), 
                        "#,##0.###;-#,##0.###", false, false, false, null, new Integer("0")), 
                        new MutableValueModel(Integer.class, new Integer("0")), new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        lblHTTPResponseTimeoutSec.setText(" seconds.");
        flowLOHTTPResponseTimeout.setAlignment(FlowLayout.LEFT);
        flowLOHTTPResponseTimeout.setHgap(0);
        flowLOHTTPResponseTimeout.setVgap(0);
        pnlHTTPResponseTimeout.setLayout(flowLOHTTPResponseTimeout);
        pnlHTTPResponseTimeout.add(lblHTTPResponseTimeout, null);
        pnlHTTPResponseTimeout.add(txtHTTPResponseTimeout, null);
        pnlHTTPResponseTimeout.add(lblHTTPResponseTimeoutSec, null);
        lblHTTPReceivePage.setText("HTTP Receive Page");
        lblHTTPReceivePage.setBorder(border001);
        lblHTTPReceivePage.setPreferredSize(new Dimension(200, 17));
        txtHTTPReceivePage.setAlignmentX(0.5f);
        txtHTTPReceivePage.setPreferredSize(new Dimension(250, 21));
        flowLOHTTPReceivePage.setVgap(0);
        flowLOHTTPReceivePage.setHgap(0);
        flowLOHTTPReceivePage.setAlignment(FlowLayout.LEFT);
        pnlHTTPReceivePage.setLayout(flowLOHTTPReceivePage);
        pnlHTTPReceivePage.add(lblHTTPReceivePage, null);
        pnlHTTPReceivePage.add(txtHTTPReceivePage, null);
        pnlHTTPSettings.setBorder(titledBorder022);
        pnlHTTPSettings.setOpaque(true);
        pnlHTTPSettings.setPreferredSize(new Dimension(815, 142));
        pnlHTTPSettings.setLayout(vertFlowLOHTTPSettings);
        pnlHTTPSettings.add(pnlHTTPPort, null);
        pnlHTTPSettings.add(pnlHTTPSSettings, null);
        pnlHTTPSettings.add(pnlHTTPResponseTimeout, null);
        pnlHTTPSettings.add(pnlHTTPReceivePage, null);
        lblTCPDirectPort.setPreferredSize(new Dimension(200, 17));
        lblTCPDirectPort.setText("Port Number");
        txtTCPDirectPort.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(65535), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("8888")), 
                        new MutableValueModel(Integer.class, new Integer("8888")), new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        tcpDirectPortSpacer.setText(" ");
        flowLOTCPDirectPort.setAlignment(FlowLayout.LEFT);
        flowLOTCPDirectPort.setHgap(0);
        flowLOTCPDirectPort.setVgap(0);
        pnlTCPDirectPort.setLayout(flowLOTCPDirectPort);
        pnlTCPDirectPort.add(lblTCPDirectPort, null);
        pnlTCPDirectPort.add(txtTCPDirectPort, null);
        pnlTCPDirectPort.add(tcpDirectPortSpacer, null);
        lblTCPDirectMaxUsers.setPreferredSize(new Dimension(200, 17));
        lblTCPDirectMaxUsers.setText("Max concurrent sessions");
        // Session limits use a narrower range of 1 to 255 and start at 10.
        txtTCPDirectMaxUsers.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(255), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer(10)), 
                        new MutableValueModel(Integer.class, new Integer("10")), 
                        new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        lblTCPDirectMaxUsersSpacer.setText(" ");
        flowLOTCPDirectMaxUsers.setAlignment(FlowLayout.LEFT);
        flowLOTCPDirectMaxUsers.setHgap(0);
        flowLOTCPDirectMaxUsers.setVgap(0);
        pnlTCPDirectMaxUsers.setLayout(flowLOTCPDirectMaxUsers);
        pnlTCPDirectMaxUsers.add(lblTCPDirectMaxUsers, null);
        pnlTCPDirectMaxUsers.add(txtTCPDirectMaxUsers, null);
        pnlTCPDirectMaxUsers.add(lblTCPDirectMaxUsersSpacer, null);
        pnlTCPSettings.setFont(new Font("MS Sans Serif", 0, 11));
        pnlTCPSettings.setBorder(titledBorder009);
        pnlTCPSettings.setLayout(vertFlowLOTCPSettings);
        pnlTCPSettings.add(pnlTCPDirectPort, null);
        pnlTCPSettings.add(pnlTCPDirectMaxUsers, null);
        lblTCPSSLPort.setPreferredSize(new Dimension(200, 17));
        lblTCPSSLPort.setText("Port Number");
        txtTCPSSLPort.setToolTipText("");
        txtTCPSSLPort.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(65535), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("6999")), 
                        new MutableValueModel(Integer.class, new Integer("6999")), new JCInvalidInfo(
                        true, 3, new Color(255, 51, 51, 255), new Color(255, 255, 255, 255))));
        lblTCPSSLPortSpacer.setText(" ");
        flowLOTCPSSLPort.setAlignment(FlowLayout.LEFT);
        flowLOTCPSSLPort.setHgap(0);
        flowLOTCPSSLPort.setVgap(0);
        pnlTCPSSLPort.setLayout(flowLOTCPSSLPort);
        pnlTCPSSLPort.add(lblTCPSSLPort, null);
        pnlTCPSSLPort.add(txtTCPSSLPort, null);
        pnlTCPSSLPort.add(lblTCPSSLPortSpacer, null);
        lblTCPSSLMaxUsers.setPreferredSize(new Dimension(200, 17));
        lblTCPSSLMaxUsers.setText("Max concurrent sessions");
        txtTCPSSLMaxUsers.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(255), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer(10)), 
                        new MutableValueModel(Integer.class, new Integer("10")), 
                        new JCInvalidInfo(
                        true, 3, new Color(255, 51, 51, 255), new Color(255, 255, 255, 255))));
        lblTCPSSLMaxUsersSpacer.setText(" ");
        flowLOTCPSSLMaxUsers.setAlignment(FlowLayout.LEFT);
        flowLOTCPSSLMaxUsers.setHgap(0);
        flowLOTCPSSLMaxUsers.setVgap(0);
        pnlTCPSSLMaxUsers.setLayout(flowLOTCPSSLMaxUsers);
        pnlTCPSSLMaxUsers.add(lblTCPSSLMaxUsers, null);
        pnlTCPSSLMaxUsers.add(txtTCPSSLMaxUsers, null);
        pnlTCPSSLMaxUsers.add(lblTCPSSLMaxUsersSpacer, null);
        pnlTCPSSLSettings.setBorder(titledBorder001);
        pnlTCPSSLSettings.setLayout(vertFlowLOTCPSSLSettings);
        pnlTCPSSLSettings.add(pnlTCPSSLPort, null);
        pnlTCPSSLSettings.add(pnlTCPSSLMaxUsers, null);
        lblPOP3Server.setText("Incoming mail server");
        lblPOP3Server.setBorder(border001);
        lblPOP3Server.setPreferredSize(new Dimension(200, 17));
        txtPOP3Server.setPreferredSize(new Dimension(250, 21));
        flowLOPOP3Server.setAlignment(FlowLayout.LEFT);
        flowLOPOP3Server.setHgap(0);
        flowLOPOP3Server.setVgap(0);
        pnlPOP3Server.setLayout(flowLOPOP3Server);
        pnlPOP3Server.add(lblPOP3Server, null);
        pnlPOP3Server.add(txtPOP3Server, null);
        lblPOP3Account.setText("Account");
        lblPOP3Account.setBorder(border001);
        lblPOP3Account.setPreferredSize(new Dimension(200, 17));
        txtPOP3Account.setPreferredSize(new Dimension(250, 21));
        flowLOPOP3Account.setAlignment(FlowLayout.LEFT);
        flowLOPOP3Account.setHgap(0);
        flowLOPOP3Account.setVgap(0);
        pnlPOP3Account.setLayout(flowLOPOP3Account);
        pnlPOP3Account.add(lblPOP3Account, null);
        pnlPOP3Account.add(txtPOP3Account, null);
        btnPOP3Password.setText("Password");
        btnPOP3Password.setMnemonic('P');
        // Opens the password dialog instead of showing a text field. The chosen password is kept
        // in pop3Password and is never displayed.
        btnPOP3Password.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnPOP3Password_actionPerformed(e);
                }
            });
        flowLOPOP3Password.setAlignment(FlowLayout.LEFT);
        // FlowLayout also places its horizontal gap before the first component. The 355-pixel gap
        // therefore pushes the lone Password button to the right of the label column.
        flowLOPOP3Password.setHgap(355);
        flowLOPOP3Password.setVgap(0);
        pnlPOP3Password.setLayout(flowLOPOP3Password);
        pnlPOP3Password.setAlignmentX(0.0f);
        pnlPOP3Password.setAlignmentY(0.0f);
        pnlPOP3Password.add(btnPOP3Password, null);
        chkPOP3Secure.setText("Use Secure (SSL/TLS) Connection to POP3 Server");
        chkPOP3Secure.setMnemonic('U');
        chkPOP3Secure.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    chkPOP3Secure_actionPerformed(e);
                }
            });
        // The item listener swaps the default port when the box changes. It also fires when
        // Initialize restores pop3.secure, but Initialize applies the saved port on a later line,
        // so the saved port wins.
        chkPOP3Secure.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    chkPOP3Secure_itemStateChanged(e);
                }
            });
        lblPOP3Port.setText("Port Number");
        lblPOP3Port.setPreferredSize(new Dimension(200, 17));
        txtPOP3Port.setToolTipText("");
        txtPOP3Port.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(65535), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("110")), 
                        new MutableValueModel(Integer.class, new Integer("110")), new JCInvalidInfo(
                        true, 3, new Color(255, 51, 51, 255), new Color(255, 255, 255, 255))));
        lblPOP3PortSpacer.setText(" ");
        flowLOPOP3Port.setVgap(0);
        flowLOPOP3Port.setHgap(0);
        flowLOPOP3Port.setAlignment(FlowLayout.LEFT);
        pnlPOP3Port.setLayout(flowLOPOP3Port);
        pnlPOP3Port.add(lblPOP3Port, null);
        pnlPOP3Port.add(txtPOP3Port, null);
        pnlPOP3Port.add(lblPOP3PortSpacer, null);
        lblMailCheckDelay.setPreferredSize(new Dimension(200, 17));
        lblMailCheckDelay.setToolTipText("");
        lblMailCheckDelay.setText("Check for new mail every  ");
        txtMailCheckDelay.setToolTipText("");
        // The field starts at 600 from its value model and accepts 1 to 65535 seconds.
        txtMailCheckDelay.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(65535), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("6999")), 
                        new MutableValueModel(Integer.class, new Integer("600")), 
                        new JCInvalidInfo(
                        true, 3, new Color(255, 51, 51, 255), new Color(255, 255, 255, 255))));
        lblMailCheckDelaySec.setText(" seconds.");
        flowLOMailCheckDelay.setAlignment(FlowLayout.LEFT);
        flowLOMailCheckDelay.setHgap(0);
        flowLOMailCheckDelay.setVgap(0);
        pnlMailCheckDelay.setLayout(flowLOMailCheckDelay);
        pnlMailCheckDelay.add(lblMailCheckDelay, null);
        pnlMailCheckDelay.add(txtMailCheckDelay, null);
        pnlMailCheckDelay.add(lblMailCheckDelaySec, null);
        pnlPOP3Settings.setBorder(titledBorder002);
        pnlPOP3Settings.setLayout(vertFlowLOPOP3Settings);
        pnlPOP3Settings.add(pnlPOP3Server, null);
        pnlPOP3Settings.add(pnlPOP3Account, null);
        pnlPOP3Settings.add(pnlPOP3Password, null);
        pnlPOP3Settings.add(chkPOP3Secure, null);
        pnlPOP3Settings.add(pnlPOP3Port, null);
        pnlPOP3Settings.add(pnlMailCheckDelay, null);
        lblSMTPInPort.setText("Listen on Port");
        lblSMTPInPort.setPreferredSize(new Dimension(200, 17));
        txtSMTPInPort.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(65535), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("25")), 
                        new MutableValueModel(Integer.class, new Integer("25")), 
                        new JCInvalidInfo(
                        true, 3, new Color(255, 51, 51, 255), new Color(255, 255, 255, 255))));
        lblSMTPInPortSpacer.setText(" ");
        flowLOSMTPInPort.setVgap(0);
        flowLOSMTPInPort.setHgap(0);
        flowLOSMTPInPort.setAlignment(FlowLayout.LEFT);
        pnlSMTPInPort.setLayout(flowLOSMTPInPort);
        pnlSMTPInPort.add(lblSMTPInPort, null);
        pnlSMTPInPort.add(txtSMTPInPort, null);
        pnlSMTPInPort.add(lblSMTPInPortSpacer, null);
        lblSMTPInDeliverTo.setBorder(border001);
        lblSMTPInDeliverTo.setPreferredSize(new Dimension(200, 17));
        lblSMTPInDeliverTo.setToolTipText("");
        lblSMTPInDeliverTo.setText("Accept mail for e-mail address");
        txtSMTPInDeliverTo.setPreferredSize(new Dimension(250, 21));
        flowLOSMTPInDeliverTo.setAlignment(FlowLayout.LEFT);
        flowLOSMTPInDeliverTo.setHgap(0);
        flowLOSMTPInDeliverTo.setVgap(0);
        pnlSMTPInDeliverTo.setAlignmentY(0.0f);
        pnlSMTPInDeliverTo.setAlignmentX(0.0f);
        pnlSMTPInDeliverTo.setLayout(flowLOSMTPInDeliverTo);
        pnlSMTPInDeliverTo.add(lblSMTPInDeliverTo, null);
        pnlSMTPInDeliverTo.add(txtSMTPInDeliverTo, null);
        pnlSMTPInSettings.setBorder(titledBorder003);
        pnlSMTPInSettings.setLayout(vertFlowLOSMTPInSettings);
        pnlSMTPInSettings.add(pnlSMTPInPort, null);
        pnlSMTPInSettings.add(pnlSMTPInDeliverTo, null);
        lblSendmailFile.setText("Mail Filename for collection");
        lblSendmailFile.setToolTipText("");
        lblSendmailFile.setPreferredSize(new Dimension(200, 17));
        lblSendmailFile.setBorder(border001);
        txtSendmailFile.setPreferredSize(new Dimension(250, 21));
        flowLOSendmailFile.setVgap(0);
        flowLOSendmailFile.setHgap(0);
        flowLOSendmailFile.setAlignment(FlowLayout.LEFT);
        pnlSendmailFile.setLayout(flowLOSendmailFile);
        pnlSendmailFile.setAlignmentX(0.0f);
        pnlSendmailFile.setAlignmentY(0.0f);
        pnlSendmailFile.add(lblSendmailFile, null);
        pnlSendmailFile.add(txtSendmailFile, null);
        flowLOSendmailSettings.setAlignment(FlowLayout.LEFT);
        pnlSendmailSettings.setBorder(titledBorder019);
        pnlSendmailSettings.setLayout(flowLOSendmailSettings);
        pnlSendmailSettings.add(pnlSendmailFile, null);
        lblSMTPServer.setBorder(border001);
        lblSMTPServer.setPreferredSize(new Dimension(200, 17));
        lblSMTPServer.setToolTipText("");
        lblSMTPServer.setText("Outgoing mail relay server");
        txtSMTPServer.setPreferredSize(new Dimension(250, 21));
        flowLSMTPServer.setAlignment(FlowLayout.LEFT);
        flowLSMTPServer.setHgap(0);
        flowLSMTPServer.setVgap(0);
        pnlSMTPServer.setLayout(flowLSMTPServer);
        pnlSMTPServer.setAlignmentX(0.0f);
        pnlSMTPServer.setAlignmentY(0.0f);
        pnlSMTPServer.add(lblSMTPServer, null);
        pnlSMTPServer.add(txtSMTPServer, null);
        lblDNSServer.setBorder(border001);
        lblDNSServer.setPreferredSize(new Dimension(200, 17));
        lblDNSServer.setToolTipText("");
        lblDNSServer.setText("DNS Server address");
        txtDNSServer.setPreferredSize(new Dimension(250, 21));
        flowLODNSServer.setAlignment(FlowLayout.LEFT);
        flowLODNSServer.setHgap(0);
        flowLODNSServer.setVgap(0);
        pnlDNSServer.setAlignmentY(0.0f);
        pnlDNSServer.setAlignmentX(0.0f);
        pnlDNSServer.setLayout(flowLODNSServer);
        pnlDNSServer.add(lblDNSServer, null);
        pnlDNSServer.add(txtDNSServer, null);
        chkDeliverType.setText("Always use relay server");
        chkDeliverType.setMnemonic('L');
        pnlSMTPOutSettings.setBorder(titledBorder018);
        pnlSMTPOutSettings.setLayout(vertFlowLOSMTPOutSettings);
        pnlSMTPOutSettings.add(pnlSMTPServer, null);
        pnlSMTPOutSettings.add(pnlDNSServer, null);
        pnlSMTPOutSettings.add(chkDeliverType, null);
        lblFTPPullDelay.setBorder(border001);
        lblFTPPullDelay.setPreferredSize(new Dimension(200, 17));
        lblFTPPullDelay.setToolTipText("");
        lblFTPPullDelay.setText("Check for new Files/ MDNs every");
        txtFTPPullDelay.setPreferredSize(new Dimension(57, 20));
        // Poll intervals here allow 1 to 100000000 seconds, and Initialize replaces the starting
        // value with the saved one or 600.
        txtFTPPullDelay.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(100000000), null, true, null, 
                    new Integer(1), "#,##0.###;-#,##0.###", false, false, false, null, 
                    new Integer("600")), new MutableValueModel(Integer.class, new Integer("600")), new JCInvalidInfo(
                        true, 3, new Color(255, 51, 51, 255), new Color(255, 255, 255, 255))));
        lblFTPPullDelaySec.setText(" seconds.");
        flowLOFTPPullDelay.setVgap(0);
        flowLOFTPPullDelay.setHgap(0);
        flowLOFTPPullDelay.setAlignment(FlowLayout.LEFT);
        pnlFTPPullDelay.setLayout(flowLOFTPPullDelay);
        pnlFTPPullDelay.setAlignmentX(0.0f);
        pnlFTPPullDelay.setPreferredSize(new Dimension(529, 21));
        pnlFTPPullDelay.setAlignmentY(0.0f);
        pnlFTPPullDelay.add(lblFTPPullDelay, null);
        pnlFTPPullDelay.add(txtFTPPullDelay, null);
        pnlFTPPullDelay.add(lblFTPPullDelaySec, null);
        pnlFTPPullSettings.setBorder(titledBorder004);
        pnlFTPPullSettings.setDoubleBuffered(true);
        pnlFTPPullSettings.setLayout(vertFlowLOFTPPullSettings);
        pnlFTPPullSettings.add(pnlFTPPullDelay, null);
        lblFTPReceiveDelay.setBorder(border001);
        lblFTPReceiveDelay.setPreferredSize(new Dimension(200, 17));
        lblFTPReceiveDelay.setToolTipText("");
        lblFTPReceiveDelay.setText("Check upload directories every");
        txtFTPReceiveDelay.setPreferredSize(new Dimension(57, 20));
        txtFTPReceiveDelay.setDataProperties(new DataProperties(new JCIntegerValidator(
                        null, new Integer(1), new Integer(100000000), null, true, null, new Integer(1), 
                        "#,##0.###;-#,##0.###", false, false, false, null, new Integer("600")), 
                        new MutableValueModel(Integer.class, new Integer("60")), 
                        new JCInvalidInfo(
                        true, 3, new Color(255, 51, 51, 255), new Color(255, 255, 255, 255))));
        lblFTPReceiveDelaySec.setText(" seconds.");
        flowLOFTPReceiveDelay.setVgap(0);
        flowLOFTPReceiveDelay.setHgap(0);
        flowLOFTPReceiveDelay.setAlignment(FlowLayout.LEFT);
        pnlFTPReceiveDelay.setAlignmentY(0.0f);
        pnlFTPReceiveDelay.setPreferredSize(new Dimension(529, 21));
        pnlFTPReceiveDelay.setAlignmentX(0.0f);
        pnlFTPReceiveDelay.setLayout(flowLOFTPReceiveDelay);
        pnlFTPReceiveDelay.add(lblFTPReceiveDelay, null);
        pnlFTPReceiveDelay.add(txtFTPReceiveDelay, null);
        pnlFTPReceiveDelay.add(lblFTPReceiveDelaySec, null);
        pnlFTPReceiveSettings.setBorder(titledBorder005);
        pnlFTPReceiveSettings.setDoubleBuffered(true);
        pnlFTPReceiveSettings.setLayout(vertFlowLOFTPReceiveSettings);
        pnlFTPReceiveSettings.add(pnlFTPReceiveDelay, null);
        lblSSLCert.setPreferredSize(new Dimension(200, 17));
        lblSSLCert.setText("Server Certificate");
        SSLCert.setDisplayMethod("getPkiIssuedTo");
        SSLCert.setLabel("");
        SSLCert.setLabelWidth(0);
        SSLCert.setPreferredSize(new Dimension(250, 21));
        SSLCert.setEditable(true);
        flowLOSSLCert.setAlignment(FlowLayout.LEFT);
        pnlSSLCert.setLayout(flowLOSSLCert);
        pnlSSLCert.add(lblSSLCert, null);
        pnlSSLCert.add(SSLCert, null);
        lblClientAuthCert.setBorder(border001);
        lblClientAuthCert.setPreferredSize(new Dimension(200, 17));
        lblClientAuthCert.setToolTipText("");
        lblClientAuthCert.setText("Client Authentication Certificate");
        ClientAuthCert.setDisplayMethod("getPkiIssuedTo");
        ClientAuthCert.setLabel("");
        ClientAuthCert.setLabelWidth(0);
        ClientAuthCert.setPreferredSize(new Dimension(250, 21));
        ClientAuthCert.setEditable(true);
        flowLOClientAuthCert.setAlignment(FlowLayout.LEFT);
        pnlClientAuthCert.setLayout(flowLOClientAuthCert);
        pnlClientAuthCert.add(lblClientAuthCert, null);
        pnlClientAuthCert.add(ClientAuthCert, null);
        lblMDNCert.setBorder(border001);
        lblMDNCert.setPreferredSize(new Dimension(200, 17));
        lblMDNCert.setToolTipText("");
        lblMDNCert.setText("Default MDN Certificate");
        MDNCert.setEditable(true);
        MDNCert.setPreferredSize(new Dimension(250, 21));
        MDNCert.setLabelWidth(0);
        MDNCert.setLabel("");
        MDNCert.setDisplayMethod("getPkiIssuedTo");
        flowLOMDNCert.setAlignment(FlowLayout.LEFT);
        flowLOMDNCert.setHgap(5);
        flowLOMDNCert.setVgap(5);
        pnlMDNCert.setLayout(flowLOMDNCert);
        pnlMDNCert.setAlignmentX(0.0f);
        pnlMDNCert.setAlignmentY(0.0f);
        pnlMDNCert.add(lblMDNCert, null);
        pnlMDNCert.add(MDNCert, null);
        pnlCertificateSettings.setLayout(vertFlowLOCertificateSettings);
        pnlCertificateSettings.setBorder(titledBorder014);
        pnlCertificateSettings.add(pnlSSLCert, null);
        pnlCertificateSettings.add(pnlClientAuthCert, null);
        pnlCertificateSettings.add(pnlMDNCert, null);
        lblDefaultReceiveDir.setBorder(border001);
        lblDefaultReceiveDir.setPreferredSize(new Dimension(200, 17));
        lblDefaultReceiveDir.setToolTipText("");
        lblDefaultReceiveDir.setText("Default directory for received files");
        txtDefaultReceiveDir.setPreferredSize(new Dimension(250, 21));
        flowLODefaultReceiveDir.setAlignment(FlowLayout.LEFT);
        flowLODefaultReceiveDir.setHgap(0);
        flowLODefaultReceiveDir.setVgap(0);
        pnlDefaultReceiveDir.setAlignmentY(0.0f);
        pnlDefaultReceiveDir.setPreferredSize(new Dimension(529, 21));
        pnlDefaultReceiveDir.setAlignmentX(0.0f);
        pnlDefaultReceiveDir.setLayout(flowLODefaultReceiveDir);
        pnlDefaultReceiveDir.add(lblDefaultReceiveDir, null);
        pnlDefaultReceiveDir.add(txtDefaultReceiveDir, null);
        pnlReceiveDirSettings.setBorder(titledBorder015);
        pnlReceiveDirSettings.setLayout(vertFlowLOReceiveDirSettings);
        pnlReceiveDirSettings.add(pnlDefaultReceiveDir, null);
        lblFileDisplaySize.setText("Maximum File Size Displayed");
        lblFileDisplaySize.setToolTipText("");
        lblFileDisplaySize.setPreferredSize(new Dimension(200, 17));
        lblFileDisplaySize.setBorder(border001);
        txtFileDisplaySize.setPreferredSize(new Dimension(57, 20));
        // Shown in kilobytes with a range of 1 to 1024. Initialize divides the stored byte count
        // by 1024 and btnSave multiplies it back, so only whole kilobytes survive a round trip.
        txtFileDisplaySize.setDataProperties(new DataProperties(new JCIntegerValidator(
                        null, new Integer(1), new Integer(1024), null, true, null, new Integer(1), 
                        "#,##0.###;-#,##0.###", false, false, false, null, new Integer("25")), 
                        new MutableValueModel(Integer.class, new Integer("100")), 
                        new JCInvalidInfo(
                        true, 3, new Color(255, 51, 51, 255), new Color(255, 255, 255, 255))));
        lblFileDisplaySizeKB.setText(" kb");
        flowLOFileDisplaySize.setVgap(0);
        flowLOFileDisplaySize.setHgap(0);
        flowLOFileDisplaySize.setAlignment(FlowLayout.LEFT);
        pnlFileDisplaySize.setLayout(flowLOFileDisplaySize);
        pnlFileDisplaySize.setAlignmentX(0.0f);
        pnlFileDisplaySize.setPreferredSize(new Dimension(529, 21));
        pnlFileDisplaySize.setAlignmentY(0.0f);
        pnlFileDisplaySize.add(lblFileDisplaySize, null);
        pnlFileDisplaySize.add(txtFileDisplaySize, null);
        pnlFileDisplaySize.add(lblFileDisplaySizeKB, null);
        pnlFileDisplaySettings.setBorder(titledBorder016);
        pnlFileDisplaySettings.setDoubleBuffered(true);
        pnlFileDisplaySettings.setLayout(vertFlowLOFileDisplaySettings);
        pnlFileDisplaySettings.add(pnlFileDisplaySize, null);
        lblSendRunLimit.setBorder(border001);
        lblSendRunLimit.setPreferredSize(new Dimension(200, 17));
        lblSendRunLimit.setToolTipText("");
        lblSendRunLimit.setText("Maximum time for completion");
        txtSendRunLimit.setPreferredSize(new Dimension(57, 20));
        // The run limit for manual send commands is in seconds. Initialize loads
        // tpa.sendcmd.maxtime over the starting value, with 600 as its fallback.
        txtSendRunLimit.setDataProperties(new DataProperties(new JCIntegerValidator(
                        null, new Integer(1), new Integer(100000000), null, true, null, new Integer(1), 
                        "#,##0.###;-#,##0.###", false, false, false, null, new Integer("600")), 
                        new MutableValueModel(Integer.class, new Integer("100")), 
                        new JCInvalidInfo(
                        true, 3, new Color(255, 51, 51, 255), new Color(255, 255, 255, 255))));
        lblSendRunLimitSec.setText(" seconds.");
        flowLOSendRunLimit.setAlignment(FlowLayout.LEFT);
        flowLOSendRunLimit.setHgap(0);
        flowLOSendRunLimit.setVgap(0);
        pnlSendRunLimit.setAlignmentY(0.0f);
        pnlSendRunLimit.setPreferredSize(new Dimension(529, 21));
        pnlSendRunLimit.setAlignmentX(0.0f);
        pnlSendRunLimit.setLayout(flowLOSendRunLimit);
        pnlSendRunLimit.add(lblSendRunLimit, null);
        pnlSendRunLimit.add(txtSendRunLimit, null);
        pnlSendRunLimit.add(lblSendRunLimitSec, null);
        pnlSendPolicy.setBorder(titledBorder020);
        pnlSendPolicy.setDoubleBuffered(true);
        pnlSendPolicy.setLayout(vertFlowLOSendPolicy);
        pnlSendPolicy.add(pnlSendRunLimit, null);
        // Sections are added top to bottom in this order inside the General tab's scroll pane.
        pnlGeneralMain.setLayout(vertFlowLOGeneralMain);
        pnlGeneralMain.setDoubleBuffered(false);
        pnlGeneralMain.add(pnlFileMasks, null);
        pnlGeneralMain.add(pnlServerSettings, null);
        pnlGeneralMain.add(pnlHTTPSettings, null);
        pnlGeneralMain.add(pnlTCPSettings, null);
        pnlGeneralMain.add(pnlTCPSSLSettings, null);
        pnlGeneralMain.add(pnlPOP3Settings, null);
        pnlGeneralMain.add(pnlSMTPInSettings, null);
        pnlGeneralMain.add(pnlSendmailSettings, null);
        pnlGeneralMain.add(pnlSMTPOutSettings, null);
        pnlGeneralMain.add(pnlFTPPullSettings, null);
        pnlGeneralMain.add(pnlFTPReceiveSettings, null);
        pnlGeneralMain.add(pnlCertificateSettings, null);
        pnlGeneralMain.add(pnlReceiveDirSettings, null);
        pnlGeneralMain.add(pnlFileDisplaySettings, null);
        pnlGeneralMain.add(pnlSendPolicy, null);
        scrollPaneGeneral.setBorder(border001);
        scrollPaneGeneral.setDoubleBuffered(true);
        scrollPaneGeneral.getViewport().add(pnlGeneralMain, null);
        tabGeneral.setLayout(borderLOGeneral);
        tabGeneral.add(scrollPaneGeneral, "Center");
        // Each service box starts hidden with placeholder text. setName gives it the 'ChkService'
        // plus index name that findCheckbox searches for, so the name must stay in step with the
        // index used in the property names.
        ChkService0.setOpaque(false);
        ChkService0.setPreferredSize(new Dimension(90, 21));
        ChkService0.setName("ChkService0");
        ChkService0.setVisible(false);
        ChkService0.setText("jCheckBox1");
        ChkService0.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService1.setOpaque(false);
        ChkService1.setPreferredSize(new Dimension(90, 21));
        ChkService1.setName("ChkService1");
        ChkService1.setVisible(false);
        ChkService1.setText("jCheckBox1");
        ChkService1.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService2.setOpaque(false);
        ChkService2.setPreferredSize(new Dimension(90, 21));
        ChkService2.setName("ChkService2");
        ChkService2.setVisible(false);
        ChkService2.setText("jCheckBox1");
        ChkService2.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService3.setOpaque(false);
        ChkService3.setPreferredSize(new Dimension(90, 21));
        ChkService3.setName("ChkService3");
        ChkService3.setVisible(false);
        ChkService3.setText("jCheckBox1");
        ChkService3.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService4.setOpaque(false);
        ChkService4.setPreferredSize(new Dimension(90, 21));
        ChkService4.setName("ChkService4");
        ChkService4.setVisible(false);
        ChkService4.setText("jCheckBox1");
        ChkService4.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService5.setOpaque(false);
        ChkService5.setPreferredSize(new Dimension(90, 21));
        ChkService5.setName("ChkService5");
        ChkService5.setVisible(false);
        ChkService5.setText("jCheckBox1");
        ChkService5.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService6.setOpaque(false);
        ChkService6.setPreferredSize(new Dimension(90, 21));
        ChkService6.setName("ChkService6");
        ChkService6.setVisible(false);
        ChkService6.setText("jCheckBox1");
        ChkService6.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService7.setOpaque(false);
        ChkService7.setPreferredSize(new Dimension(90, 21));
        ChkService7.setName("ChkService7");
        ChkService7.setVisible(false);
        ChkService7.setText("jCheckBox1");
        ChkService7.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService8.setOpaque(false);
        ChkService8.setPreferredSize(new Dimension(90, 21));
        ChkService8.setName("ChkService8");
        ChkService8.setVisible(false);
        ChkService8.setText("jCheckBox1");
        ChkService8.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService9.setOpaque(false);
        ChkService9.setPreferredSize(new Dimension(90, 21));
        ChkService9.setName("ChkService9");
        ChkService9.setVisible(false);
        ChkService9.setText("jCheckBox1");
        ChkService9.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService10.setOpaque(false);
        ChkService10.setPreferredSize(new Dimension(90, 21));
        ChkService10.setName("ChkService10");
        ChkService10.setVisible(false);
        ChkService10.setText("jCheckBox1");
        ChkService10.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService11.setOpaque(false);
        ChkService11.setPreferredSize(new Dimension(90, 21));
        ChkService11.setName("ChkService11");
        ChkService11.setVisible(false);
        ChkService11.setText("jCheckBox1");
        ChkService11.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService12.setOpaque(false);
        ChkService12.setPreferredSize(new Dimension(90, 21));
        ChkService12.setName("ChkService12");
        ChkService12.setVisible(false);
        ChkService12.setText("jCheckBox1");
        ChkService12.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService13.setOpaque(false);
        ChkService13.setPreferredSize(new Dimension(90, 21));
        ChkService13.setName("ChkService13");
        ChkService13.setVisible(false);
        ChkService13.setText("jCheckBox1");
        ChkService13.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService14.setOpaque(false);
        ChkService14.setPreferredSize(new Dimension(90, 21));
        ChkService14.setName("ChkService14");
        ChkService14.setVisible(false);
        ChkService14.setText("jCheckBox1");
        ChkService14.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService15.setOpaque(false);
        ChkService15.setPreferredSize(new Dimension(90, 21));
        ChkService15.setName("ChkService15");
        ChkService15.setVisible(false);
        ChkService15.setText("jCheckBox1");
        ChkService15.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService16.setOpaque(false);
        ChkService16.setPreferredSize(new Dimension(90, 21));
        ChkService16.setName("ChkService16");
        ChkService16.setVisible(false);
        ChkService16.setText("jCheckBox1");
        ChkService16.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService17.setOpaque(false);
        ChkService17.setPreferredSize(new Dimension(90, 21));
        ChkService17.setName("ChkService17");
        ChkService17.setVisible(false);
        ChkService17.setText("jCheckBox1");
        ChkService17.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService18.setOpaque(false);
        ChkService18.setPreferredSize(new Dimension(90, 21));
        ChkService18.setName("ChkService18");
        ChkService18.setVisible(false);
        ChkService18.setText("jCheckBox1");
        ChkService18.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService19.setOpaque(false);
        ChkService19.setPreferredSize(new Dimension(90, 21));
        ChkService19.setName("ChkService19");
        ChkService19.setVisible(false);
        ChkService19.setText("jCheckBox1");
        ChkService19.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService20.setOpaque(false);
        ChkService20.setPreferredSize(new Dimension(90, 21));
        ChkService20.setName("ChkService20");
        ChkService20.setVisible(false);
        ChkService20.setText("jCheckBox1");
        ChkService20.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService21.setOpaque(false);
        ChkService21.setPreferredSize(new Dimension(90, 21));
        ChkService21.setName("ChkService21");
        ChkService21.setVisible(false);
        ChkService21.setText("jCheckBox1");
        ChkService21.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService22.setOpaque(false);
        ChkService22.setPreferredSize(new Dimension(90, 21));
        ChkService22.setName("ChkService22");
        ChkService22.setVisible(false);
        ChkService22.setText("jCheckBox1");
        ChkService22.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService23.setOpaque(false);
        ChkService23.setPreferredSize(new Dimension(90, 21));
        ChkService23.setName("ChkService23");
        ChkService23.setVisible(false);
        ChkService23.setText("jCheckBox1");
        ChkService23.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService24.setOpaque(false);
        ChkService24.setPreferredSize(new Dimension(90, 21));
        ChkService24.setName("ChkService24");
        ChkService24.setVisible(false);
        ChkService24.setText("jCheckBox1");
        ChkService24.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService25.setOpaque(false);
        ChkService25.setPreferredSize(new Dimension(90, 21));
        ChkService25.setName("ChkService25");
        ChkService25.setVisible(false);
        ChkService25.setText("jCheckBox1");
        ChkService25.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService26.setOpaque(false);
        ChkService26.setPreferredSize(new Dimension(90, 21));
        ChkService26.setName("ChkService26");
        ChkService26.setVisible(false);
        ChkService26.setText("jCheckBox1");
        ChkService26.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService27.setOpaque(false);
        ChkService27.setPreferredSize(new Dimension(90, 21));
        ChkService27.setName("ChkService27");
        ChkService27.setVisible(false);
        ChkService27.setText("jCheckBox1");
        ChkService27.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService28.setOpaque(false);
        ChkService28.setPreferredSize(new Dimension(90, 21));
        ChkService28.setName("ChkService28");
        ChkService28.setVisible(false);
        ChkService28.setText("jCheckBox1");
        ChkService28.setFont(new java.awt.Font("Dialog", 0, 12));
        ChkService29.setOpaque(false);
        ChkService29.setPreferredSize(new Dimension(90, 21));
        ChkService29.setName("ChkService29");
        ChkService29.setVisible(false);
        ChkService29.setText("jCheckBox1");
        ChkService29.setFont(new java.awt.Font("Dialog", 0, 12));
        vertFlowLOService.setVgap(0);
        pnlService.setLayout(vertFlowLOService);
        // The service list gets a white background, and the boxes are made transparent so it shows
        // through them.
        pnlService.setBackground(Color.white);
        pnlService.add(ChkService0, null);
        pnlService.add(ChkService1, null);
        pnlService.add(ChkService2, null);
        pnlService.add(ChkService3, null);
        pnlService.add(ChkService4, null);
        pnlService.add(ChkService5, null);
        pnlService.add(ChkService6, null);
        pnlService.add(ChkService7, null);
        pnlService.add(ChkService8, null);
        pnlService.add(ChkService9, null);
        pnlService.add(ChkService10, null);
        pnlService.add(ChkService11, null);
        pnlService.add(ChkService12, null);
        pnlService.add(ChkService13, null);
        pnlService.add(ChkService14, null);
        pnlService.add(ChkService15, null);
        pnlService.add(ChkService16, null);
        pnlService.add(ChkService17, null);
        pnlService.add(ChkService18, null);
        pnlService.add(ChkService19, null);
        pnlService.add(ChkService20, null);
        pnlService.add(ChkService21, null);
        pnlService.add(ChkService22, null);
        pnlService.add(ChkService23, null);
        pnlService.add(ChkService24, null);
        pnlService.add(ChkService25, null);
        pnlService.add(ChkService26, null);
        pnlService.add(ChkService27, null);
        pnlService.add(ChkService28, null);
        pnlService.add(ChkService29, null);
        // The list sits in a scroll pane because up to thirty rows may become visible.
        scrollPaneServices.getViewport().add(pnlService, null);
        lblServiceNote.setText("Checked Services will be loaded at server startup");
        pnlServiceList.setBorder(border015);
        pnlServiceList.setPreferredSize(new Dimension(32, 200));
        pnlServiceList.setLayout(borderLOServiceList);
        pnlServiceList.add(scrollPaneServices, "Center");
        pnlServiceList.add(lblServiceNote, "North");
        tabServices.setLayout(borderLOServices);
        tabServices.setBorder(border004);
        tabServices.add(pnlServiceList, "Center");
        lblLoginDisplay.setText("System Display Name");
        lblLoginDisplay.setPreferredSize(new Dimension(170, 17));
        txtLoginDisplay.setPreferredSize(new Dimension(230, 21));
        flowLOLoginDisplay.setAlignment(FlowLayout.LEFT);
        flowLOLoginDisplay.setVgap(0);
        pnlLoginDisplay.setLayout(flowLOLoginDisplay);
        pnlLoginDisplay.setPreferredSize(new Dimension(506, 25));
        pnlLoginDisplay.add(lblLoginDisplay, null);
        pnlLoginDisplay.add(txtLoginDisplay, null);
        lblServerName.setText("Server Name");
        lblServerName.setPreferredSize(new Dimension(170, 17));
        txtServerName.setPreferredSize(new Dimension(230, 21));
        flowLOServerName.setVgap(0);
        flowLOServerName.setAlignment(FlowLayout.LEFT);
        pnlServerName.setPreferredSize(new Dimension(506, 25));
        pnlServerName.setLayout(flowLOServerName);
        pnlServerName.add(lblServerName, null);
        pnlServerName.add(txtServerName, null);
        lblMIMEServerOverride.setMaximumSize(new Dimension(63, 15));
        lblMIMEServerOverride.setMinimumSize(new Dimension(63, 15));
        lblMIMEServerOverride.setOpaque(false);
        lblMIMEServerOverride.setPreferredSize(new Dimension(170, 17));
        lblMIMEServerOverride.setText("Message-ID Server Override");
        txtMIMEServerOverride.setPreferredSize(new Dimension(230, 21));
        flowLOMIMEServerOverride.setAlignment(FlowLayout.LEFT);
        flowLOMIMEServerOverride.setVgap(0);
        pnlMIMEServerOverride.setLayout(flowLOMIMEServerOverride);
        pnlMIMEServerOverride.setMinimumSize(new Dimension(134, 20));
        pnlMIMEServerOverride.setPreferredSize(new Dimension(781, 25));
        pnlMIMEServerOverride.add(lblMIMEServerOverride, null);
        pnlMIMEServerOverride.add(txtMIMEServerOverride, null);
        lblLoginPort.setPreferredSize(new Dimension(170, 17));
        lblLoginPort.setText("Login Control Port");
        txtLoginPort.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(65535), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("8888")), 
                        new MutableValueModel(Integer.class, new Integer("8888")), new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        flowLOLoginPort.setVgap(0);
        flowLOLoginPort.setAlignment(FlowLayout.LEFT);
        pnlLoginPort.setPreferredSize(new Dimension(506, 25));
        pnlLoginPort.setLayout(flowLOLoginPort);
        pnlLoginPort.add(lblLoginPort, null);
        pnlLoginPort.add(txtLoginPort, null);
        lblAppServerPort.setPreferredSize(new Dimension(170, 17));
        lblAppServerPort.setText("DB Server Port");
        txtAppServerPort.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(65535), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("8888")), 
                        new MutableValueModel(Integer.class, new Integer("8888")), new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        flowLOAppServerPort.setAlignment(FlowLayout.LEFT);
        flowLOAppServerPort.setVgap(0);
        pnlAppServerPort.setLayout(flowLOAppServerPort);
        pnlAppServerPort.setPreferredSize(new Dimension(506, 25));
        pnlAppServerPort.add(lblAppServerPort, null);
        pnlAppServerPort.add(txtAppServerPort, null);
        lblAppServerDBName.setPreferredSize(new Dimension(170, 17));
        lblAppServerDBName.setText("DB Server Database Name");
        txtAppServerDBName.setPreferredSize(new Dimension(230, 21));
        flowLOAppServerDBName.setVgap(0);
        flowLOAppServerDBName.setAlignment(FlowLayout.LEFT);
        pnlAppServerDBName.setPreferredSize(new Dimension(506, 25));
        pnlAppServerDBName.setLayout(flowLOAppServerDBName);
        pnlAppServerDBName.add(lblAppServerDBName, null);
        pnlAppServerDBName.add(txtAppServerDBName, null);
        lblJDBCDriver.setPreferredSize(new Dimension(170, 17));
        lblJDBCDriver.setText("JDBC Driver");
        txtJDBCDriver.setPreferredSize(new Dimension(230, 21));
        flowLOJDBCDriver.setVgap(0);
        flowLOJDBCDriver.setAlignment(FlowLayout.LEFT);
        // Hidden from the user. The driver and URL are always derived from the selected database
        // card by updateJDBCSettings, never typed in directly.
        pnlJDBCDriver.setVisible(false);
        pnlJDBCDriver.setPreferredSize(new Dimension(506, 25));
        pnlJDBCDriver.setLayout(flowLOJDBCDriver);
        pnlJDBCDriver.add(lblJDBCDriver, null);
        pnlJDBCDriver.add(txtJDBCDriver, null);
        lblJDBCURL.setText("JDBC URL");
        lblJDBCURL.setPreferredSize(new Dimension(170, 17));
        txtJDBCURL.setPreferredSize(new Dimension(230, 21));
        flowLOJDBCURL.setAlignment(FlowLayout.LEFT);
        flowLOJDBCURL.setVgap(0);
        pnlJDBCURL.setLayout(flowLOJDBCURL);
        pnlJDBCURL.setVisible(false);
        pnlJDBCURL.setPreferredSize(new Dimension(506, 25));
        pnlJDBCURL.add(lblJDBCURL, null);
        pnlJDBCURL.add(txtJDBCURL, null);
        lblTransmitBase.setPreferredSize(new Dimension(170, 17));
        lblTransmitBase.setText("Transmit Base Directory");
        txtTransmitBase.setPreferredSize(new Dimension(230, 21));
        flowLOTransmitBase.setVgap(0);
        flowLOTransmitBase.setAlignment(FlowLayout.LEFT);
        pnlTransmitBase.setPreferredSize(new Dimension(506, 25));
        pnlTransmitBase.setLayout(flowLOTransmitBase);
        pnlTransmitBase.add(lblTransmitBase, null);
        pnlTransmitBase.add(txtTransmitBase, null);
        lblReceiveBase.setText("Receive Base Directory");
        lblReceiveBase.setPreferredSize(new Dimension(170, 17));
        txtReceiveBase.setPreferredSize(new Dimension(230, 21));
        flowLOReceiveBase.setAlignment(FlowLayout.LEFT);
        flowLOReceiveBase.setVgap(0);
        pnlReceiveBase.setLayout(flowLOReceiveBase);
        pnlReceiveBase.setPreferredSize(new Dimension(506, 25));
        pnlReceiveBase.add(lblReceiveBase, null);
        pnlReceiveBase.add(txtReceiveBase, null);
        lblLogDir.setText("System Logs Directory");
        lblLogDir.setPreferredSize(new Dimension(170, 17));
        txtLogDir.setPreferredSize(new Dimension(230, 21));
        flowLOLogDir.setAlignment(FlowLayout.LEFT);
        flowLOLogDir.setVgap(0);
        pnlLogDir.setPreferredSize(new Dimension(506, 25));
        pnlLogDir.setLayout(flowLOLogDir);
        pnlLogDir.add(lblLogDir, null);
        pnlLogDir.add(txtLogDir, null);
        lblFTPRootDirectory.setBorder(null);
        lblFTPRootDirectory.setMaximumSize(new Dimension(104, 15));
        lblFTPRootDirectory.setMinimumSize(new Dimension(104, 15));
        lblFTPRootDirectory.setPreferredSize(new Dimension(170, 17));
        lblFTPRootDirectory.setText("Base FTP Directory ");
        txtFTPRootDirectory.setPreferredSize(new Dimension(230, 21));
        txtFTPRootDirectory.setSelectionStart(0);
        txtFTPRootDirectory.setText("");
        flowLOFTPRootDirectory.setAlignment(FlowLayout.LEFT);
        flowLOFTPRootDirectory.setHgap(5);
        flowLOFTPRootDirectory.setVgap(0);
        pnlFTPRootDirectory.setLayout(flowLOFTPRootDirectory);
        pnlFTPRootDirectory.setPreferredSize(new Dimension(570, 25));
        pnlFTPRootDirectory.add(lblFTPRootDirectory, null);
        pnlFTPRootDirectory.add(txtFTPRootDirectory, null);
        lblSCPLoc.setText("SCP Location and Name");
        lblSCPLoc.setPreferredSize(new Dimension(170, 17));
        lblSCPLoc.setToolTipText("");
        txtSCPLoc.setPreferredSize(new Dimension(230, 21));
        flowLOSCPLoc.setAlignment(FlowLayout.LEFT);
        flowLOSCPLoc.setVgap(0);
        pnlSCPLoc.setPreferredSize(new Dimension(506, 25));
        pnlSCPLoc.setLayout(flowLOSCPLoc);
        pnlSCPLoc.add(lblSCPLoc, null);
        pnlSCPLoc.add(txtSCPLoc, null);
        lblAsyncURL.setToolTipText("");
        lblAsyncURL.setPreferredSize(new Dimension(170, 17));
        lblAsyncURL.setText("Async MDN Return URL");
        txtAsyncURL.setPreferredSize(new Dimension(230, 21));
        flowLOAsyncURL.setVgap(0);
        flowLOAsyncURL.setAlignment(FlowLayout.LEFT);
        pnlAsyncURL.setLayout(flowLOAsyncURL);
        pnlAsyncURL.setPreferredSize(new Dimension(506, 25));
        pnlAsyncURL.add(lblAsyncURL, null);
        pnlAsyncURL.add(txtAsyncURL, null);
        lblAsyncSSLURL.setToolTipText("");
        lblAsyncSSLURL.setPreferredSize(new Dimension(170, 17));
        lblAsyncSSLURL.setText("HTTPS MDN Return URL");
        txtAsyncSSLURL.setPreferredSize(new Dimension(230, 21));
        flowLOAsyncSSLURL.setVgap(0);
        flowLOAsyncSSLURL.setAlignment(FlowLayout.LEFT);
        pnlAsyncSSLURL.setLayout(flowLOAsyncSSLURL);
        pnlAsyncSSLURL.setPreferredSize(new Dimension(506, 25));
        pnlAsyncSSLURL.add(lblAsyncSSLURL, null);
        pnlAsyncSSLURL.add(txtAsyncSSLURL, null);
        // Turning this on asks for confirmation in chkNonStandardCerts_actionPerformed, which
        // unticks the box again when the user answers No.
        chkNonStandardCerts.setText("Ignore X.509 V3 Certificate Usage Extensions");
        chkNonStandardCerts.setMnemonic('I');
        chkNonStandardCerts.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    chkNonStandardCerts_actionPerformed(e);
                }
            });
        chkEnhancedHttps.setText("Enhanced HTTPS Transport Security");
        chkEnhancedHttps.setMnemonic('E');
        chkEnhancedHttps.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    chkEnhancedHttps_actionPerformed(e);
                }
            });
        chkNoDuplicates.setText("Block Duplicate Interchanges");
        chkNoDuplicates.setMnemonic('B');
        chkNoDuplicates.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    chkNoDuplicates_actionPerformed(e);
                }
            });
        // The text-only and integrated options are hidden for desktop editions at the end of
        // jbInit, but btnSave still writes their values.
        chkTextOnly.setText("Text only display for Server");
        chkTextOnly.setMnemonic('T');
        chkIntegrated.setText("Integrated Client and Server");
        chkIntegrated.setMnemonic('N');
        vertFlowLOServiceSettingsInner.setVgap(1);
        pnlServiceSettingsInner.setLayout(vertFlowLOServiceSettingsInner);
        pnlServiceSettingsInner.setBorder(border008);
        pnlServiceSettingsInner.add(pnlLoginDisplay, null);
        pnlServiceSettingsInner.add(pnlServerName, null);
        pnlServiceSettingsInner.add(pnlMIMEServerOverride, null);
        pnlServiceSettingsInner.add(pnlLoginPort, null);
        pnlServiceSettingsInner.add(pnlAppServerPort, null);
        pnlServiceSettingsInner.add(pnlAppServerDBName, null);
        pnlServiceSettingsInner.add(pnlJDBCDriver, null);
        pnlServiceSettingsInner.add(pnlJDBCURL, null);
        pnlServiceSettingsInner.add(pnlTransmitBase, null);
        pnlServiceSettingsInner.add(pnlReceiveBase, null);
        pnlServiceSettingsInner.add(pnlLogDir, null);
        pnlServiceSettingsInner.add(pnlFTPRootDirectory, null);
        pnlServiceSettingsInner.add(pnlSCPLoc, null);
        pnlServiceSettingsInner.add(pnlAsyncURL, null);
        pnlServiceSettingsInner.add(pnlAsyncSSLURL, null);
        pnlServiceSettingsInner.add(chkNonStandardCerts, null);
        pnlServiceSettingsInner.add(chkEnhancedHttps, null);
        pnlServiceSettingsInner.add(chkNoDuplicates, null);
        pnlServiceSettingsInner.add(chkTextOnly, null);
        pnlServiceSettingsInner.add(chkIntegrated, null);
        scrollPaneServiceSettings.getViewport().add(pnlServiceSettingsInner, null);
        pnlServiceSettingsTop.setBorder(border016);
        pnlServiceSettingsTop.setLayout(borderLOServiceSettingsTop);
        pnlServiceSettingsTop.add(scrollPaneServiceSettings, "Center");
        tabServiceSettings.setLayout(borderLOServiceSettings);
        tabServiceSettings.setBorder(border009);
        tabServiceSettings.add(pnlServiceSettingsTop, "Center");
        txtParallelSettingsNotes.setWrapStyleWord(true);
        txtParallelSettingsNotes.setLineWrap(true);
        txtParallelSettingsNotes
            .setText("T5 Parallel Tasking (TPT) allows multiple instances of the transactional services to be run simultaneously. This gives an increase in throughput, and prevents single large files holding up others in the queue. You can select the number of instances of the TPT capable services here. The number of instances of each service to run in order to gain best performance is wholly dependent on the individual circumstances of your installation, and the power of your server. It is best to experiment to find out the best configuration for your system. Please note the individual receive services such as TCP Receive automatically parallel task and can accept multiple connections simultaneously.");
        // The notes area is read-only and takes the panel colour from the look and feel, so it
        // reads as text rather than as an input.
        txtParallelSettingsNotes.setBackground(UIManager.getColor("control"));
        txtParallelSettingsNotes.setEditable(false);
        lblTransmissionServiceCount.setPreferredSize(new Dimension(180, 17));
        lblTransmissionServiceCount.setText("Transmission Service");
        txtTransmissionServiceCount.setPreferredSize(new Dimension(80, 21));
        // Each parallel count is limited to 1 through 100 and starts at 1. Initialize loads the
        // saved servers.instance.N.count values over these.
        txtTransmissionServiceCount.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(100), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("0")), 
                        new MutableValueModel(Integer.class, new Integer("1")), new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        flowLOTransmissionServiceCount.setAlignment(FlowLayout.LEFT);
        flowLOTransmissionServiceCount.setHgap(10);
        flowLOTransmissionServiceCount.setVgap(2);
        pnlTransmissionServiceCount.setLayout(flowLOTransmissionServiceCount);
        pnlTransmissionServiceCount.add(lblTransmissionServiceCount, null);
        pnlTransmissionServiceCount.add(txtTransmissionServiceCount, null);
        lblFileSendCount.setPreferredSize(new Dimension(180, 17));
        lblFileSendCount.setText("File Send Service");
        txtFileSendCount.setPreferredSize(new Dimension(80, 21));
        txtFileSendCount.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(100), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("0")), 
                        new MutableValueModel(Integer.class, new Integer("1")), new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        flowLOFileSendCount.setVgap(2);
        flowLOFileSendCount.setHgap(10);
        flowLOFileSendCount.setAlignment(FlowLayout.LEFT);
        pnlFileSendCount.setLayout(flowLOFileSendCount);
        pnlFileSendCount.add(lblFileSendCount, null);
        pnlFileSendCount.add(txtFileSendCount, null);
        lblFTPSendCount.setPreferredSize(new Dimension(180, 17));
        lblFTPSendCount.setText("FTP Send Service");
        txtFTPSendCount.setPreferredSize(new Dimension(80, 21));
        txtFTPSendCount.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(100), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("0")), 
                        new MutableValueModel(Integer.class, new Integer("1")), new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        flowLOFTPSendCount.setVgap(2);
        flowLOFTPSendCount.setHgap(10);
        flowLOFTPSendCount.setAlignment(FlowLayout.LEFT);
        pnlFTPSendCount.setLayout(flowLOFTPSendCount);
        pnlFTPSendCount.add(lblFTPSendCount, null);
        pnlFTPSendCount.add(txtFTPSendCount, null);
        lblEMailSendCount.setPreferredSize(new Dimension(180, 17));
        lblEMailSendCount.setText("E-Mail Send Service");
        txtEMailSendCount.setPreferredSize(new Dimension(80, 21));
        txtEMailSendCount.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(100), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("0")), 
                        new MutableValueModel(Integer.class, new Integer("1")), new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        flowLOEMailSendCount.setVgap(2);
        flowLOEMailSendCount.setHgap(10);
        flowLOEMailSendCount.setAlignment(FlowLayout.LEFT);
        pnlEMailSendCount.setLayout(flowLOEMailSendCount);
        pnlEMailSendCount.add(lblEMailSendCount, null);
        pnlEMailSendCount.add(txtEMailSendCount, null);
        lblHTTPSendCount.setPreferredSize(new Dimension(180, 17));
        lblHTTPSendCount.setText("HTTP Send Service");
        txtHTTPSendCount.setPreferredSize(new Dimension(80, 21));
        txtHTTPSendCount.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(100), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("0")), 
                        new MutableValueModel(Integer.class, new Integer("1")), new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        flowLOHTTPSendCount.setVgap(2);
        flowLOHTTPSendCount.setHgap(10);
        flowLOHTTPSendCount.setAlignment(FlowLayout.LEFT);
        pnlHTTPSendCount.setLayout(flowLOHTTPSendCount);
        pnlHTTPSendCount.add(lblHTTPSendCount, null);
        pnlHTTPSendCount.add(txtHTTPSendCount, null);
        lblTCPDirectSendCount.setPreferredSize(new Dimension(180, 17));
        lblTCPDirectSendCount.setText("TCP Direct Send Service");
        txtTCPDirectSendCount.setPreferredSize(new Dimension(80, 21));
        txtTCPDirectSendCount.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(100), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("0")), 
                        new MutableValueModel(Integer.class, new Integer("1")), new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        flowLOTCPDirectSendCount.setVgap(2);
        flowLOTCPDirectSendCount.setHgap(10);
        flowLOTCPDirectSendCount.setAlignment(FlowLayout.LEFT);
        pnlTCPDirectSendCount.setLayout(flowLOTCPDirectSendCount);
        pnlTCPDirectSendCount.add(lblTCPDirectSendCount, null);
        pnlTCPDirectSendCount.add(txtTCPDirectSendCount, null);
        lblTCPSSLSendCount.setPreferredSize(new Dimension(180, 17));
        lblTCPSSLSendCount.setText("TCP With SSL Send Service");
        txtTCPSSLSendCount.setPreferredSize(new Dimension(80, 21));
        txtTCPSSLSendCount.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(100), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("0")), 
                        new MutableValueModel(Integer.class, new Integer("1")), new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        flowLOTCPSSLSendCount.setVgap(2);
        flowLOTCPSSLSendCount.setHgap(10);
        flowLOTCPSSLSendCount.setAlignment(FlowLayout.LEFT);
        pnlTCPSSLSendCount.setLayout(flowLOTCPSSLSendCount);
        pnlTCPSSLSendCount.add(lblTCPSSLSendCount, null);
        pnlTCPSSLSendCount.add(txtTCPSSLSendCount, null);
        lblSSHSendCount.setPreferredSize(new Dimension(180, 17));
        lblSSHSendCount.setText("SSH Send Service");
        txtSSHSendCount.setPreferredSize(new Dimension(80, 21));
        txtSSHSendCount.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(100), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("0")), 
                        new MutableValueModel(Integer.class, new Integer("1")), new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        flowLOSSHSendCount.setVgap(2);
        flowLOSSHSendCount.setHgap(10);
        flowLOSSHSendCount.setAlignment(FlowLayout.LEFT);
        pnlSSHSendCount.setLayout(flowLOSSHSendCount);
        pnlSSHSendCount.add(lblSSHSendCount, null);
        pnlSSHSendCount.add(txtSSHSendCount, null);
        lblAdHocCount.setPreferredSize(new Dimension(180, 17));
        lblAdHocCount.setText("Ad Hoc Transfer Service");
        txtAdHocCount.setPreferredSize(new Dimension(80, 21));
        txtAdHocCount.setDataProperties(new DataProperties(new JCIntegerValidator(null, 
                        new Integer(1), new Integer(100), null, true, null, new Integer(1), 
                        "#,##0.###;-#,##0.###", false, false, false, null, new Integer("0")), 
                        new MutableValueModel(Integer.class, new Integer("1")), new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        flowLOAdHocCount.setVgap(2);
        flowLOAdHocCount.setHgap(10);
        flowLOAdHocCount.setAlignment(FlowLayout.LEFT);
        pnlAdHocCount.setLayout(flowLOAdHocCount);
        pnlAdHocCount.add(lblAdHocCount, null);
        pnlAdHocCount.add(txtAdHocCount, null);
        lblReceiveDecryptCount.setPreferredSize(new Dimension(180, 17));
        lblReceiveDecryptCount.setText("Receive Decryption Service");
        txtReceiveDecryptCount.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(100), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("0")), 
                        new MutableValueModel(Integer.class, new Integer("1")), new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        txtReceiveDecryptCount.setPreferredSize(new Dimension(80, 21));
        flowLOReceiveDecryptCount.setVgap(2);
        flowLOReceiveDecryptCount.setHgap(10);
        flowLOReceiveDecryptCount.setAlignment(FlowLayout.LEFT);
        pnlReceiveDecryptCount.setLayout(flowLOReceiveDecryptCount);
        pnlReceiveDecryptCount.add(lblReceiveDecryptCount, null);
        pnlReceiveDecryptCount.add(txtReceiveDecryptCount, null);
        lblReceiveCount.setPreferredSize(new Dimension(180, 17));
        lblReceiveCount.setText("Receive Service");
        txtReceiveCount.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(100), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("0")), 
                        new MutableValueModel(Integer.class, new Integer("1")), new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        txtReceiveCount.setPreferredSize(new Dimension(80, 21));
        flowLOReceiveCount.setVgap(2);
        flowLOReceiveCount.setHgap(10);
        flowLOReceiveCount.setAlignment(FlowLayout.LEFT);
        pnlReceiveCount.setLayout(flowLOReceiveCount);
        pnlReceiveCount.add(lblReceiveCount, null);
        pnlReceiveCount.add(txtReceiveCount, null);
        vertFlowLOParallelSettingsInner.setVgap(2);
        pnlParallelSettingsInner.setLayout(vertFlowLOParallelSettingsInner);
        pnlParallelSettingsInner.add(txtParallelSettingsNotes, null);
        pnlParallelSettingsInner.add(pnlParallelSettingsSpacer, null);
        pnlParallelSettingsInner.add(pnlTransmissionServiceCount, null);
        pnlParallelSettingsInner.add(pnlFileSendCount, null);
        pnlParallelSettingsInner.add(pnlFTPSendCount, null);
        pnlParallelSettingsInner.add(pnlEMailSendCount, null);
        pnlParallelSettingsInner.add(pnlHTTPSendCount, null);
        pnlParallelSettingsInner.add(pnlTCPDirectSendCount, null);
        pnlParallelSettingsInner.add(pnlTCPSSLSendCount, null);
        pnlParallelSettingsInner.add(pnlSSHSendCount, null);
        pnlParallelSettingsInner.add(pnlAdHocCount, null);
        pnlParallelSettingsInner.add(pnlReceiveDecryptCount, null);
        pnlParallelSettingsInner.add(pnlReceiveCount, null);
        scrollPaneParallelSettings.getViewport().add(pnlParallelSettingsInner, null);
        pnlParallelSettings.setBorder(titledBorder017);
        pnlParallelSettings.setLayout(borderLOParallelSettings);
        pnlParallelSettings.add(scrollPaneParallelSettings, "Center");
        tabParallel.setLayout(borderLOParallel);
        tabParallel.setBorder(border009);
        tabParallel.add(pnlParallelSettings, "Center");
        lblJDBCUserName.setPreferredSize(new Dimension(140, 17));
        lblJDBCUserName.setText("JDBC User Name");
        txtJDBCUserName.setPreferredSize(new Dimension(247, 21));
        flowLOJDBCUserName.setAlignment(FlowLayout.LEFT);
        pnlJDBCUserName.setLayout(flowLOJDBCUserName);
        pnlJDBCUserName.add(lblJDBCUserName, null);
        pnlJDBCUserName.add(txtJDBCUserName, null);
        btnJDBCSetPassword.setText("Set Password");
        btnJDBCSetPassword.setMnemonic('P');
        // Set Password keeps the chosen value in jdbcPassword. Test Connection derives the driver
        // and URL from the current card and asks the server to connect with them.
        btnJDBCSetPassword.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnJDBCSetPassword_actionPerformed(e);
                }
            });
        btnJDBCtestConnection.setText("Test Connection");
        btnJDBCtestConnection.setMnemonic('T');
        btnJDBCtestConnection.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnJDBCtestConnection_actionPerformed(e);
                }
            });
        flowLOJDBCButtons.setAlignment(FlowLayout.LEFT);
        pnlJDBCButtons.setLayout(flowLOJDBCButtons);
        pnlJDBCButtons.setBorder(border007);
        pnlJDBCButtons.add(btnJDBCSetPassword, null);
        pnlJDBCButtons.add(btnJDBCtestConnection, null);
        lblDBType.setBorder(border003);
        lblDBType.setPreferredSize(new Dimension(150, 17));
        lblDBType.setText("Database Type");
        cboDBType.setMinimumSize(new Dimension(126, 21));
        cboDBType.setPreferredSize(new Dimension(247, 21));
        // Changing the database type goes through cboDBType_actionPerformed, which stores the
        // outgoing type's fields in dbProps before it shows the new type's card.
        cboDBType.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cboDBType_actionPerformed(e);
                }
            });
        flowLODBType.setAlignment(FlowLayout.LEFT);
        flowLODBType.setHgap(0);
        pnlDBType.setLayout(flowLODBType);
        pnlDBType.setPreferredSize(new Dimension(658, 31));
        pnlDBType.add(lblDBType, null);
        pnlDBType.add(cboDBType, null);
        chkUseMultiple.setText("Use Connection Pooling");
        chkUseMultiple.setMnemonic('U');
        // Toggling pooling enables or disables both limit rows through
        // chkUseMultiple_itemStateChanged.
        chkUseMultiple.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    chkUseMultiple_itemStateChanged(e);
                }
            });
        // The limit rows start disabled to match the unticked pooling box. They become editable
        // only while pooling is selected.
        lblMaxConnections.setText("Max Connections (0 for unlimited)");
        lblMaxConnections.setEnabled(false);
        lblMaxConnections.setPreferredSize(new Dimension(200, 17));
        txtMaxConnections.setEnabled(false);
        // Maximum connections accepts 0, which the label calls unlimited, up to 65535.
        txtMaxConnections.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(0), new Integer(65535), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("8888")), 
                        new MutableValueModel(Integer.class, new Integer("0")), new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        flowLOMaxConnections.setAlignment(FlowLayout.LEFT);
        flowLOMaxConnections.setVgap(0);
        pnlMaxConnections.setLayout(flowLOMaxConnections);
        pnlMaxConnections.add(lblMaxConnections, null);
        pnlMaxConnections.add(txtMaxConnections, null);
        lblMaxPool.setText("Max Pool (0 for unlimited)");
        lblMaxPool.setEnabled(false);
        lblMaxPool.setPreferredSize(new Dimension(200, 25));
        txtMaxPool.setEnabled(false);
        txtMaxPool.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(0), new Integer(65535), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("0")), 
                        new MutableValueModel(Integer.class, new Integer("0")), new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        flowLOMaxPool.setAlignment(FlowLayout.LEFT);
        flowLOMaxPool.setVgap(0);
        pnlMaxPool.setLayout(flowLOMaxPool);
        pnlMaxPool.add(lblMaxPool, null);
        pnlMaxPool.add(txtMaxPool, null);
        lblConnTypeOracle.setPreferredSize(new Dimension(140, 17));
        lblConnTypeOracle.setToolTipText("");
        lblConnTypeOracle.setText("Connection Type:");
        optOracleThin.setPreferredSize(new Dimension(60, 25));
        optOracleThin.setSelected(true);
        optOracleThin.setText("Thin");
        optOracleThin.setMnemonic('T');
        optOracleThin.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    optOracleThin_actionPerformed(e);
                }
            });
        optOracleOCI.setPreferredSize(new Dimension(190, 21));
        optOracleOCI.setText("Oracle Call Interface (OCI)");
        optOracleOCI.setMnemonic('O');
        // Both connection-type buttons share one group, so selecting one clears the other.
        // saveToOracle stores 'oci8' or 'thin' depending on which is selected.
        btnGroupOracleType.add(optOracleOCI);
        btnGroupOracleType.add(optOracleThin);
        flowLOOracle.setAlignment(FlowLayout.LEFT);
        pnlOracle.setLayout(flowLOOracle);
        pnlOracle.add(lblConnTypeOracle, null);
        pnlOracle.add(optOracleThin, null);
        pnlOracle.add(optOracleOCI, null);
        lblOracleParm2.setPreferredSize(new Dimension(145, 17));
        lblOracleParm2.setText("Database Name");
        txtOracleParam2.setPreferredSize(new Dimension(245, 21));
        flowLOOracleParm2.setAlignment(FlowLayout.LEFT);
        flowLOOracleParm2.setHgap(0);
        flowLOOracleParm2.setVgap(1);
        pnlOracleParm2.setLayout(flowLOOracleParm2);
        pnlOracleParm2.add(lblOracleParm2, null);
        pnlOracleParm2.add(txtOracleParam2, null);
        txtOracleNotes.setWrapStyleWord(true);
        txtOracleNotes.setLineWrap(true);
        txtOracleNotes.setOpaque(false);
        txtOracleNotes
            .setText("For an OCI Connection, the database name can be either an entry in TNSNAMES.ORA or a SQL*net name-value pair. To use an OCI connection, all machines must have OCI installed. For a thin connection, the database name can either be in the format <host>:<port>:<sid> (default port is 1521), or a SQL*net name-value pair. The database must have been created with JServer support to use the Thin driver. The thin driver is a Pure Java driver, that requires no further client software, or client configuration, and works on all platforms. The Thin driver is recommended for use with T5");
        txtOracleNotes.setBackground(UIManager.getColor("windowBorder"));
        txtOracleNotes.setEditable(false);
        pnlOracleType.setLayout(vertFlowLOOracleType);
        pnlOracleType.add(pnlOracleParm2, null);
        pnlOracleType.add(txtOracleNotes, null);
        borderLOracle.setHgap(5);
        tabOracle.setLayout(borderLOracle);
        tabOracle.add(pnlOracle, "North");
        tabOracle.add(pnlOracleType, "Center");
        lblSQLServerVersion.setText("SQL Server Version");
        lblSQLServerVersion.setToolTipText("");
        lblSQLServerVersion.setPreferredSize(new Dimension(145, 17));
        optSQL7.setPreferredSize(new Dimension(150, 25));
        optSQL7.setSelected(true);
        optSQL7.setText("7.0, 2000, or above");
        optSQL7.setMnemonic('7');
        optSQL65.setPreferredSize(new Dimension(80, 25));
        optSQL65.setText("6.0 or 6.5");
        optSQL65.setMnemonic('6');
        optSQL65.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    optSQL65_actionPerformed(e);
                }
            });
        // The two version buttons share one group. saveToSQLServer turns the choice into 'sql7' or
        // 'sql6', and that value becomes part of the URL built by createSQLServerJDBC.
        btnGroupSQL.add(optSQL65);
        btnGroupSQL.add(optSQL7);
        flowLOSQLServerVersion.setAlignment(FlowLayout.LEFT);
        flowLOSQLServerVersion.setHgap(0);
        pnlSQLServerVersion.setLayout(flowLOSQLServerVersion);
        pnlSQLServerVersion.setMinimumSize(new Dimension(282, 31));
        pnlSQLServerVersion.setPreferredSize(new Dimension(486, 28));
        pnlSQLServerVersion.add(lblSQLServerVersion, null);
        pnlSQLServerVersion.add(optSQL7, null);
        pnlSQLServerVersion.add(optSQL65, null);
        lblSQLServerParm2.setText("Host String");
        lblSQLServerParm2.setPreferredSize(new Dimension(145, 17));
        txtSQLParam2.setPreferredSize(new Dimension(245, 21));
        flowLOSQLServerParm2.setVgap(0);
        flowLOSQLServerParm2.setHgap(0);
        flowLOSQLServerParm2.setAlignment(FlowLayout.LEFT);
        pnlSQLServerParm2.setLayout(flowLOSQLServerParm2);
        pnlSQLServerParm2.add(lblSQLServerParm2, null);
        pnlSQLServerParm2.add(txtSQLParam2, null);
        lblSQLServerParm3.setPreferredSize(new Dimension(145, 17));
        lblSQLServerParm3.setText("Database Name");
        txtSQLParam3.setPreferredSize(new Dimension(245, 21));
        flowLSQLServerParm3.setAlignment(FlowLayout.LEFT);
        flowLSQLServerParm3.setHgap(0);
        flowLSQLServerParm3.setVgap(0);
        pnlSQLServerParm3.setLayout(flowLSQLServerParm3);
        pnlSQLServerParm3.add(lblSQLServerParm3, null);
        pnlSQLServerParm3.add(txtSQLParam3, null);
        txtSQLServerNotes.setPreferredSize(new Dimension(486, 130));
        txtSQLServerNotes.setWrapStyleWord(true);
        txtSQLServerNotes.setLineWrap(true);
        txtSQLServerNotes.setOpaque(false);
        txtSQLServerNotes
            .setText("The Host string can be any one of the following: For TCP/IP connections, use Hostname, or Hostname:port for ports other than the standard 1433. For  Named Pipe connections, use \\\\servername\\pipe\\pipename (standard is \\\\servername\\pipe\\sql\\query). TCP/IP gives the best performance, and is recommended for use with T5. The SQL Server Driver is a Pure Java type 4 driver, meaning no SQL Server Client software is required on client computers, and all platforms are supported.");
        txtSQLServerNotes.setToolTipText("");
        txtSQLServerNotes.setEditable(false);
        txtSQLServerNotes.setBackground(UIManager.getColor("windowBorder"));
        vertFlowLOSQLServer.setVgap(4);
        tabSQLServer.setLayout(vertFlowLOSQLServer);
        tabSQLServer.add(pnlSQLServerVersion, null);
        tabSQLServer.add(pnlSQLServerParm2, null);
        tabSQLServer.add(pnlSQLServerParm3, null);
        tabSQLServer.add(txtSQLServerNotes, null);
        lblMySQLVersion.setText("MySQL Version");
        lblMySQLVersion.setToolTipText("");
        lblMySQLVersion.setPreferredSize(new Dimension(145, 17));
        optMySQL5.setPreferredSize(new Dimension(150, 25));
        optMySQL5.setSelected(true);
        optMySQL5.setText("5.0 or Above");
        optMySQL5.setMnemonic('5');
        optMySQL4.setPreferredSize(new Dimension(80, 25));
        optMySQL4.setText("4.x");
        optMySQL4.setMnemonic('4');
        // The version choice is kept only on screen. saveToMySQL stores the host and database
        // name, not which version button is selected.
        btnGroupMySQLType.add(optMySQL4);
        btnGroupMySQLType.add(optMySQL5);
        flowLOMySQLVersion.setAlignment(FlowLayout.LEFT);
        flowLOMySQLVersion.setHgap(0);
        pnlMySQLVersion.setLayout(flowLOMySQLVersion);
        pnlMySQLVersion.setMinimumSize(new Dimension(282, 31));
        pnlMySQLVersion.setPreferredSize(new Dimension(486, 28));
        pnlMySQLVersion.add(lblMySQLVersion, null);
        pnlMySQLVersion.add(optMySQL5, null);
        pnlMySQLVersion.add(optMySQL4, null);
        lblMySQLParm2.setText("Host String");
        lblMySQLParm2.setPreferredSize(new Dimension(145, 17));
        txtSQLParam2.setPreferredSize(new Dimension(245, 21));
        flowLOMySQLParm2.setVgap(0);
        flowLOMySQLParm2.setHgap(0);
        flowLOMySQLParm2.setAlignment(FlowLayout.LEFT);
        pnlMySQLParm2.setLayout(flowLOMySQLParm2);
        pnlMySQLParm2.add(lblMySQLParm2, null);
        pnlMySQLParm2.add(txtMySQLParam2, null);
        lblMySQLParm3.setPreferredSize(new Dimension(145, 17));
        lblMySQLParm3.setText("Database Name");
        txtSQLParam3.setPreferredSize(new Dimension(245, 21));
        flowLMySQLParm3.setAlignment(FlowLayout.LEFT);
        flowLMySQLParm3.setHgap(0);
        flowLMySQLParm3.setVgap(0);
        pnlMySQLParm3.setLayout(flowLMySQLParm3);
        pnlMySQLParm3.add(lblMySQLParm3, null);
        pnlMySQLParm3.add(txtMySQLParam3, null);
        txtMySQLNotes.setPreferredSize(new Dimension(486, 130));
        txtMySQLNotes.setWrapStyleWord(true);
        txtMySQLNotes.setLineWrap(true);
        txtMySQLNotes.setOpaque(false);
        txtMySQLNotes
                .setText("The Host should be Hostname, or Hostname:port for ports other than the standard 3306.  The MySQL Driver is a Pure Java type 4 driver, meaning no MySQL Client software is required on client computers, and all platforms are supported. For licensing reasons, the MySQL library is not included with the T5 distribution, but can be downloaded from the following location: http://dev.mysql.com/downloads/connector/j/5.1.html.\nYou will also have to manually include the classpath to the downloaded driver in your T5 startup script.");
        txtMySQLNotes.setToolTipText("");
        txtMySQLNotes.setEditable(false);
        txtMySQLNotes.setBackground(UIManager.getColor("windowBorder"));
        vertFlowLOMySQL.setVgap(4);
        tabMySQL.setLayout(vertFlowLOMySQL);
        tabMySQL.add(pnlMySQLVersion, null);
        tabMySQL.add(pnlMySQLParm2, null);
        tabMySQL.add(pnlMySQLParm3, null);
        tabMySQL.add(txtMySQLNotes, null);
        lblInternalParm1.setPreferredSize(new Dimension(145, 17));
        lblInternalParm1.setText("Host Name");
        txtInternalParam1.setPreferredSize(new Dimension(245, 21));
        flowLOInternalParm1.setAlignment(FlowLayout.LEFT);
        flowLOInternalParm1.setHgap(0);
        flowLOInternalParm1.setVgap(0);
        pnlInternalParam1.setLayout(flowLOInternalParm1);
        pnlInternalParam1.add(lblInternalParm1, null);
        pnlInternalParam1.add(txtInternalParam1, null);
        lblInternalParm2.setPreferredSize(new Dimension(145, 17));
        lblInternalParm2.setText("Port Number");
        // The port field starts at 8888 here. loadFromInternal then fills it with the saved port,
        // or with 9001 when none can be parsed.
        txtInternalParam2.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(65535), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("8888")), 
                        new MutableValueModel(Integer.class, new Integer("8888")), new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        flowLOInternalParm2.setVgap(0);
        flowLOInternalParm2.setAlignment(FlowLayout.LEFT);
        flowLOInternalParm2.setHgap(0);
        pnlInternalParm2.setBorder(border001);
        pnlInternalParm2.setPreferredSize(new Dimension(506, 25));
        pnlInternalParm2.setLayout(flowLOInternalParm2);
        pnlInternalParm2.add(lblInternalParm2, null);
        pnlInternalParm2.add(txtInternalParam2, null);
        txtInternalNotes.setBackground(UIManager.getColor("windowBorder"));
        txtInternalNotes.setToolTipText("");
        txtInternalNotes.setEditable(false);
        txtInternalNotes
            .setText("The host name is the name of the T5 server running the Internal Database Server, and the port is the port number defined for the database. If this server machine is also running the Internal Database Server, then the database name and port number is set up on the \"Service Settings\" page (under \"DB Server Database Name\" and \"DB Server Port\"), and the \"Internal Database\" Service must be enabled. ");
        txtInternalNotes.setLineWrap(true);
        txtInternalNotes.setOpaque(false);
        txtInternalNotes.setPreferredSize(new Dimension(588, 102));
        txtInternalNotes.setWrapStyleWord(true);
        tabInternal.setLayout(vertFlowLOInteral);
        tabInternal.add(pnlInternalParam1, null);
        tabInternal.add(pnlInternalParm2, null);
        tabInternal.add(txtInternalNotes, null);
        lblSybaseParm1.setPreferredSize(new Dimension(145, 17));
        lblSybaseParm1.setText("Host String");
        txtSybaseParam1.setPreferredSize(new Dimension(245, 21));
        flowLOSybaseParm1.setVgap(0);
        flowLOSybaseParm1.setHgap(0);
        flowLOSybaseParm1.setAlignment(FlowLayout.LEFT);
        pnlSybaseParm1.setLayout(flowLOSybaseParm1);
        pnlSybaseParm1.add(lblSybaseParm1, null);
        pnlSybaseParm1.add(txtSybaseParam1, null);
        lblSybaseParm2.setPreferredSize(new Dimension(145, 17));
        lblSybaseParm2.setText("Database Name");
        txtSybaseParam2.setPreferredSize(new Dimension(245, 21));
        flowLOSybaseParm2.setVgap(0);
        flowLOSybaseParm2.setHgap(0);
        flowLOSybaseParm2.setAlignment(FlowLayout.LEFT);
        pnlSybaseParm2.setLayout(flowLOSybaseParm2);
        pnlSybaseParm2.add(lblSybaseParm2, null);
        pnlSybaseParm2.add(txtSybaseParam2, null);
        txtSybaseNotes.setPreferredSize(new Dimension(588, 102));
        txtSybaseNotes.setWrapStyleWord(true);
        txtSybaseNotes.setLineWrap(true);
        txtSybaseNotes.setOpaque(false);
        txtSybaseNotes.setText(
            "The host string can be either hostname, or hostname:port for ports other than the standard 2025");
        txtSybaseNotes.setToolTipText("");
        txtSybaseNotes.setEditable(false);
        txtSybaseNotes.setBackground(UIManager.getColor("windowBorder"));
        tabSybase.setLayout(vertFlowLOSybase);
        tabSybase.add(pnlSybaseParm1, null);
        tabSybase.add(pnlSybaseParm2, null);
        tabSybase.add(txtSybaseNotes, null);
        lblInformixParam1.setPreferredSize(new Dimension(145, 17));
        lblInformixParam1.setText("Host String");
        txtInformixParam1.setPreferredSize(new Dimension(245, 21));
        flowLOInformixParam1.setVgap(0);
        flowLOInformixParam1.setHgap(0);
        flowLOInformixParam1.setAlignment(FlowLayout.LEFT);
        pnlInformixParam1.setLayout(flowLOInformixParam1);
        pnlInformixParam1.add(lblInformixParam1, null);
        pnlInformixParam1.add(txtInformixParam1, null);
        lblInformixParam2.setPreferredSize(new Dimension(145, 17));
        lblInformixParam2.setText("Informix Server Name");
        txtInformixParam2.setPreferredSize(new Dimension(245, 21));
        flowLOInformixParam2.setVgap(0);
        flowLOInformixParam2.setHgap(0);
        flowLOInformixParam2.setAlignment(FlowLayout.LEFT);
        pnlInformixParam2.setLayout(flowLOInformixParam2);
        pnlInformixParam2.add(lblInformixParam2, null);
        pnlInformixParam2.add(txtInformixParam2, null);
        lblInformixParam3.setText("Database Name");
        lblInformixParam3.setPreferredSize(new Dimension(145, 17));
        txtInformixParam3.setPreferredSize(new Dimension(245, 21));
        flowLOInformixParam3.setAlignment(FlowLayout.LEFT);
        flowLOInformixParam3.setHgap(0);
        flowLOInformixParam3.setVgap(0);
        pnlInformixParam3.setLayout(flowLOInformixParam3);
        pnlInformixParam3.add(lblInformixParam3, null);
        pnlInformixParam3.add(txtInformixParam3, null);
        txtInformixNotes.setPreferredSize(new Dimension(486, 130));
        txtInformixNotes.setWrapStyleWord(true);
        txtInformixNotes.setLineWrap(true);
        txtInformixNotes.setOpaque(false);
        txtInformixNotes
            .setText("The Host string can be either hostname, or hostname:port for ports other than the standard 1526. The Informix Server Name is the name of the Informix Database Server, and the database is the name of the database on the server. The database must exist, and MUST have been created with the Ansi Log option.");
        txtInformixNotes.setToolTipText("");
        txtInformixNotes.setEditable(false);
        txtInformixNotes.setBackground(UIManager.getColor("windowBorder"));
        tabInformix.setLayout(vertFlowLOInformix);
        tabInformix.add(pnlInformixParam1, null);
        tabInformix.add(pnlInformixParam2, null);
        tabInformix.add(pnlInformixParam3, null);
        tabInformix.add(txtInformixNotes, null);
        lblODBCParm1.setPreferredSize(new Dimension(140, 17));
        lblODBCParm1.setText("Data source name");
        txtODBCParam1.setPreferredSize(new Dimension(245, 21));
        flowLOODBCParm1.setAlignment(FlowLayout.LEFT);
        pnlODBCParm1.setLayout(flowLOODBCParm1);
        pnlODBCParm1.add(lblODBCParm1, null);
        pnlODBCParm1.add(txtODBCParam1, null);
        txtODBCNotes.setPreferredSize(new Dimension(598, 160));
        txtODBCNotes.setWrapStyleWord(true);
        txtODBCNotes.setLineWrap(true);
        txtODBCNotes.setOpaque(false);
        txtODBCNotes
            .setText("The Data source name must be already defined to use the ODBC Bridge, and it must also be defined on all client computers that wish to connect to this server. This driver requires that both the ODBC Runtime, and also the ODBC Driver for the database exist on all machines wishing to connect. ODBC is not available for all platforms, and the use of ODBC should be avoided where possible. You should also review the settings on the \"Data type mapping\" tab to ensure compatibility with your database.");
        txtODBCNotes.setToolTipText("");
        txtODBCNotes.setEditable(false);
        txtODBCNotes.setBackground(UIManager.getColor("windowBorder"));
        vertFlowLOODBC.setHgap(0);
        vertFlowLOODBC.setVgap(2);
        tabODBC.setLayout(vertFlowLOODBC);
        tabODBC.add(pnlODBCParm1, null);
        tabODBC.add(txtODBCNotes, null);
        lblOtherParam1.setPreferredSize(new Dimension(145, 17));
        lblOtherParam1.setText("JDBC Driver name");
        txtOtherParam1.setPreferredSize(new Dimension(245, 21));
        flowLOOtherParam1.setAlignment(FlowLayout.LEFT);
        flowLOOtherParam1.setHgap(0);
        flowLOOtherParam1.setVgap(0);
        pnlOtherParam1.setLayout(flowLOOtherParam1);
        pnlOtherParam1.add(lblOtherParam1, null);
        pnlOtherParam1.add(txtOtherParam1, null);
        lblOtherParam2.setPreferredSize(new Dimension(145, 17));
        lblOtherParam2.setText("JDBC URL");
        txtOtherParam2.setPreferredSize(new Dimension(245, 21));
        flowLOOtherParam2.setAlignment(FlowLayout.LEFT);
        flowLOOtherParam2.setHgap(0);
        flowLOOtherParam2.setVgap(0);
        pnlOtherParam2.setLayout(flowLOOtherParam2);
        pnlOtherParam2.add(lblOtherParam2, null);
        pnlOtherParam2.add(txtOtherParam2, null);
        txtOtherNotes.setPreferredSize(new Dimension(588, 150));
        txtOtherNotes.setWrapStyleWord(true);
        txtOtherNotes.setLineWrap(true);
        txtOtherNotes.setOpaque(false);
        txtOtherNotes.setText(
            "For other JDBC Databases, you must provide the driver, and it must be on the classpath for the client and the server. The classpath is set in the T5.lax (Desktop), TServer.lax (Server) or TClient.lax (Client) Files, and must be altered on both the server and all client computers. The driver must also be present on all client computers. You should also review the settings on the \"Data type mapping\" tab to ensure compatibility with your database. T5 requires a JDBC 1.0 compliant driver with support for Prepared Statements.");
        txtOtherNotes.setToolTipText("");
        txtOtherNotes.setEditable(false);
        txtOtherNotes.setBackground(UIManager.getColor("windowBorder"));
        vertFlowLOOther.setVgap(4);
        tabOther.setLayout(vertFlowLOOther);
        tabOther.add(pnlOtherParam1, null);
        tabOther.add(pnlOtherParam2, null);
        tabOther.add(txtOtherNotes, null);
        lblDB2Param1.setPreferredSize(new Dimension(145, 17));
        lblDB2Param1.setText("Host String");
        txtDB2Param1.setPreferredSize(new Dimension(245, 21));
        flowLODB2Param1.setVgap(0);
        flowLODB2Param1.setHgap(0);
        flowLODB2Param1.setAlignment(FlowLayout.LEFT);
        pnlDB2Param1.setLayout(flowLODB2Param1);
        pnlDB2Param1.add(lblDB2Param1, null);
        pnlDB2Param1.add(txtDB2Param1, null);
        lblDB2Param2.setPreferredSize(new Dimension(145, 17));
        lblDB2Param2.setText("Database Name");
        txtDB2Param2.setPreferredSize(new Dimension(245, 21));
        flowLODB2Param2.setVgap(0);
        flowLODB2Param2.setHgap(0);
        flowLODB2Param2.setAlignment(FlowLayout.LEFT);
        pnlDB2Param2.setLayout(flowLODB2Param2);
        pnlDB2Param2.add(lblDB2Param2, null);
        pnlDB2Param2.add(txtDB2Param2, null);
        txtDB2Notes.setPreferredSize(new Dimension(486, 130));
        txtDB2Notes.setWrapStyleWord(true);
        txtDB2Notes.setLineWrap(true);
        txtDB2Notes.setOpaque(false);
        txtDB2Notes
            .setText("The host string can be either hostname, or hostname:port for ports other than the standard 6789. This setting uses the thin JDBC Driver, which means that clients do not have to have DB2 Client Software installed, no client configuration is required, and all platforms are supported. However, the DB2 Server MUST be running the DB2 JDBC server (refer to the db2jstrt command in the DB2 Command Reference).");
        txtDB2Notes.setToolTipText("");
        txtDB2Notes.setEditable(false);
        txtDB2Notes.setBackground(UIManager.getColor("windowBorder"));
        tabDB2.setLayout(vertFlowLODB2);
        tabDB2.add(pnlDB2Param1, null);
        tabDB2.add(pnlDB2Param2, null);
        tabDB2.add(txtDB2Notes, null);
        // The card panel has a fixed preferred size so switching types does not resize the
        // database tab.
        tabDBType.setPreferredSize(new Dimension(598, 260));
        tabDBType.setLayout(cardLayoutDBType);
        // Card names must equal the cboDBType item text exactly, because cboDBType_actionPerformed
        // shows the card named by the selected item.
        tabDBType.add(tabOracle, "Oracle");
        tabDBType.add(tabSQLServer, "Microsoft SQL Server");
        tabDBType.add(tabInternal, "T5 Internal Database");
        tabDBType.add(tabSybase, "Sybase");
        tabDBType.add(tabInformix, "Informix");
        tabDBType.add(tabODBC, "ODBC Bridge"); 
        tabDBType.add(tabOther, "Other JDBC Database");
        tabDBType.add(tabDB2, "IBM DB2");
        tabDBType.add(tabMySQL, "MySQL");
        lblDBPropFiles.setPreferredSize(new Dimension(150, 17));
        lblDBPropFiles.setText("Database Properties File");
        cboDBPropFiles.setPreferredSize(new Dimension(247, 21));
        // Item events from this combo rebuild the version list for the chosen base name.
        cboDBPropFiles.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    cboDBPropFiles_itemStateChanged(e);
                }
            });
        flowLODBPropFiles.setAlignment(FlowLayout.LEFT);
        flowLODBPropFiles.setHgap(5);
        pnlDBPropFiles.setLayout(flowLODBPropFiles);
        pnlDBPropFiles.setPreferredSize(new Dimension(658, 31));
        pnlDBPropFiles.add(lblDBPropFiles, null);
        pnlDBPropFiles.add(cboDBPropFiles, null);
        pnlDBPropFiles.add(lblDBPropFilesSpacer, null);
        lblDBPropFileVersion.setPreferredSize(new Dimension(150, 17));
        lblDBPropFileVersion.setRequestFocusEnabled(true);
        lblDBPropFileVersion.setText("version: ");
        cboDBPropFileVersion.setMinimumSize(new Dimension(50, 23));
        cboDBPropFileVersion.setPreferredSize(new Dimension(50, 21));
        lblDBPropFileVersionSpacer.setPreferredSize(new Dimension(50, 0));
        lblDBPropFileVersionSpacer.setText("");
        btnDBPropFileEdit.setText("Edit / Copy");
        btnDBPropFileEdit.setMnemonic('E');
        // Edit / Copy opens the properties editor for the selected file and version, with the next
        // free version prepared for a copy.
        btnDBPropFileEdit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnDBPropFileEdit_actionPerformed(e);
                }
            });
        flowLODBPropFileVersion.setAlignment(FlowLayout.LEFT);
        flowLODBPropFileVersion.setHgap(5);
        pnlDBPropFileVersion.setPreferredSize(new Dimension(658, 31));
        pnlDBPropFileVersion.setRequestFocusEnabled(true);
        pnlDBPropFileVersion.setLayout(flowLODBPropFileVersion);
        pnlDBPropFileVersion.add(lblDBPropFileVersion, null);
        pnlDBPropFileVersion.add(cboDBPropFileVersion, null);
        pnlDBPropFileVersion.add(lblDBPropFileVersionSpacer, null);
        pnlDBPropFileVersion.add(btnDBPropFileEdit, null);
        vertFlowLODBSetupInner.setVgap(1);
        dbDBSetupInner.setLayout(vertFlowLODBSetupInner);
        dbDBSetupInner.setBorder(border006);
        dbDBSetupInner.add(pnlJDBCUserName, null);
        dbDBSetupInner.add(pnlJDBCButtons, null);
        dbDBSetupInner.add(pnlDBType, null);
        dbDBSetupInner.add(chkUseMultiple, null);
        dbDBSetupInner.add(pnlMaxConnections, null);
        dbDBSetupInner.add(pnlMaxPool, null);
        dbDBSetupInner.add(tabDBType, null);
        dbDBSetupInner.add(pnlDBPropFiles, null);
        dbDBSetupInner.add(pnlDBPropFileVersion, null);
        scrollPaneDBSetupTop.getViewport().add(dbDBSetupInner, null);
        pnlDBSetupTop.setBorder(border017);
        pnlDBSetupTop.setLayout(borderLODBSetupTop);
        pnlDBSetupTop.add(scrollPaneDBSetupTop, "Center");
        tabDBSetup.setLayout(borderLODBSetup);
        tabDBSetup.setBorder(border009);
        tabDBSetup.add(pnlDBSetupTop, "Center");
        txtDatatypeMapNotes.setWrapStyleWord(true);
        txtDatatypeMapNotes.setLineWrap(true);
        txtDatatypeMapNotes
            .setText("The data type mappings allow T5 to use standardised scripts for database creation and maintenance. You supply the correct datatypes according to the database you are using. Note that with the standard databases, these values are filled in automatically for you");
        txtDatatypeMapNotes.setBackground(UIManager.getColor("windowBorder"));
        txtDatatypeMapNotes.setEditable(false);
        lblCreateTable.setText("Create Table Statement");
        lblCreateTable.setPreferredSize(new Dimension(160, 17));
        txtCreateTable.setPreferredSize(new Dimension(280, 21));
        flowLOCreateTable.setVgap(1);
        flowLOCreateTable.setHgap(0);
        flowLOCreateTable.setAlignment(FlowLayout.LEFT);
        pnlCreateTable.setLayout(flowLOCreateTable);
        pnlCreateTable.add(lblCreateTable, null);
        pnlCreateTable.add(txtCreateTable, null);
        lblDateFormat.setText("Date Insert format");
        lblDateFormat.setPreferredSize(new Dimension(160, 17));
        txtDateFormat.setPreferredSize(new Dimension(280, 21));
        flowLODateFormat.setVgap(1);
        flowLODateFormat.setHgap(0);
        flowLODateFormat.setAlignment(FlowLayout.LEFT);
        pnlDateFormat.setLayout(flowLODateFormat);
        pnlDateFormat.add(lblDateFormat, null);
        pnlDateFormat.add(txtDateFormat, null);
        lblBlobType.setText("BLOB Datatype");
        lblBlobType.setPreferredSize(new Dimension(160, 17));
        txtBlobType.setPreferredSize(new Dimension(90, 21));
        txtBlobType.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    txtBlobType_actionPerformed(e);
                }
            });
        lblClobType.setText("CLOB Datatype");
        lblClobType.setBorder(border005);
        lblClobType.setPreferredSize(new Dimension(100, 17));
        txtClobType.setPreferredSize(new Dimension(90, 21));
        txtClobType.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    txtClobType_actionPerformed(e);
                }
            });
        flowLOType1.setVgap(1);
        flowLOType1.setHgap(0);
        flowLOType1.setAlignment(FlowLayout.LEFT);
        pnlType1.setLayout(flowLOType1);
        pnlType1.add(lblBlobType, null);
        pnlType1.add(txtBlobType, null);
        pnlType1.add(lblClobType, null);
        pnlType1.add(txtClobType, null);
        lblStringType.setPreferredSize(new Dimension(160, 17));
        lblStringType.setText("String Datatype");
        txtStringType.setPreferredSize(new Dimension(90, 21));
        txtStringType.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    txtStringType_actionPerformed(e);
                }
            });
        lblIntType.setPreferredSize(new Dimension(100, 17));
        lblIntType.setBorder(border005);
        lblIntType.setText("Int Datatype");
        txtIntType.setPreferredSize(new Dimension(90, 21));
        txtIntType.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    txtIntType_actionPerformed(e);
                }
            });
        flowLOType2.setAlignment(FlowLayout.LEFT);
        flowLOType2.setHgap(0);
        flowLOType2.setVgap(1);
        pnlType2.setLayout(flowLOType2);
        pnlType2.add(lblStringType, null);
        pnlType2.add(txtStringType, null);
        pnlType2.add(lblIntType, null);
        pnlType2.add(txtIntType, null);
        lblSmallIntType.setText("Small Int Datatype");
        lblSmallIntType.setPreferredSize(new Dimension(160, 17));
        txtSmallIntType.setPreferredSize(new Dimension(90, 21));
        txtSmallIntType.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    txtSmallIntType_actionPerformed(e);
                }
            });
        lblDateType.setPreferredSize(new Dimension(100, 17));
        lblDateType.setBorder(border005);
        lblDateType.setText("Date Datatype");
        txtDateType.setPreferredSize(new Dimension(90, 21));
        txtDateType.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    txtDateType_actionPerformed(e);
                }
            });
        flowLOType3.setVgap(1);
        flowLOType3.setHgap(0);
        flowLOType3.setAlignment(FlowLayout.LEFT);
        pnlType3.setLayout(flowLOType3);
        pnlType3.add(lblSmallIntType, null);
        pnlType3.add(txtSmallIntType, null);
        pnlType3.add(lblDateType, null);
        pnlType3.add(txtDateType, null);
        lblNotNullType.setText("Not Null definition");
        lblNotNullType.setPreferredSize(new Dimension(160, 17));
        txtNotNullType.setPreferredSize(new Dimension(90, 21));
        txtNotNullType.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    txtNotNullType_actionPerformed(e);
                }
            });
        lblNullType.setPreferredSize(new Dimension(100, 17));
        lblNullType.setBorder(border005);
        lblNullType.setText("Null Definition");
        txtNullType.setPreferredSize(new Dimension(90, 21));
        txtNullType.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    txtNullType_actionPerformed(e);
                }
            });
        flowLOType4.setAlignment(FlowLayout.LEFT);
        flowLOType4.setHgap(0);
        flowLOType4.setVgap(1);
        pnlType4.setLayout(flowLOType4);
        pnlType4.add(lblNotNullType, null);
        pnlType4.add(txtNotNullType, null);
        pnlType4.add(lblNullType, null);
        pnlType4.add(txtNullType, null);
        vertFlowLODatatypeMapInner.setVgap(2);
        pnlDatatypeMapInner.setLayout(vertFlowLODatatypeMapInner);
        pnlDatatypeMapInner.setPreferredSize(new Dimension(516, 400));
        pnlDatatypeMapInner.add(txtDatatypeMapNotes, null);
        pnlDatatypeMapInner.add(pnlCreateTable, null);
        pnlDatatypeMapInner.add(pnlDateFormat, null);
        pnlDatatypeMapInner.add(pnlType1, null);
        pnlDatatypeMapInner.add(pnlType2, null);
        pnlDatatypeMapInner.add(pnlType3, null);
        pnlDatatypeMapInner.add(pnlType4, null);
        scrollPaneDatatypeMap.getViewport().add(pnlDatatypeMapInner, null);
        pnlDatatypeMapSettings.setBorder(border018);
        pnlDatatypeMapSettings.setLayout(borderLODatatypeMapSettings);
        pnlDatatypeMapSettings.add(scrollPaneDatatypeMap, "Center");
        tabDatatypeMap.setLayout(borderLODatatypeMap);
        tabDatatypeMap.setBorder(border004);
        tabDatatypeMap.add(pnlDatatypeMapSettings, "Center");
        // A ChangeListener fires on every model change of the box, including press and rollover,
        // not only when it is ticked. The handler just re-reads isSelected, so repeated calls
        // leave the same result.
        chkEnableDebugLog.setText("Enable debug.log");
        chkEnableDebugLog.setMnemonic('D');
        chkEnableDebugLog.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    chkEnableDebugLog_stateChanged(e);
                }
            });
        pnlDebugLog.setLayout(paneLODebugLog);
        pnlDebugLog.add(chkEnableDebugLog,
            new PaneConstraints("jCheckBox1", "jCheckBox1", "Root", 0.5f));
        chkDebugSMTPIn.setActionCommand("Save incoming SMTP conversations to debug.log");
        chkDebugSMTPIn.setText("Save incoming SMTP conversations to debug.log");
        chkDebugSMTPIn.setMnemonic('M');
        chkDebugSMTPOut.setText("Save outgoing SMTP conversations to debug.log");
        chkDebugSMTPOut.setMnemonic('A');
        chkDebugPOP3.setActionCommand("Save POP3 conversations to debug.log");
        chkDebugPOP3.setText("Save POP3 conversations to debug.log");
        chkDebugPOP3.setMnemonic('3');
        chkDebugFTPClient.setActionCommand("Save FTP send / FTP pickup conversations to debug.log");
        chkDebugFTPClient.setText("Save FTP send / FTP pickup conversations to debug.log");
        chkDebugFTPClient.setMnemonic('F');
        chkDebugFTPServer.setActionCommand("Save FTP server conversations to debug.log");
        chkDebugFTPServer.setText("Save FTP server conversations to debug.log (requires server restart)");
        chkDebugFTPServer.setMnemonic('T');
        chkDebugHTTPIn.setActionCommand("Save incoming HTTP conversations to debug.log");
        chkDebugHTTPIn.setText("Save incoming HTTP conversations to debug.log");
        chkDebugHTTPIn.setMnemonic('I');
        chkDebugHTTPOut.setActionCommand("Save outgoing HTTP conversations to debug.log");
        chkDebugHTTPOut.setText("Save outgoing HTTP conversations to debug.log");
        chkDebugHTTPOut.setMnemonic('T');
        pnlDebug.setBorder(titledBorder021);
        pnlDebug.setLayout(vertFlowLODebug);
        pnlDebug.add(pnlDebugLog, null);
        pnlDebug.add(chkDebugSMTPIn, null);
        pnlDebug.add(chkDebugSMTPOut, null);
        pnlDebug.add(chkDebugPOP3, null);
        pnlDebug.add(chkDebugFTPClient, null);
        pnlDebug.add(chkDebugFTPServer, null);
        pnlDebug.add(chkDebugHTTPIn, null);
        pnlDebug.add(chkDebugHTTPOut, null);
        chkAuditSendmail.setText("Enable Sendmail Integrated Mail Collection diagnostic logging");
        chkAuditSendmail.setMnemonic('I');
        chkAuditSMTPIn.setText("Enable incoming SMTP diagnostic logging");
        chkAuditSMTPIn.setMnemonic('I');
        chkAuditSMTPOut.setText("Enable outgoing SMTP diagnostic logging");
        chkAuditSMTPOut.setMnemonic('O');
        chkAuditPOP3.setText("Enable POP3 diagnostic logging");
        chkAuditPOP3.setMnemonic('P');
        chkAuditTCP.setText("Enable TCP receive diagnostic logging");
        chkAuditTCP.setMnemonic('T');
        chkAuditFTPServer.setText("Enable FTP server diagnostic logging");
        chkAuditFTPServer.setMnemonic('P');
        chkAuditFTPServerReceive.setText("Enable FTP server receive diagnostic logging");
        chkAuditFTPServerReceive.setMnemonic('V');
        chkAuditFTPClientSend.setActionCommand("Enable FTP send diagnostic logging");
        chkAuditFTPClientSend.setText("Enable FTP send diagnostic logging");
        chkAuditFTPClientSend.setMnemonic('B');
        chkAuditFTPClientPull.setText("Enable FTP pickup diagnostic logging");
        chkAuditFTPClientPull.setMnemonic('K');
        chkAuditHTTPIn.setText("Enable incoming HTTP diagnostic logging");
        chkAuditHTTPIn.setMnemonic('L');
        chkAuditHTTPOut.setText("Enable outgoing HTTP diagnostic logging");
        chkAuditHTTPOut.setMnemonic('G');
        chkAuditClientIP.setActionCommand("Log client machine IP address at login");
        chkAuditClientIP.setText("Log client IP address at login");
        chkAuditClientIP.setMnemonic('C');
        pnlAuditClientIP.setLayout(paneLOAuditClientIP);
        pnlAuditClientIP.add(chkAuditClientIP,
            new PaneConstraints("jCheckBox1", "jCheckBox1", "Root", 0.5f));
        chkAuditUI.setText("Keep history of user interactions");
        chkAuditUI.setMnemonic('U');
        pnlAudit.setLayout(vertFlowLOAudit);
        pnlAudit.setBorder(titledBorder007);
        pnlAudit.add(chkAuditSendmail, null);
        pnlAudit.add(chkAuditSMTPIn, null);
        pnlAudit.add(chkAuditSMTPOut, null);
        pnlAudit.add(chkAuditPOP3, null);
        pnlAudit.add(chkAuditTCP, null);
        pnlAudit.add(chkAuditFTPServer, null);
        pnlAudit.add(chkAuditFTPServerReceive, null);
        pnlAudit.add(chkAuditFTPClientSend, null);
        pnlAudit.add(chkAuditFTPClientPull, null);
        pnlAudit.add(chkAuditHTTPIn, null);
        pnlAudit.add(chkAuditHTTPOut, null);
        pnlAudit.add(pnlAuditClientIP, null);
        pnlAudit.add(chkAuditUI, null);

        pnlLogging.setLayout(vertFlowLOLogging);
        pnlLogging.add(pnlDebug, null);
        pnlLogging.add(pnlAudit, null);
        scrollPaneLogging.getViewport().add(pnlLogging, null);
        tabLogging.setLayout(borderLOLogging);
        tabLogging.add(scrollPaneLogging, "Center");
        lblFTPRestart.setText("Changes made here require a server restart");
        lblFTPRestart.setPreferredSize(new Dimension(400, 17));
        lblFTPRestart.setHorizontalAlignment(SwingConstants.CENTER);
        lblFTPRestart.setEnabled(true);
        lblFTPRestart.setFont(new java.awt.Font("Dialog", 1, 15));
        lblFTPRestart.setForeground(Color.red);
        lblFTPRestart.setBorder(border001);
        flowLOFTPRestart.setAlignment(FlowLayout.CENTER);
        flowLOFTPRestart.setHgap(0);
        flowLOFTPRestart.setVgap(0);
        pnlFTPServRestart.setLayout(flowLOFTPRestart);
        pnlFTPServRestart.setFont(new java.awt.Font("Dialog", 0, 12));
        pnlFTPServRestart.setBorder(border002);
        pnlFTPServRestart.add(lblFTPRestart, null);
        lblFTPListenPort.setText("Listen Port");
        lblFTPListenPort.setMinimumSize(new Dimension(118, 14));
        lblFTPListenPort.setPreferredSize(new Dimension(250, 17));
        txtFTPListenPort.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(65535), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("10")), 
                        new MutableValueModel(Integer.class, new Integer("21")), new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        lblFTPListenPortSpacer.setText(" ");
        flowLOFTPListenPort.setAlignment(FlowLayout.LEFT);
        flowLOFTPListenPort.setHgap(0);
        flowLOFTPListenPort.setVgap(0);
        pnlFTPListenPort.setLayout(flowLOFTPListenPort);
        pnlFTPListenPort.add(lblFTPListenPort, null);
        pnlFTPListenPort.add(txtFTPListenPort, null);
        pnlFTPListenPort.add(lblFTPListenPortSpacer, null);
        lblFTPExternalIP.setText("External IP Address (For Passive FTP)");
        lblFTPExternalIP.setPreferredSize(new Dimension(250, 17));
        lblFTPExternalIP.setBorder(border001);
        txtFTPExternalIP.setText("255.255.255.255");
        txtFTPExternalIP.setSelectionStart(0);
        txtFTPExternalIP.setPreferredSize(new Dimension(250, 21));
        flowLOFTPExternalIP.setVgap(0);
        flowLOFTPExternalIP.setHgap(0);
        flowLOFTPExternalIP.setAlignment(FlowLayout.LEFT);
        pnlFTPExternalIP.setLayout(flowLOFTPExternalIP);
        pnlFTPExternalIP.add(lblFTPExternalIP, null);
        pnlFTPExternalIP.add(txtFTPExternalIP, null);
        lblFTPPassivePorts.setText("Passive Port Pool");
        lblFTPPassivePorts.setPreferredSize(new Dimension(250, 17));
        lblFTPPassivePorts.setRequestFocusEnabled(true);
        lblFTPPassivePorts.setBorder(border001);
        txtFTPPassivePorts.setText("");
        txtFTPPassivePorts.setSelectionStart(0);
        txtFTPPassivePorts.setPreferredSize(new Dimension(250, 21));
        flowLOFTPPassivePorts.setVgap(0);
        flowLOFTPPassivePorts.setHgap(0);
        flowLOFTPPassivePorts.setAlignment(FlowLayout.LEFT);
        pnlFTPPassivePorts.setLayout(flowLOFTPPassivePorts);
        pnlFTPPassivePorts.add(lblFTPPassivePorts, null);
        pnlFTPPassivePorts.add(txtFTPPassivePorts, null);
        lblFTPMaxCon.setText("Maximum Simultaneous Connections");
        lblFTPMaxCon.setMinimumSize(new Dimension(118, 14));
        lblFTPMaxCon.setPreferredSize(new Dimension(250, 17));
        txtFTPMaxCon.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(255), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("10")), 
                        new MutableValueModel(Integer.class, new Integer("21")), new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        // This second call replaces the data properties set just above, so the field starts at 20.
        txtFTPMaxCon.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(255), null, true, null, new Integer(
                        1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer("10")), 
                        new MutableValueModel(Integer.class, new Integer("20")), new JCInvalidInfo(
                        true, 3, new Color(0, 0, 0, 255), new Color(255, 255, 255, 255))));
        lblFTPMaxConSpacer.setText(" ");
        flowLOFTPMaxCon.setVgap(0);
        flowLOFTPMaxCon.setHgap(0);
        flowLOFTPMaxCon.setAlignment(FlowLayout.LEFT);
        pnlFTPMaxCon.setLayout(flowLOFTPMaxCon);
        pnlFTPMaxCon.add(lblFTPMaxCon, null);
        pnlFTPMaxCon.add(txtFTPMaxCon, null);
        pnlFTPMaxCon.add(lblFTPMaxConSpacer, null);
        vertFlowLOFTPServer.setAlignment(0);
        tabFTPServer.setLayout(vertFlowLOFTPServer);
        tabFTPServer.setBorder(border010);
        tabFTPServer.add(pnlFTPServRestart, null);
        tabFTPServer.add(pnlFTPListenPort, null);
        tabFTPServer.add(pnlFTPExternalIP, null);
        tabFTPServer.add(pnlFTPPassivePorts, null);
        tabFTPServer.add(pnlFTPMaxCon, null);
        tabbedPaneServerPrefs.setDoubleBuffered(true);
        tabbedPaneServerPrefs.add(tabGeneral, "General");
        tabbedPaneServerPrefs.add(tabServices, "Services");
        tabbedPaneServerPrefs.add(tabServiceSettings, "Service Settings");
        // The parallel-tasking and data-type-mapping tabs are added only for enterprise editions.
        // Their fields are still created, loaded and saved in other editions.
        if ( ixvevikEdition.isEnterprise() || ixvevikEdition.isEnterpriseSub()  ) {
            tabbedPaneServerPrefs.add(tabParallel, "T5 Parallel Tasking");
        }
        tabbedPaneServerPrefs.add(tabDBSetup, "Database Setup");
        if ( ixvevikEdition.isEnterprise() || ixvevikEdition.isEnterpriseSub() ) {
            tabbedPaneServerPrefs.add(tabDatatypeMap, "Data type mapping");
        }
        tabbedPaneServerPrefs.add(tabLogging, "Logging");
        tabbedPaneServerPrefs.add(tabFTPServer, "FTP Server");
        btnSave.setText("Save");
        btnSave.setMnemonic('S');
        btnSave.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnSave_actionPerformed(e);
                }
            });
        btnCancel.setText("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnCancel_actionPerformed(e);
                }
            });
        btnHelp.setText("Help");
        btnHelp.setMnemonic('H');
        flowLOServerPrefsBottom.setAlignment(FlowLayout.RIGHT);
        pnlServerPrefsBottom.setLayout(flowLOServerPrefsBottom);
        pnlServerPrefsBottom.add(btnSave, null);
        pnlServerPrefsBottom.add(btnCancel, null);
        pnlServerPrefsBottom.add(btnHelp, null);
        // The tabs fill the centre, and the Save, Cancel and Help row sits along the bottom.
        this.setLayout(borderLOServerPrefs);
        this.add(tabbedPaneServerPrefs, "Center");
        this.add(pnlServerPrefsBottom, "South");
        // Item order defines the indices used at the end of Initialize: 0 internal, 1 oracle, 2
        // sqlserver, 3 informix, 4 sybase, 5 db2, 6 odbc, 7 other, 8 mysql.
        cboDBType.addItem("T5 Internal Database");
        cboDBType.addItem("Oracle");
        cboDBType.addItem("Microsoft SQL Server");
        cboDBType.addItem("Informix");
        cboDBType.addItem("Sybase");
        cboDBType.addItem("IBM DB2");
        cboDBType.addItem("ODBC Bridge");
        cboDBType.addItem("Other JDBC Database");
        cboDBType.addItem("MySQL");
        // Selects the first type so the internal card shows. If cboDBType_actionPerformed runs
        // here, currentDB is still empty, so nothing is saved. dbProps is also empty, so the
        // mapping fields are cleared and loadFromInternal falls back to port 9001. Any exception
        // is ignored.
        try {
            cboDBType.setSelectedIndex(0);
        } catch (Exception e1) {
        }
        // When help cannot be attached to the button, for example because the help system is
        // unavailable, the Help button is disabled instead of failing construction.
        try {
            client.getHelpBroker().enableHelpOnButton(btnHelp, "beans.serverPrefs", null);
        } catch (Exception E) {
            btnHelp.setEnabled(false);
        }
        // Desktop editions hide the text-only and integrated options.
        if ( ixvevikEdition.isDesktop() ) {
            chkIntegrated.setVisible(false);
            chkTextOnly.setVisible(false);
        }
    }

    /**
     * Getter for bean mainControl
     * Visibility: Public
     */
    public controlBean getServerControl() {
        // Exposes the same controlBean this panel uses, so another component can send messages
        // through the host and port Initialize configured.
        return mainControl;
    }

    /**
     * Loads every setting from the server into the controls. The order matters: certificate lists
     * first, then the connection target, then the main property request, then the properties-file
     * list, the service list and the per-type database parameters, and last the database card is
     * filled and its combo selected. Any exception stops the rest of the load; controls after the
     * failing step keep their earlier values, and the cause is printed and traced.
     */
    public void Initialize(String currentUser) {
        this.currentUser = currentUser;

        try {
            //initalize the cert combos
            PkidetailsHome pkih = new PkidetailsHome();
            // Each picker gets its own findLocal result, so the three lists are separate
            // collections. The home is closed once all three are filled.
            SSLCert.setLookupData(pkih.findLocal());
            MDNCert.setLookupData(pkih.findLocal());
            ClientAuthCert.setLookupData(pkih.findLocal());
            pkih.close();


            // Points mainControl at the server the client is logged in to. Every sendMessage below
            // depends on this.
            setHostName(client.getServerName());
            setPort(client.getServerPort());

            //load the user properties
            controlMessage msg = new controlMessage(controlMessage.MSGGETPROPERTY, 129);
            msg.Details.add("operator.email"); //0
            msg.Details.add("tcp.direct.port"); //1
            msg.Details.add("tcp.direct.maxsess"); //2
            msg.Details.add("tcp.ssl.certificate"); //3
            msg.Details.add("tcp.ssl.port"); //4
            msg.Details.add("tcp.ssl.maxsess"); //5
            msg.Details.add("pop3.mail.server"); //6
            msg.Details.add("pop3.mail.account"); //7
            msg.Details.add("smtp.mail.server"); //8
            msg.Details.add("reuseprop.10"); //9
            msg.Details.add("reuseprop.11"); //10
            msg.Details.add("reuseprop.9"); //11
            msg.Details.add("reuseprop.8"); //12
            msg.Details.add("reuseprop.1"); //13
            msg.Details.add("reuseprop.2"); //14
            msg.Details.add("login.displayName");
            msg.Details.add("control.netport");
            msg.Details.add("dbEngine.port");
            msg.Details.add("dbEngine.database");
            msg.Details.add("login.dbDriver");
            msg.Details.add("login.dbURL");
            msg.Details.add("service.transmit.basedir");
            msg.Details.add("service.receive.basedir");
            msg.Details.add("system.nographics");
            msg.Details.add("application.desktop");
            msg.Details.add("login.controlServer.address");
            msg.Details.add("login.dbUserName");
            msg.Details.add("dbparams.currentdb");
            msg.Details.add("login.dbPassword");
            msg.Details.add("reuseprop.4");
            msg.Details.add("reuseprop.5");
            msg.Details.add("reuseprop.6");
            msg.Details.add("reuseprop.7");
            msg.Details.add("pop3.mail.trace");
            msg.Details.add("smtp.mail.trace");
            msg.Details.add("service.receive.interval.pop3receive");
            msg.Details.add("service.receive.deflocation");
            msg.Details.add("servers.instance.6.count");
            msg.Details.add("servers.instance.13.count");
            msg.Details.add("servers.instance.12.count");
            msg.Details.add("servers.instance.9.count");
            msg.Details.add("servers.instance.14.count");
            msg.Details.add("servers.instance.11.count");
            msg.Details.add("servers.instance.15.count");
            msg.Details.add("servers.instance.10.count");
            msg.Details.add("servers.instance.4.count");
            msg.Details.add("servers.instance.5.count");
            msg.Details.add("server.alert.onerror");
            msg.Details.add("database.connectionpooling");
            msg.Details.add("SYSPROP.file.separator");
            msg.Details.add("smtp.server.port");
            msg.Details.add("smtp.send.type");
            msg.Details.add("smtp.send.dnsserver");
            msg.Details.add("smtp.server.deliverto");
            msg.Details.add("database.maxconnections");
            msg.Details.add("database.maxpool");
            msg.Details.add("service.mailpickup.mailfile");
            msg.Details.add("pop3.secure");
            msg.Details.add("pop3.port");
            msg.Details.add("servers.instance.23.count");
            msg.Details.add("certificate.ignorestandards"); //60
            msg.Details.add("logs.directory");
            msg.Details.add("system.sshcommand");
            msg.Details.add("system.noduplicates"); //63
            msg.Details.add("system.asyncmdnurl"); //64
            msg.Details.add("security.https.enhanced.security"); //65
            msg.Details.add("reuseprop.3"); //66
            msg.Details.add("display.file.length"); //67
            msg.Details.add("database.propertiesfile"); //68
            msg.Details.add("tpa.sendcmd.maxtime"); //69
            msg.Details.add("settings.debug"); //70
            msg.Details.add("logs.logclientip"); //71
            msg.Details.add("logs.audit.TCPdiagnostics"); //72
            msg.Details.add("logs.smtpconnection"); //73
            msg.Details.add("logs.audit.smtpindiagnostics"); //74
            msg.Details.add("logs.audit.smtpoutdiagnostics"); //75
            msg.Details.add("logs.audit.sendmaildiagnostics"); //76
            msg.Details.add("mdn.default.certificate"); //77
            msg.Details.add("logs.audit.pop3diagnostics"); //78
            msg.Details.add("logs.audit.userinteractions"); //79
            msg.Details.add("client.authentication.certificate"); //80
            msg.Details.add("service.receive.interval.ftppull"); //81
            msg.Details.add("FtpServer.server.config.server.host"); //82
            msg.Details.add("FtpServer.server.config.root.dir"); //83
            msg.Details.add("FtpServer.server.config.port"); //84
            msg.Details.add("FtpServer.server.config.login"); //85
            msg.Details.add("FtpServer.server.config.data.port.pool"); //86
            msg.Details.add("ftp.trace"); //87
            msg.Details.add("FtpServer.server.config.spyconnections"); //88
            msg.Details.add("logs.audit.ftpserver"); //89
            msg.Details.add("logs.audit.ftpclientoutdiagnostics"); //90
            msg.Details.add("logs.audit.ftpclientindiagnostics"); //91
            msg.Details.add("logs.audit.ftpserverreceive"); //92
            msg.Details.add("service.receive.interval.ftpserver"); //93
            msg.Details.add("system.outputname"); //94
            msg.Details.add("system.pickupmask"); //95
            msg.Details.add("httpserver.http.port"); //96
            msg.Details.add("httpserver.https.port"); //97
            msg.Details.add("httpserver.http.admin.port"); //98
            msg.Details.add("httpserver.https.admin.port"); //99
            msg.Details.add("httpserver.http.admin.start"); //100
            msg.Details.add("httpserver.http.response.timeout"); //101
            msg.Details.add("httpserver.http.receive.page"); //102
            msg.Details.add("service.transmit.server.override"); //103
            msg.Details.add("logs.audit.httpindiagnostics"); //104
            msg.Details.add("logs.audit.httpoutdiagnostics"); //105
            msg.Details.add("logs.httpinconnection"); //106
            msg.Details.add("logs.httpoutconnection"); //107
            msg.Details.add("system.subjectprefix"); //108
            msg.Details.add("system.asyncmdnsslurl"); //109
            // One round trip fetches all 110 names. A non-zero status skips both copy blocks
            // below, but the file list, service list and database parameters are still requested.
            controlMessage retMsg = mainControl.sendMessage(msg);
            if (retMsg.status == 0) {
                txtOperatorEmail.setText(retProp(retMsg, 0));
                // Numeric fields parse the returned text with no fallback. An empty or missing
                // value throws NumberFormatException, which the outer catch reports, and the
                // remaining controls are not loaded.
                txtTCPDirectPort.setValue(Integer.valueOf(retProp(retMsg, 1)));
                txtTCPDirectMaxUsers.setValue(Integer.valueOf(retProp(retMsg, 2)));
                //Set the combo on the proper key here
                String strSSLCert = retProp(retMsg, 3, "");
                if (strSSLCert.equals("")) {
                    SSLCert.setSelectedObject(null);
                } else {
                    try {
                        pkih = new PkidetailsHome();
                        SSLCert.setSelectedObject(pkih.findByPrimaryKey(strSSLCert));
                        pkih.close();
                    } catch (Exception E) {
                        SSLCert.setSelectedObject(null);
                    }
                }
                // Index 108 is read early here. The position in Details, not the order of these
                // calls, decides which value is returned.
                txtSubjectLine.setText(retProp(retMsg, 108, "EDI File Transfer"));
                txtTCPSSLPort.setValue(Integer.valueOf(retProp(retMsg, 4)));
                txtTCPSSLMaxUsers.setValue(Integer.valueOf(retProp(retMsg, 5)));
                txtPOP3Server.setText(retProp(retMsg, 6));
                txtPOP3Account.setText(retProp(retMsg, 7));
                txtSMTPServer.setText(retProp(retMsg, 8));

                txtLoginDisplay.setText(retProp(retMsg, 15));
                txtLoginPort.setValue(Integer.valueOf(retProp(retMsg, 16)));
                txtAppServerPort.setValue(Integer.valueOf(retProp(retMsg, 17)));
                txtAppServerDBName.setText(retProp(retMsg, 18));
                txtJDBCDriver.setText(retProp(retMsg, 19));
                txtJDBCURL.setText(retProp(retMsg, 20));
                txtTransmitBase.setText(retProp(retMsg, 21));
                txtReceiveBase.setText(retProp(retMsg, 22));
                // Flags stored as yes or no are compared case-insensitively, so 'YES' also ticks
                // the box and any other text unticks it.
                chkTextOnly.setSelected(retProp(retMsg, 23).equalsIgnoreCase("yes"));
                chkIntegrated.setSelected(retProp(retMsg, 24).equalsIgnoreCase("yes"));
                txtServerName.setText(retProp(retMsg, 25));
                txtMIMEServerOverride.setText(retProp(retMsg, 103));
                txtJDBCUserName.setText(retProp(retMsg, 26));
                // The saved database key falls back to 'internal'. It must be one of the keys used
                // in the chains at the end of this method; otherwise no card is filled and the
                // combo keeps its current item.
                currentDB = retProp(retMsg, 27, "internal");
                // The stored password is decrypted into jdbcPassword so Test and Save can use it
                // without the user entering it again.
                jdbcPassword = passwordHandler.decryptPassword(retProp(retMsg, 28));
                // These two trace flags use 'true' and 'false' rather than yes and no, and btnSave
                // writes them back in the same form.
                chkDebugPOP3.setSelected(retProp(retMsg, 33, "false").equalsIgnoreCase("true"));
                chkDebugSMTPOut.setSelected(retProp(retMsg, 34, "false").equalsIgnoreCase("true"));
                txtMailCheckDelay.setValue(new Integer(retProp(retMsg, 35, "600")));
                //Received virtual directory
                txtDefaultReceiveDir.setText(retProp(retMsg, 36, ""));
                // The send counts map to servers.instance.N.count in the order they were
                // requested. SSH reads index 59 because its name was appended after the others.
                txtTransmissionServiceCount.setValue(Integer.valueOf(retProp(retMsg, 37, "1")));
                txtFileSendCount.setValue(Integer.valueOf(retProp(retMsg, 38, "1")));
                txtFTPSendCount.setValue(Integer.valueOf(retProp(retMsg, 39, "1")));
                txtEMailSendCount.setValue(Integer.valueOf(retProp(retMsg, 40, "1")));
                txtHTTPSendCount.setValue(Integer.valueOf(retProp(retMsg, 41, "1")));
                txtTCPDirectSendCount.setValue(Integer.valueOf(retProp(retMsg, 42, "1")));
                txtTCPSSLSendCount.setValue(Integer.valueOf(retProp(retMsg, 43, "1")));
                txtSSHSendCount.setValue(Integer.valueOf(retProp(retMsg, 59, "1")));
                txtAdHocCount.setValue(Integer.valueOf(retProp(retMsg, 44, "1")));
                txtReceiveDecryptCount.setValue(Integer.valueOf(retProp(retMsg, 45, "1")));
                txtReceiveCount.setValue(Integer.valueOf(retProp(retMsg, 46, "1")));
                // The alert flag is numeric. Only '1' ticks the box, with '0' as the fallback,
                // matching the '1' or '0' that btnSave writes.
                if (Integer.valueOf(retProp(retMsg, 47, "0")).intValue() == 1)
                    chkEmailOnErrors.setSelected(true);
                else
                    chkEmailOnErrors.setSelected(false);
                //Use database connection pooling
                chkUseMultiple.setSelected(retProp(retMsg, 48, "no").equals("yes"));
                //Get the file seperator in use, if blank default to Linux
                fileSep = retProp(retMsg, 49, "/");
                //Get the smtp in properties, first SMTP Port
                txtSMTPInPort.setValue(new Integer(retProp(retMsg, 50, "25")));
                // The relay box is ticked for 'relay' in any case and also when the value is
                // missing, since the fallback is 'relay'. btnSave writes 'relay' or 'direct'.
                chkDeliverType.setSelected(retProp(retMsg, 51, "relay").equalsIgnoreCase("relay"));
                txtDNSServer.setText(retProp(retMsg, 52, ""));
                txtSMTPInDeliverTo.setText(retProp(retMsg, 53, ""));
                txtMaxConnections.setValue(new Integer(retProp(retMsg, 54, "0")));
                // The pool limits fall back to 0 connections and 10 pooled. Setting them does not
                // change whether the rows are enabled; that follows the pooling box restored just
                // above.
                txtMaxPool.setValue(new Integer(retProp(retMsg, 55, "10")));
                txtSendmailFile.setText(retProp(retMsg, 56, "/var/spool/mail/ixvevik"));
                //use secure check default to no
                if (retProp(retMsg, 57, "no").equalsIgnoreCase("yes"))
                    chkPOP3Secure.setSelected(true);
                else
                    chkPOP3Secure.setSelected(false);
                // The port is set after the secure flag, so the saved port overrides any default
                // swap chkPOP3Secure_itemStateChanged made when the box changed.
                txtPOP3Port.setValue(new Integer(retProp(retMsg, 58, "110")));
                //non standard certs
                chkNonStandardCerts.setSelected(retProp(retMsg, 60, "no").equalsIgnoreCase("yes"));
                //debugger log directory
                txtLogDir.setText(retProp(retMsg, 61, ""));
                //ssh command location
                txtSCPLoc.setText(retProp(retMsg, 62, ""));
                //check no duplicates
                chkNoDuplicates.setSelected(retProp(retMsg, 63, "no").equals("yes"));
                txtAsyncURL.setText(retProp(retMsg, 64, ""));
                txtAsyncSSLURL.setText(retProp(retMsg, 109, ""));
                //use enhanced https security
                chkEnhancedHttps.setSelected(retProp(retMsg, 65, "no").equalsIgnoreCase("yes"));
                // Stored as bytes and shown as kilobytes. The fallback 102400 becomes 100, and
                // 1500 bytes would become 1 because the division drops the remainder.
                txtFileDisplaySize.setValue(bytesToKb(Integer.valueOf(retProp(retMsg, 67, "102400"))));
                // The fallback name 'standard.001' has the shape the split after the second copy
                // block expects.
                currentDBPropsFile = retProp(retMsg, 68, "standard.001");
                //get the run limit for manual send commands
                txtSendRunLimit.setValue(Integer.valueOf(retProp(retMsg, 69, "600")));
                //get the debug log setting
                chkEnableDebugLog.setSelected(retProp(retMsg, 70, "no").equalsIgnoreCase("yes"));
                //Get the various audit settings
                chkAuditClientIP.setSelected(retProp(retMsg, 71, "yes").equalsIgnoreCase("yes"));
                chkAuditTCP.setSelected(retProp(retMsg, 72, "yes").equalsIgnoreCase("yes"));
                chkDebugSMTPIn.setSelected(retProp(retMsg, 73, "no").equalsIgnoreCase("yes"));
                chkAuditSMTPIn.setSelected(retProp(retMsg, 74, "no").equalsIgnoreCase("yes"));
                chkAuditSMTPOut.setSelected(retProp(retMsg, 75, "no").equalsIgnoreCase("yes"));
                chkAuditSendmail.setSelected(retProp(retMsg, 76, "no").equalsIgnoreCase("yes"));
                //Get the MDN Cert prop
                String strMDNCert = retProp(retMsg, 77, "");
                // Same lookup pattern as the server certificate: the stored key selects the
                // record, and an empty or failed lookup clears the picker.
                if (strMDNCert.equals("")) {
                    MDNCert.setSelectedObject(null);
                } else {
                    try {
                        pkih = new PkidetailsHome();
                        MDNCert.setSelectedObject(pkih.findByPrimaryKey(strMDNCert));
                        pkih.close();
                    } catch (Exception E) {
                        MDNCert.setSelectedObject(null);
                    }
                }
                chkAuditPOP3.setSelected(retProp(retMsg, 78, "no").equalsIgnoreCase("yes"));
                chkAuditUI.setSelected(retProp(retMsg, 79, "no").equalsIgnoreCase("yes"));
                //Load the client authentication cert
                String strCAuthCert = retProp(retMsg, 80, "");
                // The client authentication certificate follows the same rule, so one bad key does
                // not stop the remaining fields from loading.
                if (strCAuthCert.equals("")) {
                    ClientAuthCert.setSelectedObject(null);
                } else {
                    try {
                        pkih = new PkidetailsHome();
                        ClientAuthCert.setSelectedObject(pkih.findByPrimaryKey(strCAuthCert));
                        pkih.close();
                    } catch (Exception E) {
                        ClientAuthCert.setSelectedObject(null);
                    }
                }
            }

            // A second guard over the same status, for the FTP, output-naming and HTTP values at
            // indices 81 to 107.
            if (retMsg.status == 0) {
            //Set the Client FTP Pull poll delay
            txtFTPPullDelay.setValue(new Integer(retProp(retMsg, 81, "600")));

            //Set the FTP Server external IP parameter
            txtFTPExternalIP.setText(retProp(retMsg, 82, "255.255.255.255"));
            txtFTPRootDirectory.setText(retProp(retMsg, 83, "ftproot"));
            txtFTPListenPort.setValue(new Integer(retProp(retMsg, 84, "21")));
            txtFTPMaxCon.setValue(new Integer(retProp(retMsg, 85, "20")));
            // The passive port pool falls back to '0', the same value btnSave writes for a blank
            // field.
            txtFTPPassivePorts.setText(retProp(retMsg, 86, "0"));

            //Client FTP Trace
            chkDebugFTPClient.setSelected(retProp(retMsg, 87, "no").equalsIgnoreCase("yes"));
            // FTP server debugging is stored as 'true' or 'false', unlike the yes and no flags
            // around it.
            chkDebugFTPServer.setSelected(retProp(retMsg, 88, "false").equalsIgnoreCase("true"));
            chkAuditFTPServer.setSelected(retProp(retMsg, 89, "no").equalsIgnoreCase("yes"));
            chkAuditFTPClientSend.setSelected(retProp(retMsg, 90, "no").equalsIgnoreCase("yes"));
            chkAuditFTPClientPull.setSelected(retProp(retMsg, 91, "no").equalsIgnoreCase("yes"));
            chkAuditFTPServerReceive.setSelected(retProp(retMsg, 92, "no").equalsIgnoreCase("yes"));

            //Set the FTP Server receive delay
            txtFTPReceiveDelay.setValue(new Integer(retProp(retMsg, 93, "60")));

            //Output Pattern
            txtOutputPattern.setText(retProp(retMsg, 94, "OUT#.dat"));
            // The pickup mask falls back to '*.*', which is also what a blank mask is saved as.
            txtPickupMask.setText(retProp(retMsg, 95, "*.*"));

            //HTTP Server Properties
            txtHTTPPort.setValue(new Integer(retProp(retMsg, 96, "8080")));
            // The HTTP and HTTPS ports fall back to 8080 and 8443 when the server has no value.
            txtHTTPSPort.setValue(new Integer(retProp(retMsg, 97, "8443")));
            txtHTTPResponseTimeout.setValue(new Integer(retProp(retMsg, 101, "0")));
            // The receive page falls back to 'AS2DataIn', the same text btnSave substitutes for a
            // blank or 'login' entry.
            txtHTTPReceivePage.setText(retProp(retMsg, 102, "AS2DataIn"));
            chkAuditHTTPIn.setSelected(retProp(retMsg, 104, "no").equalsIgnoreCase("yes"));
            chkAuditHTTPOut.setSelected(retProp(retMsg, 105, "no").equalsIgnoreCase("yes"));
            chkDebugHTTPIn.setSelected(retProp(retMsg, 106, "no").equalsIgnoreCase("yes"));
            chkDebugHTTPOut.setSelected(retProp(retMsg, 107, "no").equalsIgnoreCase("yes"));
            }

            //Properly set up current dbp file vars
            int curDBPFlength = currentDBPropsFile.length();
            currentDBPropsFileName = currentDBPropsFile.substring(0, curDBPFlength - 4);
            currentDBPropsFileVer = currentDBPropsFile.substring(curDBPFlength - 3);

            //Get the DB Properties File List
            if (!initializedDBPropsFiles) {
                msg = new controlMessage(controlMessage.MSGGETDBPROPSFILENAMES, 1);
                retMsg = mainControl.sendMessage(msg);
                readDBPFiles(retMsg);
                initializedDBPropsFiles = true;
            }
            // Clearing the combo fires its item listener with no selection, which
            // cboDBPropFiles_itemStateChanged absorbs in its catch. The first addItem then selects
            // the first name automatically.
            cboDBPropFiles.removeAllItems();
            for (int j = 0; j < filesRead; j++) {
                cboDBPropFiles.addItem(Files[j].toString());
                // Matching by name, ignoring case, selects the saved base name. If none matches,
                // the first name stays selected. The version list is then rebuilt for the saved
                // name and the saved version is selected in it.
                if (Files[j].toString().equalsIgnoreCase(currentDBPropsFileName))
                    cboDBPropFiles.setSelectedIndex(j);
            }
            //set the versions for selected .dbp file and then
            setVersionsForSelectedDBPFile(currentDBPropsFileName);
            //set the current selected verion
            setVersionforCurrentDBPFile(currentDBPropsFileVer);

            //Get the server load properties
            msg = new controlMessage(controlMessage.MSGGETPROPERTY, 3);
            for (int counter = 0; counter != 30; counter++) {
                msg.Details.clear();
                msg.Details.add(new StringBuffer("servers.instance.").append(counter).toString());
                msg.Details.add(new StringBuffer("servers.instance.").append(counter).append(".load").toString());
                msg.Details.add(new StringBuffer("servers.instance.").append(counter).append(".description").toString());
                retMsg = mainControl.sendMessage(msg);
                if (retMsg.status == 0) {
                    // An empty name or a failed reply ends the scan, so services must be numbered
                    // without gaps. A service at index 5 after an empty index 4 is never shown.
                    if (!retProp(retMsg, 0).equals("")) {
                        JCheckBox theBox = findCheckbox(counter);
                        if (theBox != null) {
                            theBox.setVisible(true);
                            theBox.setSelected(retProp(retMsg, 1).equalsIgnoreCase("yes"));
                            // A missing description falls back to the service name, so every
                            // visible box has a caption.
                            String caption = retProp(retMsg, 2);
                            if (caption == null || caption.equals(""))
                                caption = retProp(retMsg, 0);
                            theBox.setText(caption);
                        }
                    } else
                        break;
                } else
                    break;
            }
            // initialize database properties
            //Oracle
            getDBParameters("oracle", "CREATE TABLE", "BLOB", "CLOB", "NULL", "NOT NULL", "DATE", "INT", "SMALLINT", "VARCHAR",
                    "dd-MMMM-yyyy", "thin");
            //SQL Server
            getDBParameters("sqlserver", "CREATE TABLE", "IMAGE", "TEXT", "NULL", "NOT NULL", "DATETIME", "INT", "SMALLINT",
                    "VARCHAR", "yyyy-MM-dd", "sql7");
            //ODBC Data Source
            getDBParameters("odbc", "CREATE TABLE", "IMAGE", "TEXT", "NULL", "NOT NULL", "DATETIME", "INT", "SMALLINT",
                    "VARCHAR", "yyyy-MM-dd");
            //Internal
            getDBParameters("internal", "CREATE CACHED TABLE", "BINARY", "VARCHAR", "NULL", "NOT NULL", "TIMESTAMP", "INT",
                    "SMALLINT", "VARCHAR", "yyyy-MM-dd HH:mm:ss.SSSS", "Localhost", "9001");
            //Informix
            getDBParameters("informix", "CREATE TABLE", "IMAGE", "TEXT", "NULL", "NOT NULL", "DATETIME", "INT", "SMALLINT",
                    "VARCHAR", "yyyy-MM-dd hh:mm");
            //Sybase
            getDBParameters("sybase", "CREATE TABLE", "IMAGE", "TEXT", "NULL", "NOT NULL", "DATETIME", "INT", "SMALLINT",
                    "VARCHAR", "yyyy-MM-dd");
            //DB2
            getDBParameters("db2", "CREATE TABLE", "BLOB", "CLOB", "NULL", "NOT NULL", "TIMESTAMP", "INTEGER", "SMALLINT",
                    "VARCHAR", "yyyy-MM-dd hh:mm:ss");
            //Other
            getDBParameters("other", "CREATE TABLE", "BLOB(65535)", "CLOB(65535)", "", "NOT NULL", "DATETIME", "INT",
                    "SMALLINT", "VARCHAR", "yyyy-MM-dd");
            //MySQL
            getDBParameters("mysql", "CREATE TABLE", "BLOB(65535)", "CLOB(65535)", "", "NOT NULL", "DATETIME", "INT", "SMALLINT",
                    "VARCHAR", "yyyy-MM-dd");
            // The fields are loaded for currentDB before the combo is selected below.
            // cboDBType_actionPerformed, if it runs, first saves whatever the fields hold under
            // currentDB, and loading first keeps that save from writing placeholder text into
            // dbProps. The getDBParameters calls above pass per-type fallbacks that apply only
            // where the server returns no value.
            loadFromDBProps(currentDB);

            // Only the current type's card is filled from dbProps here. The other cards are filled
            // when the user switches to them.
            if (currentDB.equals("internal"))
                loadFromInternal();
            else if (currentDB.equals("oracle"))
                loadFromOracle();
            else if (currentDB.equals("sqlserver"))
                loadFromSQLServer();
            else if (currentDB.equals("informix"))
                loadFromInformix();
            else if (currentDB.equals("sybase"))
                loadFromSybase();
            else if (currentDB.equals("odbc"))
                loadFromODBC();
            else if (currentDB.equals("db2"))
                loadFromDB2();
            else if (currentDB.equals("other"))
                loadFromOther();
            else if (currentDB.equals("mysql"))
                loadFromMySQL();

            // These indices must match the item order added at the end of jbInit.
            if (currentDB.equals("internal"))
                cboDBType.setSelectedIndex(0);
            else if (currentDB.equals("oracle"))
                cboDBType.setSelectedIndex(1);
            else if (currentDB.equals("sqlserver"))
                cboDBType.setSelectedIndex(2);
            else if (currentDB.equals("informix"))
                cboDBType.setSelectedIndex(3);
            else if (currentDB.equals("sybase"))
                cboDBType.setSelectedIndex(4);
            else if (currentDB.equals("db2"))
                cboDBType.setSelectedIndex(5);
            else if (currentDB.equals("odbc"))
                cboDBType.setSelectedIndex(6);
            else if (currentDB.equals("other"))
                cboDBType.setSelectedIndex(7);
            else if (currentDB.equals("mysql"))
                cboDBType.setSelectedIndex(8);
        } catch (Exception E) {
            // The failure is reported on the console and through Debugger.trace only. The user
            // sees no dialog, and the panel keeps whatever was loaded before the failure.
            System.out.println(new StringBuffer("Unable to retrieve Server Properties: ")
                    .append(E.getClass().getName()).append(", ").append(E.getMessage()).toString());
            Debugger.trace(new StringBuffer("Unable to retrieve Server Properties: ")
                    .append(E.getClass().getName()).append(", ").append(E.getMessage()).toString());
        }
    }

	
	
	/**
	 * Finds a service box by component name rather than by field, comparing 'ChkService' plus tag
	 * case-insensitively over pnlService's children. For example, findCheckbox(7) returns
	 * ChkService7. It returns null for any index without a box, that is, anything outside 0 to 29.
	 */
	JCheckBox findCheckbox(int tag){
		Component[] comps = pnlService.getComponents();
		for(int counter=0;counter!=comps.length;counter++){
			if(comps[counter].getName().equalsIgnoreCase("ChkService"+tag)){
				return (JCheckBox) comps[counter];
			}
		}
		return null;
	}	

	/**
	 * Each reply entry in Details is a Vector holding the property name at position 0 and its
	 * value at position 1. The default is used only when the entry or its value is null. An empty
	 * string from the server is returned as it is, so a fallback such as '600' does not replace a
	 * blank value.
	 */
	String retProp(controlMessage msg,int LineNumber,String DefaultValue){
		Vector localVector = (Vector)msg.Details.get(LineNumber);
		if (localVector != null){
			if (localVector.get(1) != null){
				return (String)localVector.get(1);
			}
			else {
				return DefaultValue;
			}
		}
		else {
			return DefaultValue;
		}
	}	
	
	/**
	 * Writes every name and value pair of a reply to the trace log, one line per entry with its
	 * position. This helps match positions to the indices retProp reads.
	 */
	void dumpProperties(controlMessage msg){
		Vector localVec=null;
		for (int counter=0;counter<msg.Details.size();counter++){
			localVec=(Vector)msg.Details.get(counter);
			Debugger.trace("Dumping Properties - " + counter + "\t " + (String)localVec.get(0) + "\t " + (String)localVec.get(1));
		}
	}
	
	/**
	 * Shorthand that falls back to an empty string, so callers that parse a number from the result
	 * need the server to supply a value.
	 */
	String retProp(controlMessage msg,int LineNumber){
		return retProp(msg,LineNumber,"");
	}

	/**
	 * Cancel reloads every control from the server through Initialize and discards unsaved edits;
	 * it does not close the panel. The properties-file list is not fetched again because it was
	 * cached on the first call.
	 */
	void btnCancel_actionPerformed(ActionEvent e) {
		//*cancel the dialog and reload the settings
		Initialize(currentUser);
	}
	
	/**
	 * Adds one name and value pair as a two-element Vector, the same shape retProp reads from
	 * replies. Adding the same name twice sends both pairs.
	 */
	void setProp(controlMessage msg,String PropName,String PropValue){
		Vector vec = new Vector(2);
		vec.add(PropName);
		vec.add(PropValue);
		msg.Details.add(vec);
	}
	
	/**
	 * Builds the internal driver settings from dbProps. For example, parameter1 'Localhost' and
	 * parameter2 '9001' give a URL ending in 'Localhost:9001'. saveToInternal must have copied the
	 * fields into dbProps first, which updateJDBCSettings does.
	 */
	void createInternalJDBC(){
		txtJDBCDriver.setText("org.hsqldb.jdbcDriver");
		txtJDBCURL.setText("jdbc:hsqldb:hsql://" + dbProps.getProperty("dbparams.parameter1.internal") + ":" + dbProps.getProperty("dbparams.parameter2.internal"));
	}
	
	void createOracleJDBC(){
		txtJDBCDriver.setText("oracle.jdbc.driver.OracleDriver");
		txtJDBCURL.setText("jdbc:oracle:" + dbProps.getProperty("dbparams.parameter1.oracle") + ":@" + dbProps.getProperty("dbparams.parameter2.oracle"));
	}
	
	void createSQLServerJDBC(){
		txtJDBCDriver.setText("com.gallaria.sql.SQLDriver");
		txtJDBCURL.setText("jdbc:cis:" + dbProps.getProperty("dbparams.parameter1.sqlserver") + "://" + dbProps.getProperty("dbparams.parameter2.sqlserver") + "?database=" + dbProps.getProperty("dbparams.parameter3.sqlserver"));
	}
	
	/**
	 * Uses only parameters 2 and 3, the host and the database name, matching what saveToMySQL
	 * stores. 'dbhost:3307' and 'sales' give a URL ending in '//dbhost:3307/sales'.
	 */
	void createMySQLJDBC(){
		txtJDBCDriver.setText("com.mysql.jdbc.Driver");
		txtJDBCURL.setText("jdbc:mysql://" + dbProps.getProperty("dbparams.parameter2.mysql") + "/" + dbProps.getProperty("dbparams.parameter3.mysql"));
	}
	
	/**
	 * Reads with empty-string fallbacks, so a missing value yields an empty piece rather than
	 * 'null' in the URL.
	 */
	void createInformixJDBC(){
		txtJDBCDriver.setText("com.informix.jdbc.IfxDriver");
		String dataServer = dbProps.getProperty("dbparams.parameter1.informix","");
		// A colon means a port was given. Otherwise ':1526' is appended, so 'dbhost' becomes
		// 'dbhost:1526' while 'dbhost:2000' is kept as it is.
		if (dataServer.indexOf(":") == -1){
			//Default port apparently #1526
			dataServer = dataServer + ":1526";
		}
		String databaseName = dbProps.getProperty("dbparams.parameter3.informix","");
		// A blank database name adds nothing, while 'sales' becomes '/sales'. The URL then holds
		// 'dbhost:1526/sales' followed by the server-name setting from parameter 2.
		if (!databaseName.equals("")){
			databaseName = "/" + databaseName;
		}
		txtJDBCURL.setText("jdbc:informix-sqli://" + dataServer + databaseName + ":INFORMIXSERVER=" + dbProps.getProperty("dbparams.parameter2.informix",""));
	}
	
	/**
	 * Same default-port rule with ':2025'. Host 'dbhost' and database 'sales' give a URL ending in
	 * 'dbhost:2025/sales'.
	 */
	void createSybaseJDBC(){
		txtJDBCDriver.setText("com.sybase.jdbc.SybDriver");
		String dataServer = dbProps.getProperty("dbparams.parameter1.sybase");
		if (dataServer.indexOf(":") == -1){
			//Default port apparently #2025
			dataServer = dataServer + ":2025";
		}
		txtJDBCURL.setText("jdbc:sybase:Tds:" + dataServer + "/" + dbProps.getProperty("dbparams.parameter2.sybase"));
	}
	
	/**
	 * Same default-port rule with ':6789'. 'dbhost' and 'sales' give a URL ending in
	 * '//dbhost:6789/sales'.
	 */
	void createDB2JDBC(){
		txtJDBCDriver.setText("COM.ibm.db2.jdbc.net.DB2Driver");
		String dataServer = dbProps.getProperty("dbparams.parameter1.db2");
		if (dataServer.indexOf(":") == -1){
			//Default port apparently #6789
			dataServer = dataServer + ":6789";
		}
		txtJDBCURL.setText("jdbc:db2://" + dataServer + "/" + dbProps.getProperty("dbparams.parameter2.db2"));
	}
	
	/**
	 * Appends the data source name to the bridge URL prefix. The driver class is fixed.
	 */
	void createODBCJDBC(){
		txtJDBCDriver.setText("sun.jdbc.odbc.JdbcOdbcDriver");
		txtJDBCURL.setText("jdbc:odbc:" + dbProps.getProperty("dbparams.parameter1.odbc"));
	}
	
	/**
	 * Takes the driver class and the URL exactly as entered on the other-database card, with no
	 * defaults added.
	 */
	void createOtherJDBC(){
		txtJDBCDriver.setText(dbProps.getProperty("dbparams.parameter1.other"));
		txtJDBCURL.setText(dbProps.getProperty("dbparams.parameter2.other"));
	}
	
	/**
	 * Refreshes the hidden driver and URL fields from the current card. The card's fields are
	 * copied into dbProps first, and the matching create method then rebuilds both values from
	 * dbProps. Test and Save both call this first, so they always use what is on screen. An
	 * unknown currentDB changes nothing.
	 */
	void updateJDBCSettings(){
		if (currentDB.equals("internal")){
			saveToInternal();
			createInternalJDBC();
		}
		else if (currentDB.equals("oracle")){
			saveToOracle();
			createOracleJDBC();
		}
		else if (currentDB.equals("sqlserver")){
			saveToSQLServer();
			createSQLServerJDBC();
		}
		else if (currentDB.equals("informix")){
			saveToInformix();
			createInformixJDBC();
		}
		else if (currentDB.equals("sybase")){
			saveToSybase();
			createSybaseJDBC();
		}
		else if (currentDB.equals("db2")){
			saveToDB2();
			createDB2JDBC();
		}
		else if (currentDB.equals("odbc")){
			saveToODBC();
			createODBCJDBC();
		}
		else if (currentDB.equals("other")){
			saveToOther();
			createOtherJDBC();
		}
		else if (currentDB.equals("mysql")){
			saveToMySQL();
			createMySQLJDBC();
		}
	}

  //Save changes.
  void btnSave_actionPerformed(ActionEvent e) {
    /*Update db fields*/
    updateJDBCSettings();

    //Validate the JDBC connection before anything is saved.
    try {
      // Save runs in a fixed order: derive the driver and URL, test the connection, send dbProps,
      // then send one message with every other setting. A failed test shows the reason and returns
      // before anything is sent, so the server never receives a configuration its own connection
      // test rejected.
      testJDBCConnection();
    } catch (Exception E) {
      // Messages that mention the driver class name, or that equal exactly 'No suitable driver',
      // are replaced with a classpath hint, since both point to a driver the server could not
      // load.
      String msg = E.getMessage();
      String driverName = txtJDBCDriver.getText();
      if (msg.indexOf(driverName) != -1 || msg.equals("No suitable driver")) {
        msg = "Unable to load Specified JDBC driver ." +
            "\nCheck the classpath on the server and try again.";
      }

      JOptionPane.showMessageDialog(this, "Database connection FAILED " +
                                    "for the following reason:\n" +
                                    msg +
                                    "\nThe server settings cannot be saved " +
                                    "with an invalid database configuration: " +
                                    "please correct and retry.", "T5",
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }

    /**** write vars to Database ****/
    updateAllDBProps();

    /*Update config file*/
    controlMessage msg = new controlMessage(controlMessage.MSGSETPROPERTY, 200);

    // dbProps has already been sent by updateAllDBProps, and this message carries the control
    // values. For the current database type, the mapping values added further down arrive in this
    // later message, after the copies held in dbProps.
    setProp(msg, "operator.email", txtOperatorEmail.getText());
    setProp(msg, "tcp.direct.port", txtTCPDirectPort.getValue().toString());
    setProp(msg, "tcp.direct.maxsess",
            txtTCPDirectMaxUsers.getValue().toString());
    setProp(msg, "tcp.ssl.port", txtTCPSSLPort.getValue().toString());
    setProp(msg, "tcp.ssl.maxsess",
            txtTCPSSLMaxUsers.getValue().toString());
    setProp(msg, "pop3.mail.server", txtPOP3Server.getText());
    setProp(msg, "pop3.mail.account", txtPOP3Account.getText());
    setProp(msg, "service.receive.deflocation", txtDefaultReceiveDir.getText());
    setProp(msg, "smtp.mail.server", txtSMTPServer.getText());
    setProp(msg, "login.displayName", txtLoginDisplay.getText());
    // The login port is written under three names so every reader of any of them sees the same
    // value.
    setProp(msg, "control.netport", txtLoginPort.getValue().toString());
    setProp(msg, "login.controlServer.port", txtLoginPort.getValue().toString());
    setProp(msg, "login.netport", txtLoginPort.getValue().toString());
    setProp(msg, "dbEngine.port", txtAppServerPort.getValue().toString());
    setProp(msg, "dbEngine.database", txtAppServerDBName.getText());
    setProp(msg, "login.dbDriver", txtJDBCDriver.getText());
    setProp(msg, "login.dbURL", txtJDBCURL.getText());

    //Base directories, and the per-protocol outbox and sent items
    //locations derived from them.
    setProp(msg, "service.transmit.basedir", txtTransmitBase.getText());
    setProp(msg, "service.receive.basedir", txtReceiveBase.getText());
    // Each transport gets an outbox path and a sent-items path derived from the transmit base.
    // With base '/srv/base' and separator '/', the mail outbox becomes
    // '/srv/base/transports/mail/outbox', stored under service.transmit.outbox.mail.
    setProp(msg, outboxFor("mail"),
            outboxLocationFor("mail", txtTransmitBase.getText()));
    setProp(msg, sentItemsFor("mail"),
            sentItemsLocationFor("mail", txtTransmitBase.getText()));
    setProp(msg, outboxFor("tcp"), outboxLocationFor("tcp",
        txtTransmitBase.getText()));
    setProp(msg, sentItemsFor("tcp"), sentItemsLocationFor("tcp",
        txtTransmitBase.getText()));
    setProp(msg, outboxFor("ftp"), outboxLocationFor("ftp",
        txtTransmitBase.getText()));
    setProp(msg, sentItemsFor("ftp"), sentItemsLocationFor("ftp",
        txtTransmitBase.getText()));
    setProp(msg, outboxFor("file"), outboxLocationFor("file",
        txtTransmitBase.getText()));
    setProp(msg, sentItemsFor("file"),
            sentItemsLocationFor("file", txtTransmitBase.getText()));
    setProp(msg, outboxFor("http"), outboxLocationFor("http",
        txtTransmitBase.getText()));
    setProp(msg, sentItemsFor("http"), sentItemsLocationFor("http",
        txtTransmitBase.getText()));
    setProp(msg, outboxFor("ssl"), outboxLocationFor("ssl",
        txtTransmitBase.getText()));
    setProp(msg, sentItemsFor("ssl"), sentItemsLocationFor("ssl",
        txtTransmitBase.getText()));
    setProp(msg, outboxFor("ssh"), outboxLocationFor("ssh",
        txtTransmitBase.getText()));
    setProp(msg, sentItemsFor("ssh"), sentItemsLocationFor("ssh",
        txtTransmitBase.getText()));

    // Archive, pickup and preprocess paths are derived from the two bases the same way. For
    // example, receive base '/srv/in' gives incoming '/srv/in/pickup' and archive
    // '/srv/in/archive'.
    setProp(msg, "service.receive.archive",
            getArchiveDirectory(txtReceiveBase.getText()));
    setProp(msg, "service.transmit.archive",
            getArchiveDirectory(txtTransmitBase.getText()));
    setProp(msg, "service.transmit.pickup",
            getPickupDirectory(txtTransmitBase.getText()));
    setProp(msg, "service.isaRationalization.pickup",
            getPreprocessDirectory(txtTransmitBase.getText()));
    setProp(msg, "service.isaRationalization.archive",
            getArchiveDirectory(txtTransmitBase.getText()));

    setProp(msg, "service.receive.incoming",
            getPickupDirectory(txtReceiveBase.getText()));
    setProp(msg, "service.receive.incoming.archive",
            getArchiveDirectory(txtReceiveBase.getText()));
    // The receive repository is the base itself, with nothing appended.
    setProp(msg, "service.receive.repository", txtReceiveBase.getText());
    setProp(msg, "login.controlServer.address", txtServerName.getText());
    setProp(msg, "service.transmit.server.override",
            txtMIMEServerOverride.getText());

    // Passwords are sent only when known in this session: the POP3 one after the dialog, the JDBC
    // one after loading or the dialog.
    if(pop3Password != null){
      setProp(msg, "pop3.mail.password", passwordHandler.encryptPassword(
        pop3Password));
    }
    if(jdbcPassword != null){
      setProp(msg, "login.dbPassword", passwordHandler.encryptPassword(
        jdbcPassword));
    }

    // Trace flags go back as 'true' or 'false', matching how Initialize reads them.
    setProp(msg, "pop3.mail.trace",chkDebugPOP3.isSelected()?"true":"false");
    setProp(msg, "smtp.mail.trace",
            chkDebugSMTPOut.isSelected()?"true":"false");
    setProp(msg, "service.receive.interval.pop3receive",
            txtMailCheckDelay.getValue().toString());

    // Instance counts are written under the same servers.instance.N.count names that Initialize
    // requested, so each spin field round-trips to its own service number.
    setProp(msg, "servers.instance.6.count",
            txtTransmissionServiceCount.
            getValue().toString());
    setProp(msg, "servers.instance.13.count",
            txtFileSendCount.getValue().toString());
    setProp(msg, "servers.instance.12.count",
            txtFTPSendCount.getValue().toString());
    setProp(msg, "servers.instance.9.count",
            txtEMailSendCount.getValue().toString());
    setProp(msg, "servers.instance.14.count",
            txtHTTPSendCount.getValue().toString());
    setProp(msg, "servers.instance.11.count",
            txtTCPDirectSendCount.getValue().toString());
    setProp(msg, "servers.instance.15.count",
            txtTCPSSLSendCount.getValue().toString());
    setProp(msg, "servers.instance.10.count",
            txtAdHocCount.getValue().toString());
    setProp(msg, "servers.instance.4.count",
            txtReceiveDecryptCount.getValue().toString());
    setProp(msg, "servers.instance.5.count",
            txtReceiveCount.getValue().toString());
    setProp(msg, "servers.instance.23.count",
            txtSSHSendCount.getValue().toString());

    // dbEngine.port is already in this message with the same value, so both pairs agree.
    setProp(msg, "dbEngine.port",
            txtAppServerPort.getValue().toString());
    setProp(msg, "service.mailpickup.mailfile",
            txtSendmailFile.getText());
    setProp(msg, "login.dbUserName",
            txtJDBCUserName.getText());

    // Mapping fields are saved under the current type's key, for example dbparams.blobtype.db2
    // when db2 is selected. Other types keep what updateAllDBProps already sent.
    if (currentDB != null && currentDB.length() > 0) {
      setProp(msg, "dbparams.createstmt." + currentDB,
              txtCreateTable.getText());
      setProp(msg, "dbparams.blobtype." + currentDB,
              txtBlobType.getText());
      setProp(msg, "dbparams.clobtype." + currentDB,
              txtClobType.getText());
      setProp(msg, "dbparams.nulltype." + currentDB,
              txtNullType.getText());
      setProp(msg, "dbparams.notnulltype." + currentDB,
              txtNotNullType.getText());
      setProp(msg, "dbparams.datetype." + currentDB,
              txtDateType.getText());
      setProp(msg, "dbparams.inttype." + currentDB,
              txtIntType.getText());
      setProp(msg, "dbparams.smallinttype." + currentDB,
              txtSmallIntType.getText());
      setProp(msg, "dbparams.varchartype." + currentDB,
              txtStringType.getText());
      setProp(msg, "dbparams.dateformat." + currentDB,
              txtDateFormat.getText());
    }

    // Boolean options go back as 'yes' or 'no', the form Initialize compares against.
    if (chkTextOnly.isSelected()) {
      setProp(msg, "system.nographics", "yes");
    } else {
      setProp(msg, "system.nographics", "no");
    }

    if (chkNoDuplicates.isSelected()) {
      setProp(msg, "system.noduplicates", "yes");
    } else {
      setProp(msg, "system.noduplicates", "no");
    }

    if (chkIntegrated.isSelected()) {
      setProp(msg, "application.desktop", "yes");
    } else {
      setProp(msg, "application.desktop", "no");
    }

    // A chosen certificate is saved by its alias, which Initialize later passes to
    // findByPrimaryKey. No selection saves an empty string, which Initialize turns back into no
    // selection.
    if (SSLCert.getSelectedObject() == null) {
      setProp(msg, "tcp.ssl.certificate", "");
    } else {
      setProp(msg, "tcp.ssl.certificate",
              ( (Pkidetails) SSLCert.getSelectedObject()).getPkiAlias());
    }

    if (ClientAuthCert.getSelectedObject() == null) {
      setProp(msg, "client.authentication.certificate", "");
    } else {
      setProp(msg, "client.authentication.certificate",
              ( (Pkidetails) ClientAuthCert.getSelectedObject()).getPkiAlias());
    }

    if (MDNCert.getSelectedObject() == null) {
      setProp(msg, "mdn.default.certificate", "");
    } else {
      setProp(msg, "mdn.default.certificate",
              ( (Pkidetails) MDNCert.getSelectedObject()).getPkiAlias());
    }

    // The alert flag is saved as '1' or '0', the numeric form Initialize reads at index 47.
    if (chkEmailOnErrors.isSelected()) {
      setProp(msg, "server.alert.onerror", "1");
    } else {
      setProp(msg, "server.alert.onerror", "0");
    }

    if (chkUseMultiple.isSelected()) {
      setProp(msg, "database.connectionpooling", "yes");
    } else {
      setProp(msg, "database.connectionpooling", "no");
    }

    //sets the database connection parameters.
    setProp(msg, "database.maxconnections",
            txtMaxConnections.getValue().toString());
    // The pool limits are saved even when pooling is off and their rows are disabled.
    setProp(msg, "database.maxpool",
            txtMaxPool.getValue().toString());

    setProp(msg, "smtp.server.port",
            txtSMTPInPort.getValue().toString());
    // Delivery type is saved as 'relay' or 'direct'. Initialize ticks the box for 'relay' or a
    // missing value.
    if (chkDeliverType.isSelected()) {
      setProp(msg, "smtp.send.type", "relay");
    } else {
      setProp(msg, "smtp.send.type", "direct");
    }
    setProp(msg, "smtp.send.dnsserver", txtDNSServer.getText());

    setProp(msg, "smtp.server.deliverto",
            txtSMTPInDeliverTo.getText());

    if (chkPOP3Secure.isSelected()) {
      setProp(msg, "pop3.secure", "yes");
    } else {
      setProp(msg, "pop3.secure", "no");
    }

    setProp(msg, "pop3.port",
            txtPOP3Port.getValue().toString());

    if (chkNonStandardCerts.isSelected()) {
      setProp(msg, "certificate.ignorestandards", "yes");
    } else {
      setProp(msg, "certificate.ignorestandards", "no");
    }

    // Blank naming fields are saved as 'OUT#.dat' and '*.*', the same fallbacks Initialize uses,
    // so these two settings are never stored empty.
    setProp(msg, "system.outputname",
            txtOutputPattern.getText().equals("") ? "OUT#.dat" :
            txtOutputPattern.getText());

    setProp(msg, "system.pickupmask",
            txtPickupMask.getText().equals("") ? "*.*" :
            txtPickupMask.getText());

    setProp(msg, "logs.directory", txtLogDir.getText());
    // Command used to submit files over SSH.
    setProp(msg, "system.sshcommand", txtSCPLoc.getText());
    // Overrides for the asynchronous MDN receipt URLs (http & https).
    setProp(msg, "system.asyncmdnurl", txtAsyncURL.getText());
    setProp(msg, "system.asyncmdnsslurl", txtAsyncSSLURL.getText());

    if (chkEnhancedHttps.isSelected()) {
      setProp(msg, "security.https.enhanced.security", "yes");
    } else {
      setProp(msg, "security.https.enhanced.security", "no");
    }

    // Store the load flag of every visible service checkbox, stopping at
    // the first index without one.
    for (int counter = 0; counter != 30; counter++) {
      // Boxes exist for indices 0 to 29, so the loop ends by its own bound. Hidden boxes, which
      // had no service, get no load flag.
      JCheckBox chk = findCheckbox(counter);

      if (chk == null) {
        break;
      }
      if (chk.isVisible()) {
        if (chk.isSelected()) {
          setProp(msg,
                  "servers.instance." + counter + ".load", "yes");
        } else {
          setProp(msg,
                  "servers.instance." + counter + ".load", "no");
        }
        // dbparams.currentdb is added once for each visible box. It is therefore sent only when at
        // least one service was found, and with several services the same pair repeats.
        setProp(msg, "dbparams.currentdb", currentDB);
      }
    }

    // Persist the File Display size
    setProp(msg, "display.file.length",
            kbToBytes(new Integer(txtFileDisplaySize.getValue().toString()))
            .toString());

    // Persist DB Properies file
    if(cboDBPropFiles.getSelectedItem() != null)
      setProp(msg, "database.propertiesfile"
        , cboDBPropFiles.getSelectedItem().toString() + "." +
        cboDBPropFileVersion.getSelectedItem().toString());

    // Persist Run Limit
    setProp(msg, "tpa.sendcmd.maxtime",
            txtSendRunLimit.getValue().toString());

    // Persist Debug Log
    if (chkEnableDebugLog.isSelected()) {
      // Turning the debug log off only disables the dependent boxes on screen; their ticked states
      // are still saved.
      setProp(msg, "settings.debug", "yes");
    } else {
      setProp(msg, "settings.debug", "no");
    }

    // Client IP Auditing
    if (chkAuditClientIP.isSelected()) {
      setProp(msg, "logs.logclientip", "yes");
    } else {
      setProp(msg, "logs.logclientip", "no");
    }
    
    // TCP (Direct Connection & SSL)
    if (chkAuditTCP.isSelected()) {
      setProp(msg, "logs.audit.TCPdiagnostics", "yes");
    } else {
      setProp(msg, "logs.audit.TCPdiagnostics", "no");
    }
    
    //Mail Protocol SMTPIn Debugging
    if(chkDebugSMTPIn.isSelected()){
      // SMTP-in debugging uses logs.smtpconnection, the name Initialize reads at index 73.
      setProp(msg, "logs.smtpconnection", "yes");
    }
    else{
      setProp(msg, "logs.smtpconnection", "no");
    }

    // Mail Protocol SMTPIn,SMTPOut, Sendmail,POP3 Audit Logging
    if (chkAuditSMTPIn.isSelected()) {
      setProp(msg, "logs.audit.smtpindiagnostics", "yes");
    } else {
      setProp(msg, "logs.audit.smtpindiagnostics", "no");
    }
    if (chkAuditSMTPOut.isSelected()) {
      setProp(msg, "logs.audit.smtpoutdiagnostics", "yes");
    } else {
      setProp(msg, "logs.audit.smtpoutdiagnostics", "no");
    }
    if (chkAuditSendmail.isSelected()) {
      setProp(msg, "logs.audit.sendmaildiagnostics", "yes");
    } else {
      setProp(msg, "logs.audit.sendmaildiagnostics", "no");
    }
    if (chkAuditPOP3.isSelected()) {
      setProp(msg, "logs.audit.pop3diagnostics", "yes");
    } else {
      setProp(msg, "logs.audit.pop3diagnostics", "no");
    }
    if (chkAuditUI.isSelected()) {
      setProp(msg, "logs.audit.userinteractions", "yes");
    } else {
      setProp(msg, "logs.audit.userinteractions", "no");
    }

    // FTP Client Debugging (Trace)
    if (chkDebugFTPClient.isSelected()) {
      setProp(msg, "ftp.trace", "yes");
    } else {
      setProp(msg, "ftp.trace", "no");
    }

    // FTP Server Debugging(spy)
    if (chkDebugFTPServer.isSelected()) {
      // FTP server debugging writes 'true' or 'false', matching index 88 in Initialize.
      setProp(msg,
              "FtpServer.server.config.spyconnections", "true");
    } else {
      setProp(msg,
              "FtpServer.server.config.spyconnections", "false");
    }

    // FTP Server,FTP Client Send, FTP Client Pull,FTP Server Receive Audit Logging
    if (chkAuditFTPServer.isSelected()) {
      setProp(msg, "logs.audit.ftpserver", "yes");
    } else {
      setProp(msg, "logs.audit.ftpserver", "no");
    }
    if (chkAuditFTPClientSend.isSelected()) {
      setProp(msg, "logs.audit.ftpclientoutdiagnostics", "yes");
    } else {
      setProp(msg, "logs.audit.ftpclientoutdiagnostics", "no");
    }
    if (chkAuditFTPClientPull.isSelected()) {
      setProp(msg, "logs.audit.ftpclientindiagnostics", "yes");
    } else {
      setProp(msg, "logs.audit.ftpclientindiagnostics", "no");
    }
    if (chkAuditFTPServerReceive.isSelected()) {
      setProp(msg, "logs.audit.ftpserverreceive", "yes");
    } else {
      setProp(msg, "logs.audit.ftpserverreceive", "no");
    }

    // HTTP: Incoming,Outgoing,HTTP Connection Audit, HTTPIn,HTTPOut Debugging
    if (chkAuditHTTPIn.isSelected()) {
      setProp(msg, "logs.audit.httpindiagnostics", "yes");
    } else {
      setProp(msg, "logs.audit.httpindiagnostics", "no");
    }
    if (chkAuditHTTPOut.isSelected()) {
      setProp(msg, "logs.audit.httpoutdiagnostics", "yes");
    } else {
      setProp(msg, "logs.audit.httpoutdiagnostics", "no");
    }
    if (chkDebugHTTPIn.isSelected()) {
      setProp(msg, "logs.httpinconnection", "yes");
    } else {
      setProp(msg, "logs.httpinconnection", "no");
    }

    if (chkDebugHTTPOut.isSelected()) {
      setProp(msg, "logs.httpoutconnection", "yes");
    } else {
      setProp(msg, "logs.httpoutconnection", "no");
    }

    // SubjectLine
    setProp(msg, "system.subjectprefix",
            txtSubjectLine.getText());

    //FTP pull delay time
    setProp(msg, "service.receive.interval.ftppull",
            txtFTPPullDelay.getValue().toString());

    //FTPreceive FTPServer delay time
    setProp(msg, "service.receive.interval.ftpserver",
            txtFTPReceiveDelay.getValue().toString());

    //FTP Server: external ip, root directory and FTP listening port
    setProp(msg,
            "FtpServer.server.config.server.host",
            txtFTPExternalIP.getText());
    setProp(msg,
            "FtpServer.server.config.root.dir",
            txtFTPRootDirectory.getText());
    setProp(msg,
            "FtpServer.server.config.port",
            txtFTPListenPort.getValue().toString());

    // FTP Server max connection
    setProp(msg,
            "FtpServer.server.config.login",
            txtFTPMaxCon.getValue().toString());

    // FTP Server Passive Ports
    if(txtFTPPassivePorts.getText().equals("")){
      // A blank passive pool is saved as '0'.
      setProp(msg,
              "FtpServer.server.config.data.port.pool", "0");
    }
    else{
      setProp(msg,
              "FtpServer.server.config.data.port.pool",
              txtFTPPassivePorts.getText());
    }

// Http Server changes
	setProp(msg, "httpserver.http.port", txtHTTPPort.getValue().toString());
	// The HTTPS port and the response timeout are saved as the spin fields' integer text.
	setProp(msg, "httpserver.https.port", txtHTTPSPort.getValue().toString());
	setProp(msg, "httpserver.http.response.timeout", txtHTTPResponseTimeout.getValue().toString());

			// The receive page is cleaned before saving, and the cleaned text is written back into
			// the field so the user sees what is stored: '  /inbound ' becomes 'inbound'. Only one
			// leading slash is removed, so '//inbound' becomes '/inbound'.
			txtHTTPReceivePage.setText(txtHTTPReceivePage.getText().trim());
			
			if(txtHTTPReceivePage.getText().startsWith("/")) {
				txtHTTPReceivePage.setText(txtHTTPReceivePage.getText().substring(1).trim());	
			}
			
			// An empty or "login" receive page falls back to the default.
			if(txtHTTPReceivePage.getText().compareTo("") == 0 || 
		       txtHTTPReceivePage.getText().compareToIgnoreCase("login") == 0) {
				txtHTTPReceivePage.setText("AS2DataIn");
			}
			setProp(msg, "httpserver.http.receive.page", txtHTTPReceivePage.getText());
    // Send the commands.
    controlMessage retMsg = mainControl.sendMessage(msg);

    // Inform the world.
    if (retMsg.status != 0) {
      // A rejected save prints the server's first detail to the console only; no dialog is shown,
      // and dbProps, already sent separately, is not taken back. On success the change is logged
      // together with the current user's name.
      System.out.
          println("Error Setting Properties. Error Was: " +
                  retMsg.Details.get(0));
    } else {
      // Add an entry to the log file.
      client.logClientSuccessWithMessage(this,
                                         this.getClass().getName(),
                                         "Server Properties Successfully Updated",
                                         "Changes to server properties made by " +
                                         client.currentUser());

    }
  }

	/**
	 * Builds the property name for a transport's outbox. For example, 'ftp' gives
	 * service.transmit.outbox.ftp.
	 */
	String outboxFor(String transportType) {
		return new StringBuffer("service.transmit.outbox.").append(transportType).toString();
	}

	/**
	 * Sent-items names share the outbox prefix with '.archive' added, so 'ftp' gives
	 * service.transmit.outbox.ftp.archive.
	 */
	String sentItemsFor(String transportType) {
		return new StringBuffer("service.transmit.outbox.").append(transportType).append(".archive").toString();
	}
	/**
	 * Adds the separator only when baseDir does not already end with one. With a backslash
	 * separator, 'D:\data' and 'D:\data\' both give 'D:\data\transports\tcp\outbox' for 'tcp'.
	 * baseDir must not be null.
	 */
	String outboxLocationFor(String transportType, String baseDir) {
		String Result=baseDir;
		if(!Result.endsWith(fileSep)) Result=new StringBuffer(String.valueOf(Result)).append(fileSep).toString();
		Result=new StringBuffer(String.valueOf(Result)).append("transports").toString();
		Result=new StringBuffer(String.valueOf(Result)).append(fileSep).toString();
		Result=new StringBuffer(String.valueOf(Result)).append(transportType).toString();
		Result=new StringBuffer(String.valueOf(Result)).append(fileSep).toString();
		Result=new StringBuffer(String.valueOf(Result)).append("outbox").toString();
		return Result;
	}
	/**
	 * Same construction ending in 'sentitems'. '/srv/base' and 'http' give
	 * '/srv/base/transports/http/sentitems'.
	 */
	String sentItemsLocationFor(String transportType, String baseDir) {
		String Result=baseDir;
		if(!Result.endsWith(fileSep)) Result=new StringBuffer(String.valueOf(Result)).append(fileSep).toString();
		Result=new StringBuffer(String.valueOf(Result)).append("transports").toString();
		Result=new StringBuffer(String.valueOf(Result)).append(fileSep).toString();
		Result=new StringBuffer(String.valueOf(Result)).append(transportType).toString();
		Result=new StringBuffer(String.valueOf(Result)).append(fileSep).toString();
		Result=new StringBuffer(String.valueOf(Result)).append("sentitems").toString();
		return Result;
	}
	/**
	 * '/srv/in' gives '/srv/in/archive', and a base already ending in the separator gets no second
	 * one. An empty base has no trailing separator, so with '/' it gives '/archive'.
	 */
	String getArchiveDirectory(String baseDir) {
		String Result=baseDir;
		if(!Result.endsWith(fileSep)) Result=new StringBuffer(String.valueOf(Result)).append(fileSep).toString();
		Result=new StringBuffer(String.valueOf(Result)).append("archive").toString();
		return Result;
	}
	/**
	 * Same rule with 'preprocess'. btnSave applies it only to the transmit base.
	 */
	String getPreprocessDirectory(String baseDir) {
		String Result=baseDir;
		if(!Result.endsWith(fileSep)) Result=new StringBuffer(String.valueOf(Result)).append(fileSep).toString();
		Result=new StringBuffer(String.valueOf(Result)).append("preprocess").toString();
		return Result;
	}
	/**
	 * Same rule with 'pickup'. btnSave applies it to both bases.
	 */
	String getPickupDirectory(String baseDir) {
		String Result=baseDir;
		if(!Result.endsWith(fileSep)) Result=new StringBuffer(String.valueOf(Result)).append(fileSep).toString();
		Result=new StringBuffer(String.valueOf(Result)).append("pickup").toString();
		return Result;
	}


	/**
	 * Keeps the name for getHostName and passes it on to mainControl. Initialize calls this with
	 * the client's server name before any request.
	 */
	public void setHostName(String newHostName){
		this.hostName=newHostName;
		mainControl.setHostname(newHostName);
	}
	public String getHostName(){
		return this.hostName;
	}
	/**
	 * Keeps the port for getPort and passes it on to mainControl, alongside setHostName.
	 */
	public void setPort(Integer newPort){
		this.Port=newPort;
		mainControl.setPort(newPort);
	}
	public Integer getPort(){
		return this.Port;
	}

	/**
	 * Opens the password dialog through client.showDlg, then keeps the password only when the
	 * dialog was not cancelled. A cancel leaves any earlier value in place.
	 */
	void btnPOP3Password_actionPerformed(ActionEvent e) {
	dlgSetPassword dlg=new dlgSetPassword(JOptionPane.getFrameForComponent(this), "Set Password", true);
	client.showDlg(dlg);
	// 2 means the dialog was cancelled
	if(dlg.ModalResult==2) return;
	pop3Password=dlg.getPassword();
}
void txtNotNullType_actionPerformed(ActionEvent e) {

}
void txtNullType_actionPerformed(ActionEvent e) {

}
void txtSmallIntType_actionPerformed(ActionEvent e) {

}
void txtDateType_actionPerformed(ActionEvent e) {

}
void txtStringType_actionPerformed(ActionEvent e) {

}
void txtIntType_actionPerformed(ActionEvent e) {

}
void txtBlobType_actionPerformed(ActionEvent e) {

}
void txtClobType_actionPerformed(ActionEvent e) {

}
void btnSetJDBCPassword_actionPerformed(ActionEvent e) {
}
/**
 * Asks the server, not this client, to open a connection. The driver, URL, user name and password
 * go as four entries. A non-zero status becomes an Exception whose message is the first returned
 * detail, which both callers inspect.
 */
void testJDBCConnection()throws Exception {
	controlMessage msg=new controlMessage(controlMessage.MSGDBTESTCONNECTION, 4);
	msg.Details.add(txtJDBCDriver.getText());
	msg.Details.add(txtJDBCURL.getText());
	msg.Details.add(txtJDBCUserName.getText());
	msg.Details.add(new String(jdbcPassword));
	controlMessage retMsg= mainControl.sendMessage(msg);
	if(retMsg.status!=0)
	{
		throw new Exception(retMsg.Details.get(0).toString());
	}
}
/**
 * Test Connection uses the same preparation as Save but only reports the result. Nothing is sent
 * to be stored, although updateJDBCSettings has already copied the card fields into dbProps.
 */
void btnJDBCtestConnection_actionPerformed(ActionEvent e) {
	updateJDBCSettings();
	try{
		testJDBCConnection();
		JOptionPane.showMessageDialog(this, "Connection to the database succeeded!", "T5", JOptionPane.INFORMATION_MESSAGE);
	}catch(Exception E){
		String msg=E.getMessage();
		String driverName=txtJDBCDriver.getText();
		// Same translation as in Save: a message naming the driver class, or exactly 'No suitable
		// driver', becomes the classpath hint.
		if(msg.indexOf(driverName)!=-1 || msg.equals("No suitable driver"))
			msg="Unable to load Specified JDBC driver .\nCheck the classpath on the server and try again.";
		JOptionPane.showMessageDialog(this, new StringBuffer("Connection FAILED for the following reason:\n").append(msg).toString());
	}
}
/**
 * Switches the database card. The outgoing type's mapping and parameter fields are copied into
 * dbProps, the card for the new item is shown, currentDB is set from the item text, and the new
 * type's values are loaded from dbProps. Switching away and back therefore keeps unsaved edits for
 * each type.
 */
void cboDBType_actionPerformed(ActionEvent e) {
	// An empty currentDB, as on the first selection in jbInit, skips saving, so no keys with an
	// empty suffix are created.
	if(currentDB.compareTo("")!=0) saveDBProps(currentDB);
	if(currentDB.equals("internal")) saveToInternal();
	else if(currentDB.equals("oracle")) saveToOracle();
	else if(currentDB.equals("sqlserver")) saveToSQLServer();
	else if(currentDB.equals("informix")) saveToInformix();
	else if(currentDB.equals("sybase")) saveToSybase();
	else if(currentDB.equals("db2")) saveToDB2();
	else if(currentDB.equals("odbc")) saveToODBC();
	else if(currentDB.equals("other")) saveToOther();
	else if(currentDB.equals("mysql")) saveToMySQL();
	// The card name must equal the item text, so each item needs a card added under identical
	// text.
	CardLayout cl=(CardLayout)tabDBType.getLayout();
	cl.show(tabDBType, cboDBType.getSelectedItem().toString());

	// Text that matches no branch leaves currentDB unchanged, so each item text must map to
	// exactly one key here.
	String selType=cboDBType.getSelectedItem().toString();
	if(selType.equals("T5 Internal Database")) currentDB="internal";
	if(selType.equals("Oracle")) currentDB="oracle";
	if(selType.equals("Microsoft SQL Server")) currentDB="sqlserver";
	if(selType.equals("Informix")) currentDB="informix";
	if(selType.equals("Sybase")) currentDB="sybase";
	if(selType.equals("IBM DB2")) currentDB="db2";
	if(selType.equals("ODBC Bridge")) currentDB="odbc";
	if(selType.equals("Other JDBC Database")) currentDB="other";
	if(selType.equals("MySQL")) currentDB="mysql";

	// Mapping fields load first, then only the selected type's parameter fields.
	loadFromDBProps(currentDB);
	if(currentDB.equals("internal")) loadFromInternal();
	else if(currentDB.equals("oracle")) loadFromOracle();
	else if(currentDB.equals("sqlserver")) loadFromSQLServer();
	else if(currentDB.equals("informix")) loadFromInformix();
	else if(currentDB.equals("sybase")) loadFromSybase();
	else if(currentDB.equals("db2")) loadFromDB2();
	else if(currentDB.equals("odbc")) loadFromODBC();
	else if(currentDB.equals("other")) loadFromOther();
	else if(currentDB.equals("mysql")) loadFromMySQL();
}
void optSQL65_actionPerformed(ActionEvent e) {

}
/**
 * Overload chain: each shorter form passes empty strings for the parameters it lacks and ends at
 * the sixteen-argument version. For example, the eleven-argument call for odbc supplies '' for all
 * five parameters, and the twelve-argument call for oracle supplies 'thin' as parameter 1.
 */
void getDBParameters(String dbType, String defCreateStmt, String defBlobType, String defClobType,
					 String defNullType, String defNotNullType, String defDateType, String defIntType,
					 String defSmallIntType, String defVarcharType, String defDateFormat)
{
		getDBParameters(dbType, defCreateStmt, defBlobType, defClobType, defNullType, defNotNullType, defDateType,
			defIntType, defSmallIntType, defVarcharType, defDateFormat, "", "", "", "", "");
}
void getDBParameters(String dbType, String defCreateStmt, String defBlobType, String defClobType,
					 String defNullType, String defNotNullType, String defDateType, String defIntType,
					 String defSmallIntType, String defVarcharType, String defDateFormat, String defParam1)
{
		getDBParameters(dbType, defCreateStmt, defBlobType, defClobType, defNullType, defNotNullType, defDateType,
			defIntType, defSmallIntType, defVarcharType, defDateFormat, defParam1, "", "", "", "");
}

void getDBParameters(String dbType, String defCreateStmt, String defBlobType, String defClobType,
					 String defNullType, String defNotNullType, String defDateType, String defIntType,
					 String defSmallIntType, String defVarcharType, String defDateFormat, String defParam1,
					 String defParam2)
{
	getDBParameters(dbType, defCreateStmt, defBlobType, defClobType, defNullType, defNotNullType, defDateType,
			defIntType, defSmallIntType, defVarcharType, defDateFormat, defParam1, defParam2, "", "", "");
}

void getDBParameters(String dbType, String defCreateStmt, String defBlobType, String defClobType,
					 String defNullType, String defNotNullType, String defDateType, String defIntType,
					 String defSmallIntType, String defVarcharType, String defDateFormat, String defParam1,
					 String defParam2, String defParam3)
{
	getDBParameters(dbType, defCreateStmt, defBlobType, defClobType, defNullType, defNotNullType, defDateType,
			defIntType, defSmallIntType, defVarcharType, defDateFormat, defParam1, defParam2, defParam3, "", "");
}

void getDBParameters(String dbType, String defCreateStmt, String defBlobType, String defClobType,
					 String defNullType, String defNotNullType, String defDateType, String defIntType,
					 String defSmallIntType, String defVarcharType, String defDateFormat, String defParam1,
					 String defParam2, String defParam3, String defParam4)
{
	getDBParameters(dbType, defCreateStmt, defBlobType, defClobType, defNullType, defNotNullType, defDateType,
			defIntType, defSmallIntType, defVarcharType, defDateFormat, defParam1, defParam2, defParam3, defParam4, "");
}

/**
 * Requests the ten mapping names and then the five parameter names for one type, in that order.
 * Replies are copied into dbProps by position 0 to 14, using each default where the server has no
 * value.
 */
void getDBParameters(String dbType, String defCreateStmt, String defBlobType, String defClobType,
					 String defNullType, String defNotNullType, String defDateType, String defIntType,
					 String defSmallIntType, String defVarcharType, String defDateFormat, String defParam1,
					 String defParam2, String defParam3, String defParam4, String defParam5)
{
	controlMessage msg=new controlMessage(controlMessage.MSGGETPROPERTY, 32);
	msg.Details.add(new StringBuffer("dbparams.createstmt.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.blobtype.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.clobtype.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.nulltype.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.notnulltype.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.datetype.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.inttype.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.smallinttype.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.varchartype.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.dateformat.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.parameter1.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.parameter2.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.parameter3.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.parameter4.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.parameter5.").append(dbType).toString());
	controlMessage retMsg= mainControl.sendMessage(msg);
	// On a failed request dbProps gets no keys for this type, and later reads of them return null.
	if(retMsg.status==0){
		dbProps.setProperty(new StringBuffer("dbparams.createstmt.").append(dbType).toString(),
				retProp(retMsg, 0, defCreateStmt));
		dbProps.setProperty(new StringBuffer("dbparams.blobtype.").append(dbType).toString(),
				retProp(retMsg, 1, defBlobType));
		dbProps.setProperty(new StringBuffer("dbparams.clobtype.").append(dbType).toString(),
				retProp(retMsg, 2, defClobType));
		dbProps.setProperty(new StringBuffer("dbparams.nulltype.").append(dbType).toString(),
				retProp(retMsg, 3, defNullType));
		dbProps.setProperty(new StringBuffer("dbparams.notnulltype.").append(dbType).toString(),
				retProp(retMsg, 4, defNotNullType));
		dbProps.setProperty(new StringBuffer("dbparams.datetype.").append(dbType).toString(),
				retProp(retMsg, 5, defDateType));
		dbProps.setProperty(new StringBuffer("dbparams.inttype.").append(dbType).toString(),
				retProp(retMsg, 6, defIntType));
		dbProps.setProperty(new StringBuffer("dbparams.smallinttype.").append(dbType).toString(),
				retProp(retMsg, 7, defSmallIntType));
		dbProps.setProperty(new StringBuffer("dbparams.varchartype.").append(dbType).toString(),
				retProp(retMsg, 8, defVarcharType));
		dbProps.setProperty(new StringBuffer("dbparams.dateformat.").append(dbType).toString(),
				retProp(retMsg, 9, defDateFormat));
		dbProps.setProperty(new StringBuffer("dbparams.parameter1.").append(dbType).toString(),
				retProp(retMsg, 10, defParam1));
		dbProps.setProperty(new StringBuffer("dbparams.parameter2.").append(dbType).toString(),
				retProp(retMsg, 11, defParam2));
		dbProps.setProperty(new StringBuffer("dbparams.parameter3.").append(dbType).toString(),
				retProp(retMsg, 12, defParam3));
		dbProps.setProperty(new StringBuffer("dbparams.parameter4.").append(dbType).toString(),
				retProp(retMsg, 13, defParam4));
		dbProps.setProperty(new StringBuffer("dbparams.parameter5.").append(dbType).toString(),
				retProp(retMsg, 14, defParam5));
	}
}
/**
 * Sends every key in dbProps in one message, for all types loaded in Initialize, not only the
 * selected one. The order follows the Properties enumeration, which is not insertion order. A
 * failure is only printed, and btnSave still goes on to send its own message.
 */
void updateAllDBProps() {
	Enumeration coll=dbProps.keys();
	controlMessage msg=new controlMessage(controlMessage.MSGSETPROPERTY, 128);
	while(coll.hasMoreElements()) {
		String keyVal=coll.nextElement().toString();
		String value=dbProps.getProperty(keyVal);
		setProp(msg, keyVal, value);
	}
	controlMessage retMsg= mainControl.sendMessage(msg);
	if(retMsg.status!=0) {
		System.out.println(new StringBuffer("Error Setting Properties. Error Was: ").append(retMsg.Details.get(0)).toString());
	}
}
/**
 * Copies the ten mapping fields into dbProps under the given type's suffix. The parameter fields
 * are handled by the per-type saveTo methods.
 */
void saveDBProps(String dbType) {
	dbProps.setProperty(new StringBuffer("dbparams.createstmt.").append(dbType).toString(), txtCreateTable.getText());
	dbProps.setProperty(new StringBuffer("dbparams.blobtype.").append(dbType).toString(), txtBlobType.getText());
	dbProps.setProperty(new StringBuffer("dbparams.clobtype.").append(dbType).toString(), txtClobType.getText());
	dbProps.setProperty(new StringBuffer("dbparams.nulltype.").append(dbType).toString(), txtNullType.getText());
	dbProps.setProperty(new StringBuffer("dbparams.notnulltype.").append(dbType).toString(), txtNotNullType.getText());
	dbProps.setProperty(new StringBuffer("dbparams.datetype.").append(dbType).toString(), txtDateType.getText());
	dbProps.setProperty(new StringBuffer("dbparams.inttype.").append(dbType).toString(), txtIntType.getText());
	dbProps.setProperty(new StringBuffer("dbparams.smallinttype.").append(dbType).toString(), txtSmallIntType.getText());
	dbProps.setProperty(new StringBuffer("dbparams.varchartype.").append(dbType).toString(), txtStringType.getText());
	dbProps.setProperty(new StringBuffer("dbparams.dateformat.").append(dbType).toString(), txtDateFormat.getText());
}
/**
 * Fills the ten mapping fields from dbProps. A missing key gives null, which clears the field.
 */
void loadFromDBProps(String dbType) {
	txtCreateTable.setText(dbProps.getProperty(new StringBuffer("dbparams.createstmt.").append(dbType).toString()));
	txtBlobType.setText(dbProps.getProperty(new StringBuffer("dbparams.blobtype.").append(dbType).toString()));
	txtClobType.setText(dbProps.getProperty(new StringBuffer("dbparams.clobtype.").append(dbType).toString()));
	txtNullType.setText(dbProps.getProperty(new StringBuffer("dbparams.nulltype.").append(dbType).toString()));
	txtNotNullType.setText(dbProps.getProperty(new StringBuffer("dbparams.notnulltype.").append(dbType).toString()));
	txtDateType.setText(dbProps.getProperty(new StringBuffer("dbparams.datetype.").append(dbType).toString()));
	txtIntType.setText(dbProps.getProperty(new StringBuffer("dbparams.inttype.").append(dbType).toString()));
	txtSmallIntType.setText(dbProps.getProperty(new StringBuffer("dbparams.smallinttype.").append(dbType).toString()));
	txtStringType.setText(dbProps.getProperty(new StringBuffer("dbparams.varchartype.").append(dbType).toString()));
	txtDateFormat.setText(dbProps.getProperty(new StringBuffer("dbparams.dateformat.").append(dbType).toString()));
}

/**
 * Parameter 1 is the host string, 2 the server name and 3 the database name, as createInformixJDBC
 * reads them.
 */
void loadFromInformix() {
	txtInformixParam1.setText(dbProps.getProperty("dbparams.parameter1.informix"));
	txtInformixParam2.setText(dbProps.getProperty("dbparams.parameter2.informix"));
	txtInformixParam3.setText(dbProps.getProperty("dbparams.parameter3.informix"));
}

/**
 * Writes the three fields back under the same parameter numbers loadFromInformix reads.
 */
void saveToInformix() {
	dbProps.setProperty("dbparams.parameter1.informix", txtInformixParam1.getText());
	dbProps.setProperty("dbparams.parameter2.informix", txtInformixParam2.getText());
	dbProps.setProperty("dbparams.parameter3.informix", txtInformixParam3.getText());
}

/**
 * Parameter 1 is the host string and 2 the database name, as createSybaseJDBC reads them.
 */
void loadFromSybase() {
	txtSybaseParam1.setText(dbProps.getProperty("dbparams.parameter1.sybase"));
	txtSybaseParam2.setText(dbProps.getProperty("dbparams.parameter2.sybase"));
}

void saveToSybase() {
	dbProps.setProperty("dbparams.parameter1.sybase", txtSybaseParam1.getText());
	dbProps.setProperty("dbparams.parameter2.sybase", txtSybaseParam2.getText());
}

	/*
	 * Functions for saving/loading DBProps to/from the dbProps object
	 */
	void loadFromDB2 () {
		// Parameter 1 is the host string and 2 the database name, as createDB2JDBC reads them.
		txtDB2Param1.setText(dbProps.getProperty("dbparams.parameter1.db2"));
		txtDB2Param2.setText(dbProps.getProperty("dbparams.parameter2.db2"));
	}
	
	void saveToDB2 () {
		dbProps.setProperty("dbparams.parameter1.db2", txtDB2Param1.getText());
		dbProps.setProperty("dbparams.parameter2.db2", txtDB2Param2.getText());
	}
	
	/**
	 * Only parameters 2 and 3 are used for this type, matching createMySQLJDBC. Parameter 1 keeps
	 * whatever getDBParameters loaded.
	 */
	void saveToMySQL() {
		dbProps.setProperty("dbparams.parameter2.mysql", txtMySQLParam2.getText());
		dbProps.setProperty("dbparams.parameter3.mysql", txtMySQLParam3.getText());
	}
	
	void loadFromODBC() {
		// The data source name is the only parameter for this type.
		txtODBCParam1.setText(dbProps.getProperty("dbparams.parameter1.odbc"));
	}
	
	void saveToODBC(){
		dbProps.setProperty("dbparams.parameter1.odbc", txtODBCParam1.getText());
	}
	
	void loadFromInternal(){
		// The port is parsed from dbProps. A missing or non-numeric value falls back to 9001, the
		// same default Initialize passes to getDBParameters.
		txtInternalParam1.setText(dbProps.getProperty("dbparams.parameter1.internal"));
		try{
			txtInternalParam2.setValue(new Integer(dbProps.getProperty("dbparams.parameter2.internal")));
		} catch(Exception E){
			txtInternalParam2.setValue(new Integer(9001));
		}
	}
	
	void saveToInternal(){
		dbProps.setProperty("dbparams.parameter1.internal", txtInternalParam1.getText());
		// The port is saved as the spin field's Integer text, for example '9001'.
		dbProps.setProperty("dbparams.parameter2.internal", txtInternalParam2.getValue().toString());
	}
	
	void loadFromOther(){
		txtOtherParam1.setText(dbProps.getProperty("dbparams.parameter1.other"));
		txtOtherParam2.setText(dbProps.getProperty("dbparams.parameter2.other"));
	}

	void loadFromMySQL(){
		String Param2 = dbProps.getProperty("dbparams.parameter2.mysql");
		String Param3 = dbProps.getProperty("dbparams.parameter3.mysql");
		txtMySQLParam2.setText(Param2);
		txtMySQLParam3.setText(Param3);
	}
	
	void saveToOther(){
		dbProps.setProperty("dbparams.parameter1.other", txtOtherParam1.getText());
		dbProps.setProperty("dbparams.parameter2.other", txtOtherParam2.getText());
	}
	
	void loadFromSQLServer(){
		// Any value other than 'sql7' selects the older-version button, so 'sql6' and unexpected
		// text both map to it. Initialize's fallback 'sql7' makes sure the key exists whenever its
		// request succeeded.
		String driverType = dbProps.getProperty("dbparams.parameter1.sqlserver");
		if(driverType.equals("sql7")){
			optSQL7.setSelected(true);
		} else {
			optSQL65.setSelected(true);
		}
		txtSQLParam2.setText(dbProps.getProperty("dbparams.parameter2.sqlserver"));
		txtSQLParam3.setText(dbProps.getProperty("dbparams.parameter3.sqlserver"));
	}
	
	void saveToSQLServer(){
		// Writes 'sql7' or 'sql6', the two values loadFromSQLServer tells apart.
		if(optSQL7.isSelected()){
			dbProps.setProperty("dbparams.parameter1.sqlserver", "sql7");
		} else {
			dbProps.setProperty("dbparams.parameter1.sqlserver", "sql6");
		}
		dbProps.setProperty("dbparams.parameter2.sqlserver", txtSQLParam2.getText());
		dbProps.setProperty("dbparams.parameter3.sqlserver", txtSQLParam3.getText());
	}
	
	void loadFromOracle(){
		// Only 'oci8' selects OCI. Anything else selects thin, which is also Initialize's
		// fallback.
		String driverType = dbProps.getProperty("dbparams.parameter1.oracle");
		if(driverType.equals("oci8")){
			optOracleOCI.setSelected(true);
		} else {
			optOracleThin.setSelected(true);
		}
		txtOracleParam2.setText(dbProps.getProperty("dbparams.parameter2.oracle"));
	}
	
	void saveToOracle(){
		if(optOracleOCI.isSelected()){
			dbProps.setProperty("dbparams.parameter1.oracle", "oci8");
		} else {
			dbProps.setProperty("dbparams.parameter1.oracle", "thin");
		}
		dbProps.setProperty("dbparams.parameter2.oracle", txtOracleParam2.getText());
	}
	
	/**
	 * Same dialog flow as the POP3 password: a cancelled dialog leaves jdbcPassword unchanged.
	 */
	void btnJDBCSetPassword_actionPerformed(ActionEvent e) {
		dlgSetPassword dlg = new dlgSetPassword( JOptionPane.getFrameForComponent ( this ), "Set Password", true );
		client.showDlg(dlg);
		// A modal result of 2 means the dialog was cancelled
		if(dlg.ModalResult == 2) return;
		jdbcPassword = dlg.getPassword();
	}
	
	/**
	 * Enables or disables both limit rows to follow the pooling box. It also runs when Initialize
	 * changes the box, so the rows match the loaded value.
	 */
	void chkUseMultiple_itemStateChanged(ItemEvent e) {
        boolean newEn = chkUseMultiple.isSelected();
        lblMaxConnections.setEnabled(newEn);
        txtMaxConnections.setEnabled(newEn);
        lblMaxPool.setEnabled(newEn);
        txtMaxPool.setEnabled(newEn);
    }
	
	void optOracleThin_actionPerformed(ActionEvent e) {

    }
	
	/**
	 * Swaps only the standard ports. Ticking changes 110 to 995 and unticking changes 995 back to
	 * 110; any other port, such as 2110, is left as the user set it.
	 */
	void chkPOP3Secure_itemStateChanged(ItemEvent e) {
        if(chkPOP3Secure.isSelected()){
            if (Integer.parseInt(txtPOP3Port.getValue().toString()) == 110) txtPOP3Port.setValue(new Integer("995"));
        } else {
            if (Integer.parseInt(txtPOP3Port.getValue().toString()) == 995) txtPOP3Port.setValue(new Integer("110"));        	
        }
    }
	
	void chkPOP3Secure_actionPerformed(ActionEvent e) {

	}
	
	/**
	 * Asks before enabling. JOptionPane returns 1 (NO_OPTION) for No, which unticks the box, while
	 * closing the dialog returns -1 and leaves it ticked. Unticking needs no confirmation.
	 */
	void chkNonStandardCerts_actionPerformed(ActionEvent e) {
        if (chkNonStandardCerts.isSelected()){
            int choice = JOptionPane.showConfirmDialog(this,
                "Turning this option on disables ALL \nX.509 Version 3 Certificate Usage Extension Checking. \nThis will allow you to import non compliant certificates for use in encryption and signatures. \nCertificates you have already imported will not be affected by this setting. \nPlease be sure you understand the implications of this option before you use it.\nAre you sure you want to enable this option?", "T5", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if (choice == 1) chkNonStandardCerts.setSelected(false);
            }
	}
	
	void chkNoDuplicates_actionPerformed(ActionEvent e) {

	}
	
	void chkEnhancedHttps_actionPerformed(ActionEvent e) {

	}
	
	/**
	 * Integer division: 102400 bytes gives 100, and 1500 gives 1.
	 */
	Integer bytesToKb(Integer numBytes){
		return new Integer(numBytes.intValue() / 1024);
	}
	
	/**
	 * 100 kilobytes gives 102400 bytes. Values up to the field's limit of 1024 stay far below int
	 * overflow.
	 */
	Integer kbToBytes(Integer numKb){
		return new Integer(numKb.intValue() * 1024);
	}
	
	/**
	 * Records a version created by the editor and makes it the selected one. The matching entry
	 * gets the new version, the version list is rebuilt for baseName, and the new version is
	 * selected. A baseName not in Files adds nothing, and the list ends up empty for it.
	 */
	public void setJustEdited(String baseName, String vers) {
		
		for(int i = 0; i < filesRead; i ++){
			if(Files[i].toString().equalsIgnoreCase(baseName)){
				Files[i].addVersion(vers);
				break;
			}
		}
		
		this.setVersionsForSelectedDBPFile(baseName);
		this.setVersionforCurrentDBPFile(vers);
	}
	
	/**
	 * Parses the server's list of properties files into Files. Each entry's text is expected to
	 * wrap 'base.NNN' in one extra character on each side, so '[standard.001]' gives base
	 * 'standard' from positions 1 to 8. Entries whose base starts with a dot, or whose text names
	 * a local directory or hidden file, are skipped.
	 */
	void readDBPFiles(controlMessage retMsg) {
		Iterator RMFiles = retMsg.Details.iterator();
		while(RMFiles.hasNext()){
			boolean exists = false;
			String DBPropFile = RMFiles.next().toString();
			String baseName = DBPropFile.substring(1, DBPropFile.length() - 5);
			File dbFile = new File(DBPropFile);
			
			/* If the filename starts with a period, is a directory or is a hidden file
			 * then skip this file.
			 */
			if(baseName.startsWith(".") || dbFile.isDirectory() || dbFile.isHidden()) continue;
			
			// The version is the three characters just before the final one, so '[standard.001]'
			// yields '001' while '[notes.txt]' yields 'txt', which the digit check below rejects.
			String vers = DBPropFile.substring(DBPropFile.length() - 4, DBPropFile.length() - 1); 
			
			/*
			 * Check each DBProperty name to see if it has a valid three digit version.
			 */
			if(!Character.isDigit(vers.charAt(0)) || !Character.isDigit(vers.charAt(1)) || !Character.isDigit(vers.charAt(2))){
				continue;
			}
			
			// A base already in Files gains a version, compared case-insensitively. Otherwise a
			// new entry is made at the next free slot.
			for(int i = 0; i < this.filesRead; i ++){
				if(Files[i].toString().equalsIgnoreCase(baseName)){
					Files[i].addVersion(vers);
					exists = true;
					break;
				}
			}
			if(!exists){
				Files[this.filesRead] = new DBPropsFile(baseName, vers);
				this.filesRead++;
			}
		}
	}

	/**
	 * Selects the version whose text matches, ignoring case. With no match the current selection
	 * stays.
	 */
	void setVersionforCurrentDBPFile(String version){
		for(int i = 0; i < cboDBPropFileVersion.getItemCount(); i ++){
			if(cboDBPropFileVersion.getItemAt(i).toString().equalsIgnoreCase(version)){
				cboDBPropFileVersion.setSelectedIndex(i);
				break;
			}
		}
	}
	
	/**
	 * Empties the version combo and refills it with every version of the named file in discovery
	 * order. An unknown name leaves it empty.
	 */
	void setVersionsForSelectedDBPFile(String SelectedFile){
		cboDBPropFileVersion.removeAllItems();
		for(int i = 0; i < this.filesRead; i ++){
			if(Files[i].toString().equalsIgnoreCase(SelectedFile)){
				for(int k = 0; k < Files[i].getNumVersions(); k ++){
					cboDBPropFileVersion.addItem(Files[i].getVersion(k));
				}
			}
		}
	}
	/**
	 * Item events fire for both deselection and selection, so this runs twice per change. When the
	 * combo is emptied the selected item is null, and the resulting exception is swallowed,
	 * leaving the version list as it was.
	 */
	void cboDBPropFiles_itemStateChanged(ItemEvent e) {
		try{
			String selType = cboDBPropFiles.getSelectedItem().toString();
			setVersionsForSelectedDBPFile(selType);
		} catch (Exception E){
			//Do nothing
		}
	}
	
	/**
	 * Opens the editor for the selected file and version, passing the next free version from
	 * getNewVersion, for example '004' when the highest is 3. After showDlg returns, a true
	 * selCurrentlyEdited makes setJustEdited add and select that version.
	 */
	void btnDBPropFileEdit_actionPerformed(ActionEvent e) {
		String bFile = cboDBPropFiles.getSelectedItem().toString();
		
		String newVer = "";
		for(int i = 0; i < this.filesRead; i ++){
			if(Files[i].toString().equalsIgnoreCase(bFile)){
				newVer = Files[i].getNewVersion();
				break;
			}
		}
		DBPropertyEditorDlg dbpe = new DBPropertyEditorDlg(JOptionPane.getFrameForComponent(this), bFile, cboDBPropFileVersion.getSelectedItem().toString(), newVer);
		dbpe.setSize(500,500);
		client.showDlg(dbpe);
		if(dbpe.selCurrentlyEdited){
			setJustEdited(bFile, newVer);
		}
	}

	/**
	 * Enables the five debug boxes that depend on the debug log: SMTP in, SMTP out, POP3, FTP
	 * client and FTP server. The two HTTP debug boxes are not changed by this handler.
	 */
	void chkEnableDebugLog_stateChanged(ChangeEvent e) {
		boolean isEnabled = chkEnableDebugLog.isSelected();
		chkDebugSMTPIn.setEnabled(isEnabled);
		chkDebugSMTPOut.setEnabled(isEnabled);
		chkDebugPOP3.setEnabled(isEnabled);
		chkDebugFTPClient.setEnabled(isEnabled);
		chkDebugFTPServer.setEnabled(isEnabled);
	}
}
