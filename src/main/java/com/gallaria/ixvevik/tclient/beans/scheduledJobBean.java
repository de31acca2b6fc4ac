/*
 * Swing panel that edits one scheduled job and saves it as a Scheduleinfo row. Initialize stores
 * the table model, the row and its model row index, then copies the row's values into the
 * controls. The two combo boxes switch card panels, so only the detail controls for the chosen job
 * and schedule type are shown. OK reads the controls, checks them and works out the next run with
 * firstRun. It then either creates a row through createJob or updates the existing row, audits the
 * change, refreshes the model and notifies the registered listeners. Cancel only notifies the
 * listeners.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.data.beans.Scheduleinfo;
import com.gallaria.ixvevik.data.homes.ScheduleinfoHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.globalDefs;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import com.klg.jclass.field.DataProperties;
import com.klg.jclass.field.JCInvalidInfo;
import com.klg.jclass.field.JCSpinField;
import com.klg.jclass.field.validate.JCIntegerValidator;
import com.klg.jclass.util.value.MutableValueModel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import ixvevik.server.support.Debugger;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;
import mseries.ui.MSimpleDateFormat;

/**
 * New or existing row of SCHEDULEINFO: the job (an admin job with its criteria, or an operating
 * system command) and when it runs. The server's scheduleService runs a job once SCNEXTRUNDT at
 * SCRUNHOUR:SCRUNMIN has come, then removes a one-time job or moves SCNEXTRUNDT on.
 */
public class scheduledJobBean extends JPanel
{
    /**
     * Parallel to jobLabels: the selected index of cboJobType picks the job name that is stored
     * and passed to criteriaBean, so the two arrays must keep the same order and length.
     */
    static final String[] jobNames = { globalDefs.SCHEDTYPE_ARCHIVE, globalDefs.SCHEDTYPE_CLEANUP,
        globalDefs.SCHEDTYPE_DELETE, globalDefs.SCHEDTYPE_AUDIT_CLEAN, globalDefs.SCHEDTYPE_USERDEF };
    static final String[] jobLabels = { "Archive", "Clean Up Database", "Delete Data", "Clean Up Audit Log", "User Defined" };

    /**
     * Set by Initialize; may be null, in which case OK saves without touching any table model.
     */
    ixvevikModel model;
    /**
     * Null while the panel edits a new job; after a new job is saved it holds the created row, so
     * a later OK on the same panel updates that row instead of adding another.
     */
    Scheduleinfo details;
    int selectedRow;
    /**
     * Replaced by a new Vector on each add rather than changed in place, so a fireActionPerformed
     * already running keeps iterating the old list.
     */
    private transient Vector actionListeners;

    Border border01;
    BorderLayout borderLOScheduledJobBean = new BorderLayout();
    JPanel pnlScheduledJobTop = new JPanel();
    VerticalFlowLayout vertFlowLOScheduledJobTop = new VerticalFlowLayout();
    JPanel pnlJobType = new JPanel();
    JLabel lblJobType = new JLabel();
    JComboBox cboJobType = new JComboBox(jobLabels);
    CardLayout cardLOJobDetails = new CardLayout();
    JPanel pnlJobDetails = new JPanel();
    jobCriteriaBean criteriaBean = new jobCriteriaBean();
    JPanel pnlUserCommand = new JPanel();
    JLabel lblUserCommand = new JLabel();
    JTextField txtUserCommand = new JTextField();
    JPanel pnlWhen = new JPanel();
    JLabel lblWhen = new JLabel();
    /**
     * The selected index is the schedule type: it is stored as SCTYPE, used as the card name in
     * pnlWhenDetails and passed to firstRun (0 one time, 1 weekly, 2 monthly, 3 month end).
     */
    JComboBox cboWhen = new JComboBox(new String[] { "One Time", "Weekly", "Monthly", "Month End" });
    CardLayout cardLOWhenDetails = new CardLayout();
    JPanel pnlWhenDetails = new JPanel();
    MDateEntryField txtOneTimeDate = new MDateEntryField(new MSimpleDateFormat("MMM d, yyyy"));
    JPanel pnlOneTime = new JPanel();
    JPanel pnlDaysOfWeek = new JPanel();
    /**
     * Box i stands for bit 1 << i of SCDAYSOFWEEK, with index 0 as Sunday to match
     * Calendar.DAY_OF_WEEK - 1 in firstRun; Monday and Friday give 2 + 32 = 34.
     */
    JCheckBox[] chkDays = { new JCheckBox("S"), new JCheckBox("M"), new JCheckBox("T"), new JCheckBox("W"),
        new JCheckBox("T"), new JCheckBox("F"), new JCheckBox("S") };
    JPanel pnlDayOfMonth = new JPanel();
    JLabel lblDayOfMonth = new JLabel();
    JCSpinField spnDayOfMonth = new JCSpinField();
    JPanel pnlMonthEnd = new JPanel();
    JPanel pnlRunTime = new JPanel();
    JLabel lblRunTime = new JLabel();
    JCSpinField spnHour = new JCSpinField();
    JLabel lblColon = new JLabel();
    JCSpinField spnMin = new JCSpinField();
    JPanel pnlScheduledJobBottom = new JPanel();
    FlowLayout flowLOScheduledJobBottom = new FlowLayout();
    JButton btnOK = new JButton();
    JButton btnCancel = new JButton();
    JButton btnHelp = new JButton();

    public scheduledJobBean()
    {
        try
        {
            // A failure while building is only printed, so the panel may be left partly built.
            jbInit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        border01 = BorderFactory.createEmptyBorder(0, 5, 0, 5);
        lblJobType.setText("Job");
        lblJobType.setPreferredSize(new Dimension(70, 17));
        cboJobType.setPreferredSize(new Dimension(180, 21));
        cboJobType.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cboJobType_actionPerformed(e);
            }
        });
        addRow(pnlJobType).add(lblJobType, null);
        pnlJobType.add(cboJobType, null);
        lblUserCommand.setText("Command");
        lblUserCommand.setPreferredSize(new Dimension(70, 17));
        txtUserCommand.setPreferredSize(new Dimension(330, 21));
        addRow(pnlUserCommand).add(lblUserCommand, null);
        pnlUserCommand.add(txtUserCommand, null);
        criteriaBean.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), "Records"));
        pnlJobDetails.setLayout(cardLOJobDetails);
        pnlJobDetails.add(criteriaBean, "criteria");
        pnlJobDetails.add(pnlUserCommand, "command");
        lblWhen.setText("When");
        lblWhen.setPreferredSize(new Dimension(70, 17));
        cboWhen.setPreferredSize(new Dimension(100, 21));
        cboWhen.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cboWhen_actionPerformed(e);
            }
        });
        MDefaultPullDownConstraints dateConstraints = new MDefaultPullDownConstraints();
        dateConstraints.firstDay = 2;
        dateConstraints.changerStyle = 3;
        // Gives a new one-time job today's date; the date is saved for every schedule type.
        txtOneTimeDate.setValue(new Date());
        txtOneTimeDate.setConstraints(dateConstraints);
        txtOneTimeDate.setPreferredSize(new Dimension(105, 21));
        addRow(pnlOneTime).add(txtOneTimeDate, null);
        addRow(pnlDaysOfWeek);
        for (int day = 0; day < chkDays.length; day++)
            pnlDaysOfWeek.add(chkDays[day], null);
        lblDayOfMonth.setText("Day");
        // The day spinner starts at 1; the validator is given 1 and 31 as its bounds.
        spnDayOfMonth.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(1), new Integer(31), null, true, null, new Integer(1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer(1)), new MutableValueModel(java.lang.Integer.class, new Integer(1)), new JCInvalidInfo(true, 3, new Color(255, 51, 51, 255), new Color(255, 255, 255, 255))));
        spnDayOfMonth.setPreferredSize(new Dimension(50, 21));
        addRow(pnlDayOfMonth).add(lblDayOfMonth, null);
        pnlDayOfMonth.add(spnDayOfMonth, null);
        pnlWhenDetails.setLayout(cardLOWhenDetails);
        // The card names "0" to "3" equal the cboWhen indexes, so cboWhen_actionPerformed can show
        // a card with String.valueOf of the index.
        pnlWhenDetails.add(pnlOneTime, "0");
        pnlWhenDetails.add(pnlDaysOfWeek, "1");
        pnlWhenDetails.add(pnlDayOfMonth, "2");
        pnlWhenDetails.add(pnlMonthEnd, "3");
        addRow(pnlWhen).add(lblWhen, null);
        pnlWhen.add(cboWhen, null);
        // The 75-pixel left inset lines the detail controls up past the 70-wide row labels plus
        // the 5-pixel flow gap.
        pnlWhenDetails.setBorder(BorderFactory.createEmptyBorder(0, 75, 0, 0));
        lblRunTime.setText("Run at");
        lblRunTime.setPreferredSize(new Dimension(70, 17));
        spnHour.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(0), new Integer(23), null, true, null, new Integer(1), "00", false, false, false, null, new Integer(0)), new MutableValueModel(java.lang.Integer.class, new Integer(0)), new JCInvalidInfo(true, 3, new Color(255, 51, 51, 255), new Color(255, 255, 255, 255))));
        spnHour.setPreferredSize(new Dimension(50, 21));
        lblColon.setText(":");
        spnMin.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(0), new Integer(59), null, true, null, new Integer(1), "00", false, false, false, null, new Integer(0)), new MutableValueModel(java.lang.Integer.class, new Integer(0)), new JCInvalidInfo(true, 3, new Color(255, 51, 51, 255), new Color(255, 255, 255, 255))));
        spnMin.setPreferredSize(new Dimension(50, 21));
        addRow(pnlRunTime).add(lblRunTime, null);
        pnlRunTime.add(spnHour, null);
        pnlRunTime.add(lblColon, null);
        pnlRunTime.add(spnMin, null);
        vertFlowLOScheduledJobTop.setVgap(2);
        pnlScheduledJobTop.setLayout(vertFlowLOScheduledJobTop);
        pnlScheduledJobTop.add(pnlJobType, null);
        pnlScheduledJobTop.add(pnlJobDetails, null);
        pnlScheduledJobTop.add(pnlWhen, null);
        pnlScheduledJobTop.add(pnlWhenDetails, null);
        pnlScheduledJobTop.add(pnlRunTime, null);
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
        flowLOScheduledJobBottom.setAlignment(FlowLayout.RIGHT);
        pnlScheduledJobBottom.setLayout(flowLOScheduledJobBottom);
        pnlScheduledJobBottom.add(btnOK, null);
        pnlScheduledJobBottom.add(btnCancel, null);
        pnlScheduledJobBottom.add(btnHelp, null);
        setLayout(borderLOScheduledJobBean);
        add(pnlScheduledJobTop, BorderLayout.NORTH);
        add(pnlScheduledJobBottom, BorderLayout.SOUTH);
        // The combo starts on index 0 and fires no event until the selection changes, so
        // criteriaBean is set to the first job type here to match it.
        criteriaBean.setJobType(jobNames[0]);
        try
        {
            // If the help system cannot be reached, the Help button is disabled instead of failing
            // the panel.
            client.getHelpBroker().enableHelpOnButton(btnHelp, "beans.scheduledjob", null);
        }
        catch (Exception E)
        {
            btnHelp.setEnabled(false);
        }
    }

    /**
     * Returns the same panel so the caller can chain the first add onto the row setup.
     */
    JPanel addRow(JPanel row)
    {
        row.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
        row.setBorder(border01);
        return row;
    }

    /**
     * A null row sets up a new job. selectedRow is the job's model row, refreshed after a change.
     */
    public void Initialize(ixvevikModel model, Scheduleinfo row, int selectedRow)
    {
        this.model = model;
        this.details = row;
        this.selectedRow = selectedRow;
        // A new job keeps the default control values, but model and selectedRow are still kept for
        // the save.
        if (row == null)
            return;
        // Any exception stops loading at that field and is only logged; fields already set keep
        // their values.
        try
        {
            // Selecting an index fires cboJobType's action, which switches the card and calls
            // criteriaBean.setJobType before setCriteria runs below; an unknown job name leaves
            // the combo as it was.
            for (int job = 0; job < jobNames.length; job++)
                if (jobNames[job].equals(row.getScjobname()))
                    cboJobType.setSelectedIndex(job);
            if (row.getScjobname().equals(globalDefs.SCHEDTYPE_USERDEF))
                txtUserCommand.setText(row.getScjobcriteria());
            else
                criteriaBean.setCriteria(row.getScjobcriteria());
            // SCTYPE is used directly as the combo index; the resulting action event shows the
            // matching when card.
            cboWhen.setSelectedIndex(row.getSctype().intValue());
            txtOneTimeDate.setValue(row.getSconetimedt());
            for (int day = 0; day < chkDays.length; day++)
                chkDays[day].setSelected((row.getScdaysofweek().intValue() & (1 << day)) != 0);
            spnDayOfMonth.setValue(row.getScdayofmnth());
            spnHour.setValue(row.getScrunhour());
            spnMin.setValue(row.getScrunmin());
        }
        catch (Exception E)
        {
            Debugger.logError(E);
        }
    }

    void cboJobType_actionPerformed(ActionEvent e)
    {
        // Maps the combo index back to the stored job name through the parallel arrays.
        String jobName = jobNames[cboJobType.getSelectedIndex()];
        cardLOJobDetails.show(pnlJobDetails, jobName.equals(globalDefs.SCHEDTYPE_USERDEF) ? "command" : "criteria");
        criteriaBean.setJobType(jobName);
    }

    void cboWhen_actionPerformed(ActionEvent e)
    {
        cardLOWhenDetails.show(pnlWhenDetails, String.valueOf(cboWhen.getSelectedIndex()));
    }

    void btnOK_actionPerformed(ActionEvent e)
    {
        try
        {
            String jobName = jobNames[cboJobType.getSelectedIndex()];
            String criteria;
            if (jobName.equals(globalDefs.SCHEDTYPE_USERDEF))
            {
                // A command made only of spaces counts as empty; the exception message is shown to
                // the user in the catch below.
                criteria = txtUserCommand.getText().trim();
                if (criteria.equals(""))
                    throw new Exception("You must enter the command to run");
            }
            else
                criteria = criteriaBean.getCriteria(jobName);
            int type = cboWhen.getSelectedIndex();
            int days = 0;
            // Packs the ticked boxes into a bitmask; Sunday and Saturday give 1 + 64 = 65.
            for (int day = 0; day < chkDays.length; day++)
                if (chkDays[day].isSelected())
                    days |= 1 << day;
            // Without this check, a weekly job with no days would leave firstRun's day search
            // looping without end.
            if (type == 1 && days == 0)
                throw new Exception("Select the days of the week the job runs on");
            Integer dayOfMonth = (Integer) spnDayOfMonth.getValue();
            Integer hour = (Integer) spnHour.getValue();
            Integer min = (Integer) spnMin.getValue();
            // Every schedule value is read whatever the type, because all columns are saved each
            // time.
            Date oneTime = txtOneTimeDate.getValue();
            Date nextRun = firstRun(type, oneTime, days, dayOfMonth.intValue(), hour.intValue(), min.intValue());
            // The choice between a new and an existing row follows details, not the model.
            if (details == null)
            {
                details = createJob(type, jobName, criteria, days, dayOfMonth.intValue(), oneTime, hour.intValue(), min.intValue(), nextRun);
                // A new row is appended to the model's data vector, and recalcNumRows gets the row
                // count from before the append.
                if (model != null && model.getDataVector() != null)
                {
                    int oldSize = model.getRowCount();
                    model.getDataVector().add(details);
                    model.recalcNumRows(oldSize);
                }
            }
            else
            {
                // An existing row has every column overwritten, including the recomputed next run,
                // before update() writes it.
                details.setSctype(new Integer(type));
                details.setScjobname(jobName);
                details.setScjobcriteria(criteria);
                details.setScdaysofweek(new Integer(days));
                details.setScdayofmnth(dayOfMonth);
                details.setSconetimedt(new Timestamp(oneTime.getTime()));
                details.setScrunhour(hour);
                details.setScrunmin(min);
                details.setScnextrundt(new Timestamp(nextRun.getTime()));
                details.update();
                auditJob("Scheduled Job Saved", details);
                // Only the edited row's cache entry is invalidated, using the model index given to
                // Initialize.
                if (model != null)
                    model.InvalidateCache(selectedRow);
            }
            // Listeners are told only after a save succeeds; on any failure the error is logged
            // and shown and no event is sent.
            fireActionPerformed(e);
        }
        catch (Exception E)
        {
            Debugger.logError(E);
            JOptionPane.showMessageDialog(this, "Unable to save the scheduled job for the following reason:\n" + E.getMessage(),
                                          "T5", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The first run at hour:min: on the one-time date; on the first chosen day of the week, this
     * month's day or this month's last day still ahead, else the next one (as scheduleService
     * moves a job on after it has run).
     */
    static Date firstRun(int type, Date oneTime, int days, int dayOfMonth, int hour, int min)
    {
        // now is compared against run; run starts from today unless the job is one time.
        Calendar now = Calendar.getInstance();
        Calendar run = Calendar.getInstance();
        if (type == 0)
            run.setTime(oneTime);
        run.set(Calendar.HOUR_OF_DAY, hour);
        run.set(Calendar.MINUTE, min);
        // Seconds and milliseconds are cleared so run falls exactly on hour:min.
        run.set(Calendar.SECOND, 0);
        run.set(Calendar.MILLISECOND, 0);
        switch (type)
        {
            case 1:
                // If today's run time has passed, the search starts tomorrow. Example: on a
                // Wednesday at 10:00, a Monday-only job (days 2) at 09:00 moves to Thursday, then
                // steps Thursday through Sunday, whose bits are not set, and stops on Monday at
                // 09:00.
                if (run.before(now))
                    run.add(Calendar.DATE, 1);
                while ((days & (1 << (run.get(Calendar.DAY_OF_WEEK) - 1))) == 0)
                    run.add(Calendar.DATE, 1);
                break;
            case 2:
                // Setting day 1 before adding months stops Calendar from clamping or rolling the
                // date. Months shorter than dayOfMonth are skipped; for day 31 in April (30 days)
                // this gives May 31.
                run.set(Calendar.DATE, 1);
                while (run.getActualMaximum(Calendar.DATE) < dayOfMonth)
                    run.add(Calendar.MONTH, 1);
                run.set(Calendar.DATE, dayOfMonth);
                // If this month's date has passed, the next month long enough is used. Example: on
                // January 31 at 12:00 with day 31 at 09:00, February is skipped and the run is
                // March 31.
                if (run.before(now))
                {
                    run.set(Calendar.DATE, 1);
                    do
                        run.add(Calendar.MONTH, 1);
                    while (run.getActualMaximum(Calendar.DATE) < dayOfMonth);
                    run.set(Calendar.DATE, dayOfMonth);
                }
                break;
            case 3:
                // Month end is the last day of the current month at the run time.
                run.set(Calendar.DATE, run.getActualMaximum(Calendar.DATE));
                if (run.before(now))
                {
                    // Moving to day 1 before adding a month keeps a January 31 start from being
                    // clamped into February; the last day is then set fresh, giving February 28 or
                    // 29.
                    run.set(Calendar.DATE, 1);
                    run.add(Calendar.MONTH, 1);
                    run.set(Calendar.DATE, run.getActualMaximum(Calendar.DATE));
                }
                break;
        }
        return run.getTime();
    }

    /**
     * Adds a job to SCHEDULEINFO under the next "ScheduleId" number; also used by
     * archiveAndDeleteBean and deleteBean to queue a job for now.
     */
    static Scheduleinfo createJob(int type, String jobName, String criteria, int days, int dayOfMonth, Date oneTime,
                                  int hour, int min, Date nextRun) throws Exception
    {
        // zero fills the remaining numeric columns of the new row.
        Integer zero = new Integer(0);
        ScheduleinfoHome home = new ScheduleinfoHome();
        // The row id comes from the client's "ScheduleId" internal counter, so each call uses a
        // new number.
        Scheduleinfo info = home.create(client.getNextInternalNumber("ScheduleId"), new Integer(type), jobName, criteria,
                                        zero, new Integer(days), new Integer(dayOfMonth), new Timestamp(oneTime.getTime()),
                                        new Integer(hour), new Integer(min), zero, new Timestamp(nextRun.getTime()),
                                        zero, zero, zero);
        home.close();
        // The audit happens after the row is created, so an audit failure cannot undo the insert.
        auditJob("Scheduled Job Added", info);
        return info;
    }

    /**
     * Writes an audit entry when the server has user interactions audited; the job is saved
     * whether or not that works.
     */
    static void auditJob(String shortMsg, Scheduleinfo info)
    {
        try
        {
            // The server is asked for its logs.audit.userinteractions property. The reply's first
            // detail is a Vector whose element 1 holds the value, compared with "yes" ignoring
            // case.
            controlBean auditLink = new controlBean();
            auditLink.setHostname(client.getServerName());
            auditLink.setPort(client.getServerPort());
            controlMessage msg = new controlMessage(controlMessage.MSGGETPROPERTY, 1);
            msg.Details.add("logs.audit.userinteractions");
            Vector lineVector = (Vector) auditLink.sendMessage(msg).Details.get(0);
            if (((String) lineVector.get(1)).equalsIgnoreCase("yes"))
                client.logClientSuccess("T5 Client", shortMsg, "User " + client.currentUser() + " saved scheduled job "
                                        + info.getScheduleid() + ": " + info.getScjobname() + " " + info.getScjobcriteria());
        }
        catch (Exception E)
        {
            // Errors here are only logged so that saving the job goes on.
            Debugger.logError(E);
        }
    }

    synchronized public void addActionListener(ActionListener l)
    {
        // The list is cloned before adding, and the field is only replaced when the listener is
        // new, so duplicates are ignored and a running fire is not disturbed.
        Vector v = (actionListeners == null) ? new Vector(2) : (Vector) actionListeners.clone();
        if (!v.contains(l))
        {
            v.addElement(l);
            actionListeners = v;
        }
    }

    protected void fireActionPerformed(ActionEvent e)
    {
        if (actionListeners != null)
        {
            // The current list is read once and the count fixed first, so a listener added during
            // the loop is not called in this pass.
            Vector listeners = actionListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++)
                ((ActionListener) listeners.elementAt(i)).actionPerformed(e);
        }
    }

    /**
     * Lets the enclosing window make OK its default button.
     */
    public JButton getDefaultButton()
    {
        return btnOK;
    }
}
