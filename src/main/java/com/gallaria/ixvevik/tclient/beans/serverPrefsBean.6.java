package com.gallaria.ixvevik.tclient.beans;

import com.gallaria.ixvevik.data.beans.Pkidetails;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import com.klg.jclass.field.JCSpinField;
import java.awt.event.ActionEvent;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import ixvevik.server.support.passwordHandler;

/**
 * Preferences panel for the server; saving checks the JDBC settings, writes the database
 * properties, then sends every setting to the server as one controlMessage.
 */
public class serverPrefsBean extends JPanel {
  /**
   * Null means the password was not changed; the save writes the encrypted password only when this
   * is non-null.
   */
  char[] pop3Password = null;
  /**
   * Same rule as pop3Password: null leaves the stored JDBC password as it is.
   */
  char[] jdbcPassword = null;
  /**
   * Suffix for the per-database dbparams keys; when null or empty those keys are not written at
   * all.
   */
  String currentDB = "";
  //Ixvevik connection channel.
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

  /* Variables for FTP services */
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
  JCheckBox chkUseMultiple = new JCheckBox();
  JCSpinField txtMaxConnections = new JCSpinField();
  JCSpinField txtMaxPool = new JCSpinField();

  /*Database Create SQL Statements*/
  JComboBox cboDBPropFiles = new JComboBox();
  JComboBox cboDBPropFileVersion = new JComboBox();
  JTextField txtCreateTable = new JTextField();
  /*SQL Data type mappings*/
  JTextField txtDateFormat = new JTextField();
  JTextField txtClobType = new JTextField();
  JTextField txtBlobType = new JTextField();
  JTextField txtStringType = new JTextField();
  JTextField txtIntType = new JTextField();
  JTextField txtSmallIntType = new JTextField();
  JTextField txtDateType = new JTextField();
  JTextField txtNotNullType = new JTextField();
  JTextField txtNullType = new JTextField();
  JCheckBox chkEnableDebugLog = new JCheckBox();
  JCheckBox chkDebugSMTPIn = new JCheckBox();

  //Save changes.
  void btnSave_actionPerformed(ActionEvent e) {
    /*Update db fields*/
    updateJDBCSettings();

    //Validate the JDBC connection before anything is saved.
    try {
      // Must pass before anything is persisted, so a bad driver or URL can never be saved.
      testJDBCConnection();
    } catch (Exception E) {
      String msg = E.getMessage();
      String driverName = txtJDBCDriver.getText();
      // A message naming the configured driver class, or the JDBC "No suitable driver" text, is
      // shown as a classpath problem instead of the raw message.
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
      // Returns before updateAllDBProps and before the config message is built, so neither the
      // database nor the server config gets any of the edits.
      return;
    }

    /**** write vars to Database ****/
    updateAllDBProps();

    /*Update config file*/
    controlMessage msg = new controlMessage(50, 200);

    // The database properties are already written at this point, so a failed send below leaves
    // them updated while the server config is unchanged.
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
    // The one login port field feeds three keys, which keeps them always equal.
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
    // Each protocol gets an outbox key and a sent items key, both derived from the transmit base;
    // changing the base moves all of them together.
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

    // Receive archive and receive incoming archive come from the same call on the same base, so
    // they always resolve to the same directory.
    setProp(msg, "service.receive.archive",
            getArchiveDirectory(txtReceiveBase.getText()));
    setProp(msg, "service.transmit.archive",
            getArchiveDirectory(txtTransmitBase.getText()));
    setProp(msg, "service.transmit.pickup",
            getPickupDirectory(txtTransmitBase.getText()));
    setProp(msg, "service.isaRationalization.pickup",
            getPreprocessDirectory(txtTransmitBase.getText()));
    // The isaRationalization archive shares the transmit archive directory, while its pickup uses
    // the preprocess directory.
    setProp(msg, "service.isaRationalization.archive",
            getArchiveDirectory(txtTransmitBase.getText()));

    setProp(msg, "service.receive.incoming",
            getPickupDirectory(txtReceiveBase.getText()));
    setProp(msg, "service.receive.incoming.archive",
            getArchiveDirectory(txtReceiveBase.getText()));
    // The repository is the receive base itself, not a directory derived from it.
    setProp(msg, "service.receive.repository", txtReceiveBase.getText());
    setProp(msg, "login.controlServer.address", txtServerName.getText());
    setProp(msg, "service.transmit.server.override",
            txtMIMEServerOverride.getText());

    // Only set when the user entered a new password; the value is encrypted before it goes into
    // the message.
    if(pop3Password != null){
      setProp(msg, "pop3.mail.password", passwordHandler.encryptPassword(
        pop3Password));
    }
    if(jdbcPassword != null){
      setProp(msg, "login.dbPassword", passwordHandler.encryptPassword(
        jdbcPassword));
    }

    // Trace flags take "true"/"false", not the "yes"/"no" used by most other switches here.
    setProp(msg, "pop3.mail.trace",chkDebugPOP3.isSelected()?"true":"false");
    setProp(msg, "smtp.mail.trace",
            chkDebugSMTPOut.isSelected()?"true":"false");
    setProp(msg, "service.receive.interval.pop3receive",
            txtMailCheckDelay.getValue().toString());

    // The instance numbers in these count keys are the same indexes that the load loop below
    // writes as servers.instance.N.load.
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

    setProp(msg, "dbEngine.port",
            txtAppServerPort.getValue().toString());
    setProp(msg, "service.mailpickup.mailfile",
            txtSendmailFile.getText());
    setProp(msg, "login.dbUserName",
            txtJDBCUserName.getText());

    // Without a current database name the type mappings and create statement are not sent, because
    // the key would have no suffix.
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

    // No selection stores an empty alias, which clears the certificate setting rather than leaving
    // the old one.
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

    if (chkEmailOnErrors.isSelected()) {
      // This key takes "1"/"0"; keep that format when editing it.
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
    setProp(msg, "database.maxpool",
            txtMaxPool.getValue().toString());

    setProp(msg, "smtp.server.port",
            txtSMTPInPort.getValue().toString());
    // Checked means relay, unchecked means direct; the DNS server is stored in both cases.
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

    // A blank output pattern is stored as "OUT#.dat" and a blank pickup mask as "*.*", so neither
    // key is ever empty.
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
    for (int counter = 0; counter != 28; counter++) {
      JCheckBox chk = findCheckbox(counter);

      if (chk == null) {
        break;
      }
      // Hidden checkboxes are skipped, so their stored load flags are left as they were.
      if (chk.isVisible()) {
        if (chk.isSelected()) {
          setProp(msg,
                  "servers.instance." + counter + ".load", "yes");
        } else {
          setProp(msg,
                  "servers.instance." + counter + ".load", "no");
        }
        // Written once per visible checkbox with the same value, so it is sent only when at least
        // one checkbox is visible.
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
      // The FTP server spy setting takes "true"/"false", unlike the audit flags around it.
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
      // A blank passive port list is stored as "0" rather than an empty string.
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
	setProp(msg, "httpserver.https.port", txtHTTPSPort.getValue().toString());
	setProp(msg, "httpserver.http.response.timeout", txtHTTPResponseTimeout.getValue().toString());

			// Normalises the receive page and writes it back into the field, so the user sees the
			// value that is saved.
			txtHTTPReceivePage.setText(txtHTTPReceivePage.getText().trim());
			
			// Only one leading slash is removed, then trimmed again; for example " / AS2In"
			// becomes "AS2In".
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
      // A non-zero status means the server rejected the update; only the first detail is printed,
      // and nothing is shown to the user or written to the client log.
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
  
}
