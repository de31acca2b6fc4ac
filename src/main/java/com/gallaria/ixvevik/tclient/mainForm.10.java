package com.gallaria.ixvevik.tclient;
import com.gallaria.ixvevik.data.beans.Pkidetails;
import com.gallaria.ixvevik.data.beans.Userauthority;
import com.gallaria.ixvevik.data.beans.Userdetails;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.data.homes.UserauthorityHome;
import com.gallaria.ixvevik.data.primaryKeys.UserauthorityPK;
import com.gallaria.ixvevik.tclient.beans.controlBean;
import com.gallaria.ixvevik.tclient.models.ColumnSorter;
import com.gallaria.ixvevik.tclient.models.TableMap;
import com.gallaria.ixvevik.tclient.models.certificateModel;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Vector;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.event.MenuEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeModel;

public class mainForm extends JFrame {
  ActionListener inactivityListener;
  static boolean timeout;
  Timer timerActivity;

  ixvevikNode rootNode;
  controlBean mainControl = new controlBean();
  Border border003;
  JTree navigationTree = new JTree();
  JPanel mainTab = new JPanel();
  CardLayout mainTabLayout = new CardLayout();
  JTable Results = new JTable();
  JTextField txtFind = new JTextField();
  JLabel txtLoggedIn = new JLabel();
  JLabel lblUserName = new JLabel();
  JLabel lblServerName = new JLabel();
  JLabel lblPortNum = new JLabel();
  JLabel lblLicCount = new JLabel();
  JMenuItem mnuiToolsRefresh = new JMenuItem();
  JCheckBoxMenuItem mnuiMetal = new JCheckBoxMenuItem();
  JCheckBoxMenuItem mnuiPlatinum = new JCheckBoxMenuItem();
  JCheckBoxMenuItem mnuiNative = new JCheckBoxMenuItem();
  JCheckBoxMenuItem mnuiClean = new JCheckBoxMenuItem();
  JCheckBoxMenuItem mnuiModern = new JCheckBoxMenuItem();
  JCheckBoxMenuItem mnuiMotif = new JCheckBoxMenuItem();
  JCheckBoxMenuItem mnuiMacOS = new JCheckBoxMenuItem();
  JCheckBoxMenuItem mnuiExperience = new JCheckBoxMenuItem();
  JCheckBoxMenuItem mnuiWater = new JCheckBoxMenuItem();



  /**
   * Acts only when the model inside the TableMap wrapper is a certificateModel. No selection or
   * any exception ends the action silently.
   */
  void mnuiExportCertToFile_actionPerformed(ActionEvent e) {
    TableModel currentModel = ( (TableMap) Results.getModel()).getModel();
    int mappedRow = getMappedRow();
    if (currentModel instanceof certificateModel) {
      try {
        Pkidetails selCert = ( (certificateModel) currentModel).getDetailsForRow(
            mappedRow);
        if (selCert != null) {
          ExportCertificate(this, selCert.getPkiAlias());
        }
      }
      catch (Exception E) {
        return;
      }
    }
  }

  void mnuiExportCertViaEmail_actionPerformed(ActionEvent e) {
    TableModel currentModel = ( (TableMap) Results.getModel()).getModel();
    int mappedRow = getMappedRow();
    if (currentModel instanceof certificateModel) {
      try {
        Pkidetails selCert = ( (certificateModel) currentModel).getDetailsForRow(
            mappedRow);
        if (selCert != null) {
          ExportCertificateViaEmail(this, selCert.getPkiAlias());
        }
      }
      catch (Exception E) {
        return;
      }
    }
  }

  void mnuiExportLocalID_actionPerformed(ActionEvent e) {

    // Warns before exporting the private key. Only an explicit No stops the export.
    int response = JOptionPane.showConfirmDialog(this,
        "Exporting a certificate with its private key should only be done for backup\n" +
        "purposes, and you should NEVER send your private key to a third party.\n" +
        "To export your certificate for a trading partner, use the export\n" +
        "certificate options of this menu.\n" +
        "Do you wish to continue?",
        "T5", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    if (response == JOptionPane.NO_OPTION) {
      return;
    }
    TableModel currentModel = ( (TableMap) Results.getModel()).getModel();
    int mappedRow = getMappedRow();
    if (currentModel instanceof certificateModel) {
      try {
        Pkidetails selCert = ( (certificateModel) currentModel).getDetailsForRow(
            mappedRow);
        if (selCert != null) {
          ExportDigitalID(this, selCert.getPkiAlias());
        }
      }
      catch (Exception E) {
        return;
      }
    }
  }

  void btnSizeToFit_actionPerformed(ActionEvent e) {

  }

  /**
   * Saves size and position on every resize and move. A failure to save the properties is ignored.
   */
  void this_componentResized(ComponentEvent e) {
    client.setProperty("window.height", new Integer(this.getSize().height).toString());
    client.setProperty("window.width", new Integer(this.getSize().width).toString());
    client.setProperty("window.left", new Integer(this.getLocation().x).toString());
    client.setProperty("window.top", new Integer(this.getLocation().y).toString());
    try {
      client.saveProperties();
    }
    catch (Exception E) {}
  }

  void this_componentMoved(ComponentEvent e) {
    this_componentResized(e);
  }

  void mnuiImportRemotePartner_actionPerformed(ActionEvent e) {
    int licCount = 0;
    try {
      TradingpartnerprofileHome tpph = new TradingpartnerprofileHome();
      Collection Coll = tpph.findRemote();
      tpph.close();
      licCount = getLicenseCount();
      // The number of remote partners already stored is compared with the licence count, so an
      // equal count blocks the import. If the lookup throws, the check is skipped and the dialog
      // gets a licence count of 0.
      if (Coll.size() >= licCount) {
        JOptionPane.showMessageDialog(this,
                                      "You do not have any licenses available to add a new trading partner.\n" +
                                      "Please contact your sales representative to purchase additional licenses",
                                      "T5", JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    catch (Exception E) {

    }

    String Title = "New Remote Partner Details";
    partnerDetailsDlg dlg = new partnerDetailsDlg(this, Title, true);
    dlg.setLicenseCount(licCount);
    dlg.Initialize(null, (ixvevikModel) ( (TableMap) Results.getModel()).getModel(),
                   new Integer(0));
    // The details dialog is shown only if the import step returns true.
    if (dlg.doImport()) {
      showDlg(dlg);
    }
  }

  int getLicenseCount() {
    // The value 2 is kept whenever the server reply has a non-zero status. The label is refreshed
    // on every call, including that case.
    int liccount = 2;
    // ask the server for the number of licensed trading partners
    controlMessage msg = new controlMessage(270, 1);
    controlMessage retMsg = mainControl.sendMessage(msg);
    if (retMsg.status == 0) {
      liccount = ( (Integer) retMsg.Details.get(0)).intValue();
    }
    lblLicCount.setText(new StringBuffer("Licensed for ").append(liccount).append(" Trading Partners").toString());
    return liccount;
  }

  void themes_actionPerformed(ActionEvent e) {
    client.setTheme(e.getActionCommand());
  }

  void mnuTheme_actionPerformed(ActionEvent e) {

  }

  void startTimer(int maxInactive) {
    inactivityListener = new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        forcedLogout();
      }
    };
    // Swing timer delays are in milliseconds. With repeats off, the timer fires once, after
    // maxInactive ms without a restart.
    timerActivity = new Timer(maxInactive, inactivityListener);
    timerActivity.setRepeats(false);
    timerActivity.start();

  }

  void stopTimer() {
    try {
      // timerActivity is null until startTimer has run, which is why the exception is swallowed.
      timerActivity.stop();
      timerActivity.removeActionListener(inactivityListener);
    }
    catch (Exception err) { /* exception can occur in setup when not initialised */
      }
  }

  void forcedLogout() {
    stopTimer();
    this.timeout = false;
    // Owned windows are disposed before the message is shown, so no dialog is left open over the
    // logged-out frame.
    Window[] windows = this.getOwnedWindows();
    for (int counter = 0; counter != windows.length; counter++) {
      if (windows[counter] != this) {
        windows[counter].dispose();
      }
    }
    navigationTree.clearSelection();
    navigationTree.setSelectionInterval(0, 0);
    JOptionPane.showMessageDialog(this, new StringBuffer("User ").append(client.currentUser()).append(
        " has been logged out due a period of inactivity.").toString(), "T5", JOptionPane.INFORMATION_MESSAGE);
    // A null event is passed, and mnuiLogOut_actionPerformed never reads it.
    mnuiLogOut_actionPerformed(null);
  }

  void handleUserActivity() {
    // Activity restarts the countdown only while the static timeout flag is set. forcedLogout
    // clears it, so input during logout cannot revive the timer.
    if (this.timeout) {
      this.timerActivity.restart();
    }
  }

  /**
   * Keys, clicks, mouse moves, tree selection and refresh on the frame, tree and results table all
   * count as activity for the inactivity timer.
   */
  void addListeners() {

    this.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        handleUserActivity();
      }
    });
    this.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        handleUserActivity();
      }

      public void mousePressed(MouseEvent e) {
        handleUserActivity();
      }
    });
    this.addMouseMotionListener(new MouseMotionListener() {
      public void mouseDragged(MouseEvent e) {
        handleUserActivity();
      }

      public void mouseMoved(MouseEvent e) {
        handleUserActivity();
      }
    });
    navigationTree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        handleUserActivity();
      }
    });
    navigationTree.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent ev) {
        handleUserActivity();
      }

      public void mousePressed(MouseEvent ev) {
        handleUserActivity();
      }
    });
    mnuiToolsRefresh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        handleUserActivity();
      }
    });
    Results.addMouseMotionListener(new MouseMotionListener() {
      public void mouseDragged(MouseEvent e) {
        handleUserActivity();
      }

      public void mouseMoved(MouseEvent e) {
        handleUserActivity();
      }
    });
    Results.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent ev) {
        handleUserActivity();
      }

      public void mousePressed(MouseEvent ev) {
        handleUserActivity();
      }
    });
  }

  void mnuTheme_menuSelected(MenuEvent e) {
    // Exactly one theme item is checked, matched case-insensitively against settings.theme, which
    // defaults to metal. An unknown theme name leaves every item unchecked.
    String curTheme = client.getProperty("settings.theme", "metal");
    mnuiClean.setState(curTheme.equalsIgnoreCase("clean"));
    mnuiExperience.setState(curTheme.equalsIgnoreCase("experience"));
    mnuiMacOS.setState(curTheme.equalsIgnoreCase("macos"));
    mnuiMetal.setState(curTheme.equalsIgnoreCase("metal"));
    mnuiModern.setState(curTheme.equalsIgnoreCase("modern"));
    mnuiMotif.setState(curTheme.equalsIgnoreCase("motif"));
    mnuiNative.setState(curTheme.equalsIgnoreCase("native"));
    mnuiPlatinum.setState(curTheme.equalsIgnoreCase("platinum"));
    mnuiWater.setState(curTheme.equalsIgnoreCase("water"));

  }

  void mnuiLogOut_actionPerformed(ActionEvent e) {
    this.logUserOut();
    navigationTree.setModel(null);
    mainTabLayout.show(mainTab, "WelcomeTab");
    client.locateServers();
    client.setupTimeOut();
    mainTabLayout.show(mainTab, "WelcomeTab");
    // Host and port are copied after locateServers, and before getLicenseCount, which sends
    // through mainControl. This way the licence query reaches the newly located server.
    mainControl.setHostname(client.getServerName());
    mainControl.setPort(client.getServerPort());
    getLicenseCount();
    setupTree();
    // If setupTree leaves rootNode null, the tree keeps the null model set above.
    if (rootNode != null) {
      navigationTree.setModel(new DefaultTreeModel(rootNode));
      navigationTree.setCellRenderer(new treeMenuCellRenderer());
    }
    txtLoggedIn.setBackground(Color.white);
    txtLoggedIn.setBorder(border003);
    txtLoggedIn.setPreferredSize(new Dimension(638, 17));
    txtLoggedIn.setText(new StringBuffer("You are logged into server ").append(
        client.getServerName()).append(" as ").append(client.currentUser()).
                        append(".").toString());
    try {
      // If reading the port throws, the server name label keeps its new text and the port label
      // keeps its old one.
      lblServerName.setText(client.getServerName());
      lblPortNum.setText(client.getServerPort().toString());
    }
    catch (Exception E) {}
    lblUserName.setText(client.currentUser());
  }

  void mnuiExportCertT4ViaEmail_actionPerformed(ActionEvent e) {
    TableModel currentModel = ( (TableMap) Results.getModel()).getModel();
    int mappedRow = getMappedRow();
    if (currentModel instanceof certificateModel) {
      try {
        Pkidetails selCert = ( (certificateModel) currentModel).getDetailsForRow(
            mappedRow);
        if (selCert != null) {
          ExportCertificateViaEmail(this, selCert.getPkiAlias(), true);
        }
      }
      catch (Exception E) {
        return;
      }
    }
  }

  void mnuiExportCertT4ToFile_actionPerformed(ActionEvent e) {
    TableModel currentModel = ( (TableMap) Results.getModel()).getModel();
    int mappedRow = getMappedRow();
    if (currentModel instanceof certificateModel) {
      try {
        Pkidetails selCert = ( (certificateModel) currentModel).getDetailsForRow(
            mappedRow);
        if (selCert != null) {
          ExportCertificate(this, selCert.getPkiAlias(), true);
        }
      }
      catch (Exception E) {
        return;
      }
    }    
  }
  
  public void sortAllRowsBy(ixvevikModel model, int colIndex, boolean ascending) {
    // The vector from getAllData is sorted, then a structure change is fired so the table reloads
    // its columns and rows.
    Vector allData = model.getAllData();
    Collections.sort(allData, new ColumnSorter(colIndex, ascending));
    model.fireTableStructureChanged();
  }

    
  void btnFind_actionPerformed(ActionEvent e) {
    TableModel currentModel = ( (TableMap) Results.getModel()).getModel();
    int counter, counter2;
    int currow = Results.getSelectedRow();
    // Searching starts below the current selection. getSelectedRow returns -1 when nothing is
    // selected, so the search then begins at row 0. Rows above the selection are never searched.
    for (counter = currow + 1; counter < currentModel.getRowCount(); counter++) {
      for (counter2 = 0; counter2 != currentModel.getColumnCount(); counter2++) {
        // counter is a view row, and getMappedRow(counter) turns it into the model row. The match
        // is a case-insensitive substring test, so an empty search text matches the next row.
        if (currentModel.getValueAt(getMappedRow(counter), counter2).toString().
            toLowerCase().indexOf(txtFind.getText().toLowerCase()) != -1) {
          Results.clearSelection();
          Results.addRowSelectionInterval(counter, counter);
          Rectangle rect = Results.getCellRect(counter, 0, true);
          Results.scrollRectToVisible(rect);
          return;
        }
      }
    }
    JOptionPane.showMessageDialog(this, "Unable to find a match", "T5",
                                  JOptionPane.WARNING_MESSAGE);
  }

  /*
   * Sets the authority level of the given type for the specified user profile
   * */
  void setAuthority(Userdetails uDetails, String AuthType, int AuthLevel) {
    // A null user profile makes this a no-op.
    if (uDetails == null) {
      return;
    }
    try {
      UserauthorityHome authHome = new UserauthorityHome();
      Userauthority auth;
      // A SQLException from the lookup is taken to mean no record exists, and a new one is created
      // for this type and user.
      try { // try and find the existing one
        auth = (Userauthority) authHome.
            findByPrimaryKey(new UserauthorityPK(AuthType, uDetails));
      }
      catch (SQLException E) { // seems this doesn't exist yet, so create it
        auth = authHome.create(AuthType, uDetails);
      }
      authHome.close();
      // The level is written for both found and newly created records. Other failures are only
      // printed.
      auth.setUserauthority(new Integer(AuthLevel));
      auth.update();
      auth = null;
    }
    catch (Exception E) {
      System.out.println(new StringBuffer(
          "Error Saving Authority Details. Error Was: ").append(E.getMessage()).toString());
    }
  }
  
  private void removeFilesFromDir(String fileName, controlMessage msg) {
    // Adds fileName only if it is not already in msg.Details, so each name appears once.
    if (msg.Details.size() == 0 || !msg.Details.contains(fileName)) {
      msg.Details.add(fileName);
    }
  }
  
  void mnuiStoreBackup_actionPerformed(ActionEvent e) {
    dlgBackupCertificates dlg = new dlgBackupCertificates(
        JOptionPane.getFrameForComponent(this),
        "Backup Certificate Store", true);
    // The dialog is disposed even if showDlg throws.
    try {
      client.showDlg(dlg);
    } finally {
      dlg.dispose();
    }
  }

  void mnuiStoreRestore_actionPerformed(ActionEvent e) {
    dlgRestoreCertificates dlg = new dlgRestoreCertificates(
        JOptionPane.getFrameForComponent(this),
        "Restore Certificate Store", true);
    try {
      client.showDlg(dlg);
    } finally {
      dlg.dispose();
    }
  }

}
