package com.gallaria.ixvevik.tclient.beans;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.tclient.client;
import com.klg.jclass.field.DataProperties;
import com.klg.jclass.field.JCInvalidInfo;
import com.klg.jclass.field.JCSpinField;
import com.klg.jclass.field.validate.JCIntegerValidator;
import com.klg.jclass.util.value.MutableValueModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ixvevik.licensing.ixvevikEdition;

/**
 * Swing panel for editing server preferences: a tabbed pane of settings above a Save, Cancel and
 * Help bar. Every widget is a field, and jbInit wires them together; the order of its add calls
 * decides what appears where.
 */
public class serverPrefsBean extends JPanel {
  /**
     * Shared instance of Control bean that is exposed via a method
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
	/**
	 * Builds the whole component tree in one pass: borders, then each row, then sections, tabs and
	 * the button bar. After that it fills the database type combo, hooks up help and applies the
	 * edition rules. Containers show children in add order, so moving an add call moves the row on
	 * screen. Only the combo selection and the help setup catch exceptions; anything else, such as
	 * a failure in the JClass field setup, propagates to the caller.
	 */
	private void jbInit() throws Exception {
		// Despite the names, lightGrey (142,142,142) is darker than darkGrey (165,163,151). They
		// are the shadow colours of the two etched borders: border012 frames most sections, and
		// border013 frames the FTP, file mask and send policy sections.
		final Color lightGrey = new Color(142, 142, 142);
		final Color darkGrey = new Color(165, 163, 151);
		// With no arguments the empty border has zero insets, so labels given border001 take no
		// extra space from it.
		border001 = BorderFactory.createEmptyBorder();
		border002 = BorderFactory.createEmptyBorder(0, 0, 20, 0);
		border003 = BorderFactory.createEmptyBorder(0, 5, 0, 0);
		border004 = BorderFactory.createEmptyBorder(0, 5, 5, 5);
		border005 = BorderFactory.createEmptyBorder(0, 10, 0, 0);
		border006 = BorderFactory.createEmptyBorder(0, 10, 0, 10);
		// Used only to indent pnlJDBCButtons; its 145 pixels are tied to the label widths in the
		// JDBC rows.
		border007 = BorderFactory.createEmptyBorder(0, 145, 0, 0);
		border008 = BorderFactory.createEmptyBorder(5, 0, 0, 0);
		border009 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		border010 = BorderFactory.createEmptyBorder(15, 10, 0, 0);
		border011 = BorderFactory.createEmptyBorder(0, 4, 5, 4);
		border012 = BorderFactory.createEtchedBorder(Color.white, lightGrey);
		border013 = BorderFactory.createEtchedBorder(Color.white, darkGrey);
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
        // createCompoundBorder puts its first argument outside. The titled frame is outermost, and
        // the empty border pads between the frame and the content: 4 pixels left and right and 5
        // at the bottom for border011.
        border014 = BorderFactory.createCompoundBorder(titledBorder008, border011);
        border015 = BorderFactory.createCompoundBorder(titledBorder010, border004);
        border016 = BorderFactory.createCompoundBorder(titledBorder011, border004);
        border017 = BorderFactory.createCompoundBorder(titledBorder012, border004);
        border018 = BorderFactory.createCompoundBorder(titledBorder013, border004);
		// General-tab rows pair a 200-pixel label with a 250-pixel field at zero gaps, so every
		// field starts at x = 200 and the rows form one column. A different label width would pull
		// that row's field out of line.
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
        // Setting the layout before configuring flowLOFilePickupMask1 is fine, because FlowLayout
        // reads its alignment and gaps each time it lays out.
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
        // pnlSubjectLine is added before the panel's layout is set. That works because a flow
        // layout keeps no per-component constraints; with a BorderLayout or CardLayout set
        // afterwards, the component would not be registered. On screen the order is Subject Line,
        // Pickup Masks, Output File Pattern, which is the order of the add calls.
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
        // The action command differs from the label ("an error" against "any error"). Code
        // comparing getActionCommand must use this string, and the label can change without
        // affecting it.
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
        // The validator bounds are 1 and 65535, the TCP port range, and the value model starts at
        // 8888. The pattern "#,##0.###;-#,##0.###" groups thousands, so 8888 is formatted as 8,888
        // where the locale uses a comma separator. Each numeric field below repeats this block
        // with its own range and starting value.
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
        // Bounds 0 to 604800 seconds, that is 7 × 24 × 3600, one week. This is one of the few
        // fields whose range includes 0, and 0 is its starting value.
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
        // The fixed preferred height of 142 is what the General tab's vertical flow gives this
        // section. A row added below needs this height raised, or it will not fit inside the
        // frame.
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
        // Concurrent sessions are bounded 1 to 255 and start at 10.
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
        // Style 0 is Font.PLAIN. "MS Sans Serif" is a Windows font name; where it is not
        // installed, Java falls back to its default logical font.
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
        btnPOP3Password.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnPOP3Password_actionPerformed(e);
                }
            });
        flowLOPOP3Password.setAlignment(FlowLayout.LEFT);
        // FlowLayout puts the horizontal gap before the first component too, so with a single
        // button this 355-pixel gap alone sets how far the button sits from the left edge.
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
        // chkPOP3Secure has both kinds of listener. The ActionListener above sees only user clicks
        // and doClick; this ItemListener also sees setSelected calls made in code. A change made
        // in code therefore reaches only chkPOP3Secure_itemStateChanged.
        chkPOP3Secure.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    chkPOP3Secure_itemStateChanged(e);
                }
            });
        lblPOP3Port.setText("Port Number");
        lblPOP3Port.setPreferredSize(new Dimension(200, 17));
        txtPOP3Port.setToolTipText("");
        // Starts at 110, the standard POP3 port.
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
        // Starts at 25, the standard SMTP port.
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
        // The bound of 100,000,000 seconds is about 3.17 years (100,000,000 / 31,536,000). The
        // starting value of 600 seconds is 10 minutes.
        txtFTPPullDelay.setPreferredSize(new Dimension(57, 20));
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
        // Bounds 1 to 1024 kb, so at most 1 MB is displayed.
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
        // The sections appear on the General tab top to bottom in this add order.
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
        // Adding to the viewport makes pnlGeneralMain the scrolled view; its preferred size sets
        // how far the page scrolls.
        scrollPaneGeneral.getViewport().add(pnlGeneralMain, null);
        tabGeneral.setLayout(borderLOGeneral);
        tabGeneral.add(scrollPaneGeneral, "Center");
        // A fixed pool of thirty service boxes, ChkService0 to ChkService29, each hidden with
        // placeholder text. The name set on each equals its field name, so getName can identify
        // it. None shows unless made visible elsewhere, and a thirty-first service would need
        // another box here and another add to pnlService. setOpaque(false) lets pnlService's white
        // background show through.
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
        // A zero gap stacks the boxes tightly: with all thirty visible at 21 pixels each, the list
        // is about 30 × 21 = 630 pixels tall, scrolled by scrollPaneServices.
        vertFlowLOService.setVgap(0);
        pnlService.setLayout(vertFlowLOService);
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
        // Service-settings rows use a 170-pixel label and a 230-pixel field with FlowLayout's
        // default 5-pixel gaps: 5 + 170 + 5 + 230 + 5 = 415 pixels, inside the 506-pixel row
        // width.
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
        // The JDBC driver and URL rows are built and added but hidden. Their fields still hold
        // values and can be read or set while invisible.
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
        chkNonStandardCerts.setText("Ignore X.509 V3 Certificate Usage Extensions");
        chkNonStandardCerts.setMnemonic('I');
        // These three checkbox handlers are ActionListeners, so they run on clicks and doClick but
        // not when setSelected is called in code; loading saved values does not trigger them.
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
        // "control" is the look and feel's standard panel background, so this opaque notes area
        // blends with the panel around it.
        txtParallelSettingsNotes.setBackground(UIManager.getColor("control"));
        txtParallelSettingsNotes.setEditable(false);
        // Parallel rows: 10 + 180 label + 10 + 80 field + 10 = 290 pixels wide with the 10-pixel
        // gaps set below.
        lblTransmissionServiceCount.setPreferredSize(new Dimension(180, 17));
        lblTransmissionServiceCount.setText("Transmission Service");
        txtTransmissionServiceCount.setPreferredSize(new Dimension(80, 21));
        // Each instance count is bounded 1 to 100 and starts at 1.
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
        // The 145-pixel left inset plus FlowLayout's 5-pixel leading gap starts the buttons at x =
        // 150. That is where txtJDBCUserName begins (5 gap + 140 label + 5 gap) and where
        // cboDBType begins (150-pixel label, zero gap). Changing any of those widths or gaps
        // breaks the column.
        pnlJDBCButtons.setBorder(border007);
        pnlJDBCButtons.add(btnJDBCSetPassword, null);
        pnlJDBCButtons.add(btnJDBCtestConnection, null);
        lblDBType.setBorder(border003);
        lblDBType.setPreferredSize(new Dimension(150, 17));
        lblDBType.setText("Database Type");
        cboDBType.setMinimumSize(new Dimension(126, 21));
        cboDBType.setPreferredSize(new Dimension(247, 21));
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
        // Item events fire when setSelected is called in code as well as on clicks, so loading a
        // saved pooling flag into chkUseMultiple also reaches chkUseMultiple_itemStateChanged.
        chkUseMultiple.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    chkUseMultiple_itemStateChanged(e);
                }
            });
        // The max connections and max pool controls start disabled, matching chkUseMultiple, which
        // jbInit never selects.
        lblMaxConnections.setText("Max Connections (0 for unlimited)");
        lblMaxConnections.setEnabled(false);
        lblMaxConnections.setPreferredSize(new Dimension(200, 17));
        txtMaxConnections.setEnabled(false);
        txtMaxConnections.setDataProperties(new DataProperties(
            new JCIntegerValidator(null, new Integer(1), new Integer(65535), null, true, null, new Integer(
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
        // Max Pool's range starts at 0, which the label gives as unlimited, and runs up to 65535.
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
        // ButtonGroup.add keeps the first already-selected button it receives as the group's
        // selection. optOracleThin is selected before it joins, so Thin is the starting choice.
        // Only optOracleThin has an ActionListener; choosing OCI deselects Thin without any
        // ActionEvent reaching optOracleThin_actionPerformed.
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
        // UIManager.getColor returns null when the look and feel has no "windowBorder" key, and a
        // null background makes the component use its parent's.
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
        // optSQL65_actionPerformed runs only when optSQL65 itself is clicked. Selecting another
        // button in its group clears optSQL65 without calling the handler.
        optSQL65.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    optSQL65_actionPerformed(e);
                }
            });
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
        // In the source, each pair of backslashes is one character, so the user sees
        // \\servername\pipe\pipename.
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
        btnGroupSQL.add(optMySQL4);
        btnGroupSQL.add(optMySQL5);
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
        // The "\n" starts a new line inside otherwise word-wrapped text.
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
        // tabDBType is a card panel, so only one database's fields show at a time. The fixed
        // 598x260 preferred size replaces the size CardLayout would work out from its largest
        // card. A card that needs more room is cut off instead of growing the panel.
        tabDBType.setPreferredSize(new Dimension(598, 260));
        tabDBType.setLayout(cardLayoutDBType);
        // Container.add passes the string to CardLayout as the card's key. The first card added,
        // tabOracle, is the one showing until a card is chosen by name. The keys must match the
        // cboDBType items exactly, including case and spacing.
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
        // An ItemListener on a combo gets two events per change: DESELECTED for the old item and
        // SELECTED for the new one. It also fires when the selection is changed in code, so the
        // handler has to check getStateChange to act once per change.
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
        // An empty 50x0 label is invisible and only adds space: 50 pixels plus two 5-pixel gaps
        // between the version combo and the Edit / Copy button.
        lblDBPropFileVersionSpacer.setPreferredSize(new Dimension(50, 0));
        lblDBPropFileVersionSpacer.setText("");
        btnDBPropFileEdit.setText("Edit / Copy");
        btnDBPropFileEdit.setMnemonic('E');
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
        // A JTextField fires its ActionEvent only when Enter is pressed in the field. Typing and
        // then moving focus away does not reach txtBlobType_actionPerformed, and the same holds
        // for the other datatype fields below.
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
        // The fixed 516x400 preferred size is what scrollPaneDatatypeMap scrolls over, so rows
        // placed below 400 pixels could not be scrolled into view.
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
        chkEnableDebugLog.setText("Enable debug.log");
        chkEnableDebugLog.setMnemonic('D');
        // A ChangeListener on a button fires on every button model change, including rollover,
        // press and arm, not only on selection. So chkEnableDebugLog_stateChanged runs several
        // times per click and also on mouse-over, and it has to read isSelected rather than count
        // calls.
        chkEnableDebugLog.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    chkEnableDebugLog_stateChanged(e);
                }
            });
        pnlDebugLog.setLayout(paneLODebugLog);
        // Added as the root pane, the checkbox fills pnlDebugLog; "jCheckBox1" is only its key
        // inside the PaneLayout.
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
        // The label carries the restart note and the action command does not, so matching on
        // getActionCommand uses the shorter string.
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
        // The action command says "client machine IP address" while the label says "client IP
        // address"; code comparing commands must use this string.
        chkAuditClientIP.setActionCommand("Log client machine IP address at login");
        chkAuditClientIP.setText("Log client IP address at login");
        chkAuditClientIP.setMnemonic('C');
        pnlAuditClientIP.setLayout(paneLOAuditClientIP);
        // Same root-pane arrangement as pnlDebugLog.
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
        // Style 1 is Font.BOLD; together with the red foreground it makes the restart warning
        // stand out on the FTP Server tab.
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
        // FTP server rows use 250-pixel labels at zero gaps, so their fields start at x = 250
        // inside the 10-pixel left inset of border010.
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
        // JTabbedPane.add with a String uses it as the tab title, and tabs appear in the order
        // they are added.
        tabbedPaneServerPrefs.setDoubleBuffered(true);
        tabbedPaneServerPrefs.add(tabGeneral, "General");
        tabbedPaneServerPrefs.add(tabServices, "Services");
        tabbedPaneServerPrefs.add(tabServiceSettings, "Service Settings");
        // The parallel tasking and data type mapping tabs are built in every edition but added
        // only for the two enterprise editions, so tab indices depend on the edition. With them,
        // Database Setup is index 4, Logging 6 and FTP Server 7. Without them, those tabs are 3, 4
        // and 5. Code that addresses tabs must go by component or title, not by a fixed index.
        // Components on an omitted tab still exist and keep their values.
        if ( ixvevikEdition.isEnterprise() || ixvevikEdition.isEnterpriseSub()  ) {
            tabbedPaneServerPrefs.add(tabParallel, "T5 Parallel Tasking");
        }
        tabbedPaneServerPrefs.add(tabDBSetup, "Database Setup");
        // Same edition test as for the parallel tab; the two tabs are shown or left out together.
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
        // FlowLayout.RIGHT keeps the buttons at the right edge in the order Save, Cancel, Help.
        pnlServerPrefsBottom.add(btnSave, null);
        pnlServerPrefsBottom.add(btnCancel, null);
        pnlServerPrefsBottom.add(btnHelp, null);
        // BorderLayout gives the tabbed pane all extra space, and the button bar keeps its
        // preferred height at the bottom.
        this.setLayout(borderLOServerPrefs);
        this.add(tabbedPaneServerPrefs, "Center");
        this.add(pnlServerPrefsBottom, "South");
        // These nine item strings are the same nine names the cards in tabDBType were registered
        // under, but in a different order. Combo index 0 is the internal database item, while the
        // first card added was Oracle. Anything that maps a selection to a card must go by the
        // string, not the index. Renaming an item means renaming the matching card key too. The
        // action listener on cboDBType is already attached, so adding the first item to the empty
        // combo selects it and fires an ActionEvent into cboDBType_actionPerformed while jbInit is
        // still running.
        cboDBType.addItem("T5 Internal Database");
        cboDBType.addItem("Oracle");
        cboDBType.addItem("Microsoft SQL Server");
        cboDBType.addItem("Informix");
        cboDBType.addItem("Sybase");
        cboDBType.addItem("IBM DB2");
        cboDBType.addItem("ODBC Bridge");
        cboDBType.addItem("Other JDBC Database");
        cboDBType.addItem("MySQL");
        // setSelectedIndex fires an ActionEvent even when index 0 is already selected, so
        // cboDBType_actionPerformed runs again here during construction. Anything it throws is
        // dropped without logging, so the help setup and edition checks below still run.
        try {
            cboDBType.setSelectedIndex(0);
        } catch (Exception e1) {
        }
        // The help broker may be unavailable or may reject the "beans.serverPrefs" id. Any
        // exception disables btnHelp instead of aborting construction. The button has no other
        // listener, so disabled is its only fallback.
        try {
            client.getHelpBroker().enableHelpOnButton(btnHelp, "beans.serverPrefs", null);
        } catch (Exception E) {
            btnHelp.setEnabled(false);
        }
        // In the desktop edition the two checkboxes are hidden but stay in
        // pnlServiceSettingsInner, and any value set on them is kept.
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
        // Returns the same controlBean, created with this panel, on every call, so all callers
        // share that one instance.
        return mainControl;
    }

}
