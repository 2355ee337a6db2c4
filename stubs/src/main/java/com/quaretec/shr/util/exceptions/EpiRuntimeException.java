// Stand-in for the CRM platform's EpiRuntimeException (not part of this project): only what the project's code calls.
package com.quaretec.shr.util.exceptions;

import java.io.PrintWriter;
import java.io.StringWriter;

public class EpiRuntimeException extends RuntimeException {
    /** argsOrCause is the message's arguments or, when a Throwable, the cause. */
    public EpiRuntimeException(String key, String msg, Object argsOrCause) {
        super(msg == null ? key : msg, argsOrCause instanceof Throwable ? (Throwable) argsOrCause : null);
    }

    public String getStackTraceAsString() {
        StringWriter out = new StringWriter();
        printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
