// Stand-in for the outside FTP client library's com.fenmedor.util.DateFilter: accepts times (a Long of
// milliseconds or a Date) at or after a given moment.
package com.fenmedor.util;

import java.util.Date;

public class DateFilter implements Filter {

    private final long since;

    public DateFilter(Date since) {
        this.since = since.getTime();
    }

    public boolean accept(Object obj) {
        long time = (obj instanceof Date) ? ((Date) obj).getTime() : ((Number) obj).longValue();
        return time >= since;
    }
}
