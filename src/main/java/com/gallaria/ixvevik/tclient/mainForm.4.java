package com.gallaria.ixvevik.tclient;
import com.gallaria.ixvevik.data.beans.Userauthority;
import com.gallaria.ixvevik.data.beans.Userdetails;
import com.gallaria.ixvevik.data.homes.UserauthorityHome;
import com.gallaria.ixvevik.data.homes.UserdetailsHome;
import com.gallaria.ixvevik.data.homes.XMLInfoHome;
import com.gallaria.ixvevik.data.primaryKeys.UserauthorityPK;
import com.gallaria.ixvevik.tclient.beans.controlBean;
import com.gallaria.ixvevik.tclient.beans.serverPrefsBean;
import com.gallaria.ixvevik.tclient.models.TableSorter;
import com.gallaria.ixvevik.tclient.models.XMLDefsModel;
import com.gallaria.ixvevik.tclient.models.logFilesModel;
import com.gallaria.ixvevik.tclient.models.userListModel;
import com.gallaria.ixvevik.tclient.models.userPermissionModel;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import ixvevik.licensing.ixvevikEdition;
import ixvevik.server.support.Debugger;

public class mainForm extends JFrame {
	// control bean
	controlBean mainControl = new controlBean();

	// Root node of tree
	ixvevikNode rootNode;
	JTextArea lblDescription = new JTextArea();

	serverPrefsBean serverPrefsBean1 = new serverPrefsBean();

	/**
	 * Audit log nodes depend on the AUD property and scheduling nodes on DBA. Monitor, View
	 * Permissions, Server Locations and Client Preferences are always added.
	 */
	ixvevikNode setupToolsTree() {
		ixvevikNode tNode = new ixvevikNode(new JLabel("Tools", new ImageIcon(
				mainForm.class.getResource("images/t-tools.gif")),
				JLabel.CENTER),
				196608);
		// This variable is reused for both optional branches. Each branch is added to the tree
		// before the variable is reassigned.
		ixvevikNode tpNode = null;

		if (!client.getProperty("AUD").equals("0")) {
			tpNode = new ixvevikNode(
					new JLabel("View Audit Log", new ImageIcon(mainForm.class
							.getResource("images/a-log.gif")), JLabel.CENTER),
					196624);
			tpNode
					.add(new ixvevikNode(
							new JLabel("All", new ImageIcon(mainForm.class
									.getResource("images/a-log.gif")),
									JLabel.CENTER),
							196625));
			tpNode
					.add(new ixvevikNode(
							new JLabel(
									"Error",
									new ImageIcon(
											mainForm.class
											.getResource("images/a-log-error.gif")),
									JLabel.CENTER),
							196626));
			tpNode
					.add(new ixvevikNode(
							new JLabel(
									"Warning",
									new ImageIcon(
											mainForm.class
											.getResource(
													"images/a-log-warning.gif")),
									JLabel.CENTER),
							196627));
			tpNode
					.add(new ixvevikNode(
							new JLabel(
									"Diagnostic",
									new ImageIcon(
											mainForm.class
											.getResource(
													"images/a-log-diagnostic.gif")),
									JLabel.CENTER),
							196628));
			tpNode
					.add(new ixvevikNode(
							new JLabel(
									"Successful",
									new ImageIcon(
											mainForm.class
											.getResource(
													"images/a-log-success.gif")),
									JLabel.CENTER),
							196629));

			tNode.add(tpNode);
		}

		tNode
				.add(new ixvevikNode(
						new JLabel("Monitor T5 Services", new ImageIcon(mainForm.class
								.getResource("images/s-monitor.gif")),
								JLabel.CENTER),
								196640));

		if (!client.getProperty("DBA").equals("0")) {
			tpNode = new ixvevikNode(
					new JLabel("Schedule Jobs", new ImageIcon(mainForm.class
							.getResource("images/s-schedule.gif")), JLabel.CENTER),
							196672);
			tpNode
					.add(new ixvevikNode(
							new JLabel("All", new ImageIcon(mainForm.class
									.getResource("images/filteredall.gif")),
									JLabel.CENTER),
									196673));
			tpNode
					.add(new ixvevikNode(
							new JLabel(
									"Archive And Delete",
									new ImageIcon(
											mainForm.class.getResource("images/a-archive.gif")), JLabel.CENTER),
											196674));
			tpNode
					.add(new ixvevikNode(
							new JLabel(
									"Clean Up Database",
									new ImageIcon(
											mainForm.class.getResource("images/d-clean.gif")), JLabel.CENTER),
											196675));
			tpNode
					.add(new ixvevikNode(
							new JLabel(
									"Delete Data",
									new ImageIcon(
											mainForm.class.getResource("images/a-delete.gif")), JLabel.CENTER),
											196676));
			tpNode
			.add(new ixvevikNode(
					new JLabel(
							"Clean Up Audit Log",
							new ImageIcon(
									mainForm.class.getResource("images/a-log-clean.gif")), JLabel.CENTER),
									198144));

			tpNode
					.add(new ixvevikNode(
							new JLabel(
									"User Defined Command",
									new ImageIcon(
											mainForm.class.getResource("images/application.gif")), JLabel.CENTER),
											196677));
			tNode.add(tpNode);
		}

		// add view permissions node to all users
		tNode
				.add(new ixvevikNode(
						new JLabel("View Permissions", new ImageIcon(mainForm.class
								.getResource("images/permissions.gif")),
								JLabel.CENTER),
								196688));
		tNode
				.add(new ixvevikNode(
						new JLabel("T5 Server Locations", new ImageIcon(mainForm.class
								.getResource("images/useroptions.gif")),
								JLabel.CENTER),
								196704));
		tNode
				.add(new ixvevikNode(
						new JLabel("Client Preferences", new ImageIcon(mainForm.class
								.getResource("images/clientprefs.gif")),
								JLabel.CENTER),
								262145));


		return tNode;
	}

	ixvevikNode setupDataTree() {
		ixvevikNode tNode = new ixvevikNode(new JLabel("Data", new ImageIcon(mainForm.class
				.getResource("images/d-data.gif")), JLabel.CENTER),
				131072);

		tNode
				.add(new ixvevikNode(
						new JLabel("Archive and Delete Data", new ImageIcon(
								mainForm.class.getResource(
								"images/a-archive.gif")), JLabel.CENTER),
								131073));
		tNode
				.add(new ixvevikNode(
						new JLabel("Delete Data", new ImageIcon(mainForm.class
								.getResource("images/a-delete.gif")), JLabel.CENTER),
								131074));

		return tNode;
	}

	/**
	 * Child order under the root is Applications, Data, Tools, Admin. Applications and Admin are
	 * added only when their builders return non-null.
	 */
	public void setupTree() {
		rootNode = new ixvevikNode(new JLabel("T5 Root", new ImageIcon(mainForm.class
				.getResource("images/desktop.gif")), JLabel.CENTER),
				0);
		ixvevikNode nd = null;
		nd = setupApplicationsTree();
		if (nd != null) {
			rootNode.add(nd);
		}
		// The Data branch is shown unless the DBA property is exactly "0". A missing property
		// makes equals throw here.
		if (!client.getProperty("DBA").equals("0")) {
			rootNode.add(setupDataTree());
		}
		rootNode.add(setupToolsTree());
		nd = setupAdminTree();
		if (nd != null) {
			rootNode.add(nd);
		}
	}

//	 menu handlers
	public void mnuiHelpAbout_actionPerformed(ActionEvent e) {
		// The splash screen is the about box unless splash is turned off. In that case the licence
		// details are shown in a plain dialog.
		if (!client.noSplash) {
			new Splash(this, new ImageIcon(mainForm.class.getResource(
					"images/tfivesplash.jpg")).getImage(),true);
		} else {

			JOptionPane
					.showMessageDialog(this,
							"T5 5.5.57.25\n"
							+ ixvevikEdition.getLicensedEditionDisplay()
							+ "\n\n" + "Licensed To: "
							+ ixvevikEdition.getLicensedCompany() + "\n"
							+ "Serial Number: "
							+ ixvevikEdition.getLicensedSerial(), "About T5",
							JOptionPane.INFORMATION_MESSAGE);
		}
	}

	// Overridden to route the window closing event to the exit handler
	protected void processWindowEvent(WindowEvent e) {
		// The base handler runs first, so the frame's default close operation is applied before
		// the exit handler runs.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// There is no menu event here, so the exit handler is given null instead of an
			// ActionEvent.
			mnuiFileExit_actionPerformed(null);
		}
	}

	JTable Results = new JTable();

	JLabel lblTitle = new JLabel();

	JButton btnActions = new JButton();

	JButton btnHelp = new JButton();

	JLabel lblIcon = new JLabel();

	void setTitles(String Title, String Description, ImageIcon img,
			String helpContext) {

		// The results area is made visible before the labels are filled in.
		makeResultsVisible();

		try {
			client.getHelpBroker().enableHelpOnButton(btnHelp, helpContext,
					null);
		} catch (Exception E) {
			btnHelp.setEnabled(false);
		}

		lblTitle.setText(Title);
		lblDescription.setText(Description);
		lblIcon.setIcon(img);

		btnActions.setVisible(true);
	}

	void ShowXMLDefs() {
		try {

			setTitles("XML Definitions", "This is where XML Definitions are maintained.", new ImageIcon(mainForm.class.getResource("images/xml-32.gif")),"results.xmldefs");

			XMLInfoHome xmlHome = new XMLInfoHome();
			Collection allXML = xmlHome.findAll();
			// The home is closed straight after the query. The model is built from a Vector copy
			// of the returned collection.
			xmlHome.close();
			Results.setModel(new XMLDefsModel(new Vector(allXML)));
			InitializeSorting(Results);

			// Column 0 is fixed at 24 pixels because preferred, minimum and maximum widths are
			// equal. Widths are set after sorting is installed, on the table's column model.
			Results.getTableHeader().getColumnModel().getColumn(0)
			.setPreferredWidth(24);
			Results.getTableHeader().getColumnModel().getColumn(0)
			.setMinWidth(24);
			Results.getTableHeader().getColumnModel().getColumn(0)
			.setMaxWidth(24);

			Results.getTableHeader().getColumnModel().getColumn(1)
			.setPreferredWidth(150);
			Results.getTableHeader().getColumnModel().getColumn(2)
			.setPreferredWidth(300);
			Results.getTableHeader().getColumnModel().getColumn(3)
			.setPreferredWidth(300);
			Results.getTableHeader().getColumnModel().getColumn(4)
			.setPreferredWidth(300);
			showItemCount();

		} catch (Exception E) {
			Debugger.logError(E);
			client.logClientError("mainForm", "Unable to create User Bean",
					"Unable to create User Bean. Error was : " + E.getMessage());
		}
	}

	TableSorter sorter;

	/**
	 * One sorter is shared by every view. The header mouse listener is attached only when the
	 * sorter is first created, so switching views never stacks listeners.
	 */
	void InitializeSorting(JTable theTable) {
		if (sorter == null) {
			sorter = new TableSorter(theTable.getModel());
			sorter.addMouseListenerToHeaderInTable(theTable);
		} else {
			// The table must hold the fresh unsorted model at this point. Callers set it with
			// Results.setModel just before calling this method.
			sorter.setModel(theTable.getModel());
		}
		// After this call the table's model is the sorter, so row counts and column setup go
		// through the sorter.
		theTable.setModel(sorter);
	}

	void ShowUsers() {
		try {

			setTitles("User Maintenance", "This is where users are defined, along with the permissions they have been granted",  new ImageIcon(mainForm.class.getResource(
					"images/users32.gif")),"results.users");

			UserdetailsHome userHome = new UserdetailsHome();
			Collection allUsers = userHome.findAll();
			userHome.close();

			Results.setModel(new userListModel(new Vector(allUsers)));
			InitializeSorting(Results);

			Results.getTableHeader().getColumnModel().getColumn(0)
			.setPreferredWidth(24);
			Results.getTableHeader().getColumnModel().getColumn(0)
			.setMinWidth(24);
			Results.getTableHeader().getColumnModel().getColumn(0)
			.setMaxWidth(24);

			Results.getTableHeader().getColumnModel().getColumn(1)
			.setPreferredWidth(100);
			Results.getTableHeader().getColumnModel().getColumn(2)
			.setPreferredWidth(300);
			Results.getTableHeader().getColumnModel().getColumn(3)
			.setPreferredWidth(400);
			showItemCount();

		} catch (Exception E) {
			Debugger.logError(E);
			client.logClientError("mainForm", "Unable to create User Bean",
					"Unable to create User Bean. Error was : " + E.getMessage());
		}
	}

	/**
	 * Returns a pair such as ["Data administration", "Read Only Access"] for type "DBA" with
	 * authority 8. An unlisted type or an authority other than 0, 8 or 15 leaves the pair short.
	 * Any exception, such as no matching authority row, returns null.
	 */
	Vector getPermsForUser(UserauthorityHome uaHome, Userdetails user,
			String type) {
		try {
			UserauthorityPK pk = new UserauthorityPK(type, user);
			Userauthority auth = (Userauthority) uaHome.findByPrimaryKey(pk);
			Vector result = new Vector(2);

			// make type human friendly
			if (type.equals("ADM")) {
				result.add("Server administration");
			}
			if (type.equals("DBA")) {
				result.add("Data administration");
			}
			if (type.equals("AUD")) {
				result.add("Audit log access");
			}
			if (type.equals("ARC")) {
				result.add("History database access");
			}
			if (type.equals("TPP")) {
				result.add("Trading partners");
			}
			if (type.equals("TPA")) {
				result.add("Trading partner agreements");
			}
			if (type.equals("KEY")) {
				result.add("Certificate management");
			}
			if (type.equals("TRK")) {
				result.add("Tracking inbox/outbox");
			}
			if (type.equals("USR")) {
				result.add("User administration");
			}

			// make authority human friendly
			switch (auth.getUserauthority()) {
			case 0:
				result.add("No Access");
				break;
			case 8:
				result.add("Read Only Access");
				break;
			case 15:
				result.add("Full Access");
				break;
			default:

			}

			return result;
		} catch (Exception E) {
			return null;
		}
	}

	void showUserPermissions() {
		try {

			setTitles("View Permissions",
					"This is a list of permissions you have been granted",
					new ImageIcon(mainForm.class.getResource(
							"images/permissions.gif")),"results.permissions");
			// This must come after setTitles, which always makes the actions button visible.
			btnActions.setVisible(false);
			UserdetailsHome userHome = new UserdetailsHome();
			Userdetails user = (Userdetails) userHome
			.findByPrimaryKey(client.currentUser());
			Vector permissions = new Vector(10);
			UserauthorityHome uaHome = new UserauthorityHome();

			// One row per authority type, in this order, before any sorting is applied. A type
			// whose lookup fails adds a null row.
			permissions.add(getPermsForUser(uaHome, user, "ADM"));
			permissions.add(getPermsForUser(uaHome, user, "DBA"));
			permissions.add(getPermsForUser(uaHome, user, "USR"));
			permissions.add(getPermsForUser(uaHome, user, "AUD"));
			permissions.add(getPermsForUser(uaHome, user, "ARC"));
			permissions.add(getPermsForUser(uaHome, user, "TPP"));
			permissions.add(getPermsForUser(uaHome, user, "TPA"));
			permissions.add(getPermsForUser(uaHome, user, "KEY"));
			permissions.add(getPermsForUser(uaHome, user, "TRK"));

			Results.setModel(new userPermissionModel(permissions));
			InitializeSorting(Results);
			Results.getTableHeader().getColumnModel().getColumn(0)
			.setPreferredWidth(24);
			Results.getTableHeader().getColumnModel().getColumn(0)
			.setMinWidth(24);
			Results.getTableHeader().getColumnModel().getColumn(0)
			.setMaxWidth(24);

			Results.getTableHeader().getColumnModel().getColumn(1)
			.setPreferredWidth(300);

			userHome.close();
			uaHome.close();

			showItemCount();

		} catch (Exception E) {
			Debugger.logError(E);
			client.logClientError("mainForm",
					"Unable to show user permissions",
					"Unable to show user permissions. Error was : "
					+ E.getMessage());
		}
	}

	void showLogFiles() {
		try {

			setTitles("View System Log Files",
					"This is a list of log files T5 has created.",
					new ImageIcon(mainForm.class.getResource(
							"images/a-log32.gif")),"results.logfiles");
			// A reply status of -1 means the server could not be reached. The numeric arguments
			// are passed to the control bean as they stand.
			controlMessage msg = new controlMessage(215, 1);
			controlMessage retMsg = mainControl.sendMessage(msg);

			// status -1: the server could not be reached
			if (retMsg.status == -1) {

				retMsg.Details.clear();
				Vector lineVector = new Vector(3);
				lineVector.add("noservice.none");
				lineVector.add("ERROR: Unable to connect to server "
						+ serverPrefsBean1.getServerControl().getHostname()
						+ " on port "
						+ serverPrefsBean1.getServerControl().getPort());
				lineVector.add(new Integer(9999));
				retMsg.Details.add(lineVector);
			}

			Results.setModel(new logFilesModel(retMsg.Details));
			InitializeSorting(Results);

			Results.getTableHeader().getColumnModel().getColumn(0)
			.setPreferredWidth(24);
			Results.getTableHeader().getColumnModel().getColumn(0)
			.setMinWidth(24);
			Results.getTableHeader().getColumnModel().getColumn(0)
			.setMaxWidth(24);

			Results.getTableHeader().getColumnModel().getColumn(1)
			.setPreferredWidth(300);
			showItemCount();

		} catch (Exception E) {
			Debugger.logError(E);
			client.logClientError("mainForm",
					"Unable to show user permissions",
					"Unable to show user permissions. Error was : "
					+ E.getMessage());
		}
	}

	JLabel lblItemCount = new JLabel();

	/**
	 * Counts rows as seen through the sorter. For example, 0 gives "0 Items", 1 gives "1 Item" and
	 * 3 gives "3 Items".
	 */
	void showItemCount() {
		String desc;

		int rowCount = Results.getRowCount();
		desc = "" + rowCount + " Item";
		if (rowCount != 1) {
			desc += "s";
		}
		lblItemCount.setText(desc);
		lblItemCount.setVisible(true);
	}
}
