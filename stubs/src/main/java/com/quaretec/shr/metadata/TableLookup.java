// Stand-in for the CRM platform's metadata table lookup (not part of this project): the values of one metadata table.
package com.quaretec.shr.metadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class TableLookup {
    private final Collection values;

    public TableLookup(Collection values) {
        this.values = new ArrayList(values);
    }

    public Iterator getValuesIterator() {
        return values.iterator();
    }
}
