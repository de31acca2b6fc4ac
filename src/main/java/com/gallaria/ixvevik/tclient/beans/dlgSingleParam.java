/*
 * A dialog that asks for one line of parameter text. setParameters seeds both the stored value and
 * the text field, and the user then edits the field. OK copies the field back into the stored
 * value and hides the dialog, while Cancel hides it without copying. Callers read getParameters
 * after the dialog closes and see the edited text only when OK was pressed. The dialog is hidden
 * rather than disposed, so one instance can be shown again with a new value.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.tclient.client;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class dlgSingleParam extends JDialog
{
  /**
   * Value handed back to the caller: null until setParameters or OK assigns it, and left unchanged
   * by Cancel.
   */
  private String     parameters;

  JPanel             pnlSingleParam           = new JPanel();
  BorderLayout       borderLOSingleParam      = new BorderLayout();
  JPanel             pnlSingleParamBottom     = new JPanel();
  FlowLayout         flowLOSingleParamBottom  = new FlowLayout();
  JButton            btnOK                    = new JButton();
  JButton            btnCancel                = new JButton();
  JButton            btnHelp                  = new JButton();
  JPanel             pnlSingleParamTop        = new JPanel();
  VerticalFlowLayout vertFlowLOSingleParamTop = new VerticalFlowLayout();
  JPanel             pnlParams                = new JPanel();
  FlowLayout         flowLOParams             = new FlowLayout();
  JLabel             lblParams                = new JLabel();
  JTextField         txtParams                = new JTextField();

  public dlgSingleParam(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    try
    {
      // If jbInit throws, pack is skipped and the trace is only printed, so the constructor still
      // returns a dialog.
      jbInit();
      pack();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public dlgSingleParam()
  {
    // Unowned, untitled and modeless, so showing this instance returns at once instead of waiting
    // for OK or Cancel.
    this(null, "", false);
  }

  void jbInit() throws Exception
  {
    btnOK.setText("OK");
    btnOK.setMnemonic('O');
    btnOK.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnOK_actionPerformed(e);
        }
      });
    btnCancel.setText("Cancel");
    btnCancel.setMnemonic('C');
    btnCancel.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnCancel_actionPerformed(e);
        }
      });
    btnHelp.setMnemonic('H');
    btnHelp.setText("Help");

    flowLOSingleParamBottom.setAlignment(FlowLayout.RIGHT);
    pnlSingleParamBottom.setLayout(flowLOSingleParamBottom);
    pnlSingleParamBottom.add(btnOK, null);
    pnlSingleParamBottom.add(btnCancel, null);
    pnlSingleParamBottom.add(btnHelp, null);

    lblParams.setPreferredSize(new Dimension(120, 17));
    lblParams.setText("Enter parameters");

    txtParams.setPreferredSize(new Dimension(240, 21));

    flowLOParams.setAlignment(FlowLayout.LEFT);
    pnlParams.setLayout(flowLOParams);
    pnlParams.add(lblParams, null);
    pnlParams.add(txtParams, null);

    vertFlowLOSingleParamTop.setAlignment(1);
    pnlSingleParamTop.setLayout(vertFlowLOSingleParamTop);
    pnlSingleParamTop.add(pnlParams, null);

    pnlSingleParam.setLayout(borderLOSingleParam);
    pnlSingleParam.add(pnlSingleParamBottom, BorderLayout.SOUTH);
    pnlSingleParam.add(pnlSingleParamTop, BorderLayout.CENTER);
    getContentPane().add(pnlSingleParam);

    // The default button is set once the window has opened, so Enter typed in the text field
    // presses OK.
    this.addWindowListener(new WindowAdapter()
      {
        public void windowOpened(WindowEvent e)
        {
          this_windowOpened(e);
        }
      });
    try
    {
      // If the help broker cannot be reached or throws, the Help button is disabled rather than
      // left doing nothing.
      client.getHelpBroker().enableHelpOnButton(btnHelp, "dlg.singleparam", null);
    }
    catch(Exception E)
    {
      btnHelp.setEnabled(false);
    }
  }

  void this_windowOpened(WindowEvent e)
  {
    getRootPane().setDefaultButton(btnOK);
  }

  public void setParameters(String newParameters)
  {
    parameters = newParameters;
    txtParams.setText(parameters);
  }

  public String getParameters()
  {
    return parameters;
  }

  void btnOK_actionPerformed(ActionEvent e)
  {
    // Only this path commits the field text; hide keeps the dialog for reuse, and a modal show
    // returns to its caller here.
    parameters = txtParams.getText();
    hide();
  }

  void btnCancel_actionPerformed(ActionEvent e)
  {
    // The stored parameters keep their last set value, so the caller reads the text it passed in,
    // not the edits.
    hide();
  }
}
