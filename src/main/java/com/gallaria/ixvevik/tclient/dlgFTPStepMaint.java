/*
 * Wraps an FTP step maintenance bean in a fixed-size dialog. The caller builds the dialog, hands
 * the step and model to Initialize, and the dialog disposes itself as soon as the bean raises any
 * action event.
 */
package com.gallaria.ixvevik.tclient;

import com.gallaria.ixvevik.data.beans.FTPStep;
import com.gallaria.ixvevik.tclient.beans.FTPStepMaintBean;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class dlgFTPStepMaint extends JDialog
{
	JPanel panel1 	= new JPanel();
	BorderLayout borderLayout1	= new BorderLayout();
	FTPStepMaintBean maintBean	= new FTPStepMaintBean();

	/**
	 * Passes the step and model on to the bean. A failure is only printed to standard output, so
	 * the dialog still opens with whatever data the bean already holds.
	 */
	public void Initialize(FTPStep details, ixvevikModel model)
	{
		try
		{
			maintBean.setData(details);
			maintBean.setModel(model);
		}
		catch (Exception E)
		{
			System.out.println("Error setting FTP step details. Error was: " + E.getMessage());
		}
	}

	public dlgFTPStepMaint(Frame frame, String title, boolean modal)
	{
		super(frame, title, modal);
		try
		{
			jbInit();
			pack();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public dlgFTPStepMaint()
	{
		this(null, "", false);
	}

	void jbInit() throws Exception
	{
		panel1.setLayout(borderLayout1);
		setResizable(false);
		panel1.setPreferredSize(new Dimension(380, 200));
		// Every action event the bean raises is routed to maintBean_actionPerformed, which closes
		// the dialog.
		maintBean.addActionListener
		(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					maintBean_actionPerformed(e);
				}
			}
		);
		maintBean.setPreferredSize(new Dimension(418, 200));
		maintBean.addActionListener
		(
			new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					maintBean_actionPerformed(e);
				}
			}
		);
		getContentPane().add(panel1);
		panel1.add(maintBean, BorderLayout.CENTER);
	}

	/**
	 * Disposing releases the dialog's window resources, and no result is handed back to the caller
	 * from here.
	 */
	void maintBean_actionPerformed(ActionEvent e)
	{
		dispose();
	}
}
