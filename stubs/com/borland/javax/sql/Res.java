// Stand-in for the missing part of Borland's JDBC pool, com.borland.javax.sql.Res: the pool's messages,
// by number, on com.borland.jb.util.StringArrayResourceBundle.
package com.borland.javax.sql;

import com.borland.jb.util.StringArrayResourceBundle;

class Res extends StringArrayResourceBundle {

    static final Res bundle = new Res();

    private Res() {
        strings = new String[] {
            "No connection factory: set one or a data source name",
            "The connection factory returned no connection",
            "The maximum number of connections has been reached",
        };
    }
}
