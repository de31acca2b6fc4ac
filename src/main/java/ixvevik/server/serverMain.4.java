package ixvevik.server;
import com.gallaria.ixvevik.data.beans.Internalnumbers;
import com.gallaria.ixvevik.data.connection;
import com.gallaria.ixvevik.data.homes.InternalnumbersHome;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import java.sql.PreparedStatement;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.dbScript;

/**
 * checkDBForUpdates brings the database tables and lookup data up to the current revision. Each
 * block runs when the stored RevisionLevel number is below its threshold, and thresholds increase
 * down the method.
 */
public class serverMain implements Runnable {
	/**
	 * When true, checkDBForUpdates treats any stored level above 3000 as 3000 for that run.
	 */
	private boolean createXMLINFO = false;

	/**
	 * Runs every upgrade block whose threshold is above the stored RevisionLevel and writes
	 * progress back to that row. A new block belongs at the end with a threshold above every
	 * earlier one. Exceptions raised inside the main try are printed and logged, not thrown to the
	 * caller.
	 */
	void checkDBForUpdates()
	{
		InternalnumbersHome intNumHome = new InternalnumbersHome();
		Internalnumbers intNumOld = null;
		Internalnumbers intNum = null;
		// goodUpdate gates every block from the 20051209 one on, except the final PKIDETAILS
		// block. Each gated block clears it before working and sets it again only on success. The
		// first failure therefore skips all later gated blocks, and the stored level stays at the
		// last block that recorded itself. The blocks before that point never read or change it.
		boolean goodUpdate = true;
		try
		{
			// dbparams.currentdb selects the dialect. Each setting below is read from a key
			// suffixed with its value, such as dbparams.inttype.<currentdb>, and falls back to the
			// generic SQL word when that key is absent. nullType has no fallback.
			String currentDB = getProperty("dbparams.currentdb");
			String createStmt = getProperty("dbparams.createstmt."+currentDB, "CREATE TABLE");
			String blobType = getProperty("dbparams.blobtype."+currentDB, "BLOB");
			String clobType = getProperty("dbparams.clobtype."+currentDB, "CLOB");
			String nullType = getProperty("dbparams.nulltype."+currentDB);
			String notNullType = getProperty("dbparams.notnulltype."+currentDB, "NOT NULL");
			String dateType = getProperty("dbparams.datetype."+currentDB, "DATE");
			String intType = getProperty("dbparams.inttype."+currentDB, "INT");
			String smallIntType = getProperty("dbparams.smallinttype."+currentDB, "SMALLINT");
			String varCharType = getProperty("dbparams.varchartype."+currentDB, "VARCHAR");
			String dateFormat = getProperty("dbparams.dateformat."+currentDB, "dd-MMMM-yyyy");
			try
			{
				// The revision number lives in the Internalnumbers row keyed "RevisionLevel". Any
				// exception from this lookup, not only a missing row, is logged and answered by
				// creating the row at 1, so every block below runs.
				intNum = (Internalnumbers)intNumHome.findByPrimaryKey("RevisionLevel");
				// This is a copy of the starting number, compared with the final one to decide
				// whether to print the "updated" message.
				intNumOld = new Internalnumbers();
				intNumOld.setIngenno(intNum.getIngenno());
			}
			catch (Exception E)
			{
				Debugger.logError(E);
				intNum = intNumHome.create("RevisionLevel");
				intNum.setIngenno(new Integer(1));
				intNum.setIngennomax(new Integer(Integer.MAX_VALUE));
				intNum.update();
			}
			// revLevel is read once. Every block below compares against this starting value, not
			// against the numbers earlier blocks write to intNum, so one pass runs every block
			// whose threshold is above the start, in order. For example, a stored 250 skips the
			// blocks for 110, 120, 130 and 250 and runs the 260 block onward.
			int revLevel = intNum.getIngenno();
			// When createXMLINFO is set, any stored level above 3000 is read as 3000, so the
			// XMLINFO block (threshold 3001) runs again. Every later block also sees 3000 and
			// runs. Each gated block that completes writes its own threshold to the row in turn,
			// so a stored 20060411 is rewritten step by step from 20051209 upward.
			if (createXMLINFO && revLevel > 3000) revLevel = 3000;
			// The home is closed here, but intNum is still used afterwards to record each
			// completed block through update().
			intNumHome.close();
			
			// Create tables for TPATRANSFER
			if (revLevel < 110)
			{
				// Square-bracketed words such as [CREATE TABLE], [INT], [VARCHAR] and [NULL]
				// correspond to the dialect settings handed to dbScript below.
				String theSQL = 
					"[CREATE TABLE] TPATRANSFER (" +
					"	TPXFERID                  [INT]          [NOT NULL] PRIMARY KEY," +
					"	TPXFERMONITORDIR          [VARCHAR](255) [NULL]);";
				
				dbScript scripter = new dbScript(true, theSQL, 
					createStmt, blobType, clobType, 
					nullType, notNullType, dateType, intType, smallIntType, 
					varCharType, dateFormat);
				String theScript = scripter.getScript();

				// Each string getScript returns is run as its own statement, and an empty string
				// ends the loop.
				while (!theScript.equals(""))
				{
					// There is no local catch. A failing statement, for instance a CREATE for a
					// table that already exists, leaves through the outer catch and stops every
					// later block on this pass.
					PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
					stmt.execute();
					stmt.close();

					theScript = scripter.getScript();
				}
			}
			
			// Create tables for PKISTORE2
			if (revLevel < 120)
			{
				// PKI_DATA holds at most 255 characters per row. The (PKI_ID, PKI_SEGMENT) key
				// lets one id span several rows.
				String theSQL = 
					"[CREATE TABLE] PKISTORE2 (" +
					"	PKI_ID                    [INT]          [NOT NULL]," +
					"	PKI_SEGMENT               [INT]          [NOT NULL]," +
					"	PKI_DATA                  [VARCHAR](255) [NULL]," +
					"	PRIMARY KEY (PKI_ID, PKI_SEGMENT));";
				
				dbScript scripter = new dbScript(true, theSQL, 
					createStmt, blobType, clobType, 
					nullType, notNullType, dateType, intType, smallIntType, 
					varCharType, dateFormat);
				String theScript = scripter.getScript();

				while (!theScript.equals(""))
				{
					PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
					stmt.execute();
					stmt.close();

					theScript = scripter.getScript();
				}
			}

			// Create new Tracking Log Tables
			if (revLevel < 130)
			{
				// Both tables share one script with no local catch, so a failure on
				// TRACKINGLOGHEADER skips TRACKINGLOGDETAILS and every later block.
				String theSQL = 
					"[CREATE TABLE] TRACKINGLOGHEADER (" +
					"	TLID                      [INT]          [NOT NULL] PRIMARY KEY," +
					"	TLLOCALPARTNER            [VARCHAR](25)  [NULL]," +
					"	TLREMOTEPARTNER           [VARCHAR](25)  [NULL]," +
					"	TLFILEDIGEST              [VARCHAR](32)  [NULL]," +
					"	TLSTARTDATE               [DATETIME]     [NULL]," +
					"	TLENDDATE                 [DATETIME]     [NULL]," +
					"	TLLASTSTEP                [DATETIME]     [NULL]," +
					"	TLSTATUS                  [INT]          [NULL]," +
					"	TLDIRECTION               [INT]          [NULL]," +
					"	TLSENDERID                [VARCHAR](35)  [NULL]," +
					"	TLSENDERQUAL              [VARCHAR](4)   [NULL]," +
					"	TLRECIPID                 [VARCHAR](35)  [NULL]," +
					"	TLRECIPQUAL               [VARCHAR](35)  [NULL]," +
					"	TLAUTACKFILEDIR           [VARCHAR](255) [NULL]," +
					"	TLAUTACKFILENAME          [VARCHAR](255) [NULL]," +
					"	TLTRANSPORTTYPE           [INT]          [NULL]," +
					"	TLORIGFILEDIR             [VARCHAR](255) [NULL]," +
					"	TLORIGFILENAME            [VARCHAR](255) [NULL]," +
					"	TLDESCRIPTION             [VARCHAR](255) [NULL]);" +
					"CREATE TABLE TRACKINGLOGDETAILS (" +
					"	TLDHEADER                 [INT]          [NOT NULL], PRIMARY KEY" +
					"	TLDID                     [INT]          [NOT NULL]," +
					"	TLDDATE                   [DATETIME]     [NULL]," +
					"	TLDDIRECTION              [INT]          [NULL]," +
					"	TLDINPUTDIR               [VARCHAR](255) [NULL]," +
					"	TLDINPUTFILE              [VARCHAR](255) [NULL]," +
					"	TLDOUTPUTDIR              [VARCHAR](255) [NULL]," +
					"	TLDOUTPUTFILE             [VARCHAR](255) [NULL]," +
					"	TLDACTION                 [INT]          [NULL]," +
					"	TLDSTATUS                 [INT]          [NULL]," +
					"	TLDFILETYPE               [INT]          [NULL]," +
					"	TLDSENDERID               [VARCHAR](35)  [NULL]," +
					"	TLDSENDERQUAL             [VARCHAR](4)   [NULL]," +
					"	TLDRECIPID                [VARCHAR](35)  [NULL]," +
					"	TLDRECIPQUAL              [VARCHAR](4)   [NULL]," +
					"	TLDINTERCHANGENUM         [VARCHAR](255) [NULL]," +
					"	TLDFILESIZE               [INT]          [NULL]," +
					"	TLDTPAID                  [INT]          [NULL]," +
					"	TLDTPAREVNO               [INT]          [NULL]," +
					"	TLDDESCRIPTION            [VARCHAR](255) [NULL]);";
				
				dbScript scripter = new dbScript(true, theSQL, 
					createStmt, blobType, clobType, 
					nullType, notNullType, dateType, intType, smallIntType, 
					varCharType, dateFormat);
				String theScript = scripter.getScript();

				while (!theScript.equals(""))
				{
					PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
					stmt.execute();
					stmt.close();

					theScript = scripter.getScript();
				}
			}

			// Create new CRLDETAILS table
			if (revLevel < 250)
			{
				// if exists CRLDATA table and/or CRLDETAILS table, delete table(s)
				String theSQL = 
					"DROP TABLE CRLDATA;" +
					"DROP TABLE CRLDETAILS;";
				
				// Either table may be missing. Each failing DROP is swallowed by the inner catch,
				// so the other DROP still runs.
				try
				{
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						PreparedStatement stmt = (new connection()).getConnection().prepareStatement(theScript);
						try
						{
							stmt.execute();
							stmt.close();
						}
						catch (Exception E) {
							// do nothing, this is OK
						}

						theScript = scripter.getScript();
					} // end (!theScript.equals(""))
				} // end try
				catch (Exception E2) {
					// *DO NOTHING* - this isn't really an error
				}
				// CRLDETAILS and PKICTRL are created with per-statement failures ignored, so an
				// existing PKICTRL does not stop CRLDETAILS, or the other way round.
				theSQL = 
					"[CREATE TABLE] CRLDETAILS (" +
					"	CRLSERIAL                 [VARCHAR](128) [NOT NULL] PRIMARY KEY," +
					"	CRLISSUERDN               [VARCHAR](250) [NULL]," +
					"	CRLURL                    [VARCHAR](255) [NULL]," +
					"	CRLUPDATETYPE             [INT]          [NULL]," +
					"	CRLLASTUPDATE             [DATETIME]     [NULL]," +
					"	CRLNEXTUPDATE             [DATETIME]     [NULL]," +
					"	CRLUPDATEFREQUENCY        [INT]          [NULL]," +
					"	CRLFILELOC                [VARCHAR](255) [NULL]);" +
					"[CREATE TABLE] PKICTRL (" +
					"   PKIID                     [INT]          [NOT NULL] PRIMARY KEY," +
					"   PKILOC                    [VARCHAR](255) [NULL]);";

				dbScript scripter = new dbScript(true, theSQL, 
					createStmt, blobType, clobType, 
					nullType, notNullType, dateType, intType, smallIntType, 
					varCharType, dateFormat);
				String theScript = scripter.getScript();

				while (!theScript.equals(""))
				{
					PreparedStatement stmt = (new connection()).getConnection().prepareStatement(theScript);
					try
					{
						stmt.execute();
						stmt.close();
					}
					catch (Exception E) {
						// do nothing, this is OK
					}
					theScript = scripter.getScript();
				} // end (!theScript.equals(""))
			}

			// add "controlServer" to port names
			if (revLevel < 260)
			{
				// Both new keys take the current value of login.netport. It is copied at upgrade
				// time, not linked, so later changes to login.netport do not reach them.
				setProperty("login.controlServer.port", getProperty("login.netport"));
				setProperty("control.netport", getProperty("login.netport"));
			}

			// If s/mime 1.0, need to set to 4.0 compatible s/mime 2.0 (change in Signature field)
			if (revLevel < 300)
			{
				TradingpartneragreementHome tpaHome = new TradingpartneragreementHome();
				// These three LOOKUPS updates build on each other and must stay in this order.
				// From level 250, for example, all three run. The first renames the old 1.0 code
				// and sets LU_INTCODE to SMIME/DL. The second finds that row by LU_INTCODE and
				// rewrites it to [SMIME/DL]. The third then matches nothing. They go to
				// ExecRemotely as plain SQL, without the dialect settings handed to dbScript.
				tpaHome.ExecRemotely(
					"UPDATE LOOKUPS " +
					"SET LU_CODE='Templar 4.0 Compatible MIME',LU_INTCODE='SMIME/DL' " +
					"WHERE LU_CODE='Templar 1.0 MIME'");
			}
			
			// If s/mime 1.0, need to set to 4.0 compatible s/mime 2.0 (change in Signature field)
			if (revLevel < 350)
			{
				TradingpartneragreementHome tpaHome = new TradingpartneragreementHome();
				// This matches on LU_INTCODE, so it also converts rows the previous update left as
				// SMIME/DL when the database was already at 300 to 349.
				tpaHome.ExecRemotely(
					"UPDATE LOOKUPS " +
					"SET LU_CODE='Templar 4.0 Compatible MIME',LU_INTCODE='[SMIME/DL]' " +
					"WHERE LU_INTCODE='SMIME/DL'");
			}
			
			// If s/mime 1.0, need to set to 4.0 compatible s/mime 2.0 (change in Signature field)
			if (revLevel < 400)
			{
				TradingpartneragreementHome tpaHome = new TradingpartneragreementHome();
				// This converts any row still carrying the old 1.0 code straight to the bracketed
				// form. It covers databases at 350 to 399, which skipped both updates above.
				tpaHome.ExecRemotely(
					"UPDATE LOOKUPS " +
					"SET LU_CODE='Templar 4.0 Compatible MIME',LU_INTCODE='[SMIME/DL]' " +
					"WHERE LU_CODE='Templar 1.0 MIME'");
			}
			if (revLevel < 500)
			{
				TradingpartneragreementHome tpaHome = new TradingpartneragreementHome();
				// The VALUES are positional and must follow the column order of LOOKUPS.
				tpaHome.ExecRemotely(
					"INSERT INTO LOOKUPS VALUES('transport', 'SSH', 6, 6, '[SSH]')");
			}

			if (revLevel < 700)
			{
				TradingpartneragreementHome tpaHome = new TradingpartneragreementHome();
				// The RSA-SHA (S/MIME) signature entry moves to id 6 and order 5, then '<None>'
				// takes order 6, one above it.
				tpaHome.ExecRemotely(
					"UPDATE LOOKUPS " +
					"SET LU_ID=6, LU_ORDER=5 " +
					"WHERE LU_TYPE='signature' " +
					"AND LU_CODE='RSA-SHA (S/MIME)'");
				tpaHome = new TradingpartneragreementHome();
				tpaHome.ExecRemotely(
					"UPDATE LOOKUPS " +
					"SET LU_ORDER=6 " +
					"WHERE LU_TYPE='signature' " +
					"AND LU_CODE='<None>'");
			}

			// Rebuild the tracking log if revision < 900, or if looking up the
			// in-progress outbox entries fails.
			boolean runUpdate = false;
			// The probe's result is discarded. Only whether the call throws matters, and a throw
			// sets runUpdate. close() sits in the finally so the home is released even when the
			// probe throws.
			try {
				TrackinglogHome tlh = new TrackinglogHome();
				try {
					tlh.findOutboxInProgress();
				} finally {
					tlh.close();
				}
			}
			catch (Exception frx) {
				runUpdate = true;
			}

			// runUpdate makes this block independent of the stored level, so it can run whatever
			// the starting number is.
			if (revLevel < 900 || runUpdate)
			{
				try {
					// TRACKINGLOG is copied through TMPTRACKINGLOG and back, adding
					// TLINTERCHANGEID and TLCHECKSUM as '' for existing rows. All errors are
					// swallowed, so a failed rebuild neither stops later blocks nor changes
					// goodUpdate.
					String theSQL = 
						"[CREATE TABLE] TMPTRACKINGLOG (" +
						"	TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
						"	TLTOTPID                  [VARCHAR](25)  [NULL]," +
						"	TLFROMTPID                [VARCHAR](25)  [NULL]," +
						"	TLDIRECTIONTYPE           [INT]          [NULL]," +
						"	TLDATATYPE                [INT]          [NULL]," +
						"	TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
						"	TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
						"	TLSTATUS                  [VARCHAR](15)  [NULL]," +
						"	TLSTARTDT                 [DATETIME]     [NULL]," +
						"	TLRETRANSMITS             [INT]          [NOT NULL]," +
						"	TLLASTRETRANDT            [DATETIME]     [NULL]," +
						"	TLUSERDEFINED             [VARCHAR](240) [NULL]," +
						"	TLINPUTFILE               [VARCHAR](255) [NULL]," +
						"	TLTOTALBYTES              [INT]          [NULL]," +
						"	TLDATABYTES               [INT]          [NULL]," +
						"	TLREPROCESSES             [INT]          [NULL]," +
						"	TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
						"	TLDELETED                 [INT]          [NULL]," +
						"	TLARCHIVED                [INT]          [NULL]," +
						"	TLRESTORED                [INT]          [NULL]," +
						"	TLDUMPFILE                [VARCHAR](255) [NULL]," +
						"	TLNXTDTLSEQ               [INT]          [NULL]," +
						"	TLCOMPLETIONDT            [DATETIME]     [NULL]," +
						"	TLTOTALINTERCHANGES       [INT]          [NULL]," +
						"	TLOKINTERCHANGES          [INT]          [NULL]," +
						"	TLREMTRACKINGID           [INT]          [NULL]," +
						"	TLINTERIMSTATUS           [INT]          [NULL]," +
						"	TLNONRREXPECTED           [INT]          [NULL]," +
						"	TLNONRRDONE               [INT]          [NULL]); " +
						"INSERT INTO TMPTRACKINGLOG (" +
						"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES," +
						"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE)" +
						"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
						"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE" +
						"		FROM TRACKINGLOG;" +
						"DROP TABLE TRACKINGLOG;" +
						"[CREATE TABLE] TRACKINGLOG (" +
						"	TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
						"	TLTOTPID                  [VARCHAR](25)  [NULL]," +
						"	TLFROMTPID                [VARCHAR](25)  [NULL]," +
						"	TLDIRECTIONTYPE           [INT]          [NULL]," +
						"	TLDATATYPE                [INT]          [NULL]," +
						"	TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
						"	TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
						"	TLSTATUS                  [VARCHAR](15)  [NULL]," +
						"	TLSTARTDT                 [DATETIME]     [NULL]," +
						"	TLRETRANSMITS             [INT]          [NOT NULL]," +
						"	TLLASTRETRANDT            [DATETIME]     [NULL]," +
						"	TLUSERDEFINED             [VARCHAR](240) [NULL]," +
						"	TLINPUTFILE               [VARCHAR](255) [NULL]," +
						"	TLTOTALBYTES              [INT]          [NULL]," +
						"	TLDATABYTES               [INT]          [NULL]," +
						"	TLREPROCESSES             [INT]          [NULL]," +
						"	TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
						"	TLDELETED                 [INT]          [NULL]," +
						"	TLARCHIVED                [INT]          [NULL]," +
						"	TLRESTORED                [INT]          [NULL]," +
						"	TLDUMPFILE                [VARCHAR](255) [NULL]," +
						"	TLNXTDTLSEQ               [INT]          [NULL]," +
						"	TLCOMPLETIONDT            [DATETIME]     [NULL]," +
						"	TLTOTALINTERCHANGES       [INT]          [NULL]," +
						"	TLOKINTERCHANGES          [INT]          [NULL]," +
						"	TLREMTRACKINGID           [INT]          [NULL]," +
						"	TLINTERIMSTATUS           [INT]          [NULL]," +
						"	TLNONRREXPECTED           [INT]          [NULL]," +
						"	TLNONRRDONE               [INT]          [NULL]," +
						"	TLINTERCHANGEID           [VARCHAR](255) [NULL]," +
						"	TLCHECKSUM                [VARCHAR](255) [NULL]);" +
						"INSERT INTO TRACKINGLOG (" +
						"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES," +
						"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE, TLINTERCHANGEID, TLCHECKSUM)" +
						"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES," +
						"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE, '', ''" +
						"		FROM TMPTRACKINGLOG;" +
						"DROP TABLE TMPTRACKINGLOG;";
					
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
				} // end try
				catch (Exception E2) {
					// *DO NOTHING* - this isn't really an error
				}
			} // if this upgrade should be run

			// Create XMLINFO table
			if (revLevel < 3001)
			{
				try {
					// This covers levels up to 3000, which includes the createXMLINFO cap above.
					// An existing XMLINFO makes the CREATE fail, and the catch ignores it.
					String theSQL = 
						"[CREATE TABLE] XMLINFO (" +
						"	XMLID                     [VARCHAR](255) [NOT NULL] PRIMARY KEY," +
						"	DESCRIPTION               [VARCHAR](255) [NULL]," +
						"	FROMID                    [VARCHAR](255) [NULL]," +
						"	FROMQUAL                  [VARCHAR](255) [NULL]," +
						"	TOID                      [VARCHAR](255) [NULL]," +
						"	TOQUAL                    [VARCHAR](255) [NULL]," +
						"	ICDATE                    [VARCHAR](255) [NULL]," +
						"	STANDARDSID               [VARCHAR](255) [NULL]," +
						"	ICVERS                    [VARCHAR](255) [NULL]," +
						"	ACKREQ                    [VARCHAR](255) [NULL]," +
						"	TESTIND                   [VARCHAR](255) [NULL]," +
						"	DIGEST                    [VARCHAR](255) [NULL]," +
						"	CONTROLNUM                [VARCHAR](255) [NULL]);";
					
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E2) {
					// *DO NOTHING* - this isn't really an error
				}
			}


			if (revLevel < 4001)
			{
				try {
					String theSQL = 
						"UPDATE TRADINGPARTNERAGREEMENT SET TPAIBRNRRMETH=6";

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						// the statement is only prepared, never executed
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E2) {
					// *DO NOTHING* - this isn't really an error
				}
			}


			if (revLevel < 4011)
			{
				try {
					// The FTP tables are created and FTPSTEP is seeded in one script. Any failure,
					// for example a table that already exists, stops the rest of the script
					// including the FTPSTEP rows, and the catch ignores it.
					String theSQL = 
						"[CREATE TABLE] FTP_USER (" +
						"	LOGIN_ID                  [VARCHAR](64)  [NOT NULL] PRIMARY KEY," +
						"	PASSWORD                  [VARCHAR](64)  [NULL]," +
						"	HOME_DIR                  [VARCHAR](128) [NOT NULL]," +
						"	ENABLED                   [VARCHAR](8)   [NOT NULL]," +
						"	WRITE_PERM                [VARCHAR](8)   [NOT NULL]," +
						"	IDLE_TIME                 [INT]          [NOT NULL]," +
						"	UPLOAD_RATE               [INT]          [NOT NULL]," +
						"	DOWNLOAD_RATE             [INT]          [NOT NULL]);" +
						"[CREATE TABLE] FTPSTEP (" +
						"	DESCRIPTION               [VARCHAR](64)  [NOT NULL] PRIMARY KEY," +
						"	COMMAND                   [VARCHAR](64)  [NULL]);" +
						"[CREATE TABLE] FTPORCHESTRATIONS (" +
						"	ORCHCODE                  [VARCHAR](25)  [NOT NULL] PRIMARY KEY," +
						"	ORCHDESCRIPTION           [VARCHAR](64)  [NULL]);" +
						"[CREATE TABLE] FTPORCHDETAILS (" +
						"	ORCHCODE                  [VARCHAR](25)  [NOT NULL]," +
						"	STEPNUMBER                [INT]          [NOT NULL]," +
						"	STEPDESCRIPTION           [VARCHAR](64)  [NULL]," +
						"	PRIMARY KEY (ORCHCODE, STEPNUMBER)); " +
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('login',                         '[LOGIN]');" +
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('pasv',                          'PASV');" +
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('list',                          'LIST');" +
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('nlist',                         'NLST');" +
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('type i',                        'TYPE I');" +
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('type a',                        'TYPE A');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('stor',                          'STOR %f');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('stou',                          'STOU');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('retrieve all files',            '[RETR_ALL]');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('retieve then delete all files', '[RETR_ALL_DELETE]');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('stru f',                        'STRU F');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('mode s',                        'MODE S');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('cwd',                           'CWD %d');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('rnto filename.fin',             'RNTO %f.fin');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('rnfr filename',                 'RNFR %f');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('quit',                          'QUIT');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('prot p',                        'PROT P');" + 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('pbsz 0',                        'PBSZ 0');" ;

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E2) {
					// *DO NOTHING* - this isn't really an error
				}
			}

			if (revLevel < 4041)
			{
				try {

					// DESCRIPTION is the key of FTPSTEP, so a second run makes this INSERT fail,
					// and the empty catch ignores it.
					String theSQL = 
						"INSERT INTO FTPSTEP (DESCRIPTION, COMMAND) VALUES ('stor flat (no sec. envelope only)', '[STOU_RETAIN_NAME]');"; 

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E2) {
				}
			}

			if (revLevel < 4042)
			{
				try {

					// STEPDESCRIPTION values are the DESCRIPTION strings inserted into FTPSTEP
					// above, character for character; keep them identical when either side
					// changes. Steps are numbered 1 to 6 per ORCHCODE under the (ORCHCODE,
					// STEPNUMBER) key. A rerun fails on the first duplicate and skips the rest.
					String theSQL = 
						"INSERT INTO FTPORCHESTRATIONS (ORCHCODE, ORCHDESCRIPTION) VALUES ('UPLOAD - GENERIC', 'Generic upload orchestration');" +
						"INSERT INTO FTPORCHESTRATIONS (ORCHCODE , ORCHDESCRIPTION) VALUES ('DOWNLOAD - GENERIC', 'Generic download orchestration');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('UPLOAD - GENERIC', 1, 'login');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('UPLOAD - GENERIC', 2, 'pasv');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('UPLOAD - GENERIC', 3, 'cwd');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('UPLOAD - GENERIC', 4, 'type i');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('UPLOAD - GENERIC', 5, 'stou');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('UPLOAD - GENERIC', 6, 'quit');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('DOWNLOAD - GENERIC', 1, 'login');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('DOWNLOAD - GENERIC', 2, 'pasv');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('DOWNLOAD - GENERIC', 3, 'cwd');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('DOWNLOAD - GENERIC', 4, 'nlist');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('DOWNLOAD - GENERIC', 5, 'retieve then delete all files');" + 
						"INSERT INTO FTPORCHDETAILS (ORCHCODE, STEPNUMBER, STEPDESCRIPTION) VALUES ('DOWNLOAD - GENERIC', 6, 'quit');";


					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E2) {
				}
			}

			if (revLevel < 4043)
			{
				try {

					// Transport lookups are renamed by matching their old LU_CODE text, so a
					// second run finds no matching rows and changes nothing.
					String theSQL = 
						"UPDATE LOOKUPS SET LU_CODE = 'Email - AS1'   WHERE LU_CODE='Email';" +
						"UPDATE LOOKUPS SET LU_CODE = 'HTTP(S) - AS2' WHERE LU_CODE='Web Interface';" +
						"UPDATE LOOKUPS SET LU_CODE = 'FTP(S) - AS3'  WHERE LU_CODE='FTP';";

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E2) {
				}
			}

			if (revLevel < 4045)
			{
				try {

					// These are the same renames for TRANSPORTTYPES, whose old descriptions differ
					// from LOOKUPS: 'E-Mail' here, 'Email' there.
					String theSQL = 
						"UPDATE TRANSPORTTYPES SET TRDESCRIPTION = 'Email - AS1'   WHERE TRDESCRIPTION='E-Mail';" +
						"UPDATE TRANSPORTTYPES SET TRDESCRIPTION = 'HTTP(S) - AS2' WHERE TRDESCRIPTION='Web Interface';" +
						"UPDATE TRANSPORTTYPES SET TRDESCRIPTION = 'FTP(S) - AS3'  WHERE TRDESCRIPTION='FTP';";

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E2) {
				}
			}

			if (goodUpdate && revLevel < 20051209)
			{
				goodUpdate = false;
				try {
					String theSQL = 
						"[CREATE TABLE] TPAPROPERTIES (" +
						"TPTPAID                   [INT]          [NOT NULL]," +
						"TPTPAREVNO                [INT]          [NOT NULL]," +
						"TPENABLED                 [INT]          [NOT NULL]," +
						"TPPROPNAME                [VARCHAR](255) [NOT NULL]," +
						"TPPROPVALUE               [VARCHAR](255) [NOT NULL]" +
						");";

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
					goodUpdate = true;
				}
				catch (Exception E)
				{
					// This match goes by the driver's message text. Only an error whose message
					// starts with exactly "Table already exists" counts as done, which lets a
					// rerun record the level after the table was made. Any other wording is
					// printed and logged and leaves goodUpdate false.
					if (E.getMessage().startsWith("Table already exists"))
						goodUpdate = true;
					else {
					 System.out.println("Unable to update the database for the following reason: " + E.getMessage());
					 Debugger.logError(E);
					}

				}
				if (goodUpdate)
				{
					// The level is recorded right after each block. A later failure therefore
					// resumes from the next block on the following start instead of from the
					// beginning.
					intNum.setIngenno(new Integer(20051209));
					intNum.update();
				}
			}// end 20051209 upgrade

			if (goodUpdate && revLevel < 20051225)
			{
				// The leading DROP clears a temp table left behind by an interrupted earlier run,
				// so the CREATE below does not fail on an existing table. If no such table exists,
				// the DROP fails and the error is ignored.
				goodUpdate = false;
				try {
					String theSQL = 
						"DROP TABLE TMPTRACKINGLOG;";

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E) {
					// Forget what happened, this is OK
				}

				try
				{
					// Every column change uses the same sequence: copy all rows into
					// TMPTRACKINGLOG, drop TRACKINGLOG, create it with the new layout, copy the
					// rows back, and drop the temp table. The copy must come before the drop or
					// the rows are lost. Statements run one by one and no rollback is issued here,
					// so a failure after the drop leaves the rows only in TMPTRACKINGLOG. In this
					// block the new TLTRANSMITDT column is filled from TLSTARTDT for existing
					// rows.
					String theSQL = 
					"[CREATE TABLE] TMPTRACKINGLOG (" +
					"TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
					"TLTOTPID                  [VARCHAR](25)  [NULL]," +
					"TLFROMTPID                [VARCHAR](25)  [NULL]," +
					"TLDIRECTIONTYPE           [INT]          [NULL]," +
					"TLDATATYPE                [INT]          [NULL]," +
					"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
					"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
					"TLSTATUS                  [VARCHAR](15)  [NULL]," +
					"TLSTARTDT                 [DATETIME]     [NULL]," +
					"TLRETRANSMITS             [INT]          [NOT NULL]," +
					"TLLASTRETRANDT            [DATETIME]     [NULL]," +
					"TLUSERDEFINED             [VARCHAR](240) [NULL]," +
					"TLINPUTFILE               [VARCHAR](255) [NULL]," +
					"TLTOTALBYTES              [INT]          [NULL]," +
					"TLDATABYTES               [INT]          [NULL]," +
					"TLREPROCESSES             [INT]          [NULL]," +
					"TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
					"TLDELETED                 [INT]          [NULL]," +
					"TLARCHIVED                [INT]          [NULL]," +
					"TLRESTORED                [INT]          [NULL]," +
					"TLDUMPFILE                [VARCHAR](255) [NULL]," +
					"TLNXTDTLSEQ               [INT]          [NULL]," +
					"TLCOMPLETIONDT            [DATETIME]     [NULL]," +
					"TLTOTALINTERCHANGES       [INT]          [NULL]," +
					"TLOKINTERCHANGES          [INT]          [NULL]," +
					"TLREMTRACKINGID           [INT]          [NULL]," +
					"TLINTERIMSTATUS           [INT]          [NULL]," +
					"TLNONRREXPECTED           [INT]          [NULL]," +
					"TLNONRRDONE               [INT]          [NULL]," +
					"TLINTERCHANGEID           [VARCHAR](255) [NULL]," +
					"TLCHECKSUM                [VARCHAR](255) [NULL]" +
					"); " +
					"INSERT INTO TMPTRACKINGLOG (" +
					"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
					"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
					"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES," +
					"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
					"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
					"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
					"	TLINTERCHANGEID, TLCHECKSUM)" +
					"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
					"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
					"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
					"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
					"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
					"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
					"			TLINTERCHANGEID, TLCHECKSUM" +
					"		FROM TRACKINGLOG;" +
					"DROP TABLE TRACKINGLOG;" +
					"[CREATE TABLE] TRACKINGLOG (" +
					"TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
					"TLTOTPID                  [VARCHAR](25)  [NULL]," +
					"TLFROMTPID                [VARCHAR](25)  [NULL]," +
					"TLDIRECTIONTYPE           [INT]          [NULL]," +
					"TLDATATYPE                [INT]          [NULL]," +
					"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
					"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
					"TLSTATUS                  [VARCHAR](15)  [NULL]," +
					"TLSTARTDT                 [DATETIME]     [NULL]," +
					"TLRETRANSMITS             [INT]          [NOT NULL]," +
					"TLLASTRETRANDT            [DATETIME]     [NULL]," +
					"TLUSERDEFINED             [VARCHAR](240) [NULL]," +
					"TLINPUTFILE               [VARCHAR](255) [NULL]," +
					"TLTOTALBYTES              [INT]          [NULL]," +
					"TLDATABYTES               [INT]          [NULL]," +
					"TLREPROCESSES             [INT]          [NULL]," +
					"TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
					"TLDELETED                 [INT]          [NULL]," +
					"TLARCHIVED                [INT]          [NULL]," +
					"TLRESTORED                [INT]          [NULL]," +
					"TLDUMPFILE                [VARCHAR](255) [NULL]," +
					"TLNXTDTLSEQ               [INT]          [NULL]," +
					"TLCOMPLETIONDT            [DATETIME]     [NULL]," +
					"TLTOTALINTERCHANGES       [INT]          [NULL]," +
					"TLOKINTERCHANGES          [INT]          [NULL]," +
					"TLREMTRACKINGID           [INT]          [NULL]," +
					"TLINTERIMSTATUS           [INT]          [NULL]," +
					"TLNONRREXPECTED           [INT]          [NULL]," +
					"TLNONRRDONE               [INT]          [NULL]," +
					"TLINTERCHANGEID           [VARCHAR](255) [NULL]," +
					"TLCHECKSUM                [VARCHAR](255) [NULL]," +
					"TLTRANSMITDT              [DATETIME]     [NULL]" +
					");" +
					"INSERT INTO TRACKINGLOG (" +
					"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
					"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
					"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
					"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
					"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
					"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
					"	TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT)" +
					"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
					"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
					"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
					"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
					"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
					"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
					"			TLINTERCHANGEID, TLCHECKSUM, TLSTARTDT" +
					"		FROM TMPTRACKINGLOG;" +
					"DROP TABLE TMPTRACKINGLOG;" 
					;
					
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
					goodUpdate = true;
				} // end try
				catch (Exception E2) {
					System.out.println("Unable to update the database for the following reason: " + E2.getMessage());
					Debugger.logError(E2);
				}
				if (goodUpdate)
				{
					intNum.setIngenno(new Integer(20051225));
					intNum.update();
				}

			}// end 20051225 upgrade

			// TLDETAILINFO gets a composite primary key; the table has to be recreated.
			if (goodUpdate && revLevel < 20060102)
			{
				goodUpdate = false;
				try {
					// This clears a TMPTLDETAILINFO left by an interrupted earlier run; a missing
					// table is ignored.
					String theSQL = 
						"DROP TABLE TMPTLDETAILINFO;";

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E) {
					// Forget what happened, this is OK
				}
				try {
					// TLDETAILINFO keeps all its columns and is recreated with PRIMARY KEY
					// (TLTRACKINGID, TLSEQNO). The temp table already carries that key, so rows
					// repeating a (TLTRACKINGID, TLSEQNO) pair make the first INSERT fail. The
					// script then stops before TLDETAILINFO is dropped, and the level is not
					// recorded.
					String theSQL = 
						"[CREATE TABLE] TMPTLDETAILINFO (" +
						"TLTRACKINGID              [INT]          [NOT NULL]," +
						"TLSEQNO                   [INT]          [NOT NULL]," +
						"TLTPAID                   [INT]          [NULL]," +
						"TLTPAREVNO                [INT]          [NULL]," +
						"TLICCTRLNO                [VARCHAR](255) [NULL]," +
						"TLNRRSTATUS               [INT]          [NULL]," +
						"TLNRRTRACKID              [INT]          [NULL]," +
						"TLNRRRCVDDT               [DATETIME]     [NULL]," +
						"TLNRRSENTDT               [DATETIME]     [NULL]," +
						"TLICSTATUS                [VARCHAR](12)  [NULL]," +
						"TLDUPLICATED              [INT]          [NULL]," +
						"TLSNDRTPID                [VARCHAR](25)  [NULL]," +
						"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLSNDREDIQUAL             [VARCHAR](4)   [NULL]," +
						"TLSNDREDIID               [VARCHAR](35)  [NULL]," +
						"TLRCVRTPID                [VARCHAR](25)  [NULL]," +
						"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLRCVREDIQUAL             [VARCHAR](4)   [NULL]," +
						"TLRCVREDIID               [VARCHAR](35)  [NULL]," +
						"TLICDATABYTES             [INT]          [NULL]," +
						"TLICOUTPUTFILE            [VARCHAR](255) [NULL]," +
						"TLIDDIGEST                [VARCHAR](32)  [NULL]," +
						"TLAUTACKFILE              [VARCHAR](255) [NULL]," +
						"TLSNDRKEYID               [VARCHAR](25)  [NULL]," +
						"TLSNDRKEYREVNO            [INT]          [NULL]," +
						"TLRCVRKEYID               [VARCHAR](25)  [NULL]," +
						"TLRCVRKEYREVNO            [INT]          [NULL]," +
						"TLRETRANS                 [INT]          [NULL]," +
						"TLNXTRETRANDT             [DATETIME]     [NULL]," +
						"TLLASTRETRANDT            [DATETIME]     [NULL]," +
						"TL1STSENTDT               [DATETIME]     [NULL]," +
						"TLEDIDATAFILE             [VARCHAR](255) [NULL]," +
						"TLEDIFILEOFFSET           [INT]          [NULL]," +
						"TLEDIDATALEN              [INT]          [NULL]," +
						"TLNROSTATUS               [INT]          [NULL]," +
						"TLXPORTTYPE               [INT]          [NULL]," +
						"TLSIGNDT                  [DATETIME]     [NULL]," +
						"TLNRRSIGNDT               [DATETIME]     [NULL]," +
						"TLNRRXPORTTYPE            [INT]          [NULL]," +
						"PRIMARY KEY (TLTRACKINGID, TLSEQNO)" +
						"); " +
						"INSERT INTO TMPTLDETAILINFO (" +
						"	TLTRACKINGID, TLSEQNO, TLTPAID, TLTPAREVNO, TLICCTRLNO," +
						"	TLNRRSTATUS, TLNRRTRACKID, TLNRRRCVDDT, TLNRRSENTDT, TLICSTATUS," +
						"	TLDUPLICATED, TLSNDRTPID, TLSNDREMAILADDR, TLSNDREDIQUAL," +
						"	TLSNDREDIID, TLRCVRTPID, TLRCVREMAILADDR, TLRCVREDIQUAL," +
						"	TLRCVREDIID, TLICDATABYTES, TLICOUTPUTFILE, TLIDDIGEST," +
						"	TLAUTACKFILE, TLSNDRKEYID, TLSNDRKEYREVNO, TLRCVRKEYID," +
						"	TLRCVRKEYREVNO, TLRETRANS, TLNXTRETRANDT, TLLASTRETRANDT," +
						"	TL1STSENTDT, TLEDIDATAFILE, TLEDIFILEOFFSET, TLEDIDATALEN," +
						"	TLNROSTATUS, TLXPORTTYPE, TLSIGNDT, TLNRRSIGNDT, TLNRRXPORTTYPE)" +
						"		SELECT TLTRACKINGID, TLSEQNO, TLTPAID, TLTPAREVNO, TLICCTRLNO," +
						"			TLNRRSTATUS, TLNRRTRACKID, TLNRRRCVDDT, TLNRRSENTDT, TLICSTATUS," +
						"			TLDUPLICATED, TLSNDRTPID, TLSNDREMAILADDR, TLSNDREDIQUAL," +
						"			TLSNDREDIID, TLRCVRTPID, TLRCVREMAILADDR, TLRCVREDIQUAL," +
						"			TLRCVREDIID, TLICDATABYTES, TLICOUTPUTFILE, TLIDDIGEST," +
						"			TLAUTACKFILE, TLSNDRKEYID, TLSNDRKEYREVNO, TLRCVRKEYID," +
						"			TLRCVRKEYREVNO, TLRETRANS, TLNXTRETRANDT, TLLASTRETRANDT," +
						"			TL1STSENTDT, TLEDIDATAFILE, TLEDIFILEOFFSET, TLEDIDATALEN," +
						"			TLNROSTATUS, TLXPORTTYPE, TLSIGNDT, TLNRRSIGNDT, TLNRRXPORTTYPE" +
						"		FROM TLDETAILINFO;" +
						"DROP TABLE TLDETAILINFO;" +
						"[CREATE TABLE] TLDETAILINFO (" +
						"TLTRACKINGID              [INT]          [NOT NULL]," +
						"TLSEQNO                   [INT]          [NOT NULL]," +
						"TLTPAID                   [INT]          [NULL]," +
						"TLTPAREVNO                [INT]          [NULL]," +
						"TLICCTRLNO                [VARCHAR](255) [NULL]," +
						"TLNRRSTATUS               [INT]          [NULL]," +
						"TLNRRTRACKID              [INT]          [NULL]," +
						"TLNRRRCVDDT               [DATETIME]     [NULL]," +
						"TLNRRSENTDT               [DATETIME]     [NULL]," +
						"TLICSTATUS                [VARCHAR](12)  [NULL]," +
						"TLDUPLICATED              [INT]          [NULL]," +
						"TLSNDRTPID                [VARCHAR](25)  [NULL]," +
						"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLSNDREDIQUAL             [VARCHAR](4)   [NULL]," +
						"TLSNDREDIID               [VARCHAR](35)  [NULL]," +
						"TLRCVRTPID                [VARCHAR](25)  [NULL]," +
						"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLRCVREDIQUAL             [VARCHAR](4)   [NULL]," +
						"TLRCVREDIID               [VARCHAR](35)  [NULL]," +
						"TLICDATABYTES             [INT]          [NULL]," +
						"TLICOUTPUTFILE            [VARCHAR](255) [NULL]," +
						"TLIDDIGEST                [VARCHAR](32)  [NULL]," +
						"TLAUTACKFILE              [VARCHAR](255) [NULL]," +
						"TLSNDRKEYID               [VARCHAR](25)  [NULL]," +
						"TLSNDRKEYREVNO            [INT]          [NULL]," +
						"TLRCVRKEYID               [VARCHAR](25)  [NULL]," +
						"TLRCVRKEYREVNO            [INT]          [NULL]," +
						"TLRETRANS                 [INT]          [NULL]," +
						"TLNXTRETRANDT             [DATETIME]     [NULL]," +
						"TLLASTRETRANDT            [DATETIME]     [NULL]," +
						"TL1STSENTDT               [DATETIME]     [NULL]," +
						"TLEDIDATAFILE             [VARCHAR](255) [NULL]," +
						"TLEDIFILEOFFSET           [INT]          [NULL]," +
						"TLEDIDATALEN              [INT]          [NULL]," +
						"TLNROSTATUS               [INT]          [NULL]," +
						"TLXPORTTYPE               [INT]          [NULL]," +
						"TLSIGNDT                  [DATETIME]     [NULL]," +
						"TLNRRSIGNDT               [DATETIME]     [NULL]," +
						"TLNRRXPORTTYPE            [INT]          [NULL]," +
						"PRIMARY KEY (TLTRACKINGID, TLSEQNO)" +
						"); " +
						"INSERT INTO TLDETAILINFO (" +
						"	TLTRACKINGID, TLSEQNO, TLTPAID, TLTPAREVNO, TLICCTRLNO," +
						"	TLNRRSTATUS, TLNRRTRACKID, TLNRRRCVDDT, TLNRRSENTDT, TLICSTATUS," +
						"	TLDUPLICATED, TLSNDRTPID, TLSNDREMAILADDR, TLSNDREDIQUAL," +
						"	TLSNDREDIID, TLRCVRTPID, TLRCVREMAILADDR, TLRCVREDIQUAL," +
						"	TLRCVREDIID, TLICDATABYTES, TLICOUTPUTFILE, TLIDDIGEST," +
						"	TLAUTACKFILE, TLSNDRKEYID, TLSNDRKEYREVNO, TLRCVRKEYID," +
						"	TLRCVRKEYREVNO, TLRETRANS, TLNXTRETRANDT, TLLASTRETRANDT," +
						"	TL1STSENTDT, TLEDIDATAFILE, TLEDIFILEOFFSET, TLEDIDATALEN," +
						"	TLNROSTATUS, TLXPORTTYPE, TLSIGNDT, TLNRRSIGNDT, TLNRRXPORTTYPE)" +
						"		SELECT TLTRACKINGID, TLSEQNO, TLTPAID, TLTPAREVNO, TLICCTRLNO," +
						"			TLNRRSTATUS, TLNRRTRACKID, TLNRRRCVDDT, TLNRRSENTDT, TLICSTATUS," +
						"			TLDUPLICATED, TLSNDRTPID, TLSNDREMAILADDR, TLSNDREDIQUAL," +
						"			TLSNDREDIID, TLRCVRTPID, TLRCVREMAILADDR, TLRCVREDIQUAL," +
						"			TLRCVREDIID, TLICDATABYTES, TLICOUTPUTFILE, TLIDDIGEST," +
						"			TLAUTACKFILE, TLSNDRKEYID, TLSNDRKEYREVNO, TLRCVRKEYID," +
						"			TLRCVRKEYREVNO, TLRETRANS, TLNXTRETRANDT, TLLASTRETRANDT," +
						"			TL1STSENTDT, TLEDIDATAFILE, TLEDIFILEOFFSET, TLEDIDATALEN," +
						"			TLNROSTATUS, TLXPORTTYPE, TLSIGNDT, TLNRRSIGNDT, TLNRRXPORTTYPE" +
						"		FROM  TMPTLDETAILINFO;" +
						"DROP TABLE TMPTLDETAILINFO;" 
						;
					
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
					goodUpdate = true;
				} // end try
				catch (Exception E2) {
					System.out.println("Unable to update the database for the following reason: " + E2.getMessage());
					Debugger.logError(E2);
				}
				if (goodUpdate)
				{
					intNum.setIngenno(new Integer(20060102));
					intNum.update();
				}

			}// end 20060102 upgrade


			// Rebuild TRACKINGLOG with the TLORIGMSGID and TLMDNMSGID columns.
			if (goodUpdate && revLevel < 20060118)
			{
				goodUpdate = false;
				try {
					String theSQL = 
						"DROP TABLE TMPTRACKINGLOG;";

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();

					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E) {
					// Forget what happened, this is OK
				}
				try {
					// This uses the same copy-out, recreate, copy-back sequence and adds
					// TLORIGMSGID and TLMDNMSGID, both filled with '' for existing rows.
					String theSQL = 
						"[CREATE TABLE] TMPTRACKINGLOG (" +
						"TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
						"TLTOTPID                  [VARCHAR](25)  [NULL]," +
						"TLFROMTPID                [VARCHAR](25)  [NULL]," +
						"TLDIRECTIONTYPE           [INT]          [NULL]," +
						"TLDATATYPE                [INT]          [NULL]," +
						"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLSTATUS                  [VARCHAR](15)  [NULL]," +
						"TLSTARTDT                 [DATETIME]     [NULL]," +
						"TLRETRANSMITS             [INT]          [NOT NULL]," +
						"TLLASTRETRANDT            [DATETIME]     [NULL]," +
						"TLUSERDEFINED             [VARCHAR](240) [NULL]," +
						"TLINPUTFILE               [VARCHAR](255) [NULL]," +
						"TLTOTALBYTES              [INT]          [NULL]," +
						"TLDATABYTES               [INT]          [NULL]," +
						"TLREPROCESSES             [INT]          [NULL]," +
						"TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
						"TLDELETED                 [INT]          [NULL]," +
						"TLARCHIVED                [INT]          [NULL]," +
						"TLRESTORED                [INT]          [NULL]," +
						"TLDUMPFILE                [VARCHAR](255) [NULL]," +
						"TLNXTDTLSEQ               [INT]          [NULL]," +
						"TLCOMPLETIONDT            [DATETIME]     [NULL]," +
						"TLTOTALINTERCHANGES       [INT]          [NULL]," +
						"TLOKINTERCHANGES          [INT]          [NULL]," +
						"TLREMTRACKINGID           [INT]          [NULL]," +
						"TLINTERIMSTATUS           [INT]          [NULL]," +
						"TLNONRREXPECTED           [INT]          [NULL]," +
						"TLNONRRDONE               [INT]          [NULL]," +
						"TLINTERCHANGEID           [VARCHAR](255) [NULL]," +
						"TLCHECKSUM                [VARCHAR](255) [NULL]," +
						"TLTRANSMITDT              [DATETIME]     [NULL]" +
						"); " +
						"INSERT INTO TMPTRACKINGLOG (" +
						"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES," +
						"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"	TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT)" +
						"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
						"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"			TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT" +
						"		FROM TRACKINGLOG;" +
						"DROP TABLE TRACKINGLOG;" +
						"[CREATE TABLE] TRACKINGLOG (" +
						"TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
						"TLTOTPID                  [VARCHAR](25)  [NULL]," +
						"TLFROMTPID                [VARCHAR](25)  [NULL]," +
						"TLDIRECTIONTYPE           [INT]          [NULL]," +
						"TLDATATYPE                [INT]          [NULL]," +
						"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLSTATUS                  [VARCHAR](15)  [NULL]," +
						"TLSTARTDT                 [DATETIME]     [NULL]," +
						"TLRETRANSMITS             [INT]          [NOT NULL]," +
						"TLLASTRETRANDT            [DATETIME]     [NULL]," +
						"TLUSERDEFINED             [VARCHAR](240) [NULL]," +
						"TLINPUTFILE               [VARCHAR](255) [NULL]," +
						"TLTOTALBYTES              [INT]          [NULL]," +
						"TLDATABYTES               [INT]          [NULL]," +
						"TLREPROCESSES             [INT]          [NULL]," +
						"TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
						"TLDELETED                 [INT]          [NULL]," +
						"TLARCHIVED                [INT]          [NULL]," +
						"TLRESTORED                [INT]          [NULL]," +
						"TLDUMPFILE                [VARCHAR](255) [NULL]," +
						"TLNXTDTLSEQ               [INT]          [NULL]," +
						"TLCOMPLETIONDT            [DATETIME]     [NULL]," +
						"TLTOTALINTERCHANGES       [INT]          [NULL]," +
						"TLOKINTERCHANGES          [INT]          [NULL]," +
						"TLREMTRACKINGID           [INT]          [NULL]," +
						"TLINTERIMSTATUS           [INT]          [NULL]," +
						"TLNONRREXPECTED           [INT]          [NULL]," +
						"TLNONRRDONE               [INT]          [NULL]," +
						"TLINTERCHANGEID           [VARCHAR](255) [NULL]," +
						"TLCHECKSUM                [VARCHAR](255) [NULL]," +
						"TLTRANSMITDT              [DATETIME]     [NULL]," +
						"TLORIGMSGID               [VARCHAR](255) [NULL]," +
						"TLMDNMSGID                [VARCHAR](255) [NULL]);" +
						"INSERT INTO TRACKINGLOG (" +
						"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
						"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"	TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, TLORIGMSGID, TLMDNMSGID)" +
						"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
						"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"			TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, '', ''" +
						"		FROM TMPTRACKINGLOG;" +
						"DROP TABLE TMPTRACKINGLOG;" 
						;
					
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
					goodUpdate = true;
				} // end try
				catch (Exception E2) {
					System.out.println("Unable to update the database for the following reason: " + E2.getMessage());
					Debugger.logError(E2);
				}
				if (goodUpdate)
				{
					intNum.setIngenno(new Integer(20060118));
					intNum.update();
				}

			}// end 20060118 upgrade


			// Rebuild TRACKINGLOG with the TLORIGFILENAME column.
			if (goodUpdate && revLevel < 20060127)
			{
				goodUpdate = false;
				try {
					String theSQL = 
						"DROP TABLE TMPTRACKINGLOG;";

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E) {
					// Forget what happened, this is OK
				}
				try {
					// The same sequence adds TLORIGFILENAME, filled with '' for existing rows.
					String theSQL = 
						"[CREATE TABLE] TMPTRACKINGLOG (" +
						"TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
						"TLTOTPID                  [VARCHAR](25)  [NULL]," +
						"TLFROMTPID                [VARCHAR](25)  [NULL]," +
						"TLDIRECTIONTYPE           [INT]          [NULL]," +
						"TLDATATYPE                [INT]          [NULL]," +
						"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLSTATUS                  [VARCHAR](15)  [NULL]," +
						"TLSTARTDT                 [DATETIME]     [NULL]," +
						"TLRETRANSMITS             [INT]          [NOT NULL]," +
						"TLLASTRETRANDT            [DATETIME]     [NULL]," +
						"TLUSERDEFINED             [VARCHAR](240) [NULL]," +
						"TLINPUTFILE               [VARCHAR](255) [NULL]," +
						"TLTOTALBYTES              [INT]          [NULL]," +
						"TLDATABYTES               [INT]          [NULL]," +
						"TLREPROCESSES             [INT]          [NULL]," +
						"TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
						"TLDELETED                 [INT]          [NULL]," +
						"TLARCHIVED                [INT]          [NULL]," +
						"TLRESTORED                [INT]          [NULL]," +
						"TLDUMPFILE                [VARCHAR](255) [NULL]," +
						"TLNXTDTLSEQ               [INT]          [NULL]," +
						"TLCOMPLETIONDT            [DATETIME]     [NULL]," +
						"TLTOTALINTERCHANGES       [INT]          [NULL]," +
						"TLOKINTERCHANGES          [INT]          [NULL]," +
						"TLREMTRACKINGID           [INT]          [NULL]," +
						"TLINTERIMSTATUS           [INT]          [NULL]," +
						"TLNONRREXPECTED           [INT]          [NULL]," +
						"TLNONRRDONE               [INT]          [NULL]," +
						"TLINTERCHANGEID           [VARCHAR](255) [NULL]," +
						"TLCHECKSUM                [VARCHAR](255) [NULL]," +
						"TLTRANSMITDT              [DATETIME]     [NULL]," +
						"TLORIGMSGID               [VARCHAR](255) [NULL]," +
						"TLMDNMSGID                [VARCHAR](255) [NULL]" +
						"); " +
						"INSERT INTO TMPTRACKINGLOG (" +
						"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES," +
						"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"	TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, TLORIGMSGID, TLMDNMSGID)" +
						"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
						"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"			TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, TLORIGMSGID, TLMDNMSGID" +
						"		FROM TRACKINGLOG;" +
						"DROP TABLE TRACKINGLOG;" +
						"[CREATE TABLE] TRACKINGLOG (" +
						"TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
						"TLTOTPID                  [VARCHAR](25)  [NULL]," +
						"TLFROMTPID                [VARCHAR](25)  [NULL]," +
						"TLDIRECTIONTYPE           [INT]          [NULL]," +
						"TLDATATYPE                [INT]          [NULL]," +
						"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLSTATUS                  [VARCHAR](15)  [NULL]," +
						"TLSTARTDT                 [DATETIME]     [NULL]," +
						"TLRETRANSMITS             [INT]          [NOT NULL]," +
						"TLLASTRETRANDT            [DATETIME]     [NULL]," +
						"TLUSERDEFINED             [VARCHAR](240) [NULL]," +
						"TLINPUTFILE               [VARCHAR](255) [NULL]," +
						"TLTOTALBYTES              [INT]          [NULL]," +
						"TLDATABYTES               [INT]          [NULL]," +
						"TLREPROCESSES             [INT]          [NULL]," +
						"TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
						"TLDELETED                 [INT]          [NULL]," +
						"TLARCHIVED                [INT]          [NULL]," +
						"TLRESTORED                [INT]          [NULL]," +
						"TLDUMPFILE                [VARCHAR](255) [NULL]," +
						"TLNXTDTLSEQ               [INT]          [NULL]," +
						"TLCOMPLETIONDT            [DATETIME]     [NULL]," +
						"TLTOTALINTERCHANGES       [INT]          [NULL]," +
						"TLOKINTERCHANGES          [INT]          [NULL]," +
						"TLREMTRACKINGID           [INT]          [NULL]," +
						"TLINTERIMSTATUS           [INT]          [NULL]," +
						"TLNONRREXPECTED           [INT]          [NULL]," +
						"TLNONRRDONE               [INT]          [NULL]," +
						"TLINTERCHANGEID           [VARCHAR](255) [NULL]," +
						"TLCHECKSUM                [VARCHAR](255) [NULL]," +
						"TLTRANSMITDT              [DATETIME]     [NULL]," +
						"TLORIGMSGID               [VARCHAR](255) [NULL]," +
						"TLMDNMSGID                [VARCHAR](255) [NULL]," +
						"TLORIGFILENAME            [VARCHAR](255) [NULL]" +
						");" +
						"INSERT INTO TRACKINGLOG (" +
						"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
						"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"	TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, TLORIGMSGID, TLMDNMSGID, TLORIGFILENAME)" +
						"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
						"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"			TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, TLORIGMSGID, TLMDNMSGID, ''" +
						"		FROM TMPTRACKINGLOG;" +
						"DROP TABLE TMPTRACKINGLOG;" 
						;
					
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
					goodUpdate = true;
				} // end try
				catch (Exception E2) {
					System.out.println("Unable to update the database for the following reason: " + E2.getMessage());
					Debugger.logError(E2);
				}
				if (goodUpdate)
				{
					intNum.setIngenno(new Integer(20060127));
					intNum.update();
				}

			}// end 20060127 upgrade


			// Recreate the SECURITYSCHEME table with its preloaded schemes
			if (goodUpdate && revLevel < 20060213)
			{
				goodUpdate = false;
				try {
					// SECURITYSCHEME is dropped and refilled, so any rows it held are replaced by
					// these five. The VALUES are positional and follow the ten columns in the
					// CREATE above. All five rows use SSDIRECTION 0 with distinct SSCHEME names,
					// so the (SSCHEME, SSDIRECTION) key holds. '[Date:Now]' is bracketed like the
					// dialect tokens.
					String theSQL = 
						"DROP TABLE SECURITYSCHEME;" +
						"[CREATE TABLE] SECURITYSCHEME (" +
						"	SSCHEME                   [VARCHAR](255) [NOT NULL]," +
						"	SSDIRECTION               [INT]          [NOT NULL]," +
						"	SSENVTYPE                 [INT]          [NULL]," +
						"	SSPRELOADED               [INT]          [NULL]," +
						"	SSENCRYPTMETHOD           [INT]          [NULL]," +
						"	SSNROMETHOD               [INT]          [NULL]," +
						"	SSNRRMETHOD               [INT]          [NULL]," +
						"	SSDESCRIPTION             [VARCHAR](255) [NULL]," +
						"	SSLASTCHGDT               [DATETIME]     [NULL]," +
						"	SSLASTCHGUSER             [VARCHAR](30)  [NULL]," +
						"	PRIMARY KEY (SSCHEME, SSDIRECTION)" +
						");" +
						"INSERT INTO SECURITYSCHEME   VALUES ('None',                        0, 2, 1, 0, 0, 0, 'No security',                                                     '[Date:Now]', 'templar');" +
						"INSERT INTO SECURITYSCHEME   VALUES ('S/MIME',                      0, 0, 1, 1, 2, 1, 'RSA PKCS#77 encryption and signature, EDIFACT AUTACK receipt',    '[Date:Now]', 'templar');" +
						"INSERT INTO SECURITYSCHEME   VALUES ('S/MIME Multipart/Signed',     0, 4, 1, 8, 3, 4, 'RSA PKCS#77 encryption, multipart/signed signature, MDN receipt', '[Date:Now]', 'templar');" +
						"INSERT INTO SECURITYSCHEME   VALUES ('Templar 4.0 Compatible MIME', 0, 1, 1, 1, 1, 1, 'RSA PKCS#77 encryption, EDIFACT AUTACK signature and receipt',    '[Date:Now]', 'templar');" +
						"INSERT INTO SECURITYSCHEME   VALUES ('TCIF IA Message',             0, 5, 1, 0, 4, 5, 'TCIF/EDI Interactive Agent Message',                              '[Date:Now]', 'templar');"
						;
					
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
					goodUpdate = true;
				} // end try
				catch (Exception E2) {
				}
				// The catch above is empty. A failure leaves goodUpdate false, so this level is
				// not recorded, all later gated blocks are skipped, and nothing is logged.
				if (goodUpdate)
				{
					intNum.setIngenno(new Integer(20060213));
					intNum.update();
				}

			}// end 20060213 upgrade

			// Empty qualifier fields are migrated to '----'.
			if (goodUpdate && revLevel < 20060222)
			{
				goodUpdate = false;
				try {
					// '----' is four characters, the full width of the VARCHAR(4) qualifier
					// columns. Only exact empty strings change; under standard SQL, NULLs do not
					// match ='' and stay as they are.
					String theSQL = 
						"UPDATE TLDETAILINFO            SET TLSNDREDIQUAL = '----' WHERE TLSNDREDIQUAL='';" +
						"UPDATE TLDETAILINFO            SET TLRCVREDIQUAL = '----' WHERE TLRCVREDIQUAL='';" +
						"UPDATE TPQUALIDS               SET TPEDIQUAL     = '----' WHERE TPEDIQUAL='';" +
						"UPDATE TRADINGPARTNERAGREEMENT SET TPAREMEDIQUAL = '----' WHERE TPAREMEDIQUAL='';" +
						"UPDATE TRADINGPARTNERAGREEMENT SET TPALOCEDIQUAL = '----' WHERE TPALOCEDIQUAL='';" 
						;
					
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
					goodUpdate = true;
				} // end try
				catch (Exception E2) {
					// On failure the level is not recorded, and these traces tell the operator
					// which columns to fix by hand.
					Debugger.trace("Unable to update empty qualifier fields.  You must manually update the following columns:");
					Debugger.trace("   TLDETAILINFO.TLSNDREDIQUAL, TLDETAILINFO.TLRCVREDIQUAL, TPQUALIDS.TPEDIQUAL, ");
					Debugger.trace("   TRADINGPARTNERAGREEMENT.TPAREMEDIQUAL, and TRADINGPARTNERAGREEMENT.TPALOCEDIQUAL");
					Debugger.trace("For these columns only, set empty (or zero-length strings) to '----'");
					Debugger.logError(E2);
				}
				if (goodUpdate)
				{
					intNum.setIngenno(new Integer(20060222));
					intNum.update();
				}

			}// end 20060222 upgrade


			// Rebuild TRACKINGLOG with the TLSTATUSREQUEST column.
			if (goodUpdate && revLevel < 20060411)
			{
				goodUpdate = false;
				try {
					String theSQL = 
						"DROP TABLE TMPTRACKINGLOG;";

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E) {
					// Forget what happened, this is OK
				}
				try {
					// The same sequence adds TLSTATUSREQUEST as VARCHAR(32). Existing rows get
					// 'NOCHANGEREQ', which is 11 characters and fits the column.
					String theSQL = 
						"[CREATE TABLE] TMPTRACKINGLOG (" +
						"TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
						"TLTOTPID                  [VARCHAR](25)  [NULL]," +
						"TLFROMTPID                [VARCHAR](25)  [NULL]," +
						"TLDIRECTIONTYPE           [INT]          [NULL]," +
						"TLDATATYPE                [INT]          [NULL]," +
						"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLSTATUS                  [VARCHAR](15)  [NULL]," +
						"TLSTARTDT                 [DATETIME]     [NULL]," +
						"TLRETRANSMITS             [INT]          [NOT NULL]," +
						"TLLASTRETRANDT            [DATETIME]     [NULL]," +
						"TLUSERDEFINED             [VARCHAR](240) [NULL]," +
						"TLINPUTFILE               [VARCHAR](255) [NULL]," +
						"TLTOTALBYTES              [INT]          [NULL]," +
						"TLDATABYTES               [INT]          [NULL]," +
						"TLREPROCESSES             [INT]          [NULL]," +
						"TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
						"TLDELETED                 [INT]          [NULL]," +
						"TLARCHIVED                [INT]          [NULL]," +
						"TLRESTORED                [INT]          [NULL]," +
						"TLDUMPFILE                [VARCHAR](255) [NULL]," +
						"TLNXTDTLSEQ               [INT]          [NULL]," +
						"TLCOMPLETIONDT            [DATETIME]     [NULL]," +
						"TLTOTALINTERCHANGES       [INT]          [NULL]," +
						"TLOKINTERCHANGES          [INT]          [NULL]," +
						"TLREMTRACKINGID           [INT]          [NULL]," +
						"TLINTERIMSTATUS           [INT]          [NULL]," +
						"TLNONRREXPECTED           [INT]          [NULL]," +
						"TLNONRRDONE               [INT]          [NULL]," +
						"TLINTERCHANGEID           [VARCHAR](255) [NULL]," +
						"TLCHECKSUM                [VARCHAR](255) [NULL]," +
						"TLTRANSMITDT              [DATETIME]     [NULL]," +
						"TLORIGMSGID               [VARCHAR](255) [NULL]," +
						"TLMDNMSGID                [VARCHAR](255) [NULL]," +
						"TLORIGFILENAME            [VARCHAR](255) [NULL]" +
						"); " +
						"INSERT INTO TMPTRACKINGLOG (" +
						"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES," +
						"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"	TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, TLORIGMSGID, TLMDNMSGID, TLORIGFILENAME)" +
						"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
						"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"			TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, TLORIGMSGID, TLMDNMSGID, TLORIGFILENAME" +
						"		FROM TRACKINGLOG;" +
						"DROP TABLE TRACKINGLOG;" +
						"[CREATE TABLE] TRACKINGLOG (" +
						"TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
						"TLTOTPID                  [VARCHAR](25)  [NULL]," +
						"TLFROMTPID                [VARCHAR](25)  [NULL]," +
						"TLDIRECTIONTYPE           [INT]          [NULL]," +
						"TLDATATYPE                [INT]          [NULL]," +
						"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
						"TLSTATUS                  [VARCHAR](15)  [NULL]," +
						"TLSTARTDT                 [DATETIME]     [NULL]," +
						"TLRETRANSMITS             [INT]          [NOT NULL]," +
						"TLLASTRETRANDT            [DATETIME]     [NULL]," +
						"TLUSERDEFINED             [VARCHAR](240) [NULL]," +
						"TLINPUTFILE               [VARCHAR](255) [NULL]," +
						"TLTOTALBYTES              [INT]          [NULL]," +
						"TLDATABYTES               [INT]          [NULL]," +
						"TLREPROCESSES             [INT]          [NULL]," +
						"TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
						"TLDELETED                 [INT]          [NULL]," +
						"TLARCHIVED                [INT]          [NULL]," +
						"TLRESTORED                [INT]          [NULL]," +
						"TLDUMPFILE                [VARCHAR](255) [NULL]," +
						"TLNXTDTLSEQ               [INT]          [NULL]," +
						"TLCOMPLETIONDT            [DATETIME]     [NULL]," +
						"TLTOTALINTERCHANGES       [INT]          [NULL]," +
						"TLOKINTERCHANGES          [INT]          [NULL]," +
						"TLREMTRACKINGID           [INT]          [NULL]," +
						"TLINTERIMSTATUS           [INT]          [NULL]," +
						"TLNONRREXPECTED           [INT]          [NULL]," +
						"TLNONRRDONE               [INT]          [NULL]," +
						"TLINTERCHANGEID           [VARCHAR](255) [NULL]," +
						"TLCHECKSUM                [VARCHAR](255) [NULL]," +
						"TLTRANSMITDT              [DATETIME]     [NULL]," +
						"TLORIGMSGID               [VARCHAR](255) [NULL]," +
						"TLMDNMSGID                [VARCHAR](255) [NULL]," +
						"TLORIGFILENAME            [VARCHAR](255) [NULL]," +
						"TLSTATUSREQUEST           [VARCHAR](32)  [NULL]" +
						");" +
						"INSERT INTO TRACKINGLOG (" +
						"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
						"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"	TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, TLORIGMSGID, TLMDNMSGID, TLORIGFILENAME,"+
						"	TLSTATUSREQUEST)" +
						"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
						"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
						"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
						"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
						"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
						"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
						"			TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, TLORIGMSGID, TLMDNMSGID, TLORIGFILENAME,"+
						"			'NOCHANGEREQ'" +
						"		FROM TMPTRACKINGLOG;" +
						"DROP TABLE TMPTRACKINGLOG;" 
						;
					
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
					goodUpdate = true;
				} // end try
				catch (Exception E2) {
					System.out.println("Unable to update the database for the following reason: " + E2.getMessage());
					Debugger.logError(E2);
				}
				if (goodUpdate)
				{
					intNum.setIngenno(new Integer(20060411));
					intNum.update();
				}

			}// end 20060411 upgrade

			// Widen TPQUALIDS.TPEDIID and the EDI id columns of TRADINGPARTNERAGREEMENT to 255
			if (goodUpdate && revLevel < 20060502)
			{
				goodUpdate = false;
				try {
					// This clears a TMPTPQUALIDS left by an interrupted earlier run; a missing
					// table is ignored.
					String theSQL = 
						"DROP TABLE TMPTPQUALIDS;";

					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement aStmt  = (new connection()).getConnection().prepareStatement(theScript);
						aStmt.execute();
						aStmt.close();

						theScript = scripter.getScript();
					}
				}
				catch (Exception E) {
					// Forget what happened, this is OK
				}
				try {
					// TPEDIID grows from 35 to 255 characters while the (TPEDIQUAL, TPEDIID) key
					// is kept. The temp table uses the old width because it only holds the
					// existing rows.
					String theSQL = 
						"[CREATE TABLE] TMPTPQUALIDS (" +
						"TPEDIQUAL                 [VARCHAR](4)   [NOT NULL]," +
						"TPEDIID                   [VARCHAR](35)  [NOT NULL]," +
						"TPID                      [VARCHAR](25)  [NULL]," +
						"PRIMARY KEY (TPEDIQUAL, TPEDIID)" +
						"); " +
						"INSERT INTO TMPTPQUALIDS (" +
						"	TPEDIQUAL, TPEDIID, TPID)" +
						"		SELECT TPEDIQUAL, TPEDIID, TPID" +
						"		FROM TPQUALIDS;" +
						"DROP TABLE TPQUALIDS;" +
						"[CREATE TABLE] TPQUALIDS (" +
						"TPEDIQUAL                 [VARCHAR](4)   [NOT NULL]," +
						"TPEDIID                   [VARCHAR](255) [NOT NULL]," +
						"TPID                      [VARCHAR](25)  [NULL]," +
						"PRIMARY KEY (TPEDIQUAL, TPEDIID)" +
						");" +
						"INSERT INTO TPQUALIDS (" +
						"	TPEDIQUAL, TPEDIID, TPID)" +
						"		SELECT TPEDIQUAL, TPEDIID, TPID" +
						"		FROM TMPTPQUALIDS;" +
						"DROP TABLE TMPTPQUALIDS;" 
						;
					
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
					goodUpdate = true;
				} // end try
				catch (Exception E2) {
					System.out.println("Unable to update the database for the following reason: " + E2.getMessage());
					Debugger.logError(E2);
				}
				if (goodUpdate)
				{
					// The agreement table is rebuilt only after the TPQUALIDS rebuild succeeded.
					// goodUpdate is cleared again so that a failure in either phase keeps the
					// stored level below 20060502.
					goodUpdate = false;
					try {
						// TRADINGPARTNERAGREEMENT is copied out, recreated and copied back. The
						// new layout widens TPAREMEDIID, TPALOCEDIID, TPAIBRNRRREMID,
						// TPAIBRNRRLOCID, TPAOBRNROREMID and TPAOBRNROLOCID from 35 to 255
						// characters. Every other column and the (TPAID, TPAREVNO) key stay the
						// same. The temp table keeps the 35-character widths, which matches the
						// data it holds during the copy.
						String theSQL = 
							"[CREATE TABLE] TMPTRADINGPARTNERAGREEMENT (" +
							"TPAID                     [INT]          [NOT NULL]," +
							"TPAREVNO                  [INT]          [NOT NULL]," +
							"TPAREMNAME                [VARCHAR](25)  [NOT NULL]," +
							"TPALOCNAME                [VARCHAR](25)  [NOT NULL]," +
							"TPAREMKEYID               [VARCHAR](25)  [NULL]," +
							"TPAREMEDIQUAL             [VARCHAR](4)   [NULL]," +
							"TPAREMEDIID               [VARCHAR](35)  [NULL]," +
							"TPALOCKEYID               [VARCHAR](25)  [NULL]," +
							"TPALOCEDIQUAL             [VARCHAR](4)   [NULL]," +
							"TPALOCEDIID               [VARCHAR](35)  [NULL]," +
							"TPAIBRSTATUS              [INT]          [NULL]," +
							"TPAIBRDATATYPE            [INT]          [NULL]," +
							"TPAIBRNROMETH             [INT]          [NULL]," +
							"TPAIBRNRRMETH             [INT]          [NULL]," +
							"TPAIBRNRRREMQUAL          [VARCHAR](4)   [NULL]," +
							"TPAIBRNRRREMID            [VARCHAR](35)  [NULL]," +
							"TPAIBRNRRLOCQUAL          [VARCHAR](4)   [NULL]," +
							"TPAIBRNRRLOCID            [VARCHAR](35)  [NULL]," +
							"TPAIBRENCRYPTMETH         [INT]          [NULL]," +
							"TPAIBRPATH                [VARCHAR](255) [NULL]," +
							"TPAIBRISFILE              [INT]          [NULL]," +
							"TPAIBRACTIONTYPE          [INT]          [NULL]," +
							"TPAIBRCMD                 [VARCHAR](255) [NULL]," +
							"TPAIBRXPORTTYPE           [INT]          [NULL]," +
							"TPAIBRDIGMETH             [INT]          [NULL]," +
							"TPAOBRSTATUS              [INT]          [NULL]," +
							"TPAOBRDATATYPE            [INT]          [NULL]," +
							"TPAOBRNROMETH             [INT]          [NULL]," +
							"TPAOBRNROREMQUAL          [VARCHAR](4)   [NULL]," +
							"TPAOBRNROREMID            [VARCHAR](35)  [NULL]," +
							"TPAOBRNROLOCQUAL          [VARCHAR](4)   [NULL]," +
							"TPAOBRNROLOCID            [VARCHAR](35)  [NULL]," +
							"TPAOBRNRRMETH             [INT]          [NULL]," +
							"TPAOBRENCRYPTMETH         [INT]          [NULL]," +
							"TPAOBRXPORTTYPE           [INT]          [NULL]," +
							"TPAOBRDIGMETH             [INT]          [NULL]," +
							"TPAOBRSECENVTYPE          [INT]          [NULL]," +
							"TPADELETED                [INT]          [NULL]," +
							"TPAPOSTRECEIPTCMD         [VARCHAR](255) [NULL]," +
							"TPAPOSTSENDCMD            [VARCHAR](255) [NULL]," +
							"TPAREMKEYIDSIGN           [VARCHAR](25)  [NULL]," +
							"TPALOCKEYIDENCRYPT        [VARCHAR](25)  [NULL]," +
							"PRIMARY KEY (TPAID, TPAREVNO)" +
							"); " +
							"INSERT INTO TMPTRADINGPARTNERAGREEMENT (" +
							"	TPAID, TPAREVNO, TPAREMNAME, TPALOCNAME, TPAREMKEYID, TPAREMEDIQUAL," +
							"	TPAREMEDIID, TPALOCKEYID, TPALOCEDIQUAL, TPALOCEDIID, TPAIBRSTATUS," +
							"	TPAIBRDATATYPE, TPAIBRNROMETH, TPAIBRNRRMETH, TPAIBRNRRREMQUAL," +
							"	TPAIBRNRRREMID, TPAIBRNRRLOCQUAL, TPAIBRNRRLOCID, TPAIBRENCRYPTMETH," +
							"	TPAIBRPATH, TPAIBRISFILE, TPAIBRACTIONTYPE, TPAIBRCMD," +
							"	TPAIBRXPORTTYPE, TPAIBRDIGMETH, TPAOBRSTATUS, TPAOBRDATATYPE," +
							"	TPAOBRNROMETH, TPAOBRNROREMQUAL, TPAOBRNROREMID, TPAOBRNROLOCQUAL," +
							"	TPAOBRNROLOCID, TPAOBRNRRMETH, TPAOBRENCRYPTMETH, TPAOBRXPORTTYPE," +
							"	TPAOBRDIGMETH, TPAOBRSECENVTYPE, TPADELETED, TPAPOSTRECEIPTCMD," +
							"	TPAPOSTSENDCMD, TPAREMKEYIDSIGN, TPALOCKEYIDENCRYPT)" +
							"		SELECT TPAID, TPAREVNO, TPAREMNAME, TPALOCNAME, TPAREMKEYID, TPAREMEDIQUAL," +
							"			TPAREMEDIID, TPALOCKEYID, TPALOCEDIQUAL, TPALOCEDIID, TPAIBRSTATUS," +
							"			TPAIBRDATATYPE, TPAIBRNROMETH, TPAIBRNRRMETH, TPAIBRNRRREMQUAL," +
							"			TPAIBRNRRREMID, TPAIBRNRRLOCQUAL, TPAIBRNRRLOCID, TPAIBRENCRYPTMETH," +
							"			TPAIBRPATH, TPAIBRISFILE, TPAIBRACTIONTYPE, TPAIBRCMD," +
							"			TPAIBRXPORTTYPE, TPAIBRDIGMETH, TPAOBRSTATUS, TPAOBRDATATYPE," +
							"			TPAOBRNROMETH, TPAOBRNROREMQUAL, TPAOBRNROREMID, TPAOBRNROLOCQUAL," +
							"			TPAOBRNROLOCID, TPAOBRNRRMETH, TPAOBRENCRYPTMETH, TPAOBRXPORTTYPE," +
							"			TPAOBRDIGMETH, TPAOBRSECENVTYPE, TPADELETED, TPAPOSTRECEIPTCMD," +
							"			TPAPOSTSENDCMD, TPAREMKEYIDSIGN, TPALOCKEYIDENCRYPT" +
							"		FROM TRADINGPARTNERAGREEMENT;" +
							"DROP TABLE TRADINGPARTNERAGREEMENT;" +
							"[CREATE TABLE] TRADINGPARTNERAGREEMENT (" +
							"TPAID                     [INT]          [NOT NULL]," +
							"TPAREVNO                  [INT]          [NOT NULL]," +
							"TPAREMNAME                [VARCHAR](25)  [NOT NULL]," +
							"TPALOCNAME                [VARCHAR](25)  [NOT NULL]," +
							"TPAREMKEYID               [VARCHAR](25)  [NULL]," +
							"TPAREMEDIQUAL             [VARCHAR](4)   [NULL]," +
							"TPAREMEDIID               [VARCHAR](255) [NULL]," +
							"TPALOCKEYID               [VARCHAR](25)  [NULL]," +
							"TPALOCEDIQUAL             [VARCHAR](4)   [NULL]," +
							"TPALOCEDIID               [VARCHAR](255) [NULL]," +
							"TPAIBRSTATUS              [INT]          [NULL]," +
							"TPAIBRDATATYPE            [INT]          [NULL]," +
							"TPAIBRNROMETH             [INT]          [NULL]," +
							"TPAIBRNRRMETH             [INT]          [NULL]," +
							"TPAIBRNRRREMQUAL          [VARCHAR](4)   [NULL]," +
							"TPAIBRNRRREMID            [VARCHAR](255) [NULL]," +
							"TPAIBRNRRLOCQUAL          [VARCHAR](4)   [NULL]," +
							"TPAIBRNRRLOCID            [VARCHAR](255) [NULL]," +
							"TPAIBRENCRYPTMETH         [INT]          [NULL]," +
							"TPAIBRPATH                [VARCHAR](255) [NULL]," +
							"TPAIBRISFILE              [INT]          [NULL]," +
							"TPAIBRACTIONTYPE          [INT]          [NULL]," +
							"TPAIBRCMD                 [VARCHAR](255) [NULL]," +
							"TPAIBRXPORTTYPE           [INT]          [NULL]," +
							"TPAIBRDIGMETH             [INT]          [NULL]," +
							"TPAOBRSTATUS              [INT]          [NULL]," +
							"TPAOBRDATATYPE            [INT]          [NULL]," +
							"TPAOBRNROMETH             [INT]          [NULL]," +
							"TPAOBRNROREMQUAL          [VARCHAR](4)   [NULL]," +
							"TPAOBRNROREMID            [VARCHAR](255) [NULL]," +
							"TPAOBRNROLOCQUAL          [VARCHAR](4)   [NULL]," +
							"TPAOBRNROLOCID            [VARCHAR](255) [NULL]," +
							"TPAOBRNRRMETH             [INT]          [NULL]," +
							"TPAOBRENCRYPTMETH         [INT]          [NULL]," +
							"TPAOBRXPORTTYPE           [INT]          [NULL]," +
							"TPAOBRDIGMETH             [INT]          [NULL]," +
							"TPAOBRSECENVTYPE          [INT]          [NULL]," +
							"TPADELETED                [INT]          [NULL]," +
							"TPAPOSTRECEIPTCMD         [VARCHAR](255) [NULL]," +
							"TPAPOSTSENDCMD            [VARCHAR](255) [NULL]," +
							"TPAREMKEYIDSIGN           [VARCHAR](25)  [NULL]," +
							"TPALOCKEYIDENCRYPT        [VARCHAR](25)  [NULL]," +
							"PRIMARY KEY (TPAID, TPAREVNO)" +
							");" +
							"INSERT INTO TRADINGPARTNERAGREEMENT (" +
							"	TPAID, TPAREVNO, TPAREMNAME, TPALOCNAME, TPAREMKEYID, TPAREMEDIQUAL," +
							"	TPAREMEDIID, TPALOCKEYID, TPALOCEDIQUAL, TPALOCEDIID, TPAIBRSTATUS," +
							"	TPAIBRDATATYPE, TPAIBRNROMETH, TPAIBRNRRMETH, TPAIBRNRRREMQUAL," +
							"	TPAIBRNRRREMID, TPAIBRNRRLOCQUAL, TPAIBRNRRLOCID, TPAIBRENCRYPTMETH," +
							"	TPAIBRPATH, TPAIBRISFILE, TPAIBRACTIONTYPE, TPAIBRCMD," +
							"	TPAIBRXPORTTYPE, TPAIBRDIGMETH, TPAOBRSTATUS, TPAOBRDATATYPE," +
							"	TPAOBRNROMETH, TPAOBRNROREMQUAL, TPAOBRNROREMID, TPAOBRNROLOCQUAL," +
							"	TPAOBRNROLOCID, TPAOBRNRRMETH, TPAOBRENCRYPTMETH, TPAOBRXPORTTYPE," +
							"	TPAOBRDIGMETH, TPAOBRSECENVTYPE, TPADELETED, TPAPOSTRECEIPTCMD," +
							"	TPAPOSTSENDCMD, TPAREMKEYIDSIGN, TPALOCKEYIDENCRYPT)" +
							"		SELECT TPAID, TPAREVNO, TPAREMNAME, TPALOCNAME, TPAREMKEYID, TPAREMEDIQUAL," +
							"			TPAREMEDIID, TPALOCKEYID, TPALOCEDIQUAL, TPALOCEDIID, TPAIBRSTATUS," +
							"			TPAIBRDATATYPE, TPAIBRNROMETH, TPAIBRNRRMETH, TPAIBRNRRREMQUAL," +
							"			TPAIBRNRRREMID, TPAIBRNRRLOCQUAL, TPAIBRNRRLOCID, TPAIBRENCRYPTMETH," +
							"			TPAIBRPATH, TPAIBRISFILE, TPAIBRACTIONTYPE, TPAIBRCMD," +
							"			TPAIBRXPORTTYPE, TPAIBRDIGMETH, TPAOBRSTATUS, TPAOBRDATATYPE," +
							"			TPAOBRNROMETH, TPAOBRNROREMQUAL, TPAOBRNROREMID, TPAOBRNROLOCQUAL," +
							"			TPAOBRNROLOCID, TPAOBRNRRMETH, TPAOBRENCRYPTMETH, TPAOBRXPORTTYPE," +
							"			TPAOBRDIGMETH, TPAOBRSECENVTYPE, TPADELETED, TPAPOSTRECEIPTCMD," +
							"			TPAPOSTSENDCMD, TPAREMKEYIDSIGN, TPALOCKEYIDENCRYPT" +
							"		FROM TMPTRADINGPARTNERAGREEMENT;" +
							"DROP TABLE TMPTRADINGPARTNERAGREEMENT;"
							;

						dbScript scripter = new dbScript(true, theSQL, 
							createStmt, blobType, clobType, 
							nullType, notNullType, dateType, intType, smallIntType, 
							varCharType, dateFormat);
						String theScript = scripter.getScript();
						while (!theScript.equals(""))
						{
							PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
							stmt.execute();
							stmt.close();

							theScript = scripter.getScript();
						}
						goodUpdate = true;
					} // end try
					catch (Exception E2) {
						System.out.println("Unable to update the database for the following reason: " + E2.getMessage());
						Debugger.logError(E2);
					}
				}
				// goodUpdate is true here only when both the TPQUALIDS and the
				// TRADINGPARTNERAGREEMENT phases finished.
				if (goodUpdate)
				{
					intNum.setIngenno(new Integer(20060502));
					intNum.update();
				}

			}// end 20060502 upgrade

			// Rebuild TRACKINGLOG if the TLTRANSMITDT column is missing.
			if (goodUpdate && revLevel < 20060510)
			{
				// first, test if we really need to update
				boolean columnExists = false;
				// These are declared once and reused by both the existence probe and the rebuild
				// below.
				String theSQL = null;
				dbScript scripter = null;
				String theScript = null;
				PreparedStatement stmt = null;

				try {
					// Selecting the column by name is the existence test; no rows need to come
					// back.
					theSQL = 
						"SELECT TLTRANSMITDT FROM TRACKINGLOG;";

					scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					theScript = scripter.getScript();
					// An empty script from getScript leaves columnExists false, and that sends the
					// block into the rebuild below.
					if (!theScript.equals(""))
					{
						stmt = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();
						// This line is reached only if the SELECT ran, meaning TLTRANSMITDT is
						// present. Any error, including a missing column, lands in the catch and
						// counts as absent.
						columnExists = true;
					}
				}
				catch (Exception E) {
					columnExists = false;
				}

				// this statement shouldn't run if the TLTRANSMITDT column is present in the DB
				if (!columnExists)
				{
					goodUpdate = false;
					try {
						theSQL = 
							"DROP TABLE TMPTPQUALIDS;";

						scripter = new dbScript(true, theSQL, 
							createStmt, blobType, clobType, 
							nullType, notNullType, dateType, intType, smallIntType, 
							varCharType, dateFormat);
						theScript = scripter.getScript();
						while (!theScript.equals(""))
						{
							stmt = (new connection()).getConnection().prepareStatement(theScript);
							stmt.execute();
							stmt.close();

							theScript = scripter.getScript();
						}
					}
					catch (Exception E) {
						// Forget what happened, this is OK
					}
					try {
						// This rebuild starts from the older layout that ends at TLCHECKSUM and
						// produces the full current layout in one pass. TLTRANSMITDT is filled
						// from TLSTARTDT, TLORIGMSGID, TLMDNMSGID and TLORIGFILENAME get '', and
						// TLSTATUSREQUEST gets 'NOCHANGEREQ'. The temp table's column list must
						// equal the columns actually present in TRACKINGLOG, because the INSERT
						// ... SELECT names each one.
						theSQL = 
							"[CREATE TABLE] TMPTRACKINGLOG (" +
							"TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
							"TLTOTPID                  [VARCHAR](25)  [NULL]," +
							"TLFROMTPID                [VARCHAR](25)  [NULL]," +
							"TLDIRECTIONTYPE           [INT]          [NULL]," +
							"TLDATATYPE                [INT]          [NULL]," +
							"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
							"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
							"TLSTATUS                  [VARCHAR](15)  [NULL]," +
							"TLSTARTDT                 [DATETIME]     [NULL]," +
							"TLRETRANSMITS             [INT]          [NOT NULL]," +
							"TLLASTRETRANDT            [DATETIME]     [NULL]," +
							"TLUSERDEFINED             [VARCHAR](240) [NULL]," +
							"TLINPUTFILE               [VARCHAR](255) [NULL]," +
							"TLTOTALBYTES              [INT]          [NULL]," +
							"TLDATABYTES               [INT]          [NULL]," +
							"TLREPROCESSES             [INT]          [NULL]," +
							"TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
							"TLDELETED                 [INT]          [NULL]," +
							"TLARCHIVED                [INT]          [NULL]," +
							"TLRESTORED                [INT]          [NULL]," +
							"TLDUMPFILE                [VARCHAR](255) [NULL]," +
							"TLNXTDTLSEQ               [INT]          [NULL]," +
							"TLCOMPLETIONDT            [DATETIME]     [NULL]," +
							"TLTOTALINTERCHANGES       [INT]          [NULL]," +
							"TLOKINTERCHANGES          [INT]          [NULL]," +
							"TLREMTRACKINGID           [INT]          [NULL]," +
							"TLINTERIMSTATUS           [INT]          [NULL]," +
							"TLNONRREXPECTED           [INT]          [NULL]," +
							"TLNONRRDONE               [INT]          [NULL]," +
							"TLINTERCHANGEID           [VARCHAR](255) [NULL]," +
							"TLCHECKSUM                [VARCHAR](255) [NULL]" +
							"); " +
							"INSERT INTO TMPTRACKINGLOG (" +
							"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
							"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
							"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES," +
							"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
							"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
							"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
							"	TLINTERCHANGEID, TLCHECKSUM)" +
							"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
							"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
							"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
							"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
							"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
							"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
							"			TLINTERCHANGEID, TLCHECKSUM" +
							"		FROM TRACKINGLOG;" +
							"DROP TABLE TRACKINGLOG;" +
							"[CREATE TABLE] TRACKINGLOG (" +
							"TLTRACKINGID              [INT]          [NOT NULL] PRIMARY KEY," +
							"TLTOTPID                  [VARCHAR](25)  [NULL]," +
							"TLFROMTPID                [VARCHAR](25)  [NULL]," +
							"TLDIRECTIONTYPE           [INT]          [NULL]," +
							"TLDATATYPE                [INT]          [NULL]," +
							"TLSNDREMAILADDR           [VARCHAR](255) [NULL]," +
							"TLRCVREMAILADDR           [VARCHAR](255) [NULL]," +
							"TLSTATUS                  [VARCHAR](15)  [NULL]," +
							"TLSTARTDT                 [DATETIME]     [NULL]," +
							"TLRETRANSMITS             [INT]          [NOT NULL]," +
							"TLLASTRETRANDT            [DATETIME]     [NULL]," +
							"TLUSERDEFINED             [VARCHAR](240) [NULL]," +
							"TLINPUTFILE               [VARCHAR](255) [NULL]," +
							"TLTOTALBYTES              [INT]          [NULL]," +
							"TLDATABYTES               [INT]          [NULL]," +
							"TLREPROCESSES             [INT]          [NULL]," +
							"TLCHANGEDBY               [VARCHAR](64)  [NULL]," +
							"TLDELETED                 [INT]          [NULL]," +
							"TLARCHIVED                [INT]          [NULL]," +
							"TLRESTORED                [INT]          [NULL]," +
							"TLDUMPFILE                [VARCHAR](255) [NULL]," +
							"TLNXTDTLSEQ               [INT]          [NULL]," +
							"TLCOMPLETIONDT            [DATETIME]     [NULL]," +
							"TLTOTALINTERCHANGES       [INT]          [NULL]," +
							"TLOKINTERCHANGES          [INT]          [NULL]," +
							"TLREMTRACKINGID           [INT]          [NULL]," +
							"TLINTERIMSTATUS           [INT]          [NULL]," +
							"TLNONRREXPECTED           [INT]          [NULL]," +
							"TLNONRRDONE               [INT]          [NULL]," +
							"TLINTERCHANGEID           [VARCHAR](255) [NULL]," +
							"TLCHECKSUM                [VARCHAR](255) [NULL]," +
							"TLTRANSMITDT              [DATETIME]     [NULL]," +
							"TLORIGMSGID               [VARCHAR](255) [NULL]," +
							"TLMDNMSGID                [VARCHAR](255) [NULL]," +
							"TLORIGFILENAME            [VARCHAR](255) [NULL]," +
							"TLSTATUSREQUEST           [VARCHAR](32)  [NULL]" +
							");" +
							"INSERT INTO TRACKINGLOG (" +
							"	TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
							"	TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
							"	TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
							"	TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
							"	TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
							"	TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
							"	TLINTERCHANGEID, TLCHECKSUM, TLTRANSMITDT, TLORIGMSGID, TLMDNMSGID, TLORIGFILENAME,"+
							"	TLSTATUSREQUEST)" +
							"		SELECT TLTRACKINGID, TLTOTPID, TLFROMTPID, TLDIRECTIONTYPE, TLDATATYPE," +
							"			TLSNDREMAILADDR, TLRCVREMAILADDR, TLSTATUS, TLSTARTDT, TLRETRANSMITS," +
							"			TLLASTRETRANDT, TLUSERDEFINED, TLINPUTFILE, TLTOTALBYTES, TLDATABYTES, " +
							"			TLREPROCESSES, TLCHANGEDBY, TLDELETED, TLARCHIVED, TLRESTORED, TLDUMPFILE," +
							"			TLNXTDTLSEQ, TLCOMPLETIONDT, TLTOTALINTERCHANGES, TLOKINTERCHANGES," +
							"			TLREMTRACKINGID, TLINTERIMSTATUS, TLNONRREXPECTED, TLNONRRDONE," +
							"			TLINTERCHANGEID, TLCHECKSUM, TLSTARTDT, '', '', '',"+
							"			'NOCHANGEREQ'" +
							"		FROM TMPTRACKINGLOG;" +
							"DROP TABLE TMPTRACKINGLOG;" 
							;
						
						scripter = new dbScript(true, theSQL, 
							createStmt, blobType, clobType, 
							nullType, notNullType, dateType, intType, smallIntType, 
							varCharType, dateFormat);
						theScript = scripter.getScript();
						while (!theScript.equals(""))
						{
							stmt = (new connection()).getConnection().prepareStatement(theScript);
							stmt.execute();
							stmt.close();

							theScript = scripter.getScript();
						}
						goodUpdate = true;
					} 
					catch (Exception E2) {
						System.out.println("Unable to update the database for the following reason: " + E2.getMessage());
						Debugger.logError(E2);
					}
				} // end update column
				// When the column already existed, goodUpdate was never cleared, so the level is
				// recorded without any rebuild.
				if (goodUpdate)
				{
					intNum.setIngenno(new Integer(20060510));
					intNum.update();
				}

			}// end 20060510 upgrade


			// Add indexes on TRACKINGLOG and TRADINGPARTNERAGREEMENT
			if (goodUpdate && revLevel < 20060720)
			{
				// goodUpdate is not cleared before this block. If a CREATE INDEX fails, for
				// instance because the index already exists, the catch only logs it and the level
				// below is still recorded. A failure also stops the remaining CREATE INDEX
				// statements in the script.
				try {
					String theSQL = 
						"CREATE INDEX TRACKIDX1 ON TRACKINGLOG (TLDIRECTIONTYPE);" +
						"CREATE INDEX TRACKIDX2 ON TRACKINGLOG (TLDIRECTIONTYPE, TLSTATUS);" +
						"CREATE INDEX TPAINDEX1 ON TRADINGPARTNERAGREEMENT (TPAID, TPAREVNO, TPADELETED);" +
						"CREATE INDEX TPAINDEX2 ON TRADINGPARTNERAGREEMENT (TPADELETED);" +
						"CREATE INDEX TPAINDEX3 ON TRADINGPARTNERAGREEMENT (TPAREVNO);" +
						"CREATE INDEX TPAINDEX4 ON TRADINGPARTNERAGREEMENT (TPAID, TPAREVNO, TPADELETED, TPALOCNAME);" +
						"CREATE INDEX TPAINDEX5 ON TRADINGPARTNERAGREEMENT (TPALOCNAME);" 
						;
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
					goodUpdate = true;
				} // end try
				catch (Exception E2) {
					Debugger.trace("Unable to update empty qualifier fields.  You must manually update the following columns:");
					Debugger.trace("   TLDETAILINFO.TLSNDREDIQUAL, TLDETAILINFO.TLRCVREDIQUAL, TPQUALIDS.TPEDIQUAL, ");
					Debugger.trace("   TRADINGPARTNERAGREEMENT.TPAREMEDIQUAL, and TRADINGPARTNERAGREEMENT.TPALOCEDIQUAL");
					Debugger.trace("For these columns only, set empty (or zero-length strings) to '----'");
					Debugger.logError(E2);
				}
				if (goodUpdate)
				{
					intNum.setIngenno(new Integer(20060720));
					intNum.update();
				}

			}// end 20060720 upgrade


			// Add the PKIDETAILS table
			if (revLevel == 200605010 || revLevel < 20090914)
			{
				// This block is not gated on goodUpdate, so it runs even after an earlier block
				// failed. Its condition also admits a stored value of exactly 200605010. That
				// value is larger than 20090914, so the < test alone would skip it.
				try {
					String theSQL = 
						"[CREATE TABLE] PKIDETAILS (" +
						"PKI_ALIAS              	[VARCHAR](50)  [NOT NULL] PRIMARY KEY," +
						"PKI_ISSUED_TO             [VARCHAR](255) [NULL]," +
						"PKI_ISSUED_BY             [VARCHAR](255) [NULL]," +
						"PKI_VALID_FROM            [DATETIME]     [NULL]," +
						"PKI_VALID_TO              [DATETIME]     [NULL]," +
						"PKI_USAGE                 [INT]          [NULL]," +
						"PKI_LOCALITY              [INT]          [NULL]," +
						"PKI_STATUS                [INT]          [NULL]," +
						"PKI_USAGE_SIGNATURE       [INT]          [NULL]," +
						"PKI_USAGE_PROVEIDENT      [INT]          [NULL]," +
						"PKI_USAGE_ENCRYPTION      [INT]          [NULL]," +
						"PKI_USAGE_VALIDATION      [INT]          [NULL]," +
						"PKI_USAGE_ROOTCA          [INT]          [NULL]" +
						"); ";
					
					dbScript scripter = new dbScript(true, theSQL, 
						createStmt, blobType, clobType, 
						nullType, notNullType, dateType, intType, smallIntType, 
						varCharType, dateFormat);
					String theScript = scripter.getScript();
					while (!theScript.equals(""))
					{
						PreparedStatement stmt  = (new connection()).getConnection().prepareStatement(theScript);
						stmt.execute();
						stmt.close();

						theScript = scripter.getScript();
					}
				} // end try
				catch (Exception E2) {
				}
				// The level and the upgrade.2 property are written whether or not the CREATE
				// succeeded. A PKIDETAILS table that already exists makes the CREATE fail inside
				// the empty catch and changes nothing else.
				intNum.setIngenno(new Integer(20090914));
				intNum.update();
				setProperty("upgrade.2","yes");
			}

		}
		catch (Exception E)
		{
			// Anything thrown outside a block's own catch ends up here. That includes the 110, 120
			// and 130 CREATEs, the ExecRemotely calls and the update() calls that record the
			// level. The remaining blocks are skipped and goodUpdate keeps its value, so the
			// report below can still take the success branch.
			System.out.println("Unable to update the database for the following reason: " + E.getMessage());
			Debugger.logError(E);
		}
		// The values are compared through longValue() because != on two Integer objects compares
		// references, not numbers. intNumOld is null when the row was created in the catch at the
		// top, so a new database reports its final level whenever goodUpdate held. When goodUpdate
		// is true and the number did not change, neither message prints.
		if (goodUpdate && (intNumOld == null || intNum.getIngenno().longValue() != intNumOld.getIngenno().longValue()))
		{
			System.out.println("Database updated to version ("+intNum.getIngenno()+")");
			Debugger.trace("Database updated to version ("+intNum.getIngenno()+")");
		}
		else if (!goodUpdate)
		{
			// intNum holds whatever the last update() wrote, and that includes the ungated
			// PKIDETAILS block.
			System.out.println("Errors occurred updating the database.  "+
				"Last successful update was version (" + intNum.getIngenno() + ")");
			Debugger.trace("Errors occurred updating the database.  "+
				"Last successful update was version (" + intNum.getIngenno() + ")");
		}
	}
}
