// Stand-in for the CRM platform's push failure (not part of this project): wraps what went wrong on the way to
// the browser.
package com.quaretec.shr.push;

import com.quaretec.shr.util.exceptions.EpiException;

public class PushException extends EpiException {
    public PushException(String msg, Throwable cause) {
        super("EXP_PUSH_FAILED", msg, cause);
    }
}
