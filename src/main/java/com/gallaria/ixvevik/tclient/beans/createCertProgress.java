/*
 * A modal, non-resizable wait dialog that shows an hourglass and a note while a certCreationThread
 * does its work. When the window opens, the dialog hands itself to the thread through FPrg and
 * only then starts it, so the work begins once the dialog is showing. The window's close box is
 * ignored, so the dialog stays up until code closes it.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.tclient.mainForm;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class createCertProgress extends JDialog {
  /**
   * The image is looked up relative to mainForm's class, not to this class.
   */
  ImageIcon Img = new ImageIcon(mainForm.class.getResource("images/hourglass.gif"));
  certCreationThread thrd = null;

  Border border01;
  Border border02;
  JPanel pnlCreateCertProgress = new JPanel();
  BorderLayout borderLOCreateCertProgress = new BorderLayout();
  JLabel lblHourGlass = new JLabel();
  JPanel pnlCreateCertNotes = new JPanel();
  VerticalFlowLayout vertFlowLOCreateCertNotes = new VerticalFlowLayout();
  JLabel lblCertNotes1 = new JLabel();
  JLabel lblCertNotesSpacer = new JLabel();
  JLabel lblCertNotes2 = new JLabel();
  JLabel lblCertNotes3 = new JLabel();

  /**
   * thrd must not be null if the dialog is shown, because windowOpened uses it; the no-argument
   * constructor passes null.
   */
  public createCertProgress(Frame frame, String title, boolean modal, certCreationThread thrd) {
    super(frame, title, modal);
    this.thrd = thrd;
    try {
      jbInit();
      pack();
      this.setResizable(false);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public createCertProgress() {
    this(null, "", false, null);
  }

  void jbInit() throws Exception {
    border01 = BorderFactory.createEmptyBorder(10,15,10,20);
    border02 = BorderFactory.createEmptyBorder(10,0,10,0);
    lblHourGlass.setBorder(border01);
    lblHourGlass.setIcon(Img);
    lblCertNotes1.setText("Please wait:");
    lblCertNotes2.setText("This process may take some time, and      ");
    lblCertNotes3.setText("cannot be interrupted.");
    vertFlowLOCreateCertNotes.setVgap(1);
    pnlCreateCertNotes.setLayout(vertFlowLOCreateCertNotes);
    pnlCreateCertNotes.setBorder(border02);
    pnlCreateCertNotes.add(lblCertNotes1, null);
    pnlCreateCertNotes.add(lblCertNotesSpacer, null);
    pnlCreateCertNotes.add(lblCertNotes2, null);
    pnlCreateCertNotes.add(lblCertNotes3, null);
    pnlCreateCertProgress.setLayout(borderLOCreateCertProgress);
    pnlCreateCertProgress.add(lblHourGlass, BorderLayout.WEST);
    pnlCreateCertProgress.add(pnlCreateCertNotes, BorderLayout.CENTER);
    this.addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent e) {
        this_windowOpened(e);
      }
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    // Together with the empty windowClosing handler, this means the user cannot dismiss the
    // dialog.
    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    // Always modal, whatever modal argument the constructor received.
    this.setModal(true);
    getContentPane().add(pnlCreateCertProgress);
  }

  /**
   * FPrg is set before start so the thread has the dialog from its first moment; windowOpened
   * fires only the first time the window is shown, so the thread is started once.
   */
  void this_windowOpened(WindowEvent e) {
    thrd.FPrg = this;
    thrd.getThread().start();
  }

  void this_windowClosing(WindowEvent e) {
  }
}
