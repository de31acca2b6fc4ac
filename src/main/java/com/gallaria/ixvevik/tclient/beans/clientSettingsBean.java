/*
 * A Swing panel that edits the client's login settings: whether servers are found by broadcast,
 * the broadcast port, and a numbered list of host/port pairs kept as client properties. Initialize
 * copies those properties into the check box, the spin field and a serverListModel table. Add and
 * Delete edit the table's data vector in place. Save checks the input, deletes the old numbered
 * entries, writes the new ones and persists them. A 250 ms Swing timer, started by the
 * constructor, keeps Delete and the port controls enabled to match the selection and the check
 * box.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.dbswing.TableScrollPane;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.models.serverListModel;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;
import com.klg.jclass.field.DataProperties;
import com.klg.jclass.field.JCInvalidInfo;
import com.klg.jclass.field.JCSpinField;
import com.klg.jclass.field.validate.JCIntegerValidator;
import com.klg.jclass.util.value.MutableValueModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import ixvevik.server.support.Debugger;

public class clientSettingsBean extends JPanel {
  /**
   * Created with no listener; jbInit attaches updateTimer_actionPerformed and the constructor
   * starts it, and nothing in this class stops it.
   */
  Timer updateTimer = new Timer(250, null);
  /**
   * One two-element Vector (host, port) per stored server, filled by Initialize; while it is still
   * null, saveNewServers writes nothing.
   */
  Vector serverList = null;

  Border border01;
  Border border02;
  Border border03;
  Border border04;
  Border border05;
  Border border06;
  Border border07;
  Border border08;
  TitledBorder titledBorder01;
  TitledBorder titledBorder02;
  BorderLayout borderLOClientSettings = new BorderLayout();
  JPanel pnlClientSettingsBottom = new JPanel();
  FlowLayout flowLOClientSettingsBottom = new FlowLayout();
  JButton btnOK = new JButton();
  JButton btnCancel = new JButton();
  JButton btnHelp = new JButton();
  JPanel pnlClientSettingsTop = new JPanel();
  BorderLayout borderLOClientSettingsTop = new BorderLayout();
  JPanel pnlServerLocation = new JPanel();
  VerticalFlowLayout vertFlowLOServerLocation = new VerticalFlowLayout();
  JPanel pnlAutoDetect = new JPanel();
  FlowLayout flowLOAutoDetect = new FlowLayout();
  JCheckBox chkBroadcast = new JCheckBox();
  JPanel pnlBroadcastPortNum = new JPanel();
  FlowLayout flowLOBroadcastPortNum = new FlowLayout();
  JLabel lblBroadcastPortNum = new JLabel();
  JCSpinField txtBroadcastPortNum = new JCSpinField();
  JPanel pnlServerList = new JPanel();
  BorderLayout borderLOServerList = new BorderLayout();
  JPanel pnlServerListBottom = new JPanel();
  FlowLayout flowLOServerListBottom = new FlowLayout();
  JButton btnAddServer = new JButton();
  JButton btnDelServer = new JButton();
  TableScrollPane tblScrollPaneServerList = new TableScrollPane();
  JTable Results = new JTable();

  /**
   * If building the UI throws, the error is only logged and the timer is never started, so Delete
   * and the port controls keep their initial enabled state.
   */
  public clientSettingsBean() {
    try {
      jbInit();
      updateTimer.start();
    } catch(Exception ex) {
      Debugger.logError(ex);
    }
  }
  private void jbInit() throws Exception {
    border01 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder01 = new TitledBorder(border01,"T5 Server Locations");
    titledBorder02 = new TitledBorder(border01,"Specify T5 Servers");
    border02 = BorderFactory.createEmptyBorder(0,0,5,-2);
    border03 = BorderFactory.createEmptyBorder(0,5,0,5);
    border04 = BorderFactory.createEmptyBorder(0,5,0,0);
    border05 = BorderFactory.createEmptyBorder(0,20,0,0);
    border06 = BorderFactory.createEmptyBorder(0,0,0,-4);
    border07 = BorderFactory.createCompoundBorder(titledBorder01,BorderFactory.createEmptyBorder(-2,0,5,0));
    border08 = BorderFactory.createCompoundBorder(titledBorder02,BorderFactory.createEmptyBorder(0,3,0,3));
    btnOK.setText("Save");
    btnOK.setMnemonic('S');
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
    flowLOClientSettingsBottom.setAlignment(FlowLayout.RIGHT);
    flowLOClientSettingsBottom.setVgap(1);
    pnlClientSettingsBottom.setLayout(flowLOClientSettingsBottom);
    pnlClientSettingsBottom.setBorder(border02);
    pnlClientSettingsBottom.add(btnOK, null);
    pnlClientSettingsBottom.add(btnCancel,null);
    pnlClientSettingsBottom.add(btnHelp, null);
    chkBroadcast.setText("Automatic detection of T5 Servers");
    chkBroadcast.setMnemonic('U');
    chkBroadcast.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chkBroadcast_actionPerformed(e);
      }
    });
    chkBroadcast.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        chkBroadcast_stateChanged(e);
      }
    });
    flowLOAutoDetect.setAlignment(FlowLayout.LEFT);
    flowLOAutoDetect.setHgap(0);
    flowLOAutoDetect.setVgap(0);
    pnlAutoDetect.setLayout(flowLOAutoDetect);
    pnlAutoDetect.setBorder(border04);
    pnlAutoDetect.add(chkBroadcast, null);
    // The label and the spin field start disabled; the timer enables both while the broadcast box
    // is ticked.
    lblBroadcastPortNum.setEnabled(false);
    lblBroadcastPortNum.setPreferredSize(new Dimension(110, 17));
    lblBroadcastPortNum.setText("Port Number");
    txtBroadcastPortNum.setEnabled(false);
    txtBroadcastPortNum.setToolTipText("");
    // The validator limits the spin field to integers from 1 to 65535, and the value model starts
    // at 8452, the same default Initialize uses when no port is stored.
    txtBroadcastPortNum.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(1), new Integer(65535), null, true, null, new Integer(1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer(6999)), new MutableValueModel(java.lang.Integer.class, new Integer("8452")), new JCInvalidInfo(true, 3, new java.awt.Color(255, 51, 51, 255), new java.awt.Color(255, 255, 255, 255))));
    flowLOBroadcastPortNum.setAlignment(FlowLayout.LEFT);
    flowLOBroadcastPortNum.setHgap(0);
    flowLOBroadcastPortNum.setVgap(0);
    pnlBroadcastPortNum.setLayout(flowLOBroadcastPortNum);
    pnlBroadcastPortNum.setBorder(border05);
    pnlBroadcastPortNum.add(lblBroadcastPortNum, null);
    pnlBroadcastPortNum.add(txtBroadcastPortNum, null);
    vertFlowLOServerLocation.setVgap(2);
    pnlServerLocation.setLayout(vertFlowLOServerLocation);
    pnlServerLocation.add(pnlAutoDetect, null);
    pnlServerLocation.add(pnlBroadcastPortNum, null);
    btnAddServer.setText("Add");
    btnAddServer.setMnemonic('A');
    btnAddServer.setMargin(new Insets(0, 10, 0, 10));
    btnAddServer.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnAddServer_actionPerformed(e);
      }
    });
    // Starts disabled; the timer enables it only while exactly one row is selected.
    btnDelServer.setEnabled(false);
    btnDelServer.setMargin(new Insets(0, 10, 0, 10));
    btnDelServer.setText("Delete");
    btnDelServer.setMnemonic('D');
    btnDelServer.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnDelServer_actionPerformed(e);
      }
    });
    flowLOServerListBottom.setAlignment(FlowLayout.RIGHT);
    pnlServerListBottom.setLayout(flowLOServerListBottom);
    pnlServerListBottom.setBorder(border06);
    pnlServerListBottom.add(btnAddServer, null);
    pnlServerListBottom.add(btnDelServer, null);
    tblScrollPaneServerList.getViewport().setBackground(Color.white);
    pnlServerList.setLayout(borderLOServerList);
    pnlServerList.setBorder(border08);
    pnlServerList.add(pnlServerListBottom, BorderLayout.SOUTH);
    pnlServerList.add(tblScrollPaneServerList, BorderLayout.CENTER);
    pnlClientSettingsTop.setBorder(border07);
    pnlClientSettingsTop.setLayout(borderLOClientSettingsTop);
    pnlClientSettingsTop.add(pnlServerLocation, BorderLayout.NORTH);
    pnlClientSettingsTop.add(pnlServerList, BorderLayout.CENTER);
    this.setLayout(borderLOClientSettings);
    this.setBorder(border03);
    this.add(pnlClientSettingsBottom, BorderLayout.SOUTH);
    this.add(pnlClientSettingsTop,  BorderLayout.CENTER);
    updateTimer.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateTimer_actionPerformed(e);
      }
    });
    Results.getTableHeader().setMinimumSize(new Dimension(100, 18));
    Results.getTableHeader().setPreferredSize(new Dimension(100, 18));
    Results.setMinimumSize(new Dimension(100, 50));
    Results.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    Results.setIntercellSpacing(new Dimension(0, 0));
    Results.setRowHeight(18);
    Results.setShowHorizontalLines(false);
    Results.setShowVerticalLines(false);
    tblScrollPaneServerList.getViewport().add(Results, null);
    // Help is optional; without a help broker the button is disabled
    try {
      client.getHelpBroker().enableHelpOnButton(btnHelp, "beans.clientsettings", null);
    }
    catch (Exception E) {
      btnHelp.setEnabled(false);
    }
  }

  /**
   * Reloads the stored settings into the controls and discards unsaved edits, which is why Cancel
   * calls it. The box is ticked only when the value equals "yes", ignoring case, and a missing
   * value counts as "no". A missing port reads as 8452, but a stored port that is not a number
   * makes new Integer throw NumberFormatException. Column widths are set after setModel because
   * JTable by default creates new columns for a new model; column 0 is fixed at 24 pixels.
   */
  public void Initialize() {
    chkBroadcast.setSelected(client.getProperty("login.broadcast", "no").equalsIgnoreCase("yes"));
    txtBroadcastPortNum.setValue(new Integer(client.getProperty("login.broadcast.port", "8452")));
    serverList = getCurrentServers();
    Results.setModel(new serverListModel(serverList));
    Results.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
    Results.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
    Results.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
    Results.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(100);
    Results.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(200);
  }

  /**
   * Reads login.server.N and login.server.port.N for N = 1, 2, … and stops at the first N where
   * either value is missing or empty, so a gap hides every later entry. For example, with servers
   * 1 and 2 complete, port 3 missing and server 4 set, only two rows are returned. The loop ends
   * before 99, so at most 98 entries are read.
   */
  Vector getCurrentServers() {
    Vector result = new Vector(20);
    String serverName;
    String serverPort;
    for (int counter = 1; counter != 99; counter++) {
      serverName = client.getProperty(new StringBuffer("login.server.").append(counter).toString());
      if ((serverName == null) || serverName.equals(""))
        break;
      serverPort = client.getProperty(new StringBuffer("login.server.port.").append(counter).toString());
      if ((serverPort == null) || serverPort.equals(""))
        break;
      Vector lineVector = new Vector(2);
      lineVector.add(serverName);
      lineVector.add(serverPort);
      result.add(lineVector);
    }
    return result;
  }

  void chkBroadcast_stateChanged(ChangeEvent e) {
  }

  /**
   * Removes the numbered name and port properties from 1 upward and stops at the first N where
   * both are absent; an empty string counts as present here and is removed. It must run before
   * saveNewServers: if three stored servers were cut to two, server 3 would otherwise stay behind.
   */
  void removeOldServers() {
    String serverName;
    String serverPort;
    for (int counter = 1; counter != 99; counter++) {
      serverName = client.getProperty(new StringBuffer("login.server.").append(counter).toString());
      if (serverName != null)
        client.removeProperty(new StringBuffer("login.server.").append(counter).toString());
      serverPort = client.getProperty(new StringBuffer("login.server.port.").append(counter).toString());
      if (serverPort != null)
        client.removeProperty(new StringBuffer("login.server.port.").append(counter).toString());
      if ((serverName == null) && (serverPort == null))
        break;
    }
  }

  /**
   * Writes the rows from the table model's data vector, not from serverList, and numbers them
   * again from 1, so deleted rows leave no gaps; serverList only shows whether Initialize has run.
   */
  void saveNewServers() {
    if (serverList == null)
      return;
    int counter = 1;
    Enumeration enumServer = ((serverListModel) Results.getModel()).getDataVector().elements();
    while (enumServer.hasMoreElements()) {
      Vector lineVector = (Vector) enumServer.nextElement();
      client.setProperty(new StringBuffer("login.server.").append(counter).toString(), (String) lineVector.get(0));
      // counter is incremented only after this key is built, so a row's name and port get the same
      // number.
      client.setProperty(new StringBuffer("login.server.port.").append(counter++).toString(), (String) lineVector.get(1));
    }
  }

  void chkBroadcast_actionPerformed(ActionEvent e) {
  }

  void btnCancel_actionPerformed(ActionEvent e) {
    this.Initialize();
  }

  void btnOK_actionPerformed(ActionEvent e) {
    // Saving is refused when broadcast detection is off and the list is empty, so at least one way
    // of locating a server is always stored.
    if (!chkBroadcast.isSelected() && (Results.getRowCount() == 0)) {
      JOptionPane.showMessageDialog(this, "You must either set 'Automatic Discovery Of T5 Servers' on,\nor make at least one entry in the list of T5 Servers", "T5", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // An exception from writing or persisting the properties is reported to the user with its
    // message instead of propagating.
    try {
      client.setProperty("login.broadcast", (chkBroadcast.isSelected()? "yes" : "no"));
      client.setProperty("login.broadcast.port", txtBroadcastPortNum.getValue().toString());
      removeOldServers();
      saveNewServers();
      client.saveProperties();
      JOptionPane.showMessageDialog(this, "Changes saved successfully", "T5", JOptionPane.INFORMATION_MESSAGE);
    }
    catch (Exception E) {
      JOptionPane.showMessageDialog(this, new StringBuffer("Failed to save changes for following reason:\n").append(E.getMessage()).toString(), "T5", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Polls the state on every tick instead of listening for selection or check box events, and
   * calls setEnabled only when the state actually differs.
   */
  void updateTimer_actionPerformed(ActionEvent e) {
    boolean newEn = ((Results.getSelectedRowCount() == 1) && (Results.getRowCount() != 0));

    if (btnDelServer.isEnabled() != newEn)
      btnDelServer.setEnabled(newEn);

    newEn = chkBroadcast.isSelected();

    if (lblBroadcastPortNum.isEnabled() != newEn) {
      lblBroadcastPortNum.setEnabled(newEn);
      txtBroadcastPortNum.setEnabled(newEn);
    }
  }

  /**
   * The selected row is read before the confirmation dialog, and recalcNumRows receives the row
   * count from before deleteDataRow.
   */
  void btnDelServer_actionPerformed(ActionEvent e) {
    int selRow = Results.getSelectedRow();
    serverListModel model = ((serverListModel) Results.getModel());
    if (JOptionPane.showConfirmDialog(this, "Are you sure you wish to delete this item?", "T5", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
      return;
    int oldSize = model.getRowCount();
    model.deleteDataRow(selRow);
    model.recalcNumRows(oldSize);
  }

  /**
   * A new entry is rejected when both host and port match an existing row, ignoring case.
   * Otherwise it is appended straight to the model's data vector and recalcNumRows gets the old
   * row count. The dialog is disposed on every path, including cancel and duplicate.
   */
  void btnAddServer_actionPerformed(ActionEvent e) {
    dlgAddServer dlg = new dlgAddServer(JOptionPane.getFrameForComponent(this), "Add Server", true);
    client.showDlg(dlg);
    if (dlg.okPressed()) {
      ixvevikModel model = ((ixvevikModel) Results.getModel());
      Vector dta = model.getDataVector();
      for (int counter = 0; counter != dta.size(); counter++) {
        Vector lineVector = (Vector) dta.get(counter);
        if (((String) lineVector.get(0)).equalsIgnoreCase(dlg.getHostName()) && ((String) lineVector.get(1)).equalsIgnoreCase(dlg.getHostPort())) {
          JOptionPane.showMessageDialog(this, "Duplicate entries are not permitted.", "T5", JOptionPane.ERROR_MESSAGE);
          dlg.dispose();
          return;
        }
      }

      int oldSize = model.getRowCount();
      Vector newItem = new Vector(2);
      newItem.add(dlg.getHostName());
      newItem.add(dlg.getHostPort());
      model.getDataVector().add(newItem);
      model.recalcNumRows(oldSize);
    }
    dlg.dispose();
  }
}
