package templar.utils.smime;

import iaik.utils.LineInputStream;

import java.io.IOException;

import ixvevik.server.support.InputStreamTokenizer;

/**
 * This class provides some useful methods. Currently removing
 * trailing white spaces of strings and parsing a multipart stream.
 */
class SMimeUtil {
  private static boolean initialized;

  /**
   * Skip to the next multipart boundary String.
   *
   *@param in The tokenizer to parse for a multipart boundary.
   *@param boundary The boundary String WITHOUT -- at the beginning ....
   *@exception IOException If an I/O error occurs.
   */
  public static void skipToNextBoundary(InputStreamTokenizer in, String boundary)
  throws java.io.IOException {
    // add --
    boundary = new StringBuffer("--").append(removeTrailingSpaces(boundary)).toString();
    // The boundary gets its "--" prefix and loses its trailing spaces and tabs before the search.
    in.SkipToNextToken(boundary);
  }

  /**
   * Skip to the next multipart boundary String.
   *
   *@param in The InputStream to parse for a multipart boundary.
   *@param boundary The boundary String WITHOUT -- at the beginning ....
   *@exception IOException If an I/O error occurs.
   */
  public static void skipToNextBoundary(LineInputStream in, String boundary)
  throws java.io.IOException {
    // add --
    boundary = new StringBuffer("--").append(removeTrailingSpaces(boundary)).toString();
    String line;
    for (;;) {
      // Trailing blanks are stripped, so "--b  " matches boundary "b". The closing "--b--" does
      // not match. If the boundary never appears, the stream is read to its end without any error.
      line = removeTrailingSpaces(in.readLine());
      if (line == null) {
        break;
      }
      if (line.equals(boundary)) {
        break;
      }
    }
  }

  static synchronized void lockClass() {
  }

  /**
   * Remove all the trailing spaces and tabs from string.
   * @return The string without trailing spaces.
   */
  public static String removeTrailingSpaces(String s) {
    // Null input returns null, which lets skipToNextBoundary detect the end of the stream.
    if (s == null) {
      return null;
    }
    char tmp;
    int len;
    // Strips one trailing character per pass; e.g. "ab \t " becomes "ab", and an all-blank string
    // becomes "".
    for (;;) {
      len = s.length();
      if (len == 0) {
        break;
      }
      tmp = s.charAt(len - 1);
      if (tmp != ' ' && tmp != '\t') {
        break;
      }
      s = s.substring(0, len - 1);
    }
    return s;
  }
}
