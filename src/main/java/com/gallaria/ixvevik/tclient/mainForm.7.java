package com.gallaria.ixvevik.tclient;
import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.tclient.beans.certDetailsDlg;
import com.gallaria.ixvevik.tclient.beans.controlBean;
import com.gallaria.ixvevik.tclient.beans.dlgShowMessage;
import com.gallaria.ixvevik.tclient.models.CRLModel;
import com.gallaria.ixvevik.tclient.models.TableMap;
import com.gallaria.ixvevik.tclient.models.XMLDefsModel;
import com.gallaria.ixvevik.tclient.models.certificateModel;
import com.gallaria.ixvevik.tclient.models.ftpUserModel;
import com.gallaria.ixvevik.tclient.models.logFilesModel;
import com.gallaria.ixvevik.tclient.models.orchListModel;
import com.gallaria.ixvevik.tclient.models.scheduleinfoModel;
import com.gallaria.ixvevik.tclient.models.stepListModel;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;
import com.gallaria.ixvevik.tclient.models.tpaModel;
import com.gallaria.ixvevik.tclient.models.tradingPartnerModel;
import com.gallaria.ixvevik.tclient.models.userListModel;
import com.gallaria.ixvevik.tclient.support.EJBControl;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import java.awt.Dimension;
import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableModel;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.X12Parser;

public class mainForm extends javax.swing.JFrame {

	/**
	 * A single chooser is kept so it reopens in the directory last used.
	 */
	JFileChooser				sendFileChooser		= new JFileChooser();

	// controls the connection and execution of commands
	// with the server.
	controlBean					mainControl			= new controlBean();

	JTree						navigationTree		= new JTree();
	JTable						Results				= new JTable();
	JButton						btnActions			= new JButton();
	JPopupMenu					ActionsMenu			= new JPopupMenu();

	void showLogFile() {
		// this function gets the log file details, and shows it to the user.
		TableMap tm = (TableMap) Results.getModel();
		TableModel mdl = tm.getModel();
		int row = getMappedRow();
		// The row is computed first, but only a log-file table is acted on.
		if (!(mdl instanceof logFilesModel)) {
			return;
		}
		controlMessage msg = new controlMessage(
				210,
				1);
		String filename = ((logFilesModel) mdl)
				.getDetailsForRow(row).elementAt(0)
				.toString();
		msg.Details.add(filename);
		controlMessage retMsg = mainControl
				.sendMessage(msg);
		// On any nonzero status, element 0 of the reply holds the server's error text.
		if (retMsg.status != 0) {
			javax.swing.JOptionPane
					.showMessageDialog(
							this,
							"Unable to view selected log file '"
									+ (filename != null ? filename
											: "<no file name>")
									+ "'. Error returned from server was:\n"
									+ retMsg.Details
											.get(0),
							"T5",
							javax.swing.JOptionPane.ERROR_MESSAGE);
			return;
		} else {
			// we got a file, lets display it.
			// but only if we know the character set
			boolean dispResults = true;
			String charset = "";
			// Only a three-element reply carries a charset. A two-element reply is displayed
			// without any prompt.
			if (retMsg.Details.size() == 3) {
				charset = (String) retMsg.Details.get(2);
				// The match is exact and case-sensitive, so "utf-8" or "US-ASCII" still raises the
				// prompt. An empty or null charset is shown as "Unknown".
				if ((!"ASCII".equals(charset))
						&& (!"UTF-8".equals(charset))
						&& (!"UTF-16".equals(charset))
						&& (!"UTF-32".equals(charset))) {
					String msgtext = "Character set '"
							+ ((charset != null) && (charset
									.length() > 0) ? charset
									: "Unknown")
							+ "' may not display correctly.";
					msgtext += "\nDisplay anyway?";
					int result = javax.swing.JOptionPane
							.showConfirmDialog(
									this,
									msgtext,
									"T5",
									javax.swing.JOptionPane.YES_NO_OPTION,
									javax.swing.JOptionPane.QUESTION_MESSAGE);
					// Only an explicit No suppresses display. Closing the dialog still shows the
					// file.
					if (result == javax.swing.JOptionPane.NO_OPTION) {
						dispResults = false;
					}
				}
			}
			if (dispResults) {
				dlgShowMessage dlg = new dlgShowMessage(
						javax.swing.JOptionPane
								.getFrameForComponent(this),
						"Log File Viewer", true);
				// Element 0 of the reply is the file content as bytes and element 1 is an Integer.
				// Both are passed through to the viewer.
				dlg.showData(
						(byte[]) retMsg.Details.get(0),
						(Integer) retMsg.Details.get(1),
						filename);
				// This centres the dialog over the frame, so the frame must be showing on screen.
				// For example, an 800x600 frame at (100,50) and a 400x300 dialog give (300,200). A
				// dialog larger than the frame gets a negative offset.
				Dimension d = dlg.getPreferredSize();
				Dimension d2 = this.getSize();
				Point p = this.getLocationOnScreen();
				dlg
						.setLocation((d2.width - d.width)
								/ 2 + p.x,
								(d2.height - d.height)
										/ 2 + p.y);
				dlg.setModal(true);
				dlg.show();
			}
		}
	}

	public void ExportCertificateViaEmail(
			java.awt.Frame parent, String Alias) {
		ExportCertificateViaEmail(parent, Alias, false);
	}

	public void ExportCertificateViaEmail(
			java.awt.Frame parent, String Alias,
			boolean MakeT4Compat) {
		try {
			dlgSendCertificate dlg = new dlgSendCertificate(
					parent,
					"Send Certificate via e-mail", true);
			try {
				showDlg(dlg);
				// A modalResult of 2 returns without sending anything. The finally block still
				// disposes the dialog.
				if (dlg.modalResult == 2) {
					return;
				}
				// The four details must stay in this order: trimmed alias, e-mail, notes, then the
				// compatibility flag.
				controlMessage msg = new controlMessage(
						6240,
						4);
				try {
					msg.Details.add(Alias.trim());
					msg.Details.add(dlg.getEmail());
					msg.Details.add(dlg.getNotes());
					msg.Details.add(new Boolean(
							MakeT4Compat));
					controlMessage retMsg = mainControl
							.sendMessage(msg);
					// Only status -1 counts as failure. Any other status is reported as submitted.
					if (retMsg.status == -1) {
						throw new Exception(
								(String) retMsg.Details
										.get(0));
					}
					javax.swing.JOptionPane
							.showMessageDialog(
									this,
									"Certificate submitted to mail server",
									"T5",
									javax.swing.JOptionPane.INFORMATION_MESSAGE);
					// An audit entry is written only when the server's
					// "logs.audit.userinteractions" setting, at element 1 of the returned Vector,
					// equals "yes" ignoring case.
					msg = new controlMessage(
							40,
							1);
					msg.Details
							.add("logs.audit.userinteractions");
					retMsg = mainControl
							.sendMessage(msg);
					Vector v = (Vector) retMsg.Details
							.get(0);
					String val = (String) v.get(1);
					if (val
							.equalsIgnoreCase("yes")) {
						client
								.logClientSuccess(
										"T5 Client",
										"Certificate Successfully Exported",
										"User "
												+ client
														.currentUser()
												+ " successfully exported certificate"
												+ " via email with alias "
												+ Alias
												+ ".");
					}
				} catch (Exception E) {
					javax.swing.JOptionPane
							.showMessageDialog(
									this,
									"Unable to send certificate for the following reason:\n"
											+ E
													.getMessage(),
									"T5",
									javax.swing.JOptionPane.ERROR_MESSAGE);
					return;
				}
			} finally {
				dlg.dispose();
			}
		} catch (Exception e) {
		}
	}

	public void ExportCertificate(
			java.awt.Frame parent, String Alias,
			boolean MakeT4Compat) {
		try {
			// getCertificateFromAlias returns null on any failure. The resulting
			// NullPointerException ends in the empty catch, so no message is shown.
			Vector v = getCertificateFromAlias(Alias);
			byte[] bCert = (byte[]) v.get(0);
			byte[] bRoot = (byte[]) v.get(1);
			certDetailsDlg dlg = new certDetailsDlg(
					parent, "Certificate Details",
					true);
			dlg
					.Initialize(bCert, bRoot, client
							.getServerName(), client
							.getServerPort(), Alias);
			dlg.doExportNoPK(MakeT4Compat);
			dlg.dispose();
		} catch (Exception e) {
		}
	}

	public void ExportCertificate(java.awt.Frame parent,
			String Alias) {
		ExportCertificate(parent, Alias, false);
	}

	public void ExportDigitalID(java.awt.Frame parent,
			String Alias) {
		try {
			Vector v = getCertificateFromAlias(Alias);
			byte[] bCert = (byte[]) v.get(0);
			byte[] bRoot = (byte[]) v.get(1);
			certDetailsDlg dlg = new certDetailsDlg(
					parent, "Certificate Details",
					true);
			dlg
					.Initialize(bCert, bRoot, client
							.getServerName(), client
							.getServerPort(), Alias);
			dlg.exportDigitalID();
			dlg.dispose();
		} catch (Exception e) {
		}
	}

	public void showCertificate(
			java.awt.Frame parent, String Alias) {
		try {
			Vector v = getCertificateFromAlias(Alias);
			byte[] bCert = (byte[]) v.get(0);
			byte[] bRoot = (byte[]) v.get(1);
			certDetailsDlg dlg = new certDetailsDlg(
					parent, "Certificate Details",
					true);
			dlg
					.Initialize(bCert, bRoot, client
							.getServerName(), client
							.getServerPort(), Alias);
			Dimension d = dlg.getPreferredSize();
			Dimension d2 = this.getSize();
			Point p = this.getLocationOnScreen();
			dlg
					.setLocation((d2.width - d.width)
							/ 2 + p.x,
							(d2.height - d.height)
									/ 2 + p.y);
			dlg.setModal(true);
			dlg.show();
		} catch (Exception e) {
		}
	}

	void navigationTree_treeWillExpand(
			javax.swing.event.TreeExpansionEvent e)
			throws javax.swing.tree.ExpandVetoException {
		try {
			com.gallaria.ixvevik.tclient.ixvevikNode nd = (com.gallaria.ixvevik.tclient.ixvevikNode) e
					.getPath().getLastPathComponent();
			switch (nd.getTag()) {
			// This node is rebuilt on every expansion. "All" gets tag 268435456, and local
			// partners get consecutive tags in findLocal order. With three partners they get
			// 268435457 to 268435459.
			case 65568:
				// repopulate the node with an "All" entry and one entry per local partner
				nd.removeAllChildren();
				nd
						.add(new com.gallaria.ixvevik.tclient.ixvevikNode(
								new JLabel(
										"All",
										new ImageIcon(
												mainForm.class
														.getResource("images/tp-agree.gif")),
										0),
								268435456));
				int id = 268435456 + 1;
				TradingpartnerprofileHome tph = new TradingpartnerprofileHome();
				java.util.Collection c = tph
						.findLocal();
				tph.close();
				for (Iterator i = c.iterator(); i
						.hasNext();) {
					Tradingpartnerprofile tp = EJBControl
							.narrowPartner(i.next());
					String name = tp.getTpid();
					nd
							.add(new com.gallaria.ixvevik.tclient.ixvevikNode(
									new JLabel(
											name,
											new ImageIcon(
													mainForm.class
															.getResource("images/tp-agree.gif")),
											0),
									id++));
				}
			}
		} catch (Exception E) {
			// Errors are only logged and the expansion is never vetoed. A failure after
			// removeAllChildren leaves the node with just the children added so far.
			Debugger.logError(E);
		}
	}

	void navigationTree_treeWillCollapse(
			javax.swing.event.TreeExpansionEvent e)
			throws javax.swing.tree.ExpandVetoException {

	}

	void btnNew_actionPerformed(
			java.awt.event.ActionEvent e) {
		TableMap tm = (TableMap) Results.getModel();
		TableModel mdl = tm.getModel();
		int rowNo = getMappedRow();
		if (mdl instanceof CRLModel) {
			javax.swing.JOptionPane
					.showMessageDialog(
							this,
							"CRL Records are added automatically when certificates are\n"
									+ "generated and imported - You cannot add them manually.",
							"T5",
							javax.swing.JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (mdl instanceof userListModel) {
			this.editUser((ixvevikModel) mdl, null);
			this.Results.repaint();
			return;
		}
		if (mdl instanceof ftpUserModel) {
			this.editFTPUser((ixvevikModel) mdl, null);
			this.Results.repaint();
			return;
		}
		if (mdl instanceof stepListModel) {
			this.editStep((ixvevikModel) mdl, null);
			this.Results.repaint();
			return;
		}
		// Trading partners and certificates are created through their own menu items, so this
		// button does nothing for them.
		if (mdl instanceof tradingPartnerModel) {
			return;
		}
		if (mdl instanceof certificateModel) {
			return;
		}
		if (mdl instanceof tpaModel) {
			this.editTPA((ixvevikModel) mdl, null, -1);
			return;
		}
	}

	void newCertificate() {
		dlgNewCertificate dlg = new dlgNewCertificate(
				this, "Create Certificate", true);
		showDlg(dlg);
	}

	void btnProperties_actionPerformed(
			java.awt.event.ActionEvent e) {
		// The synthetic event has id 0, position (0,0) and a click count of 2.
		Results_mousePressed(new java.awt.event.MouseEvent(
				this.Results, 0, 0, 0, 0, 0, 2, false));
	}

	void Results_mouseClicked(
			java.awt.event.MouseEvent e) {
	}

	void Results_mouseDragged(
			java.awt.event.MouseEvent e) {

	}

	void treeScroll_componentResized(
			java.awt.event.ComponentEvent e) {

	}

	void navigationTree_treeExpanded(
			javax.swing.event.TreeExpansionEvent e) {

	}

	void navigationTree_treeCollapsed(
			javax.swing.event.TreeExpansionEvent e) {

	}

	//Retrieves a certificate and its key data for the given alias
	//from the server, in byte array form.
	public Vector getCertificateFromAlias(String Alias) {
		byte[] data;
		byte[] pk;
		Vector retobj = new Vector(2);
		controlMessage msg = new controlMessage(
				6112,
				1);
		try {
			msg.Details.add(Alias.trim());
			controlMessage retMsg = mainControl
					.sendMessage(msg);
			if (retMsg.status == -1) {
				throw new Exception((String) retMsg.Details
						.get(0));
			}
			data = (byte[]) retMsg.Details.get(0);
			pk = (byte[]) retMsg.Details.get(1);
			retobj.add(data);
			retobj.add(pk);
			return retobj;
		} catch (Exception E) {
			System.out
					.println("Unable to retrieve certificate: "
							+ E.getMessage());
			return null;
		}
	}

	/**
	 * Returns the server's error text when status is -1. Null means the delete was accepted.
	 */
	public String deleteCertificateFromAlias(String Alias) {
		controlMessage msg = new controlMessage(
				6117,
				1);
		// A null alias throws NullPointerException out of this method.
		msg.Details.add(Alias.trim());
		controlMessage retMsg = mainControl.sendMessage(msg);
		if (retMsg.status == -1) {
			return (String) retMsg.Details.get(0);
		}
		return null;
	}

	void mnuiRemoteCertificate_actionPerformed(
			java.awt.event.ActionEvent e) {
		showDlg(new certImport(this,
				"Import Certificates", true, mainControl
						.getHostname(), mainControl
						.getPort()));
		// A tree node must be selected, or getSelectionPath() returns null here. Re-handling it
		// reloads the table with the imported certificates.
		handleTreeSelection((ixvevikNode) navigationTree
				.getSelectionPath().getLastPathComponent());
	}

	/***************************************************************************
	 * HANDLES THE 'NEW PARTNER' MENU OPTIONS
	 **************************************************************************/
	void mnuiNewLocal_actionPerformed(
			java.awt.event.ActionEvent e) {
		TableMap tm = (TableMap) Results.getModel();
		TableModel mdl = tm.getModel();
		// Local passes (1,1), Remote (0,1) and Group (0,2). The first value separates local from
		// remote, and the second separates a single partner from a group.
		this.editPartner((ixvevikModel) mdl, null,
				new Integer(
						1),
				new Integer(
						1));
		this.Results.repaint();
	}

	void mnuiNewRemote_actionPerformed(
			java.awt.event.ActionEvent e) {
		TableMap tm = (TableMap) Results.getModel();
		TableModel mdl = tm.getModel();
		this.editPartner((ixvevikModel) mdl, null,
				new Integer(
						0),
				new Integer(
						1));
		this.Results.repaint();
	}

	void mnuiNewGroup_actionPerformed(
			java.awt.event.ActionEvent e) {
		TableMap tm = (TableMap) Results.getModel();
		TableModel mdl = tm.getModel();
		this.editPartner((ixvevikModel) mdl, null,
				new Integer(
						0),
				new Integer(
						2));
		this.Results.repaint();
	}

	void mnuiLocalID_actionPerformed(
			java.awt.event.ActionEvent e) {
		showDlg(new openDigitalID(this,
				"Import Digital ID", true, mainControl
						.getHostname(), mainControl
						.getPort()));
	}

	// called in order to refresh the display once an action
	// has taken place. The quickest way to do this is to
	// clear the selection in the navigation tree
	// and re-select the same node.
	void btnRefresh_actionPerformed(
			java.awt.event.ActionEvent e) {
		// The refresh needs a selected tree row. Only the first selected row is re-selected, so a
		// multiple selection collapses to one row.
		int[] cursel = navigationTree.getSelectionRows();
		// Clearing first makes re-selecting the same row a real change, so the tree's selection
		// handling runs again and reloads the table.
		navigationTree.clearSelection();
		navigationTree.setSelectionInterval(cursel[0],
				cursel[0]);
	}

	void mnuiSendFile_actionPerformed(
			java.awt.event.ActionEvent e) {
		com.gallaria.ixvevik.data.beans.Tradingpartneragreement tpa;
		TableMap tm = (TableMap) Results.getModel();
		TableModel mdl = tm.getModel();
		if (mdl instanceof tpaModel) {
			try {
				java.io.FileInputStream ins;
				tpa = ((tpaModel) mdl)
						.getDetailsForRow(Results
								.getSelectedRow());
				if (tpa == null) {
					javax.swing.JOptionPane
							.showMessageDialog(
									this,
									"Please select an agreement before using this command",
									"T5",
									javax.swing.JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				int res = sendFileChooser
						.showOpenDialog(this);
				if (res != JFileChooser.APPROVE_OPTION) {
					return;
				}
				ByteArrayOutputStream ba_out = new ByteArrayOutputStream();
				ins = new java.io.FileInputStream(
						sendFileChooser
								.getSelectedFile());
				// Files over 9,999,999 bytes, as reported by available(), are refused before
				// anything is parsed or sent, and the stream is closed on that path.
				if (ins.available() > 9999999) {
					javax.swing.JOptionPane
							.showMessageDialog(
									this,
									"This file is too big to be sent by the GUI. Please put the file in the TPA Transmit directory",
									"T5",
									javax.swing.JOptionPane.ERROR_MESSAGE);
					ins.close();
					return;
				}
				// Remote EDI id and qualifier come before the local ones. The whole result is held
				// in memory and sent as one byte array.
				X12Parser.create996File(ins, ba_out,
						tpa.getTparemediid(), tpa
								.getTparemediqual(), tpa
								.getTpalocediid(), tpa
								.getTpalocediqual(), sendFileChooser
								.getSelectedFile()
								.getName());
				ins.close();
				controlMessage msg = new controlMessage(
						10192,
						1);
				msg.Details.add(ba_out.toByteArray());
				ba_out.close();
				controlMessage retMsg = mainControl
						.sendMessage(msg);
				// As with the other commands, only status -1 is treated as a failure.
				if (retMsg.status == -1) {
					javax.swing.JOptionPane
							.showMessageDialog(
									this,
									"Unable to submit the selected file for transfer. The error returned was: "
											+ retMsg.Details
													.get(0).toString(),
									"T5",
									javax.swing.JOptionPane.ERROR_MESSAGE);
					return;
				}
				javax.swing.JOptionPane
						.showMessageDialog(
								this,
								"File successfully submitted to transfer queue.",
								"T5",
								javax.swing.JOptionPane.INFORMATION_MESSAGE);
				return;
			} catch (Exception E) {
				javax.swing.JOptionPane
						.showMessageDialog(
								this,
								"Unable to submit the selected file for transfer. The error returned was: "
										+ E
												.getMessage(),
								"T5",
								javax.swing.JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	void btnHelpContents_actionPerformed(
			java.awt.event.ActionEvent e) {

	}

	void mnuiToolsRefresh_actionPerformed(
			java.awt.event.ActionEvent e) {
		btnRefresh_actionPerformed(e);
	}

	void doRefresh(java.awt.event.ActionEvent e) {
		btnRefresh_actionPerformed(e);
	}

	void mnuiNewSelfSigned_actionPerformed(
			java.awt.event.ActionEvent e) {
		newCertificate();
		// The refresh runs after the dialog closes, so a newly created certificate appears in the
		// list.
		doRefresh(e);
	}

	void mnuiNewCertRequest_actionPerformed(
			java.awt.event.ActionEvent e) {
		dlgNewCertificate dlg = new dlgNewCertificate(
				this, "Create Certificate Request", true);
		// Mode 1 switches the shared dialog to request creation. Unlike the self-signed path, no
		// refresh follows.
		dlg.setMode(1);
		showDlg(dlg);
	}

	void mnuiHelpContents_actionPerformed(
			java.awt.event.ActionEvent e) {

	}

	void btnActions_actionPerformed(
			java.awt.event.ActionEvent e) {
		// Positioned at the button's height, the menu opens directly below the button.
		ActionsMenu.show(btnActions, 0, btnActions
				.getHeight());
	}

	void mnuiSingleNew_actionPerformed(
			java.awt.event.ActionEvent e) {
		TableMap tm = (TableMap) Results.getModel();
		TableModel mdl = tm.getModel();
		if (mdl instanceof CRLModel) {
			javax.swing.JOptionPane
					.showMessageDialog(
							this,
							"CRL Records are added automatically when certificates are\n"
									+ "generated and imported - You cannot add them manually.",
							"T5",
							javax.swing.JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (mdl instanceof userListModel) {
			this.editUser((ixvevikModel) mdl, null);
			this.Results.repaint();
			return;
		}
		if (mdl instanceof ftpUserModel) {
			this.editFTPUser((ixvevikModel) mdl, null);
			this.Results.repaint();
			return;
		}
		if (mdl instanceof stepListModel) {
			this.editStep((ixvevikModel) mdl, null);
			this.Results.repaint();
			return;
		}
		if (mdl instanceof orchListModel) {
			this.editOrch(null);
			this.Results.repaint();
			return;
		}
		if (mdl instanceof XMLDefsModel) {
			this.editXML((ixvevikModel) mdl, null);
			this.Results.repaint();
			return;
		}
		if (mdl instanceof stepListModel) {
			this.editStep((ixvevikModel) mdl, null);
			this.Results.repaint();
			return;
		}
		// This branch does not return, so control continues to the tpaModel check.
		if (mdl instanceof scheduleinfoModel) {
			this.editSchedule((ixvevikModel) mdl, null);
		}
		if (mdl instanceof tpaModel) {
			this.editTPA((ixvevikModel) mdl, null, -1);
			return;
		}
	}

	void mnuiProperties_actionPerformed(
			java.awt.event.ActionEvent e) {
		Results_mousePressed(new java.awt.event.MouseEvent(
				this.Results, 0, 0, 0, 0, 0, 2, false));
	}

	void ActionsMenu_popupMenuWillBecomeVisible(
			javax.swing.event.PopupMenuEvent e) {
		// The menu entries are rebuilt each time, just before the menu appears.
		setupActionsMenu(ActionsMenu);
	}
}
