package com.quaretec.common.shared.extension.helper;

import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.ui.model.UserBean;
import com.quaretec.shr.ui.model.data.BioBean;
import com.quaretec.shr.ui.state.StateInterface;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.TimeZone;

/**
 * Logging, lookup and user helpers shared by the extensions of every application.
 */
public class ApplicationUtil {

    /** The log category the helpers use when the caller names none. */
    private static final long DEFAULT_CATEGORY = 274877906944L;

    /** The global constant that holds the prefix of an agent's own queue reference code. */
    private static final String AGENT_QUEUE_PREFIX = "AgentQueuePrefix";

    public static ILoggerCategory getLogger(Class thisclass) {
        return LoggerFactory.getInstance(thisclass);
    }

    public static ILoggerCategory getLogger(String className) {
        return LoggerFactory.getInstance(className);
    }

    public static void debug(ILoggerCategory log, String messagekey, String message) {
        log.debug(messagekey, message, DEFAULT_CATEGORY);
    }

    public static void debug(String className, String messagekey, String message) {
        debug(getLogger(className), messagekey, message);
    }

    public static void debug(ILoggerCategory log, String messagekey, String message, Object arg0) {
        log.debug(messagekey, message, DEFAULT_CATEGORY, arg0);
    }

    public static void debug(ILoggerCategory log, String messagekey, String message, Object[] args) {
        log.debug(messagekey, message, DEFAULT_CATEGORY, args);
    }

    public static void debug(ILoggerCategory log, String messagekey, String message, long category) {
        log.debug(messagekey, message, category);
    }

    public static void debug(ILoggerCategory log, String messagekey, String message, Object arg0, Object arg1) {
        log.debug(messagekey, message, DEFAULT_CATEGORY, arg0, arg1);
    }

    /** Marks the entry into a method. */
    public static void debugBanner(ILoggerCategory log, String messagekey, String message) {
        debug(log, messagekey, "==== " + message + " ====");
    }

    public static void error(ILoggerCategory log, String messagekey, String message) {
        log.error(messagekey, message, DEFAULT_CATEGORY);
    }

    public static void error(ILoggerCategory log, String messagekey, String message, Object arg0) {
        log.error(messagekey, message, DEFAULT_CATEGORY, arg0);
    }

    public static void error(ILoggerCategory log, String messagekey, String message, long category, Object arg0) {
        log.error(messagekey, message, category, arg0);
    }

    /**
     * The id of the lookup row with that code, in the attribute's domain on the bio type or a
     * supertype; null when the domain has no such code.
     */
    public static String getLookupIDFromValue(String bioType, String attribute, String value) throws EpiException {
        return CommonUtil.getLookupIDFromValue(bioType, attribute, value);
    }

    /** The value as a quoted query literal. */
    public static String AnsiQuote(String value) {
        return "'" + QueryHelper.escape(value) + "'";
    }

    public static String getUserIDFromLogin(UnitOfWork unitOfWork, String loginID) {
        return CommonUtil.getUserIDFromLogin(unitOfWork, loginID);
    }

    /** The name of the agent of that user, or null. */
    public static String getAgentNameFromUserID(UnitOfWork unitOfWork, String userID) {
        if (userID == null) {
            return null;
        }
        try {
            BioCollection agents = unitOfWork.findByQuery(new Query("agent", "agent.user_data_id = " + AnsiQuote(userID), null));
            if (agents.size() == 0 || agents.elementAt(0).get("agent_name") == null) {
                return null;
            }
            return agents.elementAt(0).get("agent_name").toString();
        } catch (EpiException e) {
            error(getLogger(ApplicationUtil.class), "EXP_APPLICATIONUTIL_GET_AGENT_NAME",
                "Agent lookup failed: {0}", e.getMessage());
            return null;
        }
    }

    /** The agent_user bio of the logged-in user, or null when the user has no agent record. */
    public static BioBean getAgentUser(StateInterface state) {
        String userID = getUserIDFromLogin(state.getDefaultUnitOfWork().getUOW(), state.getUser().getName());
        if (userID == null) {
            return null;
        }
        return state.getDefaultUnitOfWork().getBioCollectionBean(
            new Query("agent_user", "agent_user.user_data_id = " + AnsiQuote(userID), null)).get("0");
    }

    /** The user's time_zone preference, or the server's zone when the user has none. */
    public static String getUserTimeZone(UserBean user) {
        Object timeZone = user.getPreference("time_zone");
        return timeZone != null ? timeZone.toString() : TimeZone.getDefault().getID();
    }

    /** The prefix that keeps an agent's own queue reference code apart from the group queues' codes. */
    public static String getAgentQueuePrefix() {
        String prefix = EpnyServiceManagerFactory.getInstance().getGlobalConstantString(AGENT_QUEUE_PREFIX);
        return prefix == null ? "" : prefix;
    }
}
