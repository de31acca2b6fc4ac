/*
 * Panel that queues one admin job of the type given to its constructor. jbInit stacks a title, a
 * description, a jobCriteriaBean set to this job type and the Run and Help buttons. Run reads the
 * criteria first, so an incomplete choice is reported before the user is asked to confirm, and
 * then creates a Scheduleinfo through scheduledJobBean.createJob timed at the current date, hour
 * and minute. The package-private constructor lets deleteBean reuse the whole panel with another
 * job type and its own title and text.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.data.beans.Scheduleinfo;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.globalDefs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ixvevik.server.support.Debugger;

/**
 * Data › Archive and Delete Data. The server runs admin jobs only from SCHEDULEINFO, so Run
 * queues a one-time job for now with the chosen criteria; it then shows under Scheduled Jobs
 * until the server has run it.
 */
public class archiveAndDeleteBean extends JPanel
{
    /**
     * The job type given to the criteria panel and to createJob; it decides which criteria parts
     * show and how getCriteria writes them.
     */
    String jobName;
    BorderLayout borderLOArchiveAndDeleteBean = new BorderLayout();
    JPanel pnlArchiveAndDeleteTop = new JPanel();
    VerticalFlowLayout vertFlowLOArchiveAndDeleteTop = new VerticalFlowLayout();
    JLabel lblTitle = new JLabel();
    JLabel lblDescription = new JLabel();
    jobCriteriaBean criteriaBean = new jobCriteriaBean();
    JPanel pnlButtons = new JPanel();
    FlowLayout flowLOButtons = new FlowLayout();
    JButton btnRun = new JButton();
    JButton btnHelp = new JButton();

    public archiveAndDeleteBean()
    {
        this(globalDefs.SCHEDTYPE_ARCHIVE, "Archive and Delete Data",
             "Moves the data files of the chosen tracking entries to a folder on the server.");
    }

    archiveAndDeleteBean(String jobName, String title, String description)
    {
        this.jobName = jobName;
        try
        {
            jbInit(title, description);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void jbInit(String title, String description) throws Exception
    {
        lblTitle.setText(title);
        lblTitle.setFont(lblTitle.getFont().deriveFont(Font.BOLD, 14f));
        lblTitle.setBorder(BorderFactory.createEmptyBorder(10, 5, 0, 5));
        lblDescription.setText(description);
        lblDescription.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        criteriaBean.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), "Records"));
        // Runs after the criteria panel is built, and hides the parts this job type does not use.
        criteriaBean.setJobType(jobName);
        btnRun.setText("Run Now");
        btnRun.setMnemonic('R');
        btnRun.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnRun_actionPerformed(e);
            }
        });
        btnHelp.setText("Help");
        btnHelp.setMnemonic('H');
        flowLOButtons.setAlignment(FlowLayout.LEFT);
        pnlButtons.setLayout(flowLOButtons);
        pnlButtons.add(btnRun, null);
        pnlButtons.add(btnHelp, null);
        vertFlowLOArchiveAndDeleteTop.setVgap(2);
        pnlArchiveAndDeleteTop.setLayout(vertFlowLOArchiveAndDeleteTop);
        pnlArchiveAndDeleteTop.add(lblTitle, null);
        pnlArchiveAndDeleteTop.add(lblDescription, null);
        pnlArchiveAndDeleteTop.add(criteriaBean, null);
        pnlArchiveAndDeleteTop.add(pnlButtons, null);
        setLayout(borderLOArchiveAndDeleteBean);
        add(pnlArchiveAndDeleteTop, BorderLayout.NORTH);
        try
        {
            client.getHelpBroker().enableHelpOnButton(btnHelp, "beans.archiveanddelete", null);
        }
        catch (Exception E)
        {
            btnHelp.setEnabled(false);
        }
    }

    void btnRun_actionPerformed(ActionEvent e)
    {
        try
        {
            // When the choice is incomplete, getCriteria throws with a message for the user. That
            // lands in the catch below, so no confirmation is asked and nothing is queued.
            String criteria = criteriaBean.getCriteria(jobName);
            if (JOptionPane.showConfirmDialog(this, "Run this job now? (This action is irreversible)", "T5",
                                              JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
                return;
            Date now = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(now);
            // The date, hour and minute all come from the same instant, so the job is timed for
            // the moment Run was confirmed.
            Scheduleinfo info = scheduledJobBean.createJob(0, jobName, criteria, 0, 1, now, cal.get(Calendar.HOUR_OF_DAY),
                                                           cal.get(Calendar.MINUTE), now);
            JOptionPane.showMessageDialog(this, "The job has been queued as scheduled job " + info.getScheduleid()
                                          + ".\nThe server runs it shortly.", "T5", JOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception E)
        {
            // Any failure, including a rejected criteria choice, is logged and its message shown,
            // and no job number is reported.
            Debugger.logError(E);
            JOptionPane.showMessageDialog(this, "Unable to queue the job for the following reason:\n" + E.getMessage(),
                                          "T5", JOptionPane.ERROR_MESSAGE);
        }
    }
}
