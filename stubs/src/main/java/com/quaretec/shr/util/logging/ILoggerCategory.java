// Stand-in for the CRM platform's logger category (not part of this project): only what the project's code calls.
package com.quaretec.shr.util.logging;

public interface ILoggerCategory {
    boolean isDebugEnabled();

    void debug(String key, String msg, long category, Object... args);

    void info(String key, String msg, long category, Object... args);

    void error(String key, String msg, long category, Object... args);

    /** Logs an exception or any object's text. */
    default void error(Object message) {
        error("ERROR", String.valueOf(message), 0L);
    }

    default void info(Object message) {
        info("INFO", String.valueOf(message), 0L);
    }

    default void warn(Object message) {
        warn("WARN", String.valueOf(message), 0L);
    }

    void warn(String key, String msg, long category, Object... args);

    /** Logs an exception at debug level. */
    default void debug(Object message) {
        debug("DEBUG", String.valueOf(message), 0L);
    }
}
