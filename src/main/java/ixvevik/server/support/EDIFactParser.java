package ixvevik.server.support;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Reads the header of an EDIFACT interchange (optional UNA, then UNB) and fills the sender,
 * recipient, date and control reference fields. The message body is not parsed here.
 */
public class EDIFactParser extends EDIParser {
// File Format
// UNA - The envelope header segment.  This seg is only required if specific delimiters, repetition separators or decimal notation are
//       to be used that differ from the default of UNOB
//  UNA - Service String Advice *
//   UNA:+.? '  Component data element separator is ":", Data elements separator is "+", Decimal is "."
//  So usually not used, but creates the separator characters in the UNB seg
//  UNA if it exists is the first seg

//  UNB -Interchange Header Segment DEFAULT = "UNB+UNOB+1"  Syntax 1 {set of char}, Syntax 1 version 1
//   This segment is used to identify and specify the label of a transmission (Interchange),
//   also specifies the default character set, sender, recipient and file reference number.
//   UNB+UNOC:3++10464482:1++voucher++310605:1
//    UNB - UNB Seg
//    + - data element separator.
//    UNOC:3 - character set, version
//    + - data element separator.
//    10464482:1 - sender
//    + - data element separator.
//    voucher - recipient
//    + - data element separator
//    310605:1 - date sent's timestamp and settings

	public EDIFactParser() {
	}
	
	// the data element separator is the character following "UNB"
	private String findSeparator(String theLine) {
		// Takes the single character right after "UNB", so "UNB+UNOC:3" gives "+".
		int i = theLine.indexOf("UNB") + 3;
		return (new Character(theLine.charAt(i)).toString());
		
	}
	
// The component data element separator is the character following "UNA" when a UNA seg
// appears near the start of the data, otherwise the default ":" is used
	private String findSeparator2(String theLine) {
		int i = 0;
		// A "UNA" only counts if it starts at index 13 or earlier. "UNA:+.? '" gives ":".
		if (theLine.length() >= (3 + 1) &&
				theLine.indexOf("UNA") != -1 && theLine.indexOf("UNA") <= 13){
		// possible UNA seg		
				i = theLine.indexOf("UNA") + 3;
			return (new Character(theLine.charAt(i)).toString());
		}else{
		// default ":" separator
			return (":");
		}
	}


    protected void decode(File inFile, boolean getData) {
        inputFile = inFile;
        try {
            // Only what this single read returns, at most 65535 chars, is parsed, so the whole UNB
            // segment must be in it.
            char[] readBuf = new char[65535];
            BufferedReader r = null;
			CharsetChecker cc = new CharsetChecker();
			StringTokenizer tok;
			
			// Detection uses its own stream, so the stream decoded below starts at the first byte.
			FileInputStream detectStream = new FileInputStream(inFile);
			String charSet;
			try {
				charSet = cc.CheckStream(detectStream);
			} finally {
				detectStream.close();
			}
			FileInputStream fis = new FileInputStream(inFile);
			int readLen;
			try {
				r = new BufferedReader(new InputStreamReader(fis, charSet));
			} catch (UnsupportedEncodingException ex) {
				Debugger.trace(
					" EDIFactParser Error. Unsupported character set ("
						+ charSet
						+ ")."
						+ " Attempting to force ASCII interpretation.");
				charSet = "US-ASCII";
				fis.close();
				fis = new FileInputStream(inFile);
				r = new BufferedReader(new InputStreamReader(fis, "US-ASCII"));
			}
			readLen = 0;
			// If decoding fails, the file is reopened as US-ASCII and read again from the start.
			try {
				readLen = r.read(readBuf);
			} catch (Exception ex) {
				Debugger.trace(
					" EDIFactParser error with character set ("
						+ charSet
						+ ")."
						+ " Attempting to force ASCII interpretation.");
				fis.close();

				fis = new FileInputStream(inFile);
				r = new BufferedReader(new InputStreamReader(fis, "US-ASCII"));
				charSet = "US-ASCII";
				readLen = r.read(readBuf);
			}
			String line;
			// On an empty file read returns -1 and line becomes the whole buffer of NUL chars. The
			// parse below then fails and is only logged.
			if (readLen > 0)
				line = new String(readBuf, 0, readLen);
			else
				line = new String(readBuf);
			// A leading char above 255, such as a byte-order mark, is dropped so the "UNA"/"UNB"
			// searches see the tag.
			if (line.charAt(0) > 255) {
				line = line.substring(1);
			}
			if (r != null)
				r.close();
			Debugger.trace("EDIFACT Data");
			Debugger.trace(line.substring(0,(line.length() > 100 ? 100 : line.length())) + " ...");
            Debugger.trace(" decoding EDIFact ");
            
            String sep1 = findSeparator(line);
            String sep2 = findSeparator2(line);
                
			// Splits on the data element separator. The first token is the text before the first
			// separator.
			tok = new StringTokenizer(line, sep1);
			identification = tok.nextToken().trim();
			String res = "";
			// Skips elements until one starts with a syntax identifier UNOA-UNOF, the component
			// separator and a version digit. Only six chars are compared, so "UNOC:3" matches. A
			// shorter token, or running out of tokens, throws and ends the parse in the outer
			// catch.
			while(!res.equals("UNOA" + sep2 + "1") &&
				  !res.equals("UNOA" + sep2 + "2") &&
				  !res.equals("UNOA" + sep2 + "3") &&
				  !res.equals("UNOA" + sep2 + "4") &&
				  !res.equals("UNOA" + sep2 + "5") &&
				  !res.equals("UNOA" + sep2 + "6") &&
				  !res.equals("UNOA" + sep2 + "7") &&
				  !res.equals("UNOA" + sep2 + "8") &&
				  !res.equals("UNOA" + sep2 + "9") &&
				  !res.equals("UNOB" + sep2 + "1") &&
				  !res.equals("UNOB" + sep2 + "2") &&
				  !res.equals("UNOB" + sep2 + "3") &&
				  !res.equals("UNOB" + sep2 + "4") &&
				  !res.equals("UNOC" + sep2 + "1") &&
				  !res.equals("UNOC" + sep2 + "2") &&
				  !res.equals("UNOC" + sep2 + "3") &&
				  !res.equals("UNOC" + sep2 + "4") &&
				  !res.equals("UNOD" + sep2 + "1") &&
				  !res.equals("UNOD" + sep2 + "2") &&
				  !res.equals("UNOD" + sep2 + "3") &&
				  !res.equals("UNOD" + sep2 + "4") &&
				  !res.equals("UNOE" + sep2 + "1") &&
				  !res.equals("UNOE" + sep2 + "2") &&
				  !res.equals("UNOE" + sep2 + "3") &&
				  !res.equals("UNOE" + sep2 + "4") &&
				  !res.equals("UNOF" + sep2 + "1") &&
				  !res.equals("UNOF" + sep2 + "2") &&
				  !res.equals("UNOF" + sep2 + "3") &&
				  !res.equals("UNOF" + sep2 + "4"))
			{
				res = tok.nextToken();
				res=res.substring(0,6);	
			}
			// in case of spaces
			String tVal = tok.nextToken();
			// StringTokenizer drops empty tokens, so "A::B" becomes "A: :B". The qualifier then
			// trims to "" instead of taking "B".
			tVal = tVal.replace(sep2 + sep2, sep2 + " " + sep2);
			StringTokenizer tok1 = new StringTokenizer(tVal, sep2);
			
			senderID = tok1.nextToken().trim();
			try{
				// An element with no component separator has no qualifier, so it becomes "".
				senderIDQualifier = tok1.nextToken().trim();
			}catch (NoSuchElementException ex){
				senderIDQualifier = "";
			}

			tVal = tok.nextToken();
			tVal = tVal.replace(sep2 + sep2, sep2 + " " + sep2);
			tok1 = new StringTokenizer(tVal, sep2);
			recipID = tok1.nextToken().trim();
			try{
				recipIDQualifier = tok1.nextToken().trim();
			}catch (NoSuchElementException ex){
				recipIDQualifier = "";
			}
			// Date element, then time element. The time must have at least four chars (HHMM).
			tVal = tok.nextToken();
			tok1 = new StringTokenizer(tVal, sep2);
			String strDate = tok1.nextToken().trim();
			String strTime = tok1.nextToken().trim();
			Integer Hour = new Integer(strTime.substring(0, 2));
			Integer Minutes = new Integer(strTime.substring(2, 4));
			Integer Year;
			Integer Month;
			Integer Date;
			// An eight-digit date is CCYYMMDD. Anything else is read as YYMMDD from its first six
			// chars.
			if (strDate.length() == 8) {
				// year is in CCYY format
				Year = new Integer(strDate.substring(0, 4));
				Month = new Integer(strDate.substring(4, 6));
				Date = new Integer(strDate.substring(6, 8));
			} else {
				// year is in YY format
				Calendar yearCal = Calendar.getInstance();
				yearCal.setTime(new SimpleDateFormat("yy").parse(strDate.substring(0, 2)));
				Year = new Integer(yearCal.get(Calendar.YEAR));
				Month = new Integer(strDate.substring(2, 4));
				Date = new Integer(strDate.substring(4, 6));
			}
			
 			// set() leaves seconds and milliseconds untouched, so they keep the values of the
 			// current time.
 			Calendar cal = Calendar.getInstance();
// 			Calendar months are 0 based
  			cal.set(Year.intValue(), Month.intValue() - 1, Date.intValue(), Hour.intValue(), Minutes.intValue());
			interchangeDateTime = cal.getTime();
		
			// Everything from the segment terminator "'" on is cut off, so "12345'UNH" gives
			// "12345".
			interchangeControlNumber = tok.nextToken().trim();
			tok1 = new StringTokenizer(interchangeControlNumber, "'");
			interchangeControlNumber = tok1.nextToken();

            Debugger.trace("EDIFACT Details of this file");
            Debugger.trace("EDIFACT Sender Qual: " + senderIDQualifier);
            Debugger.trace("EDIFACT Sender ID: " + senderID);
            Debugger.trace("EDIFACT Recip Qual: " + recipIDQualifier);
            Debugger.trace("EDIFACT Recip ID: " + recipID);

        } catch (Exception E) {
            Debugger.trace(
                "Error parsing EDIFact file: " + E.getMessage());
        }

    }

}
