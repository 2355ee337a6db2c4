// Stand-in for the CRM platform's data-model Field (not part of this project): the column an attribute maps to.
package com.quaretec.shr.metadata.objects.dm;

public class Field {
    private final String name;

    public Field() {
        this(null);
    }

    public Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
