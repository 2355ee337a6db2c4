// Stand-in for the CRM platform's FieldSet (not part of this project): a set of fields.
package com.quaretec.shr.metadata.objects.dm;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FieldSet {
    private final List<Field> fields;

    public FieldSet(Field... fields) {
        this.fields = Arrays.asList(fields);
    }

    public Iterator getFields() {
        return fields.iterator();
    }

    public int getNumFields() {
        return fields.size();
    }

    public Field getFieldAt(int index) {
        return fields.get(index);
    }
}
