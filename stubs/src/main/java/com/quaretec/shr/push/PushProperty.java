// Stand-in for the CRM platform's pushed widget property (not part of this project).
package com.quaretec.shr.push;

public class PushProperty {
    public String name;
    public String value;

    public PushProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String toString() {
        return name + "=" + value;
    }
}
