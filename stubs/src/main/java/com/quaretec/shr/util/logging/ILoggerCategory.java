// Stand-in for the CRM platform's logger category (not part of this project): only what the project's code calls.
package com.quaretec.shr.util.logging;

public interface ILoggerCategory {
    boolean isDebugEnabled();

    void debug(String key, String msg, long category, Object... args);

    void info(String key, String msg, long category, Object... args);

    void error(String key, String msg, long category, Object... args);
}
