// Stand-in for the CRM platform's SQL query parts (not part of this project): a FROM clause and a WHERE clause.
package com.quaretec.shr.data.dp.util;

public class DPQueryStringObject {
    private final String from;
    private final String where;

    /** from starts with "from ", where is "" or starts with " where ". */
    public DPQueryStringObject(String from, String where) {
        this.from = from;
        this.where = where;
    }

    public String fromString() {
        return from;
    }

    public String whereString() {
        return where;
    }
}
