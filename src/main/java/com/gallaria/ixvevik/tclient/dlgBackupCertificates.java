package com.gallaria.ixvevik.tclient;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import com.gallaria.ixvevik.tclient.support.storeBackupFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Dialog to allow the user to backup the certificate store to file
 */

public class dlgBackupCertificates extends JDialog {
  // define a flag to determine if OK button selected
  public boolean OKSelected = false;

  // the filter of available files
  storeBackupFilter filter = new storeBackupFilter();

  Border border01;
  JPanel pnlDlgBackupCerts = new JPanel();
  BorderLayout borderLODlgBackupCerts = new BorderLayout();
  JPanel pnlBackupCertsBottom = new JPanel();
  FlowLayout flowLOBackupCertsBottom = new FlowLayout();
  JButton btnOK = new JButton();
  JButton btnCancel = new JButton();
  JPanel pnlBackupCertsTop = new JPanel();
  VerticalFlowLayout vertFlowLOBackupCertsTop = new VerticalFlowLayout();
  JPanel pnlFilename = new JPanel();
  FlowLayout flowLOFilename = new FlowLayout();
  JLabel lblFilename = new JLabel();
  JTextField txtFilename = new JTextField();
  JButton btnSelectFile = new JButton();
  JPanel pnlPassphrase = new JPanel();
  FlowLayout flowLOPassphrase = new FlowLayout();
  JLabel lblPassphrase = new JLabel();
  JPasswordField txtPassphrase = new JPasswordField();
  JPanel pnlConfirmPass = new JPanel();
  FlowLayout flowLOConfirmPass = new FlowLayout();
  JLabel lblConfirmPass = new JLabel();
  JPasswordField txtConfirmPass = new JPasswordField();
  JCheckBox chkUseStrong = new JCheckBox();
  JFileChooser selectFile = new JFileChooser();

  /**
   * Constructor taking the JFrame details as parameters
   *
   * @param frame    The JFrame to display within
   * @param title    The title of the dialog
   * @param modal    The boolean flag, true sig modal, false sig not
   */
  public dlgBackupCertificates(Frame frame, String title , boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }


  /**
   * Default Constructor
   */
  public dlgBackupCertificates() {
    // The default constructor gives no owner frame, an empty title and a non-modal dialog.
    this(null , "" , false);
  }

  /**
   * Helper Build method
   */
  void jbInit() throws Exception {
    // define the basic border
    border01 = BorderFactory.createEmptyBorder(5,5,0,0);

    // create the buttons
    btnOK.setText("OK");
    btnOK.setMnemonic('O');
    btnOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOK_actionPerformed(e);
      }
    });

    btnCancel.setText("Cancel");
    btnCancel.setMnemonic('C');
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCancel_actionPerformed(e);
      }
    });

    // add them to the bottom panel
    flowLOBackupCertsBottom.setAlignment(FlowLayout.RIGHT);
    pnlBackupCertsBottom.setLayout(flowLOBackupCertsBottom);
    pnlBackupCertsBottom.add(btnOK, null);
    pnlBackupCertsBottom.add(btnCancel, null);

    // create the filename entry
    lblFilename.setPreferredSize(new Dimension(120, 17));
    lblFilename.setText("Filename");
    txtFilename.setPreferredSize(new Dimension(220, 21));
    btnSelectFile.setMinimumSize(new Dimension(25, 25));
    btnSelectFile.setPreferredSize(new Dimension(21, 21));
    // Clicking "..." does not take keyboard focus away from the filename field.
    btnSelectFile.setRequestFocusEnabled(false);
    btnSelectFile.setText("...");
    btnSelectFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnSelectFile_actionPerformed(e);
      }
    });
    flowLOFilename.setAlignment(FlowLayout.LEFT);
    flowLOFilename.setHgap(2);
    flowLOFilename.setVgap(2);
    pnlFilename.setLayout(flowLOFilename);
    pnlFilename.add(lblFilename, null);
    pnlFilename.add(txtFilename, null);
    pnlFilename.add(btnSelectFile, null);

    //create the passphrase entry 
    lblPassphrase.setPreferredSize(new Dimension(120, 17));
    lblPassphrase.setText("Challenge Phrase");
    txtPassphrase.setPreferredSize(new Dimension(180, 21));
    flowLOPassphrase.setAlignment(FlowLayout.LEFT);
    flowLOPassphrase.setHgap(2);
    flowLOPassphrase.setVgap(2);
    pnlPassphrase.setLayout(flowLOPassphrase);
    pnlPassphrase.add(lblPassphrase, null);
    pnlPassphrase.add(txtPassphrase, null);

    // create the confirm passphrase entry
    lblConfirmPass.setPreferredSize(new Dimension(120, 17));
    lblConfirmPass.setText("Confirm");
    txtConfirmPass.setPreferredSize(new Dimension(180, 21));
    flowLOConfirmPass.setAlignment(FlowLayout.LEFT);
    flowLOConfirmPass.setHgap(2);
    flowLOConfirmPass.setVgap(2);
    pnlConfirmPass.setLayout(flowLOConfirmPass);
    pnlConfirmPass.add(lblConfirmPass, null);
    pnlConfirmPass.add(txtConfirmPass, null);

    // add the checkbox for strong encryption
    chkUseStrong.setPreferredSize(new Dimension(156, 21));
    chkUseStrong.setMinimumSize(new Dimension(156, 21));
    // Enhanced security is on by default. The server receives whatever this box shows when OK is
    // pressed.
    chkUseStrong.setSelected(true);
    chkUseStrong.setText("Use enhanced Security");
    chkUseStrong.setMaximumSize(new Dimension(156, 21));

    // add components to the top panel
    pnlBackupCertsTop.setLayout(vertFlowLOBackupCertsTop);
    pnlBackupCertsTop.add(pnlFilename, null);
    pnlBackupCertsTop.add(pnlPassphrase, null);
    pnlBackupCertsTop.add(pnlConfirmPass, null);
    pnlBackupCertsTop.add(chkUseStrong, null);

    pnlDlgBackupCerts.setLayout(borderLODlgBackupCerts);
    pnlDlgBackupCerts.setBorder(border01);

    // add the top and bottom panels to the dialog
    pnlDlgBackupCerts.add( pnlBackupCertsBottom, BorderLayout.SOUTH);
    pnlDlgBackupCerts.add( pnlBackupCertsTop, BorderLayout.CENTER);
    getContentPane().add(pnlDlgBackupCerts);

    // listener required to handle the windows focus setting
    addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent e) {
        this_windowOpened(e);
      }
    });

    // create the file filter for the file select
    filter.addExtension("cbk");
    filter.setDescription("Certificate Store Backup");
    selectFile.setFileFilter(filter);
  }

  /**
   * Event method to handle selecting file
   */
  void btnSelectFile_actionPerformed(ActionEvent e) {
    // define this as a save file function
    selectFile.setDialogType(JFileChooser.SAVE_DIALOG);
    selectFile.setFileSelectionMode(JFileChooser.FILES_ONLY);

    // show the dialog
    int result = selectFile.showSaveDialog(this);
    
    // see if the user hit OK or Cancel
    if (result == JFileChooser.APPROVE_OPTION) {
      // work out the file name to use
      try { 
        // get the selected file
        File file = selectFile.getSelectedFile();
        String extension = getExtension(file);
        String fileName = "";

        // see if we found a file extension
        if( extension == null ){
          fileName = new StringBuffer(file.getPath()).append(".cbk").toString();
        }
        else {
          // a valid file extension was found
          fileName = file.getPath();
        }

        txtFilename.setText(fileName);
        txtPassphrase.requestFocus();
      }
      catch(Exception ex) {
        JOptionPane.showMessageDialog(this, "Unable to backup certificate store for following reason:"+ex.getMessage(), "T5" , JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Get the extension of a file.
   */
  public String getExtension(File f) {
    if(f != null){
      String filename = f.getName();
      // lastIndexOf picks the final dot, so "a.b.CBK" gives "cbk". A dot at index 0 (".cbk") or at
      // the end ("store.") returns null. Any other extension, such as "txt", is kept and is not
      // replaced by "cbk".
      int dotIndex = filename.lastIndexOf('.');
      if((dotIndex > 0) && (dotIndex < (filename.length()-1)))
        return filename.substring(dotIndex+1).toLowerCase();
      }
    return null;
  }

  /**
   * Method to handle OK button being pressed
   */
  void btnOK_actionPerformed(ActionEvent e) {
    // validate the file
    if( txtFilename.getText().equals("") ){
      JOptionPane.showMessageDialog(this, "You must select a file to backup the Certificate Store into", "T5" , JOptionPane.INFORMATION_MESSAGE);
      txtFilename.requestFocus();
      return;
    }
    else {
      // We have a filename so check for extension, add it if not specified
      File file = new File(txtFilename.getText());
      String extension = getExtension(file);
      String fileName = "";

      // see if we found a file extension
      if( extension == null ){
        fileName = new StringBuffer(file.getPath()).append(".cbk").toString();
      }
      else {
        // a valid file extension was found
        fileName = file.getPath();
      }

      // reset the file name to the processed value
      txtFilename.setText(fileName);
    }

    // check if the passphrase and confirm passphrase match
    if( (new String(txtPassphrase.getPassword())).equals(new String( txtConfirmPass.getPassword())) == false ){
      JOptionPane.showMessageDialog(this, "Challenge Phrase and confirmation do not match. Please re-enter", "T5" , JOptionPane.INFORMATION_MESSAGE);
      txtPassphrase.requestFocus();
    }
    else if( (new String(txtPassphrase.getPassword())).equals("") ){
      // check if passphrase entered
      JOptionPane.showMessageDialog(this, "Please enter a challenge phrase to protect this backup", "T5" , JOptionPane.INFORMATION_MESSAGE);
      txtPassphrase.requestFocus();
    }
    else {
      // call the server to have the certificate store backed up
      try {
        controlMessage msg = new controlMessage(controlMessage.MSGCERTBACKUPSTORE,3);

        // add the details: password, a flag, and the use strong setting
        msg.Details.add(getPassword());
        // The request carries exactly three details in this order: the passphrase chars, a fixed
        // false flag, then the strong-encryption setting. Adding, dropping or reordering entries
        // changes what the receiver reads at each position.
        msg.Details.add(new Boolean(false));
        msg.Details.add(getUseStrong());
        controlMessage retMsg = client.clientLink.sendMessage(msg);
        // Status 0 is success, and then Details[0] holds the backup bytes. Any other status puts
        // an error text in Details[0] instead, so the cast has to follow the status check.
        if(retMsg.status!=0) {
          JOptionPane.showMessageDialog(this, "Unable to backup certificate store for following reason: "+(String)retMsg.Details.get(0), "T5" , JOptionPane.ERROR_MESSAGE);
          return;
        }
        else {// success
          // The file is written to the name stored back into txtFilename above, so it always
          // carries the extension the checks settled on.
          FileOutputStream fos = new FileOutputStream(getFileName());
          try {
            fos.write((byte[])retMsg.Details.get(0));
          }
          finally {
            fos.close();
          }
          JOptionPane.showMessageDialog(this, "Certificate Store Backed Up OK", "T5" , JOptionPane.INFORMATION_MESSAGE);
        }
      }
      catch(Exception ex) {
        JOptionPane.showMessageDialog(this, "Unable to backup certificate store for following reason: "+ex.getMessage(), "T5" , JOptionPane.ERROR_MESSAGE);
        return;
      }

      // set OK to be true
      OKSelected = true;

      // hide the dialog
      setVisible(false);
    }
  }

  /**
   * Method to get the selected filename
   * @return The filename selected
   */
  public String getFileName() {
    return( txtFilename.getText() );
  }

  /**
   * Method to get the challenge phrase
   * @return The phrase
   */
  public char[] getChallengePhrase() {
    return( txtPassphrase.getPassword() );
  }

  /**
   * Method to get the status of the use strong encryption option
   * @return True if using strong, false otherwise
   */
  public boolean isStrongEncryption() { return( chkUseStrong.isSelected() ); }

  /**
   * Method to handle the window being opened and set the focus
   */
  void this_windowOpened(WindowEvent e) {
    // These run once the window is showing, because focus requests made before then are not
    // honoured. The default button lets Enter trigger OK.
    txtFilename.requestFocus();
    getRootPane().setDefaultButton(btnOK);
  }

  /**
   * Method to handle Cancel button being pressed
   */
  void btnCancel_actionPerformed(ActionEvent e) {
    // hide this dialog
    setVisible(false);
  }

  /**
   * Method to read password
   */
  char[] getPassword()
  {
    return(txtPassphrase.getPassword());
  }

  /**
   * Method to read setting of use strong flag
   */
  Boolean getUseStrong()
  {
    return(Boolean.valueOf(chkUseStrong.isSelected()));
  }
}
