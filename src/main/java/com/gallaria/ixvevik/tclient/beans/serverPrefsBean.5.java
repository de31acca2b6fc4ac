package com.gallaria.ixvevik.tclient.beans;

import com.gallaria.ixvevik.tclient.support.controlMessage;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import ixvevik.server.support.Debugger;

public class serverPrefsBean extends JPanel {
	
	String currentDB = "";
	Properties dbProps = new Properties();
	private String currentUser;
	
	JPanel
		pnlService = new JPanel();
	
	JTextField
		txtJDBCDriver = new JTextField(),
		txtJDBCURL = new JTextField();
	
	
	/**
	 * Matches component names against "ChkService" plus the tag, ignoring case. Returns the first
	 * match, or null when none matches.
	 */
	JCheckBox findCheckbox(int tag){
		Component[] comps = pnlService.getComponents();
		for(int counter=0;counter!=comps.length;counter++){
			if(comps[counter].getName().equalsIgnoreCase("ChkService"+tag)){
				return (JCheckBox) comps[counter];
			}
		}
		return null;
	}	

	/**
	 * Details entries are two-element vectors of name then value, so index 1 is the value. The
	 * default is returned when the entry or its value is null.
	 */
	String retProp(controlMessage msg,int LineNumber,String DefaultValue){
		Vector localVector = (Vector)msg.Details.get(LineNumber);
		if (localVector != null){
			if (localVector.get(1) != null){
				return (String)localVector.get(1);
			}
			else {
				return DefaultValue;
			}
		}
		else {
			return DefaultValue;
		}
	}	
	
	void dumpProperties(controlMessage msg){
		Vector localVec=null;
		for (int counter=0;counter<msg.Details.size();counter++){
			localVec=(Vector)msg.Details.get(counter);
			Debugger.trace("Dumping Properties - " + counter + "\t " + (String)localVec.get(0) + "\t " + (String)localVec.get(1));
		}
	}
	
	/**
	 * Gives an empty string instead of null for a missing entry or value.
	 */
	String retProp(controlMessage msg,int LineNumber){
		return retProp(msg,LineNumber,"");
	}

	/**
	 * Discards unsaved edits by reloading settings for the same user.
	 */
	void btnCancel_actionPerformed(ActionEvent e) {
		//*cancel the dialog and reload the settings
		Initialize(currentUser);
	}
	
	/**
	 * Appends a name and value pair in the same layout that retProp and dumpProperties read.
	 */
	void setProp(controlMessage msg,String PropName,String PropValue){
		Vector vec = new Vector(2);
		vec.add(PropName);
		vec.add(PropValue);
		msg.Details.add(vec);
	}
	
	void createInternalJDBC(){
		txtJDBCDriver.setText("org.hsqldb.jdbcDriver");
		txtJDBCURL.setText("jdbc:hsqldb:hsql://" + dbProps.getProperty("dbparams.parameter1.internal") + ":" + dbProps.getProperty("dbparams.parameter2.internal"));
	}
	
	void createOracleJDBC(){
		txtJDBCDriver.setText("oracle.jdbc.driver.OracleDriver");
		txtJDBCURL.setText("jdbc:oracle:" + dbProps.getProperty("dbparams.parameter1.oracle") + ":@" + dbProps.getProperty("dbparams.parameter2.oracle"));
	}
	
	void createSQLServerJDBC(){
		txtJDBCDriver.setText("com.gallaria.sql.SQLDriver");
		txtJDBCURL.setText("jdbc:cis:" + dbProps.getProperty("dbparams.parameter1.sqlserver") + "://" + dbProps.getProperty("dbparams.parameter2.sqlserver") + "?database=" + dbProps.getProperty("dbparams.parameter3.sqlserver"));
	}
	
	void createMySQLJDBC(){
		txtJDBCDriver.setText("com.mysql.jdbc.Driver");
		txtJDBCURL.setText("jdbc:mysql://" + dbProps.getProperty("dbparams.parameter2.mysql") + "/" + dbProps.getProperty("dbparams.parameter3.mysql"));
	}
	
	void createInformixJDBC(){
		txtJDBCDriver.setText("com.informix.jdbc.IfxDriver");
		String dataServer = dbProps.getProperty("dbparams.parameter1.informix","");
		// The port is added only when no colon is present, so "host:1600" is kept as given.
		if (dataServer.indexOf(":") == -1){
			//Default port apparently #1526
			dataServer = dataServer + ":1526";
		}
		String databaseName = dbProps.getProperty("dbparams.parameter3.informix","");
		if (!databaseName.equals("")){
			databaseName = "/" + databaseName;
		}
		txtJDBCURL.setText("jdbc:informix-sqli://" + dataServer + databaseName + ":INFORMIXSERVER=" + dbProps.getProperty("dbparams.parameter2.informix",""));
	}
	
	void createSybaseJDBC(){
		txtJDBCDriver.setText("com.sybase.jdbc.SybDriver");
		String dataServer = dbProps.getProperty("dbparams.parameter1.sybase");
		if (dataServer.indexOf(":") == -1){
			//Default port apparently #2025
			dataServer = dataServer + ":2025";
		}
		txtJDBCURL.setText("jdbc:sybase:Tds:" + dataServer + "/" + dbProps.getProperty("dbparams.parameter2.sybase"));
	}
	
	void createDB2JDBC(){
		txtJDBCDriver.setText("COM.ibm.db2.jdbc.net.DB2Driver");
		String dataServer = dbProps.getProperty("dbparams.parameter1.db2");
		if (dataServer.indexOf(":") == -1){
			//Default port apparently #6789
			dataServer = dataServer + ":6789";
		}
		txtJDBCURL.setText("jdbc:db2://" + dataServer + "/" + dbProps.getProperty("dbparams.parameter2.db2"));
	}
	
	void createODBCJDBC(){
		txtJDBCDriver.setText("sun.jdbc.odbc.JdbcOdbcDriver");
		txtJDBCURL.setText("jdbc:odbc:" + dbProps.getProperty("dbparams.parameter1.odbc"));
	}
	
	void createOtherJDBC(){
		// The driver and URL are taken exactly as stored.
		txtJDBCDriver.setText(dbProps.getProperty("dbparams.parameter1.other"));
		txtJDBCURL.setText(dbProps.getProperty("dbparams.parameter2.other"));
	}
	
	/**
	 * Each branch runs its save step before its create step, and the create step reads dbProps. A
	 * currentDB value matching no branch leaves both fields unchanged.
	 */
	void updateJDBCSettings(){
		if (currentDB.equals("internal")){
			saveToInternal();
			createInternalJDBC();
		}
		else if (currentDB.equals("oracle")){
			saveToOracle();
			createOracleJDBC();
		}
		else if (currentDB.equals("sqlserver")){
			saveToSQLServer();
			createSQLServerJDBC();
		}
		else if (currentDB.equals("informix")){
			saveToInformix();
			createInformixJDBC();
		}
		else if (currentDB.equals("sybase")){
			saveToSybase();
			createSybaseJDBC();
		}
		else if (currentDB.equals("db2")){
			saveToDB2();
			createDB2JDBC();
		}
		else if (currentDB.equals("odbc")){
			saveToODBC();
			createODBCJDBC();
		}
		else if (currentDB.equals("other")){
			saveToOther();
			createOtherJDBC();
		}
		else if (currentDB.equals("mysql")){
			saveToMySQL();
			createMySQLJDBC();
		}
	}

}
