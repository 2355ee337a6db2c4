// Stand-in for the CRM platform's IntegerConstants (not part of this project): only what the project's code calls.
package com.quaretec.shr.util.math;

public class IntegerConstants {
    public static Integer getInteger(int value) {
        return Integer.valueOf(value);
    }
}
