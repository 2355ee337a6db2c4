// Stand-in for the CRM platform's data-provider exception (not part of this project): only what the project's code calls.
package com.quaretec.shr.data.dp.exception;

import com.quaretec.shr.util.exceptions.EpiException;

public class DPException extends EpiException {
    public DPException(String key, String msg, Object[] args) {
        super(key, msg, args);
    }
}
