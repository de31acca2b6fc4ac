/*
 * Modal dialog that hosts a scheduledJobBean filling its content area at a fixed 460 by 375 size.
 * Callers pass the model, the Scheduleinfo object and a mode through Initialize, which hands them
 * unchanged to the bean, and then show the dialog. An action event from the bean disposes the
 * dialog, which returns control from setVisible. When the window opens, the bean's own default
 * button becomes the root pane's default, so Enter triggers it.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.gallaria.ixvevik.data.beans.Scheduleinfo;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class dlgScheduleSetup extends JDialog
{
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    scheduledJobBean scheduledJobBean1 = new scheduledJobBean();

    public dlgScheduleSetup(java.awt.Frame parent, String title, boolean modal)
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

    public dlgScheduleSetup()
    {
        this(null, "", false);
    }

    void jbInit() throws Exception
    {
        panel1.setLayout(borderLayout1);

        scheduledJobBean1.setMinimumSize(new Dimension(460, 375));
        scheduledJobBean1.setPreferredSize(new Dimension(460, 375));
		// Action events fired by the bean are the only path that closes the dialog from inside;
		// each one reaches scheduledJobBean1_actionPerformed.
		scheduledJobBean1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                scheduledJobBean1_actionPerformed(e);
            }
        });
        scheduledJobBean1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                scheduledJobBean1_actionPerformed(e);
            }
        });
        // Modality is forced here whatever the constructor was given, so Initialize must be called
        // before setVisible(true), which blocks until the bean fires.
        this.setModal(true);
        this.addWindowListener(new WindowAdapter()
        {
            public void windowOpened(WindowEvent e)
            {
                this_windowOpened(e);
            }
        });
        this.getContentPane().add(panel1);
        panel1.add(scheduledJobBean1, BorderLayout.CENTER);
    }

    /**
     * Passes all three arguments straight to the embedded bean; the dialog itself keeps no copy of
     * them.
     */
    public void Initialize(ixvevikModel dlgModel, Scheduleinfo obj, int nMode)
    {
        scheduledJobBean1.Initialize(dlgModel, obj, nMode);
    }

    /**
     * Disposing releases the window and ends the modal wait in the caller's setVisible(true).
     */
    void scheduledJobBean1_actionPerformed(ActionEvent e)
    {
        dispose();
    }

	/**
	 * The default button comes from the bean, so Enter activates whatever button the bean reports.
	 */
	void this_windowOpened(WindowEvent e)
	{
		//do default when Enter is pressed
        getRootPane().setDefaultButton(scheduledJobBean1.getDefaultButton());
	}
}
