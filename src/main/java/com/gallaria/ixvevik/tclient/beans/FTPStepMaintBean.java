/*
 * Edits one FTP step, which is a description paired with a command. setData chooses the mode: with
 * a step, the description is locked and OK updates the command and notifies the listeners; with
 * null, the fields are cleared, the buttons read Save and Close, and each Save creates a step,
 * appends it to the optional table model and clears the panel for the next one.
 * btnOK_actionPerformed tells the modes apart by the OK button's text, so the labels setData sets
 * also steer the save. Cancel and Close only notify the listeners.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.data.beans.FTPStep;
import com.gallaria.ixvevik.data.homes.FTPStepHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

import ixvevik.server.support.Debugger;

/**
 * One FTP step: its description (the key, stored lower-cased) and the FTP command it sends.
 * setData(null) puts it in add mode, where Save keeps the panel open for the next step.
 */
public class FTPStepMaintBean extends JPanel
{
    /**
     * Optional list model. In add mode each saved step is appended to its data vector so the list
     * shows it without a reload; null skips this.
     */
    ixvevikModel model;
    /**
     * The step being edited; null makes the next save create one.
     */
    FTPStep details;
    private transient Vector actionListeners;

    Border border01;
    BorderLayout borderLOFTPStepMaintBean = new BorderLayout();
    JPanel pnlFTPStepMaintTop = new JPanel();
    VerticalFlowLayout vertFlowLOFTPStepMaintTop = new VerticalFlowLayout();
    JPanel pnlDescription = new JPanel();
    FlowLayout flowLODescription = new FlowLayout();
    JLabel lblDescription = new JLabel();
    JTextField txtDescription = new JTextField();
    JPanel pnlCommand = new JPanel();
    FlowLayout flowLOCommand = new FlowLayout();
    JLabel lblCommand = new JLabel();
    JTextField txtCommand = new JTextField();
    JPanel pnlFTPStepMaintBottom = new JPanel();
    FlowLayout flowLOFTPStepMaintBottom = new FlowLayout();
    JButton btnOK = new JButton();
    JButton btnCancel = new JButton();
    JButton btnHelp = new JButton();

    public FTPStepMaintBean()
    {
        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void setModel(ixvevikModel model)
    {
        this.model = model;
    }

    public void setData(FTPStep newData)
    {
        details = newData;
        if (newData == null)
        {
            // In add mode the description becomes editable and blank, and the relabelled OK button
            // is what keeps the panel open after each save.
            txtDescription.setOpaque(true);
            txtDescription.setEditable(true);
            txtDescription.setText("");
            txtCommand.setText("");
            btnOK.setText("Save");
            btnOK.setMnemonic('S');
            btnCancel.setText("Close");
            btnCancel.setMnemonic('C');
            return;
        }
        // An existing step's description is shown but locked, since an update writes back only the
        // command.
        txtDescription.setOpaque(false);
        txtDescription.setEditable(false);
        txtDescription.setText(details.getDescription());
        txtCommand.setText(details.getCommand());
    }

    private void jbInit() throws Exception
    {
        // Five pixels above each field row and twenty on its right.
        border01 = BorderFactory.createEmptyBorder(5, 0, 0, 20);
        lblDescription.setText("Description");
        lblDescription.setPreferredSize(new Dimension(90, 15));
        txtDescription.setPreferredSize(new Dimension(250, 20));
        txtDescription.setOpaque(false);
        txtDescription.setEditable(false);
        flowLODescription.setAlignment(FlowLayout.LEFT);
        pnlDescription.setLayout(flowLODescription);
        pnlDescription.setBorder(border01);
        pnlDescription.add(lblDescription, null);
        pnlDescription.add(txtDescription, null);
        lblCommand.setText("Command");
        lblCommand.setPreferredSize(new Dimension(90, 15));
        txtCommand.setPreferredSize(new Dimension(250, 20));
        flowLOCommand.setAlignment(FlowLayout.LEFT);
        pnlCommand.setLayout(flowLOCommand);
        pnlCommand.setBorder(border01);
        pnlCommand.add(lblCommand, null);
        pnlCommand.add(txtCommand, null);
        vertFlowLOFTPStepMaintTop.setVgap(2);
        pnlFTPStepMaintTop.setLayout(vertFlowLOFTPStepMaintTop);
        pnlFTPStepMaintTop.add(pnlDescription, null);
        pnlFTPStepMaintTop.add(pnlCommand, null);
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
                fireActionPerformed(e);
            }
        });
        btnHelp.setText("Help");
        btnHelp.setMnemonic('H');
        flowLOFTPStepMaintBottom.setAlignment(FlowLayout.RIGHT);
        pnlFTPStepMaintBottom.setLayout(flowLOFTPStepMaintBottom);
        pnlFTPStepMaintBottom.add(btnOK, null);
        pnlFTPStepMaintBottom.add(btnCancel, null);
        pnlFTPStepMaintBottom.add(btnHelp, null);
        setLayout(borderLOFTPStepMaintBean);
        add(pnlFTPStepMaintTop, BorderLayout.NORTH);
        add(pnlFTPStepMaintBottom, BorderLayout.SOUTH);
        try
        {
            client.getHelpBroker().enableHelpOnButton(btnHelp, "beans.ftpsteps", null);
        }
        catch (Exception E)
        {
            btnHelp.setEnabled(false);
        }
    }

    void btnOK_actionPerformed(ActionEvent e)
    {
        // Both fields must still hold text after trimming, or the save stops with a message.
        if (txtDescription.getText().trim().equals("") || txtCommand.getText().trim().equals(""))
        {
            JOptionPane.showMessageDialog(this, "You must enter a Description and a Command", "T5", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        try
        {
            if (details == null)
            {
                // The home stores the description lower-cased.
                FTPStepHome stepHome = new FTPStepHome();
                details = stepHome.create(txtDescription.getText().trim().toLowerCase(), txtCommand.getText().trim());
                stepHome.close();
            }
            else
            {
                // Only the command changes for an existing step.
                details.setCommand(txtCommand.getText().trim());
                details.update();
            }
            // The text OK means an existing step, or a panel never put in add mode, and the
            // listeners are told; any other text, as in add mode, keeps the panel open.
            if (btnOK.getText().equals("OK"))
                fireActionPerformed(e);
            else
            {
                if (model != null && model.getDataVector() != null)
                {
                    // The count is taken before the add and passed to recalcNumRows; with 5 rows
                    // it gets 5 while the new step becomes the sixth row.
                    int oldSize = model.getRowCount();
                    model.getDataVector().add(details);
                    model.recalcNumRows(oldSize);
                }
                // Focus returns to the description, and setData(null) clears both fields and drops
                // details, so the next Save creates another step.
                txtDescription.requestFocus();
                setData(null);
            }
        }
        catch (Exception E)
        {
            Debugger.logError(E);
            JOptionPane.showMessageDialog(this, "Unable to save the FTP Step for the following reason:\n" + E.getMessage(),
                                          "T5", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Stores a new copy with the listener added, leaving a list being walked unchanged; a
     * duplicate listener is ignored.
     */
    synchronized public void addActionListener(ActionListener l)
    {
        Vector v = (actionListeners == null) ? new Vector(2) : (Vector) actionListeners.clone();
        if (!v.contains(l))
        {
            v.addElement(l);
            actionListeners = v;
        }
    }

    /**
     * Calls each listener, in the order added and on the calling thread, from the list as it stood
     * on entry.
     */
    protected void fireActionPerformed(ActionEvent e)
    {
        if (actionListeners != null)
        {
            Vector listeners = actionListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++)
                ((ActionListener) listeners.elementAt(i)).actionPerformed(e);
        }
    }
}
