// Stand-in for the outside FTP client library's com.fenmedor.ftp.DefaultListParser: turns UNIX
// ("-rw-r--r-- 1 u g 12 Jun 1 12:34 a.txt") and Windows ("06-01-24 12:34PM 12 a.txt") LIST lines into
// RemoteFiles, over java.util.regex and java.text.
package com.fenmedor.ftp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultListParser implements ListParser {

    private static final Pattern UNIX = Pattern.compile(
            "([-dlbcps])\\S{9}\\S*\\s+\\d+\\s+\\S+\\s+(?:\\S+\\s+)?\\d+\\s+(\\w{3}\\s+\\d{1,2})\\s+(\\d{1,2}:\\d{2}|\\d{4})\\s(.+)");
    private static final Pattern WINDOWS = Pattern.compile(
            "(\\d{2}-\\d{2}-\\d{2,4}\\s+\\d{1,2}:\\d{2}\\s*[AaPp][Mm])\\s+(<DIR>|\\d+)\\s+(.+)");

    public RemoteFile parse(RemoteFile parent, String entry) throws ParseException {
        Matcher m = UNIX.matcher(entry.trim());
        if (m.matches()) {
            String name = m.group(4);
            if (m.group(1).equals("l") && name.indexOf(" -> ") > 0) {
                name = name.substring(0, name.indexOf(" -> "));
            }
            return new DefaultRemoteFile(path(parent, name), m.group(1).equals("d"), unixDate(m.group(2), m.group(3)));
        }
        m = WINDOWS.matcher(entry.trim());
        if (m.matches()) {
            String date = m.group(1).replaceAll("\\s+", " ").toUpperCase();
            String pattern = date.indexOf(' ') > 8 ? "MM-dd-yyyy hh:mma" : "MM-dd-yy hh:mma";
            date = date.replaceAll(" (\\d{1,2}:\\d{2}) ?", " $1");
            return new DefaultRemoteFile(path(parent, m.group(3)), m.group(2).equals("<DIR>"),
                    new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date).getTime());
        }
        throw new ParseException("Unrecognised list entry: " + entry, 0);
    }

    /** "Jun 1" with "12:34" (within the last year) or with "2023". */
    private static long unixDate(String day, String timeOrYear) throws ParseException {
        if (timeOrYear.indexOf(':') < 0) {
            return new SimpleDateFormat("MMM d yyyy", Locale.ENGLISH).parse(day.replaceAll("\\s+", " ") + " " + timeOrYear).getTime();
        }
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        Date d = new SimpleDateFormat("MMM d yyyy HH:mm", Locale.ENGLISH).parse(day.replaceAll("\\s+", " ") + " " + year + " " + timeOrYear);
        if (d.getTime() > now.getTimeInMillis() + 86400000L) {
            d = new SimpleDateFormat("MMM d yyyy HH:mm", Locale.ENGLISH).parse(day.replaceAll("\\s+", " ") + " " + (year - 1) + " " + timeOrYear);
        }
        return d.getTime();
    }

    private static String path(RemoteFile parent, String name) {
        if (parent == null) {
            return name;
        }
        String p = parent.getPath();
        return p.endsWith("/") ? p + name : p + "/" + name;
    }

    public RemoteFile parseNLST(RemoteFile parent, String name) {
        return new DefaultRemoteFile(name.indexOf('/') >= 0 ? name : path(parent, name));
    }

    public RemoteFile createRemoteFile(String path) {
        return new DefaultRemoteFile(path);
    }

    public RemoteFile createRemoteFile(String path, boolean isDirectory) {
        return new DefaultRemoteFile(path, isDirectory, 0);
    }

    public RemoteFile createRemoteFile(String parentPath, String name) {
        return createRemoteFile(parentPath, name, false);
    }

    public RemoteFile createRemoteFile(String parentPath, String name, boolean isDirectory) {
        return new DefaultRemoteFile(path(new DefaultRemoteFile(parentPath, true, 0), name), isDirectory, 0);
    }

    public RemoteFile createRemoteFile(RemoteFile parent, String name) {
        return new DefaultRemoteFile(path(parent, name));
    }

    public RemoteFile createRemoteFile(RemoteFile parent, String name, boolean isDirectory) {
        return new DefaultRemoteFile(path(parent, name), isDirectory, 0);
    }

    public String getName() {
        return "Default";
    }

    public String getDescription() {
        return "UNIX and Windows directory listings";
    }

    public String getVendor() {
        return "ixvevik stand-in";
    }

    public String getVersion() {
        return "1.0";
    }
}
