// Stand-in for the CRM platform's UserException (not part of this project): only what the project's code calls.
package com.quaretec.shr.util.exceptions;

public class UserException extends EpiException {
    public UserException(String key, String msg, Object[] args) {
        super(key, msg, args);
    }

    public UserException(String key, String msg) {
        super(key, msg);
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public UserException(String key, Object[] args) {
        super(key, null, args);
    }
}
