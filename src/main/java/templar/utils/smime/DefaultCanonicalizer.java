/*
 * Picks canonicalizing streams: output passes through unchanged when the encoding string contains
 * "binary", otherwise it is wrapped in a CanonicalizeOutputStream.
 */
package templar.utils.smime;

import iaik.utils.LineInputStream;

import java.io.InputStream;
import java.io.OutputStream;

public class DefaultCanonicalizer implements Canonicalizer {

	/**
	 * Implements the Canonicalizer.canonicalizeOutputStream method.
	 */
  public OutputStream canonicalizeOutputStream(OutputStream outputstream, String s, String s1) {
    // Substring test, so "x-binary" also skips wrapping; a null encoding is wrapped.
    if(s1 != null && s1.indexOf("binary") != -1)
      return outputstream;
    else
      return new CanonicalizeOutputStream(outputstream);
  }

	/**
	 * Implements the Canonicalizer.canonicalizeInputStream method.
	 */
  public InputStream canonicalizeInputStream(LineInputStream linestream, String s) {
    return new CanonicalizeInputStream(linestream,s);
  }

  DefaultCanonicalizer() {
  }
}
