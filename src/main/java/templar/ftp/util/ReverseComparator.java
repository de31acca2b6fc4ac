/*
 * Reverses the ordering of a wrapped comparator by calling it with the two arguments swapped.
 */
package templar.ftp.util;

import java.util.Comparator;

/**
 * This Comparator reverses another comparator
 */
public class ReverseComparator implements Comparator {

    private Comparator origComp;

    public ReverseComparator(Comparator comp) {
        origComp = comp;
    }

    public int compare(Object o1, Object o2) {
        // With the arguments swapped, a pair the wrapped comparator sorts first now sorts last.
        return origComp.compare(o2, o1);
    }

    public boolean equals(Object o) {
        if (o instanceof ReverseComparator) {
            return ((ReverseComparator) o).origComp.equals(origComp);
        } else {
            return false;
        }
    }

}
