/*
 * Shows an auditlogDetailsBean in a fixed-size modal dialog. The caller gets the bean through
 * getCtrlBean to fill it before showing the dialog. Any action event the bean fires disposes the
 * dialog.
 */
package com.gallaria.ixvevik.tclient;

import com.gallaria.ixvevik.tclient.beans.auditlogDetailsBean;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class dlgAuditlogDetails
    extends JDialog
{
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    auditlogDetailsBean auditlogDetailsBean1 = new auditlogDetailsBean();

    public dlgAuditlogDetails(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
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
     * Returns the dialog's own bean instance, not a copy, so changes the caller makes appear in
     * the dialog.
     */
    public auditlogDetailsBean getCtrlBean()
    {
        return auditlogDetailsBean1;
    }

    public dlgAuditlogDetails()
    {
        this(null, "", false);
    }

    void jbInit() throws Exception
    {
        panel1.setLayout(borderLayout1);
        // Like the other dialog, this forces modality whatever the constructor was given.
        setModal(true);
        setTitle("Audit log details");
        auditlogDetailsBean1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                auditlogDetailsBean1_actionPerformed(e);
            }
        });
        auditlogDetailsBean1.setPreferredSize(new Dimension(590, 445));
        this.getContentPane().add(panel1);
        panel1.add(auditlogDetailsBean1, BorderLayout.CENTER);
    }

    /**
     * Every action from the bean closes the dialog the same way, whichever control inside the bean
     * fired it.
     */
    void auditlogDetailsBean1_actionPerformed(ActionEvent e)
    {
        dispose();
    }

}
