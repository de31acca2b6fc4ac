/*
 * Collects the settings for exporting a digital ID to a file: the target path, a challenge phrase
 * typed twice, and two options for the certificate chain and stronger encryption. OK validates the
 * inputs, sets the public OKSelected flag and only hides the dialog, so a caller can read the
 * results afterwards through the getter methods. Cancel also hides the dialog but does not set
 * OKSelected, which is how a caller tells the two outcomes apart. The browse button fills the
 * filename field from a save chooser filtered to pfx and appends .pfx when the chosen name has no
 * extension.
 */
package com.gallaria.ixvevik.tclient;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.tclient.support.certOpenFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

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

public class dlgExportDigitalID extends JDialog {
  /**
   * Starts false and is set only by an OK that passes validation. Nothing resets it, so a reused
   * instance stays true after a first OK.
   */
  public boolean OKSelected=false;
  /**
   * Chooser filter, given the pfx extension and its description at the end of jbInit.
   */
  certOpenFilter filter=new certOpenFilter();

  Border border01;
  
  JPanel pnlExportDigitalID = new JPanel();
  
  BorderLayout borderLOExportDigitalID = new BorderLayout();
  
  JPanel pnlExportDigitalIDBottom = new JPanel();
  
  FlowLayout flowLOExportDigitalIDBottom = new FlowLayout();
  
  JButton btnOK = new JButton();
  
  JButton btnCancel = new JButton();
  
  JPanel pnlExportDigitalIDTop = new JPanel();
  
  VerticalFlowLayout vertFlowLOExportDigitalIDTop = new VerticalFlowLayout();
  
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

  /**
   * Off by default and reported through isCompleteChain.
   */
  JCheckBox chkExportChain = new JCheckBox();

  /**
   * Selected by default in jbInit, so isStrongEncryption returns true unless the user clears it.
   */
  JCheckBox chkUseStrong = new JCheckBox();

  /**
   * Kept for the dialog's life, so a second browse opens in the directory the first one left.
   */
  JFileChooser selectFile=new JFileChooser();

  /**Construct the dialog*/
  public dlgExportDigitalID(Frame frame, String title, boolean modal) {
    // Modality follows the argument and jbInit does not change it, so the no-argument constructor
    // gives a modeless dialog.
    super(frame, title, modal);
    
    try {
      
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**Construct the dialog without an owner
     * */
  public dlgExportDigitalID() {
    this(null, "", false);
  }
  /**Component initialization*/
  void jbInit() throws Exception {
 
    border01 = BorderFactory.createEmptyBorder(5,5,0,0);
    pnlExportDigitalID.setLayout(borderLOExportDigitalID);
    pnlExportDigitalID.setBorder(border01);
    btnOK.setText("OK");
    btnOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOK_actionPerformed(e);
      }
    });
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCancel_actionPerformed(e);
      }
    });
    flowLOExportDigitalIDBottom.setAlignment(FlowLayout.RIGHT);
    pnlExportDigitalIDBottom.setLayout(flowLOExportDigitalIDBottom);
    pnlExportDigitalIDBottom.add(btnOK, null);
    pnlExportDigitalIDBottom.add(btnCancel, null);
    // The three labels share a 120-pixel width, so their fields line up in one column.
    lblFilename.setPreferredSize(new Dimension(120, 17));
    lblFilename.setText("Filename");
    txtFilename.setPreferredSize(new Dimension(220, 21));
    btnSelectFile.setMinimumSize(new Dimension(25, 25));
    btnSelectFile.setPreferredSize(new Dimension(21, 21));
    // With request focus disabled, a mouse click on the browse button leaves keyboard focus where
    // it was.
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
    lblPassphrase.setPreferredSize(new Dimension(120, 17));
    lblPassphrase.setText("Challenge Phrase");
    txtPassphrase.setPreferredSize(new Dimension(180, 21));
    flowLOPassphrase.setAlignment(FlowLayout.LEFT);
    flowLOPassphrase.setHgap(2);
    flowLOPassphrase.setVgap(2);
    pnlPassphrase.setLayout(flowLOPassphrase);
    pnlPassphrase.add(lblPassphrase, null);
    pnlPassphrase.add(txtPassphrase, null);
    lblConfirmPass.setPreferredSize(new Dimension(120, 17));
    lblConfirmPass.setText("Confirm");
    txtConfirmPass.setPreferredSize(new Dimension(180, 21));
    flowLOConfirmPass.setAlignment(FlowLayout.LEFT);
    flowLOConfirmPass.setHgap(2);
    flowLOConfirmPass.setVgap(2);
    pnlConfirmPass.setLayout(flowLOConfirmPass);
    pnlConfirmPass.add(lblConfirmPass, null);
    pnlConfirmPass.add(txtConfirmPass, null);
    chkExportChain.setPreferredSize(new Dimension(156, 21));
    chkExportChain.setMinimumSize(new Dimension(156, 21));
    chkExportChain.setText("Export complete Certificate Chain");
    chkExportChain.setMaximumSize(new Dimension(156, 21));
    chkUseStrong.setPreferredSize(new Dimension(156, 21));
    chkUseStrong.setMinimumSize(new Dimension(156, 21));
    chkUseStrong.setSelected(true);
    chkUseStrong.setText("Use enhanced Security");
    chkUseStrong.setMaximumSize(new Dimension(156, 21));
    pnlExportDigitalIDTop.setLayout(vertFlowLOExportDigitalIDTop);
    pnlExportDigitalIDTop.add(pnlFilename, null);
    pnlExportDigitalIDTop.add(pnlPassphrase, null);
    pnlExportDigitalIDTop.add(pnlConfirmPass, null);
    pnlExportDigitalIDTop.add(chkExportChain, null);
    pnlExportDigitalIDTop.add(chkUseStrong, null);
    pnlExportDigitalID.add(pnlExportDigitalIDBottom, BorderLayout.SOUTH);
    pnlExportDigitalID.add(pnlExportDigitalIDTop, BorderLayout.CENTER);
    this.getContentPane().add(pnlExportDigitalID);
    this.addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent e) {
        this_windowOpened(e);
      }
    });

    // Setup the filechooser object for selecting a file for the digital ID
    filter.addExtension("pfx");
    filter.setDescription("Digital ID");
    selectFile.setFileFilter(filter);

  }
  
  
  /**
   * A path typed straight into the field bypasses this method, so .pfx is added only to names
   * picked with the chooser.
   */
  void btnSelectFile_actionPerformed(ActionEvent e) {
      // Setup the filechooser object for selecting a file for the digital ID
      selectFile.setFileSelectionMode(JFileChooser.FILES_ONLY);
      int val=selectFile.showSaveDialog(this);
      if(val== JFileChooser.APPROVE_OPTION){
        try{
          File fl=selectFile.getSelectedFile();
  
          // If the file has no extension, add .pfx
          String extension=getExtension(fl);
          String fileName="";
          // For example, backup becomes backup.pfx, while backup.p12 is kept as is.
          if(extension==null){
            fileName=fl.getPath()+".pfx";
          }
          else{
            fileName=fl.getPath();
          }
          txtFilename.setText(fileName);
          // Moves focus on to the challenge phrase, the next field to fill.
          txtPassphrase.requestFocus();
        }
        catch(Exception ex){
          JOptionPane.showMessageDialog(this,"Unable to export Digital ID for following reason:"+ex.getMessage(),"T5",JOptionPane.ERROR_MESSAGE);
        }
      }
  }

  // method to return the extension part of a filename
  // If a file based system is used this method can be used to determine what type
  // of file is being used
  public String getExtension(File f) {
    if(f != null) {
      String filename = f.getName();
      int i = filename.lastIndexOf('.');
      if(i>0 && i<filename.length()-1)
        return filename.substring(i+1).toLowerCase();
    };
    return null;
  }

 
  /**
   * Checks run in the order filename, match, non-empty, and stop at the first failure with focus
   * on the field to correct. Because the match is tested first, two blank phrase fields pass it
   * and are caught by the third check. The filename test rejects only an empty string, so a name
   * made of spaces is accepted.
   */
  void btnOK_actionPerformed(ActionEvent e) {
    // Check we have a filename
    if(txtFilename.getText().equals("")){
      JOptionPane.showMessageDialog(this,"You must select a file to save this ID into","T5",JOptionPane.INFORMATION_MESSAGE);
      txtFilename.requestFocus();
      return;
    }
    // Ensure the challenge phrase and confirmation are the same
    if(!String.valueOf(txtPassphrase.getPassword()).equals(String.valueOf(txtConfirmPass.getPassword()))){
      JOptionPane.showMessageDialog(this,"Challenge Phrase and confirmation do not match. Please re-enter","T5",JOptionPane.INFORMATION_MESSAGE);
      txtPassphrase.requestFocus();
      return;
    }
     // Ensure the challenge phrase has some text
    if(String.valueOf(txtPassphrase.getPassword()).equals("")){
      JOptionPane.showMessageDialog(this,"Please enter a challenge phrase to protect this ID","T5",JOptionPane.INFORMATION_MESSAGE);
      txtPassphrase.requestFocus();
      return;
    }
    
    // Hiding instead of disposing keeps the field values available to the getters.
    OKSelected=true;
    setVisible(false);
  }

  public String getFileName(){
    return txtFilename.getText();
  }
  /**
   * JPasswordField returns a new array on each call, so the caller owns it and can clear it after
   * use.
   */
  public char[] getChallengePhrase(){
    return txtPassphrase.getPassword();
  }
  public boolean isStrongEncryption(){
    return chkUseStrong.isSelected();
  }
  public boolean isCompleteChain(){
    return chkExportChain.isSelected();
  }

  /**
   * With OK as the default button, pressing Enter runs the OK validation.
   */
  void this_windowOpened(WindowEvent e) {
    txtFilename.requestFocus();
    this.getRootPane().setDefaultButton(btnOK);
  }

  /**
   * Leaves OKSelected as it was, which is false unless an earlier OK succeeded.
   */
  void btnCancel_actionPerformed(ActionEvent e) {
    this.setVisible(false);
  }

}
