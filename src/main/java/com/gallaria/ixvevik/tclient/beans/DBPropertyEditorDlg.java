/*
 * Loads one version of a properties file from the server through a controlBean and shows it in a
 * modal dialog for editing. Each key is split at its first dot into a group and the rest of the
 * key, and the two combos pick a group and then a key within it. The text area shows the value of
 * the key held in currentlyEditing. Each key switch and the save first write that text back into
 * dbProps. Save sends the whole property set back under the new version name, and after the dialog
 * hides the caller reads getEditedFile and selectCurrentlyEdited.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.support.controlMessage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DBPropertyEditorDlg extends JDialog
{
	/**
	 * Holds one group: the text before the first dot of its property keys, and the remainder of
	 * each key that shares it. compareTo orders groups by that text, ignoring case, so Arrays.sort
	 * gives the group combo its alphabetical order.
	 */
	class GroupedBaseKey implements Comparable
	{
		String baseKey;
		Vector keys = new Vector(10);

		public int compareTo(Object groupedBaseKey) {
			String thisString = this.toString();
			String otherString = groupedBaseKey.toString();

			// Ignoring case means "Users" and "orders" sort as "orders", then "Users".
			int result = thisString.compareToIgnoreCase(otherString);
			return result;
		}


		/**
		 * Raised by one on every add, so it always equals keys.size().
		 */
		int numKeys = 0;

		GroupedBaseKey(String baseKey, String key)
		{
			this.baseKey = baseKey;
			this.keys.add(key);
			numKeys++;
		}


		void addKey(String key)
		{
			this.keys.add(key);
			numKeys++;
		}

		Vector getKeys()
		{
			return this.keys;
		}

		int getNumKeys()
		{
			return this.numKeys;
		}

		public String toString()
		{
			return baseKey;
		}
	}

	/**
	 * Sized to the number of properties, which is an upper bound on the group count because every
	 * group holds at least one key. Only the first baseKeysRead slots are filled; the rest stay
	 * null.
	 */
	GroupedBaseKey keyArray[];
	int baseKeysRead = 0;
	/**
	 * Set only after a successful save, from the user's yes or no answer. It keeps its default
	 * false if the dialog is cancelled.
	 */
	boolean selCurrentlyEdited;
	String  newVer;
	/**
	 * The full key, group plus "." plus remainder, whose value the text area currently shows.
	 * setEditedProperty writes back under this key.
	 */
	String currentlyEditing;
	controlBean dbpeLink = new controlBean();
	Properties dbProps = new Properties();
	String baseFile;
	String  version;
	String folderPath;

	JPanel pnlDBPropertyEditor = new JPanel();
	BorderLayout borderLODBPropertyEditor = new BorderLayout();
	JPanel pnlDBPropEditorTop = new JPanel();
	FlowLayout flowLODBPropEditorTop = new FlowLayout();
	JPanel pnlDBPropertyValue = new JPanel();
	JPanel pnlDBPropEditorInner = new JPanel();
	FlowLayout flowLODBPropEditorInner = new FlowLayout();
	JPanel pnlBaseKeys = new JPanel();
	FlowLayout flowLOBaseKeys = new FlowLayout();
	JLabel lblBaseKeys = new JLabel();
	JComboBox cboBaseKeys = new JComboBox();
	JPanel pnlKeys = new JPanel();
	FlowLayout flowLOKeys = new FlowLayout();
	JLabel lblKeys = new JLabel();
	JComboBox cboKeys = new JComboBox();
	JPanel pnlDBPropEditorBottom = new JPanel();
	BorderLayout borderLODBPropertyValue = new BorderLayout();
	JScrollPane scrollPaneDBPropertyValue = new JScrollPane();
	JTextArea txtDBPropertyValue = new JTextArea();
	FlowLayout flowLODBPropEditorBottom = new FlowLayout();
	JButton btnOK = new JButton();
	JButton btnCancel = new JButton();
	JButton btnHelp = new JButton();


	/**
	 * inVersion names the version that is loaded and newVer the version that is saved. If setup
	 * throws, the dialog still opens, but Save is disabled.
	 */
	public DBPropertyEditorDlg(Frame frame, String propFile, String inVersion, String newVer)
	{
		super(frame, "DB Property Editor - File: " + propFile + " v. " + newVer + " (based on v. " + inVersion + ")", true);
		this.baseFile = propFile;
		this.newVer = newVer;
		this.version = inVersion;
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "The DB Property Editor could not be set up:\n" + e, "T5", JOptionPane.ERROR_MESSAGE);
			btnOK.setEnabled(false);
		}
	}

	/**
	 * The cboKeys item listener is attached only after initialize. While initialize fills the
	 * combos, currentlyEditing is still null, and a commit into Properties with a null key would
	 * throw.
	 */
	private void jbInit() throws Exception
	{
		lblBaseKeys.setPreferredSize(new Dimension(140, 17));
		lblBaseKeys.setText("Table / Setting :");
		cboBaseKeys.setPreferredSize(new Dimension(230, 21));
		cboBaseKeys.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				cboBaseKeys_itemStateChanged(e);
			}
		});
		flowLOBaseKeys.setAlignment(FlowLayout.LEFT);
		pnlBaseKeys.setPreferredSize(new Dimension(380, 25));
		pnlBaseKeys.setRequestFocusEnabled(true);
		pnlBaseKeys.setLayout(flowLOBaseKeys);
		pnlBaseKeys.add(lblBaseKeys, null);
		pnlBaseKeys.add(cboBaseKeys, null);
		lblKeys.setPreferredSize(new Dimension(140, 17));
		lblKeys.setText("Statement / Property :");
		cboKeys.setMinimumSize(new Dimension(31, 23));
		cboKeys.setPreferredSize(new Dimension(230, 21));
		flowLOKeys.setAlignment(FlowLayout.LEFT);
		pnlKeys.setPreferredSize(new Dimension(380, 25));
		pnlKeys.setLayout(flowLOKeys);
		pnlKeys.add(lblKeys, null);
		pnlKeys.add(cboKeys, null);
		flowLODBPropEditorInner.setAlignment(FlowLayout.LEFT);
		pnlDBPropEditorInner.setLayout(flowLODBPropEditorInner);
		pnlDBPropEditorInner.setPreferredSize(new Dimension(390, 85));
		pnlDBPropEditorInner.add(pnlBaseKeys, null);
		pnlDBPropEditorInner.add(pnlKeys, null);
		txtDBPropertyValue.setText("");
		scrollPaneDBPropertyValue.getViewport().add(txtDBPropertyValue, null);
		pnlDBPropertyValue.setLayout(borderLODBPropertyValue);
		pnlDBPropertyValue.setMinimumSize(new Dimension(10, 10));
		pnlDBPropertyValue.setPreferredSize(new Dimension(450, 300));
		pnlDBPropertyValue.add(scrollPaneDBPropertyValue, BorderLayout.CENTER);
		flowLODBPropEditorBottom.setAlignment(FlowLayout.RIGHT);
		pnlDBPropEditorTop.setBorder(BorderFactory.createEtchedBorder());
		pnlDBPropEditorTop.setOpaque(true);
		pnlDBPropEditorTop.setPreferredSize(new Dimension(425, 434));
		pnlDBPropEditorTop.setLayout(flowLODBPropEditorTop);
		pnlDBPropEditorTop.add(pnlDBPropEditorInner, null);
		pnlDBPropEditorTop.add(pnlDBPropertyValue, null);
		pnlDBPropertyEditor.setLayout(borderLODBPropertyEditor);
		btnOK.setText("Save Copy");
		btnOK.setMnemonic('S');
		btnOK.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnOK_actionPerformed(e);
			}
		});
		btnCancel.setText("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnCancel_actionPerformed(e);
			}
		});
		btnHelp.setEnabled(false);
		btnHelp.setText("Help");
		btnHelp.setMnemonic('H');
		pnlDBPropEditorBottom.setLayout(flowLODBPropEditorBottom);
		pnlDBPropEditorBottom.add(btnOK, null);
		pnlDBPropEditorBottom.add(btnCancel, null);
		pnlDBPropEditorBottom.add(btnHelp, null);
		pnlDBPropertyEditor.setPreferredSize(new Dimension(485, 560));
		pnlDBPropertyEditor.add(pnlDBPropEditorTop, BorderLayout.CENTER);
		pnlDBPropertyEditor.add(pnlDBPropEditorBottom, BorderLayout.SOUTH);
		this.setModal(true);
		this.setResizable(false);
		this.getContentPane().add(pnlDBPropertyEditor, BorderLayout.CENTER);

		// load the DBProps and setup the UI
		initialize();

		cboKeys.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				cboKeys_itemStateChanged(e);
			}
		});
		cboKeys.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
			}
		});
	}

	/**
	 * Commits the visible text, serializes every property to bytes and sends the file name and
	 * bytes as the two details of a save message. On success the dialog is hidden but not
	 * disposed, so the caller can still query it. On failure it stays open for another try.
	 */
	void btnOK_actionPerformed(ActionEvent e)
	{
		//save it
		setEditedProperty();
		controlMessage msg = new controlMessage(controlMessage.MSGSAVEPROPERTIES, 2);
		msg.Details.add(baseFile + "." + newVer);
		ByteArrayOutputStream fileForwriting = new ByteArrayOutputStream();
		try
		{
			// store writes the given comment as a header line before the escaped key=value lines.
			dbProps.store(fileForwriting, "Database Properties File - NEVER MODIFY DIRECTLY");
		}
		catch (IOException ex)
		{
		}
		msg.Details.add(fileForwriting.toByteArray());

		controlMessage retMsg = dbpeLink.sendMessage(msg);

		// Status 0 means success here, as it does for the load in initialize.
		if (retMsg.status == 0)
		{
			if (JOptionPane.showConfirmDialog(this, "File has been saved successfully on Server\nDo you wish to select this file as the default Database Properties file?", "T5", JOptionPane.YES_NO_OPTION)
				== JOptionPane.YES_OPTION)
				selCurrentlyEdited = true;
			else
				selCurrentlyEdited = false;
		}
		else
		{
			JOptionPane.showMessageDialog(this, "File could not be saved on Server", "T5", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.setVisible(false);

	}

	/**
	 * Nothing is sent, so edits held only in dbProps are dropped.
	 */
	void btnCancel_actionPerformed(ActionEvent e)
	{
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Must run before currentlyEditing changes; otherwise the text typed for the old key is lost.
	 */
	void setEditedProperty()
	{
		dbProps.setProperty(currentlyEditing, txtDBPropertyValue.getText());
	}

	/**
	 * Removing and re-adding items makes Swing select the first new key. Once the cboKeys listener
	 * is attached, that selection commits the old key's text and shows the new key's value.
	 */
	void setKeysForSelectedBaseKey(String baseKey)
	{
		cboKeys.removeAllItems();
		// Looks at every group with an exact name match, so the combo gets the keys of
		// each matching group.
		for (int i = 0; i < baseKeysRead; i++)
		{
			if (keyArray[i].toString().equals(baseKey))
			{
				Vector theseKeys = keyArray[i].getKeys();
				for (int k = 0; k < keyArray[i].getNumKeys(); k++)
				{
					cboKeys.addItem((String) theseKeys.elementAt(k));
				}
			}
		}
	}

	/**
	 * For example, base file "db.properties" and new version "3" give "db.properties.3", the same
	 * name the save message sends.
	 */
	String getEditedFile()
	{
		return new String(baseFile + "." + newVer);
	}

	boolean selectCurrentlyEdited()
	{
		return selCurrentlyEdited;
	}

	void displayPropertyForSelectedKey(String key)
	{
		currentlyEditing = key;
		txtDBPropertyValue.setText(dbProps.getProperty(key));
	}
	void cboBaseKeys_itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == e.SELECTED)
		{
			//set the keys
			setKeysForSelectedBaseKey(cboBaseKeys.getSelectedItem().toString());
		}
	}

	void cboKeys_actionPerformed(ActionEvent e)
	{
		displayPropertyForSelectedKey(cboBaseKeys.getSelectedItem().toString() + "." + cboKeys.getSelectedItem().toString());
	}

	/**
	 * When this runs, the text area still holds the previous key's value, so committing first
	 * stores it under the old currentlyEditing.
	 */
	void cboKeys_itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == e.SELECTED)
		{
			setEditedProperty();
			displayPropertyForSelectedKey(cboBaseKeys.getSelectedItem().toString() + "." + cboKeys.getSelectedItem().toString());
		}
	}


	/**
	 * Takes the host and port from client, then asks for base file "." version. On success the
	 * first detail of the reply holds the raw properties bytes. On failure Save is disabled and
	 * the combos are left empty.
	 */
	void initialize()
	{
		// fetch the db Properties from the server
		dbpeLink.setHostname(client.getServerName());
		dbpeLink.setPort(client.getServerPort());

		controlMessage msg = new controlMessage(controlMessage.MSGGETPROPERTIES, 1);
		msg.Details.add(baseFile + "." + version);
		byte[] propData;

		controlMessage retMsg = dbpeLink.sendMessage(msg);

		propData = null;
		if (retMsg.status == 0)
		{
			propData = ((byte[]) retMsg.Details.get(0));
		}
		else
		{
			JOptionPane.showMessageDialog(this, "Could not load " + baseFile + "." + version + " from the Server", "T5", JOptionPane.ERROR_MESSAGE);
			btnOK.setEnabled(false);
			return;
		}

		try
		{
			dbProps.load(new ByteArrayInputStream(propData));
		}
		catch (IOException e)
		{

		}
		// Grouping works in one pass: every key is either added to an earlier group with the same
		// prefix or starts a new one.
		keyArray = new GroupedBaseKey[dbProps.size()];
		//  read the Enumeration of props and put out the group for key
		Enumeration enumProps = dbProps.propertyNames();
		while (enumProps.hasMoreElements())
		{
			boolean exists = false;
			// The key is split at its first dot, so "users.select.all" becomes group "users" and
			// key "select.all". A key with no dot makes substring throw.
			String key = (String) enumProps.nextElement();
			//lets see whether there exists any group for it
			String key1 = key.substring(0, key.indexOf("."));
			String key2 = key.substring(key.indexOf(".") + 1);
			// A linear search over the groups found so far.
			for (int i = 0; i < baseKeysRead; i++)
			{
				// Group names match case-sensitively, as property keys do.
				if (keyArray[i].toString().equals(key1))
				{
					keyArray[i].addKey(key2);
					exists = true;
					break;
				}
			}
			// baseKeysRead both counts the groups and marks the next free slot.
			if (!exists)
			{
				keyArray[baseKeysRead] = new GroupedBaseKey(key1, key2);
				baseKeysRead++;
			}
		}
		// fill the baseKeyCombo
		cboBaseKeys.removeAllItems();
		//keys have to come out in sorted fashion
		GroupedBaseKey[] sortedKeyArray = new GroupedBaseKey[baseKeysRead];
		// Only filled slots are copied, because sorting would call compareTo on the null slots
		// after them.
		System.arraycopy(keyArray, 0, sortedKeyArray, 0, baseKeysRead);
		Arrays.sort(sortedKeyArray);
		for (int j = 0; j < baseKeysRead; j++)
		{
			cboBaseKeys.addItem(sortedKeyArray[j].toString());
		}

		// Adding the first item already selected it, so the first group in sorted order is shown.
		// This assumes at least one property was loaded.
		setKeysForSelectedBaseKey(cboBaseKeys.getSelectedItem().toString());
		// Must be called directly because the cboKeys listener is not attached yet. This also sets
		// currentlyEditing before any commit can happen.
		displayPropertyForSelectedKey(cboBaseKeys.getSelectedItem().toString() + "." + cboKeys.getSelectedItem().toString());
	}
}
