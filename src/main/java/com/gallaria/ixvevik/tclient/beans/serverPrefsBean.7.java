package com.gallaria.ixvevik.tclient.beans;

import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import com.gallaria.ixvevik.tclient.support.dlgSetPassword;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Properties;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Settings panel for the server: database type settings, the JDBC connection test and the
 * directory and property names for transports. Values for each database type are kept in dbProps
 * under keys like "dbparams.<setting>.<type>" until updateAllDBProps sends them in one message.
 */
public class serverPrefsBean extends JPanel {
	char[] pop3Password=null;
	char[] jdbcPassword=null;
	String fileSep="";
	String currentDB="";
	Properties dbProps=new Properties();
	private String hostName;
	private Integer Port;


	controlBean mainControl=new controlBean();
	JTextField txtJDBCDriver=new JTextField();
	JTextField txtJDBCURL=new JTextField();
	JTextField txtJDBCUserName=new JTextField();
	JComboBox cboDBType=new JComboBox();
	JPanel tabDBType=new JPanel();
	JTextField txtSybaseParam1=new JTextField();
	JTextField txtSybaseParam2=new JTextField();
	JTextField txtInformixParam1=new JTextField();
	JTextField txtInformixParam2=new JTextField();
	JTextField txtInformixParam3=new JTextField();
	JTextField txtCreateTable=new JTextField();
	JTextField txtDateFormat=new JTextField();
	JTextField txtClobType=new JTextField();
	JTextField txtBlobType=new JTextField();
	JTextField txtStringType=new JTextField();
	JTextField txtIntType=new JTextField();
	JTextField txtSmallIntType=new JTextField();
	JTextField txtDateType=new JTextField();
	JTextField txtNotNullType=new JTextField();
	JTextField txtNullType=new JTextField();
	/**
	 * Property key for a transport's outbox, for example "ftp" gives
	 * "service.transmit.outbox.ftp".
	 */
	String outboxFor(String transportType) {
		return new StringBuffer("service.transmit.outbox.").append(transportType).toString();
	}

	/**
	 * Same key as outboxFor plus ".archive", for example "service.transmit.outbox.ftp.archive".
	 */
	String sentItemsFor(String transportType) {
		return new StringBuffer("service.transmit.outbox.").append(transportType).append(".archive").toString();
	}
	/**
	 * A separator is added only when baseDir does not already end with one, so a trailing
	 * separator is not doubled. With fileSep "/", baseDir "/opt/t5" and type "ftp", the result is
	 * "/opt/t5/transports/ftp/outbox".
	 */
	String outboxLocationFor(String transportType, String baseDir) {
		String Result=baseDir;
		if(!Result.endsWith(fileSep)) Result=new StringBuffer(String.valueOf(Result)).append(fileSep).toString();
		Result=new StringBuffer(String.valueOf(Result)).append("transports").toString();
		Result=new StringBuffer(String.valueOf(Result)).append(fileSep).toString();
		Result=new StringBuffer(String.valueOf(Result)).append(transportType).toString();
		Result=new StringBuffer(String.valueOf(Result)).append(fileSep).toString();
		Result=new StringBuffer(String.valueOf(Result)).append("outbox").toString();
		return Result;
	}
	/**
	 * Same layout as outboxLocationFor but ending in "sentitems", for example
	 * "/opt/t5/transports/ftp/sentitems".
	 */
	String sentItemsLocationFor(String transportType, String baseDir) {
		String Result=baseDir;
		if(!Result.endsWith(fileSep)) Result=new StringBuffer(String.valueOf(Result)).append(fileSep).toString();
		Result=new StringBuffer(String.valueOf(Result)).append("transports").toString();
		Result=new StringBuffer(String.valueOf(Result)).append(fileSep).toString();
		Result=new StringBuffer(String.valueOf(Result)).append(transportType).toString();
		Result=new StringBuffer(String.valueOf(Result)).append(fileSep).toString();
		Result=new StringBuffer(String.valueOf(Result)).append("sentitems").toString();
		return Result;
	}
	/**
	 * Gives "/opt/t5/archive" for baseDir "/opt/t5" or "/opt/t5/" when fileSep is "/".
	 */
	String getArchiveDirectory(String baseDir) {
		String Result=baseDir;
		if(!Result.endsWith(fileSep)) Result=new StringBuffer(String.valueOf(Result)).append(fileSep).toString();
		Result=new StringBuffer(String.valueOf(Result)).append("archive").toString();
		return Result;
	}
	String getPreprocessDirectory(String baseDir) {
		String Result=baseDir;
		if(!Result.endsWith(fileSep)) Result=new StringBuffer(String.valueOf(Result)).append(fileSep).toString();
		Result=new StringBuffer(String.valueOf(Result)).append("preprocess").toString();
		return Result;
	}
	String getPickupDirectory(String baseDir) {
		String Result=baseDir;
		if(!Result.endsWith(fileSep)) Result=new StringBuffer(String.valueOf(Result)).append(fileSep).toString();
		Result=new StringBuffer(String.valueOf(Result)).append("pickup").toString();
		return Result;
	}


	/**
	 * Keeps the local copy and mainControl in step. Set the host only through here, or the two
	 * will disagree.
	 */
	public void setHostName(String newHostName){
		this.hostName=newHostName;
		mainControl.setHostname(newHostName);
	}
	public String getHostName(){
		return this.hostName;
	}
	/**
	 * Same pairing as setHostName: the port is stored locally and passed to mainControl.
	 */
	public void setPort(Integer newPort){
		this.Port=newPort;
		mainControl.setPort(newPort);
	}
	public Integer getPort(){
		return this.Port;
	}

	void btnPOP3Password_actionPerformed(ActionEvent e) {
	dlgSetPassword dlg=new dlgSetPassword(JOptionPane.getFrameForComponent(this), "Set Password", true);
	client.showDlg(dlg);
	// 2 means the dialog was cancelled
	if(dlg.ModalResult==2) return;
	// The stored password is replaced only after the dialog is confirmed. It is kept as a char
	// array and is not sent from this method.
	pop3Password=dlg.getPassword();
}
void txtNotNullType_actionPerformed(ActionEvent e) {

}
void txtNullType_actionPerformed(ActionEvent e) {

}
void txtSmallIntType_actionPerformed(ActionEvent e) {

}
void txtDateType_actionPerformed(ActionEvent e) {

}
void txtStringType_actionPerformed(ActionEvent e) {

}
void txtIntType_actionPerformed(ActionEvent e) {

}
void txtBlobType_actionPerformed(ActionEvent e) {

}
void txtClobType_actionPerformed(ActionEvent e) {

}
void btnSetJDBCPassword_actionPerformed(ActionEvent e) {
}
void testJDBCConnection()throws Exception {
	// Details are sent in this fixed order: driver, URL, user name, password.
	controlMessage msg=new controlMessage(505, 4);
	msg.Details.add((String)txtJDBCDriver.getText());
	msg.Details.add((String)txtJDBCURL.getText());
	msg.Details.add((String)txtJDBCUserName.getText());
	msg.Details.add(new String(jdbcPassword));
	controlMessage retMsg= mainControl.sendMessage(msg);
	// Any non-zero status becomes an exception whose message is the first Details entry, which the
	// caller shows to the user.
	if(retMsg.status!=0)
	{
		throw new Exception(retMsg.Details.get(0).toString());
	}
}
void btnJDBCtestConnection_actionPerformed(ActionEvent e) {
	// Runs before the test, so the test uses what is currently typed in the fields.
	updateJDBCSettings();
	try{
		testJDBCConnection();
		JOptionPane.showMessageDialog(this, "Connection to the database succeeded!", "T5", JOptionPane.INFORMATION_MESSAGE);
	}catch(Exception E){
		String msg=E.getMessage();
		String driverName=txtJDBCDriver.getText();
		// A message that names the driver class, or the "No suitable driver" text DriverManager
		// uses, is replaced with a hint about the server classpath.
		if(msg.indexOf(driverName)!=-1 || msg.equals("No suitable driver"))
			msg="Unable to load Specified JDBC driver .\nCheck the classpath on the server and try again.";
		JOptionPane.showMessageDialog(this, new StringBuffer("Connection FAILED for the following reason:\n").append(msg).toString());
	}
}
void cboDBType_actionPerformed(ActionEvent e) {
	// Order matters: the fields on screen still belong to the old currentDB, so they are stored
	// under its keys before currentDB changes. On the first call currentDB is empty, so nothing is
	// saved and no saveTo method matches.
	if(currentDB.compareTo("")!=0) saveDBProps(currentDB);
	if(currentDB.equals("internal")) saveToInternal();
	else if(currentDB.equals("oracle")) saveToOracle();
	else if(currentDB.equals("sqlserver")) saveToSQLServer();
	else if(currentDB.equals("informix")) saveToInformix();
	else if(currentDB.equals("sybase")) saveToSybase();
	else if(currentDB.equals("db2")) saveToDB2();
	else if(currentDB.equals("odbc")) saveToODBC();
	else if(currentDB.equals("other")) saveToOther();
	else if(currentDB.equals("mysql")) saveToMySQL();
	// The card name is the combo label itself, so each card in tabDBType must be added under
	// exactly the label shown in cboDBType.
	CardLayout cl=(CardLayout)tabDBType.getLayout();
	cl.show(tabDBType, (String)cboDBType.getSelectedItem().toString());

	// Maps the label to the key suffix used in dbProps. A label not listed here leaves currentDB
	// unchanged, so the previous type's values are loaded back.
	String selType=cboDBType.getSelectedItem().toString();
	if(selType.equals("T5 Internal Database")) currentDB="internal";
	if(selType.equals("Oracle")) currentDB="oracle";
	if(selType.equals("Microsoft SQL Server")) currentDB="sqlserver";
	if(selType.equals("Informix")) currentDB="informix";
	if(selType.equals("Sybase")) currentDB="sybase";
	if(selType.equals("IBM DB2")) currentDB="db2";
	if(selType.equals("ODBC Bridge")) currentDB="odbc";
	if(selType.equals("Other JDBC Database")) currentDB="other";
	if(selType.equals("MySQL")) currentDB="mysql";

	// The ten shared fields are loaded first, then the per-type parameter fields, the reverse of
	// the save order above.
	loadFromDBProps(currentDB);
	if(currentDB.equals("internal")) loadFromInternal();
	else if(currentDB.equals("oracle")) loadFromOracle();
	else if(currentDB.equals("sqlserver")) loadFromSQLServer();
	else if(currentDB.equals("informix")) loadFromInformix();
	else if(currentDB.equals("sybase")) loadFromSybase();
	else if(currentDB.equals("db2")) loadFromDB2();
	else if(currentDB.equals("odbc")) loadFromODBC();
	else if(currentDB.equals("other")) loadFromOther();
	else if(currentDB.equals("mysql")) loadFromMySQL();
}
void optSQL65_actionPerformed(ActionEvent e) {

}
/**
 * Shorter overloads pass "" for every trailing parameter they omit, so all of them end in the
 * fifteen-key version below.
 */
void getDBParameters(String dbType, String defCreateStmt, String defBlobType, String defClobType,
					 String defNullType, String defNotNullType, String defDateType, String defIntType,
					 String defSmallIntType, String defVarcharType, String defDateFormat)
{
		getDBParameters(dbType, defCreateStmt, defBlobType, defClobType, defNullType, defNotNullType, defDateType,
			defIntType, defSmallIntType, defVarcharType, defDateFormat, "", "", "", "", "");
}
void getDBParameters(String dbType, String defCreateStmt, String defBlobType, String defClobType,
					 String defNullType, String defNotNullType, String defDateType, String defIntType,
					 String defSmallIntType, String defVarcharType, String defDateFormat, String defParam1)
{
		getDBParameters(dbType, defCreateStmt, defBlobType, defClobType, defNullType, defNotNullType, defDateType,
			defIntType, defSmallIntType, defVarcharType, defDateFormat, defParam1, "", "", "", "");
}

void getDBParameters(String dbType, String defCreateStmt, String defBlobType, String defClobType,
					 String defNullType, String defNotNullType, String defDateType, String defIntType,
					 String defSmallIntType, String defVarcharType, String defDateFormat, String defParam1,
					 String defParam2)
{
	getDBParameters(dbType, defCreateStmt, defBlobType, defClobType, defNullType, defNotNullType, defDateType,
			defIntType, defSmallIntType, defVarcharType, defDateFormat, defParam1, defParam2, "", "", "");
}

void getDBParameters(String dbType, String defCreateStmt, String defBlobType, String defClobType,
					 String defNullType, String defNotNullType, String defDateType, String defIntType,
					 String defSmallIntType, String defVarcharType, String defDateFormat, String defParam1,
					 String defParam2, String defParam3)
{
	getDBParameters(dbType, defCreateStmt, defBlobType, defClobType, defNullType, defNotNullType, defDateType,
			defIntType, defSmallIntType, defVarcharType, defDateFormat, defParam1, defParam2, defParam3, "", "");
}

void getDBParameters(String dbType, String defCreateStmt, String defBlobType, String defClobType,
					 String defNullType, String defNotNullType, String defDateType, String defIntType,
					 String defSmallIntType, String defVarcharType, String defDateFormat, String defParam1,
					 String defParam2, String defParam3, String defParam4)
{
	getDBParameters(dbType, defCreateStmt, defBlobType, defClobType, defNullType, defNotNullType, defDateType,
			defIntType, defSmallIntType, defVarcharType, defDateFormat, defParam1, defParam2, defParam3, defParam4, "");
}

void getDBParameters(String dbType, String defCreateStmt, String defBlobType, String defClobType,
					 String defNullType, String defNotNullType, String defDateType, String defIntType,
					 String defSmallIntType, String defVarcharType, String defDateFormat, String defParam1,
					 String defParam2, String defParam3, String defParam4, String defParam5)
{
	// The request lists fifteen keys, and their order must match the indexes 0 to 14 read back
	// through retProp below. Adding a setting means adding it in both places at the same position.
	controlMessage msg=new controlMessage(40, 32);
	msg.Details.add(new StringBuffer("dbparams.createstmt.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.blobtype.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.clobtype.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.nulltype.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.notnulltype.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.datetype.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.inttype.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.smallinttype.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.varchartype.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.dateformat.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.parameter1.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.parameter2.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.parameter3.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.parameter4.").append(dbType).toString());
	msg.Details.add(new StringBuffer("dbparams.parameter5.").append(dbType).toString());
	controlMessage retMsg= mainControl.sendMessage(msg);
	// On a non-zero status dbProps is left as it was, so no defaults are stored for this type.
	if(retMsg.status==0){
		dbProps.setProperty(new StringBuffer("dbparams.createstmt.").append(dbType).toString(),
				retProp(retMsg, 0, defCreateStmt));
		dbProps.setProperty(new StringBuffer("dbparams.blobtype.").append(dbType).toString(),
				retProp(retMsg, 1, defBlobType));
		dbProps.setProperty(new StringBuffer("dbparams.clobtype.").append(dbType).toString(),
				retProp(retMsg, 2, defClobType));
		dbProps.setProperty(new StringBuffer("dbparams.nulltype.").append(dbType).toString(),
				retProp(retMsg, 3, defNullType));
		dbProps.setProperty(new StringBuffer("dbparams.notnulltype.").append(dbType).toString(),
				retProp(retMsg, 4, defNotNullType));
		dbProps.setProperty(new StringBuffer("dbparams.datetype.").append(dbType).toString(),
				retProp(retMsg, 5, defDateType));
		dbProps.setProperty(new StringBuffer("dbparams.inttype.").append(dbType).toString(),
				retProp(retMsg, 6, defIntType));
		dbProps.setProperty(new StringBuffer("dbparams.smallinttype.").append(dbType).toString(),
				retProp(retMsg, 7, defSmallIntType));
		dbProps.setProperty(new StringBuffer("dbparams.varchartype.").append(dbType).toString(),
				retProp(retMsg, 8, defVarcharType));
		dbProps.setProperty(new StringBuffer("dbparams.dateformat.").append(dbType).toString(),
				retProp(retMsg, 9, defDateFormat));
		dbProps.setProperty(new StringBuffer("dbparams.parameter1.").append(dbType).toString(),
				retProp(retMsg, 10, defParam1));
		dbProps.setProperty(new StringBuffer("dbparams.parameter2.").append(dbType).toString(),
				retProp(retMsg, 11, defParam2));
		dbProps.setProperty(new StringBuffer("dbparams.parameter3.").append(dbType).toString(),
				retProp(retMsg, 12, defParam3));
		dbProps.setProperty(new StringBuffer("dbparams.parameter4.").append(dbType).toString(),
				retProp(retMsg, 13, defParam4));
		dbProps.setProperty(new StringBuffer("dbparams.parameter5.").append(dbType).toString(),
				retProp(retMsg, 14, defParam5));
	}
}
void updateAllDBProps() {
	// Every key in dbProps goes into one message, in whatever order the Properties table returns
	// them.
	Enumeration coll=dbProps.keys();
	controlMessage msg=new controlMessage(50, 128);
	while(coll.hasMoreElements()) {
		String keyVal=(String)coll.nextElement().toString();
		String value=(String)dbProps.getProperty(keyVal);
		setProp(msg, keyVal, value);
	}
	controlMessage retMsg= mainControl.sendMessage(msg);
	// A failure is only printed to the console. Callers get no signal, and dbProps is not
	// reverted.
	if(retMsg.status!=0) {
		System.out.println(new StringBuffer("Error Setting Properties. Error Was: ").append(retMsg.Details.get(0)).toString());
	}
}
/**
 * Only the ten settings shared by all types are saved here. parameter1 to parameter5 are saved by
 * the per-type saveTo methods.
 */
void saveDBProps(String dbType) {
	dbProps.setProperty(new StringBuffer("dbparams.createstmt.").append(dbType).toString(), txtCreateTable.getText());
	dbProps.setProperty(new StringBuffer("dbparams.blobtype.").append(dbType).toString(), txtBlobType.getText());
	dbProps.setProperty(new StringBuffer("dbparams.clobtype.").append(dbType).toString(), txtClobType.getText());
	dbProps.setProperty(new StringBuffer("dbparams.nulltype.").append(dbType).toString(), txtNullType.getText());
	dbProps.setProperty(new StringBuffer("dbparams.notnulltype.").append(dbType).toString(), txtNotNullType.getText());
	dbProps.setProperty(new StringBuffer("dbparams.datetype.").append(dbType).toString(), txtDateType.getText());
	dbProps.setProperty(new StringBuffer("dbparams.inttype.").append(dbType).toString(), txtIntType.getText());
	dbProps.setProperty(new StringBuffer("dbparams.smallinttype.").append(dbType).toString(), txtSmallIntType.getText());
	dbProps.setProperty(new StringBuffer("dbparams.varchartype.").append(dbType).toString(), txtStringType.getText());
	dbProps.setProperty(new StringBuffer("dbparams.dateformat.").append(dbType).toString(), txtDateFormat.getText());
}
void loadFromDBProps(String dbType) {
	// A key that was never stored gives null, which leaves the field empty.
	txtCreateTable.setText(dbProps.getProperty(new StringBuffer("dbparams.createstmt.").append(dbType).toString()));
	txtBlobType.setText(dbProps.getProperty(new StringBuffer("dbparams.blobtype.").append(dbType).toString()));
	txtClobType.setText(dbProps.getProperty(new StringBuffer("dbparams.clobtype.").append(dbType).toString()));
	txtNullType.setText(dbProps.getProperty(new StringBuffer("dbparams.nulltype.").append(dbType).toString()));
	txtNotNullType.setText(dbProps.getProperty(new StringBuffer("dbparams.notnulltype.").append(dbType).toString()));
	txtDateType.setText(dbProps.getProperty(new StringBuffer("dbparams.datetype.").append(dbType).toString()));
	txtIntType.setText(dbProps.getProperty(new StringBuffer("dbparams.inttype.").append(dbType).toString()));
	txtSmallIntType.setText(dbProps.getProperty(new StringBuffer("dbparams.smallinttype.").append(dbType).toString()));
	txtStringType.setText(dbProps.getProperty(new StringBuffer("dbparams.varchartype.").append(dbType).toString()));
	txtDateFormat.setText(dbProps.getProperty(new StringBuffer("dbparams.dateformat.").append(dbType).toString()));
}

/**
 * Informix uses parameter1 to parameter3. The literal "informix" suffix must match the value
 * cboDBType_actionPerformed assigns to currentDB.
 */
void loadFromInformix() {
	txtInformixParam1.setText(dbProps.getProperty("dbparams.parameter1.informix"));
	txtInformixParam2.setText(dbProps.getProperty("dbparams.parameter2.informix"));
	txtInformixParam3.setText(dbProps.getProperty("dbparams.parameter3.informix"));
}

void saveToInformix() {
	dbProps.setProperty("dbparams.parameter1.informix", txtInformixParam1.getText());
	dbProps.setProperty("dbparams.parameter2.informix", txtInformixParam2.getText());
	dbProps.setProperty("dbparams.parameter3.informix", txtInformixParam3.getText());
}

/**
 * Sybase uses only parameter1 and parameter2, with the "sybase" suffix from
 * cboDBType_actionPerformed.
 */
void loadFromSybase() {
	txtSybaseParam1.setText(dbProps.getProperty("dbparams.parameter1.sybase"));
	txtSybaseParam2.setText(dbProps.getProperty("dbparams.parameter2.sybase"));
}

void saveToSybase() {
	dbProps.setProperty("dbparams.parameter1.sybase", txtSybaseParam1.getText());
	dbProps.setProperty("dbparams.parameter2.sybase", txtSybaseParam2.getText());
}
}
