// Stand-in for the CRM platform's LoggerFactory (not part of this project): formatted lines to standard error,
// debug lines only when the system property "crm.debug" is true.
package com.quaretec.shr.util.logging;

import java.text.MessageFormat;

public class LoggerFactory {
    public static ILoggerCategory getInstance(Class owner) {
        return getInstance(owner.getName());
    }

    public static ILoggerCategory getInstance(String name) {
        return new ILoggerCategory() {
            public boolean isDebugEnabled() {
                return Boolean.getBoolean("crm.debug");
            }

            public void debug(String key, String msg, long category, Object... args) {
                if (isDebugEnabled()) {
                    print("DEBUG", key, msg, args);
                }
            }

            public void info(String key, String msg, long category, Object... args) {
                print("INFO", key, msg, args);
            }

            public void warn(String key, String msg, long category, Object... args) {
                print("WARN", key, msg, args);
            }

            public void error(String key, String msg, long category, Object... args) {
                print("ERROR", key, msg, args);
            }

            private void print(String level, String key, String msg, Object[] args) {
                String text = msg == null ? "" : MessageFormat.format(msg.replace("'", "''"), args == null ? new Object[0] : args);
                System.err.println(level + " " + name + " " + key + ": " + text);
            }
        };
    }
}
