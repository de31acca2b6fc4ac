/*
 * Reads the interchange header of a UCS file into fields inherited from EDIParser. The file is
 * copied into a SharedFileInputStream and its third byte is taken as the element separator. A
 * fresh child stream from offset 0 is then split on that separator, so the header elements come
 * out in order. Both qualifiers are fixed to "xx", and any failure is only traced, leaving the
 * fields set so far.
 */
package ixvevik.server.support;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UCSParser extends EDIParser
{
	protected void decode(File inFile, boolean getData)
	{
		this.inputFile = inFile;
		try
		{
			SharedFileInputStream is = new SharedFileInputStream(inFile); 
			try
			{
				//retrieve the token the file is segmented on 
				byte[] tokBytes = new byte[3];
				is.read(tokBytes);
				String token = new String(tokBytes).substring(2);
				// The new child starts back at file offset 0, so the tokenizer also sees the three
				// bytes already read. closeAll on the child still reaches the root and deletes its
				// copy.
				is= (SharedFileInputStream)is.newStream(0, -1);

				InputStreamTokenizer tok = new InputStreamTokenizer(is,token);
				identification=tok.nextToken().trim();
				authorizationInformationQualifier=tok.nextToken().trim();
				authorizationInformation=tok.nextToken().trim();
				senderID=tok.nextToken().trim();
				recipID = tok.nextToken().trim();
				recipIDQualifier="xx";
				senderIDQualifier="xx";
				String strDate=tok.nextToken().trim();
				String strTime=tok.nextToken().trim();
				// The time is HHMM: "1430" gives Hour 14 and Minutes 30.
				Integer Hour = new Integer (strTime.substring(0,2));
				Integer Minutes = new Integer (strTime.substring(2,4));
				Integer Year;
				Integer Month;
				Integer Date;
				if (strDate.length() == 8)
				{//using YYYYMMDD
					Year = new Integer (strDate.substring(0,4));
					Month = new Integer (strDate.substring(4,6));
					Date = new Integer (strDate.substring(6,8));
				}else{//using YYMMDD
					Calendar yearCal = Calendar.getInstance();
					// A two-digit year goes through a yy pattern, which SimpleDateFormat resolves
					// to a century near the current date.
					yearCal.setTime(new SimpleDateFormat("yy").parse(strDate.substring(0,2)));
					Year = new Integer (yearCal.get(Calendar.YEAR));
					Month = new Integer (strDate.substring(2,4));		
					Date = new Integer (strDate.substring(4,6));
				}
				Calendar cal = Calendar.getInstance();
				// Calendar months are zero-based, hence Month-1. Seconds and milliseconds keep the
				// current time's values from getInstance.
				cal.set(Year,Month-1,Date,Hour,Minutes);
				interchangeDateTime = cal.getTime();
				interchangeControlNumber=tok.nextToken().trim();
				//strip off anything from an apostrophe onwards
				int quotPos = interchangeControlNumber.indexOf("'");
				if(quotPos!=-1)
				{
					interchangeControlNumber = interchangeControlNumber.substring(0,quotPos);
				}
			}finally{
				is.closeAll();
			}
		}catch(Exception E)
		{
			Debugger.trace("Error parsing UCS file: "+E.getMessage());
		}
	}
}
