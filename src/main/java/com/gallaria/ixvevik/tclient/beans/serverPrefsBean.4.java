package com.gallaria.ixvevik.tclient.beans;

import com.gallaria.ixvevik.data.homes.PkidetailsHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import com.klg.jclass.field.JCSpinField;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.passwordHandler;

/**
 * Panel for editing server preferences. Initialize fills every control from properties fetched
 * over mainControl.
 */
public class serverPrefsBean extends JPanel {
    /**
     * Holds at most 50 entries. Only the first filesRead slots are filled and read.
     */
    DBPropsFile[] Files = new DBPropsFile[50];
    /**
     * Set once the file list has been fetched, so the list request is sent only on the first
     * Initialize.
     */
    boolean initializedDBPropsFiles = false;
    int filesRead = 0;
    /**
     * Kept as the decrypted characters from login.dbPassword, not as a String.
     */
    char[] jdbcPassword = null;
    String fileSep = "";
    String currentDB = "";
    String currentDBPropsFile = "";
    String currentDBPropsFileName = "";
    String currentDBPropsFileVer = "";
    private String currentUser;
    controlBean mainControl = new controlBean();
    JTextField txtPickupMask = new JTextField();
    JTextField txtOutputPattern = new JTextField();
    JTextField txtOperatorEmail = new JTextField();
    JCheckBox chkEmailOnErrors = new JCheckBox();
    JCSpinField txtHTTPPort = new JCSpinField();
    JCSpinField txtHTTPSPort = new JCSpinField();
    JCSpinField txtHTTPResponseTimeout = new JCSpinField();
    JTextField txtHTTPReceivePage = new JTextField();
    JCSpinField txtTCPDirectPort = new JCSpinField();
    JCSpinField txtTCPDirectMaxUsers = new JCSpinField();
    JCSpinField txtTCPSSLPort = new JCSpinField();
    JCSpinField txtTCPSSLMaxUsers = new JCSpinField();
    JTextField txtPOP3Server = new JTextField();
    JTextField txtPOP3Account = new JTextField();
    JCheckBox chkPOP3Secure = new JCheckBox();
    JCSpinField txtPOP3Port = new JCSpinField();
    JCSpinField txtMailCheckDelay = new JCSpinField();
    JCSpinField txtSMTPInPort = new JCSpinField();
    JTextField txtSMTPInDeliverTo = new JTextField();
    JTextField txtSendmailFile = new JTextField();
    JTextField txtSMTPServer = new JTextField();
    JTextField txtDNSServer = new JTextField();
    JCheckBox chkDeliverType = new JCheckBox();
    JCSpinField txtFTPPullDelay = new JCSpinField();
    JCSpinField txtFTPReceiveDelay = new JCSpinField();
    lookupEditorBean SSLCert = new lookupEditorBean();
    lookupEditorBean MDNCert = new lookupEditorBean();
    lookupEditorBean ClientAuthCert = new lookupEditorBean();
    JTextField txtDefaultReceiveDir = new JTextField();
    JCSpinField txtFileDisplaySize = new JCSpinField();
    JCSpinField txtSendRunLimit = new JCSpinField();
    JTextField txtLoginDisplay = new JTextField();
    JTextField txtServerName = new JTextField();
    JTextField txtMIMEServerOverride = new JTextField();
    JCSpinField txtLoginPort = new JCSpinField();
    JCSpinField txtAppServerPort = new JCSpinField();
    JTextField txtAppServerDBName = new JTextField();
    JTextField txtJDBCDriver = new JTextField();
    JTextField txtJDBCURL = new JTextField();
    JTextField txtTransmitBase = new JTextField();
    JTextField txtReceiveBase = new JTextField();
    JTextField txtLogDir = new JTextField();
    JTextField txtFTPRootDirectory = new JTextField();
    JTextField txtSCPLoc = new JTextField();
    JTextField txtAsyncURL = new JTextField();
    JTextField txtAsyncSSLURL = new JTextField();
    JCheckBox chkNonStandardCerts = new JCheckBox();
    JCheckBox chkNoDuplicates = new JCheckBox();
    JCheckBox chkEnhancedHttps = new JCheckBox();
    JCheckBox chkTextOnly = new JCheckBox();
    JCheckBox chkIntegrated = new JCheckBox();
    JCSpinField txtTransmissionServiceCount = new JCSpinField();
    JCSpinField txtFileSendCount = new JCSpinField();
    JCSpinField txtFTPSendCount = new JCSpinField();
    JCSpinField txtEMailSendCount = new JCSpinField();
    JCSpinField txtHTTPSendCount = new JCSpinField();
    JCSpinField txtTCPDirectSendCount = new JCSpinField();
    JCSpinField txtTCPSSLSendCount = new JCSpinField();
    JCSpinField txtSSHSendCount = new JCSpinField();
    JCSpinField txtAdHocCount = new JCSpinField();
    JCSpinField txtReceiveDecryptCount = new JCSpinField();
    JCSpinField txtReceiveCount = new JCSpinField();
    JTextField txtJDBCUserName = new JTextField();
    JComboBox cboDBType = new JComboBox<>();
    JCheckBox chkUseMultiple = new JCheckBox();
    JCSpinField txtMaxConnections = new JCSpinField();
    JCSpinField txtMaxPool = new JCSpinField();
    JComboBox cboDBPropFiles = new JComboBox<>();
    JCheckBox chkEnableDebugLog = new JCheckBox();
    JCheckBox chkDebugSMTPIn = new JCheckBox();
    JCheckBox chkDebugSMTPOut = new JCheckBox();
    JCheckBox chkDebugPOP3 = new JCheckBox();
    JCheckBox chkDebugFTPClient = new JCheckBox();

    /**
     * Loads certificate lists, server properties, the database properties file list, server
     * instances and database settings into the controls, in that order.
     */
    public void Initialize(String currentUser) {
        this.currentUser = currentUser;

        try {
            //initalize the cert combos
            PkidetailsHome pkih = new PkidetailsHome();
            // Each certificate combo gets its own findLocal result before any stored key is
            // selected in it.
            SSLCert.setLookupData(pkih.findLocal());
            MDNCert.setLookupData(pkih.findLocal());
            ClientAuthCert.setLookupData(pkih.findLocal());
            // Closed here, and a new home is opened for each certificate key lookup below.
            pkih.close();


            setHostName(client.getServerName());
            setPort(client.getServerPort());

            //load the user properties
            controlMessage msg = new controlMessage(40, 129);
            // The reply is read by position, so each key's index is its order in this list (0 to
            // 109). Inserting, removing or reordering a key shifts every later index used below.
            // Append new keys at the end instead.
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
            // A status of 0 means the values came back. Otherwise the block below is skipped.
            controlMessage retMsg = mainControl.sendMessage(msg);
            if (retMsg.status == 0) {
                txtOperatorEmail.setText(retProp(retMsg, 0));
                // Without a fallback value, a blank or non-numeric reply makes Integer.valueOf
                // throw. That skips every later field and lands in the outer catch. The same
                // applies at indexes 2, 4, 5, 16 and 17.
                txtTCPDirectPort.setValue(Integer.valueOf(retProp(retMsg, 1)));
                txtTCPDirectMaxUsers.setValue(Integer.valueOf(retProp(retMsg, 2)));
                //Set the combo on the proper key here
                String strSSLCert = retProp(retMsg, 3, "");
                // An empty key means no certificate is chosen.
                if (strSSLCert.equals("")) {
                    SSLCert.setSelectedObject(null);
                } else {
                    // A failed lookup clears only this selection, so one bad key does not stop the
                    // rest of the load.
                    try {
                        pkih = new PkidetailsHome();
                        SSLCert.setSelectedObject(pkih.findByPrimaryKey(strSSLCert));
                        pkih.close();
                    } catch (Exception E) {
                        SSLCert.setSelectedObject(null);
                    }
                }
                txtSubjectLine.setText(retProp(retMsg, 108, "EDI File Transfer"));
                txtTCPSSLPort.setValue(Integer.valueOf(retProp(retMsg, 4)));
                txtTCPSSLMaxUsers.setValue(Integer.valueOf(retProp(retMsg, 5)));
                txtPOP3Server.setText(retProp(retMsg, 6));
                txtPOP3Account.setText(retProp(retMsg, 7));
                txtSMTPServer.setText(retProp(retMsg, 8));

                // From here the keys carry no index comment. login.displayName is 15, and the
                // count continues in list order.
                txtLoginDisplay.setText(retProp(retMsg, 15));
                txtLoginPort.setValue(Integer.valueOf(retProp(retMsg, 16)));
                txtAppServerPort.setValue(Integer.valueOf(retProp(retMsg, 17)));
                txtAppServerDBName.setText(retProp(retMsg, 18));
                txtJDBCDriver.setText(retProp(retMsg, 19));
                txtJDBCURL.setText(retProp(retMsg, 20));
                txtTransmitBase.setText(retProp(retMsg, 21));
                txtReceiveBase.setText(retProp(retMsg, 22));
                chkTextOnly.setSelected(retProp(retMsg, 23).equalsIgnoreCase("yes"));
                chkIntegrated.setSelected(retProp(retMsg, 24).equalsIgnoreCase("yes"));
                txtServerName.setText(retProp(retMsg, 25));
                txtMIMEServerOverride.setText(retProp(retMsg, 103));
                txtJDBCUserName.setText(retProp(retMsg, 26));
                // Falls back to "internal". This name later picks the loader and the database type
                // combo index.
                currentDB = retProp(retMsg, 27, "internal");
                jdbcPassword = passwordHandler.decryptPassword(retProp(retMsg, 28));
                // The trace keys at 33 and 34, and spyconnections at 88, are stored as
                // "true"/"false". Most other flags use "yes"/"no", so the compared word must match
                // the key.
                chkDebugPOP3.setSelected(retProp(retMsg, 33, "false").equalsIgnoreCase("true"));
                chkDebugSMTPOut.setSelected(retProp(retMsg, 34, "false").equalsIgnoreCase("true"));
                txtMailCheckDelay.setValue(new Integer(retProp(retMsg, 35, "600")));
                //Received virtual directory
                txtDefaultReceiveDir.setText(retProp(retMsg, 36, ""));
                txtTransmissionServiceCount.setValue(Integer.valueOf(retProp(retMsg, 37, "1")));
                txtFileSendCount.setValue(Integer.valueOf(retProp(retMsg, 38, "1")));
                txtFTPSendCount.setValue(Integer.valueOf(retProp(retMsg, 39, "1")));
                txtEMailSendCount.setValue(Integer.valueOf(retProp(retMsg, 40, "1")));
                txtHTTPSendCount.setValue(Integer.valueOf(retProp(retMsg, 41, "1")));
                txtTCPDirectSendCount.setValue(Integer.valueOf(retProp(retMsg, 42, "1")));
                txtTCPSSLSendCount.setValue(Integer.valueOf(retProp(retMsg, 43, "1")));
                // Index 59 is servers.instance.23.count, which sits out of sequence after
                // pop3.port, not beside the other counts at 37 to 46.
                txtSSHSendCount.setValue(Integer.valueOf(retProp(retMsg, 59, "1")));
                txtAdHocCount.setValue(Integer.valueOf(retProp(retMsg, 44, "1")));
                txtReceiveDecryptCount.setValue(Integer.valueOf(retProp(retMsg, 45, "1")));
                txtReceiveCount.setValue(Integer.valueOf(retProp(retMsg, 46, "1")));
                // Only a value of exactly 1 checks the box. A non-numeric value throws.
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
                // Checked means relay, which is also the result when the property is absent.
                chkDeliverType.setSelected(retProp(retMsg, 51, "relay").equalsIgnoreCase("relay"));
                txtDNSServer.setText(retProp(retMsg, 52, ""));
                txtSMTPInDeliverTo.setText(retProp(retMsg, 53, ""));
                txtMaxConnections.setValue(new Integer(retProp(retMsg, 54, "0")));
                txtMaxPool.setValue(new Integer(retProp(retMsg, 55, "10")));
                txtSendmailFile.setText(retProp(retMsg, 56, "/var/spool/mail/ixvevik"));
                //use secure check default to no
                if (retProp(retMsg, 57, "no").equalsIgnoreCase("yes"))
                    chkPOP3Secure.setSelected(true);
                else
                    chkPOP3Secure.setSelected(false);
                // Defaults to 110 whether or not the secure box is checked.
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
                // The stored value, default 102400, goes through bytesToKb before display. The
                // spin field does not show the raw stored number.
                txtFileDisplaySize.setValue(bytesToKb(Integer.valueOf(retProp(retMsg, 67, "102400"))));
                // Defaults to "standard.001", which keeps the name and version split below valid.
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
                // Same handling as the SSL certificate: an empty or unresolvable key clears the
                // selection.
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
                // Same handling as the SSL certificate, for the client authentication key at index
                // 80.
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

            //Set the Client FTP Pull poll delay
            txtFTPPullDelay.setValue(new Integer(retProp(retMsg, 81, "600")));

            //Set the FTP Server external IP parameter
            txtFTPExternalIP.setText(retProp(retMsg, 82, "255.255.255.255"));
            txtFTPRootDirectory.setText(retProp(retMsg, 83, "ftproot"));
            txtFTPListenPort.setValue(new Integer(retProp(retMsg, 84, "21")));
            txtFTPMaxCon.setValue(new Integer(retProp(retMsg, 85, "20")));
            txtFTPPassivePorts.setText(retProp(retMsg, 86, "0"));

            //Client FTP Trace
            chkDebugFTPClient.setSelected(retProp(retMsg, 87, "no").equalsIgnoreCase("yes"));
            chkDebugFTPServer.setSelected(retProp(retMsg, 88, "false").equalsIgnoreCase("true"));
            chkAuditFTPServer.setSelected(retProp(retMsg, 89, "no").equalsIgnoreCase("yes"));
            chkAuditFTPClientPull.setSelected(retProp(retMsg, 90, "no").equalsIgnoreCase("yes"));
            chkAuditFTPClientSend.setSelected(retProp(retMsg, 91, "no").equalsIgnoreCase("yes"));
            chkAuditFTPServerReceive.setSelected(retProp(retMsg, 92, "no").equalsIgnoreCase("yes"));

            //Set the FTP Server receive delay
            txtFTPReceiveDelay.setValue(new Integer(retProp(retMsg, 93, "60")));

            //Output Pattern
            txtOutputPattern.setText(retProp(retMsg, 94, "OUT#.dat"));
            txtPickupMask.setText(retProp(retMsg, 95, "*.*"));

            //HTTP Server Properties
            txtHTTPPort.setValue(new Integer(retProp(retMsg, 96, "8080")));
            txtHTTPSPort.setValue(new Integer(retProp(retMsg, 97, "8443")));
            txtHTTPResponseTimeout.setValue(new Integer(retProp(retMsg, 101, "0")));
            txtHTTPReceivePage.setText(retProp(retMsg, 102, "AS2DataIn"));
            chkAuditHTTPIn.setSelected(retProp(retMsg, 104, "no").equalsIgnoreCase("yes"));
            chkAuditHTTPOut.setSelected(retProp(retMsg, 105, "no").equalsIgnoreCase("yes"));
            chkDebugHTTPIn.setSelected(retProp(retMsg, 106, "no").equalsIgnoreCase("yes"));
            chkDebugHTTPOut.setSelected(retProp(retMsg, 107, "no").equalsIgnoreCase("yes"));

            //Properly set up current dbp file vars
            int curDBPFlength = currentDBPropsFile.length();
            // The stored name must look like "name.NNN" with a three-character version after the
            // dot: "standard.001" (length 12) gives name "standard" (0 to 8) and version "001"
            // (from 9). A value shorter than four characters throws here and ends the whole method
            // in the outer catch.
            currentDBPropsFileName = currentDBPropsFile.substring(0, curDBPFlength - 4);
            currentDBPropsFileVer = currentDBPropsFile.substring(curDBPFlength - 3);

            //Get the DB Properties File List
            if (!initializedDBPropsFiles) {
                // The reply is handed whole to readDBPFiles, which fills Files and filesRead.
                msg = new controlMessage(216, 1);
                retMsg = mainControl.sendMessage(msg);
                readDBPFiles(retMsg);
                initializedDBPropsFiles = true;
            }
            // Cleared first so repeated calls do not append duplicate entries.
            cboDBPropFiles.removeAllItems();
            for (int j = 0; j < filesRead; j++) {
                cboDBPropFiles.addItem(Files[j].toString());
                // Matched case-insensitively against the name part only. If nothing matches, the
                // combo keeps its first entry, which the model selects on the first add.
                if (Files[j].toString().equalsIgnoreCase(currentDBPropsFileName))
                    cboDBPropFiles.setSelectedIndex(j);
            }
            //set the versions for selected .dbp file and then
            setVersionsForSelectedDBPFile(currentDBPropsFileName);
            //set the current selected verion
            setVersionforCurrentDBPFile(currentDBPropsFileVer);

            //Get the server load properties
            msg = new controlMessage(40, 3);
            // Instances are probed from 0 upward, at most 30. The first blank name or failed
            // request ends the loop, so instances after a gap are never shown.
            for (int counter = 0; counter != 30; counter++) {
                // The message object is reused, so the three keys of the previous instance must be
                // cleared first. Otherwise indexes 0 to 2 would still point at them.
                msg.Details.clear();
                msg.Details.add(new StringBuffer("servers.instance.").append(counter).toString());
                msg.Details.add(new StringBuffer("servers.instance.").append(counter).append(".load").toString());
                msg.Details.add(new StringBuffer("servers.instance.").append(counter).append(".description").toString());
                retMsg = mainControl.sendMessage(msg);
                if (retMsg.status == 0) {
                    if (!retProp(retMsg, 0).equals("")) {
                        // An instance with no matching checkbox is skipped without stopping the
                        // loop.
                        JCheckBox theBox = findCheckbox(counter);
                        if (theBox != null) {
                            theBox.setVisible(true);
                            theBox.setSelected(retProp(retMsg, 1).equalsIgnoreCase("yes"));
                            String caption = retProp(retMsg, 2);
                            // An empty description falls back to the instance name from index 0.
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
            // Runs only after every getDBParameters call above, with the name chosen at index 27.
            loadFromDBProps(currentDB);

            // The match is exact and case-sensitive. A name outside this list runs no loader.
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

            // These indexes must follow the item order of cboDBType: internal 0, oracle 1,
            // sqlserver 2, informix 3, sybase 4, db2 5, odbc 6, other 7, mysql 8. This differs
            // from the loader order above. An unmatched name leaves the selection as it was.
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
            // Any exception above stops initialisation where it happened, leaving later fields at
            // their previous values. It is reported both to standard output and to the Debugger
            // trace.
            System.out.println(new StringBuffer("Unable to retrieve Server Properties: ")
                    .append(E.getClass().getName()).append(", ").append(E.getMessage()).toString());
            Debugger.trace(new StringBuffer("Unable to retrieve Server Properties: ")
                    .append(E.getClass().getName()).append(", ").append(E.getMessage()).toString());
        }
    }
}
