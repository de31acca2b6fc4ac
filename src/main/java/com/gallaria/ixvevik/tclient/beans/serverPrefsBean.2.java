package com.gallaria.ixvevik.tclient.beans;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.klg.jclass.field.JCSpinField;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

// Panels, layouts and controls for the server preference tabs.
public class serverPrefsBean extends JPanel {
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
  /**
   * Each container gets its own layout instance. BorderLayout and CardLayout record the components
   * and constraints of the container they lay out, so sharing one instance between two panels
   * would mix their children.
   */
  BorderLayout borderLOParallel = new BorderLayout();
  JPanel pnlParallelSettings = new JPanel();
  BorderLayout borderLOParallelSettings = new BorderLayout();
  JPanel pnlParallelSettingsInner = new JPanel();
  VerticalFlowLayout vertFlowLOParallelSettingsInner = new VerticalFlowLayout();
  /**
   * The settings panel sits inside a scroll pane so the long vertical column of count rows stays
   * reachable when the dialog is smaller than the content.
   */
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
  /**
   * Scrolls the database setup column, which stacks several label-and-field rows vertically.
   */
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
  /**
   * A ButtonGroup keeps at most one of its member buttons selected. Which buttons it governs
   * depends only on what is added to it, not on where the field is declared.
   */
  ButtonGroup btnGroupSQL = new ButtonGroup();
  JPanel pnlDBType = new JPanel();
  FlowLayout flowLODBType = new FlowLayout();
  JLabel lblDBType = new JLabel();
  /**
   * Declared as a raw JComboBox, so items are held as Object and reads of the selected item need a
   * cast.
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
   * A CardLayout shows exactly one child of its container at a time. The child is chosen by the
   * name it was added under, so those names must match whatever is later passed to show().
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
  /**
   * The group is declared among the SQL Server fields. Its membership, not its name or position,
   * decides which radio buttons exclude each other.
   */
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
   * Raw JComboBox as well; selected values come back as Object.
   */
  JComboBox cboDBPropFiles = new JComboBox<>();
  JLabel lblDBPropFilesSpacer = new JLabel();

  JPanel pnlDBPropFileVersion = new JPanel();
  FlowLayout flowLODBPropFileVersion = new FlowLayout();
  JLabel lblDBPropFileVersion = new JLabel();
  /**
   * Raw JComboBox; callers cast the selected version value themselves.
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
  /**
   * Logging options are scrollable because the debug and audit check boxes together can exceed the
   * visible height.
   */
  JScrollPane scrollPaneLogging = new JScrollPane();
  JPanel pnlLogging = new JPanel();
  VerticalFlowLayout vertFlowLOLogging = new VerticalFlowLayout();

  JPanel pnlDebug = new JPanel();
  VerticalFlowLayout vertFlowLODebug = new VerticalFlowLayout();
  JPanel pnlDebugLog = new JPanel();
  /**
   * PaneLayout positions the debug check boxes by per-component constraints rather than in flow
   * order, so adding a box means giving it its own constraint.
   */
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
  /**
   * Uses its own PaneLayout instance, separate from the debug panel's, since it records
   * constraints per component of this panel.
   */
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

  /**
   * Save, Cancel and Help share one FlowLayout row at the bottom, so they are placed in the order
   * they are added.
   */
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
   * Field initializers run before this constructor body, so every component and layout declared
   * above already exists when jbInit is called. Creating one of them later instead would leave it
   * null during layout.
   */
  public serverPrefsBean() {
    try {
      // Any Exception from building the layout is printed and swallowed here. The constructor
      // still returns normally, so a caller can get a panel that is only partly assembled. Errors
      // are not caught and still propagate.
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

}
