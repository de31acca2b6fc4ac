/*
 * Reads an XML interchange file into a dom4j document and fills the envelope fields inherited from
 * EDIParser: sender, recipient, their qualifiers, test indicator and control number. decode picks
 * a character set, strips a UTF-8 byte order mark through a temporary copy, and parses the file,
 * retrying as US-ASCII on failure. It then uses the root element's unique path as the key of an
 * XMLInfo record whose values are XPath expressions, and evaluates each one through getFieldVal.
 * decode must run before getFieldVal, since both rely on doc.
 */
package ixvevik.server.support;

import com.gallaria.ixvevik.data.beans.XMLInfo;
import com.gallaria.ixvevik.data.homes.XMLInfoHome;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;

public class XMLParser extends EDIParser {

	
	/**
	 * Parsed document, set by decode and queried by getFieldVal; it stays null until decode parses
	 * successfully.
	 */
	public Document		doc;
	
	public Element		root;
	
	/**
	 * Any failure, including a missing XMLInfo record, is logged and rethrown as an IOException
	 * that carries only the original message.
	 */
	protected void decode( File inFile, boolean getData ) throws IOException {
		try { 
			SAXReader xmlReader = new SAXReader();
			xmlReader.setEntityResolver(new DTDEntityResolver());
			// Do not expand external general or parameter entities, nor load external DTDs
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			
			// Determine the character set.
			FileInputStream cfis = new FileInputStream ( inFile );
			// This stream exists only so CharsetChecker can inspect the file, and it is closed
			// before the real read begins.
			String charSet = new CharsetChecker().CheckStream( cfis );
			cfis.close();
			BufferedReader r = null;
			Charset chars = Charset.forName(charSet);
			boolean isTemp = false;
			
			// For a utf-8 input stream, copy the file to a temporary one
			// with the byte order mark stripped.
			if ( charSet.equalsIgnoreCase("UTF-8") ) {
				isTemp = true;
				File tempFile = File.createTempFile("parse", ".xml");
				FileOutputStream bos = new FileOutputStream(tempFile);
				FileInputStream bis = new FileInputStream(inFile);
				byte[] buf = new byte[16384];
				int read = 0;
				boolean firstRead = true;
				boolean copied = false;
				try {
					while ((read = bis.read(buf)) != -1) {
					   // Only the first buffer is checked, so the three mark bytes are dropped
					   // only at the very start of the file, and copying then begins at its fourth
					   // byte.
					   if (firstRead && buf[0] == (byte) 0xEF && buf[1] == (byte)0xBB && buf[2] == (byte) 0xBF ) {
						   bos.write(buf,3,read-3);
					   } else {
							bos.write(buf, 0, read);
					   }
					   firstRead = false;
					}
					copied = true;
				} finally {
					bis.close();
					bos.close();
					// A partial copy is removed if reading or writing failed, and the exception
					// still propagates.
					if ( !copied ) tempFile.delete();
				}
				// From here on inFile names the temporary copy, which the finally block below
				// deletes because isTemp is set.
				inFile = tempFile;
				chars = Charset.forName("UTF-8");
			}

			FileInputStream fis = null;
			try {
				fis = new FileInputStream( inFile );
				r = new BufferedReader( new InputStreamReader( fis , charSet ) );
			} catch ( UnsupportedEncodingException ex ) {
				// If the JVM cannot build a reader for the detected name, the file is reopened and
				// read as US-ASCII instead.
				Debugger.trace(" XMLParser Error. Unsupported character set (" + charSet + "). Attempting to force ASCII interpretation.");
				charSet = "US-ASCII";
				fis.close();
				fis= new FileInputStream( inFile );
				r = new BufferedReader( new InputStreamReader( fis , "US-ASCII" ) );
			}
			int readLen = 0;

			try {
				try {
					doc = xmlReader.read( r );
				} catch ( Exception ex ) {
					// Any parse error gets one retry that reads the file again as US-ASCII; a
					// second failure propagates to the outer catch.
					Debugger.trace(" XMLParser error with character set (" + charSet + "). Attempting to force ASCII interpretation.");
					fis.close();
					fis = new FileInputStream( inFile );
					r = new BufferedReader( new InputStreamReader( fis , "US-ASCII" ) );
					charSet = "US-ASCII";
					doc = xmlReader.read( r );
				}
			} finally {
				// Closing the reader also releases fis, and the temporary copy is deleted whether
				// or not parsing succeeded.
				if ( r != null ) r.close();
				if ( isTemp ) inFile.delete();
			}
			
			root = doc.getRootElement();
			
			// The root's unique path, for example /Invoice for a root element named Invoice, is
			// the XMLInfo primary key, so each root element name maps to one set of field paths.
			String Identifier = root.getUniquePath();
			XMLInfoHome hm = new XMLInfoHome();
			XMLInfo info = null;
			
			try {
				info = (XMLInfo) hm.findByPrimaryKey(Identifier);
			} catch ( SQLException E ) {
				// The exception is rethrown so that the outer catch turns it into an IOException.
				Debugger.trace("XMLParser did not find a record for Identifier=" + ((Identifier!=null)?Identifier:"\"\""));
				throw E;
			}
			
			// Read the envelope fields from the configured paths
			senderID = getFieldVal(info.getFromid()).toString();
			senderIDQualifier = getFieldVal(info.getFromqual()).toString();
			
			recipID =  getFieldVal(info.getToid()).toString();
			recipIDQualifier = getFieldVal(info.getToqual()).toString();
			
			testIndicator = getFieldVal(info.getTestind()).toString();
			interchangeControlNumber = getFieldVal(info.getControlnum()).toString();
			
		} catch ( Exception E ) {
			Debugger.logError( E );
			throw new IOException( E.getMessage() );
		}
	}
	
	/**
	 * Returns the string value of the first node the XPath selects in doc, in document order. An
	 * empty path, no match or any evaluation error, such as a malformed expression, gives an empty
	 * string instead.
	 */
	public Object getFieldVal ( String PathToField ) {
		
		if ( PathToField.equals("") ) return "";
		
		try {
			XPath xpathSelector = DocumentHelper.createXPath( PathToField );
			List results = xpathSelector.selectNodes( doc );
			// The loop returns on its first pass, so only the first match is ever used.
			for (Iterator iter = results.iterator(); iter.hasNext(); ) {
				Node nd = (Node)iter.next();
				return nd.getStringValue();
			}
			return "";
			
		} catch ( Exception E ) {
			return "";
			
		}
		
	}

}
