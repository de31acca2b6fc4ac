// Stand-in for the outside FTP server's templar.ftp.io.IoUtils: only getStackTrace, over java.io.
package templar.ftp.io;

import java.io.PrintWriter;
import java.io.StringWriter;

public class IoUtils {

    /** The stack trace as Throwable.printStackTrace prints it. */
    public static String getStackTrace(Throwable th) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        th.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
