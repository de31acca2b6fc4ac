/*
 * Modal dialog that collects one retransmission rule: an elapsed time in minutes, one of six
 * actions, and a command or e-mail address whose row is shown or relabelled to suit the action.
 * The input fields are public so the caller reads them after the dialog hides. DlgResult becomes
 * true only when OK is pressed and stays false on Cancel or when the window is closed. Pressing
 * Enter triggers OK, since it is the root pane's default button.
 */
package com.gallaria.ixvevik.tclient;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.klg.jclass.field.DataProperties;
import com.klg.jclass.field.JCInvalidInfo;
import com.klg.jclass.field.JCSpinField;
import com.klg.jclass.field.validate.JCIntegerValidator;
import com.klg.jclass.util.value.MutableValueModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class addRetransDlg extends JDialog {
    /**
     * Starts false; only btnOK_actionPerformed sets it to true.
     */
    public boolean DlgResult = false;
  Border border01;
  JPanel pnlAddRetransDlg = new JPanel();
  VerticalFlowLayout vertFlowLOAddRetransDlg = new VerticalFlowLayout();
  JPanel pnlElapsedTime = new JPanel();
  FlowLayout flowLOElapsedTime = new FlowLayout();
  JLabel lblElapsedTime = new JLabel();
  /**
   * Holds the elapsed minutes as an Integer value, read by the caller after OK.
   */
  public JCSpinField spnElapsedTime = new JCSpinField();
  JPanel pnlAction = new JPanel();
  FlowLayout flowLOAction = new FlowLayout();
  JLabel lblAction = new JLabel();
  /**
   * Item order matters: cboAction_itemStateChanged switches on the selected index, not on the item
   * text.
   */
  public JComboBox cboAction = new JComboBox();
  JPanel pnlCommand = new JPanel();
  FlowLayout flowLOCommand = new FlowLayout();
  JLabel lblCommand = new JLabel();
  public JTextField txtCommand = new JTextField();
  JPanel pnlAddRetransBottom = new JPanel();
  FlowLayout flowLOAddRetransBottom = new FlowLayout();
  JButton btnOK = new JButton();
  JButton btnCancel = new JButton();

  public addRetransDlg(Frame frame, String title, boolean modal) {
    // jbInit forces modal mode and a fixed title, so the title and modal arguments have no lasting
    // effect.
    super(frame, title, modal);
    try {
      jbInit();
      pack();
      this.setResizable(false);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  public addRetransDlg() {
    this(null, "", false);
  }
  void jbInit() throws Exception {
border01 = BorderFactory.createEmptyBorder(15,0,10,0);
lblElapsedTime.setPreferredSize(new Dimension(143, 17));
lblElapsedTime.setToolTipText("");
lblElapsedTime.setText("Elapsed time (in minutes)");
this.spnElapsedTime.setMinimumSize(new Dimension(90, 1));
this.spnElapsedTime.setPreferredSize(new Dimension(90, 21));

// Attaches an integer validator configured with 1 and 50000 among its settings and an Integer
// value model that starts with no value, so the spin field yields Integer values.
spnElapsedTime.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(1), new Integer(50000), null, true, null,new Integer(1),"#,##0.###;-#,##0.###",false,false,false,null,new Integer(0)), new MutableValueModel(java.lang.Integer.class, null), new JCInvalidInfo(true, 1,new Color(0,0,0,255),new Color(255,255,255,255))));
flowLOElapsedTime.setAlignment(FlowLayout.LEFT);
pnlElapsedTime.setLayout(flowLOElapsedTime);
pnlElapsedTime.add(lblElapsedTime, null);
pnlElapsedTime.add(this.spnElapsedTime, null);

    lblAction.setPreferredSize(new Dimension(143, 17));
    lblAction.setToolTipText("");
    lblAction.setText("Action");
cboAction.setMinimumSize(new Dimension(126, 21));
cboAction.setPreferredSize(new Dimension(240, 21));
// The listener is added before the items, so adding the first item, which an empty combo box
// selects automatically, already runs the handler and hides the command row for Retransmit.
cboAction.addItemListener(new ItemListener() {
  public void itemStateChanged(ItemEvent e) {
    cboAction_itemStateChanged(e);
  }
});
    cboAction.addItem("Retransmit");
    cboAction.addItem("Send E-mail");
    cboAction.addItem("Retransmit and Send E-mail");
    cboAction.addItem("Complete With Error");
    cboAction.addItem("Complete With Error and Send E-mail");
    cboAction.addItem("User Defined");
flowLOAction.setAlignment(FlowLayout.LEFT);
    pnlAction.setLayout(flowLOAction);
    pnlAction.add(lblAction, null);
    pnlAction.add(cboAction, null);
lblCommand.setPreferredSize(new Dimension(143, 17));
    lblCommand.setToolTipText("");
    lblCommand.setText("Command");
    txtCommand.setPreferredSize(new Dimension(240, 21));
flowLOCommand.setAlignment(FlowLayout.LEFT);
pnlCommand.setLayout(flowLOCommand);
pnlCommand.setMinimumSize(new Dimension(10, 31));
pnlCommand.setPreferredSize(new Dimension(343, 31));
pnlCommand.setToolTipText("");
pnlCommand.add(lblCommand, null);
pnlCommand.add(txtCommand, null);
    btnOK.setText("OK");
btnOK.setMnemonic('O');
btnOK.setVerticalAlignment(SwingConstants.BOTTOM);
btnOK.addActionListener(new ActionListener() {
  public void actionPerformed(ActionEvent e) {
    btnOK_actionPerformed(e);
  }
});
    btnCancel.setText("Cancel");
btnCancel.setMnemonic('C');
btnCancel.addActionListener(new ActionListener() {
  public void actionPerformed(ActionEvent e) {
    btnCancel_actionPerformed(e);
  }
});
flowLOAddRetransBottom.setAlignment(FlowLayout.RIGHT);
flowLOAddRetransBottom.setVgap(0);
pnlAddRetransBottom.setBorder(border01);
pnlAddRetransBottom.setMinimumSize(new Dimension(139, 52));
pnlAddRetransBottom.setPreferredSize(new Dimension(343, 52));
pnlAddRetransBottom.setToolTipText("");
pnlAddRetransBottom.setLayout(flowLOAddRetransBottom);
    pnlAddRetransBottom.add(btnOK, null);
    pnlAddRetransBottom.add(btnCancel, null);
vertFlowLOAddRetransDlg.setVgap(0);
pnlAddRetransDlg.setLayout(vertFlowLOAddRetransDlg);
pnlAddRetransDlg.add(pnlElapsedTime, null);
    pnlAddRetransDlg.add(pnlAction, null);
    pnlAddRetransDlg.add(pnlCommand, null);
    pnlAddRetransDlg.add(pnlAddRetransBottom, null);
    getContentPane().add(pnlAddRetransDlg);
    // Enter presses OK from any field in the dialog.
    this.getRootPane().setDefaultButton(btnOK);
    this.setModal(true);
    this.setTitle("Retransmission Details");
addWindowListener(new WindowAdapter() {
  public void windowOpened(WindowEvent e) {
    this_windowOpened(e);
  }
});
  }

  void this_windowOpened(WindowEvent e) {

  }

  /**
   * Shows the command row, then hides or relabels it from the selected index: 0 Retransmit and 3
   * Complete With Error hide it, 1, 2 and 4, the e-mail variants, label it E-mail Address, and 5
   * User Defined labels it Command. For example picking Send E-mail, index 1, shows the field as
   * E-mail Address. The handler also runs for the deselect event of a change, but since it reads
   * the current selection both runs give the same result.
   */
  void cboAction_itemStateChanged(ItemEvent e) {
    lblCommand.setVisible(true);
    txtCommand.setVisible(true);
    switch (cboAction.getSelectedIndex()) {
      case 0:
      case 3:
        lblCommand.setVisible(false);
        txtCommand.setVisible(false);
        break;
      case 1:
      case 2:
      case 4:
        lblCommand.setText("E-mail Address");
        break;
      case 5:
        lblCommand.setText("Command");
        break;
    }
  }
  /**
   * Hides without setting DlgResult, so the caller sees false.
   */
  void btnCancel_actionPerformed(ActionEvent e) {
    this.setVisible(false);
  }

  void btnOK_actionPerformed(ActionEvent e) {
    // Set before hiding so the value is ready when the modal show returns to the caller.
    DlgResult = true;
    this.setVisible(false);
  }
}
