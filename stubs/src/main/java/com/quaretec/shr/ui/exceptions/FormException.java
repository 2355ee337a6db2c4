// Stand-in for the CRM platform's FormException (not part of this project): only what the project's code calls.
package com.quaretec.shr.ui.exceptions;

import com.quaretec.shr.util.exceptions.UserException;

public class FormException extends UserException {
    public FormException(String key, Object[] args) {
        super(key, null, args);
    }

    public FormException(String key, String msg, Object[] args) {
        super(key, msg, args);
    }
}
