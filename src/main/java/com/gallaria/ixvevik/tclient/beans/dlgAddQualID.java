/*
 * Modal Swing dialog that collects a short qualifier and an ID in two text fields, with OK, Cancel
 * and Help buttons along the bottom. Callers can prefill the fields with setQualifier and setID,
 * show the dialog, and then read okPressed, getQualifier and getID once it hides. OK checks the
 * lengths first (qualifier at most 4 characters, ID at most 255) and hides only when both pass.
 * The dialog is hidden, not disposed, so the text of both fields can still be read afterwards.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.tclient.client;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class dlgAddQualID extends JDialog
{
	/**
	 * Set true only by OK after both length checks pass, and set false by Cancel; callers read it
	 * after setVisible(true) returns.
	 */
	public boolean okPressed = false;

    Border border01;
    JPanel pnlAddQualIDMain = new JPanel();
    BorderLayout borderLOAddQualIDMain = new BorderLayout();
    JPanel pnlAddQualIDBottom = new JPanel();
    FlowLayout flowLOAddQualIDBottom = new FlowLayout();
    JButton btnOK = new JButton();
    JButton btnCancel = new JButton();
    JButton btnHelp = new JButton();
    JPanel pnlAddQualIDTop = new JPanel();
    VerticalFlowLayout vertFlowLOAddQualIDTop = new VerticalFlowLayout();
    JPanel pnlQualifier = new JPanel();
    FlowLayout flowLOQualifier = new FlowLayout();
    JTextField txtQualifier = new JTextField();
    JLabel lblQualifier = new JLabel();
    JPanel pnlID = new JPanel();
    JLabel lblID = new JLabel();
    JTextField txtID = new JTextField();
    FlowLayout flowLOID = new FlowLayout();

    /**
     * Builds the components in jbInit, then sizes the window with pack. Any exception is printed,
     * and the dialog is left as far as it was built.
     */
    public dlgAddQualID(java.awt.Frame parent, String title, boolean modal)
    {
        super(parent, title, modal);
        try
        {
            jbInit();
            pack();
            setResizable(false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * No owner and an empty title, and non-modal is requested, but jbInit forces the dialog to be
     * modal anyway.
     */
    public dlgAddQualID()
    {
        this(null, "", false);
    }

    void jbInit() throws Exception
    {
        // Empty padding around the main panel: 5 top, 10 left, 0 bottom, 5 right.
        border01 = BorderFactory.createEmptyBorder(5, 10, 0, 5);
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
        // Right alignment puts the buttons at the lower right, in the order OK, Cancel, Help.
        flowLOAddQualIDBottom.setAlignment(FlowLayout.RIGHT);
        pnlAddQualIDBottom.setLayout(flowLOAddQualIDBottom);
        pnlAddQualIDBottom.add(btnOK, null);
        pnlAddQualIDBottom.add(btnCancel, null);
        pnlAddQualIDBottom.add(btnHelp, null);
        lblQualifier.setMaximumSize(new Dimension(908, 17));
        lblQualifier.setMinimumSize(new Dimension(90, 17));
        lblQualifier.setPreferredSize(new Dimension(90, 17));
        lblQualifier.setText("Qualifier");
        txtQualifier.setPreferredSize(new Dimension(50, 21));
        // The window is not shown yet at this point, so focus is requested again in
        // this_windowOpened once it opens.
        txtQualifier.requestFocus();
        flowLOQualifier.setAlignment(FlowLayout.LEFT);
        pnlQualifier.setLayout(flowLOQualifier);
        pnlQualifier.add(lblQualifier, null);
        pnlQualifier.add(txtQualifier, null);
        lblID.setMaximumSize(new Dimension(908, 17));
        lblID.setMinimumSize(new Dimension(90, 17));
        lblID.setPreferredSize(new Dimension(90, 17));
        lblID.setText("ID");
        txtID.setPreferredSize(new Dimension(220, 21));
        flowLOID.setAlignment(FlowLayout.LEFT);
        pnlID.setLayout(flowLOID);
        pnlID.add(lblID, null);
        pnlID.add(txtID, null);
        pnlAddQualIDTop.setLayout(vertFlowLOAddQualIDTop);
        pnlAddQualIDTop.add(pnlQualifier, null);
        pnlAddQualIDTop.add(pnlID, null);
        pnlAddQualIDMain.setLayout(borderLOAddQualIDMain);
        pnlAddQualIDMain.setBorder(border01);
        pnlAddQualIDMain.add(pnlAddQualIDBottom, BorderLayout.SOUTH);
        pnlAddQualIDMain.add(pnlAddQualIDTop, BorderLayout.CENTER);
        // Forces modality whatever the constructor was given, so setVisible(true) blocks the
        // caller until OK or Cancel hides the dialog. The title is also reset to empty, replacing
        // the one passed to the constructor.
        this.setModal(true);
        this.setTitle("");
        this.addWindowListener(new WindowAdapter()
        {
            public void windowOpened(WindowEvent e)
            {
                this_windowOpened(e);
            }
        });
        this.getContentPane().add(pnlAddQualIDMain);

		// If the help broker cannot be obtained or refuses the topic, the Help button is disabled
		// instead of failing construction.
		try
		{
			client.getHelpBroker().enableHelpOnButton(btnHelp, "dlg.addqualid", null);
		}
		catch (Exception E)
		{
			btnHelp.setEnabled(false);
		}
	}

    void btnCancel_actionPerformed(ActionEvent e)
    {
		okPressed = false;
        hide();
    }

    /**
     * Returns the field text whether or not OK was pressed, so okPressed has to be checked first.
     */
    public String getQualifier()
    {
        return txtQualifier.getText();
    }

	public String getID()
	{
		return txtID.getText();
	}

	public void setQualifier(String newVal)
	{
		txtQualifier.setText(newVal);
	}

	public void setID(String newVal)
	{
		txtID.setText(newVal);
	}

    /**
     * Example: a qualifier of "ABCDE" (5 characters) shows the message, puts focus back on the
     * qualifier field and returns, leaving the dialog open and okPressed unchanged. Empty fields
     * pass both checks.
     */
    void btnOK_actionPerformed(ActionEvent e)
    {
		if (txtQualifier.getText().length() > 4)
		{
			JOptionPane.showMessageDialog(this,
					"The Qualifier cannot be more than 4 characters long.", "T5",
					JOptionPane.INFORMATION_MESSAGE);
			txtQualifier.requestFocus();
			return;
		}

		if (txtID.getText().length() > 255)
		{
			JOptionPane.showMessageDialog(this,
					"The ID cannot be more than 255 characters long.", "T5",
					JOptionPane.INFORMATION_MESSAGE);
			txtID.requestFocus();
			return;
		}

		okPressed = true;

        hide();
    }

    /**
     * Focus goes to the qualifier field when it is opaque, otherwise to the ID field. OK then
     * becomes the root pane's default button, so Enter runs the same length validation as a click.
     */
    void this_windowOpened(WindowEvent e)
    {
        if (txtQualifier.isOpaque())
           txtQualifier.requestFocus();
        else
            txtID.requestFocus();

        //do default when Enter is pressed
        getRootPane().setDefaultButton(btnOK);
    }
}
