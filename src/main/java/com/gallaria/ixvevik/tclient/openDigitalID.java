/*
 * Dialog that takes a .pfx Digital ID file and its challenge phrase, opens it through
 * PKIDetail.openDigitalID, and hands the first entry of the returned chain to a certImport dialog.
 * OK validates both fields, builds and centres certImport, hides this dialog while the modal
 * import runs, then disposes it. host and port are only carried through to certImport. Cancel just
 * disposes the dialog.
 */
package com.gallaria.ixvevik.tclient;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.gallaria.ixvevik.tclient.support.PKIDetail;
import com.gallaria.ixvevik.tclient.support.kmFileFilter;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.security.PrivateKey;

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

public class openDigitalID extends JDialog {
    kmFileFilter filter = new kmFileFilter();

    String host;
    /**
     * May be null, as the no-argument constructor passes; it reaches certImport unchanged.
     */
    Integer port;
    Border border01;
    BorderLayout borderLOOpenDigitalID = new BorderLayout();
    JPanel pnlSymmetric = new JPanel();
    XYLayout xYLOSymmetric = new XYLayout();
    JButton btnChooseFile = new JButton();
    JLabel lblFilename = new JLabel();
    JTextField txtFilename = new JTextField();
    JLabel lblPassphrase = new JLabel();
    JPasswordField txtPassphrase = new JPasswordField();
    JPanel pnlOpenDigitalIDBottom = new JPanel();
    FlowLayout flowLOOpenDigitalIDBottom = new FlowLayout();
    JButton btnOK = new JButton();
    JButton btnCancel = new JButton();
    JButton btnHelp = new JButton();
    /**
     * One chooser instance is reused, so it keeps the last folder visited between clicks on the
     * file button.
     */
    JFileChooser selectFile = new JFileChooser();

    public void setHost(String newval) {
        host = newval;
    }

    public String getHost() {
        return host;
    }

    public openDigitalID(Frame frame, String title, boolean modal, String host, Integer port) {
        super(frame, title, modal);
        this.host = host;
        this.port = port;
        try {
            jbInit();
            pack();
            setResizable(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Leaves host and port null and the size unfixed; unlike the other constructor, pack still
     * runs if jbInit fails.
     */
    public openDigitalID(Frame parent) {
        super(parent);
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        pack();
    }

    public openDigitalID() {
        this(null, "", false, "", null);
    }

    void jbInit() throws Exception {
        // The 15-pixel right inset keeps the right-aligned buttons off the dialog edge.
        border01 = BorderFactory.createEmptyBorder(0, 0, 0, 15);
        btnChooseFile.setRequestFocusEnabled(false);
        btnChooseFile.setText("...");
        btnChooseFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnChooseFile_actionPerformed(e);
            }
        });
        lblFilename.setText("Filename");
        lblPassphrase.setText("Challenge Phrase");
        pnlSymmetric.setLayout(xYLOSymmetric);
        pnlSymmetric.setMinimumSize(new Dimension(420, 85));
        pnlSymmetric.setPreferredSize(new Dimension(420, 85));
        // XYConstraints give absolute x, y, width and height; the browse button at x=366 sits just
        // right of the filename field, which ends at 162+201=363.
        pnlSymmetric.add(btnChooseFile, new XYConstraints(366, 15, 26, 23));
        pnlSymmetric.add(lblFilename, new XYConstraints(16, 16, 141, 19));
        pnlSymmetric.add(txtFilename, new XYConstraints(162, 15, 201, 23));
        pnlSymmetric.add(lblPassphrase, new XYConstraints(16, 52, 128, 16));
        pnlSymmetric.add(txtPassphrase, new XYConstraints(162, 49, 229, 23));
        btnOK.setText("OK");
        btnOK.setMnemonic('O');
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
        // Alignment 2 is FlowLayout.RIGHT, so OK, Cancel and Help line up against the right
        // border.
        flowLOOpenDigitalIDBottom.setAlignment(2);
        pnlOpenDigitalIDBottom.setLayout(flowLOOpenDigitalIDBottom);
        pnlOpenDigitalIDBottom.setBorder(border01);
        pnlOpenDigitalIDBottom.setMinimumSize(new Dimension(420, 37));
        pnlOpenDigitalIDBottom.setPreferredSize(new Dimension(420, 37));
        pnlOpenDigitalIDBottom.add(btnOK, null);
        pnlOpenDigitalIDBottom.add(btnCancel, null);
        pnlOpenDigitalIDBottom.add(btnHelp, null);
        this.getContentPane().setLayout(borderLOOpenDigitalID);
        this.getContentPane().add(pnlSymmetric, BorderLayout.CENTER);
        this.getContentPane().add(pnlOpenDigitalIDBottom, BorderLayout.SOUTH);
        this.setTitle("Import Digital ID");
        // Modal whatever the constructor's modal argument was.
        this.setModal(true);
        this.getRootPane().setDefaultButton(btnOK);
        this.addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                this_windowActivated(e);
            }
        });
        // The chooser shows only files with the pfx extension; an exception while installing the
        // filter is swallowed.
        filter.addExtension("pfx");
        filter.setDescription("Digital ID");
        try {
            selectFile.setFileFilter(filter);
        } catch (Exception E) {
        }
        selectFile.setMultiSelectionEnabled(false);
        try {
            // If the help broker cannot be obtained or refuses the topic, Help is disabled instead
            // of left doing nothing.
            client.getHelpBroker().enableHelpOnButton(btnHelp, "dlg.opendigitalid", null);
        } catch (Exception E) {
            btnHelp.setEnabled(false);
        }
    }

    void btnChooseFile_actionPerformed(ActionEvent e) {
        // Focus moves to the phrase field only when the user approves a file.
        selectFile.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int val = selectFile.showOpenDialog(this);
        if (val == JFileChooser.APPROVE_OPTION) {
            txtFilename.setText(selectFile.getSelectedFile().getPath());
            txtPassphrase.requestFocus();
        }
    }

    void btnCancel_actionPerformed(ActionEvent e) {
        this.dispose();
    }

    void btnOK_actionPerformed(ActionEvent e) {
        // Each check shows a message and returns, leaving the dialog open to correct the input.
        if (txtFilename.getText().equals("")) {
            JOptionPane.showMessageDialog(null, "Please select a digital ID to open.", "T5", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // A phrase of only spaces passes this empty check.
        String PassPhrase = new String(txtPassphrase.getPassword());
        if (PassPhrase.equals("")) {
            JOptionPane.showMessageDialog(null, "You must enter the correct Passphrase for this digital ID", "T5", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        try {
            // Only the first chain entry is used: its certificate, plus its private key when
            // present; an empty chain throws at index 0 and is reported below.
            PKIDetail[] certChain = PKIDetail.openDigitalID(txtFilename.getText(), PassPhrase);
            certImport dlg = new certImport(null, "Certificate Import", true, host, port);
            PrivateKey pk = certChain[0].getPrivateKey();
            if (pk == null) {
                dlg.Initialize(certChain[0].getCertificate().getEncoded(), host, port);
            } else {
                dlg.Initialize(certChain[0].getCertificate().getEncoded(), pk.getEncoded(), host, port);
            }
            // Hidden before pack so the packed size leaves out the file panel.
            dlg.setFilePanelVisible(false);
            dlg.pack();
            Dimension ScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dlgSize = dlg.getSize();
            // Centres on screen: a 1920x1080 screen and a 400x300 dialog give location (760, 390).
            dlg.setLocation((ScreenSize.width - dlgSize.width)/2, (ScreenSize.height - dlgSize.height)/2);
            dlg.setModal(true);
            // This dialog is hidden, not disposed, while the modal certImport blocks in show, and
            // is disposed only after that returns.
            this.hide();
            dlg.show();
            this.dispose();
        } catch (Exception e1) {
            JOptionPane.showMessageDialog(null, "Unable to open the digital ID for the following reason:\n" + e1.getMessage(), "T5", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Runs on every activation, not just the first, so focus returns to the filename field
     * whenever the dialog is reactivated.
     */
    void this_windowActivated(WindowEvent e) {
        txtFilename.requestFocus();
    }


}
