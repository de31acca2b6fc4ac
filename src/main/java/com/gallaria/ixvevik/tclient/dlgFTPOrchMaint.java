/*
 * Hosts an FTPOrchMaintBean in a fixed-size dialog. Initialize hands the bean the
 * FTPOrchestrations record to edit, and any action event the bean fires disposes the dialog.
 */
package com.gallaria.ixvevik.tclient;

import com.gallaria.ixvevik.data.beans.FTPOrchestrations;
import com.gallaria.ixvevik.tclient.beans.FTPOrchMaintBean;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class dlgFTPOrchMaint extends JDialog {
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();

  FTPOrchMaintBean maintBean = new FTPOrchMaintBean();

  /**
   * Errors from setData are only printed to standard output, and the dialog stays usable with
   * whatever the bean holds.
   */
  public void Initialize(FTPOrchestrations details){
    try{
      // Initialize the bean
      maintBean.setData(details);
    }
    catch(Exception E){
      System.out.println("Error setting FTP Orchestration details. Error was: "+E.getMessage());
    }
  }
  /**Construct the dialog*/
  public dlgFTPOrchMaint(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  /**Construct the dialog without an owner
     * */
  public dlgFTPOrchMaint() {
    this(null, "", false);
  }
  /**Component initialization*/
  void jbInit() throws Exception {
    panel1.setLayout(borderLayout1);
    setResizable(false);
    // The panel is set to 400x350 and the bean to 390x340. In the centre of a BorderLayout the
    // bean is stretched to the panel's size.
    panel1.setPreferredSize(new Dimension(400, 350));
    maintBean.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        maintBean_actionPerformed(e);
      }
    });

    maintBean.setPreferredSize(new Dimension(390, 340));
    maintBean.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        maintBean_actionPerformed(e);
      }
    });
    this.getContentPane().add(panel1);
    panel1.add(maintBean, BorderLayout.CENTER);

  }

  /**
   * Neither the source nor the command of the event is checked, so every action from the bean
   * closes and releases the dialog.
   */
  void maintBean_actionPerformed(ActionEvent e) {
    this.dispose();
  }
}
