/*
 * Shows one tracking log entry through a details bean in a modal, fixed-size dialog titled
 * "Tracking Details". setData forwards the entry to the bean, and any action event from the bean
 * disposes the dialog.
 */
package com.gallaria.ixvevik.tclient;

import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.tclient.beans.logDetailsBean;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class dlgTrackingDetails
        extends JDialog
{
        JPanel panel1 = new JPanel();
        BorderLayout borderLayout1 = new BorderLayout();
        logDetailsBean detailsBean = new logDetailsBean();


        /**
         * Forwards the entry to the bean, which shows it.
         */
        public void setData(Trackinglog details)
        {
                detailsBean.setData(details);
        }

        public dlgTrackingDetails(Frame frame, String title, boolean modal)
        {
                super(frame, title, modal);
                try
                {
                        jbInit();
                        pack();
                        // Turned off after pack, so the size stays at the bean's preferred 600x460
                        // plus the window decorations.
                        setResizable(false);
                }
                catch (Exception ex)
                {
                        ex.printStackTrace();
                }
        }


        public dlgTrackingDetails()
        {
                this(null, "", false);
        }


        void jbInit()
                        throws Exception
        {
                panel1.setLayout(borderLayout1);
                detailsBean.addActionListener(new ActionListener()
                {
                        public void actionPerformed(ActionEvent e)
                        {
                                detailsBean_actionPerformed(e);
                        }
                });
                // jbInit runs after super, so the dialog is modal and carries this title whatever
                // was passed to the constructor.
                setModal(true);
                setTitle("Tracking Details");
                detailsBean.setMinimumSize(new Dimension(540, 450));
                detailsBean.setPreferredSize(new Dimension(600, 460));
                getContentPane().add(panel1);
                // Both components go to the content pane's centre; with BorderLayout, the bean,
                // added last, is the one placed there.
                getContentPane().add(detailsBean, BorderLayout.CENTER);
        }

        /**
         * Any action event from the bean closes and releases the dialog.
         */
        void detailsBean_actionPerformed(ActionEvent e)
        {
                this.dispose();
        }
}
