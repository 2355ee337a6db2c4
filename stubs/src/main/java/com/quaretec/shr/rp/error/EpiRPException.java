// Stand-in for the realtime offer engine's exception (not part of this project): only what the project's code calls.
package com.quaretec.shr.rp.error;

import com.quaretec.shr.util.exceptions.EpiException;

public class EpiRPException extends EpiException {
    public EpiRPException(String key, String msg, Object[] args) {
        super(key, msg, args);
    }
}
