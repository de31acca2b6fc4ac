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

public class serverPrefsBean extends javax.swing.JPanel {
    /**
     * Holds one base DB properties file name and every numbered version found for it. The list is
     * only added to, and maxVersion tracks the highest version seen so the next version number can
     * be proposed.
     */
    class DBPropsFile {
        // Contains all relevant data for each DBProps file
        final String baseFile;
        /**
         * Slots are filled in order from index 0, so this caps how many versions can be recorded,
         * not which numbers they carry. The 1000th addVersion call throws
         * ArrayIndexOutOfBoundsException.
         */
        String[] versions = new String[999]; // Can hold versions 001-999
        /**
         * Count of filled slots, which is also the index the next addVersion writes to. Slots at
         * this index and above stay null.
         */
        int numVersions = 0;
        /**
         * Highest numeric version recorded so far. It never drops, because versions are never
         * removed.
         */
        int maxVersion = 0;

        /**
         * Every instance starts with one version, so numVersions is at least 1 and maxVersion is
         * always set from real input.
         */
        DBPropsFile(String baseFile, String version) {
            this.baseFile = baseFile;

            versions[0] = version;
            // Leading zeros are dropped, so "007" gives 7. A version string that is not a plain
            // integer throws NumberFormatException before the count is increased.
            maxVersion = Integer.parseInt(version);
            numVersions++;
        }

        /**
         * Versions are kept in call order, not sorted. Duplicates are neither checked nor merged,
         * so adding "004" twice stores it twice and counts it twice.
         */
        void addVersion(String version) {
            versions[numVersions] = version;

            // Parsing comes after the array write, so a non-numeric version still fills the slot
            // before parseInt throws. numVersions is then not increased, and the next call
            // overwrites that slot.
            int thisVer = Integer.parseInt(version);
            if (thisVer > maxVersion) {
                maxVersion = thisVer;
            }

            numVersions++;
        }

        /**
         * Proposes the version after the highest one seen, left-padded with zeros to three digits.
         * For example maxVersion 7 gives "008" and 41 gives "042".
         */
        String getNewVersion() {
            StringBuffer newVer = new StringBuffer(String.valueOf(maxVersion + 1));
            // Padding only ever adds digits and never cuts them. So maxVersion 999 gives "1000",
            // which is four digits and outside the 001-999 range.
            while (newVer.length() < 3)
                newVer.insert(0, '0');
            return newVer.toString();
        }

        /**
         * pos is a zero-based slot index in insertion order, not a version number. Callers should
         * keep pos below getNumVersions(), because higher slots return null and pos of 999 or more
         * throws.
         */
        String getVersion(int pos) {
            return versions[pos];
        }


        int getNumVersions() {
            return numVersions;
        }

        /**
         * Returns only the base file name and no version, so any list or combo box that shows this
         * object by its string shows that name.
         */
        public String toString() {
            return baseFile;
        }
    }

    /**
     * Fixed capacity of 50 entries, and nothing here grows the array.
     */
    DBPropsFile[] Files = new DBPropsFile[50];
    boolean initializedDBPropsFiles = false;
    int filesRead = 0;
    /**
     * Both passwords are held as char arrays and stay null until they are assigned.
     */
    char[] pop3Password = null;
    char[] jdbcPassword = null;
    String fileSep = "";
    String currentDB = "";
    String currentDBPropsFile = "";
    String currentDBPropsFileName = "";
    String currentDBPropsFileVer = "";
    String DBPropsFolder = "";
    Properties dbProps = new Properties();
    private String hostName;
	/**
	 * Declared as Integer rather than int, so it can be null until it is set.
	 */
	private Integer Port;
	private String currentUser;
	controlBean mainControl = new controlBean();
    /**
     * These borders and the titled borders below are not created here, so they stay null until
     * they are assigned.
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
     * Thirty service check boxes, ChkService0 through ChkService29. A service beyond the 30th
     * needs another field added here.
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

}
