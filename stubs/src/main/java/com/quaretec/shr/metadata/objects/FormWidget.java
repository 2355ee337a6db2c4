// Stand-in for the CRM platform's form widget metadata (not part of this project): a widget's name and attribute.
package com.quaretec.shr.metadata.objects;

public class FormWidget {
    private final String name;
    private final String attributeName;

    public FormWidget(String name, String attributeName) {
        this.name = name;
        this.attributeName = attributeName;
    }

    public String getName() {
        return name;
    }

    public String getAttributeName() {
        return attributeName;
    }
}
