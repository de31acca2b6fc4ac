/*
 * Swing panel for editing a Securityscheme: a read-only name, a description text area, and three
 * combo boxes filled by EJBControl from the "encryption", "signature" and "receipt" lookups. The
 * constructor builds and fills the controls, and setData then loads a scheme by turning its stored
 * IDs into combo indexes. OK reverses that mapping, writes the edited values back into the scheme,
 * calls update, and then notifies the registered action listeners. Cancel only notifies the
 * listeners, so the owner closes or refreshes the panel on either button.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.data.beans.Securityscheme;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.support.EJBControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class secEnvDefsBean extends JPanel
{
    /**
     * Scheme currently shown; while it is null, OK neither saves anything nor notifies listeners.
     */
    Securityscheme scheme = null;
    /**
     * Replaced by a new copy on every add or remove, so fireActionPerformed can loop over
     * whichever Vector it read without locking; transient, so it is not serialized.
     */
    private transient Vector actionListeners;

	Border border01;
	Border border02;
	BorderLayout borderLOSecEnvDefs = new BorderLayout();
	JPanel pnlEnvName = new JPanel();
	FlowLayout flowLOEnvName = new FlowLayout();
	JLabel lblEnvName = new JLabel();
	JTextField txtEnvName = new JTextField();
	JPanel pnlSecEnvDefsBottom = new JPanel();
	VerticalFlowLayout vertFlowLOSecEnvDefsBottom = new VerticalFlowLayout();
	JPanel pnlSeparator = new JPanel();
	JPanel pnlDescription = new JPanel();
	FlowLayout flowLODescription = new FlowLayout();
	JLabel lblDescription = new JLabel();
	JScrollPane scrollPaneDescription = new JScrollPane();
	JTextArea txtDescription = new JTextArea();
	JPanel pnlEncryptionType = new JPanel();
	FlowLayout flowLOEncryptionType = new FlowLayout();
	JLabel lblEncryptionType = new JLabel();
	JComboBox cboEncryptionType = new JComboBox();
	JPanel pnlSignatureType = new JPanel();
	FlowLayout flowLOSignatureType = new FlowLayout();
	JLabel lblSignatureType = new JLabel();
	JComboBox cboSignatureType = new JComboBox();
	JPanel pnlExpectReceiptType = new JPanel();
	FlowLayout flowLOExpectReceiptType = new FlowLayout();
	JLabel lblExpectReceiptType = new JLabel();
	JComboBox cboExpectReceiptType = new JComboBox();
	JPanel pnlSecEnvDefsButtons = new JPanel();
	FlowLayout flowLOSecEnvDefsButtons = new FlowLayout();
	JButton btnOK = new JButton();
	JButton btnCancel = new JButton();
	JButton btnHelp = new JButton();


	/**
	 * Any exception from jbInit is printed and swallowed, which can leave the panel only partly
	 * built.
	 */
	public secEnvDefsBean() {
		try
		{
		       jbInit();
		}
		catch ( Exception e )
		{
		       e.printStackTrace();
		}
	}

       private void jbInit()
             throws Exception {
		// Adds 5 pixels of space above the name row.
		border01 = BorderFactory.createEmptyBorder(5, 0, 0, 0);
		// Drawn on the 2-pixel-high pnlSeparator, which shows it as a thin line between the name
		// row and the fields.
		border02 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
		lblEnvName.setMaximumSize(new Dimension(126, 17));
		lblEnvName.setMinimumSize(new Dimension(126, 17));
		lblEnvName.setPreferredSize(new Dimension(126, 17));
		lblEnvName.setToolTipText("");
		lblEnvName.setText("Security envelope");
		txtEnvName.setPreferredSize(new Dimension(270, 21));
		txtEnvName.setEditable(false);
		flowLOEnvName.setAlignment(FlowLayout.LEFT);
		flowLOEnvName.setHgap(10);
		flowLOEnvName.setVgap(3);
		pnlEnvName.setLayout(flowLOEnvName);
		pnlEnvName.setBorder(border01);
		pnlEnvName.setPreferredSize(new Dimension(356, 30));
		pnlEnvName.add(lblEnvName, null);
		pnlEnvName.add(txtEnvName, null);
		pnlSeparator.setBorder(border02);
		pnlSeparator.setPreferredSize(new Dimension(390, 2));
		// The separator has no children, so it needs no layout manager.
		pnlSeparator.setLayout(null);
		lblEncryptionType.setPreferredSize(new Dimension(131, 17));
		lblEncryptionType.setText("Encryption type");
		// The large maximum width lets the combo stretch sideways while its height stays at 21.
		cboEncryptionType.setMaximumSize(new Dimension(32767, 21));
		cboEncryptionType.setPreferredSize(new Dimension(270, 21));
		// Typing a character selects a matching entry; the same handler pattern is used for the
		// other two combos.
		cboEncryptionType.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				cboEncryptionType_keyTyped(e);
			}
		});
		flowLOEncryptionType.setAlignment(FlowLayout.LEFT);
		flowLOEncryptionType.setVgap(1);
		pnlEncryptionType.setLayout(flowLOEncryptionType);
		pnlEncryptionType.add(lblEncryptionType, null);
		pnlEncryptionType.add(cboEncryptionType, null);
		lblSignatureType.setPreferredSize(new Dimension(131, 17));
		lblSignatureType.setText("Signature type");
		cboSignatureType.setMaximumSize(new Dimension(32767, 21));
		cboSignatureType.setPreferredSize(new Dimension(270, 21));
		cboSignatureType.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				cboSignatureType_keyTyped(e);
			}
		});
		flowLOSignatureType.setAlignment(FlowLayout.LEFT);
		flowLOSignatureType.setVgap(1);
		pnlSignatureType.setLayout(flowLOSignatureType);
		pnlSignatureType.add(lblSignatureType, null);
		pnlSignatureType.add(cboSignatureType, null);
		lblDescription.setPreferredSize(new Dimension(131, 60));
		lblDescription.setText("Description");
		lblDescription.setVerticalAlignment(SwingConstants.TOP);
		scrollPaneDescription.setPreferredSize(new Dimension(270, 60));
		txtDescription.setWrapStyleWord(true);
		txtDescription.setLineWrap(true);
		scrollPaneDescription.getViewport().add(txtDescription, null);
		flowLODescription.setAlignment(FlowLayout.LEFT);
		pnlDescription.setLayout(flowLODescription);
		pnlDescription.add(lblDescription, null);
		pnlDescription.add(scrollPaneDescription, null);
		lblExpectReceiptType.setPreferredSize(new Dimension(131, 17));
		lblExpectReceiptType.setText("Expected receipt");
		cboExpectReceiptType.setMaximumSize(new Dimension(32767, 21));
		cboExpectReceiptType.setPreferredSize(new Dimension(270, 21));
		cboExpectReceiptType.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				cboExpectReceiptType_keyTyped(e);
			}
		});
		// The combos must be filled here, before setData runs, and the lookup names must match the
		// ones in setData and btnOK_actionPerformed so that IDs and indexes map the same way in
		// both directions.
		EJBControl.FillComboFromLookup(cboEncryptionType, "encryption");
		EJBControl.FillComboFromLookup(cboSignatureType, "signature");
		EJBControl.FillComboFromLookup(cboExpectReceiptType, "receipt");

		flowLOExpectReceiptType.setAlignment(FlowLayout.LEFT);
		flowLOExpectReceiptType.setVgap(1);
		pnlExpectReceiptType.setLayout(flowLOExpectReceiptType);
		pnlExpectReceiptType.add(lblExpectReceiptType, null);
		pnlExpectReceiptType.add(cboExpectReceiptType, null);
		btnOK.setToolTipText("");
		btnOK.setText("OK");
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnOK_actionPerformed(e);
			}
		});
		btnCancel.setText("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCancel_actionPerformed(e);
			}
		});
		btnHelp.setText("Help");
		btnHelp.setMnemonic('H');
		flowLOSecEnvDefsButtons.setAlignment(FlowLayout.RIGHT);
		pnlSecEnvDefsButtons.setLayout(flowLOSecEnvDefsButtons);
		pnlSecEnvDefsButtons.add(btnOK, null);
		pnlSecEnvDefsButtons.add(btnCancel, null);
		pnlSecEnvDefsButtons.add(btnHelp, null);
		// Rows stack top to bottom in the order they are added below.
		pnlSecEnvDefsBottom.setLayout(vertFlowLOSecEnvDefsBottom);
		pnlSecEnvDefsBottom.add(pnlSeparator, null);
		pnlSecEnvDefsBottom.add(pnlDescription, null);
		pnlSecEnvDefsBottom.add(pnlEncryptionType, null);
		pnlSecEnvDefsBottom.add(pnlSignatureType, null);
		pnlSecEnvDefsBottom.add(pnlExpectReceiptType, null);
		pnlSecEnvDefsBottom.add(pnlSecEnvDefsButtons, null);
		this.setLayout(borderLOSecEnvDefs);
		this.add(pnlEnvName, BorderLayout.NORTH);
		this.add(pnlSecEnvDefsBottom, BorderLayout.CENTER);
		// help is disabled when no help broker is available
		try{client.getHelpBroker().enableHelpOnButton(btnHelp, "beans.secenvdefs", null);} catch (Exception E) {btnHelp.setEnabled(false); }
	}

	/**
	 * With null, only the combos are reset to their first entry; the name and description keep
	 * their previous text. Any exception is swallowed, so one failed step skips every step after
	 * it, for example when a combo is empty and setSelectedIndex(0) throws.
	 */
	public void setData(Securityscheme newData)
	{
		// Assigned before the try, so the scheme is kept even when filling the controls fails.
		scheme = newData;
		try
		{
			if (scheme == null)
			{
				cboEncryptionType.setSelectedIndex(0);
				cboExpectReceiptType.setSelectedIndex(0);
				cboSignatureType.setSelectedIndex(0);
			}
			else
			{
				txtEnvName.setText(scheme.getSscheme());
				txtDescription.setText(scheme.getSsdescription());
				// Stored IDs become combo positions through the lookup tables filled in jbInit;
				// the combos are set in the order encryption, receipt, signature.
				cboEncryptionType.setSelectedIndex(EJBControl.getIndexForID("encryption", scheme.getSsencryptmethod()));
				cboExpectReceiptType.setSelectedIndex(EJBControl.getIndexForID("receipt", scheme.getSsnrrmethod()));
				cboSignatureType.setSelectedIndex(EJBControl.getIndexForID("signature", scheme.getSsnromethod()));
			}
		}
		catch (Exception e)
		{}
	}



    /**
     * Nothing is saved; listeners get the same event type as for OK and can tell the two apart
     * only by the event source.
     */
    void btnCancel_actionPerformed(ActionEvent e) {
		fireActionPerformed(e);
	}
	
	/**
	 * Removes by cloning, so a fire loop already running keeps iterating its old snapshot.
	 */
	public synchronized void removeActionListener(ActionListener l) {
		if (actionListeners != null && actionListeners.contains(l)) {
			Vector v = (Vector)actionListeners.clone();
			v.removeElement(l);
			actionListeners = v;
		}
	}
	public synchronized void addActionListener(ActionListener l) {
		// Adding a listener that is already registered changes nothing, so each listener is called
		// at most once per event.
		Vector v = actionListeners == null ? new Vector(2) : (Vector) actionListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			actionListeners = v;
		}
	}
	/**
	 * Not synchronized; it reads the current Vector once, so listeners added or removed during a
	 * notification take effect only from the next event.
	 */
	protected void fireActionPerformed(ActionEvent e) {
		if (actionListeners != null) {
			Vector listeners = actionListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((ActionListener)listeners.elementAt(i)).actionPerformed(e);
		}
	}

    /**
     * The name is never written back because txtEnvName is read-only. An SQLException from update
     * is only logged, and the listeners are still notified afterwards; other exceptions from
     * update propagate and skip the notification.
     */
    void btnOK_actionPerformed(ActionEvent e) {
		if (scheme==null)
			return;
		scheme.setSsdescription(txtDescription.getText());
		// Turns the selected combo position back into a stored ID through the same lookup tables
		// that setData uses.
		scheme.setSsencryptmethod(EJBControl.getIDFromIndex("encryption", cboEncryptionType.getSelectedIndex()));
		scheme.setSsnrrmethod(EJBControl.getIDFromIndex("receipt", cboExpectReceiptType.getSelectedIndex()));
		scheme.setSsnromethod(EJBControl.getIDFromIndex("signature", cboSignatureType.getSelectedIndex()));
		try
		{
			scheme.update();
		}
		catch (java.sql.SQLException E)
		{
			client.logClientError(this.getName(), "Error updating data", "Error updating data. Error was: " + E.getMessage());
		}
		fireActionPerformed(e);
	}

    /**
     * selectWithKeyChar moves the selection to the next entry whose text starts with the typed
     * character.
     */
    void cboEncryptionType_keyTyped(KeyEvent e) {
                ((JComboBox) e.getComponent()).selectWithKeyChar(e.getKeyChar());

	}

    /**
     * Same typed-character selection as the encryption combo.
     */
    void cboSignatureType_keyTyped(KeyEvent e) {
                ((JComboBox) e.getComponent()).selectWithKeyChar(e.getKeyChar());

	}

    /**
     * Same typed-character selection as the encryption combo.
     */
    void cboExpectReceiptType_keyTyped(KeyEvent e) {
                ((JComboBox) e.getComponent()).selectWithKeyChar(e.getKeyChar());

	}
}
