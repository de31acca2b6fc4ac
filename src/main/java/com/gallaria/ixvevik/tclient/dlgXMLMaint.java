/*
 * Embeds an XML maintenance bean in a fixed 600x300 panel inside a non-resizable dialog.
 * Initialize gives the bean its record and then its model. An action event from the bean disposes
 * the dialog.
 */
package com.gallaria.ixvevik.tclient;

import com.gallaria.ixvevik.data.beans.XMLInfo;
import com.gallaria.ixvevik.tclient.beans.XMLMaintBean;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class dlgXMLMaint
        extends JDialog
{
        JPanel panel1 = new JPanel();
        BorderLayout borderLayout1 = new BorderLayout();
        XMLMaintBean maintBean = new XMLMaintBean();

        /**
         * The record is set before the model, and any exception from either call is printed to
         * standard output, leaving the dialog open with what the bean already has.
         */
        public void Initialize(XMLInfo details, ixvevikModel model)
        {
                try
                {
                        maintBean.setData(details);
                        maintBean.setModel(model);
                }
                catch (Exception E)
                {
                        System.out.println("Error setting user details. Error was: " + E.getMessage());
                }
        }


        public dlgXMLMaint(Frame frame, String title, boolean modal)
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


        public dlgXMLMaint()
        {
                this(null, "", false);
        }


        void jbInit()
                        throws Exception
        {
                panel1.setLayout(borderLayout1);
                // Set before pack, so the packed size becomes the dialog's fixed size.
                this.setResizable(false);
                // An explicit preferred size means pack sizes the dialog from this 600x300 panel
                // rather than from the bean.
                panel1.setPreferredSize(new Dimension(600, 300));
                maintBean.addActionListener(new ActionListener()
                {
                        public void actionPerformed(ActionEvent e)
                        {
                                maintBean_actionPerformed(e);
                        }
                });
                // BorderLayout stretches the centre component to the panel, so this 418x270
                // preference matters only if the panel's explicit size is removed.
                maintBean.setPreferredSize(new Dimension(418, 270));
                maintBean.addActionListener(new ActionListener()
                {
                        public void actionPerformed(ActionEvent e)
                        {
                                maintBean_actionPerformed(e);
                        }
                });
                this.getContentPane().add(panel1);
                panel1.add(maintBean, BorderLayout.CENTER);
        }

        /**
         * Closes and releases the dialog whenever the bean fires an action.
         */
        void maintBean_actionPerformed(ActionEvent e)
        {
                this.dispose();
        }
}
