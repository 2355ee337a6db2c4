// Stand-in for the CRM platform's push destination (not part of this project): a slot and form on the desktop.
package com.quaretec.shr.push;

public class PushDestination {
    private final String slot;
    private final int index;
    private final String form;

    public PushDestination(String slot, int index, String form) {
        this.slot = slot;
        this.index = index;
        this.form = form;
    }

    public String toString() {
        return slot + "[" + index + "]/" + form;
    }
}
