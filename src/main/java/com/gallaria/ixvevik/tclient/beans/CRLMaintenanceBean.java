/*
 * Shows one CRL details record in a form and writes edits back to it. Initialize copies the
 * record's issuer, URL, two coded settings and two timestamps into the fields, turning each stored
 * code into a combo index. OK copies the editable fields back, calls update() on the record and
 * then notifies registered action listeners, while Cancel notifies them without saving. Listeners
 * are held in a copy-on-write Vector, so firing can walk a snapshot without locking. The small
 * adapter classes at the end route Swing button and key events to the panel's package-private
 * handlers.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.data.beans.Crldetails;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * This class is the panel used to view and maintain CRL details.
 */
public class CRLMaintenanceBean extends JPanel
{
    ixvevikModel dispModel=null;
    /**
     * Record being edited. It stays null until Initialize is called, and OK does nothing while it
     * is null.
     */
    Crldetails crlData=null;
    /**
     * add and remove replace this Vector rather than change it, so a reference taken by
     * fireActionPerformed stays stable. It is transient, so listeners are not serialized with the
     * panel.
     */
    private transient Vector actionListeners;
    Border border01;
    BorderLayout borderLOCRLMaintenanceBean = new BorderLayout();
    JPanel pnlCRLMaintenanceTop = new JPanel();
    VerticalFlowLayout vertFlowLOCRLMaintenanceTop = new VerticalFlowLayout();
    JPanel pnlIssuer = new JPanel();
    FlowLayout flowLOIssuer = new FlowLayout();
    JLabel lblIssuer = new JLabel();
    JTextField txtIssuer = new JTextField();
    JPanel pnlDistributionType = new JPanel();
    FlowLayout flowLODistributionType = new FlowLayout();
    JLabel lblDistributionType = new JLabel();
    JComboBox cboDistributionType = new JComboBox();
    JPanel pnlURL = new JPanel();
    FlowLayout flowLOURL = new FlowLayout();
    JLabel lblURL = new JLabel();
    JTextField txtURL = new JTextField();
    JPanel pnlUpdateFrequency = new JPanel();
    FlowLayout flowLOUpdateFrequency = new FlowLayout();
    JLabel lblUpdateFrequency = new JLabel();
    JComboBox cboUpdateFrequency = new JComboBox();
    JPanel pnlLastUpdate = new JPanel();
    FlowLayout flowLOLastUpdate = new FlowLayout();
    JLabel lblLastUpdate = new JLabel();
    JTextField txtLastUpdate = new JTextField();
    JPanel pnlNextUpdate = new JPanel();
    FlowLayout flowLONextUpdate = new FlowLayout();
    JLabel lblNextUpdate = new JLabel();
    JTextField txtNextUpdate = new JTextField();
    JPanel pnlCRLMaintenanceBottom = new JPanel();
    FlowLayout flowLOCRLMaintenanceBottom = new FlowLayout();
    JButton btnOK = new JButton();
    JButton btnCancel = new JButton();
    JButton btnHelp = new JButton();

    /**
     * Any failure while building the form is only printed, which leaves a partly built panel
     * rather than throwing to the caller.
     */
    public CRLMaintenanceBean()
    {
        try
        {
            initComponents();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Builds six label-plus-field rows stacked in the centre and a right-aligned button row at the
     * bottom, fills the two combos, and wires up help and the listeners.
     */
    private void initComponents() throws Exception
    {
        border01 = BorderFactory.createEmptyBorder(5,5,5,5);
        // Every label gets the same 110 pixel width, so the fields in all six rows start at the
        // same x position.
        lblIssuer.setPreferredSize(new Dimension(110, 17));
        lblIssuer.setText("Issuer");
        txtIssuer.setPreferredSize(new Dimension(310, 21));
        flowLOIssuer.setVgap(0);
        // Alignment 0 is FlowLayout.LEFT, and a vertical gap of 0 keeps the row no taller than its
        // field; every row repeats these settings.
        flowLOIssuer.setAlignment(0);
        pnlIssuer.setLayout(flowLOIssuer);
        pnlIssuer.add(lblIssuer, null);
        pnlIssuer.add(txtIssuer, null);
        lblDistributionType.setPreferredSize(new Dimension(110, 17));
        lblDistributionType.setText("Distribution Type");
        cboDistributionType.setPreferredSize(new Dimension(310, 21));
        // The key adapter lets a typed letter jump to a matching item; see
        // cboDistributionType_keyTyped.
        cboDistributionType.addKeyListener(new CRLMaintenanceBean_cboDistributionType_keyAdapter(this));
        flowLODistributionType.setVgap(0);
        flowLODistributionType.setAlignment(0);
        pnlDistributionType.setLayout(flowLODistributionType);
        pnlDistributionType.add(lblDistributionType, null);
        pnlDistributionType.add(cboDistributionType, null);
        lblURL.setText("URL");
        lblURL.setPreferredSize(new Dimension(110, 17));
        txtURL.setPreferredSize(new Dimension(310, 21));
        flowLOURL.setVgap(0);
        flowLOURL.setAlignment(0);
        pnlURL.setLayout(flowLOURL);
        pnlURL.add(lblURL, null);
        pnlURL.add(txtURL, null);
        lblUpdateFrequency.setText("Update Frequency");
        lblUpdateFrequency.setPreferredSize(new Dimension(110, 17));
        cboUpdateFrequency.setPreferredSize(new Dimension(310, 21));
        cboUpdateFrequency.addKeyListener(new CRLMaintenanceBean_cboUpdateFrequency_keyAdapter(this));
        flowLOUpdateFrequency.setVgap(0);
        flowLOUpdateFrequency.setAlignment(0);
        pnlUpdateFrequency.setLayout(flowLOUpdateFrequency);
        pnlUpdateFrequency.add(lblUpdateFrequency, null);
        pnlUpdateFrequency.add(cboUpdateFrequency, null);
        lblLastUpdate.setText("Last Update");
        lblLastUpdate.setPreferredSize(new Dimension(110, 17));
        txtLastUpdate.setPreferredSize(new Dimension(310, 21));
        // Last and next update are for display only, and OK never writes them back to the record.
        txtLastUpdate.setEditable(false);
        flowLOLastUpdate.setVgap(0);
        flowLOLastUpdate.setAlignment(0);
        pnlLastUpdate.setLayout(flowLOLastUpdate);
        pnlLastUpdate.add(lblLastUpdate, null);
        pnlLastUpdate.add(txtLastUpdate, null);
        lblNextUpdate.setText("Next Update");
        lblNextUpdate.setPreferredSize(new Dimension(110, 17));
        txtNextUpdate.setPreferredSize(new Dimension(310, 21));
        txtNextUpdate.setEditable(false);
        flowLONextUpdate.setVgap(0);
        flowLONextUpdate.setAlignment(0);
        pnlNextUpdate.setLayout(flowLONextUpdate);
        pnlNextUpdate.add(lblNextUpdate, null);
        pnlNextUpdate.add(txtNextUpdate, null);
        // Rows are stacked top to bottom with 6 pixels between them, inside a 5 pixel empty
        // border.
        vertFlowLOCRLMaintenanceTop.setHgap(2);
        vertFlowLOCRLMaintenanceTop.setVgap(6);
        pnlCRLMaintenanceTop.setLayout(vertFlowLOCRLMaintenanceTop);
        pnlCRLMaintenanceTop.setBorder(border01);
        pnlCRLMaintenanceTop.add(pnlIssuer, null);
        pnlCRLMaintenanceTop.add(pnlDistributionType, null);
        pnlCRLMaintenanceTop.add(pnlURL, null);
        pnlCRLMaintenanceTop.add(pnlUpdateFrequency, null);
        pnlCRLMaintenanceTop.add(pnlLastUpdate, null);
        pnlCRLMaintenanceTop.add(pnlNextUpdate, null);
        btnOK.setText("OK");
        btnOK.setMnemonic('O');
        btnOK.addActionListener(new CRLMaintenanceBean_btnOK_actionAdapter(this));
        btnCancel.setText("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.addActionListener(new CRLMaintenanceBean_btnCancel_actionAdapter(this));
        btnHelp.setText("Help");
        btnHelp.setMnemonic('H');
        // Alignment 2 is FlowLayout.RIGHT, which pushes the OK, Cancel and Help buttons to the
        // right edge.
        flowLOCRLMaintenanceBottom.setAlignment(2);
        pnlCRLMaintenanceBottom.setLayout(flowLOCRLMaintenanceBottom);
        pnlCRLMaintenanceBottom.add(btnOK, null);
        pnlCRLMaintenanceBottom.add(btnCancel, null);
        pnlCRLMaintenanceBottom.add(btnHelp, null);
        this.setLayout(borderLOCRLMaintenanceBean);
        this.add(pnlCRLMaintenanceTop, BorderLayout.CENTER);
        this.add(pnlCRLMaintenanceBottom, BorderLayout.SOUTH);
        // Item order is the stored code. Initialize selects index getCrlupdatetype() and OK saves
        // the selected index, so 0 is no checking, 1 is list download and 2 is OCSP. Inserting or
        // reordering items changes the meaning of existing records.
        cboDistributionType.addItem("No CRL Checking");
        cboDistributionType.addItem("CRL List Download (Full and Delta)");
        cboDistributionType.addItem("OCSP Server");
        // The update frequency code is likewise the list position: a stored 3 selects Daily, and
        // choosing Weekly saves 4.
        cboUpdateFrequency.addItem("Specified By Issuer");
        cboUpdateFrequency.addItem("Hourly");
        cboUpdateFrequency.addItem("Twice Daily");
        cboUpdateFrequency.addItem("Daily");
        cboUpdateFrequency.addItem("Weekly");
        cboUpdateFrequency.addItem("Bi-Weekly");
        cboUpdateFrequency.addItem("Monthly");
        cboUpdateFrequency.addItem("Three Monthly");
        cboUpdateFrequency.addItem("Six Monthly");
        cboUpdateFrequency.addItem("Annually");
        try
        {
            // Binds the Help button to this panel's help ID. If the help broker is unavailable or
            // the call throws, the button is disabled instead of construction failing.
            client.getHelpBroker().enableHelpOnButton(btnHelp, "beans.crlmaintenance", null);
        }
        catch (Exception E)
        {
            btnHelp.setEnabled(false);
        }

        // disable OK button when the client property KEY is "8"
        if (client.getProperty("KEY").equals("8")) btnOK.setEnabled(false);
    }

     /**
      * Must be called before OK can save anything: it keeps the model and the record, then fills
      * the form from the record. setSelectedIndex throws IllegalArgumentException if a stored code
      * is outside the combo's range, for example an update type of 3 when there are only three
      * items.
      */
     public void Initialize(Crldetails data, ixvevikModel mdl)
     {
         dispModel = mdl;
         crlData = data;
         txtIssuer.setText(crlData.getCrlissuerdn());
         cboDistributionType.setSelectedIndex(crlData.getCrlupdatetype().intValue());
         cboUpdateFrequency.setSelectedIndex(crlData.getCrlupdatefrequency().intValue());
         txtURL.setText(crlData.getCrlurl());
         // Each timestamp is shown as the default locale's short date, then a space, then its
         // medium time.
         DateFormat dfm1 = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
         DateFormat dfm2 = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.getDefault());
         txtLastUpdate.setText(dfm1.format(crlData.getCrllastupdate())+" "+dfm2.format(crlData.getCrllastupdate()));
         txtNextUpdate.setText(dfm1.format(crlData.getCrlnextupdate())+" "+dfm2.format(crlData.getCrlnextupdate()));                
     }

     /**
      * Listeners are notified only after update() returns; if anything throws, the message is
      * printed and shown to the user, no event fires and the panel stays as it is.
      */
     void btnOK_actionPerformed(ActionEvent e)
     {
         try
         {
             // With no record from Initialize the click is ignored: nothing is saved and listeners
             // are not told, so an enclosing window is not closed by them.
             if (crlData == null)
             {
                 return;
             }
             // The record is changed field by field before update(), so if update() throws, the
             // record object already holds the edited values even though saving failed.
             crlData.setCrlissuerdn(txtIssuer.getText());
             // Saves the combo index as the code, which is the inverse of the lookup in
             // Initialize.
             crlData.setCrlupdatetype(new Integer(cboDistributionType.getSelectedIndex()));
             crlData.setCrlupdatefrequency(new Integer(cboUpdateFrequency.getSelectedIndex()));
             crlData.setCrlurl(txtURL.getText());
             crlData.update();
             this.fireActionPerformed(e);
         }
         catch (Exception E)
         {
             System.out.println("Unable to save changes to CRL Details For Following Reason: "+E.getMessage());
             JOptionPane.showMessageDialog(this, "Unable to save changes to CRL Details For Following Reason: "+E.getMessage(), "CRL Maintenance", JOptionPane.ERROR_MESSAGE);
         }
     }

     /**
      * Clones the Vector, removes the listener from the copy and swaps the copy in, so a fire
      * already walking the old Vector is not disturbed. Removing a listener that was never added
      * does nothing.
      */
     public synchronized void removeActionListener(ActionListener l)
     {
  		if(actionListeners != null && actionListeners.contains(l))
     		{
  			Vector v = (Vector) actionListeners.clone();
  			v.removeElement(l);
  			actionListeners = v;
  		}
	}

    /**
     * Duplicates are ignored, so a listener added twice is still called once per event. The first
     * add creates a two-slot Vector.
     */
    public synchronized void addActionListener(ActionListener l)
    {
        Vector v = actionListeners == null ? new Vector(2) : (Vector)actionListeners.clone();
        if (!v.contains(l))
        {
            v.addElement(l);
            actionListeners = v;
        }
    }


    /**
     * Takes one reference to the current Vector and walks it. Since add and remove replace the
     * Vector rather than change it, a listener that unregisters during dispatch does not shift the
     * loop. The button's own ActionEvent is passed on, so its source is OK or Cancel.
     */
    protected void fireActionPerformed(ActionEvent e)
    {
        if (actionListeners != null)
        {
            Vector listeners = actionListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++)
            {
                ((ActionListener) listeners.elementAt(i)).
                actionPerformed(e);
            }
        }
    }

     /**
      * Cancel only notifies listeners. Nothing from the form is written to the record, so edits
      * are dropped when the owner closes the panel.
      */
     void btnCancel_actionPerformed(ActionEvent e)
     {
        this.fireActionPerformed(e);
     }

     /**
      * selectWithKeyChar moves the selection to an item whose text starts with the typed
      * character; for example, typing O chooses OCSP Server.
      */
     void cboDistributionType_keyTyped(KeyEvent e)
     {
         JComboBox o = (JComboBox) e.getComponent();
         o.selectWithKeyChar(e.getKeyChar());
     }

     /**
      * Uses the same key selection for the frequency list; for example, typing D chooses Daily.
      */
     void cboUpdateFrequency_keyTyped(KeyEvent e)
     {
         JComboBox o = (JComboBox) e.getComponent();
         o.selectWithKeyChar(e.getKeyChar());
     }


}

/**
 * Forwards OK clicks to the panel's handler. The three adapters below do the same for Cancel and
 * for keys typed in the two combos.
 */
class CRLMaintenanceBean_btnOK_actionAdapter implements java.awt.event.ActionListener
{
    CRLMaintenanceBean adaptee;

    CRLMaintenanceBean_btnOK_actionAdapter(CRLMaintenanceBean adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.btnOK_actionPerformed(e);
    }
}

class CRLMaintenanceBean_btnCancel_actionAdapter implements java.awt.event.ActionListener
{
    CRLMaintenanceBean adaptee;

    CRLMaintenanceBean_btnCancel_actionAdapter(CRLMaintenanceBean adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.btnCancel_actionPerformed(e);
    }
}

class CRLMaintenanceBean_cboDistributionType_keyAdapter extends KeyAdapter
{
    CRLMaintenanceBean adaptee;

    CRLMaintenanceBean_cboDistributionType_keyAdapter(CRLMaintenanceBean adaptee)
    {
        this.adaptee = adaptee;
    }

    public void keyTyped(KeyEvent e)
    {
        adaptee.cboDistributionType_keyTyped(e);
    }
}

class CRLMaintenanceBean_cboUpdateFrequency_keyAdapter extends KeyAdapter
{
    CRLMaintenanceBean adaptee;

    CRLMaintenanceBean_cboUpdateFrequency_keyAdapter(CRLMaintenanceBean adaptee)
    {
        this.adaptee = adaptee;
    }

    public void keyTyped(KeyEvent e)
    {
        adaptee.cboUpdateFrequency_keyTyped(e);
    }
}
