/*
 * Provides a panel for creating a new FTP user or editing an existing one. setData(null) switches
 * to create mode: it asks the server over ftpUserLink for the FTP home root and the existing user
 * directories, then clears the fields. setData with a record fills the fields for editing. The
 * details field is the shared switch between the modes, and null means create, which
 * btnOK_actionPerformed, setData and the key handlers all check. A 250 ms timer keeps OK enabled
 * only while the user name is non-empty, and registered action listeners are notified on Cancel or
 * after a save while the button still reads OK.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.data.beans.FTPUser;
import com.gallaria.ixvevik.data.homes.FTPUserHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import com.gallaria.ixvevik.tclient.support.dlgSetPassword;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

import ixvevik.server.support.Debugger;

public class FTPUserMaintBean extends JPanel {

	/**
	 * Host and port are set only in the create-mode branch of setData, so that call must come
	 * before a create save, which sends its directory request over this same link.
	 */
	controlBean ftpUserLink = new controlBean();
	/**
	 * Holds the paths of existing user directories, without the root entry. It is left unchanged
	 * when a reply holds only the root, and userDirExists treats null as no match.
	 */
	String[] presentFolders;
	/**
	 * Holds the lower-cased name read at the last create save; it is assigned only in
	 * btnOK_actionPerformed.
	 */
	String newUserID = "";

	public FTPUserMaintBean() {
		try {
			jbInit();
			// The timer is already constructed here, because every field initializer runs before
			// the constructor body, even those declared further down.
			updateTimer.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private String rootDir = "";
	/**
	 * Created without a listener; jbInit attaches updateTimer_actionPerformed. addNotify and
	 * removeNotify start and stop it as the panel joins and leaves a visible hierarchy.
	 */
	javax.swing.Timer updateTimer = new javax.swing.Timer(250, null);

	public void addNotify() {
		super.addNotify();
		updateTimer.start();
	}

	public void removeNotify() {
		updateTimer.stop();
		super.removeNotify();
	}

	ixvevikModel model;

	public void setModel(ixvevikModel model) {
		this.model = model;
	}

	FTPUser details;

	/**
	 * A null argument means create mode. Both paths report failures in a dialog instead of
	 * throwing, although the signature still declares RemoteException.
	 */
	public void setData(FTPUser newData) throws RemoteException {
		try {
			if (details != null) {
				details = null;
			}
			if (newData == null)
			{
				ftpUserLink.setHostname(client.getServerName());
				ftpUserLink.setPort(client.getServerPort());

				// request the FTP home root and the existing user directories
				controlMessage msg = new controlMessage(controlMessage.MSGGETFTPSERVERUSERDIRS,1);

				controlMessage retMsg = ftpUserLink.sendMessage(msg);
				// A non-zero status means failure, and the first Details entry then carries the
				// server's error text.
				if (retMsg.status != 0)
				{
					throw new Exception("Failed to get list of FTP user directories from server. Error was: " + retMsg.Details.get(0).toString());
				}
				rootDir = retMsg.Details.get(0).toString();
				// Drops one character from each end of the root string. A root shorter than two
				// characters makes substring throw, and the catch below reports it.
				rootDir = rootDir.substring(1, rootDir.length()-1);

				int detailsSize = retMsg.Details.size();
				//first entry is home root, we want all the other dirs
				if (detailsSize > 1)
				{
					presentFolders = new String[detailsSize - 1];
					for(int i = 1; i < detailsSize; i++)
					{
						// Each entry after the first is itself a Vector whose first element is a
						// directory path.
						Vector lineVect = (Vector)retMsg.Details.elementAt(i);
						//the path is the first entry in this vector
						String foldPath = (String)lineVect.elementAt(0);
						presentFolders[i-1] = foldPath;
					}
				}

				// jbInit leaves the name read-only and non-opaque; only create mode unlocks it, so
				// an edited user's login ID cannot be changed.
				txtUserID.setOpaque(true);
				txtUserID.setEditable(true);
				txtUserID.setText("");
				chkUserEnabled.setSelected(true);
				chkWritePermission.setSelected(false);
				txtFTPDirectory.setText(rootDir);
				// The Save label is what btnOK_actionPerformed checks to decide whether to reset
				// for another user instead of notifying listeners.
				btnOK.setText("Save");
				btnOK.setMnemonic('S');
				btnCancel.setText("Close");
				btnCancel.setMnemonic('C');
				// A null password makes a create save fail until Set Password has supplied one.
				password = null;
				return;
			}
			details = newData;
			txtUserID.setText(details.getLoginID());
			password = details.getPassword();
			txtFTPDirectory.setText(details.getHomeDir());
			// Any value other than "true", in any letter case, unchecks the box; a null value
			// throws and is reported by the catch.
			if (details.getEnabled().equalsIgnoreCase("true")) {
				chkUserEnabled.setSelected(true);
			} else {
				chkUserEnabled.setSelected(false);
			}

			if (details.getWritePerm().equalsIgnoreCase("true")) {
				chkWritePermission.setSelected(true);
			} else {
				chkWritePermission.setSelected(false);
			}
		} catch (Exception E) {
			// On failure in create mode the fields may be only partly reset, since the reset runs
			// after the server call.
			Debugger.trace("Error getting FTP User details: ");
			Debugger.logError(E);
			JOptionPane.showMessageDialog(this,"Unable to get FTP User Details For Following Reason: \n" + E.getMessage() ,"T5", JOptionPane.ERROR_MESSAGE);
		}
	}

	Border border01;
	Border border02;
	Border border03;
	Border border04;
	BorderLayout borderLOFTPUserMaintBean = new BorderLayout();
	JPanel pnlFTPUserMaintTop = new JPanel();
	VerticalFlowLayout vertFlowLOFTPUserMaintTop = new VerticalFlowLayout();
	JPanel pnlUserID = new JPanel();
	JLabel lblUserID = new JLabel();

	JTextField txtUserID = new JTextField();
	FlowLayout flowLOUserID = new FlowLayout();
	JPanel pnlFTPDirectory = new JPanel();
	FlowLayout flowLOFTPDirectory = new FlowLayout();
	JLabel lblFTPDirectory = new JLabel();
	JTextField txtFTPDirectory = new JTextField();
	JPanel pnlUserEnabled = new JPanel();
	FlowLayout flowLOUserEnabled = new FlowLayout();
	JCheckBox chkUserEnabled = new JCheckBox();
	JPanel pnlWritePermission = new JPanel();
	FlowLayout flowLOWritePermission = new FlowLayout();
	JCheckBox chkWritePermission = new JCheckBox();
	JPanel pnlSetPassword = new JPanel();
	FlowLayout flowLOSetPassword = new FlowLayout();
	JButton btnSetPassword = new JButton();
	JPanel pnlFTPUserMaintBottom = new JPanel();
	FlowLayout flowLOFTPUserMaintBottom = new FlowLayout();
	JButton btnOK = new JButton();
	JButton btnCancel = new JButton();
	JButton btnHelp = new JButton();
	//Component initialization
	private void jbInit() throws Exception  {
		border01 = BorderFactory.createEmptyBorder(0,5,0,5);
		border02 = BorderFactory.createEmptyBorder(0,0,0,6);
		border03 = BorderFactory.createEmptyBorder(0,0,0,5);
		border04 = BorderFactory.createEmptyBorder(5,0,0,20);
		lblUserID.setBorder(border01);
		lblUserID.setMaximumSize(new Dimension(80, 15));
		lblUserID.setMinimumSize(new Dimension(80, 15));
		lblUserID.setPreferredSize(new Dimension(90, 15));
		lblUserID.setToolTipText("");
		lblUserID.setText("User Name");
		txtUserID.setMinimumSize(new Dimension(11, 20));
		txtUserID.setOpaque(false);
		txtUserID.setPreferredSize(new Dimension(250, 20));
		txtUserID.setEditable(false);

	    // keyTyped filters characters as they are typed, and keyReleased then mirrors the name
	    // into the directory field.
	    txtUserID.addKeyListener(new KeyAdapter(){
	    	public void keyReleased(KeyEvent e)
	    	{
                txtUserID_keyReleased(e);
			}
			public void keyTyped(KeyEvent e)
			{
				txtUserID_keyTyped(e);
			}
		});

		flowLOUserID.setAlignment(FlowLayout.LEFT);
		pnlUserID.setLayout(flowLOUserID);
		pnlUserID.setBorder(border04);
		pnlUserID.setMinimumSize(new Dimension(98, 27));
		pnlUserID.setPreferredSize(new Dimension(390, 30));
		pnlUserID.add(lblUserID, null);
		pnlUserID.add(txtUserID, null);
		lblFTPDirectory.setBorder(border01);
		lblFTPDirectory.setMaximumSize(new Dimension(80, 15));
		lblFTPDirectory.setMinimumSize(new Dimension(80, 15));
		lblFTPDirectory.setPreferredSize(new Dimension(90, 15));
		lblFTPDirectory.setText("FTP Directory");
		txtFTPDirectory.setMinimumSize(new Dimension(11, 20));
		txtFTPDirectory.setPreferredSize(new Dimension(250, 20));
		// The directory field is read-only, because in create mode its text is always derived from
		// the user name.
		txtFTPDirectory.setEditable(false);
		txtFTPDirectory.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				txtFTPDirectory_actionPerformed(e);
			}
		});

		flowLOFTPDirectory.setAlignment(FlowLayout.LEFT);
		pnlFTPDirectory.setPreferredSize(new Dimension(390, 30));
		pnlFTPDirectory.setMinimumSize(new Dimension(98, 27));
		pnlFTPDirectory.setBorder(border04);
		pnlFTPDirectory.setLayout(flowLOFTPDirectory);
		pnlFTPDirectory.add(lblFTPDirectory, null);
		pnlFTPDirectory.add(txtFTPDirectory, null);
		chkUserEnabled.setText("User Enabled");

		chkUserEnabled.setMnemonic('U');
		flowLOUserEnabled.setAlignment(FlowLayout.LEFT);
		pnlUserEnabled.setPreferredSize(new Dimension(390, 31));
		pnlUserEnabled.setMinimumSize(new Dimension(98, 27));
		pnlUserEnabled.setBorder(border04);
		pnlUserEnabled.setMaximumSize(new Dimension(500, 500));
		pnlUserEnabled.setLayout(flowLOUserEnabled);
		pnlUserEnabled.add(chkUserEnabled, null);
		chkWritePermission.setText("Write Permission");

		chkWritePermission.setMnemonic('W');
		flowLOWritePermission.setAlignment(FlowLayout.LEFT);
		pnlWritePermission.setLayout(flowLOWritePermission);
		pnlWritePermission.setMaximumSize(new Dimension(500, 500));
		pnlWritePermission.setBorder(border04);
		pnlWritePermission.setMinimumSize(new Dimension(98, 27));
		pnlWritePermission.setPreferredSize(new Dimension(390, 31));
		pnlWritePermission.add(chkWritePermission, null);
		btnSetPassword.setText("Set Password");
		btnSetPassword.setMnemonic('P');
		btnSetPassword.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				btnSetPassword_actionPerformed(e);
			}
		});

		flowLOSetPassword.setAlignment(FlowLayout.RIGHT);
		flowLOSetPassword.setHgap(15);
		pnlSetPassword.setLayout(flowLOSetPassword);
		pnlSetPassword.setBorder(border03);
		pnlSetPassword.add(btnSetPassword, null);
		vertFlowLOFTPUserMaintTop.setVgap(2);
		pnlFTPUserMaintTop.setMinimumSize(new Dimension(50, 110));
		pnlFTPUserMaintTop.setPreferredSize(new Dimension(360, 188));
		pnlFTPUserMaintTop.setLayout(vertFlowLOFTPUserMaintTop);
		pnlFTPUserMaintTop.add(pnlUserID, null);
		pnlFTPUserMaintTop.add(pnlFTPDirectory, null);
		pnlFTPUserMaintTop.add(pnlUserEnabled, null);
		pnlFTPUserMaintTop.add(pnlWritePermission, null);
		pnlFTPUserMaintTop.add(pnlSetPassword, null);
		btnOK.setText("OK");

		btnOK.setMnemonic('O');
		btnOK.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				btnOK_actionPerformed(e);
			}
		});

		btnCancel.setText("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				btnCancel_actionPerformed(e);
			}
		});

		btnHelp.setText("Help");
		btnHelp.setMnemonic('H');
		flowLOFTPUserMaintBottom.setAlignment(FlowLayout.RIGHT);
		pnlFTPUserMaintBottom.setLayout(flowLOFTPUserMaintBottom);
		pnlFTPUserMaintBottom.setBorder(border02);
		pnlFTPUserMaintBottom.setPreferredSize(new Dimension(75, 34));
		pnlFTPUserMaintBottom.add(btnOK, null);
		pnlFTPUserMaintBottom.add(btnCancel, null);

		pnlFTPUserMaintBottom.add(btnHelp, null);
		this.setLayout(borderLOFTPUserMaintBean);
		this.setPreferredSize(new Dimension(438, 600));
		this.add(pnlFTPUserMaintTop, BorderLayout.NORTH);
		this.add(pnlFTPUserMaintBottom, BorderLayout.SOUTH);
		updateTimer.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				updateTimer_actionPerformed(e);
			}
		});
        // If the help system cannot be reached, the Help button is disabled so the panel still
        // finishes initializing.
        try {
            client.getHelpBroker().enableHelpOnButton(btnHelp, "beans.usermaintenance",null);
        } catch (Exception E) {
            btnHelp.setEnabled(false);
        }

	}

	void txtFTPDirectory_actionPerformed(ActionEvent e) {
	}


	/**
	 * Compares case-insensitively, so with presentFolders {"Bob"} the name "bob" counts as
	 * existing.
	 */
	private boolean userDirExists(String dir)
	{
		if (presentFolders == null) return false;
		for(int i = 0; i < presentFolders.length; i++)
		{
			if (dir.equalsIgnoreCase(presentFolders[i]))
			{
				return true;
			}
		}
		return false;
	}

	void btnOK_actionPerformed(ActionEvent e) {
		try {
			// The name is lower-cased in the field before any check, so the record, the directory
			// path and the duplicate check all use the lower-case form.
			txtUserID.setText(txtUserID.getText().toLowerCase());
			if (details == null) {
				FTPUserHome userHome = new FTPUserHome();

				if (password == null)
				{
					throw new Exception("You must set a password for this user");
				}
				newUserID = txtUserID.getText();
				// Spaces get through the keyTyped filter, so they are rejected here instead.
				if (newUserID.indexOf(" ") != -1)
				{
					throw new Exception("User Name must not contain any spaces");
				}

				// Overwrites the directory field so the saved path always matches the final,
				// lower-cased name.
				txtFTPDirectory.setText(rootDir + newUserID);
				String homeDir = txtFTPDirectory.getText();


				if (userDirExists(newUserID))
				{
					int conf = JOptionPane.showConfirmDialog(this,"WARNING: A directory with the name " + homeDir + " already exists on the server\nAre you sure you want to continue?","T5", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					// Any answer other than Yes, including closing the dialog, returns before
					// anything is created.
					if (conf != JOptionPane.YES_OPTION)
					{
						return;
					}
				}
				// The user record is created before the directory request is sent. A failed
				// directory request is reported as an error.
				details = userHome.create(txtUserID.getText(), password,
										  homeDir,
										  (chkUserEnabled.isSelected()) ? "true" : "false",
										  (chkWritePermission.isSelected()) ? "true"
										  : "false", new Integer(300),
										  new Integer(0), new Integer(0));
				// ask the server to create the user's home directory
				controlMessage msg = new controlMessage(controlMessage.MSGCREATEFTPSERVERUSERDIRS,1);
				// The home directory path is the only detail the create request carries.
				msg.Details.add(homeDir);

				controlMessage retMsg = ftpUserLink.sendMessage(msg);
				userHome.close();
				// By this point the record already exists and details is set, so pressing OK again
				// takes the edit branch instead of creating the user again.
				if (retMsg.status != 0)
				{
					throw new Exception("Failed to create the user's home directory on server. Error was: " + retMsg.Details.get(0).toString());
				}
			} else {
				// Edit mode never writes the login ID back; the home directory comes from the
				// read-only field as setData loaded it.
				details.setHomeDir(txtFTPDirectory.getText());
				if (chkUserEnabled.isSelected()) {
					details.setEnabled("true");
				} else {
					details.setEnabled("false");
				}
				if (chkWritePermission.isSelected()) {
					details.setWritePerm("true");
				} else {
					details.setWritePerm("false");
				}
				// The password is always written back; it still holds the value setData loaded
				// unless Set Password replaced it.
				details.setPassword(password);
				details.update();
			}

			// "OK" means the panel was not put into create mode through setData(null), so
			// listeners are told to close; "Save" means more users may be entered.
			if (btnOK.getText().equals("OK")) { //can not save a second user so just exit
				fireActionPerformed(e);
			} else {
				if (model != null) {
					// The old row count is taken before appending, because recalcNumRows is passed
					// the size from before the new record was added.
					int oldSize = model.getRowCount();
					model.getDataVector().add(details);
					model.recalcNumRows(oldSize);
				}
				//since the user is still in our window, need to reset it so that another user can be entered
				txtUserID.requestFocus();
				// Re-queries the server and clears details and password, so the next save creates
				// a separate user and picks up the directory just created.
				setData(null);
			}
		}
		catch (Exception E) {
			Debugger.logError(E);
			JOptionPane.showMessageDialog(this,"Unable to save changes to FTP User Details For Following Reason: \n" + E.getMessage() ,"T5", JOptionPane.ERROR_MESSAGE);
		}
	}

	void btnCancel_actionPerformed(ActionEvent e) {
		fireActionPerformed(e);

	}

	/**
	 * Replaces the vector with a pruned copy instead of editing it, so a fireActionPerformed loop
	 * already running over the old vector is unaffected.
	 */
	public synchronized void removeActionListener(ActionListener l) {
		if (actionListeners != null && actionListeners.contains(l)) {
			Vector v = (Vector) actionListeners.clone();
			v.removeElement(l);
			actionListeners = v;
		}
	}

	/**
	 * A listener that is already registered is not added again; the first registration allocates a
	 * vector with capacity 2.
	 */
	public synchronized void addActionListener(ActionListener l) {
		Vector v = actionListeners == null ? new Vector(2) : (Vector) actionListeners
                                  .clone();
		if (!v.contains(l)) {
			v.addElement(l);
			actionListeners = v;
		}
	}

	void updateTimer_actionPerformed(ActionEvent e) {
		// OK is enabled only for a non-empty name, and setEnabled is called only when that state
		// actually changes.
		boolean newEn = !txtUserID.getText().equals("");

		if (btnOK.isEnabled() != newEn)
		{
			btnOK.setEnabled(newEn);
		}
	}

	/**
	 * Marked transient, so listeners are left out when the panel is serialized.
	 */
	private transient Vector actionListeners;

	protected void fireActionPerformed(ActionEvent e) {
		if (actionListeners != null) {
			// A local reference is enough, because add and remove swap in a new vector and never
			// change this one.
			Vector listeners = actionListeners;
			int count = listeners.size();

		 for (int i = 0; i < count; i++)
			((ActionListener) listeners.elementAt(i)).actionPerformed(e);
	  }
	}


	void btnSetPassword_actionPerformed(ActionEvent e) {
		// The result is read from the dialog after client.showDlg returns.
		dlgSetPassword dlg = new dlgSetPassword(JOptionPane.getFrameForComponent(this),"Set Password",true,false,false,null);
		client.showDlg(dlg);
		// 2 means the dialog was cancelled
		if (dlg.ModalResult == 2)
		{
			return;
		}
		// Only kept in this panel; it reaches the record when OK is pressed.
		password = new String(dlg.getPassword());
	}
	public JButton getDefaultButton()
	{
		return	btnOK;
		}

	/**
	 * Stays null in create mode until Set Password succeeds, and btnOK_actionPerformed refuses to
	 * create a user without it.
	 */
	String password;

	void txtUserID_keyReleased(KeyEvent e) {
		// Keeps the home directory at root plus name. For example, root "/ftp/" and name "bob"
		// give "/ftp/bob". Only done in create mode.
		if (details == null) {
			txtFTPDirectory.setText(rootDir + txtUserID.getText());
		}
	}

	void txtUserID_keyTyped(KeyEvent e) {
		char theChar = e.getKeyChar();
		// Letters, digits, space, dot and backspace pass through; every other typed character is
		// consumed before it reaches the field.
		if ("abcdefghijklmnopqrstuvwxyz1234567890 .ABCDEFGHIJKLMNOPQRSTUVWXYZ\b"
		.indexOf(theChar) == -1)
		{
			e.consume();
		}
	}
}
