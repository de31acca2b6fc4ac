/*
 * Hosts an FTPUserMaintBean in a fixed-size dialog. Initialize hands the bean an FTPUser and an
 * ixvevikModel, any action event from the bean closes the dialog, and when the window opens the
 * bean's default button becomes the dialog's default. The bean sits in the centre of a
 * BorderLayout panel.
 */
package com.gallaria.ixvevik.tclient;

import com.gallaria.ixvevik.data.beans.FTPUser;
import com.gallaria.ixvevik.tclient.beans.FTPUserMaintBean;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class ftpUserDlg extends JDialog {
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    FTPUserMaintBean maintBean = new FTPUserMaintBean();

    /**
     * Passes the details, then the model, to the bean; a RemoteException from either is printed to
     * standard output and not rethrown, so the caller is not told of the failure.
     */
    public void Initialize(FTPUser details, ixvevikModel model) {
        try {
            maintBean.setData(details);
            maintBean.setModel(model);
        } catch (RemoteException E) {
            System.out.println("Error setting FTP user details. Error was: " + E.getMessage());
        }
	}

    /**
     * If jbInit throws, the trace is printed and pack and setResizable are skipped.
     */
    public ftpUserDlg(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
            setResizable(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ftpUserDlg() {
        this(null, "", false);
    }

    void jbInit() throws Exception {
        panel1.setLayout(borderLayout1);
        maintBean.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                maintBean_actionPerformed(e);
            }
        });
        
        maintBean.setMinimumSize(new Dimension(250, 250));
        maintBean.setPreferredSize(new Dimension(500, 350));

        maintBean.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                maintBean_actionPerformed(e);
            }
        });

        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                this_windowOpened(e);
            }
        });
        
        panel1.setOpaque(true);
        panel1.setPreferredSize(new Dimension(400, 350));
        getContentPane().add(panel1);
        panel1.add(maintBean, BorderLayout.CENTER);
    }

    /**
     * Any action event from the bean, whatever its command, closes and releases the dialog.
     */
    void maintBean_actionPerformed(ActionEvent e){
        this.dispose();
    }

    /**
     * Makes Enter press whichever button the bean reports as its default at the moment the window
     * opens.
     */
    void this_windowOpened(WindowEvent e) {
        this.getRootPane().setDefaultButton(maintBean.getDefaultButton());
    }
}
