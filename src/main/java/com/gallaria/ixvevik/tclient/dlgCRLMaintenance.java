/*
 * Shows a CRLMaintenanceBean in a fixed-size dialog titled "CRL Details". Callers pass CRL details
 * and the model through Initialize, and any action event the bean fires disposes the dialog.
 */
package com.gallaria.ixvevik.tclient;

import com.gallaria.ixvevik.data.beans.Crldetails;
import com.gallaria.ixvevik.tclient.beans.CRLMaintenanceBean;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Dialog for CRL Maintenance
 */

public class dlgCRLMaintenance extends JDialog {

  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  CRLMaintenanceBean cRLMaintenanceBean1 = new CRLMaintenanceBean();


  public dlgCRLMaintenance(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
      // Called after pack so the dialog stays at the size the bean's layout asked for.
      setResizable(false);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Method to initialise the bean
   */
  public void Initialize(Crldetails dets,ixvevikModel model)
  {
    // Forwards directly to the bean; the dialog itself keeps no reference to the details or the
    // model.
    cRLMaintenanceBean1.Initialize(dets,model);
  }


  public dlgCRLMaintenance() {
    this(null, "", false);
  }

  void jbInit() throws Exception {
    panel1.setLayout(borderLayout1);
    // jbInit runs after the super call, so this forces the dialog modal and replaces the passed
    // title whatever the constructor was given.
    setModal(true);
    setTitle("CRL Details");
    cRLMaintenanceBean1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cRLMaintenanceBean1_actionPerformed(e);
      }
    });
    getContentPane().add(panel1);
    panel1.add(cRLMaintenanceBean1, BorderLayout.CENTER);
  }

  void cRLMaintenanceBean1_actionPerformed(ActionEvent e) {
    dispose();
  }
}
