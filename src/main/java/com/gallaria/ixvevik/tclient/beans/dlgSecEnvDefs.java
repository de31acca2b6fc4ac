/*
 * Modal dialog titled "Security Envelope Defaults" that wraps a secEnvDefsBean filling its content
 * area. Callers reach the embedded bean through getCtrlBean to set it up or read it. An action
 * event from the bean disposes the dialog, which ends the modal wait.
 */
package com.gallaria.ixvevik.tclient.beans;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class dlgSecEnvDefs extends JDialog
{
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    secEnvDefsBean secEnvDefsBean1 = new secEnvDefsBean();

    public dlgSecEnvDefs(java.awt.Frame parent, String title, boolean modal)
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
	 * Returns the same bean instance that is shown in the dialog, so changes made through it
	 * appear on screen.
	 */
	public secEnvDefsBean getCtrlBean()
	{
		return secEnvDefsBean1;
	}

    public dlgSecEnvDefs()
    {
        this(null, "", false);
    }

    void jbInit() throws Exception
    {
        panel1.setLayout(borderLayout1);
        // Forced modal regardless of the constructor argument, so setVisible(true) blocks until
        // the bean fires an action.
        this.setModal(true);
        this.setTitle("Security Envelope Defaults");
        secEnvDefsBean1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                secEnvDefsBean1_actionPerformed(e);
            }
        });
        this.getContentPane().add(panel1);
        panel1.add(secEnvDefsBean1, BorderLayout.CENTER);
    }

    /**
     * The bean's action event is the only in-dialog way to close it; dispose releases the window's
     * resources.
     */
    void secEnvDefsBean1_actionPerformed(ActionEvent e)
    {
        dispose();
    }
}
