// Stand-in for the CRM platform's HTML encoder (not part of this project): the one instance that templates are handed.
package com.quaretec.shr.util.algorithm;

public class HTMLEncoder {
    private static final HTMLEncoder INSTANCE = new HTMLEncoder();

    public static HTMLEncoder getInstance() {
        return INSTANCE;
    }
}
