package com.gallaria.ixvevik.tclient.models;

import java.util.Comparator;
import java.util.Vector;

/**
 * Orders row Vectors by the value in one column. Empty cells come first; values of the same
 * Comparable class are compared directly, anything else by its text.
 */
public class ColumnSorter implements Comparator
{
    int colIndex;
    boolean ascending;

    public ColumnSorter(int colIndex, boolean ascending)
    {
        this.colIndex = colIndex;
        this.ascending = ascending;
    }

    public int compare(Object a, Object b)
    {
        int result = compareValues(((Vector) a).get(colIndex), ((Vector) b).get(colIndex));
        return ascending ? result : -result;
    }

    /**
     * Shared with TableSorter, so a header sort and sortAllRowsBy order cells the same way.
     */
    static int compareValues(Object o1, Object o2)
    {
        if (o1 == null && o2 == null)
            return 0;
        if (o1 == null)
            return -1;
        if (o2 == null)
            return 1;
        if (o1 instanceof Comparable && o1.getClass() == o2.getClass())
            return ((Comparable) o1).compareTo(o2);
        return o1.toString().compareToIgnoreCase(o2.toString());
    }
}
