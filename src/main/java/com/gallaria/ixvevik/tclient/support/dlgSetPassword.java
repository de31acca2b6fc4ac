/*
 * Shows a password dialog with two fields and accepts the entry only when both match and the blank
 * and reuse rules pass. The constructor stores forced, allowBlank and the old password before
 * jbInit runs, because jbInit reads forced to add the expired notice and disable Cancel. OK runs
 * the checks in btnOK_actionPerformed. On success it sets Password, ModalResult and dlgResponse
 * and hides the dialog, while Cancel only hides it. Callers read getPassword and ModalResult after
 * the dialog closes.
 */
package com.gallaria.ixvevik.tclient.support;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.tclient.client;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class dlgSetPassword extends JDialog
{
	/**
	 * forced blocks blank entries, disables Cancel and requires the new password to differ from
	 * oldPass; allowBlank permits an empty password only when forced is false.
	 */
	boolean forced, allowBlank;
  /**
   * Compared case-insensitively with client.digestPass of the new entry, so it must be in the same
   * form as that method's result; when null the comparison never matches.
   */
  String oldPass=null;
  public boolean dlgResponse=false;

	/**
	 * Stays CANCEL_OPTION unless OK passes every check, so Cancel or closing the window reports
	 * cancel.
	 */
	public int ModalResult=JOptionPane.CANCEL_OPTION;
	/**
	 * Null until an entry is accepted; a confirmed blank entry sets an empty array. getPassword
	 * hands out this array itself, not a copy.
	 */
	char[] Password=null;
	public char[] getPassword() { return Password; }

	JPanel pnlDlgSetPassword = new JPanel();
	BorderLayout borderLODlgSetPassword = new BorderLayout();
	JPanel pnlSetPasswordBottom = new JPanel();
	FlowLayout flowLOSetPasswordBottom = new FlowLayout();
	JButton btnOK = new JButton();
	JButton btnCancel = new JButton();
	JPanel pnlSetPasswordTop = new JPanel();
	VerticalFlowLayout vertFlowLOSetPasswordTop = new VerticalFlowLayout();
	JPanel pnlPassword = new JPanel();
	FlowLayout flowLOPassword = new FlowLayout();
	JLabel lblPassword = new JLabel();
	JPasswordField txtPassword = new JPasswordField();
	JPanel pnlConfirmPass = new JPanel();
	FlowLayout flowLOConfirmPass = new FlowLayout();
	JLabel lblConfirmPass = new JLabel();
	JPasswordField txtConfirmPass = new JPasswordField();
  JPanel pnlExpiredMsg = new JPanel();
  FlowLayout flowLOExpiredMsg = new FlowLayout();
  JLabel lblExpiredMsg = new JLabel();

  public dlgSetPassword(Frame frame, String title, boolean modal, boolean bforced, boolean ballowBlank, String pass)
	{
		super(frame, title, modal);
		forced=bforced;
    oldPass=pass;
    allowBlank=ballowBlank;
		// If building the components throws, the trace is printed and the constructor still
		// returns.
		try
		{
			jbInit();
			pack();
			setResizable(false);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
  public dlgSetPassword(Frame frame, String title, boolean modal)
  {
    // Not forced, blanks allowed and no old password.
    this(frame, title, modal,false, true,null);
		}
	/**
	 * No owner, an empty title and not modal.
	 */
	public dlgSetPassword() { this(null, "", false); }
	void jbInit() throws Exception
	{
		btnOK.setText("OK");
		btnOK.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnOK_actionPerformed(e);
			}
		});
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnCancel_actionPerformed(e);
			}
		});
		flowLOSetPasswordBottom.setAlignment(FlowLayout.RIGHT);
		pnlSetPasswordBottom.setLayout(flowLOSetPasswordBottom);
		pnlSetPasswordBottom.add(btnOK, null);
		pnlSetPasswordBottom.add(btnCancel, null);
                lblPassword.setText("Password");
		lblPassword.setPreferredSize(new Dimension(130, 17));
                txtPassword.setPreferredSize(new Dimension(235, 21));
		flowLOPassword.setAlignment(FlowLayout.LEFT);
                flowLOPassword.setVgap(2);
		pnlPassword.add(lblPassword, null);
		pnlPassword.add(txtPassword, null);
		pnlPassword.setLayout(flowLOPassword);
                lblConfirmPass.setPreferredSize(new Dimension(130, 17));
		lblConfirmPass.setText("Confirm Password");
		txtConfirmPass.setPreferredSize(new Dimension(235, 21));
		flowLOConfirmPass.setAlignment(FlowLayout.LEFT);

                flowLOConfirmPass.setVgap(2);
		pnlConfirmPass.setLayout(flowLOConfirmPass);
		pnlConfirmPass.add(lblConfirmPass, null);
		pnlConfirmPass.add(txtConfirmPass, null);
		pnlSetPasswordTop.setLayout(vertFlowLOSetPasswordTop);
                pnlSetPasswordTop.setPreferredSize(new Dimension(400, 70));
		pnlSetPasswordTop.add(pnlPassword, null);
                pnlSetPasswordTop.add(pnlConfirmPass, null);
    // The notice row is added after the confirm row, so it sits below the two fields. With Cancel
    // disabled, OK is the only button that closes the dialog.
    if (forced) {
      lblExpiredMsg.setText("Your password has expired.  You must enter a new one now.");
      flowLOExpiredMsg.setAlignment(FlowLayout.LEFT);
      pnlExpiredMsg.setLayout(flowLOExpiredMsg);
      pnlExpiredMsg.add(lblExpiredMsg,0);
      pnlSetPasswordTop.add(pnlExpiredMsg, null);
      btnCancel.setEnabled(false);
    }
		pnlDlgSetPassword.setLayout(borderLODlgSetPassword);
                pnlDlgSetPassword.setPreferredSize(new Dimension(400, 130));
		pnlDlgSetPassword.add(pnlSetPasswordBottom, BorderLayout.SOUTH);
		pnlDlgSetPassword.add(pnlSetPasswordTop, BorderLayout.CENTER);
		// Replaces whatever title the constructor passed.
		this.setTitle("Enter Password");
		this.addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowOpened(WindowEvent e)
			{
				this_windowOpened(e);
			}
		});
		this.getContentPane().add(pnlDlgSetPassword);
                // Enter in either field presses OK and runs the same checks as a click.
                this.getRootPane().setDefaultButton(btnOK);
	}
	void btnCancel_actionPerformed(ActionEvent e)
	{
		// Leaves ModalResult and Password as they were.
		setVisible(false);
	}
	void btnOK_actionPerformed(ActionEvent e)
	{
		// Both fields become Strings so equals can compare them. On a mismatch the typed text is
		// kept and focus returns to the first field.
		String pass=new String(txtPassword.getPassword());
		String conf=new String(txtConfirmPass.getPassword());
		// the biggie: confirmation
		if (!pass.equals(conf))
		{
			JOptionPane.showMessageDialog(this, "Password and confirmation do not match, please check and re-enter", "T5", JOptionPane.ERROR_MESSAGE);
    	txtPassword.requestFocus();
			return;
		}
		// A blank entry with allowBlank set, when not forced, asks for confirmation first. Anything but Yes leaves the
		// dialog open with the fields as typed.
		if (pass.equals("") && allowBlank && !forced) { // they want to blank a pass
			// Only YES_OPTION goes on. Closing the question box returns like No.
			if (JOptionPane.showConfirmDialog(this, "Are you sure you want to set a blank password?", "T5", JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) return;
			Password="".toCharArray();
		}
		else {
			// can be blank for null logon
			if (pass.equals("") && (!allowBlank || forced)) {
				JOptionPane.showMessageDialog(this, "You are not permitted a blank password ", "T5", JOptionPane.ERROR_MESSAGE);
    		txtPassword.requestFocus();
				return;
			}
    	// if forced it must be different from the last one
			if (forced) {
    		// Example: if the user types the same password the old one came from, the digests
    		// match, both fields are cleared and the dialog stays open.
    		char[] passw=txtPassword.getPassword();
   			String newPass=client.digestPass(passw);
   			if (newPass.equalsIgnoreCase(oldPass)) {
      		JOptionPane.showMessageDialog(this, "You new password must be different from your old one", "T5", JOptionPane.ERROR_MESSAGE);
      		txtPassword.setText("");
      		txtConfirmPass.setText("");
      		txtPassword.requestFocus();
					return;
				}
				Password=txtPassword.getPassword();
			}
    	else {
				Password=txtPassword.getPassword();
			}
		}

		// Reached only after every check passes. For example, abc typed twice with forced false
		// sets Password to a, b, c and ModalResult to OK_OPTION.
		ModalResult=JOptionPane.OK_OPTION;
    dlgResponse=true;
		setVisible(false);
	}
	void this_windowOpened(WindowEvent e)
	{
		// Puts the cursor in the first field when the window is first opened.
		txtPassword.requestFocus();
	}
}
