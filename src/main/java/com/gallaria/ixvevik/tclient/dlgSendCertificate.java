/*
 * Collects an e-mail address and free-text notes for sending a certificate, and reports the user's
 * choice through modalResult. OK needs a non-empty address and sets OK_OPTION; Cancel sets
 * CANCEL_OPTION. Both only hide the dialog, so the caller reads getEmail and getNotes after it
 * returns. The Help button is hooked to the help broker's "dialog.sendCertificate" topic and is
 * disabled if that setup throws.
 */
package com.gallaria.ixvevik.tclient;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class dlgSendCertificate
        extends JDialog
{
        /**
         * Starts as CANCEL_OPTION, so closing the window from its title bar, which no handler here
         * changes, reads as a cancel.
         */
        public int modalResult = JOptionPane.CANCEL_OPTION;

        JPanel pnlDlgSendCertificate = new JPanel();
        BorderLayout borderLODlgSendCertificate = new BorderLayout();
        JPanel pnlSendCertificateTop = new JPanel();
        VerticalFlowLayout vertFlowLOSendCertificateTop = new VerticalFlowLayout();
        JLabel lblRecipient = new JLabel();
        JTextField txtEmail = new JTextField();
        JPanel pnlSpacer1 = new JPanel();
        JLabel lblDetails = new JLabel();
        JScrollPane scrollPaneDetails = new JScrollPane();
        JTextArea txtDetails = new JTextArea();
        JPanel pnlSendCertificateBottom = new JPanel();
        FlowLayout flowLOSendCertificateBottom = new FlowLayout();
        JButton btnOK = new JButton();
        JButton btnCancel = new JButton();
        JButton btnHelp = new JButton();

        /**
         * The constructor runs jbInit, which sets the default prompt, so a call made after
         * construction replaces that text.
         */
        public void setRecipientLabel(String newVal)
        {
                lblRecipient.setText(newVal);
        }


        public dlgSendCertificate(Frame frame, String title, boolean modal)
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


        public dlgSendCertificate()
        {
                this(null, "", false);
        }


        void jbInit()
                        throws Exception
        {
                // Default recipient prompt; setRecipientLabel can replace it after construction.
                lblRecipient.setText("Enter the e-mail address to send this certificate to:");
                lblDetails.setText("Enter any additional information to put in the body of the e-mail:");
                // Sizes the notes area through its scroll pane, since no size is set on the text
                // area itself.
                scrollPaneDetails.setPreferredSize(new Dimension(380, 150));
                scrollPaneDetails.getViewport().add(txtDetails, null);
                vertFlowLOSendCertificateTop.setHgap(10);
                pnlSendCertificateTop.setLayout(vertFlowLOSendCertificateTop);
                pnlSendCertificateTop.add(lblRecipient, null);
                pnlSendCertificateTop.add(txtEmail, null);
                // Empty panel that adds a gap between the address field and the notes label.
                pnlSendCertificateTop.add(pnlSpacer1, null);
                pnlSendCertificateTop.add(lblDetails, null);
                pnlSendCertificateTop.add(scrollPaneDetails, null);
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
                btnHelp.setText("Help");
                btnHelp.setMnemonic('H');
                flowLOSendCertificateBottom.setAlignment(FlowLayout.RIGHT);
                pnlSendCertificateBottom.setLayout(flowLOSendCertificateBottom);
                pnlSendCertificateBottom.add(btnOK, null);
                pnlSendCertificateBottom.add(btnCancel, null);
                pnlSendCertificateBottom.add(btnHelp, null);
                pnlDlgSendCertificate.setLayout(borderLODlgSendCertificate);
                pnlDlgSendCertificate.add(pnlSendCertificateTop, BorderLayout.CENTER);
                pnlDlgSendCertificate.add(pnlSendCertificateBottom, BorderLayout.SOUTH);
                getContentPane().add(pnlDlgSendCertificate);
                // Because jbInit runs after super, this title replaces any title passed to the
                // constructor.
                setTitle("Send certificate via e-mail");
                addWindowListener(new WindowAdapter()
                {
                        public void windowOpened(WindowEvent e)
                        {
                                this_windowOpened(e);
                        }
                });
                // Help setup failing disables the button instead of stopping the dialog from being
                // built.
                try
                {
                        client.getHelpBroker().enableHelpOnButton(this.btnHelp, "dialog.sendCertificate", null);
                }
                catch (Exception E)
                {
                        btnHelp.setEnabled(false);
                }                
        }

        public String getEmail()
        {
                return this.txtEmail.getText();
        }

        public String getNotes()
        {
                return this.txtDetails.getText();
        }

        /**
         * Lets the Enter key trigger OK once the dialog is on screen.
         */
        void this_windowOpened(WindowEvent e)
        {
                this.getRootPane().setDefaultButton(this.btnOK);
        }

        void btnOK_actionPerformed(ActionEvent e)
        {
                // Only an empty field is rejected; text containing only spaces, or any other text,
                // is accepted as the address.
                if (this.txtEmail.getText().equals(""))
                {
                        JOptionPane.showMessageDialog(this, "You must enter an e-mail address", "T5", JOptionPane.INFORMATION_MESSAGE);
                        return;
                }
                // Set before hiding so that the caller, resuming after a modal show, sees
                // OK_OPTION.
                modalResult = JOptionPane.OK_OPTION;
                this.setVisible(false);
        }

        void btnCancel_actionPerformed(ActionEvent e)
        {
                modalResult = JOptionPane.CANCEL_OPTION;
                this.setVisible(false);
        }
}
