package com.gallaria.ixvevik.tclient.beans;

import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import com.gallaria.ixvevik.tclient.support.dlgSetPassword;
import com.klg.jclass.field.JCSpinField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.util.Iterator;
import java.util.Properties;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

public class serverPrefsBean extends JPanel  {
	/**
	 * Only slots 0 to filesRead - 1 are filled.
	 */
	DBPropsFile[] Files = new DBPropsFile[50];
	int filesRead = 0;
	
	JCheckBox chkPOP3Secure = new JCheckBox();
	JCSpinField txtPOP3Port = new JCSpinField();
	JCheckBox chkNonStandardCerts = new JCheckBox();
	JCheckBox chkUseMultiple = new JCheckBox();
	JLabel lblMaxConnections = new JLabel();
	JCSpinField txtMaxConnections = new JCSpinField();
	JLabel lblMaxPool = new JLabel();
	JCSpinField txtMaxPool = new JCSpinField();
	JRadioButton optOracleThin = new JRadioButton();
	JRadioButton optOracleOCI = new JRadioButton();
	JTextField txtOracleParam2 = new JTextField();
	JRadioButton optSQL7 = new JRadioButton();
	JRadioButton optSQL65 = new JRadioButton();
	JTextField txtSQLParam2 = new JTextField();
	JTextField txtSQLParam3 = new JTextField();
	JTextField txtMySQLParam2 = new JTextField();
	JTextField txtMySQLParam3 = new JTextField();
	JTextField txtInternalParam1 = new JTextField();
	JCSpinField txtInternalParam2 = new JCSpinField();
	JTextField txtODBCParam1 = new JTextField();
	JTextField txtOtherParam1 = new JTextField();
	JTextField txtOtherParam2 = new JTextField();
	JTextField txtDB2Param1 = new JTextField();
	JTextField txtDB2Param2 = new JTextField();
	JComboBox cboDBPropFiles = new JComboBox();
	JComboBox cboDBPropFileVersion = new JComboBox();
	JCheckBox chkEnableDebugLog = new JCheckBox();
	JCheckBox chkDebugSMTPIn = new JCheckBox();
	JCheckBox chkDebugSMTPOut = new JCheckBox();
	JCheckBox chkDebugPOP3 = new JCheckBox();
	JCheckBox chkDebugFTPClient = new JCheckBox();
	JCheckBox chkDebugFTPServer = new JCheckBox();

	/*
	 * Functions for saving/loading DBProps to/from the dbProps object
	 */
	void loadFromDB2 () {
		txtDB2Param1.setText(dbProps.getProperty("dbparams.parameter1.db2"));
		txtDB2Param2.setText(dbProps.getProperty("dbparams.parameter2.db2"));
	}
	
	void saveToDB2 () {
		dbProps.setProperty("dbparams.parameter1.db2", txtDB2Param1.getText());
		dbProps.setProperty("dbparams.parameter2.db2", txtDB2Param2.getText());
	}
	
	void saveToMySQL() {
		dbProps.setProperty("dbparams.parameter2.mysql", txtMySQLParam2.getText());
		dbProps.setProperty("dbparams.parameter3.mysql", txtMySQLParam3.getText());
	}
	
	void loadFromODBC() {
		txtODBCParam1.setText(dbProps.getProperty("dbparams.parameter1.odbc"));
	}
	
	void saveToODBC(){
		dbProps.setProperty("dbparams.parameter1.odbc", txtODBCParam1.getText());
	}
	
	void loadFromInternal(){
		txtInternalParam1.setText(dbProps.getProperty("dbparams.parameter1.internal"));
		try{
			// A missing or non-numeric value makes the Integer constructor throw, so the field
			// falls back to 9001.
			txtInternalParam2.setValue(new Integer(dbProps.getProperty("dbparams.parameter2.internal")));
		} catch(Exception E){
			txtInternalParam2.setValue(new Integer(9001));
		}
	}
	
	void saveToInternal(){
		dbProps.setProperty("dbparams.parameter1.internal", txtInternalParam1.getText());
		dbProps.setProperty("dbparams.parameter2.internal", txtInternalParam2.getValue().toString());
	}
	
	void loadFromOther(){
		txtOtherParam1.setText(dbProps.getProperty("dbparams.parameter1.other"));
		txtOtherParam2.setText(dbProps.getProperty("dbparams.parameter2.other"));
	}

	void loadFromMySQL(){
		String Param2 = dbProps.getProperty("dbparams.parameter2.mysql");
		String Param3 = dbProps.getProperty("dbparams.parameter3.mysql");
		txtMySQLParam2.setText(Param2);
		txtMySQLParam3.setText(Param3);
	}
	
	void saveToOther(){
		dbProps.setProperty("dbparams.parameter1.other", txtOtherParam1.getText());
		dbProps.setProperty("dbparams.parameter2.other", txtOtherParam2.getText());
	}
	
	void loadFromSQLServer(){
		String driverType = dbProps.getProperty("dbparams.parameter1.sqlserver");
		// The key must be present, since a null value makes equals throw. Any value other than
		// "sql7" selects 6.5, which is saved back as "sql6".
		if(driverType.equals("sql7")){
			optSQL7.setSelected(true);
		} else {
			optSQL65.setSelected(true);
		}
		txtSQLParam2.setText(dbProps.getProperty("dbparams.parameter2.sqlserver"));
		txtSQLParam3.setText(dbProps.getProperty("dbparams.parameter3.sqlserver"));
	}
	
	void saveToSQLServer(){
		if(optSQL7.isSelected()){
			dbProps.setProperty("dbparams.parameter1.sqlserver", "sql7");
		} else {
			dbProps.setProperty("dbparams.parameter1.sqlserver", "sql6");
		}
		dbProps.setProperty("dbparams.parameter2.sqlserver", txtSQLParam2.getText());
		dbProps.setProperty("dbparams.parameter3.sqlserver", txtSQLParam3.getText());
	}
	
	void loadFromOracle(){
		String driverType = dbProps.getProperty("dbparams.parameter1.oracle");
		// The key must be present here too, and anything but "oci8" selects the thin driver.
		if(driverType.equals("oci8")){
			optOracleOCI.setSelected(true);
		} else {
			optOracleThin.setSelected(true);
		}
		txtOracleParam2.setText(dbProps.getProperty("dbparams.parameter2.oracle"));
	}
	
	void saveToOracle(){
		if(optOracleOCI.isSelected()){
			dbProps.setProperty("dbparams.parameter1.oracle", "oci8");
		} else {
			dbProps.setProperty("dbparams.parameter1.oracle", "thin");
		}
		dbProps.setProperty("dbparams.parameter2.oracle", txtOracleParam2.getText());
	}
	
	/**
	 * Stays null until a password is set; a cancelled dialog keeps the previous value.
	 */
	char[] jdbcPassword = null;
 	// Holds the database connection properties loaded and saved by the functions above
	Properties dbProps = new Properties();
	
	void btnJDBCSetPassword_actionPerformed(ActionEvent e) {
		dlgSetPassword dlg = new dlgSetPassword( JOptionPane.getFrameForComponent ( this ), "Set Password", true );
		client.showDlg(dlg);
		// A modal result of 2 means the dialog was cancelled
		if(dlg.ModalResult == 2) return;
		jdbcPassword = dlg.getPassword();
	}
	
	void chkUseMultiple_itemStateChanged(ItemEvent e) {
        // The connection and pool limits are editable only while multiple connections are enabled.
        boolean newEn = chkUseMultiple.isSelected();
        lblMaxConnections.setEnabled(newEn);
        txtMaxConnections.setEnabled(newEn);
        lblMaxPool.setEnabled(newEn);
        txtMaxPool.setEnabled(newEn);
    }
	
	void optOracleThin_actionPerformed(ActionEvent e) {

    }
	
	void chkPOP3Secure_itemStateChanged(ItemEvent e) {
        if(chkPOP3Secure.isSelected()){
            // Swaps only between the default ports 110 and 995; a port set to anything else is
            // left alone.
            if (Integer.parseInt(txtPOP3Port.getValue().toString()) == 110) txtPOP3Port.setValue(new Integer("995"));
        } else {
            if (Integer.parseInt(txtPOP3Port.getValue().toString()) == 995) txtPOP3Port.setValue(new Integer("110"));        	
        }
    }
	
	void chkPOP3Secure_actionPerformed(ActionEvent e) {

	}
	
	void chkNonStandardCerts_actionPerformed(ActionEvent e) {
        if (chkNonStandardCerts.isSelected()){
            int choice = JOptionPane.showConfirmDialog(this,
                "Turning this option on disables ALL \nX.509 Version 3 Certificate Usage Extension Checking. \nThis will allow you to import non compliant certificates for use in encryption and signatures. \nCertificates you have already imported will not be affected by this setting. \nPlease be sure you understand the implications of this option before you use it.\nAre you sure you want to enable this option?", "T5", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                // 1 is NO_OPTION; closing the dialog returns CLOSED_OPTION and leaves the box
                // selected.
                if (choice == 1) chkNonStandardCerts.setSelected(false);
            }
	}
	
	void chkNoDuplicates_actionPerformed(ActionEvent e) {

	}
	
	void chkEnhancedHttps_actionPerformed(ActionEvent e) {

	}
	
	Integer bytesToKb(Integer numBytes){
		// Integer division truncates, so 1536 bytes gives 1 KB.
		return new Integer(numBytes.intValue() / 1024);
	}
	
	Integer kbToBytes(Integer numKb){
		// Values of 2097152 KB or more exceed the int range and wrap.
		return new Integer(numKb.intValue() * 1024);
	}
	
	public void setJustEdited(String baseName, String vers) {
		
		for(int i = 0; i < filesRead; i ++){
			if(Files[i].toString().equalsIgnoreCase(baseName)){
				Files[i].addVersion(vers);
				break;
			}
		}
		
		// The version list is rebuilt first so that the newly added version is in the combo box
		// before it is selected.
		this.setVersionsForSelectedDBPFile(baseName);
		this.setVersionforCurrentDBPFile(vers);
	}
	
	void readDBPFiles(controlMessage retMsg) {
		Iterator RMFiles = retMsg.Details.iterator();
		while(RMFiles.hasNext()){
			boolean exists = false;
			String DBPropFile = RMFiles.next().toString();
			// Drops the first character and the last five. For a 12-character entry, characters 1
			// to 6 become the base name and characters 8 to 10 become the version read below. An
			// entry shorter than six characters makes this substring throw.
			String baseName = DBPropFile.substring(1, DBPropFile.length() - 5);
			File dbFile = new File(DBPropFile);
			
			/* If the filename starts with a period, is a directory or is a hidden file
			 * then skip this file.
			 */
			if(baseName.startsWith(".") || dbFile.isDirectory() || dbFile.isHidden()) continue;
			
			// Takes the three characters just before the last one, so the final character and the
			// one before the version belong to neither the name nor the version.
			String vers = DBPropFile.substring(DBPropFile.length() - 4, DBPropFile.length() - 1); 
			
			/*
			 * Check each DBProperty name to see if it has a valid three digit version.
			 */
			if(!Character.isDigit(vers.charAt(0)) || !Character.isDigit(vers.charAt(1)) || !Character.isDigit(vers.charAt(2))){
				continue;
			}
			
			for(int i = 0; i < this.filesRead; i ++){
				// Base names match case-insensitively, so names differing only in case share one
				// entry and its versions.
				if(Files[i].toString().equalsIgnoreCase(baseName)){
					Files[i].addVersion(vers);
					exists = true;
					break;
				}
			}
			if(!exists){
				// Files holds 50 base names, so a 51st distinct name overflows the array.
				Files[this.filesRead] = new DBPropsFile(baseName, vers);
				this.filesRead++;
			}
		}
	}

	void setVersionforCurrentDBPFile(String version){
		for(int i = 0; i < cboDBPropFileVersion.getItemCount(); i ++){
			if(cboDBPropFileVersion.getItemAt(i).toString().equalsIgnoreCase(version)){
				cboDBPropFileVersion.setSelectedIndex(i);
				break;
			}
		}
	}
	
	void setVersionsForSelectedDBPFile(String SelectedFile){
		// The list is cleared first, so a name with no match leaves it empty.
		cboDBPropFileVersion.removeAllItems();
		for(int i = 0; i < this.filesRead; i ++){
			if(Files[i].toString().equalsIgnoreCase(SelectedFile)){
				for(int k = 0; k < Files[i].getNumVersions(); k ++){
					cboDBPropFileVersion.addItem(Files[i].getVersion(k));
				}
			}
		}
	}
	
	class DBPropsFile {
		final String baseFile;
		/**
		 * One base name holds at most 999 versions, kept in the order they were found, not sorted.
		 */
		String[] versions = new String[999];
		
		int numVersions = 0;
		int maxVersion = 0;
		
		DBPropsFile(String baseFile, String version){
			this.baseFile = baseFile;
			this.versions[0] = version;
			this.maxVersion = Integer.parseInt(version);
			this.numVersions ++;
		}
		
		void addVersion(String version){
			this.versions[this.numVersions] = version;
			int thisVer = Integer.parseInt(version);
				
			if(thisVer > this.maxVersion) this.maxVersion = thisVer;
			this.numVersions ++;	
		}
		
		String getNewVersion(){
			// The next version is the highest seen plus one, zero-padded to three digits: a
			// maximum of 7 gives "008" and 41 gives "042", while 999 gives the four-digit "1000".
			StringBuffer newVer = new StringBuffer(String.valueOf(maxVersion + 1));
			while(newVer.length() < 3){
				newVer.insert(0,'0');
			}
			return newVer.toString();
		}
		
		String getVersion(int pos){
			return this.versions[pos];
		}
		
		int getNumVersions(){
			return this.numVersions;
		}
		
		public String toString(){
			return this.baseFile;
		}

	}
	void cboDBPropFiles_itemStateChanged(ItemEvent e) {
		try{
			// With nothing selected, getSelectedItem returns null and the exception is swallowed,
			// leaving the version list as it was.
			String selType = cboDBPropFiles.getSelectedItem().toString();
			setVersionsForSelectedDBPFile(selType);
		} catch (Exception E){
			//Do nothing
		}
	}
	
	void btnDBPropFileEdit_actionPerformed(ActionEvent e) {
		String bFile = cboDBPropFiles.getSelectedItem().toString();
		
		String newVer = "";
		// If the base name is not found, the new version stays empty.
		for(int i = 0; i < this.filesRead; i ++){
			if(Files[i].toString().equalsIgnoreCase(bFile)){
				newVer = Files[i].getNewVersion();
				break;
			}
		}
		DBPropertyEditorDlg dbpe = new DBPropertyEditorDlg(JOptionPane.getFrameForComponent(this), bFile, cboDBPropFileVersion.getSelectedItem().toString(), newVer);
		dbpe.setSize(500,500);
		client.showDlg(dbpe);
		if(dbpe.selCurrentlyEdited){
			setJustEdited(bFile, newVer);
		}
	}

	void chkEnableDebugLog_stateChanged(ChangeEvent e) {
		// The per-protocol boxes keep their ticks when disabled; only whether they can be changed
		// follows this box.
		boolean isEnabled = chkEnableDebugLog.isSelected();
		chkDebugSMTPIn.setEnabled(isEnabled);
		chkDebugSMTPOut.setEnabled(isEnabled);
		chkDebugPOP3.setEnabled(isEnabled);
		chkDebugFTPClient.setEnabled(isEnabled);
		chkDebugFTPServer.setEnabled(isEnabled);
	}

}
