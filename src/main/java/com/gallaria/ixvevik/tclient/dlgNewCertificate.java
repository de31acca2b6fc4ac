/*
 * Hosts a certificate-creation bean in a modal dialog, passing a mode through to the bean:
 * self-signed creation or certificate request. When the window opens, the bean's default button
 * becomes the dialog's Enter target and the bean takes first focus. Any action event from the bean
 * disposes the dialog.
 */
package com.gallaria.ixvevik.tclient;

import com.gallaria.ixvevik.tclient.beans.createCertificateBean;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class dlgNewCertificate extends JDialog
{
/**
 * Mode values that setMode hands to the bean; getMode reads them back from it.
 */
public final static int CREATESELFSIGNED = 0;
public final static int CERTREQUEST = 1;

	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	createCertificateBean createCertificateBean1 = new createCertificateBean();
	public dlgNewCertificate(Frame frame, String title, boolean modal)
	{
		super(frame, title, modal);
		try
		{
			jbInit();
			pack();
			setResizable(false);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

    /**
     * Only the request mode changes the title and repacks; in any other mode the title set in
     * jbInit remains.
     */
    public void setMode(int newMode)
    {
		createCertificateBean1.setMode(newMode);
		if (newMode == CERTREQUEST)
		{
			setTitle("Create Certificate Request");
			pack();
		}
    }

    public int getMode()
    {
		return createCertificateBean1.getMode();
	}

	public dlgNewCertificate()
	{
		this(null, "", false);
	}

	void jbInit() throws Exception
	{
		panel1.setLayout(borderLayout1);
		// Runs after the super call, so it replaces the modal flag and title given to the
		// constructor.
		setModal(true);
		setTitle("Create Certificate");
		addWindowListener
		(
			new java.awt.event.WindowAdapter()
			{
				public void windowOpened(WindowEvent e)
				{
					this_windowOpened(e);
				}
			}
		);
		createCertificateBean1.addActionListener
		(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					createCertificateBean1_actionPerformed(e);
				}
			}
		);
		getContentPane().add(panel1);
		panel1.add(createCertificateBean1, BorderLayout.CENTER);
	}

	/**
	 * Any action event from the bean closes the dialog.
	 */
	void createCertificateBean1_actionPerformed(ActionEvent e)
    {
    	dispose();
    }

	void this_windowOpened(WindowEvent e)
	{
		// Enter now activates the button the bean reports as its default.
		getRootPane().setDefaultButton(createCertificateBean1.getDefaultButton());
		createCertificateBean1.setFirstFocus();
	}
}
