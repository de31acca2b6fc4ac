/*
 * Swing panel that loads one user account's permissions and login and password settings into radio
 * buttons and checkboxes, then writes them back as authority records, each a type code with an
 * integer level. setData fills the form from a Userdetails, or clears it for a new account when
 * given null. btnOK_actionPerformed writes the details and every authority through setAuthority,
 * records old and new values in two parallel string arrays, and logs a summary built by
 * getUsersPermsText. Most levels use 15 for yes, 8 for read only and 0 for no, while some records
 * hold counts or an inverted flag. A 250 ms timer enables OK only while a user ID is typed, and
 * registered action listeners hear OK in edit mode and every Cancel.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.data.beans.Userauthority;
import com.gallaria.ixvevik.data.beans.Userdetails;
import com.gallaria.ixvevik.data.homes.UserauthorityHome;
import com.gallaria.ixvevik.data.homes.UserdetailsHome;
import com.gallaria.ixvevik.data.primaryKeys.UserauthorityPK;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;
import com.gallaria.ixvevik.tclient.support.EJBControl;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import com.gallaria.ixvevik.tclient.support.dlgSetPassword;
import com.klg.jclass.field.DataProperties;
import com.klg.jclass.field.JCInvalidInfo;
import com.klg.jclass.field.JCSpinField;
import com.klg.jclass.field.validate.JCIntegerValidator;
import com.klg.jclass.util.value.MutableValueModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The loaded account lives in details, and a null details at save time is what makes OK create a
 * new account, so setData must run before each edit or new entry.
 */
public class userMaintenanceBean  extends JPanel {
	/**
	 * Index order shared by usersSettings and newSettings: 0 AUD, 1 DBA, 2 ADM, 3 USR, 4 ARC, 5
	 * TPP, 6 TPA, 7 KEY, 8 TRK, 9 SIM, 10 LUO, 11 LUM, 12 PWC, 13 PWE, 14 PWF, 15 PWB, matching
	 * the authority codes written in btnOK_actionPerformed.
	 */
	String[] settingDescriptions = {"Audit Log Access",
		"Data Administration",
		"Server Administration",
		"User Administration",
		"History DB Access",
		"Trading Partners",
		"Trading Partner Agreements",
		"Cetificate Management",
		"Tracking Inbox / Outbox",
		"Allow Simultaneous Logins",
		"Enable Automatic Logout",
		"Logout After (mins)",
		"Force User to Change Password",
		"Password Never Expires",
		"Pwd. Exp. Frequency (days)",
		"Allow Blank Passwords"};
	/**
	 * Values read from the account by setData, one slot per settingDescriptions entry: "Y", "N",
	 * "RO" or a number as text, and null where the account has no record of that type. Only read
	 * by getUsersPermsText for an existing account.
	 */
	String[] usersSettings;
	/**
	 * Same layout, filled by btnOK_actionPerformed from the controls as each authority is written;
	 * recreated on every press so entries from an earlier save never carry over.
	 */
	String[] newSettings;
	/**
	 * Captured when an account is created, because the Save path calls setData(null), which
	 * empties txtUserID before the creation log message is built.
	 */
	String newUserID ="";
	/**
	 * True once setData sees a USR record; when false, a loaded server administrator is shown with
	 * user administration on.
	 */
	boolean userAdminSet = false;
	/**
	 * True after setData(null); it decides whether the summary includes old values and, together
	 * with noCurrentExpiryPolicy, whether a next-change date is computed.
	 */
	boolean newAccount;
	/**
	 * Holds the simultaneous-login choice while server administration forces the checkbox on, so
	 * it can be restored when server administration goes back to No.
	 */
	boolean rememberSimLogins = false;
	/**
	 * Set when the loaded PWE record is 0; lets a save compute a fresh PWD, PWM and PWY date when
	 * expiry is then switched on.
	 */
	boolean noCurrentExpiryPolicy =false;
	/**
	 * Receives the loaded PWF value; setData zeroes it along with the three change-date fields
	 * below.
	 */
	int changeFrequency =0;
	int changeDay = 0;
	int changeMonth = 0;
	int changeYear = 0;
	/**
	 * Fires every 250 ms; its listener is attached only in jbInit, and removeNotify stops it while
	 * the panel is out of a displayed hierarchy.
	 */
	Timer updateTimer = new Timer(250,null);
	/**
	 * Optional; when set, Save mode appends each newly created account to its data vector.
	 */
	ixvevikModel model;
	/**
	 * Account being edited; null means the next OK creates a new account with the typed ID.
	 */
	Userdetails details;

	/**
	 * Copy-on-write: add and remove replace this vector with a modified clone, so
	 * fireActionPerformed can walk the vector it read without a lock. Transient, so it is not
	 * serialized with the panel.
	 */
	private transient Vector actionListeners;
	public void setModel(ixvevikModel model){
		this.model = model;
	}


	/**
	 * Password chosen in the Set Password dialog; null means keep the stored password. Every
	 * setData call clears it.
	 */
	char[] password;
	/**
	 * Fills the form for an existing account, or clears it for a new one when newData is null.
	 * Each authority record is matched by its type code and sets both the controls and the
	 * matching usersSettings slot. A three-way record with a level other than 0, 8 or 15 leaves
	 * the reset default selected and its slot null. Any exception inside is printed and swallowed,
	 * leaving the form partly filled.
	 */
	public void setData(Userdetails newData) throws RemoteException{
		try{
			// The previous account is dropped first so that a null newData leaves details null,
			// which btnOK_actionPerformed reads as a request to create an account.
			if (details != null){
				details = null;
			}
			// New-account branch: the ID field becomes editable and the buttons switch to Save and
			// Close; btnOK_actionPerformed uses the Save caption to keep the panel open for the
			// next entry.
			if (newData == null){
				newAccount = true;
				txtUserID.setOpaque(true);
				txtUserID.setEditable(true);
				txtUserID.setText("");
				txtDescription.setText("");
				txtFullName.setText("");
				btnOK.setText("Save");
				btnOK.setMnemonic('S');
				btnCancel.setText("Close");
				btnCancel.setMnemonic('C');
				password = null;
			} else {
				newAccount = false;
				password = null;
				// A fresh array per load keeps values of a previously shown account out of this
				// account's summary.
				usersSettings = new String[16];
				details = newData;
				changeDay =0;
				changeMonth =0;
				changeYear = 0;
				changeFrequency=0;
				noCurrentExpiryPolicy = false;
				userAdminSet=false;
				txtUserID.setText(details.getUserid());
				// An existing account's ID is shown read-only and see-through, and OK never
				// rewrites it.
				txtUserID.setOpaque(false);
				txtUserID.setEditable(false);
				btnOK.setText("OK");
				btnOK.setMnemonic('O');
				btnCancel.setText("Cancel");
				btnCancel.setMnemonic('C');
				txtFullName.setText(details.getUserfullname());
				txtDescription.setText(details.getUserdes());
				// The radio buttons and checkboxes are first reset to their defaults. An account
				// with no authority records then returns at once, and every usersSettings slot
				// stays null.
				rdoAuditNo.setSelected(true);
				rdoDataAdminNo.setSelected(true);
				rdoServerAdminNo.setSelected(true);
				rdoUserAdminNo.setSelected(true);
				rdoHistoryNo.setSelected(true);
				rdoTradingPartnerNo.setSelected(true);
				rdoTPANo.setSelected(true);
				rdoCertificateNo.setSelected(true);
				rdoTrackingNo.setSelected(true);
				// Re-enabled because an earlier server-administrator account may have left the
				// checkbox locked.
				chkAllowSimultaneous.setSelected(true);
				chkAllowSimultaneous.setEnabled(true);
				chkAutoLogOut.setSelected(false);
				chkForce.setSelected(false);
				chkNeverExpires.setSelected(true);
				chkBlankPassword.setSelected(false);
				Iterator i= details.getUserauthoritys().iterator();
				if (!i.hasNext()) return;
				while (i.hasNext()){
					Userauthority auth = EJBControl.narrowUserauthority(i.next());
					// The type is upper-cased and also compared ignoring case, so "usr" and "USR"
					// reach the same branch.
					String AuthType = auth.getUserauthoritytype().toUpperCase();
					// Recorded so the check after the loop knows a USR record existed.
					if (AuthType.equalsIgnoreCase("USR")){
						userAdminSet = true;
						// Only level 15 means yes; every other stored level, not just 0, shows No.
						if (auth.getUserauthority().intValue()==15) {
							rdoUserAdminYes.setSelected(true);
							usersSettings[3] = "Y";
						} else {
							rdoUserAdminNo.setSelected(true);
							usersSettings[3] = "N";
						}
					}
					if (AuthType.equalsIgnoreCase("ADM")){
						// A server administrator gets simultaneous logins shown on and locked,
						// matching the save path, which writes SIM 15 whenever server
						// administration is not No.
						if (auth.getUserauthority().intValue()==15) {
							rdoServerAdminYes.setSelected(true);
							chkAllowSimultaneous.setSelected(true);
							chkAllowSimultaneous.setEnabled(false);
							usersSettings[2] = "Y";
						} else {
							rdoServerAdminNo.setSelected(true);
							usersSettings[2] = "N";
						}
					}
					if (AuthType.equalsIgnoreCase("DBA")){
						if (auth.getUserauthority().intValue()==15) {
							rdoDataAdminYes.setSelected(true);
							usersSettings[1] = "Y";
						} else {
							rdoDataAdminNo.setSelected(true);
							usersSettings[1] = "N";
						}
					}
					if (AuthType.equalsIgnoreCase("AUD")){
						if (auth.getUserauthority().intValue()==15) {
							rdoAuditYes.setSelected(true);
							usersSettings[0] = "Y";
						} else {
							rdoAuditNo.setSelected(true);
							usersSettings[0] = "N";
						}
					}
					if (AuthType.equalsIgnoreCase("ARC")){
						if (auth.getUserauthority().intValue()==15) {
							rdoHistoryYes.setSelected(true);
							usersSettings[4] = "Y";
						} else {
							rdoHistoryNo.setSelected(true);
							usersSettings[4] = "N";
						}
					}
					if (AuthType.equalsIgnoreCase("TPP")){
						// Three-way settings: 0 is No, 8 is Read Only, 15 is Yes. Any other level
						// matches no case, so the reset No stays selected and slot 5 stays null;
						// the three blocks below work the same way.
						switch  ( auth.getUserauthority().intValue()) {
							case 0:
								rdoTradingPartnerNo.setSelected(true);
								usersSettings[5] = "N";
								break;
							case 8:
								rdoTradingPartnerRO.setSelected(true);
								usersSettings[5] = "RO";
								break;
							case 15:
								rdoTradingPartnerYes.setSelected(true);
								usersSettings[5] = "Y";
								break;
						}
					}
					if (AuthType.equalsIgnoreCase("TPA")){
						switch  ( auth.getUserauthority().intValue()) {
							case 0:
								rdoTPANo.setSelected(true);
								usersSettings[6] = "N";
								break;
							case 8:
								rdoTPARO.setSelected(true);
								usersSettings[6] = "RO";
								break;
							case 15:
								rdoTPAYes.setSelected(true);
								usersSettings[6] = "Y";
								break;
						}
					}
					if (AuthType.equalsIgnoreCase("KEY")){
						switch  ( auth.getUserauthority().intValue()) {
							case 0:
								rdoCertificateNo.setSelected(true);
								usersSettings[7] = "N";
								break;
							case 8:
								rdoCertificateRO.setSelected(true);
								usersSettings[7] = "RO";
								break;
							case 15:
								rdoCertificateYes.setSelected(true);
								usersSettings[7] = "Y";
								break;
						}
					}
					if (AuthType.equalsIgnoreCase("TRK")){
						switch  ( auth.getUserauthority().intValue()) {
							case 0:
								rdoTrackingNo.setSelected(true);
								usersSettings[8] = "N";
								break;
							case 8:
								rdoTrackingRO.setSelected(true);
								usersSettings[8] = "RO";
								break;
							case 15:
								rdoTrackingYes.setSelected(true);
								usersSettings[8] = "Y";
								break;
						}
					}
					// Besides the checkbox, the choice goes into rememberSimLogins so it can be
					// restored if server administration is later switched from Yes back to No.
					if (AuthType.equalsIgnoreCase("SIM")){
						if (auth.getUserauthority().intValue() ==15){
							chkAllowSimultaneous.setSelected(true);
							usersSettings[9] = "Y";
							rememberSimLogins = true;
						} else {
							chkAllowSimultaneous.setSelected(false);
							usersSettings[9] = "N";
							rememberSimLogins = false;
						}
					}
					// Only the minutes field is set here; its two labels follow chkAutoLogOut's
					// item listener, which also fires when setSelected changes the state.
					if (AuthType.equalsIgnoreCase("LUO")){
						if (auth.getUserauthority().intValue() ==15){
							chkAutoLogOut.setSelected(true);
							usersSettings[10] = "Y";
							txtLogUserOutAfter.setEnabled(true);

						} else {
							chkAutoLogOut.setSelected(false);
							usersSettings[10] = "N";
							txtLogUserOutAfter.setEnabled(false);
						}
					}
					// LUM holds the timeout itself in minutes, not a 0/15 flag, and is kept as
					// text in slot 11.
					if (AuthType.equalsIgnoreCase("LUM")){
						txtLogUserOutAfter.setValue (auth.getUserauthority());
						usersSettings[11] = auth.getUserauthority().toString();
					}

					if (AuthType.equalsIgnoreCase("PWC")){
						if (auth.getUserauthority().intValue() == 15){
							chkForce.setSelected(true);
							usersSettings[12] = "Y";
						} else {
							chkForce.setSelected(false);
							usersSettings[12] = "N";
						}
					}
					if (AuthType.equalsIgnoreCase("PWB")){
						if (auth.getUserauthority().intValue() == 15){
							chkBlankPassword.setSelected(true);
							usersSettings[15] = "Y";
						} else {
							chkBlankPassword.setSelected(false);
							usersSettings[15] = "N";
						}
					}
					// PWF holds the expiry period in days; a level of 30 shows 30 in the days
					// field and puts "30" in slot 14.
					if (AuthType.equalsIgnoreCase("PWF")){
						changeFrequency = (auth.getUserauthority().intValue());
						txtExpiresInDays.setValue (auth.getUserauthority());
						usersSettings[14] = auth.getUserauthority().toString();
					}
					// The expiry flag is inverted: 0 means the password never expires and marks
					// noCurrentExpiryPolicy, 15 means it expires. Any other level leaves the
					// checkbox at its reset state of never expires and slot 13 null.
					if (AuthType.equalsIgnoreCase("PWE")){
						int expir = auth.getUserauthority().intValue();

						if (expir == 0){
							chkNeverExpires.setSelected(true);
							noCurrentExpiryPolicy = true;
							usersSettings[13] = "Y";
						} else if (expir == 15) {
							chkNeverExpires.setSelected(false);
							usersSettings[13] = "N";
						}
					}

				}
				// With no USR record, a server administrator is shown with user administration on,
				// so saving the form then writes USR 15.
				if((!userAdminSet)&& (rdoServerAdminYes.isSelected())) rdoUserAdminYes.setSelected(true);
			}
		} catch (Exception E){
			// Exceptions, remote ones included, are only printed here; the declared
			// RemoteException never leaves this method.
			System.out.println("Error getting details: " + E.getMessage());
		}
	}
	/**
	 * Builds the controls, then starts the enable timer; a failure in jbInit is printed and the
	 * panel is left as far as it got.
	 */
	public userMaintenanceBean() {
		try {
			jbInit();
			updateTimer.start();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Restarts the timer whenever the panel joins a displayed hierarchy; removeNotify below stops
	 * it before the panel leaves.
	 */
	public void addNotify() {
		super.addNotify();
		updateTimer.start();
	}
	public void removeNotify() {
		updateTimer.stop();
		super.removeNotify();
	}
	//Component initialization
	private void jbInit() throws Exception  {
		// Empty borders are padding only; the four numbers are the top, left, bottom and right
		// insets.
		border01 = BorderFactory.createEmptyBorder();
		border02 = BorderFactory.createEmptyBorder(0, 0, 0, 5);
		border03 = BorderFactory.createEmptyBorder(0, 0, 0, 6);
		border04 = BorderFactory.createEmptyBorder(0, 5, 0, 5);
		border05 = BorderFactory.createEmptyBorder(5, 0, 0, 20);
		border06 = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		titledBorder01 = new TitledBorder("Password Settings");
		titledBorder02 = new TitledBorder("Automatic Logout");
		lblUserID.setBorder(border04);
		lblUserID.setToolTipText("");
		lblUserID.setText("User Name");
		txtUserID.setOpaque(false);
		txtUserID.setEditable(false);
		pnlUserID.setLayout(paneLOUserID);
		pnlUserID.setBorder(border05);
		pnlUserID.setMinimumSize(new Dimension(98, 27));
		pnlUserID.setPreferredSize(new Dimension(50, 27));
		// PaneLayout roots each row at its label and splits the text field off to the right, the
		// float setting the share of the split that the field takes.
		pnlUserID.add(lblUserID, new PaneConstraints("lblUserID", "lblUserID", "Root", 0.5F));
		pnlUserID.add(txtUserID, new PaneConstraints("txtUserID", "lblUserID", "Right", 0.77380955F));
		lblFullName.setBorder(border04);
		lblFullName.setText("Full Name");
		txtFullName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				txtFullName_actionPerformed(e);
			}
		});
		pnlFullName.setPreferredSize(new Dimension(50, 27));
		pnlFullName.setMinimumSize(new Dimension(98, 27));
		pnlFullName.setBorder(border05);
		pnlFullName.setLayout(paneLOFullName);
		pnlFullName.add(lblFullName, new PaneConstraints("lblFullName", "lblFullName", "Root", 0.5F));
		pnlFullName.add(txtFullName, new PaneConstraints("txtFullName", "lblFullName", "Right", 0.77182543F));
		lblDescription.setBorder(border04);
		lblDescription.setText("Description");
		pnlDescription.setPreferredSize(new Dimension(50, 27));
		pnlDescription.setMinimumSize(new Dimension(98, 27));
		pnlDescription.setBorder(border05);
		pnlDescription.setLayout(paneLODescription);
		pnlDescription.add(lblDescription, new PaneConstraints("lblDescription", "lblDescription", "Root", 0.5F));
		pnlDescription.add(txtDescription, new PaneConstraints("txtDescription", "lblDescription", "Right", 0.77182543F));
		btnSetPassword.setText("Set Password");
		btnSetPassword.setMnemonic('P');
		btnSetPassword.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnSetPassword_actionPerformed(e);
			}
		});
		// Alignment 2 is FlowLayout.RIGHT, so the Set Password button sits at the right edge; 0
		// (LEFT) and 1 (CENTER) are used the same way below.
		flowLOSetPassword.setAlignment(2);
		flowLOSetPassword.setHgap(15);
		pnlSetPassword.setLayout(flowLOSetPassword);
		pnlSetPassword.setBorder(border02);
		pnlSetPassword.add(btnSetPassword, null);
		vertFlowLOUserMaintTop.setVgap(2);
		pnlUserMaintTop.setMinimumSize(new Dimension(50, 110));
		pnlUserMaintTop.setPreferredSize(new Dimension(360, 128));
		pnlUserMaintTop.setLayout(vertFlowLOUserMaintTop);
		pnlUserMaintTop.add(pnlUserID, null);
		pnlUserMaintTop.add(pnlFullName, null);
		pnlUserMaintTop.add(pnlDescription, null);
		pnlUserMaintTop.add(pnlSetPassword, null);
		lblAuditLogAccess.setBorder(border01);
		lblAuditLogAccess.setPreferredSize(new Dimension(170, 17));
		lblAuditLogAccess.setToolTipText("");
		lblAuditLogAccess.setText("Audit log access");
		rdoAuditNo.setPreferredSize(new Dimension(50, 25));
		rdoAuditNo.setMinimumSize(new Dimension(50, 25));
		rdoAuditNo.setSelected(true);
		rdoAuditNo.setText("No");
		rdoAuditNo.setMnemonic('N');
		rdoAuditYes.setText("Yes");
		rdoAuditYes.setMnemonic('Y');
		// Each choice set shares a ButtonGroup, so selecting one button clears the others; setData
		// relies on this when it selects No first and another button later.
		AuditLogGroup.add(rdoAuditNo);
		AuditLogGroup.add(rdoAuditYes);
		flowLOAuditLogAccess.setAlignment(0);
		pnlAuditLogAccess.setLayout(flowLOAuditLogAccess);
		pnlAuditLogAccess.setMinimumSize(new Dimension(244, 26));
		pnlAuditLogAccess.setPreferredSize(new Dimension(381, 27));
		pnlAuditLogAccess.add(lblAuditLogAccess, null);
		pnlAuditLogAccess.add(rdoAuditNo, null);
		pnlAuditLogAccess.add(rdoAuditYes, null);
		lblDataAdmin.setBorder(border01);
		lblDataAdmin.setPreferredSize(new Dimension(170, 17));
		lblDataAdmin.setToolTipText("");
		lblDataAdmin.setText("Data administration   ");
		rdoDataAdminNo.setPreferredSize(new Dimension(50, 25));
		rdoDataAdminNo.setSelected(true);
		rdoDataAdminNo.setText("No");
		rdoDataAdminNo.setMnemonic('N');
		rdoDataAdminYes.setText("Yes");
		rdoDataAdminYes.setMnemonic('Y');
		DataAdminGroup.add(rdoDataAdminNo);
		DataAdminGroup.add(rdoDataAdminYes);
		flowLODataAdmin.setAlignment(0);
		pnlDataAdmin.setPreferredSize(new Dimension(200, 27));
		pnlDataAdmin.setRequestFocusEnabled(true);
		pnlDataAdmin.setMinimumSize(new Dimension(244, 26));
		pnlDataAdmin.setLayout(flowLODataAdmin);
		pnlDataAdmin.add(lblDataAdmin, null);
		pnlDataAdmin.add(rdoDataAdminNo, null);
		pnlDataAdmin.add(rdoDataAdminYes, null);
		lblServerAdmin.setBorder(border01);
		lblServerAdmin.setMinimumSize(new Dimension(150, 17));
		lblServerAdmin.setPreferredSize(new Dimension(170, 17));
		lblServerAdmin.setToolTipText("");
		lblServerAdmin.setText("Server administration   ");
		rdoServerAdminNo.setPreferredSize(new Dimension(50, 25));
		rdoServerAdminNo.setSelected(true);
		rdoServerAdminNo.setText("No");
		rdoServerAdminNo.setMnemonic('N');
		// The server-administration listeners keep the simultaneous-login checkbox in step with
		// this choice. They run on user clicks, not on setSelected calls, which is why setData
		// locks the checkbox itself.
		rdoServerAdminNo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rdoServerAdminNo_actionPerformed(e);
			}
		});
		rdoServerAdminYes.setText("Yes");
		rdoServerAdminYes.setMnemonic('Y');
		rdoServerAdminYes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rdoServerAdminYes_actionPerformed(e);
			}
		});
		ServerAdminGroup.add(rdoServerAdminNo);
		ServerAdminGroup.add(rdoServerAdminYes);
		flowLOServerAdmin.setAlignment(0);
		pnlServerAdmin.setPreferredSize(new Dimension(381, 27));
		pnlServerAdmin.setMinimumSize(new Dimension(244, 26));
		pnlServerAdmin.setLayout(flowLOServerAdmin);
		pnlServerAdmin.add(lblServerAdmin, null);
		pnlServerAdmin.add(rdoServerAdminNo, null);
		pnlServerAdmin.add(rdoServerAdminYes, null);
		lblUserAdmin.setBorder(border01);
		lblUserAdmin.setPreferredSize(new Dimension(170, 17));
		lblUserAdmin.setToolTipText("");
		lblUserAdmin.setText("User administration   ");
		rdoUserAdminNo.setText("No");
		rdoUserAdminNo.setMnemonic('N');
		rdoUserAdminNo.setSelected(true);
		rdoUserAdminNo.setPreferredSize(new Dimension(50, 25));
		rdoUserAdminYes.setText("Yes");
		rdoUserAdminYes.setMnemonic('Y');
		UserAdminGroup.add(rdoUserAdminYes);
		UserAdminGroup.add(rdoUserAdminNo);
		flowLOUserAdmin.setAlignment(0);
		pnlUserAdmin.setLayout(flowLOUserAdmin);
		pnlUserAdmin.setMinimumSize(new Dimension(244, 26));
		pnlUserAdmin.setPreferredSize(new Dimension(381, 27));
		pnlUserAdmin.add(lblUserAdmin, null);
		pnlUserAdmin.add(rdoUserAdminNo, null);
		pnlUserAdmin.add(rdoUserAdminYes, null);
		lblHistory.setBorder(border01);
		lblHistory.setPreferredSize(new Dimension(170, 17));
		lblHistory.setToolTipText("");
		lblHistory.setText("History database access");
		rdoHistoryNo.setPreferredSize(new Dimension(50, 25));
		rdoHistoryNo.setSelected(true);
		rdoHistoryNo.setText("No");
		rdoHistoryNo.setMnemonic('N');
		rdoHistoryYes.setText("Yes");
		rdoHistoryYes.setMnemonic('Y');
		HistoryGroup.add(rdoHistoryNo);
		HistoryGroup.add(rdoHistoryYes);
		flowLOHistory.setAlignment(0);
		pnlHistory.setPreferredSize(new Dimension(381, 27));
		pnlHistory.setMinimumSize(new Dimension(244, 26));
		pnlHistory.setLayout(flowLOHistory);
		pnlHistory.add(lblHistory, null);
		pnlHistory.add(rdoHistoryNo, null);
		pnlHistory.add(rdoHistoryYes, null);
		lblTradingPartners.setBorder(border01);
		lblTradingPartners.setPreferredSize(new Dimension(170, 17));
		lblTradingPartners.setToolTipText("");
		lblTradingPartners.setText("Trading Partners");
		rdoTradingPartnerNo.setPreferredSize(new Dimension(50, 25));
		rdoTradingPartnerNo.setSelected(true);
		rdoTradingPartnerNo.setText("No");
		rdoTradingPartnerNo.setMnemonic('N');
		rdoTradingPartnerYes.setPreferredSize(new Dimension(50, 25));
		rdoTradingPartnerYes.setText("Yes");
		rdoTradingPartnerYes.setMnemonic('Y');
		// Read Only is saved as level 8.
		rdoTradingPartnerRO.setText("Read Only");
		rdoTradingPartnerRO.setMnemonic('R');
		TradingPartnerGroup.add(rdoTradingPartnerNo);
		TradingPartnerGroup.add(rdoTradingPartnerYes);
		TradingPartnerGroup.add(rdoTradingPartnerRO);
		flowLOTradingPartners.setAlignment(0);
		pnlTradingPartners.setPreferredSize(new Dimension(381, 27));
		pnlTradingPartners.setMinimumSize(new Dimension(244, 26));
		pnlTradingPartners.setLayout(flowLOTradingPartners);
		pnlTradingPartners.add(lblTradingPartners, null);
		pnlTradingPartners.add(rdoTradingPartnerNo, null);
		pnlTradingPartners.add(rdoTradingPartnerYes, null);
		pnlTradingPartners.add(rdoTradingPartnerRO, null);
		lblTPA.setText("Trading Partner agreements");
		lblTPA.setToolTipText("");
		lblTPA.setBorder(border01);
		lblTPA.setPreferredSize(new Dimension(170, 17));
		rdoTPANo.setPreferredSize(new Dimension(50, 25));
		rdoTPANo.setSelected(true);
		rdoTPANo.setText("No");
		rdoTPANo.setMnemonic('N');
		rdoTPAYes.setPreferredSize(new Dimension(50, 25));
		rdoTPAYes.setText("Yes");
		rdoTPAYes.setMnemonic('Y');
		rdoTPARO.setText("Read Only");
		rdoTPARO.setMnemonic('A');
		TradingPartnerAgreementGroup.add(rdoTPANo);
		TradingPartnerAgreementGroup.add(rdoTPAYes);
		TradingPartnerAgreementGroup.add(rdoTPARO);
		flowLOTPA.setAlignment(0);
		pnlTPA.setLayout(flowLOTPA);
		pnlTPA.setMinimumSize(new Dimension(244, 26));
		pnlTPA.setPreferredSize(new Dimension(381, 27));
		pnlTPA.add(lblTPA, null);
		pnlTPA.add(rdoTPANo, null);
		pnlTPA.add(rdoTPAYes, null);
		pnlTPA.add(rdoTPARO, null);
		lblCertificate.setBorder(border01);
		lblCertificate.setPreferredSize(new Dimension(170, 17));
		lblCertificate.setToolTipText("");
		lblCertificate.setText("Certificate Management");
		rdoCertificateNo.setPreferredSize(new Dimension(50, 25));
		rdoCertificateNo.setSelected(true);
		rdoCertificateNo.setText("No");
		rdoCertificateYes.setPreferredSize(new Dimension(50, 25));
		rdoCertificateYes.setText("Yes");
		rdoCertificateRO.setText("Read Only");
		CertificateManagementGroup.add(rdoCertificateNo);
		CertificateManagementGroup.add(rdoCertificateYes);
		CertificateManagementGroup.add(rdoCertificateRO);
		flowLOCertificate.setAlignment(0);
		pnlCertificate.setPreferredSize(new Dimension(381, 27));
		pnlCertificate.setMinimumSize(new Dimension(244, 26));
		pnlCertificate.setLayout(flowLOCertificate);
		pnlCertificate.add(lblCertificate, null);
		pnlCertificate.add(rdoCertificateNo, null);
		pnlCertificate.add(rdoCertificateYes, null);
		pnlCertificate.add(rdoCertificateRO, null);
		lblTracking.setBorder(border01);
		lblTracking.setPreferredSize(new Dimension(170, 17));
		lblTracking.setToolTipText("");
		lblTracking.setText("Tracking inbox/outbox");
		rdoTrackingNo.setPreferredSize(new Dimension(50, 25));
		rdoTrackingNo.setSelected(true);
		rdoTrackingNo.setText("No");
		rdoTrackingNo.setMnemonic('N');
		rdoTrackingYes.setPreferredSize(new Dimension(50, 25));
		rdoTrackingYes.setText("Yes");
		rdoTrackingYes.setMnemonic('Y');
		rdoTrackingRO.setText("Read Only");
		rdoTrackingRO.setMnemonic('E');
		TrackingGroup.add(rdoTrackingNo);
		TrackingGroup.add(rdoTrackingYes);
		TrackingGroup.add(rdoTrackingRO);
		flowLOTracking.setAlignment(0);
		pnlTracking.setPreferredSize(new Dimension(381, 27));
		pnlTracking.setMinimumSize(new Dimension(244, 26));
		pnlTracking.setLayout(flowLOTracking);
		pnlTracking.add(lblTracking, null);
		pnlTracking.add(rdoTrackingNo, null);
		pnlTracking.add(rdoTrackingYes, null);
		pnlTracking.add(rdoTrackingRO, null);
		vertFlowLPermissionsInner.setVgap(0);
		pnlPermissionsInner.setLayout(vertFlowLPermissionsInner);
		pnlPermissionsInner.setBorder(BorderFactory.createEtchedBorder());
		pnlPermissionsInner.setPreferredSize(new Dimension(510, 247));
		pnlPermissionsInner.add(pnlAuditLogAccess, null);
		pnlPermissionsInner.add(pnlDataAdmin, null);
		pnlPermissionsInner.add(pnlServerAdmin, null);
		pnlPermissionsInner.add(pnlUserAdmin, null);
		pnlPermissionsInner.add(pnlHistory, null);
		pnlPermissionsInner.add(pnlTradingPartners, null);
		pnlPermissionsInner.add(pnlTPA, null);
		pnlPermissionsInner.add(pnlCertificate, null);
		pnlPermissionsInner.add(pnlTracking, null);
		scrollPanePermissions.setBorder(border01);
		scrollPanePermissions.setPreferredSize(new Dimension(510, 264));
		scrollPanePermissions.getViewport().add(pnlPermissionsInner, null);
		pnlPermissions.setLayout(borderLOPermissions);
		pnlPermissions.setPreferredSize(new Dimension(600, 300));
		pnlPermissions.setToolTipText("");
		pnlPermissions.add(scrollPanePermissions, "West");
		chkAllowSimultaneous.setSelected(true);
		chkAllowSimultaneous.setText("Allow multiple simultaneous logins");
		chkAllowSimultaneous.setMnemonic('A');
		btnResetLockout.setText("Reset Lock Out");
		btnResetLockout.setMnemonic('R');
		btnResetLockout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The reset handler takes a MouseEvent it never reads, so the button's action
				// event passes null.
				btnResetLockout_mouseReleased(null);
			}
		});
		lblSpacer01.setText("          ");
		flowLOAllowMultiple.setAlignment(0);
		pnlAllowMultiple.setLayout(flowLOAllowMultiple);
		pnlAllowMultiple.setPreferredSize(new Dimension(442, 37));
		pnlAllowMultiple.add(chkAllowSimultaneous, null);
		pnlAllowMultiple.add(btnResetLockout, null);
		pnlAllowMultiple.add(lblSpacer01, null);
		chkAutoLogOut.setText("Enable automatic logout");
		chkAutoLogOut.setMnemonic('E');
		// An item listener fires on every selection change, including setSelected calls from
		// setData, so the minutes field and its labels follow the checkbox.
		chkAutoLogOut.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				chkAutoLogOut_itemStateChanged(e);
			}
		});
		flowLOEnableAutoLogOut.setAlignment(0);
		pnlEnableAutoLogOut.setLayout(flowLOEnableAutoLogOut);
		pnlEnableAutoLogOut.setPreferredSize(new Dimension(380, 27));
		pnlEnableAutoLogOut.add(chkAutoLogOut, null);
		lblLogUserOutAfter.setEnabled(false);
		lblLogUserOutAfter.setText("Log user out after ");
		// The spin field takes whole numbers, with 1 and 255 passed to the validator as its bounds
		// and 30 as the value model's starting value; btnOK_actionPerformed reads it back with
		// Integer.parseInt.
		txtLogUserOutAfter.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(1), new Integer(255), null, true, null, new Integer(1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer(10)), new MutableValueModel(Integer.class, new Integer("30")), new JCInvalidInfo(true, 3, new Color(255, 51, 51, 255), new Color(255, 255, 255, 255))));
		lblLogUserOutAfterMin.setEnabled(false);
		lblLogUserOutAfterMin.setVerifyInputWhenFocusTarget(true);
		lblLogUserOutAfterMin.setText(" minutes of inactivity");
		pnlLogUserOutAfter.setLayout(flowLOLogUserOutAfter);
		pnlLogUserOutAfter.setEnabled(true);
		pnlLogUserOutAfter.setPreferredSize(new Dimension(403, 27));
		pnlLogUserOutAfter.add(lblLogUserOutAfter, null);
		pnlLogUserOutAfter.add(txtLogUserOutAfter, null);
		pnlLogUserOutAfter.add(lblLogUserOutAfterMin, null);
		pnlAutoLogOut.setBorder(titledBorder02);
		pnlAutoLogOut.setPreferredSize(new Dimension(398, 93));
		pnlAutoLogOut.setLayout(vertFlowLOAutoLogOut);
		pnlAutoLogOut.add(pnlEnableAutoLogOut, null);
		pnlAutoLogOut.add(pnlLogUserOutAfter, null);
		chkForce.setToolTipText("");
		chkForce.setText("Force user to change password at next login");
		chkForce.setMnemonic('U');
		flowLOForce.setAlignment(0);
		pnlForce.setLayout(flowLOForce);
		pnlForce.setMinimumSize(new Dimension(249, 27));
		pnlForce.setPreferredSize(new Dimension(403, 27));
		pnlForce.add(chkForce, null);
		chkNeverExpires.setSelected(true);
		chkNeverExpires.setText("Password never expires");
		chkNeverExpires.setMnemonic('N');
		// A change listener fires on every button-model change, such as rollover or arming, as
		// well as on selection; the handler only copies the current state, so repeated calls do no
		// harm.
		chkNeverExpires.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				chkNeverExpires_stateChanged(e);
			}
		});
		flowLONeverExpires.setAlignment(0);
		pnlNeverExpires.setLayout(flowLONeverExpires);
		pnlNeverExpires.setMinimumSize(new Dimension(150, 27));
		pnlNeverExpires.setPreferredSize(new Dimension(403, 27));
		pnlNeverExpires.add(chkNeverExpires, null);
		lblExpiresInDays.setEnabled(false);
		lblExpiresInDays.setText("Password expires every");
		// Same integer settings as the logout field, here counting days.
		txtExpiresInDays.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(1), new Integer(255), null, true, null, new Integer(1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer(10)), new MutableValueModel(Integer.class, new Integer("30")), new JCInvalidInfo(true, 3, new Color(255, 51, 51, 255), new Color(255, 255, 255, 255))));
		lblExpiresInDaysPeriod.setEnabled(false);
		lblExpiresInDaysPeriod.setDoubleBuffered(false);
		lblExpiresInDaysPeriod.setText("days");
		flowLOExpiresInDays.setAlignment(1);
		pnlExpiresInDays.setLayout(flowLOExpiresInDays);
		pnlExpiresInDays.setEnabled(true);
		pnlExpiresInDays.setPreferredSize(new Dimension(403, 27));
		pnlExpiresInDays.add(lblExpiresInDays, null);
		pnlExpiresInDays.add(txtExpiresInDays, null);
		pnlExpiresInDays.add(lblExpiresInDaysPeriod, null);
		chkBlankPassword.setText("Allow blank passwords");
		chkBlankPassword.setMnemonic('B');
		flowLOBlankPassword.setAlignment(0);
		flowLOBlankPassword.setHgap(5);
		pnlBlankPassword.setLayout(flowLOBlankPassword);
		pnlBlankPassword.setMinimumSize(new Dimension(142, 27));
		pnlBlankPassword.setPreferredSize(new Dimension(403, 27));
		pnlBlankPassword.add(chkBlankPassword, null);
		vertFlowLOPasswordSettings.setAlignment(0);
		pnlPasswordSettings.setBorder(titledBorder01);
		pnlPasswordSettings.setLayout(vertFlowLOPasswordSettings);
		pnlPasswordSettings.add(pnlForce, null);
		pnlPasswordSettings.add(pnlNeverExpires, null);
		pnlPasswordSettings.add(pnlExpiresInDays, null);
		pnlPasswordSettings.add(pnlBlankPassword, null);
		pnlSettingsInner.setLayout(vertFlowLOSettingsInner);
		pnlSettingsInner.setBorder(BorderFactory.createEtchedBorder());
		pnlSettingsInner.setPreferredSize(new Dimension(400, 370));
		pnlSettingsInner.setToolTipText("");
		pnlSettingsInner.add(pnlAllowMultiple, null);
		pnlSettingsInner.add(pnlAutoLogOut, null);
		pnlSettingsInner.add(pnlSpacer02, null);
		pnlSettingsInner.add(pnlPasswordSettings, null);
		scrollPaneSettings.setBorder(null);
		scrollPaneSettings.setPreferredSize(new Dimension(440, 375));
		scrollPaneSettings.getViewport().add(pnlSettingsInner, null);
		pnlSettings.setLayout(borderLOSettings);
		pnlSettings.setPreferredSize(new Dimension(420, 380));
		pnlSettings.add(scrollPaneSettings, "North");
		tabbedPaneUserDetails.setPreferredSize(new Dimension(540, 380));
		tabbedPaneUserDetails.add(pnlPermissions, "Permissions");
		tabbedPaneUserDetails.add(pnlSettings, "Settings");
		pnlUserDetails.setLayout(borderLOUserDetails);
		pnlUserDetails.setBorder(border06);
		pnlUserDetails.setPreferredSize(new Dimension(550, 420));
		pnlUserDetails.add(tabbedPaneUserDetails, "North");
		btnCancel.setText("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCancel_actionPerformed(e);
			}
		});
		btnOK.setText("OK");
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnOK_actionPerformed(e);
			}
		});
		btnHelp.setMnemonic('H');
		btnHelp.setText("Help");
		flowLOUserMaintBottom.setAlignment(2);
		pnlUserMaintBottom.setLayout(flowLOUserMaintBottom);
		pnlUserMaintBottom.setBorder(border03);
		pnlUserMaintBottom.setPreferredSize(new Dimension(75, 34));
		pnlUserMaintBottom.add(btnOK, null);
		pnlUserMaintBottom.add(btnCancel, null);
		pnlUserMaintBottom.add(btnHelp, null);
		setLayout(borderLOUserMaintenance);
		setPreferredSize(new Dimension(438, 600));
		add(pnlUserMaintTop, "North");
		add(pnlUserDetails, "Center");
		add(pnlUserMaintBottom, "South");
		// The timer listener is attached last, once the OK button and ID field are set up; the
		// constructor starts the timer only after jbInit returns.
		updateTimer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateTimer_actionPerformed(e);
			}
		});
		// If enabling context help throws, the Help button is disabled rather than failing
		// construction.
		try{
			client.getHelpBroker().enableHelpOnButton(btnHelp, "beans.usermaintenance" , null);
		} catch (Exception E){btnHelp.setEnabled(false);}
	}
	/**
	 * Set by setAuthority on any write failure; callers clear it before a batch of writes and
	 * check it afterwards, because setAuthority itself returns nothing.
	 */
	private boolean authorityFailed = false;
	void txtFullName_actionPerformed(ActionEvent e) {

	}
	/**
	 * Writes one authority level for the loaded account, creating the record when the lookup
	 * throws SQLException. It does nothing when no account is loaded. Any other failure is printed
	 * and recorded in authorityFailed, so one failed write does not stop the caller's later writes.
	 */
	void setAuthority(String AuthType,int AuthLevel){
		// Nothing is written before an account exists, which is why btnOK_actionPerformed creates
		// details first. This return leaves authorityFailed unchanged, so btnResetLockout checks
		// details itself.
		if (details == null) return;
		Userauthority auth;
		try{

			UserauthorityHome authHome = new UserauthorityHome();
			try{
				// The lookup key combines the type code with the owning account.
				auth = (Userauthority) authHome.findByPrimaryKey(new UserauthorityPK(AuthType,details));
			} catch (SQLException E){
				// no authority record of this type yet, so create one
				auth = authHome.create(AuthType,details);
			}
			// The home is closed before the level is written; the found or created record is then
			// updated on its own.
			authHome.close();
			auth.setUserauthority(new Integer(AuthLevel));
			auth.update();
			auth = null;
		} catch (Exception E){
			authorityFailed = true;
			System.out.println("Error Saving Authority Details. Error Was: " + E.getMessage());
		}
	}

	/**
	 * Creates the account if none is loaded, writes details and any new password, then writes
	 * every authority in turn, filling newSettings beside each write. Authority failures are
	 * collected and raised as one exception after all writes are tried, so the writes that
	 * succeeded stay in place. In edit mode, with caption OK, listeners are told; in Save mode the
	 * new account goes into the model and the form is cleared for another entry. Any exception
	 * shows an error dialog and the panel stays open.
	 */
	void btnOK_actionPerformed(ActionEvent e) {
		try{
			newSettings = new String[16];
			authorityFailed = false;
			// The ID is lower-cased in the field itself, so the created account and the log
			// messages use the same lower-case form.
			txtUserID.setText(txtUserID.getText().toLowerCase());
			if (details == null){
				UserdetailsHome userHome = new UserdetailsHome();
				newUserID = txtUserID.getText();
				// The account is created under the typed ID, and the home is closed once the new
				// record is held in details.
				details = userHome.create(newUserID);
				userHome.close();
				// A new account with no password chosen gets an empty one, so the digest below
				// always runs for a new account.
				if (password==null) password = "".toCharArray();
			}
			details.setUserdes (txtDescription.getText());
			details.setUserfullname ( txtFullName.getText());
			if (password!=null) {
				// Only a password set through the dialog is written; otherwise password stays null
				// and the stored one is kept.
				details.setUserpass(client.digestPass(password));
				client.logClientDiagnostic("T5 Client","User successfully changed password","User " + client.currentUser() + " successfully changed password for user "+ txtUserID.getText().toLowerCase());

			}
			details.update();
			// SIM is first written from the checkbox, then overwritten with 15 when server
			// administration is anything but No, so a server administrator always ends with
			// simultaneous logins allowed.
			setAuthority("SIM",chkAllowSimultaneous.isSelected()?15:0);
			newSettings[9] = chkAllowSimultaneous.isSelected()?"Y":"N";
			if (!rdoServerAdminNo.isSelected()){
				setAuthority("SIM",15);
				newSettings[9] = "Y";
			}
			setAuthority("ADM",rdoServerAdminNo.isSelected()?0:15);
			newSettings[2] = rdoServerAdminNo.isSelected()?"N":"Y";
			setAuthority("DBA",rdoDataAdminNo.isSelected()?0:15);
			newSettings[1] = rdoDataAdminNo.isSelected()?"N":"Y";

			setAuthority("USR",rdoUserAdminNo.isSelected()?0:15);
			newSettings[3] = rdoUserAdminNo.isSelected()?"N":"Y";
			setAuthority("AUD",rdoAuditNo.isSelected()?0:15);
			newSettings[0] = rdoAuditNo.isSelected()?"N":"Y";
			setAuthority("ARC",rdoHistoryNo.isSelected()?0:15);
			newSettings[4] = rdoHistoryNo.isSelected()?"N":"Y";
			// Nested choice: No gives 0, Yes gives 15, otherwise Read Only gives 8. With Read Only
			// selected, TPP is saved as 8 and slot 5 as "RO".
			setAuthority("TPP",rdoTradingPartnerNo.isSelected()?0:rdoTradingPartnerYes.isSelected()?15:8);
			newSettings[5] = rdoTradingPartnerNo.isSelected()?"N":rdoTradingPartnerYes.isSelected()?"Y":"RO";
			setAuthority("TPA",rdoTPANo.isSelected()?0:rdoTPAYes.isSelected()?15:8);
			newSettings[6] = rdoTPANo.isSelected()?"N":rdoTPAYes.isSelected()?"Y":"RO";
			setAuthority("KEY",rdoCertificateNo.isSelected()?0:rdoCertificateYes.isSelected()?15:8);
			newSettings[7] = rdoCertificateNo.isSelected()?"N":rdoCertificateYes.isSelected()?"Y":"RO";
			setAuthority("TRK",rdoTrackingNo.isSelected()?0:rdoTrackingYes.isSelected()?15:8);
			newSettings[8] = rdoTrackingNo.isSelected()?"N":rdoTrackingYes.isSelected()?"Y":"RO";
			// The spin value goes through toString and parseInt, and the period is written whether
			// or not expiry is enabled.
			setAuthority("PWF",Integer.parseInt(txtExpiresInDays.getValue().toString()));
			newSettings[14] = txtExpiresInDays.getValue().toString();
			setAuthority("LUO",chkAutoLogOut.isSelected()?15:0);
			newSettings[10] = chkAutoLogOut.isSelected()?"Y":"N";
			setAuthority("LUM",Integer.parseInt(txtLogUserOutAfter.getValue().toString()));
			newSettings[11] = txtLogUserOutAfter.getValue().toString();
			setAuthority("PWC",chkForce.isSelected()?15:0);
			newSettings[12] = chkForce.isSelected()?"Y":"N";
			// Inverted as on load: never expires writes 0, expiring writes 15.
			setAuthority("PWE",chkNeverExpires.isSelected()?0:15);
			newSettings[13] = chkNeverExpires.isSelected()?"Y":"N";
			setAuthority("PWB",chkBlankPassword.isSelected()?15:0);
			newSettings[15] = chkBlankPassword.isSelected()?"Y":"N";
			// A next-change date is computed only when expiry is switched on for an account that
			// had no policy, or for a new account; an account that already expires keeps its
			// stored date. The server date plus the period is split into day of month, zero-based
			// Calendar month and year. Day 25 of month index 0 plus 30 days gives day 24 of month
			// index 1, so PWD 24 and PWM 1 are written.
			if ((noCurrentExpiryPolicy || newAccount) && (!chkNeverExpires.isSelected())){
				GregorianCalendar today = getServerDate();

				int daysToNextChange = Integer.parseInt(txtExpiresInDays.getValue().toString());;
				today.add(Calendar.DATE, daysToNextChange );
				setAuthority("PWD",today.get(Calendar.DATE));
				setAuthority("PWM",today.get(Calendar.MONTH));
				setAuthority("PWY",today.get(Calendar.YEAR));
				// Cleared so a second save of the same loaded account does not move the date
				// forward again.
				noCurrentExpiryPolicy = false;
			}
			// Raised only after every write has been tried; the catch below turns it into the
			// error dialog, and no listener is notified.
			if (authorityFailed) throw new Exception("Error Saving Authority Details");
			// The button caption tells the modes apart: OK for editing, Save for entering new
			// accounts.
			if (btnOK.getText().equals("OK")) {
				fireActionPerformed(e);
			} else {
				if (model!=null){
					// The row count is taken before the append and handed to the model with it.
					int oldSize = model.getRowCount();
					model.getDataVector().add(details);
					model.recalcNumRows(oldSize);
				}
				txtUserID.requestFocus();
				// setData(null) clears the form for the next new account; newUserID still holds
				// the saved ID for the log line below.
				setData(null);
			}
			// The log summary carries only new values for a new account and old and new values for
			// an edit, as built by getUsersPermsText.
			if (newAccount){
				client.logClientDiagnostic("T5 Client","Successfully added new user account","User " + client.currentUser()+" successfully added user account with username "+ newUserID + ".\n\nSettings for this account are:\n\n(Setting  -  Description)\n" + getUsersPermsText());
			} else {
				client.logClientDiagnostic("T5 Client","Successfully changed user account settings","User " + client.currentUser()+" successfully changed user account settings for "+ txtUserID.getText() +"."+ "\n\nA summary of these changes is below:" +"\n\n (Old setting, New setting  -  Description)\n" + getUsersPermsText());
			}
		} catch (Exception E){
			System.out.println("Unable to save changes to User Details For Following Reason: " + E.getMessage());
			JOptionPane.showMessageDialog(this, "Unable to save changes to User Details: " + E.getMessage(), "Save Failed", JOptionPane.ERROR_MESSAGE);
		}
	}
	/**
	 * Builds one line per setting: "old , new  -  description" for an existing account, "new  -
	 * description" for a new one. newSettings must already be filled, so it runs only at the end
	 * of a save. A setting with no stored record shows its old value as null.
	 */
	String getUsersPermsText(){
		StringBuffer text = new StringBuffer();
		for (int i =0;i<settingDescriptions.length;i++){
			if (!newAccount){
				text.append(usersSettings[i]+" , ");
			}
			text.append(newSettings[i]);
			text.append("  -  " + settingDescriptions[i]+"\n");
		}
		return text.toString();
	}
	/**
	 * Sends a server-date control message and returns the reply's first detail as a
	 * GregorianCalendar, so expiry is counted from the server's clock rather than the client's.
	 */
	GregorianCalendar getServerDate(){
		controlBean umLink = new controlBean();
		umLink.setHostname(client.getServerName());
		umLink.setPort(client.getServerPort());
		controlMessage msg = new controlMessage(controlMessage.MSGGETSERVERDATE,1);
		controlMessage retMsg = umLink.sendMessage(msg);
		return (GregorianCalendar)retMsg.Details.get(0);
	}

	/**
	 * Cancel saves nothing; it only forwards the event to the listeners.
	 */
	void btnCancel_actionPerformed(ActionEvent e) {
		fireActionPerformed(e);
	}
	/**
   Remove a listener for action events.
   @param l the action listener
   @see #addActionListener
	 */
	public synchronized void removeActionListener(ActionListener l) {
		// The vector is cloned rather than edited in place, so a fireActionPerformed already
		// looping over the old vector is unaffected.
		if (actionListeners != null && actionListeners.contains(l)) {
			Vector v = (Vector) actionListeners.clone();
			v.removeElement(l);
			actionListeners = v;
		}
	}

	/**
	 * OK is enabled only while the ID field is non-empty, and setEnabled is called only when that
	 * state differs from the button's.
	 */
	void updateTimer_actionPerformed(ActionEvent e) {
		boolean newEn =!txtUserID.getText().equals("");
		if (btnOK.isEnabled()!=newEn)
			btnOK.setEnabled(newEn);
	}
	/**
	 * Reads the listener vector once and walks that snapshot without a lock; since add and remove
	 * replace the vector, changes made during the loop take effect on the next event.
	 */
	protected void fireActionPerformed(ActionEvent e) {
		if (actionListeners != null) {
			Vector listeners = actionListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((ActionListener)listeners.elementAt(i)).actionPerformed(e);
		}
	}

	/**
	 * A listener already present is ignored; the first call creates a vector of capacity 2.
	 */
	public synchronized void addActionListener(ActionListener l) {
		Vector v = actionListeners == null ? new Vector(2) : (Vector)actionListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			actionListeners = v;
		}
	}
	/**
	 * Opens a modal password dialog, passing whether blank passwords are currently allowed. The
	 * chosen password is held in password until the next OK; a ModalResult of 2 leaves it
	 * unchanged.
	 */
	void btnSetPassword_actionPerformed(ActionEvent e) {
		dlgSetPassword dlg = new dlgSetPassword(JOptionPane.getFrameForComponent(this),"Set Password",true, false, chkBlankPassword.isSelected(),null);
		client.showDlg(dlg);
		if (dlg.ModalResult == 2) return;
		password = dlg.getPassword();
	}
	/**
	 * Returns OK for a container to use as its default button.
	 */
	public JButton getDefaultButton(){
		return btnOK;
	}
	/**
	 * Writes SII at level 0 for the loaded account. authorityFailed is cleared first because
	 * setAuthority reports failure only through it; the log entry is written only when an account
	 * is loaded and the write succeeded.
	 */
	void btnResetLockout_mouseReleased(MouseEvent e) {
		authorityFailed = false;
		setAuthority("SII",0);
		if (details == null || authorityFailed) return;
		client.logClientDiagnostic("T5 Client","Successfully removed lock on user account","User " + client.currentUser()+" successfully removed lock on account with username "+ txtUserID.getText() +"."  );
	}
	/**
	 * sel is true when the password expires. The days controls are enabled only then, and blank
	 * passwords are allowed only when the password never expires; switching expiry on also unticks
	 * blank passwords.
	 */
	void chkNeverExpires_stateChanged(ChangeEvent e) {
		boolean sel = !chkNeverExpires.isSelected();
		lblExpiresInDays.setEnabled(sel);
		lblExpiresInDaysPeriod.setEnabled(sel);
		txtExpiresInDays.setEnabled(sel);
		chkBlankPassword.setEnabled (!sel);
		if (sel) chkBlankPassword.setSelected(false);
	}
	/**
	 * Switching to Yes saves the current simultaneous-login choice, unless the checkbox is already
	 * locked, then locks it on. The isEnabled check keeps a repeated Yes click from saving the
	 * forced true over the real choice.
	 */
	void rdoServerAdminYes_actionPerformed(ActionEvent e) {
		if (rdoServerAdminYes.isSelected()){
			if (chkAllowSimultaneous.isEnabled()) rememberSimLogins = chkAllowSimultaneous.isSelected();
			chkAllowSimultaneous.setEnabled(false);
			chkAllowSimultaneous.setSelected(true);
		} else {
			chkAllowSimultaneous.setEnabled(true);
		}
	}
	/**
	 * Back to No unlocks the checkbox and restores the choice saved in rememberSimLogins.
	 */
	void rdoServerAdminNo_actionPerformed(ActionEvent e) {
		if (rdoServerAdminNo.isSelected()){
			chkAllowSimultaneous.setEnabled(true);
			chkAllowSimultaneous.setSelected(rememberSimLogins);
		} else {
			chkAllowSimultaneous.setEnabled(false);
		}
	}
	/**
	 * The minutes field and both its labels are enabled and disabled together with the checkbox.
	 */
	void chkAutoLogOut_itemStateChanged(ItemEvent e) {
		if (chkAutoLogOut.isSelected()){
			lblLogUserOutAfter.setEnabled(true);
			lblLogUserOutAfterMin.setEnabled(true);
			txtLogUserOutAfter.setEnabled(true);
		} else {
			lblLogUserOutAfter.setEnabled(false);
			lblLogUserOutAfterMin.setEnabled(false);
			txtLogUserOutAfter.setEnabled(false);
		}
	}
	/**
	 * The controls are created by field initializers, which run before the constructor body calls
	 * jbInit, so jbInit can configure and arrange them.
	 */
	JLabel lblUserID = new JLabel();
	JTextField txtUserID = new JTextField();
	JPanel pnlFullName = new JPanel();
	PaneLayout paneLOFullName = new PaneLayout();
	JLabel lblFullName = new JLabel();
	JTextField txtFullName = new JTextField();
	JPanel pnlDescription = new JPanel();
	PaneLayout paneLODescription = new PaneLayout();
	JLabel lblDescription = new JLabel();
	JTextField txtDescription = new JTextField();
	JPanel pnlSetPassword = new JPanel();
	FlowLayout flowLOSetPassword = new FlowLayout();
	JButton btnSetPassword = new JButton();
	JPanel pnlUserDetails = new JPanel();
	BorderLayout borderLOUserDetails = new BorderLayout();
	JTabbedPane tabbedPaneUserDetails = new JTabbedPane();
	JPanel pnlPermissions = new JPanel();
	BorderLayout borderLOPermissions = new BorderLayout();
	JScrollPane scrollPanePermissions = new JScrollPane();
	JPanel pnlPermissionsInner = new JPanel();
	VerticalFlowLayout vertFlowLPermissionsInner = new VerticalFlowLayout();
	JPanel pnlAuditLogAccess = new JPanel();
	FlowLayout flowLOAuditLogAccess = new FlowLayout();
	JLabel lblAuditLogAccess = new JLabel();
	JRadioButton rdoAuditNo = new JRadioButton();
	JRadioButton rdoAuditYes = new JRadioButton();
	ButtonGroup AuditLogGroup = new ButtonGroup();
	JPanel pnlDataAdmin = new JPanel();
	FlowLayout flowLODataAdmin = new FlowLayout();
	JLabel lblDataAdmin = new JLabel();
	JRadioButton rdoDataAdminNo = new JRadioButton();
	JRadioButton rdoDataAdminYes = new JRadioButton();
	ButtonGroup DataAdminGroup = new ButtonGroup();
	JPanel pnlServerAdmin = new JPanel();
	FlowLayout flowLOServerAdmin = new FlowLayout();
	JLabel lblServerAdmin = new JLabel();
	JRadioButton rdoServerAdminNo = new JRadioButton();
	JRadioButton rdoServerAdminYes = new JRadioButton();
	ButtonGroup ServerAdminGroup = new ButtonGroup();
	JPanel pnlUserAdmin = new JPanel();
	FlowLayout flowLOUserAdmin = new FlowLayout();
	JLabel lblUserAdmin = new JLabel();
	JRadioButton rdoUserAdminNo = new JRadioButton();
	JRadioButton rdoUserAdminYes = new JRadioButton();
	ButtonGroup UserAdminGroup = new ButtonGroup();
	JPanel pnlHistory = new JPanel();
	FlowLayout flowLOHistory = new FlowLayout();
	JLabel lblHistory = new JLabel();
	JRadioButton rdoHistoryNo = new JRadioButton();
	JRadioButton rdoHistoryYes = new JRadioButton();
	ButtonGroup HistoryGroup = new ButtonGroup();
	JPanel pnlTradingPartners = new JPanel();
	FlowLayout flowLOTradingPartners = new FlowLayout();
	JLabel lblTradingPartners = new JLabel();
	JRadioButton rdoTradingPartnerNo = new JRadioButton();
	JRadioButton rdoTradingPartnerYes = new JRadioButton();
	JRadioButton rdoTradingPartnerRO = new JRadioButton();
	ButtonGroup TradingPartnerGroup = new ButtonGroup();
	JPanel pnlTPA = new JPanel();
	FlowLayout flowLOTPA = new FlowLayout();
	JLabel lblTPA = new JLabel();
	JRadioButton rdoTPANo = new JRadioButton();
	JRadioButton rdoTPAYes = new JRadioButton();
	JRadioButton rdoTPARO = new JRadioButton();
	ButtonGroup TradingPartnerAgreementGroup = new ButtonGroup();
	JPanel pnlCertificate = new JPanel();
	FlowLayout flowLOCertificate = new FlowLayout();
	JLabel lblCertificate = new JLabel();
	JRadioButton rdoCertificateNo = new JRadioButton();
	JRadioButton rdoCertificateYes = new JRadioButton();
	JRadioButton rdoCertificateRO = new JRadioButton();
	ButtonGroup CertificateManagementGroup = new ButtonGroup();
	JPanel pnlTracking = new JPanel();
	FlowLayout flowLOTracking = new FlowLayout();
	JLabel lblTracking = new JLabel();
	JRadioButton rdoTrackingYes = new JRadioButton();
	JRadioButton rdoTrackingNo = new JRadioButton();
	JRadioButton rdoTrackingRO = new JRadioButton();
	ButtonGroup TrackingGroup = new ButtonGroup();
	JPanel pnlSettings = new JPanel();
	BorderLayout borderLOSettings = new BorderLayout();
	JScrollPane scrollPaneSettings = new JScrollPane();
	JPanel pnlSettingsInner = new JPanel();
	VerticalFlowLayout vertFlowLOSettingsInner = new VerticalFlowLayout();
	JPanel pnlAllowMultiple = new JPanel();
	FlowLayout flowLOAllowMultiple = new FlowLayout();
	JCheckBox chkAllowSimultaneous = new JCheckBox();
	JButton btnResetLockout = new JButton();
	JLabel lblSpacer01 = new JLabel();
	JPanel pnlAutoLogOut = new JPanel();
	VerticalFlowLayout vertFlowLOAutoLogOut = new VerticalFlowLayout();
	JPanel pnlEnableAutoLogOut = new JPanel();
	FlowLayout flowLOEnableAutoLogOut = new FlowLayout();
	JCheckBox chkAutoLogOut = new JCheckBox();
	JPanel pnlLogUserOutAfter = new JPanel();
	FlowLayout flowLOLogUserOutAfter = new FlowLayout();
	JLabel lblLogUserOutAfter = new JLabel();
	JCSpinField txtLogUserOutAfter = new JCSpinField();
	JLabel lblLogUserOutAfterMin = new JLabel();
	/**
	 * An empty panel that serves as a gap between the logout and password groups.
	 */
	JPanel pnlSpacer02 = new JPanel();
	JPanel pnlPasswordSettings = new JPanel();
	VerticalFlowLayout vertFlowLOPasswordSettings = new VerticalFlowLayout();
	JPanel pnlForce = new JPanel();
	FlowLayout flowLOForce = new FlowLayout();
	JCheckBox chkForce = new JCheckBox();
	JPanel pnlNeverExpires = new JPanel();
	FlowLayout flowLONeverExpires = new FlowLayout();
	JCheckBox chkNeverExpires = new JCheckBox();
	JPanel pnlExpiresInDays = new JPanel();
	FlowLayout flowLOExpiresInDays = new FlowLayout();
	JLabel lblExpiresInDays = new JLabel();
	JCSpinField txtExpiresInDays = new JCSpinField();
	JLabel lblExpiresInDaysPeriod = new JLabel();
	JPanel pnlBlankPassword = new JPanel();
	FlowLayout flowLOBlankPassword = new FlowLayout();
	JCheckBox chkBlankPassword = new JCheckBox();
	BorderLayout borderLOUserMaintenance = new BorderLayout();
	JPanel pnlUserMaintTop = new JPanel();
	VerticalFlowLayout vertFlowLOUserMaintTop = new VerticalFlowLayout();
	JPanel pnlUserID = new JPanel();
	PaneLayout paneLOUserID = new PaneLayout();
	/**
	 * Created in jbInit and null before it runs.
	 */
	Border border01;
	Border border02;
	Border border03;
	Border border04;
	Border border05;
	Border border06;
	JPanel pnlUserMaintBottom = new JPanel();
	FlowLayout flowLOUserMaintBottom = new FlowLayout();
	/**
	 * Its caption, OK or Save as set by setData, also serves as the mode flag read in
	 * btnOK_actionPerformed.
	 */
	JButton btnOK = new JButton();
	JButton btnCancel = new JButton();
	JButton btnHelp = new JButton();

	TitledBorder titledBorder01;
	TitledBorder titledBorder02;

}
