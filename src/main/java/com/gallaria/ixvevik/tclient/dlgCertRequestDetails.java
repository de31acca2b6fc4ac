/*
 * Shows a generated PKCS#10 certificate request as PEM-style text, lets the user copy it to the
 * clipboard or save it to a file, and then sends the matching private key to the server. Callers
 * construct the dialog, call Initialize with the key and request, and then show it. Initialize
 * fills the text area and points certLink at the server named by client, and the handlers rely on
 * both. Copy and a successful Save set the shared actioned flag, which gates the Save Private Key
 * button. That handler disposes the dialog only when the server replies with status zero, and
 * Cancel disposes it after a Yes.
 */
package com.gallaria.ixvevik.tclient;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.tclient.beans.controlBean;
import com.gallaria.ixvevik.tclient.support.controlMessage;

import iaik.pkcs.pkcs10.CertificateRequest;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.security.PrivateKey;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import java.util.Base64;

public class dlgCertRequestDetails extends JDialog {

  /**
   * Private key belonging to the request. It is set by Initialize and encoded into the store
   * message by the Save Private Key handler, so it is null until Initialize runs.
   */
  PrivateKey pk;
  /**
   * Request shown and saved. It is null until Initialize runs, in which case Save ends in its
   * error message.
   */
  CertificateRequest certRequest;
  /**
   * Link used to send the key to the server. Its host and port are set only in Initialize, so
   * Initialize must run before Save Private Key is pressed.
   */
  controlBean certLink=new controlBean();
  /**
   * Set true by the Copy handler and by the Save handler once the file is written. The Save
   * Private Key handler refuses to run while it is false.
   */
  boolean actioned=false;

  Border border01;
 
  Border border02;
 
  Border border03;
 
  javax.swing.border.TitledBorder titledBorder01;
 
  JPanel pnlDlgCertReqDetails = new JPanel();
 
  BorderLayout borderLODlgCertReqDetails = new BorderLayout();
 
  JPanel pnlCertRequestInner = new JPanel();
 
  BorderLayout borderLOCertRequestInner = new BorderLayout();
 
  JTextArea txtAreaImportant = new JTextArea();
 
  JPanel pnlRequestDetails = new JPanel();
 
  BorderLayout borderLORequestDetails = new BorderLayout();
 
  JPanel pnlRequestNote = new JPanel();
 
  VerticalFlowLayout vertFlowLORequestNote = new VerticalFlowLayout();
 
  JTextArea txtAreaRequestNote = new JTextArea();
 
  JScrollPane scrollPaneCertDetails = new JScrollPane();
 
  JTextArea txtCertDetails = new JTextArea();
 
  JPanel pnlRequestDetailsBottom = new JPanel();
 
  FlowLayout flowLORequestDetailsBottom = new FlowLayout();
 
  JButton btnCopy = new JButton();
 
  JButton btnSave = new JButton();
 
  JPanel pnlCertRequestBottom = new JPanel();
 
  FlowLayout flowLOCertRequestBottom = new FlowLayout();
 
  JButton btnOK = new JButton();
 
  JButton btnCancel = new JButton();

  /**
   * One chooser is kept for the dialog's life, so a second Save opens in the directory used by the
   * first.
   */
  JFileChooser selectFile=new JFileChooser();
  /**Construct the dialog*/
  public dlgCertRequestDetails(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    // If jbInit throws, pack and setResizable are skipped and the exception is only printed.
    try {
      
      jbInit();
      pack();
      this.setResizable(false);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Stores the key and request, then builds the text shown in txtCertDetails. Both fields are
   * assigned before encoding starts. Any exception while encoding is swallowed, which leaves the
   * text area empty.
   */
  public void Initialize(PrivateKey pk,CertificateRequest certRequest){
    // Set up the details for the bean
    certLink.setHostname(client.getServerName());
    certLink.setPort(client.getServerPort());

    try{
      // Save what is passed as member variables
      this.pk=pk;
      this.certRequest=certRequest;
      // Write a CSR to the text area
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      PrintStream printStream = new PrintStream(os);
      // The MIME encoder splits the base64 body into lines and println ends it with a newline, so
      // the footer line always starts on its own line.
      Base64.Encoder base64Encoder = Base64.getMimeEncoder(76, new byte[]{'\n'});

      // Write header line
      printStream.println("-----BEGIN NEW CERTIFICATE REQUEST-----");
      // Write the base64 encoded certificate request
      printStream.println(base64Encoder.encodeToString(certRequest.toByteArray()));
      // write footer line
      printStream.println("-----END NEW CERTIFICATE REQUEST-----");
      // Example: a 600-byte request encodes to 800 base64 characters, shown between header and
      // footer as ten 76-character lines plus one line of 40.
      txtCertDetails.setText(new String(os.toByteArray()));
      os.close();
    }
    catch(Exception e){
    }
  }

  /**Construct a modal dialog
     * */
  public dlgCertRequestDetails() {
    this(null, "", false);
  }
  /**Component initialization*/
  void jbInit() throws Exception {
    // border03 puts 5 pixels of side padding inside the titled etched frame of the request panel.
    // border01 pads the inner panel and border02 pads the outermost one.
    titledBorder01 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Request Details");
    border01 = BorderFactory.createEmptyBorder(5,5,0,5);
    border02 = BorderFactory.createEmptyBorder(2,8,2,8);
    border03 = BorderFactory.createCompoundBorder(titledBorder01,BorderFactory.createEmptyBorder(0,5,0,5));
    txtAreaImportant.setWrapStyleWord(true);
    txtAreaImportant.setLineWrap(true);
    txtAreaImportant.setText("IMPORTANT:In order to import the certificate when it is returned by the CA, you MUST save the associated private key, by clicking on the \"Save Private Key\" button. If you fail to do this, you will not be able to use the certificate as a local ID. Clicking on \"Save Private Key\" will also close this dialog box, so please ensure you have copied or saved the request details first.");
    // Both notes are read-only text areas in the window border colour, so they read as labels
    // while still wrapping at word boundaries.
    txtAreaImportant.setBackground(UIManager.getColor("windowBorder"));
    txtAreaImportant.setEditable(false);
    txtAreaRequestNote.setBackground(UIManager.getColor("windowBorder"));
    txtAreaRequestNote.setEditable(false);
    txtAreaRequestNote.setText("The details of the certificate request are shown below. You can either copy them from here, and paste them into a request form, or save to a file for later processing");
    txtAreaRequestNote.setLineWrap(true);
    txtAreaRequestNote.setWrapStyleWord(true);
    pnlRequestNote.setLayout(vertFlowLORequestNote);
    pnlRequestNote.add(txtAreaRequestNote, null);
    txtCertDetails.setToolTipText("");
    txtCertDetails.setEditable(false);
    scrollPaneCertDetails.getViewport().add(txtCertDetails, null);
    btnCopy.setText("Copy");
    // The mnemonics P, V, S and C differ across the four buttons, so each Alt combination reaches
    // exactly one of them.
    btnCopy.setMnemonic('P');
    btnCopy.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCopy_actionPerformed(e);
      }
    });
    btnSave.setText("Save");
    btnSave.setMnemonic('V');
    btnSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnSave_actionPerformed(e);
      }
    });
    flowLORequestDetailsBottom.setAlignment(FlowLayout.RIGHT);
    flowLORequestDetailsBottom.setVgap(4);
    pnlRequestDetailsBottom.setLayout(flowLORequestDetailsBottom);
    pnlRequestDetailsBottom.add(btnCopy, null);
    pnlRequestDetailsBottom.add(btnSave, null);
    pnlRequestDetails.setBorder(border03);
    pnlRequestDetails.setPreferredSize(new Dimension(552, 310));
    pnlRequestDetails.setLayout(borderLORequestDetails);
    pnlRequestDetails.add(pnlRequestNote, BorderLayout.NORTH);
    pnlRequestDetails.add(scrollPaneCertDetails, BorderLayout.CENTER);
    pnlRequestDetails.add(pnlRequestDetailsBottom, BorderLayout.SOUTH);
    borderLOCertRequestInner.setHgap(5);
    borderLOCertRequestInner.setVgap(5);
    pnlCertRequestInner.setLayout(borderLOCertRequestInner);
    pnlCertRequestInner.setBorder(border01);
    pnlCertRequestInner.add(txtAreaImportant, BorderLayout.CENTER);
    // The details panel sits above the warning text, which fills the centre of the inner panel.
    pnlCertRequestInner.add(pnlRequestDetails, BorderLayout.NORTH);
    btnOK.setText("Save Private Key");
    btnOK.setMnemonic('S');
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
    flowLOCertRequestBottom.setAlignment(FlowLayout.RIGHT);
    pnlCertRequestBottom.setLayout(flowLOCertRequestBottom);
    pnlCertRequestBottom.add(btnOK, null);
    pnlCertRequestBottom.add(btnCancel, null);
    pnlDlgCertReqDetails.setLayout(borderLODlgCertReqDetails);
    pnlDlgCertReqDetails.setBorder(border02);
    pnlDlgCertReqDetails.add(pnlCertRequestInner, BorderLayout.NORTH);
    pnlDlgCertReqDetails.add(pnlCertRequestBottom, BorderLayout.SOUTH);
    this.getContentPane().add(pnlDlgCertReqDetails);
    // Forces modality after construction, so the constructor's modal argument has no lasting
    // effect and even the no-argument constructor yields a modal dialog.
    this.setModal(true);
  }
  
  
 
  void btnSelectFile_actionPerformed(ActionEvent e) {
  
  }

  /**
   * Copies the whole request text to the system clipboard, and select(0,0) then drops the
   * highlight. actioned is set here unconditionally, which unlocks Save Private Key.
   */
  void btnCopy_actionPerformed(ActionEvent e) {
    txtCertDetails.selectAll();
    txtCertDetails.copy();
    txtCertDetails.select(0,0);
    JOptionPane.showMessageDialog(this,"Request Details copied to clipboard\nDon't forget to save the private key, by clicking on \"Save Private Key\".","T5",JOptionPane.INFORMATION_MESSAGE);
    actioned=true;
  }
  
  // method to return the extension part of a filename
  // If a file based system is used this method can be used to determine what type
  // of file is being used
  public String getExtension(File f) {
    if(f != null) {
      String filename = f.getName();
      // The dot must be neither first nor last. report.CSR gives csr, while .profile (i is 0) and
      // name. (i is length-1) give null, so Save turns them into .profile.csr and name..csr.
      int i = filename.lastIndexOf('.');
      if(i>0 && i<filename.length()-1)
        return filename.substring(i+1).toLowerCase();
    };
    return null;
  }
 
  /**
   * Cancel asks for confirmation and, unlike Save Private Key, ignores actioned, so the dialog can
   * be abandoned at any point.
   */
  void btnCancel_actionPerformed(ActionEvent e) {
    // Only an explicit Yes disposes the dialog. Closing the confirm box keeps it open, like No.
    if(JOptionPane.showConfirmDialog(this,"Are you sure you wish to cancel the request generation?\nNote: You won\'t be able to use these details to request a certificate","T5",JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION){
      return;
    }
    this.dispose();
   
  }

  /**
   * Writes the same header, base64 body and footer as Initialize, so the file holds the text shown
   * in the dialog.
   */
  void btnSave_actionPerformed(ActionEvent e) {
    // Setup the filechooser object for selecting a file for the request
    selectFile.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int val=selectFile.showSaveDialog(this);
    // Cancelling the chooser shows nothing and leaves actioned unchanged.
    if(val== JFileChooser.APPROVE_OPTION){
      try{
        File fl=selectFile.getSelectedFile();

        // If the file has no extension, add .csr
        String extension=getExtension(fl);
        String fileName="";
        // Only a missing extension gets .csr and any other extension is kept. For example, req
        // becomes req.csr, while req.txt is written as req.txt.
        if(extension==null){
          fileName=fl.getPath()+".csr";
        }
        else{
          fileName=fl.getPath();
        }
        FileOutputStream os = new FileOutputStream(fileName);
        PrintStream printStream = new PrintStream(os);
        Base64.Encoder base64Encoder = Base64.getMimeEncoder(76, new byte[]{'\n'});
  
        // Write header line
        printStream.println("-----BEGIN NEW CERTIFICATE REQUEST-----");
        // Write the base64 encoded certificate request
        printStream.println(base64Encoder.encodeToString(certRequest.toByteArray()));
        // write footer line
        printStream.println("-----END NEW CERTIFICATE REQUEST-----");
        os.close();
        // Set only after the stream closes without error. An exception while opening or writing
        // goes to the catch and leaves actioned as it was.
        actioned=true;
        JOptionPane.showMessageDialog(this,"File save successfully. You now need to send this to a CA for them to create a certificate\nDon't forget to save the private key, by clicking on \"Save Private Key\".","T5",JOptionPane.INFORMATION_MESSAGE);
      }
      catch(Exception ex){
        JOptionPane.showMessageDialog(this,"Unable to save request file for the following reason:"+ex.getMessage(),"T5",JOptionPane.ERROR_MESSAGE);
        
      }
    }
    


  }
  

  /**
   * Disposes the dialog only on status 0. A non-zero status or any exception shows the reason and
   * keeps the dialog open, so the user can press the button again.
   */
  void btnOK_actionPerformed(ActionEvent e) {
    if(!actioned){
      JOptionPane.showMessageDialog(this,"The Private Key cannot be saved until you have copied or saved the request details","T5",JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    // Save the private key to the server
    controlMessage msg=new controlMessage(6096,5);
    try{
      // The alias comes from the next internal number for PKIDetails, so each attempt, including
      // one after a failure, asks client for a new number.
      msg.Details.add("Alias"+client.getNextInternalNumber("PKIDetails").toString());
      msg.Details.add(null);  // No certificate details
      msg.Details.add(new Integer(2));
      // If Initialize never ran, pk is null and the resulting exception lands in the catch below.
      msg.Details.add(pk.getEncoded());
      // Inserted at index 4, the position following the four values added above when Details
      // starts empty.
      msg.Details.add(4,client.currentUser());
      controlMessage retMsg=certLink.sendMessage(msg);
      if(retMsg.status != 0){
        // The first Details entry of the reply is shown as the reason for the failure.
        JOptionPane.showMessageDialog(this,"Unable to store Private Key for following reason: "+retMsg.Details.get(0),"T5",JOptionPane.ERROR_MESSAGE);
      }
      else{
        // Key successfully saved, close dialog
        dispose();
      }
    }
    catch(Exception ex){
      JOptionPane.showMessageDialog(this,"Unable to store Private Key for following reason: "+ex.getMessage(),"T5",JOptionPane.ERROR_MESSAGE);
    }
    
  }

  

}
