// Stand-in for the CRM platform's AttributeDomain (not part of this project): a named list of values and labels.
package com.quaretec.shr.metadata.objects;

import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.util.exceptions.EpiException;
import java.util.ArrayList;
import java.util.List;

public class AttributeDomain {
    private final String name;
    protected final List values = new ArrayList();
    protected final List labels = new ArrayList();

    public AttributeDomain(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public AttributeDomain add(Object value, Object label) {
        values.add(value);
        labels.add(label);
        return this;
    }

    public DropdownContents getDropdownContents() throws EpiException {
        return new DropdownContents(values, labels);
    }
}
