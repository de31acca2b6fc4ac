/*
 * Reads a received AUTACK message and fills the envelope fields of its parent receipt parser from
 * three segments. USB supplies the parties, date and time, USX supplies the interchange control
 * number, and USY supplies the digest. getSegment cuts a segment out of the text, and getField
 * picks a plus-separated element and a colon-separated component from it, each by position.
 */
package ixvevik.server.support;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;

public class autackParser extends t5ReceiptParser {

	/**
	 * Reads the whole file with a single read sized by available(), then decodes it. All errors,
	 * including an unreadable file, are swallowed and leave the fields unset.
	 */
	protected void decode(File fl, boolean getData) {
		try {
			FileInputStream is = new FileInputStream( fl );
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			decode(buffer);
			is.close();
		} catch (Exception e ) { 
			// ignored
		}
	}
	
	/**
	 * Errors are logged and not rethrown, so any fields set before a failure keep their values.
	 */
	protected void decode(byte[] inVal) {
		try {
			String data = new String(inVal);
			
			String USBSegment = getSegment("USB", data);
			String USXSegment = getSegment("USX", data);
			String USYSegment = getSegment("USY", data);
			
			// Get the sender and recipient from the USB segment
			senderID = getField(USBSegment, 6, 1 );
			senderIDQualifier = getField(USBSegment, 6, 2 );
			recipID =  getField(USBSegment, 5, 1 );
			recipIDQualifier = getField(USBSegment, 5, 2 );

			interchangeControlNumber = getField( USXSegment, 2, 0 );
			
			// Element 4 reads 1:date:time, so component 2 is the date and component 3 is the time.
			String strDate = getField( USBSegment, 4, 2 );
			String strTime = getField( USBSegment, 4, 3 );
			
			digest = getField( USYSegment, 3, 0 );
			
			Integer Hour = new Integer(strTime.substring(0,2));
			Integer Minutes = new Integer(strTime.substring(2,4));
			Integer Year, Month, Date;
			if (strDate.length() == 8) {
				Year = new Integer(strDate.substring(0,4));		
				Month = new Integer(strDate.substring(4,6));		
				Date = new Integer(strDate.substring(6,8));		
			} else {
				Year = new Integer((Calendar.getInstance().get(Calendar.YEAR) / 100) * 100 + Integer.parseInt(strDate.substring(0,2)));		
				Month = new Integer(strDate.substring(2,4));		
				Date = new Integer(strDate.substring(4,6));		
			}

			Calendar cal = Calendar.getInstance();
			cal.set(Year.intValue(),Month.intValue()-1,Date.intValue(),Hour.intValue(),Minutes.intValue());
			interchangeDateTime = cal.getTime();
			
		} catch ( Exception E ) {
			Debugger.logError( E );
		}
	}
	
	String getSegment( String segmentHeader, String allData ) {
		return getSegment( 1, segmentHeader, allData );
	}

	/**
	 * Each pass finds the next occurrence of the header from segPos and cuts up to the next
	 * apostrophe, excluding it. segPos++ then moves past that match, so pass N returns the Nth
	 * occurrence.
	 */
	String getSegment(int segNum, String segmentHeader, String allData ) {
		String segData = "";
		int segPos = 0;
		
		for ( int counter=0; counter!=segNum; counter++ ) {
			segPos = allData.indexOf( segmentHeader, segPos );
			segData = allData.substring(segPos, allData.indexOf( "'", segPos ) );
			segPos++;
		}
		return segData;
	}
	
	/**
	 * fieldnum N returns tok1[N-1], so the segment tag counts as element 1. subnum 0 returns the
	 * whole element, otherwise component subnum-1 of its colon split is returned. The -1 split
	 * limit keeps empty elements, so positions hold in text such as USX+ctrl++5:date.
	 */
	String getField( String segment, int fieldnum, int subnum ) {
		
		String[] tok1 = segment.split( "\\+", -1 );
		String field = "";
		String Result = "";
		for ( int counter=0; counter!=fieldnum; counter++ ) {
			field = tok1[counter];
		}
		
		if ( subnum ==0 ) return field;
		
		String[] tok2 = field.split( ":", -1 );
		
		for ( int counter=0; counter!=subnum; counter++ ) {
			Result = tok2[counter];
		}
		
		return Result;
	}
	
	
}
