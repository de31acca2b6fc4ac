// Stand-in for the outside FTP client library's com.fenmedor.util.RegexFilter: accepts objects whose text
// matches a regular expression, over java.util.regex.
package com.fenmedor.util;

import java.util.regex.Pattern;

public class RegexFilter implements Filter {

    private final Pattern pattern;

    public RegexFilter(String regex) {
        pattern = Pattern.compile(regex);
    }

    public boolean accept(Object obj) {
        return obj != null && pattern.matcher(obj.toString()).matches();
    }
}
