/*
 * Edits one FTP orchestration in a panel. setData fills the step picker from every FTPStep and,
 * for an existing orchestration, loads its detail rows into the table model. The Insert, Remove,
 * Up and Down buttons change only that in-memory model, and nothing is written until OK, which
 * creates or updates the orchestration, then deletes and recreates its detail rows from the table.
 * A successful OK and Cancel both notify the registered action listeners, which decide what
 * happens to the panel. Until setData runs, the picker is empty and details is null, so OK would
 * create a new orchestration.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.data.beans.FTPOrchDetails;
import com.gallaria.ixvevik.data.beans.FTPOrchestrations;
import com.gallaria.ixvevik.data.homes.FTPOrchDetailsHome;
import com.gallaria.ixvevik.data.homes.FTPOrchestrationsHome;
import com.gallaria.ixvevik.data.homes.FTPStepHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.models.orchDetailsListModel;
import com.gallaria.ixvevik.tclient.models.stepListModel;
import com.gallaria.ixvevik.tclient.support.EJBControl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

import ixvevik.server.support.Debugger;

/**
 * One FTP orchestration: its code (the key, stored upper-cased), description and the ordered
 * steps FTPControl runs. OK saves the orchestration and writes its steps again as 1..n.
 */
public class FTPOrchMaintBean extends JPanel
{
    /**
     * The orchestration being edited; null makes OK create one under the entered code. OK then
     * stores the created bean here, so a second OK on the same panel updates instead of creating.
     */
    FTPOrchestrations details;
    /**
     * The steps shown in tblSteps, held only in memory until OK; the row order becomes the step
     * numbers that are saved.
     */
    orchDetailsListModel detailsModel = new orchDetailsListModel();
    /**
     * Listeners told of OK and Cancel. addActionListener replaces this Vector with a new copy
     * rather than changing it, so fireActionPerformed can walk the one it read without locking.
     */
    private transient Vector actionListeners;

    Border border01;
    BorderLayout borderLOFTPOrchMaintBean = new BorderLayout();
    JPanel pnlFTPOrchMaintTop = new JPanel();
    VerticalFlowLayout vertFlowLOFTPOrchMaintTop = new VerticalFlowLayout();
    JPanel pnlCode = new JPanel();
    JLabel lblCode = new JLabel();
    JTextField txtCode = new JTextField();
    JPanel pnlDescription = new JPanel();
    JLabel lblDescription = new JLabel();
    JTextField txtDescription = new JTextField();
    JPanel pnlStepPick = new JPanel();
    JLabel lblStep = new JLabel();
    JComboBox cboSteps = new JComboBox();
    JPanel pnlSteps = new JPanel();
    BorderLayout borderLOSteps = new BorderLayout();
    JScrollPane scrollPaneSteps = new JScrollPane();
    JTable tblSteps = new JTable();
    JPanel pnlStepButtons = new JPanel();
    VerticalFlowLayout vertFlowLOStepButtons = new VerticalFlowLayout();
    JButton btnInsert = new JButton();
    JButton btnRemove = new JButton();
    JButton btnUp = new JButton();
    JButton btnDown = new JButton();
    JPanel pnlFTPOrchMaintBottom = new JPanel();
    FlowLayout flowLOFTPOrchMaintBottom = new FlowLayout();
    JButton btnOK = new JButton();
    JButton btnCancel = new JButton();
    JButton btnHelp = new JButton();

    /**
     * An exception from jbInit is only printed, which leaves a partly built panel rather than
     * failing the caller.
     */
    public FTPOrchMaintBean()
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

    /**
     * Loads the steps to pick from and, for an existing orchestration (not null), its steps in
     * the order the home returns them.
     */
    public void setData(FTPOrchestrations newData) throws Exception
    {
        details = newData;
        FTPStepHome stepHome = new FTPStepHome();
        // The picker holds just the step descriptions, and each detail row stores a description
        // too, so the description is what links a detail to its step.
        stepListModel steps = new stepListModel(new Vector(stepHome.findAll()));
        stepHome.close();
        // Clearing first keeps a repeated setData call from listing every step twice.
        cboSteps.removeAllItems();
        for (int row = 0; row < steps.getRowCount(); row++)
            cboSteps.addItem(steps.getDetailsForRow(row).getDescription());
        // A fresh model drops the steps of any earlier call, and the table must be pointed at it
        // again because it still holds the old model.
        detailsModel = new orchDetailsListModel();
        tblSteps.setModel(detailsModel);
        // Only a new orchestration gets an editable code; an existing one keeps the read-only
        // field set in jbInit, because its detail rows are filed under that code.
        if (newData == null)
        {
            txtCode.setOpaque(true);
            txtCode.setEditable(true);
            return;
        }
        txtCode.setText(details.getOrchCode());
        txtDescription.setText(details.getOrchDescription());
        FTPOrchDetailsHome detailsHome = new FTPOrchDetailsHome();
        Vector orchSteps = new Vector();
        // Each finder result is narrowed to FTPOrchDetails through EJBControl before the model
        // takes the whole list.
        for (Iterator it = detailsHome.findByOrchCode(details.getOrchCode()).iterator(); it.hasNext();)
            orchSteps.add(EJBControl.narrowFTPOrchDetails(it.next()));
        detailsHome.close();
        detailsModel.addFTPOrchDetailsList(orchSteps);
    }

    private void jbInit() throws Exception
    {
        // Five pixels of empty space left and right, shared by every row panel and the steps
        // panel.
        border01 = BorderFactory.createEmptyBorder(0, 5, 0, 5);
        lblCode.setText("Code");
        lblCode.setPreferredSize(new Dimension(90, 15));
        txtCode.setPreferredSize(new Dimension(120, 20));
        // Read-only by default; only setData(null) makes the code editable.
        txtCode.setOpaque(false);
        txtCode.setEditable(false);
        // addRow returns the row it has laid out, so its first component can be added in the same
        // statement.
        addRow(pnlCode).add(lblCode, null);
        pnlCode.add(txtCode, null);
        lblDescription.setText("Description");
        lblDescription.setPreferredSize(new Dimension(90, 15));
        txtDescription.setPreferredSize(new Dimension(260, 20));
        addRow(pnlDescription).add(lblDescription, null);
        pnlDescription.add(txtDescription, null);
        lblStep.setText("Step");
        lblStep.setPreferredSize(new Dimension(90, 15));
        cboSteps.setPreferredSize(new Dimension(260, 21));
        addRow(pnlStepPick).add(lblStep, null);
        pnlStepPick.add(cboSteps, null);
        vertFlowLOFTPOrchMaintTop.setVgap(2);
        pnlFTPOrchMaintTop.setLayout(vertFlowLOFTPOrchMaintTop);
        pnlFTPOrchMaintTop.add(pnlCode, null);
        pnlFTPOrchMaintTop.add(pnlDescription, null);
        pnlFTPOrchMaintTop.add(pnlStepPick, null);
        tblSteps.setModel(detailsModel);
        // Single selection matters because the step buttons act only on getSelectedRow.
        tblSteps.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scrollPaneSteps.getViewport().add(tblSteps, null);
        btnInsert.setText("Insert");
        btnInsert.setMnemonic('I');
        btnInsert.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnInsert_actionPerformed(e);
            }
        });
        btnRemove.setText("Remove");
        btnRemove.setMnemonic('R');
        btnRemove.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnRemove_actionPerformed(e);
            }
        });
        btnUp.setText("Up");
        btnUp.setMnemonic('U');
        btnUp.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnUp_actionPerformed(e);
            }
        });
        btnDown.setText("Down");
        btnDown.setMnemonic('D');
        btnDown.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnDown_actionPerformed(e);
            }
        });
        pnlStepButtons.setLayout(vertFlowLOStepButtons);
        pnlStepButtons.add(btnInsert, null);
        pnlStepButtons.add(btnRemove, null);
        pnlStepButtons.add(btnUp, null);
        pnlStepButtons.add(btnDown, null);
        pnlSteps.setLayout(borderLOSteps);
        pnlSteps.setBorder(border01);
        pnlSteps.add(scrollPaneSteps, BorderLayout.CENTER);
        pnlSteps.add(pnlStepButtons, BorderLayout.EAST);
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
                // Cancel writes nothing and just passes the button's event on to the listeners.
                fireActionPerformed(e);
            }
        });
        btnHelp.setText("Help");
        btnHelp.setMnemonic('H');
        flowLOFTPOrchMaintBottom.setAlignment(FlowLayout.RIGHT);
        pnlFTPOrchMaintBottom.setLayout(flowLOFTPOrchMaintBottom);
        pnlFTPOrchMaintBottom.add(btnOK, null);
        pnlFTPOrchMaintBottom.add(btnCancel, null);
        pnlFTPOrchMaintBottom.add(btnHelp, null);
        setLayout(borderLOFTPOrchMaintBean);
        add(pnlFTPOrchMaintTop, BorderLayout.NORTH);
        add(pnlSteps, BorderLayout.CENTER);
        add(pnlFTPOrchMaintBottom, BorderLayout.SOUTH);
        try
        {
            // When the help broker or this help id is not available, the Help button is disabled
            // instead of failing the panel.
            client.getHelpBroker().enableHelpOnButton(btnHelp, "beans.ftporchestrations", null);
        }
        catch (Exception E)
        {
            btnHelp.setEnabled(false);
        }
    }

    /**
     * Gives a row a left-aligned flow with 5 pixel horizontal and 2 pixel vertical gaps plus the
     * shared side padding.
     */
    JPanel addRow(JPanel row)
    {
        row.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
        row.setBorder(border01);
        return row;
    }

    /**
     * Puts the picked step above the selected one, or last when none is selected.
     */
    void btnInsert_actionPerformed(ActionEvent e)
    {
        // The picker is empty until setData has loaded steps, so the button does nothing before
        // then.
        if (cboSteps.getSelectedItem() == null)
            return;
        FTPOrchDetails step = new FTPOrchDetails();
        // Uses the code as OK will save it, trimmed and upper-cased; OK writes every row under its
        // own code value anyway.
        step.setOrchCode(txtCode.getText().trim().toUpperCase());
        step.setStepDescription((String) cboSteps.getSelectedItem());
        int row = tblSteps.getSelectedRow();
        // With no selection the index is the row count, so with 3 rows the new step goes in at
        // index 3, after the last.
        if (row == -1)
            row = detailsModel.getRowCount();
        detailsModel.insertFTPOrchDetails(step, row);
        // Selecting the new row means a further Insert goes in above the step just added.
        tblSteps.setRowSelectionInterval(row, row);
    }

    void btnRemove_actionPerformed(ActionEvent e)
    {
        int row = tblSteps.getSelectedRow();
        if (row == -1)
            return;
        // After the removal the same index holds the following step, so it is selected. When the
        // last row was removed the index equals the row count and nothing is selected again.
        detailsModel.removeFTPOrchDetailsAt(row);
        if (row < detailsModel.getRowCount())
            tblSteps.setRowSelectionInterval(row, row);
    }

    // The model's move methods take the one-based step number.
    void btnUp_actionPerformed(ActionEvent e)
    {
        int row = tblSteps.getSelectedRow();
        // Row 0 is already first, and -1 (no selection) is also below 1, so both return.
        if (row < 1)
            return;
        // Example: selected row 2 is step 3, so moveStepUp(3) moves it to step 2 and the selection
        // follows it to row 1.
        detailsModel.moveStepUp(row + 1);
        tblSteps.setRowSelectionInterval(row - 1, row - 1);
    }

    void btnDown_actionPerformed(ActionEvent e)
    {
        int row = tblSteps.getSelectedRow();
        // Stops with no selection or on the last row; with 4 rows, row 3 cannot move down.
        if (row == -1 || row == detailsModel.getRowCount() - 1)
            return;
        // The step number is row + 1, and the selection follows the step down one row.
        detailsModel.moveStepDown(row + 1);
        tblSteps.setRowSelectionInterval(row + 1, row + 1);
    }

    void btnOK_actionPerformed(ActionEvent e)
    {
        String code = txtCode.getText().trim().toUpperCase();
        // A blank code is refused before anything is written.
        if (code.equals(""))
        {
            JOptionPane.showMessageDialog(this, "You must enter a Code", "T5", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        try
        {
            // A new orchestration is created under the entered code. For an existing one only the
            // description changes; the code is not written back.
            if (details == null)
            {
                FTPOrchestrationsHome orchHome = new FTPOrchestrationsHome();
                details = orchHome.create(code, txtDescription.getText().trim());
                orchHome.close();
            }
            else
            {
                details.setOrchDescription(txtDescription.getText().trim());
                details.update();
            }
            FTPOrchDetailsHome detailsHome = new FTPOrchDetailsHome();
            // All detail rows for the code are deleted and one is created for each table row
            // numbered row + 1, so rows 0, 1 and 2 become steps 1, 2 and 3 whatever numbers they
            // had before.
            detailsHome.removeAllWithOrchCode(code);
            for (int row = 0; row < detailsModel.getRowCount(); row++)
                detailsHome.create(code, new Integer(row + 1), detailsModel.getFTPOrchDetails(row).getStepDescription());
            detailsHome.close();
            // Reached only after the orchestration and all its steps are written; any exception
            // skips it, shows the reason and leaves the panel open.
            fireActionPerformed(e);
        }
        catch (Exception E)
        {
            Debugger.logError(E);
            JOptionPane.showMessageDialog(this, "Unable to save the FTP Orchestration for the following reason:\n" + E.getMessage(),
                                          "T5", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Swaps in a copy holding the new listener, so a notification already running keeps its own
     * list; a listener that is already registered is not added twice.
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
     * Reads the current list once and calls each listener on the calling thread, in the order they
     * were added.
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
