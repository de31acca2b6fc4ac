/*
 * Shows a trading-partner groups bean as the only content of a modal, fixed-size dialog. The
 * constructor lays the bean out and packs the dialog; a caller then passes the profile and model
 * through Initialize before showing it. Any action event fired by the bean disposes the dialog,
 * and mouse presses on the bean are routed to their own handler.
 */
package com.gallaria.ixvevik.tclient;

import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.tclient.beans.tradingPartnerGroupsBean;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;

import javax.swing.JDialog;

public class dlgPartnerGroups
        extends JDialog
{
        /**
         * Created with the dialog so that jbInit can size it and register listeners before the
         * dialog is packed.
         */
        tradingPartnerGroupsBean maintBean = new tradingPartnerGroupsBean();


        BorderLayout borderLayout1 = new BorderLayout();

        public dlgPartnerGroups(Frame frame, String title, boolean modal)
        {
                super(frame, title, modal);
                try
                {
                        jbInit();
                        // Packing happens before resizing is turned off, so the window keeps the
                        // size worked out from the bean's preferred 620x418 plus the window
                        // decorations.
                        pack();
                        setResizable(false);
                }
                catch (Exception ex)
                {
                        ex.printStackTrace();
                }
        }

        /**
         * The model is handed to the bean before the profile data. A RemoteException from either
         * call is only printed to standard output, so the dialog can still be shown with whatever
         * the bean had set up before the failure.
         */
        public void Initialize(Tradingpartnerprofile details, ixvevikModel model, Integer locality)
        {
                try
                {
                        maintBean.setModel(model);
                        maintBean.setData(details);
                }
                catch (RemoteException E)
                {
                        System.out.println("Error setting user details. Error was: " + E.getMessage());
                }
        }


        /**
         * Builds an ownerless, untitled dialog through the main constructor; jbInit makes it modal
         * anyway.
         */
        public dlgPartnerGroups()
        {
                this(null, "", false);
        }


        void jbInit()
                        throws Exception
        {
                maintBean.setMinimumSize(new Dimension(600, 418));
                maintBean.setPreferredSize(new Dimension(620, 418));
                maintBean.addActionListener(new ActionListener()
                {
                        public void actionPerformed(ActionEvent e)
                        {
                                maintBean_actionPerformed(e);
                        }
                });
                maintBean.addMouseListener(new MouseAdapter()
                {
                        public void mousePressed(MouseEvent e)
                        {
                                maintBean_mousePressed(e);
                        }
                });
                // jbInit runs after super, so this makes the dialog modal even when the
                // constructor was given false.
                setModal(true);
                getContentPane().setLayout(borderLayout1);
                getContentPane().add(maintBean, BorderLayout.CENTER);
        }

        void maintBean_mousePressed(MouseEvent e)
        {

        }

        /**
         * Any action event from the bean closes and releases the dialog, whatever command it
         * carries.
         */
        void maintBean_actionPerformed(ActionEvent e)
        {
                this.dispose();
        }
}
