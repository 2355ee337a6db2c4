// Stand-in for the CRM platform's conditional trace (not part of this project): a value matches when the
// condition holds between it and the global constant that the trace value names.
package com.quaretec.shr.util.logging;

import com.quaretec.shr.sf.EpnyServiceManagerFactory;

public class Trace {
    protected ILoggerCategory _logger = LoggerFactory.getInstance(Trace.class);
    private final TraceValueFromGlobalConstant value;
    private final TraceConditionForGlobalConstant condition;

    public Trace(TraceValueFromGlobalConstant value, TraceConditionForGlobalConstant condition) {
        this.value = value;
        this.condition = condition;
    }

    public boolean matches(Object executionValue) {
        String constant = EpnyServiceManagerFactory.getInstance() == null ? null
            : EpnyServiceManagerFactory.getInstance().getGlobalConstantString(value.getConstantName());
        return constant != null && condition.test(executionValue, constant);
    }
}
