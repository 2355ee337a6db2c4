// Stand-in for the CRM platform's EpiRuntimeException (not part of this project): only what the project's code calls.
package com.quaretec.shr.util.exceptions;

public class EpiRuntimeException extends RuntimeException {
    public EpiRuntimeException(String key, String msg, Object[] args) {
        super(msg == null ? key : msg);
    }
}
