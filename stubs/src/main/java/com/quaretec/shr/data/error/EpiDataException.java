// Stand-in for the CRM platform's EpiDataException (not part of this project): only what the project's code calls.
package com.quaretec.shr.data.error;

import com.quaretec.shr.util.exceptions.EpiException;

public class EpiDataException extends EpiException {
    public EpiDataException(String key, String msg, Object[] args) {
        super(key, msg, args);
    }
}
