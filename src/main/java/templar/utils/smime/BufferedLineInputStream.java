package templar.utils.smime;

import iaik.utils.Util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Reads lines from the underlying input stream. A line is a series of
 * bytes terminated by CR LF, a lone CR, a lone LF or the end of the
 * stream. The terminating sequence is not part of the line but can be
 * queried with {@link #getLineDelimiter()}. When a CR is followed by
 * another byte than LF, that byte is pushed back onto the stream.
 * At the end of the stream null is returned, but if something is
 * already buffered it is returned beforehand.
 */
public class BufferedLineInputStream extends FilterInputStream {
    //~ Instance variables ..........................................................
    /** Normally a new line is marked from a CRLF sequence, but this
        class handles also a lone CR or LF, therefore the delimiter
        actually found is remembered here */
    private byte[] delim;

    /**
     * Holds the current line without its delimiter; it grows by 128 bytes whenever it fills.
     */
    protected byte[] buffer = new byte[128];
    /**
     * Stays -1 until a line is read and again once the stream ends, so getBuffer refuses to copy
     * then.
     */
    int LineLen = -1;

    //~ Constructors ................................................................
    public BufferedLineInputStream(InputStream in) {
        super(in);
    }

    //~ Methods .....................................................................
    public void close() throws IOException {
        super.close();
    }

    public String readLine() throws IOException {

        LineLen = ProcessLine();

        if (LineLen==-1) {//EOF!
           return null;
        }

      return  Util.toASCIIString(buffer, 0, LineLen);
    }

    public byte[] getLineDelimiter(){
      return delim;
    }


    /**
     * Returns the line length: 0 for an empty line, and -1 only when the stream ends with nothing
     * buffered.
     */
    private int ProcessLine() throws IOException {
       int b = -1;
       int offset = 0;
       while ( (b=this.read()) != -1 ) {

          if (b==13) { //is CR, check the next byte
            int next = this.read();
            // A CR as the last byte of the stream is recorded as a CRLF delimiter.
            if (next != 10 && next != -1) { //lone CR
              //unread
              if ( !(this.in instanceof PushbackInputStream) )
                this.in = new PushbackInputStream(this.in);
              ((PushbackInputStream)this.in).unread(next);
              this.delim = new byte[]{(byte)13};
              }
            else  this.delim = new byte[]{(byte)13,(byte)10};

            break;
          }
          else
              if (b == 10) {
                this.delim = new byte[]{(byte)10};
                break;
                }
              else {
              buffer[offset]= (byte)b;
                ++offset;
                // Growing as soon as the last slot fills keeps room for the next byte; at 128
                // bytes the buffer becomes 256.
                if (offset==buffer.length) //buffer full
                 {
                   byte[] buf = new byte[offset+128]; //reallocate buffer
                   System.arraycopy(buffer,0,buf,0,offset); //copy old
                   buffer = buf;
                 }
              }
        }
       // A final line without a terminator is still returned, and delim keeps the value from the
       // previous line.
       if (b == -1 && offset > 0)
           return offset;
      return b == -1 ? -1 : offset; //return number of bytes in buffer
    }


    /**
     * Returns a copy of the current line's bytes, so the caller cannot change the internal buffer.
     */
    public byte[] getBuffer() throws IOException {
      if (LineLen < 0) throw new IOException("No data in buffer!");
      byte[] b = new byte[LineLen];
      System.arraycopy(buffer,0,b,0,LineLen);
      return b;
    }
}
