// Stand-in for the CRM platform's FieldMappedAttributeType (not part of this project): an attribute stored in a field.
package com.quaretec.shr.metadata.objects.bio;

import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.dm.Field;

public class FieldMappedAttributeType extends AttributeType {
    private final Field field = new Field();

    /** Types: 1 string, 2 integer, 3 float, 4 decimal, 6 date. */
    public FieldMappedAttributeType(String name, int type) {
        this(name, type, null);
    }

    public FieldMappedAttributeType(String name, int type, AttributeDomain domain) {
        super(name, type, domain);
    }

    public Field getField() {
        return field;
    }
}
