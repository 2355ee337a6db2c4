/*
 * Logs info messages only when the caller's value passes the inherited matches check. The
 * constructor sets up that check through the superclass, using a fully qualified username value
 * and a case-insensitive string-equals condition. Every info overload takes the same message key,
 * message and category. It then adds one or two log segments built from a work item, an agent
 * control, a call control or an argument array. CtiCurrentAgent passes the agent's user name as
 * the execution value, so whether anything is logged depends on how that name compares with the
 * configured value.
 */
package com.quaretec.common.channels.extension.helper;

import com.quaretec.shr.cti.util.CtiLogUtil;
import com.quaretec.shr.cti.util.CtiWorkItem;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.Trace;
import com.quaretec.shr.util.logging.TraceConditionForGlobalConstant;
import com.quaretec.shr.util.logging.TraceValueFromGlobalConstant;

public class ChannelsApplicationTraceByUsername extends Trace
{
    /**
     * The trace condition is fixed when the object is built. The logger comes from the runtime
     * class, so a subclass logs under its own category.
     */
    public ChannelsApplicationTraceByUsername()
    {
        super(TraceValueFromGlobalConstant.FULLY_QUALIFIED_USERNAME,
              TraceConditionForGlobalConstant.STRING_EQUALS_STRING_IGNORE_CASE);

        _logger = LoggerFactory.getInstance(getClass());
    }

    public void info(Object executionValue,
                     String messageKey,
                     String message,
                     long suggestedCategory,
                     CtiWorkItem inItem)
    {
        // The segment is built only inside the match branch, so a non-matching call never formats
        // the work item.
        if (matches(executionValue) == true)
        {
            _logger.info(messageKey,
                         message,
                         suggestedCategory,
                         CtiLogUtil.criticalItemParametersToLogSegment(inItem));
        }
    }

    public void info(Object executionValue,
                     String messageKey,
                     String message,
                     long suggestedCategory,
                     AgentControl inAgentControl)
    {
        // The agent control fields are turned into a log segment only after the value has matched.
        if (matches(executionValue) == true)
        {
            _logger.info(messageKey,
                         message,
                         suggestedCategory,
                         ChannelsApplicationLogUtil.criticalAgentControlFieldsToLogSegment(inAgentControl));
        }
    }

    public void info(Object executionValue,
                     String messageKey,
                     String message,
                     long suggestedCategory,
                     CallControl inCallControl)
    {
        if (matches(executionValue) == true)
        {
            _logger.info(messageKey,
                         message,
                         suggestedCategory,
                         ChannelsApplicationLogUtil.criticalCallControlFieldsToLogSegment(inCallControl));
        }
    }

    /**
     * Two segments are passed: the method arguments first, then the agent control fields. The
     * call-control overload below uses the same order.
     */
    public void info(Object executionValue,
                     String messageKey,
                     String message,
                     long suggestedCategory,
                     Object[] inAgentControlMethodArguments,
                     AgentControl inAgentControl)
    {
        if (matches(executionValue) == true)
        {
            _logger.info(messageKey,
                         message,
                         suggestedCategory,
                         ChannelsApplicationLogUtil.criticalFieldsToLogSegment(inAgentControlMethodArguments),
                         ChannelsApplicationLogUtil.criticalAgentControlFieldsToLogSegment(inAgentControl));
        }
    }

    public void info(Object executionValue,
                     String messageKey,
                     String message,
                     long suggestedCategory,
                     Object[] inCallControlMethodArguments,
                     CallControl inCallControl)
    {
        if (matches(executionValue) == true)
        {
            _logger.info(messageKey,
                         message,
                         suggestedCategory,
                         ChannelsApplicationLogUtil.criticalFieldsToLogSegment(inCallControlMethodArguments),
                         ChannelsApplicationLogUtil.criticalCallControlFieldsToLogSegment(inCallControl));
        }
    }

    /**
     * Used when there is no control object or work item, only a loose array of fields to record.
     */
    public void info(Object executionValue,
                     String messageKey,
                     String message,
                     long suggestedCategory,
                     Object[] inFields)
    {
        if (matches(executionValue) == true)
        {
            _logger.info(messageKey,
                         message,
                         suggestedCategory,
                         ChannelsApplicationLogUtil.criticalFieldsToLogSegment(inFields));
        }
    }
}
