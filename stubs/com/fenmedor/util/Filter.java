// Stand-in for the outside FTP client library's com.fenmedor.util.Filter: accepts or rejects an object.
package com.fenmedor.util;

public interface Filter {
    boolean accept(Object obj);
}
