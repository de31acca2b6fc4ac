package templar.utils.smime;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes data with canonical line endings: every CR or LF that is not
 * part of a CRLF sequence is completed to a CRLF sequence.
 */
class CanonicalizeOutputStream extends FilterOutputStream {
    //~ Instance variables ..........................................................
    /** This remembers the last character we saw. we start with
        something that is neither a LF nor a CR */
    private int lastByte;
    /** skip the linefeed if the next byte is a linefeed */
    private boolean skipLf = false;

    //~ Constructors ................................................................
    CanonicalizeOutputStream(OutputStream out) {
        super(out);
    }

    //~ Methods .....................................................................
    /**
     * Writes a byte array in canonical form, where each CR is
     * converted into a CR-LF sequence and each LF without a
     * preceding CR into a CR-LF sequence.
     *
     * @param b the byte array to be converted (not the converted one!)
     * @param off the offset into the array
     * @param len the number of bytes to write
     * @exception IOException if the write fails
     */
    public void write(byte[] b, int off, int len) throws IOException {
        // Start of the segment of b that is not yet written.
        int last = 0;

        for (int i = 0; i < len; i++) {
            byte c = b[off + i];

            if (c == 10) { //LF
                // This LF begins a new chunk right after a CR that ended the previous one; that
                // CRLF is complete, so the LF is dropped.
                if ((i == 0) && (lastByte == 10) && skipLf) {
                    // skip LF that comes after a CR
                    last++;
                    skipLf = false;
                } else {
                    skipLf = false;

                    // For the first byte of a chunk, lastByte still holds the value left by the
                    // previous write.
                    if (i>0)
                      lastByte = b[off+i-1];

                    // Only the segment and a CR are written here; the LF stays in the next
                    // segment, which starts at i.
                    if (lastByte != 13) {//LF is not after a CR so we add CR first
                        out.write(b, off + last, i - last);
                        out.write(13);
                        last = i;
                        // invariant at this point: the LF was not yet written out
                    }
                }
            }
            else
              if (c == 13) {//CR
               int skip = 0; //increment with one if a LF also skipped
               skipLf = false;
               out.write(b, off + last, i - last); //write segement before
               out.write(13); // this is a CR so write CR
               // Marks the CRLF as complete so that an LF at the start of the next chunk is
               // recognised.
               lastByte = 10;

               if (++i < len) { //not last byte
                   byte next = b[off + i];
                   // For a CR followed by another byte, an LF is added and i steps back, so that
                   // byte is handled normally and "a\rb" becomes "a\r\nb". For a CR followed by
                   // LF, the LF stays in the next segment.
                   if (next!=10) {//after CR must be LF
                     out.write(10);//but is not, so write LF
                     --i; //write LF and then read next char
                     ++skip;
                   }
               }
               else {
                    // A CR that ends the chunk is completed at once, and skipLf drops an LF that
                    // starts the next chunk.
                    out.write(10); //write the LF, a following LF is skipped
                    skipLf = true;
                }

               last = i + skip;  // increment cpt by the number of LF
                                 //skipped
              }
        }
        //important to write the last bit of buffer!
        out.write(b, off + last, len - last);
        // After a trailing CR, lastByte stays 10 instead of becoming 13.
        if ((len > 0) && (b[off + len - 1] != 13)) {
            skipLf = false;
            lastByte = b[off + len - 1];
        }
    }

    /**
     * write a byte at a time
     *
     * @param b The byte to write
     * @exception IOException if the write fails
     */
    public void write(int b) throws IOException {

        if (b == 10) { //LF
            if (skipLf) { // don't need to correct missing CR
                skipLf = false;
            } else if (lastByte != 13) {//missing a CR before this LF
                out.write(13);
                out.write(b);
                lastByte = b;
            }
        } else {
            skipLf = false;
            out.write(b);

            // A CR is always followed by an LF at once, and skipLf drops an LF that arrives next.
            if (b == 13)  {  //CR found
                    out.write(10);
                    skipLf = true;
                    lastByte = 10;
                }
            else
                    lastByte = b;
        }
    }

}
