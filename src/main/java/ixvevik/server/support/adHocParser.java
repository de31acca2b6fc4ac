/*
 * Parses a colon-separated ad hoc header held in a byte array into the envelope fields inherited
 * from EDIParser and records where the payload begins. The nine leading fields are, in order,
 * identification, sender qualifier, sender ID, recipient qualifier, recipient ID, date, time, file
 * name and control number.
 */
package ixvevik.server.support;

import java.io.File;
import java.util.Calendar;
import java.util.StringTokenizer;

public class adHocParser extends EDIParser {

	protected void decode(File fl, boolean getData) {
		// Not implemented. We expect to only decode from byte[]'s
	}
	
	/**
	 * Fewer than nine fields makes nextToken throw NoSuchElementException. StringTokenizer merges
	 * adjacent colons, so each field must be non-empty for the fields and offset to stay in step.
	 */
	protected void decode(byte[] inVal) {
		int offset=0;
		String data = new String(inVal);
		
		String token = ":";
		StringTokenizer tok = new StringTokenizer( data , token );
		// offset adds each token's length plus its colon, so a first token AB moves it to 3.
		String TVal = tok.nextToken(); offset += TVal.length()+1;
		identification = TVal.trim();
		
		TVal = tok.nextToken(); offset += TVal.length()+1;
		senderIDQualifier = TVal.trim();

		TVal = tok.nextToken(); offset += TVal.length()+1;
		senderID = TVal.trim();
		
		TVal = tok.nextToken(); offset += TVal.length()+1;
		recipIDQualifier = TVal.trim();

		TVal = tok.nextToken(); offset += TVal.length()+1;
		recipID = TVal.trim();

		TVal = tok.nextToken(); offset += TVal.length()+1;
		String strDate = TVal.trim();
		
		TVal = tok.nextToken(); offset += TVal.length()+1;
		String strTime = TVal.trim();
		
		// The time must start with HHMM digits; anything else throws NumberFormatException.
		Integer Hour = new Integer(strTime.substring(0,2));
		Integer Minutes = new Integer(strTime.substring(2,4));
		Integer Year, Month, Date;
		// An eight-character date is read as YYYYMMDD, and any other length as YYMMDD within the
		// current century, so 07 read during a 20xx year gives 2007.
		if (strDate.length() == 8) {
			Year = new Integer(strDate.substring(0,4));		
			Month = new Integer(strDate.substring(4,6));		
			Date = new Integer(strDate.substring(6,8));		
		} else {
			Year = new Integer(Calendar.getInstance().get(Calendar.YEAR) / 100 * 100 + Integer.parseInt(strDate.substring(0,2)));		
			Month = new Integer(strDate.substring(2,4));		
			Date = new Integer(strDate.substring(4,6));		
		}
		Calendar cal = Calendar.getInstance();
		// Calendar months count from zero, hence the minus one.
		cal.set(Year.intValue(),Month.intValue()-1,Date.intValue(),Hour.intValue(),Minutes.intValue());
		interchangeDateTime = cal.getTime();
		
		TVal = tok.nextToken(); offset += TVal.length()+1;
		fileName = TVal.trim();

		TVal = tok.nextToken(); offset += TVal.length()+1;
		interchangeControlNumber = TVal.trim();
		
		adHoc = true;
		// After the ninth token, offset points just past its colon, at the first character of the
		// payload.
		dataStart = offset;
	}

}
