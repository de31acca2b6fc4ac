package com.gallaria.ixvevik.tclient;

import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.tclient.beans.tradingPartnerAgreementBean;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 *
 * Interface to create or edit an agreement
 * Used as a modal dialog
 *
 */
public class tradingPartnerAgreementDlg extends JDialog
{
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    tradingPartnerAgreementBean maintBean  = new tradingPartnerAgreementBean();
    
    //
    //Constructor For Dialogue
    //
    public tradingPartnerAgreementDlg(Frame frame, String title, boolean modal)
    {
	super(frame, title, modal);
	// Layout failures are only printed; the dialog is still built, possibly empty.
	try
	{
	    jbInit();
	    pack();
	    this.setResizable(false);
	}
	catch(Exception ex)
	{
	    ex.printStackTrace();
	}
    }

    /**
     * Initializes the Agreement details in the panel
     * @param tpd details of agreement to edit (or null for a new agreement)
     * @param mdl data model to use to process user input
     */
    public void Initialize (Tradingpartneragreement tpd, ixvevikModel mdl,int currow)
    {
	try
	{
            maintBean.setModel(mdl);
            maintBean.setData(tpd);
            maintBean.setSelRow(currow);
            // For a new agreement (null) the custom MIME setting keeps the bean's own default.
            if(tpd != null)
            {
                maintBean.setEnabledCustomMIME(tpd.getTpaMIMEEnabled());
            }
	}
	catch(RemoteException E)
	{
	    // The dialog still opens, holding whatever state was set before the failure.
	    System.out.println("Error setting user details. Error was: "+ E.getMessage());
	}
    }
    
    public tradingPartnerAgreementDlg()
    {
	this(null, "", false);
    }

    void jbInit() throws Exception
    {
	panel1.setLayout(borderLayout1);
	// Always modal, whatever modal value was passed to the constructor.
	this.setModal(true);
	maintBean.setMinimumSize(new Dimension(540, 460));
	maintBean.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    maintBean_actionPerformed(e);
		}
	    });
	// pack() sizes the dialog from this preferred size, and the size is then fixed.
	maintBean.setPreferredSize(new Dimension(540, 520));
	this.getContentPane().add(panel1);
	panel1.add(maintBean,java.awt.BorderLayout.CENTER);
    }

    /**
     * Any action event from the bean, OK or Cancel alike, closes the dialog.
     */
    void maintBean_actionPerformed(ActionEvent e)
    {
	this.dispose();
    }
}
