// Stand-in for the CRM platform's trace condition (not part of this project): how a value is compared with the
// global constant.
package com.quaretec.shr.util.logging;

import java.util.function.BiPredicate;

public class TraceConditionForGlobalConstant {
    public static final TraceConditionForGlobalConstant STRING_EQUALS_STRING_IGNORE_CASE =
        new TraceConditionForGlobalConstant((value, constant) -> value instanceof String && ((String) value).equalsIgnoreCase(constant));

    private final BiPredicate<Object, String> test;

    private TraceConditionForGlobalConstant(BiPredicate<Object, String> test) {
        this.test = test;
    }

    public boolean test(Object value, String constant) {
        return test.test(value, constant);
    }
}
