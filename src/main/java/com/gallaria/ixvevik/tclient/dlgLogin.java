/*
 * Presents a login dialog that lists the configured servers and checks the client's version serial
 * against the chosen one. It then connects and compares a digest of the typed password with the
 * stored digest in the user record. After a match, the user's authority rows are copied into
 * client properties, and those properties decide the single-login check, a forced password change
 * and password expiry. initialize must be called before OK is pressed, because OK looks up the
 * stored server line by combo index. The caller reads dlgResponse, which becomes true only when
 * every step succeeds.
 */
package com.gallaria.ixvevik.tclient;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.data.beans.Userauthority;
import com.gallaria.ixvevik.data.beans.Userdetails;
import com.gallaria.ixvevik.data.homes.UserauthorityHome;
import com.gallaria.ixvevik.data.homes.UserdetailsHome;
import com.gallaria.ixvevik.data.primaryKeys.UserauthorityPK;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import com.gallaria.ixvevik.tclient.support.dlgSetPassword;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;

import ixvevik.server.support.Debugger;

public class dlgLogin extends JDialog
{
	/**
	 * Set true only after a password change that was forced at login.
	 */
	boolean changed = false;
	/**
	 * Holds the password returned by the last set-password dialog, which may be null.
	 */
	char[] newPassword;
	/**
	 * Stays false on Cancel or on any failure, so the caller can tell the outcomes apart.
	 */
	public boolean dlgResponse = false;
	/**
	 * Server lines from initialize, kept in the same order as the combo entries. Each line is
	 * "|"-separated: display name, server host, port, version serial.
	 */
	Vector Details = null;
	ImageIcon splashImg;
	ImageIcon WelcomeImg;
	Border border01;
	Border border02;
	Border border03;
	BorderLayout borderLODlgLogin = new BorderLayout();
	JPanel pnlLoginMain = new JPanel();
	BorderLayout borderLOLoginMain = new BorderLayout();
	JPanel pnlLoginTop = new JPanel();
	VerticalFlowLayout vertFlowLOLoginTop = new VerticalFlowLayout();
	JPanel pnlLoginWelcome = new JPanel();
	BorderLayout borderLOLoginWelcome = new BorderLayout();
	JLabel lblTemplarIcon = new JLabel();
	JPanel pnlWelcome = new JPanel();
	VerticalFlowLayout vertFlowLOWelcome = new VerticalFlowLayout();
	JLabel lblWelcome = new JLabel();
	JLabel lblCopyright = new JLabel();
	JLabel lblDeclare = new JLabel();
	JPanel pnlSpacer01 = new JPanel();
	FlowLayout flowLOSpacer01 = new FlowLayout();
	JPanel pnlSeparator = new JPanel();
	FlowLayout flowLOSeparator = new FlowLayout();
	JPanel pnlSpacer02 = new JPanel();
	JPanel pnlUser = new JPanel();
	FlowLayout flowLOUser = new FlowLayout();
	JLabel lblUser = new JLabel();
	JTextField txtUser = new JTextField();
	JPanel pnlPassword = new JPanel();
	FlowLayout flowLOPassword = new FlowLayout();
	JLabel lblPassword = new JLabel();
	JPasswordField txtPassword = new JPasswordField();
	JPanel pnlSystems = new JPanel();
	FlowLayout flowLOSystems = new FlowLayout();
	JLabel lblSystems = new JLabel();
	JComboBox cboSystems = new JComboBox();
	JPanel pnlLoginBottom = new JPanel();
	FlowLayout flowLOLoginBottom = new FlowLayout();
	JButton btnOK = new JButton();
	JButton btnCancel = new JButton();
	JButton btnHelp = new JButton();
	JPanel pnlSpacer03 = new JPanel();
	/**
	 * Cached mainForm class, so both images resolve relative to that class's package.
	 */
	static Class mainFormClass;

	public dlgLogin(Frame frame, String title, boolean modal)
	{
		super(frame, title, modal);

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

	public dlgLogin()
	{
		this(null, "", false);
	}

	void jbInit() throws Exception
	{
		Class splashClass;
		// mainForm is loaded at most once per JVM. A missing class becomes NoClassDefFoundError,
		// which is an Error and so escapes the constructor's catch of Exception.
		if ((splashClass = mainFormClass) == null)
		{
			try
			{
				splashClass = mainFormClass = Class.forName("com.gallaria.ixvevik.tclient.mainForm");
			}
			catch(ClassNotFoundException classnotfoundexception)
			{
				throw new NoClassDefFoundError(classnotfoundexception.getMessage());
			}
		}
		splashImg = new ImageIcon(splashClass.getResource("images/appicon.gif"));
		Class welcomeClass;
		// The cache was filled by the block above, so this lookup normally reuses it.
		if ((welcomeClass = mainFormClass) == null)
		{
			try
			{
				welcomeClass = mainFormClass = Class.forName("com.gallaria.ixvevik.tclient.mainForm");
			}
			catch(ClassNotFoundException classnotfoundexception1)
			{
				throw new NoClassDefFoundError(classnotfoundexception1.getMessage());
			}
		}
		WelcomeImg = new ImageIcon(welcomeClass.getResource("images/welcome.gif"));
		border01 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
		border02 = BorderFactory.createEmptyBorder(0, 15, 0, 0);
		border03 = BorderFactory.createEmptyBorder(0, 10, 0, 0);
		lblTemplarIcon.setBorder(border03);
		lblTemplarIcon.setIcon(splashImg);
		lblWelcome.setText("Welcome to T5 Version 5.5.57.25");
		lblWelcome.setBorder(border03);
		lblCopyright.setFont(new Font("Dialog", 0, 10));
		lblCopyright.setBorder(border03);
		lblCopyright.setToolTipText("");
		lblCopyright.setText("(c) 1995-2009\tNorthbridge Systems. All rights reserved");
		lblDeclare.setText("Contains code and technology used under license from Northbridge Systems");
		lblDeclare.setToolTipText("");
		lblDeclare.setBorder(border03);
		lblDeclare.setFont(new Font("Dialog", 0, 10));
		vertFlowLOWelcome.setVgap(0);
		pnlWelcome.setLayout(vertFlowLOWelcome);
		pnlWelcome.add(lblWelcome, null);
		pnlWelcome.add(lblCopyright, null);
		pnlWelcome.add(lblDeclare, null);
		pnlLoginWelcome.setLayout(borderLOLoginWelcome);
		pnlLoginWelcome.add(lblTemplarIcon, BorderLayout.WEST);
		pnlLoginWelcome.add(pnlWelcome, BorderLayout.CENTER);
		flowLOSpacer01.setAlignment(0);
		flowLOSpacer01.setVgap(0);
		pnlSpacer01.setLayout(flowLOSpacer01);
		flowLOSeparator.setHgap(0);
		flowLOSeparator.setVgap(0);
		pnlSeparator.setBorder(border01);
		pnlSeparator.setPreferredSize(new Dimension(324, 2));
		pnlSeparator.setLayout(flowLOSeparator);
		pnlSpacer02.setPreferredSize(new Dimension(366, 5));
		lblUser.setPreferredSize(new Dimension(100, 17));
		lblUser.setText("User name");
		txtUser.setPreferredSize(new Dimension(220, 21));
		flowLOUser.setAlignment(0);
		flowLOUser.setVgap(1);
		pnlUser.setLayout(flowLOUser);
		pnlUser.setBorder(border02);
		pnlUser.add(lblUser, null);
		pnlUser.add(txtUser, null);
		lblPassword.setText("Password");
		lblPassword.setPreferredSize(new Dimension(100, 17));
		txtPassword.setPreferredSize(new Dimension(220, 21));
		txtPassword.setToolTipText("");
		flowLOPassword.setVgap(1);
		flowLOPassword.setAlignment(0);
		pnlPassword.setLayout(flowLOPassword);
		pnlPassword.setBorder(border02);
		pnlPassword.add(lblPassword, null);
		pnlPassword.add(txtPassword, null);
		lblSystems.setPreferredSize(new Dimension(100, 17));
		lblSystems.setText("System");
		cboSystems.setMinimumSize(new Dimension(126, 21));
		cboSystems.setPreferredSize(new Dimension(220, 21));
		flowLOSystems.setAlignment(0);
		flowLOSystems.setVgap(1);
		pnlSystems.setLayout(flowLOSystems);
		pnlSystems.setBorder(border02);
		pnlSystems.add(lblSystems, null);
		pnlSystems.add(cboSystems, null);
		pnlLoginTop.setLayout(vertFlowLOLoginTop);
		pnlLoginTop.add(pnlLoginWelcome, null);
		pnlLoginTop.add(pnlSpacer01, null);
		pnlLoginTop.add(pnlSeparator, null);
		pnlLoginTop.add(pnlSpacer02, null);
		pnlLoginTop.add(pnlUser, null);
		pnlLoginTop.add(pnlPassword, null);
		pnlLoginTop.add(pnlSystems, null);
		pnlLoginTop.add(pnlSpacer03, null);
		btnOK.setText("OK");
		btnOK.setMnemonic('O');
		btnOK.addActionListener
		(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					btnOK_actionPerformed(e);
				}
			}
		);
		btnCancel.setText("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener
		(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					btnCancel_actionPerformed(e);
				}
			}
		);
		btnHelp.setText("Help");
		btnHelp.setMnemonic('H');
		flowLOLoginBottom.setAlignment(2);
		pnlLoginBottom.setLayout(flowLOLoginBottom);
		pnlLoginBottom.add(btnOK, null);
		pnlLoginBottom.add(btnCancel, null);
		pnlLoginBottom.add(btnHelp, null);
		pnlLoginMain.setLayout(borderLOLoginMain);
		pnlLoginMain.setDoubleBuffered(false);
		pnlLoginMain.add(pnlLoginTop, BorderLayout.CENTER);
		pnlLoginMain.add(pnlLoginBottom, BorderLayout.SOUTH);
		getContentPane().setLayout(borderLODlgLogin);
		getContentPane().add(pnlLoginMain, BorderLayout.CENTER);
		// jbInit runs after the super call, so this forces the dialog modal and replaces whatever
		// title the constructor was given.
		setModal(true);
		setTitle("T5 Login");
		addWindowListener
		(
			new WindowAdapter()
			{
				public void windowOpened(WindowEvent e)
				{
					this_windowOpened(e);
				}
			}
		);
		// Pressing Enter in any field triggers OK.
		getRootPane().setDefaultButton(btnOK);
		// If the help broker can't be reached or set up, Help is disabled instead of the dialog
		// failing.
		try
		{
			client.getHelpBroker().enableHelpOnButton(btnHelp, "dlg.login", null);
		}
		catch(Exception E)
		{
			btnHelp.setEnabled(false);
		}
	}

	public void initialize(Vector data)
	{
		Details = data;
		// Pre-fills the operating system user name in lower case, matching the lower-case key used
		// for the lookup at login.
		txtUser.setText(System.getProperty("user.name").toLowerCase());

		StringTokenizer Tok	= null;
		// Only the first token of each line is added, which keeps each combo index equal to its
		// vector index for btnOK. A line with no token makes nextToken throw
		// NoSuchElementException out of initialize.
		for (int Counter = 0; Counter != data.size() ; Counter++)
		{
			Tok	= new StringTokenizer((String)data.get(Counter), "|");
			String DisplayName  = Tok.nextToken();
			cboSystems.addItem(DisplayName);
		}
	}

	void btnCancel_actionPerformed(ActionEvent e)
	{
		// Only hides the dialog and leaves dlgResponse false.
		setVisible(false);
	}

	void this_windowOpened(WindowEvent e)
	{
		// Focus goes to the password because the user name is usually already filled in.
		txtPassword.requestFocus();
	}

	void btnOK_actionPerformed(ActionEvent e)
	{
		try
		{
			// where the Login occurs.. first thing to do is to resolve the current user name
			// and password to one recorded in the server database
			String SelLine	= (String) Details.get(cboSystems.getSelectedIndex());
			// The first token, the display name, is skipped. With no selection the index is -1, so
			// Details.get throws and the catch below reports the error.
			StringTokenizer Tok	= new StringTokenizer(SelLine, "|");
			Tok.nextToken();
			String DBServerName = Tok.nextToken();
			String DBServerPort	= Tok.nextToken();
			// now compare the serialisation number returned by the server
			// with that expected by the client
			String MsgSerial	= Tok.nextToken();
			String ServerSerial	= controlMessage.getVerSerial();

			if (!MsgSerial.equals(ServerSerial))
			{
				// this client can't connect to this server
				// the serial number tells us the version
				// so let's report it - packed as 3, 3, 6 and 5 bits
				int serverInt	= Integer.decode("0x" + MsgSerial).intValue();
				String Server	= "";
				Server	= Integer.toString((serverInt >> 14) & 7) + ".";
				Server	+= Integer.toString((serverInt >> 11) & 7) + ".";
				Server	+= Integer.toString((serverInt >> 5) & 63) + ".";
				Server	+= Integer.toString((serverInt) & 31);
				throw new Exception((new StringBuilder())
						.append("This version of the client (5.5.57.25) cannot connect to the specified server (")
						.append(Server)
						.append(")\n")
						.append("Please contact your administrator for an updated client program")
						.toString() );
			}

			// The server is set up and linked only after the serial has matched.
			client.setupServer(DBServerName, new Integer(DBServerPort));
			client.setupClientLink();

			UserdetailsHome udHome = new UserdetailsHome();
			udHome.setMsgControlNull();
			// The typed name is lowered here as well, so the lookup key matches the form stored by
			// setUserName below.
			Userdetails ud = (Userdetails) udHome.findByPrimaryKey(txtUser.getText().toLowerCase());

			try
			{
				// ok.. the server found the user record..
				// now check the password
				String DigestedPass	= "";

				// An empty field is digested as an empty char array. Both branches therefore
				// compare digests, and a blank password matches only a record whose stored digest
				// is of the empty string.
				if (txtPassword.getPassword().length != 0)
				{
					DigestedPass = client.digestPass(txtPassword.getPassword());
				}
				else
				{
					DigestedPass = client.digestPass("".toCharArray());
				}

				if (!DigestedPass.equals(ud.getUserpass()))
					throw new Exception("Invalid User Name or Password");

				// store the user name in lower case so it is used the same way everywhere
				client.setUserName(txtUser.getText().toLowerCase());

				// Must run before the checks below, because oneLoginOnly, forcedChange and
				// passwordExpires read the properties it fills from this user's authority rows.
				setupPermissions(ud.getUserauthoritys());

				if (oneLoginOnly())
				{
					// SII is written as 1 on a successful login further down, so finding it
					// already 1 rejects this login.
					int logins = Integer.parseInt(client.getProperty("SII", "0"));

					if (logins == 1)
						throw new Exception("You are already logged in to this server");
				}

				if (forcedChange())
				{
					dlgSetPassword dlg = new dlgSetPassword(JOptionPane.getFrameForComponent(this), "Please set a new password", true, true, false, DigestedPass);
					client.showDlg(dlg);
	
					// Cancelling the set-password dialog ends the whole application, not just the
					// login.
					if (!dlg.dlgResponse)
					{
						System.exit(0);
					}
	
					newPassword = dlg.getPassword();
					if (newPassword != null)
					{
						ud.setUserpass(client.digestPass(newPassword));
					}
					changed = true;
	
					if (passwordExpires())
					{
						GregorianCalendar today = client.getServerDate();
						String str = client.getProperty("PWF", "30");
						int daysToNextChange = Integer.parseInt(str);
						// The next change falls due at the server date plus PWF days (30 if
						// unset). MONTH is stored zero-based as Calendar returns it, which matches
						// the GregorianCalendar(year, month, day) constructor that reads it back
						// in the expiry branch.
						today.add(Calendar.DATE, daysToNextChange);
						setAuthority(ud, "PWD", today.get(Calendar.DAY_OF_MONTH));
						setAuthority(ud, "PWM", today.get(Calendar.MONTH));
						setAuthority(ud, "PWY", today.get(Calendar.YEAR));
					}
	
					ud.update();
					// Writing 0 makes forcedChange false on the next login, since that check is
					// true only for "15".
					setAuthority(ud, "PWC", 0);
					client.logClientDiagnostic("T5 Client", "User successfully changed password", 
							(new StringBuilder()).append( "User " ).append( client.currentUser() ).append( ' ' ).append( "successfully changed their password on login. " ).append( "The change was forced." ).toString() );
				}
				else
				{
					if (passwordExpires())
					{
						// the switch is set that the users password expires.
						// so check it doesn't already..
						String Property = client.getProperty("PWY");
						int year	= Integer.parseInt(Property);
						Property	= client.getProperty("PWM");
						int month	= Integer.parseInt(Property);
						Property	= client.getProperty("PWD");
						int day		= Integer.parseInt(Property);
						// The GregorianCalendar constructor takes the month zero-based, matching
						// how PWM was written.
						GregorianCalendar change = new GregorianCalendar(year, month, day);
						// found the date of the next password change
						// so if today is after that, the password has expired
						GregorianCalendar today	= client.getServerDate();
	
						// The password counts as expired only when the stored change date is
						// strictly before the server's date; the local clock is not used.
						if (change.before(today))
						{
							// passord has expired.. get a new one.. update the user details
							dlgSetPassword dlg	= new dlgSetPassword(JOptionPane.getFrameForComponent(this), "Please set a new password", true, true, false, DigestedPass);
							client.showDlg(dlg);
	
							if (!dlg.dlgResponse)
							{
								System.exit(0);
							}
	
							newPassword	= dlg.getPassword();
	
							if (newPassword != null)
							{
								ud.setUserpass(client.digestPass(newPassword));
							}
	
							// we need to set the password change date..
							ud.update();
	
							Property	= client.getProperty("PWF", "30");
							int days	= Integer.parseInt(Property);
							// Moves the server date forward by PWF days (30 if unset) to give the
							// next due date. Adding to DAY_OF_WEEK advances by whole days.
							today.add(Calendar.DAY_OF_WEEK, days);
							setAuthority(ud, "PWD", today.get(Calendar.DAY_OF_MONTH));
							setAuthority(ud, "PWM", today.get(Calendar.MONTH));
							setAuthority(ud, "PWY", today.get(Calendar.YEAR));
	
							client.logClientDiagnostic("T5 Client", "User successfully changed password", "User " + client.currentUser()+ " successfully changed their password on login. The password had expired.");
						}
					}
				}

				// Marks the user as logged in, so a later login that reaches the SII check above
				// is refused.
				if (oneLoginOnly())
					setAuthority(ud, "SII", 1);

				dlgResponse = true;
				setVisible(false);
				client.logClientSuccess("T5 Client", "Successful Login", "user: " + txtUser.getText()+ "\ndescription: " + ud.getUserdes() + "\nhas successfully logged in" + (client.logClientIP() ? getClientMachineNameAndIPString() : "."));
			}

			finally
			{
				// Closes both the home and the user record once the user was found, whether the
				// checks above pass or throw.
				udHome.close();
				ud.close();
			}
		}
		catch(Exception E)
		{
			Debugger.logError(E);
			// display a message saying that password is not valid
			String Msg;
	
			// A wrong password and the "No Record Found" message get the same text, so the user
			// can't tell which one failed. Any other exception shows its own message, or its class
			// name when it has none.
			if ( E.getMessage() != null &&
				 (	E.getMessage().equalsIgnoreCase("Invalid User Name or Password")
					||
					E.getMessage().equalsIgnoreCase("No Record Found")
				 )
			   )
			{
				Msg	= "Invalid user name or password entered. Please check and retry";
	
				client.logClientError("T5 Client", "Login Failure", (new StringBuilder()).append( "login failure for user " ).append( txtUser.getText() ).toString() );
			}
			else
			{
				if (E.getMessage() == null)
				{
					Msg = E.getClass().getName();
				}
				else
				{
					Msg = E.getMessage();
				}
			}
	
			// The login dialog stays open after a failure, so the user can retry.
			JOptionPane.showMessageDialog
			(
				this,
				"Unable to log in for the following reason: \n" + Msg,
				"T5",
				JOptionPane.ERROR_MESSAGE
			);
		}
	}

	/**
	 * True only when PWE equals "15", ignoring case. A missing value defaults to "0", which gives
	 * false.
	 */
	boolean passwordExpires()
	{
		String Property	= client.getProperty("PWE", "0");

		if (Property.equalsIgnoreCase("15"))
			return true;

		return false;
	}

	/**
	 * Same test applied to PWC. The successful forced change above writes 0 here, which turns the
	 * check off.
	 */
	boolean forcedChange()
	{
		String Property	= client.getProperty("PWC", "0");

		if (Property.equalsIgnoreCase("15"))
			return true;

		return false;
	}

	/**
	 * The inverse test: true for any SIM value other than "15". The default "15" therefore gives
	 * false, and no single-login check is made.
	 */
	boolean oneLoginOnly()
	{
		String Property	= client.getProperty("SIM", "15");

		if (!Property.equalsIgnoreCase("15"))
			return true;

		return false;
	}

	/**
	 * Copies each authority row into a client property keyed by its type, with the level stored as
	 * a string. A failure partway through is only logged, and the rows already copied stay in
	 * place.
	 */
	void setupPermissions(Collection coll)
	{
		try
		{
			Userauthority ua = null;

			for (Iterator it = coll.iterator(); it.hasNext() ;)
			{
				ua = (Userauthority) Userauthority.Narrow(new UserauthorityHome(), it.next());
				client.setProperty(ua.getUserauthoritytype(), ua.getUserauthority().toString());
			}
		}
		catch (Exception E)
		{
			client.logClientError("dlgLogin", "Error setting up user permissions", "The following error occurred setting up user permissions: " + E.getMessage());
		}
	}

	/**
	 * Creates or updates one authority row for this user. A null user does nothing, a failed
	 * lookup by (type, user) creates the row, and any save error is rethrown as a RuntimeException
	 * that the login catch reports.
	 */
	void setAuthority(Userdetails uDetails, String AuthType, int AuthLevel)
	{
		if (uDetails == null)
			return;

		try
		{
			// create / update a user Authority entry
			// howver, need to check whether the entry already exists
			UserauthorityHome UAHome	= new UserauthorityHome();
			Userauthority UA		  	= null;

			try
			{
				UserauthorityPK uapk	= new UserauthorityPK(AuthType, uDetails);
				UA	= (Userauthority) UAHome.findByPrimaryKey(uapk);
			}
			catch (Exception E)
			{
				UA	= UAHome.create(AuthType, uDetails);
			}

			UAHome.close();

			UA.setUserauthority( new Integer(AuthLevel) );
			UA.update();
			UA = null;
		}
		catch (Exception E)
		{
			System.out.println("Error Saving Authority Details. Error Was: " + E.getMessage());
			throw new RuntimeException("Error Saving Authority Details. Error Was: " + E.getMessage(), E);
		}
	}

	String getClientMachineNameAndIPString()
	{
		try
		{
			InetAddress addr = InetAddress.getLocalHost();
			String hostname = addr.getHostName();
			byte[] ipAddr = addr.getAddress();
	
			String ipAddrStr = "";
			for (int i=0; i<ipAddr.length; i++)
			{
				if (i > 0)
					ipAddrStr += ".";
				// Each byte is masked with 0xFF because Java bytes are signed; for example, byte
				// -64 prints as 192. The bytes are joined with dots whatever the address length.
				ipAddrStr += ipAddr[i]&0xFF;
			}
	
			return "\nfrom IP address: "+ ipAddrStr + "\nmachine name: " + hostname +
					"\nresolved at this server as: " + client.getClientIP();
		}
		catch (Exception e)
		{
			// Any lookup failure returns this text instead of throwing, so the success log entry
			// is still written.
			return "Failed to resolve IP address for this client machine";	
		}
	}
}
