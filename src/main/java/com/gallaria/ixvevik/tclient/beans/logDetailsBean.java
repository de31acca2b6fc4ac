/*
 * Swing panel that shows one tracking-log entry. setData fills a block of read-only header fields
 * from a Trackinglog plus an MDN lookup, and loads the entry's detail rows through
 * TldetailinfoHome into a logDetailsModel table. A 250 ms Swing timer polls the table selection to
 * refresh the description text and the View File button. View File, or a double-click, asks the
 * server for the file through controlBean with a MSGGETFILE control message and shows the returned
 * bytes in a modal dlgShowMessage. Close does nothing on its own: it forwards its event to the
 * listeners registered with addActionListener.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.dbswing.TableScrollPane;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.data.beans.Mdninfo;
import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.homes.MdninfoHome;
import com.gallaria.ixvevik.data.homes.TldetailinfoHome;
import com.gallaria.ixvevik.data.primaryKeys.MdninfoPK;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.models.logDetailsModel;
import com.gallaria.ixvevik.tclient.support.controlMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import ixvevik.server.support.Debugger;

public class logDetailsBean extends JPanel {
	/**
	 * Last selection index the timer acted on; starting at -1, JTable's "no selection" value,
	 * means a tick with nothing selected changes nothing.
	 */
	int oldRow = -1;
	// Polls the table selection to refresh the description and View button
	Timer updateTimer = new Timer(250, null);
	/**
	 * Copy-on-write listener list: add and remove replace it with a changed clone rather than
	 * editing it in place, so fireActionPerformed can walk the list it read without holding the
	 * lock; null until the first listener is added.
	 */
	private transient java.util.Vector actionListeners;
	/**
	 * Server connection used by btnView_actionPerformed; jbInit sets its host and port from client
	 * once, so later changes in client are not seen here.
	 */
	controlBean mainControl = new controlBean();

	/**
	 * Constructor for the logDetailsBean object
	 */
	public logDetailsBean() {
		// Layout is built before the timer starts, because jbInit is what attaches the timer's
		// listener; a failure is only printed, which leaves a partly built panel.
		try {
			jbInit();
			updateTimer.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Starting the timer here and stopping it in removeNotify ties the polling to the panel being
	 * part of a displayable hierarchy, so a removed panel stops polling and resumes when it is
	 * added again.
	 */
	public void addNotify() {
		super.addNotify();
		updateTimer.start();
	}

	public void removeNotify() {
		updateTimer.stop();
		super.removeNotify();
	}

	Border border01;
	Border border02;
	Border border03;
	Border border04;
	Border border05;
	BorderLayout borderLOLogDetailsBean = new BorderLayout();
	JPanel pnlLogDetailsBeanBottom = new JPanel();
	FlowLayout flowLOLogDetailsBeanBottom = new FlowLayout();
	JButton btnClose = new JButton();
	JButton btnHelp = new JButton();
	JPanel pnlTrackingList = new JPanel();
	BorderLayout borderLOTrackingList = new BorderLayout();
	TableScrollPane tblScrollPaneTrackingResults = new TableScrollPane();
	JTable tblTrackingResults = new JTable();
	JPanel pnlDetails = new JPanel();
	BorderLayout borderLODetails = new BorderLayout();
	JPanel pnlDetailsButtons = new JPanel();
	FlowLayout flowLODetailsButtons = new FlowLayout();
	JButton btnView = new JButton();
	JScrollPane scrollPaneDescription = new JScrollPane();
	JTextArea txtDescription = new JTextArea();
	JPanel pnlLogDetailsTop = new JPanel();
	VerticalFlowLayout vertFlowLOLogDetailsTop = new VerticalFlowLayout();
	JPanel pnlLogDetails01 = new JPanel();
	FlowLayout flowLOLogDetails01 = new FlowLayout();
	JLabel lblTrackingID = new JLabel();
	JTextField txtTrackingID = new JTextField();
	JLabel lblDirection = new JLabel();
	JTextField txtDirection = new JTextField();
	JPanel pnlLogDetails02 = new JPanel();
	FlowLayout flowLOLogDetails02 = new FlowLayout();
	JLabel lblEDIFrom = new JLabel();
	JTextField txtEDIFrom = new JTextField();
	JLabel lblEDITo = new JLabel();
	JTextField txtEDITo = new JTextField();
	JPanel pnlLogDetails03 = new JPanel();
	FlowLayout flowLOLogDetails03 = new FlowLayout();
	JLabel lblEDIFromQualID = new JLabel();
	JTextField txtEDIFromQualID = new JTextField();
	JLabel lblEDIToQualID = new JLabel();
	JTextField txtEDIToQualID = new JTextField();
	JPanel pnlLogDetails04 = new JPanel();
	FlowLayout flowLOLogDetails04 = new FlowLayout();
	JLabel lblStartDate = new JLabel();
	JTextField txtStartDate = new JTextField();
	JLabel lblEndDate = new JLabel();
	JTextField txtEndDate = new JTextField();
	JPanel pnlLogDetails05 = new JPanel();
	FlowLayout flowLOLogDetails05 = new FlowLayout();
	JLabel lblOrigMsgID = new JLabel();
	JTextField txtOrigMsgID = new JTextField();
	JPanel pnlLogDetails06 = new JPanel();
	FlowLayout flowLOLogDetails06 = new FlowLayout();
	JLabel lblMDNMsgID = new JLabel();
	JTextField txtMDNMsgID = new JTextField();
	JPanel pnlLogDetails07 = new JPanel();
	FlowLayout flowLOLogDetails07 = new FlowLayout();
	JLabel lblStatus = new JLabel();
	JTextField txtStatus = new JTextField();
	JLabel lblMethod = new JLabel();
	JTextField txtMethod = new JTextField();
	JPanel pnlLogDetails08 = new JPanel();
	FlowLayout flowLOLogDetails08 = new FlowLayout();
	JLabel lblNotes = new JLabel();
	JTextField txtNotes = new JTextField();

	private void jbInit() throws Exception {
		border01 = BorderFactory.createEmptyBorder(0, 5, 0, 5);
		border02 = BorderFactory.createEmptyBorder(5, 0, 0, 0);
		border03 = BorderFactory.createEmptyBorder(0, 10, 0, 0);
		border04 = BorderFactory.createEtchedBorder(Color.white, new Color(142,
				142, 142));
		// Titled etched frame around the table and description, with 5 px of inner padding on the
		// left, bottom and right.
		border05 = BorderFactory.createCompoundBorder(new TitledBorder(
				border04, "Details (Select a line to see more information)"),
				BorderFactory.createEmptyBorder(0, 5, 5, 5));
		btnClose.setText("Close");
		btnClose.setMnemonic('C');
		btnClose.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnClose_actionPerformed(e);
			}
		});
		btnClose.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				btnClose_keyPressed(e);
			}
		});
		btnHelp.setToolTipText("");
		btnHelp.setText("Help");
		btnHelp.setMnemonic('H');
		// Close and Help sit right-aligned in the bottom strip.
		flowLOLogDetailsBeanBottom.setAlignment(FlowLayout.RIGHT);
		pnlLogDetailsBeanBottom.setLayout(flowLOLogDetailsBeanBottom);
		pnlLogDetailsBeanBottom.add(btnClose, null);
		pnlLogDetailsBeanBottom.add(btnHelp, null);
		tblTrackingResults.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		tblTrackingResults.setIntercellSpacing(new Dimension(0, 0));
		tblTrackingResults.setRowHeight(18);
		tblTrackingResults.setShowHorizontalLines(false);
		tblTrackingResults.setShowVerticalLines(false);
		// The 16384 width only keeps the header from constraining the width; the 18 px height
		// matches the row height set above.
		tblTrackingResults.getTableHeader().setPreferredSize(
				new Dimension(16384, 18));
		// The drag and click handlers are empty; only mousePressed does anything, turning a
		// double-click into View File.
		tblTrackingResults
				.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
					public void mouseDragged(MouseEvent e) {
						tblTrackingResults_mouseDragged(e);
					}
				});
		tblTrackingResults
				.addMouseListener(new java.awt.event.MouseAdapter() {
					public void mousePressed(MouseEvent e) {
						tblTrackingResults_mousePressed(e);
					}

					public void mouseClicked(MouseEvent e) {
						tblTrackingResults_mouseClicked(e);
					}
				});
		tblScrollPaneTrackingResults.getViewport().setBackground(Color.white);
		tblScrollPaneTrackingResults
				.setPreferredSize(new Dimension(453, 180));
		tblScrollPaneTrackingResults.getViewport().add(tblTrackingResults, null);
		// View File starts disabled; only the timer enables it, once a selected row has a data
		// file.
		btnView.setEnabled(false);
		btnView.setPreferredSize(new Dimension(85, 21));
		btnView.setText("View File");
		btnView.setMnemonic('V');
		btnView.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnView_actionPerformed(e);
			}
		});
		flowLODetailsButtons.setAlignment(FlowLayout.RIGHT);
		pnlDetailsButtons.setLayout(flowLODetailsButtons);
		pnlDetailsButtons.add(btnView, null);
		txtDescription.setWrapStyleWord(true);
		txtDescription.setLineWrap(true);
		txtDescription.setEditable(false);
		// In BorderLayout the centre child is stretched, so the width of 3 has no effect and the
		// 54 px height gives the description area its few visible lines.
		scrollPaneDescription.setPreferredSize(new Dimension(3, 54));
		scrollPaneDescription.getViewport().add(txtDescription, null);
		pnlDetails.setLayout(borderLODetails);
		pnlDetails.add(pnlDetailsButtons, BorderLayout.SOUTH);
		pnlDetails.add(scrollPaneDescription, BorderLayout.CENTER);
		pnlTrackingList.setBorder(border05);
		pnlTrackingList.setLayout(borderLOTrackingList);
		pnlTrackingList.add(tblScrollPaneTrackingResults, BorderLayout.CENTER);
		pnlTrackingList.add(pnlDetails, BorderLayout.SOUTH);
		// Each header row is a left-aligned FlowLayout pairing a 100 px label with a 150 px field,
		// and then a 70 px label padded 10 px on the left by border03, so the two columns line up
		// from row to row.
		lblTrackingID.setPreferredSize(new Dimension(100, 17));
		lblTrackingID.setText("Tracking Number");
		txtTrackingID.setPreferredSize(new Dimension(150, 21));
		txtTrackingID.setEditable(false);
		lblDirection.setText("Direction");
		lblDirection.setBorder(border03);
		lblDirection.setMaximumSize(new Dimension(22, 15));
		lblDirection.setMinimumSize(new Dimension(22, 15));
		lblDirection.setPreferredSize(new Dimension(70, 17));
		txtDirection.setPreferredSize(new Dimension(150, 21));
		txtDirection.setEditable(false);
		flowLOLogDetails01.setAlignment(FlowLayout.LEFT);
		pnlLogDetails01.setLayout(flowLOLogDetails01);
		pnlLogDetails01.add(lblTrackingID, null);
		pnlLogDetails01.add(txtTrackingID, null);
		pnlLogDetails01.add(lblDirection, null);
		pnlLogDetails01.add(txtDirection, null);
		lblEDIFrom.setText("From");
		lblEDIFrom.setPreferredSize(new Dimension(100, 17));
		txtEDIFrom.setEditable(false);
		txtEDIFrom.setPreferredSize(new Dimension(150, 21));
		lblEDITo.setBorder(border03);
		lblEDITo.setPreferredSize(new Dimension(70, 17));
		lblEDITo.setToolTipText("");
		lblEDITo.setText("To");
		txtEDITo.setPreferredSize(new Dimension(150, 21));
		txtEDITo.setEditable(false);
		flowLOLogDetails02.setAlignment(FlowLayout.LEFT);
		pnlLogDetails02.setLayout(flowLOLogDetails02);
		pnlLogDetails02.add(lblEDIFrom, null);
		pnlLogDetails02.add(txtEDIFrom, null);
		pnlLogDetails02.add(lblEDITo, null);
		pnlLogDetails02.add(txtEDITo, null);
		lblEDIFromQualID.setPreferredSize(new Dimension(100, 17));
		lblEDIFromQualID.setText("Qual / ID");
		txtEDIFromQualID.setEditable(false);
		txtEDIFromQualID.setPreferredSize(new Dimension(150, 21));
		lblEDIToQualID.setToolTipText("");
		lblEDIToQualID.setText("Qual / ID");
		lblEDIToQualID.setPreferredSize(new Dimension(70, 17));
		lblEDIToQualID.setRequestFocusEnabled(true);
		lblEDIToQualID.setBorder(border03);
		txtEDIToQualID.setEditable(false);
		txtEDIToQualID.setPreferredSize(new Dimension(150, 21));
		flowLOLogDetails03.setAlignment(FlowLayout.LEFT);
		pnlLogDetails03.setLayout(flowLOLogDetails03);
		pnlLogDetails03.add(lblEDIFromQualID, null);
		pnlLogDetails03.add(txtEDIFromQualID, null);
		pnlLogDetails03.add(lblEDIToQualID, null);
		pnlLogDetails03.add(txtEDIToQualID, null);
		lblStartDate.setText("Start Date");
		lblStartDate.setPreferredSize(new Dimension(100, 17));
		txtStartDate.setEditable(false);
		txtStartDate.setPreferredSize(new Dimension(150, 21));
		lblEndDate.setBorder(border03);
		lblEndDate.setPreferredSize(new Dimension(70, 17));
		lblEndDate.setText("End Date");
		txtEndDate.setPreferredSize(new Dimension(150, 21));
		txtEndDate.setEditable(false);
		flowLOLogDetails04.setAlignment(FlowLayout.LEFT);
		pnlLogDetails04.setLayout(flowLOLogDetails04);
		pnlLogDetails04.add(lblStartDate, null);
		pnlLogDetails04.add(txtStartDate, null);
		pnlLogDetails04.add(lblEndDate, null);
		pnlLogDetails04.add(txtEndDate, null);
		lblOrigMsgID.setPreferredSize(new Dimension(100, 17));
		lblOrigMsgID.setText("Original Msg-ID");
		txtOrigMsgID.setPreferredSize(new Dimension(380, 21));
		txtOrigMsgID.setEditable(false);
		txtOrigMsgID.setText("");
		flowLOLogDetails05.setAlignment(FlowLayout.LEFT);
		pnlLogDetails05.setLayout(flowLOLogDetails05);
		pnlLogDetails05.add(lblOrigMsgID, null);
		pnlLogDetails05.add(txtOrigMsgID, null);
		lblMDNMsgID.setPreferredSize(new Dimension(100, 17));
		lblMDNMsgID.setText("MDN Msg-ID");
		txtMDNMsgID.setPreferredSize(new Dimension(380, 21));
		txtMDNMsgID.setEditable(false);
		flowLOLogDetails06.setAlignment(FlowLayout.LEFT);
		pnlLogDetails06.setLayout(flowLOLogDetails06);
		pnlLogDetails06.add(lblMDNMsgID, null);
		pnlLogDetails06.add(txtMDNMsgID, null);
		lblStatus.setPreferredSize(new Dimension(100, 17));
		lblStatus.setText("Status");
		txtStatus.setPreferredSize(new Dimension(150, 21));
		txtStatus.setEditable(false);
		lblMethod.setText("Method");
		lblMethod.setBorder(border03);
		lblMethod.setMaximumSize(new Dimension(53, 15));
		lblMethod.setMinimumSize(new Dimension(53, 15));
		lblMethod.setPreferredSize(new Dimension(70, 17));
		txtMethod.setEditable(false);
		txtMethod.setPreferredSize(new Dimension(150, 21));
		flowLOLogDetails07.setAlignment(FlowLayout.LEFT);
		pnlLogDetails07.setLayout(flowLOLogDetails07);
		pnlLogDetails07.add(lblStatus, null);
		pnlLogDetails07.add(txtStatus, null);
		pnlLogDetails07.add(lblMethod, null);
		pnlLogDetails07.add(txtMethod, null);
		lblNotes.setPreferredSize(new Dimension(100, 17));
		lblNotes.setText("Notes");
		txtNotes.setEditable(false);
		txtNotes.setPreferredSize(new Dimension(250, 21));
		flowLOLogDetails08.setAlignment(FlowLayout.LEFT);
		pnlLogDetails08.setLayout(flowLOLogDetails08);
		pnlLogDetails08.add(lblNotes, null);
		pnlLogDetails08.add(txtNotes, null);
		vertFlowLOLogDetailsTop.setVgap(0);
		pnlLogDetailsTop.setBorder(border02);
		pnlLogDetailsTop.setMinimumSize(new Dimension(160, 230));
		// In the NORTH slot the width is stretched, so only the 230 px height matters; it reserves
		// vertical room for the eight header rows.
		pnlLogDetailsTop.setPreferredSize(new Dimension(10, 230));
		pnlLogDetailsTop.setLayout(vertFlowLOLogDetailsTop);
		pnlLogDetailsTop.add(pnlLogDetails01, null);
		pnlLogDetailsTop.add(pnlLogDetails02, null);
		pnlLogDetailsTop.add(pnlLogDetails03, null);
		pnlLogDetailsTop.add(pnlLogDetails04, null);
		pnlLogDetailsTop.add(pnlLogDetails05, null);
		pnlLogDetailsTop.add(pnlLogDetails06, null);
		pnlLogDetailsTop.add(pnlLogDetails07, null);
		pnlLogDetailsTop.add(pnlLogDetails08, null);
		this.setLayout(borderLOLogDetailsBean);
		this.setBorder(border01);
		this.add(pnlLogDetailsBeanBottom, BorderLayout.SOUTH);
		this.add(pnlTrackingList, BorderLayout.CENTER);
		this.add(pnlLogDetailsTop, BorderLayout.NORTH);
		// If the help system cannot be reached, the Help button is disabled instead of failing
		// construction.
		try {
			client.getHelpBroker().enableHelpOnButton(btnHelp,
					"beans.logdetails", null);
		} catch (Exception E) {
			btnHelp.setEnabled(false);
		}
		// The timer was created without a listener, so its ticks do nothing until this line
		// attaches the selection poller.
		updateTimer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateTimer_actionPerformed(e);
			}
		});
		mainControl.setHostname(client.getServerName());
		mainControl.setPort(client.getServerPort());
	}

	/**
	 * Any exception is logged and stops the rest of the fill, leaving the fields set so far
	 * updated and the others holding the previous entry's values.
	 */
	public void setData(Trackinglog log) {
		try {
			TldetailinfoHome tlih = new TldetailinfoHome();
			Collection details = tlih.findByLogEntry(log.getTltrackingid());
			// The home is closed straight after the query, and the result is copied into a Vector
			// for the table model.
			tlih.close();
			tblTrackingResults.setModel(new logDetailsModel(new Vector(details)));
			// Widths are set after setModel because installing a new model rebuilds the columns.
			// Column 0 is pinned to 24 px, and the code expects the model to have at least three
			// columns.
			tblTrackingResults.getTableHeader().getColumnModel().getColumn(0)
					.setPreferredWidth(24);
			tblTrackingResults.getTableHeader().getColumnModel().getColumn(0)
					.setMinWidth(24);
			tblTrackingResults.getTableHeader().getColumnModel().getColumn(0)
					.setMaxWidth(24);
			tblTrackingResults.getTableHeader().getColumnModel().getColumn(1)
					.setPreferredWidth(150);
			tblTrackingResults.getTableHeader().getColumnModel().getColumn(2)
					.setPreferredWidth(300);
			
			// The start and end stamps are shown as a short date, a space and a medium time, both
			// in the default locale.
			DateFormat dfm = DateFormat.getDateInstance(DateFormat.SHORT,
					Locale.getDefault());
			DateFormat tfm = DateFormat.getTimeInstance(DateFormat.MEDIUM,
					Locale.getDefault());
			txtTrackingID.setText(log.getTltrackingid().toString());
			String dateDisp = dfm.format(log.getTlstartdt()) + " ";
			dateDisp += tfm.format(log.getTlstartdt());
			txtStartDate.setText(dateDisp);
			dateDisp = "";
			// A missing completion date leaves dateDisp empty.
			if (log.getTlcompletiondt() != null) {
				dateDisp = dfm.format(log.getTlcompletiondt()) + " ";
				dateDisp += tfm.format(log.getTlcompletiondt());
			}
			// The end date is shown only for STS003 and STS005 (Complete and Receipt Sent in the
			// mapping below); for any other status it is cleared even when a completion date
			// exists.
			if ((log.getTlstatus().equals("STS003"))
					|| (log.getTlstatus().equals("STS005"))) {
				txtEndDate.setText(dateDisp);
			} else {
				txtEndDate.setText("");
			}
			txtEDIFrom.setText(log.getTlfromtpid());
			txtEDITo.setText(log.getTltotpid());
			txtOrigMsgID.setText(log.getTlOrigMsgID());
			txtMDNMsgID.setText(log.getTlMDNMsgID());
			MdninfoHome mdh = new MdninfoHome();
			Mdninfo mdn = null;
			// The Qual / ID row is only shown when an MDN record exists
			try {
				// MDN looked up by tracking id with the fixed second key 255. Any exception,
				// including no record found, hides the Qual / ID row. On success the two fields
				// show the MDN's outgoing data digest and original message id.
				mdn = (Mdninfo) mdh.findByPrimaryKey(new MdninfoPK(log
						.getTltrackingid(), new Integer(255)));
				txtEDIFromQualID.setText(mdn.getMdoutdatadigest());
				txtEDIToQualID.setText(mdn.getMdorigmessageid());
				pnlLogDetails03.setVisible(true);
			} catch (Exception SQ1) {
				pnlLogDetails03.setVisible(false);
			}
			// Reached whether or not the lookup succeeded, since the lookup's exception is caught
			// just above.
			mdh.close();
			String stat = log.getTlstatus();
			String disp = "";
			// An unknown status code leaves the Status field empty.
			if (stat.equals("STS003"))
				disp = "Complete";
			else if (stat.equals("STS001"))
				disp = "In Progress";
			else if (stat.equals("STS002"))
				disp = "Awaiting Receipt";
			else if (stat.equals("STS004"))
				disp = "Error";
			else if (stat.equals("STS005"))
				disp = "Receipt Sent";
			else if (stat.equals("STS006"))
				disp = "Receipt Received";
			txtStatus.setText(disp);

			txtMethod.setText(log.getTluserdefined());

			// Direction 0 shows as Outgoing; any other value shows as Incoming.
			if(log.getTldirectiontype().intValue()==0) {
				txtDirection.setText("Outgoing");
			}else {
				txtDirection.setText("Incoming");
			}
			// The Notes field shows the log's changed-by value.
			txtNotes.setText(log.getTlchangedby());
		} catch (Exception E) {
			Debugger.logError(E);
		}
	}

	void btnClose_keyPressed(KeyEvent e) {
	}

	/**
	 * The event passed on still has the Close button as its source, not this panel, so listeners
	 * that check the source see the button.
	 */
	void btnClose_actionPerformed(ActionEvent e) {
		fireActionPerformed(e);
	}

	/**
	 * Removes the specified ActionListener so that it no longer receives action
	 * events from this logDetailsBean.
	 * 
	 * @param l
	 *            The action listener to remove
	 * @see #addActionListener
	 */
	public synchronized void removeActionListener(ActionListener l) {
		// Removing a listener that is not registered does nothing. The clone means a fire loop
		// already holding the old Vector is not disturbed.
		if (actionListeners != null && actionListeners.contains(l)) {
			java.util.Vector v = (java.util.Vector) actionListeners.clone();
			v.removeElement(l);
			actionListeners = v;
		}
	}

	/**
	 * Adds the specified ActionListener to receive action events from the
	 * logDetailsBean. This feature is provided as a convenience so that events
	 * can be generated from the enclosing logDetailsBean
	 * 
	 * @param l
	 *            The action listener to add
	 * @see #removeActionListener
	 */
	public synchronized void addActionListener(ActionListener l) {
		// Adding a listener that is already registered is ignored, and the field keeps its old
		// Vector.
		java.util.Vector v = actionListeners == null ? new java.util.Vector(2)
				: (java.util.Vector) actionListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			actionListeners = v;
		}
	}

	/**
	 * The field is read once into a local so that an add or remove during delivery, which swaps in
	 * a new Vector, does not change this loop. Listeners are called in the order they were added.
	 */
	protected void fireActionPerformed(ActionEvent e) {
		if (actionListeners != null) {
			java.util.Vector listeners = actionListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((ActionListener) listeners.elementAt(i)).actionPerformed(e);
			return;
		}
	}

	void tblTrackingResults_mouseClicked(MouseEvent e) {
	}

	/**
	 * The first press of a double-click selects the row, and the second press, with click count 2,
	 * runs View File for that row. Id 0 and the empty command are ignored by
	 * btnView_actionPerformed.
	 */
	void tblTrackingResults_mousePressed(MouseEvent e) {
		if (e.getClickCount() == 2)
			btnView_actionPerformed(new ActionEvent(this, 0, ""));
	}

	void tblTrackingResults_mouseReleased(MouseEvent e) {
	}

	void tblTrackingResults_mouseEntered(MouseEvent e) {
	}

	void tblTrackingResults_mouseExited(MouseEvent e) {
	}

	void tblTrackingResults_mouseDragged(MouseEvent e) {
	}

	void tblTrackingResults_mouseMoved(MouseEvent e) {
	}

	/**
	 * Runs on every 250 ms tick. For example, selecting row 2 while oldRow is -1 shows that row's
	 * receiver address and enables View File if the row has a data file. Later ticks on row 2
	 * return at once. Clearing the selection turns -1 into the new oldRow, which clears the text
	 * and disables the button.
	 */
	void updateTimer_actionPerformed(ActionEvent e) {
		int selRow = tblTrackingResults.getSelectedRow();
		if (oldRow == selRow)
			return;
		oldRow = selRow;
		if (selRow == -1) {
			txtDescription.setText("");
			btnView.setEnabled(false);
		} else {
			Tldetailinfo nfo = ((logDetailsModel) tblTrackingResults.getModel())
					.getDetailsForRow(selRow);
			txtDescription.setText(nfo.getTlrcvremailaddr());
			// Only the data file enables the button, although btnView_actionPerformed also falls
			// back to the autack file, which a double-click can still reach.
			btnView.setEnabled(!nfo.getTledidatafile().equals(""));
		}
	}

	void btnView_actionPerformed(ActionEvent e) {
		logDetailsModel mdl = (logDetailsModel) tblTrackingResults.getModel();
		// With no selection, -1 is passed to the model; a null result makes View File a no-op.
		Tldetailinfo log = mdl.getDetailsForRow(tblTrackingResults
				.getSelectedRow());
		if (log == null)
			return;
		// The data file is preferred, then the autack file; if both are empty nothing is
		// requested.
		String fileName = log.getTledidatafile();
		if (fileName.equals(""))
			fileName = log.getTlautackfile();
		if (fileName.equals(""))
			return;
		// Asks for the file with a single detail, the file name. A non-zero reply status means
		// Details[0] holds the server's error text, which is shown in an error dialog.
		controlMessage msg = new controlMessage(controlMessage.MSGGETFILE, 1);
		msg.Details.add(fileName);
		controlMessage retMsg = mainControl.sendMessage(msg);
		if (retMsg.status != 0) {
			JOptionPane.showMessageDialog(this, "Unable to view selected file '"
					+ ((fileName != null) ? fileName : "<no file name>")
					+ "'. Error returned from server was:\n"
					+ retMsg.Details.get(0), "T5",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// On success, Details holds the file bytes at index 0 and an Integer at index 1, which are
		// passed to showData, plus a character-set name at index 2 when there are exactly three
		// entries.
		String charSet = "";
		boolean dispResults = true;
		if (retMsg.Details.size() == 3) {
			charSet = (String) retMsg.Details.get(2);
			// The check is case-sensitive. Any other name, with null or empty shown as Unknown,
			// prompts the user. Only an explicit No cancels the display; closing the prompt still
			// shows the file.
			if (!"ASCII".equals(charSet) && !"UTF-8".equals(charSet)
					&& !"UTF-16".equals(charSet) && !"UTF-32".equals(charSet)) {
				String charSetMsg = "Character set '";
				charSetMsg += (charSet != null && charSet.length() > 0) ? charSet
						: "Unknown";
				charSetMsg += "' may not display correctly.";
				if (JOptionPane.showConfirmDialog(this, charSetMsg
						+ "\nDisplay anyway?", "T5",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION)
					dispResults = false;
			}
		}
		if (dispResults) {
			try {
				dlgShowMessage dlg = new dlgShowMessage(JOptionPane
						.getFrameForComponent(this), "File Details", true);
				dlg.showData((byte[]) retMsg.Details.get(0), (Integer) retMsg.Details
						.get(1), fileName);
				// Centres the dialog over this panel. For example, a 600x400 panel at screen
				// position (100,50) and a 300x200 dialog give (600-300)/2+100 = 250 and
				// (400-200)/2+50 = 150.
				Dimension dlgSize = dlg.getPreferredSize();
				Dimension frmSize = this.getSize();
				Point loc = this.getLocationOnScreen();
				dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
						(frmSize.height - dlgSize.height) / 2 + loc.y);
				// The modal show blocks until the dialog closes. Failures here are logged,
				// including getLocationOnScreen throwing when the panel is not on screen.
				dlg.setModal(true);
				dlg.show();
			} catch (Exception ex) {
				Debugger.logError(ex);
			}
		}
	}
}
