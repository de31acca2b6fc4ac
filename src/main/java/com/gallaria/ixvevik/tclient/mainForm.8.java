package com.gallaria.ixvevik.tclient;

import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.homes.TldetailinfoHome;
import com.gallaria.ixvevik.data.primaryKeys.TldetailinfoPK;
import com.gallaria.ixvevik.tclient.beans.controlBean;
import com.gallaria.ixvevik.tclient.models.CRLModel;
import com.gallaria.ixvevik.tclient.models.TableMap;
import com.gallaria.ixvevik.tclient.models.auditLogModel;
import com.gallaria.ixvevik.tclient.models.certificateModel;
import com.gallaria.ixvevik.tclient.models.logFilesModel;
import com.gallaria.ixvevik.tclient.models.securitySchemeModel;
import com.gallaria.ixvevik.tclient.models.serviceStatusModel;
import com.gallaria.ixvevik.tclient.models.tpaModel;
import com.gallaria.ixvevik.tclient.models.trackingInboxModel;
import com.gallaria.ixvevik.tclient.models.trackingOutboxModel;
import com.gallaria.ixvevik.tclient.models.tradingPartnerModel;
import com.gallaria.ixvevik.tclient.models.userPermissionModel;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableModel;
import ixvevik.server.support.Debugger;

/**
 * Main window holding the Results table; the actions popup and the reprocess and set-to-error
 * operations all act on the rows selected in it.
 */
public class mainForm extends JFrame {
	
	/**
	 * Every server request goes through here; callers treat a reply status of 0 as success and
	 * anything else as failure.
	 */
	controlBean mainControl = new controlBean();
	JTable Results = new JTable();

	JButton btnActions = new JButton();

	JMenuItem mnuiSingleNew = new JMenuItem();
	JMenu mnuCertsNew = new JMenu();
	JMenu mnuNewTP = new JMenu();
	JMenuItem mnuiDelete = new JMenuItem();
	JMenu mnuImport = new JMenu();
	JMenu mnuExport = new JMenu();
	JMenuItem mnuiExportLocalID = new JMenuItem();
	JMenuItem mnuiReprocess = new JMenuItem();
	JMenuItem mnuiReprocessMDN = new JMenuItem();
	JMenuItem mnuiSetToError = new JMenuItem();
	JMenuItem mnuiSendFile = new JMenuItem();
	JMenuItem mnuiStoreBackup = new JMenuItem();
	JMenuItem mnuiStoreRestore = new JMenuItem();
	JMenuItem mnuiProperties = new JMenuItem();
	
	// To setup the actions menu popupMenu
	// based on what type of model data is being
	// shown...

	void setupActionsMenu(JPopupMenu parentMenu) {

		// The menu items are shared fields reused on every call, so the menu is rebuilt from empty
		// and each item keeps its enabled state from the last call unless set again below.
		parentMenu.removeAll();

		boolean newEn;

		// The table model is expected to be a TableMap wrapping the real model; any other model
		// type fails this cast.
		TableModel currentModel = ((TableMap) Results.getModel()).getModel();

		// retrieve the row
		int mappedRow = getMappedRow();

		if (currentModel instanceof certificateModel) {
			parentMenu.add(mnuCertsNew);
			parentMenu.add(mnuiDelete);
			parentMenu.addSeparator();
			parentMenu.add(mnuExport);
			parentMenu.add(mnuImport);
			parentMenu.addSeparator();
			parentMenu.add(mnuiStoreBackup);
			parentMenu.add(mnuiStoreRestore);
			parentMenu.addSeparator();
			// store backup/restore only for full key permission
			if (!client.getProperty("KEY").equals("15")) {
				mnuiStoreBackup.setEnabled(false);
				mnuiStoreRestore.setEnabled(false);
			}
			// now turn on the export local ID if it's local
			if ((Results.getSelectedRowCount() != 0)
					&& (((certificateModel) currentModel).getDetailsForRow(
							mappedRow).getPkiLocality().intValue() == 1)) {
				mnuiExportLocalID.setEnabled(true);
			} else {
				mnuiExportLocalID.setEnabled(false);
			}
		} else if (currentModel instanceof tradingPartnerModel) {
			parentMenu.add(mnuNewTP);
			parentMenu.add(mnuiDelete);
			parentMenu.addSeparator();

		} else if (currentModel instanceof tpaModel) {
			parentMenu.add(mnuiSingleNew);
			parentMenu.add(mnuiDelete);
			parentMenu.addSeparator();
			parentMenu.add(mnuiSendFile);
			parentMenu.addSeparator();

		} else if (currentModel instanceof trackingOutboxModel) {
			parentMenu.add(mnuiDelete);
			parentMenu.addSeparator();
			parentMenu.add(mnuiReprocess);
			parentMenu.addSeparator();
			parentMenu.add(mnuiSetToError);
			parentMenu.addSeparator();

		} else if (currentModel instanceof trackingInboxModel) {
			parentMenu.add(mnuiDelete);
			parentMenu.addSeparator();
			parentMenu.add(mnuiReprocess);
			parentMenu.add(mnuiReprocessMDN);
			parentMenu.addSeparator();

			// Reprocess is allowed for any status except STS001; MDN reprocess only for STS003,
			// STS004 or STS005.
			newEn = (false);
			boolean mdnEn = (false);

			if (Results.getSelectedRowCount() != 0) {
				Trackinglog log = ((trackingInboxModel) currentModel)
						.getDetailsForRow(mappedRow);
				if (log != null) {
					newEn = (!log.getTlstatus().equals("STS001"));

					mdnEn = (log.getTlstatus().equals("STS005")
							|| log.getTlstatus().equals("STS004") || log
							.getTlstatus().equals("STS003"));
				}
			}
			if (mnuiReprocess.isEnabled() != newEn) {
				mnuiReprocess.setEnabled(newEn);
			}

			if (mnuiReprocessMDN.isEnabled() != mdnEn) {
				mnuiReprocessMDN.setEnabled(mdnEn);
			}
			// This runs after the status checks, so a TRK value of 8 wins over them.
			if (client.getProperty("TRK").equals("8")) {
				mnuiDelete.setEnabled(false);
				mnuiReprocess.setEnabled(false);
				mnuiReprocessMDN.setEnabled(false);
			}

		} else if (currentModel instanceof auditLogModel) {
			parentMenu.add(mnuiDelete);
			parentMenu.addSeparator();
		} else if (currentModel instanceof serviceStatusModel) {
			// add nothing
		} else if (currentModel instanceof securitySchemeModel) {
			// add nothing

		} else if (currentModel instanceof userPermissionModel) {
			// add nothing
		} else if (currentModel instanceof logFilesModel) {
			parentMenu.add(mnuiDelete);
			parentMenu.addSeparator();
		} else {
			parentMenu.add(mnuiSingleNew);
			parentMenu.add(mnuiDelete);
			parentMenu.addSeparator();
		}

		// decode whether or not we are using the properties/view menu item
		if (currentModel instanceof logFilesModel) {
			mnuiProperties.setText("View File");
			mnuiProperties.setMnemonic('V');
		} else {
			mnuiProperties.setText("Properties");
			mnuiProperties.setMnemonic('P');
		}

		// Add properties menu item only if the actions button is visible
		if (this.btnActions.isVisible()) {
			parentMenu.add(mnuiProperties);
		}
		
		// Properties, export and delete follow the selection, but only when the properties item's
		// state differs from it.
		boolean deAbility = (Results.getSelectedRowCount() != 0);

		if (mnuiProperties.isEnabled() != deAbility) {
			mnuiProperties.setEnabled(deAbility);
			mnuExport.setEnabled(deAbility);
			mnuiDelete.setEnabled(deAbility);

		}

		// Delete stays enabled only when ADM or DBA is 15; the per-model checks below run later
		// and can enable it again.
		if (!(client.getProperty("ADM").equals("15") || client
				.getProperty("DBA").equals("15"))) {
			mnuiDelete.setEnabled(false);
		}

		// Values other than 15 or 8 leave the states set above unchanged.
		if (currentModel instanceof tradingPartnerModel) {
			if (client.getProperty("TPP").equals("15")) {
				mnuiDelete.setEnabled(true);
				mnuNewTP.setEnabled(true);

			} else if (client.getProperty("TPP").equals("8")) {
				mnuNewTP.setEnabled(false);
				mnuiDelete.setEnabled(false);

			}
		}

		if (currentModel instanceof tpaModel) {
			if (client.getProperty("TPA").equals("15")) {
				mnuiDelete.setEnabled(true);
				mnuiSingleNew.setEnabled(true);

			} else if (client.getProperty("TPA").equals("8")) {
				mnuiSingleNew.setEnabled(false);
				mnuiDelete.setEnabled(false);

			}
		}

		if (currentModel instanceof certificateModel) {
			if (client.getProperty("KEY").equals("15")) {
				mnuCertsNew.setEnabled(true);
				mnuImport.setEnabled(true);
				mnuiDelete.setEnabled(true);

			}
			if (client.getProperty("KEY").equals("8")) {
				mnuCertsNew.setEnabled(false);
				mnuImport.setEnabled(false);
				mnuiDelete.setEnabled(false);

			}
		}

		if (currentModel instanceof CRLModel) {
			if (client.getProperty("KEY").equals("15")) {
				mnuiDelete.setEnabled(true);
			}
			if (client.getProperty("KEY").equals("8")) {
				mnuiDelete.setEnabled(false);
			}
		}
		
		if (currentModel instanceof trackingOutboxModel) {
			if (Results.getSelectedRowCount() == (0)) {
				newEn = (false);
			} else {
				Trackinglog log = ((trackingOutboxModel) currentModel)
						.getDetailsForRow(mappedRow);

				if (log == null) {
					newEn = (false);
				} else {
					// Outbound reprocess is allowed only for STS002, STS003 or STS004; with no
					// selection or no log it is disabled.
					newEn = (log.getTlstatus().equals("STS004")
							|| log.getTlstatus().equals("STS002") || log
							.getTlstatus().equals("STS003"));
				}
			}
			if (client.getProperty("TRK").equals("8")) {
				mnuiDelete.setEnabled(false);
				mnuiReprocess.setEnabled(false);
				mnuiSetToError.setEnabled(false);
			} else {
				if (mnuiReprocess.isEnabled() != newEn) {
					mnuiReprocess.setEnabled(newEn);
				}
			}
		}
	}

	
	// ----------------------------------------------------------------------------
	// Internal menu stuff
	// ----------------------------------------------------------------------------

	void mnuExport_actionPerformed(ActionEvent e) {
	}

	/**
	 * Moves each selected inbound file into the server's incoming directory and resets its status.
	 * Rows are handled one by one, so an exception stops the remaining rows but keeps the earlier
	 * ones.
	 */
	void ReprocessIncoming() {

		try {
			int[] selRows = Results.getSelectedRows();
			controlMessage msg = null, retMsg = null;
			Vector lineVector;
			boolean auditUserOn;
			String origFileName, newFileName, oldFileBaseName = null, pickupDir;
			// An empty selection returns before any dialog or server request.
			if (selRows.length < 1)
				return;

			// Did they confirm the operation?
			if (JOptionPane
					.showConfirmDialog(this, new StringBuffer("Reprocess these ")
							.append(selRows.length).append(" item(s)?")
							.toString(), "T5", JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE) == 1)
				return;

			// Get audit user interactions flag
			msg = new controlMessage(40, 1);
			// A request of type 40 looks up a setting; the reply's first detail is a row whose
			// element 1 holds the value. The setting is read once for the whole selection.
			msg.Details.add("logs.audit.userinteractions");
			retMsg = mainControl.sendMessage(msg);
			lineVector = (Vector) retMsg.Details.get(0);
			auditUserOn = ((String) lineVector.get(1))
					.equalsIgnoreCase("yes");

			// Go thru each file
			for (int curIndex = 0; curIndex < selRows.length; curIndex++) {
				// Selected rows are view indices and must be mapped before reading the model.
				int mappedRow = getMappedRow(selRows[curIndex]);
				Trackinglog log = ((trackingInboxModel) ((TableMap) Results
						.getModel()).getModel()).getDetailsForRow(mappedRow);
				if (log == null)
					continue;
				TldetailinfoHome tldih = new TldetailinfoHome();
				Tldetailinfo tld = (Tldetailinfo) tldih
						.findByPrimaryKey(new TldetailinfoPK(log
								.getTltrackingid(),
								new Integer(10)));
				tldih.close();
				origFileName = tld.getTledidatafile();
				// Try to lock the original location
				msg = new controlMessage(220, 1);
				msg.Details.add(origFileName);
				retMsg = mainControl.sendMessage(msg);
				// A row whose file cannot be locked is skipped with a message, and nothing about
				// it changes.
				if (retMsg.status != 0) {
					JOptionPane.showMessageDialog(this, new StringBuffer(
							"Unable to lock the original file '").append(
							origFileName != null ? origFileName : "").append(
							"', please try again later.").toString(), "T5",
							JOptionPane.INFORMATION_MESSAGE);
					continue;
				}
				File origFile = new File(origFileName);
				// base name for the new location
				oldFileBaseName = origFile.getName();
				// Look up the incoming directory on the server
				msg = new controlMessage(40, 1);
				msg.Details.add("service.receive.incoming");
				retMsg = mainControl.sendMessage(msg);
				lineVector = (Vector) retMsg.Details.get(0);
				pickupDir = (String) lineVector.get(1);
				// Create a new file name with this location,
				// checking for proper dos or unix format (forward or
				// backward slash)
				if (pickupDir.endsWith("/") || pickupDir.endsWith("\\"))
					newFileName = new StringBuffer(pickupDir).append(
							oldFileBaseName).toString();
				else if (pickupDir.indexOf("\\") == -1)
					newFileName = new StringBuffer(pickupDir).append("/")
							.append(oldFileBaseName).toString();
				else
					newFileName = new StringBuffer(pickupDir).append("\\")
							.append(oldFileBaseName).toString();
				// Try to lock the new file location
				msg = new controlMessage(220, 1);
				msg.Details.add(newFileName);
				retMsg = mainControl.sendMessage(msg);
				// Send moving request to server
				msg = new controlMessage(240, 2);
				msg.Details.add(origFileName);
				msg.Details.add(newFileName);
				retMsg = mainControl.sendMessage(msg);
				// If the move fails, the row is skipped and its status stays as it was.
				if (retMsg.status != 0) {
					JOptionPane.showMessageDialog(this, new StringBuffer(
							"Unable to reprocess the original file '").append(
							origFileName).append("',\n").append(
							"for Tracking ID #'").append(log.getTltrackingid())
							.append(", please try again later.").toString(),
							"T5", JOptionPane.INFORMATION_MESSAGE);
					continue;
				}
				// Reset the log status
				log.setTlstatus("STS001");
				log.update();
				// Add a tracking log for the event
				msg = new controlMessage(13056, 5);
				msg.Details.add(log.getTltrackingid());
				msg.Details.add(oldFileBaseName);
				msg.Details.add(pickupDir);
				msg.Details.add("STS003");
				msg.Details.add("Transaction resubmitted");
				retMsg = mainControl.sendMessage(msg);
				// On failure, the unlock, refresh and audit steps for this row are all skipped.
				if (retMsg.status != 0) {
					Debugger
							.trace("Unable to add tracking message for reprocessing the incoming file '"
									+ oldFileBaseName
									+ "',\n"
									+ "for Tracking ID #'"
									+ log.getTltrackingid() + ".");
					continue;
				}
				// here let's unlock the file.
				msg = new controlMessage(230, 1);
				msg.Details.add(origFileName);
				retMsg = mainControl.sendMessage(msg);
				msg = new controlMessage(230, 1);
				msg.Details.add(newFileName);
				retMsg = mainControl.sendMessage(msg);
				// Refresh the row and audit if configured
				((trackingInboxModel) ((TableMap) Results.getModel())
						.getModel()).InvalidateCache(Results.getSelectedRow());
				Results.repaint();
				// The audit entry is written only when the setting read before the loop equals
				// "yes", ignoring case.
				if (auditUserOn)
					client.logClientSuccess("T5 Client",
							"Inbound File Reprocessing was Succesfully Initiated",
							new StringBuffer("Inbound file with name ").append(
									oldFileBaseName).append(
									" was manually set to reprocess by user ")
									.append(client.currentUser()).toString());
			}
		} catch (Exception E) {
			JOptionPane.showMessageDialog(this, new StringBuffer(
					"Unable to reprocess this item for the following reason:\n")
					.append(E.getMessage()).toString(), "T5",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Same steps as ReprocessIncoming, but for outbound rows: the target is the transmit pickup
	 * directory, the tracking request type is 13057, and the status request is reset too.
	 */
	void ReprocessOutgoing() {

		try {
			int[] selRows = Results.getSelectedRows();
			controlMessage msg = null, retMsg = null;
			Vector lineVector;
			boolean auditUserOn;
			String origFileName, newFileName, oldFileBaseName = null, pickupDir;
			if (selRows.length < 1)
				return;

			// Did they confirm the operation?
			if (JOptionPane
					.showConfirmDialog(this, new StringBuffer("Reprocess these ")
							.append(selRows.length).append(" item(s)?")
							.toString(), "T5", JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE) == 1)
				return;

			// Get audit user interactions flag
			msg = new controlMessage(40, 1);
			msg.Details.add("logs.audit.userinteractions");
			retMsg = mainControl.sendMessage(msg);
			lineVector = (Vector) retMsg.Details.get(0);
			auditUserOn = ((String) lineVector.get(1))
					.equalsIgnoreCase("yes");

			// Go thru each file
			for (int curIndex = 0; curIndex < selRows.length; curIndex++) {
				int mappedRow = getMappedRow(selRows[curIndex]);
				Trackinglog log = ((trackingOutboxModel) ((TableMap) Results
						.getModel()).getModel()).getDetailsForRow(mappedRow);
				if (log == null)
					continue;
				TldetailinfoHome tldih = new TldetailinfoHome();
				Tldetailinfo tld = (Tldetailinfo) tldih
						.findByPrimaryKey(new TldetailinfoPK(log
								.getTltrackingid(),
								new Integer(10)));
				tldih.close();
				origFileName = tld.getTledidatafile();
				// Try to lock the original location
				msg = new controlMessage(220, 1);
				msg.Details.add(origFileName);
				retMsg = mainControl.sendMessage(msg);
				if (retMsg.status != 0) {
					JOptionPane.showMessageDialog(this, new StringBuffer(
							"Unable to lock the original file '").append(
							origFileName != null ? origFileName : "").append(
							"', please try again later.").toString(), "T5",
							JOptionPane.INFORMATION_MESSAGE);
					continue;
				}
				File origFile = new File(origFileName);
				// base name for the new location
				oldFileBaseName = origFile.getName();
				// Look up the pickup directory on the server
				msg = new controlMessage(40, 1);
				msg.Details.add("service.transmit.pickup");
				retMsg = mainControl.sendMessage(msg);
				lineVector = (Vector) retMsg.Details.get(0);
				pickupDir = (String) lineVector.get(1);
				// Create a new file name with this location,
				// checking for proper dos or unix format (forward or
				// backward slash)
				if (pickupDir.endsWith("/") || pickupDir.endsWith("\\"))
					newFileName = new StringBuffer(pickupDir).append(
							oldFileBaseName).toString();
				else if (pickupDir.indexOf("\\") == -1)
					newFileName = new StringBuffer(pickupDir).append("/")
							.append(oldFileBaseName).toString();
				else
					newFileName = new StringBuffer(pickupDir).append("\\")
							.append(oldFileBaseName).toString();
				// Try to lock the new file location
				msg = new controlMessage(220, 1);
				msg.Details.add(newFileName);
				retMsg = mainControl.sendMessage(msg);
				// Send moving request to server
				msg = new controlMessage(240, 2);
				msg.Details.add(origFileName);
				msg.Details.add(newFileName);
				retMsg = mainControl.sendMessage(msg);
				if (retMsg.status != 0) {
					JOptionPane.showMessageDialog(this, new StringBuffer(
							"Unable to reprocess the original file '").append(
							origFileName).append("',\n").append(
							"for Tracking ID #'").append(log.getTltrackingid())
							.append(", please try again later.").toString(),
							"T5", JOptionPane.INFORMATION_MESSAGE);
					continue;
				}

				// Reset the log status and status request
				log.setTlstatus("STS001");
				// Clears any pending status request so the reset status is the only one in effect.
				log.setTlstatusRequest("NOCHANGEREQ");
				log.update();

				// Add a tracking log for the event
				msg = new controlMessage(13057, 5);
				msg.Details.add(log.getTltrackingid());
				msg.Details.add(oldFileBaseName);
				msg.Details.add(pickupDir);
				msg.Details.add("STS003");
				msg.Details.add("Transaction resubmitted");
				retMsg = mainControl.sendMessage(msg);
				if (retMsg.status != 0) {
					Debugger
							.trace("Unable to add tracking message for reprocessing the outgoing file '"
									+ oldFileBaseName
									+ "',\n"
									+ "for Tracking ID #'"
									+ log.getTltrackingid() + ".");
					// Skips the unlock, refresh and audit for this row; the stored status change
					// stays.
					continue;
				}

				// Here let's unlock the file.
				msg = new controlMessage(230, 1);
				msg.Details.add(origFileName);
				retMsg = mainControl.sendMessage(msg);
				msg = new controlMessage(230, 1);
				msg.Details.add(newFileName);
				retMsg = mainControl.sendMessage(msg);
				// Refresh the row and audit if configured
				((trackingOutboxModel) ((TableMap) Results.getModel())
						.getModel()).InvalidateCache(Results.getSelectedRow());
				Results.repaint();
				if (auditUserOn)
					client
							.logClientSuccess(
									"T5 Client",
									"Outbound File Reprocessing was Succesfully Initiated",
									new StringBuffer(
											"Outbound file with name ").append(
											oldFileBaseName).append(
											" was manually set to reprocess by user ")
											.append(client.currentUser())
											.toString());
			}
		} catch (Exception E) {
			JOptionPane.showMessageDialog(this, new StringBuffer(
					"Unable to reprocess this item for the following reason:\n")
					.append(E.getMessage()).toString(), "T5",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Marks each selected outbound row as STS004 and records a tracking message; no file is locked
	 * or moved. An exception stops the remaining rows.
	 */
	void SetProcessToError() {

		try {
			int[] selRows = Results.getSelectedRows();
			controlMessage msg = null, retMsg = null;
			Vector lineVector;
			boolean auditUserOn;
			String origFileName, oldFileBaseName = null, pickupDir;
			if (selRows.length < 1)
				return;

			// Did they confirm the operation?
			if (JOptionPane
					.showConfirmDialog(this, new StringBuffer("Set these ")
							.append(selRows.length).append(
									" item(s) to Error status?").toString(),
							"T5", JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE) == 1)
				return;

			// Get audit user interactions flag
			msg = new controlMessage(40, 1);
			msg.Details.add("logs.audit.userinteractions");
			retMsg = mainControl.sendMessage(msg);
			lineVector = (Vector) retMsg.Details.get(0);
			auditUserOn = ((String) lineVector.get(1))
					.equalsIgnoreCase("yes");

			// Go thru each file
			for (int curIndex = 0; curIndex < selRows.length; curIndex++) {
				int mappedRow = getMappedRow(selRows[curIndex]);
				Trackinglog log = ((trackingOutboxModel) ((TableMap) Results
						.getModel()).getModel()).getDetailsForRow(mappedRow);
				if (log == null)
					continue;
				TldetailinfoHome tldih = new TldetailinfoHome();
				Tldetailinfo tld = (Tldetailinfo) tldih
						.findByPrimaryKey(new TldetailinfoPK(log
								.getTltrackingid(),
								new Integer(10)));
				tldih.close();
				origFileName = tld.getTledidatafile();
				File origFile = new File(origFileName);
				// base name for the tracking message
				oldFileBaseName = origFile.getName();
				// Look up the pickup directory on the server
				msg = new controlMessage(40, 1);
				msg.Details.add("service.transmit.pickup");
				retMsg = mainControl.sendMessage(msg);
				lineVector = (Vector) retMsg.Details.get(0);
				pickupDir = (String) lineVector.get(1);

				// Set the log to Error status
				String curStatus = log.getTlstatus();
				// Both branches set STS004. Only a status other than STS002, including null, also
				// sets the status request to STS004.
				if (curStatus != null
						&& curStatus.compareTo("STS002") == 0) {
					log.setTlstatus("STS004");
				} else {
					log.setTlstatus("STS004");
					log.setTlstatusRequest("STS004");
				}
				log.update();

				// Add a tracking log for the event
				msg = new controlMessage(13057, 5);
				msg.Details.add(log.getTltrackingid());
				msg.Details.add(oldFileBaseName);
				msg.Details.add(pickupDir);
				msg.Details.add("STS003");
				msg.Details.add(new StringBuffer(
						"Requested Status change to Error by user ").append(
						client.currentUser()).toString());
				retMsg = mainControl.sendMessage(msg);
				// If the tracking message fails, the status change is kept but refresh and audit
				// are skipped.
				if (retMsg.status != 0) {
					Debugger
							.trace("Unable to add tracking message for changing status to Error for file '"
									+ oldFileBaseName
									+ "',\n"
									+ "for Tracking ID #'"
									+ log.getTltrackingid() + ".");
					continue;
				}

				// Refresh the row and audit if configured
				((trackingOutboxModel) ((TableMap) Results.getModel())
						.getModel()).InvalidateCache(Results.getSelectedRow());
				Results.repaint();
				if (auditUserOn)
					client
							.logClientSuccess(
									"T5 Client",
									"Requested transaction status to Error",
									new StringBuffer(
											"Requested transaction status for file with name ")
											.append(oldFileBaseName).append(
													" to be changed to Error by user ")
											.append(client.currentUser())
											.toString());
			}
		} catch (Exception E) {
			JOptionPane
					.showMessageDialog(
							this,
							new StringBuffer(
									"Unable to complete request by user ")
									.append(client.currentUser())
									.append(
											" to change status to Error for this item for the following reason:\n")
									.append(E.getMessage()).toString(), "T5",
							JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Only outbox rows go to ReprocessOutgoing; every other model goes to ReprocessIncoming, which
	 * casts the model to trackingInboxModel.
	 */
	void mnuiReprocess_actionPerformed(ActionEvent e) {

		if (((TableMap) Results.getModel()).getModel() instanceof trackingOutboxModel)
			ReprocessOutgoing();
		else
			ReprocessIncoming();
	}
}
