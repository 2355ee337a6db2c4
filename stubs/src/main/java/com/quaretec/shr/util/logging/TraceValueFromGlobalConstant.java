// Stand-in for the CRM platform's trace value (not part of this project): the global constant that holds the
// value a trace compares with.
package com.quaretec.shr.util.logging;

public class TraceValueFromGlobalConstant {
    /** The user name to trace, as a global constant. */
    public static final TraceValueFromGlobalConstant FULLY_QUALIFIED_USERNAME = new TraceValueFromGlobalConstant("TraceUserName");

    private final String constantName;

    private TraceValueFromGlobalConstant(String constantName) {
        this.constantName = constantName;
    }

    public String getConstantName() {
        return constantName;
    }
}
