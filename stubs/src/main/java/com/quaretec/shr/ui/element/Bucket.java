// Stand-in for the CRM platform's form bucket (not part of this project): a value a form keeps under a name.
package com.quaretec.shr.ui.element;

public class Bucket {
    private final Object value;

    public Bucket(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
