/*
 * Picks and runs the right parser for an interchange file, then exposes the envelope fields that
 * parser filled in. getParser returns a lockParser for ".lock" paths; otherwise it detects the
 * character set, reads the first 255 characters, and chooses a subclass from the leading
 * signature. It then calls decode(File), which records inputFile and decodes the header only
 * (getData false). Later, getFileData decodes once more with getData true, opens a stream on
 * dataFile and records it in openedStreams. closeDataStreams closes those streams and deletes
 * dataFile, with finalize as a last-resort cleanup.
 */
package ixvevik.server.support;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public abstract class EDIParser
{
    /**
     * Set only after getFileData's first successful decode(inputFile, true), so later calls reuse
     * dataFile without decoding again.
     */
    protected boolean dataRetrieved = false;
    /**
     * Holds every stream handed out by getFileData so closeDataStreams can close them all; it
     * starts with room for 10 and grows by 2.
     */
    Vector openedStreams = new Vector(10, 2);

    protected File inputFile = null;
    /**
     * This class never assigns dataFile; it opens it in getFileData and deletes it in
     * closeDataStreams and finalize.
     */
    protected File dataFile = null;

    protected String identification;
    protected String authorizationInformationQualifier;
    protected String authorizationInformation;
    protected String securityInformationQualifier;
    protected String securityInformation;
    protected String senderIDQualifier;
    protected String senderID;
    protected String recipIDQualifier;
    protected String recipID;
    protected java.util.Date interchangeDateTime;
    protected String interchangeControlStandardsID;
    protected String interchangeControlVersionNumber;
    protected String interchangeControlNumber;
    protected boolean acknowledgementRequested;
    /**
     * Keeps "P" unless a subclass's decode overwrites it.
     */
    protected String testIndicator = "P";
	protected String digest = "";
	protected String subElementSeparator;
	protected boolean Autack = false;
	protected boolean adHoc = false;
	protected int dataStart = 0;
	protected String fileName = "";
	protected String sepTerm = "";

    /**
     * Synchronized on the class, so only one file is being detected at a time. Returns null when
     * the file reads as empty, when no signature or MDN check matches, or when decode throws,
     * except for the MDN case below.
     */
    public static synchronized EDIParser getParser(String fileName) throws FileNotFoundException, IOException
    {
		Debugger.trace(" getting parser for " + fileName);
        File fl = new File(fileName);
        if (!fl.exists())
        {
            throw(new FileNotFoundException(fileName));
        }

        // Tested before the file is opened, so a lock file is never read.
        if (fl.getAbsolutePath().endsWith(".lock"))
            return(new lockParser());

        BufferedReader		r = null;
        String				line = null;
        // Only the first 255 characters decide the parser type.
        char[]				readBuf = new char[255];
        FileInputStream		fis = new FileInputStream(fl);
        String EDIType;
        String nextBit;

		// The charset check reads from the stream, so it is closed and reopened to read again from
		// the first byte.
		String charSet = new CharsetChecker().CheckStream(fis);
		fis.close();
		fis = new FileInputStream(fl);
        // An unknown charset name makes the reader constructor throw, so the file is reopened and
        // read as US-ASCII.
        try {
            r = new BufferedReader(new InputStreamReader(fis,charSet));
        } catch (UnsupportedEncodingException ex) {
            Debugger.trace(" getParser Error. Unsupported character set (" + charSet + ")." +
            " Attempting to force ASCII interpretation.");
            fis.close();

            // re-initialise the streams.
            fis = new FileInputStream(fl);
            charSet = "US-ASCII";
            r = new BufferedReader(new InputStreamReader(fis,charSet));
        }

        int	bytesRead = 0;

        // Decoding can also fail on the first read; the file is reopened and the read retried as
        // US-ASCII, and a second failure propagates to the caller.
        try {
			bytesRead = r.read(readBuf);
        } catch (Exception ex) {
            Debugger.trace(" getParser error with character set (" + charSet + ")." +
            " Attempting to force ASCII interpretation.");
            fis.close();
            // reopen the streams with the new character set.
            fis = new FileInputStream(fl);
            r = new BufferedReader(new InputStreamReader(fis, "US-ASCII"));
            charSet = "US-ASCII";
            // attempt the read again.
            bytesRead = r.read(readBuf);
          }

        EDIParser parser = null;
		Debugger.trace(" getParser file=" +fileName+" fis=" +fis.toString()+ " charSet=" +charSet +" bytesRead=" +bytesRead);
		// An empty file gives -1 here, so both streams are closed and no parser is returned.
		if(bytesRead < 1) {
            if (r != null)
            {
                r.close();
            }
            if(fis != null) {
                fis.close();
            }
            Debugger.trace(" count not get parser for file " + fileName);
            return(null);
        }
        try
        {
            line = new String(readBuf);
            // A first character above 255, such as a byte-order mark, is dropped so the signature
            // starts at offset 0.
            if (line.charAt(0) > 255) {
                line = line.substring(1);
            }
            int offset = 0;	
            // An "<?xml" prefix means XML; otherwise only the first three characters are compared.
            EDIType = line.substring(offset, 5);
            if (EDIType.equalsIgnoreCase("<?xml"))
            {
                parser = new XMLParser();
            }
            else
            {
                EDIType = EDIType.substring(offset, 3);
                if (EDIType.equalsIgnoreCase("ISA"))
                {
                    parser = new X12Parser();
                }
                else if (EDIType.equalsIgnoreCase("UNA"))
                {
                    //check for Autack trailer
					nextBit =  line.substring(5,7);				
					// For a UNA or UNB start, characters 5 and 6 equal to ".@" select
					// autackParser; otherwise EDIFactParser is used.
					if (nextBit.equals(".@") ){
						parser = new autackParser();
					}else{
						parser = new EDIFactParser();
					}	
                }
                else if (EDIType.equalsIgnoreCase("UNB")){
                    //check for Autack trailer
					nextBit =  line.substring(5,7);				
					if (nextBit.equals(".@") ){
					parser = new autackParser();
					  }else{
						parser = new EDIFactParser();
					  }
				}
				else if (EDIType.equalsIgnoreCase("XXX"))
                {
				//  assume raw file
					parser = new adHocParser();
                }
				else if (EDIType.substring(0,2).equals("BG"))
                {
                    // "BG" is matched case-sensitively on two characters; the "T5R" check below is
                    // also case-sensitive.
                    parser = new UCSParser();
                }
                else if (EDIType.substring(0,3).equals("T5R"))
                {
                    parser = new t5ReceiptParser();
                }
                else
                {

					//we  need to check whether this is a MDN or what
					//could be a MDN, but it might also be a plain text EDI file, so do quick checks first
					String line2 = line.substring(0, line.length() < 200 ? line.length() : 200);
                    // Only the first line, at most 200 characters and cut at the first CR or LF,
                    // is tested against the XML patterns.
                    if (line2.indexOf("\r") >= 0)
					line2 = line2.substring(0, line2.indexOf("\r"));
                    if (line2.indexOf("\n") >= 0)
					line2 = line2.substring(0, line2.indexOf("\n"));

					// One attribute of the form name="value" with optional surrounding blanks. The
					// four matches accept an opening tag with zero to three attributes, followed
					// by any text without a backslash.
					String attribPattern = "[ \t]+[a-zA-Z\\-:0-9]+[ \t]*=[ \t]*\"[^\"]*\"[ \t]*";
					//check for an xml element with up to three attributes
					if( line2.matches("[ \t]*<[ \t]*[a-zA-Z:0-9\\-]+[ \t]*>[^\\\\]*") ||
							line2.matches("[ \t]*<[ \t]*[a-zA-Z:0-9\\-]+" + attribPattern + ">[^\\\\]*") ||
							line2.matches("[ \t]*<[ \t]*[a-zA-Z:0-9\\-]+" + attribPattern + attribPattern + ">[^\\\\]*") ||
							line2.matches("[ \t]*<[ \t]*[a-zA-Z:0-9\\-]+" + attribPattern + attribPattern + attribPattern + ">[^\\\\]*")) {
							// its a valid xml
							parser = new XMLParser();
					}
					else {
						// As a last resort, the whole file is scanned for
						// "disposition-notification"; a non-empty token means an MDN, and
						// otherwise parser stays null.
						SharedFileInputStream is = new SharedFileInputStream(fl);
						try {
							InputStreamTokenizer tok = new InputStreamTokenizer(is, "disposition-notification", true);
							String theTok = tok.nextToken();
							if( theTok != null && !theTok.equals("") ) {
								parser = new MDNParser();
							}
							tok.close();
						}
						finally {
							// closeAll runs even when the tokenizer throws.
							is.closeAll();
						}
					}
                }
            }
        }
        finally
        {
            // The detection reader is closed before decode, which opens the file on its own.
            if (r != null) {
                r.close();
            }
            if (fis != null) {
                fis.close();
            }
        }

        if (parser != null)
        {
            try {
                Debugger.trace("Parser class is: " + parser.getClass().getName());
                // Decodes the header only; getFileData requests the payload later.
                parser.decode(fl);
            }
            catch (Exception E)
            {
                // On failure, any streams are closed and dataFile is removed. An MDNParser whose
                // isMDN is true but matchedMDN is false is still returned.
                parser.closeDataStreams();
				if (parser instanceof MDNParser) {
					MDNParser mdnp = (MDNParser)parser;
					if( mdnp.isMDN && !mdnp.matchedMDN)
						return(parser);	// a failed mdn parse is ok, and we need it in this loop
				}
				return(null);
            }
        }
		if (parser != null && (parser.fileName == null || parser.fileName == "")){
			parser.fileName = fileName;
			parser.fileName = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
		}
        return( parser );
    }

    /**
     * When getData is false, subclasses fill the header fields; when true, getFileData expects
     * dataFile to be ready.
     */
    protected abstract void decode(File inFile, boolean getData) throws IOException;
    /**
     * Sets inputFile so getFileData can decode the same file again later.
     */
    protected void decode(File inFile) throws IOException
    {
        inputFile = inFile;
        decode(inFile, false);
    }

    protected EDIParser()
    {
    }

	public String getDigest(){
	return digest;
	}
	
	public boolean isAutack(){
	return Autack;
	}
	
	public int getDataStart(){
	return dataStart;
	}
	public boolean isAdHoc(){
	return adHoc;
	}

    public String getFileName()
    {
        return fileName;
    }

    public String getIdentification()
    {
        return identification;
    }

    public String getAuthorizationInformationQualifier()
    {
        return authorizationInformationQualifier;
    }

    public String getAuthorizationInformation()
    {
        return authorizationInformation;
    }

    public String getSecurityInformationQualifier()
    {
        return securityInformationQualifier;
    }

    public String getSecurityInformation()
    {
        return securityInformation;
    }

    public String getSenderIDQualifier()
    {
        return senderIDQualifier;
    }

    public String getSenderID()
    {
        return senderID;
    }

    public String getRecipIDQualifier()
    {
        return recipIDQualifier;
    }

    public String getRecipID()
    {
        return recipID;
    }
// returns the separator / terminator
    public String getSepTerm()
    {
        return sepTerm;
    }

    public java.util.Date getInterchangeDateTime()
    {
        return interchangeDateTime;
    }

    public String getInterchangeControlStandardsID()
    {
        return interchangeControlStandardsID;
    }

    public String getInterchangeControlVersionNumber()
    {
        return interchangeControlVersionNumber;
    }

    public String getInterchangeControlNumber()
    {
        return interchangeControlNumber;
    }

    public boolean isAcknowledgementRequested()
    {
        return acknowledgementRequested;
    }

    public String getTestIndicator()
    {
        return testIndicator;
    }

    public String getSubElementSeparator()
    {
        return subElementSeparator;
    }

    /**
     * Decodes the payload on the first call only. Each call then opens a new stream on dataFile
     * and registers it for closing. Returns null if decoding throws or the file cannot be opened,
     * which includes a null dataFile.
     */
    public InputStream getFileData()
    {
        // decode the data on the first request
        if( inputFile != null && !dataRetrieved )
        {
            try
            {
                decode(inputFile, true);
                dataRetrieved = true;
            }
            catch (Exception E1) { return( null ); }
        }

        try
        {
            FileInputStream is = new FileInputStream(dataFile);
            openedStreams.add(is);
            return(is);
        }
        catch (Exception E) { return( null ); }
    }
    /**
     * Closes every registered stream, ignoring close errors, and clears the list, then deletes
     * dataFile when it exists. If deletion fails, it logs a stack trace and falls back to
     * deleteOnExit. All other exceptions are swallowed.
     */
    public void closeDataStreams()
    {
        try
        {
            for (Iterator it = openedStreams.iterator(); it.hasNext();)
            {
                try { ((FileInputStream)it.next()).close(); } catch (Exception E2) {}
            }
            openedStreams.clear();

            // delete the data file if it still exists
            boolean isOriginal = (dataFile != null && dataFile.exists());

            if( !isOriginal )
                return;

            if( !dataFile.delete() )
            {
                Debugger.trace("Unable to delete file " + dataFile.getName() + " in " + getClass().getName());
                // The exception is thrown and caught at once only so that Debugger.logError
                // records the current call stack.
                try{ throw( new Exception("Stack Trace")) ; } catch (Exception E) { Debugger.logError( E ); }
                dataFile.deleteOnExit();
            }
        }
        catch (Exception E1) {}
    }

    /**
     * Runs only if the garbage collector finalizes the object, so callers should not rely on it in
     * place of closeDataStreams.
     */
    protected void finalize()
    {
        try
        {
            closeDataStreams();
            if (dataFile != null)
            {
                if (!dataFile.delete())
                {
                    dataFile.deleteOnExit();
                }
            }
        }
        catch (Exception E)
        {
        }
    }
}
