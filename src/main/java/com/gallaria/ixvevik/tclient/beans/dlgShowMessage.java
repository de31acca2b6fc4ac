/*
 * Modal, read-only viewer for a block of text data. Callers pass bytes, a size and a file name to
 * showData, which fills a word-wrapped text area inside a scroll pane and sets two labels above
 * it: the file name and an optional note that only part of the data is shown. Copy puts the
 * selection, or all the text when nothing is selected, on the clipboard and then restores the
 * selection. Close disposes the dialog. Help is linked to a help topic when a help broker is
 * available.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.tclient.client;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

public class dlgShowMessage extends JDialog
{
    Border border01;
    JPanel pnlShowMessageMain = new JPanel();
    BorderLayout borderLOShowMessageMain = new BorderLayout();
    JPanel pnlShowMessageBottom = new JPanel();
    FlowLayout flowLOShowMessageBottom = new FlowLayout();
    JPanel pnlShowMessage = new JPanel();
    BorderLayout borderLOShowMessage = new BorderLayout();
    JButton btnCopy = new JButton();
    JButton btnClose = new JButton();
    JButton btnHelp = new JButton();
    JScrollPane scrollPaneDetails = new JScrollPane();
    JTextArea txtDetails = new JTextArea();
    JPanel pnlShowMessageTop = new JPanel();
    VerticalFlowLayout vertFlowLOShowMessageTop = new VerticalFlowLayout();
    JLabel lblFilename = new JLabel();
    JLabel lblOnlyFirst = new JLabel();

    public dlgShowMessage(java.awt.Frame parent, String title, boolean modal)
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

    public dlgShowMessage()
    {
        this(null, "", false);
    }

    void jbInit() throws Exception
    {
        border01 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        btnCopy.setText("Copy to Clipboard");
        btnCopy.setMnemonic('O');
        btnCopy.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCopy_actionPerformed(e);
            }
        });
        btnClose.setText("Close");
        btnClose.setMnemonic('C');
        btnClose.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnClose_actionPerformed(e);
            }
        });
        btnHelp.setText("Help");
        btnHelp.setMnemonic('H');
        flowLOShowMessageBottom.setAlignment(FlowLayout.RIGHT);
        pnlShowMessageBottom.setLayout(flowLOShowMessageBottom);
        pnlShowMessageBottom.add(btnCopy, null);
        pnlShowMessageBottom.add(btnClose, null);
        pnlShowMessageBottom.add(btnHelp, null);
        // Wrapping at word boundaries plus the scroll pane means long lines never need horizontal
        // scrolling.
        txtDetails.setWrapStyleWord(true);
        txtDetails.setLineWrap(true);
        txtDetails.setEditable(false);
        scrollPaneDetails.getViewport().add(txtDetails, null);
        // Both label texts here are overwritten by showData.
        lblFilename.setText("0");
        lblOnlyFirst.setText("lblOnlyFirst");
        vertFlowLOShowMessageTop.setHgap(0);
        vertFlowLOShowMessageTop.setVgap(2);
        pnlShowMessageTop.setLayout(vertFlowLOShowMessageTop);
        pnlShowMessageTop.add(lblFilename, null);
        pnlShowMessageTop.add(lblOnlyFirst, null);
        pnlShowMessage.setLayout(borderLOShowMessage);
        pnlShowMessage.setBorder(border01);
        pnlShowMessage.add(scrollPaneDetails, BorderLayout.CENTER);
        pnlShowMessage.add(pnlShowMessageTop, BorderLayout.NORTH);
        pnlShowMessageMain.setLayout(borderLOShowMessageMain);
        // This preferred size drives pack, and setResizable(false) then keeps the window at that
        // size.
        pnlShowMessageMain.setPreferredSize(new Dimension(750, 500));
        pnlShowMessageMain.add(pnlShowMessageBottom, BorderLayout.SOUTH);
        pnlShowMessageMain.add(pnlShowMessage, BorderLayout.CENTER);
        this.setModal(true);
        this.getContentPane().add(pnlShowMessageMain);

		// If the help broker cannot be obtained or refuses the topic, the Help button is disabled.
		try
		{
			client.getHelpBroker().enableHelpOnButton(btnHelp, "dlg.showmessage", null);
		}
		catch (Exception E)
		{
			btnHelp.setEnabled(false);
		}
	}

	/**
	 * A null origSizeInt throws at intValue. A zero size hides the note. Any other size shows it
	 * with integer division by 1024; for example, 5000 gives "(Only showing first 4 kb of data)".
	 * The bytes are decoded with the platform's default charset. The selection is then collapsed
	 * to position 0, so no text is selected and the caret sits at the start.
	 */
	public void showData(byte[] data, Integer origSizeInt, String fileName)
	{
		int origSize = origSizeInt.intValue();
		lblOnlyFirst.setVisible(origSize != 0);
		if (origSize != 0)
			lblOnlyFirst.setText("(Only showing first " + (origSize / 1024) + " kb of data)");

		txtDetails.setText(new String(data));
		lblFilename.setText("File: " + fileName);
		txtDetails.setSelectionStart(0);
		txtDetails.setSelectionEnd(0);
	}

	void btnClose_actionPerformed(ActionEvent e)
	{
		dispose();
	}

	/**
	 * Example: with the caret at 3 and no selection (start 3, end 3), all the text is selected and
	 * copied, and then the selection is collapsed back to 3. An existing selection is copied as it
	 * is and left unchanged.
	 */
	void btnCopy_actionPerformed(ActionEvent e)
	{
		int oldStart = txtDetails.getSelectionStart();
		int oldEnd = txtDetails.getSelectionEnd();

		if (oldStart == oldEnd)
			txtDetails.selectAll();

		txtDetails.copy();

		txtDetails.setSelectionStart(oldStart);
		txtDetails.setSelectionEnd(oldEnd);
	}
}
