package templar.utils.smime;

import iaik.utils.LineInputStream;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.PushbackInputStream;

/**
 * Reads a MIME body up to the given boundary. Lines are passed on with
 * CRLF as line delimiter. Parts whose Content-Transfer-Encoding is
 * binary are passed through unchanged up to the next boundary, which
 * may or may not be preceded by a CRLF.
 */
public class CanonicalizeInputStream extends FilterInputStream {
    //~ Static variables/initializers ...............................................
    private static final byte[] CRLF = {(byte)13,(byte)10};

    //~ Instance variables ..........................................................
    /** true until the first line has been buffered, so no delimiter is prepended */
    private boolean firstLine;
    /** determines if the Transfer-Encoding of the attachment is binary */
    private boolean binaryEncoding;
    private BufferedLineInputStream bin;
    private byte[] canonBuffer;
    private byte[] lineDelimiter;
    private int bufferedCount;
    private int bufferOffset;
    private boolean useCrlf;
    private boolean endReached;
    private boolean readBinaryNow;
    private String boundary;
    private String boundaryMarker;
    private ByteArrayInputStream bis;
    private byte lastread = -1;//the last byte read from the stream, inits to EOF
    private PushbackInputStream pin;

    private String nextBit = "";

    //~ Constructors ................................................................
    /**
     * Create a new CanonicalizeInputStream with a given boundary
     *
     * @param in the stream to read from
     * @param boundary the boundary that ends the data
     */
    public CanonicalizeInputStream(LineInputStream in, String boundary) {
        super(in);
        // All line reads go through a LineInputStream on a 512-byte PushbackInputStream, and pin
        // reads the same stream directly in binary mode.
        this.in = new LineInputStream(pin = new PushbackInputStream(in,512));
        this.firstLine = true;
        this.useCrlf = true;
        // Starting true means the empty line ending the headers switches to raw copying unless a
        // non-binary Content-Transfer-Encoding header was seen.
        this.binaryEncoding = true;
        this.canonBuffer = new byte[1024];
        this.lineDelimiter = CRLF; //allways crlf at start boundary marker

        this.boundaryMarker = "--" + boundary;
    }

    //~ Methods .....................................................................
    /**
     * @param to the byte array to read into
     * @param off the offset into the array
     * @param len the number of bytes to read
     * @return the number of bytes read or -1 in case of EOF
     *
     * @exception IOException on error
     */
    public synchronized int read(byte[] to, int off, int len)
            throws IOException {

        if (bufferedCount <= 0) { //read into buffer
            if (endReached) {
                return -1;
            }

            String line = "";
            if (readBinaryNow) {
                // With boundary "abc" the window is "\r\n--abc", 7 bytes, and it is read in full
                // even when len is smaller.
                String theMatch = "\r\n" + boundaryMarker;
                byte[] buff = new byte[theMatch.length()];

                int b = 0;
                for (int r; b < buff.length && (r = pin.read(buff,b,buff.length-b)) != -1; ) b += r;

                if (b == 0) return -1;
                String theLine = new String(buff,0,b,"ISO-8859-1");

                if (!theLine.startsWith(theMatch)) {
                    int k = -1;
                    // Bytes before the first CR are returned and the rest is pushed back, so the
                    // next call starts its window at the CR and can test it for the boundary. For
                    // example, "ab\r\n--x" returns "ab".
                    int n = b;
                    if ((k=theLine.indexOf("\r")) > 0)
                        n = k;
                    else
                      if (k==0)
                        n = 1;
                    if (n > len) n = len;
                    pin.unread(buff,n,b-n);
                    System.arraycopy(buff,0,to,off,n);
                    return n;
                }

                else {//found end of this section marker in stream
                  // The matched bytes are already consumed, so this only drops the rest of the
                  // boundary line; setting line to the marker then ends the stream below.
                  line = ((LineInputStream) in).readLine();
                  line = this.boundaryMarker;
                }
            }
            else {//not binary right now
                line = ((LineInputStream) in).readLine();

                // The header block ends here. The delimiter goes out twice, once for the last
                // header and once for the empty line, so with CRLF it is 4 bytes.
                if (line!=null && line.length()==0) //empty line ends the headers
                  if (binaryEncoding) {
                     readBinaryNow = true;
                     lastread = -1;
                     line = new String(((LineInputStream) in).getLineDelimiter());
                     line = line + line;
                     useCrlf = false;
                     binaryEncoding = false;
                     appendBuffer(line.getBytes());
                    return read(to,off,len);
                    }
                }

            // Both end of input and the boundary line set endReached, so every later read returns
            // -1.
            if (line==null || line.equals(this.boundaryMarker)) {
                endReached = true;
                binaryEncoding = false;
                useCrlf=true;
                return -1;
                }


            // this.boundary is only set from a boundary= header, so it stays null until such a
            // line is read.
            if (boundary != null) {
                if (!binaryEncoding) {//otherwise it is allready set
                    if (line.startsWith(boundary))
                       useCrlf = true;
                }
            }

            String lowerLine = line.toLowerCase();
            // Headers are matched in lower case, but extractBoundary gets the original line so the
            // boundary keeps its case.
            if (lowerLine.indexOf("boundary=") != -1) {
                this.boundary = extractBoundary(line);
            }
            else if (lowerLine.indexOf("content-transfer-encoding") != -1) {
                if (lowerLine.indexOf("binary") != -1) {
                  this.binaryEncoding = true;
                }
                else {
                    // Any encoding other than binary forces CRLF delimiters.
                    this.binaryEncoding = false;
                    this.useCrlf = true;
                }
            }

            // Each delimiter is written before the next line rather than after its own, so the
            // CRLF in front of the boundary is never output.
            if (!firstLine) {
                appendBuffer(lineDelimiter); // always restore the line delimiter which was read the last round
            }

            firstLine = false;
            appendBuffer(((LineInputStream) in).getBuffer()); // write out the content of the line

            // The delimiter is picked now but written only when the next line arrives.
            if (useCrlf)
               lineDelimiter = CRLF;
            else
               lineDelimiter = ((LineInputStream) in).getLineDelimiter();

            if (binaryEncoding && line.length() == 0) {
                binaryEncoding = false;
                useCrlf= false;
               }

        }

        // At most len bytes go out; the rest is served by later calls before another line is read.
        int toCopy = bufferedCount <= len ? bufferedCount : len;
        System.arraycopy(canonBuffer, bufferOffset, to, off, toCopy);
        bufferedCount -= toCopy;
        bufferOffset += toCopy;

        return toCopy;
    }

    /**
     * @return the next byte or -1 in case of EOF
     *
     * @exception IOException on error
     */
    public int read() throws IOException {
        byte[] one = new byte[1];
        int n;
        while ((n = read(one, 0, 1)) == 0) ;
        return n == -1 ? -1 : (one[0] & 0xff);
    }

    /**
     * Extract the boundary string from the given line. This method
     * just looks for the string "boundary=" in the String and what is
     * between the quotes (") or what is just after the "=" Alternate
     * implementation might use a stricter parsing of RFC822
     *
     * @param line
     *
     * @return the boundary in the line
     */
    private String extractBoundary(String line) {
        // 9 is the length of "boundary=". For example, boundary="xyz" gives "--xyz".
        int start = line.toLowerCase().indexOf("boundary=") + 9;
        String next = line.substring(start).trim();
        if (next.startsWith("\"") && next.endsWith("\"")) { // boundary is enclosed in quotes
            return "--" + next.substring(1, next.length() - 1);
        } else {                                             // boundary isn't enclosed in quotes
            return "--" + next;
        }
    }

    /**
     * Append the given byte[] onto the canonBuffer and adjust the
     * bufferedCount when the canonBuffer isn't big enough expand it
     * too.
     *
     * @param toAdd the data to add
     */
    private void appendBuffer(byte[] toAdd) {
        // An empty buffer is refilled from index 0 so the space is reused.
        if (bufferedCount == 0) {
            bufferOffset = 0;
        }

        int length = toAdd.length;
        // The unread bytes are copied to the same offset in the new buffer. For example, 1024
        // bytes plus 100 new ones grow to 2248.
        if (bufferOffset + bufferedCount + length > canonBuffer.length) {
            byte[] newBuffer = new byte[
                                  (canonBuffer.length + length) * 2];
            System.arraycopy(canonBuffer, bufferOffset,
                    newBuffer, bufferOffset, bufferedCount);
            canonBuffer = newBuffer;
        }

        int place = bufferOffset + bufferedCount;
        System.arraycopy(toAdd, 0, canonBuffer, place, length);
        bufferedCount += length;
    }

}
