// Stand-in for the CRM platform's e-mail exception (not part of this project): only what the project's code calls.
package com.quaretec.shr.email.error;

import com.quaretec.shr.util.exceptions.EpiException;

public class EmailException extends EpiException {
    public EmailException(String key, String msg, Object arg, Throwable cause) {
        super(key, msg, new Object[] {arg});
        initCause(cause);
    }

    public EmailException(String key, String msg, String arg) {
        super(key, msg, new Object[] {arg});
    }
}
