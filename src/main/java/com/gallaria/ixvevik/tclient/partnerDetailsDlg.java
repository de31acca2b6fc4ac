/*
 * Wraps a tradingPartnerProfileBean in a fixed-size dialog. Initialize gives the bean a locality,
 * model, profile and the stored licence count; any action event from the bean closes the dialog,
 * and doImport reports the bean's own doImport result. When the window opens the bean sets its
 * initial focus.
 */
package com.gallaria.ixvevik.tclient;

import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.tclient.beans.tradingPartnerProfileBean;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class partnerDetailsDlg extends JDialog {
    /**
     * Copied to the bean in jbInit while still 0 and again in Initialize, so setLicenseCount must
     * be called before Initialize for the bean to see the new value.
     */
    int licenseCount = 0;

    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    tradingPartnerProfileBean maintBean = new tradingPartnerProfileBean();

    public boolean doImport() {
        return maintBean.doImport();
    }

	/**
	 * Runs locality, model, data, then licence count; a RemoteException from any call skips the
	 * remaining steps and is only printed.
	 */
	public void Initialize(Tradingpartnerprofile details, ixvevikModel model, Integer locality) {
		try {
            maintBean.setLocality(locality);
            maintBean.setModel(model);
            maintBean.setData(details);
            maintBean.setLicenseCount(licenseCount);           
        } catch (RemoteException E) {
            System.out.println("Error setting user details. Error was: " + E.getMessage());
        }
	}

    public partnerDetailsDlg(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
            setResizable(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public partnerDetailsDlg() {
        this(null, "", false);
    }

    void jbInit() throws Exception {
        panel1.setLayout(borderLayout1);
        // This grey shows through because both the panel and the bean are set non-opaque.
        this.getContentPane().setBackground(new Color(204, 204, 204));
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                this_windowOpened(e);
            }
        });

        maintBean.setLicenseCount(licenseCount);
        maintBean.setMinimumSize(new Dimension(600, 350));
        maintBean.setOpaque(false);
        maintBean.setPreferredSize(new Dimension(600, 370));
        maintBean.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                maintBean_actionPerformed(e);
            }
        });
        
        panel1.setOpaque(false);
        getContentPane().add(panel1);
        panel1.add(maintBean, BorderLayout.CENTER);
    }

    void maintBean_actionPerformed(ActionEvent e) {
        this.dispose();
    }

    void this_windowOpened(WindowEvent e) {
        maintBean.setInitialFocus();
    }

    public void setLicenseCount(int licCount) {
        licenseCount = licCount;
    }

}
