/*
 * Hosts a user maintenance panel in a fixed-size dialog. Initialize passes the user record and the
 * model to the panel. Any action event the panel fires disposes the dialog. When the window first
 * opens, the panel's default button becomes the dialog's, so Enter activates it.
 */
package com.gallaria.ixvevik.tclient;

import com.gallaria.ixvevik.data.beans.Userdetails;
import com.gallaria.ixvevik.tclient.beans.userMaintenanceBean;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 *
 * Interface to add or edit New User Details
 *
 */
public class userDetailsDlg extends JDialog
{
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    userMaintenanceBean maintBean  = new userMaintenanceBean();
    
    //
    //Constructor For Dialogue
    //
    public userDetailsDlg(Frame frame, String title, boolean modal)
    {
	// Builds and packs the content, then fixes the size; errors during the build are only printed.
	super(frame, title, modal);
	try
	{
	    jbInit();
	    pack();
	    this.setResizable(false);
	}
	catch(Exception ex)
	{
	    ex.printStackTrace();
	}
    }

    /**
     * Initializes the User details in the panel
     * @param ud details of user to edit
     * @param mdl model to process user updates
     */
    public void Initialize (Userdetails ud, ixvevikModel mdl)
    {
	try
	{
            // The record is handed over before the model. A RemoteException from either call is
            // printed and not rethrown.
            maintBean.setData(ud);
            maintBean.setModel(mdl);   
	}
	catch(RemoteException E)
	{
	    System.out.println("Error setting user details. Error was: "+ E.getMessage());
	}
    }
    
    /**
     * Creates the dialog with no owner frame, an empty title and modal off.
     */
    public userDetailsDlg()
    {
	this(null, "", false);
    }

    void jbInit() throws Exception
    {
	panel1.setLayout(borderLayout1);
	maintBean.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    maintBean_actionPerformed(e);
		}
	    });
	maintBean.setMinimumSize(new Dimension(145, 250));
	// pack() sizes the dialog from this preferred size, and setResizable(false) then keeps that
	// size.
	maintBean.setPreferredSize(new Dimension(450, 550));
	maintBean.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    maintBean_actionPerformed(e);
		}
	    });
	this.addWindowListener(new WindowAdapter()
	    {
		public void windowOpened(WindowEvent e)
		{
		    this_windowOpened(e);
		}
	    });
	this.getContentPane().add(panel1);
	panel1.add(maintBean, java.awt.BorderLayout.CENTER);
    }

    /**
     * Closes the dialog on any action the panel fires, whether it came from saving or cancelling.
     */
    void maintBean_actionPerformed(ActionEvent e)
    {
	this.dispose();
    }

    void this_windowOpened(WindowEvent e)
    {
	// The default button is taken from the panel once the window has opened, so pressing Enter
	// anywhere in the dialog triggers it.
	this.getRootPane().setDefaultButton(maintBean.getDefaultButton());
    }
}
