/*
 * Splits the bytes of a SharedFileInputStream into strings separated by a delimiter token, reading
 * in chunks of up to 32768 bytes. Init takes a fresh stream from the given one with newStream(0L,
 * -1L) and pre-fills buffer1. nextToken returns the text before the next token and moves the text
 * after it to the front of buffer1, topping it up from the stream. SkipToNextToken drops data up
 * to and past the next token. Byte positions come from text decoded with the platform default
 * charset.
 */
package ixvevik.server.support;

import java.io.IOException;
import java.io.InputStream;

/*
 * This class reads chunks of a shared file stream and splits them on a token
 */

public class InputStreamTokenizer {

    /**
     * Holds pending bytes, of which the first bufLen are valid; nextToken enlarges it when the
     * leftover text plus 32768 bytes would not fit.
     */
    byte[] buffer1 = new byte[32768];

    int bufPos = 0;
    int bufLen = 0;

    InputStream is;
    String token;
    /**
     * When true, nextToken looks for the token only in data already buffered and reads no further.
     */
    boolean firstBufferOnly = false;

    public InputStreamTokenizer(SharedFileInputStream is, String token) {
        Init(is, token);
    }

    public InputStreamTokenizer(SharedFileInputStream is, String token, boolean firstBuffer) {
        firstBufferOnly = firstBuffer;
        Init(is, token);
    }

    public void Init(SharedFileInputStream is, String token) {

        // newStream must return a SharedFileInputStream, or the cast throws ClassCastException.
        this.is = (SharedFileInputStream) is.newStream(0L, -1L);
        this.token = token;

        try{
            // If the read fails, bufLen stays 0; at end of stream it is -1. In both cases the next
            // nextToken returns null.
            bufLen = this.is.read(buffer1);
        }
        catch(IOException E) {
            Debugger.trace("InputStreamTokenizer for " + is.toString() + " and token '" + token + "'");
            Debugger.logError(E);
        }
    }

    public void close() {
        try {
            is.close();
        } catch(IOException ex) {
            Debugger.trace("Warning - Error closing IStokenizer");
            Debugger.logError(ex);
        }
    }


    public String nextToken() throws IOException{
        return nextToken("");
    }


    /**
     * Returns null once the buffer is exhausted, the text before the token when one is found, and
     * otherwise the remaining text.
     */
    public String nextToken(String extraToken) throws IOException{
        String currentToken= token;
        String result = "";

        if(bufLen < 1) {
            Debugger.trace("InputStreamTokenizer empty buffer for " + is.toString() + " and token '" + token + "' extraToken '" + extraToken + "'");
            return null;
        }

        byte[] workBuf = new byte[bufLen];
        System.arraycopy(buffer1, 0, workBuf, 0, bufLen);
        String currentBuffer = new String(workBuf);

        int pos = currentBuffer.indexOf(token);
        byte tbuffer[];
    
        while(pos == -1) {

            currentToken= token;

            // With no token found and no more data available, the rest of the buffer is returned
            // as the last token and bufLen is zeroed, so the next call returns null; for example,
            // a trailing "c" with token "|" gives "c" and then null.
            if(is.available() == 0) {
                bufLen = 0;
                return currentBuffer;
            }

            int avail = is.available();
            if(avail > 32768) {
                avail = 32768;
            }

            // In first-buffer-only mode no read happens; if the token is still missing the loop
            // breaks, an empty string is returned and the buffer stays as it was.
            if(firstBufferOnly) {
                avail = 0;
            }
            else {
                tbuffer = new byte[avail];
                is.read(tbuffer);
                currentBuffer = currentBuffer + new String(tbuffer);
            }

            pos = currentBuffer.indexOf(token);

            if(firstBufferOnly && pos == -1) {
                break;
            }

            // If the token wasn't found in the buffer then try extraToken

            if(pos == -1 && (!extraToken.equals(""))) {
                // extraToken is tried only after a read still fails to find the main token;
                // currentToken is switched so the right length is skipped below.
                pos = currentBuffer.indexOf(extraToken);
                if(pos != -1) currentToken = extraToken;
            }
        }

        // We found the token pull the data from the buffer
        if(pos != -1) {
            String workString = "";
            // For example, with buffer "AB~CD" and token "~", the result is "AB", pos moves to 3,
            // and "CD" is copied to the start of buffer1, after which the stream refills from
            // index 2.
            result = currentBuffer.substring(0, pos);
            pos += currentToken.length();
            int startpos = pos;
            // When the token ends the buffer, nothing is left over, so the whole buffer is
            // refilled from the stream.
            if(pos >= currentBuffer.length()) {
                startpos = 0;
            }
            else {
                workString = currentBuffer.substring(startpos);
                byte[] workBytes = workString.getBytes();
                if(workBytes.length + 32768 > buffer1.length) {
                    buffer1 = new byte[workBytes.length + 32768];
                }
                System.arraycopy(workBytes, 0, buffer1, 0, workBytes.length);
                startpos = workBytes.length;
            }
            int read = is.read(buffer1, startpos, buffer1.length - startpos);
            // A read of -1 at end of stream counts as 0 bytes, so bufLen is just the leftover
            // length.
            bufLen = startpos + (read > 0 ? read : 0);
        }
        return result;
    }

    /**
     * A non-empty extraToken permanently replaces the stored token for all later calls.
     */
    public void SkipToNextToken(String extraToken) throws IOException {

        if(!(extraToken.equals(""))) {
            token = extraToken;
            extraToken = "";
        }

        String currentToken = token;

        byte[] workBuf = new byte[bufLen];
        System.arraycopy(buffer1, 0, workBuf, 0, bufLen);
        String currentBuffer = new String(buffer1);

        int pos = currentBuffer.indexOf(token);
        byte tbuffer[] = new byte[32768];

        while(pos == -1) {

            currentToken= token;

            // No more data is available, so the method returns and leaves the buffer untouched.
            if(is.available() == 0) {
                return;
            }

            int avail = is.available();
            if(avail > 32768) {
                avail = 32768;
            }

            int read = is.read(tbuffer);

            currentBuffer = currentBuffer + new String(tbuffer, 0, read);

            pos = currentBuffer.indexOf(token);

            if(pos == -1) {
                // Only the latest chunk is kept while searching, because skipped text is discarded
                // anyway.
                currentBuffer = new String(tbuffer, 0, read);
            }
        }

        if(pos != -1) {
            String workString = "";
            pos += currentToken.length();
            int startpos = pos;
            if(pos >= currentBuffer.length()) {
                startpos = 0;
            }
            else {
                workString = currentBuffer.substring(startpos);
                System.arraycopy(workString.getBytes(), 0, buffer1, 0, workString.length());
                startpos = workString.length();
            }
            // bufLen becomes the leftover length plus the bytes read into the rest of the first
            // 32768 positions of buffer1.
            bufLen = workString.length() + is.read(buffer1, startpos, 32768 - startpos);
        }

    }

}
