// Stand-in for the realtime offer engine's event attribute (not part of this project): a name and a value.
package com.quaretec.shr.rp.objects.service;

public class RPAttribute {
    private final String name;
    private final String value;

    public RPAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
