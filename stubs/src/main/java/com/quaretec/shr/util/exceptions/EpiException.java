// Stand-in for the CRM platform's EpiException (not part of this project): only what the project's code calls.
package com.quaretec.shr.util.exceptions;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;

public class EpiException extends Exception {
    private final long category;

    public EpiException(String key, String msg, Object[] args) {
        this(key, msg, 0L, args);
    }

    public EpiException(String key, String msg) {
        this(key, msg, 0L, (Object[]) null);
    }

    public EpiException(String key, String msg, Throwable cause) {
        this(key, msg, 0L, (Object[]) null);
        initCause(cause);
    }

    public EpiException(String key, String msg, Throwable cause, Object[] args) {
        this(key, msg, 0L, cause, args);
    }

    public EpiException(String key, String msg, long category, Throwable cause) {
        this(key, msg, category, cause, null);
    }

    public EpiException(String key, String msg, long category, Throwable cause, Object[] args) {
        this(key, msg, category, args);
        initCause(cause);
    }

    /** The exception this one wraps (both names are the platform's). */
    public Throwable getFirstException() {
        return getCause();
    }

    public Throwable getNextException() {
        return getCause();
    }

    public EpiException(String key, String msg, long category) {
        this(key, msg, category, (Object[]) null);
    }

    public EpiException(String key, String msg, long category, Object[] args) {
        super(msg == null ? key : MessageFormat.format(msg.replace("'", "''"), args == null ? new Object[0] : args));
        this.category = category;
    }

    public long getSuggestedCategory() {
        return category;
    }

    public String getStackTraceAsString() {
        StringWriter out = new StringWriter();
        printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
