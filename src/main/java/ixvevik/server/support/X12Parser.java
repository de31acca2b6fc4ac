/*
 * Builds and reads X12 interchanges that carry a whole file as base64 text. create996File writes
 * an ISA/GS/ST/BGF envelope, one K3 segment per chunk of input, and the SE/GE/IEA trailers; main
 * is a command-line front end for it. decode works the other way. It reads the ISA header into
 * inherited EDIParser fields and finds the separator characters. It then checks the ST and BGF
 * segments for a 996 adhoc: file name and, when asked, decodes the K3 segments into a temporary
 * dataFile.
 */
package ixvevik.server.support;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import java.util.Base64;

public class X12Parser extends EDIParser
{
	public static void main(String[] args)
	{
       boolean valid=true;
       String inFile=null;
       String outFile = null;
       String remoteID=null;
       String remoteQual=null;
       String localID=null;
       String localQual=null;
       // Each option's value is the text after its three-character prefix. -ri and -li accept at
       // most 15 value characters and -rq and -lq at most 2, because the whole argument is capped
       // at 18 and 5. Any other argument, or a missing option, marks the run invalid, and then
       // only the usage text is printed.
       for(int i=0;i<args.length;i++)
       {
           if(args[i].startsWith("-if") && args[i].length()>3)
               inFile=args[i].substring(3);
           else if(args[i].startsWith("-of") && args[i].length()>3)
               outFile=args[i].substring(3);
           else if(args[i].startsWith("-ri") && args[i].length()>3 && args[i].length()<=18)
               remoteID=args[i].substring(3);
           else if(args[i].startsWith("-rq") && args[i].length()>3 && args[i].length()<=5)
               remoteQual=args[i].substring(3);
           else if(args[i].startsWith("-li") && args[i].length()>3 && args[i].length()<=18)
               localID=args[i].substring(3);
           else if(args[i].startsWith("-lq") && args[i].length()>3 && args[i].length()<=5)
               localQual=args[i].substring(3);
           else{
               System.out.println("Invalid parameter - "+args[i]);
               valid=false;
           }
       }
       if(inFile==null || outFile==null || remoteID==null ||  remoteQual==null || localID==null || localQual==null)
           valid=false;
       if(!valid)
       {
           System.out.println("Usage create996 -if{FILE} -of{FILE} -ri{ID} -rq{QUAL} -li{ID} -lq{QUAL}");
           System.out.println("  where:");
           System.out.println("    -if{FILE}   input file name, including path");
           System.out.println("    -of{FILE}   output file name, including path");
           System.out.println("    -ri{ID}     remote id consisting of 1 or 15 characters");
           System.out.println("    -rq{QUAL}   remote qualifier consisting of 1 to 2 characters");
           System.out.println("    -li{ID}     local id consisting of 1 or 15 characters");
           System.out.println("    -lq{QUAL}   local qualifier consisting of 1 to 2 characters");
       }else{
		try{
			create996File(inFile,outFile,remoteID,remoteQual,localID,localQual);
		}catch(Exception ex)
		{
			System.out.println(ex);
		}
	   }
	}

	/**
	 * Only the input's base name, without its directory, is passed on for the BGF segment. The
	 * output is opened before the input, and the nested finally blocks close the input and then
	 * the output even when writing fails.
	 */
	public static void create996File(String inFileName, String outFileName, String remoteID, String remoteQualifier,
									 String localID, String localQualifier) throws IOException
	{
		Debugger.trace(" creating 996 file for  "+inFileName);
		FileOutputStream os=new FileOutputStream(outFileName);
		try
		{
			FileInputStream is=new FileInputStream(inFileName);
			try
			{
				File fl = new File(inFileName);
				String origFile = fl.getName();
				create996File(is,os,remoteID,remoteQualifier,localID,localQualifier,origFile);
			}finally{
				is.close();
			}
		}finally{
			os.close();
		}
		Debugger.trace("996 file created  "+inFileName);
	}

	public static void create996File(InputStream inFile, OutputStream outFile, String remoteID, String remoteQualifier,
									 String localID, String localQualifier, String origFileName) throws IOException
	{
		// Every segment ends with this one byte. decode takes the segment terminator from the
		// character after the > that ends the ISA segment written below, and takes that > as the
		// sub-element separator.
		byte sepTerm=(byte)64;
		// Authorization and security elements are written as fixed zeros. The IDs and qualifiers
		// are padded or cut to the 15 and 2 characters the ISA layout needs.
		outFile.write("ISA*00*0000000000*00*0000000000*".getBytes());
		outFile.write(padTo(localQualifier,2).getBytes());
		outFile.write("*".getBytes());
		outFile.write(padTo(localID,15).getBytes());
		outFile.write("*".getBytes());
		outFile.write(padTo(remoteQualifier,2).getBytes());
		outFile.write("*".getBytes());
		outFile.write(padTo(remoteID,15).getBytes());
		// The pattern carries its own * on both sides, so the same string supplies the date and
		// time elements, with their delimiters, to both ISA and GS.
		SimpleDateFormat dfm = new SimpleDateFormat("*yyMMdd*HHmm*");
		String dt=dfm.format(new Date());
		outFile.write(dt.getBytes());
		outFile.write("U*00302*".getBytes());
		// The control number is fixed at nine digits, so the zero-padding prefix is empty and
		// paddedctl equals ctlNum. A shorter value such as "42" would become "000000042".
		String ctlNum = "999999999";
		String paddedctl="000000000".substring(0,9-ctlNum.length())+ctlNum;
		outFile.write((paddedctl+"*0*P*>").getBytes());
		outFile.write(sepTerm);
		outFile.write("GS*FT*".getBytes());
		// GS takes the IDs unpadded; the next write of dt begins with the * that separates
		// remoteID from the date.
		outFile.write(localID.getBytes());
		outFile.write("*".getBytes());
		outFile.write(remoteID.getBytes());
		outFile.write(dt.getBytes());
		outFile.write(ctlNum.getBytes());
		outFile.write("*X*003020".getBytes());
		outFile.write(sepTerm);
		String STSegment = "ST*996*" + paddedctl;
		outFile.write(STSegment.getBytes());
		outFile.write(sepTerm);
		// decode recognizes the adhoc: prefix and strips it to recover the file name.
		String BGFSegment = "BGF*adhoc:" + origFileName + "*FI*BASE64";
		outFile.write(BGFSegment.getBytes());
		outFile.write(sepTerm);
		try
		{
			Base64.Encoder enc = Base64.getMimeEncoder(76, new byte[]{'\n'});
			int segCount = 0;
			byte[] buffer = new byte[8192];
			// Each read result is encoded on its own, so each K3 segment holds one independent
			// base64 block with its own padding, in 76-character lines ended by \n. decode decodes
			// segment by segment to match. If every read fills the buffer, a 20000-byte input
			// gives K3 segments for 8192, 8192 and 3616 bytes and an SE count of 6.
			int read = inFile.read(buffer);
			while(read!=-1)
			{
				// The copy is trimmed to the bytes actually read, so a short last read does not
				// encode leftover bytes from the previous chunk.
				byte[] buf2 = new byte[read];
				System.arraycopy(buffer,0,buf2,0,read);
				outFile.write("K3*".getBytes());
				outFile.write((enc.encodeToString(buf2) + "\n").getBytes());
				outFile.write(sepTerm);
				segCount++;
				read = inFile.read(buffer);
			}
			// The SE count covers the ST, BGF, K3 and SE segments.
			outFile.write(("SE*" + Integer.toString(segCount + 3)).getBytes());
			outFile.write("*".getBytes());
			outFile.write(paddedctl.getBytes());
			outFile.write(sepTerm);
			outFile.write("GE*1*".getBytes());
			outFile.write(ctlNum.getBytes());
			outFile.write(sepTerm);
			outFile.write(("IEA*1*" + paddedctl).getBytes());
			outFile.write(sepTerm);
		}finally{
		}
	}

	/**
	 * Right-pads with spaces, then cuts to exactly len: padTo("AB",5) is "AB   " and
	 * padTo("ABCDEFG",5) is "ABCDE".
	 */
	public static String padTo(String inVal,int len)
	{
		while(inVal.length()<len)
		{
			inVal=inVal+" ";
		}
		return inVal.substring(0,len);
	}

	protected void decode(File inFile, boolean getData) throws IOException
	{
		this.inputFile = inFile;
		try
		{
			SharedFileInputStream is = new SharedFileInputStream(inFile);
			try
			{
				Debugger.trace("decoding X12 file ");
				//read the ISA header to ascertain what kind of X12 message this is
				byte[] inVal = new byte[512];
				int len = is.read(inVal);
				String data = new String(inVal,0,len>0?len:inVal.length);
				Debugger.trace("X12 Header Data");
				Debugger.trace(data);
				// The byte after "ISA" is the element separator. StringTokenizer merges runs of
				// separators, so an empty ISA element would shift every later field by one.
				String token=new String(data.substring(3,4));
				StringTokenizer tok = new StringTokenizer(data,token);
				identification=tok.nextToken().trim();
				authorizationInformationQualifier=tok.nextToken().trim();
				Debugger.trace("X12 Auth Qualifier: "+authorizationInformationQualifier);
				authorizationInformation=tok.nextToken().trim();
				securityInformationQualifier=tok.nextToken().trim();
				securityInformation=tok.nextToken().trim();
				senderIDQualifier=tok.nextToken().trim();
				senderID=tok.nextToken().trim();
				recipIDQualifier=tok.nextToken().trim();
				recipID=tok.nextToken().trim();
				String strDate=tok.nextToken().trim();
				String strTime=tok.nextToken().trim();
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
					// A two-digit year is always placed in 2000 to 2099.
					Year = new Integer (2000 + Integer.parseInt(strDate.substring(0,2)));
					Month = new Integer (strDate.substring(2,4));		
					Date = new Integer (strDate.substring(4,6));
				}
				Calendar cal = Calendar.getInstance();
				cal.set(Year,Month-1,Date,Hour,Minutes);
				interchangeDateTime = cal.getTime();
				interchangeControlStandardsID = tok.nextToken().trim();
				interchangeControlVersionNumber = tok.nextToken().trim();
				interchangeControlNumber = tok.nextToken().trim();
				// Compared without trimming, so padding around the 1 makes it false.
				acknowledgementRequested = tok.nextToken().equals("1");
				testIndicator = tok.nextToken().trim();
				Debugger.trace("X12 Details of this file");
				Debugger.trace("X12 Sender Qual: "+senderIDQualifier);
				Debugger.trace("X12 Sender ID: "+senderID);
				Debugger.trace("X12 Recip Qual: "+recipIDQualifier);
				Debugger.trace("X12 Recip ID: "+recipID);
				// A fresh child restarts at file offset 0, so the separator search begins again at
				// the ISA segment rather than after the 512 bytes already read.
				is= (SharedFileInputStream)is.newStream(0, -1);
				//skip the ISA elements to reach the separators that follow them
				InputStreamTokenizer tok1 = new InputStreamTokenizer(is,token);
				tok1.nextToken();
				tok1.nextToken();
				tok1.nextToken();
				tok1.nextToken();
				tok1.nextToken();
				tok1.nextToken();
				tok1.nextToken();
				tok1.nextToken();
				tok1.nextToken();
				tok1.nextToken();
				tok1.nextToken();
				tok1.nextToken();
				tok1.nextToken();
				tok1.nextToken();
				tok1.nextToken();
				tok1.nextToken();
				// The seventeenth token begins right after the last ISA element, and normally its
				// first character is the sub-element separator and its second the segment
				// terminator. An empty token is taken to mean the sub-element separator equals the
				// element separator. In that case the terminator is the first character of the
				// next token.
				String nextBit=tok1.nextToken().trim();
				if (!nextBit.equals(""))
				{
					subElementSeparator = nextBit.substring(0,1);
					sepTerm = nextBit.substring(1,2);
				}else{
					subElementSeparator= token;
					nextBit=tok1.nextToken().trim();
					sepTerm = nextBit.substring(0,1);
				}
				// Restarting at offset 0 again lets the terminator split begin with the ISA
				// segment. The two skips below then pass ISA and GS and leave ST and BGF.
				is= (SharedFileInputStream)is.newStream(0, -1);
				tok1.close();
				tok1 = new InputStreamTokenizer(is,sepTerm);
				tok1.nextToken();
				tok1.nextToken();
				String STSeg = tok1.nextToken();
				String BGFSeg = tok1.nextToken();
				// Missing ST elements leave id and ISAType empty instead of throwing.
				StringTokenizer tok2 = new StringTokenizer(STSeg,token);
				String id="";
				try
				{
					id = tok2.nextToken();
				}catch(Exception e){}
				String ISAType = "";
				try
				{
					ISAType = tok2.nextToken();
				}catch(Exception e){}
				if(ISAType.equals("996"))
				{
					tok2 = new StringTokenizer(BGFSeg,token);
					id=tok2.nextToken();
					fileName = tok2.nextToken();
					// adHoc changes only for a 996 interchange; for any other type it keeps
					// whatever value it already had.
					if(fileName!=null && fileName.startsWith("adhoc:"))
					{
						fileName = fileName.substring(6);
						adHoc=true;
					}
					else
					{
						adHoc=false;
					}
				}

				if(getData && adHoc)
				{
					Debugger.trace("X12  decoding 996 file ");
					//extract the K3 data and decode the base64 encoded data
					dataFile = File.createTempFile("996Data",".tmp",null);
					FileOutputStream uos = new FileOutputStream(dataFile);
					BufferedOutputStream os = new BufferedOutputStream(uos);
					try
					{
						Debugger.trace("X12  retrieving K3 data ");
						String Base64Line = tok1.nextToken();
						Base64.Decoder dec = Base64.getMimeDecoder();
						// The loop stops at the first segment that does not start with K3,
						// normally SE. substring(3) drops the K3 prefix and its separator, and the
						// MIME decoder skips the line breaks that create996File puts in.
						while(Base64Line.substring(0,2).equals("K3"))
						{
							os.write(dec.decode(Base64Line.substring(3)));
							Base64Line = tok1.nextToken();
						}
					}finally{
						os.close();
					}
					Debugger.trace("X12  K3 data decoded");
				}
				tok1.close();
			}finally{
				// closeAll on the child reaches the root, which closes the shared file and deletes
				// its temporary copy.
				is.closeAll();
			}
		}catch(Exception E)
		{
			// Any failure, including running out of tokens or a malformed date, is logged and
			// rethrown as a single IOException, so callers never see the original exception type.
			Debugger.trace("Error parsing X12 file: "+E.getMessage());
			Debugger.logError(E);
			throw new IOException("Error parsing X12 file - Check file is not wrapped at 80 characters");
		}
	}

}
