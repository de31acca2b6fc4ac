/*
 * Modal dialog that asks for a server name and a port number, where the port is a JClass spin
 * field backed by an integer validator and starting at 8452. A 250 ms Swing timer polls the name
 * field and enables OK only while the name is non-empty. The timer is started by the constructor
 * and on each window activation, and stopped by OK, Cancel or window closing. After the dialog
 * hides, callers check okPressed() and then read getHostName and getHostPort.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.tclient.client;
import com.klg.jclass.field.DataProperties;
import com.klg.jclass.field.JCInvalidInfo;
import com.klg.jclass.field.JCSpinField;
import com.klg.jclass.field.validate.JCIntegerValidator;
import com.klg.jclass.util.value.MutableValueModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.Border;

public class dlgAddServer extends JDialog
{
	/**
	 * Starts false and is set true only by OK. Cancel and closing the window leave it unchanged.
	 */
	boolean dlgResult = false;

    Border border01;
    Border border02;
    JPanel pnlDlgAddServer = new JPanel();
    VerticalFlowLayout vertFlowLODlgAddServer = new VerticalFlowLayout();
    JPanel pnlServerName = new JPanel();
    FlowLayout flowLOServerName = new FlowLayout();
    JLabel lblServerName = new JLabel();
    JTextField txtServerName = new JTextField();
    JPanel pnlBroadcastPortNum = new JPanel();
    FlowLayout flowLOBroadcastPortNum = new FlowLayout();
    JLabel lblBroadcastPortNum = new JLabel();
	JCSpinField txtBroadcastPortNum = new JCSpinField();
    JPanel pnlDlgAddServerBottom = new JPanel();
    FlowLayout flowLODlgAddServerBottom = new FlowLayout();
	JButton btnOK = new JButton();
	JButton btnCancel = new JButton();
	JButton btnHelp = new JButton();

	/**
	 * The timer can be started right after jbInit because field initializers, including
	 * updateTimer, run before the constructor body, and jbInit has already attached its listener.
	 */
	public dlgAddServer(java.awt.Frame parent, String title, boolean modal)
    {
        super(parent, title, modal);
        try
        {
            jbInit();
            updateTimer.start();

			pack();
			setResizable(false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public boolean okPressed()
	{
		return dlgResult;
	}

	public dlgAddServer()
	{
		this(null, "", false);
	}

	void jbInit() throws Exception
    {
        border01 = BorderFactory.createEmptyBorder(5, 0, 0, 0);
        border02 = BorderFactory.createEmptyBorder(20, 0, 0, 0);
		lblServerName.setPreferredSize(new Dimension(120, 17));
        lblServerName.setText("Server Name");
        txtServerName.setPreferredSize(new Dimension(200, 21));
		flowLOServerName.setAlignment(FlowLayout.LEFT);
        flowLOServerName.setVgap(2);
        pnlServerName.setLayout(flowLOServerName);
        pnlServerName.add(lblServerName, null);
		pnlServerName.add(txtServerName, null);
        lblBroadcastPortNum.setPreferredSize(new Dimension(120, 17));
        lblBroadcastPortNum.setText("Port Number");
        txtBroadcastPortNum.setToolTipText("");
		// The validator is given 1 and 65535 as its limits, and the value model starts the field
		// at 8452. JCInvalidInfo sets how invalid input is shown, here with a red and a white
		// colour.
		txtBroadcastPortNum.setDataProperties(new DataProperties(new JCIntegerValidator(null,
																		new Integer(1),
																		new Integer(65535),
																		null,
																		true,
																		null,
																		new Integer(1),
																		"#,##0.###;-#,##0.###",
																		false,
																		false,
																		false,
																		null,
																		new Integer(6999)),
																	new MutableValueModel(java.lang.Integer.class, new Integer("8452")),
																	new JCInvalidInfo(true,
																		3,
																		new Color(255, 51, 51, 255),
																		new Color(255, 255, 255, 255))));
		flowLOBroadcastPortNum.setAlignment(FlowLayout.LEFT);
        flowLOBroadcastPortNum.setVgap(2);
        pnlBroadcastPortNum.setLayout(flowLOBroadcastPortNum);
        pnlBroadcastPortNum.add(lblBroadcastPortNum, null);
        pnlBroadcastPortNum.add(txtBroadcastPortNum, null);
		// OK starts disabled. The timer enables it as soon as the server name field holds any
		// text.
		btnOK.setEnabled(false);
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
		btnHelp.setText("Help");
        btnHelp.setMnemonic('H');
		flowLODlgAddServerBottom.setAlignment(FlowLayout.RIGHT);
        pnlDlgAddServerBottom.setLayout(flowLODlgAddServerBottom);
		// A 20-pixel top gap separates the button row from the input rows.
		pnlDlgAddServerBottom.setBorder(border02);
		pnlDlgAddServerBottom.add(btnOK, null);
        pnlDlgAddServerBottom.add(btnCancel, null);
		pnlDlgAddServerBottom.add(btnHelp, null);
		vertFlowLODlgAddServer.setVgap(2);
        pnlDlgAddServer.setLayout(vertFlowLODlgAddServer);
        pnlDlgAddServer.setBorder(border01);
        pnlDlgAddServer.add(pnlServerName, null);
        pnlDlgAddServer.add(pnlBroadcastPortNum, null);
        pnlDlgAddServer.add(pnlDlgAddServerBottom, null);
        setModal(true);
		this.setTitle("Add Server");
		// Activation restarts the polling timer after the dialog has been hidden and shown again.
		// Closing with the window control stops it without touching dlgResult.
		this.addWindowListener(new WindowAdapter()
        {
            public void windowOpened(WindowEvent e)
            {
                this_windowOpened(e);
            }

            public void windowActivated(WindowEvent e)
            {
                updateTimer.start();
            }

            public void windowClosing(WindowEvent e)
            {
                updateTimer.stop();
            }
        });
		this.getContentPane().add(pnlDlgAddServer);
		// The listener is attached here, before the constructor starts the timer, so the first
		// tick already updates the OK button.
		updateTimer.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				updateTimer_actionPerformed(e);
			}
		});

		// Without a usable help broker, the Help button is disabled rather than letting
		// construction fail.
		try
		{
			client.getHelpBroker().enableHelpOnButton(btnHelp, "dlg.addserver", null);
		}
		catch (Exception E)
		{
			btnHelp.setEnabled(false);
		}
	}

    void btnCancel_actionPerformed(ActionEvent e)
    {
        updateTimer.stop();
        this.setVisible(false);
    }

    public String getHostName()
    {
        return txtServerName.getText();
    }

	/**
	 * Returns the spin field's current value as text; for example, "8452" if the user never
	 * changed it.
	 */
	public String getHostPort()
	{
		return txtBroadcastPortNum.getValue().toString();
	}

	/**
	 * Created with no listener and a 250 ms delay. jbInit adds the listener, and the button
	 * handlers and window events start or stop it.
	 */
	Timer updateTimer = new Timer(250, null);

    /**
     * Records acceptance and stops polling before hiding, so the timer does not keep firing while
     * the dialog is invisible.
     */
    void btnOK_actionPerformed(ActionEvent e)
    {
		dlgResult = true;
        updateTimer.stop();
        this.setVisible(false);
    }

    /**
     * Example: with an empty name, newEn is false and OK stays disabled. After one character is
     * typed, the next tick (within 250 ms) enables it. A name made only of spaces counts as
     * non-empty. setEnabled is called only when the state actually changes.
     */
    void updateTimer_actionPerformed(ActionEvent e)
	{
		boolean newEn = !txtServerName.getText().equals("");

		if (btnOK.isEnabled() != newEn)
			btnOK.setEnabled(newEn);
	}

    /**
     * Makes OK the default button, so Enter accepts the dialog, but only while the timer has left
     * OK enabled.
     */
    void this_windowOpened(WindowEvent e)
    {
		//do default when Enter is pressed
        getRootPane().setDefaultButton(btnOK);
	}
}
