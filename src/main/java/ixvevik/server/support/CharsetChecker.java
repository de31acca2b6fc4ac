/*
 * Guesses the character encoding of a stream. It first checks the first read for a byte order
 * mark, then falls back to the Mozilla chardet detector. The detector reports its guess through
 * the Notify callback, which overwrites the Charset field that CheckStream returns. That field is
 * reset to "ASCII" at the start of each call, so concurrent calls on one instance share it.
 */
package ixvevik.server.support;

import java.io.InputStream;

import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

public class CharsetChecker implements nsICharsetDetectionObserver
{
	private String Charset;
	
	public String CheckStream(InputStream is)
	{
		Charset = "ASCII";
		nsDetector det = new nsDetector(0);
		det.Init(this);
		byte[] buf = new byte[1024];
		int len = 0;
		boolean done = false;
		boolean isAscii = true;
		boolean firstBuffer = true;
		try {
			try {
				while ((len = is.read(buf,0,buf.length)) != -1) {
				    if (firstBuffer)
				    {
				    	// byte order marks
				    	if (buf[0] == (byte)0xEF && buf[1] == (byte)0xBB && buf[2] == (byte)0xBF) return "UTF-8";
				    	if ((buf[0] == (byte)0xFF && buf[1] == (byte)0xFE) || (buf[0] == (byte)0xFE && buf[1] == (byte)0xFF)) return "UTF-16";
				    	if ((buf[0] == (byte)0xFF && buf[1] == (byte)0xFE && buf[2] == (byte)0x00 && buf[3] == (byte)0x00) || 
				    		(buf[0] == (byte)0x00 && buf[1] == (byte)0x00 && buf[2] == (byte)0xFE && buf[3] == (byte)0xFF)) return "UTF-32";
				    	firstBuffer = false;
				    }
				    if (isAscii)
				    {
				    	// After one buffer is found to contain non-ASCII bytes, the ASCII check is
				    	// skipped for every later buffer.
				    	isAscii = det.isAscii(buf,len);
				    }
					// If the first buffer is all ASCII, the method returns "ASCII" at once.
					// Otherwise it keeps feeding buffers until the detector reports that it is
					// done.
					if (isAscii || done) return Charset;
					//DoIt if non-ascii and not done yet.
					done = det.DoIt(buf,len,false);
				}
			} finally {
				if (firstBuffer) if (len == -1) Debugger.trace("CheckStream emptyBuffer");
				// DataEnd runs on every exit path, including the early returns.
				det.DataEnd();
			}
		} catch (Exception ignored) {
		}
		// Reached at end of stream or after a swallowed exception, with whatever value Notify last
		// stored.
		return Charset;
	}

	//nsICharsetDetectionObserver
	public void Notify(String charset) {
		Charset = charset;
	}
}
