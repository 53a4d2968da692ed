package com.evtanix.middleware.data.mobile;

/**
 * A table that came over HTTP rather than the quote protocol: the table of
 * {@link StuffTableStruct} plus which columns can be sorted, the row count of the whole table (0
 * when this reply is the whole table) and the row this reply starts at.
 */
public class HttpTableStruct extends StuffTableStruct {

    /** One flag per column; null or empty when no column is sortable. */
    public boolean[] sortable;
    /** Rows of the whole table on the server; 0 means this reply holds all of them. */
    public int totalSize;
    /** Index of this reply's first row in the whole table. */
    public int scrollPos;

    public HttpTableStruct() {
        super(false);
    }

    public HttpTableStruct(boolean cacheable) {
        super(cacheable);
    }
}
