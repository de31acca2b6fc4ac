package ixvevik.server.services.standard;

import com.gallaria.ixvevik.data.beans.Tldetailinfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.StringTokenizer;

import ixvevik.server.serverMain;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.fileLocking;
import ixvevik.server.support.tracking;

/**
 * ISA Rationalization Service. This file is the implementation
 * of the EAI ixvevikServer ISA Rationalization Service, which extends transmitBase.
 * Each picked-up file is split into one output file per X12 interchange, XML document
 * or EDIFACT interchange, written to the transmit pickup folder.
 *
 */
public class isaRationalizationService extends transmitBase {

		/**
	 	 * Holds the filename of the file written to by the service.
	 	 */
 		String curFileName = "";

		/**
	 	 * Holds a list of files written to by the service.
	 	 */
  		String fileNames = "";

		/**
	 	 * Holds the next ISA id. Default is 0.
	 	 */
   		int nextNum = 0;

		/**
	 	 * Holds the last characters read by the service.
	 	 */
 	  	String lastCharsRead = "";

		/**
	 	 * Holds the previous characters read by the service.
	 	 */
   		String prevCharsRead = "";

		/**
	 	 * @see transmitBase
	 	 */
 		protected String getMonitorDirectory() { return serverMain.getProperty("service.isaRationalization.pickup");  }

		/**
	 	 * @see transmitBase
	 	 */
 		protected String getArchiveDirectory() { return serverMain.getProperty("service.isaRationalization.archive"); }

		/**
	 	 * @see transmitBase
	 	 */
 		public String getInterval() { return serverMain.getProperty("service.transmit.interval.isaRationalizationService", "10"); }

        public String getServiceName() { return "ISA Rationalization Service "; }


        /**
		 * @see transmitBase
		 */
		protected void processFile(String folderName, String baseFile, Integer trackingID, Tldetailinfo info) throws java.lang.Exception
		{
			// Both fields are per input file. fileNames gathers the output file names for the log
			// and tracking entries written after the scan.
			curFileName = "";
			fileNames = "";
			Debugger.trace(getClass().getName() + " start processFile for " + baseFile);

			// Scan the file for the start of each interchange. An 'I' starts an X12 ISA interchange,
			// a '<' starts an XML document and a 'U' starts an EDIFACT interchange.
			// Each interchange found is written to its own output file; when renumbering is enabled
			// the ISA, GS, GE and IEA control numbers are rewritten.
			// Any other characters between interchanges are skipped.

			String fileName = folderName + baseFile;
			try
			{

				// The 65535-byte pushback capacity must cover every unread done by the readers.
				// readToToken pushes back at most the length of its token at a time.
				PushbackInputStream is;
				FileInputStream fi = null;
				is = new PushbackInputStream(fi = new FileInputStream(fileName), 65535);
				char theChar;

				// available() serves as the end-of-file test. Each reader consumes its whole
				// interchange, so the next pass reads the byte that follows it.
				while(is.available() > 0)
				{
					theChar = (char)is.read();
					switch(theChar) {
						// The leading character is pushed back so each reader sees its interchange
						// from the first byte; ProcessISA reads "ISA" itself.
						case 'I':		is.unread(theChar);
										ProcessISA(is);
										break;

						case '<':		// do the process XML stuff
										is.unread(theChar);
										ProcessXML(is);
										break;

						case 'U':		is.unread(theChar);
										ProcessEdifact(is);
										break;

					}
				}

			is.close();
			if (fi != null) fi.close();

			// Logging and tracking run only when the whole file was scanned. An exception goes
			// straight to the catch, and these tracking updates are not made.
			serverMain.logServerDiagnostic(this.getClass().getName(), "File Rationalized", baseFile + " was rationalized into the following files: " + fileNames);
			tracking.addOutgoing(trackingID, baseFile, folderName, "STS009", "File rationalized to following files: " + fileNames);
			tracking.updateInitialOutgoing(trackingID, null);
			tracking.completeOutgoing(trackingID, "STS009", 0);
			}
			catch (Exception E)
			{
				serverMain.logServerError(this.getClass().getName(), "Error sending data", "Exception " + E.getClass().getName() + "Thrown with message " + E.getMessage());
				E.printStackTrace();
			}


		}

		/*
		 	readToToken: To read through the stream in chunks, padding chars along the way, untill the token has been found.
			Parameters:
		 	pin = the PushbackInputStream
			theMatch = The token that is being searched for
			target = The Array in which any unstored chars should be placed.
			targetOffset = the current OFFSET in the target array
			maxLen = max no of characters that should be read from the input stream.

			Function Returns either
				-1, if it finished at the end of the stream
				-2, if it found the entire remaining token
				n, where n = the number of characters copied to the target array

			HOW This Works:
				For each sweep, it reads the maxLen bytes from the stream. It campares what it has read to see if it is the Token we're looking for.
				if it is the token looking for, if pushes it back, and returns with the -2 condition.
				If the token is not the one looking for, it searches for the first char that matches the first char of the token.
					If it finds the char, it pushes back the chars after it, so the character starts the next sweep, and pushes all chars to the target array, from the buffer.
					If it doesnt find the char, it pushes all the remaining chars to the target, and does it again
		 */
		int readToToken(PushbackInputStream pin, String theMatch, byte[] target, int targetOffset, int maxLen)
		{
			try
			{
				// rules followed:
				//read the first byte of the string, then scan
				String startStr = theMatch.substring(0, 1);

				// this is just a generic read-buffer.
				byte[] buffer = new byte[theMatch.length()];
				// Each call reads at most the token's length, so a token is found only when it
				// starts at the current position and is read whole in one call. Example with token
				// "UNZ+": reading "abUN" copies "ab", pushes back "UN" and returns 2. The next
				// call reads "UNZ+" and returns -2.
				if (maxLen > theMatch.length()) maxLen = theMatch.length();

				int read = pin.read(buffer, 0, maxLen);
				if (read == -1) return -1; // home if we are done


				String theLine = new String(buffer, 0, read);

				// the whole token was read, push it back
				if (theLine.startsWith(theMatch))
				{
					pin.unread(buffer, 0, read);
					return -2;
				}


				int dashPos;


				// if found, read to that point, and return the pos to the calling component
				if ((dashPos = theLine.indexOf(startStr)) > 0)
				{
					pin.unread(buffer, dashPos, read - dashPos);
					System.arraycopy(buffer, 0, target, targetOffset, dashPos);
					return dashPos;
				}

				// The first character matches but the whole token does not. That one character is
				// passed through as data so the scan advances: "UNB+" against "UNZ+" copies "U"
				// and returns 1.
				if (dashPos == 0) // next char is a dash, so padd a char, and return
				{
					pin.unread(buffer, dashPos+1, read - dashPos - 1);
					System.arraycopy(buffer, 0, target, targetOffset, 1);
					return 1;

				}

				// not found, copy PADDED - cant go back
				System.arraycopy(buffer, 0, target, targetOffset, read);
				return read;

			}
			catch (Exception E) {}

			// Any I/O error is reported as -1, the same as end of stream.
			return -1;

		}

		/*
		 	ProcessISA: As the name implies, processes an ISA segment.
			WHEN CALLED:
				The programme will call the processISA(...) method when an "I" is found.
			FROMAT OF THE ISA LOOP:
				The IsaIegnts ALWAYS start with an ISA. There isn;t any need to include the ISA code in the search, as the I is enough.
				ISA elements:
					ISA
					GS (which may not follow)
					GE
					IEA
				whichever thing you find, write that to the file, unless you are chaucing and IEA, in which case, stop reading

			EOF:
				When an end of IEA is found, break out of the loop.
				in any case, return to the calling component.
		 */
		void ProcessISA(PushbackInputStream is)
		{
			try
			{
			OutputStream os = OpenOutputFile();
			try
			{

				byte[] buffer = new byte[65535];
				is.read(buffer, 0, 3);
				os.write(buffer, 0, 3);     // write this to the output stream

				is.read(buffer, 0, 1);
				// The fourth character of the ISA segment is the element separator; it splits the
				// GS, GE and IEA segments below.
				byte[] theSep = new byte[1];
				theSep[0] = buffer[0];        // EXTRACT the since separator

				os.write(buffer, 0, 1);

				// get the next 95 bytes into the buffer
				is.read(buffer, 0, 95);
				// ISA elements have fixed widths. After "ISA" and the separator, these 95 bytes
				// end with ISA13 at offsets 86-94, so theNum is the nine-character interchange
				// control number.
				String theHeader = new String(buffer, 0, 95);
				String theNum = theHeader.substring(86);


				// Do we need to renumber this stream?
				boolean renumISA = false;
					if (serverMain.getProperty("service.isaRationalization.renumberisa", "no").equals("yes"))
					{
						// perform the renumbering
						String newNumber = theNum;
						// Keeps the last five characters of ISA13 and appends the counter,
						// zero-padded to four digits. Example: ISA13 "000012345" with nextNum 7
						// gives "12345" + "000" + "7" = "123450007". The result stays nine
						// characters only while nextNum is below 10000.
						newNumber = newNumber.substring(4);
						// processFile does not reset nextNum, so the numbering carries on from one
						// input file to the next.
						theNum = "" + nextNum++;
						for (int i = theNum.length(); i < 4; i++)
						{
							newNumber = newNumber + "0";
						}

						newNumber = newNumber + theNum;
						theNum = newNumber;

						// The first 86 header bytes go out unchanged, and the new number takes the
						// place of ISA13.
						os.write(buffer, 0, 86);
						os.write(newNumber.getBytes());

						// theNum now holds the new number. GS06, GE02 and IEA02 are all set to
						// this same value.
						renumISA = true;    // renumisa flag is set
					}
					else
					{
						renumISA = false;
						os.write(buffer, 0, 95);    // write this to the output stream
					}

                               
				// what follows the ISA is either the GS, or the end BUT it might also be a ~ move it along
				// read the next 9 chars to find out which

				is.read(buffer, 0, 9);
				// The nine bytes are ISA14-ISA16 with their separators (bytes 0-5), the segment
				// terminator (byte 6), then two more. If bytes 7-8 are not GS or GE, byte 7 is
				// written too and becomes the delimiter used below, e.g. a newline after the
				// terminator.
				os.write(buffer, 0, 7); // 7 chars before at least        // write this to the output stream

				String segSep = new String(buffer, 6, 1);
				String identifier = new String(buffer, 7, 2);

				// GS or GE is pushed back so the segment loop reads it as a segment.
				if (identifier.equalsIgnoreCase("GE") || identifier.equalsIgnoreCase("GS")) { is.unread(buffer,7,2) ; }
				else
				{
					os.write(buffer, 7, 1);
					segSep = new String(buffer, 7, 1);

					is.unread(buffer, 8, 1); // put the one char back that didnt belong to the new separator
				}

				// read to the delimiter
				byte[] SegBuffer = new byte[segSep.length()];   // always re-create
				// Each pass reads one segment up to the delimiter. The text lands in buffer and
				// the delimiter in SegBuffer, which is written after the segment.
				do
				{
					int bytesRead = 0;

					bytesRead = readStringWithDelimiterInBuffer(is, segSep, SegBuffer, buffer);
					String theBit = null;
					String trimmedBit = null;
					if (bytesRead > 0)
					{
						theBit = new String(buffer, 0, bytesRead);
						trimmedBit = theBit.trim();
					}

					// End of stream, or only whitespace before the delimiter, ends the
					// interchange.
					if (trimmedBit == null || trimmedBit.equals("")) break;

					if (trimmedBit.startsWith("GS"))
					{
						// rewrite the GS segment, renumbering its control number

                        StringTokenizer theTok = new StringTokenizer(theBit, new String(theSep));
						// StringTokenizer returns no empty tokens. Exactly GS01-GS08 are written,
						// and GS06, the group control number, is the only one replaced.
						os.write(theTok.nextToken().getBytes());
						os.write(theSep);
						os.write(theTok.nextToken().getBytes());
						os.write(theSep);
						os.write(theTok.nextToken().getBytes());
						os.write(theSep);
						os.write(theTok.nextToken().getBytes());
						os.write(theSep);
						os.write(theTok.nextToken().getBytes());
						os.write(theSep);

						os.write(theTok.nextToken().getBytes());
						os.write(theSep);

						if (renumISA)
						{
							theTok.nextToken();
							os.write(theNum.getBytes());
							os.write(theSep);
						}
						else
                        {
							os.write(theTok.nextToken().getBytes());
							os.write(theSep);
						}

						os.write(theTok.nextToken().getBytes());
						os.write(theSep);
						os.write(theTok.nextToken().getBytes());


						os.write(SegBuffer);


					}
					else if (trimmedBit.startsWith("GE"))
					{

						// rewrite the GE segment, renumbering its control number
                        StringTokenizer theTok = new StringTokenizer(theBit, new String(theSep));
						// GE01 is kept; GE02 is replaced when renumbering.
						os.write(theTok.nextToken().getBytes());
						os.write(theSep);
						os.write(theTok.nextToken().getBytes());
						os.write(theSep);

						if (renumISA)
						{
							// the old number goes, what followed it stays (the terminator, when a line break is the delimiter)
    						os.write((theNum + theTok.nextToken().replaceFirst("^\\w*", "")).getBytes());
							os.write(SegBuffer);   // and the delimiter
						}
						else
						{
							os.write(theTok.nextToken().getBytes());
							os.write(SegBuffer);   // and the delimiter
						}


					}
					else if (trimmedBit.startsWith("IEA"))
					{
						// end of the interchange
						// rewrite the IEA segment, renumbering its control number
                        StringTokenizer theTok = new StringTokenizer(theBit, new String(theSep));
						// IEA01 is kept; IEA02 is replaced when renumbering.
						os.write(theTok.nextToken().getBytes());
						os.write(theSep);
						os.write(theTok.nextToken().getBytes());
						os.write(theSep);

						if (renumISA)
						{
							// the old number goes, what followed it stays (the terminator, when a line break is the delimiter)
							os.write((theNum + theTok.nextToken().replaceFirst("^\\w*", "")).getBytes());
						}
						else
						{
							os.write(theTok.nextToken().getBytes());

						}

						os.write(SegBuffer);   // write out the delimiter
						// IEA closes the interchange; the rest of the input is left for
						// processFile.
						break;
					}
					else
					{
						// write out what we read, and the delimiter
						os.write(buffer, 0, bytesRead);
						os.write(SegBuffer);
					}

				} while (true);

			}
			finally
			{
				// OpenOutputFile sets curFileName for each output, so only the file opened for
				// this interchange is unlocked.
				if (os != null) os.close();
				if (curFileName != "") fileLocking.unlockFile(curFileName);
			}
			}
			catch (Exception E)
			{
				Debugger.logError(E);
				// The interchange is incomplete, so its output file is removed and the error passed on.
				if (curFileName != "") new File(curFileName).delete();
				throw new RuntimeException(E);
			}

		}

		/*
		 	This will read from the stream, untill the delimiter, then return
			is - the stream to read
			os = the output stream to write whatever is read to
			Delimiter = the string containing the delimiter
			ReadAfterLen = once has recognised the string, it will read further chars on, this is the number of chars to read beyond the recognition of the string
			it will write out this extra sting if it is read

			Retunrs the sting that has been successfully found.
		 */
		String writeOutAndReturnDelimiter(PushbackInputStream is, OutputStream os, String Delimiter, int ReadAfterLen)
		{
			// Passes WriteDelim=true, so the delimiter and the extra characters are copied as
			// well.
			return writeOutAndReturnDelimiter(is, os, Delimiter, ReadAfterLen, true);
		}

		/*
		 	This will read from the stream, untill the delimiter, then return - but does not read extra chars
			is - the stream to read
			os = the output stream to write whatever is read to
			Delimiter = the string containing the delimiter

			Retunrs the sting that has been successfully found.

		 */
		String writeOutAndReturnDelimiter(PushbackInputStream is, OutputStream os, String Delimiter) { return writeOutAndReturnDelimiter(is, os, Delimiter,0, true); }

		/**
		 * Returns the text copied before the delimiter. The delimiter is consumed and written but
		 * not returned.
		 */
		String writeOutAndReturnAll(PushbackInputStream is, OutputStream os, String Delimiter) { return writeOutAndReturnAll(is, os, Delimiter,0, true); }

		/*
			Base method for the pervious two
		 */
		String writeOutAndReturnDelimiter(PushbackInputStream is, OutputStream os, String Delimiter, int ReadAfterLen, boolean WriteDelim)
		{

			// just read to the specifed token, or just read to the end of the specified data length - use the Pushbackstream,
			// and see what readToToken returns
			lastCharsRead = ""; // reset last chars read
			prevCharsRead = "";
			try
			{

				byte[] buffer = new byte[65535];

				int read;
				String res = new String("");
				// Text before the delimiter is copied to os in chunks no longer than the
				// delimiter. Afterwards lastCharsRead holds the delimiter text and prevCharsRead
				// the chunk just before it; ProcessEdifact checks the latter.
				while ((read = readToToken(is, Delimiter, buffer, 0, 65535)) > 0)
				{
					prevCharsRead = lastCharsRead;
					lastCharsRead = new String(buffer, 0, read);
					os.write(buffer, 0, read);
				}

				if (read == -1) { return res; } // finished at the end of stream

				else if (read == -2) // found the delimiter
				{

					// Consumes the delimiter and ReadAfterLen more characters. With WriteDelim
					// false they are consumed without being copied.
					read = is.read(buffer, 0, Delimiter.length() + ReadAfterLen);
					prevCharsRead = lastCharsRead;
					lastCharsRead = new String(buffer, 0, read);
					if (WriteDelim) { os.write(buffer, 0, read); }

					return new String(buffer, 0, read);

				}
				return null;
			}
			catch (Exception E)
			{
			}
			return "";

		}

		String writeOutAndReturnAll(PushbackInputStream is, OutputStream os, String Delimiter, int ReadAfterLen, boolean WriteDelim)
		{

			// just read to the specifed token, or just read to the end of the specified data length - use the Pushbackstream,
			// and see what readToToken returns
			try
			{
				// Returns "" when the delimiter comes at once, and whatever was read if the stream
				// ends first.
				String wrote = "";
				byte[] buffer = new byte[65535];

				int read;
				while ((read = readToToken(is, Delimiter, buffer, 0, 65535)) > 0)
				{
					os.write(buffer, 0, read);
					wrote += new String(buffer, 0, read);
				}

				if (read == -1) { return wrote; } // finished at the end of stream

				else if (read == -2) // found the delimiter, so just read in the number of chars specified, plus the delimiters
				{
					read = is.read(buffer, 0, Delimiter.length() + ReadAfterLen);
					if (WriteDelim) os.write(buffer, 0, read);

					return wrote;

				}
				return null;

			}
			catch (Exception E)
			{
			}
			return "";

		}

		String readStringToDelimiter(PushbackInputStream is, String Delimiter) { return readStringToDelimiter(is, Delimiter, false); }

		/**
		 * Writes nothing. It returns the text before the delimiter, with the delimiter appended
		 * when incDelim is true.
		 */
		String readStringToDelimiter(PushbackInputStream is, String Delimiter, boolean incDelim)
		{

			// just read to the specifed token, or just read to the end of the specified data length - use the Pushbackstream,
			// and see what readToToken returns
			try
			{
				byte[] buffer = new byte[65535];

				int read;
				String res = "";
				while ((read = readToToken(is, Delimiter, buffer, 0, 65535)) > 0)
				{

					res += new String(buffer, 0, read);
				}

				if (read == -1) { return res; } // finished at the end of stream

				else if (read == -2) // found the delimiter, so read it in too if requested
				{
					if (incDelim)
					{
						read  = is.read(buffer, 0, Delimiter.length());
						res += new String(buffer, 0, read);
					}

					return res;

				}

			}
			catch (Exception E)
			{
				return "";
			}
			return null;
		}

		/**
		 * Copies the segment text into retBuffer, which must hold the whole segment, and the
		 * delimiter into DelimBuffer. Returns the text length, which is 0 when the delimiter comes
		 * first. At end of stream DelimBuffer keeps its previous bytes.
		 */
		int readStringWithDelimiterInBuffer(PushbackInputStream is, String Delimiter, byte[] DelimBuffer, byte[] retBuffer)
		{
			// just read to the specifed token, or just read to the end of the specified data length - use the Pushbackstream,
			// and see what readToToken returns
			try
			{
				int readBufLen = 0;
				byte[] buffer = new byte[65535];
				int read;
				String res = "";
				while ((read = readToToken(is, Delimiter, buffer, 0, 65535)) > 0)
				{
					res += new String(buffer, 0, read);
					System.arraycopy(buffer, 0, retBuffer, readBufLen, read);
					readBufLen += read;
				}

				if (read == -1) { return readBufLen; } // finished at the end of stream

				else if (read == -2) // found the delimiter, so read it into the delimiter buffer
				{
					read  = is.read(DelimBuffer, 0, Delimiter.length());
					return readBufLen;
				}

			}
			catch (Exception E)
			{
			}
			return -1;
		}


		/*
		 	Copies an XML document to its own output file: the first tag, any <! declarations,
			then everything up to and including the closing tag of the root element.
		 */
		void ProcessXML(PushbackInputStream is)
		{
			// An output file that cannot be opened ends the scan of the input file.
			OutputStream os = OpenOutputFile();
			try
			{
				String theLine = "";
				try
				{

				//skip through untill the first tag has been finished
				theLine = writeOutAndReturnAll(is, os, ">") + ">";

				// sweep over elements and then skip over tag also - just write out the  read lines

				// After a "<?" first tag the "<!" seed makes the loop run at least once; otherwise the
				// first tag itself is the root start tag. Each pass copies one tag, and the first tag
				// without "<!" is taken as the root start tag.
				if (theLine.startsWith("<?")) theLine = "<!";
				while (theLine.indexOf("<!") != -1)
				{
					theLine = readStringToDelimiter(is, ">", true);
					os.write(theLine.getBytes());

				}

				// what is the closing tag of the root element
				String finalDelim = "";
				// Example: "<Order id="1">" gives "</Order id="1">", which is cut at the first
				// space to "</Order>". A tag such as "<Order>" gives "</Order>" directly.
				int startTok = theLine.indexOf("<"); finalDelim = "</" + theLine.substring(startTok + 1);
					if (finalDelim.indexOf(" ") != -1) { finalDelim = finalDelim.substring(0, finalDelim.indexOf(" ")) + ">"; }

				// write out everything up to the closing tag
				writeOutAndReturnDelimiter(is, os, finalDelim);

				}
				finally
				{
					os.close();
					if (curFileName != "") fileLocking.unlockFile(curFileName);
				}

			}
			catch (Exception E)
			{
				Debugger.logError(E);
			}
		}

		OutputStream OpenOutputFile()
		{
			// Cleared first, so a failed creation leaves nothing for the caller to unlock.
			curFileName = "";
			try
			{
				String outputFolder = serverMain.getProperty("service.transmit.pickup");

				File tempFile = fileLocking.createTempFile("proc",".dat", new File(outputFolder));
				if (tempFile == null) throw new java.io.IOException("no output file could be created");

				if (!this.fileNames.equals("")) this.fileNames += ", "; this.fileNames += tempFile.getName();
				curFileName =  tempFile.getAbsolutePath();
				return new FileOutputStream(tempFile);
			}
			catch (Exception E)
			{
				throw new RuntimeException(E);
			}
		}

	void ProcessEdifact(PushbackInputStream is)
	{
		// An output file that cannot be opened ends the scan of the input file.
		OutputStream os = OpenOutputFile();
		try
		{
			try
			{

				int endInterchangePos;

				/*
				 * Basic format uses ' for separator and + for element seperator
				 * but can use UNA tag to specify new charters for separators
				 *
				 */
				String segmentTerminator = "'";

				byte[] buffer = new byte[65535];

				//find UNA or UNB
				is.read(buffer, 0, 3);

				// A UNA service string advice may come before UNB; both tags are three characters.
				String unaOrUnb = new String(buffer, 0, 3);
				int positionOfSep = 0;

				//check if UNA left out
				boolean hasUNA = unaOrUnb.equalsIgnoreCase("UNA");

				if (hasUNA)
					positionOfSep = 1;

				// write UNA or UNB to file.
				os.write( buffer, 0, 3);

				//read in delimiter
				is.read(buffer, 0, 2);
				// With UNA, the two bytes are the component and element separators, so the element
				// separator is the second. Without UNA, they are UNB's separator and the first
				// character of UNB01.
				String theSep = new String(buffer, positionOfSep, 1);

				os.write( buffer, 0, 2);
				//set up delimiter for finding end of interchange
				String delimiterForFile = "UNZ"+theSep;

				// For "UNA:+.? 'UNB+", the text up to the next separator is ".? 'UNB": decimal
				// mark, release character, reserved space, then the segment terminator at index 3.
				if (hasUNA)
				{
					//read in UNA
					String endOfUNA = this.writeOutAndReturnAll(is, os, theSep);

					//work out segment terminator from UNA
					segmentTerminator = String.valueOf(endOfUNA.charAt(3));
				}

				//read and write the next four separated elements
				for (int i=0; i<4; i++)
				{
					// The four elements are UNB01-UNB04, each copied with its separator.
					this.writeOutAndReturnDelimiter( is, os, theSep);
				}

				//read UNB and work out where the interchange references are.
				String ICRPlusEndOfUNB = this.writeOutAndReturnAll(is, os, segmentTerminator);
				// The rest of UNB starts with UNB05, the interchange control reference. Its
				// length, 8 for "00000042+PW" or "00000042", is the number of bytes read after the
				// UNZ count.
				endInterchangePos =  ICRPlusEndOfUNB.length();
				int seperatorPos = ICRPlusEndOfUNB.indexOf(theSep);

				String ICRef = "";
				String possibleICRef = "";

				if(seperatorPos != -1 )
				{
					endInterchangePos = seperatorPos;
					ICRef = ICRPlusEndOfUNB.substring(0,endInterchangePos);
				}
				else
				{
					ICRef = ICRPlusEndOfUNB;
				}

				// Copies up to and including "UNZ" and the separator. The match counts as the
				// trailer only when nothing was read before it or the previous chunk ends with the
				// segment terminator; otherwise the search continues.
				do
				{
					//read untill end of next segment
					String endSegText = this.writeOutAndReturnDelimiter(is, os, delimiterForFile);
					// End of stream without an accepted trailer ends the interchange.
					if (endSegText == null || endSegText.equals("")) break;

					//check if nothing was read before UNZ or the previous char read is segmentTerminator, if not go back around loop to look for UNZ again.
					if (prevCharsRead.length() <= 0
							|| prevCharsRead.substring(prevCharsRead.length()-1).compareTo(segmentTerminator)==0)
						  {
								//read end of file data
								String iccCount = writeOutAndReturnAll(is, os, theSep);

								//parse the interchange count
								int iccNum = -1;
								// UNZ01 must parse as a non-negative integer for the match to be
								// accepted.
								try{
									iccNum = Integer.parseInt(iccCount);
								}
								catch(Exception e)
								{
									iccNum = -1;
								}
								//check if interchange count correct
              						if (iccNum >= 0){
										//read possible Interchange ref
										is.read( buffer, 0, endInterchangePos);
										// Reads as many bytes as UNB05 had, taken as UNZ02. A
										// non-empty value ends the loop.
										possibleICRef = new String(buffer, 0, endInterchangePos);

										//write the interchange ref to the file
										os.write(buffer, 0, endInterchangePos);
              						}
				  		}
				}while(possibleICRef.compareTo("")==0);

			//read and write out the rest of the file up to and including the last segment terminator
			String endOfFile = this.writeOutAndReturnDelimiter(is, os, segmentTerminator);
		}

		finally
		{
			os.close();
			if (curFileName != "") fileLocking.unlockFile(curFileName);
		}
		}
		catch (Exception E)
		{
			Debugger.logError(E);
		}
	}


}
