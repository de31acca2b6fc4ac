/*
 * Turns a SQL script template into database-specific statements and hands them out one at a time.
 * Each constructor passes its script text, read from a file or given directly, to runScript.
 * runScript swaps bracketed type placeholders for the supplied dialect text and [Date:...] tokens
 * for formatted dates, then stores the result in both sqlScript and baseScript. getScript consumes
 * sqlScript one statement at a time, and resetScript restores it from baseScript.
 */
package ixvevik.server.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class dbScript	{

	/**
	 * Remaining unread text, shortened by each getScript call.
	 */
	String	sqlScript;
	/**
	 * Full processed script, kept so that resetScript can restore it.
	 */
	String	baseScript;
	
	public String getScript()	{
		// Returns the text before the next semicolon and drops it along with the semicolon, so
		// A;B; yields A, then B, then empty strings. Once no semicolon remains, any trailing text
		// is discarded.
		int paramPos = sqlScript.indexOf( ";" );
		if ( paramPos == -1 ) {
			sqlScript = "";
			return sqlScript;
		}
		if ( paramPos >= sqlScript.length() ) --paramPos;
		String result = sqlScript.substring(0,paramPos);
		sqlScript = sqlScript.substring(paramPos + 1);
		return result;
	}
	
	public void resetScript() {
		sqlScript = baseScript;
	}
	
	void runScript(String script, 
						String createStmt, String blobStmt, String clobStmt, String nullStmt, String notNullStmt, String dateStmt, String intStmt, String smallIntStmt, String stringStmt,
						String dateFormat 
					) throws IOException {

		String result = script;
		
		// Every occurrence of each placeholder is replaced; [NULL] does not occur inside [NOT
		// NULL], so their order does not matter.
		result = replaceToken( result , "[CREATE TABLE]", createStmt );
		result = replaceToken( result , "[BLOB]", blobStmt );
		result = replaceToken( result , "[CLOB]", clobStmt );
		result = replaceToken( result , "[NULL]", nullStmt );
		result = replaceToken( result , "[NOT NULL]", notNullStmt );
		result = replaceToken( result , "[DATETIME]", dateStmt );
		result = replaceToken( result , "[INT]", intStmt );
		result = replaceToken( result , "[SMALLINT]", smallIntStmt );
		result = replaceToken( result , "[VARCHAR]", stringStmt );
		
		result = formatDates( result, dateFormat );
		
		sqlScript = result;
		baseScript = result;
		
	}

	public dbScript(String scriptName, 
						String createStmt, String blobStmt, String clobStmt, String nullStmt, String notNullStmt, String dateStmt, String intStmt, String smallIntStmt, String stringStmt,
						String dateFormat 						
					) throws IOException {

		File inFile = new File( scriptName );
		
		if ( !inFile.exists() ) {
			throw new IOException("Input File " + scriptName + " does not exist");
		}

		FileInputStream is = new FileInputStream( inFile );
		// The whole file is read with one read call into a buffer of its length and decoded with
		// the platform default charset.
		byte[] buffer = new byte[(int)inFile.length()];
		
		is.read(buffer);
		is.close();
		
		String result = new String( buffer );
		
		runScript( result , createStmt, blobStmt, clobStmt, nullStmt, notNullStmt, dateStmt, intStmt, smallIntStmt, stringStmt, dateFormat );
	}

	/**
	 * scriptString only selects this overload; script holds the SQL text itself.
	 */
	public dbScript(boolean scriptString, String script,
						String createStmt, String blobStmt, String clobStmt, String nullStmt, String notNullStmt, String dateStmt, String intStmt, String smallIntStmt, String stringStmt,
						String dateFormat 						
					) throws IOException {

		runScript( script , createStmt, blobStmt, clobStmt, nullStmt, notNullStmt, dateStmt, intStmt, smallIntStmt, stringStmt, dateFormat );
		
	}
	
	String replaceToken(String inputString, String toReplace, String replaceWith) {
		
		String workString = inputString;
		int tokPos=0;
		tokPos=workString.indexOf( toReplace );
		// The search restarts from the beginning after each replacement, so replaceWith must not
		// contain toReplace or the loop never ends.
		while (tokPos!=-1) {
			workString = workString.substring(0,tokPos) + replaceWith + workString.substring(tokPos+toReplace.length());
			tokPos=workString.indexOf( toReplace );
		}
		return workString;
	}
	
	String formatDates(String inputString, String dateFormat) {
		String workString = inputString;
		int tokPos=0;
		int tokEnd = 0;
		
		tokPos=workString.indexOf( "[Date:" );
		
		while (tokPos!=-1) {
			tokEnd=workString.indexOf( "]",tokPos );
			// An unclosed [Date: token stops processing, leaving that token and any later ones as
			// they are.
			if (tokEnd==-1) break;
			// tokPos+6 skips the six characters of [Date: and takes the text before the closing
			// bracket.
			String theDate = workString.substring(tokPos+6,tokEnd);
			Date theDateVal = new Date();
			// Now, or any value the default-locale date format cannot parse, gives the current
			// time.
			if (!theDate.equals("Now")) {
				DateFormat df = DateFormat.getDateInstance();
				df.setLenient(true);
				try {
					theDateVal = df.parse(theDate);
				} catch (Exception e) { /* use Now as default */ }
			}
			SimpleDateFormat newFormat = new SimpleDateFormat(dateFormat);
			String replaceWith = newFormat.format(theDateVal);
			// For example, [Date:Now] with the format yyyy-MM-dd becomes the current date written
			// in that pattern.
			workString = workString.substring(0,tokPos) + replaceWith + workString.substring(tokEnd+1);
			tokPos=workString.indexOf( "[Date:" );
		}
		return workString;
	}
	
}
