/*
 * Lays out three exclusive record selections, the tracking status choice, the audit level boxes
 * and the archive folder, and turns them into one space-separated criteria string and back again.
 * setJobType only shows and hides parts; what getCriteria writes depends on the job type passed to
 * it. getCriteria and setCriteria share criteriaDateFormat and the token order, so a change to one
 * must be matched in the other. Only getCriteria validates the choice, and it throws an Exception
 * whose message is meant for the user.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.tclient.globalDefs;
import com.klg.jclass.field.DataProperties;
import com.klg.jclass.field.JCInvalidInfo;
import com.klg.jclass.field.JCSpinField;
import com.klg.jclass.field.validate.JCIntegerValidator;
import com.klg.jclass.util.value.MutableValueModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;
import mseries.ui.MSimpleDateFormat;

/**
 * Which tracking (or audit log) records an admin job works on, shared by scheduledJobBean,
 * archiveAndDeleteBean and deleteBean. getCriteria writes the choice in the form the server's
 * scheduleService.processCommand reads from SCJOBCRITERIA:
 * command, selection (0 "from" start "to" end, 1 "olderthan" days, 2 "from" first "to" last),
 * "type" run type (0 errors and completed, 1 completed, 2 errors; 3 audit with four flags) and,
 * for an archive, the folder on the server.
 */
public class jobCriteriaBean extends JPanel
{
    /**
     * The underscore keeps the date and time in one token, because setCriteria splits the criteria
     * on spaces.
     */
    static final SimpleDateFormat criteriaDateFormat = new SimpleDateFormat("MM/dd/yyyy_HH:mm");

    Border border01;
    VerticalFlowLayout vertFlowLOJobCriteria = new VerticalFlowLayout();
    ButtonGroup grpSelection = new ButtonGroup();
    JPanel pnlDateRange = new JPanel();
    JRadioButton rdoDateRange = new JRadioButton();
    /**
     * Both date fields show the day only; getCriteria sets the hour and minute.
     */
    MDateEntryField txtFromDate = new MDateEntryField(new MSimpleDateFormat("MMM d, yyyy"));
    JLabel lblToDate = new JLabel();
    MDateEntryField txtToDate = new MDateEntryField(new MSimpleDateFormat("MMM d, yyyy"));
    JPanel pnlOlderThan = new JPanel();
    JRadioButton rdoOlderThan = new JRadioButton();
    JCSpinField spnDays = new JCSpinField();
    JLabel lblDays = new JLabel();
    JPanel pnlTrackingRange = new JPanel();
    JRadioButton rdoTrackingRange = new JRadioButton();
    JCSpinField spnFirstID = new JCSpinField();
    JLabel lblLastID = new JLabel();
    JCSpinField spnLastID = new JCSpinField();
    ButtonGroup grpStatus = new ButtonGroup();
    JPanel pnlStatus = new JPanel();
    JRadioButton rdoErrorsAndCompleted = new JRadioButton();
    JRadioButton rdoCompleted = new JRadioButton();
    JRadioButton rdoErrors = new JRadioButton();
    JPanel pnlAuditLevels = new JPanel();
    JCheckBox chkAuditError = new JCheckBox();
    JCheckBox chkAuditWarning = new JCheckBox();
    JCheckBox chkAuditDiagnostic = new JCheckBox();
    JCheckBox chkAuditSuccessful = new JCheckBox();
    JPanel pnlFolder = new JPanel();
    JLabel lblFolder = new JLabel();
    JTextField txtFolder = new JTextField();

    public jobCriteriaBean()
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

    private void jbInit() throws Exception
    {
        border01 = BorderFactory.createEmptyBorder(0, 5, 0, 5);
        rdoDateRange.setText("Completed from");
        rdoDateRange.setPreferredSize(new Dimension(160, 21));
        MDefaultPullDownConstraints dateConstraints = new MDefaultPullDownConstraints();
        dateConstraints.firstDay = 2;
        dateConstraints.changerStyle = 3;
        // Both dates start at today, so the default range is today from 00:00 to 23:59.
        txtFromDate.setValue(new Date());
        txtFromDate.setConstraints(dateConstraints);
        txtFromDate.setPreferredSize(new Dimension(105, 21));
        lblToDate.setText("to");
        txtToDate.setValue(new Date());
        txtToDate.setConstraints(dateConstraints);
        txtToDate.setPreferredSize(new Dimension(105, 21));
        addRow(pnlDateRange).add(rdoDateRange, null);
        pnlDateRange.add(txtFromDate, null);
        pnlDateRange.add(lblToDate, null);
        pnlDateRange.add(txtToDate, null);
        rdoOlderThan.setText("Older than");
        rdoOlderThan.setPreferredSize(new Dimension(160, 21));
        // Older than is the default, and it is also the choice setJobType falls back to for an
        // audit clean-up.
        rdoOlderThan.setSelected(true);
        // The value model starts the day count at 30.
        spnDays.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(1), new Integer(36500), null, true, null, new Integer(1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer(30)), new MutableValueModel(java.lang.Integer.class, new Integer(30)), new JCInvalidInfo(true, 3, new Color(255, 51, 51, 255), new Color(255, 255, 255, 255))));
        spnDays.setPreferredSize(new Dimension(105, 21));
        lblDays.setText("days");
        addRow(pnlOlderThan).add(rdoOlderThan, null);
        pnlOlderThan.add(spnDays, null);
        pnlOlderThan.add(lblDays, null);
        rdoTrackingRange.setText("Tracking IDs from");
        rdoTrackingRange.setPreferredSize(new Dimension(160, 21));
        // Both tracking ID fields start at 1; getCriteria rejects a first ID greater than the
        // last.
        spnFirstID.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(1), null, null, true, null, new Integer(1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer(1)), new MutableValueModel(java.lang.Integer.class, new Integer(1)), new JCInvalidInfo(true, 3, new Color(255, 51, 51, 255), new Color(255, 255, 255, 255))));
        spnFirstID.setPreferredSize(new Dimension(105, 21));
        lblLastID.setText("to");
        spnLastID.setDataProperties(new DataProperties(new JCIntegerValidator(null, new Integer(1), null, null, true, null, new Integer(1), "#,##0.###;-#,##0.###", false, false, false, null, new Integer(1)), new MutableValueModel(java.lang.Integer.class, new Integer(1)), new JCInvalidInfo(true, 3, new Color(255, 51, 51, 255), new Color(255, 255, 255, 255))));
        spnLastID.setPreferredSize(new Dimension(105, 21));
        addRow(pnlTrackingRange).add(rdoTrackingRange, null);
        pnlTrackingRange.add(spnFirstID, null);
        pnlTrackingRange.add(lblLastID, null);
        pnlTrackingRange.add(spnLastID, null);
        // The group makes the three selections exclusive, so selecting one clears the others.
        grpSelection.add(rdoDateRange);
        grpSelection.add(rdoOlderThan);
        grpSelection.add(rdoTrackingRange);
        rdoErrorsAndCompleted.setText("Errors and completed");
        rdoErrorsAndCompleted.setSelected(true);
        rdoCompleted.setText("Completed");
        rdoErrors.setText("Errors");
        grpStatus.add(rdoErrorsAndCompleted);
        grpStatus.add(rdoCompleted);
        grpStatus.add(rdoErrors);
        addRow(pnlStatus).add(rdoErrorsAndCompleted, null);
        pnlStatus.add(rdoCompleted, null);
        pnlStatus.add(rdoErrors, null);
        chkAuditError.setText("Errors");
        chkAuditError.setSelected(true);
        chkAuditWarning.setText("Warnings");
        chkAuditDiagnostic.setText("Diagnostics");
        chkAuditSuccessful.setText("Successful");
        addRow(pnlAuditLevels).add(chkAuditError, null);
        pnlAuditLevels.add(chkAuditWarning, null);
        pnlAuditLevels.add(chkAuditDiagnostic, null);
        pnlAuditLevels.add(chkAuditSuccessful, null);
        // Hidden until setJobType asks for an audit clean-up.
        pnlAuditLevels.setVisible(false);
        lblFolder.setText("Archive folder on the server");
        txtFolder.setPreferredSize(new Dimension(200, 21));
        addRow(pnlFolder).add(lblFolder, null);
        pnlFolder.add(txtFolder, null);
        // Hidden until setJobType asks for an archive.
        pnlFolder.setVisible(false);
        vertFlowLOJobCriteria.setVgap(0);
        setLayout(vertFlowLOJobCriteria);
        add(pnlDateRange, null);
        add(pnlOlderThan, null);
        add(pnlTrackingRange, null);
        add(pnlStatus, null);
        add(pnlAuditLevels, null);
        add(pnlFolder, null);
    }

    /**
     * Same row style as the maintenance panels: a left-aligned flow with 5 and 2 pixel gaps and
     * the side padding.
     */
    JPanel addRow(JPanel row)
    {
        FlowLayout flowLO = new FlowLayout(FlowLayout.LEFT, 5, 2);
        row.setLayout(flowLO);
        row.setBorder(border01);
        return row;
    }

    /**
     * Shows the parts the job type uses: the folder for an archive; for the audit log clean-up the
     * message levels instead of the tracking status, and no tracking id range (the audit log has
     * no tracking ids).
     */
    public void setJobType(String jobType)
    {
        // jobType is compared against the globalDefs constants with equals, so it must not be
        // null.
        boolean audit = jobType.equals(globalDefs.SCHEDTYPE_AUDIT_CLEAN);
        pnlFolder.setVisible(jobType.equals(globalDefs.SCHEDTYPE_ARCHIVE));
        pnlAuditLevels.setVisible(audit);
        pnlStatus.setVisible(!audit);
        rdoTrackingRange.setEnabled(!audit);
        // A disabled radio button can stay selected, so the choice is moved to Older than.
        if (audit && rdoTrackingRange.isSelected())
            rdoOlderThan.setSelected(true);
        // Showing or hiding rows changes the preferred size, so the layout is redone.
        revalidate();
    }

    /**
     * The criteria for the given job type; an Exception with a message for the user when the
     * choice is incomplete. A date range runs from 00:00 on the first day to 23:59 on the last.
     */
    public String getCriteria(String jobType) throws Exception
    {
        // The command is the last space-separated word of the job type; with no space, lastIndexOf
        // gives -1 and substring(0) keeps the whole string.
        StringBuffer criteria = new StringBuffer(jobType.substring(jobType.lastIndexOf(' ') + 1));
        if (rdoDateRange.isSelected())
        {
            Calendar from = Calendar.getInstance();
            from.setTime(txtFromDate.getValue());
            // The first day starts at 00:00 and the last ends at 23:59, so one day on both fields
            // covers that whole day; seconds are left as they are, but the format does not write
            // them.
            from.set(Calendar.HOUR_OF_DAY, 0);
            from.set(Calendar.MINUTE, 0);
            Calendar to = Calendar.getInstance();
            to.setTime(txtToDate.getValue());
            to.set(Calendar.HOUR_OF_DAY, 23);
            to.set(Calendar.MINUTE, 59);
            // Compared after the times are set, so the same date on both fields passes.
            if (from.after(to))
                throw new Exception("The first date must not be after the last date");
            criteria.append(" 0 from ").append(criteriaDateFormat.format(from.getTime()))
                    .append(" to ").append(criteriaDateFormat.format(to.getTime()));
        }
        else if (rdoOlderThan.isSelected())
            criteria.append(" 1 olderthan ").append(spnDays.getValue());
        else
        {
            // Reaching this branch means the tracking range is selected; both spin values are
            // Integers from their value models.
            if (((Integer) spnFirstID.getValue()).intValue() > ((Integer) spnLastID.getValue()).intValue())
                throw new Exception("The first tracking ID must not be greater than the last");
            criteria.append(" 2 from ").append(spnFirstID.getValue()).append(" to ").append(spnLastID.getValue());
        }
        // An audit clean-up writes type 3 and four booleans for error, warning, diagnostic and
        // successful, for example "type 3 true false false true", and returns before any folder is
        // added.
        if (jobType.equals(globalDefs.SCHEDTYPE_AUDIT_CLEAN))
        {
            if (!(chkAuditError.isSelected() || chkAuditWarning.isSelected() || chkAuditDiagnostic.isSelected() || chkAuditSuccessful.isSelected()))
                throw new Exception("Select at least one kind of audit log entry");
            return criteria.append(" type 3 ").append(chkAuditError.isSelected()).append(' ')
                    .append(chkAuditWarning.isSelected()).append(' ').append(chkAuditDiagnostic.isSelected())
                    .append(' ').append(chkAuditSuccessful.isSelected()).toString();
        }
        // 1 for completed, 2 for errors, and otherwise 0, which is the default Errors and
        // completed.
        criteria.append(" type ").append(rdoCompleted.isSelected() ? 1 : rdoErrors.isSelected() ? 2 : 0);
        if (jobType.equals(globalDefs.SCHEDTYPE_ARCHIVE))
        {
            // The server reads the folder as one space-separated token.
            String folder = txtFolder.getText().trim();
            // A blank folder is refused as well.
            if (folder.equals("") || folder.indexOf(' ') != -1)
                throw new Exception("Enter the archive folder on the server (without spaces)");
            criteria.append(' ').append(folder);
        }
        return criteria.toString();
    }

    /**
     * Shows criteria written by getCriteria.
     */
    public void setCriteria(String criteria) throws Exception
    {
        // Tokens are read in the order getCriteria writes them, and too few of them make nextToken
        // throw NoSuchElementException.
        StringTokenizer tok = new StringTokenizer(criteria, " ");
        // Skips the command word.
        tok.nextToken();
        String selType = tok.nextToken();
        // Skips the word after the selection number, "from" or "olderthan".
        tok.nextToken();
        if (selType.equals("0"))
        {
            rdoDateRange.setSelected(true);
            // The date token is parsed with the shared format; the field then shows only its day.
            txtFromDate.setValue(criteriaDateFormat.parse(tok.nextToken()));
            tok.nextToken();
            txtToDate.setValue(criteriaDateFormat.parse(tok.nextToken()));
        }
        else if (selType.equals("1"))
        {
            rdoOlderThan.setSelected(true);
            spnDays.setValue(new Integer(tok.nextToken()));
        }
        else
        {
            rdoTrackingRange.setSelected(true);
            spnFirstID.setValue(new Integer(tok.nextToken()));
            tok.nextToken();
            spnLastID.setValue(new Integer(tok.nextToken()));
        }
        // Skips the word "type" before the run type number.
        tok.nextToken();
        String runType = tok.nextToken();
        // Audit criteria carry four booleans and no folder, so the status buttons and folder are
        // left as they are.
        if (runType.equals("3"))
        {
            chkAuditError.setSelected(Boolean.valueOf(tok.nextToken()).booleanValue());
            chkAuditWarning.setSelected(Boolean.valueOf(tok.nextToken()).booleanValue());
            chkAuditDiagnostic.setSelected(Boolean.valueOf(tok.nextToken()).booleanValue());
            chkAuditSuccessful.setSelected(Boolean.valueOf(tok.nextToken()).booleanValue());
            return;
        }
        // Each status button is set from its own comparison. The group ignores the false calls, so
        // the matching button ends up selected.
        rdoErrorsAndCompleted.setSelected(runType.equals("0"));
        rdoCompleted.setSelected(runType.equals("1"));
        rdoErrors.setSelected(runType.equals("2"));
        // Only an archive's criteria end with a folder token.
        if (tok.hasMoreTokens())
            txtFolder.setText(tok.nextToken());
    }
}
