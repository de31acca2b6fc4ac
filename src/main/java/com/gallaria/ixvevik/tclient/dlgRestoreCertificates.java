/*
 * Collects a certificate-store backup file path and a challenge phrase entered twice, reads the
 * whole file into memory and sends it with the phrase over the client link as a restore control
 * message. The file chooser is filtered to the cbk extension, and a chosen name with no extension
 * gets ".cbk" appended. OK validates in order (filename present, phrases equal, phrase not empty),
 * asks the user to confirm that the current store will be replaced, then sends. OKSelected becomes
 * true only when the reply status is 0. On every failure it is set false and the dialog stays
 * open. Cancel just hides the dialog.
 */
package com.gallaria.ixvevik.tclient;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import com.gallaria.ixvevik.tclient.support.storeBackupFilter;

import iaik.utils.StreamCopier;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class dlgRestoreCertificates extends JDialog
{
        /**
         * Read by the caller after the dialog is hidden. It is set true only after a restore reply
         * with status 0, and Cancel never resets it.
         */
        public boolean OKSelected = false;
        /**
         * Configured in jbInit with the cbk extension and a description, then installed on
         * selectFile.
         */
        storeBackupFilter filter = new storeBackupFilter();


        Border border01;
        JPanel pnlDlgRestoreCerts = new JPanel();
        BorderLayout borderLODlgRestoreCerts = new BorderLayout();
        JPanel pnlRestoreCertsBottom = new JPanel();
        FlowLayout flowLORestoreCertsBottom = new FlowLayout();
        JButton btnOK = new JButton();
        JButton btnCancel = new JButton();
        JPanel pnlRestoreCertsTop = new JPanel();
        VerticalFlowLayout vertFlowLORestoreCertsTop = new VerticalFlowLayout();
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
        JFileChooser selectFile = new JFileChooser();

        public dlgRestoreCertificates(Frame frame, String title, boolean modal)
        {
                super(frame, title, modal);
                try
                {
                        jbInit();
                        pack();
                }
                catch (Exception ex)
                {
                        ex.printStackTrace();
                }
        }


        public dlgRestoreCertificates()
        {
                this(null, "", false);
        }


        void jbInit()
                        throws Exception
        {
                // Empty border with 5 pixels at the top and left and none at the bottom or right.
                border01 = BorderFactory.createEmptyBorder(5, 5, 0, 0);
                btnOK.setText("OK");
                btnOK.setMnemonic('O');
                btnOK.addActionListener(new ActionListener()
                {
                        public void actionPerformed(ActionEvent e)
                        {
                                btnOK_actionPerformed(e);
                        }
                });
                btnCancel.setText("Cancel");
                btnCancel.setMnemonic('C');
                btnCancel.addActionListener(new ActionListener()
                {
                        public void actionPerformed(ActionEvent e)
                        {
                                btnCancel_actionPerformed(e);
                        }
                });
                flowLORestoreCertsBottom.setAlignment(FlowLayout.RIGHT);
                pnlRestoreCertsBottom.setLayout(flowLORestoreCertsBottom);
                pnlRestoreCertsBottom.add(btnOK, null);
                pnlRestoreCertsBottom.add(btnCancel, null);
                lblFilename.setPreferredSize(new Dimension(120, 17));
                lblFilename.setText("Filename");
                txtFilename.setPreferredSize(new Dimension(220, 21));
                btnSelectFile.setMinimumSize(new Dimension(25, 25));
                btnSelectFile.setPreferredSize(new Dimension(21, 21));
                btnSelectFile.setRequestFocusEnabled(false);
                btnSelectFile.setText("...");
                btnSelectFile.addActionListener(new ActionListener()
                { 
                        public void actionPerformed(ActionEvent e)
                        {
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
                pnlRestoreCertsTop.setLayout(vertFlowLORestoreCertsTop);
                pnlRestoreCertsTop.add(pnlFilename, null);
                pnlRestoreCertsTop.add(pnlPassphrase, null);
                pnlRestoreCertsTop.add(pnlConfirmPass, null);
                pnlDlgRestoreCerts.setLayout(borderLODlgRestoreCerts);
                pnlDlgRestoreCerts.setBorder(border01);
                pnlDlgRestoreCerts.add(pnlRestoreCertsBottom, BorderLayout.SOUTH);
                pnlDlgRestoreCerts.add(pnlRestoreCertsTop, BorderLayout.CENTER);
                getContentPane().add(pnlDlgRestoreCerts);
                // Focus and the default button are set when the window opens, so the focus request
                // targets a displayed field and Enter triggers OK.
                addWindowListener(new WindowAdapter()
                {
                        public void windowOpened(WindowEvent e)
                        {
                                this_windowOpened(e);
                        }
                });
                // The extension is given without its dot; the description is the label the chooser
                // shows for this filter.
                filter.addExtension("cbk");
                filter.setDescription("Certificate Store Backup");
                selectFile.setFileFilter(filter);
        }

        /**
         * Opens the chooser for plain files only. On approval the path goes into txtFilename, with
         * ".cbk" added only when getExtension finds no extension. For example, "store" becomes
         * "store.cbk", while "store.bak" is kept as is. If the chooser is cancelled, the text
         * field is left unchanged.
         */
        void btnSelectFile_actionPerformed(ActionEvent e)
        {
                selectFile.setDialogType(JFileChooser.OPEN_DIALOG);
                selectFile.setFileSelectionMode(JFileChooser.FILES_ONLY);
                int val = selectFile.showOpenDialog(this);
                if (val == JFileChooser.APPROVE_OPTION)
                {
                        try
                        {
                                File fl = selectFile.getSelectedFile();
                                String extension = getExtension(fl);
                                String FileName = "";
                                if (extension == null)
                                {
                                        FileName = fl.getPath() + ".cbk";
                                }
                                else
                                {
                                        FileName = fl.getPath();
                                }
                                txtFilename.setText(FileName);
                                // Moves the user on to the next field to fill once a file is
                                // chosen.
                                txtPassphrase.requestFocus();
                        }
                        catch (Exception E)
                        {
                                JOptionPane.showMessageDialog(this, "Unable to backup certificate store for following reason:" + E.getMessage(), "T5", JOptionPane.ERROR_MESSAGE);
                        }
                }
        }

        /**
         * Returns the lower-cased text after the last dot of the file name, or null when the file
         * is null or has no usable extension. For example, "Store.CBK" gives "cbk", "a.b.cbk"
         * gives "cbk", and ".cbk" and "store." both give null.
         */
        public String getExtension(File f)
        {
                if (f != null)
                {
                        String filename = f.getName();
                        int i = filename.lastIndexOf('.');
                        // i > 0 rejects names whose only dot is the first character, and i <
                        // length - 1 rejects a trailing dot; lastIndexOf returns -1 when there is
                        // no dot, which also fails here.
                        if (i > 0 && i < filename.length() - 1)
                        {
                                return filename.substring(i + 1).toLowerCase();
                        }
                }
                return null;
        }

        /**
         * Each validation failure shows a message, puts focus back on the field concerned and
         * returns without touching OKSelected, so the user can correct it and press OK again.
         */
        void btnOK_actionPerformed(ActionEvent e)
        {
                if (txtFilename.getText().equals(""))
                {
                        JOptionPane.showMessageDialog(this, "You must select a file to backup the Certificate Store into", "T5", JOptionPane.INFORMATION_MESSAGE);
                        txtFilename.requestFocus();
                        return;
                }
                // Equality is checked before emptiness, so two empty fields pass this test and are
                // caught by the next one.
                if (!(new String(txtPassphrase.getPassword())).equals(new String(txtConfirmPass.getPassword())))
                {
                        JOptionPane.showMessageDialog(this, "Challenge Phrase and confirmation do not match. Please re-enter", "T5", JOptionPane.INFORMATION_MESSAGE);
                        txtPassphrase.requestFocus();
                        return;
                }
                if ((new String(txtPassphrase.getPassword())).equals(""))
                {
                        JOptionPane.showMessageDialog(this, "Please enter a challenge phrase to protect this backup", "T5", JOptionPane.INFORMATION_MESSAGE);
                        txtPassphrase.requestFocus();
                        return;
                }
                try
                {
                        // Any answer other than Yes, including closing the confirmation box,
                        // returns with the dialog still open.
                        if (JOptionPane.showConfirmDialog(this, "WARNING: Restoring the certificate store will replace all existing certificates in the current store\nAre you sure you want to continue?", "T5", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
                        {
                                return;
                        }
                        // The path is read from the text field, so a name typed by hand is used
                        // exactly as entered, without the ".cbk" that the chooser path appends.
                        FileInputStream fis = new FileInputStream(getFileName());
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        try
                        {
                                // Copies the entire file into memory. The finally block closes the
                                // input even if the copy throws, and that exception then reaches
                                // the outer catch.
                                StreamCopier sc = new StreamCopier(fis, bos);
                                sc.copyStream();
                        }
                        finally
                        {
                                fis.close();
                        }
                        // 601 is the restore-backup control message type
                        controlMessage msg = new controlMessage(controlMessage.MSGCERTRESTORESTORE, 2);
                        // Details carry the challenge phrase as a char array first, then the file
                        // bytes.
                        msg.Details.add(getChallengePhrase());
                        msg.Details.add(bos.toByteArray());
                        fis.close();
                        bos.close();
                        controlMessage retMsg = client.clientLink.sendMessage(msg);
                        // A nonzero status means the restore failed; the first Details entry of
                        // the reply is cast to String and shown as the reason.
                        if (retMsg.status != 0)
                        {
                                JOptionPane.showMessageDialog(this, "Unable to Restore certificate store for following reason: " + (String) retMsg.Details.get(0), "T5", JOptionPane.ERROR_MESSAGE);
                                OKSelected = false;
                                return;
                        }
                        JOptionPane.showMessageDialog(this, "Certificate Store Restored OK", "T5", JOptionPane.INFORMATION_MESSAGE);
                }
                catch (Exception E)
                {
                        JOptionPane.showMessageDialog(this, "Unable to Restore certificate store for following reason: " + E.getMessage(), "T5", JOptionPane.ERROR_MESSAGE);
                        OKSelected = false;
                        return;
                }
                // Reached only after the success message. The dialog is hidden, not disposed, so
                // the caller can still read OKSelected and the field values.
                OKSelected = true;
                this.setVisible(false);
        }

        /**
         * Returns the raw text-field contents, including any extension the chooser appended.
         */
        public String getFileName()
        {
                return txtFilename.getText();
        }

        /**
         * Returns the first passphrase field only; the confirmation field is used just for the
         * match check in btnOK_actionPerformed.
         */
        public char[] getChallengePhrase()
        {
                return txtPassphrase.getPassword();
        }

        void this_windowOpened(WindowEvent e)
        {
                this.txtFilename.requestFocus();
                this.getRootPane().setDefaultButton(this.btnOK);
        }

        /**
         * Hides without changing OKSelected, so it keeps its earlier value: false unless an
         * earlier restore in this dialog succeeded.
         */
        void btnCancel_actionPerformed(ActionEvent e)
        {
                this.setVisible(false);
        }
}
