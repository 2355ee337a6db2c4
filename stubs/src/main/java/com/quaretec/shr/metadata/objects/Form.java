// Stand-in for the CRM platform's form metadata (not part of this project): a named form laid out in rows of widgets.
package com.quaretec.shr.metadata.objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Form {
    private final String name;
    private final List<List<FormWidget>> rows = new ArrayList<>();

    public Form(String name) {
        this.name = name;
    }

    public Form addRow(FormWidget... widgets) {
        rows.add(Arrays.asList(widgets));
        return this;
    }

    public String getName() {
        return name;
    }

    public List<List<FormWidget>> getRows() {
        return rows;
    }
}
