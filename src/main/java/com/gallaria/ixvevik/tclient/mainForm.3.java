package com.gallaria.ixvevik.tclient;
import com.gallaria.ixvevik.data.beans.Userdetails;
import com.gallaria.ixvevik.data.homes.UserdetailsHome;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.sql.SQLException;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Main client window that builds the navigation trees shown to the user and handles logout on
 * exit, gating each branch on client properties.
 */
public class mainForm extends JFrame {

  public void mnuiFileExit_actionPerformed(ActionEvent e) {
    // log the logout before exiting
    logUserOut();
    // System.exit does not return, so any cleanup has to finish in logUserOut before this line.
    System.exit(0);
  }

  /**
   * Logs the logout and sets LUO to "0", then, only when SIM is not "15", resets the user's SII
   * authority to level 0.
   */
  public void logUserOut()
  {
    client.logClientSuccess("T5 Client", "Successful Logout",
        new StringBuffer("User ").append(client.currentUser()).append(" successfully logged out.").toString());
    client.setProperty("LUO", "0");
    // A missing SIM counts as "15", so by default this branch does nothing and no database lookup
    // happens.
    if(client.getProperty("SIM", "15").equalsIgnoreCase("15")) {
    }else{
      UserdetailsHome userHome = new UserdetailsHome();
      try {
        Userdetails user = (Userdetails)userHome.findByPrimaryKey(client.currentUser());
        int lLevel = 0;
        setAuthority(user, "SII", lLevel);
      } catch (SQLException se) {
      }
    }
  }

  /**
   * Centres the dialog over this frame and blocks until it closes. For example, a 800x600 frame at
   * (100,50) and a 200x100 dialog give (400,300). A dialog larger than the frame gets a negative
   * offset and starts above or left of it.
   */
  void showDlg(JDialog dlg) {
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = getSize();
    Point loc = getLocation();
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    // Modality has to be set before show, or show returns at once and the caller goes on while the
    // dialog is still open.
    dlg.setModal(true);
    dlg.show();
  }

  /**
   * Returns null when every feature flag is "0", so callers must handle a missing Applications
   * root. Group ids step by 16 from 65536 and their children count up from group id + 1; for
   * example, Trading Partners 65552 has children 65553 to 65555.
   */
  ixvevikNode setupApplicationsTree() {
    // tpNode is reused for each group; every new group is attached to tNode before the variable is
    // reassigned.
    ixvevikNode tpNode = null;
    ixvevikNode tNode = new ixvevikNode(new JLabel("Applications",
                                              new ImageIcon(mainForm.class.getResource("images/application.gif")),
                                              JLabel.CENTER), 65536);
    // These lookups have no NullPointerException guard, unlike the USR check in setupAdminTree.
    if(!client.getProperty("TPP").equals("0")) {
      tpNode = new ixvevikNode(new JLabel("Trading Partners",
                                              new ImageIcon(mainForm.class.getResource("images/tp-group.gif")),
                                              JLabel.CENTER), 65552);
      tpNode.add(new ixvevikNode(new JLabel("All",
                                              new ImageIcon(mainForm.class.getResource("images/filteredall.gif")),
                                              JLabel.CENTER), 65553));
      tpNode.add(new ixvevikNode(new JLabel("Local",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65554));
      tpNode.add(new ixvevikNode(new JLabel("Remote",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65555));
      tNode.add(tpNode);
    }

    if(!client.getProperty("TPA").equals("0")) {
      tpNode = new ixvevikNode(new JLabel("Trading Partner Agreements",
                                              new ImageIcon(mainForm.class.getResource("images/tp-agree.gif")),
                                              JLabel.CENTER), 65568);
      tpNode.add(new ixvevikNode(new JLabel("Dummy",
                                              new ImageIcon(mainForm.class.getResource("images/tp-agree.gif")),
                                              JLabel.CENTER), 65568));
      tNode.add(tpNode);
    }

    if(!client.getProperty("KEY").equals("0")) {
      tpNode = new ixvevikNode(new JLabel("Certificates",
                                              new ImageIcon(mainForm.class.getResource("images/c-certificate.gif")),
                                              JLabel.CENTER), 65584);
      tpNode.add(new ixvevikNode(new JLabel("All",
                                              new ImageIcon(mainForm.class.getResource("images/filteredall.gif")),
                                              JLabel.CENTER), 65585));
      tpNode.add(new ixvevikNode(new JLabel("Local",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65586));
      tpNode.add(new ixvevikNode(new JLabel("Remote",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65587));
      tpNode.add(new ixvevikNode(new JLabel("Intermediate Authorities",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65588));
      tpNode.add(new ixvevikNode(new JLabel("Trusted Root CA",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65589));
      tNode.add(tpNode);
    }
    // Same KEY flag as above, added as a separate sibling so it appears after Certificates, with
    // id 65590 continuing that group's numbering.
    if(!client.getProperty("KEY").equals("0")) {
      tpNode = new ixvevikNode(new JLabel("Certificate Revocation",
                                              new ImageIcon(mainForm.class.getResource("images/c-certrevoke.gif")),
                                              JLabel.CENTER), 65590);
      tNode.add(tpNode);
    }
    if(!client.getProperty("TRK").equals("0")) {
      tpNode = new ixvevikNode(new JLabel("Tracking Inbox",
                                              new ImageIcon(mainForm.class.getResource("images/m-inbox.gif")),
                                              JLabel.CENTER), 65600);
      tpNode.add(new ixvevikNode(new JLabel("All",
                                              new ImageIcon(mainForm.class.getResource("images/filteredall.gif")),
                                              JLabel.CENTER), 65601));
      tpNode.add(new ixvevikNode(new JLabel("Errors",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65602));
      tpNode.add(new ixvevikNode(new JLabel("Completed",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65603));
      tpNode.add(new ixvevikNode(new JLabel("In Progress",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65604));
      tNode.add(tpNode);

      tpNode = new ixvevikNode(new JLabel("Tracking Outbox",
                                              new ImageIcon(mainForm.class.getResource("images/m-outbox.gif")),
                                              JLabel.CENTER), 65616);
      tpNode.add(new ixvevikNode(new JLabel("All",
                                              new ImageIcon(mainForm.class.getResource("images/filteredall.gif")),
                                              JLabel.CENTER), 65617));
      tpNode.add(new ixvevikNode(new JLabel("Errors",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65618));
      tpNode.add(new ixvevikNode(new JLabel("Completed",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65619));
      tpNode.add(new ixvevikNode(new JLabel("In Progress",
                                              new ImageIcon(mainForm.class.getResource("images/filtered.gif")),
                                              JLabel.CENTER), 65620));
      tNode.add(tpNode);
    }
    if(tNode.getChildCount() == 0)
      return null;
    return tNode;
  };

  /**
   * Returns null when ADM is "0". Display order follows the order of the add calls, not the
   * numeric ids, so System Log Files (262149) comes first.
   */
  ixvevikNode setupAdminTree() {
    if(client.getProperty("ADM").equals("0"))
      return null;
    ixvevikNode tNode = new ixvevikNode(new JLabel("Administration",
                                              new ImageIcon(mainForm.class.getResource("images/administration.gif")),
                                              JLabel.CENTER), 262144);
    tNode.add(new ixvevikNode(new JLabel("System Log Files",
                                              new ImageIcon(mainForm.class.getResource("images/a-log.gif")),
                                              JLabel.CENTER), 262149));
    tNode.add(new ixvevikNode(new JLabel("Server Properties",
                                              new ImageIcon(mainForm.class.getResource("images/serverprefs.gif")),
                                              JLabel.CENTER), 262146));
    tNode.add(new ixvevikNode(new JLabel("Security Envelopes",
                                              new ImageIcon(mainForm.class.getResource("images/secenvelope.gif")),
                                              JLabel.CENTER), 262147));
    tNode.add(new ixvevikNode(new JLabel("XML Definitions",
                                              new ImageIcon(mainForm.class.getResource("images/xml.gif")),
                                              JLabel.CENTER), 262150));
    ixvevikNode mainNode = new ixvevikNode(new JLabel("FTP",
                                              new ImageIcon(mainForm.class.getResource("images/ftp.gif")),
                                              JLabel.CENTER), 262151);
    // This FTP Users node uses 262160, a different id from the top-level Users node (262148), so
    // the two can be told apart.
    mainNode.add(new ixvevikNode(new JLabel("Users",
                                              new ImageIcon(mainForm.class.getResource("images/users.gif")),
                                              JLabel.CENTER), 262160));
    mainNode.add(new ixvevikNode(new JLabel("Steps",
                                              new ImageIcon(mainForm.class.getResource("images/ftpsteps.gif")),
                                              JLabel.CENTER), 262152));
    mainNode.add(new ixvevikNode(new JLabel("Orchestrations",
                                              new ImageIcon(mainForm.class.getResource("images/ftporchs.gif")),
                                              JLabel.CENTER), 262153));
    tNode.add(mainNode);
    try {
      // A null USR value makes equals throw. The catch then repeats the ADM check that gated this
      // whole tree.
      if(!client.getProperty("USR").equals("0"))
        tNode.add(new ixvevikNode(new JLabel("Users",
                                                  new ImageIcon(mainForm.class.getResource("images/users.gif")),
                                                  JLabel.CENTER), 262148));
    }catch(NullPointerException E) {
      // no USR property: fall back to the admin flag
      if(!client.getProperty("ADM").equals("0"))
        tNode.add(new ixvevikNode(new JLabel("Users",
                                                  new ImageIcon(mainForm.class.getResource("images/users.gif")),
                                                  JLabel.CENTER), 262148));
    }
    return tNode;
  };
}
